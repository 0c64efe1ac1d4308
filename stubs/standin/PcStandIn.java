package standin;

import com.samsung.allsharecontrol.washer.defines.Defines;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in PC: a stand-in for the PC server program that the app remote-controls, for the tests
 * and the start. It speaks the protocol of PCMessageSender/PCMessageListener: datagrams in on UDP
 * 2003 (12 MAC characters, then big-endian ints); each reply goes by TCP to the sender's port 2003,
 * one message per connection. It allows or denies a connect as allowConnect says, answers the
 * quick-launch request with its desktop shortcuts (a path and a small PNG each), and records the
 * mouse, keyboard and app commands it gets as lines such as "MOUSE MOVE -5 3", "KEY CODE 9 0",
 * "APP 0x10 0x05". endSession() is the user at the PC ending the session.
 */
public class PcStandIn extends StandIn {
    public static final int PORT = 2003;
    private static final int PATH_SIZE = 520;
    private static final String[] MOUSE_ACTIONS = {
        "", "", "MOVE", "LEFT_DOWN", "LEFT_UP", "RIGHT_DOWN", "RIGHT_UP", "DOUBLE_CLICK", "LONG_CLICK", "WHEEL"
    };

    /** The user's answer at the PC to a phone that asks to connect. */
    public volatile boolean allowConnect = true;
    /** The desktop shortcuts: path and PNG icon. */
    public final Map<String, byte[]> shortcuts = new LinkedHashMap<String, byte[]>();

    private DatagramSocket mSocket;
    private Thread mReceiver;
    private volatile InetAddress mPhone = null;

    public PcStandIn() throws IOException {
        super("127.0.0.3", "Study PC", "00:16:3E:00:00:03");
        shortcuts.put("C:\\Users\\Public\\Desktop\\Notepad.lnk", png(0x3366CC));
        shortcuts.put("C:\\Users\\Public\\Desktop\\Calculator.lnk", png(0xCC6633));
    }

    @Override
    public void start() throws Exception {
        mSocket = new DatagramSocket(new InetSocketAddress(address, PORT));
        mReceiver = new Thread(new Runnable() {
            public void run() {
                byte[] data = new byte[1024];
                while (!mSocket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(data, data.length);
                        mSocket.receive(packet);
                        handle(ByteBuffer.wrap(data, 0, packet.getLength()), packet.getAddress());
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "PcStandIn");
        mReceiver.setDaemon(true);
        mReceiver.start();
        startAnnouncing("", Defines.SERVICE_NAME_PC);
    }

    @Override
    public void stop() {
        stopAnnouncing();
        mSocket.close();
        join(mReceiver);
    }

    /** Ends the session of the phone that connected last, as the user at the PC does. */
    public void endSession() throws IOException {
        reply(mPhone, 901, 1, 2, new byte[16]);
    }

    private void handle(ByteBuffer in, InetAddress phone) throws IOException {
        int length = in.remaining();
        in.position(12);
        int what = in.getInt();
        int arg1 = in.getInt();
        int arg2 = in.getInt();
        int arg3 = in.getInt();
        if (what == 901) {
            byte[] phoneName = new byte[in.getInt()];
            in.get(phoneName);
            String who = new String(phoneName, StandardCharsets.UTF_8) + " type " + arg3;
            if (arg2 == 1) {
                record("DISCONNECT " + who);
            } else {
                record("CONNECT " + who);
                mPhone = phone;
                reply(phone, 901, 1, allowConnect ? 0 : 1, new byte[16]);
            }
        } else if (what == 902 && length == 544) {
            byte[] path = new byte[PATH_SIZE];
            in.position(24);
            in.get(path);
            record("RUN " + new String(path, StandardCharsets.UTF_8).trim());
        } else if (what == 902 && arg1 == 0x02) {
            record("QUICKLAUNCH");
            for (Map.Entry<String, byte[]> shortcut : shortcuts.entrySet()) {
                byte[] path = shortcut.getKey().getBytes(StandardCharsets.UTF_8);
                reply(phone, 902, 3, shortcut.getValue().length,
                        ByteBuffer.allocate(PATH_SIZE).put(path).array(), shortcut.getValue());
            }
        } else if (what == 902) {
            record(String.format("APP 0x%02X 0x%02X", arg1, arg2));
        } else if (what == 2) {
            String values = (arg3 == 2) ? " " + arg1 + " " + arg2 : (arg3 == 9) ? " " + arg2 : "";
            record("MOUSE " + MOUSE_ACTIONS[arg3] + values);
        } else if (what == 1 && arg3 == 2) {
            record("KEY CHAR " + (char) arg1);
        } else if (what == 1) {
            String modifiers = ((arg3 & 0x08) != 0 ? " CTRL" : "") + ((arg3 & 0x04) != 0 ? " ALT" : "");
            record("KEY CODE " + arg1 + " " + arg2 + modifiers);
        } else {
            record("MESSAGE " + what + " " + arg1 + " " + arg2 + " " + arg3);
        }
    }

    /** One reply: a TCP connection from this PC's address to the phone's port 2003. */
    private void reply(InetAddress phone, int what, int arg1, int arg2, byte[]... body) throws IOException {
        Socket socket = new Socket(phone, PORT, InetAddress.getByName(address), 0);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(ByteBuffer.allocate(12).putInt(what).putInt(arg1).putInt(arg2).array());
            for (byte[] part : body) {
                out.write(part);
            }
        } finally {
            socket.close();
        }
    }

    /** A 16 x 16 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
