/*
 * Gathers details of the phone's current Wi-Fi network and searches the local network for camera
 * UIDs, reporting results through one Wifi2SearchDeviceListener. wifiSetting reads the connected
 * SSID, builds an address ending in 255 from the device IP, and derives an authentication string
 * and mode from the matching scan result; wifiConnect then passes the SSID, password and mode to
 * the smart-connection library. setWiFiInfo stores the chosen SSID and password, reports them to
 * the listener, and starts a background thread that polls the LAN for a UID. One shared instance
 * holds these fields across calls and threads, so wifiSetting must run before wifiConnect(String)
 * has an SSID and mode to send.
 */
package com.evtemex.bjo2o.logicservice.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.evtemex.bjo2o.tools.LogsTool;
import com.hichip.HiSmartWifiSet;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.List;

public class WiFiLogicService {

    /**
     * Search rounds made before notSerachUID is reported; with a two-second pause after each
     * round, a fruitless search lasts about eight seconds plus the time of the searches
     * themselves.
     */
    static final int MAX_LAN_SEARCH_COUNT = 4;//搜索UID的最大次数
    private ConnectionChangeReceiver mNetworkStateReceiver;
    private Wifi2SearchDeviceListener mWifi2SearchDeviceListener;
    private WifiManager mWifiManager;
    private String ip;
    private String mConnectedSsid;
    private String mAuthString;
    private byte mAuthMode;
    static final int NULLAP = 0;
    private static WiFiLogicService mWiFiLogicService;

    public static WiFiLogicService getInstance() {
        if(mWiFiLogicService == null){
            mWiFiLogicService = new WiFiLogicService();
        }
        return mWiFiLogicService;
    }

    private WiFiLogicService() {

    }

    public void wifiSetting(Context context){
        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // When Wi-Fi is off nothing is read and the fields keep their earlier values, which are
        // null on first use.
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();

            int ipAddress = mWifiInfo.getIpAddress();
            ip = ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                    + (ipAddress >> 16 & 0xff) + "." + 255);
            mConnectedSsid = mWifiInfo.getSSID();

            int iLen = mConnectedSsid.length();

