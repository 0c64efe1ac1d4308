/*
 * Holds one timer in final fields set once by the constructor; AirconStatusData builds one per
 * Schedule element. The DaySelection is kept by reference, so setDay on it still changes this
 * timer's days. Hour and minute are kept exactly as given.
 */
package com.samsung.allsharecontrol.fac.dataset;

import java.io.Serializable;

/**
 * One timer of an appliance: how it repeats, its time (hour 0-23) and its days.
 */
public class ScheduleInfo implements Serializable {
    private final ScheduleTypeEnum mType;
    private final int mHour;
    private final int mMinute;
    private final DaySelection mDaySelection;

    public ScheduleInfo(ScheduleTypeEnum type, int hour, int minute, DaySelection daySelection) {
        mType = type;
        mHour = hour;
        mMinute = minute;
        mDaySelection = daySelection;
    }

    public ScheduleTypeEnum getType() {
        return mType;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public DaySelection getDaySelection() {
        return mDaySelection;
    }
}
