/*
 * Connects a TVController to a TV started on loopback, with one dynamic proxy standing for both
 * listener interfaces: each callback becomes its method name followed by every argument after the
 * first, prefixed OFF MAIN when it runs off the main looper's thread. await idles the main looper
 * and takes the first call with a given prefix. The single test stops the TV before connecting, so
 * nothing answers at its address.
 */
package com.sec.android.allsharecontrol.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Looper;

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
        // The project is given as "TV" directly.
        mController = new TVController(RuntimeEnvironment.getApplication(), mTv.name, mTv.mac, "TV", mTv.address);
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TVController.IEventListener.class, TVController.IResponseListener.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A callback off the main thread gets the OFF MAIN prefix, so an await on
                        // "on" can never match it and times out, surfacing the wrong thread.
                        String call = (Looper.myLooper() == Looper.getMainLooper() ? "" : "OFF MAIN ")
                                + method.getName();
                        // Starting at 1 leaves out the first argument, so the strings hold only
                        // the callback's own values.
                        for (int i = 1; i < args.length; i++) {
                            call += " " + args[i];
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
            // The list's iterator works on a snapshot, so removing the match inside the loop is
            // allowed; unlike the washer test, only the match is taken.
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

    @Test
    public void anAddressWhereNothingListensEndsInFail() throws Exception {
        // Stopping the TV first leaves nothing listening, so connect must fail on its own.
        mTv.stop();
        mController.connect();
        // The first callback of any kind must be the failed connect.
        assertEquals("onConnected FAIL", await("on"));
    }
}
