package standin;

import com.samsung.allsharecontrol.washer.defines.Defines;
import com.sec.android.allsharecontrol.tv.TVController;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a TV, for the tests and the start: it listens at 127.0.0.2 on TVController.PORT and
 * speaks the TV's line protocol (see TVController). It accepts a phone, or denies it after
 * setDeny(true); keeps a source ("TV", KEY_SOURCE switches to "HDMI1" and back) and a channel
 * that the channel keys, held channel keys and number keys change; opens its keyboard on
 * KEY_SMART_SEARCH or openKeyboard(text) and closes it on TEXTEND or KEY_RETURN. It answers the
 * queries from that state, tells the phone when the channel, source or keyboard changes, closes
 * the link on KEY_POWEROFF, and records each line it gets. It answers discovery as a TV.
 */
public class TvStandIn extends StandIn {
    private static final long REPEAT_MS = 300;
    /** A typed channel number is tuned this long after its last digit, or at once on Enter. */
    private static final long DIGITS_MS = 2000;

    private final Map<Integer, String> mChannelNames = new HashMap<Integer, String>();
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor();
    private ServerSocket mServer;
    private Thread mAcceptor;
    private Socket mPhone;
    private PrintWriter mOut;
    private boolean mDeny = false;
    private String mSource = "TV";
    private int mChannel = 7;
    private int mPreviousChannel = 7;
    private String mDigits = "";
    private ScheduledFuture<?> mDigitsTimer;
    private ScheduledFuture<?> mRepeat;
    private boolean mKeyboardOpen = false;
    private String mText = "";

    public TvStandIn() {
        super("127.0.0.2", "Living Room TV", "02:00:00:00:00:02");
        mChannelNames.put(5, "Sports");
        mChannelNames.put(7, "News");
        mChannelNames.put(9, "Movies");
    }

    /** From now on, a phone that says HELLO is denied. */
    public synchronized void setDeny(boolean deny) {
        mDeny = deny;
    }

    /** The TV's keyboard opens (as a search box on the TV would) holding text. */
    public synchronized void openKeyboard(String text) {
        mKeyboardOpen = true;
        mText = text;
        push("KEYBOARD OPEN");
        if (text.length() > 0) {
            push("TEXT " + text);
        }
    }

    @Override
    public void start() throws IOException {
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getByName(address), TVController.PORT));
        mAcceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket phone = mServer.accept();
                        if (mServer.isClosed()) {
                            // came in as stop() closed the server
                            phone.close();
                            return;
                        }
                        new Thread(new Runnable() {
                            public void run() {
                                serve(phone);
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        });
        mAcceptor.start();
        startAnnouncing("", Defines.SERVICE_NAME_TV);
    }

    @Override
    public synchronized void stop() {
        stopAnnouncing();
        close(mServer);
        join(mAcceptor);
        close(mPhone);
        mTimer.shutdownNow();
    }

    private void serve(Socket phone) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(phone.getOutputStream(), "UTF-8"));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            record(line);
            synchronized (this) {
                if (mDeny) {
                    out.print("DENY\n");
                    out.flush();
                    phone.close();
                    return;
                }
                close(mPhone);
                mPhone = phone;
                mOut = out;
                push("ACCEPT");
            }
            while ((line = in.readLine()) != null) {
                record(line);
                handle(line);
            }
        } catch (IOException e) {
            // the link ended
        }
    }

    private synchronized void handle(String line) {
        String arg = line.substring(line.indexOf(' ') + 1);
        if (line.startsWith("KEY ")) {
            key(arg);
        } else if (line.startsWith("KEYBEGIN ")) {
            final String key = arg;
            key(key);
            mRepeat = mTimer.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    synchronized (TvStandIn.this) {
                        key(key);
                    }
                }
            }, REPEAT_MS, REPEAT_MS, TimeUnit.MILLISECONDS);
        } else if (line.equals("KEYEND") && mRepeat != null) {
            mRepeat.cancel(false);
        } else if (line.startsWith("TEXT ") && mKeyboardOpen) {
            mText = arg;
        } else if (line.equals("TEXTEND") && mKeyboardOpen) {
            closeKeyboard();
        } else if (line.equals("GET SOURCE")) {
            push("SOURCE " + mSource);
        } else if (line.equals("GET CHANNEL")) {
            String name = mChannelNames.get(mChannel);
            push("CHANNEL " + mChannel + (name == null ? "" : " " + name));
        } else if (line.equals("GET KEYBOARD")) {
            push(mKeyboardOpen ? "KEYBOARD OPEN" : "KEYBOARD CLOSED");
        }
    }

    private void key(String key) {
        if (key.equals("KEY_POWEROFF")) {
            if (mRepeat != null) {
                mRepeat.cancel(false);
            }
            close(mPhone);
            mOut = null;
        } else if (key.equals("KEY_CHUP")) {
            tune(mChannel % 99 + 1);
        } else if (key.equals("KEY_CHDOWN")) {
            tune(mChannel == 1 ? 99 : mChannel - 1);
        } else if (key.equals("KEY_PRECH")) {
            tune(mPreviousChannel);
        } else if (key.matches("KEY_[0-9]")) {
            mDigits = (mDigits + key.charAt(4)).substring(Math.max(0, mDigits.length() - 2));
            if (mDigitsTimer != null) {
                mDigitsTimer.cancel(false);
            }
            mDigitsTimer = mTimer.schedule(new Runnable() {
                public void run() {
                    synchronized (TvStandIn.this) {
                        tuneDigits();
                    }
                }
            }, DIGITS_MS, TimeUnit.MILLISECONDS);
        } else if (key.equals("KEY_ENTER")) {
            tuneDigits();
        } else if (key.equals("KEY_SOURCE")) {
            mSource = mSource.equals("TV") ? "HDMI1" : "TV";
            push("CHANGED SOURCE");
        } else if (key.equals("KEY_SMART_SEARCH") && !mKeyboardOpen) {
            openKeyboard(mText);
        } else if (key.equals("KEY_RETURN") && mKeyboardOpen) {
            closeKeyboard();
        }
    }

    private void tuneDigits() {
        if (mDigitsTimer != null) {
            mDigitsTimer.cancel(false);
        }
        if (mDigits.length() > 0 && Integer.parseInt(mDigits) > 0) {
            tune(Integer.parseInt(mDigits));
        }
        mDigits = "";
    }

    private void tune(int channel) {
        mPreviousChannel = mChannel;
        mChannel = channel;
        push("CHANGED CHANNEL");
    }

    private void closeKeyboard() {
        mKeyboardOpen = false;
        push("KEYBOARD CLOSED");
    }

    /** Sends one line to the phone that is linked, if any. */
    private void push(String line) {
        if (mOut != null) {
            mOut.print(line + "\n");
            mOut.flush();
        }
    }

    private static void close(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
