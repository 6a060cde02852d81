/*
 * Shows the user's friends in a pull-to-refresh list backed by the application-wide mFriendPeoples
 * list, which the adapter wraps directly. onCreateView builds the adapter, requests page 1 and
 * registers a broadcast receiver. Pull-down, pull-up and a received broadcast each set Page and
 * call geneItems, which starts GetFriendListTask. On success that task refills or extends the
 * shared list, decides whether loading more is allowed, and installs the row handlers. A tap opens
 * UserinfoActivity, and a confirmed long press runs DeleteFriendTask, which removes the chosen
 * entry once the server agrees.
 */
package com.zennetra.meiliao.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.UserinfoActivity;
import com.zennetra.meiliao.adapter.FriendAdapter;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseFragment;
import com.zennetra.meiliao.dialog.FlippingLoadingDialog;
import com.zennetra.meiliao.util.JsonResolveUtils;
import com.zennetra.meiliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class LFriendList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private View mView;
	private XListView mListView; // 自定义的support，使得下拉刷新更方便
	private FriendAdapter mAdapter; // 通过适配器完成listview与外部数据加载
	private Handler mHandler;
	protected BaseApplication mApplication;
	protected FlippingLoadingDialog mLoadingDialog;
	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
	private GetFriendListTask GetTask;
	private DeleteFriendTask DeleteTask;
	private MessageReceiver mFriendMessageReceiver;
	/**
	 * 删除确认弹窗
	 */
	public AlertDialog dlg;
	public static final String FRIENDMESSAGE_RECEIVED_ACTION = "com.zennetra.meiliao.fragment.LFriendList.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";

	/**
	 * One-based page number sent as the page query parameter. Refresh and broadcasts reset it to
	 * 1, and load-more increments it; GetFriendListTask reads it when the result arrives to decide
	 * whether to clear the list first.
	 */
	private int Page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so later code can reach AppUid, AppHash and the shared friend list; onCreate runs
		// before onCreateView, which needs it.
		mApplication = (BaseApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.fragment_friendlist, container, false);
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mListView = (XListView) mView.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		if (getActivity() != null) {
			// The adapter holds the application's own list, so both tasks change that list and
			// then only notify the adapter.
			mAdapter = new FriendAdapter(mApplication, getActivity(),
					mApplication.mFriendPeoples);
			mListView.setAdapter(mAdapter);
			geneItems();
			// Registered with the view and unregistered in onDestroyView, so each created view
			// registers exactly one receiver.
			registerFriendMessageReceiver();
		}
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mFriendMessageReceiver);
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Called right after geneItems, which only starts the task, so the spinners stop before
		// the response has arrived.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {

		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

	}

	/**
	 * 请求网络数据
	 */
	private void geneItems() {
		try {
			// Without a user id no request is made and the list keeps whatever it holds.
			if (mApplication.AppUid != null) {
				GetTask = new GetFriendListTask();
				// For example, with Page at 2 the URL ends in "&page=2"; AppHash travels as the
				// type parameter.
				String url = getString(R.string.str_gethttp_url)
						+ "adr/user.php?ac=myFriend&type="
						+ mApplication.AppHash + "&uid=" + mApplication.AppUid
						+ "&page=" + Page;
				GetTask.execute(url);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
		// After a 500 ms delay, the request starts again from the first page, and the result
		// replaces the list.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Page = 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	/**
	 * 添加更多
	 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Page 2 and later results are appended, because the shared list is cleared only
				// when Page is 1.
				Page = Page + 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * 获取好友列表并设置列表点击事件
	 */
	class GetFriendListTask extends AsyncTask<Object, Object, Object> {
		public GetFriendListTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the request URL built by geneItems; the response is handed to
			// onPostExecute on the UI thread.
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Nothing changes unless httpRequesterr accepts the response.
			if (httpRequesterr(result)) {
				if (Page == 1) {
					// Cleared before resolving, so a page-1 response replaces the old rows instead
					// of adding to them.
					mApplication.mFriendPeoples.clear();
				}
				boolean isResolved = JsonResolveUtils.resolveFriendPeople(
						mApplication, result.toString());
				if (isResolved) {
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(result.toString());
						JSONArray dataArray = new JSONObject(result.toString())
								.getJSONArray("data");

						// The footer's load-more is enabled only when this response's data array
						// holds more than 10 entries; with exactly 10 it is turned off.
						if (dataArray.length() > 10) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}

						jsonObj.getString("error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// When the response cannot be resolved, load-more is switched off and the list is
				// redrawn with whatever remains.
				if (!isResolved) {
					mListView.setPullLoadEnable(false);
					mAdapter.notifyDataSetChanged();
				} else {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

					// Both row handlers are set again after every successful load.
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The row id, not the position argument, is used as the index
									// into mFriendPeoples.
									int postion = (int) id;
									String uid = mApplication.mFriendPeoples
											.get(postion).getUid();
									String name = mApplication.mFriendPeoples
											.get(postion).getName();
									String avatarUrl = mApplication.mFriendPeoples
											.get(postion).getAvatar();
									Intent intent = new Intent(getActivity(),
											UserinfoActivity.class);
									intent.putExtra("uid", uid);
									intent.putExtra("name", name);
									intent.putExtra("avatarUrl", avatarUrl);
									startActivity(intent);
								}
							});

					mListView
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int index, long id) {
									System.out.println("Item LONG clicked. Position:" + id);
									// The index is captured as final so the delete button's
									// listener can pass it to DeleteFriendTask.
									final int postion = (int) id;
									final String duid = mApplication.mFriendPeoples
											.get(postion).getUid();
									// The dialog is shown first and its window's content is then
									// replaced by the custom layout, which supplies the prompt
									// text and both buttons.
									dlg = new AlertDialog.Builder(getActivity())
											.create();
									dlg.show();
									Window window = dlg.getWindow();
									window.setContentView(R.layout.common_videolist_call_diloag);

									TextView promptText = (TextView) window
											.findViewById(R.id.de_text);
									promptText
											.setText("您确定要删除"
													+ mApplication.mFriendPeoples
															.get(postion)
															.getName() + "的好友关系？");
									final Button cancelButton = (Button) window
											.findViewById(R.id.bt_no);
									cancelButton.setText("取消");
									final Button deleteButton = (Button) window
											.findViewById(R.id.bt_delete);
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
											DeleteTask = new DeleteFriendTask();
											String url = getString(R.string.str_gethttp_url)
													+ "adr/user.php?ac=deleteFocusFriend&type="
													+ mApplication.AppHash
													+ "&uid="
													+ mApplication.AppUid
													+ "&puid=" + duid;
											// The index travels with the URL so the task knows
											// which entry to drop once the server replies.
											DeleteTask.execute(url, postion);
											dlg.dismiss();
										}
									});
									return true;
								}
							});

				}

			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

	}

	class DeleteFriendTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Index of the entry to remove; doInBackground sets it from params[1] before onPostExecute
		 * reads it.
		 */
		int position = 0;

		public DeleteFriendTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {

			position = Integer.parseInt(params[1].toString());

			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				String jsonStr = result.toString();
				if (jsonStr != null) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStr);
						String status = jsonObj.getString("status");
						// A status of "false" shows the server's error text and keeps the entry.
						// Any other status removes the entry at the pressed index.
						if (status.equals("false")) {
							showCustomToast(jsonObj.getString("error"));
						} else {

							mApplication.mFriendPeoples.remove(position);
							mAdapter.notifyDataSetInvalidated();
						}

					} catch (JSONException e) {
						// A response that is not valid JSON, or that lacks status, shows a generic
						// server-error toast.
						showCustomToast("服务器错误");
					}
				}
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

	}

	public void registerFriendMessageReceiver() {
		mFriendMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest priority, so this receiver comes first among ordered receivers for the same
		// action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(FRIENDMESSAGE_RECEIVED_ACTION);
		getActivity().registerReceiver(mFriendMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (FRIENDMESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// 从第一页重新加载
				Page = 1;
				// Like onRefresh, but runs at once and does not touch the list's refresh header.
				geneItems();
			}
		}
	}

}
