/*
 * Joins the network an appliance raises in AP mode, then talks to it over a
 * RequestServiceThreadMichelangelo link to hand over the home network's settings. join() adds and
 * enables the network, then polls on the main looper every JOIN_POLL ms until the phone reports
 * that SSID and linkAddress() gives an address, or JOIN_TIMEOUT passes. openLink() then registers
 * the response receiver and starts the thread. sendAPSetupInfo needs that thread: it marks a setup
 * as pending, and the receiver or a dropped link clears the mark and reports the result. mThread
 * being set is the sign that the receiver is registered, so the two are set and cleared together.
 */
package com.sec.android.allsharecontrol.da;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.PayloadType.PayloadTypeEnum;
import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;
import com.samsung.allsharecontrol.fac.michelangelo.service.RequestServiceThreadMichelangelo;
import com.samsung.allsharecontrol.washer.dataset.APConnectionConfigRequest;
import com.sec.android.allsharecontrol.common.constant.ERROR;

/**
 * Puts a new appliance onto the home Wi-Fi, the part the air conditioner's and the washer's
 * APModeManager share. join() joins the network the appliance opens in AP mode, then opens the
 * fac link to the appliance at linkAddress(). sendAPSetupInfo sends it the home network's settings
 * (APConnectionConfig). The link runs on the Michelangelo thread, the one that hands on the
 * APConnectionConfig reply. Results come through the listener on the main looper.
 */
public abstract class AbstractAPModeManager {
    /**
     * Deadline for a join, in uptime milliseconds; with JOIN_POLL at 500 the check runs about 40
     * times before TIME_OUT is reported.
     */
    private static final long JOIN_TIMEOUT = 20000;
    private static final long JOIN_POLL = 500;

    public interface IEventListener {
        /** Whether the appliance took the home network's settings. */
        void onAPSetupConnected(ERROR error);

        /** Whether the link to the appliance in AP mode is up. */
        void onAPModeConnected(ERROR error);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IEventListener mListener;
    private Context mContext;
    /**
     * The poll scheduled while a join is in progress, or null when there is none, so
     * cancelConnectAPMode knows whether to remove it.
     */
    private Runnable mJoinCheck;
    /**
     * Set exactly while mReceiver is registered: openLink sets both, and onDisconnected and
     * cancelConnectAPMode clear both.
     */
    private RequestServiceThreadMichelangelo mThread;
    private String mIp;
    /**
     * True from sendAPSetupInfo until its reply, a cancel or a dropped link; it decides whether a
     * disconnect is reported as a setup failure.
     */
    private boolean mSetupPending;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseResponse response = (BaseResponse) intent.getSerializableExtra("response");
            // Only the APConnectionConfig reply from the appliance at mIp counts, and only while a
            // setup is awaited; other responses on the shared broadcast are ignored.
            if (mSetupPending && mIp.equals(intent.getStringExtra("acip"))
                    && response.getType() == PayloadTypeEnum.APConnectionConfig) {
                // Cleared before reporting so that a later disconnect is not reported as a second
                // setup result.
                mSetupPending = false;
                report(true, response.isOkay() ? ERROR.SUCCESS : ERROR.FAIL);
                // The appliance is done with AP mode either way.
                cancelConnectAPMode();
            }
        }
    };

    /** The appliance's address once the phone has joined its network, or null while unknown. */
    protected abstract String linkAddress(WifiManager wifi);

    public void setEventListener(IEventListener listener) {
        mListener = listener;
    }

    /** Joins the network of config and opens the link to the appliance; onAPModeConnected tells the result. */
    protected void join(Context context, final WifiConfiguration config) {
        mContext = context.getApplicationContext();
        final WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // addNetwork returns the new network's ID, and enableNetwork with true asks to connect to
        // it, moving the phone off its current network.
        wifi.enableNetwork(wifi.addNetwork(config), true);
        // The deadline is fixed once here, so re-posting the poll does not extend it.
        final long end = SystemClock.uptimeMillis() + JOIN_TIMEOUT;
        mJoinCheck = new Runnable() {
            @Override
            public void run() {
                // config.SSID carries its quotes, so it must match the quoted form the connection
                // info reports; linkAddress is asked only once that SSID is current, and null
                // means keep polling.
                String ip = config.SSID.equals(wifi.getConnectionInfo().getSSID()) ? linkAddress(wifi) : null;
                if (ip != null) {
                    mJoinCheck = null;
                    openLink(ip);
                } else if (SystemClock.uptimeMillis() < end) {
                    mHandler.postDelayed(this, JOIN_POLL);
                } else {
                    mJoinCheck = null;
                    report(false, ERROR.TIME_OUT);
                }
            }
        };
        // The first check runs on a later main-looper turn, not at once; each later check comes
        // 500 ms after the one before.
        mHandler.post(mJoinCheck);
    }

    /**
     * Each part is skipped when absent, so this can be called again, or before any join; it
     * reports nothing itself.
     */
    public void cancelConnectAPMode() {
        if (mJoinCheck != null) {
            mHandler.removeCallbacks(mJoinCheck);
            mJoinCheck = null;
        }
        if (mThread != null) {
            mThread.close();
            mThread = null;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Sends the settings of the home network scanResult with its password; onAPSetupConnected
     * tells whether the appliance took them.
     */
    public void sendAPSetupInfo(Context context, ScanResult scanResult, String password) {
        // Without a link the setup fails at once, and the failure is reported to
        // onAPSetupConnected.
        if (mThread == null) {
            report(true, ERROR.SERVICE_NOT_CONNECTED);
            return;
        }
        // The mark makes the receiver take the reply and makes a dropped link report to
        // onAPSetupConnected.
        mSetupPending = true;
        mThread.sendRequest(PayloadTypeEnum.APConnectionConfig,
                APConnectionConfigRequest.fromScanResult(scanResult, password).toXml());
    }

    /** No setup result is reported any more. */
    public void cancelEasySetup() {
        // Only the mark is cleared: the link stays open, the reply is ignored, and a later drop
        // goes to onAPModeConnected.
        mSetupPending = false;
    }

    private void openLink(String ip) {
        mIp = ip;
        // Registered before the thread starts; mIp, set just above, is what the receiver matches
        // against the "acip" extra.
        mContext.registerReceiver(mReceiver, new IntentFilter("com.samsung.asc.fac.RECEIVE_RESPONSE"));
        mThread = new RequestServiceThreadMichelangelo(mContext, AbstractRequestServiceThread.createSocketFactory(), ip, null);
        mThread.setConnectionListener(new AbstractRequestServiceThread.IConnectionListener() {
            @Override
            public void onConnected() {
                report(false, ERROR.SUCCESS);
            }

            @Override
            public void onDisconnected() {
                // Whether a setup was awaited chooses the callback: a drop during setup reports
                // FAIL to onAPSetupConnected, otherwise to onAPModeConnected.
                boolean pending = mSetupPending;
                mSetupPending = false;
                mThread = null;
                mContext.unregisterReceiver(mReceiver);
                report(pending, ERROR.FAIL);
            }
        });
        mThread.start();
    }

    /** Reports to onAPSetupConnected (setup) or onAPModeConnected, on the main looper. */
    protected void report(final boolean setup, final ERROR error) {
        // Posted so the listener always runs on the main looper, whatever thread reports;
        // mListener is read when the post runs, so a listener cleared before then gets nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (setup) {
                    mListener.onAPSetupConnected(error);
                } else {
                    mListener.onAPModeConnected(error);
                }
            }
        });
    }
}
