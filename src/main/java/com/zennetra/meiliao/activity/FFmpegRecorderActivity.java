package com.zennetra.meiliao.activity;

import android.app.Activity;

public class FFmpegRecorderActivity extends Activity {
}
