/*
 * Decodes one offline-warning record into public fields and returns 0 on success or -1 on an
 * IOException. The 88-byte layout is a 4-byte NVT id, two 32-byte NUL-padded strings (group and
 * log name), then five little-endian ints. The NVT id and time are read unsigned into longs, while
 * the other ints keep their sign.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class OfflineWarningDescriptor {
	public long NVTid = 0;
    public String GroupName;
    public String log_name;
    public int in_port = 0;
    public long time = 0;
    public int id = 0;
   	public int channel = 0;
   	public int echo = 0;

	/**
	 * Little-endian unsigned conversion. For example, bytes FF FF FF FF give 4294967295 rather
	 * than -1.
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
		int iRet = 0;
		try {
			byte[] lNvtId = new byte[4];
			d.read(lNvtId);
			this.NVTid = OfflineWarningDescriptor.ReadUnsignedInt(lNvtId);
			byte[] bData = new byte[32];
			int ilen = 0;
			// The same 32-byte buffer serves both strings, and each is cut at its first NUL.
			d.read(bData, 0, 32);
			while(ilen<bData.length&&bData[ilen]!='\0')
				ilen++;
			this.GroupName = new String(bData,0,ilen,"utf8");
			ilen = 0;
			d.read(bData, 0, 32);
			while(ilen<bData.length&&bData[ilen]!='\0')
				ilen++;
			this.log_name = new String(bData,0,ilen,"utf8");
			this.in_port = Integer.reverseBytes(d.readInt());
			// The 4-byte buffer from the id is reused for the unsigned time field.
			d.read(lNvtId);
			this.time = OfflineWarningDescriptor.ReadUnsignedInt(lNvtId);
			this.id = Integer.reverseBytes(d.readInt());
			this.channel = Integer.reverseBytes(d.readInt());
			this.echo = Integer.reverseBytes(d.readInt());
		} catch (IOException e) {
			e.printStackTrace();
			// Fields read before the failure keep their new values, and later ones keep their old
			// values.
			iRet = -1;
		}
		return iRet;
	}
}
