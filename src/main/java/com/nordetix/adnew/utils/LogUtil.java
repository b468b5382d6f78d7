/*
 * Offers a logging API at five levels (i, e, d, w, v), each with or without a tag. Because every
 * body is empty, a call costs only the evaluation of its arguments, such as any string
 * concatenation the caller builds.
 */
package com.nordetix.adnew.utils;

/**
 * Logging is switched off: every method here does nothing.
 */
public class LogUtil {

    private static final String TAG_DEFAULT = "RCAD";

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void e(String msg) {
    }

    public static void e(String tag, String msg) {
    }


    public static void d(String msg) {
    }

    public static void d(String tag, String msg) {
    }


    public static void w(String msg) {
    }

    public static void w(String tag, String msg) {
    }


    public static void v(String msg) {
    }

    public static void v(String tag, String msg) {
    }
}
