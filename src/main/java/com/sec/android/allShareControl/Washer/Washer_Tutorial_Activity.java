/*
 * Shows either a no-washer-found page or a tutorial on putting the washer into setup mode, and
 * routes the user on from there. onCreate picks the page from the PageNumber extra, 0 for the
 * no-find page and 1 for the tutorial. Without a usable extra it falls back to the saved page
 * name, and then to the no-find page. Buttons switch between the two pages, open
 * Washer_APMode_Connection_Activity, or call exitApplicaton. mFirstPage remembers the page the
 * screen opened on, so the tutorial's cancel button knows where to return.
 */
package com.sec.android.allShareControl.Washer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.da.washer.WasherController;

import java.util.Locale;

public class Washer_Tutorial_Activity extends Activity {
    //Constant
    private final String TAG = Washer_Tutorial_Activity.class.getSimpleName();
    /**
     * Bundle key for the saved page name.
     */
    private final String msCurrentPage = "CurrentPage";
    //Data Type
    private Vibrator mVib;
    protected WasherController mWasherController = null;
    private enum PageName {TutorialPage, NoFindPage};
    /**
     * Starts on the no-find page; onCreate decides the real page.
     */
    private PageName mCurrentPage = PageName.NoFindPage;

    //=============================================================
    //Variables for accessing manager
    private WifiManager wifi = null;
    /**
     * The PageNumber extra as received, or -1 when it is absent. OnClick reads it again to choose
     * where the tutorial's cancel goes.
     */
    private int mFirstPage = 0;
    //=====================================================================================
//=====================================================================================
//=====================================================================================
     /** Called when the activity is first created. */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         LogUtil.i(TAG, "onCreate()");
         mVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

