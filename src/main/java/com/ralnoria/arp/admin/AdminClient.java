/*
 * Talks to an admin registration service over HTTPS: it fetches a validation picture as a Bitmap,
 * then posts a registration form signed with an HMAC keyed by the code the user read from that
 * picture. Two host names, primary and backup, are kept, and mUserUrlIndex chooses which one
 * builds every URL. A network IO failure during registration flips that index, so the next call
 * goes to the other host. Each request gets the same timeouts and is torn down through close.
 * Callers fetch the picture first and then register with the code it shows.
 */
package com.ralnoria.arp.admin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminClient {
	private MyCloseableHttpClient mHttpClient = null;

	/**
	 * Index 0 holds the primary host and index 1 the backup; only the entry at mUserUrlIndex is
	 * used.
	 */
	private String mARPSysUrl[] = new String[2];

	private String mUserID = null;
	private String mUserPass = null;
	private String mSecretKey;

	/**
	 * Holds only 0 or 1, toggled by _ProcessResult.
	 */
	private int mUserUrlIndex = 0;

	/**
	 * Values are seconds; requests multiply by 1000, so 30 gives 30000 ms for socket and pool
	 * waits and 10 gives 10000 ms to connect.
	 */
	private final int HTTP_TIMEOUT = 30;
	private final int _HTTP_CONNECT_TIMEOUT = 10;

	private static final String VALIDATE_CODE = 		"/admin/restful/validate_code";
	private static final String USER_REGISTER = 		"/admin/restful/register";
	
	private final String _TAG_ = "CameraCtrlClient";
	
	public AdminClient(String sysurl, String sysurlbackup, InputStream keystore,
			String storepwd) throws Exception {
		mARPSysUrl[0] = sysurl;
		mARPSysUrl[1] = sysurlbackup;

		// Construction fails with an exception when the helper returns null, so a built instance
		// has a client.
		mHttpClient = com.ralnoria.cam_ctrl.HttpClientHelper.CreateHttpClient(keystore, storepwd);
		if (null == mHttpClient) {
			throw new Exception("http object create failed.\n");
		}

		mUserID = null;
	}
	
	
	/**
	 * Returns the decoded image on HTTP 200; returns null on any other status, on an IOException,
	 * or when BitmapFactory cannot decode the body. On a non-200 status the body is only logged.
	 */
	public Bitmap RequestValidatePic4Register() {
		CloseableHttpResponse response = null;
		String urlstring = getUserSysUrl4Https() + "/" + VALIDATE_CODE;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic4Register" + " urlstring " + urlstring);
		
		HttpGet request = new HttpGet(urlstring);
		request.addHeader("Cookie", "HttpOnly");
		request.setConfig(RequestConfig.custom()
				.setSocketTimeout(HTTP_TIMEOUT * 1000)
				.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
				.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
				.build());
		HttpEntity entity = null;
		Bitmap re = null;
		try {
			response = mHttpClient.execute(request);
			
			if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				
				ValtaBexApplication.MyLog("e", _TAG_, "status:" + response.getStatusLine().getStatusCode());
				ValtaBexApplication.MyLog("e", _TAG_, "result:" + result);


				ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic4Register" + " JsonResult " + result);

			} else {
				entity = response.getEntity();

                InputStream inputStream = entity.getContent();
                // The stream must be decoded here, before the finally block closes the entity.
                re = BitmapFactory.decodeStream(inputStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(entity, request, response);
		}

		ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic4Register" + " re " + re);	
		
		return re;
	}
	
	
	/**
	 * Returns the server's "result" value on success, or a local code: -10 for a non-200 status or
	 * protocol error, -11 for a missing algorithm, -12 for an encoding failure, -13 for a bad key,
	 * -14 for an IOException, -15 for unparsable JSON. The caller's info object has its password
	 * replaced by the hash, so passing it again hashes the hash.
	 */
	public int RegisterForPlatformAdmin(user_register_info info, String validatecode) {
		CloseableHttpResponse response = null;
		int re = -12;

		String urlstring = getUserSysUrl4Https() + "/" + USER_REGISTER;
		ValtaBexApplication.MyLog("mlog", "myu", "RegisterForPlatformAdmin" + " urlstring " + urlstring);	
		
		ValtaBexApplication.MyLog("e", "myu", "RegisterForPlatformAdmin" + " info.getAdmin_id " + info.getAdmin_id());	
		ValtaBexApplication.MyLog("e", "myu", "RegisterForPlatformAdmin" + " info.getAdmin_name " + info.getAdmin_name());
		ValtaBexApplication.MyLog("e", "myu", "RegisterForPlatformAdmin" + " info.getAdmin_company " + info.getAdmin_company());
		ValtaBexApplication.MyLog("e", "myu", "RegisterForPlatformAdmin" + " info.getAdmin_phone " + info.getAdmin_phone());
		ValtaBexApplication.MyLog("e", "myu", "RegisterForPlatformAdmin" + " info.getAdmin_position " + info.getAdmin_position());
				
		
		HttpPost post = new HttpPost(urlstring);
		post.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// One Date feeds both the timestamp field and the signed data, so both carry the same
		// seconds value.
		Date date = new Date();
		paramList.add(new BasicNameValuePair("timestamp", Long.toString(date
				.getTime() / 1000)));

		HttpEntity entity = null;
		try {
			info.setAdmin_pass(compute_pass_secret(info.getAdmin_pass()));//注册密码 SHA1
			
			// The signed string joins id, hashed password, name, phone, company, position and
			// timestamp in this order; changing the order or the fields changes the signature.
			String data = info.getAdmin_id();
			data += info.getAdmin_pass();
			data += info.getAdmin_name();
			data += info.getAdmin_phone();
			data += info.getAdmin_company();
			data += info.getAdmin_position();
			data += Long.toString(date.getTime() / 1000);
			
			paramList.add(new BasicNameValuePair("admin_id", info.getAdmin_id()));
			paramList.add(new BasicNameValuePair("admin_pass", info.getAdmin_pass()));
			paramList.add(new BasicNameValuePair("admin_name", info.getAdmin_name()));
			paramList.add(new BasicNameValuePair("admin_phone", info.getAdmin_phone()));
			paramList.add(new BasicNameValuePair("admin_company", info.getAdmin_company()));
			paramList.add(new BasicNameValuePair("admin_position", info.getAdmin_position()));
			paramList.add(new BasicNameValuePair("validate_code", validatecode));
			
			// The validation code's bytes in the platform charset are the HMAC key.
			String signature = _compute_signature(data, validatecode.getBytes());
			paramList.add(new BasicNameValuePair("signature", signature));
		} catch (InvalidKeyException e) {
			re = -13;
			// These early returns happen before any request is sent, so there is nothing to close
			// and _ProcessResult is skipped.
			return re;
		} catch (NoSuchAlgorithmException e) {
			re = -11;
			return re;
		} catch (UnsupportedEncodingException e) {
			re = -12;
			return re;
		}
		
		try {
			post.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			
			post.setConfig(RequestConfig.custom()
					.setSocketTimeout(HTTP_TIMEOUT * 1000)
					.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
					.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
					.build());
			
			response = mHttpClient.execute(post);
		
			if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				
				entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog", "myu", "RegisterForPlatformAdmin" + " JsonResult " + result);
				
				re = -10;
			} else {
				entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog", "myu", "RegisterForPlatformAdmin" + " JsonResult " + result);
				
				JSONObject regResult = new JSONObject(result);
				// A missing or non-integer "result" field throws JSONException and yields -15.
				re = regResult.getInt("result");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			re = -10;
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}finally
		{
			close(entity, post, response);
		}

		// Only -14 switches hosts; every other code leaves the index alone.
		_ProcessResult(re);
		
		ValtaBexApplication.MyLog("mlog", "myu", "RegisterForPlatformAdmin" + " re " + re);	
		
		return re;
	}
	
	
	public String getUserSysUrl() {
		return "http://" + mARPSysUrl[mUserUrlIndex] + ":8080/AlarmServiceProviderAdmin";
	}
	
	public String getUserSysUrl4Https() {
		return "https://" + mARPSysUrl[mUserUrlIndex] + ":443/AlarmServiceProviderAdmin";
	}
		
	/**
	 * Toggles 0 to 1 and 1 to 0, so repeated IO failures alternate between the two hosts.
	 */
	private void _ProcessResult(int ret) {
		// switch to the other server after a network error
		if (ret == -14)
        {
			if (mUserUrlIndex == 0)
				mUserUrlIndex = 1;
			else
				mUserUrlIndex = 0;
        }
	}
	
	private String _compute_signature(String data, byte[] secret_key) 
			throws InvalidKeyException, NoSuchAlgorithmException {

	    String ak_char = "HmacSHA1";

		byte[] hash = hash_hmac(ak_char, data, secret_key);
		
		// NO_WRAP keeps the 20-byte HMAC-SHA1 as one 28-character line with no newline.
		return new String(Base64.encode(hash, Base64.NO_WRAP));
	}
	
	private byte[] hash_hmac(String algorithm, String data, byte[] key) 
			throws NoSuchAlgorithmException, InvalidKeyException {
	    Mac mac = Mac.getInstance(algorithm);
	    mac.init(new SecretKeySpec(key, algorithm));
	    return mac.doFinal(data.getBytes());
	}
	
	private String compute_pass_secret(String pass) 
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
	    String tp_char = "SHA-1";
	    
	    MessageDigest encoder;
	    encoder = MessageDigest.getInstance(tp_char);
	    encoder.update(pass.getBytes("utf-8"));
	    byte[] tp_byte = encoder.digest();
		// Base64.DEFAULT appends a newline, so the 20-byte SHA-1 digest becomes 28 characters plus
		// a trailing newline, and that newline is part of both the sent admin_pass and the signed
		// data.
		return  new String(Base64.encode(tp_byte, Base64.DEFAULT ));
	}
	
		
	/**
	 * Each argument may be null. Every step catches its own exception, so a failure in one step
	 * does not stop the others.
	 */
	private void close(HttpEntity entity, HttpRequestBase httpRequestBase,
			CloseableHttpResponse response) {
		if (null != httpRequestBase) {
			httpRequestBase.releaseConnection();
		}

		if (null != entity) {
			try {
				entity.getContent().close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (null != response){
			try {
				response.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
