/*
 * Shows a paged list of people fetched from the server in a pull-to-refresh XListView, filtered by
 * sex, zone and order values picked in a popup. geneItems builds the request URL from those filter
 * fields plus Page and starts a GetListTask. The task's onPostExecute parses the reply into
 * mApplication.mVideoPeoples, the list the adapter displays. Pull-to-refresh resets Page to 1, and
 * load-more increments it. The static refreshCnt, shared by every instance, decides whether the
 * blocking loading dialog appears, and it does so only before any refresh has happened.
 */
package com.zennetra.meiliao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.FFmpegRecorderActivity;
import com.zennetra.meiliao.adapter.VideoAdapter;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseFragment;
import com.zennetra.meiliao.dialog.FlippingLoadingDialog;
import com.zennetra.meiliao.util.JsonResolveUtils;
import com.zennetra.meiliao.view.XListView;
import com.zennetra.meiliao.view.XListView.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends BaseFragment implements OnClickListener,IXListViewListener {
	private View mView;
	private XListView mListView;
	private Handler mHandler;
	private VideoAdapter mAdapter;
	protected BaseApplication mApplication;
	/**
	 * Static, so it keeps counting across fragment instances. Once it is above 0, GetListTask no
	 * longer shows or dismisses the loading dialog for page 1.
	 */
	private static int refreshCnt = 0;
	private GetListTask GTask;
	private Button msearch;
	private Button msearchok;
	protected FlippingLoadingDialog mLoadingDialog;
	private Button mfabu;
	private PopupWindow popupWindow;
	private TextView msearchsex, msearchsexnan, msearchsexnv, msearchzone,
			msearchzonecity, msearchzonets, msearchorder, msearchorderrq,
			msearchordernew;
	/**
	 * Screen position of the search button, recorded when it is clicked and passed as the popup's
	 * drop-down offsets.
	 */
	private int offsetX, offsetY;
	/**
	 * Filter values recorded when the popup opens. The OK button compares against them to decide
	 * whether a reload is needed.
	 */
	private int oldSex, oldZone, oldOrder;
	private ArrayList<String> items = new ArrayList<String>();
	private int start;
	/**
	 * Page starts at 1. Each filter value is 0 for the first choice and 1 or 2 for the others, and
	 * is sent as is in the query.
	 */
	private int Page = 1, sex = 0, zone = 0, order = 0;
	private View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_video, container, false);
		msearch = (Button) mView.findViewById(R.id.video_search);
		msearch.setOnClickListener(this);
		mfabu = (Button) mView.findViewById(R.id.video_fabu);
		mfabu.setOnClickListener(this);
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mListView = (XListView) mView.findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new VideoAdapter(mApplication, getActivity(),
				mApplication.mVideoPeoples);
		mListView.setAdapter(mAdapter);
		mHandler = new Handler();
		geneItems();

		return mView;
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	protected void showLoadingDialog(String text) {
		if (null != text) {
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
	 * Does nothing unless AppUid is set. Example: sex 2, zone 1, order 0 and Page 3 give a query
	 * ending in "&sex=2&zone=1&no=0&page=3&type=" followed by AppHash, then "&uid=" and AppUid. A
	 * new task is made on every call because an AsyncTask can execute only once. Any exception
	 * while building or starting the request is caught, and nothing is loaded.
	 */
	private void geneItems() {
		try {
			if (null != mApplication.AppUid) {
				GTask = new GetListTask();
				StringBuilder strUrl = new StringBuilder(
						getString(R.string.str_gethttp_url));
				strUrl.append("adr/user.php?ac=memberList").append("&sex=")
						.append(sex).append("&zone=").append(zone)
						.append("&no=").append(order).append("&page=")
						.append(Page).append("&type=")
						.append(mApplication.AppHash).append("&uid=")
						.append(mApplication.AppUid);
				GTask.execute(strUrl.toString());
			}
		} catch (Exception e) {
		}
	}

	public void Getxml() {
	}

	@Override
	public void onRefresh() {
		// Runs after 200 ms. Raising refreshCnt keeps the loading dialog hidden. A fresh adapter
		// is bound over the same shared list and Page goes back to 1 before fetching. onLoad stops
		// the pull indicators right away rather than when the request ends.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				refreshCnt++;
				start = refreshCnt;
				{
					mAdapter = new VideoAdapter(mApplication, getActivity(),
							mApplication.mVideoPeoples);
					mListView.setAdapter(mAdapter);
					Page = 1;
					geneItems();
					onLoad();
				}
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Moves to the next page before fetching: from page 1, load-more requests page 2.
				Page++;
				geneItems();
				onLoad();
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_search:
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// Kept in fields so that showWindow can use the button's screen position as its
			// drop-down offsets.
			offsetX = x;
			offsetY = y;
			showWindow();
			break;
		case R.id.search_ok:
			popupWindow.dismiss();
			// Reloads from page 1 only when some filter differs from the values recorded at popup
			// open. Example: opened with sex 0, tapping search_tv_sexnv sets sex to 2, so OK
			// resets Page and fetches; pressing OK with nothing changed just closes the popup.
			if (oldSex == sex && oldZone == zone && oldOrder == order) {
			} else {
				Page = 1;
				geneItems();
			}

			break;
		// Each of the nine popup labels sets one filter value and restyles its group of three: the
		// chosen label turns yellow at size 20, the other two white at size 18. For sex,
		// search_tv_sex gives 0, search_tv_sexnan 1 and search_tv_sexnv 2.
		case R.id.search_tv_sex:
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
		case R.id.search_tv_order:
			msearchorder.setTextColor(Color.YELLOW);
			msearchorderrq.setTextColor(Color.parseColor("#ffffffff"));
			msearchordernew.setTextColor(Color.parseColor("#ffffffff"));
			msearchorder.setTextSize(20);
			msearchorderrq.setTextSize(18);
			msearchordernew.setTextSize(18);
			order = 0;
			break;
		case R.id.search_tv_rq:
			msearchorderrq.setTextColor(Color.YELLOW);
			msearchorder.setTextColor(Color.parseColor("#ffffffff"));
			msearchordernew.setTextColor(Color.parseColor("#ffffffff"));
			msearchorderrq.setTextSize(20);
			msearchorder.setTextSize(18);
			msearchordernew.setTextSize(18);
			order = 1;
			break;
		case R.id.search_tv_new:
			msearchordernew.setTextColor(Color.YELLOW);
			msearchorderrq.setTextColor(Color.parseColor("#ffffffff"));
			msearchorder.setTextColor(Color.parseColor("#ffffffff"));
			msearchordernew.setTextSize(20);
			msearchorderrq.setTextSize(18);
			msearchorder.setTextSize(18);
			order = 2;
			break;
		case R.id.video_fabu:
			// The adapter is told -1 before FFmpegRecorderActivity is started.
			mAdapter.changeImageVisable(-1);
			Intent pintent = new Intent(getActivity(),
					FFmpegRecorderActivity.class);
			startActivity(pintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page of the list. The constructor runs on the thread that calls geneItems, and
	 * it shows the loading dialog only for page 1 when no refresh has happened yet. doInBackground
	 * passes the URL to httpRequest.
	 */
	class GetListTask extends AsyncTask<Object, Object, Object> {
		public GetListTask() {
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

			// When httpRequesterr reports false, only the dialog is dismissed and the shown list
			// stays as it was.
			if (!httpRequesterr(result)) {
				dismissLoadingDialog();
			} else {
				String Msg = "";
				if (Page == 1 && refreshCnt == 0) {
					dismissLoadingDialog();
				}
				// On page 1 the shared list is emptied and load-more re-enabled before the reply
				// is parsed. Later pages keep the entries already present.
				if (Page == 1) {
					mApplication.mVideoPeoples.clear();
					mListView.setPullLoadEnable(true);
				}
				boolean isResolved = JsonResolveUtils.resolveVideoPeople(mApplication,
						result.toString());
				// The "error" field is read whether parsing succeeded or not. If the reply is not
				// JSON or lacks that key, Msg keeps its initial value and the toast shows that.
				try {
					JSONObject jSONObject = new JSONObject(result.toString());
					Msg = jSONObject.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A failed parse disables pull-to-load so that no further pages are requested
				// until a refresh or a filter change restores page 1.
				if (!isResolved) {
					showCustomToast(Msg);
					mListView.setPullLoadEnable(false);
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter.setListView(mListView);
					mAdapter.changeImageVisable(-1);
					mAdapter.notifyDataSetChanged();
					mListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						}

					});
				}
			}
		}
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

	private void showWindow() {
		// The popup layout is inflated anew on every open, and all its labels are looked up again
		// below.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.common_video_search_diloag, null, false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Focusable, outside-touchable and given a background drawable, so that touches outside
		// the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(msearch, offsetX, offsetY);

		// Every label and the OK button route taps to this fragment's onClick, where the popup
		// cases are handled.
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

		msearchorder = (TextView) view.findViewById(R.id.search_tv_order);
		msearchorder.setOnClickListener(this);
		msearchorderrq = (TextView) view.findViewById(R.id.search_tv_rq);
		msearchorderrq.setOnClickListener(this);
		msearchordernew = (TextView) view.findViewById(R.id.search_tv_new);
		msearchordernew.setOnClickListener(this);

		msearchok = (Button) view.findViewById(R.id.search_ok);
		msearchok.setOnClickListener(this);

		// The current filter values are highlighted, then recorded as the old values that the OK
		// handler compares against.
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
			msearchorder.setTextColor(Color.YELLOW);
			msearchorder.setTextSize(20);
		} else if (order == 1) {
			msearchorderrq.setTextColor(Color.YELLOW);
			msearchorderrq.setTextSize(20);
		} else if (order == 2) {
			msearchordernew.setTextColor(Color.YELLOW);
			msearchordernew.setTextSize(20);
		}
		oldSex = sex;
		oldZone = zone;
		oldOrder = order;
	}

}
