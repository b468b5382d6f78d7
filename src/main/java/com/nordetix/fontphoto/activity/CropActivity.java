/*
 * Loads an image from the launching intent's Uri into a local cache file and shows it in a
 * 1080×1080 crop view scaled to the screen width, with a horizontal swatch list of colors followed
 * by asset pattern names. The cached file is either reused at once or fetched by ImageDownloader,
 * and both paths report to the same handler with code 100. patternColor and patternPath drive
 * applyBackground and, with the template id, image path, Uri and the crop view's matrix values,
 * are handed to EditActivity by ok. Every way back, and any exception thrown during setup in
 * onCreate, returns to PhotoPickerActivity and finishes this activity.
 */
package com.nordetix.fontphoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.nordetix.ad.widget.SmartNativeBannerLayout;
import com.nordetix.image.loader.ImageDownloader;
import com.nordetix.fontphoto.R;
import com.nordetix.fontphoto.adapter.PatternAdapter;
import com.nordetix.fontphoto.config.PathConfig;
import com.nordetix.fontphoto.util.AssetBitmapUtils;
import com.nordetix.fontphoto.util.ScreenUtils;
import com.nordetix.fontphoto.util.ToastUtil;
import com.nordetix.fontphoto.view.NewCropView;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CropActivity extends BaseActivity implements View.OnClickListener {
    NewCropView cropView;
    private HListView swatchList;
    PatternAdapter swatchAdapter;
    private View fitButton;
    private View centerButton;
    /** 背景颜色 */
    int patternColor = 0xFFFFFFFF;
    /** 背景图案（可选） */
    String patternPath = null;
    /**
     * Stays -1 when the intent carries no "template" extra, and is forwarded unchanged to
     * EditActivity.
     */
    private int templateId;
    // 处理图片加载消息
    private Handler handler = new CropHandler(this);
    Uri imageUri;
    /**
     * Cache file path built in loadIntentImage; EditActivity receives this path, not the original
     * Uri's path.
     */
    String imagePath;
    View okButton;
    private SmartNativeBannerLayout adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadIntentImage throws IllegalArgumentException when no Uri is found, so setup failures
        // and a missing image both end in the catch below, which clears the views, shows an error
        // and goes back to the picker.
        try {
            setContentView(R.layout.activity_crop);
            initViews();
            // 加载图片
            loadIntentImage();
            setupActionBar();
        } catch (Exception e) {
            e.printStackTrace();
            releaseViews();
            ToastUtil.show(this, R.string.system_error);
            openPickerAndFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null check is needed because setup may have thrown before initAdBanner assigned the
        // banner.
        if (adBanner != null)
            adBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBanner != null)
            adBanner.resume();
    }

    private void setupActionBar() {
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_deep1)));
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadIntentImage() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUri = (Uri) intent.getParcelableExtra("uri");
            if (imageUri == null)
                imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri == null)
                throw new IllegalArgumentException();

            // 获取模板id
            templateId = intent.getIntExtra("template", -1);
            ImageDownloader loader = new ImageDownloader(this, handler, 100, 102);
            if (imageUri != null) {
                File dir = new File(PathConfig.cacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String imgPath = imageUri.getPath();
                // The name comes from the Uri path's hash and is appended straight to cacheDir
                // with no separator, so the same path always maps to the same file; a negative
                // hash gives a name such as "-123.jpg".
                imagePath = PathConfig.cacheDir + imgPath.hashCode() + ".jpg";
                File file = new File(this.imagePath);
                // A zero-length file counts as missing, so an empty cache file is fetched again
                // instead of being shown.
                if (file.exists() && file.length() > 0) {
                    handler.sendEmptyMessage(100);
                } else {
                    loader.load(imageUri, imagePath);
                }
            }
        } else {
            back();
        }
    }

    private void initViews() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The crop view keeps a fixed 1080×1080 layout and is only scaled for display, e.g. a 720
        // px wide screen gives a scale of about 0.667.
        float scale = screenWidth / 1080.0f;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1080, 1080, Gravity.CENTER);
        cropView = (NewCropView) findViewById(R.id.crop_view);
        cropView.setLayoutParams(params);
        cropView.setScaleX(scale);
        cropView.setScaleY(scale);
        // 填满ImageView
        fitButton = findViewById(R.id.button_fit);
        okButton = findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        centerButton = findViewById(R.id.button_center);
        swatchList = (HListView) findViewById(R.id.swatch_list);
        List<Object> swatchItems = new ArrayList<Object>();
        // 为adapter加入颜色
        int[] swatchColors = getResources().getIntArray(R.array.swatch_colors);
        for (int color : swatchColors) {
            swatchItems.add(color);
        }
        int swatchWidth = getResources().getDimensionPixelSize(R.dimen.swatch_width);

        // Rounds up to the number of swatches needed to span the screen, e.g. 720 / 100 gives 7
        // with a remainder of 20, so 8.
        int numItems = screenWidth % swatchWidth == 0 ? screenWidth / swatchWidth
                : screenWidth / swatchWidth + 1;
        int defaultIndex = swatchColors.length - numItems / 2;
        // 为adapter加入资源为Pattern的小图
        for (String imgName : AssetBitmapUtils.getAssetNames(this, 2)) {
            swatchItems.add(imgName);
        }
        swatchAdapter = new PatternAdapter(this, swatchItems);
        swatchList.setAdapter(swatchAdapter);
        swatchList.setOnItemClickListener(new ItemClickListener(this));
        // Places the last color's centre at mid-screen: with 720 px, width 100 and 8 items, offset
        // = 360 − (3·100 + 50) = 10, so that item starts at 310 and is centred at 360.
        int defaultOffset = screenWidth / 2 - (((numItems / 2) - 1) * swatchWidth + (swatchWidth / 2));
        swatchList.setSelectionFromLeft(defaultIndex, defaultOffset);
        initAdBanner();
        // Matches the white default of patternColor, so nothing changes until a swatch is chosen.
        cropView.setBackgroundColor(0xFFFFFFFF);
    }

    private void initAdBanner() {
        adBanner = (SmartNativeBannerLayout) findViewById(R.id.crop_ad);
    }

    // 设置背景图片重复
    public void applyBackground() {
        // A pattern path takes precedence over patternColor; the bitmap is tiled in both
        // directions rather than stretched.
        if (!TextUtils.isEmpty(patternPath)) {
            Bitmap background = AssetBitmapUtils.loadBitmap(this, patternPath);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), background);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setDither(true);
            cropView.setBackgroundDrawable(drawable);
        } else {
            cropView.setBackgroundColor(patternColor);
        }
    }

    /**
     * Calls fitImage, then shows centerButton and hides fitButton, so the two buttons alternate
     * and only one is visible at a time.
     */
    public void center(View view) {
        cropView.fitImage();
        // 切换视图单元按钮
        centerButton.setVisibility(View.VISIBLE);
        fitButton.setVisibility(View.GONE);
    }

    /**
     * The counterpart of center: calls centerImage and brings fitButton back.
     */
    public void fit(View view) {
        cropView.centerImage();
        centerButton.setVisibility(View.GONE);
        fitButton.setVisibility(View.VISIBLE);
    }

    public void ok(View view) {
        // 对点击事件进行屏蔽，以防多次生成图片
        view.setEnabled(false);
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("template", templateId);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("imageUri", imageUri);
        // 图片Path
        intent.putExtra("patternPath", patternPath);
        // 图片的颜色
        intent.putExtra("patternColor", patternColor);
        intent.putExtra("matrixValues", cropView.getMatrixValues());
        startActivity(intent);
        // Finishing here means backing out of EditActivity does not return to this screen.
        finish();
    }

    public void back(View view) {
        back();
    }

    public void back() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        // SINGLE_TOP with CLEAR_TOP clears the activities above an existing picker; "fromEdit" is
        // passed along in both return paths.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromEdit", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // 返回上层
            back();
            break;
        }
        // The home item still reaches the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 返回上层
            back();
            // Consuming the key stops the default back handling from also running after back() has
            // already finished this activity.
            flag = true;
            break;
        }
        return flag ? flag : super.onKeyDown(keyCode, event);
    }

    private void openPickerAndFinish() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        // Used only from the onCreate failure path; unlike back(), only CLEAR_TOP is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromEdit", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton)
            ok(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseViews null-checks its fields because the onCreate failure path may already have
        // run it.
        releaseViews();
        if (adBanner != null)
            adBanner.destroy2();
    }

    private void releaseViews() {
        if (cropView != null) {
            // Clearing the bitmap lets the crop view drop its image before the reference is
            // dropped.
            cropView.setImageBitmap(null);
            cropView = null;
        }
        if (swatchList != null) {
            swatchList = null;
        }
    }
}
