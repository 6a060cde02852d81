/*
 * Binds WithdrawMoneyLogListEntity entries into listitem_withdraw rows, reusing recycled rows
 * through a ViewHolder tag. Each row shows the request time and amount, the state text and a
 * background color that alternates by position.
 */
package com.zennetra.meiliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseObjectListAdapter;
import com.zennetra.meiliao.entity.Entity;
import com.zennetra.meiliao.entity.WithdrawMoneyLogListEntity;

import java.util.List;

public class WithdrawMoneyLogAdapter extends BaseObjectListAdapter {
	
	
	private Context context;
	

	public WithdrawMoneyLogAdapter(BaseApplication baseApplication,
			Context context, List<? extends Entity> entities) {
		super(baseApplication, context, entities);
		 this.context=context;
	}
	

	/**
	 * A recycled row reuses its holder from the tag; text and background are set on every call
	 * regardless.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
		 if (convertView == null) {

			convertView = mInflater.inflate(R.layout.listitem_withdraw, null);
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.msg_item_layout);
			holder.mMsg = (TextView) convertView.findViewById(R.id.tv_info);
			holder.mState=(TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
	}
		WithdrawMoneyLogListEntity entry= (WithdrawMoneyLogListEntity) getItem(position);
		   // Text is the time, two spaces, 申请提现, the amount and 元 with a trailing space; time T
		   // and num 50 give "T  申请提现50元 ".
		   holder.mMsg.setText(entry.getTime()+"  申请提现"+entry.getNum()+"元 ");
		   holder.mState.setText(entry.getState());
		   
		   // Even positions get TURQUOISE and odd ones PETER; both branches set a color, so a
		   // recycled row never keeps the color of its old position.
		   if (position%2==0) {
	    	     holder.mLayout.setBackgroundResource(R.color.TURQUOISE); 
		      } else  {
		  	      holder.mLayout.setBackgroundResource(R.color.PETER); 
				}
		  
		return convertView;
	}
	class ViewHolder{
		LinearLayout  mLayout;
		TextView mMsg;
		TextView mState;
	}
}
