/*
 * Asks a provincial control center over HTTPS which servers this client should use, and copies the
 * answer into a UserClientServerCollection. The constructor builds the HTTP client from a key
 * store stream and password. RequestAccessProviceCenter then posts the OS type and country code,
 * keeps the raw reply in the static resServerList, and parses the JSON into user, update, alarm
 * push, TURN and P2P entries. AbortCurrentRequest cancels the request that the latest pass stored
 * in mCurrentRequest.
 */
package com.ralnoria.provice_center;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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

@SuppressWarnings("deprecation")
public class ProviceCenterClient{
	private final String PROVICE_ACCESS_URL = "user_request_access.do";
	/** 从省控请求回来的服务器列表 */
	public static String resServerList = "";
	@SuppressWarnings("unused")
	private final String _TAG_      	    = "UserSysClient";
	private final int HTTP_TIMEOUT    	    = 7;    // 超时时间 7s
	private final int MY_RETRY	= 1;
	/**
	 * Milliseconds slept after a failed pass, before the next pass.
	 */
	private final int MY_RETRY_INTERVAL	= 1000;
	private HttpClient mHttpClient 	    = null; // Http 请求客户端
	/**
	 * Holds only the host; the two getters add the scheme, port and path.
	 */
	private String mUserSysUrl 	    = null; // 用户系统 ip 地址 
	
	/**
	 * Replaced on every pass, so it always points at the request of the latest pass.
	 */
	private HttpRequestBase  mCurrentRequest;
	
	/**
	 * Throws a plain Exception when HttpClientHelper returns no client, so a built instance always
	 * has one.
	 */
	public ProviceCenterClient(String strUserSysUrl, InputStream is, String password)
			throws Exception
	{
		this.mUserSysUrl = strUserSysUrl;
		mHttpClient = HttpClientHelper.CreateHttpClient(is, password);
		if (mHttpClient == null)
		{
			throw new Exception("http object create failed.\n");
		}
	}
	
	public String getUserSysUrl()
	{
		return "http://" + this.mUserSysUrl + ":8080/ProviceCenter";
	}
	public String getUserSysUrl4Https()
	{
		return "https://"+this.mUserSysUrl+":443/ProviceCenter";
	}
	public void setUserSysUrl(String str) {
		this.mUserSysUrl = str;
	}

	/**
	 * mCurrentRequest is only set once RequestAccessProviceCenter has run, so call this after
	 * that.
	 */
	public void AbortCurrentRequest()
	{
		mCurrentRequest.abort();
	}
	
	/**
	 * Returns 0 on success, the server's result value when the reply carries one, -10 for a
	 * non-200 status or protocol error, -12 for an encoding error, -14 for I/O or other failures
	 * and -15 for a malformed reply; only -10 and -14 lead to another pass.
	 */
	public int RequestAccessProviceCenter(UserClientServerCollection userServersInfo, String strCountryCode)
	{
		int nErrorCode = 0;
		// Starting at 5 and dropping by one each pass, the loop stops once it goes below 0, giving
		// at most six passes.
		int nRetry = 5;
		
		do{
			int nErrorCode2 = 0;
			
			resServerList = "";
			String urlstring = getUserSysUrl4Https() + "/" + PROVICE_ACCESS_URL;
			ValtaBexApplication.MyLog("mlog", "myu", "xRequestAccessProviceCenter urlstring "+urlstring);
			HttpPost request = new HttpPost(urlstring);
			request.addHeader("Cookie", "HttpOnly");
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("os_type", "android"));
			params.add(new BasicNameValuePair("country_code", strCountryCode));
			
			try{
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				request.setEntity(entity);
				BasicHttpParams httpParams = new BasicHttpParams();
		    	HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT*1000);
		    	HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT*1000);
		    	request.setParams(httpParams);
		    	mCurrentRequest = request;
				String pszResult = null;
				
