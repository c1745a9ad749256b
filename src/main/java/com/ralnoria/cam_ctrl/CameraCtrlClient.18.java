package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request runs one HTTP GET against the user system URL and returns a result code. 0
 * means success; negative values are either local failures (-10, -12, -14, -15) or codes from the
 * server's "result" field.
 */
public class CameraCtrlClient
{
	private MyCloseableHttpClient mHttpClient = null;

	private String mUserID = null;
	private String mUserPass = null;
	private String mCountry = null;


	/**
	 * Adds at most one RFModuleInfo to sensor_list, and only when result is 0. The list is
	 * appended to, never cleared.
	 */
	public int RequestGetSensorAllConfigure(String device_id, long module_id, List<RFModuleInfo> sensor_list)
	{
		String result = "";
		int result_id;
		int retryCount = 3;
		// Retry budget: retryCount starts at 3 and drops by one per attempt, so it is 2 after the
		// first try. -10, -14 and -15 keep retrying while it is still >= 0, so up to 4 attempts in
		// all. The listed server codes retry only while it is >= 2, which means one extra attempt.
		// -12 and any other code stop at once.
		do
		{
	    String urlstring = getUserSysUrl() + "/camera_control/"+device_id+"/get_module_all_configure";
	    urlstring += "?module_id=" + module_id;		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSensorAllConfigure urlstring "+urlstring);
		
		// This single-pass do/while(false) lets every outcome leave with break. Each break still
		// runs finally, then the code falls through to _ProcessResult with result_id assigned.
		do
		{
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			HttpEntity entity = null;
			CloseableHttpResponse response = null;
			try 
			{
				httpget.setConfig(RequestConfig.custom()
						  .setSocketTimeout(30000)
						  .setConnectTimeout(10000)
						  .setConnectionRequestTimeout(30000)
						  .build());
				
				response = mHttpClient.execute(httpget);
				// Any non-200 status counts as -10, so it is retried like a transport failure. Its
				// body is read and logged only.
				if(HttpStatus.SC_OK!= response.getStatusLine().getStatusCode())
				{
					entity = response.getEntity(); 
					result = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSensorAllConfigure JsonResult " + result);
					result_id = -10;
					break;
				}

				entity = response.getEntity(); 
				result = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSensorAllConfigure JsonResult " + result);				
				JSONObject json = new JSONObject(result);
				result_id = json.getInt("result");
				if(result_id==0)
				{
					// Every required field is read before the add, so a missing key throws
					// JSONException (-15) and nothing is appended.
					RFModuleInfo info = new RFModuleInfo();
					
					info.setAlarmVoice(json.getInt("alarmVoice"));
					info.setChannel(json.getInt("channel"));
					info.setEmail(json.getInt("email"));
					info.setEnable(json.getInt("enable"));
					info.setID(json.getInt("id"));
					info.setOnOff(json.getInt("onOff"));
					info.setRecord(json.getInt("record"));
					info.setCategory(json.getInt("type"));
					info.setModel(json.getString("model"));
					
					// opt returns null only when the key is absent. A JSON null value still enters
					// this block and makes getJSONObject throw.
					if(json.opt("ptztrack")!=null)
					{
						RFModuleInfo.PTZTrack ptztrack = new RFModuleInfo.PTZTrack();
						ptztrack.setEnable(json.getJSONObject("ptztrack").getInt("enable"));
						ptztrack.setX(json.getJSONObject("ptztrack").getInt("x"));
						ptztrack.setY(json.getJSONObject("ptztrack").getInt("y"));
						info.setPtztrack(ptztrack);
					}
					
					if(json.opt("delay")!=null)
					{
						info.setDelay(json.getInt("delay"));
					}
					
					if(json.opt("plan")!=null)
					{
						info.setPlan(json.getInt("plan"));
					}
					
					sensor_list.add(info);
				}
				break;
			}
			catch(UnsupportedEncodingException ex) 
			{
				ex.printStackTrace();
				result_id=-12;				
				break;
			}
			catch(ClientProtocolException ex) 
			{
				ex.printStackTrace();
				result_id=-10;
				break;
			}
		    catch(IOException ex)
		    {
		    	ex.printStackTrace();
                result_id=-14;
                break;                
            }
	        catch(JSONException ex)
	        {
	        	ex.printStackTrace();
	        	result_id=-15;
	        	break;
	        }
			finally
			{
				// Runs on every path, including the breaks, so the entity, request and response
				// are released before a retry.
				close(entity, httpget, response);
			}
		}while(false);
		
		// Called for every attempt, success included, before the retry decision.
		_ProcessResult(result_id);
		
		--retryCount;
		// session rejected: log in again and restart the retry budget on success
		if((result_id==-1113)
				||(result_id==-1114)
				||(result_id==-1116)
				||(result_id==-1117)
				)
		{
			try
			{
				Thread.sleep(1000);
			}catch(Exception ex){}
			// Uses the stored credentials. If login returns 0, retryCount goes back to 3, which
			// alone satisfies the loop condition. A session rejection followed by a successful
			// login therefore always repeats the request, however many times that happens.
			int login_response=RequestLogin(mUserID, mUserPass, mCountry);
			if(login_response==0)
			{
				retryCount=3;
			}
		}
		}while((retryCount==3)
		    ||((retryCount>=0)&&((result_id==-10)||(result_id==-14)||(result_id==-15)))
		    ||((retryCount>=2)&&((result_id==-1111)
		    		||(result_id==-1112)
		    		||(result_id==-1118)
		    		||(result_id==-1120)		    		
		    		||(result_id==-1122)
		    		||(result_id==-1123)
		    		||(result_id==-1124)	
		    		||(result_id==-1127)
		    		||(result_id==-1128)
		    		||(result_id==-1132)
		    		||(result_id==-1133)
		    		||(result_id==-1141)
		    		||(result_id==-1142)
		    		||(result_id==-1146)))
				);
		
		return result_id;
	}	
	
