package com.ralnoria.operation_sys_client;

/**
 * Body of report_base_info. The code names no field of it.
 */
public class TerminalBaseInfo {
}
