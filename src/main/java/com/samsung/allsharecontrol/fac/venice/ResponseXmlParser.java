/*
 * Builds each VENICE result the same way: a new BaseResponse for plain replies, an
 * AirconStatusData for state, and the caller's DeviceModelManager for the device list. A bad
 * payload gives error code 206 instead of an exception.
 */
package com.samsung.allsharecontrol.fac.venice;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.DeviceModelManager;
import com.samsung.allsharecontrol.fac.venice.dataset.AirconStatusData;
import com.samsung.allsharecontrol.fac.venice.dataset.AttrModel;

import java.util.ArrayList;

/**
 * Reads the payloads of a VENICE appliance. Authenticate carries the status of a pairing and the
 * Token it grants; DeviceState and Status carry attributes.
 */
public class ResponseXmlParser {
    public static BaseResponse parseNone(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseAuthentication(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseDeviceList(String xml, DeviceModelManager manager) {
        // Returns the caller's manager, still holding the IDs from its earlier reads.
        return manager.read(xml);
    }

    /** An AirconStatusData with every attribute of the state. */
    public static BaseResponse parseDeviceState(String xml) {
        return new AirconStatusData().read(xml);
    }

    public static BaseResponse parseUpdateInvalidateAccount(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseInvalidateAccount(String xml) {
        return new BaseResponse().read(xml);
    }

    public static BaseResponse parseDeviceControl(String xml) {
        return new BaseResponse().read(xml);
    }

    /** Adds each attribute the update carries to attrList. */
    public static BaseResponse parseUpdateStatus(String xml, ArrayList<AttrModel> attrList) {
        AirconStatusData status = new AirconStatusData();
        status.read(xml);
        // The caller's list is appended to and never cleared, so it gathers attributes across
        // updates; a null list throws here. Attributes read before a parse failure are still
        // added.
        attrList.addAll(status.getAttrList());
        return status;
    }
}
