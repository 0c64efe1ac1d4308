/*
 * Drives the air-conditioner screens end to end under Robolectric. Each test starts an
 * AirconStandIn unit on the shared host and opens it from the device list. It then clicks views
 * and waits for either the request lines the unit received or the text, visibility and enabled
 * state the screen shows in reply. The fields unit, ac and device are set by open, and every
 * helper reads them, so open or connect must run first in any test that uses them. Replies arrive
 * asynchronously, so every check polls a Host.Condition through waitFor. tap also waits for the
 * screen's pop permit before each click.
 */
package com.sec.android.allShareControl.ac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.allShareControl.BrowserTestBase;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AirconStandIn;
import standin.Host;

/** The air-conditioner screen, opened from the device list against the stand-in units. */
public class AcActivityTest extends BrowserTestBase {
    /**
     * Set by open. Its received lines are what waitForSent and count search, and clearReceived
     * before a click limits them to that click.
     */
    private AirconStandIn unit;
    /**
     * The screen under test. It is reassigned whenever a test reopens the unit from the list,
     * because the earlier screen was finished.
     */
    private AcActivity ac;
    /**
     * Read from GlobalVariables after open, or built directly in the connection-screen test. It is
     * kept in a field so the teardown can disconnect it.
     */
    private AirconController device;

    @Before
    public void usersConfirmQuickly() {
        // Both units confirm pairing after 300 ms, so connect finishes quickly. A test that needs
        // to watch the countdown raises the delay before calling open.
        host.michelangelo.confirmDelayMs = 300;
        host.jungfrau.confirmDelayMs = 300;
    }

    /** A link the test left open would report its end into the next test. */
    @After
    public void letTheUnitGo() {
        // Stays null when a test never opened a unit through open or built a controller, as in the
        // no-unit test.
        if (device != null) {
            device.disconnect();
        }
    }

    @Test
    public void pairsOnceThenConnectsWithTheKeptToken() throws Exception {
        // At 3000 ms the countdown dialog is still up when it first ticks to 19. At the default
        // 300 ms the unit would confirm before any tick.
        host.michelangelo.confirmDelayMs = 3000;
        open(host.michelangelo);
        Dialog pairing = waitForDialog(R.id.text, ac.getString(R.string.ac_power_off_desc));
        assertEquals(ac.getString(R.string.ac_authentication), text(pairing, R.id.title));
        pairing.findViewById(R.id.positiveBtn).performClick();
        waitForSent("GetToken");
        // The user has 20 s to confirm on the unit; the countdown ticks each second.
        waitForDialog(R.id.text, String.format(ac.getString(R.string.ac_IsAuth_Dialog_messages), 19));
        // Once paired, the screen fills with the unit's state: wished 24, current 27.
        waitForText(R.id.ac_wish_thermo, "24");
        assertEquals("27", text(R.id.ac_cur_thermo));
        assertEquals(unit.name, text(R.id.ac_titlebar_title));

        // Home leaves for the list; tapped again, the unit is reached with the kept token at once.
        view(R.id.ac_titlebar_btn).performClick();
        assertLeft();
        // Cleared so the checks below see only what the second connection sent.
        unit.clearReceived();
        ac = (AcActivity) openDevice(unit.name);
        waitForConnected();
        waitForSent("AuthToken Token(");
        // Zero GetToken lines shows that the kept token replaced pairing entirely, rather than
        // being sent alongside it.
        assertEquals(0, count("GetToken"));
    }

    @Test
    public void aRefusedPairingFailsAndReturnsToTheList() throws Exception {
        // The unit refuses, so the authentication-failure dialog follows the pairing prompt.
        host.michelangelo.confirmPairing = false;
        open(host.michelangelo);
        waitForDialog(R.id.text, ac.getString(R.string.ac_power_off_desc)).findViewById(R.id.positiveBtn).performClick();
        Dialog failed = waitForDialog(R.id.text, ac.getString(R.string.ac_auth_fail_desc));
        assertEquals(ac.getString(R.string.ac_auth_fail_title), text(failed, R.id.title));
        failed.findViewById(R.id.positiveBtn).performClick();
        assertLeft();
    }

