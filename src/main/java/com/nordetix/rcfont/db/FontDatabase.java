/*
 * Keeps a local SQLite record of font packs in one table of its own database file, with one row
 * expected per font id. Callers get the single shared helper from getInstance, write through
 * updateFont, and read either by id or by the download or local flag. updateFont inserts when no
 * row has the id and updates the row otherwise. Every public method is synchronized on that
 * helper, opens the database itself and closes it in a finally block before returning. Both flags
 * are stored inverted: true is written as 0 and false as 1, and every reader maps 0 back to true.
 */
package com.nordetix.rcfont.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordetix.rcfont.bean.FontBean;

import java.util.ArrayList;

public class FontDatabase extends SQLiteOpenHelper {
    /**
     * Stays at 1 while onUpgrade does nothing, so a schema change made here would not reach
     * databases already created on a device.
     */
    private final static int DB_VERSION = 1;
    private final static String DB_NAME = "fontphoto_sticker.db";
    private final static String TABLE_NAME = "font_sticker";
    private final static String FONT_ID = "font_id";
    private final static String PREVIEW_URL = "preview_url";
    private final static String ISDOWNLOAD = "is_download";
    private final static String IS_LOCAL = "is_local";
    private final static String DOWNLOAD_PATH = "download_path";
    private final static String UNZIPNAME = "unzip_name";
    private final static String CONFIG_PATH = "config_path";
    private final static String MD5 = "md5";

    /**
     * Created by the first getInstance call and kept in a static field; only the Context passed on
     * that first call is used.
     */
    private static FontDatabase mHelper;

