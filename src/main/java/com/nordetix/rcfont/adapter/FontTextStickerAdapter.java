/*
 * Feeds a grid of text-sticker cells, each backed by a FontBean, with an optional download slot at
 * position 0 when the constructor's isLocal flag is true. getCount and getItem shift data
 * positions by one whenever that slot exists, and getView draws either the download icon or the
 * font preview. Previews come from a drawable named by the bean's unzip name for local fonts, or
 * from the preview URL otherwise. Taps go to the EditMenuClickListener: the slot calls
 * onDownloadMore and any other cell calls onAddText with the font's config path.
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
import com.nordetix.rcfont.bean.EditMenuClickListener;
import com.nordetix.rcfont.bean.FontBean;

import java.util.ArrayList;

public class FontTextStickerAdapter extends BaseAdapter {
	private ArrayList<FontBean> mList = new ArrayList<FontBean>();
	private LayoutInflater mInflater;
	/**
	 * When true, position 0 is the download slot and every font sits one position later than its
	 * index in mList.
	 */
	private boolean isFirstDownload = false;
	private EditMenuClickListener mDownloadListener;

	public FontTextStickerAdapter(Context cxt, boolean isLocal) {
		isFirstDownload = isLocal;
		mInflater = LayoutInflater.from(cxt);
	}

	/**
	 * Appends to the existing items rather than replacing them; a null list is ignored and no
	 * refresh is sent.
	 */
	public void bindData(ArrayList<FontBean> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// E.g. 5 fonts with the download slot gives 6 cells.
		return (isFirstDownload) ? mList.size() + 1 : mList.size();
	}

	public void bindCallback(EditMenuClickListener lis) {
		this.mDownloadListener = lis;
	}

	@Override
	public Object getItem(int pos) {
		if (isFirstDownload) {
			// Position 0 has no bean and returns null; position 3 maps to mList index 2.
			return (pos == 0) ? null : mList.get(pos - 1);
		} else {
			return mList.get(pos);
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		StickerViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.font_text_item, parent,
					false);
			holder = new StickerViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.text_icon);
			holder.downloadView = (ImageView) convertView.findViewById(R.id.tv_download);
			convertView.setTag(holder);
		} else {
			holder = (StickerViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind because a recycled view may last have shown the
		// download slot.
		holder.downloadView.setVisibility(View.INVISIBLE);
		holder.iconView.setVisibility(View.VISIBLE);

		if (isFirstDownload && pos == 0) {
			holder.downloadView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.INVISIBLE);

		} else {
			FontBean textSticker = (FontBean) getItem(pos);
			if (textSticker.isLocal()) {
				// Local fonts use the drawable id that getImageId resolves from the unzip name,
				// loaded at 200x200.
				ImageLoaderHelper
						.getInstance()
						.displayLocalImage(
								"",
								holder.iconView,
								new ImageSize(
										200, 200), getImageId(
										convertView.getContext(),
										textSticker.getUnZipName()

								));
			} else {
				ImageLoaderHelper.getInstance().displayImage(
						textSticker.getPreviewUrl(), holder.iconView);
			}

		}

		// New listeners are set on every bind so the stored position matches the current binding
		// of a recycled view.
		if (mDownloadListener != null) {
			holder.downloadView.setOnClickListener(new StickerClickListener(
					pos));
			holder.iconView.setOnClickListener(new StickerClickListener(pos));
		}
		return convertView;
	}

	static class StickerViewHolder {
		ImageView downloadView;
		ImageView iconView;
	}

	class StickerClickListener implements android.view.View.OnClickListener {
		private int position;

		public StickerClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (isFirstDownload) {
				// Position 0 is the download slot only when isFirstDownload is set; otherwise it
				// is an ordinary font.
				if (position == 0) {
					mDownloadListener.onDownloadMore();
				} else {

					mDownloadListener
							.onAddText(((FontBean) getItem(position)).getConfigPath());

				}

			} else {

				mDownloadListener.onAddText(((FontBean) getItem(position)).getConfigPath());

			}

		}
	}

	/**
	 * Looks up a drawable in this app's package by name; Resources.getIdentifier returns 0 when
	 * there is no match.
	 */
	private int getImageId(Context context, String paramResName) {
		return context.getResources().getIdentifier(paramResName, "drawable",
				context.getPackageName());
	}
}
