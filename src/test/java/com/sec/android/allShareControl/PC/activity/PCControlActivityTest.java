/*
 * Drives PCControlActivity against host.pc, which records each text line the phone sends, so
 * checks wait for lines such as "MOUSE MOVE 40 -10" through assertSent. The tests cover
 * connecting, a refusal, the session ending, a busy reply port, Wi-Fi loss, a screen started
 * without a PC, and every control pad. PCRemoteWrapper is a static singleton, so @Before clears it
 * through reflection and @After disconnects it to free its port. Touches carry explicit
 * timestamps, so the test, not the clock, sets gesture timing, while idle advances the main looper
 * for delayed UI work.
 */
package com.sec.android.allShareControl.PC.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.allShareControl.BrowserTestBase;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.component.QuickLaunchPad;
import com.sec.android.allShareControl.PC.component.TouchPadView;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allsharecontrol.pc.AppIconInfo;
import com.sec.android.allsharecontrol.pc.PCController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.Host;
import standin.PcStandIn;

public class PCControlActivityTest extends BrowserTestBase {
    private PcStandIn pc;
    private PCControlActivity screen;
    private TouchPadView touchpad;
    /**
     * Down time of the gesture in progress; every event of a gesture must carry the down time of
     * its ACTION_DOWN.
     */
    private long mDownTime;

    @Before
    public void forgetTheLastRemote() throws Exception {
        // The wrapper is a process-wide singleton that keeps the Application of the test that made it.
        Field instance = PCRemoteWrapper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null receiver sets the static field.
        instance.set(null, null);
        pc = host.pc;
    }

    @After
    public void freeTheReplyPort() {
        // The phone's reply listener on port 2003 is static.
        if (PCRemoteWrapper.getInstance() != null) {
            PCRemoteWrapper.getInstance().disconnect();
        }
    }

    /** Starts the PC and the main screen, unless a test did, and taps the PC's row. */
    private void open() throws Exception {
        // Tests that set things up before opening have already started the PC and the main screen.
        if (browser == null) {
            host.startDevices(pc);
            startBrowser();
        }
        screen = (PCControlActivity) openDevice("Study PC");
    }

    /** Opens the PC and waits until its "connecting" dialog closes. */
    private void connect() throws Exception {
        open();
        awaitConnected();
    }

