/*
 * Parses warning statistics of 16 bytes: two little-endian 16-bit counts, a 32-bit record size,
 * then two unsigned 32-bit times, minimum first. Parse returns -1 only when the stream throws.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class WarningStatistic {

    public int nCount;
    public int nGroupSize;
    public int nRecordSize;
    public long nMinTime;
    public long nMaxTime;
    /**
     * Little-endian unsigned decode: bytes FF 00 00 00 give 255.
     */
    public static long ReadUnsignedInt(byte[] bctrl)
    {
        return ((long) bctrl[0]) & 0xff | ((long) bctrl[1] & 0xff) << 8
                | ((long) bctrl[2] & 0xff) << 16 | ((long) bctrl[3] & 0xff) << 24;
    }

    public int Parse(byte[] data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        byte [] tmp = new byte[4];
        try {

            // Only these two counts are 2 bytes wide. Reading them as ints would shift every later
            // field by four bytes.
            nCount = Short.reverseBytes(dis.readShort());
            nGroupSize = Short.reverseBytes(dis.readShort());
            nRecordSize = Integer.reverseBytes(dis.readInt());

            // tmp is shared by both times, and each is converted before the next read overwrites
            // it.
            dis.read(tmp);
            nMinTime = ReadUnsignedInt(tmp);

            dis.read(tmp);
            nMaxTime = ReadUnsignedInt(tmp);


        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;

    }


}
