package com.ralnoria.cam_ctrl;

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
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import java.security.InvalidKeyException;
import java.util.Date;
import org.json.JSONArray;
import android.database.sqlite.SQLiteDatabase;
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.dbHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import ch.boye.httpclientandroidlib.StatusLine;
import my.fun.cam.lac110.AccountNewMainActivity;
import android.util.Base64;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client for the account and camera-control endpoints. Requests that the server verifies carry a
 * timestamp and a signature computed with mSecretKey, so a login must succeed before RequestLogout
 * or RequestSetCameraMedisParam is called.
 */
/**
 * Each public request returns a result code: 0 is success, negative values are local or transport
 * failures, and other values are the server's "result" field. All of them share one retry loop.
 */
/**
 * Client for camera-control calls on the user's system URL; it holds the credentials it needs to
 * log in again when a session error comes back.
 */
// Camera control client: RF module requests (add, delete, control) sent over HTTP with signed parameters.
/**
 * Client for the camera control endpoints under getUserSysUrl(). Each request signs its fields
 * with mSecretKey and retries by the result code. After a session error it logs in again with the
 * stored mUserID, mUserPass and mCountry.
 */
/**
 * Client for the camera control calls on the user system server. Each request is signed with
 * mSecretKey and retried by the loop rules described in the methods below.
 */
/**
 * Each public request runs one HTTP GET against the user system URL and returns a result code. 0
 * means success; negative values are either local failures (-10, -12, -14, -15) or codes from the
 * server's "result" field.
 */
/**
 * Wraps the camera-control HTTP calls. Every request is a signed form POST, and each method
 * returns the server's "result" code or a negative local error code.
 */
public class CameraCtrlClient
{
    /**
     * One shared request: status -1 while pending and 0 once result, jsonResult and responseStatus
     * are filled in; count is the number of callers waiting on it.
     */
    class GetRFModuleListRequest
    {
        int responseStatus;
        int count;
        String cameraID;
        int status;
        int result;
        int offset;
        String jsonResult;
    };
    class GetRFModuleStatusRequest
    {
        String cameraID;
        long module_id;
        int result;
        String jsonResult;
        int responseStatus;
        /**
         * A waiting caller polls for 0. Only the caller that sent the HTTP request sets it, and
         * only after a response arrives.
         */
        int status; // 0 : result is updated, -1 : result is not updated
        /**
         * The number of waiting callers. The caller that sent the request starts it at 0. Each
         * waiter adds 1 on arrival and subtracts 1 when it leaves.
         */
        int count; // 요청이 있을 때마다
    }

    /**
     * Shared table of in-flight non-new module-list requests, keyed by camera ID plus offset;
     * every read and write of it is done while synchronized on the list itself.
     */
    ArrayList<GetRFModuleListRequest> listRequest = new ArrayList<GetRFModuleListRequest>();
    /**
     * Requests in flight keyed by cameraID and module_id. Every read and write goes through
     * synchronized (listRequest2), because several threads share one entry.
     */
    ArrayList<GetRFModuleStatusRequest> listRequest2 = new ArrayList<GetRFModuleStatusRequest>();


    private final int MY_RETRY = 3;
    private final int MY_RETRY_INTERVAL = 1000;
    private final int HTTP_TIMEOUT = 30;
    private final int _HTTP_CONNECT_TIMEOUT = 10;
    private final String _TAG_ = "CameraCtrlClient";
    private MyCloseableHttpClient mHttpClient = null;

    /**
     * This holds a primary URL and a backup URL. mUserUrlIndex selects between them through
     * getUserSysUrl.
     */
    private String[] mUserSysUrl = new String[2];
    private String mUserID = null;
    private String mUserPass = null;
    private String mCountry = "";
    private int mUserUrlIndex = 0;

    private static final String USER_LOGIN = "login";
    private static final String LOGIN_SSO = "login_sso";
    private static final String USER_LOGINSSO = "loginSSO";
    private static final String USER_LOGINOUT = "logout";

    private static final String USER_REQUEST_WLAN_SCAN = "scan_wlan";
    private static final String USER_REQUEST_SET_WIFI_STATUS = "set_wifi_status";
    private static final String USER_REQUEST_GET_ALARM_SCENE = "get_alarm_scene";
    private static final String USER_REQUEST_GET_ALARM_CHANNEL = "get_alarm_channel";
    private static final String USER_REQUEST_ADD_ALARM_SCENE = "add_alarm_scene";
    private static final String USER_REQUEST_ADD_ALARM_CHANNEL = "add_alarm_channel";
    private static final String USER_REQUEST_UPDATE_ALARM_SCENE = "update_alarm_scene";
    private static final String USER_REQUEST_MODIFY_ALARM_CHANNEL = "modify_alarm_channel";
    private static final String USER_REQUEST_DEL_ALARM_SCENE = "del_alarm_scene";
    private static final String USER_REQUEST_DEL_ALARM_CHANNEL = "del_alarm_channel";
    private static final String USER_REQUEST_ENABLE_DEVICE_MODULE_BY_CHANNEL = "enable_channel_all_module";

    private static final String USER_REQUEST_GET_RFMODULE_INFO = "get_rf_module_list";

    private static final String USER_REQUEST_UPDATE_RFMODULE_INFO = "update_rf_module_info";
    private static final String USER_REQUEST_GET_RFMODULE_STATUS = "get_module_status";
    private static final String USER_REQUEST_GET_RFMODULE_PHOTO = "get_rf_module_photo";

    private static final String USER_REQUEST_SET_RFMODULE_ALARMPLAN = "set_dev_alarm_plan";
    private static final String USER_REQUEST_GET_RFMODULE_ALARMPLAN = "get_dev_alarm_plan";

    private static final String USER_REQUEST_RF_SCAN = "rf_module_scan";
    private static final String USER_REQUEST_RF_ADD = "rf_module_add";
    private static final String USER_REQUEST_RF_DEL = "rf_module_del";
    private static final String USER_REQUEST_RF_LIST = "rf_module_list";
    private static final String USER_REQUEST_RF_CTRL = "rf_module_ctrl";
    private static final String USER_REQUEST_GET_VIDEO_TYPE = "get_video_code_format";
    private static final String USER_REQUEST_SET_VIDEO_TYPE = "set_video_code_format";
    private static final String USER_REQUEST_GET_ISP_INFO = "get_isp_info";
    private static final String USER_GET_FIRMWARE_VERSION = "firmware_version";
    private static final String USER_GET_MEDIA_PARAMS = "media_params";
    private static final String USER_SET_MEDIA_PARAMS = "media_params";
    private static final String USER_REQUEST_SYNC_LINK_CONTENT = "sync_linkage_context";
    private static final String USER_REQUEST_GET_LINK_CONFIGURE = "get_linkage_configure";
    private static final String USER_REQUEST_ADD_LINK_CONFIGURE = "add_linkage_configure";
    private static final String USER_REQUEST_DEL_LINK_CONFIGURE = "delete_linkage_configure";
    private static final String USER_REQUEST_GET_LINK_ABILITY = "get_linkage_ability";

    private static final String USER_REQUEST_GET_DEV_ONLINE_STATIS = "get_dev_online_status";
    private static final String USER_REQUEST_GET_DEV_POWER_STATIS = "get_dev_power_status";

    private static final String USER_REQUEST_GET_MODULE_CONFIG = "get_module_all_configure";
    private static final String USER_REQUEST_GET_ALARM_CONFIG = "get_alarm_module_config";
    private static final String USER_REQUEST_SET_ALARM_CONFIG = "set_alarm_module_config";
    private static final String USER_REQUEST_GET_ALARM_DELAY = "get_alarm_delay";
    private static final String USER_REQUEST_SET_ALARM_DELAY = "set_alarm_delay";
    private static final String USER_REQUEST_GET_ALARM_ACTION = "get_sensor_action";
    private static final String USER_REQUEST_SET_ALARM_ACTION = "set_sensor_action";

    private static final String USER_REQUEST_ENABLE_MODULE_OFFLINE_ALARM = "enable_module_offline_alarm";
    private static final String USER_REQUEST_GET_DEV_MODULE_FROM_CLOUD = "get_dev_module_from_cloud";
    private static final String USER_REQUEST_CLEAR_MODULE_EXCEPTION = "clear_module_exception";


    private static final String USER_REQUEST_GET_DEV_EXT_STORAGE = "get_dev_external_storage";

    private static final String USER_REQUEST_GET_ALARM_PHONE = "get_alarm_phone";
    private static final String USER_REQUEST_SET_ALARM_PHONE = "set_alarm_phone";

    private static final String USER_SET_DEVICE_ALARM_SWITCH = "alarm_switch";
    private static final String USER_GET_DEVICE_ALARM_SWITCH = "alarm_switch";
    private static final String USER_SET_DEVICE_UPGRADE = "update";
    private static final String USER_SET_DEVICE_RESTART = "restart";
    private static final String USER_REQUEST_GET_DEVICE_ABILITY = "dev_ability";
    private static final String USER_REQUEST_GET_DEVICE_LOG = "get_device_op_log";
    private static final String USER_REQUEST_GET_DEV_ARM_STATUS = "get_dev_arm_status";
    private static final String USER_REQUEST_SET_DEV_ARM_STATUS = "set_dev_arm_status";

    private static final String USER_REQUEST_GET_ASSOCIATE_CAM = "get_associate_camera";
    private static final String USER_REQUEST_SET_ASSOCIATE_CAM = "add_associate_camera";
    private static final String USER_REQUEST_DEL_ASSOCIATE_CAM = "del_associate_camera";

    private static final String USER_REQUEST_GET_DISARM_PIN = "get_disarm_pin";
    private static final String USER_REQUEST_SET_DISARM_PIN = "set_disarm_pin";

    private static final String USER_REQUEST_SET_DEV_COUNTRY_TZONE = "set_dev_country_tzone";

    private static final String USER_REQUEST_SET_MODULE_JQ_TYPE = "set_module_jq_type";

    private String mSecretKey;

    /**
     * Logs in against the user-system URL using the hashed password. The method returns the
     * server's result code, where 0 means success and the secret key has been stored. Local
     * negative codes are -10 for an HTTP status other than 200 or a protocol error, -11 and -12
     * for hashing or encoding failures, -14 for I/O or no response, and -15 for a bad JSON reply.
     * Because the method is synchronized, only one login runs at a time on this instance.
     */
    public synchronized int RequestLogin( String aLoginUserID, String aLoginPass, String aCountryCode )
    {
        try
        {
            boolean retry = false;
            int tmpReturnValue = 0;
            int retryLeft = MY_RETRY;

            do
            {
                CloseableHttpResponse response = null;
                HttpEntity tmpEntity = null;

                // The URL is rebuilt on every pass so that each retry picks up getUserSysUrl() and
                // the SMS-login flag as they are at that moment.
                String urlStr = this.getUserSysUrl() + "/" + USER_LOGIN;
                if(ValtaBexApplication.isPhoneSMSLogin==1){
                    urlStr = this.getUserSysUrl() + "/" + LOGIN_SSO;
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestLogin urlstring " + urlStr);

                HttpPost httppost = new HttpPost(urlStr);
                httppost.addHeader("Cookie","HttpOnly");
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();

                nvps.add( new BasicNameValuePair("user_id", aLoginUserID));
                nvps.add( new BasicNameValuePair("country", aCountryCode));
                if(ValtaBexApplication.isPhoneSMSLogin==1){
                    // SMS/SSO login sends the current camera-control ticket along with the user
                    // fields. The ticket may be replaced further down when the server rejects it.
                    nvps.add( new BasicNameValuePair("service_ticket", ValtaBexApplication.loginSSO.ssoCameraControlProxy));
                }
                try {
                    // A hashing failure returns at once, with no network call and no retry. In
                    // that case the stored credentials are left unchanged.
                    nvps.add( new BasicNameValuePair("password", compute_pass_secret(aLoginPass)));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    return -11;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return -12;
                }

                // The credentials are stored before the request is sent, so IsAuthencated returns
                // true even when this login fails or throws. The raw password is kept, not the
                // hashed one.
                mUserID = aLoginUserID;
                mUserPass = aLoginPass;
                mCountry = aCountryCode;
                try
                {
                    UrlEncodedFormEntity entity;

                    entity = new UrlEncodedFormEntity(nvps, "UTF-8");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestLogin entity prepared");
                    httppost.setEntity(entity);
                    // These values are in seconds and multiplied to milliseconds: 30 s socket
                    // timeout, 10 s connect timeout, and 30 s to obtain a pooled connection.
                    RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(HTTP_TIMEOUT * 1000)
                            .setConnectTimeout(_HTTP_CONNECT_TIMEOUT * 1000)
                            .setConnectionRequestTimeout(30 * 1000)
                            .build();
                    httppost.setConfig(requestConfig);

                    try
                    {
                        response = mHttpClient.execute(httppost);
                    }
                    catch (IOException io)
                    {
                        ValtaBexApplication.MyLog("mlog", "myu","retry Request");
                        response = mHttpClient.execute(httppost);
                    }
                    if (response != null)
                    {
                        if (200 == response.getStatusLine().getStatusCode())
                        {
                            tmpEntity = response.getEntity();
                            String jsonResult = EntityUtils.toString(tmpEntity);
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestLogin JsonResult received");
                            JSONObject json = new JSONObject(jsonResult);
                            tmpReturnValue = json.getInt("result");
                            // secret_key is read only on result 0. A missing key on success raises
                            // a JSONException, which becomes -15 and is retried.
                            if(tmpReturnValue==0){
                                mSecretKey = json.getString("secret_key");
                                ValtaBexApplication.MyLog("e", "myu", "mSecretKey received");
                            }
                        }
                        else
                        {
                            tmpEntity = response.getEntity();
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestLogin JsonResult " + EntityUtils.toString(tmpEntity));
                            tmpReturnValue = -10;
                        }
                    }
                    else
                    {
                        tmpReturnValue = -14;
                    }
                }
                catch (UnsupportedEncodingException e1)
                {
                    e1.printStackTrace();
                    tmpReturnValue = -12;
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                    tmpReturnValue = -10;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    tmpReturnValue = -14;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    tmpReturnValue = -15;
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    tmpReturnValue = -14;
                }
                finally
                {
                    close(tmpEntity, httppost, response);
                }
                // The raw server result is handed to _ProcessResult before the SSO remapping and
                // the retry decision below.
                _ProcessResult( tmpReturnValue );
                ValtaBexApplication.MyLog("mlog", "myu", "RequestLogin re " + tmpReturnValue);
                // These results trigger a fresh SSO ticket from the lock client, and its return
                // value replaces tmpReturnValue. -1147 can still match the retry list below, but
                // only if RequestGetLoginSSO itself returns -1147. A successful ticket fetch
                // returns a code that falls to the default case and ends the loop, so the caller
                // must log in again.
                if(tmpReturnValue==-1147||tmpReturnValue==-172||tmpReturnValue==-5110||tmpReturnValue==-10017)
                {
                    if(ValtaBexApplication.myLockClient!=null)
                    {
                        ArrayList<String> tmp =new ArrayList<String>();
                        tmpReturnValue = ValtaBexApplication.myLockClient.RequestGetLoginSSO(aLoginUserID, "CameraControlProxy", tmp);

                        // The stored ticket is replaced only when the lock client supplied at
                        // least one entry. With an empty list, the old ticket stays in place.
                        if(tmp.size()>0)
                            ValtaBexApplication.loginSSO.ssoCameraControlProxy = tmp.get(0);
                    }
                    else
                    {
                        // Without a lock client there is no way to refresh the ticket. -99999 is
                        // not in the retry list, so the loop ends here.
                        tmpReturnValue = -99999;
                    }
                }
                // The decrement happens before the switch, so every threshold below is compared
                // against attempts already used.
                retryLeft--;
                switch (tmpReturnValue)
                {
                    case -10: 		// response code != 200
                    case -14: 		// io exception or no response
                    case -15: 		// json exception
                        // Retries stop once the attempt budget is spent. MY_RETRY is 3 and
                        // retryLeft is decremented before this test, so these codes allow four
                        // attempts in all: retryLeft goes 2, 1, 0, then -1 ends the loop.
                        retry = retryLeft >= 0;
                        break;
                    // these server errors are retried after the first attempt only
                    case -1111:
                    case -1112:
                    case -1118:
                    case -1120:
                    case -1122:
                    case -1123:
                    case -1124:
                    case -1127:
                    case -1128:
                    case -1132:
                    case -1133:
                    case -1141:
                    case -1142:
                    case -1146:
                    case -1147:
                        // These server codes repeat only while retryLeft >= 2. With MY_RETRY = 3
                        // that means one retry after the first attempt, which gives two attempts
                        // at most.
                        retry = retryLeft >= 2;
                        break;
                    default:
                        retry = false;
                        break;
                }

            } while ( retry );

            return tmpReturnValue;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both URLs are stored as given. The client is built from the root certificate and its
     * password, and a null client is turned into an exception, so a constructed instance always
     * starts with an HTTP client.
     */
    public CameraCtrlClient( String aSysUrl, String backSysUrl, InputStream serverRootCert, String serverRootCertPsw ) throws Exception {
        mUserSysUrl[0] = aSysUrl;
        mUserSysUrl[1] = backSysUrl;
        mHttpClient = HttpClientHelper.CreateHttpClient( serverRootCert, serverRootCertPsw );
        if ( mHttpClient == null ) {
            throw new Exception("http object create failed.\n");
        }
        // A new client starts unauthenticated.
        mUserID = null;
    }

    /**
     * This only reports that a login was attempted. It does not mean the last login succeeded.
     */
    public boolean IsAuthencated() {
        return (mUserID != null);
    }

    public MyCloseableHttpClient getHttpClient() { return mHttpClient;}

    /**
     * This replaces the client used for all later requests. Passing null makes the next execute
     * call fail.
     */
    public void setHttpClient( MyCloseableHttpClient aHttpClient){ mHttpClient = aHttpClient;}

    public String getmUserID()
    {
        return mUserID;
    }


	/**
	 * Logs in with a single sign-on service ticket.
	 * @param servicecode the service ticket
	 * @return the result code
	 */
	public int RequestLoginSSO(String servicecode)
	{
		// need_request_time is the retry budget shared by every retry rule in the loop below.
		int iResult,need_request_time;

		need_request_time = 3;
		do {
			final String urlstring = getUserSysUrl() + "/loginSSO";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginSSO urlstring " + urlstring);
			final HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			
			pairs.add(new BasicNameValuePair("service_ticket", servicecode));

			CloseableHttpResponse response = null;
			HttpEntity httpentity = null;
			JSONObject jsonobject = null;
			String line = null;
			try {
				httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				// The connect timeout is 10 s. The socket read timeout and the wait for a pooled
				// connection are 30 s each.
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httppost.setConfig(requestConfig);
				try {
					// An IOException on the first execute gets one immediate resend of the same
					// request. If the resend also fails, the outer catch turns that failure into
					// -10 or -14.
					response = mHttpClient.execute(httppost);
				}catch(IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httppost);
				}
				if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){
					httpentity = response.getEntity();
					ValtaBexApplication.MyLog("e","CameraCtrlClient", "status:"+response.getStatusLine().getStatusCode()+EntityUtils.toString(httpentity));
					iResult = -10;
				}else{
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					jsonobject = new JSONObject(line);
					iResult = jsonobject.getInt("result");

					// The key and user ID are only overwritten on result 0, so a failed login
					// leaves the previous values in place.
					if(0 == iResult ) {
						mSecretKey = jsonobject.getString("secret_key");
						mUserID = jsonobject.getString("user_id");
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iResult = -12;
			} catch (ClientProtocolException e) {
				iResult = -10;
				e.printStackTrace();
			} catch (IOException e) {
				iResult = -14;
				e.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();
				iResult = -15;
			}
			finally {
				close(httpentity, httppost, response);
			}
			_ProcessResult(iResult);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginSSO re " + iResult);
			// The pre-decrement always runs, because it is the first operand of &&. Starting from
			// 3, transport or parse failures (-10, -14, -15) give up to 4 attempts in all: the
			// counter reads 2, 1, 0 and then -1, which stops the loop.
			if ((--need_request_time>=0)&&((iResult==-10)||( iResult==-14)||( iResult==-15)))
				continue;
			// By this point the counter has already been decremented, so it is still >= 2 only
			// after the first attempt. These server codes therefore get exactly one retry.
			if ((need_request_time>=2)&&(iResult == -1111|| iResult == -1112
					|| iResult == -1118|| iResult == -1120
					|| iResult == -1122|| iResult == -1123
					|| iResult == -1124|| iResult == -1127
							|| iResult == -1128 || iResult == -1132
							|| iResult == -1133 || iResult == -1141
							|| iResult == -1142|| iResult == -1146)) {
				continue;
			}

			break;
		} while (true);

		return iResult;
	}

	public int RequestLogout() {
		int iResult,need_request_time;

		need_request_time = 3;
		do {
		String urlstring = getUserSysUrl() + "/logout";
		final HttpPost httppost = new HttpPost(urlstring );
		httppost.addHeader("Cookie", "HttpOnly");
		final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The timestamp is taken inside the loop, so each retry is signed with a fresh value.
		long lCurTimestamp = new Date().getTime();

		pairs.add(new BasicNameValuePair("timestamp", Long.toString(lCurTimestamp)));
		String sSignature = null;
		try {
			// Only the timestamp is signed here. mSecretKey must be non-null, which means a login
			// must have succeeded. getBytes() uses the platform default charset.
			sSignature = _compute_signature(Long.toString(lCurTimestamp),mSecretKey.getBytes());
		} catch (InvalidKeyException e1) {
			iResult = -13;
			return iResult;
		} catch (NoSuchAlgorithmException e1) {
			iResult = -11;
			return iResult;
		}
		pairs.add(new BasicNameValuePair("signature", sSignature));

		CloseableHttpResponse response = null;
		HttpEntity httpentity = null;
		JSONObject jsonobject = null;
		String line = null;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
			httppost.setConfig(requestConfig);
			try {
				response = mHttpClient.execute(httppost);
			}catch(IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.execute(httppost);
			}
			if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){
				httpentity = response.getEntity();
				ValtaBexApplication.MyLog("e","CameraCtrlClient", EntityUtils.toString(httpentity));
				iResult = -10;
			}else{
				httpentity = response.getEntity();
				line = EntityUtils.toString(httpentity);
				jsonobject = new JSONObject(line);
				iResult = jsonobject.getInt("result");

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			iResult = -12;
		} catch (ClientProtocolException e) {
			iResult = -10;
			e.printStackTrace();
		} catch (IOException e) {
			iResult = -14;
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
			iResult = -15;
		}
		finally {
			close(httpentity, httppost, response);
		}
		_ProcessResult(iResult);

			if ((--need_request_time>=0)&&((iResult==-10)||( iResult==-14)||( iResult==-15)))
				continue;
			if ((need_request_time>=2)&&(iResult == -1111|| iResult == -1112
					|| iResult == -1118|| iResult == -1120
					|| iResult == -1122|| iResult == -1123
					|| iResult == -1124|| iResult == -1127
					|| iResult == -1128 || iResult == -1132
					|| iResult == -1133 || iResult == -1141
					|| iResult == -1142|| iResult == -1146)) {
				continue;
			}
			break;
		} while (true);
		return iResult;
	}

	public MediaParamResult RequestGetCameraMedisParam(String cameraId, int channel, int type) {
		int iResult;
		int need_request_time = 3;
		// One result object is reused across retries. Media fields are only written on a 200
		// reply, so a later failed attempt keeps values from an earlier one, while setResult
		// always reflects the last attempt.
		MediaParamResult Ret = new MediaParamResult();
		do {
			String urlstring = getUserSysUrl() + "/camera_control/" + cameraId +"/media_params";
			urlstring += "?channel=" + String.valueOf(channel);
			urlstring += "&stream_type=" + String.valueOf(type);
			final HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse response = null;
			HttpEntity httpentity = null;
			JSONObject jsonobject = null;
			String line = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);
				try {
					response = mHttpClient.execute(httpget);
				}catch(IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httpget);
				}
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:" + response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:" + line);
					iResult = -10;
				} else {
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					jsonobject = new JSONObject(line);
					// If any of the media fields below is missing, the JSONException replaces the
					// result already read with -15.
					iResult = jsonobject.getInt("result");
					Ret.setAudio_input(jsonobject.getInt("audio_input"));//audio 输入源
					Ret.setBitrate(jsonobject.getInt("bitrate"));//码率
					Ret.setDevice_id(jsonobject.getLong("device_id"));//设备的ID。
					Ret.setFrame_rate(jsonobject.getInt("frame_rate"));//视频帧率。
					Ret.setFrame_size(jsonobject.getInt("frame_size"));//视频分辨率。
					Ret.setRate_type(jsonobject.getInt("rate_type"));//码流的码率类型
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iResult = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				iResult = -10;

			} catch (IOException e) {
				e.printStackTrace();
				iResult = -14;

			} catch (JSONException e) {
				e.printStackTrace();
				iResult = -15;
			} finally {
				close(httpentity, httpget, response);
			}
			_ProcessResult(iResult);
			Ret.setResult(iResult);

			// Unlike the login and logout loops, this decrement happens unconditionally, before
			// any retry rule is checked.
			need_request_time--;
			// For these codes the client waits 1 s and logs in again with the stored credentials.
			// A successful re-login resets the budget to 3.
			if ((iResult == -1113)
				|| (iResult == -1114)
				|| (iResult == -1116)
		        || (iResult == -1117)){
				try {
					Thread.sleep(1000);
				}catch (Exception e){
				}
				//尝试重新刷新一次
				if (RequestLogin(mUserID,mUserPass,mCountry) == 0)
					need_request_time = 3;
			}

			// The counter can only be 3 here after a re-login reset, so this forces a retry with
			// the full budget.
			if (need_request_time == 3){
				continue;
			}

			// Transport and parse failures retry while the counter is >= 0. Counting 2, 1, 0 after
			// successive attempts, that gives up to 4 attempts in all.
			if ((need_request_time>=0)&&((iResult == -10)
					|| (iResult == -14)
					|| (iResult == -15))) {
				continue;
			}

			// The counter is >= 2 only after the first attempt, so these codes get one retry.
			if ((need_request_time >= 2) && (iResult == -1111
					|| iResult == -1112
					|| iResult == -1118
					|| iResult == -1120
					|| iResult == -1122
					|| iResult == -1123
					|| iResult == -1124
					|| iResult == -1127
					|| iResult == -1128
					|| iResult == -1132
					|| iResult == -1133
					|| iResult == -1141
					|| iResult == -1142
					|| iResult == -1146)) {
				continue;
			}

