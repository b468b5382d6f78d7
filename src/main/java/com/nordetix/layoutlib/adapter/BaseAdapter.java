/*
 * Adapts a list to a RecyclerView, with an optional header view placed before the data rows.
 * Subclasses build and fill data holders through onCreate and onBind. This class gives the header
 * its own view type, holder and full-width span in grid and staggered layouts, and turns adapter
 * positions into list indexes by subtracting one when a header is set. A click listener, if one is
 * set before binding, receives the list index and item of the tapped row.
 */
package com.nordetix.layoutlib.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;
	/**
	 * After construction this is the list object passed to the constructor, not a copy, so
	 * updateDatas writes into the caller's list.
	 */
	private List<T> mDatas = new ArrayList<T>();
	private OnItemClickListener mListener;
	private View mHeaderView;
	public Context mContext;

	public abstract void onBind(RecyclerView.ViewHolder paramViewHolder,
			int paramInt, T paramT);

	public abstract RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int paramInt);

	public BaseAdapter(Context sContext , List<T> datas) {
		this.mContext=sContext;
		mDatas.clear();
		mDatas = datas;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	public void setHeaderView(View headView) {
		this.mHeaderView = headView;
		notifyItemInserted(0);
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void updateDatas(List<T> datas) {
		// Null leaves the current rows unchanged.
		if (datas == null)
			return;
		// Copied first because datas may be the very list held in mDatas; clearing it before
		// addAll would then empty the source and leave no rows.
		List<T> copy = new ArrayList<T>(datas);
		mDatas.clear();
		mDatas.addAll(copy);
		notifyDataSetChanged();
	}

	public int getItemViewType(int position) {
		// Type 0 (TYPE_HEADER) is returned only for position 0 while a header is set; every other
		// position is type 1.
		return ((this.mHeaderView != null) && (position == 0)) ? 0 : 1;
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if ((this.mHeaderView != null) && (viewType == 0)) {
			return new Holder(this.mHeaderView);
		}
		return onCreate(parent, viewType);
	}

	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) != 0) {
			// The index comes from the holder's layout position, minus one for the header: with a
			// header, layout position 3 reads mDatas index 2.
			final int realPosition = getRealPosition(holder);
			final T item = mDatas.get(realPosition);
			onBind(holder, realPosition, item);

			// The click handler captures this row's index and item at bind time, so a click
			// reports what was bound even if the list changes before the next bind.
			if (this.mListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						BaseAdapter.this.mListener.onItemClick(
								realPosition, item);
					}
				});
			}
		}
	}

	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if ((manager instanceof GridLayoutManager)) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
			// the header spans the full row
			gridLayoutManager
					.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							// With a span count of 2, the header returns 2 and takes the whole
							// row, while data rows return 1.
							return BaseAdapter.this
									.getItemViewType(position) == 0 ? gridLayoutManager
									.getSpanCount() : 1;
						}
					});
		}
	}

	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		// Makes the header row span every column in a staggered grid. Data rows span one column.
		if ((params != null)
				&& ((params instanceof StaggeredGridLayoutManager.LayoutParams))) {
			((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(
					holder.getItemViewType() == TYPE_HEADER);
		}
	}

	public int getRealPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		return this.mHeaderView == null ? position : position - 1;
	}

	public int getItemCount() {
		// The header adds one row: five items with a header give six.
		return this.mHeaderView == null ? this.mDatas.size()
				: this.mDatas.size() + 1;
	}

	public static abstract interface OnItemClickListener<T> {
		public abstract void onItemClick(int paramInt, T paramT);
	}

	public class Holder extends RecyclerView.ViewHolder {
		public Holder(View itemView) {
			super(itemView);
		}
	}
}
