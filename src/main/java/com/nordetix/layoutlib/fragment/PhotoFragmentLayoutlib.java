/*
 * Shows the images of the configured photo save directory in a two-column grid. loadMediaData
 * queries ContentResolverUtils on a worker thread, picks the group for that directory, and hands
 * the result to the UI thread. There it replaces both localImages and the adapter's data. A
 * RefreshReceiver registered in initView waits for "photo_reflesh_action" broadcasts, reloads one
 * second after each one, and is unregistered in onDestroy. Tapping an image opens
 * PhotoShowActivityLayoutlib with the whole list and the tapped position.
 */
package com.nordetix.layoutlib.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.activitys.PhotoShowActivityLayoutlib;
import com.nordetix.layoutlib.adapter.BaseAdapter;
import com.nordetix.layoutlib.adapter.MianPreAdapter;
import com.nordetix.layoutlib.bean.MediaData;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.utils.ContentResolverUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoFragmentLayoutlib extends BaseFragment {

    /**
     * Intent extra keys under which the image list and the tapped position are passed to the
     * viewer.
     */
    public static final String IMAGEDATALIST = "imagedatalist";
    public static final String IMAGEPOSITION = "imageposition";
    /**
     * Replaced by each load, so a tap sends the same list the adapter is showing.
     */
    private List<MediaData> localImages;
    private MianPreAdapter mianPreAdapter;
    private RefreshReceiver receiver;
    private RecyclerView rvListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return View.inflate(getActivity(), R.layout.fragment_photo_layoutlib, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        setLisener();
    }

    private void initView(View view) {
        rvListView = (RecyclerView) view.findViewById(R.id.rv_localphoto);
        rvListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int mSpaceInt = getResources().getDimensionPixelSize(R.dimen.layout_mainfg_spacing);
        rvListView.addItemDecoration(new SpaceItemDecoration(mSpaceInt));

        // The grid starts empty and fills once the background load completes.
        localImages = new ArrayList<>();
        mianPreAdapter = new MianPreAdapter(getActivity(), localImages);
        rvListView.setAdapter(mianPreAdapter);
        loadMediaData();
        register();

    }

    private void setLisener() {
        mianPreAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object dataBean) {
                if (dataBean instanceof MediaData) {
                    Intent intent = new Intent(getActivity(), PhotoShowActivityLayoutlib.class);
                    // putExtra has no List overload, so the list is passed as a Serializable.
                    intent.putExtra(IMAGEDATALIST, (Serializable) localImages);
                    intent.putExtra(IMAGEPOSITION, position);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * 进行状态监听，收到广播后刷新列表
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("photo_reflesh_action");
        // Registers at most once per receiver instance; a second call returns before creating
        // another receiver.
        if (receiver != null) {
            return;
        }
        receiver = new RefreshReceiver();
        getActivity().registerReceiver(receiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if register created a receiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }


    private void loadMediaData() {
        final String saveDir = LAYOUT.getLayoutManager(getActivity()).getPhotoSaveUrl();
        // The directory and the activity are read on the UI thread before the worker starts, so
        // the thread does not call getActivity itself.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                // The groups are keyed by File, and File equality compares path strings, so a
                // group is found only when its path matches saveDir exactly; otherwise the result
                // is null.
                final List<MediaData> list = ContentResolverUtils.getImageGroupByDir(activity).get(new File(saveDir));
                // Results are dropped when isEmptyActivity reports true.
                if (!isEmptyActivity()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both assignments run on the UI thread, so the click handler and the
                            // adapter see the same list.
                            localImages = list;
                            mianPreAdapter.updateDatas(list);
                        }
                    });

                }

            }
        }.start();
    }

    /**
     * Opens the download page for a WPDataDetail with the same extra key and animations as the
     * main grid.
     */
    public void startDownloadActivity(WPDataResponse.WPDataDetail dataDetail) {
        Intent intent = new Intent(getActivity(), DownloadActivityLayoutLib.class);
        intent.putExtra("dataDetail", dataDetail);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
    }


    /**
     * Same spacing rule as the other grids: every cell gets left and top gaps, and odd positions
     * also get a right gap.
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


    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("photo_reflesh_action")) {
                // A Handler made here is bound to the thread running onReceive. The reload runs
                // 1000 ms later, and only if the fragment is still attached to an activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            loadMediaData();
                        }
                    }
                }, 1000);

            }
        }
    }

}
