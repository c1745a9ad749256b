/*
 * Decodes one warning record of 52 bytes: a 32-byte zero-padded UTF-8 log name, a little-endian
 * in_port, an unsigned 32-bit time held in a long, then id, channel and echo as little-endian
 * ints. Parse returns -1 if the stream throws.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class WarningDescriptor {

    public String log_name;
    public int in_port;
    public long time;
    public int id;
    public int channel;
    public int echo;
    /**
     * log_name stays null until Parse runs, while the numeric fields start at 0.
     */
    public WarningDescriptor()
    {
        in_port = 0;
        time = 0;
        id = 0;
        channel = 0;
        echo = 0;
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
            int off = 0;
            // The scan is bounded by 32, so a name with no zero byte keeps all 32 bytes.
            while (off < fileNameData.length && fileNameData[off] != 0)
                off++;
            log_name = new String(fileNameData,0,off,"utf8");

            in_port = Integer.reverseBytes(dis.readInt());

            dis.read(tmpData);
            // time goes through ReadUnsignedInt, so values from 2^31 upward stay positive.
            time = ReadUnsignedInt(tmpData);

            id = Integer.reverseBytes(dis.readInt());
            channel = Integer.reverseBytes(dis.readInt());
            echo = Integer.reverseBytes(dis.readInt());

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;

    }

}
