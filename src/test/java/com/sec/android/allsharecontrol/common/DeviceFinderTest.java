/*
 * Runs a DeviceFinder on the Robolectric application against six devices started on loopback
 * addresses, with SSDP pointed at the loopback broadcast address so discovery stays on this host.
 * The listener turns each added or removed event into one string in mEvents; awaitEvents idles the
 * main looper until enough arrive, and takeEvents hands them back sorted so arrival order does not
 * matter. The second test swaps SsdpSender's shared executor for one it holds, to decide when the
 * finder's requests go out, and puts the old one back afterwards.
 */
package com.sec.android.allsharecontrol.common;

import static org.junit.Assert.assertEquals;

import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.da.ssdp.SsdpSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.AirconStandIn;
import standin.PcStandIn;
import standin.StandIn;
import standin.TvStandIn;
import standin.WasherStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceFinderTest {
    private final List<String> mEvents = new ArrayList<String>();
    private StandIn mTv;
    private List<StandIn> mDevices;
    private DeviceFinder mFinder;

    @Before
    public void setUp() throws Exception {
        // Set before the devices start and the finder is made, so all of them are created with
        // this address in place.
        System.setProperty("allsharecontrol.ssdp.address", "127.255.255.255");
        mTv = new TvStandIn();
        // Six devices, so a full discovery is six added events, which is what the removal test
        // waits for.
        mDevices = Arrays.asList(mTv, new PcStandIn(),
                new AirconStandIn("127.0.0.4", "Living Room AC", "02:00:00:00:00:04", "MICHELANGELO", true),
                new AirconStandIn("127.0.0.5", "Bedroom AC", "02:00:00:00:00:05", "JUNGFRAU", false),
                new WasherStandIn("Grace"), new WasherStandIn("SAMSUNGWASHER"));
        for (StandIn device : mDevices) {
            device.start();
        }
        mFinder = new DeviceFinder(RuntimeEnvironment.getApplication());
        mFinder.setOnDeviceFinderEventListener(new DeviceFinder.IDeviceFinderEventListener() {
            @Override
            public void onDeviceAdded(Device.DeviceType type, String name, ERROR error) {
                mEvents.add("added " + type + " " + name + " " + error);
            }

            @Override
            public void onDeviceRemoved(Device.DeviceType type, String name, ERROR error) {
                mEvents.add("removed " + type + " " + name + " " + error);
            }
        });
    }

    @After
    public void tearDown() {
        for (StandIn device : mDevices) {
            device.stop();
        }
    }

    private void awaitEvents(int count) throws InterruptedException {
        // A ten-second limit; running out does not fail here, so a short count shows up in the
        // caller's assertions.
        long end = System.currentTimeMillis() + 10000;
        while (mEvents.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Time for a stray event (the app's own CONTROLLER_START, a second answer) to show.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    private List<String> takeEvents() {
        List<String> events = new ArrayList<String>(mEvents);
        // Sorting makes the comparison independent of the order in which devices answered.
        Collections.sort(events);
        mEvents.clear();
        return events;
    }

    @Test
    public void byebyeRemovesTheDevice() throws Exception {
        mFinder.start();
        // The six added events are waited for and dropped, so only the removal is compared below.
        awaitEvents(6);
        mEvents.clear();

        // Stopping the TV makes it leave the network, and exactly one removal is expected, for the
        // TV only.
        mTv.stop();
        awaitEvents(1);
        assertEquals(Arrays.asList("removed DEVICE_TV_CONTROLLER Living Room TV SUCCESS"), takeEvents());
        // The TV is gone from the finder's list while the other types keep theirs, such as the one
        // PC.
        assertEquals(0, mFinder.getDevices(Device.DeviceType.DEVICE_TV_CONTROLLER).size());
        assertEquals(1, mFinder.getDevices(Device.DeviceType.DEVICE_PC_CONTROLLER).size());
    }

    @Test
    public void aRefreshBeforeTheStartsRequestGoesOutSendsBoth() throws Exception {
        // Bound to the group port so this socket sees every request the finder sends.
        MulticastSocket socket = new MulticastSocket(SsdpSender.GROUP_PORT);
        // The receive loop ends only when a second passes with no packet, which raises
        // SocketTimeoutException.
        socket.setSoTimeout(1000);
        // The sends wait on a held pool until both calls are made.
        final CountDownLatch held = new CountDownLatch(1);
        ExecutorService pool = SsdpSender.mExcutor;
        // A single thread runs tasks in order, so the blocking task below holds every send queued
        // after it.
        SsdpSender.mExcutor = Executors.newSingleThreadExecutor();
        SsdpSender.mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    // released
                }
            }
        });
        mFinder.start();
        mFinder.refresh();
        // Both start and refresh have queued their sends by now; releasing the latch lets them go
        // out in order.
        held.countDown();
        int asked = 0;
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                socket.receive(packet);
                if (new String(packet.getData(), 0, packet.getLength()).contains("MESSAGE_TYPE: CONTROLLER_START")) {
                    asked++;
                }
            }
        } catch (SocketTimeoutException e) {
            socket.close();
            SsdpSender.mExcutor = pool;
        }
        // Two CONTROLLER_START requests, one from start and one from refresh, so the refresh was
        // not merged into the pending request.
        assertEquals(2, asked);
    }
}
