/*
 * Shows the aircon title bar with the device's display name and a home button that leaves the
 * aircon screen. When a current device exists, onCreateView titles the bar with the nickname saved
 * through DatabaseHelper; otherwise it uses the generic aircon string. onClick vibrates,
 * disconnects that controller and clears the current device. It then opens DeviceBrowserActivity
 * and finishes this activity.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

public class AcTitleBar extends Fragment implements View.OnClickListener {
    Vibrator mVib;
    /**
     * Stays null when no device was current at view creation, which makes onClick skip the
     * disconnect.
     */
    AirconController mACController = null;
    private DatabaseHelper m_DatabaseHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ac_title_bar, container, false);
        Button btnHome = (Button) v.findViewById(R.id.ac_titlebar_btn);
        btnHome.setOnClickListener(this);
        TextView tv = (TextView) v.findViewById(R.id.ac_titlebar_title);
        if(GlobalVariables.getCurrentDevice() != null){
            mACController = (AirconController) GlobalVariables.getCurrentDevice();
            tv.setText(getnickNameById(mACController.getID()));
        }else{
            tv.setText(getResources().getString(R.string.aircon));
        }
        
        mVib = (Vibrator) getActivity().getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);

        return v;
    }

    @Override
    public void onClick(View v) {
        mVib.vibrate(50);

        if (mACController != null)
            mACController.disconnect();
        
        // Cleared after the disconnect so the device browser starts with no current device.
        GlobalVariables.setCurrentDevice(null);

        Intent intent = new Intent(getActivity(), DeviceBrowserActivity.class);
        startActivity(intent);
        getActivity().finish();
    
    }
    
    /**
     * Needs mACController to be set first, since the fallback name comes from it. With no rows the
     * controller's own name is kept; with several rows, column 1 of the last row wins. The helper
     * is opened on each call and closed before returning.
     */
    public String getnickNameById(String id){
        String nickname = mACController.getName();
        
        m_DatabaseHelper = new DatabaseHelper(getActivity());
        
        Cursor cursor = m_DatabaseHelper.select(id);
        while(cursor.moveToNext()){
            String getnickName = cursor.getString(1);
            nickname = getnickName;
        }
        cursor.close();
        m_DatabaseHelper.close();
        return nickname;
    }
}
