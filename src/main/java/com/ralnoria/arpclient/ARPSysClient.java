package com.ralnoria.arpclient;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ralnoria.cam_ctrl.HttpClientHelper;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPSysClient {

	private final int MY_RETRY = 1;//重试1次
	private final int MY_RETRY_DOWNLOAD = 2;
	private final int MY_RETRY_INTERVAL = 1000;//间隔1000毫秒

	private MyCloseableHttpClient mHttpClient = null;

	private String[] mARPSysUrl = new String[2];
	private String mUserID = null;
	private String mUserPass = null;
	private int mUserUrlIndex = 0;

	private final int HTTP_TIMEOUT = 30;
	private final int _HTTP_CONNECT_TIMEOUT = 10;
	private final String _TAG_ = "CameraCtrlClient";
	private String mSecretKey = "";
	
	/**
	 * Index 0 holds the main URL and index 1 the backup. Any failure to build the HTTP client ends
	 * in an exception, so a constructed object always has a client.
	 */
	public ARPSysClient(String sysurl, String backupUrl,
			InputStream keystore_input, String keystore_pass) throws Exception {
		mARPSysUrl[0] = sysurl;
		mARPSysUrl[1] = backupUrl;
		mHttpClient = HttpClientHelper.CreateHttpClient(keystore_input,
				keystore_pass);
		if (null == mHttpClient) {
			throw new Exception("http object create failed.\n");
		}

		mUserID = null;
	}

	/**
	 * True once any login returned result 0. This class never clears it again, RequestLogout
	 * included.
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

	/**
	 * Synchronized so that concurrent logins cannot interleave their writes to mSecretKey and
	 * mUserID. RequestLogout is not synchronized.
	 */
	public synchronized int RequestLoginSSO(String serviceTicket) {
		int ret = -1;
		for (int i = 0; i <= MY_RETRY; i++) {
			// The base URL is looked up again on each attempt, so a change of mUserUrlIndex
			// between attempts makes the retry use the other server.
			String urlString = getUserSysUrl() + "/" + USER_LOGINSSO;
			ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLoginSSO urlstring " + urlString);
			HttpPost httppost = new HttpPost(urlString);// 创建POST请求
			httppost.addHeader("Cookie", "HttpOnly");

			// 添加POST内容
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("service_ticket", serviceTicket));
			CloseableHttpResponse httpResponse = null;
			HttpEntity httpEntity = null;
			
			
			try {
				// 将Entity设置httppost中
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				// Timeouts are in milliseconds: 30 s for the socket and for leasing a pooled
				// connection, 10 s to connect.
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(HTTP_TIMEOUT * 1000)
						.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
						.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
						.build();
				httppost.setConfig(requestConfig);
				httpResponse = mHttpClient.execute(httppost);
				
				//若状态码为200 ok
				if (HttpURLConnection.HTTP_OK == httpResponse.getStatusLine()
						.getStatusCode()) {	
						httpEntity = httpResponse.getEntity();
						String jsonResult = EntityUtils.toString(httpEntity);

						JSONObject json = new JSONObject(jsonResult);
						ret = json.getInt("result");
						// The session is only set up when result is 0. Any other server code
						// leaves mUserID and mSecretKey as they were, so IsAuthencated may still
						// report an earlier login.
						if (0 == ret) {
							mSecretKey = json.getString("secret_key");
							mUserID = json.getString("user_id");
						}

				} else {	
					httpEntity = httpResponse.getEntity();
					ret = -10;
					ValtaBexApplication.MyLog("mlog", _TAG_, "status:" + httpResponse.getStatusLine().getStatusCode() + EntityUtils.toString(httpEntity));
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				ret = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				ret = -10;
			} catch (IOException e) {
				e.printStackTrace();
				ret = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				ret = -15;
			} finally {
				// Runs on every path, including exceptions, so the connection goes back to the
				// client before a retry.
				close(httpEntity, httppost, httpResponse);
			}

			// Called once per attempt, retries included.
			_ProcessResult(ret);
			// 仅在网络错误时重试
			if (-10 != ret && -14 != ret)
				break;
		}
		return ret;
	}

	/**
	 * Under SMS login (isPhoneSMSLogin == 1) this posts to the SSO endpoint with the stored ticket
	 * and still sends the signature. Codes: 0 is success, a positive or other server value passes
	 * through, -10 is HTTP or protocol, -11, -12 and -13 are signing or encoding, -14 is I/O, -15
	 * is JSON.
	 */
	public synchronized int RequestLogin(String userid, String userpass) {
		int ret = -1;
		for (int i = 0; i <= MY_RETRY; i++) {		
			String urlString = getUserSysUrl() + "/" + USER_LOGIN;
			if( ValtaBexApplication.isPhoneSMSLogin==1)
			{
				urlString = getUserSysUrl() + "/" + USER_LOGINSSO;
			}
			ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLogin urlstring " + urlString);
			HttpPost httppost = new HttpPost(urlString);// 创建POST请求
			httppost.addHeader("Cookie", "HttpOnly");

			// 添加POST内容
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// One Date is read per attempt so that the timestamp sent and the timestamp signed
			// match; calling getTime twice could cross a second boundary.
			Date now = new Date();
			
			if( ValtaBexApplication.isPhoneSMSLogin==1)
			{
				nameValuePairs.add(new BasicNameValuePair("service_ticket", ValtaBexApplication.loginSSO.ssoARPForRalnoRiaUser));
			}
			nameValuePairs.add(new BasicNameValuePair("user_id", userid));
			// The timestamp is in whole seconds here, while RequestLogout sends milliseconds. Both
			// the form field and the signed text must come from the same value.
			nameValuePairs.add(new BasicNameValuePair("timestamp",String.valueOf(now.getTime() / 1000)));

			// The password is kept even when signing or the request fails afterwards.
			mUserPass = userpass;
			String signature = "";
			try {
				// The HMAC key comes from the password, not the stored secret key, because no
				// session secret exists before login. The signed text is the user id followed by
				// the seconds timestamp, e.g. "alice" + "1700000000".
				String secret = compute_pass_secret(userpass);
				signature = _compute_signature(
										userid + String.valueOf(now.getTime() / 1000), 
										secret.getBytes());
			} catch (NoSuchAlgorithmException e2) {
				e2.printStackTrace();
				// A signing failure returns at once, skipping retry and _ProcessResult, since a
				// second attempt would fail in the same way.
				return -11;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			} catch (InvalidKeyException e1) {
				return -13;
			}

			nameValuePairs.add(new BasicNameValuePair("signature", signature));

			CloseableHttpResponse httpResponse = null;
			HttpEntity httpEntity = null;

			try {
				// 将Entity设置httppost中
				UrlEncodedFormEntity urlEntity=(new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8"));
				
				httppost.setEntity(urlEntity);
				
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(HTTP_TIMEOUT * 1000)
						.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
						.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
						.build();
				httppost.setConfig(requestConfig);

				httpResponse = mHttpClient.execute(httppost);

				if (HttpURLConnection.HTTP_OK == httpResponse.getStatusLine()
						.getStatusCode()) {	
						httpEntity = httpResponse.getEntity();
						String jsonResult = EntityUtils.toString(httpEntity);

						JSONObject json = new JSONObject(jsonResult);
						ret = json.getInt("result");
						if (0 == ret) {
							mSecretKey = json.getString("secret_key");
							mUserID = json.getString("user_id");
						}

				} else {	
					httpEntity = httpResponse.getEntity();
					ret = -10;
					ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLogin JsonResult " + EntityUtils.toString(httpEntity));
					// The entity is read a second time here; if the first read used up a stream
					// the second may give nothing or fail.
					ValtaBexApplication.MyLog("mlog", _TAG_, "status:" + httpResponse.getStatusLine().getStatusCode() + EntityUtils.toString(httpEntity));
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				ret = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				ret = -10;
			}
			catch (IOException e) {
				e.printStackTrace();
				ret = -14;
				ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLogin urlstring " + urlString,e);
			}catch (JSONException e) {
				e.printStackTrace();
				ret = -15;
			} finally {
				close(httpEntity, httppost, httpResponse);
			}

			_ProcessResult(ret);
			
			ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLogin re " + ret);
			
			// Only -10 (non-200 status or protocol error) and -14 (I/O error) go round again; a
			// server result, a signing error or bad JSON stops at once. With MY_RETRY = 1 that
			// makes at most two attempts.
			if (-10 != ret && -14 != ret)
				break;
		}
		
		// 短信登录时票据失效，重新获取票据后再登录
		if( -1147 ==ret ||-172==ret || -5110==ret ||   -10017==ret)
		{
				if( ValtaBexApplication.isPhoneSMSLogin==1)
				{
					if( null !=  ValtaBexApplication.myLockClient)
					{
						
					ArrayList<String> ticketList = new ArrayList<String>();
					ticketList.clear();
					
					ret = ValtaBexApplication.myLockClient.RequestGetLoginSSO( userid,  "ARPForRalnoRiaUser",  ticketList);
					if( ret ==0 ){
						if( ticketList.size()>0)
						ValtaBexApplication.loginSSO.ssoARPForRalnoRiaUser = ticketList.get(0);
						
						ret = RequestLogin(userid,userpass);
					}
				}
				else
				{
					// Under password login these same codes end up as -99999, so a caller can tell
					// them from a ticket refresh that failed.
					ret = -99999;
				}		
			}
		}
		return ret;
	}

	// 登出
	public int RequestLogout() {
		int ret = -1;
		for (int i = 0; i <= MY_RETRY; i++) {
			String postURL = getUserSysUrl() + "/" + USER_LOGINOUT;
			HttpPost httppost = new HttpPost(postURL);
			httppost.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String signature = "";
			// Milliseconds here, unlike the seconds used by RequestLogin.
			long timestamp = new Date().getTime();

			nameValuePairs.add(new BasicNameValuePair("timestamp", Long
					.toString(timestamp)));

			try {
				// Signed with mSecretKey, which only a successful login fills. Before that it is
				// the initial empty string, and an empty key is rejected with InvalidKeyException,
				// giving -13.
				signature = _compute_signature(Long.toString(timestamp),
						mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			}

			nameValuePairs.add(new BasicNameValuePair("signature", signature));

			CloseableHttpResponse httpResponse = null;
			HttpEntity httpEntity = null;

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(HTTP_TIMEOUT * 1000)
						.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
						.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
						.build();
				httppost.setConfig(requestConfig);

				httpResponse = mHttpClient.execute(httppost);

				if (HttpURLConnection.HTTP_OK == httpResponse.getStatusLine()
						.getStatusCode()) {				
						httpEntity = httpResponse.getEntity();
						String jsonResult = EntityUtils.toString(httpEntity);
						JSONObject json = new JSONObject(jsonResult);
						int result = json.getInt("result");
						ret = result;

				} else {
					httpEntity = httpResponse.getEntity();
					ret = -10;
					ValtaBexApplication.MyLog("e", _TAG_, EntityUtils.toString(httpEntity));

				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				ret = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				ret = -10;
			} catch (IOException e) {
				e.printStackTrace();
				ret = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				ret = -15;
			} finally {
				close(httpEntity, httppost, httpResponse);
			}

			_ProcessResult(ret);
			if (-10 != ret && -14 != ret)
				break;
		}

		return ret;
	}


	private static final String USER_ADD_DEVICE_AUTHORIZATION = "add_authorization_to_device";
	private static final String USER_CANCEL_ALARM = "notify_alarm_wrong";
	private static final String USER_CANCEL_USER_SERVICE_APPLICATION = "cancel_user_service_application";
	private static final String USER_CHECK_DEV_ON_SERVICE = "check_device_on_service";
	private static final String USER_DEL_DEVICE_AUTHORIZATION = "del_authorization_to_device";
	private static final String USER_DOWNLOAD_ALARM_FILE = "download_user_device_record";
	private static final String USER_DOWNLOAD_ALARM_FILE_NEW = "req_download_user_device_record";
	/**
	 * Same path as USER_REQUEST_QUERY_SERVICE_DEV.
	 */
	private static final String USER_GET_DEVICE_CONTACT = "get_service_device";
	private static final String USER_GET_SP_INFO = "query_service_provider_service_info";
	private static final String USER_GET_SP_INFO_AD = "get_service_provider_ad_photo";
	private static final String USER_LOGIN = "login";
	private static final String USER_LOGINSSO = "login_sso";
	private static final String USER_LOGINOUT = "logout";
	private static final String USER_QUERY_APPLICATION_RECORD = "get_application_records";
	private static final String USER_QUERY_CONTEXT = "get_user_service_context";
	private static final String USER_QUERY_DEVICE_ALARM_TASK = "query_device_alarm_task";
	private static final String USER_QUERY_DEVICE_ALARM_TASK_DETAIL = "get_alarm_detail";
	private static final String USER_QUERY_DEVICE_AUTHORIZATION = "query_device_video_authorization";
	private static final String USER_QUERY_SERVICE_PROVIDER = "query_service_provider";
	private static final String USER_REQUEST_ADD_SERVICE_DEV = "add_service_device";
	private static final String USER_REQUEST_APPLY_SERVICE = "service_application";
	private static final String USER_REQUEST_DEL_SERVICE_DEV = "del_service_device";
	private static final String USER_REQUEST_QUERY_SERVICE_DEV = "get_service_device";
	private static final String USER_REQUEST_UPDATE_SERVICE_CONTEXT = "update_user_service_context";
	private static final String USER_SET_DEVICE_CONTACT = "req_set_dev_contact";

}
