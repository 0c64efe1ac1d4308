package standin;

import android.util.Xml;

import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in appliance of the fac link, for tests and the start: the base of the stand-in air
 * conditioners and washers. A TLS server on AbstractRequestServiceThread.PORT at the stand-in's
 * address (keystore stubs/standin/fac.p12), one XML payload per line each way. It records each
 * request as one line ("Type Attr=Value ... Element(k=v ...)") and does the pairing itself:
 * GetToken is answered Okay and, confirmDelayMs later, by an Update GetToken that carries a new
 * Token (Status Fail when confirmPairing is false); AuthToken with a token it gave pairs the link.
 * Authenticate does both in one: with a token it gave it pairs the link (Okay), else it is
 * answered Wait and later by an Update Authenticate as above. APConnectionConfig (AP-mode setup)
 * is answered Okay only for the home network set with setHomeNetwork. Any other request on a link
 * not paired is answered Fail; on a paired link it goes to the subclass's handle.
 */
public abstract class FacStandIn extends StandIn {
    private static final char[] PASSWORD = "standin".toCharArray();

    /** How long the user at the appliance takes to confirm a pairing. */
    public volatile long confirmDelayMs = 3000;
    /** Whether that user confirms a pairing (or refuses it). */
    public volatile boolean confirmPairing = true;

    private final Set<String> mTokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<Session> mSessions = new CopyOnWriteArrayList<Session>();
    private final SecureRandom mRandom = new SecureRandom();
    private SSLServerSocket mServer;
    private Thread mAcceptor;
    private Timer mTimer;
    private String mHomeSsid;
    private String mHomeAuthMode;
    private String mHomeKey;

    protected FacStandIn(String address, String name, String mac) {
        super(address, name, mac);
    }

    /** The SERVER header of its discovery answer: "SSDP,SAMSUNG-<kind>-<project>". */
    protected abstract String ssdpServer();

    /** Answers a request of the appliance's own kinds on a paired link. */
    protected abstract void handle(Session session, Payload request) throws IOException;

    /** The home network the appliance can join: AP-mode setup succeeds only with these settings. */
    public void setHomeNetwork(String ssid, String authMode, String key) {
        mHomeSsid = ssid;
        mHomeAuthMode = authMode;
        mHomeKey = key;
    }

