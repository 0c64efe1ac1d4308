/*
 * Runs the aircon control screen and steps the user through connecting to the current device with
 * dialogs that change in answer to broadcasts. onCreate takes the device from GlobalVariables,
 * shares an AcRemoteWrapper through the application object and builds the exit and failure
 * dialogs. Only for an aircon device does it also build a receiver whose branches swap the
 * connecting, authentication and countdown popups. onResume registers that receiver and a Wi-Fi
 * watcher and onPause unregisters them, so broadcasts are handled only while the screen is in
 * front. The dialog buttons, Back and lost Wi-Fi all lead to exitControl, which disconnects,
 * clears the current device and opens the screen to return to.
 */
package com.sec.android.allShareControl.ac.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.samsung.allsharecontrol.fac.dataset.ScheduleInfo;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.Define;
import com.sec.android.allShareControl.ac.util.AcRemoteWrapper;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.dialog.ProgressACDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allShareControl.util.WifiChecker.OnWifiListener;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

public class AcActivity extends FragmentActivity {

    /**
     * Taken in onCreate from the global current device. When it is null, onResume shows the exit
     * dialog and exitControl skips the disconnect.
     */
    private AirconController mACController = null;
    /**
     * Static so the static vib() can run without an instance. It is set in onCreate, so vib()
     * needs an onCreate to have run first.
     */
    private static Vibrator mVib;
    AcGlobalData global;
    ScheduleInfo mScheduleInfoOn = null;
    ScheduleInfo mScheduleInfoOff = null;

    private AcRemoteWrapper wrapper;

    private SharedPreferences pref;
    BroadcastReceiver mReceiver;
    /**
     * Set by the receiver on 720x1280 screens, or when a disconnect closes the connecting popup,
     * and cleared again in exitControl.
     */
    boolean ON_SEARCH_KEY = false;
    WifiChecker wifi;

    CommonDialog exitDialog;
    private CommonDialog failDialog = null;

    /**
     * Static, so each new activity's initProgress replaces the dialog built by the previous one.
     */
    public static ProgressACDialog mShowProgress;

    /**
     * Message for the connecting popup. It is filled in onCreate only for an aircon device and
     * stays empty otherwise.
     */
    private String searchTxt = "";
    OnKeyListener onKey;
    /**
     * Checked before the receiver and the dialog buttons call show(). onDestroy turns it off, so a
     * late broadcast or click cannot show a dialog on a torn-down activity.
     */
    private boolean DIALOG_PERMIT = true;
    private CommonDialog noAuthentication = null;
    private CommonDialog searchPopup = null;
    /**
     * Countdown dialog built for the authentication-needed broadcast. Timer messages rewrite its
     * text, and it is set to null when the count runs out or the connection drops.
     */
    private CommonDialog onIndicator = null;

    private Handler mTimerHandler = null;
    private Runnable mTimerRunnable = null;
    /**
     * Counts the countdown down while the timer runnable schedules its messages.
     */
    private int counter = 0;
    private Editor mEdit;

