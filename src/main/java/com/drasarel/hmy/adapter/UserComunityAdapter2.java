/*
 * Shows UserFloor1Info items by room_no, keeping the row layout and text id set by
 * UserComunityAdapter1's constructor.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;

import com.drasarel.hmy.info.UserFloor1Info;

import java.util.List;

/**
 * Spinner rows of rooms (listRoom replies parsed as UserFloor1Info), shown by room_no.
 */
public class UserComunityAdapter2 extends UserComunityAdapter1 {

	public UserComunityAdapter2(Context context, List<UserFloor1Info> data) {
		super(context, data);
	}

	@Override
	protected String getName(UserFloor1Info info) {
		return info.room_no;
	}

}
