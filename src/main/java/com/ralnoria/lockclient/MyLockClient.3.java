package com.ralnoria.lockclient;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Client for the smart lock web service: HTTP requests for lock settings, base info,
// temporary keys, user key properties, key lists and event records, plus their data holder classes.
public class MyLockClient {
	
	private MyCloseableHttpClient mHttpClientN;
	
	/**
	 * Holder for one lock event; defaults are empty strings and zeros so fields unset by a parser
	 * are never null.
	 */
	public class MyLockEvent {
		public String device_id = "";
		public Long module_id = 0L;
		public int event_code = 0;
		public Long event_time = 0L;
		public int key1_type = 0;
		public int key1_num = 0;
		public int key2_type = 0;
		public int key2_num = 0;
		public String video_path = "";
	}
	
	public class MyKey {
		public int key_type = 0;
		public int key_num = 0;
	}
	
	public class MyUserProperty {
		public int key_num;
		public int key_type;
		public int key_property;
	}
	
	/**
	 * dev_time defaults to -1 so an unfilled entry can be told apart from a real time of 0.
	 */
	public class MyLockBaseInfo {
		public String dev_firmware = "";
		public String dev_model = "";
		public Long dev_time = -1L;
		public int func_mark = 0;
		public int low_vol_mark = 0;
		public int work_mode_mark = 0;
	}

	public int RequestSetLockWorkMode(String device_id, Long module_id, int sec_mode, int voice_mode, int lang_mode, int bt_mode, int ir_mode) {
		int re = -10;
		String urlstring = getSysUrl() + "/set_lock_work_mode";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode urlstring " + urlstring);
		HttpPost post = new HttpPost(urlstring);
		
		post.addHeader("Cookie","HttpOnly");
		 
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		 
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", "" + module_id));
		nvps.add(new BasicNameValuePair("sec_mode", "" + sec_mode));
		nvps.add(new BasicNameValuePair("voice_mode", "" + voice_mode));
		nvps.add(new BasicNameValuePair("lang_mode", "" + lang_mode));
		nvps.add(new BasicNameValuePair("bt_mode", "" + bt_mode));
		nvps.add(new BasicNameValuePair("ir_mode", "" + ir_mode));
		
		// timestamp is whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
		Long timestamp = new Date().getTime() / 1000;
		nvps.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		
		 
		String token = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		
		HttpResponse re_response = null;
		try {
			UrlEncodedFormEntity tmp_entity = new UrlEncodedFormEntity(nvps, "UTF-8");		
			// Logging the form entity reads it into a string; UrlEncodedFormEntity is repeatable,
			// so the same body is still sent afterwards.
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode entity " + EntityUtils.toString(tmp_entity));
			post.setEntity(tmp_entity);			
			
			// 30000 ms applies separately to connecting, to each socket read and to waiting for a
			// pooled connection, so one attempt may last over a minute and the retry doubles that.
			post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			// A single retry follows an IOException from the first attempt; an IOException from
			// the retry reaches the outer handler and yields -14, while a ClientProtocolException
			// leaves re at -10.
			try {
				re_response = mHttpClientN.execute(post);;
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				re_response = mHttpClientN.execute(post);;
			};
			// A non-200 status leaves re at -10; the body is read only to log it.
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();							
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JSON格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				
				// result is the server's own code and is returned as is; 0 is taken as success by
				// the callers in this file.
				re = jsonObject.getInt("result");				
			}//end of if..else
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockWorkMode re " + re);
		return re;
	}

	
	
