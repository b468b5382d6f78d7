/*
 * Sends analytics events through Umeng's MobclickAgent, grouped into three nested classes that
 * each fix one event name. Every public method builds a key and passes it to its class's private
 * onEvent. The event value is the layout manager's event name, an underscore, then the key.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;

import com.nordetix.layoutlib.LAYOUT;
import com.umeng.analytics.MobclickAgent;

public class EventUtil {
	public static class PIPInside {
        private static final String EVENT_NAME = "LayputInside";

        /**
         * The prefix is looked up from LAYOUT's layout manager for this context on every call, so
         * the value reads "<eventName>_<key>".
         */
        private static void onEvent(Context context, String key) {
            MobclickAgent.onEvent(context, EVENT_NAME, LAYOUT.getLayoutManager(context).getEventName() + "_" + key);
        }

        public static void C_resolution(Context context, String key) {
            String sizeString = "C_resolution";
            // No separator is put between the prefix and key, so key "720" is sent as
            // "C_resolution720".
            onEvent(context, sizeString + key);
        }
    }
	
	public static class PIPCategory {
        private static final String EVENT_NAME = "LayputCategory";

        private static void onEvent(Context context, String key) {
            MobclickAgent.onEvent(context, EVENT_NAME, LAYOUT.getLayoutManager(context).getEventName() + "_" + key);
        }

        public static void Category(Context context, int index) {
            String str = "Category_";
            // For index 3 the value sent is "<eventName>_Category_3" under the event
            // LayputCategory; the preview methods below follow the same pattern.
            onEvent(context, str + index);
        }
        
        public static void Category_preview(Context context, int index) {
            String str = "Category_preview_";
            onEvent(context, str + index);
        }
        
        public static void Category_preview_download(Context context, int index) {
            String str = "Category_preview_download_";
            onEvent(context, str + index);
        }

    }
	
	public static class PIPEdit {
        private static final String EVENT_NAME = "PIPEdit";

        private static void onEvent(Context context, String key) {
            MobclickAgent.onEvent(context, EVENT_NAME, LAYOUT.getLayoutManager(context).getEventName() + "_" + key);
        }

        public static void save(Context context) {
            String key = "save";
            onEvent(context, key);
        }
        
    }
}
