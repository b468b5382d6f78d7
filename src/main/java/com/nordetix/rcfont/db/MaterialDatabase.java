/*
 * Keeps a local SQLite record of downloadable materials in its own database file, separate from
 * the font records, with one row expected per material id. getInstance hands out one shared
 * helper. updateMaterial inserts when no row has the id and rewrites the row otherwise, and the
 * readers fetch either one row by id or all rows with a given download flag. Each public method is
 * synchronized, opens the database itself and closes it in a finally block. The download flag is
 * stored inverted, with true as 0 and false as 1.
 */
package com.nordetix.rcfont.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordetix.rcfont.bean.MaterialBean;

import java.util.ArrayList;

public class MaterialDatabase extends SQLiteOpenHelper {
    /**
     * Stays at 1 while onUpgrade is empty, so a changed schema would not be applied to an existing
     * materialpic.db.
     */
    private final static int DB_VERSION = 1;
    private final static String DB_NAME = "materialpic.db";
    private final static String TABLE_NAME = "material_tb";
    private final static String ID = "material_id";
    private final static String PREVIEW_URL = "preview_url";
    private final static String ISDOWNLOAD = "is_download";
    private final static String DOWNLOAD_PATH = "download_path";
    private final static String LOCAL_PATH = "local_path";
    private final static String MD5 = "md5";

    /**
     * Set by the first getInstance call; only that call's Context is kept, and later contexts are
     * ignored.
     */
    private static MaterialDatabase mHelper;

    private MaterialDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static MaterialDatabase getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new MaterialDatabase(context);
        }
        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // material_id has no unique constraint, so only the lookup in updateMaterial keeps one row
        // per id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + ID + " INTEGER,"
                + ISDOWNLOAD + " INTEGER,"
                + DOWNLOAD_PATH + " VARCHAR,"
                + PREVIEW_URL + " VARCHAR,"
                + LOCAL_PATH + " VARCHAR,"
                + MD5 + " VARCHAR"
                + ")");
        // The font database uses the same index name, but there is no clash because each index
        // lives in its own database file.
        db.execSQL("CREATE INDEX if not exists index_appId ON " + TABLE_NAME + "(" + ID + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }


    /**
     * Inserts without checking for an existing row, so direct calls can duplicate an id. A failed
     * insert is only printed, never reported to the caller.
     */
    public synchronized void addMaterial(MaterialBean materialBean) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID, materialBean.getId());
            cv.put(DOWNLOAD_PATH, materialBean.getDownloadPath());
            // True is written as 0, so a downloaded material stores is_download = 0, and the
            // readers map 0 back to true.
            cv.put(ISDOWNLOAD, materialBean.isDownload() ? 0 : 1);
            cv.put(PREVIEW_URL, materialBean.getPreviewUrl());
            cv.put(MD5, materialBean.getMd5());
            cv.put(LOCAL_PATH, materialBean.getLocalPath());

            db.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Upserts by material id. It reads the current row and inserts when there is none; otherwise
     * it passes the incoming bean to the stored bean's setMaterialBean and writes that bean back.
     * The nested synchronized calls re-enter the same lock.
     */
    public synchronized void updateMaterial(MaterialBean materialBean) {
        Log.e("updateMaterialBean", "===" + materialBean.toString());
        MaterialBean material = getMaterialById(materialBean.getId());
        if (material == null) {
            addMaterial(materialBean);
        } else {
            material.setMaterialBean(materialBean);
            updateDBMaterial(material);
        }
    }


    /**
     * Overwrites every column of each row with this material_id.
     */
    private synchronized void updateDBMaterial(MaterialBean materialBean) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID, materialBean.getId());
            cv.put(DOWNLOAD_PATH, materialBean.getDownloadPath());
            cv.put(ISDOWNLOAD, materialBean.isDownload() ? 0 : 1);
            cv.put(PREVIEW_URL, materialBean.getPreviewUrl());
            cv.put(MD5, materialBean.getMd5());
            cv.put(LOCAL_PATH, materialBean.getLocalPath());
            String where = ID + "=?";
            String[] whereValue = {String.valueOf(materialBean.getId())};
            db.update(TABLE_NAME, cv, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }



    /**
     * Returns null when no row has the id; with duplicate rows, only the first one is read.
     */
    public synchronized MaterialBean getMaterialById(int materialId) {
        SQLiteDatabase db = this.getWritableDatabase();

        MaterialBean materialBean = null;
        Cursor cursor = null;
        String sql = "SELECT * FROM " + TABLE_NAME + " where " + ID + " = " + materialId;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                materialBean = new MaterialBean();
                materialBean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                materialBean.setDownloadPath(cursor.getString(cursor.getColumnIndex(DOWNLOAD_PATH)));
                materialBean.setLocalPath(cursor.getString(cursor.getColumnIndex(LOCAL_PATH)));
                materialBean.setDownload(cursor.getInt(cursor.getColumnIndex(ISDOWNLOAD)) == 0);
                materialBean.setMd5(cursor.getString(cursor.getColumnIndex(MD5)));
                materialBean.setPreviewUrl(cursor.getString(cursor.getColumnIndex(PREVIEW_URL)));
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return materialBean;
    }

    /**
     * Selects by the download flag rather than by id; passing true matches rows stored with 0. It
     * always returns a list, which is empty when none match.
     */
    public synchronized ArrayList<MaterialBean> getMaterialByIdList(boolean isdownload) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<MaterialBean> materialBeens = new ArrayList<MaterialBean>();
        Cursor mCursor = null;
        try {
            mCursor = db.query(TABLE_NAME, null, ISDOWNLOAD + "=?", new String[]{String.valueOf(isdownload ? 0 : 1)}, null, null, null);
            while (mCursor.moveToNext()) {
                MaterialBean material = new MaterialBean();
                material.setId(mCursor.getInt(mCursor.getColumnIndex(ID)));
                material.setDownloadPath(mCursor.getString(mCursor.getColumnIndex(DOWNLOAD_PATH)));
                material.setPreviewUrl(mCursor.getString(mCursor.getColumnIndex(PREVIEW_URL)));
                material.setLocalPath(mCursor.getString(mCursor.getColumnIndex(LOCAL_PATH)));
                material.setDownload(mCursor.getInt(mCursor.getColumnIndex(ISDOWNLOAD)) == 0);
                material.setMd5(mCursor.getString(mCursor.getColumnIndex(MD5)));
                materialBeens.add(material);
            }

            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return materialBeens;
    }

}
