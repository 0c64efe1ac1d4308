/*
 * Integer codes for a device type (none, TV, PC) and for a PC menu pad choice (0 to 6), plus the
 * string names "cfg_device_type" and "cfg_pc_menu_pad".
 */
package com.sec.android.allShareControl.TV;

public class Define {

	public static final int CFG_DEVICE_NONE					= 0x00;
	public static final int CFG_DEVICE_TV					= 0x01;
	public static final int CFG_DEVICE_PC					= 0x02;
	public static final String CFG_DEVICE_TYPE      =  "cfg_device_type";

	/**
	 * Not final, unlike the other constants, so any code can reassign it.
	 */
	public static String CFG_PC_MENU_PAD =  "cfg_pc_menu_pad";
	public static final int CFG_PC_MENU_NONE              = 0;
	public static final int CFG_PC_MENU_QUICKLAUNCH   = 1;
	public static final int CFG_PC_MENU_MEDIAPLAYER   = 2;
	public static final int CFG_PC_MENU_KEYBOARD      = 3;
	public static final int CFG_PC_MENU_POWERPOINT    = 4;
	public static final int CFG_PC_MENU_SYSTEMMENU    = 5;
	public static final int CFG_PC_MENU_FUNCTIONPAD    = 6;
}
