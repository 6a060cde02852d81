/*
 * Shows another user's profile from the server and lets the viewer follow or unfollow them, open a
 * chat, play their videos or ask for a video call. onCreate reads the profile owner's id and
 * display details from the launching Intent and starts getUserTask, whose onPostExecute fills the
 * labels, the follow button and a three-column grid of video thumbnails kept in
 * mApplication.mVideopic. Taps reach onClick by view id: the follow button runs SetFocusTask,
 * which reads and updates the shared mFocus field, and the video button runs GetXmppStatus, which
 * opens a confirmation dialog before starting a call. Each task calls httpRequest in
 * doInBackground, then checks the reply with httpRequesterr and parses the JSON on the UI thread.
 */
package com.zennetra.meiliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.entity.VideoPicEntity;
import com.zennetra.meiliao.util.ImageLoader;
import com.zennetra.meiliao.util.TextUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own buttons and labels, so every registered tap ends
 * up in onClick.
 */
public class UserinfoActivity extends BaseActivity implements OnClickListener {

	private Button mBakBnt;
	private Button mAddfocusBnt;
	private Button mMsgBnt;
	private Button mVideoBnt;
	private TextView mUid;
	private TextView mTitle;
	private TextView mExpr;
	private TextView mFort;
	private ImageView mUserPhoto;
	private TextView mName;
	private TextView mInfo;
	private TextView mSign;
	private TextView monline;
	private TextView mdistance;
	private TextView mvideoPrice;
	/**
	 * The viewed user's id, taken from the uid extra, sent as puid in every server URL and passed
	 * on to the chat, playback and call screens.
	 */
	private String mPuid;
	private String mPname;
	private String mPavatarUrl;
	/**
	 * Defaults to 1 when the Intent has no psex extra, and is overwritten with the server's sex
	 * once the profile loads, so a chat opened after that gets the loaded value.
	 */
	private int mPSex;
	/**
	 * 0 means the viewer does not follow this user. It is set from focusType on load and changed
	 * by SetFocusTask, and it picks the joinFriend or deleteFocusFriend action.
	 */
	private int mFocus = 0;
	/**
	 * Read from the tome extra. When it is 1 the bottom bar is hidden and the back button sends a
	 * broadcast before finishing.
	 */
	private int mPtome = 0;
	private TableLayout tableLayout;
	/**
	 * Each holds only the last grid cell inflated; every new cell overwrites it.
	 */
	private View videoview;
	private View videotextview;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置视图
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

