/*
 * Derives a join request from a scan result: the capabilities string sets the auth mode and the
 * cipher. toXml then writes the four settings as escaped Attr elements in a fixed order.
 */
package com.samsung.allsharecontrol.washer.dataset;

import android.net.wifi.ScanResult;

import com.samsung.allsharecontrol.fac.framework.service.AbstractRequestServiceThread;

/**
 * The home network an appliance in AP mode is to join, sent as the body of an APConnectionConfig
 * request: one Attr each for SSID, AuthMode, EncryptType and Key1.
 */
public class APConnectionConfigRequest {
    public enum AuthModeEnum { OPEN, WEP, WPA, WPA2 }

    public enum EncryptTypeEnum { TKIP, AES }

    private String mSsid;
    private AuthModeEnum mAuthModeEnum = AuthModeEnum.OPEN;
    private EncryptTypeEnum mEncryptTypeEnum = EncryptTypeEnum.TKIP;
    private String mKey1;

    /** The settings for a scanned network, read from its capabilities as the AP list does. */
    public static APConnectionConfigRequest fromScanResult(ScanResult scanResult, String password) {
        APConnectionConfigRequest request = new APConnectionConfigRequest();
        // Upper-cased so the matching below ignores case.
        String capa = scanResult.capabilities.toUpperCase();
        // WPA2 is tested first because "WPA2" also contains "WPA". "[WPA-PSK-CCMP][WPA2-PSK-CCMP]"
        // gives WPA2 and AES; "[WPA-PSK-TKIP]" gives WPA and TKIP.
        if (capa.contains("WPA2")) {
            request.setAuthModeEnum(AuthModeEnum.WPA2);
        } else if (capa.contains("WPA")) {
            request.setAuthModeEnum(AuthModeEnum.WPA);
        } else if (capa.contains("WEP")) {
            // If none of these matches, the default OPEN stays.
            request.setAuthModeEnum(AuthModeEnum.WEP);
        }
        // Without CCMP, the default TKIP stays.
        if (capa.contains("CCMP")) {
            request.setEncryptTypeEnum(EncryptTypeEnum.AES);
        }
        request.setSsid(scanResult.SSID);
        request.setKey1(password);
        return request;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public AuthModeEnum getAuthModeEnum() {
        return mAuthModeEnum;
    }

    public void setAuthModeEnum(AuthModeEnum authModeEnum) {
        mAuthModeEnum = authModeEnum;
    }

    public void setEncryptTypeEnum(EncryptTypeEnum encryptTypeEnum) {
        mEncryptTypeEnum = encryptTypeEnum;
    }

    public void setKey1(String key1) {
        mKey1 = key1;
    }

    /** The request's body. */
    public String toXml() {
        // Enum values are written by name, as in Value="WPA2". A null key is sent as an empty
        // value.
        return AbstractRequestServiceThread.attr("SSID", mSsid) + AbstractRequestServiceThread.attr("AuthMode", mAuthModeEnum)
                + AbstractRequestServiceThread.attr("EncryptType", mEncryptTypeEnum)
                + AbstractRequestServiceThread.attr("Key1", mKey1 == null ? "" : mKey1);
    }
}
