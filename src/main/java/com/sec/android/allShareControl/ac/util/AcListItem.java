/*
 * Holds the data for one AcAdapter row: theme picks its layout, available enables or dims it, and
 * checked picks the check or radio image.
 */
package com.sec.android.allShareControl.ac.util;

public class AcListItem {
	public boolean available = true;
	public String title;
	public String desc;
	public String arrText;
	public int theme;
	public boolean checked;
	
	public AcListItem(String title, String desc, String arrText, int theme,
			boolean checked, boolean available) {
		super();
		this.title = title;
		this.desc = desc;
		this.arrText = arrText;
		this.theme = theme;
		this.checked = checked;
		this.available = available;
	}
}
