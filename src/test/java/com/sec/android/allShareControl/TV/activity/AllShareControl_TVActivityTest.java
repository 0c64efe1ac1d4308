/*
 * Tests the TV remote screen end to end. Each test starts host.tv, opens its row from the device
 * list and waits until the channel view reads "7 News", which marks the session as live. Taps,
 * touch events and key events on the screen are then checked in two ways: against the protocol
 * lines host.tv records (KEY, KEYBEGIN and KEYEND, TOUCH, MOVE, TEXT) and against what the
 * screen's own views show. The field tv always holds the latest opened remote, and every helper
 * acts on it. Dialogs are found by their text among all the dialogs Robolectric has recorded,
 * whether or not they still show.
 */
package com.sec.android.allShareControl.TV.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.android.allShareControl.BrowserTestBase;
import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allsharecontrol.common.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.Host;

/** The TV remote, opened from the device list against the stand-in TV (host.tv). */
public class AllShareControl_TVActivityTest extends BrowserTestBase {
    /**
     * TABS and FRAMES pair up by index: tab i must show frame i and hide every other frame.
     */
    private static final int[] TABS = { R.id.channel_volume, R.id.directional_control, R.id.number_control,
            R.id.mouse_control, R.id.play_control };
    private static final int[] FRAMES = { R.id.frame_ChannelVolume, R.id.frame_DirectionalKey, R.id.frame_Number,
            R.id.frame_Touch, R.id.frame_PlayControl };

    /**
     * Assigned on each opening, so after openAgain the helpers act on the new screen. Before any
     * opening it is null and the helpers would throw.
     */
    private Activity tv;

    /** Starts the stand-in TV, taps its row and waits until the LCD shows the TV's channel. */
    private void openTv(String row) throws Exception {
        host.startDevices(host.tv);
        startBrowser();
        // Later reopenings in the same test call openAgain directly, so host.tv and the browser
        // are not started twice.
        openAgain(row);
    }

    /**
     * Opens the row in a browser that is already running and blocks until the channel view reads
     * "7 News". A TV that never connects makes waitFor fail here.
     */
    private void openAgain(String row) throws Exception {
        tv = openDevice(row);
        waitFor("the channel on the LCD", shows(R.id.ch_txt, "7 News"));
    }

    private String text(int id) {
        return ((TextView) tv.findViewById(id)).getText().toString();
    }

    /**
     * Builds a condition that waitFor polls. Each poll reads the view's text again, so the
     * condition follows updates as they arrive from the TV.
     */
    private Host.Condition shows(final int id, final String text) {
        return new Host.Condition() {
            public boolean holds() {
                return text(id).equals(text);
            }
        };
    }

    /**
     * Reads the field tv each time it is polled, so it checks whatever screen tv names at that
     * moment.
     */
    private Host.Condition finishing() {
        return new Host.Condition() {
            public boolean holds() {
                return tv.isFinishing();
            }
        };
    }

    /**
     * The clicks run in the order given, which is the order sent() later expects the TV to have
     * received their lines.
     */
    private void click(int... ids) {
        for (int id : ids) {
            tv.findViewById(id).performClick();
        }
    }

    /** Asserts that the TV got each of these lines. */
    private void sent(String... lines) throws InterruptedException {
        for (String line : lines) {
            // Fails unless awaitReceived gives back exactly this line within 5000 ms.
            assertEquals(line, host.tv.awaitReceived(line, 5000));
        }
    }

