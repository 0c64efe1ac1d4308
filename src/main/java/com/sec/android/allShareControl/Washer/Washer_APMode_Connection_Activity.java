/*
 * Takes the phone through joining a washer's setup-mode access point, then lists the Wi-Fi
 * networks found by a scan. onCreate registers a listener with the shared APModeManager and opens
 * the connecting page. That page shows a cancellable progress dialog and calls connectAPMode. A
 * SUCCESS callback switches to the AP list page; any other result shows a failure dialog that
 * leads to exitApplicaton. On the list page a scan runs through DisplayScanPopup, then
 * wifiReceiver, then aplistHandler, and mDialogCheck ties each list rebuild to a scan started by
 * DisplayScanPopup. The current page is saved under the bundle key CurrentPage and restored when
 * the activity is recreated.
 */
package com.sec.android.allShareControl.Washer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Washer.Component.Washer_Defines;
import com.sec.android.allShareControl.Washer.Component.Washer_RemoteControl;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.ApListAdpater;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.washer.APModeManager;
import com.sec.android.allsharecontrol.da.washer.WasherController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Washer_APMode_Connection_Activity extends Activity {
    //Constant
    private final String TAG = Washer_APMode_Connection_Activity.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the page name and onCreate reads it back.
     */
    private final String msCurrentPage = "CurrentPage";
    //Data Type
    private Vibrator mVib;
    protected WasherController mWasherController = null;
    /**
     * The toString name of each constant is what goes into the bundle, so renaming a constant
     * stops a saved page from being matched on restore.
     */
    private enum PageName {connecting, APList};

    private ListView mApListView = null;
    //=============================================================
    //Variables for accessing manager
    private WifiManager wifi = null;
    /**
     * Latest scan results, replaced on every scan-results broadcast and read by initAplist when
     * the handler message runs.
     */
    private List<ScanResult> results = null;

    private String ITEM_KEY = "key"; //Constant
    /**
     * Backing list given to ApListAdpater. Each entry is a one-key map from ITEM_KEY to a
     * ScanResult, and initAplist clears and refills this same list instead of replacing it.
     */
    private ArrayList<HashMap<String, ScanResult>> arraylist = new ArrayList<HashMap<String, ScanResult>>();
    private int size = 0;
    private ApListAdpater adapter = null;

    //Dialog Controls
    private CommonDialog ScanDialog = null;
    private CommonDialog mWifiDisableDialog = null;
    /**
     * Set when DisplayScanPopup starts a scan, and cleared when the scan dialog is dismissed or
     * the result is used. The receiver rebuilds the list only while this is true, so other scan
     * broadcasts neither refresh the list nor close dialogs.
     */
    private boolean mDialogCheck = false;
    private HashMap<String,ScanResult> item = new HashMap<String,ScanResult>();

    //Manager
    private APModeManager mAPMode = null;
    private CommonDialog mConnectingDialog = null;
    private CommonDialog mAPModeFailDialog = null;

    //For checking connected status of wifi
    private WifiChecker mWifiChecker = null;

    /**
     * Defaults to the connecting page; onCreate may replace it from saved state, and wifiReceiver
     * reads it to decide whether a scan result belongs to the list page.
     */
    private PageName mCurrentPage = PageName.connecting;
    private Context mContext = null;
    private Washer_Defines mWasherDefine = null;
//=====================================================================================
//=====================================================================================
//=====================================================================================
     /** Called when the activity is first created. */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         LogUtil.i(TAG, "onCreate()");
         mContext = this;
         mVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
         wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
         // The manager comes from GetInstance, so it is shared. The listener set below is detached
         // again in onDestroy and exitApplicaton.
         mAPMode = APModeManager.GetInstance();
         mWasherDefine = new Washer_Defines();
         //=========================================================

         APModeManager.IEventListener listener = new APModeManager.IEventListener() {

     		@Override
     		public void onAPSetupConnected(ERROR error ) {
     			LogUtil.i(TAG,"onAPSetupConnected"+error.toString());
     		}

     		@Override
     		public void onAPModeConnected(ERROR error) {
     			LogUtil.i(TAG,"onAPModeConnected"+error.toString());
     			// The result is compared by its string name. SUCCESS closes the connecting dialog
     			// and moves to the list page, and building that page starts a scan at once.
     			if (error.toString().equals("SUCCESS")){
     				dismissDialog();
     				changePage(PageName.APList);
     			}
     			else
     			{
     				// Any other result closes the connecting dialog and shows the failure dialog.
     				// The dialog is built once and reused, and its title, text and listeners are
     				// set again on each failure.
     				dismissDialog();
                     if (mAPModeFailDialog == null) {
                         mAPModeFailDialog = new CommonDialog(mContext, 1);
                     }
                     mAPModeFailDialog.setTitle(getResources().getString(R.string.Washer_ConnectFail_Dialog_Title));
                     mAPModeFailDialog.setText(getResources().getString(R.string.Washer_ConnectFail_Dialog_messages));
                     mAPModeFailDialog.setPositiveButton(getResources().getString(R.string.Washer_ok), new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 vib();
                                 exitApplicaton();
                             }
                         });

                     mAPModeFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                             @Override
                             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                 // Back in the failure dialog exits just as OK does. Returning
                                 // false leaves the key to the dialog's default handling.
                                 if (keyCode == KeyEvent.KEYCODE_BACK) {
                                     exitApplicaton();
                                 }
                                 return false;
                             }
                         });
                     if (mAPModeFailDialog != null && !mAPModeFailDialog.isShowing()) {
                         mAPModeFailDialog.show();
                     }

     			}
     		}

         };
         mAPMode.setEventListener(listener);
         // Both the setup-mode connection and the scan use Wi-Fi, so the radio is switched on if
         // it is off. The call does not wait for the radio to come up.
         if (!wifi.isWifiEnabled()) {
             wifi.setWifiEnabled(true);
         }

         // With saved state, the stored page name picks the page, and an unmatched name keeps the
         // connecting default. For example, a bundle holding "APList" rebuilds the list page and
         // starts a fresh scan.
         if (savedInstanceState != null) {
             String pagename = savedInstanceState.getString(msCurrentPage);
              if (pagename.equals(PageName.connecting.toString())) {
                  mCurrentPage = PageName.connecting;
              } else if (pagename.equals(PageName.APList.toString())) {
                  mCurrentPage = PageName.APList;
              }
         } else {
             mCurrentPage = PageName.connecting;
         }
         // Showing the connecting page calls connectAPMode, so each recreation on that page starts
         // the connection attempt again.
         changePage(mCurrentPage);
     }

     @Override
     protected void onSaveInstanceState(Bundle outState) {
         LogUtil.i(TAG, "onSaveInstanceState()" + mCurrentPage.toString());
         // Stores the enum name, "connecting" or "APList", for onCreate to match.
         outState.putString(msCurrentPage, mCurrentPage.toString());
         super.onSaveInstanceState(outState);
     }

     //========================================================================================
     // Activity controller
     //========================================================================================
     //onPause
     @Override
     protected void onPause() {
         super.onPause();
         // Removes both receivers that onResume registers, so each resume and pause pair registers
         // and removes them once.
         unregisterReceiver(wifiReceiver);
         unregisterReceiver(mWifiChecker);
     }

     //onResume
     @Override
     protected void onResume() {
         super.onResume();

         // wifiReceiver listens for scan results and for the washer finish action, which closes
         // this screen.
         IntentFilter mFilter = new IntentFilter();
         mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

         mFilter.addAction("com.sec.android.allShareControl.Washer.ApModeFinishAction");
         registerReceiver(wifiReceiver,mFilter);

         //Register Wi-Fi Receiver
         mWifiChecker = new WifiChecker(this);
         // A new WifiChecker is made on every resume and registered with its own filter. onPause
         // unregisters that same instance.
         registerReceiver(mWifiChecker, mWifiChecker.getIntentFilter());

         // Changes in the Wi-Fi connection are received but do nothing here.
         WifiChecker.OnWifiListener listener = new WifiChecker.OnWifiListener() {
             public void onWifi(boolean isWifiConnected) {
             }
         };
         mWifiChecker.setOnWifi(listener);
     }

     //onStop
     @Override
     protected void onStop(){
          super.onStop();
     }

     //onDestroy
     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Closes any dialog still showing so none stays attached to the destroyed window.
         dismissDialog();
         // The manager outlives this screen, so it must not call it once it is gone.
         if (mAPMode != null) {
             mAPMode.setEventListener(null);
         }
     }

     //========================================================================================
     // Vibrator
     //========================================================================================
     public void vib(){

         // A 50 ms vibration used as click feedback.
         mVib.vibrate(50);
     }

     //========================================================================================
     // Button Listener
     //========================================================================================
     public void OnClick(View v){
         // Each click vibrates first. Cancel and the title-bar home button leave through
         // exitApplicaton, Refresh shows the searching dialog and starts a new scan, and other ids
         // are only logged.
         LogUtil.i(TAG,"OnClick()");
         vib();
         switch (v.getId()){
         case R.id.Washer_APList_CancelButton :
             exitApplicaton();
            break;
         case R.id.Washer_APList_RefreshButton :
             DisplayScanPopup();
             break;
         case R.id.TitleBar_HomeButton:
             LogUtil.i(TAG,"OnClick TitleBar_HomeButton");
             exitApplicaton();
             break;
         default:{

             LogUtil.i(TAG,"OnClick error View is not matched!");
         }
     break;
     }
     }
     //========================================================================================
     // LayoutController
     //========================================================================================
     private void changePage(final PageName name){
         // The page is stored before the layout changes, so onSaveInstanceState and the receiver
         // see the new page at once.
         mCurrentPage = name;
         if (name.equals(PageName.connecting)) {
             // The connecting page sets its layout and the HTML-formatted setup-mode explanation,
             // shows the modal connecting dialog, and then starts the connection.
             setContentView(R.layout.washer_connection_layout);
             TextView setupExplainTextView = (TextView)findViewById(R.id.Washer_Tutorial_SetupMode_Explain_TextView);
             setupExplainTextView.setText(Html.fromHtml(getResources().getString(R.string.Washer_Toutorial_SetupMode_Explain)));

             if (mConnectingDialog == null) {
                 // Built once and reused; its text and listeners are set again on each visit to
                 // this page.
                 mConnectingDialog = new CommonDialog(this, 4);
             }
             mConnectingDialog.setText(getResources().getString(R.string.Washer_Conneting_Dialog_Messages));
             mConnectingDialog.setNegativeButton(getResources().getString(R.string.Washer_cancel), new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         exitApplicaton();
                     }
                 });
             mConnectingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                     @Override
                     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                         // Back or Cancel while connecting leads to exitApplicaton, which also
                         // cancels the pending connection.
                         if (keyCode == KeyEvent.KEYCODE_BACK) {
                         	exitApplicaton();                                                     
                         }
                         return false;
                     }
                 });
             
             if (mConnectingDialog != null && !mConnectingDialog.isShowing()) {
                 mConnectingDialog.show();
             }
             if (mAPMode != null) {
            	// The returned code is only logged. The page changes only when the listener's
            	// onAPModeConnected runs.
            	ERROR err = mAPMode.connectAPMode(this);
         		if (err == ERROR.SUCCESS){
         			LogUtil.i(TAG,"mAPMode Connect SUCCESS");
         		} else if (err == ERROR.FAIL){
         			LogUtil.i(TAG,"mAPMode Connect fail");
         		}
             }
         } else if (name.equals(PageName.APList)) {
             // The list page sets its layout, then createAplist wires the adapter and starts the
             // first scan.
             setContentView(R.layout.washer_aplist_layout);
             createAplist();
         }     
         
         
     }

     //========================================================================================
     // Wifi CHECK
     //========================================================================================
     private boolean WifiCheck() {
         // Returns true when Wi-Fi is on. When it is off, it shows a warning dialog whose OK or
         // Back exits the screen, and returns false.
         boolean bRet = true;
         if(!wifi.isWifiEnabled()){
             if (mWifiDisableDialog == null) {
                 mWifiDisableDialog = new CommonDialog(this, 1);
             }
             mWifiDisableDialog.setTitle(getResources().getString(R.string.Washer_Warning_Dialog_Title));
             mWifiDisableDialog.setText(getResources().getString(R.string.Washer_NoFind_MiddleArea_Text1));
             mWifiDisableDialog.setPositiveButton(getResources().getString(R.string.Washer_ok), new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         exitApplicaton();
                     }
                 });

             mWifiDisableDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                     @Override
                     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                         if (keyCode == KeyEvent.KEYCODE_BACK) {
                        	 exitApplicaton();
                         }
                         return false;
                     }
                 });
             if (mWifiDisableDialog != null && !mWifiDisableDialog.isShowing()) {
                 mWifiDisableDialog.show();
             }
              bRet = false;
          } else {
              bRet = true;
          }
          return bRet;
      }

    //========================================================================================
     // AP List
     //========================================================================================
     private void createAplist() {
         // Builds the list from the shared backing list and a row layout. Each row's text view is
         // bound to the ScanResult under ITEM_KEY, and a separate image view shows the signal.
         mApListView = (ListView)findViewById(R.id.Washer_AP_List);

         adapter = new ApListAdpater(this,arraylist,R.layout.washer_aplist_item,
                 new String[] {ITEM_KEY},
                 new int[] {R.id.Washer_APlist_Item_TextView}, R.id.Washer_APlist_Signal_ImageView, Device.DeviceType.DEVICE_WASHER); // 값을 각각 맵핑 시켜줌

         final View Footer = getLayoutInflater().inflate(R.layout.washer_aplist_footerview, null);
         // The footer is added before setAdapter, which older ListView versions require.
         mApListView.addFooterView(Footer);
         mApListView.setAdapter(adapter); //리스트뷰와 아답터 연결.

         mApListView.setDivider(null);
         // The list starts empty, and the first scan fills it.
         DisplayScanPopup();
    }

    private void initAplist()
     {
          // Both collections are cleared, then one new single-entry map is added per result, so
          // three results give three rows in scan order.
          item.clear();
         arraylist.clear();

          // results was set by the receiver before the handler message that leads here was sent.
          for(int i=0; i<results.size();i++){
             item.put(ITEM_KEY,results.get(i));
             HashMap<String,ScanResult> temp = new HashMap<String,ScanResult>();
             temp.put(ITEM_KEY, results.get(i));
             arraylist.add(temp);
         }
        // Notifying after the refill makes the ListView redraw from the updated backing list.
        adapter.notifyDataSetChanged();
    }

 //========================================================================================
     // Dialogs
     //========================================================================================
     private void DisplayScanPopup() {
         // Other dialogs are closed first so that only the searching dialog shows.
         dismissDialog();
         if (ScanDialog == null) {
             ScanDialog = new CommonDialog(this, 3);
         }
         ScanDialog.setText(getResources().getString(R.string.searching));
         ScanDialog.setNegativeButton(getResources().getString(R.string.Washer_cancel), ScanDialogListener);
         if (ScanDialog != null && !ScanDialog.isShowing()) {
             ScanDialog.show();
         }
         // The flag is set before startScan so that the next results broadcast is taken as the
         // answer to this request.
         mDialogCheck = true;
         // The scan runs asynchronously. The list is filled only when SCAN_RESULTS_AVAILABLE
         // reaches wifiReceiver.
         wifi.startScan();
     }
     private void dismissDialog() {

         // Closing the scan dialog also clears mDialogCheck, so results from a cancelled search do
         // not rebuild the list.
         if (ScanDialog != null && ScanDialog.isShowing()) {
             mDialogCheck = false;
        	 ScanDialog.dismiss();
         }
         
         if (mWifiDisableDialog != null && mWifiDisableDialog.isShowing()) {
             mWifiDisableDialog.dismiss();
         }
           
         if (mConnectingDialog != null && mConnectingDialog.isShowing()) {
             mConnectingDialog.dismiss();
         }
            
         if (mAPModeFailDialog != null && mAPModeFailDialog.isShowing()) {
             mAPModeFailDialog.dismiss();
         }
         
     }
     //========================================================================================
 // Button Listener
 //========================================================================================
 private View.OnClickListener ScanDialogListener = new View.OnClickListener() {
         // Cancel on the searching dialog only closes dialogs, and the list keeps the rows from
         // the previous scan.
         public void onClick(View v) {
         	dismissDialog();
         }
     };
 //========================================================================================
     // API
     //========================================================================================
    private void exitApplicaton(){
        // Closes dialogs, stops remote control when a controller is set, cancels any pending
        // AP-mode connection and detaches the listener so no callback reaches the finished screen.
        dismissDialog();
        if (mWasherController != null) {
            Washer_RemoteControl.getInstance().ExitControl();
        }

        if (mAPMode != null) {
            mAPMode.cancelConnectAPMode();
            mAPMode.setEventListener(null);
		}

        Intent intent = new Intent(this,Washer_Tutorial_Activity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing tutorial screen in the task and removes
        // this one above it. PageNumber 1 selects the tutorial page when that screen is created
        // anew.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PageNumber", 1); //TutorialPage
        startActivity(intent); 
        finish();
    }
    
    private void BackBrowser(){
        // Does the same teardown as exitApplicaton but opens the device browser, with no flags.
        dismissDialog();
        if (mWasherController != null) {
            Washer_RemoteControl.getInstance().ExitControl();
        }

        if (mAPMode != null) {
            mAPMode.cancelConnectAPMode();
            mAPMode.setEventListener(null);
		}

        Intent intent = new Intent(this, DeviceBrowserActivity.class);
        intent.putExtra("PageNumber", 1);
        startActivity(intent); 
        finish();
    }

     //========================================================================================
     // Broadcasting Receiver
     //========================================================================================
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
             LogUtil.i(TAG,"onReceive() "+intent.getAction());
             String action = intent.getAction();
             // Every results broadcast refreshes results and size. The handler is signalled only
             // on the list page while a request is pending, and the flag is then cleared so a
             // later broadcast does not rebuild the list again.
             if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                 results = wifi.getScanResults();
                 size = results.size();
                 if (mCurrentPage == PageName.APList && mDialogCheck == true) {
                     Message msg = new Message();
                     msg = Message.obtain(aplistHandler, 0);
                     aplistHandler.sendMessage(msg);
                      mDialogCheck = false;
                 } 
             } else if (action.equals("com.sec.android.allShareControl.Washer.ApModeFinishAction")) {
             	// The washer finish broadcast leaves this screen the same way Cancel does.
             	exitApplicaton();          
             }

         }
     };

     //========================================================================================
     // Event Handler
     //========================================================================================
     private Handler aplistHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             LogUtil.i(TAG, "handleMessages() ");
                 switch (msg.what) {
                 case 0:
                 {
                     dismissDialog();
                     initAplist();
                     break;
                 }
                 }
         }
     };
     
 }
