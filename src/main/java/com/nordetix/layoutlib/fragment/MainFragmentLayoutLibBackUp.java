/*
 * Shows the same cached-then-fetched two-column WPDataDetail grid inside a SwipeToLoadLayout,
 * which offers pull-to-refresh and a load-more footer. The request URL comes from
 * ConstantLayoutLib, the app id from Utils.getRCAdId, and each request asks for 50 items.
 * onSuccess runs the same comparison and cache rewrite as the main grid. The footer is shown when
 * scrolling stops at the bottom of the list, and onLoadMore only clears that state. Tapping an
 * item always opens DownloadActivityLayoutLib.
 */
package com.nordetix.layoutlib.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.adapter.BaseAdapter;
import com.nordetix.layoutlib.adapter.MianPreAdapter;
import com.nordetix.layoutlib.bean.WPDataRequest;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.bean.WPDataResponse.WPDataDetail;
import com.nordetix.layoutlib.db.WPDataOperate;
import com.nordetix.layoutlib.utils.GsonUtil;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.layoutlib.utils.Utils;
import com.nordetix.layoutlib.volley.VolleyHelper;
import com.nordetix.layoutlib.volley.VolleyRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragmentLayoutLibBackUp extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, VolleyRequestListener {

    protected SwipeToLoadLayout mSwipeLayout;
    private MianPreAdapter mianPreAdapter;
    private RecyclerView rvListView;
    /**
     * Starts at 5. onActivityCreated runs before onResume, so the first cache read and the first
     * request use 5; onResume then replaces it with the stored preference.
     */
    private int REQUEST_TYPE = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return View.inflate(getActivity(), R.layout.fragment_main_layoutlib, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        setLisener();

    }

    private void initView(View view) {

        mSwipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.lylib_refreshLayout);
        // The RecyclerView uses the swipe_target id, which SwipeToLoadLayout looks up as its
        // scrolling content.
        rvListView = (RecyclerView) view.findViewById(R.id.swipe_target);
        rvListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int mSpaceInt = getResources().getDimensionPixelSize(R.dimen.layout_mainfg_spacing);
        rvListView.addItemDecoration(new SpaceItemDecoration(mSpaceInt));
        ArrayList<WPDataDetail> wpList = WPDataOperate.getInstance(getActivity()).getWPList(REQUEST_TYPE);
        mianPreAdapter = new MianPreAdapter(getActivity(), wpList);
        rvListView.setAdapter(mianPreAdapter);
        // The spinner is turned on before the first request; onSuccess, onFail and onError turn it
        // off.
        refreshStatus(true);
        postRequest();

    }

    private void setLisener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        rvListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 returning false means nothing lies further
                // down. When scrolling comes to rest there, the layout is switched into its
                // load-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    mSwipeLayout.setLoadingMore(true);
                }
            }
        });

        mianPreAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object dataBean) {
                if (dataBean instanceof WPDataDetail) {
                    WPDataDetail dataDetail = (WPDataDetail) dataBean;
                    startDownloadActivity(dataDetail);
                }
            }
        });


    }

    @Override
    public void onResume() {

        REQUEST_TYPE = SharePrefUtil.getInt(getActivity(), "requesttype");
        super.onResume();
    }

    /**
     * Both status helpers post to the layout's message queue, so the state change runs on the UI
     * thread after pending layout work.
     */
    private void refreshStatus(final boolean isRefresh) {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(isRefresh);
            }
        });
    }

    private void loadMoreStatus(final boolean isLoadMoreStatus) {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setLoadingMore(isLoadMoreStatus);
            }
        });
    }

    @Override
    public void onRefresh() {
        postRequest();
    }

    @Override
    public void onLoadMore() {
        // Only clears the load-more state; the list contents are not changed here.
        loadMoreStatus(false);
    }

    private void postRequest() {
        String WPDataURL = ConstantLayoutLib.GET_WPDATA_URL;
        WPDataRequest wpDataRequest = new WPDataRequest();
        try {
            // If the package lookup throws, the stack trace is printed and the request is still
            // sent without an app id set.
            wpDataRequest.setAppId(Utils.getRCAdId(getActivity()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        wpDataRequest.setType(REQUEST_TYPE);
        wpDataRequest.setMinId(0);
        // Asks for up to 50 items from minId 0.
        wpDataRequest.setCount(50);
        String json = GsonUtil.objectToJson(wpDataRequest);
        Log.e("postRequest", "json==" + json);
        // This fragment receives the reply through onSuccess, onFail or onError.
        VolleyHelper.Request_Post(getActivity(), this, WPDataURL, json, 0);
    }

    public void startDownloadActivity(WPDataDetail dataDetail) {
        Intent intent = new Intent(getActivity(), DownloadActivityLayoutLib.class);
        intent.putExtra("dataDetail", dataDetail);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
    }

    @Override
    public void onSuccess(String response, int requestType) {
        refreshStatus(false);
        Log.e("onSuccess", "response==" + response);
        WPDataResponse wpDataResponse;
        refreshStatus(false);
        wpDataResponse = (WPDataResponse) GsonUtil.jsonToBean(response, WPDataResponse.class);
        if (wpDataResponse != null) {
            List<WPDataDetail> list = wpDataResponse.getList();
            if (checkDBDataChange(list)) {
                // The cache for REQUEST_TYPE is emptied and refilled with the server list, then
                // the adapter shows the same list.
                WPDataOperate.getInstance(getActivity()).clearWPTypeListDb(REQUEST_TYPE);
                WPDataOperate.getInstance(getActivity()).insertWPListData(list, REQUEST_TYPE);
                if (mianPreAdapter != null) {
                    mianPreAdapter.updateDatas(list);
                }
            }

        }

    }

    @Override
    public void onFail(String response, int requestType) {
        refreshStatus(false);
    }

    @Override
    public void onError(VolleyError error, int requestType) {
        refreshStatus(false);
    }


    /**
     * Same test as in the main grid: true on a null list, a size mismatch, or any unequal pair
     * after both lists are sorted by descending id. The argument list is reordered in place.
     */
    public boolean checkDBDataChange(List<WPDataDetail> wpDataDetails) {
        boolean checkResult = false;
        ArrayList<WPDataDetail> wpList = WPDataOperate.getInstance(getActivity()).getWPList(REQUEST_TYPE);
        if (wpDataDetails == null || wpList == null || wpDataDetails.size() != wpList.size()) {
            checkResult = true;
        } else {

            Collections.sort(wpDataDetails, new DetailIdComparator());
            Collections.sort(wpList, new DetailIdComparator());
            for (int i = 0; i < wpDataDetails.size(); i++) {
                if (!wpDataDetails.get(i).equals(wpList.get(i))) {
                    checkResult = true;
                    break;
                }
            }
        }
        return checkResult;
    }


    /**
     * Orders items by descending id; for ids 7 and 9 it returns 1, so 9 comes first.
     */
    private class DetailIdComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            int compareResult = 0;
            if (object1 instanceof WPDataDetail && object2 instanceof WPDataDetail) {
                if (((WPDataDetail) object1).getId() > ((WPDataDetail) object2).getId()) {
                    compareResult = -1;
                } else if (((WPDataDetail) object1).getId() < ((WPDataDetail) object2).getId()) {
                    compareResult = 1;
                } else {
                    compareResult = 0;
                }
            }
            return compareResult;
        }
    }


    /**
     * Left and top gaps go on every cell and a right gap only on odd positions, so with two
     * columns every edge gets exactly one gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position >= 0) {
                if (position % 2 == 0) {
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


}
