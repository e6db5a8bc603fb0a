/*
 * Integer command codes used in the smoke alarm packet protocol, one per action such as sending
 * data, cancelling it, disarming, timed status and registration switching.
 */
package com.drasarel.hmy.smokefog;

public class Command {
	public static final int COMMAND_SEND_COMMAND = 0x01;//发送数据指令
	public static final int COMMAND_CANCEL_SEND_COMMAND = 0x02;//取消发送数据指令
	
	public static final int COMMAND_CANCEL_FORTIFY_SEND = 0x08;//用户解除布防包
	public static final int COMMAND_TIMING_SEND_STATUS = 0x04;//定时发送状态
	
	public static final int COMMAND_CENTER_MANAGER_TO_REMOTE_CANCEL_FORTIFY = 0x14;//中心管理器发送给远端设备解除布防状态
	public static final int COMMAND_CENTER_MANAGER_TO_REMOTE_SIGN_SWITCH = 0x15;//广域网中心管理器发送给远端设备登记开关
}
