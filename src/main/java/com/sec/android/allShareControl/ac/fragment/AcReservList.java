/*
 * Shows a three-row list (a header, an on-timer row and an off-timer row) for an air conditioner's
 * reservation schedule and keeps it in step with the device. On resume it registers a broadcast
 * receiver and asks the current controller for its schedule. Each broadcast it handles either
 * reads hour, minute, repeat type and days from shared preferences or clears one or both timers. A
 * read fills onWeekDay or offWeekDay through getDaySelectionOfPayload, builds the row text through
 * setDesc and timeSetting, and refreshes the adapter. Tapping a timer row opens a time-setting
 * dialog seeded from the same fields; confirming it checks the days, formats the time, converts
 * the days with daySetting and sends an on or off schedule request. onCreateView must run before
 * onResume because it builds the receiver, dialogs and list that the later callbacks use.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.allsharecontrol.fac.dataset.DaySelection;
import com.samsung.allsharecontrol.fac.dataset.ScheduleTypeEnum;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcDefine;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.activity.AcActivity;
import com.sec.android.allShareControl.ac.util.AcAdapter;
import com.sec.android.allShareControl.ac.util.AcDialog;
import com.sec.android.allShareControl.ac.util.AcListItem;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own list click listener, so onItemClick receives row positions 0 to 2 in the order
 * built in onCreateView.
 */
public class AcReservList extends Fragment implements OnItemClickListener{

	/**
	 * Binds arrItem to the list; a change to an item's text only shows up after
	 * notifyDataSetChanged is called on this adapter.
	 */
	AcAdapter adapter;

	AcGlobalData global;
	/**
	 * Holds three rows once onCreateView runs: index 0 header, 1 on timer, 2 off timer; the
	 * receiver and the dialog listeners index it directly by these positions.
	 */
	ArrayList<AcListItem> arrItem;

	/**
	 * Separate dialogs for the on and off timer, both built as time-setting popups and reused on
	 * every tap instead of being recreated.
	 */
	AcDialog on;
	AcDialog off;

	/**
	 * Set when the default language is Korean; row text then puts am/pm before the time, as in "pm
	 * 01:05", instead of after it, as in "01:05 pm".
	 */
	boolean KOREAN = false;

	/**
	 * Repeat type last read for the on timer, compared against ScheduleTypeEnum names; it is empty
	 * after a reset, which makes getDaySelectionOfPayload clear every day and setDesc blank the
	 * row description.
	 */
	String repeatTypeOn = "";
	/**
	 * Time seeded into the on dialog; null means none is known yet, and onItemClick then starts
	 * the dialog at 1:00.
	 */
	Date onDate = null;
	/**
	 * Selected days for the on timer, index 0 Sunday through 6 Saturday, matching the str_day
	 * labels and the order daySetting reads.
	 */
	boolean[] onWeekDay = new boolean[7];

	/**
	 * The off-timer counterparts of the three on-timer fields above, kept by the same rules.
	 */
	String repeatTypeOff = "";
	Date offDate = null;
	boolean[] offWeekDay = new boolean[7];

	/**
	 * Current device, looked up again on each resume; it can be null, so every request sent
	 * through it is guarded.
	 */
	AirconController mACController ;
	String str_title;
	String str_am;
	String str_pm;
	String str_onTimer;
	String str_offTimer;

	/**
	 * Scratch values the dialog button listeners copy out of a dialog just before using them;
	 * shared by the on and off listeners.
	 */
	Date reservDate;
	boolean[] reservDay;

	/**
	 * Built in onCreateView, registered in onResume and unregistered in onPause, so broadcasts
	 * only update the list while the fragment is resumed.
	 */
	BroadcastReceiver mReceiver;
	SharedPreferences pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//SharedPreferences
		pref = getActivity().getSharedPreferences("AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423" , Context.MODE_PRIVATE);
		// Only the language part of the default locale is compared, so the region does not affect
		// the flag.
		if(Locale.getDefault().getLanguage().equals(Locale.KOREA.toString())
				|| Locale.getDefault().getLanguage().equals(Locale.KOREAN.toString())){
			KOREAN = true;
		}else{
			KOREAN = false;
		}

