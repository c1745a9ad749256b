/*
 * Parses a bitrate warning message: a signed little-endian limitation value, then an unsigned
 * little-endian 32-bit id held in a long. Parse returns -1 when the stream throws and 0 otherwise.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class VIFBitrateWarningMsg {

    public int limitation;
    public long NvtId;

    /**
     * Combines four bytes least significant first, masking each with 0xff. Bytes 80 00 00 00 give
     * 128, and 00 00 00 80 give 2147483648.
     */
    public long ReadUnsignedInt(byte[] bctrl)
    {
        return ((long) bctrl[0]) & 0xff | ((long) bctrl[1] & 0xff) << 8
                | ((long) bctrl[2] & 0xff) << 16 | ((long) bctrl[3] & 0xff) << 24;
    }
    public int Parse(byte data[])
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            byte[] tmpData = new byte[4];
            limitation = Integer.reverseBytes(dis.readInt());
            dis.read(tmpData);
            NvtId = ReadUnsignedInt(tmpData);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

}
