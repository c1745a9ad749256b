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

public class doorbellclient {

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
	private static final String UPDATE_THIRD_PART_PUSH = "update_third_part_push.do";

	private final int HTTP_TIMEOUT = 30;
	private final int MY_RETRY = 3;
	private String[] mSysUrl = new String[2];
	private MyCloseableHttpClient mHttpClientN = null;
	private MyHttpClient mHttpClient = null;
	int isLogined = 0;
	int isBinded = 0;
	private int mUrlIndex = 0;
	private final int MY_RETRY_DOWNLOAD = 2;
	private final int _HTTP_CONNECT_TIMEOUT = 10;
	private String secret_key_private = "";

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

	public String getSysUrlDev() {

		return "http://" + this.mSysUrl[this.mUrlIndex] + ":8080"
				+ "/VisualDoorBell/dev";
	}

	public String getSysUrlDevAI() {

		return "http://" + this.mSysUrl[this.mUrlIndex] + ":8080"
				+ "/VisualDoorBell/ai";
	}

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
		Mac mac = Mac.getInstance(hmac);
		mac.init(new SecretKeySpec(key.getBytes(), hmac));
		byte[] byteValue = mac.doFinal(value.getBytes());
		ValtaBexApplication.MyLog("mlog", "myu",
				"hash_hmac digest length" + byteValue.length);
		for (int i = 0; i < byteValue.length; i++) {

			ValtaBexApplication.MyLog("mlog", "myu", "hash_hmac digest " + i
					+ " " + String.format("%02X", byteValue[i]));
		}

		return byteValue;
	}

	private String compute_pass_secret(String src)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// 获取SHA-1消息摘要类
		MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
		// 用src的UTF-8字节更新摘要
		mDigest.update(src.getBytes( "utf-8" ));
		// 获取摘要结果
		byte[] digestBytes = mDigest.digest();

		return new String(Base64.encode(digestBytes, Base64.DEFAULT));
	}

	public int RequestOpenPCSService(String device_id, String session_key) {

		int re = 0;
		int remaining_nums = MY_RETRY;
		
		do {
			String urlstring = getSysUrl_LC()
					+ "/open_pcs_service";
			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenPCSService urlstring " + urlstring);

			HttpPost mHttpPost = new HttpPost(urlstring);

			mHttpPost.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("ts", String
					.valueOf(new Date().getTime() / 1000)));

			String value = device_id
					+ String.valueOf(new Date().getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenPCSService secret_key_private set");
			String key = secret_key_private;
			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenPCSService  key set");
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
						"user-private RequestOpenPCSService entity "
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
							"user-private RequestOpenPCSService JsonResult "
									+ JsonResult);
					re = new JSONObject(JsonResult).getInt("result");
				} else {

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
					"user-private RequestOpenPCSService re " + re);
			_ProcessResult(re);

		} while(--remaining_nums == MY_RETRY ||
				( remaining_nums >= 0 && (re == -10 || re == -14
							|| re == -15)) ||
						(remaining_nums >= MY_RETRY_DOWNLOAD && (re == -102
								|| re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
								|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
								|| re == -132 || re == -137)));
		
		if( re == -141 || re == 142 ){
			return 0;
		}
		
		return re;
	}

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
			
			params.add(new BasicNameValuePair("device_id", pcsservice_device_id));

			params.add(new BasicNameValuePair("ts", String
					.valueOf(new Date().getTime() / 1000)));

			String value = device_id
					+ pcsservice_device_id
					+ String.valueOf(new Date().getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenAddPCSServiceDevice  ");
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
			_ProcessResult(re);

		} while(--remaining_nums == MY_RETRY ||
				(remaining_nums >= 0 && (re == -10 || re == -14
							|| re == -15)) ||
						(remaining_nums >= MY_RETRY_DOWNLOAD && (re == -102
								|| re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
								|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
								|| re == -132 || re == -137)));
		
		if( re == -141 || re == 142 ){
			return 0;
		}
		
		return re;
	}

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
			
			params.add(new BasicNameValuePair("device_id", pcsservice_device_id));

			params.add(new BasicNameValuePair("ts", String
					.valueOf(new Date().getTime() / 1000)));

			String value = device_id
					+ pcsservice_device_id
					+ String.valueOf(new Date().getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu",
					"user-private RequestOpenRemovePCSServiceDevice secret_key_private set");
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
			_ProcessResult(re);
		} while(--remaining_nums == MY_RETRY ||
				(remaining_nums >= 0 && (re == -10 || re == -14
							|| re == -15)) ||
						(remaining_nums >= MY_RETRY_DOWNLOAD && (re == -102
								|| re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
								|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
								|| re == -132 || re == -137)));
		
		if( re == -141 || re == 142 ){
			return 0;
		}
		
		return re;
	}

	private HttpRequestBase mCurrentRequest;

}