    @Test
    public void michelangeloPowerModesAndWindLevel() throws Exception {
        connect(host.michelangelo);
        // The mode buttons stay disabled while the unit is off.
        assertFalse(view(R.id.ac_btn_mid01).isEnabled());
        powerOn();
        assertTrue(view(R.id.ac_btn_power).isSelected() && view(R.id.ac_btn_mid04).isEnabled());
        // Power on lands in Cool, shown as btn01 selected.
        assertTrue(view(R.id.ac_btn_mid01).isSelected());
        assertEquals(ac.getString(R.string.ac_cool), text(R.id.ac_idc_cool));

        // btn03 with Cool is the clean modifier: CoolClean, both selected, the fan shown.
        tap(R.id.ac_btn_mid03, "OpMode=CoolClean");
        waitForShown(R.id.ac_idc_fresh);
        assertTrue(view(R.id.ac_btn_mid01).isSelected() && view(R.id.ac_btn_mid03).isSelected());

        // Wind level steps Auto, Mid (shown as Low), High, Turbo, and stops there.
        assertFalse(view(R.id.ac_btn_wind_down).isEnabled());
        tap(R.id.ac_btn_wind_up, "WindLevel=Mid");
        waitForText(R.id.ac_idc_turbo, ac.getString(R.string.ac_low));
        tap(R.id.ac_btn_wind_up, "WindLevel=High");
        tap(R.id.ac_btn_wind_up, "WindLevel=Turbo");
        waitForText(R.id.ac_idc_turbo, ac.getString(R.string.ac_turbo));
        assertFalse(view(R.id.ac_btn_wind_up).isEnabled());

        // Power off blanks the LCD and disables both the mode and the temperature controls.
        tap(R.id.ac_btn_power, "Power=Off");
        waitForShown(R.id.ac_lcd_screen_off);
        assertEquals(View.GONE, view(R.id.ac_lcd_contents).getVisibility());
        assertFalse(view(R.id.ac_btn_mid01).isEnabled() || view(R.id.ac_btn_thermo_up).isEnabled());
    }

    @Test
    public void michelangeloTemperatureStaysWithin18And30() throws Exception {
        connect(host.michelangelo);
        powerOn();
        // Starting from the reported 24, each press moves one degree. The first press sends 23,
        // and at 18 the down button disables itself.
        for (int t = 23; t >= 18; t--) {
            tap(R.id.ac_btn_thermo_down, "TempSet=" + t);
            waitForText(R.id.ac_wish_thermo, "" + t);
        }
        assertFalse(view(R.id.ac_btn_thermo_down).isEnabled());
        // Back up from 18, twelve presses send 19 through 30.
        for (int t = 19; t <= 30; t++) {
            tap(R.id.ac_btn_thermo_up, "TempSet=" + t);
            waitForText(R.id.ac_wish_thermo, "" + t);
        }
        assertFalse(view(R.id.ac_btn_thermo_up).isEnabled());
    }

    @Test
    public void jungfrauHasNoHeatNorWindControlsAndGoesDownTo16() throws Exception {
        connect(host.jungfrau);
        powerOn();
        // btn04 stays disabled on jungfrau even while powered.
        assertFalse(view(R.id.ac_btn_mid04).isEnabled());
        assertFalse(view(R.id.ac_btn_wind_up).isEnabled() || view(R.id.ac_btn_wind_direction).isEnabled());

        // Radio buttons: Dry, then btn03 alone is Wind; neither has a temperature.
        tap(R.id.ac_btn_mid02, "OpMode=Dry");
        waitForText(R.id.ac_idc_cool, ac.getString(R.string.ac_dry));
        // Dry carries no set temperature, so temperature down is disabled.
        assertFalse(view(R.id.ac_btn_thermo_down).isEnabled());
        // On jungfrau, btn03 is a mode of its own rather than a modifier, so selecting it clears
        // Dry.
        tap(R.id.ac_btn_mid03, "OpMode=Wind");
        waitForText(R.id.ac_idc_cool, ac.getString(R.string.ac_wind));
        assertTrue(view(R.id.ac_btn_mid03).isSelected() && !view(R.id.ac_btn_mid02).isSelected());

        // Back in Cool the temperature is adjustable again. Here it reaches 16, two below
        // michelangelo's floor of 18.
        tap(R.id.ac_btn_mid01, "OpMode=Cool");
        for (int t = 23; t >= 16; t--) {
            tap(R.id.ac_btn_thermo_down, "TempSet=" + t);
            waitForText(R.id.ac_wish_thermo, "" + t);
        }
        assertFalse(view(R.id.ac_btn_thermo_down).isEnabled());
    }

