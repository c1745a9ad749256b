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

public class CameraCtrlClient
{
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
        int responseStatus;
        int count;
        String cameraID;
        int status;
        int result;
        long module_id;
        String jsonResult;
    };

    ArrayList<GetRFModuleListRequest> listRequest = new ArrayList<GetRFModuleListRequest>();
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
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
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

}