		mBakBnt = (Button) findViewById(R.id.bt_bak);
		mBakBnt.setOnClickListener(this);
		mAddfocusBnt = (Button) findViewById(R.id.bt_addfocus);
		mAddfocusBnt.setOnClickListener(this);
		mMsgBnt = (Button) findViewById(R.id.bt_msg);
		mMsgBnt.setOnClickListener(this);
		mVideoBnt = (Button) findViewById(R.id.bt_video);
		mVideoBnt.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.user_tv_title);
		mTitle.setOnClickListener(this);
		mExpr = (TextView) findViewById(R.id.user_tv_expr);
		mExpr.setOnClickListener(this);
		mFort = (TextView) findViewById(R.id.user_tv_fort);
		mFort.setOnClickListener(this);
		mUserPhoto = (ImageView) findViewById(R.id.photo_iv_userphoto);
		mdistance = (TextView) findViewById(R.id.user_tv_distance);
		mvideoPrice = (TextView) findViewById(R.id.user_tv_videoPrice);
		mName = (TextView) findViewById(R.id.user_tv_name);
		mName.setOnClickListener(this);
		mInfo = (TextView) findViewById(R.id.user_tv_info);
		mInfo.setOnClickListener(this);
		mSign = (TextView) findViewById(R.id.user_tv_sign);
		mSign.setOnClickListener(this);
		mUid = (TextView) findViewById(R.id.user_tv_id);

		monline = (TextView) findViewById(R.id.user_tv_online);

		tableLayout = (TableLayout) findViewById(R.id.user_lt_videolist);

		// Only uid is needed for the request; name and avatar are passed through unchanged to the
		// chat, playback and call screens.
		mPuid = getIntent().getStringExtra("uid");
		mPname = getIntent().getStringExtra("name");
		mPavatarUrl = getIntent().getStringExtra("avatarUrl");
		mPSex = getIntent().getIntExtra("psex", 1);
		mPtome = getIntent().getIntExtra("tome", 0);

		if (mPtome == 1) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_bottom);
			rl.setVisibility(View.GONE);
		}
		mUid.setText("ID:" + mPuid);
		// The profile request carries the app hash as type, the viewed id as puid and the viewer's
		// id as uid; its reply is applied in getUserTask.onPostExecute.
		getUserTask UTask = new getUserTask();
		String url = getString(R.string.str_gethttp_url) + "adr/" + "user.php?ac=space&type=" + mApplication.AppHash + "&puid="
				+ mPuid + "&uid=" + mApplication.AppUid;
		UTask.execute(url);

	}

	/**
	 * Views with no case here, such as the title, name and sign labels, do nothing when tapped.
	 */
	@Override
	public void onClick(View v) {
		Intent ChatmsgIntent = null;
		switch (v.getId()) {
		case R.id.bt_bak:
			// With tome set to 1, a chat-message action carrying message 1 is broadcast before the
			// screen closes.
			if (mPtome == 1) {
				ChatmsgIntent = new Intent("com.zennetra.meiliao.CHATMESSAGE_RECEIVED_ACTION");
				ChatmsgIntent.putExtra("message", "1");
				sendBroadcast(ChatmsgIntent);
			}
			UserinfoActivity.this.finish();
			break;
		case R.id.bt_addfocus:

			// mFocus chooses the action: 0 sends joinFriend and any other value sends
			// deleteFocusFriend. SetFocusTask reads the action back from this URL to learn which
			// one it sent.
			String ac = "";
			if (mFocus == 0) {
				ac = "joinFriend";
			} else {
				ac = "deleteFocusFriend";
			}
			SetFocusTask FTask = new SetFocusTask();
			String url = getString(R.string.str_gethttp_url) + "adr/" + "user.php?ac=" + ac + "&type=" + mApplication.AppHash
					+ "&puid=" + mPuid + "&uid=" + mApplication.AppUid;
			FTask.execute(url);
			break;

		case R.id.bt_msg:

			Intent intent = new Intent(UserinfoActivity.this, ChatActivity.class);
			intent.putExtra("puid", mPuid);
			intent.putExtra("pname", mPname);
			intent.putExtra("pavatarUrl", mPavatarUrl);
			intent.putExtra("psex", mPSex);
			startActivity(intent);
			break;
		case R.id.bt_video:

			// The video button only asks the server for call status here; the dialog and the call
			// itself are handled in GetXmppStatus.
			GetXmppStatus GTask = new GetXmppStatus();
			String statusUrl = getString(R.string.str_gethttp_url) + "adr/" + "misc.php?ac=getXmppStatus&type=" + mApplication.AppHash + "&puid="
					+ mPuid + "&uid=" + mApplication.AppUid;
			GTask.execute(statusUrl);
			break;

		}

	}

	/**
	 * Fetches the profile off the UI thread and builds the whole screen from its JSON in
	 * onPostExecute.
	 */
	class getUserTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			return httpRequest(params[0].toString());
		}

		@SuppressLint({ "InlinedApi", "NewApi" })
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// When httpRequesterr returns false nothing is parsed or shown. A JSONException from
			// any missing key stops the fill partway, so views set before it keep their new text
			// and the rest keep their layout defaults.
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						ImageLoader imageLoader = new ImageLoader(UserinfoActivity.this);
						JSONObject uinfo = new JSONObject(result.toString()).getJSONObject("data");
						String nickname = uinfo.getString("nickname");
						int usex = uinfo.getInt("sex");
						mPSex = uinfo.getInt("sex");
						// gid and fort are read and discarded, but getInt still throws if either
						// key is missing, which aborts everything after it.
						uinfo.getInt("gid");
						int expr = uinfo.getInt("expr");
						uinfo.getInt("fort");
						String avaterURL = uinfo.getString("avatarUrl");
						int height = uinfo.getInt("height");
						int weight = uinfo.getInt("weight");
						String user_sign = uinfo.getString("sign");
						// An empty or non-numeric birth year is taken as 0, as for a profile not filled in.
						String birthyear = String.valueOf(uinfo.optInt("birthyear"));
						String province = uinfo.getString("province");
						String city = uinfo.getString("city");
						String lastactive = uinfo.getString("lastactive");
						String distance = uinfo.getString("distance");
						String videoRose = uinfo.getString("videoRose");

						// focusType sets the follow state and the button label, so a later tap
						// sends the matching action.
						mFocus = uinfo.getInt("focusType");
						int rose = uinfo.getInt("rose");
						if (mFocus == 0) {
							mAddfocusBnt.setText("添加\n" + "关注");
						} else {
							mAddfocusBnt.setText("取消\n" + "关注");
						}

						// The age counts whole years only, as this year in GMT+8 minus birthyear.
						// It ignores whether the birthday has passed.
						Time t = new Time("GMT+8");
						t.setToNow();
						int age = t.year;
						age -= Integer.parseInt(birthyear.toString());

						// A positive height is the test for a filled-in profile; otherwise age,
						// height and weight are not shown. A sex of 1 shows 男 and any other value
						// shows 女.
						if (height > 0) {

							if (usex == 1) {
								mInfo.setText("男/" + age + "岁" + "\n" + height + "cm/" + weight + "kg");
							} else {
								mInfo.setText("女/" + age + "岁" + "\n" + height + "cm/" + weight + "kg");
							}

						} else {
							mInfo.setText("该用户未填写资料");
						}
						// An empty nickname falls back to the user id for both the bold name line
						// and the screen title.
						if (nickname.length() > 0) {
							Spanned result1 = Html.fromHtml("<b>" + nickname.toString() + "</b>" + "<br>" + province + "&nbsp;&nbsp;" + city);
							mName.setText(result1);
							mTitle.setText(nickname.toString() + "的资料");
						} else {
							Spanned result1 = Html.fromHtml("<b>" + mPuid + "</b>" + "<br>" + province + "&nbsp;&nbsp;" + city);
							mName.setText(result1);
							mTitle.setText(mPuid + "的资料");
						}
						if (user_sign.length() > 0) {
							// A signature longer than 18 characters gets eight non-breaking spaces
							// in front as an indent; a shorter one is shown as it is.
							if (user_sign.length() > 18) {
								mSign.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + user_sign.toString()));
							} else {
								mSign.setText(user_sign.toString());
							}
						} else {
							mSign.setText("该用户什么都没有填写");
						}
						// A charm or rose count of zero or less is shown as 0.
						if (expr > 0) {
							mExpr.setText("魅力：" + expr + "点");
						} else {
							mExpr.setText("魅力：0点");
						}
						if (rose > 0) {
							mFort.setText("玫瑰：" + rose + "朵");
						} else {
							mFort.setText("玫瑰：0朵");
						}

						// The online label is the gap between the parsed lastactive string and
						// now, in the wording TextUtils.twoDateDistance returns.
						Date now = Calendar.getInstance().getTime();

						Date d = TextUtils.stringToDate(lastactive);
						monline.setText(TextUtils.twoDateDistance(d, now) + "在线");
						mdistance.setText(distance + "");
						mvideoPrice.setText("视频" + videoRose + "玫瑰/分钟");

						imageLoader.DisplayImage(avaterURL, mUserPhoto, usex, 0);

						// vpics, videos and vid are parallel arrays, and entry i of each makes one
						// VideoPicEntity. videos and vid must be at least as long as vpics, or
						// get(i) throws JSONException.
						JSONArray arraypic = uinfo.getJSONArray("vpics");
						JSONArray arrayvideo = uinfo.getJSONArray("videos");
						JSONArray arrayvid = uinfo.getJSONArray("vid");
						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metric);
						int w = metric.widthPixels;
						tableLayout.setStretchAllColumns(true);
						// With no pictures, mVideopic is not cleared and no grid is built.
						if (arraypic.length() > 0) {
							mApplication.mVideopic.clear();
							for (int i = 0; i < arraypic.length(); i++) {

								String picurl = arraypic.get(i).toString();
								String videourl = arrayvideo.get(i).toString();
								String vid = arrayvid.get(i).toString();

								VideoPicEntity videoPic = new VideoPicEntity(picurl, videourl, vid);
								mApplication.mVideopic.add(videoPic);
							}
							// num counts cells from 1 across the whole grid, and rows is
							// ceil(n/3). For example, 7 pictures give 3 rows, and the last row
							// holds one video cell and two empty placeholders.
							int num = 1;
							int arrlen = arraypic.length();
							int rows = (Double.valueOf(Math.ceil(arrlen / 3.0))).intValue();
							ImageView[] play = new ImageView[arraypic.length()];
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							for (int i = 0; i < rows; i++) {
								TableRow tablerow = new TableRow(UserinfoActivity.this);
								for (int j = 1; j <= 3; j++) {
									if (num <= arrlen) {
										videoview = inflater.inflate(R.layout.listitem_video, null);
										ImageView avatar = (ImageView) videoview.findViewById(R.id.videolist_item_iv_avatar);
										// Each thumbnail is a square one third of the screen width
										// wide; the play icon is fixed at 100 by 100 pixels.
										avatar.getLayoutParams().width = w / 3;
										avatar.getLayoutParams().height = w / 3;
										play[num - 1] = (ImageView) videoview.findViewById(R.id.videolist_item_iv_play);
										play[num - 1].getLayoutParams().width = 100;
										play[num - 1].getLayoutParams().height = 100;
										// The tag stores the 1-based cell number, so the listener
										// finds its entity at index minus 1 in
										// mApplication.mVideopic.
										play[num - 1].setTag(num);
										play[num - 1].setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// The entry is looked up in mApplication.mVideopic
												// at tap time, so it is whatever that list holds
												// when the tap happens.
												int index = (Integer) v.getTag();
												Intent pintent = new Intent(UserinfoActivity.this, PlayvideoActivity.class);
												pintent.putExtra("name", mPname);
												pintent.putExtra("Picurl", mApplication.mVideopic.get(index - 1).getPicurl());
												pintent.putExtra("Vurl", mApplication.mVideopic.get(index - 1).getVurl());
												pintent.putExtra("vid", mApplication.mVideopic.get(index - 1).getVid());
												startActivity(pintent);
											}
										});
										imageLoader.DisplayImage(mApplication.mVideopic.get(num - 1).getPicurl(), avatar);

										tablerow.addView(videoview);
									} else {
										// Empty cells are filled with one-third-width squares, so
										// the last row's columns line up with the rows above.
										videotextview = inflater.inflate(R.layout.listitem_null_text, null);
										tablerow.addView(videotextview, w / 3, w / 3);
									}
									num++;
								}
								tableLayout.addView(tablerow, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
										TableLayout.LayoutParams.FILL_PARENT));
							}
						}
					} else {
						// A false status shows the server's error text as a toast.
						showCustomToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					// Here a malformed reply is only printed, with no toast, unlike the other two
					// tasks.
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Asks the server whether a video call can be made and, on success, asks the user to confirm
	 * the rose cost before starting it.
	 */
	class GetXmppStatus extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			return httpRequest(params[0].toString());
		}

		@SuppressLint("InlinedApi")
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A reply that comes after the user has left the screen shows no dialog.
			if (httpRequesterr(result) && !isFinishing()) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {

						JSONObject uinfo = new JSONObject(result.toString()).getJSONObject("data");
						// allowtime, id and stat are final so the dialog listeners can still use
						// them after this method returns.
						final int allowtime = uinfo.getInt("allowtime");
						final String vid = uinfo.getString("id");
						final int stat = uinfo.getInt("stat");
						String videoRose = uinfo.getString("videoRose");
						// The dialog is shown first, and then its window content is replaced with
						// the custom call layout; the text and buttons are looked up from that
						// window.
						final AlertDialog dlg = new AlertDialog.Builder(UserinfoActivity.this).create();
						dlg.show();

						Window window = dlg.getWindow();
						window.setContentView(R.layout.common_videolist_call_diloag);

						TextView messageText = (TextView) window.findViewById(R.id.de_text);
						messageText.setText("与TA视频聊天每分钟需消耗" + videoRose + "朵玫瑰");
						Button cancelButton = (Button) window.findViewById(R.id.bt_no);
						cancelButton.setText("取消");
						Button okButton = (Button) window.findViewById(R.id.bt_delete);
						okButton.setText("确定");
						cancelButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dlg.dismiss();
							}
						});

						// Confirms the video call and opens the call screen
						OnClickListener okOnClickListener = new OnClickListener() {
							public void onClick(View v) {

								boolean callStarted = false;

								// A stat of 0 skips startVideoCall, so callStarted stays false and the
								// user only sees the failure toast.
								if (stat != 0) {
									callStarted = mApplication.startVideoCall(mApplication.AppUid, mPuid, mPname, mPavatarUrl, allowtime, true, vid);
								}
								if (callStarted) {
									// The call screen gets the same puid, name, avatar, allowtime,
									// stat and vid that were given to startVideoCall.
									Intent intent = new Intent(UserinfoActivity.this, VideoacceptActivity.class);
									intent.putExtra("puid", mPuid);
									intent.putExtra("pname", mPname);
									intent.putExtra("pavatarUrl", mPavatarUrl);
									intent.putExtra("mAllowtime", allowtime);
									intent.putExtra("isReceiveCall", true);
									intent.putExtra("stat", stat);
									intent.putExtra("vid", vid);
									startActivity(intent);
								} else {
									showCustomToast("请求聊天失败，请重新再试");
								}
								// The dialog is dismissed whether or not the call started.
								dlg.dismiss();

							}
						};

						okButton.setOnClickListener(okOnClickListener);

					} else {
						showCustomToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON, or lacks a key, shows a generic server-error
					// toast.
					showCustomToast("服务器错误,请稍后再试");
				}
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Sends a follow or unfollow request and, once the server confirms it, updates the button and
	 * notifies the friend and focus lists.
	 */
	class SetFocusTask extends AsyncTask<Object, Object, Object> {
		private boolean join;

		@Override
		protected Object doInBackground(Object... params) {

			// join is worked out from the URL text, so the URL built in onClick must keep
			// "ac=joinFriend&" whole. It is set in the background, and AsyncTask runs
			// onPostExecute after doInBackground, which is when it is read.
			join = params[0].toString().contains("ac=joinFriend&");
			return httpRequest(params[0].toString());
		}

		@SuppressLint("InlinedApi")
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						// The flag changes only when the server confirms, to what this request
						// asked, so two taps before a reply leave it as the server has it.
						if (join) {
							mFocus = 1;
							mAddfocusBnt.setText("取消\n" + "关注");
							showCustomToast("添加关注成功");
						} else {
							mFocus = 0;
							mAddfocusBnt.setText("添加\n" + "关注");
							showCustomToast("取消关注成功");
						}
						// Two broadcasts, with keys 2 and 3, go to the actions named for
						// LFriendList and LFocusList after each confirmed change.
						Intent FListIntent = new Intent("com.zennetra.meiliao.fragment.LFriendList.MESSAGE_RECEIVED_ACTION");
						FListIntent.putExtra("key", "2");
						sendBroadcast(FListIntent);

						Intent FocusListIntent = new Intent("com.zennetra.meiliao.fragment.LFocusList.MESSAGE_RECEIVED_ACTION");
						FocusListIntent.putExtra("key", "3");
						sendBroadcast(FocusListIntent);
					} else {
						// A rejected request leaves mFocus and the button label as they were.
						showCustomToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast("服务器错误,请稍后再试");
				}
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Reports this screen's resume and pause to StatService analytics; the two calls are paired in
	 * onResume and onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
