/*
 * Decodes three consecutive little-endian unsigned 32-bit counters from a 12-byte payload into
 * longs: monthly, daily and current. Parse returns 0, or -1 if an IOException occurs.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PppFlowCount {
    public long month_val=0;
    public long day_val=0;
    public long cur_val=0;
    
    /**
     * The long result keeps large counters positive. For example, bytes 00 00 00 80 give
     * 2147483648.
     */
    public static long ReadUnsignedInt(byte[] buffer){
		return ((buffer[0] & 0xFF) |           
				((long)(buffer[1] & 0xFF) << 8) |    
				((long)(buffer[2] & 0xFF) << 16) |    
				((long)(buffer[3] & 0xFF) << 24));
	}
    
	public int Parse(byte[] udata)
	{
		ByteArrayInputStream b = new ByteArrayInputStream(udata);
		DataInputStream d = new DataInputStream(b);
		int ret = 0;
		try {
			byte[] month = new byte[4];
			d.read(month);
			this.month_val = PppFlowCount.ReadUnsignedInt(month);
			byte[] day = new byte[4];
			d.read(day);
			this.day_val = PppFlowCount.ReadUnsignedInt(day);
			byte[] cur = new byte[4];
			d.read(cur);
			this.cur_val = PppFlowCount.ReadUnsignedInt(cur);
		} catch (IOException e) {
			e.printStackTrace();
			// Counters read before the failure keep their new values.
			ret = -1;
		}
		return ret;
	}
}
