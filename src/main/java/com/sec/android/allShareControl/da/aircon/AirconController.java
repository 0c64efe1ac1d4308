/*
 * Drives an air conditioner over a RequestServiceThreadMichelangelo link. Once the link is up,
 * authenticate() sends AuthToken with the kept token, or GetToken without one. onResponse then
 * walks the replies: a token update is stored and sent, a refused AuthToken clears the token and
 * asks again, and a good DeviceState sets mConnected and reports onConnected. Control values
 * collect in mStaged until sendCommand, and Status and GetSchedule replies go to the listener.
 * Every broadcast is filtered by the unit's IP before it reaches onResponse.
 */
package com.sec.android.allsharecontrol.da.aircon;

import android.content.Context;
import android.content.Intent;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.DaySelection;
import com.samsung.allsharecontrol.fac.dataset.PayloadType.PayloadTypeEnum;
import com.samsung.allsharecontrol.fac.dataset.ScheduleInfo;
import com.samsung.allsharecontrol.fac.dataset.ScheduleTypeEnum;
import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData;
import com.samsung.allsharecontrol.fac.michelangelo.service.RequestServiceThreadMichelangelo;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.FacController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An air conditioner, reached over the fac link by a RequestServiceThreadMichelangelo. connect()
 * pairs the phone: with no token kept for this device ID it asks for one (GetToken), the user
 * confirms on the unit and the token arrives as an update; the token is kept and sent
 * (AuthToken), and the state (DeviceState) completes the connection. The setters stage values
 * that sendCommand() sends as one DeviceControl request. Requests made while not connected are
 * dropped. Listener calls come on the main looper.
 */
public class AirconController extends FacController {
    /** SharedPreferences of the tokens, one per device ID. */
    public static final String TOKEN_PREFERENCES = "fac_token";

    public interface IEventListener {
        /** The unit asks its user to confirm the pairing. */
        void onAuthenticationNeed();

        void onConnected();

        /** AUTHENTICATE_FAIL when the pairing was refused, else FAIL. */
        void onConnectFailed(ERROR error);

        void onDisconnected();

        void onStatusReceived(AirconStatusData status);

        /** The timers; null for one that is not set. */
        void onScheduleReceived(ScheduleInfo onSchedule, ScheduleInfo offSchedule);
    }

    /**
     * Keys keep the order in which they were first staged; staging the same key again replaces
     * only its value. Example: staging TempSet 24, then Power, then TempSet 22 sends TempSet 22
     * followed by Power.
     */
    private final Map<String, Object> mStaged = new LinkedHashMap<String, Object>();
    private IEventListener mListener;
    /**
     * Read from the DeviceState reply; false until one arrives.
     */
    private boolean mHeaterEnabled;

    public AirconController(Context context, String name, String id, String modelName, String ipAddress) {
        super(DeviceType.DEVICE_AIRCON, context, name, id, modelName, ipAddress, TOKEN_PREFERENCES);
    }

    public void setEventListener(IEventListener listener) {
        mListener = listener;
    }

    public void connect() {
        open(new RequestServiceThreadMichelangelo(mContext, AbstractRequestServiceThread.createSocketFactory(),
                getIPAdress(), getID()));
    }

    @Override
    protected void onBroadcast(Intent intent) {
        // The "acip" extra names the sender, so replies from other units on the same broadcasts
        // are dropped; RECEIVE_UPDATE marks an unsolicited update rather than a reply.
        if (getIPAdress().equals(intent.getStringExtra("acip"))) {
            onResponse((BaseResponse) intent.getSerializableExtra("response"),
                    intent.getAction().equals("com.samsung.asc.fac.RECEIVE_UPDATE"));
        }
    }

    @Override
    protected void onLinkUp() {
        authenticate();
    }

    @Override
    protected void onLinkDown() {
        // Captured before disconnect clears it: a drop after pairing reports onDisconnected, and a
        // drop during pairing reports onConnectFailed(FAIL).
        boolean wasConnected = mConnected;
        disconnect();
        if (mListener == null) {
            return;
        }
        if (wasConnected) {
            mListener.onDisconnected();
        } else {
            mListener.onConnectFailed(ERROR.FAIL);
        }
    }

    /** Whether the unit can heat, as its state said on connecting. */
    public boolean isHeaterEnabled() {
        return mHeaterEnabled;
    }

    public void sendPower(AirconStatusData.OnOffEnum power) {
        mStaged.put("Power", power);
    }

    public void sendOperationMode(AirconStatusData.OperationModeEnum mode) {
        mStaged.put("OpMode", mode);
    }

    public void sendTempSet(int temperature) {
        mStaged.put("TempSet", temperature);
    }

    public void sendWindLevel(AirconStatusData.WindLevelEnum level) {
        mStaged.put("WindLevel", level);
    }

    public void sendWindDirection(AirconStatusData.WindDirectionEnum direction) {
        mStaged.put("WindDirection", direction);
    }

    public void sendConvenientMode(AirconStatusData.ConvenientModeEnum mode) {
        mStaged.put("ConvenientMode", mode);
    }

