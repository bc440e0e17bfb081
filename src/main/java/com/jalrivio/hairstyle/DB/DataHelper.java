/*
 * Keeps the app's local records in a SQLite database reached through SqliteHelper. It stores
 * system messages, followed user ids, liked items and collected items that each carry a user
 * profile. Every method opens the database from the shared helper, runs one insert, delete or
 * query, and closes it again, so no connection is held between calls. Queries read columns by
 * position, so they depend on the column order set in SqliteHelper.onCreate. Single-row lookups
 * walk every matching row and keep the last one; when nothing matches they return an empty object,
 * or null for findAttention.
 */
package com.jalrivio.hairstyle.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrivio.hairstyle.entity.CollectData;
import com.jalrivio.hairstyle.entity.MMessage;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

	/**
	 * Shared by all methods; on first open it creates the tables, and after a version change it
	 * rebuilds them.
	 */
	private SqliteHelper helper;

	/**
	 * These names must equal the table names in SqliteHelper, or every statement here fails with a
	 * missing table.
	 */
	private static final String COLLECT_TABLE = "collect";
	private static final String LIKE_TABLE = "like";
	private static final String ATTENTION_TABLE = "attention";
	private static final String MESSAGE_TABLE = "xitongmessage";

	public DataHelper(Context context) {
		helper = new SqliteHelper(context);
	}

	/**
	 * The id column is an integer primary key and is left out, so SQLite assigns it. All three
	 * columns are not null, so a null msgTime or msgInfo makes db.insert return -1 and store
	 * nothing, without throwing.
	 */
	public void insert(int msgId,String msgTime,String msgInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();

		cv.put("msgId", msgId);
		cv.put("msgTime", msgTime);
		cv.put("msgInfo", msgInfo);
		db.insert(MESSAGE_TABLE, null, cv);
		
		// Closing after every call releases the connection; the next call reopens it through
		// helper.
		db.close();

	}
	
	/**
	 * Maps each row by position: 0 to id, 1 to msgid, 2 (msgTime) to re_to_time and 3 (msgInfo) to
	 * re_content.
	 */
	public List<MMessage> findAllMessage() {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<MMessage> data = new ArrayList<MMessage>();
		String sql = "select * from " + MESSAGE_TABLE;
		Cursor result = db.rawQuery(sql, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			MMessage mm = new MMessage();
			mm.setId(result.getInt(0));
			mm.setMsgid(result.getInt(1));
			mm.setRe_to_time(result.getString(2));
			mm.setRe_content(result.getString(3));
			data.add(mm);
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}
	
	/**
	 * Only msgid is filled in. If no row matches, the returned MMessage keeps its defaults, so a
	 * caller can compare msgid with the requested id to tell whether the message was stored.
	 */
	public MMessage findMessage(int msgId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		MMessage data = new MMessage();
		String sql = "select * from " + MESSAGE_TABLE + " where msgId=?";
		String[] agrs = { String.valueOf(msgId) };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			// column 1 holds msgId, column 0 is the row id
			data.setMsgid(result.getInt(1));
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}
	
	/**
	 * useruid has no unique constraint, so following the same user twice stores two rows.
	 */
	public void insertAttention(String useruid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("useruid", useruid);
		db.insert(ATTENTION_TABLE, null, cv);
		
		db.close();

	}
	/**
	 * Removes every row with this useruid, including any duplicates.
	 */
	public void deleteAttention(String useruid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "useruid=?";
		String[] whereArgs = { useruid };
		db.delete(ATTENTION_TABLE, whereClause, whereArgs);
		db.close();
	}

	/**
	 * Works as a membership test: it returns the stored useruid when a row exists and null
	 * otherwise. The table has only one column, so column 0 is useruid.
	 */
	public String findAttention(String useruid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String useruid1 = null;
		String sql = "select * from " + ATTENTION_TABLE + " where useruid=?";
		String[] agrs = { String.valueOf(useruid) };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			
			useruid1 = result.getString(0);
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return useruid1;
	}
	
	/**
	 * Same lookup as findAttention, but returns a CollectData whose eid holds the useruid; no match
	 * leaves it unset.
	 */
	public CollectData findAttentionData(String useruid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		CollectData data = new CollectData();
		String sql = "select * from " + ATTENTION_TABLE + " where useruid=?";
		String[] agrs = { String.valueOf(useruid) };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			data.setEid(result.getString(0));
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}

	/**
	 * The like table has no key, so the same eid can be stored more than once; findlike then
	 * returns the values from the last matching row.
	 */
	public void insert(String eid, String msg_faxingUser_listid,
			String msg_ToUser_listid, String pl_listid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("eid", eid);
		cv.put("msg_faxingUser_listid", msg_faxingUser_listid);
		cv.put("msg_ToUser_listid", msg_ToUser_listid);
		cv.put("pl_listid", pl_listid);
		db.insert(LIKE_TABLE, null, cv);
		db.close();

	}

	/**
	 * Deletes every like row with this eid, so after it runs findLikeData returns an object with
	 * eid unset.
	 */
	public void deleteLike(String eid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "eid=?";
		String[] whereArgs = { eid };
		db.delete(LIKE_TABLE, whereClause, whereArgs);
		db.close();
	}

	/**
	 * Fills ZanPinLun in schema order: eid, msg_faxingUser_listid, msg_ToUser_listid, pl_listid.
	 * With no match all four stay unset.
	 */
	public ZanPinLun findlike(String eid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ZanPinLun data = new ZanPinLun();
		String sql = "select * from " + LIKE_TABLE + " where eid=?";
		String[] agrs = { String.valueOf(eid) };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			data.setEid(result.getString(0));
			data.setMsg_faxingUser_listid(result.getString(1));
			data.setMsg_ToUser_listid(result.getString(2));
			data.setPl_listid(result.getString(3));

			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}

	/**
	 * Only column 0 (eid) is read, so the result is useful only as an existence check for a like.
	 */
	public CollectData findLikeData(String eid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		CollectData data = new CollectData();
		String sql = "select * from " + LIKE_TABLE + " where eid=?";
		String[] agrs = { String.valueOf(eid) };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			data.setEid(result.getString(0));
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}

	/**
	 * Returns the eid of each like row in cursor order, with duplicates kept.
	 */
	public List<String> findAlllike() {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<String> data = new ArrayList<String>();
		String sql = "select * from " + LIKE_TABLE;
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();
		while (!result.isAfterLast()) {

			data.add(result.getString(0));
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}

	// 插入数据
	public void insert(String uid, String username, String lastupdate,
			String openid, String avatar, String barber, String female,
			String shopaddress, String tellphone, String Email, String reg_time,
			String useraddr, String attention_nums, String fens_nums,
			String eid, String title, String imgurl, String praise) {
		// id is assigned by SQLite; the 18 given columns follow the schema's order and are all not
		// null, so one null argument makes the insert return -1 and nothing is stored.
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();

		cv.put("uid", uid);
		cv.put("username", username);
		cv.put("lastupdate", lastupdate);
		cv.put("openid", openid);
		cv.put("avatar", avatar);
		cv.put("barber", barber);
		cv.put("female", female);
		cv.put("shopaddress", shopaddress);
		cv.put("tellphone", tellphone);
		cv.put("Email", Email);
		cv.put("reg_time", reg_time);
		cv.put("useraddr", useraddr);
		cv.put("attention_nums", attention_nums);
		cv.put("fens_nums", fens_nums);
		cv.put("eid", eid);
		cv.put("title", title);
		cv.put("imgurl", imgurl);
		cv.put("praise", praise);
		db.insert(COLLECT_TABLE, null, cv);
		
		db.close();

	}

	/**
	 * Removes every collected row with this eid.
	 */
	public void delete(String eid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "eid=?";
		String[] whereArgs = { eid };
		db.delete(COLLECT_TABLE, whereClause, whereArgs);
		db.close();
	}

	// 查询数据
	public User_info find(String eid) {
		// Column 0 is the integer id and columns 1 to 18 follow the insert order, for example 15
		// is eid and 18 is praise. Reordering columns in SqliteHelper shifts every index here.
		SQLiteDatabase db = helper.getWritableDatabase();
		User_info data = new User_info();
		String sql = "select * from " + COLLECT_TABLE + " where eid=?";
		String[] agrs = { String.valueOf(eid) };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			data.setId(result.getInt(0));
			data.setUid(result.getString(1));
			data.setUsername(result.getString(2));
			data.setLastupdate(result.getString(3));
			data.setOpenid(result.getString(4));
			data.setAvatar(result.getString(5));
			data.setBarber(result.getString(6));
			data.setFemale(result.getString(7));
			data.setShopaddress(result.getString(8));
			data.setTellphone(result.getString(9));
			data.setEmail(result.getString(10));
			data.setReg_time(result.getString(11));
			data.setUseraddr(result.getString(12));
			data.setAttention_nums(result.getString(13));
			data.setFens_nums(result.getString(14));
			data.setEid(result.getString(15));
			data.setTitle(result.getString(16));
			data.setImgurl(result.getString(17));
			data.setPraise(result.getString(18));
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}

	/**
	 * Uses the same positional mapping as find, with one User_info per row.
	 */
	public List<User_info> findAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<User_info> data = new ArrayList<User_info>();
		String sql = "select * from " + COLLECT_TABLE;
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			User_info u = new User_info();
			u.setId(result.getInt(0));
			u.setUid(result.getString(1));
			u.setUsername(result.getString(2));
			u.setLastupdate(result.getString(3));
			u.setOpenid(result.getString(4));
			u.setAvatar(result.getString(5));
			u.setBarber(result.getString(6));
			u.setFemale(result.getString(7));
			u.setShopaddress(result.getString(8));
			u.setTellphone(result.getString(9));
			u.setEmail(result.getString(10));
			u.setReg_time(result.getString(11));
			u.setUseraddr(result.getString(12));
			u.setAttention_nums(result.getString(13));
			u.setFens_nums(result.getString(14));
			u.setEid(result.getString(15));
			u.setTitle(result.getString(16));
			u.setImgurl(result.getString(17));
			u.setPraise(result.getString(18));

			data.add(u);
			result.moveToNext();
		}
		if (result != null) {
			result.close();
		}
		db.close();
		return data;
	}
}
