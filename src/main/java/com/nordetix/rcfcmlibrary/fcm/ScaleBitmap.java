package com.nordetix.rcfcmlibrary.fcm;

/** The template library's ScaleBitmap under the name the push library uses. */
public class ScaleBitmap extends com.nordetix.layoutlib.utils.ScaleBitmap {
}
