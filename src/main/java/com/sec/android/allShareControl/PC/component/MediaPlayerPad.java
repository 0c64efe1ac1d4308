/*
 * Wires each media button to one AppActionCommand through two parallel arrays and forwards a click
 * through PCRemoteWrapper.sendAppControlCommand. initView stores the wrapper and registers this
 * view on every button. onClick sends the command at the clicked button's index.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allsharecontrol.pc.PCController;

/**
 * Media player controls. Each button sends exactly one media player command to the PC.
 */
public class MediaPlayerPad extends LinearLayout implements View.OnClickListener {

    /**
     * Parallel to COMMANDS by position, so a change must touch both arrays; btn_pause, at 0, sends
     * WINDOWMEDIAPLAY_PLAY, and btn_vdn and btn_vup pair with VOLDN and VOLUP.
     */
    private static final int[] BUTTON_IDS = { R.id.btn_pause, R.id.btn_stop, R.id.btn_rew, R.id.btn_ff,
            R.id.btn_vdn, R.id.btn_vup, R.id.btn_mute, R.id.btn_media_random, R.id.btn_media_repeat };

    private static final PCController.AppActionCommand[] COMMANDS = {
            PCController.AppActionCommand.WINDOWMEDIAPLAY_PLAY, PCController.AppActionCommand.WINDOWMEDIAPLAY_STOP,
            PCController.AppActionCommand.WINDOWMEDIAPLAY_REW, PCController.AppActionCommand.WINDOWMEDIAPLAY_FF,
            PCController.AppActionCommand.WINDOWMEDIAPLAY_VOLDN, PCController.AppActionCommand.WINDOWMEDIAPLAY_VOLUP,
            PCController.AppActionCommand.WINDOWMEDIAPLAY_VOLMUTE, PCController.AppActionCommand.WINDOWMEDIAPLAY_RANDOM,
            PCController.AppActionCommand.WINDOWMEDIAPLAY_REPEAT };

    private PCRemoteWrapper mPCRemote = null;

    public MediaPlayerPad(Context context) {
        super(context);
    }

    public MediaPlayerPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any click, since onClick uses mPCRemote.
     */
    public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
        mPCRemote = eventWrapper;
        for (int id : BUTTON_IDS) {
            // Every id must exist in this layout; otherwise findViewById returns null and this
            // line throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // A view whose id is not in BUTTON_IDS sends nothing.
            if (v.getId() == BUTTON_IDS[i]) {
                mPCRemote.sendAppControlCommand(COMMANDS[i]);
            }
        }
    }
}
