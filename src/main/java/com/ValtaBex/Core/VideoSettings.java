/*
 * Converts video settings to and from 12 bytes: six little-endian 16-bit values for mode, dynamic
 * adjust, width, height, frame rate and bit rate. ParseSettings reads this layout and Package
 * writes it, so the two must change together. A round trip gives back the same bytes as long as
 * each field fits in 16 bits.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VideoSettings {
    public int mMode;
    public int mDynamicAdjust;
    public int mResWidth;
    public int mResHeight;
    public int mFrameRate;
    public int mBitRate;

    /**
     * Values used until ParseSettings runs: 320x240 at frame rate 10, bit rate 256, mode 2,
     * dynamic adjust 0.
     */
    public VideoSettings()
    {
        mDynamicAdjust = 0;
        mFrameRate = 10;
        mBitRate = 256;
        mResHeight = 240;
        mResWidth = 320;
        mMode = 2;
    }

    public int ParseSettings(byte[] data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {

            // ParseSettings returns 0 even if the stream throws. Fields read before the exception
            // hold new values, and the rest keep their old ones.
            mMode = Short.reverseBytes(dis.readShort());
            mDynamicAdjust = Short.reverseBytes(dis.readShort());
            mResWidth = Short.reverseBytes(dis.readShort());
            mResHeight = Short.reverseBytes(dis.readShort());
            mFrameRate = Short.reverseBytes(dis.readShort());
            mBitRate = Short.reverseBytes(dis.readShort());

        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public byte[] Package()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The cast to short keeps only the low 16 bits, so 70000 becomes 4464 before the byte
            // swap.
            dos.writeShort(Short.reverseBytes((short)mMode));
            dos.writeShort(Short.reverseBytes((short)mDynamicAdjust));
            dos.writeShort(Short.reverseBytes((short)mResWidth));
            dos.writeShort(Short.reverseBytes((short)mResHeight));
            dos.writeShort(Short.reverseBytes((short)mFrameRate));
            dos.writeShort(Short.reverseBytes((short)mBitRate));

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The array holds 12 bytes, 2 from each of the six writeShort calls.
        return baos.toByteArray();
    }
}
