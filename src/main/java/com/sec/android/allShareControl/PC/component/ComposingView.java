/*
 * Provides a text-entry strip that forwards typed text to the PC in one of two modes, chosen by
 * PcControlFragment.isCheckKeyPac. With the keypad flag set, the text is sent as a whole when the
 * send button is clicked. Otherwise EditTextEventHandler compares the text before and after each
 * edit and sends the difference as backspaces followed by single characters. The text watcher is
 * attached only between showIME and hideIME, tracked by mIsAddedListener, and the same handler
 * also grows the strip for a second line. When the "checkModel" preference is false, a delayed
 * handler message clears the field three seconds after the last edit without sending that clearing
 * to the PC.
 */
package com.sec.android.allShareControl.PC.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.activity.PcControlFragment;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.pc.PCController;

public class ComposingView extends LinearLayout{

	private final String TAG = ComposingView.class.getSimpleName();
	private PCRemoteWrapper mPCRemote = null;
	private MenuBar mMenuBar = null;
	private Context mContext = null;

	private TextView mInputText = null;
	private Button mSendBtn = null;

	private PcControlFragment mActivity ;

	private SpecialBar mSpecialBar = null;

	/**
	 * Guards addTextListener against registering the same watcher twice.
	 */
	private boolean mIsAddedListener = false;

	private LinearLayout mParentView = null;
	private LinearLayout mInputLayout = null;
	/**
	 * Defaults equal the SCREEN_SIZE 1 values; setParame replaces them for SCREEN_SIZE 0.
	 */
	private int LAYOUT_HEIGHT = 157;
	private int EDIT_TEXT_LAYOUT_HEIGHT = 106;
	private int EDIT_TEXT_HEIGHT = 84;
	private int SEND_BTN_TOP_PADDING = 9;
	private int EDIT_TEXT_ADD_LINE_HEIGHT = 60;

	private EditTextEventHandler mEditTextEventHandler;

	private int lengthOld = 0;
	private int lengthNew = 0;
	boolean remove = false;
	/**
	 * While true, an edit that leaves the field empty is still sent to the PC; the timed clear
	 * sets it false only around its own setText.
	 */
	boolean removePCContents = true;
	/**
	 * Snapshots taken in beforeTextChanged and sendMessageToPc, which AddOrDeleteText compares.
	 */
	private String textBefore = null;
	private String textAfter = null;
	private SharedPreferences mPre;
	
	public ComposingView(Context context) {
		super(context);
		mContext = context;
		setParame();
	}

