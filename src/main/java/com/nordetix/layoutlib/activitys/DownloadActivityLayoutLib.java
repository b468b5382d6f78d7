/*
 * Shows a preview of one downloadable resource passed in the intent as "dataDetail" and lets the
 * user download its zip. Once the zip is on disk, it offers the camera or the gallery as the
 * source of a photo that is handed to an editor screen. init reads the resource fields and chooses
 * which controls to show. onClick either starts ZipDownloadUtils with mDownloadCallback and
 * zipHandler, or runs a permission check whose listener opens the camera or the album according to
 * buttonId. Progress arrives through mDownloadCallback and the unzip outcome through zipHandler
 * messages; both paths clear isClickDownload, and photo results return through onActivityResult to
 * startEditActivity.
 */
package com.nordetix.layoutlib.activitys;

import android.Manifest;
import android.app.Activity;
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

public class DownloadActivityLayoutLib extends BaseActivity implements View.OnClickListener{
    private Context mContext = this;
    private Toolbar toolbar;
    private ImageView mPreview,iv_camera,iv_album;
    private ImageView mLock;
    private LinearLayout mActionLayout;
    private CircularProgressButton cpb_circularButton;
    //用于事件回传
    private WPDataResponse.WPDataDetail dataDetail;
    //资源名称
    private String dirName;
    // 资源ID
    private int dataId;
    // 下载链接
    private String mDownloadUrl;
    // 资源Zip的MD5值
    private String mZipMd5;
    // FinalHttp用于下载
    private FinalHttp mFinalHttp;
    // HttpHander用于控制下载
    private HttpHandler mHttpHandler;

    private DownloadInterface downloadInterface;

    /**
     * True from the moment a download starts until a zipHandler message or onFailure resets it;
     * while it is true, further taps on the download button are ignored.
     */
    private boolean isClickDownload = false;
    //权限处理借口
    private a_2 permissionlistener = new a_2() {
        @Override
        public void a() {//权限通过，可以执行相关逻辑
            if (R.id.id_plugin_pre_iv_album == buttonId) {
                startAlbum();
            }
            if (R.id.id_plugin_pre_iv_camera == buttonId) {
                startCamera();
            }
        }

        @Override
        public void a(ArrayList<String> arrayList) {
        }
    };


    /**
     * Id of the last tapped photo-source view; it is set in onClick and read by the permission
     * listener to pick album or camera.
     */
    private int buttonId;
    /**
     * Bundle key under which mImageUri is kept when the activity is recreated.
     */
    private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";

    private static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    private static final String[] MULTI_PERMISSIONS1 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request codes for the camera and gallery launches; onActivityResult tells the two results
     * apart by them.
     */
    private final int REQUEST_CODE_CAMERA = 1;
    private final int REQUEST_CODE_GALLARY = 2;
    private final int CAMERA_REQUEST_CODE = 100;
    /**
     * File URI the camera is told to write to; startCamera sets it, and onActivityResult reads it
     * back as the photo path.
     */
    private Uri mImageUri;

