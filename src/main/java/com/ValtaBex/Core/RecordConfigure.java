/*
 * Holds the recording configuration: seven little-endian integer settings, a plan count, then that
 * many 16-byte entries decoded by RECORD_PLAN_ENTRY into a preallocated table. Parse fills the
 * table from index 0 upward. Slots at plan_count and above keep whatever they held before.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RecordConfigure {

    public int nStorageLocation;
    public int nAutoRecord;
    public int nAutoOverWrite;
    public int nRecordPeriod;
    public int nFreeageToDel;
    public int nUseLive;
    public int nRecordQuality;
    public int plan_count;
    /**
     * Sized 24*4 = 96. The constructor fills every slot, so Parse can call plan[i].Parse for any
     * index below plan_count without a null check.
     */
    RECORD_PLAN_ENTRY plan[] = new RECORD_PLAN_ENTRY[24*4];

    public RecordConfigure()
    {
        for (int i=0;i<24*4;i++)
            plan[i] = new RECORD_PLAN_ENTRY();

    }

    public int Parse(byte data[])
    {
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {

                nStorageLocation = Integer.reverseBytes(dis.readInt());
                nAutoRecord = Integer.reverseBytes(dis.readInt());
                nAutoOverWrite = Integer.reverseBytes(dis.readInt());
                nRecordPeriod = Integer.reverseBytes(dis.readInt());
                nFreeageToDel = Integer.reverseBytes(dis.readInt());
                nUseLive = Integer.reverseBytes(dis.readInt());
                nRecordQuality = Integer.reverseBytes(dis.readInt());
                plan_count = Integer.reverseBytes(dis.readInt());
                // Counts outside 0..96 return -1 before any entry is read, so a header value such
                // as -5 or 200 never indexes past the table.
                if (plan_count < 0 || plan_count > plan.length)
                    return -1;
                // Each plan entry takes 16 bytes on the wire, the four 32-bit integers
                // RECORD_PLAN_ENTRY decodes. The one buffer is reused for every entry.
                byte[] planData = new byte[16];
                for (int i = 0; i < plan_count; i++) {
                    dis.read(planData);
                    if (plan[i].Parse(planData) != 0)
                        return -1;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is 0 on success. -1 comes from null input, an out-of-range count or an
            // entry whose Parse is nonzero.
            return 0;
        }
        return -1;

    }
}
