/*
 * Shows a paged list of nearby people fetched over HTTP, with pull-to-refresh, load-more and a
 * popup search menu for sex, zone and order filters. geneItems builds the request URL from the
 * application's hash and uid, the current Page and the three filters, and runs it on a
 * GetNearbyListTask. That task's onPostExecute parses the reply into the application-wide
 * mNearbyPeoples list that NearbyAdapter displays. Refresh resets Page to 1 and load-more
 * increments it, both after a 500 ms delay on mHandler. The popup menu sets the filter fields
 * through onClick, and confirming sends a request only if a filter differs from its value when the
 * menu opened.
 */
package com.zennetra.meiliao.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.UserinfoActivity;
import com.zennetra.meiliao.adapter.NearbyAdapter;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseFragment;
import com.zennetra.meiliao.dialog.FlippingLoadingDialog;
import com.zennetra.meiliao.entity.NearbyEntity;
import com.zennetra.meiliao.util.JsonResolveUtils;
import com.zennetra.meiliao.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Nearby extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Supplies AppUid, AppHash, the location client and the shared mNearbyPeoples list. It is set
	 * in onCreate, so it exists before onCreateView builds the adapter and sends the first
	 * request.
	 */
	protected BaseApplication mApplication;
	protected FlippingLoadingDialog mLoadingDialog;
	public static AlertDialog dlg;
	private XListView mListView;
	private NearbyAdapter mAdapter;
	private ArrayList<String> items = new ArrayList<String>();
	private Handler mHandler;
	private GetNearbyListTask GetTask;
	/**
	 * Sent as page in the query. Page 1 clears the shared list before new results are parsed.
	 */
	private int Page = 1;
	/**
	 * Static, so the count carries across instances of this fragment; it is only increased on
	 * refresh.
	 */
	private static int refreshCnt = 0;
	/* 菜单相关 */
	private PopupWindow popupWindow = null;
	private View view = null;
	/**
	 * Screen position of the search button, captured in onClick and used as the popup's offsets.
	 */
	private int offsetY, offsetX;
	private TextView msearchsex, msearchzone, msearchjl, msearchsexnan,
			msearchsexnv, msearchzonecity, msearchml, msearchzonets,
			msearchhy;
	private Button msearchok, msearch;
	// 搜索功能：性别 区域 排序
	private int sex = 0, zone = 0, order = 0;
	/**
	 * Snapshot of the filters taken at the end of showWindow, compared on confirm to decide
	 * whether a new request is needed.
	 */
	private int oldSex, oldZone, oldOrder;
	private int start;
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取上下文
		mApplication = (BaseApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_nearby, container, false);
		msearch = (Button) mView.findViewById(R.id.nearby_search);
		msearch.setOnClickListener(this);
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mListView = (XListView) mView.findViewById(R.id.xListView);
		// Load-more starts enabled; onPostExecute re-enables it on each accepted reply and turns
		// it off when parsing reports failure.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		// The adapter is built over mNearbyPeoples, and onPostExecute updates that list, then
		// calls notifyDataSetChanged.
		mAdapter = new NearbyAdapter(mApplication, getActivity(),
				mApplication.mNearbyPeoples);
		mListView.setAdapter(mAdapter);
		// The first page is requested with the default filters as soon as the view exists.
		geneItems();
		return mView;

	}

	/**
	 * Ends both the refresh and the load-more indicators. Callers invoke it right after geneItems
	 * starts the task, not when the task finishes.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");

	}

	/**
	 * A null text keeps the dialog's current text.
	 */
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

	private void geneItems() {
		try {
			// Without a uid no request is made, and the list keeps what it had.
			if (mApplication.AppUid != null) {
				GetTask = new GetNearbyListTask();
				// Example: with Page 2, sex 1, zone 0 and order 2, the query ends in
				// &page=2&sex=1&zone=0&no=2. The query is appended to the base URL from the
				// str_gethttp_url string resource.
				String url = getString(R.string.str_gethttp_url)
						+ "adr/user.php?ac=near&type=" + mApplication.AppHash
						+ "&uid=" + mApplication.AppUid + "&page=" + Page
						+ "&sex=" + sex + "&zone=" + zone + "&no=" + order;

				// A new task object is made on each call because an AsyncTask instance can be
				// executed only once; the request runs off the UI thread.
				GetTask.execute(url);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * The first parameter is the URL string. The result of doInBackground reaches onPostExecute on
	 * the UI thread.
	 */
	class GetNearbyListTask extends AsyncTask<Object, Object, Object> {

		public GetNearbyListTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The raw result is handed unchanged to onPostExecute, which checks it before use.
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Nothing is updated, not even the list, unless httpRequesterr accepts the result.
			if (httpRequesterr(result)) {
				String Msg = "";
				// Only page 1 clears the shared list before parsing; for later pages, the entries
				// already loaded stay.
				if (Page == 1) {
					mApplication.mNearbyPeoples.clear();
				}

				boolean isResolved = JsonResolveUtils.resolveNearbyPeople(
						mApplication, result.toString());
				try {
					// The reply is parsed a second time only to read its error field, which is
					// shown when resolving fails. If that field is missing, Msg stays empty.
					JSONObject obj = new JSONObject(result.toString());
					Msg = obj.getString("error");
				} catch (JSONException e) {

					e.printStackTrace();
				}
				mListView.setPullLoadEnable(true);
				// A failed resolve disables load-more. The adapter is still notified, so a cleared
				// page-1 list shows as empty.
				if (!isResolved) {

					showCustomToast(Msg);
					mListView.setPullLoadEnable(false);

					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter.notifyDataSetChanged();
					// The click listener is set again on each successful reply. The row id is cast
					// to int and used as the index into mNearbyPeoples, and uid, name and
					// avatarUrl are passed to UserinfoActivity as extras.
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									int index = (int) id;
									NearbyEntity people = mApplication.mNearbyPeoples
											.get(index);
									String uid = people.getUid();
									String name = people.getName();
									String avatarUrl = people.getAvatar();
									Intent intent = new Intent(getActivity(),
											UserinfoActivity.class);
									intent.putExtra("uid", uid);
									intent.putExtra("name", name);
									intent.putExtra("avatarUrl", avatarUrl);
									startActivity(intent);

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

	@Override
	public void onRefresh() {
		// The work runs 500 ms later through mHandler, which was created in onCreateView and so
		// posts to the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				// Restarts location updates and sets a fresh adapter over the same shared list
				// before page 1 is requested again.
				mApplication.mLocationClient.start();
				mAdapter = new NearbyAdapter(mApplication, getActivity(),
						mApplication.mNearbyPeoples);
				mListView.setAdapter(mAdapter);
				Page = 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page is advanced before the request, so each load-more asks for the page after
				// the last one requested.
				Page++;
				geneItems();
				onLoad();
			}
		}, 500);
	}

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

	@Override
	protected void showCustomToast(String content) {
		// The toast uses a custom layout whose toast_text view holds the message; it is centred on
		// screen for the short duration.
		View toastRoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(content);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.search_ok:
			// Confirming closes the menu and requests page 1 only if a filter differs from the
			// snapshot taken when the menu opened. For example, opening with sex 0 and tapping
			// search_tv_sexnv sets sex to 2; oldSex 0 differs from 2, so a new request is sent.
			popupWindow.dismiss();

			if ((oldSex != sex) || (oldZone != zone) || (oldOrder != order)) {
				Page = 1;
				geneItems();
			}
			break;
		case R.id.search_tv_sex:
			// Each filter option highlights itself at size 20 in yellow, sets its two siblings
			// back to size 18 white, and only records the value; nothing is sent until search_ok.
			msearchsex.setTextColor(Color.YELLOW);
			msearchsexnan.setTextColor(Color.parseColor("#ffffffff"));
			msearchsexnv.setTextColor(Color.parseColor("#ffffffff"));
			msearchsex.setTextSize(20);
			msearchsexnan.setTextSize(18);
			msearchsexnv.setTextSize(18);
			sex = 0;
			break;
		case R.id.search_tv_sexnv:
			msearchsexnv.setTextColor(Color.YELLOW);
			msearchsex.setTextColor(Color.parseColor("#ffffffff"));
			msearchsexnan.setTextColor(Color.parseColor("#ffffffff"));
			msearchsexnv.setTextSize(20);
			msearchsex.setTextSize(18);
			msearchsexnan.setTextSize(18);
			sex = 2;
			break;
		case R.id.search_tv_sexnan:
			msearchsexnan.setTextColor(Color.YELLOW);
			msearchsex.setTextColor(Color.parseColor("#ffffffff"));
			msearchsexnv.setTextColor(Color.parseColor("#ffffffff"));
			msearchsexnan.setTextSize(20);
			msearchsex.setTextSize(18);
			msearchsexnv.setTextSize(18);
			sex = 1;
			break;
		case R.id.search_tv_zone:
			msearchzone.setTextColor(Color.YELLOW);
			msearchzonecity.setTextColor(Color.parseColor("#ffffffff"));
			msearchzonets.setTextColor(Color.parseColor("#ffffffff"));
			msearchzone.setTextSize(20);
			msearchzonecity.setTextSize(18);
			msearchzonets.setTextSize(18);
			zone = 0;
			break;
		case R.id.search_tv_zonecity:
			msearchzonecity.setTextColor(Color.YELLOW);
			msearchzone.setTextColor(Color.parseColor("#ffffffff"));
			msearchzonets.setTextColor(Color.parseColor("#ffffffff"));
			msearchzonecity.setTextSize(20);
			msearchzone.setTextSize(18);
			msearchzonets.setTextSize(18);
			zone = 1;
			break;
		case R.id.search_tv_zonets:
			msearchzonets.setTextColor(Color.YELLOW);
			msearchzone.setTextColor(Color.parseColor("#ffffffff"));
			msearchzonecity.setTextColor(Color.parseColor("#ffffffff"));
			msearchzonets.setTextSize(20);
			msearchzone.setTextSize(18);
			msearchzonecity.setTextSize(18);
			zone = 2;
			break;
		case R.id.search_tv_jl:
			msearchjl.setTextColor(Color.YELLOW);
			msearchml.setTextColor(Color.parseColor("#ffffffff"));
			msearchhy.setTextColor(Color.parseColor("#ffffffff"));
			msearchjl.setTextSize(20);
			msearchml.setTextSize(18);
			msearchhy.setTextSize(18);
			order = 1;
			break;
		case R.id.search_tv_ml:
			msearchml.setTextColor(Color.YELLOW);
			msearchjl.setTextColor(Color.parseColor("#ffffffff"));
			msearchhy.setTextColor(Color.parseColor("#ffffffff"));
			msearchml.setTextSize(20);
			msearchjl.setTextSize(18);
			msearchhy.setTextSize(18);
			order = 2;
			break;
		case R.id.search_tv_hy:
			msearchhy.setTextColor(Color.YELLOW);
			msearchjl.setTextColor(Color.parseColor("#ffffffff"));
			msearchml.setTextColor(Color.parseColor("#ffffffff"));
			msearchhy.setTextSize(20);
			msearchjl.setTextSize(18);
			msearchml.setTextSize(18);
			order = 0;
			break;

		case R.id.nearby_search:
			// The tapped button's screen coordinates are stored and passed to showAsDropDown as
			// offsets from that same button.
			int[] location = new int[2];
			v.getLocationOnScreen(location);// 获得控件在屏幕中的绝对位置
			int x = location[0];
			int y = location[1];
			offsetX = x;
			offsetY = y;
			showWindow();
			break;
		default:
			break;
		}

	}

	/* 菜单 */
	private void showWindow() {
		// A new popup and new option views are made on every open, so the TextView fields always
		// point at the menu currently shown.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.common_search_diloag, null, false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with focusable and outside-touchable on, a touch
		// outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(msearch, offsetX, offsetY);
		/* 性别 */
		msearchsex = (TextView) view.findViewById(R.id.search_tv_sex);
		msearchsex.setOnClickListener(this);
		msearchsexnan = (TextView) view.findViewById(R.id.search_tv_sexnan);
		msearchsexnan.setOnClickListener(this);
		msearchsexnv = (TextView) view.findViewById(R.id.search_tv_sexnv);
		msearchsexnv.setOnClickListener(this);
		msearchzone = (TextView) view.findViewById(R.id.search_tv_zone);
		msearchzone.setOnClickListener(this);
		msearchzonecity = (TextView) view.findViewById(R.id.search_tv_zonecity);
		msearchzonecity.setOnClickListener(this);
		msearchzonets = (TextView) view.findViewById(R.id.search_tv_zonets);
		msearchzonets.setOnClickListener(this);
		msearchjl = (TextView) view.findViewById(R.id.search_tv_jl);
		msearchjl.setOnClickListener(this);
		msearchml = (TextView) view.findViewById(R.id.search_tv_ml);
		msearchml.setOnClickListener(this);
		msearchhy = (TextView) view.findViewById(R.id.search_tv_hy);
		msearchhy.setOnClickListener(this);
		msearchok = (Button) view.findViewById(R.id.search_ok);
		msearchok.setOnClickListener(this);
		// The option matching each current filter is highlighted; the others keep the layout's
		// default styling.
		if (sex == 0) {
			msearchsex.setTextColor(Color.YELLOW);
			msearchsex.setTextSize(20);
		} else if (sex == 1) {
			msearchsexnan.setTextColor(Color.YELLOW);
			msearchsexnan.setTextSize(20);
		} else if (sex == 2) {
			msearchsexnv.setTextColor(Color.YELLOW);
			msearchsexnv.setTextSize(20);
		}
		if (zone == 0) {
			msearchzone.setTextColor(Color.YELLOW);
			msearchzone.setTextSize(20);
		} else if (zone == 1) {
			msearchzonecity.setTextColor(Color.YELLOW);
			msearchzonecity.setTextSize(20);
		} else if (zone == 2) {
			msearchzonets.setTextColor(Color.YELLOW);
			msearchzonets.setTextSize(20);
		}
		if (order == 0) {
			msearchhy.setTextColor(Color.YELLOW);
			msearchhy.setTextSize(20);
		} else if (order == 1) {
			msearchjl.setTextColor(Color.YELLOW);
			msearchjl.setTextSize(20);
		} else if (order == 2) {
			msearchml.setTextColor(Color.YELLOW);
			msearchml.setTextSize(20);
		}
		// The snapshot is taken after the menu is built, so choices made while this menu is open
		// are measured against these values.
		oldSex = sex;
		oldZone = zone;
		oldOrder = order;
	}
}
