/*
 * Shows a two-column grid of WPDataDetail items for the type saved under "requesttype" in shared
 * preferences. The grid is filled first from the local database cache and then refreshed from the
 * network. postRequest builds a JSON WPDataRequest from the MainInterface object that
 * ReflectManager returns and posts it through VolleyHelper with this fragment as the listener.
 * onSuccess parses the reply and asks checkDBDataChange whether it differs from the cache; only
 * then does it rewrite the cache for REQUEST_TYPE and update the adapter. The refresh spinner is
 * switched on in initView and onRefresh, and onSuccess, onFail and onError switch it off.
 */
package com.nordetix.layoutlib.fragment;

import android.content.Intent;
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
import com.nordetix.layoutlib.bean.WPDataRequest;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.bean.WPDataResponse.WPDataDetail;
import com.nordetix.layoutlib.db.WPDataOperate;
import com.nordetix.layoutlib.libinterface.MainInterface;
import com.nordetix.layoutlib.manager.ReflectManager;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.layoutlib.utils.EventUtil;
import com.nordetix.layoutlib.utils.GsonUtil;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.layoutlib.volley.VolleyHelper;
import com.nordetix.layoutlib.volley.VolleyRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragmentLayoutLib extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, VolleyRequestListener {

    /**
     * Type code read from the "requesttype" preference. It is sent with each request and is also
     * the key for reading, clearing and inserting the cached list, so a reply is stored under
     * whatever value the field holds when the reply arrives.
     */
    private int REQUEST_TYPE;
    protected SwipeRefreshLayout mSwipeLayout;
    private MianPreAdapter mianPreAdapter;
    private RecyclerView rvListView;
    /**
     * Number of items asked for in each request, which always starts from minId 0.
     */
    private int REQUESTCOUNT = 60;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return View.inflate(getActivity(), R.layout.fragment_main_back_layoutlib, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist here because onCreateView returned the inflated layout. initView must
        // run before setLisener, which attaches its listener to the adapter created in initView.
        initView(getView());
        setLisener();

    }

    private void initView(View view) {

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        rvListView = (RecyclerView) view.findViewById(R.id.id_main_filter_grid);
        // Two columns; SpaceItemDecoration's even/odd rule relies on this count.
        rvListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int mSpaceInt = getResources().getDimensionPixelSize(R.dimen.layout_mainfg_spacing);
        rvListView.addItemDecoration(new SpaceItemDecoration(mSpaceInt));

        mSwipeLayout.setOnRefreshListener(this);
        // Moves the spinner's end position down by 24dp, converted to pixels for this screen.
        mSwipeLayout.setProgressViewOffset(false, 0, DensityUtil.dip2px(getActivity(), 24));
        // The spinner is shown at once because initView ends by starting a request; the Volley
        // callbacks hide it again.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        REQUEST_TYPE = SharePrefUtil.getInt(getActivity(), "requesttype");
        // The cached list for the current type is displayed before any network reply arrives.
        ArrayList<WPDataDetail> wpList = WPDataOperate.getInstance(getActivity()).getWPList(REQUEST_TYPE);
        mianPreAdapter = new MianPreAdapter(getActivity(), wpList);
        rvListView.setAdapter(mianPreAdapter);

        postRequest();

    }

    private void setLisener() {

        mianPreAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object dataBean) {
                // The adapter hands back a plain Object, so only WPDataDetail items open a
                // download page.
                if (dataBean instanceof WPDataDetail) {
                    WPDataDetail dataDetail = (WPDataDetail) dataBean;
                    EventUtil.PIPCategory.Category_preview(getActivity(), dataDetail.getId());
                    startDownloadActivity(dataDetail);
                }
            }
        });


    }


    @Override
    public void onResume() {

        // Re-read on every resume, so later requests and cache writes use the most recently saved
        // type.
        REQUEST_TYPE = SharePrefUtil.getInt(getActivity(), "requesttype");
        super.onResume();

    }

    private void refreshStatus(final boolean isRefresh) {
        // Posting defers the change to the view's message queue, so it runs on the UI thread after
        // any pending layout work.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(isRefresh);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh starts a new request and keeps the spinner on until a callback clears
        // it.
        postRequest();
        refreshStatus(true);
    }

    private void postRequest() {
        // The class name comes from the layout manager; if ReflectManager yields null, no request
        // is sent.
        Object reflectObj = ReflectManager.getObject(LAYOUT.getLayoutManager(getActivity()).getMianClassName());
        if (reflectObj != null) {
            // The reflected object supplies both the app id in the body and the URL the body is
            // posted to.
            MainInterface mainInterface = (MainInterface) reflectObj;
            WPDataRequest wpDataRequest = new WPDataRequest();
            wpDataRequest.setAppId(mainInterface.getAppId());
            wpDataRequest.setType(REQUEST_TYPE);
            wpDataRequest.setMinId(0);
            wpDataRequest.setCount(REQUESTCOUNT);
            String json = GsonUtil.objectToJson(wpDataRequest);
            Log.e("postRequest", "json==" + json);
            VolleyHelper.Request_Post(getActivity(), this, mainInterface.getRequestUrl(), json, 0);
        }
    }

    /**
     * A download page type of 2 opens the font download activity, and any other value opens the
     * default one. Both receive the item under "dataDetail" and use the same transition
     * animations.
     */
    public void startDownloadActivity(WPDataDetail dataDetail) {
        //做一个选择的操作
        if(LAYOUT.getLayoutManager(getActivity()).getDownlaodPageType()== 2){
            Intent intent = new Intent(getActivity(),DownloadActivityForFontLayoutLib.class);
            intent.putExtra("dataDetail",dataDetail);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
        } else {
            Intent intent = new Intent(getActivity(), DownloadActivityLayoutLib.class);
            intent.putExtra("dataDetail", dataDetail);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
        }
    }

    @Override
    public void onSuccess(String response, int requestType) {
        refreshStatus(false);
        Log.e("onSuccess", "response==" + response);
        WPDataResponse wpDataResponse;
        refreshStatus(false);
        // If the parsed response is null, the cache and the adapter are left unchanged.
        wpDataResponse = (WPDataResponse) GsonUtil.jsonToBean(response, WPDataResponse.class);
        if (wpDataResponse != null) {
            List<WPDataDetail> list = wpDataResponse.getList();
            // A null list leaves the cache and the adapter as they are.
            if (list != null && checkDBDataChange(list)) {
                // Clearing before inserting makes the cache for REQUEST_TYPE hold exactly the new
                // list, which the adapter then shows as well.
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
        // On failure only the spinner stops; the list already on screen stays.
        refreshStatus(false);
    }

    @Override
    public void onError(VolleyError error, int requestType) {
        refreshStatus(false);
    }


    /**
     * Returns true when either list is null, when the sizes differ, or when, after both are sorted
     * by descending id, some pair at the same index fails WPDataDetail.equals. For example, server
     * ids [3,1,2] against cached ids [1,2,3] both sort to [3,2,1] and are compared pair by pair.
     * The sort reorders the caller's list, so the list that onSuccess stores and shows is in
     * descending id order.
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
     * Puts higher ids first. For ids 5 and 2, compare returns -1, so 5 sorts ahead of 2. A pair
     * where either object is not a WPDataDetail compares as 0.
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
     * Gives every cell a top and left gap, and gives odd positions (the right column) a right gap
     * too. With space 8, position 0 gets left 8 and position 1 gets left 8 and right 8. Both outer
     * edges and the gap between the columns are therefore 8, and the bottom is 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Views that have no adapter position, reported as -1, keep their offsets untouched.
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
