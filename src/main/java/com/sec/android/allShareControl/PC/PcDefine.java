package com.sec.android.allShareControl.PC;

import com.sec.android.allShareControl.TV.Define;

/** The PC screens' name for the settings keys that TV's Define holds (CFG_PC_MENU_PAD among them). */
public class PcDefine extends Define {
}
