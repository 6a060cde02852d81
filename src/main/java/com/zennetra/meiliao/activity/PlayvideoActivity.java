/*
 * Plays one video and caches it under external storage at meiliao/Video, with the cached file
 * named after the last path segment of the "Vurl" extra. If a non-empty cached copy exists,
 * playback starts at once. Otherwise a background thread runs DownFile, which posts codes through
 * sendMsg to handler. handler then updates the progress ring (code 1) and starts playback (code
 * 2). play() also reports the play to the server unless the "vid" extra is "0". Its completion
 * listener posts code 4, which brings back the poster image and the play button. handler is
 * assigned before the download thread starts, because DownFile and sendMsg use it.
 */
package com.zennetra.meiliao.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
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

public class PlayvideoActivity extends BaseActivity implements View.OnClickListener {
	private Button bakButton;
	private TextView mUname;
	private ImageView mIvplay;

	private String mName;
	private String mVpicurl;
	private String mVurl;



	private ImageView mIvPic;

	private TasksCompletedView mtasksview;


	private VideoView mTvideo;
	private MediaController mc;
	
	private String mVid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);

		// mVurl and mVid are dereferenced later, in substring and equals, so the starter of this
		// screen must supply both "Vurl" and "vid".
		mName = getIntent().getStringExtra("name");
		mVpicurl = getIntent().getStringExtra("Picurl");
		mVurl = getIntent().getStringExtra("Vurl");
		mVid = getIntent().getStringExtra("vid");

		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		mUname = (TextView) findViewById(R.id.tv_username);
		mUname.setText(mName + "的视频");

		mIvplay = (ImageView) findViewById(R.id.playvideo_iv_play);
		mIvplay.setVisibility(View.GONE);
		mIvplay.setOnClickListener(this);

		mIvPic = (ImageView) findViewById(R.id.playvideo_iv_pic);
		// Any exception while loading the poster is swallowed, and the poster view is shown
		// regardless.
		try {
			ImageLoader imageLoader = new ImageLoader(PlayvideoActivity.this);
			imageLoader.DisplayImage(mVpicurl, mIvPic);
		} catch (Exception e) {
		}
		mIvPic.setVisibility(View.VISIBLE);

		mtasksview = (TasksCompletedView) findViewById(R.id.playvideo_tasks_view);

		// --------------------video---------------------
		mTvideo = (VideoView) findViewById(R.id.playvideo_tv_video);

		// Created on the main thread, so handleMessage runs on the UI thread even for messages
		// posted by the download thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {

					// Code 0 is sent when the copy starts and changes nothing on screen.
					case 0:

						break;
					case 1:
						// Integer percent, truncated: 512000 of 1024000 bytes gives 50; 0 while the
						// server gives no length.
						int percent = FileLength > 0 ? (int) (DownedFileLength * 100L / FileLength) : 0;
						mtasksview.setProgress(percent);

						break;
					case 2:

						String fileName = mVurl.substring(mVurl.trim()
								.lastIndexOf("/"));
						String savePathString = Environment
								.getExternalStorageDirectory()
								+ "/meiliao/Video" + fileName;
						play(savePathString);
						break;
					case 4:
						mIvplay.setVisibility(View.VISIBLE);
						mIvPic.setVisibility(View.VISIBLE);
						mTvideo.setVisibility(View.GONE);
						break;
					}
				}
			}
		};

		// When the file is absent, isFileExist creates it empty; DownFile downloads beside it and
		// renames the complete file over it.
		if (isFileExist(mVurl)) {
			mtasksview.setVisibility(View.GONE);
			mIvplay.setVisibility(View.GONE);
			mIvPic.setVisibility(View.GONE);
			String fileName = mVurl.substring(mVurl.trim().lastIndexOf("/"));
			String savePathString = Environment.getExternalStorageDirectory()
					+ "/meiliao/Video" + fileName;
			play(savePathString);
		} else {
			mtasksview.setVisibility(View.VISIBLE);
			mIvPic.setVisibility(View.VISIBLE);
			// Exceptions escaping DownFile are swallowed here, so no message is posted for them.
			Thread thread = new Thread() {
				public void run() {
					try {
						DownFile(mVurl);
					} catch (Exception e) {
					}
				};
			};

			thread.start();
		}
	}

	// --------------下载文件封装-------------------------

	private URLConnection connection;
	private OutputStream outputStream;
	private InputStream inputStream;
	/**
	 * Set from getContentLength, which is -1 when the server sends no length. DownedFileLength is
	 * written by the download thread and read by handler on the UI thread.
	 */
	private int FileLength;
	private int DownedFileLength = 0;

	private Handler handler;

	/**
	 * Copies the URL into a ".tmp" file in the Video folder in 1024-byte chunks and renames it to
	 * the saved path once read returns -1, so only a complete download is found there. It posts
	 * code 1 after each chunk and code 2 once complete. An IOException during the copy deletes the
	 * ".tmp" file; one while connecting shows the network error.
	 */
	private void DownFile(String urlString) {
		String fileName = urlString.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Environment.getExternalStorageDirectory()
				+ "/meiliao/Video" + fileName;

		try {
			URL url = new URL(urlString);
			connection = url.openConnection();
			if (connection.getReadTimeout() == 5) {
				Log.i("---------->", "当前网络有问题");
				return;
			}
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			handler.post(() -> showCustomToast(R.string.str_network));
			return;
		}
		File file = new File(savePathString + ".tmp");
		// A length of -1 makes the progress computation in handler report 0.
		FileLength = connection.getContentLength();
		try {
			outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int numread;
			// Reset before copying so that progress starts from 0 on this download.
			DownedFileLength = 0;
			sendMsg(0);
			while ((numread = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, numread);
				DownedFileLength += numread;
				sendMsg(1);
			}
			outputStream.close();
			// The rename replaces the empty placeholder that isFileExist created. Code 2 then
			// makes handler play that same saved path.
			file.renameTo(new File(savePathString));
			sendMsg(2);

			try {
				inputStream.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial ".tmp" file, so a later visit does not find a half-copied file.
			FileUtils.delAllFile(file.getPath());
		}
	}

	/**
	 * A new Message is sent for each call. handler must already be assigned, which onCreate does
	 * before any download starts.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Returns true only if the file existed before this call and is not empty. The call also
	 * creates the Video folder if it is missing.
	 */
	private boolean isFileExist(String urlString) {
		boolean exists = false;
		String savePAth = Environment.getExternalStorageDirectory()
				+ "/meiliao/Video/";
		File folder = new File(savePAth);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		String fileName = urlString.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Environment.getExternalStorageDirectory()
				+ "/meiliao/Video" + fileName;
		File file = new File(savePathString);
		// A zero-length file counts as missing, so an empty placeholder left by an earlier visit
		// triggers a fresh download.
		if (!file.exists() || file.length() == 0) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			exists = false;
		} else {
			exists = true;
		}
		return exists;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_bak:
			finish();
			break;

		// The play button becomes visible through code 4 after a playback ends, so this replays
		// the cached file.
		case R.id.playvideo_iv_play:
			String fileName = mVurl.substring(mVurl.trim().lastIndexOf("/"));
			String savePathString = Environment.getExternalStorageDirectory()
					+ "/meiliao/Video" + fileName;
			play(savePathString);
			break;
		}

	}

	private void play(String path) {
		// The play report runs independently of playback, and its response is not used beyond the
		// httpRequesterr call.
		if (!mVid.equals("0")) {
			PlayReportTask GTask = new PlayReportTask();
			StringBuilder url = new StringBuilder(
					getString(R.string.str_gethttp_url));
			url.append("adr/video.php?ac=playAction&type=" + mApplication.AppHash + "&uid="
					+ mApplication.AppUid + "&vid=" + mVid);
			GTask.execute(url.toString());
		}
		

		try {
			mtasksview.setVisibility(View.GONE);
			mIvplay.setVisibility(View.GONE);
			mIvPic.setVisibility(View.GONE);
			mTvideo.setVisibility(View.VISIBLE);
			// A fresh controller is attached on each play() and hidden, so no playback controls
			// are shown.
			mc = new MediaController(this);
			mc.setVisibility(View.INVISIBLE);
			mTvideo.setMediaController(mc);
			mTvideo.setVideoURI(Uri.parse(path));

			mTvideo.start();
			mTvideo.requestFocus();
			// On completion, code 4 is posted through handler, so the views switch back to the
			// poster and the play button.
			mTvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					sendMsg(4);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the play-report URL through httpRequest; the result goes to onPostExecute, which uses
	 * it only for the httpRequesterr call.
	 */
	class PlayReportTask extends AsyncTask<Object, Object, Object> {
		public PlayReportTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {

			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// StatService reporting is paired with the onPause call below.
		StatService.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
