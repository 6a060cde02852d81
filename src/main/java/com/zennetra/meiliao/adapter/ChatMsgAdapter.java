/*
 * Binds chat messages to two row layouts, chosen per message by getMsgType. getItemViewType
 * reports the same split, so the list recycles a row only into a message of the same side. That
 * lets getView reuse the cached ViewHolder without inflating again. Each row shows the date, the
 * text and an avatar from ImageLoader.
 */
package com.zennetra.meiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.entity.ChatMsgEntity;
import com.zennetra.meiliao.util.ImageLoader;

import java.util.List;

/**
 * 聊天记录: 对方的消息(getMsgType()==true)在左, 自己的在右。
 */
public class ChatMsgAdapter extends BaseAdapter {

	private static final int TYPE_LEFT = 0;	// 对方
	private static final int TYPE_RIGHT = 1;	// 自己

	private Context context;
	private List<ChatMsgEntity> data;
	private LayoutInflater mInflater;

	public ChatMsgAdapter(Context context, List<ChatMsgEntity> data) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice in getView, or a recycled left row would be bound to a
		// right-side message.
		return data.get(position).getMsgType() ? TYPE_LEFT : TYPE_RIGHT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// The side is chosen only when inflating; recycled rows already match because of
			// getItemViewType.
			convertView = mInflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, null);
			holder = new ViewHolder();
			holder.mSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.mUserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mSendTime.setText(entity.getDate());
		holder.mContent.setText(entity.getText());
		try {
			// A new ImageLoader is made for each row, and any loading exception is dropped so the
			// text still shows.
			ImageLoader imageLoader = new ImageLoader(context);
			imageLoader.DisplayImage(entity.getPic(), holder.mUserHead, entity.getSex(), 2);
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		TextView mSendTime;
		TextView mContent;
		ImageView mUserHead;
	}
}
