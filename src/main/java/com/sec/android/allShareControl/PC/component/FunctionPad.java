/*
 * Binds each key of the function pad to a PCController.KeyboardKey through two parallel arrays and
 * sends that key through PCRemoteWrapper when it is clicked. initView stores the wrapper and
 * registers this view as the click listener of every key. onClick finds the clicked view's
 * position in KEY_IDS and sends the key at the same position in KEYS.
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
 * Function, editing and arrow keys. Each sends its key to the PC, with Ctrl or Alt when the
 * special bar has one of them on.
 */
public class FunctionPad extends LinearLayout implements View.OnClickListener {

    /**
     * Parallel to KEYS: position i in each array describes one key, so adding or reordering a key
     * means changing both at the same index; e.g. R.id.function_f1 at 1 sends KEYBOARD_F1.
     */
    private static final int[] KEY_IDS = { R.id.function_esc, R.id.function_f1, R.id.function_f2,
            R.id.function_f3, R.id.function_f4, R.id.function_f5, R.id.function_f6, R.id.function_f7,
            R.id.function_f8, R.id.function_f9, R.id.function_f10, R.id.function_f11, R.id.function_f12,
            R.id.function_insert, R.id.function_delete, R.id.function_home, R.id.function_end,
            R.id.function_pageup, R.id.function_pagedown, R.id.function_left, R.id.function_up,
            R.id.function_right, R.id.function_down };

    private static final PCController.KeyboardKey[] KEYS = { PCController.KeyboardKey.KEYBOARD_ESC,
            PCController.KeyboardKey.KEYBOARD_F1, PCController.KeyboardKey.KEYBOARD_F2,
            PCController.KeyboardKey.KEYBOARD_F3, PCController.KeyboardKey.KEYBOARD_F4,
            PCController.KeyboardKey.KEYBOARD_F5, PCController.KeyboardKey.KEYBOARD_F6,
            PCController.KeyboardKey.KEYBOARD_F7, PCController.KeyboardKey.KEYBOARD_F8,
            PCController.KeyboardKey.KEYBOARD_F9, PCController.KeyboardKey.KEYBOARD_F10,
            PCController.KeyboardKey.KEYBOARD_F11, PCController.KeyboardKey.KEYBOARD_F12,
            PCController.KeyboardKey.KEYBOARD_INSERT, PCController.KeyboardKey.KEYBOARD_DELETE,
            PCController.KeyboardKey.KEYBOARD_HOME, PCController.KeyboardKey.KEYBOARD_END,
            PCController.KeyboardKey.KEYBOARD_PAGEUP, PCController.KeyboardKey.KEYBOARD_PAGEDOWN,
            PCController.KeyboardKey.KEYBOARD_LEFT, PCController.KeyboardKey.KEYBOARD_UP,
            PCController.KeyboardKey.KEYBOARD_RIGHT, PCController.KeyboardKey.KEYBOARD_DOWN };

    private PCRemoteWrapper mPCRemote = null;

    public FunctionPad(Context context) {
        super(context);
    }

    public FunctionPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any click, since onClick uses mPCRemote.
     */
    public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
        mPCRemote = eventWrapper;
        for (int id : KEY_IDS) {
            // Every id must exist in this layout; a missing one makes findViewById return null,
            // and this line then throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        // A view whose id is not in KEY_IDS sends nothing.
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (v.getId() == KEY_IDS[i]) {
                mPCRemote.sendKeyboardKey(KEYS[i]);
            }
        }
    }
}
