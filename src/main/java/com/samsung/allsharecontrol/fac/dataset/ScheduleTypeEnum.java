/*
 * AirconStatusData parses Repeat with valueOf, so names must match exactly.
 */
package com.samsung.allsharecontrol.fac.dataset;

/**
 * How a timer repeats.
 */
public enum ScheduleTypeEnum {
    Once, EveryWeek, WeekDays, EveryDay
}
