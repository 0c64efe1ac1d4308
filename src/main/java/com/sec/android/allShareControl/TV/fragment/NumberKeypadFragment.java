/*
 * Numeric remote keypad: each button press vibrates the phone and sends the matching RemoteKey to
 * the TV through the TVController given by setTVController, and the digits and dash also pass the
 * typed character to the LCDMenuFragment given by setLCDController. Enter and previous-channel
 * instead schedule that fragment's getLCDText runnable on its mChTextHandler 200 ms later. The
 * layout is inflated in onCreateView, and the buttons are looked up and bound to onClick in
 * onActivityCreated, so clicks can only arrive after that. Enter and previous-channel dereference
 * the LCD fragment without a null check, so setLCDController must be called before the user taps
 * them.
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
import android.widget.Button;
import android.widget.ImageButton;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;
import com.sec.android.allsharecontrol.tv.TVController.RemoteKey;

public class NumberKeypadFragment extends Fragment implements OnClickListener {

    private final String TAG = NumberKeypadFragment.class.getSimpleName();

    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate on each key press.
     */
    private final long mVibrationTime = 50;
    /**
     * Delay in milliseconds before the LCD fragment's getLCDText runs after enter or
     * previous-channel is sent.
     */
    private final long mSendCommandToTVDelayed = 200;

    private Vibrator mVib = null;
    /**
     * Both stay null until the hosting code calls the setters; sendRemoteKeyCommand and
     * setUserInputChannel skip their work while they are null.
     */
    private TVController mTVController = null;
    private LCDMenuFragment mLCDMenuFragment = null;

    private Button mBtn0 = null;
    private Button mBtn1 = null;
    private Button mBtn2 = null;
    private Button mBtn3 = null;
    private Button mBtn4 = null;
    private Button mBtn5 = null;
    private Button mBtn6 = null;
    private Button mBtn7 = null;
    private Button mBtn8 = null;
    private Button mBtn9 = null;
    private Button mBtnMinus = null;
    private ImageButton mBtnEnter = null;
    private Button mBtnBefore = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here; the fragment manager adds
        // the returned view to the container.
        return inflater.inflate(R.layout.tv_keypad_number_screen, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Fetched here because getActivity() returns null until the fragment is attached.
        mVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // getView() returns the view built in onCreateView; an id missing from
        // tv_keypad_number_screen yields null, and the setOnClickListener call below then throws a
        // NullPointerException.
        mBtn0 = (Button) getView().findViewById(R.id.btn_0);
        mBtn1 = (Button) getView().findViewById(R.id.btn_1);
        mBtn2 = (Button) getView().findViewById(R.id.btn_2);
        mBtn3 = (Button) getView().findViewById(R.id.btn_3);
        mBtn4 = (Button) getView().findViewById(R.id.btn_4);
        mBtn5 = (Button) getView().findViewById(R.id.btn_5);
        mBtn6 = (Button) getView().findViewById(R.id.btn_6);
        mBtn7 = (Button) getView().findViewById(R.id.btn_7);
        mBtn8 = (Button) getView().findViewById(R.id.btn_8);
        mBtn9 = (Button) getView().findViewById(R.id.btn_9);

        mBtnMinus = (Button) getView().findViewById(R.id.btn_minus);

        mBtnEnter = (ImageButton) getView().findViewById(R.id.btn_enter);
        mBtnBefore = (Button) getView().findViewById(R.id.btn_before);

        // All thirteen buttons share this fragment as their listener, and onClick tells them apart
        // by view id.
        mBtn0.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBtn5.setOnClickListener(this);
        mBtn6.setOnClickListener(this);
        mBtn7.setOnClickListener(this);
        mBtn8.setOnClickListener(this);
        mBtn9.setOnClickListener(this);
        mBtnMinus.setOnClickListener(this);
        mBtnEnter.setOnClickListener(this);
        mBtnBefore.setOnClickListener(this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        LogUtil.ifncn(TAG, "getId :" + v.getId());
        // Digit and dash keys update the LCD channel text at once, while enter and
        // previous-channel only send the key and refresh the LCD later; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.btn_enter:
                sendRemoteKeyCommand(RemoteKey.KEY_ENTER);
                // Posting later rather than calling getLCDText now puts a 200 ms gap between
                // sending the key and reading the LCD text.
                mLCDMenuFragment.mChTextHandler.postDelayed(mLCDMenuFragment.getLCDText, mSendCommandToTVDelayed);
                break;
            case R.id.btn_1:
                sendRemoteKeyCommand(RemoteKey.KEY_1);
                setUserInputChannel("1");
                break;
            case R.id.btn_2:
                sendRemoteKeyCommand(RemoteKey.KEY_2);
                setUserInputChannel("2");
                break;
            case R.id.btn_3:
                sendRemoteKeyCommand(RemoteKey.KEY_3);
                setUserInputChannel("3");
                break;
            case R.id.btn_4:
                sendRemoteKeyCommand(RemoteKey.KEY_4);
                setUserInputChannel("4");
                break;
            case R.id.btn_5:
                sendRemoteKeyCommand(RemoteKey.KEY_5);
                setUserInputChannel("5");
                break;
            case R.id.btn_6:
                sendRemoteKeyCommand(RemoteKey.KEY_6);
                setUserInputChannel("6");
                break;
            case R.id.btn_7:
                sendRemoteKeyCommand(RemoteKey.KEY_7);
                setUserInputChannel("7");
                break;
            case R.id.btn_8:
                sendRemoteKeyCommand(RemoteKey.KEY_8);
                setUserInputChannel("8");
                break;
            case R.id.btn_9:
                sendRemoteKeyCommand(RemoteKey.KEY_9);
                setUserInputChannel("9");
                break;
            case R.id.btn_minus:
                sendRemoteKeyCommand(RemoteKey.KEY_DASH);
                setUserInputChannel("-");
                break;
            case R.id.btn_0:
                sendRemoteKeyCommand(RemoteKey.KEY_0);
                setUserInputChannel("0");
                break;
            case R.id.btn_before:
                sendRemoteKeyCommand(RemoteKey.KEY_PRECH);
                mLCDMenuFragment.mChTextHandler.postDelayed(mLCDMenuFragment.getLCDText, mSendCommandToTVDelayed);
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

    public void setLCDController(LCDMenuFragment control) {
        mLCDMenuFragment = control;
    }

    /**
     * Vibrates before the null check, so a press gives haptic feedback even when no TVController
     * is set and nothing is sent.
     */
    public void sendRemoteKeyCommand(RemoteKey command) {
        LogUtil.ifncn(TAG, "command :" + command);
        vib();
        if (mTVController != null) {
            mTVController.sendRemoteKey(command);
        }
    }

    /**
     * Example: tapping 7 then 5 calls setChTxt("7") then setChTxt("5"); how the characters are
     * combined is up to LCDMenuFragment.
     */
    public void setUserInputChannel(final String channel) {
        LogUtil.ifncn(TAG, "setUserInputChannel :" + channel);
        if (mLCDMenuFragment != null) {
            mLCDMenuFragment.setChTxt(channel);
        }
    }

}