            // The SSID can be reported in double quotes; they are stripped so it can match the
            // unquoted SSID in the scan results.
            if (mConnectedSsid.startsWith("\"")
                    && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1, iLen - 1);
            }

            List<ScanResult> ScanResultlist = mWifiManager.getScanResults();
            int len = ScanResultlist.size();
            int i = 0;
            // Only scan entries whose SSID equals the connected one are examined. The first
            // matching rule breaks out of the loop, but an entry with no WEP, WPA or TKIP/CCMP
            // tokens sets OPEN without breaking, so a later entry with the same SSID can still
            // override it.
            for (i = 0; i < len; i++) {
                ScanResult AccessPoint = ScanResultlist.get(i);
                if (AccessPoint.SSID.equals(mConnectedSsid)) {

                    boolean WpaPsk = AccessPoint.capabilities
                            .contains("WPA-PSK");
                    boolean Wpa2Psk = AccessPoint.capabilities
                            .contains("WPA2-PSK");
                    boolean Wpa = AccessPoint.capabilities.contains("WPA-EAP");
                    boolean Wpa2 = AccessPoint.capabilities
                            .contains("WPA2-EAP");
                    boolean Tkip = AccessPoint.capabilities.contains("TKIP");
                    boolean AES = AccessPoint.capabilities.contains("CCMP");

                    // Checks run from the most specific to the least: WEP beats everything, then
                    // PSK combinations with TKIP and CCMP give 14 down to 6, then EAP gives 5 to
                    // 3. Example: "[WPA2-PSK-CCMP][ESS]" contains WPA2-PSK and CCMP but neither
                    // WPA-PSK nor TKIP, so the WPA2-PSK AES rule sets mode 9.
                    if (AccessPoint.capabilities.contains("WEP")) {
                        mAuthString = "OPEN-WEP";
                        mAuthMode = 1;// This is WEP
                        break;
                    }

                    if (WpaPsk && Wpa2Psk && AES && Tkip) {
                        mAuthString = "WPA-PSK WPA2-PSK TKIP AES";
                        mAuthMode = 14;
                        break;
                    }

                    if (WpaPsk && Wpa2Psk && Tkip) {
                        mAuthString = "WPA-PSK WPA2-PSK TKIP";
                        mAuthMode = 13;
                        break;
                    }

                    if (WpaPsk && Wpa2Psk && AES) {
                        mAuthString = "WPA-PSK WPA2-PSK AES";
                        mAuthMode = 12;
                        break;
                    }

                    if (Wpa2Psk && AES && Tkip) {
                        mAuthString = "WPA2-PSK TKIP AES";
                        mAuthMode = 11;
                        break;
                    }

                    if (Wpa2Psk && Tkip) {
                        mAuthString = "WPA2-PSK TKIP";
                        mAuthMode = 10;
                        break;
                    }

                    if (Wpa2Psk && AES) {
                        mAuthString = "WPA2-PSK AES";
                        mAuthMode = 9;
                        break;
                    }

                    if (WpaPsk && AES && Tkip) {
                        mAuthString = "WPA-PSK TKIP AES";
                        mAuthMode = 8;
                        break;
                    }

                    if (WpaPsk && Tkip) {
                        mAuthString = "WPA-PSK TKIP";
                        mAuthMode = 7;
                        break;
                    }

                    if (WpaPsk && AES) {
                        mAuthString = "WPA-PSK AES";
                        mAuthMode = 6;
                        break;
                    }

                    if (Wpa && Wpa2) {
                        mAuthString = "WPA-EAP WPA2-EAP";
                        mAuthMode = 5;
                        break;
                    }

                    if (Wpa2) {
                        mAuthString = "WPA2-EAP";
                        mAuthMode = 4;
                        break;
                    }

                    if (Wpa) {
                        mAuthString = "WPA-EAP";
                        mAuthMode = 3;
                        break;
                    }

                    mAuthString = "OPEN";
                    mAuthMode = 0;
                }
            }

            LogsTool.d("camera", "Auth Mode  = " + mAuthString);


        }
    }

    /**
     * Refreshes the network details first, so the SSID and mode sent match the current connection;
     * it returns the library's response code.
     */
    private int wifiConnect(String pw, Context context) {
        wifiSetting(context);
        LogsTool.i("WiFiLogicService",
                "Start Connection ssid:" + mConnectedSsid
                        + " mode:" + mAuthString);
        int response = HiSmartWifiSet.HiStartSmartConnection(mConnectedSsid,
                pw, mAuthMode);
        return  response;
    }

    /**
     * Sends whatever SSID and mode the last wifiSetting call left, so wifiSetting has to be called
     * first or the values are null and zero.
     */
    public int wifiConnect(String pw) {
        LogsTool.w("WiFiLogicService",
                "Start Connection ssid:" + mConnectedSsid
                        + " mode:" + mAuthString);
        int response = HiSmartWifiSet.HiStartSmartConnection(mConnectedSsid,
                pw, mAuthMode);
        return  response;
    }


    private String wifi_ssid = "";
    private String wifi_password = "";
    private String select_device_ssid = "";
    private int wifi_enc = -1;				// 要配置的WIFI  加密方式
    private String select_device_password = "";	// 要配置的WIFI密码
    private String mEncType;
    private WifiAdmin wifiAdmin;
    /**
     * Has no cases, so every message it receives is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                default:
                    return;
            }
        }
    };
    /**
     * Starts a scan, records the SSID and password as both the router values and the device
     * values, and launches the UID search straight away. The encryption value stays at its last
     * setting, -1 at first, because only the scan-list path changes it.
     */
    public void setWiFiInfo(Context ctx,String wifi_sid, String wifi_pw) {
        wifiAdmin= new WifiAdmin(ctx);
        wifiAdmin.startScan();
        wifi_ssid = wifi_sid ;
        wifi_password = wifi_pw;
        select_device_ssid = wifi_sid;
        select_device_password = wifi_pw ;
        startSearchUID();
        wifiAdmin.getWifiList().size();
    }
    /**
     * For each scan entry matching the stored SSID, it sets encryption to 6 when the capabilities
     * contain "2" and to 4 otherwise, or leaves it unchanged when the password is empty. It then
     * starts one search per match, so duplicate SSIDs start several search threads.
     */
    private void serchWifiList2StartSearchUid(String wifi_sid,String wifi_pw)
    {
        List<ScanResult> ScanResultlist = wifiAdmin.getWifiList();

        for(ScanResult scanx : ScanResultlist)
        {
            LogsTool.w(WiFiLogicService.class.getSimpleName(), "" + scanx.SSID);
            if(wifi_ssid.equals(scanx.SSID))
            {
                mEncType = scanx.capabilities;
                if (!wifi_password.equals(""))
                {
                    if(mEncType.contains("2"))
                    {
                        wifi_enc = 6;
                    }
                    else
                    {

                        wifi_enc = 4;
                    }
                }

                wifi_ssid = wifi_sid ;
                wifi_password = wifi_pw;
                select_device_ssid = scanx.SSID;
                select_device_password = wifi_pw ;

                startSearchUID();
            }

        }
    }
    /**
     * Reports the stored Wi-Fi values to the listener first, then initializes the camera library
     * and starts a fresh search thread on every call.
     */
    private void startSearchUID() {
        LogsTool.w("setWiFiInfo>>>>>>wifi_ssid="+wifi_ssid
                +",select_device_ssid="+select_device_ssid);
        if(mWifi2SearchDeviceListener != null)
            mWifi2SearchDeviceListener.wifiInfoSuccess(wifi_enc, wifi_ssid, wifi_password, select_device_ssid, select_device_password);

        LogsTool.w("ThreadsearchUID  >>>>>  START");
        Camera.init();
        ThreadsearchUID mThreadsearchUID = new ThreadsearchUID();
        mThreadsearchUID.start();
    }
    /**
     * Builds a configuration of type 1 for an empty password and 3 otherwise, then adds it. On
     * success it watches connectivity broadcasts, which start a UID search, while a 25-second
     * timer reports wifiNotConnect if no UID has been found by then.
     */
    private void ChangeWiFi(Context ctx, String password,
                              String select_device_ssid) {
        wifiAdmin = new WifiAdmin(ctx);

        WifiConfiguration mWiFiConfig = null;
        if (password.equals("")) {
            mWiFiConfig = wifiAdmin.CreateWifiInfo(select_device_ssid, password, 1);
        } else {
            mWiFiConfig = wifiAdmin.CreateWifiInfo(select_device_ssid, password, 3);
        }

        if (mWiFiConfig != null) {

            wifiAdmin.openWifi();
            boolean isSuccess = wifiAdmin.addNetwork(mWiFiConfig);
            if (isSuccess) {
                mNetworkStateReceiver = new ConnectionChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter
                        .addAction("android.net.conn.CONNECTIVITY_CHANGE");
                ctx.registerReceiver(mNetworkStateReceiver, intentFilter);


                Threadwaitwifi mThreadwaitwifi = new Threadwaitwifi();
                mThreadwaitwifi.start();

            }

        }
    }
    private class Threadwaitwifi extends Thread
    {
        static final int MAX_SLEEP_TIME = 25000;
        public void run ()
        {
            super.run();
            try {
                // Waits a fixed 25 seconds and cannot be cancelled; an interrupt only ends the
                // wait early, and the timeout check still runs.
                Thread.sleep(MAX_SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 超时检测
            if(not_commect )
            {
                if(mWifi2SearchDeviceListener != null)
                    mWifi2SearchDeviceListener.wifiNotConnect();
            }
        }
    }
    private String SecarchUID = "";
    /**
     * Cleared by a search thread when it finds a UID and read by the timeout thread; nothing sets
     * it back to true.
     */
    private boolean not_commect = true;
    private void Connect_UID(Context context) {
        try{
            // The receiver may already be unregistered when several connectivity broadcasts
            // arrive, so the resulting IllegalArgumentException is ignored.
            context.unregisterReceiver(mNetworkStateReceiver);
        }catch (IllegalArgumentException ignore) {}
        ThreadsearchUID mThreadsearchUID = new ThreadsearchUID();
        mThreadsearchUID.start();
    }
    private class ThreadsearchUID extends Thread
    {
        static final int SLEEP_TIME = 2000;
        public void run ()
        {
            super.run();
            String SecarchUID = "";

            for( int i = 0; i < MAX_LAN_SEARCH_COUNT; i++ )
            {
                LogsTool.w("ThreadsearchUID   START");
                // Each round runs one LAN search. The first entry with a non-blank UID ends the
                // thread and is reported; otherwise the thread sleeps two seconds and tries again.
                st_LanSearchInfo[] arr = Camera.SearchLAN();
                if(arr!=null)
                {
                    if( arr != null && arr.length > 0 )
                    {
                        for (st_LanSearchInfo info : arr) {
                            LogsTool.w("ThreadsearchUID   continue+++"+info.UID);
                            // The UID bytes are decoded with the default charset and trimmed,
                            // which removes trailing padding such as NUL bytes.
                            SecarchUID = (new String(info.UID)).trim();
                            if(SecarchUID != null && !SecarchUID.equals("") )
                            {
                                not_commect = false;
                                LogsTool.w("ThreadsearchUID   end="+SecarchUID);
                                if(mWifi2SearchDeviceListener != null)
                                    mWifi2SearchDeviceListener.SerachUID_OK(SecarchUID);
                                return ;
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            // Reached only after every round has found no UID.
            if(mWifi2SearchDeviceListener != null)
                mWifi2SearchDeviceListener.notSerachUID();
        }
    }
    public class ConnectionChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            // Starts the UID search only when the phone is on Wi-Fi, the SSID is not the text
            // "NULL", and WifiAdmin reports the connection as up.
            if (wifiAdmin.isWifi() && !wifiAdmin.getSSID().equals("NULL")) {
                if (wifiAdmin.isCommect()) {

                    LogsTool.w( "ConnectionChangeReceiver  Connect_UID  START");
                    Connect_UID(context);
                }

            }
        }
    }
    public WifiManager getmWifiManager() {
        return mWifiManager;
    }
    public String getIp() {
        return ip;
    }
    public String getmConnectedSsid() {
        return mConnectedSsid;
    }
    public String getmAuthString() {
        return mAuthString;
    }
    public byte getmAuthMode() {
        return mAuthMode;
    }
    public void setWifi2SearchDeviceListener(Wifi2SearchDeviceListener wifi2SearchDeviceListener){
        this.mWifi2SearchDeviceListener = wifi2SearchDeviceListener;
    }

    public interface Wifi2SearchDeviceListener{
        /**
         * wifi连接的时候把选择设备以及密码，参数一并返回出去
         *
         * @param enct
         * @param wifi_ssid
         * @param wifi_password
         * @param select_device_ssid
         * @param select_device_password
         */
        void wifiInfoSuccess(int enct , String wifi_ssid,String wifi_password,String select_device_ssid,String select_device_password);

        /**
         * 获取设备UID时，超时和错误的反馈
         */
        void notSerachUID();

        /**
         * 获取设备UID，找到UID设备的情况
         * @param searchUID
         */
        void SerachUID_OK(String searchUID);

        /**
         * 操作超时
         */
        void wifiNotConnect();
    }

    static final String TAG = "WiFiLogicService";

    public static final int NOT_CONNECT = 0;// 未连接
    public static final int NOT_SEARCHUID = 1;// 未获取到22位UID
    public static final int SEARCHUIDOK = 2;// 已获取到22位UID


}
