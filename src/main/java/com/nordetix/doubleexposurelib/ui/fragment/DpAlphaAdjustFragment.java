/*
 * Offers two seek bars that set underlay and overlay alpha and forwards their values to the
 * hosting context. initView reads default alphas from integer resources, lets onVersion override
 * the overlay default, then attaches listeners and applies the defaults. Each progress change is
 * routed by the seek bar's id, and releasing either bar sends a separate stop notification.
 */
package com.nordetix.doubleexposurelib.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.utils.DoubleExposureUtils;

public class DpAlphaAdjustFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    SeekBar mUnderlayAlphaSeekBar;
    SeekBar mOverlayAlphaSeekBar;

    int mDefaultUnderlayAlpha;
    int mDefaultOverlayAlpha;
    /**
     * Set in onAttach only when the context implements the interface; null leaves every seek bar
     * event unreported.
     */
    DpAlphaAdjustListener mDpAlphaAdjustListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof DpAlphaAdjustListener) {
            mDpAlphaAdjustListener = (DpAlphaAdjustListener) context;
        }
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.dp_fragment_alpha_adjust;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mUnderlayAlphaSeekBar = (SeekBar) v.findViewById(R.id.underlay_alpha_seekbar);
        mOverlayAlphaSeekBar = (SeekBar) v.findViewById(R.id.overlay_alpha_seekbar);

        mDefaultOverlayAlpha = getResources().getInteger(R.integer.default_overlay_alpha);
        mDefaultUnderlayAlpha = getResources().getInteger(R.integer.default_underlay_alpha);
        // Must run after the resource defaults are read, or the resource value would overwrite the
        // version override.
        onVersion();
        // Listeners go on before setProgress, so a default that differs from a bar's current
        // progress is reported like any other change.
        mUnderlayAlphaSeekBar.setOnSeekBarChangeListener(this);
        mOverlayAlphaSeekBar.setOnSeekBarChangeListener(this);
        mUnderlayAlphaSeekBar.setProgress(mDefaultUnderlayAlpha);
        mOverlayAlphaSeekBar.setProgress(mDefaultOverlayAlpha);

    }

    /**
     * Replaces only the overlay default: versions 101 and 103 give 50, 102 gives 100, and any
     * other version keeps the resource value. The underlay default is never changed here.
     */
    public void onVersion() {
        switch (DoubleExposureUtils.getDpVersion(mContext)) {
            case 101:
                mDefaultOverlayAlpha = 50;
                break;
            case 102:
                mDefaultOverlayAlpha = 100;
                break;
            case 103:
                mDefaultOverlayAlpha = 50;
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mDpAlphaAdjustListener != null) {
            int seekBarId = seekBar.getId();
            // Both bars share this callback, so the view id decides which alpha changed; a bar
            // with any other id is ignored.
            if (seekBarId == R.id.underlay_alpha_seekbar) {
                mDpAlphaAdjustListener.onUnderlayAlphaChanged(progress);
            } else if (seekBarId == R.id.overlay_alpha_seekbar) {
                mDpAlphaAdjustListener.onOverlayAlphaChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mDpAlphaAdjustListener != null) {
            // Sent once per release of either bar, without saying which one.
            mDpAlphaAdjustListener.onDpAlphaStopChanged();
        }
    }


    public interface DpAlphaAdjustListener {
        void onUnderlayAlphaChanged(int progress);

        void onOverlayAlphaChanged(int progress);

        void onDpAlphaStopChanged();
    }
}
