/*
 * Hosts the PC remote-control screen. onCreateView picks one of two layouts from the stored
 * "checkModel" flag and publishes that choice in the static isCheckKeyPac. It then finds each pad
 * and bar in the inflated view and hands each one this fragment and the shared PCRemoteWrapper.
 * The components read the static flag and the public root view v during their own setup, so both
 * are set before any initView call. onResume restores the menu bar mode from the wrapper's config
 * only while Wi-Fi is enabled, onPause hides the text input and special bar, and onDestroyView
 * drops the view references, including the static quick launch pad.
 */
package com.sec.android.allShareControl.PC.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.PcDefine;
import com.sec.android.allShareControl.PC.component.ComposingView;
import com.sec.android.allShareControl.PC.component.FunctionPad;
import com.sec.android.allShareControl.PC.component.MediaPlayerPad;
import com.sec.android.allShareControl.PC.component.MenuBar;
import com.sec.android.allShareControl.PC.component.PcTitleBar;
import com.sec.android.allShareControl.PC.component.PowerPointPad;
import com.sec.android.allShareControl.PC.component.QuickLaunchPad;
import com.sec.android.allShareControl.PC.component.SpecialBar;
import com.sec.android.allShareControl.PC.component.SystemMenuPad;
import com.sec.android.allShareControl.PC.component.TouchPadView;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;

public class PcControlFragment extends Fragment {
	private static final String TAG = PcControlFragment.class.getSimpleName();

	/**
	 * Filled lazily by getInstance using double-checked locking on mMutex; volatile makes the
	 * published reference visible to other threads.
	 */
	private static volatile PcControlFragment mInstance = null;
	public PCRemoteWrapper mPCRemote = PCRemoteWrapper.getInstance();

	public Activity mThis = null;
	public MenuBar mMenuBar = null;

	private PCControlActivity mActivity = null;
	private MediaPlayerPad mMediaPlayerPad = null;
	private PowerPointPad mPowerPointPad = null;
	private FunctionPad mFunctionPad = null;
	private SystemMenuPad mSystemMenuPad = null;
	private PcTitleBar mPcTitleBar = null;
	public SpecialBar mSpecialBar = null;
	private ComposingView mComposingView = null;
	public TouchPadView mTouchPadView = null;

	/**
	 * Static so other code can reach the pad through getQuikLaunchPad without holding this
	 * fragment; it is set during view creation and cleared in onDestroyView.
	 */
	private static QuickLaunchPad mQuickLaunchPad = null;

	private static Object mMutex = new Object();

	public View v;
	/**
	 * Defaults to true but is overwritten from preferences on every onCreateView; ComposingView
	 * reads it to choose between send-button and live-typing behaviour.
	 */
	public static boolean isCheckKeyPac = true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.ifncn(TAG, "");

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.ifncn(TAG, "");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		LogUtil.ifncn(TAG, "");
		super.onPause();
		// Hiding the IME also detaches the text watcher and clears the field, so no edit is
		// forwarded while the fragment is paused.
		mComposingView.hideIME();
		mSpecialBar.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		LogUtil.ifncn(TAG, "");
		super.onResume();

		WifiManager wifiMgr = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		LogUtil.ifncn(TAG, "wifi state = " + wifiMgr.getWifiState());

