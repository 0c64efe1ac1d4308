/*
 * Transport-control panel that maps each of six buttons (rewind, pause, fast-forward, record,
 * play, stop) to one RemoteKey and sends it through the TVController set by setTVController,
 * vibrating the phone on every press. The layout is inflated in onCreateView, and the buttons are
 * bound to onClick in onActivityCreated. With no controller set, presses still vibrate but send
 * nothing.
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
import android.widget.ImageButton;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;
import com.sec.android.allsharecontrol.tv.TVController.RemoteKey;

public class PlayControlFragment extends Fragment implements OnClickListener {

    private final String TAG = PlayControlFragment.class.getSimpleName();

    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate on each press.
     */
    private final long mVibrationTime = 50;

    private TVController mTVController = null;

    private Vibrator mVib = null;

    private ImageButton mMultirewindBtn = null;
    private ImageButton mMultipauseBtn = null;
    private ImageButton mMultiforwardBtn = null;
    private ImageButton mMultirecordingBtn = null;
    private ImageButton mMultiplayBtn = null;
    private ImageButton mMultistopBtn = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.tv_keypad_playcontrol_2012_control, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Fetched here because getActivity() returns null until the fragment is attached.
        mVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // An id missing from the layout yields null, and the matching setOnClickListener below
        // then throws.
        mMultirewindBtn = (ImageButton) getView().findViewById(R.id.control_rewind_btn);
        mMultipauseBtn = (ImageButton) getView().findViewById(R.id.control_pause_btn);
        mMultiforwardBtn = (ImageButton) getView().findViewById(R.id.control_forward_btn);
        mMultirecordingBtn = (ImageButton) getView().findViewById(R.id.control_recording_btn);
        mMultiplayBtn = (ImageButton) getView().findViewById(R.id.control_play_btn);
        mMultistopBtn = (ImageButton) getView().findViewById(R.id.control_stop_btn);

        // The six buttons share this fragment as their listener and are told apart by id in
        // onClick.
        mMultirewindBtn.setOnClickListener(this);
        mMultipauseBtn.setOnClickListener(this);
        mMultiforwardBtn.setOnClickListener(this);
        mMultirecordingBtn.setOnClickListener(this);
        mMultiplayBtn.setOnClickListener(this);
        mMultistopBtn.setOnClickListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        LogUtil.ifncn(TAG, "getId :" + v.getId());
        // Each id maps to exactly one key and changes no local state; any other id is ignored.
        switch (v.getId()) {
            case R.id.control_rewind_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_REWIND);
                break;
            case R.id.control_pause_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_PAUSE);
                break;
            case R.id.control_forward_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_FF);
                break;
            case R.id.control_recording_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_REC);
                break;
            case R.id.control_play_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_PLAY);
                break;
            case R.id.control_stop_btn:
                sendRemoteKeyCommand(RemoteKey.KEY_STOP);
                break;
            default:
                break;
        }
    }

    /**
     * Needs mVib from onActivityCreated; calling it earlier throws a NullPointerException.
     */
    public void vib() {
        mVib.vibrate(mVibrationTime);
    }

    public void setTVController(TVController control) {
        mTVController = control;
    }

    /**
     * Logs and vibrates first, then sends only when a controller is present.
     */
    public void sendRemoteKeyCommand(RemoteKey command) {
        LogUtil.ifncn(TAG, "command :" + command);
        vib();
        if (mTVController != null) {
            mTVController.sendRemoteKey(command);
        }
    }

}
