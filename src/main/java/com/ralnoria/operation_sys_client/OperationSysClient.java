/*
 * Sends terminal data to an operations server over HTTP. Base info, crash records and runtime
 * status reports are posted as JSON, and crash data files are uploaded with PUT. Web and video
 * samples collect in two lists and are drained into each new runtime status report together with a
 * status snapshot. Runtime reports that do not get result 0 are cached and resent, oldest first,
 * before the next new report. Every request takes its host from one of two addresses, and an I/O
 * failure (-14) switches later requests to the other address. Methods return the server's "result"
 * value or a local code: -10 when no result was read (non-200 status or protocol error), -12 for
 * encoding, -14 for I/O and -15 for JSON errors.
 */
package com.ralnoria.operation_sys_client;

import android.util.Log;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpPut;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.entity.FileEntity;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import my.fun.cam.lac110.ValtaBexApplication;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.json.JSONException;
import org.json.JSONObject;

//操作系统客户端类
public class OperationSysClient
{
	private CloseableHttpClient    mHttpClient = null;//客户端http对象
	/**
	 * Index 0 holds the primary host and index 1 the backup host; mUserUrlIndex chooses which one
	 * both URL builders use.
	 */
	private String[]                 mOperationSysUrl = new String[2];
	/**
	 * Always 0 or 1; only _ProcessResult changes it, and it does so after an I/O failure.
	 */
	private int                          mUserUrlIndex = 0;
	/**
	 * Given in seconds and multiplied by 1000 in every RequestConfig, so 30 becomes 30000 ms for
	 * the socket read and the connection-pool wait.
	 */
	private final int HTTP_TIMEOUT = 30 ;//超时30秒
	private final int _HTTP_CONNECT_TIMEOUT = 10 ;//设置10秒连接超时
	private final String _TAG_ = "OperationSysClient";

	/**
	 * Samples are appended by SaveWebRuntimeData and moved into a report by
	 * _construct_status_data; both methods lock this object.
	 */
	public List<TerminalRuntimeInfo> web_runtime_data;
	public List<TerminalVideoRuntimeInfo> video_runtime_data;
	
	//上报api接口名
	private static final String USER_REPORT_RUNTIME_STAUTS = "report_runtime_status";
	private static final String USER_REPORT_BASEINFO = "report_base_info";
	private static final String USER_REPORT_EXCEPTION = "report_exception";
	
	/**
	 * Reports whose upload returned anything but 0. Only RequestRuntimeStatus reads or writes this
	 * list, and it takes no lock.
	 */
	private List<RuntimeStatusReport> cache_data_list;
	
	public OperationSysClient(String primary_sys_server_url, String backup_sys_server_url, InputStream inputStream, String https_pw) throws Exception
	{
		mOperationSysUrl[0] = primary_sys_server_url;
		mOperationSysUrl[1] = backup_sys_server_url;
		// The stream and password are passed to HttpClientHelper unchanged; a null client ends
		// construction with an exception.
		mHttpClient = HttpClientHelper.CreateHttpClient(inputStream, https_pw);
		if(mHttpClient == null)
		{
			throw new Exception("http object create failed.\n");
		}
		
		web_runtime_data = new ArrayList<TerminalRuntimeInfo>();
		video_runtime_data = new ArrayList<TerminalVideoRuntimeInfo>();
		
		cache_data_list = new ArrayList<RuntimeStatusReport>();
	}
		
	/**
	 * Shares this object's lock with _construct_status_data, so a sample added during draining is
	 * either copied into that report or kept for the next one.
	 */
	public synchronized void SaveWebRuntimeData(TerminalRuntimeInfo web_runtime_info)
	{
		web_runtime_data.add(web_runtime_info);
	}
	
	public synchronized void SaveVideoRuntimeData(TerminalVideoRuntimeInfo video_runtime_info)
	{
		video_runtime_data.add(video_runtime_info);
	}	
	
