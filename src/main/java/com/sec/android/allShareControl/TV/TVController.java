/*
 * Controls one TV over a line-based TCP protocol. connect starts a link thread that connects,
 * sends HELLO and waits for ACCEPT or DENY; once accepted, it publishes the writer and reads the
 * TV's lines, posting each to the main looper for dispatch to the listeners. Outgoing lines pass
 * through one shared single-thread executor, so they leave in call order and never block the
 * caller. mSocket, guarded by this object's lock, names the current link: disconnect and end each
 * claim it before closing and reporting, so a link is reported at most once.
 */
package com.sec.android.allsharecontrol.tv;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.common.constant.ERROR;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TV on the network and the link to it: one TCP connection to the TV's address on PORT, one
 * UTF-8 text line per message.
 * <pre>
 * phone -> TV: HELLO name, KEY key, KEYBEGIN key, KEYEND, TEXT s, TEXTEND, TOUCH DOWN|UP|CLICK,
 *              MOVE dx dy, GET SOURCE|CHANNEL|KEYBOARD
 * TV -> phone: ACCEPT or DENY (the answer to HELLO), SOURCE type, CHANNEL number [name],
 *              KEYBOARD OPEN|CLOSED (answer or event), TEXT s, CHANGED CHANNEL|SOURCE (events)
 * </pre>
 * The TV closes the link after KEY KEY_POWEROFF. Every callback runs later than the call that
 * caused it, on the main looper.
 */
public class TVController extends Device {
    private static final String TAG = TVController.class.getSimpleName();

    /**
     * The TV's listening port; link always pairs it with the device's IP address.
     */
    public static final int PORT = 7010;
    /**
     * Milliseconds allowed for the TCP connect alone; running out ends in onConnected(FAIL).
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /** How long the TV may take to accept or deny the phone (its user is asked). */
    private static final int ANSWER_TIMEOUT = 30000;

    /**
     * Codes that tell report which IEventListener method to call; any value other than the first
     * two means onDisconnected.
     */
    private static final int ON_CONNECTED = 0;
    private static final int ON_AUTHENTICATION_FAILED = 1;
    private static final int ON_DISCONNECTED = 2;

    /** Writes of every controller, one at a time and in order, off the main thread. */
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor();

    /**
     * Each constant goes to the TV under its own name, as in KEY KEY_VOLUP, so renaming one
     * changes the line the TV receives.
     */
    public enum RemoteKey {
        KEY_POWEROFF, KEY_SOURCE, KEY_MENU, KEY_CONTENTS, KEY_SMART_SEARCH, KEY_TOOLS, KEY_INFO,
        KEY_EXIT, KEY_RETURN, KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_ENTER,
        KEY_RED, KEY_GREEN, KEY_YELLOW, KEY_BLUE,
        KEY_VOLUP, KEY_VOLDOWN, KEY_MUTE, KEY_CHUP, KEY_CHDOWN, KEY_CH_LIST, KEY_PRECH,
        KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_DASH,
        KEY_REWIND, KEY_PAUSE, KEY_FF, KEY_REC, KEY_PLAY, KEY_STOP
    }

    /** The TV's web browser mode; only a parameter type of responses nothing requests. */
    public enum BrowserMode {
    }

    /** Facts about the TV; only a parameter type of a response nothing requests. */
    public static class TVInformation {
    }

    /**
     * report calls onConnected, onAuthenticationFailed and onDisconnected; dispatch calls
     * onStringChanged, onKeyboardOpened, onKeyboardClosed, onChannelChanged and onSourceChanged.
     */
    public interface IEventListener {
        void onConnected(TVController tv, ERROR result);

        void onAuthenticationFailed(TVController tv, ERROR result);

        void onStringChanged(TVController tv, String currentString, ERROR result);

        void onDisconnected(TVController tv, ERROR result);

        void onBrowserOpened(TVController tv, ERROR result);

        void onChannelChanged(TVController tv, ERROR result);

        void onSourceChanged(TVController tv, ERROR result);

        void onBrowserClosed(TVController tv, ERROR result);

        void onKeyboardClosed(TVController tv, ERROR result);

        void onKeyboardOpened(TVController tv, ERROR result);
    }

