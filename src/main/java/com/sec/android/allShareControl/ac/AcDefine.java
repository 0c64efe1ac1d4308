/*
 * Groups string and integer constants for the air-conditioner screens into static nested classes
 * that only act as namespaces and hold no state. IntentFilter and Pref hold string keys, List and
 * Popup hold integer type codes, and OnOff maps on and off to 1 and 0. Several names recur across
 * groups with different values, so callers must qualify them, for example
 * AcDefine.IntentFilter.OPER_MODE versus AcDefine.Pref.OPER_MODE.
 */
package com.sec.android.allShareControl.ac;

/**
 * Has no fields or methods of its own; each member is a static nested class reached as
 * AcDefine.Group.NAME.
 */
public class AcDefine {

	/**
	 * Each value is a compile-time constant String, so Java copies it into every class that
	 * references it, and changing a value here means recompiling those classes too. POWER,
	 * TEMP_SET, AUTOCLEAN, HUMID, COMODE, OPERATION, SLEEP and OPER_MODE also exist in Pref with
	 * different strings.
	 */
	public static class IntentFilter {
		public static final String POWER = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_POWER_0423";
		public static final String STATUS = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_STATUS_0430";
		public static final String TEMP = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_TEMP_0430";
		public static final String TEMP_SET = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_TEMP_SET_0522";
		public static final String RESERVATION_ON = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_ON_0503";
		public static final String RESERVATION_OFF = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESERVATION_OFF_0503";
		public static final String AUTOCLEAN = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_AUTOCLEAN_0507";
		public static final String HUMID = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_HUMID_0507";
		public static final String COMODE = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_COMODE_0507";
		public static final String OPERATION = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_OPERATION_0507";
		public static final String RESET_RESERV_ON = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_ON_0508";
		public static final String RESET_RESERV_OFF = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_RESET_RESERV_OFF_0508";
		public static final String CONNECTED_SUCCESS = "AIRCON_INTENT_CONNECTED_SUCCESS_0509";
		public static final String ON_AUTHENTICATION_NEED = "AIRCON_INTENT_ON_AUTHENTICATION_NEED_0509";
		public static final String AUTHENTICATED = "AIRCON_INTENT_AUTHENTICATION_OK_0509";
		public static final String NO_AUTHENTICATED = "AIRCON_INTENT_AUTHENTICATION_NO_0509";
		public static final String CONNECTED_FAIL = "AIRCON_INTENT_CONNECTED_FAIL_0510";
		public static final String DISCONNECTED = "AIRCON_INTENT_DISCONNECTED_0509";
		public static final String SLEEP = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_SLEEP_0508";
		public static final String OPER_MODE = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_OPERATION_MODE_0524";
		public static final String TIMER_ON = "AIRCON_INTENT_FILTER_TIMER_ON_0524";
		public static final String TIMER_OFF = "AIRCON_INTENT_FILTER_TIMER_OFF_0524";
		public static final String CLOSE_ALL_POPUP = "AIRCON_INTENT_FILTER_CLOSE_ALL_POPUP_0529";
		public static final String CLOSE_WIND_DIRECTION_POPUP = "AIRCON_INTENT_FILTER_CLOSE_WIND_DIRECTION_POPUP_0529";
		public static final String GO_TUTORIAL = "AIRCON_INTENT_FILTER_GO_TUTORIAL_1724";
	}

	/**
	 * The same compile-time inlining applies here. Entries fall into groups: power and wind state,
	 * current and set temperature, on and off timer fields, a selection type plus a per-weekday
	 * key for each of on and off, feature switches, and BUFFER_ copies.
	 */
	public static class Pref {
		public static final String PREFERENCE = "AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423";

		public static final String POWER = "AIRCON_POWER_0502";
		public static final String WIND_DIRECTION = "AIRCON_WIND_DIRECTION_0502";
		public static final String WIND_LEVEL = "AIRCON_WIND_LEVEL_0502";
		public static final String OPER_MODE = "AIRCON_OPER_MODE_0502";

		public static final String TEMP_NOW = "AIRCON_TEMP_NOW_0502";
		public static final String TEMP_SET = "AIRCON_TEMP_SET_0502";

		public static final String ON_HOUR = "AIRCON_ON_HOUR_0503";
		public static final String ON_MINUTE = "AIRCON_ON_MINUTE_0503";
		public static final String OFF_HOUR = "AIRCON_OFF_HOUR_0503";
		public static final String OFF_MINUTE = "AIRCON_OFF_MINUTE_0503";

		public static final String ON_AMPM = "AIRCON_ON_AMPM_0504";
		public static final String OFF_AMPM = "AIRCON_OFF_AMPM_0504";

		/**
		 * Each weekday has an _ON and an _OFF key, fourteen in all, matching the separate ON_ and
		 * OFF_ hour, minute and AMPM keys above.
		 */
		public static final String DAY_SELECTION_TYPE_ON = "AIRCON_DAY_SELECTION_TYPE_ON_0508";
		public static final String DAY_SELECTION_TYPE_OFF = "AIRCON_DAY_SELECTION_TYPE_OFF_0508";

