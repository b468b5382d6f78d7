package com.nordetix.doubleexposurelib.ui.layout;

/**
 * The template screen of Mix: Blend's, under Mix's own app id.
 */
public class Dp3MainImpl extends Dp1MainImpl {

    @Override
    public int getAppId() {
        return 107;
    }
}
