/*
 * Joins the washer's AP-mode network, a WPA-PSK network whose name and passphrase come from
 * Defines, through AbstractAPModeManager; one shared instance comes from GetInstance. The washer's
 * address is fixed, but a system property can override it.
 */
package com.sec.android.allsharecontrol.da.washer;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.allsharecontrol.washer.defines.Defines;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.AbstractAPModeManager;

/**
 * Puts a new washer onto the home Wi-Fi. connectAPMode joins the network the washer opens in AP
 * mode (Defines.Wifi.SSID_APMODE); the washer is then at the setting
 * allsharecontrol.washer.apmode.ip (default Defines.Wifi.IP_APMODE).
 */
public class APModeManager extends AbstractAPModeManager {
    private static APModeManager sInstance;

    public static synchronized APModeManager GetInstance() {
        if (sInstance == null) {
            sInstance = new APModeManager();
        }
        return sInstance;
    }

    /** Starts joining the washer's network; onAPModeConnected tells the result. */
    public ERROR connectAPMode(Context context) {
        cancelConnectAPMode();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + Defines.Wifi.SSID_APMODE + "\"";
        config.preSharedKey = "\"" + Defines.Wifi.PASSWORD_APMODE + "\"";
        // The SSID and passphrase are quoted, as WifiConfiguration expects for text values.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        join(context, config);
        // Always SUCCESS: the join runs in the background, and its result, including TIME_OUT,
        // comes to onAPModeConnected.
        return ERROR.SUCCESS;
    }

    @Override
    protected String linkAddress(WifiManager wifi) {
        // Never null, so join opens the link as soon as the phone reports the washer's SSID.
        return System.getProperty("allsharecontrol.washer.apmode.ip", Defines.Wifi.IP_APMODE);
    }
}
