package com.ralnoria.usersysclient;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the user-system HTTP endpoints. Each Request* method sends a form POST, turns the
 * outcome into an int result code and retries on certain codes. The stored user ID, password,
 * phone key and country are reused to log in again when the session is rejected.
 */
public class UserSysClient {
	private String mCountry;
	private String mPhoneKey;
	
	private String mUserID;
	
	private String mUserPass;


	private MyHttpClient mHttpClient;

	private HttpRequestBase mCurrentRequest;
	
	private List<UserDetail> m_SharedUserList;
	
	/**
	 * Asks the server to stop sharing dev_id. Returns the server's "result" field, or a local
	 * code: -10 for an HTTP error, -12 for an encoding failure, -14 for an I/O failure, -15 for a
	 * JSON failure.
	 */
	public synchronized int RequestUnShareDeviceFromOther(String dev_id)
	{
		int result;
		int retry_cnt = 3;
		do
		{
			String strFullUrl = getUserSysUrl() + "/del_share_dev.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				// Each new request replaces the one kept in the field, so the field always holds
				// the latest request sent by this client.
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				// ClientProtocolException is a subclass of IOException, so it is also retried
				// here. If the second MyExecute fails, its exception reaches the outer catches and
				// becomes -10 or -14 for this attempt.
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode() )
				{
					String jsonSerializedData = EntityUtils
							.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					result = (int)json.getInt("result");
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			// Every attempt's code goes through _ProcessResult, including the ones that will be
			// retried.
			_ProcessResult(result);
			retry_cnt--;
			// -113 and -114 trigger a fresh login after a short pause. If login returns 0 or -129,
			// retry_cnt is set back to 3, and the loop condition then always runs another attempt.
			// Each accepted login therefore restarts the retry budget, with no overall cap on the
			// number of logins.
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
			

		return result;
		
	}
	
	/**
	 * Fetches the users a device is shared with into m_SharedUserList. Returns 0 on success.
	 * Unlike the other methods, it derives the error code from the HTTP status instead of a
	 * "result" field.
	 */
	public synchronized int RequestDeviceSharedUserList(String dev_id)
	{
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/dev_share_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					JSONArray arr = json.getJSONArray("user_list");
	
	
					// The list is cleared only once the array has been read. If a malformed entry
					// throws partway through, the list keeps the entries added so far, the result
					// is -15, and the loop retries and clears the list again.
					if(arr != null)
					{
						m_SharedUserList.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = arr.getJSONObject(i);
							UserDetail detail = new UserDetail();
							detail.setUser_id(temp.getString("userId"));
							detail.setUser_name(temp.getString("userName"));
							// lastmonitorTime arrives in seconds and is stored in milliseconds,
							// for example 1500 becomes 1500000.
							detail.setUser_access_time(temp.getLong("lastmonitorTime") * 1000);
							m_SharedUserList.add(detail);
						}
						result = 0;
					}
					else
						result = -15;
				}
				else
				{
					// 401 and 411 map to the re-login codes -113 and -114. 412 maps to -132, which
					// gets one repeat. 500 and every other status map to -131, which also gets one
					// repeat.
					switch(httpResponse.getStatusLine().getStatusCode())
					{
					default:
						result = -131;
						break;
					case 412:
						result = -132;
						break;
					case 401:
						result = -113;
						break;
					case 411:
						result = -114;
						break;
					case 500:
						result = -131;
						break;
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
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		return result;
	}
	
	/**
	 * Registers an alarm notification for a device. This method and the ones below are not
	 * synchronized, unlike the two above, so they can run alongside them on the shared mHttpClient
	 * and mCurrentRequest.
	 */
	public int RequestAlarmRegister(AlarmRegisterContext context)
	{
		int result;
		int retry_cnt = 3;
		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_register.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("notify_type", Integer.toString(context.getRegisterType(), 10)));
			params.add(new BasicNameValuePair("dev_id", context.getDeviceID()));
			
			// A descriptor that cannot be built returns -15 immediately. This bypasses the retry
			// loop and _ProcessResult.
			try {
				params.add(new BasicNameValuePair("detail", context.GetTargetDiscriptor()));
			} catch (JSONException e) {
				e.printStackTrace();
				return -15;
			}
			
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					
					result = (int)json.getInt("result");
				} else {
					result = -10;//http errors
				}
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		// -141 and 142 are both reported to the caller as success (0). Only the final code is
		// checked, after the loop has finished.
		if((result == -141) || (result == 142))
			result = 0;
		return result;
	}
	
	
	/**
	 * 
	 * @param dev_id
	 * @param type -- 0,全部
	 * @param target  -- null ， 全部
	 * @param register_list receives the registrations found
	 */
	public int RequestQueryAlarmRegister(String dev_id, String target, int type, List<AlarmRegisterContext> register_list)
	{
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_register_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			if(type != 0)
				params.add(new BasicNameValuePair("notify_type", String.valueOf(type)));
			
			if(target != null)
				params.add(new BasicNameValuePair("target", target));
			
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					// If the reply has a "result" key, it is treated as a status code and no list
					// is read. In that case register_list is left untouched.
					if(json.opt("result") != null)
					{
						result = json.getInt("result");
					}
					else
					{
						JSONArray arr = json.getJSONArray("register_list");
		
		
						if(arr != null)
						{
							register_list.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								AlarmRegisterContext detail = new AlarmRegisterContext();
								// The id arrives as a string and is parsed as base 10. A
								// non-numeric id throws NumberFormatException, which none of the
								// catches here handle.
								detail.setAlarmRegisterID(Long.parseLong(temp.getString("id"), 10));
								detail.setDeviceID(dev_id);
								detail.setRegisterType(temp.getInt("type"));
								detail.setUserID(temp.getString("user_id"));
								
								// The target is read from a different key depending on the type.
								// Types other than 1 to 4 are added to the list without a target.
								if((detail.getRegisterType() == 1) || (detail.getRegisterType() == 2)) // 1, 2 deviceKey
								{
									detail.setTarget(temp.getString("device_key"));
								}
								else if(detail.getRegisterType() == 3) // 3 sms target
								{
									detail.setTarget(temp.getString("sms"));
								}
								else if(detail.getRegisterType() == 4) // 4 email target
								{
									detail.setTarget(temp.getString("email"));
								}
								
								register_list.add(detail);
							}
							result = 0;
						}
						else
						{
							ValtaBexApplication.MyLog("e", "UserSysClient", "json error. in get dev list.");
							result = -15;
						}
					}
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			ValtaBexApplication.MyLog("mlog", "dbg", "RequestQueryAlarmRegister re" + result);
			if((result == -113) || (result == -114))
			{// re-login
				try {
					// This method waits 3 seconds before logging in again; the others wait 1
					// second.
					Thread.sleep(3000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		return result;
	}
	
	/**
	 * Deletes one alarm registration. The type is sent along with the id.
	 */
	public int RequestCancelAlarmRegister(long register_id, int type)
	{
		int result;
		int retry_cnt = 3;
		do
		{
			String strFullUrl = getUserSysUrl() + "/request_del_alarm_register.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("alarm_register_id", Long.toString(register_id, 10)));
			params.add(new BasicNameValuePair("notify_type", Integer.toString(type, 10)));

			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode() )
				{
					String jsonSerializedData = EntityUtils
							.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					result = (int)json.getInt("result");
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		// As with registering, -141 and 142 are reported to the caller as success (0).
		if((result == -141) || (result == 142))
			result = 0;
		return result;
	}
	
	/**
	 * Lists alarms for dev_id between the two dates. Both dates must be non-null.
	 */
	public int RequestQueryAlarmRecord(String dev_id, Date start_time, Date end_time, List<AlarmRecord> alarm_list)
	{
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_record_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			// The server expects seconds, so the milliseconds value is divided by 1000 and any
			// fraction is dropped. For example, 1234567 ms becomes 1234.
			params.add(new BasicNameValuePair("time_from", Long.toString(start_time.getTime() / 1000, 10)));
			params.add(new BasicNameValuePair("time_to", Long.toString(end_time.getTime() / 1000, 10)));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					
					// A "result" key means an error or status reply, and alarm_list is left
					// unchanged.
					if(json.opt("result") != null)
					{
						result = json.getInt("result");
					}
					else
					{
						JSONArray arr = json.getJSONArray("alarm_list");
		
		
						if(arr != null)
						{
							alarm_list.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								AlarmRecord detail = new AlarmRecord();
								// alarm_id comes as a decimal string. alarm_time is stored exactly
								// as sent, with no unit conversion, unlike lastmonitorTime above.
								detail.setAlarm_id(Long.parseLong(temp.getString("alarm_id"), 10));
								detail.setDeviceId(dev_id);
								detail.setAlarm_source(temp.getInt("alarm_source"));
								detail.setAlarm_time(temp.getLong("alarm_time"));
								
								alarm_list.add(detail);
							}
							result = 0;
						}
						else
							result = -15;
					}
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		return result;
	}
	
	/**
	 * Lists the push deliveries made for one alarm into record_list. Returns 0 on success, or the
	 * server's result code or a local error code otherwise.
	 */
	public int RequestQueryPushRecord(long alarm_id, List<PushRecord> record_list)
	{
		int result = 0;
		int retry_cnt = 3;

		do
		{
			String strFullUrl = getUserSysUrl() + "/request_alarm_push_list.do";

			HttpPost request = new HttpPost(strFullUrl);
			request.addHeader("Cookie", "HttpOnly"); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("alarm_id", String.valueOf(alarm_id)));
			try 
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	
				final HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				request.setParams(httpParams);
				
				mCurrentRequest = request;
				
				// retry once when the first attempt fails with an I/O error
				HttpResponse httpResponse = null;
				try
				{
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch(IOException e)
				{
					ValtaBexApplication.MyLog("e", "dbg", "retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				
				if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String jsonSerializedData = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(jsonSerializedData);
					
					// A "result" key means no push_list is read, and record_list keeps its
					// previous contents.
					if(json.opt("result") != null)
					{
						result = json.getInt("result");
					}
					else
					{
						JSONArray arr = json.getJSONArray("push_list");
		
		
						if(arr != null)
						{
							record_list.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								PushRecord detail = new PushRecord();
								// Here the id is read as a JSON long, not parsed from a string as
								// in the other lists.
								detail.setPushAlarmID(temp.getLong("id"));
								detail.setPushTarget(temp.getString("target"));
								detail.setPushType(temp.getInt("type"));
								detail.setUserID(temp.getString("user_id"));
								detail.setPushTime(temp.getLong("push_time"));
								
								record_list.add(detail);
							}
							result = 0;
						}
						else
						{
							ValtaBexApplication.MyLog("e", "UserSysClient", "json error. in get dev list.");
							result = -15;
						}
					}
				}
				else
					result = -10;//http errors
			}
			catch (UnsupportedEncodingException e) 
			{
				result = -12;
				e.printStackTrace();
			} 
			catch (ClientProtocolException e) 
			{
				result = -10;//http errors
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				result = -14;
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = -15;
				e.printStackTrace();
			} 
			_ProcessResult(result);
			retry_cnt--;
			if((result == -113) || (result == -114))
			{// re-login
				try {
					Thread.sleep(1000);
				} catch (Exception e) {	}
				int login_result = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry).getResult();
				if((login_result == 0) || (login_result == -129))
					retry_cnt = 3;
			}
		}while((retry_cnt == 3) || ((retry_cnt >= 0) && 
				((result == -10)||(result == -14)||(result == -15))) 
				|| ((retry_cnt >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107) || (result == -116) || (result == -118) || (result == -121) || (result == -123) || 
			(result == -124) || (result == -125) || (result == -128) || (result == -130) || (result == -131) || (result == -132) || (result == -137))));
		
		return result;
	}
}
