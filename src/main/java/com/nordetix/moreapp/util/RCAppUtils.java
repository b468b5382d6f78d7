package com.nordetix.moreapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App helpers of the more-apps and update parts (here only the member the push library uses).
 */
public class RCAppUtils {
    /** Manifest meta-data holding this app's id at the more-apps service. */
    private static final String META_RC_AD_ID = "rc_ad_id";

    public static int getRCAdId(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getInt(META_RC_AD_ID);
    }
}
