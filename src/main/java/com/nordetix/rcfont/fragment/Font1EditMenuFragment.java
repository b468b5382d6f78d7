/*
 * Font-based text sticker menu: it lists fonts in a ListView and, on tap, hands the chosen font's
 * config path to the host to add text, while position 0 asks the host for more downloads. The list
 * is built on a ZipThreadPool worker from the local font records plus downloaded records whose
 * config file is not empty, then bound to the adapter on the UI thread. Album and camera buttons
 * and the list taps all reach the host activity through EditMenuClickListener.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.layoutlib.utils.ZipThreadPool;
import com.nordetix.rcfont.adapter.FontTextStickerAdapter;
import com.nordetix.rcfont.bean.EditMenuClickListener;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.db.FontDatabase;

import java.io.File;
import java.util.ArrayList;

public class Font1EditMenuFragment extends Fragment implements View.OnClickListener {

    private EditMenuClickListener mMenuClickListener;
    /**
     * Created in onCreate so it already exists when initView attaches it to the list and when the
     * worker binds data.
     */
    private FontTextStickerAdapter mFontTextAdapter;
    private ListView mLvText;
    private ArrayList<FontBean> mFontList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EditMenuClickListener) {
            this.mMenuClickListener = (EditMenuClickListener) activity;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFontTextAdapter = new FontTextStickerAdapter(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_font1edit_menu_lib, container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        // Database reads and file checks run off the UI thread; the list stays empty until the
        // posted bind runs.
        ZipThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<FontBean> localFontList = FontDatabase.getInstance(view.getContext()).getLocalFontList(true);
                ArrayList<FontBean> fontList = FontDatabase.getInstance(view.getContext()).getFontList(true);
                // Local fonts come first, followed by downloaded fonts in the order the database
                // returns them.
                mFontList = new ArrayList<>();
                mFontList.addAll(localFontList);
                for (FontBean bean : fontList) {
                    String configPath = bean.getConfigPath();
                    File file = new File(configPath);
                    // Downloaded fonts whose config file is empty are left out of the list.
                    if (!FileUtil.isFileEmpty(file)) {
                        mFontList.add(bean);
                    }
                }
                Activity activity = getActivity();
                // If the fragment is no longer attached when the work finishes, the result is
                // dropped instead of posted.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFontTextAdapter.bindData(mFontList);
                    }
                });
            }
        });

        mLvText = (ListView) view.findViewById(R.id.lv_rc_text);
        mLvText.setAdapter(mFontTextAdapter);
        view.findViewById(R.id.ll_photo).setOnClickListener(this);
        view.findViewById(R.id.ll_camera).setOnClickListener(this);
        LinearLayout llMemuBar = (LinearLayout) view.findViewById(R.id.ll_menubar);
        ViewGroup.LayoutParams layoutParams = llMemuBar.getLayoutParams();
        // Menu bar height by screen density: below mdpi (160) it becomes 25dp, up to and including
        // hdpi (240) 35dp, and denser screens keep the layout's own height.
        if (DensityUtil.getScreenDpi(getActivity()) < DisplayMetrics.DENSITY_MEDIUM) {
            layoutParams.height = DensityUtil.dp2px(getActivity(), 25);
        } else if (DensityUtil.getScreenDpi(getActivity()) <= DisplayMetrics.DENSITY_HIGH) {
            layoutParams.height = DensityUtil.dp2px(getActivity(), 35);
        }
        llMemuBar.setLayoutParams(layoutParams);


        mLvText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMenuClickListener != null) {
                    // Position 0 is handled as the download-more entry; every other row is read as
                    // a FontBean and its config path is passed on.
                    if (position == 0) {
                        mMenuClickListener.onDownloadMore();
                    } else {
                        FontBean itemAtPosition = (FontBean) parent.getItemAtPosition(position);
                        String configPath = itemAtPosition.getConfigPath();
                        mMenuClickListener.onAddText(configPath);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_photo) {
            if (mMenuClickListener != null) {
                mMenuClickListener.onOpenAlbum();
            }
        } else if (id == R.id.ll_camera) {
            if (mMenuClickListener != null) {
                mMenuClickListener.onOpenCamera();
            }
        }
    }
}
