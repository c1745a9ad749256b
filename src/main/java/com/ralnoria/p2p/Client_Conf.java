package com.ralnoria.p2p;

/**
 * Client configuration handed to the native library by P2P_Client.StartUp; the library defines
 * its fields.
 */
public class Client_Conf {
}
