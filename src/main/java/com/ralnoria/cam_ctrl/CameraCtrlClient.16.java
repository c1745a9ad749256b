package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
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

import my.fun.cam.lac110.AccountNewMainActivity;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {

    private MyCloseableHttpClient mHttpClient;
    private String mUserID;
    private String mUserPass;
    private String mSecretKey;
	private String mCountry;
    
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

}
