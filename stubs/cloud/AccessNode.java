// Part of the stand-in for the vendor's servers (stubs/cloud): the push access node that
// AccessNodeClient2 keeps a TCP connection to. Frames are a header (0xFEFC, command, sequence,
// 0, body length) and a JSON body. It answers the sign-in (0x31), the app channel (0x32) and the
// heartbeats (0x34), and sends nothing by itself. Not part of the app.
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class AccessNode {
	/** PushMessageService2's port when the push server's address names none. */
	static final int PORT = 8000;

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

	static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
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
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				out.writeShort(0xFEFC);
				out.writeByte(command);
				out.writeShort(seq);
				out.writeByte(0);
				out.writeShort(bytes.length);
				out.write(bytes);
				out.flush();
			}
		} catch (EOFException e) {
			// the app closed the connection
		} catch (IOException e) {
			Cloud.log("access node: " + e);
		}
	}
}
