/*
 * Lazily created singleton that builds JSON bodies and posts them through VolleyHelper.
 * setDownLoad always asks for a page of 20 items with the given app id, type and minId, and passes
 * tag and listener straight through. If building the JSON throws, the trace is printed and nothing
 * is posted.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;
import android.util.Log;

import com.nordetix.layoutlib.volley.VolleyHelper;
import com.nordetix.layoutlib.volley.VolleyRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class RequestUtils {
    private RequestUtils() {
    }

    public static synchronized RequestUtils getInstance() {
        if (mRequestUtis == null) {
            mRequestUtis = new RequestUtils();
        }
        return mRequestUtis;
    }

    private static RequestUtils mRequestUtis;

    /**
     * 壁纸列表
     */
    public void setDownLoad(Context context, VolleyRequestListener listener, int appid, int type, int minId, int tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appid);
            json.put("minId", minId);
            json.put("count", 20);
            json.put("type", type);
            Log.e("setmTattooRequest", json.toString());
            VolleyHelper.Request_Post(context, listener, "http://livewp.example/StickerWeb/3d/wallpaper.do",
                    json.toString(), tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
