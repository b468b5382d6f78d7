/*
 * Lays a flat data list out as a grid inside a ListView, with each list row holding mCols items.
 * getCount reports the number of rows, getItemsAtRow takes the slice of data for one row, and
 * getView builds or reuses a horizontal LinearLayout with one child per column. Slots past the end
 * of the data are null and are hidden, so the cells in the last row keep the same widths.
 * Subclasses supply the cell layout through getItemLayoutRes and the binding through fillView, and
 * can change spacing through getItemPadding and resetChildParams.
 */
package com.nordetix.rcfont.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadListAdapter<T> extends BaseAdapter {
	public final static int DEFAULT_COL = 1;// 默认是单列显示
	protected Context mContext;
	private int mListItemRes;
	protected List<T> mData;
	protected int mCols = DEFAULT_COL;
	/**
	 * A value of -1 means no minimum: only values above 0 are applied, and only when a new row
	 * view is built, so changing it later does not affect recycled rows.
	 */
	protected int mItemMinHeight = -1;
	/**
	 * One params object is shared by every cell child; weight 1 on each lets the cells share the
	 * row width equally.
	 */
	protected LinearLayout.LayoutParams mChildParams;

	public BaseLoadListAdapter(Context context, List<T> data, int column) {
		this.mContext = context;
		this.mData = data;
		// Called from the superclass constructor, so a subclass implementation runs before the
		// subclass's own fields are set and must not rely on them.
		this.mListItemRes = getItemLayoutRes();
		this.mCols = column;
		mChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);// 子view的参数
	}

	public BaseLoadListAdapter(Context context, List<T> data) {
		this(context, data, DEFAULT_COL);
	}

	/**
	 * 设置item的最小高度
	 */
	public void setItemMinHeight(int minHeight) {
		this.mItemMinHeight = minHeight;
	}

	/**
	 * 获取item的最小高度
	 */
	protected int getMinHeight() {
		return mItemMinHeight;
	}

	/**
	 * 创建item时，配置子元素的lparams
	 */
	protected void resetChildParams(ViewGroup.LayoutParams c) {

	}

	/**
	 * 设置item的layout
	 */
	protected abstract int getItemLayoutRes();

	public void setData(List<T> data) {
		this.mData = data;
	}

	public void addData(List<T> data) {
		this.mData.addAll(data);
	}

	/**
	 * 设置每一行显示的列数，即多列显示
	 */
	public void setColumn(int col) {
		// getCount divides by mCols, so a column count below 1 is rejected here.
		if (col < 1) {
			throw new IllegalArgumentException("列数不能小于1");
		}
		this.mCols = col;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int result = 0;
		if (mData != null) {
			int count = mData.size();
			// Row count is rounded up, e.g. 7 items with 3 columns gives 7/3 = 2 plus 1 for the
			// remainder, so 3 rows.
			result = count / mCols;
			result += count % mCols != 0 ? 1 : 0;
		}
		return result;
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<T> items = getItemsAtRow(position);
		int size = items.size();
		LinearLayout itemRoot = null;
		if (convertView == null) {
			itemRoot = new LinearLayout(mContext);
			itemRoot.setOrientation(LinearLayout.HORIZONTAL);
			int minHeight = getMinHeight();
			if (minHeight > 0) {
				itemRoot.setMinimumHeight(minHeight);
			}
			// Receives the shared params object once per new row, so anything it changes applies
			// to every child added after it, recycled rows included.
			resetChildParams(mChildParams);
			// Children are inflated for a new row. A recycled convertView has its child count
			// matched to the current column count below.
			for (int i = 0; i < size; i++) {// 填充view
				itemRoot.addView(View.inflate(mContext, mListItemRes, null),
						mChildParams);
			}
		} else {
			itemRoot = (LinearLayout) convertView;
			// A recycled row may have been built under another column count (setColumn), so
			// children are added or removed until the count equals size, which is always mCols.
			while (itemRoot.getChildCount() < size) {
				itemRoot.addView(View.inflate(mContext, mListItemRes, null), mChildParams);
			}
			if (itemRoot.getChildCount() > size) {
				itemRoot.removeViews(size, itemRoot.getChildCount() - size);
			}
		}

		for (int i = 0; i < size; i++) {
			T item = items.get(i);
			View itemView = itemRoot.getChildAt(i);
			// Null marks a padding slot after the last data item; INVISIBLE keeps its space so the
			// visible cells keep their column width.
			if (item == null) {
				itemView.setVisibility(View.INVISIBLE);
			} else {
				itemView.setVisibility(View.VISIBLE);

				// Index into the flat list, e.g. row 2 with 3 columns, column 1 gives 2*3+1 = 7.
				int indexOfData = position * mCols + i;
				int padding = getItemPadding();
				int padding2 = padding / 2;
				// Outer edges get the full padding and inner edges half, so two neighbouring
				// halves add up to one full gap; with padding 10 that is 10 at the edges and 5+5
				// between cells, with no bottom padding.
				if (i == 0) {// 第一列
					itemView.setPadding(padding, padding, padding2, 0);
				} else if (i == size - 1) {// 最后一列
					itemView.setPadding(padding2, padding, padding, 0);
				} else {
					itemView.setPadding(padding2, padding, padding2, 0);
				}

				fillView(itemView, item, indexOfData);
			}
		}
		return itemRoot;
	}

	/**
	 * 获取每一项的padding，默认没有，子类可根据真实情况改写
	 */
	protected int getItemPadding() {
		return 0;
	}

	/**
	 * 某一行(row)需要显示的item
	 */
	private List<T> getItemsAtRow(int row) {
		// Always returns exactly mCols entries, filling positions beyond the data with null.
		int index = row * mCols;
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < mCols; i++) {
			int indexTemp = index + i;
			if (indexTemp < mData.size())
				items.add(mData.get(indexTemp));
			else
				items.add(null);
		}
		return items;
	}

	/**
	 * 把数据的实体类填充view中
	 * 
	 * @param view
	 *            显示数据的view
	 * @param item
	 *            数据
	 * @param index
	 *            数据的索引
	 */
	protected abstract void fillView(View view, T item, int index);
}
