/*
 * Static wrappers over android.util.Log: i logs the message as given, and the fn forms prefix it
 * with whoever called them, read from a new stack trace on every call.
 */
package com.sec.android.allShareControl.util;

import android.util.Log;

/**
 * Log wrapper. The "fn" forms prefix the calling method's name, the "fncn" form the calling class
 * and method, taken from the stack.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ifn(String tag, String msg) {
        Log.i(tag, caller(false) + msg);
    }

    public static void ifncn(String tag, String msg) {
        Log.i(tag, caller(true) + msg);
    }

    public static void wfn(String tag, String msg) {
        Log.w(tag, caller(false) + msg);
    }

    public static void efn(String tag, String msg) {
        Log.e(tag, caller(false) + msg);
    }

    private static String caller(boolean withClass) {
        // [0] caller(), [1] the LogUtil method, [2] its caller
        StackTraceElement e = new Throwable().getStackTrace()[2];
        String cls = e.getClassName();
        // For caller com.a.Foo in method bar this gives "Foo.bar() " with withClass and "bar() "
        // without; for a class in no package lastIndexOf gives -1, so the whole class name stays.
        return (withClass ? cls.substring(cls.lastIndexOf('.') + 1) + "." : "") + e.getMethodName() + "() ";
    }
}
