/*
 * Holds a two-field reply parsed from a byte array: a message code followed by a return code, each
 * a little-endian 32-bit integer.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class NVD_CONFIG_RESULT 
{
	private int		nMessageCode;	// 消息码 
	private int    	nRetCode;		// 返回码
	
	//byte[] 转换为NVD_CONFIG_RESULT 类型的数据
	public int Parse(byte[] databyte){
		// Returns -1 only for null. An array shorter than 8 bytes throws EOFException, which is
		// logged; 0 is still returned and any field not read keeps its old value.
		if(databyte != null){
			ByteArrayInputStream bais = new ByteArrayInputStream(databyte);
			DataInputStream dis = new DataInputStream(bais);

            try {
                // DataInputStream reads big-endian, so reverseBytes is needed: the bytes 5,0,0,0
                // become 5.
                setnMessageCode(Integer.reverseBytes(dis.readInt()));
                setnRetCode(Integer.reverseBytes(dis.readInt()));

            } catch (IOException e) {
                e.printStackTrace();
            }
		}else{
			return -1;
		}
		return 0;
		
	}

	public int getnMessageCode() {
		return nMessageCode;
	}

	public void setnMessageCode(int nMessageCode) {
		this.nMessageCode = nMessageCode;
	}

	public int getnRetCode() {
		return nRetCode;
	}

	public void setnRetCode(int nRetCode) {
		this.nRetCode = nRetCode;
	}

	
}
