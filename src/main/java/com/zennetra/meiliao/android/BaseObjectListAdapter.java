/*
 * Abstract list adapter holding a list of Entity items plus the application and an inflater;
 * subclasses supply getView.
 */
package com.zennetra.meiliao.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.zennetra.meiliao.entity.Entity;

import java.util.List;

/**
 * 列表适配器的基类：数据为Entity列表，子类只实现getView
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseApplication mApplication;
	protected LayoutInflater mInflater;
	private List<? extends Entity> mDatas;

	public BaseObjectListAdapter(BaseApplication app, Context context, List<? extends Entity> datas) {
		mApplication = app;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem still needs a non-null list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
