/*
 * Builds nearby-people rows from NearbyEntity items, reusing inflated listitem_nearby views
 * through a ViewHolder kept as the row's tag. Each bind loads the avatar and fills name, address,
 * sex, age, height and weight. It also fills a distance field that gains a video count line when
 * the count is nonzero. Here the "/" separators sit in the age text rather than after the sex
 * label, so a blank age leaves no stray slash. Items come from BaseObjectListAdapter's getItem and
 * must be NearbyEntity instances.
 */
package com.zennetra.meiliao.adapter;

import android.content.Context;
import android.text.Html;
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
import com.zennetra.meiliao.entity.NearbyEntity;
import com.zennetra.meiliao.util.ImageLoader;

import java.util.List;

public class NearbyAdapter extends BaseObjectListAdapter {

	/**
	 * Kept to build the ImageLoader on each bind.
	 */
	private Context context;

	public NearbyAdapter(BaseApplication app, Context context,
			List<? extends Entity> datas) {
		super(app, context, datas);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_nearby, null);

			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.nearby_item_layout);
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.nearby_item_iv_avatar);
			holder.mName = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_name);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_address);
			holder.mSexs = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_sexs);
			holder.mAge = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_age);
			holder.mHeight = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_height);
			holder.mWeight = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_weight);
			holder.mDistance = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NearbyEntity people = (NearbyEntity) getItem(position);

		try {
			ImageLoader imageLoader = new ImageLoader(context);
			// Exceptions from the image load are swallowed so the row is still filled.
			imageLoader.DisplayImage(people.getAvatar(), holder.mIvAvatar,
					people.getSexs(), 2);
		} catch (Exception e) {
		}

		holder.mName.setText(people.getName());
		holder.mAddress.setText(people.getAddress());

		// 1 gives the male label and any other value the female one. Neither has a trailing slash,
		// because the age text supplies the "/".
		if (people.getSexs() == 1) {
			holder.mSexs.setText("男");
		} else {
			holder.mSexs.setText("女");
		}

		// Alternating selectors by parity are reapplied on every bind because rows are recycled.
		if (position % 2 == 0) {
			holder.mLayout.setBackgroundResource(R.drawable.btn_turquoise_selector);
		} else {
			holder.mLayout
					.setBackgroundResource(R.drawable.btn_peter_selector);
		}

		// The age is the current GMT+8 year less the birth year, so a difference of 25
		// prints "/25岁/". Zero or less leaves it blank.
		if (people.getBirthYear() > 0) {
			Time mTime = new Time("GMT+8");
			mTime.setToNow();
			int age = mTime.year - people.getBirthYear();
			holder.mAge.setText("/" + age + "岁/");
		} else {
			holder.mAge.setText("");
		}
		
		// Non-positive heights print nothing, so a row never shows "0cm/". A height of 170 shows
		// as "170cm/".
		if (people.getHeight() > 0) {
			holder.mHeight.setText(people.getHeight() + "cm/");
		} else {
			holder.mHeight.setText("");
		}
		
		// The same rule applies to weight, for example 55 shows as "55kg" and 0 shows as blank.
		if (people.getWeight() > 0) {
			holder.mWeight.setText(people.getWeight() + "kg");
		} else {
			holder.mWeight.setText("");
		}

		// A video count of 0 shows only the distance, such as "1.5km". Otherwise Html.fromHtml
		// renders two lines, for example "3视频" above "1.5km".
		if (people.getVideoNum() == 0) {
			holder.mDistance.setText(people.getDistance() + "km");
		} else {
			holder.mDistance.setText(Html.fromHtml(people.getVideoNum()
					+ "视频" + "<br>" + people.getDistance() + "km"));
		}
		
		return convertView;
	}

	/**
	 * Holds the children found once per inflated row.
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
		TextView mVideonum;
		TextView mDistance;
	}

}
