package com.sec.android.allsharecontrol.da.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.samsung.allsharecontrol.washer.dataset.BaseResponse;
import com.samsung.allsharecontrol.washer.dataset.DeviceStateResponse;
import com.samsung.allsharecontrol.washer.dataset.UpdateStatusResponse;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.CourseEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.OperationEnum;
import com.sec.android.allsharecontrol.common.constant.ERROR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.WasherStandIn;

@RunWith(RobolectricTestRunner.class)
public class WasherControllerTest {
    /** Each callback in order: "onConnected SUCCESS", "update WM_FUN_COURSE=Wool", "state 1 ...". */
    private final List<String> mCalls = new CopyOnWriteArrayList<String>();
    private WasherStandIn mWasher;
    private WasherController mController;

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
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < mCalls.size(); i++) {
                if (mCalls.get(i).startsWith(prefix)) {
                    String call = mCalls.get(i);
                    mCalls.subList(0, i + 1).clear();
                    return call;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + prefix + " in " + mCalls);
        return null;
    }

    /** Connects, pairing first; the state comes before onConnected. */
    private void connect() throws InterruptedException {
        mController.connect();
        await("state 1 ");
        assertEquals("onConnected SUCCESS", mCalls.remove(0));
    }

    @Test
    public void theFirstConnectPairsAndTheNextUsesTheKeptToken() throws Exception {
        start("Grace");
        assertFalse(mController.isAuthenticated());
        assertEquals(ERROR.SUCCESS, mController.connect());
        assertEquals("onAuthenticationNeed SUCCESS", await("on"));
        assertEquals("state 1 Normal 60 Stop NULL On", await("state"));
        assertEquals(Arrays.asList("onConnected SUCCESS"), mCalls);
        assertTrue(mController.isConnected());
        assertTrue(mController.isSmartControlOn());
        assertTrue(mController.isAuthenticated());

        mController.disconnect();
        assertFalse(mController.isConnected());
        mCalls.clear();
        controller().connect();
        assertEquals("state 1 Normal 60 Stop NULL On", await(""));
        assertEquals("onConnected SUCCESS", await(""));
        assertNotNull(mWasher.awaitReceived("Authenticate Token(Value=", 1000));
    }

    @Test
    public void aRefusedPairingEndsInAuthenticateFail() throws Exception {
        start("Grace");
        mWasher.confirmPairing = false;
        mController.connect();
        assertEquals("onAuthenticationNeed SUCCESS", await(""));
        assertEquals("onDisconnected AUTHENTICATE_FAIL", await(""));
        assertFalse(mController.isConnected());
        assertFalse(mController.isAuthenticated());
    }

    @Test
    public void aLinkThatEndsIsReportedAsDisconnected() throws Exception {
        start("Grace");
        connect();
        mWasher.stop();
        assertEquals("onDisconnected FAIL", await("on"));
        assertFalse(mController.isConnected());
    }

    @Test
    public void theDeviceStateIsCompleteWithTheWashersCourseLists() throws Exception {
        start("SAMSUNGWASHER");
        connect();
        mController.requestDeviceState();
        assertEquals("state 1 Normal 60 Stop NULL On", await("state"));
        mController.initCourseList();
        assertEquals(Arrays.asList(CourseEnum.Normal, CourseEnum.HeavyDuty, CourseEnum.Delicates, CourseEnum.QuickWash),
                mController.getBasicCyclesCourseList());
        assertEquals(Arrays.asList(CourseEnum.Wool, CourseEnum.Towels), mController.getSpecialtyCyclesCourseList());
    }

    @Test
    public void aCourseComesBackAsUpdates() throws Exception {
        start("Grace");
        connect();
        mController.sendCourse(CourseEnum.Wool);
        assertEquals("update WM_FUN_COURSE=Wool", await(""));
        assertEquals("update WM_FUN_OTLEFT=40", await(""));
    }

    @Test
    public void aStartedCycleCountsDownToFinishAndAPauseHoldsIt() throws Exception {
        start("Grace");
        connect();
        mController.sendCourse(CourseEnum.QuickWash);
        await("update WM_FUN_OTLEFT=15");
        mController.sendOperation(OperationEnum.Start);
        assertEquals("update WM_FUN_OPERATION=Start", await(""));
        assertEquals("update WM_FUN_PROGRESS=Wash", await(""));
        assertEquals("update WM_FUN_OTLEFT=14", await(""));

        mController.sendOperation(OperationEnum.Pause);
        await("update WM_FUN_OPERATION=Pause");
        Thread.sleep(3 * mWasher.minuteMs);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(), mCalls);

        mController.sendOperation(OperationEnum.Start);
        await("update WM_FUN_PROGRESS=Rinse");
        await("update WM_FUN_PROGRESS=Spin");
        assertEquals("update WM_FUN_PROGRESS=Finish", await("update WM_FUN_PROGRESS"));
        assertEquals("update WM_FUN_OPERATION=Stop", await(""));
        assertEquals("update WM_FUN_OTLEFT=15", await(""));
        assertEquals("update WM_FUN_PROGRESS=NULL", await(""));
    }

    @Test
    public void smartControlTurnedOffIsReported() throws Exception {
        start("Grace");
        connect();
        mWasher.setSmartControl(false);
        assertEquals("update WM_FUN_SMARTCONTROL=Off", await(""));
        assertEquals("onSmartControlStatus false", await(""));
        assertFalse(mController.isSmartControlOn());
    }
}
