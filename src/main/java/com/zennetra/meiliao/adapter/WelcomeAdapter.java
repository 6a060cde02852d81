/*
 * Binds VideoEntity items into listitem_wuser rows, reusing recycled rows through a ViewHolder
 * kept in the row's tag. Each row shows an avatar loaded by ImageLoader, the nickname,
 * province/city, a sex/age/height/weight line and a heat count. The report, video, message and
 * profile buttons all open RegistrActivity. Every item must be a VideoEntity, because getItem
 * results are cast without a check.
 */
package com.zennetra.meiliao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.RegistrActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseObjectListAdapter;
import com.zennetra.meiliao.entity.Entity;
import com.zennetra.meiliao.entity.VideoEntity;
import com.zennetra.meiliao.util.ImageLoader;
import com.zennetra.meiliao.view.TasksCompletedView;

import java.util.List;

public class WelcomeAdapter extends BaseObjectListAdapter {
	protected ListView listView;
	/**
	 * A field rather than a local, so each getView call overwrites it and it only points at the
	 * row currently being bound; the click listeners never read it.
	 */
	private ViewHolder holder = null;
	private Context context;

	public WelcomeAdapter(BaseApplication baseApplication, Context context,
				List<? extends Entity> entities) {
			super(baseApplication, context, entities);
			this.context=context;
		}
	public void setListView(ListView listView) {
			this.listView = listView;
		}
	 /**
	  * Child views are looked up only when a new row is inflated; a recycled row reuses the holder
	  * from its tag. Every field and listener is then set again, because a recycled row still
	  * shows the previous item.
	  */
	 public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

		 // With a null parent, the layout params declared on the XML root are not applied to the
		 // inflated row.
		 convertView = mInflater.inflate(R.layout.listitem_wuser, null);
   	     holder = new ViewHolder();  
     	 holder.mHeader = (LinearLayout) convertView.findViewById(R.id.video_item_Lo_header); 
     	 holder.mFooter = (LinearLayout) convertView.findViewById(R.id.video_item_Lo_footer);
     	 holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.video_item_iv_avatar);
     	 holder.mIvplay = (ImageView) convertView.findViewById(R.id.video_item_iv_play);
     	 holder.mName = (TextView) convertView.findViewById(R.id.video_item_tv_name);
     	 holder.mAddress = (TextView) convertView.findViewById(R.id.video_item_tv_address);
     	 holder.mHotnum = (TextView) convertView.findViewById(R.id.video_item_tv_hotnum);
     	 holder.mInfo = (TextView) convertView.findViewById(R.id.video_item_tv_info);
     	 holder.mReport = (Button) convertView.findViewById(R.id.video_item_bt_payvideo);
     	 holder.mTovideo = (Button) convertView.findViewById(R.id.video_item_bt_tovideo);
    	 holder.mTomsg = (Button) convertView.findViewById(R.id.video_item_bt_tomsg);
		 holder.mToinfo = (Button) convertView.findViewById(R.id.video_item_bt_toinfo);
		 holder.mtasksview = (TasksCompletedView) convertView.findViewById(R.id.video_item_tasks_view);
	
		 convertView.setTag(holder);
        } else {
    	holder = (ViewHolder) convertView.getTag();
       }
           VideoEntity people = (VideoEntity) getItem(position);
          // Any exception while creating the loader or showing the avatar is ignored, so the text
          // fields are still bound.
          try {
        	 ImageLoader imageLoader= new ImageLoader(context);
        	 imageLoader.DisplayImage(people.getPicurl(), holder.mIvAvatar);
		 } catch (Exception e) {
		   }
          holder.mName.setText(people.getNickname());
          holder.mAddress.setText(people.getProvince()+"/"+people.getCity());
 	      String ageText="";
 	      
 	      // An empty birthyear leaves ageText empty, so the info line has no age part; a non-empty
 	      // value that is not a number makes parseInt throw.
 	      if(people.getBirthyear().length()>0){
 	    	     // Age is the current year in GMT+8 minus the birth year, ignoring month and day;
 	    	     // a difference of 30 years gives "30岁/".
 	    	     Time time=new Time("GMT+8");
 	    	      time.setToNow(); 
 	    	      int yearnow=time.year;
 	    	     int birthYear= Integer.parseInt(people.getBirthyear());
 	    	     int  age=yearnow-birthYear;
 	    	     ageText=age+"岁/";
             }
 	      
 	      // Sex 1 gives the 男 prefix and any other value, including unset, gives 女; sex 1 with no
 	      // birth year, height 170 and weight 60 shows "男/170cm/60kg".
 	      if(people.getSex()==1){
 	    	    holder.mInfo.setText("男/"+ageText+people.getHeight()+"cm/"+people.getWeight()+"kg");
 	      }else{
 	    	   holder.mInfo.setText("女/"+ageText+people.getHeight()+"cm/"+people.getWeight()+"kg");
 	      }
 	    // A view count of 0 sets empty text so a recycled row does not keep the previous item's
 	    // heat value.
 	    if( people.getViewnum()==0){
	    	  holder.mHotnum.setText("");  
	       }else{
 	    holder.mHotnum.setText("热度:"+people.getViewnum());
 	      }
	  // Listeners are replaced on every bind, and each of the four buttons starts RegistrActivity
	  // from the adapter's context.
	  holder.mReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent	intent= new Intent(context, RegistrActivity.class);    
				    context.startActivity(intent);
				 	 
				}
	  });
	  
	  holder.mTovideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				 		 Intent	intent= new Intent(context, RegistrActivity.class);    
			    		 context.startActivity(intent);
			}
   });
	 
	  holder.mToinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent	intent= new Intent(context, RegistrActivity.class);    
		    		 context.startActivity(intent);
			}
  }); 
	  holder.mTomsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent	intent= new Intent(context, RegistrActivity.class);    
		    		 context.startActivity(intent);
			}
   });
	 holder.mIvplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  
			}
  });
        return convertView;
      }
        
        /**
         * Holds the child views looked up once per inflated row, so later binds of the same row
         * skip findViewById.
         */
        public final class ViewHolder {
    		LinearLayout mHeader;
    		LinearLayout mFooter;
    		LinearLayout mLayout;
    		ImageView mIvAvatar;
    		ImageView mIvplay;
    		TasksCompletedView mtasksview;
    		TextView  mYy;
    		TextView  mName;
    		TextView  mAddress;
    		TextView  mHotnum;
    		TextView  mInfo;
    		Button mReport;
    		Button mTovideo;
    		Button mTomsg;
    		Button mToinfo;
    	}
    }
