/*
 * Coordinates full-screen interstitial ads for three slots, home (smaatoType 1), back (2) and edit
 * (3), across Smaato, Facebook, AdMob and the separate RcPriceFloor helper. Callers get the one
 * shared instance through getInstance and then call initHomeInterstitial, initBackInterstitial or
 * initEditInterstitial. Each init sets the shared static smaatoType and adPosition and requests
 * ads; load callbacks or a 5-second timer then show a network that is ready. Static per-slot show
 * flags, plus RcPriceFloor.admobInterstitialShow, act as a shared guard: once one network starts
 * showing for a slot, the others hold back until that slot is initialized again. Requests,
 * impressions and clicks go to EventUtil, routed by the smaatoType and adPosition in effect at the
 * moment each event fires.
 */
package com.nordetix.adnew.newAd;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordetix.adnew.utils.EventUtil;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.a;

import java.util.Timer;
import java.util.TimerTask;

public class RcAdNew {
    /**
     * Used by all callbacks for UI-thread posting and event logging. getInstance replaces it on
     * every call, so it holds the last activity passed in, not the one used at construction.
     */
    public static Activity mActivity;

    /**
     * One Smaato interstitial serves all three slots. Which slot it serves is decided by
     * smaatoType at the moment its listener runs, not by the slot that asked for it.
     */
    private static Interstitial interstitial;
    /**
     * One Facebook object per slot. Each is created lazily on that slot's first init with its
     * listener attached once, and later inits reload the same object.
     */
    private static com.facebook.ads.InterstitialAd facebookHomeInterstitialAd;
    private static com.facebook.ads.InterstitialAd facebookEditInterstitialAd;
    private static com.facebook.ads.InterstitialAd facebookBackInterstitialAd;
    private static InterstitialAd adMobHomeInterstitialAd;
    private static InterstitialAd adMobBackInterstitialAd;

    /**
     * Armed by initBackInterstitial or initEditInterstitial when Smaato cannot show at once. The
     * listener's a() resets it before showing, so one arming yields at most one Smaato show; the
     * AdMob back timer also disarms it when AdMob shows.
     */
    private static boolean smaatoInterstitialAutoShow;
    /**
     * Set when AdMob shows for the back slot and cleared at the start of each
     * initBackInterstitial.
     */
    private static boolean admonBackInterstitialShow;

    /**
     * Per-slot guards meaning this network has started showing. Each is set true when its network
     * shows and set false only by that slot's init method, so competing networks stay quiet until
     * the slot is requested again.
     */
    private static boolean smaatoHomeInterstitialShow;
    private static boolean smaatoBackInterstitialShow;

    private static boolean smaatoEditInterstitialShow;

    private static boolean facebookHomeInterstitialShow;
    private static boolean facebookBackInterstitialShow;

    private static boolean facebookEditInterstitialShow;

    private static RcAdNew instance;

    private static String tagSmaato = "Ad_smaato";
    private static String tagFacebook = "Ad_facebook";
    private static String tagAdMob = "Ad_adMob";
    private static String tagRcAd = "Ad_rcad";

    /**
     * Current slot: -1 before any init, 1 home, 2 back, 3 edit. It is written by initSmaato and
     * the three init methods, and read by the Smaato listener and by all event routing.
     */
    private static int smaatoType = -1;
    /**
     * Placement code used for event routing: 100 to 103 under slot 2 and 200 to 202 under slot 3.
     * It is set by the back and edit inits; initHomeInterstitial leaves it unchanged.
     */
    private static int adPosition = -1;

    /**
     * Time in milliseconds of the last Smaato refresh. Back and edit inits refresh again only when
     * more than 5000 ms have passed since this value.
     */
    private long timeOut = 0;

    private boolean mHomeInterstitialAutoShow = false;//HomeInterstitial是否自动显示
    /**
     * When false, initHomeInterstitial skips the Facebook home request and
     * showFacebookHomeInterstitial returns at once.
     */
    private boolean mHomeInterstitialShowFacebook = false;

