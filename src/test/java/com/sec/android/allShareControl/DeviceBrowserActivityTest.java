/*
 * Drives DeviceBrowserActivity through BrowserTestBase and checks it with Host.deviceList, which
 * gives the list as text lines: a group header with its count, then its rows indented by two
 * spaces. The tests cover finding devices and refreshing, losing Wi-Fi, quitting with Back, a
 * missing framework, the licence from the menu panel and from settings, and a nickname from
 * settings appearing in the list.
 */
package com.sec.android.allShareControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.Settings.SettingReNameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import standin.Host;

public class DeviceBrowserActivityTest extends BrowserTestBase {
    /**
     * Every line of the full list; only the first line's position is checked, so the rest may come
     * in any order.
     */
    private static final List<String> ALL_SIX = Arrays.asList(
            "TV (1)", "  Living Room TV", "PC (1)", "  Study PC",
            "Air conditioner (2)", "  Living Room AC", "  Bedroom AC",
            "Washer (2)", "  Bathroom Washer", "  Laundry Room Washer");
    /**
     * The list with nothing found: each group shows a count of 0 and a placeholder row.
     */
    private static final List<String> EMPTY = Arrays.asList("TV (0)", "  No TV found", "PC (0)", "  No PC found",
            "Air conditioner (0)", "  No air conditioner found", "Washer (0)", "  No washer found");

    private void waitForAllSix() throws InterruptedException {
        waitFor("six devices", new Host.Condition() {
            @Override
            public boolean holds() {
                // The size alone ends the wait; the content checks follow.
                return Host.deviceList(browser).size() == ALL_SIX.size();
            }
        });
        List<String> shown = Host.deviceList(browser);
        assertEquals(ALL_SIX.get(0), shown.get(0));
        assertEquals(ALL_SIX.size(), shown.size());
        assertTrue(shown.containsAll(ALL_SIX));
    }

    @Test
    public void listsTheDevicesUnderTheirGroupsAndAgainAfterRefresh() throws Exception {
        host.startDevices();
        startBrowser();
        waitForAllSix();

        browser.findViewById(R.id.df_btnRefresh).performClick();
        // The click empties the list at once, before the new search finds anything.
        assertEquals(EMPTY, Host.deviceList(browser));
        waitForAllSix();
        // The first dialog shown in the test has to be the searching one.
        Dialog search = ShadowDialog.getShownDialogs().get(0);
        assertEquals(browser.getString(R.string.searching), text(search, R.id.text));
    }

    @Test
    public void wifiLostEmptiesTheListAndAsksForWifi() throws Exception {
        host.startDevices(host.tv);
        startBrowser();
        waitForRow("Living Room TV");

        Host.setWifiConnected(false);
        // Lets the main looper handle the change before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(browser.getString(R.string.dialog_no_wifi), text(shownDialog(), R.id.text));
        assertEquals(EMPTY, Host.deviceList(browser));
    }

    @Test
    public void backAsksBeforeQuitting() {
        startBrowser();
        browser.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog quit = shownDialog();
        assertEquals(browser.getString(R.string.msg_quit_allsharecontrol), text(quit, R.id.text));
        // Showing the question must not finish the screen; only its positive button does that.
        assertTrue(!browser.isFinishing());

        quit.findViewById(R.id.positiveBtn).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void withoutTheFrameworkItSuggestsInstallingIt() {
        // Removed before launch, so the screen starts without the framework.
        Host.uninstallFramework();
        startBrowser();
        assertEquals(browser.getString(R.string.asf_service_install_suggestion), text(shownDialog(), R.id.text));
    }

    @Test
    public void theMenuPanelAndSettingsShowTheLicence() {
        startBrowser();
        // The menu key opens the layout_information panel here.
        browser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View panel = browser.findViewById(R.id.layout_information);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(text(shownDialog(), R.id.licenseText).contains("Apache License"));
        // Clears the recorded dialogs, so shownDialog next finds the one that settings opens.
        ShadowDialog.reset();

        browser.findViewById(R.id.df_btnSettings).performClick();
        Activity settings = startNext(browser);
        ListView rows = (ListView) settings.findViewById(R.id.setting_listview);
        // Settings row 4 opens the licence, just as row 3 opens renaming in the test below.
        rows.performItemClick(null, 4, 4);
        assertTrue(text(shownDialog(), R.id.licenseText).contains("Apache License"));
    }

    @Test
    public void aNicknameGivenInSettingsIsShownInTheList() throws Exception {
        host.startDevices(host.tv);
        startBrowser();
        waitForRow("Living Room TV");

        browser.findViewById(R.id.df_btnSettings).performClick();
        ControlSettingActivity settings = (ControlSettingActivity) startNext(browser);
        ((ListView) settings.findViewById(R.id.setting_listview)).performItemClick(null, 3, 3);
        SettingReNameActivity rename = (SettingReNameActivity) startNext(settings);
        ExpandableListView devices = (ExpandableListView) rename.findViewById(R.id.setting_ExpandlstDeviceList);
        // Group 0, child 0 of the rename list is the one TV that was started.
        devices.performItemClick(null, devices.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Dialog dialog = shownDialog();
        // The dialog shows the "[TV]" prefix and the field takes only the name after it, which
        // gives "[TV]Den" in the list.
        assertEquals("[TV]", text(dialog, R.id.text));
        ((EditText) dialog.findViewById(R.id.name)).setText("Den");
        dialog.findViewById(R.id.positiveBtn).performClick();

        // The new nickname is expected in the list once the main screen is paused and resumed.
        browserController.pause().resume();
        waitForRow("[TV]Den");
    }
}
