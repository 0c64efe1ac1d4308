/*
 * Turns each press on the directional pad into one remote key sent to the TV. onActivityCreated
 * makes this fragment the click listener of every button in mButtonIds, onClick maps the pressed
 * view's id to a RemoteKey, and sendRemoteKeyCommand vibrates and forwards that key to the
 * TVController set through setTVController. The controller can be set or replaced at any time, and
 * keys pressed while it is null are dropped.
 */
package com.sec.android.allShareControl.TV.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;
import com.sec.android.allsharecontrol.tv.TVController.RemoteKey;

/**
 * Directional pad: the four arrows and Enter, Tools, Info, Return, Exit and the four colour keys
 * A to D. Each button maps to exactly one remote key.
 */
public class DirectionalKeyFragment extends Fragment implements OnClickListener {

    private final String TAG = DirectionalKeyFragment.class.getSimpleName();

    /**
     * Vibration length in milliseconds for each key press, passed to Vibrator.vibrate(long).
     */
    private final long mVibrationTime = 50;

    /**
     * Only buttons listed here get a click listener, so a button added to the layout and to the
     * switch in onClick must also be added here. Every id must exist in the inflated layout.
     */
    private final int[] mButtonIds = { R.id.tools, R.id.btn_top, R.id.info, R.id.btn_left,
            R.id.btn_enter, R.id.btn_right, R.id.return_menu, R.id.btn_bottom, R.id.exit,
            R.id.a_btn, R.id.b_btn, R.id.c_btn, R.id.d_btn };

    private TVController mTVController = null;

    private Vibrator mVib = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view takes no layout parameters from the container.
        return inflater.inflate(R.layout.tv_keypad_directional_control, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mVib is set only here, so vib() and sendRemoteKeyCommand work only after the activity
        // has been created.
        mVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // getView() is the view returned by onCreateView, which already exists at this point in
        // the fragment's lifecycle.
        for (int id : mButtonIds) {
            getView().findViewById(id).setOnClickListener(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        LogUtil.ifncn(TAG, "getId :" + v.getId());
        // Each case sends exactly one key. An id that has no case still reaches this switch but
        // sends nothing and does not vibrate.
        switch (v.getId()) {
            case R.id.tools:
                sendRemoteKeyCommand(RemoteKey.KEY_TOOLS);
                break;
            case R.id.btn_top:
                sendRemoteKeyCommand(RemoteKey.KEY_UP);
                break;
            case R.id.info:
                sendRemoteKeyCommand(RemoteKey.KEY_INFO);
                break;
            case R.id.btn_left:
                sendRemoteKeyCommand(RemoteKey.KEY_LEFT);
                break;
            case R.id.btn_enter:
                sendRemoteKeyCommand(RemoteKey.KEY_ENTER);
                break;
            case R.id.btn_right:
                sendRemoteKeyCommand(RemoteKey.KEY_RIGHT);
                break;
            case R.id.return_menu:
                sendRemoteKeyCommand(RemoteKey.KEY_RETURN);
                break;
            case R.id.btn_bottom:
                sendRemoteKeyCommand(RemoteKey.KEY_DOWN);
                break;
            case R.id.exit:
                sendRemoteKeyCommand(RemoteKey.KEY_EXIT);
                break;
            // The colour keys are labelled A to D but send red, green, yellow and blue, in that
            // order.
            case R.id.a_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_RED);
                break;
            case R.id.b_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_GREEN);
                break;
            case R.id.c_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_YELLOW);
                break;
            case R.id.d_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_BLUE);
                break;
            default:
                break;
        }
    }

    public void vib() {
        mVib.vibrate(mVibrationTime);
    }

    /**
     * Passing null turns the pad off: later presses still vibrate but send no key.
     */
    public void setTVController(TVController control) {
        mTVController = control;
    }

    /**
     * Always vibrates; the key is dropped when no controller is set.
     */
    public void sendRemoteKeyCommand(RemoteKey command) {
        LogUtil.ifncn(TAG, "command :" + command);
        vib();
        if (mTVController != null) {
            mTVController.sendRemoteKey(command);
        }
    }

}
