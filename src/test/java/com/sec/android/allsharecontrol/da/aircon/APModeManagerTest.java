package com.sec.android.allsharecontrol.da.aircon;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sec.android.allsharecontrol.common.constant.ERROR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AirconStandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APModeManagerTest {
    private final AirconStandIn unit = new AirconStandIn("127.0.0.4", "New AC", "00:16:6C:00:00:04", "MICHELANGELO", true);
    private final List<String> events = new ArrayList<String>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final APModeManager manager = APModeManager.GetInstance();
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        unit.setHomeNetwork("Home", "WPA2", "secret123");
        unit.start();
        // The phone has joined the unit's own network, whose gateway is the unit.
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("DIRECT-SAMSUNGAIRCON-04", "[ESS]")));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("DIRECT-SAMSUNGAIRCON-04");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | 4 << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        manager.setEventListener(new APModeManager.IEventListener() {
            @Override
            public void onAPSetupConnected(ERROR error) {
                events.add("setup " + error);
            }

            @Override
            public void onAPModeConnected(ERROR error) {
                events.add("AP mode " + error);
            }
        });
    }

    @After
    public void tearDown() {
        manager.setEventListener(null);
        manager.cancelConnectAPMode();
        unit.stop();
    }

    @Test
    public void setupSucceedsForAValidNetwork() throws Exception {
        manager.connectAPMode(context);
        await("AP mode SUCCESS");
        manager.sendAPSetupInfo(context, scanResult("Home", "[WPA2-PSK-CCMP][ESS]"), "secret123");
        await("setup SUCCESS");
        assertNotNull(unit.awaitReceived("APConnectionConfig SSID=Home AuthMode=WPA2 EncryptType=AES Key1=secret123", 0));
    }

    @Test
    public void setupFailsWhenTheUnitRefusesTheSettings() throws Exception {
        manager.connectAPMode(context);
        await("AP mode SUCCESS");
        manager.sendAPSetupInfo(context, scanResult("Home", "[WPA2-PSK-CCMP][ESS]"), "wrong-password");
        await("setup FAIL");
    }

    @Test
    public void noUnitInAPModeAroundIsReported() throws Exception {
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("Home", "[WPA2-PSK-CCMP][ESS]")));
        manager.connectAPMode(context);
        await("AP mode ITEM_NOT_EXIST");
        assertTrue(unit.received().isEmpty());
    }

    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    private void await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            assertTrue("no \"" + event + "\" in " + events, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
