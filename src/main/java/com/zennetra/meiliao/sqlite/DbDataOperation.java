/*
 * Static helpers that read and write the msg and callset tables. Reads go through a
 * ContentResolver with the provider URIs from DbTags, or through a given SQLiteDatabase with raw
 * SQL, and build one entity per row from named columns via getFieldContent. Each read returns an
 * empty list when there are no rows, but null when any exception occurs, such as a numeric column
 * that fails to parse. Writes pass ContentValues through the ContentResolver and return nothing.
 */
package com.zennetra.meiliao.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.entity.MsgListEntity;

import java.util.ArrayList;

public class DbDataOperation {
	/**
	 * @category 根据列名获取值
	 * @param cursor
	 * @param fieldName
	 * @return
	 */
	public static String getFieldContent(Cursor cursor, String fieldName) {
		// The value is read as text whatever the column type, so callers parse numbers themselves.
		// A column missing from the result makes getColumnIndex return -1.
		return cursor.getString(cursor.getColumnIndex(fieldName));
	}
	
	
	/**
	 * Linear scan comparing mid only; stops at the first match. A null list throws inside the try
	 * and the method returns false.
	 */
	public static boolean isExist(ArrayList<MsgEntity> List ,long mid){
		boolean isExist = false;
		try{
			for (int i = 0; i < List.size(); i++) {
				if (mid == List.get(i).getMid()){
					isExist = true;
					break;
				}
			}
		}catch(Exception  e){
			
		}
	
		return isExist;
	}
	
	
	/**
	 * @category 获取所有的Msg数据
	 * @param resolver
	 * @return
	 */
	public static ArrayList<MsgEntity> getMsg(ContentResolver resolver) {
		ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Uri.parse(DbTags.URI_TABLE_MSG), null, null,
					null, null);
			MsgEntity info;
			// One malformed row, such as a null mid that Long.parseLong rejects, sends control to
			// the catch and discards every row already read.
			while (cursor.moveToNext()) {
				info = new MsgEntity();
				info.setMid(Long.parseLong(getFieldContent(cursor,
						DbTags.FIELD_MID)));
				info.setPuid(getFieldContent(cursor,
						DbTags.FIELD_MPUID));
				info.setUid(getFieldContent(cursor,
						DbTags.FIELD_MUID));
				info.setContent(getFieldContent(cursor,
						DbTags.FIELD_MCONTENT));
				info.setDateline(getFieldContent(cursor,
						DbTags.FIELD_MDATELINE));
				info.setState(Integer.parseInt(getFieldContent(cursor,
						DbTags.FIELD_ISSTATE)));
				info.setIstomsg(Integer.parseInt(getFieldContent(cursor,
						DbTags.FIELD_ISTOMSG)));
				List.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			List = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return List;
	}

