// Part of the stand-in for the vendor's servers (stubs/cloud): the push access node that
// AccessNodeClient2 keeps a TCP connection to. Frames are a header (0xFEFC, command, sequence,
// 0, body length) and a JSON body. It answers the sign-in (0x31, which names the phone: dev_key),
// the app channel (0x32) and the heartbeats (0x34), and pushes a message (0x33, which the app
// acknowledges with the same sequence) to the phones signed in that the user system names for an
// event. Not part of the app.
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccessNode {
	/** PushMessageService2's port when the push server's address names none. */
	static final int PORT = 8000;
	/** The open connections and the phone (dev_key) that each signed in as. */
	private static final Map<DataOutputStream, String> phones = new ConcurrentHashMap<DataOutputStream, String>();
	private static int seq;

	private AccessNode() {
	}

	static void start(String address) throws IOException {
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(address, PORT));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					return;
				}
			}
		}, "access node");
		accept.setDaemon(true);
		accept.start();
	}

	/** Pushes a message to each connection signed in as this phone; returns how many got it. */
	static int push(String phone, String body) {
		int sent = 0;
		for (Map.Entry<DataOutputStream, String> each : phones.entrySet())
			if (each.getValue().equals(phone))
				try {
					int n;
					synchronized (AccessNode.class) {
						n = seq = seq % 0xFFFF + 1;
					}
					write(each.getKey(), 0x33, n, body);
					Cloud.log("access node: push seq " + n + " to " + phone + " " + body);
					sent++;
				} catch (IOException e) {
					Cloud.log("access node: push to " + phone + ": " + e);
				}
		return sent;
	}

	static void write(DataOutputStream out, int command, int seq, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		synchronized (out) {
			out.writeShort(0xFEFC);
			out.writeByte(command);
			out.writeShort(seq);
			out.writeByte(0);
			out.writeShort(bytes.length);
			out.write(bytes);
			out.flush();
		}
	}

	static void serve(Socket socket) {
		DataOutputStream out = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
			while (true) {
				int version = in.readUnsignedShort();
				int command = in.readUnsignedByte();
				int seq = in.readUnsignedShort();
				in.readUnsignedByte();
				byte[] body = new byte[in.readUnsignedShort()];
				in.readFully(body);
				Cloud.log("access node: command 0x" + Integer.toHexString(command) + " seq " + seq + " "
						+ new String(body, StandardCharsets.UTF_8));
				if (version != 0xFEFC)
					return;
				String reply = command == 0x31 || command == 0x32 ? Json.write(Json.map("result", 0))
						: command == 0x34 ? Json.write(Json.map("timestamp", System.currentTimeMillis() / 1000)) : null;
				if (reply == null)
					continue;
				write(out, command, seq, reply);
				if (command == 0x31)
					phones.put(out, String.valueOf(((Map<?, ?>) Json.read(new String(body, StandardCharsets.UTF_8))).get("dev_key")));
			}
		} catch (EOFException e) {
			// the app closed the connection
		} catch (IOException e) {
			Cloud.log("access node: " + e);
		} finally {
			if (out != null)
				phones.remove(out);
		}
	}
}
