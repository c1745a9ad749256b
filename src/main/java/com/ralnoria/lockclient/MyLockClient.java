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

public class MyLockClient {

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

	private static final String REQUEST_CHECK_USER_VOIP_ACCOUNT = "check_user_voip_account";
	private static final String REQUEST_REGISTER_USER_VOIP_ACCOUNT = "register_user_voip_account";
	private static final String REQUEST_GET_DEVICE_VOIP_ACCOUNT = "get_device_voip_account";
	private static final String REQUEST_OPEN_DEVICE_VOIP_ACCOUNT = "open_device_voip_account";
	private static final String REQUEST_CLOSE_DEVICE_VOIP_ACCOUNT = "close_device_voip_account";
	private static final String REQUEST_QUERY_CALL_HISTORY = "query_call_history";
	private static final String REQUEST_REPORT_REGISTER_OK = "report_register_ok";

	private static final String REQUEST_SET_PASSWORD = "update_user_password2";

	private static final BigInteger TWO_64 = BigInteger.ONE.shiftLeft(64);

	private final int HTTP_TIMEOUT = 30;
	private final int MY_RETRY = 3;
	private String[] mSysUrl = new String[2];
	private MyCloseableHttpClient mHttpClientN = null;
	private int mUrlIndex = 0;

	String lc_sess_key = "";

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

	private final int _HTTP_CONNECT_TIMEOUT = 10;

	private void close(HttpEntity http_entity, HttpRequestBase request, CloseableHttpResponse response) {
		if (null != request) {
			request.releaseConnection();
		}
		try {
			if (null != http_entity)
				http_entity.getContent().close();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			if (null != response)
				response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public int RequestDownloadUrl(String downloadurl, String downloadfile) {
		final int SUCCESS = 0;
		int re;
		int MY_RETRY = 2;
		do {
			HttpEntity http_entity = null;
			CloseableHttpResponse response = null;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl urlstring " + downloadurl);
			HttpGet request_get = new HttpGet(downloadurl);
			request_get.addHeader("Cookie", "HttpOnly");

			try {

				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000)
						.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000).setConnectionRequestTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000).build();
				request_get.setConfig(requestConfig);

				response = mHttpClientN.execute2(request_get);

				ValtaBexApplication.MyLog("mlog", "myu",
						"RequestDownloadAlarmFile RequestDownloadUrl response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
				int tmpRe = SUCCESS;
				Header allHeader[] = response.getAllHeaders();
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader" + allHeader);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader.length" + allHeader.length);

				for (int i = 0; i < allHeader.length; i++) {

					ValtaBexApplication.MyLog(	"mlog", "myu",
											"RequestDownloadAlarmFile RequestDownloadUrl header " + i + " " + allHeader[i].getName() + ":"
																	+ allHeader[i].getValue());

					if (allHeader[i].getName().contains("X-LC-RESULT")) {
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT "
								+ Integer.valueOf(allHeader[i].getValue()));
						tmpRe = Integer.valueOf(allHeader[i].getValue());
					}
				}
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {

					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl 200 tmpRe " + tmpRe);
					if (SUCCESS == tmpRe) {

						http_entity = response.getEntity();
						ValtaBexApplication.MyLog(	"mlog", "myu",
												"RequestDownloadAlarmFile RequestDownloadUrl http_entity.getContentLength() "
																		+ http_entity.getContentLength());
						InputStream in = http_entity.getContent();

						FileOutputStream out = new FileOutputStream(downloadfile, false);
						byte[] buffer = new byte[1024];
						int totalRead = 0;
						int r;
						while ((r = in.read(buffer)) != -1) {
							out.write(buffer, 0, r);
							totalRead += r;
							ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl totalRead " + totalRead);

						}
						in.close();
						out.close();

					}

					re = SUCCESS;

				} else {
					if (SUCCESS == tmpRe)
						tmpRe = ResultCode.FAIL_HTTP;
					re = tmpRe;

					http_entity = response.getEntity();
					String strJsonResult = EntityUtils.toString(http_entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult.length() " + strJsonResult.length());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult " + strJsonResult);

				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_CONTENT_ENCODING;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_HTTP;

			} catch (IOException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_NETWORK;

			} finally {
				close(http_entity, request_get, response);
			}

			MY_RETRY--;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re a  " + re + " " + MY_RETRY);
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

	public int RequestDownloadPCSObject(String username, String password, String device_id, String record_file, String where_to_save, String verifyKey) {
		int loginRe = RequestLogin(username, password);

		HttpPost request_post;
		HttpEntity http_entity = null;
		HttpResponse response = null;

		String year = verifyKey + record_file.substring(8, 12);
		String record_path = "/" + device_id + "/" + year + "/video/" + record_file;

		int re = ResultCode.FAIL_HTTP;
		if (ResultCode.SUCCESS == loginRe) {
			String urlstring = getSysUrl_pcs() + "/" + REQUEST_DOWNLOAD_PCS_OBJECT2;
			ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject urlstring " + urlstring);

			request_post = new HttpPost(urlstring);
			request_post.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("device_id", device_id));
			nvps.add(new BasicNameValuePair("record_path", record_path));

			String req_ts_str = String.valueOf(new Date().getTime() / 1000);
			nvps.add(new BasicNameValuePair("req_ts", req_ts_str));

			// the signature covers the same timestamp that is sent as req_ts
			String signsource = device_id + record_path + req_ts_str;
			byte[] data = null;

			String key = null;
			try {
				key = compute_pass_secret(password);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (ValtaBexApplication.isPhoneSMSLogin == 1) {
				if (ValtaBexApplication.lc_sess_key_login_auto.length() > 0)
					key = ValtaBexApplication.lc_sess_key_login_auto;
			}

			if ('\n' == key.charAt(key.length() - 1)) {
				key = key.substring(0, key.length() - 1);

			}

			try {
				data = hash_hmac("HmacSHA1", signsource, key);
			} catch (Exception e) {

			}
			final String sig = new String(Base64.encode(data, Base64.NO_WRAP));
			nvps.add(new BasicNameValuePair("signature", sig));

			ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject sig " + sig);

			try {
				HttpEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadPCSObject entity " + EntityUtils.toString(entity));
				request_post.setEntity(entity);

				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000)
						.setConnectTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000).setConnectionRequestTimeout(MyLockClient.this.HTTP_TIMEOUT * 1000)
						.build();
				request_post.setConfig(requestConfig);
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
					re = json_Object.getInt("result");

					if (ResultCode.SUCCESS == re) {
						String pcs_object_url = json_Object.getString("pcs_object_url");

						if (pcs_object_url.length() > 0)
							re = RequestDownloadUrl(pcs_object_url, where_to_save);

					}

				} else {

					re = ResultCode.FAIL_HTTP;
					http_entity = response.getEntity();
					String strJsonResult = EntityUtils.toString(http_entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadPCSObject JsonResult " + strJsonResult);

				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_CONTENT_ENCODING;

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_NETWORK;

			} catch (JSONException e) {
				e.printStackTrace();
				re = ResultCode.FAIL_JSON_FORMAT;
			}
		} else {
			re = ResultCode.SUCCESS;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadPCSObject re " + re);

		return re;
	}

	public String getSysUrl_alexa() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/aws_account_link";
	}

