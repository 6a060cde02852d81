/*
 * Fills a list of video profile rows and runs each row's actions: report, video-call request,
 * chat, profile and inline playback. Tapping play either plays a cached file from external storage
 * at once or starts a worker thread that downloads it. That thread reports start, progress and
 * completion through sendMsg to the handler, which updates the row and finally calls play.
 * mLastPosition is shared by getView, changeImageVisable and play: it marks the one row allowed to
 * leave its thumbnail state, and every other row is reset on each refresh. setListView must be
 * called before playback, because play and the handler find the on-screen row through listView.
 */
package com.zennetra.meiliao.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.ChatActivity;
import com.zennetra.meiliao.activity.UserinfoActivity;
import com.zennetra.meiliao.activity.VideoacceptActivity;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseObjectListAdapter;
import com.zennetra.meiliao.entity.Entity;
import com.zennetra.meiliao.entity.VideoEntity;
import com.zennetra.meiliao.util.FileUtils;
import com.zennetra.meiliao.util.ImageLoader;
import com.zennetra.meiliao.view.TasksCompletedView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description:视频adapter
 * 
 */

public class VideoAdapter extends BaseObjectListAdapter {
	private Context context;
	private MediaPlayer mediaPlayer;
	/**
	 * Position of the row currently playing or downloading; -1 means none, so every row shows its
	 * thumbnail layout.
	 */
	private int mLastPosition = -1;
	protected ListView listView;
	private int positiona;
	private List<? extends Entity> persons;
	private boolean isSurfaveCreated = true;
	private String Sfilename = "";
	private boolean isSfile = false;
	/**
	 * Save path of the download in progress; downFile_now_done is 1 when idle or finished and 0
	 * while that download runs.
	 */
	protected String downFile_now = null;
	protected int downFile_now_done = 1;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment;
	 * the click listeners read the captured entity rather than this field.
	 */
	private ViewHolder holder = null;
	protected Thread thread;
	protected GetXmppStatus XTask;
	private MediaController mc;

