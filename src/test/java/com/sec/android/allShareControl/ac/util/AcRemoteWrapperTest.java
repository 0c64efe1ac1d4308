package com.sec.android.allShareControl.ac.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.samsung.allsharecontrol.fac.dataset.DaySelection;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AirconStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AcRemoteWrapperTest {
    private static final String[] ACTIONS = { "AIRCON_INTENT_AUTHENTICATION_NO_0509",
            "AIRCON_INTENT_AUTHENTICATION_OK_0509", "AIRCON_INTENT_ON_AUTHENTICATION_NEED_0509",
            "AIRCON_INTENT_CONNECTED_SUCCESS_0509", "AIRCON_INTENT_CONNECTED_FAIL_0510",
            "AIRCON_INTENT_DISCONNECTED_0509", "AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430",
            "AIRCON_SHARED_PREFERENCE_PROTOTYPE_OPERATION_MODE_0524",
            "AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_ON_0503",
            "AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_OFF_0503", "AIRCON_INTENT_FILTER_TIMER_OFF_0524" };
    private static final String[] DAYS = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY",
            "SATURDAY" };

    private final AirconStandIn unit =
            new AirconStandIn("127.0.0.4", "Living room", "00:16:6C:00:00:04", "MICHELANGELO", true);
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = context.getSharedPreferences("AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", 0);
    /** Each broadcast as the screens see it: its name, and for status and timers what they read then. */
    private final List<String> seen = new ArrayList<String>();
    private AirconController controller;

    @Before
    public void setUp() throws Exception {
        unit.confirmDelayMs = 300;
        unit.start();
        controller = new AirconController(context, unit.name, unit.mac, unit.project, unit.address);
        GlobalVariables.setCurrentDevice(controller);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                seen.add(read(intent.getAction()
                        .replaceAll("^AIRCON_(INTENT_FILTER_|INTENT_|SHARED_PREFERENCE_PROTOTYPE_)|_\\d{4}$", "")));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        controller.disconnect();
        unit.stop();
        GlobalVariables.setCurrentDevice(null);
    }

    @Test
    public void eachBroadcastFindsWhatItAnnouncesAlreadyInThePreferences() throws Exception {
        AcRemoteWrapper wrapper = new AcRemoteWrapper(context);
        wrapper.initialize();
        await("AUTHENTICATION_NO");
        wrapper.setOnListenerAndConnect();
        await("TIMER_OFF");
        assertEquals(Arrays.asList("AUTHENTICATION_NO", "ON_AUTHENTICATION_NEED", "CONNECTED_SUCCESS",
                "STATUS Off Cool 24 27 Auto Center", "OPERATION_MODE", "TIMER_OFF"), seen);

        // The same mode again: no OPERATION_MODE.
        seen.clear();
        controller.sendPower(AirconStatusData.OnOffEnum.On);
        controller.sendTempSet(20);
        controller.sendCommand();
        await("TIMER_OFF");
        assertEquals(Arrays.asList("STATUS On Cool 20 27 Auto Center", "TIMER_OFF"), seen);

        // Only the on timer set (Monday and Friday, 7:30 pm): the off row is cleared, the on row shown.
        seen.clear();
        DaySelection days = new DaySelection();
        days.setDay(32);
        days.setDay(2);
        controller.sendSetOnScheduleRequest("EVERYWEEK", "pm", 7, 30, days);
        await("RESERVATION_ON EveryWeek 19:30 -M---F-");
        assertEquals("TIMER_OFF", seen.get(seen.size() - 2));

        seen.clear();
        wrapper.resetOnSchedule();
        await("STATUS On Cool 20 27 Auto Center");
        await("TIMER_OFF");
        assertEquals(Arrays.asList("STATUS On Cool 20 27 Auto Center", "TIMER_OFF"), seen);
    }

    private String read(String action) {
        if (action.equals("STATUS")) {
            return action + " " + pref.getString("AIRCON_POWER_0502", null) + " "
                    + pref.getString("AIRCON_OPER_MODE_0502", null) + " " + pref.getInt("AIRCON_TEMP_SET_0502", 0) + " "
                    + pref.getInt("AIRCON_TEMP_NOW_0502", 0) + " " + pref.getString("AIRCON_WIND_LEVEL_0502", null) + " "
                    + pref.getString("AIRCON_WIND_DIRECTION_0502", null);
        }
        if (action.equals("RESERVATION_ON")) {
            StringBuilder days = new StringBuilder();
            for (String day : DAYS) {
                days.append(pref.getBoolean("AIRCON_DAY_SELECTION_" + day + "_ON_0504", false) ? day.charAt(0) : '-');
            }
            return action + " " + pref.getString("AIRCON_DAY_SELECTION_TYPE_ON_0508", null) + " "
                    + pref.getInt("AIRCON_ON_HOUR_0503", 0) + ":" + pref.getInt("AIRCON_ON_MINUTE_0503", 0) + " " + days;
        }
        return action;
    }

    private void await(String broadcast) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!seen.contains(broadcast)) {
            assertTrue("no \"" + broadcast + "\" in " + seen, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
