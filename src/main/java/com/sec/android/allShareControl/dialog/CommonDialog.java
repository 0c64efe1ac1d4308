/*
 * Builds one of several popup dialogs from a numeric theme. Callers set the title, text, button
 * labels, listeners and other inputs first, then call show(), which inflates the matching layout
 * and copies those fields into its views. A button with no caller listener is handled by onClick,
 * which vibrates briefly unless removeVibration was called and then calls close(). close plays
 * fade and close animations and dismisses the dialog only when the close animation ends; isClosing
 * stays true in between. Text typed by the user is read back through getPassword and getEdittext
 * once show has bound those fields.
 */
package com.sec.android.allShareControl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.SettingDeviceListAdapter;
import com.sec.android.allsharecontrol.common.Device;

import java.util.Locale;

public class CommonDialog extends Dialog implements OnClickListener {

	private Context context;

	private String title;
	private String edittext;
	private String text;
	/**
	 * Cleared by removeVibration(); while true, the default button handler vibrates for 50 ms
	 * before closing.
	 */
	private boolean DIALOG_VIBRATION = true;

	/**
	 * An empty label makes the button use the localized OK or Cancel string when a context is
	 * present.
	 */
	private String positiveBtnTxt = "";
	private String negativeBtnTxt = "";
	/**
	 * Set through setText(String, String) and shown only by the password layout; security must be
	 * non-null before a theme 5 show.
	 */
	private String security = null;
	private String level = null;

	private View.OnClickListener positiveListener = null;
	private View.OnClickListener negativeListener = null;
	private OnItemClickListener itemClickListener = null;

	/**
	 * Chooses the layout in show(); theme 0 and any value not matched there use the one-button
	 * text layout.
	 */
	private int theme;

	public CommonDialog(Context context) {
		super(context, R.style.Common_dialog);
		this.context = context;
		this.theme = 0;
		// The vibrator comes from the application context rather than from the dialog's own
		// context.
		mVib = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public CommonDialog(Context context, int theme) {
		super(context, R.style.Common_dialog);
		this.context = context;
		this.theme = theme;
		mVib = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	private AnimationDrawable loadingAnim = null;
	/**
	 * Bound only by a theme 5 or theme 10 show respectively; until then the getters return an
	 * empty string.
	 */
	private EditText inputPassword = null;
	private EditText nickname = null;
	/**
	 * Both are created in close() and read by removeAnimation(); show() uses a local alpha, so
	 * this field stays null until the first close.
	 */
	Animation disappear = null;
	Animation alpha = null;
	private ListView mDeviceListView = null;
	private TextView mAddDevice = null;
	private SettingDeviceListAdapter mDeviceListAdapter = null;
	private Device mDevice = null;
	private View.OnClickListener addDeviceListener = null;
	/**
	 * True from close() until the close animation ends; show() resets it to false.
	 */
	private boolean isClosing = false;
	private Vibrator mVib;

	public boolean isClosing() {
		return isClosing;
	}

	/**
	 * Starts the loading frames from a Runnable posted to the view's queue rather than
	 * immediately.
	 */
	private void startLoading() {
		ImageView loading = (ImageView) findViewById(R.id.loading);
		loadingAnim = (AnimationDrawable) loading.getBackground();
		loading.post(new Runnable() {

			@Override
			public void run() {
				loadingAnim.start();
			}
		});
	}

	/**
	 * Back closes the dialog only while DeviceBrowserActivity.isValidDevice is true; otherwise the
	 * press is ignored.
	 */
	public void onBackPressed() {
		if (DeviceBrowserActivity.isValidDevice) {
			this.close();
		}
	}

	private void createTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);

	}

	private void createText() {
		TextView tvText = (TextView) findViewById(R.id.text);
		tvText.setText(text);
	}

	private void createEditText() {
		EditText tvText = (EditText) findViewById(R.id.name);
		tvText.setText(edittext);
		// Places the cursor after the preset text; edittext must be non-null before a theme 10
		// show.
		tvText.setSelection(edittext.length());
	}

	private void createPositiveBtn() {
		Button positiveBtn = (Button) findViewById(R.id.positiveBtn);
		// Without a context, the custom label is used even when it is empty.
		if (context != null) {
			if (positiveBtnTxt.equals("")) {
				positiveBtn.setText(context.getString(R.string.ac_ok));
			} else {
				positiveBtn.setText(positiveBtnTxt);
			}
		} else {
			positiveBtn.setText(positiveBtnTxt);
		}

		// A caller listener replaces the default handler completely, so the default vibration and
		// close do not run and the caller must close the dialog.
		if (positiveListener == null) {
			positiveBtn.setOnClickListener(this);
		} else {
			positiveBtn.setOnClickListener(positiveListener);
		}
	}

