package com.nordetix.doubleexposurelib.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The double-exposure screens' base: the context, a loading view that covers the screen while
 * work runs, and permission helpers.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public boolean isLoading() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void finishSelf() {
        finish();
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the system would still show the request to the user.
     */
    public boolean shouldShowRequestAgain(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }
}
