/*
 * A BroadcastReceiver that its owner registers with the filter from getIntentFilter; on each
 * connectivity broadcast onReceive rereads the Wi-Fi state from ConnectivityManager instead of the
 * Intent and compares it with mLastConnected.
 */
package com.sec.android.allShareControl.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when Wi-Fi connects or is lost: the first broadcast after registering reports
 * the state, later ones only a change.
 */
public class WifiChecker extends BroadcastReceiver {
    public interface OnWifiListener {
        void onWifi(boolean connected);
    }

    private final Context mContext;
    private OnWifiListener mOnWifiListener = null;
    /**
     * Null until the first broadcast, so the first state is always reported; broadcasts reading
     * true, true, false reach the listener as true, false.
     */
    private Boolean mLastConnected = null;

    public WifiChecker(Context context) {
        mContext = context;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void setOnWifi(OnWifiListener listener) {
        mOnWifiListener = listener;
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as not connected.
        return wifi != null && wifi.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isWifiConnected();
        if (mLastConnected != null && mLastConnected == connected) {
            return;
        }
        // Stored even when no listener is set, so a listener added later hears only later changes.
        mLastConnected = connected;
        if (mOnWifiListener != null) {
            mOnWifiListener.onWifi(connected);
        }
    }
}
