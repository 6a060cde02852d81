/*
 * Builds friend list rows from FriendEntity items, reusing inflated listitem_friend views through
 * a ViewHolder kept in the row's tag. Each bind fills the avatar, name, address, sex, age, height
 * and weight. It also fills a two-line field: the time since the entity's time string, measured by
 * TextUtils helpers against the current moment, over the distance in km. Rows alternate between
 * two background selectors by position. Items come from BaseObjectListAdapter's getItem over the
 * constructor's list and must be FriendEntity instances.
 */
package com.zennetra.meiliao.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseObjectListAdapter;
import com.zennetra.meiliao.entity.Entity;
import com.zennetra.meiliao.entity.FriendEntity;
import com.zennetra.meiliao.util.ImageLoader;
import com.zennetra.meiliao.util.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FriendAdapter extends BaseObjectListAdapter {

	/**
	 * Used only to construct the ImageLoader on each bind.
	 */
	private Context context;

	public FriendAdapter(BaseApplication app, Context context,
			List<? extends Entity> datas) {
		super(app, context, datas);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_friend, null);

			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.friend_item_layout);
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.friend_item_iv_avatar);
			holder.mName = (TextView) convertView
					.findViewById(R.id.friend_item_tv_name);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.friend_item_tv_address);
			holder.mSexs = (TextView) convertView
					.findViewById(R.id.friend_item_tv_sexs);
			holder.mAge = (TextView) convertView
					.findViewById(R.id.friend_item_tv_age);
			holder.mHeight = (TextView) convertView
					.findViewById(R.id.friend_item_tv_height);
			holder.mWeight = (TextView) convertView
					.findViewById(R.id.friend_item_tv_weight);
			holder.mDistance = (TextView) convertView
					.findViewById(R.id.friend_item_tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FriendEntity people = (FriendEntity) getItem(position);

		try {
			// Any exception from loading the avatar is ignored so the text fields are still
			// filled.
			ImageLoader imageLoader = new ImageLoader(context);
			imageLoader.DisplayImage(people.getAvatar(), holder.mIvAvatar,
					people.getSexs(), 2);
		} catch (Exception e) {
		}

		holder.mName.setText(people.getName());
		holder.mAddress.setText(people.getAddress());
		// The current time is read on every bind, so the relative time reflects when the row is
		// displayed, not when the data arrived.
		Date nowDate = Calendar.getInstance().getTime();
		Date startDate = TextUtils.stringToDate(people.getTime());

		// 1 is treated as male and every other value as female.
		if (people.getSexs() == 1) {
			holder.mSexs.setText("男/");
		} else {
			holder.mSexs.setText("女/");
		}

		// Even positions get the turquoise selector and odd ones the peter selector. The
		// background is set every time because the row may be recycled.
		if (position % 2 == 0) {
			holder.mLayout.setBackgroundResource(R.drawable.btn_turquoise_selector);
		} else {
			holder.mLayout
					.setBackgroundResource(R.drawable.btn_peter_selector);
		}

		// The age is the current GMT+8 year less the birth year. A value of zero or less
		// leaves the age blank.
		if (people.getBirthYear() > 0) {
			Time mTime = new Time("GMT+8");
			mTime.setToNow();
			int age = mTime.year - people.getBirthYear();
			holder.mAge.setText(age + "岁/");
		} else {
			holder.mAge.setText("");
		}

		// No check is made here, so zero values print as "0cm/" and "0kg".
		holder.mHeight.setText(people.getHeight() + "cm/");
		holder.mWeight.setText(people.getWeight() + "kg");

		// Html.fromHtml turns the "<br>" into a line break, giving the relative time on the first
		// line and, for example, "3.2km" on the second.
		Spanned distance = Html.fromHtml(TextUtils.twoDateDistance(startDate, nowDate)
				 + "<br>" + people.getDistance() + "km");

		holder.mDistance.setText(distance);

		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	class ViewHolder {
		LinearLayout mLayout;
		ImageView mIvAvatar;
		TextView mName;
		TextView mAddress;
		TextView mSexs;
		TextView mAge;
		TextView mHeight;
		TextView mWeight;
		TextView mDistance;
		TextView mTime;
	}
}
