/*
 * Reports click events to the Umeng analytics agent, with one nested class per event name. Each
 * eventClick prefixes the label with "C_" and sends it as the event value, so "save" under
 * BestFontEdit is reported as "C_save". A null Context drops the event without sending anything.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class RcFontEventUtil {
    public static class BestFontEdit {
        private static final String EVENT_NAME = "BestFontEdit";

        private static void onEvent(Context ct, String event) {
            if (ct != null) {
                MobclickAgent.onEvent(ct, EVENT_NAME, event);
            }
        }

        public static void eventClick(Context ct, String what) {
            onEvent(ct, "C_" + what);
        }
    }

    public static class BestFontStore {
        private static final String EVENT_NAME = "BestFontStore";

        private static void onEvent(Context ct, String event) {
            if (ct != null) {
                MobclickAgent.onEvent(ct, EVENT_NAME, event);
            }
        }

        public static void eventClick(Context ct, String what) {
            onEvent(ct, "C_" + what);
        }
    }

    public static class BestFontMaterialStore {
        private static final String EVENT_NAME = "BestFontMaterialStore";

        private static void onEvent(Context ct, String event) {
            if (ct != null) {
                MobclickAgent.onEvent(ct, EVENT_NAME, event);
            }
        }

        public static void eventClick(Context ct, String what) {
            onEvent(ct, "C_" + what);
        }
    }


}
