/*
 * Base of the appliance controllers: it owns one request-service thread at a time and a broadcast
 * receiver that is registered exactly while mThread is set. open() replaces any current link,
 * wires the thread's connection callbacks to onLinkUp and onLinkDown, and starts the thread.
 * Subclasses pair inside onLinkUp by using mThread directly, then set mConnected, after which
 * send() lets ordinary requests through. Pairing tokens live in a private SharedPreferences file
 * keyed by device ID.
 */
package com.sec.android.allsharecontrol.da;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.samsung.allsharecontrol.fac.dataset.PayloadType.PayloadTypeEnum;
import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.Device;

/**
 * An appliance on the fac link, the part the air conditioner's and the washer's controllers share:
 * the link runs on a request-service thread, whose broadcasts (RECEIVE_RESPONSE, RECEIVE_UPDATE)
 * go to onBroadcast while it is up; the token a pairing gives is kept per device ID; requests made
 * while not connected are dropped.
 */
public abstract class FacController extends Device {
    private final String mTag;
    protected final Context mContext;
    protected final SharedPreferences mTokens;
    protected AbstractRequestServiceThread mThread;
    /**
     * Set by subclasses once pairing completes and cleared by disconnect; send() drops every
     * request while it is false.
     */
    protected boolean mConnected;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts still queued after disconnect are ignored; the subclass filters by sender
            // and action.
            if (mThread != null) {
                onBroadcast(intent);
            }
        }
    };

    protected FacController(DeviceType type, Context context, String name, String id, String modelName,
            String ipAddress, String tokenPreferences) {
        super(type, name, id, modelName, ipAddress);
        // The runtime subclass's simple name, so drop messages say which controller logged them.
        mTag = getClass().getSimpleName();
        mContext = context;
        mTokens = context.getSharedPreferences(tokenPreferences, Context.MODE_PRIVATE);
    }

    /** A broadcast of the link's thread, while the link is open. */
    protected abstract void onBroadcast(Intent intent);

    /** The link is up: the pairing starts. */
    protected abstract void onLinkUp();

    /** The link failed or dropped. */
    protected abstract void onLinkDown();

    /** Whether a token is kept for this device, so connect() needs no confirmation. */
    public boolean isAuthenticated() {
        // Only the presence of the key counts, so a token the unit no longer accepts still makes
        // this true.
        return mTokens.contains(getID());
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Ends the link; no listener is called for it. */
    public void disconnect() {
        // With no link this does nothing, so disconnecting before open, or twice, is harmless.
        if (mThread == null) {
            return;
        }
        mThread.close();
        mThread = null;
        mConnected = false;
        mContext.unregisterReceiver(mReceiver);
    }

    /** Opens the link on thread, after ending any link still open. */
    protected void open(AbstractRequestServiceThread thread) {
        // Ending the old link first keeps the receiver from being registered twice.
        disconnect();
        IntentFilter filter = new IntentFilter("com.samsung.asc.fac.RECEIVE_RESPONSE");
        filter.addAction("com.samsung.asc.fac.RECEIVE_UPDATE");
        mContext.registerReceiver(mReceiver, filter);
        mThread = thread;
        thread.setConnectionListener(new AbstractRequestServiceThread.IConnectionListener() {
            @Override
            public void onConnected() {
                onLinkUp();
            }

            @Override
            public void onDisconnected() {
                onLinkDown();
            }
        });
        thread.start();
    }

    protected void send(PayloadTypeEnum type, String body) {
        // Only requests made after pairing go through here; the pairing steps call
        // mThread.sendRequest directly because mConnected is still false then.
        if (mConnected) {
            mThread.sendRequest(type, body);
        } else {
            LogUtil.ifn(mTag, type + " dropped: not connected");
        }
    }
}
