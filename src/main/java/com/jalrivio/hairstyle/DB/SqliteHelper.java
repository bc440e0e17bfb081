/*
 * Defines the schema of the "hairstyle" SQLite database at version 12 with four tables: collected
 * items, likes, followed users and system messages. onCreate builds all four tables. onUpgrade
 * drops all four and calls onCreate, so any version increase discards every stored row. Table
 * names must match DataHelper, and column order must match the positional reads there.
 */
package com.jalrivio.hairstyle.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

	private static final String DATABASENAME = "hairstyle";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes all tables.
	 */
	private static final int DATABASEVERSION = 12;
	private static final String COLLECT_TABLE = "collect";
	private static final String LIKE_TABLE = "like";
	private static final String ATTENTION_TABLE = "attention";
	private static final String MESSAGE_TABLE = "xitongmessage";

	// Constructor
	public SqliteHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	// Table Operation
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an integer primary key, an alias of the rowid, so SQLite fills it when inserts
		// omit it. Every other column is not null, and their order is what DataHelper.find reads
		// by index.
		String sql = "create table " + COLLECT_TABLE + " (id integer primary key,"
				+ "uid varchar not null,"
				+ "username varchar not null,"
				+ "lastupdate varchar not null,"
				+ "openid varchar not null,"
				+ "avatar varchar not null,"
				+ "barber varchar not null,"
				+ "female varchar not null,"
				+ "shopaddress varchar not null,"
				+ "tellphone varchar not null,"
				+ "Email varchar not null,"
				+ "reg_time varchar not null,"
				+ "useraddr varchar not null,"
				+ "attention_nums varchar not null,"
				+ "fens_nums varchar not null,"
				+ "eid varchar not null,"
				+ "title varchar not null,"
				+ " imgurl varchar not null,"
				+ " praise varchar not null)";
		// Has no primary key, so duplicate eids are allowed.
		String sql1 = "create table " + LIKE_TABLE + " (eid varchar not null,"
				+ "msg_faxingUser_listid varchar not null,"
				+ " msg_ToUser_listid varchar not null,"
				+ " pl_listid varchar not null)";

		// Holds one column; DataHelper reads it as column 0.
		String sql2 = "create table " + ATTENTION_TABLE + " (useruid varchar not null)";
		// id is auto-assigned as in the collect table; msgId is column 1.
		String sql3 = "create table " + MESSAGE_TABLE + " (id integer primary key," 
				+ "msgId integer not null," 
				+ "msgTime varchar not null," 
				+ " msgInfo varchar not null)";
		
		db.execSQL(sql);
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists " + COLLECT_TABLE;
		String sql1 = "drop table if exists " + LIKE_TABLE;
		String sql2 = "drop table if exists " + ATTENTION_TABLE;
		String sql3 = "drop table if exists " + MESSAGE_TABLE;
		db.execSQL(sql);
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
		// Rebuilds the dropped tables so the schema matches the current version.
		onCreate(db);
	}

}
