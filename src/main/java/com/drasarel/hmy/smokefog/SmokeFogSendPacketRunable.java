/*
 * Sends one prepared UDP datagram per run, taking the bytes, destination host and port from the
 * public fogInfo field and using one socket shared by every instance.
 */
package com.drasarel.hmy.smokefog;

import android.util.Log;

import com.drasarel.hmy.constans.Constants;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class SmokeFogSendPacketRunable implements Runnable{
	
	public static final String SERVER_IP = Constants.GATEWAY;//udp
	public static final int SERVERPORT = 8301;//udp
	private DatagramPacket packet;
	private static DatagramSocket socket;
	public SmokeFogInfo fogInfo;
	
	/**
	 * The socket is static, so every runnable shares one socket bound to local port SERVERPORT;
	 * the first construction creates it, and if binding throws it stays null and the next
	 * construction tries again.
	 */
	public SmokeFogSendPacketRunable(){
		if (socket == null) {
			try {
				//1.创建Socket
				socket = new DatagramSocket(SERVERPORT);			
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}		
	}
	
	@Override
	public void run() {
		// Nothing is sent until a caller assigns fogInfo; the packet goes to fogInfo.address and
		// fogInfo.port, not to SERVER_IP.
		if (fogInfo != null) {
			try {							
				InetAddress.getByName(SERVER_IP);
				
				Log.d("DevTag", "send---data="+new String(fogInfo.data));
				//2.创建数据包
				packet = new DatagramPacket(fogInfo.data, fogInfo.data.length, fogInfo.address, fogInfo.port);
				//3.向服务器端发送数据
				socket.send(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
