/*
 * Reads and writes rows of the wpdata table, each one a WPDataDetail stored under an integer type.
 * One instance holds the database shared by DBHelper. getInstance builds a new instance whenever
 * that database has been closed. Inserts convert details to ContentValues, and a batch insert runs
 * them in one transaction. getWPList maps rows of one type back into new detail objects, and the
 * clear methods delete rows of every type or of one type.
 */
package com.nordetix.layoutlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.bean.WPDataResponse.WPDataDetail;

import java.util.ArrayList;
import java.util.List;

public class WPDataOperate {

	/**
	 * Single shared instance; replaced by getInstance once its database reports closed.
	 */
	private static WPDataOperate mDBOperate;
	/**
	 * The same object that DBHelper caches, so closing it here closes it for every other holder.
	 */
	private SQLiteDatabase mSqLite;

	private WPDataOperate(Context context) {
		mSqLite = DBHelper.getSQLiteData(context);
	}
	
	private boolean isDBOpen(){
		return mSqLite.isOpen();
	}
	
	/**
	 * After close(), isDBOpen is false, so the next call builds a new instance and DBHelper opens
	 * a new connection.
	 */
	public static final synchronized WPDataOperate getInstance(Context context){
		if(mDBOperate == null || !mDBOperate.isDBOpen()){
			mDBOperate = new WPDataOperate(context);
		}
		return mDBOperate;
	}
	
	/**
	 * 批量添加List数据
	 * @param resultList
	 */
	public void insertWPListData(List<WPDataDetail> resultList ,int wpType) {
		// A null or empty list, or a closed database, returns without writing anything.
		if (resultList == null || resultList.size() <= 0
				|| !mSqLite.isOpen())
			return;
		// One transaction makes the batch all-or-nothing: if any insert throws,
		// setTransactionSuccessful is never reached and endTransaction rolls back every row of the
		// batch.
		mSqLite.beginTransaction();
		try {
			final int size = resultList.size();
			for (int i = 0; i < size; i++) {
				WPDataDetail data = resultList.get(i);
				insertWPData(data, wpType);
			}
			mSqLite.setTransactionSuccessful();
		} finally {
			mSqLite.endTransaction();
		}
	}
	
	/**
	 * 添加单个数据
	 * @param wrapper
	 */
	public void insertWPData(WPDataDetail wrapper ,int wpType) {
		// On a closed database the row is silently dropped; insert's return value is not checked.
		if (!mSqLite.isOpen())
			return;
		mSqLite.insert(DBHelper.TABLES.WPDATA.TABLE_NAME, null, getWPDataCV(wrapper, wpType));
	}
	
	/**
	 * 获取插入wpData的CV
	 * @param data
	 * @return
	 */
	private ContentValues getWPDataCV(WPDataDetail data , int wpType){
		ContentValues values = new ContentValues();
		// The type comes from the caller, not from the detail, so the same data can be stored
		// under several types.
		values.put(DBHelper.TABLES.WPDATA.WPTYPE, wpType);
		putBaseCV(values, data);
		return values;
	}
	
	private void putBaseCV(ContentValues values , WPDataDetail data){
		values.put(DBHelper.TABLES.WPDATA.ID, data.getId());
		values.put(DBHelper.TABLES.WPDATA.COIN, data.getCoin());
		// The flag is stored as 1 or 0 in an INTEGER column; getWPList turns only 1 back into
		// true.
		if(data.isLock()){
			values.put(DBHelper.TABLES.WPDATA.ISLOCK, 1);
		}else{
			values.put(DBHelper.TABLES.WPDATA.ISLOCK,0);
		}
		values.put(DBHelper.TABLES.WPDATA.NAME,data.getName());
		values.put(DBHelper.TABLES.WPDATA.PREIVEWURL,data.getPreviewUrl());
		values.put(DBHelper.TABLES.WPDATA.ZIPMD5, data.getZipMd5());
		values.put(DBHelper.TABLES.WPDATA.ZIPSIZE, data.getZipSize());
		values.put(DBHelper.TABLES.WPDATA.ZIPURL, data.getZipUrl());
	}

	/**
	 * Returns a new list for one type, which is empty when no rows match. The type is bound as a
	 * string, and SQLite applies the column's INTEGER affinity when comparing, so "2" matches a
	 * stored 2.
	 */
	public ArrayList<WPDataDetail> getWPList(int wpType){
		Cursor cursor = mSqLite.rawQuery("select * from "
				+ DBHelper.TABLES.WPDATA.TABLE_NAME + " where "
				+ DBHelper.TABLES.WPDATA.WPTYPE + " = ?", new String[] { String.valueOf(wpType) });
		ArrayList<WPDataDetail> listWrapper = new ArrayList<WPDataDetail>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.ID));
					int coin = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.COIN));
					int isLock = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.ISLOCK));
					String name = cursor.getString(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.NAME));
					String preivewUrl = cursor.getString(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.PREIVEWURL));
					String zipMd5 = cursor.getString(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.ZIPMD5));
					int zipSize = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.ZIPSIZE));
					String zipUrl = cursor.getString(cursor.getColumnIndex(DBHelper.TABLES.WPDATA.ZIPURL));
					
					// WPDataDetail is an inner class, so each row needs an enclosing
					// WPDataResponse instance to create it.
					WPDataResponse wpDataResponse = new WPDataResponse();
					WPDataDetail data = wpDataResponse.new WPDataDetail();
					data.setId(id);
					data.setCoin(coin);
					// Any stored value other than 1 reads back as unlocked.
					if(isLock == 1){
						data.setLock(true);
					}else{
						data.setLock(false);
					}
					data.setName(name);
					data.setPreviewUrl(preivewUrl);
					data.setZipMd5(zipMd5);
					data.setZipSize(zipSize);
					data.setZipUrl(zipUrl);
					
					listWrapper.add(data);
				}
			} finally {
				// In a finally block, so the cursor is released even if a column lookup throws
				// partway through.
				cursor.close();
			}
		}
		return listWrapper;
	}
	
	/* **************************************************************获得DB中数据总条数******* */
	public int  getDbCount(){
		int count = 0 ;  
		Cursor cursor = mSqLite.rawQuery("select * from "+ DBHelper.TABLES.WPDATA.TABLE_NAME 
				, null);
		if (cursor != null) {
			try {
				count =  cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 清除所有数据
	 */
	public void clearWPListDb(){
		// A null where clause deletes every row of every type.
		if(mSqLite.isOpen()){
			mSqLite.delete(DBHelper.TABLES.WPDATA.TABLE_NAME, null, null);
		}
	}
	
	/**
	 * Removes only the rows stored under the given type.
	 */
	public void clearWPTypeListDb(int wpType){
		if(mSqLite.isOpen()){
			String whereClause = DBHelper.TABLES.WPDATA.WPTYPE + "=?";
			String[] whereArgs = {String.valueOf(wpType)};
			mSqLite.delete(DBHelper.TABLES.WPDATA.TABLE_NAME, whereClause, whereArgs);
		}
	}

	/**
	 * Closes the database shared with DBHelper; exceptions from close are printed and swallowed.
	 * Later calls to getInstance and getSQLiteData see it closed and open a new one.
	 */
	public void close() {
		if (mDBOperate == null || !mDBOperate.isDBOpen())
			return;
		try {
			mSqLite.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