    private void awaitConnected() throws InterruptedException {
        waitFor("the PC's answer", new Host.Condition() {
            @Override
            public boolean holds() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // The connecting dialog is found by its text among all dialogs shown so far;
                    // the wait ends only once it has appeared and closed again, so it cannot pass
                    // before connecting starts.
                    if (text(dialog, R.id.text).equals(screen.getString(R.string.connecting))) {
                        return !dialog.isShowing();
                    }
                }
                return false;
            }
        });
    }

    private void assertSent(String line) throws InterruptedException {
        // awaitReceived waits up to 5000 ms and gives null if the line never came; the message
        // lists every line received.
        assertNotNull("the PC got " + line + " in " + pc.received(), pc.awaitReceived(line, 5000));
    }

    private int count(String line) {
        int n = 0;
        for (String got : pc.received()) {
            // Counts exact matches only; used to prove a line was not sent twice.
            n += got.equals(line) ? 1 : 0;
        }
        return n;
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    /** Waits for the remote screen's dialog with this title, and checks its text. */
    private Dialog awaitDialog(int title, int message) throws InterruptedException {
        // The title picks out the dialog, and its message is then compared exactly.
        Dialog dialog = waitForDialog(R.id.title, screen.getString(title));
        assertEquals(screen.getString(message), text(dialog, R.id.text));
        return dialog;
    }

    private void assertReturnsToTheList(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DeviceBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal exactly these two, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    /** A finger on a menu bar button: the bar listens to touches, not clicks. */
    private void tapMenu(int id) {
        View button = view(id);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant, at (1, 1) inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Past the keyboard's second, delayed opening, which empties the input box.
        idle(600);
    }

    /**
     * One event on the touchpad at a made-up time (the clock jumps while the app's threads sleep);
     * xy holds each finger's position, in pointer order.
     */
    private void touch(int action, long time, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = time;
        }
        // xy holds pairs: (100, 80, x, y) is two fingers, the first at (100, 80).
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so pointer index 1 in an action always names the
            // second pair.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        touchpad.dispatchTouchEvent(MotionEvent.obtain(mDownTime, time, action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A tap, with no idling between down and up, so that no long press can fire. */
    private void tap(long time, float x, float y) {
        touch(MotionEvent.ACTION_DOWN, time, x, y);
        // Up follows down 50 ms later on the event clock.
        touch(MotionEvent.ACTION_UP, time + 50, x, y);
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms, advancing its clock by that much.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void connectingOpensTheRemoteEvenIfThePcAnswersFirstAndTheTitleButtonLeaves() throws Exception {
        host.startDevices(pc);
        startBrowser();
        waitForRow(pc.name);
        ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.df_ExpandlstDeviceList);
        // Scans flat positions for the first child whose adapter item is a PCController, the row
        // that waitForRow has just found.
        for (int flat = 0; ; flat++) {
            long packed = list.getExpandableListPosition(flat);
            if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && list.getExpandableListAdapter().getChild(ExpandableListView.getPackedPositionGroup(packed),
                            ExpandableListView.getPackedPositionChild(packed)) instanceof PCController) {
                // Clicked without startNext, so the remote screen does not exist yet when the PC
                // answers.
                list.performItemClick(null, flat, 0);
                break;
            }
        }
        // The PC allows the phone before the remote screen starts listening.
        waitFor("the PC's answer", new Host.Condition() {
            @Override
            public boolean holds() {
                // Waits for the wrapper to report status 1 while no remote screen exists.
                return PCRemoteWrapper.getInstance().getConnectionStatus() == 1;
            }
        });
        // Built only now, after the answer, and it must still leave the connecting state.
        screen = (PCControlActivity) startNext(browser);
        awaitConnected();
        assertSent("CONNECT ");
        assertEquals("Study PC", ((TextView) view(R.id.pc_title_text)).getText().toString());
        assertSent("QUICKLAUNCH");

        // The title-bar button disconnects and goes back to the list.
        view(R.id.pc_titlebar_btn_allshare).performClick();
        assertSent("DISCONNECT ");
        assertReturnsToTheList(screen);
    }

    @Test
    public void aDenyingPcShowsDeniedAndOkReturnsToTheList() throws Exception {
        // Set before opening, so the PC refuses the CONNECT.
        pc.allowConnect = false;
        open();
        Dialog denied = awaitDialog(R.string.pc_connection_denied_title, R.string.pc_connection_denied);

        denied.findViewById(R.id.positiveBtn).performClick();
        assertSent("DISCONNECT ");
        // OK both finishes the remote screen and starts the list.
        assertTrue(screen.isFinishing());
        assertReturnsToTheList(screen);
    }

    @Test
    public void thePcEndingTheSessionShowsDisconnectedAlsoAfterAReplyCutOff() throws Exception {
        connect();
        // A reply whose connection is reset partway, as when the PC's program dies while sending.
        Socket cut = new Socket(InetAddress.getLoopbackAddress(), PcStandIn.PORT, InetAddress.getByName(pc.address), 0);
        // Only three bytes of a reply are written.
        cut.getOutputStream().write(new byte[] {0, 0, 3});
        // Linger on with a timeout of 0 makes close reset the connection instead of ending it
        // normally.
        cut.setSoLinger(true, 0);
        cut.close();
        // The normal end that follows must still bring up the disconnect dialog, so the listener
        // has to survive the reset.
        pc.endSession();
        awaitDialog(R.string.pc_connection_disconnect_title, R.string.pc_connection_disconnect);
    }

    @Test
    public void theReplyPortBusyAtConnectIsTakenOnceFree() throws Exception {
        ServerSocket holder = new ServerSocket();
        // Address reuse on the holder leaves the port free to bind again as soon as the holder
        // closes.
        holder.setReuseAddress(true);
        // Bound before open, so the phone finds the reply port taken at connect time.
        holder.bind(new InetSocketAddress(PcStandIn.PORT));
        open();
        holder.close();
        // The phone's listener tries the port again every 200 ms.
        Thread.sleep(1000);
        // The end reaches the screen only if the listener has since taken the port.
        pc.endSession();
        awaitDialog(R.string.pc_connection_disconnect_title, R.string.pc_connection_disconnect);
    }

    @Test
    public void aDenialAndAnEndWhileWifiIsOffKeepTheNoWifiDialog() throws Exception {
        host.startDevices(pc);
        startBrowser();
        waitForRow(pc.name);
        // The refusal is set once the row is listed, and Wi-Fi then goes off through WifiManager
        // before the PC is opened.
        pc.allowConnect = false;
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        open();
        // The no-Wi-Fi dialog pairs msg_device_connection_fail_title as its title with
        // dialog_no_wifi_title as its text.
        Dialog noWifi = awaitDialog(R.string.msg_device_connection_fail_title, R.string.dialog_no_wifi_title);
        // The denial closes the connecting dialog.
        awaitConnected();
        pc.endSession();
        waitFor("the end of the session", new Host.Condition() {
            @Override
            public boolean holds() {
                // Waits until the wrapper reports status 2 after the end.
                return PCRemoteWrapper.getInstance().getConnectionStatus() == 2;
            }
        });
        // After 100 ms of main-looper work, the no-Wi-Fi dialog must still be showing.
        idle(100);
        assertTrue(noWifi.isShowing());
    }

    @Test
    public void aScreenStartedWithoutItsPcShowsDisconnected() throws Exception {
        // As when the system brings the screen back after the app's process was gone.
        ActivityController<PCControlActivity> restored = Robolectric.buildActivity(PCControlActivity.class).setup();
        screen = restored.get();
        boolean disconnected = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs with a title view count, and the |= keeps a match from any one
            // of them.
            disconnected |= dialog.isShowing() && dialog.findViewById(R.id.title) != null
                    && text(dialog, R.id.title).equals(screen.getString(R.string.pc_connection_disconnect_title));
        }
        assertTrue(disconnected);
        // This controller is not in mControllers, so tearDownHost would not destroy it.
        restored.pause().stop().destroy();
    }

    @Test
    public void losingWifiShowsDisconnected() throws Exception {
        connect();
        Host.setWifiConnected(false);
        awaitDialog(R.string.pc_connection_disconnect_title, R.string.pc_connection_disconnect);
    }

    @Test
    public void theTouchpadMovesClicksDragsAndScrolls() throws Exception {
        connect();
        touchpad = (TouchPadView) view(R.id.touchpad);
        // The fake holder only stores its callbacks, so each one is told by hand that the surface
        // exists.
        for (SurfaceHolder.Callback callback : shadowOf(touchpad).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(touchpad.getHolder());
        }
        float x = touchpad.getWidth() / 3, y = touchpad.getHeight() / 2;
        long t = SystemClock.uptimeMillis();

        touch(MotionEvent.ACTION_DOWN, t, x, y);
        touch(MotionEvent.ACTION_MOVE, t + 20, x + 40, y - 10);
        touch(MotionEvent.ACTION_UP, t + 40, x + 40, y - 10);
        // The single move of (+40, -10) from the down point goes out as one MOUSE MOVE line.
        assertSent("MOUSE MOVE 40 -10");

        // t jumps 1000 ms so this tap stands apart from the move; down and up 50 ms apart make a
        // left click.
        tap(t += 1000, x, y);
        assertSent("MOUSE LEFT_DOWN");
        assertSent("MOUSE LEFT_UP");
        // Main-looper work due within 400 ms runs before the next gesture.
        idle(400);

        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, x, y);
        // The press holds 600 ms of looper time between down and up, long enough to give a right
        // click.
        idle(600);
        touch(MotionEvent.ACTION_UP, t + 600, x, y);
        assertSent("MOUSE RIGHT_DOWN");
        assertSent("MOUSE RIGHT_UP");

        // Two taps 150 ms apart on the event clock make a double click.
        tap(t += 1000, x, y);
        tap(t + 150, x, y);
        assertSent("MOUSE DOUBLE_CLICK");
        idle(400);
        Thread.sleep(200);
        // After more looper time and a 200 ms sleep the PC still holds just one, so the pair was
        // not sent twice.
        assertEquals(1, count("MOUSE DOUBLE_CLICK"));

        // Hold the left button strip and drag with a second finger on the pad.
        pc.clearReceived();
        t = SystemClock.uptimeMillis();
        // (100, 80) lies on the left button strip; pressing it sends LEFT_DOWN at once.
        touch(MotionEvent.ACTION_DOWN, t, 100, 80);
        assertSent("MOUSE LEFT_DOWN");
        // The second finger goes down on the pad, with pointer index 1 in the action's index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 20, 100, 80, x, y);
        touch(MotionEvent.ACTION_MOVE, t + 40, 100, 80, x + 30, y + 20);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 60, 100, 80, x + 30, y + 20);
        assertSent("MOUSE MOVE 30 20");
        // The button stays down for as long as the strip finger does.
        assertFalse(pc.received().contains("MOUSE LEFT_UP"));
        // Lifting the strip finger, the last one down, releases the button.
        touch(MotionEvent.ACTION_UP, t + 80, 100, 80);
        assertSent("MOUSE LEFT_UP");

        // The upper half of the scroll strip at the right edge.
        tap(t + 1000, touchpad.getWidth() - 20, 300);
        assertSent("MOUSE WHEEL 7");

        // A finger on the pad, then one on the left button strip, and the pad finger drags.
        pc.clearReceived();
        // Two more seconds on the event clock start a separate gesture.
        t += 2000;
        touch(MotionEvent.ACTION_DOWN, t, x, y);
        // Now the pad finger is pointer 0 and the strip finger pointer 1, and the drag must still
        // give the same move.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 20, x, y, 100, 80);
        touch(MotionEvent.ACTION_MOVE, t + 40, x + 30, y + 20, 100, 80);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 60, x + 30, y + 20, 100, 80);
        touch(MotionEvent.ACTION_UP, t + 80, x + 30, y + 20);
        assertSent("MOUSE MOVE 30 20");
    }

    @Test
    public void theKeyboardSendsEachEditAsItHappensWithTabAndCtrl() throws Exception {
        connect();
        // tapMenu has already waited past the keyboard's delayed opening.
        tapMenu(R.id.pad_keyboard);
        assertEquals(View.VISIBLE, view(R.id.composing_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.special_bar).getVisibility());
        EditText input = (EditText) view(R.id.input_text);

        // Going from empty to "hi" sends one KEY CHAR per added character.
        input.setText("hi");
        assertSent("KEY CHAR h");
        assertSent("KEY CHAR i");
        // Shortening "hi" to "h" sends KEY CODE 8 0 for the removed character.
        input.setText("h");
        assertSent("KEY CODE 8 0");

        // The box empties itself 3 s after the last edit, the PC keeping the text; a character
        // typed after that and deleted again is taken back at the PC too.
        idle(3000);
        assertEquals("", input.getText().toString());
        pc.clearReceived();
        input.setText("a");
        assertSent("KEY CHAR a");
        input.setText("");
        assertSent("KEY CODE 8 0");

        view(R.id.tab_btn).performClick();
        assertSent("KEY CODE 9 0");
        // Ctrl stays on for the next character, which then goes out as a key code with CTRL
        // instead of as KEY CHAR.
        view(R.id.control_btn).performClick();
        input.append("c");
        assertSent("KEY CODE 67 0 CTRL");
    }

    @Test
    public void inKeypadModeTextGoesOnlyWithSend() throws Exception {
        host.startDevices(pc);
        startBrowser();
        browser.findViewById(R.id.df_btnSettings).performClick();
        // Built straight from its recorded Intent rather than through startNext, so it is
        // destroyed by hand at the end of this block.
        ActivityController<ControlSettingActivity> settings = Robolectric.buildActivity(
                ControlSettingActivity.class, shadowOf(browser).getNextStartedActivity()).setup();
        ListView rows = (ListView) settings.get().findViewById(R.id.setting_listview);
        // Clicking the view of row 2 turns on keypad mode for the remote screen opened next.
        rows.getAdapter().getView(2, null, rows).performClick();
        settings.pause().stop().destroy();

        // browser is set by now, so connect starts neither the devices nor the main screen again.
        connect();
        tapMenu(R.id.pad_keyboard);
        EditText input = (EditText) view(R.id.input_text);
        assertEquals(View.VISIBLE, view(R.id.send_btn).getVisibility());
        input.setText("ok go");
        // Gives the app's threads 300 ms to send anything; no line may start with KEY.
        Thread.sleep(300);
        for (String line : pc.received()) {
            assertFalse(line, line.startsWith("KEY"));
        }

        view(R.id.send_btn).performClick();
        // Waits for the last character, then 300 ms more for any later lines.
        assertSent("KEY CHAR g");
        Thread.sleep(300);
        StringBuilder typed = new StringBuilder();
        for (String line : pc.received()) {
            // substring(9) keeps everything after "KEY CHAR ", so the space arrives as "KEY CHAR
            // " and comes back as " ".
            typed.append(line.startsWith("KEY CHAR ") ? line.substring(9) : "");
        }
        assertEquals("ok go", typed.toString());
        // Send also empties the box.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theFunctionKeysGoWithAlt() throws Exception {
        connect();
        tapMenu(R.id.pad_keyboard);
        view(R.id.function_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.function_pad).getVisibility());

        view(R.id.function_f5).performClick();
        assertSent("KEY CODE 116 0");
        // Alt adds an ALT suffix to the next function key.
        view(R.id.alt_btn).performClick();
        view(R.id.function_f4).performClick();
        assertSent("KEY CODE 115 0 ALT");
    }

    @Test
    public void quickLaunchShowsThePcShortcutsAndRunsThem() throws Exception {
        connect();
        tapMenu(R.id.pad_quick);
        View pad = view(R.id.quick_launch_pad);
        assertEquals(View.VISIBLE, pad.getVisibility());
        final LinearLayout pages = (LinearLayout) pad.findViewById(R.id.base_layout);
        // Page 1 holds the five fixed icons; the PC's shortcuts follow on page 2, after its arrow.
        waitFor("the shortcuts", new Host.Condition() {
            @Override
            public boolean holds() {
                // Two page layouts, the second with four children, of which children 1 and 3 each
                // wrap one icon view.
                return pages.getChildCount() == 2 && ((LinearLayout) pages.getChildAt(1)).getChildCount() == 4;
            }
        });
        LinearLayout page2 = (LinearLayout) pages.getChildAt(1);
        View notepad = ((LinearLayout) page2.getChildAt(1)).getChildAt(0);
        View calculator = ((LinearLayout) page2.getChildAt(3)).getChildAt(0);
        // Each icon's tag is an AppIconInfo that holds the shortcut path as bytes, decoded here as
        // UTF-8.
        assertEquals("C:\\Users\\Public\\Desktop\\Notepad.lnk",
                new String(((AppIconInfo) notepad.getTag()).getAppPath(), StandardCharsets.UTF_8));
        Bitmap icon = ((BitmapDrawable) calculator.getBackground()).getBitmap();
        // The centre pixel must equal this value, which checks that the icon image arrived.
        assertEquals(0xFFCC6633, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // Running a shortcut sends RUN with its path and closes the pad.
        calculator.performClick();
        assertSent("RUN C:\\Users\\Public\\Desktop\\Calculator.lnk");
        assertEquals(View.GONE, pad.getVisibility());

        tapMenu(R.id.pad_quick);
        // On the second page, a short quick fling to the right turns back to the first.
        QuickLaunchPad quick = (QuickLaunchPad) pad;
        quick.scrollTo(pages.getChildAt(1).getLeft(), 0);
        assertEquals(pages.getChildAt(1).getLeft(), quick.getScrollX());
        long t = SystemClock.uptimeMillis();
        // Down at x 200, then 60 px to the right every 10 ms up to 320: 120 px in 30 ms.
        quick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        quick.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 260, 100, 0));
        quick.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 320, 100, 0));
        quick.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 320, 100, 0));
        // 500 ms of looper time lets the page scroll run its course.
        idle(500);
        // As the next frame does.
        quick.computeScroll();
        assertEquals(0, quick.getScrollX());
        ((LinearLayout) ((LinearLayout) pages.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // The first icon on page 1 sends the same line that the media pad sends when it opens.
        assertSent("APP 0x06 0x00");
    }

    @Test
    public void thePowerPointPadSteersTheShow() throws Exception {
        connect();
        tapMenu(R.id.pad_ppt);
        assertEquals(View.VISIBLE, view(R.id.powerpoint_pad).getVisibility());
        view(R.id.powerpoint_start).performClick();
        view(R.id.powerpoint_ff).performClick();
        view(R.id.powerpoint_rew).performClick();
        view(R.id.powerpoint_end).performClick();
        // Each of the four buttons sends its own APP 0x10 line.
        assertSent("APP 0x10 0x01");
        assertSent("APP 0x10 0x05");
        assertSent("APP 0x10 0x04");
        assertSent("APP 0x10 0x03");
    }

    @Test
    public void theMediaPadRunsThePlayerAndTurnsItUp() throws Exception {
        connect();
        tapMenu(R.id.pad_media);
        // Opening the media pad sends this line by itself.
        assertSent("APP 0x06 0x00");
        assertEquals(View.VISIBLE, view(R.id.pc_media_player_pad).getVisibility());
        view(R.id.btn_vup).performClick();
        assertSent("APP 0x06 0x06");
    }

    @Test
    public void theWindowMenuMaximisesAndHides() throws Exception {
        connect();
        tapMenu(R.id.pad_sys);
        assertEquals(View.VISIBLE, view(R.id.system_pad).getVisibility());
        view(R.id.max).performClick();
        assertSent("APP 0x13 0x01");
        // Picking an action also closes the pad.
        assertEquals(View.GONE, view(R.id.system_pad).getVisibility());
    }

    @Test
    public void backClosesThePadThenLeavesThePc() throws Exception {
        connect();
        tapMenu(R.id.pad_ppt);
        // The first Back only closes the open pad.
        screen.onBackPressed();
        assertEquals(View.GONE, view(R.id.powerpoint_pad).getVisibility());
        assertFalse(screen.isFinishing());

        // The second Back, with no pad open, disconnects and goes back to the list.
        screen.onBackPressed();
        assertSent("DISCONNECT ");
        assertTrue(screen.isFinishing());
        assertReturnsToTheList(screen);
    }
}
