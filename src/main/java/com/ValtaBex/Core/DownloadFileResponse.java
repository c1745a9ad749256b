/*
 * Decodes a 12-byte little-endian download reply into transid (unsigned), d_id and _errno; Parse
 * returns -1 if the input is shorter than 12 bytes, else 0.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class DownloadFileResponse {
	public long transid;	//4
	public int d_id;
	public int _errno;
	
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
		try {
			byte[] tmp = new byte[4];
			dis.read(tmp);
			transid = ReadUnsignedInt(tmp);

			// DataInputStream reads big-endian, so reverseBytes turns each value back into
			// little-endian order.
			d_id = Integer.reverseBytes(dis.readInt());
			_errno = Integer.reverseBytes(dis.readInt());
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
}
