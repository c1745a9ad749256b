/*
 * Runs as one background thread that connects to a filesystem-namespace local socket, reads
 * records from it and reconnects after end of stream. Each record starts with a four-byte
 * little-endian mode. Modes 0 and 1 carry a four-byte little-endian length and a payload that is
 * read into the shared mbuffer; for other non-negative modes nothing more is read. A failed
 * connect is retried every 4 s. CloseRouter stops the thread by setting the flag and shutting down
 * the socket's input, which makes a blocked read return end of stream.
 */
package com.ValtaBex.Core;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;

import my.fun.cam.lac110.ValtaBexApplication;

public class MediaDataRouter extends Thread {

	static final String LOG_TAG = "MediaDataRouter";
	private static MediaDataRouter instance;

	private LocalSocket mSocket;

	private boolean mStopFlag = false;

	private String SOCKET_NAME_DATA = "/data/data/m.m/data_sock";

	/**
	 * Packets larger than this buffer, 230400 bytes, are read and discarded, and readAVData
	 * returns -2.
	 */
	byte[] mbuffer = new byte[230400];

	private MediaDataRouter() {

	}

	/**
	 * Lazily creates the single instance; it is synchronized so that concurrent first calls get
	 * the same object.
	 */
	public static synchronized MediaDataRouter getInstance() {

		if (instance == null) {

			instance = new MediaDataRouter();
		}

		return instance;

	}

	public void run() {

		// Because the flag is cleared here, a CloseRouter call made before the thread starts has
		// no effect.
		mStopFlag = false;

		while (!mStopFlag) {

			ValtaBexApplication.MyLog("d", LOG_TAG, "start connecting...");

			LocalSocket connectedSocket = null;
			InputStream inputStream = null;

			try {

				connectedSocket = new LocalSocket();
				connectedSocket.connect(new LocalSocketAddress(
						SOCKET_NAME_DATA,
						LocalSocketAddress.Namespace.FILESYSTEM));

			} catch (IOException e) {

				if (null != connectedSocket) {

					try {
						connectedSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				try {

					// connect failed, retry after 4s
					Thread.sleep(4 * 1000);

				} catch (InterruptedException e1) {

					e1.printStackTrace();

				}

				continue;

			}

			mSocket = connectedSocket;
			ValtaBexApplication.MyLog("d", LOG_TAG, "connect to "
					+ SOCKET_NAME_DATA + "socket");

			try {

				inputStream = mSocket.getInputStream();

			} catch (IOException e1) {

				e1.printStackTrace();
			}

			// Labelled so that the end-of-stream case can leave both the switch and this loop and
			// go back to connecting.
			readLoop:
			while (true) {

				int mode = 0;

				mode = readDataMode(inputStream);

				switch (mode) {

				// Falls through, so modes 0 and 1 are read the same way. The payload stays in
				// mbuffer and only its length, -1 or -2, is logged. An end of stream inside the
				// packet shows up as -1 from the next readDataMode call.
				case 0:

				case 1:

					int motion = readAVData(inputStream, mbuffer);

					ValtaBexApplication.MyLog("d", LOG_TAG, "Read data mode is "
							+ mode + "length is " + motion);

					try {

						Thread.sleep(200);

					} catch (InterruptedException e) {

						e.printStackTrace();

					}

					break;

				default:

					// A negative mode comes only from readDataMode's end-of-stream return.
					if (mode < 0) {

						// EOS, leave the read loop and reconnect
						try {

							Thread.sleep(200);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						try {
							connectedSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						break readLoop;

					} else {
						ValtaBexApplication.MyLog("d", LOG_TAG,
								"invalidate data mode" + mode);
					}

					break;

				}

			}
		}

	}

	/**
	 * Returns the payload size, -1 on end of stream or an I/O error, or -2 when the size does not
	 * fit the buffer. Both read loops repeat because read may return fewer bytes than asked for.
	 */
	private int readAVData(InputStream inputStream, byte[] buffer) {

		byte[] sizeBuf = new byte[4];

		int temp = sizeBuf.length;

		int already = 0;

		int count = 0;

		do {

			try {

				count = inputStream.read(sizeBuf, already, temp);

			} catch (IOException e) {

				e.printStackTrace();
				count = -1;

			}

			if (count < 0) {

				// hit eos
				return -1;

			} else {

				already += count;

				temp = sizeBuf.length - already;

			}

		} while (temp > 0);

		// Little-endian: the bytes 0x10,0,0,0 give a size of 16.
		int packetSize = (sizeBuf[3] & 0xff) << 24 | (sizeBuf[2] & 0xff) << 16
				| (sizeBuf[1] & 0xff) << 8 | (sizeBuf[0] & 0xff);
		// A negative size skips nothing, since left starts below zero, and -2 is returned at once.
		if (packetSize < 0 || packetSize > buffer.length) {
			// discard the payload so the next bytes are read as a mode
			int left = packetSize;
			while (left > 0) {
				try {
					count = inputStream.read(buffer, 0, Math.min(left, buffer.length));
				} catch (IOException e) {
					e.printStackTrace();
					count = -1;
				}
				if (count < 0) {
					return -1;
				}
				left -= count;
			}
			return -2;
		}

		int pos = 0;

		temp = packetSize;

		do {

			try {

				// If read throws, it is treated as end of stream.
				count = inputStream.read(buffer, pos, temp);

			} catch (IOException e) {

				e.printStackTrace();
				count = -1;

			}

			if (count < 0) {

				// hit eos

				ValtaBexApplication.MyLog("e", "zlch-phone",
						"hit eos reading...2 " + count);

				return -1;

			}

			pos += count;

			temp = packetSize - pos;

		} while (temp > 0);

		return packetSize;

	}

	/**
	 * Reads the four-byte mode in the same little-endian order, so the bytes 1,0,0,0 give mode 1;
	 * returns -1 on end of stream or an I/O error.
	 */
	private int readDataMode(InputStream inputStream) {

		byte[] b = new byte[4];

		int temp = 4;

		int already = 0;

		int count = 0;

		do {

			try {

				count = inputStream.read(b, already, temp);

			} catch (IOException e) {

				e.printStackTrace();
				count = -1;

			}

			if (count < 0) {

				// hit eos

				ValtaBexApplication.MyLog("e", "zlch-localsocket",
						"hit eos reading" + count);

				return -1;

			} else {

				already += count;

				temp = b.length - already;

			}

		} while (temp > 0);

		int mode = (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16
				| (b[1] & 0xff) << 8 | (b[0] & 0xff);

		return mode;

	}

	/**
	 * The shutdown makes a read blocked in run return end of stream; run then closes the socket
	 * and exits the outer loop because the flag is set.
	 */
	public void CloseRouter() {
		mStopFlag = true;
		if (mSocket != null) {
			try {
				mSocket.shutdownInput();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}
}
