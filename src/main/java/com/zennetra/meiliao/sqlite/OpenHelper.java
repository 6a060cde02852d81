package com.zennetra.meiliao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
	// 数据库放在应用私有的 databases 目录
	private static final String DB_NAME = "meiliao.db";

	public OpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 消息表
		String msgSql = "CREATE TABLE ["
				+ DbTags.TABLE_MSG
				+ "] (" +
				// [id] 自增长列，主键
				"[id] INTEGER PRIMARY KEY AUTOINCREMENT," +
				// [mid] 消息ID
				"[mid]  BIGINT," + "[uid] varchar(50)," + "[puid] varchar(50),"
				+
				// [state] 消息状态：0未读
				"[state] INTEGER NOT NULL DEFAULT 0," +
				// [dateline] 日期和时间
				"[dateline] varchar(50)," +
				// [istomsg] int
				"[istomsg] int," +
				// [content] 消息内容
				"[content] char);";
		db.execSQL(msgSql);

	
		// 内呼设置表
		String callSql = "CREATE TABLE ["
				+ DbTags.TABLE_CALL
				+ "] (" +
				// [id] 自增长列，主键
				"[id] INTEGER PRIMARY KEY AUTOINCREMENT," +
				// [phonenum] varchar(11) 接收来电手机号
				"[phonenum] varchar(11)," +
				// [password] varchar(50) 内呼密码
				"[password] varchar(50)," +
				// [sound] 声音提醒：默认为1；0 无提醒，1开启提醒
				"[sound] INTEGER NOT NULL DEFAULT 1," +
				// [shake] 震动提醒：默认为1；0 无提醒，1开启提醒
				"[shake] INTEGER NOT NULL DEFAULT 1," +
				// [video] 视频提醒：默认为1；0 无提醒，1开启提醒
				"[video] INTEGER NOT NULL DEFAULT 1);";
		db.execSQL(callSql);
		String InsertcallSql = "insert into "+DbTags.TABLE_CALL+" values(1,'','',1,1,1);";
		db.execSQL(InsertcallSql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
