package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the account and camera-control endpoints. Requests that the server verifies carry a
 * timestamp and a signature computed with mSecretKey, so a login must succeed before RequestLogout
 * or RequestSetCameraMedisParam is called.
 */
public class CameraCtrlClient {
	private String mSecretKey; //从登录返回结果中获得，用于接口参数签名
	private String mUserID;	//从登录返回结果中获得

	private String mUserPass;	//断线重联使用
	private String mCountry;

	private MyCloseableHttpClient mHttpClient;

	/**
	 * Logs in with a single sign-on service ticket.
	 * @param servicecode the service ticket
	 * @return the result code
	 */
	public int RequestLoginSSO(String servicecode)
	{
		// need_request_time is the retry budget shared by every retry rule in the loop below.
		int iResult,need_request_time;

		need_request_time = 3;
		do {
			final String urlstring = getUserSysUrl() + "/loginSSO";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginSSO urlstring " + urlstring);
			final HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			
			pairs.add(new BasicNameValuePair("service_ticket", servicecode));

			CloseableHttpResponse response = null;
			HttpEntity httpentity = null;
			JSONObject jsonobject = null;
			String line = null;
			try {
				httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				// The connect timeout is 10 s. The socket read timeout and the wait for a pooled
				// connection are 30 s each.
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httppost.setConfig(requestConfig);
				try {
					// An IOException on the first execute gets one immediate resend of the same
					// request. If the resend also fails, the outer catch turns that failure into
					// -10 or -14.
					response = mHttpClient.execute(httppost);
				}catch(IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httppost);
				}
				if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){
					httpentity = response.getEntity();
					ValtaBexApplication.MyLog("e","CameraCtrlClient", "status:"+response.getStatusLine().getStatusCode()+EntityUtils.toString(httpentity));
					iResult = -10;
				}else{
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					jsonobject = new JSONObject(line);
					iResult = jsonobject.getInt("result");

					// The key and user ID are only overwritten on result 0, so a failed login
					// leaves the previous values in place.
					if(0 == iResult ) {
						mSecretKey = jsonobject.getString("secret_key");
						mUserID = jsonobject.getString("user_id");
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iResult = -12;
			} catch (ClientProtocolException e) {
				iResult = -10;
				e.printStackTrace();
			} catch (IOException e) {
				iResult = -14;
				e.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();
				iResult = -15;
			}
			finally {
				close(httpentity, httppost, response);
			}
			_ProcessResult(iResult);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginSSO re " + iResult);
			// The pre-decrement always runs, because it is the first operand of &&. Starting from
			// 3, transport or parse failures (-10, -14, -15) give up to 4 attempts in all: the
			// counter reads 2, 1, 0 and then -1, which stops the loop.
			if ((--need_request_time>=0)&&((iResult==-10)||( iResult==-14)||( iResult==-15)))
				continue;
			// By this point the counter has already been decremented, so it is still >= 2 only
			// after the first attempt. These server codes therefore get exactly one retry.
			if ((need_request_time>=2)&&(iResult == -1111|| iResult == -1112
					|| iResult == -1118|| iResult == -1120
					|| iResult == -1122|| iResult == -1123
					|| iResult == -1124|| iResult == -1127
							|| iResult == -1128 || iResult == -1132
							|| iResult == -1133 || iResult == -1141
							|| iResult == -1142|| iResult == -1146)) {
				continue;
			}

			break;
		} while (true);

		return iResult;
	}


