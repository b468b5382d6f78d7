/*
 * Feeds a grid of material cells in which position 0 is always a download slot and each material
 * sits one position later than its list index. getView shows the download icon for that slot and,
 * for the rest, a preview loaded either from a drawable named by the bean or from its preview URL
 * resized to 200x200. bindData appends items, and click handling is not set up here.
 */
package com.nordetix.rcfont.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.ImageLoaderHelper;
import com.nordetix.rcfont.bean.MaterialBean;

import java.util.ArrayList;

public class MaterialAdapter extends BaseAdapter {
	private ArrayList<MaterialBean> mList = new ArrayList<MaterialBean>();
	private LayoutInflater mInflater;

	public MaterialAdapter(Context cxt) {
		mInflater = LayoutInflater.from(cxt);
	}

	public void bindData(ArrayList<MaterialBean> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// One extra cell for the leading download slot, e.g. 4 materials give 5 cells.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int pos) {

		// Maps a cell position to a list index by subtracting the slot; in this class getView
		// calls it only for positions of 1 and up.
		return mList.get(pos - 1);
	}

	@Override
	public long getItemId(int pos){
	return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		MaterialViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.font_text_item, parent, false);
			holder = new MaterialViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.text_icon);
			holder.downloadView = (ImageView) convertView.findViewById(R.id.tv_download);
			convertView.setTag(holder);
		} else {
			holder = (MaterialViewHolder) convertView.getTag();
		}

		// Both views are reset on every bind because a recycled view may have shown the other kind
		// of cell.
		holder.downloadView.setVisibility(View.INVISIBLE);
		holder.iconView.setVisibility(View.VISIBLE);

		if (pos == 0) {
			// The scale type is set in both branches for the same reason: a recycled view keeps
			// the last value set.
			holder.iconView.setScaleType(ImageView.ScaleType.CENTER);
			holder.downloadView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.INVISIBLE);
		} else {
			MaterialBean material = (MaterialBean) getItem(pos);
			holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (material.isLocal()) {
				// Local materials are loaded from the drawable id that getImageId resolves from
				// the bean's resource name.
				ImageLoaderHelper.getInstance().displayLocalImage("",
						holder.iconView,
						new ImageSize(200, 200),
								getImageId(convertView.getContext(),material.getLocalResName())
						);
			} else {
				// Remote previews are loaded from the URL at a target size of 200x200.
				ImageLoaderHelper.getInstance().displayImageResize(material.getPreviewUrl(), holder.iconView,new ImageSize(200, 200) );
			}
		}

		return convertView;
	}

	static class MaterialViewHolder {
		ImageView iconView;
		ImageView downloadView;
	}
	/**
	 * 根据资源名字返回id
	 */
	private int getImageId(Context context, String paramResName) {
		return context.getResources().getIdentifier(paramResName, "drawable",
				context.getPackageName());
	}
}
