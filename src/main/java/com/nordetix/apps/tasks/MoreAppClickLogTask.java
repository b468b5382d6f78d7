/*
 * Records one click in the more-apps list. The constructor gathers the package name, ad id, device
 * id and IP through RCAppUtils. run, meant for a worker thread, posts these together with locale,
 * device model and brand as one JSON body to the log endpoint. Failures at either stage are only
 * printed.
 */
package com.nordetix.apps.tasks;

import android.content.Context;
import android.os.Build;

import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 产品更多应用列表中点击更多应用日志记录任务. <br>
 * <br>
 */
public class MoreAppClickLogTask implements Runnable {
    /** url. */
    private static final String URL = "http://moreapp.example/pbweb/app/sendAdvLog.do";
    /** clickedAppId. */
    private int mClickedAppId;
    /** rcAppId. */
    private int mRCADId;
    /** packageName. */
    private String mPackageName;
    /** MAC地址. */
    private String mMacAddress;
    /** ip地址. */
    private String mIp;
    /** 点击的内容来源哪里. */
    private int mClickSource;

    /**
     * With a null context only the clicked app id is set. If an RCAppUtils call throws, the fields
     * after it keep their defaults (0 or null). A null device id or IP is replaced by fixed
     * placeholder text.
     */
    public MoreAppClickLogTask(Context context, int clickedAppId, int clickSource) {
        if (context != null) {
            try {
                mClickSource = clickSource;
                mRCADId = RCAppUtils.getRCAdId(context);
                mPackageName = context.getPackageName();
                mMacAddress = RCAppUtils.getDeviceId(context);
                mMacAddress = mMacAddress == null ? "no mac address" : mMacAddress;
                mIp = RCAppUtils.getIp(context);
                mIp = mIp == null ? "no ip address" : mIp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mClickedAppId = clickedAppId;
    }

    @Override
    public void run() {
        String params;
        try {
            params = buildParams();
            DoPost.doPost(URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建请求参数.
     * 
     * @return 参数
     * @throws JSONException 异常
     */
    private String buildParams() throws JSONException {
        // Country, language, model and brand are read when run executes, not when the task was
        // built; org.json drops any key whose value is null.
        JSONObject json = new JSONObject();
        // packName:包名
        json.put("packName", mPackageName);
        // clickAppId
        json.put("clickAppId", mClickedAppId);
        // deviceId:设备ID
        json.put("deviceId", mMacAddress);
        // country:国家代码
        json.put("country", Locale.getDefault().getCountry());
        // language:语言
        json.put("language", RCAppUtils.getLanguage());
        // model:手机型号
        json.put("model", Build.MODEL);
        // brand:品牌。
        json.put("brand", Build.BRAND);
        // state: 点击moreapp的来源
        json.put("state", mClickSource);
        // ip
        json.put("ip", mIp);
        // appId:应用ID
        json.put("appId", mRCADId);
        return json.toString();
    }
}
