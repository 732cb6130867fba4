/*
 * Opens the launcher database through SQLiteOpenHelper, creating the gesture_launch_list table on
 * first use and dropping and recreating it when DB_VERSION rises, which discards stored rows. The
 * opened handle is kept in the shared database field that subclasses query. Because of that,
 * loadDataBase or readDataBase must run before other calls, and the transaction wrappers do
 * nothing while the handle is null. Failures are printed or swallowed rather than thrown.
 */
package com.cytano.android.GestureLocker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	Context context;
	/**
	 * Shared handle used by this class and subclasses; null until loadDataBase, readDataBase or
	 * onCreate assigns it.
	 */
	SQLiteDatabase database;
	
	private static final String DB_NAME = "ghostlauncher_database";
	private static final int DB_VERSION = 1;
	
	//table LAUNCHER
	
	private static final String CREATE_TABLE_LAUNCHER_LIST_SQL =
			"create table gesture_launch_list(_id integer primary key, package_name text, class_name text )";
	private static final String DROP_TABLE_LAUNCHER_LIST_SQL =
			"drop table if exists gesture_launch_list";	
	protected static final String DB_TABLE_NAME_LAUNCHER_LIST ="gesture_launch_list";
	private static final String[] DB_LAUNCHER_LIST_COLUMS = {
			"_id",
			"package_name",
			"class_name"
	};	

	//constants
	protected static final String COLUM_ROWID = "_id";
	protected static final String COLUM_PACKAGE_NAME = "package_name";
	protected static final String COLUM_CLASS_NAME = "class_name";
	

	/**
	 * Padded with spaces so they can be appended directly between query fragments.
	 */
	protected static final String SQL_WORD_WHERE = " where ";
	protected static final String SQL_WORD_AND = " and ";
	protected static final String SQL_WORD_OR = " or ";
	public DBHelper(Context context){
		super(context,DB_NAME,null,DB_VERSION);this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			db.execSQL(CREATE_TABLE_LAUNCHER_LIST_SQL);
			database = db;
			// Hook run once after the table is created; it does nothing here.
			initDatabase();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL(DROP_TABLE_LAUNCHER_LIST_SQL);
			onCreate(db);
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	public void loadDataBase() {
		try{
			database = getWritableDatabase();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void readDataBase() {
		try{
			database = getReadableDatabase();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void closeDataBase() {
		try{
			if(database!=null) database.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void initDatabase() {
		
	}
	
	public void beginTransaction() {
		if(database!=null) database.beginTransaction();
	}
	public void setTransactionSuccessful() {
		if(database!=null) database.setTransactionSuccessful();
	}
	public void endTransaction() {
		if(database!=null) database.endTransaction();
	}	
	
	/**
	 * Returns the number of rows deleted, or 0 when none matched or the call threw.
	 */
	public long delete(String table,long rowId){
		long ret =0;
		
		try{
			String where = COLUM_ROWID + " = " + rowId;
			ret =  database.delete(table, where, null);
		}catch(Exception e){
		}
		
		return ret;
	}
	public void deleteAll(String table){
		try{
			database.execSQL("delete from " + table + ";");
		}catch(Exception e){
		}
	}
	
}
