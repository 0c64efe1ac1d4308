/*
 * Title bar of the PC remote screen, showing the connected PC's name and a button that ends the
 * session. initview fetches the shared remote wrapper before looking up the nickname, because
 * getnickNameById needs it. A tap resets the menu bar to the touch pad, disconnects and returns to
 * the device browser.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.TV.Define;
import com.sec.android.allShareControl.util.LogUtil;

public class PcTitleBar extends RelativeLayout implements View.OnClickListener{

	private final String TAG = PcTitleBar.class.getSimpleName();
	private Button mAllshareBtn = null;

	private DatabaseHelper m_DatabaseHelper;

	private PCRemoteWrapper mPCRemote = null;
	private MenuBar mMenuBar = null;
	private TextView mTitleTextView = null;
	
	private Context mContext;
	
	
	public PcTitleBar(Context context) {
		super(context);
		mContext = context;
		LogUtil.ifncn(TAG,"");
	}

	public PcTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LogUtil.ifncn(TAG,"");
	}

	@Override
	public void onClick(View v) {
		LogUtil.ifncn(TAG,"");

		mPCRemote.vib(50);
		backBrowseActivity();
	}

	
	public void initview(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
		
		LogUtil.ifncn(TAG,"");
		
		mAllshareBtn = (Button) findViewById(R.id.pc_titlebar_btn_allshare);
		mAllshareBtn.setOnClickListener(this);

		// The menu bar lives in the fragment's root view, not inside this title bar.
		mMenuBar = (MenuBar) activity.v.findViewById(R.id.menu_bar);
		mPCRemote = PCRemoteWrapper.getInstance();
		mTitleTextView = (TextView) findViewById(R.id.pc_title_text);  
		mTitleTextView.setText(getnickNameById(mPCRemote.getID()));
	}

	/**
	 * Basic Event
	 * end pc remote control activity
	 */
	private void backBrowseActivity() {
		LogUtil.ifncn(TAG,"");
		Intent intent = new Intent();
		intent.setClass(mContext, DeviceBrowserActivity.class);
		intent.putExtra("EXIT", true);
		// CLEAR_TOP with SINGLE_TOP returns to an existing browser activity and closes the screens
		// above it; the EXIT extra travels with the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The mode reset, config reset and disconnect all happen before the browser starts, so the
		// stored mode is 0 for the next session.
		mMenuBar.setScreenMode(0, true);
		mPCRemote.setConfig(Define.CFG_PC_MENU_PAD, 0);
		mPCRemote.disconnect();

		mContext.startActivity(intent);
	}
	
	/**
	 * Starts from the remote's reported name. Each matching row overwrites it with column 1, so
	 * the last row wins, and with no rows the reported name is kept.
	 */
	public String getnickNameById(String id) {
		String nickname = mPCRemote.getName();
		m_DatabaseHelper = new DatabaseHelper(this.mContext);
		Cursor cursor = m_DatabaseHelper.select(id);
		while (cursor.moveToNext()) {
			nickname = cursor.getString(1);
		}
		cursor.close();
		m_DatabaseHelper.close();
		return nickname;
	}
}
