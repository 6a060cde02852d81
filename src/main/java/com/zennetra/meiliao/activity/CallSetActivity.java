/*
 * Shows and edits three on/off call settings (sound, vibration and video mute) that are stored in
 * a local database row. onCreate reads the row through DbDataOperation.getCall and highlights the
 * matching button of each pair. onClick writes one setting back through DbDataOperation.updateCall
 * and swaps that pair's highlight. Both paths use the ContentResolver that onCreate obtains, so
 * onCreate must run before any click is handled.
 */
package com.zennetra.meiliao.activity;

import android.content.ContentResolver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;

import java.util.ArrayList;

public class CallSetActivity extends BaseActivity implements View.OnClickListener 
{
	/**
	 * Replaced by the list getCall returns in onCreate; only its first entry is read.
	 */
	private ArrayList<CallEntity> call=new ArrayList<CallEntity>();
	private ContentResolver resolver;
	private Button bakButton;
	private Button syyesButton;  //声音打开
	private Button synoButton;   //声音关闭
	private Button zdyesButton;  //震动打开
	private Button zdnoButton;   //震动关闭
	private Button vyesButton;   //视频静音打开
	private Button vnoButton;    //视频静音关闭
	
	/**
	 * Each state field holds 1 for on or 0 for off, and only the matching click sets it, just
	 * before writing it to the database.
	 */
	private int syState;   //声音开关状态
	private int zdState;   //震动开关状态
	private int vState;   //视频静音开关状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_callset);
		bakButton=(Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		syyesButton=(Button) findViewById(R.id.bt_shengyingyes);
		syyesButton.setOnClickListener(this);
		synoButton=(Button) findViewById(R.id.bt_shengyingno);
		synoButton.setOnClickListener(this);
		zdyesButton=(Button) findViewById(R.id.bt_zhendongyes);
		zdyesButton.setOnClickListener(this);
		zdnoButton=(Button) findViewById(R.id.bt_zhendongno);
		zdnoButton.setOnClickListener(this);
		
		vyesButton=(Button) findViewById(R.id.bt_videoyes);
		vyesButton.setOnClickListener(this);
		vnoButton=(Button) findViewById(R.id.bt_videono);
		vnoButton.setOnClickListener(this);
		resolver=getContentResolver();
		// getCall must return at least one entry: get(0) throws IndexOutOfBoundsException on an
		// empty list, so the settings row has to exist before this screen opens.
		call =DbDataOperation.getCall(resolver);
		int Shake=call.get(0).getShake();
		int Sound=call.get(0).getSound();
		int Video=call.get(0).getVideo();
		
		// A stored value of 1 highlights the on button, and any other value, not only 0,
		// highlights the off button. The highlight color goes on the chosen button and white on
		// the other, and all three pairs follow this pattern.
		if(Sound==1)
		{
			syyesButton.setTextColor(Color.parseColor("#ffECD41E"));
			synoButton.setTextColor(Color.parseColor("#ffffffff"));
		}else
		{
			synoButton.setTextColor(Color.parseColor("#ffECD41E"));
			syyesButton.setTextColor(Color.parseColor("#ffffffff"));
		}
		if(Shake==1)
		{
			zdyesButton.setTextColor(Color.parseColor("#ffECD41E"));
			zdnoButton.setTextColor(Color.parseColor("#ffffffff"));
		}else 
		{
			zdnoButton.setTextColor(Color.parseColor("#ffECD41E"));
			zdyesButton.setTextColor(Color.parseColor("#ffffffff"));
		}
		if(Video==1)
		{
			vyesButton.setTextColor(Color.parseColor("#ffECD41E"));
			vnoButton.setTextColor(Color.parseColor("#ffffffff"));
		}else 
		{
			vnoButton.setTextColor(Color.parseColor("#ffECD41E"));
			vyesButton.setTextColor(Color.parseColor("#ffffffff"));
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
	@Override
	public void onClick(View v) {
		// Each setting case changes one value: it passes the new 0 or 1 in its own slot and 99 in
		// the other two. For example, tapping vibration-off calls updateCall(resolver, 1, null,
		// null, 0, 99, 99). As used here, the slot order is vibration, sound, video.
		switch (v.getId()) {
		case R.id.bt_bak:
			finish();
			break;
		case R.id.bt_shengyingyes:
			syState=1;
			syyesButton.setTextColor(Color.parseColor("#ffECD41E"));
			synoButton.setTextColor(Color.parseColor("#ffffffff"));
			DbDataOperation.updateCall(resolver, 1, null, null, 99, syState, 99);
			break;
		case R.id.bt_shengyingno:
			syState=0;
			synoButton.setTextColor(Color.parseColor("#ffECD41E"));
			syyesButton.setTextColor(Color.parseColor("#ffffffff"));
			DbDataOperation.updateCall(resolver, 1, null, null, 99, syState, 99);
			break;
		case R.id.bt_zhendongyes:
			zdState=1;
			zdyesButton.setTextColor(Color.parseColor("#ffECD41E"));
			zdnoButton.setTextColor(Color.parseColor("#ffffffff"));
			DbDataOperation.updateCall(resolver, 1, null, null, zdState, 99, 99);
			break;
		case R.id.bt_zhendongno:
			zdState=0;
			zdnoButton.setTextColor(Color.parseColor("#ffECD41E"));
			zdyesButton.setTextColor(Color.parseColor("#ffffffff"));
			DbDataOperation.updateCall(resolver, 1, null, null, zdState, 99, 99);
			break;
		case R.id.bt_videoyes:
			vState=1;
			vyesButton.setTextColor(Color.parseColor("#ffECD41E"));
			vnoButton.setTextColor(Color.parseColor("#ffffffff"));
			DbDataOperation.updateCall(resolver, 1, null, null, 99, 99, vState);
			break;
		case R.id.bt_videono:
			vState=0;
			vnoButton.setTextColor(Color.parseColor("#ffECD41E"));
			vyesButton.setTextColor(Color.parseColor("#ffffffff"));
			DbDataOperation.updateCall(resolver, 1, null, null, 99, 99, vState);
			break;
		default:
			break;
		}
	}
}
