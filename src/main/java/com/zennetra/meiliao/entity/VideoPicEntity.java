package com.zennetra.meiliao.entity;

/**
 * One clip of a profile: picture url, video url and video id, taken by index from the
 * vpics/videos/vid arrays.
 */
public class VideoPicEntity {

	private String picurl;
	private String vurl;
	private String vid;

	public VideoPicEntity(String picurl, String vurl, String vid) {
		this.picurl = picurl;
		this.vurl = vurl;
		this.vid = vid;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getVurl() {
		return vurl;
	}

	public String getVid() {
		return vid;
	}
}
