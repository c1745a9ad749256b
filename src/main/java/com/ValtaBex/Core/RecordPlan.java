package com.ValtaBex.Core;

/**
 * Record plan handed to the native library by CameraDriver; the library defines its fields.
 */
public class RecordPlan {
}
