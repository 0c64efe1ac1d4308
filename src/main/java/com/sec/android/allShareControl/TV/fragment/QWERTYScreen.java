/*
 * Cursor and hide bar for the on-screen keyboard: a LinearLayout whose arrow buttons send LEFT,
 * RIGHT, UP and DOWN remote keys through the TVController from setTVController. Its hide button
 * sends RETURN and then asks the activity from setMainActivity to hide its special bar. The
 * two-argument constructor lets it be built from XML and takes the Vibrator; initView must then be
 * called once the child views exist, to look them up and bind them to onClick. Every press
 * vibrates, whether or not a controller is set.
 */
package com.sec.android.allShareControl.TV.fragment;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.TV.activity.AllShareControl_TVActivity;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;
import com.sec.android.allsharecontrol.tv.TVController.RemoteKey;

public class QWERTYScreen extends LinearLayout implements OnClickListener {

    private final String TAG = QWERTYScreen.class.getSimpleName();

    private final long mVibrationTime = 50;

    private TVController mTVController = null;

    private Vibrator mVib = null;

    private ImageButton mQwertyLeftBtn = null;
    private ImageButton mQwertyRightBtn = null;
    private ImageButton mQwertyHideBtn = null;
    private ImageButton mQwertyUpBtn = null;
    private ImageButton mQwertyDownBtn = null;

    private AllShareControl_TVActivity mMainControl = null;

    /**
     * Constructor used by layout inflation; the children are not inflated yet at this point, which
     * is why button lookup lives in initView.
     */
    public QWERTYScreen(Context context, AttributeSet attrs) {
        super(context, attrs);

        mVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void initView() {
        // findViewById searches only this layout's own subtree; a missing id yields null, and the
        // setOnClickListener below then throws.
        mQwertyLeftBtn = (ImageButton) findViewById(R.id.cursor_left);
        mQwertyRightBtn = (ImageButton) findViewById(R.id.cursor_right);
        mQwertyHideBtn = (ImageButton) findViewById(R.id.hide_keyboard);
        mQwertyUpBtn = (ImageButton) findViewById(R.id.cursor_top);
        mQwertyDownBtn = (ImageButton) findViewById(R.id.cursor_bottom);

        mQwertyLeftBtn.setOnClickListener(this);
        mQwertyRightBtn.setOnClickListener(this);
        mQwertyHideBtn.setOnClickListener(this);
        mQwertyUpBtn.setOnClickListener(this);
        mQwertyDownBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtil.ifncn(TAG, "getId :" + v.getId());
        switch (v.getId()) {
            case R.id.cursor_left:
                sendRemoteKeyCommand(RemoteKey.KEY_LEFT);
                break;
            case R.id.cursor_right:
                sendRemoteKeyCommand(RemoteKey.KEY_RIGHT);
                break;
            case R.id.hide_keyboard:
                // RETURN is sent before the bar is hidden, and hideSpecialBar is skipped when no
                // activity was set.
                sendRemoteKeyCommand(RemoteKey.KEY_RETURN);
                if (mMainControl != null) {
                    mMainControl.hideSpecialBar();
                }
                break;
            case R.id.cursor_top:
                sendRemoteKeyCommand(RemoteKey.KEY_UP);
                break;
            case R.id.cursor_bottom:
                sendRemoteKeyCommand(RemoteKey.KEY_DOWN);
                break;
            default:
                break;
        }
    }

    public void setMainActivity(AllShareControl_TVActivity mMainControl) {
        this.mMainControl = mMainControl;
    }

    public void setTVController(TVController control) {
        mTVController = control;
    }

    /**
     * mVib is set in the constructor, so this works before initView as well.
     */
    public void vib() {
        mVib.vibrate(mVibrationTime);
    }

    /**
     * Vibrates before the null check, so feedback happens even when nothing can be sent.
     */
    public void sendRemoteKeyCommand(RemoteKey command) {
        LogUtil.ifncn(TAG, "command :" + command);
        vib();
        if (mTVController != null) {
            mTVController.sendRemoteKey(command);
        }
    }

}
