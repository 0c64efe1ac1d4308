/*
 * Returns the first non-loopback IPv4 address found while walking every interface, and each of its
 * addresses, in the order the platform lists them. A loopback IPv4 address seen on the way is kept
 * as the fallback.
 */
package com.samsung.allsharecontrol.da.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {
    /**
     * The phone's IPv4 address on its network, or null when it has none. A loopback address is
     * returned only when nothing else is up.
     */
    public static String getLocalIpAddress() {
        String loopback = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        if (!address.isLoopbackAddress()) {
                            return address.getHostAddress();
                        }
                        loopback = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException ends the scan, and the loopback address found so far, or null, is
            // returned.
            e.printStackTrace();
        }
        return loopback;
    }
}
