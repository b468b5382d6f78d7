/*
 * Shows a grid of fonts the user can pick for text. The grid is first filled from the database's
 * local font list. A background thread then goes through the full font list, reads each font's
 * config file, loads its Typeface, and posts the fonts that loaded back to the UI thread to
 * replace the grid's data. A click on position 0 opens the download screen. A click on any other
 * position hands that font's typeface and config path to the host activity, but only when the
 * activity implements SwitchFontListener.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.CommUtil;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.rcfont.Util.RcFontEventUtil;
import com.nordetix.rcfont.Util.RcFontUtil;
import com.nordetix.rcfont.activity.FontDownLoadActivity;
import com.nordetix.rcfont.adapter.FontTextStickerAdapter;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.bean.TextTemplate;
import com.nordetix.rcfont.db.FontDatabase;

import java.io.File;
import java.util.ArrayList;

public class SwitchFontFragment extends Fragment {

	private GridView mGridList;

	/**
	 * Set only when the attached activity implements SwitchFontListener. While it is null, every
	 * grid click is ignored, including the download entry.
	 */
	private SwitchFontListener mListener;

	private FontTextStickerAdapter mAdapter;
	private Thread mLoadFontThread;

	public interface SwitchFontListener {
		public void onChangeFont(Typeface mCurTypeFace, String configPath);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SwitchFontListener) {
			mListener = (SwitchFontListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.switch_font_list, container, false);
		initView(view);
		return view;
	}

	private void initView(final View view) {
		final ArrayList<FontBean> localFontList = FontDatabase.getInstance(view.getContext()).getLocalFontList(true);
		final ArrayList<FontBean> allFontList = FontDatabase.getInstance(view.getContext()).getFontList(true);
		mGridList = (GridView) view.findViewById(R.id.lv_switch_font);
		mAdapter = new FontTextStickerAdapter(view.getContext(), true);
		mGridList.setAdapter(mAdapter);
		// The local list is bound right away, so the grid has content while the background thread
		// is still loading typefaces.
		mAdapter.bindData(localFontList);
		mAdapter.notifyDataSetChanged();
		mLoadFontThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final ArrayList<FontBean> TempList = new ArrayList<FontBean>();
					// This loop runs off the UI thread and only reads files and builds typefaces;
					// the adapter is touched only inside runOnUiThread below.
					for (FontBean fontBean : allFontList) {
						String configPath = fontBean.getConfigPath();
						// no resource
						if (FileUtil.isFileEmpty(new File(configPath))) {
							continue;
						}
						try {
							// Derives the font's folder name from the config path:
							// "/x/fonts/Foo/config" gives fontDirPath "/x/fonts/Foo" and
							// fontDirName "Foo". A path without "/" makes substring(0, -1) throw,
							// and the catch skips that font.
							String fontDirPath = configPath.substring(0, configPath.lastIndexOf("/"));
							String fontDirName = fontDirPath.substring(fontDirPath.lastIndexOf("/") + 1);
							String configFileData = FileUtil.readSdcardFile(configPath);
							TextTemplate parseConfigFile = TextTemplate.getTextTemplateInfo(configFileData);
							String textFontPath = CommUtil.getTextFontPath(fontDirName + File.separator + parseConfigFile.getFontName());
							Typeface textTypeFont = RcFontUtil.loadTypeFaceByName(view.getContext(), parseConfigFile.getFontName(), textFontPath);
							// Only fonts whose typeface loaded are kept. The typeface is stored on
							// the bean so a later click can pass it straight to the listener
							// without loading it again.
							if (textTypeFont != null) {
								fontBean.setTempTypeFace(textTypeFont);
								TempList.add(fontBean);
							}
						} catch (Exception e) {
							continue;
						}
					}
					// If no font loaded, the local list bound earlier stays on screen.
					if (TempList.size() > 0) {
						// update list
						if (!isDetached() && getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mAdapter.bindData(TempList);
									mAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				} catch (Exception e) {}
			}
		});
		mLoadFontThread.start();
		mGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
				    // Position 0 is handled as the download entry and is never read as a FontBean.
				    if(position==0){
				        RcFontEventUtil.BestFontEdit.eventClick(view.getContext(),"Download");
				        Intent intent=new Intent(view.getContext(),FontDownLoadActivity.class);
                        startActivity(intent);
				    }else{
				        RcFontEventUtil.BestFontEdit.eventClick(view.getContext(),"Font");
				        final FontBean font = (FontBean) parent.getItemAtPosition(position);
	                    mListener.onChangeFont(font.getTempTypeFace(), font.getConfigPath());
				    }
				}
			}
		});
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(mLoadFontThread!=null){
			// Sets the interrupt flag on the loader thread when the fragment leaves its activity.
			mLoadFontThread.interrupt();
		}
	}

}
