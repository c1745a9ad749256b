/*
 * Decodes a sensor report of four little-endian 16-bit values, two for temperature and two for
 * humidity, taken from the first 8 bytes of the input.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CamSensorMessage {
	public short Temperature = 0;		
	public short Temperature_ = 0;
	public short Humidity = 0;	
	public short Humidity_ = 0;
		
	public int Parse(byte[] byteDate)
	{
		ByteArrayInputStream byteInputStream;
		byteInputStream = new ByteArrayInputStream(byteDate);
		DataInputStream inputStream = new DataInputStream(byteInputStream);
		// Input shorter than 8 bytes makes readShort throw EOFException, so Parse returns -1.
		// Fields read before that keep their new values.
		try {
			Temperature = Short.reverseBytes(inputStream.readShort());
			Temperature_= Short.reverseBytes(inputStream.readShort());
			Humidity= Short.reverseBytes(inputStream.readShort());
			Humidity_= Short.reverseBytes(inputStream.readShort());
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		
		return 0;


	}
			
	
}
