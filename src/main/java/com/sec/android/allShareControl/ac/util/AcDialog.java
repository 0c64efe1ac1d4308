/*
 * Builds and runs the air-conditioner popups. A single Dialog subclass picks a layout in show()
 * from the theme passed to the constructor, such as wind direction, solo/family, auto power-off
 * timer, connecting, setting complete, password or reservation time, and then wires that layout's
 * views. Callers set texts, buttons and starting values through the setters before show(). They
 * read the user's choices back afterwards through getters such as getResultArray, getMinute,
 * getSleepCheck, getReservDay and getType. Press-and-hold buttons start a worker thread that posts
 * step messages to mHandler, which changes autoIdx or mHours/mMinute and redraws the numbers.
 * Selected weekdays are copied into the shared application object, and close() plays an exit
 * animation before dismissing.
 */
package com.sec.android.allShareControl.ac.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.allsharecontrol.fac.dataset.ScheduleTypeEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.OperationModeEnum;
import com.samsung.allsharecontrol.fac.michelangelo.dataset.AirconStatusData.WindDirectionEnum;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcDefine;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 에어컨 관련 각종 Dialog 처리를 위한 클래스.
 */

public class AcDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
	
	/**
	 * Selects the branch of show() that builds the popup; the one-argument constructor leaves it
	 * at 0.
	 */
	private int theme;
	private String title;
	private String text;
	private String text2;
	/**
	 * An empty string means the default OK label is used; any other text replaces it.
	 */
	private String positiveBtnTxt = "";
	/**
	 * An empty string means the default Cancel label is used.
	 */
	private String negativeBtnTxt = "";
	private Context context;
	private AnimationDrawable loadingAnim;
	/**
	 * When null, the positive button falls back to this dialog's onClick, which closes it.
	 */
	private View.OnClickListener positiveListener = null;
	private View.OnClickListener negativeListener = null;
	
	/**
	 * Seven flags indexed Sunday (0) through Saturday (6), set by setDaySelection and applied to
	 * the day buttons in show(); null leaves the buttons as the layout defines them.
	 */
	private boolean[] weekDay = null;
	
	/**
	 * Backing lists for each popup's ListView, rebuilt on every show(); the item checked flags are
	 * the popup's result.
	 */
	private ArrayList<AcListItem> arrSoloFamily;
	private ArrayList<AcListItem> arrAuto;
	private ArrayList<AcListItem> arrTimeSetting;
	private ArrayList<AcListItem> arrOneTime;
	private ArrayList<AcListItem> arrDirection;
	
	
	/**
	 * Tells ChangeThread whether to post a plus (1) or minus (2) step.
	 */
	private boolean isPlusBtn = false;
	private Vibrator mVib;
	/**
	 * Auto power-off time in half-hour units; 3 means 90 minutes, and 0 is shown as 00:30.
	 */
	private int autoIdx = 0;
	/**
	 * Initial checked state for the single good-sleep item; it is read only when the auto popup is
	 * built.
	 */
	private boolean sleepCheck;
	/**
	 * Written by onTouch and polled by ChangeThread; setting it to false ends the worker loop.
	 */
	private boolean changeThreadFlag = false; // 예약 시간 설정 버튼 쓰레드 플래그
	/**
	 * Written by onTouch and polled by TimeThread, in the same way as changeThreadFlag.
	 */
	private boolean timeThreadFlag = false; // 시간 설정창 쓰레드 플래그
	/**
	 * Which time arrow is held: 0 hour up, 1 hour down, 2 minute up, 3 minute down.
	 */
	private int pressedBtn = 0;
	/**
	 * Reservation hour on a 12-hour face, kept in 0..12 by setTimeSetting; am/pm is held
	 * separately in tvAmpm.
	 */
	private int mHours = 0;
	/**
	 * Reservation minute, kept in 0..59 by setTimeSetting.
	 */
	private int mMinute = 0;
	public boolean isOn = false;
	/**
	 * Must be set through setOperation before the solo/family popup is shown, because setSoloPopup
	 * calls equals on it.
	 */
	String operation;
	/**
	 * The Date given to setTime; show() reads it as the initial reservation time, and
	 * setCurrentTime writes the chosen time back into it.
	 */
	private Date date;
	
	/*
	 * 쓰레드 실행 변수
	 * ChangeThread thd: 예약 시간 설정 버튼 쓰레드 변수
	 * TimeThread tThrd: 시간 설정창 쓰레드 변수
	 */
	ChangeThread thd;
	/**
	 * Worker for the time arrows; it is replaced on each press and joined on release.
	 */
	TimeThread tThrd;
	
	/*
	 * Adapter
	 */
	AcAdapter autoAdapter;
	/**
	 * Kept as fields so sortType can refresh both radio lists after it changes their checked
	 * flags.
	 */
	AcAdapter timeSettingadapter;
	AcAdapter oneTimeAdapter;
	
	//Key
	String type;
	/**
	 * Holds AcDefine.OnOff.ON or OFF and picks which schedule the init button resets; any other
	 * value makes that button do nothing.
	 */
	private int timeSettingFlagOnOff;
	
	/*
	 * Shared Preference
	 */
	SharedPreferences pref;
	
	/*
	 * GlobalData
	 */
	AcGlobalData globalData;
	
	
	/*
	 * View
	 */
	LinearLayout screen;
	/**
	 * Views of the reservation-time layout; they are looked up only in the TIME_SETTING branch of
	 * show(), so methods using them need that popup to be showing.
	 */
	Button btnHoursUp, btnMinuteUp, btnAmpmUp, btnHoursDown, btnMinuteDown, btnAmpmDown, btnInitSchedule;
	Button btnSun, btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnRptChk;
	TextView tvRptChk;
	TextView tvAmpm;
	EditText tvHours;
	EditText tvMinute;
	
	/*
	 * Handler
	 */
	Handler mHandler = new Handler()
	{
		// Handler() with no looper binds to the thread that constructs the dialog, so the worker
		// threads' messages update the views there instead of on the worker.
		@Override
		public void handleMessage(Message msg)
		{
			// Messages 1 and 2 step the auto power-off index; 3 to 6 step the reservation hour by
			// 1 or the minute by 5.
			switch(msg.what)
			{
			case 1: // +
				
				// Up to index 6 (3 hours) each step adds 30 minutes; past that it adds a second
				// increment, so 6 goes to 8 (4:00) and 8 to 10 (5:00).
				autoIdx++;
				if(autoIdx > 6)
				{
					autoIdx++;
				}
				// Wraps past 24 (12 hours) back to 1: 24 becomes 25, then 26, then 1.
				if(autoIdx > 24)
				{
					autoIdx = 1;
				}
				createTime();
				break;

			case 2: // -
				
				
				// Mirror of the plus case: 8 drops to 7 and then 6, 6 drops to 5, and anything
				// below 1 wraps to 24.
				autoIdx--;
				if(autoIdx > 6)
				{
					autoIdx--;
				}
				if(autoIdx < 1)
				{
					autoIdx = 24;
				}
				createTime();
				break;
				
			// Only adds here; setTimeSetting folds the value back into range, so 12 + 1 = 13
			// becomes 1.
			case 3: // time ++
				mHours++;
				setTimeSetting();
				break;

			case 4: // time --
				
				mHours--;
				setTimeSetting();
				break;
				
			case 5: // min ++
				// Minutes move in steps of 5; 55 + 5 = 60 is folded to 0 by setTimeSetting.
				mMinute = mMinute + 5;
				setTimeSetting();
				
				break;

			case 6: // min --
				
				mMinute = mMinute - 5;
				setTimeSetting();
				
				break;
				
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Dialog 생성자 메소드.
	 * 
	 * @param context
	 */
	public AcDialog(Context context)
	{
		// The dialog style is fixed; the theme field is stored separately and chooses the layout
		// in show().
		super(context, R.style.Common_dialog);
		this.context = context;
		theme = 0;
		// The application object must be an AcGlobalData; it carries the pop permit flag, wind
		// directions, the device control and the buffered weekdays.
		globalData = (AcGlobalData)context.getApplicationContext();
		pref = context.getSharedPreferences("AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", Context.MODE_PRIVATE);
		mVib = (Vibrator)this.context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Same setup as the one-argument constructor, but it stores the popup type that show()
	 * switches on.
	 */
	public AcDialog(Context context, int theme)
	{
		super(context, R.style.Common_dialog);
		globalData = (AcGlobalData)context.getApplicationContext();
		this.context = context;
		this.theme = theme;
		pref = context.getSharedPreferences("AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", Context.MODE_PRIVATE);
		mVib = (Vibrator)this.context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Connecting popup loading animation 메소드.
	 */
	private void startLoading()
	{
		// The loading image's background must be an AnimationDrawable, or the cast fails.
		ImageView loading = (ImageView)findViewById(R.id.loading);
		loadingAnim = (AnimationDrawable)loading.getBackground();
		// Starting the animation from post lets it run on a later pass of the UI thread, after the
		// layout set by show() is in place.
		loading.post(new Runnable()
		{
			@Override
			public void run()
			{
				loadingAnim.start();
			}
		});
	}
	
	/**
	 * 팝업 종료 메소드.
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{	
		// Frees the pop permit before closing, the same as the two default buttons do.
		globalData.setPopPermit(true);
		close();
	}

	/**
	 * DialogTitle Text 생성 메소드.
	 */
	private void createTitle()
	{
		// Reads the title field at build time, so setTitle must come before show().
		TextView tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText(title);
	}
	
	/**
	 * DialogMsg Text 생성 메소드.
	 */
	private void createText()
	{
		TextView tvText = (TextView)findViewById(R.id.text);
		tvText.setText(text);

	}
	
	/**
	 * Second Dialog Msg Text 생성 메소드.
	 */
	private void createText2()
	{
		TextView tvText = (TextView)findViewById(R.id.text2);
		tvText.setText(text2);

	}

	/**
	 * PositiveBtn Text 및 OnClick Listner 지정하는 메소드.
	 */
	private void createPositiveBtn()
	{
		// A custom listener replaces the default handler, so closing the dialog and resetting the
		// pop permit are then left to that listener.
		Button positiveBtn = (Button)findViewById(R.id.positiveBtn);

		if (positiveBtnTxt.equals(""))
		{
			// No text was given, so the button gets the localized OK label.
			positiveBtn.setText(context.getString(R.string.ac_ok));
		} else
		{
			positiveBtn.setText(positiveBtnTxt);
		}

		if (positiveListener == null)
		{
			positiveBtn.setOnClickListener(this);
		} else
		{
			positiveBtn.setOnClickListener(positiveListener);
		}
	}

	/**
	 * NegativeBtn Text 및 OnClick Listner 지정하는 메소드.
	 */
	private void createNegativeBtn()
	{
		// Works like createPositiveBtn, with the Cancel label as the default.
		Button negativeBtn = (Button)findViewById(R.id.negativeBtn);

		if (negativeBtnTxt.equals(""))
		{
			negativeBtn.setText(context.getString(R.string.ac_cancel));
		} else
		{
			negativeBtn.setText(negativeBtnTxt);
		}

		if (negativeListener == null)
		{
			negativeBtn.setOnClickListener(this);
		} else
		{
			negativeBtn.setOnClickListener(negativeListener);
		}
	}
	
	/**
	 * Auto Power Off setting time 표시하는 메소드.
	 */
	private void createTime() {
		
		// Converts autoIdx half-hours to a zero-padded HH:MM pair, for example index 5 gives 150
		// minutes, shown as 01 and 30.
		TextView tvHour = (TextView)findViewById(R.id.ac_pop_auto_hour);
		TextView tvMinute = (TextView)findViewById(R.id.ac_pop_auto_minute);
		
		int hour = (autoIdx*30)/60;
		int minute = (autoIdx*30)%60;
		// Index 0 also unchecks the good-sleep item and shows 00:30 rather than 00:00; arrAuto
		// must already be built by setAutoPopup.
		if(autoIdx == 0)
		{
			arrAuto.get(0).checked = false;
			tvHour.setText("00");
			tvMinute.setText("30");
		}
		else
		{
			if(hour < 10)
			{
				tvHour.setText("0"+Integer.toString(hour));
			}
			else
			{
				tvHour.setText(Integer.toString(hour));
			}
			
			if(minute < 10)
			{
				tvMinute.setText("0"+Integer.toString(minute));
			}
			else
			{
				tvMinute.setText(Integer.toString(minute));
			}
		}
		
		// Refreshes the list so a checked flag changed above is drawn.
		autoAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Button및 이벤트 Layoutn Click Listener 구현 메소드.
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		// Every click gives a 50 ms haptic tick before it is handled.
		mVib.vibrate(50);
		switch(v.getId())
		{
			// Used only when no custom listener was set; closes and frees the pop permit.
			case R.id.positiveBtn:
				close();
				globalData.setPopPermit(true);
				break;
			
			case R.id.negativeBtn:
				close();
				globalData.setPopPermit(true);
				break;
			
			// Tapping the background ends manual time editing by dropping focus, hiding the
			// cursors and closing the soft keyboard; it relies on the time-setting views existing.
			case R.id.screen_bg:
				InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
				tvHours.clearFocus();
				tvMinute.clearFocus();
				tvHours.setCursorVisible(false);
				tvMinute.setCursorVisible(false);
				imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
				break;
				
			// Each day button toggles its selected state; the state is copied to globalData only
			// when the repeat box is pressed or show() runs bufferedBtn.
			case R.id.ac_pop_time_setting_btn_sun:
				btnSun.setSelected(!btnSun.isSelected()?true:false);
				break;
				
			case R.id.ac_pop_time_setting_btn_mon:
				btnMon.setSelected(!btnMon.isSelected()?true:false);
				break;
				
			case R.id.ac_pop_time_setting_btn_tue:
				btnTue.setSelected(!btnTue.isSelected()?true:false);
				break;
				
			case R.id.ac_pop_time_setting_btn_wed:
				btnWed.setSelected(!btnWed.isSelected()?true:false);
				break;
				
			case R.id.ac_pop_time_setting_btn_thur:
				btnThu.setSelected(!btnThu.isSelected()?true:false);
				break;
				
			case R.id.ac_pop_time_setting_btn_fri:
				btnFri.setSelected(!btnFri.isSelected()?true:false);
				break;
				
			case R.id.ac_pop_time_setting_btn_sat:
				btnSat.setSelected(!btnSat.isSelected()?true:false);
				break;
			
			// Toggles weekly repeat, then buffers the days before sortType re-enables the day
			// buttons from that buffer, so the current selection is kept.
			case R.id.ac_pop_time_setting_repeat_checker:
				btnRptChk.setSelected(!btnRptChk.isSelected()?true:false);
				bufferedBtn();
				sortType();
				break;
				
			// Only two values exist, so the up and down arrows both just swap am and pm.
			case R.id.ac_pop_time_setting_ampm_arr_up:
				if(tvAmpm.getText().toString().equals("am"))
				{
					tvAmpm.setText("pm");
				}
				else
				{
					tvAmpm.setText("am");
				}
				break;
				
			case R.id.ac_pop_time_setting_ampm_arr_down:
				if(tvAmpm.getText().toString().equals("am"))
				{
					tvAmpm.setText("pm");
				}
				else
				{
					tvAmpm.setText("am");
				}
				break;
				
			// Resets the device's on or off schedule, tells listeners with a broadcast, closes,
			// and resets the fields; setting the text also fires the TextWatchers, so mHours and
			// mMinute return to 1 and 0.
			case R.id.ac_pop_time_setting_btn_init:
					AcRemoteWrapper control = globalData.getControl();
					switch(timeSettingFlagOnOff)
					{
					
					 case AcDefine.OnOff.ON: // 켜짐 예약
					
						 control.resetOnSchedule();
						 Intent intentOn = new Intent("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_ON_0508");
						 context.sendBroadcast(intentOn);
						 close();
						 globalData.setPopPermit(true);
						 tvHours.setText("01");
						 tvMinute.setText("00");
						 tvAmpm.setText("am");
						 break;
					 case AcDefine.OnOff.OFF: // 꺼짐 예약
					 
						 control.resetOffSchedule();
						 Intent intentOff = new Intent("AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_OFF_0508");
						 context.sendBroadcast(intentOff);
						 close();
						 globalData.setPopPermit(true);
						 tvHours.setText("01");
						 tvMinute.setText("00");
						 tvAmpm.setText("am");
						 break;
				   }
				break;
		}
	}
	
	/**
	 * 바람 날개 방향 Dialog 생성 메소드
	 * @param title
	 * @return adapter
	 * pref: 모드별 날개 상태 받아옴.
	 */
	private AcAdapter setDirectionPopup(String[] title)
	{

		// Index 0 is the checked drawable and index 1 the unchecked one, the same convention as
		// the other popups.
		int[] checker = { R.drawable.popup_btn_radio_on_nor, R.drawable.popup_btn_radio_off_nor };
		
		// Each item starts unchecked; at most one is checked below from the current mode's
		// direction.
		arrDirection = new ArrayList<AcListItem>();

		for (int i = 0; i < title.length; i++)
		{
			AcListItem unitItem = new AcListItem(title[i], "", "", AcDefine.List.WIND_DIRECTION, false, true);
			arrDirection.add(unitItem);
		}
		
		String direction = pref.getString("AIRCON_WIND_DIRECTION_0502", "Center");
		// The mode falls back to Cool when nothing is stored, the same default show() uses to
		// choose between the two- and five-item lists.
		String operMode = pref.getString("AIRCON_OPER_MODE_0502", OperationModeEnum.Cool.toString());

		
		// The direction comes from globalData for the current mode: Auto, Cool or CoolClean, Dry
		// or DryClean, Wind, and anything else is treated as Heat.
		if(operMode.equals(OperationModeEnum.Auto.toString()))
		{
			direction = globalData.getAutoWindDirection().toString();
		}
		else if(operMode.equals(OperationModeEnum.Cool.toString())||
				operMode.equals(OperationModeEnum.CoolClean.toString()))
		{
			direction = globalData.getCoolWindDirection().toString();
		}
		else if(operMode.equals(OperationModeEnum.Dry.toString())||
				operMode.equals(OperationModeEnum.DryClean.toString()))
		{
			direction = globalData.getDryWindDirection().toString();
			
		}
		else if(operMode.equals(OperationModeEnum.Wind.toString()))
		{
			direction = globalData.getWindWindDirection().toString();
		}
		else // Heat.
		{
			direction = globalData.getHeatWindDirection().toString();
		}


		// More than two titles means the five-direction list in the order Center, Wide, Left,
		// Right, Long as passed by show(); the indices below depend on that order.
		if(arrDirection.size() >2)
		{
			if(direction.equals(WindDirectionEnum.Center.toString()))
			{
				arrDirection.get(0).checked = true;
			}
			else if(direction.equals(WindDirectionEnum.Wide.toString()))
			{
				arrDirection.get(1).checked = true;
			}
			
			else if(direction.equals(WindDirectionEnum.Left.toString()))
			{

				arrDirection.get(2).checked = true; 

			}
			else if(direction.equals(WindDirectionEnum.Right.toString()))
			{

				arrDirection.get(3).checked = true; 

			}
			else if(direction.equals(WindDirectionEnum.Long.toString()))
			{
				arrDirection.get(4).checked = true; 
			}
			else
			{
				// A direction that matches none of the five leaves every item unchecked.
				for(int i =0; i <arrDirection.size(); i++)
				{
					arrDirection.get(i).checked = false;
				}
			}
				
			
		}
		else
		{
			// The two-item list is ordered Indirect, Direct, matching the titles show() passes for
			// Auto mode.
			if(direction.equals(WindDirectionEnum.Indirect.toString()))
			{
				arrDirection.get(0).checked = true;
			}
			else if(direction.equals(WindDirectionEnum.Direct.toString()))
			{
				arrDirection.get(1).checked = true;
			}
			else
			{
				for(int i =0; i <arrDirection.size(); i++)
				{
					arrDirection.get(i).checked = false;
				}
			}
		}
		
		AcAdapter adapter = new AcAdapter(context, arrDirection, checker);

		return adapter;
	}
	
	/**
	 * Solo/Family Dialog 생성 메소드
	 * @return adapter
	 */
	private AcAdapter setSoloPopup()
	{
		// Two radio items, Solo at index 0 and Family at index 1; one is checked from the
		// operation value, or none if it matches neither.
		String[] title = { context.getString(R.string.ac_solo), context.getString(R.string.ac_family) };
		int[] checker = { R.drawable.popup_btn_radio_on_nor, R.drawable.popup_btn_radio_off_nor };
		
		arrSoloFamily = new ArrayList<AcListItem>();

		for (int i = 0; i < title.length; i++)
		{
			AcListItem unitItem = new AcListItem(title[i], "", "", AcDefine.List.SOLO_FAMILY, false, true);
			arrSoloFamily.add(unitItem);
		}

		if(operation.equals(OperationEnum.Solo.toString()))
		{
			arrSoloFamily.get(0).checked = true;
		}
		else if(operation.equals(OperationEnum.Family.toString()))
		{
			arrSoloFamily.get(1).checked = true;
		}
		
		AcAdapter adapter = new AcAdapter(context, arrSoloFamily, checker);

		return adapter;
	}
	
	/**
	 * Operation Mode 지정하는 메소드
	 * @param operation
	 */
	public void setOperation(String operation)
	{
		this.operation = operation;
	}
	
	/**
	 * Auto Power Off Dialog 생성 메소드
	 * @return adapter
	 */
	private AcAdapter setAutoPopup()
	{
		// A single checkbox item whose starting state comes from setCheck.
		String[] autoTitle = { context.getString(R.string.ac_good_sleep) };
		int[] autoChecker = { R.drawable.ac_checkbox_on, R.drawable.ac_checkbox_off };

		arrAuto = new ArrayList<AcListItem>();

		for (int i = 0; i < autoTitle.length; i++)
		{
			AcListItem unitItem = new AcListItem(autoTitle[i], "", "", AcDefine.List.AUTO_SLEEP, sleepCheck, true);
			arrAuto.add(unitItem);
		}

		AcAdapter adapter = new AcAdapter(context, arrAuto, autoChecker);

		return adapter;
	}
	
	/**
	 * 일회성/반복 Dialog 생성 메소드
	 * @return adapter
	 */
	private AcAdapter setTimeSettingAdapter()
	{
		// Radio items at index 0 (every day) and 1 (weekdays); sortType and show() refer to them
		// by those indices.
		String[] title = { context.getString(R.string.ac_every_day), context.getString(R.string.ac_week_day) };
		int[] checker = { R.drawable.popup_btn_radio_on_nor, R.drawable.popup_btn_radio_off_nor };

		arrTimeSetting = new ArrayList<AcListItem>();

		for (int i = 0; i < title.length; i++)
		{
			AcListItem unitItem = new AcListItem(title[i], "", "", AcDefine.List.TIME_SETTING, false, true);
			arrTimeSetting.add(unitItem);
		}
		
		timeSettingadapter = new AcAdapter(context, arrTimeSetting, checker);

		return timeSettingadapter;
	}
	
	/**
	 * 예약 설정창 하단 일회성 반복 설정 생성 메소드
	 * @return adapter
	 */
	private AcAdapter setOneTimeEvent() {
		
		// One item; show() marks it checked, and sortType reads it to decide the type.
		String[] title = { context.getString(R.string.ac_one_time_event) };

		arrOneTime = new ArrayList<AcListItem>();

		
			AcListItem unitItem = new AcListItem(title[0], "", "", AcDefine.List.TIME_SETTING, false, true);
			arrOneTime.add(unitItem);
		
		
		oneTimeAdapter = new AcAdapter(context, arrOneTime, new int[]{ R.drawable.popup_btn_radio_on_nor, R.drawable.popup_btn_radio_off_nor });

		return oneTimeAdapter;
	}
	
	/**
	 * 각 ListView 항목 선택 상태 갱신 메소드
	 * @param parent
	 * @param convertView
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id)
	{
		// Dispatches on the ListView's id, and only the three listed lists react.
		mVib.vibrate(50);

		switch (parent.getId())
		{
		case R.id.ac_pop_auto_list:

			// The good-sleep item is a checkbox, so a tap toggles it.
			arrAuto.get(position).checked = !arrAuto.get(position).checked;
			
			break;

		case R.id.ac_pop_solo_family_list:
			
			// Radio behaviour: clear every item, then check the tapped one.
			for(int i = 0; i < arrSoloFamily.size(); i++)
			{
				arrSoloFamily.get(i).checked = false;
			}
			
			arrSoloFamily.get(position).checked = true;
			
			break;
			
		case R.id.ac_pop_wind_direction_list:
			
			// The same radio rule for directions; the adapter is refreshed so the new check mark
			// is drawn at once.
			arrDirection.get(position).checked = true;
		
			for(int i = 0; i < arrDirection.size(); i++)
			{
				if(i!=position)
				{
					arrDirection.get(i).checked = false;
				}
			}
			((AcAdapter) parent.getAdapter()).notifyDataSetChanged();
			
			break;
		}
	}
	
	/**
	 * 예약 설정창 time setting TextView 생성 메소드
	 * mHours는 0 ~ 12, mMinute는 0 ~ 59 범위로 보정
	 */
	private void setTimeSetting()
	{
		// A single correction per call, enough for the ±1 hour and ±5 minute steps: 13 becomes 1,
		// -1 becomes 11, and both 0 and 12 are kept as they are.
		if(mHours > 12)
		{
			mHours -= 12;
		}
		else if(mHours < 0)
		{
			
			mHours += 12;
		}
		
		// Minutes wrap the same way: 60 becomes 0 and -5 becomes 55.
		if(mMinute >= 60)
		{
			mMinute -= 60;
		}
		else if(mMinute < 0)
		{
			
			mMinute += 60;
		}
		
		String setHours="";
		String setMin="";
		
		// Both values are zero-padded to two digits, so 3 and 5 show as 03 and 05.
		if(mHours < 10)
		{
			setHours =  "0"+ Integer.toString(mHours);
		}
		else
		{
			setHours =  Integer.toString(mHours);
		}
		
		if(mMinute < 10)
		{
			setMin =  "0" + Integer.toString(mMinute);
		}
		else
		{
			setMin =  Integer.toString(mMinute);
		}
		
		// Setting the text also fires the TextWatchers added in show(), which parse it back into
		// mHours and mMinute.
		tvHours.setText(setHours);
		tvMinute.setText(setMin);
	}
	
	/**
	 * 현재 시간 time setting TextView 생성 메소드
	 */
	private void setHours()
	{	
		// Uses the 24-hour field of date, so 15:00 shows as 15; date must be set first.
		int hours = date.getHours();
		String setHours="";
		
		if(hours < 10)
		{
			setHours =  "0"+ Integer.toString(hours);	
		}
		else
		{
			setHours =  Integer.toString(hours);
		}
			
		tvHours.setText(setHours);
	}
	
	/**
	 * 현재 시간 minute setting TextView 생성 메소드
	 */
	private void setMinutes()
	{
		// Zero-pads the minute of date, so 7 shows as 07; date must be set first.
		int minute = date.getMinutes();
		String setMin="";
		
		if(minute < 10)
		{
			setMin =  "0"+ Integer.toString(minute);	
		}
		else
		{
			setMin =  Integer.toString(minute);
		}
			
		tvMinute.setText(setMin);
	}
	
	/**
	 * Dialog Title Text 지정 메소드
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Dialog Text 지정 메소드
	 * @param text
	 */
	public void setText(String text) 
	{
		this.text = text;
	}
	
	/**
	 * Dialog Text (second Msg) 지정 메소드
	 * @param text2
	 */
	public void setText2(String text2) 
	{
		this.text2 = text2;
	}
	
	/**
	 * Positive Button Text 지정 메소드
	 */
	public void setPositiveButton(String text)
	{
		positiveBtnTxt = text;
	}
	
	/**
	 * Positive Button Listener 지정 메소드
	 */
	public void setPositiveButton(View.OnClickListener listener)
	{
		positiveListener = listener;
	}
	
	/**
	 * Positive Button  Text, Listener 지정 메소드
	 */
	public void setPositiveButton(String text, View.OnClickListener listener)
	{
		positiveBtnTxt = text;
		positiveListener = listener;
	}
	
	/**
	 * Negative Button Text 지정 메소드
	 */
	public void setNegativeButton()
	{
		negativeBtnTxt = context.getString(R.string.ac_cancel);
	}
	
	/**
	 * Negative Button Text 지정 메소드
	 */
	public void setNegativeButton(String text)
	{
		negativeBtnTxt = text;
	}
	public void setNegativeButton(View.OnClickListener listener)
	{
		negativeListener = listener;
	}
	
	/**
	 * Negative Button Text, Listener 지정 메소드
	 */
	public void setNegativeButton(String text, View.OnClickListener listener)
	{
		negativeBtnTxt = text;
		negativeListener = listener;
	}
	
	/**
	 * Auto Power Off Minute 지정 메소드
	 * 1 value = 30 minutes
	 */
	public void setMinute(int index)
	{
		// Takes half-hour units, the same units getMinute returns and createTime displays.
		autoIdx = index;
	}
	
	/**
	 * 현재 시간 지정 메소드
	 */
	public void setTime(Date date)
	{
		this.date = date;
		
	}

	/**
	 * @Override show ()
	 * 각 테마에 맞춰서 Popup setting 하는 메소드
	 */
	@Override
	public void show()
	{
		// Each branch must call setContentView before findViewById, and every layout has to
		// contain screen_bg and popup_bg for the shared animation code after the switch.
		AcAdapter adapter; // ListView의 어댑터
		ListView list;
		Button plusBtn, minusBtn;
		
		switch(theme)
		{

		case AcDefine.Popup.WIND_DIRECTION:
			
			// The stored mode decides the list size, two items for Auto and five otherwise, which
			// setDirectionPopup relies on when mapping a direction to an index.
			String operMode = pref.getString("AIRCON_OPER_MODE_0502", OperationModeEnum.Cool.toString());
			
			/*
			 * Auto는 2방향 
			 * 그외는 5방향
			 */
			if(operMode.equals(OperationModeEnum.Auto.toString()))
			{
				String indirect = context.getString(R.string.ac_indirect);
				String directly = context.getString(R.string.ac_directly);
				adapter = setDirectionPopup(new String[] {indirect, directly});
			}
			else
			{	
				String center = context.getString(R.string.ac_center);
				String wide = context.getString(R.string.ac_wide);
				String left = context.getString(R.string.ac_left);
				String right = context.getString(R.string.ac_right);
				String a_long = context.getString(R.string.ac_long);
				adapter = setDirectionPopup(new String[] {center, wide,left,right,a_long});
			}
			setContentView(R.layout.ac_pop_wind_direction);
			list = (ListView)findViewById(R.id.ac_pop_wind_direction_list);
			list.setAdapter(adapter);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setOnItemClickListener(this);
			
			createTitle();
			createPositiveBtn();
			createNegativeBtn();
			break;

		case AcDefine.Popup.SOLO_FAMILY:

			adapter = setSoloPopup();
			setContentView(R.layout.ac_pop_solo_family);
			list = (ListView)findViewById(R.id.ac_pop_solo_family_list);
			list.setAdapter(adapter);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setOnItemClickListener(this);
			
			createTitle();
			createPositiveBtn();
			createNegativeBtn();
		
			break;

		case AcDefine.Popup.AUTO_SLEEP:

			// Stored in autoAdapter so createTime can refresh the list after the handler changes
			// autoIdx.
			autoAdapter = setAutoPopup();
			setContentView(R.layout.ac_pop_auto);
			list = (ListView)findViewById(R.id.ac_pop_auto_list);
			list.setAdapter(autoAdapter);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setOnItemClickListener(this);
			
			// Plus and minus use touch listeners, not clicks, so holding them repeats through
			// ChangeThread.
			plusBtn = (Button)findViewById(R.id.ac_pop_auto_btn_plus);
			minusBtn = (Button)findViewById(R.id.ac_pop_auto_btn_minus);
			plusBtn.setOnTouchListener(this);
			minusBtn.setOnTouchListener(this);
			
			createTitle();
			createText();
			createPositiveBtn();
			createNegativeBtn();
			createTime();
			
			break;

		case AcDefine.Popup.CONNECTING:
			setContentView(R.layout.ac_pop_connecting);
			// Starts the spinner; close() stops it when the exit animation ends.
			startLoading();
			createTitle();
			createText();
			createPositiveBtn();
			
			break;

		case AcDefine.Popup.SETTING_COMPLETE:
			setContentView(R.layout.ac_pop_setting_complete);
			createTitle();
			createText();
			createText2();
			createPositiveBtn();
			
			break;

		case AcDefine.Popup.PASSWORD:
			setContentView(R.layout.ac_pop_password);
			createTitle();
			createPositiveBtn();
			createNegativeBtn();
			
			break;

			
		case AcDefine.Popup.TIME_SETTING:  //예약 설정창

			// Both lists and adapters must exist before sortType runs at the end of this branch,
			// since it changes and refreshes both.
			adapter = setOneTimeEvent();
			adapter = setTimeSettingAdapter();
			setContentView(R.layout.ac_pop_time_setting);
			
			btnHoursUp = (Button)findViewById(R.id.ac_pop_time_setting_time_arr_up);
			btnMinuteUp = (Button)findViewById(R.id.ac_pop_time_setting_min_arr_up);
			btnAmpmUp = (Button)findViewById(R.id.ac_pop_time_setting_ampm_arr_up);
			
			tvHours = (EditText)findViewById(R.id.ac_pop_time_setting_time);
			tvMinute= (EditText)findViewById(R.id.ac_pop_time_setting_min);
			tvAmpm = (TextView)findViewById(R.id.ac_pop_time_setting_ampm);
			
			btnHoursDown = (Button)findViewById(R.id.ac_pop_time_setting_time_arr_down);
			btnMinuteDown = (Button)findViewById(R.id.ac_pop_time_setting_min_arr_down);
			btnAmpmDown = (Button)findViewById(R.id.ac_pop_time_setting_ampm_arr_down); // 어차피 2개전용이니까...
			
			btnInitSchedule = (Button)findViewById(R.id.ac_pop_time_setting_btn_init);
			
			btnSun = (Button)findViewById(R.id.ac_pop_time_setting_btn_sun);
			btnMon = (Button)findViewById(R.id.ac_pop_time_setting_btn_mon);
			btnTue = (Button)findViewById(R.id.ac_pop_time_setting_btn_tue);
			btnWed = (Button)findViewById(R.id.ac_pop_time_setting_btn_wed);
			btnThu = (Button)findViewById(R.id.ac_pop_time_setting_btn_thur);
			btnFri = (Button)findViewById(R.id.ac_pop_time_setting_btn_fri);
			btnSat = (Button)findViewById(R.id.ac_pop_time_setting_btn_sat);
			btnRptChk = (Button)findViewById(R.id.ac_pop_time_setting_repeat_checker);
			
			tvRptChk = (TextView)findViewById(R.id.ac_pop_time_setting_repeat_text);
			
			screen = (LinearLayout)findViewById(R.id.screen_bg);
			
			// The time arrows use touch listeners for press-and-hold repeat; am/pm and the day
			// buttons use single clicks.
			btnHoursUp.setOnTouchListener(this);
			btnMinuteUp.setOnTouchListener(this);
			btnAmpmUp.setOnClickListener(this);
			btnHoursDown.setOnTouchListener(this);
			btnMinuteDown.setOnTouchListener(this);
			btnAmpmDown.setOnClickListener(this);
			
			screen.setOnClickListener(this);
			
			btnInitSchedule.setOnClickListener(this);
			
			btnSun.setOnClickListener(this);
			btnMon.setOnClickListener(this);
			btnTue.setOnClickListener(this);
			btnWed.setOnClickListener(this);
			btnThu.setOnClickListener(this);
			btnFri.setOnClickListener(this);
			btnSat.setOnClickListener(this);
			btnRptChk.setOnClickListener(this);
			
			tvHours.setOnTouchListener(this);
			tvMinute.setOnTouchListener(this);		
			
			// Numeric input keeps the TextWatchers' Integer.parseInt fed with digits.
			tvHours.setInputType(InputType.TYPE_CLASS_NUMBER);
			tvMinute.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			// reserve time 초기화
			if(date == null)
			{
				mHours = 1;
				mMinute = 0;
				tvAmpm.setText("am");
			}
			else
			{
				// Converts a 24-hour Date to the 12-hour face: 15:20 becomes 3:20 pm, 12:05
				// becomes 0:05 pm, and 00:40 stays 0:40 am.
				mHours = date.getHours();
				mMinute = date.getMinutes();
				
				if(mHours >= 12)
				{
					mHours -= 12;
					tvAmpm.setText("pm");
				}
				else
				{
					tvAmpm.setText("am");
				}
			}
			
			tvHours.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private int editStart;
				private int editEnd;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					temp = s;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
	
					// Records the cursor so a rejected keystroke can be removed from where it was
					// typed.
					editStart = tvHours.getSelectionStart();
					editEnd = tvHours.getSelectionEnd();
		
					if(s.toString().equals("") || s.toString().equals("null")) {
						// no inputs
				
					}
					else {
						// A typed value above 12 loses the character just before the cursor, so
						// typing 3 after "1" gives "13", which is cut back to "1" and sets mHours
						// to 1; an empty field leaves mHours unchanged.
						if(Integer.parseInt(s.toString()) > 12) {
							s.delete(editStart-1, editEnd);
							mHours = Integer.parseInt(s.toString());
						}
						else
						{
							// Within range, the typed number becomes the hour, and 12 is
							// subtracted only when the held hour was above 12.
							if(mHours > 12)
							{
								mHours = Integer.parseInt(s.toString()) - 12;
							}
							else
							{
								mHours = Integer.parseInt(s.toString());
							}
						}
					}		
				}
			});
			
			tvHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
			
			tvMinute.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private int editStart;
				private int editEnd;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					temp = s;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
	
					editStart = tvMinute.getSelectionStart();
					editEnd = tvMinute.getSelectionEnd();
		
					if(s.toString().equals("") || s.toString().equals("null")) {
						// no inputs
					
					}
					else {
						// Same rule for minutes with a bound of 59: typing 5 after "6" gives "65"
						// and is cut back to "6".
						if(Integer.parseInt(s.toString()) > 59) {
							s.delete(editStart-1, editEnd);
							mMinute = Integer.parseInt(s.toString());
						}
						else
						{
							mMinute = Integer.parseInt(s.toString());
						}
					}
				}
			});
			
			tvMinute.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
			
			/* 
			 * 예약 Type enum 받아오는 곳.
			 * type에 따라 어떤 값을 선택해야하는지 구분. 
			 */
			LogUtil.ifn("jse time setting type", type);
			// Each known type checks the one-time item and sets the repeat box. The every-day and
			// weekdays cases also check one radio item, but sortType later clears both radio items
			// because the one-time item is checked.
			if(type.equals(ScheduleTypeEnum.Once.toString())) //일회성 
			{
				arrOneTime.get(0).checked = true; //one time event

				btnRptChk.setSelected(false);
				LogUtil.ifn("jse time setting","once");
			}
			else if(type.equals(ScheduleTypeEnum.EveryWeek.toString())) //주단위 반복
			{
				arrOneTime.get(0).checked = true; //one time event

				btnRptChk.setSelected(true);
				LogUtil.ifn("jse time setting","every week");
			}
			else if(type.equals(ScheduleTypeEnum.EveryDay.toString())) //매일반복
			{
				arrOneTime.get(0).checked = true; //one time event

				btnRptChk.setSelected(true); //week check
				arrTimeSetting.get(0).checked = true; //every day
				arrTimeSetting.get(1).checked = false; //weekday

				LogUtil.ifn("jse time setting","every day");
			}
			else if(type.equals(ScheduleTypeEnum.WeekDays.toString())) //주중반복
			{
				arrOneTime.get(0).checked = true; //one time event

				btnRptChk.setSelected(true); //week check
				arrTimeSetting.get(0).checked = false; //every day
				arrTimeSetting.get(1).checked = true; //weekday

				LogUtil.ifn("jse time setting","week day");
			}
			else // 초기화 처리
			{

				// An unrecognised or empty type resets to one time, no repeat and no radio item;
				// type must not be null here.
				arrOneTime.get(0).checked = true; //one time event
				btnRptChk.setSelected(false); //week check

				arrTimeSetting.get(0).checked = false; //every day
				arrTimeSetting.get(1).checked = false; //weekday

				LogUtil.ifn("jse time setting","Initialization");
			
			}
			
			/*
			 * 예약설정창에서 선택한 요일로 예약 요일 선택을 함.
			 */
			if(weekDay != null)
			{
				// Index 0 is Sunday through index 6 Saturday; the array needs at least seven
				// entries.
				if(weekDay[0]){
					btnSun.setSelected(true);
				}else{
					btnSun.setSelected(false);
				}
				
				if(weekDay[1]){
					btnMon.setSelected(true);
				}else{
					btnMon.setSelected(false);
				}
				
				if(weekDay[2]){
					btnTue.setSelected(true);
				}else{
					btnTue.setSelected(false);
				}
				
				if(weekDay[3]){
					btnWed.setSelected(true);
				}else{
					btnWed.setSelected(false);
				}
				
				if(weekDay[4]){
					btnThu.setSelected(true);
				}else{
					btnThu.setSelected(false);
				}
				
				if(weekDay[5]){
					btnFri.setSelected(true);
				}else{
					btnFri.setSelected(false);
				}
				
				if(weekDay[6]){
					btnSat.setSelected(true);
				}else{
					btnSat.setSelected(false);
				}

			}
			
			// Copies the day selection into globalData before sortType, whose enableDayBtn reloads
			// the buttons from globalData; reversing the order would restore older days.
			bufferedBtn(); //예약 요일 버퍼
			
			sortType(); //일회성/반복 타입
			
			// Runs last so the text shows the values chosen above, zero-padded.
			setTimeSetting(); // 텍스트뷰 지정
			
			
			createTitle();
			createPositiveBtn();
			createNegativeBtn();
			break;
		
		}
		
		// 화면 흐려지는 효과와 팝업 등장 애니메이션
		LinearLayout screen = (LinearLayout)findViewById(R.id.screen_bg);
		// The background fades in while the popup scales in; both animations start before
		// super.show() makes the window visible.
		Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.popup_alpha_increase);
		LinearLayout pop = (LinearLayout)findViewById(R.id.popup_bg);
		Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.popup_show);
		
		pop.startAnimation(scale);
		screen.startAnimation(alpha);
		
		super.show(); 
	}
	
	/**
	 * Derives type from the check state. A checked one-time item gives EVERYWEEK or ONCE according
	 * to the repeat box; otherwise the every-day or weekdays item gives EVERYDAY or WEEKDAYS.
	 * Needs the time-setting views and both adapters.
	 */
	public void sortType()
	{
		
		if(arrOneTime.get(0).checked) // 일회성
		{
			arrTimeSetting.get(0).checked = false; //every day
			arrTimeSetting.get(1).checked = false; //weekday

			enableDayBtn();
			
			btnRptChk.setEnabled(true);
			// The repeat label is white in the one-time case and grey in the two radio cases.
			tvRptChk.setTextColor(Color.parseColor("#FFFFFF"));
			
			if(btnRptChk.isSelected())
			{
				type = "EVERYWEEK";
			}
			else
			{
				type = "ONCE";
			}
		}
		else if(arrTimeSetting.get(0).checked) // everyday
		{	
		
			enableDayBtn();
			
			arrOneTime.get(0).checked = false; //one time event
			arrTimeSetting.get(1).checked = false; //weekday
			
			btnRptChk.setEnabled(true);
			tvRptChk.setTextColor(Color.parseColor("#b6b8bb"));
			
			type = "EVERYDAY";
			
		}			
		else if(arrTimeSetting.get(1).checked) // weekday
		{
			
			enableDayBtn();
			
			arrOneTime.get(0).checked = false; //one time event
			arrTimeSetting.get(0).checked = false; //every day
			
			btnRptChk.setEnabled(true);
			tvRptChk.setTextColor(Color.parseColor("#b6b8bb"));
			
			type = "WEEKDAYS";
		}   
		
		// The checkbox background follows the selected state, since the state alone does not
		// change its image here.
		if(btnRptChk.isSelected())
		{
			btnRptChk.setBackgroundResource(R.drawable.ac_pop_checkbox_on);
		}
		else
		{
			btnRptChk.setBackgroundResource(R.drawable.ac_pop_checkbox_off);
		}
			
		// Refreshes both lists because the branches above may have changed either one's flags.
		oneTimeAdapter.notifyDataSetChanged();
		timeSettingadapter.notifyDataSetChanged();		
	}
	
	public String getType()
	{
		return type;
	}
	
	/**
	 * 팝업 종료 메소드 
	 */
	public void close()
	{
		// The dialog stays up while the exit animation plays; dismiss() runs only when that
		// animation ends.
		mVib.vibrate(50);
		
		// 화면 흐려지는 효과와 팝업 사라지는 애니메이션
		LinearLayout screen = (LinearLayout)findViewById(R.id.screen_bg);
		Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.popup_alpha_decrease);
		LinearLayout pop = (LinearLayout)findViewById(R.id.popup_bg);
		Animation disappear = AnimationUtils.loadAnimation(getContext(), R.anim.popup_close);

		disappear.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Stops the connecting spinner, if one was started, before the window goes away.
				if (loadingAnim != null)
				{
					loadingAnim.stop();
					loadingAnim = null;
				}
				dismiss();
			}
		});

		// Fades the dimmed background out at the same time as the popup closes.
		screen.startAnimation(alpha);
		pop.startAnimation(disappear);
	}

	
	/**
	 * Item들의 Check 정보를 담은 어레이를 Dialog class로 부터 반환받음.
	 * @param theme
	 * @return
	 */
	public ArrayList<AcListItem> getResultArray(int theme)
	{
		// TIME_SETTING returns the every-day/weekdays list, and any other theme returns the
		// direction list, which is null if the direction popup was never built.
		ArrayList<AcListItem> returnArr;
		
		switch(theme)
		{
		case AcDefine.Popup.TIME_SETTING:
			returnArr = arrTimeSetting;
			break;
		case AcDefine.Popup.WIND_DIRECTION:
			
			returnArr = arrDirection;
			
			break;
		default:
			returnArr = arrDirection;
		}
		return returnArr;
	}
	
	/**
	 * Half-hour units, for example 4 means two hours.
	 */
	public int getMinute()
	{
		return autoIdx;
	}
	
	/**
	 * Needs the auto popup to have been shown, since arrAuto is built there.
	 */
	public boolean getSleepCheck()
	{
		return arrAuto.get(0).checked;
	}
	
	public void setCheck(boolean sleepCheck)
	{
		this.sleepCheck = sleepCheck;
	}
	
	public void setDaySelection(boolean[] weekDay)
	{
		this.weekDay = weekDay;
	}
	
	/**
	 * Returns Sunday to Saturday in the same order setDaySelection takes, read live from the
	 * buttons.
	 */
	public boolean[] getReservDay()
	{
		boolean[] reserveDay = new boolean[] {
				btnSun.isSelected(),btnMon.isSelected(),btnTue.isSelected(),btnWed.isSelected(),
				btnThu.isSelected(),btnFri.isSelected(),btnSat.isSelected() 
			};
		
		return reserveDay;
	}
	
	/**
	 * The same Date object given to setTime, updated in place by setCurrentTime.
	 */
	public Date getReserveDate()
	{
		return date;
	}
	
	public void setTimeSettingFlagOnOff(int timeSettingFlag)
	{
		this.timeSettingFlagOnOff = timeSettingFlag;
	}
	
	public void setType(String repeatType)
	{
		this.type = repeatType;
	}
	
	public void setCurrentTime()
	{
		// Needs a Date from setTime, which is changed in place; 12 counts as 0 and pm adds 12, so
		// 3 pm is stored as hour 15 and 12 am as 0. Any other am/pm text leaves the Date as it
		// was.
		if(tvAmpm.getText().toString().equals("am"))
		{
			date.setHours(mHours % 12);
			date.setMinutes(mMinute);
		}
		else if(tvAmpm.getText().toString().equals("pm"))
		{
			date.setHours(mHours % 12 + 12);
			date.setMinutes(mMinute);
		}
	}
	
	/**
	 * Closes and frees the pop permit, the same as the default cancel button.
	 */
	public void cancelCurrentTime()
	{
		close();
		globalData.setPopPermit(true);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{	
		// Once per touch, not on every move and release.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mVib.vibrate(50);
		// Returns false at the end, so the event is not consumed and the view still handles it,
		// for example the EditText cursor.
		switch(v.getId())
		{
			
		case R.id.ac_pop_auto_btn_plus:
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN: // 누르고 있는 동안 쓰레드 실행
					// Starting from 0, the first plus step counts from 1, so the first tick shows
					// 01:00.
					if(autoIdx == 0)
					{
						autoIdx = 1;
					}
					// The flag is set before the thread starts, so its loop runs at least once.
					changeThreadFlag = true;
					isPlusBtn = true;
					thd = new ChangeThread();
					thd.setDaemon(true);
					thd.start();
					break;
				case MotionEvent.ACTION_CANCEL: // a touch taken over elsewhere stops it too
				case MotionEvent.ACTION_UP: // 쓰레드 중지.
					// join waits until the worker leaves its loop, at most one 200 ms sleep. The
					// message is sent after the sleep, before the flag is checked again, so even a
					// short tap gives one step.
					changeThreadFlag = false;
					try {
						thd.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					thd.interrupt();
					break;
			}
			break;
			
		case R.id.ac_pop_auto_btn_minus:
			switch(event.getAction())
			{
				// Works like plus but starts decrementing, without the zero adjustment.
				case MotionEvent.ACTION_DOWN: // 누르고 있는 동안 쓰레드 실행
					changeThreadFlag = true;
					isPlusBtn = false;
					thd = new ChangeThread();
					thd.setDaemon(true);
					thd.start();
					break;
				case MotionEvent.ACTION_CANCEL: // a touch taken over elsewhere stops it too
				case MotionEvent.ACTION_UP: // 쓰레드 중지.
					changeThreadFlag = false;
					try {
						thd.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					thd.interrupt();
					break;
			}
			break;
			
		//time.
		case R.id.ac_pop_time_setting_time_arr_up: // 시간 위로 (설정)
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN: // 누르고 있는 동안 쓰레드 실행
					
					// pressedBtn picks the hour-up message; the same thread type serves all four
					// arrows.
					timeThreadFlag = true;
					pressedBtn = 0;
					tThrd = new TimeThread();
					tThrd.setDaemon(true);
					tThrd.start();
					
					break;
				case MotionEvent.ACTION_CANCEL: // a touch taken over elsewhere stops it too
				case MotionEvent.ACTION_UP: // 쓰레드 중지.
					
					// Stops and joins the worker the same way as the auto buttons; a tap still
					// gives one step.
					timeThreadFlag = false;
					try {
						tThrd.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
					tThrd.interrupt();
					
					break;
			}
			break;
			
		case R.id.ac_pop_time_setting_min_arr_up: // 분 위로 (설정)
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN: // 누르고 있는 동안 쓰레드 실행
					
					timeThreadFlag = true;
					pressedBtn = 2;
					tThrd = new TimeThread();
					tThrd.setDaemon(true);
					tThrd.start();
						
					break;
				case MotionEvent.ACTION_CANCEL: // a touch taken over elsewhere stops it too
				case MotionEvent.ACTION_UP: // 쓰레드 중지.
					
					timeThreadFlag = false;
					try {
						tThrd.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
					tThrd.interrupt();
					
					break;
			}
		
			break;
			
		case R.id.ac_pop_time_setting_time_arr_down: // 시간 아래로 (설정)
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN: // 누르고 있는 동안 쓰레드 실행
					
					timeThreadFlag = true;
					pressedBtn = 1;
					tThrd = new TimeThread();
					tThrd.setDaemon(true);
					tThrd.start();
										
					break;
				case MotionEvent.ACTION_CANCEL: // a touch taken over elsewhere stops it too
				case MotionEvent.ACTION_UP: // 쓰레드 중지.
					
					timeThreadFlag = false;
					try {
						tThrd.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
					tThrd.interrupt();
					
					break;
			}
			break;
			
		case R.id.ac_pop_time_setting_min_arr_down: // 분 아래로 (설정)
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN: // 누르고 있는 동안 쓰레드 실행
					
					timeThreadFlag = true;
					pressedBtn = 3;
					tThrd = new TimeThread();
					tThrd.setDaemon(true);
					tThrd.start();
										
					break;
				case MotionEvent.ACTION_CANCEL: // a touch taken over elsewhere stops it too
				case MotionEvent.ACTION_UP: // 쓰레드 중지.
					
					timeThreadFlag = false;
					try {
						tThrd.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
					tThrd.interrupt();
					
					break;
			}
			break;
			
		// A direct touch shows the cursor for manual typing; tapping the background hides it
		// again.
		case R.id.ac_pop_time_setting_time: // 시간 터치 (수동)
			tvHours.setCursorVisible(true);
			break;
			
		case R.id.ac_pop_time_setting_min: // 분 터치 (수동)
			tvMinute.setCursorVisible(true);
			break;
		}
		
		return false;
	}
	
	/**
	 * Autocon 예약 설정 쓰레드 
	 *
	 */
	class ChangeThread extends Thread
	{
		/**
		 * Posts one step every 200 ms while the flag is set; it never changes views itself,
		 * mHandler does that.
		 */
		@Override
		public void run()
		{
			while(changeThreadFlag)
			{
				try {
					// Sleeping before sending sets the repeat rate and makes the first step come
					// 200 ms after the press.
					sleep(200);
					
					if(isPlusBtn)
					{
						mHandler.sendEmptyMessage(1);
					}
					else
					{
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			super.run();
		}
	}
	
	/**
	 * Autocon 시간 설정 쓰레드
	 *
	 */
	class TimeThread extends Thread
	{
		/**
		 * Like ChangeThread but every 150 ms, turning pressedBtn 0..3 into messages 3..6.
		 */
		@Override
		public void run()
		{
			while(timeThreadFlag)
			{
				try {
					sleep(150);
					
					switch(pressedBtn)
					{
					case 0: // 시간 위로
						
						mHandler.sendEmptyMessage(3);
						
						break;
					case 1: // 시간 아래로
						
						mHandler.sendEmptyMessage(4);
						
		                break;
					case 2: // 분 위로
						
						mHandler.sendEmptyMessage(5);
						
						break;
					case 3: // 분 아래로
						
						mHandler.sendEmptyMessage(6);
						
		                break;
					}
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
			super.run();
		}
	}
	
	/**
	 * 선택된 예약 요일을 GlobalData에 buffering하는것.
	 */
	private void bufferedBtn()
	{
		// Copies each day button's selected state into globalData so enableDayBtn can restore it
		// later.
		if(btnSun.isSelected())
		{
			globalData.setBtnSun(true);
		}
		else
		{
			globalData.setBtnSun(false);
		}

		if(btnMon.isSelected())
		{
			globalData.setBtnMon(true);
		}
		else
		{
			globalData.setBtnMon(false);
		}
		
		if(btnTue.isSelected())
		{
			globalData.setBtnTue(true);
		}
		else
		{
			globalData.setBtnTue(false);
		}
		
		if(btnWed.isSelected())
		{
			globalData.setBtnWed(true);
		}
		else
		{
			globalData.setBtnWed(false);
		}
		
		if(btnThu.isSelected())
		{
			globalData.setBtnThu(true);
		}
		else
		{
			globalData.setBtnThu(false);
		}

		if(btnFri.isSelected())
		{
			globalData.setBtnFri(true);
		}
		else
		{
			globalData.setBtnFri(false);
		}
		
		if(btnSat.isSelected())
		{
			globalData.setBtnSat(true);
		}
		else
		{
			globalData.setBtnSat(false);
		}
	}
	
	/**
	 * Day Button disable 처리하는것.
	 */
	private void disableDayBtn() {
		
		/*
		 * Selected를 false 처리.
		 */
		btnSun.setSelected(false);
		// Clears and then disables all seven day buttons; only the selected and enabled states
		// change.
		btnMon.setSelected(false);
		btnTue.setSelected(false);
		btnWed.setSelected(false);
		btnThu.setSelected(false);
		btnFri.setSelected(false);
		btnSat.setSelected(false);
		
		btnSun.setEnabled(false);
		btnMon.setEnabled(false);
		btnTue.setEnabled(false);
		btnWed.setEnabled(false);
		btnThu.setEnabled(false);
		btnFri.setEnabled(false);
		btnSat.setEnabled(false);
	}
	
	/**
	 * Day Button enable 처리하는것.
	 */
	private void enableDayBtn() {
		
		/*
		 * GlobalData에 buffering된 요일은 selected 표시.
		 */
		btnSun.setEnabled(true);
		// Enables all seven buttons, then sets each selected state from globalData, so it shows
		// whatever bufferedBtn last stored.
		btnMon.setEnabled(true);
		btnTue.setEnabled(true);
		btnWed.setEnabled(true);
		btnThu.setEnabled(true);
		btnFri.setEnabled(true);
		btnSat.setEnabled(true);
		
		if(globalData.isBtnSun()){
			btnSun.setSelected(true);
		}else{
			btnSun.setSelected(false);
		}
		
		if(globalData.isBtnMon()){
			btnMon.setSelected(true);
		}else{
			btnMon.setSelected(false);
		}
		
		if(globalData.isBtnTue()){
			btnTue.setSelected(true);
		}else{
			btnTue.setSelected(false);
		}
		
		if(globalData.isBtnWed()){
			btnWed.setSelected(true);
		}else{
			btnWed.setSelected(false);
		}
		
		if(globalData.isBtnThu()){
			btnThu.setSelected(true);
		}else{
			btnThu.setSelected(false);
		}
		
		if(globalData.isBtnFri()){
			btnFri.setSelected(true);
		}else{
			btnFri.setSelected(false);
		}
		
		if(globalData.isBtnSat()){
			btnSat.setSelected(true);
		}else{
			btnSat.setSelected(false);
		}
	}

}
