/*
 * Lists UserCommunityInfo items by biotope_name in the shared single-TextView spinner row, with
 * NameAdapter's getView doing the binding.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UserCommunityInfo;

import java.util.List;

/**
 * Spinner rows of community (biotope) names.
 */
public class UserComunityAdapter extends NameAdapter<UserCommunityInfo> {

	/**
	 * Uses the same row layout and text id as the building, room and UserRoomAdapter spinners.
	 */
	public UserComunityAdapter(Context context, List<UserCommunityInfo> data) {
		super(context, data, R.layout.item_user_comunity, R.id.user_Comunity_text);
	}

	@Override
	protected String getName(UserCommunityInfo info) {
		return info.biotope_name;
	}

}
