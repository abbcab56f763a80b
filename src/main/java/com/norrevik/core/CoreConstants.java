/*
 * Shared constants: a three-minute span in milliseconds (180000) and the platform line separator.
 */
package com.norrevik.core;

public class CoreConstants {

    public static final int THREE_MINUTES = 1000 * 60 * 3;
    public static final String ENVIRONMENT_NEWLINE = System.getProperty("line.separator");

}
