package com.sec.android.allsharecontrol.pc;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class send PC Control event to PC Server.
 *
 *
 */
public class PCControlComponent {

    /**
     * Twelve characters, e.g. "00:1A:2B:3C:4D:5E" without its separators. See setMacAddress.
     */
    public static final int    PC_CONTROL_MAC_SIZE = 12;

    private String             mTargetAddr;
    private byte[]             mTargetMacAddr;

    private PCMessageSender    mPCMessageSender = null;

    /**
     * Static, so one listener serves every instance. Only the first createPCControlComponent
     * starts it, and destroyPCControlComponent on any instance stops it for all.
     */
    private static PCMessageListener sPCMessageListener = null;

    private Handler mPCEventHandler = null;

    /**
     * One thread runs the queued tasks one after another, so sends keep the order they were made.
     */
    public ExecutorService mExcutor = Executors.newSingleThreadExecutor();


    /**
     * Instantiates the PCControlComponent
     *
     * createPCControlComponent must call after instantiate
     *
     * @see #createPCControlComponent(Handler)
     */

    public PCControlComponent() {

    }

    /**
     * Should invoke after instantiate. PCControlComponent.
     *
     * @param PCEventHandler The Handler that handles PC control's notification (disconnect, load status...)
     *
     * @see #destroyPCControlComponent()
     */
    public void createPCControlComponent(Handler PCEventHandler)
    {
        // Must run before connectPC, whose setMacAddress writes into this buffer; otherwise it
        // throws NullPointerException.
        mTargetMacAddr = new byte[PC_CONTROL_MAC_SIZE];
        mPCEventHandler = PCEventHandler;

        /* Create listener for PC */
        if (sPCMessageListener == null)
        {
            sPCMessageListener = new PCMessageListener();
            // The listener keeps the mPCEventListener of the instance that created it, so events
            // reach only that instance's handler.
            sPCMessageListener.createListener(mPCEventListener, PCEventMsg.PCCONTROL_PORT_NUMBER);
            sPCMessageListener.start();
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper. The component
     * must therefore be constructed on a thread that has one.
     */
    private Handler mPCEventListener = new Handler() {
        public void handleMessage(Message msg) {

            // Copied because the incoming Message is recycled once handleMessage returns and
            // cannot be sent again. With no handler set, the event is dropped.
            Message mMsg = Message.obtain();

            mMsg.what = msg.what;
            mMsg.arg1 = msg.arg1;
            mMsg.arg2 = msg.arg2;
            mMsg.obj = msg.obj;

            if (mPCEventHandler != null)
            {
                mMsg.setTarget(mPCEventHandler);
                mMsg.sendToTarget();
            }
        }
    };

    /**
     * Should invoke before kill PCControlComponent.
     *
     * @see #createPCControlComponent(Handler)
     */
    public void destroyPCControlComponent()
    {
        /* destroy lister thread */
        if (sPCMessageListener != null)
        {
            sPCMessageListener.destroyListener();
            sPCMessageListener = null;
        }
    }
    /**
     * Send connection info to PCDevice
     *
     * @param deviceType The type of device
     * @param DeviceName Name of device
     * @param IPAddr IP Address of device
     * @param MacAddress MAC Address of device
     *
     */
    public void connectPC(int deviceType, String DeviceName, String IPAddr, String MacAddress)
    {
        // MacAddress must be non-null. The sender is created and started on the calling thread,
        // and only the connection message goes through the executor.
        mTargetAddr = IPAddr;

        setMacAddress(MacAddress);

        mPCMessageSender = new PCMessageSender();

        // Create Message Sender
        if (mPCMessageSender != null) {
            mPCMessageSender.createSender(mTargetAddr, mTargetMacAddr, DeviceName, deviceType);
            mPCMessageSender.start();
        }

        mExcutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (mPCMessageSender != null) {
                    /* Send connection message */
                    mPCMessageSender.sendMessage(PCEventMsg.CONTROLLER_EVENT_CONNECTION, 0, 0);
                }
            }
        });
    }

    /**
     * Send Disconnection Message and Disconnect
     */
    public void disconnectPC()
    {
        // Runs on the executor, so the sender is cleared only when this task runs. Tasks that run
        // after that send nothing. The sender is the one of this connection, taken now, so that a
        // connectPC made before the task runs keeps its own.
        final PCMessageSender sender = mPCMessageSender;
        mExcutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (sender != null) {
                    /* Send Disconnection Message */
                    sender.sendMessage(PCEventMsg.CONTROLLER_EVENT_CONNECTION, 0, 1);

                    /* destroy message sender */
                    sender.destroySender();
                    if (mPCMessageSender == sender)
                        mPCMessageSender = null;
                }
            }
        });
    }


    /**
     * Send Mouse Click Event to PC
     *
     * @param mouseButton Mouse Button
     *
     */
    public void sendMouseClick(PCController.MouseButton mouseButton)
    {
        try {
            switch (mouseButton)
            {
                case LBUTTON:
                    sendMouseEvent(0.0f, 0.0f, 0x03);
                    SystemClock.sleep(10);
                    sendMouseEvent(0.0f, 0.0f, 0x04);
                    break;
                case RBUTTON:
                    sendMouseEvent(0.0f, 0.0f, 0x05);
                    SystemClock.sleep(10);
                    sendMouseEvent(0.0f, 0.0f, 0x06);
                    break;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 1 is the left button and 2 the right; any other value sends nothing.
     */
    public void sendMouseClick(int mouseButtonPosition)
    {
        try {

            if(mouseButtonPosition == 1){
                sendMouseEvent(0.0f, 0.0f, 0x03);
                SystemClock.sleep(10);
                sendMouseEvent(0.0f, 0.0f, 0x04);
            }
            else if(mouseButtonPosition == 2)
            {
                sendMouseEvent(0.0f, 0.0f, 0x05);
                SystemClock.sleep(10);
                sendMouseEvent(0.0f, 0.0f, 0x06);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Send Mouse Double Click Event to PC
     *
     * @param button Mouse Button
     *
     */
    public void sendMouseDoubleClick(PCController.MouseButton button)
    {
        try {
            sendMouseEvent(0.0f, 0.0f, 0x07);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendMouseDoubleClick(int position)
    {
        try {
            sendMouseEvent(0.0f, 0.0f, 0x07);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send Mouse Long Click Event to PC
     *
     * @param button Mouse Button
     *
     */
    public void sendMouseLongClick(PCController.MouseButton button)
    {
        try {
            sendMouseEvent(0.0f, 0.0f, 0x08);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendMouseLongClick(int mouseButtonPosition)
    {
        try {
            sendMouseEvent(0.0f, 0.0f, 0x08);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send Mouse Down Event to PC
     *
     * @param mouseButton Mouse Button
     *
     */
    public void sendMouseDown(PCController.MouseButton mouseButton)
    {
        try {

            switch (mouseButton)
            {
                case LBUTTON:
                    sendMouseEvent(0.0f, 0.0f, 0x03);
                    break;
                case RBUTTON:
                    sendMouseEvent(0.0f, 0.0f, 0x05);
                    break;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendMouseDown(int mouseButtonPosition)
    {
        try {

            if(mouseButtonPosition == 1){
                sendMouseEvent(0.0f, 0.0f, 0x03);
            }
            else if(mouseButtonPosition == 2)
            {
                sendMouseEvent(0.0f, 0.0f, 0x05);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send Mouse Move Event to PC
     *
     * @param mouseButton Mouse Button
     * @param deltaX X coordinates
     * @param deltaY Y coordinates
     *
     */
    public void sendMouseMove(PCController.MouseButton mouseButton, int deltaX, int deltaY)
    {
        // Deltas are negated before sending: deltaX 5, deltaY -3 sends -5, 3.
        float dx = -deltaX;
        float dy = -deltaY;

        try {
            sendMouseEvent(dx, dy, 0x02);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendMouseMove(int mouseButtonPosition, int deltaX, int deltaY)
    {
        float dx = -deltaX;
        float dy = -deltaY;

        try {
            sendMouseEvent(dx, dy, 0x02);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send Mouse Up Event to PC
     *
     * @param mouseButton Mouse Button
     *
     */
    public void sendMouseUp(PCController.MouseButton mouseButton)
    {
        try {
            switch (mouseButton)
            {
                case LBUTTON:
                    sendMouseEvent(0.0f, 0.0f, 0x04);
                    break;
                case RBUTTON:
                    sendMouseEvent(0.0f, 0.0f, 0x06);
                    break;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendMouseUp(int mouseButtonPosition)
    {
        try {
            if(mouseButtonPosition == 1){
                sendMouseEvent(0.0f, 0.0f, 0x04);
            }
            else if(mouseButtonPosition == 2)
            {
                sendMouseEvent(0.0f, 0.0f, 0x06);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send Mouse Wheel events
     *
     * @param wheel 0 to scroll by +dist, 1 to scroll by -dist
     * @param dist distance to scroll
     */
    public void sendMouseWheel(int wheel, int dist) {
        // Any wheel value other than 0 or 1 sends nothing. wheel 1 with dist 120 sends y = -120.
        switch(wheel)
        {
            case 0:
                try {
                    float distance = dist;
                    sendMouseEvent(0.0f, distance, 0x09);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    float distance = -dist;
                    sendMouseEvent(0.0f, distance, 0x09);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Mouse event handler
     *
     * @param x X coordinates
     * @param y Y coordinates
     * @param action Mouse action
     *
     * @see #sendMouseMove(PCController.MouseButton, int, int)
     * @see #sendMouseDoubleClick(PCController.MouseButton)
     * @see #sendMouseLongClick(PCController.MouseButton)
     * @see #sendMouseWheel(int, int)
     * @see #sendMouseDown(PCController.MouseButton)
     * @see #sendMouseUp(PCController.MouseButton)
     */
    private void sendMouseEvent(float x, float y, int action) throws RemoteException {

        mExcutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The sender is read when the task runs, not when it is queued.
                if (mPCMessageSender != null) {
                    // x and y are truncated to int; 2 is the mouse message type.
                    mPCMessageSender.sendMessage(2, (int)x, (int)y, action);
                }
            }
        });

    }

    /**
     * Send Application action command
     *
     * @param appCommand Application command
     * @param appSubCommand Application sub command
     *
     * @see #sendRequestQuickLaunch()
     */
    public void sendAppActionCommand(int appCommand, int appSubCommand) {

        final int cmd = appCommand;
        final int subCmd = appSubCommand;

        mExcutor.execute(new Runnable()
        {
            public void run()
            {
                if (mPCMessageSender != null) {
                    mPCMessageSender.sendMessage(PCEventMsg.CONTROLLER_EVENT_APPLICATION, cmd,subCmd);
                }
            }
        });
    }


    /**
     * Send Application action command Extension
     *
     * @param appCommand Application command
     * @param appSubCommand Application sub command
     * @param objSize Length of extension data
     * @param object extension data string
     *
     * @see #sendRequestQuickLaunch()
     */
    public void sendAppActionCommandExt(int appCommand, int appSubCommand, int objSize, String object)
    {

        final int cmd = appCommand;
        final int subCmd = appSubCommand;
        final int Size = objSize;
        final String dataObject = object;

        mExcutor.execute(new Runnable()
        {
            public void run()
            {
                if (mPCMessageSender != null) {
                    mPCMessageSender.sendMessage(PCEventMsg.CONTROLLER_EVENT_APPLICATION_EXT, cmd, subCmd, Size, dataObject);
                }
            }
        });
    }

    /**
     * Send QuickLaunch command to PC
     *
     */
    public void runQuickLaunchApp(final AppIconInfo pAppInfo)
    {
        // A null app info or path sends nothing.
        if (pAppInfo == null || pAppInfo.getAppPath() == null)
        {
            return;
        }

        mExcutor.execute(new Runnable()
        {
            public void run()
            {
                if (mPCMessageSender != null) {
                    mPCMessageSender.sendApplicationInfo(PCEventMsg.CONTROLLER_EVENT_APPLICATION,
                                                      AppCommand.DESKTOP_COMMAND,
                                                      pAppInfo.getAppPath());

                }
            }
        });

    }

    /**
     * Send QuickLaunch request to PC
     */
    public void sendRequestQuickLaunch()
    {
        mExcutor.execute(new Runnable()
        {
            public void run()
            {
                if (mPCMessageSender != null) {
                    // 0x02 has no AppCommand constant.
                    mPCMessageSender.sendMessage(PCEventMsg.CONTROLLER_EVENT_APPLICATION, 0x02, 0x00);
                }
            }
        });

    }

    /**
     * Send string Keyboard
     *
     * @param inText text to send
     *
     * @see #sendKeyboardKey(int)
     * @see #sendKeyboardString(int[])
     */

    public void sendKeyboardString(String inText)
    {
        if (mPCMessageSender != null)
        {
            // While Ctrl or Alt is toggled, characters go as key codes so the modifier applies;
            // otherwise they go as Unicode. Null text throws NullPointerException.
            if (mPCMessageSender.IsPressAlt() || mPCMessageSender.IsPressCtrl())
                sendKyeboardStringKeyCode(inText);
            else
                sendKeyboardStringUnicode(inText);
        }
    }

    /**
     * Send string Keyboard (keycode mode)
     *
     * @param inText text to send
     *
     * @see #sendKeyboardKey(int)
     * @see #sendKeyboardString(int[])
     */
    private void sendKyeboardStringKeyCode(String inText)
    {
        int sizeText = inText.length();
        int[] Keycode;
        int keyChar;

        for (int index = 0; index < sizeText;index++)
        {
            keyChar = inText.charAt(index);
            Keycode = UnicodeConverter.UnicodeToKeyCode(keyChar);
            sendKeyboardString(Keycode);
        }
    }

    /**
     * Send string Keyboard (unicode mode)
     *
     * @param inText text to send
     *
     * @see #sendKeyboardKey(int)
     * @see #sendKeyboardString(int[])
     */
    private void sendKeyboardStringUnicode(String inText)
    {
        int sizeText = inText.length();
        // [0] holds the character, [1] stays 0, and [2] = 2 travels as arg3. Ctrl and Alt are off
        // on this path, so it stays 2. Each UTF-16 unit is sent separately, so a surrogate pair
        // goes as two messages.
        int[] uniCodeSet = new int[3];
        uniCodeSet[2] = 2;
        int keyChar;

        for (int index=0;index<sizeText;index++)
        {
            keyChar = inText.charAt(index);
            uniCodeSet[0] = keyChar;
            // a line feed is sent as a key code instead of a unicode character
            if (uniCodeSet[0] == 10 && mPCMessageSender != null)
            {
                int[] Keycode = UnicodeConverter.UnicodeToKeyCode(keyChar);
                sendKeyboardString(Keycode);
            }
            else
            {
                sendKeyboardString(uniCodeSet);
            }
            // Blocks the calling thread 10 ms per character; 100 characters take about one second.
            SystemClock.sleep(10);
        }
    }

    /**
     * Send string message event to PC
     * @param keyCode string keycode
     *
     * @see #sendKeyboardString(String)
     */
    public void sendKeyboardString(int[] keyCode)
    {
        // Used only to hold values; it is never sent or recycled.
        final Message msg = Message.obtain();
        msg.what = 1;

        // The array must have at least one element, or this throws ArrayIndexOutOfBoundsException.
        // Element 2 is used only when the length is exactly 3.
        msg.arg1 = keyCode[0];
        msg.arg2 = (keyCode.length >= 2) ? keyCode[1] : 0;

        int temp = (keyCode.length == 3) ? keyCode[2] : 0;

        /* deliver keyboard modifiers (CTRL, ALT)*/
        if (mPCMessageSender != null)
        {
            // Ctrl wins over Alt and adds 0x08; Alt adds 0x04. {65, 0, 3} with Ctrl sends arg3
            // 0x0B.
            if (mPCMessageSender.IsPressCtrl())
                temp = ((keyCode.length == 3) ? keyCode[2] : 0) | 0x08;
            else if (mPCMessageSender.IsPressAlt())
                temp = ((keyCode.length == 3) ? keyCode[2] : 0) | 0x04;

            final int arg3 = temp;

            mExcutor.execute(new Runnable()
            {
                public void run()
                {
                    // 1 is the keyboard message type.
                    if (mPCMessageSender != null) mPCMessageSender.sendMessage(msg.what,msg.arg1,msg.arg2,arg3);
                }
            });
        }
    }

    /**
     * Send keyboard key event to PC
     * @param keyCode Keyboard keycode
     *
     * @see #sendKeyboardString(String)
     */
    public void sendKeyboardKey(final int keyCode)
    {
        if (mPCMessageSender != null)
        {
            int temp = 0;

            // 17 and 18 toggle the modifier state instead of being sent
            if (keyCode == 17 || keyCode == 18) {
                mPCMessageSender.changeToggle(keyCode);
            } else {

                if (mPCMessageSender.IsPressCtrl()) {
                    temp = 0x08;
                } else if (mPCMessageSender.IsPressAlt()) {
                    temp = 0x04;
                }

                // 0x03 is always set: plain gives 0x03, Ctrl 0x0B, Alt 0x07.
                final int arg3 = temp |0x03;
                // Key codes of zero or below are dropped.
                if (keyCode > 0)
                {
                    mExcutor.execute(new Runnable()
                    {
                        public void run()
                        {
                            if (mPCMessageSender != null) mPCMessageSender.sendMessage(1,
                                                         keyCode,0,arg3);
                        }
                    });
                }
            }
        }
    }

    public void sendKeyDown(int keyCode)
    {
        this.sendGameKeyInput( keyCode, 0 ); // 0 = DOWN
    }

    public void sendKeyUp(int keyCode)
    {
        this.sendGameKeyInput( keyCode, 1 ); // 1 = UP
    }

    /**
     * Message type 101 puts the event type in arg1 and the key code in arg2, the reverse of
     * keyboard messages. Key codes of zero or below are dropped.
     */
    public void sendGameKeyInput(final int keyCode, final int keyEventType)
    {
        Log.i( "", "[gamekey] sendGameKeyInput : " + keyCode + ", " + keyEventType );

        if (mPCMessageSender != null)
        {

            if (keyCode > 0)
            {
                mExcutor.execute(new Runnable()
                {
                    public void run()
                    {
                        Log.i( "", "[gamekey] sendGameKeyInput thread  : " + keyCode + ", " + keyEventType );

                        // Send format :
                        //   msg.what : game key input (101)
                        //   msg.arg1 : KeyEvent
                        //   msg.arg2 : Android KeyCode
                        //   msg.arg3 : 0
                        if (mPCMessageSender != null) mPCMessageSender.sendMessage(
                                                    101,
                                                    keyEventType,
                                                    keyCode,
                                                    0
                                        );
                    }
                });
            }
        }

    }


    /**
     * Keeps the first 12 characters that are not ':' or '-', stored as character codes, not parsed
     * hex. The buffer is reused, so a shorter address leaves the tail of the previous one in
     * place.
     */
    private void setMacAddress(String inMacAddr)
    {
        int MACLength = inMacAddr.length();
        int offset = 0;
        for (int i=0;i<MACLength;i++)
        {
            if (inMacAddr.charAt(i) != ':' && inMacAddr.charAt(i) != '-')
            {
                mTargetMacAddr[offset] = (byte)inMacAddr.charAt(i);
                offset++;
            }
            if (offset == PC_CONTROL_MAC_SIZE)
                break;
        }
    }

}