	/**
	 * The token is sent as the where query parameter without URL encoding, as are device_id and
	 * the other values; on result 0 exactly one entry is appended to base_info.
	 */
	public int RequestGetLockBaseInfo(String device_id, Long module_id, List <MyLockBaseInfo> base_info, String token) {
		int re = -10;
		String urlstring = getSysUrl() + "/get_lock_base_info?device_id=" + device_id + "&module_id=" + module_id + "&where=" + token;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockBaseInfo urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse re_response = null;
		try {	
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());
			
			try {
				re_response = mHttpClientN.execute(get);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				re_response = mHttpClientN.execute(get);
			};	
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				//格式化为JSON格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockBaseInfo JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");
				// Any missing field in smart_lock_base_info throws JSONException, so base_info
				// gets either a complete entry or none.
				if (0 == re) {					
					MyLockBaseInfo tmp_info = new MyLockBaseInfo();
					
					JSONObject jinfo = jsonObject.getJSONObject("smart_lock_base_info");
					tmp_info.dev_firmware = jinfo.getString("dev_firmware");
					tmp_info.dev_model = jinfo.getString("dev_model");
					tmp_info.dev_time = jinfo.getLong("dev_time");
					tmp_info.func_mark = jinfo.getInt("func_mark");
					tmp_info.low_vol_mark = jinfo.getInt("low_vol_mark");
					tmp_info.work_mode_mark = jinfo.getInt("work_mode_mark");
					base_info.add(tmp_info);										
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockBaseInfo re " + re);
		return re;
	}
	//end of RequestGetLockBaseInfo
	
	
	
	public int RequestGetLockTmpKey(String device_id, Long module_id, List <String> key_content) {
		int re = -10;
		String urlstring = getSysUrl() + "/get_lock_temp_key?device_id=" + device_id + "&module_id=" + module_id;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockTmpKey urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse re_response = null;
		try {
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				re_response = mHttpClientN.execute(get);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				re_response = mHttpClientN.execute(get);
			}
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				

				//格式化为JsonST格式		
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");
				if (0 == re) {
					
					JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_info");	
					key_content.add(jsecretinfo.getString("key_content"));										
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockTmpKey re " + re);
		return re;
	}
	
	
	
	
	/**
	 * key_num and key_type select the key on the server; the entry appended comes from the
	 * response, not from these arguments.
	 */
	public int RequestGetLockUserProperty(String device_id, Long module_id, List <MyUserProperty> user_property, int key_num, int key_type) {
		int re = -10;
		String urlstring = getSysUrl() + "/get_lock_secret_property?device_id=" + device_id + "&module_id=" + module_id + "&key_num=" + key_num + "&key_type=" + key_type;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockUserProperty urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse httpResponse = null;
		try {
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				httpResponse = mHttpClientN.execute(get);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				httpResponse = mHttpClientN.execute(get);
			}
			if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {	
				
			} else {
				
				HttpEntity resEntity = httpResponse.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JsonST格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockUserProperty JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");

				if (0 == re) {
					
					JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_info");
										
					MyUserProperty tmp_property = new MyUserProperty();
					
					tmp_property.key_type = jsecretinfo.getInt("key_type");
					tmp_property.key_num = jsecretinfo.getInt("key_num");
					tmp_property.key_property = jsecretinfo.getInt("key_property");
					
					user_property.add(tmp_property);
					
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockUserProperty re " + re);
		return re;		
	}
	//end of RequestGetLockUserProperty
	
	
	
	public int RequestSetLockUserProperty(String device_id, Long module_id, int key_num, int key_type, int key_property) {
		int re = -10;
		String urlstring = getSysUrl() + "/set_lock_secret_property";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty urlstring " + urlstring);
		HttpPost post = new HttpPost(urlstring);
		
		post.addHeader("Cookie","HttpOnly");
		 
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		 
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", "" + module_id));
		nvps.add(new BasicNameValuePair("key_num", "" + key_num));
		nvps.add(new BasicNameValuePair("key_type", "" + key_type));
		nvps.add(new BasicNameValuePair("key_property", "" + key_property));
		
		Long timestamp = new Date().getTime() / 1000;
		nvps.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		
		 
		String token = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		
		HttpResponse re_response = null;
		try {
			UrlEncodedFormEntity tmp_entity = new UrlEncodedFormEntity(nvps, "UTF-8");		
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty entity " + EntityUtils.toString(tmp_entity));
			post.setEntity(tmp_entity);			
			
			post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				re_response = mHttpClientN.execute(post);;
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				re_response = mHttpClientN.execute(post);;
			};
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();							
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JSON格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				
				re = jsonObject.getInt("result");				
			}//end of if..else
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockUserProperty re " + re);
		return re;
	}//end of RequestSetLockUserProperty
	
	
	//同步临时密钥命令
	public int RequestUpdateLockTmpKey(String device_id, Long module_id, List <String> key_content) {
		int re = -10;
		String urlstring = getSysUrl() + "/update_lock_temp_key";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey urlstring " + urlstring);
		HttpPost post = new HttpPost(urlstring);
		
		post.addHeader("Cookie","HttpOnly");
		 
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		 
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", "" + module_id));
		
		Long timestamp = new Date().getTime() / 1000;
		nvps.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		
		 
		String token = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		
		HttpResponse re_response = null;
		try {
			UrlEncodedFormEntity tmp_entity = new UrlEncodedFormEntity(nvps, "UTF-8");		
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey entity " + EntityUtils.toString(tmp_entity));
			post.setEntity(tmp_entity);			
			
			post.setConfig(RequestConfig.custom().setSocketTimeout(90000).setConnectTimeout(90000).setConnectionRequestTimeout(90000).build());			
			try {
				re_response = mHttpClientN.execute(post);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				re_response = mHttpClientN.execute(post);
			};
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				//格式化为JsonST格式		
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");
				
				if (0 == re) {	
					JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_info");
					key_content.add(jsecretinfo.getString("key_content"));										
				}
			}//end of if..else	
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateLockTmpKey re " + re);
		return re;
	}
	
	
	/**
	 * Returns the result of the last pass; keys are appended to key_list, which the caller
	 * supplies and owns.
	 */
	public int RequestGetKeyList(String device_id, Long module_id, List <MyKey> key_list, int key_type, int key_num) {
		int re;
		
		//某些状态下锁端返回参数错误
		int tmp_try = 2;
		do {
			String urlstring = getSysUrl() + "/get_lock_secret_context?device_id=" + device_id + "&module_id=" + module_id + "&key_num=" + key_num + "&key_type=" + key_type;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetKeyList urlstring " + urlstring);
			HttpGet get = new HttpGet(urlstring);	
			
			get.addHeader("Cookie","HttpOnly");
			// re is reset every pass so a failed second pass does not report the result of the
			// first; key_list is not cleared, so keys from a pass that added some before failing
			// remain.
			re = -10;
			CloseableHttpResponse httpResponse = null;
			try {
				get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
				try {
					httpResponse = mHttpClientN.execute(get);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					httpResponse = mHttpClientN.execute(get);
				}
				if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {	
					
				} else {
					
					HttpEntity resEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
					
					//格式化为JsonST格式		
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetKeyList JsonResult " + JsonResult);
					JSONObject jsonObject = new JSONObject(JsonResult); 
					re = jsonObject.getInt("result");
	
					if (0 == re) {						
						JSONObject jsecretinfo = jsonObject.getJSONObject("smart_lock_secret_context");
						// getJSONObject throws instead of returning null, so a missing
						// smart_lock_secret_context ends in -15 rather than an empty list.
						if (null != jsecretinfo) {			
							JSONArray tmp_secret_list = jsecretinfo.getJSONArray("secret_list");
							for(int i = 0; i < tmp_secret_list.length(); i++){											
								JSONObject json_obj = tmp_secret_list.getJSONObject(i);
								MyKey tmp_key = new MyKey();		
								tmp_key.key_num = json_obj.getInt("key_num");
								tmp_key.key_type = json_obj.getInt("key_type");
								
								// Keys numbered 0, 9998 and 9999 are never returned in key_list;
								// all other entries of secret_list are kept in server order.
								if (0 != tmp_key.key_num && 9999 != tmp_key.key_num && 9998 != tmp_key.key_num) {
									key_list.add(tmp_key);
								}//end of if										
							}//end of for
						}
					}
				}//end of if..else	
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}
			
			tmp_try--;
		} while (-1110 == re && tmp_try > 0);
		return re;
	}//end of RequestGetKeyList
	
	
	/**
	 * event_list is appended to, not replaced, so a caller paging through records can pass the
	 * same list each time and the last-item check drops a repeat across the page boundary.
	 */
	public int RequestGetLockEventRecord(String device_id, Long module_id, String event_code, int page_num, int page_size, List <MyLockEvent> event_list) {
		int re = -10;
		
		
		String urlstring = getSysUrl() + "/get_lock_event_record?device_id=" + device_id + "&module_id=" + module_id + "&event_code=" + event_code + "&page_num=" + page_num + "&page_size=" + page_size;
		// With a null module_id the first URL would carry the text "null", so the query is rebuilt
		// with module_id=-1.
		if (module_id == null) {
			urlstring = getSysUrl() + "/get_lock_event_record?device_id=" + device_id + "&module_id=-1" + "&event_code=" + event_code + "&page_num=" + page_num + "&page_size=" + page_size;
					
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord urlstring " + urlstring);
		HttpGet get = new HttpGet(urlstring);	
		get.addHeader("Cookie","HttpOnly");
		CloseableHttpResponse re_response = null;
		try {	
			get.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());			
			try {
				re_response = mHttpClientN.execute(get);;
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				re_response = mHttpClientN.execute(get);;
			};
			if (HttpStatus.SC_OK != re_response.getStatusLine().getStatusCode()) {	
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult " + EntityUtils.toString(re_response.getEntity()));
			} else {
				HttpEntity resEntity = re_response.getEntity();
				String JsonResult = EntityUtils.toString(resEntity);//将MyEntity中的数据提取为字符串
				
				
				//格式化为JsonST格式		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult " + JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult); 
				re = jsonObject.getInt("result");		
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult result " + re);
				if(0 == re){					
					JSONArray tmp_event_list = jsonObject.getJSONArray("smart_lock_event");
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord JsonResult smart_lock_event.length() " + tmp_event_list.length());
					
					for(int i = 0; i < tmp_event_list.length(); i++){										
						JSONObject json_obj = tmp_event_list.getJSONObject(i);
						MyLockEvent tmp_event = new MyLockEvent();
						
						tmp_event.device_id = json_obj.getString("device_id");
						tmp_event.module_id = json_obj.getLong("module_id");
						tmp_event.event_code = json_obj.getInt("event_code");
						tmp_event.event_time = json_obj.getLong("event_time");	
						
						tmp_event.key1_num = json_obj.getInt("key1_num");
						tmp_event.key1_type = json_obj.getInt("key1_type");
						tmp_event.key2_num = json_obj.getInt("key2_num");
						tmp_event.key2_type = json_obj.getInt("key2_type");	
						// isNull is true both when video_record is absent and when it is JSON
						// null, so either case yields an empty video_path instead of a
						// JSONException.
						boolean hasvideopath = json_obj.isNull("video_record");
						if (hasvideopath) {
							tmp_event.video_path = "";
						} else {
							tmp_event.video_path = json_obj.getString("video_record");
						}//end of if..else
						
						
						
						// A record with event_code 0, key1 0/0 and key2 255/255 marks the end of
						// the event stream and is dropped, never added to event_list.
						if (0 == tmp_event.event_code && 0 == tmp_event.key1_num && 0 == tmp_event.key1_type && 255 == tmp_event.key2_num && 255 == tmp_event.key2_type) {
							//End Event
						} else {
							
							// Duplicates are detected only against the last element of event_list,
							// including entries the caller put there before this call, so a repeat
							// of an older, non-adjacent event is still added.
							boolean already_has = false;
							if (event_list.size() > 0) {
								MyLockEvent item = event_list.get(event_list.size() - 1);
								// Every compared field must match, event_time included; two events
								// differing only in video_path count as the same and the second is
								// skipped.
								if (item.device_id.equals(tmp_event.device_id)
									&& item.module_id.equals(tmp_event.module_id)
									&&  item.event_code == tmp_event.event_code
									&& item.key1_num == tmp_event.key1_num
									&& item.key1_type == tmp_event.key1_type
									&& item.key2_num == tmp_event.key2_num
									&& item.key2_type == tmp_event.key2_type
									&& item.event_time.equals(tmp_event.event_time)) 
								{
									already_has = true;
								}//end of if					
							} else {
								already_has = false;
							}
							
							if (already_has == true) {
								//Has In
							} else {
								event_list.add(tmp_event);
							}
						
						}
						
											
					}//end of for
				}//end of if
			}//end of if..else			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			re = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockEventRecord re" + re);
		return re;
	}
	
	
	
}
