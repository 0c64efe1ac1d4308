/*
 * Applies attribute updates one at a time through set, which maps each ID to a field and parses
 * the string; the getters read those fields. operationEnum and courseEnum are public, so code can
 * also assign them without going through set.
 */
package com.samsung.allsharecontrol.washer.dataset;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.allsharecontrol.washer.dataset.common.ErrorEnum;

/**
 * A washer's state. Each value is an attribute of the fac link, {@code <Attr ID="WM_FUN_..."
 * Value="..."/>}, whose value is the constant's name (the time left in minutes). Nothing is null:
 * before the washer reports, it is stopped, with no progress, Smart Control off and no error.
 */
public class WasherStatusData {

    /** The wash courses; their names are the items of R.array.washer_course_enum. */
    public enum CourseEnum implements Parcelable {
        Normal, HeavyDuty, Bedding, Delicates, QuickWash, RinseSpin, EcoWarm, Wool, Sanitize, Towels, BabyCare,
        MyCycle;

        /**
         * A parcel carries the constant's name. Reading a name this enum lacks makes valueOf throw
         * IllegalArgumentException.
         */
        public static final Creator<CourseEnum> CREATOR = new Creator<CourseEnum>() {
            @Override
            public CourseEnum createFromParcel(Parcel in) {
                return CourseEnum.valueOf(in.readString());
            }

            @Override
            public CourseEnum[] newArray(int size) {
                return new CourseEnum[size];
            }
        };

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }

    public enum OperationEnum { Stop, Pause, Start }

    /** Whether the washer lets the phone control it; set on the washer only. */
    public enum SmartControlEnum { On, Off }

    public enum PowerEnum { On, Off }

    /** The attribute IDs; the two course lists are the names of the washer's courses, comma-separated. */
    public enum AttrIdEnum {
        WM_FUN_POWER, WM_FUN_OPERATION, WM_FUN_SMARTCONTROL, WM_FUN_COURSE, WM_FUN_OTLEFT, WM_FUN_PROGRESS,
        WM_FUN_ERROR, WM_FUN_BASICCOURSES, WM_FUN_SPECIALTYCOURSES
    }

    public OperationEnum operationEnum = OperationEnum.Stop;
    public CourseEnum courseEnum = CourseEnum.Normal;
    private PowerEnum mPowerEnum = PowerEnum.Off;
    private SmartControlEnum mSmartControlEnum = SmartControlEnum.Off;
    private int mTimeLeft;
    private ProgressEnum mProgressEnum = ProgressEnum.NULL;
    private ErrorEnum mErrorEnum = ErrorEnum.None;

    /** Takes one attribute's value as the washer sends it; the course lists are not kept here. */
    public void set(AttrIdEnum id, String value) {
        // A bad value throws before the field changes. valueOf throws IllegalArgumentException for
        // an unknown name and NullPointerException for null; parseInt throws
        // NumberFormatException.
        switch (id) {
            case WM_FUN_POWER:
                mPowerEnum = PowerEnum.valueOf(value);
                break;
            case WM_FUN_OPERATION:
                // Stop, Pause and Start must match exactly; a lower-case "start" throws.
                operationEnum = OperationEnum.valueOf(value);
                break;
            case WM_FUN_SMARTCONTROL:
                mSmartControlEnum = SmartControlEnum.valueOf(value);
                break;
            case WM_FUN_COURSE:
                // The name must match exactly: "QuickWash" works, "quickwash" throws.
                courseEnum = CourseEnum.valueOf(value);
                break;
            case WM_FUN_OTLEFT:
                // Minutes as a decimal integer: "45" makes getTimeLeft() return 45. The value is 0
                // until the washer reports it.
                mTimeLeft = Integer.parseInt(value);
                break;
            case WM_FUN_PROGRESS:
                mProgressEnum = ProgressEnum.valueOf(value);
                break;
            case WM_FUN_ERROR:
                mErrorEnum = ErrorEnum.valueOf(value);
                break;
            // WM_FUN_BASICCOURSES and WM_FUN_SPECIALTYCOURSES land here and are ignored.
            default:
                break;
        }
    }

    public OperationEnum getOperationEnum() {
        return operationEnum;
    }

    public CourseEnum getCourseEnum() {
        return courseEnum;
    }

    public PowerEnum getPowerEnum() {
        return mPowerEnum;
    }

    public SmartControlEnum getSmartControlEnum() {
        return mSmartControlEnum;
    }

    /** Minutes. */
    public int getTimeLeft() {
        return mTimeLeft;
    }

    public ProgressEnum getProgressEnum() {
        return mProgressEnum;
    }

    public ErrorEnum getErrorEnum() {
        return mErrorEnum;
    }
}
