package com.zennetra.meiliao.activity;

import android.app.Activity;

public class PayInfoActivity extends Activity {
}
