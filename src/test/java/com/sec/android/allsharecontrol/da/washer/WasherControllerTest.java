/*
 * Connects a WasherController to a washer started on its own, with one Recorder as both event and
 * response listener, so each callback becomes one string in mCalls in arrival order. await idles
 * the main looper and takes every call up to the first match; connect relies on this to consume
 * the pairing's state response and then expects onConnected as the very next call. Each test must
 * call start first, since tearDown disconnects and stops through the fields it sets.
 */
package com.sec.android.allsharecontrol.da.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.samsung.allsharecontrol.washer.dataset.BaseResponse;
import com.samsung.allsharecontrol.washer.dataset.DeviceStateResponse;
import com.samsung.allsharecontrol.washer.dataset.UpdateStatusResponse;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;
import com.sec.android.allsharecontrol.common.constant.ERROR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.WasherStandIn;

@RunWith(RobolectricTestRunner.class)
public class WasherControllerTest {
    /** Each callback in order: "onConnected SUCCESS", "update WM_FUN_COURSE=Wool", "state 1 ...". */
    private final List<String> mCalls = new CopyOnWriteArrayList<String>();
    private WasherStandIn mWasher;
    private WasherController mController;

    /**
     * Also checks that every response carries the washer's MAC.
     */
    private class Recorder implements WasherController.IEventListener, WasherController.IResponseListener {
        public void onConnected(ERROR error) {
            mCalls.add("onConnected " + error);
        }

        public void onDisconnected(ERROR error) {
            mCalls.add("onDisconnected " + error);
        }

        public void onAuthenticationNeed(ERROR error) {
            mCalls.add("onAuthenticationNeed " + error);
        }

        public void onSmartControlStatus(boolean isStatus) {
            mCalls.add("onSmartControlStatus " + isStatus);
        }

        public void onResponseReceived(BaseResponse response, ERROR error, String macAddress) {
            assertEquals(mWasher.mac, macAddress);
            // Any response that is not an update is taken to be a device state.
            if (response instanceof UpdateStatusResponse) {
                UpdateStatusResponse update = (UpdateStatusResponse) response;
                mCalls.add("update " + update.getUpdatedAttrName() + "=" + update.getValue());
            } else {
                WasherStatusData s = ((DeviceStateResponse) response).getWasherStatus();
                mCalls.add("state " + response.getStatus() + " " + s.getCourseEnum() + " " + s.getTimeLeft() + " "
                        + s.getOperationEnum() + " " + s.getProgressEnum() + " " + s.getSmartControlEnum());
            }
        }
    }

    private WasherController start(String project) throws Exception {
        mWasher = new WasherStandIn(project);
        mWasher.confirmDelayMs = 50;
        mWasher.minuteMs = 40;
        mWasher.start();
        return controller();
    }

    /**
     * Registers one Recorder for both listeners but does not connect.
     */
    private WasherController controller() {
        mController = new WasherController(RuntimeEnvironment.getApplication(), mWasher.name, mWasher.mac,
                mWasher.project, mWasher.address);
        Recorder recorder = new Recorder();
        mController.setEventListener(recorder);
        mController.setResponseListener(recorder);
        return mController;
    }

    @After
    public void tearDown() {
        mController.disconnect();
        mWasher.stop();
    }

    /** Runs the main looper until a callback starting with prefix comes; takes it and those before it. */
    private String await(String prefix) throws InterruptedException {
        // Five seconds, checked once per pass after the looper is idled.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < mCalls.size(); i++) {
                if (mCalls.get(i).startsWith(prefix)) {
                    String call = mCalls.get(i);
                    // Removing the match and everything before it keeps an older call from
                    // satisfying a later await.
                    mCalls.subList(0, i + 1).clear();
                    return call;
                }
            }
            Thread.sleep(10);
        }
        // fail throws, so the return below it is never reached.
        fail("no " + prefix + " in " + mCalls);
        return null;
    }

    /** Connects, pairing first; the state comes before onConnected. */
    private void connect() throws InterruptedException {
        mController.connect();
        // The trailing space keeps a status such as "state 10" from matching.
        await("state 1 ");
        // await has taken the state response and everything before it, so onConnected must be the
        // first call left.
        assertEquals("onConnected SUCCESS", mCalls.remove(0));
    }

    @Test
    public void aLinkThatEndsIsReportedAsDisconnected() throws Exception {
        start("Grace");
        connect();
        mWasher.stop();
        // The prefix "on" matches any listener callback, so the first one after the link ends must
        // be the disconnection with FAIL.
        assertEquals("onDisconnected FAIL", await("on"));
        assertFalse(mController.isConnected());
    }
}
