package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in device: the base of the small loopback devices that replace the real TV, PC, air
 * conditioners and washers in the tests and the start. Each runs on its own loopback address,
 * keeps a little state, and records each request it gets as one line of text, so a run can show
 * what reached it. Each answers the phone's discovery request (an SSDP NOTIFY with
 * MESSAGE_TYPE CONTROLLER_START on UDP 1900) with a NOTIFY of its own, and says byebye when it
 * stops; both go to the address of the setting allsharecontrol.ssdp.address.
 */
public abstract class StandIn {
    public final String address;
    public final String name;
    public final String mac;
    private final List<String> mReceived = new ArrayList<String>();
    private MulticastSocket mSsdpSocket = null;
    private String mNotify = null;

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

    /**
     * Starts answering discovery. server is the SERVER header ("" for none), serviceName the
     * SERVICE_NAME header.
     */
    protected void startAnnouncing(String server, String serviceName) throws IOException {
        StringBuilder hex = new StringBuilder();
        for (byte b : name.getBytes("UTF-8")) {
            hex.append(String.format("%02x", b));
        }
        mNotify = "NOTIFY * HTTP/1.1\r\nLOCATION: " + address + "\r\nHOST: 239.255.255.250:1900\r\n"
                + "CACHE_CONTROL: max-age=20\r\n" + (server.length() > 0 ? "SERVER: " + server + "\r\n" : "")
                + "MAC_ADDR: " + mac + "\r\n"
                + "SERVICE_NAME: " + serviceName + "\r\nSPEC_VER: MSpec-1.00\r\nMESSAGE_TYPE: DEVICE\r\n"
                + "NICKNAME: " + hex + "\r\nNTS: ";
        final MulticastSocket socket = new MulticastSocket(1900);
        mSsdpSocket = socket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[2048];
                while (!socket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                        if (new String(packet.getData(), 0, packet.getLength(), "UTF-8")
                                .contains("MESSAGE_TYPE: CONTROLLER_START")) {
                            sendNotify("ssdp:alive");
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "ssdp " + address);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Waits until a server thread has ended, so that its socket, closed by stop(), is released
     * (a thread blocked in accept or receive holds it until it wakes) and takes nothing more.
     */
    protected static void join(Thread thread) {
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Says byebye and stops answering discovery. */
    protected void stopAnnouncing() {
        if (mSsdpSocket != null) {
            try {
                sendNotify("ssdp:byebye");
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSsdpSocket.close();
            mSsdpSocket = null;
        }
    }

    private void sendNotify(String nts) throws IOException {
        byte[] data = (mNotify + nts + "\r\n").getBytes("UTF-8");
        mSsdpSocket.send(new DatagramPacket(data, data.length,
                InetAddress.getByName(System.getProperty("allsharecontrol.ssdp.address")), 1900));
    }
}
