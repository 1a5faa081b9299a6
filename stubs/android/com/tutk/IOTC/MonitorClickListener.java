// Stand-in for the TUTK IOTC camera SDK (a device; no video): tap on a monitor view.
package com.tutk.IOTC;

/**
 * Told when the monitor view is tapped once.
 */
public interface MonitorClickListener
{
    void OnClick();
}
