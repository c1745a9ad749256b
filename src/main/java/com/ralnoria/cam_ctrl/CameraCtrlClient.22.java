package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {
    private MyCloseableHttpClient mHttpClient;
    private String mUserID;
    private String mUserPass;
    private String mCountry;
    
    /**
     * Fetches the device's linkage ability and adds its "op_code" to codeList. Returns 0 on
     * success, the server's "result" code, or a local code: -10 for non-200 or protocol errors,
     * -12 for encoding, -14 for other I/O, -15 for bad JSON. codeList is added to at most once,
     * because a result of 0 ends the loop.
     */
    public int RequestGetLinkageAbility(String mDevID,List<String> codeList) {
        int result = 0;
        // retryCount drops by one after every attempt. Network and parse errors retry while it
        // stays at 0 or more after the decrement, giving up to four attempts (3→2→1→0→-1). The
        // listed server errors retry only while it is 2 or more, giving two attempts.
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/get_linkage_ability?dev_id=" + mDevID;
            String myResult = null;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageAbility urlstring " + urlstring);
            HttpGet request = new HttpGet(urlstring);
            // This header is sent on every request in this class.
            request.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity myEntity = null;
            try {
                // Allows 10 s to connect, 30 s between socket reads and 30 s to get a pooled
                // connection. A single attempt can therefore block for well over a minute.
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                request.setConfig(requestConfig);
                response = mHttpClient.execute(request);
                // A non-200 status counts as -10, so it is retried like a network failure. The
                // body is still read, so it can be logged and released by close().
                if (200 != response.getStatusLine().getStatusCode())
                {
                	myEntity = response.getEntity();
                	ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageAbility JsonResult "+ EntityUtils.toString(myEntity));
                	result = -10;
                }
                else
                {
                    myEntity = response.getEntity();
                    myResult = EntityUtils.toString(myEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageAbility JsonResult "+ myResult);
                    JSONObject mainObj = new JSONObject(myResult);
                    // getInt throws JSONException when "result" is missing or not numeric. That is
                    // mapped to -15 and retried.
                    result = mainObj.getInt("result");
                    if(result == 0)
                    {
                   	 codeList.add(mainObj.getString("op_code"));
                    }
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
            } finally {
                // The entity, request and response are released on every path, including
                // exceptions. Without this, pooled connections could leak across retries.
                close(myEntity, request, response);
            }
            // This runs after every attempt, including failures, before the retry decision is
            // made.
            _ProcessResult(result);
            retryCount--;
            // session rejected: log in again and, on success, restart the retry count
            if (result == -1113 || result == -1114 || result == -1116 || result ==-1117)
            {
                try {
                    // Waits one second before logging in again. An interrupt is swallowed, and the
                    // login goes ahead.
                    Thread.sleep(1*1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
                {
                    // After a successful re-login, the loop condition's retryCount == 3 holds, so
                    // the request always runs again. This happens whatever the new result is, and
                    // it happens again after each later re-login. If the login fails, none of the
                    // retry lists contain these session codes, so the loop ends and returns the
                    // session code.
                    retryCount = 3;
                }
            }
        }
        // retry network and parse errors while attempts remain, and some server errors only once more
        while (retryCount == 3
                || ((retryCount >= 0) && ((result == -10 || result == -14 || result == -15)
                        ||((retryCount >= 2) && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123 || result == -1124
                        || result == -1127 || result == -1128  ||result == -1132 || result == -1133 
                        || result == -1141 || result == -1142 || result == -1146)))));
        return result;
    }
    
    /**
     * Fetches the linkage entries and adds one LinkageInfo to linkageList for each operation whose
     * "i" is 100. Return codes and retries match RequestGetLinkageAbility.
     */
    public int RequestGetLinkageConfigure(String mDevID,List<LinkageInfo> linkageList) {
        int result = 0;
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/get_linkage_configure?dev_id=" + mDevID;
            String myResult = null;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure urlstring " + urlstring);
            HttpGet request = new HttpGet(urlstring);
            request.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity myEntity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                request.setConfig(requestConfig);
                response = mHttpClient.execute(request);
                if (200 != response.getStatusLine().getStatusCode())
                {
                	myEntity = response.getEntity();
                	ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure JsonResult "+ EntityUtils.toString(myEntity));
                	// A non-200 status is treated as -10 and retried.
                	result = -10;
                }
                else
                {
                    myEntity = response.getEntity();
                    myResult = EntityUtils.toString(myEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure JsonResult "+ myResult);
                    JSONObject mainObj = new JSONObject(myResult);
                    result = mainObj.getInt("result");
                    if(result == 0)
                    {
                    	// Any missing key in the entry list ("index", "i", "o", "a") throws
                    	// JSONException, giving -15. Entries already added before the failing one
                    	// stay in linkageList.
                    	JSONArray mArray = mainObj.getJSONArray("linkage_entry_list");
                    	for(int i = 0;i < mArray.length();i++)
                    	{
                    		JSONObject mObj = mArray.getJSONObject(i);
                    		// "index" and "i" belong to the entry and are shared by every
                    		// LinkageInfo built from its operations. An entry with two op 100
                    		// operations yields two LinkageInfo objects with the same index and
                    		// moduleID.
                    		long index = mObj.getLong("index");
                    		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure indexLink  "+ index);
                    		String moduleID = mObj.getString("i");
                    		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure moduleID  "+ moduleID);
                    		JSONArray opArray = mObj.getJSONArray("o");
                        	for(int j = 0;j < opArray.length();j++)
                        	{
                        		JSONObject moduleObj = opArray.getJSONObject(j);
                        		// Inside an operation, "i" is an int op code, while at entry level
                        		// "i" is read as the module ID string.
                        		int opCode = moduleObj.getInt("i");
                        		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure opType  "+ opCode);
                        		// Only op code 100 is kept, and "a" is read only for it. Other
                        		// operations are skipped without reading their fields.
                        		if(opCode == 100)
                        		{
                        			String cameraID = moduleObj.getString("a");
                            		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure cameraID  "+ cameraID);
                            		
                            		LinkageInfo myinfo = new LinkageInfo();
                            		myinfo.moduleID = moduleID;
                            		myinfo.cameraID = cameraID;
                            		myinfo.index = index;
                            		linkageList.add(myinfo);
                        		}
                        	}
                    	}
                    }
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
            } finally {
                close(myEntity, request, response);
            }
            _ProcessResult(result);
            retryCount--;
            // session rejected: log in again and, on success, restart the retry count
            if (result == -1113 || result == -1114 || result == -1116 || result ==-1117)
            {
                try {
                    Thread.sleep(1*1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
                {
                    retryCount = 3;
                }
            }
        }
        // retry network and parse errors while attempts remain, and some server errors only once more
        while (retryCount == 3
                || ((retryCount >= 0) && ((result == -10 || result == -14 || result == -15)
                        ||((retryCount >= 2) && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123 || result == -1124
                        || result == -1127 || result == -1128  ||result == -1132 || result == -1133 
                        || result == -1141 || result == -1142 || result == -1146)))));
        return result;
    }
    /**
     * Requests the video code format and returns only the server's "result" code. codeList is
     * never touched here. Retries and local error codes match RequestGetLinkageAbility.
     */
    public int RequestGetVideoCodeFormat(String mDevID,List<String> codeList) {
        int result = 0;
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/get_video_code_format?dev_id=" + mDevID;
            String myResult = null;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat urlstring " + urlstring);
            HttpGet request = new HttpGet(urlstring);
            request.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity myEntity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                request.setConfig(requestConfig);
                response = mHttpClient.execute(request);
                if (200 != response.getStatusLine().getStatusCode())
                {
                    // Logs the HTTP status before the body, then maps it to -10, which is retried.
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat !200 status "+ response.getStatusLine().getStatusCode());
                	myEntity = response.getEntity();
                   	ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat !200 JsonResult "+ EntityUtils.toString(myEntity));
                	result = -10;
                }
                else
                {
                    myEntity = response.getEntity();
                    myResult = EntityUtils.toString(myEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetVideoCodeFormat JsonResult "+ myResult);
                    JSONObject mainObj = new JSONObject(myResult);
                    // On a 200 response, only "result" is read. A body without it gives -15.
                    result = mainObj.getInt("result");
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
            } finally {
                close(myEntity, request, response);
            }
            _ProcessResult(result);
            retryCount--;
            // session rejected: log in again and, on success, restart the retry count
            if (result == -1113 || result == -1114 || result == -1116 || result ==-1117)
            {
                try {
                    Thread.sleep(1*1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0)
                {
                    retryCount = 3;
                }
            }
        }
        // retry network and parse errors while attempts remain, and some server errors only once more
        while (retryCount == 3
                || ((retryCount >= 0) && ((result == -10 || result == -14 || result == -15)
                        ||((retryCount >= 2) && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123 || result == -1124
                        || result == -1127 || result == -1128  ||result == -1132 || result == -1133 
                        || result == -1141 || result == -1142 || result == -1146)))));
        return result;
    }
}
