package com.ralnoria.usersysclient;
import android.util.Base64;

import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import my.fun.cam.lac110.MyCloseableHttpClient;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSysClient {

	private int      mUserUrlIndex;
	private String   mUserID;
	private String   mPhoneKey;
	private String   mUserPass;
	private String   mCountry;
	
    private HttpRequestBase	 mCurrentRequest;
    private MyHttpClient     mHttpClient;
    MyCloseableHttpClient mHttpClientGet;

    public int Request_query_system_notification2(int i32_msg_start_index, int i32_result_need_count, int i32_count_level, String msg_codes, String s_device_id, List<String> ps_msg_result) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/user_system_msg_query2.do";
			ValtaBexApplication.MyLog("mlog", "myu", "NList Request_query_system_notification2 "+urlstring+" "+i32_msg_start_index+" "+i32_result_need_count+" "+i32_count_level+" "+s_device_id+" "+msg_codes);
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("offset", String.valueOf(i32_msg_start_index)));
    		params.add(new BasicNameValuePair("count", String.valueOf(i32_result_need_count)));
    		// -1 means "no level"; the parameter is then left out of the form. A null device_id or
    		// msg_codes is omitted the same way.
    		if(i32_count_level != -1) {    		
    			params.add(new BasicNameValuePair("level",String.valueOf(i32_count_level)));
    		}
    		if(s_device_id != null) {    		
    			params.add(new BasicNameValuePair("device_id",s_device_id));
    		}
    		if(msg_codes != null) {    		
    			params.add(new BasicNameValuePair("msg_codes",msg_codes));
    		}
    		
    		try {
    			UrlEncodedFormEntity he = new UrlEncodedFormEntity(params, "UTF-8");
				// The form entity is built from a string and can be read more than once, so
				// logging its content here does not empty it before it is sent.
				ValtaBexApplication
						.MyLog("mlog", "myu",
								"NList Request_query_system_notification2 entity"
										+ EntityUtils.toString(he));
    			httpRequest.setEntity(he);
				
				HttpParams httpParameters = new BasicHttpParams();
				// The connect and read timeouts are both 30 seconds per attempt. With the inner
				// retry and up to four outer passes, one call can block for several minutes, so it
				// should not run on the UI thread.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);

    			// Keeps a reference to the request currently in flight. It is overwritten on every
    			// pass.
    			mCurrentRequest = httpRequest;
    			HttpResponse    httpResponse = null;
        		try {
            		httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			
    			// A non-200 status becomes -10, the same code as a protocol error, so it is
    			// retried as well.
    			if (200==httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication
							.MyLog("mlog", "myu",
									"NList Request_query_system_notification2 "
											+ urlstring + " "
											+ i32_msg_start_index + " "
											+ i32_result_need_count
											+ "  JsonResult" + JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				// With no msg_list, the server's result code is returned, or 0 when that is
    				// also absent. An empty page therefore counts as success.
    				if(jsonResult.isNull("msg_list")) {     
    					if(!jsonResult.isNull("result"))
    						iret = jsonResult.getInt("result");
    					else
    						iret = 0;
    				}
    				else
    				{
    					JSONArray ja =  jsonResult.getJSONArray("msg_list");
    					if (ja!= null) {
    						for (int i=0; i<ja.length(); i++){  
    							// Entries are appended as they are read. If a later element fails
    							// to parse, the earlier ones stay in the list and the -15 retry
    							// appends them again. Callers should pass an empty list and allow
    							// for duplicates after a failure.
    							ps_msg_result.add(new String(ja.getJSONObject(i).toString()));
    				        } 
    					}
    					// A present list always yields 0, whatever "result" says.
    					iret = 0;
    				}
    			}
    			else {
    				iret = -10;
    				ValtaBexApplication.MyLog("e", "UserSysClient", ""+httpResponse.getStatusLine().getStatusCode());
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		// This must run before the loop condition is checked. On -14 it flips mUserUrlIndex,
    		// so the next pass builds its URL with the other index.
    		this._ProcessResult(iret);
			ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification2 re " + iret);
    		
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				// A short pause before logging in again, and another after success, so the
    				// server does not receive the retried request immediately.
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			// Re-login reuses the credentials stored on this client, so they must already be
    			// set before any request can recover from an expired session.
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			// A -129 login result is treated the same as 0, so the retries restart after
    			// either.
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
        			try {
        				Thread.sleep(2000);
        			}
        			catch(Exception e) {}
    				// Resetting to 3 restores the full retry budget. While the server keeps
    				// answering -113 or -114 and login keeps succeeding, the passes have no
    				// overall limit.
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
	public int RequestLocateDevice(String s_deviceID, float fLat, float fLng) {
		int retryCount = 3;
		int ret = 0;
		do {

			retryCount--;
			String urlstring = getUserSysUrl() + "/req_locate_device.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestLocateDevice " + urlstring + " " + s_deviceID
							+ " " + fLat + " " + fLng);
			HttpPost httpRequest = new HttpPost(urlstring);
			httpRequest.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", s_deviceID));
			// Coordinates are sent as integer micro-degrees. For example, 22.543096 becomes
			// 22543096. The int cast truncates toward zero, and float precision already limits the
			// sixth decimal place.
			params.add(new BasicNameValuePair("gpsinfoLatitude", String
					.valueOf((int) (fLat * 1000000))));
			params.add(new BasicNameValuePair("gpsinfoLongitude", String
					.valueOf((int) (fLng * 1000000))));

			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);

				mCurrentRequest = httpRequest;
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.MyExecute(httpRequest);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					httpResponse = mHttpClient.MyExecute(httpRequest);
				}
				if (200 == httpResponse.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestLocateDevice JsonResult:" + JsonResult);
					JSONObject jsonResult = new JSONObject(JsonResult);
					// The reply must carry "result". If it is missing, getInt throws, and the pass
					// ends as -15, which is retried.
					ret = jsonResult.getInt("result");
				} else {
					// The non-200 body is read only for logging, which consumes the entity.
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestLocateDevice JsonResultNew "
									+ EntityUtils.toString(httpResponse
											.getEntity()));
					ret = -10;
					ValtaBexApplication.MyLog("e", "UserSysClient", ""
							+ httpResponse.getStatusLine().getStatusCode());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ret = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				ret = -10;
			} catch (IOException e) {
				e.printStackTrace();
				ret = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				ret = -15;
			}
			this._ProcessResult(ret);
			// session expired: log in again and restart the retries
			if (ret == -113 || ret == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				LoginResult lret = this.RequestUserLogin2(this.mUserID,
						this.mUserPass, this.mPhoneKey, this.mCountry);
				if (lret.getResult() == 0 || lret.getResult() == -129) {
					retryCount = 3;
				}
			}
		} while (retryCount == 3
						|| (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15)) || (retryCount >= 2 && (ret == -102
						|| ret == -105 || ret == -106 || ret == -107
						|| ret == -116 || ret == -118 || ret == -121
						|| ret == -123 || ret == -124 || ret == -125
						|| ret == -128 || ret == -130 || ret == -131
						|| ret == -132 || ret == -137)));
		return ret;
	}
    
    /**
     * Any code returned by the server is passed back unchanged, apart from the retry and re-login
     * handling shared by every request method here.
     */
    public int RequestExChangeDevice(String s_src_deviceID, String s_dst_deviceID, String s_dev_key) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/req_exchange_device.do";
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("dev_src_id", s_src_deviceID));
    		params.add(new BasicNameValuePair("dev_dst_id",s_dst_deviceID));
    		params.add(new BasicNameValuePair("dev_key",s_dev_key));
    	
    		try {
    			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
    	
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
    			HttpResponse    httpResponse = null;
        		try {
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				iret = jsonResult.getInt("result");			
    			}
    			else {
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    /**
     * The country is added only when result is 0. A retry after a parse failure can still find an
     * entry from an earlier pass in the list.
     */
    public int RequestQueryUserCountry(List<CountryInfo> ps_country) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/get_user_country_code.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestQueryUserCountry urlstring " + urlstring);
    		HttpPost httpRequest = new HttpPost(urlstring);

    	    httpRequest.addHeader("Cookie", "HttpOnly");
 
    		// This request has no form body, so -12 cannot occur on this path.
    		try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
				HttpResponse    httpResponse = null;
				try {
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestQueryUserCountry JsonResult "+ JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				iret = jsonResult.getInt("result");
    				if(iret == 0) {
    					CountryInfo country = new CountryInfo();
    					// The "info" object must be present when result is 0. Otherwise the cast
    					// or the getString calls fail, and the pass becomes -15.
    					JSONObject jsonCountry = (JSONObject)jsonResult.get("info");
    					country.setCountryCode(jsonCountry.getString("countryCode"));
    					country.setCountryName(jsonCountry.getString("countryName"));
    					ps_country.add(country);
    				}
    			}
    			else {
        			ValtaBexApplication.MyLog("mlog", "myu",
							"RequestQueryUserCountry JsonResult "+ EntityUtils.toString(httpResponse.getEntity()));
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    public int RequestSetUserCountry(String country) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/set_user_country_code.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestSetUserCountry urlstring " + urlstring+" "+ country);
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("countrycode", country));
    		try {
    			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
    	
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
				HttpResponse    httpResponse = null;
				try {
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse = mHttpClient.MyExecute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestSetUserCountry JsonResult "+ JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				iret = jsonResult.getInt("result");			
    			} 
    			else {
        			ValtaBexApplication.MyLog("mlog", "myu",
							"RequestSetUserCountry JsonResult "+ EntityUtils.toString(httpResponse.getEntity()));
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    public int RequestDeleteSystemMessage(long messageId) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring = (this.getUserSysUrl()) + "/user_del_system_msg.do";
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestDeleteSystemMessage urlstring " + urlstring);
    		HttpPost httpRequest = new HttpPost(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("msg_id", String.valueOf(messageId)));

			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				httpRequest.setParams(httpParameters);
				mCurrentRequest = httpRequest;
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.MyExecute(httpRequest);
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					httpResponse = mHttpClient.MyExecute(httpRequest);
				}
				if (HttpStatus.SC_OK == httpResponse.getStatusLine()
						.getStatusCode()) {
					String JsonResult = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestDeleteSystemMessage JsonResult "
									+ JsonResult);
					JSONObject jsonResult = new JSONObject(JsonResult);
					iret = jsonResult.getInt("result");
				} 
				else {
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestDeleteSystemMessage JsonResult "
									+ EntityUtils
											.toString(httpResponse.getEntity()));
					iret = -10;
				}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    public int CheckDeviceStorageContext(String deviceId, ArrayList<String> ps_CloudNotificationResult) {
    	int retryCount = 3;
    	int iret = 0;
    	do {
    		--retryCount;
    		String urlstring;
    		try {
    			// A null deviceId is skipped for encoding and concatenated as the text "null".
    			urlstring = (this.getCloudStorageUrl()) + "/check_device_storage_context?device_id="
    					+ (deviceId == null ? deviceId : URLEncoder.encode(deviceId, "UTF-8"));
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			// If UTF-8 encoding is refused, the raw id is used as it stands.
    			urlstring = (this.getCloudStorageUrl()) + "/check_device_storage_context?device_id="+deviceId;
    		}
			ValtaBexApplication.MyLog("mlog", "myu",
					"CheckDeviceStorageContext urlstring " + urlstring);
    		HttpGet httpRequest = new HttpGet(urlstring);
    		
    	    httpRequest.addHeader("Cookie", "HttpOnly");
    	
			try {
				// This GET goes through the separate mHttpClientGet client, so it takes its
				// timeouts from RequestConfig, including a 30-second wait for a pooled connection.
				httpRequest.setConfig(RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(30000)
						.setConnectionRequestTimeout(30000).build());
                CloseableHttpResponse    httpResponse = null;
                try {
        			httpResponse = mHttpClientGet.execute(httpRequest);
        		}
        		catch(IOException e) {
        			ValtaBexApplication.MyLog("e", "myu", "retry Request");
        			httpResponse =  mHttpClientGet.execute(httpRequest);
        		}
    			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
    				String JsonResult = ch.boye.httpclientandroidlib.util.EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"CheckDeviceStorageContext JsonResult "+ JsonResult);
    				// The raw body is stored before it is parsed. Callers get it even when parsing
    				// then fails as -15, and a retried pass can add a second copy.
    				ps_CloudNotificationResult.add(JsonResult);
    				JSONObject jsonResult = new JSONObject(JsonResult);
    				// The URL index toggle on -14 affects mUserUrlIndex even though this request
    				// is built from the cloud storage URL.
    				iret = jsonResult.getInt("result");			
    			} 
    			else {
        			ValtaBexApplication.MyLog("mlog", "myu",
							"CheckDeviceStorageContext JsonResult "+ ch.boye.httpclientandroidlib.util.EntityUtils.toString(httpResponse.getEntity()));
    				iret = -10;
    			}
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    			iret = -12;
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    			iret = -10;
    		} catch (IOException e) {
    			e.printStackTrace();
    			iret = -14;
    		}
    		catch(JSONException e) {
    			e.printStackTrace();
    			iret = -15;
    		}
    		this._ProcessResult(iret);
    		// session expired: log in again and restart the retries
    		if(iret == -113 || iret == -114) {
    			try {
    				Thread.sleep(1000);
    			}
    			catch(Exception e) {}
    			LoginResult lret = this.RequestUserLogin2(this.mUserID, this.mUserPass, this.mPhoneKey, this.mCountry);
    			if(lret.getResult() == 0 || lret.getResult() == -129) {
    				retryCount = 3;
    			}
    		}
    	}
    	while(retryCount == 3 || (retryCount >= 0 && (iret == -10 || iret == -14 || iret == -15)) || (retryCount >= 2 && (iret == -102 || iret == -105 || iret == -106 || iret == -107 || iret == -116 || iret == -118 || iret == -121 || iret == -123 || iret == -124 || iret == -125 || iret == -128 || iret == -130 || iret == -131 || iret == -132 || iret == -137)));
    	return iret;
    }
    
    /**
     * Returns the Base64 text of the MD5 digest with no line breaks, or null if MD5 is
     * unavailable. A null pass throws before hashing begins.
     */
    private String _compute_string_md5(String pass) {
		String mysign = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The length passed here is the string's char count, so the number of bytes hashed
			// depends on it matching the default-charset byte array.
			md5.update(pass.getBytes(), 0,
					pass.length());

			mysign = new String(
					Base64.encode(md5.digest(),
							Base64.NO_WRAP));
		} catch (NoSuchAlgorithmException e) {
		}
		return mysign;
	}
    
    /**
     * Only -14, which comes from an IOException, switches the index. It toggles strictly between 0
     * and 1, so any other starting value becomes 0.
     */
    private void _ProcessResult(int r) {
    	if(r == -14) {
    		this.mUserUrlIndex = this.mUserUrlIndex == 0 ? 1 : 0;
    	}
    }
}
