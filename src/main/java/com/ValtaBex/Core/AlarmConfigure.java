/*
 * Stores a camera's alarm settings: eight integer switches and levels, six callback numbers and
 * three SMS numbers. Parse fills it from a device record, and the Parcelable methods copy it
 * across Android components in a fixed field order.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AlarmConfigure implements Parcelable {

	
	public int ExternalAlarmEnable = 0;	//enable external alarm
	public int MotionDetectEnable = 0;	//enable motion detection alarm
	public int MotionDetectLevel = 0;	//motion detect level	
	public int AlarmFilter = 0;		//alarm filter	
	public int SoundAlarmEnable = 0;		//enable alarm sound alarm	
	public int AutoRecordEnable = 0;		//auto record	
	public int RecordType = 0;		//record type	
	public int AlarmFirewallEnable = 0;	//alarm firewall enable
	public String[] CallbackNumber = new String[6];
	public String[] SmsNumber = new String[3];	
	
	/**
	 * The expected layout is eight little-endian 32-bit ints (32 bytes), then six 24-byte
	 * callback-number fields, then three 24-byte SMS-number fields, 248 bytes in all. Returns -1
	 * for null input. A read error is printed and still returns 0, leaving the later fields as
	 * they were.
	 */
	public int Parse(byte[] byteDate)
	{
		int i = 0;


		if (byteDate != null) {
			ByteArrayInputStream byteInputStream;
			byteInputStream = new ByteArrayInputStream(byteDate);
			DataInputStream inputStream = new DataInputStream(byteInputStream);
			byte[] username = new byte[24];
			try {
				// DataInputStream reads big-endian, so reverseBytes turns the little-endian wire
				// value into its number: bytes 01 00 00 00 read as 0x01000000 and reverse to 1.
				ExternalAlarmEnable = Integer.reverseBytes(inputStream.readInt());
				MotionDetectEnable = Integer.reverseBytes(inputStream.readInt());
				MotionDetectLevel = Integer.reverseBytes(inputStream.readInt());
				AlarmFilter = Integer.reverseBytes(inputStream.readInt());
				SoundAlarmEnable = Integer.reverseBytes(inputStream.readInt());
				AutoRecordEnable = Integer.reverseBytes(inputStream.readInt());
				RecordType = Integer.reverseBytes(inputStream.readInt());
				AlarmFirewallEnable = Integer.reverseBytes(inputStream.readInt());
				
				// Each number fills a 24-byte UTF-8 field and ends at its first NUL. The buffer is
				// reused for every field.
				for(int j =0;j<6;j++){
					inputStream.read(username);
					for (i = 0; username[i] != 0; i++);					
					CallbackNumber[j] = new String(username, 0, i, "utf8");									
				}
				
				for(int j =0;j<3;j++){
					inputStream.read(username);
					for (i = 0; username[i] != 0; i++);
					SmsNumber[j] = new String(username, 0, i, "utf8");								
				}				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
		return -1;
	}

	public static final Parcelable.Creator<AlarmConfigure> CREATOR = new Parcelable.Creator<AlarmConfigure>() {
		public AlarmConfigure createFromParcel(Parcel in) {
			AlarmConfigure a = new AlarmConfigure();
			a.ExternalAlarmEnable = in.readInt();
			a.MotionDetectEnable = in.readInt();
			a.MotionDetectLevel = in.readInt();
			a.AlarmFilter = in.readInt();
			a.SoundAlarmEnable = in.readInt();
			a.AutoRecordEnable = in.readInt();
			a.RecordType = in.readInt();
			a.AlarmFirewallEnable = in.readInt();
			// readStringArray fills the existing arrays, so their lengths of six and three must
			// equal the arrays that writeToParcel wrote.
			in.readStringArray(a.CallbackNumber);
			in.readStringArray(a.SmsNumber);
			return a;
		}

		public AlarmConfigure[] newArray(int size) {
			return new AlarmConfigure[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with createFromParcel: the eight ints, then the callback
		// numbers, then the SMS numbers.
		dest.writeInt(ExternalAlarmEnable);
		dest.writeInt(MotionDetectEnable);
		dest.writeInt(MotionDetectLevel);
		dest.writeInt(AlarmFilter);
		dest.writeInt(SoundAlarmEnable);
		dest.writeInt(AutoRecordEnable);
		dest.writeInt(RecordType);
		dest.writeInt(AlarmFirewallEnable);
		dest.writeStringArray(CallbackNumber);		
		dest.writeStringArray(SmsNumber);		
	}	
}
