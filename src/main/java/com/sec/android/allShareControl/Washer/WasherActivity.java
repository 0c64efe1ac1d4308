/*
 * Runs the remote-control screen for one connected washer. It draws an LCD-style panel with the
 * cycle name, the current phase, the time and a progress bar, plus a start/pause toggle and two
 * bottom tabs for the basic and specialty cycle pages. Washer state arrives as broadcasts handled
 * by mReciver, which update the cycle indices, time, phase and button state. User actions leave as
 * broadcasts, or as start/pause messages posted to DelayCommandHandler and sent through the
 * WasherController. Cycle indices, page and button status are mirrored into a private
 * SharedPreferences file that onPause saves and onResume reloads. All CommonDialog popups go
 * through popupShow, so only one is visible at a time.
 */
package com.sec.android.allShareControl.Washer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.allsharecontrol.washer.dataset.ApplianceTypeEnum;
import com.samsung.allsharecontrol.washer.dataset.ProgressEnum;
import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;
import com.samsung.allsharecontrol.washer.dataset.common.ErrorEnum;
import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Washer.Component.CycleHashMap;
import com.sec.android.allShareControl.Washer.Component.StringConverter;
import com.sec.android.allShareControl.Washer.Component.Washer_Defines;
import com.sec.android.allShareControl.Washer.Component.Washer_RemoteControl;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.dialog.ProgressACDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allsharecontrol.da.washer.WasherController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WasherActivity extends FragmentActivity {

    private final String TAG = WasherActivity.class.getSimpleName();

    /**
     * Used only by vib(), which gives a 50 ms buzz on each button press and on dialog key and OK
     * handling.
     */
    private Vibrator mVib;

    private Washer_Defines mWasherDefine = null;

    /**
     * Private preferences file named after this class's simple name; every block that writes
     * through the editor ends with commit().
     */
    private SharedPreferences mPreference = null;
    private SharedPreferences.Editor mPrefrence_Editor = null;

    private CommonDialog mAlreadyPopup = null;
    private CommonDialog mFininshPopup = null;
    /**
     * Set once the finish popup has been shown; from then on disconnect, power-off and
     * smart-control exit dialogs are no longer raised.
     */
    private boolean mFinishPopupCheck = false;
    private CommonDialog mErrorPopup = null;
    /**
     * Set when an error popup is shown; exitApplicatonDialog checks it and stays silent
     * afterwards.
     */
    private boolean mErrorPopupCheck = false;

    private CommonDialog mDataReceivePopup = null;
    private CommonDialog mDateReceiveFailPopup = null;
    private CommonDialog mDisconnectPopup = null;
    /**
     * Set when a smart-control disconnect broadcast arrives; it stops DisplaydataRecivePopup and
     * the receive-fail timeout popup from showing.
     */
    private boolean mSmartControlOffCheck = false;
    private CommonDialog mPowerOffPopup = null;
    /**
     * Power-off and disconnect flags; both also block the smart-control exit dialog in
     * exitApplicatonDialog.
     */
    private boolean mbPowerOffCheck = false;
    private boolean mbDisconnectCheck = false;

    private CommonDialog mNotSupportedPopup = null;

    /**
     * Course lists taken from the launching intent and handed to CycleHashMap to build the display
     * names and index maps.
     */
    private ArrayList<WasherStatusData.CourseEnum> mCourseListBasicCycles = null;
    private ArrayList<WasherStatusData.CourseEnum> mCourseListSpecialtyCycles = null;

    private CycleHashMap mCycleHashMap = null;
    private HashMap mBasicMap = null;
    private HashMap mSpecialtyMap = null;
    /**
     * Display-name arrays indexed by the cycle index that receiveData broadcasts carry, so an
     * incoming index must be within the array bounds.
     */
    private String mBasic[] = null;
    private String mSpecialty[] = null;

    private TextView mWasher_TitleBar_TextView = null;
    private LinearLayout mWasher_LCDLayout_Center = null;
    private TextView mWasher_LcdCycle_TextView = null;
    private TextView mWasher_LcdCourse_TextView = null;

    /**
     * Selected cycle index per page: slot 0 holds the basic page, slot 1 the specialty page. The
     * same two numbers double as page ids in mCurrent_page, PageChange and DrawButton.
     */
    private long mCycleData[] = new long[2];
    private final int mBasicCycleIndex = 0;
    private final int mSpecialtyCycleIndex = 1;

    private TextView mLcdTime_TextView = null;
    private TextView mLcdTimeLeft_TextView = null;
    private String mCourseState = null;
    private ToggleButton mStart_Button = null;
    /**
     * Holds 0, 1 or 2, matching mLcdInit, mLcdPause and mLcdStart. This is the same coding as the
     * "Operation" extra and the value persisted as "StartButtonStatus".
     */
    private int mStartButtonStatus = 0;
    private boolean mStartcheck = false;
    private final int mLcdInit = 0;
    private final int mLcdPause = 1;
    private final int mLcdStart = 2;

    private ImageButton mBottomBar_BasicCycleButton = null;
    private ImageButton mBottomBar_SpecialtyCycleButton = null;
    private ImageView mWasher_BottomMenu_Basic_ArrowImageView = null;
    private ImageView mWasher_BottomMenu_Specialty_ArrowImageView = null;

    /**
     * 0 for the basic page, 1 for the specialty page; it drives which bottom tab is drawn focused.
     */
    private int mCurrent_page = 0;

    private Context mContext = null;

    private Intent setIntent;
    private CommonDialog mExitdialog = null;

    private WasherController mWasherController = null;
    private WifiManager mWifiManger = null;
    private WifiInfo mWifiinfo = null;
    private String mMacAddress = null;
    private CommonDialog mWifiDialog = null;

    private WifiChecker wifi = null;
    private ProgressACDialog mShowProgress;
    private StringConverter mStringConverter = null;
    
    /**
     * Last progress value computed by progressSetting; updates continue only while it does not
     * exceed the bar's maximum.
     */
    private int mPosition = 0;

    /**
     * Total run time in minutes used as the denominator of the progress fraction; it is re-based
     * from incoming times while isFirst is set.
     */
    private int mOriginalWashTime = 0;

    private ProgressBar mLcdTime_Progress = null;
    /**
     * Character threshold above which Chinese phase text scrolls as a marquee instead of being cut
     * with an ellipsis.
     */
    private final int mMaxStautsName = 4;

    String washerText = "";

    /**
     * True after initButton or a receiveData broadcast. While it is set, progress is not drawn
     * until an incoming time differs from mOriginalWashTime; that time then becomes the new total.
     */
    private boolean isFirst = false;

    /**
     * Created anew on each Start_Button click; the posted runnable decides whether and when the
     * start/pause command goes out.
     */
    private Handler mTimerHandler = null;
    private Runnable mTimerRunnable = null;
    /** Set once mReciver is registered; onDestroy() unregisters it once. */
    private boolean mIsRegisteredReceiver = false;

    /**
     * Dispatches every washer broadcast registered in onResume by action string; each branch
     * updates fields, the LCD views and preferences on the main thread.
     */
    private BroadcastReceiver mReciver = new BroadcastReceiver(){
        @SuppressLint("DefaultLocale") @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "onReceive Action: " + intent.getAction());
            String Action = intent.getAction();

            // A cycle was picked elsewhere. The "Cycle" extra names the page and "CycleIndex" the
            // entry, whose name is read from mBasic or mSpecialty. Setting isFirst makes the next
            // reported time the new progress baseline.
            if("com.sec.android.allShareControl.Washer.WasherActivity.receiveData".equals(Action)){
                LogUtil.i(TAG, "onReceive action: " + "com.sec.android.allShareControl.Washer.WasherActivity.receiveData");
                isFirst = true;
                if("BasicCycle".equals(intent.getStringExtra("Cycle"))){
                    LogUtil.i(TAG, "onReceive mBasicCycle " + intent.getLongExtra("CycleIndex", 0));
                    mCycleData[mBasicCycleIndex] = intent.getLongExtra("CycleIndex", 0);
                    mPrefrence_Editor.putLong("BasicCycle", intent.getLongExtra("CycleIndex", 0));
                    mWasher_LcdCycle_TextView.setText(mBasic[(int) mCycleData[mBasicCycleIndex]]);
                    mCurrent_page = mBasicCycleIndex;
                } else if("SpecialtyCycle".equals(intent.getStringExtra("Cycle"))){
                    LogUtil.i(TAG, "onReceive mSpecialtyCycle " + intent.getLongExtra("CycleIndex", 0));
                    mCycleData[mSpecialtyCycleIndex] = intent.getLongExtra("CycleIndex", 0);
                    mPrefrence_Editor.putLong("SpecialtyCycle", intent.getLongExtra("CycleIndex", 0));
                    mWasher_LcdCycle_TextView.setText(mSpecialty[(int) mCycleData[mSpecialtyCycleIndex]]);
                    mCurrent_page = mSpecialtyCycleIndex;
                }

                // When asked, shows the waiting progress dialog and arms the 20-second
                // receive-fail timeout.
                if(intent.getBooleanExtra("ReceiveDataPopup", false)){
                    DisplaydataRecivePopup();
                }

                // The page is persisted even if "Cycle" matched neither page, so the previous page
                // is kept in that case.
                mPrefrence_Editor.putInt("CurrentPage", mCurrent_page);
                mPrefrence_Editor.commit();
                
            } else if("com.sec.android.allShareControl.Washer.WasherActivity.LcdUpdate".equals(Action)
                    || "com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction".equals(Action)) { // LCD Update
                // A missing extra yields -1 (or null), and each section below skips itself for
                // that value.
                int time = intent.getIntExtra("Time", -1);
                String cyclename = intent.getStringExtra("CycleName");
                String Progress = intent.getStringExtra("State");
                int StartButtonState = intent.getIntExtra("Operation", -1);
                ErrorEnum Error = (ErrorEnum) intent.getSerializableExtra("Error");

                // A Pause operation with an Unknown state is ignored completely: no dialog is
                // dismissed, the timeout stays armed and the LCD is left as it was.
                if(Progress != null && StartButtonState == mLcdPause && Progress.equals(ProgressEnum.Unknown.toString())){
                    LogUtil.i(TAG, "onReceive ProgressEnum.Unknown");
                } else {
                    LogUtil.i(TAG, "onReceive mDataReceivePopup null check ");
                    // A status reply has arrived, so any waiting dialog is dismissed and the
                    // pending 20-second ReceiveFailMessages timeout is cancelled.
                    if(mDataReceivePopup != null){
                        LogUtil.i(TAG, "onReceive mDataReceivePopup not null ");
                        if(mDataReceivePopup.isShowing()){
                            LogUtil.i(TAG, "onReceive mDataReceivePopup() dismiss: ");
                            mDataReceivePopup.dismiss();
                            mCommandReceiveHandler.removeMessages(ReceiveFailMessages);
                        }
                    }else{
                        mCommandReceiveHandler.removeMessages(ReceiveFailMessages);
                    }

                    if(mShowProgress !=null){
                        LogUtil.i(TAG, "onReceive mShowProgress not null ");
                        if(mShowProgress.isShowing()){
                            LogUtil.i(TAG, "onReceive mDataReceivePopup() dismiss: ");
                            mShowProgress.dismiss();
                            mCommandReceiveHandler.removeMessages(ReceiveFailMessages);
                        }
                    }

                    // The raw cycle name is mapped to its display name. Its index is then stored
                    // under whichever list contains it, with the basic list checked first; the
                    // current page is not changed here.
                    if(cyclename != null){
                        LogUtil.i(TAG, "onReceive cyclename: " + cyclename);
                        String name = CycleHashMap.getDiaplayName(cyclename);
                        if(name != null){
                            mWasher_LcdCycle_TextView.setText(name);
                            if(mCycleHashMap.isExitBasic(name)){
                                mCycleData[mBasicCycleIndex] = mCycleHashMap.getBasicIndex(name);
                                LogUtil.i(TAG, "initButton  basic index : " + mCycleData[mBasicCycleIndex]);
                                mPrefrence_Editor.putLong("BasicCycle", mCycleData[mBasicCycleIndex]);
                                mPrefrence_Editor.commit();
                            }else if(mCycleHashMap.isExitSpecialty(name)){
                                mCycleData[mSpecialtyCycleIndex] = mCycleHashMap.getSpecialtyIndex(name);
                                LogUtil.i(TAG, "initButton  Special index : " + mCycleData[mSpecialtyCycleIndex]);
                                mPrefrence_Editor.putLong("SpecialtyCycle", mCycleData[mSpecialtyCycleIndex]);
                                mPrefrence_Editor.commit();
                            }

                        }
                    }

                    // Worked trace with isFirst set and mOriginalWashTime 60. A time of 60 leaves
                    // isFirst set, so the bar is untouched. A time of 58 makes 58 the baseline,
                    // clears isFirst and draws progress 0. A later time of 29 on a bar with
                    // maximum 100 draws 50.
                    if(time != -1){
                        if(isFirst){
                            if(mOriginalWashTime != time){
                              mOriginalWashTime = time;
                              isFirst = false;
                            }
                        }
                        if(!isFirst){
                            progressSetting(time);
                        }
                        timeSetting(time);
                    }

                    if(Progress != null){
                        LogUtil.i(TAG, "onReceive Progress: " + Progress);
                        setCourse(Progress);
                    }

                    // Only 0, 1 and 2 change the stored status. Any value other than -1 still
                    // re-runs startbuttonStatus, which redraws the toggle and broadcasts the
                    // status again.
                    if(StartButtonState != -1){
                        LogUtil.i(TAG, "onReceive StartButtonState: " + StartButtonState);
                        if(StartButtonState == mLcdPause) {
                            LogUtil.i(TAG, "Receive() StartButtonStatus Pause");
                            mStartButtonStatus = mLcdPause;
                        }else if(StartButtonState == mLcdStart) {
                            LogUtil.i(TAG, "Receive() StartButtonStatus START");
                            mStartButtonStatus = mLcdStart;
                        }else if(StartButtonState == mLcdInit) {
                            LogUtil.i(TAG, "Receive() StartButtonStatus Init");
                            mStartButtonStatus = mLcdInit;
                        }
                        startbuttonStatus();
                    }

                    // The "Error" extra is a serialized ErrorEnum; its title and message are shown
                    // in the error popup.
                    if(Error != null) {
                        LogUtil.i(TAG, "onReceive Error: " + Error);
                        DisplayErrorPopup(Error);
                    }
                }

            } else if("com.sec.android.allShareControl.Washer.Control.action".equals(Action)){
                // The extra key is read as spelled here. On "Disconnect", the fail timeout and any
                // delayed start command are cancelled before the disconnect dialog appears.
                String ConnectState = intent.getStringExtra("ConntectState");

                if(ConnectState.equals("Disconnect")){
                    if(mCommandReceiveHandler != null)
                        mCommandReceiveHandler.removeMessages(ReceiveFailMessages);
                    if(DelayCommandHandler != null)
                        DelayCommandHandler.removeMessages(0);

                    mbDisconnectCheck = true;
                    disconnectDialog();
                }
            } else if("AlreadyDisplayPopup".equals(Action)){
                // Shows the "already working" warning, which only closes itself.
                Dialogpopup();
            } else if("com.sec.android.allShareControl.Washer.WasherActivity.SmartControlAction".equals(Action)){
                String ConnectState = intent.getStringExtra("SmartControl");
                // On smart-control off, pending timeouts and delayed commands are dropped, and the
                // flag that silences later waiting popups is set before the exit dialog is
                // offered.
                if(ConnectState.equals("Disconnect")){
                    if(mCommandReceiveHandler != null)
                        mCommandReceiveHandler.removeMessages(ReceiveFailMessages);
                    if(DelayCommandHandler != null)
                        DelayCommandHandler.removeMessages(0);

                    mSmartControlOffCheck = true;
                    exitApplicatonDialog();
                }
            }else if("com.sec.android.allShareControl.Washer.WasherActivity.PowerOffAction".equals(Action)){
                // The flag is set before the dialog so that exitApplicatonDialog is also
                // suppressed from now on.
                mbPowerOffCheck = true;
                PowerOffDialog();
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.washer_mainactivity_layout);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;
		if (mContext == null)
			mContext = getApplicationContext();

        // Single waiting dialog reused for every command; DisplaydataRecivePopup shows it and LCD
        // updates or CloseDialog dismiss it.
        mShowProgress = new ProgressACDialog(mContext, R.style.Dialog);

        mStringConverter = new StringConverter();
        mWasherDefine = new Washer_Defines();

        mPreference = getSharedPreferences(WasherActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        mPrefrence_Editor = mPreference.edit();

        setIntent = getIntent();
        // clear preference data
        mPrefrence_Editor.putLong("BasicCycle", 0);
        mPrefrence_Editor.putLong("SpecialtyCycle", 0);
        // Writes the field's initial 0; the intent value only replaces mStartButtonStatus on the
        // next statement.
        mPrefrence_Editor.putInt("StartButtonStatus", mStartButtonStatus);
        mPrefrence_Editor.commit();

        // A missing "Operation" extra defaults to 0, the init state.
        mStartButtonStatus = setIntent.getIntExtra("Operation", 0);

        // The controller may be null; the title is then left unset, and onResume shows the
        // disconnect dialog.
        mWasherController = Washer_RemoteControl.getController();

        int time = setIntent.getIntExtra("Time", 0);
        String cyclename = setIntent.getStringExtra("CycleName");
        String Progress = setIntent.getStringExtra("State");
        LogUtil.i(TAG, "Activity \ucd08\uae30\ufffd?Time: " + time);
        LogUtil.i(TAG, "Activity \ucd08\uae30\ufffd?cyclename: " + cyclename);
        LogUtil.i(TAG, "Activity \ucd08\uae30\ufffd?Progress: " + Progress);
        LogUtil.i(TAG, "Activity \ucd08\uae30\ufffd?operation: " + mStartButtonStatus);

        mWasher_TitleBar_TextView = (TextView)findViewById(R.id.Washer_TitleBar_TextView);

        if(mWasherController != null){
            mWasher_TitleBar_TextView.setText(getnickNameById(mWasherController.getID()));
        }

        // CycleHashMap is constructed from these two lists before its static accessors below are
        // read.
        mCourseListBasicCycles = setIntent.getParcelableArrayListExtra("BasicCycle");
        mCourseListSpecialtyCycles = setIntent.getParcelableArrayListExtra("SpecialtyCycle");
        
        mCycleHashMap = new CycleHashMap(mContext, mCourseListBasicCycles, mCourseListSpecialtyCycles);

        mBasic = CycleHashMap.getBasicStringArray();
        mSpecialty = CycleHashMap.getSpecialtyStringArray();
        mBasicMap = CycleHashMap.getBasicHashMap();
        mSpecialtyMap = CycleHashMap.getSpecialtyHashMap();

        mVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // initButton reads setIntent, mCycleHashMap and the preference editor, so it must run
        // after they are assigned above.
        initButton();

        // Stores the current Wi-Fi MAC address in mMacAddress.
        wificheck();
    }

    private void disconnectDialog()
    {
        if(!mFinishPopupCheck){
            if (mDisconnectPopup == null)
                mDisconnectPopup = new CommonDialog(mContext, 1);

            mDisconnectPopup.setTitle(getResources().getString(R.string.Washer_disconnect_Dialog_Title));
            mDisconnectPopup.setText(getResources().getString(R.string.Washer_disconnect_Dialog_Message));
            mDisconnectPopup.setPositiveButton(getResources().getString(R.string.Washer_ok), exitDialogOkListener);
            mDisconnectPopup.setOnKeyListener(new DialogInterface.OnKeyListener(){
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        ExitApplication();
                    }
                    return false;
                }

            });
            popupShow(mDisconnectPopup);

        }
    }

    private void PowerOffDialog()
    {
        if(!mFinishPopupCheck){
            if (mPowerOffPopup == null)
                mPowerOffPopup = new CommonDialog(mContext, 1);

            mPowerOffPopup.setTitle(getResources().getString(R.string.Washer_Warning_Dialog_Title));
            mPowerOffPopup.setText(getResources().getString(R.string.Washer_PowerOff_Dialog_Message));
            mPowerOffPopup.setPositiveButton(getResources().getString(R.string.Washer_ok), FinishOkListerner);
            mPowerOffPopup.setOnKeyListener(new DialogInterface.OnKeyListener(){
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        ExitApplication();
                    }
                    return false;
                }
            });
            popupShow(mPowerOffPopup);
        }
    }

    private void wificheck(){
        // Queries the system Wi-Fi manager for the current connection and keeps its MAC address;
        // onPause repeats this lookup.
        mWifiManger = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); // 와이파이 매니저 객체
        mWifiinfo = mWifiManger.getConnectionInfo();
        mMacAddress = mWifiinfo.getMacAddress();
    }

    /**
     * return current cycle page
     * @return  0 for the basic cycle page, 1 for the specialty cycle page
     */
    public int getCurrent_Page() {
        return mCurrent_page;
    }

    /**
     * @param time
     * Shows the given time in minutes as h:mm on the LCD.
     */
    public void timeSetting(int time){
        if(time != -1){
            int hour = time / 60;
            int minute = time % 60;
            // The minutes are split into hours and minutes; for example 135 gives hour 2 and
            // minute 15, printed as " 2:15" because %2d pads the hour to two places.
            String t = String.format("%2d:%02d", hour, minute);
           if(mLcdTime_TextView != null){
               mLcdTime_TextView.setText(t);
           }
        }
    }

    /**
     * @param time
     * Progress-Bar를 설정한다.
     */
    public void progressSetting(int time){
        if(time != -1) {
            if(mLcdTime_Progress != null){
                if(mLcdTime_Progress.getMax() >= mPosition){
                    if(mOriginalWashTime != 0){
                       // Elapsed share of the total, with integer math and multiplication first.
                       // For example a maximum of 100, a total of 60 and a time of 45 give
                       // 100*15/60 = 25. A zero total sets 0 instead of dividing.
                       mPosition = mLcdTime_Progress.getMax()*(mOriginalWashTime-time)/mOriginalWashTime;
                       mLcdTime_Progress.setProgress(mPosition);
                    }else{
                        mLcdTime_Progress.setProgress(0);
                    }
                }
            }

        }
    }

    private void initButton() {
        // The LCD centre background is tiled horizontally so it stretches across the layout width.
        mWasher_LCDLayout_Center = (LinearLayout)findViewById(R.id.Washer_LCDLayout_Center);
        BitmapDrawable d = (BitmapDrawable)getResources().getDrawable(R.drawable.washer_lcd_on_center);
        d.setTileModeX(Shader.TileMode.REPEAT);
        mWasher_LCDLayout_Center.setBackgroundDrawable(d);

        mWasher_LcdCycle_TextView = (TextView)findViewById(R.id.Washer_LcdCycle_TextView);
        mWasher_LcdCourse_TextView = (TextView)findViewById(R.id.Washer_LcdCourse_TextView);
        mLcdTime_Progress = (ProgressBar)findViewById(R.id.LcdTime_Progress);
        mLcdTime_TextView = (TextView)findViewById(R.id.LcdTime_TextView);
        // The raw cycle name from the intent is mapped for display; when no mapping exists the
        // name becomes an empty string and the label keeps its layout text.
        String name = CycleHashMap.getDiaplayName(setIntent.getStringExtra("CycleName"));
        if(name != null)
            mWasher_LcdCycle_TextView.setText(name.trim());
        else
            name = "";

        // The intent time becomes both the displayed time and the progress baseline, and isFirst
        // lets the first LCD update re-base it.
        isFirst = true;
        mOriginalWashTime = setIntent.getIntExtra("Time", 0);
        timeSetting(setIntent.getIntExtra("Time", 0));
        mCourseState = setIntent.getStringExtra("State");
        // setCourse calls equals on its argument, so a "State" extra must be present here.
        setCourse(mCourseState);

        // The list that contains the name decides the opening page and stores its index. A name
        // found in neither list leaves mCurrent_page and mCycleData unchanged.
        if(name != null){
            if(mCycleHashMap.isExitBasic(name)){
                mCycleData[mBasicCycleIndex] = mCycleHashMap.getBasicIndex(name);
                LogUtil.i(TAG, "initButton  basic index : " + mCycleData[mBasicCycleIndex]);
                mCurrent_page = mBasicCycleIndex;
                mPrefrence_Editor.putLong("BasicCycle", mCycleData[mBasicCycleIndex]);
            }else if(mCycleHashMap.isExitSpecialty(name)){
                mCycleData[mSpecialtyCycleIndex] = mCycleHashMap.getSpecialtyIndex(name);
                LogUtil.i(TAG, "initButton  Special index : " + mCycleData[mSpecialtyCycleIndex]);
                mCurrent_page = mSpecialtyCycleIndex;
                mPrefrence_Editor.putLong("SpecialtyCycle", mCycleData[mSpecialtyCycleIndex]);
            }
        }else if(name == null) {
            mCycleData[mBasicCycleIndex] = 0;
            LogUtil.i(TAG, "initButton  basic index : " + mCycleData[mBasicCycleIndex]);
            mCurrent_page = mBasicCycleIndex;
            mPrefrence_Editor.putLong("BasicCycle", mCycleData[mBasicCycleIndex]);
            mCycleData[mSpecialtyCycleIndex] = 0;
            LogUtil.i(TAG, "initButton  Special index : " + mCycleData[mSpecialtyCycleIndex]);
            mPrefrence_Editor.putLong("SpecialtyCycle", mCycleData[mSpecialtyCycleIndex]);
        }
        // The chosen page and cycle indices are committed together.
        mPrefrence_Editor.putInt("CurrentPage", mCurrent_page);
        mPrefrence_Editor.commit();

        mLcdTimeLeft_TextView = (TextView)findViewById(R.id.LcdTimeLeft_TextView);
        mLcdTimeLeft_TextView.setText(R.string.Washer_Time_Estimated);

        mStart_Button = (ToggleButton)findViewById(R.id.Start_Button);
        
        // Sets the toggle's checked state and left padding from mStartButtonStatus, once the
        // button reference exists.
        setStartButtonText();

        // Only adds the buzz on release; returning false lets the normal click handling still
        // reach OnClick.
        mStart_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    vib();
                }
                return false;
            }
        });

        // In the init state the label keeps "estimated". Otherwise it switches to "time left" and
        // shows either the phase text (start) or the pause text (pause).
        if(mStartButtonStatus == mLcdInit){
            setCourse(mCourseState);
        }else{
            mStartcheck = true;
            mLcdTimeLeft_TextView.setText(R.string.Washer_Time_Left);
            if(mStartButtonStatus == mLcdStart){
                setCourse(mCourseState);
            }else if(mStartButtonStatus == mLcdPause){
                LogUtil.i(TAG, "Initbutton LCD enable blink");
                washerText = getString(R.string.Washer_pause);
                mWasher_LcdCourse_TextView.setEllipsize(TextUtils.TruncateAt.END);
                mWasher_LcdCourse_TextView.setText(washerText);
            }
        }

        mBottomBar_BasicCycleButton = (ImageButton)findViewById(R.id.BottomBar_BasicCycleButton);
        mBottomBar_SpecialtyCycleButton = (ImageButton)findViewById(R.id.BottomBar_SpecialtyCycleButton);
        mWasher_BottomMenu_Basic_ArrowImageView = (ImageView)findViewById(R.id.Washer_BottomMenu_Basic_ArrowImageView);
        mWasher_BottomMenu_Specialty_ArrowImageView = (ImageView)findViewById(R.id.Washer_BottomMenu_Specialty_ArrowImageView);

        String Language = Locale.getDefault().getLanguage();
        LogUtil.i(TAG, "changePage() Language " + Language);

        // Korean uses separate icon selectors for the two tabs; every other language uses the
        // default pair.
        if (Language.equals(Locale.KOREAN.toString())) {
            mBottomBar_BasicCycleButton.setImageResource(R.drawable.washer_bottom_basic_kor_icon_selector);
            mBottomBar_SpecialtyCycleButton.setImageResource(R.drawable.washer_bottom_specialty_kor_icon_selector);
        } else {
            mBottomBar_BasicCycleButton.setImageResource(R.drawable.washer_botton_basic_icon_selector);
            mBottomBar_SpecialtyCycleButton.setImageResource(R.drawable.washer_botton_specialty_con_selector);
        }

        // Manual background states: selected while pressed, then on release or when the finger
        // slides off it returns to focused or normal according to the current page. Returning
        // false keeps the click path working.
        mBottomBar_BasicCycleButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.i(TAG, "mBottomBar_BasicCycleButton.onTouch()");

                    mBottomBar_BasicCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_sel);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    vib();
                    if(mCurrent_page == mBasicCycleIndex) {
                        mBottomBar_BasicCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_foc);
                    } else if(mCurrent_page == mSpecialtyCycleIndex) {
                        mBottomBar_BasicCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_nor);
                    }
                } else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    LogUtil.i(TAG, "mBottomBar_BasicCycleButton ontouch() Move");
                    if(!mBottomBar_BasicCycleButton.isPressed()){
                        if(mCurrent_page == mBasicCycleIndex) {
                            mBottomBar_BasicCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_foc);
                        } else if(mCurrent_page == mSpecialtyCycleIndex) {
                            mBottomBar_BasicCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_nor);
                        }
                    }
                }
                return false;
            }
        });

        // Mirror of the basic tab listener with the focused and normal roles swapped.
        mBottomBar_SpecialtyCycleButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.i(TAG, "mBottomBar_SpecialtyCycleButton.onTouch()");
                    mBottomBar_SpecialtyCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_sel);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    vib();
                    if(mCurrent_page == mBasicCycleIndex) {
                        mBottomBar_SpecialtyCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_nor);
                    } else if(mCurrent_page == mSpecialtyCycleIndex) {
                        mBottomBar_SpecialtyCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_foc);
                    }
                } else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    LogUtil.i(TAG, "mBottomBar_BasicCycleButton ontouch() Move");
                    if(!mBottomBar_SpecialtyCycleButton.isPressed()){
                        if(mCurrent_page == mBasicCycleIndex) {
                            mBottomBar_SpecialtyCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_nor);
                        } else if(mCurrent_page == mSpecialtyCycleIndex) {
                            mBottomBar_SpecialtyCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_foc);
                        }
                    }
                }
                return false;
            }
        });
        // Draws the tab backgrounds and arrow for the page chosen above and persists it.
        DrawButton(mCurrent_page);
    }

    /**
     * Maps a progress name to localized LCD text and records the normalized state. NULL is
     * recorded as Unknown. Finish only opens the finish popup and leaves washerText and
     * mCourseState as they were, so the previous text is shown again below. Other names go through
     * StringConverter.
     */
    private void setCourse(String course){
        LogUtil.i(TAG, "setCourse() course: " + course);
        if(course.equals(ProgressEnum.Wash.toString())){
            washerText = getString(R.string.Washer_Wash);
            mCourseState = ProgressEnum.Wash.toString();
        }else if(course.equals(ProgressEnum.Rinse.toString())){
            washerText = getString(R.string.Washer_Rinse);
            mCourseState = ProgressEnum.Rinse.toString();
        }else if(course.equals(ProgressEnum.Spin.toString())){
            washerText = getString(R.string.Washer_Spin);
            mCourseState = ProgressEnum.Spin.toString();
        }else if(course.equals(ProgressEnum.Drying.toString())) {
            washerText = getString(R.string.Washer_Dry);
            mCourseState = ProgressEnum.Drying.toString();
        }else if(course.equals(ProgressEnum.Unknown.toString())) {
            washerText = getString(R.string.Washer_Course);
            mCourseState = ProgressEnum.Unknown.toString();
        }else if(course.equals(ProgressEnum.Finish.toString())){
            displayWash_OperationFinished_Popup();
        }else if(course.equals(ProgressEnum.NULL.toString())){
            washerText = getString(R.string.Washer_Course);
            mCourseState = ProgressEnum.Unknown.toString();
        }else {
            washerText = StringConverter.convertProgressToIng(mContext, course);
            mCourseState = course;
        }

        // Long text scrolls without end (repeat limit -1): Chinese text over 4 characters or
        // English text over 7. For example a 9-character English phase scrolls, while a
        // 7-character one is cut with an ellipsis.
        if((washerText.length() > mMaxStautsName) && Locale.CHINESE.toString().equals(Locale.getDefault().getLanguage().toString()))
        {
            mWasher_LcdCourse_TextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mWasher_LcdCourse_TextView.setMarqueeRepeatLimit(-1);
        }
        else if(washerText.length() > 7
                && Locale.ENGLISH.toString().equals(Locale.getDefault().getLanguage().toString())) {
            mWasher_LcdCourse_TextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mWasher_LcdCourse_TextView.setMarqueeRepeatLimit(-1);
        }
        else{
            mWasher_LcdCourse_TextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        mWasher_LcdCourse_TextView.setText(washerText);
    }

    private void vib(){
        mVib.vibrate(50L);
    }

    private void startbuttonStatus(){
        // mStartcheck is true for pause and start and false for init.
        if(mStartButtonStatus != mLcdInit){
            mStartcheck = true;
        } else if(mStartButtonStatus == mLcdInit){
            mStartcheck = false;
        }

        setStartButtonText();
        // Init and start restore the phase text and pick the time label. Pause replaces the phase
        // text with the pause text.
        if((mStartButtonStatus == mLcdInit) || (mStartButtonStatus == mLcdStart)){
            LogUtil.i(TAG, "startbuttonStatus LCD disable blink");
            setCourse(mCourseState);
            if(mStartButtonStatus == mLcdInit){
                mLcdTimeLeft_TextView.setText(R.string.Washer_Time_Estimated);
            } else if(mStartButtonStatus == mLcdStart){
                mLcdTimeLeft_TextView.setText(R.string.Washer_Time_Left);
            }
        } else if(mStartButtonStatus == mLcdPause){
            LogUtil.i(TAG, "startbuttonStatus LCD enable blink");
            washerText = getString(R.string.Washer_pause);
            mWasher_LcdCourse_TextView.setEllipsize(TextUtils.TruncateAt.END);
            mWasher_LcdCourse_TextView.setText(washerText);
        }

        String name = (String) mWasher_LcdCycle_TextView.getText();

        if(name != null){
            if(mCycleHashMap.isExitBasic(name)){
            }else if(mCycleHashMap.isExitSpecialty(name)){
            }
            mPrefrence_Editor.commit();
        }

        // Announces the new status to other listeners and then persists it, so an LCD update
        // always ends in a StartAction broadcast and a preference write.
        Intent intent = new Intent("com.sec.android.allShareControl.Washer.WasherActivity.StartAction");
        intent.putExtra("StartButtonStatus", mStartButtonStatus);
        sendBroadcast(intent);
        mPrefrence_Editor.putInt("StartButtonStatus", mStartButtonStatus);
        mPrefrence_Editor.commit();
    }

    /**
     * Click handler keyed by view id; every click buzzes first.
     */
    public void OnClick(View v){
        LogUtil.i(TAG, "OnClick");
        vib();
        switch(v.getId()){
        case R.id.TitleBar_HomeButton:
            LogUtil.i(TAG, "OnClick TitleBar_HomeButton");
            ExitApplication();
            break;
        case R.id.BottomBar_BasicCycleButton:
            // A page with an empty cycle list shows the not-supported popup instead of switching
            // pages.
            if(mCycleHashMap != null){
                String basiclist[] = CycleHashMap.getBasicStringArray();
                if(basiclist.length == 0){
                    DisplayNotSupportPopup();
                }else {
                    PageChange(mBasicCycleIndex);
                }
            }
            break;
        case R.id.BottomBar_SpecialtyCycleButton:
            if(mCycleHashMap != null){
                String specialtylist[] = CycleHashMap.getSpecialtyStringArray();
                if(specialtylist.length == 0){
                    DisplayNotSupportPopup();
                }else {
                    PageChange(mSpecialtyCycleIndex);
                }
            }
            break;
        case R.id.Start_Button:
            
            // Shows the waiting dialog and arms the 20-second fail timeout before any command is
            // sent; a later LCD update cancels both.
            DisplaydataRecivePopup();
            
            if(mStartButtonStatus != mLcdInit ){
                mStartcheck = true;
            }
            LogUtil.i(TAG, "OnClick Start_Button");
            setStartButtonText();
            
            mTimerHandler = new Handler();
            mTimerRunnable = new Runnable(){
                public void run() {
                    LogUtil.i(TAG, "postDelayed()");
                   
                    // The model name decides timing. For the name tested second, a start command
                    // is delayed 5 seconds and a pause goes out at once. A null name or the name
                    // tested first sends at once. Any other name shows a toast and is also sent at
                    // once.
                    boolean checkLCD = false; 
                    String model = GlobalVariables.getCurrentDevice().getModelName(); 
                    LogUtil.i(TAG,"device.getModelName() " + model); 
                    
                    if(model == null)
                    {
                        checkLCD = false;
                    }
                    else if(model.equals("SAMSUNGWASHER")){
                        checkLCD = false;
                    }
                    else if(model.equals("Grace")){
                        checkLCD = true;
                    }
                    else{
                            LogUtil.i(TAG,"device.getModelName() is null");     
                            Toast.makeText(mContext, "unsupported Washer", Toast.LENGTH_SHORT).show();
                    }
                        
                    // arg1: 0 = start, 1 = pause
                    Message msg = DelayCommandHandler.obtainMessage();

                    if((mStartButtonStatus == mLcdInit) || (mStartButtonStatus == mLcdPause)) {
                        LogUtil.i(TAG, "OnClick Start_Button");

                        if(mWasherController != null) {
                            msg.what = 0;
                            msg.arg1 = 0;

                        }
                    } else if(mStartButtonStatus == mLcdStart) {
                        LogUtil.i(TAG, "OnClick Pause_Button");

                        if(mWasherController != null) {
                            msg.what = 0;
                            msg.arg1 = 1;

                        }
                    }

                    if(checkLCD){
                        //LCD 일 경우
                        if(msg.arg1 == 0){
                            //시작 버튼을 눌렀을 경우.
                            DelayCommandHandler.sendMessageDelayed(msg, 5000L);
                        }
                        else if(msg.arg1 == 1){
                            //일시정지 버튼 눌렀을 경우
                            DelayCommandHandler.sendMessage(msg);
                        }
                    }
                    else{   
                        // LED 일 경우
                         DelayCommandHandler.sendMessage(msg);
                    }
                }
            };
            mTimerHandler.post(mTimerRunnable);
            break;
        default:
            LogUtil.i(TAG, "OnClick error View is not matched!");
            break;
        }
    }

    /**
     * Turns what-0 messages into controller operations: arg1 0 is Start and 1 is Pause. The
     * disconnect branches in mReciver call removeMessages(0), which drops a delayed start that has
     * not been sent yet.
     */
    @SuppressLint("HandlerLeak") private Handler DelayCommandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, String.format("TimerTextHandler() %d %d", msg.what, msg.arg1));

            if(msg.what == 0){
                if(msg.arg1 == 0){
                    mWasherController.sendOperation(WasherStatusData.OperationEnum.Start);
                } else if(msg.arg1 == 1) {
                    mWasherController.sendOperation(WasherStatusData.OperationEnum.Pause);
                }
            }
        }
    };
    
    
    private void DisplayNotSupportPopup() {
    	 // Created once and reused. OK and Back only close dialogs, so the user stays on this
    	 // screen.
    	 if(mNotSupportedPopup == null){
    		 mNotSupportedPopup = new CommonDialog(mContext, 1);
    	 }
    	 
    	 mNotSupportedPopup.setTitle(getResources().getString(R.string.Washer_Warning_Dialog_Title));
    	 mNotSupportedPopup.setText(getResources().getString(R.string.Washer_NotSupported_Dialog_Message));
    	 mNotSupportedPopup.setPositiveButton(getResources().getString(R.string.Washer_ok), mAlreadyDialogListener);
         mNotSupportedPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {
             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                 if (keyCode == KeyEvent.KEYCODE_BACK) {
                     vib();
                     CloseDialog();
                 }
                 return false;
             }
         });
    	 popupShow(mNotSupportedPopup);
	}

	/**
	 * Persists the page, broadcasts it as "pagenumber" on the Pagechange action, and redraws the
	 * tabs.
	 */
	private void PageChange(int nPage) {
        mCurrent_page = nPage;

         mPrefrence_Editor.putInt("CurrentPage", mCurrent_page);
         mPrefrence_Editor.commit();

        Intent intent = new Intent("com.sec.android.allShareControl.Washer.WasherActivity.Pagechange");
        intent.putExtra("pagenumber", nPage);
        sendBroadcast(intent);

        DrawButton(mCurrent_page);
    }

    /**
     * Only pages 0 and 1 change the views. Any other value leaves the backgrounds alone but still
     * writes mCurrent_page to preferences.
     */
    public void DrawButton(int page) {
        switch(page) {
        case mBasicCycleIndex:
            mBottomBar_BasicCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_foc);
            mBottomBar_SpecialtyCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_nor);
            mWasher_BottomMenu_Basic_ArrowImageView.setVisibility(View.VISIBLE);
            mWasher_BottomMenu_Specialty_ArrowImageView.setVisibility(View.GONE);
            mCurrent_page = mBasicCycleIndex;
            break;
        case mSpecialtyCycleIndex:
            mBottomBar_BasicCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_nor);
            mBottomBar_SpecialtyCycleButton.setBackgroundResource(R.drawable.common_bottom_bg_foc);
            mWasher_BottomMenu_Basic_ArrowImageView.setVisibility(View.GONE);
            mWasher_BottomMenu_Specialty_ArrowImageView.setVisibility(View.VISIBLE);
            mCurrent_page = mSpecialtyCycleIndex;
            break;
        }
        mPrefrence_Editor.putInt("CurrentPage", mCurrent_page);
        mPrefrence_Editor.commit();
    }

    @Override
    public void onBackPressed() {
        ExitApplication();
    }

    /**
     * Called from onPause so the indices, status and page survive until LoadPreference runs in
     * onResume.
     */
    private void SavePreference() {
        // Save Preference
        mPrefrence_Editor.putLong("BasicCycle", mCycleData[mBasicCycleIndex]);
        mPrefrence_Editor.putLong("SpecialtyCycle", mCycleData[mSpecialtyCycleIndex]);
        mPrefrence_Editor.putInt("StartButtonStatus", mStartButtonStatus);
        mPrefrence_Editor.putInt("CurrentPage", mCurrent_page);
        mPrefrence_Editor.commit();
    }

    /**
     * Restores the two cycle indices and the current page written by SavePreference or the
     * receiver.
     */
    private void LoadPreference() {
        // Load Preference
        mCycleData[mBasicCycleIndex] = mPreference.getLong("BasicCycle", 0);
        mCycleData[mSpecialtyCycleIndex] = mPreference.getLong("SpecialtyCycle", 0);

        mPreference.getInt("StartButtonStatus", 0);
        mCurrent_page = mPreference.getInt("CurrentPage", 0);
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();
        CloseDialog();
        unregisterReceiver(mReciver);
        isFirst = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SavePreference();
        
        mWifiManger = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); // 와이파이 매니저 객체
        mWifiinfo = mWifiManger.getConnectionInfo();
        mMacAddress = mWifiinfo.getMacAddress();
        
        unregisterReceiver(wifi);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // LcdUpdate and RequestDeviceStatusAction are both handled by the same receiver branch.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.receiveData");
        mIntentFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.LcdUpdate");
        mIntentFilter.addAction("com.sec.android.allShareControl.Washer.Control.action");
        mIntentFilter.addAction("AlreadyDisplayPopup");
        mIntentFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.SmartControlAction");
        mIntentFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.PowerOffAction");
        mIntentFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction");
        // Registered on the first resume only, and kept while paused.
        if (!mIsRegisteredReceiver) {
            registerReceiver(mReciver, mIntentFilter);
            mIsRegisteredReceiver = true;
        }

        // Reloads the saved indices and page after the receiver is in place.
        LoadPreference();

        // A new checker is created and registered on every resume; its listener only logs a lost
        // connection.
        wifi = new WifiChecker(this);
        registerReceiver(wifi, wifi.getIntentFilter());
        
        WifiChecker.OnWifiListener onWifiListener = new WifiChecker.OnWifiListener() {
            public void onWifi(boolean onWifiConnectivity) {
                if (onWifiConnectivity == false) {
                    LogUtil.i(TAG, "onWifi() wifi disconnect");
                }
            }
        };
        wifi.setOnWifi(onWifiListener);

        // A missing or disconnected controller shows the disconnect dialog. Otherwise a fresh
        // status request is made.
        if(mWasherController == null){
            disconnectDialog();
        } else if(!mWasherController.isConnected()){
            disconnectDialog();
        } else {
        	RequesetWasherStatus(); 
        }
    }
    
    /**
     * Asks Washer_RemoteControl for the washer status only when the instance exists and its
     * controller reports being connected.
     */
    private void RequesetWasherStatus(){
    	 Washer_RemoteControl.getInstance();
    	 WasherController tempBevController = Washer_RemoteControl.getController(); 
    	 if(Washer_RemoteControl.getInstance() != null){
    		 if(tempBevController != null){
    			 if(tempBevController.isConnected()){
    				 Washer_RemoteControl.getInstance().GetWasherStatus();
			}
    	 }
       }
    }

    private void DisplaydataRecivePopup(){
        LogUtil.i(TAG, "DisplaydataRecivePopup() mSmartControlOffCheck : " + mSmartControlOffCheck);
        // After a smart-control disconnect, nothing is shown and no timeout is armed.
        if(!mSmartControlOffCheck){
        	
           CloseDialog();

            mShowProgress.show();
            
            // Posting the runnable schedules the ReceiveFailMessages timeout 20000 ms after the
            // current message finishes. The receiver removes it when an LCD update arrives, so it
            // only fires when no reply came.
            mCommandReceiveHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    LogUtil.i(TAG, "mCommandReceiveHandler run()");
                    Message m= new Message();
                    m = Message.obtain(mCommandReceiveHandler, ReceiveFailMessages);
                    mCommandReceiveHandler.sendMessageDelayed(m, 20000L);
                }
            });
        }
    }
    /**
     * Warns that the command got no answer. OK and Back only close dialogs and leave the screen
     * open.
     */
    private void DisplaydataReciveFailPopup(){
        if (mDateReceiveFailPopup == null)
            mDateReceiveFailPopup = new CommonDialog(mContext, 1);

        mDateReceiveFailPopup.setTitle(getResources().getString(R.string.Washer_Warning_Dialog_Title));
        mDateReceiveFailPopup.setText(getResources().getString(R.string.Washer_Operation_Fail_Dialog_Message));
        mDateReceiveFailPopup.setPositiveButton(getResources().getString(R.string.Washer_ok), mAlreadyDialogListener);
        mDateReceiveFailPopup.setOnKeyListener(new DialogInterface.OnKeyListener(){
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    CloseDialog();
                }
                return false;
            }

        });

        popupShow(mDateReceiveFailPopup);
    }
    private void displayWash_OperationFinished_Popup() {
        // The flag is set first, so disconnect, power-off and exit dialogs stay suppressed even if
        // the popup is already showing.
        mFinishPopupCheck = true;
        if (mFininshPopup == null) {
            mFininshPopup = new CommonDialog(mContext, 1);
        }
        if (mFininshPopup != null) {
            if (!mFininshPopup.isShowing()) {
                mFininshPopup.setTitle(getResources()
                                           .getString(R.string.Washer_Operation_Finish_Dialog_Title));
                mFininshPopup.setText(getResources()
                        .getString(R.string.Washer_Operation_Finish_Dialog_Message));
                mFininshPopup.setPositiveButton(getResources().getString(R.string.Washer_ok), FinishOkListerner);
                mFininshPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            ExitApplication();
                        }
                        return false;
                    }
                });
                popupShow(mFininshPopup);
            }
        }
    }

    /**
     * OK on finish, error and power-off dialogs returns to the device browser with a search
     * request.
     */
    private View.OnClickListener FinishOkListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vib();
            BackDeviceBrowser();
        }
    };
    /**
     * OK on warning-style dialogs only closes them and leaves this screen open.
     */
    private View.OnClickListener mAlreadyDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vib();
            CloseDialog();
        }
    };

    /**
     * Has no key listener, unlike the other popups built here.
     */
    private void Dialogpopup(){
        if(mAlreadyPopup == null){
            mAlreadyPopup = new CommonDialog(mContext, 0);
        }
        mAlreadyPopup.setTitle(getResources().getString(R.string.Washer_Warning_Dialog_Title));
        mAlreadyPopup.setText(getResources().getString(R.string.Washer_Worning_Already_Work));
        mAlreadyPopup.setPositiveButton(getResources().getString(R.string.Washer_ok), mAlreadyDialogListener);
        popupShow(mAlreadyPopup);
    }
    private void DisplayErrorPopup(ErrorEnum error){
        LogUtil.i(TAG, "DisplayErrorPopup()");
        // Set before the popup is built so exitApplicatonDialog stays silent from now on.
        mErrorPopupCheck = true;
        if (mErrorPopup == null)
            mErrorPopup = new CommonDialog(mContext, 7);

        mErrorPopup.setTitle(getResources().getString(R.string.Washer_Operation_Error_Dialog_Title));
        // The text is a blank line, the error title, the error message and the back-to-home
        // message, each on its own line.
        mErrorPopup.setText("\n" + StringConverter.getErrorTitle(mContext, error, ApplianceTypeEnum.WasherMachine) + 
        		"\n" + StringConverter.getErrorMessage(mContext, error, ApplianceTypeEnum.WasherMachine) + "\n" + getResources().getString(R.string.Washer_BacktoHome_Dialog_Message));
        mErrorPopup.setPositiveButton(getResources().getString(R.string.Washer_ok), FinishOkListerner);
        mErrorPopup.setOnKeyListener(new DialogInterface.OnKeyListener(){
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        ExitApplication();
                    }
                    return false;
                }
            });
        popupShow(mErrorPopup);
    }

    /**
     * Dismisses every dialog this screen owns that is currently showing; fields that are still
     * null are skipped.
     */
    private void CloseDialog() {
        if (mFininshPopup != null && mFininshPopup.isShowing()){
            mFininshPopup.dismiss();
        }

        if (mExitdialog != null && mExitdialog.isShowing()){
            mExitdialog.dismiss();
        }

        if (mAlreadyPopup != null && mAlreadyPopup.isShowing()){
            mAlreadyPopup.dismiss();
        }

        if (mErrorPopup != null && mErrorPopup.isShowing()){
            mErrorPopup.dismiss();
        }

        if (mDataReceivePopup != null && mDataReceivePopup.isShowing()){
            mDataReceivePopup.dismiss();
            mShowProgress.dismiss();
        }

        if (mDateReceiveFailPopup != null && mDateReceiveFailPopup.isShowing()){
            mDateReceiveFailPopup.dismiss();
        }
        if (mDisconnectPopup != null && mDisconnectPopup.isShowing()){
            mDisconnectPopup.dismiss();
        }
        if (mPowerOffPopup != null && mPowerOffPopup.isShowing()){
            mPowerOffPopup.dismiss();
        }
        if (mNotSupportedPopup != null && mNotSupportedPopup.isShowing()){
        	mNotSupportedPopup.dismiss();
        }
        if(mShowProgress !=null && mShowProgress.isShowing()){
            mShowProgress.dismiss();
        }
    }

    /**
     * Closes dialogs, ends remote control when an instance exists, starts the device browser and
     * finishes this activity.
     */
    private void ExitApplication() {
        CloseDialog();
        if(Washer_RemoteControl.getInstance() != null)
            Washer_RemoteControl.getInstance().ExitControl();

        Intent intent = new Intent(this, DeviceBrowserActivity.class);
        startActivity(intent);
        isFirst = false;
        finish();

    }

    private View.OnClickListener exitDialogOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vib();
            ExitApplication();
        }
    };
    private void exitApplicatonDialog(){
        LogUtil.i(TAG, "exitApplicatonDialog() mFinishPopupCheck: " + mFinishPopupCheck + "mErrorPopupCheck: " + mErrorPopupCheck );
        // Offered only when no finish, error, power-off or disconnect popup has been raised
        // before.
        if(!mFinishPopupCheck&& !mErrorPopupCheck && !mbPowerOffCheck && !mbDisconnectCheck){
            if (mExitdialog == null)
                mExitdialog = new CommonDialog(mContext, 1);

            if (!mExitdialog.isShowing()) {
                mExitdialog.setTitle(getResources().getString(R.string.Washer_quit));
                mExitdialog.setText(getResources().getString(R.string.Washer_SmartControl_off_Dialog_messages));
                mExitdialog.setPositiveButton(getResources().getString(R.string.Washer_ok), exitDialogOkListener);
                mExitdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            ExitApplication();
                        }
                        return false;
                    }
                });
                popupShow(mExitdialog);
            }
        }
    }
    /**
     * Like ExitApplication, but the browser intent carries ONSEARCH true both as this activity's
     * result and as the started intent, and isFirst is left as it is.
     */
    private void BackDeviceBrowser(){
        CloseDialog();
        if(Washer_RemoteControl.getInstance() != null)
            Washer_RemoteControl.getInstance().ExitControl();

        Intent intent = new Intent(this, DeviceBrowserActivity.class);
        intent.putExtra("ONSEARCH",true);
        setResult(RESULT_OK, intent);
        startActivity(intent);

         finish();
    }

    private void popupShow(CommonDialog popup){
        try{
            // A popup that is already visible is left alone. Otherwise all other dialogs close
            // first, so at most one is shown. Any exception from showing is printed and dropped.
            if(popup != null && !popup.isShowing()){
                CloseDialog();
                popup.show();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Message code for the receive-fail timeout, shared by DisplaydataRecivePopup, the receiver's
     * removeMessages calls and mCommandReceiveHandler.
     */
    final int ReceiveFailMessages = 1;
    
    private void setStartButtonText(){
    	     
    	String Language = Locale.getDefault().getLanguage();
    	
    	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	LogUtil.i(TAG, "display width: " + display.getWidth());
  	
    	 // The toggle is checked only in the start state; init and pause show it unchecked.
    	 if((mStartButtonStatus == mLcdInit) || (mStartButtonStatus == mLcdPause)) {
         	LogUtil.i(TAG, "setStartButtonText() Pause");
         	if(mStart_Button != null){
            mStart_Button.setChecked(false);
         	}
         } else if(mStartButtonStatus == mLcdStart) {
         	LogUtil.i(TAG, "setStartButtonText() Start");
         	if(mStart_Button != null){
             mStart_Button.setChecked(true);
         	}
         }
    	 
    	 // The left padding depends on the display width in three ranges (above 720, exactly 720,
    	 // below 720). Korean also depends on the status. For example width 1080 in English gives
    	 // 260, and width 720 in Korean while paused gives 240.
    	 if(display.getWidth() > 720){
    		 if (Language.equals(Locale.KOREAN.toString())){
    			 if((mStartButtonStatus == mLcdInit) || (mStartButtonStatus == mLcdPause)) {
    				 // START UP  
    				 mStart_Button.setPadding(280, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
    			 }else{
    				 // pause
    				 mStart_Button.setPadding(250, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
    			 }
    			
    		 }else{
    			 mStart_Button.setPadding(260, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
    		 }
    	 }
    	 else if(display.getWidth() == 720){
				if (Language.equals(Locale.KOREAN.toString())){
		   			 if((mStartButtonStatus == mLcdInit) || (mStartButtonStatus == mLcdPause)) {
		   				 // START UP  
		   				 mStart_Button.setPadding(240, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
		   			 }else{
		   				 // pause
		   				 mStart_Button.setPadding(220, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
		   			 }
		   			
				}else{
					mStart_Button.setPadding(220, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
				}
				 
			}else if(display.getWidth() < 720){
				if (Language.equals(Locale.KOREAN.toString())){
					   if((mStartButtonStatus == mLcdInit) || (mStartButtonStatus == mLcdPause)) {
						   // START UP  
						   mStart_Button.setPadding(155, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
					   }else{
						   // pause
						   mStart_Button.setPadding(130, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
					   }
					  
				}else{
					mStart_Button.setPadding(155, mStart_Button.getPaddingTop(), mStart_Button.getPaddingRight(), mStart_Button.getPaddingBottom());
				}
				 
			}
    	
    }
    
    private DatabaseHelper m_DatabaseHelper;
    /**
     * Starts from the controller's name and replaces it with column 1 of each row returned for
     * this id, so the last row wins. An empty result keeps the controller name. The cursor and the
     * helper are both closed before returning.
     */
    public String getnickNameById(String id) {
		Cursor AddDevices = null;
		
		String resultStr = mWasherController.getName();
		m_DatabaseHelper = new DatabaseHelper(this);
		AddDevices = m_DatabaseHelper.select(id);
		
		while(AddDevices.moveToNext()){
			resultStr = AddDevices.getString(1);
		}
		
		AddDevices.close();
		m_DatabaseHelper.close();
		
		return resultStr;
	}
  
    /**
     * When the 20-second timeout fires, shows the receive-fail popup unless smart control has been
     * switched off.
     */
    @SuppressLint("HandlerLeak") private Handler mCommandReceiveHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, String.format("mCommandReceiveHandler() %d", msg.what));
            if(msg.what == ReceiveFailMessages){
                LogUtil.i(TAG, "mCommandReceiveHandler() mSmartControlOffCheck: " + mSmartControlOffCheck);
                if(!mSmartControlOffCheck)
                    DisplaydataReciveFailPopup();
            }
        }
    };

    private enum LCDCourseEnum {
        Init,
        Washer,
        Rinse,
        Spin,
        Dry
    }

}