    /**
     * dispatch calls onGetCurrentSourceResponseReceived for SOURCE lines and
     * onGetCurrentMainTVChannelResponseReceived for CHANNEL lines, both with SUCCESS.
     */
    public interface IResponseListener {
        void onCloseWebPageResponseReceived(TVController tv, ERROR result);

        void onGetBrowserURLResponseReceived(TVController tv, String url, ERROR result);

        void onGetBrowserModeResponseReceived(TVController tv, BrowserMode browserMode, ERROR result);

        void onGetTVInformationResponseReceived(TVController tv, TVInformation tvInformation, ERROR result);

        void onGoHomePageResponseReceived(TVController tv, ERROR result);

        void onRefreshWebPageResponseReceived(TVController tv, ERROR result);

        void onStopWebPageResponseReceived(TVController tv, ERROR result);

        void onGoNextPageResponseReceived(TVController tv, ERROR result);

        void onGoPreviousPageResponseReceived(TVController tv, ERROR result);

        void onBrowserZoomInResponseReceived(TVController tv, ERROR result);

        void onBrowserZoomOutResponseReceived(TVController tv, ERROR result);

        void onBrowserZoomDefaultResponseReceived(TVController tv, ERROR result);

        void onBrowserScrollUpResponseReceived(TVController tv, ERROR result);

        void onBrowserScrollDownResponseReceived(TVController tv, ERROR result);

        void onOpenWebPageResponseReceived(TVController tv, String url, ERROR result);

        void onSetBrowserModeResponseReceived(TVController tv, BrowserMode browserMode, ERROR result);

        void onGetCurrentMainTVChannelResponseReceived(TVController tv, TVChannel tvChannel, ERROR result);

        void onGetCurrentSourceResponseReceived(TVController tv, TVSource tvSource, ERROR result);

        void onGetSourceListResponseReceived(TVController tv, ArrayList<TVSource> sourceList, ERROR result);

        void onGetChannelListResponseReceived(TVController tv, ArrayList<TVChannel> channelList, ERROR result);

        void onGetAllProgramListResponseReceived(TVController tv, ArrayList<TVProgram> tvProgram, String result);

        void onGetCurrentProgramListResponseReceived(TVController tv, ArrayList<TVProgram> tvProgram, String result);

        void onGetDetailedProgramListResponseReceived(TVController tv, TVProgram tvProgram, String result);
    }

    /**
     * One Handler on the main looper runs callbacks in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IEventListener mEventListener = null;
    private IResponseListener mResponseListener = null;

    /** The socket of the current link; null once it has ended or disconnect() took it. */
    private Socket mSocket = null;
    /** Set while the link is up. */
    private volatile PrintWriter mWriter = null;
    /**
     * Set by sendRemoteKey(KEY_POWEROFF) on the caller's thread and read by the link thread, hence
     * volatile; connect clears it for each new link.
     */
    private volatile boolean mPowerOffSent = false;

    public TVController(Context context, String name, String id, String modelName, String ipAddress) {
        super(DeviceType.DEVICE_TV_CONTROLLER, name, id, modelName, ipAddress);
    }

    public void setEventListener(IEventListener listener) {
        mEventListener = listener;
    }

    public void setResponseListener(IResponseListener listener) {
        mResponseListener = listener;
    }

    /**
     * Opens the link in the background. It ends in onConnected(SUCCESS), onConnected(FAIL) when
     * nothing answers, onAuthenticationFailed when the TV denies the phone, or
     * onDisconnected(TIME_OUT) when the TV does not decide in time.
     */
    public void connect() {
        LogUtil.ifncn(TAG, getIPAdress());
        // The socket is made current before the thread starts, so a disconnect() right after
        // connect() already finds it and claims it.
        final Socket socket = new Socket();
        synchronized (this) {
            mSocket = socket;
        }
        mPowerOffSent = false;
        new Thread(new Runnable() {
            public void run() {
                link(socket);
            }
        }, TAG).start();
    }

