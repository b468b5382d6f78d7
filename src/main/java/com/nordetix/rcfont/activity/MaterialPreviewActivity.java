/*
 * Shows a material's preview image, lets the user download its zip package, and reports back to
 * the caller whether a download finished. The caller passes a MaterialBean through
 * startActivityForResult. init reads it, removes a stray local file and sets the circular button's
 * visibility from the bean's downloaded flag. Tapping that button builds a WPDataDetail and hands
 * it to ZipFontDownloadUtils, whose progress, failure and success calls come back through
 * mDownloadCallback. Success marks the bean downloaded in MaterialDatabase, and every exit path
 * goes through onBackPressed, which returns the outcome under the key "isDownLoadSuccess".
 */
package com.nordetix.rcfont.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.progress.CircularProgressButton;
import com.nordetix.layoutlib.utils.DownloadCallback;
import com.nordetix.layoutlib.utils.HttpTools;
import com.nordetix.layoutlib.utils.ImageloadUtil;
import com.nordetix.layoutlib.utils.RCImageUtils;
import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.rcfont.Util.RcFontEventUtil;
import com.nordetix.rcfont.Util.ZipFontDownloadUtils;
import com.nordetix.rcfont.bean.MaterialBean;
import com.nordetix.rcfont.db.MaterialDatabase;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

public class MaterialPreviewActivity extends BaseActivity implements View.OnClickListener{
    public static final String RESULT_KEY_DOWNLOADED_STICKERS = "result_key_downloaded_stickers";
    private ImageView mPreview;
    private Button mEnterPhoto;
    private Toolbar toolbar;
    private RelativeLayout mActionLayout;
    /**
     * Set only by the delayed runnable in delayDismiss after a successful download, and returned
     * to the caller by onBackPressed; it stays false if the user leaves during the 500 ms delay.
     */
    private boolean isDownloadSucess;
    private MaterialBean mMaterialBean;
    private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";
    private Uri mImageUri;
    private Context mContext=this;
    /**
     * Guards against starting a second download while one is in flight. It is set when a download
     * starts and cleared by onFailure, onSuccess and the progress-reset branch of onClick.
     */
    private boolean isClickDownload=false;
    private final int REQUEST_CODE_CAMERA = 1;
    private final int REQUEST_CODE_GALLARY = 2;
    private int buttonId;
    private CircularProgressButton cpb_circularButton;
    private int dataId;
    private String mDownloadUrl;
    private String mZipMd5;
    private FinalHttp mFinalHttp;

    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity (the
     * main thread). Posts to it therefore run UI work there. It is also passed to
     * ZipFontDownloadUtils.downloadZipFile.
     */
    private Handler zipHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Holds the handle returned by downloadZipFile so that onDestroy can stop a transfer still
     * running when the screen closes.
     */
    private HttpHandler mHttpHandler;

