package com.ValtaBex.Core;

/**
 * One camera (NVT) of an NVS group, as NVSConnection reads it from the NVT list or a screen sets
 * it before CameraDriver.SetRemoteCameraInfo.
 */
public class NVTInfo {
	public int NVTid;
	public String NVTname;
	public String NVTsn;
	public String GroupName;
	public short NVTType;
	public short NVTStatus;
	public int LocalIp;
	public int ExternalIp;
	public int flag;
	public int mnc;
	public int mcc;
	public int lac;
	public int cid;
	public int latitude;
	public int longitude;
	/**
	 * Both arrays start allocated at 6 and 20 bytes, not null.
	 */
	public byte[] mac_address = new byte[6];
	public byte[] TicketUser = new byte[20];
	/**
	 * Boxed, so it is null until an NVS id is set.
	 */
	public Integer nNVSId;
	public String AssociationGroup;
	public long LoginTime;
}
