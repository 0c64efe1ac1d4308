/*
 * Holds one channel's number and name as immutable strings, as TVController builds them from a
 * CHANNEL line: "CHANNEL 7 News" gives number "7" and name "News".
 */
package com.sec.android.allsharecontrol.tv;

/**
 * A TV channel as the TV reports it: its number (e.g. "7") and its name, which may be empty.
 */
public class TVChannel {
    private final String mChannelNumber;
    private final String mChannelName;

    public TVChannel(String channelNumber, String channelName) {
        mChannelNumber = channelNumber;
        mChannelName = channelName;
    }

    public String getChannelNumber() {
        return mChannelNumber;
    }

    public String getChannelName() {
        return mChannelName;
    }
}