    /** Sends what was staged as one DeviceControl request; the unit answers with its Status. */
    public void sendCommand() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> e : mStaged.entrySet()) {
            body.append(AbstractRequestServiceThread.attr(e.getKey(), e.getValue()));
        }
        // Cleared before sending, so values staged while not connected are lost along with the
        // dropped request.
        mStaged.clear();
        send(PayloadTypeEnum.DeviceControl, body.toString());
    }

    public void sendGetScheduleRequest() {
        send(PayloadTypeEnum.GetSchedule, "");
    }

    /**
     * Sets the on timer. type is "ONCE", "EVERYWEEK", "EVERYDAY" or "WEEKDAYS" (or a
     * ScheduleTypeEnum name; "" is Once), hour 0-11 with ampm "am" or "pm".
     */
    public void sendSetOnScheduleRequest(String type, String ampm, int hour, int minute, DaySelection days) {
        sendSetSchedule("On", type, ampm, hour, minute, days);
    }

    /** Sets the off timer, as sendSetOnScheduleRequest. */
    public void sendSetOffScheduleRequest(String type, String ampm, int hour, int minute, DaySelection days) {
        sendSetSchedule("Off", type, ampm, hour, minute, days);
    }

    public void sendDeleteOnScheduleRequest() {
        send(PayloadTypeEnum.DeleteSchedule, "<Schedule ID=\"On\"/>");
    }

    public void sendDeleteOffScheduleRequest() {
        send(PayloadTypeEnum.DeleteSchedule, "<Schedule ID=\"Off\"/>");
    }

    private void sendSetSchedule(String id, String type, String ampm, int hour, int minute, DaySelection days) {
        ScheduleTypeEnum repeat = ScheduleTypeEnum.Once;
        // Matches the enum names without regard to case; a type that matches none, including "",
        // stays Once.
        for (ScheduleTypeEnum t : ScheduleTypeEnum.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                repeat = t;
            }
        }
        // "pm" adds 12 to the hour: "pm" with 3 gives Hour 15, and "am" with 11 gives 11. Any ampm
        // other than exactly "pm" counts as am. days must not be null.
        send(PayloadTypeEnum.SetSchedule, "<Schedule ID=\"" + id + "\" Repeat=\"" + repeat + "\" Hour=\""
                + (hour + ("pm".equals(ampm) ? 12 : 0)) + "\" Minute=\"" + minute + "\" Day=\"" + days.getDay() + "\"/>");
    }

    /** With a kept token the link is authorised at once; else the unit is asked for a token. */
    private void authenticate() {
        // Sent on mThread directly, since send() would drop it before mConnected is set; this is
        // called again after a token is stored or discarded.
        String token = mTokens.getString(getID(), null);
        if (token != null) {
            mThread.sendRequest(PayloadTypeEnum.AuthToken, "<Token Value=\"" + token + "\"/>");
        } else {
            mThread.sendRequest(PayloadTypeEnum.GetToken, "");
        }
    }

    private void onResponse(BaseResponse response, boolean update) {
        switch (response.getType()) {
            case GetToken:
                // A refused GetToken ends the link with AUTHENTICATE_FAIL.
                if (!response.isOkay()) {
                    failConnect(ERROR.AUTHENTICATE_FAIL);
                } else if (!update) {
                    if (mListener != null) {
                        mListener.onAuthenticationNeed();
                    }
                } else {
                    // commit writes synchronously, so the token is kept before AuthToken goes out.
                    mTokens.edit().putString(getID(), response.getToken()).commit();
                    authenticate();
                }
                break;
            case AuthToken:
                if (response.isOkay()) {
                    // DeviceState is the last step; its reply completes the connection.
                    mThread.sendRequest(PayloadTypeEnum.DeviceState, "");
                } else {
                    // The unit no longer knows the kept token (it was reset): pair again.
                    mTokens.edit().remove(getID()).commit();
                    authenticate();
                }
                break;
            case DeviceState:
                if (!response.isOkay()) {
                    failConnect(ERROR.FAIL);
                    break;
                }
                // The cast relies on DeviceState replies being AirconStatusData. mConnected is set
                // before onConnected, so the listener can send requests at once.
                mHeaterEnabled = ((AirconStatusData) response).isHeaterEnabled();
                mConnected = true;
                if (mListener != null) {
                    mListener.onConnected();
                }
                reportStatus((AirconStatusData) response);
                break;
            case Status:
                // Status arrives either as the answer to DeviceControl or as an update, and both
                // are handled alike.
                reportStatus((AirconStatusData) response);
                break;
            case GetSchedule:
                AirconStatusData schedules = (AirconStatusData) response;
                // A failed GetSchedule reports nothing.
                if (response.isOkay() && mListener != null) {
                    mListener.onScheduleReceived(schedules.getOnSchedule(), schedules.getOffSchedule());
                }
                break;
            default:
                break;
        }
    }

    private void reportStatus(AirconStatusData status) {
        if (mListener != null) {
            mListener.onStatusReceived(status);
            // Every status also reports both timers, so the schedule view follows each update.
            mListener.onScheduleReceived(status.getOnSchedule(), status.getOffSchedule());
        }
    }

    private void failConnect(ERROR error) {
        // disconnect clears mConnected and the receiver before the listener hears of the failure.
        disconnect();
        if (mListener != null) {
            mListener.onConnectFailed(error);
        }
    }
}
