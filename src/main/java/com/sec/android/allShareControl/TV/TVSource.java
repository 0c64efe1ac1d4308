/*
 * Holds the source type a TV reports for one of its inputs; the value never changes after
 * construction.
 */
package com.sec.android.allsharecontrol.tv;

/**
 * An input source of the TV; the type "TV" is the tuner.
 */
public class TVSource {
    private final String mSourceType;

    public TVSource(String sourceType) {
        mSourceType = sourceType;
    }

    public String getSourceType() {
        return mSourceType;
    }
}
