/*
 * Tab bar whose clicks move a visible marker and tell a listener which pad to show.
 * onActivityCreated makes this fragment the click listener of the five tabs. onClick first shows
 * only the arrow that pairs with the clicked tab, and then calls the OnMenuSelectedListener method
 * for that tab. The marker moves even when no listener is set.
 */
package com.sec.android.allShareControl.TV.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;

/**
 * The tab bar under the pads: five tabs, each choosing which pad the activity shows. The tab's
 * arrow view marks the current one; channel and volume is the first.
 */
public class KeypadMenuFragment extends Fragment implements OnClickListener {

    private final String TAG = KeypadMenuFragment.class.getSimpleName();

    /**
     * Callbacks, one for each tab, called from onClick after the arrow marker has been updated.
     */
    public interface OnMenuSelectedListener {
        void onChannelVolumeSelected();

        void onDirectionalKeySelected();

        void onNumberSelected();

        void onTouchSelected();

        void onPlayControlSelected();
    }

    /** Tab ids, each with the id of its arrow at the same index. */
    private final int[] mTabIds = { R.id.channel_volume, R.id.directional_control,
            R.id.number_control, R.id.mouse_control, R.id.play_control };
    /**
     * Must have the same length and order as mTabIds, because onClick pairs the two arrays by
     * index.
     */
    private final int[] mArrowIds = { R.id.channelvolume_arrow, R.id.directional_arrow,
            R.id.number_control_arrow, R.id.mouse_control_arrow, R.id.play_control_arrow };

    /** Set by the activity once connected; until then a tab only moves the mark. */
    private OnMenuSelectedListener mListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_menu_keypad, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only the tabs get listeners; the arrow views are just shown or hidden.
        for (int id : mTabIds) {
            getView().findViewById(id).setOnClickListener(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        LogUtil.ifncn(TAG, "getId :" + v.getId());
        // Exactly one arrow stays visible. For example, clicking number_control (index 2) shows
        // number_control_arrow and hides the arrows at indexes 0, 1, 3 and 4.
        for (int i = 0; i < mTabIds.length; i++) {
            getView().findViewById(mArrowIds[i]).setVisibility(
                    mTabIds[i] == v.getId() ? View.VISIBLE : View.INVISIBLE);
        }
        if (mListener == null) {
            return;
        }
        // The listener hears only the five known tabs. Any other id has updated the arrows and
        // stops here.
        switch (v.getId()) {
            case R.id.channel_volume:
                mListener.onChannelVolumeSelected();
                break;
            case R.id.directional_control:
                mListener.onDirectionalKeySelected();
                break;
            case R.id.number_control:
                mListener.onNumberSelected();
                break;
            case R.id.mouse_control:
                mListener.onTouchSelected();
                break;
            case R.id.play_control:
                mListener.onPlayControlSelected();
                break;
            default:
                break;
        }
    }

}
