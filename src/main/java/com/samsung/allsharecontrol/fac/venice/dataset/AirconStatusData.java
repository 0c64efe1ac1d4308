/*
 * Keeps every Attr element in the order read, duplicates included, and ignores all other elements.
 * The list only grows, and getAttrList returns the live list.
 */
package com.samsung.allsharecontrol.fac.venice.dataset;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The state a VENICE payload (DeviceState, Status) carries: its attributes in payload order.
 */
public class AirconStatusData extends BaseResponse {
    public enum PowerEnum { On, Off }

    private final ArrayList<AttrModel> mAttrList = new ArrayList<AttrModel>();

    @Override
    protected void readElement(XmlPullParser parser) {
        if (parser.getName().equals("Attr")) {
            // A missing ID or Value is stored as null.
            mAttrList.add(new AttrModel(parser.getAttributeValue(null, "ID"), parser.getAttributeValue(null, "Value")));
        }
    }

    public ArrayList<AttrModel> getAttrList() {
        return mAttrList;
    }
}
