/*
 * Builds message list rows from MsgListEntity items. Each row shows the sender's name and avatar,
 * an unread count badge, the message text and how long ago it arrived. Rows are inflated from
 * listitem_msg only when no recycled view is offered, and the looked-up children are kept in a
 * ViewHolder tag. Tapping the avatar opens UserinfoActivity for that sender. The time label comes
 * from this class's stringToDate, which parses the entity's time string, and twoDateDistance,
 * which buckets the gap to now into a short relative phrase.
 */
package com.zennetra.meiliao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.UserinfoActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseObjectListAdapter;
import com.zennetra.meiliao.entity.Entity;
import com.zennetra.meiliao.entity.MsgListEntity;
import com.zennetra.meiliao.util.ImageLoader;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MsgAdapter extends BaseObjectListAdapter {

	/**
	 * Needed both to build the ImageLoader and to start UserinfoActivity from a row.
	 */
	private Context context;
	
	public MsgAdapter(BaseApplication app, Context context,
			List<? extends Entity> datas) {
		super(app, context, datas);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_msg, null);

			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.msg_item_layout);
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.msg_item_iv_avatar);
			holder.mMsg = (TextView) convertView
					.findViewById(R.id.msg_item_tv_msg);
			holder.mMsgNum = (TextView) convertView
					.findViewById(R.id.msg_item_tv_num);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.msg_item_tv_time);
			holder.mName = (TextView) convertView
					.findViewById(R.id.msg_item_tv_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MsgListEntity people = (MsgListEntity) getItem(position);

		holder.mName.setText(people.getName());
		
		try {
			ImageLoader imageLoader = new ImageLoader(context);
			imageLoader.DisplayImage(people.getAvatar(), holder.mIvAvatar,
					people.getSex(), 2);
		} catch (Exception e) {
		}

		// A count of 0 hides the badge. Any other count sets the text and explicitly makes it
		// visible again, because a recycled row may have been hidden earlier.
		if(people.getMsgNum() == 0){
			holder.mMsgNum.setVisibility(View.GONE);
		}else{
			holder.mMsgNum.setText(people.getMsgNum()+"");
			holder.mMsgNum.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every bind, so it captures this position's item. Without
		// this, a recycled row would open the previous sender.
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 链接到详细页
				Intent intent = new Intent(context,UserinfoActivity.class);
				// The item's puid, name, avatar URL and sex go in as extras under these keys.
				intent.putExtra("uid", people.getPuid());
				intent.putExtra("name", people.getName());
				intent.putExtra("avatarUrl", people.getAvatar());
				intent.putExtra("psex", people.getSex());
				context.startActivity(intent);
			}
		});
		
		// Taking now on every bind makes the label relative to the moment the row is shown.
		Date nowDate = Calendar.getInstance().getTime();
		Date startDate = stringToDate(people.getTime());

		holder.mTime.setText(twoDateDistance(startDate, nowDate));
		holder.mMsg.setText(people.getMsg());
			if (position % 2 == 0) {
				holder.mLayout
						.setBackgroundResource(R.drawable.btn_turquoise_selector);
			} else {
				holder.mLayout
						.setBackgroundResource(R.drawable.btn_peter_selector);
			}
		
		return convertView;
	}

	// 将字符串转为时间日期
	public static Date stringToDate(String dateString) {
		// Parses with the device's default time zone. Using a ParsePosition makes SimpleDateFormat
		// return null, rather than throw, when the text does not match the pattern, and
		// twoDateDistance then returns null.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		return sdf.parse(dateString, pos);

	}

	public String twoDateDistance(Date startDate, Date endDate) {

		// A null date yields null, which the caller passes to setText.
		if (startDate == null || endDate == null) {
			return null;
		}
		String result = "";
		long timeLong = endDate.getTime() - startDate.getTime();
		// A gap under one minute, including a negative gap when the start time is in the future,
		// gives the "just now" label.
		if (timeLong < 1000 * 60) {
			result = "刚刚";
		} else if (timeLong < 1000 * 60 * 60) {
			timeLong = timeLong / 1000 / 60;
			// Gaps of 31 to 59 minutes all collapse into the half-hour label, while 20 minutes
			// shows as "20分钟前".
			if (timeLong > 30) {
				result = "半小时" + "前";
			} else {
				result = timeLong + "分钟" + "前";
			}
		} else if (timeLong < 1000 * 60 * 60 * 24) {
			// Integer division truncates, so 119 minutes becomes 1 hour and 5 hours, which is
			// 18,000,000 ms, becomes "5小时前". The largest bound, 259,200,000 ms, still fits in an
			// int, so the constant products do not overflow.
			timeLong = timeLong / 60 / 60 / 1000;
			result = timeLong + "小时" + "前";
		} else if (timeLong < 1000 * 60 * 60 * 24 * 2) {
			result = "昨天";
		} else if (timeLong < 1000 * 60 * 60 * 24 * 3) {
			result = "前天";
		} else {
			result = "3天前";
		}
		return result;

	}

	/**
	 * Child views cached once per inflated row.
	 */
	class ViewHolder {
		LinearLayout mLayout;
		ImageView mIvAvatar;
		TextView mName;
		TextView mMsg;
		TextView mTime;
		TextView mMsgNum;
	}

}
