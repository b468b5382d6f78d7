/*
 * Shows, in a two-column grid, the stored entries of one type whose files are already on disk, and
 * opens a detail activity when one is tapped. The type is an integer read from the "requesttype"
 * preference. Network replies arrive through the VolleyRequestListener callbacks. onSuccess
 * compares a reply with the stored rows and replaces that type's rows only when they differ.
 * Pull-to-refresh and a "download_reflesh_action" broadcast both reload the list from the
 * database. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.nordetix.layoutlib.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.activitys.DownloadActivityForFontLayoutLib;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.adapter.BaseAdapter;
import com.nordetix.layoutlib.adapter.MianPreAdapter;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.bean.WPDataResponse.WPDataDetail;
import com.nordetix.layoutlib.db.WPDataOperate;
import com.nordetix.layoutlib.utils.FileUtil;
import com.nordetix.layoutlib.utils.GsonUtil;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.layoutlib.volley.VolleyRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadFragmentLayoutLib extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		VolleyRequestListener {
	protected SwipeRefreshLayout mSwipeLayout;
	private RecyclerView rvListView;
	private MianPreAdapter mianPreAdapter;
	private RefreshReceiver receiver;
	/**
	 * Type used to filter database rows; it is 0 until initView reads the preference. onResume
	 * rereads it, but the list shown changes only on the next refresh, broadcast or reply.
	 */
	private int REQUEST_TYPE = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return View.inflate(getActivity(),
				R.layout.fragment_main_back_layoutlib, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first: setLisener attaches to the adapter that initView creates.
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		setLisener();
	}
	

	private void initView(View view) {
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
		rvListView = (RecyclerView) view.findViewById(R.id.id_main_filter_grid);
		// Two columns; SpaceItemDecoration relies on this count through pos % 2.
		rvListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		int space = getResources().getDimensionPixelSize(R.dimen.layout_mainfg_spacing);
		rvListView.addItemDecoration(new SpaceItemDecoration(space));

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Read before getDownloadList, because the query filters on this type.
		REQUEST_TYPE = SharePrefUtil.getInt(getActivity(), "requesttype");
		mianPreAdapter = new MianPreAdapter(getActivity(),
				getDownloadList());
		rvListView.setAdapter(mianPreAdapter);

		register();
	}

	private void setLisener() {
		// Only WPDataDetail items open the detail page; clicks on other objects are ignored.
		mianPreAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object data) {
				if (data instanceof WPDataDetail) {
					WPDataDetail wpDetailData = (WPDataDetail) data;
					startDownloadActivity(wpDetailData);
				}
			}
		});
	}

	@Override
	public void onResume() {
		REQUEST_TYPE = SharePrefUtil.getInt(getActivity(), "requesttype");
		super.onResume();
	}

	private void register() {
		// Prevents a second registration if initView runs again while the receiver is still
		// registered.
		if (receiver != null) {
			return;
		}
		IntentFilter intent = new IntentFilter();
		intent.addAction("download_reflesh_action");
		receiver = new RefreshReceiver();
		// Registered on the activity without a handler, so onReceive runs on the main thread and
		// onRefresh can touch views directly.
		getActivity().registerReceiver(receiver, intent);
	}

	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("download_reflesh_action")) {
				onRefresh();
			}
		}

	}

	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpaceItemDecoration(int mSpace) {
			this.space = mSpace;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// Views being removed report a negative position; their offsets are left unchanged.
			int pos = parent.getChildAdapterPosition(view);
			if (pos >= 0) {
				// Example: position 0 (left column) gets left and top spacing; position 1 (right
				// column) gets left, top and right. The gap between columns comes only from the
				// right item's left, while both outer edges get spacing.
				int column = pos % 2;
				if (column == 0) {
					outRect.left = space;
					outRect.top = space;
					outRect.bottom = 0;
					outRect.right = 0;
				} else {
					outRect.left = space;
					outRect.top = space;
					outRect.bottom = 0;
					outRect.right = space;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// getActivity() is null once detached; in that case unregistering is skipped.
		if (receiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/* **************************************************************获得下载过得资源** */
	private ArrayList<WPDataDetail> getDownloadList() {
		// Example: if five rows are stored for the type and FileUtil finds local files for two of
		// them, the list holds those two, in query order.
		ArrayList<WPDataDetail> downloadLst = new ArrayList<WPDataDetail>();
		ArrayList<WPDataDetail> dataList = WPDataOperate.getInstance(getActivity()).getWPList(REQUEST_TYPE);
		for (int i = 0; i < dataList.size(); i++) {
			WPDataDetail wpDetailData = dataList.get(i);
			if (FileUtil.isResourceDownload(wpDetailData.getLocalUrl())) {
				downloadLst.add(wpDetailData);
			}
		}
		return downloadLst;
	}

	private void refreshStatus(final boolean isRefresh) {
		// Posting defers the change to the view's message queue. In onRefresh, true and false are
		// both queued after the synchronous reload and run in that order.
		mSwipeLayout.post(new Runnable() {

			@Override
			public void run() {
				mSwipeLayout.setRefreshing(isRefresh);
			}
		});
	}

	/* **************************************************************下拉刷新********* */
	@Override
	public void onRefresh() {
		refreshStatus(true);
		// The reload below runs synchronously on the calling thread, so the adapter already holds
		// fresh data when refreshStatus(false) is queued.
		if (mianPreAdapter != null) {
			mianPreAdapter.updateDatas(getDownloadList());
		} else {
			mianPreAdapter = new MianPreAdapter(getActivity(),
					getDownloadList());
			rvListView.setAdapter(mianPreAdapter);
		}
		refreshStatus(false);
	}

	/* **************************************************************启动下载详情页********* */
	public void startDownloadActivity(WPDataDetail data) {
		// A page type of 2 opens DownloadActivityForFontLayoutLib and any other value opens
		// DownloadActivityLayoutLib; both pass the item under "dataDetail" with the same
		// transition.
		if(LAYOUT.getLayoutManager(getActivity()).getDownlaodPageType() == 2){
			Intent intent = new Intent(getActivity(), DownloadActivityForFontLayoutLib.class);
			intent.putExtra("dataDetail", data);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.main_more_in,R.anim.main_more_out);
		}else{
			Intent intent = new Intent(getActivity(), DownloadActivityLayoutLib.class);
			intent.putExtra("dataDetail", data);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.main_more_in,R.anim.main_more_out);
		}
	}

	@Override
	public void onSuccess(String response, int id) {
		refreshStatus(false);
		Log.e("onSuccess", "response==" + response);
		refreshStatus(false);
		WPDataResponse resposeDB = (WPDataResponse) GsonUtil.jsonToBean(response, WPDataResponse.class);
		if (resposeDB != null) {
			List<WPDataDetail> dbList = resposeDB.getList();
			// The type's rows are cleared before the insert, so ids are not stored twice. The
			// adapter then shows the stored rows whose files are on disk.
			if (dbList != null && checkDBDataChange(dbList)) {
				WPDataOperate.getInstance(getActivity()).clearWPTypeListDb(REQUEST_TYPE);
				WPDataOperate.getInstance(getActivity()).insertWPListData(dbList, REQUEST_TYPE);
				if (mianPreAdapter != null) {
					mianPreAdapter.updateDatas(getDownloadList());
				}
			}
		}
	}

	@Override
	public void onFail(String response, int id) {
		// Failures and errors only stop the spinner; stored rows and the shown list stay as they
		// were.
		refreshStatus(false);
	}

	@Override
	public void onError(VolleyError error, int id) {
		refreshStatus(false);
	}
	
	/**
	 * Returns true when either list is null, the sizes differ, or any pair at the same index after
	 * sorting is not equal. Two empty lists give false. newData is sorted in place, so the caller
	 * then stores it in descending id order.
	 */
	public boolean checkDBDataChange(List<WPDataDetail> newData) {
		boolean flag = false;
		// Stored rows of the current type, read fresh from the database for this comparison.
		ArrayList<WPDataDetail> oldData = WPDataOperate.getInstance(getActivity()).getWPList(REQUEST_TYPE);
		if ((newData != null && oldData != null)
				&& (newData.size() == oldData.size())) {
			// 按id降序排列
			Collections.sort(newData, new IdDescComparator());
			Collections.sort(oldData, new IdDescComparator());
			for (int i = 0; i < newData.size(); i++) {
				// Example: new ids [3, 7] and stored ids [7, 3] both sort to [7, 3], so any
				// difference comes from equals on each pair, not from order.
				if (!newData.get(i).equals(oldData.get(i))) {
					flag = true;
					break;
				}
			}
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 按id降序排列
	 */
	private class IdDescComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			if (obj1 instanceof WPDataDetail && obj2 instanceof WPDataDetail) {
				// Compares with > and < instead of subtracting, so ids far apart cannot overflow
				// an int and flip the result.
				if (((WPDataDetail) obj1).getId() > ((WPDataDetail) obj2).getId()) {
					return -1;
				} else if (((WPDataDetail) obj1).getId() < ((WPDataDetail) obj2).getId()) {
					return 1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
	}
}
