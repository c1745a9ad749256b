package com.ralnoria.usersysclient;

import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.user_info_extra;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

/**
 * Client for the user-system device endpoints. Every public method is synchronized, so calls on
 * one instance run one at a time and share the stored credentials, the HTTP client and
 * mCurrentRequest. Each method returns 0 or a server result code on success paths. It returns
 * negative local codes on failure: -10 for a non-200 status or protocol error, -12 for an encoding
 * error, -14 for an I/O error and -15 for a JSON error.
 */
public class UserSysClient {
	private String mUserID;
	private String mUserPass;
	private String mPhoneKey;
	private String mCountry;

	private MyHttpClient mHttpClient;
	private HttpRequestBase mCurrentRequest;

	public synchronized int RequestAddDevice(String dev_id, String dev_name,
			String dev_addr, int reserved) {
		// Attempt budget. It drops by one after each attempt and goes back to 8 after a successful
		// re-login. Network and JSON errors (-10, -14, -15) retry while it stays >= 0, which
		// allows up to 9 attempts in all. The listed server codes retry only while it is >= 7,
		// which means one extra attempt.
		int retry_option = 8;
		int result;

		do {
			String urlstring = this.getUserSysUrl() + "/add_dev.do";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice urlstring "
					+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice dev_id "
					+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice dev_name "
					+ dev_name);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDevice force "
					+ reserved);

			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			httpPost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			nvps.add(new BasicNameValuePair("dev_name", dev_name));
			nvps.add(new BasicNameValuePair("dev_key", dev_addr));
			nvps.add(new BasicNameValuePair("force", String.valueOf(reserved)));

			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				httpPost.setEntity(entity);
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params,
						timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				httpPost.setParams(params);