			break;
		} while (true);
		return Ret;
	}

	public int RequestSetCameraMedisParam(String cameraId, MediaParamResult point, int channel, int type) {
		int iResult;
		int need_request_time = 3;
		do {
			String urlstring = getUserSysUrl() + "/camera_control/" + cameraId +"/media_params";
			final HttpPost httppost = new HttpPost(urlstring);

			httppost.addHeader("Cookie", "HttpOnly");

			final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			String sSignature;
			Date curdate = new Date();
			final long lCurTimestamp = curdate.getTime();

			pairs.add(new BasicNameValuePair("timestamp", Long.toString(lCurTimestamp)));
			pairs.add(new BasicNameValuePair("channel", String.valueOf(channel)));
			pairs.add(new BasicNameValuePair("stream_type", String.valueOf(type)));

			pairs.add(new BasicNameValuePair("frame_size", String.valueOf(point.getFrame_size())));//视频分辨率。
			pairs.add(new BasicNameValuePair("frame_rate", String.valueOf(point.getFrame_rate())));//视频帧率。
			pairs.add(new BasicNameValuePair("rate_type", String.valueOf(point.getRate_type())));//码流的码率类型
			pairs.add(new BasicNameValuePair("bitrate", String.valueOf(point.getBitrate())));//码率
			pairs.add(new BasicNameValuePair("audio_input", String.valueOf(point.getAudio_input())));//audio 输入源

			// The signed string joins, with no separators and in this exact order: the camera ID,
			// timestamp, channel, stream type, frame size, frame rate, rate type, bitrate and
			// audio input. For example, "c1", 1000, 0, 1, 2, 15, 0, 512, 1 gives
			// "c110000121505121". The order here must stay in step with the form fields above.
			String sSigData = cameraId + Long.toString(lCurTimestamp) + String.valueOf(channel)
					+ String.valueOf(type) + String.valueOf(point.getFrame_size()) +String.valueOf(point.getFrame_rate())
                    + String.valueOf(point.getRate_type()) +String.valueOf(point.getBitrate())+String.valueOf(point.getAudio_input());

			try {
				sSignature = _compute_signature(sSigData, mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				iResult = -13;
				return iResult;
			} catch (NoSuchAlgorithmException e1) {
				iResult = -11;
				return iResult;
			}
			pairs.add(new BasicNameValuePair("signature", sSignature));

			CloseableHttpResponse response = null;
			HttpEntity httpentity = null;
			JSONObject jsonobject = null;
			String line = null;
			try {
				httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httppost.setConfig(requestConfig);
				try {
					response = mHttpClient.execute(httppost);
				}catch(IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httppost);
				}
				// On a non-200 reply the entity is never read, so httpentity stays null when it is
				// passed to close.
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
					iResult = -10;
				} else {
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					jsonobject = new JSONObject(line);
					iResult = jsonobject.getInt("result");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iResult = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				iResult = -10;

			} catch (IOException e) {
				e.printStackTrace();
				iResult = -14;

			} catch (JSONException e) {
				e.printStackTrace();
				iResult = -15;
			} finally {
				close(httpentity, httppost, response);
			}
			_ProcessResult(iResult);

			// This has the same budget rules as the read request: an unconditional decrement, a
			// re-login reset, then the two retry checks.
			need_request_time--;
			if ((iResult == -1113)
					|| (iResult == -1114)
					|| (iResult == -1116)
					|| (iResult == -1117)){
				try {
					Thread.sleep(1000);
				}catch (Exception e){
				}
				//尝试重新刷新一次
				if (RequestLogin(mUserID,mUserPass,mCountry) == 0)
					need_request_time = 3;
			}

			if (need_request_time == 3){
				continue;
			}

			if ((need_request_time>=0)&&((iResult == -10)
					|| (iResult == -14)
					|| (iResult == -15))) {
				continue;
			}

			if ((need_request_time >= 2) && (iResult == -1111
					|| iResult == -1112
					|| iResult == -1118
					|| iResult == -1120
					|| iResult == -1122
					|| iResult == -1123
					|| iResult == -1124
					|| iResult == -1127
					|| iResult == -1128
					|| iResult == -1132
					|| iResult == -1133
					|| iResult == -1141
					|| iResult == -1142
					|| iResult == -1146
						)) {
				continue;
			}
			break;
		} while (true);
		return iResult;
	}

	/**
	 * A restart is a signed POST. The signature covers nSeqNo followed by the timestamp in
	 * milliseconds, and that same timestamp is sent as a form field.
	 */
	public int RequestSetCameraRestart(String nSeqNo) {
		int re = -1;
		// Counter rule: it drops to 2 after the first attempt, so "== 3" in the loop condition
		// only holds after a successful re-login resets it. Transport codes (-10, -14, -15) allow
		// up to 4 attempts. The listed server codes allow only 2.
		int nRetryTimes = 3;
		do{
			String urlstring = getUserSysUrl() + "/camera_control/" + nSeqNo + "/restart";
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie","HttpOnly");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The timestamp and signature are rebuilt on every pass, so each retry carries a fresh
			// time value.
			Date timeNow = new Date();
			pairs.add(new BasicNameValuePair("timestamp",Long.toString(timeNow.getTime())));	
			String strSigContent = nSeqNo + Long.toString(timeNow.getTime());
			String strSignature = null;
			try{
				strSignature = _compute_signature( strSigContent,mSecretKey.getBytes());
			}catch(InvalidKeyException e1){
				// Key and algorithm failures return at once. They skip _ProcessResult and the
				// retry loop, because retrying cannot change them.
				return -13;
			}catch(NoSuchAlgorithmException e2){
				return -11;
			}
			pairs.add(new BasicNameValuePair("signature",strSignature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {
				UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(pairs,"UTF-8");
				httpPost.setEntity(uefe);
				// Limits are 10 s to connect, 30 s waiting for socket data and 30 s waiting for a
				// pooled connection.
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).
						setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httpPost.setConfig(requestConfig);
				// An IOException on the first send gets one immediate resend of the same request.
				// If that also fails, the outer catch maps it to -14 and it counts as one loop
				// attempt.
				try{
					response = mHttpClient.execute(httpPost);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httpPost);
				}
				// Any status other than 200 becomes -10, which is retried like a network error.
				// The body is not parsed.
				if (200 == response.getStatusLine().getStatusCode()) {
					entity = response.getEntity();
					String jsonResult = EntityUtils.toString(entity);
					 JSONObject jsonObject = new JSONObject(jsonResult);
					// getInt throws JSONException when "result" is missing or not numeric, which
					// yields -15.
					re = jsonObject.getInt("result");
				}else{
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
			} finally{
				close(entity, httpPost, response );
			}
			// _ProcessResult sees every attempt's code, including the intermediate ones that get
			// retried.
			_ProcessResult(re);
			nRetryTimes--;
			// signature or token rejected: log in again and restart the retry count
			if(re == -1113 || re == -1114 || re == -1116 || re == -1117) {
				try {
					// A short pause before logging in again after the server rejected the
					// signature or token.
					Thread.sleep(1000);
				} catch (Exception e1) {}
				if(0 == RequestLogin(mUserID, mUserPass, mCountry))
					nRetryTimes = 3;
			}
		} while(nRetryTimes == 3
				|| (nRetryTimes>=0 && (-10 == re || -14 == re || -15 == re))
				|| (nRetryTimes>=2 && (-1111 == re || -1112 == re || -1118 == re 
						|| -1120 == re || -1122 == re || -1123 == re || -1124 == re
				        || -1127 == re || -1128 == re || -1132 == re ||  -1133 == re
				        || -1141 == re || -1142 == re || -1146 == re
						)));
		return re;
	}
	/**
	 * The version strings are only set from a 200 response. After a failed retry they keep the
	 * values from an earlier attempt, while the result always holds the last attempt's code.
	 */
	public FirmwareVersionResult RequestQueryCameraFirmware(String nSeqNo) {
		FirmwareVersionResult fmwvr = new FirmwareVersionResult();
		int re = -1;
		int nRetryTimes = 3;
		do{
			String re_url = getUserSysUrl() + "/camera_control/" + nSeqNo + "/firmware_version";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryCameraFirmware "+re_url);
			HttpGet httpGet = new HttpGet(re_url);
			httpGet.addHeader("Cookie","HttpOnly");
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).
						setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httpGet.setConfig(requestConfig);

				try{
					response = mHttpClient.execute(httpGet);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					response = mHttpClient.execute(httpGet);
				}
				// When there is no response, the result is -10, so the same transport retry rule
				// applies.
				if(response != null) {
					if (200 == response.getStatusLine().getStatusCode()) {
						entity = response.getEntity();
						String jsonResult = EntityUtils.toString(entity);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryCameraFirmware JsonResult " + jsonResult); 
						JSONObject jsonObject = new JSONObject(jsonResult);
						 re = jsonObject.getInt("result");
						 // cur_ver and new_ver are read after "result". If either is missing, re
						 // is overwritten with -15 even though "result" parsed.
						 fmwvr.setCur_ver(jsonObject.getString("cur_ver"));
						 fmwvr.setNew_ver(jsonObject.getString("new_ver"));
					}else{
						// The body of a non-200 response is read only for logging. Reading it also
						// consumes the entity before close.
						entity = response.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryCameraFirmware JsonResult " + EntityUtils.toString(entity));
						re = -10;
					}
				}else{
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
			} finally{
				close(entity, httpGet, response );
			}
			_ProcessResult(re);
			// The code is stored on every pass, so the returned object reflects the final attempt.
			fmwvr.setResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryCameraFirmware re: " + fmwvr.getResult());
			nRetryTimes--;
			if(re == -1113 || re == -1114 || re == -1116 || re == -1117) {
				try {
					Thread.sleep(1000);
				} catch (Exception e1) {
				}
				if(0 == RequestLogin(mUserID, mUserPass, mCountry))
					nRetryTimes = 3;
			}
		} while(nRetryTimes == 3
				|| (nRetryTimes>=0 && (-10 == re || -14 == re || -15 == re))
					|| (nRetryTimes>=2 && (-1111 == re || -1112 == re || -1118 == re 
							|| -1120 == re || -1122 == re || -1123 == re || -1124 == re
					        || -1127 == re || -1128 == re || -1132 == re ||  -1133 == re
					        || -1141 == re || -1142 == re || -1146 == re
							)));
		return fmwvr;
	}
	
	/**
	 * An upgrade request is signed exactly like a restart (nSeqNo plus the millisecond timestamp)
	 * and follows the same retry and re-login rules.
	 */
	public int RequestUpgradeCameraFirmware(String nSeqNo) {
		int re = -1;
		int nRetryTimes = 3;
		do{
			String urlstring = getUserSysUrl() + "/camera_control/" + nSeqNo + "/update";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpgradeCameraFirmware urlstring "+urlstring);
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie","HttpOnly");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			Date timeNow = new Date();
			pairs.add(new BasicNameValuePair("timestamp",Long.toString(timeNow.getTime())));	
			String strSigContent = nSeqNo + Long.toString(timeNow.getTime());
			String strSignature = null;
			try{
				strSignature = _compute_signature( strSigContent,mSecretKey.getBytes());
			}catch(InvalidKeyException e1){
				// This returns before any request is sent. The caller gets -13 or -11 with no
				// server round trip.
				return -13;
			}catch(NoSuchAlgorithmException e2){
				return -11;
			}
			pairs.add(new BasicNameValuePair("signature",strSignature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {
				UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(pairs,"UTF-8");
				httpPost.setEntity(uefe);
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).
						setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httpPost.setConfig(requestConfig);
				try{
					response = mHttpClient.execute(httpPost);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					response = mHttpClient.execute(httpPost);
				}
				if(200 == response.getStatusLine().getStatusCode()){
					entity = response.getEntity();
					String jsonResult = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestUpgradeCameraFirmware JsonResult " + jsonResult); 
					 JSONObject jsonObject = new JSONObject(jsonResult);
					 re = jsonObject.getInt("result");
				}else{
					// A failed status still has its body logged under two tags before it is mapped
					// to -10.
					entity = response.getEntity();
					String jsonResult = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestUpgradeCameraFirmware JsonResult " + jsonResult); 
					ValtaBexApplication.MyLog("d", "CameraCtrlClient", jsonResult);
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
			} finally{
				close(entity, httpPost, response );
			}
			_ProcessResult(re);
			nRetryTimes--;
			if(re == -1113 || re == -1114 || re == -1116 || re == -1117) {
				try {
					Thread.sleep(1000);
				} catch (Exception e1) {
				}
				if(0 == RequestLogin(mUserID, mUserPass, mCountry))
					nRetryTimes = 3;
			}
		} while(nRetryTimes == 3
				|| (nRetryTimes>=0 && (-10 == re || -14 == re || -15 == re))
				|| (nRetryTimes>=2 && (-1111 == re || -1112 == re || -1118 == re 
						|| -1120 == re || -1122 == re || -1123 == re || -1124 == re
				        || -1127 == re || -1128 == re || -1132 == re ||  -1133 == re
				        || -1141 == re || -1142 == re || -1146 == re
						)));
		return re;
	}
	/**
	 * The query parameters are appended unencoded. They are all ints, so they need no escaping.
	 */
	public AlarmSwitchResult RequestQueryAlarmSwitch(String nSeqNo, int channel, int alarm_type, int dido_number) {
		AlarmSwitchResult asr = new AlarmSwitchResult();
		int re = -1;
		int nRetryTimes = 3;
		do{
			String re_url = getUserSysUrl() + "/camera_control/" + nSeqNo + "/alarm_switch";
			re_url += ("?channel=" + String.valueOf(channel));
			re_url += ("&alarm_type=" + String.valueOf(alarm_type));
			re_url += ("&dido_number=" + String.valueOf(dido_number));
			HttpGet httpGet = new HttpGet(re_url);
			httpGet.addHeader("Cookie","HttpOnly");
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).
						setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httpGet.setConfig(requestConfig);

				try{
					response = mHttpClient.execute(httpGet);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httpGet);
				}
				// This path has no null check on the response, unlike the firmware query.
				if (200 == response.getStatusLine().getStatusCode()) {
					entity = response.getEntity();
					String jsonResult = EntityUtils.toString(entity);
					 JSONObject jsonObject = new JSONObject(jsonResult);
					 re = jsonObject.getInt("result");
					 // alarm_flag is only updated on a 200 response whose JSON has both "result"
					 // and "alarm_flag". A missing flag gives -15.
					 asr.setAlarm_flag( jsonObject.getInt("alarm_flag"));
				}else{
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
			} finally{
				close(entity, httpGet, response );
			}
			_ProcessResult(re);
			// The result is overwritten on every pass, while alarm_flag may come from an earlier
			// successful pass.
			asr.setResult(re);
			
			nRetryTimes--;
			// Rejected-credential codes trigger a re-login. Only a successful login (return 0)
			// restores the full retry budget. Otherwise the loop falls through to the normal exit
			// rules.
			if(re == -1113 || re == -1114 || re == -1116 || re == -1117) {
				try {
					Thread.sleep(1000);
				} catch (Exception e1) {
				}
				if(0 == RequestLogin(mUserID, mUserPass, mCountry))
					nRetryTimes = 3;
			}
		} while(nRetryTimes == 3
				|| (nRetryTimes>=0 && (-10 == re || -14 == re || -15 == re))
					|| (nRetryTimes>=2 && (-1111 == re || -1112 == re || -1118 == re 
							|| -1120 == re || -1122 == re || -1123 == re || -1124 == re
					        || -1127 == re || -1128 == re || -1132 == re ||  -1133 == re
					        || -1141 == re || -1142 == re || -1146 == re
							)));
		return asr;
	}

    /**
     * Returns the server's "result" code, or a negative local code: -10 for a non-200 status, -11
     * or -13 when signing fails, -12 for an encoding error, -14 for I/O failure and -15 for an
     * unparsable body. The loop retries up to three times on -10, -14 and -15, for four attempts
     * in all. It retries once on the listed -11xx codes. It keeps going for as long as a session
     * error is followed by a successful login.
     */
    public int RequestSetAlarmSwitch(String deviceid, int channel, int alarm_type, int dido_number, int onoff)
    {
        int re = 0;

        long timestamp = 0;
        // This budget is cut by one per attempt, so after the first attempt it is 2. The loop test
        // "retryCount == 3" can only hold after a successful re-login has reset it.
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceid + "/alarm_switch";

            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");

            String signature = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date now = new Date();
            // The timestamp is taken fresh on every attempt, so each retry carries a new
            // signature.
            timestamp = now.getTime();
            params.add(new BasicNameValuePair("timestamp", Long.toString(timestamp)));
            params.add(new BasicNameValuePair("channel", Integer.toString(channel)));
            params.add(new BasicNameValuePair("alarm_type", Integer.toString(alarm_type)));
            params.add(new BasicNameValuePair("dido_number", Integer.toString(dido_number)));
            params.add(new BasicNameValuePair("alarm_flag", Integer.toString(onoff)));
            // The signed message joins the fields with no separators, in this exact order. For
            // deviceid "abc", channel 1, alarm_type 2, dido_number 0, onoff 1 and timestamp 1000,
            // it is "abc12011000". Changing the order or the fields will break the signature.
            String message = deviceid + Integer.toString(channel) + Integer.toString(alarm_type)
                    + Integer.toString(dido_number) + Integer.toString(onoff) + Long.toString(timestamp);
            try {
                // The key bytes come from the platform default charset. A signing failure returns
                // at once, with no retry and no _ProcessResult call.
                signature = _compute_signature(message, mSecretKey.getBytes());
            } catch (java.security.InvalidKeyException e) {
                return -13;
            } catch (java.security.NoSuchAlgorithmException e) {
                return -11;
            }
            params.add(new BasicNameValuePair("signature", signature));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                // The connect timeout is 10 s, and both the socket read and the wait for a pooled
                // connection are 30 s. One attempt with its internal resend can therefore block
                // for well over a minute.
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                        .setConnectTimeout(10 * 1000).setConnectionRequestTimeout(30*1000).build());
                // An IOException here triggers one immediate resend inside the same attempt. Each
                // loop attempt can therefore send the request twice. A second failure falls
                // through to the outer catches.
                try {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    re = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    // A body without an integer "result" throws JSONException, which maps to -15
                    // and is retried like a network error.
                    re = jsonObj.getInt("result");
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
                // This runs on every path, including early failures where entity and response are
                // still null.
                close(entity, httpPost, response);
            }

            // _ProcessResult sees the code of every attempt, including ones that will be retried.
            _ProcessResult(re);

            // The count is decremented before the session check, so a successful login restores
            // the full budget of 3. This holds whatever attempt the session error came on.
            retryCount -= 1;
            // session errors: log in again and, on success, restart the retry budget
            if(re == -1113 || re == -1114 || re == -1116 || re == -1117)
            {
                try {
                    // The one-second pause before logging in again is skipped without error if the
                    // thread is interrupted.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                // If the login fails, the budget is not reset. A session error code is also not in
                // the retry lists, so the loop then ends with that code.
                int ndd = RequestLogin(mUserID, mUserPass, mCountry);
                if(ndd == 0)
                    retryCount = 3;
            }

        }while( (retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15))
                || (retryCount >=2 && (re == -1111 || re == -1112 || re == -1118 || re == -1120
                || re == -1122 || re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132 || re == -1133
                || re == -1141 || re == -1142 || re == -1146))));

        return re;
    }

    /**
     * Parsed networks are appended to the caller's wifiList, which is never cleared here. Entries
     * added before a failure mid-array stay in the list when the attempt is retried.
     */
    public int RequestScanWlan(String deviceid, List<WifiDescriptor> wifiList)
    {
        int re = 0;

        long timestamp = 0;

        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceid + "/scan_wlan";
            ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan urlstring " + urlstring );

            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");

            String signature = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date now = new Date();
            timestamp = now.getTime();
            params.add(new BasicNameValuePair("timestamp", Long.toString(timestamp)));
            // Only the device id and the timestamp are signed, for example "abc1000" for deviceid
            // "abc" and timestamp 1000.
            String message = deviceid + Long.toString(timestamp);
            try {
                signature = _compute_signature(message, mSecretKey.getBytes());
            } catch (java.security.InvalidKeyException e) {
                return -13;
            } catch (java.security.NoSuchAlgorithmException e) {
                return -11;
            }
            params.add(new BasicNameValuePair("signature", signature));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30 * 1000)
                        .setConnectTimeout(10 * 1000).setConnectionRequestTimeout(30 * 1000).build());
                try {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }

                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    re = -10;
                    // The body of a non-200 reply is read only to log it. It is not parsed, and
                    // the result stays -10.
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan JsonResult " + jsonResult );
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan JsonResult " + jsonResult );
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    re = jsonObj.getInt("result");
                    // wifi_list is read only when the result is 0. Any other result leaves the
                    // list untouched.
                    if(re == 0)
                    {
                        JSONArray array = jsonObj.getJSONArray("wifi_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            WifiDescriptor wifiDes = new WifiDescriptor();
                            wifiDes.setSsid(obj.getString("ssid"));
                            wifiDes.setBssid(obj.getString("bssid"));
                            wifiDes.setSignal(obj.getInt("signal"));
                            // Every entry must have ssid, bssid, signal, inuse and security. One
                            // missing or mistyped field aborts the whole parse with -15.
                            wifiDes.setIn_user(obj.getInt("inuse"));
                            wifiDes.setSecurity(obj.getInt("security"));
                            wifiList.add(wifiDes);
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
            } finally {
                close(entity, httpPost, response);
            }

            _ProcessResult(re);
            ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan re " + re );
            retryCount -= 1;
            // session errors: log in again and, on success, restart the retry budget
            if(re == -1113 || re == -1114 || re == -1116 || re == -1117)
            {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                int ndd = RequestLogin(mUserID, mUserPass, mCountry);
                if(ndd == 0)
                    retryCount = 3;
            }

        }while( (retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15))
                || (retryCount >=2 && (re == -1111 || re == -1112 || re == -1118 || re == -1120
                || re == -1122 || re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132 || re == -1133
                || re == -1141 || re == -1142 || re == -1146))));

        return re;
    }

    /**
     * This request carries only the "switch" field, with no timestamp or signature. It uses the
     * same error codes and retry rules as the other requests.
     */
    public int RequestScanRFModule(String deviceid, int onoff)
    {
        int re = 0;

        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceid + "/rf_module_scan";

            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("switch", Integer.toString(onoff)));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                        .setConnectTimeout(10 * 1000).setConnectionRequestTimeout(30*1000).build());
                try {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    re = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    re = jsonObj.getInt("result");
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
                close(entity, httpPost, response);
            }

            _ProcessResult(re);

            retryCount -= 1;
            // session errors: log in again and, on success, restart the retry budget
            if(re == -1113 || re == -1114 || re == -1116 || re == -1117)
            {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                int ndd = RequestLogin(mUserID, mUserPass, mCountry);
                if(ndd == 0)
                    retryCount = 3;
            }

        }while( (retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15))
                || (retryCount >=2 && (re == -1111 || re == -1112 || re == -1118 || re == -1120
                || re == -1122 || re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132 || re == -1133
                || re == -1141 || re == -1142 || re == -1146))));

        return re;
    }


	/**
	 * Fetches one page of RF modules into response and returns 0 on success or a negative code.
	 * Non-new calls for the same camera and offset share one HTTP call: the first caller sends it
	 * and later callers wait for its stored result.
	 */
	public int RequestGetRFModuleList(String cameraID, RFModuleListResponse response, boolean IsNew, int offset)
	{
		int result = 0;
		// The loop below decrements this after each pass, so at 3 only a fresh successful login
		// can make the loop repeat.
		int ReqTryCount = 3;

		do {
			int isAlreadyRequest = 0;
			String uri = getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_list";
			if(IsNew)
			{
				 uri += "?new=1&offset=" + offset;
			}
			else
			{
				 uri += "?new=0&offset=" + offset;
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList " + uri);

			// Only non-new requests are shared; a new request always goes to the server itself.
			if(!IsNew)
			{
				//查询是否已经请求过，如果有，直接等待，如果没有，创建一个记录列表
				ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList check request " + cameraID);
				synchronized(listRequest)
				{
					for(int i = 0; i < listRequest.size(); i ++)
					{
						if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
						{
							listRequest.get(i).count ++;
							isAlreadyRequest = 1;
							break;
						}
					}

					if(isAlreadyRequest == 0)
					{
						GetRFModuleListRequest req = new GetRFModuleListRequest();
						req.cameraID = cameraID;
						// Pending until the sending caller stores its result. The sender is not
						// counted, so count counts waiters only.
						req.status = -1;
						req.count = 0;
						req.offset = offset;

						listRequest.add(req);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList add request " + cameraID);
					}
				}

				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList isAlreadyRequest " + cameraID + " " + isAlreadyRequest);
			}

			// Waiting callers poll every 100 ms until the entry reaches status 0, then parse the
			// same stored body as the sender.
			if(isAlreadyRequest == 1)
			{
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList duplicate request " + cameraID);

				int reTmp = -1;
				String jsonResultTmp = "";
				int responseStatusTmp = -1;
				int isRespond = -1;

				//等待已经请求结果
				while(isRespond != 0)
				{
					synchronized(listRequest)
					{
						for(int i = 0; i < listRequest.size(); i ++)
						{
							if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
							{
								if(listRequest.get(i).status == 0)
								{
									reTmp = listRequest.get(i).result;
									jsonResultTmp = listRequest.get(i).jsonResult;
									responseStatusTmp = listRequest.get(i).responseStatus;

									isRespond = 0;

									break;
								}
							}
						}
					}

					if(isRespond != 0)
					{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else
					{
						break;
					}
				}

				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList duplicate request wait completed " + cameraID + " " + isRespond);

				if(isRespond == 0)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList reTmp " + cameraID + " " + reTmp);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList jsonResultTmp " + cameraID + " " + jsonResultTmp);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList responseStatusTmp " + cameraID + " " + responseStatusTmp);

					// A non-200 reply was stored with result -10, which is returned unchanged
					// below.
					if(200 == responseStatusTmp)
					{
						try {
							JSONObject jsonObject = new JSONObject(jsonResultTmp);
							result = jsonObject.getInt("result");
							if(result == 0)
							{
								JSONArray jsonMemberArray = jsonObject.getJSONArray("module_list");
								if (jsonObject.isNull("offset") == false){
									response.setOffset(jsonObject.getInt("offset"));//区间起始
									response.setTotal_number(jsonObject.getInt("total_number"));//设备下模块的总数量
								}

								for(int i=0; i < jsonMemberArray.length(); i++)
								{
									JSONObject jsonmember = jsonMemberArray.getJSONObject(i);
									RFModuleInfo rFModuleInfo = new RFModuleInfo();

									rFModuleInfo.setAlarmVoice(jsonmember.getInt("alarmVoice"));
									rFModuleInfo.setChannel(jsonmember.getInt("channel"));
									rFModuleInfo.setEmail(jsonmember.getInt("email"));
									rFModuleInfo.setEnable(jsonmember.getInt("enable"));
									rFModuleInfo.setID(jsonmember.getInt("id"));
									rFModuleInfo.setOnOff(jsonmember.getInt("onOff"));
									rFModuleInfo.setRecord(jsonmember.getInt("record"));
									rFModuleInfo.setCategory(jsonmember.getInt("type"));
									rFModuleInfo.setModel(jsonmember.getString("model"));
									// delay, plan and ptztrack are optional per module, while
									// every other field must be present or parsing ends with -15.
									if(jsonmember.opt("delay")!=null) {
										rFModuleInfo.setDelay(jsonmember.getInt("delay"));
									}
									if(jsonmember.opt("plan")!=null) {
										rFModuleInfo.setPlan(jsonmember.getInt("plan"));
									}
									if(jsonmember.opt("ptztrack")!=null) {
										RFModuleInfo.PTZTrack ptzTrack = new RFModuleInfo.PTZTrack();
										ptzTrack.setEnable(jsonmember.getJSONObject("ptztrack").getInt("enable"));
										ptzTrack.setX(jsonmember.getJSONObject("ptztrack").getInt("x"));
										ptzTrack.setY(jsonmember.getJSONObject("ptztrack").getInt("y"));

										rFModuleInfo.setPtztrack(ptzTrack);
									}

									response.getModule_list().add(rFModuleInfo);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							result = -15;
						}

					}
					else
					{
						result = reTmp;
					}
				}

			}
			else
			{
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList NO duplicate request " + cameraID);
				HttpGet getRequest = new HttpGet(uri);
				// Each call waits up to 40 s to get a connection, to connect and for socket data.
				getRequest.addHeader("Cookie", "HttpOnly");
				HttpEntity entityResponse = null;
				CloseableHttpResponse httpresponse = null;

				try {
                    getRequest.setConfig(RequestConfig.custom()
                            .setSocketTimeout(40000)
                            .setConnectTimeout(40000)
                            .setConnectionRequestTimeout(40000).build());

					// A failed execute is tried once more here; an IOException on the second try
					// falls through to -14.
					try {
						httpresponse = mHttpClient.execute(getRequest);
					}
					catch (IOException e)
					{
						ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
						httpresponse = mHttpClient.execute(getRequest);
					}

					ValtaBexApplication.MyLog("mlog", "myu", "response.getStatusLine().getStatusCode() " + httpresponse.getStatusLine().getStatusCode());

					// A non-200 reply is still published to waiting callers, so they stop polling
					// and get -10 as well.
					if( 200 != httpresponse.getStatusLine().getStatusCode() ) {
						entityResponse =  httpresponse.getEntity();
						String jsonResult = EntityUtils.toString(entityResponse);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList JsonResult " + cameraID + " " + jsonResult);

						synchronized(listRequest)
						{
							for(int i = 0; i < listRequest.size(); i ++)
							{
								if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
								{
									ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList update request result1 " + cameraID);
									listRequest.get(i).result = -10;
									listRequest.get(i).jsonResult = jsonResult;
									listRequest.get(i).responseStatus = httpresponse.getStatusLine().getStatusCode();
									listRequest.get(i).status = 0;

									break;
								}
							}
						}

						result = -10;
					}
					else
					{
						entityResponse =  httpresponse.getEntity();
						String jsonResult = EntityUtils.toString(entityResponse);
						JSONObject jsonObject = new JSONObject(jsonResult);
						result = jsonObject.getInt("result");
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList JsonResult " + cameraID + " " + jsonResult);

						// The result is published before module_list is parsed, so waiters get
						// this body even when the parse below fails.
						synchronized(listRequest)
						{
							for(int i = 0; i < listRequest.size(); i ++)
							{
								if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
								{
									ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList update request result2 " + cameraID);
									listRequest.get(i).result = result;
									listRequest.get(i).jsonResult = jsonResult;
									listRequest.get(i).responseStatus = 200;
									listRequest.get(i).status = 0;

									break;
								}
							}
						}

						// offset and total_number are set only when the server sends offset;
						// module_list entries are appended to any already in the response.
						if(result == 0)
						{
							JSONArray jsonMemberArray = jsonObject.getJSONArray("module_list");
							if (jsonObject.isNull("offset") == false){
								response.setOffset(jsonObject.getInt("offset"));//区间起始
								response.setTotal_number(jsonObject.getInt("total_number"));//设备下模块的总数量
							}

							for(int i=0; i < jsonMemberArray.length(); i++)
							{
								JSONObject jsonmember = jsonMemberArray.getJSONObject(i);
								RFModuleInfo rFModuleInfo = new RFModuleInfo();

								rFModuleInfo.setAlarmVoice(jsonmember.getInt("alarmVoice"));
								rFModuleInfo.setChannel(jsonmember.getInt("channel"));
								rFModuleInfo.setEmail(jsonmember.getInt("email"));
								rFModuleInfo.setEnable(jsonmember.getInt("enable"));
								rFModuleInfo.setID(jsonmember.getInt("id"));
								rFModuleInfo.setOnOff(jsonmember.getInt("onOff"));
								rFModuleInfo.setRecord(jsonmember.getInt("record"));
								rFModuleInfo.setCategory(jsonmember.getInt("type"));
								rFModuleInfo.setModel(jsonmember.getString("model"));
								if(jsonmember.opt("delay")!=null) {
									rFModuleInfo.setDelay(jsonmember.getInt("delay"));
								}
								if(jsonmember.opt("plan")!=null) {
									rFModuleInfo.setPlan(jsonmember.getInt("plan"));
								}
								if(jsonmember.opt("ptztrack")!=null) {
									RFModuleInfo.PTZTrack ptzTrack = new RFModuleInfo.PTZTrack();
									ptzTrack.setEnable(jsonmember.getJSONObject("ptztrack").getInt("enable"));
									ptzTrack.setX(jsonmember.getJSONObject("ptztrack").getInt("x"));
									ptzTrack.setY(jsonmember.getJSONObject("ptztrack").getInt("y"));

									rFModuleInfo.setPtztrack(ptzTrack);
								}

								response.getModule_list().add(rFModuleInfo);
							}
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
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
				}finally {
					close(entityResponse, getRequest, httpresponse);
				}

				// Only the sending caller passes the result on; waiters return the shared result
				// without doing so.
				_ProcessResult(result);
			}

			// Waiters take themselves off the entry's count. Whoever then sees the count at zero
			// or below drops the entry, so a later call to this camera and offset sends a fresh
			// request.
			synchronized (listRequest) {
				for (int i = 0; i < listRequest.size(); i++) {
					if (listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset) {
						if(isAlreadyRequest == 1){
							listRequest.get(i).count--;
						}
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList count " + cameraID + " " + isAlreadyRequest + " " + listRequest.get(i).count);
						if (listRequest.get(i).count <= 0) {
							listRequest.remove(i);
							ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList remove " + cameraID + " " + isAlreadyRequest);
						}
						break;
					}
				}
			}

			// Loop rule: a transport or parse failure (-10, -14, -15) is retried while the count
			// is still 0 or more, which allows up to 4 tries. The listed server codes get one
			// retry only, while the count is still 2. A session error that leads to a successful
			// login resets the count to 3, which forces another pass.
			ReqTryCount--;
			// session errors: log in again and restart the retry count
			if(result == -1113
					|| result == -1114
					|| result == -1117
					|| result == -1116) {

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// The 1 s pause comes before the login. A failed login leaves the count alone, so
				// the session error is then returned unless the loop rule still allows another
				// try.
				if(0== RequestLogin(mUserID,mUserPass, mCountry)) {

					ReqTryCount = 3;
				}
			}

		} while (ReqTryCount == 3 || (ReqTryCount >= 0 && (
				result==-10
						|| result==-14
						|| result==-15
				)
		) ||
				(ReqTryCount >= 2 && (result == -1111 ||
						result == -1112
						|| result == -1118
						|| result == -1120
						|| result == -1122
						|| result == -1123
						|| result == -1124
						|| result == -1127 || result == -1128
						|| result == -1132
						|| result == -1133 || result == -1141 || result == -1142 || result == -1146))
		);
		return result;
	}

    /**
     * Adds an RF module to a camera and returns the server's "result" code (0 on success) or a
     * local negative code. A session error triggers a re-login, and failing attempts are retried
     * (see the loop condition).
     */
    public int RequestAddRFModule(String cameraID, RFModuleInfo rfModule) {
        HttpPost post = null;
        int result = 0;
        // Decremented once per pass and checked in the loop condition. After the first pass it is
        // 2, so a transport error (-10, -14, -15) allows up to four passes while count >= 0. The
        // listed server codes allow only one repeat while count >= 2.
        int retryLogin_count = 3;

        do {
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            // A new post, timestamp and signature are built on every pass, so each retry is signed
            // with a fresh timestamp.
            String urlstring = getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_add";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule urlstring " + urlstring);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule ID " + rfModule.getID());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule Category " + rfModule.getCategory());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule Channel " + rfModule.getChannel());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule Model " + rfModule.getModel());
            post = new HttpPost(urlstring);
            post.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The same millisecond value goes into the "timestamp" parameter and the end of the
            // signed message, so both must come from this one Date.
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            params.add(new BasicNameValuePair("ID", Long.toString(rfModule.getID())));
            params.add(new BasicNameValuePair("Category", Integer.toString(rfModule.getCategory())));
            params.add(new BasicNameValuePair("Channel", Integer.toString(rfModule.getChannel())));
            params.add(new BasicNameValuePair("Enable", Integer.toString(rfModule.getEnable())));
            params.add(new BasicNameValuePair("Record", Integer.toString(rfModule.getRecord())));
            params.add(new BasicNameValuePair("AlarmVoice", Integer.toString(rfModule.getAlarmVoice())));
            params.add(new BasicNameValuePair("Email", Integer.toString(rfModule.getEmail())));
            params.add(new BasicNameValuePair("Model", rfModule.getModel()));

            // Stays null when there is no track. The concatenation below then adds the literal
            // text "null" to the signed message, while no PtzTrack parameter is sent.
            String PtzTrack = null;
            if (rfModule.getPtztrack() != null)
            {
                PtzTrack = rfModule.getPtztrack().toJson();
                params.add(new BasicNameValuePair("PtzTrack", PtzTrack));
            }

            // Field order here must match the order the server rebuilds for verification. Model is
            // sent as a parameter but is not part of the signed message.
            String msg = cameraID + Long.toString(rfModule.getID())
                    + Integer.toString(rfModule.getCategory())
                    + Integer.toString(rfModule.getChannel())
                    + Integer.toString(rfModule.getEnable())
                    + Integer.toString(rfModule.getRecord())
                    + Integer.toString(rfModule.getAlarmVoice())
                    + Integer.toString(rfModule.getEmail())
                    + PtzTrack
                    + Long.toString(date.getTime());
            ValtaBexApplication.MyLog("e", "myu", "RequestAddRFModule msg " + msg);

            String signature = null;
            try {
                // getBytes() uses the platform default charset. A null mSecretKey throws a
                // NullPointerException here, which these catches do not handle.
                signature = _compute_signature(msg, mSecretKey.getBytes());
            } catch (InvalidKeyException e1) {
                return -13;
            } catch (NoSuchAlgorithmException e) {
                return -11;
            }

            params.add(new BasicNameValuePair("signature", signature));
            try {
                UrlEncodedFormEntity entityInfo = new UrlEncodedFormEntity(params, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule entity " + EntityUtils.toString(entityInfo));
                post.setEntity(entityInfo);
                // Connect timeout is 10 s, read timeout 30 s, and waiting for a pooled connection
                // 30 s.
                post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).build());
                // One immediate resend on an I/O failure. If the resend also fails, the outer
                // catch maps it to -14.
                try {
                    response = mHttpClient.execute(post);
                }
                catch(IOException e)
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    response = mHttpClient.execute(post);
                }

                // Any non-200 status maps to -10, which the loop treats as retryable.
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    result = -10;
                } else {
                    entity = response.getEntity();
                    String postResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule JsonResult " + postResult);
                    JSONObject jObject = new JSONObject(postResult);
                    result = jObject.getInt("result");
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
                // Runs on every pass, so each attempt's response and post are released before the
                // next one.
                close(entity, post, response);
            }
            _ProcessResult(result);
            retryLogin_count--;
            // session errors: log in again before retrying
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // A short pause before logging in again. An interrupt is ignored.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // A successful login resets the counter to 3, which alone keeps the loop going. So
                // this repeats for as long as the server returns a session error and login keeps
                // succeeding. A failed login leaves the counter as is, and the result still ends
                // the loop unless a retry clause matches.
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retryLogin_count = 3;
                }
            }
        } while (
                retryLogin_count == 3
                        || (retryLogin_count >= 0 && (result == -10 || result == -14 || result == -15))
                        || (retryLogin_count >= 2 && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123
                        || result == -1124 || result == -1127
                        || result == -1128 || result == -1132
                        || result == -1133 || result == -1141
                        || result == -1142 || result == -1146))
                );

        return result;
    }
    /**
     * Deletes the listed RF modules. Same retry and re-login behaviour as RequestAddRFModule.
     */
    public int RequestDelRFModule(String cameraID, List<String>RFModuleID_list) {
        HttpPost post = null;
        int result = 0;
        int retryLogin_count = 3;

        do {
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            post = new HttpPost(getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_del");
            post.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            // IDs are sent as a JSON object such as {"id":["a","b"]}. An empty list still sends
            // {"id":[]}. A failure building it returns -17 without retrying.
            JSONObject jsonObj_ids = new JSONObject();
            JSONArray JArray = new JSONArray();
            try {
                for (int index = 0; index < RFModuleID_list.size(); index++) {
                    JArray.put(index, RFModuleID_list.get(index));
                }
                jsonObj_ids.put("id", JArray);
            } catch (JSONException e) {
                return -17;
            }
            String id_s = jsonObj_ids.toString();

            params.add(new BasicNameValuePair("IDs", id_s));

            // The signed text is the camera ID, the exact IDs JSON string that is sent, then the
            // timestamp. The JSON must be serialised once and reused so both sides match.
            String msg = cameraID + id_s
                    + Long.toString(date.getTime());

            String signature = null;
            try {
                // A null mSecretKey is not caught here and propagates as a NullPointerException.
                signature = _compute_signature(msg, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                return -13;
            } catch (NoSuchAlgorithmException e) {
                return -11;
            }

            params.add(new BasicNameValuePair("signature", signature));
            try {
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).build());
                // One immediate resend. A second I/O failure becomes -14 below.
                try {
                    response = mHttpClient.execute(post);
                }
                catch(IOException e)
                {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = mHttpClient.execute(post);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    result = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jObject = new JSONObject(jsonResult);

                    result = jObject.getInt("result");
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
                close(entity, post, response);
            }
            _ProcessResult(result);
            // Same counter rule as in RequestAddRFModule. Transport errors get up to four passes,
            // the listed server codes two.
            retryLogin_count--;
            // session errors: log in again before retrying
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retryLogin_count = 3;
                }
            }
        } while (
                retryLogin_count == 3
                        || (retryLogin_count >= 0 && (result == -10 || result == -14 || result == -15))
                        || (retryLogin_count >= 2 && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123
                        || result == -1124 || result == -1127
                        || result == -1128 || result == -1132
                        || result == -1133 || result == -1141
                        || result == -1142 || result == -1146))
                );

        return result;
    }
    /**
     * Sends enable and on/off values for the listed RF modules. Same retry and re-login behaviour
     * as the other requests.
     */
    public int RequestCtrlRFModule(String cameraID, List<String>RFModuleID_list, int enable, int onoff) {
        HttpPost post = null;
        int result = 0;
        int retryLogin_count = 3;

        do {
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            String urlstring = getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_ctrl";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCtrlRFModule " + urlstring);
            post = new HttpPost(urlstring);
            post.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            JSONObject jsonObj_ids = new JSONObject();
            JSONArray JArray = new JSONArray();
            try {
                for (int index = 0; index < RFModuleID_list.size(); index++) {
                    JArray.put(index, RFModuleID_list.get(index));
                }
                jsonObj_ids.put("id", JArray);
            } catch (JSONException e) {
                return -17;
            }
            String id_s = jsonObj_ids.toString();

            params.add(new BasicNameValuePair("IDs", id_s));
            params.add(new BasicNameValuePair("Enable", String.valueOf(enable)));
            params.add(new BasicNameValuePair("On_Off", String.valueOf(onoff)));

            // Signed order: camera ID, the IDs JSON, enable, onoff, timestamp. It must match the
            // parameter values exactly.
            String msg = cameraID + id_s
                    + String.valueOf(enable)
                    + String.valueOf(onoff)
                    + Long.toString(date.getTime());

            String signature = null;
            try {
                signature = _compute_signature(msg, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                return -13;
            } catch (NoSuchAlgorithmException e) {
                return -11;
            }
            catch (Exception e)
            {
                return -13;
            }

            params.add(new BasicNameValuePair("signature", signature));
            try {
                UrlEncodedFormEntity entityInfo = new UrlEncodedFormEntity(params, "UTF-8");
                // The form entity is repeatable, so reading it for the log does not consume what
                // is posted.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCtrlRFModule entity " + EntityUtils.toString(entityInfo));
                post.setEntity(entityInfo);
                post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).build());
                try {
                    response = mHttpClient.execute(post);
                }
                catch(IOException e)
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    response = mHttpClient.execute(post);
                }
                // The body of a non-200 response is read only for logging. The result is still
                // -10, which is retryable.
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("e", "CameraCtrlClient", "http error:"+jsonResult);
                    result = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jObject = new JSONObject(jsonResult);

                    result = jObject.getInt("result");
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
                close(entity, post, response);
            }
            _ProcessResult(result);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCtrlRFModule " + result);
            // Transport errors allow up to four passes and the listed server codes two. A
            // successful re-login restarts the count at 3.
            retryLogin_count--;
            // session errors: log in again before retrying
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retryLogin_count = 3;
                }
            }
        } while (
                retryLogin_count == 3
                        || (retryLogin_count >= 0 && (result == -10 || result == -14 || result == -15))
                        || (retryLogin_count >= 2 && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123
                        || result == -1124 || result == -1127
                        || result == -1128 || result == -1132
                        || result == -1133 || result == -1141
                        || result == -1142 || result == -1146))
                );

        return result;
    }

    /**
     * Sends the alarm module settings for deviceID and returns the server's "result" field. On
     * failure it returns a local code: -10 for a non-200 status or protocol error, -11 or -13 when
     * signing fails, -12 for encoding, -14 for I/O and -15 when the JSON cannot be parsed.
     */
    public int RequestSetAlarmConfigure(String deviceID,AlarmGlobalConfigureResult.AlarmGlobalConfigure config){
        int result = -10;
        boolean isresendrequest = true;
        // Retry budget. It is decremented after every attempt, so transport and JSON errors run up
        // to four attempts (3→2→1→0, stopping at -1). The listed server codes run at most two
        // attempts.
        int sendrequesttimes = 3;
        while(isresendrequest == true){
            isresendrequest = false;
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceID + "/set_alarm_module_config";
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure urlstring "+urlstring);
            HttpPost httpPostMethod = new HttpPost(urlstring);
            httpPostMethod.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse httpResponse = null;
            List<NameValuePair> nPostList = new ArrayList<NameValuePair>();
            // One timestamp is used for both the posted field and the signed message, so the
            // server can rebuild the same string.
            Date now = new Date();
            nPostList.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));
            nPostList.add(new BasicNameValuePair("RFModuleEnable", String.valueOf(config.getRFModuleEnable())));
            nPostList.add(new BasicNameValuePair("MotionDetectEnable", String.valueOf(config.getMotionDetectEnable())));
            nPostList.add(new BasicNameValuePair("AlarmDelay", String.valueOf(config.getAlarmDelay())));
            nPostList.add(new BasicNameValuePair("AlarmEmail", config.getAlarmEmail()));
            nPostList.add(new BasicNameValuePair("AssistAlarmEnable", String.valueOf(config.getAssistAlarmEnable())));

            // The signed string joins the same values in the same order as the posted fields, then
            // adds the timestamp, with no separators. If a field is added, removed or reordered,
            // this line must change the same way or the signature will no longer match.
            String msg = deviceID + String.valueOf(config.getRFModuleEnable()) + String.valueOf(config.getMotionDetectEnable())+
                    String.valueOf(config.getAlarmDelay()) + config.getAlarmEmail() +
                    String.valueOf(config.getAssistAlarmEnable()) + Long.toString(now.getTime());
            String b64_hmac_sha1 = "";
            try {
                // Signing errors end the loop at once. They are not retried and skip
                // _ProcessResult, because another attempt with the same key would fail the same
                // way.
                b64_hmac_sha1 = _compute_signature(msg, mSecretKey.getBytes());
            }catch(InvalidKeyException e){
                result = -13;
                break;
            }catch(NoSuchAlgorithmException e2){
                result = -11;
                break;
            }
            nPostList.add(new BasicNameValuePair("signature", b64_hmac_sha1));
            HttpEntity httpEntity = null;
            try {
                UrlEncodedFormEntity urlEntity = new
                        UrlEncodedFormEntity(nPostList, "UTF-8");
                // EntityUtils.toString reads the form entity only for logging. It is set on the
                // request right after.
                ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure entity "+EntityUtils.toString(urlEntity));
                httpPostMethod.setEntity(urlEntity);
                RequestConfig config1 = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(
                        10000).setConnectionRequestTimeout(30000).build();
                httpPostMethod.setConfig(config1);

                try {
                    // A failed execute is tried once more right away. If that second try throws,
                    // the outer IOException handler records -14, and the outer loop may retry
                    // again.
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }catch (IOException e){
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }
                // Only a 200 response is parsed. Any other status maps to -10, which the loop
                // treats as retryable.
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    httpEntity = httpResponse.getEntity();
                    String json_result = EntityUtils.toString(httpEntity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure JsonResult" + json_result);
                    JSONObject jResult  = new JSONObject(json_result);
                    result = jResult.getInt("result");
                }else{
                    httpEntity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure JsonResult" + EntityUtils.toString(httpEntity));
                    result = -10;
                }
            } catch (UnsupportedEncodingException e) {
                result = -12;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                result = -10;
                e.printStackTrace();
            } catch (IOException e) {
                result = -14;
                e.printStackTrace();
            } catch (JSONException e) {
                result = -15;
                e.printStackTrace();
            } finally {
                // Runs on every path, so the entity, request and response are released before the
                // next attempt reuses the client.
                close(httpEntity, httpPostMethod, httpResponse);
            }
            // Every attempt's result goes through _ProcessResult, including ones that will be
            // retried.
            _ProcessResult(result);
            --sendrequesttimes;
            // session problems: log in again and restart the retry budget
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // Short pause before logging in again. Any interruption is ignored, so the login
                // always goes ahead.
                try{Thread.sleep(1000);}catch(Exception e){}
                int login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if (login_result == 0) {
                    // A successful login resets the budget to 3. The check below then forces one
                    // more attempt with the new session. A failed login leaves the budget as it
                    // is.
                    sendrequesttimes = 3;
                }
            }
            // retry on transport/JSON errors and on transient server errors
            if(sendrequesttimes == 3 || (sendrequesttimes >= 0 && (result == -10 || result == -14 || result == -15) )
                    || (sendrequesttimes >= 2 && (result == -1111 ||
                                    result == -1112 ||
                                        result == -1118 ||
                                            result == -1120 ||
                                                result == -1122 ||
                                                    result == -1123 ||
                                                        result == -1124 ||
                                                            result == -1127 ||
                                                                result == -1128 ||
                                                                    result == -1132 ||
                                                                        result == -1133 ||
                                                                            result == -1141 ||
                                                                                result == -1142 ||
                                                                                    result == -1146 ) ) ){
                isresendrequest = true;
            }
        }
        return result;
    }
    /**
     * Creates an alarm channel on deviceID. On success it returns the server's "channel_id" in
     * place of 0. Otherwise it returns the error codes used by RequestSetAlarmConfigure. Callers
     * must treat a positive value as an id, not as a success flag.
     */
    public int RequestAddAlarmChannel(String deviceID,AlarmChannelInfo _alarminfo){
        int result = -10;
        boolean isresendrequest = true;
        int sendrequesttimes = 3;
        while(isresendrequest == true){
            isresendrequest = false;
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceID + "/add_alarm_channel";

            HttpPost httpPostMethod = new HttpPost(urlstring);
            httpPostMethod.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse httpResponse = null;
            List<NameValuePair> nPostList = new ArrayList<NameValuePair>();
            // The same timestamp goes into the form and the signed message.
            Date now = new Date();
            nPostList.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));
            nPostList.add(new BasicNameValuePair("channel_title", _alarminfo.getChannel_title()));
            nPostList.add(new BasicNameValuePair("channel_desc", _alarminfo.getChannel_desc()));

            // Signed order: device id, title, description, timestamp, matching the posted fields.
            String msg = deviceID + _alarminfo.getChannel_title() + _alarminfo.getChannel_desc() + Long.toString(now.getTime());
            ValtaBexApplication.MyLog("mlog","myu", "RequestAddRFChannel urlstring "+urlstring);
            ValtaBexApplication.MyLog("mlog","myu", "RequestAddRFChannel msg "+msg);
            String b64_hmac_sha1 = "";
            try {
                // Signing errors leave the loop without retrying and without calling
                // _ProcessResult.
                b64_hmac_sha1 = _compute_signature(msg, mSecretKey.getBytes());
                ValtaBexApplication.MyLog("e","myu", "RequestAddRFChannel sig "+b64_hmac_sha1);
            }catch(InvalidKeyException e){
                result = -13;
                break;
            }catch(NoSuchAlgorithmException e2){
                result = -11;
                break;
            }
            nPostList.add(new BasicNameValuePair("signature", b64_hmac_sha1));
            HttpEntity httpEntity = null;
            try {
                UrlEncodedFormEntity urlEntity = new
                        UrlEncodedFormEntity(nPostList, "UTF-8");

                httpPostMethod.setEntity(urlEntity);
                RequestConfig config1 = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(
                        10000).setConnectionRequestTimeout(30000).build();
                httpPostMethod.setConfig(config1);

                try {
                    // One immediate re-execute on IOException. A second failure falls through to
                    // the -14 handler.
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }catch (IOException e ){
                    ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    httpEntity = httpResponse.getEntity();
                    String json_result = EntityUtils.toString(httpEntity);
                    JSONObject jResult  = new JSONObject(json_result);
                    result = jResult.getInt("result");
                    // channel_id is read only when result is 0. If it is missing, the
                    // JSONException handler turns a successful call into -15, which is then
                    // retried.
                    if(result == 0){
                        result = jResult.getInt("channel_id");
                    }
                }else{
                    // This path does not read the entity. The finally block still releases it
                    // through close.
                    result = -10;
                }
            } catch (UnsupportedEncodingException e) {
                result = -12;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                result = -10;
                e.printStackTrace();
            } catch (IOException e) {
                result = -14;
                e.printStackTrace();
            } catch (JSONException e) {
                result = -15;
                e.printStackTrace();
            } finally {
                close(httpEntity, httpPostMethod, httpResponse);
            }
            _ProcessResult(result);
            // Each attempt uses up one unit of the budget. The same limits apply as in
            // RequestSetAlarmConfigure.
            --sendrequesttimes;
            // session problems: log in again and restart the retry budget
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // Pause before logging in again. A successful login restores the budget and forces
                // another attempt.
                try{Thread.sleep(1000);}catch(Exception e){}
                int login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if (login_result == 0) {
                    sendrequesttimes = 3;
                }
            }
            // retry on transport/JSON errors and on transient server errors
            if(sendrequesttimes == 3 || (sendrequesttimes >= 0 && (result == -10 || result == -14 || result == -15) )
                    || (sendrequesttimes >= 2 && (result == -1111 ||
                                    result == -1112 ||
                                        result == -1118 ||
                                            result == -1120 ||
                                                result == -1122 ||
                                                    result == -1123 ||
                                                        result == -1124 ||
                                                            result == -1127 ||
                                                                result == -1128 ||
                                                                    result == -1132 ||
                                                                        result == -1133 ||
                                                                            result == -1141 ||
                                                                                result == -1142 ||
                                                                                    result == -1146 ) ) ){
                isresendrequest = true;
            }
        }
        return result;
    }
    
    /**
     * Reads the alarm settings of deviceID. It always returns a non-null result object whose
     * result field holds the last attempt's code. alarmcfg is filled only when that code is 0.
     */
    public AlarmGlobalConfigureResult RequestGetAlarmConfigure(String deviceID) {

        int result = -10;
        // The same object is reused across attempts. If an earlier attempt returned 0 but a later
        // one did not, the earlier alarmcfg stays in place. Callers should check the result code
        // before using alarmcfg.
        AlarmGlobalConfigureResult _result= new AlarmGlobalConfigureResult();
        boolean isresendrequest = true;
        int sendrequesttimes = 3;
        while(isresendrequest == true){
            isresendrequest = false;
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceID + "/get_alarm_module_config";
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlarmConfigure "+urlstring);

            // A GET with no signed parameters. Only the device id in the path selects the camera.
            HttpGet httpGetMethod = new HttpGet(urlstring);
            httpGetMethod.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse httpResponse = null;
            HttpEntity httpEntity = null;
            try {

                RequestConfig config = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(
                        10000).setConnectionRequestTimeout(30000).build();
                httpGetMethod.setConfig(config);

                try{
                    // A failed execute is re-run once. If it fails again, the -14 handler takes
                    // over.
                    httpResponse = mHttpClient.execute(httpGetMethod);
                } catch (IOException e ){
                    ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                    httpResponse = mHttpClient.execute(httpGetMethod);
                }
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    httpEntity = httpResponse.getEntity();
                    String json_result = EntityUtils.toString(httpEntity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlarmConfigure JsonResult " + json_result);
                    JSONObject jResult  = new JSONObject(json_result);
                    ValtaBexApplication.MyLog("mlog","CameraCtrlClient", "" + json_result);
                    result = jResult.getInt("result");
                    // alarmcfg and all five keys are required. A missing key raises a
                    // JSONException, which becomes -15, a retryable result.
                    if(result == 0){
                        JSONObject alarmcfg = jResult.getJSONObject("alarmcfg");
                        AlarmGlobalConfigureResult.AlarmGlobalConfigure _config = new AlarmGlobalConfigureResult.AlarmGlobalConfigure();
                        // The server's JSON key names differ in case from the posted form field
                        // names, for example rfmoduleEnable versus RFModuleEnable.
                        _config.setAlarmDelay(alarmcfg.getInt("alarmDelay"));
                        _config.setMotionDetectEnable(alarmcfg.getInt("motionDetectEnable"));
                        _config.setAlarmEmail(alarmcfg.getString("alarmEmail"));
                        _config.setRFModuleEnable(alarmcfg.getInt("rfmoduleEnable"));
                        _config.setAssistAlarmEnable(alarmcfg.getInt("assistAlarmEnable"));
                        _result.setAlarmcfg(_config);
                    }

                }else{
                    httpEntity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlarmConfigure JsonResult " + EntityUtils.toString(httpEntity));
                    result = -10;
                }
            } catch (UnsupportedEncodingException e) {
                result = -12;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                result = -10;
                e.printStackTrace();
            } catch (IOException e) {
                result = -14;
                e.printStackTrace();
            } catch (JSONException e) {
                result = -15;
                e.printStackTrace();
            } finally {
                close(httpEntity, httpGetMethod, httpResponse);
            }
            _ProcessResult(result);
            // The code is recorded after every attempt, so the returned object always reflects the
            // final pass.
            _result.setResult(result);
            sendrequesttimes -= 1;
            // session problems: log in again and restart the retry budget
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // Session errors pause, then log in again. Success resets the budget to 3, which
                // forces another attempt.
                try{Thread.sleep(1000);}catch(Exception e){}
                int login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if (login_result == 0) {
                    sendrequesttimes = 3;
                }
            }
            // retry on transport/JSON errors and on transient server errors
            if(sendrequesttimes == 3 || (sendrequesttimes >= 0 && (result == -10 || result == -14 || result == -15)) 
                    || (sendrequesttimes >= 2 && (result == -1111 ||
                                    result == -1112 ||
                                        result == -1118 ||
                                            result == -1120 ||
                                                result == -1122 ||
                                                    result == -1123 ||
                                                        result == -1124 ||
                                                            result == -1127 ||
                                                                result == -1128 ||
                                                                    result == -1132 ||
                                                                        result == -1133 ||
                                                                            result == -1141 ||
                                                                                result == -1142 ||
                                                                                    result == -1146 ) ) ){
                isresendrequest = true;
            }
        }
        return _result;
    }
	
	/**
	 * Sends changed title and description of one alarm channel and returns the server's "result"
	 * code, 0 on success. Negative codes from -10 to -15 are local: -10 non-200 or protocol error,
	 * -11 and -13 signing failure, -12 encoding, -14 I/O, -15 unreadable JSON.
	 */
	public int RequestModifyAlarmChannel(String p_msn, AlarmChannelInfo channelInfo) {
        int myresult = -1;
        int status = 3;
        // status counts the remaining attempts. It starts at 3 and is decremented once per pass,
        // so a pass that leaves it at 3 can only follow a successful re-login.
        do{
            String serverUrl = getUserSysUrl()+"/camera_control/"+p_msn+"/modify_alarm_channel";
            String urlstring = serverUrl;
            ValtaBexApplication.MyLog("mlog","myu", "RequestModifyAlarmChannel urlstring");
            HttpPost httpposturl = new HttpPost(urlstring);
            httpposturl.addHeader("Cookie", "HttpOnly");
            List<NameValuePair> nvps = new ArrayList <NameValuePair>();
            // One Date feeds both the timestamp field and the signature, so the two always carry
            // the same millisecond value.
            Date d1 = new Date();
            nvps.add(new BasicNameValuePair("timestamp",Long.toString(d1.getTime())));
            nvps.add(new BasicNameValuePair("channel_id",String.valueOf(channelInfo.getChannel_id())));
            // A null title or description is left out of the form, but it is still concatenated
            // into the signature below.
            if(channelInfo.getChannel_title()!=null)
            nvps.add(new BasicNameValuePair("channel_title",channelInfo.getChannel_title()));
            if(channelInfo.getChannel_desc()!=null)
            nvps.add(new BasicNameValuePair("channel_desc",channelInfo.getChannel_desc()));
            // Signed string is msn, channel id, title, description and timestamp joined with no
            // separator. For example "A1", 5, "t", "d", 1000 gives "A15td1000". This order must
            // stay in step with the server.
            String sign = p_msn+String.valueOf(channelInfo.getChannel_id())+channelInfo.getChannel_title()
            +channelInfo.getChannel_desc()+Long.toString(d1.getTime());
            try {
                // A signing failure returns at once with no retry and no login.
                sign = _compute_signature(sign,mSecretKey.getBytes());
            } catch (InvalidKeyException e1) {
                myresult = -13;
                return myresult;
            } catch (NoSuchAlgorithmException e1) {
                myresult = -11;
                return myresult;
            }
            nvps.add(new BasicNameValuePair("signature", sign));
            
            CloseableHttpResponse response = null;
            HttpEntity httpentity = null;
            
            try
            {
            UrlEncodedFormEntity entity  = new UrlEncodedFormEntity(nvps,"UTF-8");
            // Logs the encoded form body, including the signature.
            ValtaBexApplication.MyLog("mlog","myu", "RequestModifyAlarmChannel entity "+EntityUtils.toString(entity));
            httpposturl.setEntity(entity);
            CloseableHttpResponse httpresponse;
            // Sets a connect limit of 10 s and socket and pool-wait limits of 30 s. These apply to
            // each execute call, not to the whole method.
            httpposturl.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                    .setConnectionRequestTimeout(30000).build());
            try
            {
                // An I/O failure here gets one immediate resend. A second failure falls through to
                // the outer catches and becomes -14, or -10 for a protocol error.
                httpresponse = mHttpClient.execute(httpposturl);
            }catch(IOException e)
            {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                httpresponse = mHttpClient.execute(httpposturl);
            }
            response = httpresponse;
            // On a non-200 status the body is never read, so httpentity stays null for close().
            if (response.getStatusLine().getStatusCode() != 200)
            {
                myresult = -10;
            }else
            {
            	httpentity = httpresponse.getEntity();
            	String JsonResult = EntityUtils.toString(httpentity);
                JSONObject body = new JSONObject(JsonResult);
                // A missing or non-integer "result" throws JSONException and becomes -15.
                myresult = body.getInt("result");
            }
            }catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
                myresult = -12;
            }
            catch(ClientProtocolException e)
            {
                e.printStackTrace();
                myresult = -10;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                myresult = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                myresult = -15;
            }
            finally
            {
            	// Runs on every path, so each pass releases its own request and response before
            	// the next attempt.
            	close(httpentity,httpposturl,response);
            }
            
            _ProcessResult(myresult);
            // After the first pass status is 2. That allows up to three more passes for
            // -10/-14/-15, four in all, and exactly one more for the listed server codes.
            status --;
            // session errors: log in again and restart the attempts
            if ((myresult == -1113) || 
                (myresult == -1114) ||
                (myresult == -1116) ||
                (myresult == -1117)){
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // login
                int ret = RequestLogin(mUserID,mUserPass,mCountry);
                // Only a successful login restores the full attempt count. A failed login leaves
                // status as decremented, so the session error alone does not extend the loop.
                if (ret == 0) 
                    status = 3;
            }
        }
        // transport and parse failures are retried while attempts remain, the listed server errors only once
        while((status == 3) ||
              ((status >= 0) && (myresult == -10)) ||
              ((status >= 0) && (myresult == -14)) ||
              ((status >= 0) && (myresult == -15)) ||
              ((status >= 2) && (myresult == -1111)) ||
              ((status >= 2) && (myresult == -1112)) ||
              ((status >= 2) && (myresult == -1118)) ||
              ((status >= 2) && (myresult == -1120)) ||
              ((status >= 2) && (myresult == -1122)) ||
              ((status >= 2) && (myresult == -1123)) ||
              ((status >= 2) && (myresult == -1124)) ||
              ((status >= 2) && (myresult == -1127)) ||
              ((status >= 2) && (myresult == -1128)) ||
              ((status >= 2) && (myresult == -1132)) ||
              ((status >= 2) && (myresult == -1133)) ||
              ((status >= 2) && (myresult == -1141)) ||
              ((status >= 2) && (myresult == -1142)) ||
              ((status >= 2) && (myresult == -1146)));
        
        return myresult;
    }
	
	/**
	 * Deletes one alarm channel by id. It follows the same retry, login and result-code rules as
	 * RequestModifyAlarmChannel.
	 */
	public int RequestDelAlarmChannel(String p_msn, int channelId) {
        int myresult = -1;
        int status = 3;
        do{
            String serverUrl = getUserSysUrl()+"/camera_control/"+p_msn+"/del_alarm_channel";
            String urlstring = serverUrl;
            HttpPost httpposturl = new HttpPost(urlstring);
            httpposturl.addHeader("Cookie", "HttpOnly");
            List<NameValuePair> nvps = new ArrayList <NameValuePair>();
            Date d1 = new Date();
            // Signed string is msn, channel id and timestamp with no separator. For example "A1",
            // 5, 1000 gives "A151000".
            String sign = p_msn+String.valueOf(channelId);
            sign += (Long.toString(d1.getTime()));
            try {
                sign = _compute_signature(sign,mSecretKey.getBytes());
            } catch (InvalidKeyException e1) {
                myresult = -13;
                return myresult;
            } catch (NoSuchAlgorithmException e1) {
                myresult = -11;
                return myresult;
            }
            // The timestamp field reuses d1, so it matches the value that was signed.
            nvps.add(new BasicNameValuePair("timestamp",Long.toString(d1.getTime())));
            nvps.add(new BasicNameValuePair("channel_id",String.valueOf(channelId)));
            nvps.add(new BasicNameValuePair("signature", sign));
            
            CloseableHttpResponse response = null;
            HttpEntity httpentity = null;
            
            try
            {
            UrlEncodedFormEntity entity  = new UrlEncodedFormEntity(nvps,"UTF-8");
            httpposturl.setEntity(entity);
            CloseableHttpResponse httpresponse;
            httpposturl.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                    .setConnectionRequestTimeout(30000).build());
            try
            {
                httpresponse = mHttpClient.execute(httpposturl);
            }catch(IOException e)
            {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                httpresponse = mHttpClient.execute(httpposturl);
            }
            response = httpresponse;
            if (response.getStatusLine().getStatusCode() != 200)
            {
                myresult = -10;
            }else
            {
            	httpentity = httpresponse.getEntity();
            	String JsonResult = EntityUtils.toString(httpentity);
                JSONObject body = new JSONObject(JsonResult);
                myresult = body.getInt("result");
            }
            }catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
                myresult = -12;
            }
            catch(ClientProtocolException e)
            {
                e.printStackTrace();
                myresult = -10;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                myresult = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                myresult = -15;
            }
            finally
            {
            	close(httpentity,httpposturl,response);
            }
            
            _ProcessResult(myresult);
            status --;
            // session errors: log in again and restart the attempts
            if ((myresult == -1113) || 
                (myresult == -1114) ||
                (myresult == -1116) ||
                (myresult == -1117)){
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // login
                int ret = RequestLogin(mUserID,mUserPass,mCountry);
                if (ret == 0) 
                    status = 3;
            }
        }
        // transport and parse failures are retried while attempts remain, the listed server errors only once
        while((status == 3) ||
              ((status >= 0) && (myresult == -10)) ||
              ((status >= 0) && (myresult == -14)) ||
              ((status >= 0) && (myresult == -15)) ||
              ((status >= 2) && (myresult == -1111)) ||
              ((status >= 2) && (myresult == -1112)) ||
              ((status >= 2) && (myresult == -1118)) ||
              ((status >= 2) && (myresult == -1120)) ||
              ((status >= 2) && (myresult == -1122)) ||
              ((status >= 2) && (myresult == -1123)) ||
              ((status >= 2) && (myresult == -1124)) ||
              ((status >= 2) && (myresult == -1127)) ||
              ((status >= 2) && (myresult == -1128)) ||
              ((status >= 2) && (myresult == -1132)) ||
              ((status >= 2) && (myresult == -1133)) ||
              ((status >= 2) && (myresult == -1141)) ||
              ((status >= 2) && (myresult == -1142)) ||
              ((status >= 2) && (myresult == -1146)));
        
        return myresult;
    }
	/**
	 * Fetches the alarm channels of one device and appends them to AlarmChannelList. It follows
	 * the same retry, login and result-code rules as the other requests.
	 */
	public int RequestGetAlarmChannelList(String p_msn, List<AlarmChannelInfo> AlarmChannelList) {
        int myresult = -1;
        int status = 3;
        do{
            // This GET carries no timestamp or signature, unlike the two POST requests.
            String serverUrl = getUserSysUrl()+"/camera_control/"+p_msn+"/get_alarm_channel";
            String urlstring = serverUrl;
            HttpGet httpgeturl = new HttpGet(urlstring);
            httpgeturl.addHeader("Cookie", "HttpOnly");
            
            CloseableHttpResponse response = null;
            HttpEntity httpentity = null;
            
            try
            {
            CloseableHttpResponse httpresponse;
            httpgeturl.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                    .setConnectionRequestTimeout(30000).build());
            try
            {
                httpresponse = mHttpClient.execute(httpgeturl);
            }catch(IOException e)
            {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                httpresponse = mHttpClient.execute(httpgeturl);
            }
            response = httpresponse;
            if (response.getStatusLine().getStatusCode() != 200)
            {
                myresult = -10;
            }else
            {
            	httpentity = httpresponse.getEntity();
            	String JsonResult = EntityUtils.toString(httpentity);
                ValtaBexApplication.MyLog("e","myu", "JsonResult "+JsonResult);
                JSONObject body = new JSONObject(JsonResult);
                myresult = body.getInt("result");
               // The channel list is read only when result is 0, so other codes leave the caller's
               // list untouched by this pass.
               if(myresult == 0){
            	JSONArray data_list = body.getJSONArray("channel_list");
                AlarmChannelInfo channelInfo = null;
                // Each entry must have channel_id, channel_title and channel_desc. A missing key
                // throws JSONException, giving -15 and a retry. Entries added before the failure
                // stay in the list, because the list is never cleared.
                for(int i =0;i<data_list.length();i++){
                    channelInfo = new AlarmChannelInfo();
                    channelInfo.setChannel_id(data_list.getJSONObject(i).getInt("channel_id"));
                    channelInfo.setChannel_title(data_list.getJSONObject(i).getString("channel_title")); 
                    channelInfo.setChannel_desc(data_list.getJSONObject(i).getString("channel_desc"));
                    // Entries are appended, so the caller should pass an empty list to receive
                    // only this device's channels.
                    AlarmChannelList.add(channelInfo);
                }
               }
            }
            }catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
                myresult = -12;
            }
            catch(ClientProtocolException e)
            {
                e.printStackTrace();
                myresult = -10;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                myresult = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                myresult = -15;
            }
            finally
            {
            	close(httpentity,httpgeturl,response);
            }
            
            _ProcessResult(myresult);
            // Attempt counting here matches the POST requests: up to four passes on transport or
            // parse errors, two on the listed server codes.
            status --;
            // session errors: log in again and restart the attempts
            if ((myresult == -1113) || 
                (myresult == -1114) ||
                (myresult == -1116) ||
                (myresult == -1117)){
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // login
                int ret = RequestLogin(mUserID,mUserPass,mCountry);
                if (ret == 0) 
                    status = 3;
            }
        }
        // transport and parse failures are retried while attempts remain, the listed server errors only once
        while((status == 3) ||
              ((status >= 0) && (myresult == -10)) ||
              ((status >= 0) && (myresult == -14)) ||
              ((status >= 0) && (myresult == -15)) ||
              ((status >= 2) && (myresult == -1111)) ||
              ((status >= 2) && (myresult == -1112)) ||
              ((status >= 2) && (myresult == -1118)) ||
              ((status >= 2) && (myresult == -1120)) ||
              ((status >= 2) && (myresult == -1122)) ||
              ((status >= 2) && (myresult == -1123)) ||
              ((status >= 2) && (myresult == -1124)) ||
              ((status >= 2) && (myresult == -1127)) ||
              ((status >= 2) && (myresult == -1128)) ||
              ((status >= 2) && (myresult == -1132)) ||
              ((status >= 2) && (myresult == -1133)) ||
              ((status >= 2) && (myresult == -1141)) ||
              ((status >= 2) && (myresult == -1142)) ||
              ((status >= 2) && (myresult == -1146)));
        
        return myresult;
	}

    /**
     * Fetches the RF module list for camera str into list and returns the server result code, 0
     * meaning success. A negative local code means a transport or parse failure, and the same
     * request may be sent several times before a code is returned.
     */
    public int RequestGetRFModuleCustomInfo(String str, Long l, List<RFModuleCustomInfo> list) {
        int i;
        int i2;
        int i3 = 3;
        do {
            HttpEntity httpEntity = null;
            CloseableHttpResponse response = null;
            String str2 = getUserSysUrl() + "/camera_control/" + str + "/get_rf_module_list";
            ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleCustomInfo " + str2);
            // The ID filter is added only when l is non-null. Without it the request asks for the
            // whole list.
            if (l != null) {
                str2 = str2 + "?ID=" + l;
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleCustomInfo " + str2);
            HttpGet httpGet = new HttpGet(str2);
            httpGet.addHeader("Cookie", "HttpOnly");
            try {
                httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                try {
                    response = mHttpClient.execute(httpGet);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    // A failed execute is retried once at once. A second IOException falls through
                    // to the handler below and becomes -14.
                    response = mHttpClient.execute(httpGet);
                }
                // Any non-200 status maps to -10, the same code as a protocol error, so it is
                // retried like a network failure.
                if (200 != response.getStatusLine().getStatusCode()) {
                    httpEntity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleCustomInfo JsonResult " + str + " " + EntityUtils.toString(httpEntity));
                    i = -10;
                } else {
                    httpEntity = response.getEntity();
                    String stringValue = EntityUtils.toString(httpEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleCustomInfo JsonResult " + str + " " + stringValue);
                    JSONObject jSONObject = new JSONObject(stringValue);
                    i = jSONObject.getInt("result");
                    if (i == 0) {
                        JSONArray jSONArray = jSONObject.getJSONArray("module_list");
                        int length = jSONArray.length();
                        for (int i4 = 0; i4 < length; i4++) {
                            RFModuleCustomInfo rFModuleCustomInfo = new RFModuleCustomInfo();
                            JSONObject moduleJson = jSONArray.getJSONObject(i4);
                            rFModuleCustomInfo.setID(moduleJson.getInt("id"));
                            rFModuleCustomInfo.setModule_alias(moduleJson.getString("module_alias"));
                            rFModuleCustomInfo.setModule_desc(moduleJson.getString("module_desc"));
                            rFModuleCustomInfo.setCategory(moduleJson.getInt("category"));
                            rFModuleCustomInfo.setModel(moduleJson.getString("model"));
                            rFModuleCustomInfo.setChannel_id(moduleJson.getInt("channel_id"));
                            rFModuleCustomInfo.setChannel_title(moduleJson.getString("channel_title"));
                            rFModuleCustomInfo.setAlarm_method(moduleJson.getInt("alarm_method"));
                            // offline_alarm is optional in the response. When it is absent the
                            // setter is skipped and the object keeps its default.
                            if (moduleJson.opt("offline_alarm") != null) {
                                rFModuleCustomInfo.setOffline_alarm(moduleJson.getInt("offline_alarm"));
                            }
                            list.add(rFModuleCustomInfo);
                            try {
                                // A failure to store the sensor name is ignored so the remaining
                                // modules are still processed.
                                SystemParameterUtil.setSensorName(ValtaBexApplication.mContext, str, rFModuleCustomInfo.getID(), rFModuleCustomInfo.getChannel_title());
                            } catch (Exception unused) {
                            }
                            // Each module opens its own helper, then tries up to three times, 100
                            // ms apart, to get a writable database.
                            dbHelper dbhelper = new dbHelper(ValtaBexApplication.mContext, "db", null, 22);
                            SQLiteDatabase sQLiteDatabase = null;
                            try {
                                sQLiteDatabase = dbhelper.getWritableDatabase();
                            } catch (Exception unused2) {
                            }
                            if (sQLiteDatabase == null) {
                                try {
                                    Thread.sleep(100L);
                                    sQLiteDatabase = dbhelper.getWritableDatabase();
                                } catch (Exception unused3) {
                                }
                            }
                            if (sQLiteDatabase == null) {
                                try {
                                    Thread.sleep(100L);
                                    sQLiteDatabase = dbhelper.getWritableDatabase();
                                } catch (Exception unused4) {
                                }
                            }
                            dbhelper.WriteChannelName(sQLiteDatabase, str, rFModuleCustomInfo.getChannel_id(), rFModuleCustomInfo.getChannel_title());
                            long id = rFModuleCustomInfo.getID();
                            String channel_title = rFModuleCustomInfo.getChannel_title();
                            int category = rFModuleCustomInfo.getCategory();
                            dbhelper.WriteChannelName2(sQLiteDatabase, str, id, channel_title, category);
                            // The database is closed once per module, matching the per-module open
                            // above.
                            sQLiteDatabase.close();
                        }
                    }
                }
                // The entity, request and response are released on every path before the result is
                // checked.
                close(httpEntity, httpGet, response);
                i2 = i;
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                close(httpEntity, httpGet, response);
                i2 = -12;
            } catch (ClientProtocolException e3) {
                e3.printStackTrace();
                close(httpEntity, httpGet, response);
                i2 = -10;
            } catch (IOException e4) {
                e4.printStackTrace();
                close(httpEntity, httpGet, response);
                i2 = -14;
            } catch (JSONException e5) {
                e5.printStackTrace();
                close(httpEntity, httpGet, response);
                i2 = -15;
            } catch (Throwable th) {
                // Anything other than the caught exceptions is rethrown after cleanup and ends the
                // retry loop.
                close(httpEntity, httpGet, response);
                throw th;
            }
            // The result is reported on every attempt, not only the last one.
            _ProcessResult(i2);
            i3--;
            // These session codes trigger a re-login after a one second pause. A successful login
            // resets i3 to 3, which restarts the full retry budget.
            if (i2 == -1113 || i2 == -1114 || i2 == -1116 || i2 == -1117) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception unused5) {
                }
                if (RequestLogin(this.mUserID, this.mUserPass, this.mCountry) == 0) {
                    i3 = 3;
                }
            }
            // Repeat after a successful re-login, on network errors and on selected server errors
        } while (i3 == 3 || i3 >= 0 && (i2 == -10 || i2 == -14 || i2 == -15) || i3 >= 2 && (i2 == -1111 || i2 == -1112
                || i2 == -1118 || i2 == -1120 || i2 == -1122 || i2 == -1123 || i2 == -1124 || i2 == -1127
                || i2 == -1128 || i2 == -1132 || i2 == -1133 || i2 == -1141 || i2 == -1142 || i2 == -1146));
        return i2;
    }

	/**
	 * Sends an RF module update signed with mSecretKey. It returns the server's "result" value, or
	 * a local code: -10 HTTP/protocol, -11 algorithm, -12 encoding, -13 key, -14 I/O, -15 JSON.
	 * The channel is sent only when it is 0 or more, and the alias and description only when they
	 * are not null. ID and alarm_method are always sent.
	 */
	public int RequestModifyRFModuleCustomInfo(String cameraID, RFModuleCustomInfo rf_module_info){
		String url;
		int res = -1;
		
		int max_retry_num = 3;
		int retry_num = max_retry_num;
		
		do{
			url = getUserSysUrl()+"/camera_control/" + cameraID + "/update_rf_module_info";
			ValtaBexApplication.MyLog("mlog","myu", "RequestModifyRFModuleCustomInfo " + url + " info alarm_method" + rf_module_info.getAlarm_method());

			CloseableHttpResponse response = null;
			
			HttpPost post = new HttpPost(url);
			post.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

			Date now_date_time = new Date();  
			// One Date value supplies both the sent timestamp and the one in the signature, so the
			// two always match. Each pass of the loop builds a fresh timestamp and signature.
			list.add(new BasicNameValuePair("timestamp", Long.toString(now_date_time.getTime())));
			
			list.add(new BasicNameValuePair("ID", String.valueOf(rf_module_info.getID())));
			
			if(rf_module_info.getChannel_id() >= 0){
				list.add(new BasicNameValuePair("channel_id", String.valueOf(rf_module_info.getChannel_id())));
			}

			if(rf_module_info.getModule_alias() != null){
				list.add(new BasicNameValuePair("module_alias", rf_module_info.getModule_alias()));
			}

			if( rf_module_info.getModule_desc() != null){
				list.add(new BasicNameValuePair("module_desc", rf_module_info.getModule_desc()));
			}
			list.add(new BasicNameValuePair("alarm_method", String.valueOf(rf_module_info.getAlarm_method())));
			
			// The signature covers the fields in this fixed order, then the timestamp. The form
			// field order does not affect it. When a channel is omitted, or the alias or
			// description is null, string concatenation inserts the literal text "null" in its
			// place. Any change to field order or to null handling alters the signature.
			String signature_source_string = cameraID + String.valueOf(rf_module_info.getID())
															+(rf_module_info.getChannel_id()>=0?String.valueOf(rf_module_info.getChannel_id()):null)
															+rf_module_info.getModule_alias()
															+rf_module_info.getModule_desc()
															+String.valueOf(rf_module_info.getAlarm_method())
															+Long.toString(now_date_time.getTime());
			
			String signature;
			try {			
				// The key bytes come from String.getBytes() with no charset given, so the platform
				// default charset is used.
				signature = _compute_signature(signature_source_string, mSecretKey.getBytes());
			} catch (InvalidKeyException e) {
				// Key or algorithm failures return straight away and skip _ProcessResult, the
				// retry loop and any login.
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			}
			
			list.add(new BasicNameValuePair("signature", signature));
			
			HttpEntity entity = null;
			try {
				
				post.setEntity(new UrlEncodedFormEntity(list,"utf-8"));
				
				// Timeouts are 10 s to connect, 30 s between socket reads and 30 s to get a pooled
				// connection. With the inner resend, one pass can therefore wait for several of
				// these in a row.
				RequestConfig reqconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
  		          .setConnectionRequestTimeout(30000).build();
				
				post.setConfig(reqconfig);
				
				try {
					// A transport failure here gets one immediate resend of the same request. If
					// the resend also fails, its IOException reaches the outer handler and becomes
					// -14.
					response = mHttpClient.execute(post);
				} catch (IOException e1) {
				
					ValtaBexApplication.MyLog("mlog","myu", "retry Request");
	
					response = mHttpClient.execute(post);
				}
					
				// Any HTTP status other than 200 is reported as -10. In that case the body is
				// never read and entity stays null for close().
				if (200 != response.getStatusLine().getStatusCode()) { 
					res = -10;
				}else{
					entity = response.getEntity();
					String resp = EntityUtils.toString(entity);
					JSONObject json1;
					
					json1 = new JSONObject(resp);
				
					// A missing or non-integer "result" throws JSONException, which becomes -15
					// and is retried like a transport error.
					res = json1.getInt("result");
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
			}finally {
				// close() runs on every path and receives whatever was set, so entity and response
				// may be null here.
				close(entity, post, response);
			}
			
			_ProcessResult(res);
			
			retry_num--;
			
			// session errors: log in again and restart the retries
			if(res == -1113 || res == -1114 ||res == -1116||res == -1117 ){
				try {
					// The pause before logging in again is best effort; an interruption is
					// swallowed and the login goes ahead.
					Thread.sleep(1000); 
			    } catch (Exception e) {  
			    }  
				
				int ret_login = -1;
				
				ret_login = RequestLogin(mUserID,mUserPass,mCountry);
				if(ret_login == 0)retry_num = max_retry_num;
			}
			
		}while( (retry_num == max_retry_num) 
				||((retry_num>=0) && ((res == -10) ||(res == -14) ||(res == -15) ))
				 ||((retry_num >=(max_retry_num-1)) && ((res == -1111) ||(res == -1112)||(res == -1118)
						 ||(res == -1120)||(res == -1122) || (res == -1123)
						 ||(res == -1124)||(res == -1127)  ||(res == -1128) 
						 || (res == -1132) ||(res == -1133)||(res == -1141)
						 ||(res == -1142)||(res == -1146)))
				 	);      
		
		return res;
	}

	/**
	 * Deletes an alarm scene by id. The signature is the id followed by the timestamp, for example
	 * 7 and 1700000000000 give "71700000000000". Return codes and retries are the same as in
	 * RequestModifyRFModuleCustomInfo.
	 */
	public int RequestDelAlarmScene(int scene_id){
		String url;
		int res = -1;
		
		int max_retry_num = 3;
		int retry_num = max_retry_num;
		
		do{
			url = getUserSysUrl()+"/camera_control/user_context/del_alarm_scene";

			CloseableHttpResponse response = null;
			
			HttpPost post = new HttpPost(url);
			post.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

			Date now_date_time = new Date();  
			list.add(new BasicNameValuePair("timestamp", Long.toString(now_date_time.getTime())));
			list.add(new BasicNameValuePair("scene_id", String.valueOf(scene_id)));
			
			String signature_source_string =String.valueOf(scene_id) + Long.toString(now_date_time.getTime());
			
			String signature;
			try {			
				signature = _compute_signature(signature_source_string, mSecretKey.getBytes());
			} catch (InvalidKeyException e) {
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			}
			
			list.add(new BasicNameValuePair("signature", signature));
			
			HttpEntity entity = null;
			try {
				
				post.setEntity(new UrlEncodedFormEntity(list,"utf-8"));
				
				RequestConfig reqconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
  		          .setConnectionRequestTimeout(30000).build();
				
				post.setConfig(reqconfig);
				
				try {
					response = mHttpClient.execute(post);
				} catch (IOException e1) {			
					ValtaBexApplication.MyLog("e","myu", "retry Request");	
					response = mHttpClient.execute(post);
				}
					
				if (200 != response.getStatusLine().getStatusCode()) { 
					res = -10;
				}else{
					entity = response.getEntity();
					String resp = EntityUtils.toString(entity);
					JSONObject json1;
					
					json1 = new JSONObject(resp);
				
					res = json1.getInt("result");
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
			}finally {
				close(entity, post, response);
			}
			
			_ProcessResult(res);
			
			retry_num--;
			
			// session errors: log in again and restart the retries
			if(res == -1113 || res == -1114 ||res == -1116||res == -1117 ){
				try {
					Thread.sleep(1000); 
			    } catch (Exception e) {  
			    }  
				
				int ret_login = -1;
				
				ret_login = RequestLogin(mUserID,mUserPass,mCountry);
				if(ret_login == 0)retry_num = max_retry_num;
			}
			
		}while( (retry_num == max_retry_num) 
				||((retry_num>=0) && ((res == -10) ||(res == -14) ||(res == -15) ))
				 ||((retry_num >=(max_retry_num-1)) && ((res == -1111) ||(res == -1112)||(res == -1118)
						 ||(res == -1120)||(res == -1122) || (res == -1123)
						 ||(res == -1124)||(res == -1127)  ||(res == -1128) 
						 || (res == -1132) ||(res == -1133)||(res == -1141)
						 ||(res == -1142)||(res == -1146)))
				 	);      
		
		return res;
	}

	/**
	 * Adds an alarm scene. Alias, description and module status are all sent unconditionally, and
	 * they are signed in that order before the timestamp. Return codes and retries are the same as
	 * in RequestModifyRFModuleCustomInfo.
	 */
	public int RequestAddAlarmScene(AlarmSceneInfo alarm_scene_info){
		String url;
		int res = -1;
		
		int max_retry_num = 3;
		int retry_num = max_retry_num;
		
		do{
			url = getUserSysUrl()+"/camera_control/user_context/add_alarm_scene";

			CloseableHttpResponse response = null;
			
			HttpPost post = new HttpPost(url);
			post.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

			Date now_date_time = new Date();  
			list.add(new BasicNameValuePair("timestamp", Long.toString(now_date_time.getTime())));
			list.add(new BasicNameValuePair("scene_alias", alarm_scene_info.getScene_alias()));
			list.add(new BasicNameValuePair("scene_desc", alarm_scene_info.getScene_desc()));
			list.add(new BasicNameValuePair("module_status", alarm_scene_info.getModule_status()));
			
			String signature_source_string =alarm_scene_info.getScene_alias() + alarm_scene_info.getScene_desc() + alarm_scene_info.getModule_status() + Long.toString(now_date_time.getTime());
			
			String signature;
			try {			
				signature = _compute_signature(signature_source_string, mSecretKey.getBytes());
			} catch (InvalidKeyException e) {
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			}
			
			list.add(new BasicNameValuePair("signature", signature));
			
			HttpEntity entity = null;
			try {
				
				post.setEntity(new UrlEncodedFormEntity(list,"utf-8"));
				
				RequestConfig reqconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
  		          .setConnectionRequestTimeout(30000).build();
				
				post.setConfig(reqconfig);
				
				try {
					response = mHttpClient.execute(post);
				} catch (IOException e1) {		
				
					ValtaBexApplication.MyLog("e","myu", "retry Request");
	
					response = mHttpClient.execute(post);
				}
					
				if (200 != response.getStatusLine().getStatusCode()) { 
					res = -10;
				}else{
					entity = response.getEntity();
					String resp = EntityUtils.toString(entity);
					JSONObject json1;
					
					json1 = new JSONObject(resp);
				
					res = json1.getInt("result");
					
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
			}finally {
				close(entity, post, response);
			}
			
			_ProcessResult(res);
			
			retry_num--;
			
			// session errors: log in again and restart the retries
			if(res == -1113 || res == -1114 ||res == -1116||res == -1117 ){
				try {
					Thread.sleep(1000); 
			    } catch (Exception e) {  
			    }  
				
				int ret_login = -1;
				
				ret_login = RequestLogin(mUserID,mUserPass,mCountry);
				if(ret_login == 0)retry_num = max_retry_num;
			}
			
		}while( (retry_num == max_retry_num) 
				||((retry_num>=0) && ((res == -10) ||(res == -14) ||(res == -15) ))
				 ||((retry_num >=(max_retry_num-1)) && ((res == -1111) ||(res == -1112)||(res == -1118)
						 ||(res == -1120)||(res == -1122) || (res == -1123)
						 ||(res == -1124)||(res == -1127)  ||(res == -1128) 
						 || (res == -1132) ||(res == -1133)||(res == -1141)
						 ||(res == -1142)||(res == -1146)))
				 	);      
		
		return res;
	}

    /**
     * Sends a signed form update for one alarm scene and retries on network, parse, session and
     * selected server errors. Only scene_id is required. The other fields are sent only when not
     * null.
     */
    public int RequestUpdateAlarmScene(AlarmSceneInfo scene_info) {
        try {
            int result = -1;
            int reTryTimes = 3;

            do {
                // 创建Post请求
                String urlstring = getUserSysUrl()
                        + "/camera_control/user_context/update_alarm_scene";
                HttpPost httpPost = new HttpPost(urlstring);
                httpPost.addHeader("Cookie", "HttpOnly");
                // 创建表单参数实体对象
                List<NameValuePair> m_paramsList = new ArrayList<NameValuePair>();
                // the same timestamp is sent and signed
                Date now = new Date();
                m_paramsList.add(new BasicNameValuePair("timestamp",
                        Long.toString(now.getTime())));
                m_paramsList.add(new BasicNameValuePair("scene_id", String
                        .valueOf(scene_info.getScene_id())));

                if (scene_info.getScene_alias() != null) {
                    m_paramsList.add(new BasicNameValuePair("scene_alias", scene_info.getScene_alias()));
                }
                if (scene_info.getScene_desc() != null) {
                    m_paramsList.add(new BasicNameValuePair("scene_desc", scene_info.getScene_desc()));
                }
                if (scene_info.getModule_status() != null) {
                    m_paramsList
                            .add(new BasicNameValuePair("module_status", scene_info.getModule_status()));
                }

                String signature = "";
                // String concatenation turns a null alias, desc or module_status into the text
                // "null". That text is signed even though the null field is left out of the form.
                // The server must build the same plain string. Its order is scene_id, alias, desc,
                // module_status, then the same timestamp sent in the form.
                String signature_plain = String.valueOf(scene_info.getScene_id()) +
                        scene_info.getScene_alias() +
                        scene_info.getScene_desc() +
                        scene_info.getModule_status() +
                        Long.toString(now.getTime());

                try {
                    // Key or algorithm failures break out of the loop at once with -13 or -11 and
                    // skip _ProcessResult. A missing or bad key will not get better on retry.
                    signature = _compute_signature(signature_plain, mSecretKey.getBytes());
                } catch (InvalidKeyException e) {
                    result = -13;
                    break;
                } catch (NoSuchAlgorithmException e) {
                    result = -11;
                    break;
                }

                m_paramsList.add(new BasicNameValuePair("signature", signature));

                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;
                try {
                    // 设置请求参数到
                    httpPost.setEntity(new UrlEncodedFormEntity(m_paramsList, "UTF-8"));
                    // Waits at most 10 s to connect, 30 s between socket reads and 30 s for a
                    // pooled connection. The total time grows with both the inner retry and the
                    // outer loop.
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpPost.setConfig(requestConfig);

                    // A single IOException from execute is retried once at once, before the outer
                    // loop sees it. One outer pass can therefore send the request twice. A second
                    // IOException falls to the catch below as -14.
                    try {
                        response = mHttpClient.execute(httpPost);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.execute(httpPost);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("e", "myu", "CheckSpeed RequestRFModulePhoto JsonResult" + jstr);

                        JSONObject jobject = new JSONObject(jstr);
                        result = jobject.getInt("result");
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
                    // Runs on every path, including a non-200 status where the entity was never
                    // read, so the connection is released before any retry.
                    close(http_entity, httpPost, response);
                }

                // Every attempt's result is passed on, including failed attempts that are retried,
                // not just the final one.
                _ProcessResult(result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            // Returns 0 on success, the server's "result" value, or one of the local codes: -10
            // HTTP failure, -11 no algorithm, -12 encoding, -13 bad key, -14 I/O, -15 JSON.
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fills scene_list_info, which the caller owns, with the scenes from the server. Items are
     * appended and the list is never cleared first. If parsing fails partway, the scenes already
     * added stay in the list, and a retry appends the whole list again.
     */
    public int RequestGetAlarmSceneList(List<AlarmSceneInfo> scene_list_info) {
        try {
            int result = -1;
            int reTryTimes = 3;

            do {
                // 创建Get请求
                String urlstring = getUserSysUrl()
                        + "/camera_control/user_context/get_alarm_scene";
                HttpGet httpGet = new HttpGet(urlstring);
                httpGet.addHeader("Cookie", "HttpOnly");
                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;

                try {
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpGet.setConfig(requestConfig);

                    try {
                        response = mHttpClient.execute(httpGet);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.execute(httpGet);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);

                        JSONObject jobject = new JSONObject(jstr);
                        result = jobject.getInt("result");
                        // "scene_list" is only read when result is 0. An error reply may therefore
                        // leave it out without causing -15.
                        if (result == 0) {
                            JSONArray scene_list_array = jobject.getJSONArray("scene_list");
                            for (int i = 0; i < scene_list_array.length(); i++) {
                                JSONObject scene_object = scene_list_array.getJSONObject(i);

                                AlarmSceneInfo scene_info = new AlarmSceneInfo();
                                // Each field is required. A scene with any key missing raises
                                // JSONException, which makes the call -15 and retries it.
                                scene_info.setScene_id(scene_object.getInt("scene_id"));
                                scene_info.setScene_alias(scene_object.getString("scene_alias"));
                                scene_info.setScene_desc(scene_object.getString("scene_desc"));
                                scene_info.setModule_status(scene_object.getString("module_status"));

                                scene_list_info.add(scene_info);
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
                    close(http_entity, httpGet, response);
                }

                _ProcessResult(result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Downloads the photo for an RF module model into bitmapList. The model is put into the query
     * without URL encoding. Each successful pass appends one entry.
     */
    public int RequestRFModulePhoto(String model, List<Bitmap> bitmapList) {
        try {
            ValtaBexApplication.MyLog("e", "myu", "CheckSpeed RequestRFModulePhoto");
            // Starts at 0, unlike the other requests. The -15 retry rule never applies here
            // because no JSON is parsed.
            int result = 0;
            int reTryTimes = 3;
            do {
                // \u521b\u5efaGet\u8bf7\u6c42
                String urlstring = getUserSysUrl()
                        + "/camera_control/get_rf_module_photo";
                urlstring += "?model=" + model;
                ValtaBexApplication.MyLog("mlog", "myu", "CheckSpeed RequestRFModulePhoto urlstring" + urlstring);
                HttpGet httpGet = new HttpGet(urlstring);
                httpGet.addHeader("Cookie", "HttpOnly");

                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;

                try {
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpGet.setConfig(requestConfig);

                    try {
                        response = mHttpClient.execute(httpGet);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.execute(httpGet);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();

                        // BitmapFactory.decodeStream returns null when the body is not a decodable
                        // image. Such a null entry is still added and the call still reports 0.
                        bitmapList.add(BitmapFactory.decodeStream(http_entity.getContent()));
                        result = 0;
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
                } finally {
                    close(http_entity, httpGet, response);
                }

                _ProcessResult(result);
                ValtaBexApplication.MyLog("mlog", "myu", "CheckSpeed RequestRFModulePhoto re" + result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fetches the capability flags for camId. The same DeviceAbilityResult is reused on every
     * pass, so fields set by an earlier pass remain if a later pass fails before setting them. Its
     * result field always holds the last pass's code.
     */
    public DeviceAbilityResult RequestDeviceAbility(String camId, String uPnPVersion) {
        try {
            int result = -1;
            int reTryTimes = 3;
            DeviceAbilityResult ability_result = new DeviceAbilityResult();

            do {
                // 创建Get请求
                String urlstring = getUserSysUrl()
                        + "/camera_control/" + camId + "/dev_ability" + "?version="
                        + uPnPVersion;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceAbility " + urlstring);
                HttpGet httpGet = new HttpGet(urlstring);
                httpGet.addHeader("Cookie", "HttpOnly");

                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;

                try {
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpGet.setConfig(requestConfig);

                    try {
                        response = mHttpClient.execute(httpGet);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                        response = mHttpClient.execute(httpGet);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        // On a non-200 status the body is still read, only for logging. The
                        // outcome is -10 either way.
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceAbility camId JsonResult " + jstr);
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceAbility  JsonResult " + camId + " " + jstr);

                        JSONObject jobject = new JSONObject(jstr);
                        result = jobject.getInt("result");
                        // ptzflag, moduleFlag and localStoreFlag are required. If any is missing
                        // the whole reply counts as -15, even when "result" was 0.
                        ability_result.setPTZFlag(jobject.getInt("ptzflag"));
                        ability_result.setModuleFlag(jobject.getInt("moduleFlag"));
                        ability_result.setLocalStoreFlag(jobject.getInt("localStoreFlag"));
                        // connectionQuality marks a reply that also carries country, which is then
                        // required. timeZone may be JSON null, which is mapped to 0.0.
                        if (jobject.opt("connectionQuality") != null) {
                            ability_result.setConnectionQuality(jobject.getInt("connectionQuality"));
                            if (jobject.isNull("timeZone")) {
                                ability_result.setTimeZone(0.0);
                            } else {
                                ability_result.setTimeZone(jobject.getDouble("timeZone"));
                            }
                            ability_result.setCountry(jobject.getString("country"));
                        }
                        // model, device_type and auto_timezone are optional. When they are absent,
                        // whatever the object already held is left unchanged.
                        if (jobject.opt("model") != null) {
                            ability_result.setModel(jobject.getString("model"));
                        }
                        if (jobject.opt("device_type") != null) {
                            ability_result.setDevice_type(jobject.getInt("device_type"));
                        }
                        if (jobject.opt("auto_timezone") != null) {
                            ability_result.setAuto_timezone(jobject.getInt("auto_timezone"));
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
                    close(http_entity, httpGet, response);
                }

                _ProcessResult(result);
                // Set before the retry check so that the returned object reflects the attempt that
                // ended the loop.
                ability_result.setResult(result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            return ability_result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

	/**
	 * Queries the arm status of one camera and returns the server's "result" code, or a negative
	 * local code (-10 for a non-200 response or protocol error, -12 encoding, -14 I/O, -15 bad
	 * JSON). Every 200 response that has "arm_status" appends one entry to armStatusList, so a
	 * retried call can append more than one.
	 */
	public int RequestDevArmStatus(String camId, ArrayList<String> armStatusList) {
		int result;

		// i is the retry budget and is decremented once per attempt. Network and parse codes (-10,
		// -14, -15) are retried while i >= 0, which allows up to four attempts. The listed server
		// codes are retried only while i >= 2, so they get one retry. A successful re-login sets i
		// back to 3, which forces another attempt.
		for(int i = 3; ; ) {
			String urlstring = getUserSysUrl() + "/camera_control/" + camId + "/get_dev_arm_status";
			ValtaBexApplication.MyLog("mlog","myu","RequestDevArmStatus "+urlstring);
			HttpGet httpGet = new HttpGet(urlstring);
			httpGet.addHeader("Cookie", "HttpOnly");
			HttpEntity httpEntity = null;
			CloseableHttpResponse httpResponse = null;
			try {
				httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				try {
					// An IOException here gets one immediate re-execute. If that also fails, the
					// exception reaches the outer catch and becomes -14. ClientProtocolException
					// is an IOException, so it is also re-executed once first.
					httpResponse = mHttpClient.execute(httpGet);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("mlog","myu", "retry Request");
					httpResponse = mHttpClient.execute(httpGet);
				}
				StatusLine statusLine = httpResponse.getStatusLine();
				int resultCode = statusLine.getStatusCode();
				if (200 == resultCode) {
					httpEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog","myu", "RequestDevArmStatus  JsonResult " + camId + " " + JsonResult);
					JSONObject jsonObj = new JSONObject(JsonResult);
					result = jsonObj.getInt("result");
					// This line is reached only after "result" has been read, so a missing
					// "arm_status" fails with -15 even though a result code was already read.
					armStatusList.add(""+jsonObj.getInt("arm_status"));
				} else {
					httpEntity = httpResponse.getEntity();
					ValtaBexApplication.MyLog("mlog","myu", "RequestDevArmStatus camId JsonResult "+EntityUtils.toString(httpEntity));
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
			} finally {
				// This runs on every path, including when no response arrived, so close() is given
				// nulls in that case.
				close(httpEntity, httpGet, httpResponse);
			}

			_ProcessResult(result);
			i--;

			// session errors: log in again and restart the retry budget on success
			if(result == -1113 || result == -1114 || result == -1116 || result == -1117) {
				// Session codes trigger a 1 s pause and a fresh login with the stored credentials.
				// If the login keeps succeeding while these codes keep coming back, the loop never
				// ends, because the budget is reset each time.
				try {Thread.sleep(1000);}catch (Exception e) {}
				if(RequestLogin(mUserID, mUserPass, mCountry) == 0) {
					i = 3;
				}
			}

			// retry on network errors and on some server errors
			if (i != 3 && (i < 0 || (result != -10 && result != -14 && result != -15))
					&& (i < 2 || (result != -1111 && result != -1112 && result != -1118 && result != -1120
					&& result != -1122 && result != -1123 && result != -1124 && result != -1127 && result != -1128
					&& result != -1132 && result != -1133 && result != -1141 && result != -1142 && result != -1146))) {
				break;
			}
		}

		return result;
	}
	
	/**
	 * Enables or disables all modules on one channel of a device and returns the server's "result"
	 * code or a negative local code. Key and signature failures return at once (-13, -11, -12)
	 * without retrying and without _ProcessResult.
	 */
	public int RequestEnableDeviceChannelModule(String deviceId, int channel, boolean enable, String cameraPass, String sharePass) {
		ValtaBexApplication.MyLog("e", "myu", "RequestEnableDeviceChannelModule " + deviceId + " " + channel);

		int result;

		for(int i = 3; ; ) {
			String urlstring = getUserSysUrl() + "/camera_control/" + deviceId + "/enable_channel_all_module";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceChannelModule urlstring " + urlstring);
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<BasicNameValuePair> params = new ArrayList<>();
			// One Date is reused for both the "timestamp" parameter and the signed string, so the
			// two values always match.
			Date date = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
			params.add(new BasicNameValuePair("channel", String.valueOf(channel)));
			params.add(new BasicNameValuePair("enable", enable ? "1" : "0"));
			if(cameraPass != null) {
				// cameraPass is sent under "user_id". When it is given, sharePass is what the
				// signing key is derived from.
				params.add(new BasicNameValuePair("user_id", cameraPass));
			}
			
			String secret;
			String signature;
			try {
				// with a user id the key is derived from the given password, else the session key is used
				if(cameraPass != null) {
					secret = compute_pass_secret(sharePass);
				} else {
					secret = mSecretKey;
				}

				// The signed string is deviceId + enable flag + channel + timestamp, in that
				// order. This differs from the order of the form fields. For example, deviceId
				// "A", enable true, channel 2 and time 1000 sign as "A121000".
				StringBuilder builder = new StringBuilder().append(deviceId);
				builder.append(enable ? "1" : "0");
				builder.append(String.valueOf(channel));
				builder.append(Long.toString(date.getTime()));
				// If mSecretKey is null here, this throws a NullPointerException, which none of
				// the catches handle.
				signature = _compute_signature(builder.toString(), secret.getBytes());
			} catch (InvalidKeyException e) {
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			} catch (UnsupportedEncodingException e) {
				return -12;
			}
			params.add(new BasicNameValuePair("signature", signature));

			HttpEntity httpEntity = null;
			CloseableHttpResponse httpResponse = null;
			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
				// Logging the form body reads the entity. This works only because
				// UrlEncodedFormEntity can be read more than once before it is sent.
				ValtaBexApplication.MyLog("mlog","myu", "RequestEnableDeviceChannelModule urlstring entity "+urlstring+" "+EntityUtils.toString(urlEncodedFormEntity));
				httpPost.setEntity(urlEncodedFormEntity);

				httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				try {
					httpResponse = mHttpClient.execute(httpPost);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("mlog","myu", "retry Request");
					httpResponse = mHttpClient.execute(httpPost);
				}

				StatusLine statusLine = httpResponse.getStatusLine();
				int resultCode = statusLine.getStatusCode();
				if (200 == resultCode) {
					httpEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					JSONObject jsonObj = new JSONObject(JsonResult);
					result = jsonObj.getInt("result");
				} else {
					httpEntity = httpResponse.getEntity();
					ValtaBexApplication.MyLog("mlog","myu","JsonResult "+EntityUtils.toString(httpEntity));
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
			} finally {
				close(httpEntity, httpPost, httpResponse);
			}

			_ProcessResult(result);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceChannelModule ret " + deviceId + " " + channel + " " + result);
			i--;

			if(result == -1113 || result == -1114 || result == -1116 || result == -1117) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
					i = 3;
				}
			}
			// The body is empty on purpose: a true condition means retry, and any other outcome
			// leaves the loop with the last result.
			if(i == 3 || (i >= 0 && (result == -10 || result == -14 || result == -15))
					|| (i >= 2 && (result == -1111 || result == -1112 || result == -1118 || result == -1120
					         || result == -1122 || result == -1123 || result == -1124 || result == -1127
					         || result == -1128 || result == -1132 || result == -1133 || result == -1141 || result == -1142 || result == -1146))) {
			} else {
				break;
			}
		}
		
		return result;
	}

	/**
	 * Turns the offline alarm for one module on or off. It uses the same retry, re-login and
	 * error-code rules as the other request methods, and always signs with the session key.
	 */
	public int RequestSetOfflineAlarmSwitch(String cameraUuid, long moduleId, boolean alarmOn) {
		int result;

		for(int retries = 3; ; ) {
			String urlstring = getUserSysUrl() + "/camera_control/" + cameraUuid + "/enable_module_offline_alarm";
			ValtaBexApplication.MyLog("mlog","myu", "RequestSetOfflineAlarmSwitch " + urlstring+" "+cameraUuid+" "+moduleId+" "+alarmOn);
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<BasicNameValuePair> params = new ArrayList<>();
			Date date = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
			params.add(new BasicNameValuePair("module_id", Long.toString(moduleId)));
			params.add(new BasicNameValuePair("enable", alarmOn ? "1" : "0"));

			String signature;
			try {
				// The signed string is cameraUuid + moduleId + enable flag + timestamp. For
				// example, "U", 7, true and 1000 sign as "U711000". The timestamp must be the same
				// value that is sent as the "timestamp" parameter.
				signature = _compute_signature(new StringBuilder().append(cameraUuid).append(Long.toString(moduleId)).append(alarmOn ? "1" : "0").append(Long.toString(date.getTime())).toString(), mSecretKey.getBytes());
			} catch (InvalidKeyException e) {
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			}
			params.add(new BasicNameValuePair("signature", signature));

			HttpEntity httpEntity = null;
			CloseableHttpResponse httpResponse = null;
			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(urlEncodedFormEntity);

				httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				try {
					httpResponse = mHttpClient.execute(httpPost);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("mlog","myu", "retry Request");
					httpResponse = mHttpClient.execute(httpPost);
				}
				StatusLine statusLine = httpResponse.getStatusLine();
				int resultCode = statusLine.getStatusCode();
				if (200 == resultCode) {
					httpEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog","myu", "RequestSetOfflineAlarmSwitch JsonResult " + JsonResult);
					JSONObject jsonObj = new JSONObject(JsonResult);
					result = jsonObj.getInt("result");
				} else {
					httpEntity = httpResponse.getEntity();
					ValtaBexApplication.MyLog("mlog","myu","JsonResult "+EntityUtils.toString(httpEntity));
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
			} finally {
				close(httpEntity, httpPost, httpResponse);
			}

			_ProcessResult(result);
			// retries plays the same role as i in the other methods: it starts at 3, a successful
			// re-login resets it to 3, and it is not incremented anywhere else.
			retries--;

			if(result == -1113 || result == -1114 || result == -1116 || result == -1117) {
				try {Thread.sleep(1000);}catch (Exception e) {}
				if(RequestLogin(mUserID, mUserPass, mCountry) == 0) {
					retries = 3;
				}
			}
			if(retries == 3 || (retries >= 0 && (result == -10 || result == -14 || result == -15))
					|| (retries >= 2 && (result == -1111 || result == -1112 || result == -1118 || result == -1120
					|| result == -1122 || result == -1123 || result == -1124 || result == -1127 || result == -1128
					|| result == -1132 || result == -1133 || result == -1141 || result == -1142 || result == -1146))) {
			} else {
				break;
			}
		}

		return result;
	}
	
	/**
	 * 获取RF模块的告警计划
	 * @param DeviceID	要获取的设备ID
	 * @param ModuleID	RF模块id
	 * @param offset	获取告警计划的开始位置
	 * @param result	存放返回的结果
	 * @return 0 表示成功获取告警计划，否则为错误码
	 */
	public int RequestGetRFModuleAlarmPlan(String DeviceID,long ModuleID,int offset,AlarmPlanResponse result) {
		int re = -10;
		int retry = 3;
		do {
			String urlstring = getUserSysUrl()+	"/camera_control/" + DeviceID + "/get_dev_alarm_plan"+
							   "?module_id="+ModuleID;
			urlstring += "&offset="+offset;

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleAlarmPlan urlstring" + urlstring);
	        HttpGet httpGet = new HttpGet(urlstring);
	        httpGet.addHeader("Cookie", "HttpOnly");
	        
	        CloseableHttpResponse responses = null;
	        HttpEntity httpEntity = null;
	        
			try {
				httpGet.setConfig(RequestConfig.custom()
						 .setSocketTimeout(30000) 
						 .setConnectTimeout(10000) 
						 .setConnectionRequestTimeout(30000).build());
				// A single IOException gets one immediate resend inside this pass. A second
				// failure reaches the outer catch as -14.
				try {
					responses = mHttpClient.execute(httpGet);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					// The resend reuses the same request object with its headers and timeouts
					// unchanged.
					responses = mHttpClient.execute(httpGet);
				}
				
				if(200 == responses.getStatusLine().getStatusCode()) {
					httpEntity = responses.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleAlarmPlan JsonResult" + JsonResult);
					JSONObject json = new JSONObject(JsonResult);
					re = json.getInt("result");
				
					if(re == 0) {
						JSONArray planarray = json.getJSONArray("plan_list");
						List<AlarmPlan> planList = new ArrayList<AlarmPlan>();
						for(int i = 0; i < planarray.length(); i++) {
							JSONObject jo = planarray.getJSONObject(i);
							AlarmPlan ap = new AlarmPlan();
							ap.setWeekDay(jo.getInt("weekDay"));
							ap.setTime(jo.getString("time"));
							ap.setOnOff(jo.getInt("onOff"));
							ap.setPlanState(jo.getInt("planState"));
							ap.setID(jo.getInt("id"));
							// A null or absent module_id per plan entry is stored as -1. The
							// response-level module_id at 101 has no such fallback, and a missing
							// one raises JSONException (-15).
							if(jo.isNull("module_id")) {
								ap.module_id = -1L;
							} else {
								ap.module_id = jo.getLong("module_id");
							}
							planList.add(ap);
						}
				        result.setDevice_id(json.getString("device_id"));
				        result.setModule_id(json.getLong("module_id"));
				        // The "offset" and "total_number" fields are copied only when the server
				        // sends "offset". Otherwise result keeps its earlier values for those
				        // fields.
				        if(json.opt("offset") != null) {
				        	result.setOffset(json.getInt("offset"));
				        	result.setTotal_number(json.getInt("total_number"));
				        }
				        result.setPlan_list(planList);
					}	                		
				} else {
					// Any non-200 status is treated like a transport failure, so it falls in the
					// retryable -10 group.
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
			} finally {
				 // This runs on every path, including JSON errors after the body was read. It
				 // frees the connection before a retry or a re-login reuses the client.
				 close(httpEntity, httpGet, responses);
			}
			// Every pass's result is handed to _ProcessResult, including intermediate failures
			// that will be retried.
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleAlarmPlan re" + re);
			retry--;
			// Retry bookkeeping: retry starts at 3 and is decremented before this check. With the
			// HTTP/IO codes and retry >= 0, the loop makes at most four passes (3, 2, 1, 0
			// remaining). The listed server codes need retry >= 2, so they get exactly one repeat.
			if(re == -1113 ||
			   re == -1114 ||
			   re == -1116 ||
			   re == -1117) {
				try { 
					Thread.sleep(1000);
				} catch (Exception e) { 
				}
				
				// Waits 1 s after the session-related codes -1113, -1114, -1116 or -1117, then
				// logs in again. A successful login resets retry to 3, and the loop condition then
				// forces another pass. Repeated session errors with repeated successful logins can
				// loop with no upper bound.
				if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
					retry = 3;
			}		
			/*
			 * 重试条件（任一满足即重试）：
			 * 重新登录成功后重试；
			 * HTTP/IO 错误 (-10, -14, -15) 在尝试次数未用完时重试；
			 * 下列服务器错误只在第一次尝试后再重试一次。
			 */
		} while(retry == 3 ||
				(retry >= 0 && (re == -10 || 
								re == -14 || 
								re == -15)) ||
			    (retry >= 2 && (re == -1111 ||
			    				re == -1112 ||
			    				re == -1118 ||
			    				re == -1120 ||
			    				re == -1122 ||
			    				re == -1123 ||
			    				re == -1124 ||
			    				re == -1127 ||
			    				re == -1128 ||
			    				re == -1132 ||
			    				re == -1133 ||
			    				re == -1141 ||
			    				re == -1142 ||
			    				re == -1146)));
				
		return re;
	}
	
	//set dev country and timezone, returns the server's result (0 is success) or an error code
	public int RequestSetDeviceCountAndTimeZone(String DeviceID, String country, Double tzone, int autotz) {
		int re = -10;
		int retry = 3;
		do {
			String urlstring = getUserSysUrl()+	"/camera_control/" + DeviceID + "/set_dev_country_tzone";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceCountAndTimeZone urlstring " + urlstring + " " + country + " " + tzone + " " + autotz);
	        HttpPost httpPost = new HttpPost(urlstring);
	        httpPost.addHeader("Cookie", "HttpOnly");
		    List<NameValuePair> LoginParams = new ArrayList<NameValuePair>();	
			Date nowDate = new Date();
			LoginParams.add(new BasicNameValuePair("timestamp", Long.toString(nowDate.getTime())));
			LoginParams.add(new BasicNameValuePair("country", country));
			LoginParams.add(new BasicNameValuePair("auto_tz", String.valueOf(autotz)));			
			if(tzone != null) {
				LoginParams.add(new BasicNameValuePair("tzone", String.valueOf(tzone)));
			} 
			
			// The signature is computed over DeviceID, tzone, country and timestamp, concatenated
			// in that order. A null tzone enters the string as "null", while the "tzone" form
			// field is omitted. The timestamp must match the one sent in the form.
			String signaturesrc = DeviceID + (tzone != null ? String.valueOf(tzone):tzone) + country + Long.toString(nowDate.getTime());
			String signatureString = null;
			try {
				// Key or algorithm failures return at once and skip the retry loop. Nothing was
				// opened yet, so there is nothing to close.
				signatureString = _compute_signature(signaturesrc, mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				re = -13;
				return re;
			} catch (NoSuchAlgorithmException e1) {
				re = -11;
				return re;
			}
			LoginParams.add(new BasicNameValuePair("signature", signatureString));
			
	        CloseableHttpResponse responses = null;
	        HttpEntity httpEntity = null;
	        
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(LoginParams,"UTF-8"));
				httpPost.setConfig(RequestConfig.custom()
						 .setSocketTimeout(30000) 
						 .setConnectTimeout(10000) 
						 .setConnectionRequestTimeout(30000).build());
				try {
					responses = mHttpClient.execute(httpPost);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					responses = mHttpClient.execute(httpPost);
				}
				
				if(200 == responses.getStatusLine().getStatusCode()) {
					httpEntity = responses.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					
					ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceCountAndTimeZone JsonResult " + JsonResult);
					JSONObject json = new JSONObject(JsonResult);
					re = json.getInt("result");
				} else {
					// The body of a non-200 response is read only for the log. It is still
					// assigned to httpEntity so the finally block releases it.
					httpEntity = responses.getEntity();
					ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceCountAndTimeZone JsonResult " + EntityUtils.toString(httpEntity));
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
			} finally {
				 close(httpEntity, httpPost, responses);
			}
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceCountAndTimeZone re " + re);
			retry--;
			if(re == -1113 ||
			   re == -1114 ||
			   re == -1116 ||
			   re == -1117) {
				try { 
					Thread.sleep(1000);
				} catch (Exception e) { 
				}
				
				// A successful re-login resets retry to 3, which forces another pass. Each failing
				// pass also rebuilds the timestamp and signature, so every attempt carries a new
				// timestamp.
				if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
					retry = 3;
			}		
			/*
			 * 重试条件（任一满足即重试）：
			 * 重新登录成功后重试；
			 * HTTP/IO 错误 (-10, -14, -15) 在尝试次数未用完时重试；
			 * 下列服务器错误只在第一次尝试后再重试一次。
			 */
		} while(retry == 3 ||
				(retry >= 0 && (re == -10 || 
								re == -14 || 
								re == -15)) ||
			    (retry >= 2 && (re == -1111 ||
			    				re == -1112 ||
			    				re == -1118 ||
			    				re == -1120 ||
			    				re == -1122 ||
			    				re == -1123 ||
			    				re == -1124 ||
			    				re == -1127 ||
			    				re == -1128 ||
			    				re == -1132 ||
			    				re == -1133 ||
			    				re == -1141 ||
			    				re == -1142 ||
			    				re == -1146)));
				
		return re;
	}

    /**
     * Sends one alarm plan for an RF module to the device. Returns the server's "result" value, or
     * a negative local code: -10 for a non-200 reply, -11 or -13 when signing fails, -12 for an
     * encoding failure, -14 for an I/O failure and -15 for an unreadable JSON reply.
     */
    public int RequestSetRFModuleAlarmPlan(String devId, long module_id,  AlarmPlan alarmPlan, int op_flag) {
        int resultJson = -10;
        int retry_count = 3;
        // Rebuilt on every pass, because each pass takes a new timestamp.
        String signature = "";

        do {

            HttpPost httpPost;
            List<NameValuePair> nvpList;
            String url = getUserSysUrl() + "/camera_control/" + devId + "/set_dev_alarm_plan";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleAlarmPlan " + url);
            httpPost = new HttpPost(url);
            httpPost.addHeader("Cookie", "HttpOnly");
            nvpList = new ArrayList<NameValuePair>();

            // One Date is shared by the "timestamp" field and the signature input, so both carry
            // the same millisecond value.
            Date now = new Date();
            nvpList.add(new BasicNameValuePair("timestamp",Long.toString(now.getTime())));
            nvpList.add(new BasicNameValuePair("WeekDay",String.valueOf(alarmPlan.getWeekDay())));
            nvpList.add(new BasicNameValuePair("Time",alarmPlan.getTime()));
            nvpList.add(new BasicNameValuePair("OnOff",String.valueOf(alarmPlan.getOnOff())));
            nvpList.add(new BasicNameValuePair("PlanState",String.valueOf(alarmPlan.getPlanState())));
            nvpList.add(new BasicNameValuePair("op_flag",String.valueOf(op_flag)));
            nvpList.add(new BasicNameValuePair("ID",String.valueOf(alarmPlan.getID())));
            nvpList.add(new BasicNameValuePair("module_id",String.valueOf(module_id)));

            try {
                // The signed string joins the fields with no separators, in an order that differs
                // from the form order. The server can only match it if this exact sequence is
                // kept.
                signature = _compute_signature(devId+module_id+String.valueOf(alarmPlan.getID()) + String.valueOf(alarmPlan.getWeekDay())+alarmPlan.getTime() + String.valueOf(alarmPlan.getOnOff()) + String.valueOf(alarmPlan.getPlanState())+ String.valueOf(op_flag)+ Long.toString(now.getTime()), mSecretKey.getBytes());
            } catch (InvalidKeyException e2) {
                // Signing failures return at once and skip both the retry loop and _ProcessResult.
                return -13;
            } catch (NoSuchAlgorithmException e3) {
                return -11;
            }

            nvpList.add(new BasicNameValuePair("signature",signature));

            CloseableHttpResponse httpRes = null;
            HttpEntity httpResEntity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                try {
                    // A first I/O failure gets one immediate resend inside this pass. A second
                    // failure falls through to the outer catch as -14.
                    httpRes = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    // do once more
                    httpRes = mHttpClient.execute(httpPost);
                }
                // A non-200 status maps to -10, which the loop treats as retryable.
                if (200 != httpRes.getStatusLine().getStatusCode()) {
                    httpResEntity = httpRes.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "JsonResult " + EntityUtils.toString(httpResEntity));
                    resultJson = -10;
                } else {
                    httpResEntity = httpRes.getEntity();
                    String jsonResStr = EntityUtils.toString(httpResEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetOfflineAlarmSwitch JsonResult " + jsonResStr);

                    JSONObject json =new JSONObject(jsonResStr);
                    // A reply without a "result" key throws JSONException and ends up as -15.
                    resultJson = json.getInt("result");
                }

            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                resultJson = -12;
            } catch (ClientProtocolException e5) {
                e5.printStackTrace();
                resultJson = -10;
            } catch (IOException e6) {
                e6.printStackTrace();
                resultJson = -14;
            } catch (JSONException e7) {
                e7.printStackTrace();
                resultJson = -15;
            } finally {
                close(httpResEntity, httpPost, httpRes);
            }

            _ProcessResult(resultJson);

            // The count drops on every pass. After the first pass it is 2, so "retry_count == 3"
            // only holds when a re-login has just reset it.
            --retry_count;

            // session or signature rejected: log in again and restart the retries
            if (resultJson == -1113 || resultJson == -1114 ||
                    resultJson == -1116 || resultJson == -1117) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (Exception e2) {
                }
                // A successful login resets the count to 3, which forces another pass and restores
                // the full retry allowance. A failed login leaves the count as it is.
                if (RequestLogin(this.mUserID, this.mUserPass, this.mCountry) == 0) {
                    retry_count = 3;
                }
            }

        } while (retry_count == 3 || ((retry_count >= 0)&&(resultJson == -10 || resultJson == -14 || resultJson == -15)) ||
                ((retry_count >= 2)&&(resultJson == -1111 || resultJson == -1112 || resultJson == -1118 || resultJson == -1120 || resultJson == -1122 || resultJson == -1123 || resultJson == -1124 || resultJson == -1127 || resultJson == -1128 || resultJson == -1132 || resultJson == -1133 || resultJson == -1141 || resultJson == -1142 || resultJson == -1146)));

        return resultJson;
    }

    /**
     * Sets the jq_type and module_jq_other values of an RF module. It uses the same signing, local
     * error codes and retry rules as RequestSetRFModuleAlarmPlan.
     */
    public int RequestSetRFModuleJQType(String devId, long module_id,  int jq_type, String jq_other) {
        int resultJson = -10;
        int retry_count = 3;
        String signature = "";

        do {

            HttpPost httpPost;
            List<NameValuePair> nvpList;
            String url = getUserSysUrl() + "/camera_control/" + devId + "/set_module_jq_type";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleJQType " + url);
            httpPost = new HttpPost(url);
            httpPost.addHeader("Cookie", "HttpOnly");
            nvpList = new ArrayList<NameValuePair>();

            Date now = new Date();
            nvpList.add(new BasicNameValuePair("timestamp",Long.toString(now.getTime())));
            nvpList.add(new BasicNameValuePair("dev_id",String.valueOf(devId)));
            nvpList.add(new BasicNameValuePair("jq_type",String.valueOf(jq_type)));
            nvpList.add(new BasicNameValuePair("module_jq_other",jq_other));
            nvpList.add(new BasicNameValuePair("module_id",String.valueOf(module_id)));

            try {
                // The signature covers devId, module_id, jq_type, jq_other and the timestamp,
                // joined with no separators in that order. "dev_id" is sent in the form as well,
                // and devId also appears in the URL path.
                signature = _compute_signature(devId+module_id+ String.valueOf(jq_type) + jq_other + Long.toString(now.getTime()), mSecretKey.getBytes());
            } catch (InvalidKeyException e2) {
                return -13;
            } catch (NoSuchAlgorithmException e3) {
                return -11;
            }

            nvpList.add(new BasicNameValuePair("signature",signature));

            CloseableHttpResponse httpRes = null;
            HttpEntity httpResEntity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                try {
                    // A first I/O failure gets one immediate resend. A second failure is reported
                    // as -14.
                    httpRes = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    // do once more
                    httpRes = mHttpClient.execute(httpPost);
                }
                if (200 != httpRes.getStatusLine().getStatusCode()) {
                    httpResEntity = httpRes.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleJQType JsonResult " + EntityUtils.toString(httpResEntity));
                    resultJson = -10;
                } else {
                    httpResEntity = httpRes.getEntity();
                    String jsonResStr = EntityUtils.toString(httpResEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleJQType JsonResult " + jsonResStr);

                    JSONObject json =new JSONObject(jsonResStr);
                    resultJson = json.getInt("result");
                }

            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                resultJson = -12;
            } catch (ClientProtocolException e5) {
                e5.printStackTrace();
                resultJson = -10;
            } catch (IOException e6) {
                e6.printStackTrace();
                resultJson = -14;
            } catch (JSONException e7) {
                e7.printStackTrace();
                resultJson = -15;
            } finally {
                close(httpResEntity, httpPost, httpRes);
            }

            _ProcessResult(resultJson);

            // The count drops on every pass. It returns to 3 only after a successful re-login
            // below.
            --retry_count;

            // session or signature rejected: log in again and restart the retries
            if (resultJson == -1113 || resultJson == -1114 ||
                    resultJson == -1116 || resultJson == -1117) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (Exception e2) {
                }
                // A successful login restores the full retry count, so the loop runs again.
                if (RequestLogin(this.mUserID, this.mUserPass, this.mCountry) == 0) {
                    retry_count = 3;
                }
            }

        } while (retry_count == 3 || ((retry_count >= 0)&&(resultJson == -10 || resultJson == -14 || resultJson == -15)) ||
                ((retry_count >= 2)&&(resultJson == -1111 || resultJson == -1112 || resultJson == -1118 || resultJson == -1120 || resultJson == -1122 || resultJson == -1123 || resultJson == -1124 || resultJson == -1127 || resultJson == -1128 || resultJson == -1132 || resultJson == -1133 || resultJson == -1141 || resultJson == -1142 || resultJson == -1146)));

        return resultJson;
    }

    /**
     * Appends the module status string to status only when the server's result is 0. Returns that
     * result or a negative error code. Concurrent calls for the same camera and module share one
     * HTTP request.
     */
    public int RequestGetRFModuleStatus(String cameraID, long module_id, List<String> status)
    {
        HttpEntity entity = null;
        CloseableHttpResponse response = null;
        HttpGet get = null;

        int result = 0;

        int retry = 3;
        String jsonResult = "";

        int responseStatus = 200;  // Normal
        int isAlreadyRequest = 0;

        do {
            // <user sys url>/camera_control/<cameraID>/get_module_status?module_id=<module_id>
            String urlString = getUserSysUrl() + "/camera_control/" + cameraID + "/get_module_status" + "?module_id="+module_id;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus urlstring"+ urlString);

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus check request " + cameraID + " " + module_id);
            isAlreadyRequest = 0;
            // Checking for an entry and inserting one happen under the same lock, so only one
            // caller per camera and module becomes the one that sends the request.
            synchronized (listRequest2) {
                for (int i = 0; i < listRequest2.size(); i++) {
                    if (listRequest2.get(i).cameraID.equals(cameraID) &&
                            listRequest2.get(i).module_id == module_id) {
                        listRequest2.get(i).count = listRequest2.get(i).count + 1;
                        isAlreadyRequest = 1; // match
                        break;
                    }
                }

                if (isAlreadyRequest == 0) {
                    // no request
                    // insert cameraID to listRequest
                    GetRFModuleStatusRequest requestItem = new GetRFModuleStatusRequest();
                    requestItem.cameraID = cameraID;
                    requestItem.module_id = module_id;
                    // Starts as -1 so that callers arriving before the response keep waiting.
                    requestItem.status = -1;
                    requestItem.count = 0;
                    listRequest2.add(requestItem);

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus add request " + cameraID + " " + module_id);
                }
            }

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus isAlreadyRequest " + cameraID + " " + module_id + " " + isAlreadyRequest);
            if (isAlreadyRequest == 1) {
                // 동일한 명령이 있을 경우
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus duplicate request " + cameraID + " " + module_id);
                // 기존 요청이 완료될 때까지 대기
                int waitResult = -1;
                int reTmp = -1;
                String jsonResultTmp = "";
                int responseStatusTmp = -1;
                // Checks every 100 ms and has no time limit. It ends only when the sending caller
                // publishes a result.
                while (waitResult != 0) {
                    synchronized (listRequest2) {
                        for (int i = 0; i < listRequest2.size(); i++) {
                            if (listRequest2.get(i).cameraID.equals(cameraID) &&
                                    listRequest2.get(i).module_id == module_id &&
                                    listRequest2.get(i).status == 0) {
                                waitResult = 0;

                                reTmp = listRequest2.get(i).result;
                                jsonResultTmp = listRequest2.get(i).jsonResult;
                                responseStatusTmp = listRequest2.get(i).responseStatus;
                                break;
                            }
                        }
                    }
                    if (waitResult == 0) {
                        break;
                    } else {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus duplicate request wait completed " + cameraID + " " + module_id + " " + waitResult);
                // If the shared response was not 200, the stored result (-10) is returned as it is
                // and status is left unchanged.
                if (waitResult == 0) {
                    result = reTmp;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus reTmp " + cameraID + " " + module_id + " " + reTmp);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus jsonResultTmp " + cameraID + " " + module_id + " " + jsonResultTmp);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus responseStatusTmp " + cameraID + " " + module_id + " " + responseStatusTmp);
                    if (200 == responseStatusTmp) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonResultTmp);

                            result = jsonObj.getInt("result");
                            if (result == 0) {
                                String tmp;
                                tmp = jsonObj.getString("status");
                                status.add(tmp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result = -15;
                        }
                    }
                }
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus NO duplicate request " + cameraID + " " + module_id);
                get = new HttpGet(urlString);
                get.addHeader("Cookie", "HttpOnly");
                entity = null;
                response = null;

                try {
                    // Timeouts are in milliseconds: 30 s per socket read, 10 s to connect, and 30
                    // s to get a pooled connection.
                    get.setConfig(RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build());

                    try {
                        // An IOException gets one immediate second attempt. An IOException from
                        // that attempt is caught below as -14.
                        response = mHttpClient.execute(get);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                        response = mHttpClient.execute(get); // Retry
                    }

                    ValtaBexApplication.MyLog("mlog", "myu", "response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
                    if (200 == response.getStatusLine().getStatusCode()) {
                        entity = response.getEntity();
                        jsonResult = EntityUtils.toString(entity);
                        JSONObject jsonObj = new JSONObject(jsonResult);

                        result = jsonObj.getInt("result");
                        responseStatus = 200;

                        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus JsonResult "  + cameraID + " " + module_id + " " + jsonResult);
                        // share the result with waiting requests
                        synchronized (listRequest2) {
                            for (int i = 0; i < listRequest2.size(); i++) {
                                if (listRequest2.get(i).cameraID.equals(cameraID) &&
                                        listRequest2.get(i).module_id == module_id) {

                                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList update request result2 "  + cameraID + " " + module_id);
                                    listRequest2.get(i).result = result;
                                    listRequest2.get(i).jsonResult = jsonResult;
                                    listRequest2.get(i).responseStatus = responseStatus;
                                    listRequest2.get(i).status = 0;
                                    break;
                                }
                            }
                        }

                        if (result == 0) {
                            String tmp;
                            tmp = jsonObj.getString("status");
                            status.add(tmp);
                        }
                    } else {
                        entity = response.getEntity();
                        jsonResult = EntityUtils.toString(entity);
                        // Any status code other than 200 maps to -10, which the loop condition
                        // retries. The raw status code is kept for the waiting callers.
                        result = -10;
                        responseStatus = response.getStatusLine().getStatusCode();
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus JsonResult " + cameraID + " " + module_id + " "+ jsonResult);

                        // share the result with waiting requests
                        synchronized (listRequest2) {
                            for (int i = 0; i < listRequest2.size(); i++) {
                                if (listRequest2.get(i).cameraID.equals(cameraID) &&
                                        listRequest2.get(i).module_id == module_id) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus update request result1 " + cameraID + " " + module_id);
                                    listRequest2.get(i).result = result;
                                    listRequest2.get(i).jsonResult = jsonResult;
                                    listRequest2.get(i).responseStatus = responseStatus;
                                    listRequest2.get(i).status = 0;
                                    break;
                                }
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
                    // Closes the entity, request and response on every path, including exceptions,
                    // before the result is processed.
                    close(entity, get, response);
                }

                // Only the caller that sent the request runs _ProcessResult. Waiting callers skip
                // it.
                _ProcessResult(result);
            }

            // for delete index
            synchronized (listRequest2) {
                // The entry is removed only when no waiters remain. Example: the sender and two
                // waiters give count 2. The sender leaves without subtracting and keeps the entry.
                // The waiters then take count to 1 and 0, and the second one removes the entry.
                for (int i = 0; i < listRequest2.size(); i++) {
                    if (listRequest2.get(i).cameraID.equals(cameraID) &&
                            listRequest2.get(i).module_id == module_id) {
                        if (isAlreadyRequest == 1) {
                            listRequest2.get(i).count = listRequest2.get(i).count - 1;
                        }
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus count " + cameraID + " " + module_id + " " + isAlreadyRequest + " " + listRequest2.get(i).count);
                        if (listRequest2.get(i).count <= 0) {
                            // delete
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus remove " + cameraID + " " + module_id + " " + isAlreadyRequest);
                            listRequest2.remove(i);
                        }
                        break;
                    }
                }
            }

            // retry count
            retry = retry - 1;

            // log in again on these errors and restart the retries if it succeeds
            if (result == -1113 || result == -1114 || result == -1116 || result == -1117)
            {
                // Waits 1 s before logging in again. A successful login resets retry to 3, which
                // alone meets the loop condition and forces another pass.
                try {
                    Thread.sleep(1000L);
                } catch (Exception e1) {
                }
                int ret = RequestLogin(mUserID, mUserPass, mCountry);
                if (ret == 0) {
                    retry = 3; // retry
                }
            }

        // retry on response, I/O and JSON errors, and on some server errors only while at least 2 retries are left
        } while((retry == 3 ||
                (retry >= 0 && (result == -10 || result == -14 || result == -15)) ||
                (retry >= 2 && (result == -1111 || result == -1112 || result == -1118 || result == -1120 ||
                        result == -1122 || result == -1123 || result == -1124 || result == -1127 || result == -1128 ||
                        result == -1132 || result == -1133 || result == -1141 || result == -1142 || result == -1146))));

        return result;
    }

    /**
     * Fetches the camera ids associated with a device and appends them to cameraID. Returns the
     * server's result code, or a negative local code for failures.
     */
    public int RequestGetDeviceAssociateCamera(String deviceID, List<String> cameraID) {
        int re;
        // The URL, request and timeouts are rebuilt on every pass because each request object is
        // closed in finally.
        int nTry = 3;
        do{
        String urlstring = getUserSysUrl() + "/camera_control/"
                + deviceID + "/get_associate_camera";	
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAssociateCamera urlstring"+urlstring);
        HttpGet httpGet = new HttpGet(urlstring);
        httpGet.addHeader("Cookie", "HttpOnly");
        
        CloseableHttpResponse response = null;
        HttpEntity entityResponse = null;
        try {
        	 // Timeouts are 10 s to connect and 30 s each for socket reads and for waiting on a
        	 // pooled connection.
        	 httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
            response = mHttpClient.execute(httpGet);
            // Any non-200 status maps to -10 without reading the body, so it is retried like a
            // transport failure.
            if(200 != response.getStatusLine().getStatusCode()) {            	
    			re = -10;
    		} else {
            entityResponse = response.getEntity();
            
            String JsonResult = EntityUtils.toString(entityResponse);
            ValtaBexApplication.MyLog("mlog", "myu",
                    "RequestGetDeviceAssociateCamera JsonResult"+JsonResult);
            JSONObject Jresult = new JSONObject(JsonResult);
            // A missing or non-integer "result", or a missing "cameraID" array on success, throws
            // JSONException and becomes -15.
            re = Jresult.getInt("result");
            // Ids are appended only on success, to the caller's list, which is never cleared here.
            // A zero-result pass ends the loop unless a re-login just reset nTry.
            if(0 == re) {
            	JSONArray cameraids = Jresult.getJSONArray("cameraID");
				int c = cameraids.length();
				for (int j = 0; j < c; j++) {
					cameraID.add(cameraids.getString(j));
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
		}finally {
            // Runs on every path, including exceptions, so the entity and response are released
            // before any retry.
            close(entityResponse, httpGet, response);
        }
        
        // Called with every result, including transport errors, before the retry decision.
        _ProcessResult(re);
        ValtaBexApplication.MyLog("mlog", "myu",
                "RequestGetRFModuleAlarmPlan re" + re);
        nTry--;
        // These codes lead to a re-login after a one-second pause. A successful login resets nTry
        // to 3, which forces another pass, so there is no fixed cap while the server keeps
        // returning these codes and login keeps succeeding.
        if (re == -1113
            || re == -1114 || re == -1116
            || re == -1117) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            int rel = RequestLogin(mUserID, mUserPass, mCountry);
            if (rel == 0) {
                nTry = 3;
            }
        }
	} while  ((nTry == 3) || 
	      ((nTry >= 0) && (re == -10 || re == -14 || re == -15)) ||
	      ( nTry >= 2  && (
	      re == -1111 || re == -1112 || re == -1118 || re == -1120 || re == -1122
	    	|| re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132
	    	|| re == -1133 || re == -1141 || re == -1142 || re == -1146   )));
        return re;
    }
    /**
     * 
     * @param  DeviceID device id
     * @param  CameraID camera id
     * @param   op_code  0: del, other: add 
     * @param  pre_authen_key key used to sign the request when adding
     * @return result code
     */
    
    public int RequestCtrlDeviceAssociateCamera(String DeviceID,
    		String CameraID,int op_code,String pre_authen_key ) {
        int re;
        int nTry = 3;
        do {
        String urlstring = getUserSysUrl() + "/camera_control/"
                + DeviceID + "/";	      
        ValtaBexApplication.MyLog("mlog", "myu",
                "RequestCtrlDeviceAssociateCamera urlstring " + urlstring);
        HttpPost httpPost;
        if (op_code == 0){
        	urlstring = urlstring + "del_associate_camera";
            httpPost = new HttpPost(urlstring);
        }
        else
        {
        	urlstring = urlstring + "add_associate_camera";
            httpPost = new HttpPost(urlstring);
        }
     
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        String signature = null;
        
        // A single Date is taken so the form timestamp and the signed timestamp are identical.
        Date now = new Date();
        nvps.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));
        nvps.add(new BasicNameValuePair("camera_id",  CameraID));
        String key_to_use = mSecretKey;
        // Any nonzero op_code means add, matching the URL chosen above.
        if (op_code != 0)
        	key_to_use  = pre_authen_key;
        
        try {
            // The signed string is device id, camera id and timestamp joined with no separators,
            // and the timestamp is the same one sent in the form. Adding signs with
            // pre_authen_key; deleting signs with the session secret key.
            signature = _compute_signature(DeviceID + CameraID + Long.toString(now.getTime()), key_to_use.getBytes());
        } catch (InvalidKeyException e1) {
            // Signing failures return at once, with no retry and no re-login.
            return -13;
        } catch (NoSuchAlgorithmException e1) {
            return -11;
        } 
        nvps.add(new BasicNameValuePair("signature", signature));
        
        CloseableHttpResponse response = null;
        HttpEntity entityResponse = null;
        try {
            // The form is sent as UTF-8. The catch mapping to -12 covers encoding failures from
            // this and from reading the reply.
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
            response = mHttpClient.execute(httpPost);
            // The body of a non-200 reply is read only for logging. The result is still -10 and
            // retryable.
            if(200 != response.getStatusLine().getStatusCode()) {  
    			entityResponse = response.getEntity();
    	        ValtaBexApplication.MyLog("mlog", "myu",
    	                "RequestCtrlDeviceAssociateCamera JsonResult " + EntityUtils.toString(entityResponse));
    			re = -10;
    		} else {
            entityResponse = response.getEntity();
            
            String JsonResult = EntityUtils.toString(entityResponse);
            ValtaBexApplication.MyLog("mlog", "myu",
                    "RequestCtrlDeviceAssociateCamera JsonResult " + JsonResult);
            JSONObject Jresult = new JSONObject(JsonResult);
            // A missing or non-integer "result" throws JSONException and becomes -15.
            re = Jresult.getInt("result");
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
		}finally {
            close(entityResponse, httpPost, response);
        }
        _ProcessResult(re);
        
        nTry--;
        if (re == -1113
            || re == -1114 || re == -1116
            || re == -1117) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            int rel = RequestLogin(mUserID, mUserPass, mCountry);
            if (rel == 0) {
                nTry = 3;
            }
        }
        
    } while  ((nTry == 3) || 
	      ((nTry >= 0) && (re == -10 || re == -14 || re == -15)) ||
	      ( nTry >= 2  && (
	      re == -1111 || re == -1112 || re == -1118 || re == -1120 || re == -1122
	    	|| re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132
	    	|| re == -1133 || re == -1141 || re == -1142 || re == -1146   )));

        return re;
    }
    
    /**
     * Sets the alarm delay of one module on a device, signed with the session secret key.
     */
    public int RequestSetAlarmDelay(String DeviceID, long ModuleID, int enable,int delayTime) {
        int re;
        // When unsupported functions are disabled, this reports success without contacting the
        // server.
        if (AccountNewMainActivity.isDisableUnsupportedFunction == 1) {
			return 0;
		}
        int nTry = 3;
        do{
        String urlstring = getUserSysUrl() + "/camera_control/"
                + DeviceID + "/set_alarm_delay";
            ValtaBexApplication.MyLog("mlog", "myu",
                    "RequestSetAlarmDelay urlstring " + urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        String signature = null;
        Date now = new Date();
        nvps.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));
        nvps.add(new BasicNameValuePair("module_id",  String.valueOf(ModuleID)));
        nvps.add(new BasicNameValuePair("enable",  String.valueOf(enable)));
        nvps.add(new BasicNameValuePair("delay_time",  String.valueOf(delayTime)));
        try {
            // Fields are concatenated in the order device, module, enable, delay, timestamp.
            // Changing the order or the formatting changes the signature.
            signature = _compute_signature(DeviceID + ModuleID +String.valueOf(enable) +String.valueOf(delayTime) + Long.toString(now.getTime()), mSecretKey.getBytes());
        } catch (InvalidKeyException e1) {
            return -13;
        } catch (NoSuchAlgorithmException e1) {
            return -11;
        } 
        nvps.add(new BasicNameValuePair("signature", signature));
        
        CloseableHttpResponse response = null;
        HttpEntity entityResponse = null;
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
            // One immediate resend on an I/O error, on top of the outer loop. If the resend also
            // fails, the outer catch maps it to -14, which the loop retries again.
            try{
            	response = mHttpClient.execute(httpPost);
            }
            catch (IOException ioe)
            {
            	ValtaBexApplication.MyLog("mlog", "myu",
                        "retry Request");
            	response = mHttpClient.execute(httpPost);
            }

            if(200 != response.getStatusLine().getStatusCode()) {  
    			entityResponse = response.getEntity();
    	        ValtaBexApplication.MyLog("mlog", "myu",
    	                "RequestSetAlarmDelay JsonResult " + EntityUtils.toString(entityResponse));
    			re = -10;
    		} else {
            entityResponse = response.getEntity();
            
            String JsonResult = EntityUtils.toString(entityResponse);
            ValtaBexApplication.MyLog("mlog", "myu",
                    "RequestSetAlarmDelay JsonResult " + JsonResult);
            JSONObject Jresult = new JSONObject(JsonResult);
            re = Jresult.getInt("result");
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
		}finally {
            close(entityResponse, httpPost, response);
        }
        _ProcessResult(re);
        nTry--;
        if (re == -1113
            || re == -1114 || re == -1116
            || re == -1117) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            int rel = RequestLogin(mUserID, mUserPass, mCountry);
            if (rel == 0) {
                nTry = 3;
            }
        }

	} while  ((nTry == 3) || 
	      ((nTry >= 0) && (re == -10 || re == -14 || re == -15)) ||
	      ( nTry >= 2  && (
	      re == -1111 || re == -1112 || re == -1118 || re == -1120 || re == -1122
	    	|| re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132
	    	|| re == -1133 || re == -1141 || re == -1142 || re == -1146   )));
        return re;
     }	

    /**
     * Returns 0 without any request while isDisableUnsupportedFunction is 1, so the list stays
     * unchanged. Otherwise it returns the server's "result" or a negative local code: -10 for a
     * non-200 status or protocol error, -12 encoding, -14 I/O, -15 JSON.
     */
    public int RequestGetAlarmDelay(String dev_id, long module_id, List<SensorAlarmDelay> sensorAlarmDelay_list) {

        if( AccountNewMainActivity.isDisableUnsupportedFunction == 1 )
            return 0;

        // Counts down once per pass. It is only set back to 3 after a successful re-login, which
        // is why "retry_Count == 3" in the loop condition means "repeat after re-login".
        int retry_Count=3;
        int iRet = -1;

        do {
            String urlstring =  getUserSysUrl() + "/camera_control/" + dev_id + "/get_alarm_delay";
            urlstring += "?module_id="+module_id;
            ValtaBexApplication.MyLog("mlog","myu","RequestGetAlarmDelay urlstring"+urlstring);
            HttpGet httpGet = new HttpGet(urlstring);

            httpGet.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse response = null;
            HttpEntity resEntity = null;

            try {
                RequestConfig requestconfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpGet.setConfig(requestconfig);
                response = mHttpClient.execute(httpGet);
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    // The body of a non-200 reply is read only for logging and is not parsed. The
                    // status alone maps to -10.
                    resEntity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetAlarmDelay JsonResult "+EntityUtils.toString(resEntity));
                    iRet = 	-10;
                } else {
                    resEntity = response.getEntity();
                    String JsonResult = EntityUtils.toString(resEntity);
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetAlarmDelay JsonResult "+JsonResult);

                    JSONObject jsonResult = new JSONObject(JsonResult);

                    iRet = jsonResult.getInt("result");
                    // The object is built only after every field has been read. A missing field
                    // throws JSONException (-15) before anything is added, so a call adds at most
                    // one entry.
                    if( iRet == 0 )
                    {
                        SensorAlarmDelay sad = new SensorAlarmDelay();
                        sad.setDevice_id(jsonResult.getString("device_id"));
                        sad.setModule_id(jsonResult.getLong("module_id"));
                        sad.setEnable_delay(jsonResult.getInt("enable_delay"));
                        sad.setDelay_time(jsonResult.getInt("delay_time"));

                        sensorAlarmDelay_list.add(sad);

                    }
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
            } finally {
                // Runs on every path, including exceptions, so each pass releases its response
                // before the next attempt.
                close(resEntity,httpGet,response);
            }

            _ProcessResult(iRet);
            ValtaBexApplication.MyLog("mlog","myu","RequestGetRFModuleAlarmPlan re"+iRet);
            --retry_Count;
            // Wait a second, then log in again. If the login succeeds, the counter is set back to
            // 3 and the loop repeats. This has no upper bound while the server keeps returning
            // these codes and logins keep succeeding.
            if( iRet == -1113 || iRet == -1114 || iRet == -1116 || iRet == -1117 ) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if( RequestLogin(mUserID, mUserPass, mCountry) == 0 ) {
                    retry_Count = 3;
                }
            }
        } while( retry_Count == 3 || (retry_Count >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)) || (retry_Count >= 2 && (iRet == -1111 || iRet == -1112 || iRet == -1118 || iRet == -1120 || iRet == -1122 || iRet == -1123 || iRet == -1124 || iRet == -1127 || iRet == -1128 || iRet == -1132 || iRet == -1133 || iRet == -1141 || iRet == -1142 || iRet == -1146 )));

        return iRet;
    }

    /**
     * Posts a signed form. Return codes are the same as RequestGetAlarmDelay, plus -13 and -11
     * when signing fails.
     */
    public int RequestSetSensorAction(String dev_id, long module_id, String action) {

        if( AccountNewMainActivity.isDisableUnsupportedFunction == 1 )
            return 0;

        int retry_Count=3;
        int iRet = -1;

        do {
            String urlstring =  getUserSysUrl() + "/camera_control/" + dev_id + "/set_sensor_action";
            ValtaBexApplication.MyLog("mlog","myu","RequestSetSensorAction  "+module_id+" "+action);
            HttpPost httpPost = new HttpPost(urlstring);

            httpPost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            // The same instant is sent as "timestamp" and used in the signed message, so both must
            // come from this one Date.
            Date now = new Date();
            nvps.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));

            nvps.add(new BasicNameValuePair("module_id", String.valueOf(module_id)));
            nvps.add(new BasicNameValuePair("action", action));

            String old_sig = null;
            try {
                String mes = null;
                // The message is the concatenation dev_id + module_id + action + timestamp in that
                // order, with no separators. It must match the order the server uses to check the
                // signature.
                mes = dev_id + module_id + action + Long.toString(now.getTime());
                byte[] keyBytes = null;
                // With no secret key, an empty signature is still sent so the form always carries
                // the field.
                if (null == mSecretKey) {
                    old_sig = "";
                } else {
                    keyBytes = mSecretKey.getBytes();
                    old_sig = _compute_signature(mes, keyBytes);
                }
            } catch ( java.security.InvalidKeyException e ) {
                // Signing errors return at once. They skip _ProcessResult and the retry loop.
                return -13;
            } catch ( java.security.NoSuchAlgorithmException e ) {
                return -11;
            }
            nvps.add(new BasicNameValuePair("signature", old_sig));

            CloseableHttpResponse response = null;
            HttpEntity resEntity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                RequestConfig requestconfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpPost.setConfig(requestconfig);
                // try to retry once if first fails
                try
                {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog","myu","retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    resEntity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu","JsonResult "+EntityUtils.toString(resEntity));
                    iRet = 	-10;
                } else {
                    resEntity = response.getEntity();
                    String JsonResult = EntityUtils.toString(resEntity);
                    JSONObject jsonResult = new JSONObject(JsonResult);

                    iRet = jsonResult.getInt("result");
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
            } finally {
                close(resEntity,httpPost,response);
            }

            _ProcessResult(iRet);
            --retry_Count;
            if( iRet == -1113 || iRet == -1114 || iRet == -1116 || iRet == -1117 ) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if( RequestLogin(mUserID, mUserPass, mCountry) == 0 ) {
                    retry_Count = 3;
                }
            }
        } while( retry_Count == 3 || (retry_Count >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)) || (retry_Count >= 2 && (iRet == -1111 || iRet == -1112 || iRet == -1118 || iRet == -1120 || iRet == -1122 || iRet == -1123 || iRet == -1124 || iRet == -1127 || iRet == -1128 || iRet == -1132 || iRet == -1133 || iRet == -1141 || iRet == -1142 || iRet == -1146 )));

        return iRet;
    }

    /**
     * Works like RequestGetAlarmDelay. On result 0 it appends one SensorAction built from the
     * reply.
     */
    public int RequestGetSensorAction(String dev_id, long module_id, List<SensorAction> sensorAction_list ) {

        if( AccountNewMainActivity.isDisableUnsupportedFunction == 1 )
            return 0;

        int retry_Count=3;
        int iRet = -1;

        do {
            String urlstring =  getUserSysUrl() + "/camera_control/" + dev_id + "/get_sensor_action";
            urlstring += "?module_id="+module_id;
            ValtaBexApplication.MyLog("mlog","myu","RequestGetSensorAction urlstring "+urlstring+" "+dev_id+" "+module_id);
            HttpGet httpGet = new HttpGet(urlstring);

            httpGet.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse response = null;
            HttpEntity resEntity = null;

            try {
                RequestConfig requestconfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpGet.setConfig(requestconfig);
                response = mHttpClient.execute(httpGet);
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    resEntity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetSensorAction JsonResult "+EntityUtils.toString(resEntity));
                    iRet = 	-10;
                } else {
                    resEntity = response.getEntity();
                    String JsonResult = EntityUtils.toString(resEntity);
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetSensorAction JsonResult "+JsonResult);

                    JSONObject jsonResult = new JSONObject(JsonResult);

                    iRet = jsonResult.getInt("result");
                    // Fields are read before the add, so a reply missing "action" or an id adds
                    // nothing and yields -15.
                    if( iRet == 0 )
                    {
                        SensorAction sa = new SensorAction();
                        sa.setDevice_id(jsonResult.getString("device_id"));
                        sa.setModule_id(jsonResult.getLong("module_id"));
                        sa.setAction(jsonResult.getString("action"));

                        sensorAction_list.add(sa);

                    }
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
            } finally {
                close(resEntity,httpGet,response);
            }

            _ProcessResult(iRet);
            ValtaBexApplication.MyLog("mlog","myu","RequestGetRFModuleAlarmPlan re"+iRet);
            --retry_Count;
            if( iRet == -1113 || iRet == -1114 || iRet == -1116 || iRet == -1117 ) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if( RequestLogin(mUserID, mUserPass, mCountry) == 0 ) {
                    retry_Count = 3;
                }
            }
        } while( retry_Count == 3 || (retry_Count >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)) || (retry_Count >= 2 && (iRet == -1111 || iRet == -1112 || iRet == -1118 || iRet == -1120 || iRet == -1122 || iRet == -1123 || iRet == -1124 || iRet == -1127 || iRet == -1128 || iRet == -1132 || iRet == -1133 || iRet == -1141 || iRet == -1142 || iRet == -1146 )));

        return iRet;
    }

	/**
	 * Adds at most one RFModuleInfo to sensor_list, and only when result is 0. The list is
	 * appended to, never cleared.
	 */
	public int RequestGetSensorAllConfigure(String device_id, long module_id, List<RFModuleInfo> sensor_list)
	{
		String result = "";
		int result_id;
		int retryCount = 3;
		// Retry budget: retryCount starts at 3 and drops by one per attempt, so it is 2 after the
		// first try. -10, -14 and -15 keep retrying while it is still >= 0, so up to 4 attempts in
		// all. The listed server codes retry only while it is >= 2, which means one extra attempt.
		// -12 and any other code stop at once.
		do
		{
	    String urlstring = getUserSysUrl() + "/camera_control/"+device_id+"/get_module_all_configure";
	    urlstring += "?module_id=" + module_id;		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSensorAllConfigure urlstring "+urlstring);
		
		// This single-pass do/while(false) lets every outcome leave with break. Each break still
		// runs finally, then the code falls through to _ProcessResult with result_id assigned.
		do
		{
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			HttpEntity entity = null;
			CloseableHttpResponse response = null;
			try 
			{
				httpget.setConfig(RequestConfig.custom()
						  .setSocketTimeout(30000)
						  .setConnectTimeout(10000)
						  .setConnectionRequestTimeout(30000)
						  .build());
				
				response = mHttpClient.execute(httpget);
				// Any non-200 status counts as -10, so it is retried like a transport failure. Its
				// body is read and logged only.
				if(HttpStatus.SC_OK!= response.getStatusLine().getStatusCode())
				{
					entity = response.getEntity(); 
					result = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSensorAllConfigure JsonResult " + result);
					result_id = -10;
					break;
				}

				entity = response.getEntity(); 
				result = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSensorAllConfigure JsonResult " + result);				
				JSONObject json = new JSONObject(result);
				result_id = json.getInt("result");
				if(result_id==0)
				{
					// Every required field is read before the add, so a missing key throws
					// JSONException (-15) and nothing is appended.
					RFModuleInfo info = new RFModuleInfo();
					
					info.setAlarmVoice(json.getInt("alarmVoice"));
					info.setChannel(json.getInt("channel"));
					info.setEmail(json.getInt("email"));
					info.setEnable(json.getInt("enable"));
					info.setID(json.getInt("id"));
					info.setOnOff(json.getInt("onOff"));
					info.setRecord(json.getInt("record"));
					info.setCategory(json.getInt("type"));
					info.setModel(json.getString("model"));
					
					// opt returns null only when the key is absent. A JSON null value still enters
					// this block and makes getJSONObject throw.
					if(json.opt("ptztrack")!=null)
					{
						RFModuleInfo.PTZTrack ptztrack = new RFModuleInfo.PTZTrack();
						ptztrack.setEnable(json.getJSONObject("ptztrack").getInt("enable"));
						ptztrack.setX(json.getJSONObject("ptztrack").getInt("x"));
						ptztrack.setY(json.getJSONObject("ptztrack").getInt("y"));
						info.setPtztrack(ptztrack);
					}
					
					if(json.opt("delay")!=null)
					{
						info.setDelay(json.getInt("delay"));
					}
					
					if(json.opt("plan")!=null)
					{
						info.setPlan(json.getInt("plan"));
					}
					
					sensor_list.add(info);
				}
				break;
			}
			catch(UnsupportedEncodingException ex) 
			{
				ex.printStackTrace();
				result_id=-12;				
				break;
			}
			catch(ClientProtocolException ex) 
			{
				ex.printStackTrace();
				result_id=-10;
				break;
			}
		    catch(IOException ex)
		    {
		    	ex.printStackTrace();
                result_id=-14;
                break;                
            }
	        catch(JSONException ex)
	        {
	        	ex.printStackTrace();
	        	result_id=-15;
	        	break;
	        }
			finally
			{
				// Runs on every path, including the breaks, so the entity, request and response
				// are released before a retry.
				close(entity, httpget, response);
			}
		}while(false);
		
		// Called for every attempt, success included, before the retry decision.
		_ProcessResult(result_id);
		
		--retryCount;
		// session rejected: log in again and restart the retry budget on success
		if((result_id==-1113)
				||(result_id==-1114)
				||(result_id==-1116)
				||(result_id==-1117)
				)
		{
			try
			{
				Thread.sleep(1000);
			}catch(Exception ex){}
			// Uses the stored credentials. If login returns 0, retryCount goes back to 3, which
			// alone satisfies the loop condition. A session rejection followed by a successful
			// login therefore always repeats the request, however many times that happens.
			int login_response=RequestLogin(mUserID, mUserPass, mCountry);
			if(login_response==0)
			{
				retryCount=3;
			}
		}
		}while((retryCount==3)
		    ||((retryCount>=0)&&((result_id==-10)||(result_id==-14)||(result_id==-15)))
		    ||((retryCount>=2)&&((result_id==-1111)
		    		||(result_id==-1112)
		    		||(result_id==-1118)
		    		||(result_id==-1120)		    		
		    		||(result_id==-1122)
		    		||(result_id==-1123)
		    		||(result_id==-1124)	
		    		||(result_id==-1127)
		    		||(result_id==-1128)
		    		||(result_id==-1132)
		    		||(result_id==-1133)
		    		||(result_id==-1141)
		    		||(result_id==-1142)
		    		||(result_id==-1146)))
				);
		
		return result_id;
	}	
	
	/**
	 * Appends one DeviceOperationLog per log_list entry when result is 0. module_id -1 means no
	 * module filter. start_time, end_time and detail_type are optional filters left out when null.
	 */
	public int RequestQueryDeviceOperationLog(String device_id, long module_id, Date start_time, Date end_time, Integer detail_type, List<DeviceOperationLog> log_list)
	{
		String result = "";
		int result_id;
		int retryCount = 3;
		do
		{
		String urlstring = getUserSysUrl() + "/camera_control/get_device_op_log";
		
		if(module_id!=-1)
	    {
	    	urlstring+="?module_id="+module_id;
	    }
	    else
	    {
	    	// A dummy first parameter, so every later parameter can start with "&" whether or not
	    	// module_id was given.
	    	urlstring+="?t";
	    }
		
		if(start_time!=null)
	    {
	    	// Converts milliseconds to whole seconds. For example, 1500000000123 ms becomes
	    	// 1500000000.
	    	urlstring+="&time_from="+start_time.getTime()/1000;
	    	ValtaBexApplication.MyLog("e","myu","RequestQueryDeviceOperationLog from"+start_time.toLocaleString());
	    }
		
		if(end_time!=null)
	    {
			urlstring+="&time_to="+end_time.getTime()/1000;
			ValtaBexApplication.MyLog("e","myu","RequestQueryDeviceOperationLog to"+end_time.toLocaleString());
	    }

		if(detail_type!=null)
		{
			urlstring+="&request_type="+detail_type;
		}
		urlstring+="&device_id="+device_id;
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceOperationLog urlstring "+urlstring);

		do
		{
		HttpGet httpget = new HttpGet(urlstring);
		httpget.addHeader("Cookie", "HttpOnly");
		HttpEntity entity = null;
		CloseableHttpResponse response = null;
		try 
		{
			httpget.setConfig(RequestConfig.custom()
					  .setSocketTimeout(30000)
					  .setConnectTimeout(10000)
					  .setConnectionRequestTimeout(30000)
					  .build());
			
			response = mHttpClient.execute(httpget);
			if(HttpStatus.SC_OK!= response.getStatusLine().getStatusCode())
			{
				entity = response.getEntity(); 
				result = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceOperationLog JsonResult " + result);
				result_id = -10;
				break;
			}

			entity = response.getEntity(); 
			result = EntityUtils.toString(entity);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceOperationLog JsonResult " + result);
			
			JSONObject json = new JSONObject(result);
			result_id = json.getInt("result");
			
			if(result_id==0)
			{
				JSONArray jsonArray = json.getJSONArray("log_list");
				
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject _json = jsonArray.getJSONObject(i);
					DeviceOperationLog deviceOperationLog = new DeviceOperationLog();
					deviceOperationLog.setId(_json.getLong("id"));
					deviceOperationLog.setDevice_id(_json.getString("device_id"));
					deviceOperationLog.setModule_id(_json.getLong("module_id"));
					// The server values are passed to Date as milliseconds, unlike the seconds
					// sent in time_from and time_to.
					deviceOperationLog.setOp_complete_time(new Date(_json.getLong("op_complete_time")));
					deviceOperationLog.setOp_recv_time(new Date(_json.getLong("op_recv_time")));
					deviceOperationLog.setOp_request_type(_json.getInt("op_request_type"));
					deviceOperationLog.setOp_request_detail(_json.getString("op_request_detail"));
					deviceOperationLog.setOp_source_type(_json.getInt("op_source_type"));
					deviceOperationLog.setOp_source_detail(_json.getString("op_source_detail"));
					deviceOperationLog.setOp_result(_json.getInt("op_result"));
					deviceOperationLog.setOp_result_detail(_json.getString("op_result_detail"));					
				
					// Entries are added one by one. A JSONException on a later entry leaves the
					// earlier ones in log_list. Because -15 is retried, those entries can then be
					// appended again.
					log_list.add(deviceOperationLog);				
				}
			}
			break;
		}
		catch(UnsupportedEncodingException ex) 
		{
			ex.printStackTrace();
			result_id=-12;				
			break;
		}
		catch(ClientProtocolException ex) 
		{
			ex.printStackTrace();
			result_id=-10;
			break;
		}
	    catch(IOException ex)
	    {
	    	ex.printStackTrace();
            result_id=-14;
            break;                
        }
        catch(JSONException ex)
        {
        	ex.printStackTrace();
        	result_id=-15;
        	break;
        }
		finally
		{
			close(entity, httpget, response);
		}
		}while(false);
		
		_ProcessResult(result_id);
		
		--retryCount;
		// session rejected: log in again and restart the retry budget on success
		if((result_id==-1113)
				||(result_id==-1114)
				||(result_id==-1116)
				||(result_id==-1117)
				)
		{
			try
			{
				Thread.sleep(1000);
			}catch(Exception ex){}
			int login_response=RequestLogin(mUserID, mUserPass, mCountry);
			if(login_response==0)
			{
				retryCount=3;
			}
		}
		}while((retryCount==3)
		    ||((retryCount>=0)&&((result_id==-10)||(result_id==-14)||(result_id==-15)))
		    ||((retryCount>=2)&&((result_id==-1111)
		    		||(result_id==-1112)
		    		||(result_id==-1118)
		    		||(result_id==-1120)		    		
		    		||(result_id==-1122)
		    		||(result_id==-1123)
		    		||(result_id==-1124)	
		    		||(result_id==-1127)
		    		||(result_id==-1128)	
		    		||(result_id==-1132)
		    		||(result_id==-1133)
		    		||(result_id==-1141)
		    		||(result_id==-1142)
		    		||(result_id==-1146)))
				);

		return result_id;		
	}
	
	/**
	 * Adds the "pin" string to pin_list only when result is 0. Unlike the other requests, the URL
	 * and response body are not logged here.
	 */
	public int RequestGetDisarmPin(String device_id, List<String> pin_list)
	{
		String result = "";
		int result_id;
		int retryCount = 3;
		do
		{
	    String urlstring = getUserSysUrl() + "/camera_control/"+device_id+"/get_disarm_pin";
		
		do
		{
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			HttpEntity entity = null;
			CloseableHttpResponse response = null;
			try 
			{
				httpget.setConfig(RequestConfig.custom()
						  .setSocketTimeout(30000)
						  .setConnectTimeout(10000)
						  .setConnectionRequestTimeout(30000)
						  .build());
				
				response = mHttpClient.execute(httpget);
				// A non-200 response is read but not parsed, and becomes -10.
				if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
				{
					entity = response.getEntity(); 
					result = EntityUtils.toString(entity);
					result_id = -10;
					break;
				}

				entity = response.getEntity(); 
				result = EntityUtils.toString(entity);
				
				JSONObject json = new JSONObject(result);
				result_id = json.getInt("result");
				if(result_id==0)
				{
					pin_list.add(json.getString("pin"));					
				}
				break;
			}
			catch(UnsupportedEncodingException ex) 
			{
				ex.printStackTrace();
				result_id=-12;				
				break;
			}
			catch(ClientProtocolException ex) 
			{
				ex.printStackTrace();
				result_id=-10;
				break;
			}
		    catch(IOException ex)
		    {
		    	ex.printStackTrace();
                result_id=-14;
                break;                
            }
	        catch(JSONException ex)
	        {
	        	ex.printStackTrace();
	        	result_id=-15;
	        	break;
	        }
			finally
			{
				close(entity, httpget, response);
			}
		}while(false);
		
		_ProcessResult(result_id);
		
		--retryCount;
		// session rejected: log in again and restart the retry budget on success
		if((result_id==-1113)
				||(result_id==-1114)
				||(result_id==-1116)
				||(result_id==-1117)
				)
		{
			try
			{
				Thread.sleep(1000);
			}catch(Exception ex){}
			int login_response=RequestLogin(mUserID, mUserPass, mCountry);
			if(login_response==0)
			{
				retryCount=3;
			}
		}
		}while((retryCount==3)
		    ||((retryCount>=0)&&((result_id==-10)||(result_id==-14)||(result_id==-15)))
		    ||((retryCount>=2)&&((result_id==-1111)
		    		||(result_id==-1112)
		    		||(result_id==-1118)
		    		||(result_id==-1120)		    		
		    		||(result_id==-1122)
		    		||(result_id==-1123)
		    		||(result_id==-1124)	
		    		||(result_id==-1127)
		    		||(result_id==-1128)	
		    		||(result_id==-1132)
		    		||(result_id==-1133)
		    		||(result_id==-1141)
		    		||(result_id==-1142)
		    		||(result_id==-1146)))
				);

		return result_id;		
	}

    /**
     * RequestSetDisarmPin(设置防止设备误操作PIN码)
     */

    public int RequestSetDisarmPin(String device_id, String pin) {
        // 0 means success. -10 to -15 are produced locally: -10 for HTTP or protocol failure, -11
        // for no algorithm, -12 for encoding, -13 for a bad key, -14 for I/O and -15 for
        // unparseable JSON. Other values come from the server.
        int Result = 0;
        // set back to 3 after a successful re-login so the request is sent again
        int retry = 3;

        // Loop exit, with retry already decremented once per pass: -10, -14 and -15 repeat while
        // retry >= 0, so there are up to four sends in all. The listed -11xx server codes repeat
        // only while retry >= 2, so there is one resend after the first answer. Any other result,
        // including 0, ends the loop.
        do {
            HttpEntity entity = null;
            CloseableHttpResponse httpResponse = null;

            String urlstring = getUserSysUrl()
                    + "/camera_control/"
                    + device_id
                    + "/set_disarm_pin";

            HttpPost httppost = new HttpPost(urlstring);

            // 设置request请求行的请求头
            httppost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> formparams = new ArrayList<>();

            Date requestDate = new Date();
            formparams.add(new BasicNameValuePair("timestamp", Long
                    .toString(requestDate.getTime())));
            formparams.add(new BasicNameValuePair("pin", pin));

            String signature = "";
            // The signed string is device_id, then pin, then the same millisecond timestamp sent
            // in the form, joined with no separators. The server must rebuild it in this exact
            // order.
            String sbstr = device_id + pin
                    + Long.toString(requestDate.getTime());
            // Key or algorithm failures return at once without retrying, since the next pass would
            // fail the same way.
            try {
                signature = _compute_signature(sbstr, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                Result = -13;
                return Result;
            } catch (NoSuchAlgorithmException e) {

                Result = -11;

                return Result;
            }
            formparams.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(formparams, "UTF-8");
                httppost.setEntity(uefe);

                // 简化性能配置.

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httppost.setConfig(requestConfig);

                // A first IOException gets one immediate resend of the same request. A second
                // IOException falls through to the outer catch as -14, and the outer loop may then
                // retry that.
                try {
                    httpResponse = mHttpClient.execute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.execute(httppost);
                }

                // A non-200 status is reported as -10 whatever the body holds. The body is read
                // only for the log.
                if (HttpStatus.SC_OK != httpResponse.getStatusLine()
                        .getStatusCode()) {

                    entity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("e", "myu", "JsonResult "
                            + EntityUtils.toString(entity));
                    Result = -10;
                } else {
                    entity = httpResponse.getEntity();
                    String retSrc = EntityUtils.toString(entity);
                    JSONObject json = new JSONObject(retSrc);

                    // On 200 the server's own "result" field becomes the return code. If the body
                    // is not JSON or has no "result", the JSONException maps to -15.
                    Result = json.getInt("result");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                Result = -14;
            } catch (JSONException e) {

                e.printStackTrace();
                Result = -15;
            } finally {
                // Runs on every path, so each pass releases its entity and response before the
                // next attempt opens a new connection.
                close(entity, httppost, httpResponse);

            }
            // Every result, including the local negative codes, goes through _ProcessResult before
            // the retry decision.
            _ProcessResult(Result);
            retry--;

            // The re-login codes get a one-second pause and then a fresh login. A successful login
            // resets retry to 3, which makes the loop condition true on its own, so the request is
            // sent again with a new timestamp and signature. Each further successful login resets
            // the count again, so this path repeats for as long as the server keeps returning
            // these codes and login keeps succeeding.
            if ((Result == -1114) || (Result == -1113) || (Result == -1116)
                    || (Result == -1117)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry = 3;
                }

            }
        } while ((retry == 3)
                || (retry >= 0 && (Result == -10 || Result == -14 || Result == -15))
                || (retry >= 2 && ((Result == -1111) || (Result == -1112)
                || (Result == -1118) || (Result == -1120)
                || (Result == -1122) || (Result == -1123)
                || (Result == -1124) || (Result == -1127)
                || (Result == -1128) || (Result == -1132)
                || (Result == -1133) || (Result == -1141)
                || (Result == -1142) || (Result == -1146))));
        return Result;

    }

    /**
     * Appends at most one entry to deas, and only when the server's result is 0. The caller owns
     * the list and should pass it empty, because nothing here clears it.
     */
    public int RequestGetExtStorage(String device_id,
                                    List<DevExternalStorageResult> deas) {
        int Result = 0;
        // set back to 3 after a successful re-login so the request is sent again
        int retry = 3;

        do {
            HttpEntity entity = null;
            CloseableHttpResponse httpResponse = null;

            String urlstring = getUserSysUrl()
                    + "/camera_control/"
                    + device_id
                    + "/get_dev_external_storage";

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetExtStorage urlstring " + urlstring);

            HttpGet httpget = new HttpGet(urlstring);

            // 设置request请求行的请求头
            httpget.addHeader("Cookie", "HttpOnly");

            try {
                // 简化性能配置.
                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();

                httpget.setConfig(requestConfig);

                // Unlike the POST methods, a GET that throws IOException gets no immediate resend.
                // It goes straight to -14 and the outer loop.
                httpResponse = mHttpClient.execute(httpget);

                if (HttpStatus.SC_OK != httpResponse.getStatusLine()
                        .getStatusCode()) {

                    entity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetExtStorage JsonResult "
                            + EntityUtils.toString(entity));
                    Result = -10;
                } else {
                    entity = httpResponse.getEntity();
                    String retSrc = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetExtStorage JsonResult " + retSrc);
                    JSONObject json = new JSONObject(retSrc);

                    Result = json.getInt("result");

                    // All four fields are read before the add, so a missing field throws -15
                    // without leaving a partial entry in deas. The -15 then triggers a retry.
                    if (Result == 0) {

                        DevExternalStorageResult dea = new DevExternalStorageResult();
                        dea.result = json.getInt("result");
                        dea.LocalStoreStatus = json.getInt("localStoreStatus");
                        dea.TotalSize = json.getLong("totalSize");
                        dea.FreeSize = json.getLong("freeSize");

                        deas.add(dea);

                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                Result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                Result = -15;
            } finally {
                close(entity, httpget, httpResponse);
            }
            _ProcessResult(Result);
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetExtStorage re " + Result);
            retry--;

            // Same re-login and retry rules as RequestSetDisarmPin. A retry after -15 can still
            // end with result 0 and add the single entry then.
            if ((Result == -1114) || (Result == -1113) || (Result == -1116)
                    || (Result == -1117)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry = 3;
                }

            }
        } while ((retry == 3)
                || (retry >= 0 && (Result == -10 || Result == -14 || Result == -15))
                || (retry >= 2 && ((Result == -1111) || (Result == -1112)
                || (Result == -1118) || (Result == -1120)
                || (Result == -1122) || (Result == -1123)
                || (Result == -1124) || (Result == -1127)
                || (Result == -1128) || (Result == -1132)
                || (Result == -1133) || (Result == -1141)
                || (Result == -1142) || (Result == -1146))));
        return Result;

    }

    /**
     * Declared to throw JSONException because building the request JSON happens outside the try. A
     * failure there propagates to the caller instead of becoming -15.
     */
    public int RequestSetAlarmPhone(String device_id, List<AlarmPhoneContext> aphones) throws JSONException {
        int Result = 0;
        // set back to 3 after a successful re-login so the request is sent again
        int retry = 3;

        do {
            HttpEntity entity = null;
            CloseableHttpResponse httpResponse = null;

            String urlstring = getUserSysUrl()
                    + "/camera_control/"
                    + device_id
                    + "/set_alarm_phone";

            // The payload is rebuilt from aphones on every pass. The list must not change between
            // retries, or later sends carry different data.
            JSONObject confJso = new JSONObject();

            JSONArray aj = new JSONArray();
            int i = 0;
            for (AlarmPhoneContext fea : aphones) {
                JSONObject item = new JSONObject();
                item.put("auto_answer", fea.getAuto_answer());
                item.put("make_call", fea.getMake_call());
                item.put("make_sms", fea.getMake_sms());

                // An empty phone number is sent as the literal string "null", not as JSON null or
                // an empty string.
                if (fea.getPhone_number().length() == 0)
                    item.put("phone_number", "null");
                else
                    item.put("phone_number", fea.getPhone_number());
                // Items are stored at consecutive indexes, so the array keeps the list's iteration
                // order.
                aj.put(i, item);
                i++;
            }
            confJso.put("phone", aj);
            String configureStr = confJso.toString();

            HttpPost httppost = new HttpPost(urlstring);

            // 设置request请求行的请求头
            httppost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> formparams = new ArrayList<>();

            Date requestDate = new Date();
            formparams.add(new BasicNameValuePair("timestamp", Long
                    .toString(requestDate.getTime())));
            formparams.add(new BasicNameValuePair("configure_detail", configureStr));

            String signature = "";
            // The signed string is device_id, then the exact configure_detail JSON text, then the
            // timestamp. The signature covers the serialized form, so any change in how
            // confJso.toString() orders or escapes keys changes the signature.
            String sbstr = device_id + configureStr
                    + Long.toString(requestDate.getTime());
            try {
                signature = _compute_signature(sbstr, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {

                Result = -13;

                return Result;
            } catch (NoSuchAlgorithmException e) {

                Result = -11;

                return Result;
            }
            formparams.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(formparams, "UTF-8");
                httppost.setEntity(uefe);

                // 简化性能配置.

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httppost.setConfig(requestConfig);

                // Same single immediate resend on IOException as in RequestSetDisarmPin.
                try {
                    httpResponse = mHttpClient.execute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.execute(httppost);
                }

                if (HttpStatus.SC_OK != httpResponse.getStatusLine()
                        .getStatusCode()) {

                    entity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("e", "myu", "JsonResult "
                            + EntityUtils.toString(entity));
                    Result = -10;
                } else {
                    entity = httpResponse.getEntity();
                    String retSrc = EntityUtils.toString(entity);

                    JSONObject json = new JSONObject(retSrc);

                    Result = json.getInt("result");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                Result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                Result = -15;
            } finally {
                close(entity, httppost, httpResponse);

            }

            _ProcessResult(Result);
            retry--;

            // Same re-login and retry rules as the other requests. Any change to the code lists
            // must be made in all three methods.
            if ((Result == -1114) || (Result == -1113) || (Result == -1116)
                    || (Result == -1117)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry = 3;
                }

            }
        } while ((retry == 3)
                || (retry >= 0 && (Result == -10 || Result == -14 || Result == -15))
                || (retry >= 2 && ((Result == -1111) || (Result == -1112)
                || (Result == -1118) || (Result == -1120)
                || (Result == -1122) || (Result == -1123)
                || (Result == -1124) || (Result == -1127)
                || (Result == -1128) || (Result == -1132)
                || (Result == -1133) || (Result == -1141)
                || (Result == -1142) || (Result == -1146))));
        return Result;

    }
    
    /** 获取报警推送号码 */
	public int RequestGetAlarmPhone(String dev_id, List<AlarmPhoneContext> alarm_phone_list)
	{
		int result;
		retry:
		for(int retrycount=3; ;)
		{
			String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/get_alarm_phone";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetAlarmPhone urlstring " + urlstring);
			
			HttpGet httpGet = new HttpGet(urlstring);
			httpGet.addHeader("Cookie", "HttpOnly");
			
			CloseableHttpResponse response = null;
	        HttpEntity entity = null;
	        String JsonResult;
	        try
	        {
	        	httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000)
	        			.build());
	            response = mHttpClient.execute(httpGet);                                       
	            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {                
	            	result = -10;
		            entity = response.getEntity();
		            JsonResult = EntityUtils.toString(entity);
		            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetAlarmPhone JsonResult " + JsonResult);
	            }
	            else
	            {
		            entity = response.getEntity();
		            JsonResult = EntityUtils.toString(entity);
		            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetAlarmPhone JsonResult " + JsonResult);
			        JSONObject jsonObject = new JSONObject(JsonResult);
			        result = jsonObject.getInt("result");		        
			        if(result == 0)
			        {
			        	JSONArray jsonArray = jsonObject.getJSONArray("alarm_phone_list");
			        	for(int i = 0; i < jsonArray.length(); i++)
			        	{
			        		JSONObject jo = jsonArray.getJSONObject(i);
			        		AlarmPhoneContext context = new AlarmPhoneContext();
			        		context.setAuto_answer(jo.getInt("auto_answer"));
			        		context.setMake_call(jo.getInt("make_call"));
			        		context.setMake_sms(jo.getInt("make_sms"));
			        		context.setPhone_number(jo.getString("phone_number"));
			        		if(context.getPhone_number().equals("null"))
			        		{
			        			context.setPhone_number("");
			        		}
			        		alarm_phone_list.add(context);
			        	}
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
	        	result = -10;
	            e.printStackTrace();
	        }
	        catch (IOException e)
	        {
	        	result = -14;
	            e.printStackTrace();
	        }
	        catch (JSONException e)
	        {
	        	result = -15;
	            e.printStackTrace();
	        }
	        finally
	        {
	            close(entity, httpGet, response);
	        }
	        _ProcessResult(result);
		        
	        --retrycount;	        
	        // log in again after session or credential errors, then restart the retries
	        if (result == -1113 || result == -1114
	        		|| result == -1116 || result == -1117)
	        {
	        	try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
	            if (RequestLogin(mUserID,mUserPass,mCountry) == 0)
	                retrycount = 3;
	        }
	        	        
	        if(retrycount == 3)
                continue retry;            
            else if(retrycount >= 0 && 
            		(result == -10
            		|| result == -14
            		|| result == -15))
                continue retry;
            else if(retrycount >= 2 && 
            		(result == -1111
		            || result == -1112 
		            || result == -1118
		            || result == -1120
		            || result == -1122
		            || result == -1123
		            || result == -1124 
		            || result == -1127 
		            || result == -1128 
		            || result == -1132 
		            || result == -1133 
		            || result == -1141 
		            || result == -1142 
		            || result == -1146))
                continue retry;
            else                
                break retry;
        }
		return result;
	}
    
    public String getUserSysUrl(){
    	return "http://" + mUserSysUrl[mUserUrlIndex] + ":8080/CameraControlProxy";
    }
    public String getUserSysUrl4Https(){
    	return "https://" + mUserSysUrl[mUserUrlIndex] + ":8443/CameraControlProxy";
    }
    // switch to the other user server after an I/O failure
    private void _ProcessResult(int result){
    	if(result == -14){
    		mUserUrlIndex = mUserUrlIndex == 0 ? 1 : 0;
    	}
    }
    
	private String _compute_signature(String base, byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException{
		String algorithm = "HmacSHA1";
		byte[] signature = hash_hmac(algorithm, base, keyBytes);
		return new String(Base64.encode(signature, android.util.Base64.NO_WRAP));
	}
	
	private byte[] hash_hmac(String algorithm, String string, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
		SecretKey secretKey;
		Mac mac = Mac.getInstance(algorithm);
		secretKey = new SecretKeySpec(key, algorithm);
		mac.init(secretKey);
		return mac.doFinal(string.getBytes());
	}
	
	private String compute_pass_secret(String pass) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(pass.getBytes("utf-8"));
			byte[] shabyte = sha.digest();
			return new String(Base64.encode(shabyte, Base64.DEFAULT));
		}
		catch(Exception e)
        {
            return new String("");
        }
	}
	
    private void close(HttpEntity entity, HttpRequestBase request, CloseableHttpResponse response){
        if(request != null) {
        	request.releaseConnection();
        }

        if (entity != null) {
			try {
				entity.getContent().close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        if(response != null) {
            try {
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public int RequestSetWifiStaus(String dev_id, String ssid, String password) {    
    	int result;
    	retry:
    	for(int retrycount=3; ;){    		    		
    		String urlstring = getUserSysUrl4Https() + "/camera_control/" + dev_id + "/set_wifi_status";
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetWifiStaus urlstring " + urlstring);
    			    	
            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");
            
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetWifiStaus ssid " + ssid);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            Date now_time = new Date();
            parameters.add(new BasicNameValuePair("timestamp", Long.toString(now_time.getTime())));
            parameters.add(new BasicNameValuePair("device_id", dev_id));
            parameters.add(new BasicNameValuePair("ssid", ssid));
            parameters.add(new BasicNameValuePair("password", password));
            parameters.add(new BasicNameValuePair("security", "0"));
            String baseString = dev_id + ssid + password + Long.toString(now_time.getTime());
            String signature;
            try{
            	signature = _compute_signature(baseString, mSecretKey.getBytes());
            }
            catch(InvalidKeyException e){
    			return -13;
    		}
            catch(NoSuchAlgorithmException e){
    			return -11;
    		}
            parameters.add(new BasicNameValuePair("signature", signature));
   	    
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            String JsonResult;
            try
            {
	            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
	            httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000)
	        			.build());
	            try
		    	{
	            	response = mHttpClient.execute(httpPost);
		    	}
		        catch(IOException e)
		    	{
		            ValtaBexApplication.MyLog("e", "myu", "retry Request");
		    		response = mHttpClient.execute(httpPost);
		    	}
	            entity = null;
	            
	            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {                
	            	result = -10;
		            entity = response.getEntity();
		            JsonResult = EntityUtils.toString(entity);
		            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetWifiStaus JsonResult " + JsonResult);
	            }
	            else
	            {
		            entity = response.getEntity();
		            JsonResult = EntityUtils.toString(entity);
		            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetWifiStaus JsonResult " + JsonResult);
			        JSONObject jsonObject = new JSONObject(JsonResult);
			        result = jsonObject.getInt("result");
	            }
	        }
	        catch (UnsupportedEncodingException e)
	        {
	        	result = -12;
	            e.printStackTrace();
	        }
	        catch (ClientProtocolException e)
	        {
	        	result = -10;
	            e.printStackTrace();
	        }
	        catch (IOException e)
	        {
	        	result = -14;
	            e.printStackTrace();
	        }
	        catch (JSONException e)
	        {
	        	result = -15;
	            e.printStackTrace();
	        }
	        finally
	        {
	        	close(entity, httpPost, response);
	        }	        
	        _ProcessResult(result);
		        
	        --retrycount;	        
	        // log in again after session or credential errors, then restart the retries
	        if (result == -1113 || result == -1114
	        		|| result == -1116 || result == -1117)
	        {
	        	try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
	            if (RequestLogin(mUserID,mUserPass,mCountry) == 0)
	                retrycount = 3;
	        }
	        	        
	        if(retrycount == 3)
                continue retry;            
            else if(retrycount >= 0 && 
            		(result == -10
            		|| result == -14
            		|| result == -15))
                continue retry;
            else if(retrycount >= 2 && 
            		(result == -1111
		            || result == -1112 
		            || result == -1118
		            || result == -1120
		            || result == -1122
		            || result == -1123
		            || result == -1124 
		            || result == -1127 
		            || result == -1128 
		            || result == -1132 
		            || result == -1133 
		            || result == -1141 
		            || result == -1142 
		            || result == -1146))
                continue retry;
            else                
                break retry;
        }
		return result;
	}
	
    public int RequestClearModuleException(String dev_id, long module_id, int ex_code) {
    	int result;
    	retry:
    	for(int retrycount=3; ;){
    		String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/clear_module_exception";
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestClearModuleException urlstring " + urlstring);
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestClearModuleException module_id " + module_id);
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestClearModuleException ex_code " + ex_code);

            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            Date now_time = new Date();
            parameters.add(new BasicNameValuePair("timestamp", Long.toString(now_time.getTime())));
            parameters.add(new BasicNameValuePair("module_id", Long.toString(module_id)));
            parameters.add(new BasicNameValuePair("ex_code", Integer.toString(ex_code)));
            String baseString = ex_code + module_id + Long.toString(now_time.getTime());
            String signature;
            try{
            	signature = _compute_signature(baseString, mSecretKey.getBytes());
            }
            catch(InvalidKeyException e){
    			return -13;
    		}
            catch(NoSuchAlgorithmException e){
    			return -11;
    		}
            parameters.add(new BasicNameValuePair("signature", signature));
   	    
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            String JsonResult;
            try
            {
	            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
	            httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000)
	        			.build());	            	            
	            try
		    	{
	            	response = mHttpClient.execute(httpPost);
		    	}
		        catch(IOException e)
		    	{
		            ValtaBexApplication.MyLog("e", "myu", "retry Request");
		    		response = mHttpClient.execute(httpPost);
		    	}
	            entity = null;
	            
	            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
	            	result = -10;
		            entity = response.getEntity();
		            JsonResult = EntityUtils.toString(entity);
		            ValtaBexApplication.MyLog("mlog", "myu", "RequestClearModuleException JsonResult " + JsonResult);
	            }
	            else
	            {
		            entity = response.getEntity();
		            JsonResult = EntityUtils.toString(entity);
		            ValtaBexApplication.MyLog("mlog", "myu", "RequestClearModuleException JsonResult " + JsonResult);
			        JSONObject jsonObject = new JSONObject(JsonResult);
			        result = jsonObject.getInt("result");
	            }
	        }
	        catch (UnsupportedEncodingException e)
	        {
	        	result = -12;
	            e.printStackTrace();
	        }
	        catch (ClientProtocolException e)
	        {
	        	result = -10;
	            e.printStackTrace();
	        }
	        catch (IOException e)
	        {
	        	result = -14;
	            e.printStackTrace();
	        }
	        catch (JSONException e)
	        {
	        	result = -15;
	            e.printStackTrace();
	        }
	        finally
	        {
	        	close(entity, httpPost, response);
	        }
	        	        
	        _ProcessResult(result);
		        
	        --retrycount;	        
	        // log in again after session or credential errors, then restart the retries
	        if (result == -1113 || result == -1114
	        		|| result == -1116 || result == -1117)
	        {
	        	try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
	            if (RequestLogin(mUserID,mUserPass,mCountry) == 0)
	                retrycount = 3;
	        }
	        	        
	        if(retrycount == 3)
                continue retry;            
            else if(retrycount >= 0 && 
            		(result == -10
            		|| result == -14
            		|| result == -15))
                continue retry;
            else if(retrycount >= 2 && 
            		(result == -1111
		            || result == -1112 
		            || result == -1118
		            || result == -1120
		            || result == -1122
		            || result == -1123
		            || result == -1124 
		            || result == -1127 
		            || result == -1128 
		            || result == -1132 
		            || result == -1133 
		            || result == -1141 
		            || result == -1142 
		            || result == -1146))
                continue retry;
            else                
                break retry;
        }
		return result;
	}

    /**
     * Arms or disarms a device. Returns 0 or a server result code on success, and negative local
     * codes on failure: -10 for a non-200 response or protocol error, -11 or -13 when signing
     * fails, -12 for encoding, -14 for I/O, -15 for unparsable JSON.
     */
    public int RequestSetArmStatus(String dev_id, int arm) {
        // Stays -14 if no attempt ever assigns a code.
        int retCode = -14;

        int retry_times = 3;
        do {
            String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/set_dev_arm_status";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus urlstring " + urlstring);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus arm " + arm);
            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // One Date feeds both the timestamp field and the signed string, so the server can
            // rebuild the signature from the posted fields.
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            params.add(new BasicNameValuePair("arm", Integer.toString(arm)));

            // The signed text is the arm value followed by the millisecond timestamp with no
            // separator. For example, arm 1 at 12345 ms signs "112345".
            String tmpStr = arm + Long.toString(date.getTime());
            String signature = "";
            try {
                // Signing failures end the whole request at once, because no retry can change the
                // key or the algorithm.
                signature = _compute_signature(tmpStr, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                retCode = -13;
                break;
            } catch (NoSuchAlgorithmException e) {
                retCode = -11;
                break;
            }
            params.add(new BasicNameValuePair("signature", signature));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(params, "UTF-8");
                // The form entity can be read again, so logging it here still leaves the body
                // intact for the send below.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus entity " + EntityUtils.toString(entity2));
                httpPost.setEntity(entity2);
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httpPost.setConfig(requestConfig);
                try {
                    // A single immediate resend on I/O failure happens inside this attempt and
                    // does not use up a retry. A second failure is handled by the IOException
                    // catch below.
                    response = mHttpClient.execute(httpPost);
                } catch (IOException ee) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                // The body of a non-200 reply is only logged. The caller sees -10 whatever the
                // server sent.
                if (ch.boye.httpclientandroidlib.HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus JsonResult " + EntityUtils.toString(entity));
                    retCode = -10;
                } else {
                    entity = response.getEntity();
                    String JsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus JsonResult " + JsonResult);

                    JSONObject jsonRoot = new JSONObject(JsonResult);
                    retCode = jsonRoot.getInt("result");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                retCode = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                retCode = -10;
            } catch (IOException e) {
                e.printStackTrace();
                retCode = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                retCode = -15;
            } finally {
                // Runs on every path, including JSON errors, so each attempt releases its
                // connection before the next one starts.
                close(entity, httpPost, response);
            }
            // Runs before the retry decision, so every attempt's code is processed, not just the
            // last one.
            _ProcessResult(retCode);
            // The decrement comes before the checks. After the first attempt the counter is at
            // most 2.
            retry_times--;
            // These codes trigger a new login after a one-second pause. If the login succeeds, the
            // counter goes back to 3, so the request repeats with no upper bound for as long as
            // the login keeps succeeding and the server keeps returning one of these codes.
            if (retCode == -1113 || retCode == -1114 || retCode == -1116 || retCode == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry_times = 3;
                } else {
                    break;
                }
            } else if (retry_times == 3
                    || (retry_times >= 0 && (retCode == -10 || retCode == -14 || retCode == -15))
                    || (retry_times >= 2 && (retCode == -1111 || retCode == -1112
                    || retCode == -1118 || retCode == -1120 || retCode == -1122
                    || retCode == -1123 || retCode == -1124 || retCode == -1127 || retCode == -1128 || retCode == -1132
                    || retCode == -1133 || retCode == -1141 || retCode == -1142 || retCode == -1146))) {
                // retry
            } else {
                break;
            }
            // Guards against running past the budget when an earlier branch allowed another pass.
            if (retry_times < 0) {
                break;
            }

        } while (true);
        return retCode;
    }

    /**
     * Asks for a device's online status. Only when the result is 0 and a status object is present
     * does it append exactly one string to each output list. Callers read one entry per list.
     */
    public int RequestGetDevOnlineStatus(String dev_id, List<String> net_type, List<String> mobile_net_id,
                                         List<String> phone_net_status, List<String> dev_external_addr, List<String> login_time) {
        int retCode = -14;

        int retry_times = 3;
        do {
            String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/get_dev_online_status";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus urlstring " + urlstring);

            HttpGet httpGet = new HttpGet(urlstring);
            httpGet.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httpGet.setConfig(requestConfig);
                response = mHttpClient.execute(httpGet);
                if (ch.boye.httpclientandroidlib.HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus JsonResult " + EntityUtils.toString(entity));
                    retCode = -10;
                } else {
                    entity = response.getEntity();
                    String JsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus JsonResult " + JsonResult);

                    JSONObject jsonRoot = new JSONObject(JsonResult);
                    retCode = jsonRoot.getInt("result");
                    // A null or missing status still returns 0, with no output lists changed.
                    if(retCode==0 && !jsonRoot.isNull("status")) {
                        JSONObject jstatus = jsonRoot.getJSONObject("status");
                        // Only net_type is checked for null. The other lists must be non-null
                        // whenever net_type is non-null.
                        if(jstatus!=null && net_type!=null) {
                            // The numeric fields are stored as decimal strings. A missing field
                            // throws JSONException and gives -15, and by then some lists may
                            // already have had an entry appended.
                            net_type.add("" + jstatus.getInt("net_type"));
                            mobile_net_id.add("" + jstatus.getInt("mobile_net_id"));
                            phone_net_status.add("" + jstatus.getInt("phone_net_status"));
                            dev_external_addr.add("" + jstatus.getString("dev_external_addr"));

                            // login_time is read as a long and kept as a string of its digits.
                            String tmpLoginTime = "" + jstatus.getLong("login_time");
                            login_time.add(tmpLoginTime);
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus JsonResult tmpLoginTime " + tmpLoginTime);
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                retCode = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                retCode = -10;
            } catch (IOException e) {
                e.printStackTrace();
                retCode = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                retCode = -15;
            } finally {
                close(entity, httpGet, response);
            }
            _ProcessResult(retCode);
            retry_times--;
            // Same recovery and retry rules as RequestSetArmStatus.
            if (retCode == -1113 || retCode == -1114 || retCode == -1116 || retCode == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry_times = 3;
                } else {
                    break;
                }
            } else if (retry_times == 3
                    || (retry_times >= 0 && (retCode == -10 || retCode == -14 || retCode == -15))
                    || (retry_times >= 2 && (retCode == -1111 || retCode == -1112
                    || retCode == -1118 || retCode == -1120 || retCode == -1122
                    || retCode == -1123 || retCode == -1124 || retCode == -1127 || retCode == -1128 || retCode == -1132
                    || retCode == -1133 || retCode == -1141 || retCode == -1142 || retCode == -1146))) {
                // retry
            } else {
                break;
            }
            if (retry_times < 0) {
                break;
            }

        } while (true);
        return retCode;
    }

    /**
     * Asks for a device's power status. When both fields are present, appends one string to
     * power_level.
     */
    public int RequestGetDevPowerStatus(String dev_id, List<String> power_level) {
        int retCode = -14;

        int retry_times = 3;
        do {
            String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/get_dev_power_status";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevPowerStatus urlstring " + urlstring);

            HttpGet httpGet = new HttpGet(urlstring);
            httpGet.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httpGet.setConfig(requestConfig);
                response = mHttpClient.execute(httpGet);
                if (ch.boye.httpclientandroidlib.HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevPowerStatus JsonResult " + EntityUtils.toString(entity));
                    retCode = -10;
                } else {
                    entity = response.getEntity();
                    String JsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevPowerStatus JsonResult " + JsonResult);

                    JSONObject jsonRoot = new JSONObject(JsonResult);
                    retCode = jsonRoot.getInt("result");
                    // Any non-negative server result counts as success and is reported as 0.
                    // Negative results pass through to the retry logic.
                    if(retCode >= 0) {
                        retCode = 0;

                        // If either field is null or missing, the call still returns 0 and
                        // power_level is left unchanged.
                        if(!jsonRoot.isNull("power_type") && !jsonRoot.isNull("power_level")) {
                            // The stored value is the numeric sum of power_type and power_level,
                            // not the two joined as text. For example, 100 and 45 give "145".
                            power_level.add("" + (jsonRoot.getInt("power_type") + jsonRoot.getInt("power_level")));
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                retCode = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                retCode = -10;
            } catch (IOException e) {
                e.printStackTrace();
                retCode = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                retCode = -15;
            } finally {
                close(entity, httpGet, response);
            }

            _ProcessResult(retCode);
            retry_times--;
            // Same recovery and retry rules as RequestSetArmStatus.
            if (retCode == -1113 || retCode == -1114 || retCode == -1116 || retCode == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry_times = 3;
                } else {
                    break;
                }
            } else if (retry_times == 3
                    || (retry_times >= 0 && (retCode == -10 || retCode == -14 || retCode == -15))
                    || (retry_times >= 2 && (retCode == -1111 || retCode == -1112
                    || retCode == -1118 || retCode == -1120 || retCode == -1122
                    || retCode == -1123 || retCode == -1124 || retCode == -1127 || retCode == -1128 || retCode == -1132
                    || retCode == -1133 || retCode == -1141 || retCode == -1142 || retCode == -1146))) {
                // retry
            } else {
                break;
            }
            if (retry_times < 0) {
                break;
            }

        } while (true);
        return retCode;
    }
    
    /**
     * Fetches the device's linkage ability and adds its "op_code" to codeList. Returns 0 on
     * success, the server's "result" code, or a local code: -10 for non-200 or protocol errors,
     * -12 for encoding, -14 for other I/O, -15 for bad JSON. codeList is added to at most once,
     * because a result of 0 ends the loop.
     */
    public int RequestGetLinkageAbility(String mDevID,List<String> codeList) {
        int result = 0;
        // retryCount drops by one after every attempt. Network and parse errors retry while it
        // stays at 0 or more after the decrement, giving up to four attempts (3→2→1→0→-1). The
        // listed server errors retry only while it is 2 or more, giving two attempts.
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/get_linkage_ability?dev_id=" + mDevID;
            String myResult = null;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageAbility urlstring " + urlstring);
            HttpGet request = new HttpGet(urlstring);
            // This header is sent on every request in this class.
            request.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity myEntity = null;
            try {
                // Allows 10 s to connect, 30 s between socket reads and 30 s to get a pooled
                // connection. A single attempt can therefore block for well over a minute.
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                request.setConfig(requestConfig);
                response = mHttpClient.execute(request);
                // A non-200 status counts as -10, so it is retried like a network failure. The
                // body is still read, so it can be logged and released by close().
                if (200 != response.getStatusLine().getStatusCode())
                {
                	myEntity = response.getEntity();
                	ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageAbility JsonResult "+ EntityUtils.toString(myEntity));
                	result = -10;
                }
                else
                {
                    myEntity = response.getEntity();
                    myResult = EntityUtils.toString(myEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageAbility JsonResult "+ myResult);
                    JSONObject mainObj = new JSONObject(myResult);
                    // getInt throws JSONException when "result" is missing or not numeric. That is
                    // mapped to -15 and retried.
                    result = mainObj.getInt("result");
                    if(result == 0)
                    {
                   	 codeList.add(mainObj.getString("op_code"));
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
                // The entity, request and response are released on every path, including
                // exceptions. Without this, pooled connections could leak across retries.
                close(myEntity, request, response);
            }
            // This runs after every attempt, including failures, before the retry decision is
            // made.
            _ProcessResult(result);
            retryCount--;
            // session rejected: log in again and, on success, restart the retry count
            if (result == -1113 || result == -1114 || result == -1116 || result ==-1117)
            {
                try {
                    // Waits one second before logging in again. An interrupt is swallowed, and the
                    // login goes ahead.
                    Thread.sleep(1*1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
                {
                    // After a successful re-login, the loop condition's retryCount == 3 holds, so
                    // the request always runs again. This happens whatever the new result is, and
                    // it happens again after each later re-login. If the login fails, none of the
                    // retry lists contain these session codes, so the loop ends and returns the
                    // session code.
                    retryCount = 3;
                }
            }
        }
        // retry network and parse errors while attempts remain, and some server errors only once more
        while (retryCount == 3
                || ((retryCount >= 0) && ((result == -10 || result == -14 || result == -15)
                        ||((retryCount >= 2) && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123 || result == -1124
                        || result == -1127 || result == -1128  ||result == -1132 || result == -1133 
                        || result == -1141 || result == -1142 || result == -1146)))));
        return result;
    }
    
    /**
     * Fetches the linkage entries and adds one LinkageInfo to linkageList for each operation whose
     * "i" is 100. Return codes and retries match RequestGetLinkageAbility.
     */
    public int RequestGetLinkageConfigure(String mDevID,List<LinkageInfo> linkageList) {
        int result = 0;
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/get_linkage_configure?dev_id=" + mDevID;
            String myResult = null;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure urlstring " + urlstring);
            HttpGet request = new HttpGet(urlstring);
            request.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity myEntity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                request.setConfig(requestConfig);
                response = mHttpClient.execute(request);
                if (200 != response.getStatusLine().getStatusCode())
                {
                	myEntity = response.getEntity();
                	ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure JsonResult "+ EntityUtils.toString(myEntity));
                	// A non-200 status is treated as -10 and retried.
                	result = -10;
                }
                else
                {
                    myEntity = response.getEntity();
                    myResult = EntityUtils.toString(myEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure JsonResult "+ myResult);
                    JSONObject mainObj = new JSONObject(myResult);
                    result = mainObj.getInt("result");
                    if(result == 0)
                    {
                    	// Any missing key in the entry list ("index", "i", "o", "a") throws
                    	// JSONException, giving -15. Entries already added before the failing one
                    	// stay in linkageList.
                    	JSONArray mArray = mainObj.getJSONArray("linkage_entry_list");
                    	for(int i = 0;i < mArray.length();i++)
                    	{
                    		JSONObject mObj = mArray.getJSONObject(i);
                    		// "index" and "i" belong to the entry and are shared by every
                    		// LinkageInfo built from its operations. An entry with two op 100
                    		// operations yields two LinkageInfo objects with the same index and
                    		// moduleID.
                    		long index = mObj.getLong("index");
                    		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure indexLink  "+ index);
                    		String moduleID = mObj.getString("i");
                    		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure moduleID  "+ moduleID);
                    		JSONArray opArray = mObj.getJSONArray("o");
                        	for(int j = 0;j < opArray.length();j++)
                        	{
                        		JSONObject moduleObj = opArray.getJSONObject(j);
                        		// Inside an operation, "i" is an int op code, while at entry level
                        		// "i" is read as the module ID string.
                        		int opCode = moduleObj.getInt("i");
                        		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure opType  "+ opCode);
                        		// Only op code 100 is kept, and "a" is read only for it. Other
                        		// operations are skipped without reading their fields.
                        		if(opCode == 100)
                        		{
                        			String cameraID = moduleObj.getString("a");
                            		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure cameraID  "+ cameraID);
                            		
                            		LinkageInfo myinfo = new LinkageInfo();
                            		myinfo.moduleID = moduleID;
                            		myinfo.cameraID = cameraID;
                            		myinfo.index = index;
                            		linkageList.add(myinfo);
                        		}
                        	}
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
                close(myEntity, request, response);
            }
            _ProcessResult(result);
            retryCount--;
            // session rejected: log in again and, on success, restart the retry count
            if (result == -1113 || result == -1114 || result == -1116 || result ==-1117)
            {
                try {
                    Thread.sleep(1*1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
                {
                    retryCount = 3;
                }
            }
        }
        // retry network and parse errors while attempts remain, and some server errors only once more
        while (retryCount == 3
                || ((retryCount >= 0) && ((result == -10 || result == -14 || result == -15)
                        ||((retryCount >= 2) && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123 || result == -1124
                        || result == -1127 || result == -1128  ||result == -1132 || result == -1133 
                        || result == -1141 || result == -1142 || result == -1146)))));
        return result;
    }
    /**
     * Requests the video code format and returns only the server's "result" code. codeList is
     * never touched here. Retries and local error codes match RequestGetLinkageAbility.
     */
    public int RequestGetVideoCodeFormat(String mDevID,List<String> codeList) {
        int result = 0;
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/get_video_code_format?dev_id=" + mDevID;
            String myResult = null;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat urlstring " + urlstring);
            HttpGet request = new HttpGet(urlstring);
            request.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity myEntity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                request.setConfig(requestConfig);
                response = mHttpClient.execute(request);
                if (200 != response.getStatusLine().getStatusCode())
                {
                    // Logs the HTTP status before the body, then maps it to -10, which is retried.
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat !200 status "+ response.getStatusLine().getStatusCode());
                	myEntity = response.getEntity();
                   	ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat !200 JsonResult "+ EntityUtils.toString(myEntity));
                	result = -10;
                }
                else
                {
                    myEntity = response.getEntity();
                    myResult = EntityUtils.toString(myEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat JsonResult "+ myResult);
                    JSONObject mainObj = new JSONObject(myResult);
                    // On a 200 response, only "result" is read. A body without it gives -15.
                    result = mainObj.getInt("result");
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
                close(myEntity, request, response);
            }
            _ProcessResult(result);
            retryCount--;
            // session rejected: log in again and, on success, restart the retry count
            if (result == -1113 || result == -1114 || result == -1116 || result ==-1117)
            {
                try {
                    Thread.sleep(1*1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
                {
                    retryCount = 3;
                }
            }
        }
        // retry network and parse errors while attempts remain, and some server errors only once more
        while (retryCount == 3
                || ((retryCount >= 0) && ((result == -10 || result == -14 || result == -15)
                        ||((retryCount >= 2) && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123 || result == -1124
                        || result == -1127 || result == -1128  ||result == -1132 || result == -1133 
                        || result == -1141 || result == -1142 || result == -1146)))));
        return result;
    }
	
	/**
	 * Adds a linkage configuration for a device module. It returns the server result, or -10 (HTTP
	 * or protocol failure), -11/-13 (signing failure), -12 (encoding), -14 (I/O) or -15
	 * (unparsable reply).
	 */
	public int RequestAddLinkageConfigure(String dev_id, String module_id, int type, String condition, String op)
	{
		int result = -65536;
		// Attempt budget. It is decremented after each try and reset to 3 by a successful
		// re-login.
		int retrycmd = 3;
		do{
			String urlstring = null;
			urlstring = getUserSysUrl()+"/camera_control/add_linkage_configure";
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure urlstring "+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure dev_id "+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure module_id "+ module_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure type "+ type);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure condition "+ condition);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure op "+ op);
            HttpPost httpStr = new HttpPost(urlstring);
            httpStr.addHeader("Cookie", "HttpOnly");
	        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();  

            // One timestamp feeds both the "timestamp" field and the signed plaintext. They must
            // come from the same Date or the server-side signature check cannot match.
            Date sysdate = new Date();
            nameValuePairs.add(new BasicNameValuePair("timestamp", Long.toString(sysdate.getTime())));
            nameValuePairs.add(new BasicNameValuePair("dev_id", dev_id));
            nameValuePairs.add(new BasicNameValuePair("module_id", module_id));
            nameValuePairs.add(new BasicNameValuePair("type", Integer.toString(type)));
            nameValuePairs.add(new BasicNameValuePair("condition", condition));
            nameValuePairs.add(new BasicNameValuePair("op", op));
            // The signed string is the bare values concatenated without separators, in this fixed
            // order, which differs from the form field order. For example, dev_id "A", module_id
            // "B", type 2, condition "C", op "D" and time 1700000000000 give "AB2CD1700000000000".
            String plaintext = dev_id+module_id+type+condition+op+Long.toString(sysdate.getTime());
			String signature;
			try {
				// Signing failures return at once. They skip _ProcessResult and the retry loop,
				// because a new attempt would fail the same way.
				signature = _compute_signature(plaintext, mSecretKey.getBytes());
			} catch (java.security.InvalidKeyException e) {
				return -13;
			} catch (java.security.NoSuchAlgorithmException e) {
				return -11;
			}
            nameValuePairs.add(new BasicNameValuePair("signature", signature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {  
		        UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

                // UrlEncodedFormEntity is repeatable, so reading it here for the log does not
                // consume the body that is sent.
                ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure entity "+ EntityUtils.toString(p_entity));
                httpStr.setEntity(p_entity);;

                // Timeouts are in milliseconds: 10 s to connect, and 30 s each for socket reads
                // and for leasing a pooled connection.
                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpStr.setConfig(requestConfig);

		        // A first I/O failure gets one immediate resend. A second failure propagates to
		        // the outer catches, which map it to -14, or to -10 if it is a
		        // ClientProtocolException.
		        try{
                    response = mHttpClient.execute(httpStr);
                }catch(IOException e){
                    ValtaBexApplication.MyLog("e", "myu","retry Request");
                    response = mHttpClient.execute(httpStr);
                }
		        // Only HTTP 200 bodies are parsed. Any other status is logged and reported as -10
		        // without looking at the body.
		        if(200==response.getStatusLine().getStatusCode()){
		        	entity = response.getEntity();  

		        	String req_result = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure JsonResult "+ req_result);
		        	JSONObject jsonObject = new JSONObject(req_result);
		        	// getInt throws JSONException when "result" is missing or not numeric, and
		        	// that ends up as -15.
		        	result = jsonObject.getInt("result");

		    	}else{
		        	entity = response.getEntity();  
                    ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure JsonResult "+ EntityUtils.toString(entity));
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
		    } finally{
                // Always releases the entity, request and response, including on the error paths,
                // so pooled connections are not leaked across retries.
                this.close(entity,httpStr,response);
            }
		    
		    // Every outcome except a signing failure passes through _ProcessResult before the
		    // retry decision.
		    _ProcessResult(result);
		    retrycmd--;
            // For these session-type codes, log in again after a 1 s pause. A successful login
            // restores the full budget and repeats the request. This cycle has no upper bound
            // while login keeps succeeding.
            if((result == -1113)||(result==-1114)||(result==-1116)||(result==-1117)){
                try{
                    Thread.sleep(1000);
                }catch(Exception e){

                }
                int login_result =0;
                login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if(login_result == 0) retrycmd = 3;
            }
		    // Retry rules, with retrycmd counting down 2, 1, 0, -1 after tries one to four.
		    // Transport errors -10, -14 and -15 are retried until retrycmd < 0, which makes four
		    // tries in total.
		    if((retrycmd != 3)&&(retrycmd < 0 || ((result!=-10)&&(result!=-14)&&(result!=-15))))
		    {
		    	// The listed server codes get exactly one retry, since the loop breaks once
		    	// retrycmd < 2. Any other code breaks after the first try. That covers 0, -12, and
		    	// every code not handled above.
		    	if(retrycmd < 2 || ((result != -1111)&&(result != -1112)&&(result != -1118)&&(result != -1120)&&(result != -1122)&&(result != -1123)&&(result != -1124)&&(result != -1127)&&(result != -1128)&&(result != -1132)&&(result != -1133)&&(result != -1141)&&(result != -1142)&&(result != -1146)))
		    	{
		    		break;
		    	}
		    }		    
		}while(true);
		return result;
	}

	/**
	 * Sends a linkage-context sync with the given flag for dev_id. It uses the same signing, error
	 * codes and retry rules as RequestAddLinkageConfigure.
	 */
	public int RequestSyncLinkageContext(String dev_id,int flag)
	{
		int result = -65536;
		int retrycmd = 3;
		do{
			String urlstring = null;
			// dev_id goes into the URL path unencoded, and it is also sent as a form field.
			urlstring = getUserSysUrl()+"/camera_control/"+dev_id+"/sync_linkage_context";
			ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext urlstring "+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext dev_id "+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext flag "+ flag);
            HttpPost httpStr = new HttpPost(urlstring);
            httpStr.addHeader("Cookie", "HttpOnly");
	        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();  

            Date sysdate = new Date();
            nameValuePairs.add(new BasicNameValuePair("timestamp", Long.toString(sysdate.getTime())));
            nameValuePairs.add(new BasicNameValuePair("dev_id", dev_id));
            nameValuePairs.add(new BasicNameValuePair("flag", Integer.toString(flag)));
            // The signed plaintext is dev_id, flag and timestamp with no separators. For example,
            // "A", 1 and 1700000000000 give "A11700000000000".
            String plaintext = dev_id+flag+Long.toString(sysdate.getTime());
			String signature;
			try {
				signature = _compute_signature(plaintext, mSecretKey.getBytes());
			} catch (java.security.InvalidKeyException e) {
				return -13;
			} catch (java.security.NoSuchAlgorithmException e) {
				return -11;
			}
            nameValuePairs.add(new BasicNameValuePair("signature", signature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {  
		        UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                httpStr.setEntity(p_entity);;

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpStr.setConfig(requestConfig);

		        try{
                    response = mHttpClient.execute(httpStr);
                }catch(IOException e){
                    ValtaBexApplication.MyLog("e", "myu","retry Request");
                    response = mHttpClient.execute(httpStr);
                }
		        if(200==response.getStatusLine().getStatusCode()){
		        	entity = response.getEntity();  
		        	String req_result = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext JsonResult "+ req_result);
		        	JSONObject jsonObject = new JSONObject(req_result);
		        	result = jsonObject.getInt("result");

		    	}else{
		        	entity = response.getEntity();  
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext JsonResult "+ EntityUtils.toString(entity));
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
		    } finally{
                this.close(entity,httpStr,response);
            }
		    
		    _ProcessResult(result);
		    retrycmd--;
            if((result == -1113)||(result==-1114)||(result==-1116)||(result==-1117)){
                try{
                    Thread.sleep(1000);
                }catch(Exception e){

                }
                int login_result =0;
                login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if(login_result == 0) retrycmd = 3;
            }
		    // Retry rules match RequestAddLinkageConfigure: four tries for transport errors, two
		    // for the listed server codes, and one otherwise.
		    if((retrycmd != 3)&&(retrycmd < 0 || ((result!=-10)&&(result!=-14)&&(result!=-15))))
		    {
		    	if(retrycmd < 2 || ((result != -1111)&&(result != -1112)&&(result != -1118)&&(result != -1120)&&(result != -1122)&&(result != -1123)&&(result != -1124)&&(result != -1127)&&(result != -1128)&&(result != -1132)&&(result != -1133)&&(result != -1141)&&(result != -1142)&&(result != -1146)))
		    	{
		    		break;
		    	}
		    }		    
		}while(true);
		return result;
	}

	/**
	 * Sets the video encoding format for dev_id. It uses the same signing, error codes and retry
	 * rules as RequestAddLinkageConfigure.
	 */
	public int RequestSetVideoCodeFormat(String dev_id,int format)
	{
		int result = -65536;
		int retrycmd = 3;
		do{
			String urlstring = null;
			urlstring = getUserSysUrl()+"/camera_control/"+dev_id+"/set_video_code_format";
			ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat urlstring "+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat dev_id "+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat format "+ format);
            HttpPost httpStr = new HttpPost(urlstring);
            httpStr.addHeader("Cookie", "HttpOnly");
	        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();  

            Date sysdate = new Date();
            nameValuePairs.add(new BasicNameValuePair("timestamp", Long.toString(sysdate.getTime())));
            nameValuePairs.add(new BasicNameValuePair("dev_id", dev_id));
            nameValuePairs.add(new BasicNameValuePair("format", Integer.toString(format)));
            // The signed plaintext is dev_id, format and timestamp concatenated in that order. It
            // must use the same timestamp string that is sent in the form.
            String plaintext = dev_id+format+Long.toString(sysdate.getTime());
			String signature;
			try {
				signature = _compute_signature(plaintext, mSecretKey.getBytes());
			} catch (java.security.InvalidKeyException e) {
				return -13;
			} catch (java.security.NoSuchAlgorithmException e) {
				return -11;
			}
            nameValuePairs.add(new BasicNameValuePair("signature", signature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {  
		        UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                httpStr.setEntity(p_entity);;

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpStr.setConfig(requestConfig);

		        try{
                    response = mHttpClient.execute(httpStr);
                }catch(IOException e){
                    ValtaBexApplication.MyLog("e", "myu","retry Request");
                    response = mHttpClient.execute(httpStr);
                }
		        if(200==response.getStatusLine().getStatusCode()){
		        	entity = response.getEntity();  
		        	String req_result = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat JsonResult "+ req_result);
		        	JSONObject jsonObject = new JSONObject(req_result);
		        	result = jsonObject.getInt("result");

		    	}else{
		        	entity = response.getEntity();  
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat JsonResult "+ EntityUtils.toString(entity));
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
		    } finally{
                this.close(entity,httpStr,response);
            }
		    
		    _ProcessResult(result);
		    retrycmd--;
            if((result == -1113)||(result==-1114)||(result==-1116)||(result==-1117)){
                try{
                    Thread.sleep(1000);
                }catch(Exception e){

                }
                int login_result =0;
                login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if(login_result == 0) retrycmd = 3;
            }
		    // Retry rules match RequestAddLinkageConfigure: four tries for transport errors, two
		    // for the listed server codes, and one otherwise.
		    if((retrycmd != 3)&&(retrycmd < 0 || ((result!=-10)&&(result!=-14)&&(result!=-15))))
		    {
		    	if(retrycmd < 2 || ((result != -1111)&&(result != -1112)&&(result != -1118)&&(result != -1120)&&(result != -1122)&&(result != -1123)&&(result != -1124)&&(result != -1127)&&(result != -1128)&&(result != -1132)&&(result != -1133)&&(result != -1141)&&(result != -1142)&&(result != -1146)))
		    	{
		    		break;
		    	}
		    }		    
		}while(true);
		return result;
	}

    /**
     * Deletes one linkage configuration of a device and returns the server's "result" code, or a
     * negative local code on failure.
     */
    public int RequestDelLinkageConfigure(final String dev_id, final long index) {
        // The counter drops to 2 after the first pass, so "retryCount == 3" in the loop condition
        // is true only after a successful re-login has reset it. That reset forces one more
        // attempt with the new session.
        int retryCount = 3;
        int result;
        List<NameValuePair> params;

        do {
            HttpPost request = null;
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                String urlstring = getUserSysUrl() + "/camera_control/delete_linkage_configure";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure urlstring " + urlstring);
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure index " + Long.toString(index));
                request = new HttpPost(urlstring);
                request.addHeader("Cookie", "HttpOnly");
                params = new ArrayList<>();

                Date date = new Date();
                params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
                params.add(new BasicNameValuePair("dev_id", dev_id));
                params.add(new BasicNameValuePair("index", Long.toString(index)));

                // The signed string must use the same dev_id, index and timestamp values sent as
                // parameters, joined in this order with no separator. For example, dev_id "abc",
                // index 5 and time 1000 give "abc51000". Reading the clock twice would let the
                // signature and the "timestamp" field disagree.
                String orgstring = dev_id + index + Long.toString(date.getTime());
                String signature;
                try {
                    signature = _compute_signature(orgstring, this.mSecretKey.getBytes());
                } catch (InvalidKeyException e) {
                    // These returns leave the method directly without retrying or calling
                    // _ProcessResult. The finally block still runs and closes the request.
                    return -13;
                } catch (NoSuchAlgorithmException e) {
                    return -11;
                }
                params.add(new BasicNameValuePair("signature", signature));
                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request.setConfig(RequestConfig.custom().
                        setSocketTimeout(30000).
                        setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).
                        build());
                // Http Client request
                try {
                    // A first IOException gets one immediate second try with the same request. If
                    // the second try also fails, the outer catch turns it into -14, which the loop
                    // then retries.
                    response = this.mHttpClient.execute(request);
                } catch (IOException re) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = this.mHttpClient.execute(request);
                }
                // get return JSON string
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String ret = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure JsonResult " + ret);
                    JSONObject jsonResult = new JSONObject(ret);
                    // A non-zero "result" from the server is passed back unchanged to the retry
                    // check below.
                    result = jsonResult.getInt("result");
                } else {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure JsonResult " + EntityUtils.toString(entity));
                    // Any non-200 status is logged with its body and mapped to -10, the same code
                    // used for protocol errors, so it is retried too.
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
            } finally {
                // The entity, request and response are released on every path before the result is
                // inspected, so each pass of the loop starts with fresh objects.
                close(entity, request, response);
            }

            _ProcessResult(result);
            retryCount--;
            // These four codes trigger a one-second pause and a fresh login with the stored
            // credentials. A successful login resets the counter and grants a full new round of
            // attempts. A failed login leaves the counter as it is.
            if ((-1113 == result) || (-1114 == result) ||
                    (-1116 == result) || (-1117 == result)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (0 == RequestLogin(this.mUserID, this.mUserPass, this.mCountry)) {
                    retryCount = 3;
                }
            }

        } while ((retryCount == 3) || (0 <= retryCount && ((-10 == result) || (-14 == result) || (-15 == result))) || (2 <= retryCount && ((-1111 == result) || (-1112 == result) || (-1118 == result) || (-1120 == result) || (-1122 == result) || (-1123 == result) || (-1124 == result) || (-1127 == result) || (-1128 == result) || (-1132 == result) || (-1133 == result) || (-1141 == result) || (-1142 == result) || (-1146 == result))));

        return result;
    }

    /**
     * Looks up the ISP whose "isp_id" equals stringISPID and appends its Chinese and then English
     * name to stringISPName. Only the first match is used. If nothing matches, the list is left as
     * it was while the result is still 0, so callers should check the list size as well as the
     * return value.
     */
    public int RequestGetISPInfo(final String stringISPID, List<String> stringISPName) {
        int retryCount = 3;
        int result;

        do {
            HttpGet request = null;
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                String urlstring = getUserSysUrl() + "/get_isp_info";
                // The query string appears only in the log. The request itself is sent to the bare
                // URL without isp_id.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo urlstring " + urlstring + "?isp_id=" + stringISPID);
                request = new HttpGet(urlstring);
                request.addHeader("Cookie", "HttpOnly");
                request.setConfig(RequestConfig.custom().
                        setSocketTimeout(30000).
                        setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).
                        build());
                // Http Client request
                response = this.mHttpClient.execute(request);
                // get return JSON string
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String ret = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo JsonResult " + ret);
                    JSONObject jsonResult = new JSONObject(ret);
                    result = jsonResult.getInt("result");
                    if (0 == result) {
                        JSONArray jsonISPlist = jsonResult.getJSONArray("isp_list");
                        for (int i = 0; i < jsonISPlist.length(); ++i) {
                            JSONObject jsonISPInfo = jsonISPlist.getJSONObject(i);
                            if (jsonISPInfo.getString("isp_id").equals(stringISPID)) {
                                String stringISPNAME = jsonISPInfo.getString("isp_name");
                                // The value of "isp_name" is itself a JSON text and must be parsed
                                // again to read the "zh" and "en" keys.
                                JSONObject jsonISPNameInfo = new JSONObject(stringISPNAME);
                                String stringISPNameZH = jsonISPNameInfo.getString("zh");
                                String stringISPNameEN = jsonISPNameInfo.getString("en");
                                // Both names are read before either is added, so a missing key
                                // adds nothing rather than a single entry.
                                stringISPName.add(stringISPNameZH);
                                stringISPName.add(stringISPNameEN);
                                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo stringISPName  " + stringISPNameZH + " " + stringISPNameEN);
                                break;
                            }
                        }
                    }
                } else {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo JsonResult " + EntityUtils.toString(entity));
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
            } finally {
                close(entity, request, response);
            }

            // Retry, re-login and give-up rules are the same as in RequestDelLinkageConfigure.
            _ProcessResult(result);
            retryCount--;
            if ((-1113 == result) || (-1114 == result) ||
                    (-1116 == result) || (-1117 == result)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (0 == RequestLogin(this.mUserID, this.mUserPass, this.mCountry)) {
                    retryCount = 3;
                }
            }

        } while ((retryCount == 3) || (0 <= retryCount && ((-10 == result) || (-14 == result) || (-15 == result))) || (2 <= retryCount && ((-1111 == result) || (-1112 == result) || (-1118 == result) || (-1120 == result) || (-1122 == result) || (-1123 == result) || (-1124 == result) || (-1127 == result) || (-1128 == result) || (-1132 == result) || (-1133 == result) || (-1141 == result) || (-1142 == result) || (-1146 == result))));

        return result;
    }

    /**
     * Fetches the modules of dev_id and appends one DevModuleFromCloud per "module_list" entry, in
     * server order. Entries are appended, and the list is not cleared first.
     */
    public int RequestGetDevModuleFromCloud(final String dev_id, List<DevModuleFromCloud> modulelist) {
        int retryCount = 3;
        int result;
        CloseableHttpResponse response;

        do {
            HttpGet request = null;
            response = null;
            HttpEntity entity = null;
            try {
                // The device id is part of the path. The "?dev_id=" suffix appears only in the log
                // line.
                String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/get_dev_module_from_cloud";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevModuleFromCloud urlstring " + urlstring + "?dev_id=" + dev_id);
                request = new HttpGet(urlstring);
                request.addHeader("Cookie", "HttpOnly");
                request.setConfig(RequestConfig.custom().
                        setSocketTimeout(30000).
                        setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).
                        build());
                // Http Client request
                response = this.mHttpClient.execute(request);
                // get return JSON string
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String ret = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevModuleFromCloud JsonResult " + ret);
                    JSONObject jsonResult = new JSONObject(ret);
                    result = jsonResult.getInt("result");
                    if (0 == result) {
                        JSONArray jsonModulelist = jsonResult.getJSONArray("module_list");
                        for (int i = 0; i < jsonModulelist.length(); ++i) {
                            JSONObject jsonModule = jsonModulelist.getJSONObject(i);
                            DevModuleFromCloud devModuleFromCloud = new DevModuleFromCloud();
                            devModuleFromCloud.deviceID = dev_id;
                            devModuleFromCloud.moduleID = jsonModule.getLong("module_id");
                            devModuleFromCloud.exceptionFlag = jsonModule.getInt("module_exception_flag");
                            // "module_jq_type" and "module_jq_other" may be absent or null and
                            // then default to 0 and "". "module_id" and "module_exception_flag"
                            // are required, and a missing one raises JSONException, which maps to
                            // -15.
                            devModuleFromCloud.jqType = 0;
                            if (!jsonModule.isNull("module_jq_type"))
                                devModuleFromCloud.jqType = jsonModule.getInt("module_jq_type");
                            devModuleFromCloud.jqOther = "";
                            if (!jsonModule.isNull("module_jq_other"))
                                devModuleFromCloud.jqOther = jsonModule.getString("module_jq_other");
                            modulelist.add(devModuleFromCloud);
                        }
                    }
                } else {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevModuleFromCloud JsonResult " + EntityUtils.toString(entity));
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
            } finally {
                close(entity, request, response);
            }

            _ProcessResult(result);
            retryCount--;
            if ((-1113 == result) || (-1114 == result) ||
                    (-1116 == result) || (-1117 == result)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (0 == RequestLogin(this.mUserID, this.mUserPass, this.mCountry)) {
                    retryCount = 3;
                }
            }

        } while ((retryCount == 3) || (0 <= retryCount && ((-10 == result) || (-14 == result) || (-15 == result))) || (2 <= retryCount && ((-1111 == result) || (-1112 == result) || (-1118 == result) || (-1120 == result) || (-1122 == result) || (-1123 == result) || (-1124 == result) || (-1127 == result) || (-1128 == result) || (-1132 == result) || (-1133 == result) || (-1141 == result) || (-1142 == result) || (-1146 == result))));

        return result;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
