package com.ralnoria.usersysclient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the user system's HTTP endpoints. Each request method posts a form, reads an integer
 * "result" code from the JSON reply, and retries or logs in again depending on that code, so one
 * call can make several round trips and block for minutes.
 */
public class UserSysClient {

	//user info
	private String mUserID;
	private String mUserPass;
	private String mPhoneKey;
	private String mCountry;

	//current request
	private HttpRequestBase mCurrentRequest;

	private MyHttpClient mHttpClient;

	
	public String getmUserID() {
		return mUserID;
	}


	/**
	 * Gets a ticket for another service, signed with the stored credentials. The result code lands
	 * in the returned SSOTicket; the ticket is set only when the reply parses as JSON with a
	 * "ticket" field.
	 */
	public SSOTicket RequestSSOTicket(String service_name)
	{
		SSOTicket ss = new SSOTicket();
		int result;
		// Retry budget, counted down once per attempt. The loop condition reads it after the
		// decrement: network and data codes (-10, -14, -15) keep going while cnt >= 0, so up to 4
		// attempts (cnt 2, 1, 0, then -1 stops). Codes in the long list keep going only while cnt
		// >= 2, so 2 attempts. A successful re-login resets it to 3, which forces another pass.
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_other_system_ticket.do";

			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("service_name", service_name));

			Date curDate = new Date();
			// Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. The same
			// whole-second value is signed below, so the sent timestamp and the signed one always
			// match.
			Long tsLong = Long.valueOf(curDate.getTime() / 1000);
			params.add(new BasicNameValuePair("timestamp", Long.toString(tsLong.longValue())));

			// Stays -12 if the form encoding throws below, because that catch does not assign a
			// code in this method.
			result = -12;
			try
			{
				String cur_time = Long.toString(curDate.getTime() / 1000);
				// Signs service name + timestamp + user ID, with a key derived from the stored
				// password. Changing the order or the field values breaks verification on the
				// server side.
				String sig = _compute_signature(service_name + cur_time + mUserID, compute_pass_secret(mUserPass).getBytes());
				params.add(new BasicNameValuePair("signature", sig));
			}
			catch (InvalidKeyException e)
			{
				e.printStackTrace();
				ss.setResult(-13);
				return ss;
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				ss.setResult(-13);
				return ss;
			}
			catch (UnsupportedEncodingException e2)
			{
				e2.printStackTrace();
				ss.setResult(-12);
				return ss;
			}

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				// Records the request in flight for the rest of this client.
				mCurrentRequest = httppost;

				HttpResponse resp;
				// One immediate resend on any I/O failure, including ClientProtocolException,
				// which is a subclass. If the resend also fails, the outer catches map it to -10
				// or -14.
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				// Any non-200 status is reported as -10, the same code as a protocol error, so it
				// gets the longer retry budget.
				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					// The ticket is read before the result, so a reply without "ticket" ends up as
					// -15 even if it carries an error result.
					ss.setTicket(resultJsonObject.getString("ticket"));
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			ss.setResult(result);