				mCurrentRequest = httpPost;
				try {
					// Only one immediate resend happens here. If the resend also throws, the outer
					// handlers turn the failure into a result code. ClientProtocolException is an
					// IOException, so it is resent here too.
					httpResponse = mHttpClient.MyExecute(httpPost);
				} catch (IOException e1) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					httpResponse = mHttpClient.MyExecute(httpPost);
				}

				// A non-200 status maps to -10, the same code as a protocol error, so it falls in
				// the retryable network group.
				if (HttpStatus.SC_OK == httpResponse.getStatusLine()
						.getStatusCode()) {
					String jsonStr = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestAddDevice JsonResult " + jsonStr);
					JSONObject jsonObj = new JSONObject(jsonStr);
					result = jsonObj
							.getInt("result");
				} else {
					result = -10;
					// The error body is read so it can be logged. Reading it also consumes the
					// response entity.
					String jsonStr = EntityUtils.toString(httpResponse
							.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu",
							"RequestAddDevice JsonResult " + jsonStr);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -10;
			} catch (IOException e) {
				e.printStackTrace();
				result = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				result = -15;
			}

			// Runs once per attempt, before the retry decision, so it also sees results that will
			// be retried.
			_ProcessResult(result);

			retry_option--;

			// session lost: log in again and restart the retry count
			if (result == -113
					|| result == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				int errReLogin = this.RequestUserLogin2(mUserID, mUserPass,
						mPhoneKey, mCountry).getResult();
				if (errReLogin == 0
						|| errReLogin == -129)
				{
					retry_option = 8;
				}

			}

			// In this method the one-second pause follows every attempt, including the last one
			// before the loop exits.
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			}

			// retry on network/JSON errors, and once on some server errors
			if (retry_option == 8) {
			} else {
				// Network and JSON errors get the widest budget. With a start of 8 the count
				// reaches -1 after the ninth attempt, and the loop stops there.
				if ((retry_option >= 0)
						&& ((result == -10)
								|| (result == -14) || (result == -15))) {

				} else {
					// A budget >= 7 is only true right after the first attempt, so these server
					// codes get a single retry.
					if (retry_option >= 7) {
						if ((result == -102)
								|| (result == -105)
								|| (result == -106)
								|| (result == -107)
								|| (result == -116)
								|| (result == -118)
								|| (result == -121)
								|| (result == -123)
								|| (result == -124)
								|| (result == -125)
								|| (result == -128)
								|| (result == -130)
								|| (result == -131)
								|| (result == -132)
								|| (result == -137)) {
						} else {
							break;
						}
					} else {
						break;
					}
				}
			}
		} while (true);

		// The second stage below always runs, whatever the HTTP result was. Its own codes never
		// change the value returned, which is the result of the first stage.
		String user_id = mUserID;
		String user_password = mUserPass;
		{
			// Device Add with Company ID
			ValtaBexApplication.MyLog("mlog", "myu", "Add Device CheckArpSysClient");
			ValtaBexApplication.CheckArpSysClient(user_id, user_password,
					ValtaBexApplication.mContext);
			ArrayList lUser = new ArrayList();
			ArrayList services = new ArrayList();

			int iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
					lUser);
			// This repeats while the code is -113, -114 or -1002 and has no attempt limit. A
			// failed login whose code is one of those three keeps the loop going.
			while ((iRet == -113) || (iRet == -114) || (iRet == -1002)) {
				ValtaBexApplication.CheckArpSysClient(user_id, user_password,
						ValtaBexApplication.mContext);

				iRet = ValtaBexApplication.mArpSysClient.RequestLogin(user_id,
						user_password);
				if (iRet == 0) {
					iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
							lUser);
				}
			}

			ValtaBexApplication.MyLog("mlog", "myu", "Add Device lUser.size()"
					+ lUser.size());
			// The value stays 0 when the user list comes back empty, and the device is then
			// registered with company id 0.
			int myCompnayIDAddDev = 0;
			if (lUser.size() > 0) {
				// Only the first entry is used. The cast assumes the list holds user_info_extra
				// objects.
				myCompnayIDAddDev = ((user_info_extra) lUser.get(0))
						.getCompany_id();
			}

			ValtaBexApplication.MyLog("mlog", "myu",
					"Add Device myCompnayIDAddDev" + myCompnayIDAddDev);

			ARDeviceInfo mDevice = new ARDeviceInfo();
			mDevice.setCompany_id(myCompnayIDAddDev);
			mDevice.setDevice_id(dev_id);
			mDevice.setDevice_alias(dev_name);
			ValtaBexApplication.MyLog("mlog", "myu", "Add Device RequestAddServiceDevice");
			iRet = ValtaBexApplication.mArpSysClient.RequestAddServiceDevice(mDevice);
			// This uses the same re-login loop as the query above. After a successful login the
			// same mDevice object is sent again.
			while ((iRet == -113) || (iRet == -114) || (iRet == -1002)) {
				ValtaBexApplication.MyLog("mlog", "myu", "Add Device CheckArpSysClient 2");
				ValtaBexApplication.CheckArpSysClient(user_id, user_password,
						ValtaBexApplication.mContext);
				iRet = ValtaBexApplication.mArpSysClient.RequestLogin(user_id,
						user_password);
				if (iRet == 0) {
					ValtaBexApplication.MyLog("mlog", "myu", "Add Device RequestAddServiceDevice 2");
					iRet = ValtaBexApplication.mArpSysClient
							.RequestAddServiceDevice(mDevice);
				}
			}

		}

		return result;
	}
	
	public synchronized int RequestDeviceDetail(String dev_id, DeviceDetail detail)
	{
		// Attempt budget of 3. Network and JSON errors (-10, -14, -15) allow up to 4 attempts. The
		// listed server codes allow one retry, because the count is >= 2 only after the first
		// attempt. A successful re-login puts the count back to 3.
		int retry_option = 3;
		int result = 0;
		
		do
		{
			String urlstring = getUserSysUrl() + "/dev_detail.do";
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail dev_id " + dev_id);
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());

					ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail JsonResult " + jsonStr);
		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	// A reply with no "result" key means success, and the fields are then read
		        	// from "detail". A reply that has "result" is treated as an error code.
		        	if (jsonObj.opt("result") == null)
		        	{
		        		// A missing or mistyped field throws JSONException, which gives -15 and a
		        		// retry. Fields set before the failure stay in detail.
		        		JSONObject detailObj = jsonObj.getJSONObject("detail");
		        		
		        		detail.setDevDiscriptor(detailObj.getString("dev_discriptor"));
		        		// The flag is true only when the value is exactly 1. Any other number
		        		// gives false.
		        		detail.setDevEnable(detailObj.getInt("dev_enable") == 1);
		        		detail.setDevLocation(detailObj.getString("dev_address"));
		        		detail.setExternalIP(detailObj.getString("external_ip"));
		        		detail.setFirmvareVersion(detailObj.getString("soft_version"));
		        		detail.setLoginTime(detailObj.getLong("login_time"));
		        		detail.setOfflineAlarm(detailObj.getInt("offline_alarm") == 1);
		        		detail.setVendor(detailObj.getString("vendor"));
		        		result = 0;
		        	}
		        	else
		        	{
		        		result = jsonObj.getInt("result");
		        	}
		        }
		        else
		        {
		        	result = -10;

					String jsonStr = EntityUtils.toString(httpResponse.getEntity());

					ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail JsonResult " + jsonStr);
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}

		} while(true);

		return result;
	}
	
	public synchronized int RequestUpdateDeviceExInfo(String dev_id, String dev_name, String dev_location, String description)
	{
		int retry_option = 3;
		int result;
		
		do
		{
			
			String urlstring = getUserSysUrl() + "/dev_detail_update.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			
			// Only the non-null arguments are written, so the server receives just the fields to
			// change. When all three are null, "{}" is sent.
			JSONObject ex_info = new JSONObject();
			try
			{
				if (dev_name != null)
				{
					ex_info.put("dev_name", dev_name);
				}
				if (dev_location != null)
				{
					ex_info.put("dev_address", dev_location);
				}
				if (description != null)
				{
					ex_info.put("dev_discriptor", description);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// This returns at once without retrying or calling _ProcessResult. A failure in
				// building the JSON would not change on a second try.
				return -15;
			}
			
			String jsonStr = ex_info.toString();
			nvps.add(new BasicNameValuePair("dev_ex_info", jsonStr));
			
			try
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

				// UrlEncodedFormEntity is repeatable, so reading it for the log does not empty the
				// body that is sent next.
				ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateDeviceExInfo entity " + EntityUtils.toString(entity));
				
				httpPost.setEntity(entity);
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e1)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String responseStr = EntityUtils.toString(httpResponse.getEntity());
		        	JSONObject jsonObj = new JSONObject(responseStr);
		        	
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	// Unlike the other methods, the error body is not read or logged here.
		        	result = -10;
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);
		return result;
	}
	
	public synchronized int RequestDelDevice(String dev_id, String dev_key)
	{
		int retry_option = 3;
		int result = 0;
		
		do
		{
			String urlstring = this.getUserSysUrl() + "/del_device.do";

			ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice urlstring " + urlstring);
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;

			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			// The device key is sent with the id. Both are passed through without any check here.
			nvps.add(new BasicNameValuePair("dev_key", dev_key));
			
			try
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

				ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice dev_id " + dev_id);
				
				httpPost.setEntity(entity);
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e1)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice JsonResult " + jsonStr);

		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	result = -10;
					String jsonStr = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice JsonResult " + jsonStr);
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDevice re " + result);

		return result;
	}

	public synchronized int RequestShareDeviceToOther(String dev_id, String user_id, String country)
	{
		int retry_option = 3;
		int result;
		
		do
		{
			
			String urlstring = getUserSysUrl() + "/dev_share.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			nvps.add(new BasicNameValuePair("user_id", user_id));
			nvps.add(new BasicNameValuePair("country", country));
			
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());

					ValtaBexApplication.MyLog("mlog", "myu", "RequestShareDeviceToOther JsonResult " + jsonStr);

		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	result = -10;
					ValtaBexApplication.MyLog("mlog", "myu", "RequestShareDeviceToOther JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);
		
    	// -145 from sharing is returned to the caller as success. The check runs after the loop,
    	// so -145 never triggers a retry, because it is not in any retry list.
    	if (result == -145)
		{
    		result = 0;
		}
		return result;
	}

	public synchronized int RequestUnShareDeviceToOther(String dev_id, String user_id)
	{
		int retry_option = 3;
		int result;
		
		do
		{
			
			String urlstring = getUserSysUrl() + "/dev_share_del.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			HttpResponse httpResponse;
			
			httpPost.addHeader("Cookie", "HttpOnly");
			
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dev_id", dev_id));
			nvps.add(new BasicNameValuePair("user_id", user_id));
			
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpParams params = new BasicHttpParams();
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		        httpPost.setParams(params);
		        
		        mCurrentRequest = httpPost;
		        
		        try
		        {
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        catch (IOException e1)
		        {
		        	ValtaBexApplication.MyLog("e", "myu", "retry Request");
		        	httpResponse = mHttpClient.MyExecute(httpPost);
		        }
		        
		        // A 200 reply must carry an integer "result". If it does not, the method returns
		        // -15 and the request is retried like a network error.
		        if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
		        {
		        	String jsonStr = EntityUtils.toString(httpResponse.getEntity());
		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	result = jsonObj.getInt("result");
		        }
		        else
		        {
		        	result = -10;
		        }
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result = -12;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				result = -10;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = -14;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = -15;
			}

			_ProcessResult(result);
			
			retry_option--;
			
			// session lost: log in again and restart the retry count
			if ( result == -113 || result == -114)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{}
				int errReLogin = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (errReLogin == 0 || errReLogin == -129)
				{
					retry_option = 3;
				}
			}

			// retry on network/JSON errors, and once on some server errors
			if ( retry_option == 3 )
			{}
			else if ((retry_option >= 0) && ((result == -10) || (result == -14) || (result == -15)))
			{
			}
			else if ((retry_option >= 2) && ((result == -102) || (result == -105) || (result == -106) || (result == -107)
					|| (result == -116) || (result == -118) || (result == -121) || (result == -123)
					|| (result == -124) || (result == -125) || (result == -128) || (result == -130)
					|| (result == -131) || (result == -132) || (result == -137)))
			{
			}
			else
			{
				break;
			}
			
		} while(true);

		return result;
	}
}
