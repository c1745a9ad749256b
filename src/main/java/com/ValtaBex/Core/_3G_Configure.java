package com.ValtaBex.Core;

/**
 * 3G configuration handed to the native library by CameraDriver.Set3GConfigure; the library
 * defines its fields.
 */
public class _3G_Configure {
}