	private void createNegativeBtn() {
		Button negativeBtn = (Button) findViewById(R.id.negativeBtn);
		if (context != null) {
			if (negativeBtnTxt.equals("")) {
				negativeBtn.setText(context.getString(R.string.ac_cancel));
			} else {
				negativeBtn.setText(negativeBtnTxt);
			}
		} else {
			negativeBtn.setText(negativeBtnTxt);
		}

		if (negativeListener == null) {
			negativeBtn.setOnClickListener(this);
		} else {
			negativeBtn.setOnClickListener(negativeListener);
		}
	}

	/**
	 * Default handler for both buttons; the two cases behave the same.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveBtn:
			if (DIALOG_VIBRATION) {
				mVib.vibrate(50);
			}
			close();
			break;

		case R.id.negativeBtn:
			if (DIALOG_VIBRATION) {
				mVib.vibrate(50);
			}
			close();
			break;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEdittext(String Edittext) {
		this.edittext = Edittext;
	}

	/**
	 * Reads the live text of the rename field; returns "" before a theme 10 show.
	 */
	public String getEdittext() {
		String text = "";

		if (nickname != null) {
			text = nickname.getText().toString();
		}
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Sets the password dialog's security and signal labels, not the body text.
	 */
	public void setText(String secu, String lev) {
		this.security = secu;
		this.level = lev;
	}

	public void setPositiveButton(String text) {
		positiveBtnTxt = text;
	}

	public void setDeviceListAdapter(SettingDeviceListAdapter adapter) {
		mDeviceListAdapter = adapter;
	}

	public void setPositiveButton(View.OnClickListener listener) {
		positiveListener = listener;
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveBtnTxt = text;
		positiveListener = listener;
	}

	/**
	 * Sets a fixed English label, which skips the localized Cancel fallback.
	 */
	public void setNegativeButton() {
		negativeBtnTxt = "Cancel";
	}

	public void setNegativeButton(String text) {
		negativeBtnTxt = text;
	}

	public void setNegativeButton(View.OnClickListener listener) {
		negativeListener = listener;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeBtnTxt = text;
		negativeListener = listener;
	}

	public void removeVibration() {
		DIALOG_VIBRATION = false;
	}

	public void setAddDevcieButton(View.OnClickListener listener) {
		addDeviceListener = listener;
	}

	public void setListItemClick(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	// Picks the layout and the parts to build from the dialog theme.
	public void show() {
		// Each case sets its layout first, because the create helpers look up views in it by id.
		switch (this.theme) {
		case 2:
			setContentView(R.layout.com_pop_text_btn2);
			createTitle();
			createText();
			createPositiveBtn();
			createNegativeBtn();
			break;
		// Themes 3 and 4 are loading popups that start the frame animation; theme 4 also adds a
		// cancel button.
		case 3:
			setContentView(R.layout.com_pop_search_none);
			startLoading();
			createText();
			break;
		case 4:
			setContentView(R.layout.com_pop_search_btn);
			startLoading();
			createText();
			createNegativeBtn();
			break;

		case 5:
			setContentView(R.layout.ac_pop_password);
			createTitle();
			// Bound here so getPassword can read it later; createPasswordText needs security to
			// have been set beforehand.
			inputPassword = (EditText) findViewById(R.id.ac_pop_password_password);
			createPasswordText();
			createPositiveBtn();
			createNegativeBtn();
			break;
		case 6:
			setContentView(R.layout.com_pop_text_btn1);
			createTitle();
			createText();
			createPositiveBtn();
			break;
		case 7:
			setContentView(R.layout.com_pop_longtext_btn1);
			createTitle();
			createText();
			createPositiveBtn();
			break;
		case 8:
			setContentView(R.layout.washer_kor_auth_dialog);
			ImageView imageview = (ImageView) findViewById(R.id.Washer_LED_Auth_Popup_ImageView);
			
			// Korean locales get the Korean image and all others the English one; for example,
			// language "ko" picks popup_washer_img02.
			String language = Locale.getDefault().getLanguage();
			
			if (imageview != null) {				
				if(language.equals(Locale.KOREAN.toString()))
					imageview.setBackgroundResource(R.drawable.popup_washer_img02);
				else
					imageview.setBackgroundResource(R.drawable.popup_washer_img02_en);
				
			}
			createTitle();
			createPositiveBtn();
			createNegativeBtn();
			break;
		case 9:			
			setContentView(R.layout.main_exit_btn1);			
			createTitle();
			createText();
			createPositiveBtn();

			break;
		case 10:
			setContentView(R.layout.settings_rename_pop);
			// Binds the rename field before createEditText fills the same view id, so getEdittext
			// reads what the user types.
			nickname = (EditText)findViewById(R.id.name);
			createTitle();
			createText();
			createEditText();
			createPositiveBtn();
			createNegativeBtn();
				
			break;
		case 11:
			setContentView(R.layout.settings_choosedevice_pop);
			// The adapter and item listener must be set before show; the add button uses the body
			// text as its label and runs the add-device listener.
			createListView();
			mAddDevice = (TextView)findViewById(R.id.setting_addnew_btn);
			mAddDevice.setOnClickListener(addDeviceListener);
			mAddDevice.setText(text);
			
			createTitle();
			createNegativeBtn();
			break;
		default:
			setContentView(R.layout.com_pop_text_btn1);
			createTitle();
			createText();
			createPositiveBtn();

			break;
		}

		// Every layout must contain screen_bg, because the fade-in runs on it for every theme.
		LinearLayout screen = (LinearLayout) findViewById(R.id.screen_bg);
		Animation alpha = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.popup_alpha_increase);
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_bg);
		AnimationUtils.loadAnimation(this.getContext(),
				R.anim.popup_show);

		screen.startAnimation(alpha);
		// Clears any leftover closing state so a dialog that is shown again starts open.
		isClosing = false;
		super.show();
	}

