/*
 * Entry screen for users who are not logged in: it lists video users fetched page by page and
 * sends every button and list tap toward registration or login. onCreate checks the stored phone
 * number in call-settings row 0 and opens the login screen when one exists. It then binds the list
 * to the application-wide mVideoPeoples and starts the first request. Pull-to-refresh resets Page
 * to 1 and load-more increments it; each fetch runs in a new GetListTask, which clears the shared
 * list on page 1 before JsonResolveUtils fills it.
 */
package com.zennetra.meiliao.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.adapter.WelcomeAdapter;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.JsonResolveUtils;
import com.zennetra.meiliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Button LoginButton, RegButton, SendButton,SearchButton;
	private XListView mListView;
	private WelcomeAdapter mAdapter;
	private Handler mHandler;
	private GetListTask GTask;
	private ContentResolver resolver;
	protected BaseApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		resolver = this.getContentResolver();
		call= DbDataOperation.getCall(resolver);
		String PhoneNum = call.get(0).getPhonenum();
		call.get(0).getPassword();
		// 已保存手机号时打开登录页
		 if(PhoneNum.length()>0){
			Intent Mintent = new Intent(this , LoginActivity.class);	
			startActivity(Mintent);								    
		   }				
		// Must be assigned before the adapter below is built, because this field is null until now
		// and the adapter reads mApplication.mVideoPeoples.
		mApplication = (BaseApplication) getApplication();
		//开始设置
		LoginButton = (Button) findViewById(R.id.bt_login);
		LoginButton.setOnClickListener(this);
		RegButton = (Button) findViewById(R.id.bt_reg);
		RegButton.setOnClickListener(this);
		SendButton = (Button) findViewById(R.id.bt_send);
		SendButton.setOnClickListener(this);
		SearchButton = (Button) findViewById(R.id.bt_searchs);
		SearchButton.setOnClickListener(this);
						
		mListView = (XListView) this.findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mHandler = new Handler();
		// The adapter shares the application's list, so GetListTask changes it in place and then
		// calls notifyDataSetChanged.
		mAdapter = new WelcomeAdapter(mApplication, this, mApplication.mVideoPeoples);
		mListView.setAdapter(mAdapter);
		geneItems();
		mApplication = (BaseApplication) getApplication();
		mApplication.addActivity(this);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int itemId = (int) id;
		// Every item reacts the same way: the list can be browsed but no entry opened without
		// logging in.
		showCustomToast("请先登录");
	}

	private void geneItems() {
		// A new task is made for each request because an AsyncTask can be executed only once.
		GTask = new GetListTask();
		String url = getString(R.string.str_gethttp_url)
				+ "adr/user.php?ac=memberList_unlogin&sex=" + sex + "&zone="
				+ zone+ "&no=" + order
				+ "&page=" + Page;
		GTask.execute(url);
	}

	/**
	 * Static, so it outlives this instance: once any refresh has run, later first loads no longer
	 * show the loading dialog.
	 */
	private static int refreshCnt = 0;

	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				start = ++refreshCnt;
				mAdapter = new WelcomeAdapter(mApplication, WelcomeActivity.this, mApplication.mVideoPeoples);
				mListView.setAdapter(mAdapter);
				Page=1;
				geneItems();
				// onLoad runs right after the request is queued, so the refresh and load-more
				// indicators stop before the data arrives.
				onLoad();
			}
		}, 200);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Page++;
				geneItems();
				onLoad();
			}
		}, 200);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Registration, send and search all open RegistrActivity; only the login button opens
		// LoginActivity.
		case R.id.bt_reg:{
			Intent Rintent=new Intent(this,RegistrActivity.class);
            startActivity(Rintent);
		}
			break;
		case R.id.bt_send:{
			Intent Rintent=new Intent(this,RegistrActivity.class);
            startActivity(Rintent);
		}
			break;
		case R.id.bt_searchs:{
			Intent Rintent=new Intent(this,RegistrActivity.class);
            startActivity(Rintent);
		}
			break;
		case R.id.bt_login:{
			Intent Mintent=new Intent(this,LoginActivity.class);
            startActivity(Mintent);
		}
			break;}}
    private ArrayList<CallEntity> call = new ArrayList<CallEntity>(); 
	private int sex = 0, zone = 0, order = 0, Page = 1, start;
	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

	// 获取视频用户列表
	class GetListTask extends AsyncTask<Object, Object, Object> {
		public GetListTask() {
			// The loading dialog appears only for the first page before any pull-to-refresh, and
			// onPostExecute dismisses it under the same test.
			if (Page == 1 && refreshCnt == 0) {

				showLoadingDialog("数据加载中...");
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (!httpRequesterr(result)) {

				dismissLoadingDialog();
			} else {
				String Msg = "";
				if (Page == 1 && refreshCnt == 0) {
				    dismissLoadingDialog();
				}
				if (Page == 1) {
					// Page 1 empties the shared list first, so a refresh replaces the data while
					// later pages add to it.
					mApplication.mVideoPeoples.clear();
				}

				boolean resolved = JsonResolveUtils.resolveVideoPeople(mApplication, result.toString());
				try {
					JSONObject obj = new JSONObject(result.toString());

					// A reply without an "error" key throws here and leaves Msg as an empty
					// string.
					Msg = obj.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!resolved) {
					showCustomToast(Msg);
					// A failed resolve turns off load-more, so no further pages are requested
					// until a successful page turns it back on.
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
					mAdapter.setListView(mListView);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 当系统调用onResume()方法后，调用StatService.onResume(context)，其中context为当前页面的上下文（Context）
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 当系统调用onPause()方法后，调用StatService.onPause (context)，其中context为当前页面的上下文（Context）
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
