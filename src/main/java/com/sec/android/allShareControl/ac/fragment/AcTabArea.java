/*
 * Runs a three-tab strip for the air conditioner screen, where each tab button shows one of three
 * panels (thermo/wind, option list or reservation list) and hides the other two. onCreateView
 * finds the panels, buttons and arrow markers, and initTabFrame then opens on the left tab. Every
 * tab click clears all highlights through removeTabFocus, buzzes, and asks the current aircon
 * controller for its schedule. It then highlights the pressed tab along with its arrow and panel.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.activity.AcActivity;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

public class AcTabArea extends Fragment implements View.OnClickListener {

    /**
     * The three panels are views inside this fragment's own layout, switched by visibility rather
     * than by fragment transactions.
     */
    View thermoWindFragment;
    View optionListFragment;
    View reservListFragment;
    ImageButton tabLeft;
    ImageButton tabCenter;
    ImageButton tabRight;
    ImageView arrLeft;
    ImageView arrCenter;
    ImageView arrRight;
    /**
     * Read once when the view is created; later changes to the current device are not picked up by
     * this field.
     */
    AirconController mACController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ac_tab_area, container, false);
		
		// The current device must already be an AirconController. The cast fails for other types;
		// with no device it is null, and onClick sends nothing.
		mACController = (AirconController) GlobalVariables.getCurrentDevice();
		
        // These ids must exist in ac_tab_area, because a missing one yields null here and a
        // NullPointerException once initTabFrame touches it.
        thermoWindFragment = v.findViewById(R.id.ac_thermo_wind_fragment);
        optionListFragment = v.findViewById(R.id.ac_option_list_fragment);
        reservListFragment = v.findViewById(R.id.ac_reserv_list_fragment);

        tabLeft = (ImageButton)v.findViewById(R.id.ac_tab_left);
        tabCenter = (ImageButton)v.findViewById(R.id.ac_tab_center);
        tabRight = (ImageButton)v.findViewById(R.id.ac_tab_right);
        arrLeft = (ImageView)v.findViewById(R.id.ac_tab_left_arr);
        arrCenter = (ImageView)v.findViewById(R.id.ac_tab_center_arr);
        arrRight = (ImageView)v.findViewById(R.id.ac_tab_right_arr);
        tabLeft.setOnClickListener(this);
        tabCenter.setOnClickListener(this);
        tabRight.setOnClickListener(this);
        initTabFrame();
		return v;
	}
	
	/**
	 * Clears selection on all tabs and hides all arrows, so each caller then selects exactly one.
	 */
	private void removeTabFocus() {
        tabLeft.setSelected(false);
        tabCenter.setSelected(false);
        tabRight.setSelected(false);
        arrLeft.setVisibility(View.GONE);
        arrCenter.setVisibility(View.GONE);
        arrRight.setVisibility(View.GONE);
    }

    /**
     * Gives the same state as a click on the left tab, but without the vibration or the schedule
     * request.
     */
    private void initTabFrame() {
        thermoWindFragment.setVisibility(View.VISIBLE);
        optionListFragment.setVisibility(View.GONE);
        reservListFragment.setVisibility(View.GONE);

        removeTabFocus();

        tabLeft.setSelected(true);
        arrLeft.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onClick(View v) {
		removeTabFocus();
		AcActivity.vib();
		// The schedule request goes out on any tab press, not just on the reservation tab.
		if (mACController != null)
			mACController.sendGetScheduleRequest();
        switch (v.getId()) {
        case R.id.ac_tab_left:
            thermoWindFragment.setVisibility(View.VISIBLE);
            optionListFragment.setVisibility(View.GONE);
            reservListFragment.setVisibility(View.GONE);

            tabLeft.setSelected(true);
            arrLeft.setVisibility(View.VISIBLE);
            break;

        case R.id.ac_tab_center:
            thermoWindFragment.setVisibility(View.GONE);
            optionListFragment.setVisibility(View.VISIBLE);
            reservListFragment.setVisibility(View.GONE);

            tabCenter.setSelected(true);
            arrCenter.setVisibility(View.VISIBLE);
            break;

        case R.id.ac_tab_right:
            thermoWindFragment.setVisibility(View.GONE);
            optionListFragment.setVisibility(View.GONE);
            reservListFragment.setVisibility(View.VISIBLE);

            tabRight.setSelected(true);
            arrRight.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
	}
	
}
