/*
 * Editor screen for a single image. `init` reads the image path, config folder name and two save
 * roots from the intent, records the save roots through `PIP`, and places a `PipEditView` inside a
 * square `JigsawLayout` as wide as the screen. `ConfigManager` builds the view's data from the
 * config folder and the image, and a `BlurFragment` feeds released seek-bar values into the view's
 * blur. The share item renders the view into a square bitmap on a background thread, stores it in
 * the album, broadcasts a refresh and sets a persistent `hassave` flag; after that, sharing only
 * shows a toast. `mHandler` is given to the view so messages can toggle the waiting dialog or log
 * memory.
 */
package com.nordetix.photopiplib.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.photopiplib.Constant;
import com.nordetix.photopiplib.PIP;
import com.nordetix.photopiplib.R;
import com.nordetix.photopiplib.fragment.BlurFragment;
import com.nordetix.photopiplib.manager.ConfigManager;
import com.nordetix.photopiplib.manager.OperateBase;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.photopiplib.utils.ImageUtils;
import com.nordetix.layoutlib.utils.LogUtil;
import com.nordetix.layoutlib.utils.SaveSizeUtil;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.photopiplib.zview.JigsawLayout;
import com.nordetix.photopiplib.zview.PipEditView;

import java.util.ArrayList;

public class EditActivity extends BaseActivity implements BlurFragment.OnSeekBarProgressChangeListener{
    /**
     * These are the `what` codes that `mHandler` understands. The handler is passed to
     * `PipEditView` through `setAcHandler`.
     */
    public static final int SHOWDIALOG = 0;
    public static final int DISMISSDIALOG = 1;
    public static final int LOG_MEMORY = 1000;
    /**
     * Broadcast only after a save has succeeded.
     */
    public static final String PHOTO_REFLESH_ACTION = "photo_reflesh_action";
    private Context context = this;
    private int windowWidth,windowHeigth;
    private Toolbar toolbar;
    private LinearLayout root;
    private PipEditView drawView;
    private JigsawLayout jl_root;

