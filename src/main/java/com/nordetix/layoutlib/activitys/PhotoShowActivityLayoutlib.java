/*
 * Shows a swipeable, full-screen pager of local photos. init takes the toolbar and status bar
 * colours from a feature object created by class name, then reads the photo list and the start
 * index from the launching intent, and the adapter loads each page's image as the page is created.
 * The photos field is set once in init and read by the adapter, so the adapter is attached only
 * after the list is known to be non-null.
 */
package com.nordetix.layoutlib.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.bean.MediaData;
import com.nordetix.layoutlib.fragment.PhotoFragmentLayoutlib;
import com.nordetix.layoutlib.libinterface.PhotoShowInterface;
import com.nordetix.layoutlib.manager.ReflectManager;
import com.nordetix.layoutlib.manager.ThemeManager;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.layoutlib.utils.ImageloadUtil;
import com.nordetix.layoutlib.utils.StatusBarUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the saved photos the Photo tab passes in, starting at the one tapped.
 */
public class PhotoShowActivityLayoutlib extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private List<MediaData> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setParentContentView(R.layout.activity_photoshow_layoutlib);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the call still returns the base class's result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void findAllView() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        viewPager = (ViewPager) findViewById(R.id.vp_photoshow);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void init() {
        initToolBar("");
        Object object = ReflectManager.getObject(LAYOUT.getLayoutManager(this).getPhotoShowClassName());
        // With no feature object the toolbar and status bar keep their layout colours; a non-null
        // object that does not implement PhotoShowInterface makes the cast throw.
        if (object != null) {
            int theme = ((PhotoShowInterface) object).getTheme();
            toolbar.setBackgroundColor(getResources().getColor(ThemeManager.getThemeAttrId(this, theme, R.attr.LayoutLib_toolbarBg)));
            StatusBarUtils.setStatusBarColor(this, ThemeManager.getThemeAttrId(this, theme, R.attr.LayoutLib_StatusBarBg));
        }
        photos = (List<MediaData>) getIntent().getSerializableExtra(PhotoFragmentLayoutlib.IMAGEDATALIST);
        // A missing extra becomes an empty list, so getCount returns 0 instead of failing on null.
        if (photos == null) {
            photos = new ArrayList<MediaData>();
        }
        viewPager.setAdapter(new PhotoAdapter());
        // With no position extra the pager opens on the first photo.
        viewPager.setCurrentItem(getIntent().getIntExtra(PhotoFragmentLayoutlib.IMAGEPOSITION, 0));
    }

    @Override
    protected void setListener() {
    }

    class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            int width = DensityUtil.getWindowWidth(container.getContext());
            // Passes a square target size of the screen width on both sides, for example 1080 by
            // 1080 on a screen 1080 pixels wide.
            ImageloadUtil.displayLocalImage(photos.get(position).getPath(), imageView, new ImageSize(width, width));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem; a fresh ImageView is built whenever a
            // page is created again.
            container.removeView((View) object);
        }
    }
}
