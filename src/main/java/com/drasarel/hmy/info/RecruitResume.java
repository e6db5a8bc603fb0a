/*
 * Resume submitted for a posting; boxed Integer fields such as sex, age and is_work may be null.
 */
package com.drasarel.hmy.info;

public class RecruitResume {

	public Integer company_id;
	public Integer recruit_id;
	public String resume_name;
	public Integer sex;
	public Integer age;
	public String education;
	public String mobile;
	public String hometown;
	public Integer is_work;
	
}
