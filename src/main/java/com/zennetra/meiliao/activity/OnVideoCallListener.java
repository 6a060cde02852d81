/*
 * Single no-argument callback an implementer supplies for video-call events.
 */
package com.zennetra.meiliao.activity;

public interface OnVideoCallListener {
	 /**
	  * 视频通话的抽象接口
	 */
    public abstract void onVideoCall();
}
