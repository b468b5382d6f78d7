/*
 * Shows the splash layout for 1.5 seconds, then finishes with RESULT_OK for the activity that
 * started it.
 */
package com.nordetix.bestfont;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.finnalwin.bestfont.R;

/**
 * Shows the app's name and logo briefly, then returns to the home screen that started it.
 */
public class SplashActivity extends Activity {
    /**
     * Milliseconds.
     */
    private static final long SHOW_TIME = 1500;
    private final Handler handler = new Handler();
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(close, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending close, so a splash destroyed early, for example by back, does not
        // call setResult and finish afterwards.
        handler.removeCallbacks(close);
        super.onDestroy();
    }
}
