/*
 * Bridges a WebView's JavaScript to the app. Page scripts pass '|'-joined package names, image
 * URLs and div ids, and the bridge answers by running javascript: URLs that call the page's
 * installed(divId) and showImage(divId, path) functions. Methods marked for JavaScript are called
 * off the UI thread, so each call back into the page is posted with runOnUiThread before it
 * touches the WebView. Image requests go through the shared MoreAppImageLoader singleton, with
 * this object registered as its listener. The synchronized url-to-div map carries each request's
 * div id from getImagePath to onImageLoaded. recyle unregisters this object and drops the Activity
 * and WebView.
 */
package com.nordetix.apps.html;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MoreAppsJSInterface implements MoreAppImageLoader.ImageLoadingListener {
    private Activity mContext;
    private WebView mWebView;
    /**图片url_divId.key为图片地址，value为view的id*/
    private Map<String, String> mImageDivs = Collections.synchronizedMap(new HashMap<String, String>());
    private PackageManager mPackageManager;
    /**
     * Meta-data string passed on to RCAppUtils when opening an app or a store page; it stays null
     * if the manifest has no ga_googleplay_params entry or the lookup fails.
     */
    private String mGAMoreAppParams;

    public MoreAppsJSInterface(Activity context, WebView webView) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mWebView = webView;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey("ga_googleplay_params")) {
                mGAMoreAppParams = appInfo.metaData.getString("ga_googleplay_params");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Quotes a value as one single-quoted JavaScript literal for the javascript: URLs below. ASCII
     * letters and digits are copied, and every other char becomes a backslash-u escape of four
     * lowercase hex digits, so no quote, backslash or bracket in the value can end the literal.
     * For example, the hyphen in div-1 (code 0x2d) becomes the escape 002d. A null value is first
     * turned into the text null, giving 'null'.
     */
    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * A package counts as installed when getApplicationInfo finds it; the NameNotFoundException
     * for an absent package is printed and turned into false.
     */
    private boolean checkAppInstalled(String packName) {
        boolean result = false;
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packName, 0);
            if (appInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * js调用java
     * @param packNames 应用包名
     * @param divs HTML div
     */
    @JavascriptInterface
    public void isApplicationInstalled(String packNames, String divs) {

        // Names and div ids are paired by index, so divs needs at least as many entries in the
        // same order. For example, "a|b" with "d1|d2" calls installed('d1') only if a is
        // installed. Packages that aren't installed get no call.
        String[] packNameArray = packNames.split("\\|");
        String[] divsArray = divs.split("\\|");
        for (int i = 0; i < packNameArray.length; i++) {
            if (checkAppInstalled(packNameArray[i])) {
                final String divId = divsArray[i];
                // loadUrl on a WebView must run on the UI thread, while this method runs on the
                // JavaScript bridge thread; one post is made for each installed package.
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:installed(" + toJsString(divId) + ")");
                    }
                });
            }
        }
    }

    /**
     * 启动应用或者到google play下载此应用
     * @param packName 应用包名
     */
    @JavascriptInterface
    public void startApplication(String packName) {
        RCAppUtils.startApplication(mContext, packName, mGAMoreAppParams);
    }

    /**
     * 前端调用JAVA启动应用或者到google play下载应用
     * @param packName 包名
     * @param adIdStr 被点击应用的id
     */
    @JavascriptInterface
    public void startApplication(String packName, String adIdStr) {
        // Stays -1 when adIdStr is null or is not a decimal int; the parse failure is only
        // printed.
        int adId = -1;
        try {
            adId = Integer.parseInt(adIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (checkAppInstalled(packName)) {
            // getLaunchIntentForPackage returns null for an installed package without a launcher
            // activity, and then the click does nothing.
            Intent startIntent = mPackageManager.getLaunchIntentForPackage(packName);
            if (startIntent != null) {
                mContext.startActivity(startIntent);
            }
        } else {
            // Only the not-installed path opens the store search and queues a click log with click
            // source 1; the log runs on the RCThreadPool rather than on this thread.
            RCAppUtils.searchAppInGooglePlay(mContext, packName, mGAMoreAppParams);
            // 点击更多应用
            RCThreadPool.getInstance().addTask(new MoreAppClickLogTask(mContext, adId, 1));
        }
    }

    /**
     * js调用java获取本地图片
     * @param urls 图片地址，以|分隔
     * @param divs div的id，以|分隔
     */
    @JavascriptInterface
    public void getImagePath(String urls, String divs) {

        Log.e("jsinterface", "js call java");
        String[] urlArray = urls.split("\\|");
        String[] divsArray = divs.split("\\|");
        MoreAppImageLoader loader = MoreAppImageLoader.getInstance();
        // Registers this object with the shared loader on every call; recyle removes it again.
        loader.addImageLoadingListener(this);
        for (int i = 0; i < urlArray.length; i++) {
            final String url = urlArray[i];
            final String divid = divsArray[i];
            // The div is stored before loadImage, so onImageLoaded can find it even if the loader
            // answers at once. A URL requested twice keeps only the last div id.
            mImageDivs.put(url, divid);
            loader.loadImage(url);
        }
    }

    @Override
    public void onImageLoaded(final String url, final String path) {
        Log.e("jsinterface", "java call js");
        try {
            if (mContext != null) {
                // Posted to the UI thread because loadUrl must run there. After recyle nulls
                // mContext, a late callback is dropped here.
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (url != null && mWebView != null) {
                                String divId = mImageDivs.get(url);
                                try {
                                    mWebView.loadUrl("javascript:showImage(" + toJsString(divId) + "," + toJsString(path) + ")");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If the call with the local path throws, the page is sent the
                                    // original URL for the same div instead.
                                    mWebView.loadUrl("javascript:showImage(" + toJsString(divId) + "," + toJsString(url) + ")");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Failures are ignored, so the page gets no showImage call for that div.
     */
    @Override
    public void onImageLoadFailed(String url) {
    }

    /**
     * Drops the Activity and WebView and unregisters from the singleton loader. Runnables already
     * posted see the null WebView and skip their work.
     */
    public void recyle() {
        MoreAppImageLoader.getInstance().removeImageLoadingListener(this);
        mContext = null;
        mWebView = null;
    }

}
