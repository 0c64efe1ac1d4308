/*
 * Shows the known devices in four fixed groups (TV, PC, air conditioner, washer) in an expandable
 * list and lets the user store a nickname for each device. onCreate builds the group skeleton,
 * hands it to SettingNameListAdapterEx together with a DatabaseHelper, expands every group and
 * then adds each device from GlobalVariables' list. Tapping a device opens a CommonDialog whose
 * edit box holds the device name or its saved nickname with the group tag stripped. Confirming
 * puts the tag back and inserts or updates the row keyed by device ID, then calls the adapter's
 * getnickNameMap and redraws. The title-bar button and Back both close the helper, start
 * ControlSettingActivity and finish.
 */
package com.sec.android.allShareControl.Settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.DeviceFinder;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingReNameActivity extends Activity
{
	private SettingTitleBar 		mSettingTitle 		= null;
	private ExpandableListView 		mDeviceListView 	= null;
	public SettingNameListAdapterEx 		mNameListAdapter 	= null;
    /**
     * One child list per entry of m_lstDeviceType at the same index; both lists are always rebuilt
     * together so group positions line up.
     */
    private ArrayList<ArrayList<Device>> m_childDeviceList = null;
    private ArrayList<Device.DeviceType> m_lstDeviceType = null;

    private Button          mAllshareBtn            = null;
    
    private ArrayList<Device> mDeviceList = null;
    /**
     * Created in onCreate and closed on every exit path: title button, Back and onDestroy.
     */
    private DatabaseHelper mDatabaseHelper;
    /**
     * Shared by the child-click handler and its positive-button listener; each use reassigns it
     * and closes it before returning.
     */
    private Cursor myCursor;

    
    /**
     * Set only by getnickNameMap(Cursor); keys are device IDs from column 0.
     */
    public HashMap<String, String> nicknameMap = null;
    
    /**
     * Constructor of SettingReNameActivity.
     */
    public SettingReNameActivity() {
        // Makes the group lists non-null from construction on; onCreate calls initDeviceList
        // again, replacing them before the adapter is built.
        initDeviceList();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_rename_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      
        // initialize the setting title bar
        mSettingTitle = (SettingTitleBar) findViewById(R.id.setting_title_bar);
        mSettingTitle.initview();
        mSettingTitle.setSettingsText(R.string.setting_rename);
        
        // initialize the device list view
        mDeviceListView = (ExpandableListView) findViewById(R.id.setting_ExpandlstDeviceList);
        mDeviceListView.setOnChildClickListener(mOnChildClickListener);
        mDeviceListView.setOnGroupClickListener(mOnGroupClickListener);
        
        mAllshareBtn = (Button)findViewById(R.id.setting_titlebar_btn_allshare);
        mDeviceList = new ArrayList<Device>();
    	// The shared global list is used as-is; OnRefreshDeviceList() at the end of onCreate feeds
    	// each entry to the adapter.
    	mDeviceList = GlobalVariables.getDeviceList();
    	// Must exist before the button listener and the adapter, which both use it.
    	mDatabaseHelper= new DatabaseHelper(SettingReNameActivity.this);

        mAllshareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatabaseHelper.close();
                Intent intent = new Intent(SettingReNameActivity.this, ControlSettingActivity.class);
                startActivity(intent);  
                SettingReNameActivity.this.finish();    
            }
        });

        // add item to list adapter
        initDeviceList();
        
        // The adapter gets the group types, per-group child lists and the helper, so its group
        // count is the four entries built by initDeviceList.
        mNameListAdapter = new SettingNameListAdapterEx(SettingReNameActivity.this, m_lstDeviceType, m_childDeviceList,mDatabaseHelper);
        mDeviceListView.setAdapter(mNameListAdapter);
        // Every group starts expanded, and because onGroupClick consumes the click, tapping a
        // header never collapses it.
        for(int i=0; i < m_lstDeviceType.size(); i++)
        {
            mDeviceListView.expandGroup(i);  
        }
        
        // Runs last so the adapter and expanded groups exist before devices are added.
        OnRefreshDeviceList();
    }

    @Override
	protected void onResume() {
        super.onResume();
       
   }

    /**
     * Initialize Device List.
     * Device List will be shown as 4 groups (TV, PC, A/C, Washer)
     */
    public void initDeviceList() {
        // Index 0 is TV, 1 PC, 2 air conditioner, 3 washer, each with an empty child list.
        m_lstDeviceType = new ArrayList<Device.DeviceType>();
        m_childDeviceList = new ArrayList<ArrayList<Device>>();
        
        m_lstDeviceType.add(Device.DeviceType.DEVICE_TV_CONTROLLER);
        m_childDeviceList.add(new ArrayList<Device>());  
        m_lstDeviceType.add(Device.DeviceType.DEVICE_PC_CONTROLLER);
        m_childDeviceList.add(new ArrayList<Device>());  
        m_lstDeviceType.add(Device.DeviceType.DEVICE_AIRCON);
        m_childDeviceList.add(new ArrayList<Device>());
        m_lstDeviceType.add(Device.DeviceType.DEVICE_WASHER);
        m_childDeviceList.add(new ArrayList<Device>());
    }
  
    /**
     * Clear all items(Device, Device group) in list.
     */
    public void clearAllItem()
    {
        // Clears and refills the existing list objects instead of replacing them, so anything
        // holding these references sees the reset; does nothing if either list is null.
        if (m_lstDeviceType != null && m_childDeviceList != null)
        {
            m_lstDeviceType.clear();
            m_childDeviceList.clear();
            
            m_lstDeviceType.add(Device.DeviceType.DEVICE_TV_CONTROLLER);
            m_childDeviceList.add(new ArrayList<Device>());  
            m_lstDeviceType.add(Device.DeviceType.DEVICE_PC_CONTROLLER);
            m_childDeviceList.add(new ArrayList<Device>());  
            m_lstDeviceType.add(Device.DeviceType.DEVICE_AIRCON);
            m_childDeviceList.add(new ArrayList<Device>());
            m_lstDeviceType.add(Device.DeviceType.DEVICE_WASHER);
            m_childDeviceList.add(new ArrayList<Device>());
        }
    }
    
    /**
     * Refresh of all items(Device, Device group) in list.
     * 
     * @param mDeviceFinder
     *            source of the devices of each group.
     */
    public void OnRefreshAllDeviceList(DeviceFinder mDeviceFinder, boolean expand) 
    {
        // Resets the activity's group lists, then asks the finder for each of the adapter's group
        // types in order and adds the returned devices one by one; e.g. 2 TVs and 0 PCs give two
        // addItem calls and one redraw.
        clearAllItem();
        int deviceTypeCount = mNameListAdapter.getGroupCount();
        for (int idx = 0 ; idx < deviceTypeCount; idx++) 
        {
        	Device.DeviceType mDeviceType = (Device.DeviceType)mNameListAdapter.getGroup(idx); 

            ArrayList<Device> deviceList = mDeviceFinder.getDevices(mDeviceType);
            // An empty result adds nothing for that group.
            if (deviceList.size() == 0) 
            {
            } 
            else 
            {
                for (int i = 0 ; i < deviceList.size(); i++) 
                {
                    Device device = deviceList.get(i);
                    mNameListAdapter.addItem(device);
                }
            }
        }
        
        mNameListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Delete of all items(Device) in list.
     * 
     * @param mDeviceFinder
     *            not used.
     */
    public void OnDeleteAllDeviceList(DeviceFinder mDeviceFinder)
    {
        // Empties the adapter's items; the redraw below then shows the result.
        mNameListAdapter.clearAllItem();
        int deviceTypeCount = mNameListAdapter.getGroupCount();
        for (int idx = 0 ; idx < deviceTypeCount; idx++) 
        {
        }
        
        mNameListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Reads rows from the cursor's current position onward, column 0 as ID and column 1 as
     * nickname; the first row for an ID wins, so rows (A,x),(A,y) give A→x. The map is replaced on
     * every call and the cursor is left open for the caller.
     */
    public HashMap<String, String> getnickNameMap(Cursor cursor){
    	
    nicknameMap = new HashMap<String, String>(); // 유저 정의 이름의 저장을 위해 
    String id = null;
	String nickname = null;    		
    
    while(cursor.moveToNext())
    {
      id = cursor.getString(0);
      nickname = cursor.getString(1);
      if(!nicknameMap.containsKey(id))
      {
          nicknameMap.put(id, nickname);
      }
    }    	
	
	return nicknameMap;
    }
    
    /**
     * Refresh of list.
     * 
     * @param mDeviceType
     *            type of the group to refresh
     * @param mDeviceFinder
     *            source of the devices of that type
     */
    public void OnRefreshDeviceList(Device.DeviceType mDeviceType, DeviceFinder mDeviceFinder) {
    	// A null finder leaves the list unchanged.
    	if(mDeviceFinder != null)
    	{
	        int deviceTypeCount = m_lstDeviceType.size();
	        // The count itself marks "not found"; e.g. DEVICE_AIRCON matches at index 2, while a
	        // type outside the four leaves mTypeIdx at 4 and nothing is added.
	        int mTypeIdx = deviceTypeCount;
	        
	        for(int idx=0;idx<deviceTypeCount;idx++)
	        {
	            if(m_lstDeviceType.get(idx) == mDeviceType)
	            {
	                mTypeIdx = idx;
	                break;
	            }
	        }
	        
	        if(mTypeIdx < deviceTypeCount)
	        {
	            ArrayList<Device> deviceList = mDeviceFinder.getDevices(mDeviceType);
	            if (deviceList.size() == 0)
	            {
	            } 
	            else
	            {
	                for (int i = 0 ; i < deviceList.size(); i++) 
	                {
	                    Device device = deviceList.get(i);
	                    mNameListAdapter.addItem(device);
	                }
	            }
	            // Redraws only when the type was found.
	            mNameListAdapter.notifyDataSetChanged(); 
	        }
    	}
    }
    
    public void OnRefreshDeviceList() {
    	int deviceTypeCount = m_lstDeviceType.size();

    	// Adds every device in the global list, without clearing what the adapter already holds.
    	for(Device d : mDeviceList)
    	{
    		mNameListAdapter.addItem(d);
    	}
        mNameListAdapter.notifyDataSetChanged();
    }
    /**
     * Click listener for device in list.
     * 
     * @return true if a rename dialog was shown for the clicked device.
     */
    ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() 
    {
        @Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
            
        	// Stays false when the adapter has no device at that position, so the click is not
        	// consumed.
        	boolean bResult = false;       
        	final Device device = (Device)mNameListAdapter.getChild(groupPosition, childPosition);
        	if (device != null) 
        	{         		 
				final CommonDialog mRenameDialog = new CommonDialog(SettingReNameActivity.this, 10);
				final Device.DeviceType	mDeviceType = (Device.DeviceType)mNameListAdapter.getGroup(groupPosition);
				// The group chooses the title and the fixed tag label; the edit box gets the name
				// without its literal tag, e.g. "[TV]Living" becomes "Living".
				switch (mDeviceType) {
				case DEVICE_TV_CONTROLLER:
					mRenameDialog.setTitle(getString(R.string.rename_tv));
					mRenameDialog.setText("["+ getString(R.string.tv) + "]");
					if(device.getName().startsWith("[TV]"))
					{
						mRenameDialog.setEdittext(device.getName().substring("[TV]".length()));
					}
					else
					{
						mRenameDialog.setEdittext(device.getName());
					}
					break;
				case DEVICE_PC_CONTROLLER:
					mRenameDialog.setTitle(getString(R.string.rename_pc));
					mRenameDialog.setText("["+ getString(R.string.pc) + "]");
					if(device.getName().startsWith("[PC]"))
					{
						mRenameDialog.setEdittext(device.getName().substring("[PC]".length()));
					}
					else
					{
						mRenameDialog.setEdittext(device.getName());
					}
					break;
				case DEVICE_AIRCON:
					mRenameDialog.setTitle(getString(R.string.rename_ac));
					mRenameDialog.setText("["+ getString(R.string.airconshot) + "]");
					if(device.getName().startsWith("[A/C]"))
					{
						mRenameDialog.setEdittext(device.getName().substring("[A/C]".length()));
					}
					else
					{
						mRenameDialog.setEdittext(device.getName());
					}
					break;
				case DEVICE_WASHER:
					mRenameDialog.setTitle(getString(R.string.rename_washer));
					mRenameDialog.setText("["+ getString(R.string.washer) + "]");
					if(device.getName().startsWith("[Washer]"))
					{
						mRenameDialog.setEdittext(device.getName().substring("[Washer]".length()));
					}
					else
					{
						mRenameDialog.setEdittext(device.getName());
					}
					break;
				// Any other type shows its enum name as title and tag, and the full device name.
				default:
					mRenameDialog.setTitle(mDeviceType.toString());					
					mRenameDialog.setText("["+ mDeviceType.toString() + "]");		
					mRenameDialog.setEdittext(device.getName());					
					break;
				}  
			
				// A saved nickname replaces the name put in the edit box above; this branch goes
				// by the device's own type, not its group, and with several rows the last one
				// wins.
				myCursor = mDatabaseHelper.select(device.getID());
				if(myCursor.getCount()>0)
				{
			         while(myCursor.moveToNext())
			         {
			         String temp = myCursor.getString(myCursor.getColumnIndex("nickname"));
			         Log.d("PLQ","temp = "+temp);
			        	if(device.getDeviceType() == Device.DeviceType.DEVICE_TV_CONTROLLER)
			        	{
			        		if(temp.startsWith("[TV]"))
					         mRenameDialog.setEdittext(temp.substring("[TV]".length()));
			        		else
			        			mRenameDialog.setEdittext(temp);
			        	}
			        	else if(device.getDeviceType() == Device.DeviceType.DEVICE_PC_CONTROLLER)
			        	{
			        		if(temp.startsWith("[PC]"))
					         mRenameDialog.setEdittext(temp.substring("[PC]".length()));
			        		else
			        			mRenameDialog.setEdittext(temp);
			        	}
			        	else if(device.getDeviceType() == Device.DeviceType.DEVICE_AIRCON)
			        	{
			        		if(temp.startsWith("[A/C]"))
					         mRenameDialog.setEdittext(temp.substring("[A/C]".length()));
			        		else
			        			mRenameDialog.setEdittext(temp);
			        	}
			        	else if(device.getDeviceType() == Device.DeviceType.DEVICE_WASHER)
			        	{
			        		if(temp.startsWith("[Washer]"))
					         mRenameDialog.setEdittext(temp.substring("[Washer]".length()));
			        		else
			        			mRenameDialog.setEdittext(temp);
			        	}
			        	else
			         mRenameDialog.setEdittext(temp);
			         Log.d("PLQ","mRenameDialog = "+mRenameDialog.getEdittext());
			         }
				}		
				else
				{
					// With no row yet, the current name, tag included if present, is stored so the
					// device has a row from now on.
					mDatabaseHelper.insert(device.getID(),device.getName());
				}
				myCursor.close();

				View.OnClickListener listener = new View.OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						// Read when the button is pressed, so it holds whatever the user typed.
						final String text = mRenameDialog.getEdittext();
						switch (v.getId()) 
						{
						case R.id.positiveBtn:
						{
							// The tag is added back by device type, e.g. "Den" on a PC becomes
							// "[PC]Den"; other types are saved as typed.
							String temp = text;
							if(device.getDeviceType() == Device.DeviceType.DEVICE_TV_CONTROLLER)
								temp = "[TV]"+text;
							else if(device.getDeviceType() == Device.DeviceType.DEVICE_PC_CONTROLLER)
								temp = "[PC]"+text;
							else if(device.getDeviceType() == Device.DeviceType.DEVICE_AIRCON)
								temp = "[A/C]"+text;
							else if(device.getDeviceType() == Device.DeviceType.DEVICE_WASHER)
								temp = "[Washer]"+text;
							
        					// Queried again because the row may have changed since the dialog
        					// opened; no row means insert, otherwise update.
        					myCursor = mDatabaseHelper.select(device.getID());
        					Log.d("PLQ","device.getID() = "+device.getID());
        					if(myCursor.getCount()<=0)
        					    	mDatabaseHelper.insert(device.getID(),temp);
        					else
        							mDatabaseHelper.update(device.getID(),temp);

							myCursor.close();
							// Reloads the adapter's nickname data before redrawing so the new name
							// appears.
							mNameListAdapter.getnickNameMap();
							mNameListAdapter.notifyDataSetChanged();
							// Only the positive button closes the dialog here; other button IDs do
							// nothing.
							mRenameDialog.dismiss();									
						}
							break;
						default:
							break;
						}
					}
				};
				mRenameDialog.setPositiveButton(listener);
				mRenameDialog.show();
    	     	// Set only after the dialog is shown, so the click counts as handled.
    	     	bResult = true;
        	}
            return bResult;
		}
    };

    /**
     * Click listener for group of device in list.
     * 
     * @return always true, so group clicks are consumed and groups stay expanded.
     */
    ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() 
    {
        @Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
            
 
            // Consuming every group click keeps the groups expanded as onCreate left them.
            return true;
		}
    };
    
    /**
     * Handler of pressing hardware key.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	switch(keyCode)
    	{
    	case KeyEvent.KEYCODE_BACK:
    		// Back closes the helper, opens ControlSettingActivity and finishes; the base class
    		// still receives the key and its result is returned.
    		mDatabaseHelper.close();
    		Intent intent = new Intent(SettingReNameActivity.this, ControlSettingActivity.class);
            startActivity(intent);
            this.finish();
    		break;
    	}
    	return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		// Runs even after the exit paths above have already closed the helper.
		mDatabaseHelper.close();
		super.onDestroy();
	}
}
