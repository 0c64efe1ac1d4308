/*
 * Backs an expandable settings list in which each group is a device type and each child is a
 * device of that type, using two parallel lists: the type at index i in m_lstDeviceType owns the
 * device list at index i in m_childDeviceList. Device rows show a nickname loaded from the
 * database for the device ID, or the device name when none is stored. An empty group still yields
 * one "not connected" placeholder row. The add, remove and clear methods adjust a running device
 * count, but none of them calls notifyDataSetChanged, so the caller does that after a change.
 */
package com.sec.android.allShareControl.Settings;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.Device.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingNameListAdapterEx extends BaseExpandableListAdapter {

	private final String TAG = SettingNameListAdapterEx.class.getSimpleName();
	private Context m_Context = null;
	private ArrayList<DeviceType> m_lstDeviceType = null;
	/**
	 * Maps device ID to nickname. It is built once in the constructor and replaced with a new map
	 * each time getnickNameMap runs.
	 */
	public HashMap<String, String> m_nicknameMap = null;
	private ArrayList<ArrayList<Device>> m_childDeviceList = null;
	private DatabaseHelper m_DatabaseHelper;

	private final String VIEWTAG_EMPTY = "empty";
	/**
	 * Running total that is changed only by the add, delete and clear methods, and is never
	 * recomputed from the lists. Devices already present in childList at construction are
	 * therefore not counted.
	 */
	private int deviceTotalNum = 0;

	public SettingNameListAdapterEx(Context c, ArrayList<DeviceType> lstDeviceType, ArrayList<ArrayList<Device>> childList, DatabaseHelper db) {
		m_Context = c;
		m_lstDeviceType = lstDeviceType;
		m_childDeviceList = childList;
		this.m_DatabaseHelper = db;
		// Loads the nicknames before any row can be drawn, because getChildView reads
		// m_nicknameMap without a null check.
		getnickNameMap();
	}

	public int getDeviceTotalNum() {
		return deviceTotalNum;
	}

	public void setDeviceTotalNum(int tNum) {
		deviceTotalNum = tNum;
	}

	public void addItem(Device device) {
		if (m_lstDeviceType == null || m_childDeviceList == null) {
			LogUtil.efn(TAG, "no list array");
			return;
		}

		// A device whose type has no group is logged and dropped, and the count is left unchanged.
		if (m_lstDeviceType.contains(device.getDeviceType())) {
			int index = m_lstDeviceType.indexOf(device.getDeviceType());
			// Relies on the parallel-list rule: the index of the type is also the index of that
			// type's device list.
			m_childDeviceList.get(index).add(device);
			int mNum = getDeviceTotalNum();
			mNum += 1;
			setDeviceTotalNum(mNum);

		} else {
			LogUtil.efn(TAG, "no group contains device's type");
			return;
		}

	}

	public void removeGroupItem(int groupPosition) {
		if (m_childDeviceList == null) {
			LogUtil.efn(TAG, "no list array");
			return;
		}

		int mNum = getDeviceTotalNum();
		// Subtracts the group's size before the list is cleared, and floors the result at zero.
		// For example, a total of 5 with a group of 2 gives 3.
		mNum -= m_childDeviceList.get(groupPosition).size();
		if(mNum < 0){
			mNum = 0;
		}
		setDeviceTotalNum(mNum);

		m_childDeviceList.get(groupPosition).clear();
	}

	public void delItem(int groupPosition, int childPosition) {
		if (m_lstDeviceType == null || m_childDeviceList == null) {
			LogUtil.efn(TAG, "no list array");
			return;
		}

		// For an empty group, getChild returns null, which is the placeholder row. In that case
		// nothing is removed.
		Device device = (Device) getChild(groupPosition, childPosition);
		if (null == device) {
			LogUtil.efn(TAG, "no device");
			return;
		}
		DeviceType mType = device.getDeviceType();
		int index = m_lstDeviceType.indexOf(mType);

		// Removes by equality, so only the first matching device in the group goes.
		m_childDeviceList.get(index).remove(device);

		int mNum = getDeviceTotalNum();
		mNum -= 1;
		if(mNum < 0){
			mNum = 0;
		}
		setDeviceTotalNum(mNum);
	}

	public void clearAllItem() {
		if (m_lstDeviceType == null || m_childDeviceList == null) {
			LogUtil.efn(TAG, "no list array");
			return;
		}

		// Resets to four empty groups in a fixed order: TV, PC, aircon, washer. Any other types
		// that were present are dropped.
		setDeviceTotalNum(0);

		m_lstDeviceType.clear();
		m_childDeviceList.clear();

		m_lstDeviceType.add(DeviceType.DEVICE_TV_CONTROLLER);
		m_childDeviceList.add(new ArrayList<Device>());
		m_lstDeviceType.add(DeviceType.DEVICE_PC_CONTROLLER);
		m_childDeviceList.add(new ArrayList<Device>());
		m_lstDeviceType.add(DeviceType.DEVICE_AIRCON);
		m_childDeviceList.add(new ArrayList<Device>());
		m_lstDeviceType.add(DeviceType.DEVICE_WASHER);
		m_childDeviceList.add(new ArrayList<Device>());
	}

	public int getGroupItemCount(int groupPosition) {
		if (m_childDeviceList == null) {
			return 0;
		}
		return m_childDeviceList.get(groupPosition).size();
	}

	public Object getChild(int groupPosition, int childPosition) {
		if (m_childDeviceList == null) {
			LogUtil.efn(TAG, "no list array");
			return null;
		}

		// An empty group returns null instead of indexing, which lets getChildView and delItem
		// detect the placeholder position.
		if (m_childDeviceList.get(groupPosition).size() > 0)
			return m_childDeviceList.get(groupPosition).get(childPosition);
		else
			return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		Device device = (Device) getChild(groupPosition, childPosition);
		TextView tv_name = null;

		if (null == device) {
			// Placeholder rows and device rows use different layouts. Here convertView is reused
			// only when its tag equals VIEWTAG_EMPTY; otherwise a fresh placeholder row is
			// inflated.
			if (null == convertView || !VIEWTAG_EMPTY.equals(convertView.getTag())) {
				LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.settings_rename_list_row_empty, null);
			}

			DeviceType mDeviceType = (DeviceType) getGroup(groupPosition);
			if (mDeviceType != null) {
				tv_name = (TextView) convertView.findViewById(R.id.row_settingEmptyText);
				switch (mDeviceType) {
				case DEVICE_AIRCON:
					tv_name.setText(R.string.home_ac_not_connect);
					break;
				case DEVICE_TV_CONTROLLER:
					tv_name.setText(R.string.home_tv_not_connect);
					break;
				case DEVICE_PC_CONTROLLER:
					tv_name.setText(R.string.home_pc_not_connect);
					break;
				case DEVICE_WASHER:
					tv_name.setText(R.string.home_wa_not_connect);
					break;
				default:
					tv_name.setText("Device is not connected");
				}
			}
		} else {
			// Mirror of the placeholder case: a recycled view tagged VIEWTAG_EMPTY is replaced
			// with a device-row layout.
			if (null == convertView || VIEWTAG_EMPTY.equals(convertView.getTag())) {
				LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.settings_rename_list_row, null);
			}
			tv_name = (TextView) convertView.findViewById(R.id.row_settingDeviceName);
			// A stored nickname takes precedence over the device's own name.
			if (m_nicknameMap.containsKey(device.getID())) {
				tv_name.setText(m_nicknameMap.get(device.getID()));
			} else {
				tv_name.setText(device.getName());
			}
		}

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		if (m_childDeviceList == null) {
			return 0;
		}

		// An empty group still shows one "not connected" row
		int count = m_childDeviceList.get(groupPosition).size();
		// A group with devices reports its real size. A group with zero devices reports 1, so the
		// placeholder row is drawn.
		if (count > 0) {
		} else {
			count = 1;
		}
		return count;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public Object getGroup(int groupPosition) {
		if (m_lstDeviceType == null) {
			return null;
		}
		return m_lstDeviceType.get(groupPosition);
	}

	public int getGroupCount() {
		if (m_lstDeviceType == null) {
			return 0;
		}

		return m_lstDeviceType.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DeviceType mDeviceType = (DeviceType) getGroup(groupPosition);

		if (mDeviceType == null) {
			return null;
		}

		// The header count uses the real list size, so an empty group shows "(0)" even though it
		// has one placeholder child row.
		int mChildrenCount = m_childDeviceList.get(groupPosition).size();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.settings_rename_list_group, null);
		}

		TextView tv_type = (TextView) convertView.findViewById(R.id.row_settingDeviceType);
		TextView tv_count = (TextView) convertView.findViewById(R.id.row_settingGroupItemCount);
		tv_count.setText("(" + Integer.toString(mChildrenCount) + ")");
		switch (mDeviceType) {
		case DEVICE_AIRCON:
			tv_type.setText(R.string.aircon);
			break;
		case DEVICE_TV_CONTROLLER:
			tv_type.setText(R.string.tv);
			break;
		case DEVICE_PC_CONTROLLER:
			tv_type.setText(R.string.pc);
			break;
		case DEVICE_WASHER:
			tv_type.setText(R.string.washer);
			break;
		default:
			tv_type.setText(mDeviceType.toString());
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public HashMap<String, String> getnickNameMap() {
		m_nicknameMap = new HashMap<String, String>();
		// Column 0 is read as the device ID and column 1 as the nickname. When an ID appears more
		// than once, only its first row is kept. The cursor is closed after all rows are read.
		Cursor cursor = m_DatabaseHelper.select();
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String nickName = cursor.getString(1);
			if (!m_nicknameMap.containsKey(id)) {
				m_nicknameMap.put(id, nickName);
			}
		}
		cursor.close();
		return m_nicknameMap;
	}
}
