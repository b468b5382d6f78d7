package com.nordetix.doubleexposurelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.ui.widget.FreeCutView;
import com.nordetix.doubleexposurelib.ui.widget.Magnifier;
import com.nordetix.doubleexposurelib.utils.BitmapCabin;
import com.nordetix.doubleexposurelib.utils.ToastUtil;

/**
 * Free-hand cut: the image handed over in BitmapCabin under "KEY_REQUEST_CUT_BITMAP" is shown
 * fitted to the screen, the finger draws round the part to keep (a loupe shows the spot), and done
 * hands the cut back under "KEY_CUT_BITMAP_RESULT" with RESULT_OK.
 */
public class PathCutActivity extends BaseActivity {
    private static final String KEY_CUT_BITMAP_RESULT = "KEY_CUT_BITMAP_RESULT";

    private Bitmap mBitmap;
    private FreeCutView mFreeCutView;

    public static void cut(Activity requester, int requestCode) {
        requester.startActivityForResult(new Intent(requester, PathCutActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = BitmapCabin.getInstance().getAndRemove(BitmapCabin.KEY_REQUEST_CUT_BITMAP);
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finishSelf();
            return;
        }
        setContentView(R.layout.activity_path_cut);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Magnifier magnifier = new Magnifier(mContext);
        mFreeCutView = new FreeCutView(mContext, mBitmap, BitmapCabin.KEY_REQUEST_CUT_BITMAP, magnifier);
        ((ViewGroup) findViewById(R.id.cut_layout)).addView(mFreeCutView);
        ((ViewGroup) findViewById(R.id.cut_container)).addView(magnifier);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_double_exposure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            onDone();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onDone() {
        if (mFreeCutView.isPathEmpty()) {
            ToastUtil.showToast(mContext, R.string.dp_cut_draw_path);
            return;
        }
        Bitmap cut = mFreeCutView.getCutBitmap(mBitmap.getWidth(), mBitmap.getHeight());
        BitmapCabin.getInstance().putBitmap(KEY_CUT_BITMAP_RESULT, cut);
        setResult(RESULT_OK);
        finishSelf();
    }
}
