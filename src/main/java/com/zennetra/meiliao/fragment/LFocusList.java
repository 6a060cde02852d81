/*
 * Shows a paged pull-to-refresh list of followed users, backed by the shared
 * mApplication.mFocusPeoples list. geneItems builds a request URL for the current Page and runs
 * GetFocusListTask. That task's onPostExecute fills the shared list, decides whether loading more
 * is allowed and attaches the tap and long-press handlers. A tap opens UserinfoActivity for that
 * row; a long press asks for confirmation and runs DeleteFriendTask, which removes the row on
 * success. A broadcast receiver, registered in onCreateView and unregistered in onDestroyView,
 * restarts loading from page one whenever its action arrives.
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
import com.zennetra.meiliao.adapter.FocusAdapter;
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

public class LFocusList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {
	// 基础数据
	private int Page = 1;

	private View mView;// 主界面
	private XListView mListView;
	public AlertDialog dlg;

	private Handler mHandler;

	private FocusAdapter mAdapter;

	protected BaseApplication mApplication;

	private GetFocusListTask GetTask;
	private DeleteFriendTask DeleteTask;

	/**
	 * 加载等待弹窗
	 */
	protected FlippingLoadingDialog mLoadingDialog;

	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

	// ///////////////////////////////////////////////////////////////////////
	// Override Methods
	// ///////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) this.getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_focuslist, container, false);
		// 加载等待弹窗
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");

		mListView = (XListView) mView.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);

		mHandler = new Handler();

		if (getActivity() != null) {
			// The adapter wraps the application-wide list itself, so tasks that change
			// mFocusPeoples need only a notify call to update the view.
			mAdapter = new FocusAdapter(mApplication, getActivity(),
					mApplication.mFocusPeoples);
			mListView.setAdapter(mAdapter);
			geneItems();// 第一次加载
			
			registerFocusMessageReceiver(); // 注册关注消息接收器
		}
		return mView;
	}

	/**
	 * Ends both the refresh-header and load-more-footer animations and sets the shown refresh time
	 * text.
	 */
	private void onLoad() {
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so the receiver stops reloading once the
		// view is gone.
		getActivity().unregisterReceiver(mFocusMessageReceiver);
	}

	/**
	 * Does nothing until mApplication.AppUid is set. Any exception while building the URL or
	 * starting the task is ignored, which leaves the list as it was.
	 */
	private void geneItems() {
		try {
			if (mApplication.AppUid != null) {
				GetTask = new GetFocusListTask();
				String url = getString(R.string.str_gethttp_url)
						+ "adr/user.php?ac=focus&type=" + mApplication.AppHash
						+ "&uid=" + mApplication.AppUid + "&"
						+ "page=" + Page;
				GetTask.execute(url);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onRefresh() {
		// The 500 ms delay runs on the main thread. geneItems only starts the task, so onLoad
		// stops the indicator before the response is processed.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Page = 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Example: with Page at 2, a pull-up requests page 3, and the rows already shown
				// are kept, since the list is cleared only for page 1.
				Page = Page + 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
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

	class GetFocusListTask extends AsyncTask<Object, Object, Object> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the URL string; the HTTP call runs off the main thread.
			return LFocusList.this.httpRequest(params[0]
					.toString());
		}

		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Nothing is updated when httpRequesterr(result) returns false.
			if (httpRequesterr(result)) {
				// Page 1 starts from an empty shared list, so a refresh replaces stale rows
				// instead of stacking on top of them.
				if (Page == 1) {
					mApplication.mFocusPeoples.clear();
				}
				boolean isResolved = JsonResolveUtils.resolveFocusPeople(
						mApplication, result.toString());
				// 判断列表剩余数目
				JSONObject jsonObjs;
				try {
					jsonObjs = new JSONObject(result.toString());
					String s = jsonObjs.getString("error");
					JSONArray dataArray = new JSONObject(result.toString())
							.getJSONArray("data");
					// Load-more is enabled only when the response holds more than ten rows: 11
					// rows enable it, exactly 10 disable it. A JSON error here leaves the previous
					// setting in place.
					if (dataArray.length() > 10) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When resolving fails, load-more is switched off whatever the row count above
				// was.
				if (!isResolved) {
					mListView.setPullLoadEnable(false);
					mAdapter.notifyDataSetChanged();
				} else {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					// The handlers are set again after each successful load, replacing the
					// previous ones. They read the shared list at click time, so they see the
					// current rows.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The row id, not the position, serves as the index into
							// mFocusPeoples.
							int po = (int) id;
							String puid =mApplication.mFocusPeoples.get(po).getfuid();
							String pname =mApplication.mFocusPeoples.get(po).getName();
							String pavatarUrl =mApplication.mFocusPeoples.get(po).getAvatar();
							Intent intent =new Intent(getActivity(), UserinfoActivity.class);
							intent.putExtra("uid",puid);
							intent.putExtra("name",pname);
							intent.putExtra("avatarUrl",pavatarUrl);
							startActivity(intent);
						}
					});
					
					mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> arg0,
								View view, int position, long id) {
							System.out.println("Item LONG clicked. Position:"
									+ id);
							// po and duid are final so the dialog's button listeners can capture
							// them.
							final int po = (int) id;
							final String duid = mApplication.mFocusPeoples.get(po).getfuid();
							dlg = new AlertDialog.Builder(getActivity())
									.create();
							dlg.show();
							Window window = dlg.getWindow();

							window.setContentView(R.layout.common_videolist_call_diloag);

							TextView promptText = (TextView) window
									.findViewById(R.id.de_text);
							promptText.setText("您确定要删除"+mApplication.mFocusPeoples.get(po).getName()+"的关注信息？");
					
							Button cancelButton = (Button) window
									.findViewById(R.id.bt_no);
							cancelButton.setText("取消");
							Button deleteButton = (Button) window
									.findViewById(R.id.bt_delete);
							deleteButton.setText("确定");

							cancelButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dlg.dismiss();
								}
							});

							deleteButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									DeleteTask = new DeleteFriendTask();
									String url = getString(R.string.str_gethttp_url)
											+ "adr/user.php?ac=deleteFocusFriend&type="
											+ mApplication.AppHash
											+ "&uid="
											+ mApplication.AppUid
											+ "&"
											+ "puid="
											+ duid;
									// The row index travels as the second parameter and
									// DeleteFriendTask parses it back, so the removal targets the
									// row that was long-pressed.
									DeleteTask.execute(url, Integer.valueOf(po));
									dlg.dismiss();
								}
							});
							return true;
						}
					});
				}
			}
		}
	}
	
	class DeleteFriendTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs these two in that order.
		 */
		int position = 0;
		public DeleteFriendTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			position = Integer.parseInt(params[1].toString());
			return LFocusList.this.httpRequest(params[0].toString());
		}

		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(httpRequesterr(result)){
			String json = result.toString();
			if (json != null) {
				try {
					JSONObject jsonObjs = new JSONObject(json);
					// A missing status key throws and shows the server-error toast instead.
					String status = jsonObjs.getString("status");
					// Only the exact string "false" counts as failure. Any other status removes
					// row position from the shared list.
					if (status.equals("false")) {
						showCustomToast(jsonObjs.getString("error"));
					} else {
						 mApplication.mFocusPeoples.remove(position);
						 mAdapter.notifyDataSetInvalidated();
					}
				} catch (JSONException ex) {
					showCustomToast("服务器错误");
				}
			}
		  }
		}// end onPostExecute

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	
	
	/**
	 * 注册关注消息接收器，收到消息后重新加载关注列表
	 */
	private MessageReceiver mFocusMessageReceiver;
	public static final String FOCUSMESSAGE_RECEIVED_ACTION = "com.zennetra.meiliao.fragment.LFocusList.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public void registerFocusMessageReceiver() {
		mFocusMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// A high priority only affects the order among receivers of an ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(FOCUSMESSAGE_RECEIVED_ACTION);

		getActivity().registerReceiver(mFocusMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 从第一页重新加载
			if (FOCUSMESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// Resets paging so the reload clears the list and refills it from the first page.
				Page = 1;
				geneItems();
			}
		}
	}
}
