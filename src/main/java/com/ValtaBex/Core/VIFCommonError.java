/*
 * Decodes a generic error reply of five bytes: one byte for the request message type, then a
 * little-endian 32-bit error code.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class VIFCommonError {
    int ReqMsgType;
    int ErrorCode;

    public int Parse(byte data[])
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {

            // readByte is signed, so type bytes 0x80 to 0xFF become negative values in ReqMsgType.
            ReqMsgType = dis.readByte();
            ErrorCode = Integer.reverseBytes(dis.readInt());

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

}
