package com.nordetix.rcfcmlibrary.fcm;

/** The template library's DensityUtil under the name the push library uses. */
public class DensityUtil extends com.nordetix.layoutlib.utils.DensityUtil {
}
