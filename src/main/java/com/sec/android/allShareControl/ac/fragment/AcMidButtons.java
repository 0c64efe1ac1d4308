/*
 * Shows a row of five mode buttons for the current air conditioner and keeps them matched to the
 * power state and operation mode stored in shared preferences. A receiver, registered in onResume,
 * re-reads power and mode on two broadcast actions, enables or disables the buttons, marks the
 * selected ones and mirrors that selection into the pressed flags on the application object. A
 * click is accepted only while the application object's pop-permit flag is set, and clearing that
 * flag blocks further clicks. The click picks a mode from the combination of selected buttons,
 * commits it to preferences, calls the controller's send methods and then sendCommand, and shows a
 * progress dialog. The flag comes back and the dialog closes when the handler's delayed message
 * runs, when the operation-mode broadcast arrives with power on, or when the fragment pauses or is
 * destroyed.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.ConvenientModeEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum;
import com.samsung.allsharecontrol.fac.venice.dataset.AirconStatusData;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.activity.AcActivity;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

/**
 * The fragment is the click listener for all five buttons, so one onClick handles every button and
 * tells them apart by view id.
 */
public class AcMidButtons extends Fragment implements View.OnClickListener {
	
	View v;
	/**
	 * From the code, btn00 maps to Auto, btn01 to Cool, btn02 to Dry, btn03 to Wind (or the Clean
	 * variant when combined with another mode) and btn04 to Heat.
	 */
	Button btn00, btn01, btn02, btn03, btn04;

	/**
	 * Set in the FAC branch of onClick so that only the flag for the button last clicked is true.
	 */
	private boolean mAutoDub = false;
	private boolean mCoolDub = false;
	private boolean mDryDub = false;
	private boolean mFanDub = false;
	private boolean mHeatDub = false;

	/**
	 * Written only by the receiver, from the stored power string. It is false until the first
	 * broadcast, and onClick sends nothing to the device while it is false.
	 */
	boolean powerOn;

	/**
	 * Holds the power state, operation mode, wind direction and the SubTropical flag. mEdit is one
	 * editor reused for every click, so its puts pile up until the next commit.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor mEdit;

	/**
	 * The application object holds the per-mode temperature, wind level and wind direction, the
	 * pressed flags, the previous mode and the pop-permit flag.
	 */
	AcGlobalData global;
	/**
	 * onResume skips its first status broadcast when this is null.
	 */
	AirconController mACController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Preferences and the application object are looked up before the receiver is built,
		// because the receiver's body reads pref, global and mACController.
		pref = getActivity().getSharedPreferences(
				"AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423",
				Context.MODE_PRIVATE);

		mEdit = pref.edit();
		// The cast requires the application class to be AcGlobalData, otherwise a
		// ClassCastException is thrown here.
		global = (AcGlobalData) getActivity().getApplicationContext();
		mACController = (AirconController) GlobalVariables.getCurrentDevice();

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		v = inflater.inflate(R.layout.ac_mid_buttons, container, false);

		btn00 = (Button) v.findViewById(R.id.ac_btn_mid00);
		btn01 = (Button) v.findViewById(R.id.ac_btn_mid01);
		btn02 = (Button) v.findViewById(R.id.ac_btn_mid02);
		btn03 = (Button) v.findViewById(R.id.ac_btn_mid03);
		btn04 = (Button) v.findViewById(R.id.ac_btn_mid04);

		// The receiver is only created here. onResume and onPause register and unregister it.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// When the key is missing the default is Off, so with no stored power the buttons
				// take the power-off branch.
				String power = pref.getString(
						"AIRCON_POWER_0502",
						AirconStatusData.PowerEnum.Off.toString());

				// A stored string other than On or Off leaves powerOn at its previous value.
				if (power.equals(AirconStatusData.PowerEnum.On.toString())) {
					powerOn = true;
				} else if (power.equals(AirconStatusData.PowerEnum.Off.toString())) {
					powerOn = false;
				}

