package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in device: the base of the small loopback devices that replace the real TV, PC, air
 * conditioners and washers in the tests and the start. Each runs on its own loopback address,
 * keeps a little state, and records each request it gets as one line of text, so a run can show
 * what reached it.
 */
public abstract class StandIn {
    public final String address;
    public final String name;
    public final String mac;
    private final List<String> mReceived = new ArrayList<String>();

    protected StandIn(String address, String name, String mac) {
        this.address = address;
        this.name = name;
        this.mac = mac;
    }

    public abstract void start() throws Exception;

    public abstract void stop();

    /** Records one request; subclasses call it from their server threads. */
    protected void record(String line) {
        synchronized (mReceived) {
            mReceived.add(line);
            mReceived.notifyAll();
        }
    }

    public List<String> received() {
        synchronized (mReceived) {
            return new ArrayList<String>(mReceived);
        }
    }

    /** Waits up to timeoutMs for a recorded line that starts with prefix; returns it, or null. */
    public String awaitReceived(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (mReceived) {
            while (true) {
                for (String line : mReceived) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                mReceived.wait(left);
            }
        }
    }

    public void clearReceived() {
        synchronized (mReceived) {
            mReceived.clear();
        }
    }
}
