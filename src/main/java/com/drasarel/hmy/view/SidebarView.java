/*
 * Binds a sidebar layout to its activity, adding no views or listeners.
 */
package com.drasarel.hmy.view;

import android.app.Activity;

public class SidebarView extends BaseContent {

	public SidebarView(Activity app, int Main_Layout) {
		super(app, Main_Layout);
		findID();
	}

	@Override
	public void findID() {
		super.findID();

	}

}
