package com.drasarel.hmy.info;

public class SchoolInfo {

//	star_level :星级
//	introduce:幼儿院简介
//	school_name :幼儿院名称
//	school_id: 幼儿园ID
	public double star_level;
	public String introduce;
	public String school_name;
	public int school_id;
	
}