    @Test
    public void windDirectionOffersFiveInCoolAndTwoInAuto() throws Exception {
        connect(host.michelangelo);
        powerOn();
        // Opens the direction dialog. A choice is sent only when its positive button is pressed.
        view(R.id.ac_btn_wind_direction).performClick();
        Dialog directions = shownDialog();
        ListView list = (ListView) directions.findViewById(R.id.ac_pop_wind_direction_list);
        assertEquals(5, list.getCount());
        // Running the looper before and after the item click lays out the rows, so getChildAt(1)
        // shows the redrawn radio image.
        ShadowLooper.idleMainLooper();
        // Position 1 is the second entry, which the request below names Wide.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ImageView picked = (ImageView) list.getChildAt(1).findViewById(R.id.ac_option_check);
        assertEquals(R.drawable.ac_btn_radio_on, shadowOf(picked.getDrawable()).getCreatedFromResId());
        unit.clearReceived();
        directions.findViewById(R.id.positiveBtn).performClick();
        waitForSent("WindDirection=Wide");

        // The same dialog in Auto offers two entries instead of five.
        tap(R.id.ac_btn_mid00, "OpMode=Auto");
        waitForText(R.id.ac_idc_cool, ac.getString(R.string.ac_auto));
        view(R.id.ac_btn_wind_direction).performClick();
        list = (ListView) shownDialog().findViewById(R.id.ac_pop_wind_direction_list);
        assertEquals(2, list.getCount());
    }

    @Test
    public void timersAreSetShownAndReset() throws Exception {
        connect(host.michelangelo);
        // The right tab shows the timer list. Row 0 is a header; rows 1 and 2 send the On and Off
        // schedules.
        view(R.id.ac_tab_right).performClick();
        ListView rows = (ListView) view(R.id.ac_reserv_list);
        // The header row opens nothing, and leaves the timer rows usable.
        rows.performItemClick(null, 0, 0);

        rows.performItemClick(null, 1, 1);
        Dialog on = shownDialog();
        unit.clearReceived();
        // Confirming with no time typed only shows a toast and keeps the dialog open. The count of
        // 1 below shows that this refused confirm sent nothing.
        on.findViewById(R.id.positiveBtn).performClick();
        assertEquals(ac.getString(R.string.ac_please), ShadowToast.getTextOfLatestToast());
        assertTrue(on.isShowing());
        ((EditText) on.findViewById(R.id.ac_pop_time_setting_time)).setText("12");
        ((EditText) on.findViewById(R.id.ac_pop_time_setting_min)).setText("05");
        // The arrow switches AM to PM, so the row shows 12:05 PM. The request carries Minute=5,
        // without the typed leading zero.
        on.findViewById(R.id.ac_pop_time_setting_ampm_arr_up).performClick();
        on.findViewById(R.id.ac_pop_time_setting_btn_mon).performClick();
        on.findViewById(R.id.ac_pop_time_setting_btn_fri).performClick();
        on.findViewById(R.id.positiveBtn).performClick();
        // Repeat is Once because the repeat checker was left off. The two picked days combine into
        // a single Day value.
        waitForSent("SetSchedule Schedule(ID=On Repeat=Once Hour=12 Minute=5 Day=34)");
        assertEquals(1, count("SetSchedule"));
        // The timer indicator appears once any schedule is set.
        waitForShown(R.id.ac_timer);
        assertTimer(rows, 1, "12:05 PM", ac.getString(R.string.ac_one_time_event) + " Monday, Friday");

        // Each schedule change holds back taps until its reply, so wait before opening the next
        // row.
        waitForPermit();
        rows.performItemClick(null, 2, 2);
        Dialog off = shownDialog();
        // No time is typed here, so the Off timer keeps the dialog's initial 1:00 AM. The checker
        // turns Repeat to EveryWeek.
        off.findViewById(R.id.ac_pop_time_setting_repeat_checker).performClick();
        off.findViewById(R.id.ac_pop_time_setting_btn_sun).performClick();
        off.findViewById(R.id.positiveBtn).performClick();
        waitForSent("SetSchedule Schedule(ID=Off Repeat=EveryWeek Hour=1 Minute=0 Day=64)");
        assertTimer(rows, 2, "01:00 AM", ac.getString(R.string.ac_repeat_weekly) + " Sunday");

        waitForPermit();
        rows.performItemClick(null, 1, 1);
        unit.clearReceived();
        // The init button deletes the On schedule. The Off row and the timer indicator remain,
        // because one timer is still set.
        shownDialog().findViewById(R.id.ac_pop_time_setting_btn_init).performClick();
        waitForSent("DeleteSchedule Schedule(ID=On)");
        assertTimer(rows, 1, "", "");
        assertTimer(rows, 2, "01:00 AM", ac.getString(R.string.ac_repeat_weekly) + " Sunday");
        assertEquals(View.VISIBLE, view(R.id.ac_timer).getVisibility());
    }

