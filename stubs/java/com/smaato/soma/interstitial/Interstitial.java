// Stand-in for the Smaato SOMA interstitial (ads SDK, not rebuilt), under the names its callers
// use: e() loads (succeeds without any network and reports a() on the main looper), d() tells
// whether an ad is ready, a() shows it (draws nothing; reports b() and then d()).
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSettings adSettings = new AdSettings();
    private a listener;
    private boolean ready;

    public Interstitial(Context context) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void e() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    public boolean d() {
        return ready;
    }

    public void a() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b();
                    listener.d();
                }
            }
        });
    }
}
