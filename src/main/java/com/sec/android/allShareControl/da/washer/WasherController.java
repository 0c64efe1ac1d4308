/*
 * Drives a washer over a RequestServiceThreadVenice link. On link-up, authenticate() sends
 * Authenticate, and onAuthenticate steps through the replies until the washer authorises the link,
 * when DeviceState is requested. onDeviceState turns the state's attributes into a
 * WasherStatusData, remembers the course lists and the smart-control flag, and sets mConnected on
 * the first good state. Later Status updates go through onUpdate one attribute at a time. Every
 * failure, refusal or dropped link ends in fail(), which disconnects and reports onDisconnected.
 */
package com.sec.android.allsharecontrol.da.washer;

import android.content.Context;
import android.content.Intent;

import com.samsung.allsharecontrol.fac.dataset.PayloadType.PayloadTypeEnum;
import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;
import com.samsung.allsharecontrol.fac.venice.dataset.AirconStatusData;
import com.samsung.allsharecontrol.fac.venice.dataset.AttrModel;
import com.samsung.allsharecontrol.fac.venice.service.RequestServiceThreadVenice;
import com.samsung.allsharecontrol.washer.dataset.BaseResponse;
import com.samsung.allsharecontrol.washer.dataset.DeviceStateResponse;
import com.samsung.allsharecontrol.washer.dataset.UpdateStatusResponse;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.AttrIdEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.CourseEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.OperationEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.SmartControlEnum;
import com.samsung.allsharecontrol.washer.incontroll.WasherStateManager;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.FacController;

import java.util.ArrayList;

/**
 * A washer, reached over the fac link by a RequestServiceThreadVenice. connect() opens the link and
 * authenticates with the token kept for this device ID; without one (or with one the washer no
 * longer knows) the washer answers Wait, the user confirms on the washer and the new token comes as
 * an update, is kept and sent again. Then the device state is asked for, and the connection is up.
 * Commands are DeviceControl requests; the washer answers them with Status updates, handed on one
 * attribute each. Listener calls come on the main looper.
 */
public class WasherController extends FacController {
    /** SharedPreferences of the tokens, one per device ID. */
    public static final String TOKEN_PREFERENCES = "washer_token";

    public interface IEventListener {
        void onConnected(ERROR error);

        /** AUTHENTICATE_FAIL when the user refused the pairing, FAIL when the link failed or ended. */
        void onDisconnected(ERROR error);

        /** The washer asks its user to confirm the pairing. */
        void onAuthenticationNeed(ERROR error);

        void onSmartControlStatus(boolean isStatus);
    }

    public interface IResponseListener {
        /** An UpdateStatusResponse for each attribute the washer changed, or a DeviceStateResponse. */
        void onResponseReceived(BaseResponse response, ERROR error, String macAddress);
    }

    private IEventListener mEventListener;
    private IResponseListener mResponseListener;
    private boolean mSmartControlOn;
    /**
     * Raw comma-separated course names from the last device state; initCourseList parses them on
     * demand.
     */
    private String mBasicCourses = "";
    private String mSpecialtyCourses = "";
    /**
     * Empty until initCourseList runs after a device state; the getters return these lists
     * themselves.
     */
    private ArrayList<CourseEnum> mBasicCourseList = new ArrayList<CourseEnum>();
    private ArrayList<CourseEnum> mSpecialtyCourseList = new ArrayList<CourseEnum>();

    public WasherController(Context context, String name, String id, String modelName, String ipAddress) {
        super(DeviceType.DEVICE_WASHER, context, name, id, modelName, ipAddress, TOKEN_PREFERENCES);
    }

    public void setEventListener(IEventListener listener) {
        mEventListener = listener;
    }

    public void setResponseListener(IResponseListener listener) {
        mResponseListener = listener;
    }

