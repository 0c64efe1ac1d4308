/*
 * Shows the name-and-location step of the settings flow and moves on when its save button is
 * pressed. onCreateView wires the button to this fragment. onClick buzzes through AcSettings.vib,
 * then swaps the fragment in the ac_settings container for a new AcApList with a fade.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.activity.AcSettings;

public class AcSetNameLocation extends Fragment implements View.OnClickListener {
    /**
     * Builds the fragment with no arguments; onCreateView never reads a Bundle.
     */
    public static AcSetNameLocation newInstance()
    {
        AcSetNameLocation f = new AcSetNameLocation();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ac_set_name_location, null);
        Button btnSave = (Button)v.findViewById(R.id.ac_btn_set_name_location_save);
        btnSave.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        AcSettings.vib();
        switch(v.getId()) {
        case R.id.ac_btn_set_name_location_save:
            // replace drops whatever fragment currently sits in ac_settings, so this screen is
            // gone once the commit runs.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment apList = new AcApList();
            ft.replace(R.id.ac_settings, apList);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
            break;
        default:
            break;
        }
    }

}
