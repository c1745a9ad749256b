/*
 * Parses a playback-end notification: an unsigned little-endian 32-bit transaction id, then a
 * signed little-endian error code. The id is kept in a long so that values above 2^31-1 stay
 * positive. Parse returns 0 on success and -1 when the stream throws.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RecPlaybackEndNotify {

    public long transid;
    public int errcode;

    public int Parse(byte data[])
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        byte [] tmpData = new byte[4];
        try {


                dis.read(tmpData);
                transid = ReadUnsignedInt(tmpData);
                errcode = Integer.reverseBytes(dis.readInt());

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }
    /**
     * Builds the value from bytes 0..3, least significant first. Masking each byte with 0xff stops
     * sign extension, so FF FF FF FF gives 4294967295 rather than -1.
     */
    public static long ReadUnsignedInt(byte[] bctrl)
    {
        return ((long) bctrl[0]) & 0xff | ((long) bctrl[1] & 0xff) << 8
                | ((long) bctrl[2] & 0xff) << 16 | ((long) bctrl[3] & 0xff) << 24;
    }
}
