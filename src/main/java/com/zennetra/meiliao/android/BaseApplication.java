package com.zennetra.meiliao.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zennetra.meiliao.entity.FocusEntity;
import com.zennetra.meiliao.entity.FriendEntity;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.entity.MsgListEntity;
import com.zennetra.meiliao.entity.NearbyEntity;
import com.zennetra.meiliao.entity.UserEntity;
import com.zennetra.meiliao.entity.VideoEntity;
import com.zennetra.meiliao.entity.VideoPicEntity;
import com.zennetra.meiliao.entity.WithdrawMoneyLogListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：登录会话、定位、各列表数据、界面栈与视频通话信令
 */
public class BaseApplication extends Application {

	// 登录会话
	public String AppUid;
	public String AppHash;
	public String AppvatarUrl;
	public int AppSex;
	public int AppPrivacy;
	public int AppPositive;
	public int AppNegative;
	public int Appmoderate;
	public int AppVideoRose;
	public Float Appexchangeprice;

	// 定位与设备
	public Double mLat, mLng; // null until located, so a login sends no place
	public String mProvince, mCity, mAddress;
	public String mSzImei;
	public LocationClient mLocationClient;

	// 视频通话状态
	public boolean mVideoacceptActivity;
	public boolean mVideoCall;

	// 列表数据
	public List<VideoEntity> mVideoPeoples = new ArrayList<VideoEntity>();
	public List<NearbyEntity> mNearbyPeoples = new ArrayList<NearbyEntity>();
	public List<FriendEntity> mFriendPeoples = new ArrayList<FriendEntity>();
	public List<FocusEntity> mFocusPeoples = new ArrayList<FocusEntity>();
	public List<MsgListEntity> mMsgListPeoples = new ArrayList<MsgListEntity>();
	public List<MsgEntity> mMsgPeoples = new ArrayList<MsgEntity>();
	public List<WithdrawMoneyLogListEntity> mWithdrawMoneyLogpeople = new ArrayList<WithdrawMoneyLogListEntity>();
	public List<VideoPicEntity> mVideopic = new ArrayList<VideoPicEntity>();
	public List<UserEntity> mUserpeople = new ArrayList<UserEntity>();
	public List<MsgListEntity> msgList;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mSzImei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			mSzImei = "";
		}
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLat = location.getLatitude();
				mLng = location.getLongitude();
				mProvince = location.getProvince();
				mCity = location.getCity();
				mAddress = location.getAddrStr();
			}
		});
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	// 退出所有activity
	public void exit() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}

	// ---- 聊天服务器连接与视频通话信令 ----

	public void connect(String user, String password) {
	}

	public boolean addFriends(String uid, String puid, String pname, String pavatarUrl, int allowtime, boolean b, String vid) {
		return true;
	}

	public void delFriends(String puid) {
	}

	public void sendvideoCallCancel(String puid) {
	}

	public void sendtovideoCallCancel(String puid) {
	}

	public void sendvideoRoomId(String puid) {
	}

	public void sendOKvideoCall(String puid) {
	}
}