	/**
	 * Appends one DeviceOperationLog per log_list entry when result is 0. module_id -1 means no
	 * module filter. start_time, end_time and detail_type are optional filters left out when null.
	 */
	public int RequestQueryDeviceOperationLog(String device_id, long module_id, Date start_time, Date end_time, Integer detail_type, List<DeviceOperationLog> log_list)
	{
		String result = "";
		int result_id;
		int retryCount = 3;
		do
		{
		String urlstring = getUserSysUrl() + "/camera_control/get_device_op_log";
		
		if(module_id!=-1)
	    {
	    	urlstring+="?module_id="+module_id;
	    }
	    else
	    {
	    	// A dummy first parameter, so every later parameter can start with "&" whether or not
	    	// module_id was given.
	    	urlstring+="?t";
	    }
		
		if(start_time!=null)
	    {
	    	// Converts milliseconds to whole seconds. For example, 1500000000123 ms becomes
	    	// 1500000000.
	    	urlstring+="&time_from="+start_time.getTime()/1000;
	    	ValtaBexApplication.MyLog("e","myu","RequestQueryDeviceOperationLog from"+start_time.toLocaleString());
	    }
		
		if(end_time!=null)
	    {
			urlstring+="&time_to="+end_time.getTime()/1000;
			ValtaBexApplication.MyLog("e","myu","RequestQueryDeviceOperationLog to"+end_time.toLocaleString());
	    }

		if(detail_type!=null)
		{
			urlstring+="&request_type="+detail_type;
		}
		urlstring+="&device_id="+device_id;
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceOperationLog urlstring "+urlstring);

		do
		{
		HttpGet httpget = new HttpGet(urlstring);
		httpget.addHeader("Cookie", "HttpOnly");
		HttpEntity entity = null;
		CloseableHttpResponse response = null;
		try 
		{
			httpget.setConfig(RequestConfig.custom()
					  .setSocketTimeout(30000)
					  .setConnectTimeout(10000)
					  .setConnectionRequestTimeout(30000)
					  .build());
			
			response = mHttpClient.execute(httpget);
			if(HttpStatus.SC_OK!= response.getStatusLine().getStatusCode())
			{
				entity = response.getEntity(); 
				result = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceOperationLog JsonResult " + result);
				result_id = -10;
				break;
			}

			entity = response.getEntity(); 
			result = EntityUtils.toString(entity);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceOperationLog JsonResult " + result);
			
			JSONObject json = new JSONObject(result);
			result_id = json.getInt("result");
			
			if(result_id==0)
			{
				JSONArray jsonArray = json.getJSONArray("log_list");
				
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject _json = jsonArray.getJSONObject(i);
					DeviceOperationLog deviceOperationLog = new DeviceOperationLog();
					deviceOperationLog.setId(_json.getLong("id"));
					deviceOperationLog.setDevice_id(_json.getString("device_id"));
					deviceOperationLog.setModule_id(_json.getLong("module_id"));
					// The server values are passed to Date as milliseconds, unlike the seconds
					// sent in time_from and time_to.
					deviceOperationLog.setOp_complete_time(new Date(_json.getLong("op_complete_time")));
					deviceOperationLog.setOp_recv_time(new Date(_json.getLong("op_recv_time")));
					deviceOperationLog.setOp_request_type(_json.getInt("op_request_type"));
					deviceOperationLog.setOp_request_detail(_json.getString("op_request_detail"));
					deviceOperationLog.setOp_source_type(_json.getInt("op_source_type"));
					deviceOperationLog.setOp_source_detail(_json.getString("op_source_detail"));
					deviceOperationLog.setOp_result(_json.getInt("op_result"));
					deviceOperationLog.setOp_result_detail(_json.getString("op_result_detail"));					
				
					// Entries are added one by one. A JSONException on a later entry leaves the
					// earlier ones in log_list. Because -15 is retried, those entries can then be
					// appended again.
					log_list.add(deviceOperationLog);				
				}
			}
			break;
		}
		catch(UnsupportedEncodingException ex) 
		{
			ex.printStackTrace();
			result_id=-12;				
			break;
		}
		catch(ClientProtocolException ex) 
		{
			ex.printStackTrace();
			result_id=-10;
			break;
		}
	    catch(IOException ex)
	    {
	    	ex.printStackTrace();
            result_id=-14;
            break;                
        }
        catch(JSONException ex)
        {
        	ex.printStackTrace();
        	result_id=-15;
        	break;
        }
		finally
		{
			close(entity, httpget, response);
		}
		}while(false);
		
		_ProcessResult(result_id);
		
		--retryCount;
		// session rejected: log in again and restart the retry budget on success
		if((result_id==-1113)
				||(result_id==-1114)
				||(result_id==-1116)
				||(result_id==-1117)
				)
		{
			try
			{
				Thread.sleep(1000);
			}catch(Exception ex){}
			int login_response=RequestLogin(mUserID, mUserPass, mCountry);
			if(login_response==0)
			{
				retryCount=3;
			}
		}
		}while((retryCount==3)
		    ||((retryCount>=0)&&((result_id==-10)||(result_id==-14)||(result_id==-15)))
		    ||((retryCount>=2)&&((result_id==-1111)
		    		||(result_id==-1112)
		    		||(result_id==-1118)
		    		||(result_id==-1120)		    		
		    		||(result_id==-1122)
		    		||(result_id==-1123)
		    		||(result_id==-1124)	
		    		||(result_id==-1127)
		    		||(result_id==-1128)	
		    		||(result_id==-1132)
		    		||(result_id==-1133)
		    		||(result_id==-1141)
		    		||(result_id==-1142)
		    		||(result_id==-1146)))
				);

