package com.ralnoria.p2p;

/**
 * Connection events of a connect object, passed on by P2P_ConnectObject.
 */
public interface ClientCallback {
	/**
	 * Gives the peer's public address and port once the connection is up.
	 */
	public void OnP2PConnected(P2P_Socket socket, String peerPublicAddr, int peerPublicPort);

	public void OnP2PConnectionBroken(P2P_Socket socket, int errCode);
}
