package com.sec.android.allsharecontrol.pc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class PCControllerTest {
    private PcStandIn mPc;
    private PCController mController;
    private final List<Message> mEvents = new ArrayList<Message>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            mEvents.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        mPc = new PcStandIn();
        mPc.start();
        mController = new PCController(RuntimeEnvironment.getApplication(), mPc.name, mPc.mac, "PC", mPc.address);
    }

    @After
    public void tearDown() {
        mController.disconnect();
        mPc.stop();
    }

    @Test
    public void anAllowedConnectReachesTheHandlerAsConnected() throws Exception {
        mController.connect(mHandler);

        Message answer = awaitEvents(PCEventMsg.CONTROLLER_EVENT_CONNECTION, 1).get(0);
        assertEquals(PCEventMsg.CONNECT_RESPONSE, answer.arg1);
        assertEquals(PCEventMsg.PCCONTROL_CONNECTED, answer.arg2);
        assertEquals(mPc.address, ((List<?>) answer.obj).get(1));
        assertNotNull(mPc.awaitReceived("CONNECT robolectric", 5000));
    }

    @Test
    public void aDeniedConnectReachesTheHandlerAsDenied() throws Exception {
        mPc.allowConnect = false;
        mController.connect(mHandler);

        Message answer = awaitEvents(PCEventMsg.CONTROLLER_EVENT_CONNECTION, 1).get(0);
        assertEquals(PCEventMsg.PCCONTROL_DENIED, answer.arg2);
    }

    @Test
    public void mouseMovesAndWheelStepsReachThePc() throws Exception {
        mController.connect(mHandler);
        mController.sendMouseMove(PCController.MouseButton.LBUTTON, 5, -3);
        mController.sendMouseWheel(PCController.MouseWheelAction.DOWN, 7);

        assertNotNull(mPc.awaitReceived("MOUSE MOVE -5 3", 5000));
        assertNotNull(mPc.awaitReceived("MOUSE WHEEL -7", 5000));
    }

    @Test
    public void keysReachThePcAsCharactersOrKeyCodesWithTheToggledModifier() throws Exception {
        mController.connect(mHandler);
        mController.sendKeyboardString("a");
        assertNotNull(mPc.awaitReceived("KEY CHAR a", 5000));
        mController.sendKeyboardKey(PCController.KeyboardKey.KEYBOARD_TAB);
        assertNotNull(mPc.awaitReceived("KEY CODE 9 0", 5000));

        mController.sendKeyboardKey(PCController.KeyboardKey.KEYBOARD_CTRL);
        mController.sendKeyboardString("C");
        assertNotNull(mPc.awaitReceived("KEY CODE 67 1 CTRL", 5000));
    }

    @Test
    public void anAppCommandReachesThePcAsItsCommandAndSubCommand() throws Exception {
        mController.connect(mHandler);
        mController.sendAppControlCommand(PCController.AppActionCommand.POWERPOINT_NEXTSLIDE);

        assertNotNull(mPc.awaitReceived("APP 0x10 0x05", 5000));
    }

    @Test
    public void quickLaunchRepliesYieldTheShortcutsWhichRunOnThePc() throws Exception {
        mController.connect(mHandler);
        mController.sendRequestQuickLaunchInfo();

        List<Message> replies = awaitEvents(PCEventMsg.CONTROLLER_EVENT_APPLICATION, 2);
        List<String> paths = new ArrayList<String>(mPc.shortcuts.keySet());
        for (int i = 0; i < 2; i++) {
            AppIconInfo info = (AppIconInfo) ((List<?>) replies.get(i).obj).get(0);
            assertEquals(PCEventMsg.RESPONSE_INFO, replies.get(i).arg1);
            assertEquals(paths.get(i), new String(info.getAppPath(), StandardCharsets.UTF_8));
            assertArrayEquals(mPc.shortcuts.get(paths.get(i)), info.getIcon());
        }

        mController.runQuickLaunchApp((AppIconInfo) ((List<?>) replies.get(1).obj).get(0));
        assertNotNull(mPc.awaitReceived("RUN " + paths.get(1), 5000));
    }

    /** Runs the main looper until count events of this what have arrived. */
    private List<Message> awaitEvents(int what, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            List<Message> found = new ArrayList<Message>();
            for (Message msg : mEvents) {
                if (msg.what == what) {
                    found.add(msg);
                }
            }
            if (found.size() >= count) {
                return found;
            }
            Thread.sleep(20);
        }
        fail("no event " + what);
        return null;
    }
}
