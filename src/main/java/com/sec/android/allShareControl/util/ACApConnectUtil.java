/*
 * Sends the chosen access point's SSID and password to an air conditioner through the shared
 * APModeManager, and shows the outcome in dialogs. The constructor does all the work: it builds
 * the dialogs, shows a "connecting" popup, registers a listener, then calls sendAPSetupInfo. The
 * listener's callbacks dismiss the popups and pick the success or failure dialog. The success
 * button finishes the hosting Activity with a result, and the failure or cancel buttons abort the
 * setup and broadcast an intent. setWifiCon and connect are separate public steps that build and
 * register a WifiConfiguration for the same scan result on the phone.
 */
package com.sec.android.allShareControl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.view.View;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.aircon.APModeManager;

public class ACApConnectUtil {

    Context context;
    WifiManager wifi;
    Vibrator mVib;
    ScanResult result;
    Intent intent;
    WifiConfiguration wifiCon;
    /**
     * Starts true and turns false once onAPSetupConnected reports anything other than SUCCESS. A
     * SUCCESS from onAPModeConnected sets it back to true. While it is false, even a later SUCCESS
     * from onAPSetupConnected shows the failure dialog.
     */
    boolean DIALOG_PERMIT = true;

    CommonDialog dialogSuccess;
    CommonDialog dialogFail;

    String successTitle;
    String successDesc;

    String failTitle;
    String failDesc;
    String password;

    APModeManager apMode;
    CommonDialog searchPopup;
    CommonDialog searchPopup2;

    public ACApConnectUtil(Context context, ScanResult result, String password, Device.DeviceType type) {
        this.context = context;
        this.result = result;
        this.password = password;


        LogUtil.ifn("jse ScanResult", result.SSID.toString());

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mVib = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);

        wifiCon = new WifiConfiguration();
        // WifiManager expects a quoted SSID, so an SSID of MyAP is stored as "MyAP" with the
        // quotes included.
        wifiCon.SSID = "\"".concat(result.SSID).concat("\"");
        // The configuration stays DISABLED until connect() switches it to ENABLED just before
        // adding it.
        wifiCon.status = WifiConfiguration.Status.DISABLED;
        wifiCon.priority = 40;


        successTitle = context.getString(R.string.ac_setting_complete_title);
        successDesc = context.getString(R.string.ac_setting_complete_desc);

        failTitle = context.getString(R.string.ac_setting_fail_title);
        failDesc = context.getString(R.string.ac_setting_fail_desc);


        dialogSuccess = new CommonDialog(this.context, 1);
        View.OnClickListener success = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 확인버튼 클릭시
                vib();
                dialogSuccess.dismiss();
                // The context is cast to Activity here, so this class must be built with an
                // Activity context. The caller receives RESULT_OK and an intent whose ONSEARCH
                // extra is true.
                intent = new Intent(context, DeviceBrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("ONSEARCH", true);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        };
        dialogSuccess.setPositiveButton(success);
        dialogSuccess.setTitle(successTitle);
        dialogSuccess.setText(successDesc);


        dialogFail = new CommonDialog(this.context, 1);
        View.OnClickListener failListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();

