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
	private String mUserID;
	private String mUserPass;
	
	private MyCloseableHttpClient mHttpClient;
	private String mSecretKey;

	private String mCountry;
	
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
		
}
