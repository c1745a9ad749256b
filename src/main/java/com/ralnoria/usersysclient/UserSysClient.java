/*
 * Runs an account client over HTTP form posts. It covers registration and login, password
 * recovery, the device list and device sharing, alarm registrations and records, live shares with
 * their marks and comments, device groups, system messages and the user's country. Each request
 * method builds a form or multipart POST and sends it through mHttpClient, resending once at once
 * if the send throws IOException. It then reads the integer result field of the JSON reply, or a
 * payload when that field is missing, and maps transport, encoding and parse failures to local
 * codes such as -10, -12, -14 and -15. Most outcomes pass through _ProcessResult, which flips
 * mUserUrlIndex between the two hosts after a -14, so the next attempt and the next URL built go
 * to the other host. The login methods store mUserID, mUserPass, mPhoneKey and mCountry, and every
 * request uses them to log in again through RequestUserLogin2 when the server answers -113 or
 * -114.
 */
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
import android.util.Base64;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import my.fun.cam.lac110.SystemParameterUtil;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import java.security.InvalidAlgorithmParameterException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONArray;
import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.user_info_extra;
import java.util.Date;
import java.sql.Timestamp;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import java.io.File;
import java.io.FileInputStream;
import com.ralnoria.lockclient.MyLockClient;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import java.net.URLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @brief 用户管理系统接口。
 */
public class UserSysClient {
	/**
	 * Holds the last request handed to mHttpClient by any form-posting method, and
	 * AbortCurrentRequest aborts whatever it holds. It is overwritten before each attempt and
	 * never cleared, so it may refer to a request that has already finished.
	 */
	private HttpRequestBase mCurrentRequest;

	/**
	 * Endpoint names appended after a slash to the base from getUserSysUrl or getUserSysUrl4Https.
	 * Only a few methods read these constants; most spell the same paths inline, so changing a
	 * constant here does not move those requests.
	 */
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

	/**
	 * The value is in seconds. The methods that read it multiply by 1000 because
	 * HttpConnectionParams takes milliseconds, which gives the same 30000 that most methods write
	 * literally.
	 */
	private final int HTTP_TIMEOUT = 30; // seconds
	/**
	 * Starting budget for RequestSms4Register's loop. The loop test compares the count against
	 * MY_RETRY, and the decrement always runs first, so a count equal to MY_RETRY after a pass
	 * means a re-login has just reset it.
	 */
	private final int MY_RETRY = 3;
	private final int MY_RETRY_INTERVAL = 1000;
	/**
	 * Monitor and wait object for the login handshake in RequestUserLogin2. It guards
	 * myLoginStatus and myLoginResult, and a waiting caller polls on it with wait(500) rather than
	 * waiting for a notify.
	 */
	private Object mutexLogin = new Object();
	/**
	 * Result code of the most recent RequestUserLogin2 that reached its network phase. It is
	 * written in that call's finally block and read by any caller that was waiting on mutexLogin.
	 */
	private int myLoginResult = 0;
	/**
	 * 0 while no RequestUserLogin2 is in its network phase and 1 while one is. The caller that
	 * starts a login sets it to 1, and that call's finally block sets it back to 0.
	 */
	private int myLoginStatus = 0;
	// Depth of ticket refreshes inside RequestUserLogin; one refresh is allowed per login.
	private int mLoginSsoRefresh = 0;

	private final String _TAG_ = "UserSysClient";
	/**
	 * Pass limit for each of the two re-login loops that RequestAddDevice runs against
	 * mArpSysClient. The post-decrement test arpLoginRetry-- > 0 allows exactly this many passes
	 * per loop.
	 */
	private final int MY_RETRY_ADD = 8;

	/**
	 * RequestGetDevList fills this list and GetDevList returns it by reference. The constructor
	 * wraps it with Collections.synchronizedList, so single calls are atomic, but the clear
	 * followed by the refill happens as separate steps.
	 */
	private List<DeviceDiscriptor> m_DevList = null;
	/**
	 * RequestDeviceSharedUserList clears and refills this list and GetSharedUserList returns it.
	 * It is synchronized per call in the same way as m_DevList.
	 */
	private List<UserDetail> m_SharedUserList = null;

	/**
	 * User ID stored by the login methods. Every automatic re-login, the ARP stage of
	 * RequestAddDevice and several signatures read it. It is null until a login method has run.
	 */
	private String mUserID;

	/**
	 * Plain password from the last login, with null turned into empty. compute_pass_secret hashes
	 * it afresh whenever a request needs a signing key or the device-password decryption key.
	 */
	private String mUserPass;

	/**
	 * Terminal key sent with logins. RequestUserLogin stores the local device ID here when it is
	 * given a null or empty key.
	 */
	private String mPhoneKey = "";

	/**
	 * Country code stored by the last login and sent again with every automatic re-login.
	 */
	private String mCountry = "";
	/**
	 * Endpoint names for the device-group requests. The group methods below write the same paths
	 * inline rather than reading these.
	 */
	private static final String USER_CREATE_DEV_GROUP = "request_create_dev_group.do";
	private static final String USER_GET_DEV_GROUP_LIST = "request_dev_group_list.do";
	private static final String USER_DEL_DEV_GROUP = "request_del_dev_group.do";
	private static final String USER_UPDATE_DEV_GROUP_INFO = "request_update_dev_group.do";
	private static final String USER_MODIFY_DEV_GROUPID = "request_modify_dev_group.do";

	/**
	 * Endpoint names for the country requests. RequestSetUserCountry and RequestQueryUserCountry
	 * also spell these paths inline.
	 */
	private static final String USER_REQ_SET_COUNTRY= "set_user_country_code.do";
	private static final String USER_REQ_QUERY_COUNTRY = "get_user_country_code.do";

	/**
	 * Client used for every form POST in this class. The constructor throws if it cannot be
	 * created, and setHttpClient can replace it between requests.
	 */
	private MyHttpClient mHttpClient = null;

	/**
	 * Client from the ch.boye HTTP library, used only by CheckDeviceStorageContext for its GET. It
	 * is built from the same trust store and secret as mHttpClient.
	 */
	MyCloseableHttpClient mHttpClientGet = null;

	/**
	 * Two host entries, primary in slot 0 and alternate in slot 1. The three URL builders read the
	 * slot chosen by mUserUrlIndex.
	 */
	private String mUserSysUrl[] = new String[2];

	/**
	 * Always 0 or 1. _ProcessResult flips it after each -14, so consecutive I/O failures alternate
	 * between the two hosts.
	 */
	private int mUserUrlIndex = 0;

	/**
	 * Returns the same client object the requests use, so any configuration done through it
	 * affects later requests.
	 */
	public MyHttpClient getHttpClient() {
		return mHttpClient;
	}

	/**
	 * Stores the given client as is; it is used by every request built after this call.
	 */
	public void setHttpClient(MyHttpClient mmyHttpClient) {

		mHttpClient = mmyHttpClient;
	}

	/**
	 * Keeps userSysUrl and userSysUrl2 as host slots 0 and 1 and builds the POST and GET clients
	 * from the same trust store and secret. It starts with empty synchronized device and
	 * shared-user lists, and throws if the POST client helper returns null, so a constructed
	 * instance always has mHttpClient set.
	 */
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

