/*
 * Decodes the device service configuration from a packed little-endian record. Switch and route
 * values are 32-bit integers and the server port is two bytes. Addresses, device ids, SSID and AP
 * key are fixed zero-padded UTF-8 fields: 256 bytes per address, 32 per id and for the key, 64 for
 * the SSID. Parse reads strictly in wire order, so inserting or reordering a field shifts every
 * field after it.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ServiceConfigure {
    public int nServiceSwitch;
    public String NvsAddress;
    public String NvsAddress2;
    public int nNVSPort;
    public String DeviceID;
    public String RelatedDevice;
    public int NvsRoute;
    public int UpnpSwitch;
    public int ApSwitch;
    public String SSID;
    public String Apkey;
    public int ApWanInterface;



    public int Parse(byte data[])
    {
        if (data != null)
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // The buffers are reused: address for both server addresses, and id for both device
            // ids and the AP key. Each string must therefore be built before the next read
            // overwrites its buffer.
            byte[] address = new byte[256];
            byte[] id = new byte[32];
            byte[] ssid = new byte[64];
            try
            {
                nServiceSwitch = Integer.reverseBytes(dis.readInt());

                dis.read(address);
                // Counts bytes up to the first zero to get the string length, so the trailing
                // padding is dropped.
                int off = 0;
                while (address[off] != 0)
                    off++;
                NvsAddress = new String(address,0,off,"utf8");

                dis.read(address);
                off = 0;
                while (address[off] != 0)
                    off++;
                NvsAddress2 = new String(address,0,off,"utf8");

                // The port is assembled little-endian from two unsigned bytes: 0x90 then 0x1F
                // gives 144 + (31 << 8) = 144 + 7936 = 8080.
                int b1 = dis.readUnsignedByte();
                int b2 = dis.readUnsignedByte();
                nNVSPort = b1 + (b2 << 8);

                dis.read(id);
                off = 0;
                while (id[off] != 0)
                    off++;
                DeviceID = new String(id,0,off,"utf8");

                dis.read(id);
                off = 0;
                while (id[off] != 0)
                    off++;
                RelatedDevice = new String(id,0,off,"utf8");

                NvsRoute = Integer.reverseBytes(dis.readInt());
                UpnpSwitch = Integer.reverseBytes(dis.readInt());
                ApSwitch = Integer.reverseBytes(dis.readInt());

                dis.read(ssid);
                off = 0;
                while (ssid[off] != 0)
                    off++;
                SSID = new String(ssid,0,off,"utf8");

                dis.read(id);
                off = 0;
                // Bounded by id.length, so a key that fills all 32 bytes is kept whole.
                while (off < id.length && id[off] != 0)
                    off++;
                Apkey = new String(id,0,off,"utf8");

                ApWanInterface = Integer.reverseBytes(dis.readInt());

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Any non-null input returns 0, because an IOException is only printed. -1 means data
            // was null.
            return 0;
        }
        return -1;

    }
}
