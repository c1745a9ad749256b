package com.ralnoria.usersysclient;
import com.ralnoria.lockclient.MyLockClient;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;
import org.apache.http.HttpEntity;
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
 * Client for the user-system HTTP API; each request stores itself in mCurrentRequest and is driven
 * by a shared retry loop keyed on the integer result code.
 */
public class UserSysClient {
	private String mCountry;
	private String mUserID;
	private String mUserPass;
	private String mPhoneKey;
	private MyHttpClient mHttpClient;
	private HttpRequestBase mCurrentRequest;

	/**
	 * Returns the server "result" value, or a local code: -10 non-200 status or protocol error,
	 * -12 encoding failure, -14 I/O failure, -15 unparsable JSON.
	 */
	public int Request_update_bind_terminal(String key) {
		int ret = -12;
		// Counts down once per attempt; being reset to 3 after a successful re-login is what the
		// loop condition reads as "retry once more".
		int retryCount = 3;

		String push_app_id = "10005";
		ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal " + key + " " + push_app_id);
		do {
			String urlString = this.getUserSysUrl() + "/user_bind_terminal.do";
			ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal url" + urlString);

			HttpPost request = new HttpPost(urlString);

			request.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("phone_key", key));
			nvps.add(new BasicNameValuePair("os_type", "android"));
			nvps.add(new BasicNameValuePair("push_app_id", push_app_id));

			try {
				UrlEncodedFormEntity tmp = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal entity " + EntityUtils.toString(tmp));
				request.setEntity(tmp);
				HttpResponse response;
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				request.setParams(params);
				mCurrentRequest = request;

				try {
					// A first IOException gets one immediate resend; a second IOException from
					// that resend is caught below as -14.
					response = mHttpClient.MyExecute(request);
				} catch (IOException e1) {
					ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
					response = mHttpClient.MyExecute(request);
				}
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal JsonResult" + key + " " + JsonResult);
					JSONObject jo = new JSONObject(JsonResult);
					ret = (jo.getInt("result"));
				} else {
					String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "Request_update_bind_terminal JsonResultNew " + JsonResult);
					ValtaBexApplication.MyLog("e", "UserSysClient", response.getStatusLine().getStatusCode() + "");
					ret = -10;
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
			// Every outcome, including local error codes, goes through _ProcessResult before the
			// retry decision.
			_ProcessResult(ret);
			retryCount--;


			// -113 and -114 lead to a re-login with the stored credentials; a login result of 0 or
			// -129 resets retryCount so the loop runs again.
			if (ret == -113 || ret == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				int loginResult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (loginResult == 0 || loginResult == -129)
					retryCount = 3;
			}
		} while (retryCount == 3 //re-login succeeded, retry once more
				|| (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15))
				|| (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 ||  ret == -118
				|| ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131
				|| ret == -132 || ret == -137))
				);

		return ret;
	}

	/**
	 * Appends parsed messages to messageList and returns 0; a JSON body carrying "result" is
	 * treated as an error code and adds nothing. The list is not cleared between retries, so a
	 * failed parse partway through can leave earlier entries before the next attempt appends
	 * again.
	 */
	public int Request_query_system_notification(int offset, int count, int flag, List<SystemMessage> messageList) {
		int ret = -12;
		int retryCount = 3;

		do {

			String urlString = this.getUserSysUrl() + "/user_system_msg_query.do";

			ValtaBexApplication.MyLog("mlog", "myu", "NList Request_query_system_notification " + urlString + " " + offset + " " + count + " " + flag);

			HttpPost request = new HttpPost(urlString);

			request.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("offset", String.valueOf(offset)));
			nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
			nvps.add(new BasicNameValuePair("flag", String.valueOf(flag)));

			try {

				HttpEntity myHttpEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				request.setEntity(myHttpEntity);
				HttpResponse response;
				HttpParams params = new BasicHttpParams();
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);
				request.setParams(params);
				mCurrentRequest = request;
				try {
					response = mHttpClient.MyExecute(request);
				} catch (IOException e1) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(request);
				}
				// A response body with a "result" key is taken as an error reply; otherwise
				// "msg_list" is expected.
				if (null != response && null != response.getStatusLine() && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String JsonResult = EntityUtils.toString(response.getEntity());
					ValtaBexApplication.MyLog("mlog", "myu", "NList Request_query_system_notification " + urlString + " " + offset + " " + count + " " + flag + " JsonResult" + JsonResult);
					JSONObject jo = new JSONObject(JsonResult);
					if (null != jo.opt("result")) {
						ret = (jo.getInt("result"));
					} else {
						JSONArray ja = jo.getJSONArray("msg_list");
						for (int i = 0; i < ja.length(); i++) {
							ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail " + ja.getJSONObject(i).toString());
							SystemMessage sm = new SystemMessage();
							sm.setUser_id(ja.getJSONObject(i).getString("userid"));
							Date msgTime = new Date();
							// The server time is in seconds; Date needs milliseconds, e.g. 1000
							// becomes 1000000.
							msgTime.setTime(ja.getJSONObject(i).getLong("time") * 1000);
							sm.setMsg_time(msgTime);
							ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail setMsg_time " + msgTime.getTime());
							sm.setTerminal_key(ja.getJSONObject(i).getString("terminal"));
							sm.setMsg_content(ja.getJSONObject(i).getString("msg"));
							if (null != ja.getJSONObject(i).opt("msgid")) {
								sm.setMsg_id(ja.getJSONObject(i).getLong("msgid"));
							}

							// "msg" is itself a JSON string, and its "_msg" field is one more
							// nested JSON string holding dev_id and the GPS data.
							String jtmpMsg = ja.getJSONObject(i).getString("msg");
							ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps tmpMsgString " + jtmpMsg);

							if (null != jtmpMsg) {
								JSONObject jtmpMsgJson = new JSONObject(jtmpMsg);
								String mMsg = null;
								// messages of shared devices are left out of the list
								boolean bContinue = false;
								if (null != jtmpMsgJson.opt("_msg")) {
									mMsg = jtmpMsgJson.getString("_msg");
									if (null != mMsg) {
										JSONObject mMsgJson = new JSONObject(mMsg);
										if (!mMsgJson.isNull("dev_id")) {
											String mDevID = mMsgJson.getString("dev_id");
											// A device whose share flag is "1" has its message
											// skipped. The GPS data below is still stored for it
											// first, because the skip takes place only after this
											// block.
											if (SystemParameterUtil.getShareV320(ValtaBexApplication.mContext, mDevID).equals("1")) {
												bContinue = true;
											}
										}

										if (null != mMsgJson.opt("gps_status")) {
											String mGPSInfo = null;
											String mGPSInfoZero = null;
											long alarmTimeStamp = mMsgJson.getLong("timestamp");
											String alarmDevID = mMsgJson.getString("dev_id");
											ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps_status exist alarmTimeStamp alarmDevID " + alarmTimeStamp + " " + alarmDevID);
											mGPSInfoZero = mMsgJson.getString("gps_status");
											ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps_status tmpMsgGPS " + mGPSInfoZero);
											if (null != mGPSInfoZero) {
												try {
													mGPSInfo = mGPSInfoZero;
													// An empty gps_status is stored as "nodata"; parsing
													// it as JSON then throws and the silent catch leaves
													// sm.gpsStatus unset.
													if (mGPSInfo.length() == 0)
														SystemParameterUtil.setAlarmGPS(ValtaBexApplication.mContext, alarmDevID, alarmTimeStamp, "nodata");
													else
														SystemParameterUtil.setAlarmGPS(ValtaBexApplication.mContext, alarmDevID, alarmTimeStamp, mGPSInfo);
													{
														// Any missing GPS field or bad JSON drops only the
														// GPS details; the message itself is still added.
														JSONObject gps_status = new JSONObject(mGPSInfo);
														sm.stringGPSStatus = mGPSInfo;
														sm.gpsStatus = new MyLockClient.MyGPSLocation();
														sm.gpsStatus.latitude = gps_status.getDouble("latitude");
														sm.gpsStatus.longitude = gps_status.getDouble("longitude");
														sm.gpsStatus.speed = gps_status.getDouble("speed");
														sm.gpsStatus.direction = gps_status.getDouble("direction");
														sm.gpsStatus.angle = gps_status.getDouble("angle");
														sm.gpsStatus.timestamp = gps_status.getLong("timestamp");
														sm.gpsStatus.deviceID = gps_status.getString("device_id");
														ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification msgdetail gps_status tmpMsgGPS OK");
													}
												}
												catch (Exception e) {
												}
											}
										}
									}
								}
								if (bContinue == true) {
									continue;
								}
							}
							messageList.add(sm);
						}
						ret = 0;
					}
				} else {
					// Reached when the status is not 200, and also when response or its status
					// line is null, in which case this line throws NullPointerException, which
					// none of the catches handle.
					ValtaBexApplication.MyLog("e", "UserSysClient", response.getStatusLine().getStatusCode() + "");
					ret = -10;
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
			_ProcessResult(ret);
			ValtaBexApplication.MyLog("mlog", "myu", "Request_query_system_notification re " + ret);
			retryCount--;

			if (ret == -113 || ret == -114) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				// Unlike the bind request, a successful re-login here waits another 2 seconds
				// before retrying.
				int loginResult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry).getResult();
				if (loginResult == 0 || loginResult == -129) {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}
					retryCount = 3;
				}
			}
		} while (retryCount == 3 //re-login succeeded, retry once more
				|| (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15))
				|| (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 ||  ret == -118
				|| ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131
				|| ret == -132 || ret == -137))
				);

		return ret;
	}
}
