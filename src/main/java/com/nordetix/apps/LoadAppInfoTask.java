/*
 * Loads the more-apps list through a protocol buffer request in a single-use AsyncTask held in a
 * replaceable singleton. getInstance returns the current task until it finishes, then clears its
 * callbacks and creates a new one; callers add callbacks and then call startExcute. When
 * RCAppsKeeper reports the info as expired, the task fetches up to 50 entries, records the highest
 * app id and the request time, and notifies callbacks. Otherwise callbacks receive an empty list
 * at once.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nordetix.apps.bean.AppInfo;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.util.ArrayList;
import java.util.List;

public class LoadAppInfoTask extends AsyncTask<Void, Void, List<AppInfo>> {
	private Context mContext;
	private String mPackageName;
	private List<MoreAppsLoadingCallbacks> mCallbacks = new ArrayList<MoreAppsLoadingCallbacks>();
	private int mRCAdID;

	private static LoadAppInfoTask mInstance;

	private LoadAppInfoTask(Context context) {
		this.mContext = context.getApplicationContext();
		this.mPackageName = context.getPackageName();
		try {
			// A missing package is only logged, which leaves mRCAdID at 0 for the request.
			this.mRCAdID = RCAppUtils.getRCAdId(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final static synchronized LoadAppInfoTask getInstance(Context context) {
		if (mInstance == null || mInstance.getStatus() == Status.FINISHED) {
			if (mInstance != null) {
				mInstance.clearLoadingCallback();
			}
			LoadAppInfoTask loader = new LoadAppInfoTask(context);
			mInstance = loader;

		}
		return mInstance;
	}

	public void startExcute() {
		if (RCAppsKeeper.isMoreAppInfoExpired(mContext)) {
			// Only a task that has not started is run; a running one reaches the callbacks through
			// onPostExecute.
			if (mInstance.getStatus() == Status.PENDING) {
				mInstance.execute();
			}
		} else if (!RCAppsKeeper.isMoreAppInfoExpired(mContext)) {
			// When the info is not expired, callbacks are answered synchronously with an empty
			// list, so they must be added before this call.
			for (MoreAppsLoadingCallbacks callback : mCallbacks) {
				callback.onLoaded(new ArrayList<AppInfo>(),
						RCAppsKeeper.hasNewApps(mContext),null);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected List<AppInfo> doInBackground(Void... params) {
		List<AppInfo> appList = null;
		String language = RCAppUtils.getLanguage();

		final int requestAppGroup = 50;

		MoreAppInfo.AppRequest request = MoreAppInfo.AppRequest.newBuilder().setPack(mPackageName)
				.setLang(language).setNum(requestAppGroup).setId(mRCAdID)
				.setType(0).build();

		try {
			byte[] array = SendProtocolBuffer.httpSend(
					"http://moreapp.vendor.example/pbweb/app/getList.do",
					request.toByteArray());
			MoreAppInfo.AppRespone respone = MoreAppInfo.AppRespone.parseFrom(array);

			// build the bean list from AppRespone.
			List<MoreAppInfo.AppRespone.AdInfo> list = respone.getAdInfoesList();
			appList = new ArrayList<AppInfo>();
			
			for (MoreAppInfo.AppRespone.AdInfo info : list) {
				appList.add(new AppInfo(info.getId(), info.getName(), info
						.getPack(), info.getIcon()));
			}
			
			// The max id is stored from the background thread, before onPostExecute reads
			// hasNewApps.
			if (appList.size() > 0) {
				RCAppsKeeper.setLocalMaxId(mContext, getMaxAppId(appList));
			}

		} catch (Exception e) {
			e.printStackTrace();
			appList = null;
		}
		return appList;

	}

	private int getMaxAppId(List<AppInfo> list) {
		int maxId = 0;
		for (AppInfo app : list) {
			int appId = app.getAppId();
			if (appId > maxId)
				maxId = appId;
		}
		return maxId;
	}

	@Override
	protected synchronized void onPostExecute(List<AppInfo> result) {
		super.onPostExecute(result);
		if (result != null) {
			// Only a successful load refreshes the request time, so after a failure the info stays
			// expired and the next startExcute tries again.
			RCAppsKeeper.refreshMoreAppLastRequestTime(mContext);
		}
		if (mCallbacks.size() > 0) {
			if (result != null) {
				for (MoreAppsLoadingCallbacks callback : mCallbacks) {
					callback.onLoaded(result, hasNewApps(),null);
				}
			}else{
				for (MoreAppsLoadingCallbacks callback : mCallbacks) {
					callback.onFailed();
				}
			}
		}
	}

	private boolean hasNewApps() {
		return RCAppsKeeper.hasNewApps(mContext);
	}

	public synchronized void addLoadingCallback(
			MoreAppsLoadingCallbacks callback) {
		// Duplicates are not filtered, so a callback added twice is notified twice.
		mCallbacks.add(callback);
	}

	public synchronized void clearLoadingCallback() {
		mCallbacks.clear();
	}

	public synchronized void removeLoadingCallback(
			MoreAppsLoadingCallbacks remove) {
		mCallbacks.remove(remove);
	}
}
