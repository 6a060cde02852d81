package com.zennetra.meiliao.entity;

/**
 * One video-list entry (memberList): the member's profile plus one video with its picture,
 * play count and file url.
 */
public class VideoEntity extends Entity {

	private String uid;
	private String nickname;
	private int sex;
	private String birthyear;
	private int height;
	private int weight;
	private String province;
	private String city;
	private int vid;
	private String picurl;
	private int viewnum;
	private String vurl;
	private String avatarUrl;

	/**
	 * The 10th argument is always 0 at the only call site and nothing reads it, so it is not kept.
	 */
	public VideoEntity(String uid, String nickname, int sex, String birthyear,
			int height, int weight, String province, String city, int vid,
			int unused, String picurl, int viewnum, String vurl, String avatarUrl) {
		this.uid = uid;
		this.nickname = nickname;
		this.sex = sex;
		this.birthyear = birthyear;
		this.height = height;
		this.weight = weight;
		this.province = province;
		this.city = city;
		this.vid = vid;
		this.picurl = picurl;
		this.viewnum = viewnum;
		this.vurl = vurl;
		this.avatarUrl = avatarUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthyear() {
		return birthyear;
	}

	public int getHeight() {
		return height;
	}

	public int getWeight() {
		return weight;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public int getVid() {
		return vid;
	}

	public String getPicurl() {
		return picurl;
	}

	public int getViewnum() {
		return viewnum;
	}

	public String getVurl() {
		return vurl;
	}

	/**
	 * Lower-case a, as VideoAdapter calls it.
	 */
	public String getavatarUrl() {
		return avatarUrl;
	}
}
