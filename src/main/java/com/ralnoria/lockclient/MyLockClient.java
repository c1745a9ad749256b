/*
 * Drives one shared HTTP client against a remote service for logins, lock keys and records, voice
 * accounts and contacts, GPS, video settings, gateways and recording downloads. Most Request
 * methods build a URL from a base helper, add query or form fields, resend once on an IOException,
 * and return the reply's JSON result or a local code: -10 when no result was read, -12 for
 * encoding, -14 for I/O and -15 for JSON failures. Fetched data is appended to lists the caller
 * passes in. Most signed calls use HMAC-SHA1 under a compute_pass_secret key, or under the session
 * key that RequestLoginAuto or RequestSMSLogin stored when ValtaBexApplication.isPhoneSMSLogin is
 * 1, so such a login must succeed first.
 */
package com.ralnoria.lockclient;

import android.util.Base64;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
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

import com.ralnoria.cam_ctrl.HttpClientHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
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
import java.util.Calendar;
import my.fun.cam.lac110.AccountRegisterActivity;
import my.fun.cam.lac110.SystemParameterUtil;
import org.json.JSONArray;
import ch.boye.httpclientandroidlib.protocol.HTTP;
import my.fun.cam.lac110.AccountSipContactRecordList.MySipContacts;
import my.fun.cam.lac110.AccountSipContactRecordList.MySipRecords;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import my.fun.cam.lac110.AccountSipClient;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import my.fun.cam.lac110.Account24hRecordActivity;

// Client for the smart lock web service: HTTP requests for lock settings, base info,
// temporary keys, user key properties, key lists and event records, plus their data holder classes.
/**
 * 门锁请求管理类
 */
public class MyLockClient {

	/**
	 * Final path segments of the service operations, written as the same text each Request method
	 * appends after its base URL; for example GET_LOCK_INFO equals the segment RequestGetLockInfo
	 * posts to. The Request methods spell most segments again as inline literals, so moving an
	 * endpoint means changing the literal inside its method; RequestDownloadPCSObject alone takes
	 * its segment from a constant here, REQUEST_DOWNLOAD_PCS_OBJECT2.
	 */
	private static final String LOGIN = "login";
	private static final String REQUEST_LOGIN_AUTO = "login_auto";
	private static final String REQUEST_QR_LOGIN = "login_by_qr_code";
	private static final String REQUEST_SMS_LOGIN = "login_by_sms_code";
	private static final String REQUEST_GET_LOGIN_QR = "get_login_qrcode";
	private static final String REQUEST_GET_LOGIN_SMS = "get_login_sms";
	private static final String REQUEST_GET_LOGIN_SSO_TOKEN = "get_login_sso_token";
	private static final String REQUEST_MAKE_SURE_QRCODE = "make_sure_qrcode";
	private static final String REQUEST_GET_24H_RECORD_LIST = "request_get_24h_record_list";
	private static final String REQUEST_GET_24H_RECORD_DOWNLOAD_ENTRY = "request_get_24h_record_download_entry";
	private static final String REQUEST_DEV_UPLOAD_24H_RECORD = "request_dev_upload_24h_record";
	private static final String REQUEST_GET_24H_RECORD_DATES = "request_get_24h_record_dates";
	private static final String REQUEST_GET_24_RECORD_UPLOAD_STATUS = "request_get_24_record_upload_status";
	private static final String REQUEST_GET_USER_CONTACT = "get_user_contact";
	private static final String REQUEST_UPDATE_USER_CONTACT = "update_user_contact";
	private static final String REQUEST_ADD_USER_CONTACT = "add_user_contact";
	private static final String REQUEST_DEL_USER_CONTACT = "del_user_contact";
	private static final String REQUEST_USER_UNBIND_TERMINAL = "user_unbind_terminal";

	private static final String GET_LOCK_INFO = "query_lock_system_info";
	private static final String GET_LOCK_BASE_INFO = "get_lock_base_info";
	private static final String UPDATE_LOCK_TMP_KEY = "update_lock_temp_key";
	private static final String GET_LOCK_TMP_KEY = "get_lock_temp_key";
	private static final String ADD_LOCK_SECRET = "add_lock_secret";
	private static final String DEL_LOCK_SECRET = "del_lock_secret";
	private static final String MODIFY_LOCK_SECRET = "modify_lock_secret";
	private static final String GET_LOCK_SECRET_CONTEXT = "get_lock_secret_context";
	private static final String SET_LOCK_SECRET_PROPERTY = "set_lock_secret_property";
	private static final String GET_LOCK_SECRET_PROPERTY = "get_lock_secret_property";
	private static final String SET_LOCK_TIME = "set_lock_time";
	private static final String SET_LOCK_WORK_MODE = "set_lock_work_mode";

	/**
	 * Record, GPS, voice-entry, account-link, SOS, activation and show-room segments; they hang
	 * off different base helpers, for example get_device_gps_history goes under getSysUrl_gps()
	 * and get_sip_entry under getSysUrl_voip().
	 */
	private static final String GET_UNLOCK_RECORD = "get_unlock_record";
	private static final String GET_DEVICE_GPS_HISTORY = "get_device_gps_history";
	private static final String GET_LOCK_ALARM_RECORD = "get_lock_alarm_record";
	private static final String GET_LOCK_EVENT_RECORD = "get_lock_event_record";
	private static final String REQUEST_GET_SIP_ENTRY = "get_sip_entry";
	private static final String REQUEST_GET_SIP_ACCOUNT = "get_sip_account";
	private static final String REQUEST_SET_SIP_ACCOUNT = "set_sip_account";
	private static final String REQUEST_DOWNLOAD_PCS_OBJECT2 = "req_access_device_record_of_pcs";
	private static final String REQUEST_GET_ALEXA_LINK = "get_alexa_aws_link_url";
	private static final String REQUEST_CHECK_ALEXA_LINK = "alexa_aws_link_check";
	private static final String REQUEST_SOS_BUTTON = "sos_btn";
	private static final String REQUEST_TRIGGER_USER_ACTIVE = "trigger_user_active";
	private static final String REQUEST_SHOW_ROOM = "req_device_show_room_number";

	/**
	 * Voice-account operations, each appended to getSysUrl_voip(), whose path ends in
	 * /UserWebClient/voip.
	 */
	private static final String REQUEST_CHECK_USER_VOIP_ACCOUNT = "check_user_voip_account";
	private static final String REQUEST_REGISTER_USER_VOIP_ACCOUNT = "register_user_voip_account";
	private static final String REQUEST_GET_DEVICE_VOIP_ACCOUNT = "get_device_voip_account";
	private static final String REQUEST_OPEN_DEVICE_VOIP_ACCOUNT = "open_device_voip_account";
	private static final String REQUEST_CLOSE_DEVICE_VOIP_ACCOUNT = "close_device_voip_account";
	private static final String REQUEST_QUERY_CALL_HISTORY = "query_call_history";
	private static final String REQUEST_REPORT_REGISTER_OK = "report_register_ok";

	/**
	 * Password-change segment; RequestSetPassword appends the same text to getSetPassUrl().
	 */
	private static final String REQUEST_SET_PASSWORD = "update_user_password2";

	/**
	 * 2^64 as a BigInteger (18446744073709551616); asUnsignedDecimalString adds it to negative
	 * longs so their 64 bits read as an unsigned number.
	 */
	private static final BigInteger TWO_64 = BigInteger.ONE.shiftLeft(64);

	/**
	 * Timeout in seconds; RequestDownloadUrl and RequestDownloadPCSObject multiply it by 1000
	 * because RequestConfig takes milliseconds, while most other methods pass 30000 directly, so
	 * changing this value does not change them.
	 */
	private final int HTTP_TIMEOUT = 30;
	/**
	 * Retry count field; RequestDownloadUrl declares a local MY_RETRY of 2 that hides this field
	 * inside that method, so the download loop follows the local value.
	 */
	private final int MY_RETRY = 3;
	private String[] mSysUrl = new String[2];
	/**
	 * Client shared by every request of this object; the constructor refuses to finish with it
	 * null, so the methods use it without null checks.
	 */
	private MyCloseableHttpClient mHttpClientN = null;
	/**
	 * Picks which of the two hosts the URL helpers use; it starts at 0 and the helpers read it at
	 * call time, so a change here redirects every later request.
	 */
	private int mUrlIndex = 0;

	/**
	 * Session key from the last successful RequestLogin whose reply carried lc_sess_key;
	 * RequestSetSipAccount signs with it, so while it is still "" that call has no key of its own
	 * unless SMS login supplies one.
	 */
	String lc_sess_key = "";

	/**
	 * Stores both hosts, then builds the HTTP client from the trust-store stream and its password
	 * through HttpClientHelper; construction throws when the helper returns null, so any object
	 * that exists holds a client.
	 */
	public MyLockClient(String sysurl0, String sysurl1, InputStream trustStore_fis, String storePass) throws Exception {

		ValtaBexApplication.MyLog("mlog", "myu", "MyLockClient" + sysurl0 + "xxx" + sysurl1);
		mSysUrl[0] = sysurl0;
		mSysUrl[1] = sysurl1;
		mHttpClientN = HttpClientHelper.CreateHttpClient(trustStore_fis, storePass);

		if (null == mHttpClientN) {
			throw new Exception("http object create failed.\n");
		}
	}

	private final int MY_RETRY_DOWNLOAD = 2;

	/**
	 * Connect timeout in seconds, used by RequestDownloadUrl, which waits 10 s for the connection
	 * but HTTP_TIMEOUT seconds for socket reads and pool checkout.
	 */
	private final int _HTTP_CONNECT_TIMEOUT = 10;

	/**
	 * Tears down one download attempt: releases the request's connection, closes the entity's
	 * content stream, then closes the response. Any argument may be null and is then skipped, and
	 * errors are printed rather than thrown, so the finally block in RequestDownloadUrl never
	 * replaces the attempt's result code with an exception.
	 */
	private void close(HttpEntity http_entity, HttpRequestBase request, CloseableHttpResponse response) {
		if (null != request) {
			request.releaseConnection();
		}
		try {
			// HttpEntity.getContent may throw IllegalStateException when no stream can be
			// supplied; it is caught next to IOException so closing never propagates an error.
			if (null != http_entity)
				http_entity.getContent().close();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			// Closing the response last, after the request and entity, ends the exchange even when
			// the body was never read.
			if (null != response)
				response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads downloadurl into the file downloadfile and returns 0 or a ResultCode failure. A
	 * code in an X-LC-RESULT header overrides success, and the body is written only when status is
	 * 200 and that code is 0. Attempts repeat while the code is FAIL_HTTP, FAIL_NETWORK or
	 * FAIL_USER_OFFLINE, three at most, with a 10-second pause after an offline result.
	 */
	public int RequestDownloadUrl(String downloadurl, String downloadfile) {
		final int SUCCESS = 0;
		int re;
		// Trace of the count: after attempt one it is 1, after two 0, after three -1, and the loop
		// test MY_RETRY >= 0 then stops, so at most three attempts run.
		int MY_RETRY = 2;
		do {
			HttpEntity http_entity = null;
			CloseableHttpResponse response = null;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl urlstring " + downloadurl);
			HttpGet request_get = new HttpGet(downloadurl);
			// Every request built in this class carries the literal header Cookie: HttpOnly; new
			// methods add it the same way.
			request_get.addHeader("Cookie", "HttpOnly");

			try {

				// Socket read and pool checkout wait HTTP_TIMEOUT (30 s, 30000 ms) while the
				// connect phase waits _HTTP_CONNECT_TIMEOUT (10 s, 10000 ms).
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000)
						.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000).setConnectionRequestTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000).build();
				request_get.setConfig(requestConfig);

				response = mHttpClientN.execute2(request_get);

				ValtaBexApplication.MyLog("mlog", "myu",
						"RequestDownloadAlarmFile RequestDownloadUrl response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
				// Starts as success, so a 200 response without an X-LC-RESULT header is treated as
				// good and its body is saved.
				int tmpRe = SUCCESS;
				Header allHeader[] = response.getAllHeaders();
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader" + allHeader);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader.length" + allHeader.length);

				for (int i = 0; i < allHeader.length; i++) {

					ValtaBexApplication.MyLog(	"mlog", "myu",
											"RequestDownloadAlarmFile RequestDownloadUrl header " + i + " " + allHeader[i].getName() + ":"
																	+ allHeader[i].getValue());

					// Header names are matched by case-sensitive substring, and if several headers
					// match, the last one's value wins, parsed as a decimal integer.
					if (allHeader[i].getName().contains("X-LC-RESULT")) {
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT "
								+ Integer.valueOf(allHeader[i].getValue()));
						tmpRe = Integer.valueOf(allHeader[i].getValue());
					}
				}
				// With status 200 the result is the header code; a non-zero header code ends this
				// branch without reading the entity, leaving close() to release it.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {

					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl 200 tmpRe " + tmpRe);
					if (SUCCESS == tmpRe) {

						http_entity = response.getEntity();
						ValtaBexApplication.MyLog(	"mlog", "myu",
												"RequestDownloadAlarmFile RequestDownloadUrl http_entity.getContentLength() "
																		+ http_entity.getContentLength());
						// Streams the body to the file in 1024-byte pieces rather than loading it
						// whole, so memory use does not grow with the recording size.
						InputStream in = http_entity.getContent();

						// append false opens the file truncated, so a retry or a second download
						// to the same path replaces earlier content instead of extending it.
						FileOutputStream out = new FileOutputStream(downloadfile, false);
						byte[] buffer = new byte[1024];
						int totalRead = 0;
						int r;
						// read returns -1 at end of stream; a 2500-byte body, for example, is
						// written as chunks of 1024, 1024 and 452, logging totals 1024, 2048 and
						// 2500.
						while ((r = in.read(buffer)) != -1) {
							out.write(buffer, 0, r);
							totalRead += r;
							ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl totalRead " + totalRead);

						}
						in.close();
						out.close();

					}

					re = tmpRe;

				} else {
					// A non-200 status keeps any failure code the header supplied; only when the
					// header said success or was absent does it become FAIL_HTTP, which makes the
					// attempt retryable.
					if (SUCCESS == tmpRe)
						tmpRe = ResultCode.FAIL_HTTP;
					re = tmpRe;

					// The error body is read only for logging; reading it fully also consumes the
					// entity before close() runs.
					http_entity = response.getEntity();
					String strJsonResult = EntityUtils.toString(http_entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult.length() " + strJsonResult.length());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult " + strJsonResult);

				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Each exception type maps to its own ResultCode; FAIL_HTTP and FAIL_NETWORK let
				// the loop try again, FAIL_CONTENT_ENCODING ends it at once.
				re = ResultCode.FAIL_CONTENT_ENCODING;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_HTTP;

			} catch (IOException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_NETWORK;

			} finally {
				// Runs after every attempt, success or exception, so each loop pass starts with
				// the previous connection released.
				close(http_entity, request_get, response);
			}

