/*
 * Numeric codes used by the controller and its listener: message types sent to the PC, reply
 * codes, the listener's port, connection states and list or device notifications.
 */
package com.sec.android.allsharecontrol.pc;

public class PCEventMsg {

    /** event message */
    public static final int CONTROLLER_EVENT_CONNECTION = 901;
    public static final int CONTROLLER_EVENT_APPLICATION = 902;
    public static final int CONTROLLER_EVENT_APPLICATION_EXT = 903;
    public static final int CONTROLLER_EVENT_APP_NOTIFY = 904;

    /** Reply message */
    public static final int CONNECT_RESPONSE           = 1;
    /**
     * This has the same value as CONNECT_RESPONSE, so the context of the message decides which
     * reply is meant.
     */
    public static final int RESPONSE_NUM_APP           = 1;
    public static final int RESPONSE_INFO              = 3;
    public static final int RESPONSE_IESTATUS          = 21;

    public static final int PCC_FILE_BROWSER_RES       = 23;

    /**
     * createPCControlComponent passes this port to PCMessageListener.createListener.
     */
    public static final int PCCONTROL_PORT_NUMBER        = 2003;

    public static final int PCCONTROL_CONNECTED          = 0;
    public static final int PCCONTROL_DENIED             = 1;
    public static final int PCCONTROL_EXIT               = 2;

    public static final int PCCONTROL_LIST_UPDATED       = 18001;
    public static final int PCCONTROL_LIST_NORESPONSE    = 18003;
    public static final int PCDEVICE_ADDED               = 18005;
    public static final int PCDEVICE_REMOVEED            = 18007;
}
