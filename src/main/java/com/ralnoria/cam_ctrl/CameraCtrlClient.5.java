package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for camera-control calls on the user's system URL; it holds the credentials it needs to
 * log in again when a session error comes back.
 */
public class CameraCtrlClient {

	private String mUserID;
	private String mUserPass;
	private String mCountry;

	private MyCloseableHttpClient mHttpClient;

	/**
	 * Shared table of in-flight non-new module-list requests, keyed by camera ID plus offset;
	 * every read and write of it is done while synchronized on the list itself.
	 */
	ArrayList<GetRFModuleListRequest> listRequest;

	/**
	 * One shared request: status -1 while pending and 0 once result, jsonResult and responseStatus
	 * are filled in; count is the number of callers waiting on it.
	 */
	class GetRFModuleListRequest
	{
		String cameraID;
		int status;
		int result;
		int count;
		String jsonResult;
		int offset;

		int responseStatus;
	}

	/**
	 * Fetches one page of RF modules into response and returns 0 on success or a negative code.
	 * Non-new calls for the same camera and offset share one HTTP call: the first caller sends it
	 * and later callers wait for its stored result.
	 */
	public int RequestGetRFModuleList(String cameraID, RFModuleListResponse response, boolean IsNew, int offset)
	{
		int result = 0;
		// The loop below decrements this after each pass, so at 3 only a fresh successful login
		// can make the loop repeat.
		int ReqTryCount = 3;

		do {
			int isAlreadyRequest = 0;
			String uri = getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_list";
			if(IsNew)
			{
				 uri += "?new=1&offset=" + offset;
			}
			else
			{
				 uri += "?new=0&offset=" + offset;
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList " + uri);

			// Only non-new requests are shared; a new request always goes to the server itself.
			if(!IsNew)
			{
				//查询是否已经请求过，如果有，直接等待，如果没有，创建一个记录列表
				ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList check request " + cameraID);
				synchronized(listRequest)
				{
					for(int i = 0; i < listRequest.size(); i ++)
					{
						if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
						{
							listRequest.get(i).count ++;
							isAlreadyRequest = 1;
							break;
						}
					}

					if(isAlreadyRequest == 0)
					{
						GetRFModuleListRequest req = new GetRFModuleListRequest();
						req.cameraID = cameraID;
						// Pending until the sending caller stores its result. The sender is not
						// counted, so count counts waiters only.
						req.status = -1;
						req.count = 0;
						req.offset = offset;

						listRequest.add(req);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList add request " + cameraID);
					}
				}

				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList isAlreadyRequest " + cameraID + " " + isAlreadyRequest);
			}

			// Waiting callers poll every 100 ms until the entry reaches status 0, then parse the
			// same stored body as the sender.
			if(isAlreadyRequest == 1)
			{
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList duplicate request " + cameraID);

				int reTmp = -1;
				String jsonResultTmp = "";
				int responseStatusTmp = -1;
				int isRespond = -1;

				//等待已经请求结果
				while(isRespond != 0)
				{
					synchronized(listRequest)
					{
						for(int i = 0; i < listRequest.size(); i ++)
						{
							if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
							{
								if(listRequest.get(i).status == 0)
								{
									reTmp = listRequest.get(i).result;
									jsonResultTmp = listRequest.get(i).jsonResult;
									responseStatusTmp = listRequest.get(i).responseStatus;

									isRespond = 0;

									break;
								}
							}
						}
					}

					if(isRespond != 0)
					{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else
					{
						break;
					}
				}

				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList duplicate request wait completed " + cameraID + " " + isRespond);

				if(isRespond == 0)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList reTmp " + cameraID + " " + reTmp);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList jsonResultTmp " + cameraID + " " + jsonResultTmp);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList responseStatusTmp " + cameraID + " " + responseStatusTmp);

					// A non-200 reply was stored with result -10, which is returned unchanged
					// below.
					if(200 == responseStatusTmp)
					{
						try {
							JSONObject jsonObject = new JSONObject(jsonResultTmp);
							result = jsonObject.getInt("result");
							if(result == 0)
							{
								JSONArray jsonMemberArray = jsonObject.getJSONArray("module_list");
								if (jsonObject.isNull("offset") == false){
									response.setOffset(jsonObject.getInt("offset"));//区间起始
									response.setTotal_number(jsonObject.getInt("total_number"));//设备下模块的总数量
								}

								for(int i=0; i < jsonMemberArray.length(); i++)
								{
									JSONObject jsonmember = (JSONObject)jsonMemberArray.getJSONObject(i);
									RFModuleInfo rFModuleInfo = new RFModuleInfo();

									rFModuleInfo.setAlarmVoice(jsonmember.getInt("alarmVoice"));
									rFModuleInfo.setChannel(jsonmember.getInt("channel"));
									rFModuleInfo.setEmail(jsonmember.getInt("email"));
									rFModuleInfo.setEnable(jsonmember.getInt("enable"));
									rFModuleInfo.setID(jsonmember.getInt("id"));
									rFModuleInfo.setOnOff(jsonmember.getInt("onOff"));
									rFModuleInfo.setRecord(jsonmember.getInt("record"));
									rFModuleInfo.setCategory(jsonmember.getInt("type"));
									rFModuleInfo.setModel(jsonmember.getString("model"));
									// delay, plan and ptztrack are optional per module, while
									// every other field must be present or parsing ends with -15.
									if(jsonmember.opt("delay")!=null) {
										rFModuleInfo.setDelay(jsonmember.getInt("delay"));
									}
									if(jsonmember.opt("plan")!=null) {
										rFModuleInfo.setPlan(jsonmember.getInt("plan"));
									}
									if(jsonmember.opt("ptztrack")!=null) {
										RFModuleInfo.PTZTrack ptzTrack = new RFModuleInfo.PTZTrack();
										ptzTrack.setEnable(jsonmember.getJSONObject("ptztrack").getInt("enable"));
										ptzTrack.setX(jsonmember.getJSONObject("ptztrack").getInt("x"));
										ptzTrack.setY(jsonmember.getJSONObject("ptztrack").getInt("y"));

										rFModuleInfo.setPtztrack(ptzTrack);
									}

									response.getModule_list().add(rFModuleInfo);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							result = -15;
						}

					}
					else
					{
						result = reTmp;
					}
				}

			}
			else
			{
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList NO duplicate request " + cameraID);
				HttpGet getRequest = new HttpGet(uri);
				// Each call waits up to 40 s to get a connection, to connect and for socket data.
				getRequest.addHeader("Cookie", "HttpOnly");
				HttpEntity entityResponse = null;
				CloseableHttpResponse httpresponse = null;

				try {
                    getRequest.setConfig(RequestConfig.custom()
                            .setSocketTimeout(40000)
                            .setConnectTimeout(40000)
                            .setConnectionRequestTimeout(40000).build());

					// A failed execute is tried once more here; an IOException on the second try
					// falls through to -14.
					try {
						httpresponse = mHttpClient.execute(getRequest);
					}
					catch (IOException e)
					{
						ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
						httpresponse = mHttpClient.execute(getRequest);
					}

					ValtaBexApplication.MyLog("mlog", "myu", "response.getStatusLine().getStatusCode() " + httpresponse.getStatusLine().getStatusCode());

					// A non-200 reply is still published to waiting callers, so they stop polling
					// and get -10 as well.
					if( 200 != httpresponse.getStatusLine().getStatusCode() ) {
						entityResponse =  httpresponse.getEntity();
						String jsonResult = EntityUtils.toString(entityResponse);
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList JsonResult " + cameraID + " " + jsonResult);

						synchronized(listRequest)
						{
							for(int i = 0; i < listRequest.size(); i ++)
							{
								if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
								{
									ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList update request result1 " + cameraID);
									listRequest.get(i).result = -10;
									listRequest.get(i).jsonResult = jsonResult;
									listRequest.get(i).responseStatus = httpresponse.getStatusLine().getStatusCode();
									listRequest.get(i).status = 0;

									break;
								}
							}
						}

						result = -10;
					}
					else
					{
						entityResponse =  httpresponse.getEntity();
						String jsonResult = EntityUtils.toString(entityResponse);
						JSONObject jsonObject = new JSONObject(jsonResult);
						result = jsonObject.getInt("result");
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList JsonResult " + cameraID + " " + jsonResult);

						// The result is published before module_list is parsed, so waiters get
						// this body even when the parse below fails.
						synchronized(listRequest)
						{
							for(int i = 0; i < listRequest.size(); i ++)
							{
								if(listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset)
								{
									ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList update request result2 " + cameraID);
									listRequest.get(i).result = result;
									listRequest.get(i).jsonResult = jsonResult;
									listRequest.get(i).responseStatus = 200;
									listRequest.get(i).status = 0;

									break;
								}
							}
						}

						// offset and total_number are set only when the server sends offset;
						// module_list entries are appended to any already in the response.
						if(result == 0)
						{
							JSONArray jsonMemberArray = jsonObject.getJSONArray("module_list");
							if (jsonObject.isNull("offset") == false){
								response.setOffset(jsonObject.getInt("offset"));//区间起始
								response.setTotal_number(jsonObject.getInt("total_number"));//设备下模块的总数量
							}

							for(int i=0; i < jsonMemberArray.length(); i++)
							{
								JSONObject jsonmember = (JSONObject)jsonMemberArray.getJSONObject(i);
								RFModuleInfo rFModuleInfo = new RFModuleInfo();

								rFModuleInfo.setAlarmVoice(jsonmember.getInt("alarmVoice"));
								rFModuleInfo.setChannel(jsonmember.getInt("channel"));
								rFModuleInfo.setEmail(jsonmember.getInt("email"));
								rFModuleInfo.setEnable(jsonmember.getInt("enable"));
								rFModuleInfo.setID(jsonmember.getInt("id"));
								rFModuleInfo.setOnOff(jsonmember.getInt("onOff"));
								rFModuleInfo.setRecord(jsonmember.getInt("record"));
								rFModuleInfo.setCategory(jsonmember.getInt("type"));
								rFModuleInfo.setModel(jsonmember.getString("model"));
								if(jsonmember.opt("delay")!=null) {
									rFModuleInfo.setDelay(jsonmember.getInt("delay"));
								}
								if(jsonmember.opt("plan")!=null) {
									rFModuleInfo.setPlan(jsonmember.getInt("plan"));
								}
								if(jsonmember.opt("ptztrack")!=null) {
									RFModuleInfo.PTZTrack ptzTrack = new RFModuleInfo.PTZTrack();
									ptzTrack.setEnable(jsonmember.getJSONObject("ptztrack").getInt("enable"));
									ptzTrack.setX(jsonmember.getJSONObject("ptztrack").getInt("x"));
									ptzTrack.setY(jsonmember.getJSONObject("ptztrack").getInt("y"));

									rFModuleInfo.setPtztrack(ptzTrack);
								}

								response.getModule_list().add(rFModuleInfo);
							}
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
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
				}finally {
					close(entityResponse, getRequest, httpresponse);
				}

				// Only the sending caller passes the result on; waiters return the shared result
				// without doing so.
				_ProcessResult(result);
			}

			// Waiters take themselves off the entry's count. Whoever then sees the count at zero
			// or below drops the entry, so a later call to this camera and offset sends a fresh
			// request.
			synchronized (listRequest) {
				for (int i = 0; i < listRequest.size(); i++) {
					if (listRequest.get(i).cameraID.equals(cameraID)&&listRequest.get(i).offset == offset) {
						if(isAlreadyRequest == 1){
							listRequest.get(i).count--;
						}
						ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList count " + cameraID + " " + isAlreadyRequest + " " + listRequest.get(i).count);
						if (listRequest.get(i).count <= 0) {
							listRequest.remove(i);
							ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList remove " + cameraID + " " + isAlreadyRequest);
						}
						break;
					}
				}
			}

			// Loop rule: a transport or parse failure (-10, -14, -15) is retried while the count
			// is still 0 or more, which allows up to 4 tries. The listed server codes get one
			// retry only, while the count is still 2. A session error that leads to a successful
			// login resets the count to 3, which forces another pass.
			ReqTryCount--;
			// session errors: log in again and restart the retry count
			if(result == -1113
					|| result == -1114
					|| result == -1117
					|| result == -1116) {

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// The 1 s pause comes before the login. A failed login leaves the count alone, so
				// the session error is then returned unless the loop rule still allows another
				// try.
				if(0== RequestLogin(mUserID,mUserPass, mCountry)) {

					ReqTryCount = 3;
				}
			}

		} while (ReqTryCount == 3 || (ReqTryCount >= 0 && (
				result==-10
						|| result==-14
						|| result==-15
				)
		) ||
				(ReqTryCount >= 2 && (result == -1111 ||
						result == -1112
						|| result == -1118
						|| result == -1120
						|| result == -1122
						|| result == -1123
						|| result == -1124
						|| result == -1127 || result == -1128
						|| result == -1132
						|| result == -1133 || result == -1141 || result == -1142 || result == -1146))
		);
		return result;
	}

}
