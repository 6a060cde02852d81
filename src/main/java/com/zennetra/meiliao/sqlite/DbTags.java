/*
 * Constants naming the content provider address, the table names and the column names shared by
 * the reader, writer and table builder. Each URI_TABLE value is the provider address plus a slash
 * and the table name, so URI_TABLE_MSG ends in "/msg".
 */
package com.zennetra.meiliao.sqlite;

public class DbTags {
	//数据库地址
	public static final String DB_PROVIDER = "content://com.zennetra.meiliao.sqlite.VContentProvider";
	//数据库名称
	public static final String DB_NAME = "maioliao.db";
	//数据库表名
	public static final String TABLE_MSG =  "msg";
	//数据库连接地址
	public static final String URI_TABLE_MSG = DB_PROVIDER + "/" + TABLE_MSG;
	//数据列名
	public static final String FIELD_ID = "id";
	public static final String FIELD_MID = "mid";
	/**
	 * The constant names differ from the column text: FIELD_MUID is "uid", FIELD_MPUID is "puid".
	 */
	public static final String FIELD_MUID = "uid";
	public static final String FIELD_MPUID ="puid";
	public static final String FIELD_MCONTENT ="content";
	public static final String FIELD_MDATELINE = "dateline";
	/**
	 * getMsgList counts rows with state 0 as unread.
	 */
	public static final String FIELD_ISSTATE ="state";
	public static final String FIELD_ISTOMSG ="istomsg";
	
	
	public static final String TABLE_CALL =  "callset";
	public static final String URI_TABLE_CALL = DB_PROVIDER + "/" + TABLE_CALL;
	//数据列名
	public static final String FIELD_SHAKE = "shake";
	public static final String FIELD_SOUND = "sound";
	public static final String FIELD_VIDEO ="video";
	public static final String FIELD_PHONENUM = "phonenum";
	public static final String FIELD_PASSWORD ="password";
	
	
	
	

}
