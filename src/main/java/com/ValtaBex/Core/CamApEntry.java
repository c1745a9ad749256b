/*
 * Describes one Wi-Fi access point seen by the camera: id, authentication mode, key, SSID, key
 * index and encryption type. Parse decodes it from a fixed binary record, and the Parcelable
 * methods pass it between Android components.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

//摄像机AP信息类
public class CamApEntry implements Parcelable {
	public int id = 0;
	public int AuthMode = 0;
	public String Key = "";
	public String SSID = "";
	public int KeyID = 0;
	public int EncryptType = 0;

	public CamApEntry() {
	}

	/**
	 * Layout: two little-endian ints, a 32-byte key, a 64-byte SSID and two more little-endian
	 * ints, 112 bytes in all. Returns -1 only for null input; an IOException is printed and 0 is
	 * still returned.
	 */
	public int Parse(byte[] byteDate) {
		int i = 0;

		if (byteDate != null) {
			ByteArrayInputStream byteInputStream;
			byteInputStream = new ByteArrayInputStream(byteDate);
			DataInputStream inputStream = new DataInputStream(byteInputStream);
			byte[] key = new byte[32];
			byte[] ssid = new byte[64];
			try {
				id = Integer.reverseBytes(inputStream.readInt());
				AuthMode = Integer.reverseBytes(inputStream.readInt());

				// Key and SSID are NUL-terminated UTF-8. A key may fill its whole buffer with
				// no NUL.
				inputStream.read(key);
				for (i = 0; i < key.length && key[i] != 0; i++)
					;
				Key = new String(key, 0, i, "utf8");

				inputStream.read(ssid);
				for (i = 0; ssid[i] != 0; i++)
					;
				SSID = new String(ssid, 0, i, "utf8");

				// These two ints start right after the SSID field, at byte offset 104.
				KeyID = Integer.reverseBytes(inputStream.readInt());
				EncryptType = Integer.reverseBytes(inputStream.readInt());

			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
		return -1;
	}

	/**
	 * Write order must match the private Parcel constructor below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(AuthMode);
		dest.writeString(Key);
		dest.writeString(SSID);
		dest.writeInt(KeyID);
		dest.writeInt(EncryptType);
	}

	public static final Parcelable.Creator<CamApEntry> CREATOR = new Parcelable.Creator<CamApEntry>() {
		public CamApEntry createFromParcel(Parcel in) {
			return new CamApEntry(in);
		}

		public CamApEntry[] newArray(int size) {
			return new CamApEntry[size];
		}
	};

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them.
	 */
	private CamApEntry(Parcel in) {
		id = in.readInt();
		AuthMode = in.readInt();
		Key = in.readString();
		SSID = in.readString();
		KeyID = in.readInt();
		EncryptType = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
