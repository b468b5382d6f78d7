/*
 * Shows a private copy of a list of apps as rows, each with an icon, a detail image, a name and a
 * description. Both images load through the shared ImageLoader, with two option sets that differ
 * only in the detail image using BoundDisplayer. Text styles and the row background are applied
 * only when a row view is first inflated, so setStyles must be called before the list draws its
 * first rows. Name colors are looked up by row position and fall back to a default color from
 * resources.
 */
package com.nordetix.apps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.apps.R;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.moreapp.util.BoundDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AndroidAppsAdapter extends BaseAdapter {
    /**
     * Filled from the constructor's list into a new ArrayList, so adding or removing items in the
     * caller's list later does not change what this adapter shows.
     */
    private List<AndroidApp> mApps;
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptionsIcon;
    private DisplayImageOptions mOptionsDetail;
    private int mDefaultAppNameColor;
    /**
     * Indexed by row position; if it is null or shorter than the position, the default name color
     * is used instead.
     */
    private int[] mAppNameColors;
    private ImageLoader mImageLoader;
    /**
     * Style and background resource ids; zero means keep what the row layout defines.
     */
    private int mAppNameStyle;
    private int mAppDescStyle;
    private int mItemBg;
    private Context mContext;

    public AndroidAppsAdapter(final Context context, final List<AndroidApp> apps) {
        mApps = new ArrayList<AndroidApp>();
        // Transparent placeholders while loading, on failure and for an empty URI, so a reused row
        // never shows another app's image; RGB_565 stores 2 bytes per pixel instead of 4.
        mOptionsIcon = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent).cacheInMemory(true).build();
        mOptionsDetail = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent).displayer(new BoundDisplayer()).cacheInMemory(true)
                .build();
        mImageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(context);
        mApps.addAll(apps);
        mContext = context;
        mDefaultAppNameColor = context.getResources().getColor(R.color.com_nordetix_sdk_app_name_default);
    }

    /**
     * Affects only rows inflated after this call, because applyStyles runs only for newly created
     * views.
     */
    public void setStyles(int nameStyle, int descStyle, int bg) {
        mAppDescStyle = descStyle;
        mAppNameStyle = nameStyle;
        mItemBg = bg;
    }

    /**
     * Kept by reference, so later writes into the caller's array change the colors of the next
     * rows drawn.
     */
    public void setAppNameColors(int[] colors) {
        mAppNameColors = colors;
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public AndroidApp getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the app id rather than the position, so a row keeps the same id if the list order
        // changes.
        return getItem(position).getAppId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean create = false;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.com_nordetix_sdk_listitem_android_app, parent, false);
            create = true;
        }
        final AndroidApp app = getItem(position);
        final ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        final ImageView ivDetail = (ImageView) convertView.findViewById(R.id.iv_detail);
        final TextView tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
        final TextView tvAppDesc = (TextView) convertView.findViewById(R.id.tv_app_desc);

        // A recycled view already received these styles when it was first inflated.
        if (create) {
            applyStyles(tvAppName, tvAppDesc, convertView);
        }

        mImageLoader.displayImage(app.getIconUrl(), ivIcon, mOptionsIcon);
        mImageLoader.displayImage(app.getDetailUrl(), ivDetail, mOptionsDetail);

        tvAppName.setText(app.getAppName());
        // The color is set on every bind, so a recycled row never keeps the previous row's color;
        // for example, with 3 colors, position 4 falls back to the default.
        if (mAppNameColors != null && mAppNameColors.length > position) {
            tvAppName.setTextColor(mAppNameColors[position]);
        }else {
            tvAppName.setTextColor(mDefaultAppNameColor);
        }
        tvAppDesc.setText(app.getDesc());

        return convertView;
    }

    /**
     * Each style is applied only when it is non-zero, so an unset value leaves the layout's own
     * appearance.
     */
    private void applyStyles(TextView tvAppName, TextView tvAppDesc, View convertView) {
        if (mAppNameStyle != 0) {
            tvAppName.setTextAppearance(mContext, mAppNameStyle);
        }
        if (mAppDescStyle != 0) {
            tvAppDesc.setTextAppearance(mContext, mAppDescStyle);
        }
        if (mItemBg != 0) {
            convertView.setBackgroundResource(mItemBg);
        }
    }
}