	/**
	 * Asks the server to send a registration SMS, posting the phone number, the picture validation
	 * code and the country code, and returns the server's result or a local error code. The retry
	 * rule is shared by most methods below: the budget starts at 3 and drops by one after each
	 * attempt. -10, -14 and -15 repeat while the count is 0 or more, up to four attempts. The
	 * listed server codes repeat while it is 2 or more, so two attempts. Any other code ends the
	 * loop.
	 */
	public synchronized int RequestSms4Register(String phonenumber,
			String ValidatePic, String contry) {
		// Worked example: a -14 on every try leaves the count at 2, 1, 0 and then -1 after the
		// fourth attempt, so the loop stops there.
		int retry = MY_RETRY;
		int result = -12;
		ValtaBexApplication.MyLog("e", "myu", "RequestSms4Register " + phonenumber + " " + ValidatePic + " " + contry);
		do {
			String urlstring;
			// The base is read again on every pass. After a -14 has flipped mUserUrlIndex, the
			// retry goes to the other host.
			urlstring = getUserSysUrl();
			urlstring += "/" + SMS_REGISTER_URL;
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSms4Register urlstring " + urlstring + " " + phonenumber + " " + ValidatePic + " " + contry);
			HttpPost request = new HttpPost(urlstring);
			// The same literal Cookie header is added to every POST in this class. No code here
			// reads a cookie from a response.
			request.addHeader("Cookie", "HttpOnly");
			
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("phone_number", phonenumber));
			data.add(new BasicNameValuePair("validate_code", ValidatePic));
			data.add(new BasicNameValuePair("country_code", contry));
			
			BasicHttpParams httpParameters = new BasicHttpParams();
			
			// 30 seconds in the milliseconds that HttpConnectionParams expects. The connect
			// timeout and the socket read timeout get the same value.
			int timeoutConnection = HTTP_TIMEOUT * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			
			int timeoutSocket = HTTP_TIMEOUT * 1000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			try {
				// The form is encoded as UTF-8. An UnsupportedEncodingException from here becomes
				// -12, which is in neither retry list, so the loop ends.
				request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				request.setParams(httpParameters);
				// Stored before sending so AbortCurrentRequest, which is not synchronized, can
				// cancel this attempt from another thread while this method holds the instance
				// lock.
				mCurrentRequest = request;
				HttpResponse httpres;
				try {
					// First send. An IOException here leads to exactly one immediate resend of the
					// same request object in the catch below. If the resend also throws
					// IOException, the outer handler turns it into -14 and the loop test decides
					// whether to try again.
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
					// A 200 reply must be JSON with an integer result field. A missing or
					// non-integer field throws JSONException and becomes -15, which is retried
					// like a network failure.
					result = jsonObject.getInt("result");

				} else {
					ValtaBexApplication.MyLog("i", _TAG_,
							"http status:"
									+ httpres.getStatusLine().getStatusCode());
					String strResult = EntityUtils.toString(httpres
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestSms4Register JsonResult  " + phonenumber + " " + ValidatePic + " " + strResult);

					// A non-200 status is folded into -10, the same code as a protocol error, so
					// it is retried up to the network limit. The body has already been read for
					// the log.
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
			// Runs before the retry test so that a -14 switches hosts before the next pass builds
			// its URL.
			_ProcessResult(result);

			// The count drops on every pass, including the pass that triggers a re-login. A
			// successful re-login then sets it back to MY_RETRY.
			retry--;

			// token expired or invalid: log in again and restart the retries
			if (result == -113 || result == -114) {
				int result_login = 0;

				try {
					// Pauses one second before logging in again. The re-login uses the credentials
					// stored by the last login call, not anything passed to this method.
					Thread.sleep(1000);
				} catch (Exception e) {

				}

				// RequestUserLogin2 is also synchronized on this instance, and this thread already
				// holds that lock, so the nested call runs at once. A result of 0 or -129 counts
				// as logged in, resets the budget to MY_RETRY and forces another pass. As long as
				// every re-login succeeds and the server keeps answering -113 or -114, the loop
				// keeps restarting.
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

		// Returns the last attempt's code: the server's result field, or -10, -12, -14 or -15 set
		// locally.
		return result;
	}

	/**
	 * 
	 * func: get picture validate code for register operation, return bitmap
	 * object
	 * 
	 **/
	public Bitmap RequestValidatePic4Register() {
		// op_type 1. The login and password-recovery variants pass 2 and 3 to the same helper, and
		// that value is the only field that differs between the three requests.
		return RequestValidatePic(1);

	}

	/**
	 * Same request as the register variant, with op_type 2.
	 */
	public Bitmap RequestValidatePic4Login() {
		return RequestValidatePic(2);

	}

	/**
	 * Same request as the register variant, with op_type 3.
	 */
	public Bitmap RequestValidatePic4GetPassback() {
		return RequestValidatePic(3);
	}

	/**
	 * Posts op_type to the validation-picture endpoint and decodes a 200 body straight into a
	 * Bitmap. It has no re-login step. Its loop repeats on any outcome that leaves the bitmap
	 * null: a non-200 status, an exception, or a body BitmapFactory cannot decode. With the count
	 * starting at 3 and the pre-decrement test, that is at most four attempts, and null is
	 * returned if all of them fail.
	 */
	private synchronized Bitmap RequestValidatePic(int method) {
		// The loop test is --retry >= 0, so the passes see 3, 2, 1 and 0 before the test, giving
		// four attempts in all.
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

				// A null response from MyExecute is handled like an I/O failure: -14 switches
				// hosts, and the still-null bitmap keeps the loop going.
				if (null != httpres) {
					if (HttpStatus.SC_OK == httpres.getStatusLine()
							.getStatusCode()) {

						HttpEntity entity = httpres.getEntity();
						// The entity object's toString is logged here, not EntityUtils.toString,
						// so the content stream is left for decodeStream below.
						tmpString = entity.toString();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic tmpString: " + tmpString);


						InputStream input = entity.getContent();
						// decodeStream returns null for content that is not an image, which keeps
						// the loop going exactly as a failed request would.
						re = BitmapFactory.decodeStream(input);
	

					} else {
						ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic !200 " + httpres.getStatusLine().getStatusCode());

					}

				} else {

					// Switches hosts for the next attempt without reading any status.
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

				// Only IOException and IllegalArgumentException switch hosts. Encoding and
				// protocol exceptions leave the host unchanged but still lead to another attempt,
				// because the bitmap is still null.
				_ProcessResult(-14);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic IllegalArgumentException re " + re, e);

				_ProcessResult(-14);
			}
			ValtaBexApplication.MyLog("mlog", "myu", "RequestValidatePic re " + re);


		} while (((--retry) >= 0) && (null == re));
		// Returns null when every attempt failed; the caller gets no code explaining why.
		return re;
	}

	/**
	 * Registers userInfo's phone number through the HTTPS base, sending the SMS code, the country
	 * and the password digest from compute_pass_secret instead of the plain password. A hashing
	 * failure returns -11 or -12 at once without any request. Otherwise it follows the shared
	 * retry and re-login rule.
	 */
	public synchronized int RequestRegister4PhoneNumber(
			UserRegisterInfo userInfo) {
		// Written as the literal 3, but the loop test compares against MY_RETRY, so both must stay
		// equal for the reset after a re-login to force another pass.
		int retry = 3;
		String passworMd5;
		int result;
		do {
			String urlstring;
			// The HTTPS base uses the same host slot as the HTTP one, so a host switch caused by
			// -14 applies here too.
			urlstring = getUserSysUrl4Https();
			urlstring += "/" + REGISTER_PHONENUMBER_URL;
			HttpPost request = new HttpPost(urlstring);
			request.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("phone_number", userInfo.getUserID()));
			data.add(new BasicNameValuePair("sms_code", userInfo.getSmsValidateCode()));
			data.add(new BasicNameValuePair("country", userInfo.getCountryCode()));
			// Reset on every pass. It stays -12 only when building the form entity throws
			// UnsupportedEncodingException, because that catch does not assign result.
			result = -12;

			try {
				// compute_pass_secret turns the password into 29 characters: the 20 SHA-1 bytes
				// become 28 Base64 characters, and Base64.DEFAULT adds a trailing newline.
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

			// The password field holds the digest text, newline included, which the form encoding
			// escapes along with the rest.
			data.add(new BasicNameValuePair("pass", passworMd5));

			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			try {
				// The form is built as UTF-8; the log line that follows records only that this
				// step was reached.
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(data, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestRegister4PhoneNumber  entity");
				request.setEntity(formEntity);
				request.setParams(httpParameters);
				mCurrentRequest = request;

				HttpResponse httpres;
				try {
					// First send, with one immediate resend on IOException. A second IOException
					// reaches the outer handler as -14.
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
				// result keeps the -12 assigned earlier in this pass, which ends the loop.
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

			// Switches hosts on -14 before the retry test reads the code.
			_ProcessResult(result);

			retry--;

			// token expired or invalid: log in again and restart the retries
			if (result == -113 || result == -114) {
				int result_login = 0;

				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}

				// Re-login with the stored credentials. A result of 0 or -129 sets the budget back
				// to MY_RETRY, and the loop test's first term then forces another pass.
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

		// Returns the last attempt's server result or local code.
		return result;
	}
	
       
    /**
     * @brief 使用邮箱注册。
     * 
     * @param info 注册信息，字段包括：用户名，密码，校验码，国家码。
     * @return 参见返回错误码。
     */
	public synchronized int RequestRegister4Email(UserRegisterInfo info) {
		int ret;
        int retryCount = 3;
        // Uses the literal 3 for the budget. -10, -14 and -15 may run four passes, the listed
        // server codes two, and a successful re-login after -113 or -114 sets the count back to 3,
        // which the loop test treats as a reason to go again.
        do {
	    	String urlstring;
	    	// The path is written inline and matches REGISTER_EMAIL_URL. This goes to the plain
	    	// HTTP base, unlike phone registration.
	    	urlstring = getUserSysUrl() + "/register_mailbox.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	    	params.add(new BasicNameValuePair("mail_box", info.getUserID()));
	    	
	        params.add(new BasicNameValuePair("validate_code", info.getValidateCode4Email()));
	    	params.add(new BasicNameValuePair("country_code", info.getCountryCode()));
	        
	        // Reset each pass. Only the UnsupportedEncodingException catch below leaves it
	        // unchanged.
	        ret = -12;
	        String pass;
	        try {
				// The password is sent only as compute_pass_secret's SHA-1 digest in Base64. A
				// missing SHA-1 provider returns -11 and an unsupported charset returns -12 before
				// any request.
				pass = compute_pass_secret(info.getUserPasswd());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				ret = -11;
				return ret;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ret = -12;
				return ret;
			}
	    	params.add(new BasicNameValuePair("pass", pass));
	    	HttpResponse httpResponse;
	    	 
	     	try {
	     		// HTTP.UTF_8 is the charset name "UTF-8", the same encoding the other methods name
	     		// literally.
	     		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	         	HttpParams httpParameters = new BasicHttpParams();
	         	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	         	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	         	httpPost.setParams(httpParameters);
	         	
	         	// Stored so AbortCurrentRequest can cancel this send.
	         	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("e", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
	    		// The body must be JSON with an integer result field; anything else becomes -15
	    		// through the JSONException catch and is retried.
	    		if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
	    			String retSrc = EntityUtils.toString(httpResponse.getEntity());
	    			
	    			JSONObject result = new JSONObject(retSrc);
	    			ret = result.getInt("result");
	    		} else {
	    			ValtaBexApplication.MyLog("e", "UserSysClient", "http error:" + httpResponse.getStatusLine().getStatusCode() + EntityUtils.toString(httpResponse.getEntity()));
	    			ret = -10;
	    		}
			} catch (UnsupportedEncodingException e) {
				// ret keeps the -12 from this pass, which ends the loop without a retry.
				e.printStackTrace();
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
	    		ret = -10;
			} catch (IOException e) {
				e.printStackTrace();
	    		ret = -14;
			} catch (JSONException e) {
				e.printStackTrace();
	    		ret = -15;
			}
			// Switches hosts on -14 so a retry uses the other server.
			_ProcessResult(ret);
            
            retryCount--;
            
            // 会话失效时重新登录，登录成功则重新开始重试
            if(ret == -113 || ret == -114)
            {
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				
            	// On 0 or -129 the count is reset to 3, which makes the loop run again with a
            	// fresh budget.
            	LoginResult loginREsult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
            	if(loginREsult.getResult() == 0 || loginREsult.getResult() == -129)
            	{
            		retryCount = 3;
            	}
            }
        } while(retryCount == 3 || (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15)) || (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 || ret == -118 || ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131 || ret == -132 || ret == -137)));
        // Returns the server's result or the local code from the last pass.
        return ret;
    }
	
    /**
     * 用户登陆。<br/>
     * 
     * @param mUserID 用户名。
     * @param mUserPass 密码。
     * @param mPhoneKey 手机标识。
     * @param mCountry 国家。
     * @return 登陆返回信息，包含result以及异常登录标志
     */
	public synchronized LoginResult RequestUserLogin2(String mUserID ,String mUserPass, String mPhoneKey, String mCountry)
	{	
		// The log line records the account this login is checked against below.
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 ValtaBexApplication.currentAccount " + ValtaBexApplication.currentAccount);
		// A null password becomes empty, so the digest and the stored value never see null. After
		// this, the null check further down can only trip on mUserID.
		if(mUserPass == null)
		{
			mUserPass = "";
		}
		// With SMS login on, the signature-based RequestUserLogin runs first with an empty
		// validation code. Its result is discarded, and this method still goes on to its own login
		// request.
		if(ValtaBexApplication.isPhoneSMSLogin == 1)
		{
			RequestUserLogin(mUserID, mUserPass, "", mPhoneKey, mCountry);
		}
		
		try
		{
			// Passes the account and password to SystemParameterUtil before any check. Any
			// exception from those calls is swallowed, so it cannot stop the login.
			SystemParameterUtil.setLastAccount(ValtaBexApplication.mContext, mUserID);
			SystemParameterUtil.setLastAccountPass(ValtaBexApplication.mContext, mUserID, mUserPass);
		}
		catch(Exception e)
		{
			
		}
		
		// pass starts as the plain password. Inside the loop it is replaced by the digest before
		// it is sent.
		String pass = mUserPass;
		
		ValtaBexApplication.MyLog("e", "myu", "RequestUserLogin2 "+mUserID+" "+mCountry);
		int re;
		LoginResult loginResult = new LoginResult();
		// Returns -113, the code that makes callers attempt a re-login. Because it comes back from
		// the re-login itself, a caller's retry loop sees a failed re-login and stops instead of
		// resetting its budget.
		if(null == mUserID || null == mUserPass)
        {
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 yyy" + mUserID + " " + mCountry);
        	re = -113;
        	loginResult.setResult(re);
        	return loginResult;
        }
        else if(!mUserID.contains(ValtaBexApplication.currentAccount))
		{
        	// The check uses contains, so a user ID that includes currentAccount anywhere passes.
        	// Any other ID is refused with -113 before a request is sent.
        	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 xxx" + mUserID + " " + mCountry);
        	re = -113;
        	loginResult.setResult(re);
        	return loginResult;
		}

        // bFirstLogin marks that this call owns the network phase; bWaitResult marks that it
        // waited for another call and only reports that call's code.
        boolean bFirstLogin = false;
        boolean bWaitResult = false;
        
        // One call at a time runs the network phase. The first caller sets myLoginStatus to 1
        // under mutexLogin. A caller that finds it already 1 waits in 500 ms slices until the
        // running call resets it, then returns that call's result without logging in itself.
        synchronized(mutexLogin)
        {
    	  ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 myLoginStatus " + myLoginStatus);
    	  if(myLoginStatus != 0)
    	  {
			  while(true)
			  {
				  try 
			      {
					  // wait releases mutexLogin but not the instance lock this synchronized
					  // method holds. The loop ends only once myLoginStatus reads 0, and any
					  // interrupt is swallowed.
					  mutexLogin.wait(500);
					  if(myLoginStatus == 0)
					  {
						  re = myLoginResult;
						  break;
					  }
				  }
				  catch(Exception e) 
				  {
					
				  }
			  }
			
			  bWaitResult = true;
            }
		  else
    	  {
    		  // This call now owns the login. The finally block below is the only place that sets
    		  // myLoginStatus back to 0.
    		  myLoginStatus = 1;
    		  re = 0;
    		  bFirstLogin = true;
    	  }
        }
        
        // A caller that waited returns here with the finished login's code and sends no request.
        // The stored credentials stay those of the call that actually logged in, not this caller's
        // arguments.
        if(bWaitResult)
        {
        	//等待上次登录结果
        	if(bFirstLogin)
        	{
            	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 wait last login result fail");
        		re = -113;
            	loginResult.setResult(re);
            	return loginResult;
        	}
        	else
        	{
            	// Returns the code of the login this caller waited for, or 0 if that login set
            	// myLoginResult to 0.
            	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 wait last login result " + re);
            	loginResult.setResult(re);
    	        return loginResult;
        	}
        }
        
        // Up to four passes on -10, -14 or -15 and two on the listed server codes. There is no
        // re-login step inside, because this method is the login.
        int retryCount = 3;
        try {
        do {
	    	String urlstring;
	    	// The stored credentials are overwritten at the start of each pass, before the result
	    	// is known, so a failed login still replaces what later automatic re-logins will use.
	    	this.mUserID = mUserID;
	    	this.mUserPass = mUserPass;
	    	this.mPhoneKey = mPhoneKey;
	    	this.mCountry = mCountry;
	    	// This login always uses the HTTPS base and the SSL endpoint, on whichever host slot
	    	// is current.
	    	urlstring = getUserSysUrl4Https() + "/user_login_ssl.do";
	    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 urlstring " + urlstring + " " + mUserID + mCountry);
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	    	params.add(new BasicNameValuePair("userid", mUserID));
	    	params.add(new BasicNameValuePair("os_type", "android"));
	    	params.add(new BasicNameValuePair("country", mCountry));
	    	
			try {
				// The pass field carries the SHA-1 digest, never the plain text. An unknown
				// algorithm returns -11 and an unknown charset returns -12, and the finally block
				// still resets myLoginStatus with that code.
				pass = compute_pass_secret(mUserPass);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				re = -11;
				loginResult.setResult(re);
            	return loginResult;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
				loginResult.setResult(re);
            	return loginResult;
			}
			
			params.add(new BasicNameValuePair("pass", pass));
	    	
	    	params.add(new BasicNameValuePair("phone_key", mPhoneKey));
	    	HttpResponse httpResponse;
	    	try {
	    		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 entity " + entity.getContentLength());
	    		
	    		httpPost.setEntity(entity);
	        	HttpParams httpParameters = new BasicHttpParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	        	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	        	httpPost.setParams(httpParameters);
	        	
	        	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
	    		if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
	    			String retSrc = EntityUtils.toString(httpResponse.getEntity());
	    			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 JsonResult " + retSrc);
	    			JSONObject result = new JSONObject(retSrc);
	    			
	    			re = result.getInt("result");
	    			// opt returns null when the key is missing, so normal_dev is copied into the
	    			// abnormal-login flag only when the server sends it.
	    			if (null != result.opt("normal_dev")) {
		    			loginResult.setAbnormalLogin(result.getInt("normal_dev"));
		    		}
	    		} else {
	    			// A non-200 status gives -10 without reading the body, and it is retried like
	    			// a network failure.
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
	    	catch (IllegalArgumentException e) 
			{
	    		e.printStackTrace();
	    		// An IllegalArgumentException raised during the send is counted as -10 and retried
	    		// within the network limit.
	    		re = -10;
			}
			
	    	// On -14 the next pass goes over HTTPS to the other host slot.
	    	_ProcessResult(re);
	    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 re " + re);
	    	// Because re becomes 0 here, this method never reports -129 to the request methods
	    	// that also accept -129 after a re-login.
	    	if(re == -129)
	    	{
	    		//等待2秒后按登录成功处理
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				re = 0;
	        }
	    	
	    	// Written on every pass, so the caller sees the last attempt's code. An abnormal-login
	    	// flag set on an earlier pass stays set if a later reply has no normal_dev.
	    	loginResult.setResult(re);
	    	--retryCount;
        } while(retryCount >= 0 && (re == -10 || re == -14 || re == -15) || (retryCount >= 2 && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132 || re == -137)));
        } finally {
		
        // Runs on every exit after this call took ownership, including the early returns for
        // hashing errors. A waiting caller therefore ends up seeing status 0 and this pass's code.
        synchronized(mutexLogin)
        {
    		myLoginResult = re;
    		myLoginStatus = 0;
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 myLoginStatus set " + myLoginStatus + " " + myLoginResult);
        }
        }

		// Returns the result object filled on the last pass.
		return loginResult;
	}
	
    /**
     * 用户登陆。<br/>
     * 
     * @param mUserID 用户名，为空时使用当前帐号。
     * @param mUserPass 密码。
     * @param mUserSecret 校验码。
     * @param mPhoneKey 手机标识，为空时使用本机设备ID。
     * @param mCountry 国家。
     * @return 登陆返回信息，包含result以及异常登录标志
     */
	public synchronized LoginResult RequestUserLogin(String mUserID ,String mUserPass, String mUserSecret, String mPhoneKey, String mCountry)
	{	
		// A null password becomes empty, so hashing and storage never see null.
		if (null == mUserPass)
		{
			mUserPass = "";
		}
		
		// Passes the account and password to SystemParameterUtil before the ID is normalised, so a
		// null or empty mUserID is handed over as given. Exceptions from those calls are ignored.
		try
		{
			SystemParameterUtil.setLastAccount(ValtaBexApplication.mContext, mUserID);
			SystemParameterUtil.setLastAccountPass(ValtaBexApplication.mContext, mUserID, mUserPass);
		}
		catch(Exception e)
		{
			
		}
		
		String userID = mUserID;
		String pass = mUserPass;
		
		// A null or empty user ID falls back to ValtaBexApplication.currentAccount, and the checks
		// below do the same for the phone key with the local device ID, so the request always
		// carries both fields.
		if (null == userID)
		{
			userID = ValtaBexApplication.currentAccount;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin user_id null set " + userID);
		}
		else if (userID.length() == 0)
		{
			userID = ValtaBexApplication.currentAccount;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin user_id empty set " + userID);
		}
		
		if (null == mPhoneKey)
		{
			mPhoneKey = ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin phone_key null set " + mPhoneKey);
		}
		else if (mPhoneKey.length() == 0)
		{
			mPhoneKey = ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin phone_key empty set " + mPhoneKey);
		}

		// The result object collects the code and the abnormal-login flag. It is also what the SSO
		// refresh below may replace.
		LoginResult loginResult = new LoginResult();
        // Up to four passes on -10, -14 or -15 and two on the listed server codes, as in
        // RequestUserLogin2. The counter is decremented inside the loop test itself.
        int retryCount = 3;
        int re;
        do {
        	// Stores the normalised user ID and phone key, not the raw arguments, as the
        	// credentials for later automatic re-logins.
        	this.mUserID = userID;
        	this.mUserPass = pass;
        	this.mPhoneKey = mPhoneKey;
        	this.mCountry = mCountry;
	    	String urlstring;
	    	urlstring = getUserSysUrl() + "/user_login.do";
	    	// With SMS login the SSO endpoint replaces the normal one, and the current SSO token
	    	// is added as sso_token. The signature is computed the same way in both cases.
	    	if (ValtaBexApplication.isPhoneSMSLogin == 1)
	    	{
	    		urlstring = getUserSysUrl() + "/user_login_sso.do";
	    	}
	    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin urlstring " + urlstring + " " + userID + " " + mCountry);
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	    	params.add(new BasicNameValuePair("userid", userID));

	    	// validate_code carries mUserSecret as given, and the same value is the second half of
	    	// the signed text.
	    	params.add(new BasicNameValuePair("validate_code", mUserSecret));
	    	params.add(new BasicNameValuePair("phone_key", mPhoneKey));
	    	params.add(new BasicNameValuePair("os_type", "android"));
	    	params.add(new BasicNameValuePair("country", mCountry));
	    	if (ValtaBexApplication.isPhoneSMSLogin == 1)
	    	{
	    		params.add(new BasicNameValuePair("sso_token", ValtaBexApplication.loginSSO.ssoUserSys));
	    	}
	    	
	    	// 签名：以密码SHA1的Base64为密钥，对用户名+校验码做HmacSHA1
	    	String notEncryptKey = userID + mUserSecret;
	    	// Worked example: userID "u1" with code "ab" signs the text "u1ab". A null code enters
	    	// the text as "null" through string concatenation.
	    	String encryptKey = "";
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				digest.update(pass.getBytes("utf-8"));
				byte[] str_digest = digest.digest();
				// Base64.DEFAULT adds a newline, so the HMAC key is the 29 bytes of digest text
				// including that newline.
				String password = new String(Base64.encode(str_digest, Base64.DEFAULT));
				// hash_hmac encodes the message with the platform default charset, while the
				// password was hashed as UTF-8. For non-ASCII IDs or codes the two byte forms
				// differ.
				byte[] result = hash_hmac("HmacSHA1", notEncryptKey, password.getBytes());
				// Also encoded with Base64.DEFAULT, so the signature value ends with a newline.
				// The form encoding escapes it with the rest.
				encryptKey = Base64.encodeToString(result, Base64.DEFAULT);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				loginResult.setResult(-11);
				return loginResult;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				loginResult.setResult(-12);
				return loginResult;
			}
			catch (InvalidKeyException e) {
				e.printStackTrace();
				// -13 reports that the Mac rejected the key. Like -11 and -12, it returns before
				// any request is sent.
				loginResult.setResult(-13);
				return loginResult;
			}
	    	params.add(new BasicNameValuePair("signature", encryptKey));
	    	
	        HttpResponse httpResponse;
	    	try {
	    		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
	    		
	    		httpPost.setEntity(entity);
	        	HttpParams httpParameters = new BasicHttpParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	        	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	        	httpPost.setParams(httpParameters);
		    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin entity " + entity.getContentLength());
	        	
	        	// Stored so AbortCurrentRequest can cancel this send.
	        	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
	    		if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
	    			String retSrc = EntityUtils.toString(httpResponse.getEntity());
	    			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin JsonResult " + retSrc);
	    			JSONObject result = new JSONObject(retSrc);
	    			re = result.getInt("result");
	    			if (null != result.opt("normal_dev")) {
		    			loginResult.setAbnormalLogin(result.getInt("normal_dev"));
		    		}
	    		} else {
	    			// The body is logged before -10 is set, so a non-200 reply's text still
	    			// appears in the log.
	    			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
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
	    	
	    	_ProcessResult(re);
	    	
	    	// On -129 a non-SMS login calls RequestLogout, which has its own retry loop and may
	    	// itself log in again on -113 or -114. The -129 is still stored, and it ends this loop
	    	// because it is in neither retry list.
	    	if(re == -129)
	    	{
				if (ValtaBexApplication.isPhoneSMSLogin == 1)
				{

				}
				else
				{
					RequestLogout();
				}
	    	}
	    	// Overwritten on every pass, so the last attempt's code is what the SSO check below
	    	// examines.
	    	loginResult.setResult(re);
        } while(--retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15)) || (retryCount >= 2 && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132 || re == -137)));

		// 短信登录时，SSO令牌失效则重新获取令牌后再登录
		if (loginResult.getResult() == -172
				|| loginResult.getResult() == -1147
				|| loginResult.getResult() == -5110
				|| loginResult.getResult() == -10017)
		{
			// Refreshes once per top-level call. mLoginSsoRefresh is raised around the nested call
			// and lowered in finally, so the nested call sees 1 and returns its own result without
			// refreshing again.
			if (ValtaBexApplication.isPhoneSMSLogin == 1 && mLoginSsoRefresh < 1)
			{
				if (ValtaBexApplication.myLockClient != null)
		    	{
		    		ArrayList<String> ssoList = new ArrayList<String>();
		    		ssoList.clear();
		    		// The lock client fills ssoList. A 0 result with an empty list keeps the old
		    		// token and still runs the nested login.
		    		int ssores = ValtaBexApplication.myLockClient.RequestGetLoginSSO(userID, "UserSys", ssoList);
		    		if (ssores == 0)
		    		{
		    			if (ssoList.size() > 0)
		    			{
		    				ValtaBexApplication.loginSSO.ssoUserSys = ssoList.get(0);
		    			}

		    			mLoginSsoRefresh++;
		    			try {
		    				// The nested call repeats the normalisation on values that are already
		    				// normalised and sends the refreshed sso_token. Its result object
		    				// replaces this one.
		    				loginResult = RequestUserLogin(userID, mUserPass, mUserSecret, mPhoneKey, mCountry);
		    			} finally {
		    				mLoginSsoRefresh--;
		    			}
		    		}
		    		else
		    		{
		    			// A non-zero code from the token request replaces the login result, so the
		    			// caller sees why the refresh failed.
		    			loginResult.setResult(ssores);
		    		}
		    	}
				else
				{
					// -99999 is returned when ValtaBexApplication.myLockClient is null, so no new
					// token can be fetched.
					loginResult.setResult(-99999);
				}
				
			}
		}
		
		// Returns either this call's last result or the nested login's result after a refresh.
		return loginResult;
	}
	
	/**
	 * Hashes the UTF-8 bytes of pass with SHA-1 and returns the 20-byte digest as Base64.DEFAULT
	 * text: 28 characters plus a trailing newline, 29 in all. Password fields, HMAC signing keys
	 * and the device-password decryption key in this class all start from this value.
	 * RequestGetDevList strips the newline before decrypting, while the signers keep it. A null
	 * pass throws NullPointerException from getBytes.
	 */
	private String compute_pass_secret(String pass) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
        // 对密码进行SHA1运算
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(pass.getBytes("utf-8"));
        byte[] str_digest = digest.digest();
        return new String(Base64.encode(str_digest, Base64.DEFAULT));     
	}
	
	/**
	 * 修改密码。
	 * 
	 * @param oldPass 旧密码。
	 * @param newPass 新密码。
	 * @return 参见返回错误码。
	 */
	public synchronized int RequestModifyPassword(String oldPass, String newPass) {
		int ret;
		// Both old and new passwords travel only as compute_pass_secret digests, and the loop
		// follows the shared retry and re-login rule. mUserPass is not changed here, so automatic
		// re-logins keep using the password stored by the last login call.
		int retryCount = 3;
		do
		{
			String urlstring;
			urlstring = getUserSysUrl() + "/user_pass_modify.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			ret = -12;
			
			String old_pass_secret;
			String new_pass_secret;
			try
			{
				// Both digests are computed before the request is built. Either failure returns at
				// once, -11 for a missing algorithm and -12 for an unsupported charset.
				old_pass_secret = compute_pass_secret(oldPass);
				new_pass_secret = compute_pass_secret(newPass);
			} catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				return -11;
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				return -12; // 字符编码异常
			}
			params.add(new BasicNameValuePair("old_pass", old_pass_secret));
			params.add(new BasicNameValuePair("new_pass", new_pass_secret));
			HttpResponse httpResponse;
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
				HttpParams httpParameters = new BasicHttpParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	        	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	        	httpPost.setParams(httpParameters);
	        	
	        	// Stored so AbortCurrentRequest can cancel this send.
	        	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("e", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
				// The body must be JSON with an integer result field; otherwise the code is -15
				// and the request is retried.
				if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String retSrc = EntityUtils.toString(httpResponse.getEntity());
					
					JSONObject result = new JSONObject(retSrc);
					ret = result.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "http failed." + httpResponse.getStatusLine().getStatusCode());
					ret = -10;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				// ret keeps the -12 set at the top of this pass, which ends the loop.
				e.printStackTrace();
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
				ret = -10;
			} catch (IOException e)
			{
				e.printStackTrace();
				ret = -14;
			} catch (JSONException e)
			{
				e.printStackTrace();
				ret = -15;
			}
			
			_ProcessResult(ret);
			
            retryCount--;
            
            // 会话失效时重新登录，登录成功则重新开始重试
            if(ret == -113 || ret == -114)
            {
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				
            	// The re-login sends the stored mUserPass, which is still the password from before
            	// this change.
            	LoginResult loginREsult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
            	if(loginREsult.getResult() == 0 || loginREsult.getResult() == -129)
            	{
            		retryCount = 3;
            	}
            }
		} while (retryCount == 3 || (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15)) || (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 || ret == -118 || ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131 || ret == -132 || ret == -137)));

		// Returns the last attempt's server result or local code.
		return ret;
	}
   
	/**
	 * First step of password recovery. It posts the user ID, the picture validation code and the
	 * country to the recovery endpoint and returns the server result. It follows the same retry
	 * and re-login rule as the other form requests. Here the count is decremented before
	 * _ProcessResult, which changes nothing because the host switch depends only on the code.
	 */
	public synchronized int RequestUserValidateCode4GetPassBack( String userid, String vali_code, String country)
	{
	   String urlstring;
	   String ret_str;

	    int count = 3;

	    int res = 0;
	    
	    String tmphost;
	    
	    do{
	    	  // The host is read again on each pass, so a retry after -14 goes to the other
	    	  // server.
	    	  tmphost = getUserSysUrl();
	    	  
		      urlstring = tmphost + "/findpwd.do";
		      ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack urlstring "+urlstring);

		      HttpPost httprequest = new HttpPost(urlstring);
		      httprequest.addHeader("Cookie", "HttpOnly");

		      //post请求需要添加的参数 
		 	  List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		 	  params.add(new BasicNameValuePair("userid",userid));
		 	  params.add(new BasicNameValuePair("validate_code", vali_code));
              params.add(new BasicNameValuePair("country", country));

		 	  try
			  {
		 		   UrlEncodedFormEntity mentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                   // EntityUtils.toString reads the in-memory form body for the log.
                   // UrlEncodedFormEntity is repeatable, so the same entity can still be sent
                   // afterwards.
                   ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack entity "+EntityUtils.toString(mentity));

				  httprequest.setEntity(mentity);
				  //设置超时
				  HttpParams httpParameters = new BasicHttpParams();
				    // Set the timeout in milliseconds until a connection is established.
				  int timeoutConnection = 30000;
				  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				    // Set the default socket timeout (SO_TIMEOUT) 
				  // in milliseconds which is the timeout for waiting for data.
				  int timeoutSocket = 30000;
				  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				  
				  httprequest.setParams(httpParameters);
                  mCurrentRequest = httprequest;

				  HttpResponse httpresponse;
				  try{
				      httpresponse = mHttpClient.MyExecute(httprequest); 
				  } catch (IOException e) {
					  ValtaBexApplication.MyLog("mlog","myu","retry Request");
					  httpresponse = mHttpClient.MyExecute(httprequest);
				  }
				  
				  if(HttpStatus.SC_OK == httpresponse.getStatusLine().getStatusCode())
				  {
					  ret_str = EntityUtils.toString(httpresponse.getEntity());
                      ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack JsonResult "+ret_str);

				      JSONObject jsonObject = null;
				      jsonObject = new JSONObject(ret_str);
				      // An integer result field is required; a reply without one becomes -15 and
				      // is retried.
				      res = jsonObject.getInt("result");
				  }else{
					  ret_str = EntityUtils.toString(httpresponse.getEntity());
                      ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack JsonResult "+ret_str);

				      // A non-200 reply is logged with its body and counted as -10.
				      res = -10;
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
			  
			  // Decremented on every pass, before any re-login reset.
			  count--;
			  
			  _ProcessResult(res);
			  
			  // 会话失效时重新登录后重试
			  if(res == -113 || res == -114)
		   	  {
		   		  try{
		   			  Thread.sleep(1*1000);
		   		  }catch(Exception e2){
		   			  
		   		  }
		   		  // On 0 or -129 the count returns to 3, and the loop test's first term forces
		   		  // another pass.
		   		  LoginResult mlresult = RequestUserLogin2( mUserID, mUserPass,mPhoneKey, mCountry);
		   		  int mlres = mlresult.getResult();
		   		  if(mlres == 0 || mlres == -129)
		   			  count = 3;
		   	  }
			  
	    }while(count == 3 ||
	    		(count >= 0 && (res == -10 || res == -14 || res == -15) ) ||
	    		(count >= 2 && (res == -102 || res == -105 || res == -106 || res == -107 || res == -116 || res == -118 
	    		   || res == -121 || res == -123 || res == -124 || res == -125 || res == -128 ||res ==  -130 ||res ==  -131 ||res ==  -132 ||res==  -137) )
	    		);
	    
	    // Returns the last attempt's code.
	    return(res);
	}

    /**
     * Second step of password recovery. It sends the code from the first step as validate_code2,
     * with the user ID, the country and the digest of the new password. A hashing failure returns
     * -11 or -12 without any request; otherwise it retries like the first step.
     */
    public synchronized int RequestSetNewPassword( String userid ,String vali_code, String new_pass , String country)
    {
           String urlstring;
           String ret_str;

            int count = 3;
            int res = 0;
            
            do{

           String tmphost = getUserSysUrl();

            // The path is written inline; the first step uses the findpwd path.
            urlstring = tmphost + "/findpwd2.do";
            ValtaBexApplication.MyLog("mlog","myu","RequestSetNewPassword "+urlstring +" "+userid + " " + vali_code);
            HttpPost httprequest = new HttpPost(urlstring);	
            httprequest.addHeader("Cookie", "HttpOnly");
          //post请求需要添加的参数 
           List<NameValuePair> params = new ArrayList<NameValuePair>(); 
           params.add(new BasicNameValuePair("userid",userid));
           // The field name differs from the first step's validate_code, and the server tells the
           // two steps apart by it together with the path.
           params.add(new BasicNameValuePair("validate_code2", vali_code));
           params.add(new BasicNameValuePair("country",country ));
           // Reset each pass. It survives only when building the entity throws
           // UnsupportedEncodingException.
           res = -12;
            String passsecret;
            try {
                // The new password is sent only as the SHA-1 Base64 digest that logins also send.
                passsecret = compute_pass_secret(new_pass);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
                return(-11);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return(-12);
            }
           params.add(new BasicNameValuePair("new_pass", passsecret));

           try{
                UrlEncodedFormEntity mentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                httprequest.setEntity(mentity);
                //设置超时
                HttpParams httpParameters = new BasicHttpParams();
                  // Set the timeout in milliseconds until a connection is established.
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                  // Set the default socket timeout (SO_TIMEOUT) 
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                
                httprequest.setParams(httpParameters);
                mCurrentRequest = httprequest;
   
                HttpResponse httpresponse ;
                try {
                    httpresponse = mHttpClient.MyExecute(httprequest);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog","myu","retry Request");
                    httpresponse = mHttpClient.MyExecute(httprequest);
                }
                
                if(HttpStatus.SC_OK == httpresponse.getStatusLine().getStatusCode())
                {
                   ret_str = EntityUtils.toString(httpresponse.getEntity());
                   JSONObject jsonObject = null;
                   jsonObject = new JSONObject(ret_str);
                   res = jsonObject.getInt("result");
                }else{
                   // A non-200 status is counted as -10 without reading the body.
                   res = -10;
                }
   
           } catch (UnsupportedEncodingException e) {
                // res keeps the -12 from this pass, which ends the loop.
                e.printStackTrace();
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
           
           // Decremented before _ProcessResult here; the order has no effect on either step.
           count--;
           _ProcessResult(res); 
           
           // 会话失效时重新登录后重试
           if(res == -113 || res == -114)
       	   {
       		  try{
       			  Thread.sleep(1*1000);
       		  }catch(Exception e2){
       			  
       		  }
       		  LoginResult mlresult = RequestUserLogin2( mUserID, mUserPass,mPhoneKey, mCountry);
       		  int mlres = mlresult.getResult();
       		  if(mlres == 0 || mlres == -129)
       			  count = 3;
       	   }
        }while(count == 3 ||
      		(count >= 0 && (res == -10 || res == -14 || res == -15) ) ||
      		(count >= 2 && (res == -102 || res == -105 || res == -106 || res == -107 || res == -116 || res == -118 
      		   || res == -121 || res == -123 || res == -124 || res == -125 || res == -128 ||res ==  -130 ||res ==  -131 ||res ==  -132 ||res==  -137) )
      		);

           // Returns the last attempt's code.
           return(res);
    }
	
	/**
	 * Fetches the device list for group_id and rebuilds m_DevList from it, returning 0 on success
	 * or an error code. Each entry becomes a DeviceDiscriptor; shared entries with op_type 1 also
	 * carry their source user. An admin password other than the text null is decrypted with a key
	 * derived from the stored password. HTTP 401 and 411 map to -113 and -114 and so trigger the
	 * usual re-login, while other statuses map to -131, which is retried once. When group_id is -1
	 * the owned-device ID list in ValtaBexApplication is also rebuilt.
	 */
	synchronized public int RequestGetDevList(int group_id)
	{
		String urlstring;
       // The shared three-count budget: four passes for network and parse errors, two for the
       // listed server codes.
       int count = 3;
       int res = -1;       

       do{
		  // The base is read again each pass, so a retry after -14 queries the other host.
		  String tmphost = getUserSysUrl();
	      
	      urlstring = tmphost + "/get_dev_list.do";
	      ValtaBexApplication.MyLog("mlog","myu","CheckSpeed RequestGetDevList urlstring" + urlstring);

	      HttpPost httprequest = new HttpPost(urlstring);
	      httprequest.addHeader("Cookie", "HttpOnly");

	      //post请求需要添加的参数 
	 	  List<NameValuePair> params = new ArrayList<NameValuePair>(); 
	 	  // group_id is sent as its decimal text, so -1 is sent as "-1".
	 	  params.add(new BasicNameValuePair("group_id",String.valueOf(group_id)));

	 	  try
		  {
	 		  UrlEncodedFormEntity mentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			  httprequest.setEntity(mentity);
			  //设置超时
			  HttpParams httpParameters = new BasicHttpParams();
			    // Set the timeout in milliseconds until a connection is established.
			  int timeoutConnection = 30000;
			  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			    // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			  int timeoutSocket = 30000;
			  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			  
			  httprequest.setParams(httpParameters);
              mCurrentRequest = httprequest;

			  HttpResponse httpresponse;
			  try {
                  httpresponse = mHttpClient.MyExecute(httprequest);
              } catch (IOException e) {
                  ValtaBexApplication.MyLog("mlog","myu","retry Request");
                  httpresponse = mHttpClient.MyExecute(httprequest);
              }
			  
			  if(HttpStatus.SC_OK == httpresponse.getStatusLine().getStatusCode())
			  {
			      String ret_str = EntityUtils.toString(httpresponse.getEntity());
			      ValtaBexApplication.MyLog("mlog","myu","CheckSpeed RequestGetDevList JsonResult"+ret_str);

			      JSONObject jsonObject = null;
			      jsonObject = new JSONObject(ret_str);
			      // getJSONArray throws JSONException when dev_list is missing, so such a reply
			      // ends as -15 through the catch.
			      JSONArray jsonArray = jsonObject.getJSONArray("dev_list");
			      if(jsonArray != null)  //in case there is no dev or unknown exception.
			      {
				      // Cleared only after the array has been found. If a later entry lacks a
				      // required field, JSONException stops parsing, m_DevList keeps the entries
				      // already added, and the result is -15.
				      m_DevList.clear();

			    	  for(int i=0;i<jsonArray.length();i++)
				       {
				       JSONObject devobject = jsonArray.getJSONObject(i);
				           
				       DeviceDiscriptor device = new DeviceDiscriptor();
				       device.setDeviceId(devobject.getString("dev_id"));
				       device.setDeviceName(devobject.getString("dev_name"));
				           
				       // An integer of 1 means enabled and online; any other value sets the flag
				       // false.
				       device.setDeviceEnable(devobject.getInt("dev_enable")==1);
				       device.setDeviceNVSId(devobject.getString("dev_nvs"));
				       device.setDeviceNVSAddr(devobject.getString("dev_login_addr"));
				       device.setDeviceOnline(devobject.getInt("dev_online")==1);
				       device.setDeviceSn(devobject.getString("dev_sn"));
				       // op_type decides two things below: op_type 1 entries read a source user,
				       // and op_type 0 entries count as owned devices.
				       device.setOp_type(devobject.getInt("op_type"));

				       // lastmonitorTime is stored exactly as the server sends it, with no unit
				       // conversion.
				       device.setOwnerLastAccessTime(devobject.getLong("lastmonitorTime"));
				       // An op_type 1 entry without a src_user object throws JSONException, which
				       // ends parsing for the whole list with -15.
				       if(device.getOp_type() == 1)
				       {
				          JSONObject shareSourceobject = devobject.getJSONObject("src_user");
				          UserDetail srcuser = new UserDetail();
				          srcuser.setUser_id(shareSourceobject.getString("userId"));
				          srcuser.setUser_name(shareSourceobject.getString("userName"));
				          device.setShareSourceUser(srcuser);
				           
				       }	           
				           
				       // 管理密码以用户密码摘要为密钥加密传输
				       String tmp_pass = devobject.getString("admin_pass");
				       // The server uses the literal text null, in any letter case, for a device
				       // without an admin password; that text is stored unchanged.
				       if(! tmp_pass.equalsIgnoreCase("null") )
				       {
					      // The key is compute_pass_secret(mUserPass) with its trailing newline
					      // removed, so 29 characters become 28 before AESPlus.decrypt.
					      String key = compute_pass_secret(mUserPass);
							      if(key.endsWith("\n"))
							      {
							    	  key = key.substring(0, key.length()-1);
								      ValtaBexApplication.MyLog("d","UserSysClient","omitt");
							      }

							      ValtaBexApplication.MyLog("d","UserSysClient","decrypt key len:"+key.length());

						      	String decrypt_key = "";
						      	
								// Every cipher exception is swallowed and decrypt_key stays empty,
								// so a device whose password cannot be decrypted is still listed,
								// with an empty admin password.
								try {
									decrypt_key = AESPlus.decrypt(key, tmp_pass);
								} catch (InvalidKeyException e) {
									e.printStackTrace();
								} catch (NoSuchPaddingException e) {
									e.printStackTrace();
								} catch (InvalidAlgorithmParameterException e) {
									e.printStackTrace();
								} catch (IllegalBlockSizeException e) {
									e.printStackTrace();
								} catch (BadPaddingException e) {
									e.printStackTrace();
								}

							      ValtaBexApplication.MyLog("d","UserSysClient","decrypt key done");

						      // Stores the decrypted text, or the empty string if decryption
						      // threw.
						      device.setDeviceAdminPass(decrypt_key);
				       }else{
				    	  device.setDeviceAdminPass(tmp_pass);
				       }
				       
				       // These four fields are optional: each is read only when opt finds the key,
				       // so missing ones keep DeviceDiscriptor's defaults.
				       if(devobject.opt("userDirectConnectkey") != null)
				           device.setDirectConnectKey(devobject.getString("userDirectConnectkey"));
				       
				       if(devobject.opt("localip") != null)
				           device.setLocalip(devobject.getString("localip"));
				       if(devobject.opt("gpsinfoLatitude") != null)
				           device.setLatitude(devobject.getInt("gpsinfoLatitude") / (float)1e6);
				       if(devobject.opt("gpsinfoLongitude") != null)
				           device.setLongitude(devobject.getInt("gpsinfoLongitude") / (float)1e6);
				       
				       m_DevList.add(device);
			    	   }
			    	  // Reached only after every entry parsed, so 0 always means m_DevList holds
			    	  // the full reply.
			    	  res = 0;
			      }else{
                      ValtaBexApplication.MyLog("mlog","UserSysClient","json error. in get dev list.");
                      res = -15;
			      }
			  }
			  else
			  {
                  ValtaBexApplication.MyLog("mlog","myu","RequestGetDevList get dev list failed."+httpresponse.getStatusLine().getStatusCode());

				  // The HTTP status is mapped to a code here because this endpoint signals an
				  // invalid session through the status line instead of a JSON result.
				  int stats = httpresponse.getStatusLine().getStatusCode();
				  if(stats == 500)
				  {
					  ValtaBexApplication.MyLog("mlog","myu","RequestGetDevList response "+EntityUtils.toString(httpresponse.getEntity()));
				  }

				  // 401 maps to -113 and 411 to -114, both of which trigger the re-login below.
				  if(stats == 401)
				  {
					  res = -113;
				  }
				  else if(stats == 411)
				  {
					  res = -114;
				  }
			      else
				  {
					  // Any other non-200 status becomes -131, which is in the retry-once list, so
					  // it gets one more attempt.
					  res = -131;
				  }
			  }

			  // This step runs only after a complete parse.
			  if(res ==0 )
			  {
				  // 全部分组时刷新本人拥有的设备列表
				  if(group_id == -1)
					  synchronized( ValtaBexApplication.myListOwnDevice ){
						  ValtaBexApplication.myListOwnDevice.clear();
						  for (int i = 0; i < m_DevList.size(); i++)
						  {
							  if(m_DevList.get(i).getOp_type() == 0)
							  	ValtaBexApplication.myListOwnDevice.add(m_DevList.get(i).getDeviceId());
						  }
					  }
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
		  } catch (NoSuchAlgorithmException e) {
			  e.printStackTrace();
			  res = -11;
		  }
		  
		  count--;
		   _ProcessResult(res);
		   
		   // 会话失效时重新登录后重试
		   if(res == -113 || res == -114)
	   	   {
	   		  try{
	   			  Thread.sleep(1*1000);
	   		  }catch(Exception e2){
	   			  
	   		  }
	   		  // A successful re-login restarts the count at 3, and the loop fetches the list
	   		  // again.
	   		  LoginResult mlresult = RequestUserLogin2( mUserID, mUserPass,mPhoneKey, mCountry);
	   		  int mlres = mlresult.getResult();
	   		  if(mlres == 0 || mlres == -129)
	   			  count = 3;
	   	   }
		   
       }while(count == 3 ||
	    		(count >= 0 && (res == -10 || res == -14 || res == -15) ) ||
	    		(count >= 2 && (res == -102 || res == -105 || res == -106 || res == -107 || res == -116 || res == -118 
	    		   || res == -121 || res == -123 || res == -124 || res == -125 || res == -128 ||res ==  -130 ||res ==  -131 ||res ==  -132 ||res==  -137) )
	    		);
		  
    // Returns 0, a server-mapped code or a local error from the last pass.
    return res;
	}	
	  
	  /**
	   * Returns the live synchronized list itself, not a copy, so later RequestGetDevList calls
	   * change what the caller holds.
	   */
	  public List<DeviceDiscriptor> GetDevList()
	  {
		  return( m_DevList);
	  }

	/**
	 * Adds a device to the account, then registers it with the ARP system client under the user's
	 * company. The first stage posts dev_id, dev_name, dev_addr as dev_key and reserved as force,
	 * with an eight-count budget. -10, -14 and -15 repeat while the count is 0 or more, up to nine
	 * attempts, and the listed server codes repeat while it is 7 or more, so twice. The second
	 * stage runs whatever the first returned, and only the first stage's code is returned.
	 */
	public synchronized int RequestAddDevice(String dev_id, String dev_name,
			String dev_addr, int reserved) {
		// Eight is written literally; the checks below compare against 8 as well, so the starting
		// value and those checks must change together.
		int retry_option = 8;
		int result;

		do {
			// The host is read again each pass, so after a -14 the add is sent to the other
			// server.
			String urlstring = this.getUserSysUrl() + "/add_dev.do";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice urlstring "
					+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice dev_id "
					+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice dev_name "
					+ dev_name);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice force "
					+ reserved);

			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			httpPost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			nvps.add(new BasicNameValuePair("dev_name", dev_name));
			// dev_addr is sent under the dev_key field name.
			nvps.add(new BasicNameValuePair("dev_key", dev_addr));
			nvps.add(new BasicNameValuePair("force", String.valueOf(reserved)));

			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				httpPost.setEntity(entity);
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params,
						timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				httpPost.setParams(params);

				// Stored so AbortCurrentRequest can cancel this send.
				mCurrentRequest = httpPost;
				try {
					httpResponse = mHttpClient.MyExecute(httpPost);
				} catch (IOException e1) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					httpResponse = mHttpClient.MyExecute(httpPost);
				}

				if (HttpStatus.SC_OK == httpResponse.getStatusLine()
						.getStatusCode()) {
					String jsonStr = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestAddDevice JsonResult " + jsonStr);
					JSONObject jsonObj = new JSONObject(jsonStr);
					// The reply must carry an integer result; anything else is -15 and retried
					// within the nine-attempt network limit.
					result = jsonObj
							.getInt("result");
				} else {
					// -10 is set before the body is read, so an IOException while reading replaces
					// it with -14 through the outer catch.
					result = -10;
					String jsonStr = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestAddDevice JsonResult " + jsonStr);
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

			// Switches hosts on -14 before the pause and the retry check.
			_ProcessResult(result);

			// Decremented every pass. The checks below read the new value, so after the first
			// attempt they see 7.
			retry_option--;

			// session lost: log in again and restart the retry count
			if (result == -113
					|| result == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				// Re-login with the stored credentials. A 0 or -129 sets the count back to 8,
				// which the first check below treats as another pass.
				int errReLogin = this.RequestUserLogin2(mUserID, mUserPass,
						mPhoneKey, mCountry).getResult();
				if (errReLogin == 0
						|| errReLogin == -129)
				{
					retry_option = 8;
				}

			}

			// This pause follows every attempt, including a successful one and the last one, so
			// even a first-try success takes at least a second.
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			}

			// retry on network/JSON errors, and once on some server errors
			if (retry_option == 8) {
			} else {
				// An empty branch means another pass, and only the break statements end the loop.
				// A count of 8 here can only follow a successful re-login reset, because the
				// decrement always runs first.
				if ((retry_option >= 0)
						&& ((result == -10)
								|| (result == -14) || (result == -15))) {

				} else {
					// Reached for codes outside the network list, or when the count has gone below
					// 0. The server codes get one more try only while the count is 7 or more,
					// which is only right after the first attempt.
					if (retry_option >= 7) {
						if ((result == -102)
								|| (result == -105)
								|| (result == -106)
								|| (result == -107)
								|| (result == -116)
								|| (result == -118)
								|| (result == -121)
								|| (result == -123)
								|| (result == -124)
								|| (result == -125)
								|| (result == -128)
								|| (result == -130)
								|| (result == -131)
								|| (result == -132)
								|| (result == -137)) {
						} else {
							// Any other code at this point, success included, ends the loop.
							break;
						}
					} else {
						// The count is below 7 and the code is not a network error, so the loop
						// stops.
						break;
					}
				}
			}
		} while (true);

		// The ARP stage uses the credentials stored by the last login, not any argument.
		String user_id = mUserID;
		String user_password = mUserPass;
		{
			// Device Add with Company ID
			ValtaBexApplication.MyLog("mlog", "myu", "Add Device CheckArpSysClient");
			// Called with the stored credentials and application context before the first query,
			// and again before each login in the loops below.
			ValtaBexApplication.CheckArpSysClient(user_id, user_password,
					ValtaBexApplication.mContext);
			ArrayList lUser = new ArrayList();
			ArrayList services = new ArrayList();

			// QueryUserContext fills lUser. The codes -113, -114 and -1002 start the re-login loop
			// below; any other code goes straight on.
			int iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
					lUser);
			int arpLoginRetry = MY_RETRY_ADD;
			// This repeats while the code is -113, -114 or -1002, for at most MY_RETRY_ADD
			// passes. A failed login whose code is one of those three uses up a pass.
			while (((iRet == -113) || (iRet == -114) || (iRet == -1002)) && (arpLoginRetry-- > 0)) {
				ValtaBexApplication.CheckArpSysClient(user_id, user_password,
						ValtaBexApplication.mContext);

				// The login result replaces iRet. A failed login with a different code ends the
				// loop, and lUser then keeps whatever an earlier query put into it.
				iRet = ValtaBexApplication.mArpSysClient.RequestLogin(user_id,
						user_password);
				if (iRet == 0) {
					iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
							lUser);
				}
			}

			ValtaBexApplication.MyLog("mlog", "myu", "Add Device lUser.size()"
					+ lUser.size());
			// The company ID defaults to 0 when no user context came back; otherwise it is the
			// first entry's company ID.
			int myCompnayIDAddDev = 0;
			if (lUser.size() > 0) {
				myCompnayIDAddDev = ((user_info_extra) lUser.get(0))
						.getCompany_id();
			}

			ValtaBexApplication.MyLog("mlog", "myu",
					"Add Device myCompnayIDAddDev" + myCompnayIDAddDev);

			// The ARP record carries the company ID, the device ID and the device name passed to
			// this method.
			ARDeviceInfo mDevice = new ARDeviceInfo();
			mDevice.setCompany_id(myCompnayIDAddDev);
			mDevice.setDevice_id(dev_id);
			mDevice.setDevice_alias(dev_name);
			ValtaBexApplication.MyLog("mlog", "myu", "Add Device RequestAddServiceDevice");
			// The outcome of this registration, after its own re-login loop, is not returned; the
			// caller learns only the first stage's code.
			iRet = ValtaBexApplication.mArpSysClient.RequestAddServiceDevice(mDevice);
			arpLoginRetry = MY_RETRY_ADD;
			// Same pattern with a fresh MY_RETRY_ADD budget: while the code is one the loop
			// accepts, log in again and, if that returns 0, resend the registration.
			while (((iRet == -113) || (iRet == -114) || (iRet == -1002)) && (arpLoginRetry-- > 0)) {
				ValtaBexApplication.MyLog("mlog", "myu", "Add Device CheckArpSysClient 2");
				ValtaBexApplication.CheckArpSysClient(user_id, user_password,
						ValtaBexApplication.mContext);
				iRet = ValtaBexApplication.mArpSysClient.RequestLogin(user_id,
						user_password);
				if (iRet == 0) {
					ValtaBexApplication.MyLog("mlog", "myu", "Add Device RequestAddServiceDevice 2");
					iRet = ValtaBexApplication.mArpSysClient
							.RequestAddServiceDevice(mDevice);
				}
			}

		}

		// Returns the first stage's result, whatever the ARP stage did.
		return result;
	}
	
	/**
	 * Reads a device's extended details into the caller's DeviceDetail. A reply without a result
	 * key means success and carries a detail object whose fields are copied in. A reply with one
	 * yields that code and leaves detail unchanged. The if/else chain after the re-login step is
	 * the shared retry test written out as branches.
	 */
	public synchronized int RequestDeviceDetail(String dev_id, DeviceDetail detail)
	{
		// Three-count budget: four passes at most for -10, -14 and -15, two for the listed server
		// codes.
		int retry_option = 3;
		int result = 0;
		
		do
		{
			// The host is read again each pass, so a retry after -14 reaches the other server.
			String urlstring = getUserSysUrl() + "/dev_detail.do";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail dev_id " + dev_id);
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	// First send, with one immediate resend on IOException; a second failure
		        	// becomes -14.
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());

					ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail JsonResult " + jsonStr);
		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	// On this endpoint, the presence of a result key marks an error reply.
		        	if (jsonObj.opt("result") == null)
		        	{
		        		JSONObject detailObj = jsonObj.getJSONObject("detail");
		        		
		        		detail.setDevDiscriptor(detailObj.getString("dev_discriptor"));
		        		// dev_enable and offline_alarm are integers where 1 means true and any
		        		// other value means false.
		        		detail.setDevEnable(detailObj.getInt("dev_enable") == 1);
		        		detail.setDevLocation(detailObj.getString("dev_address"));
		        		detail.setExternalIP(detailObj.getString("external_ip"));
		        		detail.setFirmvareVersion(detailObj.getString("soft_version"));
		        		// login_time is stored as sent, with no conversion.
		        		detail.setLoginTime(detailObj.getLong("login_time"));
		        		detail.setOfflineAlarm(detailObj.getInt("offline_alarm") == 1);
		        		detail.setVendor(detailObj.getString("vendor"));
		        		result = 0;
		        	}
		        	else
		        	{
		        		// An error reply's code is passed through, and the retry chain below
		        		// decides whether to try again.
		        		result = jsonObj.getInt("result");
		        	}
		        }
		        else
		        {
		        	// -10 is set first, so a failure while reading the body for the log turns into
		        	// -14.
		        	result = -10;

					String jsonStr = EntityUtils.toString(httpResponse.getEntity());

					ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail JsonResult " + jsonStr);
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			// Switches hosts on -14.
			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				// A 0 or -129 re-login sets the count to 3, and the first branch below then
				// continues the loop.
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				// Reached for success and for every code outside both retry lists.
				break;
			}

		} while(true);

		// Returns 0 after a filled detail, or the last error code.
		return result;
	}
	
	/**
	 * Updates a device's name, location and description. Only the non-null arguments go into the
	 * dev_ex_info JSON, so null leaves that field out of the update. For example, the name "Door"
	 * alone gives {"dev_name":"Door"}. A JSON build error returns -15 before any request.
	 */
	public synchronized int RequestUpdateDeviceExInfo(String dev_id, String dev_name, String dev_location, String description)
	{
		int retry_option = 3;
		int result;
		
		do
		{
			
			String urlstring = getUserSysUrl() + "/dev_detail_update.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			
			// The JSON is rebuilt on each pass from the same arguments, so retries send identical
			// text.
			JSONObject ex_info = new JSONObject();
			try
			{
				if (dev_name != null)
				{
					ex_info.put("dev_name", dev_name);
				}
				if (dev_location != null)
				{
					ex_info.put("dev_address", dev_location);
				}
				if (description != null)
				{
					ex_info.put("dev_discriptor", description);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Returns -15 directly; the loop is not entered for a JSON build error.
				return -15;
			}
			
			String jsonStr = ex_info.toString();
			// The JSON travels as one form field, URL-encoded along with dev_id.
			nvps.add(new BasicNameValuePair("dev_ex_info", jsonStr));
			
			try
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

				// Reads the repeatable form entity for the log; it can still be sent afterwards.
				ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceExInfo entity " + EntityUtils.toString(entity));
				
				httpPost.setEntity(entity);
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e1)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String responseStr = EntityUtils.toString(httpResponse.getEntity());
		        	JSONObject jsonObj = new JSONObject(responseStr);
		        	
		        	// The reply's result is the only value read.
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	// A non-200 status is counted as -10 without reading the body.
		        	result = -10;
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			// Switches hosts on -14.
			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);
		// Returns the last attempt's code.
		return result;
	}
	
	/**
	 * Removes dev_id from the account, sending dev_key with it, and returns the server result
	 * after the shared retry and re-login handling.
	 */
	public synchronized int RequestDelDevice(String dev_id, String dev_key)
	{
		int retry_option = 3;
		int result = 0;
		
		do
		{
			String urlstring = this.getUserSysUrl() + "/del_device.do";

			ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice urlstring " + urlstring);
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;

			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			// dev_key is sent as given, with no hashing.
			nvps.add(new BasicNameValuePair("dev_key", dev_key));
			
			try
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

				ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice dev_id " + dev_id);
				
				httpPost.setEntity(entity);
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e1)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice JsonResult " + jsonStr);

		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	// The reply must carry an integer result field.
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	// -10 is set before the body is read for the log; an IOException while reading
		        	// replaces it with -14.
		        	result = -10;
					String jsonStr = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice JsonResult " + jsonStr);
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			// Switches hosts on -14.
			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				// Re-login with the stored credentials; a 0 or -129 restarts the count.
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);

		// Logs the final code after all retries.
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice re " + result);

		return result;
	}

	/**
	 * Shares dev_id with the user identified by user_id and country, using the shared retry and
	 * re-login rule. After the loop, a -145 result is reported as 0, so the caller treats that
	 * code as success.
	 */
	public synchronized int RequestShareDeviceToOther(String dev_id, String user_id, String country)
	{
		int retry_option = 3;
		int result;
		
		do
		{
			
			String urlstring = getUserSysUrl() + "/dev_share.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			nvps.add(new BasicNameValuePair("user_id", user_id));
			// The country is sent with the user ID; both come from the caller.
			nvps.add(new BasicNameValuePair("country", country));
			
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());

					ValtaBexApplication.MyLog("mlog", "myu", "RequestShareDeviceToOther JsonResult " + jsonStr);

		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	// An integer result field is required; a reply without one is -15 and retried.
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	result = -10;
					ValtaBexApplication.MyLog("mlog", "myu", "RequestShareDeviceToOther JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			// Switches hosts on -14.
			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);
		
    	// The mapping happens after the loop, so -145 ends the loop first, since it is in neither
    	// retry list.
    	if (result == -145)
		{
    		result = 0;
		}
		// Returns 0 for either 0 or -145, otherwise the last code.
		return result;
	}

	/**
	 * Revokes a share of dev_id granted to user_id. The request shape and retry rule are the same
	 * as for sharing, without the -145 mapping.
	 */
	public synchronized int RequestUnShareDeviceToOther(String dev_id, String user_id)
	{
		int retry_option = 3;
		int result;
		
		do
		{
			
			String urlstring = getUserSysUrl() + "/dev_share_del.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			// No country field is sent here, unlike when sharing.
			nvps.add(new BasicNameValuePair("user_id", user_id));
			
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e1)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());
		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	// A non-200 status is counted as -10 and retried within the network limit.
		        	result = -10;
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				// A 0 or -129 re-login resets the count, and the revoke is sent again.
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);

		// Returns the last attempt's code.
		return result;
	}
	
	/**
	 * Drops a device that another user shared with the current user. Only dev_id is sent, and the
	 * server result is returned after the shared retry rule.
	 */
	public synchronized int RequestUnShareDeviceFromOther(String dev_id)
	{
		int result;
		int retry_cnt = 3;
		do
		{
			String strFullUrl = getUserSysUrl() + "/del_share_dev.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The shared device is identified by dev_id alone; the account comes from the session.
			params.add(new BasicNameValuePair("dev_id", dev_id));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode() )
				{
					String jsonSerializedData = EntityUtils
							.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					// The reply must carry an integer result field.
					result = json.getInt("result");
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			// Switches hosts on -14.
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				// Re-login with the stored credentials; on 0 or -129 the count goes back to 3.
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
			
		// Returns the last attempt's code.
		return result;
		
	}
	
	/**
	 * Loads the users a device is shared with into m_SharedUserList, which GetSharedUserList
	 * returns. Non-200 statuses are mapped by the switch: 401 to -113 and 411 to -114, which
	 * trigger a re-login, and 412 to -132. Every other status, 500 included, becomes -131. Both
	 * -132 and -131 are retried once.
	 */
	public synchronized int RequestDeviceSharedUserList(String dev_id)
	{
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/dev_share_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					// getJSONArray throws when user_list is missing, so such a reply becomes -15
					// through the catch.
					JSONArray arr = json.getJSONArray("user_list");
	
					if(arr != null)
					{
						// Cleared only after the array has been found. A bad entry stops parsing
						// with -15 and leaves the users already added in the list.
						m_SharedUserList.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = arr.getJSONObject(i);
							UserDetail detail = new UserDetail();
							detail.setUser_id(temp.getString("userId"));
							detail.setUser_name(temp.getString("userName"));
							// lastmonitorTime arrives in seconds and is stored in milliseconds: 5
							// becomes 5000.
							detail.setUser_access_time(temp.getLong("lastmonitorTime") * 1000);
							m_SharedUserList.add(detail);
						}
						result = 0;
					}
					else
						result = -15;
				}
				else
				{
					// Maps the HTTP status to a code because this endpoint reports session
					// problems through the status line.
					switch(httpResponse.getStatusLine().getStatusCode())
					{
					default:
						result = -131;
						break;
					case 412:
						result = -132;
						break;
					case 401:
						result = -113;
						break;
					case 411:
						result = -114;
						break;
					case 500:
						result = -131;
						break;
					}
				}
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			// Switches hosts on -14.
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				// On 0 or -129 the count goes back to 3 and the list is fetched again.
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		// Returns 0 once the list has been rebuilt, otherwise the last code.
		return result;
	}
	
	/**
	 * Registers an alarm notification target for a device, sending the type, the device ID and the
	 * target description from GetTargetDiscriptor. It is not synchronized, unlike the device
	 * methods above, so it can run while one of them holds the instance lock and shares
	 * mCurrentRequest and the host index with it.
	 */
	public int RequestAlarmRegister(AlarmRegisterContext context)
	{
		int result;
		int retry_cnt = 3;
		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_register.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The type is sent as decimal text.
			params.add(new BasicNameValuePair("notify_type", Integer.toString(context.getRegisterType(), 10)));
			params.add(new BasicNameValuePair("dev_id", context.getDeviceID()));
			
			try {
				// GetTargetDiscriptor can throw JSONException, which returns -15 before any
				// request is sent.
				params.add(new BasicNameValuePair("detail", context.GetTargetDiscriptor()));
			} catch (JSONException e) {
				e.printStackTrace();
				return -15;
			}
			
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					
					// The reply must carry an integer result; anything else is -15 and retried.
					result = json.getInt("result");
				} else {
					result = -10;//http errors
				}
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			// Switches hosts on -14.
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		// After the loop, -141 is returned to the caller as 0.
		if((result == -141) || (result == 142))
			result = 0;
		return result;
	}
	
	/**
	 * 
	 * @param dev_id
	 * @param type -- 0,全部
	 * @param target  -- null ， 全部
	 * @param register_list receives the registrations found
	 */
	public int RequestQueryAlarmRegister(String dev_id, String target, int type, List<AlarmRegisterContext> register_list)
	{
		// result starts at 0 and is assigned on every path inside the loop.
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_register_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			// A type of 0 and a null target are left out of the form entirely rather than sent as
			// values.
			if(type != 0)
				params.add(new BasicNameValuePair("notify_type", String.valueOf(type)));
			
			if(target != null)
				params.add(new BasicNameValuePair("target", target));
			
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					// A result key marks an error reply; the register list is read only when it is
					// missing.
					if(json.opt("result") != null)
					{
						result = json.getInt("result");
					}
					else
					{
						// register_list is cleared only once the array is found, so on an error
						// reply the caller's earlier contents remain.
						JSONArray arr = json.getJSONArray("register_list");
		
						if(arr != null)
						{
							register_list.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								AlarmRegisterContext detail = new AlarmRegisterContext();
								// id arrives as decimal text and is parsed to long. A non-numeric
								// value throws NumberFormatException, which none of the catches
								// handle, so it leaves the method.
								detail.setAlarmRegisterID(Long.parseLong(temp.getString("id"), 10));
								detail.setDeviceID(dev_id);
								detail.setRegisterType(temp.getInt("type"));
								detail.setUserID(temp.getString("user_id"));
								
								if((detail.getRegisterType() == 1) || (detail.getRegisterType() == 2)) // 1, 2 deviceKey
								{
									detail.setTarget(temp.getString("device_key"));
								}
								else if(detail.getRegisterType() == 3) // 3 sms target
								{
									detail.setTarget(temp.getString("sms"));
								}
								else if(detail.getRegisterType() == 4) // 4 email target
								{
									detail.setTarget(temp.getString("email"));
								}
								
								// Entries of a type other than 1 to 4 are still added, with no
								// target set.
								register_list.add(detail);
							}
							result = 0;
						}
						else
						{
							ValtaBexApplication.MyLog("e", "UserSysClient", "json error. in get dev list.");
							result = -15;
						}
					}
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			// Switches hosts on -14.
			_ProcessResult(result);
			retry_cnt--;
			ValtaBexApplication.MyLog("mlog", "dbg", "RequestQueryAlarmRegister re" + result);
			if((result == -113) || (result == -114))
			{// re-login
				try {
					// Waits three seconds before logging in again here, where the other request
					// methods wait one.
					Thread.sleep(3000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		// Returns 0 after a full list, otherwise the last code.
		return result;
	}
	
	/**
	 * Deletes one alarm registration by its ID and notify type. After the loop, -141 is reported
	 * as 0, as in RequestAlarmRegister.
	 */
	public int RequestCancelAlarmRegister(long register_id, int type)
	{
		int result;
		int retry_cnt = 3;
		do
		{
			String strFullUrl = getUserSysUrl() + "/request_del_alarm_register.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Both numbers are sent as decimal text.
			params.add(new BasicNameValuePair("alarm_register_id", Long.toString(register_id, 10)));
			params.add(new BasicNameValuePair("notify_type", Integer.toString(type, 10)));

			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode() )
				{
					String jsonSerializedData = EntityUtils
							.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					// The reply must carry an integer result field.
					result = json.getInt("result");
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		// The mapping runs once, after all retries.
		if((result == -141) || (result == 142))
			result = 0;
		return result;
	}
	
	/**
	 * Lists a device's alarm records between two times into alarm_list. Both Date arguments are
	 * sent as whole seconds, getTime() in milliseconds divided by 1000, so 5500 ms is sent as "5".
	 * Each record gets the requested dev_id rather than an ID from the reply.
	 */
	public int RequestQueryAlarmRecord(String dev_id, Date start_time, Date end_time, List<AlarmRecord> alarm_list)
	{
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_record_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			// Integer division drops the milliseconds, so both ends are truncated to the second.
			params.add(new BasicNameValuePair("time_from", Long.toString(start_time.getTime() / 1000, 10)));
			params.add(new BasicNameValuePair("time_to", Long.toString(end_time.getTime() / 1000, 10)));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					
					// A result key marks an error reply, and alarm_list is left untouched in that
					// case.
					if(json.opt("result") != null)
					{
						result = json.getInt("result");
					}
					else
					{
						JSONArray arr = json.getJSONArray("alarm_list");
		
						if(arr != null)
						{
							// Cleared only once the array is found. A bad entry stops parsing with
							// -15 and keeps the records already added.
							alarm_list.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								AlarmRecord detail = new AlarmRecord();
								// alarm_id arrives as decimal text. A non-numeric value throws
								// NumberFormatException, which is not caught here.
								detail.setAlarm_id(Long.parseLong(temp.getString("alarm_id"), 10));
								detail.setDeviceId(dev_id);
								detail.setAlarm_source(temp.getInt("alarm_source"));
								// alarm_time is stored as sent, with no conversion.
								detail.setAlarm_time(temp.getLong("alarm_time"));
								
								alarm_list.add(detail);
							}
							result = 0;
						}
						else
							result = -15;
					}
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		// Returns 0 after a full list, otherwise the last code.
		return result;
	}
	
	/**
	 * Lists the push deliveries made for one alarm ID into record_list, with target, type, user
	 * and push time for each entry. Error replies, list clearing and retries work as in
	 * RequestQueryAlarmRecord.
	 */
	public int RequestQueryPushRecord(long alarm_id, List<PushRecord> record_list)
	{
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_push_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The alarm ID is sent as decimal text.
			params.add(new BasicNameValuePair("alarm_id", String.valueOf(alarm_id)));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					
					if(json.opt("result") != null)
					{
						result = json.getInt("result");
					}
					else
					{
						JSONArray arr = json.getJSONArray("push_list");
		
						if(arr != null)
						{
							// Cleared only once push_list is found; an error reply leaves the
							// caller's list as it was.
							record_list.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								PushRecord detail = new PushRecord();
								// Here id is read as a number, while the alarm and registration
								// lists parse their IDs from text.
								detail.setPushAlarmID(temp.getLong("id"));
								detail.setPushTarget(temp.getString("target"));
								detail.setPushType(temp.getInt("type"));
								detail.setUserID(temp.getString("user_id"));
								// push_time is stored as sent, with no conversion.
								detail.setPushTime(temp.getLong("push_time"));
								
								record_list.add(detail);
							}
							result = 0;
						}
						else
						{
							ValtaBexApplication.MyLog("e", "UserSysClient", "json error. in get dev list.");
							result = -15;
						}
					}
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		return result;
	}
	
	/**
	 * Sends a user_detail JSON that holds only the non-null fields of user_detail, so the request
	 * omits fields the caller left null. Returns the server result after the shared retry rule.
	 */
	public int RequestUpdateUserDetail(UserDetail user_detail){
		int result;
		int retry_times = 3;
		
		do{
			String user_detail_update_url = getUserSysUrl() + "/user_detail_update.do";
			HttpPost post_request = new HttpPost(user_detail_update_url);
			post_request.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Rebuilt on each pass from the same object, so retries send the same JSON.
			JSONObject json_user_detail = new JSONObject();
			try {
				// Each field is added only when its getter returns non-null; an all-null object
				// sends {}.
				if(user_detail.getUser_id() != null){
					json_user_detail.put("user_id", user_detail.getUser_id());
				}
				if(user_detail.getUser_name() != null){
					json_user_detail.put("user_name", user_detail.getUser_name());
				}
				if(user_detail.getUser_phone() != null){
					json_user_detail.put("phone", user_detail.getUser_phone());
				}
				if(user_detail.getUser_email() != null){
					json_user_detail.put("email", user_detail.getUser_email());
				}
				if(user_detail.getDescriptor() != null){
					json_user_detail.put("descriptor", user_detail.getDescriptor());
				}

				// The JSON text is sent as the single form field user_detail.
				String user_detail_string = json_user_detail.toString();
				params.add(new BasicNameValuePair("user_detail", user_detail_string));
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Returns -15 directly; no request is sent.
				return -15;
			}

			try {
				post_request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));

				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);

				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					//retry once on IO failure
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}

				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					result = json_response.getInt("result");
				}
				else{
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
			
			//重试次数递减
			retry_times--;
			
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				// On 0 or -129 the count returns to 3 and the update is sent again.
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
			//network and parse errors retry while retries remain, the listed server errors only once
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		// Returns the last attempt's code.
		return result;
	}

	/**
	 * Fetches the current user's profile into user_detail_ret and returns 0, or the server's error
	 * code. The POST carries no form body, and the retry and re-login rule is the shared one.
	 */
	public int RequestUserDetail(UserDetail user_detail_ret){
		int result;
		int retry_times = 3;
		
		do{
			// The variable is named for the update path, but the URL is the read path.
			String user_detail_update_url = getUserSysUrl() + "/user_detail.do";
			HttpPost post_request = new HttpPost(user_detail_update_url);
			post_request.addHeader("Cookie", "HttpOnly");
	
			try {
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				// Only timeouts are set; no entity is attached to this POST.
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					
					JSONObject json_response = new JSONObject(json_response_string);
					//error: {"result": -121}
					//success: {"detail": {"user_email": "", "descriptor": "", "user_name": "", "user_id": "", "user_phone": ""}}
					if(json_response.opt("result") == null){
						JSONObject user_detail_object = json_response.getJSONObject("detail");
						user_detail_ret.setUser_id(user_detail_object.getString("user_id"));
						user_detail_ret.setUser_name(user_detail_object.getString("user_name"));
						user_detail_ret.setUser_email(user_detail_object.getString("user_email"));
						user_detail_ret.setUser_phone(user_detail_object.getString("user_phone"));
						user_detail_ret.setDescriptor(user_detail_object.getString("descriptor"));
						result = 0;
					}
					else{
						// An error reply leaves user_detail_ret unchanged and passes its code to
						// the retry test.
						result = json_response.getInt("result");
					}
				}
				else{
					// A non-200 status is counted as -10.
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
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}
	
	/**
	 * Logs out the current session. On -113 or -114 it logs in again and, if that succeeds,
	 * repeats the logout, like the other requests. RequestUserLogin calls it when a non-SMS login
	 * gets -129.
	 */
	public int RequestLogout(){
		int result;
		int retry_times = 3;
		
		do{
			// The POST has no form body; only the timeouts are set.
			String logout_url = getUserSysUrl() + "/user_logout.do";
			HttpPost post_request = new HttpPost(logout_url);
			post_request.addHeader("Cookie", "HttpOnly");
	
			try {
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					result = json_response.getInt("result");
				}
				else{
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
			// Switches hosts on -14.
			_ProcessResult(result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}
	
	/**
	 * Sends a new device secret for device_id as the dev_key field, as given without hashing, and
	 * returns the server result after the shared retry rule.
	 */
	public int RequestModifyDevPass(String device_id, String password){
		int result;
		int retry_times = 3;
		
		do{
			String adeal_alarm_mode_url = getUserSysUrl() + "/update_dev_secret.do";
			HttpPost post_request = new HttpPost(adeal_alarm_mode_url);
			post_request.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", device_id));
			// The password is sent as plain form text, unlike account passwords, which go through
			// compute_pass_secret.
			params.add(new BasicNameValuePair("dev_key", password));
	
			try {
				post_request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					result = json_response.getInt("result");
				}
				else{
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
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}
	
	/**
	 * Publishes a live share as a multipart form, with a snapshot file when one is set, and
	 * returns a SharePublishResult. The result code is stored on every pass. share_id, and for
	 * share type 0 also the token, are read only when the code is 0. Signing uses
	 * publish_context.ComputeSignature with the password digest. Key and algorithm failures become
	 * -13 and -11 inside the loop and end it, because neither code is retried.
	 */
	public SharePublishResult RequestPublishShare(SharePublishContext publish_context){
		// One result object for all passes; later passes overwrite its code, and its share fields
		// are set only by a pass that succeeds.
		SharePublishResult result = new SharePublishResult();
		int tmp_result;
		
		int retry_times = 3;
		
		do{
			String publish_url = getUserSysUrl() + "/request_live_share.do";
			HttpPost post_request = new HttpPost(publish_url);
			post_request.addHeader("Cookie", "HttpOnly");
			// A new builder each pass, so retries send a fresh multipart body.
			MultipartEntityBuilder multipart_entity_builder = MultipartEntityBuilder.create();
			multipart_entity_builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			try {
				multipart_entity_builder.addTextBody("dev_id", publish_context.getDeviceID());
				multipart_entity_builder.addTextBody("descriptor", publish_context.getDescriptor());
				// The share type is sent under the field name share_tye.
				multipart_entity_builder.addTextBody("share_tye", Integer.toString(publish_context.getShareType()));
				// Share type 0 adds the validation question, and the answer field is added for
				// every question ID except 1.
				if(publish_context.getShareType() == 0){
					multipart_entity_builder.addTextBody("validate_question", Integer.toString(publish_context.getValidateQuestionId()));
					if(publish_context.getValidateQuestionId() != 1){
						multipart_entity_builder.addTextBody("v_question_answer", publish_context.getValidateQuestionAnswer_MD());
					}
				}
				multipart_entity_builder.addTextBody("category", Integer.toString(publish_context.getCategoryId()));
				multipart_entity_builder.addTextBody("duration", Integer.toString(publish_context.getDuration()));
				multipart_entity_builder.addTextBody("start_time", Long.toString(publish_context.getStartTime()));
				multipart_entity_builder.addTextBody("share_title", publish_context.getShareTitle());
				multipart_entity_builder.addTextBody("permissions_desc", publish_context.getPermissionsDesc());
				// The signing key is compute_pass_secret(mUserPass), newline included. A missing
				// SHA-1 provider lands in the NoSuchAlgorithmException catch below as -11.
				multipart_entity_builder.addTextBody("signature", publish_context.ComputeSignature(compute_pass_secret(mUserPass)));
				multipart_entity_builder.addTextBody("timestamp", publish_context.getTimeStamp());
				// A null snapshot simply leaves out the file part.
				if(publish_context.getSnapShot() != null){
					multipart_entity_builder.addPart("snap_shot", new FileBody(publish_context.getSnapShot()));
				}
				post_request.setEntity(multipart_entity_builder.build());
				
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				// A charset parameter and header are both set to UTF-8 on this request; the text
				// parts come from addTextBody.
				http_params.setParameter("charset", HTTP.UTF_8);
				post_request.setParams(http_params);
				
				post_request.addHeader("charset", HTTP.UTF_8);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					tmp_result = json_response.getInt("result");
					// Reads share_id only for a 0 result, so the result object's share fields stay
					// unset on error.
					if(tmp_result == 0){
						result.setShare_id(json_response.getInt("share_id"));
						// Only share type 0 gets a token back.
						if(publish_context.getShareType() == 0){
							result.setToken(json_response.getString("token"));
						}
					}
				}
				else{
					ValtaBexApplication.MyLog("e", "UserSysClient", EntityUtils.toString(response.getEntity()));
					tmp_result = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				tmp_result = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				tmp_result = -10;
			} catch (IOException e) {
				e.printStackTrace();
				tmp_result = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				tmp_result = -15;
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				// -13 and -11 come from signing, which runs on each pass, and they stop the loop
				// at once.
				tmp_result = -13;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				tmp_result = -11;
			}
			// Stored before the host switch and retry test, so the returned object always holds
			// the last pass's code.
			result.setResult(tmp_result);
			_ProcessResult(tmp_result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(tmp_result == -113 || tmp_result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult login_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = login_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (tmp_result == -10 || tmp_result == -14 || tmp_result == -15))
							   	|| (retry_times >= 2 && (tmp_result == -102 || tmp_result == -105 || tmp_result == -106 || tmp_result == -107 ||
							   						     tmp_result == -116 || tmp_result == -118 || tmp_result == -121 || tmp_result == -123 ||
							   						     tmp_result == -124 || tmp_result == -125 || tmp_result == -128 || tmp_result == -130 ||
							   						     tmp_result == -131 || tmp_result == -132 || tmp_result == -137)));
		// Returns the object with the last code and, after a success, the share ID.
		return result;
	}
	
	/**
	 * Withdraws a published share. The signature is an HMAC of share_id followed by device_id,
	 * keyed with the password digest: share 12 on device "abc" signs "12abc".
	 */
	public int RequestCancelPublishedShare(int share_id, String device_id){
		int result;
		int retry_times = 3;
		
		do{
			String validate_call_url = getUserSysUrl() + "/request_live_unshare.do";
			HttpPost post_request = new HttpPost(validate_call_url);
			post_request.addHeader("Cookie", "HttpOnly");
			//add parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", device_id));
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
			try {
				// The key is the digest text's platform-charset bytes, trailing newline included.
				// Signing failures return at once with -13, -11 or -12.
				String re_string = _compute_signature(Integer.toString(share_id) + device_id, compute_pass_secret(mUserPass).getBytes());
				params.add(new BasicNameValuePair("signature", re_string));
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				// Returns before any request when the key is rejected.
				return -13;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return -11;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}
	
			try {
				post_request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					// The reply must carry an integer result field.
					result = json_response.getInt("result");
				}
				else{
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
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}

	/**
	 * Computes an HMAC with SHA-1 over message and returns it as Base64 with no line breaks: 28
	 * characters for the 20-byte MAC. Callers pass compute_pass_secret(...).getBytes() as the key,
	 * so the key includes the digest's trailing newline while the output has none, unlike the
	 * login signature.
	 */
	private String _compute_signature(String message, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
		byte[] re_byte = hash_hmac("HmacSHA1", message, key);
		String re_string = new String(Base64.encode(re_byte, Base64.NO_WRAP));
		return re_string;
	}
	
	/**
	 * Loads the live shares the user has added, filtered by share_type, into share_list, with each
	 * device's status. Timestamps arrive as text with a T between the date and the time. The T
	 * becomes a space so Timestamp.valueOf accepts the text, and each time is stored in epoch
	 * milliseconds, read in the device's default time zone.
	 */
	public int RequestUserAddedShareList(List<PublishShareDevice> share_list, int share_type){
		int result = 0;
		int retry_times = 3;
		
		do{
			String validate_call_url = getUserSysUrl() + "/request_live_share_list.do";
			HttpPost post_request = new HttpPost(validate_call_url);
			post_request.addHeader("Cookie", "HttpOnly");
			//add parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("share_type", Integer.toString(share_type)));
	
			try {
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					// A result key marks an error reply; otherwise result is 0 and the list is
					// read.
					if(json_response.opt("result") == null){
						result = 0;
						JSONArray live_list = json_response.getJSONArray("live_list");
						if(live_list != null){
							// getJSONArray throws when live_list is missing, so reaching this
							// point means the list exists. share_list is then cleared and rebuilt
							// in reply order.
							share_list.clear();
							for(int i = 0;  i < live_list.length(); ++i){
								JSONObject tmp_object = live_list.getJSONObject(i);
								PublishShareDevice tmp_published_share = new PublishShareDevice();
								tmp_published_share.setCategory(tmp_object.getInt("category"));
								tmp_published_share.setDev_id(tmp_object.getString("dev_id"));
								tmp_published_share.setDev_name(tmp_object.getString("dev_name"));
								// Timestamp.valueOf expects the yyyy-mm-dd hh:mm:ss layout. Any
								// other text throws IllegalArgumentException, which none of the
								// catches handle.
								tmp_published_share.setAdd_time(Timestamp.valueOf(tmp_object.getString("join_ts").replace('T', ' ')).getTime());
								tmp_published_share.setShare_from(Timestamp.valueOf(tmp_object.getString("from_ts").replace('T', ' ')).getTime());
								tmp_published_share.setShare_id(tmp_object.getInt("share_id"));
								tmp_published_share.setShare_type(tmp_object.getInt("share_type"));
								tmp_published_share.setShare_to(Timestamp.valueOf(tmp_object.getString("to_ts").replace('T', ' ')).getTime());
								tmp_published_share.setUser_id(tmp_object.getString("user_id"));
								tmp_published_share.setUser_name(tmp_object.getString("user_name"));
								tmp_published_share.setShare_title(tmp_object.getString("share_title"));
								tmp_published_share.setToken(tmp_object.getString("token"));
								tmp_published_share.setValidate_question(tmp_object.getInt("validate_question"));
								DeviceDiscriptor tmp_device_discriptor = new DeviceDiscriptor();
								// Each entry's dev_status object fills a DeviceDiscriptor with the
								// enable flag, NVS address and ID, and the online flag, where 1
								// means true.
								JSONObject tmp_device_discriptor_object = tmp_object.getJSONObject("dev_status");
								tmp_device_discriptor.setDeviceEnable(tmp_device_discriptor_object.getInt("dev_enable") == 1);
								tmp_device_discriptor.setDeviceNVSAddr(tmp_device_discriptor_object.getString("dev_login_addr"));
								tmp_device_discriptor.setDeviceNVSId(tmp_device_discriptor_object.getString("dev_nvs"));
								tmp_device_discriptor.setDeviceOnline(tmp_device_discriptor_object.getInt("dev_online") == 1);
								tmp_published_share.setDeviceStatus(tmp_device_discriptor);
								share_list.add(tmp_published_share);
							}
						}
					}
					else{
						// An error reply's code goes to the retry test, and share_list is left
						// untouched.
						result = json_response.getInt("result");
					}
				}
				else{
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
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}

	/**
	 * Adds another user's published share to this account. The token is sent only when secrition
	 * is non-null, but it is always part of the signed text, which is share_id, then secrition,
	 * then the MD5 of pass. Share 7 with token "t" signs "7t" followed by the 24-character Base64
	 * MD5 of pass, and a null secrition enters the text as "null".
	 */
	public int RequestAddPublishedShare(int share_id, String secrition, String pass) {

		int requestTimes = 3;
		int result;
		// retried on network/JSON failures, and once more on recoverable server errors
		do {
			String mIDSUrl =  getUserSysUrl() + "/request_add_live_share.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The token field is left out when secrition is null.
			if (secrition != null) {
				params.add(new BasicNameValuePair("token", secrition));
			}
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));

			result = -12;

			try {
				// _compute_string_md5 returns 24 Base64 characters for the 16-byte MD5 of pass,
				// and the signature covers the hash rather than the pass text.
				String msg = Integer.toString(share_id) + secrition + _compute_string_md5(pass);
				// The key is the stored password's digest bytes, newline included, as in the other
				// share signatures.
				params.add(new BasicNameValuePair("signature", _compute_signature (msg, compute_pass_secret(mUserPass).getBytes() )));
				ValtaBexApplication.MyLog("d", "UserSysClient", "msg signed for share:" + share_id);
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return -11;
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}

			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					// The reply must carry an integer result field.
					result = object.getInt("result");
				}
				else{
					// A non-200 reply logs its status and body and is counted as -10.
					result = -10;
					ValtaBexApplication.MyLog("e", "UserSysClient", "http error:"+response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "UserSysClient", EntityUtils.toString(response.getEntity()));
				}

			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				result = -14;
				e.printStackTrace();
			}catch (JSONException e1) {
				result = -15;
				e1.printStackTrace();
			}

			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				// Re-login with the stored credentials; on 0 or -129 the count returns to 3.
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()==0 
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;

	}

	/**
	 * Removes a share the user added. The signature covers share_id followed by the stored user
	 * ID, so share 7 for user "u1" signs "7u1". The retry rule is the shared one.
	 */
	public  int RequestDelAddedShare(int share_id){
		
		int requestTimes = 3;
		int result;
		do {
			String mIDSUrl =  getUserSysUrl() + "/request_del_live_share.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
			
			result = -12;

			try {
				// The user ID comes from mUserID, set by the last login call, so this must run
				// after a login.
				String msg =  Integer.toString(share_id) + mUserID;
				params.add(new BasicNameValuePair("signature", _compute_signature (msg, compute_pass_secret(mUserPass).getBytes() )));
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return -11;
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}

			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					result = object.getInt("result");
				}
				else{
					result = -10;
				}

			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				result = -14;
				e.printStackTrace();
			}catch (JSONException e1) {
				result = -15;
				e1.printStackTrace();
			}

			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;
	}

	/**
	 * Streams the file through MD5 in 2048-byte chunks and returns the 16-byte digest as 24 Base64
	 * characters with no line breaks. Returns null when MD5 is unavailable or reading fails. The
	 * stream is closed in finally either way.
	 */
	private String _compute_file_md5(File file) {
		// 创建具有默认提供者的信息摘要

		MessageDigest messageDigest = null;
		FileInputStream stream = null;
		try {

			messageDigest = MessageDigest.getInstance("MD5");
			stream = new FileInputStream(file);
			byte buffer[] = new byte[2048];
			while (true) {
				int numread = stream.read(buffer);
				if (numread == -1) {
					break;
				}
				messageDigest.update(buffer, 0, numread);
			}
			return new String(Base64.encode(messageDigest.digest(), Base64.NO_WRAP));

		} catch (NoSuchAlgorithmException e) {
			ValtaBexApplication.MyLog("e", "UserSysClient", "NoSuchAlgorithmException");
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "UserSysClient", "can not close file.");
				}
			}
		}
		return (null);
	}

	/**
	 * Downloads snapshot number num of a share and decodes it as a Bitmap. It makes a single
	 * attempt with no resend, retry or re-login. It returns null on a non-200 status, an exception
	 * or data that cannot be decoded, and only an IOException switches the host.
	 */
	public    Bitmap  RequestDownloadShareSnapshot( int share_id,  int num ){
		Bitmap bmp = null;
		String mIDSUrl =  getUserSysUrl() + "/request_live_share_download_shot.do";
		HttpPost httppost = new HttpPost(mIDSUrl);
		httppost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("share_id", Integer.toString(share_id, 10)));
		params.add(new BasicNameValuePair("num", Integer.toString(num, 10)));
		try {

			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			httppost.setParams(httpParameters);
			mCurrentRequest = httppost;

			// Single send: an IOException here goes straight to the catch below.
			HttpResponse response = mHttpClient.MyExecute(httppost);
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				// decodeStream reads the content directly; a body that is not an image gives null.
				bmp = BitmapFactory.decodeStream(response.getEntity().getContent());
			}

		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (org.apache.http.client.ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Switches hosts for whatever request runs next.
			_ProcessResult(-14);
		}
		
		// Returns null unless a 200 body decoded as an image.
		return bmp;
	}
	
	/**
	 * Lists the user's own published shares of share_type and type into mSharedDeviceList. from_ts
	 * and to_ts are parsed as in RequestUserAddedShareList but stored in seconds, divided by 1000,
	 * instead of milliseconds. A reply without share_list throws inside getJSONArray and ends as
	 * -15.
	 */
	public int Request_query_user_published_share(int share_type, int type, List<PublishShareDevice> mSharedDeviceList){
		int requestTimes = 3;
		int result = 0;

		do {
			String mIDSUrl =  getUserSysUrl() + "/request_query_share_published.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("share_type", Integer.toString(share_type)));
			params.add(new BasicNameValuePair("type", Integer.toString(type)));
			
			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response =  null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					// A result key marks an error reply, and the list is left untouched.
					if(object.opt("result")==null){
						// getJSONArray throws when the key is missing, so the non-null test that
						// follows always sees an array.
						JSONArray array = object.getJSONArray("share_list");
						if(array!=null){
							mSharedDeviceList.clear();
							for(int i=0; i<array.length(); ++i){
								JSONObject oj = array.getJSONObject(i);
								PublishShareDevice device = new PublishShareDevice();
								device.setCategory(oj.getInt("category"));
								device.setDev_id( oj.getString("dev_id") );
								device.setDev_name( oj.getString("dev_name") );

								// The T separator is replaced so Timestamp.valueOf can parse the
								// text; the time is read in the device's default time zone.
								Timestamp from = Timestamp.valueOf(oj.getString("from_ts").replace('T', ' '));
								Timestamp to = Timestamp.valueOf(oj.getString("to_ts").replace('T', ' ')); 

								// Seconds, not milliseconds: a from time of 5000 ms is stored as
								// 5.
								device.setShare_from( from.getTime()/1000 );
								device.setShare_to( to.getTime()/1000 );
								device.setShare_id( oj.getInt("share_id") );
								device.setShare_type( oj.getInt("share_type") );
								device.setShare_title(oj.getString("share_title"));
								device.setToken( oj.getString("token") );
								
								device.setValidate_question(oj.getInt("validate_question"));
								device.setShare_discription( oj.getString("descriptor") );
								
								mSharedDeviceList.add(device);
							}
						}
						// 0 is set after the list is rebuilt.
						result = 0;
					}else{
						result = object.getInt("result");
					}
				}else{
					result = -10;
				}
			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				result = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				result = -15;
			}
			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		
		return result;
	}
	
	/**
	 * Updates a published share's category, duration, description and title. The duration is
	 * share_to minus share_from in whatever unit the object holds. The signed text joins share_id,
	 * category, duration, description and title in that order: 5, 2, 3600, "d" and "t" give
	 * "523600dt".
	 */
	public    int  Request_update_user_published_share( PublishShareDevice materialDev ){
		int requestTimes = 3;
		int result;

		do {
			String mIDSUrl =  getUserSysUrl() + "/request_update_share_published.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("share_id", Integer.toString(materialDev.getShare_id())));
			params.add(new BasicNameValuePair("category", Integer.toString(materialDev.getCategory())));
			// For an object filled by Request_query_user_published_share the times are in seconds,
			// so from 100 to 3700 sends "3600".
			long duration = materialDev.getShare_to() - materialDev.getShare_from();
			params.add(new BasicNameValuePair("duration", Long.toString(duration)));
			params.add(new BasicNameValuePair("descriptor", materialDev.getShare_discription()));
			params.add(new BasicNameValuePair("share_title", materialDev.getShare_title()));
			result = -12;
			try {
				// A null description or title enters the text as "null", while the form field gets
				// the null value.
				String msg = Integer.toString(materialDev.getShare_id()) + Integer.toString(materialDev.getCategory()) + Long.toString(duration) + materialDev.getShare_discription() + materialDev.getShare_title();
				params.add(new BasicNameValuePair("signature", _compute_signature (msg, compute_pass_secret(mUserPass).getBytes() )));
				ValtaBexApplication.MyLog("i", "UserSysClient", "update msg:"+msg);
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return -11;
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}
			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					// The reply must carry an integer result field.
					result = object.getInt("result");
				}else{
					result = -10;
				}
			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				result = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				result = -15;
			}
			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;
	}

	/**
	 * Sends a mark value for a share and returns the server's result after the shared retry and
	 * re-login handling.
	 */
	public   int  Request_mark_live_share(	int share_id,  int mark ){
		int requestTimes = 3;
		int result;
		do {
			String mIDSUrl =  getUserSysUrl() + "/request_mark_live_share.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
			// The mark is sent as decimal text with no range check here.
			params.add(new BasicNameValuePair("mark", Integer.toString(mark)));

			try {
				
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					result = object.getInt("result");
				}else{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + EntityUtils.toString(response.getEntity()));
					result = -10;
				}

			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				result = -14;
				e.printStackTrace();
			}catch (JSONException e1) {
				result = -15;
				e1.printStackTrace();
			}

			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;

	}
	
	/**
	 * Posts a top-level comment on a share. Passing -1 as the comment ID tells the helper to leave
	 * that field out.
	 */
	public    int  Request_comment_live_share( int share_id, String content ){
        return _requset_pub_liveshare_or_comment(share_id, -1, content);
    }
    
    /**
     * Posts a reply to a comment. Passing -1 as the share ID tells the helper to leave that field
     * out.
     */
    public    int  Request_reply_share_comment( int comment_id, String content ){
        return _requset_pub_liveshare_or_comment(-1, comment_id, content);
    }

	/**
	 * Posts a comment or a reply. A -1 ID is left out of the form but appears as "0" in the signed
	 * text, which is the share ID or "0", the comment ID or "0", the comment, then the current
	 * Unix second. Share 9, no comment ID, text "hi" at second 1000 signs "90hi1000". The
	 * timestamp and signature are recomputed on each pass, so a retry sends a fresh pair.
	 */
	private int _requset_pub_liveshare_or_comment(int share_id,int comment_id,String comment){
		int request_again_count_limit = 3;
		int re = 0;
		do{

			String urlstring = getUserSysUrl() + "/request_comment_live_share.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			
			String str2md5 = "";
			
			// -1 is the marker for an absent ID; any other value, 0 included, is sent and signed
			// as given.
			if(share_id != -1){
				paraArray.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
				str2md5 += Integer.toString(share_id);
			}
			else{
				// The placeholder keeps a fixed position for the share ID in the signed text.
				str2md5 += "0";
			}
			
			if(comment_id != -1){
				paraArray.add(new BasicNameValuePair("comment_id", Integer.toString(comment_id)));
				str2md5 += Integer.toString(comment_id);
			}
			else{
				str2md5 += "0";
			}
			// The comment is signed as given; a null comment would enter the text as "null".
			str2md5 += comment;
			
			Date now = new Date();
			// Whole seconds since the epoch, taken once per pass and used both in the form and in
			// the signed text.
			long timestamp = now.getTime() / 1000;
			str2md5 += Long.toString(timestamp);
			paraArray.add(new BasicNameValuePair("timestamp",Long.toString(timestamp)));
			paraArray.add(new BasicNameValuePair("comment", comment));
			
			try {
				// The key is the password digest bytes, newline included. Signing failures return
				// at once with -13, -11 or -12.
				paraArray.add(new BasicNameValuePair("signature",_compute_signature(str2md5, compute_pass_secret(mUserPass).getBytes())));
				ValtaBexApplication.MyLog("i","UserSysClient","pub comment msg:"  + str2md5);
			} catch (InvalidKeyException e2) {
				e2.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e2) {
				e2.printStackTrace();
				return -11;
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
				return -12;
			}
			 
			try {
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					re =  jsonRet.getInt("result");
				}
				else{
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			// Switches hosts on -14 before the retry test.
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
			
		}while(request_again_count_limit == 3 
			|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
			|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
												|| re == -107 || re == -116 || re == -118 
												|| re == -121 || re == -123 || re == -124 
												|| re == -125 || re == -128 || re == -130
												|| re == -131 || re == -132 || re == -137)));//re login	
		return re;
	}
	
	/**
	 * Marks a comment by its ID and returns the server's result. The retry and re-login handling
	 * is the same as for the share requests.
	 */
	public int Request_mark_comment(int CommentID)
	{ 
		int request_again_count_limit = 3;
		int re = 0;
		do{

			String urlstring = getUserSysUrl() + "/request_mark_comment.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			// The only form field is the comment ID as decimal text.
			paraArray.add(new BasicNameValuePair("comment_id", Integer.toString(CommentID)));

			try {
			
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					re =  jsonRet.getInt("result");
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
			
		}while(request_again_count_limit == 3 
			|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
			|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
												|| re == -107 || re == -116 || re == -118 
												|| re == -121 || re == -123 || re == -124 
												|| re == -125 || re == -128 || re == -130
												|| re == -131 || re == -132 || re == -137)));//re login	
		return re;
	}
	
	/**
	 * Reads a share's mark and mark count into a ShareMark. After each pass the error code,
	 * starting at 0 and assigned only on error paths, is stored on it. A reply with a result key
	 * is an error and leaves mark and count unset.
	 */
	public ShareMark Request_query_share_mark(int ShareID)
	{
		int request_again_count_limit = 3;
		int re = 0;
		ShareMark mark = new ShareMark();
		do{
			String urlstring = getUserSysUrl() + "/request_query_share_mark.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("share_id", Integer.toString(ShareID)));

			try {
			
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					// The presence of a result key marks an error reply.
					Object retOb =  jsonRet.opt("result");
					if(retOb == null){
						mark.setMark( jsonRet.getInt("mark"));
						mark.setMark_count(jsonRet.getInt("mark_count"));
					}
					else{
						// The error code goes to the retry test.
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			// Written before the host switch and the retry test, so the returned object holds the
			// last pass's code.
			mark.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return mark;
	}
	
	/**
	 * Reads one page of a share's comments into a ShareComments object, with page_num and
	 * page_size passed through. Each entry's r_time, in seconds, is multiplied by 1000 for its
	 * Date. Comments are appended with AddComment, and this method never clears them.
	 */
	public ShareComments Request_query_share_comment_list(int ShareID,int page_num,int page_size)
	{
		int request_again_count_limit = 3;
		int re = 0;
		ShareComments comments = new ShareComments();
		do{
			
			String urlstring = getUserSysUrl() + "/request_query_share_comment_list.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("share_id", Integer.toString(ShareID)));
			paraArray.add(new BasicNameValuePair("page_num", Integer.toString(page_num)));
			paraArray.add(new BasicNameValuePair("page_size", Integer.toString(page_size)));
			
			try {
				
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					// No result key means a page of comments follows.
					if(retOb == null){
						comments.setShare_id(jsonRet.getInt("share_id"));
						JSONArray comment_list = jsonRet.getJSONArray("share_comment_list");
						// Each entry is read field by field; a missing field throws and ends the
						// page with -15, keeping the comments already added.
						for(int i = 0; i < comment_list.length(); i++){
							Comment onecomment = new Comment();
							onecomment.setAgreement(comment_list.getJSONObject(i).getInt("support"));
							onecomment.setComment_id(comment_list.getJSONObject(i).getInt("comment_id"));
							onecomment.setContent(comment_list.getJSONObject(i).getString("content"));
							onecomment.setUser_id(comment_list.getJSONObject(i).getString("user_id"));
							onecomment.setUser_name(comment_list.getJSONObject(i).getString("user_name"));
							Date ctime = new Date();
							// Seconds to milliseconds: an r_time of 5 becomes 5000 ms.
							ctime.setTime(comment_list.getJSONObject(i).getLong("r_time")*1000);
							onecomment.setPublish_time(ctime);
							comments.AddComment(onecomment);
						}
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			// The result is stored on the returned object after every pass.
			comments.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return comments;	
	}
	
	/**
	 * Reads one page of replies to a comment into a CommentReplys object. The comment ID is sent
	 * under the field name comment, and entries are read the same way as the comment list.
	 */
	public CommentReplys Request_query_comment_reply_list(int CommentID,int page_num,int page_size)
	{
		int request_again_count_limit = 3;
		int re = 0;
		CommentReplys comments = new CommentReplys();
		do{
			String urlstring = getUserSysUrl() + "/request_query_comment_reply_list.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			// The reply echoes the ID back under the same comment key, which is read into
			// setComment_id below.
			paraArray.add(new BasicNameValuePair("comment", Integer.toString(CommentID)));
			paraArray.add(new BasicNameValuePair("page_num", Integer.toString(page_num)));
			paraArray.add(new BasicNameValuePair("page_size", Integer.toString(page_size)));

			try {
			
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					if(retOb == null){
						// Like the comment list, r_time is converted from seconds to milliseconds
						// for each reply.
						comments.setComment_id(jsonRet.getInt("comment"));
						JSONArray comment_list = jsonRet.getJSONArray("reply_comment_list");
						for(int i = 0; i < comment_list.length(); i++){
							Comment onecomment = new Comment();
							onecomment.setAgreement(comment_list.getJSONObject(i).getInt("support"));
							onecomment.setComment_id(comment_list.getJSONObject(i).getInt("comment_id"));
							onecomment.setContent(comment_list.getJSONObject(i).getString("content"));
							onecomment.setUser_id(comment_list.getJSONObject(i).getString("user_id"));
							onecomment.setUser_name(comment_list.getJSONObject(i).getString("user_name"));
							Date ctime = new Date();
							ctime.setTime(comment_list.getJSONObject(i).getLong("r_time")*1000);
							onecomment.setPublish_time(ctime);
							comments.AddComment(onecomment);
						}
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			comments.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return comments;	
	}
	
	/**
	 * Looks up city, country, ISP and province for an IP address string and returns them on an
	 * IPLocation together with the code from the last pass.
	 */
	public IPLocation Request_query_IPlocation(String ipaddress){
		int request_again_count_limit = 3;
		int re = 0;
		IPLocation location = new IPLocation();
		do{
			String urlstring = getUserSysUrl() + "/request_ip_location.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			// The address text is sent as given, with no format check.
			paraArray.add(new BasicNameValuePair("ip_address", ipaddress));
			try {
		
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					// No result key means all four location fields are present; a missing one
					// throws and becomes -15.
					if(retOb == null){
						location.setCity(jsonRet.getString("city"));
						location.setCountry(jsonRet.getString("country"));
						location.setIsp(jsonRet.getString("isp"));
						location.setProvince(jsonRet.getString("province"));
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			location.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return location;
	}
	
	/****************************************************************************************
	 * 功    能：请求服务器上的设备的在线状态
	 * 参    数：
	 * 		dev_id    	:设备id
	 * 返 	  回：DeviceOnlineStatus 
	 ****************************************************************************************/
	public DeviceOnlineStatus RequestGetDeviceOnlineStatus(String dev_id){
		// The shared three-count budget with re-login on -113 or -114.
		int request_again_count_limit = 3;
		int re = 0;
	
		// Collects the external IP, the last login time, the NVS ID and the online flag from the
		// nested status object. Its result field is rewritten after every pass.
		DeviceOnlineStatus status = new DeviceOnlineStatus();
		do{
			String urlstring = getUserSysUrl() + "/get_device_online_status.do";
			ValtaBexApplication.MyLog("mlog","myu","RequestGetDeviceOnlineStatus urlstring " + urlstring);		
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("dev_id", dev_id));
			try {					
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e){
	        		ValtaBexApplication.MyLog("mlog","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog","myu","RequestGetDeviceOnlineStatus JsonResult " + RetSrc);
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					if(retOb == null){
						// The status fields sit in a nested object rather than at the top level of
						// the reply.
						JSONObject subJ = jsonRet.getJSONObject("status");
						status.setExternal_ip(subJ.getString("external_ip"));
						// last_login_ts is stored as sent, with no conversion.
						status.setLast_login_ts(subJ.getLong("last_login_ts"));
						status.setNvs_id(subJ.getInt("nvs_id"));
						status.setOnline(subJ.getInt("online"));												
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("mlog","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}			
			// Stored before the host switch and the retry test, so the returned object holds the
			// last pass's code.
			status.setResult(re);			
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog","myu","RequestGetDeviceOnlineStatus re " + re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return status;
	}	
	


	/**
	 * Returns the user ID stored by the last login call, or null before any login.
	 */
	public String getmUserID() {
		return mUserID;
	}

	/**
	 * Requests a ticket for another service named service_name. The signed text is the service
	 * name, the current Unix second and the stored user ID: "svc" at second 1000 for "u1" signs
	 * "svc1000u1". Signing failures return at once, with -13 for both key and algorithm errors and
	 * -12 for encoding. The ticket is set only when the result is 0.
	 */
	public SSOTicket RequestSSOTicket(String service_name)
	{
		SSOTicket ss = new SSOTicket();
		int result;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_other_system_ticket.do";

			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("service_name", service_name));

			Date curDate = new Date();
			// The time is taken once, and both the form field and the signed text are built from
			// this same Date, so the two always agree.
			Long tsLong = Long.valueOf(curDate.getTime() / 1000);
			params.add(new BasicNameValuePair("timestamp", Long.toString(tsLong.longValue())));

			// Reset each pass. It stays -12 only when building the form entity throws.
			result = -12;
			try
			{
				String cur_time = Long.toString(curDate.getTime() / 1000);
				// The key is the password digest bytes, trailing newline included.
				String sig = _compute_signature(service_name + cur_time + mUserID, compute_pass_secret(mUserPass).getBytes());
				params.add(new BasicNameValuePair("signature", sig));
			}
			catch (InvalidKeyException e)
			{
				e.printStackTrace();
				ss.setResult(-13);
				return ss;
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				// A missing HMAC or SHA-1 algorithm also reports -13, not the -11 used elsewhere.
				ss.setResult(-13);
				return ss;
			}
			catch (UnsupportedEncodingException e2)
			{
				e2.printStackTrace();
				ss.setResult(-12);
				return ss;
			}

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					// The result is read first, and the ticket is read only when the result is 0.
					result = resultJsonObject.getInt("result");
					if (result == 0) {
						ss.setTicket(resultJsonObject.getString("ticket"));
					}
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				// result keeps the -12 set for this pass, which ends the loop.
				e.printStackTrace();
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			// Stored after every pass, so the returned object holds the last code even when no
			// ticket was set.
			ss.setResult(result);

			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );

		return ss;
	}
	
	/**
	 * Cancels push alarms for a phone target on a device. It is one of the few requests sent to
	 * the HTTPS base, and the retry and re-login rule is the shared one.
	 */
	public int Request_cancel_pushalarm_for_phone(String target_id, String dev_id, int notify_type){
		// Starts at -10 but is assigned on every path inside the loop.
		int result = -10;
		int cnt = 3;
		do
		{
			// The HTTPS base uses the current host slot, so a -14 moves this request to the other
			// host too.
			String urlstring = getUserSysUrl4Https() + "/request_cancel_pushalarm.do";
			ValtaBexApplication.MyLog("mlog", "myu", "Request_cancel_pushalarm_for_phone urlstring " + urlstring);
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			params.add(new BasicNameValuePair("target_id", target_id));
			params.add(new BasicNameValuePair("notify_type", String.valueOf(notify_type)));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				// Reads the repeatable entity for the log; it can still be sent afterwards.
				ValtaBexApplication.MyLog("mlog", "myu", "Request_cancel_pushalarm_for_phone entity " + EntityUtils.toString(ey));
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "Request_cancel_pushalarm_for_phone JsonResult " + responseBodyString);
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );

		return result;
	}

	/**
	 * Creates a device group with a name and description and returns the server's result after the
	 * shared retry rule.
	 */
	public int Request_create_device_group(String group_name, String group_desc)
	{
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_create_dev_group.do";

			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("group_name", group_name));
			// Both fields are sent as given; a null description is passed through unchanged.
			params.add(new BasicNameValuePair("group_desc", group_desc));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );

		return result;
	}
	
	/**
	 * Appends every group in the reply's group_list to the caller's list, with creation time,
	 * description, name, ID and flag. The list is not cleared here. A reply with a result key is
	 * an error and adds nothing.
	 */
	public int Request_device_group_list(List<DevGroup> group_list){
		ValtaBexApplication.MyLog("mlog", "myu", "CheckSpeed " + "Request_device_group_list" );
		int result = 0;
		int cnt = 3;
		do
		{
			// a previous attempt's error must not outlive a successful retry
			result = 0;
			String urlstring = getUserSysUrl() + "/request_dev_group_list.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			//request result
			try
			{
				// The POST has no form body; only the timeouts are set.
				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					// A missing result key means group_list follows.
					if( resultJsonObject.opt("result") == null ){
						JSONArray jSONArray = resultJsonObject.getJSONArray("group_list");
						// Each entry is read field by field; a missing field throws and ends the
						// pass with -15, keeping the groups already appended.
						for (int i = 0; i < jSONArray.length(); i++){
							DevGroup dGroup = new DevGroup();

							dGroup.setGroupCreateTime(jSONArray.getJSONObject(i).getLong("group_create_ts"));
							dGroup.setGroupDesc(jSONArray.getJSONObject(i).getString("group_desc"));
							dGroup.setGroupName(jSONArray.getJSONObject(i).getString("group_name" ));
							dGroup.setGroupID(jSONArray.getJSONObject(i).getInt("group_id"));
							dGroup.setFlag(jSONArray.getJSONObject(i).getInt("flag"));
							
							// Groups are appended in reply order.
							group_list.add(dGroup);
						}
					}
					else{
						//有返回代码说明错误
						result = resultJsonObject.getInt("result");
					}
				}
				else
				{
					ValtaBexApplication.MyLog("mlog", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}

	/**
	 * Deletes the group with group_id and returns the server's result after the shared retry rule.
	 */
	public int Request_del_device_group(long group_id){
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_del_dev_group.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			// The long ID is sent as decimal text.
			params.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}

	/**
	 * Moves dev_id into the group group_id and returns the server's result.
	 */
	public int Request_modify_device_group(String dev_id, long group_id){
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_modify_dev_group.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
			// Both values are sent as given, the group ID as decimal text.
			params.add(new BasicNameValuePair("dev_id", dev_id));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}
	
	/**
	 * Renames a group or changes its description from dev_info's name and description. Only those
	 * two fields of dev_info are read; group_id comes from the separate argument.
	 */
	public int Request_update_device_group_info(long group_id, DevGroup dev_info){
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_update_dev_group.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
			// Null name or description values are passed to the form as they are.
			params.add(new BasicNameValuePair("group_name", dev_info.getGroupName()));
			params.add(new BasicNameValuePair("group_desc", dev_info.getGroupDesc()));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}

	/**
	 * Binds the push terminal key to the account, with os_type android and a fixed push_app_id,
	 * and returns the server's result after the shared retry rule.
	 */
	public int Request_update_bind_terminal(String key) {
		int ret = -12;
		int retryCount = 3;

		// Sent unchanged as push_app_id on every call.
		String push_app_id = "10005";
		ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal " + key + " " + push_app_id);
		do {
			String urlString = this.getUserSysUrl() + "/user_bind_terminal.do";
			ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal url" + urlString);

			HttpPost request = new HttpPost(urlString);

			request.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			// key is sent as phone_key exactly as the caller passes it.
			nvps.add(new BasicNameValuePair("phone_key", key));
			nvps.add(new BasicNameValuePair("os_type", "android"));
			nvps.add(new BasicNameValuePair("push_app_id", push_app_id));

			try {
				UrlEncodedFormEntity tmp = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				// Reads the repeatable entity for the log; it can still be sent afterwards.
				ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal entity " + EntityUtils.toString(tmp));
				request.setEntity(tmp);
				HttpResponse response;
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				request.setParams(params);
				mCurrentRequest = request;

				try {
					response = mHttpClient.MyExecute(request);
				} catch (IOException e1) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					response = mHttpClient.MyExecute(request);
				}
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal JsonResult" + key + " " + JsonResult);
					JSONObject jo = new JSONObject(JsonResult);
					ret = (jo.getInt("result"));
				} else {
					String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal JsonResultNew " + JsonResult);
					ValtaBexApplication.MyLog("e", "UserSysClient", response.getStatusLine().getStatusCode() + "");
					ret = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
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
			}
			_ProcessResult(ret);
			retryCount--;

			if (ret == -113 || ret == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				// On 0 or -129 the count returns to 3 and the bind is sent again.
				int loginResult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (loginResult == 0 || loginResult == -129)
					retryCount = 3;
			}
		} while (retryCount == 3 //re-login succeeded, retry once more
				|| (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15))
				|| (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 ||  ret == -118
				|| ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131
				|| ret == -132 || ret == -137))
				);

		return ret;
	}

	/**
	 * Reads a page of system messages, given by offset, count and flag, and appends them as
	 * SystemMessage objects to messageList. Each message's msg text is parsed as JSON. If it holds
	 * an _msg JSON whose dev_id SystemParameterUtil marks with "1", the message is skipped. A
	 * gps_status in it is saved through setAlarmGPS and parsed into the message's GPS fields.
	 * After a successful re-login the method sleeps two more seconds before retrying.
	 */
	public int Request_query_system_notification(int offset, int count, int flag, List<SystemMessage> messageList) {
		int ret = -12;
		int retryCount = 3;

		do {

			String urlString = this.getUserSysUrl() + "/user_system_msg_query.do";

			ValtaBexApplication.MyLog("mlog", "myu", "NList Request_query_system_notification " + urlString + " " + offset + " " + count + " " + flag);

			HttpPost request = new HttpPost(urlString);

			request.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("offset", String.valueOf(offset)));
			nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
			nvps.add(new BasicNameValuePair("flag", String.valueOf(flag)));

			try {

				HttpEntity myHttpEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				request.setEntity(myHttpEntity);
				HttpResponse response;
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				request.setParams(params);
				mCurrentRequest = request;
				try {
					response = mHttpClient.MyExecute(request);
				} catch (IOException e1) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(request);
				}
				// Guards against a null response or status line before reading the code.
				if (null != response && null != response.getStatusLine() && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "NList Request_query_system_notification " + urlString + " " + offset + " " + count + " " + flag + " JsonResult" + JsonResult);
					JSONObject jo = new JSONObject(JsonResult);
					// A result key marks an error reply, and nothing is appended.
					if (null != jo.opt("result")) {
						ret = (jo.getInt("result"));
					} else {
						// getJSONArray throws when msg_list is missing, so such a reply becomes
						// -15.
						JSONArray ja = jo.getJSONArray("msg_list");
						for (int i = 0; i < ja.length(); i++) {
							ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail " + ja.getJSONObject(i).toString());
							SystemMessage sm = new SystemMessage();
							sm.setUser_id(ja.getJSONObject(i).getString("userid"));
							Date msgTime = new Date();
							// time arrives in seconds and is stored in milliseconds: 5 becomes
							// 5000.
							msgTime.setTime(ja.getJSONObject(i).getLong("time") * 1000);
							sm.setMsg_time(msgTime);
							ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail setMsg_time " + msgTime.getTime());
							sm.setTerminal_key(ja.getJSONObject(i).getString("terminal"));
							sm.setMsg_content(ja.getJSONObject(i).getString("msg"));
							// msgid is optional; without it the message keeps SystemMessage's
							// default ID.
							if (null != ja.getJSONObject(i).opt("msgid")) {
								sm.setMsg_id(ja.getJSONObject(i).getLong("msgid"));
							}

							String jtmpMsg = ja.getJSONObject(i).getString("msg");
							ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps tmpMsgString " + jtmpMsg);

							if (null != jtmpMsg) {
								// A msg that is not JSON text throws JSONException here. That
								// abandons the whole page with -15 after earlier entries were
								// already appended to messageList.
								JSONObject jtmpMsgJson = new JSONObject(jtmpMsg);
								String mMsg = null;
								// messages of shared devices are left out of the list
								boolean bContinue = false;
								// The nested _msg is itself JSON text inside the outer message and
								// is parsed separately.
								if (null != jtmpMsgJson.opt("_msg")) {
									mMsg = jtmpMsgJson.getString("_msg");
									if (null != mMsg) {
										JSONObject mMsgJson = new JSONObject(mMsg);
										if (!mMsgJson.isNull("dev_id")) {
											String mDevID = mMsgJson.getString("dev_id");
											// getShareV320 is called with the application context
											// and the device ID, and a return of "1" sets the skip
											// flag for this message.
											if (SystemParameterUtil.getShareV320(ValtaBexApplication.mContext, mDevID).equals("1")) {
												bContinue = true;
											}
										}

										// GPS handling runs for every message that carries
										// gps_status, including messages that are then skipped.
										if (null != mMsgJson.opt("gps_status")) {
											String mGPSInfo = null;
											String mGPSInfoZero = null;
											// The alarm's timestamp and device ID come from _msg
											// and key the stored GPS record.
											long alarmTimeStamp = mMsgJson.getLong("timestamp");
											String alarmDevID = mMsgJson.getString("dev_id");
											ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps_status exist alarmTimeStamp alarmDevID " + alarmTimeStamp + " " + alarmDevID);
											mGPSInfoZero = mMsgJson.getString("gps_status");
											ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps_status tmpMsgGPS " + mGPSInfoZero);
											if (null != mGPSInfoZero) {
												try {
													mGPSInfo = mGPSInfoZero;
													// An empty gps_status is stored as "nodata". The
													// JSON parse that follows then fails, and the
													// catch-all below leaves the GPS fields unset.
													if (mGPSInfo.length() == 0)
														SystemParameterUtil.setAlarmGPS(ValtaBexApplication.mContext, alarmDevID, alarmTimeStamp, "nodata");
													else
														SystemParameterUtil.setAlarmGPS(ValtaBexApplication.mContext, alarmDevID, alarmTimeStamp, mGPSInfo);
													{
														// Any missing GPS field throws inside this block.
														// The catch-all swallows it, so the message is still
														// listed, possibly with only some GPS fields filled.
														JSONObject gps_status = new JSONObject(mGPSInfo);
														sm.stringGPSStatus = mGPSInfo;
														sm.gpsStatus = new MyLockClient.MyGPSLocation();
														sm.gpsStatus.latitude = gps_status.getDouble("latitude");
														sm.gpsStatus.longitude = gps_status.getDouble("longitude");
														sm.gpsStatus.speed = gps_status.getDouble("speed");
														sm.gpsStatus.direction = gps_status.getDouble("direction");
														sm.gpsStatus.angle = gps_status.getDouble("angle");
														sm.gpsStatus.timestamp = gps_status.getLong("timestamp");
														sm.gpsStatus.deviceID = gps_status.getString("device_id");
														ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps_status tmpMsgGPS OK");
													}
												}
												catch (Exception e) {
												}
											}
										}
									}
								}
								// Skips adding this message to messageList.
								if (bContinue == true) {
									continue;
								}
							}
							// Messages are appended in reply order; the caller's list is not
							// cleared first.
							messageList.add(sm);
						}
						// 0 after the whole page has been appended.
						ret = 0;
					}
				} else {
					ValtaBexApplication.MyLog("e", "UserSysClient", response.getStatusLine().getStatusCode() + "");
					ret = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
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
			}
			_ProcessResult(ret);
			ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification re " + ret);
			retryCount--;

			if (ret == -113 || ret == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				int loginResult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				// The extra two-second pause happens only after a successful re-login, before the
				// page is requested again.
				if (loginResult == 0 || loginResult == -129) {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}
					retryCount = 3;
				}
			}
		} while (retryCount == 3 //re-login succeeded, retry once more
				|| (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15))
				|| (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 ||  ret == -118
				|| ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131
				|| ret == -132 || ret == -137))
				);

		return ret;
	}

    /**
     * Fetches raw system messages and appends each message's JSON text to ps_msg_result. The
     * optional level, device and message-code filters are sent only when set: a level of -1 and
     * null strings are left out. A reply without msg_list returns its result code, or 0 when that
     * is missing too.
     */
    public int Request_query_system_notification2(int i32_msg_start_index, int i32_result_need_count, int i32_count_level, String msg_codes, String s_device_id, List<String> ps_msg_result) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		// Decremented at the top of each pass, which gives the same limits as the methods that
    		// decrement at the end.
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/user_system_msg_query2.do";
			ValtaBexApplication.MyLog("mlog", "myu", "NList Request_query_system_notification2 "+urlstring+" "+i32_msg_start_index+" "+i32_result_need_count+" "+i32_count_level+" "+s_device_id+" "+msg_codes);
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("offset", String.valueOf(i32_msg_start_index)));
    		params.add(new BasicNameValuePair("count", String.valueOf(i32_result_need_count)));
    		// -1 means no level filter; any other value is sent.
    		if(i32_count_level != -1) {    		
    			params.add(new BasicNameValuePair("level",String.valueOf(i32_count_level)));
    		}
    		if(s_device_id != null) {    		
    			params.add(new BasicNameValuePair("device_id",s_device_id));
    		}
    		if(msg_codes != null) {    		
    			params.add(new BasicNameValuePair("msg_codes",msg_codes));
    		}
    		
    		try {
    			UrlEncodedFormEntity he = new UrlEncodedFormEntity(params, "UTF-8");
				ValtaBexApplication
						.MyLog("mlog", "myu",
								"NList Request_query_system_notification2 entity"
										+ EntityUtils.toString(he));
    			httpRequest.setEntity(he);
				
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);

    			mCurrentRequest = httpRequest;
    			HttpResponse    httpResponse = null;
        		try {
            		httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			
    			if (200==httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication
							.MyLog("mlog", "myu",
									"NList Request_query_system_notification2 "
											+ urlstring + " "
											+ i32_msg_start_index + " "
											+ i32_result_need_count
											+ "  JsonResult" + JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				// isNull is true both when the key is missing and when it holds JSON null, and
    				// both cases go this way.
    				if(jsonResult.isNull("msg_list")) {     
    					if(!jsonResult.isNull("result"))
    						iret = jsonResult.getInt("result");
    					else
    						iret = 0;
    				}
    				else
    				{
    					JSONArray ja =  jsonResult.getJSONArray("msg_list");
    					if (ja!= null) {
    						for (int i=0; i<ja.length(); i++){  
    							// Each message is stored as its JSON text, so the caller parses
    							// the fields itself.
    							ps_msg_result.add(new String(ja.getJSONObject(i).toString()));
    				        } 
    					}
    					iret = 0;
    				}
    			}
    			else {
    				iret = -10;
    				ValtaBexApplication.MyLog("e", "UserSysClient", ""+httpResponse.getStatusLine().getStatusCode());
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
			ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification2 re " + iret);
    		
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			// On 0 or -129 the method waits two more seconds, then resets the count so the
    			// loop runs again.
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
        			try {
        				Thread.sleep(2000);
        			}
        			catch(Exception e) {}
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	// Returns 0 after a listing, or the last error code.
    	return iret;
    }
    
	/**
	 * Sends a manual location for a device. Each coordinate is multiplied by one million and
	 * truncated toward zero to an int: 1.5 becomes 1500000 and -1.5 becomes -1500000. The shared
	 * retry and re-login rule applies.
	 */
	public int RequestLocateDevice(String s_deviceID, float fLat, float fLng) {
		int retryCount = 3;
		int ret = 0;
		do {

			// Decremented at the top of each pass; the limits match the other methods.
			retryCount--;
			String urlstring = getUserSysUrl() + "/req_locate_device.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestLocateDevice " + urlstring + " " + s_deviceID
							+ " " + fLat + " " + fLng);
			HttpPost httpRequest = new HttpPost(urlstring);
			httpRequest.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", s_deviceID));
			// The same millionths-of-a-degree integers that RequestGetDevList divides by 1e6 when
			// reading a device's position.
			params.add(new BasicNameValuePair("gpsinfoLatitude", String
					.valueOf((int) (fLat * 1000000))));
			params.add(new BasicNameValuePair("gpsinfoLongitude", String
					.valueOf((int) (fLng * 1000000))));

			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);

				mCurrentRequest = httpRequest;
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.MyExecute(httpRequest);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					httpResponse = mHttpClient.MyExecute(httpRequest);
				}
				if (200 == httpResponse.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestLocateDevice JsonResult:" + JsonResult);
					JSONObject jsonResult = new JSONObject(JsonResult);
					// The reply must carry an integer result field.
					ret = jsonResult.getInt("result");
				} else {
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestLocateDevice JsonResultNew "
									+ EntityUtils.toString(httpResponse
											.getEntity()));
					ret = -10;
					ValtaBexApplication.MyLog("e", "UserSysClient", ""
							+ httpResponse.getStatusLine().getStatusCode());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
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
			}
			this._ProcessResult(ret);
			// session expired: log in again and restart the retries
			if (ret == -113 || ret == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				LoginResult lret = this.RequestUserLogin2(this.mUserID,
						this.mUserPass, this.mPhoneKey, this.mCountry);
				if (lret.getResult() == 0 || lret.getResult() == -129) {
					retryCount = 3;
				}
			}
		} while (retryCount == 3
						|| (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15)) || (retryCount >= 2 && (ret == -102
						|| ret == -105 || ret == -106 || ret == -107
						|| ret == -116 || ret == -118 || ret == -121
						|| ret == -123 || ret == -124 || ret == -125
						|| ret == -128 || ret == -130 || ret == -131
						|| ret == -132 || ret == -137)));
		return ret;
	}
    
    /**
     * Asks the server to swap the source device for the destination device, sending the device key
     * as dev_key, and returns the server result after the shared retry rule.
     */
    public int RequestExChangeDevice(String s_src_deviceID, String s_dst_deviceID, String s_dev_key) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/req_exchange_device.do";
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("dev_src_id", s_src_deviceID));
    		params.add(new BasicNameValuePair("dev_dst_id",s_dst_deviceID));
    		// The key is sent as given, with no hashing.
    		params.add(new BasicNameValuePair("dev_key",s_dev_key));
    	
    		try {
    			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
    	
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
    			HttpResponse    httpResponse = null;
        		try {
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				iret = jsonResult.getInt("result");			
    			}
    			else {
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    /**
     * Reads the user's country. On result 0, the info object's code and name are added to
     * ps_country as one CountryInfo. The POST has no form body.
     */
    public int RequestQueryUserCountry(List<CountryInfo> ps_country) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/get_user_country_code.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestQueryUserCountry urlstring " + urlstring);
    		HttpPost httpRequest = new HttpPost(urlstring);

    	    httpRequest.addHeader("Cookie", "HttpOnly");
 
    		// Only timeouts are set; no entity is attached.
    		try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
				HttpResponse    httpResponse = null;
				try {
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestQueryUserCountry JsonResult "+ JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				iret = jsonResult.getInt("result");
    				// The info object is read only for a 0 result; an error reply adds nothing.
    				if(iret == 0) {
    					CountryInfo country = new CountryInfo();
    					// The cast assumes info is a JSON object; a missing key throws
    					// JSONException and becomes -15.
    					JSONObject jsonCountry = (JSONObject)jsonResult.get("info");
    					country.setCountryCode(jsonCountry.getString("countryCode"));
    					country.setCountryName(jsonCountry.getString("countryName"));
    					ps_country.add(country);
    				}
    			}
    			else {
        			ValtaBexApplication.MyLog("mlog", "myu",
							"RequestQueryUserCountry JsonResult "+ EntityUtils.toString(httpResponse.getEntity()));
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    /**
     * Stores the user's country code on the server under the countrycode field and returns the
     * server result.
     */
    public int RequestSetUserCountry(String country) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/set_user_country_code.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestSetUserCountry urlstring " + urlstring+" "+ country);
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// The code is sent exactly as given.
    		params.add(new BasicNameValuePair("countrycode", country));
    		try {
    			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
    	
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
				HttpResponse    httpResponse = null;
				try {
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestSetUserCountry JsonResult "+ JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				iret = jsonResult.getInt("result");			
    			} 
    			else {
        			ValtaBexApplication.MyLog("mlog", "myu",
							"RequestSetUserCountry JsonResult "+ EntityUtils.toString(httpResponse.getEntity()));
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    /**
     * Deletes one system message by the ID that Request_query_system_notification reads from
     * msgid.
     */
    public int RequestDeleteSystemMessage(long messageId) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/user_del_system_msg.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestDeleteSystemMessage urlstring " + urlstring);
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// The long ID is sent as decimal text.
    		params.add(new BasicNameValuePair("msg_id", String.valueOf(messageId)));

			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.MyExecute(httpRequest);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					httpResponse = mHttpClient.MyExecute(httpRequest);
				}
				if (HttpStatus.SC_OK == httpResponse.getStatusLine()
						.getStatusCode()) {
					String JsonResult = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestDeleteSystemMessage JsonResult "
									+ JsonResult);
					JSONObject jsonResult = new JSONObject(JsonResult);
					iret = jsonResult.getInt("result");
				} 
				else {
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestDeleteSystemMessage JsonResult "
									+ EntityUtils
											.toString(httpResponse.getEntity()));
					iret = -10;
				}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    /**
     * Asks the cloud-storage service on the current host about a device's storage state, with a
     * GET through mHttpClientGet. The device ID is URL-encoded into the query string. The raw 200
     * body is appended to ps_CloudNotificationResult before its result is parsed, so every
     * answered pass adds an entry. This request is not stored in mCurrentRequest, so
     * AbortCurrentRequest cannot cancel it.
     */
    public int CheckDeviceStorageContext(String deviceId, ArrayList<String> ps_CloudNotificationResult) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring;
    		try {
    			// A null deviceId is kept as null and appears in the URL as the text null; any
    			// other ID is URL-encoded as UTF-8.
    			urlstring = (this.getCloudStorageUrl()) + "/check_device_storage_context?device_id="
    					+ (deviceId == null ? deviceId : URLEncoder.encode(deviceId, "UTF-8"));
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			// Fallback with the raw ID if the UTF-8 encoder is unavailable.
    			urlstring = (this.getCloudStorageUrl()) + "/check_device_storage_context?device_id="+deviceId;
    		}
			ValtaBexApplication.MyLog("mlog", "myu",
					"CheckDeviceStorageContext urlstring " + urlstring);
    		// HttpGet from the ch.boye library; it is never assigned to mCurrentRequest.
    		HttpGet httpRequest = new HttpGet(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
			try {
				// All three timeouts are 30 s: socket read, connection set-up, and waiting for a
				// pooled connection.
				httpRequest.setConfig(RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(30000)
						.setConnectionRequestTimeout(30000).build());
                CloseableHttpResponse    httpResponse = null;
                try {
        			// First send with one immediate resend on IOException, as in the POST methods.
        			httpResponse = mHttpClientGet.execute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse =  mHttpClientGet.execute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = ch.boye.httpclientandroidlib.util.EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"CheckDeviceStorageContext JsonResult "+ JsonResult);
    				// Appended before parsing, so even a body without a valid result field reaches
    				// the caller's list.
    				ps_CloudNotificationResult.add(JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				// The result field decides the code; a missing field is -15 and causes a
    				// retry, which appends again.
    				iret = jsonResult.getInt("result");			
    			} 
    			else {
        			ValtaBexApplication.MyLog("mlog", "myu",
							"CheckDeviceStorageContext JsonResult "+ ch.boye.httpclientandroidlib.util.EntityUtils.toString(httpResponse.getEntity()));
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    /**
     * Returns the MD5 of pass as 24 Base64 characters with no line breaks, or null if MD5 is
     * unavailable. RequestAddPublishedShare puts this value in its signed text.
     */
    private String _compute_string_md5(String pass) {
		String mysign = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Every byte of the default-charset encoding is hashed.
			md5.update(pass.getBytes());

			mysign = new String(
					Base64.encode(md5.digest(),
							Base64.NO_WRAP));
		} catch (NoSuchAlgorithmException e) {
		}
		return mysign;
	}
    
    /**
     * Only -14, the code for an IOException, has an effect. It flips mUserUrlIndex from 0 to 1 or
     * from 1 to 0, so the next URL built by getUserSysUrl, getUserSysUrl4Https or
     * getCloudStorageUrl uses the other host. Two failures in a row bring it back to the first
     * host, and every other code is ignored.
     */
    private void _ProcessResult(int r) {
    	if(r == -14) {
    		this.mUserUrlIndex = this.mUserUrlIndex == 0 ? 1 : 0;
    	}
    }

	/**
	 * Builds a 48-byte ticket and returns it encrypted by AESPlus.encrypt under the password
	 * digest, or under the SMS session key plus a newline, which matches the digest's form. The
	 * layout is ak as a 32-bit little-endian integer, the current Unix second the same way, ask's
	 * bytes zero-padded to 32, and the version text zero-padded to 8. For ak "1" the first four
	 * bytes are 01 00 00 00.
	 */
	public byte[] RequestDevAccessTicket(String ak, String ask)
			throws Exception {
		String aks = compute_pass_secret(mUserPass);
		// With SMS login and a non-empty session key, that key replaces the password digest. The
		// appended newline gives it the same trailing character compute_pass_secret produces.
		if (ValtaBexApplication.isPhoneSMSLogin == 1
				&& ValtaBexApplication.lc_sess_key_login_auto.length() > 0) {
			aks = ValtaBexApplication.lc_sess_key_login_auto + "\n";
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		// Long.parseLong followed by the cast keeps only the low 32 bits, so larger values wrap. A
		// non-numeric ak throws NumberFormatException out of the method.
		int tp1 = (int) Long.parseLong(ak);
		// reverseBytes before the big-endian writeInt puts the integer on the wire little-endian.
		out.writeInt(Integer.reverseBytes(tp1));
		// The current time in whole seconds, truncated to int and written little-endian like ak.
		tp1 = (int) (new Date().getTime() / 1000);
		out.writeInt(Integer.reverseBytes(tp1));
		// writeBytes keeps only the low byte of each char. An ask longer than 32 characters is
		// written whole and gets no padding, which makes the block longer than 48 bytes.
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
		// With an ask of 32 characters or fewer: 4 + 4 + 32 + 8 = 48 bytes.
		byte rawContent[] = bo.toByteArray();

		// The result is whatever AESPlus.encrypt returns, and its exceptions pass through the
		// method's throws Exception clause.
		return AESPlus.encrypt(aks, rawContent);
	}

	/**
	 * Returns the live synchronized list that RequestDeviceSharedUserList clears and refills, not
	 * a copy.
	 */
	public List<UserDetail> GetSharedUserList() {
		return m_SharedUserList;
	}

	/**
	 * Plain HTTP base on port 8080 for the active host slot. Each request reads it at the start of
	 * every attempt, so a host switch takes effect on the next attempt.
	 */
	public String getUserSysUrl() {
		return "http://" + mUserSysUrl[mUserUrlIndex] + ":8080/User-Sys";
	}

	/**
	 * Same host and port as getUserSysUrl with the cloud-storage path; CheckDeviceStorageContext
	 * builds its GET from it.
	 */
	public String getCloudStorageUrl() {
		return "http://" + mUserSysUrl[mUserUrlIndex] + ":8080/LCCloudStorage";
	}

	/**
	 * HTTPS on port 443 for the same host slot. Phone registration, the SSL login and the
	 * push-alarm cancel use it.
	 */
	public String getUserSysUrl4Https() {
		return "https://" + mUserSysUrl[mUserUrlIndex] + ":443/User-Sys";
	}

	/**
	 * Replaces the host array as given. _ProcessResult alternates between indexes 0 and 1, so the
	 * array needs at least two entries.
	 */
	public void setUserSysUrl(String userSysUrl[]) {
		mUserSysUrl = userSysUrl;
	}

	/**
	 * Aborts the last form request stored in mCurrentRequest, which may already have finished.
	 * mCurrentRequest is null until the first request, so a call before any request throws
	 * NullPointerException.
	 */
	public void AbortCurrentRequest() {
		mCurrentRequest.abort();
	}

	/**
	 * Runs the named Mac algorithm, keyed with the given bytes, over source encoded in the
	 * platform default charset. An unknown algorithm throws NoSuchAlgorithmException, and a key
	 * the algorithm rejects throws InvalidKeyException.
	 */
	private byte[] hash_hmac(String algo, String source, byte[] key)
			throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance(algo);
		mac.init(new SecretKeySpec(key, algo));
		return mac.doFinal(source.getBytes());
	}

	/**
	 * Rethrows any Throwable without a checked-exception declaration. The cast to T is erased at
	 * run time, so the original object is thrown unchanged. The RuntimeException return type lets
	 * a caller write throw sneakyThrow(e) so flow analysis sees the statement end, and the method
	 * itself never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
