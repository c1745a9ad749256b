/*
 * Registers, unregisters and checks an alarm target with a SOAP web service at the host held in
 * serverIP on port 8080. Each public method builds a request from the target's group, camera,
 * device and user names plus a hashed password, sends it, and parses the reply as an int. For the
 * user "admin" the password is hashed with MD5, otherwise with SHA. A positive first reply to an
 * admin call is then mixed with the password into a second, MD5-hashed request to the same
 * operation. setServerIP must be called before any request, because the URL is built from serverIP
 * at call time.
 */
package my.fun.cam.lac110;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AlarmTargetManager {
	private String serverIP;
	/**
	 * Lowercase hex digits indexed by nibble value, used by toHexString.
	 */
	private static final char[] hexChar = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String ip) {
		serverIP = ip;
	}

	/**
	 * Returns the digest of the whole input under the named MessageDigest algorithm, such as "MD5"
	 * (16 bytes) or "SHA" (20 bytes). An unknown name throws NoSuchAlgorithmException, which every
	 * caller catches as a hashing failure.
	 */
	private byte[] encrypt(byte[] bytSource, String strMode)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(strMode);
		md.update(bytSource);
		byte[] bytRetun = md.digest();
		return bytRetun;
	}

	/**
	 * Writes two lowercase hex characters per byte, high nibble first, so a 16-byte MD5 digest
	 * becomes 32 characters. Masking with 0xf0 before the unsigned shift keeps negative bytes in
	 * range: byte -93 (0xA3) gives 0xA0 >>> 4 = 10, so 'a', then 0x3 gives '3'.
	 */
	private String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0xf]);
		}
		return sb.toString();
	}

	// Returns -4 if the password could not be hashed, -3 if the service call
	// failed, otherwise the server's answer; for the admin user a positive
	// first answer triggers a second check whose positive answer yields -1.
	public int AddAlarmTarget(AlarmTargetAndroid target, String checkPassword) {
		// Only the exact, case-sensitive user ID "admin" takes the MD5 path and the second
		// request; a null user ID throws here before any request is built.
		int iAdmin = (target.getUserID().equals("admin") ? 1
				: 0);
		// Starts at -4 and becomes 0 only after the password hash has been added, so a hashing
		// failure skips the service call and is returned as -4.
		int successIndex = -4;
		SoapObject request = new SoapObject(
				"http://webservice.platform.vendor.example/", "Android_Register");
		request.addProperty("GroupName", target.getGroupName());
		request.addProperty("CameraID", target.getCameraID());
		request.addProperty("DeviceID", target.getDeviceID());
		request.addProperty("UserName", target.getUserID());
		try {
			if (iAdmin == 1) {
				// getBytes uses the platform default charset, so the hash of a non-ASCII password
				// depends on the device encoding.
				request.addProperty(
						"Password",
						toHexString(encrypt(checkPassword.getBytes(), "MD5")));
			} else {
				request.addProperty(
						"Password",
						toHexString(encrypt(checkPassword.getBytes(), "SHA")));
			}
			successIndex = 0;
		} catch (Exception e) {
		}

		if (successIndex == 0) {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// The URL is rebuilt from the current serverIP on each call, so changing the IP
			// between calls redirects later requests.
			String sURL = "http://" + serverIP
					+ ":8080/PlatformWebService/AlarmPlatformRegister?wsdl";
			HttpTransportSE transport = new HttpTransportSE(sURL);
			try {
				// A transport error, or a reply that is not a decimal integer, lands in the catch
				// and yields -3.
				transport.call(null, envelope);
				successIndex = Integer.parseInt(envelope.getResponse()
						.toString());
			} catch (Exception e) {
				successIndex = -3;
			}
		}

		// The second step runs only for admin with a positive first reply; a zero or negative
		// first reply is returned unchanged.
		if (iAdmin == 1 && successIndex > 0) {
			SoapObject request1 = new SoapObject(
					"http://webservice.platform.vendor.example/",
					"Android_Register");
			request1.addProperty("GroupName", target.getGroupName());
			request1.addProperty("CameraID", target.getCameraID());
			request1.addProperty("DeviceID", target.getDeviceID());
			request1.addProperty("UserName", target.getUserID());
			try {
				byte[] pwd = checkPassword.getBytes();
				byte[] sIndex = Integer.valueOf(successIndex).toString()
						.getBytes();
				// Builds a 32-byte block: the first reply's decimal digits from offset 0, the
				// password from offset 16, each cut to 16 bytes, and zeros elsewhere. For reply
				// 123 and password "abc", bytes 0 to 2 hold "123" and bytes 16 to 18 hold "abc";
				// the MD5 of that whole block is sent as the password.
				byte[] passwdStr = new byte[32];
				for (int i = 0; i < passwdStr.length; i++)
					passwdStr[i] = 0;
				for (int i = 0; i < sIndex.length && i < 16; i++)
					passwdStr[i] = sIndex[i];
				for (int i = 0; i < pwd.length && i < 16; i++)
					passwdStr[i + 16] = pwd[i];
				request1.addProperty("Password",
						toHexString(encrypt(passwdStr, "MD5")));
			} catch (Exception e) {
				// A hashing failure here is reported as -4 and also stops the second call.
				successIndex = -4;
			}
			if (successIndex > 0) {
				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope1.bodyOut = request1;
				String sURL1 = "http://"
						+ serverIP
						+ ":8080/PlatformWebService/AlarmPlatformRegister?wsdl";
				HttpTransportSE transport1 = new HttpTransportSE(sURL1);// 创建HttpTransportSE对象，传递WebService服务器地址
				try {
					transport1.call(null, envelope1);
					successIndex = Integer.parseInt(envelope1.getResponse()
							.toString());
					// A positive second reply is collapsed to -1, so its value is not passed to
					// the caller; zero or negative replies pass through as they are.
					if (successIndex > 0) {
						successIndex = -1;
					}
				} catch (Exception e) {
					successIndex = -3;
				}
			}
		}
		return successIndex;
	}

	/**
	 * Same two-step flow and return codes as AddAlarmTarget, but both requests call
	 * Android_UnRegister on the same endpoint.
	 */
	public int RemoveAlarmTarget(AlarmTargetAndroid target, String checkPassword) {
		int iAdmin = (target.getUserID().equals("admin") ? 1
				: 0);
		int successIndex = -4;
		SoapObject request = new SoapObject(
				"http://webservice.platform.vendor.example/", "Android_UnRegister");
		request.addProperty("GroupName", target.getGroupName());
		request.addProperty("CameraID", target.getCameraID());
		request.addProperty("DeviceID", target.getDeviceID());
		request.addProperty("UserName", target.getUserID());
		try {
			if (iAdmin == 1) {
				request.addProperty(
						"Password",
						toHexString(encrypt(checkPassword.getBytes(), "MD5")));
			} else {
				request.addProperty(
						"Password",
						toHexString(encrypt(checkPassword.getBytes(), "SHA")));
			}
			successIndex = 0;
		} catch (Exception e) {
		}

		if (successIndex == 0) {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			String sURL = "http://" + serverIP
					+ ":8080/PlatformWebService/AlarmPlatformRegister?wsdl";
			HttpTransportSE transport = new HttpTransportSE(sURL);
			try {
				transport.call(null, envelope);
				successIndex = Integer.parseInt(envelope.getResponse()
						.toString());
			} catch (Exception e) {
				successIndex = -3;
			}
		}

		if (iAdmin == 1 && successIndex > 0) {
			SoapObject request1 = new SoapObject(
					"http://webservice.platform.vendor.example/",
					"Android_UnRegister");
			request1.addProperty("GroupName", target.getGroupName());
			request1.addProperty("CameraID", target.getCameraID());
			request1.addProperty("DeviceID", target.getDeviceID());
			request1.addProperty("UserName", target.getUserID());
			try {
				byte[] pwd = checkPassword.getBytes();
				byte[] sIndex = Integer.valueOf(successIndex).toString()
						.getBytes();
				byte[] passwdStr = new byte[32];
				for (int i = 0; i < passwdStr.length; i++)
					passwdStr[i] = 0;
				for (int i = 0; i < sIndex.length && i < 16; i++)
					passwdStr[i] = sIndex[i];
				for (int i = 0; i < pwd.length && i < 16; i++)
					passwdStr[i + 16] = pwd[i];
				request1.addProperty("Password",
						toHexString(encrypt(passwdStr, "MD5")));
			} catch (Exception e) {
				successIndex = -4;
			}
			if (successIndex > 0) {
				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope1.bodyOut = request1;
				String sURL1 = "http://"
						+ serverIP
						+ ":8080/PlatformWebService/AlarmPlatformRegister?wsdl";
				HttpTransportSE transport1 = new HttpTransportSE(sURL1);
				try {
					transport1.call(null, envelope1);
					successIndex = Integer.parseInt(envelope1.getResponse()
							.toString());
					if (successIndex > 0) {
						successIndex = -1;
					}
				} catch (Exception e) {
					successIndex = -3;
				}
			}
		}
		return successIndex;
	}

	/**
	 * Same two-step flow and return codes as AddAlarmTarget, with both requests calling
	 * Android_IsRegister.
	 */
	public int CheckAlarmTarget(AlarmTargetAndroid target, String checkPassword) {
		int iAdmin = (target.getUserID().equals("admin") ? 1
				: 0);
		int successIndex = -4;
		SoapObject request = new SoapObject(
				"http://webservice.platform.vendor.example/", "Android_IsRegister");
		request.addProperty("GroupName", target.getGroupName());
		request.addProperty("CameraID", target.getCameraID());
		request.addProperty("DeviceID", target.getDeviceID());
		request.addProperty("UserName", target.getUserID());
		try {
			if (iAdmin == 1) {
				request.addProperty(
						"Password",
						toHexString(encrypt(checkPassword.getBytes(), "MD5")));
			} else {
				request.addProperty(
						"Password",
						toHexString(encrypt(checkPassword.getBytes(), "SHA")));
			}
			successIndex = 0;
		} catch (Exception e) {
		}

		if (successIndex == 0) {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			String sURL = "http://" + serverIP
					+ ":8080/PlatformWebService/AlarmPlatformRegister?wsdl";
			HttpTransportSE transport = new HttpTransportSE(sURL);
			try {
				transport.call(null, envelope);
				successIndex = Integer.parseInt(envelope.getResponse()
						.toString());
			} catch (Exception e) {
				successIndex = -3;
			}
		}

		if (iAdmin == 1 && successIndex > 0) {
			SoapObject request1 = new SoapObject(
					"http://webservice.platform.vendor.example/",
					"Android_IsRegister");
			request1.addProperty("GroupName", target.getGroupName());
			request1.addProperty("CameraID", target.getCameraID());
			request1.addProperty("DeviceID", target.getDeviceID());
			request1.addProperty("UserName", target.getUserID());
			try {
				byte[] pwd = checkPassword.getBytes();
				byte[] sIndex = Integer.valueOf(successIndex).toString()
						.getBytes();
				byte[] passwdStr = new byte[32];
				for (int i = 0; i < passwdStr.length; i++)
					passwdStr[i] = 0;
				for (int i = 0; i < sIndex.length && i < 16; i++)
					passwdStr[i] = sIndex[i];
				for (int i = 0; i < pwd.length && i < 16; i++)
					passwdStr[i + 16] = pwd[i];
				request1.addProperty("Password",
						toHexString(encrypt(passwdStr, "MD5")));
			} catch (Exception e) {
				successIndex = -4;
			}
			if (successIndex > 0) {
				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope1.bodyOut = request1;
				String sURL1 = "http://"
						+ serverIP
						+ ":8080/PlatformWebService/AlarmPlatformRegister?wsdl";
				HttpTransportSE transport1 = new HttpTransportSE(sURL1);
				try {
					transport1.call(null, envelope1);
					successIndex = Integer.parseInt(envelope1.getResponse()
							.toString());
					if (successIndex > 0) {
						successIndex = -1;
					}
				} catch (Exception e) {
					successIndex = -3;
				}
			}
		}
		return successIndex;
	}
}