	public int RequestLogout() {
		int iResult,need_request_time;

		need_request_time = 3;
		do {
		String urlstring = getUserSysUrl() + "/logout";
		final HttpPost httppost = new HttpPost(urlstring );
		httppost.addHeader("Cookie", "HttpOnly");
		final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The timestamp is taken inside the loop, so each retry is signed with a fresh value.
		long lCurTimestamp = new Date().getTime();

		pairs.add(new BasicNameValuePair("timestamp", Long.toString(lCurTimestamp)));
		String sSignature = null;
		try {
			// Only the timestamp is signed here. mSecretKey must be non-null, which means a login
			// must have succeeded. getBytes() uses the platform default charset.
			sSignature = _compute_signature(Long.toString(lCurTimestamp),mSecretKey.getBytes());
		} catch (InvalidKeyException e1) {
			iResult = -13;
			return iResult;
		} catch (NoSuchAlgorithmException e1) {
			iResult = -11;
			return iResult;
		}
		pairs.add(new BasicNameValuePair("signature", sSignature));

		CloseableHttpResponse response = null;
		HttpEntity httpentity = null;
		JSONObject jsonobject = null;
		String line = null;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
			httppost.setConfig(requestConfig);
			try {
				response = mHttpClient.execute(httppost);
			}catch(IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.execute(httppost);
			}
			if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){
				httpentity = response.getEntity();
				ValtaBexApplication.MyLog("e","CameraCtrlClient", EntityUtils.toString(httpentity));
				iResult = -10;
			}else{
				httpentity = response.getEntity();
				line = EntityUtils.toString(httpentity);
				jsonobject = new JSONObject(line);
				iResult = jsonobject.getInt("result");

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			iResult = -12;
		} catch (ClientProtocolException e) {
			iResult = -10;
			e.printStackTrace();
		} catch (IOException e) {
			iResult = -14;
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
			iResult = -15;
		}
		finally {
			close(httpentity, httppost, response);
		}
		_ProcessResult(iResult);

			if ((--need_request_time>=0)&&((iResult==-10)||( iResult==-14)||( iResult==-15)))
				continue;
			if ((need_request_time>=2)&&(iResult == -1111|| iResult == -1112
					|| iResult == -1118|| iResult == -1120
					|| iResult == -1122|| iResult == -1123
					|| iResult == -1124|| iResult == -1127
					|| iResult == -1128 || iResult == -1132
					|| iResult == -1133 || iResult == -1141
					|| iResult == -1142|| iResult == -1146)) {
				continue;
			}
			break;
		} while (true);
		return iResult;
	}

	public MediaParamResult RequestGetCameraMedisParam(String cameraId, int channel, int type) {
		int iResult;
		int need_request_time = 3;
		// One result object is reused across retries. Media fields are only written on a 200
		// reply, so a later failed attempt keeps values from an earlier one, while setResult
		// always reflects the last attempt.
		MediaParamResult Ret = new MediaParamResult();
		do {
			String urlstring = getUserSysUrl() + "/camera_control/" + cameraId +"/media_params";
			urlstring += "?channel=" + String.valueOf(channel);
			urlstring += "&stream_type=" + String.valueOf(type);
			final HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse response = null;
			HttpEntity httpentity = null;
			JSONObject jsonobject = null;
			String line = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);
				try {
					response = mHttpClient.execute(httpget);
				}catch(IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httpget);
				}
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:" + response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:" + line);
					iResult = -10;
				} else {
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					jsonobject = new JSONObject(line);
					// If any of the media fields below is missing, the JSONException replaces the
					// result already read with -15.
					iResult = jsonobject.getInt("result");
					Ret.setAudio_input(jsonobject.getInt("audio_input"));//audio 输入源
					Ret.setBitrate(jsonobject.getInt("bitrate"));//码率
					Ret.setDevice_id(jsonobject.getLong("device_id"));//设备的ID。
					Ret.setFrame_rate(jsonobject.getInt("frame_rate"));//视频帧率。
					Ret.setFrame_size(jsonobject.getInt("frame_size"));//视频分辨率。
					Ret.setRate_type(jsonobject.getInt("rate_type"));//码流的码率类型
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iResult = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				iResult = -10;

			} catch (IOException e) {
				e.printStackTrace();
				iResult = -14;

			} catch (JSONException e) {
				e.printStackTrace();
				iResult = -15;
			} finally {
				close(httpentity, httpget, response);
			}
			_ProcessResult(iResult);
			Ret.setResult(iResult);

			// Unlike the login and logout loops, this decrement happens unconditionally, before
			// any retry rule is checked.
			need_request_time--;
			// For these codes the client waits 1 s and logs in again with the stored credentials.
			// A successful re-login resets the budget to 3.
			if ((iResult == -1113)
				|| (iResult == -1114)
				|| (iResult == -1116)
		        || (iResult == -1117)){
				try {
					Thread.sleep(1000);
				}catch (Exception e){
				}
				//尝试重新刷新一次
				if (RequestLogin(mUserID,mUserPass,mCountry) == 0)
					need_request_time = 3;
			}

			// The counter can only be 3 here after a re-login reset, so this forces a retry with
			// the full budget.
			if (need_request_time == 3){
				continue;
			}

			// Transport and parse failures retry while the counter is >= 0. Counting 2, 1, 0 after
			// successive attempts, that gives up to 4 attempts in all.
			if ((need_request_time>=0)&&((iResult == -10)
					|| (iResult == -14)
					|| (iResult == -15))) {
				continue;
			}

			// The counter is >= 2 only after the first attempt, so these codes get one retry.
			if ((need_request_time >= 2) && (iResult == -1111
					|| iResult == -1112
					|| iResult == -1118
					|| iResult == -1120
					|| iResult == -1122
					|| iResult == -1123
					|| iResult == -1124
					|| iResult == -1127
					|| iResult == -1128
					|| iResult == -1132
					|| iResult == -1133
					|| iResult == -1141
					|| iResult == -1142
					|| iResult == -1146)) {
				continue;
			}

			break;
		} while (true);
		return Ret;
	}

	public int RequestSetCameraMedisParam(String cameraId, MediaParamResult point, int channel, int type) {
		int iResult;
		int need_request_time = 3;
		do {
			String urlstring = getUserSysUrl() + "/camera_control/" + cameraId +"/media_params";
			final HttpPost httppost = new HttpPost(urlstring);

			httppost.addHeader("Cookie", "HttpOnly");

			final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			String sSignature;
			Date curdate = new Date();
			final long lCurTimestamp = curdate.getTime();

			pairs.add(new BasicNameValuePair("timestamp", Long.toString(lCurTimestamp)));
			pairs.add(new BasicNameValuePair("channel", String.valueOf(channel)));
			pairs.add(new BasicNameValuePair("stream_type", String.valueOf(type)));

			pairs.add(new BasicNameValuePair("frame_size", String.valueOf(point.getFrame_size())));//视频分辨率。
			pairs.add(new BasicNameValuePair("frame_rate", String.valueOf(point.getFrame_rate())));//视频帧率。
			pairs.add(new BasicNameValuePair("rate_type", String.valueOf(point.getRate_type())));//码流的码率类型
			pairs.add(new BasicNameValuePair("bitrate", String.valueOf(point.getBitrate())));//码率
			pairs.add(new BasicNameValuePair("audio_input", String.valueOf(point.getAudio_input())));//audio 输入源


			// The signed string joins, with no separators and in this exact order: the camera ID,
			// timestamp, channel, stream type, frame size, frame rate, rate type, bitrate and
			// audio input. For example, "c1", 1000, 0, 1, 2, 15, 0, 512, 1 gives
			// "c110000121505121". The order here must stay in step with the form fields above.
			String sSigData = cameraId + Long.toString(lCurTimestamp) + String.valueOf(channel)
					+ String.valueOf(type) + String.valueOf(point.getFrame_size()) +String.valueOf(point.getFrame_rate())
                    + String.valueOf(point.getRate_type()) +String.valueOf(point.getBitrate())+String.valueOf(point.getAudio_input());

			try {
				sSignature = _compute_signature(sSigData, mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				iResult = -13;
				return iResult;
			} catch (NoSuchAlgorithmException e1) {
				iResult = -11;
				return iResult;
			}
			pairs.add(new BasicNameValuePair("signature", sSignature));

			CloseableHttpResponse response = null;
			HttpEntity httpentity = null;
			JSONObject jsonobject = null;
			String line = null;
			try {
				httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
				httppost.setConfig(requestConfig);
				try {
					response = mHttpClient.execute(httppost);
				}catch(IOException e) {
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.execute(httppost);
				}
				// On a non-200 reply the entity is never read, so httpentity stays null when it is
				// passed to close.
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
					iResult = -10;
				} else {
					httpentity = response.getEntity();
					line = EntityUtils.toString(httpentity);
					jsonobject = new JSONObject(line);
					iResult = jsonobject.getInt("result");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				iResult = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				iResult = -10;

			} catch (IOException e) {
				e.printStackTrace();
				iResult = -14;

			} catch (JSONException e) {
				e.printStackTrace();
				iResult = -15;
			} finally {
				close(httpentity, httppost, response);
			}
			_ProcessResult(iResult);

			// This has the same budget rules as the read request: an unconditional decrement, a
			// re-login reset, then the two retry checks.
			need_request_time--;
			if ((iResult == -1113)
					|| (iResult == -1114)
					|| (iResult == -1116)
					|| (iResult == -1117)){
				try {
					Thread.sleep(1000);
				}catch (Exception e){
				}
				//尝试重新刷新一次
				if (RequestLogin(mUserID,mUserPass,mCountry) == 0)
					need_request_time = 3;
			}

			if (need_request_time == 3){
				continue;
			}

			if ((need_request_time>=0)&&((iResult == -10)
					|| (iResult == -14)
					|| (iResult == -15))) {
				continue;
			}

			if ((need_request_time >= 2) && (iResult == -1111
					|| iResult == -1112
					|| iResult == -1118
					|| iResult == -1120
					|| iResult == -1122
					|| iResult == -1123
					|| iResult == -1124
					|| iResult == -1127
					|| iResult == -1128
					|| iResult == -1132
					|| iResult == -1133
					|| iResult == -1141
					|| iResult == -1142
					|| iResult == -1146
						)) {
				continue;
			}
			break;
		} while (true);
		return iResult;
	}


}
