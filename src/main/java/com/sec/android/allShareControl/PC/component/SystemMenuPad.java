/*
 * Panel of four window buttons that send the WINDOWSIZE_MIN, WINDOWSIZE_MAX, WINDOWSIZE_RDOWN and
 * WINDOWSIZE_EXIT app commands to the remote PC. initView must run after inflation and before any
 * click. It binds the buttons from this layout and takes the menu bar from the fragment's root
 * view. Each click sends exactly one command and then sets the menu bar to screen mode 0.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allsharecontrol.pc.PCController;

public class SystemMenuPad extends LinearLayout implements View.OnClickListener {

    static final int SYSTEM_POWER_OFF = 0;
    static final int SYSTEM_LOG_OFF = 1;
    static final int SYSTEM_RESTART = 2;
    static final int SYSTEM_SUSPEND = 3;

    private PcControlFragment mActivity;
    private PCRemoteWrapper mPCRemote = null;

    private ImageButton btn_min;
    private ImageButton btn_max;
    private ImageButton btn_rdown;
    private ImageButton btn_close;

    private MenuBar mMenuBar = null;

    public SystemMenuPad(Context context) {
        super(context);
    }

    public SystemMenuPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
        this.mActivity = activity;
        this.mPCRemote = eventWrapper;

        // The menu bar lives outside this panel, so it is looked up in the fragment's root view
        // rather than with this layout's own findViewById.
        mMenuBar = (MenuBar) mActivity.v.findViewById(R.id.menu_bar);

        this.btn_min = (ImageButton) findViewById(R.id.min);
        this.btn_max = (ImageButton) findViewById(R.id.max);
        this.btn_rdown = (ImageButton) findViewById(R.id.rdown);
        this.btn_close = (ImageButton) findViewById(R.id.close);

        btn_min.setOnClickListener(this);
        btn_max.setOnClickListener(this);
        btn_rdown.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch sends its command before switching the menu bar to mode 0; a view that is
        // not one of the four buttons is ignored.
        if (v == btn_min) {
            mPCRemote.sendAppControlCommand(PCController.AppActionCommand.WINDOWSIZE_MIN);
            mMenuBar.setScreenMode(0, false);
        } else if (v == btn_max) {
            mPCRemote.sendAppControlCommand(PCController.AppActionCommand.WINDOWSIZE_MAX);
            mMenuBar.setScreenMode(0, false);
        } else if (v == btn_rdown) {
            mPCRemote.sendAppControlCommand(PCController.AppActionCommand.WINDOWSIZE_RDOWN);
            mMenuBar.setScreenMode(0, false);
        } else if (v == btn_close) {
            mPCRemote.sendAppControlCommand(PCController.AppActionCommand.WINDOWSIZE_EXIT);
            mMenuBar.setScreenMode(0, false);
        }
    }
}