    /**
     * The bean travels as a Serializable extra under RESULT_KEY_DOWNLOADED_STICKERS, which init
     * reads back. The caller receives the outcome in its onActivityResult under requestCode.
     */
    public static final void startActivityForResult(Activity context, MaterialBean data, int requestCode) {
        Intent intent = new Intent(context, MaterialPreviewActivity.class);
        intent.putExtra(RESULT_KEY_DOWNLOADED_STICKERS, data);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_preivew);
        findAllView();
        init();
        setListener();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    protected void init(){
        // If the extra is missing, every field stays at its default and the button keeps its
        // layout state. A download tap is then ignored by the null check in onClick.
        mMaterialBean = (MaterialBean)getIntent().getSerializableExtra(RESULT_KEY_DOWNLOADED_STICKERS);
        if(mMaterialBean!=null){
            dataId = mMaterialBean.getId();
            mZipMd5 = mMaterialBean.getMd5();
            mDownloadUrl = mMaterialBean.getDownloadPath();
            ImageloadUtil.loadImage(mMaterialBean.getPreviewUrl(),mPreview);
            final String localPath = mMaterialBean.getLocalPath();
            // A file with content at the local path, while the bean is not flagged as downloaded,
            // is deleted before the button is shown. This keeps an untracked file from sitting
            // where the download will write.
            if(!TextUtils.isEmpty(localPath)&&!FileUtil.isFileEmpty(new File(localPath))&&!mMaterialBean.isDownload()){
               FileUtil.deleteFile(localPath);
            }
            setProgressState(mMaterialBean.isDownload());
            isClickDownload=false;
        }
    }
    protected void findAllView(){
       toolbar = initToolBar(getString(R.string.preview_title_name));
       toolbar.setBackgroundColor(Color.BLACK);
       mPreview = (ImageView) findViewById(R.id.id_plugin_pre_iv_preview);
       mActionLayout = (RelativeLayout) findViewById(R.id.id_plugin_pre_layout_ll);
        cpb_circularButton = (CircularProgressButton) findViewById(R.id.cpb_circularButton);
        mEnterPhoto = (Button)findViewById(R.id.bt);

        mEnterPhoto.setOnClickListener(this);
    }
    protected void setListener(){
        cpb_circularButton.setOnClickListener(this);
    }
    /**
     * The action layout is hidden in both branches; only the circular download button's visibility
     * follows the downloaded flag.
     */
    private void setProgressState(boolean isDownload){
        if(isDownload){
            mActionLayout.setVisibility(View.GONE);
            cpb_circularButton.setVisibility(View.GONE);
        }else{
            mActionLayout.setVisibility(View.GONE);
            cpb_circularButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request code is handled. A picked URI is resolved to a file path, and a
        // toast appears when no path can be resolved or resolution throws. No other use is made of
        // the path here.
        if (requestCode == REQUEST_CODE_GALLARY) {
            if (resultCode == Activity.RESULT_OK&&data!=null) {
                try {
                    Uri uri = data.getData();
                    if(uri!=null) {
                        String path = RCImageUtils.getRealPath(this, uri);
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(mContext, mContext.getString(R.string.cancle_Image), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getString(R.string.cancle_Image), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps mImageUri across configuration changes; onRestoreInstanceState reads it back with
        // the same key.
        outState.putParcelable(INSTANCE_KEY_IMAGE_URI, mImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageUri = savedInstanceState.getParcelable(INSTANCE_KEY_IMAGE_URI);
    }
    private void delayDismiss() {
        // The 500 ms delay lets the progress button show its completed state briefly before it is
        // hidden and the success flag is set.
        zipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDownloadSucess=true;
                setProgressState(true);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭下载线程
        if(mHttpHandler!=null){
            // Stops the running download so its callbacks no longer update this activity's views
            // after it is destroyed.
            mHttpHandler.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.bt){
            onBackPressed();
        }else if(id == R.id.cpb_circularButton){
            // With no network, only a toast is shown, and neither the click flag nor the button
            // state changes.
            boolean hasNetWork = HttpTools.hasNetWork(mContext);
            if(!hasNetWork){
                Toast.makeText(mContext,"Check your connection and try again",Toast.LENGTH_SHORT).show();
            }else {
                RcFontEventUtil.BestFontStore.eventClick(this,"Download");
                RcAdNew.getInstance(this).initEditInterstitial(206);
                if (!isClickDownload) {
                    if (mMaterialBean!=null){
                       isClickDownload=true;
                    // Progress 0 means idle, so a download starts. Any other value, such as -1
                    // left by onFailure, takes the else branch: the button is reset to 0 and the
                    // flag cleared, so the next tap starts a new download.
                    if(cpb_circularButton.getProgress()==0){
                        mFinalHttp = new FinalHttp();
                        // The unzip directory is created before the download so that the zip
                        // utility has a destination.
                        File file = new File(Constants.TEXT_UNZIP_DIR);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // WPDataDetail is an inner class, so it needs a WPDataResponse instance to
                        // be constructed. The bean's id doubles as the name, and its URL and MD5
                        // are copied over.
                        WPDataResponse.WPDataDetail mDetail = (new WPDataResponse()).new WPDataDetail();
                        mDetail.setId(mMaterialBean.getId());
                        mDetail.setZipUrl(mMaterialBean.getDownloadPath());
                        mDetail.setWpNmae(mMaterialBean.getId() + "");
                        mDetail.setZipMd5(mMaterialBean.getMd5());
                        // For a bean with id 12 the local URL becomes Constants.MATERIAL_PATH
                        // followed by the separator and "12.jpg".
                        mDetail.setLocalUrl(Constants.MATERIAL_PATH+ File.separator + mMaterialBean.getId() + ".jpg");
                        // The request code -1 and zipHandler are passed through to the utility.
                        // Progress and completion arrive through mDownloadCallback below.
                        mHttpHandler = ZipFontDownloadUtils.downloadZipFile(-1,mFinalHttp,mDetail,zipHandler,mDownloadCallback);
                    }else {
                        isClickDownload=false;
                        cpb_circularButton.setProgress(0);
                    }
                    }
                }
            }
        }
    }
    DownloadCallback mDownloadCallback = new DownloadCallback(){
        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long count, long current) {
            // Multiplying before dividing keeps the long arithmetic exact. For example, count 2000
            // and current 500 give 100*500/2000 = 25, whereas 500/2000 alone would truncate to 0.
            int progress = (int)(100*current/count);
            if(cpb_circularButton!=null){
                cpb_circularButton.setProgress(progress);
            }

        }

        @Override
        public void onFailure(Throwable throwable, int errorNo, String message) {
            // The button stays visible and is set to -1, the value the next tap in onClick detects
            // and resets to 0 before a retry.
            setProgressState(false);
            if(cpb_circularButton!=null){
                cpb_circularButton.setProgress(-1);
            }
            isClickDownload=false;
            // The toast is posted through zipHandler so it runs on the thread that owns that
            // handler.
            zipHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MaterialPreviewActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSuccess() {
            isClickDownload=false;
            delayDismiss();
            // The bean is flagged and written to MaterialDatabase right away, while the button is
            // hidden 500 ms later by delayDismiss.
            mMaterialBean.setDownload(true);
            MaterialDatabase.getInstance(MaterialPreviewActivity.this).updateMaterial(mMaterialBean);
              Toast.makeText(MaterialPreviewActivity.this, getString(R.string.download_success), Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onBackPressed() {
        RcAdNew.getInstance(this).initBackInterstitial(122);
        // Every exit returns RESULT_OK, so the caller tells success from non-success only by the
        // boolean extra.
        Intent resultIntend = new Intent();
        resultIntend.putExtra("isDownLoadSuccess",isDownloadSucess);
        setResult(RESULT_OK,resultIntend);
        finish();
    }
}
