/*
 * Turns a list of FocusEntity items into rows showing avatar, name, address, follow direction,
 * sex, age, height and weight. getView inflates listitem_focus only when no recycled row is
 * offered. It then caches the child views in a ViewHolder stored as the row's tag, so later binds
 * skip the findViewById lookups. Items come from the list given to the constructor through
 * BaseObjectListAdapter's getItem, and each one must be a FocusEntity or the cast fails.
 */
package com.zennetra.meiliao.adapter;

import android.content.Context;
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
import com.zennetra.meiliao.entity.FocusEntity;
import com.zennetra.meiliao.util.ImageLoader;

import java.util.List;

public class FocusAdapter extends BaseObjectListAdapter {

	/**
	 * Kept so that each bind can build an ImageLoader for the avatar.
	 */
	private Context context;

	public FocusAdapter(BaseApplication app, Context context,
			List<? extends Entity> datas) {
		super(app, context, datas);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_focus, null);

			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.focus_item_layout);
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.focus_item_iv_avatar);
			holder.mName = (TextView) convertView
					.findViewById(R.id.focus_item_tv_name);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.focus_item_tv_address);
			holder.mtext = (TextView) convertView
					.findViewById(R.id.focus_item_tv_text);
			holder.mSexs = (TextView) convertView
					.findViewById(R.id.focus_item_tv_sexs);
			holder.mAge = (TextView) convertView
					.findViewById(R.id.focus_item_tv_age);
			holder.mHeight = (TextView) convertView
					.findViewById(R.id.focus_item_tv_height);
			holder.mWeight = (TextView) convertView
					.findViewById(R.id.focus_item_tv_weight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FocusEntity people = (FocusEntity) getItem(position);

		try {
			// A fresh ImageLoader is made on every bind. Any exception from it is swallowed so
			// that a bad avatar does not stop the rest of the row from being filled.
			ImageLoader imageLoader = new ImageLoader(context);
			imageLoader.DisplayImage(people.getAvatar(), holder.mIvAvatar,
					people.getSexs(), 2);
		} catch (Exception e) {
		}

		holder.mName.setText(people.getName());
		holder.mAddress.setText(people.getAddress());
		// Only focusType 1 and 0 set a label. Any other value leaves whatever text a recycled row
		// last showed.
		if (people.getFocusType() == 1) {
			holder.mtext.setText("我关注");
		} else if (people.getFocusType() == 0) {
			holder.mtext.setText("关注我");
		}

		// Sex 1 gives the male label, and every other value, including 0, gives the female one.
		if (people.getSexs() == 1) {
			holder.mSexs.setText("男/");
		} else {
			holder.mSexs.setText("女/");
		}

		// Rows alternate backgrounds by position parity, so positions 0, 2 and 4 share the
		// turquoise selector.
		if (position % 2 == 0) {
			holder.mLayout.setBackgroundResource(R.drawable.btn_turquoise_selector);
		} else {
			holder.mLayout
					.setBackgroundResource(R.drawable.btn_peter_selector);
		}

		// The birth year is subtracted from the current year in GMT+8: a
		// difference of 25 prints "25岁/". Zero or less leaves the field blank.
		if (people.getBirthYear() > 0) {
			Time mTime = new Time("GMT+8");
			mTime.setToNow();
			int age = mTime.year - people.getBirthYear();
			holder.mAge.setText(age + "岁/");
		} else {
			holder.mAge.setText("");
		}

		// Height and weight are printed without a check, so a height of 0 shows as "0cm/".
		holder.mHeight.setText(people.getHeight() + "cm/");
		holder.mWeight.setText(people.getWeight() + "kg");

		return convertView;
	}

	/**
	 * Filled once when a row is inflated and reused for every later bind of that row.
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
		TextView mtext;
	}

}
