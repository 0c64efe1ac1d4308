/*
 * Passes every fac framework message to LogUtil.i, with the tag and text unchanged.
 */
package com.samsung.allsharecontrol.fac.framework.debug;

import com.sec.android.allShareControl.util.LogUtil;

/**
 * Debug log of the fac framework.
 */
public class DebugLog {
    public static void debugMessage(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
