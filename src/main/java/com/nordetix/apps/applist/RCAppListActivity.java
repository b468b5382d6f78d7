/*
 * Lists the stored apps on a screen with a back button. onCreate marks new apps as seen, builds
 * the image options and starts a background thread. That thread reads all apps from the database,
 * moves installed ones to the end, and posts the list to the handler. The handler runs on the main
 * thread, where it either sets a new AppListAdapter or shows a failure toast. Tapping a row
 * records an event, queues a click-log task on the shared thread pool and opens the app through
 * its download URL and package name.
 */
package com.nordetix.apps.applist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.apps.R;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.db.MoreAppDatabase;
import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.apps.umeng.EventUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import java.util.ArrayList;
import java.util.List;

public class RCAppListActivity extends Activity {
	private AppListAdapter adapter;
	/**
	 * Message codes sent from the loader thread to the handler.
	 */
	public static final int MSG_WHAT_REQUEST_SUCCESS = 1;
	public static final int MSG_WHAT_REQUEST_FAIL = 2;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ListView mPullRefreshListView;
	/**
	 * A Handler built without a Looper uses the Looper of the creating thread, the main thread for
	 * an activity, so handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_REQUEST_FAIL:
				Toast.makeText(getApplicationContext(),
						R.string.applist_loaded_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_WHAT_REQUEST_SUCCESS:
				List<AndroidApp> list = (List<AndroidApp>) msg.obj;
				// An empty result is treated like a failure: a toast is shown and no adapter is
				// set.
				if (list != null && list.size() > 0) {
					adapter = new AppListAdapter(imageLoader, list,
							RCAppListActivity.this, options);
					mPullRefreshListView.setAdapter(adapter);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.applist_loaded_failed, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_nordetix_sdk_activity_ptr_list);
		RCAppsKeeper.setNewAppSaw(getApplicationContext());
		mPullRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
		findViewById(R.id.iv_main_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// resetViewBeforeLoading clears a recycled ImageView before the new icon arrives.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(android.R.color.transparent)
				.showImageOnFail(android.R.color.transparent)
				.showImageOnLoading(android.R.color.transparent).build();
		getAppList();
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after the handler has set an adapter, so adapter is set by the
				// time a click arrives.
				AndroidApp app = adapter.getItem(position);
				// Umeng event
				EventUtil.More.popup(getApplicationContext(),
						app.getAppName());
				// Click stats
				RCThreadPool.getInstance().addTask(new MoreAppClickLogTask(RCAppListActivity.this, app.getAppId(), 1));
				// The click-log task is only queued, so opening the app does not wait for it.
				RCAppUtils.startApplicationByDownloadUrl(RCAppListActivity.this, app.getDownloadUrl(),
						app.getPackageName());
			}
		});
	}

	private void getAppList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
				// Runs off the main thread because both the query and the install check for each
				// app do I/O.
				MoreAppDatabase db = DatabaseHelper.getDatabase(RCAppListActivity.this);
					List<AndroidApp> list = db.getApps();
					List<AndroidApp> installList = new ArrayList<AndroidApp>();
					if(list.size()>0){
						for(AndroidApp app:list){
							if(RCAppUtils.isApplicationInstalled(RCAppListActivity.this, app.getPackageName())){
								installList.add(app);
							}
						}
						// removeAll then addAll moves installed apps to the end and keeps their
						// relative order; for example, [A, B, C] with B installed becomes [A, C,
						// B].
						if(installList.size()>0){
							list.removeAll(installList);
							list.addAll(installList);
						}
					}
					Message msg = new Message();
					msg.obj = list;
					msg.what = MSG_WHAT_REQUEST_SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_WHAT_REQUEST_FAIL);
				}
			}
		}).start();
	}
}
