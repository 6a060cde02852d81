/*
 * Runs a one-to-one chat screen with another user: it shows the stored conversation from the local
 * SQLite database, posts new messages to the server and pulls incoming ones when a broadcast
 * arrives. onCreate reads the partner's details from the Intent; if the partner name is empty it
 * fetches the profile with PostUserinfoDataTask and only then calls ShowList, otherwise ShowList
 * runs at once. send posts a digest of the message through PostSendMsgDataTask, whose reply either
 * stores and shows the message or opens the rose payment dialog. ChatMessageReceiver, registered
 * in onResume and removed in onPause, either reloads the list or runs GetMsgDataTask, which stores
 * new messages and then reports their ids through PostMsgDataTask. mChatMsg is the list behind the
 * adapter, and each path that adds to it builds a new ChatMsgAdapter over it.
 */
package com.zennetra.meiliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.adapter.ChatMsgAdapter;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.ChatMsgEntity;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.sqlite.OpenHelper;
import com.zennetra.meiliao.util.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, send and video buttons, which onClick tells apart by
 * view id.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener{
	private ListView mListView;
	private EditText mEditTextContent;
	private Button mBakBnt;
	private Button mSendBnt;
	private Button mVideoBnt;
	private TextView mTitle;
	private ChatMsgAdapter   mAdapter;

	private List<MsgEntity> 	mDataArrays=new ArrayList<MsgEntity>();
	private List<ChatMsgEntity> mChatMsg=new ArrayList<ChatMsgEntity>();

	/**
	 * Partner user id from the "puid" extra; being static, it holds the value set by the most
	 * recently created instance.
	 */
	public static String mPUid;
	private String mUid;
	/**
	 * Copy of mApplication.AppHash, sent as the "type" parameter of the send and rose requests.
	 */
	private String mType;
	private String mAvatarUrl;//自己的头像Url
	private String mPName;
	private String mPavatarUrl;//聊天会话对象的调像Url	
	private String contString;
	private int mPSex;
	/**
	 * Starts at 10000 and is sent as "keys" and inside the send digest; it goes up by one after
	 * each non-empty send, so two sends leave it at 10002, and onDestroy uses any value above
	 * 10000 to detect that a send was attempted.
	 */
	private int MsgNum=10000;
	/**
	 * Set from the "Chattype" extra (default 0); a value of 1 makes onPause also clear
	 * MainActivity.isForeground.
	 */
	public int Chattype=0;
	private GetMsgDataTask GetMsgData;
	private PostMsgDataTask PostMsgData;
	private PostUserinfoDataTask PostUserinfoData;
	private PostSendMsgDataTask    PostSendMsgData;
	private PostuseRoseOnceTask  PostuseRoseOnce;
	public static AlertDialog dlg;
	/**
	 * True only between onResume and onPause of this screen.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.zennetra.meiliao.CHATMESSAGE_RECEIVED_ACTION";
	private ChatMessageReceiver mChatMessageReceiver;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static ChatActivity instance = null;
	private ContentResolver resolver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in uid the app is exited and the login screen is opened with LoginState
		// 0.
		if (mApplication.AppUid==null) {
			mApplication.exit();
			Intent aIntent=new Intent(this, LoginActivity.class);
			aIntent.putExtra("LoginState", 0);
			startActivity(aIntent);
		}
		mUid=mApplication.AppUid;		
		setContentView(R.layout.activity_chat);
		mBakBnt=(Button)findViewById(R.id.bt_bak);
		mBakBnt.setOnClickListener(this);
		mSendBnt=(Button)findViewById(R.id.bt_send);
		mSendBnt.setOnClickListener(this);
		mTitle=(TextView)findViewById(R.id.chat_title);
		mVideoBnt=(Button)findViewById(R.id.bt_video);
		mVideoBnt.setOnClickListener(this);
		mEditTextContent=(EditText)findViewById(R.id.et_sendmessage);
		mListView=(ListView)findViewById(R.id.ListView);
		mType=mApplication.AppHash;
		mAvatarUrl=mApplication.AppvatarUrl;
		mPUid = getIntent().getStringExtra("puid");
		mPName = getIntent().getStringExtra("pname");
		mPavatarUrl=getIntent().getStringExtra("pavatarUrl");//捕获对方的图像Url
		// The partner's sex defaults to 1 when the extra is absent.
		mPSex=getIntent().getIntExtra("psex", 1);
		Chattype=getIntent().getIntExtra("Chattype", 0);
		init();		
		// Only an empty string triggers the profile fetch; a missing "pname" extra gives null,
		// which fails this test and goes straight to ShowList.
		if("".equals(mPName)){
			PostUserinfoData = new PostUserinfoDataTask();
			StringBuilder loginSB=new StringBuilder();
			loginSB.append(getString(R.string.str_gethttp_url));
			loginSB.append("adr/user.php?");
			loginSB.append("ac=getMemberInfo");
			loginSB.append("&type=");
			loginSB.append(mApplication.AppHash);
			loginSB.append("&uid=");
			loginSB.append(mApplication.AppUid);
			String  Url= loginSB.toString();
			StringBuilder Info=new StringBuilder();
			// The body ends with a comma, which PostUserinfoDataTask strips: partner "123" becomes
			// "123," here and is posted as "123".
			Info.append(mPUid);
			Info.append(",");
			PostUserinfoData.execute(Url,Info.toString());
		}else {
			ShowList();
		}
		// Registers this activity with the application object so it is tracked alongside the app's
		// other screens.
		mApplication = (BaseApplication)this.getApplication();
		mApplication.addActivity(this);
	}

	public void init(){
		resolver=getContentResolver();
		// Keeps the keyboard hidden when the screen opens until the user taps the input field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}


	public void initView() {
		// 点击列表时收起输入法
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the hint on the first tap leaves the field empty while typing.
				mEditTextContent.setHint("");
				// Scrolls to the end of the list 100 ms after the tap, so the latest messages
				// remain in view once the input field is active.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						mListView.setSelection(mListView.getCount());
					}
				}, 100);
			}
		});
	}
	//展示数据列表
	public void ShowList(){
		// Reads all stored messages between the partner and the current user, marks each one read
		// in the database, and rebuilds mChatMsg from them.
		OpenHelper aHelper = new OpenHelper(this,null,null,1);
		SQLiteDatabase aDatabase=aHelper.getWritableDatabase();
		mDataArrays=DbDataOperation.getChatList(aDatabase,mPUid,mUid);
		aHelper.close();
		String myAvatarUrl;
		int mySex;
		myAvatarUrl=mApplication.AppvatarUrl;			
		mySex=mApplication.AppSex;	
		mTitle.setText("与"+mPName+"聊天");
		if (mDataArrays != null) {
			// 重读时整段历史重建, 不重复追加
			mChatMsg.clear();
			int datalenth=mDataArrays.size();
			for (int i = 0; i < datalenth ; i++) {
				String PicUrl;
				boolean IsSend;
				// Istomsg 0 means the partner sent the row, so it is shown as received with the
				// partner's avatar; any other value is shown as sent with the user's own avatar.
				if (mDataArrays.get(i).getIstomsg()==0) {
					IsSend=false;
					PicUrl=mPavatarUrl;
				} else {
					IsSend=true;
					PicUrl=mAvatarUrl;
				}
				// Each shown message is flagged read (value 1) through the content resolver as it
				// is loaded.
				DbDataOperation.updateMsg(resolver, mDataArrays.get(i).getMid(), 1);
				ChatMsgEntity entity=new ChatMsgEntity();
				// newChatMsgEntity fills in name, uid and sex by direction; the entity created on
				// the line before is discarded.
				entity=newChatMsgEntity(IsSend,mDataArrays.get(i).getDateline(), mDataArrays.get(i).getContent(),PicUrl);				
				mChatMsg.add(entity);		
			}
			// More than seven rows pin the list to the bottom so the newest show first: 8 messages
			// stack from the bottom, 7 do not.
			if (mDataArrays.size()>7) {
				mListView.setStackFromBottom(true);
			}else {
				mListView.setStackFromBottom(false);
			}
			mAdapter = new ChatMsgAdapter(this, mChatMsg);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}	
	}


	private void send(){
		try {
			
			contString = "";
			// Text is trimmed, so input of only spaces counts as empty and produces the prompt
			// toast instead of a request.
			contString = mEditTextContent.getText().toString().trim();
			if (contString.length() > 0) {
				PostSendMsgData=new PostSendMsgDataTask(contString);
				// The field is cleared before the request; PostSendMsgDataTask puts the text back
				// if the reply cannot be parsed.
				mEditTextContent.setText("");
				StringBuilder loginSB=new StringBuilder();
				loginSB.append(getString(R.string.str_gethttp_url));
				loginSB.append("adr/message.php?");
				loginSB.append("ac=sendMsg");
				loginSB.append("&type=");
				loginSB.append(mType);
				loginSB.append("&uid=");
				loginSB.append(mUid);
				loginSB.append("&puid=");
				loginSB.append(mPUid);
				loginSB.append("&content=");
				// In the query string the message is UTF-8 encoded, while the digest below uses
				// the raw text.
				loginSB.append(URLEncoder.encode(contString,"utf-8"));
				loginSB.append("&keys=");
				loginSB.append(MsgNum);
				String  Url= loginSB.toString();
				// The digest input takes the form "1=uid,2=puid,3=text,4=MsgNum"; uid 5, partner
				// 9, text "hi" and key 10000 give "1=5,2=9,3=hi,4=10000", and only its MD5 is
				// posted.
				StringBuilder Info=new StringBuilder();
				Info.append("1=");//01：自己的UserID
				Info.append(mUid);
				Info.append(",");
				Info.append("2=");//02：对方的UserID:
				Info.append(mPUid);
				Info.append(",");
				Info.append("3=");//03：聊天内容:
				Info.append(contString);
				Info.append(",");
				Info.append("4=");//04：验证内容:
				Info.append(MsgNum);
				String str=TextUtils.getMD5Str(Info.toString());//对内容MD5加密
				PostSendMsgData.execute(Url,str);
				// Incremented after the task starts, so this request keeps the old key and the
				// next send, or a rose request from the dialog, uses the new one.
				MsgNum++;
			} else {
				showCustomToast("请输入聊天内容");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a confirmation dialog for paying roses to chat with the partner; the dialog is kept in
	 * the static dlg so PostuseRoseOnceTask can close it once the server replies.
	 */
	private void showRoseDialog(String roseCount) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		dlg = new AlertDialog.Builder(ChatActivity.this).create();
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is shown, which would replace a custom layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_meigui_loading_diloag);
		TextView messageText = (TextView) window.findViewById(R.id.meigui_text);
		messageText.setText("您需要消耗"+roseCount+"朵玫瑰才能和TA聊天");
		Button cancelButton = (Button) window.findViewById(R.id.bt_no);
		cancelButton.setText("取消");
		Button okButton = (Button) window.findViewById(R.id.bt_yes);
		okButton.setText("确定");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The dialog stays open on confirm; PostuseRoseOnceTask dismisses it only after a
				// parsable reply.
				PostuseRoseOnce=new PostuseRoseOnceTask();
				StringBuilder loginSB=new StringBuilder();
				loginSB.append(getString(R.string.str_gethttp_url));
				loginSB.append("adr/user.php?");
				loginSB.append("ac=useRoseOnce");
				loginSB.append("&type=");
				loginSB.append(mType);
				loginSB.append("&uid=");
				loginSB.append(mUid);
				loginSB.append("&keys=");
				loginSB.append(MsgNum);
				loginSB.append("&puid=");
				loginSB.append(mPUid);
				String  Url= loginSB.toString();
				PostuseRoseOnce.execute(Url);
			}
		});
	}

	/**
	 * 获取当前日期时间
	 * 
	 * @return
	 */
	private String getDate() {
		// Builds the current local time as year-month-day hour:minute:second with each part after
		// the year padded to two digits; MONTH is zero-based, so March (2) becomes "03", and hour
		// 9 becomes "09".
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		if (month.length()==1) {
			month="0"+month;
		}
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		if (day.length()==1) {
			day="0"+day;
		}
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		if (hour.length()==1) {
			hour="0"+hour;
		}
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		if (mins.length()==1) {
			mins="0"+mins;
		}
		String miao = String.valueOf(c.get(Calendar.SECOND));
		if (miao.length()==1) {
			miao="0"+miao;
		}

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-"+ month + "-"+ day + " "+ hour + ":"+ mins + ":" + miao);

		return sbBuffer.toString();
	}
	/**
	 * The message type flag is the inverse of isSendUser: own messages get false and the user's
	 * sex, while received ones get true plus the partner's name, uid and sex.
	 */
	public ChatMsgEntity newChatMsgEntity(boolean isSendUser,String msgtime,String msg,String partypic){
		ChatMsgEntity entity =new ChatMsgEntity();
		if (isSendUser) {
			entity.setMsgType(false);
			entity.setDate(msgtime);
			entity.setPic(partypic);
			entity.setText(msg);
			entity.setSex(mApplication.AppSex);
		}else {
			entity.setMsgType(true);
			entity.setDate(msgtime);
			entity.setPic(partypic);
			entity.setName(mPName);
			entity.setPuid(mPUid);
			entity.setText(msg);
			entity.setSex(mPSex);
		}
		return entity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bak:		
			this.finish();
			break;
		case R.id.bt_send:			
			send();
			break;
		// Asks the server for the partner's call status; GetXmppStatus then shows the cost dialog
		// and starts the call screen if confirmed.
		case R.id.bt_video:
			{			
				GetXmppStatus GTask=new GetXmppStatus();
				StringBuilder loginSB=new StringBuilder();
				loginSB.append(getString(R.string.str_gethttp_url));
				loginSB.append("adr/misc.php?");
				loginSB.append("ac=getXmppStatus");
				loginSB.append("&type=");
				loginSB.append(mApplication.AppHash);
				loginSB.append("&puid=");
				loginSB.append(mPUid);
				loginSB.append("&uid=");
				loginSB.append(mApplication.AppUid);
				String  Url= loginSB.toString();
				GTask.execute(Url);
			}
			break;
		}
	}
	class PostSendMsgDataTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Keeps the message text so the reply handler can store it, show it or restore it to the
		 * input field.
		 */
		private String Cont=null;
		public PostSendMsgDataTask(String contString){
			Cont=contString;
		}
		@Override
		protected Object doInBackground(Object... params) {
			String str="";
			try {
				URL url = new URL(params[0].toString());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.connect();
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				// The body is the single form field "msgInfo" holding the digest, URL-encoded as
				// GBK.
				String content = "msgInfo="+URLEncoder.encode(params[1].toString(),"gbk");
				out.writeBytes(content);
				out.flush();
				out.close();
				// Reads the whole reply, adding "\n" after each line, before closing the stream
				// and disconnecting.
				InputStreamReader isr = new InputStreamReader(conn.getInputStream());
				BufferedReader buffer = new BufferedReader(isr);
				String inputLine = null;
				while ((inputLine = buffer.readLine()) != null) {
					str += inputLine + "\n";
				}
				isr.close();
				conn.disconnect();
				return str;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// An IOException makes doInBackground return "", which fails JSON parsing; the catch
			// below reports it and puts the text back.
			String response = result.toString();
			try {
				if (response != null) {
					JSONObject json=new JSONObject(response);
					// Status is compared as the string "false"; a failed send with data.rose above
					// zero opens the rose dialog, any other failure shows the server's error text.
					if (json.getString("status").equals("false")) {
						int rose=new JSONObject(response).getJSONObject("data").getInt("rose");
						if (rose>0) {
							showRoseDialog(String.valueOf(rose));
						}else {
							showCustomToast(json.getString("error"));
						}
					}else {
						// The server-assigned message id is used to avoid a second local row when
						// the same mid is already stored, for instance from an earlier fetch.
						Long mid=Long.parseLong(new JSONObject(response).getJSONObject("data").getString("mid").toString());
						ArrayList<MsgEntity> alldata=new ArrayList<MsgEntity>();
						alldata=DbDataOperation.getMsg(resolver);
						if (!DbDataOperation.isExist(alldata, mid)) {							
							// Stored with the two flag values 1 and 1; GetMsgDataTask stores
							// incoming rows with 0 as the first of these, matching the Istomsg
							// test in ShowList.
							DbDataOperation.insertToMsg(resolver,mid, mUid, mPUid, Cont, getDate(), 1 ,1);
						}
						ChatMsgEntity entity =new ChatMsgEntity();
						// getDate is called again here, so the shown time can differ by a second
						// from the stored one.
						entity.setDate(getDate());
						entity.setMsgType(false);
						entity.setText(Cont);
						entity.setPic(mAvatarUrl);
						entity.setSex(mApplication.AppSex);
						mChatMsg.add(entity);
						mEditTextContent.setText("");
						// ShowList may not have run yet (profile still loading), so the adapter is set here too
						mAdapter = new ChatMsgAdapter(ChatActivity.this, mChatMsg);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mListView.getCount() - 1);	
					}
				} 
			} catch (JSONException e) {	
				showCustomToast("发送失败,请稍后再试");
				mEditTextContent.setText(Cont);
			}	
		}
	}
	/**
	 * Handles the reply to getXmppStatus: a true boolean status leads to a cost dialog built from
	 * data.allowtime, id, stat and videoRose.
	 */
	class GetXmppStatus extends AsyncTask<Object, Object, Object> {
		public GetXmppStatus() {
		}
		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		@SuppressLint("InlinedApi")
		public void onPostExecute(final Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				JSONObject json;
				try {
					json = new JSONObject(result.toString());
					// Unlike the send and message tasks, this reply's status is read as a JSON
					// boolean.
					if (json.getBoolean("status")) {
						JSONObject afterjson = new JSONObject(result.toString()).getJSONObject("data");
						final int allowtime= afterjson.getInt("allowtime");
						final String vid =    afterjson.getString("id");
						final int stat =    afterjson.getInt("stat");
						String videoRose =    afterjson.getString("videoRose");

						// The dialog and the values from data are final so the button listeners
						// below can use them.
						final AlertDialog callDlg = new AlertDialog.Builder(ChatActivity.this).create();
						callDlg.show();
						Window window = callDlg.getWindow();
						window.setContentView(R.layout.common_videolist_call_diloag);
						TextView messageText=(TextView) window.findViewById(R.id.de_text);
						messageText.setText("与TA视频聊天每分钟需消耗"+videoRose+"朵玫瑰");
						Button cancelButton = (Button) window.findViewById(R.id.bt_no);
						cancelButton.setText("取消");
						Button okButton = (Button) window.findViewById(R.id.bt_delete);
						okButton.setText("确定");
						cancelButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callDlg.dismiss();
							}
						});
						okButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {			
								boolean callStarted=false;							
								// The call is only registered through startVideoCall when stat is
								// nonzero; with stat 0, callStarted stays false and the failure
								// toast is shown.
								if (stat!=0) {									
									callStarted=mApplication.startVideoCall(mApplication.AppUid, mPUid, mPName, mPavatarUrl, allowtime, true, vid);
								}
								if (callStarted) {
									// Opens the call screen with the partner details, allowed
									// time, stat and call id, marking it with isReceiveCall set to
									// true.
									Intent videointent =new Intent(ChatActivity.this,VideoacceptActivity.class);
									videointent.putExtra("puid", mPUid);
									videointent.putExtra("pname", mPName);
									videointent.putExtra("pavatarUrl", mPavatarUrl);
									videointent.putExtra("mAllowtime", allowtime);
									videointent.putExtra("isReceiveCall", true);
									videointent.putExtra("stat", stat);
									videointent.putExtra("vid", vid);
									startActivity(videointent);	
								}else {
									showCustomToast("请求聊天失败，请重新再试");
								}

								// The dialog is closed whether or not the call started.
								callDlg.dismiss();
							}
						});

					}else {
						showCustomToast(json.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast("服务器错误,请稍后再试");
				}
			}
		}
	}
	
	
	/**
	 * Fetches unread messages for the user, stores each new one, shows those from the current
	 * partner at once, and then reports every returned id as downloaded.
	 */
	class GetMsgDataTask extends AsyncTask<Object, Object, Object> {
		public GetMsgDataTask() {
		}
		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 请求失败时已提示网络错误
			if (!httpRequesterr(result)) {
				return;
			}
			String response = result.toString();	
			try {
				JSONObject json=new JSONObject(response);
				if (!json.getString("status").equals("false")) {
					JSONArray array =new JSONObject(response).getJSONArray("data");
					String uid;
					String puid;
					Long mid;
					String content;
					String time;
					ArrayList<MsgEntity> alldata=new ArrayList<MsgEntity>();
					String MsgId="";
					alldata=DbDataOperation.getMsg(resolver);
					for (int I = 0; I < array.length(); I++) {
						JSONObject afterjson = array.getJSONObject(I);
						// The receiver is always the current user; the sender comes from the
						// message's "uid" field.
						uid =			   		mApplication.AppUid;
						puid =					afterjson.getString("uid");
						mid =				Long.parseLong(afterjson.getString("mid"));
						content =				afterjson.getString("content");
						time =					afterjson.getString("dateline");
						// alldata is read once before the loop, so a mid repeated within the same
						// reply is not found in it and is inserted again.
						if (!DbDataOperation.isExist(alldata, mid)) {
							// Messages from other users are stored with the last flag 0 and not
							// shown; only the current partner's get 1 and are appended to the
							// list.
							if (puid.equals(mPUid)) {						
								DbDataOperation.insertToMsg(resolver,mid, uid, puid, content, time, 0 ,1);
								ChatMsgEntity aentity=new ChatMsgEntity();					
								aentity=newChatMsgEntity(false, time, content, mPavatarUrl);
								mChatMsg.add(aentity);
								// A new adapter is built and the list scrolled to the last row for
								// each message added.
								mAdapter = new ChatMsgAdapter(ChatActivity.this, mChatMsg);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mListView.getCount() - 1);
							}else {
								DbDataOperation.insertToMsg(resolver,mid, uid, puid, content, time, 0 ,0);
							}
						}	
						// All returned ids, stored now or earlier, are joined with a trailing
						// comma: mids 7 and 8 give "7,8,".
						MsgId+=mid + ",";//更新消息ID为已读
					}
					PostMsgData=new PostMsgDataTask();
					StringBuilder loginSB=new StringBuilder();
					loginSB.append(getString(R.string.str_gethttp_url));
					loginSB.append("adr/message.php?");
					loginSB.append("ac=setDowned");
					loginSB.append("&type=");
					loginSB.append(mApplication.AppHash);
					loginSB.append("&uid=");
					loginSB.append(mApplication.AppUid);
					String  Url= loginSB.toString();		
					PostMsgData.execute(Url,MsgId);	
				}
			} catch (JSONException e) {
				showCustomToast("数据解析有误");
			}
		}
	}
	
	/**
	 * Posts the downloaded message ids to setDowned as the form field "mid".
	 */
	class PostMsgDataTask extends AsyncTask<Object, Object, Object> {
		public PostMsgDataTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			String str="";
			try {
				URL url = new URL(params[0].toString());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.connect();
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				String Ids=params[1].toString();
				// Drops the trailing comma, turning "7,8," into "7,8"; with no ids the string is
				// empty, substring(0, -1) throws, and the catch makes the task return null.
				String MId=Ids.substring(0, Ids.length()-1);
				String content = "mid=" + URLEncoder.encode(MId,"UTF-8");
				out.writeBytes(content);
				out.flush();
				out.close();
				InputStreamReader isr = new InputStreamReader(conn.getInputStream());
				BufferedReader buffer = new BufferedReader(isr);
				String inputLine = null;
				while ((inputLine = buffer.readLine()) != null) {
					str += inputLine + "\n";
				}
				isr.close();
				conn.disconnect();
				System.out.println(str);
				return str;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// doInBackground returns null on any exception, so the reply is only parsed when a
			// response came back.
			String response = result == null ? null : result.toString();	
			try {
				if (response != null) {
					JSONObject json=new JSONObject(response);
					if (json.getString("status").equals("false")) {
						
					}else {
						
					}
				} 
			} catch (JSONException e) {	
			}	
		}
	}

	/**
	 * Loads the partner's avatar URL and nickname when the screen was opened without a name, and
	 * then shows the history.
	 */
	class PostUserinfoDataTask extends AsyncTask<Object, Object, Object> {

		public PostUserinfoDataTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			String str="";
			try {
				URL url = new URL(params[0].toString());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.connect();
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				String Ids=params[1].toString();
				// Drops the trailing comma added in onCreate before posting "puid".
				String PUid=Ids.substring(0, Ids.length()-1);
				String content = "puid=" + URLEncoder.encode(PUid,"UTF-8");
				out.writeBytes(content);
				out.flush();
				out.close();

				InputStreamReader isr = new InputStreamReader(conn.getInputStream());
				BufferedReader buffer = new BufferedReader(isr);
				String inputLine = null;
				while ((inputLine = buffer.readLine()) != null) {
					str += inputLine + "\n";
				}
				isr.close();
				conn.disconnect();
				return str;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			String response = result.toString();
			try {
				if (response != null) {
					JSONObject json=new JSONObject(response);
					if (!json.getString("status").equals("false")) {
						JSONArray array =new JSONObject(response).getJSONArray("data");
						// Each entry overwrites the avatar, name and title, so with several
						// entries the last one wins.
						for (int I = 0; I < array.length(); I++) {
							JSONObject afterjson = array.getJSONObject(I);
							mPavatarUrl=	afterjson.getString("avatarUrl").toString();
							mPName=			afterjson.getString("nickname").toString();
							mTitle.setText("与"+mPName+"聊天");
						}
						// The history is shown only after a reply whose status is not "false";
						// otherwise the list stays empty.
						ShowList();
					}
				} 
			} catch (JSONException e) {	
				showCustomToast("数据解析有误");
			}	
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// The message-list broadcast is sent only when MsgNum passed 10000, i.e. at least one send
		// was attempted on this screen.
		if (MsgNum>10000) {
			Intent msgIntent =new Intent("com.zennetra.meiliao.fragment.LMsgList.MESSAGE_RECEIVED_ACTION");
			sendBroadcast(msgIntent);
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		// A new receiver is registered on every resume and unregistered on every pause; the two
		// must stay paired, since unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		registerMessageReceiver();  // used for receive msg
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		isForeground = false;
		if (Chattype==1) {
			MainActivity.isForeground=false;
		}
		
		super.onPause();
		unregisterReceiver(mChatMessageReceiver);
		StatService.onPause(this);
	}
	//for received custom message
	public class ChatMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				if (message.equals("1")) {
					ShowList();
				}else {
					GetMsgData=new GetMsgDataTask();
					StringBuilder loginSB=new StringBuilder();
					loginSB.append(getString(R.string.str_gethttp_url));
					loginSB.append("adr/message.php?");
					loginSB.append("ac=readMsg");
					loginSB.append("&type=");
					loginSB.append(mApplication.AppHash);
					loginSB.append("&uid=");
					loginSB.append(mApplication.AppUid);
					GetMsgData.execute(loginSB.toString());
				}							
			}
		}
	}
	public void registerMessageReceiver() {
		mChatMessageReceiver = new ChatMessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The high priority places this receiver before lower-priority ones when the action is
		// sent as an ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mChatMessageReceiver, filter);
	}
	
	
	
	/**
	 * Spends roses once for chatting with the partner; the result is reported by toast.
	 */
	class PostuseRoseOnceTask extends AsyncTask<Object, Object, Object> {
		public PostuseRoseOnceTask() {
		}
		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 请求失败时已提示网络错误
			if (!httpRequesterr(result)) {
				return;
			}
			JSONObject json;
			try {
				json = new JSONObject(result.toString());
				// The rose dialog is closed on any parsable reply, success or not; a reply that
				// fails to parse leaves it open.
				dlg.dismiss();
				if (json.getBoolean("status")) {				
					showCustomToast("提交成功,现在可以和TA聊天了");
				} else {
					showCustomToast(json.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}	
}