				HttpResponse response = null;
				try
				{
					// Reads the form body only to log it, for example
					// os_type=android&country_code=CN, before sending.
					ValtaBexApplication.MyLog("mlog", "myu", "xRequestAccessProviceCenter entity "+EntityUtils.toString(entity));
					response = mHttpClient.execute(request);
				}
				catch(IOException e)
				{
					// Retries once at once, with no sleep; a second IOException reaches the outer
					// catch and becomes -14.
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					// IOException 重试一次
					response = mHttpClient.execute(request);
				}
				if (HttpStatus.SC_OK ==response.getStatusLine().getStatusCode())
				{
					pszResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAccessProviceCenter JsonResult "+pszResult);
					// Stored and persisted before parsing, so the raw text is kept even when
					// parsing then fails with -15.
					resServerList = pszResult;
					SystemParameterUtil.SetServerList(ValtaBexApplication.mContext, resServerList);
					JSONObject jo = new JSONObject(pszResult);
					
					//省控认证发生错误
					if(jo.opt("result") != null)
					{
						// A result field means the server refused; its value is returned as the
						// code.
						nErrorCode2 = jo.getInt("result");
					}else{
						UserSysServerInfo server = new UserSysServerInfo();
						JSONObject user_op = jo.getJSONObject("user_op");
						server.setServerID(user_op.getString("id"));
						server.setServerUrl(user_op.getString("url"));
						userServersInfo.setUserSysServer(server);
						// Without user_op_2, the second slot gets the same object as the first.
						if(jo.opt("user_op_2") != null){
							user_op = jo.getJSONObject("user_op_2");
							server = new UserSysServerInfo();
							server.setServerID(user_op.getString("id"));
							server.setServerUrl(user_op.getString("url"));
						}
						userServersInfo.setmUserSysServer2(server);
						
						SoftUpdateServerInfo softUpdateServer = new SoftUpdateServerInfo();
						JSONObject soft_update = jo.getJSONObject("soft_update");
						softUpdateServer.setServerID(soft_update.getString("id"));
						softUpdateServer.setServerUrl(soft_update.getString("url"));
						userServersInfo.setmSoftUpdateServer(softUpdateServer);
						// Without soft_update_2, the second update slot gets the same object as
						// the first.
						if(jo.opt("soft_update_2") != null){
							soft_update = jo.getJSONObject("soft_update_2");
							softUpdateServer = new SoftUpdateServerInfo();
							softUpdateServer.setServerID(soft_update.getString("id"));
							softUpdateServer.setServerUrl(soft_update.getString("url"));
						}
						userServersInfo.setmSoftUpdateServer2(softUpdateServer);
						
						AlarmPushServerInfo alarmPushServer = new AlarmPushServerInfo();
						JSONArray alarm_push = jo.getJSONArray("alarm_push");
						int alarm_push_count = alarm_push.length();
						// Index 0 fills the master server and index 1 the backup; an empty array
						// leaves both unset, but the object is still stored.
						if(alarm_push_count > 0){
							JSONObject push_serv = alarm_push.getJSONObject(0);
							alarmPushServer.setmMasterServerID(push_serv.getString("id"));
							alarmPushServer.setmMasterServerUrl(push_serv.getString("url"));
						}
						if(alarm_push.length() > 1){
							JSONObject push_serv = alarm_push.getJSONObject(1);
							alarmPushServer.setmBackupServerID(push_serv.getString("id"));
							alarmPushServer.setmBackupServerUrl(push_serv.getString("url"));
						}
						userServersInfo.setmAlarmPushServer(alarmPushServer);
						
						// Optional; when absent, the collection's TURN list is left as it was.
						if(jo.opt("turn_server") != null){
							JSONArray turn_serv = jo.getJSONArray("turn_server");
							String[] lst = new String[turn_serv.length()];
							for(int i=0;i<turn_serv.length();i++){
								lst[i] = turn_serv.getString(i);
							}
							userServersInfo.setmTurnServer(lst);
						}
						
						if(jo.opt("p2p_plat_entry")!=null){
							JSONArray p2p_plat_entry = jo.getJSONArray("p2p_plat_entry");
							String[] arr = new String[p2p_plat_entry.length()];
							for(int i=0;i<p2p_plat_entry.length();i++){
								arr[i] = p2p_plat_entry.getString(i);
							}
							userServersInfo.setmP2PPlatformEntry(arr);
						}
					}
				}
				else
				{
					// The error body is kept in resServerList but, unlike a 200 reply, not
					// persisted.
					nErrorCode2 = -10;
					ValtaBexApplication.MyLog("i", _TAG_, "http status:"+response.getStatusLine().getStatusCode()); 
					pszResult = EntityUtils.toString(response.getEntity());
					resServerList = pszResult;
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAccessProviceCenter JsonResult "+pszResult);
				}
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
				nErrorCode2 = -12;
			}
			catch(ClientProtocolException e)
			{
				e.printStackTrace();
				nErrorCode2 = -10;
			}
			catch (JSONException e) {
				e.printStackTrace();
				nErrorCode2 = -15;
			} catch (IOException e) {
				e.printStackTrace();
				nErrorCode2 = -14;
			} catch (Exception e) {
				// any other failure is treated like a network error and retried
				nErrorCode2 = -14;
			}
			
			// The request is aborted after every pass so its connection is released, while the
			// connection manager stays usable for later passes and later calls.
			request.abort();
			nRetry--;
			// Only a failed pass waits, so a success returns without delay.
			if(nErrorCode2 != 0){
				try{
					Thread.sleep(MY_RETRY_INTERVAL);
				}catch(Exception ex){}
			}
			// Stops on success, on any non-retryable code, or when the passes run out, keeping the
			// latest code.
			if(nRetry < 0
					|| (nErrorCode2 != -10 
					&& nErrorCode2 != -14)){
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAccessProviceCenter re"+nErrorCode2);
				nErrorCode = nErrorCode2;
				break;
			}
			nErrorCode = nErrorCode2;
		}while(nRetry >= 0);
		
		
		return nErrorCode;
	}
	
}
