/*
 * WasherStatusData.set parses these with valueOf, so names must match exactly.
 */
package com.samsung.allsharecontrol.washer.dataset;

/**
 * The phase of a washer's cycle: NULL while no cycle runs, Finish when one has ended.
 */
public enum ProgressEnum {
    Wash, Rinse, Spin, Drying, Unknown, Finish, NULL
}
