/*
 * Tests the washer screens against two washers: host.samsungWasher, whose pairing has a picture
 * step, and host.grace, whose pairing has only a countdown. The tests cover pairing, the remote's
 * LCD, course list and start button, receiver registration, error and power-off popups, and the
 * tutorial's network setup. Each test starts a washer, opens it from the device list and advances
 * Robolectric's main looper by hand so that dialogs, timers and broadcasts run. The washers record
 * every command they get, so tests check both the screen and the exact command text.
 * Washer_RemoteControl keeps one controller across screens, and the @After method disconnects it.
 */
package com.sec.android.allShareControl.Washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sec.android.allShareControl.BrowserTestBase;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Washer.Component.Washer_RemoteControl;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.da.washer.WasherController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.Host;
import standin.WasherStandIn;

/** The washer screens from the device list, against the stand-in washers. */
public class WasherScreensTest extends BrowserTestBase {
    /** Ends the link the screens left open, before the washers stop, so that its end reaches no later test. */
    @After
    public void endTheWasherLink() {
        // The controller is held statically and outlives the test's activities. The check skips
        // tests in which none was set.
        if (Washer_RemoteControl.getController() != null) {
            Washer_RemoteControl.getController().disconnect();
        }
    }

    private static void tapInDialog(int id) {
        // Drains the main looper after the click so that the next dialog or started screen is in
        // place before the caller checks.
        shownDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the screen starts another; returns that one's class name. */
    private String nextScreen(final Activity from) throws InterruptedException {
        waitFor("a new screen", new Host.Condition() {
            @Override
            public boolean holds() {
                // peekNextStartedActivity leaves the intent queued, so startNext can still take it
                // afterwards.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    /** Pairs this phone with the washer the way its screens do, through the app's WasherController. */
    private static void pair(WasherStandIn washer) throws InterruptedException {
        // Builds a controller from the washer's name, MAC, project and address, connects and
        // disconnects. Later openings of this washer from the list then go straight to the remote
        // with no pairing dialogs.
        final WasherController controller = new WasherController(RuntimeEnvironment.getApplication(), washer.name,
                washer.mac, washer.project, washer.address);
        controller.connect();
        // The result of Host.await is asserted, so a washer that never connects fails here rather
        // than in a later step.
        assertTrue(Host.await(new Host.Condition() {
            @Override
            public boolean holds() {
                return controller.isConnected();
            }
        }));
        controller.disconnect();
    }

    /** Starts the washer, paired, opens it from the device list and returns its remote. */
    private WasherActivity openRemote(WasherStandIn washer) throws Exception {
        // A short confirmation delay, so that pairing finishes quickly.
        washer.confirmDelayMs = 50;
        host.startDevices(washer);
        pair(washer);
        startBrowser();
        Activity connecting = openDevice(washer.name);
        // The connecting screen must start WasherActivity by itself; startNext then creates that
        // screen.
        assertEquals(WasherActivity.class.getName(), nextScreen(connecting));
        return (WasherActivity) startNext(connecting);
    }

    private void waitForLcd(final Activity remote, final int id, final String text) throws InterruptedException {
        waitFor(text, new Host.Condition() {
            @Override
            public boolean holds() {
                return shown(remote, id).equals(text);
            }
        });
    }

    /** Taps the row of that course in the remote's course list. */
    private static void tapCourse(Activity remote, String course) {
        ListView list = (ListView) remote.findViewById(R.id.Washer_ListView);
        ListAdapter adapter = list.getAdapter();
        // Items are matched to the course name with equals, so the adapter's items are the course
        // strings. A missing name ends in an AssertionError that names it.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (course.equals(adapter.getItem(i))) {
                list.performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no course " + course);
    }

    private void pressStart(Activity remote) {
        remote.findViewById(R.id.Start_Button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theLedWasherPairsInThreeStepsThenShowsItsRemote() throws Exception {
        WasherStandIn washer = host.samsungWasher;
        // A 2000 ms confirmation delay keeps the countdown dialog up long enough to see it tick.
        washer.confirmDelayMs = 2000;
        host.startDevices(washer);
        startBrowser();
        Activity connecting = openDevice("Laundry Room Washer");
        waitForDialog(R.id.text, "Start pairing?");
        tapInDialog(R.id.positiveBtn);
        View picture = shownDialog().findViewById(R.id.Washer_LED_Auth_Popup_ImageView);
        // The picture is checked by its resource id, popup_washer_img02_en.
        assertEquals(R.drawable.popup_washer_img02_en, shadowOf(picture.getBackground()).getCreatedFromResId());
        tapInDialog(R.id.positiveBtn);
        // The countdown starts at 20 s and shows 19 s after one second of looper time, so it ticks
        // on the main looper.
        waitForDialog(R.id.text, "(20 s)");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForDialog(R.id.text, "(19 s)");
        // Once the washer confirms, the dialog switches to the paired message and its OK opens the
        // remote.
        waitForDialog(R.id.text, "now paired");
        tapInDialog(R.id.positiveBtn);

        assertEquals(WasherActivity.class.getName(), nextScreen(connecting));
        Activity remote = startNext(connecting);
        assertEquals("Laundry Room Washer", shown(remote, R.id.Washer_TitleBar_TextView));
        assertEquals("Normal", shown(remote, R.id.Washer_LcdCycle_TextView));
        assertEquals(" 1:00", shown(remote, R.id.LcdTime_TextView));
        assertEquals("Estimated", shown(remote, R.id.LcdTimeLeft_TextView));
    }

    @Test
    public void theLcdWasherPairsWithinItsCountdownAndARefusalFails() throws Exception {
        WasherStandIn washer = host.grace;
        washer.confirmDelayMs = 2000;
        // The washer refuses the first attempt, which must end in the "Pairing failed" dialog.
        washer.confirmPairing = false;
        host.startDevices(washer);
        startBrowser();
        Activity connecting = openDevice("Bathroom Washer");
        waitForDialog(R.id.text, "not paired with the washer yet");
        tapInDialog(R.id.positiveBtn);
        waitForDialog(R.id.title, "Pairing failed");
        tapInDialog(R.id.positiveBtn);
        // On failure the connecting screen goes back to the device list and finishes.
        assertEquals(DeviceBrowserActivity.class.getName(), nextScreen(connecting));
        assertTrue(connecting.isFinishing());
        // Takes the DeviceBrowserActivity intent off the queue, so nextScreen below sees the
        // screen started by the second attempt.
        shadowOf(connecting).getNextStartedActivity();

        washer.confirmPairing = true;
        // Clearing the record makes index 0 of received() the second attempt's first command.
        washer.clearReceived();
        connecting = openDevice("Bathroom Washer");
        waitForDialog(R.id.text, "not paired with the washer yet");
        tapInDialog(R.id.positiveBtn);
        waitForDialog(R.id.text, "(20 s)");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForDialog(R.id.text, "(19 s)");
        // On the LCD washer the remote opens within the countdown, with no separate paired dialog.
        assertEquals(WasherActivity.class.getName(), nextScreen(connecting));
        // The exchange is a bare Authenticate followed by one that carries a token.
        assertEquals("Authenticate", washer.received().get(0));
        assertTrue(washer.received().get(1).startsWith("Authenticate Token(Value="));
    }

    @Test
    public void theLcdShowsTheCycleAsItRunsToItsFinish() throws Exception {
        // Slow enough for the LCD to be seen between updates.
        host.grace.minuteMs = 300;
        final WasherActivity remote = openRemote(host.grace);
        tapCourse(remote, "Quick Wash");
        waitForLcd(remote, R.id.LcdTime_TextView, " 0:15");
        pressStart(remote);
        // The LCD model is started 5 s after the tap.
        assertNull(host.grace.awaitReceived("DeviceControl WM_FUN_OPERATION", 300));
        // Five seconds of looper time runs the delayed start, and the command must then arrive
        // within 2000 ms.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotNull(host.grace.awaitReceived("DeviceControl WM_FUN_OPERATION=Start", 2000));

        // While running, the course line shows the phase, "Wash", and the time label changes from
        // "Estimated" to "Left".
        waitForLcd(remote, R.id.Washer_LcdCourse_TextView, "Wash");
        assertEquals("Left", shown(remote, R.id.LcdTimeLeft_TextView));
        waitFor("the time falling and the progress moving", new Host.Condition() {
            @Override
            public boolean holds() {
                String time = shown(remote, R.id.LcdTime_TextView);
                // A time starting " 0:1" but not " 0:15" lies between 0:10 and 0:14, so at least
                // one minute has passed since the start.
                return time.startsWith(" 0:1") && !time.equals(" 0:15")
                        && ((ProgressBar) remote.findViewById(R.id.LcdTime_Progress)).getProgress() > 0;
            }
        });
        // At the end of the run the Finished dialog appears, and its OK returns to the device list
        // and finishes the remote.
        waitForDialog(R.id.title, "Finished");
        tapInDialog(R.id.positiveBtn);
        assertEquals(DeviceBrowserActivity.class.getName(), nextScreen(remote));
        assertTrue(remote.isFinishing());
    }

    @Test
    public void aBasicAndASpecialtyCourseAreChosenButNoneWhileTheWasherRuns() throws Exception {
        WasherActivity remote = openRemote(host.grace);
        remote.findViewById(R.id.BottomBar_SpecialtyCycleButton).performClick();
        ShadowLooper.idleMainLooper();
        // The specialty button swaps the course list and its title.
        assertEquals("Specialty cycles", shown(remote, R.id.Washer_ListView_Title_TextView));
        tapCourse(remote, "Wool");
        // Choosing a course sends WM_FUN_COURSE at once. The LCD then shows the course's name and
        // time, " 0:40" for Wool.
        assertNotNull(host.grace.awaitReceived("DeviceControl WM_FUN_COURSE=Wool", 2000));
        waitForLcd(remote, R.id.Washer_LcdCycle_TextView, "Wool");
        assertEquals(" 0:40", shown(remote, R.id.LcdTime_TextView));

        remote.findViewById(R.id.BottomBar_BasicCycleButton).performClick();
        ShadowLooper.idleMainLooper();
        tapCourse(remote, "Quick Wash");
        waitForLcd(remote, R.id.LcdTime_TextView, " 0:15");
        assertEquals("Quick Wash", shown(remote, R.id.Washer_LcdCycle_TextView));

        pressStart(remote);
        // As in the LCD test, five seconds of looper time runs the delayed start.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitForLcd(remote, R.id.LcdTimeLeft_TextView, "Left");
        ListView list = (ListView) remote.findViewById(R.id.Washer_ListView);
        int row = 0;
        while (!"Quick Wash".equals(list.getAdapter().getItem(row))) {
            row++;
        }
        // A row view is built fresh from the adapter to read its running label, rather than
        // reading the one on screen.
        View running = list.getAdapter().getView(row, null, list).findViewById(R.id.ListView_Item_Running_TextView);
        assertEquals(View.VISIBLE, running.getVisibility());
        assertEquals(remote.getString(R.string.Washer_Running), ((TextView) running).getText().toString());
        tapCourse(remote, "Normal");
        // While the washer runs, choosing another course gives the already-working warning. The
        // null result over 300 ms shows no COURSE=Normal command was sent.
        assertEquals(remote.getString(R.string.Washer_Worning_Already_Work), text(shownDialog(), R.id.text));
        assertNull(host.grace.awaitReceived("DeviceControl WM_FUN_COURSE=Normal", 300));
    }

    @Test
    public void aSpecialtyCycleSentToTheRemoteShowsOnItsLcd() throws Exception {
        WasherActivity remote = openRemote(host.samsungWasher);
        // The remote takes a chosen cycle as a broadcast with Cycle and CycleIndex extras.
        // CycleIndex is put as a long, and index 0 of the specialty cycles must show as Wool.
        Intent chosen = new Intent("com.sec.android.allShareControl.Washer.WasherActivity.receiveData");
        chosen.putExtra("Cycle", "SpecialtyCycle");
        chosen.putExtra("CycleIndex", 0L);
        remote.sendBroadcast(chosen);
        ShadowLooper.idleMainLooper();
        assertEquals("Wool", shown(remote, R.id.Washer_LcdCycle_TextView));
    }

    /** The screen goes to the background and comes back, as when the phone's screen turns off and on. */
    private static void pauseAndResume(Activity screen) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pause then resume through Instrumentation, the lifecycle path in which a screen
        // unregisters and registers its receivers.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        ShadowLooper.idleMainLooper();
    }

    private static int receiversOf(String action) {
        // Counts the application's receivers that match the action. After a pause and resume, 1
        // means no second registration was left behind.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    @Test
    public void screensPausedAndResumedStillTakeEachBroadcastOnce() throws Exception {
        host.grace.confirmDelayMs = 50;
        host.startDevices(host.grace);
        pair(host.grace);
        startBrowser();
        Activity connecting = openDevice(host.grace.name);
        pauseAndResume(connecting);
        assertEquals(1, receiversOf("com.sec.android.allShareControl.Washer.WasherActivity.isAuthenticatedAction"));
        assertEquals(WasherActivity.class.getName(), nextScreen(connecting));
        Activity remote = startNext(connecting);
        pauseAndResume(remote);
        assertEquals(1, receiversOf("com.sec.android.allShareControl.Washer.WasherActivity.receiveData"));
    }

    @Test
    public void theLedWasherStartsAndPauses() throws Exception {
        WasherActivity remote = openRemote(host.samsungWasher);
        ToggleButton start = (ToggleButton) remote.findViewById(R.id.Start_Button);
        pressStart(remote);
        assertNotNull(host.samsungWasher.awaitReceived("DeviceControl WM_FUN_OPERATION=Start", 2000));
        waitForLcd(remote, R.id.LcdTimeLeft_TextView, "Left");
        assertTrue(start.isChecked());

        pressStart(remote);
        assertNotNull(host.samsungWasher.awaitReceived("DeviceControl WM_FUN_OPERATION=Pause", 2000));
        waitForLcd(remote, R.id.Washer_LcdCourse_TextView, "Paused");
        assertFalse(start.isChecked());
    }

    @Test
    public void smartControlOffIsWarnedOfAtConnectAndEndsTheControl() throws Exception {
        WasherStandIn washer = host.grace;
        washer.confirmDelayMs = 50;
        // Smart Control is off before the washer starts, so the warning comes up while connecting.
        washer.setSmartControl(false);
        host.startDevices(washer);
        pair(washer);
        startBrowser();
        Activity connecting = openDevice("Bathroom Washer");
        waitForDialog(R.id.text, "Smart Control is off");
        tapInDialog(R.id.positiveBtn);
        // OK while Smart Control is still off shows the same warning again rather than going on.
        assertTrue(text(shownDialog(), R.id.text).contains("Smart Control is off"));

        washer.setSmartControl(true);
        waitFor("Smart Control on", new Host.Condition() {
            @Override
            public boolean holds() {
                // Polls the shared controller the connecting screen set up, until the washer's
                // change reaches it.
                return Washer_RemoteControl.getController().isSmartControlOn();
            }
        });
        tapInDialog(R.id.positiveBtn);
        assertEquals(WasherActivity.class.getName(), nextScreen(connecting));
        Activity remote = startNext(connecting);

        // Turning Smart Control off again while the remote is open brings up the Quit dialog,
        // whose OK returns to the list.
        washer.setSmartControl(false);
        waitForDialog(R.id.title, "Quit");
        tapInDialog(R.id.positiveBtn);
        assertEquals(DeviceBrowserActivity.class.getName(), nextScreen(remote));
    }

    @Test
    public void anErrorAndAPowerOffArePoppedUp() throws Exception {
        WasherActivity remote = openRemote(host.samsungWasher);
        // The error code "E4E" must come up as the "4E: No water" text in the error dialog.
        host.samsungWasher.setError("E4E");
        waitForDialog(R.id.title, "Washer error");
        assertTrue(text(shownDialog(), R.id.text).contains("4E: No water"));

        host.samsungWasher.powerOff();
        waitForDialog(R.id.text, remote.getString(R.string.Washer_PowerOff_Dialog_Message));
        tapInDialog(R.id.positiveBtn);
        assertEquals(DeviceBrowserActivity.class.getName(), nextScreen(remote));
    }

    /** The view of the washer group's header (child -1) or of its first row. */
    private View washerGroupView(int child) {
        ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.df_ExpandlstDeviceList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (adapter.getGroup(group) == Device.DeviceType.DEVICE_WASHER) {
                // A child of -1 returns the group header; any other value returns the row at that
                // index.
                return child < 0 ? adapter.getGroupView(group, true, null, list)
                        : adapter.getChildView(group, child, false, null, list);
            }
        }
        throw new AssertionError("no washer group");
    }

    /** From the tutorial's Setup, through the AP list, to the password of the home network. */
    private Activity setUpWith(Activity tutorial, String password) throws InterruptedException {
        tutorial.findViewById(R.id.Washer_Tutorial_Setup_Button).performClick();
        final Activity apMode = startNext(tutorial);
        waitFor("the AP list", new Host.Condition() {
            @Override
            public boolean holds() {
                return apMode.findViewById(R.id.Washer_AP_List) != null;
            }
        });
        // The broadcast makes the screen read the scan results set on the shadow WifiManager,
        // which hold only Home.
        apMode.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) apMode.findViewById(R.id.Washer_AP_List);
        // Row 0 must be Home, and tapping it opens the password dialog.
        View home = list.getAdapter().getView(0, null, list);
        assertEquals("Home", ((TextView) home.findViewById(R.id.Washer_APlist_Item_TextView)).getText().toString());
        home.performClick();
        ((EditText) shownDialog().findViewById(R.id.ac_pop_password_password)).setText(password);
        tapInDialog(R.id.positiveBtn);
        return apMode;
    }

    @Test
    public void apModeSetsANewWasherOntoTheHomeWifi() throws Exception {
        host.grace.setHomeNetwork("Home", "WPA2", "secret12");
        host.startDevices(host.grace);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        // The phone seems joined to SMARTWASHER while the only network in range is Home, secured
        // with WPA2-PSK-CCMP.
        shadowOf(joined).setSSID("SMARTWASHER");
        shadowOf(wifi).setConnectionInfo(joined);
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.level = -60;
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        startBrowser();
        // The plus button on the washer group's header opens the tutorial.
        washerGroupView(-1).findViewById(R.id.row_ibPlus).performClick();
        Activity tutorial = startNext(browser);

        Activity apMode = setUpWith(tutorial, "wrongpass1");
        boolean joining = false;
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            // WifiConfiguration keeps an SSID in quotes, so the match includes them.
            joining |= network.SSID.equals("\"SMARTWASHER\"");
        }
        assertTrue(joining);
        // With the wrong password the washer cannot join Home. The dialog's OK goes back to the
        // tutorial and finishes the AP screen.
        waitForDialog(R.id.text, "could not join the network");
        tapInDialog(R.id.positiveBtn);
        assertEquals(Washer_Tutorial_Activity.class.getName(), nextScreen(apMode));
        assertTrue(apMode.isFinishing());

        apMode = setUpWith(tutorial, "secret12");
        waitForDialog(R.id.title, "Setup complete");
        // WPA2 with CCMP is sent as AuthMode=WPA2 EncryptType=AES. A timeout of 0 works because
        // the command arrived before the dialog showed.
        assertNotNull(host.grace.awaitReceived(
                "APConnectionConfig SSID=Home AuthMode=WPA2 EncryptType=AES Key1=secret12", 0));
        tapInDialog(R.id.positiveBtn);
        assertTrue(apMode.isFinishing());
        Intent back = shadowOf(apMode).getNextStartedActivity();
        assertEquals(DeviceBrowserActivity.class.getName(), back.getComponent().getClassName());
        ShadowDialog.reset();
        // The browser gets the back intent as a new intent rather than a result, and starts
        // searching again.
        browserController.pause().newIntent(back).resume();
        ShadowLooper.idleMainLooper();
        assertEquals(browser.getString(R.string.searching), text(ShadowDialog.getLatestDialog(), R.id.text));
        waitForRow(host.grace.name);
    }

    @Test
    public void theNotFoundPageLeadsToTheTutorialAndItsRetrySearchesAgain() throws Exception {
        startBrowser();
        washerGroupView(0).findViewById(R.id.row_ibEmptyIcon).performClick();
        // peek keeps the request queued for startNext while its intent is saved for receiveResult.
        Intent request = shadowOf(browser).peekNextStartedActivityForResult().intent;
        Activity help = startNext(browser);
        help.findViewById(R.id.Washer_NoFind_Setting_Button).performClick();
        assertTrue(shown(help, R.id.Washer_Tutorial_SetupMode_Explain_TextView).contains("hold Smart Control"));
        View picture = help.findViewById(R.id.Washer_Tutorial_Image);
        assertEquals(R.drawable.home_tutorial_img_washer_01_en,
                shadowOf(picture.getBackground()).getCreatedFromResId());
        help.findViewById(R.id.Washer_Tutorial_Cancel_Button).performClick();
        // After cancelling the tutorial, Retry finishes the help screen with a result that the
        // browser must take as a new search.
        help.findViewById(R.id.Washer_NoFind_Retry_Button).performClick();
        assertTrue(help.isFinishing());

        // Clearing the recorded dialogs first makes getLatestDialog return only a dialog opened by
        // the result.
        ShadowDialog.reset();
        browserController.pause();
        shadowOf(browser).receiveResult(request, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        browserController.resume();
        ShadowLooper.idleMainLooper();
        // Shown, though a device found at once may have closed it again.
        assertEquals(browser.getString(R.string.searching), text(ShadowDialog.getLatestDialog(), R.id.text));
    }
}
