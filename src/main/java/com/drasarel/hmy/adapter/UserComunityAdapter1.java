/*
 * Lists UserFloor1Info items by building_name in the shared spinner row. UserComunityAdapter2
 * reuses this constructor and only swaps getName.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UserFloor1Info;

import java.util.List;

/**
 * Spinner rows of buildings by building_name. UserComunityAdapter2 shows the same rows by
 * room_no.
 */
public class UserComunityAdapter1 extends NameAdapter<UserFloor1Info> {

	public UserComunityAdapter1(Context context, List<UserFloor1Info> data) {
		super(context, data, R.layout.item_user_comunity, R.id.user_Comunity_text);
	}

	/**
	 * Subclasses override this to show another field of the same items.
	 */
	@Override
	protected String getName(UserFloor1Info info) {
		return info.building_name;
	}

}
