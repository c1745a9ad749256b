package com.ralnoria.doorbellclient;

import android.util.Base64;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class doorbellclient
{
	private MyHttpClient mHttpClient;
    private HttpRequestBase mCurrentRequest;

    public int RequestAddFaceToDeviceWhite(String user_id, String session_key, long dev_code, String face_id)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/add_face_to_device_white";
		      String urlstring = getSysUrlDevAI();
		      urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
	          mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			  nvps.add(new BasicNameValuePair("auto_id", String.valueOf(dev_code)));
			  nvps.add(new BasicNameValuePair("face_id", String.valueOf(face_id)));
			  nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds

			  String msg = String.valueOf(dev_code) + face_id + String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite msg " + msg);
			  	
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
				key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite key.length " + key.length());
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite key.length " + key.length());
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite sig " + base64_string);
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity (nvps, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30*1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30*1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
		        try{
					response = mHttpClient.MyExecute(mRequest);
		        }catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
		        }
		        
	            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
	              String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite JsonResult " + jsonresult);
	              JSONObject job = new JSONObject(jsonresult);
	              err_code = job.getInt("result");
	            } else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite JsonResult " + jsonresult);
	              err_code = -10;
	            }
				  	
			  } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				err_code = -12;
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
				err_code = -10;
			  } catch (IOException e) {
				e.printStackTrace();
				err_code = -14;
			  } catch (JSONException e) {
				e.printStackTrace();
				err_code = -15;
			  }
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddFaceToDeviceWhite re " + err_code);
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}
	
	public int RequestDelFaceFromDeviceWhite(String user_id, String session_key, String region, long dev_code, String face_id)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/del_face_from_device_white";
		      String urlstring = getSysUrlDevAI();
		      urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
	          mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			  nvps.add(new BasicNameValuePair("user_id", user_id));
			  nvps.add(new BasicNameValuePair("auto_id", String.valueOf(dev_code)));
			  nvps.add(new BasicNameValuePair("face_id", String.valueOf(face_id)));
			  nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds

			  String msg = face_id +
				  String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite msg " + msg);
			  	
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
			    key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite key.length " + key.length());
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite key.length " + key.length());
			  }
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity (nvps, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30*1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30*1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
		        try{
					response = mHttpClient.MyExecute(mRequest);
		        }catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
		        }
		        
	            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
	              String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite JsonResult " + jsonresult);
	              JSONObject job = new JSONObject(jsonresult);
	              err_code = job.getInt("result");
	            } else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite JsonResult " + jsonresult);
	              err_code = -10;
	            }
				  	
			  } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				err_code = -12;
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
				err_code = -10;
			  } catch (IOException e) {
				e.printStackTrace();
				err_code = -14;
			  } catch (JSONException e) {
				e.printStackTrace();
				err_code = -15;
			  }
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelFaceFromDeviceWhite re " + err_code);
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}

	public int RequestEnableDeviceWhiteUnlock(String user_id, String session_key, String region, long dev_code, int enable)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/enable_device_white_unlock";
			  String urlstring = getSysUrlDevAI();
			  urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
			  mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			  nvps.add(new BasicNameValuePair("device_id", region));
			  nvps.add(new BasicNameValuePair("white_id", String.valueOf(dev_code)));
			  nvps.add(new BasicNameValuePair("enable", String.valueOf(enable)));
			  nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds

			  String msg = String.valueOf(dev_code) +
				  String.valueOf(enable) +
				  String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock msg " + msg);
				
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
				key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock key.length " + key.length());
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock key.length " + key.length());
			  }
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity (nvps, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30*1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30*1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
				try{
					response = mHttpClient.MyExecute(mRequest);
				}catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
				}
				
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				  String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock JsonResult " + jsonresult);
				  JSONObject job = new JSONObject(jsonresult);
				  err_code = job.getInt("result");
				} else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
              	  ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock JsonResult " + jsonresult);
				  err_code = -10;
				}
				
			} catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
			  err_code = -12;
			} catch (ClientProtocolException e) {
			  e.printStackTrace();
			  err_code = -10;
			} catch (IOException e) {
			  e.printStackTrace();
			  err_code = -14;
			} catch (JSONException e) {
			  e.printStackTrace();
			  err_code = -15;
			}
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceWhiteUnlock re " + err_code);
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}
	
	public static String convertStringToUTF8(String s) {  
        String out = null;  
        try {  
            out = new String(s.getBytes("UTF-8"), "ISO-8859-1");  
        } catch (java.io.UnsupportedEncodingException e) {  
            return null;  
        }  
        return out;  
    } 
	
	public int RequestUpdateDeviceWhite(String user_id, String session_key, String region, long dev_code, String white_name)
    {
		int err_code = 0;
		int outerCount = 3;
        int retryCount = outerCount;
        do
        {
			  // step 1
			  String actionname = "/update_device_white";
              String urlstring = getSysUrlDevAI();
              urlstring = urlstring + actionname;
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite urlstring " + urlstring);
			  HttpPost mRequest = new HttpPost(urlstring);
	          mRequest.addHeader("Cookie", "HttpOnly");
			  
			  // step 2
			  List<NameValuePair> nvps = new ArrayList <NameValuePair>();
              nvps.add(new BasicNameValuePair("device_id", region));
              nvps.add(new BasicNameValuePair("white_id", String.valueOf(dev_code)));
              nvps.add(new BasicNameValuePair("address", "addresstest"));
              nvps.add(new BasicNameValuePair("phone_number", "12345"));
              nvps.add(new BasicNameValuePair("white_name", white_name));
			  nvps.add(new BasicNameValuePair("white_category", "1"));
              nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000))); // seconds
              String.valueOf(new Date().getTime() / 1000);

			  String msg = String.valueOf(dev_code) + 
				  "addresstest" +
				  "12345" +
				  "1" +
                  String.valueOf(new Date().getTime() / 1000);
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite msg " + msg);
				
			  byte[] byteHMAC = null;
			  String base64_string = null;
			  String key = null;
			  try {
				key = compute_pass_secret(session_key); 
			  } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
			  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite key.length " + key.length());
			  if(ValtaBexApplication.isPhoneSMSLogin==1)
			  {
				  key = ValtaBexApplication.lc_sess_key_login_auto+"\n";
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite key.length " + key.length());
			  }
			  try {
				byteHMAC = hash_hmac("HmacSHA1", msg, key);
			  } catch (Exception e) {
			  }			  
			  
			  base64_string = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
			  
			  nvps.add(new BasicNameValuePair("signature", base64_string));
			  
			  UrlEncodedFormEntity uefe;
			  try {
				uefe = new UrlEncodedFormEntity(nvps, "UTF-8");
			    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite entity " + EntityUtils.toString(uefe));
				mRequest.setEntity(uefe);
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 30 * 1000; // 30 seconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30 * 1000; // 30 seconds
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				mRequest.setParams(httpParameters);
				
				mCurrentRequest = mRequest;
				HttpResponse response;
		        try{
					response = mHttpClient.MyExecute(mRequest);
		        }catch(IOException e2){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(mRequest);
		        }
			   
	            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
	              String jsonresult = EntityUtils.toString(response.getEntity());
				  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite JsonResult " + jsonresult);
	              JSONObject job = new JSONObject(jsonresult);
	              err_code = job.getInt("result");
	            } else {
				  String jsonresult = EntityUtils.toString(response.getEntity());
              	  ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite JsonResult " + jsonresult);
	              err_code = -10;
	            }
			  } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				err_code = -12;
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
				err_code = -10;
			  } catch (IOException e) {
				e.printStackTrace();
				err_code = -14;
			  } catch (JSONException e) {
				e.printStackTrace();
				err_code = -15;
			  }
	      ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceWhite re " + err_code);
		  _ProcessResult(err_code);
		  
		  // retry on network and parse errors while tries remain, and on some server codes for one more try
	    } while ((--retryCount == outerCount) || ((retryCount >= 0) && 
	      ((err_code == -10) || (err_code == -14) || (err_code == -15))) ||
	      ((retryCount >= 2) && 
	      ((err_code == -102) || (err_code == -105) || 
	      (err_code == -106) || (err_code == -107) || 
	      (err_code == -116) || (err_code == -118) || 
	      (err_code == -121) || (err_code == -123) || 
	      (err_code == -124) || (err_code == -125) || 
	      (err_code == -128) || (err_code == -130) || 
	      (err_code == -131) || (err_code == -132) || (err_code == -137))));
		  
		if ((err_code == -141) || (err_code == 142)) {
			err_code = 0;
		}
		
	    return err_code;
	}
}
