/*
 * Mutable capability report for a device, where every field is stored and returned as given. The
 * initializers make PTZFlag and auto_timezone start at 1, and ModuleFlag and LocalStoreFlag at 0,
 * so an instance that never has them set reports those values.
 */
package com.ralnoria.cam_ctrl;

//设备能力上报
public class DeviceAbilityResult {
	private int result;
	private String model;
	private int device_type;
	private int ConnectionQuality;
	/**
	 * Boxed Double, so it stays null until set, and unboxing it into a double before then throws
	 * NullPointerException.
	 */
	private Double TimeZone;
	private int PTZFlag = 1;
	private int auto_timezone=1;

	private int ModuleFlag = 0;
	private int LocalStoreFlag = 0;
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public int getDevice_type() {
		return device_type;
	}
	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}
	public int getConnectionQuality() {
		return ConnectionQuality;
	}
	public void setConnectionQuality(int connectionQuality) {
		ConnectionQuality = connectionQuality;
	}
	public Double getTimeZone() {
		return TimeZone;
	}
	public void setTimeZone(Double timeZone) {
		TimeZone = timeZone;
	}
	public int getPTZFlag() {
		return PTZFlag;
	}
	public void setPTZFlag(int pTZFlag) {
		PTZFlag = pTZFlag;
	}
	public int getModuleFlag() {
		return ModuleFlag;
	}
	public void setModuleFlag(int moduleFlag) {
		ModuleFlag = moduleFlag;
	}
	public int getLocalStoreFlag() {
		return LocalStoreFlag;
	}
	public void setLocalStoreFlag(int localStoreFlag) {
		LocalStoreFlag = localStoreFlag;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getResult() {
		return result;
	}
	/**
	 * Declared among the accessors but still a plain field, null until setCountry is called.
	 */
	private String Country;
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public int getAuto_timezone() {
		return auto_timezone;
	}
	public void setAuto_timezone(int auto_timezone) {
		this.auto_timezone = auto_timezone;
	}
}
