/*
 * Lists devices in the chooser dialog, labelling each with its nickname from the local database
 * when one exists and with the device name otherwise. The nickname map is loaded once, from the
 * constructor, so nicknames saved later appear only in a newly built adapter. The list reference
 * passed in is kept rather than copied, so the caller's later changes show on the next redraw.
 */
package com.sec.android.allShareControl.Settings;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.R;
import com.sec.android.allsharecontrol.common.Device;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingDeviceListAdapter extends BaseAdapter {
    private ArrayList<Device> mDeviceList;
    private Context mContext;
    private DatabaseHelper m_DatabaseHelper;
    /**
     * Maps device id to nickname; filled by getnickNameMap and read by getView.
     */
    public HashMap<String, String> m_nicknameMap = null;

    public class ViewHolder {
        private TextView mTextView;
    }

    public SettingDeviceListAdapter(ArrayList<Device> WifiDeviceList, Context context){
        super();
        mDeviceList = WifiDeviceList;
        mContext = context;
        getnickNameMap ();
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_device_list_row, null);
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.setting_device_item_name);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Prefer the user-assigned nickname over the device name
        String id = mDeviceList.get(position).getID();
        if(m_nicknameMap.containsKey(id)) {
            mHolder.mTextView.setText(m_nicknameMap.get(id));
        } else {
            mHolder.mTextView.setText(mDeviceList.get(position).getName());
        }

        return convertView;
    }

    /**
     * Reads column 0 as the id and column 1 as the nickname from each row of
     * DatabaseHelper.select(); if an id appears twice, the first row wins. The cursor and helper
     * are closed before returning.
     */
    public HashMap<String , String> getnickNameMap () {
        m_DatabaseHelper = new DatabaseHelper(mContext);
        m_nicknameMap = new HashMap<String , String>();
        Cursor cursor = m_DatabaseHelper.select();
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String nickname = cursor.getString(1);
            if (!m_nicknameMap.containsKey(id)) {
                m_nicknameMap.put(id, nickname);
            }
        }
        cursor.close();
        m_DatabaseHelper.close();
        return m_nicknameMap;
    }
}
