package com.nordetix.apps.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 数据收集工具类. <br>
 */
public class EventUtil {

    /**
     * 弹框展现事件.
     *
     */
    public static class Popup {
        /** 弹框类事件. */
        private static final String EVENT_NAME = "C_POPUP";
        
        /**
         * 某某事件发生时触发.
         * 
         * @param context the context
         * @param label 事件标签
         */
        private static void onEvent(Context context, String label) {
            // All Popup events share the event id C_POPUP, and the label carries the action and
            // category.
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }
        
        /**
         * 弹框触发.
         * 
         * @param context the context
         * @param gID 分类ID
         */
        public static void popup(Context context, String gID) {
            // Label is "c_popup_" + gID, e.g. gID "3" gives "c_popup_3". A null gID gives
            // "c_popup_null".
            onEvent(context, "c_popup_" + gID);
        }
        /**
         * 弹框出现.
         * 
         * @param context the context
         * @param gID 分类ID
         */
        public static void show(Context context, String gID) {
            // Impressions use the "imp_popup_" prefix under the same C_POPUP id, so clicks and
            // shows differ only by label.
            onEvent(context, "imp_popup_" + gID);
        }
        
    }

    /**
     * 更多事件.
     *
     */
    public static class More {
        /** 更多事件. */
        private static final String EVENT_NAME = "C_MORE";
        
        /**
         * 某某事件发生时触发.
         * 
         * @param context the context
         * @param label 事件标签
         */
        private static void onEvent(Context context, String label) {
            // Own event id C_MORE, separate from C_MOREAPPS.
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }
        
        /**
         * 弹框触发.
         * 
         * @param context the context
         * @param gID 分类ID
         */
        public static void popup(Context context, String gID) {
            // Label example: gID "7" gives "c_more_7".
            onEvent(context, "c_more_" + gID);
        }
    }
    
    /**
     * 更多事件.
     *
     */
    public static class MoreApps {
        /** 更多事件. */
        private static final String EVENT_NAME = "C_MOREAPPS";
        
        /**
         * 某某事件发生时触发.
         * 
         * @param context the context
         * @param label 事件标签
         */
        private static void onEvent(Context context, String label) {
            // Event id C_MOREAPPS, kept apart from C_MORE.
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }
        
        /**
         * 弹框触发.
         * 
         * @param context the context
         * @param gID 分类ID
         */
        public static void popup(Context context, String gID) {
            // Label example: gID "7" gives "c_moreapps_7".
            onEvent(context, "c_moreapps_" + gID);
        }
    }

    /**
     * 分享事件.
     *
     */
    public static class Share {
        /** 分享事件. */
        private static final String EVENT_NAME = "C_SHARE";
        
        /**
         * 某某事件发生时触发.
         * 
         * @param context the context
         * @param label 事件标签
         */
        private static void onEvent(Context context, String label) {
            // Event id C_SHARE.
            MobclickAgent.onEvent(context, EVENT_NAME, label);
        }
        
        /**
         * 弹框触发.
         * 
         * @param context the context
         * @param gID 分类ID
         */
        public static void popup(Context context, String gID) {
            // Label example: gID "7" gives "c_share_7".
            onEvent(context, "c_share_" + gID);
        }
    }
}
