/*
 * Bottom row of five buttons that switches the PC remote screen among its pads and keeps the
 * current mode in the default shared preferences under "key_screen_mode". initView must be called
 * first: it looks up the pads, special bar, composing view and touch pad in the fragment's root
 * view and attaches the touch listener to each button. A finished tap in onTouch, or a click in
 * onClick, calls setScreenMode, which stores the new mode and then calls hidePadAnimation for the
 * old mode and showPadAnimation for the new one. showPadAnimation reads the mode back from
 * preferences, so the store has to come first. Selecting the active pad mode again returns to the
 * touch pad, and every mode shown reports a pad value to the remote through setConfig.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.PcDefine;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allsharecontrol.pc.PCController;

public class MenuBar extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
	private Context mContext;
	/**
	 * Fragment whose root view v holds the pads this bar toggles; set in initView.
	 */
	private PcControlFragment mActivity;
	/**
	 * Remote connection used for vibration feedback, app commands and pad config; null until
	 * initView runs.
	 */
	private PCRemoteWrapper mPCRemote = null;
    
	private QuickLaunchPad mQuickPad;
	private MediaPlayerPad mMediaPad;
	private SystemMenuPad mSystemPad;
	private PowerPointPad mPowerPointPad;
	private FunctionPad mFunctionPad;	
	private ComposingView mComposingView;
	private SpecialBar mSpecialBar;
	private TouchPadView mTouchPadView;
	
	/**
	 * Buttons of this bar, found inside this layout itself rather than in the fragment view.
	 */
	private ImageButton mPadKeyboardBtn;
	public ImageButton mPadQuickBtn;
	private ImageButton mPadMediaBtn;
	private ImageButton mPadPowerPointBtn;
	private ImageButton mSystemBtn;

	/**
	 * One focus image per button; each is hidden in initView and shown on a finished tap of its
	 * button, and keyPadSelectCheck hides all of them.
	 */
	private ImageView mQuickFocus = null;
	private ImageView mMediaFocus = null;
	private ImageView mKeyboardFocus = null;
	private ImageView mPowerPointFocus = null;
	private ImageView mSystemFocus = null;
	
	private ImageView mShadowSpecialBar = null;
	

	/** Screen mode is stored in the default shared preferences
	 * 
	 * 0: Touch pad (default) mode
	 * 1: Quick Launch mode
	 * 2: Media Player mode
	 * 3: System mode
	 * 4: Qwerty mode 
	 * 5: Function mode
	 * 6: PowerPoint mode
	 */
 
	// Set while the finger moves on a button, so that the following ACTION_UP is not taken as a click
	private boolean mButtonStateCheck = false;
	
	public MenuBar(Context context) {
		super(context);
		mContext = context;
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	

	/**
	 * Must run before any touch or mode change, because every handler dereferences these fields.
	 * Pads come from the fragment's root view, while buttons and focus images come from this bar;
	 * only touch listeners are registered here.
	 */
	public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
		mActivity = activity;
		mPCRemote = eventWrapper;

		mQuickPad = (QuickLaunchPad) mActivity.v.findViewById(R.id.quick_launch_pad);
		mMediaPad = (MediaPlayerPad) mActivity.v.findViewById(R.id.pc_media_player_pad);
		mPowerPointPad = (PowerPointPad) mActivity.v.findViewById(R.id.powerpoint_pad);
		mSystemPad = (SystemMenuPad) mActivity.v.findViewById(R.id.system_pad);
		mFunctionPad = (FunctionPad) mActivity.v.findViewById(R.id.function_pad);
		mSpecialBar = (SpecialBar) mActivity.v.findViewById(R.id.special_bar);
		mComposingView = (ComposingView) mActivity.v.findViewById(R.id.composing_view);
		mShadowSpecialBar = (ImageView) mActivity.v.findViewById(R.id.shadow_special_bar);
		mTouchPadView = (TouchPadView) mActivity.v.findViewById(R.id.touchpad);
		mPadKeyboardBtn = (ImageButton) findViewById(R.id.pad_keyboard);
		mPadQuickBtn = (ImageButton) findViewById(R.id.pad_quick);
		mPadMediaBtn = (ImageButton) findViewById(R.id.pad_media);
		mPadPowerPointBtn = (ImageButton)findViewById(R.id.pad_ppt);
		mSystemBtn = (ImageButton) findViewById(R.id.pad_sys);

		mPadKeyboardBtn.setOnTouchListener(this);
		mPadQuickBtn.setOnTouchListener(this);
		mPadMediaBtn.setOnTouchListener(this);
		mPadPowerPointBtn.setOnTouchListener(this);
		mSystemBtn.setOnTouchListener(this);
		
		mQuickFocus = (ImageView) findViewById(R.id.menu_bar_focus1);
		mQuickFocus.setVisibility(View.INVISIBLE);

		mMediaFocus = (ImageView) findViewById(R.id.menu_bar_focus2);
		mMediaFocus.setVisibility(View.INVISIBLE);

		mKeyboardFocus = (ImageView) findViewById(R.id.menu_bar_focus3);
		mKeyboardFocus.setVisibility(View.INVISIBLE);
		
		mPowerPointFocus = (ImageView) findViewById(R.id.menu_bar_focus4);
		mPowerPointFocus.setVisibility(View.INVISIBLE);

		mSystemFocus = (ImageView) findViewById(R.id.menu_bar_focus5);
		mSystemFocus.setVisibility(View.INVISIBLE);

	}

	/**
	 * Each button gives a short vibration and then a mode change. The keyboard button picks mode 4
	 * or 5 from the special bar's qwerty state. onTouch makes the same mode changes on a finished
	 * tap.
	 */
	public void onClick(View v) {
		if (v == mPadQuickBtn) {
			mPCRemote.vib(50);
			setScreenMode(1, false);
		} else if (v == mPadMediaBtn) {
			mPCRemote.vib(50);
			setScreenMode(2, false);
		} else if (v == mPadKeyboardBtn) {
			mPCRemote.vib(50);
			if(mSpecialBar.isQwertyMode()){
				setScreenMode(4, false);
			}else{
				setScreenMode(5, false);
			}
		} else if (v == mPadPowerPointBtn) {		
			mPCRemote.vib(50);
			setScreenMode(6, false);
		} else if (v == mSystemBtn) {
			mPCRemote.vib(50);
			setScreenMode(3, false);
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// Read before any handling, so the branches below can tell whether this tap re-selects the
		// mode already shown.
		int previouseScreenMode = this.getScreenMode();
		
		// A finished tap first clears the selection and focus image of every button, so only the
		// button handled below ends up highlighted.
		if(mButtonStateCheck == false){
			if(event.getAction() == MotionEvent.ACTION_UP){
				keyPadSelectCheck();
			}
		}
		
		switch(v.getId()){
			case R.id.pad_quick:
				// The same down, up and move handling repeats for each button below, each with its
				// own mode number.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPadQuickBtn.setPressed(true);
					mPadQuickBtn.setSelected(false);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					// When the previous mode is already 1, the highlight set here is cleared again
					// at once, because setScreenMode(1) will toggle back to the touch pad.
					// Example: previous mode 1, tap gives selection false, focus hidden and a
					// stored mode of 0.
					if(mButtonStateCheck == false){
						mPadQuickBtn.setPressed(false); 
						mPadQuickBtn.setSelected(true);
						mQuickFocus.setVisibility(View.VISIBLE);
						
						// to prevent push the invisible button
						if(previouseScreenMode == 1){
							mPadQuickBtn.setPressed(false); 
							mPadQuickBtn.setSelected(false);
							mQuickFocus.setVisibility(View.INVISIBLE);
						}
						
						mPCRemote.vib(50);
						mPadQuickBtn.playSoundEffect(1);
						setScreenMode(1, false);
					}
					// Reset on every up, so the next gesture starts fresh whether or not a move
					// cancelled this one.
					mButtonStateCheck = false;
				}
				
				
				// Once the button stops reporting pressed, as when the finger slides off it, the
				// gesture is marked so that its up changes no mode. If this mode is the active
				// one, its selection is restored.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(mPadQuickBtn.isPressed() == false){
						// to prevent push the invisible button
						if(previouseScreenMode == 1){
							mPadQuickBtn.setSelected(true);
						}
						mButtonStateCheck = true;
					}
				}								
				break;
			case R.id.pad_media:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPadMediaBtn.setPressed(true);
					mPadMediaBtn.setSelected(false);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(mButtonStateCheck == false){
						mPadMediaBtn.setPressed(false); 
						mPadMediaBtn.setSelected(true);
						mMediaFocus.setVisibility(View.VISIBLE);

						// to prevent push the invisible button
						if(previouseScreenMode == 2){
							mPadMediaBtn.setPressed(false); 
							mPadMediaBtn.setSelected(false);
							mMediaFocus.setVisibility(View.INVISIBLE);
						}
						
						mPCRemote.vib(50);
						mPadMediaBtn.playSoundEffect(1);
						setScreenMode(2, false);
					}
					mButtonStateCheck = false;
				}
				
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(mPadMediaBtn.isPressed() == false){
						// to prevent push the invisible button
						if(previouseScreenMode == 2){
							mPadMediaBtn.setSelected(true);
						}
						mButtonStateCheck = true;
					}
				}
				break;
			case R.id.pad_keyboard:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPadKeyboardBtn.setPressed(true);
					mPadKeyboardBtn.setSelected(false);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(mButtonStateCheck == false){
						mPadKeyboardBtn.setPressed(false); 
						mPadKeyboardBtn.setSelected(true);
						mKeyboardFocus.setVisibility(View.VISIBLE);

						// to prevent push the invisible button
						if(previouseScreenMode == 4){
							mPadKeyboardBtn.setPressed(false); 
							mPadKeyboardBtn.setSelected(false);
							mKeyboardFocus.setVisibility(View.INVISIBLE);
						}
						
						mPadKeyboardBtn.playSoundEffect(1);
						mPCRemote.vib(50);
						// Mode 5 is chosen when the special bar is not in qwerty mode. Only mode 4
						// counts as a re-selection above, so a tap while in mode 5 highlights the
						// button and shows the function pad again.
						if(mSpecialBar.isQwertyMode()){
							setScreenMode(4, false);
						}
						else {
							setScreenMode(5, false);
						}
					}					
					mButtonStateCheck = false;
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(mPadKeyboardBtn.isPressed() == false){
						// to prevent push the invisible button
						if(previouseScreenMode == 4){
							mPadKeyboardBtn.setSelected(true);
						}
						mButtonStateCheck = true;
					}
				}
				break;
			case R.id.pad_ppt:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPadPowerPointBtn.setPressed(true);
					mPadPowerPointBtn.setSelected(false);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){		
					if(mButtonStateCheck == false){
						mPadPowerPointBtn.setPressed(false); 
						mPadPowerPointBtn.setSelected(true);
						mPowerPointFocus.setVisibility(View.VISIBLE);
						
						// to prevent push the invisible button
						if(previouseScreenMode == 6){
							mPadPowerPointBtn.setPressed(false);
							mPadPowerPointBtn.setSelected(false);
							mPowerPointFocus.setVisibility(View.INVISIBLE);
						}						
						
						mPadPowerPointBtn.playSoundEffect(1);
						mPCRemote.vib(50);
						setScreenMode(6, false);
					}
					mButtonStateCheck = false;
								
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(mPadPowerPointBtn.isPressed() == false){
						// to prevent push the invisible button
						if(previouseScreenMode == 6){
							mPadPowerPointBtn.setSelected(true);
						}
						mButtonStateCheck = true;
					}
				}
				break;
			case R.id.pad_sys:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mSystemBtn.setPressed(true);
					mSystemBtn.setSelected(false);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){	
					if(mButtonStateCheck == false){
						mSystemBtn.setPressed(false);
						mSystemBtn.setSelected(true);
						mSystemFocus.setVisibility(View.VISIBLE);				

						// to prevent push the invisible button
						if(previouseScreenMode == 3){
							mSystemBtn.setPressed(false); 
							mSystemBtn.setSelected(false);
							mSystemFocus.setVisibility(View.INVISIBLE);
						}
						mSystemBtn.playSoundEffect(1);
						mPCRemote.vib(50);
						setScreenMode(3, false);
					}
					mButtonStateCheck = false;	
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(mSystemBtn.isPressed() == false){
						// to prevent push the invisible button
						if(previouseScreenMode == 3){
							mSystemBtn.setSelected(true);
						}
						mButtonStateCheck = true;
					}
				}
				break;
		}
		// Returning false leaves the event to the button's own touch handling, which keeps the
		// pressed state that the move checks rely on.
		return false;
	}
	
	/**
	 * Clears the selection on all five buttons and hides all five focus images. Used before
	 * highlighting a tapped button and when returning to the touch pad.
	 */
	private void keyPadSelectCheck(){
			mPadQuickBtn.setSelected(false);
			mPadMediaBtn.setSelected(false);
			mPadKeyboardBtn.setSelected(false);
			mPadPowerPointBtn.setSelected(false);
			mSystemBtn.setSelected(false);
			mQuickFocus.setVisibility(View.INVISIBLE); 
			mMediaFocus.setVisibility(View.INVISIBLE); 
			mKeyboardFocus.setVisibility(View.INVISIBLE); 
			mPowerPointFocus.setVisibility(View.INVISIBLE); 
			mSystemFocus.setVisibility(View.INVISIBLE); 
	}


	/**
	 * isForce is not used.
	 * 
	 * The screen will wind up to initial mode(touch pad) when a screen mode 
	 * which has been clicked before is clicked again (except Qwerty and Function mode).
	 */
	public void setScreenMode(int screenMode, boolean isForce) {
		// Read before the new mode is stored, so the old pad can still be hidden.
		int previouseScreenMode = this.getScreenMode();
		// Stored first because showPadAnimation and the recursive calls below read the mode back
		// from preferences.
		this.setScreenModePreference(screenMode);

		if(screenMode == 1){
			// Re-selecting: the recursive call sees previous mode 1, stores 0, hides the quick pad
			// and shows the touch pad.
			if(previouseScreenMode == 1){
				setScreenMode(0, false);
			}else{
				hidePadAnimation(previouseScreenMode);
				showPadAnimation();
			}
		}else if(screenMode == 2){
			if(previouseScreenMode == 2){
				setScreenMode(0, false);
			}else{
				hidePadAnimation(previouseScreenMode);
				// Entering media mode also asks the PC to start its media player application.
				mPCRemote.sendAppControlCommand(PCController.AppActionCommand.WINDOWMEDIAPLAY_RUN);				
				showPadAnimation();
			}
		}else if(screenMode == 3){
			if(previouseScreenMode == 3){
				setScreenMode(0, false);
			}else{
				hidePadAnimation(previouseScreenMode);
				showPadAnimation();
			}
		}else if(screenMode == 0){
			// Going from 0 to 0 does nothing beyond storing the mode.
			if(previouseScreenMode != 0){
				hidePadAnimation(previouseScreenMode);
				showPadAnimation();
			}
		}else if(screenMode == 4){
				// Modes 4 and 5 never toggle: choosing one while it is active hides it and shows
				// it again.
				hidePadAnimation(previouseScreenMode);
				showPadAnimation();
		}else if(screenMode == 5){
				hidePadAnimation(previouseScreenMode);
				showPadAnimation();
		}else if(screenMode == 6){
			if(previouseScreenMode == 6){
				setScreenMode(0, false);
			}else{
				hidePadAnimation(previouseScreenMode);
				showPadAnimation();
			}	
		}
	}
	/**
	 * Returns 0, the touch pad, when no mode has been stored yet.
	 */
	public int getScreenMode() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("key_screen_mode", 0);		
	}
	public void setScreenModePreference(int ScreenMode) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("key_screen_mode", ScreenMode);
		// commit writes before returning, so the next getScreenMode in the same call chain sees
		// the new value.
		editor.commit();
	}
	
	
	 /**
	  * Shows the keyboard input, special bar and composing view, and hides the bar shadow.
	  * showPadAnimation posts message 0 both at once and after 500 ms. hidePadAnimation removes
	  * pending messages when leaving mode 4, so a delayed message cannot reopen the keyboard
	  * views.
	  */
	 public Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	mComposingView.showIME();
	        	mSpecialBar.setVisibility(View.VISIBLE);
	    		mComposingView.setVisibility(View.VISIBLE);
	    		mShadowSpecialBar.setVisibility(View.GONE);
	        	
	    		// On screen size class 2 with one device model, fixed bottom margins in pixels are
	    		// applied to both bars.
	    		if(DeviceBrowserActivity.SCREEN_SIZE == 2){
	    			if(android.os.Build.MODEL.equals("SHV-E120S")){
	    				RelativeLayout.LayoutParams specialP = (android.widget.RelativeLayout.LayoutParams)mSpecialBar.getLayoutParams();
	    				RelativeLayout.LayoutParams composeP = (android.widget.RelativeLayout.LayoutParams)mComposingView.getLayoutParams();
	    				specialP.bottomMargin = 520;
	    				composeP.bottomMargin = 635;
	    				mSpecialBar.setLayoutParams(specialP);
	    				mComposingView.setLayoutParams(composeP);
	    			}
	    		}
	        }
	    };
	

	/**
	 * Hides whatever the previous mode showed. For mode 0 nothing is hidden, and the touch pad is
	 * never hidden here.
	 */
	public void hidePadAnimation(int prevScreenMode){
		if(prevScreenMode != 0){
			
			if(prevScreenMode == 4){
				// Drops queued keyboard-show messages before the keyboard views are hidden.
				mHandler.removeMessages(0);
			}
			// remove screen mode view
			if(prevScreenMode == 4){						
				mComposingView.hideIME();
				mSpecialBar.setVisibility(View.GONE);
				mComposingView.setVisibility(View.GONE);						
			}else if(prevScreenMode == 1){
				mQuickPad.setVisibility(View.GONE);
			}else if(prevScreenMode == 2){
				mMediaPad.setVisibility(View.GONE);
			}else if(prevScreenMode == 3){
				mSystemPad.setVisibility(View.GONE);
			}else if(prevScreenMode == 5){
				mFunctionPad.setVisibility(View.GONE);	
				mSpecialBar.setVisibility(View.GONE);
				mComposingView.setVisibility(View.GONE);
			}else if(prevScreenMode == 6){
				mPowerPointPad.setVisibility(View.GONE);
			}		
		}
	}
	
	/**
	 * Shows the views for the stored mode and reports its pad number to the remote through
	 * setConfig. Modes 0, 1, 2, 3, 4, 5 and 6 send 0, 1, 2, 5, 3, 6 and 4.
	 */
	public void showPadAnimation(){
		
		int screenMode = this.getScreenMode();
		
		if (screenMode == 0) {							
			// Returning to the touch pad clears all highlights and resets the special bar toggle.
			// The keyboard is hidden only if the bar is in qwerty mode.
			keyPadSelectCheck();
			mSpecialBar.resetToggleBtn();
			
			mTouchPadView.setVisibility(View.VISIBLE);
			mShadowSpecialBar.setVisibility(View.GONE);
			if(mSpecialBar.isQwertyMode()){
				mComposingView.hideIME();
			}			
			mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 0);
		} else if (screenMode == 4) {
			this.mHandler.sendEmptyMessageDelayed(0, 500);
			this.mHandler.sendEmptyMessage(0);
			mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 3);
		} else if (screenMode == 1) {					
			mQuickPad.setVisibility(View.VISIBLE);
			mTouchPadView.setVisibility(View.VISIBLE);	
			mQuickFocus.isShown();		
			mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 1);
		} else if (screenMode == 2) {							
			mMediaPad.setVisibility(View.VISIBLE);
			mTouchPadView.setVisibility(View.VISIBLE);
			mMediaFocus.isShown();
			mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 2);
		} else if (screenMode == 3) {							
			mSystemPad.setVisibility(View.VISIBLE);
			mTouchPadView.setVisibility(View.VISIBLE);	
			mSystemFocus.isShown();
			mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 5);
		} else if(screenMode == 5){
			// Function mode shows the special bar and function pad but hides the composing view
			// and the keyboard.
			mComposingView.setVisibility(View.GONE);
			mSpecialBar.setVisibility(View.VISIBLE);
			mFunctionPad.setVisibility(View.VISIBLE);
			mTouchPadView.setVisibility(View.VISIBLE);
			mComposingView.hideIME();
			
			mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 6);
			// Same device-specific margin adjustment as in the handler, but with a single margin,
			// for the special bar only.
			if(DeviceBrowserActivity.SCREEN_SIZE == 2){
    			if(android.os.Build.MODEL.equals("SHV-E120S")){
    				RelativeLayout.LayoutParams specialP = (android.widget.RelativeLayout.LayoutParams)mSpecialBar.getLayoutParams();
    				specialP.bottomMargin = 446;
    				mSpecialBar.setLayoutParams(specialP);
    			}
    		}
			
		} else if(screenMode == 6){
			mPowerPointPad.setVisibility(View.VISIBLE);
			mTouchPadView.setVisibility(View.VISIBLE);	
			mPowerPointFocus.isShown();
			mPCRemote.setConfig(PcDefine.CFG_PC_MENU_PAD, 4);
		}		
	}
}
