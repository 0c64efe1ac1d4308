package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone the app runs on, under Robolectric, for the tests and the start: it
 * points the addresses the code names at this machine (the settings allsharecontrol.ssdp.address
 * and allsharecontrol.washer.apmode.ip), starts the six stand-in devices, installs the framework
 * package the launcher checks, reports Wi-Fi, and starts the app from the manifest's launcher
 * intent.
 */
public class Host {
    /** The package DeviceBrowserActivity requires, at versionCode 10 or more. */
    public static final String FRAMEWORK_PACKAGE = "com.sec.android.allshare.framework";

    public final TvStandIn tv = new TvStandIn();
    public final PcStandIn pc;
    public final AirconStandIn michelangelo =
            new AirconStandIn("127.0.0.4", "Living Room AC", "02:00:00:00:00:04", "MICHELANGELO", true);
    public final AirconStandIn jungfrau =
            new AirconStandIn("127.0.0.5", "Bedroom AC", "02:00:00:00:00:05", "JUNGFRAU", false);
    public final WasherStandIn grace = new WasherStandIn("Grace");
    public final WasherStandIn samsungWasher = new WasherStandIn("SAMSUNGWASHER");
    public final List<StandIn> devices;
    private final List<StandIn> mStarted = new ArrayList<StandIn>();

    public Host() throws Exception {
        System.setProperty("allsharecontrol.ssdp.address", "127.255.255.255");
        System.setProperty("allsharecontrol.washer.apmode.ip", grace.address);
        pc = new PcStandIn();
        devices = Arrays.asList(tv, pc, michelangelo, jungfrau, grace, samsungWasher);
    }

    /** Starts the given stand-ins, or all six when none is given. */
    public void startDevices(StandIn... some) throws Exception {
        for (StandIn device : some.length > 0 ? Arrays.asList(some) : devices) {
            device.start();
            mStarted.add(device);
        }
    }

    /** Stops every stand-in started here. */
    public void stopDevices() {
        for (StandIn device : mStarted) {
            device.stop();
        }
        mStarted.clear();
    }

    public static void installFramework(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = FRAMEWORK_PACKAGE;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = FRAMEWORK_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void uninstallFramework() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FRAMEWORK_PACKAGE);
    }

    /** The phone joins (or loses) its Wi-Fi, and the system says so. */
    public static void setWifiConnected(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the app as the launcher does: the manifest's launcher intent, the main screen. */
    public static ActivityController<DeviceBrowserActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(DeviceBrowserActivity.class, intent).setup();
    }

    /** Runs the main looper, with the network threads, until the condition holds or 15 s pass. */
    public static boolean await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The main looper's clock moves as fast as the real one, so delayed work runs too.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    public interface Condition {
        boolean holds();
    }

    /** The device list as the main screen shows it: one line a group, then one a row. */
    public static List<String> deviceList(Activity browser) {
        ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.df_ExpandlstDeviceList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> lines = new ArrayList<String>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            View header = adapter.getGroupView(group, list.isGroupExpanded(group), null, list);
            lines.add(text(header, R.id.row_tvDeviceType) + " " + text(header, R.id.row_tvGroupItemCount));
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                View row = adapter.getChildView(group, child, false, null, list);
                lines.add("  " + (row.findViewById(R.id.row_tvDeviceName) != null
                        ? text(row, R.id.row_tvDeviceName) : text(row, R.id.row_tvEmptyText)));
            }
        }
        return lines;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
