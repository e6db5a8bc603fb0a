/*
 * Callback contract reporting a changed view index and a last-view action.
 */
package com.drasarel.hmy.view;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
	
	public void lastViewAction();
}
