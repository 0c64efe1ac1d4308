/*
 * Toolbar of modifier and mode keys for the remote keyboard. initView wires the bar's own buttons
 * and looks up the composing view, shadow and menu bar from the fragment's root view. It must run
 * before any click or draw, because every handler uses those fields. Ctrl and Alt are toggles that
 * forward a key to the PC on each state change, and Tab sends a single key. Qwerty, Function and
 * URL switch the menu bar's screen mode and keep the two pad toggles mutually exclusive.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allsharecontrol.pc.PCController;

public class SpecialBar extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String TAG = SpecialBar.class.getSimpleName();

    private PcControlFragment mActivity;
    private PCRemoteWrapper mPCRemote = null;

    private ToggleButton mCtrlBtn = null;
    private ToggleButton mAltBtn = null;
    private Button mTabBtn = null;
    private ToggleButton mQwertyBtn = null;
    private ToggleButton mFuncBtn = null;
    private ImageButton mUrlBtn = null;

    private MenuBar mMenuBar = null;
    private ImageView mShadowSpecialBar = null;
    private ComposingView mComposingView;

    public boolean mCtlPress = false;
    public boolean mAltPress = false;

    public SpecialBar(Context context) {
        super(context);
    }

    public SpecialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
        this.mActivity = activity;
        this.mPCRemote = eventWrapper;

        // Views outside this bar are found through the fragment's root view v, while the bar's own
        // buttons come from this layout.
        View v = mActivity.v;
        this.mCtrlBtn = (ToggleButton) findViewById(R.id.control_btn);
        this.mAltBtn = (ToggleButton) findViewById(R.id.alt_btn);
        this.mTabBtn = (Button) findViewById(R.id.tab_btn);
        this.mQwertyBtn = (ToggleButton) findViewById(R.id.qwerty_btn);
        this.mFuncBtn = (ToggleButton) findViewById(R.id.function_btn);
        this.mUrlBtn = (ImageButton) findViewById(R.id.url_btn);

        mComposingView = (ComposingView) v.findViewById(R.id.composing_view);
        mShadowSpecialBar = (ImageView) mActivity.v.findViewById(R.id.shadow_special_bar);

        // Ctrl and Alt use the checked-change listener, so a key event goes out both when they
        // latch and when they release; the other four buttons react only to clicks.
        mCtrlBtn.setOnCheckedChangeListener(this);
        mAltBtn.setOnCheckedChangeListener(this);

        mTabBtn.setOnClickListener(this);
        mQwertyBtn.setOnClickListener(this);
        mFuncBtn.setOnClickListener(this);
        mUrlBtn.setOnClickListener(this);

        mMenuBar = (MenuBar) v.findViewById(R.id.menu_bar);

        // Starts in qwerty mode; setChecked does not fire OnClickListener, so no screen mode is
        // set here.
        mQwertyBtn.setChecked(true);
    }

    public void resetToggleBtn() {
        // setChecked notifies onCheckedChanged only when the state actually changes, so clearing a
        // latched Ctrl or Alt sends that key to the PC once more.
        mCtrlBtn.setChecked(false);
        mAltBtn.setChecked(false);
    }

    public void setFuncPad() {
        // Only updates the toggles; unlike a tap, this causes no vibration and no screen-mode
        // change.
        mQwertyBtn.setChecked(false);
        mFuncBtn.setChecked(true);
    }

    public void setQwertyPad() {
        mQwertyBtn.setChecked(true);
        mFuncBtn.setChecked(false);
    }

    public boolean getCtrlBtnPress() {
        return mCtlPress;
    }

    public boolean getAltBtnPress() {
        return mAltPress;
    }

    public boolean isQwertyMode() {
        return mQwertyBtn.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (v == mTabBtn) {
            mPCRemote.sendKeyboardKey(PCController.KeyboardKey.KEYBOARD_TAB);
        } else if (v == mUrlBtn) {
            mPCRemote.vib(50L);

            // Both paths return the menu bar to mode 0; in qwerty mode the soft keyboard is hidden
            // first.
            if (isQwertyMode()) {
                mComposingView.hideIME();
                mMenuBar.setScreenMode(0, false);
            } else {
                mMenuBar.setScreenMode(0, false);
            }

            // Resets to qwerty so the bar reappears in that mode, and hides the shadow together
            // with the bar.
            mFuncBtn.setChecked(false);
            mQwertyBtn.setChecked(true);

            setVisibility(View.GONE);
            mShadowSpecialBar.setVisibility(View.GONE);
        }else if(v == mQwertyBtn){
            mPCRemote.vib(50L);

            // ToggleButton flips its state before this listener runs, so isChecked is already the
            // new state. Tapping an already-checked Qwerty unchecks it and skips the mode change,
            // and the next lines check it again, so the pair acts like radio buttons.
            if(mQwertyBtn.isChecked()){
                mMenuBar.setScreenMode(4, false);
            }
            mFuncBtn.setChecked(false);
            mQwertyBtn.setChecked(true);

            mShadowSpecialBar.setVisibility(View.GONE);
        }else if(v == mFuncBtn){
            mPCRemote.vib(50L);

            // Same radio-style handling as Qwerty, switching to mode 5 only when Function becomes
            // checked.
            if(mFuncBtn.isChecked()){
                mMenuBar.setScreenMode(5, false);
            }
            mQwertyBtn.setChecked(false);
            mFuncBtn.setChecked(true);

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Runs for checking and unchecking alike, so each change sends one key event; isChecked is
        // not consulted.
        if (v == mCtrlBtn) {
            mCtrlBtn.playSoundEffect(1);
            mPCRemote.sendKeyboardKey(PCController.KeyboardKey.KEYBOARD_CTRL);

        } else if (v == mAltBtn) {
            mAltBtn.playSoundEffect(1);
            mPCRemote.sendKeyboardKey(PCController.KeyboardKey.KEYBOARD_ALT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shadow visibility is resynced on every draw: hidden in qwerty mode, shown otherwise.
        if(isQwertyMode()){
            mShadowSpecialBar.setVisibility(View.GONE);
        }else{
            mShadowSpecialBar.setVisibility(View.VISIBLE);
        }
        super.onDraw(canvas);
    }
}
