/*
 * A plain holder for one vote option: its id, its name and its percentage, all stored as strings.
 */
package com.drasarel.hmy.info;

/**
 * One option of a vote; sum_count is its share of the votes in percent.
 */
public class VotingSelecting {

	private String id;
	private String name;
	/**
	 * This is text, not a number, so parse it before comparing or summing shares.
	 */
	private String sum_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSum_count() {
		return sum_count;
	}

	public void setSum_count(String sum_count) {
		this.sum_count = sum_count;
	}

}
