/*
 * The activity shows a preview of the item passed in the "dataDetail" extra, downloads its zip
 * behind a circular progress button, and hands off to an editor through a DownloadInterface loaded
 * by reflection, optionally with a gallery or camera photo. init decides whether the enter button
 * or the download button is shown, and onClick starts the download through ZipDownloadUtils.
 * Progress comes back through mDownloadCallback and results through zipHandler, both of which
 * update the same buttons and clear isClickDownload. For photos, onClick records buttonId before
 * the permission step, and permissionlistener reads it to open the album or the camera. The camera
 * target URI is kept in mImageUri and survives recreation through the saved instance state.
 */
package com.nordetix.layoutlib.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gun0912.tedpermission.a_2;
import com.gun0912.tedpermission.c;
import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.commenratedialoglib.CommentRateDialogLib;
import com.nordetix.commenratedialoglib.SendPreferenceLib;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.libinterface.DownloadInterface;
import com.nordetix.layoutlib.manager.ReflectManager;
import com.nordetix.layoutlib.manager.ThemeManager;
import com.nordetix.layoutlib.progress.CircularProgressButton;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.layoutlib.utils.DownloadCallback;
import com.nordetix.layoutlib.utils.EventUtil;
import com.nordetix.layoutlib.utils.FileSystemUtil;
import com.nordetix.layoutlib.utils.FileUtil;
import com.nordetix.layoutlib.utils.HttpTools;
import com.nordetix.layoutlib.utils.ImageloadUtil;
import com.nordetix.layoutlib.utils.RCImageUtils;
import com.nordetix.layoutlib.utils.SaveSizeUtil;
import com.nordetix.layoutlib.utils.StatusBarUtils;
import com.nordetix.layoutlib.utils.ZipDownloadUtils;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

