/*
 * Stores and reads launcher entries, each a row id with a package name and class name, in the
 * gesture_launch_list table. Each public method fixes the table name and hands off to a protected
 * method. That method runs on the database handle inherited from DBHelper, so loadDataBase or
 * readDataBase must have opened that handle first. Inserts and updates run inside a transaction,
 * and reads rebuild DataLauncher objects from the columns by position.
 */
package com.cytano.android.GestureLocker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class DBALauncher extends DBHelper {
	static final String tag = "DBALAUNCHER ";
	
	public DBALauncher(Context context){
		super(context);
	}
	
	public long insert(DataLauncher data) {
		return insert(DB_TABLE_NAME_LAUNCHER_LIST,data);
	}
	public long update(DataLauncher data) {
		return update(DB_TABLE_NAME_LAUNCHER_LIST,data);
	}	
	/**
	 * Removes the row whose _id equals the entry's id; the package and class names play no part.
	 */
	public long delete(DataLauncher data) {
		return super.delete(DB_TABLE_NAME_LAUNCHER_LIST,data.getId());
	}
	public ArrayList<DataLauncher> findAll() {
		return findAll(DB_TABLE_NAME_LAUNCHER_LIST);
	}
	public void deleteAll() {
		super.deleteAll(DB_TABLE_NAME_LAUNCHER_LIST);
	}
	public ArrayList<DataLauncher> search(DataLauncher request) {
		return search(DB_TABLE_NAME_LAUNCHER_LIST,request);
	}

	/**
	 * Acts as insert-or-replace: a positive id first deletes any row holding that id, then inserts
	 * the new row with the same id. Both steps share one transaction, so an exception rolls back
	 * the delete. Returns the new row id, -1 when SQLite refuses the row, or 0 if an exception was
	 * caught.
	 */
	protected long insert(String table, DataLauncher data) {
		long ret = 0;
		
		beginTransaction();
		
		if (data.getId() > 0) {
			try {
				delete(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			ContentValues values = new ContentValues();
			
			values.put(COLUM_ROWID, data.getId());
			values.put(COLUM_PACKAGE_NAME, data.getPackageName());
			values.put(COLUM_CLASS_NAME, data.getClassName());
			
			ret = database.insert(table, null, values);
			
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return ret;
	}
	/**
	 * Rewrites the row matched by _id and returns the count of rows changed, so 0 means no row had
	 * that id or an exception was caught.
	 */
	protected long update(String table, DataLauncher data) {
		long ret = 0;
		
		beginTransaction();
		try {			
			ContentValues values = new ContentValues();
			
			values.put(COLUM_ROWID, data.getId());
			values.put(COLUM_PACKAGE_NAME, data.getPackageName());
			values.put(COLUM_CLASS_NAME, data.getClassName());
			
			String whereClause = COLUM_ROWID + "=" + String.valueOf(data.getId());
			ret = database.update(table, values, whereClause, null);
			
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return ret;
	}
	
	protected ArrayList<DataLauncher> findAll(String table) {
		DataLauncher data;
		ArrayList<DataLauncher> listData = new ArrayList<DataLauncher>();
		
		String strQuery = "select * from " + table;
		
		strQuery += " order by " + COLUM_ROWID + " ASC;";
		
		try {
			Cursor cursor = database.rawQuery(strQuery,null);
			
			while (cursor.moveToNext()) {
				// Columns are read by position, relying on the create-table order _id,
				// package_name, class_name.
				data = new DataLauncher(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
				
				listData.add(data);
			}
			cursor.close();
			return listData;
		} catch (Exception e){
			e.printStackTrace();
		}
		return listData;
	}
	/**
	 * Each non-empty request field adds one condition joined with and; ids of 0 or less and null
	 * or empty names are skipped, so an empty request returns every row. Example: id 0, package
	 * "p", class "c" gives where package_name = ? and class_name = ? with args [p, c].
	 */
	protected ArrayList<DataLauncher> search(String table, DataLauncher request) {
		DataLauncher data;
		ArrayList<DataLauncher> listData = new ArrayList<DataLauncher>();
		// values bound to the "?" placeholders of the query
		ArrayList<String> args = new ArrayList<String>();
		
		int intVal;
		String val;
		
		String strQuery = "select * from " + table;
		String sqlWord = SQL_WORD_WHERE;
		
		intVal = request.getId();
		if(intVal>0){
			strQuery +=sqlWord + COLUM_ROWID + " = " + "'" + String.valueOf(intVal) + "'";
			sqlWord = SQL_WORD_AND;
		}
		val = request.getPackageName();
		if(val!=null && val.length()>0){
			strQuery +=sqlWord + COLUM_PACKAGE_NAME + " = ?";
			args.add(val);
			sqlWord = SQL_WORD_AND;
		}
		val = request.getClassName();
		if(val!=null && val.length()>0){
			strQuery +=sqlWord + COLUM_CLASS_NAME + " = ?";
			args.add(val);
		}
		strQuery +=" order by " + COLUM_ROWID + " ASC;";
		
		
		try {
			Cursor cursor = database.rawQuery(strQuery,args.toArray(new String[0]));
			
			while (cursor.moveToNext()) {
				data = new DataLauncher(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
				
				listData.add(data);
			}
			cursor.close();
			return listData;
		} catch (Exception e){
			e.printStackTrace();
		}
		return listData;
	}
}
