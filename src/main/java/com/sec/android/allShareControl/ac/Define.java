/*
 * Integer codes for popup kinds, numbered 1 to 11 without gaps; they are independent of
 * AcDefine.Popup, where PASSWORD is 9, not 5.
 */
package com.sec.android.allShareControl.ac;

public class Define {
	public static class Popup {
		public static final int TEXT_1_BUTTON = 1;
		public static final int TEXT_2_BUTTONS = 2;
		public static final int SEARCH_ONLY = 3;
		public static final int SEARCH_CANCEL = 4;
		public static final int PASSWORD = 5;
		public static final int TEXT_UPDATE = 6;
		public static final int LONGTEXT_1_BUTTON = 7;
		public static final int WASHER_TUTORIAL = 8;
		public static final int MAIN_EXIT = 9;
		public static final int SETTING_RENAME = 10;
		public static final int SETTING_CHOOSEDEVICE = 11;
	}
}
