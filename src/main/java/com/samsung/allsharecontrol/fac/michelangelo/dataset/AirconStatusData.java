/*
 * Fills in the air conditioner's fields as BaseResponse.read hands over each child element.
 * Schedule elements become the on or off timer; every other element is taken as a value by its ID
 * and Value. Fields stay null, 0 or false until a payload names them, and a later element with the
 * same ID overwrites an earlier one.
 */
package com.samsung.allsharecontrol.fac.michelangelo.dataset;

import com.samsung.allsharecontrol.fac.dataset.BaseResponse;
import com.samsung.allsharecontrol.fac.dataset.DaySelection;
import com.samsung.allsharecontrol.fac.dataset.ScheduleInfo;
import com.samsung.allsharecontrol.fac.dataset.ScheduleTypeEnum;

import org.xmlpull.v1.XmlPullParser;

/**
 * The state of an air conditioner as a DeviceState, Status or GetSchedule payload carries it: one
 * {@code <Attr ID="..." Value="..."/>} per value, the constant's name for an enum, and one
 * {@code <Schedule ID="On|Off" Repeat="..." Hour="..." Minute="..." Day="..."/>} per timer set.
 */
public class AirconStatusData extends BaseResponse {
    public enum OnOffEnum { On, Off }

    public enum OperationModeEnum { Auto, Cool, Dry, Wind, Heat, CoolClean, DryClean, HeatClean, Unknown }

    public enum WindLevelEnum { Auto, Low, Mid, High, Turbo }

    public enum WindDirectionEnum { Off, Indirect, Direct, Center, Wide, Left, Right, Long }

    public enum OperationEnum { Solo, Family }

    public enum ConvenientModeEnum { Off }

    private OnOffEnum mPower;
    private OperationModeEnum mOperationMode;
    private int mTempSet;
    private int mTempNow;
    private WindLevelEnum mWindLevel;
    private WindDirectionEnum mWindDirection;
    private boolean mHeaterEnabled;
    private ScheduleInfo mOnSchedule;
    private ScheduleInfo mOffSchedule;

    @Override
    protected void readElement(XmlPullParser parser) {
        // The ID is read first for both branches. A missing ID makes the equals calls below throw,
        // and read then sets 206.
        String id = parser.getAttributeValue(null, "ID");
        if (parser.getName().equals("Schedule")) {
            DaySelection days = new DaySelection();
            // Day is the DaySelection mask, so "34" means Monday and Friday.
            days.setDay(Integer.parseInt(parser.getAttributeValue(null, "Day")));
            // Repeat must name a ScheduleTypeEnum constant exactly, and Hour and Minute must be
            // integers; otherwise the exception reaches read.
            ScheduleInfo schedule = new ScheduleInfo(
                    ScheduleTypeEnum.valueOf(parser.getAttributeValue(null, "Repeat")),
                    Integer.parseInt(parser.getAttributeValue(null, "Hour")),
                    Integer.parseInt(parser.getAttributeValue(null, "Minute")), days);
            // Only "On" selects the on timer; "Off" and any other ID set the off timer.
            if (id.equals("On")) {
                mOnSchedule = schedule;
            } else {
                mOffSchedule = schedule;
            }
            // Returns early so a Schedule's attributes are never also read as a value.
            return;
        }
        // The element's name is not checked, so any element with a known ID is read, whether or
        // not it is named Attr.
        String value = parser.getAttributeValue(null, "Value");
        if (id.equals("Power")) {
            // Enum values must match a constant's name exactly. "on", or a missing Value, throws,
            // and read sets 206.
            mPower = OnOffEnum.valueOf(value);
        } else if (id.equals("OpMode")) {
            mOperationMode = OperationModeEnum.valueOf(value);
        } else if (id.equals("TempSet")) {
            mTempSet = Integer.parseInt(value);
        } else if (id.equals("TempNow")) {
            mTempNow = Integer.parseInt(value);
        } else if (id.equals("WindLevel")) {
            mWindLevel = WindLevelEnum.valueOf(value);
        } else if (id.equals("WindDirection")) {
            mWindDirection = WindDirectionEnum.valueOf(value);
        } else if (id.equals("Heater")) {
            // Only the exact string "On" turns the heater on; any other value gives false.
            mHeaterEnabled = value.equals("On");
        }
    }

    public OnOffEnum getPower() {
        return mPower;
    }

    public OperationModeEnum getOperationMode() {
        return mOperationMode;
    }

    public int getTempSet() {
        return mTempSet;
    }

    public int getTempNow() {
        return mTempNow;
    }

    public WindLevelEnum getWindLevel() {
        return mWindLevel;
    }

    public WindDirectionEnum getWindDirection() {
        return mWindDirection;
    }

    public boolean isHeaterEnabled() {
        return mHeaterEnabled;
    }

    /** The on timer, or null when none is set. */
    public ScheduleInfo getOnSchedule() {
        return mOnSchedule;
    }

    /** The off timer, or null when none is set. */
    public ScheduleInfo getOffSchedule() {
        return mOffSchedule;
    }
}
