/*
 * Sends ad events to the MobclickAgent analytics library. The top-level onEvent sends a bare event
 * id with no label. Each nested class fixes one event id in EVENT_NAME and has one static method
 * per ad network and stage. Each such method appends "_<network>_<stage>" to EVENT_NAME and passes
 * the result as the label to its class's private onEvent. A nested-class report is therefore
 * logged under that class's event id with a label such as "HomeFullscreen_FB_click". No state is
 * kept, so the methods can be called in any order.
 */
package com.nordetix.adnew.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The nested classes share no code: each has its own EVENT_NAME and its own private onEvent. A
 * change to how labels are built or guarded must therefore be repeated in every nested class.
 */
public class EventUtil {
    /**
     * Passes eventId through unchanged, with no label and no null check on context. The caller
     * must supply the complete event id, unlike the nested reporters, which build their labels
     * themselves.
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Nine reporters live under the event id ShareToHomeFullscreen: request, impression and click
     * for each of Smaato, FB and AdmobNoFloor.
     */
    public static class ShareToHomeFullscreen {
        /**
         * Used twice: as the event id handed to MobclickAgent and as the prefix of every label
         * below. Renaming it changes the event id and all nine labels at once.
         */
        private static final String EVENT_NAME = "ShareToHomeFullscreen";

        /**
         * Returns without reporting when context is null, so a caller with no context gets neither
         * a report nor an exception. The tag argument becomes the event label.
         */
        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void Smaato_request(Context mContext) {
            // Worked label: "ShareToHomeFullscreen" + "_Smaato_request" gives
            // "ShareToHomeFullscreen_Smaato_request", reported under event id
            // ShareToHomeFullscreen.
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Has the same nine reporters as ShareToHomeFullscreen but under the event id
     * ShareBackFullscreen, so its reports are recorded apart from the other placements.
     */
    public static class ShareBackFullscreen {
        private static final String EVENT_NAME = "ShareBackFullscreen";

        /**
         * Has the same null-context guard as the other full-screen helpers; a null context drops
         * the event silently.
         */
        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void Smaato_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        /**
         * Sends the label "ShareBackFullscreen_FB_impression", built at call time by string
         * concatenation.
         */
        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Runs under the event id ShareSaveFullscreen. Each method name matches its label suffix
     * exactly, e.g. AdmobNoFloor_click sends "_AdmobNoFloor_click". A new stage needs both a new
     * method and a matching literal.
     */
    public static class ShareSaveFullscreen {
        private static final String EVENT_NAME = "ShareSaveFullscreen";

        /**
         * Guards against a null context in the same way as its sibling helpers before calling the
         * three-argument MobclickAgent.onEvent.
         */
        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void Smaato_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            // Produces the label "ShareSaveFullscreen_AdmobNoFloor_click".
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Runs under the event id HomeFullscreen. All its labels start with "HomeFullscreen_", for
     * example "HomeFullscreen_FB_request" from FB_request.
     */
    public static class HomeFullscreen {
        private static final String EVENT_NAME = "HomeFullscreen";

        /**
         * A null context means no report; any other context forwards the event id and tag
         * unchanged.
         */
        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void Smaato_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Runs under the event id EditToHomeFullscreen, with the full set of Smaato, FB and
     * AdmobNoFloor reporters at the request, impression and click stages.
     */
    public static class EditToHomeFullscreen {
        private static final String EVENT_NAME = "EditToHomeFullscreen";

        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        /**
         * Worked label: "EditToHomeFullscreen" + "_Smaato_request" gives
         * "EditToHomeFullscreen_Smaato_request".
         */
        public static void Smaato_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Runs under the event id EditToShareFullscreen. Its label prefix differs from
     * EditToHomeFullscreen, so the two sets of reports do not mix.
     */
    public static class EditToShareFullscreen {
        private static final String EVENT_NAME = "EditToShareFullscreen";

        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void Smaato_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        /**
         * Produces the label "EditToShareFullscreen_FB_request" under the event id
         * EditToShareFullscreen.
         */
        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Runs under the event id PreviewBackFullscreen, with the same nine-method layout as the other
     * full-screen classes.
     */
    public static class PreviewBackFullscreen {
        private static final String EVENT_NAME = "PreviewBackFullscreen";

        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void Smaato_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        /**
         * Produces the label "PreviewBackFullscreen_AdmobNoFloor_click".
         */
        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Runs under the event id UnlockFullscreen, again with Smaato, FB and AdmobNoFloor reporters
     * for each of the three stages.
     */
    public static class UnlockFullscreen {
        private static final String EVENT_NAME = "UnlockFullscreen";

        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void Smaato_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_request");
        }

        /**
         * Produces the label "UnlockFullscreen_Smaato_impression"; nothing is sent if mContext is
         * null.
         */
        public static void Smaato_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_impression");
        }

        public static void Smaato_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_Smaato_click");
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Has only FB and AdmobNoFloor reporters, six in all. No Smaato method exists for this event
     * id, so a Smaato report here would need new code.
     */
    public static class HomeNative {
        private static final String EVENT_NAME = "HomeNative";

        /**
         * Drops the event when context is null, like the full-screen helpers.
         */
        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        /**
         * Produces the label "HomeNative_AdmobNoFloor_impression" under the event id HomeNative.
         */
        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Has the same six FB and AdmobNoFloor reporters as HomeNative, but under the event id
     * ShareNative.
     */
    public static class ShareNative {
        private static final String EVENT_NAME = "ShareNative";

        private static void onEvent(Context context, String tag) {
            if (context != null) {
                MobclickAgent.onEvent(context, EVENT_NAME, tag);
            }
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

        /**
         * Produces the label "ShareNative_AdmobNoFloor_request".
         */
        public static void AdmobNoFloor_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_request");
        }

        public static void AdmobNoFloor_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_impression");
        }

        public static void AdmobNoFloor_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_AdmobNoFloor_click");
        }

    }

    /**
     * Has only the three FB reporters; it has no Smaato or AdmobNoFloor method.
     */
    public static class QuitNative {
        private static final String EVENT_NAME = "QuitNative";

        /**
         * Unlike every other nested helper, this one has no null check. A null context is passed
         * straight to MobclickAgent.onEvent.
         */
        private static void onEvent(Context context, String tag) {
            MobclickAgent.onEvent(context, EVENT_NAME, tag);
        }

        public static void FB_request(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_request");
        }

        public static void FB_impression(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_impression");
        }

        /**
         * Produces the label "QuitNative_FB_click" under the event id QuitNative.
         */
        public static void FB_click(Context mContext) {
            onEvent(mContext, EVENT_NAME + "_FB_click");
        }

    }
}
