/*
 * Runs the device browser screen. It starts a DeviceFinder, passes its add and remove events to a
 * registered IDeviceBrowserEventListener, and keeps that list in step with the Wi-Fi state
 * reported by a WifiChecker receiver. onCreate checks the allshare framework package and builds
 * the dialogs. onResume registers the receiver and listener and decides whether to clear, refresh
 * or search, and onPause undoes that registration. Every dialog is opened or closed by posting a
 * message to uiHandler, which decides which dialog may cover which, and a Wi-Fi lock is held from
 * onCreate to onDestroy.
 */
package com.sec.android.allShareControl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.Settings.SettingReNameActivity;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allShareControl.util.ioUtil;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.DeviceFinder;
import com.sec.android.allsharecontrol.common.constant.ERROR;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DeviceBrowserActivity extends FragmentActivity implements View.OnClickListener{
	
	private final String 	TAG 					= DeviceBrowserActivity.class.getSimpleName();
    /**
     * Vibration length in milliseconds for ordinary taps; the exit vibration is six times this,
     * 300 ms.
     */
    private static final int VIB_TIME 				= 50;
	private static final int EXIT_VIB_TIME 			= VIB_TIME * 6;
	/**
	 * Values stored in SCREEN_SIZE by getScreenSize; -1 means the display matched none of the
	 * three sizes.
	 */
	public static final int SCREEN480X800 			= 0;
	public static final int SCREEN800X1280 			= 1;
	public static final int SCREEN720X1280 			= 2;	
	private static final String ASF_PACKAGE 		= "com.sec.android.allshare.framework";
	/**
	 * Lowest accepted versionCode of the framework package; getASFVersionCode rejects anything
	 * below 10.
	 */
	private static final int ASF_EMBEDDED_VERSION_CODE = 10;
	/**
	 * Starts true, so the device passes unless the model check in onCreate runs and finds no
	 * match.
	 */
	public static boolean isValidDevice				= true;
	public static int SCREEN_SIZE 					= -1;
	private Activity 		mAct 					= null;
	private DeviceFinder 	mDeviceFinder			= null;
	private WifiChecker 	mWifiChecker			= null;
	private WifiManager.WifiLock wifiLock			= null;
	private CommonDialog	mWifiDialog				= null;
	private CommonDialog	mExitDialog				= null;
	private CommonDialog	mNoValidDialog			= null;
	private CommonDialog	mSearchDialog			= null;
	private InformationDialog mInfoDialog			= null;
	
	/**
	 * Static so the static vib and exitVib can use it; it is set in onCreate, so both need an
	 * activity to have been created first.
	 */
	private static Vibrator mVib 					= null;
	/**
	 * True only between onCreate and the first onResume, which then just clears the list instead
	 * of refreshing.
	 */
	private boolean 		isFirst 				= false;
	/**
	 * One-shot request for a fresh search, set from the ONSEARCH extra in onNewIntent and consumed
	 * by the next onResume.
	 */
	private boolean			isOnSearch 				= false;
	private boolean			isValidCheck			= false;
	
	/**
	 * Matched with contains, so an entry also accepts longer names: "GT-I9300" matches a
	 * Build.MODEL of "GT-I9300T" as well.
	 */
	private String[] validModelName 				= {"GT-I9300", "GT-I9300T", "SCH-I939", "SGH-I748", "SHV-E200K", "SHV-E200S",
		   "SHW-M440S", "SHV-E210K", "SHV-E210L", "SHV-E210S", "GT-I9303T", "SC-06D",
		   "SCH-I535", "SCH-R530", "SGH-I747", "SGH-I747M", "SGH-T999", "SGH-T999V",
		   "SPH-L710", "SCH-I747", "GT-I9308", "SCH-R530C", "SCH-L710", "SCH-R530M",
		   "GT-N7100", "GT-N7102", "GT-N7108", "SCH-N719", "SGH-T889",
		   "GT-N7105", "SGH-N025", "SCH-I605", "SGH-I317", "SPH-L900",
		   "SCH-R950", "SGH-I317M", "SGH-T889V", "SHV-E250S", "SHV-E250K",
		   "SHV-E250L", "GT-I9305", "GT-I9305T", "GT-I9305N", "SCL21",
		   "GT-N7105T", "SC-02E"};
	
	/**
	 * Receiver of list updates, set through setOnDeviceBrowserListener; each call gets the finder
	 * so the receiver can read the current devices itself.
	 */
	public interface IDeviceBrowserEventListener{
		public abstract void OnRefreshDeviceList(final Device.DeviceType type, final DeviceFinder deviceFinder);
		public abstract void OnRefreshAllDeviceList(final DeviceFinder deviceFinder, boolean isMirroringEnd);
		public abstract void OnDeleteAllDeviceList(final DeviceFinder deviceFinder);
		public abstract void OnExpandDeviceList();
	}
	static void setVib(Vibrator vib) {
		mVib = vib;
	}
	public void setOnSearch(boolean isOn){
		isOnSearch = isOn;
	}
	private CommonDialog mAlertDialog = null;
	private Handler mHandler = null;
	private SettingReNameActivity mSettingReName = null;
	/**
	 * Result of getASFVersionCode; when false, the search, Wi-Fi, exit, no-valid and info dialogs
	 * are never built and stay null, which is why uiHandler null-checks each one.
	 */
	private boolean mASFisOk = false;
	/**
	 * Reports whether the package manager can resolve the package; a NameNotFoundException means
	 * it is not installed.
	 */
	private boolean isInstalledApplication( String packageName ) {
	       PackageManager packageManager = getPackageManager();
	       boolean isInstalled = false;
	       try {
	               packageManager.getApplicationInfo( packageName, PackageManager.GET_META_DATA );
	               isInstalled = true;
	       } catch ( PackageManager.NameNotFoundException e ) {
	               
	               e.printStackTrace();
	               isInstalled = false;
	       }

	       return isInstalled;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.browser_activity );
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		mAct = this;
		mContext = getApplicationContext();
		// Must run after mAct is set, because on failure exitApp builds a dialog on mAct; it sets
		// mASFisOk, which decides the branch below.
		getASFVersionCode();
		
		getScreenSize();
		// The model scan runs only when isValidCheck is true; it first assumes the device is
		// invalid and stops at the first name contained in Build.MODEL.
		if ( isValidCheck ) {
			LogUtil.ifn( TAG, "MODEL = " + Build.MODEL );
			isValidDevice = false;
			for ( int mCount = 0; mCount < validModelName.length; mCount++ ) {
				if ( Build.MODEL.contains( validModelName[mCount] ) ) {
					LogUtil.ifn( TAG, "mCount = " + mCount );
					LogUtil.ifn( TAG, "modelname = " + validModelName[mCount] );
					isValidDevice = true;
					break;
				}
			}
		}
		
		// A framework that passes on a device that fails the model check gets an exit dialog, and
		// the app is ended after 4000 ms if the dialog is still showing.
		if( !isValidDevice && mASFisOk) {

			mAlertDialog = new CommonDialog( mAct, 9 );
			mAlertDialog.setTitle( getResources().getString( R.string.main_exit_title ) );
			mAlertDialog.setText( getResources().getString( R.string.main_exit_message ) );
			mAlertDialog.setPositiveButton( getResources().getString( R.string.main_exit_button ), new View.OnClickListener() {
																				@Override
																				public void onClick( View v ) {
																					finish();
																					System.exit( 0 );
																				}
																			} );
			mAlertDialog.show();
			
			mHandler = new Handler();
			mHandler.postDelayed( new Runnable() {
										@Override
										public void run() {
											if( mAlertDialog.isShowing() ) {
												mAlertDialog.dismiss();
												finish();
												System.exit( 0 );
											}
										}
									}, 4000 );

		} else if ( mASFisOk ) {
			mSearchDialog = new CommonDialog( mAct, 4 );
			mWifiDialog = new CommonDialog( mAct, 2 );
			mExitDialog = new CommonDialog( mAct, 2 );
			mNoValidDialog = new CommonDialog( mAct, 1 );
			mInfoDialog = new InformationDialog( mAct );
		}	

		isFirst = true;
		// Must precede any vib or exitVib call, because those use the static mVib without a null
		// check.
		setVib( (Vibrator) getApplicationContext().getSystemService( Context.VIBRATOR_SERVICE ) );
		
		mWifiChecker = new WifiChecker(this);
		runWifiLock();

		// The listener is attached inside initDeviceFinder before start, so events found during
		// the first scan are not lost.
		initDeviceFinder();				
		mDeviceFinder.start();
		LogUtil.ifn(TAG, "mDeviceFinder.start()");
	}
	
	@Override
	protected void onResume() {
		LogUtil.ifn(TAG, "isOnSearch = " + isOnSearch);
		regWifi();
		mDeviceFinder.setOnDeviceFinderEventListener(mOnDeviceFinderEventListener);
		// After the first resume, a connected device either clears and searches again (ONSEARCH
		// request) or refreshes and redraws the current list; without Wi-Fi the list is cleared
		// and the Wi-Fi dialog is requested.
		if(isFirst){
			isFirst = false;
			deleteAllDeviceList();
		}else{			
			if(mWifiChecker.isWifiConnected()){
				if(isOnSearch){
					openSearchPopup();
					deleteAllDeviceList();											
					mDeviceFinder.refresh();
				}else{	
					mDeviceFinder.refresh();
					refreshAllDeviceList(false);
				}
			}else{
				deleteAllDeviceList();
				openWifiPopup();		
			}						
		}
		
		if(isOnSearch){
			isOnSearch = false;
		}
		// The panel and its animations are looked up on every resume; onPause and onKeyDown rely
		// on mInformation having been set here.
		mHideAni = AnimationUtils.loadAnimation(mContext, R.anim.top_to_bottom);
		mShowAni = AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top);
		mInformation = (LinearLayout)findViewById(R.id.layout_information);
		mInformation.setOnClickListener(this);
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(mSearchDialog != null)
			mSearchDialog.dismiss();
		if(mWifiDialog != null)
			mWifiDialog.dismiss();
		if(mExitDialog != null)
			mExitDialog.dismiss();
		if(mNoValidDialog != null)
			mNoValidDialog.dismiss();
		if(mInfoDialog != null)
			mInfoDialog.dismiss();
		mInformation.setVisibility(View.GONE);
		mDeviceFinder.setOnDeviceFinderEventListener(null);	
		unregWifi();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Only detaches the finder listener; the Wi-Fi lock is released here, once, matching the
		// single acquire in onCreate.
		closeDeviceFinder();
		stopWifiLock();
		super.onDestroy();
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		boolean isOn = intent.getBooleanExtra("ONSEARCH", false);
		LogUtil.ifn(TAG, "search = " + isOn);
		
		setOnSearch(isOn);
	}

	@Override
	public void onBackPressed() {
    	openExitPopup();		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean bResult = false;
		
		switch (keyCode)
		{
		// Menu shows the information panel.
		case KeyEvent.KEYCODE_MENU :
			if (mInformation.getVisibility() != View.VISIBLE) {
				mInformation.setVisibility(View.VISIBLE);
				mInformation.startAnimation(mShowAni);
			}
			bResult = true;
			break;
		// When the panel is hidden, this case falls through to default and the superclass handles
		// Back like any other key.
		case KeyEvent.KEYCODE_BACK :
			// Back first hides the information panel when it is visible
			if (mInformation.getVisibility() == View.VISIBLE) {
				vib();
				mInformation.startAnimation(mHideAni);
				mInformation.setVisibility(View.GONE);
				bResult = true;
				break;
			}
		default:
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}
	
	private Context mContext;
	private Animation mShowAni;
	private Animation mHideAni;
	private LinearLayout mInformation;
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.layout_information:
			vib();
			openInfoPopup();
			break;
		default:
				break;
		}
	}
	
	/**
	 * Short tap feedback; it relies on setVib having stored a Vibrator in onCreate.
	 */
	public static void vib() {
		
		mVib.vibrate(VIB_TIME);
	}
	private static void exitVib() {
		
		mVib.vibrate(EXIT_VIB_TIME);
	}
	

	/**
	 * Reference-counted lock created and acquired once, guarded by the null check; stopWifiLock
	 * releases it once and clears the field so it can be created again.
	 */
	private void runWifiLock() {
		if(wifiLock == null){
			WifiManager wm = ( WifiManager )mContext.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock("wifilock");
			wifiLock.setReferenceCounted(true);
			wifiLock.acquire();
		}
	}

	private void stopWifiLock() {
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}
	

	private void initDeviceFinder(){
		// Creates the finder only once, so a repeated call keeps the same instance and its
		// devices.
		if (mDeviceFinder == null){
			mDeviceFinder = new DeviceFinder(getApplicationContext());
			mDeviceFinder.setOnDeviceFinderEventListener(mOnDeviceFinderEventListener);
			LogUtil.ifn(TAG, "mDeviceFinder init");
		}
	}
	private void closeDeviceFinder() {
		mDeviceFinder.setOnDeviceFinderEventListener(null);
		LogUtil.ifn(TAG, "mDeviceFinder close");
	}

	/**
	 * Events are dropped while Wi-Fi is down; with Wi-Fi up only ERROR.SUCCESS reaches the list,
	 * and other codes are only logged.
	 */
	DeviceFinder.IDeviceFinderEventListener mOnDeviceFinderEventListener = new DeviceFinder.IDeviceFinderEventListener() {

		@Override
		public void onDeviceAdded(Device.DeviceType deviceType, String name, ERROR error) {
			if(mWifiChecker.isWifiConnected()){
				if(error.compareTo(ERROR.SUCCESS) == 0){
					addDeviceList(deviceType);
				} else{
					LogUtil.wfn(TAG, "onDeviceAdded ERR: " + error.toString() + " !!!");
					
				}
			}else{
				LogUtil.ifn(TAG, "onDeviceAdded : wifi disconnected");
			}
		
		}

		@Override
		public void onDeviceRemoved(Device.DeviceType deviceType, String name, ERROR error){
			if(mWifiChecker.isWifiConnected()){
				if(error.compareTo(ERROR.SUCCESS) == 0){
					LogUtil.ifn(TAG, "onDeviceRemoved : " + deviceType.toString() + " !!!");
					removeDeviceList(deviceType);					
				} else{
					LogUtil.wfn(TAG, "onDeviceRemoved ERR: " + error.toString() + " !!!");										
				}
			}else{
				LogUtil.ifn(TAG, "onDeviceAdded : wifi disconnected");
			}

		}
	};


	/**
	 * A newly found device ends the search popup early and has the listener redraw only that
	 * device type.
	 */
	private void addDeviceList(Device.DeviceType deviceType) {
		LogUtil.ifn( TAG, "addDeviceList type = " + deviceType.toString() );
		
		closeSearchPopup();
		onDeviceBrowserListener.OnRefreshDeviceList( deviceType, mDeviceFinder );
	}

	/**
	 * Same steps as addDeviceList: the listener re-reads the given type from the finder, so it
	 * sees the device gone.
	 */
	private void removeDeviceList(Device.DeviceType deviceType) {
		LogUtil.ifn( TAG, "removeDeviceList type = " + deviceType.toString() );
		
		closeSearchPopup();
		onDeviceBrowserListener.OnRefreshDeviceList( deviceType, mDeviceFinder );
	}

	/**
	 * The refresh, delete and expand helpers log and skip the call when no listener has been set.
	 */
	private void refreshAllDeviceList(boolean isMirroringEnd){
		if(onDeviceBrowserListener == null){
			LogUtil.wfn(TAG, "no set listener");
		}else{
			LogUtil.ifn(TAG, "refreshAllDeviceList");
			onDeviceBrowserListener.OnRefreshAllDeviceList(mDeviceFinder, isMirroringEnd);
		}
	}
	
	private void deleteAllDeviceList(){
		if(onDeviceBrowserListener == null){
			LogUtil.wfn(TAG, "no set listener");
		}else{
			LogUtil.ifn(TAG, "deleteAllDeviceList");
			onDeviceBrowserListener.OnDeleteAllDeviceList(mDeviceFinder);
		}
	}
	
	private void expandDeviceList(){
		if(onDeviceBrowserListener == null){
			LogUtil.wfn(TAG, "no set listener");
		}else{
			LogUtil.ifn(TAG, "OnExpandDeviceList");
			onDeviceBrowserListener.OnExpandDeviceList();
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause. On connect it swaps the Wi-Fi dialog for
	 * the search popup, redraws the list and rescans; on disconnect it clears the list and asks
	 * for the Wi-Fi dialog.
	 */
	private void regWifi() {
		registerReceiver(mWifiChecker, mWifiChecker.getIntentFilter());
		LogUtil.ifn(TAG, "register wifichecker ");		
		
		
		WifiChecker.OnWifiListener onWifi = new WifiChecker.OnWifiListener(){
			@Override
			public void onWifi(boolean isWifiConnect) {
				if(isWifiConnect){
					LogUtil.ifn(TAG, "Wifi Connected");
					if(mDeviceFinder != null){
						closeWifiPopup();
						openSearchPopup();
						refreshAllDeviceList(false);
						mDeviceFinder.refresh();
					}
				}else{
					deleteAllDeviceList();
					LogUtil.ifn(TAG, "Wifi Disconnected !!!");
					openWifiPopup();
				}
			}	        	
		};
		
		mWifiChecker.setOnWifi(onWifi);
	}

	private void unregWifi() {
		unregisterReceiver(mWifiChecker);
		LogUtil.ifn(TAG, "unregister wifichecker ");			
	}
	
	/**
	 * Message codes for uiHandler; each open and close helper below only posts one of these, so
	 * dialog changes run in order on the main thread.
	 */
	private final int EVT_OPEN_SEARCH = 1;
	private final int EVT_CLOSE_SEARCH = 2;
	private final int EVT_OPEN_WIFIDLG = 3;
	private final int EVT_CLOSE_WIFIDLG = 4;
	private final int EVT_OPEN_EXITDLG = 5;
	private final int EVT_CLOSE_EXITDLG = 6;
	private final int EVT_EXPAND_LIST = 7;
	private final int EVT_OPEN_NOVALIDDLG = 8;
	private final int EVT_CLOSE_NOVALIDDLG = 9;
	private final int EVT_OPEN_INFODLG = 10;
	private final int EVT_CLOSE_INFODLG = 11;
	

	/**
	 * Search popup lifetimes in ms: 10000 when no devices are listed yet, 3000 when some are;
	 * EXPAND_PERIOD delays the list expansion by 500 ms.
	 */
	private final int EMPTY_SEARCH_PERIOD = 10000;
	private final int SEARCH_PERIOD = 3000;
	private final int EXPAND_PERIOD = 500;
	private void openSearchPopup(){
		LogUtil.ifn(TAG, "openSearchPopup!!!");
		// Drops any pending close from an earlier search so an old timeout cannot close this new
		// popup early. With a total device count of 0, the close is posted 10000 ms later,
		// otherwise 3000 ms later.
		uiHandler.removeMessages(EVT_CLOSE_SEARCH);
		uiHandler.sendEmptyMessage(EVT_OPEN_SEARCH);
		
		if(DeviceListAdapterEx.getmDeviceTotalNum() > 0){
			uiHandler.sendEmptyMessageDelayed(EVT_CLOSE_SEARCH, SEARCH_PERIOD);
		}else{
			uiHandler.sendEmptyMessageDelayed(EVT_CLOSE_SEARCH, EMPTY_SEARCH_PERIOD);
		}
	}
	
	private void closeSearchPopup(){
		LogUtil.ifn(TAG, "closeSearchPopup!!!");
		// Posted without delay; the delayed close queued by openSearchPopup may still arrive later
		// and then finds no dialog showing.
		uiHandler.sendEmptyMessage(EVT_CLOSE_SEARCH);
	}
	private void openWifiPopup(){

		uiHandler.sendEmptyMessage(EVT_OPEN_WIFIDLG);
	}

	private void closeWifiPopup(){
		uiHandler.sendEmptyMessage(EVT_CLOSE_WIFIDLG);
	}
	
	private void openExitPopup(){

		uiHandler.sendEmptyMessage(EVT_OPEN_EXITDLG);
	}

	private void closeExitPopup(){
		uiHandler.sendEmptyMessage(EVT_CLOSE_EXITDLG);
	}
	
	private void openNoValidPopup(){
		uiHandler.sendEmptyMessage(EVT_OPEN_NOVALIDDLG);
	}
	
	private void closeNoValidPopup(){
		uiHandler.sendEmptyMessage(EVT_CLOSE_NOVALIDDLG);
	}
	
	/**
	 * Schedules the listener's OnExpandDeviceList 500 ms later through uiHandler.
	 */
	private void evtExpandDeviceList(){
		uiHandler.sendEmptyMessageDelayed(EVT_EXPAND_LIST, EXPAND_PERIOD);
	}
	
	private void openInfoPopup() {
		uiHandler.sendEmptyMessage(EVT_OPEN_INFODLG);
	}
	
	
	/**
	 * Created on the thread that builds the activity, the main thread, so dialogs are only touched
	 * there. Dialog priority from highest: no-valid, exit, Wi-Fi, info, search. A request is
	 * dropped if a higher dialog is showing, and opening a dialog dismisses the lower ones it
	 * covers.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtil.ifn(TAG, "msg.what: " + msg.what + ", msg.arg1:" + msg.arg1);
			switch (msg.what){
			case EVT_OPEN_SEARCH:
				// The search popup yields to any other dialog; it is built only if it exists and
				// is not already showing, so repeated requests do not stack.
				if(mNoValidDialog != null && mNoValidDialog.isShowing()){
					break;
				}else if(mWifiDialog != null && mWifiDialog.isShowing()){
					break;
				}else if(mExitDialog != null && mExitDialog.isShowing()){
					break;
				}else if(mInfoDialog != null && mInfoDialog.isShowing()){
					break;
				}else{
					if(mSearchDialog != null && !mSearchDialog.isShowing()){	
						mSearchDialog.setText(getResources().getString(R.string.searching));
						View.OnClickListener lCancel = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								switch ( v.getId() ) {
								case R.id.negativeBtn:
									vib();
									mSearchDialog.close();	
									break;
								default:
								    break;
								}			
							}
						};
						mSearchDialog.setNegativeButton( getResources().getString(R.string.dialog_button_cancel), lCancel);
						mSearchDialog.show();
					}
				}
				break;				
			case EVT_CLOSE_SEARCH:
				// Skips the close while CommonDialog reports it is already closing; otherwise it
				// closes only a dialog that is showing.
				if(mSearchDialog != null && mSearchDialog.isClosing()){	
					break;
				}else{
					if(mSearchDialog != null && mSearchDialog.isShowing()){	
						mSearchDialog.close();				
					}
				}
				break;
			case EVT_OPEN_WIFIDLG:
				// The Wi-Fi dialog gives way to the no-valid and exit dialogs but replaces the
				// search popup and the info dialog.
				if(mNoValidDialog!= null && mNoValidDialog.isShowing()){
					break;
				}else if(mExitDialog != null && mExitDialog.isShowing()){
					break;
				}else{
					if(mSearchDialog != null && mSearchDialog.isShowing()){
						mSearchDialog.dismiss();
					}
					if(mInfoDialog != null && mInfoDialog.isShowing()){
						mInfoDialog.dismiss();
					}
					if(mWifiDialog != null && !mWifiDialog.isShowing()){
						mWifiDialog.setTitle(getResources().getString(R.string.dialog_no_wifi_title));				
						mWifiDialog.setText(getResources().getString(R.string.dialog_no_wifi));
						View.OnClickListener lListener = new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								switch ( v.getId() ) {
								case R.id.positiveBtn:
									// OK opens the system Wi-Fi settings and closes this dialog;
									// when Wi-Fi connects, the receiver callback in regWifi starts
									// a search.
									Intent wifiIntent = new Intent( "android.settings.WIFI_SETTINGS" );
								    startActivity( wifiIntent );						
									vib();
									mWifiDialog.close();
									break;
								case R.id.negativeBtn:
									vib();
									mWifiDialog.close();
									break;
								default:
								break;									
								}			
							}
						};
						mWifiDialog.setPositiveButton( getResources().getString(R.string.dialog_button_ok), lListener);
						mWifiDialog.setNegativeButton( getResources().getString(R.string.dialog_button_cancel), lListener);
						mWifiDialog.show();
					}
				}
				break;
				
			case EVT_CLOSE_WIFIDLG:
				if(mWifiDialog != null && mWifiDialog.isShowing()){
					mWifiDialog.close();
				}
				
				break;
			case EVT_OPEN_EXITDLG:
				// Only the no-valid dialog blocks the exit confirmation; the Wi-Fi, info and
				// search dialogs are dismissed so it shows alone.
				if(mNoValidDialog!= null && mNoValidDialog.isShowing()){
					break;
				}else{
					if(mWifiDialog != null && mWifiDialog.isShowing()){
						mWifiDialog.dismiss();
					}
					if(mInfoDialog != null && mInfoDialog.isShowing()){
						mInfoDialog.dismiss();
					}
					if(mSearchDialog != null && mSearchDialog.isShowing()){
						mSearchDialog.dismiss();
					}
					if(mExitDialog != null && !mExitDialog.isShowing()){
						mExitDialog.setTitle(getResources().getString(R.string.msg_quit_allsharecontrol_title));
						mExitDialog.setText(getResources().getString(R.string.msg_quit_allsharecontrol));
						View.OnClickListener lListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								switch ( v.getId() ) {
								// Confirming gives the longer 300 ms vibration and finishes the
								// activity; Cancel only closes the dialog.
								case R.id.positiveBtn:
									exitVib();
									mExitDialog.close();
									finish();
									break;
								case R.id.negativeBtn:
									vib();
									mExitDialog.close();
								default:
									break;									
								}			
							}
						};				
						mExitDialog.setPositiveButton( getResources().getString(R.string.dialog_button_ok), lListener);
						mExitDialog.setNegativeButton( getResources().getString(R.string.dialog_button_cancel), lListener);
						mExitDialog.show();
					}
				}
				break;

			case EVT_CLOSE_EXITDLG:
				if(mExitDialog != null && mExitDialog.isShowing()){
					mExitDialog.close();
				}			
				break;
			case EVT_EXPAND_LIST:
				expandDeviceList();
				break;
			case EVT_OPEN_NOVALIDDLG:
				// The no-valid dialog has the highest priority: it dismisses every other dialog,
				// and its only button finishes the activity.
				if(mWifiDialog != null && mWifiDialog.isShowing()){
					mWifiDialog.dismiss();
				}
				if(mSearchDialog != null && mSearchDialog.isShowing()){
					mSearchDialog.dismiss();
				}
				if(mExitDialog != null && mExitDialog.isShowing()){
					mExitDialog.dismiss();
				}
				if(mInfoDialog != null && mInfoDialog.isShowing()){
					mInfoDialog.dismiss();
				}
				if(mNoValidDialog != null && !mNoValidDialog.isShowing()){
					mNoValidDialog.setTitle(getResources().getString(R.string.msg_no_valid_device_title));				
					mNoValidDialog.setText(getResources().getString(R.string.msg_no_valid_device));
					View.OnClickListener lListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch ( v.getId() ) {
							case R.id.positiveBtn:
								exitVib();
								mNoValidDialog.close();
								finish();
								break;
							default:
							    break;
							}			
						}
					};						
					mNoValidDialog.setPositiveButton( getResources().getString(R.string.dialog_button_ok), lListener);
					mNoValidDialog.show();
				}
				break;
			case EVT_CLOSE_NOVALIDDLG:
				if(mNoValidDialog != null && mNoValidDialog.isShowing()){
					mNoValidDialog.close();
				}
				break;
				
			case EVT_OPEN_INFODLG:
				// The info dialog is refused while the Wi-Fi, exit or no-valid dialog shows; it
				// replaces only the search popup and reloads the license text each time it opens.
				if(mWifiDialog != null && mWifiDialog.isShowing()||
						mExitDialog != null && mExitDialog.isShowing()||
						mNoValidDialog!= null && mNoValidDialog.isShowing()){
					break;
				}else {
					if(mSearchDialog != null && mSearchDialog.isShowing()){
						mSearchDialog.dismiss();
					}
					if(mInfoDialog != null && !mInfoDialog.isShowing()){
						mInfoDialog.setText(getLicenseMessage());
						mInfoDialog.show();
					}
					break;
				}
				
				
			default:
				break;
			}	
		}			
	};
	
	/**
	 * Same steps as the search branch of onResume, for callers outside the activity; without Wi-Fi
	 * it clears the list and asks for the Wi-Fi dialog instead of scanning.
	 */
	public void callDevicefinderRefresh(){
		if(mDeviceFinder == null){
			LogUtil.efn(TAG, "fail callDevicefinderRefresh");			
			
		}else {
			if(!mWifiChecker.isWifiConnected()){
				deleteAllDeviceList();
				openWifiPopup();
			}else{
				openSearchPopup();
				deleteAllDeviceList();											
				mDeviceFinder.refresh();
			}
		}
	}
	
	/**
	 * Reads the license.txt asset in one piece, using available() as the length and decoding it as
	 * ms949; an IOException becomes a RuntimeException, so a missing asset ends with an exception
	 * instead of a null text.
	 */
	private String getLicenseMessage() {
		String result = null;
		
		try (InputStream is = getAssets().open("license.txt")) {
			int size = is.available();
			result = ioUtil.toString(is, "ms949",size);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} 
		
		return result;
	}
	
	IDeviceBrowserEventListener onDeviceBrowserListener = null;
	
	public void setOnDeviceBrowserListener(IDeviceBrowserEventListener event){
		onDeviceBrowserListener = event;
	}
	
	/**
	 * Stores the current device list in GlobalVariables before starting the settings screen, so
	 * that screen reads the snapshot taken here.
	 */
	public void goSettingsActivity(){
		GlobalVariables.setDeviceList(getDeviceList());

		final Intent sreenChangeIntent = new Intent(this, ControlSettingActivity.class);
		startActivity(sreenChangeIntent);
	}
	
	/**
	 * Joins the finder's lists in a fixed order: PC controllers, then TV controllers, washers and
	 * air conditioners; with no devices it returns an empty list.
	 */
	public ArrayList<Device> getDeviceList(){
		ArrayList<Device> deviceList = new ArrayList<Device>();
		ArrayList<Device> deviceListTemp1 = mDeviceFinder.getDevices(Device.DeviceType.DEVICE_PC_CONTROLLER);
		ArrayList<Device> deviceListTemp2 = mDeviceFinder.getDevices(Device.DeviceType.DEVICE_TV_CONTROLLER);
		ArrayList<Device> deviceListTemp3 = mDeviceFinder.getDevices(Device.DeviceType.DEVICE_WASHER);
		ArrayList<Device> deviceListTemp4 = mDeviceFinder.getDevices(Device.DeviceType.DEVICE_AIRCON);
		
		for(Device t : deviceListTemp1){
			deviceList.add(t);
		}
		for(Device t : deviceListTemp2){
			deviceList.add(t);
		}
		for(Device t : deviceListTemp3){
			deviceList.add(t);
		}
		for(Device t : deviceListTemp4){
			deviceList.add(t);
		}
		
		return deviceList;
	}
	
    private void getScreenSize(){

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        
        // Both orientations count, so 1280x720 and 720x1280 both give SCREEN720X1280 (2); any
        // other size, such as 1080x1920, gives -1.
        if ((width == 480 && height == 800) || (width == 800 && height == 480)) {
            SCREEN_SIZE = SCREEN480X800;
        }
        else if ((width == 800 && height == 1280) || (width == 1280 && height == 800)) {
            SCREEN_SIZE = SCREEN800X1280;
        }
        else if ((width == 720 && height == 1280) || (width == 1280 && height == 720)) {
            SCREEN_SIZE = SCREEN720X1280;
        }
        else {
            SCREEN_SIZE = -1;
        }
    }
    
	/**
	 * A framework installed as a system app is given version 11, which passes the check against 10
	 * whatever its real versionCode. For example, a non-system versionCode of 7 fails, as does a
	 * missing package: mASFisOk becomes false and the exit dialog appears.
	 */
	private int getASFVersionCode() {
		int version = 0;
		try {
			PackageInfo mPkgInfo = getPackageManager()
					.getPackageInfo(ASF_PACKAGE,
							PackageManager.GET_SERVICES);
			version = mPkgInfo.versionCode;
			// A framework preinstalled as a system app is always accepted
			if ((mPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) ==
                    ApplicationInfo.FLAG_SYSTEM) {
				version = 11;
			}
			if (version < ASF_EMBEDDED_VERSION_CODE) {
				mASFisOk = false;
				exitApp();
			} else {
				mASFisOk = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			mASFisOk = false;
			exitApp();
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Blocking dialog: the key listener consumes Back, so only the button closes it, and that
	 * button finishes the activity and ends the process with System.exit(0).
	 */
	private void exitApp() {
		mAlertDialog = new CommonDialog(mAct, 9);
		mAlertDialog.setTitle(getResources().getString(R.string.main_exit_title));
		mAlertDialog.setText(getResources()
				.getString(R.string.asf_service_install_suggestion));
		mAlertDialog.setPositiveButton(getResources()
				.getString(R.string.main_exit_button),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mAlertDialog != null && mAlertDialog.isShowing()) {
							mAlertDialog.dismiss();
						}
						finish();
						System.exit(0);
					}
				});
		mAlertDialog.show();
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}

}