    /** Starts connecting; the outcome comes through the event listener. */
    public ERROR connect() {
        // Unlike the air conditioner's thread, this one is not given the device ID.
        open(new RequestServiceThreadVenice(mContext, AbstractRequestServiceThread.createSocketFactory(), getIPAdress()));
        // Always SUCCESS; a failure comes later through onDisconnected.
        return ERROR.SUCCESS;
    }

    /** The Venice thread's broadcasts carry no "acip"; those of an air conditioner's thread do. */
    @Override
    protected void onBroadcast(Intent intent) {
        if (intent.hasExtra("acip")) {
            return;
        }
        com.samsung.allsharecontrol.fac.dataset.BaseResponse response =
                (com.samsung.allsharecontrol.fac.dataset.BaseResponse) intent.getSerializableExtra("response");
        // An update is used only when it is a Status carrying the "attrList" extra; replies are
        // routed by payload type, and others are ignored.
        if (intent.getAction().equals("com.samsung.asc.fac.RECEIVE_UPDATE")) {
            if (response.getType() == PayloadTypeEnum.Status) {
                @SuppressWarnings("unchecked")
                ArrayList<AttrModel> attrList = (ArrayList<AttrModel>) intent.getSerializableExtra("attrList");
                onUpdate(attrList);
            }
        } else if (response.getType() == PayloadTypeEnum.Authenticate) {
            onAuthenticate(response);
        } else if (response.getType() == PayloadTypeEnum.DeviceState) {
            onDeviceState((AirconStatusData) response);
        }
    }

    @Override
    protected void onLinkUp() {
        authenticate();
    }

    @Override
    protected void onLinkDown() {
        // A drop before or after pairing is reported the same way, as onDisconnected(FAIL).
        fail(ERROR.FAIL);
    }

    /** The reply comes to the response listener as a DeviceStateResponse. */
    public void requestDeviceState() {
        // send() drops this until connected; the connection's own DeviceState request goes
        // directly on mThread.
        send(PayloadTypeEnum.DeviceState, "");
    }

    /** Builds the two course lists from what the washer last reported it offers. */
    public void initCourseList() {
        mBasicCourseList = toCourseList(mBasicCourses);
        mSpecialtyCourseList = toCourseList(mSpecialtyCourses);
    }

    public ArrayList<CourseEnum> getBasicCyclesCourseList() {
        return mBasicCourseList;
    }

    public ArrayList<CourseEnum> getSpecialtyCyclesCourseList() {
        return mSpecialtyCourseList;
    }

    public boolean isSmartControlOn() {
        return mSmartControlOn;
    }

    /** The washer answers with a WM_FUN_COURSE and a WM_FUN_OTLEFT update. */
    public void sendCourse(CourseEnum course) {
        send(PayloadTypeEnum.DeviceControl, AbstractRequestServiceThread.attr(AttrIdEnum.WM_FUN_COURSE.name(), course));
    }

    /** Start or Pause; the washer answers with a WM_FUN_OPERATION update. */
    public void sendOperation(OperationEnum operation) {
        send(PayloadTypeEnum.DeviceControl,
                AbstractRequestServiceThread.attr(AttrIdEnum.WM_FUN_OPERATION.name(), operation));
    }

    private void authenticate() {
        String token = mTokens.getString(getID(), null);
        // An empty body asks for pairing; with a kept token the washer either authorises the link
        // or answers Wait. Sent directly because mConnected is still false at this point.
        mThread.sendRequest(PayloadTypeEnum.Authenticate, token == null ? "" : "<Token Value=\"" + token + "\"/>");
    }

