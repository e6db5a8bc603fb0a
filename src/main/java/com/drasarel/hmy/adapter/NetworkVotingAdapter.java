/*
 * Shows NetworkVotingInfo entries as rows with a title, a time and a joined or not-joined label
 * chosen from vote_has. Tapping a row starts NetworkVotingContent for a result with request code
 * 12, through the activity given to the constructor. The entry's id, vote_has and row position go
 * along as string extras, and the reply arrives in that activity's onActivityResult.
 */
package com.drasarel.hmy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.NetworkVotingContent;
import com.drasarel.hmy.info.NetworkVotingInfo;

import java.util.List;

public class NetworkVotingAdapter extends BaseAdapter {

	Context context;
	private Activity activity;

	private List<NetworkVotingInfo> data;

	private String voting_tv_title;
	private String voting_tv_situation;
	private String voting_tv_state;

	private int flag = 0;

	/**
	 * context is used for inflating and for building the intent, while activity is used only to
	 * start it for a result.
	 */
	public NetworkVotingAdapter(Context context, List<NetworkVotingInfo> data,
			Activity activity) {
		this.activity = activity;
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.network_voting_item, null);
			viewHolder.divide_view = convertView.findViewById(R.id.divide_view);
			viewHolder.voting_tv_title = (TextView) convertView
					.findViewById(R.id.voting_tv_title);
			viewHolder.voting_tv_situation = (TextView) convertView
					.findViewById(R.id.voting_tv_situation);
			viewHolder.voting_tv_state = (TextView) convertView
					.findViewById(R.id.voting_tv_state);
			viewHolder.network_voting_item = (RelativeLayout) convertView
					.findViewById(R.id.network_voting_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.voting_tv_title.setText(data.get(position).getTitle());
		viewHolder.voting_tv_situation.setText(data.get(position).getTime());
		// Only the exact string "1" counts as joined and any other value takes the second label. A
		// null vote_has throws here.
		if (data.get(position).getVote_has().equals("1")) {
			viewHolder.voting_tv_state.setText("已参加");
		} else {
			viewHolder.voting_tv_state.setText("未参加");
		}
		if (position == data.size()) {
			viewHolder.divide_view.setVisibility(View.GONE);
		}
		// A new listener is attached on each bind and replaces the one from the row's previous
		// position. It captures the final position, so a tap reads that entry from data at click
		// time.
		viewHolder.network_voting_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", data.get(position).getId());
				bundle.putString("vote_has", data.get(position).getVote_has());
				// The position is sent as text, so the receiving screen has to parse it back into
				// a number.
				bundle.putString("position", position + "");
				Intent intent = new Intent(context,
						NetworkVotingContent.class);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 12);
			}
		});
		return convertView;
	}

	class ViewHolder {
		View divide_view;
		TextView voting_tv_title;
		TextView voting_tv_situation;
		TextView voting_tv_state;
		RelativeLayout network_voting_item;
	}
}
