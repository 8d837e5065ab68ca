package com.mellavio.utils;

/**
 * Values gathered on the Java side for the Unity side to read.
 */
public class Config {

    /**
     * Filled by DeviceInfoMgr: 0 device ID, 1 brand, 2 model, 3 OS release, 4 "width*height",
     * 5 carrier name, 6 network type.
     */
    public static String[] deviceInfo = new String[7];
}
