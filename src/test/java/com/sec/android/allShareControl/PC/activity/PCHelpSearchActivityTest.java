/*
 * Runs the device list with no PC present and opens the PC help screen from the empty row of the
 * PC group, which is found by the type text in each group header. host.pc is then started and the
 * help screen's search button is tapped. The help screen's result is passed back to the paused
 * list by hand. The test then expects the searching dialog and, finally, the new PC's row.
 */
package com.sec.android.allShareControl.PC.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.android.allShareControl.BrowserTestBase;
import com.sec.android.allShareControl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PCHelpSearchActivityTest extends BrowserTestBase {

    @Test
    public void withNoPcTheHelpScreensSearchFindsOneStartedSince() throws Exception {
        startBrowser();
        waitForRow("No PC found");
        ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.df_ExpandlstDeviceList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int group = 0;
        // The loop has no upper bound, so it relies on a group whose header reads "PC" always
        // being in the list.
        while (!"PC".equals(((TextView) adapter.getGroupView(group, true, null, list)
                .findViewById(R.id.row_tvDeviceType)).getText().toString())) {
            group++;
        }
        adapter.getChildView(group, 0, false, null, list).findViewById(R.id.row_ibEmptyIcon).performClick();
        // The request is kept so that receiveResult below can match the help screen's result to
        // the call that started it.
        Intent request = shadowOf(browser).getNextStartedActivityForResult().intent;
        Activity help = startNext(browser);
        assertEquals(PCHelpSearchActivity.class, help.getClass());

        host.startDevices(host.pc);
        help.findViewById(R.id.pc_help_deviceSearch).performClick();
        assertTrue(help.isFinishing());
        // The main screen gets the answer as it comes back to the front.
        browserController.pause();
        // Clearing the recorded dialogs first makes getLatestDialog return only a dialog opened
        // after the result arrives.
        ShadowDialog.reset();
        shadowOf(browser).receiveResult(request, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        browserController.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(browser.getString(R.string.searching), text(ShadowDialog.getLatestDialog(), R.id.text));
        waitForRow("Study PC");
    }
}