		View v = inflater.inflate(R.layout.ac_reserv_list, container, false);
		// The application object is cast to AcGlobalData, which holds the popup gate used by
		// onItemClick.
		global = (AcGlobalData) getActivity().getApplicationContext();

		on = new AcDialog(getActivity(), AcDefine.Popup.TIME_SETTING);
		off = new AcDialog(getActivity(), AcDefine.Popup.TIME_SETTING);

		str_onTimer = getActivity().getString(R.string.ac_on_timer);
		str_offTimer = getActivity().getString(R.string.ac_off_timer);
		str_title = getResources().getString(R.string.ac_reservation);
		str_am = getActivity().getString(R.string.ac_am);
		str_pm = getActivity().getString(R.string.ac_pm);

		// The order here fixes the list positions the rest of the class depends on: 0 header, 1 on
		// timer, 2 off timer.
		String[] reservTitle = {str_title, str_onTimer, str_offTimer};
		String desc1 = "";
		String desc2 = "";
		String arrText1 = "";
		String arrText2 = "";

		// Day labels in Sunday-first order so str_day[i] names the same day as onWeekDay[i] and
		// offWeekDay[i]; final because the receiver captures it.
		final String[] str_day = new String[7];
		str_day[0] = getActivity().getString(R.string.ac_sun_day);
		str_day[1] = getActivity().getString(R.string.ac_mon_day);
		str_day[2] = getActivity().getString(R.string.ac_tue_day);
		str_day[3] = getActivity().getString(R.string.ac_wed_day);
		str_day[4] = getActivity().getString(R.string.ac_thu_day);
		str_day[5] = getActivity().getString(R.string.ac_fri_day);
		str_day[6] = getActivity().getString(R.string.ac_sat_day);


		arrItem = new ArrayList<AcListItem>();

		// Every row starts as a one-line item with empty description and time; only the two timer
		// rows are filled in later.
		for(int i=0; i<reservTitle.length; i++){
			AcListItem list = new AcListItem(reservTitle[i], "", "", AcDefine.List.CONTENT_1_LINE_NO_CHECKER, false, true);
			arrItem.add(list);
		}

		// Row 0 becomes a header, so it shows just the title and a tap on it falls to the default
		// case in onItemClick.
		arrItem.get(0).theme = AcDefine.List.HEADER;

		arrItem.get(1).desc = desc1;
		arrItem.get(1).arrText = arrText1;

		arrItem.get(2).desc = desc2;
		arrItem.get(2).arrText = arrText2;

		// Drawables handed to the adapter by index, 0 for checked and 1 for unchecked.
		int[] res = {R.drawable.ac_checkbox_on,	// idx = 0
				R.drawable.ac_checkbox_off};	// idx = 1

		adapter = new AcAdapter(getActivity(), arrItem, res);