	public VideoAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		this.persons = datas;
		this.context = context;
	}

	/**
	 * Must be set before any play or download message arrives, since row lookup goes through this
	 * ListView.
	 */
	public void setListView(ListView listview) {
		this.listView = listview;
	}

	/**
	 * Reuses a recycled row through its tagged ViewHolder, or inflates and tags a new one. It then
	 * rebinds every text and listener from the entity at this position, so no listener carries
	 * over from the row's previous item.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_user, null);
			holder = new ViewHolder();
			holder.mHeader = (LinearLayout) convertView
					.findViewById(R.id.video_item_Lo_header);
			holder.mFooter = (LinearLayout) convertView
					.findViewById(R.id.video_item_Lo_footer);
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.video_item_iv_avatar);
			holder.mTvideo = (VideoView) convertView
					.findViewById(R.id.video_item_tv_video);
			holder.mIvplay = (ImageView) convertView
					.findViewById(R.id.video_item_iv_play);
			holder.mName = (TextView) convertView
					.findViewById(R.id.video_item_tv_name);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.video_item_tv_address);
			holder.mHotnum = (TextView) convertView
					.findViewById(R.id.video_item_tv_hotnum);
			holder.mInfo = (TextView) convertView
					.findViewById(R.id.video_item_tv_info);
			holder.mReport = (Button) convertView
					.findViewById(R.id.video_item_bt_payvideo);
			holder.mTovideo = (Button) convertView
					.findViewById(R.id.video_item_bt_tovideo);
			holder.mTomsg = (Button) convertView
					.findViewById(R.id.video_item_bt_tomsg);
			holder.mToinfo = (Button) convertView
					.findViewById(R.id.video_item_bt_toinfo);
			holder.mtasksview = (TasksCompletedView) convertView
					.findViewById(R.id.video_item_tasks_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VideoEntity people = (VideoEntity) this.getItem(position);
		// A new ImageLoader is made per bind, and any failure loading the avatar is swallowed so
		// the rest of the row still binds.
		try {
			ImageLoader imageLoader = new ImageLoader(this.context);
			imageLoader.DisplayImage(people.getPicurl(), holder.mIvAvatar);
		} catch (Exception e) {
		}

		holder.mName.setText(people.getNickname());
		holder.mAddress.setText(people.getProvince() + " " + people.getCity());
		// Age is the current year minus the birth year, so a birth year 25 years back gives
		// "25岁/". An empty birth year leaves the age out.
		String ageText = "";
		if (people.getBirthyear().length() > 0) {
			Time time = new Time("GMT+8");
			time.setToNow();
			int age = time.year - Integer.parseInt(people.getBirthyear());
			ageText = age + "岁/";
		}
		// Sex value 1 is shown as male, and any other value as female.
		if (people.getSex() == 1) {
			holder.mInfo.setText("男/" + ageText + people.getHeight() + "cm/"
					+ people.getWeight() + "kg");
		} else {
			holder.mInfo.setText("女/" + ageText + people.getHeight() + "cm/"
					+ people.getWeight() + "kg");
		}
		
		// A view count of 0 shows no heat label at all rather than "热度:0".
		if (people.getViewnum() == 0) {
			holder.mHotnum.setText("");
		} else {
			holder.mHotnum.setText("热度:" + people.getViewnum());
		}

		// Sends the report request for this video in the background; jubaoTask shows its toast
		// once the request returns.
		holder.mReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jubaoTask reportTask = new jubaoTask();
				String reportUrl = context.getString(R.string.str_gethttp_url)
						+ "adr/video.php?ac=report&" + "type="
						+ mApplication.AppHash + "&" + "uid="
						+ mApplication.AppUid + "&" + "vid=" + people.getVid();
				reportTask.execute(reportUrl);
			}
		});
		// Closes or switches the expanded row, then asks the server whether the other user can
		// take a video call. GetXmppStatus opens the confirm dialog from that answer.
		holder.mTovideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeImageVisable(position);
				XTask = new GetXmppStatus(context, people.getUid(),
						people.getNickname(), people.getavatarUrl());
				String GetXmpp = context.getString(R.string.str_gethttp_url)
						+ "adr/misc.php?ac=getXmppStatus&" + "type="
						+ mApplication.AppHash + "&" + "puid="
						+ people.getUid() + "&" + "uid=" + mApplication.AppUid;
				XTask.execute(GetXmpp);
			}
		});

		holder.mToinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeImageVisable(position);
				Intent intent = new Intent(context, UserinfoActivity.class);
				intent.putExtra("uid", people.getUid());
				intent.putExtra("name", people.getNickname());
				intent.putExtra("avatarUrl", people.getPicurl());
				context.startActivity(intent);
			}
		});

		holder.mTomsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeImageVisable(position);
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("puid", people.getUid());
				intent.putExtra("pname", people.getNickname());
				intent.putExtra("pavatarUrl", people.getPicurl());
				intent.putExtra("psex", people.getSex());
				context.startActivity(intent);
			}
		});

		// Each tap first toggles mLastPosition for this row, then plays the cached copy or
		// downloads it.
		holder.mIvplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeImageVisable(position);
				// isFileExist also creates the folder and an empty placeholder file when the video
				// is absent, so it is never called just as a check.
				if (isFileExist(people.getVurl())) {
					String fileName = people.getVurl().substring(
							people.getVurl().trim().lastIndexOf("/"));
					String savePathString = Environment
							.getExternalStorageDirectory()
							+ "/meiliao/Video"
							+ fileName;
					play(savePathString, position);
				} else {

					// The download runs off the main thread; a new tap replaces this field but
					// does not stop an earlier thread.
					thread = new Thread() {
						@Override
						public void run() {
							try {
								DownFile(people.getVurl(), position);
							} catch (Exception e) {
							}
						}
					};
					thread.start();
				}
				// The playAction request is sent on every tap, whether the video was cached or has
				// to be downloaded.
				playTask playActionTask = new playTask();
				String playActionUrl = context.getString(R.string.str_gethttp_url)
						+ "adr/video.php?ac=playAction&" + "type="
						+ mApplication.AppHash + "&" + "uid="
						+ mApplication.AppUid + "&" + "vid=" + people.getVid();
				playActionTask.execute(playActionUrl);
			}
		});
		// Every row except the one at mLastPosition is put back to thumbnail, play button and
		// visible header/footer. This undoes video state left on a recycled view.
		if (position != mLastPosition) {
			holder.mIvplay.setVisibility(View.VISIBLE);
			holder.mtasksview.setVisibility(View.GONE);
			holder.mIvAvatar.setVisibility(View.VISIBLE);
			holder.mTvideo.setVisibility(View.GONE);
			holder.mHeader.setVisibility(View.VISIBLE);
			holder.mFooter.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * downFile_now_done is 1 when idle or finished and 0 while a download runs; starting a new one
	 * while the previous is unfinished deletes that partial ".tmp" file first.
	 */
	public void beforDownFile(String fileurl) {
		if (downFile_now_done != 1) {
			FileUtils.delAllFile(downFile_now + ".tmp");
		}
		downFile_now = fileurl;
		downFile_now_done = 0;
	}

	/**
	 * Only clears the busy flag when the finished path is the current one. A download superseded
	 * by beforDownFile leaves the flag at 0.
	 */
	public void doneDownFile(String fileurl) {
		if (downFile_now.equals(fileurl)) {
			downFile_now_done = 1;
		}
	}

	/**
	 * Maps a URL to its cached path under meiliao/Video and reports true only for a non-empty file
	 * there.
	 */
	private boolean isFileExist(String urlString) {
		String folderPath = Environment.getExternalStorageDirectory()
				+ "/meiliao/Video/";
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The substring keeps the slash, so ".../clips/a.mp4" yields "/a.mp4" and the path ends in
		// "meiliao/Video/a.mp4".
		String fileName = urlString.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Environment.getExternalStorageDirectory()
				+ "/meiliao/Video" + fileName;
		File file = new File(savePathString);
		// A missing file is created empty and reported absent; an empty file also counts as absent.
		// DownFile renames only a complete download to this path.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			if (file.length() > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Switches row p into video mode and starts playback. If the row is off screen, the child
	 * lookup gives no view, the exception is caught and printed, and nothing plays.
	 */
	private void play(String videoPath, int p) {
		try {
			int visiblePosition = listView.getFirstVisiblePosition();
			// Child index is the item position plus one, minus the first visible position. With
			// position 4 and first visible 2, child 3 is used.
			View v = listView.getChildAt(p + 1 - visiblePosition);
			ViewHolder rowHolder = (ViewHolder) v.getTag();
			rowHolder.mIvAvatar.setVisibility(View.GONE);
			rowHolder.mTvideo.setVisibility(View.VISIBLE);
			rowHolder.mHeader.setVisibility(View.GONE);
			rowHolder.mFooter.setVisibility(View.GONE);
			rowHolder.mIvplay.setVisibility(View.GONE);
			rowHolder.mtasksview.setVisibility(View.GONE);
			// A new controller is attached each time but kept invisible, so the video plays
			// without on-screen controls.
			mc = new MediaController(this.context);
			mc.setVisibility(View.INVISIBLE);
			rowHolder.mTvideo.setMediaController(mc);
			rowHolder.mTvideo.setVideoURI(Uri.parse(videoPath));
			rowHolder.mTvideo.start();
			rowHolder.mTvideo.requestFocus();

			// When playback ends, mLastPosition returns to -1 and the refresh restores the
			// thumbnail layout.
			rowHolder.mTvideo
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							changeImageVisable(-1);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the worker thread and touches the UI only through handler. The message order is 0
	 * once, then 1 per chunk, then 2 when the file is in place.
	 */
	private void DownFile(String urlString, int p) {
		// 下载线程里不能刷新列表, 交给主线程
		handler.post(() -> changeImageVisable(-1));
		String fileName = urlString.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Environment.getExternalStorageDirectory()
				+ "/meiliao/Video" + fileName;
		URLConnection connection = null;
		InputStream inputStream = null;
		// Marks this path as the active download, deleting the previous partial file if one was
		// unfinished.
		beforDownFile(savePathString);
		try {
			connection = (new URL(urlString)).openConnection();
			if (connection.getReadTimeout() == 5) {
				Log.i("---------->", "当前网络有问题");
				FileUtils.delAllFile(savePathString);
				return;
			} else {
				inputStream = connection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			FileUtils.delAllFile(savePathString);
			e.printStackTrace();
			handler.post(() -> showCustomToast(context.getString(R.string.str_network)));
			return;
		}
		// Written beside the saved path and renamed onto it once complete.
		File file = new File(savePathString + ".tmp");
		// May be -1 when the server sends no length; the handler's progress formula then shows 0.
		int FileLength = connection.getContentLength();
		try {
			OutputStream outputStream = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			int DownedFileLength = 0;
			// A progress message follows every 1024-byte read, so a 2048000-byte file sends 2000
			// of them.
			sendMsg(0, p, "", FileLength, 0);
			do {
				int numread = inputStream.read(buf);
				if (numread == -1) {
					break;
				}
				outputStream.write(buf, 0, numread);
				DownedFileLength += numread;
				sendMsg(1, p, "", FileLength, DownedFileLength);
			} while (true);
			outputStream.close();
			// Renaming only after the loop ends means isFileExist never sees a partial file under
			// the final name.
			file.renameTo(new File(savePathString));
			sendMsg(2, p, savePathString, FileLength, 0);
			try {
				inputStream.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
				FileUtils.delAllFile(savePathString);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			FileUtils.delAllFile(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			FileUtils.delAllFile(file.getPath());
		}
	}

	/**
	 * Packs the step code into what, the row position into arg1, and path and byte counts into the
	 * Bundle read by handler.
	 */
	private void sendMsg(int flag, int p, String savePathString, int FileLength,
			int DownedFileLength) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = p;
		Bundle bundle = new Bundle();
		bundle.putString("Pathurl", savePathString);
		bundle.putInt("FileLength", FileLength);
		bundle.putInt("DownedFileLength", DownedFileLength);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the adapter.
	 * Messages for a row scrolled off screen fail in the lookup and are dropped after printing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int visiblePosition = listView.getFirstVisiblePosition();
				View v = listView.getChildAt(msg.arg1 + 1 - visiblePosition);
				final ViewHolder rowHolder = (ViewHolder) v.getTag();
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					// 开始下载，隐藏播放按钮
					case 0:
						rowHolder.mIvplay.setVisibility(View.GONE);
						break;
					case 1:
						int FileLength = msg.getData().getInt("FileLength");
						int DownedFileLength = msg.getData().getInt(
								"DownedFileLength");
						// Percent done, e.g. 512000 of 2048000 bytes gives 25; 0 while the
						// server gives no length.
						int percent = FileLength > 0 ? (int) (DownedFileLength * 100L / FileLength) : 0;
						rowHolder.mtasksview.setVisibility(View.VISIBLE);
						rowHolder.mtasksview.setProgress(percent);
						break;
					// Completion clears the busy flag for this path, then plays the saved file in
					// the same row.
					case 2:
						String Pathurl = msg.getData().getString("Pathurl");
						doneDownFile(Pathurl);
						play(Pathurl, msg.arg1);
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Toggles the expanded row: with mLastPosition 3, passing 3 gives -1 and passing 5 gives 5.
	 * The refresh then resets every other row.
	 */
	public void changeImageVisable(int position) {
		if (position != mLastPosition) {
			mLastPosition = position;
		} else {
			mLastPosition = -1;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Cached child views of one row, stored as its tag so getView, play and handler skip repeated
	 * findViewById calls.
	 */
	public final class ViewHolder {
		ImageView mIvAvatar;
		VideoView mTvideo;
		ImageView mIvplay;
		TextView mName;
		TextView mAddress;
		TextView mHotnum;
		TextView mInfo;
		TextView mYy;
		Button mReport;
		Button mTovideo;
		Button mTomsg;
		Button mToinfo;
		LinearLayout mLayout;
		LinearLayout mHeader;
		LinearLayout mFooter;
		TasksCompletedView mtasksview;
	}

	/**
	 * 查询对方xmpp状态，确认后发起视频聊天
	 */
	public class GetXmppStatus extends AsyncTask<Object, Object, Object> {
		private String mPuid;
		private String mPname;
		private String mPavatarUrl;
		private Context Ct;

		/**
		 * Keeps the other user's id, name and avatar so the confirm button can pass them to the
		 * call and the call screen.
		 */
		public GetXmppStatus(Context context, String Puid, String Pname,
				String PavatarUrl) {
			this.Ct = context;
			this.mPuid = Puid;
			this.mPname = Pname;
			this.mPavatarUrl = PavatarUrl;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs the request URL given to execute and hands the raw response text to
			// onPostExecute.
			return BaseActivity.httpRequest(params[0].toString());
		}

		@SuppressLint("InlinedApi")
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// A response whose status is false shows nothing; malformed JSON is only printed.
				JSONObject obj = new JSONObject(result.toString());
				Boolean status = obj.getBoolean("status");
				if (status) {
					JSONObject object = new JSONObject(result.toString())
							.getJSONObject("data");

					final int allowtime = object.getInt("allowtime");// 可聊天时间
					final String vid = object.getString("id");
					final int stat = object.getInt("stat");// 消息状态
					final String videoRose = object.getString("videoRose");
					// The dialog is shown before its window content is set, and the text states
					// the per-minute rose cost from videoRose.
					final AlertDialog dlg = new AlertDialog.Builder(context)
							.create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.common_videolist_call_diloag);
					TextView messageText = (TextView) window
							.findViewById(R.id.de_text);
					messageText.setText("与TA视频聊天每分钟需消耗" + videoRose + "朵玫瑰");
					Button cancelButton = (Button) window.findViewById(R.id.bt_no);
					cancelButton.setText("取消");
					Button confirmButton = (Button) window
							.findViewById(R.id.bt_delete);
					confirmButton.setText("确定");
					cancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					confirmButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							boolean callStarted = false;
							// With stat 0 no call is started, so the tap ends in the failure
							// toast.
							if (stat != 0) {
								callStarted = mApplication.startVideoCall(mApplication.AppUid,
									     mPuid,
									     mPname,
									     mPavatarUrl, allowtime, true, vid);
							}

							if (callStarted ) {
								Intent intent = new Intent(Ct,
										VideoacceptActivity.class);
								intent.putExtra("puid", mPuid);
								intent.putExtra("pname", mPname);
								intent.putExtra("pavatarUrl", mPavatarUrl);
								intent.putExtra("mAllowtime", allowtime);
								intent.putExtra("isReceiveCall", true);// 接听
								intent.putExtra("stat", stat);// 消息状态
								intent.putExtra("vid", vid);
								Ct.startActivity(intent);
							} else {
								showCustomToast("请求聊天失败，请重新再试");
							}
							dlg.dismiss();
						}
					});

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	public void showdlg1(String text, Context context) {
	}

	/**
	 * Shows a short, centered toast using the common_toast layout instead of the default toast
	 * look.
	 */
	public void showCustomToast(String text) {
		View toastRoot = LayoutInflater.from(this.context).inflate(
				R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(this.context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * Sends the report request; the toast appears whatever the response holds.
	 */
	public class jubaoTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return BaseActivity.httpRequest(params[0].toString());
		}

		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			showCustomToast("举报成功，我们会尽快处理！");
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Sends the playAction request for a tapped video; the response is not read.
	 */
	public class playTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return BaseActivity.httpRequest(params[0].toString());
		}

		public void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
}