	/**
	 * @category 读取MSG列表
	 * @param db
	 * @param uid
	 * @return
	 */
	public static ArrayList<MsgListEntity> getMsgList(SQLiteDatabase db ,String uid) {
		ArrayList<MsgListEntity> List = new ArrayList<MsgListEntity>();
		Cursor cursor = null;
		try {
			// Subquery b finds, for each puid of this uid, the highest id, which is the latest
			// inserted row; the join keeps only that row. unreadcount counts that contact's rows
			// with state 0. Example: puid p1 has id 3 (state 0) and id 7 (state 1), giving row 7
			// with unreadcount 1. Rows sort with state 0 first, then by mid descending.
			String Sql = "select a.*,"
					+ "(select count(*)  from msg as d WHERE d.uid=? AND d.puid = a.puid AND d.state = 0 ) as unreadcount "
					+ "from msg as a,"
					+ "(select c.puid, Max(c.id) as m_id from msg as c where c.uid = ? group by c.puid) as b "
					+ "where b.m_id = a.id AND a.uid = ?  "
					+ "  ORDER by a.state asc,  a.mid desc";
			// The same value fills all three placeholders. A null uid becomes the text "null"
			// rather than SQL NULL.
			String uidArg = String.valueOf(uid);
			cursor = db.rawQuery(Sql, new String[] { uidArg, uidArg, uidArg });
			MsgListEntity info;
			 if (cursor.getCount() > 0){
				 while (cursor.moveToNext()) {
						info = new MsgListEntity();
						info.setPuid(getFieldContent(cursor, DbTags.FIELD_MPUID));
						info.setMsg(getFieldContent(cursor,
								DbTags.FIELD_MCONTENT));
						info.setTime(getFieldContent(cursor,
								DbTags.FIELD_MDATELINE));
						// unreadcount is the alias from the subquery, not a DbTags column.
						info.setMsgNum(Integer.parseInt(getFieldContent(cursor,
								"unreadcount")));
						info.setmid(getFieldContent(cursor,
								DbTags.FIELD_MID));
						List.add(info);
					}
			 }
			
			cursor.close();
		} catch (Exception e) {
			List = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return List;
	}

	/**
	 * @category 读取指定联系人的聊天消息
	 * @param db
	 * @param puid
	 * @param uid
	 * @return
	 */
	public static ArrayList<MsgEntity> getChatList(SQLiteDatabase db ,
			String puid ,String uid) {
		ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
		Cursor cursor = null;
		try {
			// Messages come back oldest first by mid, not by insertion id.
			String Sql = "select * " + "from msg " + " where  uid=?  and puid=?"
					+ " ORDER by mid asc";
			cursor = db.rawQuery(Sql, new String[] { String.valueOf(uid), String.valueOf(puid) });
			MsgEntity info;
			 if (cursor.getCount() > 0){
				 while (cursor.moveToNext()) {
						info = new MsgEntity();
						info.setMid(Long.parseLong(getFieldContent(cursor,
								DbTags.FIELD_MID)));
						info.setUid(getFieldContent(cursor, DbTags.FIELD_MUID));
						info.setPuid(getFieldContent(cursor,
								DbTags.FIELD_MPUID));
						info.setContent(getFieldContent(cursor,
								DbTags.FIELD_MCONTENT));
						info.setDateline(getFieldContent(cursor,
								DbTags.FIELD_MDATELINE));
						info.setState(Integer.parseInt(getFieldContent(cursor,
								DbTags.FIELD_ISSTATE)));
						info.setIstomsg(Integer.parseInt(getFieldContent(cursor,
								DbTags.FIELD_ISTOMSG)));
						List.add(info);
					}
			 }
			
			
			cursor.close();
		} catch (Exception e) {
			List = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return List;
	}

	/**
	 * @category 添加消息至MSG表
	 * @param resolver
	 * @param Mid
	 * @param Muid
	 * @param Mpuid
	 * @param Mcontent
	 * @param dateline
	 * @param istomsg
	 * @param State
	 */
	public static void insertToMsg(ContentResolver resolver, Long Mid,
			String Muid, String Mpuid, String Mcontent, String dateline,
			int istomsg, int State) {
		// No id is put, so the table's autoincrement column assigns it.
		ContentValues values = new ContentValues();
		values.put(DbTags.FIELD_MID, Mid);
		values.put(DbTags.FIELD_MUID, Muid);
		values.put(DbTags.FIELD_MPUID, Mpuid);
		values.put(DbTags.FIELD_MCONTENT, Mcontent);
		values.put(DbTags.FIELD_MDATELINE, dateline);
		values.put(DbTags.FIELD_ISTOMSG, istomsg);
		values.put(DbTags.FIELD_ISSTATE, State);
		resolver.insert(Uri.parse(DbTags.URI_TABLE_MSG), values);
	}

	/**
	 * @category 变更数据状态
	 * @param resolver
	 * @param Mid
	 * @param State
	 */
	public static void updateMsg(ContentResolver resolver, Long Mid, int State) {
		ContentValues values = new ContentValues();
		values.put(DbTags.FIELD_ISSTATE, State);
		// Matches on mid rather than id, so every row that shares the mid gets the new state.
		resolver.update(Uri.parse(DbTags.URI_TABLE_MSG), values,
				DbTags.FIELD_MID + "=?", new String[] { "" + Mid });
	}

	/**
	 * @category 删除指定联系人的消息
	 * @param resolver
	 * @param puid
	 */
	public static void delMsg(ContentResolver resolver, String puid) {
		// Deletes by puid alone, so that contact's rows are removed for every uid.
		resolver.delete(Uri.parse(DbTags.URI_TABLE_MSG),
				DbTags.FIELD_MPUID + "=?", new String[] { puid + "" });
	}

	/**
	 * @category 删除所有消息
	 * @param resolver
	 */
	public static void delMsgList(ContentResolver resolver) {
		resolver.delete(Uri.parse(DbTags.URI_TABLE_MSG), null, null);
	}

	
	/**
	 * @category 获取消息设置
	 * @param resolver
	 */
	public static ArrayList<CallEntity> getCall(ContentResolver resolver) {
		ArrayList<CallEntity> cList = new ArrayList<CallEntity>();
		// A null resolver yields an empty list, not null, unlike a failed query.
		if (resolver == null) {
			return cList;
		}
		Cursor cursor = null;
		try {
			cursor = resolver.query(Uri.parse(DbTags.URI_TABLE_CALL), null,
					null, null, null);
			CallEntity info;
			while (cursor.moveToNext()) {
				info = new CallEntity();
				info.setShake(Integer.parseInt(getFieldContent(cursor,
						DbTags.FIELD_SHAKE)));
				info.setSound(Integer.parseInt(getFieldContent(cursor,
						DbTags.FIELD_SOUND)));
				info.setVideo(Integer.parseInt(getFieldContent(cursor,
						DbTags.FIELD_VIDEO)));
				info.setPhonenum(getFieldContent(cursor,DbTags.FIELD_PHONENUM));
				info.setPassword(getFieldContent(cursor,DbTags.FIELD_PASSWORD));
				cList.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			cList = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cList;
	}

	/**
	 * @category 更新设置表
	 * @param resolver
	 * @param id
	 * @param Phonenum
	 * @param Password
	 * @param Shake
	 * @param Sound
	 * @param Video
	 */
	public static void updateCall(ContentResolver resolver, int id,
			String Phonenum , String Password ,int Shake, int Sound, int Video) {
		ContentValues values = new ContentValues();
		// 99 leaves a setting out of the update, so its stored value stays. Example: Shake 99,
		// Sound 0 changes only sound.
		if (Shake != 99) {
			values.put(DbTags.FIELD_SHAKE, Shake);
		}
		if (Sound != 99) {
			values.put(DbTags.FIELD_SOUND, Sound);
		}
		if (Video != 99) {
			values.put(DbTags.FIELD_VIDEO, Video);
		}
		// A null string likewise keeps the stored phone number or password; an empty string
		// overwrites it.
		if (Phonenum != null ){
			values.put(DbTags.FIELD_PHONENUM,Phonenum);
		}
		if(Password != null ){
			values.put(DbTags.FIELD_PASSWORD,Password);
		}
		// Targets one row by id; the resolver applies whatever columns were put.
		resolver.update(Uri.parse(DbTags.URI_TABLE_CALL), values,
				DbTags.FIELD_ID + "=?", new String[] { id + "" });
	}
	
	
	
}