    private FontDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Returns the same helper on every call after the first, so later context arguments have no
     * effect.
     */
    public static FontDatabase getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new FontDatabase(context);
        }
        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the row key, and font_id is a plain indexed column with no unique constraint.
        // Keeping one row per font depends on callers using updateFont rather than addFont.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + FONT_ID + " INTEGER,"
                + ISDOWNLOAD + " INTEGER,"
                + IS_LOCAL + " INTEGER,"
                + DOWNLOAD_PATH + " VARCHAR,"
                + PREVIEW_URL + " VARCHAR,"
                + UNZIPNAME + " VARCHAR,"
                + CONFIG_PATH + " VARCHAR,"
                + MD5 + " VARCHAR"
                + ")");
        // The index on font_id serves the lookup by id in getFontById and the where clause in
        // updateDBFont.
        db.execSQL("CREATE INDEX if not exists index_appId ON " + TABLE_NAME + "(" + FONT_ID + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }


    /**
     * Inserts without checking for an existing row, so calling it for an id that is already stored
     * leaves two rows with that id, and getFontById then reads only the first.
     */
    public synchronized void addFont(FontBean fontBean) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(FONT_ID, fontBean.getId());
            cv.put(DOWNLOAD_PATH, fontBean.getDownloadUrl());
            // The flag is inverted: a downloaded font stores is_download = 0, and getFontById
            // turns 0 == 0 back into true.
            cv.put(ISDOWNLOAD, fontBean.isDownload() ? 0 : 1);
            cv.put(PREVIEW_URL, fontBean.getPreviewUrl());
            cv.put(MD5, fontBean.getMd5());
            cv.put(UNZIPNAME, fontBean.getUnZipName());
            cv.put(CONFIG_PATH, fontBean.getConfigPath());
            cv.put(IS_LOCAL, fontBean.isLocal() ? 0 : 1);
            // A failed insert is not reported to the caller, because the return value is dropped
            // and exceptions are only printed.
            db.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Upserts by font id. It reads the stored row first and inserts when there is none. Otherwise
     * it passes the incoming bean to the stored bean's setFontBean and writes that bean back. The
     * nested calls open and close the database themselves, and they re-enter this object's lock,
     * which Java allows for synchronized methods.
     */
    public synchronized void updateFont(FontBean fontBean) {
        Log.e("updateFont", "===" + fontBean.toString());
        FontBean fontBeanByPath = getFontById(fontBean.getId());
        if (fontBeanByPath == null) {
            addFont(fontBean);
        } else {
            fontBeanByPath.setFontBean(fontBean);
            updateDBFont(fontBeanByPath);
        }
    }


    /**
     * Writes every column, not just the changed ones, into every row whose font_id matches, using
     * the same inverted flag encoding as addFont.
     */
    private synchronized void updateDBFont(FontBean fontBean) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(FONT_ID, fontBean.getId());
            cv.put(DOWNLOAD_PATH, fontBean.getDownloadUrl());
            cv.put(ISDOWNLOAD, fontBean.isDownload() ? 0 : 1);
            cv.put(IS_LOCAL, fontBean.isLocal() ? 0 : 1);
            cv.put(PREVIEW_URL, fontBean.getPreviewUrl());
            cv.put(CONFIG_PATH, fontBean.getConfigPath());
            cv.put(MD5, fontBean.getMd5());
            cv.put(UNZIPNAME, fontBean.getUnZipName());
            String where = FONT_ID + "=?";
            String[] whereValue = {String.valueOf(fontBean.getId())};
            db.update(TABLE_NAME, cv, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }




    /**
     * Returns null when no row has the id; when several rows match, only the first is read.
     */
    public synchronized FontBean getFontById(int fontId) {
        SQLiteDatabase db = this.getWritableDatabase();

        FontBean fontBean = null;
        Cursor cursor = null;
        // fontId is an int, so the concatenated SQL holds only a number, for example "font_id =
        // 12".
        String sql = "SELECT * FROM " + TABLE_NAME + " where " + FONT_ID + " = " + fontId;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                fontBean = new FontBean();
                fontBean.setId(cursor.getInt(cursor.getColumnIndex(FONT_ID)));
                fontBean.setDownloadUrl(cursor.getString(cursor.getColumnIndex(DOWNLOAD_PATH)));
                fontBean.setDownload(cursor.getInt(cursor.getColumnIndex(ISDOWNLOAD)) == 0);
                fontBean.setLocal(cursor.getInt(cursor.getColumnIndex(IS_LOCAL)) == 0);
                fontBean.setUnZipName(cursor.getString(cursor.getColumnIndex(UNZIPNAME)));
                fontBean.setMd5(cursor.getString(cursor.getColumnIndex(MD5)));
                fontBean.setPreviewUrl(cursor.getString(cursor.getColumnIndex(PREVIEW_URL)));
                fontBean.setConfigPath(cursor.getString(cursor.getColumnIndex(CONFIG_PATH)));
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return fontBean;
    }

    /**
     * Filters on the inverted flag, so passing true selects rows with is_download = 0. It always
     * returns a list, which is empty when no row matches.
     */
    public synchronized ArrayList<FontBean> getFontList(boolean isDownload) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<FontBean> fontBeans = new ArrayList<FontBean>();
        Cursor mCursor = null;
        try {
            mCursor = db.query(TABLE_NAME, null, ISDOWNLOAD + "=?", new String[]{String.valueOf(isDownload ? 0 : 1)}, null, null, null);
            while (mCursor.moveToNext()) {
                FontBean fontBean = new FontBean();
                fontBean.setId(mCursor.getInt(mCursor.getColumnIndex(FONT_ID)));
                fontBean.setDownloadUrl(mCursor.getString(mCursor.getColumnIndex(DOWNLOAD_PATH)));
                fontBean.setPreviewUrl(mCursor.getString(mCursor.getColumnIndex(PREVIEW_URL)));
                fontBean.setDownload(mCursor.getInt(mCursor.getColumnIndex(ISDOWNLOAD)) == 0);
                fontBean.setLocal(mCursor.getInt(mCursor.getColumnIndex(IS_LOCAL)) == 0);
                fontBean.setMd5(mCursor.getString(mCursor.getColumnIndex(MD5)));
                fontBean.setUnZipName(mCursor.getString(mCursor.getColumnIndex(UNZIPNAME)));
                fontBean.setConfigPath(mCursor.getString(mCursor.getColumnIndex(CONFIG_PATH)));
                fontBeans.add(fontBean);
            }

            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return fontBeans;
    }

    /**
     * Works like getFontList but filters on is_local; passing true selects rows stored with 0.
     */
    public synchronized ArrayList<FontBean> getLocalFontList(boolean isLocal) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<FontBean> fontBeans = new ArrayList<FontBean>();
        Cursor mCursor = null;
        try {
            mCursor = db.query(TABLE_NAME, null, IS_LOCAL + "=?", new String[]{String.valueOf(isLocal ? 0 : 1)}, null, null, null);
            while (mCursor.moveToNext()) {
                FontBean fontBean = new FontBean();
                fontBean.setId(mCursor.getInt(mCursor.getColumnIndex(FONT_ID)));
                fontBean.setDownloadUrl(mCursor.getString(mCursor.getColumnIndex(DOWNLOAD_PATH)));
                fontBean.setPreviewUrl(mCursor.getString(mCursor.getColumnIndex(PREVIEW_URL)));
                fontBean.setDownload(mCursor.getInt(mCursor.getColumnIndex(ISDOWNLOAD)) == 0);
                fontBean.setLocal(mCursor.getInt(mCursor.getColumnIndex(IS_LOCAL)) == 0);
                fontBean.setMd5(mCursor.getString(mCursor.getColumnIndex(MD5)));
                fontBean.setUnZipName(mCursor.getString(mCursor.getColumnIndex(UNZIPNAME)));
                fontBean.setConfigPath(mCursor.getString(mCursor.getColumnIndex(CONFIG_PATH)));
                fontBeans.add(fontBean);
            }

            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return fontBeans;
    }


    /**
     * Logs each stored font id from highest to lowest and returns nothing.
     */
    public synchronized void PrintFontList() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " order by " + FONT_ID + " DESC";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Log.e("DSB", ">>>>>>font-ID:" + cursor.getInt(cursor.getColumnIndex(FONT_ID)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
}
