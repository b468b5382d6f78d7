package com.example.rcplatform.library_mirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rcplatform.library_mirror.parser.XmlLoader;
import com.example.rcplatform.library_mirror.util.MirrorConstants;
import com.example.rcplatform.library_mirror.util.PathUtil;
import com.nordetix.doubleexposurelib.utils.ImageUtils;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.layoutlib.utils.SaveSizeUtil;
import com.nordetix.mirrorgrid.jigsaw.bean.JigsawTemplate;
import com.nordetix.mirrorgrid.jigsaw.bean.MirrorRectInnerJigsawData;
import com.nordetix.mirrorgrid.jigsaw.bean.PointsJigsawData;
import com.nordetix.mirrorgrid.jigsaw.widget.JigsawView;
import com.nordetix.mirrorgrid.mirror.util.PointJigsawTemplateUtil;
import com.nordetix.moreapp.util.RCImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Mirror editor, started by DownloadConfig with the photo folder ("save_path"), the photo
 * (EXTRA_STREAM, a path) and the unzipped template ("config_folder_path"). The template holds the
 * polygon shape (a points XML named after the effect) of each "3D" effect it offers; the rect and
 * heart effects are built in. Every effect's flips and linked moves are the res/xml of its name.
 * The photo is shown mirrored in a JigsawView, where it can be dragged and pinched, and saved.
 */
public class MirrorActivity extends AppCompatActivity {

    /**
     * The side of the design space of the polygon shapes; the editor draws in it and is shown
     * scaled to fit.
     */
    private static final int DESIGN_SIZE = 1080;

    private String savePath;
    private String configFolder;
    private Bitmap photo;
    private float aspect;
    private int designWidth;
    private int designHeight;
    private JigsawView jigsawView;
    private LinearLayout effectBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        setSupportActionBar((Toolbar) findViewById(R.id.tb_toolbar));
        getSupportActionBar().setTitle(R.string.mirror_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        savePath = intent.getStringExtra("save_path");
        configFolder = intent.getStringExtra("config_folder_path");
        String imagePath = intent.getStringExtra(Intent.EXTRA_STREAM);
        if (!TextUtils.isEmpty(imagePath)) {
            photo = RCImageUtils.decodeSampledBitmapFromFile(imagePath, DESIGN_SIZE, DESIGN_SIZE,
                    RCImageUtils.getImageAngle(imagePath));
        }
        if (photo == null) {
            Toast.makeText(this, R.string.cancle_Image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        SaveSizeUtil.initSaveSize(this);
        // The rule of PointJigsawTemplateUtil: a wide photo shortens y, a tall one narrows x.
        aspect = (float) photo.getWidth() / photo.getHeight();
        designWidth = aspect >= 1 ? DESIGN_SIZE : Math.round(DESIGN_SIZE * aspect);
        designHeight = aspect >= 1 ? Math.round(DESIGN_SIZE / aspect) : DESIGN_SIZE;

        FrameLayout content = (FrameLayout) findViewById(R.id.fl_mirror_content);
        jigsawView = new JigsawView(this);
        content.addView(jigsawView, new FrameLayout.LayoutParams(designWidth, designHeight, Gravity.CENTER));
        content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float scale = Math.min((float) (right - left) / designWidth, (float) (bottom - top) / designHeight);
                jigsawView.setScaleX(scale);
                jigsawView.setScaleY(scale);
            }
        });

