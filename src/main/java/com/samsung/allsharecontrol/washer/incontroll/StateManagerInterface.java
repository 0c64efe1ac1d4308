/*
 * Declares what a washer state holder must do: apply one status update at a time, and hand out the
 * status those updates have built up.
 */
package com.samsung.allsharecontrol.washer.incontroll;

import com.samsung.allsharecontrol.washer.dataset.UpdateStatusResponse;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;

/**
 * Keeps the current state of the washer under control, one update at a time.
 */
public interface StateManagerInterface {
    void updateData(UpdateStatusResponse response);

    WasherStatusData getWasherStatus();
}
