/*
 * Sends the app's door bell, device AI and user-private storage requests over HTTP and turns each
 * reply into an int code. Most methods return the JSON result field of a 200 reply, or -10 for
 * another status or a protocol error, -12 for encoding, -14 for I/O and -15 for JSON. Signed
 * requests carry an HMAC-SHA1 of a method-specific string ending in the epoch second. Storage
 * requests key it with secret_key_private from RequestLoginLC; the others use compute_pass_secret
 * or the SMS session key. Every -14 passed to _ProcessResult flips mUrlIndex, so the next URL
 * targets the other host. Query results are appended to caller lists.
 */
package com.ralnoria.doorbellclient;

import android.util.Base64;

import com.ralnoria.usersysclient.HttpClientHelper;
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
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import java.io.FileOutputStream;
import my.fun.cam.lac110.AccountRegisterActivity;
import my.fun.cam.lac110.SystemParameterUtil;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.apache.http.HttpStatus;
import org.apache.http.HttpEntity;
import my.fun.cam.lac110.AccountResidentRoom;
import my.fun.cam.lac110.AccountResidentUser;
import my.fun.cam.lac110.AccountWhiteList;
import org.apache.http.client.methods.HttpGet;
import java.util.Iterator;

/*
 * Door bell server requests: answering a ring, letting a visitor in, managing room sub ids
 * and reporting a received ring. Each request is retried on certain failure codes.
 */
public class doorbellclient {

	/**
	 * Action names of the server endpoints. The request methods below append the same names as
	 * path segments, written directly into their URL strings, to the user, dev, AI or user-private
	 * base URL.
	 */
	private static final String ANSWER_DOOR_BELL = "answer_door_bell"; //客户端应答门铃请求
	private static final String DOOR_BELL_UNLOCK = "door_bell_unlock";
	private static final String DOWNLOAD_ALARM_RECORD_FILE = "download_alarm_record_file";
	private static final String REQUEST_ADD_DEVICE_WHITE = "add_device_white";
	private static final String REQUEST_ADD_FACE_TO_DEVICE_WHITE = "add_face_to_device_white";
	private static final String REQUEST_ADD_PCS_SERVICE_DEVICE = "add_pcs_service_device";
	private static final String REQUEST_ADD_RESIDENT = "add_door_bell_sub_id_user";
	private static final String REQUEST_ADD_ROOM = "add_door_bell_sub_id";
	private static final String REQUEST_ADD_ROOM_CARD = "add_ldoor_bell_sub_id_scard";
	private static final String REQUEST_ADD_ROOM_PASSWORD = "add_door_bell_sub_id_secret";
	private static final String REQUEST_ALLOW_VISITOR_COME_IN = "allow_visitor_come_in";
	private static final String REQUEST_CHANGE_RESIDENT = "change_resident";
	private static final String REQUEST_CHANGE_ROOM = "update_door_bell_sub_id";
	private static final String REQUEST_CHECK_DEVICE_AI_SESSION_FACE = "check_device_ai_session_face";
	private static final String REQUEST_CHECK_DEVICE_AI_SESSION_RESULT = "check_device_ai_session_result";
	private static final String REQUEST_CLOSE_DEVICE_AI = "close_device_ai";
	private static final String REQUEST_DELETE_RESIDENT = "del_door_bell_sub_id_user";
	private static final String REQUEST_DELETE_ROOM = "del_door_bell_sub_id";
	private static final String REQUEST_DELETE_ROOM_CARD = "del_ldoor_bell_sub_id_scard";
	private static final String REQUEST_DELETE_ROOM_PASSWORD = "del_door_bell_sub_id_secret";
	private static final String REQUEST_DEL_DEVICE_WHITE = "del_device_white";
	private static final String REQUEST_DEL_FACE_FROM_DEVICE_WHITE = "del_face_from_device_white";
	private static final String REQUEST_DOWNLOAD_PCS_OBJECT = "download_pcs_object";
	private static final String REQUEST_DOWNLOAD_PCS_OBJECT2 = "req_access_device_record_of_pcs";
	private static final String REQUEST_ENABLE_DEVICE_WHITE_UNLOCK = "enable_device_white_unlock";
	private static final String REQUEST_GET_DEVICE_AI = "get_device_ai_context";
	private static final String REQUEST_GET_OSS_SERVICE_CTX = "get_oss_service_ctx";
	private static final String REQUEST_GET_PCS_APP_CTX = "get_pcs_app_ctx";
	private static final String REQUEST_GET_RESIDENT_LIST = "get_door_bell_sub_id_users";
	private static final String REQUEST_GET_ROOM_LIST = "get_door_bell_sub_id";
	private static final String REQUEST_GET_ROOM_LIST_BY_USER = "get_door_bell_sub_id_by_userid";
	private static final String REQUEST_GET_ROOM_PASSWORD_LIST = "query_door_bell_sub_id_secret";
	private static final String REQUEST_LOGIN_NEW = "login_sso";
	private static final String REQUEST_LOGIN_SSO = "login_sso";
	private static final String REQUEST_OPEN_DEVICE_AI = "open_device_ai";
	private static final String REQUEST_OPEN_OSS_SERVICE = "open_oss_service";
	private static final String REQUEST_OPEN_PCS_SERVICE = "open_pcs_service";
	private static final String REQUEST_QUERY_DEVICE_WHITE_FEATHER = "query_device_white_feather";
	private static final String REQUEST_QUERY_DEVICE_WHITE_FEATHER_FULL = "check_device_white_feather_full";
	private static final String REQUEST_QUERY_DEVICE_WHITE_FEATHER_IMAGE = "query_device_white_feather_image";
	private static final String REQUEST_QUERY_DEVICE_WHITE_LIST = "query_device_white_list";
	private static final String REQUEST_QUERY_PCS_SERVICE_DEVICE = "query_pcs_service_device";
	private static final String REQUEST_RECV_DOOR_BELL_RING = "user_recv_door_bell_ring";
	private static final String REQUEST_REMOVE_PCS_SERVICE_DEVICE = "remove_pcs_service_device";
	private static final String REQUEST_ROOM_GET_CARD_LIST = "get_door_bell_sub_id_scards";
	private static final String REQUEST_ROOM_GET_LEARN_CARD_RESULT = "get_door_bell_sub_id_scard_learn_result";
	private static final String REQUEST_ROOM_START_LEARN_CARD = "start_learn_door_bell_sub_id_scard";
	private static final String REQUEST_UPDATE_DEVICE_WHITE = "update_device_white";
	private static final String REQUEST_UPDATE_ROOM_PASSWORD = "update_door_bell_sub_id_secret";
	/**
	 * Unlike the other names, this one includes the .do suffix, as does the push path that both
	 * third-party push methods post to.
	 */
	private static final String UPDATE_THIRD_PART_PUSH = "update_third_part_push.do";

	/**
	 * Timeout in seconds for the three PCS-service methods, which multiply it by 1000. The result,
	 * 30000 ms, is the same figure the other methods write out directly.
	 */
	private final int HTTP_TIMEOUT = 30;
	/**
	 * Starting value of the attempt counter in the PCS-service loops. The counter is decremented
	 * before each test. A -10, -14 or -15 result continues while the counter is still 0 or more,
	 * giving at most four attempts. A listed server code continues only while the counter is at
	 * least MY_RETRY_DOWNLOAD, which is true only after the first attempt.
	 */
	private final int MY_RETRY = 3;
	/**
	 * Holds the two hosts given to the constructor: index 0 is ip and index 1 is ip_bk. Every base
	 * URL is built from the entry that mUrlIndex selects at the moment the URL is made.
	 */
	private String[] mSysUrl = new String[2];
	/**
	 * Closeable client used only by RequestDownloadUrl and RequestDownloadAlarmRecordFile. Both
	 * execute ch.boye request objects and release them through close(). Every other request goes
	 * through mHttpClient.MyExecute with org.apache.http request objects.
	 */
	private MyCloseableHttpClient mHttpClientN = null;
	private MyHttpClient mHttpClient = null;
	/**
	 * Package-visible 0/1 flags. RequestUpdateThirdPass sets each to 1 after a successful login
	 * and bind. RequestUpdateThirdPass_google sets isLogined, and reads both flags to skip login
	 * and bind_terminal on later passes and calls. The room list queries only log them.
	 */
	int isLogined = 0;
	int isBinded = 0;
	/**
	 * Index into mSysUrl used by every base URL getter. It starts at the primary host and is
	 * changed only by _ProcessResult, which flips it between 0 and 1.
	 */
	private int mUrlIndex = 0;
	/**
	 * Lowest counter value at which the listed server codes still earn another attempt. The
	 * counter starts at MY_RETRY and is decremented before the test, so this threshold allows
	 * exactly one extra attempt, after the first.
	 */
	private final int MY_RETRY_DOWNLOAD = 2;
	private final int _HTTP_CONNECT_TIMEOUT = 10;
	/**
	 * HMAC key for the user-private storage requests (PCS service, OSS service, object download).
	 * RequestLoginLC replaces it with the secret_key field of its reply. These requests read it
	 * when they sign, so a successful RequestLoginLC on this same object must come first.
	 */
	private String secret_key_private = "";

	/**
	 * Stores the primary and backup host, then builds two HTTP clients from the certificate stream
	 * and password: one for MyExecute calls and one closeable client for downloads. A null from
	 * either factory ends construction with an Exception, so a constructed object always has both
	 * clients.
	 */
	public doorbellclient(String ip, String ip_bk,
			InputStream certificateStream, String certificatePassword)
			throws Exception {

		this.mSysUrl[0] = ip;
		this.mSysUrl[1] = ip_bk;
		this.mHttpClient = (MyHttpClient) HttpClientHelper.CreateHttpClient(
				certificateStream, certificatePassword);
		if (mHttpClient == null) {
			throw new Exception("http object create failed.\n");
		}
		// The second client comes from the cam_ctrl HttpClientHelper, not the usersysclient one
		// used above. Its closeable type supports execute() and close(), as the download methods
		// need.
		this.mHttpClientN = com.ralnoria.cam_ctrl.HttpClientHelper
				.CreateHttpClient(certificateStream, certificatePassword);

		if (mHttpClientN == null) {
			throw new Exception("http object create failed.\n");
		}
	}

	public String getSysUrl_LC() {

		return "http://" + this.mSysUrl[this.mUrlIndex] + ":8080"
				+ "/LCCloudStorage/user-private";
	}

	public String getSysUrl() {

		return "http://" + this.mSysUrl[this.mUrlIndex] + ":8080"
				+ "/VisualDoorBell/user";
	}

	/**
	 * Base for device-side actions; in this class only the two alarm record downloads append to
	 * it.
	 */
	public String getSysUrlDev() {

		return "http://" + this.mSysUrl[this.mUrlIndex] + ":8080"
				+ "/VisualDoorBell/dev";
	}

	/**
	 * Base for the AI actions: opening and closing device AI, white list entries, faces, feathers
	 * and AI session checks.
	 */
	public String getSysUrlDevAI() {

		return "http://" + this.mSysUrl[this.mUrlIndex] + ":8080"
				+ "/VisualDoorBell/ai";
	}

	/**
	 * Computes the MAC named by hmac over value with key. Every caller passes HmacSHA1, which
	 * yields 20 bytes; callers Base64-encode them with NO_WRAP into a signature field. An unknown
	 * algorithm or a rejected key surfaces as the declared exceptions, and every caller catches
	 * and ignores them.
	 */
	private static byte[] hash_hmac(String hmac, String value, String key)
			throws NoSuchAlgorithmException,
			InvalidKeyException {

		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac type " + hmac);
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac value " + value);
		ValtaBexApplication.MyLog("mlog", "myu",
				"hash_hmac value length " + value.length());
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac key set");
		ValtaBexApplication.MyLog("mlog", "myu",
				"hash_hmac key length" + key.length());
		// Both key and value become bytes through getBytes() with the platform default charset,
		// whereas compute_pass_secret encodes its input as UTF-8. The SecretKeySpec is tagged with
		// the same algorithm name as the Mac.
		Mac mac = Mac.getInstance(hmac);
		mac.init(new SecretKeySpec(key.getBytes(), hmac));
		byte[] byteValue = mac.doFinal(value.getBytes());
		ValtaBexApplication.MyLog("mlog", "myu",
				"hash_hmac digest length" + byteValue.length);
		// Logs the digest one byte per line as two upper-case hex digits, so an HmacSHA1 call
		// writes 20 such lines after the length line.
		for (int i = 0; i < byteValue.length; i++) {

			ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac digest " + i
					+ " " + String.format("%02X", byteValue[i]));
		}

