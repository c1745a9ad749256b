/*
 * Decodes one 16-byte schedule entry made of four little-endian 32-bit integers into public
 * fields. RecordConfigure hands it each 16-byte slice of its plan table and treats a nonzero
 * return as failure.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RECORD_PLAN_ENTRY {

    public int nID;
    public int nStartHour;
    public int nEndHour;
    public int nWeekDay;

    /**
     * Returns -1 only for null input and 0 otherwise. DataInputStream reads big-endian, so
     * reverseBytes flips each value to the wire's little-endian order: bytes 01 00 00 00 give 1.
     */
    public int Parse(byte[] data)
    {
        if (data != null)
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {

                nID = Integer.reverseBytes(dis.readInt());
                nStartHour = Integer.reverseBytes(dis.readInt());
                nEndHour = Integer.reverseBytes(dis.readInt());
                nWeekDay = Integer.reverseBytes(dis.readInt());


            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }
        return -1;

    }


}
