/*
 * Four-button pad that sends slide show commands to the PC: previous slide, start show, stop show
 * and next slide. initView must run first; it keeps the given wrapper and attaches this class as
 * the click listener of each button. onClick then matches the clicked view by identity and sends
 * one app control command for it.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allsharecontrol.pc.PCController;

public class PowerPointPad extends LinearLayout implements View.OnClickListener {

	private PCRemoteWrapper mPCRemote = null;

	private ImageButton btn_ppt_rew;
	private Button btn_ppt_start;
	private Button btn_ppt_end;
	private ImageButton btn_ppt_ff;


	public PowerPointPad(Context context) {
		super(context);
	}

	public PowerPointPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
		mPCRemote = eventWrapper;
		btn_ppt_rew = (ImageButton) findViewById(R.id.powerpoint_rew);
		btn_ppt_start = (Button) findViewById(R.id.powerpoint_start);
		btn_ppt_end = (Button) findViewById(R.id.powerpoint_end);
		btn_ppt_ff = (ImageButton) findViewById(R.id.powerpoint_ff);

		btn_ppt_rew.setOnClickListener(this);
		btn_ppt_start.setOnClickListener(this);
		btn_ppt_end.setOnClickListener(this);
		btn_ppt_ff.setOnClickListener(this);
	}

	/**
	 * Matches the view by reference against the four buttons set in initView; a view that matches
	 * none of them sends nothing.
	 */
	public void onClick(View v) {
		if (v == btn_ppt_rew) {		
						
			mPCRemote.sendAppControlCommand(PCController.AppActionCommand.POWERPOINT_PREVSLIDE);
			
		} else if (v == btn_ppt_start) {

			mPCRemote.sendAppControlCommand(PCController.AppActionCommand.POWERPOINT_STARTSHOW);
		
		} else if (v == btn_ppt_end) {

			mPCRemote.sendAppControlCommand(PCController.AppActionCommand.POWERPOINT_STOPSHOW);							
		
		} else if (v == btn_ppt_ff) {
			
			mPCRemote.sendAppControlCommand(PCController.AppActionCommand.POWERPOINT_NEXTSLIDE);	
		}
	}
}
