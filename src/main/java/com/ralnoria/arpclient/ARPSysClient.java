/*
 * Wraps the user-service HTTP API. Each public method builds a query URL or a form, sends it
 * through one shared MyCloseableHttpClient, parses the JSON reply and returns the server's integer
 * result, or a negative local code when the exchange itself fails. RequestLogin or RequestLoginSSO
 * has to succeed first, because they store the user id and the secret key that the other methods
 * use as the HMAC-SHA1 key for their signature. Every request method passes its result to
 * _ProcessResult, which swaps between the primary and backup host after an I/O failure, so the
 * chosen host is state that all calls share. Most methods retry once on -10 or -14, while the
 * download methods retry twice and also on -1041.
 */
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
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import org.json.JSONArray;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.Header;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import ch.boye.httpclientandroidlib.protocol.HTTP;
import android.util.Base64;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client for the user system service. Posts signed forms for updating the
 * user service context, adding a service device, and deleting a service device.
 */
public class ARPSysClient {

	/**
	 * Extra attempts in the two login loops. With 1, the loop index runs 0 and 1, so at most two
	 * posts are made.
	 */
	private final int MY_RETRY = 1;//重试1次
	private final int MY_RETRY_DOWNLOAD = 2;
	private final int MY_RETRY_INTERVAL = 1000;//间隔1000毫秒

	/**
	 * Shared by every request method and replaceable through setHttpClient. Each attempt hands its
	 * connection back through close() in a finally block.
	 */
	private MyCloseableHttpClient mHttpClient = null;

	/**
	 * Host names only: index 0 is the primary passed as sysurl and index 1 the backup.
	 * getUserSysUrl and getUserSysUrl4Https wrap scheme, port and path around the entry that
	 * mUserUrlIndex selects.
	 */
	private String[] mARPSysUrl = new String[2];
	/**
	 * Set only from a successful login reply. IsAuthencated tests it, and the authorization and
	 * alarm-detail requests put it into their signed string or query.
	 */
	private String mUserID = null;
	private String mUserPass = null;
	/**
	 * Selects the live entry of mARPSysUrl, 0 or 1. _ProcessResult flips it after each -14 result,
	 * so the choice carries over to later calls until the next I/O failure.
	 */
	private int mUserUrlIndex = 0;

	/**
	 * Socket and connection-request timeout in seconds for the login and logout posts, multiplied
	 * by 1000 where their RequestConfig is built. The other methods hard-code the same 30000 ms.
	 */
	private final int HTTP_TIMEOUT = 30;
	/**
	 * Connect timeout in seconds for the login and logout posts, which becomes 10000 ms once
	 * scaled.
	 */
	private final int _HTTP_CONNECT_TIMEOUT = 10;
	private final String _TAG_ = "CameraCtrlClient";
	/**
	 * Key material for every signed request. It is filled from the secret_key field of a login
	 * reply with result 0 and holds its empty initial value until then.
	 */
	private String mSecretKey = "";
	// Depth of ticket refreshes inside RequestLogin; one refresh is allowed per login.
	private int mLoginSsoRefresh = 0;
	
	/**
	 * Stores both hosts and builds the HTTP client from the given keystore through
	 * HttpClientHelper. A null client aborts construction with an exception, so a constructed
	 * instance starts with a usable client.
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

		// Starts unauthenticated. IsAuthencated stays false until a login reply with result 0
		// stores a user id.
		mUserID = null;
	}

	/**
	 * True once any login has stored a user id. RequestLogout does not reset mUserID, so this
	 * stays true after a logout.
	 */
	public boolean IsAuthencated() {
		return (mUserID != null);
	}

	public MyCloseableHttpClient getHttpClient() {
		return mHttpClient;
	}

	/**
	 * Replaces the client for every later request, including the retries of calls already running
	 * in other threads, because each attempt reads mHttpClient afresh.
	 */
	public void setHttpClient(MyCloseableHttpClient mHttpClient) {
		this.mHttpClient = mHttpClient;
	}

	/**
	 * Logs in with a service ticket alone, with no password and no signature. On result 0 it
	 * stores the secret key and user id that later signed requests need, and any other server code
	 * is returned unchanged. It is synchronized so that two logins on one client cannot interleave
	 * their writes to those fields.
	 */
	public synchronized int RequestLoginSSO(String serviceTicket) {
		int ret = -1;
		// At most two attempts. The loop breaks after any result other than -10 or -14, which
		// includes success, server refusals and JSON or encoding errors.
		for (int i = 0; i <= MY_RETRY; i++) {
			String urlString = getUserSysUrl() + "/" + USER_LOGINSSO;
			ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLoginSSO urlstring " + urlString);
			HttpPost httppost = new HttpPost(urlString);// 创建POST请求
			// Every form post and most GETs in this class carry this same fixed Cookie header.
			httppost.addHeader("Cookie", "HttpOnly");

			// 添加POST内容
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The ticket is the form's only field.
			nameValuePairs.add(new BasicNameValuePair("service_ticket", serviceTicket));
			CloseableHttpResponse httpResponse = null;
			HttpEntity httpEntity = null;
			
			
			try {
				// 将Entity设置httppost中
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				// Gives 30 s socket and connection-request timeouts and a 10 s connect timeout
				// from the scaled constants.
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(HTTP_TIMEOUT * 1000)
						.setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
						.setConnectionRequestTimeout(HTTP_TIMEOUT * 1000)
						.build();
				httppost.setConfig(requestConfig);
				// A ClientProtocolException from execute maps to -10. Any other IOException maps
				// to -14, which also makes the host switch.
				httpResponse = mHttpClient.execute(httppost);
				
				//若状态码为200 ok
				if (HttpURLConnection.HTTP_OK == httpResponse.getStatusLine()
						.getStatusCode()) {	
						httpEntity = httpResponse.getEntity();
						// EntityUtils.toString reads the whole body, so the stream that close()
						// shuts later is already drained.
						String jsonResult = EntityUtils.toString(httpEntity);

						JSONObject json = new JSONObject(jsonResult);
						// getInt throws JSONException when result is missing, which maps to -15.
						// secret_key and user_id are read only for result 0, so a failed login
						// leaves any earlier credentials in place.
						ret = json.getInt("result");
						if (0 == ret) {
							mSecretKey = json.getString("secret_key");
							mUserID = json.getString("user_id");
						}

				} else {	
					// The body is read only to log it. Any non-200 status becomes -10 and is
					// retried.
					httpEntity = httpResponse.getEntity();
					ret = -10;
					ValtaBexApplication.MyLog("mlog", _TAG_, "status:" + httpResponse.getStatusLine().getStatusCode() + EntityUtils.toString(httpEntity));
				}
			} catch (UnsupportedEncodingException e1) {
				// UnsupportedEncodingException and ClientProtocolException are both IOException
				// subclasses. They are caught ahead of IOException so that each keeps its own
				// code, -12 or -10, instead of -14.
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
				// Runs on every path, exceptions included, so the connection is released before a
				// retry reuses the client.
				close(httpEntity, httppost, httpResponse);
			}

			// Called before the retry test, so after an I/O error (-14) the second attempt already
			// goes to the other host.
			_ProcessResult(ret);
			// 仅在网络错误时重试
			if (-10 != ret && -14 != ret)
				break;
		}
		return ret;
	}

