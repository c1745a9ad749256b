/*
 * Public fields for one alarm task of a device module: its ids, status, time and a user cancel
 * flag.
 */
package com.ralnoria.arpclient;

import java.util.Date;

public class device_alarm_task {
	public String device_id;
	public long module_id;
	public int task_id;
	public int task_status;
	public Date task_time;
	public int user_cancel_flag;
}
