/*
 * A plain holder for one vote-list row, with getters and setters only. Every field, including the
 * time and the voted flag, is kept as a string, so readers compare vote_has with "1" rather than
 * with a boolean.
 */
package com.drasarel.hmy.info;

/**
 * One vote in the vote list. vote_has is "1" once the user has voted.
 */
public class NetworkVotingInfo {

	private String id;
	private String title;
	private String time;
	private String vote_has;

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

	public String getVote_has() {
		return vote_has;
	}

	public void setVote_has(String vote_has) {
		this.vote_has = vote_has;
	}

}
