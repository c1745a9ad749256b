/*
 * Decodes a flow-control record: after a 12-byte header it reads an unsigned little-endian NVTid
 * and two little-endian ints, percent and level, 24 bytes in all. Parse returns -1 if the input
 * runs out before the last int.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class FlowControlDescriptor {
 	//struct FlowDescriptor
	public  long NVTid;
	public  int  percent;
	public  int  level;
	public FlowControlDescriptor(){
		NVTid = 0;
		percent = 0;
		level = 0;
	}

	/**
	 * Combines bytes 0-3 in little-endian order; the long cast on the top byte keeps values above
	 * 2147483647 positive.
	 */
	public static long ReadUnsignedInt(byte[] data) {
		long a = (data[0] & 0x00FF);
		long b = ((data[1] & 0x00FF) << 8);
		long c = ((data[2] & 0x00FF) << 16);
		long d = ((data[3] & (long) 0x00FF) << 24);
		return a | b | c | d;
	}
		
	public int Parse(byte[] src) {
 		
		ByteArrayInputStream bais = new ByteArrayInputStream(src);
		DataInputStream dis = new DataInputStream(bais);
		byte[]tmp={0,0,0,0};
		byte[]tmp2={0,0,0,0,0,0,0,0,0,0,0,0};
		try {
			// skip the 12-byte header
			dis.read(tmp2, 0, 12);
			dis.read(tmp);
			NVTid = ReadUnsignedInt(tmp);
 			percent = Integer.reverseBytes(dis.readInt());
			level = Integer.reverseBytes(dis.readInt());
		} catch (IOException e) {

			e.printStackTrace();
			return -1;
		}
		return 0;
	}
}
