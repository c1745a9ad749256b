/*
 * Holds dial-up settings: user name, password, APN and dial number. Parse fills them from a block
 * of NUL-padded fields, 48, 48, 64 and 48 bytes wide, for 208 bytes in all. Parse returns -1 for
 * null input or an IOException, and otherwise 0. The object can also travel through a Parcel as
 * four strings, and writeToParcel and createFromParcel must keep the same order.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PPPContext implements Parcelable {
	public String Username;
	public String Password;
	public String APN;
	public String DialNumber;
	/**
	 * Fields start empty rather than null, so they are non-null until Parse or the Parcel sets
	 * them.
	 */
	public PPPContext()
	{
		Username = "";
		Password = "";
		APN="";
		DialNumber="";
	}
	public int Parse(byte[] udata)
	{
		if(udata!=null)
		{
			ByteArrayInputStream b = new ByteArrayInputStream(udata);
			DataInputStream d = new DataInputStream(b);
			// The 48-byte buffer serves the three narrow fields, and the 64-byte one serves the
			// APN.
			byte[] bData = new byte[48];
			byte[] lData = new byte[64];
			try {
					int ilen = 0;
					d.read(bData);
					while(ilen<bData.length&&bData[ilen]!='\0')
						ilen++;
					Username = new String(bData,0,ilen,"utf8");
					
					ilen = 0;
					d.read(bData);
					while(ilen<bData.length&&bData[ilen]!='\0')
						ilen++;
					Password = new String(bData,0,ilen,"utf8");
					
					d.read(lData);
					ilen = 0;
					while(ilen<lData.length&&lData[ilen]!='\0')
						ilen++;
					APN = new String(lData,0,ilen,"utf8");
					
					ilen = 0;
					d.read(bData);
					while(ilen<bData.length&&bData[ilen]!='\0')
						ilen++;
					DialNumber = new String(bData,0,ilen,"utf8");
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
		}
		else
		{
			return -1;
		}
		return 0;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel, or the fields will be
		// swapped.
		dest.writeString(Username);		
		dest.writeString(Password);
		dest.writeString(APN);
		dest.writeString(DialNumber);
	}
	public static final Parcelable.Creator<PPPContext> CREATOR = new Creator<PPPContext>() {    
		public PPPContext[] newArray(int size) {    
            return new PPPContext[size];    
        }    
        public PPPContext createFromParcel(Parcel in) {  
		    PPPContext pppContext = new PPPContext();
		    pppContext.Username = in.readString();
		    pppContext.Password = in.readString();
		    pppContext.APN = in.readString();
		    pppContext.DialNumber = in.readString();
		    return pppContext;
        }
	};
}
