/*
 * A plain holder for one row of the payment history: id, title and time as strings, exposed only
 * through getters and setters with no checks.
 */
package com.drasarel.hmy.info;

/**
 * One paid bill in the payment history list; fastjson fills it through the setters.
 */
public class PropertyPayInfo {

	private String id;
	private String title;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
