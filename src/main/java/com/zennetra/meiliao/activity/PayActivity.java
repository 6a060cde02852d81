/*
 * Shows up to five payment options loaded from the server and opens PayInfoActivity for the one
 * tapped. onCreate binds the back button and five option views, then starts userGTask with a
 * getPayType URL built from the app hash and uid. When the response has status true, each data
 * entry whose id is "1" to "5" fills the matching view with its listN text, makes it visible and
 * stores its link. Tapping an option sends that link, the option number as ptype, and the type
 * extra this activity was started with.
 */
package com.zennetra.meiliao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener{
	private Button bakButton;
	/**
	 * The "type" extra from the launching intent, forwarded unchanged to PayInfoActivity.
	 */
	private String type;
	private TextView tv_pay1;
	private TextView tv_pay2;
	private TextView tv_pay3;
	private TextView tv_pay4;
	private TextView tv_pay5;
	
	/**
	 * Links for options 1 to 5, set by userGTask; each stays null until the response fills that
	 * option.
	 */
	private String link1;
	private String link2;
	private String link3;
	private String link4;
	private String link5;
	
	private String tid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		bakButton=(Button)findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		type=this.getIntent().getStringExtra("type");
		
		tv_pay1=(TextView)this.findViewById(R.id.tv_pay1);
		tv_pay2=(TextView)this.findViewById(R.id.tv_pay2);
		tv_pay3=(TextView)this.findViewById(R.id.tv_pay3);
		tv_pay4=(TextView)this.findViewById(R.id.tv_pay4);
		tv_pay5=(TextView)this.findViewById(R.id.tv_pay5);
		
		tv_pay1.setOnClickListener(this);
		tv_pay2.setOnClickListener(this);
		tv_pay3.setOnClickListener(this);
		tv_pay4.setOnClickListener(this);
		tv_pay5.setOnClickListener(this);
		
		userGTask GTask = new userGTask();
		// The type query parameter carries mApplication.AppHash rather than the type field;
		// mApplication comes from BaseActivity.
		String url = this.getString(R.string.str_gethttp_url)+"adr/pay.php?ac=getPayType"
				+"&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
		GTask.execute(url);
	}
	@Override
	public void onClick(View v) {
		// Built for every click but started only for the five options; the back button just
		// finishes.
		Intent intent=new Intent(PayActivity.this,PayInfoActivity.class);
		intent.putExtra("type", type);
		switch (v.getId()) {
		case R.id.bt_bak:
			 finish();
			break;
		// ptype is the option number as a string, matching the id of the server entry that filled
		// this view.
		case R.id.tv_pay1:
			intent.putExtra("link", link1);
			intent.putExtra("ptype", "1");
			startActivity(intent);
			break;
        case R.id.tv_pay2:
        	intent.putExtra("link", link2);
        	intent.putExtra("ptype", "2");
			startActivity(intent);
			break;
        case R.id.tv_pay3:
        	intent.putExtra("link", link3);
        	intent.putExtra("ptype", "3");
			startActivity(intent);
			break;
        case R.id.tv_pay4:
        	intent.putExtra("link", link4);
        	intent.putExtra("ptype", "4");
			startActivity(intent);
			break;
        case R.id.tv_pay5:
        	intent.putExtra("link", link5);
        	intent.putExtra("ptype", "5");
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	 @Override
	 public void onResume () { 
	     super.onResume(); 
	     // Pairs with StatService.onPause so the statistics library can record time spent on this
	     // page.
	     StatService.onResume(this); 
	} 
	 
	@Override
	public void onPause () { 
	    super.onPause(); 
	    StatService.onPause(this); 
	} 
	/**
	 * Fetches the pay-type JSON off the main thread; onPostExecute then runs on the main thread
	 * and updates the views.
	 */
	class  userGTask extends AsyncTask<Object, Object, Object>{

		public userGTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the URL passed to execute in onCreate.
			String strResult = httpRequest(params[0].toString());
			return strResult;
		}
		@Override
		public void onPostExecute(Object result){
			super.onPostExecute(result);
			String json =result.toString();
			// Parsing runs only when httpRequesterr accepts the raw result.
			boolean IsSucc=httpRequesterr(result);
			if(IsSucc){
				try {
					JSONObject object = new JSONObject(result.toString());
					// When status is false the server's error text is shown instead. A missing key
					// throws JSONException, which is printed and ends parsing.
					boolean flag =object.getBoolean("status");
					if(flag){
						// Parses the same text a second time to read the data array.
						JSONObject infoobject = new JSONObject(json);
						JSONArray array =infoobject.getJSONArray("data");
						if(array.length()>0){
							// Each entry is checked against all five ids. For example,
							// {"id":"3","list3":...,"link":...} sets the text of tv_pay3 and sets
							// link3. An id outside 1 to 5 changes nothing, and a later entry with
							// a repeated id overwrites the earlier one.
							for (int i = 0; i < array.length(); i++) {
								JSONObject nxobj = array.getJSONObject(i);
								
								String key1 = "1";
								String key1value = nxobj.getString("id").toString();
								if(key1value.equals(key1)){
									String value = nxobj.getString("list1").toString();
									tv_pay1.setText(value);
									tv_pay1.setVisibility(View.VISIBLE);
									link1=nxobj.getString("link").toString();
								}
								String key2 = "2";
								String key2value = nxobj.getString("id").toString();
								if(key2value.equals(key2)){
									String value = nxobj.getString("list2").toString();
									tv_pay2.setText(value);
									tv_pay2.setVisibility(View.VISIBLE);
									link2=nxobj.getString("link").toString();
								}
								
								String key3 = "3";
								String key3value = nxobj.getString("id").toString();
								if(key3value.equals(key3)){
									String value = nxobj.getString("list3").toString();
									tv_pay3.setText(value);
									tv_pay3.setVisibility(View.VISIBLE);
									link3=nxobj.getString("link").toString();
								}
								
								String key4 = "4";
								String key4value = nxobj.getString("id").toString();
								if(key4value.equals(key4)){
									String value = nxobj.getString("list4").toString();
									tv_pay4.setText(value);
									tv_pay4.setVisibility(View.VISIBLE);
									link4=nxobj.getString("link").toString();
								}
								
								String key5 = "5";
								String key5value = nxobj.getString("id").toString();
								if(key5value.equals(key5)){
									String value = nxobj.getString("list5").toString();
									tv_pay5.setText(value);
									tv_pay5.setVisibility(View.VISIBLE);
									link5=nxobj.getString("link").toString();
								}
							}
						}else{
							// An empty data array leaves every option as laid out and only shows a
							// no-records toast.
							showCustomToast("当前没有记录");
						}
					}else {
						String err=object.getString("error");
						showCustomToast(err);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onPreExecute() {  
			super.onPreExecute();
	     }  
	}
}