    /**
     * Wait: the user is asked. Okay with a Token: the user confirmed; the token is kept and sent.
     * Okay without one: the link is authorised. Fail: the user refused.
     */
    private void onAuthenticate(com.samsung.allsharecontrol.fac.dataset.BaseResponse response) {
        if ("Wait".equals(response.getStatus())) {
            if (mEventListener != null) {
                mEventListener.onAuthenticationNeed(ERROR.SUCCESS);
            }
        } else if (!response.isOkay()) {
            // The token is dropped on refusal, so the next connect starts a fresh pairing.
            mTokens.edit().remove(getID()).commit();
            fail(ERROR.AUTHENTICATE_FAIL);
        } else if (response.getToken() != null) {
            mTokens.edit().putString(getID(), response.getToken()).commit();
            // Resends Authenticate, now with the stored token; the next Okay without a token leads
            // to DeviceState.
            authenticate();
        } else {
            mThread.sendRequest(PayloadTypeEnum.DeviceState, "");
        }
    }

    /** The first device state completes the connection, after it is handed on. */
    private void onDeviceState(AirconStatusData response) {
        // Only a failed first state ends the link; once connected, a failed reply is still handed
        // on, with code 0.
        if (!mConnected && !response.isOkay()) {
            fail(ERROR.FAIL);
            return;
        }
        WasherStatusData status = new WasherStatusData();
        for (AttrModel attr : response.getAttrList()) {
            // Each id must be an AttrIdEnum name; valueOf throws for any other.
            AttrIdEnum id = AttrIdEnum.valueOf(attr.getId());
            if (id == AttrIdEnum.WM_FUN_BASICCOURSES) {
                // Kept raw; the course lists change only when initCourseList is called.
                mBasicCourses = attr.getValue();
            } else if (id == AttrIdEnum.WM_FUN_SPECIALTYCOURSES) {
                mSpecialtyCourses = attr.getValue();
            }
            status.set(id, attr.getValue());
            // Each attribute also goes to WasherStateManager as an update, besides the single
            // DeviceStateResponse below.
            WasherStateManager.getInstance().updateData(new UpdateStatusResponse(id, attr.getValue()));
        }
        // Recomputed from every full state, not only the first.
        mSmartControlOn = status.getSmartControlEnum() == SmartControlEnum.On;
        if (mResponseListener != null) {
            mResponseListener.onResponseReceived(new DeviceStateResponse(response.isOkay() ? 1 : 0, status),
                    ERROR.SUCCESS, getID());
        }
        // The response listener hears of the state before onConnected, and only the first good
        // state sets mConnected.
        if (!mConnected) {
            mConnected = true;
            if (mEventListener != null) {
                mEventListener.onConnected(ERROR.SUCCESS);
            }
        }
    }

    private void onUpdate(ArrayList<AttrModel> attrList) {
        for (AttrModel attr : attrList) {
            AttrIdEnum id = AttrIdEnum.valueOf(attr.getId());
            boolean smartControl = id == AttrIdEnum.WM_FUN_SMARTCONTROL;
            if (smartControl) {
                // Any value other than the On name counts as off.
                mSmartControlOn = SmartControlEnum.On.name().equals(attr.getValue());
            }
            if (mResponseListener != null) {
                mResponseListener.onResponseReceived(new UpdateStatusResponse(id, attr.getValue()), ERROR.SUCCESS,
                        getID());
            }
            // The response listener sees the change before the event listener is told of smart
            // control.
            if (smartControl && mEventListener != null) {
                mEventListener.onSmartControlStatus(mSmartControlOn);
            }
        }
    }

    private void fail(ERROR error) {
        // disconnect clears mConnected first, so a later connect starts the pairing again.
        disconnect();
        if (mEventListener != null) {
            mEventListener.onDisconnected(error);
        }
    }

    private static ArrayList<CourseEnum> toCourseList(String names) {
        ArrayList<CourseEnum> list = new ArrayList<CourseEnum>();
        // Empty pieces are skipped: "a,,b" gives two entries, and "" gives an empty list. Each
        // name must be a CourseEnum name, or valueOf throws.
        for (String name : names.split(",")) {
            if (name.length() > 0) {
                list.add(CourseEnum.valueOf(name));
            }
        }
        return list;
    }
}
