/*
 * Draws an air conditioner's LCD-style status panel and passes power button presses to the current
 * device controller. Status arrives as broadcasts. A receiver registered in onResume reads values
 * from a shared preferences file, switches between the on and off layouts through lcdPowerControl,
 * and fills the mode, wind and fan indicators in setLCDStatusPanel. A change to the mode or wind
 * text, or the fan indicator appearing, starts a short background thread that posts eight steps to
 * a Handler, which fades a glow on that label. The receiver and the text watchers are attached
 * before the first status broadcast, which onResume sends itself.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.activity.AcActivity;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

public class AcLCDScreen extends Fragment implements View.OnClickListener {

	View screenOn;
	View screenOff;
	View screenContents;
	Button powerBtn;
	ImageView timer;
	BroadcastReceiver mReceiver;
	private LinearLayout mCoolHeatPar;
	/**
	 * True while a mode that animated the fan indicator is showing it. setLCDStatusPanel checks
	 * this flag so the fan glow plays only when the indicator first appears, not on every repeated
	 * status broadcast. It is cleared for modes that hide the fan and for RAC units.
	 */
	private boolean mFanVisble = false;

	AcGlobalData global;

	/**
	 * Last power state reported by a status broadcast. onClick sends the opposite state, and this
	 * field changes only when a later broadcast reports the new state.
	 */
	boolean powerOn;
	SharedPreferences pref = null;
	SharedPreferences.Editor mEdit;
	
	Animation disappear;
	Animation appear;
	
	View v;
	
	
	// LCD in values
	TextView setThermo;
	View thermoSetWrapper;
	TextView curThermo;
	TextView coolHeat;
	TextView windLev;
	TextView fan;
	
	/**
	 * Current animation thread for each indicator, kept so a new highlight can interrupt one that
	 * is still running.
	 */
	Thread operHighLight = null;
	Thread fanHighLight = null;
	Thread windHighLight = null;
	
	/**
	 * Set by the receiver just before each setLCDStatusPanel call. It is null until the first
	 * broadcast, so setLCDStatusPanel must not run earlier.
	 */
	String operMode;

	public static ImageView mViewLoading;
	
	AnimationDrawable loadingAnim;

	AirconController mACController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.ac_lcd_screen, container, false);
		pref = getActivity().getSharedPreferences("AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", Context.MODE_PRIVATE);
		global = (AcGlobalData) getActivity().getApplicationContext();
		mACController = (AirconController)GlobalVariables.getCurrentDevice();

		powerBtn = (Button) v.findViewById(R.id.ac_btn_power);
		timer = (ImageView) v.findViewById(R.id.ac_timer);
		timer.setVisibility(View.INVISIBLE);

		// The editor must exist before lcdPowerControl runs below, because that method commits the
		// power state through it.
		mEdit = pref.edit();
		
		screenOn = v.findViewById(R.id.ac_lcd_screen_on);
		screenOff = v.findViewById(R.id.ac_lcd_screen_off);
		screenContents = v.findViewById(R.id.ac_lcd_contents);		
		mViewLoading = (ImageView) v.findViewById(R.id.loading);		
		
		thermoSetWrapper = v.findViewById(R.id.AcThermoSetWrapper);
		setThermo = (TextView) v.findViewById(R.id.ac_wish_thermo);
		curThermo = (TextView) v.findViewById(R.id.ac_cur_thermo);
		coolHeat = (TextView) v.findViewById(R.id.ac_idc_cool);
		windLev = (TextView) v.findViewById(R.id.ac_idc_turbo);
		fan = (TextView) v.findViewById(R.id.ac_idc_fresh);
		mCoolHeatPar = (LinearLayout) v.findViewById(R.id.ac_idc_cool_par);
		
		// The watchers are attached before any text is set, so the mode and wind text from the
		// first status broadcast already trigger a highlight.
		changeAnimation();

		// FAC units use a content-width mode label and show the wind level and fan indicators
		// beside it. RAC units let the mode label fill the row, and setLCDStatusPanel later hides
		// the other two indicators.
		if (global.is_FAC()) {
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			coolHeat.setLayoutParams(layoutParam);
			windLev.setVisibility(View.VISIBLE);
			fan.setVisibility(View.VISIBLE);
		} else if (global.is_RAC()) {
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			coolHeat.setLayoutParams(layoutParam);
		}
		
		// The panel starts in the off layout until a status broadcast reports power. Because of
		// this, global.initSystemBuffer() also runs once each time the view is created.
		powerOn = false;

		lcdPowerControl();

		disappear = AnimationUtils.loadAnimation(global, R.anim.popup_close);
		appear = AnimationUtils.loadAnimation(global, R.anim.popup_show);

		powerBtn.setOnClickListener(this);

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Every received action dismisses the progress dialog and refreshes operMode,
				// including registered actions that have no branch below.
				closeLoadView();

				operMode = pref.getString("AIRCON_OPER_MODE_0502", AirconStatusData.OperationModeEnum.Cool.toString());				
				
				if (intent.getAction().equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430")) 
				{
					// A missing value falls back to 23 for both the current and the set
					// temperature.
					int tempNow 	= pref.getInt("AIRCON_TEMP_NOW_0502", 23);
					int tempSet 	= pref.getInt("AIRCON_TEMP_SET_0502", 23);

					setThermo.setText(Integer.toString(tempSet));
					curThermo.setText(Integer.toString(tempNow));					
					
					// Only the exact strings On and Off change powerOn and the layout. Any other
					// value keeps the previous state, but the panel below is still refreshed.
					String power 		= pref.getString("AIRCON_POWER_0502", "Off");

					if (power.equals("On")) {
						powerOn = true;
						lcdPowerControl();
					} else if (power.equals("Off")) {
						powerOn = false;

						lcdPowerControl();
					}
					setLCDStatusPanel();

				}else if(intent.getAction().equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_ON_0503")||intent.getAction().equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_OFF_0503")){
					timer.setVisibility(View.VISIBLE);
				}else if(intent.getAction().equals("AIRCON_INTENT_FILTER_TIMER_OFF_0524")){
					timer.setVisibility(View.INVISIBLE);
				}
			}
		};

		return v;
	}

	/**
	 * Maps the stored wind and mode values onto the indicator labels. Precondition: operMode is
	 * set, as the receiver does just before calling. Example: Low and Mid both show the low label,
	 * while an unknown value, including the default #, leaves the previous text in place.
	 */
	public void setLCDStatusPanel(){



		String windLevStr = pref.getString("AIRCON_WIND_LEVEL_0502", "#");

		if(windLevStr.equals(AirconStatusData.WindLevelEnum.Low.toString())||windLevStr.equals(AirconStatusData.WindLevelEnum.Mid.toString())){
			windLev.setText(getActivity().getString(R.string.ac_low));

		}else if(windLevStr.equals(AirconStatusData.WindLevelEnum.High.toString())){
			windLev.setText(getActivity().getString(R.string.ac_high));

		}else if(windLevStr.equals(AirconStatusData.WindLevelEnum.Turbo.toString())){
			windLev.setText(getActivity().getString(R.string.ac_turbo));

		}else if(windLevStr.equals(AirconStatusData.WindLevelEnum.Auto.toString())){
			windLev.setText(getActivity().getString(R.string.ac_auto_wind));
		}
		
		
		// A Long wind direction replaces the level text with the auto wind label, whatever level
		// was stored.
		if(pref.getString("AIRCON_WIND_DIRECTION_0502", AirconStatusData.WindDirectionEnum.Off.toString()).equals(AirconStatusData.WindDirectionEnum.Long.toString()))
		{
			windLev.setText(getResources().getString(R.string.ac_auto_wind));
		}


		// Each mode branch sets the setpoint wrapper, the mode label and the fan indicator. The
		// clean modes show the fan but animate it only when it first appears. Example: CoolClean
		// after Cool animates the fan, but a second CoolClean broadcast does not. A mode that
		// matches no branch leaves all three untouched.
		if(operMode.equals(AirconStatusData.OperationModeEnum.Auto.toString())){
			if(global.is_FAC())	{ thermoSetWrapper.setVisibility(View.INVISIBLE); }
			else if( global.is_RAC()) { thermoSetWrapper.setVisibility(View.VISIBLE); }

			mCoolHeatPar.setVisibility(View.VISIBLE);
			coolHeat.setVisibility(View.VISIBLE);
			fan.setVisibility(View.INVISIBLE);

			// Setting this text fires the watcher from changeAnimation, so switching modes also
			// replays the mode glow.
			coolHeat.setText(getActivity().getString(R.string.ac_auto));
			mFanVisble = false;

		}else if(operMode.equals(AirconStatusData.OperationModeEnum.Cool.toString())){
			
			thermoSetWrapper.setVisibility(View.VISIBLE);

			coolHeat.setText(getActivity().getString(R.string.ac_cool));
			coolHeat.setVisibility(View.VISIBLE);
			mCoolHeatPar.setVisibility(View.VISIBLE);		
			
			fan.setVisibility(View.INVISIBLE);

			mFanVisble = false;

		}else if(operMode.equals(AirconStatusData.OperationModeEnum.Dry.toString())){
			
			if(global.is_FAC())	{ thermoSetWrapper.setVisibility(View.VISIBLE); }
			else if( global.is_RAC()) { thermoSetWrapper.setVisibility(View.INVISIBLE); }			

			coolHeat.setText(getActivity().getString(R.string.ac_dry));
			coolHeat.setVisibility(View.VISIBLE);
			mCoolHeatPar.setVisibility(View.VISIBLE);
			fan.setVisibility(View.INVISIBLE);
			mFanVisble = false;

		}else if(operMode.equals(AirconStatusData.OperationModeEnum.CoolClean.toString())){
			thermoSetWrapper.setVisibility(View.VISIBLE);		

			coolHeat.setText(getActivity().getString(R.string.ac_cool));
			coolHeat.setVisibility(View.VISIBLE);
			mCoolHeatPar.setVisibility(View.VISIBLE);

			fan.setVisibility(View.VISIBLE);

			if(!mFanVisble) {fanHighlight();}
			mFanVisble = true;

		}else if(operMode.equals(AirconStatusData.OperationModeEnum.DryClean.toString())){
			thermoSetWrapper.setVisibility(View.VISIBLE);

			coolHeat.setText(getActivity().getString(R.string.ac_dry));
			coolHeat.setVisibility(View.VISIBLE);			
			mCoolHeatPar.setVisibility(View.VISIBLE);
			
			fan.setVisibility(View.VISIBLE);

			if(!mFanVisble) {fanHighlight();}
			mFanVisble = true;

		}else if(operMode.equals(AirconStatusData.OperationModeEnum.HeatClean.toString())){
			thermoSetWrapper.setVisibility(View.VISIBLE);
			
			coolHeat.setText(getActivity().getString(R.string.ac_heat));
			coolHeat.setVisibility(View.VISIBLE);
			mCoolHeatPar.setVisibility(View.VISIBLE);
			
			fan.setVisibility(View.VISIBLE);

			if(!mFanVisble) {fanHighlight();}
			mFanVisble = true;

		}else if(operMode.equals(AirconStatusData.OperationModeEnum.Heat.toString())){
			thermoSetWrapper.setVisibility(View.VISIBLE);

			coolHeat.setText(getActivity().getString(R.string.ac_heat));
			coolHeat.setVisibility(View.VISIBLE);
			mCoolHeatPar.setVisibility(View.VISIBLE);
			
			fan.setVisibility(View.INVISIBLE);	
			mFanVisble = false;

		}else if(operMode.equals(AirconStatusData.OperationModeEnum.Wind.toString())){
			thermoSetWrapper.setVisibility(View.INVISIBLE);	

			// On FAC units the Wind mode hides the mode label and shows the fan indicator instead;
			// on RAC units the label reads wind.
			if(global.is_FAC())	{				
				
				coolHeat.setVisibility(View.INVISIBLE);
				mCoolHeatPar.setVisibility(View.INVISIBLE);				
				fan.setVisibility(View.VISIBLE);


				if(!mFanVisble) {fanHighlight();}
				mFanVisble = true;

			}
			else if (global.is_RAC()){				

				coolHeat.setText(getResources().getString(R.string.ac_wind));
				coolHeat.setVisibility(View.VISIBLE);
				mCoolHeatPar.setVisibility(View.VISIBLE);
				
			}	
		}


		// Runs after every mode branch. On RAC units the wind and fan indicators therefore stay
		// gone even when a clean or Wind mode has just made the fan visible, and the flag is
		// cleared to match.
		if (global.is_RAC()) {
			windLev.setVisibility(View.GONE);
			fan.setVisibility(View.GONE);

			mFanVisble = false;
		}

	}

	@Override
	public void onResume() {
		// Registering here and unregistering in onPause keeps the receiver active only while the
		// fragment is resumed.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_ON_0503");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_OFF_0503");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_ON_0508");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_OFF_0508");
		mFilter.addAction("AIRCON_INTENT_FILTER_TIMER_OFF_0524");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_OPERATION_MODE_0524");

		getActivity().registerReceiver(mReceiver, mFilter);

		// Sent after registration, so this fragment's own receiver runs and fills the panel
		// straight away. The broadcast is skipped when there is no current device.
		Intent intent = new Intent("AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430");
		if(mACController!=null)
			getActivity().sendBroadcast(intent);

		super.onResume();
	}

	@Override
	public void onPause() {
		// This must pair with the registration in onResume, because unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(mReceiver);
		super.onPause();
	}

	/**
	 * Switches between the on and off layouts according to powerOn, then stores the button's
	 * selected state under powerState. The off branch also calls global.initSystemBuffer(). commit
	 * writes synchronously, so the calling thread waits for the disk write.
	 */
	void lcdPowerControl() {
		if (powerOn) {
			powerBtn.setSelected(powerOn);
			screenOn.setVisibility(View.VISIBLE);
			screenOff.setVisibility(View.GONE);

			screenContents.setVisibility(View.VISIBLE);

		} else {
			powerBtn.setSelected(powerOn);
			screenOn.setVisibility(View.GONE);
			screenOff.setVisibility(View.VISIBLE);

			screenContents.setVisibility(View.GONE);
			global.initSystemBuffer();
		}
		mEdit.putBoolean("powerState", powerBtn.isSelected());
		mEdit.commit();
	}

	@Override
	public void onClick(View v) {

		// Every click vibrates, whichever view it came from.
		AcActivity.vib();

		switch (v.getId()) {
		case R.id.ac_btn_power:
			// No controller (a screen opened without its device), as in onResume: nothing to send.
			if (mACController == null)
				break;
			// Sends the opposite of the last reported state without flipping powerOn, so the
			// screen changes only when the device's next status broadcast arrives. sendCommand
			// follows each sendPower call.
			if (powerOn) {				
				mACController.sendPower(AirconStatusData.OnOffEnum.Off);
			} else {				
				mACController.sendPower(AirconStatusData.OnOffEnum.On);
			}
			mACController.sendCommand();
			break;
		default:
			break;
		}
	}

	/**
	 * Each watcher records the old text in beforeTextChanged and compares it in onTextChanged, so
	 * calling setText with the same string plays nothing. Example: Cool to Heat replays the mode
	 * glow, but Cool to Cool does not.
	 */
	private void changeAnimation(){
		coolHeat.addTextChangedListener(new TextWatcher() {
			String mOld = "";
			String mNew = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.equals("")){
					coolHeat.setVisibility(View.INVISIBLE);
				}

				String temp = s.toString();
				if(!temp.equals(mOld)){
					operationHighlight();
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mOld = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		windLev.addTextChangedListener(new TextWatcher() {
			String mOld = "";
			String mNew = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.equals("")){
					windLev.setVisibility(View.INVISIBLE);
				}

				String temp = s.toString();
				if(!temp.equals(mOld)){
					windHighlight();
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mOld = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * Handles steps 0 to 7 from OperIndicatorAni. Steps 0 to 4 keep one text color and shrink the
	 * glow radius through 15, 10, 7, 3 and 0. Steps 5 to 7 move the text through three further
	 * colors. The handler is bound to the looper of the thread that builds the fragment, and the
	 * label is updated on that thread.
	 */
	Handler operHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:

				switch(msg.arg1){
				case 0:
					coolHeat.setTextColor(Color.parseColor("#ffffff"));
					coolHeat.setShadowLayer(15, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 1:
					coolHeat.setTextColor(Color.parseColor("#ffffff"));
					coolHeat.setShadowLayer(10, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 2:
					coolHeat.setTextColor(Color.parseColor("#ffffff"));
					coolHeat.setShadowLayer(7, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 3:
					coolHeat.setTextColor(Color.parseColor("#ffffff"));
					coolHeat.setShadowLayer(3, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 4:
					coolHeat.setTextColor(Color.parseColor("#ffffff"));	
					coolHeat.setShadowLayer(0, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 5:
					coolHeat.setTextColor(Color.parseColor("#cbe2f4"));
					break;

				case 6:
					coolHeat.setTextColor(Color.parseColor("#a6cded"));
					break;

				case 7:
					coolHeat.setTextColor(Color.parseColor("#83bae6"));
					break;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts eight steps, one every 50 ms, so a full highlight takes about 400 ms. An interrupt
	 * during a sleep ends the loop early.
	 */
	class OperIndicatorAni implements Runnable{
		@Override
		public void run() {

			for(int i = 0; i<8; i++){
				try {
					Thread.sleep(50);

					Message msg = operHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = i;
					operHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
					// A newer highlight replaced this one.
					return;
				}
			}
		}
	}

	/**
	 * Runs the same eight-step fade as operHandler, applied to the fan label.
	 */
	Handler fanHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:

				switch(msg.arg1){
				case 0:
					fan.setTextColor(Color.parseColor("#ffffff"));
					fan.setShadowLayer(15, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 1:
					fan.setTextColor(Color.parseColor("#ffffff"));
					fan.setShadowLayer(10, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 2:
					fan.setTextColor(Color.parseColor("#ffffff"));
					fan.setShadowLayer(7, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 3:
					fan.setTextColor(Color.parseColor("#ffffff"));
					fan.setShadowLayer(3, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 4:
					fan.setTextColor(Color.parseColor("#ffffff"));
					fan.setShadowLayer(0, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 5:
					fan.setTextColor(Color.parseColor("#cbe2f4"));
					break;

				case 6:
					fan.setTextColor(Color.parseColor("#a6cded"));
					break;

				case 7:
					fan.setTextColor(Color.parseColor("#83bae6"));
					break;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses the same 50 ms timing as OperIndicatorAni to feed fanHandler.
	 */
	class FanIndicatorAni implements Runnable{
		@Override
		public void run() {
			for(int i = 0; i<8; i++){
				try {
					Thread.sleep(50);

					Message msg = fanHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = i;
					fanHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
					// A newer highlight replaced this one.
					return;
				}
			}
		}
	}

	/**
	 * Runs the same eight-step fade again, applied to the wind level label.
	 */
	Handler windHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:

				switch(msg.arg1){
				case 0:
					windLev.setTextColor(Color.parseColor("#ffffff"));
					windLev.setShadowLayer(15, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 1:
					windLev.setTextColor(Color.parseColor("#ffffff"));
					windLev.setShadowLayer(10, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 2:
					windLev.setTextColor(Color.parseColor("#ffffff"));

					windLev.setShadowLayer(7, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 3:
					windLev.setTextColor(Color.parseColor("#ffffff"));
					windLev.setShadowLayer(3, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 4:
					windLev.setTextColor(Color.parseColor("#ffffff"));
					windLev.setShadowLayer(0, 0.0f, 0.0f, Color.parseColor("#25aaff"));
					break;

				case 5:
					windLev.setTextColor(Color.parseColor("#cbe2f4"));
					break;

				case 6:
					windLev.setTextColor(Color.parseColor("#a6cded"));
					break;

				case 7:
					windLev.setTextColor(Color.parseColor("#83bae6"));
					break;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses the same 50 ms timing to feed windHandler.
	 */
	class windIndicatorAni implements Runnable{
		@Override
		public void run() {
			for(int i = 0; i<8; i++){
				try {
					Thread.sleep(50);

					Message msg = windHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = i;
					windHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
					// A newer highlight replaced this one.
					return;
				}
			}
		}
	}

	/**
	 * Interrupts the running thread, then removes its already queued steps with removeMessages(0),
	 * so an older fade cannot interleave with the new one, which starts again from step 0.
	 */
	public void operationHighlight(){
		
		if(operHighLight!= null && !operHighLight.isInterrupted()){
			operHighLight.interrupt();
		}
		operHandler.removeMessages(0);
		operHighLight = new Thread(new OperIndicatorAni());
		operHighLight.start();
		
	}

	/**
	 * Follows the same restart rule as operationHighlight for the fan label. setLCDStatusPanel
	 * calls it only when mFanVisble was false.
	 */
	public void fanHighlight(){
		
		if(fanHighLight!= null && !fanHighLight.isInterrupted()){
			fanHighLight.interrupt();
		}		
		fanHandler.removeMessages(0);
		fanHighLight = new Thread(new FanIndicatorAni());
		fanHighLight.start();
		
	}

	/**
	 * Follows the same restart rule; it is called from the wind label's text watcher.
	 */
	public void windHighlight(){	
		
		if(windHighLight!= null && !windHighLight.isInterrupted()){
			windHighLight.interrupt();
		}
		windHandler.removeMessages(0);

		windHighLight = new Thread(new windIndicatorAni());
		windHighLight.start();
		
	}

	/**
	 * Dismisses the activity's progress dialog when it is showing. The receiver calls this for
	 * every broadcast, so AcActivity.mShowProgress must be set before any broadcast arrives.
	 */
	public void closeLoadView(){
		if (AcActivity.mShowProgress.isShowing() == true) {
			AcActivity.mShowProgress.dismiss();
		}
	}
}
