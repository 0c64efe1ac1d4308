/*
 * Holds the process-wide session with one PC. getInstance builds the single wrapper on the
 * application context. initialize takes the current device as the PC and connects it with a
 * main-looper Handler, which turns each reply into a broadcast and records the outcome in
 * mConnectionStatus and mConnectionReply. The send methods forward input to that PCController and
 * always return SUCCESS, so initialize must have run first. Alongside this it keeps the haptic
 * setting, a Bundle of screen settings and a Wi-Fi receiver.
 */
package com.sec.android.allShareControl.PC;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;

import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.pc.AppIconInfo;
import com.sec.android.allsharecontrol.pc.PCController;
import com.sec.android.allsharecontrol.pc.PCEventMsg;

import java.util.List;

/**
 * The one link between the PC screens and the current PC's PCController. It turns the PC's
 * replies into the broadcasts the screens listen for: PCCONTROL_CONNECTED, PCCONTROL_DENIED and
 * PCCONTROL_EXIT (the PC's answer, or the PC ending the session), RESPONSE_INFO (a desktop
 * shortcut, extra "AppIconInfo"), PCCONTROL_FINISHED (the PC's program quit, extra "ipAddress"),
 * and pc_disconnect when Wi-Fi is lost.
 */
public class PCRemoteWrapper {
    private static final String TAG = PCRemoteWrapper.class.getSimpleName();

    /**
     * Set once by getInstance(Context); nothing shown here clears it.
     */
    private static PCRemoteWrapper mInstance = null;

    private final Context mContext;
    private final Bundle mConfig = new Bundle();
    /**
     * Stays false until setHapticValue reads the system setting, so vib does nothing before that.
     */
    private boolean mHaptic = false;
    /**
     * Non-null means the receiver is registered, which keeps registerReceive to a single
     * registration.
     */
    private WifiChecker mWifiChecker = null;

    /** The current PC; null until initialize. */
    public PCController mPCController = null;
    /** 0 asking, 1 connected, 2 ended by the PC, 3 denied; the remote screen sets 5 once it is up. */
    public volatile int mConnectionStatus = 0;
    /** The PC's last answer, for a screen that starts listening after it came. */
    public Intent mConnectionReply = null;

