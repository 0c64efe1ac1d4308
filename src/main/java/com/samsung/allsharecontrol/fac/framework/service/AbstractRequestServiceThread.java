/*
 * Runs one appliance link on its own thread. run connects and handshakes, starts a writer thread
 * that drains the request queue, then reads lines until the stream ends or close is called. The
 * socket, the closed flag and the queue are shared by the reader, the writer and the main thread;
 * when any side fails it closes the socket, which ends the others. mIp and the factory from
 * _setSocketFactory must be set before start.
 */
package com.samsung.allsharecontrol.fac.framework.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.allsharecontrol.fac.dataset.PayloadType;
import com.samsung.allsharecontrol.fac.framework.debug.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The fac link to one appliance: a TLS socket to mIp on {@link #PORT}. Each payload is one line
 * of XML. Requests given to {@link #sendRequest} are written in order once the link is up; each
 * line received is handed to {@link #doResponse} on the main looper, as are the link's events.
 */
public abstract class AbstractRequestServiceThread extends Thread {
    private static final String TAG = "AbstractRequestServiceThread";

    /** The TCP port of the fac link on the appliance. */
    public static final int PORT = 2878;
    /**
     * Milliseconds. It applies to the TCP connect only; the handshake and the reads have no
     * timeout here.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    /** Events of the link, called on the main looper. */
    public interface IConnectionListener {
        void onConnected();

        /** The link ended, or could not be opened; not called after {@link #close}. */
        void onDisconnected();
    }

    protected Context mContext;
    protected String mIp;
    protected String mAirconid;
    protected boolean mFlagUpdateReceiveModeOn;

    private SSLSocketFactory mSocketFactory;
    /**
     * Volatile because close runs on another thread and must see the socket run created, even
     * while connect or the handshake is still waiting.
     */
    private volatile SSLSocket mSocket;
    private volatile boolean mClosed;
    private IConnectionListener mListener;
    /**
     * Unbounded. Requests queued before the link is up wait here and are written in queue order.
     */
    private final LinkedBlockingQueue<String> mRequests = new LinkedBlockingQueue<String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Handles one payload as received; runs on the main looper. */
    protected abstract void doResponse(String xml);

    protected void _setSocketFactory(SSLSocketFactory socketFactory) {
        mSocketFactory = socketFactory;
    }

    public void setConnectionListener(IConnectionListener listener) {
        mListener = listener;
    }

    /** Queues {@code <Request Type="type">body</Request>}. */
    public void sendRequest(PayloadType.PayloadTypeEnum type, String body) {
        // The body goes in unescaped, so callers build it from attr. sendRequest(GetToken, "")
        // queues an empty Request element whose Type is GetToken.
        mRequests.add("<Request Type=\"" + type + "\">" + body + "</Request>");
    }

    /** {@code <Attr ID="id" Value="value"/>}, the value escaped for XML. */
    public static String attr(String id, Object value) {
        // & is replaced first, so the entities added after it are not escaped a second time: a"<b
        // becomes a&quot;&lt;b. A null value is written as "null".
        return "<Attr ID=\"" + id + "\" Value=\"" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;") + "\"/>";
    }

    /** Ends the link; nothing more is handed on. */
    public void close() {
        // mClosed is set before the socket closes. By the time the woken reader's disconnect
        // runnable runs, it already sees the flag and skips onDisconnected.
        mClosed = true;
        closeSocket();
    }

    @Override
    public void run() {
        Thread writer = null;
        try {
            SSLSocket socket = (SSLSocket) mSocketFactory.createSocket();
            // Stored before connect, so close can abort a connect or handshake that is still
            // waiting.
            mSocket = socket;
            socket.connect(new InetSocketAddress(mIp, PORT), CONNECT_TIMEOUT);
            socket.startHandshake();
            final Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            writer = new Thread() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            // take blocks until a request arrives. The newline ends the payload,
                            // and flush sends it at once.
                            out.write(mRequests.take() + "\n");
                            out.flush();
                        }
                    } catch (Exception e) {
                        // A write error, or the interrupt from run's finally, ends this thread.
                        // Closing the socket also makes the reader's readLine fail.
                        closeSocket();
                    }
                }
            };
            writer.start();
            // null stands for onConnected. It is posted before any line, so it reaches the main
            // looper before the first doResponse.
            post(null);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // readLine returns null at the end of the stream. A socket closed meanwhile makes it
            // throw instead, which lands in the catch below.
            for (String line = in.readLine(); line != null && !mClosed; line = in.readLine()) {
                post(line);
            }
        } catch (IOException e) {
            // Connect failures, timeouts, handshake errors and read errors end up here. Other
            // exceptions leave run uncaught once finally has run.
            DebugLog.debugMessage(TAG, "link to " + mIp + ": " + e);
        } finally {
            if (writer != null) {
                writer.interrupt();
            }
            closeSocket();
            // Posted after every line already posted, so onDisconnected comes last. It is skipped
            // if close was called first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mClosed && mListener != null) {
                        mListener.onDisconnected();
                    }
                }
            });
        }
    }

    /** Hands a payload to doResponse, or with null reports the link up. */
    private void post(final String payload) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main looper, so payloads still queued when close is called are
                // dropped too.
                if (mClosed) {
                    return;
                }
                if (payload != null) {
                    doResponse(payload);
                } else if (mListener != null) {
                    mListener.onConnected();
                }
            }
        });
    }

    private void closeSocket() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            DebugLog.debugMessage(TAG, "close: " + e);
        }
    }

    /** A factory for the link: the appliance shows a self-signed certificate, which it trusts. */
    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[] { new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            return ssl.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
