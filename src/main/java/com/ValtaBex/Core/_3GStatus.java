package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The camera's 3G link status (message 231): four little-endian state words, the network type
 * (32 bytes) and base station location (64 bytes) as zero-terminated text, then the link, day
 * and month traffic in KB as 4-byte little-endian unsigned values.
 */
public class _3GStatus {
	public int nSimState;
	public int n3GPhoneState;
	public int n3GnetState;
	public int nSignalState;
	public String NetworkType;
	public String Location;
	public double n3GFlowCount;
	public double n3GFlowCount_Day;
	public double n3GFlowCount_Month;

	/**
	 * Returns 0 on success. Returns -1 for null or for fewer than 124 bytes (16 + 32 + 64 + 12);
	 * fields read before the short read keep their new values.
	 */
	public int Parse(byte[] data)
	{
		if (data == null)
			return -1;
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			// DataInputStream reads big-endian, so each word is byte-swapped: bytes 01 00 00 00
			// give 1.
			nSimState = Integer.reverseBytes(dis.readInt());
			n3GPhoneState = Integer.reverseBytes(dis.readInt());
			n3GnetState = Integer.reverseBytes(dis.readInt());
			nSignalState = Integer.reverseBytes(dis.readInt());
			NetworkType = ReadString(dis, 32);
			Location = ReadString(dis, 64);
			// Widened as unsigned, so bytes FF FF FF FF give 4294967295 KB, not -1.
			n3GFlowCount = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));
			n3GFlowCount_Day = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));
			n3GFlowCount_Month = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	private static String ReadString(DataInputStream dis, int size) throws IOException
	{
		byte[] tmp = new byte[size];
		dis.readFully(tmp);
		int i = 0;
		// Stops at the first zero byte, or takes all size bytes when there is none.
		while (i < size && tmp[i] != 0)
			i++;
		return new String(tmp, 0, i, "utf8");
	}
}
