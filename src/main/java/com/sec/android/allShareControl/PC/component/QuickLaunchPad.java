/*
 * Shows a horizontally paged strip of launch buttons for a remote PC and turns taps on them into
 * app-control commands. initView must run first: it reads the display width, builds page 0 with
 * five fixed buttons, and creates the gesture detector. addApplicationInfo then appends icons
 * decoded from AppIconInfo bytes, opening a new page container with arrow images whenever the
 * current page fills. Clicks go to PCRemoteWrapper and switch the menu bar's screen mode.
 * dispatchTouchEvent and the fling listener share the scroll fields to snap the view to page
 * boundaries, which are multiples of the display width.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.ioUtil;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.pc.AppIconInfo;
import com.sec.android.allsharecontrol.pc.PCController;

import java.util.ArrayList;

public class QuickLaunchPad extends HorizontalScrollView implements
		View.OnClickListener, View.OnTouchListener {

	private final String TAG = QuickLaunchPad.class.getSimpleName();
	private Context mContext;
	private PcControlFragment mActivity;
	private PCRemoteWrapper mPCRemote = null;

	/**
	 * Stays true while only page 0 exists. addApplicationInfo sets it false once it opens a second
	 * page, and nothing sets it back, so the page-0 overflow check runs only until then.
	 */
	private boolean m_bIsOneIconContainer = true;
	private LinearLayout base_layout = null;
	/**
	 * Width of one page in pixels, read in initView; the snapping code uses it as the page size
	 * and divides by it.
	 */
	private int m_displayWidth = -1;
	private GestureDetector gestureDetector = null;

	/**
	 * Scroll snapshots shared by dispatchTouchEvent and onFling; mPastScrollX is the position
	 * captured at ACTION_DOWN, and -1 means no drag start is recorded.
	 */
	private int mScrollX = -1;
	private int mPastScrollX = -1;
	private int mStartOfSector = -1;
	private int mEndOfSector = -1;
	Display dis;
	boolean m_bIsDown = false;
	boolean m_bIsMove = false;

	private MenuBar mMenuBar = null;

	private Button mFolderBtn = null;
	private Button mDesktopBtn = null;
	private Button mPptBtn = null;
	private Button mMediaplyerpBtn = null;
	private Button mExplorerBtn = null;

	/**
	 * Counts child views, not icons: page 0 holds 5 button wrappers plus 4 separator bars, which
	 * is exactly 9 children, so it is full as soon as addStaticButton finishes.
	 */
	private int MAX_ICON_CNT = 9;

	/**
	 * Seeded in initView with names for the fixed buttons so that isAppDuplicate skips PC
	 * shortcuts to the same programs; every later accepted app name is appended.
	 */
	private ArrayList<String> mAppNameList = null;

	private int ICON_TOP_PADDING = 31;
	private int ICON_ARROW_MARGIN_LEFT = 30;
	private int ICON_ARROW_MARGIN_RIGHT = 20;
	private int ICON_ARROW_TOP_MARGIN = 20;
	private int IMAGEBUTTON_BG_WIDTH = 132;
	private int ICON_IMAGEBUTTON_WIDTH = 78;
	private int ICON_IMAGEBUTTON_HEIGHT = 75;
	private int CONTAINER_LEFT_PADDING = 65;

	protected static final int EVT_RELEASE_BTN = 1;
	
	/**
	 * Receives EVT_RELEASE_BTN 100 ms after the gesture detector consumes a touch event, and
	 * clears pressed states the buttons would otherwise keep.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVT_RELEASE_BTN:
				setReleaseBtn();
				break;
			}
		}
	};
			

	public QuickLaunchPad(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LogUtil.ifncn(TAG, "");
		// Chooses the pixel sizes before initView builds any layout, so every view uses the values
		// for the current screen class.
		setParame();
	}

	public QuickLaunchPad(Context context) {
		super(context);

		mContext = context;
		LogUtil.ifncn(TAG, "");
		setParame();

	}

	/**
	 * Must run before any touch or addApplicationInfo call, because it sets base_layout, the
	 * display width and the gesture detector. It also fills mAppNameList before addStaticButton
	 * runs, and reads the width first because the page container is sized from it.
	 */
	public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {

		mActivity = activity;
		mAppNameList = new ArrayList<String>();
		// The menu bar is found through the fragment's root view, not this view, so it can sit
		// outside the strip.
		mMenuBar = (MenuBar) mActivity.v.findViewById(R.id.menu_bar);
		mPCRemote = eventWrapper;

		mAppNameList.add("Windows Explorer");
		mAppNameList.add("Windows 탐색기");// 한국어
		mAppNameList.add("Microsoft Office PowerPoint");
		mAppNameList.add("Windows Media Player");
		mAppNameList.add("Internet Explorer");

		base_layout = (LinearLayout) this.findViewById(R.id.base_layout);
		dis = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		m_displayWidth = dis.getWidth();
		this.addStaticButton();

		gestureDetector = new GestureDetector(new MyGestureDetector());
	}

	/**
	 * Fixed buttons are matched by reference. Any other clicked view is a dynamic icon whose tag
	 * addApplicationInfo set to its AppIconInfo, which is handed to runQuickLaunchApp. A returned
	 * ERROR is only logged.
	 */
	@Override
	public void onClick(View v) {

		LogUtil.ifncn(TAG, "onClick PCController refer: " + mPCRemote);
		ERROR e = null;

		if (v == mMediaplyerpBtn) {
			LogUtil.ifncn(TAG, "mMediaplyerpBtn");
			if (mPCRemote != null) {
				e = mPCRemote
						.sendAppControlCommand(PCController.AppActionCommand.WINDOWMEDIAPLAY_RUN);
			}
			mMenuBar.setScreenMode(0, false);
		} else if (v == mPptBtn) {
			LogUtil.ifncn(TAG, "mPptBtn");
			if (mPCRemote != null) {
				e = mPCRemote
						.sendAppControlCommand(PCController.AppActionCommand.POWERPOINT_RUN);
			}
			mMenuBar.setScreenMode(0, false);
		} else if (v == mExplorerBtn) {
			LogUtil.ifncn(TAG, "mExplorerBtn");
			if (mPCRemote != null) {
				e = mPCRemote
						.sendAppControlCommand(PCController.AppActionCommand.EXPLORER_RUN);
				mMenuBar.setScreenMode(0, false);

			}
		} else if (v == mDesktopBtn) {
			LogUtil.ifncn(TAG, "mDesktopBtn");
			if (mPCRemote != null) {
				e = mPCRemote.sendAppControlCommand(PCController.AppActionCommand.DESKTOP_SHOW);
				mMenuBar.setScreenMode(0, false);
			}
		} else if (v == mFolderBtn) {
			LogUtil.ifncn(TAG, "mFolderBtn");
			if (mPCRemote != null) {
				e = mPCRemote.sendAppControlCommand(PCController.AppActionCommand.FOLDEREXPLORER_RUN);
				mMenuBar.setScreenMode(0, false);
			}
		} else {
			AppIconInfo info = (AppIconInfo) v.getTag();
			e = mPCRemote.runQuickLaunchApp(info);
			mMenuBar.setScreenMode(0, false);
		}

		if (e != null) {
			LogUtil.ifncn(TAG, "onClick " + e.toString());
		}
	}

	/**
	 * The touched view's parent is its per-icon wrapper layout, which shows the selection
	 * background from DOWN until UP or CANCEL. Returning false lets the button's own press and
	 * click handling carry on.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		LogUtil.ifncn("", "action = " + event.getAction());
		LinearLayout QuickItemBG = (LinearLayout) view.getParent();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			QuickItemBG.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.pc_quick_sel));
		}

		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			LogUtil.ifncn(TAG, "event.getAction() = " + event.getAction()
					+ ", cancel!!");
			QuickItemBG.setBackgroundDrawable(null);
		}

		return false;
	}

	/**
	 * Builds page 0, one display width wide, and inserts a separator after every fixed button
	 * except the last. Each 78 px button sits in a 132 px wrapper on the SCREEN_SIZE 1 sizes.
	 */
	public void addStaticButton() {

		LinearLayout iconContainer = new LinearLayout(mContext);
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
				m_displayWidth, LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(
				IMAGEBUTTON_BG_WIDTH, ICON_IMAGEBUTTON_HEIGHT);

		iconContainer.setLayoutParams(LP);
		iconContainer.setPadding(CONTAINER_LEFT_PADDING, ICON_TOP_PADDING, 0, 0);

		LinearLayout btnLayout1 = new LinearLayout(mContext);
		LinearLayout btnLayout2 = new LinearLayout(mContext);
		LinearLayout btnLayout3 = new LinearLayout(mContext);
		LinearLayout btnLayout4 = new LinearLayout(mContext);
		LinearLayout btnLayout5 = new LinearLayout(mContext);

		btnLayout1.setLayoutParams(btn_lp);
		btnLayout2.setLayoutParams(btn_lp);
		btnLayout3.setLayoutParams(btn_lp);
		btnLayout4.setLayoutParams(btn_lp);
		btnLayout5.setLayoutParams(btn_lp);

		LinearLayout.LayoutParams quickIcon_lp = new LinearLayout.LayoutParams(
				ICON_IMAGEBUTTON_WIDTH, ICON_IMAGEBUTTON_HEIGHT);
		// Centres the icon in its wrapper, for example (132 - 78) / 2 = 27 px; with the
		// SCREEN_SIZE 0 sizes it is (78 - 52) / 2 = 13 px.
		quickIcon_lp.leftMargin = (IMAGEBUTTON_BG_WIDTH - ICON_IMAGEBUTTON_WIDTH) / 2;

		mMediaplyerpBtn = new Button(mContext);
		mMediaplyerpBtn.setLayoutParams(quickIcon_lp);
		mMediaplyerpBtn.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.pc_quick_icon_01));
		mMediaplyerpBtn.setOnClickListener(this);
		mMediaplyerpBtn.setOnTouchListener(this);
		btnLayout1.addView(mMediaplyerpBtn);
		iconContainer.addView(btnLayout1);

		this.addSeparateBar(iconContainer);

		mPptBtn = new Button(mContext);
		mPptBtn.setLayoutParams(quickIcon_lp);
		mPptBtn.setGravity(Gravity.CENTER_VERTICAL);
		mPptBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pc_quick_icon_02));
		mPptBtn.setOnClickListener(this);
		mPptBtn.setOnTouchListener(this);
		btnLayout2.addView(mPptBtn);

		iconContainer.addView(btnLayout2);

		this.addSeparateBar(iconContainer);

		mExplorerBtn = new Button(mContext);
		mExplorerBtn.setLayoutParams(quickIcon_lp);
		mExplorerBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pc_quick_icon_03));
		mExplorerBtn.setOnClickListener(this);
		mExplorerBtn.setOnTouchListener(this);
		btnLayout3.addView(mExplorerBtn);

		iconContainer.addView(btnLayout3);

		this.addSeparateBar(iconContainer);

		mDesktopBtn = new Button(mContext);
		mDesktopBtn.setLayoutParams(quickIcon_lp);
		mDesktopBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pc_quick_icon_04));
		mDesktopBtn.setOnClickListener(this);
		mDesktopBtn.setOnTouchListener(this);
		btnLayout4.addView(mDesktopBtn);
		iconContainer.addView(btnLayout4);
		this.addSeparateBar(iconContainer);

		mFolderBtn = new Button(mContext);
		mFolderBtn.setLayoutParams(quickIcon_lp);
		mFolderBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pc_quick_icon_05));
		mFolderBtn.setOnClickListener(this);
		mFolderBtn.setOnTouchListener(this);
		btnLayout5.addView(mFolderBtn);

		iconContainer.addView(btnLayout5);

		LogUtil.ifncn(TAG, "");
		base_layout.addView(iconContainer);
	}

	/**
	 * Null input and names already known are ignored. On the first accepted app, page 0 has 9
	 * children, so it gets a right arrow and a new page starts with a left arrow.
	 */
	public void addApplicationInfo(AppIconInfo info) {

		LogUtil.ifncn(TAG, "info = " + info);
		if (info != null && !isAppDuplicate(info)) {
			LogUtil.ifncn(TAG, "m_bIsOneIconContainer = " + m_bIsOneIconContainer);

			if (m_bIsOneIconContainer) {
				LinearLayout temp = (LinearLayout) base_layout.getChildAt(0);
				LogUtil.ifncn(TAG, "temp.getChildCount() = " + temp.getChildCount());

				if (temp.getChildCount() == MAX_ICON_CNT) {
					LogUtil.ifncn(TAG, "1 page right arrow");
					addRightArrow(temp);
					LinearLayout container = addIconContainer();
					addLeftArrow(container);

					m_bIsOneIconContainer = false;
				}
			}

			// The name is recorded before the icon is decoded, so an app whose bitmap fails still
			// blocks later duplicates.
			mAppNameList.add(getAppName(info));
			LogUtil.ifncn(TAG, "addApplicationInfo appName : " + getAppName(info));

			Button btn = new Button(mContext);

			byte[] b_info = info.getIcon();
			// decodeByteArray returns null for bytes it cannot decode; no button is added then.
			Bitmap bmp = BitmapFactory.decodeByteArray(b_info, 0, b_info.length);
			if (bmp == null) {
				LogUtil.ifncn(TAG, "bitmap is null");
			} else {
				// Icons always go onto the last page, which the overflow step above may just have
				// created.
				LinearLayout IconContainer = (LinearLayout) base_layout
						.getChildAt(base_layout.getChildCount() - 1);
				LinearLayout btnLayout = new LinearLayout(mContext);

				int cnt = IconContainer.getChildCount();

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						IMAGEBUTTON_BG_WIDTH, ICON_IMAGEBUTTON_HEIGHT);
				btnLayout.setLayoutParams(params);

				LinearLayout.LayoutParams quickIcon_lp = new LinearLayout.LayoutParams(
						ICON_IMAGEBUTTON_WIDTH, ICON_IMAGEBUTTON_HEIGHT);
				quickIcon_lp.leftMargin = (IMAGEBUTTON_BG_WIDTH - ICON_IMAGEBUTTON_WIDTH) / 2;
				btn.setLayoutParams(quickIcon_lp);
				btn.setTag(info);

				BitmapDrawable drawable = new BitmapDrawable(
						Bitmap.createScaledBitmap(bmp, ICON_IMAGEBUTTON_WIDTH,
								ICON_IMAGEBUTTON_HEIGHT, true));

				btn.setBackgroundDrawable(drawable);
				btn.setOnClickListener(this);
				btn.setOnTouchListener(this);
				btnLayout.addView(btn);

				// On a later page the left arrow is child 0, and each icon after the first is
				// preceded by a bar. Traced from a new page: 1 child -> 2, then 4, 6, 8, 10. At 10
				// the page holds 5 icons and the next icon goes to the else branch.
				if (cnt < MAX_ICON_CNT + 1) {
					if (cnt > 1) {
						this.addSeparateBar(IconContainer);
					}
					IconContainer.addView(btnLayout);
				} else {
					// The full page gets its right arrow at index 10 (MAX_ICON_CNT + 1), the index
					// showArrowVisibility expects on middle pages; the icon then starts a new page
					// after its left arrow.
					if (cnt == MAX_ICON_CNT + 1) {
						addRightArrow(IconContainer);
					}
					LinearLayout newIconCntainer = addIconContainer();
					addLeftArrow(newIconCntainer);

					newIconCntainer.addView(btnLayout);
				}
			}
		}
	}

	private LinearLayout addIconContainer() {

		LinearLayout iconContainer = new LinearLayout(mContext);
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
				m_displayWidth, LayoutParams.MATCH_PARENT);

		iconContainer.setLayoutParams(LP);
		iconContainer.setPadding(0, ICON_TOP_PADDING, 0, 0);

		base_layout.addView(iconContainer);

		return iconContainer;
	}

	/**
	 * Decodes the path bytes as UTF-8, keeps the last backslash-separated segment, drops the
	 * ".lnk" suffix, and cuts at " (". For example, a path ending in "\Notepad (2).lnk" yields
	 * "Notepad".
	 */
	private String getAppName(AppIconInfo info) {

		String[] splitArray = ioUtil.toString(info.getAppPath(), "UTF-8",
				info.getAppPath().length).split("\\\\");
		String appName = "";

		if (splitArray != null && splitArray.length > 0) {
			appName = splitArray[splitArray.length - 1];

			splitArray = appName.split(".lnk");
			if (splitArray != null && splitArray.length > 0) {
				appName = splitArray[0];
				LogUtil.ifncn(TAG, "appName : " + appName);
			}
			if (appName.contains("(")) {
				splitArray = appName.split(" \\(");
				if (splitArray != null && splitArray.length > 0) {
					appName = splitArray[0];
				}
				LogUtil.ifncn(TAG, "Dup appName : " + appName);
			}
		}

		return appName;
	}

	/**
	 * An app counts as a duplicate when its name contains, or is contained in, any stored name.
	 * For example, "Windows Media Player 11" matches the seeded "Windows Media Player". Once a
	 * match is found the loop still runs but compares nothing more.
	 */
	private boolean isAppDuplicate(AppIconInfo info) {

		String appName;
		boolean result = false;

		if (mAppNameList == null || mAppNameList.size() == 0) {
			return result;
		}
		appName = getAppName(info);

		for (int i = 0; i < mAppNameList.size(); i++) {
			if (!result) {
				result = appName.contains(mAppNameList.get(i));
				if (!result) {
					result = mAppNameList.get(i).contains(appName);
				}
				LogUtil.ifncn(TAG, "result : " + result + ", mAppNameList.get(i) = "
						+ mAppNameList.get(i));
			}
		}
		LogUtil.ifncn(TAG, "isAppDuplicate appName : " + appName);

		return result;
	}

	/**
	 * A 1 px wide bar as tall as the icons, used between adjacent buttons on a page.
	 */
	public void addSeparateBar(LinearLayout container) {
		ImageView mSeparateBar = new ImageView(mContext);
		LinearLayout.LayoutParams bar_lp = new LinearLayout.LayoutParams(1,
				ICON_IMAGEBUTTON_HEIGHT);
		mSeparateBar.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pc_quick_line));
		mSeparateBar.setLayoutParams(bar_lp);
		container.addView(mSeparateBar);

	}

	/**
	 * Left and right arrows share the same margins. showArrowVisibility finds them by child index,
	 * not by reference, so adding or removing children shifts those positions.
	 */
	public void addLeftArrow(LinearLayout container) {
		ImageView mLeftArrow = new ImageView(mContext);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLP.topMargin = ICON_ARROW_TOP_MARGIN;
		imageLP.leftMargin = ICON_ARROW_MARGIN_LEFT;
		imageLP.rightMargin = ICON_ARROW_MARGIN_RIGHT;
		mLeftArrow.setLayoutParams(imageLP);
		mLeftArrow.setBackgroundResource(R.drawable.pc_quick_arrow_left);
		container.addView(mLeftArrow);

	}

	public void addRightArrow(LinearLayout container) {

		ImageView mRightArrow = new ImageView(mContext);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLP.topMargin = ICON_ARROW_TOP_MARGIN;
		imageLP.leftMargin = ICON_ARROW_MARGIN_LEFT;
		imageLP.rightMargin = ICON_ARROW_MARGIN_RIGHT;
		mRightArrow.setLayoutParams(imageLP);
		mRightArrow.setBackgroundResource(R.drawable.pc_quick_arrow_right);
		container.addView(mRightArrow);
	}

	/**
	 * Both helpers scroll by the difference to a target edge. For example, with width 800 and
	 * scrollX 1000, moveLeft scrolls by -200 to reach 800, and moveRight scrolls by +600 to reach
	 * 1600.
	 */
	private void moveLeft(int mScrollX, int mStartOfSector) {
		this.smoothScrollBy(mStartOfSector - mScrollX, 0);
	}

	private void moveRight(int mScrollX, int mEndOfSector) {
		this.smoothScrollBy(mEndOfSector - mScrollX, 0);
	}

	private int getCurrentScrollX() {
		return this.getScrollX();
	}

	/**
	 * When the detector reports a handled gesture, which here is only a fling, the event is not
	 * passed to the scroll view. Buttons then never see the release, so a delayed message clears
	 * their pressed state. That path does not reset mPastScrollX or m_bIsDown.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean ret = true;
		if (gestureDetector.onTouchEvent(ev)) {
			uiHandler.sendEmptyMessageDelayed(EVT_RELEASE_BTN, 100);
		} else {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				showArrowVisibility(true);

				// A value other than -1 means this drag began with a DOWN seen here, so the start
				// position is known.
				if (mPastScrollX != -1) {
					mScrollX = getCurrentScrollX();
					// Integer division gives the page under the current scroll, for example 1300 /
					// 800 * 800 = 800, with its end at 1600.
					mStartOfSector = (mScrollX / m_displayWidth)
							* m_displayWidth;
					mEndOfSector = mStartOfSector + m_displayWidth;

					// Already on a page edge, or no DOWN flagged: the UP goes to the scroll view
					// unchanged.
					if (mScrollX % m_displayWidth == 0 || !m_bIsDown) {
						break;
					}
					// Snap to the nearer page depending on how far the drag went
					if (mScrollX < mPastScrollX) {
						if (mPastScrollX - mScrollX > m_displayWidth / 2) {
							moveLeft(mScrollX, mStartOfSector);
						} else {
							moveRight(mScrollX, mEndOfSector);
						}
					} else if (mScrollX > mPastScrollX) {
						if (mScrollX - mPastScrollX > m_displayWidth / 2) {
							moveRight(mScrollX, mEndOfSector);
						} else {
							moveLeft(mScrollX, mStartOfSector);
						}
					}
					m_bIsDown = false;
					mPastScrollX = -1;
					// The UP is consumed without reaching the scroll view, so its own release
					// handling does not compete with the smooth scroll just started.
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				m_bIsMove = true;
				// Arrows are hidden while dragging and shown again on UP or after a fling.
				showArrowVisibility(false);
				break;

			case MotionEvent.ACTION_DOWN:
				mPastScrollX = getCurrentScrollX();
				m_bIsDown = true;
				break;
			}

			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	/**
	 * Page 0 has its right arrow at index 9 only once it holds 10 children. Middle pages have a
	 * left arrow at 0 and a right arrow at 10. The last page, unless it is page 0, has only a left
	 * arrow at 0.
	 */
	private void showArrowVisibility(boolean visible) {
		int cnt = base_layout.getChildCount();
		LinearLayout container;

		for (int i = 0; i < cnt; i++) {
			if (i == 0) {
				container = (LinearLayout) base_layout.getChildAt(i);
				if (container.getChildCount() == MAX_ICON_CNT + 1) {
					if (visible) {
						container.getChildAt(MAX_ICON_CNT).setVisibility(
								View.VISIBLE);
					} else {
						container.getChildAt(MAX_ICON_CNT).setVisibility(
								View.INVISIBLE);
					}
				}
			}
			if (i > 0 && i < cnt - 1 && i != 0) {
				container = (LinearLayout) base_layout.getChildAt(i);
				if (visible) {
					container.getChildAt(0).setVisibility(View.VISIBLE);
					container.getChildAt(MAX_ICON_CNT + 1).setVisibility(
							View.VISIBLE);
				} else {
					container.getChildAt(0).setVisibility(View.INVISIBLE);
					container.getChildAt(MAX_ICON_CNT + 1).setVisibility(
							View.INVISIBLE);
				}
			}
			if (i == cnt - 1 && i != 0) {
				container = (LinearLayout) base_layout.getChildAt(i);
				if (visible) {
					container.getChildAt(0).setVisibility(View.VISIBLE);

				} else {
					container.getChildAt(0).setVisibility(View.INVISIBLE);

				}
			}

		}
	}

	/**
	 * Clears the fixed buttons and calls setPressed(false) on every direct child (wrappers, bars,
	 * arrows) of pages after the first. Page 0 is skipped because it holds only the fixed buttons'
	 * wrappers, bars and arrow.
	 */
	public void setReleaseBtn() {
		mFolderBtn.setPressed(false);
		mDesktopBtn.setPressed(false);
		mPptBtn.setPressed(false);
		mExplorerBtn.setPressed(false);
		mMediaplyerpBtn.setPressed(false);

		int cnt = base_layout.getChildCount();
		for (int i = 1; i < cnt; i++) {
			LinearLayout container = (LinearLayout) base_layout.getChildAt(i);
			for (int j = 0; j < container.getChildCount(); j++) {
				container.getChildAt(j).setPressed(false);
			}
		}
	}

	/**
	 * Takes the fling direction from the start and end X of the gesture. A finger moving right
	 * goes to the start of the current page and a leftward one to its end. For example, with width
	 * 800 and scroll 1000 that is 800 or 1600 respectively.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			mScrollX = getCurrentScrollX();
			mStartOfSector = (mScrollX / m_displayWidth) * m_displayWidth;
			mEndOfSector = mStartOfSector + m_displayWidth;

			if (e1.getX() <= e2.getX()) {
				moveLeft(mScrollX, mStartOfSector);
				showArrowVisibility(true);
				LogUtil.i("", "OnFling true");
			} else if (e1.getX() > e2.getX()) {
				moveRight(mScrollX, mEndOfSector);
				showArrowVisibility(true);
			}
			// Handled, so that the UP's distance snap in dispatchTouchEvent doesn't undo this one.
			return true;
		}

	}

	/**
	 * Chooses pixel dimensions by DeviceBrowserActivity.SCREEN_SIZE. Any value other than 0, 1 or
	 * 2 keeps the field initializers, which match the SCREEN_SIZE 1 set.
	 */
	private void setParame() {
		if(DeviceBrowserActivity.SCREEN_SIZE == 0) {
			ICON_TOP_PADDING = 21;
			ICON_ARROW_MARGIN_LEFT = 17;
			ICON_ARROW_MARGIN_RIGHT = 13;
			ICON_ARROW_TOP_MARGIN = 13;
			IMAGEBUTTON_BG_WIDTH = 78;
			ICON_IMAGEBUTTON_WIDTH = 52;
			ICON_IMAGEBUTTON_HEIGHT = 50;
			CONTAINER_LEFT_PADDING= 42;
		}
		if (DeviceBrowserActivity.SCREEN_SIZE == 1) {
			ICON_TOP_PADDING = 31;
			ICON_ARROW_MARGIN_LEFT = 30;
			ICON_ARROW_MARGIN_RIGHT = 20;
			ICON_ARROW_TOP_MARGIN = 20;
			IMAGEBUTTON_BG_WIDTH = 132;
			ICON_IMAGEBUTTON_WIDTH = 78;
			ICON_IMAGEBUTTON_HEIGHT = 75;
			CONTAINER_LEFT_PADDING= 65;
		}
		if (DeviceBrowserActivity.SCREEN_SIZE == 2) {
			ICON_TOP_PADDING = 31;
			ICON_ARROW_MARGIN_LEFT = 30;
			ICON_ARROW_MARGIN_RIGHT = 20;
			ICON_ARROW_TOP_MARGIN = 20;
			IMAGEBUTTON_BG_WIDTH = 116;
			ICON_IMAGEBUTTON_WIDTH = 78;
			ICON_IMAGEBUTTON_HEIGHT = 75;
			CONTAINER_LEFT_PADDING= 65;
		}
	}
}