public class DownloadActivityForFontLayoutLib extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the context for toasts and network checks; it is the activity itself.
     */
    private Context mContext = DownloadActivityForFontLayoutLib.this;
    private HttpHandler mHttpHandler;
    private FinalHttp mFinalHttp;
    private String mZipMd5;
    private String mDownloadUrl;
    private int dataId;

    private final int CAMERA_REQUEST_CODE = 100;

    private Toolbar toolbar;
    private ImageView iv_camera;
    private ImageView iv_album;
    private ImageView mPreview;
    private ImageView mLock;

    private LinearLayout mActionLayout;
    private CircularProgressButton cpb_circularButton;
    private Button enterButton;

    private WPDataResponse.WPDataDetail dataDetail;
    private String dirName;
    private Uri mImageUri;

    /**
     * Set when a download starts and cleared on success, failure or handler code 4371, so repeated
     * taps on the progress button cannot start a second download.
     */
    private boolean isClickDownload = false;
    private static final String[] MULTI_PERMISSIONS = { Manifest.permission.CAMERA };
    private static final String[] MULTI_PERMISSIONS1 = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * The a() override opens the album or the camera according to buttonId, which onClick sets
     * just before building the request, so the most recently tapped icon decides. The other
     * override is empty, so nothing happens in that case.
     */
    private a_2 permissionlistener = new a_2() {
        @Override
        public void a() {
            if (R.id.id_plugin_pre_iv_album == buttonId) {
                startAlbum();
            }
            if(R.id.id_plugin_pre_iv_camera == buttonId){
                startCamera();
            }
        }

        @Override
        public void a(ArrayList<String> deniedPermissions) {}

    };
    /**
     * Holds the view id of the last tapped photo icon, or 0 before any tap, in which case a()
     * opens nothing.
     */
    private int buttonId;

    /**
     * Bundle key under which mImageUri is saved and restored, so a camera result can still be read
     * if the activity was recreated while the camera was open.
     */
    private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";
    /**
     * Request codes used by startCamera and startAlbum and matched again in onActivityResult;
     * their values differ, so at most one result block runs per call.
     */
    private final int REQUEST_CODE_CAMERA = 1;
    private final int REQUEST_CODE_GALLARY = 2;
    private DownloadInterface downloadInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setParentContentView(R.layout.activity_download_layoutlib);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.download_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each resolution item logs an event and stores its size through SaveSizeUtil, and every
        // case, home included, still falls through to super.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.overflow_low){
            EventUtil.PIPInside.C_resolution(DownloadActivityForFontLayoutLib.this, "low");
            SaveSizeUtil.setLowSize(this);
        }else if (id == R.id.overflow_medium){
            EventUtil.PIPInside.C_resolution(DownloadActivityForFontLayoutLib.this, "medium");
            SaveSizeUtil.setMediumSize(this);
        }else if (id == R.id.overflow_high){
            EventUtil.PIPInside.C_resolution(DownloadActivityForFontLayoutLib.this, "high");
            SaveSizeUtil.setHighSize(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        RcAdNew.getInstance(this).initBackInterstitial(105);
        Log.e("smaato", "111RcAd.getInstance(BACKAD_TEMPLATE_BACK)");
        super.onBackPressed();
    }

    @Override
    protected void findAllView() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        iv_camera = (ImageView) findViewById(R.id.id_plugin_pre_iv_camera);
        iv_album = (ImageView) findViewById(R.id.id_plugin_pre_iv_album);
        mPreview = (ImageView) findViewById(R.id.id_plugin_pre_iv_preview);
        mLock = (ImageView) findViewById(R.id.id_plugin_pre_iv_preview_lock);

        mActionLayout = (LinearLayout) findViewById(R.id.id_plugin_pre_layout_ll);
        enterButton = (Button) findViewById(R.id.bt_lib_enter);
        cpb_circularButton = (CircularProgressButton) findViewById(R.id.cpb_circularButton);

    }

    private void initActionBar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void init() {

        initToolBar(getString(R.string.preview_title_name));
        // The implementation class name comes from the layout manager. If no object is returned,
        // the rest of init is skipped, dataDetail stays null, and both the download tap and
        // startEditActivity do nothing.
        downloadInterface =(DownloadInterface) ReflectManager.getObject(LAYOUT.getLayoutManager(this).getDownloadClassName());
        if(downloadInterface != null) {
            int toolbarColorID = ThemeManager.getThemeAttrId(DownloadActivityForFontLayoutLib.this, downloadInterface.getTheme(), R.attr.LayoutLib_toolbarBg);
            toolbar.setBackgroundColor(getResources().getColor(toolbarColorID));
            StatusBarUtils.setStatusBarColor(this, ThemeManager.getThemeAttrId(DownloadActivityForFontLayoutLib.this, downloadInterface.getTheme(), R.attr.LayoutLib_StatusBarBg));

            Intent startIntent = getIntent();
            // A missing extra leaves the screen without a preview or button state, and dataDetail
            // stays null.
            dataDetail = (WPDataResponse.WPDataDetail) startIntent.getSerializableExtra("dataDetail");
            if (dataDetail != null) {
                dataId = dataDetail.getId();
                mZipMd5 = dataDetail.getZipMd5();
                mDownloadUrl = dataDetail.getZipUrl();
                dirName = dataDetail.getWpNmae();
                String localUrl = dataDetail.getLocalUrl();

                ImageloadUtil.loadImage(dataDetail.getPreviewUrl(), mPreview);
                // The local path decides the initial state: an existing resource shows the enter
                // button, and otherwise the download button is shown.
                boolean isDownloaded = FileUtil.isResourceDownload(localUrl);
                setProgressState(isDownloaded);
                // The preview is made square from the window width; for example, a 1080 px wide
                // window gives a 1080 by 1080 preview.
                int nWifth = DensityUtil.getWindowWidth(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(nWifth, nWifth);
                mPreview.setLayoutParams(lp);
                SaveSizeUtil.initSaveSize(this);
                isClickDownload = false;
                // Only reached when downloadInterface is non-null, which showRateDialog relies on
                // for the rate name.
                showRateDialog();
            }
        }
    }


    @Override
    protected void setListener() {
        iv_camera.setOnClickListener(this);
        iv_album.setOnClickListener(this);
        cpb_circularButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    private void showRateDialog() {
        // The start time is recorded on every visit before the check, so the check sees the
        // current visit.
        SendPreferenceLib.addStartTime(this);
        if (SendPreferenceLib.isCoundShowDialog(this)) {
            CommentRateDialogLib rateDialog = new CommentRateDialogLib(this, true, downloadInterface.getRateName(this));
            rateDialog.show();
        }
    }

    private void checkCameraPermission(){
        // Passes the shared listener, the camera message and the camera permission array, then
        // calls a(). The listener's a() is what later opens the camera.
        new c(this)
                .a(permissionlistener)
                .a("Need access to camera\n\nYou won't be able to take photo without giving access to your device's camera. You can always change your permissions by going to Settings/Apps/FontStudio/Permission.\n")
                .a(MULTI_PERMISSIONS)
                .a();
    }

    private void checkGalaryPermission(){
        new c(this)
                .a(permissionlistener)
                .a("Need access to storage\n\nYou won't be able to edit photos without giving access to your device's storage. You can always change your permissions by going to Settings/Apps/FontStudio/Permission.\n")
                .a(MULTI_PERMISSIONS1)
                .a();
    }

    /**
     * The action layout is always hidden, and exactly one of the enter button or the progress
     * button is left visible.
     */
    private void setProgressState(boolean isDown) {
        mActionLayout.setVisibility(View.GONE);
        if (isDown) {
            enterButton.setVisibility(View.VISIBLE);
            cpb_circularButton.setVisibility(View.GONE);
        } else {
            enterButton.setVisibility(View.GONE);
            cpb_circularButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * photoPath is empty when coming from the enter button. Paths are read from the layout manager
     * each time, and the call is skipped when downloadInterface is null.
     */
    private void startEditActivity(String photoPath){
        if(downloadInterface != null) {
            String photoSaveUrl = LAYOUT.getLayoutManager(this).getPhotoSaveUrl();
            String zipSaveUrl = LAYOUT.getLayoutManager(this).getZipSaveUrl();
            downloadInterface.startEditActivity(this, photoPath, dirName, zipSaveUrl, photoSaveUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result without data or without a URI returns silently. An empty resolved path
        // or any exception shows the cancel toast instead of opening the editor.
        if (requestCode == REQUEST_CODE_GALLARY
                && resultCode == RESULT_OK
                && data != null) {
            Uri photoUri = null;
            try {
                photoUri = data.getData();
                if (photoUri == null) {
                    return;
                }

                String photoPath = RCImageUtils.getRealPath(this, photoUri);
                if (!TextUtils.isEmpty(photoPath)) {
                    startEditActivity(photoPath);
                }else{
                    Toast.makeText(mContext, mContext.getString(R.string.cancle_Image), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.cancle_Image), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        // The camera result carries no path of its own; the file path comes from mImageUri, which
        // startCamera set or onRestoreInstanceState brought back.
        if (requestCode == REQUEST_CODE_CAMERA
                && resultCode == RESULT_OK
                && mImageUri != null) {
            String photoPath = mImageUri.getPath();
            startEditActivity(photoPath);
        }


    }
    /**
     * Returns null when external storage is not mounted, and startCamera then does nothing. The
     * directory is created on first use.
     */
    public static String getTempFilePath() {
        String tempPath = null;
        if (FileSystemUtil.isExternalStorageMounted()) {
            File dir = new File(ConstantLayoutLib.TEMP_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A separator is added between the directory and the timestamp. A directory of /a/tmp
            // gives /a/tmp/1712345678901, which is a file inside that directory.
            tempPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis();
        }
        return tempPath;
    }

    private void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imagePath = getTempFilePath();
        if (!TextUtils.isEmpty(imagePath)) {
            // The URI is stored before launching so the result handler and onSaveInstanceState can
            // see it.
            mImageUri = Uri.fromFile(new File(imagePath));
            takePictureIntent.putExtra("orientation", 0);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
        }

    }

    private void startAlbum() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 使用Intent.ACTION_GET_CONTENT这个Action
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 取得相片后返回本画面
        startActivityForResult(intent, REQUEST_CODE_GALLARY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mImageUri may be null here if the camera was never started, and it is restored as null
        // in that case.
        outState.putParcelable(INSTANCE_KEY_IMAGE_URI, mImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageUri = (Uri) savedInstanceState.getParcelable(INSTANCE_KEY_IMAGE_URI);
    }

    /**
     * Created with the default constructor during field initialisation, so messages run on the
     * thread that built the activity. On success the flag clears, a refresh broadcast goes out and
     * the enter button appears after a delay. On failure the download button returns with progress
     * -1.
     */
    private Handler zipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4369: download finished, 4370: download failed, 4371: md5 check failed
            if (msg.what == ConstantLayoutLib.SEND_UNZIP_WALLPAPER_SUCC) {
                isClickDownload = false;
                delayDismiss();
                sendBroadcast(new Intent("download_reflesh_action"));
                Toast.makeText(DownloadActivityForFontLayoutLib.this, getString(R.string.download_success), Toast.LENGTH_SHORT).show();
            } else if (msg.what == ConstantLayoutLib.SEND_UNZIP_WALLPAPER_FAILED) {
                setProgressState(false);
                if (cpb_circularButton != null) {
                    cpb_circularButton.setProgress(-1);
                }
                isClickDownload = false;
            } else if (msg.what == 4371) {
                isClickDownload = false;
            }

        }
    };

    DownloadCallback mDownloadCallback = new DownloadCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current) {
            // Computed in long arithmetic before the cast; for example, current 512 of total 2048
            // gives 512 * 100 / 2048 = 25.
            int downProgress = (int) (current * 100 / total);
            Log.e("onLoading==", downProgress + "");
            if (cpb_circularButton != null) {
                cpb_circularButton.setProgress(downProgress);
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // The failure callback resets the button and the flag directly, while the toast is
            // posted through zipHandler.
            setProgressState(false);
            if (cpb_circularButton != null) {
                cpb_circularButton.setProgress(-1);
            }
            isClickDownload = false;
            zipHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadActivityForFontLayoutLib.this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSuccess() {

        }
    };

    /**
     * Waits 1500 ms after success before swapping the progress button for the enter button, so the
     * finished progress stays visible briefly.
     */
    private void delayDismiss(){
        zipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressState(true);
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an in-flight download so its callbacks no longer arrive for a destroyed activity.
        if (mHttpHandler != null) {
            mHttpHandler.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_plugin_pre_iv_album) {
            buttonId = R.id.id_plugin_pre_iv_album;
            checkGalaryPermission();
        } else if (id == R.id.id_plugin_pre_iv_camera) {
            buttonId = R.id.id_plugin_pre_iv_camera;
            checkCameraPermission();
        } else if (id == R.id.cpb_circularButton) {
            // Without a network only a toast is shown, and isClickDownload is left unchanged.
            if (!HttpTools.hasNetWork(mContext)) {
                Toast.makeText(mContext, "Check your connection and try again", Toast.LENGTH_SHORT).show();
            } else {
                // Taps are ignored while a download is pending or when no data was passed.
                if (!isClickDownload&&dataDetail!=null) {
                    isClickDownload = true;
                    // Only progress 0 starts a download. Any other value, such as -1 after a
                    // failure, just resets progress to 0 and clears the flag, so a retry after a
                    // failure takes two taps: the first resets and the second downloads.
                    if (cpb_circularButton.getProgress() == 0) {
                        mFinalHttp = new FinalHttp();
                        // The cache directory is created before the download so the zip has
                        // somewhere to be written.
                        File file = new File(WPDataResponse.CATCHPATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        RcAdNew.getInstance(this).initEditInterstitial(203);
                        EventUtil.PIPCategory.Category_preview_download(mContext, dataId);
                        Log.e("smaato", "111RcAd.getInstance(SHAREAD_TEMPLATE_DOWNLOAD)");
                        // The handler is kept so that onDestroy can stop the transfer.
                        mHttpHandler = ZipDownloadUtils.downloadZipFile(mFinalHttp, dataDetail, zipHandler, mDownloadCallback);
                    } else {
                        isClickDownload = false;
                        cpb_circularButton.setProgress(0);
                    }
                }
            }
        } else if (id == R.id.bt_lib_enter) {
            // The enter button opens the editor with an empty photo path.
            startEditActivity("");
        }
    }
}