                // Stops both setup modes and detaches the listener before the broadcast, so no
                // late callback can reopen a dialog after the user leaves.
                apMode.cancelEasySetup();
                apMode.cancelConnectAPMode();
                apMode.setEventListener(null);
                Intent intent = new Intent("AIRCON_INTENT_FILTER_GO_TUTORIAL_1724");
                ACApConnectUtil.this.context.sendBroadcast(intent);
                dialogFail.dismiss();
            }
        };
        dialogFail.setPositiveButton(failListener);
        dialogFail.setTitle(failTitle);
        dialogFail.setText(failDesc);


        // apMode is assigned after the button listeners above are created. This works because
        // those listeners read apMode only when clicked, which is after the constructor has
        // finished.
        apMode = APModeManager.GetInstance();
        searchPopup = new CommonDialog(context, 4);

        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 취소버튼 클릭
                vib();

                apMode.cancelEasySetup();
                apMode.cancelConnectAPMode();
                apMode.setEventListener(null);
                Intent intent = new Intent("AIRCON_INTENT_FILTER_GO_TUTORIAL_1724");
                ACApConnectUtil.this.context.sendBroadcast(intent);
                searchPopup.close();
            }
        };
        searchPopup.setNegativeButton(cancel);
        searchPopup.setText(context.getString(R.string.ac_connecting));
        // The popup shows at once, before the setup request is sent, and stays up until a callback
        // or the cancel button closes it.
        searchPopup.show();

        searchPopup2 = new CommonDialog(context, 4);


        searchPopup2.setNegativeButton(cancel);
        searchPopup2.setText(context.getString(R.string.ac_connecting));


        APModeManager.IEventListener listener = new APModeManager.IEventListener() {
        	
            @Override
            public void onAPSetupConnected(ERROR arg) {
                LogUtil.ifn("jse APSettingReturnErr", arg.toString());

                // The error is compared by its string form, so only a value that prints as SUCCESS
                // counts as success.
                if (!(arg.toString().equals("SUCCESS"))) {
                    DIALOG_PERMIT = false;
                }


                // The connecting popup closes on every result, so exactly one of the success or
                // failure dialogs replaces it.
                searchPopup.dismiss();
                if (arg.toString().equals("SUCCESS") && DIALOG_PERMIT) {
                    // The isShowing check stops a repeated success callback from stacking a second
                    // copy of the dialog.
                    if (dialogSuccess != null && !dialogSuccess.isShowing()) {
                       dialogSuccess.show();
                    }
                } else {
                    dialogFail.show();
                }
                // The listener is removed after the first setup result, so later events from the
                // singleton manager reach no one.
                apMode.setEventListener(null);
            }

            @Override
            public void onAPModeConnected(ERROR arg) {

                apMode.setEventListener(null);
                if (arg.toString().equals("SUCCESS")) {
                    if (searchPopup2 != null) {
                        DIALOG_PERMIT = true;
                        searchPopup2.dismiss();
                    }

                } else {
                    // On failure, the user is sent back to the device browser.
                    exitControl();
                }

            }
        };

        // The listener must be registered before sendAPSetupInfo, or results that arrive early
        // would be missed.
        apMode.setEventListener(listener);
        apMode.sendAPSetupInfo(context, result, password);
        
    }

    private void vib() {
        // Gives a 50 ms buzz as feedback for every button press in these dialogs.
        mVib.vibrate(50);
    }

    public void exitControl() {
        Intent intent = new Intent(context, DeviceBrowserActivity.class);
        // Starts the browser without the CLEAR_TOP and SINGLE_TOP flags that the success path
        // uses.
        this.context.startActivity(intent);
    }

    public void setWifiCon() {

        // Clearing the protocols first means that, when called again, this method leaves only the
        // protocols it sets now.
        wifiCon.allowedProtocols.clear();


        // Any capabilities string containing WPA, such as [WPA2-PSK-CCMP], gets a PSK setup that
        // allows both CCMP and TKIP. Other networks keep the empty configuration with no key.
        if (result.capabilities.contains("WPA")) {
            wifiCon.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiCon.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiCon.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiCon.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiCon.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiCon.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiCon.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);


            // The passphrase is quoted the same way as the SSID. A null password would throw here.
            wifiCon.preSharedKey = "\"".concat(password).concat("\"");
        }
    }

    public void connect() {
        wifiCon.status = WifiConfiguration.Status.ENABLED;

        // addNetwork returns -1 when the platform rejects the configuration. In that case none of
        // the enable or save steps run.
        wifiCon.networkId = wifi.addNetwork(wifiCon);
        if (wifiCon.networkId != -1) {
            wifi.setWifiEnabled(true);
            // Passing true disables the other saved networks, so the device tries this one.
            wifi.enableNetwork(wifiCon.networkId, true);
            wifi.updateNetwork(wifiCon);
            wifi.saveConfiguration();
        }
    }
}