		return byteValue;
	}

	/**
	 * Derives the HMAC key for most door bell and AI requests: a SHA-1 digest of the UTF-8 bytes
	 * of src. The same src always gives the same key, so the server can recompute it from the
	 * stored password or session value.
	 */
	private String compute_pass_secret(String src)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// 获取SHA-1消息摘要类
		MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
		// 用src的UTF-8字节更新摘要
		mDigest.update(src.getBytes( "utf-8" ));
		// 获取摘要结果
		byte[] digestBytes = mDigest.digest();

		// Base64.DEFAULT wraps lines and ends the output with a line feed. A SHA-1 digest is 20
		// bytes, so the key is 28 Base64 characters plus that line feed, 29 in all, which is the
		// key.length callers log. The SMS-login branches elsewhere append a line feed to their
		// session key, giving it the same trailing character.
		return new String(Base64.encode(digestBytes, Base64.DEFAULT));
	}

	/**
	 * Opens the PCS service on the user-private service. The form sends only ts and signature;
	 * device_id appears only in the signed string, which is keyed by secret_key_private. Each pass
	 * rebuilds the URL, timestamp and signature, so a retry after -14 goes to the other host with
	 * a fresh ts.
	 */
	public int RequestOpenPCSService(String device_id, String session_key) {

		int re = 0;
		// Counter for the loop test at the end. After attempt one it is 2, and both the
		// network/parse codes and the listed server codes retry. After attempts two and three it
		// is 1 and 0, and only -10, -14 and -15 retry. After a fourth attempt it is -1 and the
		// loop stops.
		int remaining_nums = MY_RETRY;
		
		do {
			String urlstring = getSysUrl_LC()
					+ "/open_pcs_service";
			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenPCSService urlstring " + urlstring);

			HttpPost mHttpPost = new HttpPost(urlstring);

			// The request carries a Cookie header whose value is the text HttpOnly, like the other
			// requests in this class.
			mHttpPost.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// ts is the epoch time in whole seconds: the millisecond clock divided by 1000 with
			// integer division.
			params.add(new BasicNameValuePair("ts", String
					.valueOf(new Date().getTime() / 1000)));

			// HMAC input is device_id followed directly by the epoch second, with no separator.
			// For example, device D7 at second T gives the string "D7" + T.
			String value = device_id
					+ String.valueOf(new Date().getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenPCSService secret_key_private set");
			String key = secret_key_private;
			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenPCSService  key set");
			// Any exception from hash_hmac is caught and ignored, leaving the_code_bytes null.
			byte[] the_code_bytes = null;
			try {
				the_code_bytes = hash_hmac("HmacSHA1", value, key);
			} catch (Exception e) {

			}

			// NO_WRAP gives a single-line Base64 of the 20-byte MAC, 28 characters without a line
			// feed, as the form's signature value.
			String the_code = new String(Base64.encode(the_code_bytes, Base64.NO_WRAP));

			params.add(new BasicNameValuePair("signature", the_code));

			try {
				// Form body encoded as UTF-8. Logging it with EntityUtils.toString reads the
				// entity once before it is sent. That works because a UrlEncodedFormEntity holds
				// its content in memory and can be read again.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				ValtaBexApplication.MyLog(
						"mlog",
						"myu",
						"user-private RequestOpenPCSService entity "
								+ EntityUtils.toString(entity));
				mHttpPost.setEntity(entity);
				// Connect and read timeouts of HTTP_TIMEOUT * 1000 = 30000 ms each, attached to
				// this request only.
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						HTTP_TIMEOUT * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT
						* 1000);
				mHttpPost.setParams(httpParams);
				// Records this request as the current one just before it is executed.
				mCurrentRequest = mHttpPost;

				HttpResponse mHttpResponse;
				// On a first IOException the same request object is sent once more at once. A
				// second IOException propagates to the outer catch and becomes -14.
				try {
					mHttpResponse = mHttpClient.MyExecute(mHttpPost);// 1
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					mHttpResponse = mHttpClient.MyExecute(mHttpPost);// 2
				}

				// Only a 200 reply is parsed, and the int field result of its JSON body becomes
				// re. A body that is not JSON, or has no int result, throws JSONException and ends
				// as -15.
				if (200 == mHttpResponse.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(mHttpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"user-private RequestOpenPCSService JsonResult "
									+ JsonResult);
					re = new JSONObject(JsonResult).getInt("result");
				} else {

				    // Any other status logs the body and yields -10, a code the loop retries.
				    ValtaBexApplication.MyLog(
							"mlog",
							"myu",
							"user-private RequestOpenPCSService JsonResult "
									+ EntityUtils
											.toString(mHttpResponse.getEntity()));
					re = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				// ClientProtocolException is a subclass of IOException, so it is caught first;
				// that maps protocol errors to -10 rather than -14.
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				// -14 also covers the case where both MyExecute calls threw. It is the only code
				// that makes _ProcessResult switch hosts.
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				// -15 when a 200 body is not JSON or has no int result field; the loop retries it
				// like a network error.
				e.printStackTrace();
				re = -15;
			}

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenPCSService re " + re);
			// Runs after every attempt. On -14 it flips mUrlIndex, and the URL built at the top of
			// the next pass picks up the other host.
			_ProcessResult(re);

		} while(--remaining_nums == MY_RETRY ||
				( remaining_nums >= 0 && (re == -10 || re == -14
							|| re == -15)) ||
						(remaining_nums >= MY_RETRY_DOWNLOAD && (re == -102
								|| re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
								|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
								|| re == -132 || re == -137)));
		
		// Codes -141 and 142 are treated as success and returned as 0. Every other last code,
		// including retryable ones left after the final attempt, goes back to the caller
		// unchanged.
		if( re == -141 || re == 142 ){
			return 0;
		}
		
		return re;
	}

	/**
	 * Adds pcsservice_device_id to the PCS service. The form sends it under the name device_id,
	 * while the caller's device_id appears only in the signed string, which is keyed by
	 * secret_key_private. Attempt counting, host switching and the -141/142 mapping match
	 * RequestOpenPCSService.
	 */
	public int RequestOpenAddPCSServiceDevice(String device_id,
			String session_key, String pcsservice_device_id) {

		int re = 0;
		int remaining_nums = MY_RETRY;
		
		do {
			String urlstring = getSysUrl_LC()
					+ "/add_pcs_service_device";
			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenAddPCSServiceDevice urlstring "
							+ urlstring);

			HttpPost mHttpPost = new HttpPost(urlstring);

			mHttpPost.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// The form's device_id field carries the PCS target id, not the method's device_id
			// argument.
			params.add(new BasicNameValuePair("device_id", pcsservice_device_id));

			params.add(new BasicNameValuePair("ts", String
					.valueOf(new Date().getTime() / 1000)));

			// HMAC input is device_id, pcsservice_device_id and the epoch second joined without
			// separators. For example, A1 and B2 at second T give "A1B2" + T.
			String value = device_id
					+ pcsservice_device_id
					+ String.valueOf(new Date().getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenAddPCSServiceDevice  ");
			// The key is read from secret_key_private on every pass, so it must already hold the
			// value from RequestLoginLC.
			String key = secret_key_private;
			byte[] the_code_bytes = null;
			try {
				the_code_bytes = hash_hmac("HmacSHA1", value, key);
			} catch (Exception e) {

			}

			String the_code = new String(Base64.encode(the_code_bytes, Base64.NO_WRAP));

			params.add(new BasicNameValuePair("signature", the_code));

			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				ValtaBexApplication.MyLog(
						"mlog",
						"myu",
						"user-private RequestOpenAddPCSServiceDevice entity "
								+ EntityUtils.toString(entity));
				mHttpPost.setEntity(entity);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						HTTP_TIMEOUT * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT
						* 1000);
				mHttpPost.setParams(httpParams);
				mCurrentRequest = mHttpPost;

				HttpResponse mHttpResponse;
				// Same two-step send as the other PCS calls: a first IOException is resent at
				// once, and a second falls through to -14.
				try {
					mHttpResponse = mHttpClient.MyExecute(mHttpPost);// 1
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					mHttpResponse = mHttpClient.MyExecute(mHttpPost);// 2
				}

				if (200 == mHttpResponse.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(mHttpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"user-private RequestOpenAddPCSServiceDevice JsonResult "
									+ JsonResult);
					// The result field of the 200 body becomes this attempt's code and feeds the
					// loop test below.
					re = new JSONObject(JsonResult).getInt("result");
				} else {

					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestOpenAddPCSServiceDevice JsonResult "
									+ EntityUtils.toString(mHttpResponse
											.getEntity()));
					re = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenAddPCSServiceDevice re " + re);
			// A -14 switches the host here, before the next pass builds its URL.
			_ProcessResult(re);

		} while(--remaining_nums == MY_RETRY ||
				(remaining_nums >= 0 && (re == -10 || re == -14
							|| re == -15)) ||
						(remaining_nums >= MY_RETRY_DOWNLOAD && (re == -102
								|| re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
								|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
								|| re == -132 || re == -137)));
		
		// Same success mapping as the other PCS calls: -141 and 142 become 0.
		if( re == -141 || re == 142 ){
			return 0;
		}
		
		return re;
	}

	/**
	 * Removes pcsservice_device_id from the PCS service. Request layout, the signing order
	 * (device_id, pcsservice_device_id, epoch second) and the retry loop match
	 * RequestOpenAddPCSServiceDevice; only the action path differs.
	 */
	public int RequestOpenRemovePCSServiceDevice(String device_id,
			String session_key, String pcsservice_device_id) {

		int re = 0;
		int remaining_nums = MY_RETRY;
		
		do {
			String urlstring = getSysUrl_LC()
					+ "/remove_pcs_service_device";
			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenRemovePCSServiceDevice urlstring "
							+ urlstring);

			HttpPost mHttpPost = new HttpPost(urlstring);

			mHttpPost.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// The target id travels as device_id in the form; the caller's device_id is used only
			// for signing.
			params.add(new BasicNameValuePair("device_id", pcsservice_device_id));

			params.add(new BasicNameValuePair("ts", String
					.valueOf(new Date().getTime() / 1000)));

			String value = device_id
					+ pcsservice_device_id
					+ String.valueOf(new Date().getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenRemovePCSServiceDevice secret_key_private set");
			// The signing key is re-read from secret_key_private on each pass.
			String key = secret_key_private;
			byte[] the_code_bytes = null;
			try {
				the_code_bytes = hash_hmac("HmacSHA1", value, key);
			} catch (Exception e) {

			}

			String the_code = new String(Base64.encode(the_code_bytes, Base64.NO_WRAP));

			params.add(new BasicNameValuePair("signature", the_code));

			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				ValtaBexApplication.MyLog(
						"mlog",
						"myu",
						"user-private RequestOpenRemovePCSServiceDevice entity "
								+ EntityUtils.toString(entity));
				mHttpPost.setEntity(entity);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						HTTP_TIMEOUT * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT
						* 1000);
				mHttpPost.setParams(httpParams);
				mCurrentRequest = mHttpPost;

				HttpResponse mHttpResponse;
				try {
					mHttpResponse = mHttpClient.MyExecute(mHttpPost);// 1
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					mHttpResponse = mHttpClient.MyExecute(mHttpPost);// 2
				}

				if (200 == mHttpResponse.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(mHttpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"user-private RequestOpenRemovePCSServiceDevice JsonResult "
									+ JsonResult);
					re = new JSONObject(JsonResult).getInt("result");
				} else {

					ValtaBexApplication
							.MyLog("mlog", "myu",
									"user-private RequestOpenRemovePCSServiceDevice JsonResult "
											+ EntityUtils
													.toString(mHttpResponse
															.getEntity()));
					// A non-200 status becomes -10, retried while the counter allows.
					re = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenRemovePCSServiceDevice re " + re);
			// Switches the host on -14 before the loop condition is evaluated.
			_ProcessResult(re);
		} while(--remaining_nums == MY_RETRY ||
				(remaining_nums >= 0 && (re == -10 || re == -14
							|| re == -15)) ||
						(remaining_nums >= MY_RETRY_DOWNLOAD && (re == -102
								|| re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
								|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
								|| re == -132 || re == -137)));
		
		// -141 and 142 are returned as 0; other codes pass through.
		if( re == -141 || re == 142 ){
			return 0;
		}
		
		return re;
	}

	/**
	 * Most recent request object handed to mHttpClient. Each MyExecute-based method stores its
	 * request here just before running it. The two ch.boye downloads on mHttpClientN do not set
	 * it.
	 */
	private HttpRequestBase mCurrentRequest;


    /**
     * Downloads url_string with the closeable client into the file local_object_name, overwriting
     * that file. Returns 0 only when the status is 200 and no nonzero X-LC-RESULT header came
     * back. The URL is used as given, not built from mSysUrl, so a -14 here only moves later calls
     * to the other host. Storage object URLs and face image URLs from the AI queries come through
     * here.
     */
    public int RequestDownloadUrl(String url_string, String local_object_name) {

        boolean replay_flag = true;
        // Decremented after each attempt, and the loop stops once it is below 0. That gives at
        // most three attempts: the counter reads 1, 0 and then -1.
        int retry_count = 2;
        int request_result = 0;

        while (replay_flag) {
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl urlstring " + url_string);
            // A new GET is built on every pass; the variable is named httppost but the method is
            // GET. close() in finally releases the previous one before the next is made.
            ch.boye.httpclientandroidlib.client.methods.HttpGet httppost = new ch.boye.httpclientandroidlib.client.methods.HttpGet(url_string);
            httppost.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            ch.boye.httpclientandroidlib.HttpEntity http_entity = null;

            try {
                {
                    // Socket timeout 30 s, connect timeout 10 s, and 30 s to obtain a connection
                    // from the client's pool.
                    httppost.setConfig(RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000).build());
                }
                // Runs on mHttpClientN without the immediate resend that MyExecute callers use, so
                // an IOException goes straight to -14.
                response = mHttpClientN.execute(httppost);

                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());

                // Every response header is logged, and the loop below looks for X-LC-RESULT among
                // them.
                Header[] allHeader = response.getAllHeaders();
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader" + allHeader);

                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader.length" + allHeader.length);

                // Reset on each pass so that a header code from an earlier attempt does not carry
                // over.
                request_result = 0;
                for (int i = 0; i < allHeader.length; i++) {
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl header " + i + " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
                    // Any header whose name contains X-LC-RESULT is parsed as an int, and if
                    // several match the last one wins. A value of "-1041", for example, sets
                    // request_result to -1041.
                    if (allHeader[i].getName().contains("X-LC-RESULT")) {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
                        request_result = Integer.valueOf(allHeader[i].getValue());
                    }
                }

                // A 200 reply with a nonzero X-LC-RESULT header keeps that result; the body is
                // then read as text for the log and no file is written.
                if (200 == response.getStatusLine().getStatusCode()) {
                    http_entity = response.getEntity();
                } else {
                    // A non-200 status without a header code becomes -10; a header code, if one
                    // was sent, is kept instead.
                    if (0 == request_result) request_result = -10;
                    http_entity = response.getEntity();
                }//endif

                // A response with no entity skips both the file write and the error log, leaving
                // request_result as set above.
                if (null != http_entity) {

                    // The body is written to disk only when request_result is still 0 here, that
                    // is, status 200 with no nonzero header code.
                    if (0 == request_result) {

                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl http_entity.getContentLength() " + http_entity.getContentLength());

                        InputStream inStream = http_entity.getContent();

                        // append=false truncates any existing file at that path before the first
                        // byte is written.
                        FileOutputStream out = new FileOutputStream(local_object_name, false);

                        byte[] buffer = new byte[1024];
                        int len = 0;
                        int totalRead = 0;

                        // Copies in 1024-byte chunks until read returns -1, logging the running
                        // total. A 5000-byte body logs 1024, 2048, 3072, 4096 and 5000.
                        while ((len = inStream.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            totalRead += len;
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl totalRead " + totalRead);
                        }//end w h ile

                        // Both streams are closed after a full copy. If reading fails midway, the
                        // catch maps it to -14 and close() in finally still closes the entity
                        // content.
                        inStream.close();
                        out.close();
                        request_result = 0;
                    } else {
                        String JsonResult = null;

                        // The error body is read as text only for the log; the header code stays
                        // the result.
                        JsonResult = ch.boye.httpclientandroidlib.util.EntityUtils.toString(http_entity);

                        {
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult.length() " + JsonResult.length());
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult " + JsonResult);
                        }

                    }//endif
                }//endif

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                request_result = -12;
            } catch (ch.boye.httpclientandroidlib.client.ClientProtocolException e) {
                e.printStackTrace();
                request_result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                request_result = -14;
            } finally {
                // Always runs: releases the connection, closes the entity stream and closes the
                // response, whether the attempt succeeded or threw.
                close(http_entity, httppost, response);
            }

            // May flip mUrlIndex on -14 even though this URL does not depend on it; later calls
            // feel the switch.
            _ProcessResult(request_result);

            retry_count--;

            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re a  " + request_result + " " + retry_count);

            //startsleep wait
            if (request_result == -1041) {
                try {
                    Thread.sleep(10000);
                } catch (Exception ex) {
                }
            }//end   if (request_result == -1041)

            // Once retry_count is below 0 the loop ends whatever the code. Otherwise -10, -14 and
            // -1041 try again, and every other code, 0 included, ends the loop.
            if (retry_count < 0)
                replay_flag = false;
            else if ((request_result == -10) || (request_result == -14) || (request_result == -1041))
                replay_flag = true;
            else
                replay_flag = false;
        }//end w h ile ...

        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re" + "  " + request_result);

        return request_result;
    }

    /**
     * Downloads one object under the video folder from cloud storage into local_object_name. It
     * logs in to obtain secret_key_private, asks download_pcs_object for an object URL, then
     * fetches that URL through RequestDownloadUrl. The download's own code feeds this method's
     * retry loop, and -141 or 142 at the end are reported as 0.
     */
    public int RequestDownloadPCSObject(String username, String pwd, String profile_id, String file_name, String local_object_name, String download_path) {
        // Characters 8 to 11 of file_name, four characters, are appended to download_path; for
        // example, "abcdefgh1234z" gives subfold "1234". file_name must be at least 12 characters
        // long, or substring throws.
        String subfold = file_name.substring(8, 12);
        download_path = download_path + subfold;

        // Example: profile_id P, download_path "d/" and the file name above give
        // "/P/d/1234/video/abcdefgh1234z".
        String object_path = "/" + profile_id + "/" + download_path + "/video/" + file_name;

        ValtaBexApplication.MyLog("mlog", "myu", "user-private  RequestDownloadPCSObject" +
                " object_path " + object_path);

        // Logs in through the shared myLockClient, then asks it for tickets for the LCCloudStorage
        // service. None of these return codes are checked; the download goes ahead either way.
        ValtaBexApplication.myLockClient.RequestLogin(username, pwd);
        ArrayList<String> out_secret_code_list = new ArrayList<>();
        ValtaBexApplication.myLockClient.RequestGetLoginSSO(username, "LCCloudStorage", out_secret_code_list);

        String secret_code = "";
        // Only the first ticket is used. An empty list leaves secret_code as the empty string, and
        // it is still passed on.
        if (out_secret_code_list.size() > 0)
            secret_code = out_secret_code_list.get(0);

        // RequestLoginLC stores secret_key_private on the application-wide mydoorbellclient, while
        // the signing below reads this object's field. The two agree when this object is that
        // instance.
        ValtaBexApplication.mydoorbellclient.RequestLoginLC(username, secret_code);

        int request_result = 0;
        // Same attempt budget as the PCS loops: up to four passes for -10, -14 and -15, and two
        // for the listed server codes.
        int retry_count = 3;
        boolean replay_flag = true;
        while (replay_flag) {

            String oss_object_url = "";
            // The URL is rebuilt on each pass, so a host switched by _ProcessResult after -14 is
            // used on the next pass.
            String urlstring = getSysUrl_LC() + "/" + "download_pcs_object";
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject urlstring " + urlstring);

            HttpPost httppost = new HttpPost(urlstring);
            httppost.addHeader("Cookie", "HttpOnly");
            HttpResponse response = null;

            List<NameValuePair> formparams = new ArrayList<NameValuePair>();

            // object_path is sent in the form and is also part of the signed string; ts and
            // signature follow it.
            formparams.add(new BasicNameValuePair("object_path", object_path));
            Date dt = new java.util.Date();
            formparams.add(new BasicNameValuePair("ts", String.valueOf(dt.getTime() / 1000)));

            // signature: HMAC-SHA1(username + object_path + ts, secret_key_private)
            String msg = username + object_path + String.valueOf(dt.getTime() / 1000);

            byte[] out_hash = null;
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                    " msg" + msg);

            try {
                // Keyed by this object's secret_key_private; an ignored exception leaves out_hash
                // null.
                out_hash = hash_hmac("HmacSHA1", msg, secret_key_private);
            } catch (Exception el) {
            }

            String signature = new String(Base64.encode(out_hash, Base64.NO_WRAP));

            formparams.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");

                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                        " entity " + EntityUtils.toString(entity));
                httppost.setEntity(entity);

                HttpParams params = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(params, 30000);
                HttpConnectionParams.setSoTimeout(params, 30000);
                httppost.setParams(params);
                try {
                    //保存httpPost实例
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    //保存httpPost实例
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                }

                // Only a 200 reply is parsed; its result field decides whether a download URL is
                // expected.
                if (200 == response.getStatusLine().getStatusCode()) {
                    String JsonResult = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                            " JsonResult " + JsonResult);
                    JSONObject jsonObject = new JSONObject(JsonResult);
                    request_result = jsonObject.getInt("result");
                    // On result 0 the reply must hold oss_object_url; if the field is absent,
                    // getString throws and the code is -15. A non-empty URL is fetched by
                    // RequestDownloadUrl, whose code replaces request_result, so a failed transfer
                    // (-10, -14) also drives this loop. Each outer pass can make up to three GETs,
                    // up to twelve for the whole call. An empty URL leaves 0 and writes no file.
                    if (request_result == 0) {
                        oss_object_url = jsonObject.getString("oss_object_url");
                        //check oss_object_url
                        if (oss_object_url.length() > 0) {
                            request_result = RequestDownloadUrl(oss_object_url, local_object_name);
                        }
                    }
                } else {
                    // Non-200 from the URL request gives -10, retried while the counter allows.
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                            " JsonResult " + EntityUtils.toString(response.getEntity()));

                    request_result = -10;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                request_result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                request_result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                request_result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                request_result = -15;
            }

            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                    " re" + " " + request_result);
            // A -14, whether from the POST or from the nested download, switches the host for the
            // next pass.
            _ProcessResult(request_result);
            retry_count--;

            // Tested after the decrement. After pass one the counter is 2, and -10, -14, -15 and
            // the listed server codes retry. After passes two and three it is 1 and 0, and only
            // -10, -14 and -15 retry. At -1 the loop ends.
            if (retry_count == 3)
                replay_flag = true;
            else if (retry_count < 0)
                replay_flag = false;
            else if ((request_result == -10) || (request_result == -14) || (request_result == -15))
                replay_flag = true;
            else if (retry_count >= 2 && (   /*OSS errors that can be retried*/
                    (request_result == -102) ||
                    (request_result == -105) ||
                    (request_result == -106) ||
                    (request_result == -107) ||
                    (request_result == -116) ||
                    (request_result == -118) ||
                    (request_result == -121) ||
                    (request_result == -123) ||
                    (request_result == -124) ||
                    (request_result == -125) ||
                    (request_result == -128) ||
                    (request_result == -130) ||
                    (request_result == -131) ||
                    (request_result == -132) ||
                    (request_result == -137)

                    ))
                replay_flag = true;
            else
                replay_flag = false;
        }//end while

        // -141 and 142 are reported as success.
        if ((request_result == -141) || (request_result == 142)) {
            request_result = 0;
        }

        return request_result;
    }

    /**
     * Opens the OSS service for username on the user-private service. The form carries ts and
     * signature only. The HMAC input is username followed by the epoch second, keyed by
     * secret_key_private, so a RequestLoginLC on this object must come first. Retries and the
     * -141/142 mapping follow RequestDownloadPCSObject.
     */
    public int RequestOpenOSSService(String username, String secret_code) {

        int retry_count = 3;
        boolean replay_flag = true;
        int request_result = 0;

        while (replay_flag) {

            String urlstring = getSysUrl_LC() + "/" + "open_oss_service";
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService urlstring " + urlstring);

            HttpPost httppost = new HttpPost(urlstring);
            httppost.addHeader("Cookie", "HttpOnly");
            HttpResponse response = null;

            List<NameValuePair> formparams = new ArrayList<NameValuePair>();

            Date dt = new java.util.Date();

            formparams.add(new BasicNameValuePair("ts", String.valueOf(dt.getTime() / 1000)));
            // signature: HMAC-SHA1(username + ts, secret_key_private)
            String msg = username + String.valueOf(dt.getTime() / 1000);
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                    " msg " + msg);

            byte[] out_hash = null;
            // The key is copied from secret_key_private on each pass.
            String key = secret_key_private;

            try {
                out_hash = hash_hmac("HmacSHA1", msg, key);
            } catch (Exception el) {
            }

            String signature = new String(Base64.encode(out_hash, Base64.NO_WRAP));
            formparams.add(new BasicNameValuePair("signature", signature));
            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                        " entity " + EntityUtils.toString(entity));
                httppost.setEntity(entity);

                HttpParams params = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(params, 30000);
                HttpConnectionParams.setSoTimeout(params, 30000);
                httppost.setParams(params);

                try {
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    //保存httpPost实例
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                }

                // The result field of a 200 body becomes this attempt's code.
                if (200 == response.getStatusLine().getStatusCode()) {
                    String JsonResult = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                            " JsonResult " + JsonResult);
                    JSONObject jsonObject = new JSONObject(JsonResult);
                    request_result = jsonObject.getInt("result");
                } else {
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                            " JsonResult " + EntityUtils.toString(response.getEntity()));

                    request_result = -10;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                request_result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                request_result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                request_result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                request_result = -15;
            }

            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                    " re" + " " + request_result);

            // A -14 flips the host before the next pass builds its URL.
            _ProcessResult(request_result);

            retry_count--;

            // After pass one the counter is 2, and both network/parse codes and the listed server
            // codes retry. After passes two and three only -10, -14 and -15 retry. At -1 the loop
            // ends.
            if (retry_count == 3)
                replay_flag = true;
            else if (retry_count < 0)
                replay_flag = false;
            else if ((request_result == -10) || (request_result == -14) || (request_result == -15))
                replay_flag = true;
            else if (retry_count >= 2 && (   /*OSS errors that can be retried*/
                    (request_result == -102) ||
                    (request_result == -105) ||
                    (request_result == -106) ||
                    (request_result == -107) ||
                    (request_result == -116) ||
                    (request_result == -118) ||
                    (request_result == -121) ||
                    (request_result == -123) ||
                    (request_result == -124) ||
                    (request_result == -125) ||
                    (request_result == -128) ||
                    (request_result == -130) ||
                    (request_result == -131) ||
                    (request_result == -132) ||
                    (request_result == -137)

                    ))
                replay_flag = true;
            else
                replay_flag = false;
        }//end while

        // -141 and 142 become 0 before returning.
        if ((request_result == -141) || (request_result == 142)) {
            request_result = 0;
        }

        return request_result;
    }

    /**
     * Makes one GET to get_oss_service_ctx. On result 0 the user_oss_meta string is appended to
     * the caller's list, so the list grows by one entry per successful call.
     */
    public int RequestGetOSSServiceCTX(String username, String secret_code, ArrayList<String> user_oss_meta) {
        // Starting value -10 is what a non-200 status or a ClientProtocolException leaves in
        // place.
        int request_result = -10;
        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX");
        Date dt = new java.util.Date();
        // ts, in epoch seconds, is the only query parameter, and no signature is attached.
        String urlstring = getSysUrl_LC() + "/" + "get_oss_service_ctx?ts=" + String.valueOf(dt.getTime() / 1000);
        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                " urlstring " + urlstring);

        org.apache.http.client.methods.HttpGet httppost = new org.apache.http.client.methods.HttpGet(urlstring);
        httppost.addHeader("Cookie", "HttpOnly");
        HttpResponse response = null;

        try {
            HttpParams params = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            httppost.setParams(params);

            // The single immediate resend after a first IOException also applies to GET requests.
            try {
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            }
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                    " response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());

            // Non-200: the body is logged and the starting -10 stays.
            if (200 != response.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                        " JsonResult " + EntityUtils.toString(response.getEntity()));
            } else {

                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                        " JsonResult " + JsonResult);

                JSONObject jsonObject = new JSONObject(JsonResult);
                request_result = jsonObject.getInt("result");
                // user_oss_meta is read only on success; a missing field throws and the result
                // becomes -15.
                if (request_result == 0) {
                    String oss_meta = jsonObject.getString("user_oss_meta");
                    user_oss_meta.add(oss_meta);
                }

            }//endif

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            request_result = -12;
        } catch (ClientProtocolException e) {
            // A protocol error leaves the starting -10.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            request_result = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            request_result = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                " re" + " " + request_result);
        // Returned directly: there is no retry loop and no _ProcessResult call, so a -14 here does
        // not switch hosts.
        return request_result;
    }

    /**
     * Makes a single GET to get_pcs_app_ctx with ts only. The result field is the return value,
     * and nothing else in the reply is read.
     */
    public int RequestGetPCSAppCTX(String username, String secret_code, ArrayList<String> return_data_list) {
        int request_result = -10;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetPCSAppCTX");

        Date dt = new java.util.Date();
        String urlstring = getSysUrl_LC() + "/" + "get_pcs_app_ctx?ts=" + String.valueOf(dt.getTime() / 1000);
        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                " urlstring " + urlstring);

        org.apache.http.client.methods.HttpGet httppost = new org.apache.http.client.methods.HttpGet(urlstring);
        httppost.addHeader("Cookie", "HttpOnly");

        HttpResponse response = null;

        try {

            HttpParams params = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            httppost.setParams(params);

            try {
                //保存httpGet实例
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                //保存httpGet实例
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            }

            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                    " response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());

            if (200 != response.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                        " JsonResult " + EntityUtils.toString(response.getEntity()));
            } else {

                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                        " JsonResult " + JsonResult);
                JSONObject jsonObject = new JSONObject(JsonResult);
                request_result = jsonObject.getInt("result");
            }//endif

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            request_result = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            request_result = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            request_result = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                " re" + " " + request_result);
        // No _ProcessResult call here either; the host stays where it was.
        return request_result;
    }

    /**
     * GETs query_pcs_service_device with ts only. On result 0, every entry of devs_pcs_ctx adds
     * its device_id to devList in array order.
     */
    public int RequestQueryPCSServiceDevice(String userID,String service_ticket,ArrayList<String> devList){
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice");
        int re = -10;
        // ts is appended to the path as a query parameter; no signature is sent.
        String urlstring = getSysUrl_LC() + "/query_pcs_service_device?ts="+String.valueOf((new Date().getTime()) / 1000);
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice urlstring "+urlstring);
        org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(urlstring);
        httpGet.addHeader("Cookie", "HttpOnly");
        try{
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpGet.setParams(httpParameter);
            // The cast is a no-op, since HttpGet is already an HttpRequestBase.
            mCurrentRequest = (HttpRequestBase) httpGet;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpGet);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpGet);
            }
            ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice response.getStatusLine().getStatusCode() "+response.getStatusLine().getStatusCode());
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice JsonResult "+JsonResult);
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                // The array is read only on result 0; other server codes leave devList untouched.
                if(re == 0) {
                    JSONArray array = json.getJSONArray("devs_pcs_ctx");
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestQueryPCSServiceDevice tmpArray.length()" + array.length());
                    // Entries are appended to whatever devList already holds. A JSON error midway
                    // keeps the ids read so far and returns -15.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmpobject = array.getJSONObject(i);
                        devList.add(tmpobject.getString("device_id"));
                    }
                }
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice re "+re);
        return re;
    }

    //登录接口
    public int RequestLoginLC(String userID,String service_ticket){
        // Logs into the storage service with a service ticket. The form holds user_id,
        // service_ticket and timestamp and carries no signature. On status 200 it reads result and
        // then secret_key, which becomes secret_key_private for every later storage signature made
        // by this object.
        int re = -10;
        String urlstring = getSysUrl_LC() + "/login_sso";
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id",userID));
        params.add(new BasicNameValuePair("service_ticket",service_ticket));
        // timestamp is in epoch seconds. Unlike the password login, nothing here is HMAC-signed.
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));
        try{
            // HTTP.UTF_8 is the constant "UTF-8", used as the form charset.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login result "+re);
                // secret_key is read even when result is nonzero. If the field is missing,
                // getString throws and the return becomes -15 instead of the server code; a
                // present key replaces the old one either way.
                secret_key_private = json.getString("secret_key");
                ValtaBexApplication.MyLog("mlog","myu","user-private"+"RequestLoginLC secret_key_private received");
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        // There is no retry and no _ProcessResult, so callers decide what to do with a failed
        // login.
        return re;
    }

    //使用SSO登录
    public int RequestLoginSSO(String userID,String Token)
    {
        // Logs into the door bell user service with an SSO token and the fixed app_id. On -1147,
        // -172, -5110 or -10017, it asks myLockClient for a VisualDoorBell token. If a different
        // token comes back, it stores that token globally and calls itself with it. With no
        // myLockClient the result is -99999.
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO clientcheck"+this);
        int re = -10;
        String urlstring = getSysUrl() + "/login_sso";
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("token",Token));
        // The same app_id literal is used by the password logins, where it is also signed.
        params.add(new BasicNameValuePair("app_id","10005"));
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));

        try{
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login result "+re);
                // A nested sso_result whose own result is -10017 overrides the outer code. That
                // sends the call into the renewal branch below even when the outer result was
                // different.
                if (!json.isNull("sso_result")) {
                    JSONObject retsso  = json.getJSONObject("sso_result");
                    if (retsso != null) {
                        if (retsso.getInt("result") == -10017) {
                            re = -10017;
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        if (re == -1147 || re == -172 || re == -5110 || re == -10017) {// 需要重新获取TOKEN
            if (ValtaBexApplication.myLockClient != null) {
                // Keeps the code that triggered renewal, so it can be returned if no new token
                // appears.
                int sso_re = re;
                ArrayList<String> services  = new ArrayList<String>();
                services.clear();
                // Fetches a fresh VisualDoorBell token into services. If this lookup itself fails,
                // its nonzero code becomes the return value.
                re = ValtaBexApplication.myLockClient.RequestGetLoginSSO(userID,"VisualDoorBell",services);
                if (re == 0) {
                    // If the lookup returns no new token, the renewal code is kept and no retry
                    // is made.
                    if (services.size() > 0 && !services.get(0).equals(Token)) {
                        // The new token is stored in loginSSO.ssoVisualDoorBell before the
                        // recursive call, so later SSO logins also use it. For example, token t1
                        // rejected with -172, lookup yields t2, second call uses t2. A recursion
                        // happens only when the lookup returns a token different from the one just
                        // rejected.
                        ValtaBexApplication.loginSSO.ssoVisualDoorBell = services.get(0);
                        re = RequestLoginSSO(userID,ValtaBexApplication.loginSSO.ssoVisualDoorBell);
                    } else {
                        re = sso_re;
                    }
                }
            } else {
                // No lock client to fetch a token from gives -99999.
                re = -99999;
            }
        }

        return re;
    }

    //登陆
    public int RequestLoginAgain(String user_id,String pwd_sig){
        // Logs into the door bell service again and returns the server result. Phone-number ids
        // get a country-code prefix first. SMS-login sessions go to RequestLoginSSO with the
        // stored token; otherwise a signed password login is posted to /login. There is a single
        // attempt, with only the immediate resend on IOException.
        int re = -10;
        // For example, with country code 12 and user id 3456 the id becomes 123456. An id that
        // already starts with 12 is left as is.
        if (AccountRegisterActivity.isValidPhoneNumber(user_id)){
            String	country = SystemParameterUtil.getCountry(ValtaBexApplication.mContext);
            String cc = ValtaBexApplication.GetCountryZipCode(country);
            String userIDTmp = user_id;
            if(!userIDTmp.startsWith(cc)){//号码已有区号，不加区号
                userIDTmp = cc + user_id;
                ValtaBexApplication.MyLog("mlog", "myu", "doorbell  RequestLoginAgain login userIDTmp + cc " + userIDTmp);
            }
            user_id = userIDTmp;
        }

        // The SMS path skips the password flow and uses the stored SSO token with the possibly
        // prefixed id.
        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            re = RequestLoginSSO(user_id,ValtaBexApplication.loginSSO.ssoVisualDoorBell);
            return re;
        }

        String urlstring = getSysUrl() + "/login";
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id",user_id));
        params.add(new BasicNameValuePair("app_id","10005"));
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));
        // Signed string: user_id, the app_id literal, then timestamp, joined without separators.
        String msg = user_id + "10005" + timestamp;
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login pass");
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login msg "+msg);

        String x_key = null;
        try {
            // The HMAC key is compute_pass_secret(pwd_sig), 28 Base64 characters plus a line feed.
            x_key = compute_pass_secret(pwd_sig);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login x key");
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login x key.length "+x_key.length());
        byte[] xKey = null;
        try {
            xKey = hash_hmac("HmacSHA1",msg,x_key);
        } catch (Exception e) {
        }
        // The single-line Base64 of the MAC goes into the signature field.
        String tmpsig = new String(Base64.encode(xKey, Base64.NO_WRAP));

        params.add(new BasicNameValuePair("signature",tmpsig));
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login sig computed");
        try{
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            // A non-200 status leaves the starting -10.
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login result "+re);
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }
        return re;
    }

    //解绑接口
    public int RequestUnbindTerminal(String devKey,String user_id,String pwd_sig ,String sessKey){
        // Unbinds this terminal (devKey, os_type android) from the account. The form sends
        // dev_key, os_type and timestamp plus a signature. user_id appears only in the signed
        // string. There is a single attempt with no _ProcessResult.
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal");
        int re = -10;
        String urlstring = getSysUrl() + "/unbind_terminal";
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("dev_key",devKey));
        params.add(new BasicNameValuePair("os_type","android"));
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));
        timestamp = String.valueOf((new Date().getTime()) / 1000);
        // Signed order: user_id, app_id literal, devKey, "android", timestamp. With user U and
        // terminal K at second T this is "U" + app_id + "Kandroid" + T.
        String msg = user_id + "10005" + devKey + "android" + timestamp;

        String x_key = null;
        try {
            // The password-derived key is computed and logged first, even when the SMS branch
            // below replaces it.
            x_key = compute_pass_secret(pwd_sig);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key");
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key.length "+x_key.length());
        byte[] xKey = null;
        // For SMS login the key becomes the auto-login session key plus a line feed.
        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            x_key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key");
            ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key.length "+x_key.length());
        }
        try {
            xKey = hash_hmac("HmacSHA1",msg,x_key);
        } catch (Exception e) {

        }
        String tmpsig = new String(Base64.encode(xKey, Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature",tmpsig));
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal sig computed");
        try{
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal JsonResult "+JsonResult);
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }
        return re;
    }

    /**
     * Registers the push token: it logs in, binds terminal_key with bind_terminal, and when
     * huawaiPush is 1 posts the token to update_third_part_push.do. Each pass runs the steps in
     * that order, and a step runs only if the one before left iRet at 0. On success it sets
     * isLogined and isBinded, and maps -141 and 142 to 0.
     */
    public int RequestUpdateThirdPass( String terminal_key, String user_id, String user_pass, String token)
    {
        // An empty token returns 0 without contacting the server.
        if(token.length() == 0) {
            ValtaBexApplication.MyLog("myu", "mlog", "RequestUpdateThirdPass skip empty token");
            return 0;
        }

        int iRet = 0;
        // i counts passes down from 3 and is tested after each decrement. The loop condition gives
        // up to four passes for -10, -14 and -15, and two for the listed server codes.
        int i=3;

        do {

            /*
            * Login
            */

            if (ValtaBexApplication.isPhoneSMSLogin == 1) {

                iRet = RequestLoginSSO(user_id, ValtaBexApplication.loginSSO.ssoVisualDoorBell);

            } else {

                // Password login: user_id, app_id and timestamp in the form, plus an HMAC keyed by
                // compute_pass_secret(user_pass).
                String urlString = getSysUrl() + "/login";

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login urlstring " + urlString);
                HttpPost httpPost = new HttpPost(urlString);
                httpPost.addHeader("Cookie", "HttpOnly");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", user_id));
                params.add(new BasicNameValuePair("app_id", "10005"));
                String timestamp = String.valueOf(new Date().getTime() / 1000L);
                params.add(new BasicNameValuePair("timestamp", timestamp));

                // The message is user_id + app_id literal + timestamp; the same timestamp string
                // is sent in the form.
                String msg = "";
                msg += user_id;
                msg += "10005";
                msg += timestamp;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login msg " + msg);

                String key = null;
                try {
                    key = compute_pass_secret(user_pass);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login x key.length " + key.length());

                byte[] resultBytes = null;
                try {
                    resultBytes = hash_hmac("HmacSHA1", msg, key);
                } catch (Exception e) {
                }

                String sig = new String(android.util.Base64.encode(resultBytes, Base64.NO_WRAP));
                params.add(new BasicNameValuePair("signature", sig));
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login sig " + sig);

                try {

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login entity " + EntityUtils.toString(entity));
                    httpPost.setEntity(entity);

                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30000);
                    httpPost.setParams(httpParams);
                    mCurrentRequest = httpPost;
                    //得到http请求的回应
                    HttpResponse response = null;
                    try {
                        response = mHttpClient.MyExecute(httpPost);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.MyExecute(httpPost);
                    }

                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        String result = EntityUtils.toString(response.getEntity());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login JsonResult " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        iRet = jsonObject.getInt("result");
                    } else {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login JsonResult " + EntityUtils.toString(response.getEntity()));
                        iRet = -10;
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    iRet = -12;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    iRet = -10;
                } catch (IOException e) {
                    e.printStackTrace();
                    iRet = -14;
                } catch (JSONException e) {
                    e.printStackTrace();
                    iRet = -15;
                }

            }

            /*
             * bind
             */

            if (iRet == 0) {

                // Set as soon as login succeeds, even if binding then fails.
                isLogined = 1;

                String urlString = getSysUrl() + "/bind_terminal";

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal urlstring " + urlString);
                HttpPost httpPost = new HttpPost(urlString);

                httpPost.addHeader("Cookie", "HttpOnly");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The bind form sends dev_key, os_type and timestamp; user_id is only signed.
                params.add(new BasicNameValuePair("dev_key", terminal_key));
                params.add(new BasicNameValuePair("os_type", "android"));
                params.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                // Bind message: user_id, app_id literal, terminal_key, "android", then a freshly
                // read epoch second.
                String msg = "";
                msg += user_id;
                msg += "10005";
                msg += terminal_key;
                msg += "android";
                msg += String.valueOf(new Date().getTime() / 1000L);

                String key = null;
                try {
                    key = compute_pass_secret(user_pass);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal key.length " + key.length());

                // In SMS mode the bind is signed with the auto-login session key plus a line feed.
                if (ValtaBexApplication.isPhoneSMSLogin == 1) {
                    key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal key.length " + key.length());
                }

                byte[] resultBytes = null;
                try {
                    resultBytes = hash_hmac("HmacSHA1", msg, key);
                } catch (Exception e) {
                }

                String sig = new String(android.util.Base64.encode(resultBytes, Base64.NO_WRAP));
                params.add(new BasicNameValuePair("signature", sig));
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal sig " + sig);

                try {

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal entity " + EntityUtils.toString(entity));
                    httpPost.setEntity(entity);

                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30000);
                    httpPost.setParams(httpParams);
                    mCurrentRequest = httpPost;

                    //得到http请求的回应
                    HttpResponse response = null;
                    try {
                        response = mHttpClient.MyExecute(httpPost);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.MyExecute(httpPost);
                    }

                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        String result = EntityUtils.toString(response.getEntity());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal JsonResult " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        iRet = jsonObject.getInt("result");

                        if (iRet == 0) {
                            // isBinded becomes 1 only on a bind result of 0.
                            isBinded = 1;
                        }

                    } else {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal JsonResult " + EntityUtils.toString(response.getEntity()));
                        iRet = -10;
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    iRet = -12;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    iRet = -10;
                } catch (IOException e) {
                    e.printStackTrace();
                    iRet = -14;
                } catch (JSONException e) {
                    e.printStackTrace();
                    iRet = -15;
                }

            }

            // for huawei

            if (ValtaBexApplication.huawaiPush == 1) {

                if (!token.equals("XXXXXX") && iRet == 0) {

                    String urlString = getSysUrl() + "/" + "update_third_part_push.do";

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass urlstring " + urlString);
                    HttpPost httpPost = new HttpPost(urlString);
                    httpPost.addHeader("Cookie", "HttpOnly");

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.clear();
                    // The form order is user_id, app_id, sp_name, token, terminal_key, timestamp.
                    params.add(new BasicNameValuePair("user_id", user_id));
                    params.add(new BasicNameValuePair("app_id", "10005"));
                    params.add(new BasicNameValuePair("sp_name", "huawei"));
                    params.add(new BasicNameValuePair("token", token));
                    params.add(new BasicNameValuePair("terminal_key", terminal_key));
                    params.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                    // The signed order differs from the form order: user_id, sp_name literal,
                    // app_id literal, token, terminal_key, then the epoch second.
                    String msg = "";
                    msg += user_id;
                    msg += "huawei";
                    msg += "10005";
                    msg += token;
                    msg += terminal_key;
                    msg += String.valueOf(new Date().getTime() / 1000L);

                    String key = null;
                    try {
                        key = compute_pass_secret(user_pass);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass key.length " + key.length());

                    // SMS mode again swaps in the session key with a trailing line feed.
                    if (ValtaBexApplication.isPhoneSMSLogin == 1) {
                        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass key.length " + key.length());
                    }

                    byte[] resultBytes = null;
                    try {
                        resultBytes = hash_hmac("HmacSHA1", msg, key);
                    } catch (Exception e) {
                    }

                    String sig = new String(android.util.Base64.encode(resultBytes, Base64.NO_WRAP));
                    params.add(new BasicNameValuePair("signature", sig));
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass user_id " + user_id);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass token " + token);

                    try {

                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass entity " + EntityUtils.toString(entity));
                        httpPost.setEntity(entity);

                        HttpParams httpParams = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                        HttpConnectionParams.setSoTimeout(httpParams, 30000);
                        httpPost.setParams(httpParams);
                        mCurrentRequest = httpPost;
                        //得到http请求的回应
                        HttpResponse response = null;
                        try {
                            response = mHttpClient.MyExecute(httpPost);
                        } catch (IOException e) {
                            ValtaBexApplication.MyLog("e", "myu", "retry Request");
                            response = mHttpClient.MyExecute(httpPost);
                        }

                        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                            String result = EntityUtils.toString(response.getEntity());
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass JsonResult " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            iRet = jsonObject.getInt("result");
                        } else {
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass JsonResult " + EntityUtils.toString(response.getEntity()));
                            iRet = -10;
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        iRet = -12;
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        iRet = -10;
                    } catch (IOException e) {
                        e.printStackTrace();
                        iRet = -14;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        iRet = -15;
                    }
                }

            }

            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass re " + iRet);
            // Whichever step set iRet last decides the host switch and the retry test.
            _ProcessResult(iRet);

            i--;

            // network / parse errors retry until the counter runs out, server errors only on the first retries
        } while (i == 3
                || i >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)
                || i >= 2 && (iRet == -102 || iRet == -105 || iRet == -106 || iRet == -107 || iRet == -116
                        || iRet == -118 || iRet == -121 || iRet == -123 || iRet == -124 || iRet == -125
                        || iRet == -128 || iRet == -130 || iRet == -131 || iRet == -132 || iRet == -137));

        // -141 and 142 count as 0.
        if (iRet == -141 || iRet == 142) iRet = 0;

        return iRet;
    }

    /**
     * Releases the request's connection, then closes the entity stream, then closes the response.
     * Each step is skipped for null, and failures are only printed, so close never throws and the
     * later steps still run.
     */
    private void close(ch.boye.httpclientandroidlib.HttpEntity entity, ch.boye.httpclientandroidlib.client.methods.HttpRequestBase request, CloseableHttpResponse response) {
        if (request != null)
            request.releaseConnection();
        if (entity != null)
            try {
                entity.getContent().close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (response != null)
            try {
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

	/* 0 is ok, < 0 is network failure, > 0 is server failure */
	/* filename is only full path!!!! */
	public int RequestDownloadAlarmRecordFile2(String userid,String userpass,String deviceid,String eventid, String eventts, String eventcode, String filename)
	{
		// Logs in (SSO or password), then downloads one alarm record of deviceid and eventid into
		// filename. Login and download are single attempts with no _ProcessResult call. The code
		// starts at -1, and the login step always overwrites it.
		int re = -1;
		// In SMS mode the login goes through RequestLoginSSO with the stored token.
		if(ValtaBexApplication.isPhoneSMSLogin==1) {
			re = RequestLoginSSO(userid, ValtaBexApplication.loginSSO.ssoVisualDoorBell);
		}

		else {
			String  urlstring = this.getSysUrl() +"/login";
			ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile2 login urlstring "+urlstring);

			org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(urlstring);
			request.addHeader("Cookie", "HttpOnly");

			// 2 is only the initial capacity; the list grows to four entries with the signature.
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add( new BasicNameValuePair("user_id", userid) );
			params.add( new BasicNameValuePair("app_id", "YOUR_APP_ID") );
			long t = new Date().getTime() / 1000L;
			String ts = String.valueOf(t);
			params.add( new BasicNameValuePair("timestamp", ts) );

			// The app_id value sent in the form is the same literal signed here, after userid and
			// before ts.
			String msg = userid + "YOUR_APP_ID" + ts;

			byte[] rawHmac = null;
			String x = null;
			try {
				// The key comes from compute_pass_secret(userpass).
				x = compute_pass_secret(userpass);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 login x key.length " + x.length());

			try {
				rawHmac = hash_hmac("HmacSHA1", msg, x);
			} catch (Exception e) {

			}
			String sig = new String(Base64.encode(rawHmac,Base64.NO_WRAP));
			params.add( new BasicNameValuePair("signature", sig) );
			try {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
				request.setEntity(formEntity);
				BasicHttpParams pp = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(pp, 30000);
				HttpConnectionParams.setSoTimeout(pp, 30000);
				request.setParams(pp);
				mCurrentRequest = request;
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch (IOException e)
				{
					ValtaBexApplication.MyLog("e","myu","retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				if ( 200 == httpResponse.getStatusLine().getStatusCode() ) {
					String JsonResult                   = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 login JsonResult " + JsonResult);
					JSONObject jo = new JSONObject(JsonResult);
					re = jo.getInt("result");
				} else {
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 login JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
					re = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}
		}

		// The download runs only after a login result of 0; otherwise the login code is returned.
		if(re == 0){
			String urlstring = getSysUrlDev() + "/download_alarm_record_file";
			// eventts must be a decimal long, since Long.valueOf throws otherwise.
			Long lr = Long.valueOf(eventts)/1000;
			// Only device_id and event_id go in the query, unlike RequestDownloadAlarmRecordFile,
			// which also sends event_ts and event_code.
			urlstring += "?device_id=" + deviceid + "&event_id=" + eventid;
			ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 urlstring " + urlstring);
			org.apache.http.client.methods.HttpGet request = new org.apache.http.client.methods.HttpGet(urlstring);
			request.addHeader("Cookie", "HttpOnly");
			try {
				BasicHttpParams pp = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(pp, 30000);
				HttpConnectionParams.setSoTimeout(pp, 30000);
				request.setParams(pp);
				mCurrentRequest = request;
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch (IOException e)
				{
					ValtaBexApplication.MyLog("e","myu","retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}

				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 response.getStatusLine().getStatusCode() " + httpResponse.getStatusLine().getStatusCode());

				org.apache.http.Header[] allHeader = httpResponse.getAllHeaders();
				ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 allHeader"  + allHeader);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 allHeader.length" + allHeader.length);
				for(int i=0;i<allHeader.length;i++)
				{
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 header " + i+ " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
					// An X-LC-RESULT header overwrites the login code. Without one, re stays 0
					// from login, so a 200 with no header counts as success.
					if (allHeader[i].getName().contains("X-LC-RESULT")) {
						re = Integer.valueOf(allHeader[i].getValue());
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
					}
				}

				if ( 200 == httpResponse.getStatusLine().getStatusCode() ) {
					// Bytes are saved only on status 200 with re still 0; a nonzero header code
					// skips the write and is returned.
					if(re == 0) {
						org.apache.http.HttpEntity entity = httpResponse.getEntity();
						long len = entity.getContentLength();
						ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 contentLength " + len);
						InputStream is = entity.getContent();
						// Opening the stream without append truncates any existing file at
						// filename.
						FileOutputStream fos = new FileOutputStream(filename);
						int totalRead = 0;
						byte[] buf = new byte[1024];
						int len1 = 0;
						while ((len1 = is.read(buf)) != -1) {
							fos.write(buf, 0, len1);
							totalRead += len1;
							ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 totalRead " + totalRead);
						}
						is.close();
						fos.close();
					}
				} else {
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
					// A non-200 status gives -10, even after a successful login.
					re = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			}
		}
		// There is no _ProcessResult here, so -14 does not switch hosts.
		ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile re "+ re);
		return re;

	}

/**
 * Sends one GET to download_alarm_record_file with device_id, event_id, event_ts and event_code in
 * the query, on the closeable client. On status 200 it returns 0 after reading the body as text
 * for the log; nothing is written to disk and X-LC-RESULT is not read. close() always runs in
 * finally.
 */
public int RequestDownloadAlarmRecordFile(String deviceid,String eventid, String eventts, String eventcode)
	{
		int re = -1;
		String  urlstring = getSysUrlDev() + "/download_alarm_record_file";
		urlstring += "?device_id=" + deviceid + "&event_id=" + eventid+ "&event_ts=" + eventts + "&event_code=" + eventcode;
		ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile urlstring " + urlstring);
		ch.boye.httpclientandroidlib.client.methods.HttpGet request = new ch.boye.httpclientandroidlib.client.methods.HttpGet(urlstring);
		request.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse httpResponse = null;
		ch.boye.httpclientandroidlib.HttpEntity entity = null;
		try {
			// All three timeouts are 30 s here: socket, connect and pool wait.
			RequestConfig.Builder requestconf = RequestConfig.custom();
			requestconf.setSocketTimeout(30000);
			requestconf.setConnectTimeout(30000);
			requestconf.setConnectionRequestTimeout(30000);
			request.setConfig(requestconf.build());
			httpResponse = mHttpClientN.execute(request);
			ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile response.getStatusLine().getStatusCode() " + httpResponse.getStatusLine().getStatusCode());
			if ( 200 == httpResponse.getStatusLine().getStatusCode() )
			{
				Header[] allHeader = httpResponse.getAllHeaders();
				ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile allHeader"  + allHeader);
				ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile allHeader.length" + allHeader.length);
				for(int i=0;i<allHeader.length;i++)
				{
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile header " + i+ " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
				}
				// Status 200 alone means success here.
				re = 0;
				entity = httpResponse.getEntity();
				String s = ch.boye.httpclientandroidlib.util.EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile JsonResult size "+ s.length() );
				ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile JsonResult "+ s );
			}
			else
			{
				entity = httpResponse.getEntity();
				ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile JsonResult "+ ch.boye.httpclientandroidlib.util.EntityUtils.toString(entity) );
				// Any other status is -10.
				re = -10;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ch.boye.httpclientandroidlib.client.ClientProtocolException e) {
			e.printStackTrace();
			re = -10;
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		}
		finally {
			// Releases the connection and closes the entity and response whatever happened.
			this.close(entity, request, httpResponse);
		}

		// A -14 switches the host for later calls.
		this._ProcessResult(re);
		return re;
	}

    /**
     * Registers the push token with the push service selected by isGooglePush. It follows the same
     * login, bind, push order as RequestUpdateThirdPass, but skips the password login once
     * isLogined is 1 and skips binding once isBinded is 1. A null or empty token, or the text
     * "null", returns 0 at once.
     */
    public int RequestUpdateThirdPass_google(String terminal_key, String user_id, String pass, String token) {

        // The literal string "null" is treated like a missing token.
        if (token != null && token.length() != 0 && !token.equals("null")) {
            int trytimes = 3;
            // result starts at 0. A client already marked logged in and not in SMS mode therefore
            // goes straight to the bind and push steps on the first pass.
            int result = 0;
            do {
                if (ValtaBexApplication.isPhoneSMSLogin == 1) {
                    result = RequestLoginSSO(user_id, ValtaBexApplication.loginSSO.ssoVisualDoorBell);
                } else if (isLogined == 0) {
                    String urlstring = getSysUrl() + "/login";
                    ValtaBexApplication.MyLog("mlog", "myu",
                            "RequestUpdateThirdPass_google firebase login urlstring " + urlstring);
                    HttpPost HttpRequest = new HttpPost(urlstring);
                    HttpRequest.addHeader("Cookie", "HttpOnly");

                    List postData = new ArrayList();
                    postData.add(new BasicNameValuePair("user_id", user_id));
                    postData.add(new BasicNameValuePair("app_id", "10005"));
                    String timestamp = String.valueOf(new Date().getTime() / 1000L);
                    postData.add(new BasicNameValuePair("timestamp", timestamp));

                    // Login message: user_id, app_id literal, timestamp; the same timestamp is in
                    // the form.
                    String msg = user_id + "10005" + timestamp;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase login msg " + msg);

                    String key = null;
                    byte[] digest = null;
                    try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
                    catch (UnsupportedEncodingException e) {e.printStackTrace();}
                    ValtaBexApplication.MyLog("mlog", "myu",
                            "RequestUpdateThirdPass_google firebase login x key.length " + key.length());

                    try { digest = hash_hmac("HmacSHA1", msg, key);} catch (Exception e) { }

                    String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
                    postData.add(new BasicNameValuePair("signature", signature));
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase login sig " + signature);

                    try {
                        UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase login entity " + EntityUtils.toString(request_entity));
                        HttpRequest.setEntity(request_entity);
                        BasicHttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, 30000);
                        HttpConnectionParams.setSoTimeout(params, 30000);
                        HttpRequest.setParams(params);

                        mCurrentRequest = HttpRequest;
                        HttpResponse response;
                        try {
                            response = mHttpClient.MyExecute(HttpRequest);
                        }catch (IOException e) {
                            ValtaBexApplication.MyLog("e", "myu", "retry Request");
                            response = mHttpClient.MyExecute(HttpRequest);
                        }
                        if ( 200 != response.getStatusLine().getStatusCode()) {
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase login JsonResult "
                                    + EntityUtils.toString(response.getEntity()));
                            result = -10;
                        }
                        else
                        {
                            String JsonResult = EntityUtils.toString(response.getEntity());
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase login JsonResult " + JsonResult);
                            JSONObject obj = new JSONObject(JsonResult);
                            result = obj.getInt("result");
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
                    }
                }

                // isLogined becomes 1 on any pass that reaches here with result 0, including
                // passes that skipped the login.
                if (result == 0) {
                    isLogined = 1;
                    // bind_terminal is sent only while isBinded is 0.
                    if (isBinded == 0) {
                        String urlstring = getSysUrl() + "/bind_terminal";
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal urlstring " + urlstring);
                        HttpPost HttpRequest = new HttpPost(urlstring);
                        HttpRequest.addHeader("Cookie", "HttpOnly");

                        List postData = new ArrayList();
                        postData.add(new BasicNameValuePair("dev_key", terminal_key));
                        postData.add(new BasicNameValuePair("os_type", "android"));
                        postData.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                        // Bind message: user_id, app_id literal, terminal_key, "android", fresh
                        // epoch second.
                        String msg = user_id + "10005" + terminal_key + "android" + String.valueOf(new Date().getTime() / 1000L);

                        String key = null;
                        byte[] digest = null;
                        try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
                        catch (UnsupportedEncodingException e) {e.printStackTrace();}
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key.length " + key.length());
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key last " + key.charAt(key.length() - 1));
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key.length " + key.length());
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key last " + key.charAt(key.length() - 1));

                        // In SMS mode the key becomes the session key plus a line feed, after the
                        // password-derived key was logged.
                        if(ValtaBexApplication.isPhoneSMSLogin == 1)
                        {
                            key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase bind_terminal key.length " + key.length());
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase bind_terminal key last " + key.charAt(key.length() - 1));
                        }

                        try { digest = hash_hmac("HmacSHA1", msg, key);} catch (Exception e) { }

                        String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
                        postData.add(new BasicNameValuePair("signature", signature));
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal sig " + signature);

                        try {
                            UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase bind_terminal entity "
                                    + EntityUtils.toString(request_entity));
                            HttpRequest.setEntity(request_entity);
                            BasicHttpParams params = new BasicHttpParams();
                            HttpConnectionParams.setConnectionTimeout(params, 30000);
                            HttpConnectionParams.setSoTimeout(params, 30000);
                            HttpRequest.setParams(params);

                            mCurrentRequest = HttpRequest;
                            HttpResponse response;
                            try {
                                response = mHttpClient.MyExecute(HttpRequest);
                            }catch (IOException e) {
                                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                                response = mHttpClient.MyExecute(HttpRequest);
                            }
                            if ( 200 != response.getStatusLine().getStatusCode()) {
                                ValtaBexApplication.MyLog("mlog", "myu",
                                        "RequestUpdateThirdPass_google firebase bind_terminal JsonResult "
                                        + EntityUtils.toString(response.getEntity()));
                                result = -10;
                            }
                            else
                            {
                                String JsonResult = EntityUtils.toString(response.getEntity());
                                ValtaBexApplication.MyLog("mlog", "myu",
                                        "RequestUpdateThirdPass_google firebase bind_terminal JsonResult " + JsonResult);
                                JSONObject obj = new JSONObject(JsonResult);
                                result = obj.getInt("result");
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
                        }
                    }
                }

                // The push step needs isGooglePush set, a token other than XXXXXX, and result 0
                // from the steps before.
                if (ValtaBexApplication.isGooglePush == 1 && (!token.equals("XXXXXX") && result == 0)) {
                    String urlstring = getSysUrl() + "/update_third_part_push.do";
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase urlstring " + urlstring);
                    HttpPost HttpRequest = new HttpPost(urlstring);
                    HttpRequest.addHeader("Cookie", "HttpOnly");

                    List postData = new ArrayList();
                    postData.clear();
                    postData.add(new BasicNameValuePair("user_id", user_id));
                    postData.add(new BasicNameValuePair("app_id", "10005"));
                    postData.add(new BasicNameValuePair("sp_name", "google"));
                    postData.add(new BasicNameValuePair("token", token));
                    postData.add(new BasicNameValuePair("terminal_key", terminal_key));
                    postData.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                    // The literal after user_id joins the sp_name value and the app_id value in
                    // one string. The order matches the one RequestUpdateThirdPass signs: user_id,
                    // sp_name, app_id, token, terminal_key, epoch second.
                    String msg = user_id + "google10005" + token + terminal_key + String.valueOf(new Date().getTime() / 1000L);

                    String key = null;
                    byte[] digest = null;
                    try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
                    catch (UnsupportedEncodingException e) {e.printStackTrace();}
                    ValtaBexApplication.MyLog("mlog", "myu",
                            "RequestUpdateThirdPass_google firebase key.length " + key.length());

                    if(ValtaBexApplication.isPhoneSMSLogin == 1)
                    {
                        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase key.length " + key.length());
                    }

                    try { digest = hash_hmac("HmacSHA1", msg, key);} catch (Exception e) { }

                    String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
                    postData.add(new BasicNameValuePair("signature", signature));
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase user_id " + user_id);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase token " + token);

                    try {
                        UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase entity " + EntityUtils.toString(request_entity));
                        HttpRequest.setEntity(request_entity);
                        BasicHttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, 30000);
                        HttpConnectionParams.setSoTimeout(params, 30000);
                        HttpRequest.setParams(params);

                        mCurrentRequest = HttpRequest;
                        HttpResponse response;
                        try {
                            response = mHttpClient.MyExecute(HttpRequest);
                        }catch (IOException e) {
                            ValtaBexApplication.MyLog("e", "myu", "retry Request");
                            response = mHttpClient.MyExecute(HttpRequest);
                        }
                        if ( 200 != response.getStatusLine().getStatusCode()) {
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase JsonResult "
                                    + EntityUtils.toString(response.getEntity()));
                            result = -10;
                        }
                        else
                        {
                            String JsonResult = EntityUtils.toString(response.getEntity());
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase JsonResult " + JsonResult);
                            JSONObject obj = new JSONObject(JsonResult);
                            result = obj.getInt("result");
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
                    }
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase re " + result);
                this._ProcessResult(result);
                // Counted after each pass and tested below; it allows up to four passes for -10,
                // -14 and -15.
                trytimes--;
            // always one extra pass; transport/JSON errors retry while attempts remain,
            // server auth/state errors only on the first retry
            }while ((3 == trytimes)
                    ||(0 <= trytimes && ((result == -10)||
                    (result == -14)||
                    (result == -15)))
                    ||(2 <= trytimes && ((result == -102)||
                    (result == -105)||
                    (result == -106)||
                    (result == -107)||
                    (result == -116)||
                    (result == -118)||
                    (result == -121)||
                    (result == -123)||
                    (result == -124)||
                    (result == -125)||
                    (result == -128)||
                    (result == -130)||
                    (result == -131)||
                    (result == -132)||
                    (result == -137))));

            // -141 and 142 are mapped to 0.
            if((result == -141)||(result == 142))
            {
                result = 0;
            }

            return result;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase skip empty token");
        return 0;
    }

    /**
     * Asks the server to open lock lockid on deviceid for user_id. LANDeviceId, when not null, is
     * sent as sub_id but is not part of the signed string. The loop, host switching and the
     * -141/142 mapping follow the other door bell writes.
     */
    public int RequestUnlock(String user_id, String pass, String deviceid, int lockid, String LANDeviceId) {

        int result  = -10;
        int trytimes = 3;
        do {

            String urlstring = getSysUrl() + "/door_bell_unlock";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock urlstring " + urlstring);
            HttpPost HttpRequest = new HttpPost(urlstring);
            HttpRequest.addHeader("Cookie", "HttpOnly");

            List postData = new ArrayList();
            postData.add(new BasicNameValuePair("user_id", user_id));
            postData.add(new BasicNameValuePair("device_id", deviceid));
            postData.add(new BasicNameValuePair("lock_id", String.valueOf(lockid)));
            postData.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));
            // sub_id is included only for a non-null LANDeviceId.
            if(LANDeviceId != null)
            {
                postData.add(new BasicNameValuePair("sub_id", LANDeviceId));
            }

            // lockid is concatenated as decimal text. For example, user U, device D, lock 2 and
            // second T give "UD2" + T.
            String msg = user_id + deviceid + lockid + String.valueOf(new Date().getTime() / 1000L);

            String key = null;
            byte[] digest = null;
            try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
            catch (UnsupportedEncodingException e) {e.printStackTrace();}
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock key.length " + key.length());

            // The SMS branch replaces the password key with the session key plus a line feed.
            if(ValtaBexApplication.isPhoneSMSLogin == 1)
            {
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock key.length " + key.length());
            }

            try { digest = hash_hmac("HmacSHA1",msg, key);} catch (Exception e) { }

            String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
            postData.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock entity " + EntityUtils.toString(request_entity));
                HttpRequest.setEntity(request_entity);
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 30000); // Set the timeout in milliseconds until a connection is established.
                // The default value is zero, that means the timeout is not used.
                int timeoutSocket = 30000; // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
                HttpConnectionParams.setSoTimeout(params, timeoutSocket);
                HttpRequest.setParams(params);

                mCurrentRequest = HttpRequest;
                HttpResponse response;
                try {
                    response = mHttpClient.MyExecute(HttpRequest);
                }catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = mHttpClient.MyExecute(HttpRequest);
                }
                if ( 200 == response.getStatusLine().getStatusCode()) {
                    String JsonResult = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock JsonResult " + JsonResult);
                    JSONObject obj = new JSONObject(JsonResult);
                    result = obj.getInt("result");
                }
                else
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock JsonResult " + EntityUtils.toString(response.getEntity()));
                    result = -10;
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
            }

            ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock re " + result);
            this._ProcessResult(result);
            // Decrement, then the loop test: up to four passes for network and parse codes, two
            // for the listed server codes.
            trytimes--;
        // always one extra pass; transport/JSON errors retry while attempts remain,
        // server auth/state errors only on the first retry
        }while ((3 == trytimes)
                ||(0 <= trytimes && ((result == -10)||
                (result == -14)||
                (result == -15)))
                ||(2 <= trytimes && ((result == -102)||
                (result == -105)||
                (result == -106)||
                (result == -107)||
                (result == -116)||
                (result == -118)||
                (result == -121)||
                (result == -123)||
                (result == -124)||
                (result == -125)||
                (result == -128)||
                (result == -130)||
                (result == -131)||
                (result == -132)||
                (result == -137))));

        // -141 and 142 become 0.
        if((result == -141)||(result == 142))
        {
            result = 0;
        }

        return result;
    }

    /**
     * Tells the server this user answers ring event ring_event_id of device_id for sub id subId.
     * Before any request it stores acceptId as the last accept and sets LastHang to "0" in
     * SystemParameterUtil, so those stored values change even if every attempt fails. Retries
     * follow the shared rule.
     */
    public int RequestAnswerDoorBell(String user_id, String plain_pass, String device_id,int ring_event_id, int acceptId, String subId )
    {
        SystemParameterUtil.setLastAccept(ValtaBexApplication.mContext, acceptId + "");
        SystemParameterUtil.setLastHang(ValtaBexApplication.mContext, "0");
        int retry = 3;
        // Starting value; the first attempt always replaces it in whichever branch runs.
        int res = -10000;
        do
        {
            String repStr = null;
            String urlString = getSysUrl()+"/answer_door_bell";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell urlstring " + urlString);
            HttpPost myPost = new HttpPost(urlString);
            myPost.addHeader("Cookie", "HttpOnly");
            
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
            pairs.add(new BasicNameValuePair("user_id", user_id));
            pairs.add(new BasicNameValuePair("device_id", device_id));
            pairs.add(new BasicNameValuePair("ring_event_id", ring_event_id + ""));
            pairs.add(new BasicNameValuePair("sub_id", subId));
            pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
            // Signed string: user_id, device_id, ring_event_id, subId, epoch second. A null subId
            // is signed as the text "null", while the form field gets a null value.
            String signature = user_id + device_id + ring_event_id + subId +String.valueOf(new Date().getTime() /1000 );
        
            String pass_secret = null;
            try {
            	pass_secret = compute_pass_secret(plain_pass);
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell key.length " + pass_secret.length());
            // For SMS login the key is the session key plus a line feed.
            if(ValtaBexApplication.isPhoneSMSLogin == 1)
            {
                pass_secret = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell key.length " + pass_secret.length());
            }
        
            byte[] signature_bytes=null;
            try {
            	signature_bytes = hash_hmac("HmacSHA1", signature, pass_secret);
            } catch (Exception e1) {
            }
        
            // signature is reused to hold the Base64 result that goes into the form.
            signature = new String(Base64.encode(signature_bytes, Base64.NO_WRAP));
            pairs.add(new BasicNameValuePair("signature", signature));
        
            UrlEncodedFormEntity entity; 
            try{
                entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell entity " + EntityUtils.toString(entity));
                myPost.setEntity(entity);
                HttpResponse myHttpResponse ;
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                myPost.setParams(httpParameters);
                mCurrentRequest = myPost;
                try
                {
                	myHttpResponse = mHttpClient.MyExecute(myPost);
                }catch(IOException e)
                {
                	ValtaBexApplication.MyLog("e", "myu", "retry Request");
                	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
                }
                // Only a 200 reply is parsed for result; anything else is -10.
                if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
                {
                    repStr = EntityUtils.toString(myHttpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell JsonResult " + repStr);
                    JSONObject jsonObj = new JSONObject(repStr);
                    res = jsonObj.getInt("result");
                }
                else
                {
                    res = -10;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
                }
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
               res = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                res = -10;
            } catch (IOException e) {
               e.printStackTrace();
               res = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                res = -15;
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell re " + res);
            // A -14 flips the host before the retry decision.
            this._ProcessResult(res);
            {
    			// Decrements first. Network and parse codes continue while retry is still 0 or
    			// more; listed server codes continue only while it is 2 or more. Any other code
    			// breaks, so at most four attempts.
    			retry--;
    			if (retry == 3)
    			{
    				continue;
    			}
    			else if (retry >= 0 && 
    					(res == -10 || res == -14 || res == -15))
    			{
    				continue;
    			} 
    			else if (retry >= 2 && 
    						(res == -102 ||
    						res == -105 ||
    						res == -106 ||
    						res == -107 ||
    						res == -116 ||
    						res==-118 ||
    						res == -121 ||
    						res == -123 ||
    						res == -124 ||
    						res == -125 ||
    						res == -128 ||
    						res == -130 ||
    						res == -131 ||
    						res == -132 ||
    						res == -137))
    			{
    				continue;
    			}
    			else
    			{
    				break;
    			}
    		}
        } while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    
    /**
     * Tells the server to let the visitor of ring ring_event_id on device_id in. The form has
     * user_id, device_id, ring_event_id and timestamp. The HMAC input is those values in that
     * order, ending in the epoch second. Retries and the -141/142 mapping follow
     * RequestAnswerDoorBell.
     */
    public int RequestAllowVisitorComeIn(String user_id, String plain_pass, String device_id,int ring_event_id)
    {
        int retry = 3;
        int res = -10000;
        do{ 
            String urlString = getSysUrl()+"/allow_visitor_come_in";
        
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn urlstring " + urlString);
            HttpPost myPost = new HttpPost(urlString);
            myPost.addHeader("Cookie", "HttpOnly");
        
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
            pairs.add(new BasicNameValuePair("user_id", user_id));
            pairs.add(new BasicNameValuePair("device_id", device_id));
            pairs.add(new BasicNameValuePair("ring_event_id", ring_event_id + ""));
            pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
            // For example, user U, device D, ring 9 and second T give "UD9" + T.
            String signature = user_id + device_id + ring_event_id +String.valueOf(new Date().getTime() /1000 );
        
            String pass_secret = null;
            try {
            	pass_secret = compute_pass_secret(plain_pass);
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn key.length " + pass_secret.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1)
            {
            	// Here the session key is used as is, with no line feed appended.
            	pass_secret = ValtaBexApplication.lc_sess_key_login_auto;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn key.length " + pass_secret.length());
            }
        
            byte[] signature_bytes=null;
            try {
            	signature_bytes = hash_hmac("HmacSHA1", signature, pass_secret);
            } catch (Exception e1) {
            }
        
            signature = new String(Base64.encode(signature_bytes, Base64.NO_WRAP));
            pairs.add(new BasicNameValuePair("signature", signature));
        
            UrlEncodedFormEntity entity; 
            try{
                entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn entity " + EntityUtils.toString(entity));
                myPost.setEntity(entity);
                HttpResponse myHttpResponse ;
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                myPost.setParams(httpParameters);
                mCurrentRequest = myPost;
                try
                {
                	myHttpResponse = mHttpClient.MyExecute(myPost);
                }catch(IOException e)
                {
                	ValtaBexApplication.MyLog("e", "myu", "retry Request");
                	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
                }
                if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
                {
                   String repStr = EntityUtils.toString(myHttpResponse.getEntity());
                   ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn JsonResult " + repStr);
                   JSONObject jsonObj = new JSONObject(repStr);
                   res = jsonObj.getInt("result");
                }
                else
                {
                    res = -10;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
                }
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
               res = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                res = -10;
            } catch (IOException e) {
               e.printStackTrace();
               res = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                res = -15;
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn re " + res);
            this._ProcessResult(res);
            
            {
    			// Same decision: continue for -10, -14, -15 while retry >= 0, for the listed
    			// server codes while retry >= 2, otherwise break.
    			retry--;
    			if (retry == 3)
    			{
    				continue;
    			}
    			else if (retry >= 0 && 
    					(res == -10 || res == -14 || res == -15))
    			{
    				continue;
    			} 
    			else if (retry >= 2 && 
    						(res == -102 ||
    						res == -105 ||
    						res == -106 ||
    						res == -107 ||
    						res == -116 ||
    						res==-118 ||
    						res == -121 ||
    						res == -123 ||
    						res == -124 ||
    						res == -125 ||
    						res == -128 ||
    						res == -130 ||
    						res == -131 ||
    						res == -132 ||
    						res == -137))
    			{
    				continue;
    			}
    			else
    			{
    				break;
    			}
    		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    
    /**
     * Adds sub id subid to device_id. The form carries device_id, sub_id and timestamp only. Each
     * attempt goes through the shared retry rule, and -141 and 142 return 0.
     */
    public int RequestAddRoom(String user_id, String plain_pass, String device_id,String subid)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/add_door_bell_sub_id";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        // No signature field is added to this form; the three fields are all that is sent.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("sub_id", subid));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
        String signature = String.valueOf(new Date().getTime() /1000 );
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
           res = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            res = -10;
        } catch (IOException e) {
           e.printStackTrace();
           res = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            res = -15;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom re " + res);
        this._ProcessResult(res);
        
        {
			// After one pass retry is 2, so both retry classes apply. After the second and third
			// passes only network and parse codes continue.
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			else if (retry >= 2 && 
						(res == -102 ||
						res == -105 ||
						res == -106 ||
						res == -107 ||
						res == -116 ||
						res==-118 ||
						res == -121 ||
						res == -123 ||
						res == -124 ||
						res == -125 ||
						res == -128 ||
						res == -130 ||
						res == -131 ||
						res == -132 ||
						res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    /**
     * Changes the sub id stored at position index on device_id to subid. The form sends device_id,
     * sub_id, index and timestamp with no signature field. Retries follow the shared rule.
     */
    public int RequestUpdateRoom(String user_id, String plain_pass, String device_id,String subid,long index)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/update_door_bell_sub_id";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("sub_id", subid));
        // index is sent as decimal text; the value comes from the auto_id that RequestGetRoomList
        // stores as room.index.
        pairs.add(new BasicNameValuePair("index", index + ""));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
        String signature = String.valueOf(new Date().getTime() /1000 );
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
           res = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            res = -10;
        } catch (IOException e) {
           e.printStackTrace();
           res = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            res = -15;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom re " + res);
        this._ProcessResult(res);
        {
			// A new request is built on the next pass, with the host possibly switched.
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			else if (retry >= 2 && 
						(res == -102 ||
						res == -105 ||
						res == -106 ||
						res == -107 ||
						res == -116 ||
						res==-118 ||
						res == -121 ||
						res == -123 ||
						res == -124 ||
						res == -125 ||
						res == -128 ||
						res == -130 ||
						res == -131 ||
						res == -132 ||
						res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    /**
     * Deletes sub id subid from device_id. The form has device_id, sub_id and timestamp, with no
     * signature field. Retries and the -141/142 mapping match RequestAddRoom.
     */
    public int RequestDelRoom(String user_id, String plain_pass, String device_id,String subid)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/del_door_bell_sub_id";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("sub_id", subid));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
        String signature = String.valueOf(new Date().getTime() /1000 );
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
           res = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            res = -10;
        } catch (IOException e) {
           e.printStackTrace();
           res = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            res = -15;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom re " + res);
        this._ProcessResult(res);
        {
			// Same retry budget: four passes for -10, -14, -15, two for listed server codes.
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			else if (retry >= 2 && 
						(res == -102 ||
						res == -105 ||
						res == -106 ||
						res == -107 ||
						res == -116 ||
						res==-118 ||
						res == -121 ||
						res == -123 ||
						res == -124 ||
						res == -125 ||
						res == -128 ||
						res == -130 ||
						res == -131 ||
						res == -132 ||
						res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    
    /**
     * Reports that this terminal received ring ring_event_id from device_id. The form has user_id,
     * device_id, terminal_key, ring_event_id and timestamp plus a signature. Retries follow the
     * shared rule.
     */
    public int RequestRecvRing(String user_id, String plain_pass,String terminal_key, String device_id,String ring_event_id)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/user_recv_door_bell_ring";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("user_id", user_id));
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("terminal_key", terminal_key));
        pairs.add(new BasicNameValuePair("ring_event_id", ring_event_id));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
        
        // The signed order differs from the form: user_id, terminal_key, device_id, ring_event_id,
        // epoch second.
        String signature = user_id + terminal_key + device_id+ ring_event_id  +String.valueOf(new Date().getTime() /1000 );
    
        String pass_secret = null;
        try {
        	pass_secret = compute_pass_secret(plain_pass);
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing key.length " + pass_secret.length());
        if( ValtaBexApplication.isPhoneSMSLogin == 1)
        {
            // In SMS mode the session key replaces the password key only when it is non-empty;
            // otherwise compute_pass_secret(plain_pass) stays.
            if(ValtaBexApplication.lc_sess_key_login_auto.length()>0){
                pass_secret = ValtaBexApplication.lc_sess_key_login_auto +"\n";
            }
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing key.length " + pass_secret.length());
        byte[] signature_bytes=null;
        try {
        	signature_bytes = hash_hmac("HmacSHA1", signature, pass_secret);
        } catch (Exception e1) {
        }
    
        signature = new String(Base64.encode(signature_bytes, Base64.NO_WRAP));
        pairs.add(new BasicNameValuePair("signature", signature));
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
           res = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            res = -10;
        } catch (IOException e) {
           e.printStackTrace();
           res = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            res = -15;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing re " + res);
        this._ProcessResult(res);
        {
			// Decrement, then continue or break by the shared rule.
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			
			else if (retry >= 2 && 
					(res == -102 || 
					res == -105 ||
					res == -106 || 
					res == -107 ||
					res == -116 ||
					res==-118||
					res == -121 ||
					res == -123 ||
					res == -124 ||
					res == -125 ||
					res == -128 || 
					res == -130 || 
					res == -131 ||
					res == -132 ||
					res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }

    /**
     * Removes user_id from sub id sub_id of device_id. The HMAC input is only the epoch second,
     * keyed by compute_pass_secret(sess_id) or the SMS session key.
     */
    public int RequestDelRoomUser(String account, String sess_id, String device_id, String sub_id,String user_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrl() + "/del_door_bell_sub_id_user";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("sub_id", sub_id));
            nvp.add(new BasicNameValuePair("user_id", user_id));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // The signed message is the timestamp alone, e.g. the decimal text of second T.
            String msg = String.valueOf(new Date().getTime() / 1000L);
            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser key.length "+key.length());
            // For SMS login the key is the session key plus a line feed.
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser key.length "+key.length());
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }
            String signature = new String(Base64.encode(raw, Base64.NO_WRAP));

            nvp.add(new BasicNameValuePair("signature", signature));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        // -141 and 142 both return 0.
        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Deletes a card from sub id sub_id of device_id; the user_id argument is sent as card_id.
     * Signing, retries and mapping follow RequestDelRoomUser, except that the signed string also
     * covers the ids.
     */
    public int RequestDelRoomCard(String account, String sess_id, String device_id, String sub_id,String user_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrl() + "/del_ldoor_bell_sub_id_scard";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("sub_id", sub_id));
            // The user_id parameter supplies the card_id field.
            nvp.add(new BasicNameValuePair("card_id", user_id));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // HMAC input: device_id, sub_id, card id, epoch second. For example, D, S and C at
            // second T give "DSC" + T.
            String msg = device_id + sub_id + user_id + String.valueOf(new Date().getTime() / 1000L);
            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard key.length "+key.length());
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }
            String signature = new String(Base64.encode(raw, Base64.NO_WRAP));

            nvp.add(new BasicNameValuePair("signature", signature));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Adds user_id as a resident of sub id sub_id on device_id. Only the epoch second is signed,
     * keyed from sess_id or the SMS session key. Retries and the -141/142 mapping match
     * RequestDelRoomUser.
     */
    public int RequestAddRoomUser(String account, String sess_id, String device_id, String sub_id,String user_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrl() + "/add_door_bell_sub_id_user";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));

            nvp.add(new BasicNameValuePair("sub_id", sub_id));
            nvp.add(new BasicNameValuePair("user_id", user_id));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));

            // The message to sign is the timestamp text alone.
            String msg = String.valueOf(new Date().getTime() / 1000L);
            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser key.length "+key.length());
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }
            String signature = new String(Base64.encode(raw, Base64.NO_WRAP));

            nvp.add(new BasicNameValuePair("signature", signature));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);
        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Turns on AI for device_id on the AI base URL. The form has device_id and timestamp. The HMAC
     * input is account, device_id and epoch second, keyed from sess_id or the SMS session key.
     */
    public int RequestOpenDeviceAI(String account, String sess_id, String device_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrlDevAI() + "/open_device_ai";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // account is signed but not sent. For example, account A and device D at second T give
            // "AD" + T.
            String msg = account + device_id + String.valueOf(new Date().getTime() / 1000L);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI msg " + msg);

            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI key.length "+key.length());
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }

            String sResult = new String(Base64.encode(raw, Base64.NO_WRAP));
            nvp.add(new BasicNameValuePair("signature", sResult));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Deletes white list entry white_id of device_id on the AI service. The form has device_id,
     * white_id and timestamp; the signed string is white_id followed by the epoch second.
     */
    public int RequestDelDeviceWhite(String account, String sess_id, String device_id,long white_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrlDevAI() + "/del_device_white";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("white_id", String.valueOf(white_id)));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // A long concatenated with a String gives its decimal text: white_id 42 at second T
            // signs "42" + T.
            String msg = white_id + String.valueOf(new Date().getTime() / 1000L);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite msg " + msg);

            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite key.length "+key.length());
            }
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }

            String sResult = new String(Base64.encode(raw, Base64.NO_WRAP));
            nvp.add(new BasicNameValuePair("signature", sResult));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Links face_id to the white list entry dev_code. The form sends auto_id (dev_code), face_id
     * and timestamp. The signed string is dev_code, face_id, epoch second. Retries and the
     * -141/142 mapping follow the shared rule.
     */
    public int RequestAddFaceToDeviceWhite(String user_id, String session_key, long dev_code, String face_id)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/add_face_to_device_white";
		      String urlstring = getSysUrlDevAI();
		      urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
	          mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			  // auto_id carries dev_code in decimal text.
			  nvps.add(new BasicNameValuePair("auto_id", String.valueOf(dev_code)));
			  nvps.add(new BasicNameValuePair("face_id", String.valueOf(face_id)));
			  nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds

			  // For example, dev_code 7 and face F at second T sign "7F" + T.
			  String msg = String.valueOf(dev_code) + face_id + String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite msg " + msg);
			  	
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
				key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite key.length " + key.length());
			  // In SMS mode the session key with a line feed is used as the HMAC key.
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite key.length " + key.length());
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite sig " + base64_string);
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity (nvps, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30*1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30*1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
		        try{
					response = mHttpClient.MyExecute(mRequest);
		        }catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
		        }
		        
	            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
	              String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite JsonResult " + jsonresult);
	              JSONObject job = new JSONObject(jsonresult);
	              err_code = job.getInt("result");
	            } else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite JsonResult " + jsonresult);
	              err_code = -10;
	            }
				  	
			  } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				err_code = -12;
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
				err_code = -10;
			  } catch (IOException e) {
				e.printStackTrace();
				err_code = -14;
			  } catch (JSONException e) {
				e.printStackTrace();
				err_code = -15;
			  }
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite re " + err_code);
		  // A -14 switches hosts before the loop test.
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}
	
	/**
	 * Detaches face_id from white list entry dev_code. The form sends user_id, auto_id, face_id
	 * and timestamp. Only face_id and the epoch second are signed.
	 */
	public int RequestDelFaceFromDeviceWhite(String user_id, String session_key, String region, long dev_code, String face_id)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/del_face_from_device_white";
		      String urlstring = getSysUrlDevAI();
		      urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
	          mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			  nvps.add(new BasicNameValuePair("user_id", user_id));
			  nvps.add(new BasicNameValuePair("auto_id", String.valueOf(dev_code)));
			  nvps.add(new BasicNameValuePair("face_id", String.valueOf(face_id)));
			  nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds

			  // For example, face F at second T signs "F" + T.
			  String msg = face_id +
				  String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite msg " + msg);
			  	
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
			    key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite key.length " + key.length());
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  // For SMS login the key becomes the session key plus a line feed.
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite key.length " + key.length());
			  }
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity (nvps, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30*1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30*1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
		        try{
					response = mHttpClient.MyExecute(mRequest);
		        }catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
		        }
		        
	            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
	              String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite JsonResult " + jsonresult);
	              JSONObject job = new JSONObject(jsonresult);
	              err_code = job.getInt("result");
	            } else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite JsonResult " + jsonresult);
	              err_code = -10;
	            }
				  	
			  } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				err_code = -12;
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
				err_code = -10;
			  } catch (IOException e) {
				e.printStackTrace();
				err_code = -14;
			  } catch (JSONException e) {
				e.printStackTrace();
				err_code = -15;
			  }
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite re " + err_code);
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}

	/**
	 * Sets whether white list entry dev_code may unlock (enable, sent as decimal text). The region
	 * argument is sent as device_id. The signed string is dev_code, enable, epoch second.
	 */
	public int RequestEnableDeviceWhiteUnlock(String user_id, String session_key, String region, long dev_code, int enable)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/enable_device_white_unlock";
			  String urlstring = getSysUrlDevAI();
			  urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
			  mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			  // region fills the device_id field.
			  nvps.add(new BasicNameValuePair("device_id", region));
			  nvps.add(new BasicNameValuePair("white_id", String.valueOf(dev_code)));
			  nvps.add(new BasicNameValuePair("enable", String.valueOf(enable)));
			  nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds

			  // For example, dev_code 57 and enable 1 at second T sign "571" + T.
			  String msg = String.valueOf(dev_code) +
				  String.valueOf(enable) +
				  String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock msg " + msg);
				
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
				key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock key.length " + key.length());
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock key.length " + key.length());
			  }
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity (nvps, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30*1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30*1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
				try{
					response = mHttpClient.MyExecute(mRequest);
				}catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
				}
				
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				  String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock JsonResult " + jsonresult);
				  JSONObject job = new JSONObject(jsonresult);
				  err_code = job.getInt("result");
				} else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
              	  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock JsonResult " + jsonresult);
				  err_code = -10;
				}
				
			} catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
			  err_code = -12;
			} catch (ClientProtocolException e) {
			  e.printStackTrace();
			  err_code = -10;
			} catch (IOException e) {
			  e.printStackTrace();
			  err_code = -14;
			} catch (JSONException e) {
			  e.printStackTrace();
			  err_code = -15;
			}
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock re " + err_code);
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}
	
	/**
	 * Re-reads the UTF-8 bytes of s as ISO-8859-1, so each byte becomes one char. For example, "é"
	 * (UTF-8 bytes C3 A9) turns into the two chars "Ã©". Returns null if either charset is
	 * unsupported, and a null s throws.
	 */
	public static String convertStringToUTF8(String s) {  
        String out = null;  
        try {  
            out = new String(s.getBytes("UTF-8"), "ISO-8859-1");  
        } catch (java.io.UnsupportedEncodingException e) {  
            return null;  
        }  
        return out;  
    } 
	
	/**
	 * Renames white list entry dev_code to white_name. It also sends fixed address, phone_number
	 * and white_category values. The region argument fills device_id. white_name is sent but not
	 * signed.
	 */
	public int RequestUpdateDeviceWhite(String user_id, String session_key, String region, long dev_code, String white_name)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/update_device_white";
              String urlstring = getSysUrlDevAI();
              urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
	          mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
              // region becomes the device_id field.
              nvps.add(new BasicNameValuePair("device_id", region));
              nvps.add(new BasicNameValuePair("white_id", String.valueOf(dev_code)));
              nvps.add(new BasicNameValuePair("address", "addresstest"));
              nvps.add(new BasicNameValuePair("phone_number", "12345"));
              nvps.add(new BasicNameValuePair("white_name", white_name));
			  nvps.add(new BasicNameValuePair("white_category", "1"));
              nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds
              String.valueOf(new Date().getTime() / 1000);

			  // Signed string: dev_code, the fixed address, the fixed phone number, category "1",
			  // epoch second. For example, dev_code 5 at second T gives "5addresstest123451" + T.
			  String msg = String.valueOf(dev_code) + 
				  "addresstest" +
				  "12345" +
				  "1" +
                  String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite msg " + msg);
				
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
				key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite key.length " + key.length());
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite key.length " + key.length());
			  }
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity(nvps, "UTF-8");
			    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30 * 1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30 * 1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
		        try{
					response = mHttpClient.MyExecute(mRequest);
		        }catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
		        }
			   
	            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
	              String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite JsonResult " + jsonresult);
	              JSONObject job = new JSONObject(jsonresult);
	              err_code = job.getInt("result");
	            } else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
              	  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite JsonResult " + jsonresult);
	              err_code = -10;
	            }
			  } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				err_code = -12;
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
				err_code = -10;
			  } catch (IOException e) {
				e.printStackTrace();
				err_code = -14;
			  } catch (JSONException e) {
				e.printStackTrace();
				err_code = -15;
			  }
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite re " + err_code);
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}
	
	//设备，白名单
	public int RequestAddDeviceWhite(String prefix,String lc_sess_key_admin, String device_id,String white_name,String sub_id){
		// Adds a white list entry named white_name for device_id, optionally under sub_id. It
		// sends empty address and phone number and category "1". The HMAC key comes from
		// lc_sess_key_admin or the SMS session key. Retries and the -141/142 mapping follow the
		// shared rule.
		int re = 0;
		int retry = 3;
		String urlString = "";
		do
		{
			// Decrementing at the top makes the counter 2 when the first attempt is tested, the
			// same value the other loops reach by decrementing at the end.
			retry --;
			
			urlString = getSysUrlDevAI() + "/add_device_white";	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id)); 
			// address and phone_number are sent as empty strings and are not signed.
			pairs.add(new BasicNameValuePair("address", "")); 
			pairs.add(new BasicNameValuePair("phone_number", "")); 
			pairs.add(new BasicNameValuePair("white_name", white_name));
			pairs.add(new BasicNameValuePair("white_category", "1"));
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));	
			
			// sub_id is both sent and signed only when it is not null.
			if (sub_id != null)
				pairs.add(new BasicNameValuePair("sub_id", sub_id));
			
			String sign = "";
			// Signed: device_id, category "1", sub_id if present, then ts. For example, device D
			// and sub S at second T give "D1S" + T, or "D1" + T without a sub id.
			sign = device_id +   "1"; 
			if (sub_id != null)
				sign += sub_id;
			
			sign += String.valueOf(new Date().getTime()/1000); 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite msg " + sign);

			String key = null;
			try {

				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite key.length " + key.length());	
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{//手机号登录时改用自动登录的会话密钥，并在后面加一个回车符。
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite key.length " + key.length());			
			}
			        
	 		byte[] raw_hmac = null;
	 		try {
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {

			}
	   		
			// http body base 64
	 		String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP )); 		
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));
	 		
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite entity " + EntityUtils.toString(entity));
				
				post.setEntity(entity);
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }	
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) {
					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");					
				}	
				else
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite JsonResult " + EntityUtils.toString(response.getEntity()));
					re = -10;
				}
					
			} catch (UnsupportedEncodingException e) {
				re = -12;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				re = -10;
				e.printStackTrace();
			} catch (IOException e) {
				re = -14;
				e.printStackTrace();
			} catch (JSONException e) {
				re = -15;
				e.printStackTrace();
			}			

			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite re " + re);
			_ProcessResult(re);
			
		}while(retry == 3 ||  ((retry >= 0) && (re == -10 || re == -14 || re == -15))  ||  (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		// -141 and 142 are mapped to 0.
		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}	
	
	/**
	 * Turns off AI for device_id. The form has device_id and timestamp. The signed string is
	 * prefix, device_id, epoch second, keyed from lc_sess_key_admin or the SMS session key.
	 */
	public int RequestCloseDeviceAI(String prefix,String lc_sess_key_admin, String device_id){    
		int re = 0;
		int retry = 3;
		String urlString = "";
		do
		{
			retry --;
			urlString = getSysUrlDevAI() + "/close_device_ai";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id)); 
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));			

			// prefix is signed but not sent. For example, prefix P and device D at second T give
			// "PD" + T.
			String sign = prefix + device_id + String.valueOf(new Date().getTime()/1000);
			String key = null;
			try {
				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI key.length " + key.length());	
			
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
			}			
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI key.length " + key.length());		
						
			byte[] raw_hmac = null;
	 		try {
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {

			}
			
			String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP));	  	
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));	 		
	 		
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI entity " + EntityUtils.toString(entity));
				post.setEntity(entity);
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) 
				{					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");		
				}	
				else
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI JsonResult " + EntityUtils.toString(response.getEntity()));
					re = -10;
				}
					
			} catch (UnsupportedEncodingException e) {
				re = -12;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				re = -10;
				e.printStackTrace();
			} catch (IOException e) {
				re = -14;
				e.printStackTrace();
			} catch (JSONException e) {
				re = -15;
				e.printStackTrace();
			}					
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI re " + re);
			_ProcessResult(re);
			
		}while(retry == 3 || ((retry >= 0) && (re == -10 || re == -14 || re == -15))  || (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}	
	
	/**
	 * Adds a password secret for sub id sub_id on device_id, with the force flag. When the server
	 * answers -5013, the secret_op_result value is appended to arrIsSendPhoneList as text. Because
	 * -5013 is in neither retry list, the loop stops right after, so one call adds at most one
	 * entry.
	 */
	public int RequestAddRoomPassword(String prefix,String lc_sess_key_admin, String device_id,String sub_id,String secret,
			ArrayList<String> arrIsSendPhoneList,int force)
	{
		int re = 0;
		int retry = 3;
		String urlString = "";
		
		do	{			
			retry --; 
			
			urlString = getSysUrl() + "/add_door_bell_sub_id_secret";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id));
			pairs.add(new BasicNameValuePair("sub_id", sub_id));
			pairs.add(new BasicNameValuePair("secret", secret));
			// force is sent as decimal text and is also signed.
			pairs.add(new BasicNameValuePair("force", force + ""));
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));	
			
			String sign;			
			// Signed order: device_id, sub_id, secret, force, epoch second. For example, D, S,
			// secret 1234 and force 0 at second T give "DS12340" + T.
			sign = device_id + sub_id + secret + force +String.valueOf(new Date().getTime()/1000);
	 		
			String key = null;
			
			try {

				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword key.length " + key.length());
			
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{//手机号登录时改用自动登录的会话密钥，并在后面加一个回车符。
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
			}			
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword key.length " + key.length());
			
			byte[] raw_hmac = null;			
	 		try {
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {
			}

			// http body base 64
	 		String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP ));	 		
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));
			
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");

				post.setEntity(entity);
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) {
					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");		
					
		   			// A missing secret_op_result throws and the code becomes -15.
		   			if(re == -5013)
		   			{
		   				arrIsSendPhoneList.add(mainObject.getInt("secret_op_result") + "");
		   			}		   			
				}
				else
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword JsonResult " + EntityUtils.toString(response.getEntity()));
					re = -10;
				}
					
			} catch (UnsupportedEncodingException e) {
				re = -12;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				re = -10;
				e.printStackTrace();
			} catch (IOException e) {
				re = -14;
				e.printStackTrace();
			} catch (JSONException e) {
				re = -15;
				e.printStackTrace();
			}				

			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword re " + re);
			_ProcessResult(re);
			
		}while(retry == 3 ||  ((retry >= 0) && (re == -10 || re == -14 || re == -15))  ||  (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}
	
	/**
	 * Changes the password secret at auto_index under sub id sub_id. It sends device_id, sub_id,
	 * secret, force, auto_index and timestamp. -5013 appends secret_op_result to
	 * arrIsSendPhoneList, as in RequestAddRoomPassword.
	 */
	public int RequestUpdateRoomPassword(String prefix,String lc_sess_key_admin, String device_id,String sub_id,String secret,long auto_index,
			ArrayList<String> arrIsSendPhoneList,int force)
	{
		int re = 0;
		int retry = 3;
		String urlString = "";
		
		do	{			
			retry --; 
			
			urlString = getSysUrl() + "/update_door_bell_sub_id_secret";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id));
			pairs.add(new BasicNameValuePair("sub_id", sub_id));
			pairs.add(new BasicNameValuePair("secret", secret));
			pairs.add(new BasicNameValuePair("force", force + ""));
			
			// auto_index identifies which stored secret is replaced; RequestGetRoomPassowrdList
			// supplies it as room.index.
			pairs.add(new BasicNameValuePair("auto_index", auto_index + ""));
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));	
			
			String sign;			

			// Only auto_index, secret, force and the epoch second are signed; device_id and sub_id
			// are sent unsigned.
			sign = auto_index + secret + force + String.valueOf(new Date().getTime()/1000);
	 		
			String key = null;
			
			try {

				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword key.length " + key.length());
			
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{//手机号登录时改用自动登录的会话密钥，并在后面加一个回车符。
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
			}			
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword key.length " + key.length());
			
			byte[] raw_hmac = null;			
	 		try {
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {
			}

			// http body base 64
	 		String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP ));	 		
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));
			
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");

				post.setEntity(entity);
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) {
					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");		
					
		   			// secret_op_result is read only for -5013; a missing field gives -15.
		   			if(re == -5013)
		   			{
		   				arrIsSendPhoneList.add(mainObject.getInt("secret_op_result") + "");
		   			}		   			
				}
				else
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword JsonResult " + EntityUtils.toString(response.getEntity()));
					re = -10;
				}
					
			} catch (UnsupportedEncodingException e) {
				re = -12;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				re = -10;
				e.printStackTrace();
			} catch (IOException e) {
				re = -14;
				e.printStackTrace();
			} catch (JSONException e) {
				re = -15;
				e.printStackTrace();
			}				

			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword re " + re);
			_ProcessResult(re);
			
		}while(retry == 3 ||  ((retry >= 0) && (re == -10 || re == -14 || re == -15))  ||  (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}

  /**
   * Deletes the secret at auto_index inx of sub id sub on device did. The signed string is inx
   * followed by the epoch second, keyed from pass or the SMS session key. Retries and the -141/142
   * mapping follow the shared rule.
   */
  public int RequestDelRoomPassword(String id, String pass,
      String did, String sub, long inx) {
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/del_door_bell_sub_id_secret";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("sub_id", sub));
      nameValuePairs.add(new BasicNameValuePair("auto_index", "" + inx));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      // For example, inx 12 at second T signs "12" + T.
      String signMsg = inx+"" + String.valueOf(new Date().getTime() / 1000);
      String signature = "";
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " key.length " + key.length());
      // For SMS login the key is the session key plus a line feed.
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " key.length " + key.length());
      byte[] signRst = null;
      try {
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestDelRoomPassword" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        mCurrentRequest = uploadHttpPost;
        try {
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");
        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " re " + re);
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    if (re == -141 || re == 142) {
      return 0;
    }

    return re;
  }

  /**
   * Lists the password secrets of device did through a signed POST. Each entry of
   * dev_sub_id_secrets becomes one MyResidentRoom appended to lst. The signed string is did
   * followed by the epoch second.
   */
  public int RequestGetRoomPassowrdList(String id, String pass, 
      String did, ArrayList<AccountResidentRoom.MyResidentRoom> lst) {
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/query_door_bell_sub_id_secret";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      String signMsg = did + String.valueOf(new Date().getTime() / 1000);
      String signature = "";
      byte[] signRst = null;
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " key.length " + key.length());
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " key.length " + key.length());
      try {
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetRoomPassowrdList" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        mCurrentRequest = uploadHttpPost;
        try {
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");

          if (re == 0)  {
            // Read only on result 0; other codes leave lst as it was.
            JSONArray tmpArray = jsonObject.getJSONArray("dev_sub_id_secrets");

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " tmpArray.length() " + tmpArray.length());
            for (int j = 0; j < tmpArray.length(); ++j) {
              JSONObject json_obj = tmpArray.getJSONObject(j);
              // Each secret yields its own room object: roomID from dev_sub.sub_id, index from
              // auto_index, and a one-item passwordList holding key_index as text. Two secrets on
              // the same sub id produce two entries.
              AccountResidentRoom.MyResidentRoom room = new AccountResidentRoom.MyResidentRoom();
              room.roomID = json_obj.getJSONObject("dev_sub").getString("sub_id");
              room.index = json_obj.getLong("auto_index");
              room.passwordList = new ArrayList<String>();
              room.passwordList.add(json_obj.getInt("key_index") + "");
              lst.add(room);
            }
          }
        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " re " + re);
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    if (re == -141 || re == 142) {
      return 0;
    }

    return re;
  }

  /**
   * Adds card cardID to sub id sub on device did. vdb_user_id is sent empty. The signed string is
   * did, sub, cardID and the epoch second. Retries and the -141/142 mapping follow the shared
   * rule.
   */
  public int RequestAddRoomCard(String id, String pass,
      String did, String sub, String cardID) {

    int ret = -1; 
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/add_ldoor_bell_sub_id_scard";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("sub_id", sub));
      nameValuePairs.add(new BasicNameValuePair("card_id", cardID));
      // vdb_user_id is always sent as an empty string and is not signed.
      nameValuePairs.add(new BasicNameValuePair("vdb_user_id", ""));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      // For example, D, S and card C at second T sign "DSC" + T.
      String signMsg = did + sub + cardID + "" + String.valueOf(new Date().getTime() / 1000);
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard " + " msg " + signMsg);
      String signature = "";
      byte[] signRst = null;
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " key.length " + key.length());
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " key.length " + key.length());
      try {
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard " + " sig " + signature);

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestAddRoomCard" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        mCurrentRequest = uploadHttpPost;
        try {
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");

        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " re " + re);
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    if (re == -141 || re == 142) {
      return 0;
    }

    // The last code, after the -141/142 mapping, is returned through ret.
    ret = re;
    return ret;

  }

  /**
   * Asks device did to start learning a card. Only device_id and timestamp are sent. The signed
   * string is did followed by the epoch second. The outcome is polled with
   * RequestRoomGetLearnCardResult.
   */
  public int RequestRoomStartLearnCard(String id, String pass,
      String did, String sub) {
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/start_learn_door_bell_sub_id_scard";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      // For example, device D at second T signs "D" + T.
      String signMsg = did + String.valueOf(new Date().getTime() / 1000);
      String signature = "";
      byte[] signRst = null;
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " key.length " + key.length());
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " key.length " + key.length());
      try {
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestRoomStartLearnCard" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        mCurrentRequest = uploadHttpPost;
        try {
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");
        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " re " + re);
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    if (re == -141 || re == 142) {
      return 0;
    }

    return re;
  }

  /**
   * Polls the card-learning result of sub on did with one GET; there is no retry and no signature.
   * On result 0 one MyLearnCardResult is appended to lst. result and got_times are required, while
   * card_id and card_secret are copied only when present and non-null.
   */
  public int RequestRoomGetLearnCardResult(String id, String pass,
      String did, String sub, ArrayList<AccountResidentUser.MyLearnCardResult> lst) {
    String urlstring = getSysUrl();
    urlstring = urlstring + "/get_door_bell_sub_id_scard_learn_result";

    String strTmp = urlstring;
    // Values are concatenated without URL encoding, so ids must be plain tokens free of &, = and
    // spaces.
    strTmp = strTmp + "?device_id=" + did + "&sub_id=" + sub;
    urlstring = strTmp;

    ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult urlstring " + urlstring);
    org.apache.http.client.methods.HttpGet uploadHttpPost = new org.apache.http.client.methods.HttpGet(urlstring);
    uploadHttpPost.addHeader("Cookie", "HttpOnly");

    int re = -10;
    try {
      HttpResponse re_p;
      final BasicHttpParams hp = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(hp, 30000);
      HttpConnectionParams.setSoTimeout(hp, 30000);
      uploadHttpPost.setParams(hp);

      mCurrentRequest = uploadHttpPost;
      try {
        re_p = mHttpClient.MyExecute(uploadHttpPost);
      } catch (IOException e) {
        ValtaBexApplication.MyLog("e", "myu", "retry Request");
        re_p = mHttpClient.MyExecute(uploadHttpPost);
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult response.getStatusLine().getStatusCode() " + re_p.getStatusLine().getStatusCode());
      if (200 == re_p.getStatusLine().getStatusCode()) {
        String rst = EntityUtils.toString(re_p.getEntity());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult" + " JsonResult " + rst);
        JSONObject jsonObject = new JSONObject(rst);
        re = jsonObject.getInt("result");
        // A missing smart_card_poll_result, result or got_times throws and gives -15, and nothing
        // is appended.
        if (re == 0) {
          AccountResidentUser.MyLearnCardResult card = new AccountResidentUser.MyLearnCardResult();
          JSONObject result_obj = jsonObject.getJSONObject("smart_card_poll_result");
          card.result = result_obj.getInt("result");
          card.got_times = result_obj.getInt("got_times");
          // A JSON null or absent card_id leaves the field at its default in MyLearnCardResult.
          if (!result_obj.isNull("card_id")) {
            card.card_id = result_obj.getString("card_id");
          }
          if (!result_obj.isNull("card_secret")) {
            card.card_secret = result_obj.getString("card_secret");
          }
          lst.add(card);
        }

      } else {
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
        re = -10;
      }
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      re = 0 - 12;
    } catch (ClientProtocolException e1) {
      e1.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
      re = 0 - 14;
    } catch (JSONException e1) {
      e1.printStackTrace();
      re = 0 - 15;
    }
    // There is no _ProcessResult call, so this single poll never switches hosts.
    return re;
  }

	/**
	 * Lists the cards of sub id strDeviceSubID on strGetDeviceID with one GET. On result 0, each
	 * dev_card_list entry becomes a MyResidentRoomUser with type 1, holding the card id and its
	 * auto_index.
	 */
	public int RequestGetRoomCardList(String user_token,String strGetID,String strGetDeviceID,String strDeviceSubID,ArrayList<AccountResidentUser.MyResidentRoomUser> mRoomResidentList){

		int param_result = -10;
		String urlstring = getSysUrl();
		urlstring +=  "/get_door_bell_sub_id_scards";
		// Raw concatenation: ids go into the query exactly as given.
		urlstring += "?device_id=" + strGetDeviceID +"&sub_id=" + strDeviceSubID;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_card_list = result.getJSONArray("dev_card_list");
					for( int i=0;i<string_dev_card_list.length();i++){
						JSONObject json = string_dev_card_list.getJSONObject(i);

						String card_id = json.getString("card_id");
						long auto_index = json.getLong("auto_index");
						// type 1 marks a card entry; RequestGetResidentList fills the same class
						// with type 0 for users, so one list can hold both.
						int type = 1;

						AccountResidentUser.MyResidentRoomUser mRoomResident = new AccountResidentUser.MyResidentRoomUser();
						mRoomResident.roomUser = card_id;
						mRoomResident.auto_index_card = auto_index;
						mRoomResident.type = type;
						mRoomResidentList.add(mRoomResident);
					}
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}
		return param_result;
	}

	/**
	 * Lists the devices in the device AI context via GET get_device_ai_context with device_id. On
	 * result 0 the device_id of every dev_ai_context entry is appended to strRoomDeviceList.
	 */
	public int RequestGetDeviceAI(String user_token,String strGetID,String strGetDeviceID, ArrayList<String> strRoomDeviceList){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/get_device_ai_context";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI clientcheck" + this);
		urlstring += "?device_id=" + strGetDeviceID;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_ai_context = result.getJSONArray("dev_ai_context");
					for( int i=0;i<string_dev_ai_context.length();i++){
						JSONObject json = string_dev_ai_context.getJSONObject(i);
						String device_id = json.getString("device_id");
						strRoomDeviceList.add(device_id);
					}
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}
		return param_result;
	}

	/**
	 * Looks up the image URL of face strFaceID in AI session strGetAiSessionID. If one is found,
	 * it downloads it to strFacePath, and the download code then becomes the return value.
	 */
	public int RequestCheckDeviceAiSessionFace(String user_token,String strGetID,long strGetAiSessionID,String strFaceID,String strFacePath){

		int param_result = -10;
		String string_dev_ai_sess_face_imgurl = "";
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/check_device_ai_session_face";
		urlstring += "?ai_sess_id=" + strGetAiSessionID;
		urlstring += "&face_id=" + strFaceID;
		// ts is added as epoch seconds; no signature accompanies it.
		long time = new Date().getTime()/1000;
		urlstring += "&ts=" + String.valueOf(time);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace urlstring " + urlstring);

		ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace target " + strFacePath);
		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONObject mDev_ai_sess_face_imgurl = result.getJSONObject("dev_ai_sess_face_imgurl");
					// The face id itself is the key inside dev_ai_sess_face_imgurl; a missing key
					// throws and gives -15 with no download.
					string_dev_ai_sess_face_imgurl = mDev_ai_sess_face_imgurl.getString(strFaceID);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace string_dev_ai_sess_face_imgurl " + string_dev_ai_sess_face_imgurl);
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		// A download is attempted only when a URL was found, so any earlier error code is returned
		// unchanged.
		if( string_dev_ai_sess_face_imgurl.length()>0 ){
			param_result = RequestDownloadUrl(string_dev_ai_sess_face_imgurl,strFacePath);
		}
		return param_result;
	}

	/**
	 * Reads the result of AI session strGetAiSessionID. When the record has ai_sess_result, that
	 * string is parsed as JSON again. The first element of its faces array supplies got_face and
	 * ref_face for one MyResult entry.
	 */
	public int RequestCheckDeviceAiSession(String user_token,String strGetID,long strGetAiSessionID,ArrayList<MyResult_RequestCheckDeviceAiSession> mRequestCheckDeviceAiSession){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/check_device_ai_session_result";
		urlstring += "?ai_sess_id=" + strGetAiSessionID;
		long time = new Date().getTime()/1000;
		urlstring += "&ts=" + String.valueOf(time);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (response == null) {
				return -14;
			}
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONObject mDev_ai_sess_rec = result.getJSONObject("dev_ai_sess_rec");
					// ai_sess_result is optional; a null or absent value returns the result code
					// with nothing appended.
					if( mDev_ai_sess_rec.isNull("ai_sess_result")==false){
						String ai_sess_result = mDev_ai_sess_rec.getString("ai_sess_result");
						
						// The field holds JSON as a string, so it needs its own JSONObject parse;
						// malformed text gives -15.
						JSONObject result2 = new JSONObject(ai_sess_result);
						if( result2.isNull("faces")==false){
							JSONArray faces = result2.getJSONArray("faces");
							ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession faces.length" + faces.length());
							// Only the first face is used, and an empty array adds nothing.
							if( faces.length()>0 ){
								JSONObject json_face = faces.getJSONObject(0);
								String got_face = json_face.getString("got_face");
								String ref_face = json_face.getString("ref_face");
								ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession got_face" + got_face);
								ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession ref_face" + ref_face);
								MyResult_RequestCheckDeviceAiSession mRequestCheckDeviceAiSession_single = new MyResult_RequestCheckDeviceAiSession();
								mRequestCheckDeviceAiSession_single.got_face = got_face;
								mRequestCheckDeviceAiSession_single.ref_face = ref_face;
								mRequestCheckDeviceAiSession.add(mRequestCheckDeviceAiSession_single);
							}
						}
					}
				}

			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}

	/**
	 * Reads one page of white list entries of device strGetDeviceID. face_feather_id comes from
	 * strGetDeviceSubID and sub_id from fullString. Each dev_ai_white entry adds white_name and
	 * auto_id, without unlock_enable.
	 */
	public int RequestQueryDeviceWhiteList2(String user_token,String strGetID,String strGetDeviceID,String strGetDeviceSubID,ArrayList<AccountWhiteList.MyWhiteList> mWhiteList,String fullString, int page_num, int page_size){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/query_device_white_list";
		urlstring += "?device_id=" + strGetDeviceID;
		// The argument named strGetDeviceSubID fills face_feather_id, and fullString fills sub_id.
		urlstring += "&face_feather_id=" + strGetDeviceSubID;
		urlstring += "&sub_id=" + fullString;
		urlstring += "&page_size=" + page_size;
		urlstring += "&page_num=" + page_num;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_white = result.getJSONArray("dev_ai_white");
					for( int i=0;i<string_dev_white.length();i++){
						JSONObject json = string_dev_white.getJSONObject(i);
						String white_name = json.getString("white_name");
						long white_id = json.getLong("auto_id");
						AccountWhiteList.MyWhiteList mWhiteListSingle = new AccountWhiteList.MyWhiteList();
						mWhiteListSingle.white_id = white_id;
						mWhiteListSingle.white_name = white_name;
						mWhiteList.add(mWhiteListSingle);
					}
				}

			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}

	/**
	 * Reads one page of white list entries of strGetDeviceID filtered by sub_id fullString. Each
	 * entry adds white_name, auto_id as white_id, and unlock_enable.
	 */
	public int RequestQueryDeviceWhiteList(String user_token,String strGetID,String strGetDeviceID,ArrayList<AccountWhiteList.MyWhiteList> mWhiteList,String fullString, int page_num, int page_size){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/query_device_white_list";
		urlstring += "?device_id=" + strGetDeviceID;
		urlstring += "&sub_id=" + fullString;
		urlstring += "&page_size=" + page_size;
		urlstring += "&page_num=" + page_num;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_white = result.getJSONArray("dev_ai_white");
					for( int i=0;i<string_dev_white.length();i++){
						JSONObject json = string_dev_white.getJSONObject(i);
						String white_name = json.getString("white_name");
						long white_id = json.getLong("auto_id");
						// unlock_enable is required here; an entry without it throws, keeps
						// earlier entries and gives -15.
						int unlock_enable = json.getInt("unlock_enable");
						AccountWhiteList.MyWhiteList mWhiteListSingle = new AccountWhiteList.MyWhiteList();
						mWhiteListSingle.white_id = white_id;
						mWhiteListSingle.white_name = white_name;
						mWhiteListSingle.unlock_enable = unlock_enable;
						mWhiteList.add(mWhiteListSingle);
					}
				}

			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}

	/**
	 * Lists the feather ids of white list entry strGetWhiteID. On result 0 each
	 * dev_ai_white_feather entry adds its feather_id, as text, to mWhiteFeatherList.
	 */
	public int RequestQueryDeviceWhiteFeather(String user_token,String strGetID,String strGetWhiteID,ArrayList<String> mWhiteFeatherList){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/query_device_white_feather";
		urlstring += "?white_id=" + strGetWhiteID;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_ai_white_feather = result.getJSONArray("dev_ai_white_feather");
					for( int i=0;i<string_dev_ai_white_feather.length();i++){
						JSONObject json = string_dev_ai_white_feather.getJSONObject(i);
						String feather_id = json.getString("feather_id");
						mWhiteFeatherList.add(feather_id);
					}
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to the doorbellclient that created it.
	 * RequestCheckDeviceAiSession creates one per session with a first face, filling got_face and
	 * ref_face from the AI reply; both start as empty strings.
	 */
	public class MyResult_RequestCheckDeviceAiSession
	{
		public String ref_face = "";
		public String got_face = "";
	}
	
	/**
	 * Pair of face id and image URL, created inside an instance as an inner class.
	 * RequestQueryDeviceWhiteFeatherImageAll makes one per key of dev_ai_white_feather_imgurl.
	 */
	public class MyFaceImage
	{
		public String face_id = "";
		public String image_url = "";
	}

	/**
	 * Fetches the image URL of face FaceID in white list entry WhiteID and downloads it to
	 * TempPath. When a URL is found, the download code replaces the query code as the return
	 * value.
	 */
	public int RequestQueryDeviceWhiteFeatherImage(String SessionID,  String UserName, String WhiteID, String FaceID, String TempPath)
	{
		// Starts at -6000; every path through the try replaces it, with non-200 giving -10.
		int nRet = -6000;
		String ImageUrlFaceId = "";
		String wholeurlstring = getSysUrlDevAI() + "/query_device_white_feather_image";
		wholeurlstring += ("?white_id=" + WhiteID + "&ts=" + String.valueOf(new Date().getTime()/1000));
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}   
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
    		if (httpResponse != null) 
    		{    
    			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    			{    
	                String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage JsonResult "+JsonResult);
					JSONObject jsonObject = new JSONObject(JsonResult);
					nRet = jsonObject.getInt("result");
					if(nRet == 0)
					{
						JSONObject jo = jsonObject.getJSONObject("dev_ai_white_feather_imgurl");
						// FaceID is the key inside dev_ai_white_feather_imgurl; a missing key
						// gives -15 and no download.
						ImageUrlFaceId = jo.getString(FaceID);
					}
    			}
    			else
    			{
    				nRet = -10;
    				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    			}
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
        	nRet = -10;
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
        	nRet = -15;
		    e.printStackTrace();
		}
		// Returns RequestDownloadUrl's code directly: 0, -10, -14, -1041 or a header code.
		if(ImageUrlFaceId.length() > 0)
		{
			return RequestDownloadUrl(ImageUrlFaceId, TempPath);
		}
        return nRet;
	}
	
	/**
	 * Lists every face image of white list entry WhiteID. On result 0, each key of
	 * dev_ai_white_feather_imgurl becomes the face_id and its value the image_url of one
	 * MyFaceImage appended to FaceImageList. Nothing is downloaded.
	 */
	public int RequestQueryDeviceWhiteFeatherImageAll(String SessionID,  String UserName, String WhiteID, ArrayList<MyFaceImage> FaceImageList)
	{
		int nRet = -10;
		String wholeurlstring = getSysUrlDevAI() + "/query_device_white_feather_image";
		wholeurlstring += ("?white_id=" + WhiteID + "&ts=" + String.valueOf(new Date().getTime()/1000));
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					JSONObject jo = jsonObject.getJSONObject("dev_ai_white_feather_imgurl");
					// Each key is a face id and its string value is that face's image URL.
					Iterator<String> keys = jo.keys();
				    
				    while(keys.hasNext())
				    {   
				    	String key = keys.next(); 
				    	String image_url = jo.getString(key);
				    	MyFaceImage face_image = new MyFaceImage();
				    	face_image.face_id = key;
				    	face_image.image_url = image_url;
				    	FaceImageList.add(face_image);
				    	ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll face_id "+key);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll image_url "+image_url);
				    }
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
	
        return nRet;
	}
	
	/**
	 * Asks check_device_white_feather_full about white list entry WhiteID and returns only its
	 * result field. Non-200 and protocol errors leave -10.
	 */
	public int RequestQueryDeviceWhiteFeatherFull(String SessionID,  String UserName, String WhiteID, ArrayList<String> slave_id_list)
	{
		int nRet = -10;
		String wholeurlstring = getSysUrlDevAI() + "/check_device_white_feather_full";
		wholeurlstring += ("?white_id=" + WhiteID + "&ts=" + String.valueOf(new Date().getTime()/1000));
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
	
        return nRet;
	}

	/**
	 * The only error-driven state change in the class. Every loop that calls it rebuilds its URL
	 * afterwards, so the next attempt uses the other host. Starting from index 0, two -14 results
	 * in a row lead back to the primary host.
	 */
	private void _ProcessResult(int error_code) {
		// switch to the other server URL after a network failure
		if (error_code == -14) {
			mUrlIndex = mUrlIndex == 0 ? 1 : 0;
		} 
	}

	public int RequestEditResident(String SessionID, String user_id,String resident_user_name, String sub_id) {
		// no request is sent; always reports success
		getSysUrl();
		return 0;
	}
	
	/**
	 * Lists the residents of sub id sub_id on dev_id. On result 0, each dev_sub_id_users entry
	 * becomes a MyResidentRoomUser with type 0 and roomUser set to its user_id.
	 */
	public int RequestGetResidentList(String SessionID, String user_id,String dev_id, String sub_id, ArrayList<AccountResidentUser.MyResidentRoomUser> list) {
		int nRet = -10;
		String wholeurlstring = getSysUrl() + "/get_door_bell_sub_id_users";
		wholeurlstring += ("?device_id=" + dev_id + "&sub_id=" + sub_id);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					JSONArray array = jsonObject.getJSONArray("dev_sub_id_users");
					for(int i=0;i<array.length();i++)
			    	{
						JSONObject jsonobj = array.getJSONObject(i);
						AccountResidentUser.MyResidentRoomUser user = new AccountResidentUser.MyResidentRoomUser();
						user.roomUser = jsonobj.getString("user_id");
						// type 0 marks a user entry, as opposed to type 1 for cards in
						// RequestGetRoomCardList.
						user.type = 0;
						list.add(user);
			    	}
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
        return nRet;
	}
	
	/**
	 * Lists one page of sub ids of dev_id. page_num and page_size are sent unchanged, and each
	 * dev_sub_ids entry adds a MyResidentRoom with roomID and index taken from auto_id.
	 */
	public int RequestGetRoomList(String SessionID, String user_id,String dev_id, ArrayList<AccountResidentRoom.MyResidentRoom> list, int page_num, int page_size) {
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList isLogined "+this.isLogined+"XXX"+isBinded);
		int nRet = -10;
		String wholeurlstring = getSysUrl() + "/get_door_bell_sub_id";
		// The query is device_id, page_num, page_size, concatenated without encoding.
		wholeurlstring += ("?device_id=" + dev_id + "&page_num=" + page_num + "&page_size=" + page_size);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					JSONArray array = jsonObject.getJSONArray("dev_sub_ids");
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList tmpArray.length() "+array.length());
					for(int i=0;i<array.length();i++)
			    	{
						JSONObject jsonobj = array.getJSONObject(i);
						AccountResidentRoom.MyResidentRoom room = new AccountResidentRoom.MyResidentRoom();
						room.roomID = jsonobj.getString("sub_id");
						// auto_id is the value later passed as index to RequestUpdateRoom.
						room.index = jsonobj.getLong("auto_id");
						list.add(room);
			    	}
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
        return nRet;
	}
	
	/**
	 * Lists the sub ids of dev_id that the server links to the calling user; only device_id is in
	 * the query. Entries are filled exactly as in RequestGetRoomList, with roomID from sub_id and
	 * index from auto_id.
	 */
	public int RequestGetRoomListByUserID(String SessionID, String user_id,String dev_id, ArrayList<AccountResidentRoom.MyResidentRoom> list) {
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID isLogined "+this.isLogined+"XXX"+isBinded);
		int nRet = -10;
		String wholeurlstring = getSysUrl() + "/get_door_bell_sub_id_by_userid";
		wholeurlstring += ("?device_id=" + dev_id);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					// Same reply layout as the paged list: dev_sub_ids with sub_id and auto_id.
					JSONArray array = jsonObject.getJSONArray("dev_sub_ids");
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID tmpArray.length() "+array.length());
					for(int i=0;i<array.length();i++)
			    	{
						JSONObject jsonobj = array.getJSONObject(i);
						AccountResidentRoom.MyResidentRoom room = new AccountResidentRoom.MyResidentRoom();
						room.roomID = jsonobj.getString("sub_id");
						room.index = jsonobj.getLong("auto_id");
						list.add(room);
			    	}
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
        return nRet;
	}
}
