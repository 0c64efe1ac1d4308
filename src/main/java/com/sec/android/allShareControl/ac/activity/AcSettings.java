/*
 * Shows the aircon setup screen, whose only content is a fragment chosen from the application's AP
 * mode tag. Back returns to the settings screen or the device browser, depending on the static
 * flag in ControlSettingActivity, and closes this screen.
 */
package com.sec.android.allShareControl.ac.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.fragment.AcNoticeNoFind;
import com.sec.android.allShareControl.ac.fragment.AcTutorial;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

public class AcSettings extends FragmentActivity {

    /**
     * Static so vib() needs no instance. It is set in onCreate.
     */
    private static Vibrator mVib;
    AcGlobalData global;
    AirconController mACController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ac_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        global = ((AcGlobalData) getApplicationContext());
        setVib((Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE));

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        Fragment initFragment = null;
        // Tag 1 shows the tutorial. Tag 0 and any other value show AcNoticeNoFind.
        switch (global.getApModeTag()) {
            case 0:
                initFragment = new AcNoticeNoFind();
                break;
            case 1:
                initFragment = new AcTutorial();
                break;
            default:
                initFragment = new AcNoticeNoFind();
                break;
        }
        // Replaces whatever is in the ac_settings container, with a fade.
        ft.replace(R.id.ac_settings, initFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    public static void vib() {
        mVib.vibrate(50);
    }

    public static void setVib(Vibrator vib) {
        mVib = vib;
    }

    /**
     * Only Back is handled here. It opens the screen to return to and finishes, then still passes
     * the key to super. Other keys go straight to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent;
                if (ControlSettingActivity.isControlSeetings) {
                    intent = new Intent(this, ControlSettingActivity.class);
                } else {
                    intent = new Intent(this, DeviceBrowserActivity.class);
                }
                startActivity(intent);
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls finish() while the activity is already being destroyed, before the superclass
     * teardown.
     */
    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }
}
