/*
 * Lists a user's friends in a list widget, one row per ChUserFriend, each showing that friend's
 * display name. Rows are inflated once and then reused, with their text view kept in a holder
 * stored as the view's tag. The adapter keeps the caller's list by reference, and setArrayListData
 * swaps in a new list and asks the widget to redraw.
 */
package com.x.share.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.x.common.ChUserFriend;
import com.x.phone.R;

import java.util.ArrayList;

public class ShareFriendAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChUserFriend> mFriends;
	private int selectedPosition = -1;

	public ShareFriendAdapter(Context content, ArrayList<ChUserFriend> datalist) {
		mContext = content;
		mFriends = datalist;
	}

	@Override
	public int getCount() {
		return mFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so after setArrayListData the same id can refer to a different
		// friend.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendItemHolder friendItem;
		// A recycled row already carries its holder in the tag, so findViewById runs only for
		// freshly inflated rows.
		if (convertView == null) {
			friendItem = new FriendItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.share2device_item, parent, false);
			friendItem.friendName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(friendItem);
		} else {
			friendItem = (FriendItemHolder) convertView.getTag();
		}
		ChUserFriend friend = mFriends.get(position);
		// The name falls back from remark to nickname to username. A null entry leaves a recycled
		// row's earlier text unchanged.
		if (friend != null) {
			String friendsName = friend.getRemark();
			if (friendsName == null) {
				friendsName = friend.getFriendNickname();
			}

			if (friendsName == null) {
				friendsName = friend.getFriendusername();
			}
			friendItem.friendName.setText(friendsName);
		}
		return convertView;
	}

	public ChUserFriend getCheckedFriendInfo(int position) {
		return mFriends.get(position);
	}

	class FriendItemHolder {
		TextView friendName;
	}

	/**
	 * The new list is stored as given, not copied, so later changes to it show up after the next
	 * notify.
	 */
	public void setArrayListData(ArrayList<ChUserFriend> dataList) {
		mFriends = dataList;
		notifyDataSetChanged();
	}
}
