/*
 * Checks a server for a newer build of this app and shows an update dialog. Construction already
 * runs one check: if an earlier run cached a forced update that is still newer than the installed
 * version code, its dialog is shown at once; otherwise the cache is cleared. When executed, the
 * task posts the language, app id and device id as JSON, parses the reply into an RCAppUpdate and
 * stores the server version. It then notifies the optional listener and, depending on the mode,
 * shows a forced or a normal dialog. UpdateInfoKeeper keeps the cached forced update, the
 * per-version postponement and the last reminder time between runs.
 */
package com.nordetix.apps.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nordetix.apps.R;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新的task.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, ApplicationUpdate> {
    /** GP升级. */
    private static final String URL = "http://moreapp.example/pbweb/app/getAppConfig.do";
    /** 超时时间：ms. */
    private static final int TIME_OUT = 10000;
    /** 延迟更新的时间间隔：ms. */
    private static final long DELAY_TIME = 1000L * 60 * 60 * 24 * 3;
    /** 提示更新对话框是否是 显示状态. */
    private boolean isDialogShow = false;
    /** 当前上下文. */
    private Activity context;
    /** 当前版本号. */
    private int currentVersionCode;
    /** 当前的检查更新模式. */
    private UpdateCheckMode mMode;
    /** 检查升级状态监听器. */
    private OnCheckUpdateStateListener mListener;
    /** 自定义非强制弹出的更新界面View. */
    private View mDialogViewNormal;
    /** 自定义强制弹出的更新界面View. */
    private View mDialogViewMust;

    /**
     * Instantiates a new check update task.
     * 
     * @param context the context
     * @param listener the listener
     * @param checkMode the check mode
     */
    public CheckUpdateTask(Activity context, OnCheckUpdateStateListener listener,
            UpdateCheckMode checkMode) {
        // The two constructors without a listener leave mListener null, and every use of it checks
        // for null.
        mListener = listener;
        init(context, checkMode);
    }

    /**
     * 构造使用自定义UI的更新检查Task.
     * 
     * @param context 上下文
     * @param listener 更新监听器
     * @param checkMode 检查模式
     * @param dialogViewNormal 非强制升级UI
     * @param dialogViewMust 强制升级UI
     */
    public CheckUpdateTask(Activity context, OnCheckUpdateStateListener listener,
            UpdateCheckMode checkMode, View dialogViewNormal, View dialogViewMust) {
        // The custom views are assigned before init because init may already show the cached
        // forced dialog, which reads mDialogViewMust.
        mListener = listener;
        mDialogViewNormal = dialogViewNormal;
        mDialogViewMust = dialogViewMust;
        init(context, checkMode);
    }

    /**
     * 构造方法.
     * 
     * @param context 当前上下文
     * @param checkMode the check mode
     */
    public CheckUpdateTask(Activity context, UpdateCheckMode checkMode) {
        init(context, checkMode);
    }

    /**
     * 构造使用自定义UI的更新检查Task.
     * 
     * @param context 上下文
     * @param checkMode 检查模式
     * @param dialogViewNormal 非强制升级UI
     * @param dialogViewMust 强制升级UI
     */
    public CheckUpdateTask(Activity context, UpdateCheckMode checkMode, View dialogViewNormal,
            View dialogViewMust) {
        // Assigned before init for the same reason: a cached forced update is shown from inside
        // init.
        mDialogViewNormal = dialogViewNormal;
        mDialogViewMust = dialogViewMust;
        init(context, checkMode);
    }

    /**
     * 初始化.
     * 
     * @param context 上下文
     * @param checkMode 检查模式
     */
    private void init(Activity context, UpdateCheckMode checkMode) {
        this.context = context;
        // Read before checkVersion, which compares it with the cached version code; it is 0 if the
        // package lookup fails.
        currentVersionCode = getCurrentVersionCode(this.context);
        this.mMode = checkMode;
        // 如果缓存中有旧版本 直接检查
        checkVersion();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 通知检查更新开始
        if (mListener != null) {
            // onPreExecute runs on the UI thread before doInBackground, so onCheckStart comes
            // before the result callback.
            mListener.onCheckStart();
        }
    }

    /**
     * 从缓存中取出 当前服务器版本与缓存中新版本进行比较.
     */
    private void checkVersion() {
        // The cache only ever holds forced updates, because saveUpdateInfo is called only from the
        // forced branch of showUpdateDialog, so a hit reopens the forced dialog. For example,
        // cached 13 with installed 12 shows it, while cached 13 after installing 13 clears the
        // cache.
        ApplicationUpdate upadteFromCache = UpdateInfoKeeper.getCacheUpdateInfo(context);
        // 缓存的升级信息的版本号高于当前版本
        if (upadteFromCache != null && currentVersionCode < upadteFromCache.getNewVersionCode()) {
            showUpdateDialog(upadteFromCache);
        } else {
            // 否则清空缓存
            UpdateInfoKeeper.clearUpdateInfo(context);
        }
    }

    /**
     * 取出当前版本号.
     * 
     * @param context 当前上下文
     * @return 当前版本号
     */
    private int getCurrentVersionCode(Context context) {
        int currentVersionCode = 0;
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    @Override
    protected ApplicationUpdate doInBackground(Void... params) {
        // The connect timeout and the read timeout are both TIME_OUT, 10000 ms.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(URL);
        try {
            httpPost.setEntity(new StringEntity(getRequestParams(), "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Any status other than 200, and any exception from the request or from parsing, ends
            // in null, which onPostExecute reports as onError.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = readContent(httpResponse.getEntity().getContent());
                Log.e("moreapp", result);
                return analyzeResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the client's connections are shut down even when null is
            // returned.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ApplicationUpdate result) {
        super.onPostExecute(result);
        // The server version is stored whenever a reply was parsed, even when it is not newer than
        // the installed one.
        if (result != null) {
            UpdateInfoKeeper.setServiceVersion(context, result.getNewVersionCode());
        }
        // 通知监听器 检查结果
        invokeListener(result);
        // 自动检查
        if (mMode == UpdateCheckMode.AUTO) {
            if (isNeedShowUpdateDialog(result)) {
                showUpdateDialog(result);
            }
        } else if (mMode == UpdateCheckMode.HAND) {
            // HAND mode skips the postponement check that AUTO applies through
            // isNeedShowUpdateDialog, so a manual check shows an update even inside the three-day
            // delay.
            if (hasUpdate(result) && context != null && !context.isFinishing()) {
                showUpdateDialog(result);
            }
        }

    }

    /**
     * 通知监听器检查更新的结果.
     * 
     * @param result 结果
     */
    private void invokeListener(ApplicationUpdate result) {
        // With a listener set, one of onError, onHasUpdate or onNoUpdate is called per finished
        // check; null means the request or the parsing failed.
        if (mListener != null) {
            if (result == null) {
                mListener.onError();
            } else {
                if (hasUpdate(result)) {
                    mListener.onHasUpdate(result);
                } else {
                    mListener.onNoUpdate();
                }
            }
        }
    }

    /**
     * 当前任务结果是否存在升级.
     * 
     * @param newUpdate 新版本信息
     * @return true, 当前任务结果版本比当前版本高，否则返回false
     */
    private boolean hasUpdate(ApplicationUpdate newUpdate) {
        return newUpdate != null && newUpdate.hasUpdate();
    }

    /**
     * 显示更新对话框.
     * 
     * @param result 版本信息
     */
    private void showUpdateDialog(ApplicationUpdate result) {
        // The flag is set before the mode and day checks. After this method has been entered once,
        // later calls on the same task show nothing, even if the first call showed no dialog.
        if (!isDialogShow) {
            isDialogShow = true;
            if (result.isMust()) {
                // Only forced updates are cached, so the next task built for this app shows this
                // dialog again from checkVersion, before any network reply.
                UpdateInfoKeeper.saveUpdateInfo(context, result);
                showMustUpdateDialog(result);
            } else {
                // 如果是手动模式或者今天未提醒过
                if (mMode == UpdateCheckMode.HAND || 
                        !RCAppUtils.isSameDay(System.currentTimeMillis(), UpdateInfoKeeper.getLastAttentionTime(context))) {
                    // A non-forced dialog appears in HAND mode, or in AUTO mode when
                    // RCAppUtils.isSameDay says the last reminder time is not today. Before the
                    // first reminder, getLastAttentionTime returns 0.
                    showNormalUpdateDialog(result);
                }
            }
        }
    }

    /**
     * 显示非强制升级更新对话框.
     * 
     * @param result 版本信息
     */
    private void showNormalUpdateDialog(final ApplicationUpdate result) {
        Dialog updateDialog;
        // Without a custom view, an AlertDialog is built whose two buttons go to
        // UpdateDialogClickListener; with one, initDialogView wires the buttons of the supplied
        // layout.
        if (mDialogViewNormal == null) {
            UpdateDialogClickListener clickListener = new UpdateDialogClickListener(
                    context, result.getNewVersionCode());
            updateDialog = RCAppUtils.getAlertDialogBuilder(context).setMessage(result.getVersionDesc())
                    .setTitle(context.getString(R.string.update_dialog_title))
                    .setNegativeButton(R.string.attention_later, clickListener)
                    .setPositiveButton(R.string.update_now, clickListener).create();
        } else {
            updateDialog = getCustomDialog();
            updateDialog.setContentView(mDialogViewNormal);
            initDialogView(mDialogViewNormal, result, updateDialog);
        }
        // Not cancelable, so back and outside touches don't close it; only its buttons do.
        updateDialog.setCancelable(false);
        updateDialog.show();
        // The reminder time is saved only after the dialog is shown; it drives the once-a-day rule
        // in showUpdateDialog.
        UpdateInfoKeeper.setLastAttentionTime(context, System.currentTimeMillis());
    }

    /**
     * 是否需要显示更新对话框.
     * 
     * @param result 版本信息
     * @return true, 是，否则返回false
     */
    private boolean isNeedShowUpdateDialog(final ApplicationUpdate result) {
        // True only for a parsed newer version outside its postponement window, while the activity
        // is still alive.
        return result != null && result.hasUpdate() && !isNeedDelayUpdate(result)
                && context != null && !context.isFinishing();
    }

    /**
     * 判断是否需要推迟更新.
     * 
     * @param result 检查更新后得到的信息
     * @return true: 仍在推迟期内 false: 不需要推迟
     */
    private boolean isNeedDelayUpdate(final ApplicationUpdate result) {
        // DELAY_TIME is 1000*60*60*24*3 = 259200000 ms, three days. With no postponement stored
        // for this version, getUpdateDelayTime returns -1, so the difference is now + 1, far above
        // the limit, and no delay applies. A postponement made two days ago gives about 172800000,
        // which is below the limit, so the dialog waits.
        return (System.currentTimeMillis() - UpdateInfoKeeper.getUpdateDelayTime(context,
                result.getNewVersionCode())) < DELAY_TIME;
    }

    /**
     * 分析服务器返回的结果.
     * 
     * @param result 结果
     * @return 版本信息
     * @throws JSONException 异常
     */
    private ApplicationUpdate analyzeResult(String result) throws JSONException {
        // Expects an object under appConfig holding the strings serverVersion and verText and the
        // ints versionCode and isUpdate. A missing key throws JSONException, which doInBackground
        // turns into null.
        JSONObject resultObj = new JSONObject(result);
        resultObj = resultObj.getJSONObject("appConfig");
        String serverVersionName = resultObj.getString("serverVersion");
        String desc = resultObj.getString("verText");
        int newVersionCode = resultObj.getInt("versionCode");
        // isUpdate equal to 1 marks a forced update, and any other number an optional one.
        // hasUpdate compares codes only: server 13 against installed 12 gives true, 12 against 12
        // gives false.
        boolean isMust = 1 == resultObj.getInt("isUpdate");
        boolean hasUpdate = newVersionCode > currentVersionCode;
        ApplicationUpdate update = new RCAppUpdate();
        update.setMust(isMust);
        update.setUpdate(hasUpdate);
        update.setVersionDesc(desc);
        update.setNewVersionCode(newVersionCode);
        update.setNewVersionName(serverVersionName);
        return update;
    }

    /**
     * 请求参数.
     * 
     * @return 请求参数
     * @throws PackageManager.NameNotFoundException 异常
     * @throws JSONException 异常
     */
    private String getRequestParams() throws PackageManager.NameNotFoundException, JSONException {
        JSONObject object = new JSONObject();
        // Sends the system language code plus the app id and device id from RCAppUtils as one JSON
        // object.
        object.put("language", Locale.getDefault().getLanguage());
        object.put("appId", RCAppUtils.getRCAdId(context));
        object.put("deviceId", RCAppUtils.getDeviceId(context));
        Log.e("moreapp", object.toString());
        return object.toString();
    }

    /**
     * 读取内容.
     * 
     * @param instream 流
     * @return 结果
     * @throws IOException 异常
     */
    private String readContent(InputStream instream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        // Bytes are gathered in 1024-byte chunks and decoded as UTF-8 only at the end, so a
        // multi-byte character split across two chunks is still decoded whole.
        while ((len = instream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        instream.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * 显示强制升级对话框.
     * 
     * @param result 版本信息
     */
    private void showMustUpdateDialog(final ApplicationUpdate result) {
        Dialog updateDialog;
        // The default forced dialog has only a positive button, which opens this app's store page
        // and then calls setDialogNotAutoDismiss on the dialog.
        if (mDialogViewMust == null) {
            updateDialog = RCAppUtils.getAlertDialogBuilder(context)
                    .setMessage(result.getVersionDesc()).setTitle(context.getString(R.string.update_dialog_title))
                    .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 到gooleplay更新
                            RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                            // 强制更新 不能dismiss
                            setDialogNotAutoDismiss(dialog);
                        }
                    }).create();
        } else {
            updateDialog = getCustomDialog();
            updateDialog.setContentView(mDialogViewMust);
            initDialogView(mDialogViewMust, result, updateDialog);
        }
        updateDialog.setCancelable(false);
        // Back finishes the hosting activity instead of closing the dialog, and returning true
        // consumes the key. Other keys return false and get default handling.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    context.finish();
                    result = true;
                }
                return result;
            }
        });
        updateDialog.show();
    }
    
    /**
     * 通过当前View初始化更新UI.
     * 
     * @param dialogView 更新对话框View
     * @param updateData 版本信息
     * @param updateDialog 对话框实例
     */
    private void initDialogView(View dialogView, final ApplicationUpdate updateData, final Dialog updateDialog) {
        // The title and description TextViews are optional in a custom layout, but both button ids
        // must exist, because their findViewById results are used without a check below.
        TextView verionName = (TextView) dialogView.findViewById(R.id.textview_rc_update_title);
        if (verionName != null) {
            verionName.setText(updateData.getNewVersionName());
        }
        TextView verionDesc = (TextView) dialogView.findViewById(R.id.textview_rc_update_desc);
        if (verionDesc != null) {
            verionDesc.setText(updateData.getVersionDesc());
        }
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // "Update now" dismisses only a non-forced dialog. "Next time" stores a
                // postponement for this version and dismisses, also only when it isn't forced.
                if (id == R.id.button_rc_update_rightnow) {
                    // 到gooleplay更新
                    RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                    // 强制更新不dismiss
                    if (!updateData.isMust()) {
                        updateDialog.dismiss();
                    }
                } else if (id == R.id.button_rc_update_nexttime && !updateData.isMust()) {
                    UpdateInfoKeeper.setUpdateDelay(context, updateData.getNewVersionCode(), System.currentTimeMillis());
                    updateDialog.dismiss();
                }
            }
        };
        dialogView.findViewById(R.id.button_rc_update_nexttime).setOnClickListener(listener);
        dialogView.findViewById(R.id.button_rc_update_rightnow).setOnClickListener(listener);
    }

    /**
     * 将DialogInterface实例设置成不会dismiss.
     * 
     * @param dlg 需要设置的对话框
     */
    public static void setDialogNotAutoDismiss(DialogInterface dlg) {
        try {
            // Uses reflection to write false into a field named mShowing, declared by the direct
            // superclass of the dialog's runtime class. If that field is missing or can't be set,
            // the exception is printed and the dialog is left as it was.
            Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dlg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新弹出框的点击监听器.
     * 
     */
    class UpdateDialogClickListener implements DialogInterface.OnClickListener {
        /** 上下文. */
        private Context mContext;
        /** 新版本号. */
        private int mVersion;

        /**
         * 构造.
         * 
         * @param context 上下文
         * @param version 新版本号
         */
        public UpdateDialogClickListener(Context context, int version) {
            mContext = context;
            mVersion = version;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive opens the store page. Negative stores a postponement for this version
            // stamped with the current time, which isNeedDelayUpdate honours for three days in
            // AUTO mode. Every button ends by dismissing the dialog.
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    // 到gooleplay更新
                    RCAppUtils.searchAppInGooglePlay(mContext, mContext.getPackageName());
                    break;

                case Dialog.BUTTON_NEGATIVE:
                    // 保存下次提示时间点
                    UpdateInfoKeeper.setUpdateDelay(mContext, mVersion, System.currentTimeMillis());
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }
    
    /**
     * 获取自定义Dialog.
     * 
     * @return Dialog 对话框
     */
    private Dialog getCustomDialog() {
        return RCAppUtils.getCustomDialog(context);
    }
}
