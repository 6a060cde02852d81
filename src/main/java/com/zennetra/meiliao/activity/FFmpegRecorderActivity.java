/*
 * Records a short clip with Camera and MediaRecorder onto a SurfaceView, plays it back in a
 * VideoView, then uploads it as multipart and finishes. The screen swaps between two layouts.
 * showRecorder sets mVideoView and mVideoPath to null and opens the camera. showPreview releases
 * the camera and plays mVideoPath. A non-null mRecorder means a take is running, and onClick
 * relies on that to toggle recording and to block camera switching. The camera must be unlocked
 * for the recorder and locked again in releaseRecorder, and tick keeps updating progress until
 * stopRecord removes it.
 */
package com.zennetra.meiliao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.CONSTANTS;
import com.zennetra.meiliao.fragment.Me;
import com.zennetra.meiliao.util.CustomMultipartEntity;
import com.zennetra.meiliao.util.FileUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

// 录制短视频(最长10秒, 用 Android 的 Camera + MediaRecorder)，预览后上传，并通知"我"页刷新
public class FFmpegRecorderActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
	/**
	 * Also the divisor for the progress percentage, so the bar reaches 100 exactly at the limit.
	 */
	private static final int MAX_TIME = 10000;	// 最长录制时间(毫秒)
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private SurfaceHolder mHolder;
	/**
	 * Index for Camera.open: 0 gives a 90 degree orientation hint and any other index gives 270.
	 */
	private int mCameraId = 0;
	private long mStartTime;
	private String mVideoPath;		// 录好的视频, 没录时为null
	private TextView mStateTV, mProgressTV;
	private ProgressBar mProgressBar;
	private Button mRecordBT;
	/**
	 * onResume reopens the camera only while this is null, that is, on the recording layout.
	 */
	private VideoView mVideoView;	// 预览界面时不为null
	private View mPlayIV;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showRecorder();
	}

	// 录制界面
	private void showRecorder() {
		setContentView(R.layout.activity_recorder);
		// A fresh surface is made on each showRecorder call and added at index 0, so it is drawn
		// beneath the layout's controls.
		SurfaceView surface = new SurfaceView(this);
		((FrameLayout) findViewById(R.id.recorder_surface_parent)).addView(surface, 0);
		mHolder = surface.getHolder();
		mHolder.addCallback(this);
		mStateTV = (TextView) findViewById(R.id.recorder_surface_state);
		mProgressBar = (ProgressBar) findViewById(R.id.recorder_progress);
		mProgressTV = (TextView) findViewById(R.id.recorder_progress_text);
		mRecordBT = (Button) findViewById(R.id.recorder_text);
		mRecordBT.setOnClickListener(this);
		findViewById(R.id.recorder_frontcamera).setOnClickListener(this);
		findViewById(R.id.recorder_cancel).setOnClickListener(this);
		findViewById(R.id.recorder_next).setOnClickListener(this);
		// Clearing both marks the recording layout, and the next button then requires a new take.
		mVideoView = null;
		mVideoPath = null;
		openCamera();
	}

	// 预览界面
	private void showPreview() {
		// The preview layout has no camera surface, so the camera is freed here; showRecorder
		// opens it again on retake.
		releaseCamera();
		setContentView(R.layout.activity_ffmpeg_preview);
		mVideoView = (VideoView) findViewById(R.id.preview_video);
		mVideoView.setVideoURI(Uri.fromFile(new File(mVideoPath)));
		mPlayIV = findViewById(R.id.previre_play);
		mPlayIV.setOnClickListener(this);
		mVideoView.setOnCompletionListener(mp -> mPlayIV.setVisibility(View.VISIBLE));
		findViewById(R.id.play_cancel).setOnClickListener(this);
		findViewById(R.id.play_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recorder_text:
			// mRecorder doubles as the recording flag, so one button starts and stops.
			if (mRecorder == null) startRecord();
			else stopRecord();
			break;
		case R.id.recorder_frontcamera:
			// Switching is refused while recording and on single-camera devices; with two cameras
			// the index goes 0, 1, 0.
			if (mRecorder == null && Camera.getNumberOfCameras() > 1) {
				releaseCamera();
				mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
				openCamera();
			}
			break;
		case R.id.recorder_next:
			// An active take is stopped first so that mVideoPath shows whether a usable file
			// exists; stopRecord returns at once if nothing is recording.
			stopRecord();
			if (mVideoPath == null) showCustomToast("请先录制视频");
			else showPreview();
			break;
		case R.id.recorder_cancel:
			finish();
			break;
		case R.id.previre_play:
			mPlayIV.setVisibility(View.GONE);
			mVideoView.start();
			break;
		case R.id.play_cancel://重拍
			// A retake deletes the file, and showRecorder then resets mVideoPath.
			FileUtils.delAllFile(mVideoPath);
			showRecorder();
			break;
		case R.id.play_ok://上传
			new UploadTask().execute(getString(R.string.str_gethttp_url) + "adr/video.php?ac=uploadVideo&type="
					+ mApplication.AppHash + "&uid=" + mApplication.AppUid);
			break;
		}
	}

	private void openCamera() {
		if (mCamera == null) {
			try {
				mCamera = Camera.open(mCameraId);
				mCamera.setDisplayOrientation(90);
			} catch (RuntimeException e) {
				showCustomToast("无法打开相机");
				return;
			}
			startPreview();
		}
	}

	// 相机和预览面都就绪时开始预览
	private void startPreview() {
		try {
			// Called from both openCamera and surfaceCreated: whichever of camera and surface is
			// ready second starts the preview, and the earlier call does nothing.
			if (mCamera != null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startRecord() {
		if (mCamera == null) {
			showCustomToast("无法打开相机");
			return;
		}
		FileUtils.delAllFile(mVideoPath);
		// 录像机把视频写进这个文件
		String path = CONSTANTS.TEMP_FOLDER_PATH + UUID.randomUUID().toString() + ".mp4";
		FileUtils.createNewFile(path);
		// The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
		// again.
		mCamera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		// MediaRecorder needs the sources set before setOutputFormat and the encoders, size and
		// file after it; in another order these calls throw IllegalStateException.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mRecorder.setVideoSize(640, 480);
		mRecorder.setVideoEncodingBitRate(1000000);
		mRecorder.setOrientationHint(mCameraId == 0 ? 90 : 270);
		mRecorder.setOutputFile(path);
		mRecorder.setPreviewDisplay(mHolder.getSurface());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// The recorder is released and the camera relocked, leaving mRecorder null so the
			// button starts a new take.
			releaseRecorder();
			showCustomToast("录制失败");
			return;
		}
		// Assigned only after start succeeds.
		mVideoPath = path;
		mStartTime = SystemClock.uptimeMillis();
		mRecordBT.setText("停止");
		mStateTV.setText("录制中");
		handler.post(tick);
	}

	private void stopRecord() {
		if (mRecorder == null) return;
		// Removed first so no progress update runs after the take ends.
		handler.removeCallbacks(tick);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录得太短, 没有数据
			FileUtils.delAllFile(mVideoPath);
			mVideoPath = null;
		}
		releaseRecorder();
		mRecordBT.setText("录制");
		mStateTV.setText(mVideoPath == null ? "点击录制开始" : "录制完成，点击下一步");
	}

	private void releaseRecorder() {
		// Callers check that mRecorder is non-null first; lock returns the camera to this
		// activity.
		mRecorder.release();
		mRecorder = null;
		mCamera.lock();
	}

	// 每100毫秒刷新录制进度, 到最长时间自动停止
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Elapsed time is clamped to MAX_TIME: 3456 ms gives progress 34 and text 00:03, and
			// anything past 10000 gives 100 and 00:10.
			long time = Math.min(SystemClock.uptimeMillis() - mStartTime, MAX_TIME);
			mProgressBar.setProgress((int) (time * 100 / MAX_TIME));
			mProgressTV.setText(String.format("00:%02d", time / 1000));
			if (time < MAX_TIME) handler.postDelayed(this, 100);
			else stopRecord();
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface may appear after openCamera has run, so the preview is also started here.
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (mVideoView == null) openCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// The take is finished before the camera is released because releaseRecorder relocks
		// mCamera.
		stopRecord();
		releaseCamera();
	}

	// 以 multipart 上传视频(part "file")，进度框(同"我"页的头像上传)显示已发送的百分比
	class UploadTask extends AsyncTask<String, Integer, String> {
		private Dialog creatingProgress;
		private TextView progress;
		private ProgressBar bar;
		/**
		 * Length of the whole multipart body, the denominator for the reported percentage.
		 */
		private long totalSize;

		@Override
		protected void onPreExecute() {
			creatingProgress = new Dialog(FFmpegRecorderActivity.this, R.style.Dialog_loading_noDim);
			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.activity_recorder_progress);
			((TextView) creatingProgress.findViewById(R.id.recorder_text)).setText("视频上传中，请稍后");
			progress = (TextView) creatingProgress.findViewById(R.id.recorder_progress_progresstext);
			bar = (ProgressBar) creatingProgress.findViewById(R.id.recorder_progress_progressbar);
			creatingProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						num -> publishProgress((int) ((num / (float) totalSize) * 100)));
				multipartContent.addPart("file", new FileBody(new File(mVideoPath)));
				// Measured after the part is added so that it includes the file.
				totalSize = multipartContent.getContentLength();
				HttpPost httpPost = new HttpPost(params[0]);
				httpPost.setEntity(multipartContent);
				HttpResponse response = new DefaultHttpClient().execute(httpPost);
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes JSON parsing in onPostExecute throw, which shows the failure
				// toast.
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progress.setText(values[0] + "%");
			bar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			creatingProgress.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				if (json.getBoolean("status")) {
					showCustomToast("视频上传成功");
					// "我"页收到后重新加载视频列表
					sendBroadcast(new Intent(Me.MESSAGE_RECEIVED_ACTION));
					// The temp file is removed only on success; on failure the preview stays open,
					// so OK can be pressed again.
					FileUtils.delAllFile(mVideoPath);
					finish();
				} else {
					showCustomToast(json.getString("error"));
				}
			} catch (Exception e) {
				showCustomToast("视频上传失败");
			}
		}
	}
}
