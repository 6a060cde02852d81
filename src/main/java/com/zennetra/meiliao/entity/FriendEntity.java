package com.zennetra.meiliao.entity;

/**
 * One friend entry (myFriend): uid, avatar, name, "province city" address, last-active time,
 * sex, birth year, height, weight and distance.
 */
public class FriendEntity extends Entity {

	private String uid;
	private String avatar;
	private String name;
	private String address;
	private String time;
	private int sexs;
	private int birthYear;
	private int height;
	private int weight;
	private String distance;

	public FriendEntity(String uid, String avatar, String name, String address,
			String time, int sexs, int birthYear, int height, int weight, String distance) {
		this.uid = uid;
		this.avatar = avatar;
		this.name = name;
		this.address = address;
		this.time = time;
		this.sexs = sexs;
		this.birthYear = birthYear;
		this.height = height;
		this.weight = weight;
		this.distance = distance;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss", read with TextUtils.stringToDate.
	 */
	public String getTime() {
		return time;
	}

	public int getSexs() {
		return sexs;
	}

	/**
	 * The birth year: FriendAdapter subtracts it from the current year.
	 */
	public int getBirthYear() {
		return birthYear;
	}

	public int getHeight() {
		return height;
	}

	public int getWeight() {
		return weight;
	}

	public String getDistance() {
		return distance;
	}
}
