package com.sec.android.allsharecontrol.da.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sec.android.allsharecontrol.common.constant.ERROR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.WasherStandIn;

@RunWith(RobolectricTestRunner.class)
public class APModeManagerTest {
    private final List<String> mCalls = new CopyOnWriteArrayList<String>();
    private WasherStandIn mWasher;

    @After
    public void tearDown() {
        APModeManager.GetInstance().cancelConnectAPMode();
        APModeManager.GetInstance().setEventListener(null);
        mWasher.stop();
        System.clearProperty("allsharecontrol.washer.apmode.ip");
    }

    private String await() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (!mCalls.isEmpty()) {
                return mCalls.remove(0);
            }
            Thread.sleep(10);
        }
        fail("no callback");
        return null;
    }

    @Test
    public void theWasherInApModeGetsTheHomeNetwork() throws Exception {
        mWasher = new WasherStandIn("Grace");
        mWasher.setHomeNetwork("Home", "WPA2", "secret12");
        mWasher.start();
        System.setProperty("allsharecontrol.washer.apmode.ip", mWasher.address);
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("SMARTWASHER");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);

        APModeManager manager = APModeManager.GetInstance();
        manager.setEventListener(new APModeManager.IEventListener() {
            public void onAPSetupConnected(ERROR error) {
                mCalls.add("onAPSetupConnected " + error);
            }

            public void onAPModeConnected(ERROR error) {
                mCalls.add("onAPModeConnected " + error);
            }
        });
        assertEquals(ERROR.SUCCESS, manager.connectAPMode(app));
        assertEquals("onAPModeConnected SUCCESS", await());

        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        manager.sendAPSetupInfo(app, home, "secret12");
        assertEquals("onAPSetupConnected SUCCESS", await());
        assertNotNull(mWasher.awaitReceived("APConnectionConfig SSID=Home AuthMode=WPA2 EncryptType=AES Key1=secret12", 1000));
    }
}
