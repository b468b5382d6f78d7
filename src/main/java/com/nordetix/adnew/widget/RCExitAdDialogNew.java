/*
 * An exit dialog whose constructor starts loading a Facebook native ad at once and records whether
 * the ad arrived. Callers check isReadyToShow before showing it. The exit button dismisses the
 * dialog and then calls the registered listener, while cancel only dismisses. release dismisses
 * the dialog and destroys the ad. Request, impression and click events go to EventUtil.QuitNative.
 */
package com.nordetix.adnew.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.finnalwin.bestfont.R;
import com.nordetix.adnew.utils.EventUtil;

/**
 * The exit dialog with a native ad. It is ready to show once its ad has loaded; its exit button
 * hands over to the listener.
 */
public class RCExitAdDialogNew extends Dialog {
    public static final int STYLE_UNFULLSCREEN = 1;

    public interface ExitNewClickListener {
        void onClick(RCExitAdDialogNew dialog);
    }

    private ExitNewClickListener exitClickListener;
    private NativeAd nativeAd;
    /**
     * False until onAdLoaded fires, and set back to false by an error. It is read by
     * isReadyToShow.
     */
    private boolean adLoaded;

    public RCExitAdDialogNew(final Activity activity, int style) {
        super(activity);
        setContentView(R.layout.dialog_exit_ad);
        findViewById(R.id.btn_exit_ad_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener sees it already
                // closed. With no listener set, exit behaves like cancel.
                dismiss();
                if (exitClickListener != null) {
                    exitClickListener.onClick(RCExitAdDialogNew.this);
                }
            }
        });
        findViewById(R.id.btn_exit_ad_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        nativeAd = new NativeAd(activity, "YOUR_FACEBOOK_EXIT_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adLoaded = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLoaded = true;
                EventUtil.QuitNative.FB_impression(activity);
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventUtil.QuitNative.FB_click(activity);
            }
        });
        EventUtil.QuitNative.FB_request(activity);
        nativeAd.loadAd();
    }

    public void setExitClickListener(ExitNewClickListener listener) {
        this.exitClickListener = listener;
    }

    /**
     * The load is asynchronous, so calling this right after construction gives false.
     */
    public boolean isReadyToShow() {
        return adLoaded;
    }

    public void release() {
        dismiss();
        // The null check lets release run more than once; later calls only dismiss.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