			// The count drops before the offline pause and the loop test, so the test below sees
			// the attempts still allowed.
			MY_RETRY--;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re a  " + re + " " + MY_RETRY);
			// FAIL_USER_OFFLINE waits 10000 ms before the loop test; since the wait comes before
			// the retry check, it also delays the return after the last allowed attempt.
			if (ResultCode.FAIL_USER_OFFLINE == re) {

				try {
					Thread.sleep(10000);
				} catch (Exception e) {
				}

			}

		} while (MY_RETRY >= 0
				&& (re == ResultCode.FAIL_HTTP || re == ResultCode.FAIL_NETWORK || re == ResultCode.FAIL_USER_OFFLINE));

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re  " + re);

		return re;
	}

	/**
	 * Fetches one stored recording: logs in, asks the pcs service with a signed form for an object
	 * URL of /device_id/<verifyKey plus four characters of record_file>/video/record_file, then
	 * passes that URL to RequestDownloadUrl to save it at where_to_save. Returns the login code
	 * when login fails, the server result when non-zero, otherwise the download's code.
	 */
	public int RequestDownloadPCSObject(String username, String password, String device_id, String record_file, String where_to_save, String verifyKey) {
		// RequestLogin returns 0 at once under SMS login, so this step does network work only for
		// password accounts.
		int loginRe = RequestLogin(username, password);

		HttpPost request_post;
		HttpEntity http_entity = null;
		HttpResponse response = null;

		// Takes characters 8 to 11 of record_file, so the name must be at least 12 characters
		// long; verifyKey "v" with record_file "abcdefgh1234xyz" gives "v1234".
		String year = verifyKey + record_file.substring(8, 12);
		// With device_id "d1" that example yields "/d1/v1234/video/abcdefgh1234xyz", the same
		// string that is sent as record_path and placed in the signed message.
		String record_path = "/" + device_id + "/" + year + "/video/" + record_file;

		int re = ResultCode.FAIL_HTTP;
		if (ResultCode.SUCCESS == loginRe) {
			// The endpoint is getSysUrl_pcs() plus REQUEST_DOWNLOAD_PCS_OBJECT2, i.e.
			// .../UserWebClient/user_pcs/req_access_device_record_of_pcs.
			String urlstring = getSysUrl_pcs() + "/" + REQUEST_DOWNLOAD_PCS_OBJECT2;
			ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject urlstring " + urlstring);

			request_post = new HttpPost(urlstring);
			request_post.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("device_id", device_id));
			nvps.add(new BasicNameValuePair("record_path", record_path));

			// Whole seconds since the epoch by integer division of milliseconds; 12345678 ms, for
			// example, becomes "12345".
			String req_ts_str = String.valueOf(new Date().getTime() / 1000);
			nvps.add(new BasicNameValuePair("req_ts", req_ts_str));

			// the signature covers the same timestamp that is sent as req_ts
			String signsource = device_id + record_path + req_ts_str;
			byte[] data = null;

			String key = null;
			try {
				// The HMAC key is the Base64 text of SHA-1 of the password, not the raw digest, so
				// the password itself never goes into the form.
				key = compute_pass_secret(password);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Under SMS login a non-empty stored session key replaces the password-derived key; an
			// empty stored key leaves the derived one in use.
			if (ValtaBexApplication.isPhoneSMSLogin == 1) {
				if (ValtaBexApplication.lc_sess_key_login_auto.length() > 0)
					key = ValtaBexApplication.lc_sess_key_login_auto;
			}

			// The trailing-newline strip runs after that choice, so it applies to whichever key
			// was picked; a derived key always arrives with one from compute_pass_secret.
			if ('\n' == key.charAt(key.length() - 1)) {
				key = key.substring(0, key.length() - 1);

			}

			try {
				// The signed input is device_id + record_path + req_ts with no separators; an
				// exception inside hash_hmac is swallowed here.
				data = hash_hmac("HmacSHA1", signsource, key);
			} catch (Exception e) {

			}
			// NO_WRAP keeps the signature on one line; a 20-byte HMAC-SHA1 encodes to 28 Base64
			// characters.
			final String sig = new String(Base64.encode(data, Base64.NO_WRAP));
			nvps.add(new BasicNameValuePair("signature", sig));

			ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject sig " + sig);

			try {
				// Sends device_id, record_path, req_ts and signature as an
				// application/x-www-form-urlencoded UTF-8 body.
				HttpEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
				// Reading the form entity into a string is for logging; UrlEncodedFormEntity is
				// repeatable, so it can still be sent afterwards.
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadPCSObject entity " + EntityUtils.toString(entity));
				request_post.setEntity(entity);

				// All three timeouts are HTTP_TIMEOUT seconds here, connect included, unlike
				// RequestDownloadUrl's 10-second connect.
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000)
						.setConnectTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000).setConnectionRequestTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000)
						.build();
				request_post.setConfig(requestConfig);
				// One immediate resend on IOException; if the resend also fails, its IOException
				// reaches the outer catch and the method returns FAIL_NETWORK.
				try {
					response = mHttpClientN.execute(request_post);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClientN.execute(request_post);
				}

				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {

					http_entity = response.getEntity();
					String strJsonResult = EntityUtils.toString(http_entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadPCSObject JsonResult " + strJsonResult);

					JSONObject json_Object = new JSONObject(strJsonResult);
					// result is the service's own code; any non-zero value is returned as is, and
					// no download starts.
					re = json_Object.getInt("result");

					if (ResultCode.SUCCESS == re) {
						// getString throws JSONException when pcs_object_url is absent, which
						// turns a success into FAIL_JSON_FORMAT.
						String pcs_object_url = json_Object.getString("pcs_object_url");

						// An empty URL keeps SUCCESS without downloading; otherwise re becomes the
						// download's own result, so the caller sees file-write or retry failures.
						if (pcs_object_url.length() > 0)
							re = RequestDownloadUrl(pcs_object_url, where_to_save);

					}

				} else {

					// A non-200 status gives FAIL_HTTP whatever the body says; the body is only
					// logged.
					re = ResultCode.FAIL_HTTP;
					http_entity = response.getEntity();
					String strJsonResult = EntityUtils.toString(http_entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadPCSObject JsonResult " + strJsonResult);

				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_CONTENT_ENCODING;

			} catch (ClientProtocolException e) {
				// ClientProtocolException keeps re at its starting value FAIL_HTTP.
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_NETWORK;

			} catch (JSONException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_JSON_FORMAT;
			}
		} else {
			// Login failed, so its code (for example -10, -14 or a server result) is passed
			// straight back and no pcs request is made.
			re = loginRe;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadPCSObject re " + re);

		return re;
	}

	public String getSysUrl_alexa() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/aws_account_link";
	}

	/**
	 * Base for voice-account, push-registration and activation calls; RequestTriggerUserActive,
	 * for example, appends /trigger_user_active to it.
	 */
	public String getSysUrl_voip() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/voip";
	}

	/**
	 * Base for the contact-book and terminal-unbind calls; getLoginUrl_qr and getSetPassUrl return
	 * the same string.
	 */
	public String getSysUrl_user_account() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_account";
	}

	/**
	 * Base for lock commands; its path ends in /s_lock, one level below the /shw path of
	 * getSysUrl_gps().
	 */
	public String getSysUrl() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw/s_lock";
	}

	/**
	 * getSysUrl_gps, getSysUrl_24h_record and getSysUrl_showroom return identical strings, each
	 * written separately, so editing one path leaves the other two unchanged.
	 */
	public String getSysUrl_gps() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw";
	}

	public String getSysUrl_24h_record() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw";
	}

	public String getSysUrl_showroom() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw";
	}

	/**
	 * Base used by RequestDownloadPCSObject.
	 */
	public String getSysUrl_pcs() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_pcs";
	}

	/**
	 * Complete endpoint for password login; RequestLogin posts to it without appending a segment.
	 */
	public String getLoginUrl() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/auth/login";
	}

	/**
	 * Base for the auth calls that append a segment: login_auto, login_by_sms_code, get_login_sms
	 * and get_login_sso_token.
	 */
	public String getLoginUrl_new() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/auth";
	}

	public String getLoginUrl_qr() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_account";
	}

	public String getSetPassUrl() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_account";
	}

	/**
	 * Same host and port as the others, but the path sits under /VisualDoorBell rather than
	 * /UserWebClient.
	 */
	public String getSysUrl_resident() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/VisualDoorBell/user";
	}

	/**
	 * Computes the raw MAC of value under key with the named JCA algorithm; callers pass
	 * "HmacSHA1" and Base64-encode the 20-byte result themselves. NoSuchAlgorithmException and
	 * InvalidKeyException propagate to the caller, and each caller in this class catches and
	 * ignores them.
	 */
	private static byte[] hash_hmac(String algo_string, String value, String key) throws NoSuchAlgorithmException, InvalidKeyException {

		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac type " + algo_string);
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac value " + value);
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac value length " + value.length());
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac key length" + key.length());

		// 计算 HMAC

		Mac mac = Mac.getInstance(algo_string);
		// The key is the string's bytes in the platform default charset, not a decoded value; for
		// the Base64 keys used here those are plain ASCII bytes, so a 28-character key text
		// becomes a 28-byte key.
		mac.init(new SecretKeySpec(key.getBytes(), algo_string));

		// The message is likewise encoded with the default charset, so the bytes of non-ASCII
		// fields in a signed message follow that charset rather than the UTF-8 used for the form.
		byte[] data = mac.doFinal(value.getBytes());
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac digest length" + data.length);

		// Logs each digest byte as two uppercase hex digits; byte -1, for example, prints FF.
		for (int i = 0; i < data.length; i++) {
			ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac digest " + i + " " + String.format("%02X", data[i]));
		}
		return data;
	}

	/**
	 * Hashes the input's UTF-8 bytes with SHA-1 and returns the 20-byte digest as Base64 text.
	 * Flag 0 is Android's Base64.DEFAULT, which ends the output with a newline, so the result is
	 * 28 characters plus '\n', 29 in all; callers strip that newline before using it as an HMAC
	 * key. Callers pass passwords, device ids, user ids and phone numbers into it, whatever the
	 * parameter name says.
	 */
	private String compute_pass_secret(String companySn) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(companySn.getBytes("utf-8"));
		byte[] result = digest.digest();
		return new String(Base64.encode(result, 0));
	}


	/**
	 * Password login: signs the user id plus timestamp with the password-derived key, posts to
	 * getLoginUrl(), and on result 0 keeps the reply's lc_sess_key and hands the auto-login token
	 * and time to SystemParameterUtil. Returns the server result, or -10 (non-200 or protocol
	 * error), -12, -14 or -15.
	 */
	public int RequestLogin(String userID, String pass) {
		// Under SMS login the call returns 0 without contacting the server, so callers such as
		// RequestDownloadPCSObject go straight on to their own request.
		if(ValtaBexApplication.isPhoneSMSLogin == 1){
			return 0;
		}
		String userIDTmp = userID;
		if(AccountRegisterActivity.isValidPhoneNumber(userIDTmp))
		{
			// The calling code comes from the country SystemParameterUtil.getCountry reports for
			// the app context; with code "1" the id "5551234" becomes "15551234", while "15551234"
			// is left unchanged.
			String mcc = SystemParameterUtil.getCountry(ValtaBexApplication.mContext);
			String cc = ValtaBexApplication.GetCountryZipCode(mcc);
			
			// phone numbers are sent with the country calling code in front
			if(!userIDTmp.startsWith(cc))
			{
				userIDTmp = cc + userIDTmp;
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login userIDTmp + cc " + userIDTmp);		
			}
		}
		
		String urlstring = getLoginUrl();
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login urlstring " + urlstring);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login userID " + userIDTmp);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login pass ***");

		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		// The possibly prefixed id is the one sent, signed and used as the owner of the stored
		// auto-login token, so all three agree.
		nvps.add(new BasicNameValuePair("user_id", userIDTmp));

		// Seconds since the epoch; the same string is sent as timestamp and appended to the signed
		// message.
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		// The message is the id followed by the timestamp, with no separator; "15551234" and
		// "12345" sign "1555123412345".
		String msg = userIDTmp + tmpTime;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestLogin login msg " + msg);

		byte[] hash = null;
        String key = null;;
		try {
			// The signing key is the Base64 SHA-1 text of the password, so only the user id,
			// timestamp and signature go into the form.
			key = compute_pass_secret(pass);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login x key last byte " + key.charAt(key.length()-1));
	      
	      // strip a trailing newline left by the Base64 encoding of the secret
	      if (key.charAt(key.length()-1) == '\n') {
	          key = key.substring(0, key.length()-1);
	       }
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin 2 login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin 2 login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin 2 login x key last byte " + key.charAt(key.length()-1));
		try {
			// HMAC-SHA1 over msg under the trimmed 28-character key.
			hash = hash_hmac("HmacSHA1", msg, key);
		} catch (Exception e) {
		}
		
		// NO_WRAP gives a single 28-character line, so the signature field carries no newline.
		String sigdd = new String(Base64.encode(hash, Base64.NO_WRAP));

		nvps.add(new BasicNameValuePair("signature", sigdd));
		
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login sig " + sigdd);

		// -10 stays when the status is not 200 or a ClientProtocolException occurs; the other
		// failures overwrite it below.
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login entity " + EntityUtils.toString(httpost.getEntity()));
			// 30000 ms for socket reads, connect and pool checkout.
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			// One resend on IOException; a second failure falls to the IOException catch and
			// returns -14.
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			// A non-200 body is logged but not parsed, so ret remains -10.
			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				// getInt throws JSONException when result is missing or not numeric, giving -15.
				ret = jsonobj.getInt("result");
				if (ret == 0) {
					// isNull is true for a missing key and for an explicit JSON null; only a
					// present value replaces lc_sess_key, so an earlier key survives a reply
					// without one.
					if (!jsonobj.isNull("lc_sess_key")) {
						lc_sess_key = jsonobj.getString("lc_sess_key");
						ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login lc_sess_key ***");
					}
					
					// Without a token in the reply, the stored token for this id is set to "" and
					// the login time passed as 0.
					if (jsonobj.isNull("auto_login_token")) {
						SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userIDTmp, "");
						
						SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);
						
					} else {
						// With a token, it is stored for this id together with the current time in
						// milliseconds from Calendar.
						String tmp = jsonobj.getString("auto_login_token");
						ValtaBexApplication.MyLog("mlog", "myu", "auto_login_token ***");
						SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userIDTmp, tmp);
						
						Calendar tt = Calendar.getInstance();
						long tmpLogintime = tt.getTimeInMillis();
						
						SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, tmpLogintime);
					}
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// -12 when the form cannot be encoded as UTF-8.
			ret = -12;
		} catch (ClientProtocolException e) {
			// A ClientProtocolException leaves ret at -10.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin re " + ret);
		return ret;
	}

	/**
	 * Changes the password: sends user_id, new_pass (compute_pass_secret of pass) and ts, signed
	 * over new_pass + ts with a key derived from the same pass. Returns the server result or -10,
	 * -12, -14, -15 as the other calls do.
	 */
	public int RequestSetPassword(String userID, String pass) {
		// The literal matches getSetPassUrl() + REQUEST_SET_PASSWORD.
		String urlstring = getSetPassUrl() + "/update_user_password2";

		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login urlstring " + urlstring);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login userID " + userID);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login pass ***");

		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("user_id", userID));

		String newPass = "";
		try {
			// Errors are swallowed, leaving newPass as ""; on success it is compute_pass_secret's
			// raw output, trailing newline included, and that text is what goes into new_pass.
			newPass = compute_pass_secret(pass);
		} catch (Exception e) {
		}

		nvps.add(new BasicNameValuePair("new_pass", newPass));

		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		// This call names its timestamp field ts, not timestamp.
		nvps.add(new BasicNameValuePair("ts", tmpTime));

		// The signed message uses newPass as sent, newline and all, followed by the timestamp,
		// while the key below is the trimmed copy, so message and key differ by that newline.
		String msg = newPass + tmpTime;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetPassword login msg " + msg);

		byte[] hash = null;
		String key = null;; 
		try {
			// The key is derived again from pass rather than taken from newPass, so it starts as
			// the same 29-character string before trimming.
			key = compute_pass_secret(pass);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login x key last byte " + key.charAt(key.length()-1));
	      
	      // strip a trailing newline left by the Base64 encoding of the secret
	      if (key.charAt(key.length()-1) == '\n') {
	          key = key.substring(0, key.length()-1);
	       }
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword 2 login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword 2 login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword 2 login x key last byte " + key.charAt(key.length()-1));
		try {
			hash = hash_hmac("HmacSHA1", msg, key);
		} catch (Exception e) {
		}
		String sigdd = new String(Base64.encode(hash, Base64.NO_WRAP));

		nvps.add(new BasicNameValuePair("signature", sigdd));
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  sig " + sigdd);

		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				// Non-200 answers skip parsing and leave ret at -10.
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword re " + ret);
		return ret;
	}
	
	/**
	 * Asks for the lock's system info by posting device_id, module_id and timestamp without a
	 * signature; only the result code is read, and nothing is handed back to the caller besides
	 * it.
	 */
	public int RequestGetLockInfo(String device_id, Long module_id) {
		String urlstring = getSysUrl() + "/query_lock_system_info";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		// module_id + "" turns a null Long into the text "null" instead of throwing.
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			// The form body is UTF-8 url-encoded; the toString call below only logs it, and the
			// entity stays sendable because it is repeatable.
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo re " + ret);
		return ret;
	}	

	public int RequestDeleteKey(String device_id, Long module_id, int key_num, int key_type, String key) {
		String urlstring = getSysUrl() + "/del_lock_secret";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		nvps.add(new BasicNameValuePair("key_num", key_num + ""));
		nvps.add(new BasicNameValuePair("key_type", key_type + ""));
		// key + "" sends the text "null" when key is null.
		nvps.add(new BasicNameValuePair("key", key + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey re " + ret);
		return ret;
	}	

	/**
	 * Adds key content to a slot, posting the same fields as RequestModifyKey to add_lock_secret.
	 * On a 200 reply it returns result and appends one MyResultAddKey holding lock_result to rvt,
	 * whatever result says.
	 */
	public int RequestAddKey(String device_id, Long module_id, int key_num, int key_type, String key_content,List<MyResultAddKey> rvt) {
		String urlstring = getSysUrl() + "/add_lock_secret";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		nvps.add(new BasicNameValuePair("key_num", key_num + ""));
		nvps.add(new BasicNameValuePair("key_type", key_type + ""));
		nvps.add(new BasicNameValuePair("key_content", key_content + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
				// Created with lock_result -1 and overwritten from the reply before it is added.
				MyResultAddKey resultkey = new MyResultAddKey();
				// If lock_result is missing, getInt throws, no item is added and the return
				// becomes -15 even though result was already read.
				resultkey.lock_result = jsonobj.getInt("lock_result");
				rvt.add(resultkey);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey re " + ret);
		return ret;
	}	

	/**
	 * Replaces the content of a key slot; same fields and error handling as RequestAddKey, but
	 * posts to modify_lock_secret and returns only the result code.
	 */
	public int RequestModifyKey(String device_id, Long module_id, int key_num, int key_type, String key_content) {
		String urlstring = getSysUrl() + "/modify_lock_secret";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		nvps.add(new BasicNameValuePair("key_num", key_num + ""));
		nvps.add(new BasicNameValuePair("key_type", key_type + ""));
		nvps.add(new BasicNameValuePair("key_content", key_content + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey re " + ret);
		return ret;
	}

	/**
	 * Posts only device_id, module_id and timestamp to set_lock_time; the request carries no time
	 * value besides that timestamp field.
	 */
	public int RequestSetLockTime(String device_id, Long module_id) {
		String urlstring = getSysUrl() + "/set_lock_time";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime re " + ret);
		return ret;
	}
	
	/**
	 * Sends five mode values for a lock module, each as decimal text; they pass through unchecked,
	 * so their ranges are whatever the server accepts. Returns the result code only.
	 */
	public int RequestSetLockWorkMode(String device_id, Long module_id, int sec_mode, int voice_mode, int lang_mode, int bt_mode, int ir_mode) {
		int re = -10;
		String urlstring = getSysUrl() + "/set_lock_work_mode";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode urlstring " + urlstring);
		HttpPost post = new HttpPost(urlstring);
		
		post.addHeader("Cookie","HttpOnly");
		 
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		 
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", "" + module_id));
		nvps.add(new BasicNameValuePair("sec_mode", "" + sec_mode));
		nvps.add(new BasicNameValuePair("voice_mode", "" + voice_mode));
		nvps.add(new BasicNameValuePair("lang_mode", "" + lang_mode));
		nvps.add(new BasicNameValuePair("bt_mode", "" + bt_mode));
		nvps.add(new BasicNameValuePair("ir_mode", "" + ir_mode));
		
		// A boxed Long from integer division; String.valueOf renders it as plain seconds.
		Long timestamp = new Date().getTime() / 1000;
		nvps.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		
		String token = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		
		HttpResponse re_response = null;
		try {
			UrlEncodedFormEntity tmp_entity = new UrlEncodedFormEntity(nvps, "UTF-8");		
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode entity " + EntityUtils.toString(tmp_entity));
			post.setEntity(tmp_entity);			
			
			// 30000 ms each for socket reads, connect and pool checkout.
			post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				re_response = mHttpClientN.execute(post);;
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				re_response = mHttpClientN.execute(post);;
			};
			// A non-200 body is logged and re stays -10.
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();							
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JSON格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				
				// Only result is read; no mode values come back.
				re = jsonObject.getInt("result");				
			}//end of if..else
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode re " + re);
		return re;
	}

	/**
	 * GETs the lock's base info with device_id, module_id and the caller's token as the where
	 * parameter, and on result 0 appends one MyLockBaseInfo to base_info. Non-200 replies leave
	 * -10 and add nothing.
	 */
	public int RequestGetLockBaseInfo(String device_id, Long module_id, List <MyLockBaseInfo> base_info, String token) {
		int re = -10;
		// Values are concatenated into the query without URL encoding, so callers must pass ids
		// and tokens that are already URL-safe.
		String urlstring = getSysUrl() + "/get_lock_base_info?device_id=" + device_id + "&module_id=" + module_id + "&where=" + token;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockBaseInfo urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse re_response = null;
		try {	
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());
			
			try {
				re_response = mHttpClientN.execute(get);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				re_response = mHttpClientN.execute(get);
			};	
			// Non-200 replies are neither logged nor read here.
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				//格式化为JSON格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockBaseInfo JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");
				if (0 == re) {					
					MyLockBaseInfo tmp_info = new MyLockBaseInfo();
					
					// getJSONObject throws when smart_lock_base_info is missing, so result 0
					// without it returns -15 and adds nothing; the same holds for each required
					// field read below.
					JSONObject jinfo = jsonObject.getJSONObject("smart_lock_base_info");
					tmp_info.dev_firmware = jinfo.getString("dev_firmware");
					tmp_info.dev_model = jinfo.getString("dev_model");
					// dev_time is read as a long and overwrites the holder's starting value of -1.
					tmp_info.dev_time = jinfo.getLong("dev_time");
					tmp_info.func_mark = jinfo.getInt("func_mark");
					tmp_info.low_vol_mark = jinfo.getInt("low_vol_mark");
					tmp_info.work_mode_mark = jinfo.getInt("work_mode_mark");
					base_info.add(tmp_info);										
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockBaseInfo re " + re);
		return re;
	}
	//end of RequestGetLockBaseInfo
	
	public int RequestGetLockTmpKey(String device_id, Long module_id, List <String> key_content) {
		// GETs the current temporary key of a lock module and on result 0 appends the key_content
		// string of smart_lock_secret_info to key_content; non-200 replies leave -10 and are not
		// logged.
		int re = -10;
		String urlstring = getSysUrl() + "/get_lock_temp_key?device_id=" + device_id + "&module_id=" + module_id;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockTmpKey urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse re_response = null;
		try {
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				re_response = mHttpClientN.execute(get);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				re_response = mHttpClientN.execute(get);
			}
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JsonST格式		
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");
				if (0 == re) {
					
					JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_info");	
					// One string per successful call; the list is not cleared first, so a reused
					// list keeps earlier keys ahead of the new one.
					key_content.add(jsecretinfo.getString("key_content"));										
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockTmpKey re " + re);
		return re;
	}
	
	/**
	 * GETs the property of one key slot selected by key_num and key_type and, on result 0, appends
	 * a MyUserProperty built from the reply.
	 */
	public int RequestGetLockUserProperty(String device_id, Long module_id, List <MyUserProperty> user_property, int key_num, int key_type) {
		int re = -10;
		String urlstring = getSysUrl() + "/get_lock_secret_property?device_id=" + device_id + "&module_id=" + module_id + "&key_num=" + key_num + "&key_type=" + key_type;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockUserProperty urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse httpResponse = null;
		try {
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				httpResponse = mHttpClientN.execute(get);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				httpResponse = mHttpClientN.execute(get);
			}
			if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {	
				
			} else {
				
				HttpEntity resEntity = httpResponse.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JsonST格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockUserProperty JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");

				if (0 == re) {
					
					JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_info");
										
					MyUserProperty tmp_property = new MyUserProperty();
					
					tmp_property.key_type = jsecretinfo.getInt("key_type");
					tmp_property.key_num = jsecretinfo.getInt("key_num");
					tmp_property.key_property = jsecretinfo.getInt("key_property");
					
					// The stored key_type and key_num come from the reply, not from the arguments.
					user_property.add(tmp_property);
					
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockUserProperty re " + re);
		return re;		
	}
	//end of RequestGetLockUserProperty
	
	public int RequestSetLockUserProperty(String device_id, Long module_id, int key_num, int key_type, int key_property) {
		// Posts key_property for one slot to set_lock_secret_property without a signature and
		// returns the result code.
		int re = -10;
		String urlstring = getSysUrl() + "/set_lock_secret_property";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty urlstring " + urlstring);
		HttpPost post = new HttpPost(urlstring);
		
		post.addHeader("Cookie","HttpOnly");
		 
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		 
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", "" + module_id));
		nvps.add(new BasicNameValuePair("key_num", "" + key_num));
		nvps.add(new BasicNameValuePair("key_type", "" + key_type));
		nvps.add(new BasicNameValuePair("key_property", "" + key_property));
		
		Long timestamp = new Date().getTime() / 1000;
		nvps.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		
		String token = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		
		HttpResponse re_response = null;
		try {
			UrlEncodedFormEntity tmp_entity = new UrlEncodedFormEntity(nvps, "UTF-8");		
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty entity " + EntityUtils.toString(tmp_entity));
			post.setEntity(tmp_entity);			
			
			post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				re_response = mHttpClientN.execute(post);;
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				re_response = mHttpClientN.execute(post);;
			};
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();							
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JSON格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				
				re = jsonObject.getInt("result");				
			}//end of if..else
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty re " + re);
		return re;
	}//end of RequestSetLockUserProperty
	
	//同步临时密钥命令
	public int RequestUpdateLockTmpKey(String device_id, Long module_id, List <String> key_content) {
		// Posts device_id, module_id and timestamp to update_lock_temp_key and, on result 0,
		// appends the returned key_content to the caller's list.
		int re = -10;
		String urlstring = getSysUrl() + "/update_lock_temp_key";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey urlstring " + urlstring);
		HttpPost post = new HttpPost(urlstring);
		
		post.addHeader("Cookie","HttpOnly");
		 
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		 
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", "" + module_id));
		
		Long timestamp = new Date().getTime() / 1000;
		nvps.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		
		String token = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		
		HttpResponse re_response = null;
		try {
			UrlEncodedFormEntity tmp_entity = new UrlEncodedFormEntity(nvps, "UTF-8");		
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey entity " + EntityUtils.toString(tmp_entity));
			post.setEntity(tmp_entity);			
			
			// This call waits up to 90000 ms for connect, socket and pool, three times the 30000
			// ms used elsewhere.
			post.setConfig(RequestConfig.custom().setSocketTimeout(90000).setConnectTimeout(90000).setConnectionRequestTimeout(90000).build());			
			try {
				re_response = mHttpClientN.execute(post);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				re_response = mHttpClientN.execute(post);
			};
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JsonST格式		
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");
				
				if (0 == re) {	
					JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_info");
					// A missing smart_lock_secret_info or key_content throws and returns -15 with
					// nothing appended.
					key_content.add(jsecretinfo.getString("key_content"));										
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey re " + re);
		return re;
	}
	
	/**
	 * GETs the key slots for a key_type and key_num filter and appends a MyKey per listed slot,
	 * except numbers 0, 9999 and 9998. When the reply's result is -1110 the request is sent once
	 * more.
	 */
	public int RequestGetKeyList(String device_id, Long module_id, List <MyKey> key_list, int key_type, int key_num) {
		int re;
		
		//某些状态下锁端返回参数错误
		int tmp_try = 2;
		// Trace: tmp_try 2, first pass, then 1; if re is -1110 a second pass runs, then 0, and the
		// test tmp_try > 0 ends the loop, so at most two requests are made.
		do {
			// The URL is rebuilt on each pass from the same arguments, unencoded.
			String urlstring = getSysUrl() + "/get_lock_secret_context?device_id=" + device_id + "&module_id=" + module_id + "&key_num=" + key_num + "&key_type=" + key_type;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetKeyList urlstring " + urlstring);
			HttpGet get = new HttpGet(urlstring);	
			
			get.addHeader("Cookie","HttpOnly");
			// Reset on each pass so the second attempt never inherits the first attempt's code.
			re = -10;
			CloseableHttpResponse httpResponse = null;
			try {
				get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
				try {
					httpResponse = mHttpClientN.execute(get);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					httpResponse = mHttpClientN.execute(get);
				}
				if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {	
					
				} else {
					
					HttpEntity resEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
					
					//格式化为JsonST格式		
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetKeyList JsonResult " + JsonResult);
					JSONObject jsonObject = new JSONObject(JsonResult); 
					re = jsonObject.getInt("result");
	
					if (0 == re) {						
						JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_context");
						// getJSONObject throws rather than returning null, so a missing
						// smart_lock_secret_context ends in -15.
						if (null != jsecretinfo) {			
							JSONArray tmp_secret_list = jsecretinfo.getJSONArray("secret_list");
							for(int i = 0; i < tmp_secret_list.length(); i++){											
								JSONObject json_obj = tmp_secret_list.getJSONObject(i);
								MyKey tmp_key = new MyKey();		
								tmp_key.key_num = json_obj.getInt("key_num");
								tmp_key.key_type = json_obj.getInt("key_type");
								
								// Slots numbered 0, 9999 or 9998 are skipped; keys are added only
								// on result 0, so a first pass ending in -1110 adds nothing and
								// the retry cannot duplicate entries.
								if (0 != tmp_key.key_num && 9999 != tmp_key.key_num && 9998 != tmp_key.key_num) {
									key_list.add(tmp_key);
								}//end of if										
							}//end of for
						}
					}
				}//end of if..else	
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}
			
			tmp_try--;
		} while (-1110 == re && tmp_try > 0);
		return re;
	}//end of RequestGetKeyList
	
	/**
	 * GETs one page of lock events filtered by event_code and appends new ones to event_list. A
	 * record matching the fixed pattern event_code 0, key1 0/0, key2 255/255 is never added, and a
	 * record equal to the list's current last element is skipped, so only adjacent duplicates are
	 * removed.
	 */
	public int RequestGetLockEventRecord(String device_id, Long module_id, String event_code, int page_num, int page_size, List <MyLockEvent> event_list) {
		int re = -10;
		
		String urlstring = getSysUrl() + "/get_lock_event_record?device_id=" + device_id + "&module_id=" + module_id + "&event_code=" + event_code + "&page_num=" + page_num + "&page_size=" + page_size;
		// A null module_id is sent as -1; a non-null one as its decimal text, e.g. 3 gives
		// &module_id=3.
		if (module_id == null) {
			urlstring = getSysUrl() + "/get_lock_event_record?device_id=" + device_id + "&module_id=-1" + "&event_code=" + event_code + "&page_num=" + page_num + "&page_size=" + page_size;
					
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse re_response = null;
		try {	
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				re_response = mHttpClientN.execute(get);;
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				re_response = mHttpClientN.execute(get);;
			};
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JsonST格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult result " + re);
				if(0 == re){					
					JSONArray tmp_event_list = jsonObject.getJSONArray("smart_lock_event");
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult smart_lock_event.length() " + tmp_event_list.length());
					
					for(int i = 0; i < tmp_event_list.length(); i++){										
						JSONObject json_obj = tmp_event_list.getJSONObject(i);
						MyLockEvent tmp_event = new MyLockEvent();
						
						tmp_event.device_id = json_obj.getString("device_id");
						tmp_event.module_id = json_obj.getLong("module_id");
						tmp_event.event_code = json_obj.getInt("event_code");
						tmp_event.event_time = json_obj.getLong("event_time");	
						
						tmp_event.key1_num = json_obj.getInt("key1_num");
						tmp_event.key1_type = json_obj.getInt("key1_type");
						tmp_event.key2_num = json_obj.getInt("key2_num");
						tmp_event.key2_type = json_obj.getInt("key2_type");	
						// isNull is true when video_record is absent or JSON null, and video_path
						// then becomes "" rather than the text "null".
						boolean hasvideopath = json_obj.isNull("video_record");
						if (hasvideopath) {
							tmp_event.video_path = "";
						} else {
							tmp_event.video_path = json_obj.getString("video_record");
						}//end of if..else
						
						if (0 == tmp_event.event_code && 0 == tmp_event.key1_num && 0 == tmp_event.key1_type && 255 == tmp_event.key2_num && 255 == tmp_event.key2_type) {
							//End Event
						} else {
							
							boolean already_has = false;
							// Compares with the last element already in event_list, which may come
							// from an earlier page the caller collected, so an entry repeated
							// across a page boundary is dropped too.
							if (event_list.size() > 0) {
								MyLockEvent item = event_list.get(event_list.size() - 1);
								// module_id and event_time are Long objects, so equals compares
								// their values; == would compare object references.
								if (item.device_id.equals(tmp_event.device_id)
									&& item.module_id.equals(tmp_event.module_id)
									&&  item.event_code == tmp_event.event_code
									&& item.key1_num == tmp_event.key1_num
									&& item.key1_type == tmp_event.key1_type
									&& item.key2_num == tmp_event.key2_num
									&& item.key2_type == tmp_event.key2_type
									&& item.event_time.equals(tmp_event.event_time)) 
								{
									already_has = true;
								}//end of if					
							} else {
								already_has = false;
							}
							
							if (already_has == true) {
								//Has In
							} else {
								event_list.add(tmp_event);
							}
						
						}
						
					}//end of for
				}//end of if
			}//end of if..else			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord re" + re);
		return re;
	}

/**
 * GETs one page of lock alarms and, on result 0, appends a MyLockAlarm per entry of
 * smart_lock_alarm; unlike event records there is no duplicate or end-marker filtering.
 */
public int RequestGetLockAlarmRecord(String lock_device_id,Long module_id,int pageno,int pagecount,List<MyLockAlarm> alarm_list)
{
	CloseableHttpResponse sysResponse;
	int re = -10;
	
	String urlString = getSysUrl() + "/get_lock_alarm_record";
	// Unlike RequestGetLockEventRecord, a null module_id is concatenated here as the text "null".
	urlString += "?device_id="+lock_device_id+"&module_id="+module_id+"&page_num="+pageno+"&page_size="+pagecount;
	
	ValtaBexApplication.MyLog("mlog","myu","RequestGetLockAlarmRecord urlstring " + urlString);
	HttpGet httpGet = new HttpGet(urlString);
	
	httpGet.addHeader("Cookie", "HttpOnly");
	
	try {
        
        httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		try 
		{
			sysResponse = mHttpClientN.execute(httpGet);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("mlog","myu","retry Request");
			
			sysResponse = mHttpClientN.execute(httpGet);
		}

		// Non-200 replies are neither logged nor read, and re stays -10.
		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestGetLockAlarmRecord JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
			if(re == 0)
			{
	
				JSONArray myArray = JasonObject.getJSONArray("smart_lock_alarm");
				for(int i = 0;i < myArray.length();i++)
				{
					JSONObject myobj = myArray.getJSONObject(i);
					MyLockAlarm myalarm = new MyLockAlarm();
					
					myalarm.device_id = myobj.getString("device_id");
					myalarm.module_id =  myobj.getLong("module_id");
					myalarm.alarm_code = myobj.getInt("alarm_code");
					myalarm.alarm_time = myobj.getLong("alarm_time");
					
					alarm_list.add(myalarm);
			    }
			}			
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		re = -12;
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
		re = -14;
	} catch (JSONException e) {
		e.printStackTrace();
		re = -15;
	}

	return re;	
}

/**
 * Reports a registered voice account together with two push keys, gcm_id and hms_id: posts
 * sip_acc, both keys and ts, signed over account + gcm_id + hms_id + ts. Returns the result code.
 */
public int RequestReportRegisterOK(String account,String gcm_id,String hms_id,String password) 
{
	HttpResponse sysResponse;
	int re = -10;
	
	String urlString = getSysUrl_voip() + "/report_register_ok";
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK urlstring " + urlString);
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK sip_acc " + account);
	HttpPost httpPost = new HttpPost(urlString);
	
	httpPost.addHeader("Cookie", "HttpOnly");
	
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("sip_acc", account));
	params.add(new BasicNameValuePair("google_key", gcm_id));
	params.add(new BasicNameValuePair("huawei_key", hms_id));
	String timestamp = String.valueOf(new Date().getTime()/1000);
	params.add(new BasicNameValuePair("ts", timestamp));

	// Fields are joined in form order with no separators; "a", "g", "h" and "12345" sign
	// "agh12345".
	String msg = account+gcm_id+hms_id+timestamp;
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK msg " + msg);
	byte[] mKey = null;
	
	String mkey_string = null;
	
	try 
	{
		mkey_string = compute_pass_secret(password);
	} 
	catch (NoSuchAlgorithmException e1) 
	{
		e1.printStackTrace();
	} 
	catch (UnsupportedEncodingException e1)
	{
		e1.printStackTrace();
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key.length " + mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key last byte " + mkey_string.charAt(mkey_string.length()-1));
	// Strips the newline compute_pass_secret leaves, 29 characters down to 28.
	if(mkey_string.charAt(mkey_string.length()-1) == '\n')
	{
		mkey_string = mkey_string.substring(0, mkey_string.length()-1);
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key.length " + mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK x key last byte " + mkey_string.charAt(mkey_string.length()-1));
	// Under SMS login the stored session key replaces the derived one unconditionally, unlike
	// RequestDownloadPCSObject, which keeps the derived key when the stored one is empty.
	if(ValtaBexApplication.isPhoneSMSLogin == 1)
		mkey_string = ValtaBexApplication.lc_sess_key_login_auto;
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key.length " + mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK x key last byte " + mkey_string.charAt(mkey_string.length()-1));
	
	try
	{
	    mKey = hash_hmac("HmacSHA1",msg,mkey_string);
	}
    catch (Exception e) 
    {
    }
	
	String sig = new String(Base64.encode(mKey, Base64.NO_WRAP));
	
	params.add(new BasicNameValuePair("signature", sig));
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK sig " + sig);
	
	try {
       
		// HTTP.UTF_8 is the string "UTF-8", the same charset the other methods name directly.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK entity " + EntityUtils.toString(entity));
		httpPost.setEntity(entity);
        
        httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		try 
		{
			sysResponse = mHttpClientN.execute(httpPost);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("e","myu","retry Request");
			sysResponse = mHttpClientN.execute(httpPost);
		}

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		re = -12;
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
		re = -14;
	} catch (JSONException e) {
		e.printStackTrace();
		re = -15;
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK re " + re);
	return re;	
}

/**
 * GETs contact-book entries and appends a MySipContacts for each; contactIndex selects them: null
 * lists all, "SOS" asks for the SOS contacts, any other text asks for that contact number.
 */
public int RequestGetUserContact(String contactIndex,ArrayList<MySipContacts> contacts)
{

	int re = -10;
	
	String urlString = getSysUrl_user_account() + "/get_user_contact";
    // For example "SOS" gives ?contact_sos=1, "123" gives ?contact_number=123, and null adds no
    // query string.
    if(contactIndex != null)
    {
    	if(contactIndex.equals("SOS") ) //request sos contact 
    		urlString += "?contact_sos=1";
    	else
    		urlString += "?contact_number="+contactIndex;
    }
	ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact urlstring " + urlString);
	HttpGet httpGet = new HttpGet(urlString);
	
	httpGet.addHeader("Cookie", "HttpOnly");
	
	try {
       
        httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		CloseableHttpResponse sysResponse;
		try 
		{
			sysResponse = mHttpClientN.execute(httpGet);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("mlog","myu","retry Request");
			
			sysResponse = mHttpClientN.execute(httpGet);
		}
		ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact response " + sysResponse.getStatusLine().getStatusCode());

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
			if(re == 0)
			{
				// A missing or null user_contacts array yields result 0 with nothing appended.
				if (!JasonObject.isNull("user_contacts")) 
				{
					JSONArray myArray = JasonObject.getJSONArray("user_contacts");
					for(int i = 0;i < myArray.length();i++)
					{
						JSONObject myobj = myArray.getJSONObject(i);
						
						long contact_auto_id = myobj.getLong("auto_id");
						String contact_user_account = myobj.getString("user_id");
						String contact_name = myobj.getString("contact_name");
						String contact_account =  myobj.getString("contact_number");

						// contact_sos and contact_common_use are JSON integers stored as decimal
						// text, e.g. 1 becomes "1".
						String contact_sos = myobj.getInt("contact_sos")+"";
						String contact_common_use =  myobj.getInt("contact_common_use")+"";
						
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact auto_id"+contact_auto_id);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact user_id"+contact_user_account);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_name"+contact_name);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_account"+contact_account);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_sos"+contact_sos);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_common_use"+contact_common_use);
						
						MySipContacts mycontact = new MySipContacts();
						
						// auto_id goes into contactIndex; user_id is read and logged but not kept
						// in the contact.
						mycontact.contactIndex = contact_auto_id;
						mycontact.contactName = contact_name;
						mycontact.contactAccount = contact_account;
						mycontact.contactSOS = contact_sos;
						mycontact.contactFrequent = contact_common_use;
						
						contacts.add(mycontact);				
					}					
				}
			}			
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		re = -12;
	} catch (ClientProtocolException e) {
		e.printStackTrace();
		// This method sets -10 explicitly on ClientProtocolException; the value is the same as its
		// starting value.
		re = -10;
	} catch (IOException e) {
		e.printStackTrace();
		re = -14;
	} catch (JSONException e) {
		e.printStackTrace();
		re = -15;
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact re " + re);
	return re;	
}

/**
 * GETs call records, optionally filtered by the other party and company and paged, and appends a
 * MySipRecords per entry. Passing -1 for pageno or pagecount leaves that parameter out.
 */
public int RequestQueryCallHistory(String other_user,ArrayList<MySipRecords> record,int pageno,int pagecount,String companyid) 
{

	int re = -10;
	
	String urlString = getSysUrl_voip() + "/query_call_history";
	ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory user_id " + other_user);
	// other_user "u", companyid "c", pageno 2 and pagecount 10 give
	// ?other_user=u&company_id=c&page_num=2&page_size=10; company_id is added only when other_user
	// is set.
	if(other_user != null)
	{
		urlString += "?other_user="+other_user;
		if( companyid != null)
		{
			urlString += "&company_id="+companyid;
		}
		
	}
	
	if(pageno != -1)
	{
		// page_num opens the query with ? when no other_user part was added before it.
		if(other_user == null)
			urlString += "?page_num="+pageno;
		else
			urlString += "&page_num="+pageno;
	}
	if(pagecount != -1)
	{
		urlString += "&page_size="+pagecount;
	}
	
	ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory urlstring " + urlString);
	HttpGet httpGet = new HttpGet(urlString);
	
	httpGet.addHeader("Cookie", "HttpOnly");
	
	try {
       
        httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

	    CloseableHttpResponse sysResponse;
		try 
		{
			sysResponse = mHttpClientN.execute(httpGet);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("mlog","myu","retry Request");
			
			sysResponse = mHttpClientN.execute(httpGet);
		}
		ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory response " + sysResponse.getStatusLine().getStatusCode());

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
			if(re == 0)
			{
				if (!JasonObject.isNull("user_call_records")) 
				{
					JSONArray myArray = JasonObject.getJSONArray("user_call_records");
					for(int i = 0;i < myArray.length();i++)
					{
						JSONObject myobj = myArray.getJSONObject(i);
						
						String caller_id = myobj.getString("caller_id");
						String dest_id = myobj.getString("dest_id");
						// Times are read as longs and duration and hangup_cause as ints; a missing
						// required field raises JSONException and returns -15, keeping any records
						// appended before it.
						long start_time = myobj.getLong("start_time");
						long answer_time = 0;
						// the answer time is only validated; the record always keeps 0
						if(!myobj.isNull("answer_time"))
							myobj.getLong("answer_time");
						
						long end_time = myobj.getLong("end_time");
						int duration = myobj.getInt("duration");
						int hangup_cause = myobj.getInt("hangup_cause");
						
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory caller_id"+caller_id);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory dest_id"+dest_id);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory start_time"+start_time);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory answer_time"+answer_time);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory end_time"+end_time);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory duration"+duration);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory hangup_cause"+hangup_cause);
		
						MySipRecords mySipRecords = new MySipRecords();
						
						mySipRecords.callerID = caller_id;
						mySipRecords.destID = dest_id;
						mySipRecords.startTime = start_time;
						mySipRecords.answerTime = answer_time;						
						mySipRecords.endTime = end_time;
						mySipRecords.duration = duration;
						mySipRecords.hangupCause = hangup_cause;
						
						record.add(mySipRecords);				
					}					
				}
			}			
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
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

	ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory re " + re);
	return re;	
}

/**
 * Adds a contact with both flags fixed at 0: posts contact_name, contact_number,
 * contact_common_use, contact_sos and timestamp, signed over name + number + "00" + timestamp.
 * Returns the result code.
 */
public int RequestAddUserContact(String contact_name, String contact_number,String password)
{
	HttpResponse sysResponse;
	int re = -10;
	
	String urlString = getSysUrl_user_account() + "/add_user_contact";
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact urlstring " + urlString);
	HttpPost httpPost = new HttpPost(urlString);
	
	httpPost.addHeader("Cookie", "HttpOnly");
	
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("contact_name", contact_name));
	params.add(new BasicNameValuePair("contact_number", contact_number));
	params.add(new BasicNameValuePair("contact_common_use", "0"));
	params.add(new BasicNameValuePair("contact_sos", "0"));
	String timestamp = String.valueOf(new Date().getTime()/1000);
	params.add(new BasicNameValuePair("timestamp", timestamp));
	
	// The literal "00" stands for the two fixed 0 flags; name "A", number "123" and timestamp
	// "12345" sign "A1230012345".
	String msg = contact_name+contact_number+"00"+timestamp;
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact msg " + msg);
	byte[] mKey = null;
		
	String mkey_string = null;
	
	try 
	{
		mkey_string = compute_pass_secret(password);
	} 
	catch (NoSuchAlgorithmException e1) 
	{
		e1.printStackTrace();
	} 
	catch (UnsupportedEncodingException e1)
	{
		e1.printStackTrace();
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key.length " + mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key last byte " + mkey_string.charAt(mkey_string.length()-1));
	if(mkey_string.charAt(mkey_string.length()-1) == '\n')
	{
		mkey_string = mkey_string.substring(0, mkey_string.length()-1);
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key.length " + mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact x key last byte " + mkey_string.charAt(mkey_string.length()-1));
	
	// Under SMS login the session key replaces the derived one without a check that it is
	// non-empty.
	if(ValtaBexApplication.isPhoneSMSLogin == 1)
	{
		mkey_string = ValtaBexApplication.lc_sess_key_login_auto;
		ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key.length " + mkey_string.length());
		ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact x key last byte " + mkey_string.charAt(mkey_string.length()-1));		
	}
	
	try
	{
	    mKey = hash_hmac("HmacSHA1",msg,mkey_string);
	}
    catch (Exception e) 
    {
    }
	
	String sig = new String(Base64.encode(mKey, Base64.NO_WRAP));
	
	params.add(new BasicNameValuePair("signature", sig));
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact sig " + sig);
	
	try {
       
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact entity " + EntityUtils.toString(entity));
		httpPost.setEntity(entity);
        
        httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		try 
		{
			sysResponse = mHttpClientN.execute(httpPost);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("e","myu","retry Request");
			sysResponse = mHttpClientN.execute(httpPost);
		}

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		re = -12;
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
		re = -14;
	} catch (JSONException e) {
		e.printStackTrace();
		re = -15;
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact re " + re);
	return re;	
 
}

//    通讯录更新
//    timestamp
//    signature
    public int RequestUpdateUserContact(long index,String contact_name,String contact_number,String contact_sos,String contact_common_use,String pass_random){
        // Updates contact index with a new name, number and two flags, signed over index + name +
        // number + sos + common_use + timestamp under a key from pass_random, or under the stored
        // session key with SMS login. Returns the result code.
        int re = -10;
        String urlstring = getSysUrl_user_account()+"/update_user_contact";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact urlstring "+urlstring);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("index", ""+index));
        nvps.add(new BasicNameValuePair("contact_name", contact_name));
        nvps.add(new BasicNameValuePair("contact_number", contact_number));
        nvps.add(new BasicNameValuePair("contact_sos", contact_sos));
        nvps.add(new BasicNameValuePair("contact_common_use", contact_common_use));
        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // index is a long, but adding it to a String concatenates, so 7, "A", "123", "1", "0" and
        // "12345" sign "7A1231012345".
        String msg = index+contact_name+contact_number+contact_sos+contact_common_use+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            // pass_random goes through compute_pass_secret like a password.
            secret_key_base64 = compute_pass_secret(pass_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));

        // The session key is swapped in after the trim, so it is used exactly as stored;
        // RequestSMSLogin trims its trailing newline when storing it, RequestLoginAuto does not.
        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact JsonResult "+JsonResult);

                // result is parsed inline; a reply that is not JSON or lacks result gives -15.
                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact re "+re);
        return re;
    }

//            del_user_contact：通讯录删除
//    index
//    timestamp
//    signature
    public int RequestDelUserContact(long index,String pass_random){
        // Deletes contact index, signed over index + timestamp with a key from pass_random or the
        // stored session key, and returns the result code.
        int re = -10;
        String urlstring = getSysUrl_user_account()+"/del_user_contact";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact urlstring "+urlstring);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("index", ""+index));

        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // timestamp is a String, so + concatenates rather than adds: index 7 and "12345" give
        // "712345".
        String msg = index+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            secret_key_base64 = compute_pass_secret(pass_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));

        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact JsonResult "+JsonResult);

                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact re "+re);
        return re;

    }

//    trigger_user_active：触发IPC激活
//    user_id
//    timestamp
//    signature
    public int RequestTriggerUserActive(String user_id,String pass_random){
        // Triggers activation for user_id, posting user_id and timestamp signed over user_id +
        // timestamp to the voip base, and returns the result code.
        int re = -10;
        String urlstring = getSysUrl_voip()+"/trigger_user_active";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive urlstring "+urlstring);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive user_id "+ user_id);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("user_id", user_id));

        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // For example "u1" and "12345" sign "u112345".
        String msg = user_id+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            secret_key_base64 = compute_pass_secret(pass_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));

        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive JsonResult "+JsonResult);

                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive re "+re);
        return re;
    }

