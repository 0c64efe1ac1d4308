/*
 * Carries only an int status, fixed at construction. Subclasses add the payload, and
 * UpdateStatusResponse always passes 1.
 */
package com.samsung.allsharecontrol.washer.dataset;

/**
 * What a washer answered or pushed, as WasherController hands it on. Status 1 is a good answer.
 */
public class BaseResponse {
    private final int mStatus;

    public BaseResponse(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
