/*
 * Stores the app list in the apps table through a single shared instance. getInstance creates that
 * instance again if the current one has been closed. saveApps replaces the whole table inside one
 * transaction, getApps reads every row back into AndroidApp objects, and getAppCount counts rows.
 * The read, write and close methods are synchronized on the instance, so they do not overlap with
 * each other.
 */
package com.nordetix.apps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.apps.bean.AndroidApp;

import java.util.ArrayList;
import java.util.List;

public class SQLiteMoreAppDatabase implements MoreAppDatabase {
    private SQLiteDatabase db;
    private static SQLiteMoreAppDatabase instance;

    private SQLiteMoreAppDatabase(Context context) {
        // getWritableDatabase creates the file or runs the helper's onCreate or onUpgrade on first
        // open.
        db = new MoreAppsDBOpenHelper(context).getWritableDatabase();
    }

    public static synchronized SQLiteMoreAppDatabase getInstance(final Context context) {
        // After close(), the next call builds a new instance; references to the old one stay
        // closed.
        if (instance == null || !instance.isOpen()) {
            instance = new SQLiteMoreAppDatabase(context);
        }
        return instance;
    }

    @Override
    public synchronized void saveApps(List<AndroidApp> list) {
        // The delete and all inserts commit together; if an exception is thrown first,
        // endTransaction without success rolls back and the old rows remain.
        db.beginTransaction();
        try {
            // An empty list leaves the table empty.
            db.execSQL("DELETE FROM " + MoreAppsDBOpenHelper.TABLE_NAME);
            for (AndroidApp app : list) {
                insertApp(app);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insertApp(AndroidApp app) {
        // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so the
        // transaction still commits without that row.
        db.insert(MoreAppsDBOpenHelper.TABLE_NAME, null, buildContentValues(app));
    }

    /**
     * Keys must match the column names from MoreAppsDBOpenHelper; _id is left out so SQLite
     * assigns it.
     */
    private ContentValues buildContentValues(AndroidApp app) {
        ContentValues values = new ContentValues();
        values.put("cate", app.getCate());
        values.put("comment_count", app.getCommentCount());
        values.put("desc", app.getDesc());
        values.put("detail_url", app.getDetailUrl());
        values.put("icon_url", app.getIconUrl());
        values.put("app_id", app.getAppId());
        values.put("level", app.getLevel());
        values.put("app_name", app.getAppName());
        values.put("app_package", app.getPackageName());
        values.put("price", app.getPrice());
        values.put("state", app.getState());
        values.put("download_url",app.getDownloadUrl());
        return values;
    }

    @Override
    public synchronized List<AndroidApp> getApps() {
        Cursor cursor = db.rawQuery("SELECT * FROM " + MoreAppsDBOpenHelper.TABLE_NAME, null);
        List<AndroidApp> apps = new ArrayList<AndroidApp>();
        try {
            while (cursor.moveToNext()) {
                AndroidApp app = cursorToAppInfo(cursor);
                apps.add(app);
            }
        } finally {
            // Closed in finally, so the cursor is released even if mapping a row throws.
            cursor.close();
        }
        return apps;
    }

    private AndroidApp cursorToAppInfo(Cursor cursor) {
        String appName = cursor.getString(cursor.getColumnIndex("app_name"));
        String packageName = cursor.getString(cursor.getColumnIndex("app_package"));
        int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
        String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        String detailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
        String cate = cursor.getString(cursor.getColumnIndex("cate"));
        String price = cursor.getString(cursor.getColumnIndex("price"));
        int commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
        String desc = cursor.getString(cursor.getColumnIndex("desc"));
        int level = cursor.getInt(cursor.getColumnIndex("level"));
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
        // Argument order follows AndroidApp's constructor, not the column order, so the two must
        // be kept in step.
        return new AndroidApp(appId, appName, packageName, iconUrl, detailUrl, desc, level, price, commentCount, cate, state, downloadUrl);
    }

    @Override
    public synchronized void close() {
        db.close();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    @Override
    public int getAppCount() {
        Cursor cursor = null;
        String sql = String.format("SELECT COUNT(_id) FROM %s", MoreAppsDBOpenHelper.TABLE_NAME);
        try {
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // A COUNT query always returns exactly one row, so moveToFirst succeeds and an empty
            // table gives 0.
            return cursor.getInt(0);
        } finally {
            // The null check covers rawQuery throwing before a cursor exists.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
