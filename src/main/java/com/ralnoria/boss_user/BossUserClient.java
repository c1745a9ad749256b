/*
 * Client for a remote user server. It logs in over HTTPS with a hashed password and keeps the
 * secret key that comes back. Later requests are signed with HMAC-SHA1 over their fields plus a
 * millisecond timestamp. Each request method builds its request, applies the same timeouts, sends
 * it through the shared client and reads the integer "result" field from the JSON reply. Failures
 * become negative codes: -10 for HTTP or protocol, -11 for a missing algorithm, -12 for encoding,
 * -13 for a bad key, -14 for I/O and -15 for JSON. Shared state is a two-entry host array plus an
 * index, which flips after an I/O failure. RequestLogin must succeed before the signed calls,
 * because they read mSecretKey.
 */
package com.ralnoria.boss_user;

import android.util.Base64;

import ch.boye.httpclientandroidlib.HttpEntity;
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

import com.ralnoria.cam_ctrl.HttpClientHelper;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public request method returns either the server's own result code or one of the local
 * negative codes. A reply of 0 is the only case that stores state or fills the caller's list.
 */
public class BossUserClient {
	/**
	 * Created once in the constructor and used by every request. setHttpClient can swap it, and
	 * later calls then go through the new client.
	 */
	private MyCloseableHttpClient mHttpClient = null;
	/**
	 * Value in seconds. It is multiplied by 1000 for the socket and connection-request timeouts,
	 * so 30 gives 30000 ms.
	 */
	private final int HTTP_TIMEOUT = 30;
	/**
	 * Connect timeout in seconds: 10 becomes 10000 ms in each RequestConfig.
	 */
	private final int _HTTP_CONNECT_TIMEOUT     = 10;

	/**
	 * Path segments, each appended to the base URL after a "/".
	 */
	private static final String USER_LOGIN              = "login";
	private static final String USER_LOGINOUT           = "logout";
	private static final String USER_QUERY_DEV_STATUS   = "user_query_dev_status";
	private static final String USER_QUERY_DEV_SERVICE  = "query_device_service_list";
	private static final String USER_EXCHANGE_DEVICE    = "request_exchange_device";
	private static final String USER_CHARGE_DEVICE      = "request_device_charge";

	/**
	 * Host names only. The getters add the scheme, port and "/BossSupporter" path to whichever
	 * entry mUserUrlIndex selects.
	 */
	private String[] mUserSysUrl    = new String[2];
	/**
	 * Set only by a login that returns 0. Its default-charset bytes are the HMAC key for logout,
	 * exchange and charge.
	 */
	private String mSecretKey;
	/**
	 * Non-null only after a login that returned 0; IsAuthencated reads this.
	 */
	private String mUserID          = null;
	private String mUserPass        = null;
	/**
	 * Always 0 or 1, because _ProcessResult only toggles between them. It picks the host for both
	 * the HTTP and HTTPS URL builders.
	 */
	private int mUserUrlIndex = 0;

	private final String _TAG_ = "BossUserClient";

