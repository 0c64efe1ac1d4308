/*
 * Keeps one process-wide WasherStatusData and applies each UpdateStatusResponse to it by attribute
 * name and value. getInstance creates the single instance lazily under the class lock, so
 * concurrent first calls still get the same object. getWasherStatus returns that live object
 * rather than a copy, so a caller holding it sees every later update.
 */
package com.samsung.allsharecontrol.washer.incontroll;

import com.samsung.allsharecontrol.washer.dataset.UpdateStatusResponse;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;

/**
 * The current washer's state: WasherController sets it from each device state, and the updates
 * change one attribute each.
 */
public class WasherStateManager implements StateManagerInterface {
    private static WasherStateManager sInstance;

    private final WasherStatusData mStatus = new WasherStatusData();

    public static synchronized WasherStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new WasherStateManager();
        }
        return sInstance;
    }

    @Override
    public void updateData(UpdateStatusResponse response) {
        mStatus.set(response.getUpdatedAttrName(), response.getValue());
    }

    @Override
    public WasherStatusData getWasherStatus() {
        return mStatus;
    }
}
