package com.zennetra.meiliao.entity;

/**
 * One withdrawal request: time ("dateline"), amount ("amount") and state text ("status").
 */
public class WithdrawMoneyLogListEntity extends Entity {

	private String time;
	private String num;
	private String state;

	public WithdrawMoneyLogListEntity(String time, String num, String state) {
		this.time = time;
		this.num = num;
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public String getNum() {
		return num;
	}

	public String getState() {
		return state;
	}
}
