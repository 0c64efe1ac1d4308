/*
 * Holds one ID and value exactly as read, both fixed at construction. Either may be null when the
 * element lacked that attribute.
 */
package com.samsung.allsharecontrol.fac.venice.dataset;

import java.io.Serializable;

/**
 * One attribute of a washer's state: {@code <Attr ID="..." Value="..."/>}.
 */
public class AttrModel implements Serializable {
    private final String mId;
    private final String mValue;

    public AttrModel(String id, String value) {
        mId = id;
        mValue = value;
    }

    public String getId() {
        return mId;
    }

    public String getValue() {
        return mValue;
    }
}
