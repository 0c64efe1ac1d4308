/*
 * Carries one desktop shortcut received from the PC as raw bytes: its path and its icon image. The
 * constructor sizes the icon buffer once, setIcon fills it chunk by chunk at given offsets, and
 * the object then travels between components as a Parcelable.
 */
package com.sec.android.allsharecontrol.pc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A shortcut on the PC's desktop, as the PC sends it for the quick-launch pad: its path and its
 * icon image.
 */
public class AppIconInfo implements Parcelable {

    private byte[] mAppPath;
    private byte[] mIcon;

    public AppIconInfo(int iconSize) {
        mIcon = new byte[iconSize];
    }

    private AppIconInfo(Parcel in) {
        mAppPath = in.createByteArray();
        mIcon = in.createByteArray();
    }

    /** Keeps the bytes of path before its first NUL, at most len of them. */
    public void setAppPath(byte[] path, int len) {
        int end = 0;
        while (end < len && path[end] != 0) {
            end++;
        }
        // Example: path {'C', ':', 0, 'x'} with len 4 stops at the NUL, so end is 2 and two bytes
        // are kept; with no NUL, all len bytes are kept.
        mAppPath = Arrays.copyOf(path, end);
    }

    /** Copies count bytes of buf to the icon at offset; bytes past the icon's size are dropped. */
    public void setIcon(byte[] buf, int offset, int count) {
        // Always copies from the start of buf; e.g. a 100-byte icon with offset 96 and count 10
        // takes 4 bytes. An offset past the icon's size makes the length negative, and arraycopy
        // then throws.
        System.arraycopy(buf, 0, mIcon, offset, Math.min(count, mIcon.length - offset));
    }

    public byte[] getAppPath() {
        return mAppPath;
    }

    public byte[] getIcon() {
        return mIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them back: path first, then icon.
        dest.writeByteArray(mAppPath);
        dest.writeByteArray(mIcon);
    }

    public static final Parcelable.Creator<AppIconInfo> CREATOR = new Parcelable.Creator<AppIconInfo>() {
        public AppIconInfo createFromParcel(Parcel in) {
            return new AppIconInfo(in);
        }

        public AppIconInfo[] newArray(int size) {
            return new AppIconInfo[size];
        }
    };
}
