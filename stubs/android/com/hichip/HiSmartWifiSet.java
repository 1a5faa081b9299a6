/*
 * Stand-in for the HiChip camera's Wi-Fi smart-config SDK (a device): there is no camera to hear
 * the broadcast, so starting the smart connection only reports success.
 */
package com.hichip;

public class HiSmartWifiSet {

    private HiSmartWifiSet() {
    }

    /**
     * Would broadcast the router's SSID, password and auth mode to a camera in config mode.
     * Returns 0 (started).
     */
    public static int HiStartSmartConnection(String ssid, String password, byte authMode) {
        return 0;
    }
}