	/**
	 * The certificate stream and password go to HttpClientHelper. If it returns null, the
	 * constructor throws, so any built instance has a client.
	 */
	public BossUserClient(String UserSysUrl, String UserSysUrl4Https, InputStream certIn, String certPass) throws Exception {
		mUserSysUrl[0] = UserSysUrl;
		mUserSysUrl[1] = UserSysUrl4Https;

		mHttpClient    = HttpClientHelper.CreateHttpClient(certIn, certPass);
		if (mHttpClient == null) {
			throw new Exception("http object create failed.\n");
		}
		
		mUserID       = null;
	}

	
	/**
	 * The password is sent as a Base64 SHA-1 digest, never as plain text. If hashing fails, -11 or
	 * -12 is returned before any network call. On result 0 the secret key, user id and password
	 * are kept for later signed calls. Other results leave the earlier session state as it was.
	 */
	public synchronized int RequestLogin(String user_id, String user_pass) {

		String http_url_login = getUserSysUrl4Https() + "/" + USER_LOGIN;
		ValtaBexApplication.MyLog("e", "myu", "urlstring " + http_url_login);
		HttpPost httpPost_login = new HttpPost(http_url_login);
		httpPost_login.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nameValuePair_login = new ArrayList<NameValuePair>();
		nameValuePair_login.add(new BasicNameValuePair("user_id", user_id));

		String pass_secret;
		try {
			pass_secret = compute_pass_secret(user_pass);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return -11;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -12;
		}
		nameValuePair_login.add(new BasicNameValuePair("password", pass_secret));

		// Starts at 0, not -10 as in the other methods. Every path below assigns it before use.
		int result = 0;
		HttpEntity httpEntity = null;
		CloseableHttpResponse httpResponse = null;
		try {
			httpPost_login.setEntity(new UrlEncodedFormEntity(nameValuePair_login, "UTF-8"));

			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(HTTP_TIMEOUT * 1000)
					.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
					.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
					.build();
			httpPost_login.setConfig(requestConfig);

			httpResponse = mHttpClient.execute(httpPost_login);
			// A non-200 reply logs the body and gives -10 without parsing JSON.
			if(200 != httpResponse.getStatusLine().getStatusCode()) {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				ValtaBexApplication.MyLog("d", _TAG_, httpEntityContent);
				result = -10;
			}
			else {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(httpEntityContent);
				// A missing or non-integer "result" throws JSONException, which becomes -15. A
				// missing "secret_key" on result 0 also gives -15, after result was already set to
				// 0.
				result = jsonObject.getInt("result");
				
				if(result == 0) {
					mSecretKey = jsonObject.getString("secret_key");
					mUserID   = user_id;
					mUserPass = user_pass;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = -10;
		} catch (IOException e) {
			e.printStackTrace();
			result = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			result = -15;
		} finally {
			// Runs on every path, including the exception paths, so the connection and stream are
			// released even when parsing fails.
			close(httpEntity, httpPost_login, httpResponse);
		}
		// A -14 here switches hosts, so the next request goes to the other server.
		_ProcessResult(result);
		return result;
	}

	/**
	 * Signs only the timestamp string: with a timestamp of "12345", the HMAC input is exactly
	 * "12345". Uses the plain-HTTP URL. mSecretKey must already be set by a successful login.
	 */
	public int RequestLogout() {
		String http_url_login = getUserSysUrl() + "/" + USER_LOGINOUT;
		HttpPost httpPost_logout = new HttpPost(http_url_login);
		httpPost_logout.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nameValuePair_logout = new ArrayList<NameValuePair>();
		// One Date feeds both the "timestamp" field and the signed string, so the two values match
		// exactly.
		Date dateCreate = new Date();
		nameValuePair_logout.add(new BasicNameValuePair("timestamp", Long.toString(dateCreate.getTime())));
		String sigCode;
		try {
			sigCode = _compute_signature(Long.toString(dateCreate.getTime()), mSecretKey.getBytes());
		} catch (InvalidKeyException e) {
			return -13;
		} catch (NoSuchAlgorithmException e) {
			return -11;
		}
		nameValuePair_logout.add(new BasicNameValuePair("signature", sigCode));

		// Default used if no reply is parsed.
		int result = -10;
		HttpEntity httpEntity = null;
		CloseableHttpResponse httpResponse = null;

		try {
			httpPost_logout.setEntity(new UrlEncodedFormEntity(nameValuePair_logout, "UTF-8"));

			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(HTTP_TIMEOUT * 1000)
					.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
					.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
					.build();
			httpPost_logout.setConfig(requestConfig);

			httpResponse  = mHttpClient.execute(httpPost_logout);
			if(200 != httpResponse.getStatusLine().getStatusCode()) {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				ValtaBexApplication.MyLog("e", _TAG_, httpEntityContent);
				result = -10;
			}
			else {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(httpEntityContent);
				result = jsonObject.getInt("result");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = -10;
		} catch (IOException e) {
			e.printStackTrace();
			result = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			result = -15;
		} finally {
			close(httpEntity, httpPost_logout, httpResponse);
		}
		_ProcessResult(result);
		return result;
	}

	/**
	 * dev_id is appended to the query string as given, with no URL encoding. One BossDeviceStatus
	 * is added to the caller's list only after every field parses. A missing field gives -15 with
	 * nothing added.
	 */
	public int RequestQueryDeviceStatus(String dev_id, List<BossDeviceStatus> status) {
		BossDeviceStatus user_status_req = new BossDeviceStatus();

		String http_url_devStatus = getUserSysUrl() + "/" + USER_QUERY_DEV_STATUS;
		String dev_param = "?dev_id=" + dev_id;
		HttpGet httpGet_devStatus = new HttpGet(http_url_devStatus + dev_param);
		httpGet_devStatus.addHeader("Cookie", "HttpOnly");

		int result = -10;
		HttpEntity httpEntity = null;
		CloseableHttpResponse httpResponse = null;

		try {
			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(HTTP_TIMEOUT * 1000)
					.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
					.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
					.build();
			httpGet_devStatus.setConfig(requestConfig);

			httpResponse  = mHttpClient.execute(httpGet_devStatus);
			// Logs both the status code and the body before returning -10.
			if(200 != httpResponse.getStatusLine().getStatusCode()) {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				ValtaBexApplication.MyLog("e", _TAG_, "status:" + httpResponse.getStatusLine().getStatusCode());
				ValtaBexApplication.MyLog("e", _TAG_, "result:" + httpEntityContent);
				result = -10;
			}
			else {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(httpEntityContent);
				result = jsonObject.getInt("result");

				if(result == 0) {
					user_status_req.setDev_id(jsonObject.getString("dev_id"));
					user_status_req.setDev_active_time(jsonObject.getLong("dev_active_time"));
					user_status_req.setDev_status(jsonObject.getInt("dev_status"));
					user_status_req.setDev_type(jsonObject.getInt("dev_type"));
					user_status_req.setVendor(jsonObject.getString("vendor"));

					user_status_req.setUser_id(jsonObject.getString("user_id"));

					status.add(user_status_req);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = -10;
		} catch (IOException e) {
			e.printStackTrace();
			result = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			result = -15;
		} finally {
			close(httpEntity, httpGet_devStatus, httpResponse);
		}
		_ProcessResult(result);
		return result;
	}

	/**
	 * Adds one BossDevServiceDesc per element of the "dev_service" array. Each element takes
	 * dev_id from the top-level object, not from the element. If a later element lacks a field,
	 * the method returns -15 but entries added before it stay in the caller's list.
	 */
	public int RequestQueryDeviceServiceList(String dev_id, List<BossDevServiceDesc> services) {
		String http_url_devStatus = getUserSysUrl() + "/" + USER_QUERY_DEV_SERVICE;
		String dev_param = "?dev_id=" + dev_id;
		HttpGet httpGet_devStatus = new HttpGet(http_url_devStatus + dev_param);
		httpGet_devStatus.addHeader("Cookie", "HttpOnly");

		int result = -10;
		HttpEntity httpEntity = null;
		CloseableHttpResponse httpResponse = null;

		try {
			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(HTTP_TIMEOUT * 1000)
					.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
					.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
					.build();
			httpGet_devStatus.setConfig(requestConfig);

			httpResponse  = mHttpClient.execute(httpGet_devStatus);
			if(200 != httpResponse.getStatusLine().getStatusCode()) {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				ValtaBexApplication.MyLog("e", _TAG_, "status:" + httpResponse.getStatusLine().getStatusCode());
				ValtaBexApplication.MyLog("e", _TAG_, "result:" + httpEntityContent);
				result = -10;
			}
			else {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(httpEntityContent);
				result =jsonObject.getInt("result");
				if(result == 0) {
					JSONArray JsonArrayDeviceService = jsonObject.getJSONArray("dev_service");

					// An empty array leaves the list unchanged with result 0.
					for(int i=0; i<JsonArrayDeviceService.length(); i++){
						BossDevServiceDesc user_dev = new BossDevServiceDesc();
						JSONObject jsonService = JsonArrayDeviceService.getJSONObject(i);

						user_dev.setDev_id(jsonObject.getString("dev_id"));
						user_dev.setNext_time_stop(jsonService.getInt(("next_time_stop")));
						user_dev.setService_count_unit(jsonService.getInt("service_count_unit"));
						user_dev.setService_id(jsonService.getString("service_id"));
						user_dev.setService_name(jsonService.getString("service_name"));
						user_dev.setService_open_time(jsonService.getLong("service_open_time"));
						user_dev.setService_expire_time(jsonService.getLong("service_expire_time"));
						user_dev.setService_resource(jsonService.getInt("service_resource"));
						user_dev.setService_status(jsonService.getInt("service_status"));
						user_dev.setTry_mode(jsonService.getInt("try_mode"));

						services.add(user_dev);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = -10;
		} catch (IOException e) {
			e.printStackTrace();
			result = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			result = -15;
		} finally {
			close(httpEntity, httpGet_devStatus, httpResponse);
		}
		_ProcessResult(result);
		return result;
	}

	/**
	 * The signed data is source id, destination id and timestamp joined without separators. For
	 * example, "A1", "B2" and "12345" give "A1B212345". The server must join them in the same
	 * order.
	 */
	public int RequestExchangeDevice(String dev_src_id, String dev_dst_id) {
		String http_url_exchangeDevices = getUserSysUrl() + "/" + USER_EXCHANGE_DEVICE;
		HttpPost httpPost_exchangeDevices =  new HttpPost(http_url_exchangeDevices);
		httpPost_exchangeDevices.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nameValuePair_exchangesDevices = new ArrayList<NameValuePair>();

		Date dateCreate = new Date();
		String data_web = dev_src_id + dev_dst_id + Long.toString(dateCreate.getTime());

		nameValuePair_exchangesDevices.add(new BasicNameValuePair("timestamp", Long.toString(dateCreate.getTime())));
		nameValuePair_exchangesDevices.add(new BasicNameValuePair("dev_src_id", dev_src_id));
		nameValuePair_exchangesDevices.add(new BasicNameValuePair("dev_dst_id", dev_dst_id));

		String sigCode;
		try {
			sigCode = _compute_signature(data_web, mSecretKey.getBytes());
		} catch (InvalidKeyException e) {
			return -13;
		} catch (NoSuchAlgorithmException e) {
			return -11;
		}
		nameValuePair_exchangesDevices.add(new BasicNameValuePair("signature", sigCode));

		int result = -10;
		HttpEntity httpEntity = null;
		CloseableHttpResponse httpResponse = null;

		try {
			httpPost_exchangeDevices.setEntity(new UrlEncodedFormEntity(nameValuePair_exchangesDevices, "UTF-8"));

			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(HTTP_TIMEOUT * 1000)
					.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
					.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
					.build();
			httpPost_exchangeDevices.setConfig(requestConfig);

			httpResponse  = mHttpClient.execute(httpPost_exchangeDevices);
			// On a non-200 status the body is not read and httpEntity stays null, so result stays
			// at -10 and close skips the content stream.
			if(200 != httpResponse.getStatusLine().getStatusCode()) {
			}
			else {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(httpEntityContent);
				result = jsonObject.getInt("result");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = -10;
		} catch (IOException e) {
			e.printStackTrace();
			result = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			result = -15;
		} finally {
			close(httpEntity, httpPost_exchangeDevices, httpResponse);
		}
		_ProcessResult(result);
		return result;
	}

	/**
	 * The signed data is dev_id, service_id, count and timestamp joined without separators. For
	 * example, "D", "S", 3 and "12345" give "DS312345".
	 */
	public int RequestChargeDevice(String dev_id, String service_id, int count) {
		String http_url_chageDevices = getUserSysUrl() + "/" + USER_CHARGE_DEVICE;
		HttpPost httpPost_chageDevices =  new HttpPost(http_url_chageDevices);
		httpPost_chageDevices.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nameValuePair_chageDevices = new ArrayList<NameValuePair>();

		Date dateCreate = new Date();
		String data_web = dev_id + service_id + Integer.toString(count) + Long.toString(dateCreate.getTime());

		nameValuePair_chageDevices.add(new BasicNameValuePair("timestamp", Long.toString(dateCreate.getTime())));
		nameValuePair_chageDevices.add(new BasicNameValuePair("dev_id", dev_id));
		nameValuePair_chageDevices.add(new BasicNameValuePair("service_id", service_id));
		nameValuePair_chageDevices.add(new BasicNameValuePair("count", Integer.toString(count)));

		String sigCode;
		try {
			sigCode = _compute_signature(data_web, mSecretKey.getBytes());
		} catch (InvalidKeyException e) {
			return -13;
		} catch (NoSuchAlgorithmException e) {
			return -11;
		}
		nameValuePair_chageDevices.add(new BasicNameValuePair("signature", sigCode));

		int result = -10;
		HttpEntity httpEntity = null;
		CloseableHttpResponse httpResponse = null;
		try {
			httpPost_chageDevices.setEntity(new UrlEncodedFormEntity(nameValuePair_chageDevices, "UTF-8"));

			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(HTTP_TIMEOUT * 1000)
					.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
					.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
					.build();
			httpPost_chageDevices.setConfig(requestConfig);

			httpResponse  = mHttpClient.execute(httpPost_chageDevices);
			// As in the exchange call, a non-200 status leaves result at -10 without reading the
			// body.
			if(200 != httpResponse.getStatusLine().getStatusCode()) {
			}
			else {
				httpEntity = httpResponse.getEntity();
				String httpEntityContent = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(httpEntityContent);
				result = jsonObject.getInt("result");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = -10;
		} catch (IOException e) {
			e.printStackTrace();
			result = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			result = -15;
		} finally {
			close(httpEntity, httpPost_chageDevices, httpResponse);
		}
		_ProcessResult(result);
		return result;
	}

	/**
	 * True after any successful login. RequestLogout does not reset mUserID, so this is unaffected
	 * by logout.
	 */
	public boolean IsAuthencated() {
		return (mUserID != null);
	}

	public MyCloseableHttpClient getHttpClient() {
		return mHttpClient;
	}
	public void setHttpClient(MyCloseableHttpClient mHttpClient) {
		this.mHttpClient = mHttpClient;
	}


	public String getUserSysUrl() {
		return "http://" + mUserSysUrl[mUserUrlIndex] + ":8080/BossSupporter";
	}

	public String getUserSysUrl4Https() {
		return "https://" + mUserSysUrl[mUserUrlIndex] + ":443/BossSupporter";
	}

	/**
	 * The password is encoded as UTF-8 before hashing, so non-ASCII passwords hash the same on
	 * every platform. The 20-byte SHA-1 digest becomes 28 Base64 characters. Flag 0 (Android's
	 * DEFAULT) also appends a trailing newline, unlike the NO_WRAP signature.
	 */
	private String compute_pass_secret(String pass) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest hash_engine = MessageDigest.getInstance("SHA-1");
		hash_engine.update(pass.getBytes("utf-8"));
		byte[] digest = hash_engine.digest();
		return new String(Base64.encode(digest, 0));
	}

	/**
	 * alg names both the Mac and the key spec, so the two must agree. data is turned into bytes
	 * with the platform default charset.
	 */
	private byte[] hash_hmac(String alg, String data, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance(alg);
		SecretKeySpec signingKey = new SecretKeySpec(key, alg);
		mac.init(signingKey);
		return mac.doFinal(data.getBytes());
	}

	/**
	 * HMAC-SHA1 gives 20 bytes, which NO_WRAP encodes as 28 Base64 characters with no line break.
	 * That string becomes the "signature" form field.
	 */
	private String _compute_signature(String data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
		byte[] hmac_key = hash_hmac("HmacSHA1", data, key);
		return new String(Base64.encode(hmac_key, Base64.NO_WRAP));
	}

	// After an I/O failure, switch to the other user system server.
	private void _ProcessResult(int ret) {
		// Only -14 (an IOException) switches hosts: index 0 becomes 1, and 1 becomes 0. Server
		// error codes, HTTP errors and JSON errors keep the current host.
		if(ret == -14)
			mUserUrlIndex = (mUserUrlIndex == 0) ? 1 : 0;
	}

	/**
	 * Releases the request's connection, then closes the entity stream, then closes the response.
	 * Each step is guarded by its own null check and its own catch. A failure in one is printed
	 * and swallowed, so the later steps still run and no exception leaves the caller's finally
	 * block.
	 */
	private void close(HttpEntity httpEntity, HttpRequestBase httpPostBase, CloseableHttpResponse httpResponse) {
		if(httpPostBase != null) {
			httpPostBase.releaseConnection();
		}
		if(httpEntity != null) {
			try {
				httpEntity.getContent().close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(httpResponse != null) {
			try {
				httpResponse.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
