/*
 * Opens one shared writable SQLite database and defines the two tables it holds, cubelist and
 * wpdata. getSQLiteData caches the SQLiteDatabase in a static field and builds a new helper only
 * when that database is missing or closed. Opening it makes SQLiteOpenHelper call onCreate, which
 * creates cubelist and then wpdata, or onUpgrade, which may drop cubelist and then reruns
 * onCreate. The nested TABLES constants give the column names used both in these CREATE statements
 * and by the code that reads and writes rows.
 */
package com.nordetix.layoutlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes the next open of an older database file go through onUpgrade
	 * instead of onCreate.
	 */
	private static final int VERSION = 4;
	private static final String DB_NAME = "splitdata.db";
	/**
	 * The shared open database returned to every caller; the synchronized getter is the only place
	 * that assigns it.
	 */
	private static SQLiteDatabase mDBHelper;

	/**
	 * Private, so instances exist only briefly inside getSQLiteData, which keeps just the database
	 * they open.
	 */
	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Synchronized so two threads cannot both see null and open two connections. A database closed
	 * elsewhere, for example by WPDataOperate.close, is replaced by a fresh one on the next call.
	 */
	public static synchronized SQLiteDatabase getSQLiteData(Context context) {
		if (mDBHelper == null || !mDBHelper.isOpen()) {
			DBHelper dbHelper = new DBHelper(context);
			mDBHelper = dbHelper.getWritableDatabase();
		}
		return mDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable_cubelist(db);
	}

	/**
	 * Both tables use IF NOT EXISTS, so rerunning this from onUpgrade leaves existing tables and
	 * their rows alone. The _id key is generated by SQLite and is separate from any id column
	 * stored with the data.
	 */
	private void createTable_cubelist(SQLiteDatabase db) {
		db.execSQL(String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER)",
						TABLES.CUBELIST.TABLE_NAME,
						TABLES.CUBELIST.CUBE_NAME, TABLES.CUBELIST.CUBE_TOP,
						TABLES.CUBELIST.CUBE_BELOW, TABLES.CUBELIST.CUBE_LEFT,
						TABLES.CUBELIST.CUBE_RIGHT, TABLES.CUBELIST.CUBE_FRONT,
						TABLES.CUBELIST.CUBE_BEHIND, TABLES.CUBELIST.CUBE_BG,
						TABLES.CUBELIST.CUBE_BALL_IMG,
						TABLES.CUBELIST.CUBE_BALL_BASE,
						TABLES.CUBELIST.CUBE_BALL_NUM,
						TABLES.CUBELIST.CUBE_ISDROP,
						TABLES.CUBELIST.CUBE_BALL_TYPE,
						TABLES.CUBELIST.CUBE_TEARTYPE));
		// wpdata is created from here, so every path that creates cubelist also creates wpdata.
		createWPDataTable(db);
	}
	
	/**
	 * The stored id column has no unique constraint, so the same id can be inserted twice;
	 * DownloadFragmentLayoutLib clears a type's rows before inserting them again.
	 */
	private void createWPDataTable(SQLiteDatabase db) {
		db.execSQL(String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s VARCHAR,%s INTEGER,%s INTEGER,%s INTEGER)",
	             TABLES.WPDATA.TABLE_NAME,TABLES.WPDATA.ID,TABLES.WPDATA.NAME,TABLES.WPDATA.PREIVEWURL,TABLES.WPDATA.ZIPURL,
	             TABLES.WPDATA.ZIPSIZE,TABLES.WPDATA.ZIPMD5,TABLES.WPDATA.ISLOCK,
	             TABLES.WPDATA.COIN,TABLES.WPDATA.WPTYPE
	           ));
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: upgrading from 2 drops cubelist and recreates both tables, losing cubelist
		// rows. Upgrading from 3 drops nothing and only adds a table that is missing, so no
		// existing column definition is ever changed.
		if (oldVersion < 3) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLES.CUBELIST.TABLE_NAME);
		}

		onCreate(db);
	}

	public static class TABLES {

		public static class CUBELIST {

			public static final String TABLE_NAME = "cubelist";

			public static final String CUBE_NAME = "cube_name";
			public static final String CUBE_TOP = "cube_top";
			public static final String CUBE_BELOW = "cube_below";
			public static final String CUBE_LEFT = "cube_left";
			public static final String CUBE_RIGHT = "cube_right";
			public static final String CUBE_FRONT = "cube_front";
			public static final String CUBE_BEHIND = "cube_behind";
			public static final String CUBE_BG = "cube_bg";
			public static final String CUBE_BALL_IMG = "cube_ball_img";
			public static final String CUBE_BALL_BASE = "cube_ball_base";
			public static final String CUBE_BALL_NUM = "cube_ball_num";
			public static final String CUBE_ISDROP = "cube_isdrop";
			public static final String CUBE_BALL_TYPE = "cube_ball_type";
			public static final String CUBE_TEARTYPE = "cube_teartype";
		}
		
		public static class WPDATA{
			public static final String TABLE_NAME = "wpdata";
			public static final String ID = "id";
			public static final String NAME = "name";
			/**
			 * This spelling is the real column name in existing databases, and upgrades never
			 * rename columns.
			 */
			public static final String PREIVEWURL = "preivewUrl";
			public static final String ZIPURL = "zipUrl";
			public static final String ZIPSIZE = "zipSize";
			public static final String ZIPMD5 = "zipMd5";
			public static final String ISLOCK = "isLock";
			public static final String COIN = "coin";
			public static final String WPTYPE = "wptype";
		}
	}
}
