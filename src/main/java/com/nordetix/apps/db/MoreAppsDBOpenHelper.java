/*
 * Creates and versions the SQLite file that holds the apps table. An upgrade drops and recreates
 * the table, losing all rows, and resets the stored last request time to 0.
 */
package com.nordetix.apps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordetix.apps.RCAppsKeeper;

public class MoreAppsDBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "db_more_apps";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DB_VERSION = 3;
    private Context mContext;
    public static final String TABLE_NAME = "apps";

    public MoreAppsDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the keys in SQLiteMoreAppDatabase's ContentValues and its
        // cursor reads.
        db.execSQL(String
                .format("CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s INTEGER,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s INTEGER,%s VARCHAR)",
                        TABLE_NAME,
                        "app_name", "app_id", "app_package", "icon_url", "detail_url", "cate", "price",
                        "desc", "comment_count", "level","state","download_url"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade from an older version takes this path; no migration keeps rows.
        if (oldVersion != DB_VERSION) {
            updateDatabase(db);
        }
    }

    private void updateDatabase(SQLiteDatabase db) {
        db.execSQL(String.format("DROP TABLE %s", TABLE_NAME));
        onCreate(db);
        RCAppsKeeper.setAndroidAppLastRequestTime(mContext,0L);
    }
}
