/*
 * Base for Robolectric tests that drive the app screen by screen. Each test gets a new Host,
 * starts DeviceBrowserActivity with startBrowser, and follows each started Intent with startNext,
 * which builds the next screen itself. Every controller built is kept in mControllers, so
 * tearDownHost can destroy them newest first before it stops the devices. waitFor and the helpers
 * built on it poll through Host.await for states that other threads bring about, and fail with a
 * message when one never holds.
 */
package com.sec.android.allShareControl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Host;

/**
 * Runs the app as the phone would, from its device list: the host of standin.Host with the
 * framework installed and Wi-Fi on. Tests start the stand-ins they need with host.startDevices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class BrowserTestBase {
    protected Host host;
    protected ActivityController<DeviceBrowserActivity> browserController;
    protected DeviceBrowserActivity browser;
    /**
     * Each screen built by startBrowser or startNext, in the order built; tearDownHost and
     * closeFinished walk it.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUpHost() throws Exception {
        host = new Host();
        Host.installFramework(10);
        Host.setWifiConnected(true);
    }

    @After
    public void tearDownHost() {
        // Reversed so that each screen goes down before the one that started it.
        Collections.reverse(mControllers);
        for (ActivityController<?> controller : mControllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the test
            }
        }
        // Devices stop only after every screen is gone.
        host.stopDevices();
    }

    protected DeviceBrowserActivity startBrowser() {
        browserController = Host.launch();
        // Registered so that tearDownHost also destroys the main screen.
        mControllers.add(browserController);
        browser = browserController.get();
        return browser;
    }

    protected void waitFor(String what, Host.Condition condition) throws InterruptedException {
        // Host.await returns false if the condition never held, and the message names what was
        // awaited.
        assertTrue("waited for " + what, Host.await(condition));
    }

    /** Waits until the main screen lists a device of that name. */
    protected void waitForRow(final String name) throws InterruptedException {
        waitFor(name, new Host.Condition() {
            @Override
            public boolean holds() {
                // In Host.deviceList child rows carry two leading spaces and group headers none,
                // so only a device row can match.
                return Host.deviceList(browser).contains("  " + name);
            }
        });
    }

    /** Taps the device's row on the main screen and returns the screen that it opens. */
    protected Activity openDevice(String name) throws InterruptedException {
        waitForRow(name);
        ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.df_ExpandlstDeviceList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Rows whose adapter item is null are skipped; the name is read from each child's
                // inflated view, as the list shows it.
                if (adapter.getChild(group, child) != null && name.equals(rowText(adapter, group, child, list))) {
                    // performItemClick takes a flat position, so the packed group and child pair
                    // is converted first.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    list.performItemClick(null, flat, 0);
                    return startNext(browser);
                }
            }
        }
        // The row was listed, yet no child view shows exactly that name.
        throw new AssertionError("no row " + name);
    }

    private static String rowText(ExpandableListAdapter adapter, int group, int child, ExpandableListView list) {
        // A fresh child view, with no view to reuse, is inflated only to read its name.
        return ((TextView) adapter.getChildView(group, child, false, null, list)
                .findViewById(R.id.row_tvDeviceName)).getText().toString();
    }

    /** Builds and starts the screen that the given one started last. */
    protected Activity startNext(Activity from) {
        // Robolectric only records the Intent, so the screen is built here from its component's
        // class name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            mControllers.add(controller);
            // setup takes the screen through create, start and resume.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses, stops and destroys the screens that have finished, as the system would. */
    protected void closeFinished() {
        for (ActivityController<?> controller : mControllers) {
            // Only screens that called finish and are not yet destroyed, so a second call does no
            // harm.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The dialog shown last, and still showing. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Waits until the dialog shown last is showing with that text in its view id; returns it. */
    protected Dialog waitForDialog(final int id, final String text) throws InterruptedException {
        waitFor("a dialog with " + text, new Host.Condition() {
            @Override
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The findViewById check keeps text from failing on a dialog that lacks that view.
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                        && text(dialog, id).contains(text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        // The view must exist and be a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
