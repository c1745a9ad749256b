package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient 
{
	private MyCloseableHttpClient mHttpClient;
	private String mUserID;
	private String mUserPass;
	private String mCountry;
	
	private String mSecretKey;
	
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
}
