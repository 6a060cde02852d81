/*
 * Shows the conversation list for the user in the application's AppUid and keeps it in step with
 * the server. A fetch can start on view creation, pull-to-refresh, load-more or a
 * MESSAGE_RECEIVED_ACTION broadcast, and runs a chain of tasks. GetMsgDataTask stores unseen
 * messages locally and posts their ids back through PostMsgDataTask. That reply calls geneItems,
 * which rebuilds the application-wide msgList from SQLite and requests the other parties' profiles
 * with PostUserinfoDataTask. That task fills in names, avatars and sex, updates MainActivity's
 * unread badge and binds the adapter with open-chat and delete handlers.
 */
package com.zennetra.meiliao.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.ChatActivity;
import com.zennetra.meiliao.activity.MainActivity;
import com.zennetra.meiliao.adapter.MsgAdapter;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseFragment;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.sqlite.OpenHelper;
import com.zennetra.meiliao.util.ExampleUtil;
import com.zennetra.meiliao.view.XListView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息页面
 */
public class LMsgList extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Application object whose AppUid, AppHash and msgList are read and replaced by the tasks
     * below, so the conversation list lives there rather than in this fragment.
     */
    protected BaseApplication mApplication;
    protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

    private View mView;
    /**
     * Each task field holds the most recently started instance; a fresh task is created per
     * request because an AsyncTask can be executed only once.
     */
    private GetMsgDataTask GetMsgData;
    private PostMsgDataTask PostMsgData;
    private PostUserinfoDataTask PostUserinfoData;
    private XListView mListView;
    public OpenHelper mOpenHelper;
    private MsgAdapter mAdapter;
    /**
     * Locally stored messages, used by GetMsgDataTask to skip mids that are already in the store.
     */
    private ArrayList<MsgEntity> msg;
    private ContentResolver resolver;
    /**
     * Reset to 1 by a refresh and increased by one on each load-more.
     */
    private int Page = 1;

    /**
     * Guards pull-to-refresh: set false when a refresh starts, and set true again by
     * GetMsgDataTask's result, geneItems and PostUserinfoDataTask.
     */
    private boolean mRefreshState = true;

    /**
     * Created in onCreateView on the main thread, so the delayed refresh and load-more runnables
     * run on the UI thread.
     */
    private Handler mHandler;

    /**
     * Static so the dialog's own button listeners can dismiss it; each long-press replaces it with
     * a new dialog.
     */
    public static AlertDialog dlg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (BaseApplication) getActivity().getApplication();
        // Database helper whose writable database geneItems passes to DbDataOperation.getMsgList.
        mOpenHelper = new OpenHelper(getActivity(), null, null, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_msglist, container, false);
        mListView = (XListView) mView.findViewById(R.id.xListView);
        resolver = getActivity().getContentResolver();
        msg = new ArrayList<MsgEntity>();
        // The list created on the previous line is replaced by the stored messages read through
        // the content resolver.
        msg = DbDataOperation.getMsg(resolver);
        mHandler = new Handler();
        mListView.setXListViewListener(this);
        // Starts the fetch chain as soon as the view exists; nothing is shown until geneItems or
        // PostUserinfoDataTask binds an adapter.
        getMsgData();
        // Registered here and unregistered in onDestroyView.
        registerLMsgMessageReceiver();
        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreateView, so each created view registers and
        // removes exactly one receiver.
        getActivity().unregisterReceiver(mLMsgListMessageReceiver);
    }


    /**
     * 上拉加载、下拉刷新完成后将显示更改为刚刚
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // mRefreshState is false while a refresh's message fetch is running, so a second pull only
        // shows a toast.
        if (mRefreshState) {
            // After a 500 ms delay the refresh flag is cleared and a fetch starts. The indicators
            // are stopped right away by onLoad, before the network reply arrives.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshState = false;
                    Page = 1;
                    getMsgData();
                    onLoad();
                }
            }, 500);
        } else {
            showCustomToast("数据加载中,请不要重复执行此操作");
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Load-more does not check mRefreshState, so it can start a fetch while a refresh is still
        // running.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Page++;
                getMsgData();
                onLoad();
            }
        }, 500);
    }

    @SuppressWarnings("deprecation")
    private void geneItems() {
        try {
            mApplication.msgList = new ArrayList<com.zennetra.meiliao.entity.MsgListEntity>();
            // Rebuilds the conversation list from the local database for AppUid; the network reply
            // only triggers this rebuild and does not supply the rows.
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            mApplication.msgList = DbDataOperation.getMsgList(db, mApplication.AppUid);
            String puids = "";
            // Joins every conversation's other-party id with a trailing comma, e.g. puids 8 and 9
            // give "8,9,", which PostUserinfoDataTask trims to "8,9".
            for (int i = 0; i < mApplication.msgList.size(); i++) {
                puids += mApplication.msgList.get(i).getPuid() + ",";
            }
            // The profile request needs at least one id because the trailing comma is cut off by
            // substring; with no conversations the empty list is bound directly.
            if (puids.length() > 0) {
                PostUserinfoData = new PostUserinfoDataTask();
                String url = this.getString(R.string.str_gethttp_url) + "adr/user.php?ac=getMemberInfo&type=" + mApplication.AppHash + "&uid=" + mApplication.AppUid;
                PostUserinfoData.execute(url, puids);
            } else {
                mAdapter = new MsgAdapter(mApplication, getActivity(), mApplication.msgList);
                mListView.setAdapter(mAdapter);
            }
            // This runs once the profile request has been started, not when it finishes.
            mRefreshState = true;
        } catch (Exception e) {
        }
    }

    private void getMsgData() {
        try {
            // No request is made until the application has a user id; exceptions from building or
            // starting the task are swallowed.
            if (mApplication.AppUid != null) {
                GetMsgData = new GetMsgDataTask();
                // The endpoint is the base URL string resource plus a path, with AppHash as the
                // type parameter and AppUid as uid; GetMsgDataTask passes it to httpRequest.
                String url = this.getString(R.string.str_gethttp_url) + "adr/message.php?ac=readMsg&type=" + mApplication.AppHash + "&uid=" + mApplication.AppUid;
                GetMsgData.execute(url);
            }
        } catch (Exception e) {
        }
    }

    class PostMsgDataTask extends AsyncTask<Object, Object, Object> {
        public PostMsgDataTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // 创建URL对象
                URL url = new URL(params[0].toString());
                // 通过URL创建HttpURLConnection连接对象
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // 使用POST方法，必须设置setDoOutput(true)，使用GET方法，可以用这个方法setDoOutput(false)
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Post请求不能使用缓存
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                // 配置连接的Content-type，配置为application/x-www-form-urlencoded的意思是正文是urlencoded编码过的form参数
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.connect(); // 连接，从上述至此的配置必须要在connect之前完成，实际上它只是建立了一个与服务器的TCP连接
                // 正文开始。
                // 获取HttpURLConnection对象对应的输出流
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                // The caller always passes a non-empty comma-terminated list, since GetMsgDataTask
                // only starts this task after appending at least one mid.
                String mids = params[1].toString();
                // 去掉末尾的逗号
                String trimmedMids = mids.substring(0, mids.length() - 1);
                // The trimmed list is URL-encoded as a single form field, e.g. "10,11" is sent as
                // mid=10%2C11.
                String content = "mid=" + URLEncoder.encode(trimmedMids, "UTF-8");
                // 将要上传的内容写入流中
                out.writeBytes(content);
                // 刷新、关闭
                out.flush();
                out.close();
                // 获取返回数据
                // 返回的是一个InputStream对象
                InputStreamReader isr = new InputStreamReader(conn
                        .getInputStream());
                // 将读取的内容转换成String
                BufferedReader buffer = new BufferedReader(isr);
                String inputLine = "";
                String resultData = "";
                while ((inputLine = buffer.readLine()) != null) {
                    // The whole response body is gathered line by line with newlines restored, and
                    // then parsed as one JSON object by onPostExecute.
                    resultData += inputLine + "\n";
                }
                isr.close(); // 关闭InputStreamReader
                conn.disconnect(); // 断开HttpURLConnection连接
                System.out.println(resultData);
                return resultData;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request yields null, which onPostExecute treats as nothing to do, so
                // the list is not rebuilt.
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            String json = result != null ? result.toString() : null;
            if (json != null) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // 不论状态如何都重新加载列表
                    jsonObj.getString("status");
                    geneItems();

                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    class GetMsgDataTask extends AsyncTask<Object, Object, Object> {
        public GetMsgDataTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            return httpRequest(params[0].toString());
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // 请求已结束(成功与否), 下拉刷新可再次执行
            mRefreshState = true;

            // Only results accepted by httpRequesterr are parsed; others leave the list as it was.
            if (httpRequesterr(result)) {
                String json = result.toString();
                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // A status equal to the string false disables pull-up loading and goes
                        // straight to rebuilding the list from the store without acknowledging
                        // anything.
                        if (jsonObj.getString("status").equals("false")) {
                            mListView.setPullLoadEnable(false);
                            geneItems();
                        } else {
                            JSONArray jsArray = new JSONObject(json).getJSONArray("data");
                            String toMid = "";
                            // 重新读取, 包括上次取到后存入的消息
                            msg = DbDataOperation.getMsg(resolver);
                            // When the data array is empty nothing further runs, so neither the
                            // acknowledgement nor geneItems happens on this path.
                            if (jsArray.length() != 0) {
                                for (int i = 0; i < jsArray.length(); i++) {
                                    JSONObject jsdata = jsArray.getJSONObject(i);

                                    // Each message is stored with the current user as uid and the
                                    // sender's uid as puid; the two trailing zeros are passed
                                    // unchanged to insertToMsg.
                                    String uid = mApplication.AppUid;
                                    String puid = jsdata.getString("uid");
                                    Long mid = Long.parseLong(jsdata.getString("mid"));
                                    String content = jsdata.getString("content");
                                    String time = jsdata.getString("dateline");
                                    // Only mids absent from the store are inserted, so a
                                    // repeated fetch does not store the same message twice.
                                    if (!DbDataOperation.isExist(msg, mid)) {
                                        DbDataOperation.insertToMsg(resolver, mid, uid, puid, content, time, 0, 0);
                                        Log.i("content", content);
                                    }
                                    // Every returned mid is acknowledged, new or not; mids 10 and
                                    // 11 build "10,11,", which PostMsgDataTask trims before
                                    // posting.
                                    toMid += mid + ",";
                                }
                                PostMsgData = new PostMsgDataTask();
                                // Uses the application's copy of the base URL string rather than
                                // the fragment's, then posts the collected mids to the setDowned
                                // action.
                                String url = mApplication.getString(R.string.str_gethttp_url) + "adr/message.php?ac=setDowned&type=" + mApplication.AppHash + "&uid=" + mApplication.AppUid;
                                PostMsgData.execute(url, toMid);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    class PostUserinfoDataTask extends AsyncTask<Object, Object, Object> {
        public PostUserinfoDataTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // 创建URL对象
                URL url = new URL(params[0].toString());
                // 通过URL创建HttpURLConnection连接对象
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // 使用POST方法，必须设置setDoOutput(true)，使用GET方法，可以用这个方法setDoOutput(false)
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Post请求不能使用缓存
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                // 配置连接的Content-type，配置为application/x-www-form-urlencoded的意思是正文是urlencoded编码过的form参数
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.connect(); // 连接，从上述至此的配置必须要在connect之前完成，实际上它只是建立了一个与服务器的TCP连接
                // 正文开始。
                // 获取HttpURLConnection对象对应的输出流
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                String uids = params[1].toString();
                // 去掉末尾的逗号
                String trimmedUids = uids.substring(0, uids.length() - 1);
                // The trimmed id list is sent as the URL-encoded puid form field.
                String content = "puid=" + URLEncoder.encode(trimmedUids, "UTF-8");
                // 将要上传的内容写入流中
                out.writeBytes(content);
                // 刷新、关闭
                out.flush();
                out.close();
                // 获取返回数据
                // 返回的是一个InputStream对象
                InputStreamReader isr = new InputStreamReader(conn
                        .getInputStream());
                // 将读取的内容转换成String
                BufferedReader buffer = new BufferedReader(isr);
                String inputLine = "";
                String resultData = "";
                while ((inputLine = buffer.readLine()) != null) {
                    resultData += inputLine + "\n";
                }
                isr.close(); // 关闭InputStreamReader
                conn.disconnect(); // 断开HttpURLConnection连接
                return resultData;
            } catch (IOException e) {
                e.printStackTrace();
                // On an IO failure the empty string is returned; new JSONObject("") then throws
                // JSONException, which is swallowed, so the list is not bound.
                return "";
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            String json = result.toString();
            try {
                if (json != null) {
                    JSONObject jsonObj = new JSONObject(json);
                    // A status of the string false leaves msgList without profile data and binds
                    // no adapter.
                    if (jsonObj.getString("status").equals("false")) {
                        return;
                    } else {
                        JSONArray jsArray = new JSONObject(json).getJSONArray("data");
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject jsdata = jsArray.getJSONObject(i);

                            // Profiles are matched to conversations by comparing each returned uid
                            // with every conversation's puid, so each matching row gets the
                            // avatar, nickname and sex.
                            for (int j = 0; j < mApplication.msgList.size(); j++) {
                                if (jsdata.getString("uid").equals(mApplication.msgList.get(j).getPuid().toString())) {
                                    mApplication.msgList.get(j).setAvatar(jsdata.getString("avatarUrl").toString());
                                    mApplication.msgList.get(j).setName(jsdata.getString("nickname").toString());
                                    mApplication.msgList.get(j).setSex(jsdata.getInt("sex"));
                                }
                            }
                        }

                        int unreadTotal = 0;
                        // Adds up the unread counts of all conversations, e.g. rows with 2 and 3
                        // unread make the badge show "5"; a total of 0 hides the badge and clears
                        // its text.
                        for (int i = 0; i < mApplication.msgList.size(); i++) {
                            unreadTotal = unreadTotal + mApplication.msgList.get(i).getMsgNum();
                        }

                        if (unreadTotal == 0) {
                            MainActivity.mMsgNum.setVisibility(View.GONE);
                            MainActivity.mMsgNum.setText("");
                        } else {
                            MainActivity.mMsgNum.setVisibility(View.VISIBLE);
                            MainActivity.mMsgNum.setText(unreadTotal + "");
                        }

                        // The badge update above runs even when the fragment is detached; adapter
                        // and listener setup need an attached activity.
                        if (getActivity() != null) {
                            mAdapter = new MsgAdapter(mApplication, getActivity(), mApplication.msgList);
                            mListView.setAdapter(mAdapter);
                            // Pull-up loading is turned off once the list is bound.
                            mListView.setPullLoadEnable(false);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }

                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int psition, long id) {
                                    // The index into msgList is taken from the row id argument,
                                    // not the position argument, and the same index is used for
                                    // every lookup below.
                                    int position = (int) id;
                                    // 取会话对方的id
                                    String puid = mApplication.msgList.get(position).getPuid();
                                    String pname = mApplication.msgList.get(position).getName();
                                    String pavatarUrl = mApplication.msgList.get(position).getAvatar();
                                    int psex = mApplication.msgList.get(position).getSex();
                                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                                    intent.putExtra("puid", puid);
                                    intent.putExtra("pname", pname);
                                    intent.putExtra("pavatarUrl", pavatarUrl);
                                    intent.putExtra("psex", psex);
                                    startActivity(intent);

                                    //全局消息移除
                                    if (MainActivity.mMsgNum.getText().toString().length() == 0) {
                                        MainActivity.mMsgNum.setVisibility(View.GONE);
                                    } else {
                                        // Subtracts this conversation's unread count from the
                                        // badge, e.g. badge 7 minus 3 leaves 4, and 7 minus 7
                                        // hides the badge.
                                        int remaining = Integer.parseInt(MainActivity.mMsgNum.getText().toString()) - mApplication.msgList.get(position).getMsgNum();
                                        if (remaining <= 0) {
                                            MainActivity.mMsgNum.setVisibility(View.GONE);
                                            MainActivity.mMsgNum.setText("");
                                        } else {
                                            MainActivity.mMsgNum.setVisibility(View.VISIBLE);
                                            MainActivity.mMsgNum.setText(remaining + "");
                                        }
                                    }
                                    // Zeroing the row's count keeps it out of later badge sums and
                                    // clears it in the adapter, which is invalidated on the next
                                    // line.
                                    mApplication.msgList.get(position).setMsgNum(0);
                                    mAdapter.notifyDataSetInvalidated();

                                }
                            });

                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View v, int psition, long id) {
                                    System.out.println("Item LONG clicked. Position:" + id);
                                    final int position = (int) id;
                                    final String duid = mApplication.msgList.get(position).getPuid();
                                    // The custom layout is applied to the dialog window after
                                    // show(), and its text view and two buttons are then looked up
                                    // in that window.
                                    dlg = new AlertDialog.Builder(getActivity()).create();
                                    dlg.show();
                                    Window window = dlg.getWindow();
                                    window.setContentView(R.layout.common_videolist_call_diloag);
                                    TextView promptText = (TextView) window.findViewById(R.id.de_text);
                                    promptText.setText("您确定要删除与" + mApplication.msgList.get(position).getName() + "的对话？");
                                    Button cancelButton = (Button) window.findViewById(R.id.bt_no);
                                    cancelButton.setText("取消");
                                    Button deleteButton = (Button) window.findViewById(R.id.bt_delete);
                                    deleteButton.setText("确定");
                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dlg.dismiss();
                                        }
                                    });
                                    deleteButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Deletes the conversation's stored messages by the
                                            // other party's id, then removes the row at the same
                                            // index from msgList before the adapter is
                                            // invalidated.
                                            DbDataOperation.delMsg(resolver, duid);
                                            mApplication.msgList.remove(position);
                                            mAdapter.notifyDataSetInvalidated();
                                            dlg.dismiss();
                                        }
                                    });
                                    // Returning true consumes the long press, so the click
                                    // listener does not also open the chat.
                                    return true;
                                }

                            });
                            // Lets pull-to-refresh run again once the list and its handlers are in
                            // place.
                            mRefreshState = true;
                        }
                        return;
                    }

                }
            } catch (JSONException e) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Broadcast action the receiver listens for; KEY_MESSAGE and KEY_EXTRAS name the intent extras
     * it reads.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.zennetra.meiliao.fragment.LMsgList.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public LMsgMessageReceiver mLMsgListMessageReceiver;

    public void registerLMsgMessageReceiver() {
        mLMsgListMessageReceiver = new LMsgMessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Registered with high priority, which affects the order of delivery only for ordered
        // broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        getActivity().registerReceiver(mLMsgListMessageReceiver, filter);
    }


    public class LMsgMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with other actions are ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                // Each matching broadcast starts a complete fetch cycle, which ends with the list
                // and badge being rebuilt.
                getMsgData();
            }
        }
    }

}
