/*
 * Initializes shared services at process start, in order after super.onCreate: the layout library,
 * directories through Constants, and fonts. It then registers FCM handling with a LegoGcmInterface
 * that supplies notification icons and intents.
 */
package com.nordetix.bestfont;

import android.support.multidex.MultiDexApplication;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;
import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.Util.AppDataInitManager;

public class BestFontApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        LAYOUT.initialize(this);
        Constants.initDir();
        AppDataInitManager.getInstance(this).initFont(this);
        FcmServerUtilities.register(this, new LegoGcmInterface());
    }
}
