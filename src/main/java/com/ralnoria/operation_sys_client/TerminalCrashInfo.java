package com.ralnoria.operation_sys_client;

/**
 * Body of report_exception. The code names no field of it.
 */
public class TerminalCrashInfo {
}