//    report_register_ok：上报注册成功
//    user_id
//    app_id
//    terminal_id
//    os_type
//    timestamp
//    signature
    public int RequestReportRegisterOK2(String user_id,String id_push_msg,String id_baidu,String key_random){
        // Posts push-registration fields for user_id and returns the result code; the signed
        // message follows form order with os_type fixed to android.
        int re = -10;
        String urlstring = getSysUrl_voip()+"/report_register_ok";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 urlstring "+urlstring);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 user_id "+ user_id);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("user_id", user_id));
        nvps.add(new BasicNameValuePair("app_id", id_push_msg));
        nvps.add(new BasicNameValuePair("terminal_id", id_baidu));
        String ostype = "android";
        nvps.add(new BasicNameValuePair("os_type", ostype));

        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // For example "u", "p", "b" and "12345" sign "upbandroid12345".
        String msg = user_id+id_push_msg+id_baidu+ostype+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            secret_key_base64 = compute_pass_secret(key_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));

        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 JsonResult "+JsonResult);

                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 re "+re);
        return re;
    }

    /**
    * open device voip account
    */
    public int RequestOpenDeviceVoipAccount(String device_id,String dev_key)
    {
        // Opens a device's voice account, sending device_id, dev_key and ts, signed over device_id
        // + ts with a key derived from dev_key, or the stored session key under SMS login.
        int re = -10;
        String urlstring = getSysUrl_voip() + "/open_device_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount urlstring " + urlstring);

        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount device_id " + device_id);
        HttpPost httpRequest = new HttpPost(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", device_id));
        // dev_key is both sent as a form field and hashed into the signing key.
        params.add(new BasicNameValuePair("dev_key", dev_key));
        long ts = new Date().getTime() / 1000;
        String tmp = ts + "";
        params.add(new BasicNameValuePair("ts", tmp));

        // ts is a long; string concatenation renders it in decimal, so "d1" and 12345 give
        // "d112345".
        String strFormat = device_id + ts;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount msg " + strFormat);
        String strBase64 = null;
        byte[] byteHMAC = null;
        String key = null;
        try {
            key = compute_pass_secret(dev_key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount key.length " + key.length());
        if(key.charAt(key.length()-1) == '\n')
            key = key.substring(0, key.length()-1);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount key.length " + key.length());
        if(ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount key.length " + key.length());
        }
        try{
            byteHMAC = hash_hmac("HmacSHA1", strFormat, key);
        }catch(Exception e){
        }
        //Base64 encode
        strBase64 = new String(Base64.encode(byteHMAC,Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature", strBase64));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount sig " + strBase64);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(entity);

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            HttpResponse httpResponse = null;
            try {
                httpResponse = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                httpResponse = mHttpClientN.execute(httpRequest);
            }

            // Only a 200 reply is parsed; any other status is logged and re stays -10.
            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount re " + re);
        return re;
    }

    /**
     * close device voip account
    */
    public int RequestCloseDeviceVoipAccount(String device_id,String lc_sess_key_random)
    {
        // Closes a device's voice account: posts device_id and timestamp signed over device_id +
        // timestamp with lc_sess_key_random, trimmed of a trailing newline, or with the stored
        // session key under SMS login.
        int re = -10;
        String urlstring = getSysUrl_voip() + "/close_device_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount urlstring " + urlstring);

        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount device_id " + device_id);
        HttpPost httpRequest = new HttpPost(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", device_id));
        long ts = new Date().getTime() / 1000;
        String tmp = ts + "";
        params.add(new BasicNameValuePair("timestamp", tmp));

        // The field here is named timestamp, while RequestOpenDeviceVoipAccount sends ts.
        String strFormat = device_id + ts;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount msg " + strFormat);
        String strBase64 = null;
        byte[] byteHMAC = null;
        // the session key itself is used for signing; the computed secret is not kept
        String key = lc_sess_key_random;
        try {
            compute_pass_secret(lc_sess_key_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount key.length " + key.length());
        if(key.charAt(key.length() - 1) == '\n')
            key = key.substring(0, key.length() - 1);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount key.length " + key.length());
        if(ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount key.length " + key.length());
        }
        try{
            byteHMAC = hash_hmac("HmacSHA1", strFormat, key);
        }catch(Exception e){
        }
        //Base64 encode
        strBase64 = new String(Base64.encode(byteHMAC,Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature", strBase64));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount sig " + strBase64);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount entity " + EntityUtils.toString(entity));
            httpRequest.setEntity(entity);

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            HttpResponse httpResponse = null;
            try {
                httpResponse = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                httpResponse = mHttpClientN.execute(httpRequest);
            }

            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount re " + re);
        return re;
    }

    /**
     * get device voip account
     */
    public int RequestGetDeviceVoipAccount(String device_id,ArrayList<String> voip_acc_info)
    {
        // Looks up a device's voice account and, on result 0 with voip_account_info present,
        // appends four strings to voip_acc_info: domain, the fixed port text "6060", sip_id and
        // pass_word.
        int re = -10;

        List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
        query.add(new BasicNameValuePair("device_id", device_id));
        // URLEncodedUtils.format percent-encodes device_id, so "a b" is sent as device_id=a+b,
        // unlike the methods that concatenate raw values.
        String urlstring = getSysUrl_voip() + "/get_device_voip_account" + "?" + URLEncodedUtils.format(query, "UTF-8");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount urlstring " + urlstring);

        HttpGet httpRequest = new HttpGet(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");
        try {

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            CloseableHttpResponse response = null;
            try {
                response = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                response = mHttpClientN.execute(httpRequest);
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount response " + response.getStatusLine().getStatusCode());
            if (200 == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
                if(re == 0 && !jsonobj.isNull("voip_account_info")) {
                    JSONObject voip_acc_info_jobj = jsonobj.getJSONObject("voip_account_info");
                    String tmp_sip_domain = voip_acc_info_jobj.getString("domain");
                    String tmp_sip_id = voip_acc_info_jobj.getString("sip_id");
                    String tmp_sip_pass_word = voip_acc_info_jobj.getString("pass_word");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount sip_domain" + tmp_sip_domain);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount sip_port" + "6060");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount sip_id" + tmp_sip_id);
                    // The four entries are appended in this fixed order, so any reader of the list
                    // has to index them by position 0 to 3.
                    voip_acc_info.add(tmp_sip_domain);
                    voip_acc_info.add("6060");
                    voip_acc_info.add(tmp_sip_id);
                    voip_acc_info.add(tmp_sip_pass_word);
                }
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount JsonResult " + EntityUtils.toString(response.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount re " + re);
        return re;
    }

    /**
     * register user voip account
     */
    public int RequestRegisterUserVoipAccount(String passParam,String calling_code,String country_code)
    {
        // Registers a user voice account with calling_code, country_code and pass, signed over
        // pass + ts. A null or empty pass is replaced by "123" before it is sent and signed.
        int re = -10;
        if(passParam == null)
            passParam = "123";
        if(passParam.length() == 0)
            passParam = "123";

        String urlstring = getSysUrl_voip() + "/register_user_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount urlstring " + urlstring);

        HttpPost httpRequest = new HttpPost(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("calling_code", calling_code));
        params.add(new BasicNameValuePair("country_code", country_code));
        params.add(new BasicNameValuePair("pass", passParam));
        long ts = new Date().getTime() / 1000;
        String tmp = ts + "";
        params.add(new BasicNameValuePair("ts", tmp));

        String strFormat = passParam + ts;
        String strBase64 = null;
        byte[] byteHMAC = null;
        String key = null;
        // A non-empty stored session key under SMS login is chosen first; otherwise the key is
        // derived from pass.
        if (ValtaBexApplication.isPhoneSMSLogin == 1 && ValtaBexApplication.lc_sess_key_login_auto.length() > 0) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
        }
        if (key == null)  {
            try {
                key = compute_pass_secret(passParam);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount key.length " + key.length());
        // The trim runs on whichever key was chosen.
        if(key.charAt(key.length()-1) == '\n')
            key = key.substring(0, key.length() - 1);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount key.length " + key.length());
        // Under SMS login the stored session key is assigned again after the trim, so the signing
        // key is that stored value as is, even when empty.
        if(ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount key.length " + key.length());
        }
        try{
            byteHMAC = hash_hmac("HmacSHA1", strFormat, key);
        }catch(Exception e){
        }
        //Base64 encode
        strBase64 = new String(Base64.encode(byteHMAC,Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature", strBase64));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount sig " + strBase64);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(entity);

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            HttpResponse httpResponse = null;
            try {
                httpResponse = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                httpResponse = mHttpClientN.execute(httpRequest);
            }

            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount re " + re);
        return re;
    }

    /**
     * check user voip account
     */
    public int RequestCheckUserVoipAccount(ArrayList<String> user_voip_acc_info)
    {
        // GETs the caller's own voice account, sending no parameters, and appends domain, "6060",
        // sip_id and pass_word in that order when result is 0 and voip_account_info is present.
        int re = -10;

        String urlstring = getSysUrl_voip() + "/check_user_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount urlstring " + urlstring);

        HttpGet httpRequest = new HttpGet(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");
        try {
            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            CloseableHttpResponse response = null;
            try {
                response = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                response = mHttpClientN.execute(httpRequest);
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount response " + response.getStatusLine().getStatusCode());
            if (200 == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
                if(re == 0 && !jsonobj.isNull("voip_account_info")) {
                    JSONObject voip_acc_info_jobj = jsonobj.getJSONObject("voip_account_info");
                    String tmp_sip_domain = voip_acc_info_jobj.getString("domain");
                    String tmp_sip_id = voip_acc_info_jobj.getString("sip_id");
                    String tmp_sip_pass_word = voip_acc_info_jobj.getString("pass_word");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount sip_domain" + tmp_sip_domain);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount sip_port" + "6060");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount sip_id" + tmp_sip_id);
                    user_voip_acc_info.add(tmp_sip_domain);
                    user_voip_acc_info.add("6060");
                    user_voip_acc_info.add(tmp_sip_id);
                    user_voip_acc_info.add(tmp_sip_pass_word);
                }
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount JsonResult " + EntityUtils.toString(response.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount re " + re);
        return re;
    }

    public int RequestGetSipEntry(ArrayList<String> voip_app_entry)
    {
        // Starts at -14 rather than -10; an IOException from the resend is printed without
        // changing re, so it also returns -14.
        int re =-14;
        String urlstring = getSysUrl_voip()+"/get_sip_entry";
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry urlstring "+urlstring);
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry clientcheck "+this);
        HttpGet getAPIS = new HttpGet(urlstring);
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry response "+response.getStatusLine().getStatusCode());
            if(response != null) {
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    String result = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry JsonResult "+result);
                    JSONObject jo = new JSONObject(result);
                    re = jo.getInt("result");
                    // Appends voip_app_entry only when result is 0 and the field is present and
                    // non-null.
                    if(re ==0 && !jo.isNull("voip_app_entry"))
                        voip_app_entry.add(jo.getString("voip_app_entry"));
                }
                else {
                    String result = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry JsonResult "+result);
                    // Non-200 sets -10 explicitly because re started at -14.
                    re = -10;
                }
            }

        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
            re = -10;
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry re "+re);
        return re;
    }

    public int RequestCheckAlexaLink(ArrayList<String> aws_link)
    {
        // GETs the account-link state and, on result 0, appends the state integer as decimal text.
        int re =-10;
        String urlstring = getSysUrl_alexa()+"/alexa_aws_link_check";
        ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink urlstring "+urlstring);
        HttpGet getAPIS = new HttpGet(urlstring);
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink response "+response.getStatusLine().getStatusCode());
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");

                if(re ==0 )
                {
                    // A missing state field throws and turns result 0 into -15.
                    aws_link.add(""+jo.getInt("aws_alexa_link_state"));
                }

            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink re "+re);
        return re;
    }

    public int RequestGetAlexaLink(ArrayList<String> aws_link)
    {
        // GETs the account-link URL and, on result 0, appends the URL string from the reply.
        int re =-10;
        String urlstring = getSysUrl_alexa()+"/get_alexa_aws_link_url";
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink urlstring "+urlstring);
        HttpGet getAPIS = new HttpGet(urlstring);
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink response "+response.getStatusLine().getStatusCode());
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");

                if(re ==0 )
                {
                    aws_link.add(jo.getString("aws_lwa_url"));
                }

            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink re "+re);
        return re;
    }

    public int RequestGetSipAccount(String sensor_id, ArrayList<AccountSipClient.MyStructSip> rooms)
    {
        // GETs the SIP account of sensor_id, whose id forms a path segment, and appends one
        // MyStructSip with user, server, port and reg_status on result 0; this call reads no
        // password, so password is set to "".
        int re =-10;

        // For example sensor "s1" gives .../UserWebClient/shw/s1/get_sip_account.
        String urlstring = getSysUrl_showroom()
                +"/"+sensor_id+"/get_sip_account";

        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipAccount urlstring "+urlstring);
        HttpGet getAPIS = new HttpGet(urlstring);
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            // Non-200 replies have no else branch here, so they are not logged and re stays -10.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipAccount JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");

                if(re ==0 )
                {
                    JSONObject job = jo.getJSONObject("sip_account");
                    {
                        String user = job.getString("user_id");
                        String server = job.getString("server");
                        String port = job.getString("port");
                        // reg_status stays 0 when the reply omits it or sends null.
                        int reg_status =0;
                        if(!job.isNull("reg_status"))
                            reg_status = job.getInt("reg_status");
                        AccountSipClient.MyStructSip ml = new AccountSipClient.MyStructSip();
                        ml.user = user;
                        ml.server = server;
                        ml.port = port;
                        ml.password = "";
                        ml.reg_status = reg_status;
                        rooms.add(ml);
                    }
                }

            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipAccount re "+re);
        return re;
    }

    public int RequestMakeSureQR(String qr_code, String pass)
    {
        // Confirms a login QR code: posts qr_code and timestamp with a signature over qr_code +
        // timestamp under a key from pass or, under SMS login, the stored session key. Returns the
        // result code.
        int re =-10;
        String urlstring = getLoginUrl_qr()+"/make_sure_qrcode";
        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR urlstring "+urlstring);
        HttpPost get = new HttpPost(urlstring);
        get.addHeader("Cookie", "HttpOnly");
        long timestamp = (new Date().getTime())/1000;
        // qr_code + "" + timestamp concatenates, so "q" and 12345 give "q12345".
        String msg = qr_code+""+timestamp;
        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR msg "+msg);
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("qr_code", qr_code));
        urlParameters.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime())/1000) ));
        byte[] sig =null;

        String key= null;
        try {
            key = compute_pass_secret(pass);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // drop a trailing newline from the encoded key
        if(key.charAt(key.length()-1)=='\n')
            key = key.substring(0, key.length() - 1);

        // The session key replaces the trimmed derived key and is not trimmed itself.
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR key.length "+key.length());
        }

        // HMAC-SHA1 signature over the request fields and timestamp
        try{
            sig = hash_hmac("HmacSHA1",msg,key);
        }catch (Exception e2)
        {
        }

        String signature = new String(Base64.encode(sig,Base64.NO_WRAP));
        urlParameters.add(new BasicNameValuePair("signature", signature ));
        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR sig "+signature);

        CloseableHttpResponse response = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR entity "+EntityUtils.toString(entity));
            get.setEntity(entity);
            get.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                response = mHttpClientN.execute(get);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                response = mHttpClientN.execute(get);
            }
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");
            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR re "+re);
        return re;
    }

    public int RequestSetSipAccount(String sensor_id,String user_id,String ps,String s,String p,String pass)
    {
        // Writes a SIP account to sensor_id: posts dev_id, user_id, password, server, port and
        // timestamp, signed over sensor_id + user_id + ps + s + p + timestamp with lc_sess_key
        // from RequestLogin or the stored SMS session key. An empty port becomes "5060" before it
        // is sent and signed.
        int re =-10;
        if(p.length()==0)
            p="5060";

        String urlstring = getSysUrl_showroom()
                +"/"+sensor_id+"/set_sip_account";

        ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount urlstring "+urlstring);
        HttpPost get = new HttpPost(urlstring);
        get.addHeader("Cookie", "HttpOnly");
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("dev_id", sensor_id ) );
        // user_id + "" turns null into "null", the same text the signed message gets from
        // concatenation, so form and signature agree.
        urlParameters.add(new BasicNameValuePair("user_id", user_id+"") );
        urlParameters.add(new BasicNameValuePair("password", ps+"" ) );
        urlParameters.add(new BasicNameValuePair("server", s+"" ) );
        urlParameters.add(new BasicNameValuePair("port", p+"" ) );
        urlParameters.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime())/1000) ) );
        long timestamp = (new Date().getTime())/1000;
        // For example "s1", "u", "pw", "srv", "5060" and 12345 sign "s1upwsrv506012345".
        String msg = sensor_id+user_id+ps+s+p+""+timestamp;

        // Uses the session key kept by RequestLogin, so RequestLogin must have succeeded with a
        // reply carrying lc_sess_key before this call, unless SMS login supplies the key below.
        String key = this.lc_sess_key;
        byte[] sig =null;
        // The trim is skipped for an empty key, where charAt would have no last character to read.
        if(key.length()>0) {
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount key.length"+key.length());
            // drop a trailing newline from the session key
            if(key.charAt(key.length()-1)=='\n')
                key = key.substring(0, key.length() - 1);
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount key.length"+key.length());
        }

        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount key.length"+key.length());
        }

        // HMAC-SHA1 signature over the request fields and timestamp
        try{
            sig = hash_hmac("HmacSHA1",msg,key);
        }catch (Exception e2)
        {
        }
        String signature = new String(Base64.encode(sig,Base64.NO_WRAP));
        urlParameters.add(new BasicNameValuePair("signature", signature ) );

        CloseableHttpResponse response = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, HTTP.UTF_8);
            get.setEntity(entity);
            get.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                response = mHttpClientN.execute(get);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                response = mHttpClientN.execute(get);
            }
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");
            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount re "+re);
        return re;
    }

    public int RequestShowRoom(String sensor_id,String room,String pass)
    {
        // Asks device sensor_id to show a room number: posts dev_id, room and timestamp signed
        // over sensor_id + room + timestamp under a key from pass or the stored session key.
        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom clientcheck "+this);
        int re =-10;
        String urlstring = getSysUrl_showroom()
                +"/"+sensor_id+"/req_device_show_room_number";
        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom urlstring "+urlstring);
        HttpPost get = new HttpPost(urlstring);
        get.addHeader("Cookie", "HttpOnly");
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("dev_id", sensor_id));
        urlParameters.add(new BasicNameValuePair("room", room+"" ) );
        urlParameters.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime())/1000) ) );
        // For example "s1", "101" and 12345 sign "s110112345".
        String msg = sensor_id+room+""+String.valueOf((new Date().getTime())/1000);
        String key= null;
        try {
            key = compute_pass_secret(pass);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom key.length"+key.length());
        // drop a trailing newline from the encoded key
        if(key.charAt(key.length()-1)=='\n')
            key = key.substring(0, key.length() - 1);
        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom key.length"+key.length());

        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom key.length "+key.length());
        }

        // HMAC-SHA1 signature over the request fields and timestamp
        byte[] sig =null;
        try {
            sig = hash_hmac("HmacSHA1",msg,key);
        }catch (Exception e2)
        {
        }
        String signature = new String(Base64.encode(sig,Base64.NO_WRAP));
        urlParameters.add(new BasicNameValuePair("signature", signature ) );

        CloseableHttpResponse response = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom entity "+EntityUtils.toString(entity));
            get.setEntity(entity);
            get.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                response = mHttpClientN.execute(get);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                response = mHttpClientN.execute(get);
            }
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");
            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom re "+re);
        return re;
    }

    public int RequestGetDevGPSHistory(
            String deviceID, Date from, Date to, ArrayList<MyGPSLocation> resultList, int limit)
    {
        // Fetches GPS points of deviceID between from and to, optionally capped by limit, and
        // appends one MyGPSLocation per gps_history entry on result 0.
        String rtn="";
        int re=-10;
        // Both dates become whole epoch seconds in base 10; 12345678 ms gives from=12345.
        String urlstring = getSysUrl_gps()+"/get_device_gps_history"+
                "?device_id="+deviceID+"&from="+Long.toString(from.getTime()/1000,10)+"&to="+Long.toString(to.getTime()/1000,10);
        // A limit of -1 leaves the cap out of the query.
        if(limit!=-1)
            urlstring+=("&limit="+limit);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory urlstring "+ urlstring);
        HttpGet httget = new HttpGet(urlstring);
        httget.addHeader("Cookie","HttpOnly");
        try
        {
            httget.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            CloseableHttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httget);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "retry Request");
                response=mHttpClientN.execute(httget);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				// Logs at most the first 300 characters of the body; a 1000-character reply logs
				// 300.
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory JsonResult "+ rtn.substring(0, (rtn.length()>300)?300:rtn.length()));
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    JSONArray jArray = jObject.getJSONArray("gps_history");
                    for (int i=0; i < jArray.length(); i++)
                    {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        MyGPSLocation gpsInst=new MyGPSLocation();
                        gpsInst.angle= oneObject.getDouble("angle");
                        gpsInst.direction= oneObject.getDouble("direction");
                        // The JSON keys lat and lng fill latitude and longitude.
                        gpsInst.latitude= oneObject.getDouble("lat");
                        gpsInst.longitude= oneObject.getDouble("lng");
                        gpsInst.speed= oneObject.getDouble("speed");
                        gpsInst.timestamp= oneObject.getLong("timestamp");
                        gpsInst.deviceID= oneObject.getString("device_id");
                        resultList.add(gpsInst);
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory re "+ re);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory a resultList.size()"+ resultList.size());
        if(ValtaBexApplication.isGPSHardcoded==1)
        {
            // replace the result with a fixed test track
            resultList.clear();
            // Ten points, each shifted by i*0.001 from the start; i=3 gives latitude 22.437 and
            // longitude 114.007. Their other fields keep defaults (timestamp 0, deviceID ""), and
            // re keeps whatever the server call set.
            for(int i=0;i<10;i++){
                MyGPSLocation gpsInst=new MyGPSLocation();
                double tmpt=i*0.001;
                gpsInst.latitude= 22.440d-tmpt;
                gpsInst.longitude= 114.010d-tmpt;
                resultList.add(gpsInst);

            }
            
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory b resultList.size()"+ resultList.size());
        return re;
    }

    /**
     * GETs the video codec of deviceID and, on result 0, appends the codec_id of the vcodec object
     * as decimal text.
     */
    public int RequestGetVideoCodeFormat(String deviceID, ArrayList<String> result)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/"+deviceID+"/get_video_code_format";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat urlstring "+ urlstring);
        HttpGet httget = new HttpGet(urlstring);
        httget.addHeader("Cookie","HttpOnly");
        try
        {
            httget.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            CloseableHttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httget);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "retry Request");
                response=mHttpClientN.execute(httget);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat JsonResult "+ rtn.substring(0, rtn.length()));
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    JSONObject jdata = jObject.getJSONObject("vcodec");
                    if(jdata!=null){
                        result.add(""+jdata.getInt("codec_id"));
                    }

                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat re "+ re);
        return re;
    }

    /**
     * Sends an SOS for deviceID and module_id as a JSON body, with an X-DEV-AUTH header built from
     * deviceID, module_id, pwd and the seconds timestamp. Returns the result code.
     */
    public int RequestSOSButton(String deviceID,Long module_id, String pwd)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/sos_btn";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton urlstring "+ urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie","HttpOnly");
        //  {"dev_id":"800900","module_id":0}
        //dev_id是设备id，

        Date tmpd=new Date();
        String mailsig=deviceID + module_id + pwd + String.valueOf(tmpd.getTime()/1000L);
        httpPost.addHeader("X-DEV-AUTH", mailsig);
        // 整个x-dev-auth没有等号，就是设备SN和模组ID和 登录密码和时间戳 连在一起 没有空格
        String posttxt=String.format("{\"dev_id\":\"%s\",\"module_id\":%d}", deviceID, module_id);
        try
        {
            // The body comes from String.format; "d1" and 3 give {"dev_id":"d1","module_id":3},
            // sent as UTF-8 text.
            StringEntity entity = new StringEntity(posttxt,"UTF-8");

			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton entity " + EntityUtils.toString(entity));
            httpPost.setEntity(entity);
            httpPost.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            HttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httpPost);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "e", "myu", "retry Request");
                response=mHttpClientN.execute(httpPost);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetLockInfo JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton JsonResult "+ rtn);
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton re "+ re);
        return re;
    }

    /**
     * Sets the video codec: format 0 sends H264 and any other value H265, signed over deviceID +
     * format name + timestamp under a key from pwd or the stored session key.
     */
    public int RequestSetVideoCodeFormat(String deviceID, int format, String pwd)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/"+deviceID+"/set_video_code_format";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat urlstring "+ urlstring);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat pass <hidden>");
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie","HttpOnly");
        Date tmpd=new Date();
        String f_format="H264";
        // For example format 1 and format -1 both give "H265".
        if(format==0){
            f_format="H264";
        }
        else{
            f_format="H265";
        }
        // For example "d1", "H264" and 12345 sign "d1H26412345".
        String mailsig=deviceID+ f_format+ String.valueOf(tmpd.getTime()/1000L);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat msg "+ mailsig);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("device_id",deviceID));
        nvps.add(new BasicNameValuePair("format", "" + f_format));
        nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000L)));
        //sig=SHA1HMAC64(deviceID+format+timestamp,compute_pass_secret(pwd))
        byte[] tmpkey=null;
        String b64key=null;
		try
		{
			b64key=compute_pass_secret(pwd);
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key.length"+ b64key.length());
		// Logs the last key character's byte as two hex digits; before trimming it is 0A, the
		// newline.
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if (b64key.charAt(b64key.length() - 1) == '\n') {
            b64key=b64key.substring(0, b64key.length() - 1);
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key.length"+ b64key.length());
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            b64key=ValtaBexApplication.lc_sess_key_login_auto;
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key <hidden>");
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key.length "+ b64key.length());
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat x key last byte "+ b64key.charAt(b64key.length() - 1));
        }
        try
        {
            tmpkey = hash_hmac("HmacSHA1", mailsig, b64key);
        }
        catch (Exception e) { }
        String sig=new String(Base64.encode(tmpkey,Base64.NO_WRAP));
        
        nvps.add(new BasicNameValuePair("signature",sig));
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat sig "+ sig);
        try
        {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat entity " + EntityUtils.toString(entity));
            httpPost.setEntity(entity);
            httpPost.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            HttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httpPost);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "e", "myu", "retry Request");
                response=mHttpClientN.execute(httpPost);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat JsonResult "+ rtn);
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat re "+ re);
        return re;
    }
    /**
     * Renders a long as an unsigned decimal: negatives get 2^64 added, so -1 becomes
     * 18446744073709551615, while non-negative values print unchanged.
     */
    public String asUnsignedDecimalString(long l) {
        BigInteger b = BigInteger.valueOf(l);
        if (b.signum() < 0) {
            b = b.add(TWO_64);
        }
        return b.toString();
    }

    /**
     * GETs the status of one module, or of all when module_id is -1, and appends a
     * MyVGWModuleStatus per entry of module_status on result 0.
     */
    public int RequestGetDeviceModuleStatusInfo(String deviceID, long module_id, ArrayList<MyVGWModuleStatus> result)
    {
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo start");
        String rtn="";
        int re=-10;
        String tmpID="";
        // getUnsignedInt keeps the low 32 bits, so 5 stays 5 and 0x100000005 becomes 5; -1 would
        // give 4294967295, which is why that case is replaced by "all" below.
        tmpID=""+getUnsignedInt(module_id);
        if(module_id==-1){
            tmpID="all";
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo tmpID "+ tmpID);
        // For example device "d1" with all modules gives
        // .../shw/d1/all/get_device_module_status_info.
        String urlstring = getSysUrl_gps()+"/"+deviceID+"/"+tmpID+"/get_device_module_status_info";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo urlstring "+ urlstring);
        HttpGet httget = new HttpGet(urlstring);
        httget.addHeader("Cookie","HttpOnly");
        try
        {
            httget.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            CloseableHttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httget);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "retry Request");
                response=mHttpClientN.execute(httget);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo JsonResult "+ rtn.substring(0, rtn.length()));
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    JSONArray jArray = jObject.getJSONArray("module_status");
                    for (int i=0; i < jArray.length(); i++)
                    {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        MyVGWModuleStatus modInst=new MyVGWModuleStatus();
                        modInst.imei= oneObject.getString("imei");
                        modInst.moduleID= oneObject.getLong("module_id");
                        modInst.online= oneObject.getInt("online");
                        modInst.power= oneObject.getInt("power");
                        // timestamp is read as an int and widened into the long field.
                        modInst.timestamp= oneObject.getInt("timestamp");
                        modInst.signal= oneObject.getInt("signal_strength");

                        result.add(modInst);
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo re "+ re);
        return re;
    }

    /**
     * Requests a gateway for deviceID by posting only a timestamp, signed under a key from
     * deviceID or the stored session key; on result 0 appends the reply's vgw_id.
     */
    public int RequestApplyVGW(String deviceID, ArrayList<String> result)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/apply_vgw";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW urlstring "+ urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie","HttpOnly");
        Date tmpd=new Date();
        String mailsig="";
        // The signed message is the timestamp alone, in seconds.
        mailsig=String.valueOf(tmpd.getTime()/1000L);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000L)));
        //sig=SHA1HMAC64(timestamp,compute_pass_secret(deviceID))
        byte[] tmpkey=null;
        String b64key=null;
		try
		{
			// The device id itself is hashed into the signing key.
			b64key=compute_pass_secret(deviceID);
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key.length"+ b64key.length());
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if (b64key.charAt(b64key.length() - 1) == '\n') {
            b64key=b64key.substring(0, b64key.length() - 1);
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key.length"+ b64key.length());
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            b64key=ValtaBexApplication.lc_sess_key_login_auto;
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key <hidden>");
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key.length "+ b64key.length());
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW x key last byte "+ b64key.charAt(b64key.length() - 1));
        }
        try
        {
            tmpkey = hash_hmac("HmacSHA1", mailsig, b64key);
        }
        catch (Exception e) { }
        String sig=new String(Base64.encode(tmpkey,Base64.NO_WRAP));
        
        nvps.add(new BasicNameValuePair("signature",sig));
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW "+ sig);
        try
        {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW entity " + EntityUtils.toString(entity));
            httpPost.setEntity(entity);
            httpPost.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            HttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httpPost);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "e", "myu", "retry Request");
                response=mHttpClientN.execute(httpPost);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW JsonResult "+ rtn);
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    String tmpstr="";
                    tmpstr= jObject.getString("vgw_id");
                    result.add(tmpstr);
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW re "+ re);
        return re;
    }

    /**
     * Releases gateway vgwId: posts vgw_id and timestamp signed over vgwId + timestamp with a key
     * from userId or the stored session key, and returns the result code.
     */
    public int RequestReleaseVGW(String userId, String vgwId) {

        String urlstring = getSysUrl_gps() + "/release_vgw";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW urlstring " + urlstring);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        String msg = vgwId + String.valueOf((new Date().getTime() / 1000));
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("vgw_id", vgwId));

        nvps.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime() / 1000))));

        byte[] buffer = null;

        String sig = null;
        String key;
        try {
            // The user id is hashed into the signing key.
            key = compute_pass_secret(userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            key = null;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW key computed");
        // 0x0a is the char code of '\n', so this strips the same trailing newline the other
        // methods test with the character literal.
        if (key.charAt(key.length() - 1) == 0x0a) {
            key = key.substring(0, key.length() - 1);
        }

        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW key set");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW key.length " + key.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW x key last byte " + key.charAt(key.length() - 1));
        }

        try {
            buffer = hash_hmac("HmacSHA1", msg, key);
        } catch (Exception e) {
            buffer = null;
        }
        sig = new String(Base64.encode(buffer, Base64.NO_WRAP));

        nvps.add(new BasicNameValuePair("signature", sig));    // hmac(vgw_id + timestamp, key)
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW " + sig);

        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW entity " + EntityUtils.toString(entity));
            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW JsonResult " + str);
                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW re " + re);
        return re;
    }

    /**
     * Asks the service to send a login SMS to userId for the given country code; no signature is
     * sent, and only the result code is read.
     */
    public int RequestGetLoginSMS(String userId, String code) {

        // Values are concatenated into the query without URL encoding.
        String urlstring = getLoginUrl_new() + "/get_login_sms" + "?user_id=" + userId + "&country_code=" + code;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS urlstring " + urlstring);
        HttpGet request2 = new HttpGet(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        int re = -10;
        String str = null;
        try {

            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS JsonResult " + str);
                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS re " + re);
        return re;
    }

    /**
     * GETs a single-sign-on token for system sysId and appends sso_token on result 0; userId is
     * not part of the request.
     */
    public int RequestGetLoginSSO(String userId, String sysId, ArrayList<String> sso_token) {

        String urlstring = getLoginUrl_new() + "/get_login_sso_token" + "?sys_name=" + sysId;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSSO urlstring " + urlstring);
        HttpGet request2 = new HttpGet(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        int re = -10;
        String str = null;
        try {

            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            // Non-200 replies are neither logged nor read, and re stays -10.
            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());

                JSONObject json = new JSONObject(str);
                re = json.getInt("result");

                if (re == 0) {
                    String token = json.getString("sso_token");
                    sso_token.add(token);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSSO re " + re);
        return re;
    }

    /**
     * Logs in with password used directly as the HMAC key over userId + timestamp. On result 0 it
     * appends password_setted as text to auto_token, stores lc_sess_key in
     * ValtaBexApplication.lc_sess_key_login_auto for later signed calls, and saves or clears the
     * auto-login token and time.
     */
    public int RequestLoginAuto(String userId, String password, ArrayList<String> auto_token) {

        String urlstring = getLoginUrl_new() + "/login_auto";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto urlstring " + urlstring);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto clientcheck " + this);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        String msg = userId + String.valueOf((new Date().getTime() / 1000));
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("user_id", userId));

        nvps.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime() / 1000))));

        byte[] buffer = null;

        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto msg " + msg);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto key set");
        try {
            // No compute_pass_secret step here: the key is the password string's own bytes.
            buffer = hash_hmac("HmacSHA1", msg, password);
        } catch (Exception e) {
            buffer = null;
        }
        String sig = new String(Base64.encode(buffer, Base64.NO_WRAP));

        nvps.add(new BasicNameValuePair("signature", sig));    // hmac(user_id + timestamp, key)
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto signature " + sig);

        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto entity " + EntityUtils.toString(entity));
            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());

                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
                if (re == 0) {
                    // password_setted is required; if it is missing, JSONException returns -15
                    // before any session key is stored.
                    int isDefaultPsw = json.getInt("password_setted");
                    auto_token.add(isDefaultPsw + "");

                    if (!json.isNull("lc_sess_key")) {
                        // Stored as received, without the newline trim RequestSMSLogin applies.
                        ValtaBexApplication.lc_sess_key_login_auto = json.getString("lc_sess_key");
                        ValtaBexApplication.MyLog("mlog", "myu", "login auto lc_sess_key_login_auto set");
                        ValtaBexApplication.MyLog("mlog", "myu", "login auto lc_sess_key_login_auto length" + ValtaBexApplication.lc_sess_key_login_auto.length());

                    }
                    // A token is saved for userId with the current time; without one the stored
                    // token is set to "" and the time passed as 0.
                    if (!json.isNull("auto_login_token")) {
                        String token = json.getString("auto_login_token");
                        ValtaBexApplication.MyLog("mlog", "myu", "auto_login_token set");
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, token);
                        Calendar c = Calendar.getInstance();
                        long millTime = c.getTimeInMillis();
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, millTime);
                    } else {
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, "");
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);

                    }

                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto re " + re);
        return re;
    }

    /**
     * Logs in with an SMS code: posts user_id, sms_code, country_code, tk_ttl and timestamp
     * without a signature, then on result 0 handles password_setted, lc_sess_key and
     * auto_login_token as RequestLoginAuto does, except that the session key is trimmed of a
     * trailing newline.
     */
    public int RequestSMSLogin(String userId, String smsCode, String country_code, ArrayList<String> auto_Token) {

        String urlstring = getLoginUrl_new() + "/login_by_sms_code";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestSMSLogin urlstring " + urlstring);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        String msg = userId + String.valueOf((new Date().getTime() / 1000));
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("user_id", userId));
        nvps.add(new BasicNameValuePair("sms_code", smsCode));
        nvps.add(new BasicNameValuePair("country_code", country_code));
        // tk_ttl is sent as the fixed text 604800.
        nvps.add(new BasicNameValuePair("tk_ttl", "604800"));

        nvps.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime() / 1000))));

        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestSMSLogin JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());

                JSONObject json = new JSONObject(str);
                re = json.getInt("result");

                if (re == 0) {
                    int isDefaultPsw = json.getInt("password_setted");
                    auto_Token.add(isDefaultPsw + "");

                    // The session key is stored in ValtaBexApplication, where the signed calls of
                    // this class read it when isPhoneSMSLogin is 1.
                    if (!json.isNull("lc_sess_key")) {
                        ValtaBexApplication.lc_sess_key_login_auto = json.getString("lc_sess_key");
                        ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto set");
                        ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto length" + ValtaBexApplication.lc_sess_key_login_auto.length());

                        // strip a trailing newline from the session key
                        if(ValtaBexApplication.lc_sess_key_login_auto.endsWith("\n")){
                            ValtaBexApplication.lc_sess_key_login_auto = ValtaBexApplication.lc_sess_key_login_auto.substring(0, ValtaBexApplication.lc_sess_key_login_auto.length() - 1);
                            ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto set");
                            ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto length" + ValtaBexApplication.lc_sess_key_login_auto.length());

                        }

                    }

                    if (!json.isNull("auto_login_token")) {
                        String token = json.getString("auto_login_token");
                        ValtaBexApplication.MyLog("mlog", "myu", "auto_login_token set");
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, token);
                        Calendar c = Calendar.getInstance();
                        long millTime = c.getTimeInMillis();
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, millTime);
                    } else {
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, "");
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);

                    }

                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestSMSLogin re " + re);
        return re;
    }

    /**
     * Unbinds this handset from userId: sends user_id, terminal_key (the local device id), os_type
     * android, app_id 10005 and timestamp, signed with a key from userPhone or the stored session
     * key.
     */
    public int RequestUserUnbindTerminal(String userId, String userPhone) {

        String urlstring = getSysUrl_user_account() + "/user_unbind_terminal";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal urlstring " + urlstring);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        String deviceId = ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext);
        nvps.add(new BasicNameValuePair("user_id", userId));
        nvps.add(new BasicNameValuePair("terminal_key", deviceId));
        nvps.add(new BasicNameValuePair("os_type", "android"));
        nvps.add(new BasicNameValuePair("app_id", "10005"));
        String tirmeStamp = String.valueOf((new Date().getTime() / 1000));
        nvps.add(new BasicNameValuePair("timestamp", tirmeStamp));

        // "android10005" is os_type followed by app_id, so the signed order is terminal_key,
        // os_type, app_id, user_id, timestamp, which differs from the form order.
        String msg = deviceId + "android10005" + userId + tirmeStamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal msg " + msg);

        byte[] buffer = null;

        String sig = null;
        String key;

        try {
            // The phone number is hashed into the signing key.
            key = compute_pass_secret(userPhone);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            key = null;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key computed");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key.length " + key.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key last byte " + key.charAt(key.length() - 1));
        if (key.charAt(key.length() - 1) == 0x0a) {
            key = key.substring(0, key.length() - 1);
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key set");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key.length " + key.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal x key last byte " + key.charAt(key.length() - 1));

        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key set");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key.length " + key.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal x key last byte " + key.charAt(key.length() - 1));

        try {
            buffer = hash_hmac("HmacSHA1", msg, key);
        } catch (Exception e) {
            buffer = null;
        }
        sig = new String(Base64.encode(buffer, Base64.NO_WRAP));

        nvps.add(new BasicNameValuePair("signature", sig));                // hmac signature
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal sig " + sig);

        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal entity " + EntityUtils.toString(entity));
            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal JsonResult " + str);
                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal re " + re);
        return re;
    }
	
	/**
	 * GETs the dates that have 24-hour recordings for deviceid and appends each date string on
	 * result 0; useraccount is not sent.
	 */
	public int RequestGet24hRecordDates(String useraccount, String deviceid,
			ArrayList<String> result_list) {
		int re = -10;
		
		String url_string = getSysUrl_24h_record() + "/request_get_24h_record_dates?device_id=" + deviceid;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates urlstring " + url_string);
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1);  
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates response " + response1.getStatusLine().getStatusCode());
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");

				if(re == 0)
				{
					
					JSONArray record_dates_JSONArray = my_JsonResult.getJSONArray("record_24h_dates");
					if(record_dates_JSONArray != null)
					{
						
				         for (int i=0;i<record_dates_JSONArray.length();i++){ 
				        	String record_date_Obj = record_dates_JSONArray.getString(i);
				        	
				        	result_list.add(record_date_Obj);

				         }
						
					}
				}
				
			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace(); 
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates re " + re);
		
		return re;
	}
	
	/**
	 * GETs the 24-hour recordings of deviceid on date and appends a My24HRecord with record_name,
	 * record_time and record_size per entry on result 0.
	 */
	public int RequestGet24hRecordList(String useraccount, String deviceid, String date,
			ArrayList<Account24hRecordActivity.My24HRecord> result_list) {
		int re = -10;
		
		String url_string = getSysUrl_24h_record() + "/request_get_24h_record_list?device_id="
				+ deviceid + "&date=" + date;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList urlstring " + url_string);
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1);  
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList response " + response1.getStatusLine().getStatusCode());
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");

				if(re == 0)
				{
					
					JSONArray device_records_JSONArray = my_JsonResult.getJSONArray("device_24h_records");
					
					if(device_records_JSONArray != null)
					{
						
						for (int i=0; i < device_records_JSONArray.length(); i++){ 
							JSONObject record_JSONobj = device_records_JSONArray.getJSONObject(i);

							Account24hRecordActivity.My24HRecord mr = new Account24hRecordActivity.My24HRecord();

							mr.record_name = record_JSONobj.getString("record_name");
							mr.record_time = record_JSONobj.getLong("record_time");
							mr.record_size = record_JSONobj.getLong("record_size");
							result_list.add(mr);	

				         }
						
					}
				}
				
			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace(); 
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList re " + re);
		
		return re;
	}
	
	/**
	 * Asks the device to upload one 24-hour recording: posts device_id, date, filename, target and
	 * timestamp signed over their concatenation, and on result 0 appends the returned upload
	 * transaction id, the value RequestGet24RecordUploadStatus takes as trans_id.
	 */
	public int RequestDevUpload24hRecord(String useraccount, String pass, String deviceid, String date,
			String filename,  ArrayList<String>  result_list) {
		String url_string = getSysUrl_24h_record() + "/request_dev_upload_24h_record";

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord urlstring " + url_string);
		
		HttpPost httoPost  = new HttpPost(url_string);
		
		httoPost.addHeader("Cookie", "HttpOnly");
		HttpResponse response1 = null;  

		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("device_id", deviceid));  
		params.add(new BasicNameValuePair("date", date));  
		params.add(new BasicNameValuePair("filename", filename));  
		params.add(new BasicNameValuePair("target", "ARP-CACHE"));  
		
		String timestamp = String.valueOf(new Date().getTime()/1000);
		params.add(new BasicNameValuePair("timestamp", timestamp));  
		
		// target is the fixed text ARP-CACHE and appears in both form and message; "d1", "0101",
		// "f" and "12345" sign "d10101fARP-CACHE12345".
		String msg = deviceid + date + filename + "ARP-CACHE" + timestamp;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord msg " + msg);
		
		String sec = null;
		byte[] byteHMAC = null;  
		try {
			sec = compute_pass_secret(pass);

		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord key.length " + sec.length());

        // strip a trailing newline from the key
        if(sec.charAt(sec.length()-1) == '\n')
        {
        	
            sec = sec.substring(0, sec.length()-1);
        }

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord key.length " + sec.length());
		if(ValtaBexApplication.isPhoneSMSLogin == 1)
		{
			sec = ValtaBexApplication.lc_sess_key_login_auto;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord key.length " + sec.length());
		
        try {
            byteHMAC = hash_hmac( "HmacSHA1", msg, sec);
        } catch ( Exception e ) {

        }
        String digest_base64 = new String( Base64.encode( byteHMAC, Base64.NO_WRAP ) );
   
        params.add(new BasicNameValuePair("signature", digest_base64));  
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord sig " + digest_base64);
		
		int re = -10;
		
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord entity " + EntityUtils.toString(entity));
	           
	        httoPost.setEntity(entity);  
			
			httoPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httoPost);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response1 = mHttpClientN.execute(httoPost); 
			}
			
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");

				if(re == 0)
				{
					
					// A missing record_24h_upload_trans_id throws, returns -15 and appends
					// nothing.
					String record_24h_upload_trans_id = my_JsonResult.getString("record_24h_upload_trans_id");
					
					result_list.add(record_24h_upload_trans_id);
					
				}
				
			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace();  
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord re " + re);
		
		return re;
	}
	
	/**
	 * Polls the progress of upload trans_id and appends a My24HRecordSTatus per entry with
	 * device_id, trans_id, file_name, progress and finish_code on result 0.
	 */
	public int RequestGet24RecordUploadStatus(String useraccount, String deviceid, String trans_id,
			ArrayList<Account24hRecordActivity.My24HRecordSTatus> result_list) {
		int re = -10;
		
		String url_string = getSysUrl_24h_record() + "/request_get_24_record_upload_status?device_id="
				+ deviceid + "&trans_id=" + trans_id;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus urlstring " + url_string);
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1); 
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus response " + response1.getStatusLine().getStatusCode());
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");

				if(re == 0)
				{
					
					JSONArray device_records_JSONArray = my_JsonResult.getJSONArray("record_24h_upload_status");
					
					if(device_records_JSONArray != null)
					{
						
						for (int i=0; i < device_records_JSONArray.length(); i++){ 
							JSONObject record_JSONobj = device_records_JSONArray.getJSONObject(i);
							Account24hRecordActivity.My24HRecordSTatus mr = new Account24hRecordActivity.My24HRecordSTatus();

							mr.device_id = record_JSONobj.getString("device_id");
							mr.trans_id = record_JSONobj.getString("trans_id");
							mr.file_name = record_JSONobj.getString("file_name");
							mr.progress = record_JSONobj.getInt("progress");
							mr.finish_code = record_JSONobj.getInt("finish_code");
							
				        	result_list.add(mr);

				         }
						
					}
				}
				
			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace();  
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus re " + re);
		
		return re;
	}
	
	/**
	 * GETs a download entry URL for one recording; when one comes back it waits 2 s and downloads
	 * it through RequestDownloadUrl, whose code then becomes the return value.
	 */
	public int RequestGet24hRecordDownloadEntry(String useraccount, String deviceid, String date,
			String filename, String pass) {
		String entryurl = "";
		String url_string = getSysUrl_24h_record() + "/request_get_24h_record_download_entry?device_id="
				+ deviceid + "&date=" + date + "&filename=" + filename;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry urlstring " + url_string);
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		int re = -10;

		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1);  
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry response " + response1.getStatusLine().getStatusCode());
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");

				if(re == 0)
				{
					
					entryurl = my_JsonResult.getString("record_24h_down_entry");
					
				}
				
			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace(); 
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry re " + re);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry downloadURL " + entryurl);
		// entryurl stays "" unless result was 0 and the field was read, so any failure skips the
		// download and returns re.
		if(entryurl.length() > 0)
		{
			try {
				// A 2000 ms pause between getting the entry and starting the download; an
				// interruption is ignored.
				Thread.sleep(2000);
			}
			catch(Exception e) {
				
			}
			// The pass argument is the local file path RequestDownloadUrl writes the body to.
			re = RequestDownloadUrl(entryurl, pass);
			
		}
		
		return re;
	}

	/**
	 * Status of one gateway module as parsed by RequestGetDeviceModuleStatusInfo; it is an inner
	 * (non-static) class, so code outside this class needs a MyLockClient instance to create one.
	 */
	public class MyVGWModuleStatus
	{

		public long moduleID = 0;
		public String imei = "";
		
		public int signal = 0;
		public int power = 0;
		
		public int online = 0;
		public long timestamp = 0;
		
	}
	
	/**
	 * One lock event; RequestGetLockEventRecord fills every field and compares all but video_path
	 * when skipping adjacent duplicates.
	 */
	public class MyLockEvent
	{

		public String device_id = "";
		
		/**
		 * A boxed Long, so comparisons have to use equals rather than ==.
		 */
		public Long module_id = 0L;
		
		public int event_code = 0;
		
		public Long event_time = 0L;
		
		public int key1_type = 0;
		public int key1_num = 0;
		
		public int key2_type = 0;
		public int key2_num = 0;
		
		/**
		 * Stays "" when the reply had no video_record.
		 */
		public String video_path = "";
	
	}
	
	/**
	 * One lock alarm from RequestGetLockAlarmRecord, filled from device_id, module_id, alarm_code
	 * and alarm_time.
	 */
	public class MyLockAlarm
	{

		public String device_id = "";
		
		public Long module_id = 0L;
		
		public int alarm_code = 0;
		
		public Long alarm_time = 0L;
		
	}
	
	/**
	 * One key slot as listed by RequestGetKeyList, after slots 0, 9999 and 9998 are filtered out.
	 */
	public class MyKey
	{

		public int key_type = 0;
		public int key_num = 0;
	}
	
	/**
	 * The property of one key slot as returned by RequestGetLockUserProperty; the fields have no
	 * initializers, so they start at 0.
	 */
	public class MyUserProperty
	{
		public int key_type;
		public int key_num;
		
		public int key_property;
	}
	
	/**
	 * Masks to the low 32 bits; -1 becomes 4294967295.
	 */
	public static long getUnsignedInt(long x) {
		   return x & 0x00000000ffffffffL;
		}
	
	/**
	 * Carries lock_result for RequestAddKey; it starts at -1 and that method overwrites it before
	 * adding the item.
	 */
	public class MyResultAddKey
	{

		public int lock_result = -1;
	}
	
	/**
	 * Static nested, unlike the other holders, so it can be created without a MyLockClient
	 * instance; the fixed GPS track builds these with only latitude and longitude set.
	 */
	public static class MyGPSLocation
	{
		public double latitude = 0;
		public double longitude = 0;
		public double speed = 0;
		public double direction = 0;
		public double angle = 0;
		public Long timestamp = 0L;
		public String deviceID = "";
		
	}
	
	/**
	 * Base info of a lock from RequestGetLockBaseInfo; dev_time starts at -1 and the other fields
	 * at "" or 0 until filled.
	 */
	public class MyLockBaseInfo
	{

		public String dev_firmware = "";
		public String dev_model = "";
		
		public Long dev_time = -1L;

		public int func_mark = 0;
		public int low_vol_mark = 0;
		public int work_mode_mark = 0;
		
	}
}
