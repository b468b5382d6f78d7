package com.nordetix.doubleexposurelib.utils;

/**
 * The template library's DensityUtil under this package's name.
 */
public class DensityUtil extends com.nordetix.layoutlib.utils.DensityUtil {
}
