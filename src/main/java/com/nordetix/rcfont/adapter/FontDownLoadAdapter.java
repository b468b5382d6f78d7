/*
 * Shows font previews in a RecyclerView as square cells sized so that three fit across the screen
 * with four clearance gaps. setRefreshFontData replaces the whole list and redraws it;
 * onBindViewHolder sizes each cell, loads the preview image by URL and shows a mark when the font
 * is not downloaded. Taps go from each view holder to the MyItemClickListener with the tapped
 * position, and getFontBeen returns the bean behind that position.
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
import com.nordetix.rcfont.Util.ImageLoaderHelper;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.fragment.inf.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FontDownLoadAdapter extends
		RecyclerView.Adapter<FontDownLoadAdapter.FontDownLoadViewHolder> {

	private List<FontBean> mCates = new ArrayList<FontBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Handed to each holder in onCreateViewHolder, so setItemClickListener must be called before
	 * holders are created; holders built earlier keep the listener they were given.
	 */
	private MyItemClickListener clickListener;
	private final Resources mResources;

	public FontDownLoadAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mResources = mContext.getResources();
	}

	@Override
	public FontDownLoadViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int i) {
		View localView = mInflater.inflate(R.layout.font_download_item,
				viewGroup, false);
		return new FontDownLoadViewHolder(localView, clickListener);
	}

	@Override
	public void onBindViewHolder(FontDownLoadViewHolder viewHolder, int i) {
		// Three cells share the screen width minus four gaps (left edge, two between, right edge);
		// e.g. 1080 px with a 12 px clearance gives (1080 - 48) / 3 = 344 px.
		float f = (getImageWidth() - mResources
				.getDimension(R.dimen.font_store_item_clearance) * 4) / 3;
		int width = (int) f;
		ViewGroup.LayoutParams localObject = viewHolder.itemContainer
				.getLayoutParams();
		localObject.width = width;
		// Height is set equal to width so each cell is square.
		localObject.height = width;
		viewHolder.itemContainer.setLayoutParams(localObject);
		FontBean fontCate = mCates.get(i);
		ImageLoaderHelper.getInstance().displayImage(fontCate.getPreviewUrl(),
				viewHolder.itemImage);
		// Visibility is set in both branches because holders are reused for fonts in either state.
		if (fontCate.isDownload()) {
			viewHolder.undownLoadImage.setVisibility(View.GONE);
		} else {
			viewHolder.undownLoadImage.setVisibility(View.VISIBLE);
		}
	}

	public int getImageWidth() {
		// Casts mContext to Activity, so the adapter must be constructed with an Activity context
		// or this throws ClassCastException.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		return localDisplayMetrics.widthPixels;
	}

	class FontDownLoadViewHolder extends RecyclerView.ViewHolder implements
			android.view.View.OnClickListener {
		ImageView itemImage;
		RelativeLayout itemContainer;
		ImageView undownLoadImage;
		private MyItemClickListener clickListener;

		public FontDownLoadViewHolder(View itemView,
				MyItemClickListener listener) {
			super(itemView);
			itemImage = (ImageView) itemView
					.findViewById(R.id.iv_download_item);
			undownLoadImage = (ImageView) itemView
					.findViewById(R.id.iv_undownLoad);
			itemContainer = (RelativeLayout) itemView
					.findViewById(R.id.item_rv);
			itemView.setOnClickListener(this);
			this.clickListener = listener;
		}

		@Override
		public void onClick(View view) {
			// The position is read at tap time, so it reflects the holder's current binding.
			if (this.clickListener != null)
				this.clickListener.OnItemClick(view, getPosition());
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public FontBean getFontBeen(int position) {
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
	 * Clears and copies the given list into the adapter's own list, so later changes to canlist do
	 * not show until this is called again.
	 */
	public void setRefreshFontData(List<FontBean> canlist) {
		this.mCates.clear();
		this.mCates.addAll(canlist);
		notifyDataSetChanged();
	}
}
