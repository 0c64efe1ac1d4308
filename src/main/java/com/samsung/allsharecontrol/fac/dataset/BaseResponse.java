/*
 * Parses one payload with an XmlPullParser in a single pass. The root element fills the type and
 * status, any Token element fills the token, and every other element goes to readElement, which
 * subclasses override to keep their own data. Any exception, including one thrown by readElement,
 * ends the pass and sets error code 206; values read before it stay set.
 */
package com.samsung.allsharecontrol.fac.dataset;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.Serializable;
import java.io.StringReader;

/**
 * One payload from an appliance: its type, its Status ("Okay" or "Fail", "Wait" while a pairing
 * waits for the user) and the Token it may carry. Subclasses read the other child elements.
 */
public class BaseResponse implements Serializable {
    public static final String STATUS_OKAY = "Okay";

    private PayloadType.PayloadTypeEnum mType = PayloadType.PayloadTypeEnum.None;
    private String mStatus;
    private String mToken;
    private int mErrorCode;

    /**
     * Reads a one-line payload such as {@code <Response Type="GetToken" Status="Okay"/>}. A payload
     * that is no well-formed XML sets error code 206.
     */
    public BaseResponse read(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Only start tags matter; text, end tags and other events are skipped until the
            // document ends.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Depth 1 is the root element. A missing Type becomes None, and a missing Status
                // stays null.
                if (parser.getDepth() == 1) {
                    mType = PayloadType.toEnum(parser.getAttributeValue(null, "Type"));
                    mStatus = parser.getAttributeValue(null, "Status");
                } else if (parser.getName().equals("Token")) {
                    mToken = parser.getAttributeValue(null, "Value");
                } else {
                    readElement(parser);
                }
            }
        } catch (Exception e) {
            mErrorCode = 206;
        }
        // Returns this, so a new object can be read and queried in one expression, as parseType
        // does.
        return this;
    }

    /** Reads one child element other than Token; the parser stands on its start tag. */
    protected void readElement(XmlPullParser parser) {
    }

    public PayloadType.PayloadTypeEnum getType() {
        return mType;
    }

    public String getStatus() {
        return mStatus;
    }

    public boolean isOkay() {
        // Compares against the constant, so a null status is false, as are "Wait" and "Fail".
        return STATUS_OKAY.equals(mStatus);
    }

    public String getToken() {
        return mToken;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
