package com.ralnoria.cam_ctrl;
import android.util.Base64;

import ch.boye.httpclientandroidlib.HttpEntity;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {
    
    private String[] mUserSysUrl;
    private int mUserUrlIndex;
    
    private MyCloseableHttpClient mHttpClient;
	
	private String mUserID;
    private String mUserPass;
    private String mCountry;
   
    private String mSecretKey;   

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
}
