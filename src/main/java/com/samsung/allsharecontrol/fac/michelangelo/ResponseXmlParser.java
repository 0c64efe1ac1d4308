/*
 * Maps each payload type to the object that reads it. Most methods return a new BaseResponse
 * holding only type, status and token. DeviceState, Status updates and GetSchedule return an
 * AirconStatusData, which the caller casts to reach the state and timers. No method throws on a
 * bad payload; the result carries error code 206 instead.
 */
package com.samsung.allsharecontrol.fac.michelangelo;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.DeviceModelManager;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData;

/**
 * Reads the payloads of an air conditioner (MICHELANGELO, JUNGFRAU). Replies that only say Okay or
 * Fail are a BaseResponse; the token of GetToken is its Token; the state and the timers are an
 * AirconStatusData.
 */
public class ResponseXmlParser {
    public static BaseResponse parseAuthentication(String xml) {
        return new BaseResponse().read(xml);
    }

    /**
     * Reads into the caller's manager and returns it, so its ID list is the result. IDs from
     * earlier reads stay in it.
     */
    public static BaseResponse parseDeviceList(String xml, DeviceModelManager manager) {
        return manager.read(xml);
    }

    public static BaseResponse parseDeviceState(String xml) {
        return new AirconStatusData().read(xml);
    }

    public static BaseResponse parseDeviceControl(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseUpdateStatus(String xml) {
        return new AirconStatusData().read(xml);
    }

    /**
     * The timers come back through getOnSchedule and getOffSchedule, which are null for a timer
     * the payload leaves out.
     */
    public static BaseResponse parseGetSchedule(String xml) {
        return new AirconStatusData().read(xml);
    }

    public static BaseResponse parseUpdateInvalidateAccount(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseInvalidateAccount(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseChangeNickname(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseNone(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseSetRegionCode(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseGetRegionCode(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseSetSchedule(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseApConnectionConfig(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseUpdateGetToken(String xml) {
        return new BaseResponse().read(xml);
    }

    /**
     * The token is read from the payload's Token element into getToken, which is null when there
     * is none.
     */
    public static BaseResponse parseGetToken(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseAuthToken(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseDeleteSchedule(String xml) {
        return new BaseResponse().read(xml);
    }
}
