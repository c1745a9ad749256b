/*
 * Holds an administrator user name and password. Parse decodes them from a fixed-width binary
 * record, and the Parcelable methods carry them between Android components.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AdminPassConfigure implements Parcelable {
	public String UserName;	
	public String Password;
		
	/**
	 * Reads two 32-byte NUL-padded UTF-8 fields from the start of byteDate, the user name and then
	 * the password. Returns -1 only for null input; a read error is printed and still yields 0.
	 */
	public int Parse(byte[] byteDate)
	{
		int i = 0;


		if (byteDate != null) {
			ByteArrayInputStream byteInputStream;
			byteInputStream = new ByteArrayInputStream(byteDate);
			DataInputStream inputStream = new DataInputStream(byteInputStream);
			byte[] username = new byte[32];
			try {
				inputStream.read(username);
				// This scan stops at the first NUL or at the end of the 32-byte field.
				for (i = 0; i < username.length && username[i] != 0; i++);
				UserName = new String(username, 0, i, "utf8");				
				
				// The same 32-byte buffer is reused for the password field, bytes 32 to 63 of the
				// record.
				inputStream.read(username);
				for (i = 0; i < username.length && username[i] != 0; i++);
				Password = new String(username, 0, i, "utf8");								
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
		return -1;
	}
	
	/**
	 * Reads in the same order writeToParcel writes: UserName, then Password.
	 */
	public static final Parcelable.Creator<AdminPassConfigure> CREATOR = new Parcelable.Creator<AdminPassConfigure>() {
		public AdminPassConfigure createFromParcel(Parcel in) {
			AdminPassConfigure a = new AdminPassConfigure();
			a.UserName = in.readString();
			a.Password = in.readString();			
			return a;
		}


		public AdminPassConfigure[] newArray(int size) {
			return new AdminPassConfigure[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserName);
		dest.writeString(Password);		
	}	
}
