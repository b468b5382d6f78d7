/*
 * Shows a two-column grid of preview tiles whose height equals the column width.
 * WPDataResponse.WPDataDetail items load a remote preview and MediaData items load a local file.
 * The constructor works out one tile size from the window width, and onBind gives every bound tile
 * a copy of that size before it loads the image.
 */
package com.nordetix.layoutlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.bean.MediaData;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.layoutlib.utils.ImageloadUtil;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class MianPreAdapter extends BaseAdapter{
	private RecyclerView.LayoutParams mChildParams;

	public MianPreAdapter(Context sContext, List list) {
		super(sContext,list);
		int offset = sContext.getResources().getDimensionPixelSize(R.dimen.main_filter_spacing);
		// Two columns share the width left after removing the offset on both sides: a 1080-pixel
		// window with a 20-pixel offset gives (1080 - 40) / 2 = 520.
		int columnWidth= (DensityUtil.getWindowWidth(sContext)-offset*2)/2;
        int spacing = sContext.getResources().getDimensionPixelSize(R.dimen.main_spacing);
        // A template params object; every tile receives its own copy of it.
        mChildParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, columnWidth);
        mChildParams.setMargins(spacing,spacing,spacing,spacing);
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int i) {
		// Inflated with no parent, so layout attributes on the root element are not applied;
		// onBind sets the tile size on rootLayout instead.
		View view=View.inflate(viewGroup.getContext(), R.layout.item_mianpre,null);
		return new PreviewHolder(view);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder viewHolder, int i, Object data) {
		if(viewHolder instanceof PreviewHolder){

			PreviewHolder previewHolder= (PreviewHolder) viewHolder;
			// Every bound tile gets the tile size whatever its data type; data of neither handled
			// type gets no image.
			previewHolder.rootLayout.setLayoutParams(new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) mChildParams));
			// Server templates show their preview, saved photos their file.
			if(data instanceof WPDataResponse.WPDataDetail){
				WPDataResponse.WPDataDetail dataDetail= (WPDataResponse.WPDataDetail) data;
				ImageloadUtil.loadImage(dataDetail.getPreviewUrl(), previewHolder.previewImage);
			}else if(data instanceof MediaData){
				// The local image is decoded for a square target as wide as the tile is high.
				ImageloadUtil.displayLocalImage(((MediaData) data).getPath(), previewHolder.previewImage,
						new ImageSize(mChildParams.height, mChildParams.height));
			}

		}
	}

	class PreviewHolder extends BaseAdapter.Holder
	{
		ImageView previewImage;
		LinearLayout rootLayout;

		public PreviewHolder(View itemView) {
			super(itemView);
			previewImage= (ImageView) itemView.findViewById(R.id.iv_mianpre_img);
			rootLayout= (LinearLayout) itemView.findViewById(R.id.mianpre_root);
		}
	}
}
