package com.sec.android.allsharecontrol.da.ssdp;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.samsung.allsharecontrol.da.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.EncodingUtils;

/**
 * <pre>
 * SSDP sender class.
 * </pre>
 */
public class SsdpSender {
    /**
     * Broadcast address the packet is sent to.
     */
    public static final String GROUP_ADDR = "255.255.255.255";

    /**
     * SSDP port.
     */
    public static final int GROUP_PORT = 1900;

    /**
     * One cached pool is shared by every send call for the life of the process.
     */
    public static ExecutorService mExcutor = Executors.newCachedThreadPool();

    public static MulticastSocket socket = null;
    public static DatagramPacket dgram = null;

    /**
     * <pre>
     * Send SSDP packet.
     * <p>
     * If Wi-Fi is enabled, broadcasts a single CONTROLLER_START packet on a
     * worker thread and closes the socket afterwards.
     * <p>
     * SSDP packet is like belows.
     * {"NOTIFY * HTTP/1.1\r\n","LOCATION: &lt;xxx.xxx.xxx.xxx&gt;\r\n","HOST: 239.255.255.250:1900\r\n","CACHE-CONTROL: max-age=20\r\n","SERVER: AIR CONDITIONER\r\n","MAC_ADDR: &lt;xx:xx:xx:xx:xx:xx&gt;\r\n","SPEC_VER: MSpec-1.00\r\n","SERVICE_NAME: ControlServer-MLib\r\n","MESSAGE_TYPE: CONTROLLER_START\r\n"}
     * </pre>
     *
     * @param context Application's context.
     */
    public static void send(Context context) {
        // Nothing is sent, and nothing is reported, while Wi-Fi is disabled.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            String localIp = NetworkUtil.getLocalIpAddress();
            String deviceName = wifi.getConnectionInfo().getMacAddress();
            try {
                // Bound to 1900, the same port it sends to. setBroadcast is needed before sending
                // to 255.255.255.255.
                socket = new MulticastSocket(GROUP_PORT);
                socket.setBroadcast(true);
                byte[] data = null;

                String packet = "";
                packet += "NOTIFY * HTTP/1.1\r\n";
                packet += "LOCATION: " + localIp + "\r\n";
                // The HOST header names the SSDP multicast group, while the datagram itself goes
                // to the broadcast address GROUP_ADDR.
                packet += "HOST: 239.255.255.250:1900\r\n";
                packet += "CACHE-CONTROL: max-age=20\r\n";
                packet += "SERVER: AIR CONDITIONER\r\n";
                packet += "MAC_ADDR: " + deviceName + "\r\n";
                packet += "SPEC_VER: MSpec-1.00\r\n";
                packet += "SERVICE_NAME: ControlServer-MLib\r\n";
                packet += "MESSAGE_TYPE: CONTROLLER_START\r\n";
                // Lines end with "\r\n", the separator SsdpParser.parse splits on.
                data = EncodingUtils.getBytes(packet, "UTF-8");

                dgram = new DatagramPacket(data, data.length, InetAddress.getByName(System.getProperty("allsharecontrol.ssdp.address", GROUP_ADDR)), GROUP_PORT);
                // Each worker keeps the socket and packet of its own call, as a later call
                // replaces the static ones before this worker may run.
                final MulticastSocket sendSocket = socket;
                final DatagramPacket sendDgram = dgram;

                mExcutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Sending runs on a worker because Android throws
                            // NetworkOnMainThreadException for network I/O on the main thread. The
                            // socket is closed and cleared in finally, whether or not the send
                            // succeeded.
                            sendSocket.send(sendDgram);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                sendSocket.close();
                                if (socket == sendSocket) {
                                    socket = null;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            } catch (SocketException e) {
                // Failures are only printed, and the caller cannot tell whether the packet went
                // out.
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
