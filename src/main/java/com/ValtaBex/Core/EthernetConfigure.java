/*
 * Decodes an Ethernet settings packet: four little-endian ints into nDHCP, nIP, nNetMask and
 * nGateWay, a 24-byte zero-terminated MAC text field, then the nDNS int.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class EthernetConfigure {
	public int nDHCP;
	public int nIP;
	public int nNetMask;
	public int nGateWay;
	public int nDNS;
	public String Mac;

 	/**
 	 * Returns -1 only for null input; a read error is printed and still returns 0, and fields
 	 * after the failing read keep their old values.
 	 */
 	public int Parse(byte[] src) {
		if( null == src )
			return -1;
 		
		ByteArrayInputStream bais = new ByteArrayInputStream(src);
		DataInputStream dis = new DataInputStream(bais);
		
		// The buffer is zero-filled so a short read leaves zeros that end the MAC scan; if none of
		// the 24 bytes is zero, all 24 become the string.
		byte[]tmp={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		try {
			nDHCP = Integer.reverseBytes(dis.readInt());
			nIP = Integer.reverseBytes(dis.readInt());
			nNetMask = Integer.reverseBytes(dis.readInt());
			nGateWay = Integer.reverseBytes(dis.readInt());
			
			// MAC is a zero-terminated string
			int i = 0;
			dis.read(tmp);
			while( i < tmp.length && tmp[i] != 0 ){
				i++;
			}
			Mac = new String(tmp, 0, i, "utf8");
			
			nDNS = Integer.reverseBytes(dis.readInt());
		} catch (IOException e) {

			e.printStackTrace();
		}
		return 0;
	}
}