	public ComposingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setParame();
	}

	/**
	 * Must run after the fragment has assigned its root view v, because the menu bar is looked up
	 * through it below.
	 */
	public void initView(PcControlFragment activity, PCRemoteWrapper eventWrapper) {
		LogUtil.ifncn(TAG, "");

		mActivity = activity;
		mPCRemote = eventWrapper;
		mParentView = this;

		mPre = PreferenceManager.getDefaultSharedPreferences(mContext);
		mInputLayout = (LinearLayout) findViewById(R.id.input_layout);
		mInputText = (TextView) findViewById(R.id.input_text);
		mInputText.setPrivateImeOptions("defaultInputmethod=qwerty");

		mInputText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.ifncn(TAG, "");
				return false;
			}
		});

		// Only the live-typing mode enables touch focus here; showIME and hideIME toggle it later
		// in both modes.
		if (!PcControlFragment.isCheckKeyPac) {
			mInputText.setFocusableInTouchMode(true);
		}

		mSendBtn = (Button) findViewById(R.id.send_btn);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == mSendBtn) {
					String strMessage = mInputText.getText().toString();
					Log.i("PC", "sendString : " + strMessage);
					if (mPCRemote != null) {
						Log.i("PC", "PJM_SendString !!");
						// In keypad mode the watcher never forwards edits, so clearing the field
						// after sending produces no backspaces.
						mPCRemote.sendKeyboardString(strMessage);
						mInputText.setText("");
					} else {
						Log.i("PC", "PJM_Sendig Fail !!");
					}
				}
			}
		});
		mMenuBar = (MenuBar) mActivity.v.findViewById(R.id.menu_bar);

		mEditTextEventHandler = new EditTextEventHandler();
		// The key listener is attached once here, independent of the text watcher that showIME
		// adds and hideIME removes.
		mInputText.setOnKeyListener(mEditTextEventHandler);

	}

	public void hideIME() {
		LogUtil.ifncn(TAG, "");
		// The watcher is detached first, so the setText("") below is not forwarded as backspaces.
		removeTextListener();
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		mInputText.setVisibility(View.INVISIBLE);
		mInputText.setText("");
		mInputText.setFocusableInTouchMode(true);
		mSendBtn.setVisibility(View.INVISIBLE);

	}

	public void showIME() {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		mInputText.setVisibility(View.VISIBLE);
		mInputText.requestFocus();

		inputMethodManager.showSoftInput(mInputText, InputMethodManager.SHOW_FORCED);
		mInputText.setFocusableInTouchMode(false);
		// Cleared before addTextListener, so the reset itself is not compared and sent.
		mInputText.setText("");
		if(PcControlFragment.isCheckKeyPac){
			mSendBtn.setVisibility(View.VISIBLE);
		}
		else
			mSendBtn.setVisibility(View.GONE);
		addTextListener();
	}

	private void removeTextListener() {
		if (mIsAddedListener) {
			mInputText.removeTextChangedListener(mEditTextEventHandler);
			// The position is reset only when a watcher was attached; the flag is cleared either
			// way.
			oldPosition = 0;
		}
		mIsAddedListener = false;
	}

	private void addTextListener() {
		if (!mIsAddedListener)
			mInputText.addTextChangedListener(mEditTextEventHandler);
		mIsAddedListener = true;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		LogUtil.i(TAG, "dispatchKeyEventPreIme.onKey() event: " + event.getAction() + " keycode: " + event.getKeyCode());

		// Looked up on every key event from the fragment's root view.
		mSpecialBar = (SpecialBar) mActivity.v.findViewById(R.id.special_bar);

		// Intercepting before the IME lets the back release reset the menu bar to mode 0 and hide
		// this strip and the special bar; the event still continues to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mMenuBar.setScreenMode(0, false);
			if (this.isShown())
				this.setVisibility(View.GONE);
			if (mSpecialBar.isShown())
				mSpecialBar.setVisibility(View.GONE);
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Static, so these are shared by all ComposingView instances.
	 */
	private static int oldPosition = 0;
	private static int newPosition = 0;
	private static int oldStringPosition = 0;

	private class EditTextEventHandler implements TextWatcher, View.OnKeyListener {
		@Override
		public void afterTextChanged(Editable s) {
			LinearLayout.LayoutParams EditTextParams = (LayoutParams) mInputText.getLayoutParams();
			LinearLayout.LayoutParams ButtonLayoutParams = (LayoutParams) mSendBtn.getLayoutParams();
			LinearLayout.LayoutParams InputLayoutParams = (LayoutParams) mInputLayout.getLayoutParams();
			RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();

			// For SCREEN_SIZE 2 fixed sizes are used; otherwise the fields from setParame apply.
			// For example, with SCREEN_SIZE 0 and two lines: strip 105+41=146, input layout
			// 72+41=113, text 57+41+6=104, button margin 8+41=49.
			if (mInputText.getLineCount() == 1) {
				if (DeviceBrowserActivity.SCREEN_SIZE == 2) {
					LayoutParams.height = 157;
					InputLayoutParams.height = 106;
					EditTextParams.height = 88;
					ButtonLayoutParams.topMargin = 9;
				} else {
					LayoutParams.height = LAYOUT_HEIGHT;
					InputLayoutParams.height = EDIT_TEXT_LAYOUT_HEIGHT;
					EditTextParams.height = EDIT_TEXT_HEIGHT + 4;
					ButtonLayoutParams.topMargin = SEND_BTN_TOP_PADDING;
				}
			} else if (mInputText.getLineCount() == 2) {
				if (DeviceBrowserActivity.SCREEN_SIZE == 2) {
					LayoutParams.height = 217;
					InputLayoutParams.height = 166;
					EditTextParams.height = 150;
					ButtonLayoutParams.topMargin = 69;
				} else {
					LayoutParams.height = LAYOUT_HEIGHT + EDIT_TEXT_ADD_LINE_HEIGHT;
					InputLayoutParams.height = EDIT_TEXT_LAYOUT_HEIGHT + EDIT_TEXT_ADD_LINE_HEIGHT;
					EditTextParams.height = EDIT_TEXT_HEIGHT + EDIT_TEXT_ADD_LINE_HEIGHT + 6;
					ButtonLayoutParams.topMargin = SEND_BTN_TOP_PADDING + EDIT_TEXT_ADD_LINE_HEIGHT;
				}
			} else {
				// From three lines on, the heights are reapplied unchanged, and in live-typing
				// mode the text scrolls instead.
				if (!PcControlFragment.isCheckKeyPac)
					mInputText.setMovementMethod(ScrollingMovementMethod.getInstance());
			}

			mParentView.setLayoutParams(LayoutParams);
			mInputLayout.setLayoutParams(InputLayoutParams);
			mInputText.setLayoutParams(EditTextParams);
			mSendBtn.setLayoutParams(ButtonLayoutParams);
			Log.d("pc", "EDIT2:" + mInputText.getText());
			if(!PcControlFragment.isCheckKeyPac){
				// A non-empty field is always compared and sent; an emptied field is sent only
				// while removePCContents is true, so the timed clear is not sent.
				if (mInputText.getText().length() > 0 || removePCContents) {
					sendMessageToPc(s);
				}
			Log.d("pc", "EDIT3:" + removePCContents);	
			}
			
			// Reschedules the three-second clear after each edit when the preference is false.
			boolean check=mPre.getBoolean("checkModel", false);
			if(!check)
				RemoveTextHandler.sendEmptyMessageDelayed(1, 3000);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			LogUtil.ifncn(TAG, "EditTextEventHandler.beforeTextChanged() line " + mInputText.getLineCount());
			lengthOld = s.length();
			textBefore = s.toString();
			oldStringPosition = mInputText.getSelectionStart();
			// Cancelling message 1 on every edit restarts the countdown, so only the last edit's
			// clear runs, including after the timed clear's own setText.
			RemoveTextHandler.removeMessages(1);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			LogUtil.ifncn(TAG, "");
		}

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			LogUtil.i(TAG, "EditTextEventHandler.onKey() event: " + event.getAction() + " keycode: " + keyCode);

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Re-attaches the watcher in case hideIME removed it; addTextListener ignores
				// repeated calls.
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					addTextListener();
					LogUtil.i(TAG, "TextEvent OneKey: key code : " + keyCode);
				}

				// With an empty field a delete key changes no text, so the watcher never fires; a
				// backspace is sent directly so that deleting still reaches the PC.
				if (KeyEvent.KEYCODE_DEL == keyCode) {
					if (mInputText.getText().length() == 0)
						mPCRemote.sendKeyboardKey(PCController.KeyboardKey.KEYBOARD_BACKSPACE);
				}
			}
			// Returning false lets the field handle the key normally after this listener.
			return false;
		}

	}

	private void sendMessageToPc(Editable s) {

		oldPosition = mInputText.getSelectionStart();

		// With no wrapper, textAfter is not updated and nothing is sent.
		if (mPCRemote != null) {
			lengthNew = s.length();
			textAfter = s.toString();

			AddOrDeleteText();
		}
	}

	// Finds the longest common prefix of the old and new text, sends backspaces
	// for the removed tail and then the newly typed characters one by one.
	private void AddOrDeleteText() {

		int lengthCompare;
		int deleteTimes = 0;
		String sendText = null;

		if (textBefore.length() < textAfter.length()) {
			lengthCompare = textBefore.length();
		} else
			lengthCompare = textAfter.length();

		boolean notAWordEqual = true;
		// Walks prefix lengths from the shorter text's length downward. Example: "hello" to "help"
		// gives lengthCompare 4; "hell" and "help" differ, then at i = 3 "hel" matches, so
		// deleteTimes is 5 - 3 = 2 and sendText is "p".
		for (int i = lengthCompare; i >= 0; i--) {

			Log.d("pc", "SEND1-textBefore:" + textBefore);
			Log.d("pc", "SEND2-textAfter:" + textAfter);
			String textBeforeSamePart = textBefore.substring(0, i);
			String textAfterSamePart = textAfter.substring(0, i);
			Log.d("pc", "SEND3-textBeforeSamePart:" + textBeforeSamePart);
			Log.d("pc", "SEND4-textAfterSamePart:" + textAfterSamePart);

			if (!textBeforeSamePart.equals(textAfterSamePart)) {
				continue;
			}

			deleteTimes = textBefore.length() - textBeforeSamePart.length();
			sendText = textAfter.substring(textAfterSamePart.length(), textAfter.length());
			Log.d("pc", "SEND5-deleteTimes:" + deleteTimes);
			Log.d("pc", "SEND6-sendText:" + sendText);
			notAWordEqual = false;
			break;
		}

		if (notAWordEqual) {
			deleteTimes = textBefore.length();
			sendText = textAfter;
			Log.d("pc", "SEND7-deleteTimes:" + deleteTimes);
			Log.d("pc", "SEND8-sendText:" + sendText);
		}

		// Each sent key is followed by a 5 ms pause on the calling thread, so the example above
		// blocks for about 15 ms.
		for (int i = 0; i < deleteTimes; i++) {
			mPCRemote.sendKeyboardKey(PCController.KeyboardKey.KEYBOARD_BACKSPACE);
			removePCContents = true;
			SystemClock.sleep(5);
		}
		for (int j = 0; j < sendText.length(); j++) {
			mPCRemote.sendKeyboardString(String.valueOf(sendText.charAt(j)));
			SystemClock.sleep(5);
		}
	}

	/**
	 * Created on the thread that constructs the view, so the timed clear runs on that thread's
	 * looper.
	 */
	private Handler RemoveTextHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if(mInputText.getText().length()>0){
				// setText runs the watcher synchronously, so afterTextChanged sees an empty field
				// with the flag false and sends nothing. The next beforeTextChanged then records
				// "" as the old text, so later typing is added on the PC after what it already
				// shows.
				removePCContents = false;
				mInputText.setText(null);
				// Only this clearing is kept from the PC; later edits are forwarded again.
				removePCContents = true;
				// Puts the cursor back at the start of the now-empty text.
				Selection.setSelection(mInputText.getEditableText(), 0);
				Log.d("pc", "EDIT5:" + removePCContents);
				}
			}
		}
	};

	/**
	 * Any SCREEN_SIZE other than 0 or 1 keeps the field defaults, which equal the SCREEN_SIZE 1
	 * values; SCREEN_SIZE 2 is sized by literals in afterTextChanged.
	 */
	private void setParame() {
		if (DeviceBrowserActivity.SCREEN_SIZE == 0) {
			LAYOUT_HEIGHT = 105;
			EDIT_TEXT_LAYOUT_HEIGHT = 72;
			EDIT_TEXT_HEIGHT = 57;
			SEND_BTN_TOP_PADDING = 8;
			EDIT_TEXT_ADD_LINE_HEIGHT = 41;
		}
		if (DeviceBrowserActivity.SCREEN_SIZE == 1) {
			LAYOUT_HEIGHT = 157;
			EDIT_TEXT_LAYOUT_HEIGHT = 106;
			EDIT_TEXT_HEIGHT = 84;
			SEND_BTN_TOP_PADDING = 9;
			EDIT_TEXT_ADD_LINE_HEIGHT = 60;
		}
	}

}
