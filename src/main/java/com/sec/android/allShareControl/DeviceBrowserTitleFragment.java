/*
 * A title bar with two buttons: after a vibration, refresh asks the hosting DeviceBrowserActivity
 * to rerun device discovery, and settings asks it to open the settings screen.
 */
package com.sec.android.allShareControl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.util.LogUtil;

public class DeviceBrowserTitleFragment extends Fragment {

	private final String TAG = DeviceBrowserListFragment.class.getSimpleName();

	/**
	 * Both buttons share this listener, which casts getActivity() to DeviceBrowserActivity, so the
	 * host must be that activity. Clicks on other view ids are ignored.
	 */
	View.OnClickListener mOnClickListener = new OnClickListener() {

		public void onClick(View v) {

			DeviceBrowserActivity dbActivity = (DeviceBrowserActivity) getActivity();
			switch (v.getId()) {

			case R.id.df_btnRefresh:
				DeviceBrowserActivity.vib();
				dbActivity.callDevicefinderRefresh();
				LogUtil.ifn(TAG, "Click Refresh Btn");
				break;

			case R.id.df_btnSettings:
				DeviceBrowserActivity.vib();
				dbActivity.goSettingsActivity();
				LogUtil.ifn(TAG, "Click Setting Btn");
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout lLayout = (LinearLayout) inflater.inflate(
				R.layout.browser_fragment_title, container);

		// Both buttons are looked up in the inflated layout, so the layout must contain both ids.
		lLayout.findViewById(R.id.df_btnRefresh).setOnClickListener(
				mOnClickListener);
		lLayout.findViewById(R.id.df_btnSettings).setOnClickListener(
				mOnClickListener);

		return lLayout;
	}
}
