/*
 * Title bar for settings screens, built as a RelativeLayout that holds the AllShare button and a
 * title text view as children. The constructors only keep the context; initview must run after
 * inflation to look up both child views, and setSettingsText then sets the title from a string
 * resource.
 */
package com.sec.android.allShareControl.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;

public class SettingTitleBar extends RelativeLayout implements View.OnClickListener
{
	private final String TAG = SettingTitleBar.class.getSimpleName();
	
	private Context		mContext = null;
	private Button		mAllshareBtn = null;

    private TextView mSettingText = null;
	
	public SettingTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LogUtil.ifncn(TAG, "");
	}
	public SettingTitleBar(Context context)
	{
		super(context);
		mContext = context;
		LogUtil.ifncn(TAG, "");
	}

	@Override
	public void onClick(View v)
	{
		LogUtil.ifncn(TAG, "");
	}

	
	public void initview()
	{
		LogUtil.ifncn(TAG, "");
        mAllshareBtn = (Button)findViewById(R.id.setting_titlebar_btn_allshare);
        mSettingText = (TextView)findViewById(R.id.setting_titlebar_text);
	}
	
    public void setSettingsText(int resid) {
        // Stays null until initview has run, so calling this earlier silently does nothing.
        if (mSettingText != null) {
            mSettingText.setText(resid);
        }
    }
    
	
}
