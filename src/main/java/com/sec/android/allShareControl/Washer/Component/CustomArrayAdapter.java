/*
 * Shows washer cycle names, one row per string, and marks the row whose text equals the current
 * cycle with a status label. The label depends on mStartCheck and, while running, on mCourseState
 * matched against ProgressEnum names. Callers can change the current cycle and start status after
 * construction, and the new values show on rows drawn afterward.
 */
package com.sec.android.allShareControl.Washer.Component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.allsharecontrol.washer.dataset.ProgressEnum;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;

public class CustomArrayAdapter extends ArrayAdapter<String> {

	private final String TAG = CustomArrayAdapter.class.getSimpleName();

	private int mResource = 0;
	private int mTextViewResourceId = 0;
	private String[] mString = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Start button state as read by getView: 2 running, 1 paused, 0 stopped; any other value
	 * leaves the label visible with its layout text.
	 */
	private int mStartCheck = 0;
	private String mCurrentCycle = null;
	private String mCourseState = null;

	public CustomArrayAdapter(Context context, int resource, int textViewResourceId, String[] objects, int StartButtonStatus, String CurrentCycle, String CourseState) {

		super(context, resource, textViewResourceId, objects);

		mResource = resource;
		mTextViewResourceId = textViewResourceId;
		mString = objects;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStartCheck = StartButtonStatus;

		mCurrentCycle = CurrentCycle;

		mCourseState = CourseState;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, so convertView is ignored and label visibility
		// cannot carry over from a reused row.
		View view = mInflater.inflate(R.layout.washer_listview_item, null);	// don't recycle

		LogUtil.i(TAG, "getView() position: " + position);

		String[] string = mString;
		TextView text = (TextView) view.findViewById(R.id.Washer_ListView_Item_TextView);
		text.setText(string[position]);

		if (mCurrentCycle.equals(text.getText())) {							// show the state of the current cycle

			TextView textview = (TextView) view.findViewById(R.id.ListView_Item_Running_TextView);
			textview.setVisibility(View.VISIBLE);

			if (mStartCheck == 2) { 										// running
				
				// With a null course state the label keeps the text from the layout.
				if (mCourseState != null) {
					if (mCourseState.equals(ProgressEnum.Wash.toString())) {
						textview.setText(R.string.Washer_Wash);
					} else if (mCourseState.equals(ProgressEnum.Rinse.toString())) {
						textview.setText(R.string.Washer_Rinse);
					} else if (mCourseState.equals(ProgressEnum.Spin.toString())) {
						textview.setText(R.string.Washer_Spin);
					} else if (mCourseState.equals(ProgressEnum.Drying.toString())) {
						textview.setText(R.string.Washer_Dry);
					} else if (mCourseState.equals(ProgressEnum.Unknown.toString())) {
						// Unknown and NULL progress both fall back to the generic course label.
						textview.setText(R.string.Washer_Course);
					} else if (mCourseState.equals(ProgressEnum.NULL.toString())) {
						textview.setText(R.string.Washer_Course);
					} else {
						textview.setText(R.string.Washer_Running);
					}
				}
			} else if (mStartCheck == 1) { 									// pause
				textview.setText(R.string.Washer_pause);
			} else if (mStartCheck == 0) { 									// stop
				textview.setText(R.string.Washer_Course);
			}

		} else {
			TextView textView = (TextView) view.findViewById(R.id.ListView_Item_Running_TextView);
			textView.setVisibility(View.GONE);
		}
		// The built row is passed to ArrayAdapter as convertView, so it is reused instead of
		// inflating mResource, and ArrayAdapter then writes the item text into the view with
		// mTextViewResourceId.
		return super.getView(position, view, parent);
	}
	
	/**
	 * Takes effect only when rows are next drawn.
	 */
	public void setCurrentCycle(String cycle){
		mCurrentCycle = cycle;
	}
	
	public void setStartStatus(int status){
		mStartCheck = status;
	}
}