    @Test
    public void backOrLostWifiLetTheUnitGoAndReturnToTheList() throws Exception {
        connect(host.michelangelo);
        // Back alone finishes the screen and disconnects the controller.
        ac.onBackPressed();
        assertLeft();
        assertFalse(device.isConnected());

        ac = (AcActivity) openDevice(unit.name);
        waitForConnected();
        // Dropping Wi-Fi, with the looper run to deliver the change, has the same effect as back.
        Host.setWifiConnected(false);
        ShadowLooper.idleMainLooper();
        assertLeft();
        assertFalse(device.isConnected());
    }

    /** Restored with no unit chosen (the app's process was restarted), each AC screen only leads back to the list. */
    @Test
    public void withoutAUnitTheScreensLeadBackToTheList() throws Exception {
        // With no current device, setup of either screen shows only the connect-failure dialog.
        GlobalVariables.setCurrentDevice(null);
        ActivityController<AcActivity> screen = Robolectric.buildActivity(AcActivity.class).setup();
        ac = screen.get();
        // The dialog is shown during setup, so it is the first shown dialog.
        Dialog failed = ShadowDialog.getShownDialogs().get(0);
        assertEquals(ac.getString(R.string.ac_connect_fail_desc), text(failed, R.id.text));
        failed.findViewById(R.id.positiveBtn).performClick();
        assertLeft();
        screen.pause().stop().destroy();

        // Resetting the shadow lets shownDialog find the connection screen's dialog rather than
        // the one from AcActivity.
        ShadowDialog.reset();
        ActivityController<Ac_Connection_Activity> connection = Robolectric.buildActivity(Ac_Connection_Activity.class).setup();
        failed = shownDialog();
        assertEquals(ac.getString(R.string.ac_connect_fail_desc), text(failed, R.id.text));
        failed.findViewById(R.id.positiveBtn).performClick();
        // This screen is checked by the list activity it starts, not by finishing.
        assertEquals(DeviceBrowserActivity.class.getName(),
                shadowOf(connection.get()).getNextStartedActivity().getComponent().getClassName());
        connection.pause().stop().destroy();
    }

    /**
     * The connection screen (given the unit as discovery makes it): a refused pairing fails to the
     * list; back from there, it only waits to be left.
     */
    @Test
    public void theConnectionScreenCanBeReturnedToAfterAFailure() throws Exception {
        unit = host.michelangelo;
        unit.confirmPairing = false;
        host.startDevices(unit);
        startBrowser();
        // Built from the unit's name, mac, project and address, bypassing the list, as the class
        // comment describes.
        device = new AirconController(RuntimeEnvironment.getApplication(), unit.name, unit.mac, unit.project, unit.address);
        GlobalVariables.setCurrentDevice(device);
        ActivityController<Ac_Connection_Activity> screen = Robolectric.buildActivity(Ac_Connection_Activity.class).setup();
        Ac_Connection_Activity connection = screen.get();
        waitForDialog(R.id.text, connection.getString(R.string.ac_power_off_desc)).findViewById(R.id.positiveBtn).performClick();
        waitForDialog(R.id.text, connection.getString(R.string.ac_auth_fail_desc)).findViewById(R.id.positiveBtn).performClick();
        assertEquals(DeviceBrowserActivity.class.getName(),
                shadowOf(connection).getNextStartedActivity().getComponent().getClassName());

        // Cycles the screen back to resumed after the failure. After that, back should only finish
        // it.
        screen.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        connection.onBackPressed();
        assertTrue(connection.isFinishing());
        screen.pause().stop().destroy();
    }

