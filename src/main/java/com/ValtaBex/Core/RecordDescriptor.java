/*
 * Decodes a record file descriptor of 48 bytes: a 32-byte zero-padded UTF-8 name, a little-endian
 * mark, an unsigned length and time, two single bytes and two reserved bytes. The constructor sets
 * empty defaults, so a descriptor whose Parse failed still has a non-null name and reserve buffer.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RecordDescriptor {

    public String Filename;
    public int mark;
    public long len;
    public long time;
    public byte creater;
    public byte video_pt;
    public byte[] resv;
    public RecordDescriptor()
    {
        Filename = "";
        mark = 0;
        len = 0;
        time = 0;
        creater = 0;
        video_pt = 0;
        resv = new byte[2];
    }
    public static long ReadUnsignedInt(byte[] bctrl)
    {
        return ((long) bctrl[0]) & 0xff | ((long) bctrl[1] & 0xff) << 8
                | ((long) bctrl[2] & 0xff) << 16 | ((long) bctrl[3] & 0xff) << 24;
    }

    public int Parse(byte[] data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        byte [] tmpData = new byte[4];
        byte [] fileNameData = new byte[32];
        try {

            dis.read(fileNameData,0,32);
            // The scan stops at the first zero byte and never goes past 32. A name that fills the
            // whole field is kept as all 32 bytes, and "abc" followed by zeros gives length 3.
            int off = 0;
            while (off < fileNameData.length && fileNameData[off] != 0)
                off++;
            Filename = new String(fileNameData,0,off,"utf8");
            mark = Integer.reverseBytes(dis.readInt());

            dis.read(tmpData);
            // len and time are read as unsigned words into longs, so values from 2^31 upward stay
            // positive.
            len = ReadUnsignedInt(tmpData);

            dis.read(tmpData);
            time = ReadUnsignedInt(tmpData);
            // Single bytes need no byte-order swap.
            creater = dis.readByte();
            video_pt = dis.readByte();
            dis.read(resv);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;

    }

}