			// Runs for every attempt, including the ones that will be retried.
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );


		return ss;
	}
	
	/**
	 * Same request pattern and retry rules as RequestSSOTicket, but sent to the HTTPS base URL and
	 * with no signature. Returns the server's result code, or a negative local code (-10, -12,
	 * -14, -15).
	 */
	public int Request_cancel_pushalarm_for_phone(String target_id, String dev_id, int notify_type){
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl4Https() + "/request_cancel_pushalarm.do";
			ValtaBexApplication.MyLog("mlog", "myu", "Request_cancel_pushalarm_for_phone urlstring " + urlstring);
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("dev_id", dev_id));
			params.add(new BasicNameValuePair("target_id", target_id));
			params.add(new BasicNameValuePair("notify_type", String.valueOf(notify_type)));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				// UrlEncodedFormEntity keeps its content in memory and can be read more than once,
				// so logging it here does not empty the body that gets sent.
				ValtaBexApplication.MyLog("mlog", "myu", "Request_cancel_pushalarm_for_phone entity " + EntityUtils.toString(ey));
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "Request_cancel_pushalarm_for_phone JsonResult " + responseBodyString);
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );

		return result;
	}

	/**
	 * Creates a device group. Returns the server result code, or a local negative code after the
	 * retries run out.
	 */
	public int Request_create_device_group(String group_name, String group_desc)
	{
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_create_dev_group.do";

			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("group_name", group_name));
			params.add(new BasicNameValuePair("group_desc", group_desc));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );


		return result;
	}
	
	/**
	 * Fills the caller's list from "group_list". Here a reply without a "result" field means
	 * success, and any "result" present is taken as an error code. Returns 0 on success.
	 */
	public int Request_device_group_list(List<DevGroup> group_list){
		ValtaBexApplication.MyLog("mlog", "myu", "CheckSpeed " + "Request_device_group_list" );
		// 0 is kept when the server omits "result", which is the success path of this endpoint.
		int result = 0;
		int cnt = 3;
		do
		{
			// a previous attempt's error must not outlive a successful retry
			result = 0;
			String urlstring = getUserSysUrl() + "/request_dev_group_list.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			//request result
			try
			{
				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					// opt returns null only when the key is absent, so a "result" of any value,
					// even 0, takes the error branch.
					if( resultJsonObject.opt("result") == null ){
						JSONArray jSONArray = resultJsonObject.getJSONArray("group_list");
						// Entries are appended and the list is never cleared here, so the caller
						// should pass an empty list.
						for (int i = 0; i < jSONArray.length(); i++){
							DevGroup dGroup = new DevGroup();

							// Every field is required. A missing one throws JSONException, which
							// becomes -15 and is retried.
							dGroup.setGroupCreateTime(jSONArray.getJSONObject(i).getLong("group_create_ts"));
							dGroup.setGroupDesc(jSONArray.getJSONObject(i).getString("group_desc"));
							dGroup.setGroupName(jSONArray.getJSONObject(i).getString("group_name" ));
							dGroup.setGroupID(jSONArray.getJSONObject(i).getInt("group_id"));
							dGroup.setFlag(jSONArray.getJSONObject(i).getInt("flag"));
							
							group_list.add(dGroup);
						}
					}
					else{
						//有返回代码说明错误
						result = resultJsonObject.getInt("result");
					}
				}
				else
				{
					ValtaBexApplication.MyLog("mlog", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}

	/**
	 * Deletes a group by ID. It uses the same retry and re-login rules as the other requests.
	 */
	public int Request_del_device_group(long group_id){
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_del_dev_group.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}

	/**
	 * Moves a device into a group. Returns the server result code.
	 */
	public int Request_modify_device_group(String dev_id, long group_id){
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_modify_dev_group.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
			params.add(new BasicNameValuePair("dev_id", dev_id));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}
	
	/**
	 * Only the name and description of dev_info are sent. The group ID comes from the argument,
	 * not from dev_info.
	 */
	public int Request_update_device_group_info(long group_id, DevGroup dev_info){
		int result = -10;
		int cnt = 3;
		do
		{
			String urlstring = getUserSysUrl() + "/request_update_dev_group.do";			
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
			params.add(new BasicNameValuePair("group_name", dev_info.getGroupName()));
			params.add(new BasicNameValuePair("group_desc", dev_info.getGroupDesc()));

			//request result
			try
			{
				HttpEntity ey = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(ey);

				BasicHttpParams rhbp = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(rhbp, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(rhbp, timeoutSocket);

				httppost.setParams(rhbp);
				mCurrentRequest = httppost;

				HttpResponse resp;
				try {
					resp = mHttpClient.MyExecute(httppost);
				}catch (IOException e)
				{
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					resp = mHttpClient.MyExecute(httppost);
				}

				if( HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())
				{
					String responseBodyString = EntityUtils.toString(resp.getEntity());
					JSONObject resultJsonObject = new JSONObject(responseBodyString);
					result = resultJsonObject.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + resp.getStatusLine().getStatusCode());
					result = -10;
				}

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				 result = -12;
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;    //网络状况
			}
			catch (IOException e) {
				e.printStackTrace();
				result = -14; 	//网络状况
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15; 	//数据异常
			}

			//process result
			_ProcessResult(result);

			cnt--;
			//relogin, if failed, retry 3 times (only when relogined)
			if( -113 == result || -114 == result )
			{
				try{Thread.sleep(1000);}catch(Exception ex){}
				LoginResult lrt = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( 0 == lrt.getResult() || -129 == lrt.getResult() )
					cnt = 3;
			}
		}while( cnt == 3 || (cnt >= 0 && (-10 == result || -14 == result || -15 == result)) ||
				(cnt >= 2 && (-102 == result || -105 == result || -106 == result || -107 == result ||
						-116 == result || -118 == result || -121 == result || -123 == result || -124 == result ||
						-125 == result || -128 == result || -130 == result || -131 == result || -132 == result ||
						-137 == result) ) );
		
		return result;
	}

}
