/*
 * Turns JSON server replies into entity objects and appends them to the list fields held on the
 * shared BaseApplication. Each resolver parses the text and returns false when "status" reads
 * "false". Otherwise it walks the "data" array, builds one entity per element and adds it to its
 * list. Lists are appended to, never reset first, so entries from earlier calls stay. The boolean
 * result reports whether the list holds anything afterwards, not whether this reply added items.
 */
package com.zennetra.meiliao.util;

import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.FocusEntity;
import com.zennetra.meiliao.entity.FriendEntity;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.entity.MsgListEntity;
import com.zennetra.meiliao.entity.NearbyEntity;
import com.zennetra.meiliao.entity.VideoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResolveUtils {

	public static boolean resolveVideoPeople(BaseApplication app, String Json) {
		JSONObject jsonObject = null;
		JSONObject jsonObjectChild = null;
		// With a null reply, parsing is skipped and the result reflects only entries already in
		// the list.
		if (app.mVideoPeoples != null && Json != null) {
			try {
				
				jsonObject = new JSONObject(Json);
				String str = jsonObject.getString("status");
				// This early return leaves the list untouched and yields false even if the list
				// already holds entries; any other status value goes on to the data array.
				if(str.equals("false")) return false;
				// The same text is parsed a second time, and "data" is read from this fresh
				// object, whose content matches jsonObject.
				jsonObjectChild = new JSONObject(Json);
				JSONArray jsonArray = jsonObjectChild.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// getString and getInt throw JSONException when a key is missing or not
					// convertible, so one incomplete element aborts the loop and reaches the catch
					// below.
					String uid = obj.getString("uid");
					String username = obj.getString("nickname");
					String birthyear = obj.getString("birthyear");
					String province = obj.getString("province");
					String city = obj.getString("city");
					String picurl = obj.getString("picurl");
					String vurl = obj.getString("vurl");
					String avatarUrl = obj.getString("avatarUrl");
					int viewnum = obj.getInt("viewnum");
					int sex = obj.getInt("sex");
					int vid = obj.getInt("vid");
					int height = obj.getInt("height");
					int weight = obj.getInt("weight");
					VideoEntity Videopeople = new VideoEntity(uid, username, sex, birthyear,
							height,
							weight,
							province,
							city,
							vid,
							0, picurl, viewnum, vurl, avatarUrl);
					app.mVideoPeoples.add(Videopeople);
				}
			} catch (JSONException e) {
				// Clearing removes every entry, both those added from this reply before the
				// failing element and those left by earlier calls, so the method then returns
				// false.
				app.mVideoPeoples.clear();
			}
		}
		return (!app.mVideoPeoples.isEmpty());

	}
	public static boolean resolveNearbyPeople(BaseApplication app, String Json) {
		JSONObject jsonObject = null;
		JSONObject jsonObjectChild = null;
		if (app.mNearbyPeoples != null && Json != null) {
			try {
				
				jsonObject = new JSONObject(Json);
				String str = jsonObject.getString("status");
				if(str.equals("false")) return false;
				jsonObjectChild = new JSONObject(Json);
				JSONArray jsonArray = jsonObjectChild.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String uid = obj.getString("uid");
					String avatar = obj.getString("avatarUrl");
					String name = obj.getString("nickname");
					// Province and city are joined with a slash, e.g. "Hubei" and "Wuhan" give
					// "Hubei/Wuhan"; the friend and focus resolvers join with a space instead.
					String address = obj.getString("province")+ "/" + obj.getString("city");
					int videonum = obj.getInt("videonum");
					int sexs = obj.getInt("sex");
					// birthyear is read as an int and passed straight through as the birthYear argument,
					// with no conversion here.
					int birthYear = obj.getInt("birthyear");
					int height = obj.getInt("height");
					int weight = obj.getInt("weight");
					String distance = obj.getString("distance");
					NearbyEntity Nearbypeople = new NearbyEntity(uid, avatar, name, address, videonum, sexs,
							birthYear, height, weight, distance);
					app.mNearbyPeoples.add(Nearbypeople);
				}
			} catch (JSONException e) {
				// As in the other resolvers, a parse failure empties the whole nearby list.
				app.mNearbyPeoples.clear();
			}
		}
		return (!app.mNearbyPeoples.isEmpty());

	}
	public static boolean resolveFriendPeople(BaseApplication app, String Json) {
		JSONObject jsonObject = null;
		JSONObject jsonObjectChild = null;
		if (app.mFriendPeoples != null && Json != null) {
			try {
				
				jsonObject = new JSONObject(Json);
				String str = jsonObject.getString("status");
				if(str.equals("false")) return false;
				jsonObjectChild = new JSONObject(Json);
				JSONArray jsonArray = jsonObjectChild.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String uid = obj.getString("uid");
					String avatar = obj.getString("avatarUrl");
					String name = obj.getString("nickname");
					// A space separator here, so "Hubei" and "Wuhan" give "Hubei Wuhan".
					String address = obj.getString("province")+ " " + obj.getString("city");
					// "lastactive" is kept as the raw string the server sent; no time parsing
					// happens here.
					String time = obj.getString("lastactive");
					int sexs = obj.getInt("sex");
					int birthYear = obj.getInt("birthyear");
					int height = obj.getInt("height");
					int weight = obj.getInt("weight");
					String distance = obj.getString("distance");
					FriendEntity Friendpeople = new FriendEntity(uid, avatar, name, address, time, sexs,
							birthYear, height, weight, distance);
					app.mFriendPeoples.add(Friendpeople);
				}
			} catch (JSONException e) {
				app.mFriendPeoples.clear();
			}
		}
		return (!app.mFriendPeoples.isEmpty());

	}
	public static boolean resolveFocusPeople(BaseApplication app, String Json) {
		JSONObject jsonObject = null;
		JSONObject jsonObjectChild = null;
		if (app.mFocusPeoples != null && Json != null) {
			try {
				
				jsonObject = new JSONObject(Json);
				String str = jsonObject.getString("status");
				if(str.equals("false")) return false;
				jsonObjectChild = new JSONObject(Json);
				JSONArray jsonArray = jsonObjectChild.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// uid comes from the application's AppUid rather than from the element, so
					// every entity built in this loop carries the same uid; the element's own id
					// is read from "fuid".
					String uid = app.AppUid;
					String fuid = obj.getString("fuid");
					String avatar = obj.getString("avatarUrl");
					String name = obj.getString("nickname");
					String address = obj.getString("province")+ " " + obj.getString("city");
					
					// focusType is read as an int and passed on unchanged.
					int focusType = obj.getInt("focusType");
					int sexs = obj.getInt("sex");
					int birthYear = obj.getInt("birthyear");
					int height = obj.getInt("height");
					int weight = obj.getInt("weight");
					
					FocusEntity Focuspeople = new FocusEntity(uid, fuid, avatar, name, address, focusType, sexs,
							birthYear, height, weight);
					app.mFocusPeoples.add(Focuspeople);
				}
			} catch (JSONException e) {
				app.mFocusPeoples.clear();
			}
		}
		return (!app.mFocusPeoples.isEmpty());

	}
	public static boolean resolveMsgListPeople(BaseApplication app, String Json) {
		JSONObject jsonObject = null;
		JSONObject jsonObjectChild = null;
		if (app.mMsgListPeoples != null && Json != null) {
			try {
				jsonObject = new JSONObject(Json);
				String str = jsonObject.getString("status");
				if(str.equals("false")) return false;
				jsonObjectChild = new JSONObject(Json);
				JSONArray jsonArray = jsonObjectChild.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String uid = obj.getString("uid");
					// This reply uses the keys "avatar" and "name", not "avatarUrl" and "nickname"
					// as the other resolvers do.
					String avatar = obj.getString("avatar");
					
					int msgNum = obj.getInt("msgnum");
					String name = obj.getString("name");
					String msg = obj.getString("msg");
					String time = obj.getString("time");
					int sex = obj.getInt("sex");
					
					// The second constructor argument is always the empty string here.
					MsgListEntity Msgpeople = new MsgListEntity(uid, "", avatar, name,
							time, msgNum, msg, sex);
					app.mMsgListPeoples.add(Msgpeople);
				}
			} catch (JSONException e) {
				app.mMsgListPeoples.clear();
			}
		}
		return (!app.mMsgListPeoples.isEmpty());

	}
	public static boolean resolveMsgPeople(BaseApplication app, String Json) {
		JSONObject jsonObject = null;
		JSONObject jsonObjectChild = null;
		if (app.mMsgPeoples != null && Json != null) {
			try {
				jsonObject = new JSONObject(Json);
				String str = jsonObject.getString("status");
				if(str.equals("false")) return false;
				jsonObjectChild = new JSONObject(Json);
				JSONArray jsonArray = jsonObjectChild.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// Each message is stored with the current user's AppUid as uid and the
					// element's "uid" as puid.
					String uid = app.AppUid;
					String puid = obj.getString("uid");
					// mid arrives as a string and is parsed to a long, e.g. "1024" becomes 1024L.
					Long mid = Long.parseLong (obj.getString("mid"));
					String msg = obj.getString("content");
					String time = obj.getString("dateline");
					
					// The last two constructor arguments are fixed at 0 for every message built
					// here.
					MsgEntity Msgpeople = new MsgEntity(uid, mid.longValue(), puid, msg, time, 0, 0);
					app.mMsgPeoples.add(Msgpeople);
				}
			} catch (JSONException e) {
				app.mMsgPeoples.clear();
			}
		}
		return (!app.mMsgPeoples.isEmpty());

	}
}
