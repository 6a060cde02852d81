/*
 * Holds the current user's values as static fields shared across the whole process; -1 and null
 * mean a value has not been set yet.
 */
package com.zennetra.meiliao.android;

public class User {
	public static  String  Uid = null;//用户ID
	public static  String  avatarUrl = null;//用户头像地址   
	public static int   Sex = -1;//用户性别
	public static  String  Mhash = null;//用户Mhash
	public static  int videoRose=-1;//视频所需玫瑰
	public static  int Privacy = -1;
	public static  int Positive = -1;
	public static  int Moderate = -1;
	public static  int Negative = -1;
	public static  Float exchangeprice = null;

}
