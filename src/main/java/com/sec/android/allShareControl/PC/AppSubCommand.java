/*
 * Sub-codes that go with an AppCommand code as the second argument of an application message. Each
 * group starts its numbering again, so one number means different actions under different
 * commands. For example, 0x00 is WS_MIN, IE_RUN, WMP_RUN, PPT_RUN, SYS_SHUTDOWN and DESK_RUN. A
 * sub-code only has a meaning together with the command sent with it.
 */
package com.sec.android.allsharecontrol.pc;

class AppSubCommand {

    public AppSubCommand() {}

    // Task Bar
    public static final int WS_MIN         = 0x00;
    public static final int WS_MAX         = 0x01;
    public static final int WS_RDOWN         = 0x02;
    public static final int WS_EXIT         = 0x03;

    // IE
    public static final int IE_RUN         = 0x00;
    public static final int IE_WWW         = 0x01;

    // Windows Media Player
    public static final int WMP_RUN           = 0x00;
    /**
     * The Windows Media Player values run without gaps from 0x01 to 0x0E. A value added to this
     * group must not repeat any of them.
     */
    public static final int WMP_PLAY           = 0x01;
    public static final int WMP_PAUSE          = 0x02;
    public static final int WMP_REW          = 0x03;
    public static final int WMP_FF           = 0x04;
    public static final int WMP_STOP           = 0x05;
    public static final int WMP_VOLUP          = 0x06;
    public static final int WMP_VOLDN          = 0x07;
    public static final int WMP_VOLMUTE        = 0x08;
    public static final int WMP_FULLSCREEN     = 0x09;
    public static final int WMP_NORMALSCREEN   = 0x0A;
    public static final int WMP_NEXTTRACK      = 0x0B;
    public static final int WMP_PREVTRACK      = 0x0C;
    public static final int WMP_RANDOM         = 0x0D;
    public static final int WMP_REPEAT         = 0x0E;


    // Powerpoint
    public static final int PPT_RUN            = 0x00;
    public static final int PPT_STARTSHOW      = 0x01;
    public static final int PPT_STARTCURPAGE   = 0x02;
    public static final int PPT_STOPSHOW       = 0x03;
    public static final int PPT_PREVSLIDE      = 0x04;
    public static final int PPT_NEXTSLIDE      = 0x05;

    // System
    public static final int SYS_SHUTDOWN       = 0x00;
    public static final int SYS_REBOOT         = 0x01;
    public static final int SYS_LOGOFF         = 0x02;
    public static final int SYS_SUSPEND        = 0x03;

    // Desktop
    public static final int DESK_RUN        = 0x00;

    // Browser
    public static final int BROWSER_HOME          = 0x01;
    /**
     * The browser group starts at 0x01, so none of its values shares the 0x00 that the other
     * groups give their first entry.
     */
    public static final int BROWSER_BACK          = 0x02;
    public static final int BROWSER_FORWARD       = 0x03;
    public static final int BROWSER_REFRESH       = 0x04;
    public static final int BROWSER_HISTORY       = 0x05;
    public static final int BROWSER_NEW_TAB       = 0x06;
    public static final int BROWSER_NEW_WINDOW    = 0x07;
    public static final int BROWSER_OPEN_URL      = 0x08;
    public static final int BROWSER_PGUP          = 0x09;
    /**
     * WMP_NORMALSCREEN also uses 0x0A. Only the command code sent alongside tells the two apart.
     */
    public static final int BROWSER_PGDN          = 0x0A;

}
