/*
 * Turns a list of AcListItem rows into ListView rows. getView picks a layout from each item's
 * theme and inflates a new view on every call instead of reusing convertView. It then passes most
 * themes to fillConvertView, which reads the item's theme, available flag and checked flag again
 * to set text colours, the arrow or check image and the background. isEnabled returns the item's
 * available flag, so unavailable rows are dimmed and cannot be clicked. hasTitle must be called
 * before rows are drawn for unavailable titles to be greyed as well.
 */
package com.sec.android.allShareControl.ac.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcDefine;

import java.util.ArrayList;

public class AcAdapter extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list itself, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<AcListItem> arrItem;
	LayoutInflater inflater;
	/**
	 * Holds the check image of the row filled most recently; each row that shows a check image
	 * overwrites it.
	 */
	ImageView checker = null;
	/**
	 * Set only by hasTitle(); when true, titles of unavailable rows are drawn in the dim grey
	 * colour.
	 */
	boolean hasTitle = false;
	
	/**
	 * The inflater is fetched once from the context's system service and reused for every row.
	 */
	public AcAdapter(Context context, ArrayList<AcListItem> arrItem,
			int[] checkerId) {
		super();
		this.arrItem = arrItem;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrItem.size();
	}

	@Override
	public Object getItem(int position) {
		return arrItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int theme;
		View v;
		TextView descTV;
		// The theme chooses both the layout here and which widgets fillConvertView changes.
		theme = arrItem.get(position).theme;
	
		switch (theme) {
		case AcDefine.List.CONTENT_1_LINE:
			v = inflater.inflate(R.layout.ac_option_1_line, parent, false);
			fillConvertView(position, v);
			break;

		// Two-line content reuses the one-line layout; fillConvertView then gives it the list
		// background.
		case AcDefine.List.CONTENT_2_LINE:
			v = inflater.inflate(R.layout.ac_option_1_line, parent, false);
			fillConvertView(position, v);
			break;

		// Header rows only set their title text and skip fillConvertView, so they get no check
		// image or background change.
		case AcDefine.List.HEADER:
			TextView headerTV;
			v = inflater.inflate(R.layout.ac_option_header, parent, false);
			headerTV = (TextView) v.findViewById(R.id.ac_header_title);
			headerTV.setText(arrItem.get(position).title);
			break;

		case AcDefine.List.CONTENT_1_LINE_NO_CHECKER:
			v = inflater.inflate(R.layout.ac_option_no_check, parent, false);
			descTV = (TextView) v.findViewById(R.id.ac_option_desc);
			// Hides the description when desc is null or empty, leaving only the title; for
			// example, desc "" gives GONE.
			if (arrItem.get(position).desc == null
					|| arrItem.get(position).desc.equals("")) {
				descTV.setVisibility(View.GONE);
			} else {
				descTV.setVisibility(View.VISIBLE);
			}
			fillConvertView(position, v);
			// The arrow text is set after fillConvertView, which has already coloured it grey if
			// the item is unavailable.
			TextView arrTV = (TextView) v.findViewById(R.id.ac_option_arr_text);
			arrTV.setText(arrItem.get(position).arrText);
			break;

		case AcDefine.List.SOLO_FAMILY:
			v = inflater.inflate(R.layout.ac_solo_family_unit, parent, false);
			fillConvertView(position, v);
			break;
		case AcDefine.List.AUTO_SLEEP:
			v = inflater.inflate(R.layout.ac_solo_family_unit, parent, false);
			fillConvertView(position, v);
			break;
		case AcDefine.List.TIME_SETTING:
			v = inflater.inflate(R.layout.ac_pop_time_setting_list_unit, parent, false);
			fillConvertView(position, v);
			break;
		case AcDefine.List.WIND_DIRECTION:
			v = inflater.inflate(R.layout.ac_solo_family_unit, parent, false);
			fillConvertView(position, v);
			break;
		// Any theme not matched above uses the one-line layout and the full fillConvertView path.
		default:
			v = inflater.inflate(R.layout.ac_option_1_line, parent, false);
			fillConvertView(position, v);
			break;
		}
		
		return v;
	}

	public void hasTitle() {
		hasTitle = true;
	}

	@Override
	public boolean isEnabled(int position) {
		if (arrItem.get(position).available == false) {
			return false;
		}
		return true;
	}

	/**
	 * Fills a newly inflated row in four steps: title, description, then either the arrow widgets
	 * or a check image, then the background. Each step finds its views by id, so the layout must
	 * contain them.
	 */
	private void fillConvertView(int position, View convertView) {
		if (arrItem.get(position).title != "") {
			TextView title = (TextView) convertView
					.findViewById(R.id.ac_option_title);
			title.setText(arrItem.get(position).title);
			// Titles are greyed only after hasTitle(); the description below is greyed by theme
			// instead.
			if (hasTitle && !arrItem.get(position).available) {
				title.setTextColor(Color.parseColor("#b6b8bb"));
			}
		}
		if (arrItem.get(position).desc != "") {
			TextView desc = (TextView) convertView
					.findViewById(R.id.ac_option_desc);
			desc.setText(arrItem.get(position).desc);
			// Only the one-line themes grey their description when the item is unavailable.
			if ((arrItem.get(position).theme == AcDefine.List.CONTENT_1_LINE
					|| arrItem.get(position).theme == AcDefine.List.CONTENT_1_LINE_NO_CHECKER)
					&& !arrItem.get(position).available) {
				desc.setTextColor(Color.parseColor("#b6b8bb"));
			}
		}

		// No-checker themes show an arrow and arrow text instead of a check image; all other
		// themes look up ac_option_check.
		if (arrItem.get(position).theme == AcDefine.List.CONTENT_1_LINE_NO_CHECKER
				|| arrItem.get(position).theme == AcDefine.List.CONTENT_2_LINE_NO_CHECKER) {
			TextView arrTextView = (TextView) convertView.findViewById(R.id.ac_option_arr_text);
			ImageView expender = (ImageView)convertView.findViewById(R.id.ac_list_arrow);
			// One-line rows get the arrow selector when available; when unavailable they get the
			// dim arrow and grey arrow text.
			if(arrItem.get(position).theme == AcDefine.List.CONTENT_1_LINE || arrItem.get(position).theme == AcDefine.List.CONTENT_1_LINE_NO_CHECKER)
			{
				if(arrItem.get(position).available)
				{
					expender.setImageResource(R.drawable.ac_list_arrow_selector);
				}
				else
				{
					arrTextView.setTextColor(Color.parseColor("#b6b8bb"));
					expender.setImageResource(R.drawable.ac_list_arrow_dim);
				}
			}
		} else {
			checker = (ImageView) convertView.findViewById(R.id.ac_option_check);
			// Time-setting and wind-direction rows use radio images that depend only on checked,
			// whatever the value of available.
			if (arrItem.get(position).theme == AcDefine.List.TIME_SETTING
					|| arrItem.get(position).theme == AcDefine.List.WIND_DIRECTION) {
				if (arrItem.get(position).checked) {
					checker.setImageResource(R.drawable.ac_btn_radio_on);
				} else {
					checker.setImageResource(R.drawable.ac_btn_radio_off);
				}
			} else {
				// Other rows show a check box; an unavailable row always shows the dim empty box,
				// even when checked.
				if (arrItem.get(position).available) {
					if (arrItem.get(position).checked) {
						checker.setImageResource(R.drawable.ac_btn_check_on);
					} else {
						checker.setImageResource(R.drawable.ac_btn_check_off);
					}
				} else {
					checker.setImageResource(R.drawable.ac_checkbox_off_dim);
				}
			}
		}

		// The four content themes get the list background; every other theme, such as SOLO_FAMILY
		// or TIME_SETTING, gets the popup list background.
		if(arrItem.get(position).theme == AcDefine.List.CONTENT_1_LINE || arrItem.get(position).theme == AcDefine.List.CONTENT_1_LINE_NO_CHECKER || arrItem.get(position).theme == AcDefine.List.CONTENT_2_LINE_NO_CHECKER || arrItem.get(position).theme == AcDefine.List.CONTENT_2_LINE)
		{
			convertView.setBackgroundResource(R.drawable.ac_list_bg);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.ac_pop_list_bg);
		}
	}
}
