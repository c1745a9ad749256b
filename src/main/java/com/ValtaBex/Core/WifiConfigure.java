/*
 * Holds a device's Wi-Fi settings: switch, AP count and selection, encoding type and 32-byte
 * token, DHCP flag, four address integers, a 24-byte MAC string, then ApCount entries of 112 bytes
 * decoded by CamApEntry. Parse reads the packed little-endian form. writeToParcel and CREATOR copy
 * the same fields in the same order through a Parcel, including the whole AP table. Parse returns
 * -1 for null input, stream errors, an out-of-range count or a failing entry.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import my.fun.cam.lac110.ValtaBexApplication;

public class WifiConfigure implements Parcelable {

    public int WifiSwitch;
    public int ApCount;
    public int ApSelectID;
    public int wifi_encoding_type;
    public String wifi_encoding_token;
    public int nDHCP;
    public int nIP;
    public int nNetMask;
    public int nGateWay;
    public int nDNS;
    public String Mac;
    /**
     * The constructor fills all 256 slots, so Parse and the parcel code can use any index without
     * a null check.
     */
    public CamApEntry ApList[] = new CamApEntry[256];

    public WifiConfigure() {
		for (int i=0;i<256;i++)
				ApList[i] = new CamApEntry();

    }

	public int Parse(byte[] data)
	{
		if (data != null)
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			byte[] token = new byte[32];
			byte[] mac = new byte[24];
			try
			{

				WifiSwitch = Integer.reverseBytes(dis.readInt());
				ApCount = Integer.reverseBytes(dis.readInt());
				ApSelectID = Integer.reverseBytes(dis.readInt());
				wifi_encoding_type = Integer.reverseBytes(dis.readInt());
				dis.read(token);
				int off = 0;
				// The token length is the count of bytes before the first zero, at most 32.
				while (off < token.length && token[off] != 0)
					off++;
				wifi_encoding_token = new String(token,0,off,"utf8");
				nDHCP = Integer.reverseBytes(dis.readInt());
				nIP = Integer.reverseBytes(dis.readInt());
				nNetMask = Integer.reverseBytes(dis.readInt());
				nGateWay = Integer.reverseBytes(dis.readInt());
				nDNS = Integer.reverseBytes(dis.readInt());
				dis.read(mac);
				off = 0;
				while (mac[off] != 0)
					off++;
				Mac = new String(mac,0,off,"utf8");

				// Each access point record is 88+24 = 112 bytes, and the buffer is reused for
				// every entry.
				byte[] apdata = new byte[88+24];

				ValtaBexApplication.MyLog("e", "myu", "ApCount " + ApCount);

				// The count is checked before any entry is read. A count of 0 leaves the table
				// untouched, and a negative count or 257 returns -1.
				if (ApCount < 0 || ApCount > ApList.length)
					return -1;

				for (int i=0;i<ApCount;i++)
				{
					dis.read(apdata);
					if (ApList[i].Parse(apdata) != 0)
						return -1;
				}


			}
			catch (IOException e)
			{
				e.printStackTrace();
				return -1;
			}
			return 0;
		}
		return -1;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(WifiSwitch);
        dest.writeInt(ApCount);
        dest.writeInt(ApSelectID);
        dest.writeInt(wifi_encoding_type);
        dest.writeString(wifi_encoding_token);
        dest.writeInt(nDHCP);
        dest.writeInt(nIP);
        dest.writeInt(nNetMask);
        dest.writeInt(nGateWay);
        dest.writeInt(nDNS);
        dest.writeString(Mac);
        // Writes all 256 slots, not only the first ApCount, so the parcel always carries the full
        // table.
        dest.writeParcelableArray(ApList,0);
	}

	public static final Parcelable.Creator<WifiConfigure>  CREATOR = new Parcelable.Creator<WifiConfigure>()
	{
		@Override
		public WifiConfigure createFromParcel(Parcel p) {
			WifiConfigure apEntry = new WifiConfigure();
			apEntry.WifiSwitch = p.readInt();
			apEntry.ApCount = p.readInt();
			apEntry.ApSelectID = p.readInt();
			apEntry.wifi_encoding_type = p.readInt();
			apEntry.wifi_encoding_token = p.readString();
			apEntry.nDHCP = p.readInt();
			apEntry.nIP = p.readInt();
			apEntry.nNetMask = p.readInt();
			apEntry.nGateWay = p.readInt();
			apEntry.nDNS = p.readInt();
			apEntry.Mac = p.readString();
			// The array read back has the length that was written, 256 from writeToParcel, so the
			// loop refills every slot of ApList.
			Parcelable[] entries = p.readParcelableArray(CamApEntry.class.getClassLoader());
			for (int i=0;i<entries.length;i++)
				apEntry.ApList[i] = (CamApEntry)entries[i];
			return apEntry;
		}

		@Override
		public WifiConfigure[] newArray(int i)
		{
			return new WifiConfigure[i];
		}
	};

}
