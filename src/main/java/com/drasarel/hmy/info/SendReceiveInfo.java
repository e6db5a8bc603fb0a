/*
 * Record for one parcel: box and cell identifiers, courier and company, tracking number, receiver
 * mobile, retrieval code, and the delivery, retrieval, recall and return times plus return reason,
 * all as strings.
 */
package com.drasarel.hmy.info;

public class SendReceiveInfo {
	public String boxId;
	public String boxName;
	public String cellCode;
	public String cellId;
	public String companyCode;
	public String companyName;
	public String courierId;
	public String deliveryTime;
	public String expressNumber;
	public String id;
	public String recallTime;
	public String receiverMobile;
	public String retrievalCode;
	public String retrievedTime;
	public String returnReason;
	public String returnTime;
}