    /**
     * Bound to the main looper, so handleMessage and its writes to the status fields run on the
     * main thread whatever thread the component posts from.
     */
    private final Handler mEventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.ifncn(TAG, msg.what + " " + msg.arg1 + " " + msg.arg2);
            // The component's obj must be a List of {object, PC's IP}; only the RESPONSE_INFO and
            // APP_NOTIFY branches read it.
            List<?> payload = (List<?>) msg.obj;
            Intent intent = null;
            if (msg.what == PCEventMsg.CONTROLLER_EVENT_CONNECTION && msg.arg1 == PCEventMsg.CONNECT_RESPONSE) {
                if (msg.arg2 == PCEventMsg.PCCONTROL_CONNECTED) {
                    mConnectionStatus = 1;
                    intent = new Intent("PCCONTROL_CONNECTED");
                } else if (msg.arg2 == PCEventMsg.PCCONTROL_DENIED) {
                    mConnectionStatus = 3;
                    intent = new Intent("PCCONTROL_DENIED");
                } else if (msg.arg2 == PCEventMsg.PCCONTROL_EXIT) {
                    mConnectionStatus = 2;
                    intent = new Intent("PCCONTROL_EXIT");
                }
                // Stored even when null: a CONNECT_RESPONSE with any other arg2 clears the stored
                // reply and broadcasts nothing.
                mConnectionReply = intent;
            } else if (msg.what == PCEventMsg.CONTROLLER_EVENT_APPLICATION && msg.arg1 == PCEventMsg.RESPONSE_INFO) {
                intent = new Intent("RESPONSE_INFO");
                // AppIconInfo is Parcelable, which lets the whole shortcut ride in the broadcast
                // as an extra.
                intent.putExtra("AppIconInfo", (AppIconInfo) payload.get(0));
            } else if (msg.what == PCEventMsg.CONTROLLER_EVENT_APP_NOTIFY) {
                // Any APP_NOTIFY, whatever its arg1, marks the session as ended by the PC, just as
                // PCCONTROL_EXIT does.
                mConnectionStatus = 2;
                intent = new Intent("PCCONTROL_FINISHED");
                intent.putExtra("ipAddress", (String) payload.get(1));
            }
            // Messages matching no branch are only logged.
            if (intent != null) {
                mContext.sendBroadcast(intent);
            }
        }
    };

    private PCRemoteWrapper(Context context) {
        mContext = context;
    }

    public static synchronized PCRemoteWrapper getInstance(Context context) {
        if (mInstance == null) {
            // The application context lives as long as the process, so the singleton holds on to
            // no single screen.
            mInstance = new PCRemoteWrapper(context.getApplicationContext());
        }
        return mInstance;
    }

    /** Null until getInstance(Context) has run. */
    public static PCRemoteWrapper getInstance() {
        return mInstance;
    }

    /** Watches Wi-Fi, once for the process: losing it sends pc_disconnect. */
    public void registerReceive() {
        if (mWifiChecker == null) {
            mWifiChecker = new WifiChecker(mContext);
            mWifiChecker.setOnWifi(new WifiChecker.OnWifiListener() {
                @Override
                public void onWifi(boolean connected) {
                    if (!connected) {
                        // Only a loss is broadcast; Wi-Fi coming back sends nothing.
                        mContext.sendBroadcast(new Intent("pc_disconnect"));
                    }
                }
            });
            mContext.registerReceiver(mWifiChecker, mWifiChecker.getIntentFilter());
        }
    }

    /** Takes the current device as the PC and asks it for a session. */
    public void initialize() {
        // The current device must be a PCController, or this cast throws ClassCastException.
        mPCController = (PCController) GlobalVariables.getCurrentDevice();
        // Cleared before connecting, so a screen never takes the previous session's answer for the
        // new one; the new answer arrives later on the main thread.
        mConnectionStatus = 0;
        mConnectionReply = null;
        mPCController.connect(mEventHandler);
    }

    public void disconnect() {
        // The guard makes disconnect harmless before initialize has ever run.
        if (mPCController != null) {
            mPCController.disconnect();
        }
        // mConnectionStatus keeps its last value; only the stored reply is dropped, so a screen
        // opened later does not act on it.
        mConnectionReply = null;
    }

    public PCController getPCController() {
        return mPCController;
    }

    public int getConnectionStatus() {
        return mConnectionStatus;
    }

    public String getID() {
        // Needs initialize to have run first; before that mPCController is null and this throws
        // NullPointerException.
        return mPCController.getID();
    }

    public String getName() {
        return mPCController.getName();
    }

    /** Settings of the remote screen, kept for this process. */
    public Bundle getConfig() {
        // Returns the live Bundle, so changes made through it persist for every later caller.
        return mConfig;
    }

    public void setConfig(String key, int value) {
        // Overwrites any earlier value under the same key.
        mConfig.putInt(key, value);
    }

    /** Follows the system's "vibrate on touch" setting. */
    public void setHapticValue() {
        // A missing setting reads as 0, which turns haptics off.
        mHaptic = Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }

    public void vib(long milliseconds) {
        if (mHaptic) {
            ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
        }
    }

    /**
     * The SUCCESS is unconditional; no failure from the controller reaches the caller through this
     * value.
     */
    public ERROR sendMouseClick(PCController.MouseButton button) {
        mPCController.sendMouseClick(button);
        return ERROR.SUCCESS;
    }

    public ERROR sendMouseDoubleClick(PCController.MouseButton button) {
        mPCController.sendMouseDoubleClick(button);
        return ERROR.SUCCESS;
    }

    public ERROR sendMouseDown(PCController.MouseButton button) {
        mPCController.sendMouseDown(button);
        return ERROR.SUCCESS;
    }

    public ERROR sendMouseUp(PCController.MouseButton button) {
        mPCController.sendMouseUp(button);
        return ERROR.SUCCESS;
    }

    public ERROR sendMouseMove(PCController.MouseButton button, int deltaX, int deltaY) {
        mPCController.sendMouseMove(button, deltaX, deltaY);
        return ERROR.SUCCESS;
    }

    public ERROR sendMouseWheel(PCController.MouseWheelAction action, int distance) {
        mPCController.sendMouseWheel(action, distance);
        return ERROR.SUCCESS;
    }

    public ERROR sendAppControlCommand(PCController.AppActionCommand command) {
        mPCController.sendAppControlCommand(command);
        return ERROR.SUCCESS;
    }

    public ERROR runQuickLaunchApp(AppIconInfo appInfo) {
        mPCController.runQuickLaunchApp(appInfo);
        return ERROR.SUCCESS;
    }

    public ERROR sendRequestQuickLaunchInfo() {
        mPCController.sendRequestQuickLaunchInfo();
        return ERROR.SUCCESS;
    }

    public ERROR sendKeyboardKey(PCController.KeyboardKey key) {
        mPCController.sendKeyboardKey(key);
        return ERROR.SUCCESS;
    }

    public ERROR sendKeyboardString(String text) {
        mPCController.sendKeyboardString(text);
        return ERROR.SUCCESS;
    }
}
