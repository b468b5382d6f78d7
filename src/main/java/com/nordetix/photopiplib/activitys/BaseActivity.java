/*
 * Abstract base for the library's screens. `onCreate` inflates the layout id that a subclass must
 * register with `setParentContentView` before calling `super.onCreate`, then calls `findAllView`,
 * `init` and `setListener` in that order. It also offers toolbar setup, one reusable
 * non-cancelable waiting dialog, and a two-button alert whose buttons call the overridable
 * `posClick` and `negClick` hooks. Orientation support is tablet-aware: after
 * `startScreenChangeSupport`, orientation changes on large screens are routed to
 * `onScreenChangePortrait` or `onScreenChangeLandscape`.
 */
package com.nordetix.photopiplib.activitys;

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

import com.nordetix.photopiplib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays 0 unless `setParentContentView` runs before `super.onCreate`, because `setContentView`
     * reads it at that point.
     */
    private int baseLayoutId;
    /**
     * Holds the fully qualified name of the runtime subclass, not of `BaseActivity`.
     */
    protected String TAG = this.getClass().getName();

    /**
     * Activity列表
     */
    public static List<Activity> ACTIVITIES = new ArrayList<Activity>();

    /**
     * Dialog
     */
    protected AlertDialog mAlertDialog;
    /**
     * Created once on first use and reused afterwards. It is dismissed and dropped in `onDestroy`.
     */
    private Dialog mWaitingDialog;

    //是否支持屏幕旋转
    private boolean supportScreenChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before `init` uses them, and `init` runs before `setListener` so
        // listeners can rely on initialised state.
        setContentView(baseLayoutId);
        findAllView();
        init();
        setListener();
    }

    /**
     * 退出系统
     */
    protected void ExitSystem() {
        // Finishes each listed activity that is not already finishing. Each call is wrapped
        // separately, so one failure does not stop the rest.
        if (ACTIVITIES != null && ACTIVITIES.size() > 0) {
            for (int i = 0; i < ACTIVITIES.size(); i++) {
                try {
                    if(!ACTIVITIES.get(i).isFinishing()){
                        ACTIVITIES.get(i).finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化屏幕旋转，设置旋转支持开启
     * 子类在要初始化时候，设置开启支持旋转
     */
    protected void startScreenChangeSupport() {
           // Turns on the routing in `onConfigurationChanged`. On a phone, only this one portrait
           // callback fires, because later changes are filtered by `isTablet`.
           supportScreenChange = true;
        //判断是否是平板
        if (!isTablet()) {
            //如果是手机，就强制竖屏
            onScreenChangePortrait();
        }else {
            //如果是平板横屏模式交给回调方法实现
            //默认竖屏交给回调方法实现
            if (isScreenLandscape()) {
                onScreenChangeLandscape();
            }else {
                onScreenChangePortrait();
            }
        }

    }

    private void setScreenPortrait(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public Toolbar initToolBar(String title) {
        // The current layout must contain a view with id `tb_toolbar`, since `findViewById`
        // returns null otherwise.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        //显示原有标题栏
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        //显示logo
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        //显示icon
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        //返回
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Returned so the caller can add menus or further styling.
        return toolbar;
    }

    /**
     * 绑定布局Id
     * @param layoutId
     */
    protected void setParentContentView(int layoutId){
        baseLayoutId = layoutId;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the activity window is gone avoids a leaked-window error. Nulling the
        // field lets the dialog be collected.
        dismissWaitingDialog();
        mWaitingDialog = null;
    }

    protected abstract void init();

    protected abstract void findAllView();

    protected abstract void setListener();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes to `back()`, which does nothing unless a subclass overrides
                // it. The item is still passed to `super` afterwards.
                back();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * 点击actionBar的返回键
     */
    protected void back() {

    }

    protected boolean isTablet() {
        // Masks out the screen size bucket. LARGE (3) and XLARGE (4) count as tablets, while
        // NORMAL (2) or SMALL (1) count as phones.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android only calls this method when the manifest declares that the activity handles
        // orientation changes itself; otherwise the activity is recreated instead.
        if (supportScreenChange) {
            if (isTablet()) {
                if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
                    onScreenChangePortrait();
                }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    onScreenChangeLandscape();
                }
            }
        }
    }

    /**
     * 在使能的时候，竖屏模式回调
     */
    protected void onScreenChangePortrait(){

    }

    /**
     * 在使能的时候，横屏模式回调
     */
    protected void onScreenChangeLandscape(){

    }

    /**
     * 显示等待框
     */
    public void showWaitingDialog() {
        if (mWaitingDialog == null) {
            // Uses a transparent theme. The layout is swapped in after the first `show()`, so it
            // replaces the content that `ProgressDialog` installs when it is first shown.
            mWaitingDialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
            // The user cannot dismiss it with back; only `dismissWaitingDialog` closes it.
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
            mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting, null));
        }
        // Skips showing while the activity is finishing, since its window is going away.
        if (!this.isFinishing()) {
            mWaitingDialog.show();
        }
    }


    /**
     * 取消等待框
     */
    public void dismissWaitingDialog() {
        // Does nothing if the dialog was never created or is already hidden, so repeated calls and
        // the call from `onDestroy` are harmless.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }


    /**
     * 获取屏幕方向
     * @return
     */
    public int  getScreenOrientation(){
       return  getResources().getConfiguration().orientation;
    }

    /**
     * 获取当前屏幕是否是横屏
     * @return
     */
    public boolean isScreenLandscape(){
        // Phones always report false, even when held in landscape.
        return isTablet()&&getScreenOrientation()== Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * 提示框
     * @param pMsg    提示语
     * @param okTip   确定按钮文字
     * @param cancelTip  取消按钮文字
     */
    protected void showAlertDialog(String pMsg,String okTip,String cancelTip) {
        // Only one alert exists at a time: any earlier alert is dismissed and replaced with new
        // texts.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        initAlertDialog(pMsg, okTip,cancelTip);
        mAlertDialog.show();
    }

    private void initAlertDialog(String pMsg,String okTip,String cancelTip) {
        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(pMsg)
                .setPositiveButton(okTip, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Each button calls its hook, and the dialog closes after the click by the
                        // standard alert behaviour.
                        posClick();
                    }
                })
                .setNegativeButton(cancelTip, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        negClick();
                    }
                }).create();
    }

    /**
     * 背景确定事件
     */
    protected void posClick() {

    }

    /**
     * 背景取消事件重写
     */
    protected void negClick(){

    }

    /**
     * 锁定屏幕方向
     */
    public void lockScreenOrientation() {
        // Pins the current orientation on tablets only. Any orientation other than landscape is
        // locked as portrait, and phones are left untouched.
        if (isTablet()) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 取消屏幕锁定
     */
    public void unLockScreenOrientation() {
        if (isTablet()) {
            // UNSPECIFIED hands orientation choice back to the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
