/*
 * Lists the server's font packs in a three-column grid and downloads one pack per tap. onCreate
 * sends the listing request. onSuccess turns each returned detail into a FontBean, keeps the
 * details in mDetails and asks FontDatabase which packs are already present. OnItemClick takes the
 * detail at the tapped position and hands it to ZipFontDownloadUtils, then records the pack and
 * its config path in FontDatabase. The tap handler and the download callbacks share mDownloading,
 * which allows one download at a time, and onDestroy stops the handle kept in mHttpHandler.
 */
package com.nordetix.rcfont.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.utils.DownloadCallback;
import com.nordetix.layoutlib.utils.GsonUtil;
import com.nordetix.layoutlib.utils.HttpTools;
import com.nordetix.layoutlib.volley.VolleyRequestListener;
import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.rcfont.Util.RcFontEventUtil;
import com.nordetix.rcfont.Util.RequestUtils;
import com.nordetix.rcfont.Util.ZipFontDownloadUtils;
import com.nordetix.rcfont.adapter.FontDownLoadAdapter;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.db.FontDatabase;
import com.nordetix.rcfont.fragment.inf.MyItemClickListener;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The font store: the server's font packs in a grid, each marked until it is downloaded. A tap
 * downloads a pack, unzips it into Constants.TEXT_UNZIP_DIR and lists it in FontDatabase, where
 * the editor's font lists find it.
 */
public class FontDownLoadActivity extends BaseActivity implements VolleyRequestListener, MyItemClickListener {
    /**
     * Created with the activity on the main thread, so it is bound to the main looper; it is
     * handed to each download.
     */
    private final Handler mHandler = new Handler();
    private FontDownLoadAdapter mAdapter;
    /**
     * Replaced by each listing reply. OnItemClick indexes it with the adapter position, so it must
     * stay in the same order as the fonts given to the adapter.
     */
    private List<WPDataResponse.WPDataDetail> mDetails = new ArrayList<WPDataResponse.WPDataDetail>();
    /**
     * Handle of the latest download, kept so onDestroy can stop it.
     */
    private HttpHandler mHttpHandler;
    /**
     * True from the start of a download until its onSuccess or onFailure callback; taps are
     * ignored meanwhile.
     */
    private boolean mDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_store);
        initToolBar(getString(R.string.font_store_fonts));
        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_store);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new FontDownLoadAdapter(this);
        mAdapter.setItemClickListener(this);
        grid.setAdapter(mAdapter);
        // Requests the pack list for the store's app id and type and passes the activity as
        // listener, so the reply arrives in onSuccess, onFail or onError.
        RequestUtils.getInstance().setDownLoad(this, this, Constants.FONT_STORE_APP_ID, Constants.FONT_STORE_TYPE, 0, 0);
    }

    /**
     * A pack counts as downloaded when the database says so and its config file is there.
     */
    @Override
    public void onSuccess(String response, int code) {
        WPDataResponse data = (WPDataResponse) GsonUtil.jsonToBean(response, WPDataResponse.class);
        if (data == null || data.getList() == null) {
            return;
        }
        // Kept so a tap can reach the zip URL, md5 and name of the same entry.
        mDetails = data.getList();
        List<FontBean> fonts = new ArrayList<FontBean>();
        for (WPDataResponse.WPDataDetail detail : mDetails) {
            FontBean font = new FontBean();
            font.setId(detail.getId());
            font.setDownloadUrl(detail.getZipUrl());
            font.setPreviewUrl(detail.getPreviewUrl());
            font.setMd5(detail.getZipMd5());
            FontBean stored = FontDatabase.getInstance(this).getFontById(detail.getId());
            // A database row alone is not enough: without a non-empty config file the pack is
            // shown as not downloaded and can be fetched again.
            font.setDownload(stored != null && stored.isDownload() && stored.getConfigPath() != null
                    && !FileUtil.isFileEmpty(new File(stored.getConfigPath())));
            fonts.add(font);
        }
        mAdapter.setRefreshFontData(fonts);
    }

    @Override
    public void onFail(String response, int code) {
        // Either failure of the listing only shows a toast; the grid keeps whatever it showed
        // before.
        Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(VolleyError error, int code) {
        Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * One download at a time; a downloaded pack does nothing.
     */
    @Override
    public void OnItemClick(View view, final int position) {
        final FontBean font = mAdapter.getFontBeen(position);
        if (font.isDownload() || mDownloading) {
            return;
        }
        // Checked before mDownloading is set, so a tap without network leaves the flag false.
        if (!HttpTools.hasNetWork(this)) {
            Toast.makeText(this, "Check your connection and try again", Toast.LENGTH_SHORT).show();
            return;
        }
        RcFontEventUtil.BestFontStore.eventClick(this, "Download");
        mDownloading = true;
        final WPDataResponse.WPDataDetail detail = mDetails.get(position);
        // The pack goes into a folder named after the entry, e.g. an entry named A goes to
        // TEXT_UNZIP_DIR/A.
        detail.setLocalUrl(Constants.TEXT_UNZIP_DIR + File.separator + detail.getWpNmae());
        mHttpHandler = ZipFontDownloadUtils.downloadZipFile(font.getId(), new FinalHttp(), detail, mHandler, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onSuccess() {
                // Cleared first, so a new tap is accepted once this download has ended.
                mDownloading = false;
                font.setDownload(true);
                // The same folder as set before the download, plus CONFIG_NAME; this is the path
                // onSuccess checks on the next listing.
                font.setConfigPath(detail.getLocalUrl() + File.separator + Constants.CONFIG_NAME);
                // Saving the flag and the path lets the next listing and the editor's font lists
                // see the pack.
                FontDatabase.getInstance(FontDownLoadActivity.this).updateFont(font);
                // Only the tapped cell is redrawn.
                mAdapter.notifyItemChanged(position);
                Toast.makeText(FontDownLoadActivity.this, getString(R.string.download_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String msg) {
                // Nothing is written to the database, so the pack stays tappable.
                mDownloading = false;
                Toast.makeText(FontDownLoadActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpHandler != null) {
            // Stops the running download, if one was started.
            mHttpHandler.stop();
        }
    }
}
