package com.nordetix.doubleexposurelib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.data.ExposureTemplate;
import com.nordetix.doubleexposurelib.utils.DeviceUtils;
import com.nordetix.doubleexposurelib.utils.ImageUtils;
import com.nordetix.doubleexposurelib.utils.ToastUtil;

/**
 * A double exposure of the user's own: one picked photo goes under, another over, and "next"
 * opens the editor with the two.
 */
public class DiyExposureTemplateActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_UNDERLAY = 1;
    private static final int REQUEST_PICK_OVERLAY = 2;
    private static final int REQUEST_EDIT = 3;

    private final ExposureTemplate mTemplate = new ExposureTemplate();
    private ImageView mUnderlay;
    private ImageView mOverlay;
    private View mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_exposure_template);
        mUnderlay = (ImageView) findViewById(R.id.diy_underlay);
        mOverlay = (ImageView) findViewById(R.id.diy_overlay);
        mNext = findViewById(R.id.diy_next);
        mUnderlay.setOnClickListener(this);
        mOverlay.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mNext.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.diy_underlay) {
            pickPhoto(REQUEST_PICK_UNDERLAY);
        } else if (id == R.id.diy_overlay) {
            pickPhoto(REQUEST_PICK_OVERLAY);
        } else if (id == R.id.diy_next) {
            DoubleExposureActivity.show(this, mTemplate, REQUEST_EDIT);
        }
    }

    private void pickPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null
                || (requestCode != REQUEST_PICK_UNDERLAY && requestCode != REQUEST_PICK_OVERLAY)) {
            return;
        }
        String path = ImageUtils.getRealPath(mContext, data.getData());
        int size = DeviceUtils.getScreenWidth(mContext) / 2;
        Bitmap thumbnail = TextUtils.isEmpty(path) ? null
                : ImageUtils.decodeSampledBitmapFromFile(path, size, size, ImageUtils.getImageAngle(path));
        if (thumbnail == null) {
            ToastUtil.showToast(mContext, R.string.dp_load_photo_failed);
            return;
        }
        if (requestCode == REQUEST_PICK_UNDERLAY) {
            mTemplate.setUnderlayPath(path);
            mUnderlay.setImageBitmap(thumbnail);
        } else {
            mTemplate.setOverlayPath(path);
            mOverlay.setImageBitmap(thumbnail);
        }
        mNext.setEnabled(!TextUtils.isEmpty(mTemplate.getUnderlayPath()) && !TextUtils.isEmpty(mTemplate.getOverlayPath()));
    }
}