	private void createListView() {
		mDeviceListView = (ListView) findViewById(R.id.setting_device_list);
		mDeviceListView.setAdapter(mDeviceListAdapter);
		if(itemClickListener != null) {
			mDeviceListView.setOnItemClickListener(itemClickListener);
		}
		// A transparent cache colour hint stops the list background from being painted solid while
		// scrolling.
		mDeviceListView.setCacheColorHint(0x00000000);
		
	}

	private void createPasswordText() {

		TextView lv = (TextView) findViewById(R.id.ac_pop_password_signal);
		TextView se = (TextView) findViewById(R.id.ac_pop_password_security);
		LinearLayout passwordLayout = (LinearLayout) findViewById(R.id.ac_pop_password_layout);
		lv.setText(this.level);
		se.setText(this.security);
		// Security "Open" hides the password entry; any other value shows it.
		if (security.equals("Open")) {
			passwordLayout.setVisibility(View.GONE);
		} else {
			passwordLayout.setVisibility(View.VISIBLE);
		}
	}

	// Anim 제거.
	public void removeAnimation() {

		// Here loadingAnim is stopped only when a close animation exists.
		if (disappear != null) {
			disappear.setAnimationListener(null);
			disappear.cancel();
			if (loadingAnim != null) {
				loadingAnim.stop();
				loadingAnim = null;
			}
		}

		if (alpha != null) {
			alpha.cancel();
		}
	}

	// 닫기 버튼을 눌렀을 때. 반대 Animaion 실행.
	public void close() {

		// Dismissal waits for the end of the close animation; calling close again before then
		// starts new animations.
		isClosing = true;
		LinearLayout screen = (LinearLayout) findViewById(R.id.screen_bg);
		alpha = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.popup_alpha_decrease);
		LinearLayout pop = (LinearLayout) findViewById(R.id.popup_bg);
		disappear = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.popup_close);

		disappear.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stops the loading frames and dismisses the dialog only after the close animation
				// finishes, which is why isClosing is cleared here.
				if (loadingAnim != null) {
					loadingAnim.stop();
					loadingAnim = null;
				}
				isClosing = false;
				dismiss();
			}
		});

		screen.startAnimation(alpha);
		pop.startAnimation(disappear);
	}
	
	public String getPassword()
	{
		String password = "";
		if (inputPassword != null) {
			password = inputPassword.getText().toString();
		}
		return password;
	}
	
	public void TextUpdate(String text) {
		// Updates the body text only for theme 6 dialogs that are already shown; other themes
		// ignore the call.
		if(this.theme == 6) {
			TextView tvText = (TextView) findViewById(R.id.text);
			tvText.setText(text);
			tvText.invalidate();
		}
	}

}
