/*
 * Shows the temperature and fan controls for the connected air conditioner and sends each change
 * to it through AirconController. Device state arrives as a status broadcast: the receiver reads
 * power, mode, wind level and set temperature from shared preferences, copies them into the
 * per-mode fields of AcGlobalData, and then calls btnStatus to enable or disable the buttons.
 * onClick sends a change only while AcGlobalData's popPermit gate is open and the saved power is
 * On. It closes the gate and posts runnable, which schedules message 0 on SettingLoadingClose to
 * reopen it; a status broadcast cancels that message and reopens the gate at once. onResume
 * registers the receiver before it requests a status broadcast, and onPause unregisters it.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.WindDirectionEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.WindLevelEnum;
import com.samsung.allsharecontrol.fac.venice.dataset.AirconStatusData.PowerEnum;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcDefine;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.Define;
import com.sec.android.allShareControl.ac.activity.AcActivity;
import com.sec.android.allShareControl.ac.util.AcDialog;
import com.sec.android.allShareControl.ac.util.AcListItem;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

import java.util.ArrayList;

public class AcThermoWind extends Fragment implements OnClickListener {
	SharedPreferences pref;
	SharedPreferences.Editor mEdit;
	Button btnWindDirection;
	ImageButton btnThermoUp, btnThermoDown, btnWindUp, btnWindDown;
	AirconController mACController;

	/**
	 * Temperature computed by the last thermo click: at most 30 and at least the current mode's
	 * lower limit. It stays 0 until the first such click, and runnable's comparison depends on
	 * that.
	 */
	int thermoSet;

	/**
	 * Steps that the wind buttons move through, indexed by windLevelIdx from 0 (Auto) to 3
	 * (Turbo). Low has no entry: a Low status maps to index 1, so the next step up from Low is
	 * High.
	 */
	AirconStatusData.WindLevelEnum windLevel[] = {
			AirconStatusData.WindLevelEnum.Auto,
			AirconStatusData.WindLevelEnum.Mid,
			AirconStatusData.WindLevelEnum.High,
			AirconStatusData.WindLevelEnum.Turbo };

	/**
	 * Set by the status receiver; an unrecognised wind level string leaves the previous index in
	 * place.
	 */
	int windLevelIdx = 0;

	BroadcastReceiver mReceiver; // 브로드케스트 인텐트를 받는다. 수신여부 파악용 변수
	AcDialog dialog;

	AcGlobalData global;
	Runnable runnable;
	String operMode;
	/**
	 * Values from before the latest step, compared by runnable. The starting values 0 and 255 mean
	 * no step was taken: windLevelIdx never reaches 255, and thermoSet is 0 only before the first
	 * thermo click.
	 */
	int preThermoSet = 0;
	int preWindLevelIdx = 255;
	/**
	 * Lowest set temperature for the thermo down button, outside and inside Heat mode. These
	 * defaults hold when the device is neither FAC nor RAC.
	 */
	int lowLimit_etc = 16;
	int lowLimit_Heat = 16;
	DialogInterface.OnKeyListener onKey;
	CommonDialog exitDialog;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		pref = getActivity().getSharedPreferences(
				"AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", Context.MODE_PRIVATE);
		mEdit = pref.edit();
		global = (AcGlobalData) getActivity().getApplicationContext();
		// May be null when no device is selected. onResume and onClick both check for that before
		// they talk to the device.
		mACController = (AirconController) GlobalVariables.getCurrentDevice();

		if (global.is_FAC()) {
			lowLimit_etc = 18;
			lowLimit_Heat = 16;
		} else if (global.is_RAC()) {
			lowLimit_etc = 16;
			lowLimit_Heat = 16;
		}

		// Posted after every temperature or wind step. Example: thermo up from 23 to 24 leaves
		// preWindLevelIdx at 255, so both tests pass and the gate reopens after 10 s. A wind step
		// before any thermo click has thermoSet and preThermoSet both at 0, so the gate reopens
		// after 500 ms. A status broadcast that arrives first cancels the delayed message.
		runnable = new Runnable() {

			@Override
			public void run() {
				// Wait longer for the device reply only when both the temperature and the wind level changed
				if (preThermoSet != thermoSet && preWindLevelIdx != windLevelIdx)
					SettingLoadingClose.sendEmptyMessageDelayed(0, 10000);
				else
					SettingLoadingClose.sendEmptyMessageDelayed(0, 500);
				
				// Reset to the no-step values so that the next click is compared on its own.
				preThermoSet = 0;
				preWindLevelIdx = 255;
			}
		};

		onKey = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back acts once, on release.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

					exitDialog.dismiss();
					GlobalVariables.setCurrentDevice(null);
					Intent intent = new Intent(getActivity(),
							DeviceBrowserActivity.class);
					startActivity(intent);

				}
				// Returning false leaves the key for the dialog's own handling as well.
				return false;
			}
		};

		// Shown by btnStatus when the reported mode matches none of the known ones, after the
		// device has been disconnected. Both OK and Back clear the current device and return to
		// DeviceBrowserActivity.
		exitDialog = new CommonDialog(getActivity(), Define.Popup.TEXT_1_BUTTON);
		exitDialog.setTitle(getResources().getString(
				R.string.ac_connection_denied));
		exitDialog.setText(getResources().getString(
				R.string.ac_connection_disconnect));

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				AcActivity.vib();
				exitDialog.dismiss();
				GlobalVariables.setCurrentDevice(null);
				Intent intent = new Intent(getActivity(),
						DeviceBrowserActivity.class);
				startActivity(intent);
			}
		};
		exitDialog.setPositiveButton(
				getResources().getString(R.string.ac_ok), listener);
		exitDialog.setOnKeyListener(onKey);
		// Wind direction picker. It is built once here and retitled and given a new OK listener on
		// each wind direction click.
		dialog = new AcDialog(getActivity(), AcDefine.Popup.WIND_DIRECTION);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Close requests only dismiss the wind direction dialog, and reopen the gate its
				// opening closed. Every other action is the status broadcast, which refreshes the
				// state from preferences.
				if (intent.getAction().equals(
						"AIRCON_INTENT_FILTER_CLOSE_WIND_DIRECTION_POPUP_0529")
						|| intent
								.getAction()
								.equals("AIRCON_INTENT_FILTER_CLOSE_ALL_POPUP_0529")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
						global.setPopPermit(true);
					}

				} else {

					// A status reply ends the wait at once, so the pending delayed reopen is
					// cancelled.
					SettingLoadingClose.removeMessages(0);
					global.setPopPermit(true);

					String powerOn = "";
					String windLevel = "";
					int temperatur_set;

					// Missing keys fall back to power Off, mode Cool, wind Auto and 23 degrees, so
					// with no stored status every button is disabled.
					powerOn = pref.getString("AIRCON_POWER_0502",
							PowerEnum.Off.toString());
					operMode = pref.getString("AIRCON_OPER_MODE_0502",
							OperationModeEnum.Cool.toString());

					windLevel = pref.getString("AIRCON_WIND_LEVEL_0502",
							WindLevelEnum.Auto.toString());
					temperatur_set = pref.getInt("AIRCON_TEMP_SET_0502", 23);

					// Stores the reported values under the reported mode. Dry keeps only its
					// temperature and Wind only its wind level, because those are the only ones
					// its buttons change.
					if (operMode.equals(OperationModeEnum.Cool.toString())
							|| operMode.equals(OperationModeEnum.CoolClean
									.toString()))
					{
						global.setCoolTempSet(temperatur_set);
						global.setCoolWindLevel(windLevel);
					}
					else if (operMode.equals(OperationModeEnum.Dry.toString())
							|| operMode
							.equals(OperationModeEnum.DryClean.toString()))
					{
						global.setDryTempSet(temperatur_set);
					}
					else if (operMode.equals(OperationModeEnum.Heat.toString())
							|| operMode
							.equals(OperationModeEnum.HeatClean.toString()))
					{
						global.setHeatTempSet(temperatur_set);
						global.setHeatWindLevel(windLevel);
					}
					else if (operMode.equals(OperationModeEnum.Wind.toString()))
					{
						global.setWindWindLevel(windLevel);
					}

					// Must follow the global setters above, because btnStatus reads the per-mode
					// temperature and wind level back from AcGlobalData to decide which arrow to
					// disable.
					btnStatus(powerOn, operMode);
					if (windLevel.equals(WindLevelEnum.Auto.toString()))
						windLevelIdx = 0;
					else if (windLevel.equals(WindLevelEnum.Low.toString())
							|| windLevel.equals(WindLevelEnum.Mid.toString()))
						windLevelIdx = 1;
					else if (windLevel.equals(WindLevelEnum.High.toString()))
						windLevelIdx = 2;
					else if (windLevel.equals(WindLevelEnum.Turbo.toString()))
						windLevelIdx = 3;
				}
			}
		};

		// The layout is inflated after the listeners and receiver exist. Every button reports to
		// this fragment's onClick.
		View view = inflater.inflate(R.layout.ac_thermo_wind, container, false);

		btnWindDirection = (Button) view.findViewById(R.id.ac_btn_wind_direction);
		btnThermoUp = (ImageButton) view.findViewById(R.id.ac_btn_thermo_up);
		btnThermoDown = (ImageButton) view.findViewById(R.id.ac_btn_thermo_down);
		btnWindUp = (ImageButton) view.findViewById(R.id.ac_btn_wind_up);
		btnWindDown = (ImageButton) view.findViewById(R.id.ac_btn_wind_down);

		btnWindDirection.setOnClickListener(this);
		btnThermoUp.setOnClickListener(this);
		btnThermoDown.setOnClickListener(this);
		btnWindUp.setOnClickListener(this);
		btnWindDown.setOnClickListener(this);
		return view;
	}

	/**
	 * Sets button states from power and mode. Power Off disables every control. Otherwise a whole
	 * group is enabled first, and then a single arrow is disabled at a bound.
	 */
	private void btnStatus(String power, String mode) {
		boolean on_off = (power.equals(PowerEnum.On.toString())) ? true : false;

		if (!on_off) {
			controlBtnThermo(false);
			controlBtnWindDirction(false);
			controlBtnWindLevel(false);

		} else {

			// FAC modes: Auto allows only wind direction, Dry disables wind level, and Wind
			// disables temperature.
			if (global.is_FAC()) {

				if (mode.equals(AirconStatusData.OperationModeEnum.Auto.toString()))
				{
					controlBtnWindDirction(true);
					controlBtnWindLevel(false);
					controlBtnThermo(false);
				}
				else if (mode.equals(AirconStatusData.OperationModeEnum.Cool.toString()) || 
						mode.equals(AirconStatusData.OperationModeEnum.CoolClean.toString()))
				{
					controlBtnThermo(true);
					controlBtnWindDirction(true);
					controlBtnWindLevel(true);
					// With lowLimit_etc 18, a cool set temperature of 18 disables down, and 30
					// disables up. Only one arrow is disabled, because both bounds cannot hold at
					// once.
					if (global.getCoolTempSet() <= lowLimit_etc)
						btnThermoDown.setEnabled(false);
					else if (global.getCoolTempSet() >= 30)
						btnThermoUp.setEnabled(false);

					if (global.getCoolWindLevel() == AirconStatusData.WindLevelEnum.Auto)
						btnWindDown.setEnabled(false);
					else if (global.getCoolWindLevel() == AirconStatusData.WindLevelEnum.Turbo)
						btnWindUp.setEnabled(false);
				}
				else if (mode.equals(AirconStatusData.OperationModeEnum.Heat.toString()) || 
						mode.equals(AirconStatusData.OperationModeEnum.HeatClean.toString()))
				{
					controlBtnThermo(true);
					controlBtnWindDirction(true);
					controlBtnWindLevel(true);
					if (global.getHeatTempSet() <= lowLimit_Heat)
						btnThermoDown.setEnabled(false);
					else if (global.getHeatTempSet() >= 30)
						btnThermoUp.setEnabled(false);

					if (global.getHeatWindLevel() == AirconStatusData.WindLevelEnum.Auto)
						btnWindDown.setEnabled(false);
					else if (global.getHeatWindLevel() == AirconStatusData.WindLevelEnum.Turbo)
						btnWindUp.setEnabled(false);
				}
				else if (mode.equals(AirconStatusData.OperationModeEnum.Dry.toString()) || 
						mode.equals(AirconStatusData.OperationModeEnum.DryClean.toString()))
				{
					controlBtnThermo(true);
					controlBtnWindDirction(true);
					controlBtnWindLevel(false);

					if (global.getDryTempSet() <= 18)
						btnThermoDown.setEnabled(false);
					else if (global.getDryTempSet() >= 30)
						btnThermoUp.setEnabled(false);
				}
				else if (mode.equals(AirconStatusData.OperationModeEnum.Wind
						.toString())) {
					controlBtnThermo(false);
					controlBtnWindDirction(true);
					controlBtnWindLevel(true);
					// In Wind mode the lowest reachable step is Mid or Low (index 1), matching the
					// floor applied by the wind down click.
					if (global.getWindWindLevel() == AirconStatusData.WindLevelEnum.Mid || global.getWindWindLevel() == AirconStatusData.WindLevelEnum.Low)
						btnWindDown.setEnabled(false);
					else if (global.getWindWindLevel() == AirconStatusData.WindLevelEnum.Turbo)
						btnWindUp.setEnabled(false);
				}
				else
				{
					// For an unrecognised mode the device is disconnected when connected, and the
					// user must leave through exitDialog.
					LogUtil.ifn("jse", "##### AcThermoWind.java / operation mode : " + mode);
					if (null != mACController && mACController.isConnected())
						mACController.disconnect();
					exitDialog.show();
				}

				// After any FAC mode decision, a Long wind direction also disables both wind level
				// buttons.
				String wind_direction = pref.getString("AIRCON_WIND_DIRECTION_0502", "");
				if (wind_direction.equals(AirconStatusData.WindDirectionEnum.Long.toString()))
					controlBtnWindLevel(false);
			}
			else if (global.is_RAC()) {
				// RAC never offers wind level or wind direction. Auto bounds-checks the cool set
				// temperature, since no separate Auto value is read here.
				controlBtnWindLevel(false);
				controlBtnWindDirction(false);
				if (mode.equals(OperationModeEnum.Auto.toString())) {
					controlBtnThermo(true);
					if (global.getCoolTempSet() <= lowLimit_etc)
						btnThermoDown.setEnabled(false);
					else if (global.getCoolTempSet() >= 30)
						btnThermoUp.setEnabled(false);
				} else if (mode.equals(OperationModeEnum.Cool.toString())) {
					controlBtnThermo(true);
					if (global.getCoolTempSet() <= lowLimit_etc)
						btnThermoDown.setEnabled(false);
					else if (global.getCoolTempSet() >= 30)
						btnThermoUp.setEnabled(false);
				} else if (mode.equals(OperationModeEnum.Heat.toString())) {
					controlBtnThermo(true);
					if (global.getHeatTempSet() <= lowLimit_Heat)
						btnThermoDown.setEnabled(false);
					else if (global.getHeatTempSet() >= 30)
						btnThermoUp.setEnabled(false);
				} else if (mode.equals(OperationModeEnum.Dry.toString()))
					controlBtnThermo(false);
				else if (mode.equals(OperationModeEnum.Wind.toString()))
					controlBtnThermo(false);
				else
				{
					LogUtil.ifn("jse", "##### AcThermoWind.java / operation mode : " + mode);
					if (null != mACController && mACController.isConnected())
						mACController.disconnect();
					exitDialog.show();
				}
			}
		}

	}

	/**
	 * Enables or disables both temperature arrows together. btnStatus may then disable one of them
	 * again at a bound.
	 */
	private void controlBtnThermo(boolean on) {
		if (on) {
			btnThermoUp.setEnabled(true);
			btnThermoDown.setEnabled(true);
		} else {
			btnThermoUp.setEnabled(false);
			btnThermoDown.setEnabled(false);
		}
	}

	/**
	 * Enables or disables both wind level arrows together.
	 */
	private void controlBtnWindLevel(boolean on) {
		if (on) {
			btnWindUp.setEnabled(true);
			btnWindDown.setEnabled(true);
		} else {
			btnWindUp.setEnabled(false);
			btnWindDown.setEnabled(false);
		}
	}

	private void controlBtnWindDirction(boolean on) {
		if (on) {
			btnWindDirection.setEnabled(true);
		} else {
			btnWindDirection.setEnabled(false);
		}
	}

	/**
	 * Registers first and then broadcasts the status action. In that order the fragment's own
	 * request reaches mReceiver and refreshes the buttons on every resume.
	 */
	public void onResume() {

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430");
		mFilter.addAction("AIRCON_INTENT_FILTER_CLOSE_WIND_DIRECTION_POPUP_0529");
		mFilter.addAction("AIRCON_INTENT_FILTER_CLOSE_ALL_POPUP_0529");
		getActivity().registerReceiver(mReceiver, mFilter);

		Intent intent = new Intent(
				"AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430");
		// With no device the status broadcast is skipped, so the buttons keep their inflated
		// state.
		if (null != mACController) {
			getActivity().sendBroadcast(intent);
		}

		super.onResume();
	};

	/**
	 * Closes the direction picker if it is still open and reopens the gate so that another screen
	 * is not left blocked.
	 */
	public void onDestroy() {

		if (dialog.isShowing())
			dialog.dismiss();
		global.setPopPermit(true);
		super.onDestroy();
	}

	/*
	 * << pause >> This function execute. When change another screen
	 */
	@Override
	public void onPause() {
		// Pairs with the registration in onResume. Reopening the gate here keeps a pending reply
		// from blocking the next screen.
		getActivity().unregisterReceiver(mReceiver);
		global.setPopPermit(true);
		super.onPause();
	}

	/**
	 * Stores the chosen wind level under the mode last read by the status receiver. A mode that
	 * none of the branches name stores nothing.
	 */
	private void saveWindLevel(String wind_level) {

		if (operMode.equals(OperationModeEnum.Auto.toString()))
			global.setAutoWindLevel(wind_level);
		else if (operMode.equals(OperationModeEnum.Cool.toString())
				|| operMode.equals(OperationModeEnum.CoolClean.toString()))
			global.setCoolWindLevel(wind_level);
		else if (operMode.equals(OperationModeEnum.Dry.toString())
				|| operMode.equals(OperationModeEnum.DryClean.toString()))
			global.setDryWindLevel(wind_level);
		else if (operMode.equals(OperationModeEnum.Wind.toString()))
			global.setWindWindLevel(wind_level);
		else if (operMode.equals(OperationModeEnum.Heat.toString())
				|| operMode.equals(OperationModeEnum.HeatClean.toString()))
			global.setHeatWindLevel(wind_level);
	}

	/**
	 * Same routing as saveWindLevel, for wind direction.
	 */
	private void saveWindDirection(WindDirectionEnum wind_direction) {
		if (operMode.equals(OperationModeEnum.Auto.toString()))
			global.setAutoWindDirection(wind_direction);
		else if (operMode.equals(OperationModeEnum.Cool.toString())
				|| operMode.equals(OperationModeEnum.CoolClean.toString()))
			global.setCoolWindDirection(wind_direction);
		else if (operMode.equals(OperationModeEnum.Dry.toString())
				|| operMode.equals(OperationModeEnum.DryClean.toString()))
			global.setDryWindDirection(wind_direction);
		else if (operMode.equals(OperationModeEnum.Wind.toString()))
			global.setWindWindDirection(wind_direction);
		else if (operMode.equals(OperationModeEnum.Heat.toString())
				|| operMode.equals(OperationModeEnum.HeatClean.toString()))
			global.setHeatWindDirection(wind_direction);
	}

	@Override
	public void onClick(View v) {

		// popPermit is a one-at-a-time gate. It is reopened by the SettingLoadingClose timeout,
		// the status receiver, the wind direction dialog's OK, onPause and onDestroy. Without a
		// controller (no device set, as onResume allows) there is nothing to send.
		if (global.isPopPermit() && mACController != null) {

			// Closed before anything is sent, so repeated taps during a pending change are
			// ignored.
			global.setPopPermit(false);

			String Power = pref.getString("AIRCON_POWER_0502", "Off");

			if (Power.equals(PowerEnum.On.toString()))
			{
				// The direction button opens a dialog instead of sending at once, so only the
				// other buttons show the progress view.
				if (v.getId() != R.id.ac_btn_wind_direction)
					showLoadView();

				switch (v.getId()) {
				case R.id.ac_btn_wind_direction:
					AcActivity.vib();
					OnClickListener listener = new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Result rows are read by position. In Auto mode rows 0 and 1 mean
							// Indirect and Direct; otherwise rows 0 to 4 mean Center, Wide, Left,
							// Right and Long. No checked row sends Off.
							ArrayList<AcListItem> arrResult = dialog
									.getResultArray(AcDefine.Popup.WIND_DIRECTION);

							// Reads the mode from preferences afresh here instead of using the
							// field. saveWindDirection still routes by the field.
							String operMode = pref
									.getString("AIRCON_OPER_MODE_0502",
											OperationModeEnum.Cool.toString());

							if (operMode.equals(OperationModeEnum.Auto.toString())) {
								if (arrResult.get(0).checked) {

									mACController
											.sendWindDirection(WindDirectionEnum.Indirect);
									saveWindDirection(WindDirectionEnum.Indirect);
								}	else if (arrResult.get(1).checked) {

									mACController.sendWindDirection(WindDirectionEnum.Direct);
									saveWindDirection(WindDirectionEnum.Direct);
								}	else {
									mACController.sendWindDirection(WindDirectionEnum.Off);
									saveWindDirection(WindDirectionEnum.Off);
								}
							}	else {

								if (arrResult.get(0).checked) {

									mACController.sendWindDirection(WindDirectionEnum.Center);
									saveWindDirection(WindDirectionEnum.Center);
								}	else if (arrResult.get(1).checked) {

									mACController.sendWindDirection(WindDirectionEnum.Wide);
									saveWindDirection(WindDirectionEnum.Wide);
								}	else if (arrResult.get(2).checked) {

									mACController.sendWindDirection(WindDirectionEnum.Left);
									saveWindDirection(WindDirectionEnum.Left);
								}	else if (arrResult.get(3).checked) {

									mACController
											.sendWindDirection(WindDirectionEnum.Right);
									saveWindDirection(WindDirectionEnum.Right);
								}	else if (arrResult.get(4).checked) {

									mACController.sendWindDirection(WindDirectionEnum.Long);
									saveWindDirection(WindDirectionEnum.Long);
								}	else {
									mACController.sendWindDirection(WindDirectionEnum.Off);
									saveWindDirection(WindDirectionEnum.Off);
								}
							}
							// Each sendX call above stages a value, and sendCommand is issued
							// after it. The gate reopens as soon as the dialog closes, without
							// waiting for a status reply.
							mACController.sendCommand();
							dialog.close();
							global.setPopPermit(true);
						}
					};

					dialog.setTitle(getResources().getString(
							R.string.ac_wind_direction));
					dialog.setPositiveButton(listener);
					if (!dialog.isShowing())
						dialog.show();
					break;

				case R.id.ac_btn_thermo_up:

					// FAC has no temperature in Auto or Wind; RAC has none in Dry or Wind. The
					// same test guards thermo down.
					if ((global.is_FAC() && !operMode.equals(OperationModeEnum.Auto.toString()) && !operMode.equals(OperationModeEnum.Wind.toString())) || 
							(global.is_RAC() && !operMode.equals(OperationModeEnum.Dry.toString()) && !operMode.equals(OperationModeEnum.Wind.toString()))) 
					{
						AcActivity.vib();
						if (!btnThermoDown.isEnabled())
							btnThermoDown.setEnabled(true);
						// Steps from the last reported temperature, not from thermoSet, so quick
						// taps before a status reply do not add up.
						thermoSet = pref.getInt("AIRCON_TEMP_SET_0502", 23);
						preThermoSet = thermoSet;
						thermoSet++;
						// Example: 29 becomes 30 and disables up; 30 becomes 31, is clamped to 30
						// and is sent again unchanged.
						if (thermoSet >= 30) {
							thermoSet = 30;
							btnThermoUp.setEnabled(false);
						}
						// A mode that none of the branches name sends the value without storing it
						// in AcGlobalData.
						if (operMode.equals(OperationModeEnum.Auto.toString()))
							global.setAutoTempSet(thermoSet);
						else if (operMode.equals(OperationModeEnum.Cool.toString())
								|| operMode.equals(OperationModeEnum.CoolClean
										.toString()))
							global.setCoolTempSet(thermoSet);
						else if (operMode.equals(OperationModeEnum.Dry.toString())
								|| operMode
										.equals(OperationModeEnum.DryClean.toString()))
							global.setDryTempSet(thermoSet);
						else if (operMode.equals(OperationModeEnum.Heat.toString())
								|| operMode
										.equals(OperationModeEnum.HeatClean.toString()))
							global.setHeatTempSet(thermoSet);

						// Order: stage the temperature, post runnable to start the reopen timer,
						// then send the command.
						mACController.sendTempSet(thermoSet);
						SettingLoadingClose.post(runnable);
						mACController.sendCommand();
					}
					break;

				case R.id.ac_btn_thermo_down:

					if ((global.is_FAC() && !operMode.equals(OperationModeEnum.Auto.toString()) && !operMode.equals(OperationModeEnum.Wind.toString())) || 
							(global.is_RAC() && !operMode.equals(OperationModeEnum.Dry.toString()) && !operMode.equals(OperationModeEnum.Wind.toString())))
					{

						AcActivity.vib();
						thermoSet = pref.getInt("AIRCON_TEMP_SET_0502", 23);
						preThermoSet = thermoSet;
						thermoSet--;

						if (!btnThermoUp.isEnabled())
							btnThermoUp.setEnabled(true);

						// Auto clamps to the lower limit without disabling down. The other modes
						// also disable down when they reach the limit. Example in FAC Cool: 19
						// becomes 18, hits lowLimit_etc and disables down.
						if (operMode.equals(OperationModeEnum.Auto.toString())) {
							if (thermoSet < lowLimit_etc)
								thermoSet = lowLimit_etc;
							global.setAutoTempSet(thermoSet);
						} else if (operMode.equals(OperationModeEnum.Cool.toString())
								|| operMode.equals(OperationModeEnum.CoolClean.toString())) {
							if (thermoSet <= lowLimit_etc) {
								thermoSet = lowLimit_etc;
								btnThermoDown.setEnabled(false);
					}
					global.setCoolTempSet(thermoSet);
				} else if (operMode.equals(OperationModeEnum.Dry.toString())
						|| operMode.equals(OperationModeEnum.DryClean.toString())) {
					// Dry uses lowLimit_etc here, while btnStatus disables Dry's down arrow at 18.
					if (thermoSet <= lowLimit_etc) {
						thermoSet = lowLimit_etc;
						btnThermoDown.setEnabled(false);
					}
					global.setDryTempSet(thermoSet);
				} else if (operMode.equals(OperationModeEnum.Heat.toString())
						|| operMode.equals(OperationModeEnum.HeatClean.toString())) {
					if (thermoSet <= lowLimit_Heat) {
						thermoSet = lowLimit_Heat;
						btnThermoDown.setEnabled(false);
					}
					global.setHeatTempSet(thermoSet);
				}

				mACController.sendTempSet(thermoSet);
				SettingLoadingClose.post(runnable);
				mACController.sendCommand();
			}
			break;

		case R.id.ac_btn_wind_up:

			// Wind level changes only outside Auto and Dry. This matches btnStatus, which enables
			// wind level only in those modes.
			if (!operMode.equals(OperationModeEnum.Auto.toString()) 
					&& !operMode.equals(OperationModeEnum.Dry.toString())) {

				AcActivity.vib();
				preWindLevelIdx = windLevelIdx;
				windLevelIdx++;
				// At Turbo (index 3) a further step is clamped back to 3 and no wind level is
				// staged. The level is still saved and a command is still sent.
				if (windLevelIdx > 3)
					windLevelIdx = 3;
				else
					mACController.sendWindLevel(windLevel[windLevelIdx]);

				saveWindLevel(windLevel[windLevelIdx].toString());
				SettingLoadingClose.post(runnable);
				mACController.sendCommand();
			}
			break;

		case R.id.ac_btn_wind_down:

			if (!operMode.equals(OperationModeEnum.Auto.toString()) 
					&& !operMode.equals(OperationModeEnum.Dry.toString())) {

				AcActivity.vib();
				preWindLevelIdx = windLevelIdx;
				windLevelIdx--;

				// Wind mode has no Auto step, so its floor is index 1 (Mid). Other modes may go
				// down to Auto at index 0.
				if (operMode.equals(OperationModeEnum.Wind.toString())) {
					if (windLevelIdx < 1)
						windLevelIdx = 1;

				} else if (windLevelIdx < 0)
					windLevelIdx = 0;

				mACController.sendWindLevel(windLevel[windLevelIdx]);

				saveWindLevel(windLevel[windLevelIdx].toString());
				SettingLoadingClose.post(runnable);
				mACController.sendCommand();
			}
			break;
		}
		}
		}

	}
	
	
	/**
	 * Dismisses any progress view already shown before showing it again, so each change starts a
	 * fresh progress display.
	 */
	private void showLoadView() {

		if (AcActivity.mShowProgress.isShowing())
			AcActivity.mShowProgress.dismiss();
		AcActivity.mShowProgress.show();

	}

	/**
	 * Dismisses the shared progress view only when it is showing.
	 */
	public void closeLoadView() {

		if (AcActivity.mShowProgress.isShowing()) {
			AcActivity.mShowProgress.dismiss();
		}
	}
	
	
	/**
	 * Runs on the thread that creates the fragment. Message 0, sent with a delay by runnable and
	 * removed by the status receiver, is the timed reopening of the popPermit gate.
	 */
	private Handler SettingLoadingClose = new Handler() {


		public void handleMessage(Message msg) {


			// Any other message code is ignored.
			switch (msg.what) {
				case 0:
					global.setPopPermit(true);
					break;
			}
		}
	};
}
