/*
 * A plain holder for one vote's detail: the scalar fields are strings and the options are a
 * VotingSelecting list, with no logic of its own.
 */
package com.drasarel.hmy.info;

import java.util.List;

/**
 * Detail of one vote (find_vote data[0]). radio "1" means single choice; select holds the options.
 */
public class NetworkVotingIteminfo {

	private String count;
	private String title;
	/**
	 * count and start_time stay raw strings, so parse them before any arithmetic or date use.
	 */
	private String start_time;
	private String content;
	private String radio;
	/**
	 * The list is stored and returned as the same reference, so changes made through getSelect are
	 * seen by every holder of this object.
	 */
	private List<VotingSelecting> select;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public List<VotingSelecting> getSelect() {
		return select;
	}

	public void setSelect(List<VotingSelecting> select) {
		this.select = select;
	}

}
