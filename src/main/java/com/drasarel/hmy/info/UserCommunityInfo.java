/*
 * Holds a biotope id and name with version_flag and political_name strings.
 */
package com.drasarel.hmy.info;

public class UserCommunityInfo {

	public String biotope_id;
	public String biotope_name;
	public String version_flag;
	public String political_name;

}
