/*
 * Collects the ID attribute of every Device element, at any depth below the root, into one list.
 */
package com.samsung.allsharecontrol.fac.dataset;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The units a DeviceList payload names, one {@code <Device ID="..."/>} each. It reads the payload
 * as its response too.
 */
public class DeviceModelManager extends BaseResponse {
    private final ArrayList<String> mDeviceIds = new ArrayList<String>();

    @Override
    protected void readElement(XmlPullParser parser) {
        if (parser.getName().equals("Device")) {
            // A Device without an ID adds null. The list is never cleared, so each read appends to
            // it, and getArrayList returns this same live list.
            mDeviceIds.add(parser.getAttributeValue(null, "ID"));
        }
    }

    public ArrayList<String> getArrayList() {
        return mDeviceIds;
    }
}