		return result_id;		
	}
	
	/**
	 * Adds the "pin" string to pin_list only when result is 0. Unlike the other requests, the URL
	 * and response body are not logged here.
	 */
	public int RequestGetDisarmPin(String device_id, List<String> pin_list)
	{
		String result = "";
		int result_id;
		int retryCount = 3;
		do
		{
	    String urlstring = getUserSysUrl() + "/camera_control/"+device_id+"/get_disarm_pin";
		
		do
		{
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			HttpEntity entity = null;
			CloseableHttpResponse response = null;
			try 
			{
				httpget.setConfig(RequestConfig.custom()
						  .setSocketTimeout(30000)
						  .setConnectTimeout(10000)
						  .setConnectionRequestTimeout(30000)
						  .build());
				
				response = mHttpClient.execute(httpget);
				// A non-200 response is read but not parsed, and becomes -10.
				if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
				{
					entity = response.getEntity(); 
					result = EntityUtils.toString(entity);
					result_id = -10;
					break;
				}

				entity = response.getEntity(); 
				result = EntityUtils.toString(entity);
				
				JSONObject json = new JSONObject(result);
				result_id = json.getInt("result");
				if(result_id==0)
				{
					pin_list.add(json.getString("pin"));					
				}
				break;
			}
			catch(UnsupportedEncodingException ex) 
			{
				ex.printStackTrace();
				result_id=-12;				
				break;
			}
			catch(ClientProtocolException ex) 
			{
				ex.printStackTrace();
				result_id=-10;
				break;
			}
		    catch(IOException ex)
		    {
		    	ex.printStackTrace();
                result_id=-14;
                break;                
            }
	        catch(JSONException ex)
	        {
	        	ex.printStackTrace();
	        	result_id=-15;
	        	break;
	        }
			finally
			{
				close(entity, httpget, response);
			}
		}while(false);
		
		_ProcessResult(result_id);
		
		--retryCount;
		// session rejected: log in again and restart the retry budget on success
		if((result_id==-1113)
				||(result_id==-1114)
				||(result_id==-1116)
				||(result_id==-1117)
				)
		{
			try
			{
				Thread.sleep(1000);
			}catch(Exception ex){}
			int login_response=RequestLogin(mUserID, mUserPass, mCountry);
			if(login_response==0)
			{
				retryCount=3;
			}
		}
		}while((retryCount==3)
		    ||((retryCount>=0)&&((result_id==-10)||(result_id==-14)||(result_id==-15)))
		    ||((retryCount>=2)&&((result_id==-1111)
		    		||(result_id==-1112)
		    		||(result_id==-1118)
		    		||(result_id==-1120)		    		
		    		||(result_id==-1122)
		    		||(result_id==-1123)
		    		||(result_id==-1124)	
		    		||(result_id==-1127)
		    		||(result_id==-1128)	
		    		||(result_id==-1132)
		    		||(result_id==-1133)
		    		||(result_id==-1141)
		    		||(result_id==-1142)
		    		||(result_id==-1146)))
				);

		return result_id;		
	}
}