		ListView reservList = (ListView)v.findViewById(R.id.ac_reserv_list);
		reservList.setAdapter(adapter);
		reservList.setOnItemClickListener(this);

		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The repeat type is read first because getDaySelectionOfPayload and setDesc both
				// branch on repeatTypeOn.
				if(intent.getAction().equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_ON_0503")){
					repeatTypeOn = pref.getString("AIRCON_DAY_SELECTION_TYPE_ON_0508", ScheduleTypeEnum.Once.toString());	
					LogUtil.ifn("jse reservList ", repeatTypeOn);
					getDaySelectionOfPayload(AcDefine.OnOff.ON);
					setDesc(str_day,AcDefine.OnOff.ON);

					// Missing keys fall back to 6:00; timeSetting also stores this time in onDate,
					// so the dialog later opens at it.
					int hours = pref.getInt("AIRCON_ON_HOUR_0503", 6);
					int minute = pref.getInt("AIRCON_ON_MINUTE_0503", 0);
					String ampm;
					String test[] = timeSetting(hours, minute, AcDefine.OnOff.ON);
					if(test[0].equals("am")){
						ampm = str_am;
					}else{
						ampm = str_pm;
					}

					// Example: hours 13, minute 5 gives {"pm","01","05"}, shown as "pm 01:05" for
					// Korean and "01:05 pm" otherwise, with the localized am/pm strings.
					if(KOREAN){
						arrItem.get(1).arrText = ampm  + " " + test[1] + ":" + test[2];	
					}else{
						arrItem.get(1).arrText = test[1] + ":" + test[2] + " " + ampm;
					}

					adapter.notifyDataSetChanged();

				}else if(intent.getAction().equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_OFF_0503")){
					// Follows the same steps as the on branch, writing row 2, offDate and
					// offWeekDay instead.
					repeatTypeOff =  pref.getString("AIRCON_DAY_SELECTION_TYPE_OFF_0508", ScheduleTypeEnum.Once.toString());
					getDaySelectionOfPayload(AcDefine.OnOff.OFF);
					setDesc(str_day, AcDefine.OnOff.OFF);

					int hours = pref.getInt("AIRCON_OFF_HOUR_0503", 6);
					int minute = pref.getInt("AIRCON_OFF_MINUTE_0503", 0);
					String ampm;
					String test[] = timeSetting(hours, minute, AcDefine.OnOff.OFF);
					if(test[0].equals("am")){
						ampm = str_am;
					} else {
						ampm = str_pm;
					}
					if(KOREAN){
						arrItem.get(2).arrText = ampm + " " + test[1] +  ":" + test[2];
					}else{
						arrItem.get(2).arrText = test[1] + ":" + test[2] + " " + ampm;
					}
					adapter.notifyDataSetChanged();
				}else if(intent.getAction().equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_ON_0508")){
					// Blanks row 1 and clears its days, time and type, so the next on dialog opens
					// at the 1:00 default with no day chosen.
					arrItem.get(1).arrText = "";
					arrItem.get(1).desc = "";
					adapter.notifyDataSetChanged();
					for(int i=0;i<onWeekDay.length;i++) {
						onWeekDay[i] = false;
					}
					onDate = null;
					repeatTypeOn = "";
				}
				else if(intent.getAction().equals("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_OFF_0508")){
					// Same reset for the off timer, applied to row 2 and the off fields.
					arrItem.get(2).arrText = "";
					arrItem.get(2).desc = "";
					adapter.notifyDataSetChanged();
					for(int i=0;i<offWeekDay.length;i++) {
						offWeekDay[i] = false;
					}
					offDate = null;
					repeatTypeOff = "";}
				else if(intent.getAction().equals("AIRCON_INTENT_FILTER_TIMER_OFF_0524"))
				{
					// Clears both timers at once and refreshes the list a single time at the end.
					arrItem.get(1).arrText = "";
					arrItem.get(1).desc = "";
					for(int i=0;i<onWeekDay.length;i++) {
						onWeekDay[i] = false;
					}
					onDate = null;
					repeatTypeOn = "";

				    arrItem.get(2).arrText = "";
					arrItem.get(2).desc = "";
					for(int i=0;i<offWeekDay.length;i++) {
						offWeekDay[i] = false;
					}
					offDate = null;
					repeatTypeOff = "";

					adapter.notifyDataSetChanged();
				}

			}
		};
		return v;
	}
	
    public void onResume()
    {
		// These actions must match the strings tested in the receiver; an action missing from
		// either place is ignored.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_ON_0503");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_OFF_0503");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_ON_0508");
		mFilter.addAction("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_OFF_0508");
		mFilter.addAction("AIRCON_INTENT_FILTER_TIMER_OFF_0524");
		// The device is looked up on every resume, so the dialog listeners send to whichever
		// device is current then; with none, no schedule request is made.
		mACController = (AirconController) GlobalVariables.getCurrentDevice();
		
		if (mACController != null)
			mACController.sendGetScheduleRequest();

		// Paired with the unregisterReceiver call in onPause, so each resume adds exactly one
		// registration.
		getActivity().registerReceiver(mReceiver, mFilter);

    	super.onResume();
    }

    public void onDestroy()
    {
    	if(offDate != null){
    		offDate = null;
    	}
    	if(onDate != null){
    		onDate = null;
    	}
    	
    	// Open dialogs are dismissed so they do not stay on screen after the fragment that owns
    	// their listeners is destroyed.
    	if(on.isShowing()){on.dismiss();}
        if(off.isShowing()){off.dismiss();}
    	
        super.onDestroy();
    }

    public void onPause()
    {
    	// Must stay paired with the registration in onResume; unregistering a receiver that is not
    	// registered throws IllegalArgumentException.
    	getActivity().unregisterReceiver(mReceiver);

        super.onPause();
    }

	/**
	 * Position 1 opens the on-timer dialog and 2 the off-timer dialog; each tap builds fresh
	 * listeners that capture position, so the row updated on confirm is the row tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, final int position, long id) {
		// isPopPermit acts as a single gate so only one timer dialog is opened at a time. It is
		// cleared here and set again when the dialog closes, or at once for the title row.
		if(global.isPopPermit()){
			global.setPopPermit(false);

			switch(position){
			case 1:
				AcActivity.vib();
				// Cancel passes the dialog's current time through timeSetting only for its side
				// effect of storing it in onDate, discarding the formatted result, then calls
				// cancelCurrentTime on the dialog.
				OnClickListener onListenerCancel = new OnClickListener() {
					@Override
					public void onClick(View v) {
						reservDate = on.getReserveDate();				
						int reservHour = reservDate.getHours();
						int reservMin = reservDate.getMinutes();
						
						timeSetting(reservHour, reservMin, AcDefine.OnOff.ON);
						
						on.cancelCurrentTime();
					}
				};

				OnClickListener onListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean sendPermit = false;

						on.setCurrentTime();
						reservDay = on.getReservDay();
						reservDate = on.getReserveDate();

						String type = on.getType();
						// one-time and weekly schedules need at least one selected day
						if(type.equals("ONCE") ||
								type.equals(ScheduleTypeEnum.Once.toString()) || 
								type.equals("EVERYWEEK") ||
								type.equals(ScheduleTypeEnum.EveryWeek.toString()) ||
								type.equals("")){
							// One true entry is enough; an all-false array leaves sendPermit
							// false, so the toast is shown and the dialog stays open for the user
							// to pick a day.
							for(int i=0; i<reservDay.length;i++){
								if(reservDay[i]){
									sendPermit = true;
								}
							}
						}
						else{
							// Any other repeat type is sent without checking the day array.
							sendPermit = true;
						}

						if(sendPermit){
							int reservHour = reservDate.getHours();
							int reservMin = reservDate.getMinutes();
							
							String ampm;
							// Besides formatting, timeSetting stores this time in onDate, so
							// reopening the dialog starts at the confirmed time.
							String test[] = timeSetting(reservHour, reservMin, AcDefine.OnOff.ON);
							
							if(test[0].equals("am")){
								ampm = str_am;
							}else{
								ampm = str_pm ;
							}

							if(KOREAN){
								arrItem.get(position).arrText = ampm + " " + test[1] + ":" + test[2];	
							}else{
								arrItem.get(position).arrText = test[1] + ":" + test[2] + " " + ampm;
							}
							DaySelection day = daySetting(reservDay);			
							
							// The request takes a 12-hour hour: timeSetting already maps 13 to 23
							// onto 1 to 11, so only 12 reaches this check and becomes 0; 12:30 is
							// sent as pm, 0, 30 and 00:15 as am, 0, 15.
							int timeSetHour = Integer.parseInt(test[1]);
							if ( timeSetHour >= 12)
								timeSetHour -= 12;
							
							LogUtil.ifn("jse reservation send : ", type + " / " + test[0] + " / " + timeSetHour + " / " + test[2]);
							// onResume leaves it null when no device is set.
							if (mACController != null)
								mACController.sendSetOnScheduleRequest(type, test[0], timeSetHour, Integer.parseInt(test[2]), day);
							adapter.notifyDataSetChanged();

							// The gate is reopened only after a send; the toast path leaves both
							// the dialog open and the gate closed.
							on.close();
							global.setPopPermit(true);
						}else{
							//sendPermit = false
							Toast.makeText(getActivity(), getResources().getString(R.string.ac_please), Toast.LENGTH_SHORT).show();
						}
					}
				};
				on.setTitle(str_onTimer);
				on.setTimeSettingFlagOnOff(AcDefine.OnOff.ON);
				// With no known time the dialog opens at 1:00 on today's date.
				if(onDate == null){
					onDate = new Date();
					onDate.setHours(1);
					onDate.setMinutes(0);
				}
				on.setTime(onDate);
				
				if(onWeekDay != null){
					on.setDaySelection(onWeekDay);
				}
				
				// An empty type, as left by a reset, is passed as is; the positive listener then
				// requires at least one selected day, as for a one-time schedule.
				on.setType(repeatTypeOn);

				on.setPositiveButton(onListener);
				on.setNegativeButton(onListenerCancel);
				if(!on.isShowing()){on.show();}
				break;
			// Mirrors case 1 for the off dialog, using offDate, offWeekDay and repeatTypeOff and
			// sending an off schedule request.
			case 2:
				AcActivity.vib();
				OnClickListener offListenerCancel = new OnClickListener() {

					@Override
					public void onClick(View v) {						
						reservDate = off.getReserveDate();				
						int reservHour = reservDate.getHours();
						int reservMin = reservDate.getMinutes();
						
						timeSetting(reservHour, reservMin, AcDefine.OnOff.OFF);
						
						off.cancelCurrentTime();
					}

				};

				OnClickListener offListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean sendPermit = false;
						off.setCurrentTime();
						reservDay = off.getReservDay();
						reservDate = off.getReserveDate();
						
						String type = off.getType();						
						
						// one-time and weekly schedules need at least one selected day
						if(type.equals("ONCE") ||
								type.equals(ScheduleTypeEnum.Once.toString()) || 
								type.equals("EVERYWEEK") ||
								type.equals(ScheduleTypeEnum.EveryWeek.toString()) ||
                        type.equals("")){
							for(int i=0; i<reservDay.length;i++){
								if(reservDay[i]){
									sendPermit = true;
								}
							}
						}
						else{
							sendPermit = true;
						}

						if(sendPermit){
							int reservHour = reservDate.getHours();
							int reservMin = reservDate.getMinutes();
							
							
							String ampm;
							String test[] = timeSetting(reservHour, reservMin, AcDefine.OnOff.OFF);				
							
							if(test[0].equals("am")){
								ampm = str_am;
							} else {
								ampm = str_pm ;
							}

							if(KOREAN){
								arrItem.get(position).arrText = ampm + " " + test[1] + ":" + test[2];	
							}else{
								arrItem.get(position).arrText = test[1] + ":" + test[2] + " " + ampm;
							}
														
							DaySelection day = daySetting(reservDay);

							int timeSetHour = Integer.parseInt(test[1]);
							if ( timeSetHour >= 12)
							{								
								timeSetHour -= 12;
							}
							
							LogUtil.ifn("jse reservation send : ", "reservation send : " + type + " / " + test[0] + " / " + test[1] + " / " + test[2]);
							
							if (mACController != null)
								mACController.sendSetOffScheduleRequest(type, test[0], timeSetHour, Integer.parseInt(test[2]), day);
							adapter.notifyDataSetChanged();
							off.close();
							global.setPopPermit(true);
						}else{
							Toast.makeText(getActivity(), getResources().getString(R.string.ac_please), Toast.LENGTH_SHORT).show();
						}

					}
				};

				off.setTitle(str_offTimer);
				off.setTimeSettingFlagOnOff(AcDefine.OnOff.OFF);
				if(offDate == null){
					offDate = new Date();
					offDate.setHours(1);
					offDate.setMinutes(0);
				}
				off.setTime(offDate);

				if(offWeekDay != null){
					off.setDaySelection(offWeekDay);
				}

				off.setType(repeatTypeOff);

				off.setPositiveButton(offListener);
				off.setNegativeButton(offListenerCancel);
				if(!off.isShowing()){off.show();}
				break;
			// The header row, or any other position, reopens the gate at once because no dialog is
			// shown.
			default:
				global.setPopPermit(true);
				break;
			}
		}
	}

	/**
	 * Rebuilds onWeekDay or offWeekDay from preferences according to repeatTypeOn or
	 * repeatTypeOff, so that field must be set before the call. Once and EveryWeek read all seven
	 * day keys; WeekDays forces Monday to Friday on and reads only Sunday and Saturday; EveryDay
	 * sets all seven; any other type, including empty, clears all seven. An onOff value other than
	 * ON or OFF changes nothing.
	 */
	public void getDaySelectionOfPayload(int onOff){
		boolean sun;
		boolean mon;
		boolean tue;
		boolean wed;
		boolean thu;
		boolean fri;
		boolean sat;
		if(onOff == AcDefine.OnOff.ON){
			if(repeatTypeOn.equals(ScheduleTypeEnum.Once.toString())){
				sun = pref.getBoolean("AIRCON_DAY_SELECTION_SUNDAY_ON_0504", false);
				mon = pref.getBoolean("AIRCON_DAY_SELECTION_MONDAY_ON_0504", false);
				tue = pref.getBoolean("AIRCON_DAY_SELECTION_TUESDAY_ON_0504", false);
				wed = pref.getBoolean("AIRCON_DAY_SELECTION_WEDNESDAY_ON_0504", false);
				thu = pref.getBoolean("AIRCON_DAY_SELECTION_THURSDAY_ON_0504", false);
				fri = pref.getBoolean("AIRCON_DAY_SELECTION_FRIDAY_ON_0504", false);
				sat = pref.getBoolean("AIRCON_DAY_SELECTION_SATURDAY_ON_0504", false);
				onWeekDay[0] = sun;
				onWeekDay[1] = mon;
				onWeekDay[2] = tue;
				onWeekDay[3] = wed;
				onWeekDay[4] = thu;
				onWeekDay[5] = fri;
				onWeekDay[6] = sat;


			}else if(repeatTypeOn.equals(ScheduleTypeEnum.EveryWeek.toString())){
				sun = pref.getBoolean("AIRCON_DAY_SELECTION_SUNDAY_ON_0504", false);
				mon = pref.getBoolean("AIRCON_DAY_SELECTION_MONDAY_ON_0504", false);
				tue = pref.getBoolean("AIRCON_DAY_SELECTION_TUESDAY_ON_0504", false);
				wed = pref.getBoolean("AIRCON_DAY_SELECTION_WEDNESDAY_ON_0504", false);
				thu = pref.getBoolean("AIRCON_DAY_SELECTION_THURSDAY_ON_0504", false);
				fri = pref.getBoolean("AIRCON_DAY_SELECTION_FRIDAY_ON_0504", false);
				sat = pref.getBoolean("AIRCON_DAY_SELECTION_SATURDAY_ON_0504", false);
				onWeekDay[0] = sun;
				onWeekDay[1] = mon;
				onWeekDay[2] = tue;
				onWeekDay[3] = wed;
				onWeekDay[4] = thu;
				onWeekDay[5] = fri;
				onWeekDay[6] = sat;
			}else if(repeatTypeOn.equals(ScheduleTypeEnum.WeekDays.toString())){
				sun = pref.getBoolean("AIRCON_DAY_SELECTION_SUNDAY_ON_0504", false);
				sat = pref.getBoolean("AIRCON_DAY_SELECTION_SATURDAY_ON_0504", false);
				onWeekDay[0] = sun;
				onWeekDay[1] = true;
				onWeekDay[2] = true;
				onWeekDay[3] = true;
				onWeekDay[4] = true;
				onWeekDay[5] = true;
				onWeekDay[6] = sat;
			}else if(repeatTypeOn.equals(ScheduleTypeEnum.EveryDay.toString())){
				onWeekDay[0] = true;
				onWeekDay[1] = true;
				onWeekDay[2] = true;
				onWeekDay[3] = true;
				onWeekDay[4] = true;
				onWeekDay[5] = true;
				onWeekDay[6] = true;
			}else {
				onWeekDay[0] = false;
				onWeekDay[1] = false;
				onWeekDay[2] = false;
				onWeekDay[3] = false;
				onWeekDay[4] = false;
				onWeekDay[5] = false;
				onWeekDay[6] = false;
			}

		}else if(onOff == AcDefine.OnOff.OFF){		
			if(repeatTypeOff.equals(ScheduleTypeEnum.Once.toString())){
				sun = pref.getBoolean("AIRCON_DAY_SELECTION_SUNDAY_OFF_0504", false);
				mon = pref.getBoolean("AIRCON_DAY_SELECTION_MONDAY_OFF_0504", false);
				tue = pref.getBoolean("AIRCON_DAY_SELECTION_TUESDAY_OFF_0504", false);
				wed = pref.getBoolean("AIRCON_DAY_SELECTION_WEDNESDAY_OFF_0504", false);
				thu = pref.getBoolean("AIRCON_DAY_SELECTION_THURSDAY_OFF_0504", false);
				fri = pref.getBoolean("AIRCON_DAY_SELECTION_FRIDAY_OFF_0504", false);
				sat = pref.getBoolean("AIRCON_DAY_SELECTION_SATURDAY_OFF_0504", false);
				offWeekDay[0] = sun;
				offWeekDay[1] = mon;
				offWeekDay[2] = tue;
				offWeekDay[3] = wed;
				offWeekDay[4] = thu;
				offWeekDay[5] = fri;
				offWeekDay[6] = sat;

			}else if(repeatTypeOff.equals(ScheduleTypeEnum.EveryWeek.toString())){
				sun = pref.getBoolean("AIRCON_DAY_SELECTION_SUNDAY_OFF_0504", false);
				mon = pref.getBoolean("AIRCON_DAY_SELECTION_MONDAY_OFF_0504", false);
				tue = pref.getBoolean("AIRCON_DAY_SELECTION_TUESDAY_OFF_0504", false);
				wed = pref.getBoolean("AIRCON_DAY_SELECTION_WEDNESDAY_OFF_0504", false);
				thu = pref.getBoolean("AIRCON_DAY_SELECTION_THURSDAY_OFF_0504", false);
				fri = pref.getBoolean("AIRCON_DAY_SELECTION_FRIDAY_OFF_0504", false);
				sat = pref.getBoolean("AIRCON_DAY_SELECTION_SATURDAY_OFF_0504", false);
				offWeekDay[0] = sun;
				offWeekDay[1] = mon;
				offWeekDay[2] = tue;
				offWeekDay[3] = wed;
				offWeekDay[4] = thu;
				offWeekDay[5] = fri;
				offWeekDay[6] = sat;
			}else if(repeatTypeOff.equals(ScheduleTypeEnum.WeekDays.toString())){
				sun = pref.getBoolean("AIRCON_DAY_SELECTION_SUNDAY_OFF_0504", false);
				sat = pref.getBoolean("AIRCON_DAY_SELECTION_SATURDAY_OFF_0504", false);
				offWeekDay[0] = sun;
				offWeekDay[1] = true;
				offWeekDay[2] = true;
				offWeekDay[3] = true;
				offWeekDay[4] = true;
				offWeekDay[5] = true;
				offWeekDay[6] = sat;
			}else if(repeatTypeOff.equals(ScheduleTypeEnum.EveryDay.toString())){
				offWeekDay[0] = true;
				offWeekDay[1] = true;
				offWeekDay[2] = true;
				offWeekDay[3] = true;
				offWeekDay[4] = true;
				offWeekDay[5] = true;
				offWeekDay[6] = true;
			}else {
				offWeekDay[0] = false;
				offWeekDay[1] = false;
				offWeekDay[2] = false;
				offWeekDay[3] = false;
				offWeekDay[4] = false;
				offWeekDay[5] = false;
				offWeekDay[6] = false;
			}
		}

	}
	
	/**
	 * Writes the description of row 1 or 2 from the repeat type and the day array filled by
	 * getDaySelectionOfPayload, so it must run after that call. EveryDay and WeekDays use a fixed
	 * label; EveryWeek and Once put a label before the names of the chosen days; an unmatched type
	 * blanks the description.
	 */
	public void setDesc(String[] str_day, int onOff){
		String selectDay = "";
		switch(onOff){
		case AcDefine.OnOff.OFF:
			if(repeatTypeOff.equals(ScheduleTypeEnum.EveryDay.toString())){
				arrItem.get(2).desc = getActivity().getString(R.string.ac_every_day);

			}else if(repeatTypeOff.equals(ScheduleTypeEnum.WeekDays.toString())){
				arrItem.get(2).desc = getActivity().getString(R.string.ac_week_day);

			}else if(repeatTypeOff.equals(ScheduleTypeEnum.EveryWeek.toString())){
				for(int i=0; i<offWeekDay.length; i++){
					if(offWeekDay[i]){
						// Each name gets a trailing comma and space, and the substring below drops
						// the final two characters, so Monday and Wednesday yield the two labels
						// joined by ", ".
						selectDay = selectDay.concat(str_day[i] + ", ");
					}
				}
				// With no day selected the previous description is left in place rather than
				// cleared.
				if(!selectDay.equals("")){
					arrItem.get(2).desc = getActivity().getString(R.string.ac_repeat_weekly) + " " + selectDay.substring(0, selectDay.length()-2);
				}

			}else if(repeatTypeOff.equals(ScheduleTypeEnum.Once.toString())){
				for(int i=0; i<offWeekDay.length; i++){
					if(offWeekDay[i]){
						selectDay = selectDay.concat(str_day[i] + ", ");
					}
				}
				if(!selectDay.equals("")){
					arrItem.get(2).desc = getActivity().getString(R.string.ac_one_time_event) + " " + selectDay.substring(0, selectDay.length()-2);
				}

			}else{
				arrItem.get(2).desc = "";
			}
			break;
		case AcDefine.OnOff.ON:
			
			if(repeatTypeOn.equals(ScheduleTypeEnum.EveryDay.toString())){
				arrItem.get(1).desc = getActivity().getString(R.string.ac_every_day);

			}else if(repeatTypeOn.equals(ScheduleTypeEnum.WeekDays.toString())){
				arrItem.get(1).desc = getActivity().getString(R.string.ac_week_day);

			}else if(repeatTypeOn.equals(ScheduleTypeEnum.EveryWeek.toString())){
				for(int i=0; i<onWeekDay.length; i++){
					if(onWeekDay[i]){
						selectDay = selectDay.concat(str_day[i] + ", ");
					}
				}
				if(!selectDay.equals("")){
					arrItem.get(1).desc = getActivity().getString(R.string.ac_repeat_weekly) + " " + selectDay.substring(0, selectDay.length()-2);
				}

			}else if(repeatTypeOn.equals(ScheduleTypeEnum.Once.toString())){
				for(int i=0; i<onWeekDay.length; i++){
					if(onWeekDay[i]){
						selectDay = selectDay.concat(str_day[i] + ", ");
					}
				}
				if(!selectDay.equals("")){
					arrItem.get(1).desc = getActivity().getString(R.string.ac_one_time_event) + " " + selectDay.substring(0, selectDay.length()-2);
				}

			}
			else{
				arrItem.get(1).desc = "";
			}
			break;
		}
	}
	
	/**
	 * Takes a 24-hour hour and returns {am or pm, two-digit hour, two-digit minute}, also storing
	 * the time in onDate or offDate. Hours of 12 and above are pm but only hours above 12 lose 12,
	 * so 0:07 gives {am,00,07}, 12:00 gives {pm,12,00} and 18:45 gives {pm,06,45}.
	 */
	public String[] timeSetting(int hours, int minute, int onOff){
		String reservHour;
		String reservMinute;
		String ampm;
		
		int displayHour = hours;
		
		switch(onOff){
		case AcDefine.OnOff.OFF:
			// A fresh Date keeps today's date and the current seconds; only hour and minute are
			// replaced.
			offDate = new Date();
			offDate.setHours(hours);
			offDate.setMinutes(minute);
			break;
		case AcDefine.OnOff.ON:
			onDate = new Date();
			onDate.setHours(hours);
			onDate.setMinutes(minute);
			break;
		}
		
		if(displayHour >= 12){
			ampm = "pm";
		}else{
			ampm = "am";
		}
		
		if(displayHour > 12 ){
			displayHour -= 12;
		}
		
		if(displayHour <10){
			reservHour = "0"+displayHour;
		} else {
			reservHour = Integer.toString(displayHour);
		}
		
		if(minute < 10){
			reservMinute = "0"+minute;
		} else {
			reservMinute = Integer.toString(minute);
		}
		
		String[] time = {ampm, reservHour, reservMinute};
		return time;
	}
	
	/**
	 * Calls setDay once for each selected entry of the Sunday-first array, in Sunday to Saturday
	 * order; Monday and Wednesday alone give setDay(32) then setDay(8). An array shorter than
	 * seven entries throws ArrayIndexOutOfBoundsException.
	 */
	public DaySelection daySetting(boolean[] reservDay) {
		DaySelection day = new DaySelection();
		// day bits: Sunday = 64 down to Saturday = 1
		if(reservDay[0]){
			day.setDay(64);
		} 
		if(reservDay[1]){
			day.setDay(32);
		}
		if(reservDay[2]){
			day.setDay(16);
		}
		if(reservDay[3]){
			day.setDay(8);
		}
		if(reservDay[4]){
			day.setDay(4);
		}
		if(reservDay[5]){
			day.setDay(2);
		}
		if(reservDay[6]){
			day.setDay(1);
		}
		
		return day;
	}
}
