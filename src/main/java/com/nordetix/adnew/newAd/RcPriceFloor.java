/*
 * Keeps five AdMob interstitial slots, ranked from super high down to low, as static state behind
 * a singleton, and asks most of them for an ad as soon as the singleton is built. loadAd either
 * shows the highest-ranked ad already loaded, when auto-show is asked for, or sends a new request
 * from every idle slot, at most one per slot every 8 seconds. Each slot's listener reloads after
 * its ad is closed, retries failed loads a limited number of times, and on load shows itself if
 * auto-show is pending and nothing has been shown yet. The two shared flags admobInterstitialShow
 * and admobInterstitialAutoShow tie these paths together. getInstance must run before loadAd, show
 * or isLoaded, because the ad objects are only created by the constructor.
 */
package com.nordetix.adnew.newAd;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RcPriceFloor {
    /**
     * Read by the init methods only to get the application context when each ad object is created;
     * it is replaced on later getInstance calls but is not read again after the ads exist.
     */
    public static Activity mActivity;
    private static RcPriceFloor instance;
    /**
     * Log tag shared by every message, including those written from inside the listeners.
     */
    private static String tagRcPriceFloor = "Ad_RC_PRICE_FLOOR";

    /**
     * Later calls only replace mActivity. The five InterstitialAd objects were built with the
     * application context of the first activity and are never rebuilt, because each init method returns early once its ad
     * exists.
     */
    public static RcPriceFloor getInstance(Activity activity) {
        if (instance == null) {
            instance = new RcPriceFloor(activity);
        } else {
            mActivity = activity;
        }
        return instance;
    }

    /**
     * mActivity must be set before init, since every init method reads it to build its ad.
     */
    private RcPriceFloor(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * The call order sets the order of the first requests, super high first. Each init method
     * returns early if its slot already exists, so calling this again would create nothing.
     */
    private void init() {
        initAdmobSuperHighInterstitial("YOUR_SUPER_HIGH_INTERSTITIAL_AD_UNIT_ID");
        initAdmobVeryHighInterstitial("YOUR_VERY_HIGH_INTERSTITIAL_AD_UNIT_ID");
        initAdmobHighInterstitial("YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID");
        initAdmobMidInterstitial("YOUR_MID_INTERSTITIAL_AD_UNIT_ID");
        initAdmobLowInterstitial("YOUR_LOW_INTERSTITIAL_AD_UNIT_ID");
    }

    @Deprecated
    public void setAutoShow() {
        // Only sets the pending auto-show flag; unlike loadAd it leaves admobInterstitialShow
        // alone, so an ad that loads later shows itself only if nothing has been shown since the
        // last loadAd.
        admobInterstitialAutoShow = true;
    }

    @Deprecated
    public boolean isLoaded() {
        // True as soon as any one of the five slots holds a loaded ad, whatever its rank.
        if (admobSuperHighInterstitialAd.isLoaded() || admobVeryHighInterstitialAd.isLoaded() || admobHighInterstitialAd.isLoaded() || admobMidInterstitialAd.isLoaded() || admobLowInterstitialAd.isLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * With isAutoShow true and a slot loaded, the best ready ad is shown at once and no requests
     * are sent; otherwise every idle slot may be asked for a new ad. If isAutoShow is true but
     * nothing is cached, the flag stays set, so whichever slot finishes loading first shows itself
     * from onAdLoaded, which need not be the highest tier.
     */
    public void loadAd(boolean isAutoShow) {
        admobInterstitialAutoShow = isAutoShow;
        // Cleared so that the onAdLoaded auto-show check, which needs it false, can fire again for
        // this call.
        admobInterstitialShow = false;
        // Gives every slot a fresh set of failure retries, even one that had used them all up.
        resetCounter();
        // Slots are checked from super high to low, and the first loaded one wins; each branch
        // returns so at most one ad is shown.
        if (admobInterstitialAutoShow) {
            if (admobSuperHighInterstitialAd != null && admobSuperHighInterstitialAd.isLoaded()) {
                Log.e(tagRcPriceFloor, "2016Super High interstitial is cache show!");
                admobInterstitialShow = true;
                admobSuperHighInterstitialAd.show();
                return;
            } else if (admobVeryHighInterstitialAd != null && admobVeryHighInterstitialAd.isLoaded()) {
                Log.e(tagRcPriceFloor, "2016Very High interstitial is cache show!");
                admobInterstitialShow = true;
                admobVeryHighInterstitialAd.show();
                return;
            } else if (admobHighInterstitialAd != null && admobHighInterstitialAd.isLoaded()) {
                Log.e(tagRcPriceFloor, "2016High interstitial is cache show!");
                admobInterstitialShow = true;
                admobHighInterstitialAd.show();
                return;
            } else if (admobMidInterstitialAd != null && admobMidInterstitialAd.isLoaded()) {
                Log.e(tagRcPriceFloor, "2016Mid interstitial is cache show!");
                admobInterstitialShow = true;
                admobMidInterstitialAd.show();
                return;
            } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded()) {
                Log.e(tagRcPriceFloor, "2016Low interstitial is cache show!");
                admobInterstitialShow = true;
                admobLowInterstitialAd.show();
                return;
            }
        }
        // no cache load a new
        if (System.currentTimeMillis() - admobSuperHighInterstitialLastTime > 8000L) {
            // A slot that is already loading or holds a loaded ad is skipped, and its timestamp is
            // not moved.
            if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagRcPriceFloor, "Request a new super high Interstitial by timeout");
                admobSuperHighInterstitialAd.loadAd(adRequest);
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
        }
        if (System.currentTimeMillis() - admobVeryHighInterstitialLastTime > 8000L) {
            if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagRcPriceFloor, "Request a new very high Interstitial by timeout");
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
        }
        if (System.currentTimeMillis() - admobHighInterstitialLastTime > 8000L) {
            if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagRcPriceFloor, "Request a new high Interstitial by timeout");
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
        }
        if (System.currentTimeMillis() - admobMidInterstitialLastTime > 8000L) {
            if (!admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagRcPriceFloor, "Request a new mid Interstitial by timeout");
                admobMidInterstitialAd.loadAd(adRequest);
                admobMidInterstitialLastTime = System.currentTimeMillis();
            }
        }
        if (System.currentTimeMillis() - admobLowInterstitialLastTime > 8000L) {
            if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagRcPriceFloor, "Request a low high Interstitial by timeout");
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
        }
    }

    @Deprecated
    public void show() {
        // Same ranking as the cached path of loadAd, but it neither reads nor clears
        // admobInterstitialAutoShow and sends no requests; if no slot is loaded it does nothing.
        if (admobSuperHighInterstitialAd != null && admobSuperHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobSuperHighInterstitialAd.show();
            return;
        } else if (admobVeryHighInterstitialAd != null && admobVeryHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobVeryHighInterstitialAd.show();
            return;
        } else if (admobHighInterstitialAd != null && admobHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobHighInterstitialAd.show();
            return;
        } else if (admobMidInterstitialAd != null && admobMidInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobMidInterstitialAd.show();
            return;
        } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobLowInterstitialAd.show();
            return;
        }
    }

    /**
     * Set true whenever any ad is shown, by loadAd, show or an onAdLoaded auto-show, and reset to
     * false only at the start of loadAd. While true, no listener will auto-show.
     */
    public static boolean admobInterstitialShow;
    /**
     * Pending request to show the next ad that finishes loading; set by loadAd or setAutoShow and
     * cleared by the first listener that acts on it.
     */
    private static boolean admobInterstitialAutoShow;
    /**
     * One ad object per price tier, created once in the constructor and reused for every later
     * request.
     */
    private static InterstitialAd admobSuperHighInterstitialAd, admobVeryHighInterstitialAd, admobHighInterstitialAd, admobMidInterstitialAd, admobLowInterstitialAd;
    /**
     * Time in epoch milliseconds of the last request sent from each slot, compared with the
     * 8-second gap in loadAd.
     */
    private static long admobSuperHighInterstitialLastTime = 0, admobVeryHighInterstitialLastTime = 0, admobHighInterstitialLastTime = 0, admobMidInterstitialLastTime = 0, admobLowInterstitialLastTime = 0;
    /**
     * Failed loads in a row per slot; set back to 0 by that slot's onAdLoaded and by resetCounter.
     */
    private static int admobSuperHighInterstitialCounter = 0, admobVeryHighInterstitialCounter = 0, admobHighInterstitialCounter = 0, admobMidInterstitialCounter = 0, admobLowInterstitialCounter = 0;

    /**
     * Creates the super high slot, sends its first request, and wires a listener that keeps it
     * filled.
     */
    private void initAdmobSuperHighInterstitial(String adUnitId) {
        if (admobSuperHighInterstitialAd == null) {
            admobSuperHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobSuperHighInterstitialAd.setAdUnitId(adUnitId);
            // A freshly built ad is neither loading nor loaded, so this request is always sent and
            // the timestamp set.
            if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobSuperHighInterstitialAd.loadAd(adRequest);
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobSuperHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Once the shown ad is closed, the slot is emptied, so a new request refills
                    // it without waiting for loadAd.
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new Super high Interstitial by adopen");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagRcPriceFloor, "Super High interstitial is FailedToLoad!" + errorCode);
                    // The counter is raised before the check, so failures 1 to 4 each send a retry
                    // and the fifth stops retrying: at most 4 retries after the first request,
                    // until the counter is reset.
                    admobSuperHighInterstitialCounter++;
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded() && admobSuperHighInterstitialCounter < 5) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new Super high Interstitial by failed");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagRcPriceFloor, "Super High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagRcPriceFloor, "Super High interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    // A success clears the failure count, so the next run of failures again gets 4
                    // retries.
                    admobSuperHighInterstitialCounter = 0;
                    Log.e(tagRcPriceFloor, "Super High interstitial is ready!");
                    // Only the first slot to load after a pending auto-show shows its ad; clearing
                    // the auto flag and setting the shown flag together keep later-loading tiers
                    // from showing a second ad.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagRcPriceFloor, "2016Super High interstitial is auto show!");
                        admobSuperHighInterstitialAd.show();
                    }
                }
            });
        }
    }
    /**
     * Creates the very high slot and its listener, with the same request, retry and auto-show
     * rules as the super high slot.
     */
    private void initAdmobVeryHighInterstitial(String adUnitId) {
        if (admobVeryHighInterstitialAd == null) {
            admobVeryHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobVeryHighInterstitialAd.setAdUnitId(adUnitId);
            if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobVeryHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new Very high Interstitial by adopen");
                        admobVeryHighInterstitialAd.loadAd(adRequest);
                        admobVeryHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagRcPriceFloor, "Very High interstitial is FailedToLoad!" + errorCode);
                    admobVeryHighInterstitialCounter++;
                    // Same limit as the super high slot: retries stop once the fifth failure in a
                    // row is counted.
                    if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded() && admobVeryHighInterstitialCounter < 5) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new Very high Interstitial by failed");
                        admobVeryHighInterstitialAd.loadAd(adRequest);
                        admobVeryHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagRcPriceFloor, "Very High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagRcPriceFloor, "Very High interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    admobVeryHighInterstitialCounter = 0;
                    Log.e(tagRcPriceFloor, "Very High interstitial is ready!");
                    // Checked against the same shared flags, so an ad from this tier auto-shows
                    // only if no other tier has acted first.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagRcPriceFloor, "2016Very High interstitial is auto show!");
                        admobVeryHighInterstitialAd.show();
                    }
                }
            });

        }
    }

    /**
     * Creates the high slot and its listener, with the same request, retry and auto-show rules as
     * the tiers above it.
     */
    private void initAdmobHighInterstitial(String adUnitId) {
        if (admobHighInterstitialAd == null) {
            admobHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobHighInterstitialAd.setAdUnitId(adUnitId);
            if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new high Interstitial by adopen");
                        admobHighInterstitialAd.loadAd(adRequest);
                        admobHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagRcPriceFloor, "High interstitial is FailedToLoad!" + errorCode);
                    admobHighInterstitialCounter++;
                    // Retries while fewer than five failures in a row have been counted.
                    if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded() && admobHighInterstitialCounter < 5) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new high Interstitial by failed");
                        admobHighInterstitialAd.loadAd(adRequest);
                        admobHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagRcPriceFloor, "High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagRcPriceFloor, "High interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    admobHighInterstitialCounter = 0;
                    Log.e(tagRcPriceFloor, "High interstitial is ready!");
                    // Auto-show here follows the same shared-flag rule, so the tier that loads
                    // first, not the highest tier, wins.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagRcPriceFloor, "2016High interstitial is auto show!");
                        admobHighInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Creates the mid slot and its listener, with the same retry and auto-show rules as the other
     * tiers.
     */
    private void initAdmobMidInterstitial(String adUnitId) {
        if (admobMidInterstitialAd == null) {
            admobMidInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobMidInterstitialAd.setAdUnitId(adUnitId);
            // Unlike the other four, no request is sent here, so this slot's first load comes from
            // loadAd, whose gap check passes because its last time is still 0.
            admobMidInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new mid Interstitial by adopen");
                        admobMidInterstitialAd.loadAd(adRequest);
                        admobMidInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagRcPriceFloor, "Mid interstitial is FailedToLoad!" + errorCode);
                    admobMidInterstitialCounter++;
                    // The count is tested before the loading state here; since both must hold, the
                    // outcome is the same as in the other tiers.
                    if (admobMidInterstitialCounter < 5 && !admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new mid Interstitial by failed");
                        admobMidInterstitialAd.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagRcPriceFloor, "Mid interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagRcPriceFloor, "Mid interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    admobMidInterstitialCounter = 0;
                    Log.e(tagRcPriceFloor, "Mid interstitial is ready!");
                    // Same shared-flag check as the other tiers, so only one ad is shown for each
                    // pending auto-show.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagRcPriceFloor, "2016Mid interstitial is auto show!");
                        admobMidInterstitialAd.show();
                    }
                }
            });
        }
    }
    /**
     * Creates the low slot, sends its first request, and wires the same reload, retry and
     * auto-show listener as the upper tiers.
     */
    private void initAdmobLowInterstitial(String adUnitId) {
        if (admobLowInterstitialAd == null) {
            admobLowInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobLowInterstitialAd.setAdUnitId(adUnitId);
            if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
            admobLowInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new low Interstitial by adopen");
                        admobLowInterstitialAd.loadAd(adRequest);
                        admobLowInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagRcPriceFloor, "Low interstitial is FailedToLoad!" + errorCode);
                    admobLowInterstitialCounter++;
                    // Same limit of four retries after the first request, with the request time
                    // recorded for the loadAd gap check.
                    if (admobLowInterstitialCounter < 5 && !admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagRcPriceFloor, "Request a new Low Interstitial by failed");
                        admobLowInterstitialAd.loadAd(adRequest);
                        admobLowInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagRcPriceFloor, "Low interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagRcPriceFloor, "Low interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    admobLowInterstitialCounter = 0;
                    Log.e(tagRcPriceFloor, "Low interstitial is ready!");
                    // As the lowest tier it is also the last that cached loadAd and show turn to,
                    // but when auto-show is pending it can still win by loading first.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagRcPriceFloor, "2016Low interstitial is auto show!");
                        admobLowInterstitialAd.show();
                    }
                }
            });

        }
    }

    /**
     * Called from loadAd only, so every slot starts each loadAd with a zero failure count and its
     * full set of retries.
     */
    private void resetCounter() {
        admobSuperHighInterstitialCounter = 0;
        admobVeryHighInterstitialCounter = 0;
        admobHighInterstitialCounter = 0;
        admobMidInterstitialCounter = 0;
        admobLowInterstitialCounter = 0;
    }
}
