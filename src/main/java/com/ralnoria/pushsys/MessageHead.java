/*
 * Holds a decoded 8-byte frame header, read big-endian. Version, sequence and body length are
 * unsigned 16-bit values from 0 to 65535, while command and remark are signed bytes.
 */
package com.ralnoria.pushsys;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MessageHead {
	
	public int version;
	public byte command;
	public int seq;
	public byte remark;
	public int msg_len;
	
	
	@Override
	public  String  toString()
	{
	        return "version:"+this.version+
	               "cmd:"+this.command+
	               "seq:"+this.seq+
	               "msg length:"+this.msg_len;
	}
	
	/**
	 * Needs at least 8 bytes; fewer throw EOFException.
	 */
	public void fromByteArray(byte data[]) throws IOException
	{
		DataInputStream ins = new DataInputStream(new ByteArrayInputStream(data));
		this.version = ins.readUnsignedShort();
		this.command = ins.readByte();
		this.seq = ins.readUnsignedShort();
		this.remark = ins.readByte();
		this.msg_len = ins.readUnsignedShort();
		
	}
}
