/*
 * Backs an expandable list with four fixed device-type groups (TV controller, PC controller, air
 * conditioner, washer), each holding the devices added under that type. m_lstDeviceType and
 * m_childDeviceList are parallel lists: the type at index i names the group whose devices sit at
 * index i of the other list, and every add, delete and clear keeps both aligned. A static total of
 * devices is shared by all instances and adjusted on each add and removal. Device rows show a
 * nickname loaded from the database at construction, falling back to the device name, while an
 * empty group renders one placeholder row with a clickable icon.
 */
package com.sec.android.allShareControl;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.Device.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListAdapterEx extends BaseExpandableListAdapter{
	private final String TAG = DeviceListAdapterEx.class.getSimpleName();
	private Context m_Context = null;
	private ArrayList<DeviceType> m_lstDeviceType = null;
	private ArrayList<ArrayList<Device>> m_childDeviceList = null;
	/**
	 * Compared with a recycled view's tag in getChildView to tell a placeholder row from a device
	 * row before deciding whether to reuse it.
	 */
	private final String VIEWTAG_EMPTY	= "empty";
	
	/**
	 * Static, so it is shared by every adapter instance; removals clamp it at zero.
	 */
	private static int mDeviceTotalNum = 0;
	private DatabaseHelper m_DatabaseHelper;
	/**
	 * Maps device ID to nickname; filled by getnickNameMap and read in getChildView when naming a
	 * device row.
	 */
	public HashMap<String,String> m_nicknameMap = null;	
	public static int		   getmDeviceTotalNum() { return mDeviceTotalNum; }
	public static void		   setmDeviceTotalNum(int tNum) { mDeviceTotalNum = tNum; } 
	
	/**
	 * Attached to the placeholder icon of each empty group; the icon's tag carries that group's
	 * DeviceType so one listener can tell which group was tapped.
	 */
	private OnClickListener mEmptyIconListener = null;
	public void setmEmptyIconListener(OnClickListener mEmptyIconListener) {
		this.mEmptyIconListener = mEmptyIconListener;
	}
	
	/**
	 * Attached to each group header's expand icon, whose tag is likewise the group's DeviceType.
	 */
	private OnClickListener mPlusBtnListener = null;
	
	public void setmPlusBtnListener(OnClickListener mPlusBtnListener) {
		this.mPlusBtnListener = mPlusBtnListener;
	}
	
	public DeviceListAdapterEx(Context parentContext)
	{
		m_Context = parentContext;
		m_lstDeviceType = new ArrayList<DeviceType>();
		m_childDeviceList = new ArrayList<ArrayList<Device>>();
		// The order of these adds fixes the group positions (TV 0, PC 1, air conditioner 2, washer
		// 3); clearAllItem repeats the same order.
		m_lstDeviceType.add(DeviceType.DEVICE_TV_CONTROLLER);
		m_childDeviceList.add(new ArrayList<Device>());
		m_lstDeviceType.add(DeviceType.DEVICE_PC_CONTROLLER);
		m_childDeviceList.add(new ArrayList<Device>());
		m_lstDeviceType.add(DeviceType.DEVICE_AIRCON);
		m_childDeviceList.add(new ArrayList<Device>());	
		m_lstDeviceType.add(DeviceType.DEVICE_WASHER);
		m_childDeviceList.add(new ArrayList<Device>());	
		// Resetting the static total here also zeroes the count seen through any other instance.
		setmDeviceTotalNum(0);
		// Nicknames are read once here; later database changes are not seen until getnickNameMap
		// is called again.
		this.getnickNameMap();
	}
	
	public void addItem(Device newDevice)
	{
		if(m_lstDeviceType != null && m_childDeviceList != null)
		{
			// A device whose type is not one of the group types is logged and dropped, leaving the
			// total unchanged.
			if( m_lstDeviceType.contains(newDevice.getDeviceType()) == false) { 
				LogUtil.efn(TAG, "no group contains device's type"); }
			else
			{ 
				// The group index comes from the type's position, e.g. a washer goes to index 3
				// and is appended to the end of that group.
				int type = m_lstDeviceType.indexOf(newDevice.getDeviceType());
				m_childDeviceList.get(type).add(newDevice);
				int mNum = getmDeviceTotalNum() + 1;
				setmDeviceTotalNum(mNum);
			}
				
		}
		else
		{
			LogUtil.efn(TAG, "no list array");
		}
	}
	
	public void removeGroupItem(int group)
	{
		if(m_childDeviceList == null) { 
			LogUtil.efn(TAG, "no list array"); }
		else
		{ 
			// Subtracts the group's size before clearing it, e.g. a total of 5 with 2 devices in
			// the group leaves 3.
			int mNum = getmDeviceTotalNum() - m_childDeviceList.get(group).size();
			if (mNum < 0) { mNum = 0; }
			setmDeviceTotalNum(mNum);
			
			m_childDeviceList.get(group).clear(); }
	}
	
	public void delItem(int group, int child)
	{ 
		if(m_lstDeviceType == null || m_childDeviceList == null){ 
			LogUtil.efn(TAG, "no list array"); }
		else
		{ 
			// getChild returns null for an empty group, so deleting from one only logs.
			Device device = (Device) this.getChild(group, child);
			if(device == null) { 
				LogUtil.efn(TAG, "no device"); } 
			else
			{
				DeviceType type = device.getDeviceType();
				int tempIndex = m_lstDeviceType.indexOf(type);
				// Removes by object from the list found through the device's type, not directly by
				// the group argument.
				m_childDeviceList.get(tempIndex).remove(device);
				
				int mNum = getmDeviceTotalNum() - 1;
				if (mNum < 0) { mNum = 0; }
				
				setmDeviceTotalNum(mNum);
			}
		}
	}
	
	public void clearAllItem()
	{ 
		if(m_lstDeviceType == null || m_childDeviceList == null){ 
			LogUtil.efn(TAG, "no list array"); }
		else
		{ 
			// The same four groups are rebuilt in the same order so group positions stay as the
			// constructor set them.
			setmDeviceTotalNum(0);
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
	}
	
	public int getGroupItemCount(int group)
	{
		// Unlike getChildrenCount, this reports the real size, so an empty group gives 0.
		if(m_childDeviceList == null) { return 0; }
		
		return m_childDeviceList.get(group).size();
	}
	
	public Object getChild(int groupPosition, int childPosition)
	{
		Object retObj = null;
		if(m_childDeviceList == null) {
			LogUtil.efn(TAG, "no list array");
		}
		else
		{
			// An empty group reports one child (the placeholder), so asking for position 0 there
			// returns null, which getChildView turns into the empty row.
			if(m_childDeviceList.get(groupPosition).size() > 0) {
				retObj = m_childDeviceList.get(groupPosition).get(childPosition);
			}
		}
		return retObj;
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position within its group.
		return childPosition;
	}
	
	/*	Draw a child view by an child item
	 *  If there is no item in the child, draw a "Empty" item
	 * */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Device device = (Device) getChild(groupPosition, childPosition);
		
		if(device == null)
		{ 
			// A recycled device row has the wrong layout for the placeholder, so a new one is
			// inflated unless the recycled view carries the empty tag.
			if (convertView == null || !VIEWTAG_EMPTY.equals(convertView.getTag()) ) {
				LayoutInflater infalInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.browser_list_row_empty, null);
			}
			
			DeviceType type = (DeviceType)getGroup(groupPosition);
			if (type != null)
			{
				TextView tv_name = (TextView)convertView.findViewById(R.id.row_tvEmptyText);
				ImageButton ib_icon = (ImageButton)convertView.findViewById(R.id.row_ibEmptyIcon);
				// The group type rides on the icon so mEmptyIconListener can read it back from the
				// clicked view.
				ib_icon.setTag(type);
				ib_icon.setOnClickListener(mEmptyIconListener);
				
				switch (type) {
				case DEVICE_TV_CONTROLLER:
					tv_name.setText(R.string.home_tv_not_connect);
					break;
				case DEVICE_PC_CONTROLLER:
					tv_name.setText(R.string.home_pc_not_connect);
					break;
				case DEVICE_AIRCON:
					tv_name.setText(R.string.home_ac_not_connect);
					break;
				case DEVICE_WASHER:
					tv_name.setText(R.string.home_wa_not_connect);
					break;
				default:
					// Only reached for a type outside the four built-in groups.
					tv_name.setText("Device is not connected");
					break;
				}
			}
		}
		else
		{ 
			// Reuses any recycled view except one tagged as a placeholder.
			if (convertView == null || VIEWTAG_EMPTY.equals(convertView.getTag())) {
				LayoutInflater infalInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.browser_list_row, null);
			}
			
			TextView tv_name = (TextView)convertView.findViewById(R.id.row_tvDeviceName);
			// A stored nickname takes precedence over the device's own name.
			if ( m_nicknameMap.containsKey(device.getID()) )
			{
				tv_name.setText( m_nicknameMap.get(device.getID() ) );
			}
			else
			{
				tv_name.setText(device.getName());
			}
			
			// Names over 25 characters are selected so a marquee-ellipsized TextView scrolls them;
			// a repeat limit of -1 scrolls indefinitely.
			if (tv_name.length() > 25)
			{
				tv_name.setSelected(true);
				tv_name.setMarqueeRepeatLimit(-1);
			}
			else
			{
				tv_name.setSelected(false);
			}
		}
		
		return convertView;
	}
	
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if(m_childDeviceList == null){ 
			return 0;
		} 
		else { 
			count =  m_childDeviceList.get(groupPosition).size(); 
		}
		// Reports at least one child so an empty group still shows its placeholder row, e.g. 0
		// devices gives 1 and 3 devices give 3.
		return (count > 0) ? count : 1;
	}
	
	public Object getGroup(int groupPosition) {
		return (m_lstDeviceType == null) ? null : m_lstDeviceType.get(groupPosition); 
	}
	
	public int getGroupCount() {
		return (m_lstDeviceType == null) ? 0 : m_lstDeviceType.size(); }
	
	public long getGroupId(int groupPosition) { return groupPosition; }
	
	/*	Draw a group view by an group item
	 *  If there is no item in the group, draw a group item of "(0)"
	 * */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DeviceType type = (DeviceType) getGroup(groupPosition);
		int childrenCount = 0;
		
		if(type == null) { return null; }
		else
		{ 
			// Uses the real size, so an empty group's header reads "(0)" even though it shows one
			// placeholder child.
			childrenCount = m_childDeviceList.get(groupPosition).size(); 
			
			// All group headers share one layout, so any recycled header can be reused.
			if (convertView == null ) {
				LayoutInflater infalInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.browser_list_group, null);
			}
			
			ImageView iv_icon = (ImageView)convertView.findViewById(R.id.row_ivGroupIcon);
			TextView tv_type = (TextView)convertView.findViewById(R.id.row_tvDeviceType);
			TextView tv_count = (TextView)convertView.findViewById(R.id.row_tvGroupItemCount);
			ImageView ib_plus = (ImageView)convertView.findViewById(R.id.row_ibPlus);
			
			// Display count of an item in a group
			tv_count.setText("(" + Integer.toString(childrenCount) + ")");
			// The expand icon's image tracks the expansion state passed in by the list.
			if (isExpanded) {
				ib_plus.setBackgroundResource(R.drawable.browser_selector_closed);
			} else {
				ib_plus.setBackgroundResource(R.drawable.browser_selector_plus);
			}
			ib_plus.setTag(type);
			ib_plus.setOnClickListener(mPlusBtnListener);
			// Display Icon and name of device
			switch (type) {
			case DEVICE_TV_CONTROLLER:
				iv_icon.setBackgroundResource(R.drawable.home_list_icon_01_tv);
				tv_type.setText(R.string.tv);
				break;
			case DEVICE_PC_CONTROLLER:
				iv_icon.setBackgroundResource(R.drawable.home_list_icon_02_pc);
				tv_type.setText(R.string.pc);
				break;
			case DEVICE_AIRCON:
				iv_icon.setBackgroundResource(R.drawable.home_list_icon_03_ac);
				tv_type.setText(R.string.aircon);
				break;
			case DEVICE_WASHER:
				iv_icon.setBackgroundResource(R.drawable.home_list_icon_04_washer);
				tv_type.setText(R.string.washer);
				break;
			default:
				iv_icon.setBackgroundResource(R.drawable.home_list_icon_05_cr);
				tv_type.setText(type.toString());
				break;
			}
		}
		return convertView;
	}
	
	public boolean areAllItemsEnabled() { return false; }
	
	public boolean hasStableIds() { return true; }
	
	public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
	
	/**
	 * Opens a new helper, walks every row returned by select() taking column 0 as the ID and
	 * column 1 as the nickname, keeps the first nickname seen for a repeated ID, then closes the
	 * cursor and helper; each call replaces m_nicknameMap with a new map.
	 */
	public HashMap<String, String> getnickNameMap() {		
		m_DatabaseHelper = new DatabaseHelper(m_Context);
		String id = null, nickname = null;
		m_nicknameMap = new HashMap<String, String>();
		
		Cursor cur = m_DatabaseHelper.select();
		while(cur.moveToNext()) {
			id = cur.getString(0);
			nickname = cur.getString(1);
			if ( !m_nicknameMap.containsKey(id) )
			{
				m_nicknameMap.put(id, nickname);
			}
		}
		cur.close();
		m_DatabaseHelper.close();
		return m_nicknameMap;
	}
}
