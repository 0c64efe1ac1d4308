package com.sec.android.allsharecontrol.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.sec.android.allsharecontrol.tv.TVController.RemoteKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class TVControllerTest {
    /** Each callback as "name arg...", without the controller; marked when off the main looper. */
    private final List<String> mCalls = new CopyOnWriteArrayList<String>();
    private TvStandIn mTv;
    private TVController mController;

    @Before
    public void setUp() throws Exception {
        mTv = new TvStandIn();
        mTv.start();
        mController = new TVController(RuntimeEnvironment.getApplication(), mTv.name, mTv.mac, "TV", mTv.address);
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TVController.IEventListener.class, TVController.IResponseListener.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String call = (Looper.myLooper() == Looper.getMainLooper() ? "" : "OFF MAIN ")
                                + method.getName();
                        for (int i = 1; i < args.length; i++) {
                            Object arg = args[i];
                            if (arg instanceof TVChannel) {
                                arg = ((TVChannel) arg).getChannelNumber() + "/" + ((TVChannel) arg).getChannelName();
                            } else if (arg instanceof TVSource) {
                                arg = ((TVSource) arg).getSourceType();
                            }
                            call += " " + arg;
                        }
                        mCalls.add(call);
                        return null;
                    }
                });
        mController.setEventListener((TVController.IEventListener) listener);
        mController.setResponseListener((TVController.IResponseListener) listener);
    }

    @After
    public void tearDown() {
        mController.disconnect();
        mTv.stop();
    }

    /** Runs the main looper until a callback starting with prefix arrives; takes and returns it. */
    private String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String call : mCalls) {
                if (call.startsWith(prefix)) {
                    mCalls.remove(call);
                    return call;
                }
            }
            Thread.sleep(20);
        }
        fail("no " + prefix + " in " + mCalls);
        return null;
    }

    private void connect() throws InterruptedException {
        mController.connect();
        assertEquals("onConnected SUCCESS", await("on"));
    }

    @Test
    public void connectsWhenTheTvAcceptsAndReportsTheDisconnect() throws Exception {
        mController.connect();
        assertTrue(mCalls.isEmpty());
        assertEquals("onConnected SUCCESS", await("on"));
        assertTrue(mController.isConnected());
        assertNotNull(mTv.awaitReceived("HELLO ", 5000));

        mController.disconnect();
        assertFalse(mController.isConnected());
        assertTrue(mCalls.isEmpty());
        assertEquals("onDisconnected SUCCESS", await("on"));
    }

    @Test
    public void aDeniedPhoneGetsAuthenticationFailed() throws Exception {
        mTv.setDeny(true);
        mController.connect();
        assertEquals("onAuthenticationFailed AUTHENTICATE_FAIL", await("on"));
        assertFalse(mController.isConnected());
    }

    @Test
    public void anAddressWhereNothingListensEndsInFail() throws Exception {
        mTv.stop();
        mController.connect();
        assertEquals("onConnected FAIL", await("on"));
    }

    @Test
    public void aChannelKeyChangesTheChannelTheNextQueryReports() throws Exception {
        connect();
        mController.getCurrentSource();
        assertEquals("onGetCurrentSourceResponseReceived TV SUCCESS", await("onGetCurrentSource"));
        mController.getCurrentMainTVChannel();
        assertEquals("onGetCurrentMainTVChannelResponseReceived 7/News SUCCESS", await("onGetCurrentMain"));

        mController.sendRemoteKey(RemoteKey.KEY_CHUP);
        mController.getCurrentMainTVChannel();
        assertEquals("onChannelChanged SUCCESS", await("onChannelChanged"));
        assertEquals("onGetCurrentMainTVChannelResponseReceived 8/ SUCCESS", await("onGetCurrentMain"));
    }

    @Test
    public void keysTextAndTouchArriveInOrder() throws Exception {
        connect();
        mController.sendKeyboardString("caf\u00e9 news");
        mController.sendKeyboardEnd();
        mController.sendTouchDown();
        mController.sendTouchMove(3, -6);
        mController.sendTouchUp();
        mController.sendContinousRemoteKeyBegin(RemoteKey.KEY_VOLUP);
        mController.sendContinousRemoteKeyEnd();

        assertNotNull(mTv.awaitReceived("KEYEND", 5000));
        assertEquals(Arrays.asList("TEXT caf\u00e9 news", "TEXTEND", "TOUCH DOWN", "MOVE 3 -6", "TOUCH UP",
                "KEYBEGIN KEY_VOLUP", "KEYEND"), mTv.received().subList(1, 8));
    }

    @Test
    public void theTvKeyboardStateAndTextReachTheListener() throws Exception {
        connect();
        mController.requestKeyboardStatus();
        assertEquals("onKeyboardClosed SUCCESS", await("on"));

        mTv.openKeyboard("news");
        assertEquals("onKeyboardOpened SUCCESS", await("on"));
        assertEquals("onStringChanged news SUCCESS", await("on"));

        mController.sendKeyboardEnd();
        assertEquals("onKeyboardClosed SUCCESS", await("on"));
    }

    @Test
    public void theTvClosingAfterPowerOffEndsInPowerOff() throws Exception {
        connect();
        mController.sendRemoteKey(RemoteKey.KEY_POWEROFF);
        assertEquals("onDisconnected POWER_OFF", await("on"));
        assertFalse(mController.isConnected());
    }

    @Test
    public void theTvClosingWithoutPowerOffEndsInSuccess() throws Exception {
        connect();
        mTv.stop();
        assertEquals("onDisconnected SUCCESS", await("on"));
        assertFalse(mController.isConnected());
    }
}
