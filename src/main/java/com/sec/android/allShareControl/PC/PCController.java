/*
 * Represents a discovered PC and forwards every remote-control action to its own
 * PCControlComponent, turning the nested enums into the component's integer codes on the way.
 * connect hands the component the caller's Handler for replies and then asks the PC for a session.
 * disconnect ends the session and destroys the component, so every session begins with connect.
 * The enums carry what the component needs: wheel codes, command and sub-command pairs, and
 * virtual-key codes.
 */
package com.sec.android.allsharecontrol.pc;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.sec.android.allsharecontrol.common.Device;

/**
 * A PC found on the network, and the public face over PCControlComponent, which speaks the PC's
 * protocol. Build it on the main thread: the component creates a Handler there.
 */
public class PCController extends Device {

    /**
     * Passed to the component as the enum itself; the other enums are reduced to int codes first.
     */
    public enum MouseButton {
        LBUTTON, RBUTTON
    }

    /** The component's wheel codes: UP scrolls by +dist, DOWN by -dist. */
    public enum MouseWheelAction {
        UP(0), DOWN(1);

        /**
         * Private, yet read by sendMouseWheel, since Java lets the outer class reach a nested
         * enum's private members; the same holds for mCommand, mSubCommand and mKeyCode.
         */
        private final int mWheel;

        MouseWheelAction(int wheel) {
            mWheel = wheel;
        }
    }

    /**
     * Each constant pairs an application group from AppCommand with an action from AppSubCommand;
     * sendAppControlCommand sends the pair, e.g. POWERPOINT_NEXTSLIDE as (POWERPOINT_COMMAND,
     * PPT_NEXTSLIDE).
     */
    public enum AppActionCommand {
        WINDOWMEDIAPLAY_RUN(AppCommand.WMP_COMMAND, AppSubCommand.WMP_RUN),
        WINDOWMEDIAPLAY_PLAY(AppCommand.WMP_COMMAND, AppSubCommand.WMP_PLAY),
        WINDOWMEDIAPLAY_REW(AppCommand.WMP_COMMAND, AppSubCommand.WMP_REW),
        WINDOWMEDIAPLAY_FF(AppCommand.WMP_COMMAND, AppSubCommand.WMP_FF),
        WINDOWMEDIAPLAY_STOP(AppCommand.WMP_COMMAND, AppSubCommand.WMP_STOP),
        WINDOWMEDIAPLAY_VOLUP(AppCommand.WMP_COMMAND, AppSubCommand.WMP_VOLUP),
        WINDOWMEDIAPLAY_VOLDN(AppCommand.WMP_COMMAND, AppSubCommand.WMP_VOLDN),
        WINDOWMEDIAPLAY_VOLMUTE(AppCommand.WMP_COMMAND, AppSubCommand.WMP_VOLMUTE),
        WINDOWMEDIAPLAY_RANDOM(AppCommand.WMP_COMMAND, AppSubCommand.WMP_RANDOM),
        WINDOWMEDIAPLAY_REPEAT(AppCommand.WMP_COMMAND, AppSubCommand.WMP_REPEAT),
        POWERPOINT_RUN(AppCommand.POWERPOINT_COMMAND, AppSubCommand.PPT_RUN),
        POWERPOINT_STARTSHOW(AppCommand.POWERPOINT_COMMAND, AppSubCommand.PPT_STARTSHOW),
        POWERPOINT_STOPSHOW(AppCommand.POWERPOINT_COMMAND, AppSubCommand.PPT_STOPSHOW),
        POWERPOINT_PREVSLIDE(AppCommand.POWERPOINT_COMMAND, AppSubCommand.PPT_PREVSLIDE),
        POWERPOINT_NEXTSLIDE(AppCommand.POWERPOINT_COMMAND, AppSubCommand.PPT_NEXTSLIDE),
        WINDOWSIZE_MIN(AppCommand.WINDOWSIZE_COMMAND, AppSubCommand.WS_MIN),
        WINDOWSIZE_MAX(AppCommand.WINDOWSIZE_COMMAND, AppSubCommand.WS_MAX),
        WINDOWSIZE_RDOWN(AppCommand.WINDOWSIZE_COMMAND, AppSubCommand.WS_RDOWN),
        WINDOWSIZE_EXIT(AppCommand.WINDOWSIZE_COMMAND, AppSubCommand.WS_EXIT),
        EXPLORER_RUN(AppCommand.EXPLORER_COMMAND, AppSubCommand.IE_RUN),
        DESKTOP_SHOW(AppCommand.SHOWDESKTOP_COMMAND, AppSubCommand.DESK_RUN),
        // The folder explorer has no sub-command of its own: the one after the IE group's.
        FOLDEREXPLORER_RUN(AppCommand.EXPLORER_COMMAND, 0x02);

        private final int mCommand;
        private final int mSubCommand;

        AppActionCommand(int command, int subCommand) {
            mCommand = command;
            mSubCommand = subCommand;
        }
    }

