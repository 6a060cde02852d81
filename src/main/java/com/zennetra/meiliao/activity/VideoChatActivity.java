package com.zennetra.meiliao.activity;

import android.app.Activity;

public class VideoChatActivity extends Activity {
}