	/**
	 * Password login, or ticket login when the application flag isPhoneSMSLogin is 1. Both post
	 * user_id, a timestamp in seconds and an HMAC-SHA1 signature over the user id plus the
	 * timestamp, keyed by the Base64 SHA-1 digest of the password. The result is the server code,
	 * a negative local code, or -99999 when a ticket error arrives outside ticket mode.
	 */
	public synchronized int RequestLogin(String userid, String userpass) {
		int ret = -1;
		for (int i = 0; i <= MY_RETRY; i++) {		
			String urlString = getUserSysUrl() + "/" + USER_LOGIN;
			// In ticket mode the same signed form goes to login_sso instead of login, with the
			// stored ticket added below.
			if( ValtaBexApplication.isPhoneSMSLogin==1)
			{
				urlString = getUserSysUrl() + "/" + USER_LOGINSSO;
			}
			ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLogin urlstring " + urlString);
			HttpPost httppost = new HttpPost(urlString);// 创建POST请求
			httppost.addHeader("Cookie", "HttpOnly");

			// 添加POST内容
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// One Date feeds both the timestamp field and the signed string, so the two always
			// carry the same second.
			Date now = new Date();
			
			if( ValtaBexApplication.isPhoneSMSLogin==1)
			{
				// The ticket comes from the application-wide loginSSO holder. The refresh branch
				// further down overwrites that holder before it logs in again.
				nameValuePairs.add(new BasicNameValuePair("service_ticket", ValtaBexApplication.loginSSO.ssoARPForRalnoRiaUser));
			}
			nameValuePairs.add(new BasicNameValuePair("user_id", userid));
			nameValuePairs.add(new BasicNameValuePair("timestamp",String.valueOf(now.getTime() / 1000)));

			// Recorded before the request is sent, so it is set even when this login fails.
			mUserPass = userpass;
			String signature = "";
			try {
				// Example: user id u1 at getTime() 1234567 gives timestamp 1234 and the signed
				// text u11234. The key is the Base64 text of the password's SHA-1 digest.
				String secret = compute_pass_secret(userpass);
				signature = _compute_signature(
										userid + String.valueOf(now.getTime() / 1000), 
										secret.getBytes());
			} catch (NoSuchAlgorithmException e2) {
				e2.printStackTrace();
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
						// The same credential capture as in RequestLoginSSO; a nonzero result
						// keeps the previous key and id.
						if (0 == ret) {
							mSecretKey = json.getString("secret_key");
							mUserID = json.getString("user_id");
						}

				} else {	
					httpEntity = httpResponse.getEntity();
					ret = -10;
					ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLogin JsonResult " + EntityUtils.toString(httpEntity));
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

			// As in RequestLoginSSO, an I/O failure flips the host before the second attempt.
			_ProcessResult(ret);
			
			ValtaBexApplication.MyLog("mlog", "myu","ARP RequestLogin re " + ret);
			
			// Only -10 and -14 repeat. A server refusal such as a ticket error leaves the loop at
			// once and is handled below.
			if (-10 != ret && -14 != ret)
				break;
		}
		
		// 短信登录时票据失效，重新获取票据后再登录
		if( -1147 ==ret ||-172==ret || -5110==ret ||   -10017==ret)
		{
				// Outside ticket mode these four codes are replaced by -99999.
				if( ValtaBexApplication.isPhoneSMSLogin==1)
				{
					// The refresh runs at most once per outer call. mLoginSsoRefresh is raised
					// before the recursive login, so if that inner login meets a ticket error
					// again it skips this block and returns the error. With no lock client, or
					// while a refresh is already under way, the ticket error itself is returned.
					if( null !=  ValtaBexApplication.myLockClient && mLoginSsoRefresh < 1)
					{
						
					ArrayList<String> ticketList = new ArrayList<String>();
					ticketList.clear();
					
					// A nonzero result from fetching a new ticket becomes this method's return
					// value, and no second login is attempted.
					ret = ValtaBexApplication.myLockClient.RequestGetLoginSSO( userid,  "ARPForRalnoRiaUser",  ticketList);
					if( ret ==0 ){
						// An empty ticket list keeps the old ticket, and the login is still
						// repeated with it.
						if( ticketList.size()>0)
						ValtaBexApplication.loginSSO.ssoARPForRalnoRiaUser = ticketList.get(0);
						
						mLoginSsoRefresh++;
						try {
							// The recursive call runs the whole method again, including its own
							// two-attempt loop. Taking the monitor again is allowed because Java
							// monitors are reentrant.
							ret = RequestLogin(userid,userpass);
						} finally {
							// This is in finally, so the counter drops back to 0 even if the inner
							// login throws, and later logins can refresh again.
							mLoginSsoRefresh--;
						}
					}
				}
				else
				{
					ret = -99999;
				}		
			}
		}
		return ret;
	}

	// 登出
	public int RequestLogout() {
		// Posts a signed timestamp to logout and returns the server code. No local state changes,
		// so the user id and secret key stay set.
		int ret = -1;
		for (int i = 0; i <= MY_RETRY; i++) {
			String postURL = getUserSysUrl() + "/" + USER_LOGINOUT;
			HttpPost httppost = new HttpPost(postURL);
			httppost.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String signature = "";
			// Milliseconds here, unlike the second-resolution timestamps of the other signed
			// requests. The same string is both sent and signed.
			long timestamp = new Date().getTime();

			nameValuePairs.add(new BasicNameValuePair("timestamp", Long
					.toString(timestamp)));

			try {
				// Signed with mSecretKey, which only a successful login fills. Before that it is
				// the initial empty string, which signs as an empty HMAC key.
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


	/**
	 * Endpoint names that are appended to getUserSysUrl(). The login and logout methods build
	 * their URLs from these constants, while the other methods spell the same segments inline.
	 * USER_GET_DEVICE_CONTACT and USER_REQUEST_QUERY_SERVICE_DEV share one value.
	 */
	private static final String USER_ADD_DEVICE_AUTHORIZATION = "add_authorization_to_device";
	private static final String USER_CANCEL_ALARM = "notify_alarm_wrong";
	private static final String USER_CANCEL_USER_SERVICE_APPLICATION = "cancel_user_service_application";
	private static final String USER_CHECK_DEV_ON_SERVICE = "check_device_on_service";
	private static final String USER_DEL_DEVICE_AUTHORIZATION = "del_authorization_to_device";
	private static final String USER_DOWNLOAD_ALARM_FILE = "download_user_device_record";
	private static final String USER_DOWNLOAD_ALARM_FILE_NEW = "req_download_user_device_record";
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


	/**
	 * Fetches one provider's service details by company id with an unsigned GET. On result 0 with
	 * a non-null com_business_ctx, it appends one company_business_context to comBusiness. Each
	 * field is copied only when its key is present, so absent keys leave that setter uncalled.
	 */
	public int QueryServiceProviderServiceInfo(int company_id,
			List<company_business_context> comBusiness) {
		// me counts attempts, cr is the retry allowance, and re starts at -15. Because me is
		// incremented before the test me <= cr, the loop allows attempts 1 and 2 only: after the
		// second attempt me is 2 and the loop ends.
		int me = 0, re = -15, cr = 1;

		do {
			String urlstring = getUserSysUrl()
					+ "/query_service_provider_service_info";
			// company_id is an int, so it needs no URL encoding.
			urlstring += ("?company_id=" + company_id);

			ValtaBexApplication.MyLog("mlog", "myu",
					"QueryServiceProviderServiceInfo urlstring " + urlstring);

			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse res = null;
			HttpEntity entity = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);

				res = mHttpClient.execute(httpget);

				if (200 != res.getStatusLine().getStatusCode()) {
					entity = res.getEntity();
					ValtaBexApplication
							.MyLog("mlog",
									"myu",
									"QueryServiceProviderServiceInfo urlstring "
											+ EntityUtils.toString(entity));
					re = -10;
				} else {
					entity = res.getEntity();
					String jstring = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu",
							"QueryServiceProviderServiceInfo JsonResult "
									+ jstring);
					JSONObject jsonObject = new JSONObject(jstring);
					re = jsonObject.getInt("result");
					if (re == 0) {
						// A do-while(false) block, so break can skip the add when the context is
						// null.
						do {
							if (jsonObject.isNull("com_business_ctx")) {
								break;
							}
							// jsonObject is rebound to the nested object. The outer reply is no
							// longer needed once result has been read.
							jsonObject = jsonObject
									.getJSONObject("com_business_ctx");
							company_business_context comb = new company_business_context();
							// opt returns null for a missing key, so these checks skip absent
							// fields instead of throwing.
							if (jsonObject.opt("company_ad") != null) {
								comb.setCompany_ad(jsonObject.getString
										("company_ad"));
							}
							if (jsonObject.opt("company_id") != null) {
								comb.setCompany_id(jsonObject
										.getInt("company_id"));
							}
							if (jsonObject.opt("company_introduction") != null) {
								comb.setCompany_introduction(jsonObject
										.getString("company_introduction"));
							}
							if (jsonObject.opt("company_notice") != null) {
								comb.setCompany_notice(jsonObject
										.getString("company_notice"));
							}
							if (jsonObject.opt("company_service_introduction") != null) {
								comb.setCompany_service_introduction(jsonObject
										.getString("company_service_introduction"));
							}
							if (jsonObject.opt("company_service_linkman") != null) {
								comb.setCompany_service_linkman(jsonObject
										.getString("company_service_linkman"));
							}
							if (jsonObject.opt("company_service_linkman_phonenumber") != null) {
								comb.setCompany_service_linkman_phonenumber(jsonObject
										.getString("company_service_linkman_phonenumber"));
							}
							if (jsonObject.opt("company_service_price") != null) {
								comb.setCompany_service_price(jsonObject
										.getString("company_service_price"));
							}
							// Runs only after every present field is copied. A type mismatch in
							// getInt or getString throws JSONException first, which leaves the
							// list unchanged and the result at -15.
							comBusiness.add(comb);
						} while (false);
					} // end of if (re == 0)
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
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
			} finally {
				close(entity, httpget, res);
			}

			_ProcessResult(re);
			me++;

		} while ((me <= cr) && (re == -10 || re == -14));
		return re;
	}

	/**
	 * Lists the service providers for a city, province and country code with an unsigned GET,
	 * appending one company_info per company_list element on result 0. Every field is required: a
	 * missing one throws JSONException, giving -15, while entries parsed before it stay in
	 * comList.
	 */
	public int QueryARPServiceProvider(String cityCode, String provinceCode,
			String countryCode, List<company_info> comList) {
		int me = 0, re = -15, cr = 1;
		do {
			String urlstring = getUserSysUrl() + "/query_service_provider";
			// The codes are joined without URL encoding, so they have to be URL-safe already.
			urlstring += ("?city_code=" + cityCode);
			urlstring += ("&province_code=" + provinceCode);
			urlstring += ("&country_code=" + countryCode);

			ValtaBexApplication.MyLog("mlog", "myu",
					"QueryARPServiceProvider urlstring " + urlstring);

			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse res = null;
			HttpEntity entity = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);

				res = mHttpClient.execute(httpget);

				if (200 != res.getStatusLine().getStatusCode()) {
					entity = res.getEntity();
					String result = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "CameraCtrlClient", "status:"
							+ res.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("mlog", "CameraCtrlClient",
							"result:" + result);
					re = -10;
				} else {
					entity = res.getEntity();
					String jstring = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu",
							"QueryARPServiceProvider JsonResult " + jstring);
					JSONObject jsonObject = new JSONObject(jstring);
					re = jsonObject.getInt("result");
					if (re == 0) {
						// getJSONArray throws when company_list is absent, so a result-0 reply
						// without it yields -15.
						JSONArray arrayList = jsonObject.getJSONArray("company_list");
						for (int i = 0; i < arrayList.length(); i++) {
							JSONObject jobject = arrayList.getJSONObject(i);
							company_info comb = new company_info();
							comb.setCompany_address(jobject
									.getString("company_address"));
							comb.setCompany_business_sphere(jobject
									.getString("company_business_sphere"));
							comb.setCompany_email(jobject
									.getString("company_email"));
							comb.setCompany_employee_number(jobject
									.getInt("company_employee_number"));
							// company_establish_time is taken as epoch milliseconds, since it goes
							// straight into new Date(long).
							comb.setCompany_establish_time(new Date(jobject
									.getLong("company_establish_time")));
							comb.setCompany_id(jobject.getInt("company_id"));
							comb.setCompany_linkman(jobject
									.getString("company_linkman"));
							comb.setCompany_name(jobject
									.getString("company_name"));
							comb.setCompany_phonenumber(jobject
									.getString("company_phonenumber"));
							comList.add(comb);
						}
					}
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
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
			} finally {
				close(entity, httpget, res);
			}

			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "QueryARPServiceProvider re " + re);
			me++;
		} while ((me <= cr) && (re == -10 || re == -14));
		return re;
	}

	/**
	 * Posts a signed service application built from the given user_service_application and returns
	 * the server result. The application id and user id are logged but not sent.
	 */
	public int RequestApplyService(user_service_application osapplication) {
		int me = 0, re = -15, cr = 1;
		do {
			String url = getUserSysUrl() + "/service_application";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestApplyService urlstring "
					+ url);
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getCompany_id() " + osapplication.getCompany_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getApplication_id() " + osapplication.getApplication_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getService_id() " + osapplication.getService_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getService_type() " + osapplication.getService_type());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_id() " + osapplication.getUser_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_name() " + osapplication.getUser_name());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_phonenumber() " + osapplication.getUser_phonenumber());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_address() " + osapplication.getUser_address());

			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair> arrayList = new ArrayList<BasicNameValuePair>();
			Date now = new Date();
			// Timestamp in whole seconds. The same value closes the signed string below.
			arrayList.add(new BasicNameValuePair("timestamp", Long
					.toString(now.getTime() / 1000)));
			arrayList.add(new BasicNameValuePair("company_id", Integer
					.toString(osapplication.getCompany_id())));
			arrayList.add(new BasicNameValuePair("service_id", osapplication
					.getService_id()));
			arrayList.add(new BasicNameValuePair("service_type", String
					.valueOf(osapplication.getService_type())));
			arrayList.add(new BasicNameValuePair("user_name", osapplication
					.getUser_name()));
			arrayList.add(new BasicNameValuePair("user_phonenumber",
					osapplication.getUser_phonenumber()));
			arrayList.add(new BasicNameValuePair("user_address", osapplication
					.getUser_address()));

			// Signed order: company id, service id, service type, user name, phone number,
			// address, then the timestamp in seconds, joined with no separators. The order of the
			// form fields does not matter, but this order does. Example: company 7, service s,
			// type 2, name n, phone p, address a and timestamp 1234 give 7s2npa1234.
			String src = String.valueOf(osapplication.getCompany_id())
					+ osapplication.getService_id()
					+ String.valueOf(osapplication.getService_type())
					+ osapplication.getUser_name()
					+ osapplication.getUser_phonenumber()
					+ osapplication.getUser_address()
					+ Long.toString(now.getTime() / 1000);

			String signature = "";
			try {
				signature = _compute_signature(src, mSecretKey.getBytes());
			} catch (InvalidKeyException exception) {
				return -13;
			} catch (NoSuchAlgorithmException exception) {
				return -11;
			}
			arrayList.add(new BasicNameValuePair("signature", signature));

			CloseableHttpResponse res = null;
			HttpEntity entity = null;
			try {
				httppost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httppost.setConfig(requestConfig);

				res = mHttpClient.execute(httppost);

				// On a non-200 reply the body is not read, so entity stays null and close() only
				// releases the request and the response.
				if (200 != res.getStatusLine().getStatusCode()) {
					re = -10;
				} else {
					do {
						entity = res.getEntity();
						String jstring = EntityUtils.toString(entity);
						ValtaBexApplication.MyLog("mlog", "myu",
								"RequestApplyService JsonResult " + jstring);
						JSONObject jsonObject = new JSONObject(jstring);
						re = jsonObject.getInt("result");
					} while (false);
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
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
			} finally {
				close(entity, httppost, res);
			}
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestApplyService re " + re);
			me++;
		} while ((me <= cr) && (re == -10 || re == -14));
		return re;
	}

	//获取用户订购过的服务情况
	public int QueryUserServiceApplicationRecords(Integer company_id, List<user_service_application> list)
	{
		// 结果码: 0 成功, -10 失败, -12 编码错误, -14 IO异常, -15 JSON异常
		int re = -10;
		// One retry. RetriesTimes goes from 1 to 0 after the first pass, which still passes the >=
		// 0 test, and to -1 after the second pass, which stops the loop.
		int RetriesTimes = 1;
		do
		{
			String urlstring = getUserSysUrl() + "/get_application_records";
			// Logged before the optional company_id is added, so this log shows the bare path.
			ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords urlstring " + urlstring);
			// Without a company id the query is unfiltered.
			if (company_id != null) {
				urlstring += "?company_id="+company_id;
			}
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			CloseableHttpResponse response = null;
			
			// Entity 一定要初始化，如果不初始化，当httpclient.执行出错时，后面的finally语句快中，
			// 这时会因为Entity没有初始化时出错
			HttpEntity entity = null;
			
			try {
				httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				
				response = mHttpClient.execute(httpget);
					
				if (200 != response.getStatusLine().getStatusCode()) {
					// 若状态码非200,说明请求没有成功
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords JsonResult "+re_json);
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:"+ response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:"+ re_json);
					re = -10;

				} else {
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords JsonResult "+re_json);
					JSONObject jsonobject_ = new JSONObject(re_json);
					re = jsonobject_.getInt("result");
					if (re == 0) {
						// app_record_list is required when result is 0; its absence gives -15.
						JSONArray jsonarray_ = jsonobject_.getJSONArray("app_record_list");
						// 将返回结果一条条的取出来
						for (int i = 0; i < jsonarray_.length(); i++) {
							JSONObject tmpant = jsonarray_.getJSONObject(i);
							user_service_application info = new user_service_application();
							// application_time is read as epoch milliseconds. A null backup
							// becomes an empty string, and every other scalar field is required.
							info.setApplication_id(tmpant.getLong("application_id"));
							info.setApplication_time(new Date(tmpant.getLong("application_time")));
							if (tmpant.isNull("backup")) {
								info.setBackup("");
							} else {
								info.setBackup(tmpant.getString("backup"));
							}
							
							info.setCompany_id(tmpant.getInt("company_id"));
							info.setService_id(tmpant.getString("service_id"));
							info.setService_type(tmpant.getInt("service_type"));
							info.setStatus_code(tmpant.getInt("status_code"));
							// The nested company object is optional. company_name is filled only
							// when both the object and its name are present; otherwise it is left
							// unset and only logged.
							if (tmpant.isNull("company")) {
								ValtaBexApplication.MyLog("e", "myu", "null company");
							} else {
								JSONObject tmpCompany = tmpant.getJSONObject("company");
								
								if (tmpCompany == null) {
									ValtaBexApplication.MyLog("e", "myu", "null tmpCompany");

								} else if (tmpCompany.isNull("company_name")) {
									ValtaBexApplication.MyLog("e", "myu", "null company_name");
								} else {
									info.company_name = tmpCompany.getString("company_name");
									ValtaBexApplication.MyLog("e", "myu", "set info.company_name "+ info.company_name);
								}
							}
							
							ValtaBexApplication.MyLog("e", "myu", "info.company_name "+ info.company_name);
							list.add(info);
						}
					}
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
			}catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}
			finally {
				close(entity, httpget, response);
			}
			
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords re "+re);
			RetriesTimes--;

		} while (RetriesTimes >= 0 &&
				(-10 == re
				|| -14 == re));
		
		return re;

	}

	/**
	 * Lists the alarm tasks of one device within a time window. Both bounds are sent as whole
	 * seconds, so for example a Date at 1234999 ms becomes 1234 and the sub-second part is
	 * dropped. Neither Date may be null.
	 */
	public int QueryDeviceAlarmTask(String device_id, Date task_time_from, Date task_time_to, List<device_alarm_task> list)
	{
		int re = -10;
		int RetriesTimes = 1;
		do
		{
			String urlstring = getUserSysUrl() + "/query_device_alarm_task";
			// This first log shows only the base path. The full query is logged again after the
			// parameters are added.
			ValtaBexApplication.MyLog("e", "myu", "QueryDeviceAlarmTask urlstring " + urlstring);
			urlstring += "?task_time_from="+Long.toString(task_time_from.getTime()/1000);
			urlstring += "&task_time_to="+Long.toString(task_time_to.getTime()/1000);
			// device_id goes in last and without URL encoding.
			urlstring += "&device_id="+device_id;
			
			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask urlstring " + urlstring);
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse response = null;

			// Entity 一定要初始化，如果不初始化，当httpclient.执行出错时，后面的finally语句快中，
			// 这时会因为Entity没有初始化时出错
			HttpEntity entity = null;

			try {
				httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				
				response = mHttpClient.execute(httpget);
					
				if (200 != response.getStatusLine().getStatusCode()) {
					// 若状态码非200,说明请求没有成功
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask JsonResult "+re_json);
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:"+ response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:"+ re_json);
					re = -10;

				} else {
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask JsonResult "+re_json);
					JSONObject jsonobject_ = new JSONObject(re_json);
					re = jsonobject_.getInt("result");
					if (re == 0) {
						JSONArray jsonarray_ = jsonobject_.getJSONArray("alarm_task_list_simple");
						// 将返回结果一条条的取出来
						for (int i = 0; i < jsonarray_.length(); i++) {
							JSONObject tmpant = jsonarray_.getJSONObject(i);
							device_alarm_task info = new device_alarm_task();
							// Every field of each entry is required. task_time is read in
							// milliseconds for the Date, while the request bounds were sent in
							// seconds.
							info.task_id = tmpant.getInt("task_id");
							info.task_status = tmpant.getInt("task_status");
							info.task_time = new Date(tmpant.getLong("task_time"));
							info.device_id = tmpant.getString("device_id");
							info.module_id = tmpant.getLong("module_id");
							ValtaBexApplication.MyLog("e", "myu", "QueryDeviceAlarmTask info.task_id info.task_time info.device_id info.module_id "+info.task_id+" "+info.task_time+" "+info.device_id+" "+info.module_id);
							list.add(info);
						}
					}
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
			finally {
				close(entity, httpget, response);
			}
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask re "+re);

			RetriesTimes--;

		} while (RetriesTimes >= 0 &&
				 (-10 == re
				  || -14 == re));
		
		return re;
		
	}
	/*获取用户所在的context*/
	/**
	 * 0 := 获取用户状作用范围成功 
	 * 其他非负/负值 := 服务器返回的结果码
	 * 
	 * -10 := 返回错误 网络错误
	 * -12 := 返回错误 字符编码异常
	 * -14 := 返回错误 IO错误
	 * -15 := 返回错误 JSON解析错误
	 * */
	public int QueryUserContext(Integer company_id,List<user_info_extra> user_info_list) {
		// retryTimes allows one retry. The loop test pre-decrements it, so 1 becomes 0 and passes,
		// then 0 becomes -1 and fails.
		int ret = -10; //网络错误
		int retryTimes = 1;
		
		do{
			String urlstring = getUserSysUrl() + "/get_user_service_context";
			// A millisecond ts parameter makes every request URL different. company_id follows
			// with & because ts always opens the query string.
			urlstring += "?ts=" + (new Date()).getTime();
			if(company_id != null) {
				String company_idstring = Integer.toString(company_id);
				urlstring = urlstring + "&company_id=" + company_idstring;
			}
			
			ValtaBexApplication.MyLog("mlog","myu","QueryUserContext urlstring" + urlstring);
			
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			// leaving this block still closes the request and reports the result below
			attempt:
			try {
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);
				response = mHttpClient.execute(httpget);
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
				{
					entity = response.getEntity();
				}
				else
				{
					entity = response.getEntity();
					String Result = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog","CameraCtrlClient","status:" + response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("mlog","CameraCtrlClient","result:" + Result);
					ret = -10;
					break attempt;
				}
				// Reached only on a 200 reply, since the else branch above leaves the labeled
				// block.
				String jsonResultString = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog","myu","QueryUserContext JsonResult" + jsonResultString);
				// JSON errors are caught here rather than by the outer handlers, which cover only
				// encoding, protocol and I/O failures.
				try {
					JSONObject jsonResult = new JSONObject(jsonResultString);
					
					ret = jsonResult.getInt("result");
					// A nonzero server code is returned unchanged, and the list is left untouched.
					if(ret != 0) break attempt; //处理结果
					
					//解析用户列表，通过引用传参与调用函数
					JSONArray contextArray = jsonResult.getJSONArray("user_service_context");
					for(int i=0;i<contextArray.length();i++) {
						//取出对象，依次输入到用户列表
						JSONObject tmpObject = contextArray.getJSONObject(i);
						user_info_extra tmpUserInfo = new user_info_extra();
						// address, company_id, expiration_date, service_id, service_limit,
						// service_status, user_id, user_name and user_phonenumber are required.
						// The nullable text fields default to empty strings.
						tmpUserInfo.setAddress(tmpObject.getString("address"));
						if(tmpObject.isNull("backup"))
						{
							tmpUserInfo.setBackup("");
						}
						else
						{
							tmpUserInfo.setBackup(tmpObject.getString("backup"));
						}
						
						if(tmpObject.isNull("city"))
						{
							tmpUserInfo.setCity("");
						}
						else
						{
							tmpUserInfo.setCity(tmpObject.getString("city"));
						}
						
						tmpUserInfo.setCompany_id(tmpObject.getInt("company_id"));
						
						if(tmpObject.isNull("contact"))
						{
							tmpUserInfo.setContact("");
						}
						else
						{
							tmpUserInfo.setContact(tmpObject.getString("contact"));
						}
						
						if(tmpObject.isNull("district"))
						{
							tmpUserInfo.setDistrict("");
						}
						else
						{
							tmpUserInfo.setDistrict(tmpObject.getString("district"));
						}
						
						// expiration_date is epoch milliseconds.
						tmpUserInfo.setExpiration_date(new Date(tmpObject.getLong("expiration_date")));
						
						if(tmpObject.isNull("hijackcode"))
						{
							tmpUserInfo.setHijackcode("");
						}
						else
						{
							tmpUserInfo.setHijackcode(tmpObject.getString("hijackcode"));
						}
						if(tmpObject.isNull("pincode"))
						{
							tmpUserInfo.setPincode("");
						}
						else
						{
							tmpUserInfo.setPincode(tmpObject.getString("pincode"));
						}
						
						tmpUserInfo.setService_id(tmpObject.getString("service_id"));
						tmpUserInfo.setService_limit(tmpObject.getString("service_limit"));
						tmpUserInfo.setService_status(tmpObject.getInt("service_status"));
						
						if(tmpObject.isNull("user_email"))
						{
							tmpUserInfo.setUser_email("");
						}
						else
						{
							tmpUserInfo.setUser_email(tmpObject.getString("user_email"));
						}
						
						tmpUserInfo.setUser_id(tmpObject.getString("user_id"));
						tmpUserInfo.setUser_name(tmpObject.getString("user_name"));
						tmpUserInfo.setUser_phonenumber(tmpObject.getString("user_phonenumber"));
						
						if(tmpObject.isNull("zipcode"))
						{
							tmpUserInfo.setZipcode("");
						}
						else
						{
							tmpUserInfo.setZipcode(tmpObject.getString("zipcode"));
						}
						
                                                //add service company info
						if(!tmpObject.isNull("service_company"))
						{
							// The service company is optional, but when it is present its id, name
							// and phone are all required.
							JSONObject CompanyObject = tmpObject.getJSONObject("service_company");
							company_info tmpCompanyInfo = new company_info();
							tmpCompanyInfo.setCompany_id(CompanyObject.getInt("company_id"));
							tmpCompanyInfo.setCompany_name(CompanyObject.getString("company_name"));
							tmpCompanyInfo.setCompany_phonenumber(CompanyObject.getString("company_phonenumber"));
                                                        ValtaBexApplication.MyLog("mlog","myu","QueryUserContext company_phonenumber " + CompanyObject.getString("company_phonenumber"));
                                                        tmpUserInfo.setService_company(tmpCompanyInfo);
						}
                                                // Added only after all fields parse, so an element
                                                // that throws is not added. Elements parsed before
                                                // it stay in the list.
                                                user_info_list.add(tmpUserInfo);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ret = -15;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ret = -12; //字符编码错误
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				ret = -10; //网络错误
			} catch (IOException e) {
				e.printStackTrace();
				ret = -14; //IO错误
			}  
			finally
			{
				this.close(entity,httpget,response);
			}
			// Runs once per attempt after the finally block, so an I/O failure switches hosts
			// before the retry.
			_ProcessResult(ret);
		}while( 0 <= --retryTimes && (ret == -10 || ret == -14 ) );
		
		return ret;
	}

	/////////////////////////////////////针对用户服务信息设置//上报///////////////////////////////////////////////////////////////////////////////////////////
    public  int  RequestUpdateUserServiceContext(user_info_extra cuser_info_extra)
    {
    	// Posts the user's editable service-context fields, signed, and returns the server result.
    	// The URL is built once, before the loop, so a host switch by _ProcessResult after an I/O
    	// failure does not change the host used by the retry.
    	String urlstring = getUserSysUrl() + "/update_user_service_context";
		ValtaBexApplication.MyLog("mlog", "myu","RequestUpdateUserServiceContext urlstring " + urlstring);
        HttpPost request = null;
        int re = -10;   
        // retry is decremented at the top of the loop. The first pass leaves 0, which still allows
        // a second pass, and the second pass leaves -1.
        int retry = 1;
        
        do {
        	retry--;
        	
        	request = new HttpPost(urlstring);

        	request.addHeader("Cookie","HttpOnly");
        
        	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        	
        	Date date = new Date();

        	String address = cuser_info_extra.getAddress();
        	String city = cuser_info_extra.getCity();
        	String district = cuser_info_extra.getDistrict();
        	String contact = cuser_info_extra.getContact();
        	String hijackcode = cuser_info_extra.getHijackcode();
        	String pincode = cuser_info_extra.getPincode();
        	String user_email = cuser_info_extra.getUser_email();
        	String user_name = cuser_info_extra.getUser_name();
        	String user_phonenumber = cuser_info_extra.getUser_phonenumber();
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext address " + address);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext city " + city);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext district " + district);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext contact " + contact);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext hijackcode " + hijackcode);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext pincode " + pincode);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext user_email " + user_email);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext user_name " + user_name);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext user_phonenumber " + user_phonenumber);
        	
        	// Signed order: company id, address, city, district, contact, hijackcode, pincode,
        	// user name, user email, phone, then the timestamp in seconds. Name comes before email
        	// here although the form lists email first, and only this order affects the signature.
        	// A null field is concatenated as the text null.
        	String msg = cuser_info_extra.getCompany_id() + address + city + district + contact + hijackcode  + pincode + user_name + user_email + user_phonenumber + Long.toString(date.getTime()/1000);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext msg " + msg);
        	int i;
		    // Logs each byte of the message in the platform encoding, one log line per byte.
		    for (i = 0; i <msg.getBytes().length ; i++) {
		    	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext msgi " + msg.getBytes()[i]);
		    }
        	
            params.add(new BasicNameValuePair("timestamp",  Long.toString(date.getTime()/1000)));
            // The company id is converted with toString(), so getCompany_id() must return a
            // non-null object.
            params.add(new BasicNameValuePair("company_id", cuser_info_extra.getCompany_id().toString()));
            params.add(new BasicNameValuePair("address", address));
            params.add(new BasicNameValuePair("city", city));
            params.add(new BasicNameValuePair("district", district));
            params.add(new BasicNameValuePair("contact", contact));
            params.add(new BasicNameValuePair("hijackcode", hijackcode));
            params.add(new BasicNameValuePair("pincode", pincode));
            params.add(new BasicNameValuePair("user_email", user_email));
            params.add(new BasicNameValuePair("user_name", user_name));
            params.add(new BasicNameValuePair("user_phonenumber", user_phonenumber));
            
            //////////计算数字签名///////////////////////////////////////////////////////
    		String signature = null;
    		
            try {
    			// Before a login mSecretKey is empty, which signs as an empty HMAC key.
    			signature = _compute_signature(msg,mSecretKey.getBytes());
    			ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext sig " + signature);
    		} catch (InvalidKeyException e1) {
    			return -13;
    		} catch (NoSuchAlgorithmException e1) {
    			return -11;
    		}
            
            params.add(new BasicNameValuePair("signature", signature));

            HttpEntity entity = null;
            CloseableHttpResponse response = null;
            try {    
        		 request.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
        		 
           	     RequestConfig requestConfig = RequestConfig.custom() .setSocketTimeout(30000) .setConnectTimeout(10000).setConnectionRequestTimeout(30000) .build(); 
                 request.setConfig(requestConfig); 
                 response = mHttpClient.execute(request);
                 
                 if (200 != response.getStatusLine().getStatusCode()){
                 	entity = response.getEntity();
                 	String jsonres = null;
                 	jsonres = EntityUtils.toString(entity);
                 	ValtaBexApplication.MyLog("mlog", "myu","RequestUpdateUserServiceContext JsonResult " + jsonres);
            		re = -10;     	
                }else {
                	entity = response.getEntity();
                	String jsonres = null;
                	jsonres = EntityUtils.toString(entity);
                	ValtaBexApplication.MyLog("mlog", "myu","RequestUpdateUserServiceContext JsonResult " + jsonres);
                	
                	JSONObject jo = new JSONObject(jsonres);
                	re = jo.getInt("result");
                }

         	}catch (UnsupportedEncodingException e) {
         		e.printStackTrace();
         		re = -12;       	
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();  
    			re =  -10;
    			
    		} catch (IOException e) {
    			e.printStackTrace(); 
    			re =  -14;
    		}catch (JSONException e) {
    			e.printStackTrace();  
    			re = -15;
    		}finally {
    			 close(entity, request, response);
    		}
            
    		_ProcessResult(re);
        }while(retry >= 0 && (re == -10 || re == -14)); 
        return re;
    }
    ////////////////////添加服务设备////////////////////////////////////////////////////////////////////////
    public  int  RequestAddServiceDevice(ARDeviceInfo device){
    	// Registers a device with a company, sending its alias as device_name, signed over device
    	// id, alias, company id and the timestamp in seconds. As in the context update, the URL is
    	// fixed before the loop.
    	String urlstring = getUserSysUrl() + "/add_service_device";
		ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice urlstring " + urlstring);
    	HttpPost request = null;
        int re = -10;   
        int retry = 1;
        do {
        	retry--;
        	request = new HttpPost(urlstring);
        	request.addHeader("Cookie","HttpOnly");
        	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        	
        	Date date = new Date();
        	
        	String device_id = device.getDevice_id();
        	String device_alias = device.getDevice_alias();
        	String company_id = String.valueOf(device.getCompany_id());
        	// Example: device d1, alias cam, company 7 and timestamp 1234 sign as d1cam71234.
        	String msg =  device_id + device_alias + company_id + Long.toString(date.getTime()/1000);

        	params.add(new BasicNameValuePair("timestamp",  Long.toString(date.getTime()/1000)));
            params.add(new BasicNameValuePair("device_id", device_id));
            params.add(new BasicNameValuePair("device_name",device_alias));
            params.add(new BasicNameValuePair("company_id", company_id));
            
            ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice urlstring " + urlstring + " " + device_id + " " + device_alias + " " + company_id);
                 
            //////////计算数字签名///////////////////////////////////////////////////////
    		String signature = null;

            try {
    			signature = _compute_signature(msg, mSecretKey.getBytes()); 
    		
    		} catch (InvalidKeyException e1) {
    			return -13;
    		} catch (NoSuchAlgorithmException e1) {
    			return -11;
    		}catch (Exception e) {
    		}    		
            // signature stays null only when an exception other than the two handled above was
            // swallowed. The request is then sent without a signature field.
            if(signature!=null){
                  params.add(new BasicNameValuePair("signature", signature));
            }                      

            HttpEntity entity = null;
            CloseableHttpResponse response = null;
            
            try {    
        		 request.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
        		 
           	     RequestConfig requestConfig = RequestConfig.custom() .setSocketTimeout(30000) .setConnectTimeout(10000).setConnectionRequestTimeout(30000) .build(); 
                 request.setConfig(requestConfig); 
                 response = mHttpClient.execute(request);
                 
                 if (200 != response.getStatusLine().getStatusCode()){
                 	entity = response.getEntity();
                 	String jsonres = null;
                 	jsonres = EntityUtils.toString(entity);
                 	ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice JsonResult " + jsonres);
            		re = -10;     	
                }else {
                	entity = response.getEntity();
                	String jsonres = null;
                	jsonres = EntityUtils.toString(entity);
                	ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice JsonResult " + jsonres);
                	
                	JSONObject jo = new JSONObject(jsonres);
                	re = jo.getInt("result");
                }

         	}catch (UnsupportedEncodingException e) {
         		e.printStackTrace();
         		re = -12;       	
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();  
    			re =  -10;
    			
    		} catch (IOException e) {
    			e.printStackTrace(); 
    			re =  -14;
    		}catch (JSONException e) {
    			e.printStackTrace();  
    			re = -15;
    		}finally {
    			  close(entity, request, response);
    		}    		
    		
    		_ProcessResult(re);
        
    	}while(retry>=0 && (re == -10 || re == -14)); 
    	return re;
    	
    }
    
    ////////////////////删除服务设备////////////////////////////////////////////////////////////////////////
    public  int  RequestDeleteServiceDevice(int company_id,String device_id){
    	// Removes a device from a company's service, signed over device id, company id and the
    	// timestamp in seconds; for example d1, 7 and 1234 give d171234. The URL is fixed before
    	// the loop, so retries reuse the first host.
    	String urlstring = getUserSysUrl() + "/del_service_device";
		ValtaBexApplication.MyLog("mlog", "myu","RequestDeleteServiceDevice urlstring " + urlstring + " "  + company_id + " " + device_id);
    	HttpPost request = null;
        int re = -10;   
        int retry = 1;
        do {
        	retry--;
        	request = new HttpPost(urlstring);
        	request.addHeader("Cookie","HttpOnly");
        	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        	
        	Date date = new Date();
        	
        	params.add(new BasicNameValuePair("timestamp",  Long.toString(date.getTime()/1000)));       
        	String msg =  device_id + company_id + Long.toString(date.getTime()/1000);
        	
            params.add(new BasicNameValuePair("device_id", device_id));
            params.add(new BasicNameValuePair("company_id", String.valueOf(company_id)));
 
            //////////计算数字签名///////////////////////////////////////////////////////
    		String signature = null;

            try {
    			signature = _compute_signature(msg,mSecretKey.getBytes()); 
    		
    		} catch (InvalidKeyException e1) {
    			return -13;
    		} catch (NoSuchAlgorithmException e1) {
    			return -11;
    		}
               
            params.add(new BasicNameValuePair("signature", signature));

            HttpEntity entity = null;
            CloseableHttpResponse response = null;
            
            try {    
        		 request.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
        		 
           	     RequestConfig requestConfig = RequestConfig.custom() .setSocketTimeout(30000) .setConnectTimeout(10000).setConnectionRequestTimeout(30000) .build(); 
                 request.setConfig(requestConfig); 
                 response = mHttpClient.execute(request);
                 
                 if (200 != response.getStatusLine().getStatusCode()){
                 	entity = response.getEntity();
                 	String jsonres = null;
                 	jsonres = EntityUtils.toString(entity);
                 	ValtaBexApplication.MyLog("mlog", "myu","RequestDeleteServiceDevice JsonResult " + jsonres);
            		re = -10;     	
                }else {
                	entity = response.getEntity();
                	String jsonres = null;
                	jsonres = EntityUtils.toString(entity);
                	ValtaBexApplication.MyLog("mlog", "myu","RequestDeleteServiceDevice JsonResult " + jsonres);
                	
                	JSONObject jo = new JSONObject(jsonres);
                	re = jo.getInt("result");
                }

         	}catch (UnsupportedEncodingException e) {
         		e.printStackTrace();
         		re = -12;       	
    		} catch (ClientProtocolException e) {

    			e.printStackTrace();  
    			re =  -10;
    			
    		} catch (IOException e) {
    			e.printStackTrace(); 
    			re =  -14;
    		}catch (JSONException e) {
    			e.printStackTrace();  
    			re = -15;
    		}finally {
    			  close(entity, request, response);
    		}
            
    		_ProcessResult(re);
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteServiceDevice re" + re);     		
    	}while(retry>=0 && (re == -10 || re == -14)); 
    	
    	return re;
    	
    }

    /**
     * Lists service devices, optionally filtered by company and by device, and appends one
     * ARDeviceInfo per ardevice_list element on result 0. device_id is joined with &, which
     * follows a ? only when company_id was given.
     */
    public int RequestQueryServiceDevice(Integer company_id, List<ARDeviceInfo> list, String device_id){
        int fun_result = 1;
        // fun_result starts at 1, but every path that finishes normally overwrites it before it is
        // returned.
        int fun_cnt = 1;

        do{
            String urlstring = getUserSysUrl() + "/get_service_device";
            if( company_id != null ){
                urlstring += ( "?company_id=" +  company_id );
            }
            if( device_id != null ){
                urlstring += ( "&device_id=" +  device_id );
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice urlstring " + urlstring);
            HttpGet mHttpGet = new HttpGet(urlstring);
            mHttpGet.addHeader("Cookie", "HttpOnly");

            HttpEntity entity = null;
            CloseableHttpResponse response = null;

            try {
                RequestConfig config = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
                mHttpGet.setConfig(config);
                response = mHttpClient.execute(mHttpGet);
                if (200 != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String strResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:" + response.getStatusLine().getStatusCode());
                    ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:" + strResult);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice JsonResult " + strResult);
                    fun_result = -10;
                } else {
                    entity = response.getEntity();
                    String strResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice JsonResult " + strResult);
                    JSONObject jsonObject = new JSONObject(strResult);

                    int get_result = jsonObject.getInt("result");
                    fun_result = get_result;
                    if( get_result == 0 ){
                        JSONArray mJsonArray = jsonObject.getJSONArray("ardevice_list");
                        for( int i = 0; i < mJsonArray.length(); i++){
                            JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                            ARDeviceInfo deviceInfo = new ARDeviceInfo();

                            deviceInfo.setCompany_id(mJsonObject.getInt("company_id"));
                            deviceInfo.setDevice_alias(mJsonObject.getString("device_alias"));
                            deviceInfo.setDevice_id(mJsonObject.getString("device_id"));
                            deviceInfo.setUser_id(mJsonObject.getString("user_id"));

                            // Alarm contacts are optional; errors while reading them are ignored.
                            try{
                                // device_service_context holds JSON encoded as a string, which is
                                // parsed a second time to reach alarm_contact.
                                if( mJsonObject.opt("device_service_context") != null ) {
                                    String tmpServiceContext = mJsonObject.getString("device_service_context");
                                    if( tmpServiceContext != null ){
                                        JSONObject tmpJsonObject = new JSONObject(tmpServiceContext);
                                        JSONArray tmpJsonArray = tmpJsonObject.getJSONArray("alarm_contact");
                                        for( int j = 0; j < tmpJsonArray.length(); j++ ){
                                            JSONObject tmpJsonObject2 = tmpJsonArray.getJSONObject(j);
                                            if( tmpJsonObject2 == null ) continue;
                                            String tmpCallNumber = tmpJsonObject2.getString("call_number");
                                            String tmpCallPerson = tmpJsonObject2.getString("call_person_name");
                                            ValtaBexApplication.MyLog("mlog", "myu", "tmpCallNumber " + tmpCallNumber);
                                            ValtaBexApplication.MyLog("mlog", "myu", "tmpCallPerson " + tmpCallPerson);
                                            // Only the first three contacts map to contact1..3 and
                                            // contactName1..3. Later entries are logged and
                                            // otherwise ignored.
                                            if( j == 0 ){
                                                deviceInfo.contact1 = tmpCallNumber;
                                                deviceInfo.contactName1 = tmpCallPerson;
                                            }else if( j == 1 ){
                                                deviceInfo.contact2 = tmpCallNumber;
                                                deviceInfo.contactName2 = tmpCallPerson;
                                            }else if( j == 2 ){
                                                deviceInfo.contact3 = tmpCallNumber;
                                                deviceInfo.contactName3 = tmpCallPerson;
                                            }
                                        }
                                    }
                                }
                            }
                            catch(Exception e){
                                ;
                            }
                            // Added whether or not the contact parsing succeeded. A failure there
                            // only leaves the later contact fields unset.
                            list.add(deviceInfo);
                        }
                    }
                }
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
                fun_result = -12;
            }catch(ClientProtocolException e){
                e.printStackTrace();
                fun_result = -10;
            }catch(IOException e){
                e.printStackTrace();
                fun_result = -14;
            }catch(JSONException e){
                e.printStackTrace();
                fun_result = -15;
            }finally {
                close(entity, mHttpGet, response);
            }
            _ProcessResult(fun_result);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice re " + fun_result);
        }while((fun_result == -10 || fun_result == -14) && ( --fun_cnt ) >= 0 );
        return fun_result;
    }

	// Result codes: -10 service error, -11 no such algorithm, -12 encoding error,
	// -13 signature error, -14 I/O error, -15 JSON error.
	public int RequestDeleteDeviceAuthorization (int company_id, String device_id, String func, String event ) {
			// Revokes a device authorization for one func/event pair. It is signed over device id,
			// company id, the logged-in user id, func, event and the timestamp in seconds. The
			// user id is signed but not sent as a field, and before a login it enters the string
			// as null.
			int re = -10;
			int times = 1;
			String urlstring = null;
			
			do {
				urlstring = getUserSysUrl() + "/del_authorization_to_device";
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization urlstring " + urlstring);
				
				HttpPost method = new HttpPost(urlstring);
				method.addHeader("Cookie", "HttpOnly"); 

				List<NameValuePair> list = new ArrayList<NameValuePair>();	
				Date date = new Date();

				list.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime() / 1000)));
				
				// Example: device d1, company 7, user u1, func f, event e and timestamp 1234 sign
				// as d17u1fe1234.
				String msg = device_id + company_id + mUserID + func + event + Long.toString(date.getTime() / 1000);
				list.add(new BasicNameValuePair("device_id", device_id));
				list.add(new BasicNameValuePair("company_id", String.valueOf(company_id)));
				list.add(new BasicNameValuePair("func", func));
				list.add(new BasicNameValuePair("event", event));

				String signature = null;
				
				try {
					signature = _compute_signature(msg, mSecretKey.getBytes());
				} catch (InvalidKeyException e1) {
					re = -13;
					return re;
				} catch (NoSuchAlgorithmException e1) {
					re = -11;
					return re;
				}
				
				list.add(new BasicNameValuePair("signature", signature));
				
				HttpEntity http_entity = null;
				CloseableHttpResponse res = null;
				try {

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");

					method.setEntity(entity);

					RequestConfig requestconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();

					method.setConfig(requestconfig); 

					res = mHttpClient.execute(method);

					if (200 == res.getStatusLine().getStatusCode()) {
						http_entity = res.getEntity();
						String JsonResult = EntityUtils.toString(http_entity);
						
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization JsonResult " + JsonResult);
						
						JSONObject root = new JSONObject(JsonResult);
						re =  root.getInt("result");
					}
					else {
						http_entity = res.getEntity();
						
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization JsonResult " + EntityUtils.toString(http_entity));
						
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
				} finally {
					close(http_entity, method, res);
				}
				
				_ProcessResult(re);
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization re " + re);
				// times goes from 1 to 0 after the first attempt, which allows one retry.
				times--;
			}while (times >= 0
					&& (re == -10
					|| re == -14 ) );

			return re;
		}
	
		/**
		 * Grants the authorization with the same form fields and signed string as
		 * RequestDeleteDeviceAuthorization. Only the endpoint and the extra logging differ.
		 */
		public int RequestAddDeviceAuthorization ( int company_id,  String device_id, String func, String event ) {
		int re = -10;
		int times = 1;

		String urlstring = null;

		do {

			urlstring = getUserSysUrl() + "/add_authorization_to_device";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization urlstring " + urlstring);

			HttpPost method = new HttpPost(urlstring);

			method.addHeader("Cookie", "HttpOnly"); 

			List<NameValuePair> list = new ArrayList<NameValuePair>();	
			Date date = new Date();

			list.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime() / 1000)));
			
			String msg = device_id + company_id + mUserID + func + event + Long.toString(date.getTime() / 1000);
			list.add(new BasicNameValuePair("device_id", device_id));
			list.add(new BasicNameValuePair("company_id", String.valueOf(company_id)));
			list.add(new BasicNameValuePair("func", func));
			list.add(new BasicNameValuePair("event", event));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization device_id " + device_id);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization company_id " + company_id);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization func " + func);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization event " + event);
			
			String signature = null;
			
			try {
				signature = _compute_signature(msg, mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				re = -13;
				return re;
			} catch (NoSuchAlgorithmException e1) {
				re = -11;
				return re;
			}
			
			list.add(new BasicNameValuePair("signature", signature));

			HttpEntity http_entity = null;
			CloseableHttpResponse res = null;
			try {

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");

				method.setEntity(entity);
				RequestConfig requestconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();

				method.setConfig(requestconfig); 

				res = mHttpClient.execute(method);

				if (200 == res.getStatusLine().getStatusCode()) {
					http_entity = res.getEntity();
					String JsonResult = EntityUtils.toString(http_entity);
					
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization JsonResult " + JsonResult);
					
					JSONObject root = new JSONObject(JsonResult);
					re =  root.getInt("result");
				}
				else {
					http_entity = res.getEntity();
					
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization JsonResult " + EntityUtils.toString(http_entity));
					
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
			} finally {
				close(http_entity, method, res);
			}
			
			_ProcessResult(re);
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization re " + re);
			times--;
		}while (times >= 0
				&& (re == -10
				|| re == -14 ) );
		return re;
	}
	
	/**
	 * Downloads one alarm recording straight into filename with a signed GET, whose signature
	 * travels URL-encoded in the query. It returns 0 on any 200 reply, the X-LC-RESULT header
	 * value or -10 on other statuses, and -12 or -14 on local failures.
	 */
	public int RequestDownloadAlarmFile(String pdeviceid, Long pdcid, Date palarmtime, String precord_type, String filename) {

		int re = -10;
		// times 2 allows up to three attempts. The test after each decrement passes at 1 and 0 and
		// fails at -1.
		int times = 2;

		do {
			String urlstring = getUserSysUrl() + "/download_user_device_record";

			String msg;
	       
	       Date date = new Date();
	      
			// Signed order: device id, module id, alarm time in seconds, record type, request
			// timestamp. A null pdcid enters as the text null. Example: d1, 5, an alarm at 9000
			// ms, type r and timestamp 1234 give d159r1234.
			msg = pdeviceid + pdcid + palarmtime.getTime() / 1000 + precord_type + Long.toString(date.getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile msg " + msg);
			
			String signature = null;
			try {
				signature = _compute_signature(msg, mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				re = -13;
				return re;
			} catch (NoSuchAlgorithmException e1) {
				re = -11;
				return re;
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile sig " + signature);
			
			try {
				// The signature is Base64 and can contain +, / and =, so it is encoded, while the
				// other values go in raw. If the encoding call threw, the assignment would not
				// happen and the URL would stay the bare path.
				urlstring += "?alarm_time=" + Long.toString(palarmtime.getTime() / 1000) + "&device_id=" + pdeviceid + "&module_id=" + pdcid + "&rec_type=" + precord_type + "&timestamp=" + Long.toString(date.getTime() / 1000) + "&signature=" + URLEncoder.encode(signature, "utf-8");
			    
			} catch (Exception ex) {
			  
			}
		
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile urlstring " + urlstring + " " + pdeviceid + " " + pdcid + " " + palarmtime.toLocaleString() + " " + Long.toString(palarmtime.getTime() / 1000));
			
			HttpGet method = new HttpGet(urlstring);

			method.addHeader("Cookie", "HttpOnly"); 

			HttpEntity http_entity = null;
			CloseableHttpResponse res = null;
			
			try {
		
				RequestConfig requestconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();

				method.setConfig(requestconfig); 

				res = mHttpClient.execute(method);

				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile response.getStatusLine().getStatusCode() "+ res.getStatusLine().getStatusCode());
			
				Header[] allHeader = res.getAllHeaders(); //获得所有标头  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile allHeader" + allHeader);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile allHeader.length" + allHeader.length);
				
				// result code reported by the server in the X-LC-RESULT header
				int head_result = 0;
				// Header names are matched with a case-sensitive contains, and the last matching
				// header wins. A non-numeric value throws NumberFormatException, which none of the
				// catches below handle, so it propagates after close().
				for (int i = 0; i < allHeader.length; i++) {
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile header " + i + " " + allHeader[i].getName() + ":" + allHeader[i].getValue()); //查看所有标头
					
					if (allHeader[i].getName().contains("X-LC-RESULT")) {
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
						head_result = Integer.valueOf(allHeader[i].getValue());
					}
				}
				
				if (200 == res.getStatusLine().getStatusCode()) {
					
					// A nonzero header result on a 200 reply skips writing the file, yet re is
					// still set to 0 below.
					if (head_result == 0) {
					
						http_entity = res.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile http_entity.getContentLength() " + http_entity.getContentLength());
						InputStream is = http_entity.getContent();

						// false truncates any existing file. The stream is then copied in 1 KB
						// chunks.
						FileOutputStream fos = new FileOutputStream(filename,false);
						byte buf[] = new byte[1024];

						int t = 0;
						int len = 0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							t += len;
							ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile totalRead " + t);
							
						}

						is.close();
						fos.close();
					}
					re = 0;
				} else {

					// With no header result, a non-200 reply becomes the retryable -10. With one,
					// the server code is returned, and -1041 also triggers the delayed retry.
					if (head_result ==0) {
						re = -10;
					}
					else {
						re = head_result;
					}
					
					http_entity = res.getEntity();
					String JsonResult = EntityUtils.toString(http_entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile JsonResult.length() " + JsonResult.length());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile JsonResult " + JsonResult);
					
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
			} finally {
				close(http_entity, method, res);

			}
			
			_ProcessResult(re);
			
			times--;

			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile re a  " + re + " " + times);
			
			// server busy: wait before retrying
			if (re == -1041) {
				
				try {
				   // The 10 s pause also runs after the last attempt, before the loop test ends
				   // the loop.
				   Thread.sleep(10*1000);
				}
				catch (Exception ex) {
					
				}
				
			}
			
		} while (times >= 0 && (re == -10
				|| re == -14 
				|| re == -1041));

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile re  " + re);

		return re;
	}

    /**
     * Fetches an already formed URL into SaveToFilename, with the same header, status and retry
     * handling as RequestDownloadAlarmFile but no signing. The outer catch rethrows any Throwable
     * unchanged through sneakyThrow, so an unchecked exception such as a bad header number leaves
     * the method exactly as thrown.
     */
    public int RequestDownloadUrl(String url, String SaveToFilename) {
        try {
            int result = -20;
            int retry = 2;
            do {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl urlstring " + url);
                HttpGet httpget = new HttpGet(url);
                httpget.addHeader("Cookie", "HttpOnly");
                CloseableHttpResponse response = null;
                HttpEntity http_entity = null;
                // Reset on each attempt. Every path that completes overwrites it, with 0 on a
                // reply or with a catch code on failure.
                result = -20;
                try {
                    httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                    response = mHttpClient.execute(httpget);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
                    // Set to 0 before the headers are read, so without an X-LC-RESULT header the
                    // value stays 0.
                    result = 0;
                    Header allHeader[] = response.getAllHeaders();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader" + allHeader);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader.length" + allHeader.length);
                    for (int i = 0; i < allHeader.length; i++) {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl header " + i + " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
                        if (allHeader[i].getName().contains("X-LC-RESULT")) {
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
                            result = Integer.valueOf(allHeader[i].getValue());
                        }
                    }
                    if (200 == response.getStatusLine().getStatusCode()){
                        if (0 == result) {
                            http_entity = response.getEntity();
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl http_entity.getContentLength() " + http_entity.getContentLength());
                            InputStream is = http_entity.getContent();
                            FileOutputStream fos = new FileOutputStream(SaveToFilename,false);
                            int totalRead = 0;
                            int len = -1;
                            byte[] bytes = new byte[1024];
                            while( (len=is.read(bytes))!=-1 ){
                                fos.write(bytes,0,len);
                                totalRead  += len;
                                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl totalRead " + totalRead);
                            }
                            is.close();
                            fos.close();
                        }
                        // a 200 response counts as success whatever the result header says
                        result = 0;
                    }else{
                        if (result == 0){
                            result = -10;
                        }
                        http_entity = response.getEntity();
                        String strTmp = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult.length() " + strTmp.length());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult " + strTmp);

                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    result = -12;
                } catch (ClientProtocolException e2) {
                    e2.printStackTrace();
                    result = -10;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    result = -14;
                } finally {
                    // release connection gracefully
                    close(http_entity, httpget, response);
                }
                _ProcessResult(result);
                retry--;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re a  " + result + " " +  retry);
                // A -1041 from the header causes a 10 s pause before the next attempt, up to three
                // attempts in all.
                if (result == -1041) {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception e) {
                    }
                }
            } while (retry >= 0 && (result == -10 || result == -14 || result == -1041));
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re  " + result);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Two-step download. A signed GET asks req_download_user_device_record for a download_url,
     * then after a 2 s pause RequestDownloadUrl fetches it into SaveToFilename, and that call's
     * code becomes this result. The outer loop retries the whole exchange, with a fresh timestamp
     * and signature, up to twice more on -10, -14 or -1041. Each inner download also has its own
     * retries.
     */
    public int RequestDownloadAlarmFileNew(String deviceId, Long moduleId, Date recTime, String recType, String SaveToFilename) {
        try {
            int result = -20;
            int retry = 2;
            do {
                String Action = "req_download_user_device_record";
                String urlstring = getUserSysUrl() + "/" + Action;
                Date timestamp = new Date();
                // Same signed order as RequestDownloadAlarmFile: device, module, alarm time in
                // seconds, record type, timestamp.
                String msg = deviceId + moduleId + (recTime.getTime() / 1000) + recType + Long.toString(timestamp.getTime() / 1000);
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew msg " + msg);
                String sig;

                try {
                    sig = _compute_signature(msg, this.mSecretKey.getBytes());
                } catch (InvalidKeyException e1) {
                    return -13;
                } catch (NoSuchAlgorithmException e2) {
                    return -11;
                } catch (Exception e0) {
                    // Any other exception raised while signing is also reported as -13.
                    return -13;
                }
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew sig " + sig);
                try {
                    urlstring +=
                            "?alarm_time=" + Long.toString(recTime.getTime() / 1000) +
                                    "&device_id=" + deviceId +
                                    "&module_id=" + moduleId +
                                    "&rec_type=" + recType +
                                    "&timestamp=" + Long.toString(timestamp.getTime() / 1000) +
                                    "&signature=" + URLEncoder.encode(sig, "utf-8");

                } catch (Exception e) {

                }
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew urlstring " + urlstring + " " + deviceId + " " + moduleId + " " + recTime.toLocaleString() + " " + Long.toString(recTime.getTime() / 1000));

                HttpGet httpget = new HttpGet(urlstring);
                httpget.addHeader("Cookie", "HttpOnly");
                CloseableHttpResponse response = null;
                HttpEntity http_entity = null;
                result = -20;
                try {
                    httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                    response = mHttpClient.execute(httpget);

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
                    result = 0;
                    // On a 200 reply the body is JSON rather than the file: a result code and, on
                    // success, a download_url. Because result was set to 0 just above, a non-200
                    // status falls to -10 below.
                    if (200 == response.getStatusLine().getStatusCode()){
                        http_entity = response.getEntity();
                        String strTmp = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult.length() " + strTmp.length());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult " + strTmp);
                        JSONObject Request_json = new JSONObject(strTmp);
                        result = Request_json.getInt("result");
                        if (0 == result) {
                            String downloadurl = Request_json.getString("download_url");
                            // An empty download_url leaves the result at 0 without downloading
                            // anything.
                            if (0  < downloadurl.length()) {
                                try {
                                    Thread.sleep(2*1000);
                                } catch (Exception e) {

                                }
                                // A -1041 from the inner download, after its own retries, makes
                                // the outer loop pause 10 s and request a new URL.
                                result = RequestDownloadUrl(downloadurl, SaveToFilename);
                            }
                        }
                    }else{
                        if (result == 0){
                            result = -10;
                        }
                        http_entity = response.getEntity();
                        String strTmp = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult.length() " + strTmp.length());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult " + strTmp);

                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    result = -12;
                } catch (ClientProtocolException e2) {
                    e2.printStackTrace();
                    result = -10;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    result = -14;
                } catch (JSONException e4) {
                    e4.printStackTrace();
                    result = -15;
                }
                finally {
                    // release connection gracefully
                    close(http_entity, httpget, response);
                }
                _ProcessResult(result);
                retry--;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew re a  " + result + " " +  retry);
                if (result == -1041) {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception e) {
                    }
                }
            } while (retry >= 0 && (result == -10 || result == -14 || result == -1041));
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew re  " + result);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

	/**
	 * Reports an alarm as wrong. The signature covers device id, module id, alarm time in seconds
	 * and the request timestamp. channel_id and password are optional form fields that are sent
	 * unsigned.
	 */
	public int RequestNotifyCancelAlarm(final String device_id, Long module_id, Integer channel_id, Date alarm_time, String password) {
		// re_time allows one retry: --re_time goes from 1 to 0 and passes, then to -1 and stops.
		int re_time = 1;
		int re_;
		do {
			re_ = -1;
			String urlstring = getUserSysUrl() + "/notify_alarm_wrong";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestNotifyCancelAlarm urlstring "+urlstring + " "+ device_id + " " + module_id +" "+ channel_id + " " + alarm_time.toLocaleString() + " " + Long.toString(alarm_time.getTime()/1000));
			HttpPost urlPost = new HttpPost(urlstring);
			urlPost.addHeader("Cookie", "HttpOnly");
			final String signaturesrc;
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			Date logical_timestamp = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(logical_timestamp.getTime()/1000)));
			signaturesrc  =  
					device_id + 
					module_id + 
					alarm_time.getTime()/1000 +
					Long.toString(logical_timestamp.getTime()/1000);
			
	    	params.add(new BasicNameValuePair("device_id", device_id));
	    	// Null optional ids and a null password are left out of the form entirely.
	    	if (null != module_id) {
    			params.add(new BasicNameValuePair("module_id", String.valueOf(module_id)));
	    		
	    	}
	    	if (null != channel_id) {
    			params.add(new BasicNameValuePair("channel_id", String.valueOf(channel_id)));
	    	}
    		params.add(new BasicNameValuePair("alarm_time", String.valueOf(alarm_time.getTime()/1000))); 
	    	if (null != password) {
    			params.add(new BasicNameValuePair("password", password));
	    	}

	    	final String signature;
	    	try {
				signature = _compute_signature(signaturesrc, mSecretKey.getBytes());
			} catch (InvalidKeyException event) {
				return -13;
			} catch (NoSuchAlgorithmException event) {
				return -11;
			}
	    	
	    	params.add(new BasicNameValuePair("signature", signature));
	    	
			CloseableHttpResponse response = null;
			HttpEntity result = null;
			// The inner do-while(false) lets each failure break straight to _ProcessResult after
			// the finally block has closed the connection.
			do {
				try {
					// HTTP.UTF_8 is the library's UTF-8 charset name, the same encoding the other
					// forms pass as a literal string.
					UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					urlPost.setEntity(p_entity);
					
					RequestConfig requestConfig = RequestConfig.custom()
						    .setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlPost.setConfig(requestConfig);

					response = mHttpClient.execute(urlPost);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						result = response.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestNotifyCancelAlarm JsonResult "+EntityUtils.toString(result));
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test =EntityUtils.toString(result);
						JSONObject jRoot = new JSONObject(test); 

						re_ = jRoot.getInt("result");

						ValtaBexApplication.MyLog("mlog", "myu", "RequestNotifyCancelAlarm JsonResult "+test);
					}	
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					close(result, urlPost, response);
				}
			} while (false);
			
			_ProcessResult(re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    	
    	return re_;
    }
	
	/**
	 * Cancels a service application by id, signed over the app id followed by the timestamp in
	 * seconds; for example a9 at 1234 signs as a91234. Result codes and retries follow
	 * RequestNotifyCancelAlarm.
	 */
	public int RequestCancelUserServiceApplication(final String app_id) {
		int re_time = 1;
		int re_;
		do {
			re_ = -1;
			
			String urlstring = getUserSysUrl() + "/cancel_user_service_application";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelUserServiceApplication urlstring "+urlstring+ " "+ app_id);

			HttpPost urlPost = new HttpPost(urlstring);
			urlPost.addHeader("Cookie", "HttpOnly");
			final String signaturesrc;

			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			Date logical_timestamp = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(logical_timestamp.getTime()/1000)));
			signaturesrc  =  
					app_id +
					Long.toString(logical_timestamp.getTime()/1000);
			
			params.add(new BasicNameValuePair("app_id", app_id));

			final String signature;
			try {
				signature = _compute_signature(signaturesrc, mSecretKey.getBytes());
			} catch (InvalidKeyException event) {
				return -13;
			} catch (NoSuchAlgorithmException event) {
				return -11;
			}
			params.add(new BasicNameValuePair("signature", signature));
			
			CloseableHttpResponse response = null;
			HttpEntity result = null;
			do {
				try {
					urlPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 

					RequestConfig requestConfig = RequestConfig.custom()
						    .setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlPost.setConfig(requestConfig);

					response = mHttpClient.execute(urlPost);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						result = response.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelUserServiceApplication JsonResult "+EntityUtils.toString(result));
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test = EntityUtils.toString(result);
						JSONObject jRoot = new JSONObject(test); 

						re_ = jRoot.getInt("result");

						ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelUserServiceApplication JsonResult "+test);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					close(result, urlPost, response);
				}
			} while (false);
			
			_ProcessResult(re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    	
    	return re_;
    }

	/**
	 * Queries service devices, all of the user's when device_id is null or a single one otherwise,
	 * and returns the server result. Each ardevice_list element is parsed into an ARDeviceInfo, so
	 * a missing company_id, device_alias, device_id or user_id yields -15.
	 */
	public int RequestGetDeviceContact(final String device_id, final List<String> res_list) { //NULL为测试用户全部， 否则为测试指定设备
		int re_time = 1;
		int re_;
		do {
			re_ = -1;

			String urlstring = getUserSysUrl() + "/get_service_device";

			if (null != device_id) {
				urlstring = urlstring + "?device_id=" + device_id;
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact urlstring "+urlstring);
			HttpGet urlGet = new HttpGet(urlstring);
			urlGet.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse response = null;
			HttpEntity result = null;
			do {
				try {
					RequestConfig requestConfig = RequestConfig.custom()
						    .setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlGet.setConfig(requestConfig);

					response = mHttpClient.execute(urlGet);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						result = response.getEntity();
						String str= EntityUtils.toString(result);
						ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:"+response.getStatusLine().getStatusCode());
						ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:"+str);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact JsonResult "+str);
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test=EntityUtils.toString(result);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact JsonResult "+test);
						
						JSONObject jRoot = new JSONObject(test); 

						re_ = jRoot.getInt("result");

						if (0 == re_) {
							JSONArray jList = jRoot.getJSONArray("ardevice_list");

							for (int index = 0; index < jList.length(); index++) {
								JSONObject result_ardevice_object = jList.getJSONObject(index);
								ARDeviceInfo user_arp_service_obj = new ARDeviceInfo();
								user_arp_service_obj.setCompany_id(result_ardevice_object.getInt("company_id"));
								user_arp_service_obj.setDevice_alias(result_ardevice_object.getString("device_alias"));
								user_arp_service_obj.setDevice_id(result_ardevice_object.getString("device_id"));
								user_arp_service_obj.setUser_id(result_ardevice_object.getString("user_id"));
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					close(result, urlGet, response);
				}
			} while (false);

			_ProcessResult(re_);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact re "+re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    		
    	return re_;
    }

	/**
	 * Sets the alarm contact of one device, signed over device id, contact, company id and the
	 * timestamp in seconds; for example d1, c, 7 and 1234 give d1c71234.
	 */
	public int RequestSetDeviceContact(final String device_id, final String contact, final int company_id) {
		int re_time = 1;
		int re_;
		do {
			re_ = -1;

			String urlstring = getUserSysUrl() + "/req_set_dev_contact";

			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact urlstring "+urlstring+ " "+ device_id+ " "+ contact+ " "+ company_id);

			HttpPost urlPost = new HttpPost(urlstring);
			urlPost.addHeader("Cookie", "HttpOnly");
			final String signaturesrc;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Date logical_timestamp = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(logical_timestamp.getTime()/1000)));
			signaturesrc  =  
					device_id +
					contact +
					company_id +
					Long.toString(logical_timestamp.getTime()/1000);
			
			params.add(new BasicNameValuePair("device_id", device_id));
			params.add(new BasicNameValuePair("contact", contact));
			params.add(new BasicNameValuePair("company_id", Integer.toString(company_id)));

			final String signature;
			try {
				signature = _compute_signature(signaturesrc, mSecretKey.getBytes());
			} catch (InvalidKeyException event) {
				return -13;
			} catch (NoSuchAlgorithmException event) {
				return -11;
			}
			
			params.add(new BasicNameValuePair("signature", signature));
			Long.toString(logical_timestamp.getTime()/1000);
			
			CloseableHttpResponse response = null;
			HttpEntity result = null;
			do {
				try {
					UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					// Logging the form body does not use it up. A UrlEncodedFormEntity is backed
					// by a string and can be read repeatedly, so the same entity is still sent
					// below.
					ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact entity "+EntityUtils.toString(p_entity));

					urlPost.setEntity(p_entity);
					
					RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlPost.setConfig(requestConfig);

					response = mHttpClient.execute(urlPost);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						result = response.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact JsonResult "+EntityUtils.toString(result));
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test = EntityUtils.toString(result);
						JSONObject jRoot = new JSONObject(test); 

						re_ = jRoot.getInt("result");

						ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact JsonResult "+test);
					}	
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					close(result, urlPost, response);
				}
			} while (false);

			_ProcessResult(re_);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact re "+re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    	
    	return re_;
    }

	/***
	 *	此函数取得usersys的url
	 */
	public String getUserSysUrl()
	{
		// Plain HTTP on port 8080 to whichever host mUserUrlIndex selects, plus a fixed
		// application path. Most request methods call this on each attempt, so a host switch made
		// by _ProcessResult applies to the retry.
		return "http://" + mARPSysUrl[mUserUrlIndex] + ":8080" + "/ARPForRalnoRiaUser";
	}

	public String getUserSysUrl4Https()
	{
		// Makes the same host choice over HTTPS on port 443. None of the request methods in this
		// class call it.
		return "https://" + mARPSysUrl[mUserUrlIndex] + ":443" + "/ARPForRalnoRiaUser";
	}

	// Result codes: -10 server/protocol error, -12 unsupported encoding,
	// -14 I/O error, -15 bad JSON. Requests are retried once on -10 or -14.
	public int RequestCheckDeviceOnService(String device_id)
	{
		// Asks whether a device is in service and returns the server result. Only the result code
		// is read from the reply.
		int try_count = 1;
		String urlstring = "";

		boolean bRetry = false;
		int all_result = 0;

		do
		{
			urlstring = getUserSysUrl() + "/check_device_on_service";
			urlstring += "?device_id=" + device_id;

			ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceOnService urlstring " + urlstring);
			HttpGet request = new HttpGet(urlstring);
			HttpEntity httpEntity = null;

			CloseableHttpResponse response = null;
			request.addHeader("Cookie","HttpOnly");
			request.addHeader("Cookie","HttpOnly");

			try
			{
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000)
						.build();
				request.setConfig(requestConfig);

				response = mHttpClient.execute(request);
				if ( 200 == response.getStatusLine().getStatusCode()) //请求成功
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);	//取出应答字符串
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceOnService JsonResult " + JsonResult);

					JSONObject jsonObject = new JSONObject(JsonResult);
					all_result = jsonObject.getInt("result");
				}
				else
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceOnService JsonResult " + JsonResult);
					all_result = -10;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				all_result = -12;
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				all_result = -10;
				e.printStackTrace();
			}
			catch (IOException e)
			{
				all_result = -14;
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				all_result = -15;
				e.printStackTrace();
			}
			finally
			{
				close(httpEntity, request, response);
			}

			// bRetry is cleared on each pass and set only when the pre-decremented try_count is
			// still >= 0 and the failure is retryable. That gives at most two attempts.
			bRetry = false;
			_ProcessResult(all_result);
			if(-- try_count >= 0 && (all_result == -10 || all_result == -14))
				bRetry = true;
		}
		while(bRetry == true);

		return all_result;
	}

	/**
	 * Fetches alarm details for one device at one alarm time, in whole seconds, with the stored
	 * user id in the query. Each entry is parsed as in QueryDeviceAlarmTask, plus a required
	 * user_cancel_flag.
	 */
	public int QueryDeviceAlarmTask2( String device_id, Long module_id, Integer channel_id, Date task_time, final List<device_alarm_task> info_device_alarm_task)
	{
		int try_count = 1;
		String urlstring = "";

		boolean bRetry = false;
		int all_result = 0;

		do
		{
			urlstring = getUserSysUrl() + "/get_alarm_detail";
			// Before a login mUserID is null, and the query carries the text null.
			urlstring += "?user_id=" + mUserID;
			urlstring += "&device_id=" + device_id;
			if (module_id != null)
				urlstring += "&module_id=" + module_id;
			if (channel_id != null)
				urlstring += "&channel_id=" + channel_id;
			urlstring += "&alarm_time=" + task_time.getTime() / 1000;

			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask2 urlstring " + urlstring);

			HttpGet request = new HttpGet(urlstring);
			HttpEntity httpEntity = null;

			CloseableHttpResponse response=null;
			try
			{
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000)
						.build();
				request.setConfig(requestConfig);

				response = mHttpClient.execute(request);

				if ( 200 == response.getStatusLine().getStatusCode()) //请求成功
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);	//取出应答字符串
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask2 JsonResult " + JsonResult);

					JSONObject jsonObject = new JSONObject(JsonResult);
					all_result = jsonObject.getInt("result");

					if (all_result == 0)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("alarm_task_list_simple");

						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject json = jsonArray.getJSONObject(i);

							device_alarm_task info = new device_alarm_task();
							info.task_id = json.getInt("task_id");
							info.task_status = json.getInt("task_status");
							info.task_time = new Date(json.getLong("task_time"));
							info.device_id = json.getString("device_id");
							info.module_id = json.getLong("module_id");
							info.user_cancel_flag = json.getInt("user_cancel_flag");
							ValtaBexApplication.MyLog("e", "myu", "QueryDeviceAlarmTask info.task_id info.task_time info.device_id info.module_id " + info.task_id + " "
									+ info.task_time + " "
									+ info.device_id + " "
									+ info.module_id);

							info_device_alarm_task.add(info);
						}
					}
				}
				else
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask2 JsonResult " + JsonResult);
					all_result = -10;
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:" + response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:" + JsonResult);
				}
			}
			catch (UnsupportedEncodingException e)
			{
				all_result = -12;
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				all_result = -10;
				e.printStackTrace();
			}
			catch (IOException e)
			{
				all_result = -14;
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				all_result = -15;
				e.printStackTrace();
			}
			finally
			{
				close(httpEntity, request, response);
			}

			bRetry = false;
			_ProcessResult(all_result);
			if(-- try_count >= 0 && (all_result == -10 || all_result == -14))
				bRetry = true;
		}
		while(bRetry == true);

		return all_result;
	}

	/**
	 * Lists the authorizations granted on a device for one company. Every field of each entry is
	 * required, so one malformed entry gives -15 while the entries before it are kept.
	 */
	public int QueryDeviceAuthorization(String device_id, int company_id, final List<user_device_authorization> info_auths)
	{
		int try_count = 1;
		String urlstring = "";

		boolean bRetry = false;
		int all_result = 0;

		do
		{
			urlstring = getUserSysUrl() + "/query_device_video_authorization";
			urlstring += "?device_id=" + device_id;
			urlstring += "&company_id=" + company_id;
			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAuthorization urlstring " + urlstring);
			HttpGet request = new HttpGet(urlstring);

			request.addHeader("Cookie","HttpOnly");
			HttpEntity httpEntity = null;

			CloseableHttpResponse response = null;

			try
			{
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000)
						.build();
				request.setConfig(requestConfig);

				//向服务器请求数据
				response = mHttpClient.execute(request);
				if ( 200 == response.getStatusLine().getStatusCode()) //请求成功
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);	//取出应答字符串

					JSONObject jsonObject = new JSONObject(JsonResult);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAuthorization jsonObject " + jsonObject);
					all_result = jsonObject.getInt("result");

					if (all_result == 0)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("user_device_authorization");

						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject json = jsonArray.getJSONObject(i);

							user_device_authorization info_auth = new user_device_authorization();
							info_auth.setCompany_id(json.getInt("company_id"));
							info_auth.setCompany_name(json.getString("company_name"));
							info_auth.setDevice_id(json.getString("device_id"));
							info_auth.setEvent_id(json.getString("event_id"));
							info_auth.setShare_constraint(json.getString("share_constraint"));

							info_auths.add(info_auth);
						}
					}

				}
				else
				{
					httpEntity = response.getEntity();
					// Reads the error body and discards it; the status alone decides -10.
					EntityUtils.toString(httpEntity);
					all_result = -10;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				all_result = -12;
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				all_result = -10;
				e.printStackTrace();
			}
			catch (IOException e)
			{
				all_result = -14;
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				all_result = -15;
				e.printStackTrace();
			}
			finally
			{
				close(httpEntity, request, response);
			}

			bRetry = false;
			_ProcessResult(all_result);
			if(-- try_count >= 0 && (all_result == -10 || all_result == -14))
				bRetry = true;
		}
		while(bRetry == true);

		return all_result;
	}

	// After an I/O failure, switch to the other server address
	private void _ProcessResult(int all_result)
	{
		// Only -14, an IOException, switches hosts, while -10 from a bad status or a protocol
		// error keeps the current one. Example: index 0 with -14 becomes 1, and a second -14
		// brings it back to 0.
		if(all_result == -14)
		{
			if(mUserUrlIndex == 0)
				mUserUrlIndex = 1;
			else
				mUserUrlIndex = 0;
		}
	}

	private String _compute_signature(String request_string, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException
	{
		// HMAC-SHA1 over the request string, Base64-encoded without line breaks so it fits in a
		// single form or query value.
		String alg = "HmacSHA1";
		final byte[] res = hash_hmac(alg, request_string, key);

		return new String(Base64.encode(res, Base64.NO_WRAP));
	}

	private byte[] hash_hmac(String alg, String message, byte[] secret) throws NoSuchAlgorithmException, InvalidKeyException
	{
		// Mac.getInstance throws NoSuchAlgorithmException when no provider offers the algorithm,
		// and the callers map that to -11.
		Mac mac = Mac.getInstance(alg);
		// Before a login the key is empty, which SecretKeySpec refuses; HMAC pads its key with
		// zeros, so one zero byte signs the same, the request goes out and the server's answer
		// tells the caller to log in.
		SecretKeySpec secretKey = new SecretKeySpec(secret.length == 0 ? new byte[1] : secret, alg);
		mac.init(secretKey);
		// message.getBytes() uses the platform default charset, which is UTF-8 on Android, so
		// non-ASCII field values are signed as their UTF-8 bytes.
		final byte[] res = mac.doFinal(message.getBytes());

		return res;
	}

	private String compute_pass_secret(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		// The SHA-1 digest of the UTF-8 password is 20 bytes, encoded with Base64 DEFAULT flags,
		// which end the text with a line break. RequestLogin uses this text, line break included,
		// as its HMAC key.
		MessageDigest shaCSP = MessageDigest.getInstance("SHA-1");
		shaCSP.update(password.getBytes("utf-8"));
		byte[] bytes = shaCSP.digest();
		return new String(Base64.encode(bytes, Base64.DEFAULT));
	}

	/**
	 * Releases the request's connection first, then closes the entity's content stream, then the
	 * response. It logs and swallows IOException and IllegalStateException so that cleanup in a
	 * finally block does not replace the caller's result. Any argument may be null.
	 */
	private void close(HttpEntity entity,HttpRequestBase request,CloseableHttpResponse response){
		if(null != request ){
			request.releaseConnection();
		}
		if(null != entity){
			try
			{
				entity.getContent().close();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if(null != response){
			try
			{
				response.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so any Throwable, checked or not, is
		// thrown as it is without being declared. The RuntimeException return type only lets
		// callers write throw sneakyThrow(...); the method never returns.
		throw (T) thrown;
	}
}