				// btnStatusWithPower calls buttonCancel first, so the mode branch below starts
				// with no button selected and no pressed flag set.
				btnStatusWithPower(powerOn);

				// btn04 is not enabled here. It is enabled or disabled below according to whether
				// the heater is available.
				if (powerOn) {
					btn00.setEnabled(true);
					btn01.setEnabled(true);
					btn02.setEnabled(true);
					btn03.setEnabled(true);

					// The schedule request is sent in both the power-on and power-off branches.
					mACController.sendGetScheduleRequest();

					// The default "#" matches none of the modes below, so a missing mode leaves
					// every button unselected.
					String operMode = pref.getString(
							"AIRCON_OPER_MODE_0502", "#");

					// Records the mode shown now. The runnable posted in onClick compares it with
					// the mode the click commits to choose the loading delay.
					global.setPreMode(operMode);

					// Combined modes light two buttons: CoolClean selects btn01 and btn03,
					// DryClean selects btn02 and btn03, and HeatClean selects btn03 and btn04.
					// Wind selects btn03 alone.
					if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.Auto
									.toString())) {
						btn00.setSelected(true);
						global.setAutoPressed(true);
					} else if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.Cool
									.toString())) {
						btn01.setSelected(true);
						global.setCoolPressed(true);
					} else if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.Dry
									.toString())) {
						btn02.setSelected(true);
						global.setDryPressed(true);
					} else if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.CoolClean
									.toString())) {
						btn01.setSelected(true);
						btn03.setSelected(true);
						global.setCoolPressed(true);
					} else if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.DryClean
									.toString())) {
						btn02.setSelected(true);
						btn03.setSelected(true);
						global.setDryPressed(true);
					} else if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.HeatClean
									.toString())) {
						btn03.setSelected(true);
						btn04.setSelected(true);
						global.setHeatPressed(true);
					} else if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.Heat
									.toString())) {
						btn04.setSelected(true);
						global.setHeatPressed(true);
					} else if (operMode
							.equals(com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum.Wind
									.toString())) {
						btn03.setSelected(true);
						global.setWindPressed(true);
					}

					if (mACController.isHeaterEnabled()) {
						btn04.setEnabled(true);
					} else {
						btn04.setEnabled(false);
					}

					// Only the operation-mode action ends the loading state. It removes the
					// pending close message so the message cannot fire later, restores the
					// pop-permit and dismisses the dialog. The status action only refreshes the
					// buttons.
					if (intent
							.getAction()
							.equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_OPERATION_MODE_0524")) {
						SettingLoadingClose.removeMessages(0);
						global.setPopPermit(true);
						closeLoadView();
					}
				} else {
					// With power off all five buttons are disabled, and btnStatusWithPower has
					// already made them unclickable.
					mACController.sendGetScheduleRequest();
					btn00.setEnabled(false);
					btn01.setEnabled(false);
					btn02.setEnabled(false);
					btn03.setEnabled(false);
					btn04.setEnabled(false);
				}
			}
		};

		// All five buttons share this fragment as their listener, so onClick receives each tap.
		btn00.setOnClickListener(this);
		btn01.setOnClickListener(this);
		btn02.setOnClickListener(this);
		btn03.setOnClickListener(this);
		btn04.setOnClickListener(this);

		return v;
	}

	/**
	 * Clears every selection, then sets clickability from the power state. With power on it also
	 * sets the left, center and right backgrounds by position and enables btn04 only if the heater
	 * is available. With power off the backgrounds are left as they were.
	 */
	private void btnStatusWithPower(boolean b) {
		buttonCancel();
		if (b) {
			btn00.setClickable(true);
			btn01.setClickable(true);
			btn02.setClickable(true);
			btn03.setClickable(true);
			btn04.setClickable(true);

			btn00.setBackgroundResource(R.drawable.ac_btn_mid_left);
			btn01.setBackgroundResource(R.drawable.ac_btn_mid_center);
			btn02.setBackgroundResource(R.drawable.ac_btn_mid_center);
			btn03.setBackgroundResource(R.drawable.ac_btn_mid_center);
			btn04.setBackgroundResource(R.drawable.ac_btn_mid_right);

			if (mACController.isHeaterEnabled()) {
				btn04.setEnabled(true);
			} else {
				btn04.setEnabled(false);
			}
		} else {
			btn00.setClickable(false);
			btn01.setClickable(false);
			btn02.setClickable(false);
			btn03.setClickable(false);
			btn04.setClickable(false);
		}
	}

	/**
	 * Built in onCreateView and registered only between onResume and onPause.
	 */
	BroadcastReceiver mReceiver;

	@Override
	public void onResume() {
		// The filter accepts the status action and the operation-mode action. The receiver treats
		// both the same way, except that only the operation-mode action closes the loading view.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(
				"AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430");
		mFilter.addAction(
				"AIRCON_SHARED_PREFERENCE_PROTOTYPE_OPERATION_MODE_0524");

		// Registration comes before the broadcast below, so that broadcast reaches this receiver.
		getActivity().registerReceiver(mReceiver, mFilter);

		// Broadcasts the status action so the receiver runs once on resume and the buttons reflect
		// the stored preferences without waiting for the device.
		Intent intent = new Intent(
				"AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430");
		if (mACController != null)
			getActivity().sendBroadcast(intent);

		super.onResume();
	}

	@Override
	public void onPause() {
		// Matches the registration in onResume. The pop-permit is restored so clicks are accepted
		// after returning, even if the close message never ran.
		getActivity().unregisterReceiver(mReceiver);

		global.setPopPermit(true);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Restores the pop-permit as onPause does, so the flag is not left cleared on the shared
		// application object.
		global.setPopPermit(true);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// While the pop-permit is false the whole body is skipped, including the SubTropical
		// write. Clearing it here blocks further taps until the loading view is closed.
		if (global.isPopPermit()) {
			global.setPopPermit(false);
			// With power off nothing is sent to the device, nothing is committed and no dialog is
			// shown.
			if (powerOn) {
				AcActivity.vib();
				// Convenient mode is set to Off before any mode command in both device branches.
				mACController.sendConvenientMode(ConvenientModeEnum.Off);

				// The FAC branch toggles buttons and combines btn03 with another mode into a Clean
				// mode. The RAC branch below treats the buttons as a single exclusive choice. If
				// neither is true, no mode is sent but the commit, broadcast, dialog and
				// sendCommand still run.
				if (global.is_FAC()) {

					switch (v.getId()) {
					// Auto never combines with btn03: buttonCancel clears every button first.
					case R.id.ac_btn_mid00:
						mAutoDub = true;
						mCoolDub = false;
						mDryDub = false;
						mFanDub = false;
						mHeatDub = false;

						buttonCancel();
						global.setAutoPressed(true);
						mEdit.putString(
								"AIRCON_OPER_MODE_0502",
								OperationModeEnum.Auto.toString());
						mEdit.putString(
								"AIRCON_WIND_DIRECTION_0502",
								global.getAutoWindDirection().toString());

						// buttonCancel has just cleared btn00, so this toggle always leaves it
						// selected.
						btn00.setSelected(btn00.isSelected() ? false : true);

						// air-conditioner send command
						mACController.sendOperationMode(OperationModeEnum.Auto);
						mACController.sendTempSet(global.getAutoTempSet());
						mACController.sendWindDirection(global
								.getAutoWindDirection());
						mACController.sendWindLevel(global.getAutoWindLevel());

						break;
					// Cool keeps btn03's selection so the pair becomes CoolClean. Turning Cool off
					// falls back to Wind with the Wind settings.
					case R.id.ac_btn_mid01:

						mAutoDub = false;
						mCoolDub = true;
						mDryDub = false;
						mFanDub = false;
						mHeatDub = false;

						// When btn03 is selected, buttonCancel is skipped, so btn03 and any other
						// selections and pressed flags stay as they were.
						if (!btn03.isSelected()) {
							buttonCancel();
						}

						// Example: if Cool was already selected, this turns it off and the else
						// branch sends Wind. If Cool was off and btn03 is on, the mode becomes
						// CoolClean.
						btn01.setSelected(btn01.isSelected() ? false : true);

						if (btn01.isSelected()) {
							global.setCoolPressed(true);
							mEdit.putString(
									"AIRCON_WIND_DIRECTION_0502",
									global.getCoolWindDirection().toString());
							if (btn03.isSelected()) {
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.CoolClean.toString());
								mACController
										.sendOperationMode(OperationModeEnum.CoolClean);

							} else {
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Cool.toString());
								mACController
										.sendOperationMode(OperationModeEnum.Cool);
							}
							mACController.sendTempSet(global.getCoolTempSet());
							mACController.sendWindDirection(global
									.getCoolWindDirection());
							mACController.sendWindLevel(global
									.getCoolWindLevel());
						} else {
							global.setWindPressed(true);
							mEdit.putString(
									"AIRCON_OPER_MODE_0502",
									OperationModeEnum.Wind.toString());
							mEdit.putString(
									"AIRCON_WIND_DIRECTION_0502",
									global.getWindWindDirection().toString());
							mACController
									.sendOperationMode(OperationModeEnum.Wind);
							mACController.sendTempSet(global.getWindTempSet());
							mACController.sendWindDirection(global
									.getWindWindDirection());
							mACController
									.sendWindLevel(global.getWindWindLevel());
						}

						break;
					// Dry follows the same pattern as Cool: with btn03 it becomes DryClean, and
					// deselecting it falls back to Wind.
					case R.id.ac_btn_mid02:

						mAutoDub = false;
						mCoolDub = false;
						mDryDub = true;
						mFanDub = false;
						mHeatDub = false;

						if (!btn03.isSelected()) {
							buttonCancel();
						}

						btn02.setSelected(btn02.isSelected() ? false : true);

						if (btn02.isSelected()) {
							global.setDryPressed(true);
							mEdit.putString(
									"AIRCON_WIND_DIRECTION_0502",
									global.getDryWindDirection().toString());
							if (btn03.isSelected()) {
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.DryClean.toString());
								mACController
										.sendOperationMode(OperationModeEnum.DryClean);
							} else {
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Dry.toString());
								mACController
										.sendOperationMode(OperationModeEnum.Dry);
							}
							mACController.sendTempSet(global.getDryTempSet());
							mACController.sendWindDirection(global
									.getDryWindDirection());
							mACController.sendWindLevel(global
									.getDryWindLevel());
						} else {
							global.setWindPressed(true);
							mEdit.putString(
									"AIRCON_OPER_MODE_0502",
									OperationModeEnum.Wind.toString());
							mEdit.putString(
									"AIRCON_WIND_DIRECTION_0502",
									global.getWindWindDirection().toString());
							// This fallback sends direction, level and temperature before the
							// mode, unlike the Cool fallback. All of these calls still come before
							// sendCommand at the end of onClick.
							mACController.sendWindDirection(global
									.getWindWindDirection());
							mACController
									.sendWindLevel(global.getWindWindLevel());
							mACController.sendTempSet(global.getWindTempSet());
							mACController
									.sendOperationMode(OperationModeEnum.Wind);
						}

						break;
					// btn03 toggles a Clean variant of whichever of btn01, btn02 or btn04 is
					// selected, checked in that order. With none of them it maps to Wind.
					case R.id.ac_btn_mid03:

						mAutoDub = false;
						mCoolDub = false;
						mDryDub = false;
						mFanDub = true;
						mHeatDub = false;

						// With no companion mode selected, buttonCancel also clears btn03, so the
						// toggle below re-selects it. Example: btn03 selected alone, tap it,
						// cancel clears it, toggle sets it, and Wind is sent again.
						if (!(btn01.isSelected() || btn02.isSelected() || btn04
								.isSelected())) {
							buttonCancel();
						}

						btn03.setSelected(!(btn03.isSelected()));
						// Auto cannot combine with a Clean mode, so btn00 is cleared whatever
						// btn03 becomes.
						btn00.setSelected(false);

						// Example: btn01 selected and btn03 going from off to on gives CoolClean.
						// btn04 selected and btn03 going from on to off gives plain Heat.
						if (btn03.isSelected()) {
							if (btn01.isSelected()) {
								global.setCoolPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.CoolClean.toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getCoolWindDirection()
												.toString());
								mACController
										.sendOperationMode(OperationModeEnum.CoolClean);
								mACController
										.sendTempSet(global.getCoolTempSet());
								mACController.sendWindDirection(global
										.getCoolWindDirection());
								mACController.sendWindLevel(global
										.getCoolWindLevel());
							} else if (btn02.isSelected()) {
								global.setDryPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.DryClean.toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getDryWindDirection().toString());
								mACController
										.sendOperationMode(OperationModeEnum.DryClean);
								mACController
										.sendTempSet(global.getDryTempSet());
								mACController.sendWindDirection(global
										.getDryWindDirection());
								mACController.sendWindLevel(global
										.getDryWindLevel());
							} else if (btn04.isSelected()) {
								global.setHeatPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.HeatClean.toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getHeatWindDirection()
												.toString());
								mACController
										.sendOperationMode(OperationModeEnum.HeatClean);
								mACController
										.sendTempSet(global.getHeatTempSet());
								mACController.sendWindDirection(global
										.getHeatWindDirection());
								mACController.sendWindLevel(global
										.getHeatWindLevel());
							} else {
								global.setWindPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Wind.toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getWindWindDirection()
												.toString());
								mACController
										.sendOperationMode(OperationModeEnum.Wind);
								mACController
										.sendTempSet(global.getWindTempSet());
								mACController.sendWindDirection(global
										.getWindWindDirection());
								mACController.sendWindLevel(global
										.getWindWindLevel());
							}
						} else {
							// btn03 was just turned off, so the plain mode of the selected
							// companion is sent, with that mode's temperature, level and
							// direction.
							if (btn01.isSelected()) {
								global.setCoolPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Cool.toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getCoolWindDirection()
												.toString());
								mACController
										.sendOperationMode(OperationModeEnum.Cool);
								mACController
										.sendTempSet(global.getCoolTempSet());
								mACController.sendWindDirection(global
										.getCoolWindDirection());
								mACController.sendWindLevel(global
										.getCoolWindLevel());
							} else if (btn02.isSelected()) {
								global.setDryPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Dry.toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getDryWindDirection().toString());
								mACController
										.sendOperationMode(OperationModeEnum.Dry);
								mACController
										.sendTempSet(global.getDryTempSet());
								mACController.sendWindDirection(global
										.getDryWindDirection());
								mACController.sendWindLevel(global
										.getDryWindLevel());
							} else if (btn04.isSelected()) {
								global.setHeatPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502", 
												OperationModeEnum.Heat.
												toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getHeatWindDirection()
												.toString());
								mACController.sendOperationMode(OperationModeEnum.Heat);
								mACController.sendTempSet(global.getHeatTempSet());
								mACController.sendWindLevel(global.getHeatWindLevel());
								mACController.sendWindDirection(global.getHeatWindDirection());
							} else {
								global.setWindPressed(true);
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Wind.toString());
								mEdit.putString(
										"AIRCON_WIND_DIRECTION_0502",
										global.getWindWindDirection()
												.toString());
								mACController
										.sendOperationMode(OperationModeEnum.Wind);
								mACController.sendTempSet(global.getWindTempSet());
								mACController.sendWindLevel(global.getWindWindLevel());
								mACController.sendWindDirection(global.getWindWindDirection());
							}
						}
						
						break;
					// Heat mirrors Cool: with btn03 it becomes HeatClean, and deselecting it falls
					// back to Wind.
					case R.id.ac_btn_mid04:
						
						mAutoDub = false;
						mCoolDub = false;
						mDryDub = false;
						mFanDub = false;
						mHeatDub = true;
						
						if (!btn03.isSelected()) {
							buttonCancel();
						}
						
						btn04.setSelected(btn04.isSelected() ? false : true);
						
						if (btn04.isSelected()) {
							global.setHeatPressed(true);
							mEdit.putString("AIRCON_WIND_DIRECTION_0502",
									global.getHeatWindDirection().toString());
							if (btn03.isSelected()) {
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
									OperationModeEnum.HeatClean.toString());
								mACController.sendOperationMode(OperationModeEnum.HeatClean);
							} else {
								mEdit.putString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Heat.toString());
								mACController.sendOperationMode(OperationModeEnum.Heat);
							}
							
							mACController.sendTempSet(global.getHeatTempSet());
							mACController.sendWindLevel(global.getHeatWindLevel());
							mACController.sendWindDirection(global.getHeatWindDirection());
						} else {
							global.setWindPressed(true);
							mEdit.putString(
									"AIRCON_OPER_MODE_0502",
									OperationModeEnum.Wind.toString());
							mEdit.putString(
									"AIRCON_WIND_DIRECTION_0502",
									global.getWindWindDirection().toString());
							mACController.sendOperationMode(OperationModeEnum.Wind);
							mACController.sendTempSet(global.getWindTempSet());
							mACController.sendWindLevel(global.getWindWindLevel());
							mACController.sendWindDirection(global.getWindWindDirection());
						}
						
						break;
					}
				} else if (global.is_RAC()) {
					
					// The RAC path always clears everything first, so exactly the tapped button
					// ends selected. Only the mode and temperature are sent, though the wind
					// direction is still stored in preferences.
					buttonCancel();
					
					switch (v.getId()) {
					case R.id.ac_btn_mid00:
						btn00.setSelected(true);
						global.setAutoPressed(true);
						mEdit.putString(
								"AIRCON_OPER_MODE_0502",
								OperationModeEnum.Auto.toString());
						mEdit.putString("AIRCON_WIND_DIRECTION_0502",
								global.getAutoWindDirection().toString());
						mACController.sendOperationMode(OperationModeEnum.Auto);
						mACController.sendTempSet(global.getAutoTempSet());
						break;
					case R.id.ac_btn_mid01:
						btn01.setSelected(true);
						global.setCoolPressed(true);
						mEdit.putString(
								"AIRCON_OPER_MODE_0502",
								OperationModeEnum.Cool.toString());
						mEdit.putString("AIRCON_WIND_DIRECTION_0502",
								global.getCoolWindDirection().toString());
						mACController.sendOperationMode(OperationModeEnum.Cool);
						mACController.sendTempSet(global.getCoolTempSet());
						break;
					case R.id.ac_btn_mid02:
						btn02.setSelected(true);
						global.setDryPressed(true);
						mEdit.putString(
								"AIRCON_OPER_MODE_0502",
								OperationModeEnum.Dry.toString());
						mEdit.putString("AIRCON_WIND_DIRECTION_0502",
								global.getDryWindDirection().toString());
						mACController.sendOperationMode(OperationModeEnum.Dry);
						mACController.sendTempSet(global.getDryTempSet());
						break;
					// For RAC, btn03 means plain Wind and never a Clean combination.
					case R.id.ac_btn_mid03:
						btn03.setSelected(true);
						global.setWindPressed(true);
						mEdit.putString(
								"AIRCON_OPER_MODE_0502",
								OperationModeEnum.Wind.toString());
						mEdit.putString("AIRCON_WIND_DIRECTION_0502",
								global.getWindWindDirection().toString());
						mACController.sendOperationMode(OperationModeEnum.Wind);
						mACController.sendTempSet(global.getWindTempSet());
						break;
					case R.id.ac_btn_mid04:
						btn04.setSelected(true);
						global.setHeatPressed(true);
						mEdit.putString(
								"AIRCON_OPER_MODE_0502",
								OperationModeEnum.Heat.toString());
						mEdit.putString("AIRCON_WIND_DIRECTION_0502",
								global.getHeatWindDirection().toString());
						mACController.sendOperationMode(OperationModeEnum.Heat);
						mACController.sendTempSet(global.getHeatTempSet());
						break;
					}
				}
				
				// Writes every put from this click at once. It must run before the runnable below,
				// which reads the committed mode to choose the delay.
				mEdit.commit();
				// Tells other listeners to close their popups before the loading dialog appears.
				Intent intent = new Intent(
						"AIRCON_INTENT_FILTER_CLOSE_ALL_POPUP_0529");
				getActivity().sendBroadcast(intent);

				showLoadView();
				// Close the loading view quickly if the mode is unchanged, otherwise wait for the device
				SettingLoadingClose.post(new Runnable() {
					@Override
					public void run() {
						// Example: previous mode Cool and the click commits Dry, so they differ
						// and the close waits 10000 ms unless the operation-mode broadcast closes
						// it sooner. A RAC tap on Cool while Cool is shown matches and closes
						// after 500 ms.
						if (global.getPreMode().equals(
								pref.getString(
										"AIRCON_OPER_MODE_0502",
										OperationModeEnum.Unknown.toString()))) {
							// Message 0 is the only one the handler acts on: it restores the
							// pop-permit and closes the dialog.
							SettingLoadingClose.sendEmptyMessageDelayed(0, 500);
						} else {
							SettingLoadingClose.sendEmptyMessageDelayed(0,
									10000);
						}
					}
				});

				// Sent after all the mode, temperature and wind calls for this click.
				mACController.sendCommand();

			}

			// Runs even when power is off. It records whether Cool (btn01) is selected, and is
			// committed on its own because the mode's commit above is skipped with power off.
			mEdit.putBoolean("SubTropical", btn01.isSelected()).commit();

		}
	}

	/**
	 * Clears both the visual selection and the five pressed flags together so they stay
	 * consistent. Enabled and clickable states are left untouched.
	 */
	private void buttonCancel() {
		btn00.setSelected(false);
		btn01.setSelected(false);
		btn02.setSelected(false);
		btn03.setSelected(false);
		btn04.setSelected(false);
		global.setAutoPressed(false);
		global.setCoolPressed(false);
		global.setDryPressed(false);
		global.setWindPressed(false);
		global.setHeatPressed(false);
	}

	/**
	 * Uses the dialog shared through AcActivity. Dismissing it first means a second call restarts
	 * the dialog rather than leaving an old one showing.
	 */
	private void showLoadView() {
		if (AcActivity.mShowProgress.isShowing()) {
			AcActivity.mShowProgress.dismiss();
		}
		AcActivity.mShowProgress.show();
	}

	/**
	 * Does nothing when the dialog is not showing, so the receiver and the handler can both call
	 * it safely.
	 */
	public void closeLoadView() {
		if (AcActivity.mShowProgress.isShowing()) {
			AcActivity.mShowProgress.dismiss();
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. onClick posts message 0 to it after a delay, and the receiver
	 * removes that message when the device reports its mode.
	 */
	private Handler SettingLoadingClose = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				global.setPopPermit(true);
				closeLoadView();
				break;
			}
		}
	};

}