		// When Wi-Fi is off, nothing is requested and the menu bar keeps its current mode.
		if (wifiMgr.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			LogUtil.ifncn(TAG, "wifi is disable!");
		} else {
			mPCRemote.sendRequestQuickLaunchInfo();

			LogUtil.ifncn(TAG, "Config Menu Pad : " + mPCRemote.getConfig().getInt(PcDefine.CFG_PC_MENU_PAD));
			// Maps the stored menu pad config to the menu bar's screen mode
			switch (mPCRemote.getConfig().getInt(PcDefine.CFG_PC_MENU_PAD)) {
			case 1:

				mMenuBar.setScreenMode(1, true);
				break;
			case 2:
				mMenuBar.setScreenMode(2, true);

				break;
			case 3:
				// Posts an empty message 0 to the menu bar's handler, delivered 500 ms later,
				// before switching to mode 4.
				mMenuBar.mHandler.sendEmptyMessageDelayed(0, 500);
				mMenuBar.setScreenMode(4, true);
				break;
			case 4:
				mMenuBar.setScreenMode(6, true);
				break;
			case 5:
				mMenuBar.setScreenMode(3, true);
				break;
			case 6:
				mMenuBar.setScreenMode(5, true);
				break;
			default:
				mMenuBar.setScreenMode(0, true);
				break;

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.ifncn(TAG, "");

		// The whole setup is serialized on the class object, so two fragments cannot inflate and
		// wire components at the same time.
		synchronized (PcControlFragment.class) {
			try {
				// Must run before the components' initView calls, because ComposingView reads this
				// static flag there.
				isCheckKeyPac=getKeyPad();
				if(isCheckKeyPac)
					v = inflater.inflate(R.layout.pc_fragment_layout_keypad, container, false);
				else
					v = inflater.inflate(R.layout.pc_fragment_layout, container, false);
				
				mThis = getActivity();
				mActivity = (PCControlActivity) mThis;
				mPCRemote = PCRemoteWrapper.getInstance();

				// In any other orientation the component fields stay null.
				if (mActivity.m_isPortrate) {

					LogUtil.ifncn(TAG, "Fragment view initialize!!");
					mMenuBar = (MenuBar) v.findViewById(R.id.menu_bar);
					mMediaPlayerPad = (MediaPlayerPad) v.findViewById(R.id.pc_media_player_pad);
					setQuikLaunchPad((QuickLaunchPad) v.findViewById(R.id.quick_launch_pad));
					mPowerPointPad = (PowerPointPad) v.findViewById(R.id.powerpoint_pad);
					mTouchPadView = (TouchPadView) v.findViewById(R.id.touchpad);
					mSystemMenuPad = (SystemMenuPad) v.findViewById(R.id.system_pad);
					mFunctionPad = (FunctionPad) v.findViewById(R.id.function_pad);
					mSpecialBar = (SpecialBar) v.findViewById(R.id.special_bar);
					mComposingView = (ComposingView) v.findViewById(R.id.composing_view);
					mPcTitleBar = (PcTitleBar) v.findViewById(R.id.pc_title_bar);

					
					// ComposingView looks up the menu bar through this fragment's v, so v must
					// already be assigned before these calls.
					mMenuBar.initView(this, mPCRemote);
					mQuickLaunchPad.initView(this, mPCRemote);
					mMediaPlayerPad.initView(this, mPCRemote);
					mPowerPointPad.initView(this, mPCRemote);
					mSpecialBar.initView(this, mPCRemote);
					mComposingView.initView(this, mPCRemote);
					mTouchPadView.initView(this, mPCRemote);
					mSystemMenuPad.initView(this, mPCRemote);
					mFunctionPad.initView(this, mPCRemote);
					mPcTitleBar.initview(this, mPCRemote);
				}

				// These writes run after the components are set up and on every view creation, so
				// onResume reads menu pad 0 unless the value is changed in between.
				mPCRemote.setConfig("cfg_device_type", 2);
				mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 0);

				mPCRemote.mConnectionStatus = 5;

			} catch (InflateException e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	public static PcControlFragment newInstance() {
		LogUtil.ifncn(TAG, "");

		PcControlFragment f = new PcControlFragment();

		return f;
	}

	public PcControlFragment getInstance() {
		LogUtil.ifncn(TAG, "");
		if (mInstance == null) {
			synchronized (mMutex) {
				if (mInstance == null) {
					LogUtil.ifncn(TAG, "make instance");
					mInstance = new PcControlFragment();
				}
			}
		}

		return mInstance;
	}

	@Override
	public void onDestroyView() {
		LogUtil.ifncn(TAG, "");
		super.onDestroyView();

		// Clearing these drops the fragment's references to the destroyed view hierarchy; the
		// static quick launch pad is cleared through its setter.
		mMenuBar = null;
		mFunctionPad = null;
		mMediaPlayerPad = null;
		setQuikLaunchPad(null);
		mPowerPointPad = null;
		mSystemMenuPad = null;
		mThis = null;
		mSpecialBar = null;
		mComposingView = null;
		mTouchPadView = null;
		mPcTitleBar = null;
		v = null;
	}
	public static QuickLaunchPad getQuikLaunchPad() {
		return mQuickLaunchPad;
	}

	public static void setQuikLaunchPad(QuickLaunchPad mQLPad) {
		PcControlFragment.mQuickLaunchPad = mQLPad;
	}
	private boolean getKeyPad() {
		boolean check;
		// Returns false when the "checkModel" key was never stored, which selects the plain
		// layout.
		SharedPreferences mPre = PreferenceManager.getDefaultSharedPreferences(getActivity());
		check=mPre.getBoolean("checkModel", false);
		return check;
	}
}
