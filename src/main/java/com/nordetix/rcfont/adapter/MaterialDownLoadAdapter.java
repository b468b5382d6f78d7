/*
 * Shows material previews in a RecyclerView as square cells sized so that three fit across the
 * screen with four clearance gaps. onBindViewHolder sizes the cell, gives the preview image a
 * fixed square size with FIT_XY scaling, loads it by URL and shows a mark when the material is not
 * downloaded. setRefreshFontData replaces the list and redraws it; taps go from each holder to the
 * MyItemClickListener with the tapped position, and getMaterialBeen returns the bean behind it.
 */
package com.nordetix.rcfont.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.Util.ImageLoaderHelper;
import com.nordetix.rcfont.bean.MaterialBean;
import com.nordetix.rcfont.fragment.inf.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MaterialDownLoadAdapter extends
		RecyclerView.Adapter<MaterialDownLoadAdapter.MaterialDownLoadViewHolder> {

	private List<MaterialBean> mCates = new ArrayList<MaterialBean>();
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Passed to each holder in onCreateViewHolder, so it must be set before holders are created;
	 * holders built earlier keep the listener they got.
	 */
	private MyItemClickListener clickListener;

	private final Resources mResources;

	public MaterialDownLoadAdapter(Context c) {
		mContext = c;

		mInflater = LayoutInflater.from(c);
		mResources = mContext.getResources();
	}

	@Override
	public MaterialDownLoadViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int i) {
		View localView = mInflater.inflate(R.layout.font_download_item,
				viewGroup, false);
		return new MaterialDownLoadViewHolder(localView, clickListener);
	}

	@Override
	public void onBindViewHolder(MaterialDownLoadViewHolder viewHolder, int i) {
		// Three cells share the screen width minus four gaps; e.g. 720 px with an 8 px clearance
		// gives (720 - 32) / 3 = 229 px, truncated to an int.
		float f = (getImageWidth() -  mResources
				.getDimension(R.dimen.font_store_item_clearance) * 4) / 3;
		int width = (int) f;
		ViewGroup.LayoutParams localObject = viewHolder.itemContainer
				.getLayoutParams();
		localObject.width = width;
		// Height equals width so the cell is square.
		localObject.height = width;
		viewHolder.itemContainer.setLayoutParams(localObject);
		ViewGroup.LayoutParams iconLayout = viewHolder.previewImage
				.getLayoutParams();
		// The preview size comes from DensityUtil.dp2px with 66, and the height copies the width,
		// so the preview stays square whatever the cell size above is.
		iconLayout.width = DensityUtil.dp2px(viewHolder.previewImage.getContext(), 66.0F);
		iconLayout.height = iconLayout.width;
		viewHolder.previewImage.setLayoutParams(iconLayout);
		MaterialBean fontCate = mCates.get(i);
		// FIT_XY stretches the loaded image to fill that fixed square.
		viewHolder.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoaderHelper.getInstance().displayImage(
				fontCate.getPreviewUrl(), viewHolder.previewImage);
		// Both branches set the mark because holders are reused for items in either state.
		if (fontCate.isDownload()) {
			viewHolder.downloadMark.setVisibility(View.GONE);
		} else {
			viewHolder.downloadMark.setVisibility(View.VISIBLE);
		}
	}

	public int getImageWidth() {
		// Casts mContext to Activity, so the adapter must be built with an Activity context or
		// this throws ClassCastException.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		return localDisplayMetrics.widthPixels;
	}

	class MaterialDownLoadViewHolder extends RecyclerView.ViewHolder implements
			android.view.View.OnClickListener {
		ImageView previewImage;
		RelativeLayout itemContainer;
		ImageView downloadMark;
		private MyItemClickListener clickListener;

		public MaterialDownLoadViewHolder(View itemView,
				MyItemClickListener listener) {
			super(itemView);
			previewImage = (ImageView) itemView
					.findViewById(R.id.iv_download_item);
			downloadMark = (ImageView) itemView
					.findViewById(R.id.iv_undownLoad);
			itemContainer = (RelativeLayout) itemView
					.findViewById(R.id.item_rv);
			itemView.setOnClickListener(this);

			this.clickListener = listener;
		}

		@Override
		public void onClick(View view) {
			// The position is read when the tap happens, so it matches the holder's current
			// binding.
			if (this.clickListener != null)
				this.clickListener.OnItemClick(view, getPosition());
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public MaterialBean getMaterialBeen(int position) {
		return mCates.get(position);
	}

	@Override
	public int getItemCount() {
		return mCates.size();
	}

	public void setItemClickListener(MyItemClickListener itemClick) {
		this.clickListener = itemClick;
	}

	/**
	 * Clears and copies canlist into the adapter's own list before notifying, so later changes to
	 * the caller's list do not show until this is called again.
	 */
	public void setRefreshFontData(List<MaterialBean> canlist) {
		this.mCates.clear();
		this.mCates.addAll(canlist);
		notifyDataSetChanged();
	}
}
