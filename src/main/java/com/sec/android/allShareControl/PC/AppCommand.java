/*
 * Command codes that go in the first argument of application messages.
 * PCControlComponent.sendAppActionCommand sends one together with an AppSubCommand code under
 * CONTROLLER_EVENT_APPLICATION, and runQuickLaunchApp sends DESKTOP_COMMAND with an application
 * path.
 */
package com.sec.android.allsharecontrol.pc;

class AppCommand {

    public AppCommand() {}

    public static final int SYSTEM_COMMAND           = 0x04;
    public static final int WMP_COMMAND              = 0x06;
    public static final int EXPLORER_COMMAND         = 0x08;
    public static final int NOTEPAD_COMMAND          = 0x0A;
    public static final int DESKTOP_COMMAND          = 0x0E;
    public static final int SHOWDESKTOP_COMMAND      = 0x0C;
    public static final int POWERPOINT_COMMAND       = 0x10;
    public static final int WINDOWSIZE_COMMAND       = 0x13;
    public static final int PCC_BROWSER_COMMAND      = 0x14;
    public static final int PCC_PICTURE_CTRL_COMMAND = 0x15;
    public static final int PCC_FILE_BROWSER_REQ     = 0x16;
    /**
     * 0x17 is 23, the same number PCEventMsg.PCC_FILE_BROWSER_RES holds.
     */
    public static final int PCC_FILE_BROWSER_RES     = 0x17;

}
