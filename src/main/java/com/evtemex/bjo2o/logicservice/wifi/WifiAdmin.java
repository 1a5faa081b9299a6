/*
 * Wraps the system WifiManager and ConnectivityManager behind one object built from a Context.
 * Callers turn Wi-Fi on, scan and then read the cached list, and check the current SSID or
 * connection. To join a network they build a configuration with CreateWifiInfo and pass it to
 * addNetwork. mWifiList is the only state the methods share: startScan writes it and getWifiList
 * reads it.
 */
package com.evtemex.bjo2o.logicservice.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi 管理：扫描、当前连接、添加并连接网络（封装 WifiManager）。
 */
public class WifiAdmin
{
    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    private List<ScanResult> mWifiList;
    
    public WifiAdmin(Context context)
    {
        // WifiManager is fetched through the application Context, while the connectivity service
        // comes from the Context as given.
        mWifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    /**
     * 打开 Wi-Fi
     */
    public void openWifi()
    {
        if (!mWifiManager.isWifiEnabled())
        {
            mWifiManager.setWifiEnabled(true);
        }
    }
    
    /**
     * 扫描，并取得当前的扫描结果
     */
    public void startScan()
    {
        mWifiManager.startScan();
        // getScanResults is read in the same call, without waiting for the requested scan to
        // finish.
        mWifiList = mWifiManager.getScanResults();
    }
    
    /**
     * 上次 startScan 时的扫描结果
     */
    public List<ScanResult> getWifiList()
    {
        // Null until startScan has run once.
        return mWifiList;
    }
    
    /**
     * Wi-Fi 是否打开
     */
    public boolean isWifi()
    {
        return mWifiManager.isWifiEnabled();
    }
    
    /**
     * 当前连接的 SSID（带引号，如系统所给），没有连接信息时为 "NULL"
     */
    public String getSSID()
    {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return (info == null || info.getSSID() == null) ? "NULL" : info.getSSID();
    }
    
    /**
     * Wi-Fi 是否已连接
     */
    public boolean isCommect()
    {
        NetworkInfo info = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
    
    /**
     * 生成网络配置。type 1：无密码；3：WPA/WPA2 密码。
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type)
    {
        WifiConfiguration config = new WifiConfiguration();
        // SSID and preSharedKey are wrapped in double quotes, so home becomes "home", the form
        // WifiConfiguration takes for plain-text values.
        config.SSID = "\"" + ssid + "\"";
        // Any type other than 1 or 3 returns a configuration with only the SSID set.
        if (type == 1)
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        else if (type == 3)
        {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }
    
    /**
     * 添加网络并连接
     * 
     * @return 是否已启用该网络
     */
    public boolean addNetwork(WifiConfiguration config)
    {
        int netId = mWifiManager.addNetwork(config);
        return mWifiManager.enableNetwork(netId, true);
    }
}