    /**
     * Used as fragment tags by `showFragment`. Only the blur tag produces a fragment.
     */
    private final String FILTER_LIST_FRAGMENT_TAG = "filterlist";
    private final String BLURSEEKBAR_FRAGMENT_TAG = "blurseekbar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before `super.onCreate`, because the base `onCreate` inflates the registered
        // layout id.
        setParentContentView(R.layout.activity_piplayout_edit);
        super.onCreate(savedInstanceState);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pip_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow reuses `onBackPressed`, so it takes the same interstitial path as the
        // system back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.pip_share) {
            // `hassave` lives in shared preferences, so it persists across launches. Once
            // `saveImage` sets it, later taps skip saving and show a toast instead.
            if (!SharePrefUtil.getBoolean(context, "hassave") ) {
                RcAdNew.getInstance(this).initEditInterstitial(204);

                //save image async
                saveImageAsync();
            }else {
                Toast.makeText(context, getString(R.string.edit_hassave_tip), Toast.LENGTH_SHORT).show();
            }

        }
        // `super` still runs, so the base class also sees the home item and calls its `back()`.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Asks `RcAdNew` for the back interstitial before the screen finishes.
        RcAdNew.getInstance(this).initBackInterstitial(107);
        Log.e("smaato", "111RcAd.getInstance(BACKAD_EDIT_BACK)");
        super.onBackPressed();
    }

    @Override
    protected void findAllView() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        root = (LinearLayout) findViewById(R.id.rl_edit_root);
        jl_root = (JigsawLayout) findViewById(R.id.jl_root);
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
        // The toolbar is found again by id inside `initToolBar`.
        initToolBar(getString(R.string.editor_title_name));
        Intent intent = getIntent();
        String zipPath = intent.getStringExtra("imagepath");
        String dirName = intent.getStringExtra("dirName");
        String zipSaveRoot = intent.getStringExtra("zipSaveRoot");
        String photoSaveRoot = intent.getStringExtra("photoSaveRoot");

        SaveSizeUtil.initSaveSize(this);
        // These calls overwrite the static paths in `Constant`, so a missing extra stores null.
        PIP.initSaveDir(zipSaveRoot);
        PIP.initPhotoSaveDir(photoSaveRoot);

        windowWidth = DensityUtil.getWindowWidth(this);
        windowHeigth = DensityUtil.getWindowHeigth(this);

        String[] imgs = new String[]{zipPath};

        // Width is used for both sides to keep the canvas square; for example, a 1080 px wide
        // screen gives a 1080×1080 area.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth, windowWidth);
        jl_root.setLayoutParams(params);
        drawView = new PipEditView(this);
        drawView.setAcHandler(mHandler);
        jl_root.addView(drawView);
        //解析数据
        ArrayList<OperateBase> listData = ConfigManager.getListData(this, dirName,
                ConfigManager.getData(this, dirName, true), imgs, true);
        // The operations that `ConfigManager` builds from the `dirName` config and the
        // single-image array are handed to the view.
        drawView.setData(listData);
        // The blur fragment is shown at start with an initial progress argument of 10.
        showFragment(BLURSEEKBAR_FRAGMENT_TAG);
    }

    @Override
    protected void setListener() {

    }

    /**
     * The field initialiser runs while the activity is constructed on the main thread, so messages
     * are handled there and can touch dialogs.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOWDIALOG:
                    showWaitingDialog();
                    break;
                case DISMISSDIALOG:
                    dismissWaitingDialog();
                    break;
                case LOG_MEMORY:
                    // The `(int)` cast applies before dividing, and each value is reported in MB;
                    // for example, 268435456 bytes / 1024 / 1024 = 256.
                    LogUtil.e("maxMemory==" + (int) Runtime.getRuntime().maxMemory() / 1024 / 1024 + "----totalMemory==" + (int) Runtime
                            .getRuntime().totalMemory() / 1024 / 1024 + "---freeMemory==" + (int) Runtime.getRuntime().freeMemory() / 1024 / 1024);
                    break;
            }

        }
    };


    private void saveImageAsync() {
        // `THREAD_POOL_EXECUTOR` lets this task run without queueing behind other `AsyncTask`s on
        // the serial executor.
        new AsyncTask<Void,Void,Uri>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background work starts.
                showWaitingDialog();
            }

            @Override
            protected Uri doInBackground(Void... params) {
                // `saveImage` runs off the UI thread; the rendering and file writing happen here.
                return saveImage();
            }

            @Override
            protected void onPostExecute(Uri uri) {
                onSaveFinished(uri);
            }

            protected void onSaveFinished(Uri uri){
                super.onPostExecute(uri);
                dismissWaitingDialog();
                // A null URI from `saveImage` means the save failed.
                Toast.makeText(context, uri != null ? "save success" : "save failed", Toast.LENGTH_SHORT).show();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Uri saveImage() {
        // The bitmap is `SPAWIDTH` square in ARGB_8888, which uses 4 bytes per pixel; for example,
        // a width of 1080 needs 1080·1080·4 = 4,665,600 bytes.
        Bitmap op = Bitmap.createBitmap(Constant.SPAWIDTH, Constant.SPAWIDTH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(op);
        drawView.draw(canvas);
        Uri path = ImageUtils.saveBitmap2Album(this, op);
        // On failure, the method returns before broadcasting or setting the flag, so the user can
        // try sharing again.
        if (path == null) {
            return null;
        }
        sendBroadcast(new Intent(PHOTO_REFLESH_ACTION));
        // Setting this flag makes later share taps show the already-saved toast.
        SharePrefUtil.setBoolean(context, "hassave", true);
        return path;
    }

    @Override
    public void OnSeekBarProgressChange(int progress) {

    }

    @Override
    public void OnSeekBarProgressEnd(int progress) {
        // Blur is applied only when the user releases the seek bar, because per-step progress is
        // ignored above.
        drawView.setBlur(progress);
    }




    private void showFragment(String fragmentTag) {
        Fragment fragment = null;

            // Only the blur tag creates a fragment, and the bundle passes its starting progress.
            if (!FILTER_LIST_FRAGMENT_TAG.equals(fragmentTag) && BLURSEEKBAR_FRAGMENT_TAG.equals(fragmentTag)) {
                fragment = new BlurFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(BlurFragment.BRIGHTNESS_PROGRESS,10);
                fragment.setArguments(bundle);
            }


        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in `fl_filter_fragment` and keys the new one by the given
        // tag.
        fragmentManager.replace(R.id.fl_filter_fragment,
                    fragment, fragmentTag);
        fragmentManager.commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("HasFinish",true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // `drawView` is null if `init` never ran. Otherwise its cache is cleared after the base
        // teardown has dismissed the dialog.
        if (drawView != null){
           drawView.clearCache();
        }

    }
}
