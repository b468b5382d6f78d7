/*
 * Hosts a text-style panel whose three tab buttons (font, color, alignment) swap a child fragment
 * inside fm_style_content, plus a button that asks the host activity to show the soft keyboard.
 * The host is reached through EditFontStyleListener, and the child fragment manager is captured in
 * onAttach, so showFragment can only work after attach. The font and alignment tabs open their
 * pages directly, but the color tab only asks the host to pick a color; the color page appears
 * when the host calls back through updateFontColor. mSelectFragment remembers the last created
 * child so updateCurrentGravity can forward alignment changes to it.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.widget.CenteredRadioImageButton;

/**
 * 编辑字体样式
 */

public class EditFontStyleFragment extends Fragment implements View.OnClickListener {

    /**
     * Tags under which each child page is committed; isAdd looks them up to tell whether that page
     * is already showing.
     */
    private static final String FONT_TAG = "font_tag";
    private static final String COLOR_TAG = "color_tag";
    private static final String GRAVITY_TAG = "gravity_tag";

    private int mStatusBarHeight = 0;
    private CenteredRadioImageButton mFontBtn;
    private CenteredRadioImageButton mColorBtn;
    private CenteredRadioImageButton mGravityBtn;
    private FragmentManager mFragmentManager;
    private EditFontStyleListener mListener;
    /**
     * Child last created by showFragment, or null if the requested class matched none of its three
     * branches.
     */
    private Fragment mSelectFragment;
    /**
     * Color handed to TextColorPickFragment.newInstance; it stays -1 until updateFontColor is
     * called.
     */
    private int mSelectColor = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EditFontStyleListener) {
            this.mListener = (EditFontStyleListener) activity;
        }
        // Child manager, so the style pages are nested inside this fragment rather than managed by
        // the activity's fragment manager.
        mFragmentManager = getChildFragmentManager();
        this.mStatusBarHeight = DensityUtil.getStatusHeight(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_edit_font_style, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_edit_text).setOnClickListener(this);
        this.mFontBtn = (CenteredRadioImageButton) view.findViewById(R.id.btn_edit_font);
        this.mFontBtn.setOnClickListener(this);
        this.mColorBtn = (CenteredRadioImageButton) view.findViewById(R.id.btn_edit_color);
        this.mColorBtn.setOnClickListener(this);
        this.mGravityBtn = (CenteredRadioImageButton) view.findViewById(R.id.btn_text_gravity);
        this.mGravityBtn.setOnClickListener(this);
        LinearLayout llMenu = (LinearLayout) view.findViewById(R.id.ll_font_style);
        int actionBarHeight = DensityUtil.getActionBarHeight(view.getContext());
        ViewGroup.LayoutParams params = llMenu.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidth(view.getContext());
        params.width = screenWidth;
        int screenHeight = DensityUtil.getScreenHeight(view.getContext());
        // The menu fills the height left below a preview region 0.8 of the screen width tall and
        // the action bar; e.g. on a 1080x1920 screen with a 168px bar, 1920 - 864 - 168 = 888px.
        params.height = (int) (screenHeight - screenWidth * 0.8 - actionBarHeight);
        llMenu.setLayoutParams(params);
        // The font page is the default, so its tab is marked selected to match.
        showFragment(SwitchFontFragment.class);
        updateSelectStatus(true, false, false);
    }


    /**
     * Each branch replaces whatever sits in fm_style_content with a new instance under its own
     * tag; nothing is reused, so the color page is always rebuilt with the current mSelectColor.
     */
    private void showFragment(Class<? extends Fragment> fragmentClass) {
        Fragment fragment = null;
        if (fragmentClass == SwitchFontFragment.class) {
            fragment = new SwitchFontFragment();
            mFragmentManager.beginTransaction()
                    .replace(R.id.fm_style_content, fragment, FONT_TAG)
                    .commit();
        } else if (fragmentClass == TextColorPickFragment.class) {
            fragment = TextColorPickFragment.newInstance(mSelectColor);
            mFragmentManager.beginTransaction()
                    .replace(R.id.fm_style_content, fragment, COLOR_TAG)
                    .commit();
        } else if (fragmentClass == EditGravityFragment.class) {
            fragment = new EditGravityFragment();
            mFragmentManager.beginTransaction()
                    .replace(R.id.fm_style_content, fragment, GRAVITY_TAG)
                    .commit();
        }
        mSelectFragment = fragment;
    }

    /**
     * True when the tagged fragment exists and is visible; while the manager is still null it
     * answers true, so callers skip showing a page before attach.
     */
    private boolean isAdd(String tag) {
        boolean isAdd = true;
        if (mFragmentManager != null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            isAdd = fragment != null && fragment.isVisible();
        }
        return isAdd;
    }

    /**
     * Called by the host once a color is chosen: stores it and rebuilds the color page seeded with
     * it, even if that page is already visible.
     */
    public void updateFontColor(int color) {
        this.mSelectColor = color;
        showFragment(TextColorPickFragment.class);
    }

    /**
     * Takes effect only while the alignment page is the current child; otherwise the value is
     * dropped.
     */
    public void updateCurrentGravity(int gravity) {
        if (this.mSelectFragment != null && mSelectFragment instanceof EditGravityFragment) {
            ((EditGravityFragment) mSelectFragment).updateSelectGravity(gravity);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_edit_text) {
            if (mListener != null) {
                mListener.onShowSoftKeyboard();
            }
        } else if (id == R.id.btn_edit_font) {
            updateSelectStatus(true, false, false);
            // Clicking the tab of the page already showing keeps it instead of recreating it.
            if (!isAdd(FONT_TAG)) {
                showFragment(SwitchFontFragment.class);
            }
        } else if (id == R.id.btn_edit_color) {
            updateSelectStatus(false, true, false);
            // No page is created here; the host is asked to pick a color and answers through
            // updateFontColor.
            if (!isAdd(COLOR_TAG)) {
                if (mListener != null) {
                    mListener.onPickColor();
                }
            }

        } else if (id == R.id.btn_text_gravity) {
            updateSelectStatus(false, false, true);
            if (!isAdd(GRAVITY_TAG)) {
                showFragment(EditGravityFragment.class);
            }
            // Unlike the other tabs, the host is notified on every alignment click, even when that
            // page is already visible.
            if (mListener != null) {
                mListener.onTextGravity();
            }
        }
    }

    /**
     * Every caller passes true for exactly one tab, so the three buttons behave as a radio group.
     */
    private void updateSelectStatus(boolean fontSelect, boolean colorSelect, boolean gravitySelect) {
        mFontBtn.setSelected(fontSelect);
        mColorBtn.setSelected(colorSelect);
        mGravityBtn.setSelected(gravitySelect);
    }


    /**
     * Implemented by the host activity; when the activity does not implement it, these calls are
     * skipped.
     */
    public interface EditFontStyleListener {
        void onShowSoftKeyboard();

        void onPickColor();

        void onTextGravity();
    }
}
