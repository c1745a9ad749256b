package com.ralnoria.arpclient;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.protocol.HTTP;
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

/**
 * Client for the user-service HTTP calls; each public method returns the server's "result" field
 * on success or a negative local code (-10 non-200 or protocol error, -11/-13 signing failure, -12
 * encoding, -14 I/O, -15 bad JSON).
 */
public class ARPSysClient {

	private MyCloseableHttpClient mHttpClient;

	private String mSecretKey;


	public int RequestNotifyCancelAlarm(final String device_id, Long module_id, Integer channel_id, Date alarm_time, String password) {
		int re_time = 1;
		int re_;
		// Runs at most twice: re_time starts at 1, so one retry happens only when the first try
		// ends in -10 or -14; every other code ends the loop at once.
		do {
			// Reset on every pass so a value from the previous attempt never leaks into this one.
			re_ = -1;
			String urlstring = getUserSysUrl() + "/notify_alarm_wrong";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestNotifyCancelAlarm urlstring "+urlstring + " "+ device_id + " " + module_id +" "+ channel_id + " " + alarm_time.toLocaleString() + " " + Long.toString(alarm_time.getTime()/1000));
			HttpPost urlPost = new HttpPost(urlstring);
			urlPost.addHeader("Cookie", "HttpOnly");
			final String signaturesrc;
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			// The timestamp is taken in whole seconds and the same value goes into both the
			// parameter and the signed string; recomputing it separately could straddle a second
			// boundary and break the signature.
			Date logical_timestamp = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(logical_timestamp.getTime()/1000)));
			// The signed string is the raw concatenation with no separators, so a null module_id
			// is signed as the text "null" even though no module_id parameter is sent, and
			// channel_id and password are not signed at all.
			signaturesrc  =  
					device_id + 
					module_id + 
					alarm_time.getTime()/1000 +
					Long.toString(logical_timestamp.getTime()/1000);
			
	    	params.add(new BasicNameValuePair("device_id", device_id));
	    	if (null != module_id) {
    			params.add(new BasicNameValuePair("module_id", String.valueOf(module_id)));
	    		
	    	}
	    	if (null != channel_id) {
    			params.add(new BasicNameValuePair("channel_id", String.valueOf(channel_id)));
	    	}
    		params.add(new BasicNameValuePair("alarm_time", String.valueOf(alarm_time.getTime()/1000))); 
	    	if (null != password) {
    			params.add(new BasicNameValuePair("password", password));
	    	}

	    	final String signature;
	    	try {
				// Signing failures return immediately without retrying and without going through
				// _ProcessResult.
				signature = _compute_signature(signaturesrc, mSecretKey.getBytes());
			} catch (InvalidKeyException event) {
				return -13;
			} catch (NoSuchAlgorithmException event) {
				return -11;
			}
	    	
	    	params.add(new BasicNameValuePair("signature", signature));
	    	
