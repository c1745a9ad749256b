/*
 * Mutable record for one cloud disk type: an integer ID plus name, descriptor and logo strings,
 * each stored exactly as its setter receives it and returned unchanged by its getter, with no
 * validation.
 */
package com.ralnoria.pcs;

public class CloudDiskType {
	private int TypeID;
	private String TypeName;
	private String TypeDiscriptor;
	private String TypeLogo;
	
	public int getTypeID() {
		return TypeID;
	}
	
	public void setTypeID(int value) {
		this.TypeID = value;
	}
	
	public String getTypeName() {
		return TypeName;
	}
	
	public void setTypeName(String value) {
		this.TypeName = value;
	}
	
	public String getTypeDiscriptor() {
		return TypeDiscriptor;
	}
	
	public void setTypeDiscriptor(String value) {
		this.TypeDiscriptor = value;
	}
	
	public String getTypeLogo() {
		return TypeLogo;
	}
	
	public void setTypeLogo(String value) {
		this.TypeLogo = value;
	}
}