    /** Starts the unit and opens it from the list. */
    private void open(AirconStandIn standIn) throws Exception {
        unit = standIn;
        host.startDevices(unit);
        startBrowser();
        ac = (AcActivity) openDevice(unit.name);
        // Opening from the list put the controller into GlobalVariables.
        device = (AirconController) GlobalVariables.getCurrentDevice();
    }

    /** Opens the unit, pairs, and waits for its state on the screen. */
    private void connect(AirconStandIn standIn) throws Exception {
        open(standIn);
        waitForDialog(R.id.text, ac.getString(R.string.ac_power_off_desc)).findViewById(R.id.positiveBtn).performClick();
        // Both units report 24 as the wished temperature, so its appearance means the state
        // arrived.
        waitForText(R.id.ac_wish_thermo, "24");
    }

    private void waitForConnected() throws InterruptedException {
        waitFor("connected", new Host.Condition() {
            @Override
            public boolean holds() {
                // Polls the controller's own connection flag rather than anything on screen.
                return device.isConnected();
            }
        });
    }

    private void powerOn() throws InterruptedException {
        // The LCD contents stay hidden while the unit is off, so their appearance marks power on.
        tap(R.id.ac_btn_power, "Power=On");
        waitForShown(R.id.ac_lcd_contents);
    }

    /** The screen went back to the device list and let the unit go. */
    private void assertLeft() {
        // Both checks are needed: the screen finishing and the next activity being the device
        // list.
        assertTrue(ac.isFinishing());
        assertEquals(DeviceBrowserActivity.class.getName(),
                shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        // Closes the finished screen so the test can reopen the unit from the list.
        closeFinished();
    }

    /** Waits until the unit got a request with that text in it. */
    private void waitForSent(final String part) throws InterruptedException {
        waitFor(part, new Host.Condition() {
            @Override
            public boolean holds() {
                // Reads the whole received list on each poll. Only clearReceived keeps lines from
                // earlier requests from matching.
                for (String line : unit.received()) {
                    if (line.contains(part)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits until the screen takes taps again, taps the control and waits for the request. */
    private void tap(int id, String sent) throws InterruptedException {
        waitForPermit();
        // Fails at once on a disabled control instead of waiting for it to become enabled.
        assertTrue("enabled", view(id).isEnabled());
        // Cleared before the click so a matching line from an earlier tap cannot satisfy
        // waitForSent.
        unit.clearReceived();
        view(id).performClick();
        waitForSent(sent);
    }

    private void waitForPermit() throws InterruptedException {
        // The pop permit lives on the application object, cast to AcGlobalData.
        final AcGlobalData global = (AcGlobalData) ac.getApplicationContext();
        waitFor("taps allowed", new Host.Condition() {
            @Override
            public boolean holds() {
                return global.isPopPermit();
            }
        });
    }

    /** The arrow text (time) and description of a timer row as the list shows it. */
    private void assertTimer(final ListView rows, final int row, final String time, final String desc)
            throws InterruptedException {
        waitFor(time + " " + desc, new Host.Condition() {
            @Override
            public boolean holds() {
                // Builds a fresh row view from the adapter on each poll, so the check does not
                // depend on which rows the list has laid out.
                View shown = rows.getAdapter().getView(row, null, rows);
                return time.equals(((TextView) shown.findViewById(R.id.ac_option_arr_text)).getText().toString())
                        && desc.equals(((TextView) shown.findViewById(R.id.ac_option_desc)).getText().toString());
            }
        });
    }

    private void waitForShown(final int id) throws InterruptedException {
        waitFor("shown " + id, new Host.Condition() {
            @Override
            public boolean holds() {
                return view(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private void waitForText(final int id, final String text) throws InterruptedException {
        waitFor(text, new Host.Condition() {
            @Override
            public boolean holds() {
                // Compares the exact text, so "24" does not match "124".
                return text.equals(text(id));
            }
        });
    }

    private int count(String type) {
        int count = 0;
        for (String line : unit.received()) {
            // Uses startsWith rather than contains, so only requests of that type are counted: a
            // GetToken request counts, a line that merely mentions it does not.
            count += line.startsWith(type) ? 1 : 0;
        }
        return count;
    }

    private View view(int id) {
        // Looks up views in the current ac, so the helpers follow the screen after a test
        // reassigns it.
        return ac.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }
}
