/*
 * Decodes a 16-byte little-endian summary of camera recordings: a count, a group size, a record
 * size, and earliest and latest times as unsigned 32-bit values.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CameraRecordStatistic {
    public int nCount;
    public int nGroupSize;
    public int nRecordSize;
    public long nMinTime;
    public long nMaxTime;
    
    /**
     * Builds an unsigned little-endian 32-bit value from the first four bytes. The long cast
     * before the 24-bit shift keeps a top byte of 0x80 or more from turning negative, so FF FF FF
     * FF gives 4294967295.
     */
    static public long ReadUnsignedInt(byte[] array) 
	{
		long res = 0;
        res += (array[0]&0xFF);
        res += (array[1]&0xFF)<<8;
        res += (long)(array[2]&0xFF)<<16;
        res += (long)(array[3]&0xFF)<<24;

        return res;        
	}
    
    public int Parse(byte[] statistic)
    {
    	
    	ByteArrayInputStream tempStream;
    	tempStream = new ByteArrayInputStream(statistic);
    	DataInputStream inputStream = new DataInputStream(tempStream);
    	byte temp[] = new byte[4];
    	try {
    		// Both shorts are read as signed values, so 0xFFFF on the wire becomes -1. Input
    		// shorter than 16 bytes makes a read throw, and Parse returns -1.
    		nCount = Short.reverseBytes(inputStream.readShort());
			nGroupSize = Short.reverseBytes(inputStream.readShort());
			nRecordSize = Integer.reverseBytes(inputStream.readInt());
			
			inputStream.read(temp);			
	        nMinTime =  ReadUnsignedInt(temp);
	        	       
	        inputStream.read(temp);			
	        nMaxTime =  ReadUnsignedInt(temp);			
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
    	
    	return 0;
    }
}
