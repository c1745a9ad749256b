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

public class doorbellclient {
	
	private MyHttpClient mHttpClient = null;
	
	private HttpRequestBase mCurrentRequest;
	
	
	//设备，白名单
	public int RequestAddDeviceWhite(String prefix,String lc_sess_key_admin, String device_id,String white_name,String sub_id){
		int re = 0;
		int retry = 3;
		String urlString = "";
		do
		{
			retry --;
			
			urlString = getSysUrlDevAI() + "/add_device_white";	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id)); 
			pairs.add(new BasicNameValuePair("address", "")); 
			pairs.add(new BasicNameValuePair("phone_number", "")); 
			pairs.add(new BasicNameValuePair("white_name", white_name));
			pairs.add(new BasicNameValuePair("white_category", "1"));
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));	
			
			if (sub_id != null)
				pairs.add(new BasicNameValuePair("sub_id", sub_id));
			
			String sign = "";
			// The signed text is device_id, then the white_category value "1", then sub_id when
			// given, then the timestamp in seconds. address, phone_number and white_name are sent
			// but are not signed, so changing them does not change the signature. The order has to
			// match the one the server checks.
			sign = device_id +   "1"; 
			if (sub_id != null)
				sign += sub_id;
			
			// The timestamp here is read again rather than reused from the "timestamp" field. If a
			// second boundary falls between the two reads, the signed value and the sent value
			// differ by one.
			sign += String.valueOf(new Date().getTime()/1000); 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite msg " + sign);

			
			String key = null;
			try {

				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite key.length " + key.length());	
			// With SMS phone login the admin-derived key is replaced by the auto-login session key
			// plus '\n'. The newline is part of the HMAC key, so the key is one character longer
			// than the stored session key.
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{//手机号登录时改用自动登录的会话密钥，并在后面加一个回车符。
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite key.length " + key.length());			
			}
			        
	 		byte[] raw_hmac = null;
	 		try {
				// An exception here is swallowed and leaves raw_hmac null, which the Base64 step
				// below then receives.
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {

			}
	   		
			
			// http body base 64
	 		String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP )); 		
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));
	 		
	 		
	 		
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite entity " + EntityUtils.toString(entity));
				
				
				post.setEntity(entity);
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				// Keeps the request being sent on this instance. Only the latest attempt is kept.
				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					// A single IOException is retried once at once with the same request. A second
					// IOException reaches the outer catch as -14.
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }	
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) {
					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");					
				}	
				else
				{
					// The body of a non-200 reply is only logged. Every non-200 status is reported
					// the same way, as -10.
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite JsonResult " + EntityUtils.toString(response.getEntity()));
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
			}			

			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceWhite re " + re);
			// The code is passed to _ProcessResult on every pass, including passes that are then
			// retried.
			_ProcessResult(re);
			
		}while(retry == 3 ||  ((retry >= 0) && (re == -10 || re == -14 || re == -15))  ||  (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		// A code of -141 or 142 is reported to the caller as success.
		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}	
	

	/**
	 * Sends close_device_ai for device_id and returns codes in the same way as
	 * RequestAddDeviceWhite.
	 */
	public int RequestCloseDeviceAI(String prefix,String lc_sess_key_admin, String device_id){    
		int re = 0;
		int retry = 3;
		String urlString = "";
		do
		{
			retry --;
			urlString = getSysUrlDevAI() + "/close_device_ai";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id)); 
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));			

			// Only here is the prefix argument part of the signed text: prefix, then device_id,
			// then the timestamp in seconds. Its value is not sent as a form field.
			String sign = prefix + device_id + String.valueOf(new Date().getTime()/1000);
			String key = null;
			try {
				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI key.length " + key.length());	
			
			// Same SMS-login key override as the other requests. The second length log below shows
			// the key that is actually used.
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
			}			
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI key.length " + key.length());		
						
			byte[] raw_hmac = null;
	 		try {
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {

			}
			
			String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP));	  	
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));	 		
	 		
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI entity " + EntityUtils.toString(entity));
				post.setEntity(entity);
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) 
				{					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");		
				}	
				else
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI JsonResult " + EntityUtils.toString(response.getEntity()));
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
			}					
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceAI re " + re);
			_ProcessResult(re);
			
		}while(retry == 3 || ((retry >= 0) && (re == -10 || re == -14 || re == -15))  || (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}	
	
	/**
	 * Adds a sub_id secret for a door bell device. When the server answers -5013, the reply's
	 * secret_op_result is appended to arrIsSendPhoneList as a string. That list must therefore be
	 * non-null and is changed in place by the caller's reference.
	 */
	public int RequestAddRoomPassword(String prefix,String lc_sess_key_admin, String device_id,String sub_id,String secret,
			ArrayList<String> arrIsSendPhoneList,int force)
	{
		int re = 0;
		int retry = 3;
		String urlString = "";
		
		do	{			
			retry --; 
			
			urlString = getSysUrl() + "/add_door_bell_sub_id_secret";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id));
			pairs.add(new BasicNameValuePair("sub_id", sub_id));
			pairs.add(new BasicNameValuePair("secret", secret));
			pairs.add(new BasicNameValuePair("force", force + ""));
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));	
			
			String sign;			
			// The signed text is device_id, sub_id, secret, force and the timestamp, in that
			// order. For example, force 1 at time 1000 gives device_id+sub_id+secret+"1"+"1000".
			sign = device_id + sub_id + secret + force +String.valueOf(new Date().getTime()/1000);
	 		
			
			String key = null;
			
			try {

				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword key.length " + key.length());
			
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{//手机号登录时改用自动登录的会话密钥，并在后面加一个回车符。
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
			}			
			
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword key.length " + key.length());
			
			
			byte[] raw_hmac = null;			
	 		try {
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {
			}

			// http body base 64
	 		String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP ));	 		
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));
			

			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");

				post.setEntity(entity);
				
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) {
					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");		
					
		   			// -5013 is not among the retried codes, so the loop ends after it and at most
		   			// one entry is appended per call.
		   			if(re == -5013)
		   			{
		   				// getInt throws JSONException if secret_op_result is missing, and the
		   				// result then becomes -15 even though the server gave -5013.
		   				arrIsSendPhoneList.add(mainObject.getInt("secret_op_result") + "");
		   			}		   			
				}
				else
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword JsonResult " + EntityUtils.toString(response.getEntity()));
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
			}				

			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomPassword re " + re);
			_ProcessResult(re);
			
		}while(retry == 3 ||  ((retry >= 0) && (re == -10 || re == -14 || re == -15))  ||  (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		
		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}
	
	/**
	 * Same as RequestAddRoomPassword, but for an existing entry named by auto_index. It also sends
	 * device_id and sub_id.
	 */
	public int RequestUpdateRoomPassword(String prefix,String lc_sess_key_admin, String device_id,String sub_id,String secret,long auto_index,
			ArrayList<String> arrIsSendPhoneList,int force)
	{
		int re = 0;
		int retry = 3;
		String urlString = "";
		
		do	{			
			retry --; 
			
			urlString = getSysUrl() + "/update_door_bell_sub_id_secret";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword urlstring " + urlString);
			HttpPost post = new HttpPost(urlString);
			post.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", device_id));
			pairs.add(new BasicNameValuePair("sub_id", sub_id));
			pairs.add(new BasicNameValuePair("secret", secret));
			pairs.add(new BasicNameValuePair("force", force + ""));
			
			pairs.add(new BasicNameValuePair("auto_index", auto_index + ""));
			
			pairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000)));	
			
			String sign;			

			// Only auto_index, secret, force and the timestamp are signed. device_id and sub_id
			// are sent but are not part of the signature.
			sign = auto_index + secret + force + String.valueOf(new Date().getTime()/1000);
	 		
			
			String key = null;
			
			try {

				key = compute_pass_secret(lc_sess_key_admin);

			} catch (NoSuchAlgorithmException e1) {

				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} 	
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword key.length " + key.length());
			
			if(1 == ValtaBexApplication.isPhoneSMSLogin)
			{//手机号登录时改用自动登录的会话密钥，并在后面加一个回车符。
				key = ValtaBexApplication.lc_sess_key_login_auto + '\n';		
			}			
			
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword key.length " + key.length());
			
			
			byte[] raw_hmac = null;			
	 		try {
				raw_hmac =  hash_hmac("HmacSHA1", sign, key);
			} catch (Exception e1) {
			}

			// http body base 64
	 		String base64_hmac = new String( Base64.encode(raw_hmac, Base64.NO_WRAP ));	 		
	 		pairs.add(new BasicNameValuePair("signature", base64_hmac));
			

			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");

				post.setEntity(entity);
				
				
				HttpParams httpParameters = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	            post.setParams(httpParameters);		

				mCurrentRequest = post;	
				
				HttpResponse response = null;
				try {
					response = mHttpClient.MyExecute(post);
		        } catch (IOException e) {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	response = mHttpClient.MyExecute(post);
		        }
				
				if(HttpStatus.SC_OK ==  response.getStatusLine().getStatusCode()) {
					
					final String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword JsonResult " + JsonResult);
					JSONObject mainObject = new JSONObject(JsonResult);
					re = mainObject.getInt("result");		
					
		   			// As in the add request, a -5013 reply appends secret_op_result to the
		   			// caller's list and stops the retries.
		   			if(re == -5013)
		   			{
		   				arrIsSendPhoneList.add(mainObject.getInt("secret_op_result") + "");
		   			}		   			
				}
				else
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword JsonResult " + EntityUtils.toString(response.getEntity()));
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
			}				

			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoomPassword re " + re);
			_ProcessResult(re);
			
		}while(retry == 3 ||  ((retry >= 0) && (re == -10 || re == -14 || re == -15))  ||  (( retry >= 2 ) && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121
				|| re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131
				|| re == -132 || re == -137)));   		

		
		if(re == -141 || re == 142)
		{
			re = 0;
		}
		
		return re;
	}
	
}
