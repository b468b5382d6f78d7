/*
 * Base for the library's activities. A subclass passes its layout to setParentContentView before
 * calling super.onCreate. onCreate then sets that layout and calls findAllView, init and
 * setListener in that order, so views are found before init uses them. The class also offers a
 * shared toolbar setup, one reusable waiting dialog and one replaceable alert dialog whose buttons
 * call posClick and negClick. It adds MobclickAgent reporting on resume and pause, and orientation
 * handling that applies only to tablets. The orientation hooks fire from startScreenChangeSupport
 * and, after that call, from configuration changes.
 */
package com.nordetix.layoutlib.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordetix.layoutlib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Introduction Activity的基类，需要在onCreate方法中先通过setParentContentView配置布局
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = this.getClass().getName();
    /**
     * Static and shared by all activities. ExitSystem finishes its entries, but nothing in this
     * class adds any.
     */
    public static List<Activity> ACTIVITIES = new ArrayList<Activity>();
    /**
     * Set by setParentContentView and read by onCreate, so it must hold the layout id before
     * super.onCreate runs.
     */
    private int baseLayoutId;
    /**
     * Becomes true only in startScreenChangeSupport. Until then onConfigurationChanged skips the
     * orientation hooks.
     */
    private boolean supportScreenChange = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(baseLayoutId);
        // findAllView runs first so that init and setListener can use the views it looks up.
        findAllView();
        init();
        setListener();
    }

    protected void ExitSystem() {
        // Each activity that is not already finishing gets finish(). An exception from one entry
        // is printed and the loop moves on. Entries stay in the list.
        if (ACTIVITIES != null && ACTIVITIES.size() > 0) {
            for (int i = 0; i < ACTIVITIES.size(); i++) {
                try {
                    if (!ACTIVITIES.get(i).isFinishing()) {
                        ACTIVITIES.get(i).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开启横竖屏切换支持，startScreenChangeSupport应放在setContentView之后，正常顺序应放在onCreate中的setContentView之后，
     * findAllViews，init,setListener,setScreenChagreSupport
     */
    protected void startScreenChangeSupport() {
        supportScreenChange = true;
        // Phones always get the portrait hook. Tablets get the hook that matches their current
        // orientation.
        if (!isTablet()) {
            onScreenChangePortrait();
        } else {
            if (isScreenLandscape())
                onScreenChangeLandscape();
            else {
                onScreenChangePortrait();
            }
        }
    }

    private void setScreenPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }


    /**
     * Expects the current layout to contain R.id.tb_toolbar. It becomes the support action bar
     * with its title shown and an up arrow. A tap on that arrow reaches onOptionsItemSelected as
     * android.R.id.home and calls back().
     */
    public Toolbar initToolBar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return toolbar;
    }

    /**
     * 设置基类内容布局
     */
    protected void setParentContentView(int baseLayoutId) {
        this.baseLayoutId = baseLayoutId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A visible waiting dialog is dismissed before the reference is dropped.
        dismissWaitingDialog();
        mWaitingDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // After back() runs, the default handling in super still runs too.
            case android.R.id.home:
                back();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty by default; subclasses override it to handle the toolbar up arrow.
     */
    protected void back() {

    }

    protected abstract void findAllView();

    protected abstract void init();

    protected abstract void setListener();

    protected boolean isTablet() {
        // Compares the screen-size bits of screenLayout. LARGE and XLARGE count as tablets; SMALL
        // and NORMAL do not.
        return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hooks run only after startScreenChangeSupport and only on tablets. Orientation values
        // other than portrait and landscape are ignored.
        if (supportScreenChange && isTablet()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                onScreenChangePortrait();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onScreenChangeLandscape();
            }
        }
    }

    /**
     * 屏幕变换为竖直的时候，请在次该方法中变换样子和状态 注意：该方法不是横竖屏生命周期中的某一个方法，请不要在该方法中调用Activity的生命周期
     */
    protected void onScreenChangePortrait() {
    }

    /**
     * 屏幕变换为横屏的时候，请在次该方法中变换样子和状态，注意：该方法不是横竖屏生命周期中的某一个方法，请不要在该方法中调用Activity的生命周期
     */
    protected void onScreenChangeLandscape() {
    }

    private Dialog mWaitingDialog;
    public void showWaitingDialog() {
        // Created and shown on first use. The custom view is set after show() because the dialog
        // builds its own content when first shown, which would replace a view set earlier.
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
            mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting_layoutlib, null));
        }

        // Later calls reuse the same dialog. Showing is skipped while the activity is finishing.
        if (!isFinishing())
            mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {
        // Does nothing when no dialog was created or when it is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    public int getScreenOrientation() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation;
    }

    public boolean isScreenLandscape() {
        Configuration configuration = getResources().getConfiguration();
        // True only for a tablet in landscape. A phone held in landscape returns false.
        if (isTablet() && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return true;
        else
            return false;
    }

    protected AlertDialog mAlertDialog;

    /**
     * 弹窗
     *
     * @param text        弹窗显示内容
     * @param posBtnText  积极回应按钮内容
     * @param negBtnText  消极按钮内容
     */
    protected void showAlertDialog(String text, String posBtnText, String negBtnText) {
        // Only one alert exists at a time: any previous alert is dismissed and replaced by one
        // built from the new texts.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        initAlertDialog(text, posBtnText, negBtnText);
        mAlertDialog.show();
    }

    private void initAlertDialog(String text, String posBtnText, String negBtnText) {
        // Each button calls its hook, and the dialog then closes as a standard AlertDialog button
        // does.
        mAlertDialog = new AlertDialog.Builder(this).setMessage(text)
                .setPositiveButton(posBtnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        posClick();
                    }
                }).setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negClick();
                    }
                }).create();
    }

    /**
     * Empty hook that subclasses override to react to the positive button.
     */
    protected void posClick() {

    }

    protected void negClick() {

    }

    public void lockScreenOrientation() {
        // Pins the current orientation; any value other than landscape, undefined included,
        // becomes portrait. Phones are left unchanged.
        if (isTablet()) {//平板才需要考虑
            int currentOrien = this.getResources().getConfiguration().orientation;
            if (currentOrien == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public void unLockScreenOrientation() {
        if (isTablet()) {
            // UNSPECIFIED hands orientation back to the system. As with the lock, phones are left
            // unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
