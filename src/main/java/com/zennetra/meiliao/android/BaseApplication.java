/*
 * Holds process-wide state: session fields, the latest location fix, shared list data, the
 * activities closed by exit, and the chat-server connection used for video-call signalling.
 * connect logs in on a background thread. Incoming chat stanzas are posted to the main thread,
 * where onSignal turns each JSON signal into an app-only broadcast. Outgoing calls are tracked in
 * mCalls by peer uid, and a new call is refused or answered busy while mVideoacceptActivity,
 * mVideoCall or a tracked call shows one in progress.
 */
package com.zennetra.meiliao.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.entity.FocusEntity;
import com.zennetra.meiliao.entity.FriendEntity;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.entity.MsgListEntity;
import com.zennetra.meiliao.entity.NearbyEntity;
import com.zennetra.meiliao.entity.UserEntity;
import com.zennetra.meiliao.entity.VideoEntity;
import com.zennetra.meiliao.entity.VideoPicEntity;
import com.zennetra.meiliao.entity.WithdrawMoneyLogListEntity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;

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
	/**
	 * Set by the location listener; all stay null until the first fix.
	 */
	public String mProvince, mCity, mAddress;
	/**
	 * Empty when reading the device ID throws, for example without the phone permission.
	 */
	public String mSzImei;
	public LocationClient mLocationClient;

	// 视频通话状态
	public boolean mVideoacceptActivity;
	/**
	 * True while VideoChatActivity is open.
	 */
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

	/**
	 * Filled by addActivity and finished together by exit.
	 */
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
				// Each fix overwrites the previous one.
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
		// Activities already finishing are skipped; the list is then cleared, so a later exit
		// starts empty.
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}

	// ---- 聊天服务器连接与视频通话信令 ----
	// 信令是 <uid>@<xmpp_domain> 之间的 chat 消息，body 为 JSON，type 为：
	//   videoCall          主叫 -> 被叫：视频请求，带 vid(通话id) 和 avatar(主叫头像)
	//   videoRoomId        被叫 -> 主叫：房间号 roomId(被叫的uid)，在 videoCallOK 之前发
	//   videoCallOK        被叫 -> 主叫：接听
	//   videoCallCancel    主叫取消，或通话中挂断
	//   videoAnswerRefuse  被叫拒绝
	//   videoBuys          被叫正忙：通话进行中收到请求时自动回复
	private static final String[] CANCELS = { "videoCallCancel", "videoAnswerRefuse", "videoBuys" };

	/**
	 * volatile because login writes it on the connect thread while the main thread reads it in
	 * send and onSignal.
	 */
	private volatile XMPPTCPConnection mConnection;
	/**
	 * Moves Smack listener callbacks onto the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	// 发出的呼叫：对方uid -> 通话
	private final Map<String, Call> mCalls = new HashMap<String, Call>();

	/**
	 * One outgoing call: the peer's name and avatar, the vid sent with videoCall, the roomId
	 * learned from videoRoomId, and allowtime.
	 */
	private static class Call {
		String name, avatarUrl, vid, roomId;
		int allowtime;
	}

	// 在后台线程登录聊天服务器
	public void connect(final String user, final String password) {
		// Connecting blocks on the network, so login runs off the main thread.
		new Thread("xmpp-connect") {
			@Override
			public void run() {
				login(user, password);
			}
		}.start();
	}

	// 已用该账号登录时不再连接；断线(非被顶掉)时发 MAINAGE_RECEIVED_ACTION，MainActivity 收到后重连
	private synchronized void login(String user, String password) {
		XMPPTCPConnection conn = mConnection;
		// An authenticated connection for the same user is kept; any other connection is
		// disconnected and replaced.
		if (conn != null && conn.isAuthenticated() && conn.getUser().getLocalpart().toString().equals(user)) {
			return;
		}
		if (conn != null) {
			conn.disconnect();
		}
		try {
			// Port and XMPP domain come from manifest meta-data; the host is the one in the HTTP
			// base URL resource.
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setHostAddress(InetAddress.getByName(Uri.parse(getString(R.string.str_gethttp_url)).getHost()))
					.setPort(Integer.parseInt(String.valueOf(meta.get("xmpp_port"))))
					.setXmppDomain(meta.getString("xmpp_domain")).setResource("meiliao")
					.setUsernameAndPassword(user, password)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
			conn.addConnectionListener(new ConnectionListener() {
				@Override
				public void connectionClosedOnError(Exception e) {
					if (e instanceof XMPPException.StreamErrorException && ((XMPPException.StreamErrorException) e)
							.getStreamError().getCondition() == StreamError.Condition.conflict) {
						return;
					}
					mMainHandler.post(new Runnable() {
						public void run() {
							broadcast(new Intent("MAINAGE_RECEIVED_ACTION"));
						}
					});
				}
			});
			// Smack 的线程按到达顺序收到，交给主线程处理
			conn.addSyncStanzaListener(new StanzaListener() {
				@Override
				public void processStanza(final Stanza stanza) {
					mMainHandler.post(new Runnable() {
						public void run() {
							onSignal((Message) stanza);
						}
					});
				}
			}, MessageTypeFilter.CHAT);
			// Published before connecting, but isAuthenticated stays false until login completes,
			// and startVideoCall checks that.
			mConnection = conn;
			conn.connect().login();
		} catch (Exception e) {
			// mConnection is then null or unauthenticated, so startVideoCall refuses until a later
			// login succeeds.
			e.printStackTrace();
		}
	}

	// 发起呼叫：未连接或已在通话中时返回false；b 总为true，不用
	public boolean startVideoCall(String uid, String puid, String pname, String pavatarUrl, int allowtime, boolean b, String vid) {
		// Only one outgoing call at a time: any tracked call or either call flag refuses a new
		// one.
		if (mConnection == null || !mConnection.isAuthenticated() || mVideoacceptActivity || mVideoCall || !mCalls.isEmpty()) {
			return false;
		}
		Call call = new Call();
		call.name = pname;
		call.avatarUrl = pavatarUrl;
		call.allowtime = allowtime;
		call.vid = vid;
		// If sending fails the entry is removed again, so the failed attempt does not block later
		// calls.
		mCalls.put(puid, call);
		if (!send(puid, "videoCall", "vid", vid, "avatar", AppvatarUrl)) {
			mCalls.remove(puid);
			return false;
		}
		return true;
	}

	public void removeCall(String puid) {
		// Drops the record without signalling the peer.
		mCalls.remove(puid);
	}

	public void sendvideoCallCancel(String puid) {
		// The record is cleared first, so the app is no longer busy even if the send fails.
		mCalls.remove(puid);
		send(puid, "videoCallCancel");
	}

	public void sendvideoAnswerRefuse(String puid) {
		send(puid, "videoAnswerRefuse");
	}

	public void sendvideoRoomId(String puid) {
		send(puid, "videoRoomId", "roomId", AppUid);
	}

	public void sendOKvideoCall(String puid) {
		send(puid, "videoCallOK");
	}

	// 发一条信令，keyValues 为附加的键值对
	private boolean send(String puid, String type, String... keyValues) {
		try {
			JSONObject body = new JSONObject().put("type", type);
			for (int i = 0; i < keyValues.length; i += 2) {
				body.put(keyValues[i], keyValues[i + 1]);
			}
			XMPPTCPConnection conn = mConnection;
			// Addressed to <puid>@<service domain>; a null connection throws and returns false.
			conn.sendStanza(conn.getStanzaFactory().buildMessageStanza().to(puid + "@" + conn.getXMPPServiceDomain())
					.ofType(Message.Type.chat).setBody(body.toString()).build());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 收到信令(主线程)，转成 VideoReceiver 处理的广播
	private void onSignal(Message message) {
		try {
			// The sender's localpart is the peer uid and the key into mCalls.
			String from = message.getFrom().getLocalpartOrNull().toString();
			JSONObject json = new JSONObject(message.getBody());
			String type = json.getString("type");
			// null when the sender is not someone this app called.
			Call call = mCalls.get(from);
			Intent intent;
			if (type.equals("videoCall")) {
				// Replies busy and broadcasts nothing when a call is already open or being placed.
				if (mVideoacceptActivity || mVideoCall || !mCalls.isEmpty()) {
					send(from, "videoBuys");
					return;
				}
				// 名字先用uid，接听界面会用 space 取资料
				intent = new Intent(VideoReceiver.VIDEOCALL_RECEIVED_ACTION);
				intent.putExtra("pname", from);
				intent.putExtra("pavatarUrl", json.optString("avatar"));
				intent.putExtra("vid", json.optString("vid"));
				// false marks the called side; the videoCallOK branch sets true for the caller.
				intent.putExtra("isReceiveCall", false);
			} else if (type.equals("videoRoomId") && call != null) {
				// Only stored: it arrives before videoCallOK, so the room is known when the OK
				// broadcast is built.
				call.roomId = json.getString("roomId");
				return;
			} else if (type.equals("videoCallOK") && call != null) {
				intent = new Intent(VideoReceiver.VIDEOCALLOK_RECEIVED_ACTION);
				intent.putExtra("pname", call.name);
				intent.putExtra("VideoRoomId", call.roomId);
				intent.putExtra("isReceiveCall", true);
				intent.putExtra("vid", call.vid);
			} else if (Arrays.asList(CANCELS).contains(type)) {
				mCalls.remove(from);
				intent = new Intent(VideoReceiver.VIDEOCALLCANCEL_RECEIVED_ACTION);
				intent.putExtra("type", type);
			} else {
				// Unknown types, and room or OK signals from uids without a Call, are ignored.
				return;
			}
			intent.putExtra("puid", from);
			broadcast(intent);
		} catch (Exception e) {
			// Non-JSON bodies or ones without a type end here and are only logged.
			e.printStackTrace();
		}
	}

	// 只发给本应用(清单里的 VideoReceiver 也能收到)
	private void broadcast(Intent intent) {
		// setPackage limits delivery to this app's receivers.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
