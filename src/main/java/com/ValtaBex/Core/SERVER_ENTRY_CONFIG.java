/*
 * Parses a server entry reply: a little-endian result code, and only when that code is 0, a
 * 1024-byte zero-terminated UTF-8 string stored in server_entry. Otherwise server_entry keeps its
 * earlier value, which is "" for a fresh object. parse returns nothing, so callers read getResult
 * afterwards.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SERVER_ENTRY_CONFIG {

    private int result;
    private String server_entry;

    public SERVER_ENTRY_CONFIG() {
        server_entry = "";
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getServer_entry() {
        return server_entry;
    }

    public void setServer_entry(String server_entry) {
        this.server_entry = server_entry;
    }


    public void parse(byte[] data) {
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {

                this.setResult(Integer.reverseBytes(dis.readInt()));
                // A nonzero result skips the string read and leaves server_entry unchanged.
                if (this.getResult() == 0)
                {
                    byte[] server = new byte[1024];
                    dis.read(server,0,1024);
                    // off stops at the first zero byte and becomes the string length, so "host"
                    // followed by zeros yields "host".
                    int off = 0;
                    while(server[off]!=0)
                        off++;
                    this.setServer_entry(new String(server,0,off,"utf-8"));
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