			CloseableHttpResponse response = null;
			HttpEntity result = null;
			// do-while(false) exists only so each outcome can break out to the shared cleanup and
			// result handling below; it never loops.
			do {
				try {
					UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					urlPost.setEntity(p_entity);
					
					RequestConfig requestConfig = RequestConfig.custom()
						    .setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlPost.setConfig(requestConfig);

					// Timeouts are 10 s to connect and 30 s for socket reads and for waiting on a
					// pooled connection, so one attempt can block for roughly a minute and the
					// retry doubles that.
					response = mHttpClient.execute(urlPost);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						// The error body is read only for logging; any non-200 status becomes -10
						// and is therefore retried once.
						result = response.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestNotifyCancelAlarm JsonResult "+EntityUtils.toString(result));
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test =EntityUtils.toString(result);
						JSONObject jRoot = new JSONObject(test); 

						// A 200 reply without an integer "result" field throws JSONException and
						// yields -15, which is not retried.
						re_ = jRoot.getInt("result");

						ValtaBexApplication.MyLog("mlog", "myu", "RequestNotifyCancelAlarm JsonResult "+test);
					}	
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					// Runs on every path, including break, so the entity, request and response are
					// released before the next attempt.
					close(result, urlPost, response);
				}
			} while (false);
			
			// Called for every outcome of the network attempt, including on each retried pass.
			_ProcessResult(re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    	
    	return re_;
    }
	
	public int RequestCancelUserServiceApplication(final String app_id) {
		int re_time = 1;
		int re_;
		do {
			re_ = -1;
			
			String urlstring = getUserSysUrl() + "/cancel_user_service_application";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelUserServiceApplication urlstring "+urlstring+ " "+ app_id);

			HttpPost urlPost = new HttpPost(urlstring);
			urlPost.addHeader("Cookie", "HttpOnly");
			final String signaturesrc;

			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			Date logical_timestamp = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(logical_timestamp.getTime()/1000)));
			// Signed string is app_id followed by the epoch-second timestamp, e.g. "A1" and
			// 1700000000 give "A11700000000".
			signaturesrc  =  
					app_id +
					Long.toString(logical_timestamp.getTime()/1000);
			
			params.add(new BasicNameValuePair("app_id", app_id));

			final String signature;
			try {
				signature = _compute_signature(signaturesrc, mSecretKey.getBytes());
			} catch (InvalidKeyException event) {
				return -13;
			} catch (NoSuchAlgorithmException event) {
				return -11;
			}
			params.add(new BasicNameValuePair("signature", signature));
			
			CloseableHttpResponse response = null;
			HttpEntity result = null;
			do {
				try {
					urlPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 

					RequestConfig requestConfig = RequestConfig.custom()
						    .setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlPost.setConfig(requestConfig);

					response = mHttpClient.execute(urlPost);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						result = response.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelUserServiceApplication JsonResult "+EntityUtils.toString(result));
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test = EntityUtils.toString(result);
						JSONObject jRoot = new JSONObject(test); 

						re_ = jRoot.getInt("result");

						ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelUserServiceApplication JsonResult "+test);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					close(result, urlPost, response);
				}
			} while (false);
			
			_ProcessResult(re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    	
    	return re_;
    }

	/**
	 * device_id may be null to query all devices; otherwise it is appended to the query string as
	 * given, without URL encoding.
	 */
	public int RequestGetDeviceContact(final String device_id, final List<String> res_list) { //NULL为测试用户全部， 否则为测试指定设备
		int re_time = 1;
		int re_;
		do {
			re_ = -1;

			String urlstring = getUserSysUrl() + "/get_service_device";

			// This GET carries no timestamp or signature, unlike the POST requests.
			if (null != device_id) {
				urlstring = urlstring + "?device_id=" + device_id;
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact urlstring "+urlstring);
			HttpGet urlGet = new HttpGet(urlstring);
			urlGet.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse response = null;
			HttpEntity result = null;
			do {
				try {
					RequestConfig requestConfig = RequestConfig.custom()
						    .setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlGet.setConfig(requestConfig);

					response = mHttpClient.execute(urlGet);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						result = response.getEntity();
						String str= EntityUtils.toString(result);
						ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:"+response.getStatusLine().getStatusCode());
						ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:"+str);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact JsonResult "+str);
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test=EntityUtils.toString(result);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact JsonResult "+test);
						
						JSONObject jRoot = new JSONObject(test); 

						re_ = jRoot.getInt("result");

						// Only a server result of 0 reads "ardevice_list"; a missing list or a
						// missing field in any entry throws JSONException and the whole call
						// returns -15.
						if (0 == re_) {
							JSONArray jList = jRoot.getJSONArray("ardevice_list");

							for (int index = 0; index < jList.length(); index++) {
								JSONObject result_ardevice_object = jList.getJSONObject(index);
								// Each parsed entry is built and then dropped; res_list is never
								// filled here.
								ARDeviceInfo user_arp_service_obj = new ARDeviceInfo();
								user_arp_service_obj.setCompany_id(result_ardevice_object.getInt("company_id"));
								user_arp_service_obj.setDevice_alias(result_ardevice_object.getString("device_alias"));
								user_arp_service_obj.setDevice_id(result_ardevice_object.getString("device_id"));
								user_arp_service_obj.setUser_id(result_ardevice_object.getString("user_id"));
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					close(result, urlGet, response);
				}
			} while (false);

			_ProcessResult(re_);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceContact re "+re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    		
    	return re_;
    }

	public int RequestSetDeviceContact(final String device_id, final String contact, final int company_id) {
		int re_time = 1;
		int re_;
		do {
			re_ = -1;

			String urlstring = getUserSysUrl() + "/req_set_dev_contact";

			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact urlstring "+urlstring+ " "+ device_id+ " "+ contact+ " "+ company_id);

			HttpPost urlPost = new HttpPost(urlstring);
			urlPost.addHeader("Cookie", "HttpOnly");
			final String signaturesrc;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Date logical_timestamp = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(logical_timestamp.getTime()/1000)));
			// company_id is an int, so it is signed in decimal form exactly as it is sent, e.g. 7
			// contributes "7".
			signaturesrc  =  
					device_id +
					contact +
					company_id +
					Long.toString(logical_timestamp.getTime()/1000);
			
			params.add(new BasicNameValuePair("device_id", device_id));
			params.add(new BasicNameValuePair("contact", contact));
			params.add(new BasicNameValuePair("company_id", Integer.toString(company_id)));

			final String signature;
			try {
				signature = _compute_signature(signaturesrc, mSecretKey.getBytes());
			} catch (InvalidKeyException event) {
				return -13;
			} catch (NoSuchAlgorithmException event) {
				return -11;
			}
			
			params.add(new BasicNameValuePair("signature", signature));
			// The returned string is discarded, so this line has no effect on the request.
			Long.toString(logical_timestamp.getTime()/1000);
			
			CloseableHttpResponse response = null;
			HttpEntity result = null;
			do {
				try {
					UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					// The form entity is read into the log before being attached; this works
					// because UrlEncodedFormEntity can be read more than once.
					ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact entity "+EntityUtils.toString(p_entity));

					urlPost.setEntity(p_entity);
					
					RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
						    .setConnectTimeout(10000)
						    .setConnectionRequestTimeout(30000)
						    .build();
					urlPost.setConfig(requestConfig);

					response = mHttpClient.execute(urlPost);
					
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){  //失败
						result = response.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact JsonResult "+EntityUtils.toString(result));
						
						re_ = -10; //失败
						break;
					} else { //成功
						result = response.getEntity();
						final String test = EntityUtils.toString(result);
						JSONObject jRoot = new JSONObject(test); 

						re_ = jRoot.getInt("result");

						ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact JsonResult "+test);
					}	
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re_ = -12; //扔出异常
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re_ = -10; //失败
					break;
				} catch (IOException e) {
					e.printStackTrace();
					re_ = -14; //扔出异常
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					re_=-15; //扔出异常
					break;
				}finally {
					close(result, urlPost, response);
				}
			} while (false);

			_ProcessResult(re_);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetDeviceContact re "+re_);

		} while(--re_time >=0 && (-10 == re_ || -14 == re_)); //网络错误，重试
    	
    	return re_;
    }

}
