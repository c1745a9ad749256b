package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {

	private String mUserID;
	private String mUserPass;
	private String mCountry;
	
	private MyCloseableHttpClient mHttpClient;
	private String mSecretKey;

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

}
