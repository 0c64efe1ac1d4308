/*
 * Maintains the list of live devices from SSDP traffic. start() binds a multicast socket and
 * starts a daemon thread that blocks on receive, parses each datagram and posts the result to the
 * main looper. onNotify then updates the maps and calls the listener. All map access therefore
 * happens on the main thread, except getDevices and refresh, which must also be called there.
 * start() must run once before refresh() can get any answers.
 */
package com.sec.android.allsharecontrol.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.allsharecontrol.washer.defines.Defines;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.aircon.AirconController;
import com.sec.android.allsharecontrol.da.ssdp.SsdpModel;
import com.sec.android.allsharecontrol.da.ssdp.SsdpParser;
import com.sec.android.allsharecontrol.da.ssdp.SsdpSender;
import com.sec.android.allsharecontrol.da.washer.WasherController;
import com.sec.android.allsharecontrol.pc.PCController;
import com.sec.android.allsharecontrol.tv.TVController;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Finds the devices on the network. Devices announce themselves with an SSDP NOTIFY on UDP 1900,
 * in answer to the CONTROLLER_START that start() and refresh() send; "ssdp:byebye" removes one.
 * Each is kept as its controller, by MAC address. Events reach the listener on the main looper.
 */
public class DeviceFinder {
    private static final String TAG = "DeviceFinder";

    public interface IDeviceFinderEventListener {
        void onDeviceAdded(Device.DeviceType type, String name, ERROR error);

        void onDeviceRemoved(Device.DeviceType type, String name, ERROR error);
    }

    private final Context mContext;
    /**
     * Hands each parsed announcement from the receive thread to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IDeviceFinderEventListener mListener = null;
    /** Devices by MAC address; touched on the main thread only. */
    private final LinkedHashMap<String, Device> mDevices = new LinkedHashMap<String, Device>();
    /** Devices known before the last refresh() that have not answered it yet. */
    private final LinkedHashMap<String, Device> mStale = new LinkedHashMap<String, Device>();
    private MulticastSocket mSocket = null;

    public DeviceFinder(Context appContext) {
        mContext = appContext;
    }

    public void setOnDeviceFinderEventListener(IDeviceFinderEventListener listener) {
        mListener = listener;
    }

    public void start() {
        try {
            // Binds the SSDP port. If that fails, no thread is started and no discovery message is
            // sent.
            mSocket = new MulticastSocket(SsdpSender.GROUP_PORT);
        } catch (IOException e) {
            LogUtil.efn(TAG, "cannot listen on " + SsdpSender.GROUP_PORT + ": " + e);
            return;
        }
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer is reused for every packet. This is possible because each datagram is
                // turned into a String before the next receive.
                byte[] buffer = new byte[2048];
                // The loop ends only when receive throws, for example once the socket is closed.
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        mSocket.receive(packet);
                    } catch (IOException e) {
                        return;
                    }
                    // A datagram longer than 2048 bytes is truncated to the buffer size before
                    // parsing.
                    final SsdpModel model = SsdpParser.parse(new String(packet.getData(), 0, packet.getLength()));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNotify(model);
                        }
                    });
                }
            }
        }, TAG);
        // A daemon thread does not keep the process alive.
        listener.setDaemon(true);
        listener.start();
        // Sent after the receive thread has started, so early answers are not missed.
        SsdpSender.send(mContext);
    }

    /** Asks the devices to announce again; each one still there is reported again as added. */
    public void refresh() {
        // Every known device moves to mStale and must announce again to be re-added. A device that
        // never answers stays in mStale and is not reported as removed.
        mStale.putAll(mDevices);
        mDevices.clear();
        SsdpSender.send(mContext);
    }

    /** The devices of one type, as a copy; never null. */
    public ArrayList<Device> getDevices(Device.DeviceType type) {
        ArrayList<Device> devices = new ArrayList<Device>();
        // Iterates in insertion order, so devices come back in the order they were first added or
        // re-added.
        for (Device device : mDevices.values()) {
            if (device.getDeviceType() == type) {
                devices.add(device);
            }
        }
        return devices;
    }

    private void onNotify(SsdpModel model) {
        Device.DeviceType type = typeOf(model);
        // Announcements whose type cannot be mapped are ignored completely, including byebye
        // messages.
        if (type == null) {
            return;
        }
        String mac = model.getMacAddress();
        if ("ssdp:byebye".equals(model.getNts())) {
            // A byebye removes the device from both maps, but the listener is told only if it was
            // currently listed.
            mStale.remove(mac);
            Device gone = mDevices.remove(mac);
            if (gone != null && mListener != null) {
                mListener.onDeviceRemoved(type, gone.getName(), ERROR.SUCCESS);
            }
            return;
        }
        // Repeated announcements from a listed device change nothing and fire no event.
        if (mDevices.containsKey(mac)) {
            return;
        }
        Device device = mStale.remove(mac);
        // After a refresh, a device answering from the same location keeps its existing controller
        // object. A changed location gets a new controller. An unknown MAC address always gets a
        // new one.
        if (device == null || !model.getLocation().equals(device.getIPAdress())) {
            device = create(type, model);
        }
        mDevices.put(mac, device);
        if (mListener != null) {
            mListener.onDeviceAdded(type, device.getName(), ERROR.SUCCESS);
        }
    }

    private static Device.DeviceType typeOf(SsdpModel model) {
        // The appliance type is checked first. Only appliances that are neither air conditioners
        // nor washers fall through to the TV and PC service names.
        switch (model.getApplianceType()) {
            case Aircon:
                return Device.DeviceType.DEVICE_AIRCON;
            case WasherMachine:
                return Device.DeviceType.DEVICE_WASHER;
            default:
                if (Defines.SERVICE_NAME_TV.equals(model.getServiceName())) {
                    return Device.DeviceType.DEVICE_TV_CONTROLLER;
                }
                if (Defines.SERVICE_NAME_PC.equals(model.getServiceName())) {
                    return Device.DeviceType.DEVICE_PC_CONTROLLER;
                }
                return null;
        }
    }

    private Device create(Device.DeviceType type, SsdpModel model) {
        String name = model.getNickName();
        String id = model.getMacAddress();
        String project = model.getProjectName();
        String ip = model.getLocation();
        switch (type) {
            case DEVICE_AIRCON:
                return new AirconController(mContext, name, id, project, ip);
            case DEVICE_WASHER:
                return new WasherController(mContext, name, id, project, ip);
            case DEVICE_TV_CONTROLLER:
                return new TVController(mContext, name, id, project, ip);
            // Only PC devices reach this branch, because typeOf returns just these four types and
            // null is filtered out earlier.
            default:
                return new PCController(mContext, name, id, project, ip);
        }
    }
}
