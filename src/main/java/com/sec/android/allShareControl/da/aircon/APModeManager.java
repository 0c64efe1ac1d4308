/*
 * Finds an air conditioner's AP-mode network in the last Wi-Fi scan and joins it without a key
 * through AbstractAPModeManager; one shared instance comes from GetInstance. The unit's address is
 * taken as the gateway that the DHCP lease reports.
 */
package com.sec.android.allsharecontrol.da.aircon;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.AbstractAPModeManager;

/**
 * Puts a new air conditioner onto the home Wi-Fi. connectAPMode joins the network the unit opens
 * in AP mode (an SSID starting with DIRECT-SAMSUNGAIRCON); the unit is the gateway of that network.
 */
public class APModeManager extends AbstractAPModeManager {
    private static final String TAG = "APModeManager";
    private static final String SSID_PREFIX = "DIRECT-SAMSUNGAIRCON";

    private static APModeManager sInstance;

    public static synchronized APModeManager GetInstance() {
        if (sInstance == null) {
            sInstance = new APModeManager();
        }
        return sInstance;
    }

    /** Joins the unit's own network and opens the link to it; onAPModeConnected tells the result. */
    public void connectAPMode(Context context) {
        // Ends any earlier join or link first, so only one is in progress at a time.
        cancelConnectAPMode();
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = null;
        // Uses the results of the last scan without starting a new one; when two networks match,
        // the later one in the list wins.
        for (ScanResult result : wifi.getScanResults()) {
            if (result.SSID.startsWith(SSID_PREFIX)) {
                ssid = result.SSID;
            }
        }
        if (ssid == null) {
            LogUtil.ifn(TAG, "no air conditioner in AP mode around");
            // Reported to onAPModeConnected, and no join is attempted.
            report(false, ERROR.ITEM_NOT_EXIST);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        join(context, config);
    }

    @Override
    protected String linkAddress(WifiManager wifi) {
        int gateway = wifi.getDhcpInfo().gateway;
        // A gateway of 0 means no lease yet, so null keeps join polling; otherwise the int is
        // formatted as a dotted IPv4 string.
        return gateway != 0 ? Formatter.formatIpAddress(gateway) : null;
    }
}
