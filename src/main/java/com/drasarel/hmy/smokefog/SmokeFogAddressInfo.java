package com.drasarel.hmy.smokefog;

/**
 * All location parts are held as plain strings, with no parsing or validation here.
 */
public class SmokeFogAddressInfo {
	public String region;//区域
	public String buildingNumber;//楼号
	public String levelNumber;//层号
	public String unitNumber;//单元号
	public String roomNumber;//房间号
	public String equipmentNumber;//物理设备号
}
