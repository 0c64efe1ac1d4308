/*
 * An EditText that mirrors typing to a TV: while its text watcher is attached, every text change
 * sends the whole current string through TVController, and Enter or Done sends the keyboard-end
 * command. Text coming from the TV is written through SetStringFromTV, which marks that change so
 * it is not sent back. initView, setTVControll and setMainActivity must be called before use;
 * showIME attaches the watcher, and Enter or Back clear the field and detach it again.
 */
package com.sec.android.allShareControl.TV.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sec.android.allShareControl.TV.activity.AllShareControl_TVActivity;
import com.sec.android.allShareControl.TV.fragment.LCDMenuFragment;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;

public class ComposingView extends EditText {

	private final String TAG = ComposingView.class.getSimpleName();
	private EditTextEventHandler mEditTextEventHandler;
	private boolean mIsAddedListener = false;
	/**
	 * Set just before text from the TV is applied, and cleared by the next watcher callback, which
	 * then skips sending.
	 */
	private boolean mIsTextFromTV = false;
	private Context mContext = null;
	private LCDMenuFragment mActivity = null;
	private TVController mTVController = null;
	private ComposingView mthis = null;
	private AllShareControl_TVActivity mMainControl = null;

	public ComposingView(Context context, AttributeSet as) {
		super(context, as);
		mContext = context;
	}

	public void initView(LCDMenuFragment activity) {
		mthis = this;
		mActivity = activity;
		// One handler serves as both the text watcher and the key listener.
		mEditTextEventHandler = new EditTextEventHandler();

		// Adding then removing leaves the field empty with no watcher attached, so nothing is sent
		// to the TV until showIME.
		addTextListener();
		removeTextListener();

		mthis.setBackgroundColor(Color.TRANSPARENT);
		mthis.setOnKeyListener(mEditTextEventHandler);
	}

	public void hideIME() {
		LogUtil.ifncn(TAG, "");		
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mthis.requestFocus();
		imm.hideSoftInputFromWindow(mthis.getWindowToken(), 0);
		mthis.setVisibility(View.INVISIBLE);		
	}

	public void showIME() {
		LogUtil.ifncn(TAG, "");
		// Made visible before requestFocus, since an invisible view cannot take focus.
		mthis.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mthis.requestFocus();
		// Forces the keyboard open for the view that currently holds focus in the fragment's
		// activity.
		imm.showSoftInput(mActivity.getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		addTextListener();
	}

	public String getUserInputString() {
		LogUtil.ifncn(TAG, "UserInputString : " + mthis.getText().toString());		
		return mthis.getText().toString();

	}
	
	public void SendStringToTV() {
		LogUtil.ifncn(TAG, "SendStringToTV : " + mthis.getText().toString());		
		if (mTVController != null)
			mTVController.sendKeyboardString(mthis.getText().toString());			
	}
	
	public void SendEnterKeyToTV() {
		LogUtil.ifncn(TAG, "");		
		// mMainControl is read without a check, so setMainActivity must have been called first.
		if (mMainControl.PAD_SPECIALBAR_ONOFF_STATE) {
			mMainControl.hideSpecialBar();
		}

		if (mTVController != null)
			mTVController.sendKeyboardEnd();
	}

	private void addTextListener() {
		// The flag keeps the watcher from being added twice, which would send each change twice.
		if (!mIsAddedListener)
			mthis.addTextChangedListener(mEditTextEventHandler);
		mIsAddedListener = true;
	}

	private void removeTextListener() {
		if (mIsAddedListener) {
			// Cleared while the watcher is still attached, so this change fires onTextChanged and
			// sends an empty string to the TV unless the TV flag is set.
			this.setText("");
			this.removeTextChangedListener(mEditTextEventHandler);
		}
		mIsAddedListener = false;
	}

	private class EditTextEventHandler implements TextWatcher,
			View.OnKeyListener {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!mIsTextFromTV) {
				LogUtil.ifncn(TAG, "mIsTextFromTV false , SendStringToTV()");
				SendStringToTV();
			} else {
				mIsTextFromTV = false;
			}
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			LogUtil.ifncn(TAG, "onKey keyCode : " + keyCode);

			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:

				// Enter is consumed on both key-down and key-up; the first sends the enter command
				// and clears the field, so the second finds it empty and sends nothing more.
				if (mthis.getText().toString().length() != 0) {
					SendEnterKeyToTV();
					removeTextListener();
				}
				return true;
			default:
				break;
			}
			return false;
		}
	}

	public void setMainActivity(AllShareControl_TVActivity activity) {
		mMainControl = activity;

	}

	public void SetStringFromTV(String tv_Text) {
		LogUtil.ifncn(TAG, "getTVString : " + tv_Text);
		String tvString = tv_Text;
		
		// The flag must be set before setText so the change it causes is not echoed back to the
		// TV. Without the listener attached that change reaches no one, so the flag stays clear.
		mIsTextFromTV = mIsAddedListener;
		if (tvString != null && tvString.length() > 0) {
			mthis.setText(tvString);			
			if (!mthis.isFocused()) {
				mthis.requestFocus();
			}
			// Puts the cursor after the last character of the TV text.
			mthis.setSelection(tvString.length());
		} else {
			// Null or empty TV text clears the field.
			mthis.setText("");
		}
	}

	@Override
	public void onEditorAction(int actionCode) {
		LogUtil.ifncn(TAG, "onKeyUp : keyCode " + actionCode);		
		switch(actionCode)
		{
		// Done with an empty field returns at once and skips the default editor action; with text
		// it sends enter, then falls through to super.
		case EditorInfo.IME_ACTION_DONE:
		{
			if(getText().length()!=0)
			{
				LogUtil.ifncn(TAG, "KeyEvent.KEYCODE_ENDCALL " + getText());
				SendEnterKeyToTV();
				break;
			}
			else
				return;
		}
		default:
			break;
		
		}
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.ifncn(TAG, "onKeyUp : keyCode " + keyCode);		

		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		LogUtil.ifncn(TAG, "onKeyPreIme : keyCode :" + keyCode);		


		boolean result = true;
		// Back is consumed before the IME sees it. Its key-down and key-up both come here, and
		// only the key-up sends RETURN to the TV, closes the special bar, then clears and detaches.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() != KeyEvent.ACTION_UP)
				return result;
			if (mTVController != null)
				mTVController.sendRemoteKey(TVController.RemoteKey.KEY_RETURN);
			if (mMainControl.PAD_SPECIALBAR_ONOFF_STATE) {
				mMainControl.isBackPressed(true);
				mMainControl.hideSpecialBar();
			}
			removeTextListener();
		}else {
			result = super.onKeyPreIme(keyCode, event);
		}		
		return result;
	}

	public void setTVControll(TVController TVController) {
		mTVController = TVController;
	}

}
