/*
 * Combines two bitmaps, read from an ExposureTemplate or from two path extras, into one layered
 * picture in a DoubleExposureLayout. The user can change each layer's alpha, erase or cut the
 * overlay, apply an OpenGL blend filter, and save the drawn result. onCreate runs initData,
 * initView and onVersion in that order, and any exception in them shows a toast and finishes with
 * RESULT_CANCELED. Tool buttons switch tagged fragments in one container, and mLastShownFragment
 * records the active tag, which also sets the overlay's eraser or move mode. Saving and blending
 * run on AsyncTask's thread pool behind the shared loading view.
 */
package com.nordetix.doubleexposurelib.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.data.ExposureTemplate;
import com.nordetix.doubleexposurelib.data.filter.DoubleExposureFilterBean;
import com.nordetix.doubleexposurelib.ui.fragment.BaseFragment;
import com.nordetix.doubleexposurelib.ui.fragment.BlendFilterListFragment;
import com.nordetix.doubleexposurelib.ui.fragment.DpAlphaAdjustFragment;
import com.nordetix.doubleexposurelib.ui.fragment.EraserFragment;
import com.nordetix.doubleexposurelib.ui.widget.DoubleExposureLayout;
import com.nordetix.doubleexposurelib.ui.widget.EraserImageView;
import com.nordetix.doubleexposurelib.utils.BitmapCabin;
import com.nordetix.doubleexposurelib.utils.DeviceUtils;
import com.nordetix.doubleexposurelib.utils.DoubleExposureUtils;
import com.nordetix.doubleexposurelib.utils.ImageUtils;
import com.nordetix.doubleexposurelib.utils.PermissionUtils;
import com.nordetix.doubleexposurelib.utils.ToastUtil;
import com.nordetix.filter.opengl.OpenGLBlendFilter;
import com.nordetix.layoutlib.ConstantLayoutLib;

import java.io.File;

/**
 * 双重曝光主界面
 */

