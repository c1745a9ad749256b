package com.ralnoria.usersysclient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import my.fun.cam.lac110.ValtaBexApplication;
import org.apache.http.client.methods.HttpRequestBase;

public class UserSysClient {

	private String mUserSysUrl[];
	private List<UserDetail> m_SharedUserList;
	private int mUserUrlIndex;
	private HttpRequestBase mCurrentRequest;
	private String mUserPass;

	public byte[] RequestDevAccessTicket(String ak, String ask)
			throws Exception {
		String aks = compute_pass_secret(mUserPass);
		if (ValtaBexApplication.isPhoneSMSLogin == 1
				&& ValtaBexApplication.lc_sess_key_login_auto.length() > 0) {
			aks = ValtaBexApplication.lc_sess_key_login_auto + "\n";
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		int tp1 = (int) Long.parseLong(ak);
		out.writeInt(Integer.reverseBytes(tp1));
		tp1 = (int) (new Date().getTime() / 1000);
		out.writeInt(Integer.reverseBytes(tp1));
		out.writeBytes(ask);
		// pad the secret field to 32 bytes
		for (int i = ask.length(); i < 32; i++) {
			out.writeByte(0);
		}
		out.writeBytes("NVS2.0");
		// pad the version tag to 8 bytes
		for (int i = 6; i < 8; i++) {
			out.writeByte(0);
		}
		byte rawContent[] = bo.toByteArray();

		return AESPlus.encrypt(aks, rawContent);
	}

	public List<UserDetail> GetSharedUserList() {
		return m_SharedUserList;
	}

	public String getUserSysUrl() {
		return "http://" + mUserSysUrl[mUserUrlIndex] + ":8080/User-Sys";
	}

	public String getCloudStorageUrl() {
		return "http://" + mUserSysUrl[mUserUrlIndex] + ":8080/LCCloudStorage";
	}

	public String getUserSysUrl4Https() {
		return "https://" + mUserSysUrl[mUserUrlIndex] + ":443/User-Sys";
	}

	public void setUserSysUrl(String userSysUrl[]) {
		mUserSysUrl = userSysUrl;
	}

	public void AbortCurrentRequest() {
		mCurrentRequest.abort();
	}

	private byte[] hash_hmac(String algo, String source, byte[] key)
			throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance(algo);
		mac.init(new SecretKeySpec(key, algo));
		return mac.doFinal(source.getBytes());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
