package com.ralnoria.doorbellclient;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import my.fun.cam.lac110.AccountResidentRoom;
import my.fun.cam.lac110.AccountResidentUser;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the doorbell and device AI HTTP endpoints. Every request method returns an int status
 * and fills caller-supplied lists rather than returning data.
 */
public class doorbellclient {
	int isLogined = 0;
	int isBinded = 0;
	private int mUrlIndex;
	private HttpRequestBase mCurrentRequest;
	private MyHttpClient mHttpClient;
	
	public class MyResult_RequestCheckDeviceAiSession
	{
		public String ref_face = "";
		public String got_face = "";
	}
	
	public class MyFaceImage
	{
		public String face_id = "";
		public String image_url = "";
	}

	public int RequestQueryDeviceWhiteFeatherImage(String SessionID,  String UserName, String WhiteID, String FaceID, String TempPath)
	{
		// Returned unchanged only if no response branch or exception sets another code.
		int nRet = -6000;
		String ImageUrlFaceId = "";
		String wholeurlstring = getSysUrlDevAI() + "/query_device_white_feather_image";
		// ts is the current time in whole seconds. For example, getTime() of 1700000000123 ms
		// gives 1700000000. Only white_id and ts are put in the query; SessionID, UserName and
		// FaceID are not sent.
		wholeurlstring += ("?white_id=" + WhiteID + "&ts=" + String.valueOf(new Date().getTime()/1000));
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            // Both the connect timeout and the socket read timeout are 30000 ms, i.e. 30 s each.
            // One call can therefore wait well beyond 30 s, especially with the retry.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				// One retry on IOException. If the second attempt also throws, the outer catch
				// maps it to -14, so a caller sees -14 only after two failures.
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}   
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
    		if (httpResponse != null) 
    		{    
    			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    			{    
	                String JsonResult = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage JsonResult "+JsonResult);
					JSONObject jsonObject = new JSONObject(JsonResult);
					nRet = jsonObject.getInt("result");
					if(nRet == 0)
					{
						JSONObject jo = jsonObject.getJSONObject("dev_ai_white_feather_imgurl");
						// If FaceID is not a key of the image map, getString throws JSONException.
						// The method then returns -15 and nothing is downloaded.
						ImageUrlFaceId = jo.getString(FaceID);
					}
    			}
    			else
    			{
    				nRet = -10;
    				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImage JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    			}
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
        	nRet = -10;
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
        	nRet = -15;
		    e.printStackTrace();
		}
		// A download is attempted only when the face entry held a non-empty URL. Its result then
		// replaces nRet, so a server result code of 0 is never returned from this path.
		if(ImageUrlFaceId.length() > 0)
		{
			return RequestDownloadUrl(ImageUrlFaceId, TempPath);
		}
        return nRet;
	}
	
	/**
	 * Appends one MyFaceImage per key of dev_ai_white_feather_imgurl. The list is never cleared,
	 * so a reused list accumulates entries.
	 */
	public int RequestQueryDeviceWhiteFeatherImageAll(String SessionID,  String UserName, String WhiteID, ArrayList<MyFaceImage> FaceImageList)
	{
		int nRet = -10;
		String wholeurlstring = getSysUrlDevAI() + "/query_device_white_feather_image";
		// Same query shape as the single-image request: white_id plus ts in whole seconds.
		wholeurlstring += ("?white_id=" + WhiteID + "&ts=" + String.valueOf(new Date().getTime()/1000));
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				// Same single retry as the other requests. A second IOException ends up as -14.
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					JSONObject jo = jsonObject.getJSONObject("dev_ai_white_feather_imgurl");
					// JSONObject key order is not guaranteed, so the list order need not match the
					// server's order.
					Iterator<String> keys = jo.keys();
				    
				    while(keys.hasNext())
				    {   
				    	String key = (String)keys.next(); 
				    	String image_url = jo.getString(key);
				    	MyFaceImage face_image = new MyFaceImage();
				    	face_image.face_id = key;
				    	face_image.image_url = image_url;
				    	FaceImageList.add(face_image);
				    	ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll face_id "+key);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll image_url "+image_url);
				    }
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherImageAll JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            // A protocol error keeps the initial -10.
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
	
        return nRet;
	}
	
	/**
	 * Only the server "result" is used. slave_id_list is not filled by this method.
	 */
	public int RequestQueryDeviceWhiteFeatherFull(String SessionID,  String UserName, String WhiteID, ArrayList<String> slave_id_list)
	{
		int nRet = -10;
		String wholeurlstring = getSysUrlDevAI() + "/check_device_white_feather_full";
		// Same query shape as the image requests: white_id plus ts in whole seconds.
		wholeurlstring += ("?white_id=" + WhiteID + "&ts=" + String.valueOf(new Date().getTime()/1000));
		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				// Same single retry. A second IOException ends up as -14.
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				// The body is parsed only for "result". Any other fields are ignored.
				nRet = jsonObject.getInt("result");
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeatherFull JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
	
        return nRet;
	}

	
	/**
	 * A -14 (I/O failure) flips mUrlIndex between 0 and 1. Any other code leaves the index as it
	 * is.
	 */
	private void _ProcessResult(int error_code) {
		// switch to the other server URL after a network failure
		if (error_code == -14) {
			// Toggle: 0 becomes 1, and 1 (or any non-zero value) becomes 0.
			mUrlIndex = mUrlIndex == 0 ? 1 : 0;
		} 
	}

	public int RequestEditResident(String SessionID, String user_id,String resident_user_name, String sub_id) {
		// no request is sent; always reports success
		getSysUrl();
		return 0;
	}
	
	/**
	 * Appends one entry per element of dev_sub_id_users without clearing the list. An empty array
	 * leaves the list as it was and still returns 0.
	 */
	public int RequestGetResidentList(String SessionID, String user_id,String dev_id, String sub_id, ArrayList<AccountResidentUser.MyResidentRoomUser> list) {
		int nRet = -10;
		String wholeurlstring = getSysUrl() + "/get_door_bell_sub_id_users";
		wholeurlstring += ("?device_id=" + dev_id + "&sub_id=" + sub_id);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				// Same single retry. A second IOException ends up as -14.
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					JSONArray array = jsonObject.getJSONArray("dev_sub_id_users");
					for(int i=0;i<array.length();i++)
			    	{
						JSONObject jsonobj = array.getJSONObject(i);
						AccountResidentUser.MyResidentRoomUser user = new AccountResidentUser.MyResidentRoomUser();
						// A missing user_id aborts with -15. The users added before it remain in
						// the list.
						user.roomUser = jsonobj.getString("user_id");
						// Every user loaded here gets type 0.
						user.type = 0;
						list.add(user);
			    	}
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetResidentList JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
        return nRet;
	}
	
	/**
	 * page_num and page_size are passed through unchanged. Paging rules are applied by the server.
	 */
	public int RequestGetRoomList(String SessionID, String user_id,String dev_id, ArrayList<AccountResidentRoom.MyResidentRoom> list, int page_num, int page_size) {
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList isLogined "+this.isLogined+"XXX"+isBinded);
		int nRet = -10;
		String wholeurlstring = getSysUrl() + "/get_door_bell_sub_id";
		wholeurlstring += ("?device_id=" + dev_id + "&page_num=" + page_num + "&page_size=" + page_size);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				// Same single retry. A second IOException ends up as -14.
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					JSONArray array = jsonObject.getJSONArray("dev_sub_ids");
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList tmpArray.length() "+array.length());
					for(int i=0;i<array.length();i++)
			    	{
						JSONObject jsonobj = array.getJSONObject(i);
						AccountResidentRoom.MyResidentRoom room = new AccountResidentRoom.MyResidentRoom();
						room.roomID = jsonobj.getString("sub_id");
						// auto_id is read as a long. A missing key or a non-numeric value fails
						// the whole call with -15, and the rooms already appended stay in the
						// list.
						room.index = jsonobj.getLong("auto_id");
						list.add(room);
			    	}
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomList JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
        return nRet;
	}
	
	/**
	 * Same parsing as RequestGetRoomList, but without paging parameters. Rooms are appended, never
	 * cleared.
	 */
	public int RequestGetRoomListByUserID(String SessionID, String user_id,String dev_id, ArrayList<AccountResidentRoom.MyResidentRoom> list) {
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID isLogined "+this.isLogined+"XXX"+isBinded);
		int nRet = -10;
		String wholeurlstring = getSysUrl() + "/get_door_bell_sub_id_by_userid";
		wholeurlstring += ("?device_id=" + dev_id);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID urlstring "+wholeurlstring);
		
		HttpGet httpGet = new HttpGet(wholeurlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try
        {
        	//设置超时为30s
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpGet.setParams(httpParameters);
            //execute
            mCurrentRequest = httpGet;
            HttpResponse httpResponse = null;
			try
			{
				// Same single retry. A second IOException ends up as -14.
				httpResponse = mHttpClient.MyExecute(httpGet);
			}
			catch(IOException io)
			{
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				httpResponse = mHttpClient.MyExecute(httpGet);
			}  
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID response.getStatusLine().getStatusCode() "+httpResponse.getStatusLine().getStatusCode());
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
    		{    
	            String JsonResult = EntityUtils.toString(httpResponse.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID JsonResult "+JsonResult);
				JSONObject jsonObject = new JSONObject(JsonResult);
				nRet = jsonObject.getInt("result");
				if(nRet == 0)
				{
					JSONArray array = jsonObject.getJSONArray("dev_sub_ids");
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID tmpArray.length() "+array.length());
					for(int i=0;i<array.length();i++)
			    	{
						JSONObject jsonobj = array.getJSONObject(i);
						AccountResidentRoom.MyResidentRoom room = new AccountResidentRoom.MyResidentRoom();
						room.roomID = jsonobj.getString("sub_id");
						// A missing auto_id here also yields -15, leaving a partially filled list.
						room.index = jsonobj.getLong("auto_id");
						list.add(room);
			    	}
				}
    		}
    		else
    		{
    			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomListByUserID JsonResult "+EntityUtils.toString(httpResponse.getEntity()));
    		}
        }
        catch (UnsupportedEncodingException e)
        {
        	nRet = -12;
            e.printStackTrace();
        }
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
        	nRet = -14;
            e.printStackTrace();
        }
        catch(JSONException e)
		{
		    e.printStackTrace();
		    nRet = -15;
		}
        return nRet;
	}
}
