/*
 * Decodes PTZ camera settings from a little-endian block: six ints, a preset count, then up to
 * five 12-byte preset slots. Only slots with a nonzero index are kept, packed at the front of
 * PreSetPoint, which is sized to the count clamped to the range 0 to 5. The settings and the
 * preset array can also travel through a Parcel. The nested PTZ_PRESET_POINT decodes one slot for
 * Parse.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PTZConfigure  implements Parcelable{
	public int nPTZLock;
	public int nLR;
	public int nUD;
	public int nRotateSpeed;
	public int nChangeSelection;
	public int nDefaultLocation;
	public int PrepointCount; 	//真实预置点个数
    public PTZ_PRESET_POINT[] PreSetPoint;
	/**
	 * Fields stay at their Java defaults until Parse or createFromParcel sets them, and
	 * PreSetPoint stays null.
	 */
	public PTZConfigure()
	{
	}
	
	public int Parse(byte[] udata)
	{
		if(udata!=null)
		{
			ByteArrayInputStream b = new ByteArrayInputStream(udata);
			DataInputStream d = new DataInputStream(b);
			try {
				this.nPTZLock = Integer.reverseBytes(d.readInt()); 
				this.nLR = Integer.reverseBytes(d.readInt());
				this.nUD = Integer.reverseBytes(d.readInt());
				this.nRotateSpeed = Integer.reverseBytes(d.readInt());
				this.nChangeSelection = Integer.reverseBytes(d.readInt());
				this.nDefaultLocation = Integer.reverseBytes(d.readInt());
				
				this.PrepointCount = Integer.reverseBytes(d.readInt());
				// Clamps the count, so -3 becomes 0 and 9 becomes 5, and the array below matches
				// the clamped value.
				if(this.PrepointCount<0)
					this.PrepointCount = 0;
				else if(this.PrepointCount>5)
					this.PrepointCount = 5;
				byte[] bdata = new byte[12];	
				int j=0;
				this.PreSetPoint = new PTZ_PRESET_POINT[this.PrepointCount];
				// Reads at most five slots and stops as soon as j reaches the count. For example,
				// with count 2 and slot indices 0, 3, 0, 7, the second and fourth slots become
				// entries 0 and 1, and the fifth slot is not read. If fewer nonzero slots exist
				// than the count, the trailing entries stay null.
				for(int k=0;k<5&&j<PrepointCount;k++)
				{
					// Each slot holds 12 bytes, which are the three ints that
					// PTZ_PRESET_POINT.Parse decodes.
					d.read(bdata);
					PTZ_PRESET_POINT ptz = new PTZ_PRESET_POINT();
					ptz.Parse(bdata);
					if(ptz.nIndex!=0)
					{
						this.PreSetPoint[j] = ptz;
						j++;
					}
				}
					
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException from either the header ints or a slot ends parsing with -1.
				// Fields already set keep their values.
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
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(nPTZLock);
		dest.writeInt(nLR);
		dest.writeInt(nUD);
		dest.writeInt(nRotateSpeed);
		dest.writeInt(nChangeSelection);
		dest.writeInt(nDefaultLocation);
		// The count is written separately from the array, so after a read it can differ from
		// PreSetPoint.length.
		dest.writeInt(PrepointCount);
		dest.writeParcelableArray(this.PreSetPoint, 0);
	}
	
	public static final Parcelable.Creator<PTZConfigure> CREATOR = new Creator<PTZConfigure>(){

		@Override
		public PTZConfigure createFromParcel(Parcel source) {
			PTZConfigure ptz = new PTZConfigure();
			ptz.nPTZLock = source.readInt();
			ptz.nLR = source.readInt();
			ptz.nUD = source.readInt();
			ptz.nRotateSpeed = source.readInt();
			ptz.nChangeSelection = source.readInt();
			ptz.nDefaultLocation = source.readInt();
			ptz.PrepointCount = source.readInt();
			// readParcelableArray returns Parcelable[], so the entries are copied into a typed array.
			Parcelable[] points = source.readParcelableArray(PTZ_PRESET_POINT.class.getClassLoader());
			// A null array from the Parcel leaves PreSetPoint null.
			if(points!=null)
			{
				ptz.PreSetPoint = new PTZ_PRESET_POINT[points.length];
				System.arraycopy(points, 0, ptz.PreSetPoint, 0, points.length);
			}
			return ptz;
		}

		@Override
		public PTZConfigure[] newArray(int size) {
			return new PTZConfigure[size];
		}};
		
    /**
     * One preset slot: an index and x and y offsets, each a little-endian int. The parsing loop
     * treats index 0 as an empty slot.
     */
    public static class PTZ_PRESET_POINT implements Parcelable{
        public int nIndex;
        public int x_off;
        public int y_off;
        
        public PTZ_PRESET_POINT()
        {
        	
        }
        /**
         * Null input leaves the fields unchanged. An IOException propagates, so PTZConfigure.Parse
         * returns -1.
         */
        public void Parse(byte[] udata)throws IOException
        {
        	if(udata!=null)
        	{
	        	ByteArrayInputStream b = new ByteArrayInputStream(udata);
	            DataInputStream d = new DataInputStream(b);
                this.nIndex = Integer.reverseBytes(d.readInt());
                this.x_off = Integer.reverseBytes(d.readInt());
                this.y_off = Integer.reverseBytes(d.readInt());
        	}
        }
        
    	@Override
    	public int describeContents() {
    		return 0;
    	}

    	@Override
    	public void writeToParcel(Parcel dest, int flags) {
    	}
    	
    	public static final Parcelable.Creator<PTZ_PRESET_POINT> CREATOR = new Parcelable.Creator<PTZ_PRESET_POINT>(){
    		@Override
    		public PTZ_PRESET_POINT createFromParcel(Parcel source) {
    			return new PTZ_PRESET_POINT();
    		}

    		@Override
    		public PTZ_PRESET_POINT[] newArray(int size) {
    			return new PTZ_PRESET_POINT[size];
    		}};
    	
    	
    	
    }
}
