/*
 * Shows the server's backgrounds in a three-column grid and leaves the downloading to
 * MaterialPreviewActivity. onCreate posts a WPDataRequest. onSuccess maps each detail to a
 * MaterialBean with a fixed local path, and showDownloaded marks those found in MaterialDatabase
 * whose file exists. A tap opens the preview for a result, and a reply flagged isDownLoadSuccess
 * runs showDownloaded again over the same mMaterials list.
 */
package com.nordetix.rcfont.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.bean.WPDataRequest;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.utils.GsonUtil;
import com.nordetix.layoutlib.volley.VolleyHelper;
import com.nordetix.layoutlib.volley.VolleyRequestListener;
import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.rcfont.adapter.MaterialDownLoadAdapter;
import com.nordetix.rcfont.bean.MaterialBean;
import com.nordetix.rcfont.db.MaterialDatabase;
import com.nordetix.rcfont.fragment.inf.MyItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The material store: the server's backgrounds in a grid, each marked until it is downloaded. A
 * tap opens its preview, which downloads it into Constants.MATERIAL_PATH/&lt;id&gt;.jpg.
 */
public class MaterialDownLoadActivity extends BaseActivity implements VolleyRequestListener, MyItemClickListener {
    /**
     * Matched in onActivityResult, so only replies from the preview trigger a rescan.
     */
    private static final int REQUEST_CODE_PREVIEW = 1;
    private MaterialDownLoadAdapter mAdapter;
    /**
     * Rebuilt by each reply and reused by showDownloaded after a preview returns.
     */
    private List<MaterialBean> mMaterials = new ArrayList<MaterialBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_store);
        initToolBar(getString(R.string.font_store_materials));
        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_store);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new MaterialDownLoadAdapter(this);
        mAdapter.setItemClickListener(this);
        grid.setAdapter(mAdapter);
        WPDataRequest request = new WPDataRequest();
        request.setAppId(Constants.MATERIAL_STORE_APP_ID);
        request.setType(Constants.MATERIAL_STORE_TYPE);
        // Asks for a count of 60 starting at minId 0 in a single request; the reply comes back to
        // this activity's listener methods.
        request.setMinId(0);
        request.setCount(60);
        VolleyHelper.Request_Post(this, this, ConstantLayoutLib.GET_BG_URL, GsonUtil.objectToJson(request), 0);
    }

    @Override
    public void onSuccess(String response, int code) {
        WPDataResponse data = (WPDataResponse) GsonUtil.jsonToBean(response, WPDataResponse.class);
        if (data == null || data.getList() == null) {
            return;
        }
        mMaterials = new ArrayList<MaterialBean>();
        for (WPDataResponse.WPDataDetail detail : data.getList()) {
            MaterialBean material = new MaterialBean();
            material.setId(detail.getId());
            material.setPreviewUrl(detail.getPreviewUrl());
            material.setDownloadPath(detail.getZipUrl());
            material.setMd5(detail.getZipMd5());
            // The path is built from the id alone, e.g. id 42 gives MATERIAL_PATH/42.jpg, so
            // showDownloaded can test the file without reading a path from the database.
            material.setLocalPath(Constants.MATERIAL_PATH + File.separator + detail.getId() + ".jpg");
            mMaterials.add(material);
        }
        showDownloaded();
    }

    /**
     * Marks what the database holds as downloaded and still has its file.
     */
    private void showDownloaded() {
        for (MaterialBean material : mMaterials) {
            MaterialBean stored = MaterialDatabase.getInstance(this).getMaterialById(material.getId());
            // The file is tested at the path computed in onSuccess; a row marked downloaded whose
            // file is missing or empty shows as not downloaded.
            material.setDownload(stored != null && stored.isDownload() && !FileUtil.isFileEmpty(new File(material.getLocalPath())));
        }
        // The whole list is handed over again, so every cell takes its new flag.
        mAdapter.setRefreshFontData(mMaterials);
    }

    @Override
    public void onFail(String response, int code) {
        // A failed listing only shows a toast and leaves the grid as it was.
        Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(VolleyError error, int code) {
        Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnItemClick(View view, int position) {
        // The bean at the tapped position goes to the preview, which reports back through
        // onActivityResult.
        MaterialPreviewActivity.startActivityForResult(this, mAdapter.getMaterialBeen(position), REQUEST_CODE_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the preview finishes without a result intent, and a missing extra
        // counts as false; in both cases the grid is left unchanged.
        if (requestCode == REQUEST_CODE_PREVIEW && data != null && data.getBooleanExtra("isDownLoadSuccess", false)) {
            showDownloaded();
        }
    }
}
