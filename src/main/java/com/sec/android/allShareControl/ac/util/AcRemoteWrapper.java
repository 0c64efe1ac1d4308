/*
 * Keeps the AirconController taken from GlobalVariables in initialize().
 * setOnListenerAndConnect(), resetOnSchedule() and resetOffSchedule() all use that stored
 * controller, so initialize() must run first and must have found an air conditioner. Calls from
 * the screens go to the controller. The controller's callbacks come back through this class and
 * become broadcasts with no extras, and for status and timers the preferences are written before
 * each broadcast is sent.
 */
package com.sec.android.allShareControl.ac.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.allsharecontrol.fac.dataset.ScheduleInfo;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

/**
 * The AC screens' side of the current air conditioner: turns its AirconController's events into
 * the broadcasts the screens listen for. The state a broadcast announces is written first, and
 * committed, into the preferences AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423 that the screens read
 * when it arrives.
 */
public class AcRemoteWrapper implements AirconController.IEventListener {
    private static final String TAG = "AcRemoteWrapper";
    /**
     * Ordered Sunday to Saturday, so index i matches the day bit 64 >> i in writeSchedule.
     */
    private static final String[] DAYS = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY",
            "SATURDAY" };

    private final Context mContext;
    private final SharedPreferences mPref;
    private AirconController mACController;
    /** The operation mode of the last status, to tell a change of mode. */
    private AirconStatusData.OperationModeEnum mOperMode = null;

    public AcRemoteWrapper(Context context) {
        mContext = context;
        // MODE_PRIVATE makes the file readable only by this app, which is where the screens read
        // it.
        mPref = context.getSharedPreferences("AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", Context.MODE_PRIVATE);
    }

    /**
     * Takes the current device and tells the screen whether it needs pairing first
     * (AUTHENTICATION_NO) or can connect at once (AUTHENTICATION_OK); no air conditioner is
     * reported as DISCONNECTED.
     */
    public void initialize() {
        // Also true when there is no current device, because instanceof is false for null.
        if (!(GlobalVariables.getCurrentDevice() instanceof AirconController)) {
            send("AIRCON_INTENT_DISCONNECTED_0509");
            return;
        }
        mACController = (AirconController) GlobalVariables.getCurrentDevice();
        send(mACController.isAuthenticated() ? "AIRCON_INTENT_AUTHENTICATION_OK_0509"
                : "AIRCON_INTENT_AUTHENTICATION_NO_0509");
    }

    /** Listens to the air conditioner and connects to it (pairing when it has no token yet). */
    public void setOnListenerAndConnect() {
        // The listener is set before connect(), so callbacks raised during the connection are not
        // lost.
        mACController.setEventListener(this);
        mACController.connect();
    }

    public void resetOnSchedule() {
        mACController.sendDeleteOnScheduleRequest();
    }

    public void resetOffSchedule() {
        mACController.sendDeleteOffScheduleRequest();
    }

    @Override
    public void onAuthenticationNeed() {
        send("AIRCON_INTENT_ON_AUTHENTICATION_NEED_0509");
    }

    @Override
    public void onConnected() {
        send("AIRCON_INTENT_CONNECTED_SUCCESS_0509");
    }

    @Override
    public void onConnectFailed(ERROR error) {
        LogUtil.ifn(TAG, "connect failed: " + error);
        send("AIRCON_INTENT_CONNECTED_FAIL_0510");
    }

    @Override
    public void onDisconnected() {
        send("AIRCON_INTENT_DISCONNECTED_0509");
    }

    @Override
    public void onStatusReceived(AirconStatusData status) {
        // commit() writes synchronously, so the values are stored before the broadcast below is
        // sent. apply() could let a receiver read the old values.
        mPref.edit().putString("AIRCON_POWER_0502", status.getPower().toString())
                .putInt("AIRCON_TEMP_NOW_0502", status.getTempNow())
                .putInt("AIRCON_TEMP_SET_0502", status.getTempSet())
                .putString("AIRCON_OPER_MODE_0502", status.getOperationMode().toString())
                .putString("AIRCON_WIND_LEVEL_0502", status.getWindLevel().toString())
                .putString("AIRCON_WIND_DIRECTION_0502", status.getWindDirection().toString()).commit();
        send("AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430");
        // The first status and every later change of mode send a second broadcast. An unchanged
        // mode sends only the status broadcast.
        if (status.getOperationMode() != mOperMode) {
            mOperMode = status.getOperationMode();
            send("AIRCON_SHARED_PREFERENCE_PROTOTYPE_OPERATION_MODE_0524");
        }
    }

    /** A timer not set clears both timer rows (TIMER_OFF); each one set is then shown again. */
    @Override
    public void onScheduleReceived(ScheduleInfo onSchedule, ScheduleInfo offSchedule) {
        // For example, with only the on-timer set, this sends TIMER_OFF and then RESERVATION_ON.
        // When both are null, only TIMER_OFF is sent.
        if (onSchedule == null || offSchedule == null) {
            send("AIRCON_INTENT_FILTER_TIMER_OFF_0524");
        }
        if (onSchedule != null) {
            writeSchedule(onSchedule, "ON");
            send("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_ON_0503");
        }
        if (offSchedule != null) {
            writeSchedule(offSchedule, "OFF");
            send("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_OFF_0503");
        }
    }

    /** Repeat type, hour 0-23, minute and one flag a day (Sunday 64 .. Saturday 1) of a timer. */
    private void writeSchedule(ScheduleInfo schedule, String onOff) {
        SharedPreferences.Editor edit = mPref.edit()
                .putString("AIRCON_DAY_SELECTION_TYPE_" + onOff + "_0508", schedule.getType().toString())
                .putInt("AIRCON_" + onOff + "_HOUR_0503", schedule.getHour())
                .putInt("AIRCON_" + onOff + "_MINUTE_0503", schedule.getMinute());
        for (int i = 0; i < DAYS.length; i++) {
            // For example, a day value of 65 (64 + 1) stores true for SUNDAY and SATURDAY and
            // false for the other five days.
            edit.putBoolean("AIRCON_DAY_SELECTION_" + DAYS[i] + "_" + onOff + "_0504",
                    (schedule.getDaySelection().getDay() & (64 >> i)) != 0);
        }
        // Committed before the caller sends the reservation broadcast, for the same reason as in
        // onStatusReceived.
        edit.commit();
    }

    private void send(String action) {
        // The broadcast has only an action and no extras. Receivers take the data from the
        // preferences.
        mContext.sendBroadcast(new Intent(action));
    }
}