    /**
     * Runs countdown messages (what 0) on the main thread. A non-negative arg1 rewrites the
     * indicator text with that remaining count. An arg1 below zero means time is up, so the
     * indicator closes and the failure dialog shows. A message does nothing once the indicator is
     * gone or hidden.
     */
    private Handler TimerTextHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.ifn("jse Runnable", " " + msg.arg1);
            if (msg.what == 0) {
                if (msg.arg1 >= 0) {
                    if (onIndicator != null && onIndicator.isShowing()) {
                        onIndicator.TextUpdate(String.format(getResources()
                                .getString(
                                        R.string.ac_IsAuth_Dialog_messages),
                                msg.arg1));
                    }

                } else {
                    if (onIndicator != null && onIndicator.isShowing()) {
                        onIndicator.dismiss();
                        onIndicator = null;
                        failDialog.show();
                    }

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features can only be requested before
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initProgress();
        setVib((Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mACController = ((AirconController) (GlobalVariables
                .getCurrentDevice()));
        // The cast requires the application class to be AcGlobalData.
        global = ((AcGlobalData) getApplicationContext());
        wrapper = new AcRemoteWrapper(this);
        // Puts the wrapper on the application object so that code outside this activity can reach
        // the connection through it.
        global.setControl(wrapper);
        // Without a device (a screen restored after the process ended) the model flags stay as
        // they were; the failure dialog below covers the screen.
        if (mACController != null) {
            global.set_FAC_RAC(mACController.getModelName());
        }
        // The fragments of the layout read the model flags as their views are made.
        this.setContentView(R.layout.ac_main);
        // Cancel on the connecting popup gives up the connection and leaves control.
        searchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib();
                searchPopup.dismiss();
                exitControl();
            }
        };
        onKey = new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog,
                    int keyCode, KeyEvent event) {

                // Back on any dialog leaves control entirely, once, on release. Returning false
                // leaves the key to the dialog's own handling as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    exitDialog.dismiss();
                    exitControl();
                }
                return false;
            }
        };
        // Shown from onResume when no device was found. Its OK button and Back both exit.
        exitDialog = new CommonDialog(this, Define.Popup.TEXT_1_BUTTON);
        exitDialog.setTitle(getResources().getString(
                R.string.ac_connection_denied));
        exitDialog.setText(getResources().getString(
                R.string.ac_connection_disconnect));

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                vib();
                exitDialog.dismiss();
                exitControl();
            }
        };
        exitDialog.setPositiveButton(getResources()
                .getString(R.string.ac_ok), listener);
        exitDialog.setOnKeyListener(onKey);

        // A single instance serves both connection and authentication failures. The receiver
        // changes its title and text to match the failure before showing it.
        failDialog = new CommonDialog(this, Define.Popup.TEXT_1_BUTTON);
        OnClickListener failListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                vib();

                failDialog.dismiss();
                failDialog = null;

                exitControl();

            }
        };
        failDialog.setPositiveButton(getResources()
                .getString(R.string.ac_ok), failListener);

        failDialog.setTitle(getString(R.string.ac_connect_fail));
        failDialog.setText(getString(R.string.ac_connect_fail_desc));
        failDialog.setOnKeyListener(onKey);

        // The receiver and preferences are set up only for an aircon device. For any other device
        // mReceiver stays null, which onPause relies on.
        if (GlobalVariables.getCurrentDevice() != null
                && GlobalVariables.getCurrentDevice().getDeviceType() == Device.DeviceType.DEVICE_AIRCON) {
            mACController = ((AirconController) (GlobalVariables
                    .getCurrentDevice()));
            searchTxt = getString(R.string.ac_connecting);
            pref = getSharedPreferences(
                    "AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", Context.MODE_PRIVATE);
            mEdit = pref.edit();
            mReceiver = new BroadcastReceiver() {
                public void onReceive(Context context,
                        Intent intent) {
                    if (DeviceBrowserActivity.SCREEN_SIZE == DeviceBrowserActivity.SCREEN720X1280) {
                        ON_SEARCH_KEY = true;
                    }

                    // Each branch matches one of the six actions that onResume registers for.
                    if (intent.getAction().toString()
                            .equals("AIRCON_INTENT_AUTHENTICATION_NO_0509")) {

                        // Authentication refused: new dialogs are built for each broadcast, and
                        // the failure dialog is reworded for an authentication failure.
                        noAuthentication = new CommonDialog(AcActivity.this,
                                Define.Popup.TEXT_2_BUTTONS);
                        searchPopup = new CommonDialog(AcActivity.this,
                                Define.Popup.SEARCH_CANCEL);
                        searchPopup.setNegativeButton(searchListener);
                        searchPopup.setOnKeyListener(onKey);
                        searchPopup.setText(getString(R.string.Washer_Authing_Dialog_messages));

                        failDialog.setTitle(getResources().getString(
                                R.string.ac_auth_fail_title));
                        failDialog.setText(getResources().getString(
                                R.string.ac_auth_fail_desc));

                        OnClickListener listener = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                vib();
                                // Retry reconnects through the wrapper, then shows the connecting
                                // popup while it waits.
                                wrapper.setOnListenerAndConnect();
                                noAuthentication.dismiss();
                                if (DIALOG_PERMIT) {
                                    if (!searchPopup.isShowing()) {
                                        searchPopup.show();
                                    }
                                }
                            }
                        };

                        OnClickListener exitCon = new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                vib();
                                // Declining the retry leaves control.
                                noAuthentication.dismiss();
                                exitControl();

                            }
                        };
                        noAuthentication.setOnKeyListener(onKey);
                        noAuthentication.setTitle(getString(R.string.ac_authentication));
                        noAuthentication.setText(getString(R.string.ac_power_off_desc));
                        noAuthentication.setPositiveButton(listener);
                        noAuthentication.setNegativeButton(exitCon);
                        if (DIALOG_PERMIT) {
                            if (!noAuthentication.isShowing()) {
                                noAuthentication.show();
                            }
                        }
                    } else if (intent.getAction().toString()
                            .equals("AIRCON_INTENT_ON_AUTHENTICATION_NEED_0509")) {

                        // The device asks for confirmation: replace the connecting popup, if any
                        // (a disconnect nulls it), with a countdown indicator.
                        if (searchPopup != null) {
                            searchPopup.dismiss();
                        }
                        // The connecting popup is rebuilt with the normal connecting text, ready
                        // for the next stage.
                        onIndicator = new CommonDialog(AcActivity.this,
                                Define.Popup.TEXT_UPDATE);
                        searchPopup = new CommonDialog(AcActivity.this,
                                Define.Popup.SEARCH_CANCEL);
                        searchPopup.setNegativeButton(searchListener);
                        searchPopup.setOnKeyListener(onKey);
                        searchPopup.setText(searchTxt);

                        OnClickListener listener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vib();
                                // Cancelling drops the pending countdown messages, so none of them
                                // can update or close the indicator afterwards.
                                TimerTextHandler.removeMessages(0);
                                LogUtil.ifn("jse Ac_Connection_Activity",
                                        "mTimeHandler called");
                                onIndicator.dismiss();
                                if (DIALOG_PERMIT) {
                                    if (!failDialog.isShowing()) {
                                        failDialog.show();
                                    }
                                }
                            }
                        };

                        onIndicator.setTitle(getResources().getString(
                                R.string.Washer_Auth_Dialog_Title));
                        // Starts at 20, one above the first value the timer sends.
                        onIndicator
                                .setText(String.format(
                                        getResources()
                                                .getString(
                                                        R.string.ac_IsAuth_Dialog_messages),
                                        20));
                        onIndicator.setPositiveButton(getResources().getString(
                                R.string.ac_cancel), listener);
                        onIndicator.setOnKeyListener(onKey);
                        if (DIALOG_PERMIT) {
                            if (!onIndicator.isShowing()) {
                                onIndicator.show();
                            }
                        }
                        mTimerHandler = new Handler();
                        mTimerRunnable = new Runnable() {

                            public void run() {

                                // Schedules all 21 messages at once: arg1 19 after 1 s, 18 after 2
                                // s, down to 0 after 20 s and -1 after 21 s. The last one closes
                                // the indicator and shows the failure dialog unless
                                // removeMessages(0) cancels the rest first.
                                int i = 1;
                                counter = 19;
                                while (counter >= -1) {
                                    Message msg = TimerTextHandler
                                            .obtainMessage();
                                    msg.what = 0;
                                    msg.arg1 = counter;
                                    TimerTextHandler.sendMessageDelayed(msg, i
                                            * 1000);
                                    i++;
                                    counter--;
                                }
                            }
                        };
                        mTimerHandler.post(mTimerRunnable);

                    } else if (intent.getAction().toString()
                            .equals("AIRCON_INTENT_CONNECTED_SUCCESS_0509")) {

                        // Connected: both popups close and the countdown is cancelled, so a late
                        // -1 message cannot raise the failure dialog.
                        if (searchPopup != null && searchPopup.isShowing()) {
                            searchPopup.dismiss();
                        }
                        if (onIndicator != null && onIndicator.isShowing()) {
                            onIndicator.dismiss();
                        }
                        TimerTextHandler.removeMessages(0);
                    } else if (intent.getAction().toString()
                            .equals("AIRCON_INTENT_AUTHENTICATION_OK_0509")) {

                        // Authentication accepted: the connecting popup shows, and the failure
                        // dialog gets back its connect-failure wording, which an earlier refusal
                        // may have replaced. Then the connection starts.
                        searchPopup = new CommonDialog(AcActivity.this,
                                Define.Popup.SEARCH_CANCEL);
                        searchPopup.setNegativeButton(searchListener);
                        searchPopup.setOnKeyListener(onKey);
                        searchPopup.setText(searchTxt);
                        failDialog.setTitle(getResources().getString(
                                R.string.ac_connect_fail));
                        failDialog.setText(getResources().getString(
                                R.string.ac_connect_fail_desc));
                        if (DIALOG_PERMIT) {
                            if (!searchPopup.isShowing()) {
                                searchPopup.show();
                            }
                        }
                        wrapper.setOnListenerAndConnect();
                    } else if (intent.getAction().equals(
                            "AIRCON_INTENT_DISCONNECTED_0509")) {

                        // A disconnect and a failed connection are handled alike: close the
                        // popups, stop the countdown and offer the failure dialog, whose button
                        // exits.
                        if (searchPopup != null && searchPopup.isShowing()) {
                            ON_SEARCH_KEY = true;
                            searchPopup.dismiss();
                            searchPopup = null;
                        }

                        if (onIndicator != null && onIndicator.isShowing()) {
                            TimerTextHandler.removeMessages(0);
                            onIndicator.dismiss();
                            onIndicator = null;

                        }

                        if (DIALOG_PERMIT) {
                            if (!failDialog.isShowing()) {
                                failDialog.show();
                            }
                        }

                    } else if (intent.getAction().equals(
                            "AIRCON_INTENT_CONNECTED_FAIL_0510")) {

                        // Fields are set to null after dismissing, so later branches see no popup.
                        if (searchPopup != null && searchPopup.isShowing()) {
                            searchPopup.dismiss();
                            searchPopup = null;
                        }
                        if (onIndicator != null && onIndicator.isShowing()) {
                            TimerTextHandler.removeMessages(0);
                            onIndicator.dismiss();
                            onIndicator = null;

                        }

                        if (DIALOG_PERMIT) {
                            if (!failDialog.isShowing()) {
                                failDialog.show();
                            }
                        }

                    }
                }
            };
        } else {
            // Without an aircon device no receiver exists, so the failure dialog is the only way
            // out.
            if (DIALOG_PERMIT) {
                if (!failDialog.isShowing()) {
                    failDialog.show();
                }
            }
        }
    }

    public static void setVib(Vibrator vib) {
        mVib = vib;
    }

    private View.OnClickListener searchListener;

    /**
     * Short 50 ms buzz used as click feedback.
     */
    public static void vib() {
        mVib.vibrate(50);
    }

    /**
     * Registering here, paired with onPause, limits broadcast handling to the time the screen is
     * in front.
     */
    protected void onResume() {
        if (mACController == null) {
            if (!exitDialog.isShowing())
                exitDialog.show();
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("AIRCON_INTENT_AUTHENTICATION_OK_0509");
        mFilter.addAction("AIRCON_INTENT_AUTHENTICATION_NO_0509");
        mFilter.addAction("AIRCON_INTENT_ON_AUTHENTICATION_NEED_0509");
        mFilter.addAction("AIRCON_INTENT_CONNECTED_SUCCESS_0509");
        mFilter.addAction("AIRCON_INTENT_CONNECTED_FAIL_0510");
        mFilter.addAction("AIRCON_INTENT_DISCONNECTED_0509");

        registerReceiver(mReceiver, mFilter);

        global.setPopPermit(true);

        // for wifi checker
        wifi = new WifiChecker(this);

        registerReceiver(wifi, wifi.getIntentFilter());

        OnWifiListener listener = new OnWifiListener() {

            @Override
            public void onWifi(boolean wifiConnected) {
                if (!wifiConnected) {
                    exitControl();
                }
            }
        };
        wifi.setOnWifi(listener);
        // The wrapper is initialized on every resume, after both receivers are registered.
        wrapper.initialize();

        super.onResume();

    }

    protected void onPause() {
        LogUtil.ifn("jse", "onPause");

        // Unregisters the Wi-Fi checker registered in the matching onResume.
        unregisterReceiver(wifi);
        // Only an aircon device got a receiver in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        super.onPause();
    }

    public void onBackPressed() {

        exitControl();
        // exitControl has already called finish(); super handles the key as usual.
        super.onBackPressed();
    }

    /**
     * Shared exit path. It cancels the countdown, disconnects, clears the global device, opens the
     * screen to return to and finishes this activity.
     */
    void exitControl() {
        TimerTextHandler.removeMessages(0);
        if (mACController != null) {
            mACController.disconnect();
        }
        // Clearing the global device means a recreated screen finds no controller and shows its
        // exit or failure dialog.
        GlobalVariables
                .setCurrentDevice(null);
        Intent intent = null;
        // Returns to the settings screen when its static flag is set, and otherwise to the device
        // browser. The flag is reset afterwards, so the next exit defaults to the browser.
        if (ControlSettingActivity.isControlSeetings) {
            intent = new Intent(this, ControlSettingActivity.class);
        } else {
            intent = new Intent(this, DeviceBrowserActivity.class);
        }
        if (DeviceBrowserActivity.SCREEN_SIZE == DeviceBrowserActivity.SCREEN720X1280) {
            if (ON_SEARCH_KEY) {
                ON_SEARCH_KEY = false;
            }
        }
        startActivity(intent);
        ControlSettingActivity.isControlSeetings = false;

        finish();
    }

    @Override
    protected void onDestroy() {
        LogUtil.ifn("jse", "onDestroy");

        // Turned off first, so no dialog shows while the ones below are being closed.
        DIALOG_PERMIT = false;

        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        if (onIndicator != null && onIndicator.isShowing()) {
            onIndicator.dismiss();
        }

        // Open dialogs are dismissed before the window goes away.
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }

        if (noAuthentication != null && noAuthentication.isShowing()) {
            noAuthentication.dismiss();
        }

        super.onDestroy();
        finish();
    }

    /**
     * Builds the shared progress dialog with the app's Dialog style.
     */
    private void initProgress() {
        mShowProgress = new ProgressACDialog(this, R.style.Dialog);
    }
}
