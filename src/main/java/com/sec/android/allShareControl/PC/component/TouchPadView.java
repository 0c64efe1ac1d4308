/*
 * A SurfaceView that works as a remote PC touchpad. It draws a background, left and right mouse
 * buttons and a scroll bar on a background thread. It maps each touch to a screen zone and sends
 * mouse down, up, move, click, double click and wheel commands through the PCRemoteWrapper.
 * initView must run before touches arrive, because onTouchEvent dereferences mPCRemote.
 * surfaceCreated decodes the bitmaps, builds the rectangles from the view width and SCREEN_SIZE,
 * and starts DrawThread; surfaceDestroyed stops it and waits for it. Touch and pressed-state
 * fields are written on the UI thread and read by the draw thread on every frame.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PCControlActivity;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.pc.PCController;

public class TouchPadView extends SurfaceView implements SurfaceHolder.Callback {
	private final static String TAG = TouchPadView.class.getSimpleName();
	private PCRemoteWrapper mPCRemote = null;
    private PcControlFragment mActivity;

	// Logic variable
	private Context m_Context = null;
	private GestureDetector m_GestureDector = null;
	private SurfaceHolder mHolder;
	private DrawThread mPCTouchPadThread;

	private Bitmap mTouchImg0 = null;
	private Bitmap mTouchImg1 = null;
	private Bitmap mBtnLeftImg = null;
	private Bitmap mBtnRightImg = null;
	private Bitmap mBtnLeftOverImg = null;
	private Bitmap mBtnRightOverImg = null;
	private Bitmap scrollImg = null;
	private Bitmap scrollOverImg = null;
	private Bitmap mTouchPadBgImg = null;

	// Button state
	private boolean m_bLBtnClicked = false;
	private boolean m_bRBtnClicked = false;
	private boolean m_bScrollClicked = false;

	/**
	 * Zone where the first finger went down; decides which commands taps, scrolls and releases
	 * send. It is set back to NONE_AREA once that finger slides out of a button or scroll zone.
	 */
	public int mFirstTouchZone = NONE_AREA;
	/**
	 * Zone of the second finger. In the pad-first case it is recomputed from pointer 0's position
	 * instead.
	 */
	public int mSecondTouchZone = NONE_AREA;

	// Touched state
	private boolean m_bIsTouched0 = false;
	private boolean m_bIsTouched1 = false;

	/**
	 * Draw rectangles say where the images are painted; the touch rectangles below decide hits.
	 * For the buttons, each pair is the same object.
	 */
	private Rect m_drawRectLBtnMouse = null;
	private Rect m_drawRectRBtnMouse = null;
	private Rect drawRectScroll = null;

	private Rect m_touchRectLBtnMouse = null;
	private Rect m_touchRectRBtnMouse = null;
	private Rect m_touchRectSUBtnMouse = null;
	private Rect m_touchRectSDBtnMouse = null;
	private Rect m_touchRectPad = null;

	// To decide DRAG
	private int m_nLastTouchPosX0 = 0;
	private int m_nLastTouchPosY0 = 0;
	private int m_nLastTouchPosX1 = 0;
	private int m_nLastTouchPosY1 = 0;

	/**
	 * decodeImageResource decodes the button and background bitmaps only when this is true.
	 */
	private boolean is_portrate = true;

	/**
	 * Zone codes returned by getTouchZone and compared throughout; NONE_AREA means no rectangle
	 * matched.
	 */
	private static final int NONE_AREA = -1;
	private static final int MOUSE_LEFT_AREA = 1;
	private static final int MOUSE_RIGHT_AREA = 2;
	private static final int MOUSE_SCROLL_UP_AREA = 3;
	private static final int MOUSE_SCROLL_DOWN_AREA = 4;
	private static final int TOUCH_PAD_AREA = 5;

	/**
	 * True while one finger holds a mouse button and another is on the pad. Single-pointer moves
	 * are then ignored, and two-pointer moves send LBUTTON moves.
	 */
	private boolean m_DragMode = false;

	public TouchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtil.ifncn(TAG,"");
		this.m_Context = context;
		// This detector receives every event that reaches the end of onTouchEvent and turns pad
		// taps and scrolls into mouse commands.
		m_GestureDector = new GestureDetector(mSimpleOnGestureListener);

		mHolder = getHolder();
		mHolder.addCallback(this);

		setFocusable(true);
	}


	/**
	 * is_portrate is copied here from the hosting activity, so it changes decodeImageResource only
	 * if this runs before surfaceCreated.
	 */
	public void initView(PcControlFragment activity,PCRemoteWrapper eventWrapper) {
		this.mActivity = activity;
		PCControlActivity pcActivity = (PCControlActivity)mActivity.mThis;
		mPCRemote = eventWrapper;
		is_portrate = pcActivity.m_isPortrate;
	}

	/**
	 * Only drops the references. It runs on the draw thread after its loop ends.
	 */
	private void recycleImageResource() {

		mTouchImg0 = null;
		mTouchImg1 = null;
		mBtnLeftImg = null;
		mBtnRightImg = null;
		mBtnLeftOverImg = null;
		mBtnRightOverImg = null;
		scrollImg = null;
		scrollOverImg = null;
		mTouchPadBgImg = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		decodeImageResource();
		// A new thread is made on every surface creation, since a finished Thread cannot be
		// restarted.
		mPCTouchPadThread = new DrawThread(getHolder());
		mPCTouchPadThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The volatile flag ends the draw loop. join is retried after any exception until the
		// thread has finished, so drawing has stopped before the surface goes away.
		mPCTouchPadThread.bExit = true;
		while (true) {
			try {
				mPCTouchPadThread.join();
				return;
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Both point images come from the same drawable, one per finger. setButtonsRect runs last so
	 * the rectangles use the width the view has at surface creation.
	 */
	private void decodeImageResource() {
		mTouchImg0 = ((BitmapDrawable) getResources().getDrawable(R.drawable.tv_touchpad_point)).getBitmap();
		mTouchImg1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.tv_touchpad_point)).getBitmap();

		if (is_portrate) {
			mBtnLeftImg = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.pc_home_btn_mouse_left_nor);
			mBtnRightImg = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.pc_home_btn_mouse_right_nor);
			mBtnLeftOverImg = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.pc_home_btn_mouse_left_sel);
			mBtnRightOverImg = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.pc_home_btn_mouse_right_sel);
			scrollImg = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.pc_home_scroll);
			scrollOverImg = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.pc_home_scroll_sel);
			mTouchPadBgImg = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.common_bg);
		}
		setButtonsRect();
	}

	/**
	 * Chooses fixed pixel layouts by SCREEN_SIZE (0, 1 or 2), and for 2 also by whether width is
	 * 480. The buttons split the top strip in half. The scroll-up touch area reaches left of the
	 * bar by the bar's right margin and runs to the right edge; scroll-down takes the rest down to
	 * the bar's bottom. Example, SCREEN_SIZE 1 and width 800: the margin is 800-780=20, so
	 * scroll-up is (727,203,800,576) and scroll-down is (727,576,800,950).
	 */
	public void setButtonsRect(){
		int width = getWidth();
		if (DeviceBrowserActivity.SCREEN_SIZE == 1) {
			m_drawRectLBtnMouse = new Rect(0, 0, width / 2, 169);
			m_drawRectRBtnMouse = new Rect(width / 2, 0, width, 169);
			drawRectScroll = new Rect(747, 203, 780, 950);
			// The pad starts under the buttons and stops 150 px above the view's bottom.
			m_touchRectPad = new Rect(0,169, getWidth(), getHeight() - 150);

			m_touchRectLBtnMouse = m_drawRectLBtnMouse;
			m_touchRectRBtnMouse = m_drawRectRBtnMouse;
			m_touchRectSUBtnMouse = new Rect(drawRectScroll.left - (width - drawRectScroll.right), drawRectScroll.top,
					width, drawRectScroll.top + (747 - 374));
			m_touchRectSDBtnMouse = new Rect(m_touchRectSUBtnMouse.left, m_touchRectSUBtnMouse.bottom,
					m_touchRectSUBtnMouse.right, drawRectScroll.bottom);
		};
		if(DeviceBrowserActivity.SCREEN_SIZE == 0){
			// Example, width 480: the margin is 480-466=14, so scroll-up is (430,135,480,357) and
			// scroll-down is (430,357,480,579).
			m_drawRectLBtnMouse = new Rect(0, 0, width / 2, 113);
			m_drawRectRBtnMouse = new Rect(width / 2, 0, width, 113);
			drawRectScroll = new Rect(444, 135, 466, 579);
			m_touchRectPad = new Rect(0,113, getWidth(), getHeight() - 100);

			m_touchRectLBtnMouse = m_drawRectLBtnMouse;
			m_touchRectRBtnMouse = m_drawRectRBtnMouse;
			m_touchRectSUBtnMouse = new Rect(drawRectScroll.left - (width - drawRectScroll.right), drawRectScroll.top,
					width, drawRectScroll.top + (444 - 222));
			m_touchRectSDBtnMouse = new Rect(m_touchRectSUBtnMouse.left, m_touchRectSUBtnMouse.bottom,
					m_touchRectSUBtnMouse.right, drawRectScroll.bottom);
		};
		// check the screen width to choose the touch pad layout
		if (DeviceBrowserActivity.SCREEN_SIZE == 2) {
			if(width==480){
				m_drawRectLBtnMouse = new Rect(0, 0, width / 2, 115);
				m_drawRectRBtnMouse = new Rect(width / 2, 0, width, 115);
				drawRectScroll = new Rect(447, 168, 471, 548);
				m_touchRectPad = new Rect(0, 126,getWidth(), getHeight()-112);
			}else{
				m_drawRectLBtnMouse = new Rect(0, 0, width / 2, 169);
				m_drawRectRBtnMouse = new Rect(width / 2, 0, width, 169);
				drawRectScroll = new Rect(667, 203, 700, 950);
				m_touchRectPad = new Rect(0, 169, getWidth(), getHeight() - 150);
			}
			m_touchRectLBtnMouse = m_drawRectLBtnMouse;
			m_touchRectRBtnMouse = m_drawRectRBtnMouse;
			// set up and down button same size
			if(width==480){
				m_touchRectSUBtnMouse = new Rect(drawRectScroll.left - (width - drawRectScroll.right), drawRectScroll.top,
						width, drawRectScroll.top + (444 - 254));
			}else{
				m_touchRectSUBtnMouse = new Rect(drawRectScroll.left - (width - drawRectScroll.right), drawRectScroll.top,
						width, drawRectScroll.top + (667 - 294));
			}
			m_touchRectSDBtnMouse = new Rect(m_touchRectSUBtnMouse.left, m_touchRectSUBtnMouse.bottom,
					m_touchRectSUBtnMouse.right, drawRectScroll.bottom);
		}
	}
	/**
	 * Builds NinePatch objects from the decoded bitmaps on every frame. It stretches the
	 * background over the whole view, then draws each button and the scroll bar in its pressed or
	 * normal image according to the click flags.
	 */
	private void drawMouseButton(Canvas canvas) {

		NinePatch npTouchPad = new NinePatch(mTouchPadBgImg, mTouchPadBgImg.getNinePatchChunk(), "");

		NinePatch npBtnLeft = new NinePatch(mBtnLeftImg, mBtnLeftImg.getNinePatchChunk(),"");
		NinePatch npBtnLeftOver = new NinePatch(mBtnLeftOverImg, mBtnLeftOverImg.getNinePatchChunk(),"");

		NinePatch npBtnRight = new NinePatch(mBtnRightImg, mBtnRightImg.getNinePatchChunk(),"");
		NinePatch npBtnRightOver = new NinePatch(mBtnRightOverImg, mBtnRightOverImg.getNinePatchChunk(),"");

		NinePatch npScroll = new NinePatch(scrollImg, scrollImg.getNinePatchChunk(),"");
		NinePatch npScrollOver = new NinePatch(scrollOverImg, scrollOverImg.getNinePatchChunk(),"");

		npTouchPad.draw(canvas, new Rect(0,0, getWidth(), getHeight()), null);

		if (!m_bLBtnClicked)
			npBtnLeft.draw(canvas, m_drawRectLBtnMouse);
		else
			npBtnLeftOver.draw(canvas, m_drawRectLBtnMouse);

		if (!m_bRBtnClicked)
			npBtnRight.draw(canvas, m_drawRectRBtnMouse);
		else
			npBtnRightOver.draw(canvas, m_drawRectRBtnMouse);

		if (!m_bScrollClicked){
			npScroll.draw(canvas, drawRectScroll);
		}else{
			npScrollOver.draw(canvas, drawRectScroll);
		}
		return;
	}

	public class DrawThread extends Thread {
		SurfaceHolder mHolder;
		/**
		 * volatile so the loop sees the value surfaceDestroyed writes from another thread.
		 */
		volatile boolean bExit;

		DrawThread(SurfaceHolder Holder) {
			this.mHolder = Holder;
			bExit = false;
		}

		public void run() {

			while (bExit == false) {
				// Locking on the holder keeps lock, draw and post together while the frame is
				// built.
				synchronized (mHolder) {
					Canvas canvas = mHolder.lockCanvas();
					// lockCanvas returns null when the surface is not available; the loop then
					// ends and the thread finishes.
					if(canvas == null){
						break;
					}
					drawMouseButton(canvas);

					// Each point image is centred on its finger's last position. It is drawn only
					// for a finger that is tracked as touching in the pad zone.
					if (mFirstTouchZone == TOUCH_PAD_AREA && m_bIsTouched0) {
						canvas.drawBitmap(mTouchImg0, m_nLastTouchPosX0 - mTouchImg0.getWidth() / 2, m_nLastTouchPosY0
								- mTouchImg0.getHeight() / 2, null);
					}
					if (mSecondTouchZone == TOUCH_PAD_AREA && m_bIsTouched1) {
						canvas.drawBitmap(mTouchImg1, m_nLastTouchPosX1 - mTouchImg1.getWidth() / 2, m_nLastTouchPosY1
								- mTouchImg1.getHeight() / 2, null);
					}

					mHolder.unlockCanvasAndPost(canvas);
				}
				try {
					// About 10 ms between frames, so at most roughly 100 redraws per second.
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
			// Reached after bExit is set or after a null canvas.
			recycleImageResource();
		}
	}

	/**
	 * Single-pointer events handle button presses, releases and zone exits. Multi-pointer events
	 * handle a button held by one finger while another drags on the pad, in either order. Events
	 * that are not returned early go on to the gesture detector, and then true is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();
		int actionEvent =action & MotionEvent.ACTION_MASK;
		int pointerCount = event.getPointerCount();
		LogUtil.ifncn(TAG, "acctionEvent = "+ actionEvent +", pointerCount = "+ pointerCount);

		// Without a controller it returns false and changes no state; the gesture detector is not
		// fed either.
		if(this.mPCRemote.getPCController() == null) {

			return handled;
		}

		if (pointerCount == 1) {
			switch (actionEvent) {
				case MotionEvent.ACTION_DOWN:
					m_nLastTouchPosX0 = (int) event.getX(0);
					m_nLastTouchPosY0 = (int) event.getY(0);
					mFirstTouchZone = getTouchZone(m_nLastTouchPosX0, m_nLastTouchPosY0);
					// For a button zone this sets the pressed flag, so the RunInstruction below
					// sends a button down. For a scroll zone it sends one wheel step of 7.
					checkMoveRectZone(mFirstTouchZone, m_nLastTouchPosX0, m_nLastTouchPosY0);
					m_bIsTouched0 = true;
					m_bIsTouched1 = false;
					RunInstruction(mFirstTouchZone);
					break;
				// Flags are cleared before RunInstruction, so a button zone sends its up. A scroll
				// zone sends a second wheel step here.
				case MotionEvent.ACTION_UP:
					m_bIsTouched0 = false;
					m_bIsTouched1 = false;
					m_bLBtnClicked = false;
					m_bRBtnClicked = false;
					m_bScrollClicked = false;
					m_DragMode = false;

					LogUtil.ifncn(TAG, "mFirstTouchZone = " + mFirstTouchZone);
					RunInstruction(mFirstTouchZone);

					break;
				case MotionEvent.ACTION_MOVE:
					/* To support drag, don't compare it with previous point and current point
					 */
					if (m_DragMode == true)
						break;
					m_nLastTouchPosX0 = (int) event.getX(0);
					m_nLastTouchPosY0 = (int) event.getY(0);
					// Sliding off a held button sends its up from inside checkMoveRectZone. The
					// event then returns early, unseen by the gesture detector.
					if (checkMoveRectZone(mFirstTouchZone, m_nLastTouchPosX0, m_nLastTouchPosY0) == false) {
						// Do nothing
						return handled;
					}

					m_bIsTouched0 = true;
					m_bIsTouched1 = false;
					break;
			}
		}

		if (pointerCount > 1) {
			if (mFirstTouchZone == MOUSE_LEFT_AREA
					|| mFirstTouchZone == MOUSE_RIGHT_AREA) {
				switch (actionEvent) {
					// After masking, ACTION_POINTER_1_DOWN equals ACTION_POINTER_DOWN, so this
					// matches any extra pointer going down; its position is still read from index
					// 1.
					case MotionEvent.ACTION_POINTER_1_DOWN:
						m_nLastTouchPosX1 = (int) event.getX(1);
						m_nLastTouchPosY1 = (int) event.getY(1);
						mSecondTouchZone = getTouchZone(m_nLastTouchPosX1, m_nLastTouchPosY1);
						if (mSecondTouchZone == TOUCH_PAD_AREA) {
							// (Left or Right button press) + (TouchPad Drag)
							m_bIsTouched1 = true;
							// mFirstTouchZone remains original MOUSE_LEFT_AREA
							// or MOUSE_RIGHT_AREA
							m_DragMode = true;
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						m_nLastTouchPosX1 = (int) event.getX(1);
						m_nLastTouchPosY1 = (int) event.getY(1);
						m_bIsTouched0 = false;
						m_bIsTouched1 = false;
						m_bScrollClicked = false;
						// Index bits of the lifted pointer taken from the action. 0 means the
						// finger holding the button lifted, so the button up is sent.
						int pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
						LogUtil.ifncn(TAG, "ACTION_POINTER_UP: pointerIndex = " + pointerId);

						if (pointerId == 0 && mFirstTouchZone == MOUSE_LEFT_AREA) {
							m_bLBtnClicked = false;
							m_DragMode = false;
							RunInstruction(mFirstTouchZone);
						}
						if (pointerId == 0 && mFirstTouchZone == MOUSE_RIGHT_AREA) {
							m_bRBtnClicked = false;
							m_DragMode = false;
							RunInstruction(mFirstTouchZone);
						}
						break;

					case MotionEvent.ACTION_MOVE:
						// Delta since the last index-1 position, then negated. This gives previous
						// minus current, the same sign as the distance GestureDetector passes to
						// onScroll for pad moves.
						int move_val_x1 = (int) event.getX(1) - m_nLastTouchPosX1;
						int move_val_y1 = (int) event.getY(1) - m_nLastTouchPosY1;
						m_nLastTouchPosX1 = (int) event.getX(1);
						m_nLastTouchPosY1 = (int) event.getY(1);
						mSecondTouchZone = getTouchZone(m_nLastTouchPosX1, m_nLastTouchPosY1);
						if (mSecondTouchZone == TOUCH_PAD_AREA) {
							// (Left or Right button press) + (TouchPad Drag)
							if (m_DragMode) {
								m_bIsTouched1 = true;
								mPCRemote.sendMouseMove(PCController.MouseButton.LBUTTON, -move_val_x1, -move_val_y1);
							}
						}

						break;
				}
			}else{

				// Case where the pad finger came first and the second finger lands on a button.
				if (mFirstTouchZone == TOUCH_PAD_AREA) {
					switch (actionEvent) {
						case MotionEvent.ACTION_POINTER_1_DOWN:
							m_nLastTouchPosX1 = (int) event.getX(1);
							m_nLastTouchPosY1 = (int) event.getY(1);
							mSecondTouchZone = getTouchZone(m_nLastTouchPosX1, m_nLastTouchPosY1);
							if (mSecondTouchZone == MOUSE_LEFT_AREA || mSecondTouchZone == MOUSE_RIGHT_AREA) {
								// (TouchPad Drag) + (Left or Right button press)
								m_DragMode = true;
							}
							break;
						case MotionEvent.ACTION_POINTER_UP:
							m_bIsTouched0 = false;
							m_bIsTouched1 = false;
							m_bLBtnClicked = false;
							m_bRBtnClicked = false;
							m_bScrollClicked = false;
							break;
						case MotionEvent.ACTION_MOVE:
							// Here the moving finger is pointer 0, the one on the pad, and its
							// delta is negated as in the other branch.
							int move_val_x0 = (int) event.getX(0) - m_nLastTouchPosX0;
							int move_val_y0 = (int) event.getY(0) - m_nLastTouchPosY0;
							m_nLastTouchPosX0 = (int) event.getX(0);
							m_nLastTouchPosY0 = (int) event.getY(0);
							mSecondTouchZone = getTouchZone(m_nLastTouchPosX0, m_nLastTouchPosY0);
							if (mSecondTouchZone == TOUCH_PAD_AREA) {
								// (Left or Right button press) + (TouchPad Drag)
								if (m_DragMode) {
									mPCRemote.sendMouseMove(PCController.MouseButton.LBUTTON, -move_val_x0, -move_val_y0);
								}
							}
							break;
					}
				}
			}
		}
		m_GestureDector.onTouchEvent(event);
		handled = true;
		return handled;
	}

	/**
	 * Rectangles are tested in a fixed order and the first match wins. Rect.contains excludes the
	 * right and bottom edges: with the 169 px button strip, y=169 is pad and y=168 is a button.
	 */
	private int getTouchZone(int _x, int _y) {
		int nArea;
		if (m_touchRectLBtnMouse.contains(_x, _y)) {
			nArea = MOUSE_LEFT_AREA;
		} else if (m_touchRectRBtnMouse.contains(_x, _y)) {
			nArea = MOUSE_RIGHT_AREA;
		} else if (m_touchRectSUBtnMouse.contains(_x, _y)) {
			nArea = MOUSE_SCROLL_UP_AREA;
		} else if (m_touchRectSDBtnMouse.contains(_x, _y)) {
			nArea = MOUSE_SCROLL_DOWN_AREA;
		} else if (m_touchRectPad.contains(_x, _y)) {
			nArea = TOUCH_PAD_AREA;
		} else {
			nArea = NONE_AREA;
		}

		return nArea;
	}

	/**
	 * For button zones it sets the pressed flag while the finger stays inside. Leaving clears the
	 * zone and flag, sends the button up and returns false. A scroll finger may move between up
	 * and down without change; leaving both clears the zone. Pad and other zones always return
	 * true.
	 */
	private boolean checkMoveRectZone(int _firstTouchZone, int _x, int _y) {

		boolean ret = true;
		int cArea = getTouchZone(_x, _y);

		switch (_firstTouchZone) {
			case MOUSE_LEFT_AREA:
				if (cArea == MOUSE_LEFT_AREA) {
					m_bLBtnClicked = true;
				} else {
					ret = false;
					mFirstTouchZone = NONE_AREA;
					m_bLBtnClicked = false;
					RunInstruction(_firstTouchZone);
				}
				break;
			case MOUSE_RIGHT_AREA:
				if (cArea == MOUSE_RIGHT_AREA) {
					m_bRBtnClicked = true;
				} else {
					ret = false;
					mFirstTouchZone = NONE_AREA;
					m_bRBtnClicked = false;
					RunInstruction(_firstTouchZone);
				}
				break;

			case MOUSE_SCROLL_UP_AREA:
				if(cArea == MOUSE_SCROLL_UP_AREA ){
					m_bScrollClicked = true;
				}else if(cArea == MOUSE_SCROLL_DOWN_AREA){
					break;
				} else {
					ret = false;
					mFirstTouchZone = NONE_AREA;
					m_bScrollClicked = false;
				}
				break;
			case MOUSE_SCROLL_DOWN_AREA:
				if(cArea == MOUSE_SCROLL_DOWN_AREA ){
					m_bScrollClicked = true;
				}else if(cArea == MOUSE_SCROLL_UP_AREA){
					break;
				} else {
					ret = false;
					mFirstTouchZone = NONE_AREA;
					m_bScrollClicked = false;
				}
				break;
		}
		return ret;
	}

	/**
	 * Pad taps send a left click, long presses a right click, and scrolls a relative move. Scrolls
	 * that started on the scroll bar are posted to uiHandler as wheel amounts.
	 */
	GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {


		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mFirstTouchZone == TOUCH_PAD_AREA) {
				mPCRemote.sendMouseClick(PCController.MouseButton.LBUTTON);
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mFirstTouchZone == TOUCH_PAD_AREA) {
				mPCRemote.sendMouseClick(PCController.MouseButton.RBUTTON);
			}
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			if (TOUCH_PAD_AREA == mFirstTouchZone) {
				ERROR ea = mPCRemote.sendMouseMove(PCController.MouseButton.LBUTTON, (int) distanceX, (int) distanceY);
				LogUtil.ifncn(TAG, " GestureListener::onScroll() Move X:" + (int) distanceX + " Move Y:" + (int) distanceY + ea.toString());
			} else if (mFirstTouchZone ==MOUSE_SCROLL_UP_AREA || mFirstTouchZone == MOUSE_SCROLL_DOWN_AREA) {
				LogUtil.ifncn(TAG, " GestureListener::onScroll()Scroll:" + (int) distanceX + " Y:" + (int) distanceY);
				// The integer vertical distance travels as arg1.
				Message msg = uiHandler.obtainMessage(EVT_VSCROLL, (int) distanceY, 0);
				uiHandler.sendMessage(msg);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {

			LogUtil.ifncn(TAG, "");
			// onDoubleTapEvent also sees the later events of the double tap; checking for
			// ACTION_DOWN sends one double click per double tap.
			if (mFirstTouchZone == TOUCH_PAD_AREA && event.getAction() == MotionEvent.ACTION_DOWN) {
				mPCRemote.sendMouseDoubleClick(PCController.MouseButton.LBUTTON);
			}
			return super.onSingleTapUp(event);
		}
	};

	/**
	 * Button zones send down when the matching clicked flag is set and up otherwise, so callers
	 * set or clear that flag first. Scroll zones send a fixed wheel step of 7. Other codes do
	 * nothing.
	 */
	private void RunInstruction(int _firstTouchZone) {
		switch (_firstTouchZone) {
			case MOUSE_LEFT_AREA:
				if (m_bLBtnClicked) {
					LogUtil.ifncn(TAG, "RunInstruction  MOUSE_LEFT_AREA down");
					mPCRemote.sendMouseDown(PCController.MouseButton.LBUTTON);
				} else {
					if(!m_bLBtnClicked){
						LogUtil.ifncn(TAG, "RunInstruction  MOUSE_LEFT_AREA up");
						mPCRemote.sendMouseUp(PCController.MouseButton.LBUTTON);
					}
				}
				break;
			case MOUSE_RIGHT_AREA:
				if (m_bRBtnClicked) {
					LogUtil.ifncn(TAG, "RunInstruction MOUSE_RIGHT_AREA downed");
					mPCRemote.sendMouseDown(PCController.MouseButton.RBUTTON);
				} else {
					if(!m_bRBtnClicked){
						LogUtil.ifncn(TAG, "RunInstruction MOUSE_RIGHT_AREA up");
						mPCRemote.sendMouseUp(PCController.MouseButton.RBUTTON);
					}
				}
				break;
			case MOUSE_SCROLL_UP_AREA:
				mPCRemote.sendMouseWheel(PCController.MouseWheelAction.UP, 7);
				LogUtil.ifncn(TAG, "RunInstruction MOUSE_SCROLL_UP_AREA Up");
				break;
			case MOUSE_SCROLL_DOWN_AREA:
				LogUtil.ifncn(TAG, "RunInstruction MOUSE_SCROLL_DOWN_AREA Down");
				mPCRemote.sendMouseWheel(PCController.MouseWheelAction.DOWN, 7);
				break;

			case NONE_AREA:
			default:
				// Do nothing...
				break;
		}
	}

	/**
	 * Message code for a vertical scroll posted from onScroll.
	 */
	final int EVT_VSCROLL = 1;
	/**
	 * Built with the constructing thread's looper. The direction sent is always UP, with the
	 * signed scroll distance as the amount.
	 */
	private final Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVT_VSCROLL: {
					ERROR ea = mPCRemote.sendMouseWheel(PCController.MouseWheelAction.UP, msg.arg1);
					if (ea != null) {
						LogUtil.ifncn(TAG, " handleMessage Scroll y: " + msg.arg1 + " Y:" + msg.arg1+ea.toString());
					}
				}
				break;
				default:
					break;
			}
		}
	};

}
