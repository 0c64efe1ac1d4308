/*
 * Shows the aircon setup tutorial and starts the access-point mode connection. onCreateView picks
 * a tutorial image by language and fills three title and description pairs. Pressing start
 * prepares a transaction to AcApList, a failure dialog and a connecting popup, registers a
 * listener on APModeManager and calls connectAPMode. The transaction is committed only when the
 * listener reports success. Pressing cancel leads either to ControlSettingActivity or to
 * AcNoticeNoFind, depending on the ap-mode tag in AcGlobalData.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.Define;
import com.sec.android.allShareControl.ac.activity.AcSettings;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.aircon.APModeManager;

import java.util.Locale;

public class AcTutorial extends Fragment implements View.OnClickListener {

    APModeManager apMode;
    CommonDialog dialog;
    /**
     * Shared with the anonymous listener, which commits it later; each start press replaces it
     * with a new transaction.
     */
    FragmentTransaction ft;
    CommonDialog searchPop;
    WifiManager wifi;
    AcGlobalData global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ac_tutorial, null);
        
        // The application object itself must be an AcGlobalData, or this cast throws.
        global = (AcGlobalData)getActivity().getApplicationContext();
        
        ImageView ac01 = (ImageView)v.findViewById(R.id.ac_tutorial_img_01);
        
        String language = Locale.getDefault().getLanguage();
        
        // A device language of Korean gets the Korean image; any other language gets the _en
        // variant.
        if(language.equals(Locale.KOREAN.toString()) || language.equals(Locale.KOREA.toString())){
            ac01.setImageResource(R.drawable.home_tutorial_img_ac_01);
        }else {
            ac01.setImageResource(R.drawable.home_tutorial_img_ac_01_en);
        }
        
        TextView title1 = (TextView) v.findViewById(R.id.ac_tutorial_title1);
        TextView desc1 = (TextView) v.findViewById(R.id.ac_tutorial_desc1);
        TextView title2 = (TextView) v.findViewById(R.id.ac_tutorial_title2);
        TextView desc2 = (TextView) v.findViewById(R.id.ac_tutorial_desc2);
        TextView title3 = (TextView) v.findViewById(R.id.ac_tutorial_title3);
        TextView desc3 = (TextView) v.findViewById(R.id.ac_tutorial_desc3);
        title1.setText(getActivity().getString(R.string.ac_setting_mode));
        title2.setText(getActivity().getString(R.string.ac_indicator_confirm));
        title3.setText(getActivity().getString(R.string.ac_start_setup));

        // Descriptions 1 and 3 are parsed as HTML so that markup in those strings is rendered,
        // while description 2 is set as plain text.
        Spanned description1 = Html.fromHtml(getActivity().getString(R.string.ac_tutorial_desc1));
        Spanned description3 = Html.fromHtml(getActivity().getString(R.string.ac_tutorial_desc3));
        desc1.setText(description1);
        desc2.setText(getActivity().getString(R.string.ac_tutorial_desc2));
        desc3.setText(description3);

        Button btnStart = (Button) v.findViewById(R.id.ac_btn_tutorial_start);
        Button btnCancel = (Button) v.findViewById(R.id.ac_btn_tutorial_cancel);
        btnStart.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        LogUtil.ifn("jse","AcTutorial Resume");
        LogUtil.ifn("jse","receiver wifi setting 4 APmode");
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        AcSettings.vib();
        switch (v.getId()) {
        case R.id.ac_btn_tutorial_start:

            // Built now but held uncommitted, so without a successful AP mode connection the
            // screen stays on the tutorial.
            ft = getFragmentManager().beginTransaction();
            Fragment apList = new AcApList();
            ft.replace(R.id.ac_settings, apList);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            dialog = new CommonDialog(getActivity(), Define.Popup.TEXT_1_BUTTON);
            dialog.setTitle(getResources().getString(R.string.ac_connect_fail));
            dialog.setText(getResources().getString(R.string.ac_connect_fail_desc));

            apMode = APModeManager.GetInstance();

            searchPop = new CommonDialog(getActivity(), Define.Popup.SEARCH_CANCEL);
            // Cancel path for the connecting popup: the listener is removed before
            // cancelConnectAPMode, so a result arriving afterwards no longer reaches this fragment
            // to commit the transaction or open the fail dialog.
            View.OnClickListener cancel = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AcSettings.vib();
                    apMode.setEventListener(null);
                    apMode.cancelConnectAPMode();
                    searchPop.close();
                }
            };

            searchPop.setNegativeButton(cancel);
            searchPop.setCancelable(false);
            searchPop.setText(getActivity().getString(R.string.ac_connecting));
            APModeManager.IEventListener listener = new APModeManager.IEventListener() {

                @Override
                public void onAPSetupConnected(ERROR err) {
                }

                @Override
                public void onAPModeConnected(ERROR err) {
                    // The connecting popup closes on either outcome before the result is checked.
                    searchPop.dismiss();

                    // Success is detected by the error's string form being exactly SUCCESS, and
                    // any other value counts as failure.
                    if (err.toString().equals("SUCCESS")) {
                        apMode.setEventListener(null);
                        ft.commit();
                    } else {
                        // The attempt is over: the manager lets go of this fragment too.
                        apMode.setEventListener(null);
                        // The isShowing check keeps a repeated failure from opening a second copy
                        // of the same dialog.
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    }
                }
            };
            // The listener is attached and the popup shown before the connection starts, so a
            // result reported during connectAPMode already has a receiver.
            apMode.setEventListener(listener);
            searchPop.show();
            apMode.connectAPMode(getActivity());
            break;
        case R.id.ac_btn_tutorial_cancel:
            // Tag 1 returns to ControlSettingActivity, where CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance in the task and drops the activities above it; this activity is
            // then finished.
            if(global.getApModeTag()==1){
                Intent intent = new Intent(getActivity(),ControlSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                startActivity(intent);
                getActivity().finish();
            }else{
            // This local ft shadows the field, so a pending start transaction is left untouched.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment noticeNoFind = new AcNoticeNoFind();
            ft.replace(R.id.ac_settings, noticeNoFind);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
            }
            break;
        default:
            break;
        }
    }
}
