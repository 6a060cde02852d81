package com.zennetra.meiliao.imagefactory;

import android.app.Activity;

public class ImageFactoryActivity extends Activity {
}