	//终端信息上报
	public int RequestTerminalBaseInfo(TerminalBaseInfo base_info)
	{			
		// Posts base_info as JSON and returns the integer "result" from a 200 response; any other
		// status returns -10 and the body is only logged.
		String urlstring = getUserSysUrl() + "/" + USER_REPORT_BASEINFO;
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestTerminalBaseInfo urlstring " + urlstring);
		
		HttpPost request = new HttpPost(urlstring);
		request.addHeader("Cookie", "HttpOnly");
		
		int re=-10;
		HttpEntity resEntity = null;
		CloseableHttpResponse response = null;
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			// NON_NULL leaves fields whose value is null out of the JSON body.
			mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
			String json = mapper.writeValueAsString(base_info);
			StringEntity entity = new StringEntity(json,"utf-8");

			ValtaBexApplication.MyLog("mlog", "myu", "RequestTerminalBaseInfo entity " + json);
			
			request.setEntity(entity);
			
			// Connecting times out after 10 s (10*1000 ms); socket reads and waiting for a pooled
			// connection time out after 30 s.
			request.setConfig(RequestConfig.custom().setSocketTimeout(HTTP_TIMEOUT*1000).setConnectTimeout(_HTTP_CONNECT_TIMEOUT*1000).setConnectionRequestTimeout(HTTP_TIMEOUT*1000).build());
			request.addHeader("Content-Type", "application/json");
			response = mHttpClient.execute(request);
			if (200 != response.getStatusLine().getStatusCode())
			{
				resEntity = response.getEntity();
				String strResult = EntityUtils.toString(resEntity);
	  		  	ValtaBexApplication.MyLog("mlog", "myu", "RequestTerminalBaseInfo JsonResult " + strResult);
			} 
			else 
			{
				resEntity = response.getEntity();
				String strResult = EntityUtils.toString(resEntity);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestTerminalBaseInfo JsonResult " + strResult);
				
				JSONObject jsonObj = new JSONObject(strResult);
				// getInt throws JSONException when "result" is missing or not a number, which
				// makes the return value -15.
				re = jsonObj.getInt("result");
				
			}
		} 
		catch (UnsupportedEncodingException e1)
		{
			re = -12;
			e1.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			re = -14;
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			re = -15;
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path; resEntity and response are still null if execute threw, and
			// close skips null arguments.
			close(resEntity, request, response);
		}
		
