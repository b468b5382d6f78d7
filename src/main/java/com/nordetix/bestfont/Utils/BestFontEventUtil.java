/*
 * Sends click events to Umeng analytics. LegoHome.eventClick adds a "C_" prefix to the name and
 * records it as the label of a "LegoHome" event. Nothing is sent when the context is null.
 */
package com.nordetix.bestfont.Utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class BestFontEventUtil {


    public static class LegoHome {
        private static final String EVENT_NAME = "LegoHome";

        private static void onEvent(Context context, String eventLabel) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, eventLabel);
            }
        }

        public static void eventClick(Context context, String name) {
            onEvent(context, "C_" + name);
        }


    }


}