	public String getSysUrl_voip() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/voip";
	}

	public String getSysUrl_user_account() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_account";
	}

	public String getSysUrl() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw/s_lock";
	}

	public String getSysUrl_gps() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw";
	}

	public String getSysUrl_24h_record() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw";
	}

	public String getSysUrl_showroom() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/shw";
	}

	public String getSysUrl_pcs() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_pcs";
	}

	public String getLoginUrl() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/auth/login";
	}

	public String getLoginUrl_new() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/auth";
	}

	public String getLoginUrl_qr() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_account";
	}

	public String getSetPassUrl() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/UserWebClient/user_account";
	}

	public String getSysUrl_resident() {
		return "http://" + mSysUrl[mUrlIndex] + ":8080" + "/VisualDoorBell/user";
	}

	private static byte[] hash_hmac(String algo_string, String value, String key) throws NoSuchAlgorithmException, InvalidKeyException {

		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac type " + algo_string);
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac value " + value);
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac value length " + value.length());
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac key length" + key.length());

		// 计算 HMAC

		Mac mac = Mac.getInstance(algo_string);
		mac.init(new SecretKeySpec(key.getBytes(), algo_string));

		byte[] data = mac.doFinal(value.getBytes());
		ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac digest length" + data.length);

		for (int i = 0; i < data.length; i++) {
			ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac digest " + i + " " + String.format("%02X", data[i]));
		}
		return data;
	}

	private String compute_pass_secret(String companySn) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(companySn.getBytes("utf-8"));
		byte[] result = digest.digest();
		return new String(Base64.encode(result, 0));
	}

}
