/*
 * Drives the settings screen through the device list under Robolectric: each test opens it from
 * the air-conditioner group, steers its tutorial, network list and password dialog, and checks
 * dialog texts against string resources. The Wi-Fi state the screen sees is set on the WifiManager
 * shadow and can change between steps, as the AP-mode test does after its first start fails. Both
 * tests end in returnToTheList, which hands the screen's result back to the paused browser and
 * checks that a new search begins. The view and text helpers read the field settings, so they work
 * only after tapInAirconGroup has set it.
 */
package com.sec.android.allShareControl.ac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.allShareControl.BrowserTestBase;
import com.sec.android.allShareControl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import standin.AirconStandIn;
import standin.Host;

/** Setting a new air conditioner onto the home Wi-Fi, and the notice when none is found. */
public class AcSettingsTest extends BrowserTestBase {
    private Activity settings;

    @Test
    public void apModePutsANewUnitOntoTheHomeWifi() throws Exception {
        AirconStandIn unit = host.michelangelo;
        // The key given here is the one the unit accepts at the last attempt; a different key,
        // such as wrongpass1, ends in the setting-fail dialog.
        unit.setHomeNetwork("Home", "WPA2", "secret123");
        host.startDevices(unit);
        // The phone sees the home networks; it joins the unit's own network, whose gateway is the unit.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult home = scanResult("Home", "[WPA2-PSK-CCMP][ESS]");
        ScanResult office = scanResult("Office", "[WPA2-EAP-CCMP][ESS]");
        shadowOf(wifi).setScanResults(Arrays.asList(home, office));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("DIRECT-SAMSUNGAIRCON-04");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Shift binds tighter than |, so the int is 0x0400007F; DhcpInfo keeps the first octet in
        // the low byte, so this gateway reads as 127.0.0.4.
        dhcp.gateway = 127 | 4 << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        startBrowser();
        waitForRow(unit.name);
        settings = tapInAirconGroup(R.id.row_ibPlus);
        // The plus button on the group header opens the setting-mode tutorial, and its first title
        // proves that screen came up.
        assertEquals(settings.getString(R.string.ac_setting_mode), text(R.id.ac_tutorial_title1));

        // No unit in AP mode around yet.
        view(R.id.ac_btn_tutorial_start).performClick();
        // With only Home and Office in the scan, the start fails, and the fail dialog is closed
        // through its positive button so the tutorial can be started again.
        waitForDialog(R.id.text, settings.getString(R.string.ac_connect_fail_desc)).findViewById(R.id.positiveBtn).performClick();

        // The unit's own network now heads the scan results, so the next start can join it.
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("DIRECT-SAMSUNGAIRCON-04", "[ESS]"), home, office));
        ListView networks = startSetup();
        // Three scan results but two rows: the unit's own network is left out, leaving Home and
        // Office; footer views are not networks and are subtracted.
        assertEquals(2, networks.getAdapter().getCount() - networks.getFooterViewsCount());
        tapNetwork(networks, "Office");
        // Office's capabilities name EAP, and tapping it must bring the dialog with the EAP text;
        // that dialog is left open, and enterPassword later looks only at the latest dialog.
        waitForDialog(R.id.text, settings.getString(R.string.Washer_APList_EAP_Text));

        Dialog password = enterPassword(networks, "short");
        // A too-short key is turned down on the phone with a toast while the dialog stays up, so
        // it is dismissed by hand before the next try.
        assertEquals(settings.getString(R.string.password_min_toast_messages), ShadowToast.getTextOfLatestToast());
        assertTrue(password.isShowing());
        password.dismiss();
        // A key the unit refuses: back to the tutorial.
        enterPassword(networks, "wrongpass1");
        waitForDialog(R.id.text, settings.getString(R.string.ac_setting_fail_desc)).findViewById(R.id.positiveBtn).performClick();
        // After the failure the screen must show the tutorial again, found by its start button,
        // before setup can be restarted.
        waitFor("tutorial", new Host.Condition() {
            @Override
            public boolean holds() {
                return view(R.id.ac_btn_tutorial_start) != null;
            }
        });

        // The unit's network is still in the scan, so a second start joins it and lists the home
        // networks again.
        networks = startSetup();
        enterPassword(networks, "secret123");
        waitForDialog(R.id.text, settings.getString(R.string.ac_setting_complete_desc)).findViewById(R.id.positiveBtn).performClick();
        // The unit must have been sent the Home config, with WPA2 carried as AES encryption and
        // the key exactly as typed.
        assertTrue(unit.received().contains("APConnectionConfig SSID=Home AuthMode=WPA2 EncryptType=AES Key1=secret123"));
        returnToTheList();
        waitForRow(unit.name);
    }

    @Test
    public void theNoticeForNoUnitLeadsToSetupOrANewSearch() throws Exception {
        startBrowser();
        // No unit is started in this test, so the group shows the not-connected row, whose empty
        // icon opens the no-unit notice.
        waitForRow(browser.getString(R.string.home_ac_not_connect));
        settings = tapInAirconGroup(R.id.row_ibEmptyIcon);
        assertEquals(settings.getString(R.string.ac_no_aircon_title1), text(R.id.ac_notice_top_text1));

        view(R.id.ac_btn_home_network_setting).performClick();
        // The tutorial opens in the same screen, since its cancel button is found through
        // settings; idling the looper lets each click's work run before the next lookup.
        ShadowLooper.idleMainLooper();
        view(R.id.ac_btn_tutorial_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // A unit switched on meanwhile is found by the new search.
        host.startDevices(host.jungfrau);
        // Redetect closes the screen with a search request, which returnToTheList passes back so
        // the new search can find the unit just started.
        view(R.id.ac_btn_home_redetect).performClick();
        returnToTheList();
        waitForRow(host.jungfrau.name);
    }

    /** Taps a button of the air-conditioner group of the list; returns the screen it opens. */
    private Activity tapInAirconGroup(int id) {
        // Group headers are built fresh from the adapter and matched by their device-type text, so
        // the group's position in the list does not matter.
        ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.df_ExpandlstDeviceList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            View header = adapter.getGroupView(group, true, null, list);
            if (((TextView) header.findViewById(R.id.row_tvDeviceType)).getText().toString()
                    .equals(browser.getString(R.string.aircon))) {
                // The plus button sits on the group header; any other id is looked for on the
                // group's first child row.
                View row = id == R.id.row_ibPlus ? header : adapter.getChildView(group, 0, false, null, list);
                row.findViewById(id).performClick();
                return startNext(browser);
            }
        }
        // Reached only when no group header shows the air-conditioner type text.
        throw new AssertionError("no air-conditioner group");
    }

    /** Start on the tutorial: the phone joins the unit, and the home networks are listed. */
    private ListView startSetup() throws InterruptedException {
        // Must be called with the tutorial showing; the wait ends once the list exists and holds
        // at least one row besides its footers.
        view(R.id.ac_btn_tutorial_start).performClick();
        waitFor("network list", new Host.Condition() {
            @Override
            public boolean holds() {
                ListView list = (ListView) view(R.id.ac_ap_list);
                return list != null && list.getAdapter().getCount() > list.getFooterViewsCount();
            }
        });
        return (ListView) view(R.id.ac_ap_list);
    }

    /**
     * Always taps Home, so every key goes to that network; the dialog is returned open so the
     * caller can check whether a refused key left it showing.
     */
    private Dialog enterPassword(ListView networks, String key) {
        tapNetwork(networks, "Home");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Home", text(dialog, R.id.title));
        ((EditText) dialog.findViewById(R.id.ac_pop_password_password)).setText(key);
        // The key is typed before the positive button is clicked, since the click is what hands it
        // on.
        dialog.findViewById(R.id.positiveBtn).performClick();
        return dialog;
    }

    /**
     * Each row is built fresh with getView and matched on its SSID text; the loop bound skips
     * footer views, which are not networks.
     */
    private static void tapNetwork(ListView networks, String ssid) {
        ListAdapter adapter = networks.getAdapter();
        for (int i = 0; i < adapter.getCount() - networks.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, networks);
            if (((TextView) row.findViewById(R.id.Washer_APlist_Item_TextView)).getText().toString().equals(ssid)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no network " + ssid);
    }

    /** The settings screen closed asking for a new search; the list takes its result and searches. */
    private void returnToTheList() throws InterruptedException {
        // The screen must be finishing before its result can be read and passed back.
        waitFor("settings closed", new Host.Condition() {
            @Override
            public boolean holds() {
                return settings.isFinishing();
            }
        });
        // Both RESULT_OK and the ONSEARCH extra set to true are required; the extra defaults to
        // false when absent.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("ONSEARCH", false));
        // The browser is paused and resumed around the result, as happens when a started screen
        // returns to it.
        browserController.pause();
        shadowOf(browser).receiveResult(settings.getIntent(), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // Forgetting earlier dialogs makes get(0) below the first dialog shown after the result,
        // which must be the searching popup.
        ShadowDialog.reset();
        browserController.resume();
        ShadowLooper.idleMainLooper();
        // The search popup shows (found devices close it again at once).
        assertEquals(browser.getString(R.string.searching), text(ShadowDialog.getShownDialogs().get(0), R.id.text));
    }

    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        // Every entry gets the same level of -60 dBm, so only SSID and capabilities differ between
        // them.
        result.level = -60;
        return result;
    }

    private View view(int id) {
        return settings.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
