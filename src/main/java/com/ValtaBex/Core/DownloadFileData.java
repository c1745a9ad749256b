/*
 * Decodes a downloaded data chunk from a little-endian packet: an 18-byte header, two reserved
 * bytes, then length payload bytes copied into the fixed data buffer. Parse returns -1 on a bad
 * length or a read error, else 0.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class DownloadFileData {
	public long trans_id;// 4
	public byte resv[] = new byte[2];
	public byte data[] = new byte[49408];
	public int d_id = 0;
	public int offset = 0;
	public int length = 0;
	public short end_tag = 0;
	
	/**
	 * The long cast on the top byte keeps the result unsigned, so bytes {0x01,0,0,0x80} give
	 * 2147483649 rather than a negative number.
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
		try {
			byte[] tmp = new byte[4];
			dis.read(tmp);
			trans_id = ReadUnsignedInt(tmp);

			d_id = Integer.reverseBytes(dis.readInt());
			offset = Integer.reverseBytes(dis.readInt());
			length = Integer.reverseBytes(dis.readInt());
			end_tag = Short.reverseBytes(dis.readShort());

			// This check runs before any payload read, so length never exceeds the 49408-byte
			// buffer; the header fields are already overwritten when it fails.
			if (length < 0 || length > data.length) {
				return -1;
			}

			dis.read(resv);
			dis.read(data, 0, length);

		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
}
