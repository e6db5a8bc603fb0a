/*
 * Job posting summary: title, company, image name, introduction and salary label.
 */
package com.drasarel.hmy.info;

public class Recruit {

	public Integer recruit_id;
	public String recruit_name;
	public String company_name;
	public String head_save_name;
	public String introduction;
	public String salary_name;
}