    /**
     * setParentContentView is called ahead of super.onCreate; findAllView, init and setListener
     * are not called from this class, so they run only if the base class invokes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setParentContentView(R.layout.activity_download_layoutlib);
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.download_menu, menu);
        return true;
    }

    /**
     * Home acts as back; the three overflow items log the chosen resolution and store it through
     * SaveSizeUtil, replacing the default that init sets with initSaveSize, and every path still
     * reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }else if (item.getItemId() == R.id.overflow_low) {
            EventUtil.PIPInside.C_resolution(this,"low");
            SaveSizeUtil.setLowSize(this);
        } else if (item.getItemId() == R.id.overflow_medium) {
            EventUtil.PIPInside.C_resolution(this,"medium");
            SaveSizeUtil.setMediumSize(this);
        } else if (item.getItemId() == R.id.overflow_high) {
            EventUtil.PIPInside.C_resolution(this,"high");
            SaveSizeUtil.setHighSize(this);
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Requests the back interstitial with code 105 before passing the press on to the superclass.
     */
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
        cpb_circularButton = (CircularProgressButton) findViewById(R.id.cpb_circularButton);
    }

    private void initActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Everything after the toolbar title depends on getting an object by reflection for the name
     * from getDownloadClassName; if it is null, dataDetail stays null and the download button does
     * nothing.
     */
    @Override
    protected void init() {
        initToolBar(getString(R.string.preview_title_name));
        Object object = ReflectManager.getObject(LAYOUT.getLayoutManager(this).getDownloadClassName());
        if (object != null) {
            downloadInterface = (DownloadInterface) object;
            // Toolbar and status bar colours are resolved from attributes of the theme that the
            // reflected interface returns.
            int idAttrId = ThemeManager.getThemeAttrId(this, downloadInterface.getTheme(), R.attr.LayoutLib_toolbarBg);
            toolbar.setBackgroundColor(getResources().getColor(idAttrId));
            StatusBarUtils.setStatusBarColor(this,ThemeManager.getThemeAttrId(this,downloadInterface.getTheme(),R.attr.LayoutLib_StatusBarBg));

            dataDetail = (WPDataResponse.WPDataDetail) getIntent().getSerializableExtra("dataDetail");
            if (dataDetail != null) {
                dataId = dataDetail.getId();
                mZipMd5 = dataDetail.getZipMd5();
                mDownloadUrl = dataDetail.getZipUrl();
                dirName = dataDetail.getWpNmae();
                String localUrl = dataDetail.getLocalUrl();
                ImageloadUtil.loadImage(dataDetail.getPreviewUrl(), mPreview);
                // An already downloaded resource shows the camera and album row; otherwise only
                // the download button is shown.
                setProgressState(FileUtil.isResourceDownload(localUrl));  //根据下载状态设置界面

                // The preview is made square at the window width: a 1080-pixel-wide window gives a
                // 1080 by 1080 image.
                int window_width = DensityUtil.getWindowWidth(this);
                FrameLayout.LayoutParams cameraLayoutParams = new FrameLayout.LayoutParams(window_width, window_width);
                mPreview.setLayoutParams(cameraLayoutParams);
                SaveSizeUtil.initSaveSize(this);
                isClickDownload = false;
                showRateDialog();

            }

        }



    }

    @Override
    protected void setListener() {
        iv_camera.setOnClickListener(this);
        iv_album.setOnClickListener(this);
        cpb_circularButton.setOnClickListener(this);
    }

    /**
     * The start time is recorded first, so the check that follows already counts this visit;
     * downloadInterface is non-null here because init calls this only inside its null check.
     */
    private void showRateDialog() {
        SendPreferenceLib.addStartTime(this);
        if(SendPreferenceLib.isCoundShowDialog(this)){
            CommentRateDialogLib commentRateDialog = new CommentRateDialogLib(this,true,downloadInterface.getRateName(this));
            commentRateDialog.show();
        }
    }

    /**
     * Camera permission check; on success, the shared listener starts the camera because onClick
     * has set buttonId to the camera view.
     */
    private void checkCameraPermission() {


        new c(this).a(permissionlistener)
                .a("Need access to camera\n\nYou won't be able to take photo without giving access to your device's camera. You can always change your permissions by going to Settings/Apps/FontStudio/Permission.\n")
                .a(MULTI_PERMISSIONS)
                .a();
    }

    /**
     * Storage permission check; on success, the shared listener opens the album because onClick
     * has set buttonId to the album view.
     */
    private void checkGalaryPermission() {


        new c(this).a(permissionlistener)
                .a("Need access to storage\n\nYou won't be able to edit photos without giving access to your device's storage. You can always change your permissions by going to Settings/Apps/FontStudio/Permission.\n")
                .a(MULTI_PERMISSIONS1)
                .a();
    }

    /**
     * True shows the camera and album row and hides the download button, false does the reverse,
     * so the two are never visible together.
     */
    private void setProgressState(boolean isDownload){
        if (isDownload){
            mActionLayout.setVisibility(View.VISIBLE);
            cpb_circularButton.setVisibility(View.GONE);
        }else {
            mActionLayout.setVisibility(View.GONE);
            cpb_circularButton.setVisibility(View.VISIBLE);

        }
    }



    /**
     * Does nothing when init found no download interface; otherwise it passes the photo path, the
     * resource directory name and the manager's zip and photo save locations to the interface.
     */
    private void startEditActivity(String path) {
        if (downloadInterface != null) {
            String photoSaveUrl = LAYOUT.getLayoutManager(this).getPhotoSaveUrl();
            String zipSaveUrl = LAYOUT.getLayoutManager(this).getZipSaveUrl();
            downloadInterface.startEditActivity(this, path, dirName, zipSaveUrl, photoSaveUrl);
        }
    }


    /**
     * A gallery result is turned into a file path; a missing intent or URI returns silently, while
     * an empty path or any exception shows the cancel toast instead of opening the editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GALLARY && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    if (uri == null){
                        return;
                    }
                    String imagePath = RCImageUtils.getRealPath(this, uri);
                    if (!TextUtils.isEmpty(imagePath)) {// Selecting the picture is not null
                        startEditActivity(imagePath);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.cancle_Image), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.cancle_Image), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        // The camera result carries no path, so the file named in mImageUri is used, possibly
        // restored after recreation; a null URI drops the result.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && mImageUri!=null) {
            startEditActivity(mImageUri.getPath());
        }
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it returns the TEMP_PATH
     * directory's absolute path, a separator, the current time in milliseconds and ".jpg". For
     * example, "/sdcard/tmp" at time 1000 gives "/sdcard/tmp/1000.jpg".
     */
    public static String getTempFilePath() {
        String filePath = null;
        if (FileSystemUtil.isExternalStorageMounted()) {
            File tmpFile = new File(ConstantLayoutLib.TEMP_PATH);
            // The directory is created before the name is built so the camera app has a folder to
            // write into.
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            String photoPath = tmpFile.getAbsolutePath();
            filePath = photoPath + File.separator + System.currentTimeMillis() + ".jpg";
        }
        return filePath;
    }

    /**
     * With storage unmounted getTempFilePath returns null and no camera is launched; otherwise
     * mImageUri is set before launch so the result can find the photo.
     */
    private void startCamera() {
        Intent startCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = getTempFilePath();
        if (!TextUtils.isEmpty(path)) {
            mImageUri = Uri.fromFile(new File(path));
            startCameraIntent.putExtra("orientation", 0);
            startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(startCameraIntent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Opens any app that returns image content; the picked URI is resolved in onActivityResult.
     */
    private void startAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_GALLARY);
    }

    /**
     * Keeps mImageUri if the system destroys this activity while the camera app is in front;
     * without it the camera result would be ignored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(INSTANCE_KEY_IMAGE_URI, mImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageUri = (Uri) savedInstanceState.getParcelable(INSTANCE_KEY_IMAGE_URI);
    }

    //下载完成后延时
    private void delayDismiss() {
        // Keeps the download button on screen for 1.5 seconds after a successful unzip before
        // swapping in the camera and album row.
        zipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressState(true);
            }
        }, 1500);
    }

    // 下载过程中Handler处理
    private Handler zipHandler = new Handler() {

        // On success it clears the flag, schedules the layout swap, broadcasts
        // download_reflesh_action and shows a toast. On unzip failure it shows the download button
        // with progress -1, so the next tap resets instead of downloading. A what of 4371 only
        // clears the flag.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ConstantLayoutLib.SEND_UNZIP_WALLPAPER_SUCC) {
                isClickDownload = false;
                delayDismiss();
                sendBroadcast(new Intent("download_reflesh_action"));
                Toast.makeText(DownloadActivityLayoutLib.this,getString(R.string.download_success),Toast.LENGTH_SHORT).show();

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

    }  ;
    /**
     * onStart and onSuccess have empty bodies, so a finished download becomes visible only through
     * the zipHandler messages.
     */
    DownloadCallback mDownloadCallback = new DownloadCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(long count, long current) {
            // The product is computed in long before the int cast: current 512 of count 2048 gives
            // 51200 / 2048 = 25.
            int progress = (int) ((current * 100) / count);
            Log.e("onLoading==",""+progress);
            if (cpb_circularButton != null) {
                cpb_circularButton.setProgress(progress);
            }

        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // A network failure resets the same state as an unzip failure; the toast is posted
            // through zipHandler, so it runs on the thread that created the handler, the one that
            // built this activity.
            setProgressState(false);
            if (cpb_circularButton != null) {
                cpb_circularButton.setProgress(-1);
            }
            isClickDownload = false;
            zipHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadActivityLayoutLib.this,getString(R.string.download_failed),Toast.LENGTH_SHORT).show();
                }
            });

        }
    };

    /**
     * Stops a transfer still running when the screen is destroyed; mHttpHandler stays null if no
     * download was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpHandler != null) {
            mHttpHandler.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // The photo buttons only record which view was tapped and start the matching permission
        // check.
        int vId = v.getId();
        if (vId == R.id.id_plugin_pre_iv_album) {
            buttonId = R.id.id_plugin_pre_iv_album;
            checkGalaryPermission();
        } else if (vId == R.id.id_plugin_pre_iv_camera) {
            buttonId = R.id.id_plugin_pre_iv_camera;
            checkCameraPermission();
        } else if (vId == R.id.cpb_circularButton) {
            // Without a network only a toast is shown, and the flag is left unchanged.
            if (!HttpTools.hasNetWork(mContext)) {
                Toast.makeText(mContext, "Check your connection and try again", Toast.LENGTH_SHORT).show();
            } else {
                // Ignores taps while a download is running or when init loaded no resource.
                if (isClickDownload) {
                    return;
                }
                if (dataDetail == null) {
                    return;
                }

                isClickDownload = true;
                // A progress of 0 starts a download; any other value, such as -1 after a failure,
                // only resets the button to 0 and clears the flag, so a retry takes a second tap.
                int progress1 = cpb_circularButton.getProgress();  //0 or-1 表示没下载完成
                if (progress1 == 0) {
                    // 下载前先创建保存路径
                    mFinalHttp = new FinalHttp();
                    File file = new File(WPDataResponse.CATCHPATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // An interstitial with code 203 and a download event for dataId are requested
                    // first; the returned handler is kept so onDestroy can stop the transfer.
                    RcAdNew.getInstance(this).initEditInterstitial(203);
                    EventUtil.PIPCategory.Category_preview_download(mContext,dataId);
                    Log.e("smaato", "111RcAd.getInstance(SHAREAD_TEMPLATE_DOWNLOAD)");
                    mHttpHandler = ZipDownloadUtils.downloadZipFile(mFinalHttp,dataDetail,zipHandler,mDownloadCallback);
                } else {
                    isClickDownload = false;
                    cpb_circularButton.setProgress(0);
                }
            }
            
        }
    }
}