    /**
     * Runs once per process through getInstance. It sets up Smaato and issues its first request,
     * then creates the RcPriceFloor instance for the same activity.
     */
    private RcAdNew(Activity activity) {
        mActivity = activity;
        initSmaato(mActivity);
        RcPriceFloor.getInstance(mActivity);
    }

    /**
     * Lazy singleton. A later call never reruns initSmaato; it only swaps mActivity, which the
     * listeners created earlier then use for logging and UI posting.
     */
    public static RcAdNew getInstance(Activity activity) {
        if (instance == null) {
            instance = new RcAdNew(activity);
        } else {
            mActivity = activity;
        }
        return instance;
    }

    private void initSmaato(Activity activity) {
        // Only the very first setup defaults the slot, to 1, so the startup request at the end of
        // this method is logged as a home Smaato request.
        if (smaatoType == -1) {
            smaatoType = 1;
        }
        Log.e(tagRcAd, "RcAd smaato init");
        interstitial = new Interstitial(activity);
        interstitial.getAdSettings().a(1100024414L);
        interstitial.getAdSettings().b(130164343L);

        // Below API 23, permissions are granted at install, so location updates are switched on
        // directly. From 23 on, both fine and coarse location must be granted at runtime or
        // location stays off.
        if (Build.VERSION.SDK_INT < 23) {
            interstitial.setLocationUpdateEnabled(true);
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                interstitial.setLocationUpdateEnabled(true);
            }
        }
        // This listener is shared by every slot, so each callback branches on the current
        // smaatoType rather than on the slot that issued the request.
        interstitial.a(new a() {
            @Override
            public void a() {//准备好了自动显示
                if (RcPriceFloor.admobInterstitialShow) {//若AdMob正在被显示
                    return;
                }
                // Cancels a pending auto-show when a competing network already holds the current
                // slot: Facebook or AdMob for back, Facebook for edit. The home slot has no such
                // check here.
                if ((smaatoType == 2 && (facebookBackInterstitialShow || admonBackInterstitialShow)) || (smaatoType == 3 && facebookEditInterstitialShow)) {
                    smaatoInterstitialAutoShow = false;//其他广告正在被显示
                }
                // An armed auto-show is disarmed first. The matching slot flag is then set before
                // a() is called on the interstitial, so Facebook and AdMob callbacks see the slot
                // as taken.
                if (smaatoInterstitialAutoShow) {
                    smaatoInterstitialAutoShow = false;
                    if (smaatoType == 1) {
                        smaatoHomeInterstitialShow = true;
                        Log.e(tagSmaato, "2016smaatoHomeInterstitial show");
                    } else if (smaatoType == 2) {
                        smaatoBackInterstitialShow = true;
                        Log.e(tagSmaato, "2016smaatoBackInterstitial show");
                    } else if (smaatoType == 3) {
                        smaatoEditInterstitialShow = true;
                        Log.e(tagSmaato, "2016smaatoEditInterstitial show");
                    }
                    interstitial.a();
                }
            }

            @Override
            public void b() {
                // Logs an impression for the current slot, then calls e() and logs a new request,
                // restarting the 5-second window kept in timeOut.
                smaatoImpressionUmeng(activity);

                interstitial.e();//使可用
                Log.e(tagSmaato, "smaatoInterstitial after show requst");
                smaatoRequestUmeng(activity);
                timeOut = System.currentTimeMillis();
            }

            @Override
            public void c() {
                Log.e(tagSmaato, "smaatoHomeInterstitial click");
                smaatoClickUmeng(activity);
            }

            @Override
            public void d() {

            }

            @Override
            public void e() {
                Log.e(tagSmaato, "smaatoHomeInterstitial onFailed");
                // Retries only when d() returns false; the retry is logged as a request and
                // timeOut is reset.
                if (!interstitial.d()) {
                    interstitial.e();//使可用
                    smaatoRequestUmeng(activity);
                    Log.e(tagSmaato, "smaatoInterstitial onFailed requst");
                    timeOut = System.currentTimeMillis();
                }
            }
        });

