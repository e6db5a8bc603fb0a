package com.drasarel.hmy.trp;

import java.util.List;

/**
 * One resident's stopover in an application, filled by fastjson; its attachments supply the
 * adapter's image rows and form slots.
 */
public class TemporaryresidencepermitDetails_dinfo {
	public int apply_id;// 暂住证申请ID
	public String stopover_id;//暂住证申请详细ID
	public String coming_for;//来厦目的
	public String living_user;//暂住人；
	public String arrive_day;//抵达时间
	public String room_id;//入住房间
	
	public List<TemporaryresidencepermitDetails_minfo> attachments;
}
