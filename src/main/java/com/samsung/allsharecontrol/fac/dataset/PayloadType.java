/*
 * Tells payloads apart before their content is used. parseType runs a full BaseResponse pass just
 * to read the root's Type, and isUpdate looks only at how the text starts.
 */
package com.samsung.allsharecontrol.fac.dataset;

/**
 * The kind of a fac payload: the Type attribute of its root element, and whether it is an
 * unsolicited Update rather than a Response.
 */
public class PayloadType {
    public enum PayloadTypeEnum {
        Authenticate, DeviceList, DeviceState, DeviceControl, Status, GetSchedule, InvalidateAccount,
        ChangeNickname, None, SetRegionCode, GetRegionCode, SetSchedule, APConnectionConfig, GetToken,
        AuthToken, DeleteSchedule
    }

    public static PayloadTypeEnum parseType(String xml) {
        return new BaseResponse().read(xml).getType();
    }

    public static boolean isUpdate(String xml) {
        // Leading whitespace is trimmed first; a null payload throws.
        return xml.trim().startsWith("<Update");
    }

    /** The constant of that name; None for a missing or unknown type. */
    static PayloadTypeEnum toEnum(String type) {
        for (PayloadTypeEnum e : PayloadTypeEnum.values()) {
            // The match is exact and case-sensitive, so "gettoken" and null both give None.
            if (e.name().equals(type)) {
                return e;
            }
        }
        return PayloadTypeEnum.None;
    }
}
