/*
 * Shows each HandCarInfo key of the plate keyboard as one grid cell labelled with its name, using
 * NameAdapter's single-TextView row with item_gv_move_car.
 */
package com.drasarel.hmy.adapter;

import android.app.Activity;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.HandCarInfo;

import java.util.List;

/**
 * One key of the plate keyboard per cell; the GridView's item click handles the key.
 */
public class MoveCarAdapter extends NameAdapter<HandCarInfo> {

	public MoveCarAdapter(Activity activity, List<HandCarInfo> data) {
		super(activity, data, R.layout.item_gv_move_car, R.id.item_move_car);
	}

	@Override
	protected String getName(HandCarInfo info) {
		return info.name;
	}

}
