/*
 * Shows the settings screen as a fixed five-row list and routes each row tap. The air conditioner
 * and washer rows filter the shared device list by type, then either offer a chooser dialog of
 * known devices or go straight to the setup flow. The rename row opens another screen, and the
 * information row shows a license text. The shared mDeviceList is cleared and refilled on each of
 * those taps and backs the chooser's adapter, so dialog positions index it directly. One checkbox
 * value, stored under "checkModel", is edited through a single editor and committed in onPause;
 * most paths that open another screen also finish this activity.
 */
package com.sec.android.allShareControl.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.InformationDialog;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Washer.Washer_Connection_Activity;
import com.sec.android.allShareControl.Washer.Washer_Connection_LED_Activity;
import com.sec.android.allShareControl.Washer.Washer_Tutorial_Activity;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.activity.AcActivity;
import com.sec.android.allShareControl.ac.activity.AcSettings;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.ioUtil;
import com.sec.android.allsharecontrol.common.Device;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ControlSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private SettingTitleBar mSettingTitle = null;
    private PCRemoteWrapper mPCRemote;
    private ListView mListView = null;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, where
     * both are handled the same way.
     */
    private final int START_DEVICE_AIRCON_CONTROLLER = 3;
    private final int START_DEVICE_WASHER_CONTROLLER = 4;
    private Context mContext;
    private InformationDialog mInfoDialog = null;
    private Button mAllshareBtn = null;
    private CommonDialog mChooseDeviceDialog = null;
    private SettingDeviceListAdapter mDeviceListAdapter = null;
    /**
     * Reused for every chooser dialog: cleared and refilled with devices of one type on each AC or
     * washer tap, then handed to the dialog's adapter, so positions in the dialog match indexes
     * here.
     */
    private ArrayList<Device> mDeviceList = new ArrayList<Device>();
    private final String TAG = ControlSettingActivity.class.getSimpleName();
    /**
     * Row order matters: onItemClick and SettingsAdapter.getView both switch on these positions (0
     * AC, 1 washer, 2 keypad, 3 rename, 4 information).
     */
    private final int[] settingList = { R.string.setting_ac, R.string.setting_washer, R.string.setting_keypad,
            R.string.setting_rename, R.string.setting_information };
    public static String         mSharePreName = "realtime.input";
    /**
     * Single editor written by onCheckedChanged; its changes stay pending until onPause commits
     * them.
     */
    private  SharedPreferences.Editor editor = null;
    /**
     * Static flag set to true just before this screen leaves for a device controller or setup
     * flow; nothing here sets it back to false.
     */
    public static boolean isControlSeetings = false;
    SharedPreferences prefs = null;
    AcGlobalData acGlobal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mSettingTitle = (SettingTitleBar) findViewById(R.id.setting_title_bar);
        mSettingTitle.initview();
        mSettingTitle.setSettingsText(R.string.setting_title);
        mInfoDialog = new InformationDialog(this);        
        mContext = this;
        mChooseDeviceDialog = new CommonDialog(mContext, 11);
        
        mListView = (ListView) findViewById(R.id.setting_listview);
        mListView.setAdapter(new SettingsAdapter());
        mListView.setCacheColorHint(0);
        
        mAllshareBtn = (Button)findViewById(R.id.setting_titlebar_btn_allshare);
        mAllshareBtn.setOnClickListener(new View.OnClickListener () {
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(ControlSettingActivity.this, DeviceBrowserActivity.class);				
				startActivity(intent);
				finish();
			}
        });
                             
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Clearing the current device first means a flow started from here has no selected
            	// device unless connectDevice sets one.
            	DeviceBrowserActivity.vib();
                GlobalVariables.setCurrentDevice(null);
                switch (position){
		            case 0:
		            	if (mChooseDeviceDialog.isShowing()) {
		                    mChooseDeviceDialog.dismiss();
		                }
		            	if(mDeviceList != null)  
		            		mDeviceList.clear();
		            	// Copies only air conditioners from the global device list; for example
		            	// [washer, aircon, aircon] leaves two entries in mDeviceList.
		            	for (int i = 0; i < GlobalVariables.getDeviceList().size(); i++) {
		                    if (GlobalVariables.getDeviceList().get(i).getDeviceType().equals(Device.DeviceType.DEVICE_AIRCON)) {
		                    	mDeviceList.add(GlobalVariables.getDeviceList().get(i));
		                    }
		            	}
		            	// acGlobal is assigned at the end of onCreate, but this listener only runs
		            	// on a later tap, so it is set by then.
		            	acGlobal.setApModeTag(1);
		            	// Final so the add-device listener below can launch the same intent.
		            	final Intent intentAC = new Intent(ControlSettingActivity.this, AcSettings.class);	
		            	if(mDeviceList.size() > 0) {
		            		// Known air conditioners exist: let the user pick one or add a new one
		            		mChooseDeviceDialog.setTitle(getResources().getString(R.string.settting_choose_ac));
		            		mChooseDeviceDialog.setText(getResources().getString(R.string.settting_add_ac));
			            	mDeviceListAdapter = new SettingDeviceListAdapter(mDeviceList, mContext);
							mChooseDeviceDialog.setDeviceListAdapter(mDeviceListAdapter);
							mChooseDeviceDialog.setListItemClick(new AdapterView.OnItemClickListener() {
				                @Override
				                public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition, long itemId) {
				                	isControlSeetings = true;
				                	// itemPosition indexes mDeviceList directly because the dialog's
				                	// adapter was built on that same list.
				                	connectDevice(mDeviceList.get(itemPosition));
				                	finish();
				                }
				            });

							// The add button always opens AcSettings, even when known devices are
							// listed.
							mChooseDeviceDialog.setAddDevcieButton(new View.OnClickListener() {
				                @Override
				                public void onClick(View v) {
				                	isControlSeetings = true;
				                	startActivityForResult(intentAC, START_DEVICE_AIRCON_CONTROLLER);
				                	finish();
				                }
				            });
							
							mChooseDeviceDialog.show();
		            	} else {
		            		// No air conditioners known: skip the chooser and open setup directly.
		            		isControlSeetings = true;
		            		startActivityForResult(intentAC, START_DEVICE_AIRCON_CONTROLLER);
		            		finish();
		            	}
		                break;
		            case 1:
		            	if (mChooseDeviceDialog.isShowing()) {
		                    mChooseDeviceDialog.dismiss();
		                }
		            	if(mDeviceList != null)
		            		 mDeviceList.clear();                
		                for (int i = 0; i < GlobalVariables.getDeviceList().size(); i++) {
		                    if (GlobalVariables.getDeviceList().get(i).getDeviceType().equals(Device.DeviceType.DEVICE_WASHER)) {
		                    	mDeviceList.add(GlobalVariables.getDeviceList().get(i));
		                    }
		                }
		                // Washer setup opens the tutorial screen with PageNumber 1 as its extra.
		                final Intent intentWash = new Intent(ControlSettingActivity.this, Washer_Tutorial_Activity.class);
		                intentWash.putExtra("PageNumber", 1);
		                if(mDeviceList.size() > 0) {
		                	mChooseDeviceDialog.setTitle(getResources().getString(R.string.settting_choose_washer));
		                	mChooseDeviceDialog.setText(getResources().getString(R.string.settting_add_washer));
		                	mDeviceListAdapter = new SettingDeviceListAdapter(mDeviceList, mContext);
			            	mChooseDeviceDialog.setAddDevcieButton(new View.OnClickListener() {
				                @Override
				                public void onClick(View v) {
				                	isControlSeetings = true;
				                	startActivityForResult(intentWash, START_DEVICE_WASHER_CONTROLLER);
				                	finish();
				                }
				            });
			            	mChooseDeviceDialog.setDeviceListAdapter(mDeviceListAdapter);
							mChooseDeviceDialog.setListItemClick(new AdapterView.OnItemClickListener() {
				                @Override
				                public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition, long itemId) {
				                	isControlSeetings = true;
				                	connectDevice(mDeviceList.get(itemPosition));
				                	finish();
				                }
				            });
							mChooseDeviceDialog.show();
		                } else {
		                	isControlSeetings = true;
		                	startActivityForResult(intentWash, START_DEVICE_WASHER_CONTROLLER);
		                	finish();
		                }		                
		                break;
		            // Position 2 (keypad) has no case here and falls to default; its row toggles
		            // the checkbox through the listener set in getView.
		            case 3:
		            	final Intent intentRename = new Intent(ControlSettingActivity.this, SettingReNameActivity.class);
		            	startActivity(intentRename);
		            	finish();
		                break;
		            case 4:
		                mInfoDialog.setText(getLicenseMessage());
		                mInfoDialog.show();
		                break;
		            default:
		                break;
                }
            }
            
        });
        // The Application object is cast to AcGlobalData, so the app's Application class must be
        // that type or this throws ClassCastException.
        acGlobal = (AcGlobalData) getApplicationContext();
        // prefs is set after setAdapter; getView reads it during layout, which runs after onCreate
        // returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		editor = prefs.edit();
    }
    @Override
    protected void onResume() {
    	// Closes a chooser left open when returning to this screen, so an outdated device list
    	// isn't still showing.
    	if(mChooseDeviceDialog != null)
    		mChooseDeviceDialog.dismiss();
    	super.onResume();
    }
    
	private String getLicenseMessage() {
        // try-with-resources closes the asset stream whether reading succeeds or throws.
        try (InputStream is = getAssets().open("license.txt")) {
            // The byte count from available() is passed with the ms949 charset to ioUtil.toString
            // to build the message.
            int size = is.available();
            String message = ioUtil.toString(is, "ms949", size);
            return message;
        } catch  (IOException e) {
            // A missing or unreadable asset surfaces as an unchecked exception from the item click
            // rather than a fallback message.
            throw new RuntimeException(e);
        }
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    DeviceBrowserActivity dbActivity = new DeviceBrowserActivity();
	    switch(requestCode) {
	    case START_DEVICE_AIRCON_CONTROLLER:
	    case START_DEVICE_WASHER_CONTROLLER:
	        if(resultCode == RESULT_OK) {
	            // A missing ONSEARCH extra reads as false; data must be non-null whenever the
	            // result is RESULT_OK, or this line throws.
	            boolean isOn = data.getBooleanExtra("ONSEARCH", false);
	            dbActivity.setOnSearch(isOn);
	        }
	        break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {   	
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists the checkbox value written by onCheckedChanged; commit writes synchronously.
		editor.commit();
		
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// Back opens the device browser explicitly and finishes this screen; super still
            	// receives the key afterwards.
            	Intent intent = new Intent(this, DeviceBrowserActivity.class);
            	startActivity(intent);
            	finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Opens the controller for a chosen device and records it as current; the dialog callers
     * finish this activity afterwards.
     */
    private void connectDevice(Device device) {
    	Device.DeviceType deviceType = device.getDeviceType();
    	switch (deviceType) {
    	case DEVICE_AIRCON:
    		LogUtil.ifn(TAG, "start AirCon Controller !!!");
    		if (mChooseDeviceDialog.isShowing()) {
                mChooseDeviceDialog.dismiss();
            }
    		Intent intent = new Intent(ControlSettingActivity.this, AcActivity.class);
    		GlobalVariables.setCurrentDevice(device);
            startActivity(intent);
            break;
    	case DEVICE_WASHER:
    		LogUtil.ifn(TAG, "start Washer Controller !!!");
    		if (mChooseDeviceDialog.isShowing()) {
                mChooseDeviceDialog.dismiss();
            }
    		
    		// The washer model picks the screen: "SAMSUNGWASHER" opens the LED connection screen
    		// and "Grace" the standard one, while any other name shows a toast and sets no current
    		// device. A null model name opens nothing.
    		String modelname = device.getModelName();
    		if(modelname != null) {
    			if(modelname.equals("SAMSUNGWASHER")) {
                    Intent _intent = new Intent(ControlSettingActivity.this, Washer_Connection_LED_Activity.class);
                    GlobalVariables.setCurrentDevice(device);
                    startActivity(_intent);
                } else if(modelname.equals("Grace")) {
                    Intent _intent = new Intent(ControlSettingActivity.this, Washer_Connection_Activity.class);
                    GlobalVariables.setCurrentDevice(device);
                    startActivity(_intent);
                } else {
                	LogUtil.i(TAG, "device.getModelName() is null");
                	Toast.makeText(this, "unsupported Washer", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        default:
            LogUtil.wfn(TAG, "No valid device controller !!!");
            // Any other type clears the current device and starts nothing.
            GlobalVariables.setCurrentDevice(null);
            break;
        }

    }
    
    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView  mTextView;
        public ImageView mImageView;;
        public CheckBox mCheckBox;
    }
    
    /**
     * Binds the fixed settingList rows; getItem returns the string resource id, not the text.
     */
    public class SettingsAdapter extends BaseAdapter {
    	
        
        @Override
        public int getCount() {
            return settingList.length;
        }

        
        @Override
        public Object getItem(int position) {
            return settingList[position];
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) { 
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_listview_item, null);
                mHolder.mTextView = (TextView) convertView.findViewById(R.id.setting_item_text);
                mHolder.mImageView = (ImageView) convertView.findViewById(R.id.setting_item_image);
                mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.setting_item_checkbox);
               
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.mTextView.setText(getResources().getString(settingList[position]));
            final CheckBox checkBox = mHolder.mCheckBox;
            // The listener is attached before setChecked, so when a recycled box differs from the
            // stored value, binding fires onCheckedChanged and writes that same stored value back
            // into the editor.
            checkBox.setOnCheckedChangeListener(ControlSettingActivity.this);
            // Every row reads the same "checkModel" key, but only row 2 makes its checkbox
            // visible.
            boolean check = prefs.getBoolean("checkModel", false);
            checkBox.setChecked(check);
            // A recycled row drops the keypad row's tap listener; only that row sets one again.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            // AC and washer rows show text only, the keypad row shows the checkbox, and the rename
            // and information rows show the image.
            switch (position) {
            	case 0:
            	case 1:               
                    mHolder.mImageView.setVisibility(View.GONE);
                    mHolder.mCheckBox.setVisibility(View.GONE);
                    break;
            	case 2:
            		mHolder.mImageView.setVisibility(View.GONE);
            		mHolder.mCheckBox.setVisibility(View.VISIBLE);   
            		// Tapping the row toggles the keypad checkbox
            	    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
						public void onClick(View v) {
                        	if(checkBox.isChecked())
            	    			checkBox.setChecked(false);
            	    		else {
            	    			checkBox.setChecked(true);
            	    		}
						}
                    });
            		break;
                case 3:
                case 4:
                    mHolder.mImageView.setVisibility(View.VISIBLE);
                    mHolder.mCheckBox.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Stored in the editor only; it reaches disk when onPause commits.
		editor.putBoolean("checkModel", isChecked);
		buttonView.setChecked(isChecked);
	}
		
}
