/*
 * Binds a caller-owned list of apps to rows that show an icon, a name and a status label. The list
 * is kept by reference, not copied. Each row's views are found once and cached in a ViewHolder
 * stored as the view's tag, and recycled rows reuse it. The label and its color depend on whether
 * the app's package is installed and on its price.
 */
package com.nordetix.apps.applist;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<AndroidApp> list;
	private Context context;

	public AppListAdapter(ImageLoader imageLoader, List<AndroidApp> list, Context context,
			DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.list = list;
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getItem on it.
		return list != null ? list.size() : 0;
	}

	@Override
	public AndroidApp getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, unlike the app ids used by the other adapter.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated view gets a new holder; a recycled view carries its holder in its
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null root, the row layout's own width and height attributes are not applied
			// as layout params from a parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.com_nordetix_sdk_adapter_applist, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.adapter_iv_icon);
			viewHolder.tb = (ImageView) convertView
					.findViewById(R.id.adapter_rt);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.adapter_tv_name);
			viewHolder.tvFree = (TextView) convertView
					.findViewById(R.id.adapter_tv_free);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AndroidApp app = getItem(position);
		// The installed check runs on every bind on the UI thread. Installed apps get the open
		// label and text_color; others get textopen_color with the free label, or the price when
		// it isn't "0".
		if (RCAppUtils.isApplicationInstalled(context, app.getPackageName())) {
			viewHolder.tvFree.setTextColor(context.getResources().getColor(R.color.text_color));
			viewHolder.tvFree.setText(R.string.com_nordetix_moreapp_app_item_open);
		} else {
			viewHolder.tvFree.setTextColor(context.getResources().getColor(R.color.textopen_color));
			if ("0".equals(list.get(position).getPrice())) {
				viewHolder.tvFree
						.setText(R.string.com_nordetix_moreapp_app_item_free);
			}else{
				viewHolder.tvFree
				.setText(list.get(position).getPrice());
			}
		}

		// Set on every bind so a recycled row replaces the previous app's icon; the options come
		// from the caller.
		imageLoader.displayImage(list.get(position).getIconUrl(),
				viewHolder.ivIcon, options);
		viewHolder.tvName.setText(app.getAppName());
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvFree;
		private ImageView tb;
	}

}