		public static final String DAY_SELECTION_TUE_ON = "AIRCON_DAY_SELECTION_TUESDAY_ON_0504";
		public static final String DAY_SELECTION_TUE_OFF = "AIRCON_DAY_SELECTION_TUESDAY_OFF_0504";

		public static final String DAY_SELECTION_WED_ON = "AIRCON_DAY_SELECTION_WEDNESDAY_ON_0504";
		public static final String DAY_SELECTION_WED_OFF = "AIRCON_DAY_SELECTION_WEDNESDAY_OFF_0504";

		public static final String DAY_SELECTION_THU_ON = "AIRCON_DAY_SELECTION_THURSDAY_ON_0504";
		public static final String DAY_SELECTION_THU_OFF = "AIRCON_DAY_SELECTION_THURSDAY_OFF_0504";

		public static final String DAY_SELECTION_FRI_ON = "AIRCON_DAY_SELECTION_FRIDAY_ON_0504";
		public static final String DAY_SELECTION_FRI_OFF = "AIRCON_DAY_SELECTION_FRIDAY_OFF_0504";

		public static final String DAY_SELECTION_SAT_ON = "AIRCON_DAY_SELECTION_SATURDAY_ON_0504";
		public static final String DAY_SELECTION_SAT_OFF = "AIRCON_DAY_SELECTION_SATURDAY_OFF_0504";

		public static final String DAY_SELECTION_SUN_ON = "AIRCON_DAY_SELECTION_SUNDAY_ON_0504";
		public static final String DAY_SELECTION_SUN_OFF = "AIRCON_DAY_SELECTION_SUNDAY_OFF_0504";
		public static final String DAY_SELECTION_MON_ON = "AIRCON_DAY_SELECTION_MONDAY_ON_0504";
		public static final String DAY_SELECTION_MON_OFF = "AIRCON_DAY_SELECTION_MONDAY_OFF_0504";

		public static final String AUTOCLEAN = "AIRCON_AUTOCLEAN_0507";
		public static final String HUMID = "AIRCON_HUMID_0508";
		public static final String COMODE = "AIRCON_COMODE_0507";
		public static final String OPERATION = "AIRCON_OPERATION_0507";
		public static final String SLEEP = "AIRCON_SLEEP_0508";

		/**
		 * These keys differ from OPER_MODE, WIND_LEVEL and COMODE above, so a buffered value and a
		 * current value can be held side by side under separate keys.
		 */
		public static final String BUFFER_OPER_MODE = "AIRCON_BUFFER_OPER_MODE_0511";
		public static final String BUFFER_WIND_LEVEL = "AIRCON_BUFFER_WIND_LEVEL_0511";
		public static final String BUFFER_COMODE = "AIRCON_BUFFER_COMODE_0511";

		public static final String BTN_AUTO_PRESSED = "AIRCON_BTN_AUTO_PRESSED_0502";
	}

	/**
	 * Inside AcDefine this nested List hides java.util.List, and a file that imports AcDefine.List
	 * cannot also use the plain name for java.util.List. Codes run 0 to 5 and 8 to 10, and
	 * TIME_SETTING (8) is declared after WIND_DIRECTION (10). SOLO_FAMILY, AUTO_SLEEP,
	 * TIME_SETTING and WIND_DIRECTION share their numbers 4, 5, 8 and 10 with Popup, and
	 * CONTENT_2_LINE_NO_CHECKER's 9 equals Popup.PASSWORD.
	 */
	public static class List {
		public static final int HEADER = 0;
		public static final int CONTENT_1_LINE = 1;
		public static final int CONTENT_2_LINE = 2;
		public static final int CONTENT_1_LINE_NO_CHECKER = 3;
		public static final int SOLO_FAMILY = 4;
		public static final int AUTO_SLEEP = 5;
		public static final int CONTENT_2_LINE_NO_CHECKER = 9;
		public static final int WIND_DIRECTION = 10;
		public static final int TIME_SETTING = 8;
	}

	/**
	 * Numbered 4 to 10 without gaps; 6 and 7 (CONNECTING, SETTING_COMPLETE) are the codes List
	 * leaves unused. These numbers are separate from Define.Popup, where PASSWORD is 5, not 9.
	 */
	public static class Popup {
		public static final int SOLO_FAMILY = 4;
		public static final int AUTO_SLEEP = 5;
		public static final int CONNECTING = 6;
		public static final int SETTING_COMPLETE = 7;
		public static final int TIME_SETTING = 8;
		public static final int PASSWORD = 9;
		public static final int WIND_DIRECTION = 10;
	}

	/**
	 * A boolean b converts as b ? ON : OFF and back as value == ON; any other integer is neither.
	 */
	public static class OnOff {
		public static final int ON = 1;
		public static final int OFF = 0;
	}
}
