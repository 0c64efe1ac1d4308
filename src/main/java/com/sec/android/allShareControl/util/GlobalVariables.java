/*
 * Keeps the current device and the device list in static fields, so any code in the process can
 * share them. The getters return null until the matching setter is called.
 */
package com.sec.android.allShareControl.util;

import com.sec.android.allsharecontrol.common.Device;

import java.util.ArrayList;

public class GlobalVariables {
    private static Device mDevice = null;
    private static ArrayList<Device> mDeviceList = null;
    
    /**
     * Matches the ONSEARCH extra key that ACApConnectUtil puts into its result intent.
     */
    public static final String ON_SEARCH_KEY = "ONSEARCH";
    public static final String WIFI_SETTINGS = "android.settings.WIFI_SETTINGS";

    public static void setCurrentDevice(Device device) {
        mDevice = device;
    }

    public static Device getCurrentDevice() {
        return mDevice;
    }

    public static void setDeviceList(ArrayList<Device> deviceList) {
        mDeviceList = deviceList;
    }

    public static ArrayList<Device> getDeviceList() {
        return mDeviceList;
    }
}