            Intent intent = getIntent();
            if (intent != null) {
                // For example, the connection screen's exit sends 1 and opens the tutorial, while
                // an intent without the extra gives -1 and falls through to the saved state.
                mFirstPage = intent.getIntExtra("PageNumber", -1);
                if (mFirstPage == 0) {//NoFindPage
                    mCurrentPage = PageName.NoFindPage;
                } else if (mFirstPage == 1) { //TutorialPage
                    mCurrentPage = PageName.TutorialPage;
                } else {
                    // The saved page is consulted only when the extra is neither 0 nor 1, so an
                    // explicit extra wins over saved state when the screen is recreated.
                    if (savedInstanceState != null) {
                        String pagename = savedInstanceState.getString(msCurrentPage);
                         if (pagename.equals(PageName.NoFindPage.toString())) {
                             mCurrentPage = PageName.NoFindPage;
                         } else if (pagename.equals(PageName.TutorialPage.toString())) {
                             mCurrentPage = PageName.TutorialPage;
                         }
                    } else {
                        mCurrentPage = PageName.NoFindPage;
                    }
                }
            }
            changePage(mCurrentPage);
     }

     @Override
     protected void onSaveInstanceState(Bundle outState) {
         LogUtil.i(TAG, "onSaveInstanceState()" + mCurrentPage.toString());
         outState.putString(msCurrentPage, mCurrentPage.toString());
         super.onSaveInstanceState(outState);
     }
     //========================================================================================
     // Vibrator
     //========================================================================================
     public void vib(){
         mVib.vibrate(50);
     }

     //========================================================================================
     // Button Listener
     //========================================================================================
     public void OnClick(View v){
         LogUtil.i(TAG,"OnClick()");
         vib();
         // Each click vibrates before it is dispatched.
         switch (v.getId()){

         case R.id.Washer_NoFind_Cancel_Button :
             exitApplicaton(false);
              break;
         case R.id.Washer_NoFind_Setting_Button :
              // Setting opens the tutorial inside this activity. mFirstPage stays 0, so the
              // tutorial's cancel comes back to the no-find page.
              changePage(PageName.TutorialPage);
              break;
         case R.id.Washer_NoFind_Retry_Button :
             // Retry leaves with search set, handing a search request back as the result instead
             // of starting a screen.
             exitApplicaton(true);
              break;
         case R.id.Washer_Tutorial_Cancel_Button :
              // If the screen opened on the no-find page, cancel returns to it; if it opened on
              // the tutorial, cancel exits. With -1 nothing happens.
              if (mFirstPage == 0) { //NoFindPage
                  changePage(PageName.NoFindPage);
              } else if (mFirstPage == 1) { //TutorialPage
                  exitApplicaton(false);
              }
              break;
         case R.id.Washer_Tutorial_Setup_Button :
             // This activity stays open underneath; the connection screen's exit comes back to it
             // with CLEAR_TOP.
             Intent intent = new Intent(this,Washer_APMode_Connection_Activity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                      | Intent.FLAG_ACTIVITY_SINGLE_TOP);
             startActivity(intent);
              break;
         case R.id.TitleBar_HomeButton:
             LogUtil.i(TAG,"OnClick TitleBar_HomeButton");
             exitApplicaton(false);
             break;
         default:

             LogUtil.i(TAG,"OnClick error View is not matched!");


     break;
     }
     }

     private void changePage(PageName name){
         mCurrentPage = name;
         if (mCurrentPage.equals(PageName.TutorialPage)) {
             // The tutorial page fills three HTML-formatted explanation texts and picks an
             // illustration by language.
             setContentView(R.layout.washer_tutorialactivity_layout);
             TextView setupExplainTextView = (TextView)findViewById(R.id.Washer_Tutorial_SetupMode_Explain_TextView);
             setupExplainTextView.setText(Html.fromHtml(getResources().getString(R.string.Washer_Toutorial_SetupMode_Explain)));
             TextView connectApExplainTextView = (TextView)findViewById(R.id.Washer_Tutorial_ConnectAp_Explain_TextView);
             connectApExplainTextView.setText(Html.fromHtml(getResources().getString(R.string.Washer_Toutorial_ConnectAp_Explain)));
             TextView connectionCompleteExplainTextView = (TextView)findViewById(R.id.Washer_Tutorial_ConnectionComplete_Explain_TextView);
             connectionCompleteExplainTextView.setText(Html.fromHtml(getResources().getString(R.string.Washer_Toutorial_ConnectionComplete_Explain)));
             
             ImageView imageview = (ImageView) findViewById(R.id.Washer_Tutorial_Image);
             String language = Locale.getDefault().getLanguage();
             LogUtil.i(TAG,"changePage() Language " + language);
             // Locale.KOREAN.toString() is "ko", so only a Korean default language gets the Korean
             // image; every other language gets the English one.
             if (language.equals(Locale.KOREAN.toString())) {
                 imageview.setBackgroundResource(R.drawable.home_tutorial_img_washer_01);
             } else {
                 imageview.setBackgroundResource(R.drawable.home_tutorial_img_washer_01_en);
             }
         } else if (mCurrentPage.equals(PageName.NoFindPage)) {
             setContentView(R.layout.washer_alert_no_find);
         }        
     }
 //========================================================================================
     // API
     //========================================================================================
     protected void exitApplicaton(boolean search){
         Intent intent;
        // A static flag on the settings activity chooses the target: the settings screen when it
        // is set, otherwise the device browser.
        if (ControlSettingActivity.isControlSeetings)
        {
        	intent = new Intent(this, ControlSettingActivity.class);
        }
        else
        {
        	intent = new Intent(this, DeviceBrowserActivity.class);
        }
        // With search, the intent becomes this activity's result carrying ONSEARCH and nothing is
        // started. Without search, the target is started directly. Both paths finish this screen.
        if (search == true) {
            intent.putExtra("ONSEARCH", true);
            setResult(RESULT_OK, intent);
        } else {
            startActivity(intent);
        }
        finish();
     }

     //========================================================================================
     // Hard Key
     //========================================================================================
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         switch(keyCode) {

             case KeyEvent.KEYCODE_BACK : //Back Button
                 // Back leaves like Cancel, without a search request, before the default key
                 // handling runs.
                 exitApplicaton(false);

                 break;

             default:
                 break;
         }

         return super.onKeyDown(keyCode, event);
     }
}