    private void touch(int id, int action, int x, int y) {
        // Down time and event time are both now and metaState is 0. Each call dispatches one
        // event, so a gesture needs separate DOWN and UP calls.
        long now = SystemClock.uptimeMillis();
        tv.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the tasks that fall due,
        // such as a delayed long-press or tap.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The dialog shown last with that text, showing or not, or null. */
    private static Dialog shown(String text) {
        // found is overwritten on every match, so the last recorded dialog with that text wins.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (text.equals(text(dialog, R.id.text))) {
                found = dialog;
            }
        }
        return found;
    }

    /** Waits for the dialog with that text, taps its OK and waits for the screen to close. */
    private Dialog okLeaves(final int text) throws InterruptedException {
        // Polls until a recorded dialog carries the text, then looks it up again to tap its
        // positive button. That tap must close the remote.
        waitFor(tv.getString(text), new Host.Condition() {
            public boolean holds() {
                return shown(tv.getString(text)) != null;
            }
        });
        Dialog dialog = shown(tv.getString(text));
        dialog.findViewById(R.id.positiveBtn).performClick();
        waitFor("the screen to close", finishing());
        return dialog;
    }

    @Test
    public void connectsAndTheLcdShowsTheNicknameSourceAndChannel() throws Exception {
        // Stores a nickname for host.tv's MAC before the browser starts, so the row and the title
        // bar show "Den" instead of the TV's own name.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insert(host.tv.mac, "Den");
        openTv("Den");
        assertNotNull(shown(tv.getString(R.string.tv_connecting)));
        // The first line the TV receives must be the HELLO greeting.
        assertTrue(host.tv.received().get(0).startsWith("HELLO "));
        assertEquals("Den", text(R.id.titlebar_txt_title));
        assertEquals("TV", text(R.id.tv_source_txt));
    }

    @Test
    public void aTvThatDeniesThePhoneGivesTheFailDialogAndOkLeaves() throws Exception {
        // The refusal is set before the TV starts so that it applies from the first connection.
        // openDevice is used in place of openTv because openTv would wait for a channel that never
        // appears.
        host.tv.setDeny(true);
        host.startDevices(host.tv);
        startBrowser();
        tv = openDevice("Living Room TV");
        Dialog fail = okLeaves(R.string.tv_connection_fail_content);
        assertEquals(tv.getString(R.string.tv_connection_fail), text(fail, R.id.title));
    }

    @Test
    public void theHotkeysSendTheirKeysAndAnotherSourceHidesTheChannel() throws Exception {
        openTv("Living Room TV");
        assertEquals("Living Room TV", text(R.id.titlebar_txt_title));
        // Each hotkey sends one KEY line. Smarthub maps to KEY_CONTENTS and external input to
        // KEY_SOURCE.
        click(R.id.hotkey_menu, R.id.hotkey_smarthub, R.id.hotkey_externalinput);
        sent("KEY KEY_MENU", "KEY KEY_CONTENTS", "KEY KEY_SOURCE");
        // The source key moves host.tv to HDMI1. With a source other than TV the channel view is
        // GONE, not merely invisible.
        waitFor("HDMI1 on the LCD", shows(R.id.tv_source_txt, "HDMI1"));
        assertEquals(View.GONE, tv.findViewById(R.id.ch_txt).getVisibility());
        click(R.id.hotkey_smartsearch);
        sent("KEY KEY_SMART_SEARCH");
    }

    @Test
    public void theChannelVolumePadSendsTapsAndHeldKeys() throws Exception {
        openTv("Living Room TV");
        // A DOWN then UP with no idle time in between counts as a tap and sends a single
        // KEY_VOLUP, not KEYBEGIN and KEYEND.
        touch(R.id.btn_vol_plus, MotionEvent.ACTION_DOWN, 10, 10);
        touch(R.id.btn_vol_plus, MotionEvent.ACTION_UP, 10, 10);
        click(R.id.btn_mute, R.id.btn_chlist);
        sent("KEY KEY_VOLUP", "KEY KEY_MUTE", "KEY KEY_CH_LIST");

        touch(R.id.btn_ch_top, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding for 1000 ms of looper time turns the press into a held key, announced by
        // KEYBEGIN. The release then closes it with KEYEND.
        idle(1000);
        sent("KEYBEGIN KEY_CHUP");
        touch(R.id.btn_ch_top, MotionEvent.ACTION_UP, 10, 10);
        sent("KEYEND");
        // Any non-empty channel other than "7 News" counts, since the held key may move the
        // channel more than one step.
        waitFor("a higher channel on the LCD", new Host.Condition() {
            public boolean holds() {
                return !text(R.id.ch_txt).equals("7 News") && !text(R.id.ch_txt).isEmpty();
            }
        });
        // After the refresh the channel returns to white, unlike the grey used for digits that
        // have been typed but not yet tuned.
        waitFor("the channel white again after the refresh", new Host.Condition() {
            public boolean holds() {
                return ((TextView) tv.findViewById(R.id.ch_txt)).getCurrentTextColor() == Color.WHITE;
            }
        });
    }

    @Test
    public void aCancelledLongPressStillReleasesTheHeldKey() throws Exception {
        openTv("Living Room TV");
        touch(R.id.btn_vol_minus, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        sent("KEYBEGIN KEY_VOLDOWN");
        // ACTION_CANCEL, like ACTION_UP, must end the held key with KEYEND.
        touch(R.id.btn_vol_minus, MotionEvent.ACTION_CANCEL, 10, 10);
        sent("KEYEND");
    }

    @Test
    public void eachTabLeavesOnlyItsOwnPadVisible() throws Exception {
        openTv("Living Room TV");
        // Each tab is clicked in turn, last first. After each click only frame i may be VISIBLE,
        // and the others must be INVISIBLE rather than GONE.
        for (int i = TABS.length - 1; i >= 0; i--) {
            click(TABS[i]);
            for (int j = 0; j < FRAMES.length; j++) {
                assertEquals("tab " + i + ", frame " + j, i == j ? View.VISIBLE : View.INVISIBLE,
                        tv.findViewById(FRAMES[j]).getVisibility());
            }
        }
    }

    @Test
    public void theDirectionalAndPlayPadsSendTheirKeys() throws Exception {
        openTv("Living Room TV");
        // directional_control and play_control only switch tabs and send nothing, so the sent
        // lines list only the button keys; a_btn sends KEY_RED.
        click(R.id.directional_control, R.id.btn_top, R.id.btn_enter, R.id.a_btn);
        sent("KEY KEY_UP", "KEY KEY_ENTER", "KEY KEY_RED");
        click(R.id.play_control, R.id.control_rewind_btn, R.id.control_pause_btn, R.id.control_forward_btn,
                R.id.control_recording_btn, R.id.control_play_btn, R.id.control_stop_btn);
        sent("KEY KEY_REWIND", "KEY KEY_PAUSE", "KEY KEY_FF", "KEY KEY_REC", "KEY KEY_PLAY", "KEY KEY_STOP");
    }

    @Test
    public void typedDigitsShowGreyUntilTheTvTunesAndKeepTheirLastSix() throws Exception {
        openTv("Living Room TV");
        click(R.id.number_control, R.id.btn_9);
        assertEquals("9", text(R.id.ch_txt));
        // A typed digit is shown in the colour 0x80F0F0F0 rather than white until the TV tunes.
        assertEquals(0x80F0F0F0, ((TextView) tv.findViewById(R.id.ch_txt)).getCurrentTextColor());
        click(R.id.btn_enter);
        sent("KEY KEY_9", "KEY KEY_ENTER");
        waitFor("9 Movies on the LCD", shows(R.id.ch_txt, "9 Movies"));

        // Eight digits are typed, "01234567", and only the last six stay shown: "234567".
        click(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7);
        assertEquals("234567", text(R.id.ch_txt));
    }

    @Test
    public void theTouchpadSendsDragsAndTaps() throws Exception {
        openTv("Living Room TV");
        click(R.id.mouse_control);
        touch(R.id.tv_touchpad, MotionEvent.ACTION_DOWN, 100, 100);
        // The drag from (100,100) to (140,120) is 40 by 20 pixels, and the TV gets "MOVE 120 60",
        // so each axis is scaled by 3.
        touch(R.id.tv_touchpad, MotionEvent.ACTION_MOVE, 140, 120);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.touchpad_point).getVisibility());
        touch(R.id.tv_touchpad, MotionEvent.ACTION_UP, 140, 120);
        sent("TOUCH DOWN", "MOVE 120 60", "TOUCH UP");
        assertEquals(View.INVISIBLE, tv.findViewById(R.id.touchpad_point).getVisibility());

        touch(R.id.tv_touchpad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(R.id.tv_touchpad, MotionEvent.ACTION_UP, 50, 50);
        // A DOWN and UP at one point with no move is a tap. Its CLICK is sent only after 500 ms of
        // looper time has passed.
        idle(500);
        sent("TOUCH CLICK");
    }

    @Test
    public void theTvKeyboardOpensTheTextBarWhichSendsTextKeysAndDone() throws Exception {
        openTv("Living Room TV");
        // The TV asks the phone for text, which opens the text bar with "abc" already in the
        // field.
        host.tv.openKeyboard("abc");
        final EditText input = (EditText) tv.findViewById(R.id.input_text);
        waitFor("abc in the text field", new Host.Condition() {
            public boolean holds() {
                return input.getText().toString().equals("abc");
            }
        });
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tv_special_bar).getVisibility());
        input.append("d");
        click(R.id.cursor_left);
        // Appending "d" sends the whole field as "TEXT abcd", not only the new letter. The cursor
        // button sends KEY_LEFT.
        sent("TEXT abcd", "KEY KEY_LEFT");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        sent("TEXTEND");
        // IME_ACTION_DONE sends TEXTEND and hides the text bar.
        assertEquals(View.GONE, tv.findViewById(R.id.tv_special_bar).getVisibility());

        // One Back press (its key-down and key-up) in the field is one RETURN for the TV.
        host.tv.openKeyboard("");
        waitFor("the text bar again", new Host.Condition() {
            public boolean holds() {
                return tv.findViewById(R.id.tv_special_bar).getVisibility() == View.VISIBLE;
            }
        });
        // Both events go through dispatchKeyEventPreIme, so the field handles Back before any
        // keyboard would.
        input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, tv.findViewById(R.id.tv_special_bar).getVisibility());
        click(R.id.hotkey_menu);
        sent("KEY KEY_RETURN", "KEY KEY_MENU");
        // sent() only shows that a RETURN arrived. Counting over every received line shows there
        // was exactly one.
        assertEquals(1, Collections.frequency(host.tv.received(), "KEY KEY_RETURN"));
    }

    @Test
    public void homeBackAndPowerEachLeaveTheScreen() throws Exception {
        openTv("Living Room TV");
        click(R.id.titlebar_btn_home);
        waitFor("Home to close the screen", finishing());

        // Reuses the running TV and browser; tv now names the new remote.
        openAgain("Living Room TV");
        tv.onBackPressed();
        waitFor("Back to close the screen", finishing());

        openAgain("Living Room TV");
        click(R.id.power_btn);
        // Power shows the progress dialog at once, before KEY_POWEROFF is checked on the TV's
        // side.
        assertEquals(tv.getString(R.string.tv_progress), text(shownDialog(), R.id.text));
        sent("KEY KEY_POWEROFF");
        waitFor("power off to close the screen", finishing());
    }

    @Test
    public void aTvLostMidSessionGivesTheDisconnectDialog() throws Exception {
        openTv("Living Room TV");
        // Stopping host.tv mid-session must bring up the power-off popup, whose OK closes the
        // remote.
        host.tv.stop();
        okLeaves(R.string.tv_poweroff_popup);
    }

    @Test
    public void losingWifiGivesTheWifiDialogAndOkLeaves() throws Exception {
        openTv("Living Room TV");
        // Only Wi-Fi changes here; the TV keeps running, so the dialog comes from the loss of
        // Wi-Fi.
        Host.setWifiConnected(false);
        okLeaves(R.string.tv_connection_content);
    }

    @Test
    public void withNoTvTheHelpScreensSearchStartsANewSearch() throws Exception {
        startBrowser();
        waitForRow(browser.getString(R.string.home_tv_not_connect));
        ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.df_ExpandlstDeviceList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int group = 0;
        // The TV group is found by comparing the group object with the DeviceType, not by header
        // text.
        while (adapter.getGroup(group) != Device.DeviceType.DEVICE_TV_CONTROLLER) {
            group++;
        }
        adapter.getChildView(group, 0, true, null, list).findViewById(R.id.row_ibEmptyIcon).performClick();
        // The browser is paused and stopped before the help screen starts, so restart().resume()
        // can later bring it back as a returning screen.
        browserController.pause().stop();
        Activity help = startNext(browser);
        assertEquals(HelpSearchActivity.class, help.getClass());

        help.findViewById(R.id.tv_help_cancel).performClick();
        // Cancel does not give a result. It starts DeviceBrowserActivity again with
        // FLAG_ACTIVITY_CLEAR_TOP.
        Intent back = shadowOf(help).getNextStartedActivity();
        assertEquals(DeviceBrowserActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Search finishes the help screen with RESULT_OK, which the browser must take as a request
        // to search again.
        help.findViewById(R.id.tv_help_deviceSearch).performClick();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        // The TV starts only after the help screen has finished, so its row can come only from the
        // new search.
        host.startDevices(host.tv);
        // Clearing the recorded dialogs lets shown() find only a searching dialog opened by this
        // result.
        ShadowDialog.reset();
        shadowOf(browser).receiveResult(help.getIntent(), Activity.RESULT_OK, shadowOf(help).getResultIntent());
        browserController.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(shown(browser.getString(R.string.searching)));
        waitForRow("Living Room TV");
    }
}
