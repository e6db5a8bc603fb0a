/*
 * Fixed positions of the command, type, address, physical address and data fields within a packet,
 * plus a mutable static host and port for the device endpoint.
 */
package com.drasarel.hmy.smokefog;

public class Common {
	public static final int POSITION_COMMAND = 6;
	public static final int POSITION_COMMAND_TYPE = 7;
	//客户端请求
	public static final int POSITION_ASK_ADDRESS = 8;
	//服务器端应答
	public static final int POSITION_REPLY_ADDRESS = 28;
	
	public static final int POSITION_DATA = 54;
	
	public static String equipAddress = com.drasarel.hmy.constans.Constants.GATEWAY;
	public static int equipPort = 8300;
	//中心管理器物理地址
	public static final int POSITION_PHYSICAL_ADDRESS = 48;
	
	
	
}
