/*
 * Always reports status 1 and keeps the value as the raw string. A caller can pass the ID and
 * value straight to WasherStatusData.set to apply them, for example WM_FUN_OTLEFT with "45".
 */
package com.samsung.allsharecontrol.washer.dataset;

import com.samsung.allsharecontrol.washer.dataset.WasherStatusData.AttrIdEnum;

/**
 * One attribute the washer changed, with its new value as sent.
 */
public class UpdateStatusResponse extends BaseResponse {
    private final AttrIdEnum mId;
    private final String mValue;

    public UpdateStatusResponse(AttrIdEnum id, String value) {
        super(1);
        mId = id;
        mValue = value;
    }

    public AttrIdEnum getUpdatedAttrName() {
        return mId;
    }

    public String getValue() {
        return mValue;
    }
}
