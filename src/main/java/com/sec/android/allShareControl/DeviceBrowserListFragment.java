/*
 * Shows discovered devices in an expandable list grouped by device type, and turns taps into
 * launches of the matching controller, setup or help screen. onCreateView wires the list, its
 * adapter and the click listeners, then registers this fragment with the hosting
 * DeviceBrowserActivity, which pushes discovery results back through the OnRefresh, OnDelete and
 * OnExpand callbacks. Before a controller starts, the chosen device is stored in GlobalVariables.
 * Setup and help screens are started for result, so their "ONSEARCH" extra can restore the
 * activity's search state in onActivityResult. The expand and collapse listeners keep every group
 * in the same state.
 */
package com.sec.android.allShareControl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PCControlActivity;
import com.sec.android.allShareControl.PC.activity.PCHelpSearchActivity;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.TV.activity.AllShareControl_TVActivity;
import com.sec.android.allShareControl.TV.activity.HelpSearchActivity;
import com.sec.android.allShareControl.Washer.Washer_Connection_Activity;
import com.sec.android.allShareControl.Washer.Washer_Connection_LED_Activity;
import com.sec.android.allShareControl.Washer.Washer_Tutorial_Activity;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.activity.AcActivity;
import com.sec.android.allShareControl.ac.activity.AcSettings;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.Device.DeviceType;
import com.sec.android.allsharecontrol.common.DeviceFinder;

import java.util.ArrayList;

/**
 * The host must be a DeviceBrowserActivity: onCreateView, onActivityResult and the PC branches
 * cast getActivity() to it.
 */
public class DeviceBrowserListFragment extends Fragment implements DeviceBrowserActivity.IDeviceBrowserEventListener {

	private final String TAG = DeviceBrowserListFragment.class.getSimpleName();
	private ExpandableListView mDeviceListView = null;
	private DeviceListAdapterEx mDeviceListAdapter = null;

	/**
	 * Set in onCreateView from the application context. The aircon branches set its AP mode tag: 0
	 * from the empty-group icon and 1 from the plus button.
	 */
	AcGlobalData acGlobal;
	/**
	 * Obtained through PCRemoteWrapper.getInstance when a PC is connected or the PC help screen is
	 * opened.
	 */
	private PCRemoteWrapper mPCRemote;

