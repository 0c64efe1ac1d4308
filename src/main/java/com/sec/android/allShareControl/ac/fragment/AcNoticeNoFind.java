/*
 * Fragment with three buttons for the screen shown when no air conditioner was found. Every click
 * vibrates. The target activity is chosen from the static ControlSettingActivity.isControlSeetings
 * flag before the switch on the button, so cancel and re-detect both use that same Intent.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.ac.activity.AcSettings;

/**
 * The notice shown when no air conditioner was found. Cancel leaves for the screen the user came
 * from, network setting opens the tutorial that puts a new unit onto the home Wi-Fi, and re-detect
 * closes this screen with ONSEARCH, so the caller searches again.
 */
public class AcNoticeNoFind extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and the listeners are attached here rather than in
        // onActivityCreated.
        View v = inflater.inflate(R.layout.ac_notice_no_find, null);
        v.findViewById(R.id.ac_btn_home_cancel).setOnClickListener(this);
        v.findViewById(R.id.ac_btn_home_network_setting).setOnClickListener(this);
        v.findViewById(R.id.ac_btn_home_redetect).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Vibrates for every click, including ids that have no case below.
        AcSettings.vib();
        Intent intent;
        // The settings screen is the target when isControlSeetings is true; otherwise it is the
        // device browser.
        if (ControlSettingActivity.isControlSeetings) {
            intent = new Intent(getActivity(), ControlSettingActivity.class);
        } else {
            intent = new Intent(getActivity(), DeviceBrowserActivity.class);
        }
        switch (v.getId()) {
        case R.id.ac_btn_home_cancel:
            // Starts the target screen and then finishes this activity, so Back does not return
            // here.
            startActivity(intent);
            getActivity().finish();
            break;
        case R.id.ac_btn_home_network_setting:
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Replaces the content of the container R.id.ac_settings in place. The transaction is
            // not added to the back stack, and the activity stays open.
            ft.replace(R.id.ac_settings, new AcTutorial());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
            break;
        case R.id.ac_btn_home_redetect:
            // This Intent is never started. It is returned as result data with ONSEARCH set to
            // true, so only a caller that started this activity for a result receives it.
            intent.putExtra("ONSEARCH", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            break;
        default:
            break;
        }
    }
}