    /** Closes the link and reports onDisconnected(SUCCESS). */
    public void disconnect() {
        LogUtil.ifncn(TAG, "");
        final Socket socket;
        // Claiming both fields under the lock makes the link thread's end() find a different
        // socket and stay silent, and makes send() drop every later line.
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
            mWriter = null;
        }
        if (socket != null) {
            // after the writes already queued
            sSender.execute(new Runnable() {
                public void run() {
                    close(socket);
                }
            });
        }
        // Reported even when there was no link to close.
        report(ON_DISCONNECTED, ERROR.SUCCESS);
    }

    public boolean isConnected() {
        // True only from the TV's ACCEPT until the link ends or disconnect() runs.
        return mWriter != null;
    }

    /** Answered by onKeyboardOpened or onKeyboardClosed. */
    public void requestKeyboardStatus() {
        send("GET KEYBOARD");
    }

    public void getCurrentSource() {
        send("GET SOURCE");
    }

    public void getCurrentMainTVChannel() {
        send("GET CHANNEL");
    }

    public void sendRemoteKey(RemoteKey key) {
        // The flag is set before the line is queued, so it is already visible when the TV closes
        // the link in response.
        if (key == RemoteKey.KEY_POWEROFF) {
            mPowerOffSent = true;
        }
        send("KEY " + key);
    }

    /** The TV repeats the key until sendContinousRemoteKeyEnd(). */
    public void sendContinousRemoteKeyBegin(RemoteKey key) {
        send("KEYBEGIN " + key);
    }

    public void sendContinousRemoteKeyEnd() {
        send("KEYEND");
    }

    /** Replaces the text of the TV's keyboard with s. */
    public void sendKeyboardString(String s) {
        send("TEXT " + s);
    }

    public void sendKeyboardEnd() {
        send("TEXTEND");
    }

    public void sendTouchDown() {
        send("TOUCH DOWN");
    }

    public void sendTouchUp() {
        send("TOUCH UP");
    }

    public void sendTouchClick() {
        send("TOUCH CLICK");
    }

    public void sendTouchMove(int dx, int dy) {
        send("MOVE " + dx + " " + dy);
    }

    /** Queues one line for the TV; without a link there is no one to tell, and it is dropped. */
    private void send(final String line) {
        LogUtil.ifncn(TAG, line);
        // Read once: the queued task keeps the writer that is current now, so a line queued before
        // disconnect() still goes out ahead of the close that disconnect() queues.
        final PrintWriter out = mWriter;
        if (out != null) {
            sSender.execute(new Runnable() {
                public void run() {
                    write(out, line);
                }
            });
        }
    }

    private static void write(PrintWriter out, String line) {
        // print with an explicit \n rather than println, whose ending follows the platform's line
        // separator. PrintWriter never throws IOException, so a write to a closed socket fails
        // silently.
        out.print(line + "\n");
        out.flush();
    }

    /** The link thread: connects, introduces the phone, then hands on each line the TV sends. */
    private void link(Socket socket) {
        BufferedReader in;
        PrintWriter out;
        String answer;
        try {
            // On timeout this throws SocketTimeoutException while the socket is still unconnected,
            // which the catch below turns into onConnected(FAIL).
            socket.connect(new InetSocketAddress(getIPAdress(), PORT), CONNECT_TIMEOUT);
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // The greeting is written directly from this thread, because mWriter is not yet
            // published and send() would drop it.
            write(out, "HELLO " + Build.MODEL);
            // The answer may wait on the TV's user, so the read gets ANSWER_TIMEOUT; the limit is
            // then cleared so the event loop below can wait indefinitely.
            socket.setSoTimeout(ANSWER_TIMEOUT);
            answer = in.readLine();
            socket.setSoTimeout(0);
        } catch (IOException e) {
            LogUtil.ifncn(TAG, e.toString());
            // A timeout on a connected socket can only come from the answer read, so the TV did
            // not decide in time; any other failure, a connect timeout included, gives
            // onConnected(FAIL). If disconnect() closed the socket meanwhile, end() reports
            // nothing.
            if (e instanceof SocketTimeoutException && socket.isConnected()) {
                end(socket, ON_DISCONNECTED, ERROR.TIME_OUT);
            } else {
                end(socket, ON_CONNECTED, ERROR.FAIL);
            }
            return;
        }
        LogUtil.ifncn(TAG, "answer : " + answer);
        // The constant-first equals is null-safe: a null answer, the TV closing without one, falls
        // to the next branch and counts as a failed connect.
        if ("DENY".equals(answer)) {
            end(socket, ON_AUTHENTICATION_FAILED, ERROR.AUTHENTICATE_FAIL);
            return;
        } else if (!"ACCEPT".equals(answer)) {
            end(socket, ON_CONNECTED, ERROR.FAIL);
            return;
        }
        synchronized (this) {
            // Checking and publishing under one lock keeps disconnect() from running between them;
            // if it, or a newer connect(), already took the link, this thread stops without
            // reporting.
            if (mSocket != socket) {
                return;
            }
            mWriter = out;
        }
        // Reported only after mWriter is set, so a listener that sends from onConnected is not
        // dropped.
        report(ON_CONNECTED, ERROR.SUCCESS);
        try {
            String line;
            // Ends on null when the TV closes the link, or on IOException when the socket fails or
            // disconnect() closes it.
            while ((line = in.readLine()) != null) {
                received(line);
            }
        } catch (IOException e) {
            LogUtil.ifncn(TAG, e.toString());
        }
        // The TV closes the link when it powers off.
        end(socket, ON_DISCONNECTED, mPowerOffSent ? ERROR.POWER_OFF : ERROR.SUCCESS);
    }

    /** Ends the link and reports it, unless disconnect() has already done both. */
    private void end(Socket socket, int callback, ERROR result) {
        synchronized (this) {
            if (mSocket != socket) {
                return;
            }
            mSocket = null;
            mWriter = null;
        }
        // Closed outside the lock; only the thread that claimed the socket gets here.
        close(socket);
        report(callback, result);
    }

    /**
     * A failed close is only logged; the link counts as ended either way.
     */
    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            LogUtil.ifncn(TAG, e.toString());
        }
    }

    /**
     * May be called from any thread; the listener is read when the posted task runs, so one
     * cleared in between receives nothing.
     */
    private void report(final int callback, final ERROR result) {
        LogUtil.ifncn(TAG, "callback : " + callback + ", result : " + result);
        mHandler.post(new Runnable() {
            public void run() {
                IEventListener listener = mEventListener;
                if (listener == null) {
                    return;
                }
                if (callback == ON_CONNECTED) {
                    listener.onConnected(TVController.this, result);
                } else if (callback == ON_AUTHENTICATION_FAILED) {
                    listener.onAuthenticationFailed(TVController.this, result);
                } else {
                    listener.onDisconnected(TVController.this, result);
                }
            }
        });
    }

    private void received(final String line) {
        LogUtil.ifncn(TAG, line);
        // Posting from the link thread keeps lines in the order the TV sent them, since the main
        // looper runs posts in order.
        mHandler.post(new Runnable() {
            public void run() {
                dispatch(line);
            }
        });
    }

    /** Hands one line from the TV to the listener it is for; runs on the main looper. */
    private void dispatch(String line) {
        IEventListener events = mEventListener;
        IResponseListener responses = mResponseListener;
        // The text after the first space; a line with no space gives indexOf -1, and so the whole
        // line.
        String arg = line.substring(line.indexOf(' ') + 1);
        // SOURCE and CHANNEL lines need only the response listener; every later branch needs the
        // event listener.
        if (line.startsWith("SOURCE ")) {
            if (responses != null) {
                responses.onGetCurrentSourceResponseReceived(this, new TVSource(arg), ERROR.SUCCESS);
            }
        } else if (line.startsWith("CHANNEL ")) {
            // Only the first space splits: "CHANNEL 7 News One" gives arg "7 News One", number "7"
            // and name "News One"; "CHANNEL 11" gives name "".
            int space = arg.indexOf(' ');
            TVChannel channel = space < 0 ? new TVChannel(arg, "")
                    : new TVChannel(arg.substring(0, space), arg.substring(space + 1));
            if (responses != null) {
                responses.onGetCurrentMainTVChannelResponseReceived(this, channel, ERROR.SUCCESS);
            }
        } else if (events == null) {
            return;
        } else if (line.startsWith("TEXT ")) {
            // The TV's whole current text, e.g. TEXT hello gives "hello".
            events.onStringChanged(this, arg, ERROR.SUCCESS);
        } else if (line.equals("KEYBOARD OPEN")) {
            events.onKeyboardOpened(this, ERROR.SUCCESS);
        } else if (line.equals("KEYBOARD CLOSED")) {
            events.onKeyboardClosed(this, ERROR.SUCCESS);
        } else if (line.equals("CHANGED CHANNEL")) {
            events.onChannelChanged(this, ERROR.SUCCESS);
        } else if (line.equals("CHANGED SOURCE")) {
            events.onSourceChanged(this, ERROR.SUCCESS);
        }
    }
}
