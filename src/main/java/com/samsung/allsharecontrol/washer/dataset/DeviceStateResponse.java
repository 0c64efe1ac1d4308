/*
 * Pairs a status with a WasherStatusData held by reference, so later set calls on that object show
 * through getWasherStatus.
 */
package com.samsung.allsharecontrol.washer.dataset;

/**
 * The washer's whole state, as asked for with WasherController.requestDeviceState().
 */
public class DeviceStateResponse extends BaseResponse {
    private final WasherStatusData mStatus;

    public DeviceStateResponse(int status, WasherStatusData washerStatus) {
        super(status);
        mStatus = washerStatus;
    }

    public WasherStatusData getWasherStatus() {
        return mStatus;
    }
}
