/*
 * Wraps one background load of the promoted app list in a replaceable singleton that passes
 * results to registered listeners. getInstance returns the current wrapper until its inner
 * AsyncTask has finished, then builds a fresh one; callers register with
 * addMoreAppsLoadingCallback and then call execute. When RCAppsKeeper reports the cached list as
 * expired, the inner task fetches a new list over HTTP, saves it to the database and preloads its
 * images; otherwise it returns the stored list. The task's only listener is this outer object,
 * whose onLoaded and onFailed forward to each registered callback while holding a lock on the
 * task.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.bean.AppInfo;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAndroidAppTask implements MoreAppsLoadingCallbacks{

	private AppLoadTask task;
	/**
	 * Listeners told how the load ended. Duplicates are rejected on add, and each access locks on
	 * task.
	 */
	private List<MoreAppsLoadingCallbacks> mCallbacks = new ArrayList<MoreAppsLoadingCallbacks>();
	/**
	 * Set by onPostExecute once the listener has been told the outcome. After that,
	 * addMoreAppsLoadingCallback throws, so a late caller must get a new instance rather than wait
	 * for a result that has already been sent.
	 */
	private boolean isFinished = false;
	
	private static LoadAndroidAppTask mInstance;
	
	private LoadAndroidAppTask(Context context) throws Exception{
		task = new AppLoadTask(context);
		task.setMoreAppsLoadingCallback(this);
	}
	
	/**
	 * Reuses the wrapper while its task is PENDING or RUNNING, so concurrent callers share one
	 * network load. Once the task is FINISHED, the old callbacks are cleared and a new wrapper
	 * with an unstarted task replaces it. Throws if the package lookup in AppLoadTask fails.
	 */
	public final static synchronized LoadAndroidAppTask getInstance(Context context) throws Exception{
		if(mInstance == null || mInstance.getTask().getStatus() == AsyncTask.Status.FINISHED ){
			if(mInstance != null){
				mInstance.clearCallbacks();
			}
			mInstance = new LoadAndroidAppTask(context);
		}
		return mInstance;
	}
	
	private AppLoadTask getTask(){
		return task;
	}
	
	public void clearCallbacks(){
		mCallbacks.clear();
	}
	
	public void execute(){
		// An AsyncTask can run only once, so calls made while it is running or after it has
		// finished are ignored.
		if(task.getStatus() == AsyncTask.Status.PENDING){
			task.execute();
		}
	}
	
	public void addMoreAppsLoadingCallback(MoreAppsLoadingCallbacks callback) throws Exception{
		// Locking on task shares one monitor with onLoaded, onFailed and removeCallbacks, so the
		// list is not changed during a dispatch.
		synchronized (task) {
			if(isFinished){
				throw new Exception("cannot add callback when task is over,you should call getInstance again to get a new task");
			}else{
				if(!mCallbacks.contains(callback)){
					mCallbacks.add(callback);
				}
			}
		}
	}

	/**
	 * Publishes a newly fetched list as progress, so images are preloaded on the UI thread, before
	 * the final list reaches mListener.
	 */
	class AppLoadTask extends AsyncTask<Void, List<AndroidApp>, List<AndroidApp>> {
		private Context mContext;
		private int mRCAdId;
		private String mPackageName;
		private int mVersionCode;
		private MoreAppsLoadingCallbacks mListener;

		public AppLoadTask(Context context) throws PackageManager.NameNotFoundException {
			mContext = context.getApplicationContext();
			// The ad id and version code are read once here and sent with each list request. A
			// missing package makes the constructor throw NameNotFoundException.
			mRCAdId = RCAppUtils.getRCAdId(context);
			mPackageName = context.getPackageName();
			mVersionCode = RCAppUtils.getVersionCode(context, mPackageName);
		}

		public void setMoreAppsLoadingCallback(MoreAppsLoadingCallbacks listener) {
			this.mListener = listener;
		}

		@Override
		protected void onProgressUpdate(List<AndroidApp>... values) {
			super.onProgressUpdate(values);
			// load image cache in memory by ImageLoader
			preLoadImages(values[0]);
		}

		@Override
		protected List<AndroidApp> doInBackground(Void... params) {

			List<AndroidApp> apps = null;
			// Only an expired cache triggers a network request; otherwise apps stays null and the
			// stored list is returned.
			if (RCAppsKeeper.isAndroidAppExpired(mContext)) {

				apps = requestAndroidApp();
				List<AndroidApp> oldApps = DatabaseHelper.getDatabase(mContext).getApps();
				if (apps != null) {
					// Save apps to local
					DatabaseHelper.getDatabase(mContext).saveApps(apps);

					// The change flag, last share id, preload and max id are updated only when
					// some fetched id is missing from the old list. A list that only lost entries
					// does not count.
					if (isApplicationChange(oldApps, apps)) {
						boolean hasChange = false;
						// A count change flagged earlier stays set; otherwise the flag is set when
						// the sizes differ, e.g. 5 old against 6 new gives true.
						if (RCAppsKeeper.isAppCountChnage(mContext)) {
							hasChange = true;
						} else {
							hasChange = apps.size() != oldApps.size() ? true
									: false;
						}
						RCAppsKeeper.setLastShareAppId(mContext, 0);

						RCAppsKeeper.setAppCountChnage(mContext, hasChange);
						publishProgress(apps);
						// update MaxLocalAppId
						if (apps.size() > 0) {
							RCAppsKeeper.setLocalMaxId(mContext,
									getMaxAppId(apps));
						}
					}
				}
			}

			// Covers both an unexpired cache and a failed or rejected fetch, so the result is null
			// only if the database returns null.
			if (apps == null) {
				apps = requestLocalApp();
			}
			return apps;
		}

		/**
		 * Returns true as soon as one new id has no match among the old ones. For example, old ids
		 * {1,2,3} against new {2,4} gives true on 4, while new {1,2} gives false. Cost grows with
		 * the product of the two list sizes.
		 */
		private boolean isApplicationChange(List<AndroidApp> oldApos,
				List<AndroidApp> newApps) {
			boolean result = false;

			for (int i = 0; i < newApps.size(); i++) {
				AndroidApp newApp = newApps.get(i);
				boolean find = false;

				for (int j = 0; j < oldApos.size(); j++) {
					AndroidApp oldApp = oldApos.get(j);

					if (oldApp.getAppId() == newApp.getAppId()) {
						find = true;
						break;
					}
				}

				if (!find) {
					result = true;
					break;
				}

			}

			return result;
		}

		private List<AndroidApp> requestLocalApp() {
			return DatabaseHelper.getDatabase(mContext).getApps();
		}

		private String url = "http://moreapp.vendor.example/pbweb/app/getAndroidAppList.do";
		private List<AndroidApp> requestAndroidApp() {
			List<AndroidApp> appResult = null;
			try {
				// The request time is refreshed on any non-empty response, even when buildAppList
				// returns null for a non-matching status. Any exception yields null, so
				// doInBackground falls back to the database.
				String result = DoPost.doPost(url, buildParams());
				if (!TextUtils.isEmpty(result)) {
					appResult = buildAppList(result);
					RCAppsKeeper.refreshAndroidAppLastRequestTime(mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appResult;
		}

		@Override
		protected void onPostExecute(List<AndroidApp> result) {
			super.onPostExecute(result);
			synchronized (this) {
				if (mListener != null) {
					if (result != null) {
						// hasNewApps is read from RCAppsKeeper on the UI thread, and the error
						// message is always null here.
						mListener.onLoaded(result, RCAppsKeeper.hasNewApps(mContext), null);
					} else {
						mListener.onFailed();
					}
					isFinished = true;
				}
			}
		}

		private void preLoadImages(List<AndroidApp> apps) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).build();
			ImageLoader loader = ImageLoader.getInstance();
			for (AndroidApp app : apps) {
				// Loading with no listener only fills ImageLoader's memory cache, so icons and
				// banners can show at once later.
				loader.loadImage(app.getIconUrl(), options, null);
				loader.loadImage(app.getDetailUrl(), options, null);
			}
		}

		private List<AndroidApp> buildAppList(String result)
				throws JSONException {
			JSONObject object = new JSONObject(result);
			List<AndroidApp> apps = null;
			int status = object.getInt("status");
			// Any other status returns null, which requestAndroidApp passes on as a failed fetch.
			// A missing appId, packageName or appName throws JSONException and drops the whole
			// list; the other fields default to empty or 0.
			if (status == 10000) {
				apps = new ArrayList<AndroidApp>();
				JSONArray array = object.getJSONArray("list");

				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					int appId = json.getInt("appId");
					String pkgName = json.getString("packageName");
					String appName = json.getString("appName");
					String appDesc = json.optString("appCate");
					int appLevel = json.optInt("appComment");
					String icon = json.optString("iconUrl");
					String detail = json.optString("bannerUrl");
					String price =json.optString("price");
					String desc = json.optString("appDesc");
					int downLoadCount = json.optInt("state", 0);
					String installUrl = json.optString("downUrl");
					apps.add(new AndroidApp(appId, appName, pkgName, icon,
							detail,desc,0,price,appLevel,appDesc,downLoadCount,installUrl));
				}
			}
			return apps;
		}

		private String buildParams() throws JSONException {
			JSONObject object = new JSONObject();
			object.put("appId", mRCAdId);
			object.put("packageName", mPackageName);
			object.put("language", RCAppUtils.getLanguage());
			object.put("version", mVersionCode);
			object.put("platform", 1);
			return object.toString();
		}

		// From server response that has new App?
		private String requestHasNewAppUrl = "http://moreapp.vendor.example/pbweb/moreapps/getMaxAppListIdByAppId.do";

		/**
		 * Sends the stored max id together with the ad id. Returns true only when the reply has
		 * status 10000 and isMax equals 1; any exception, such as one from an unparsable response,
		 * gives false.
		 */
		public boolean requestHasNewApp() {
			boolean result = false;
			JSONObject params = new JSONObject();
			try {
				params.put("appId", RCAppsKeeper.getLocalMaxId(mContext));
				params.put("listAppId", mRCAdId);
				String response = DoPost.doPost(requestHasNewAppUrl,
						params.toString());
				JSONObject resObject = new JSONObject(response);

				if (resObject.getInt("status") == 10000) {
					result = resObject.getInt("isMax") == 1 ? true : false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Returns 0 for an empty list or when all ids are non-positive; e.g. ids 3, 9 and 4 give
		 * 9.
		 */
		private int getMaxAppId(List<? extends AppInfo> appsList) {
			int maxId = 0;
			for (AppInfo app : appsList) {
				int appId = app.getAppId();
				if (appId > maxId)
					maxId = appId;
			}
			return maxId;
		}
	}

	@Override
	public void onLoaded(List<? extends AppInfo> apps, boolean hasNewApps, String errorMsg) {
		synchronized (task) {
			// Iterating over a copy lets a callback remove itself during dispatch without a
			// ConcurrentModificationException, since the lock is reentrant.
			for (MoreAppsLoadingCallbacks callback : new ArrayList<MoreAppsLoadingCallbacks>(mCallbacks)) {
				callback.onLoaded(apps, hasNewApps,errorMsg);
			}
		}
	}

	@Override
	public void onFailed() {
		synchronized (task) {
			for (MoreAppsLoadingCallbacks callback : new ArrayList<MoreAppsLoadingCallbacks>(mCallbacks)) {
				callback.onFailed();
			}
		}
	}
	
	public void removeCallbacks(MoreAppsLoadingCallbacks callback) {
		synchronized (task) {
			if(mCallbacks.contains(callback)){
				mCallbacks.remove(callback);
			}
		}
	}

	public AsyncTask.Status getTaskStatus(){
		// Lets callers tell whether getInstance would return the same wrapper or a new one.
		return getTask() != null ? getTask().getStatus() : null;
	}
}
