/*
 * An immutable record of a discovered device: its type, name, ID, model name and IP address, all
 * set once in the constructor. DeviceFinder fills it from an SSDP announcement and uses the ID as
 * the key.
 */
package com.sec.android.allsharecontrol.common;

/**
 * A device found on the network: the base of the four controllers. The name is the nickname the
 * device announces, the ID its MAC address, the model name its project.
 */
public class Device {
    /**
     * DeviceFinder picks one of these from the announced appliance type or service name, and it
     * decides which controller subclass is created.
     */
    public enum DeviceType {
        DEVICE_TV_CONTROLLER, DEVICE_PC_CONTROLLER, DEVICE_AIRCON, DEVICE_WASHER
    }

    private final DeviceType mType;
    private final String mName;
    private final String mID;
    private final String mModelName;
    private final String mIpAddress;

    public Device(DeviceType type, String name, String id, String modelName, String ipAddress) {
        mType = type;
        mName = name;
        mID = id;
        mModelName = modelName;
        mIpAddress = ipAddress;
    }

    public DeviceType getDeviceType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getID() {
        return mID;
    }

    public String getModelName() {
        return mModelName;
    }

    /**
     * Holds the SSDP location. DeviceFinder compares it to a new announcement to decide whether to
     * reuse this object.
     */
    public String getIPAdress() {
        return mIpAddress;
    }
}