        //Umeng
        interstitial.e();//使可用
        smaatoRequestUmeng(activity);
        Log.e(tagSmaato, "smaatoInterstitial init requst");
        timeOut = System.currentTimeMillis();//初始化后再重新请求进行统计
    }

    /**显示HomeInterstitial*/
    public void showHomeInterstitial() {
        // RcPriceFloor gets the first attempt. If its admobInterstitialShow flag is set by then,
        // the Facebook call that follows returns without showing.
        if (mActivity != null) {
            RcPriceFloor.getInstance(mActivity).show();
            showFacebookHomeInterstitial();
        }
    }

    /**初始化home的Interstitial*/
    public void initHomeInterstitial() {
        // Defaults to showing on load, with Facebook enabled.
        initHomeInterstitial(true, true);
    }

    /**
     * Stores both switches for later callbacks and asks RcPriceFloor to load, with show-on-load
     * following the first switch. It then moves the slot to home and clears the Smaato home guard;
     * unlike back and edit, it neither arms nor refreshes Smaato.
     */
    public void initHomeInterstitial(boolean homeInterstitialAutoShow, boolean homeInterstitialShowFacebook) {
        if (mActivity != null) {
            Log.e(tagRcAd, "Call home interstitial");
            mHomeInterstitialAutoShow = homeInterstitialAutoShow;
            mHomeInterstitialShowFacebook = homeInterstitialShowFacebook;
            RcPriceFloor.getInstance(mActivity).loadAd(homeInterstitialAutoShow);
            smaatoType = 1;
            smaatoHomeInterstitialShow = false;
            if (mHomeInterstitialShowFacebook) {
                initFaceBookHomeInterstitial("YOUR_FACEBOOK_HOME_PLACEMENT_ID");
            }
        }
    }


    private void initFaceBookHomeInterstitial(String placementId) {
        facebookHomeInterstitialShow = false;//还未开始显示
        // The object and its listener are built only once; later calls skip this block and just
        // reload the same object.
        if (facebookHomeInterstitialAd == null) {
            facebookHomeInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), placementId);

            facebookHomeInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Comparing with the field ignores callbacks for any other ad object; on the
                    // home slot an error is only logged.
                    if (ad == facebookHomeInterstitialAd) {
                        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                        }
                        Log.e(tagFacebook, "facebookHomeInterstitialAd failed to load: " + adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookHomeInterstitialAd) {
                        Log.e(tagFacebook, "facebookHomeInterstitialAd loaded.");
                        // Shows on load only when auto-show was requested; otherwise the loaded ad
                        // waits for showHomeInterstitial.
                        if (mHomeInterstitialAutoShow) {
                            showFacebookHomeInterstitial();
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(tagFacebook, "facebookHomeInterstitialAd Clicked");
                    faceBookClickUmeng(mActivity);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookHomeInterstitialAd.destroy();
                }
            });

        }
        // A failing loadAd is printed and swallowed, and the request event below is still logged.
        try {
            facebookHomeInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookHomeInterstitialAd Request");
    }

    /**
     * 显示
     */
    private void showFacebookHomeInterstitial() {
        // Any guard below makes this a no-op. Reaching it from both onAdLoaded and
        // showHomeInterstitial therefore shows the ad at most once until
        // initFaceBookHomeInterstitial clears the flag.
        if (!mHomeInterstitialShowFacebook) {
            return;
        }
        if (facebookHomeInterstitialAd == null) {
            return;//若未初始化，则退出
        }

        if (RcPriceFloor.admobInterstitialShow) {//若AdMob正在被显示
            return;
        }
        if (smaatoHomeInterstitialShow) {//smaato正在被显示
            return;
        }
        if (facebookHomeInterstitialShow) {//正在被显示
            return;
        }
        facebookHomeInterstitialShow = true;//开始显示
        facebookHomeInterstitialAd.show();
        faceBookImpressionUmeng(mActivity);
        Log.e(tagFacebook, "2016facebookHomeInterstitialAd show");
    }

    private void initAdmobHomeInterstitial(String adUmitId) {//参数：Umit ID
        // Creates and requests only on the first call; later calls do nothing, so this object is
        // requested once.
        if (adMobHomeInterstitialAd == null) {
            adMobHomeInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            adMobHomeInterstitialAd.setAdUnitId(adUmitId);
            if (!adMobHomeInterstitialAd.isLoading() && !adMobHomeInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobHomeInterstitialAd.loadAd(adRequest);
                adMobRequestUmeng(mActivity);
                Log.e(tagAdMob, "adMobHomeInterstitial Request!");
            }
            adMobHomeInterstitialAd.setAdListener(new AdListener() {//加载监听
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagAdMob, "adMobHomeInterstitial onAdFailedToLoad!" + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    adMobClickUmeng(mActivity);
                    Log.e(tagAdMob, "adMobHomeInterstitial Click!");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagAdMob, "adMobHomeInterstitial onAdOpened!");
                }

                @Override
                public void onAdLoaded() {
                    Log.e(tagAdMob, "adMobHomeInterstitial onAdLoaded!");
                }
            });
        }
    }

    /**显示BackInterstitial*/
    public void initBackInterstitial(int adPosition) {
        // Written before the mActivity null check, so event routing changes even when nothing is
        // requested.
        this.adPosition = adPosition;
        if (mActivity != null) {
            // RcPriceFloor is always asked to load with show-on-load for this slot.
            RcPriceFloor.getInstance(mActivity).loadAd(true);
            Log.e(tagRcAd, "Call back interstitial");
            smaatoType = 2;
            // Clearing the AdMob back guard re-enables the back-slot checks in the Smaato
            // listener, the Facebook listener and the timer below.
            admonBackInterstitialShow = false;
            // Three cases. With no Smaato object, create it and arm auto-show. If d() is true,
            // show now and mark the slot. Otherwise arm auto-show, and refresh only if the last
            // refresh is older than 5000 ms.
            if (interstitial == null) {
                initSmaato(mActivity);
                smaatoInterstitialAutoShow = true;//调用initSmaato时准备好则显示
                smaatoBackInterstitialShow = false;
            } else if (interstitial.d()) {//若已准备好则显示
                smaatoInterstitialAutoShow = false;
                smaatoBackInterstitialShow = true;
                interstitial.a();
                Log.e(tagSmaato, "2016smaatoBackInterstitial Show");
            } else {
                smaatoInterstitialAutoShow = true;//调用initSmaato时准备好则显示
                smaatoBackInterstitialShow = false;
                // Example: last refresh at t=0 and a call at t=3000 gives 3000, which is not over
                // 5000, so there is no new request. At t=6000 the difference is 6000, so e() runs,
                // a request is logged and timeOut becomes 6000.
                if (System.currentTimeMillis() - timeOut > 5000) {
                    interstitial.e();
                    smaatoRequestUmeng(mActivity);
                    timeOut = System.currentTimeMillis();
                    Log.e(tagSmaato, "System.currentTimeMillis()-timeOut smaatoBackInterstitial 5秒后重新请" + (System.currentTimeMillis() - timeOut));
                } else {
                    Log.e(tagSmaato, "System.currentTimeMillis()-timeOut smaatoBackInterstitial 小于5秒不重新请" + (System.currentTimeMillis() - timeOut));
                }
            }

            // Facebook and AdMob back requests go out on every call, even when Smaato just showed;
            // their guards decide later whether they may show.
            initFaceBookBackInterstitial("YOUR_FACEBOOK_BACK_PLACEMENT_ID");
            initAdmobBackInterstitial("YOUR_ADMOB_BACK_AD_UNIT_ID");

            // Fallback after 5000 ms. The Timer thread checks the four guards and then posts to
            // the activity's UI thread to show AdMob back if it has loaded. Each call schedules on
            // a new Timer.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (RcPriceFloor.admobInterstitialShow) {//若AdMob正在被显示
                        return;
                    }
                    if (smaatoBackInterstitialShow) {//smaato正在被显示
                        return;
                    }
                    if (facebookBackInterstitialShow) {//FaceBook正在被显示
                        return;
                    }
                    if (admonBackInterstitialShow) {//AdMob正在被显示
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adMobBackInterstitialAd.isLoaded()) {//若AdMob已经加载完成
                                // Also disarms Smaato, so a Smaato ad that becomes ready later
                                // does not show on top of AdMob.
                                admonBackInterstitialShow = true;
                                smaatoInterstitialAutoShow = false;
                                adMobBackInterstitialAd.show();
                                adMobImpressionUmeng(mActivity);
                                Log.e(tagAdMob, "2016adMobBackInterstitial Show");
                            }
                        }
                    });
                }
            }, 5000);//5秒后再次使用AdMob加载

        }
    }

    private void initFaceBookBackInterstitial(String placementId) {
        facebookBackInterstitialShow = false;//还未开始显示
        // Built once with its listener; later back inits only reload it.
        if (facebookBackInterstitialAd == null) {
            facebookBackInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), placementId);

            facebookBackInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookBackInterstitialAd) {
                        Log.e(tagFacebook, "facebookBackInterstitial onError" + adError.getErrorMessage());
                        // On no-fill, the AdMob back ad is shown right away if loaded, instead of
                        // waiting for the 5-second timer, unless Smaato or Facebook back has
                        // started.
                        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                            if (smaatoBackInterstitialShow) {//smaato正在被显示
                                return;
                            }
                            if (facebookBackInterstitialShow) {//FaceBook正在被显示
                                return;
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips when AdMob back has not been created or has not
                                    // finished loading.
                                    if (adMobBackInterstitialAd != null && adMobBackInterstitialAd.isLoaded()) {//若AdMob已经加载完成
                                        admonBackInterstitialShow = true;
                                        adMobBackInterstitialAd.show();
                                        adMobImpressionUmeng(mActivity);
                                        Log.e(tagAdMob, "2016adMobBackInterstitial Show");
                                    }
                                }
                            });
                        }

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookBackInterstitialAd) {
                        Log.e(tagFacebook, "facebookBackInterstitial loaded.");
                        // A loaded Facebook back ad shows at once unless RcPriceFloor, Smaato
                        // back, Facebook back or AdMob back already holds the slot.
                        if (RcPriceFloor.admobInterstitialShow) {//若AdMob正在被显示
                            return;
                        }
                        if (smaatoBackInterstitialShow) {//smaato正在被显示
                            return;
                        }
                        if (facebookBackInterstitialShow) {//正在被显示
                            return;
                        }
                        if (admonBackInterstitialShow) {//AdMob正在被显示
                            return;
                        }
                        facebookBackInterstitialShow = true;//开始显示
                        facebookBackInterstitialAd.show();
                        faceBookImpressionUmeng(mActivity);
                        Log.e(tagFacebook, "facebookBackInterstitialAd Show");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(tagFacebook, "facebookBackInterstitialAd Clicked");
                    faceBookClickUmeng(mActivity);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookBackInterstitialAd.destroy();
                }
            });

        }
        // A failing loadAd is printed and swallowed, and the request event is still logged.
        try {
            facebookBackInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookBackInterstitialAd Request");
    }

    private void initAdmobBackInterstitial(String adUmitId) {//参数：Umit ID
        // Built and first requested only once. After that, onAdClosed issues a new request after
        // each close.
        if (adMobBackInterstitialAd == null) {
            adMobBackInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            adMobBackInterstitialAd.setAdUnitId(adUmitId);
            if (!adMobBackInterstitialAd.isLoading() && !adMobBackInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobBackInterstitialAd.loadAd(adRequest);
                adMobRequestUmeng(mActivity);
                Log.e(tagAdMob, "adMobBackInterstitial Request!");
            }
            adMobBackInterstitialAd.setAdListener(new AdListener() {//加载监听
                @Override
                public void onAdClosed() {
                    // Reloading right after close lets a loaded ad be ready for the next back
                    // call's timer or no-fill path.
                    adMobBackInterstitialAd.loadAd(new AdRequest.Builder().build());
                    adMobRequestUmeng(mActivity);
                    Log.e(tagAdMob, "adMobBackInterstitial Request!");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagAdMob, "adMobBackInterstitial onAdFailedToLoad!" + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagAdMob, "adMobBackInterstitial click!");
                    adMobClickUmeng(mActivity);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    Log.e(tagAdMob, "adMobBackInterstitial onAdLoaded!");
                }
            });
        }
    }

    /**显示EditInterstitial*/
    public void initEditInterstitial(int adPosition) {
        // Written before the mActivity null check, like the back slot.
        this.adPosition = adPosition;
        if (mActivity != null) {
            RcPriceFloor.getInstance(mActivity).loadAd(true);
            Log.e(tagRcAd, "Call Edit interstitial");
            // The edit slot has no AdMob fallback; only Smaato, Facebook and RcPriceFloor compete
            // for it.
            smaatoType = 3;
            if (interstitial == null) {
                initSmaato(mActivity);
                smaatoInterstitialAutoShow = true;//调用initSmaato时准备好则显示
                smaatoEditInterstitialShow = false;
            } else if (interstitial.d()) {//若已准备好则显示
                smaatoInterstitialAutoShow = false;
                smaatoEditInterstitialShow = true;
                interstitial.a();
                Log.e(tagSmaato, "2016smaatoEditInterstitial Show");
            } else {
                smaatoInterstitialAutoShow = true;//调用initSmaato时准备好则显示
                smaatoEditInterstitialShow = false;
                // Same 5000 ms refresh throttle as the back slot, sharing the same timeOut.
                if (System.currentTimeMillis() - timeOut > 5000) {
                    interstitial.e();
                    smaatoRequestUmeng(mActivity);
                    timeOut = System.currentTimeMillis();
                    Log.e(tagSmaato, "System.currentTimeMillis()-timeOut smaatoEditInterstitial 5秒后重新请" + (System.currentTimeMillis() - timeOut));
                } else {
                    Log.e(tagSmaato, "999System.currentTimeMillis()-timeOut smaatoEditInterstitial 小于5秒不重新请" + (System.currentTimeMillis() - timeOut));
                }
            }
            initFaceBookEditInterstitial("YOUR_FACEBOOK_EDIT_PLACEMENT_ID");
        }
    }

    private void initFaceBookEditInterstitial(String placementId) {
        facebookEditInterstitialShow = false;//还未开始显示
        // Built once with its listener; later edit inits only reload it.
        if (facebookEditInterstitialAd == null) {
            facebookEditInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), placementId);

            facebookEditInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookEditInterstitialAd) {
                        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                        }
                        Log.e(tagFacebook, "999 facebookEditInterstitialAd failed to load: " + adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookEditInterstitialAd) {
                        Log.e(tagFacebook, "999 facebookEditInterstitialAd loaded.");
                        // Shows on load unless RcPriceFloor, Smaato edit or this Facebook ad
                        // already holds the slot.
                        if (RcPriceFloor.admobInterstitialShow) {//若AdMob正在被显示
                            return;
                        }
                        if (smaatoEditInterstitialShow) {//smaato正在被显示
                            return;
                        }
                        if (facebookEditInterstitialShow) {//正在被显示
                            return;
                        }
                        facebookEditInterstitialShow = true;//开始显示
                        facebookEditInterstitialAd.show();
                        faceBookImpressionUmeng(mActivity);
                        Log.e(tagFacebook, "999facebookEditInterstitialAd Show");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(tagFacebook, "999facebookEditInterstitialAd Clicked");
                    faceBookClickUmeng(mActivity);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookEditInterstitialAd.destroy();
                }
            });

        }
        // A failing loadAd is printed and swallowed, and the request event is still logged.
        try {
            facebookEditInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookEditInterstitialAd Request");
    }


    /**
     * Umeng监听smaato
     */
    private void smaatoRequestUmeng(Activity context) {
        // Routes by smaatoType, then adPosition; home ignores adPosition. Example: smaatoType 2
        // with adPosition 101 logs ShareBackFullscreen, while 2 with 200, or any other unmatched
        // pair, logs nothing.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.Smaato_request(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.Smaato_request(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.Smaato_request(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.Smaato_request(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.Smaato_request(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.Smaato_request(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.Smaato_request(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.Smaato_request(context);
                }
            }
        }
    }

    /**
     * Umeng监听FaceBook
     */
    private void faceBookRequestUmeng(Activity context) {
        // Same routing as smaatoRequestUmeng. Because it reads the shared fields when called, a
        // Facebook request issued after a back init is logged under the back position.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.FB_request(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.FB_request(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.FB_request(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.FB_request(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.FB_request(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.FB_request(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.FB_request(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.FB_request(context);
                }
            }
        }
    }

    /**
     * Umeng监听AdMob
     */
    private void adMobRequestUmeng(Activity context) {
        // Same routing, logged under the AdmobNoFloor event names; it is called from the AdMob
        // home and back request paths.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.AdmobNoFloor_request(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.AdmobNoFloor_request(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.AdmobNoFloor_request(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.AdmobNoFloor_request(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.AdmobNoFloor_request(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.AdmobNoFloor_request(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.AdmobNoFloor_request(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.AdmobNoFloor_request(context);
                }
            }
        }
    }

    /**
     * Umeng监听smaato
     */
    private void smaatoImpressionUmeng(Activity context) {
        // Same routing; called from the Smaato listener, so the impression lands under whatever
        // slot is current when the callback runs.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.Smaato_impression(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.Smaato_impression(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.Smaato_impression(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.Smaato_impression(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.Smaato_impression(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.Smaato_impression(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.Smaato_impression(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.Smaato_impression(context);
                }
            }
        }
    }

    /**
     * Umeng监听FaceBook
     */
    private void faceBookImpressionUmeng(Activity context) {
        // Same routing; called by each Facebook show path right after show().
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.FB_impression(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.FB_impression(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.FB_impression(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.FB_impression(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.FB_impression(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.FB_impression(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.FB_impression(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.FB_impression(context);
                }
            }
        }
    }

    /**
     * Umeng监听AdMob
     */
    private void adMobImpressionUmeng(Activity context) {
        // Same routing; called after each AdMob back show, from the timer or the Facebook no-fill
        // path.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.AdmobNoFloor_impression(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.AdmobNoFloor_impression(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.AdmobNoFloor_impression(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.AdmobNoFloor_impression(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.AdmobNoFloor_impression(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.AdmobNoFloor_impression(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.AdmobNoFloor_impression(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.AdmobNoFloor_impression(context);
                }
            }
        }
    }

    /**
     * Umeng监听smaato
     */
    private void smaatoClickUmeng(Activity context) {
        // Same routing; fed by the Smaato listener's click callback.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.Smaato_click(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.Smaato_click(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.Smaato_click(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.Smaato_click(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.Smaato_click(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.Smaato_click(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.Smaato_click(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.Smaato_click(context);
                }
            }
        }
    }

    /**
     * Umeng监听FaceBook
     */
    private void faceBookClickUmeng(Activity context) {
        // Same routing. Facebook click listeners for every slot call it, so a home click after a
        // back init is logged under the back position.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.FB_click(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.FB_click(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.FB_click(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.FB_click(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.FB_click(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.FB_click(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.FB_click(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.FB_click(context);
                }
            }
        }
    }

    /**
     * Umeng监听AdMob
     */
    private void adMobClickUmeng(Activity context) {
        // Same routing; called from onAdLeftApplication in both AdMob listeners.
        if (context != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.AdmobNoFloor_click(context);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.AdmobNoFloor_click(context);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.AdmobNoFloor_click(context);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.AdmobNoFloor_click(context);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.AdmobNoFloor_click(context);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.AdmobNoFloor_click(context);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.AdmobNoFloor_click(context);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.AdmobNoFloor_click(context);
                }
            }
        }
    }
}
