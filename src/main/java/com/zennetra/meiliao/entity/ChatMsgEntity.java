package com.zennetra.meiliao.entity;

/**
 * One chat bubble. msgType false = own message, true = the partner's; pic is the avatar url.
 * name and puid are only set for the partner's messages.
 */
public class ChatMsgEntity {

	private boolean msgType;
	private String date;
	private String pic;
	private String text;
	private int sex;
	private String name;
	private String puid;

	public ChatMsgEntity() {
	}

	public boolean getMsgType() {
		return msgType;
	}
	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getPuid() {
		return puid;
	}
	public void setPuid(String puid) {
		this.puid = puid;
	}
}