    @Override
    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream("stubs/standin/fac.p12");
        try {
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        mServer = (SSLServerSocket) ssl.getServerSocketFactory()
                .createServerSocket(AbstractRequestServiceThread.PORT, 10, InetAddress.getByName(address));
        mTimer = new Timer(true);
        mAcceptor = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Session session = new Session(mServer.accept());
                        if (mServer.isClosed()) {
                            // came in as stop() closed the server
                            session.close();
                            return;
                        }
                        mSessions.add(session);
                        new Thread() {
                            @Override
                            public void run() {
                                session.serve();
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        };
        mAcceptor.start();
        startAnnouncing(ssdpServer(), "");
    }

    @Override
    public void stop() {
        stopAnnouncing();
        try {
            mServer.close();
        } catch (IOException e) {
            // already closed
        }
        join(mAcceptor);
        mTimer.cancel();
        for (Session session : mSessions) {
            session.close();
        }
    }

    /** Writes one payload line to every paired link, as the appliance pushes an update. */
    public void push(String payload) {
        for (Session session : mSessions) {
            if (session.paired) {
                session.send(payload);
            }
        }
    }

    /** {@code <Response Type="type" Status="status">body</Response>}. */
    public static String response(String type, String status, String body) {
        return payload("Response", type, status, body);
    }

    /** {@code <Update Type="type">body</Update>}, with a Status when status is not null. */
    public static String update(String type, String status, String body) {
        return payload("Update", type, status, body);
    }

    public static String attr(String id, Object value) {
        return AbstractRequestServiceThread.attr(id, value);
    }

    private static String payload(String root, String type, String status, String body) {
        return "<" + root + " Type=\"" + type + "\"" + (status == null ? "" : " Status=\"" + status + "\"") + ">"
                + body + "</" + root + ">";
    }

    private void dispatch(final Session session, Payload request) throws IOException {
        record(request.toString());
        final String type = request.type;
        if (type.equals("GetToken")) {
            session.send(response(type, "Okay", ""));
            confirmLater(session, type);
        } else if (type.equals("AuthToken") || type.equals("Authenticate")) {
            Map<String, String> token = request.element("Token");
            session.paired = token != null && mTokens.contains(token.get("Value"));
            if (session.paired || type.equals("AuthToken")) {
                session.send(response(type, session.paired ? "Okay" : "Fail", ""));
            } else {
                session.send(response(type, "Wait", ""));
                confirmLater(session, type);
            }
        } else if (type.equals("APConnectionConfig")) {
            boolean joined = mHomeSsid != null && mHomeSsid.equals(request.attr("SSID"))
                    && mHomeAuthMode.equals(request.attr("AuthMode"))
                    && (mHomeAuthMode.equals("OPEN") || mHomeKey.equals(request.attr("Key1")));
            session.send(response(type, joined ? "Okay" : "Fail", ""));
        } else if (!session.paired) {
            session.send(response(type, "Fail", ""));
        } else {
            handle(session, request);
        }
    }

    /** The user at the appliance confirms (a new token) or refuses, confirmDelayMs from now. */
    private void confirmLater(final Session session, final String type) {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!confirmPairing) {
                    session.send(update(type, "Fail", ""));
                    return;
                }
                String token = Long.toHexString(mRandom.nextLong());
                mTokens.add(token);
                session.send(update(type, "Okay", "<Token Value=\"" + token + "\"/>"));
            }
        }, confirmDelayMs);
    }

    /** One phone's link. */
    public class Session {
        private final Socket mSocket;
        private final Writer mOut;
        volatile boolean paired;

        Session(Socket socket) throws IOException {
            mSocket = socket;
            mOut = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        /** Writes one payload line to this link. */
        public synchronized void send(String payload) {
            try {
                mOut.write(payload + "\n");
                mOut.flush();
            } catch (IOException e) {
                close();
            }
        }

        void serve() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    dispatch(this, new Payload(line));
                }
            } catch (Exception e) {
                // link closed
            }
            close();
        }

        void close() {
            mSessions.remove(this);
            try {
                mSocket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A request read: its Type, and its child elements with their attributes, in order. */
    public static class Payload {
        public final String type;
        private final List<String> mNames = new ArrayList<String>();
        private final List<Map<String, String>> mElements = new ArrayList<Map<String, String>>();

        Payload(String line) throws Exception {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(line));
            String rootType = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 1) {
                    rootType = parser.getAttributeValue(null, "Type");
                    continue;
                }
                Map<String, String> attributes = new LinkedHashMap<String, String>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                mNames.add(parser.getName());
                mElements.add(attributes);
            }
            type = rootType;
        }

        /** The Attr elements, ID to Value. */
        public Map<String, String> attrs() {
            Map<String, String> attrs = new LinkedHashMap<String, String>();
            for (Map<String, String> a : elements("Attr")) {
                attrs.put(a.get("ID"), a.get("Value"));
            }
            return attrs;
        }

        public String attr(String id) {
            return attrs().get(id);
        }

        /** The elements of that name, each as its attributes. */
        public List<Map<String, String>> elements(String name) {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (int i = 0; i < mNames.size(); i++) {
                if (mNames.get(i).equals(name)) {
                    found.add(mElements.get(i));
                }
            }
            return found;
        }

        /** The first element of that name, or null. */
        public Map<String, String> element(String name) {
            List<Map<String, String>> found = elements(name);
            return found.isEmpty() ? null : found.get(0);
        }

        @Override
        public String toString() {
            StringBuilder line = new StringBuilder(type);
            for (int i = 0; i < mNames.size(); i++) {
                Map<String, String> a = mElements.get(i);
                if (mNames.get(i).equals("Attr")) {
                    line.append(' ').append(a.get("ID")).append('=').append(a.get("Value"));
                    continue;
                }
                line.append(' ').append(mNames.get(i)).append('(');
                String sep = "";
                for (Map.Entry<String, String> e : a.entrySet()) {
                    line.append(sep).append(e.getKey()).append('=').append(e.getValue());
                    sep = " ";
                }
                line.append(')');
            }
            return line.toString();
        }
    }
}
