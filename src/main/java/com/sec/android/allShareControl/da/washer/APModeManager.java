package com.sec.android.allsharecontrol.da.washer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.PayloadType.PayloadTypeEnum;
import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;
import com.samsung.allsharecontrol.fac.michelangelo.service.RequestServiceThreadMichelangelo;
import com.samsung.allsharecontrol.washer.dataset.APConnectionConfigRequest;
import com.samsung.allsharecontrol.washer.defines.Defines;
import com.sec.android.allsharecontrol.common.constant.ERROR;

/**
 * Puts a new washer onto the home Wi-Fi. connectAPMode joins the network the washer opens in AP
 * mode (Defines.Wifi.SSID_APMODE), then opens the fac link to the washer at the setting
 * allsharecontrol.washer.apmode.ip (default Defines.Wifi.IP_APMODE). sendAPSetupInfo sends it the
 * home network's settings (APConnectionConfig). The link runs on the Michelangelo thread, the one
 * that hands on the APConnectionConfig reply. Results come through the listener on the main looper.
 */
public class APModeManager {
    private static final long JOIN_TIMEOUT = 20000;
    private static final long JOIN_POLL = 500;

    public interface IEventListener {
        /** Whether the washer took the home network's settings. */
        void onAPSetupConnected(ERROR error);

        /** Whether the link to the washer in AP mode is up. */
        void onAPModeConnected(ERROR error);
    }

    private static APModeManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IEventListener mListener;
    private Context mContext;
    private Runnable mJoinCheck;
    private RequestServiceThreadMichelangelo mThread;
    private String mIp;
    private boolean mSetupPending;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseResponse response = (BaseResponse) intent.getSerializableExtra("response");
            if (mSetupPending && mIp.equals(intent.getStringExtra("acip"))
                    && response.getType() == PayloadTypeEnum.APConnectionConfig) {
                mSetupPending = false;
                report(false, response.isOkay() ? ERROR.SUCCESS : ERROR.FAIL);
                // The washer is done with AP mode either way.
                cancelConnectAPMode();
            }
        }
    };

    public static synchronized APModeManager GetInstance() {
        if (sInstance == null) {
            sInstance = new APModeManager();
        }
        return sInstance;
    }

    public void setEventListener(IEventListener listener) {
        mListener = listener;
    }

    /** Starts joining the washer's network; onAPModeConnected tells the result. */
    public ERROR connectAPMode(Context context) {
        cancelConnectAPMode();
        mContext = context.getApplicationContext();
        final WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        final WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + Defines.Wifi.SSID_APMODE + "\"";
        config.preSharedKey = "\"" + Defines.Wifi.PASSWORD_APMODE + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.enableNetwork(wifi.addNetwork(config), true);
        final long end = SystemClock.uptimeMillis() + JOIN_TIMEOUT;
        mJoinCheck = new Runnable() {
            @Override
            public void run() {
                if (config.SSID.equals(wifi.getConnectionInfo().getSSID())) {
                    mJoinCheck = null;
                    openLink(System.getProperty("allsharecontrol.washer.apmode.ip", Defines.Wifi.IP_APMODE));
                } else if (SystemClock.uptimeMillis() < end) {
                    mHandler.postDelayed(this, JOIN_POLL);
                } else {
                    mJoinCheck = null;
                    report(true, ERROR.TIME_OUT);
                }
            }
        };
        mHandler.post(mJoinCheck);
        return ERROR.SUCCESS;
    }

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
     * tells whether the washer took them.
     */
    public void sendAPSetupInfo(Context context, ScanResult scanResult, String password) {
        if (mThread == null) {
            report(false, ERROR.SERVICE_NOT_CONNECTED);
            return;
        }
        mSetupPending = true;
        mThread.sendRequest(PayloadTypeEnum.APConnectionConfig,
                APConnectionConfigRequest.fromScanResult(scanResult, password).toXml());
    }

    /** No setup result is reported any more. */
    public void cancelEasySetup() {
        mSetupPending = false;
    }

    private void openLink(String ip) {
        mIp = ip;
        IntentFilter filter = new IntentFilter("com.samsung.asc.fac.RECEIVE_RESPONSE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mThread = new RequestServiceThreadMichelangelo(mContext, AbstractRequestServiceThread.createSocketFactory(), ip, null);
        mThread.setConnectionListener(new AbstractRequestServiceThread.IConnectionListener() {
            @Override
            public void onConnected() {
                report(true, ERROR.SUCCESS);
            }

            @Override
            public void onDisconnected() {
                boolean pending = mSetupPending;
                mSetupPending = false;
                mThread = null;
                mContext.unregisterReceiver(mReceiver);
                report(!pending, ERROR.FAIL);
            }
        });
        mThread.start();
    }

    private void report(final boolean apMode, final ERROR error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (apMode) {
                    mListener.onAPModeConnected(error);
                } else {
                    mListener.onAPSetupConnected(error);
                }
            }
        });
    }
}
