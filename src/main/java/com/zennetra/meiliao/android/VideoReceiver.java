/*
 * Reacts to three video-call broadcasts: an incoming call launches the accept screen, a cancel or
 * refusal shows a toast and closes that screen, and an accepted call closes it and opens the chat
 * screen with the broadcast's extras. The accept screen is reached through VideoacceptActivity's
 * static VActivity reference. wakeUpAndUnlock lights the screen and disables the keyguard for an
 * incoming call, keeping the lock in a static field so reenableKeyguard can restore it later from
 * other screens.
 */
package com.zennetra.meiliao.android;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.MainActivity;
import com.zennetra.meiliao.activity.VideoChatActivity;
import com.zennetra.meiliao.activity.VideoacceptActivity;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;

import java.util.ArrayList;

public class VideoReceiver  extends  BroadcastReceiver {

	public static final String VIDEOCALL_RECEIVED_ACTION = "android.provider.intent.VIDEOCALL_RECEIVED";
    public static final String VIDEOCALLOK_RECEIVED_ACTION = "android.provider.intent.VIDEOCALLOK_RECEIVED";
    public static final String VIDEOCALLCANCEL_RECEIVED_ACTION = "android.provider.intent.VIDEOCALLCANCEL_RECEIVED";
	public int open=0;
	private	ContentResolver resolver;
	/**
	 * Replaced on each incoming-call broadcast by the call settings read from the database.
	 */
	private ArrayList<CallEntity> CallEntity=new  ArrayList<com.zennetra.meiliao.entity.CallEntity>();
	private Vibrator vibrator = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();    
		if (VIDEOCALL_RECEIVED_ACTION.equals(intent.getAction())) {
		   resolver=  context.getContentResolver();
		   // Settings are read again on every incoming call, and the first entry must exist, since
		   // get(0) is not checked.
		   CallEntity=DbDataOperation.getCall(resolver);
		   // The accept screen starts only when the first entry's video setting is nonzero; with 0
		   // nothing happens, whether or not MainActivity is in the foreground.
		   if(MainActivity.isForeground|| CallEntity.get(0).getVideo()!=0){
		       if( 0==CallEntity.get(0).getVideo()){

					
				  }else{
			      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			      boolean isScreenOn = pm.isScreenOn();
			      if (!isScreenOn) {
			    	      wakeUpAndUnlock(context);
					}
					  Intent i = new Intent(context, VideoacceptActivity.class);  
					  i.putExtras(bundle);
					  // NEW_TASK is needed because the activity is started from a receiver's
					  // context rather than from an activity.
					  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				      context.startActivity(i);
		        }
				  }
		}else if(VIDEOCALLCANCEL_RECEIVED_ACTION.equals(intent.getAction())){
		try {
			// The type extra picks the toast text, and other types show none; any exception in
			// this block is swallowed, which also skips the finish below.
			String type=intent.getStringExtra("type");
			if(type.equals("videoAnswerRefuse")){
			 showCustomToast("对方拒绝了您的视频请求");
			}else if(type.equals("videoCallCancel")){
		     showCustomToast("对方取消了视频请求");
			}else if(type.equals("videoBuys")){
			  showCustomToast("对方正忙,请稍后再试");
			 }
			 // Closes the incoming-call screen after the toast, which was built with that same
			 // activity as its context.
			 VideoacceptActivity.VActivity.finish();
		} catch (Exception e) {
		}
	  }else if (VIDEOCALLOK_RECEIVED_ACTION.equals(intent.getAction())) {
		  // The accept screen may already be gone, so it is finished only when the reference is
		  // set.
		  if(VideoacceptActivity.VActivity!=null){
		      VideoacceptActivity.VActivity.finish();
		  	}
		  // Opens the call screen with the same extras the broadcast carried.
		  Intent i= new Intent(context,VideoChatActivity.class);
          i.putExtras(bundle);
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(i);
          }
      }
  /**
   * Inflates common_toast with the accept screen as context and shows it centered for a short
   * time, so VActivity must be non-null here.
   */
  public void showCustomToast(String text) {
		LayoutInflater inflater = LayoutInflater.from(VideoacceptActivity.VActivity);
		View layout  = inflater.inflate(R.layout.common_toast, null);
		TextView   msg = (TextView) layout.findViewById(R.id.toast_text);
		msg.setText(text);
		Toast toast = new Toast(VideoacceptActivity.VActivity);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);  
		toast.setView(layout);
		toast.show();
	}
  /**
   * Static so that reenableKeyguard, called from other screens, reaches the lock disabled here.
   */
  private static KeyguardManager.KeyguardLock kl;

  /**
   * Re-enables the keyguard that wakeUpAndUnlock disabled; the call screens call it when the call
   * ends.
   */
  public static void reenableKeyguard() {
      if (kl != null) {
          kl.reenableKeyguard();
      }
  }

  /**
   * The wake lock releases itself after 15 seconds; the keyguard is disabled only while it is
   * actually showing, until the call ends.
   */
  public static void wakeUpAndUnlock(Context context) {
      //获取电源管理器对象
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      //获取PowerManager.WakeLock对象，后面的参数|表示同时传入两个值，最后的是LogCat里用的Tag
     PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
               |PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
             //点亮屏幕
             wl.acquire(15000L);  
             //得到键盘锁管理器对象
             KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
             // Each call replaces the stored lock, so reenableKeyguard acts only on the most
             // recent one.
             kl = km.newKeyguardLock("unLock");
             //解锁
             if(km.inKeyguardRestrictedInputMode()){
                 kl.disableKeyguard(); 
                  }
             }
	}
