/*
 * Enumerates the washer's error codes as one closed set, with None meaning no error; each
 * constant's name ties it to its strings, so renaming one breaks that pairing.
 */
package com.samsung.allsharecontrol.washer.dataset.common;

/**
 * A washer's error: None, or the code the washer shows after an E (E4E for 4E), whose strings are
 * named after the code in lower case (error_title_4e). Serializable as every enum, not Parcelable.
 */
public enum ErrorEnum {
    None, E1E, E3E1, E3E2, E3E3, E3E4, E4E, E4E2, E5E, E8E, E9E1, E9E2, EAE, EBE, EBE2, ECE, EDE, EDE1, EDE2, EEFE,
    EFE, EHE, EHE1, EHE2, ELE, EOE, EPE, ETE1, ETE2, ETE3, EUE
}
