/*
 * Wraps one SQLite table whose columns are chosen by the caller: _id plus one text column for each
 * name in the field list, created in onCreate. Every data method fetches a readable or writable
 * database from the helper and keeps it in db, which close() later closes. insert and update match
 * values to columns by list position, so callers must pass values in the same order as the field
 * list given to the constructor.
 */
package com.x.acquisition;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.x.common.CworldLog;

import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper {
	 /** 
     * 主键 
     */  
    public static final String FIELD_ID = "_id"; 
    
    private SQLiteDatabase db;
    
    private String LogDBName="cworld_log_db";
    private String LogTableName="cworld_log_db_table";
    
    private static final int DATABASE_VERSION = 1;
    
    private ArrayList<String> secList = null;
    
    /**
     * The dbname and tableName passed in replace the defaults above, and fileds fixes the column
     * order for the table and for every positional value list.
     */
    public DBManager(Context context,String dbname,String tableName,ArrayList<String> fileds){          
   	       super(context, dbname, null, DATABASE_VERSION);   
   	    LogDBName=dbname;
   	    LogTableName = tableName;
   	    this.secList = fileds;
    }   
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Create a table;
		if (secList.size()<=0) {
			CworldLog.e("DB has no files param");
			return;
		}
		// For table t and fields [a, b] this builds "Create table t(_id Integer primary key
		// autoincrement,a text, b text );". Every field but the last gets a trailing comma.
		String sql = "Create table " + LogTableName
				+ "(" + FIELD_ID + " Integer primary key autoincrement,";
	    for(int i=0;i<secList.size()-1;i++){
		    sql += secList.get(i) + " text, ";
		}
		sql += secList.get(secList.size()-1)+ " text";
		sql += " );";
		db.execSQL(sql);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  // Any version change drops the table with all its rows and recreates it empty through
		  // onCreate.
		  String sql = " DROP TABLE IF EXISTS " + LogTableName; 
		  db.execSQL(sql); 
		  onCreate(db); 	
	}
	
	public void delTable(){
		db = getWritableDatabase();
		// Reuses onUpgrade to drop and recreate the table, which deletes all stored rows.
		onUpgrade(db, 1, 2);
	}
	
	public void open(){
		
	}
	
	/**
	 * 关闭数据库连接，对象被回收前手动调用
	 */
	public void close(){
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 查询整张表，按主键排序返回结果
	 * 
	 * @return
	 */
	public Cursor select(){
		db = getReadableDatabase();
		Cursor cursor = db.query(LogTableName,null,null,null,null,null,FIELD_ID);
		return cursor;
	}
	
	/**
	 * 查询指定表； 根据条件返回数据库查询结果
	 * 
	 */
	public Cursor findList(boolean distinct,String table,String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy,String limit){
		db = getReadableDatabase();
		Cursor cursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
		return cursor;
	}	
	
	
	public void beginTransaction(){
		db = getWritableDatabase();
		db.beginTransaction();
	}
	/**
	 * 结束数据库事务；
	 * 必须在 beginTransaction(); 和 insert(); 语句后；
	 */
	public void endTransaction(){
		db = getWritableDatabase();
		// Marks the transaction successful unconditionally before ending it, so all writes made
		// since beginTransaction are committed.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 插入数据库；
	 * @param fieldValue
	 * @return 返回数据自增字段的值
	 */

	public int insert(ArrayList<String> fieldValue){
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Value i goes to column secList.get(i). fieldValue needs at least as many entries as
		// secList or get throws IndexOutOfBoundsException; any extra entries are ignored.
		for(int i=0;i<secList.size();i++)
			cv.put(secList.get(i),fieldValue.get(i));
		 // SQLiteDatabase.insert returns the new row id as a long, or -1 on error; the result is
		 // narrowed to int here.
		 int result = (int) db.insert(LogTableName, null, cv);
	     return result;	        	
	}
	
	/**
	 * 删除指定记录
	 * @param id
	 */	
    public void delete(int id){
    	db=getWritableDatabase();
    	
    	String where= FIELD_ID + "=?";
    	String[] whereValue={Integer.toString(id)};
 
    		db.delete(LogTableName, where, whereValue);
    }
    
    public void clear(){
    	db=getWritableDatabase();
		// Removes every row but keeps the table, unlike delTable.
		String sql="DELETE FROM " + LogTableName;
		db.execSQL(sql);
    } 
	/**
	 * 更新数据库；
	 * @param id
	 * @param fieldValue
	 */
    public void update(int id,ArrayList<String> fieldValue){
    	 db = getWritableDatabase();  
    	
         String where=FIELD_ID + "=?";
         String[] whereValue={Integer.toString(id)};
        
         ContentValues cv = new ContentValues();
         // Every column is rewritten, so callers must resend unchanged values along with the
         // changed ones.
         for(int i=0;i<secList.size();i++)
			cv.put(secList.get(i),fieldValue.get(i));
                
         db.update(LogTableName, cv, where, whereValue);
    }
	
}
