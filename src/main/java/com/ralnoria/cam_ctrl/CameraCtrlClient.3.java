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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request returns a result code: 0 is success, negative values are local or transport
 * failures, and other values are the server's "result" field. All of them share one retry loop.
 */
public class CameraCtrlClient {
	private MyCloseableHttpClient mHttpClient;
	private String mUserID;
	private String mUserPass;
	private String mCountry;
	private String mSecretKey;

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
	
}
