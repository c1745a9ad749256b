/*
 * Bundles one terminal status with lists of web and video runtime samples behind getters and
 * setters.
 */
package com.ralnoria.operation_sys_client;

import java.util.List;

/**
 * Body of report_runtime_status: the terminal's state and the web and video samples gathered
 * since the last report.
 */
public class RuntimeStatusReport {
	/**
	 * Each setter stores the reference it is given, not a copy, and every field stays null until
	 * it is set.
	 */
	private TerminalStatusInfo status_data;
	/**
	 * An empty list and a null list are both kept exactly as passed; this class does not turn one
	 * into the other.
	 */
	private List<TerminalRuntimeInfo> web_runtime_data;
	private List<TerminalVideoRuntimeInfo> video_runtime_data;

	public TerminalStatusInfo getStatus_data() {
		return status_data;
	}
	public void setStatus_data(TerminalStatusInfo status_data) {
		this.status_data = status_data;
	}
	public List<TerminalRuntimeInfo> getWeb_runtime_data() {
		return web_runtime_data;
	}
	public void setWeb_runtime_data(List<TerminalRuntimeInfo> web_runtime_data) {
		this.web_runtime_data = web_runtime_data;
	}
	public List<TerminalVideoRuntimeInfo> getVideo_runtime_data() {
		return video_runtime_data;
	}
	public void setVideo_runtime_data(List<TerminalVideoRuntimeInfo> video_runtime_data) {
		this.video_runtime_data = video_runtime_data;
	}
}
