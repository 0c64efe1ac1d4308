/*
 * Shows the washer's cycle list as two pages, basic and specialty, that share one ListView and
 * switch by swapping between two prebuilt adapters. onActivityCreated restores the chosen cycle
 * indices, the start-button status and the page from SharedPreferences, then draws that page. A
 * receiver, registered in onResume and removed in onPause, handles page changes, start-status
 * changes and display updates. A tap sends the course to the controller and broadcasts the chosen
 * name and index, or asks for a popup when the start status is nonzero. msCurrentCycleName,
 * mStartCheck and mCurrnetPage hold the shared state that SetAdpater pushes into the active
 * adapter.
 */
package com.sec.android.allShareControl.Washer.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Washer.Component.CustomArrayAdapter;
import com.sec.android.allShareControl.Washer.Component.CycleHashMap;
import com.sec.android.allShareControl.Washer.Component.Washer_Defines;
import com.sec.android.allShareControl.Washer.Component.Washer_RemoteControl;
import com.sec.android.allShareControl.Washer.WasherActivity;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.da.washer.WasherController;

import java.util.ArrayList;

public class Washer_MainFragment extends Fragment   implements AdapterView.OnItemClickListener {
	private final String TAG = Washer_MainFragment.class.getSimpleName();
	/**
	 * Page numbers, matched against the "pagenumber" broadcast extra and the "CurrentPage"
	 * preference.
	 */
	private final int BASICCYCLE_SCREEN = 0;
	private final int SPCIALTYCYCLE_SCREEN = 1;
	private long mCurrentSpecialtyCycleIndex = 0;
	private ListView mWasher_ListView = null;
	private TextView mWasher_ListView_Title_TextView = null;
	private CustomArrayAdapter mBasicAdapter = null;
	private CustomArrayAdapter mSpecialtyAdapter = null;
	private long mCurrentBasicCycleIndex = 0;
	private SharedPreferences mPreference = null;
	/**
	 * Any nonzero value blocks cycle selection; it comes from the "StartButtonStatus" preference
	 * or the StartAction broadcast.
	 */
	private int mStartCheck = 0;
	/**
	 * Starts at -1, so the first changeFragment call always counts as a page change and attaches
	 * an adapter.
	 */
	private int mCurrnetPage = -1;
	/**
	 * Display name of the highlighted cycle; it is passed to the adapters and compared in
	 * onItemClick so that re-tapping it does nothing.
	 */
	private String msCurrentCycleName = null;
	private ArrayList<WasherStatusData.CourseEnum> mCourseListBasicCycles = null;
	private ArrayList<WasherStatusData.CourseEnum> mCourseListSpecialtyCycles = null;
	private String mBasic[] = null;
	private String mSpecialty[] = null;
	private CycleHashMap mCourseMap = null;
	private WasherController mWasherController = null;
	private Washer_Defines mWasherDefine = null;
	private String mCourseState = null;

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so broadcasts sent while the fragment is paused
		// are not delivered to it.
		getActivity().unregisterReceiver(mReciver);

	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.Pagechange");
		mFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.StartAction");
		mFilter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.LcdUpdate");
		getActivity().registerReceiver(mReciver, mFilter);

	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtil.i(TAG, "onItemClick() position: " + position);
		// While the start status is nonzero the tap is ignored and only the AlreadyDisplayPopup
		// broadcast goes out.
		if (mStartCheck != 0) {
			Dialogpopup();
		} else {
			Intent in = new Intent("com.sec.android.allShareControl.Washer.WasherActivity.receiveData");
			// The item id indexes both the name array and the CycleHashMap course list, so both
			// must keep the same order.
			if (mCurrnetPage == BASICCYCLE_SCREEN) {
				LogUtil.i(TAG, "onItemClick() msCurrentCycleName: "+msCurrentCycleName+"mBasic name:"+mBasic[(int) id]);
				// Returns before sending anything, so re-selecting the current cycle sends no
				// course and no broadcast.
				if(msCurrentCycleName.equals(mBasic[(int) id])){
					return;
				}
				mCurrentBasicCycleIndex = id;
				if (mWasherController != null) {
					// With no controller the course is not sent, but the broadcast still goes out.
					mWasherController.sendCourse(CycleHashMap.getBasicArraylist().get((int) mCurrentBasicCycleIndex));
				}
				in.putExtra("Cycle", mBasic[(int) id]);
				in.putExtra("CycleIndex", mCurrentBasicCycleIndex);
			} else if (mCurrnetPage == SPCIALTYCYCLE_SCREEN) {
				LogUtil.i(TAG, "onItemClick() msCurrentCycleName: "+msCurrentCycleName+"mSpecialty name:"+mSpecialty[(int) id]);
				if(msCurrentCycleName.equals(mSpecialty[(int) id])){
					return;
				}
				mCurrentSpecialtyCycleIndex = id;
				if (mWasherController != null)
					mWasherController.sendCourse(CycleHashMap.getSpecialtyArraylist().get(
							(int) mCurrentSpecialtyCycleIndex));
				in.putExtra("Cycle", mSpecialty[(int) id]);
				in.putExtra("CycleIndex", mCurrentSpecialtyCycleIndex);
			}
			// If mCurrnetPage matches neither page, the intent carries only this flag.
			in.putExtra("ReceiveDataPopup", true);
			getActivity().sendBroadcast(in);
		}

	}

	/**
	 * Refreshes the current page's adapter without reattaching it.
	 */
	protected void ListViewDraw() {
		LogUtil.i(TAG, "ListViewDisable() mStartCheck: "+mStartCheck);
		SetAdpater(mCurrnetPage, false);
	}

	private void Dialogpopup() {
		Intent in = new Intent("AlreadyDisplayPopup");
		getActivity().sendBroadcast(in);
	}

	public void onStop() {
		super.onStop();

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i(TAG, "MainFragment onActivityCreated");
		mWasherDefine = new Washer_Defines();
		mWasherController = Washer_RemoteControl.getController();
		mCourseMap = CycleHashMap.getInstance();
		mCourseListBasicCycles = CycleHashMap.getBasicArraylist();
		mBasic = CycleHashMap.getBasicStringArray();
		mSpecialty = CycleHashMap.getSpecialtyStringArray();
		mPreference = getActivity().getSharedPreferences(WasherActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		// Both indices default to 0, the first cycle of each list.
		mCurrentBasicCycleIndex = mPreference.getLong("BasicCycle", 0); 
		mCurrentSpecialtyCycleIndex = mPreference.getLong("SpecialtyCycle", 0); 
		mStartCheck = mPreference.getInt("StartButtonStatus", 0);
		int currentpage = mPreference.getInt("CurrentPage", 0);
		LogUtil.i(TAG, "initButton  basic index : " + mCurrentBasicCycleIndex);
		LogUtil.i(TAG, "initButton  special index : " + mCurrentSpecialtyCycleIndex);
		LogUtil.i(TAG, "initButton  page index : " + currentpage);
		LogUtil.i(TAG, "initButton  mStartCheck  : " + mStartCheck);
		// Views are looked up on the activity rather than on the view inflated in onCreateView.
		mWasher_ListView_Title_TextView = (TextView) getActivity().findViewById(R.id.Washer_ListView_Title_TextView);
		mWasher_ListView_Title_TextView.setText(R.string.Washer_BasicCycle);
		mWasher_ListView = (ListView) getActivity().findViewById(R.id.Washer_ListView);
		mWasher_ListView.setDivider(null);
		mWasher_ListView.setOnItemClickListener(this);
		mWasher_ListView.setCacheColorHint(0); // transparent cache color hint
		mWasher_ListView.setFadingEdgeLength(15);
		// Any saved page other than basic reads the specialty name; the saved index must be within
		// that array's bounds.
		if (currentpage == BASICCYCLE_SCREEN) {
			msCurrentCycleName = mBasic[(int) (mCurrentBasicCycleIndex)];
		} else {
			msCurrentCycleName =  mSpecialty[(int) (mCurrentSpecialtyCycleIndex)];
		}
		// Both adapters are built once, with the same starting cycle name, and are reused on every
		// page switch.
		mBasicAdapter = new CustomArrayAdapter(this.getActivity(), R.layout.washer_listview_item,
				R.id.Washer_ListView_Item_TextView, mBasic, mStartCheck, msCurrentCycleName, mCourseState);
		mSpecialtyAdapter = new CustomArrayAdapter(this.getActivity(), R.layout.washer_listview_item,
				R.id.Washer_ListView_Item_TextView, mSpecialty, mStartCheck, msCurrentCycleName, mCourseState);
		// Because mCurrnetPage is still -1 here, this call attaches the saved page's adapter.
		changeFragment(currentpage);
	}

	private BroadcastReceiver mReciver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "onReceive");
			String action = intent.getAction();
			if ("com.sec.android.allShareControl.Washer.WasherActivity.StartAction".equals(action)) {
				LogUtil.i(TAG, "onReceive() " + action + "StartButtonState: " + intent.getIntExtra("StartButtonStatus", 0));
				// The new status is stored before the redraw so the adapter receives it.
				mStartCheck = intent.getIntExtra("StartButtonStatus", 0);
				ListViewDraw();
			} else if ("com.sec.android.allShareControl.Washer.WasherActivity.Pagechange".equals(action)) {
				int pagenumber = intent.getIntExtra("pagenumber", 0);
				changeFragment(pagenumber);
			} else if ("com.sec.android.allShareControl.Washer.WasherActivity.LcdUpdate".equals(action)) {
				String curcyle = intent.getStringExtra("CycleName");
				mCourseState = intent.getStringExtra("State");
				// The state is already stored even when this returns early.
				if (null == curcyle || mCourseMap == null) {
					return;
				}
					// Both branches redraw the current page; only a changed display name is stored
					// first. For example, if the display name equals msCurrentCycleName, only the
					// refresh runs.
					if (!msCurrentCycleName.equals(CycleHashMap.getDiaplayName(curcyle))) {
						msCurrentCycleName=CycleHashMap.getDiaplayName(curcyle);
						SetAdpater(mCurrnetPage, false);
					}else{
						SetAdpater(mCurrnetPage, false);
					}
			}
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "MainFragment onCreate()");
	}

	/**
	 * The flag is true only when the page differs from the last one. For example, a first call
	 * with page 0 moves mCurrnetPage from -1 to 0 and attaches the basic adapter, and a second
	 * call with 0 only refreshes it. An unknown page number is still stored but draws nothing.
	 */
	public void changeFragment(int page) {
		LogUtil.i("Washer_MainFragment", "MainFragment changeFragment" + page);
		boolean checksamePage = false;
		if (page != mCurrnetPage) {
			mCurrnetPage = page;
			checksamePage = true;
		}
		// Reloads the indices from preferences on every page change.
		mCurrentBasicCycleIndex = mPreference.getLong("BasicCycle", 0);
		mCurrentSpecialtyCycleIndex = mPreference.getLong("SpecialtyCycle", 0);
		switch (page) {
		case BASICCYCLE_SCREEN:
			mWasher_ListView_Title_TextView.setText(R.string.Washer_BasicCycle);
			SetAdpater(page, checksamePage);
			break;
		case SPCIALTYCYCLE_SCREEN:
			mWasher_ListView_Title_TextView.setText(R.string.Washer_SpecialtyCycle);
			SetAdpater(page, checksamePage);
			break;
		}
	}

	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(TAG, "MainFragment onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.washer_basiccyclefragment_layout, container, false);
	}

	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i(TAG, "MainFragment onDestroyView");
	}

	/**
	 * setAdapter swaps the ListView's adapter only when true; the cycle name and start status are
	 * pushed and the list refreshed either way.
	 */
	public void SetAdpater(int page, boolean setAdapter) {
		if (page == BASICCYCLE_SCREEN) {
			if (setAdapter) {
				mWasher_ListView.setAdapter(mBasicAdapter);
			}
			mBasicAdapter.setCurrentCycle(msCurrentCycleName);
			mBasicAdapter.setStartStatus(mStartCheck);
			mBasicAdapter.notifyDataSetChanged();
		} else if (page == SPCIALTYCYCLE_SCREEN) {
			if (setAdapter) {
				mWasher_ListView.setAdapter(mSpecialtyAdapter);
			}
			mSpecialtyAdapter.setCurrentCycle(msCurrentCycleName);
			mSpecialtyAdapter.setStartStatus(mStartCheck);
			mSpecialtyAdapter.notifyDataSetChanged();
		}
	}

}
