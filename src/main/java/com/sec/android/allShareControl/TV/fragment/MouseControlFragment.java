/*
 * Turns finger movement on a touchpad image into relative pointer moves sent to a TVController,
 * and shows a pointer image under the finger. A touch down sends touch-down and records the start
 * point. Each move sends the change since the previous event times three and moves the pointer
 * image. A touch up sends touch-up and hides the image. A GestureDetector also sees the events and
 * turns a confirmed single tap into a click, and the phone vibrates when the finger nears the
 * pad's edges.
 */
package com.sec.android.allShareControl.TV.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;

public class MouseControlFragment extends Fragment {
	private final String TAG = MouseControlFragment.class.getSimpleName();

	/**
	 * Side of the square pointer image; half of it (108) is subtracted from the finger position to
	 * centre the image.
	 */
	private final int POINTER_WIDTH = 216;
	private final long mVibrationTime = 100;

	private TVController mTVController = null;
	private GestureDetector mGestureDetector = null;
	private Vibrator mVib;

	private ImageView mMouseTouchImg = null;
	private ImageView mMouseControlPad = null;

	private int m_nLastTouchPosX = -100, m_nLastTouchPosY = -100;
	/**
	 * Position of the previous event, used as the base of each move's change.
	 */
	private int mPreTouchPosX = 0, mPreTouchPosY = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tv_keypad_touch_control, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mMouseTouchImg = (ImageView) getView().findViewById(R.id.touchpad_point);
		mMouseControlPad = (ImageView) getView().findViewById(R.id.tv_touchpad);
		mMouseControlPad.setOnTouchListener(mOnTouchListener);
		mGestureDetector = new GestureDetector(new mGestureDetectorListener());
		super.onActivityCreated(savedInstanceState);
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			LogUtil.ifncn(TAG, "getId :" + v.getId() + ", Action : " + event.getAction());

			final int CurrentPosX = (int) event.getX();
			final int CurrentPosY = (int) event.getY();
			switch (v.getId()) {
			case R.id.tv_touchpad:
				// The detector sees each event before the action is handled, so down and up reach
				// it and a single tap can be confirmed.
				mGestureDetector.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					mPreTouchPosX = CurrentPosX;
					mPreTouchPosY = CurrentPosY;
					if (mTVController != null) {
						mTVController.sendTouchDown();
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (mTVController != null) {
						mTVController.sendTouchUp();
					}
					// The lift point is stored and the pointer image is hidden until the next
					// move.
					m_nLastTouchPosX = (int) event.getX(0);
					m_nLastTouchPosY = (int) event.getY(0);

					RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(POINTER_WIDTH, POINTER_WIDTH);
					layout.rightMargin = -(POINTER_WIDTH / 2);
					layout.bottomMargin = -(POINTER_WIDTH / 2);
					mMouseTouchImg.setVisibility(View.INVISIBLE);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (mGestureDetector != null) {
						mGestureDetector.onTouchEvent(event);
					}
					// The edge band is an eighth of the pointer image width; for a 216 px image
					// that is 27 px inside each side of the pad.
					final int nRadius = mMouseTouchImg.getWidth() / 8;

					// It vibrates when Y lies outside the pad's top and bottom, or otherwise when
					// X falls within the edge band at the left or right.
					if (CurrentPosY > mMouseControlPad.getBottom() || CurrentPosY < mMouseControlPad.getTop()) {
						vib();
					} else {
						if (CurrentPosX <= nRadius || CurrentPosX >= mMouseControlPad.getWidth() - nRadius) {
							vib();
						}
					}
					m_nLastTouchPosX = (int) event.getX(0);
					m_nLastTouchPosY = (int) event.getY(0);

					RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(POINTER_WIDTH, POINTER_WIDTH);
					layout.rightMargin = -(POINTER_WIDTH / 2);
					layout.bottomMargin = -(POINTER_WIDTH / 2);
					int nX, nY;

					// The change is scaled by three: moving from x 100 to x 110 sends nX 30.
					nX = (CurrentPosX - mPreTouchPosX) * 3;
					nY = (CurrentPosY - mPreTouchPosY) * 3;

					// This centres the image on the finger: x 300 gives a left margin of 192. A
					// position of 0 or below pins the margin at -108.
					if (m_nLastTouchPosX > 0) {
						layout.leftMargin = (m_nLastTouchPosX - (POINTER_WIDTH / 2));
					} else {
						layout.leftMargin = -(POINTER_WIDTH / 2);
					}

					if (m_nLastTouchPosY > 0) {
						layout.topMargin = m_nLastTouchPosY - (POINTER_WIDTH / 2);
					} else {
						layout.topMargin = -(POINTER_WIDTH / 2);
					}

					if (mMouseTouchImg != null) {
						mMouseTouchImg.setLayoutParams(layout);
						mMouseTouchImg.setVisibility(View.VISIBLE);
					}
					sendRemoteTouchMove(nX, nY);
					// The base is updated after sending, so the next move sends only the new
					// change and motion is not counted twice.
					mPreTouchPosX = CurrentPosX;
					mPreTouchPosY = CurrentPosY;
					break;
				}
				default:
					break;
				}
				break;
			}
			// Returning true for every event keeps the pad receiving the rest of the gesture.
			return true;
		}
	};

	private class mGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * This fires only once the detector has ruled out a double tap. It vibrates even when no
		 * controller is set.
		 */
		public boolean onSingleTapConfirmed(MotionEvent event) {
			vib();
			if (mTVController != null) {
				mTVController.sendTouchClick();
			}
			return true;
		}
	}

	/**
	 * The controller may be null, in which case all sends are skipped.
	 */
	public void setTVController(TVController control) {
		mTVController = control;
	}

	public void vib() {
		mVib.vibrate(mVibrationTime);
	}

	public void sendRemoteTouchMove(int x, int y) {
		LogUtil.ifncn(TAG, "x :" + x + ", y :" + y);
		if (mTVController != null) {
			mTVController.sendTouchMove(x, y);
		}
	}
}
