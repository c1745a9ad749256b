/*
 * Holds one device group; its name and description can be read back, while Flag, GroupCreateTime
 * and GroupID have setters only.
 */
package com.ralnoria.usersysclient;

public class DevGroup {
	private String GroupDesc;
	private String GroupName;
	private int Flag;
	/**
	 * A raw long; this code fixes no unit.
	 */
	private long GroupCreateTime;
	private int GroupID;
	public String getGroupDesc() {
		return GroupDesc;
	}
	public void setGroupDesc(String groupDesc) {
		GroupDesc = groupDesc;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public void setGroupCreateTime(long groupCreateTime) {
		GroupCreateTime = groupCreateTime;
	}
	public void setGroupID(int groupID) {
		GroupID = groupID;
	}
}
