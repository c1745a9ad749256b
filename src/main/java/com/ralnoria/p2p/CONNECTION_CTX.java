package com.ralnoria.p2p;

/**
 * Connection parameters handed to the native library by P2P_ConnectObject.Connect; the library
 * defines its fields.
 */
public class CONNECTION_CTX {
}
