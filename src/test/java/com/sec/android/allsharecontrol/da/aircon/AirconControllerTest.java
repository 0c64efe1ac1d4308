/*
 * Connects AirconController instances to two units on loopback addresses, one per project, and
 * records every listener callback as a string in events. await idles the main looper until a given
 * string appears and fails after ten seconds, listing what did arrive. The tests cover a stored
 * token the unit no longer accepts, keeping a freshly paired token out of the log, and an empty
 * pushed payload. Every controller made by connect is kept in controllers so tearDown disconnects
 * it before the units stop.
 */
package com.sec.android.allsharecontrol.da.aircon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.allsharecontrol.fac.dataset.ScheduleInfo;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData;
import com.sec.android.allsharecontrol.common.constant.ERROR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.AirconStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AirconControllerTest {
    /**
     * MICHELANGELO is built with a heater and JUNGFRAU without one.
     */
    private final AirconStandIn michelangelo =
            new AirconStandIn("127.0.0.4", "Living room", "00:16:6C:00:00:04", "MICHELANGELO", true);
    private final AirconStandIn jungfrau =
            new AirconStandIn("127.0.0.5", "Bedroom", "00:16:6C:00:00:05", "JUNGFRAU", false);
    private final List<String> events = new ArrayList<String>();
    private final List<AirconController> controllers = new ArrayList<AirconController>();

    @Before
    public void setUp() throws Exception {
        michelangelo.confirmDelayMs = 300;
        jungfrau.confirmDelayMs = 300;
        michelangelo.start();
        jungfrau.start();
    }

    @After
    public void tearDown() {
        for (AirconController controller : controllers) {
            controller.disconnect();
        }
        michelangelo.stop();
        jungfrau.stop();
    }

    @Test
    public void aTokenTheUnitForgotLeadsToANewPairingWhichTheUserMayRefuse() throws Exception {
        // A token is stored under the unit's MAC before connecting, so the controller starts out
        // holding one; commit writes it at once.
        RuntimeEnvironment.getApplication().getSharedPreferences(AirconController.TOKEN_PREFERENCES, 0).edit()
                .putString(jungfrau.mac, "0123").commit();
        // With the new pairing refused, the connect must end in failure instead of a second
        // pairing prompt.
        jungfrau.confirmPairing = false;
        AirconController controller = connect(jungfrau);
        await("connect failed AUTHENTICATE_FAIL");
        // The token is found unusable first, and the new pairing request comes before the failure.
        assertEquals("authentication need", events.get(0));
        assertFalse(controller.isAuthenticated());
        assertFalse(controller.isConnected());
    }

    @Test
    public void theTokenOfANewPairingStaysOutOfTheLog() throws Exception {
        connect(michelangelo);
        await("connected");
        // Read under the unit's MAC once connected; a non-null value shows that pairing stored a
        // token.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(AirconController.TOKEN_PREFERENCES, 0)
                .getString(michelangelo.mac, null);
        assertTrue(token != null);
        // Every captured log message is searched for the token, and a match fails with that
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void anEmptyPayloadIsAnsweredByNoBroadcast() throws Exception {
        AirconController controller = connect(michelangelo);
        await("connected");
        final List<String> broadcasts = new ArrayList<String>();
        // Both fac actions are caught, so any broadcast caused by the empty payload would be
        // counted too.
        IntentFilter filter = new IntentFilter("com.samsung.asc.fac.RECEIVE_RESPONSE");
        filter.addAction("com.samsung.asc.fac.RECEIVE_UPDATE");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        // Connection events are cleared so the only event expected is the schedule answer.
        events.clear();
        michelangelo.push("");
        controller.sendGetScheduleRequest();
        // The unit has no schedules, so its GetSchedule answer has no Schedule elements and both
        // schedules come back null.
        await("schedule null, null");
        assertEquals(1, broadcasts.size());
        assertEquals(1, events.size());
    }

    /**
     * Builds the controller from the unit's name, MAC, project and address and starts the connect;
     * it returns at once, so callers must await an event.
     */
    private AirconController connect(AirconStandIn unit) {
        AirconController controller = new AirconController(RuntimeEnvironment.getApplication(), unit.name, unit.mac,
                unit.project, unit.address);
        controller.setEventListener(new AirconController.IEventListener() {
            @Override
            public void onAuthenticationNeed() {
                events.add("authentication need");
            }

            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectFailed(ERROR error) {
                events.add("connect failed " + error);
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onStatusReceived(AirconStatusData status) {
                events.add("status " + status.getPower() + " " + status.getOperationMode() + " " + status.getTempSet()
                        + " " + status.getWindLevel());
            }

            @Override
            public void onScheduleReceived(ScheduleInfo onSchedule, ScheduleInfo offSchedule) {
                events.add("schedule " + describe(onSchedule) + ", " + describe(offSchedule));
            }
        });
        controllers.add(controller);
        controller.connect();
        return controller;
    }

    /**
     * A null schedule prints as "null"; otherwise type, hour:minute and the selected days.
     */
    private static String describe(ScheduleInfo schedule) {
        return schedule == null ? "null" : schedule.getType() + " " + schedule.getHour() + ":" + schedule.getMinute()
                + " " + schedule.getDaySelection().getDay();
    }

    /**
     * Matches whole event strings only, never prefixes.
     */
    private void await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            // The deadline is checked before each idle, so the failure lists every event seen up
            // to then.
            assertTrue("no \"" + event + "\" in " + events, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
