/*
 * Codes telling a client request apart from a server reply.
 */
package com.drasarel.hmy.smokefog;

public class CommandType {
	public final static int COMMANDTYPE_ASK = 0x01;//客户端请求
	public final static int COMMANDTYPE_REPLY = 0x02;//服务器端应答

}