		// The result of this call is returned unchanged; a -14 only changes the server used by
		// later calls.
		_ProcessResult(re);
		return re;
	}
	
	//请求终端错误日志上报
	public int RequestReportCrash(TerminalCrashInfo crash_info, List<String> result_data)
	{			
		// Posts crash_info as JSON. On result 0 the server's "crash_data_path" is appended to
		// result_data, so the caller must pass a non-null list.
		String urlstring = getUserSysUrl() + "/" + USER_REPORT_EXCEPTION;
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrash urlstring " + urlstring);
		
		HttpPost request = new HttpPost(urlstring);
		request.addHeader("Cookie", "HttpOnly");
		
		int re=-10;
		HttpEntity resEntity = null;
		CloseableHttpResponse response = null;
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
			String json = mapper.writeValueAsString(crash_info);
			StringEntity entity = new StringEntity(json,"utf-8");

			ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrash entity " + json);
			
			request.setEntity(entity);
			
			request.setConfig(RequestConfig.custom().setSocketTimeout(HTTP_TIMEOUT*1000).setConnectTimeout(_HTTP_CONNECT_TIMEOUT*1000).setConnectionRequestTimeout(HTTP_TIMEOUT*1000).build());
			request.addHeader("Content-Type", "application/json");
			response = mHttpClient.execute(request);
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrash response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			
			if (200 != response.getStatusLine().getStatusCode())
			{
				ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrashX");
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrashX1");
				resEntity = response.getEntity();
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrashX2");
				String strResult = EntityUtils.toString(resEntity);
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrashX3 " + strResult.length());
				
				// Logs the error body one character per log line, after logging its length.
				for(int j=0;j<strResult.length();j++)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrashX4" + strResult.charAt(j));
				}
				

	  		  	ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrashX JsonResult " + strResult);
	  		  	Log.e("myu", "RequestReportCrashX JsonResult " + strResult);
			} 
			else 
			{
				ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrashY");
				resEntity = response.getEntity();
				
				String strResult = EntityUtils.toString(resEntity);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrash JsonResult " + strResult);
				
				JSONObject jsonObj = new JSONObject(strResult);
				re = jsonObj.getInt("result");
				
				//成功路径信息
				if(re == 0)
				{
					// If "crash_data_path" is missing, getString throws and the catch below
					// replaces the 0 already in re with -15.
					result_data.add(jsonObj.getString("crash_data_path"));
				}
				
			}
		} 
		catch (UnsupportedEncodingException e1)
		{
			re = -12;
			e1.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			re = -14;
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			re = -15;
			e.printStackTrace();
		}
		finally
		{
			close(resEntity, request, response);
		}
		
		_ProcessResult(re);
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestReportCrash re " + re);
		
		return re;
	}
	
	//请求终端错误日志文件数据上报
	public int RequestUploadCrashDataFile(String from_file_path_name, String to_device_path)
	{			
		// PUTs the file's raw bytes to the upload URL followed by to_device_path. Any 2xx status
		// gives 0 and any other status gives -10. The response body is never parsed, so there is
		// no -15 case here.
		String urlstring = getUploadUrl() + "/" + to_device_path;
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUploadCrashDataFile urlstring " + urlstring);
		
		HttpPut request = new HttpPut(urlstring);
		
		int re=-10;
		HttpEntity resEntity = null;
		CloseableHttpResponse response = null;
		try
		{
			File file = new File(from_file_path_name);
			FileEntity entity = new FileEntity(file,"binary/octet-stream"); 
			
			request.setEntity(entity);
			
			request.setConfig(RequestConfig.custom().setSocketTimeout(HTTP_TIMEOUT*1000).setConnectTimeout(_HTTP_CONNECT_TIMEOUT*1000).setConnectionRequestTimeout(HTTP_TIMEOUT*1000).build());
			response = mHttpClient.execute(request);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUploadCrashDataFile response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			//成功
			if ( (response.getStatusLine().getStatusCode() >= 200) && (response.getStatusLine().getStatusCode() < 300) )
			{
				// resEntity stays null on success; the response is still closed in close.
				re = 0;
			} 
			//失败
			else 
			{
				resEntity = response.getEntity();
				
				String strResult = EntityUtils.toString(resEntity);
				
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestUploadCrashDataFileX  " + strResult.length());
				
				for(int j=0;j<strResult.length();j++)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestUploadCrashDataFileB" + strResult.charAt(j));
				}
				
	  		  	ValtaBexApplication.MyLog("mlog", "myu", "RequestUploadCrashDataFile JsonResult " + strResult);
	  		  Log.e("myu", "RequestUploadCrashDataFile JsonResult " + strResult);
			}
		} 
		catch (UnsupportedEncodingException e1)
		{
			re = -12;
			e1.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			re = -14;
			e.printStackTrace();
		}
		finally
		{
			close(resEntity, request, response);
		}
		
		_ProcessResult(re);
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUploadCrashDataFile re " + re);
		
		return re;
	}
	
	/**
	 * Copies both sample lists into a new report and clears them while holding the lock, so no
	 * sample goes into two reports. Example: 3 web and 2 video samples give a report with 3 and 2
	 * entries, and both lists end empty.
	 */
	private synchronized RuntimeStatusReport _construct_status_data()
	{
		RuntimeStatusReport temp_data = new RuntimeStatusReport();
		List<TerminalRuntimeInfo> w_data = new ArrayList<TerminalRuntimeInfo>();
		w_data.addAll(web_runtime_data);
		temp_data.setWeb_runtime_data(w_data);
		
		List<TerminalVideoRuntimeInfo> v_data = new ArrayList<TerminalVideoRuntimeInfo>();
		v_data.addAll(video_runtime_data);
		temp_data.setVideo_runtime_data(v_data);
		video_runtime_data.clear();
		web_runtime_data.clear();
		
		return temp_data;
	}
	
	//请求终端运行状态上报
	public int RequestRuntimeStatus(TerminalStatusInfo status_data)
	{				
		// The new report is built first, so its samples leave the shared lists before any network
		// call.
		RuntimeStatusReport temp_data = _construct_status_data();

		temp_data.setStatus_data(status_data);
		
		// The cache is copied and emptied before the resend, because each failed resend appends
		// its report to cache_data_list again.
		List<RuntimeStatusReport> temp_quit_data = new ArrayList<RuntimeStatusReport>();		
		temp_quit_data.addAll(cache_data_list);
		cache_data_list.clear();
		
		// Stops at the first failure and keeps order. Example: cache [A,B,C] where B fails: A is
		// sent, B is re-cached by the inner call, then C is appended, giving [B,C].
		for(int i = 0; i < temp_quit_data.size(); i++)
		{
			if(RequestRuntimeStatus(temp_quit_data.get(i)) != 0)
			{
				cache_data_list.addAll(temp_quit_data.subList(i + 1, temp_quit_data.size()));
				break;
			}
		}
		
		temp_quit_data.clear();
		
		// The new report is always sent last, even if a cached one failed. If it fails it is
		// cached behind the rest. Only its result is returned.
		return RequestRuntimeStatus(temp_data);
	}
	
	//请求终端运行状态上报
	public int RequestRuntimeStatus(RuntimeStatusReport status_data)
	{				
		// Cached reports also pass through here. getStatus_data() and its timestamp must be
		// non-null, because they are read outside the try block.
		String urlstring = getUserSysUrl() + "/" + USER_REPORT_RUNTIME_STAUTS;
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus urlstring " + urlstring);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getCity " + status_data.getStatus_data().getCity());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getCountry " + status_data.getStatus_data().getCountry());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getExternal_ip " + status_data.getStatus_data().getExternal_ip());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getIsp " + status_data.getStatus_data().getIsp());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getLang " + status_data.getStatus_data().getLang());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getNetwork_type " + status_data.getStatus_data().getNetwork_type());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getProvince " + status_data.getStatus_data().getProvince());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getServer_list " + status_data.getStatus_data().getServer_list());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getSignal_strength " + status_data.getStatus_data().getSignal_strength());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getTerminal_key " + status_data.getStatus_data().getTerminal_key());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getTimezone " + status_data.getStatus_data().getTimezone());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getUser_id " + status_data.getStatus_data().getUser_id());

		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getLatitude " + status_data.getStatus_data().getLatitude());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getLongitude " + status_data.getStatus_data().getLongitude());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getMemory_available " + status_data.getStatus_data().getMemory_available());

		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getMemory_total " + status_data.getStatus_data().getMemory_total());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getStatus_id " + status_data.getStatus_data().getStatus_id());
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus getTimestamp " + status_data.getStatus_data().getTimestamp().toString());
		
		HttpPost request = new HttpPost(urlstring);
		request.addHeader("Cookie", "HttpOnly");
		
		int re=-10;
		HttpEntity resEntity = null;
		CloseableHttpResponse response = null;
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
			String json = mapper.writeValueAsString(status_data);
			StringEntity entity = new StringEntity(json,"utf-8");
			
			request.setEntity(entity);
			
			request.setConfig(RequestConfig.custom().setSocketTimeout(HTTP_TIMEOUT*1000).setConnectTimeout(_HTTP_CONNECT_TIMEOUT*1000).setConnectionRequestTimeout(HTTP_TIMEOUT*1000).build());
			request.addHeader("Content-Type", "application/json");
			response = mHttpClient.execute(request);
			if (200 != response.getStatusLine().getStatusCode())
			{
				resEntity = response.getEntity();
				String strResult = EntityUtils.toString(resEntity);
  		  		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus JsonResult " + strResult);
			}
			else
			{
				resEntity = response.getEntity();
				String strResult = EntityUtils.toString(resEntity);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus JsonResult " + strResult);
				
				JSONObject jsonObj = new JSONObject(strResult);
				re = jsonObj.getInt("result");
			}
		} 
		catch (UnsupportedEncodingException e1)
		{
			re = -12;
			e1.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			re = -14;
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			re = -15;
			e.printStackTrace();
		}
		finally
		{
			close(resEntity, request, response);
		}
		
		//缓存数据
		if(re != 0)
		{
			// Any non-zero result is cached, including a result the server returned with status
			// 200 and -10 for a non-200 status.
			cache_data_list.add(status_data);
		}
		
		_ProcessResult(re);
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestRuntimeStatus re " + re);
		
		return re;
	}
	
	/**
	 * Releases the request's connection, then closes the entity stream and the response. Each step
	 * skips null arguments and logs its own exception, so close never throws an IOException.
	 */
	private void close(HttpEntity entity, HttpRequestBase httpRequest, CloseableHttpResponse httpResponse)
	{
		if(null != httpRequest)
		{
			httpRequest.releaseConnection();
		}
		
		if (null != entity) 
		{
			try 
			{
				entity.getContent().close();
			} 
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		if(null != httpResponse)
		{
			try
			{
				httpResponse.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		} 
	}
	
	public String getUserSysUrl()
	{
		return "http://" + mOperationSysUrl[mUserUrlIndex] + ":8080/OperationSys/terminal";
	}
	
	public String getUploadUrl()
	{
		// Uses the same host index as getUserSysUrl, so an I/O failure on any request also moves
		// uploads to the other host.
		return "http://" + mOperationSysUrl[mUserUrlIndex] + ":8080/crash_data";
	}
	
	//IO错误时切换到另一个服务器地址
	private void _ProcessResult(int res)
	{
		if(res == -14)
		{
			// Toggles between the two hosts: 0 becomes 1 and 1 becomes 0.
			mUserUrlIndex = (mUserUrlIndex==0) ? 1 : 0;
		}
	}
}
