/*
 * Lists UserRoomInfo items by room_no in the same spinner row layout as the community adapters,
 * with NameAdapter doing the row binding.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UserRoomInfo;

import java.util.List;

/**
 * Spinner rows of room numbers.
 */
public class UserRoomAdapter extends NameAdapter<UserRoomInfo> {

	public UserRoomAdapter(Context context, List<UserRoomInfo> data) {
		super(context, data, R.layout.item_user_comunity, R.id.user_Comunity_text);
	}

	@Override
	protected String getName(UserRoomInfo info) {
		return info.room_no;
	}

}
