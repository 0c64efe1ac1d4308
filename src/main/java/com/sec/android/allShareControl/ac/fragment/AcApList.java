/*
 * Scans for nearby Wi-Fi access points and lists them for the air conditioner setup screens.
 * Creating the view builds the list, shows a searching dialog and starts a scan. The scan-results
 * receiver is registered only between onResume and onPause, and it hands off to a handler that
 * closes the dialog and refills the list. The renew button scans again, while the cancel button or
 * the tutorial broadcast replaces this fragment with the tutorial.
 */
package com.sec.android.allShareControl.ac.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.Define;
import com.sec.android.allShareControl.ac.activity.AcSettings;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.ApListAdpater;
import com.sec.android.allsharecontrol.common.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AcApList extends Fragment implements View.OnClickListener {

	

	View v;
	
	WifiManager wifi;

	private String ITEM_KEY = "key";
	/**
	 * Backing list shared with the adapter; each entry is a one-key map holding a single scan
	 * result, so it is changed in place and then announced with notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, ScanResult>> arraylist = new ArrayList<HashMap<String, ScanResult>>();
	private ApListAdpater adapter = null;
	private List<ScanResult> results = null;
	private HashMap<String, ScanResult> item = new HashMap<String, ScanResult>();
	
	CommonDialog ScanDialog;
	/**
	 * True while waiting for the first results after a scan request, so only one list rebuild is
	 * triggered per scan; later system scan broadcasts still update results but leave the list
	 * alone.
	 */
	boolean mDialogCheck;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		
		v = inflater.inflate(R.layout.ac_ap_list, null);
		
		
		createApList();
		
		
		Button btnRenew = (Button)v.findViewById(R.id.ac_btn_ap_list_renew);
		Button btnCancel = (Button)v.findViewById(R.id.ac_btn_ap_list_cancel);
		
		btnCancel.setOnClickListener(this);
		btnRenew.setOnClickListener(this);
		
		// Created here but registered in onResume, which runs after onCreateView, so it is never
		// null when registered.
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("AIRCON_INTENT_FILTER_GO_TUTORIAL_1724")){
					backToTutorial();
				}
			}
		};
		
		return v;
	}
	@Override
	public void onResume() {
		
		// Paired with the unregister calls in onPause; unregistering a receiver that is not
		// registered throws, so the two must stay balanced.
		getActivity().registerReceiver(wifiReceiver,
				new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		
		IntentFilter mFilter = new IntentFilter("AIRCON_INTENT_FILTER_GO_TUTORIAL_1724");
		getActivity().registerReceiver(mReceiver, mFilter);
		
		super.onResume();
	}
	@Override
	public void onPause() {
		
		getActivity().unregisterReceiver(wifiReceiver);
		getActivity().unregisterReceiver(mReceiver);
		super.onPause();
	}

	private void createApList() {

		ListView list = (ListView) v.findViewById(R.id.ac_ap_list);

		adapter = new ApListAdpater(getActivity(), arraylist,
				R.layout.washer_aplist_item,
				new String[] { ITEM_KEY },
				new int[] { R.id.Washer_APlist_Item_TextView },
				R.id.Washer_APlist_Signal_ImageView, Device.DeviceType.DEVICE_AIRCON);

		View Footer = getActivity().getLayoutInflater().inflate(
				R.layout.washer_aplist_footerview, null);
		// The footer is added before setAdapter because older platform versions reject
		// addFooterView once an adapter is set.
		list.addFooterView(Footer);
		list.setAdapter(adapter);

		list.setDivider(null);

		
		DisplayScanPopup();
	}
	
	private void DisplayScanPopup() {

		ScanDialog = new CommonDialog(getActivity(), Define.Popup.SEARCH_ONLY);
		
		ScanDialog.setText(getResources().getString(R.string.ac_ap_list_loading));
		ScanDialog.setNegativeButton(getResources().getString(R.string.Washer_cancel),
				ScanDialogListener);
		if (ScanDialog != null) {
			if (ScanDialog.isShowing() == false) {
				ScanDialog.show();
			}
		}
		// The flag is raised before startScan so that a results broadcast arriving right away is
		// not ignored.
		mDialogCheck = true;
		wifi.startScan();
	}

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		public void onReceive(Context c, Intent intent) {
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				// Stored here and read later by initAplist when the handler message runs.
				results = wifi.getScanResults();
				if (mDialogCheck) {
					Message msg = new Message();
					// What code 0 is the only one the handler acts on.
					msg = Message.obtain(aplistHandler, 0);
					aplistHandler.sendMessage(msg);
					mDialogCheck = false;
				}
			}
		}
	};

	private View.OnClickListener ScanDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	private Handler aplistHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dismissDialog();
				initAplist();
				
			}
		}
	};

	private void initAplist() {

		item.clear();
		arraylist.clear();
		// For example, if a scan finds three access points and one SSID has the prefix below, the
		// list ends with two rows.
		for (int i = 0; i < results.size(); i++) {
			// Leave out the air conditioner's own Wi-Fi Direct access points
			if (!results.get(i).SSID.startsWith("DIRECT-SAMSUNGAIRCON")) {

				item.put(ITEM_KEY, results.get(i));
				HashMap<String, ScanResult> temp = new HashMap<String, ScanResult>();
				temp.put(ITEM_KEY, results.get(i));
				arraylist.add(temp);

			}
		}
		adapter.notifyDataSetChanged();

	}

	private void dismissDialog() {
		if (ScanDialog != null) {
			if (ScanDialog.isShowing() == true) {
				// Clearing the flag here also stops a pending scan broadcast from posting another
				// rebuild.
				mDialogCheck = false;
				ScanDialog.dismiss();
			}
		}
	}
	BroadcastReceiver mReceiver;
	private void backToTutorial(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment tutorial = new AcTutorial();
		// Swaps whatever fragment is in the settings container; no back stack entry is added, so
		// Back will not return to this list.
		ft.replace(R.id.ac_settings, tutorial);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// Each button press vibrates through AcSettings before acting.
		AcSettings.vib();
		switch (v.getId()) {
		case R.id.ac_btn_ap_list_renew:
			DisplayScanPopup();
			break;
		case R.id.ac_btn_ap_list_cancel:
			backToTutorial();
			break;
		}
	}
}
