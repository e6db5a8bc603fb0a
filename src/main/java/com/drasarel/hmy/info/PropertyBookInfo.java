/*
 * A title with a contact person's name and mobile number, all strings.
 */
package com.drasarel.hmy.info;

public class PropertyBookInfo {
	
	public String title;
	public String contact_name;
	public String contact_mobile;
	
}