public class DoubleExposureActivity extends BaseActivity
        implements View.OnClickListener, BlendFilterListFragment.BlendFilterListListener
        , DpAlphaAdjustFragment.DpAlphaAdjustListener, EraserFragment.EraserListener
        , DoubleExposureLayout.DoubleExposureLayoutListener {

    /**
     * 模板参数；
     */
    public static final String EXTRA_EXPOSURE_TEMPLATE="EXTRA_EXPOSURE_TEMPLATE";

    /**
     *  过渡图路径
     */
    public static final String EXTRA_EXPOSURE_UNDERLAY_PATH ="EXTRA_EXPOSURE_UNDERLAY_PATH";

    /**
     *  大头图路径
     */
    public static final String EXTRA_EXPOSURE_OVERLAY_PATH ="EXTRA_EXPOSURE_OVERLAY_PATH";

    /**
     *保存结果路径
     */
    public static final String EXTRA_DOUBLE_EXPOSURE_RESULT_SAVE_PATH="EXTRA_DOUBLE_EXPOSURE_RESULT_SAVE_PATH";

    /**
     *要使用的版本
     */
    public static final String EXTRA_EXPOSURE_SHOW_VERSION="EXTRA_EXPOSURE_SHOW_VERSION";


    /**
     * 【0x0001】透明度调整栏
     */
    public static final int FLAG_FUNCTION_ALPHA_ADJUST=0x0001;

    /**
     * 【0x0010】叠加层抠图
     */
    public static final int FLAG_FUNCTION_CUT =0x0010;

    /**
     * 【0x0100】混合滤镜
     */
    public static final int FLAG_FUNCTION_BLEND=0x0100;

    /**
     * Values returned by DoubleExposureUtils.getDpVersion that onVersion maps to a screen layout;
     * any other value keeps the setup made in initView.
     */
    public static final int VERSION_101=101;
    public static final int VERSION_102=102;
    public static final int VERSION_103=103;

    /**
     * 默认显示版本
     */
    public static final int DEFAULT_VERSION=VERSION_103;


    private static final long IMAGE_FILE_SIZE_AT_LEASE=1*1024*1024;


    /**
     * Intent extra holding an OR of the FLAG_FUNCTION_ values. For example 0x0110 (blend and cut)
     * hides only the alpha button, and when the extra is absent configFunctions enables all three.
     */
    public static final String EXTRA_FUNCTION_FLAGS="EXTRA_FUNCTION_FLAGS";



    private static final int MAX_ALPHA_ADJUST_PROGRESS = 100;// 透明度调整远 最大值
    DoubleExposureLayout mDoubleExposureLayout;
    FrameLayout mLoading;
    ImageView mDisplayImage;
    Toolbar mToolbar;
    /**
     * Both defaults first come from resource integers in initView and are then overwritten by
     * whichever version method onVersion picks.
     */
    int mDefaultOverlayAlpha;
    int mDefaultUnderlayAlpha;
    private boolean mEnableAlphaAdjust=true;


    /**
     * Source of both images; onCutClick decodes the overlay from it again, so a cut always starts
     * from the template's image rather than the edited layer.
     */
    private ExposureTemplate mTemplate;

    private String mInitDoubleExposureResultSavePath;

    /**
     * Screen width in pixels, used both as the decode bound for each image and as the side of the
     * square preview area.
     */
    private int mLoadBitmapSize;
    /**
     * Output size in pixels; width and height both get the same value from DoubleExposureUtils, so
     * the saved image is square.
     */
    private int mImageSaveWidth;
    private int mImageSaveHeight;

    /**
     * Null means no blend; doBlendFilter clears the layout's blend bitmap in that case, and a
     * background blend result is dropped if this became null meanwhile.
     */
    private OpenGLBlendFilter mCurrentGlBlendFilter;

    /**
     * Set after a successful save so onBackPressed keeps the RESULT_OK intent instead of replacing
     * it with RESULT_CANCELED.
     */
    private boolean mImageSaved;

    LinearLayout mImageContentFlag;
    FrameLayout mImageContent;
    View mBlendFilter;
    View mAlphaAdjust;
    View mCutOverlay;
    View mEraser;
    View mMenuLayout;

    /**
     * Tag of the fragment treated as shown, or null when none is; toggleFragment, showFragment and
     * isFragmentShown all compare against it, and it drives the eraser mode.
     */
    private  String mLastShownFragment;
    private static final String TAG_FRAGMENT_BLEND_FILTER ="TAG_FRAGMENT_BLEND_FILTER";
    private static final String TAG_FRAGMENT_ALPHA_ADJUST="TAG_FRAGMENT_ALPHA_ADJUST";
    private static final String TAG_FRAGMENT_ERASER="TAG_FRAGMENT_ERASER";
    /**
     * Request codes that route the permission callback and the cut result back to their handlers.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE=5656;
    private static final int REQUEST_CUT_OVERLAY=5657;

    /**
     * Passing 0 flags means no flags extra is put, so all functions stay enabled.
     */
    public static void show(Activity requester,ExposureTemplate template,int requestCode){
        show(requester,template,0,requestCode);
    }

    /**
     * Starts the screen for a result; the saved image path comes back under
     * EXTRA_DOUBLE_EXPOSURE_RESULT_SAVE_PATH with RESULT_OK.
     */
    public static void show(Activity requester,ExposureTemplate template,int functionFlags,int requestCode){
        Intent intent=new Intent(requester,DoubleExposureActivity.class);
        intent.putExtra(EXTRA_EXPOSURE_TEMPLATE,template);
        if(functionFlags!=0){
            intent.putExtra(EXTRA_FUNCTION_FLAGS,functionFlags);
        }
        requester.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_exposure);
        // Order matters: initView decodes bitmaps from the mTemplate set by initData, and
        // onVersion reads the views and bitmaps that initView set up.
        try {
            initData();
            initView();
            onVersion();
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToast(mContext,R.string.dp_load_photo_failed);
            setResult(RESULT_CANCELED);
            finishSelf();
        }
    }

    /**
     * Chooses which tool the screen opens with and which buttons stay visible, based on the
     * version from DoubleExposureUtils.
     */
    public void onVersion(){
        int version=DoubleExposureUtils.getDpVersion(mContext);
        switch (version){
            case VERSION_101:
                version101();
                break;
            case VERSION_102:
                version102();
                break;
            case VERSION_103:
                version103();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the alpha panel at once and hides the whole tool menu, so alpha is the only control;
     * overlay alpha starts at 50.
     */
    private void version101(){
        showFragment(TAG_FRAGMENT_ALPHA_ADJUST,true);
        mMenuLayout.setVisibility(View.GONE);
        mDefaultOverlayAlpha =50;
        mDoubleExposureLayout.setOverlayAlpha(mDefaultOverlayAlpha);
    }

    /**
     * Opens the blend filter list and hides the tool menu; the overlay starts fully opaque at 100.
     */
    private void version102(){
        showFragment(TAG_FRAGMENT_BLEND_FILTER,true);
        mMenuLayout.setVisibility(View.GONE);
        mDefaultOverlayAlpha =100;
        mDoubleExposureLayout.setOverlayAlpha(mDefaultOverlayAlpha);
    }

    /**
     * Swaps the layers, so the template's overlay image becomes the underlay and the underlay
     * image becomes the overlay. It then hides the alpha and cut buttons, sets underlay 100 and
     * overlay 50, and opens the blend list through onBlendFilterClick, which also marks that
     * button selected.
     */
    private void version103(){
        Bitmap mucInputBitmap=mDoubleExposureLayout.getOverlayBitmap();
        Bitmap mZhuan=mDoubleExposureLayout.getUnderlayBitmap();
        mDoubleExposureLayout.setUnderlayBitmap(mucInputBitmap,false);
        mDoubleExposureLayout.setOverlayBitmap(mZhuan,false);
        mAlphaAdjust.setVisibility(View.GONE);
        mCutOverlay.setVisibility(View.GONE);
        mDefaultUnderlayAlpha =100;
        mDefaultOverlayAlpha =50;
        mDoubleExposureLayout.setUnderlayAlpha(mDefaultUnderlayAlpha);
        mDoubleExposureLayout.setOverlayAlpha(mDefaultOverlayAlpha);
        onBlendFilterClick();
    }

    /**
     * A template extra wins; without one, both path extras are required and an empty one throws
     * IllegalArgumentException, which onCreate turns into a toast and RESULT_CANCELED.
     */
    private void initData(){
        mTemplate=(ExposureTemplate) getIntent().getParcelableExtra(EXTRA_EXPOSURE_TEMPLATE);
        if(mTemplate==null){
            String underlayPath=getIntent().getStringExtra(EXTRA_EXPOSURE_UNDERLAY_PATH);
            String overlayPath=getIntent().getStringExtra(EXTRA_EXPOSURE_OVERLAY_PATH);
            if(TextUtils.isEmpty(underlayPath) || TextUtils.isEmpty(overlayPath)){
                throw new IllegalArgumentException("overlay图片路径,underlay图片路径不能同时为空.");
            }
            mTemplate=new ExposureTemplate();
            mTemplate.setUnderlayPath(underlayPath);
            mTemplate.setOverlayPath(overlayPath);
        }
        // The photo folder; each save gets a new file in it. The generated file in
        // getDoubleExposureResultFile is used only when the constant is empty.
        mInitDoubleExposureResultSavePath = ConstantLayoutLib.PHOTO_SAVE_DIR;
    }

    private void initView() {
        mDoubleExposureLayout = (DoubleExposureLayout) findViewById(R.id.double_exposure_layout);
        mToolbar=(Toolbar) findViewById(R.id.toolbar);
        mLoading=(FrameLayout)findViewById(R.id.loading);
        mImageContent=(FrameLayout) findViewById(R.id.image_content);
        mImageContentFlag=(LinearLayout) findViewById(R.id.image_content_flag);
        mDisplayImage=(ImageView) findViewById(R.id.display_image);
        mAlphaAdjust=findViewById(R.id.alpha_adjust);
        mAlphaAdjust.setOnClickListener(this);
        mCutOverlay=findViewById(R.id.cut_overlay);
        mCutOverlay.setOnClickListener(this);
        mBlendFilter=findViewById(R.id.blend_filter);
        mBlendFilter.setOnClickListener(this);
        mMenuLayout=findViewById(R.id.dp_menu_layout);
        mEraser=findViewById(R.id.eraser);
        mEraser.setOnClickListener(this);

        mDefaultOverlayAlpha=getResources().getInteger(R.integer.default_overlay_alpha);
        mDefaultUnderlayAlpha=getResources().getInteger(R.integer.default_underlay_alpha);
        setSupportActionBar(mToolbar);
        setLoadingView(mLoading);
        configFunctions();

        // The screen width sets the visible square; the same number bounds image decoding so each
        // layer is loaded near display size.
        int bitmapUsefulSize= DeviceUtils.getScreenWidth(mContext);
        mLoadBitmapSize=bitmapUsefulSize;

        int saveSize=DoubleExposureUtils.getDoubleExposureResultSaveSize(mContext);
        System.out.println("DP: saveSize:"+saveSize);
        mImageSaveWidth=saveSize;
        mImageSaveHeight=saveSize;

        // The outer container gets a height equal to the screen width, giving a square preview
        // area across the full width.
        RelativeLayout.LayoutParams imageContentFlagParams =(RelativeLayout.LayoutParams) mImageContentFlag.getLayoutParams();
        imageContentFlagParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        imageContentFlagParams.height=bitmapUsefulSize;
        mImageContentFlag.setLayoutParams(imageContentFlagParams);


        // The content frame is laid out at the full save size, so the layout inside it works at
        // output resolution, then scaled down for display. Example: width 1080 and save size 2160
        // give scale 0.5; the view, scaled about its centre, spans 540..1620, and the translation
        // -(2160-1080)/2 = -540 moves it to 0..1080.
        LinearLayout.LayoutParams imageContentParams =new LinearLayout.LayoutParams(saveSize,saveSize);
        mImageContent.setLayoutParams(imageContentParams);

        float scale=bitmapUsefulSize/(float)saveSize;
        mImageContent.setScaleX(scale);
        mImageContent.setScaleY(scale);

        int tmp=-(saveSize-bitmapUsefulSize)/2;
        mImageContent.setTranslationX(tmp);
        mImageContent.setTranslationY(tmp);

        // Alphas are applied before the bitmaps are set. A decode can return null when the
        // template has neither a path nor a resource for that layer.
        mDoubleExposureLayout.setOverlayAlpha(mDefaultOverlayAlpha);
        mDoubleExposureLayout.setUnderlayAlpha(mDefaultUnderlayAlpha);
        Bitmap underlay=getUnderlayBitmap(mTemplate);
        mDoubleExposureLayout.setUnderlayBitmap(underlay);
        Bitmap overlay=getOverlayBitmap(mTemplate);
        mDoubleExposureLayout.setOverlayBitmap(overlay);

        mDoubleExposureLayout.setDoubleExposureLayoutListener(this);
    }

    /**
     * The default, used when the extra is missing, enables blend, cut and alpha; the eraser button
     * is never hidden here.
     */
    private void configFunctions(){
        int functionFlags=getIntent().getIntExtra(EXTRA_FUNCTION_FLAGS,FLAG_FUNCTION_BLEND | FLAG_FUNCTION_CUT | FLAG_FUNCTION_ALPHA_ADJUST);
        mEnableAlphaAdjust=((functionFlags & FLAG_FUNCTION_ALPHA_ADJUST) == FLAG_FUNCTION_ALPHA_ADJUST) ;
        boolean enableCut=((functionFlags & FLAG_FUNCTION_CUT) == FLAG_FUNCTION_CUT);
        boolean enableBlendFilter=((functionFlags & FLAG_FUNCTION_BLEND) == FLAG_FUNCTION_BLEND);

        if(!mEnableAlphaAdjust){
            mAlphaAdjust.setVisibility(View.GONE);
        }

        if(!enableCut){
            mCutOverlay.setVisibility(View.GONE);
        }

        if(!enableBlendFilter){
            mBlendFilter.setVisibility(View.GONE);
        }

    }

    /**
     * Maps each TAG_FRAGMENT_ string to a new fragment instance; the case labels must match those
     * constants, and an unknown tag throws IllegalArgumentException.
     */
    public Fragment newFragment(String tag) {
        BaseFragment tmp;

        switch (tag){
            case "TAG_FRAGMENT_ALPHA_ADJUST":
                tmp=new DpAlphaAdjustFragment();
                break;
            case "TAG_FRAGMENT_BLEND_FILTER":
                tmp=new BlendFilterListFragment();
                break;
            case "TAG_FRAGMENT_ERASER":
                tmp=new EraserFragment();
                break;
            default:
                throw new IllegalArgumentException("不支持的fragment tag:"+tag);
        }

        return tmp;
    }

    private void toggleFragment(String reqShowTag){
        toggleFragment(reqShowTag,true);
    }

    /**
     * Pressing the active tool again hides it and clears mLastShownFragment. Example: with ALPHA
     * recorded, pressing BLEND hides ALPHA, records BLEND and adds or shows it; pressing BLEND
     * again hides it and clears the tag.
     */
    private void toggleFragment(String reqShowTag,boolean hidePrevious){

        if(hidePrevious && !TextUtils.isEmpty(mLastShownFragment)){
            Fragment lastShown=getSupportFragmentManager().findFragmentByTag(mLastShownFragment);
            if(lastShown!=null){
                getSupportFragmentManager().beginTransaction().hide(lastShown).commit();
            }
        }

        if(reqShowTag.equals(mLastShownFragment)){
            mLastShownFragment=null;
            afterFragmentStateChanged();
        }else{
            mLastShownFragment=reqShowTag;
            if(!TextUtils.isEmpty(reqShowTag)){
                Fragment fragment=getSupportFragmentManager().findFragmentByTag(reqShowTag);
                if(fragment==null){
                    fragment=newFragment(reqShowTag);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment,reqShowTag).commit();
                }else if(fragment.isHidden()){
                    getSupportFragmentManager().beginTransaction().show(fragment).commit();
                }else{
                    // Reached when the requested fragment exists and is visible but was not the
                    // recorded one, which can happen when hidePrevious is false; it is hidden
                    // while its tag is still recorded.
                    getSupportFragmentManager().beginTransaction().hide(fragment).commit();
                }
                afterFragmentStateChanged();
            }
        }
    }

    /**
     * 显示Fragment
     *@param hidePrevious 隐藏目前正在显示的Fragment
     */
    private void showFragment(String reqShowTag,boolean hidePrevious){
        if(hidePrevious && !TextUtils.isEmpty(mLastShownFragment)){
            Fragment lastShown=getSupportFragmentManager().findFragmentByTag(mLastShownFragment);
            if(lastShown!=null){
                getSupportFragmentManager().beginTransaction().hide(lastShown).commit();
            }
        }

        Fragment fragment=getSupportFragmentManager().findFragmentByTag(reqShowTag);
        if(fragment==null){
            fragment=newFragment(reqShowTag);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment,reqShowTag).commit();
        }else if(fragment.isHidden()){
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
        mLastShownFragment=reqShowTag;
        afterFragmentStateChanged();
    }

    /**
     * 有Fragment显示或隐藏后的UI改变
     */
    private void afterFragmentStateChanged(){
        //通知叠加层改变橡皮显示
        EraserImageView.EraserMode eraserMode= isFragmentShown(TAG_FRAGMENT_ERASER) ? EraserImageView.EraserMode.ERASER : EraserImageView.EraserMode.MOVE;
        mDoubleExposureLayout.setOverlayEraserMode(eraserMode);
    }

    /**
     * 隐藏fragment
     */
    private void hideFragment(String fragmentTag){
        // Leaves mLastShownFragment unchanged, so a later toggle of the same tag sees it as shown,
        // clears the tag and leaves the fragment hidden.
        if(!TextUtils.isEmpty(fragmentTag)){
            Fragment fragment=getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if(fragment!=null){
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
            //通知叠加层改变橡皮显示
            afterFragmentStateChanged();
        }
    }

    /**
     * 判断Fragment是否正在显示
     */
    private boolean isFragmentShown(String tag){
        // Reports the recorded tag, not the fragment's real visibility; an empty or null tag gives
        // false.
        return TextUtils.isEmpty(tag) ? false : tag.equals(mLastShownFragment);
    }




    /**
     * 获取过渡图
     */
    private Bitmap getUnderlayBitmap(ExposureTemplate template) {
        // A file path takes priority: the image is decoded within a mLoadBitmapSize square and
        // rotated by the angle from ImageUtils.getImageAngle. Otherwise a non-zero resource id is
        // decoded at full size, and with neither the result is null.
        Bitmap result = null;

        if (!TextUtils.isEmpty(template.getUnderlayPath())) {
            int degree=ImageUtils.getImageAngle(template.getUnderlayPath());
            result = ImageUtils.decodeSampledBitmapFromFile(template
                    .getUnderlayPath(), mLoadBitmapSize, mLoadBitmapSize,degree);
        } else {
            result = template.getUnderlayRes() != 0 ? BitmapFactory
                    .decodeResource(getResources(), template.getUnderlayRes())
                    : null;
        }
        return result;
    }

    /**
     * 获取大头图
     */
    private Bitmap getOverlayBitmap(ExposureTemplate template) {
        // Same path-then-resource rule as getUnderlayBitmap, applied to the overlay fields of the
        // template.
        Bitmap result = null;

        if (!TextUtils.isEmpty(template.getOverlayPath())) {
            int degree=ImageUtils.getImageAngle(template.getOverlayPath());
            result = ImageUtils.decodeSampledBitmapFromFile(template
                    .getOverlayPath(), mLoadBitmapSize, mLoadBitmapSize,degree);
        } else {
            result = template.getOverlayRes() != 0 ? BitmapFactory
                    .decodeResource(getResources(), template.getOverlayRes())
                    : null;
        }
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE:
                handleRequestWritePermissionResult(grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first entry is checked because onDone requests one permission.
     */
    private void handleRequestWritePermissionResult(int[] grantResults){
        // 请求被中断时结果为空
        if(grantResults.length==0){
            return;
        }
        if(PermissionUtils.checkRequestPermissionResult(grantResults[0])){
            onDone();
        }else{
            onRequestPermissionDenied();
        }
    }

    /**
     * When shouldShowRequestAgain is true, onDone runs again and requests the permission once more
     * if it is still missing; otherwise a toast tells the user it is needed.
     */
    private void onRequestPermissionDenied(){
        if(shouldShowRequestAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            onDone();
        }else{
            ToastUtil.showToast(mContext,R.string.no_sdcard_permission);
        }
    }

    /**
     * Hides the recorded panel but keeps its tag, so the eraser mode set from that tag stays as it
     * was.
     */
    public void onRootClick(){
        hideFragment(mLastShownFragment);
    }

    /**
     * 透明度调整；
     */
    public void onAlphaAdjustClick(){
        clearAllMenuSelected();
        mAlphaAdjust.setSelected(true);
        toggleFragment(TAG_FRAGMENT_ALPHA_ADJUST);
    }

    /**
     * 橡皮类工具
     */
    private void onEraserClick(){
        clearAllMenuSelected();
        mEraser.setSelected(true);
        toggleFragment(TAG_FRAGMENT_ERASER);
    }

    /**
     * 抠图工具
     */
    public void onCutClick(){

            // Decodes the template's overlay again and hands it to PathCutActivity through
            // BitmapCabin under KEY_REQUEST_CUT_BITMAP; handleCutOverlayResult picks up the
            // outcome. The cut button stays selected afterwards.
            clearAllMenuSelected();
            mCutOverlay.setSelected(true);
            Bitmap overlay=getOverlayBitmap(mTemplate);
            BitmapCabin.getInstance().putBitmap("KEY_REQUEST_CUT_BITMAP",overlay);
            PathCutActivity.cut(this,REQUEST_CUT_OVERLAY);

    }

    /**
     * 混合工具
     */
    public void onBlendFilterClick(){
        clearAllMenuSelected();
        mBlendFilter.setSelected(true);
        toggleFragment(TAG_FRAGMENT_BLEND_FILTER);
    }

    /**
     * Entry point for saving; when permission is missing, the flow continues in
     * handleRequestWritePermissionResult.
     */
    private void onDone(){
        if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            saveImageAsync();
        }else{
            android.support.v4.app.ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
        }
    }

    private void saveImageAsync(){

        // The isLoading guard stops a save from starting while another save or a blend is running.
        // The layout is drawn into the bitmap on the main thread, so the background task only
        // writes finished pixels.
        if (!isLoading()) {
            showLoading();
            final Bitmap resultBitmap=Bitmap.createBitmap(mImageSaveWidth,mImageSaveHeight, Bitmap.Config.ARGB_8888);

            Canvas c=new Canvas(resultBitmap);
            mDoubleExposureLayout.draw(c);
            new AsyncTask<Void, Void, Uri>() {

                @Override
                protected Uri doInBackground(Void... params) {
                    Uri result=null;

                    try {
                        // Any exception leaves the result null, and onPostExecute then shows the
                        // save-failed toast.
                        File saveFile = getDoubleExposureResultFile();
                        result=ImageUtils.saveBitmap2Album(mContext,resultBitmap,saveFile.getPath(),true);
                        ImageUtils.recycleBitmap(resultBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Uri resultUri) {
                    super.onPostExecute(resultUri);
                    hideLoading();
                        if (resultUri != null) {
                            onSaveImageSucceed(resultUri);
                        }else{
                            onSaveImageFailed(R.string.save_image_failed);
                        }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets RESULT_OK with the file path but keeps the screen open; mImageSaved stops onBackPressed
     * from replacing this result.
     */
    private void onSaveImageSucceed(Uri saveImageUri){
        Intent result=new Intent();
        result.putExtra(EXTRA_DOUBLE_EXPOSURE_RESULT_SAVE_PATH,ImageUtils.getRealPath(mContext,saveImageUri));
        setResult(RESULT_OK,result);
        mImageSaved=true;
        ToastUtil.showToast(mContext,R.string.image_save_to_album_already);
        RcAdNew.getInstance(this).initEditInterstitial(204);
    }

    private void onSaveImageFailed(int messageId){
        ToastUtil.showToast(mContext,messageId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_double_exposure,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With the configured photo folder, each save gets a new file named by the current time in
     * milliseconds plus .jpg; without it, DoubleExposureUtils picks the file.
     */
    private File getDoubleExposureResultFile(){
        if(!TextUtils.isEmpty(mInitDoubleExposureResultSavePath)){
            return new File(mInitDoubleExposureResultSavePath, System.currentTimeMillis() + ".jpg");
        }else{
            return DoubleExposureUtils.generateDoubleExposureResultFile(mContext);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode){
            case REQUEST_CUT_OVERLAY:
                handleCutOverlayResult(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * getAndRemove takes the bitmap out of the cabin so it is not held there. A cancel, a null or
     * a recycled bitmap leaves the current overlay unchanged.
     */
    private void handleCutOverlayResult(int resultCode){
        if(resultCode==RESULT_OK){
            Bitmap result=BitmapCabin.getInstance().getAndRemove("KEY_CUT_BITMAP_RESULT");
            if(result!=null && !result.isRecycled()){
                mDoubleExposureLayout.setOverlayBitmap(result);
            }
        }
    }

    /**
     * Home behaves like back, and the done action starts the permission-and-save flow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==android.R.id.home){
            onBackPressed();
        }else if(id==R.id.action_done){
            onDone();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Going back reports RESULT_CANCELED unless an earlier save already set RESULT_OK.
        if(!mImageSaved){
            setResult(RESULT_CANCELED);
        }
        finishSelf();
        RcAdNew.getInstance(this).initBackInterstitial(101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Alpha changes reach the layout at once; the blend is recomputed only when dragging stops,
     * through onDpAlphaStopChanged.
     */
    @Override
    public void onOverlayAlphaChanged(int alpha) {
        mDoubleExposureLayout.setOverlayAlpha(alpha);
    }

    @Override
    public void onUnderlayAlphaChanged(int alpha) {
        mDoubleExposureLayout.setUnderlayAlpha(alpha);
    }

    @Override
    public void onDpAlphaStopChanged() {
        doBlendFilter();
    }

    /**
     * A null bean or a bean without a filter class clears the blend; any other choice builds a new
     * OpenGLBlendFilter from the class, then the blend is redrawn.
     */
    @Override
    public void onBlendFilterBeanSelected(DoubleExposureFilterBean filterBean) {
        if(filterBean==null || filterBean.getClazz()==null){
            mCurrentGlBlendFilter =null;
        }else{
            Class clazz=filterBean.getClazz();
            mCurrentGlBlendFilter=new OpenGLBlendFilter(clazz);
        }
        doBlendFilter();
    }

    /**
     * Layer snapshots with their alpha applied are taken on the main thread. In the background,
     * the underlay is set as the blend source and the overlay is filtered, then both snapshots are
     * recycled. A call made while loading is skipped, so the blend stays as it was until the next
     * trigger.
     */
    private void doBlendFilter(){
        if(mCurrentGlBlendFilter ==null){
            mDoubleExposureLayout.setBlendBitmap(null);
        }else{
            if(!isLoading()){
                final Bitmap underlayBitmap=mDoubleExposureLayout.getVisibleUnderlayBitmapWithAlpha();
                final Bitmap overlayBitmap=mDoubleExposureLayout.getVisibleOverlayBitmapWithAlpha();
                final OpenGLBlendFilter blendFilter=mCurrentGlBlendFilter;

                new AsyncTask<Void, Void, Bitmap>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoading();
                    }

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                            blendFilter.setBlendBitmap(underlayBitmap);
                        Bitmap result = blendFilter .filterBitmap(mContext, overlayBitmap,false,true);
                        ImageUtils.recycleBitmap(underlayBitmap);
                        ImageUtils.recycleBitmap(overlayBitmap);
                        return  result;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        // A filter cleared while the task ran discards this result, so a blend
                        // bitmap is not shown after the user chose no filter.
                        if(mCurrentGlBlendFilter!=null){
                            mDoubleExposureLayout.setBlendBitmap(result);
                            mDisplayImage.setImageBitmap(result);
                        }
                        hideLoading();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onOverlaySingleTapUp() {

    }

    /**
     * Releasing the overlay after a move or an erase redraws the blend from the new layer state.
     */
    @Override
    public void onOverlayActionUp() {
        doBlendFilter();
    }

    /**
     * Eraser controls from EraserFragment go straight to the layout, which keeps the stroke
     * history for undo and reset.
     */
    @Override
    public void onEraserSizeChanged(float progress) {
        mDoubleExposureLayout.setEraserSize(progress);
    }

    @Override
    public void onEraserUndo() {
        mDoubleExposureLayout.eraserUndo();
    }

    @Override
    public void onEraserReset() {
        mDoubleExposureLayout.eraserReset();
    }

    /**
     * Routes the four tool buttons; clicks from the root id start no tool here.
     */
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.alpha_adjust){
            onAlphaAdjustClick();
        }else if(id==R.id.cut_overlay){
            onCutClick();
        }else if(id==R.id.blend_filter){
            onBlendFilterClick();
        }else if(id!=R.id.root && id==R.id.eraser){
            onEraserClick();
        }
    }



    /**
     * Clears the highlight on all four tool buttons so only the one pressed next shows as
     * selected.
     */
    public void clearAllMenuSelected(){
            mAlphaAdjust.setSelected(false);
            mCutOverlay.setSelected(false);
            mEraser.setSelected(false);
        mBlendFilter.setSelected(false);
    }
}