    /** Windows virtual-key codes; the component takes CTRL (17) and ALT (18) as toggles. */
    public enum KeyboardKey {
        KEYBOARD_BACKSPACE(0x08), KEYBOARD_TAB(0x09), KEYBOARD_CTRL(17), KEYBOARD_ALT(18),
        KEYBOARD_ESC(0x1B), KEYBOARD_PAGEUP(0x21), KEYBOARD_PAGEDOWN(0x22), KEYBOARD_END(0x23),
        KEYBOARD_HOME(0x24), KEYBOARD_LEFT(0x25), KEYBOARD_UP(0x26), KEYBOARD_RIGHT(0x27),
        KEYBOARD_DOWN(0x28), KEYBOARD_INSERT(0x2D), KEYBOARD_DELETE(0x2E),
        KEYBOARD_F1(0x70), KEYBOARD_F2(0x71), KEYBOARD_F3(0x72), KEYBOARD_F4(0x73),
        KEYBOARD_F5(0x74), KEYBOARD_F6(0x75), KEYBOARD_F7(0x76), KEYBOARD_F8(0x77),
        KEYBOARD_F9(0x78), KEYBOARD_F10(0x79), KEYBOARD_F11(0x7A), KEYBOARD_F12(0x7B);

        /**
         * Sent unchanged by sendKeyboardKey, e.g. KEYBOARD_F1 as 0x70 and KEYBOARD_LEFT as 0x25.
         */
        private final int mKeyCode;

        KeyboardKey(int keyCode) {
            mKeyCode = keyCode;
        }
    }

    /** The device type this phone gives the PC, as PcControlFragment's "cfg_device_type". */
    private static final int PHONE_DEVICE_TYPE = 2;

    /**
     * One component per controller, made along with the object; connect sets it up with the
     * Handler before each session.
     */
    private final PCControlComponent mComponent = new PCControlComponent();
    private boolean mConnected = false;

    public PCController(Context context, String name, String id, String modelName, String ipAddress) {
        super(DeviceType.DEVICE_PC_CONTROLLER, name, id, modelName, ipAddress);
    }

    /**
     * Asks the PC for a session. Its replies reach eventHandler as Messages whose obj is a list
     * {object, the PC's IP}: the answer as what CONTROLLER_EVENT_CONNECTION, arg1
     * CONNECT_RESPONSE, arg2 PCCONTROL_CONNECTED or PCCONTROL_DENIED (or PCCONTROL_EXIT when the
     * PC ends it); each desktop shortcut as what CONTROLLER_EVENT_APPLICATION, arg1
     * RESPONSE_INFO, with its AppIconInfo as the object.
     */
    public void connect(Handler eventHandler) {
        // The Handler goes in first, so the component has somewhere to deliver the answer to
        // connectPC, which arrives later.
        mComponent.createPCControlComponent(eventHandler);
        // Gives the PC this phone's device type and model name, together with this PC's IP address
        // and ID.
        mComponent.connectPC(PHONE_DEVICE_TYPE, Build.MODEL, getIPAdress(), getID());
        // Set as soon as the request is sent, without waiting for the PC, which may still deny it.
        mConnected = true;
    }

    public void disconnect() {
        // The session is ended while the component still exists; connect creates the component
        // again for the next session.
        mComponent.disconnectPC();
        mComponent.destroyPCControlComponent();
        mConnected = false;
    }

    /** True between connect and disconnect. */
    public boolean isConnected() {
        return mConnected;
    }

    public void sendMouseClick(MouseButton button) {
        mComponent.sendMouseClick(button);
    }

    public void sendMouseDoubleClick(MouseButton button) {
        mComponent.sendMouseDoubleClick(button);
    }

    public void sendMouseDown(MouseButton button) {
        mComponent.sendMouseDown(button);
    }

    public void sendMouseUp(MouseButton button) {
        mComponent.sendMouseUp(button);
    }

    public void sendMouseMove(MouseButton button, int deltaX, int deltaY) {
        mComponent.sendMouseMove(button, deltaX, deltaY);
    }

    public void sendMouseWheel(MouseWheelAction action, int distance) {
        // For example, DOWN with distance 3 passes the component (1, 3).
        mComponent.sendMouseWheel(action.mWheel, distance);
    }

    public void sendAppControlCommand(AppActionCommand command) {
        // Sends the constant's pair; FOLDEREXPLORER_RUN gives (EXPLORER_COMMAND, 0x02), sharing
        // its group with EXPLORER_RUN.
        mComponent.sendAppActionCommand(command.mCommand, command.mSubCommand);
    }

    public void runQuickLaunchApp(AppIconInfo appInfo) {
        // Hands the whole AppIconInfo, path and icon, to the component.
        mComponent.runQuickLaunchApp(appInfo);
    }

    /** The PC answers with one RESPONSE_INFO event per desktop shortcut. */
    public void sendRequestQuickLaunchInfo() {
        mComponent.sendRequestQuickLaunch();
    }

    public void sendKeyboardKey(KeyboardKey key) {
        mComponent.sendKeyboardKey(key.mKeyCode);
    }

    public void sendKeyboardString(String text) {
        mComponent.sendKeyboardString(text);
    }
}
