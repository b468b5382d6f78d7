/*
 * Grid of materials to apply: two built-in resources come first, then downloaded materials from
 * MaterialDatabase whose files are not empty, gathered on a plain background thread and bound on
 * the UI thread. Tapping position 0 logs a Download event and opens MaterialDownLoadActivity; any
 * other item logs a Material event and tells the host, through SwitchMaterialListener, whether it
 * is built in along with its resource name or file path. Both branches run only when the host
 * activity implements the listener.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.rcfont.Util.RcFontEventUtil;
import com.nordetix.rcfont.activity.MaterialDownLoadActivity;
import com.nordetix.rcfont.adapter.MaterialAdapter;
import com.nordetix.rcfont.bean.MaterialBean;
import com.nordetix.rcfont.db.MaterialDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * 素材fragment
 */

public class MaterialFragment extends Fragment {

    private SwitchMaterialListener mListener;
    private GridView mGridList;
    private MaterialAdapter mAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SwitchMaterialListener) {
            this.mListener = (SwitchMaterialListener) activity;
        }
    }

    /**
     * Built-in entries use negative ids (-1, -2) and carry a drawable resource name instead of a
     * file path.
     */
    private ArrayList<MaterialBean> initLocalMaterial() {
        ArrayList<MaterialBean> localMaterial = new ArrayList<>();
        MaterialBean materialBean1 = new MaterialBean();
        materialBean1.setId(-1);
        materialBean1.setLocal(true);
        materialBean1.setLocalResName("ic_local_material00");
        localMaterial.add(materialBean1);
        MaterialBean materialBean2 = new MaterialBean();
        materialBean2.setId(-2);
        materialBean2.setLocal(true);
        materialBean2.setLocalResName("ic_local_material01");
        localMaterial.add(materialBean2);
        return localMaterial;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.switch_material_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        LinearLayout llMaterialContent = (LinearLayout) view.findViewById(R.id.ll_material_content);
        int actionBarHeight = DensityUtil.getActionBarHeight(view.getContext());
        ViewGroup.LayoutParams params = llMaterialContent.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidth(view.getContext());
        params.width = screenWidth;
        int screenHeight = DensityUtil.getScreenHeight(view.getContext());
        // Same sizing as the other edit menus: e.g. 1920 - 0.8 * 1080 - 168 = 888px on a 1080x1920
        // screen with a 168px action bar.
        params.height = (int) (screenHeight - screenWidth * 0.8 - actionBarHeight);
        llMaterialContent.setLayoutParams(params);
        mGridList = (GridView) view.findViewById(R.id.lv_switch_material);
        mAdapter = new MaterialAdapter(view.getContext());
        mGridList.setAdapter(mAdapter);
        // Loading is asynchronous, so the grid starts empty and fills once the background thread
        // posts its result.
        loadDbMaterialData();
        mGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, even the download entry does nothing, since both branches sit
                // inside this check.
                if (mListener != null) {
                    if (position == 0) {
                        RcFontEventUtil.BestFontEdit.eventClick(view.getContext(), "Download");
                        Intent intent = new Intent(view.getContext(), MaterialDownLoadActivity.class);
                        startActivity(intent);

                    } else {
                        MaterialBean itemAtPosition = (MaterialBean) parent.getItemAtPosition(position);
                        boolean local = itemAtPosition.isLocal();
                        String localPath = itemAtPosition.getLocalPath();
                        // Built-in items are identified by resource name and downloaded ones by
                        // local file path; the boolean sent alongside tells the host which kind
                        // the path is.
                        String path = local ? itemAtPosition.getLocalResName() : localPath;
                        RcFontEventUtil.BestFontEdit.eventClick(view.getContext(), "Material");
                        mListener.onChangeMaterial(itemAtPosition.isLocal(), path);
                    }
                }
            }
        });
    }

    private void loadDbMaterialData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MaterialBean> allMaterial = new ArrayList<MaterialBean>();
                allMaterial.addAll(initLocalMaterial());
                Activity activity = getActivity();
                // The database is read only while attached; when detached, just the two built-in
                // entries are gathered.
                if (!isDetached() && activity != null) {
                    for (MaterialBean materialBean : MaterialDatabase.getInstance(activity).getMaterialByIdList(true)) {
                        String localPath = materialBean.getLocalPath();
                        if (!FileUtil.isFileEmpty(new File(localPath))) {
                            allMaterial.add(materialBean);
                        }
                    }
                }
                // The activity is fetched again because the fragment may have been detached while
                // the database was read.
                Activity uiActivity = getActivity();
                if (!isDetached() && uiActivity != null) {
                    if (mAdapter != null) {
                        uiActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.bindData(allMaterial);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }).start();
    }


    /**
     * Implemented by the host activity to receive the chosen material.
     */
    public interface SwitchMaterialListener {
        void onChangeMaterial(boolean localMaterial, String path);
    }
}
