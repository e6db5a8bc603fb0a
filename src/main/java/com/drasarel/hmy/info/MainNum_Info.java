/*
 * Holds an event's id and name plus one further integer field.
 */
package com.drasarel.hmy.info;

/**
 * 我的（推送）
 * 
 */
public class MainNum_Info {

	public int sl;
	public int event_id;
	public String event_name;

}
