/*
 * Mutable record of one device operation: which device and module, when the request arrived and
 * finished, where it came from, what was asked and how it ended. Each type code is paired with a
 * free-text detail string, and all values are stored without checks.
 */
package com.ralnoria.cam_ctrl;

import java.util.Date;

public class DeviceOperationLog {
	private long id;
	private String device_id;
	private long module_id;
	/**
	 * The setter keeps the Date reference it is given and the getter hands the same one back, so
	 * changing that Date object elsewhere changes this log too.
	 */
	private Date op_recv_time;
	/**
	 * Nothing here checks that it is not before op_recv_time, and both are null until set.
	 */
	private Date op_complete_time;
	private int op_source_type;
	private String op_source_detail;
	private int op_request_type;
	private String op_request_detail;
	private int op_result;
	private String op_result_detail;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public long getModule_id() {
		return module_id;
	}
	public void setModule_id(long module_id) {
		this.module_id = module_id;
	}
	public Date getOp_recv_time() {
		return op_recv_time;
	}
	public void setOp_recv_time(Date op_recv_time) {
		this.op_recv_time = op_recv_time;
	}
	public Date getOp_complete_time() {
		return op_complete_time;
	}
	public void setOp_complete_time(Date op_complete_time) {
		this.op_complete_time = op_complete_time;
	}
	public int getOp_source_type() {
		return op_source_type;
	}
	public void setOp_source_type(int op_source_type) {
		this.op_source_type = op_source_type;
	}
	public String getOp_source_detail() {
		return op_source_detail;
	}
	public void setOp_source_detail(String op_source_detail) {
		this.op_source_detail = op_source_detail;
	}
	public int getOp_request_type() {
		return op_request_type;
	}
	public void setOp_request_type(int op_request_type) {
		this.op_request_type = op_request_type;
	}
	public String getOp_request_detail() {
		return op_request_detail;
	}
	public void setOp_request_detail(String op_request_detail) {
		this.op_request_detail = op_request_detail;
	}
	public int getOp_result() {
		return op_result;
	}
	public void setOp_result(int op_result) {
		this.op_result = op_result;
	}
	public String getOp_result_detail() {
		return op_result_detail;
	}
	public void setOp_result_detail(String op_result_detail) {
		this.op_result_detail = op_result_detail;
	}
}
