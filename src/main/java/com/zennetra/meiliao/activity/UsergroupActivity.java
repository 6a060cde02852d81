/*
 * Shows a screen describing paid membership tiers. onCreate binds a back button and four
 * title/content text pairs, then starts a background task with a URL built from a string resource.
 * When httpRequesterr accepts the response, onPostExecute reads the JSON objects "VIP1" to "VIP4"
 * into the matching pairs, rendering content as HTML. onResume and onPause report to Baidu
 * StatService.
 */
package com.zennetra.meiliao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费会员组说明
 */

public class UsergroupActivity extends BaseActivity implements View.OnClickListener {
    private Button bakButton;
    /**
     * Each numbered title/content pair is filled from the JSON object with the same number, so
     * pair 1 shows "VIP1".
     */
    private TextView Viptitle1;
    private TextView Vipcontent1;
    private TextView Viptitle2;
    private TextView Vipcontent2;
    private TextView Viptitle3;
    private TextView Vipcontent3;
    private TextView Viptitle4;
    private TextView Vipcontent4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usergroup);

        bakButton = (Button) findViewById(R.id.bt_bak);
        bakButton.setOnClickListener(this);

        Viptitle1 = (TextView) findViewById(R.id.viptitle1);
        Vipcontent1 = (TextView) findViewById(R.id.vipcontent1);

        Viptitle2 = (TextView) findViewById(R.id.viptitle2);
        Vipcontent2 = (TextView) findViewById(R.id.vipcontent2);

        Viptitle3 = (TextView) findViewById(R.id.viptitle3);
        Vipcontent3 = (TextView) findViewById(R.id.vipcontent3);

        Viptitle4 = (TextView) findViewById(R.id.viptitle4);
        Vipcontent4 = (TextView) findViewById(R.id.vipcontent4);

        userGTask GTask = new userGTask();
        // The endpoint path is appended directly to the base URL resource, so that resource must
        // end with a slash.
        String url = getString(R.string.str_gethttp_url) + "adr/misc.php?ac=getPayUserGroup";
        GTask.execute(url);
    }
    /**
     * Only the back button registers this listener, so other ids fall through the switch.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_bak:
                finish();
                break;
        }
    }
    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the UI thread, which lets it
     * set the views.
     */
    class userGTask extends AsyncTask<Object, Object, Object> {

        public userGTask(){

        }
        @Override
        protected Object doInBackground(Object... params) {
            // params[0] is the URL passed to execute in onCreate.
            return httpRequest(params[0].toString());
        }

        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Parsing is skipped entirely unless httpRequesterr returns true for the raw result.
            if (httpRequesterr(result)) {
                try {
                    // Each tier re-parses the whole response; a missing key or field throws
                    // JSONException, which stops the remaining tiers, so earlier tiers stay filled
                    // and later ones keep their layout text.
                    JSONObject jsonObject1 = new JSONObject(result.toString()).getJSONObject("VIP1");
                    String viptitle1 = jsonObject1.getString("title");
                    String vipcontent1 = jsonObject1.getString("content");

                    Viptitle1.setText(viptitle1);
                    // Content is read as HTML, so tags sent in the content string appear as styled
                    // text.
                    Vipcontent1.setText(Html.fromHtml(vipcontent1));

                    JSONObject jsonObject2 = new JSONObject(result.toString()).getJSONObject("VIP2");
                    String viptitle2 = jsonObject2.getString("title");
                    String vipcontent2 = jsonObject2.getString("content");

                    Viptitle2.setText(viptitle2);
                    Vipcontent2.setText(Html.fromHtml(vipcontent2));

                    JSONObject jsonObject3 = new JSONObject(result.toString()).getJSONObject("VIP3");
                    String viptitle3 = jsonObject3.getString("title");
                    String vipcontent3 = jsonObject3.getString("content");

                    Viptitle3.setText(viptitle3);
                    Vipcontent3.setText(Html.fromHtml(vipcontent3));

                    JSONObject jsonObject4 = new JSONObject(result.toString()).getJSONObject("VIP4");
                    String viptitle4 = jsonObject4.getString("title");
                    String vipcontent4 = jsonObject4.getString("content");

                    Viptitle4.setText(viptitle4);
                    Vipcontent4.setText(Html.fromHtml(vipcontent4));

                } catch (JSONException e){
                    // The error is only printed; the screen shows no message.
                    e.printStackTrace();
                }

            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the statistics SDK sees when this page is visible.
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