	/**
	 * Expects the clicked view's tag to be the DeviceType of its group, and passes that type to
	 * emptyDeviceInfo.
	 */
	View.OnClickListener mEmptyIconClickListener = new OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.row_ibEmptyIcon:
				DeviceBrowserActivity.vib();
				Device.DeviceType mType = (DeviceType) v.getTag();
				emptyDeviceInfo(mType);
				LogUtil.ifn(TAG, "empty icon click tag = " + mType.toString());
				break;
			}
		}
	};

	/**
	 * Same tag contract as the empty-icon listener, but it routes the type to plusDeviceSetting.
	 */
	View.OnClickListener mPlusBtnClickListener = new OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.row_ibPlus:
				DeviceBrowserActivity.vib();
				Device.DeviceType mType = (DeviceType) v.getTag();
				plusDeviceSetting(mType);
				LogUtil.ifn(TAG, "plus click tag = " + mType.toString());
				break;
			}
		}
	};

	/**
	 * Resolves the tapped row through the adapter and ignores a null child. It returns true either
	 * way, so the list does no default child handling.
	 */
	OnChildClickListener mOnChildClickListener = new OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			Device device = (Device) mDeviceListAdapter.getChild(groupPosition,
					childPosition);
			if (device != null) {
				DeviceBrowserActivity.vib();
				connectDevice(device);
			}

			return true;
		}
	};

	/**
	 * Collapsing one group collapses every group that is still expanded. Nested collapse callbacks
	 * end because only groups that are still expanded are touched.
	 */
	OnGroupCollapseListener mOnGroupCollapseListener = new OnGroupCollapseListener() {

		public void onGroupCollapse(int groupPosition) {

			for (int i = 0; i < mDeviceListAdapter.getGroupCount(); i++) {
				if (mDeviceListView.isGroupExpanded(i)) {
					mDeviceListView.collapseGroup(i);
				}
			}
		}
	};

	/**
	 * Mirror of the collapse listener: expanding any group expands every collapsed group, so all
	 * groups stay open together.
	 */
	OnGroupExpandListener mOnGroupExpandListener = new OnGroupExpandListener() {

		public void onGroupExpand(int groupPosition) {

			for (int i = 0; i < mDeviceListAdapter.getGroupCount(); i++) {
				if (!mDeviceListView.isGroupExpanded(i)) {
					mDeviceListView.expandGroup(i);
				}
			}
		}
	};

	OnGroupClickListener mOnGroupClickListener = new OnGroupClickListener() {

		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returns false, so after the vibration the list still does its default expand or
			// collapse.
			DeviceBrowserActivity.vib();
			return false;
		}
	};

	/**
	 * Request codes for startActivityForResult. onActivityResult treats all four the same way.
	 */
	private final int START_DEVICE_TV_CONTROLLER = 1;
	private final int START_DEVICE_PC_CONTROLLER = 2;
	private final int START_DEVICE_AIRCON_CONTROLLER = 3;
	private final int START_DEVICE_WASHER_CONTROLLER = 4;

	/**
	 * The what codes that evtHandler handles.
	 */
	private final int EVT_GROUP_EXPAND = 1;
	private final int EVT_GROUP_COLLAPSE = 2;
	private final int GROUP_PERIOD = 1000;
	private final int EMPTY_GROUP_PERIOD = 5000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout lLayout = (LinearLayout) inflater.inflate(
				R.layout.browser_fragment_list, container, false);
		// Requires the application object to be an AcGlobalData; any other type throws
		// ClassCastException here.
		acGlobal = (AcGlobalData) getActivity().getApplicationContext();
		mDeviceListView = (ExpandableListView) lLayout
				.findViewById(R.id.df_ExpandlstDeviceList);
		mDeviceListView.setOnChildClickListener(mOnChildClickListener);
		mDeviceListView.setOnGroupClickListener(mOnGroupClickListener);
		mDeviceListView
				.setOnGroupCollapseListener(mOnGroupCollapseListener);
		mDeviceListView.setOnGroupExpandListener(mOnGroupExpandListener);

		mDeviceListAdapter = new DeviceListAdapterEx(getActivity());
		// The adapter gets the listeners before it is attached to the list, so its row views can
		// bind the empty-icon and plus buttons.
		mDeviceListAdapter.setmEmptyIconListener(mEmptyIconClickListener);
		mDeviceListAdapter.setmPlusBtnListener(mPlusBtnClickListener);
		mDeviceListView.setAdapter(mDeviceListAdapter);

		DeviceBrowserActivity dbActivity = (DeviceBrowserActivity) getActivity();
		// Lets the activity deliver the device-list refresh callbacks to this fragment.
		dbActivity.setOnDeviceBrowserListener(this);

		LogUtil.ifn(TAG, "set list Adapter !!!");
		return lLayout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DeviceBrowserActivity dbActivity = (DeviceBrowserActivity) getActivity();
		switch (requestCode) {

		case START_DEVICE_TV_CONTROLLER:
		case START_DEVICE_PC_CONTROLLER:
		case START_DEVICE_AIRCON_CONTROLLER:
		case START_DEVICE_WASHER_CONTROLLER:
			// Only RESULT_OK changes the search state, using the boolean "ONSEARCH" extra with
			// false as the default. Other result codes leave the state unchanged, and on RESULT_OK
			// data must not be null.
			if (resultCode == Activity.RESULT_OK) {
				boolean isOn = data.getBooleanExtra("ONSEARCH", false);
				LogUtil.ifn(TAG, "search = " + isOn);
				dbActivity.setOnSearch(isOn);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void connectDevice(Device device) {

		DeviceType deviceType = device.getDeviceType();
		// Cleared before any launch, the same as in emptyDeviceInfo.
		ControlSettingActivity.isControlSeetings = false;
		switch (deviceType) {
		case DEVICE_TV_CONTROLLER:
			LogUtil.ifn(TAG, "start TV Controller !!!");
			Intent intent = new Intent(getActivity(),
					AllShareControl_TVActivity.class);
			intent.putExtra("DeviceName", device.getName());
			GlobalVariables.setCurrentDevice(device);
			startActivity(intent);
			break;
		case DEVICE_PC_CONTROLLER:
			LogUtil.ifn(TAG, "start PC Controller !!!");
			intent = new Intent(getActivity(), PCControlActivity.class);
			// Resets the current device before setting it again. The PC remote's receiver is then
			// registered and the remote initialized before the controller screen starts.
			GlobalVariables.setCurrentDevice(null);
			GlobalVariables.setCurrentDevice(device);
			DeviceBrowserActivity dbActivity = (DeviceBrowserActivity) getActivity();
			mPCRemote = PCRemoteWrapper.getInstance(dbActivity);
			mPCRemote.registerReceive();
			mPCRemote.initialize();
			startActivity(intent);
			break;
		case DEVICE_AIRCON:
			LogUtil.ifn(TAG, "start AirCon Controller !!!");
			intent = new Intent(getActivity(), AcActivity.class);
			GlobalVariables.setCurrentDevice(device);
			startActivity(intent);
			break;

		case DEVICE_WASHER:
			LogUtil.ifn(TAG, "start Washer Controller !!!");
			// The model name picks the screen: "SAMSUNGWASHER" opens the LED connection screen,
			// "Grace" opens the connection screen, and any other name shows a toast. A null model
			// name does nothing.
			String modelname = device.getModelName();
			if (modelname != null) {
				if (modelname.equals("SAMSUNGWASHER")) {
					intent = new Intent(getActivity(),
							Washer_Connection_LED_Activity.class);
					GlobalVariables.setCurrentDevice(device);
					startActivity(intent);
				} else if (modelname.equals("Grace")) {
					intent = new Intent(getActivity(),
							Washer_Connection_Activity.class);
					GlobalVariables.setCurrentDevice(device);
					startActivity(intent);
				} else {
					LogUtil.i(TAG, "device.getModelName() is null");
					Toast.makeText(getActivity(), "unsupported Washer", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Types without a controller clear the current device, so no stale device is left behind.
		default:
			LogUtil.wfn(TAG, "No valid device controller !!!");
			GlobalVariables.setCurrentDevice(null);
			break;
		}
	}

	/**
	 * Clears the current device first, because these help and setup screens run without one. Each
	 * screen starts for result with its type's request code, so onActivityResult can restore the
	 * search state.
	 */
	public void emptyDeviceInfo(DeviceType deviceType) {

		GlobalVariables.setCurrentDevice(null);
		ControlSettingActivity.isControlSeetings = false;
		switch (deviceType) {
		case DEVICE_TV_CONTROLLER:
			Intent intent = new Intent(getActivity(), HelpSearchActivity.class);
			startActivityForResult(intent, START_DEVICE_TV_CONTROLLER); // for
			// search
			// TV
			// device
			LogUtil.ifn(TAG, "start TV connecting info !!!");
			break;
		case DEVICE_PC_CONTROLLER:
			LogUtil.ifn(TAG, "start PC connecting info !!!");
			DeviceBrowserActivity dbActivity = (DeviceBrowserActivity) getActivity();
			mPCRemote = PCRemoteWrapper.getInstance(dbActivity);
			intent = new Intent(getActivity(), PCHelpSearchActivity.class);
			startActivityForResult(intent, START_DEVICE_PC_CONTROLLER); // for
			// search
			// PC
			break;
		case DEVICE_AIRCON:
			acGlobal.setApModeTag(0);
			LogUtil.ifn(TAG, "start AirCon connecting info !!!");
			intent = new Intent(getActivity(), AcSettings.class);

			startActivityForResult(intent, START_DEVICE_AIRCON_CONTROLLER); // for
			// AirCon
			// connection
			break;

		case DEVICE_WASHER:
			LogUtil.ifn(TAG, "start Washer Controller !!!");
			intent = new Intent(getActivity(), Washer_Tutorial_Activity.class);
			// The tutorial gets PageNumber 0 from here and 1 from plusDeviceSetting, so it opens
			// at a different page for each entry point.
			intent.putExtra("PageNumber", 0);
			startActivityForResult(intent, START_DEVICE_WASHER_CONTROLLER);
			break;
		default:
			LogUtil.wfn(TAG, "No valid device controller !!!");
			break;
		}

	}

	/**
	 * Only the aircon and washer types launch a screen here; TV and PC only log. Unlike
	 * emptyDeviceInfo, this leaves the current device and isControlSeetings unchanged.
	 */
	public void plusDeviceSetting(DeviceType deviceType) {

		switch (deviceType) {
		case DEVICE_TV_CONTROLLER:
			LogUtil.ifn(TAG, "start TV plus !!!");
			break;
		case DEVICE_PC_CONTROLLER:
			LogUtil.ifn(TAG, "start PC plus !!!");
			break;
		case DEVICE_AIRCON:
			acGlobal.setApModeTag(1);
			LogUtil.ifn(TAG, "start AirCon plus !!!");
			Intent intent = new Intent(getActivity(), AcSettings.class);

			startActivityForResult(intent, START_DEVICE_AIRCON_CONTROLLER);
			break;
		case DEVICE_WASHER:
			LogUtil.ifn(TAG, "start Washer plus !!!");
			intent = new Intent(getActivity(), Washer_Tutorial_Activity.class);
			intent.putExtra("PageNumber", 1);
			startActivityForResult(intent, START_DEVICE_WASHER_CONTROLLER);
			break;
		default:
			LogUtil.wfn(TAG, "No valid device controller !!!");
			break;
		}
	}

	public void OnRefreshDeviceList(DeviceType mDeviceType,
			DeviceFinder mDeviceFinder) {

		if (mDeviceFinder != null) {
			// mTypeIdx starts at the group count, which marks "not found". For example, with 4
			// groups and the type at index 2 it becomes 2; if the type is absent it stays 4 and
			// the method returns.
			int deviceTypeCount = mDeviceListAdapter.getGroupCount();
			int mTypeIdx = deviceTypeCount;
			for (int idx = 0; idx < deviceTypeCount; ++idx) {
				if ((DeviceType) mDeviceListAdapter.getGroup(idx) == mDeviceType) {
					mTypeIdx = idx;
					break;
				}
			}

			if (mTypeIdx >= deviceTypeCount) {
				LogUtil.wfn(TAG, "Invalid Type !!!");
				return;
			}

			ArrayList<Device> deviceList = mDeviceFinder
					.getDevices(mDeviceType);
			Device device;
			// Both branches empty the group and expand it; only a non-empty list adds devices
			// back. An empty result therefore still shows the group, with no children.
			if (deviceList.size() != 0) {
				mDeviceListAdapter.removeGroupItem(mTypeIdx);
				for (int i = 0; i < deviceList.size(); i++) {
					device = deviceList.get(i);
					mDeviceListAdapter.addItem(device);
					LogUtil.ifn(TAG, device.getDeviceType() + "[" + i + "]:"
							+ device.getName());
				}
				mDeviceListView.expandGroup(mTypeIdx);
			} else {
				mDeviceListAdapter.removeGroupItem(mTypeIdx);
				mDeviceListView.expandGroup(mTypeIdx);
			}

			// Refreshes the rows once, after all adds, instead of once per device.
			mDeviceListAdapter.notifyDataSetChanged();
		} else {
			LogUtil.efn(TAG, "No mDeviceFinder !!!");
		}
	}

	/**
	 * Rebuilds every group from scratch, asking the finder for each group's type in group order.
	 * It requires a non-null finder, and the groups are expanded only when expand is true.
	 */
	public void OnRefreshAllDeviceList(DeviceFinder mDeviceFinder, boolean expand) {

		mDeviceListAdapter.clearAllItem();
		int deviceTypeCount = mDeviceListAdapter.getGroupCount();
		for (int idx = 0; idx < deviceTypeCount; ++idx) {
			DeviceType mDeviceType = (DeviceType) mDeviceListAdapter.getGroup(idx);
			ArrayList<Device> deviceList = mDeviceFinder
					.getDevices(mDeviceType);
			Device device;
			if (deviceList.size() != 0) {
				for (int i = 0; i < deviceList.size(); i++) {
					device = deviceList.get(i);
					mDeviceListAdapter.addItem(device);
					LogUtil.ifn(TAG, device.getDeviceType() + "[" + i + "]:"
							+ device.getName());
				}
			}
			if (expand) {
				mDeviceListView.expandGroup(idx);
			}
		}

		mDeviceListAdapter.getnickNameMap();
		// Called after getnickNameMap and after every group is filled, so the rows are drawn once
		// from the full data.
		mDeviceListAdapter.notifyDataSetChanged();
		LogUtil.ifn(TAG, "clear all device list !!!");
	}

	/**
	 * Removes every device but keeps the groups, then expands them all so the empty groups stay
	 * visible.
	 */
	public void OnDeleteAllDeviceList(DeviceFinder mDeviceFinder) {

		mDeviceListAdapter.clearAllItem();
		int deviceTypeCount = mDeviceListAdapter.getGroupCount();
		for (int idx = 0; idx < deviceTypeCount; ++idx) {
			mDeviceListView.expandGroup(idx);
		}

		mDeviceListAdapter.notifyDataSetChanged();
		LogUtil.ifn(TAG, "clear all device list !!!");
	}

	public void OnExpandDeviceList() {

		// Expands each group in turn; the expand listener makes sure all groups end up expanded.
		int deviceTypeCount = mDeviceListAdapter.getGroupCount();
		for (int idx = 0; idx < deviceTypeCount; ++idx) {
			mDeviceListView.expandGroup(idx);
		}

		mDeviceListAdapter.notifyDataSetChanged();
		LogUtil.ifn(TAG, "OnExpandDeviceList !!!");
	}

	private Handler evtHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogUtil.ifn(TAG, "msg.what: " + msg.what + ", msg.obj:" + msg.obj);

			// msg.obj must be a String with a decimal group index, or parseInt throws. For
			// example, obj "1" with what EVT_GROUP_COLLAPSE collapses group 1 if at least 2 groups
			// exist.
			int gId = Integer.parseInt((String) msg.obj);
			int deviceTypeCount = mDeviceListAdapter.getGroupCount();
			// Indices at or past the group count are ignored, and so are what codes other than the
			// two handled.
			if (gId < deviceTypeCount) {

				switch (msg.what) {
				case EVT_GROUP_EXPAND:
					mDeviceListView.expandGroup(gId);
					break;
				case EVT_GROUP_COLLAPSE:
					mDeviceListView.collapseGroup(gId);
					break;
				}
			}
		}
	};

}
