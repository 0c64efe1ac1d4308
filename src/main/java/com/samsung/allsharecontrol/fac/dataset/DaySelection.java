/*
 * setDay ORs a mask in, so days accumulate and repeats change nothing: 32 then 2 gives 34, Monday
 * and Friday. Nothing clears a day.
 */
package com.samsung.allsharecontrol.fac.dataset;

import java.io.Serializable;

/**
 * The days of a timer as a bit mask: Sunday 64, Monday 32, Tuesday 16, Wednesday 8, Thursday 4,
 * Friday 2, Saturday 1.
 */
public class DaySelection implements Serializable {
    private int mDays;

    public void setDay(int day) {
        mDays |= day;
    }

    public int getDay() {
        return mDays;
    }
}
