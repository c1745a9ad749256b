/*
 * Carries a relay key: a little-endian error code, a 48-byte ticket, and the Nvs_Ip and Nvs_Port
 * integers, decoded from a reply by Parse. It is Parcelable so it can pass between Android
 * components. writeToParcel and CREATOR must list the fields in the same order: error code,
 * ticket, port, ip.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RelayUserKey implements Parcelable {


    public static final Parcelable.Creator<RelayUserKey> CREATOR = new Parcelable.Creator<RelayUserKey>()
    {
        public RelayUserKey createFromParcel(Parcel source){
            RelayUserKey key = new RelayUserKey();
            key.ErrorCode = source.readInt();
            // readByteArray fills the existing 48-byte Ticket, so the parcel must carry an array
            // of exactly that length. writeToParcel writes Ticket itself, which keeps the two
            // lengths equal.
            source.readByteArray(key.Ticket);
            key.Nvs_Port = source.readInt();
            key.Nvs_Ip = source.readInt();

            return key;
        }
        public RelayUserKey[] newArray(int size){
            return new RelayUserKey[size];
        }
    };
    /**
     * Fixed ticket length. Parse reads this many bytes between the error code and Nvs_Ip.
     */
    public static final int RELAY_KEY_LEN = 48;

    public int ErrorCode;
    public byte[] Ticket = new byte[RELAY_KEY_LEN];
    public int Nvs_Port;
    public int Nvs_Ip;

    public int Parse(byte[] data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try
        {
            ErrorCode = Integer.reverseBytes(dis.readInt());
            dis.read(this.Ticket);
            // On the wire Nvs_Ip comes before a 2-byte little-endian port, which is widened to
            // int.
            Nvs_Ip = Integer.reverseBytes(dis.readInt());
            Nvs_Port = Short.reverseBytes(dis.readShort());
        }
        catch (IOException e)
        {
            e.printStackTrace();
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
        dest.writeInt(ErrorCode);
        dest.writeByteArray(Ticket);
        dest.writeInt(Nvs_Port);
        dest.writeInt(Nvs_Ip);
    }
}
