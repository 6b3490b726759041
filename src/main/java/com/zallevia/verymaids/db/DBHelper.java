/*
 * Keeps a local SQLite table of messages and offers read, insert, delete and mark-as-read
 * operations on it. The constructor stores itself in a static field, so code that calls
 * getInstance needs an earlier construction with a Context, and until then getInstance returns
 * null. Each method opens the database through SQLiteOpenHelper. On first open that creates the
 * table, and when the stored version is below version it drops and recreates the table. list reads
 * rows newest-first by ctime and maps them to Message objects, while insert, delete and update
 * address rows by the id column.
 */
package com.zallevia.verymaids.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "db_verymaids.db";
	/**
	 * Holds the most recently constructed helper. A second construction replaces it, and it stays
	 * null until the first.
	 */
	private static DBHelper instance;
	/**
	 * Raising this number makes the next open call onUpgrade, which drops every stored message.
	 */
	private static final int version = 3;
	private static final String TABLE_NAME = "table_message";
	
	public static final String MESSAGE_ID = "id";
    public static final String MESSAGE_PID = "pid";
    public static final String MESSAGE_TITLE = "title";
	public static final String MESSAGE_CONTENT = "content";
	public static final String MESSAGE_REPLY = "reply";
	public static final String MESSAGE_TYPE = "type";
	public static final String MESSAGE_TO_UID = "to_uid";
	public static final String MESSAGE_FROM_UID = "from_uid";
	public static final String MESSAGE_IS_READ = "is_read";
	public static final String MESSAGE_CTIME = "ctime";
	public static final String MESSAGE_UTIME = "utime";
	public static final String MESSAGE_SORT = "sort";
	public static final String MESSAGE_STATUS = "status";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, version);
		instance = this;
	}

	public static DBHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the INTEGER primary key, so inserting an id that already exists fails. pid is
		// required, and is_read defaults to 0, so new rows count as unread until update runs.
		String sql = "CREATE TABLE " + TABLE_NAME + " ("
				 + MESSAGE_ID + " INTEGER(10) primary key , " 
				 + MESSAGE_PID + " INTEGER(11) not null , " 
				 + MESSAGE_TITLE + " text , " 
				 + MESSAGE_CONTENT + " text , " 
				 + MESSAGE_REPLY + " VARCHAR(255), "
				 + MESSAGE_TYPE + " VARCHAR(10) , " 
				 + MESSAGE_TO_UID + " INTEGER(11), " 
				 + MESSAGE_FROM_UID + " INTEGER(11), "
				 + MESSAGE_IS_READ + " INTEGER(4) NOT NULL DEFAULT '0', " 
				 + MESSAGE_CTIME + " VARCHAR(50), " 
				 + MESSAGE_UTIME + " INTEGER(11), " 
				 + MESSAGE_SORT + " INTEGER(4), " 
				 + MESSAGE_STATUS + " INTEGER(4) " 
				 + ");";
		
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is attempted. Upgrading from any older version discards all rows, and
		// onCreate then builds an empty table.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		
		onCreate(db);
	}

	/**
	 * Runs any caller-supplied statement as given on the database returned by getReadableDatabase.
	 */
	public void execute(String sql) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(sql);
	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns every row and column in storage order; the caller owns the cursor and must close
		// it.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	public List<Message> list() {
		List<Message> list = new ArrayList<Message>();
		SQLiteDatabase db = this.getReadableDatabase();
		// ctime is stored as VARCHAR, so this descending order is by text and matches time order
		// only if all values share one fixed-width format.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				MESSAGE_CTIME + " desc");

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Only six columns are copied. pid, reply, the uids, utime, sort and status stay
				// unset on the Message.
				int id = cursor.getInt(cursor.getColumnIndex(MESSAGE_ID));
				String title = cursor.getString(cursor.getColumnIndex(MESSAGE_TITLE));
				String content = cursor.getString(cursor.getColumnIndex(MESSAGE_CONTENT));
				String type = cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE));
				int is_read = cursor.getInt(cursor.getColumnIndex(MESSAGE_IS_READ));
				String ctime = cursor.getString(cursor.getColumnIndex(MESSAGE_CTIME));
				
				Message message = new Message();
				message.setId(id);
				message.setTitle(title);
				message.setContent(content);
				message.setType(type);
				message.setCtime(ctime);
				message.setIs_read(is_read);
				
				list.add(message);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Returns the new row id, or -1 when SQLite rejects the row, for example a duplicate id, which
	 * insert reports without throwing. It returns 0 when an exception is caught here.
	 */
	public long insert(int messageid,int messagepid,String messagetitle, String messagecontent, String messagetype, String messagectime) {
		long row = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(MESSAGE_ID, messageid);
			cv.put(MESSAGE_PID, messagepid);
			cv.put(MESSAGE_TITLE, messagetitle);
			cv.put(MESSAGE_CONTENT, messagecontent);
			cv.put(MESSAGE_TYPE, messagetype);
			cv.put(MESSAGE_CTIME, messagectime);
			row = db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			Log.e("sqlite exception", e.getMessage());
		}
		return row;
	}

	/**
	 * Removes the row with the given id; an unknown id deletes nothing.
	 */
	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id = ?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}
	
	/**
	 * Marks the row with the given id as read by setting is_read to 1; an id with no row changes
	 * nothing.
	 */
	public void update(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id = ?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(MESSAGE_IS_READ, 1);
		db.update(TABLE_NAME, cv, where, whereValue);

	}
	
}
