package com.sec.android.allsharecontrol.tv;

/**
 * A program of the TV's guide. Only a parameter type of the program list responses, which nothing
 * requests.
 */
public class TVProgram {
}
