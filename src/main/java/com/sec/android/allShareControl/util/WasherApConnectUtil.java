/*
 * Everything happens in the constructor: it builds the three dialogs, shows the connecting popup,
 * hands its listener to the APModeManager singleton and then sends the settings, so the caller has
 * no further calls to make. The manager holds one listener at a time, and each way out (a setup
 * result, Fail OK or Cancel) sets it back to null. Every dialog button buzzes through vib before
 * it acts.
 */
package com.sec.android.allShareControl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Washer.Component.Washer_Defines;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.washer.APModeManager;

/**
 * Runs one AP setup pass for a washer, as ACApConnectUtil does for an air conditioner.
 * Construction shows the connecting popup, registers a listener on the shared APModeManager and
 * sends the home network's SSID and password to the washer. Success shows the setup-complete
 * dialog, whose OK goes back to the device list with ONSEARCH. Failure and Cancel end the AP mode
 * and send ApModeFinishAction, on which Washer_APMode_Connection_Activity returns to the tutorial.
 */
public class WasherApConnectUtil {
    private final String TAG = WasherApConnectUtil.class.getSimpleName();

    Context context;
    Vibrator mVib;
    APModeManager apMode;
    CommonDialog searchPopup;
    CommonDialog dialogSuccess;
    CommonDialog dialogFail;

    /**
     * context must be an Activity, because the success button casts it to finish the screen;
     * result supplies the SSID, and password is passed to the manager unchanged.
     */
    public WasherApConnectUtil(final Context context, ScanResult result, String password, Device.DeviceType type) {
        this.context = context;
        LogUtil.i(TAG, "WasherApConnectUtil() " + result.SSID);
        mVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        apMode = APModeManager.GetInstance();

        // Both result dialogs exist before the listener is set, so a reply that arrives straight
        // after sendAPSetupInfo can show one.
        dialogSuccess = new CommonDialog(context, 1);
        dialogSuccess.setTitle(context.getString(R.string.Washer_Toutorial_ConnectionComplete));
        // Html.fromHtml turns the string's markup into styled text, and toString keeps only its
        // plain characters for setText.
        dialogSuccess.setText(Html.fromHtml(context.getString(R.string.Washer_Toutorial_ConnectionComplete_Explain)).toString());
        dialogSuccess.setPositiveButton(context.getString(R.string.Washer_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();
                dialogSuccess.dismiss();
                Intent intent = new Intent(context, DeviceBrowserActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back the existing device list and ends the
                // screens above it, instead of stacking a second list.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("ONSEARCH", true);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        dialogFail = new CommonDialog(context, 1);
        dialogFail.setTitle(context.getString(R.string.Washer_ConnectFail_Dialog_Title));
        dialogFail.setText(context.getString(R.string.Washer_Connecting_Fail_Dialog_Messages));
        dialogFail.setPositiveButton(context.getString(R.string.Washer_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();
                // Fail OK runs the same teardown as Cancel, then closes its own dialog.
                finishApMode();
                dialogFail.dismiss();
            }
        });

        searchPopup = new CommonDialog(context, 4);
        searchPopup.setText(context.getString(R.string.Washer_Conneting_Dialog_Messages));
        searchPopup.setNegativeButton(context.getString(R.string.Washer_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();
                finishApMode();
                searchPopup.close();
            }
        });
        searchPopup.show();

        // Registered before the settings are sent, so the reply has somewhere to go.
        apMode.setEventListener(new APModeManager.IEventListener() {
            @Override
            public void onAPSetupConnected(ERROR error) {
                LogUtil.i(TAG, "onAPSetupConnected " + error);
                // The listener detaches itself on the first setup result, before any dialog
                // changes.
                apMode.setEventListener(null);
                searchPopup.dismiss();
                // Only ERROR.SUCCESS counts as success; every other code, null included, shows the
                // fail dialog.
                if (error == ERROR.SUCCESS) {
                    dialogSuccess.show();
                } else {
                    dialogFail.show();
                }
            }

            @Override
            public void onAPModeConnected(ERROR error) {
                LogUtil.i(TAG, "onAPModeConnected " + error);
            }
        });
        apMode.sendAPSetupInfo(context, result, password);
    }

    private void vib() {
        mVib.vibrate(50);
    }

    /** Ends the AP mode; the AP-mode screen goes back to the tutorial on ApModeFinishAction. */
    private void finishApMode() {
        // Both cancels run whatever step setup reached, then the listener is cleared;
        // ApModeFinishAction is an instance field, hence the new Washer_Defines.
        apMode.cancelEasySetup();
        apMode.cancelConnectAPMode();
        apMode.setEventListener(null);
        context.sendBroadcast(new Intent(new Washer_Defines().ApModeFinishAction));
    }
}