        effectBar = (LinearLayout) findViewById(R.id.ll_mirror_effects);
        List<String> effects = listEffects();
        for (String name : effects) {
            addEffectItem(name);
        }
        showEffect(effects.get(0));
    }

    /**
     * The template's polygon effects first (the first one opens), then the rect and heart ones.
     */
    private List<String> listEffects() {
        List<String> effects = new ArrayList<String>();
        for (String name : MirrorConstants.effectNames) {
            if (!isHeart(name) && new File(shapePath(name)).isFile()) {
                effects.add(name);
            }
        }
        effects.addAll(Arrays.asList(MirrorConstants.rectEffectNames));
        for (String name : MirrorConstants.effectNames) {
            if (isHeart(name)) {
                effects.add(name);
            }
        }
        return effects;
    }

    private void addEffectItem(final String name) {
        TextView item = new TextView(this);
        item.setTag(name);
        item.setText(name.substring("mg_".length()).replace('_', ' '));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        item.setTextColor(getResources().getColor(R.color.mirror_effect_text));
        item.setGravity(Gravity.CENTER);
        item.setWidth(DensityUtil.dip2px(this, 88));
        int padding = DensityUtil.dip2px(this, 6);
        item.setPadding(padding, padding, padding, padding);
        item.setBackgroundResource(R.drawable.mirror_effect_bg);
        item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview, 0, 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEffect(name);
            }
        });
        effectBar.addView(item);
    }

    private void showEffect(String name) {
        jigsawView.setJigsawTemplate(createTemplate(name));
        for (int i = 0; i < effectBar.getChildCount(); i++) {
            View item = effectBar.getChildAt(i);
            item.setSelected(name.equals(item.getTag()));
        }
    }

    private JigsawTemplate createTemplate(String name) {
        if (isHeart(name) || Arrays.asList(MirrorConstants.rectEffectNames).contains(name)) {
            int[][] regions = MirrorConstants.buildRegions(designWidth, designHeight);
            int[] rects = name.startsWith("mg_four_rect") ? regions[2]
                    : name.endsWith("_vertical") ? regions[1] : regions[0];
            MirrorRectInnerJigsawData data = new MirrorRectInnerJigsawData(0, rects, fullSize(rects.length / 4));
            if (isHeart(name)) {
                // The left block shows the heart's left half, the right block its right half.
                Bitmap heart = BitmapFactory.decodeResource(getResources(), R.drawable.mirror_heart);
                int half = heart.getWidth() / 2;
                data.setHeartBitmaps(new Bitmap[]{Bitmap.createBitmap(heart, 0, 0, half, heart.getHeight()),
                        Bitmap.createBitmap(heart, half, 0, heart.getWidth() - half, heart.getHeight())});
                data.setHeartShadebitmaps(new Bitmap[2]);
                data.setHeartBorderbitmaps(new Bitmap[2]);
            }
            return data.createJigsawTemplate(this, photo, name);
        }
        List<List<Point>> shape = PointJigsawTemplateUtil.loadingTemplateXml(this,
                XmlLoader.openXmlParser(this, "file://" + shapePath(name)), aspect);
        return new PointsJigsawData(0, shape, fullSize(shape.size())).createJigsawTemplate(this, photo, name);
    }

    private String shapePath(String name) {
        return PathUtil.joinPath(configFolder, name + ".xml");
    }

    private static boolean isHeart(String name) {
        return name.startsWith("mg_heart");
    }

    /**
     * Minimum block scales of 1: the mirrored parts keep their full size and meet without a gap.
     */
    private static float[] fullSize(int count) {
        float[] scales = new float[count];
        Arrays.fill(scales, 1f);
        return scales;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mirror, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.mirror_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the mirror at the chosen save width into a new JPEG in the photo folder, has the media
     * scanner add it to the media store and tells the Photo tab.
     */
    private void save() {
        float scale = (float) ConstantLayoutLib.SPAWIDTH / designWidth;
        Bitmap result = Bitmap.createBitmap(ConstantLayoutLib.SPAWIDTH, Math.round(designHeight * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(getResources().getColor(R.color.mirror_canvas));
        canvas.scale(scale, scale);
        jigsawView.getJigsawTemplate().draw(canvas, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (ImageUtils.saveBitmap2Album(this, result, new File(savePath, System.currentTimeMillis() + ".jpg").getPath(),
                true) == null) {
            Toast.makeText(this, R.string.mirror_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.mirror_saved, Toast.LENGTH_SHORT).show();
    }
}
