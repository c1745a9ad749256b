package com.ralnoria.usersysclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSysClient {
	private HttpRequestBase mCurrentRequest;

	private final String SMS_REGISTER_URL = "request_sms.do";
	private final String VALIDATE_PIC_URL = "get_validate_code.do";
	private final String REGISTER_PHONENUMBER_URL = "register_phone.do";
	private final String REGISTER_EMAIL_URL = "register_mailbox.do";

	private final String USER_LOGIN_URL = "user_login.do";

	private final String USER_LOGIN_URL2 = "user_login_ssl.do";
	private final String USER_CHANGE_PASSWD_URL = "user_pass_modify.do";
	private final String USER_FINDPWD_URL = "findpwd.do";
	private final String USER_FINDPWD2_URL = "findpwd2.do";
	private final String USER_GET_DEV_URL = "get_dev_list.do";
	private final String USER_ADD_DEV_URL = "add_dev.do";
	private final String USER_DEL_DEV_URL = "del_device.do";
	private final String USER_SHARE_DEV_URL = "dev_share.do";
	private final String USER_UNSHARE_DEV_URL = "dev_share_del.do";
	private final String USER_UNSHARE_OTHERS_DEV_URL = "del_share_dev.do";
	private final String USER_SHARE_USERLIST_URL = "dev_share_list.do";

	private final String USER_QUERY_DETAIL = "user_detail.do";
	private final String USER_DETAIL_UPDATE = "user_detail_update.do";

	// push
	private final String USER_REGISTER_ALARM = "request_alarm_register.do";
	private final String USER_REGISTER_ALARM_LIST = "request_alarm_register_list.do";
	private final String USER_DEL_ALARM_TARGET = "request_del_alarm_register.do";
	private final String USER_ALARM_RECORD_LIST = "request_alarm_record_list.do";
	private final String USER_ALARM_RECORD_PUSH_LIST = "request_alarm_push_list.do";

	private final String USER_UPDATE_DEV_EXINFO_URL = "dev_detail_update.do";
	private final String USER_QUERY_DEV_EXINFO_URL = "dev_detail.do";
	private final String USER_LOGOUT = "user_logout.do";
	private final String USER_MODIFY_DEV_KEY = "update_dev_secret.do";

	// share
	private final String USER_PUBLISH_LIVE_SHARE = "request_live_share.do";
	private final String USER_CANCEL_LIVE_SHARE = "request_live_unshare.do";
	private final String USER_ADD_LIVE_SHARE = "request_add_live_share.do";
	private final String USER_DEL_LIVE_SHARE = "request_del_live_share.do";
	private final String USER_REQUEST_SHARE_LIST = "request_live_share_list.do";

	private final String USER_UPLOAD_SNAPSHOT = "request_live_share_upload_shot.do";
	private final String USER_DOWNLOAD_SNAPSHOT = "request_live_share_download_shot.do";
	private final String USER_QUERY_OWN_LIVE_SHARE = "request_query_share_published.do";
	private final String USER_UPDATE_LIVE_SHARE = "request_update_share_published.do";
	private final String USER_MARK_LIVE_SHARE = "request_mark_live_share.do";
	private final String USER_COMMENT_LIVE_SHARE = "request_comment_live_share.do";
	private final String USER_MARK_SHARE_COMMENT = "request_mark_comment.do";
	private final String USER_QUERY_SHARE_COMMENT_LIST = "request_query_share_comment_list.do";
	private final String USER_QUERY_SHARE_MARKS = "request_query_share_mark.do";
	private final String USER_QUERY_COMMENT_REPLY_LIST = "request_query_comment_reply_list.do";

	private final String USER_QUERY_IP_LOCATION = "request_ip_location.do";
	private final String USER_QUERY_DEV_STATUS = "get_device_online_status.do";
	private final String USER_CANCEL_PHONE_PUSHALARM = "request_cancel_pushalarm.do";
	private final String USER_GET_SSO_TICKET = "request_other_system_ticket.do";
	private final String USER_BIND_NEW_TERMINAL = "user_bind_terminal.do";

	private final String USER_QUERY_SYSTEM_NOTIFICATION = "user_system_msg_query.do";
	private final String USER_REQ_LOCATE_DEVICE = "req_locate_device.do";
	private final String USER_REQ_EXCHANGE_DEVICE = "req_exchange_device.do";
	private final String USER_DEL_SYSTEM_NOTIFICATION = "user_del_system_msg.do";
	private final String USER_QUERY_SYSTEM_NOTIFICATION2 = "user_system_msg_query2.do";

	private final String USER_LOGIN_SSO = "user_login_sso.do";

	private final int HTTP_TIMEOUT = 30; // seconds
	private final int MY_RETRY = 3;
	private final int MY_RETRY_INTERVAL = 1000;
	private Object mutexLogin = new Object();
	private int myLoginResult = 0;
	private int myLoginStatus = 0;

	private final String _TAG_ = "UserSysClient";
	private final int MY_RETRY_ADD = 8;

	private List<DeviceDiscriptor> m_DevList = null;
	private List<UserDetail> m_SharedUserList = null;

	private String mUserID;

	private String mUserPass;

	private String mPhoneKey = "";

	private String mCountry = "";
	private static final String USER_CREATE_DEV_GROUP = "request_create_dev_group.do";
	private static final String USER_GET_DEV_GROUP_LIST = "request_dev_group_list.do";
	private static final String USER_DEL_DEV_GROUP = "request_del_dev_group.do";
	private static final String USER_UPDATE_DEV_GROUP_INFO = "request_update_dev_group.do";
	private static final String USER_MODIFY_DEV_GROUPID = "request_modify_dev_group.do";

	private static final String USER_REQ_SET_COUNTRY= "set_user_country_code.do";
	private static final String USER_REQ_QUERY_COUNTRY = "get_user_country_code.do";

	private MyHttpClient mHttpClient = null;

	MyCloseableHttpClient mHttpClientGet = null;

	private String mUserSysUrl[] = new String[2];

	private int mUserUrlIndex = 0;

	public MyHttpClient getHttpClient() {
		return mHttpClient;
	}

	public void setHttpClient(MyHttpClient mmyHttpClient) {

		mHttpClient = mmyHttpClient;
	}

	public UserSysClient(String userSysUrl, String userSysUrl2, 
			InputStream certTrustStore, String certSecret) throws Exception {
		mUserSysUrl[0] = userSysUrl;
		mUserSysUrl[1] = userSysUrl2;
		mHttpClient =(MyHttpClient) HttpClientHelper.CreateHttpClient(certTrustStore, certSecret);
		mHttpClientGet = HttpClientHelperGet.CreateHttpClient(certTrustStore, certSecret); 
		if (mHttpClient == null) {
			throw new Exception("http object create failed.\n");
		}

		m_DevList = Collections.synchronizedList(new ArrayList<DeviceDiscriptor>());
		m_SharedUserList = Collections.synchronizedList(new ArrayList<UserDetail>());
	}

	public synchronized int RequestSms4Register(String phonenumber,
			String ValidatePic, String contry) {
		int retry = MY_RETRY;
		int result = -12;
		ValtaBexApplication.MyLog("e", "myu", "RequestSms4Register " + phonenumber + " " + ValidatePic + " " + contry);
		do {
			String urlstring;
			urlstring = getUserSysUrl();
			urlstring += "/" + SMS_REGISTER_URL;
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSms4Register urlstring " + urlstring + " " + phonenumber + " " + ValidatePic + " " + contry);
			HttpPost request = new HttpPost(urlstring);
			request.addHeader("Cookie", "HttpOnly");
			
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("phone_number", phonenumber));
			data.add(new BasicNameValuePair("validate_code", ValidatePic));
			data.add(new BasicNameValuePair("country_code", contry));
			
			BasicHttpParams httpParameters = new BasicHttpParams();
			
			int timeoutConnection = HTTP_TIMEOUT * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			
			int timeoutSocket = HTTP_TIMEOUT * 1000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			try {
				request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				request.setParams(httpParameters);
				mCurrentRequest = request;
				HttpResponse httpres;
				try {
					httpres = mHttpClient.MyExecute(request);

				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					httpres = mHttpClient.MyExecute(request);
				}
				if (HttpStatus.SC_OK == httpres.getStatusLine()
								.getStatusCode()) {

					String strResult = EntityUtils
							.toString(httpres.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestSms4Register JsonResult  " + phonenumber + " " + ValidatePic + " " + strResult);

					JSONObject jsonObject = new JSONObject(strResult);
					result = jsonObject.getInt("result");

				} else {
					ValtaBexApplication.MyLog("i", _TAG_,
							"http status:"
									+ httpres.getStatusLine().getStatusCode());
					String strResult = EntityUtils.toString(httpres
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestSms4Register JsonResult  " + phonenumber + " " + ValidatePic + " " + strResult);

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
			_ProcessResult(result);

			retry--;

			// token expired or invalid: log in again and restart the retries
			if (result == -113 || result == -114) {
				int result_login = 0;

				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}

				result_login = RequestUserLogin2(mUserID, mUserPass, mPhoneKey,
						mCountry).getResult();
				if ((0 == result_login) || (-129 == result_login)) {
					retry = MY_RETRY;

				}

			}

		} while ((retry == MY_RETRY)
				|| ((retry >= 0)
						&& ((result == -10) || (result == -14) || (result == -15)))
				|| ((retry >= 2) && ((result == -102) || (result == -105)
						|| (result == -106) || (result == -107)
						|| (result == -116) || (result == -118)
						|| (result == -121) || (result == -123)
						|| (result == -124) || (result == -125)
						|| (result == -128) || (result == -130)
						|| (result == -131) || (result == -132) || (result == -137))));

		return result;
	}

	/**
	 * 
	 * func: get picture validate code for register operation, return bitmap
	 * object
	 * 
	 **/
	public Bitmap RequestValidatePic4Register() {
		return RequestValidatePic(1);

	}

	public Bitmap RequestValidatePic4Login() {
		return RequestValidatePic(2);

	}

	public Bitmap RequestValidatePic4GetPassback() {
		return RequestValidatePic(3);
	}

	private synchronized Bitmap RequestValidatePic(int method) {
		int retry = MY_RETRY;
		Bitmap re = null;
		HttpResponse httpres = null;
		do {
			String tmpString;
			String urlstring;
			urlstring = getUserSysUrl();

			urlstring += "/" + VALIDATE_PIC_URL;

			ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic urlstring " + urlstring + "?op_type=" + method);
			HttpPost request = new HttpPost(urlstring);
			request.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("op_type", Integer.toString(method,
					10)));

			BasicHttpParams httpParameters = new BasicHttpParams();

			int timeoutConnection = HTTP_TIMEOUT * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			int timeoutSocket = HTTP_TIMEOUT * 1000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			try {

				request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				request.setParams(httpParameters);
				mCurrentRequest = request;

				try {
					httpres = mHttpClient.MyExecute(request);

				} catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic urlstring exception " + urlstring);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic urlstring " + urlstring, e);

					ValtaBexApplication.MyLog("e", "myu", "retry Request");

					httpres = mHttpClient.MyExecute(request);
				}

				ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic  response " + httpres);

				if (null != httpres) {
					if (HttpStatus.SC_OK == httpres.getStatusLine()
							.getStatusCode()) {

						HttpEntity entity = httpres.getEntity();
						tmpString = entity.toString();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic tmpString: " + tmpString);


						InputStream input = entity.getContent();
						re = BitmapFactory.decodeStream(input);
	

					} else {
						ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic !200 " + httpres.getStatusLine().getStatusCode());

					}

				} else {

					_ProcessResult(-14);
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic UnsupportedEncodingException re " + re, e);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic ClientProtocolException re " + re, e);

			} catch (IOException e) {
				e.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic IOException re " + re, e);

				_ProcessResult(-14);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic IllegalArgumentException re " + re, e);

				_ProcessResult(-14);
			}
			ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic re " + re);


		} while (((--retry) >= 0) && (null == re));
		return re;
	}

	public synchronized int RequestRegister4PhoneNumber(
			UserRegisterInfo userInfo) {
		int retry = 3;
		String passworMd5;
		int result;
		do {
			String urlstring;
			urlstring = getUserSysUrl4Https();
			urlstring += "/" + REGISTER_PHONENUMBER_URL;
			HttpPost request = new HttpPost(urlstring);
			request.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("phone_number", userInfo.getUserID()));
			data.add(new BasicNameValuePair("sms_code", userInfo.getSmsValidateCode()));
			data.add(new BasicNameValuePair("country", userInfo.getCountryCode()));
			result = -12;

			try {
				passworMd5 = compute_pass_secret(userInfo.getUserPasswd());

			} catch (NoSuchAlgorithmException e2) {
				e2.printStackTrace();
				result = -11;
				return result;
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
				result = -12;
				return result;
			}

			data.add(new BasicNameValuePair("pass", passworMd5));

			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			try {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(data, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestRegister4PhoneNumber  entity");
				request.setEntity(formEntity);
				request.setParams(httpParameters);
				mCurrentRequest = request;

				HttpResponse httpres;
				try {
					httpres = mHttpClient.MyExecute(request);

				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					httpres = mHttpClient.MyExecute(request);
				}
				if (HttpStatus.SC_OK == httpres.getStatusLine()
								.getStatusCode()) {

					String strResult = EntityUtils
							.toString(httpres.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestRegister4PhoneNumber  JsonResult " + strResult);

					JSONObject jsonObject = new JSONObject(strResult);
					result = jsonObject.getInt("result");

				} else {
					ValtaBexApplication.MyLog("mlog", "myu", "RequestRegister4PhoneNumber  JsonResult " + EntityUtils.toString(httpres.getEntity()));

					result = -10;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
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

			_ProcessResult(result);

			retry--;

			// token expired or invalid: log in again and restart the retries
			if (result == -113 || result == -114) {
				int result_login = 0;

				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}

				result_login = RequestUserLogin2(mUserID, mUserPass, mPhoneKey,
						mCountry).getResult();
				if ((0 == result_login) || (-129 == result_login)) {
					retry = MY_RETRY;

				}

			}

		} while ((retry == MY_RETRY)
				|| ((retry >= 0)
						&& ((result == -10) || (result == -14) || (result == -15)))
				|| ((retry >= 2) && ((result == -102) || (result == -105)
						|| (result == -106) || (result == -107)
						|| (result == -116) || (result == -118)
						|| (result == -121) || (result == -123)
						|| (result == -124) || (result == -125)
						|| (result == -128) || (result == -130)
						|| (result == -131) || (result == -132) || (result == -137))));

		return result;
	}
	
}
