package com.drasarel.hmy.trp;

/**
 * One attachment of a stopover; save_name is appended to the download URL to load its image.
 */
public class TemporaryresidencepermitDetails_minfo {
	public String stopover_id;	// 暂住证申请详细ID
	public String attachment_id;//附件ID;
	public String apply_id;		// 暂住证申请ID
	
	public String file_name;//文件名称
	public String save_name;//保存文件名称
	public String file_type;
}
