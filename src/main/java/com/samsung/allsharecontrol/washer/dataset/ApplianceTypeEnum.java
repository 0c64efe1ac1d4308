/*
 * One constant only; no other appliance kind is listed here.
 */
package com.samsung.allsharecontrol.washer.dataset;

/**
 * The kind of appliance an error code belongs to.
 */
public enum ApplianceTypeEnum {
    WasherMachine
}
