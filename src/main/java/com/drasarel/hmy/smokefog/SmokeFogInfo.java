/*
 * Holds one smoke alarm packet with its sender, port, date, parsed address and command strings,
 * and can build a short building-and-room label from the raw bytes.
 */
package com.drasarel.hmy.smokefog;

import android.content.Context;

import com.drasarel.hmy.R;

import java.net.InetAddress;

public class SmokeFogInfo {
	public int port;
	public byte[] data;//数据包内容	
	public InetAddress address;
	public String date;//日期
	public SmokeFogAddressInfo addressInfo;
	public String commandType;//请求/应答  0x01-请求；0x02-应答
	public String command;//指令 
	
	//数据包内容解析
	public static final int POSITION_DONG_NUMBER = 3;
	public static final int POSITION_ROOM_NUMBER = 9;
	/**
	 * Reads the two characters at data[11..12] and at data[17..18], parses each as hex and formats
	 * both into the resource string; for example "0A" and "1F" give 10 and 31. data must hold at
	 * least 19 bytes of hex text, or an index or NumberFormatException is thrown.
	 */
	public String getSimpleAddress(Context context) {
		int position_dong = 11;
		int position_room = 17;
		byte[] content_Dong = {data[position_dong], data[position_dong+1]};
		String dongNumber = new String(content_Dong);
		int dongNum = Integer.parseInt(dongNumber,16);
		byte[] content_Room = {data[position_room], data[position_room+1]};
		String roomNumber = new String(content_Room);
		int roomNum = Integer.parseInt(roomNumber,16);			
		return context.getString(R.string.smoke_fog_simple_address, dongNum, roomNum);
	}
}
