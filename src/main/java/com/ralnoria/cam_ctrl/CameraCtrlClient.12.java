package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.StatusLine;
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
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {
	private MyCloseableHttpClient mHttpClient;
	private String mUserID;
	private String mUserPass;
	private String mCountry;
	private String mSecretKey;

	/**
	 * Queries the arm status of one camera and returns the server's "result" code, or a negative
	 * local code (-10 for a non-200 response or protocol error, -12 encoding, -14 I/O, -15 bad
	 * JSON). Every 200 response that has "arm_status" appends one entry to armStatusList, so a
	 * retried call can append more than one.
	 */
	public int RequestDevArmStatus(String camId, ArrayList<String> armStatusList) {
		int result;

		// i is the retry budget and is decremented once per attempt. Network and parse codes (-10,
		// -14, -15) are retried while i >= 0, which allows up to four attempts. The listed server
		// codes are retried only while i >= 2, so they get one retry. A successful re-login sets i
		// back to 3, which forces another attempt.
		for(int i = 3; ; ) {
			String urlstring = getUserSysUrl() + "/camera_control/" + camId + "/get_dev_arm_status";
			ValtaBexApplication.MyLog("mlog","myu","RequestDevArmStatus "+urlstring);
			HttpGet httpGet = new HttpGet(urlstring);
			httpGet.addHeader("Cookie", "HttpOnly");
			HttpEntity httpEntity = null;
			CloseableHttpResponse httpResponse = null;
			try {
				httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				try {
					// An IOException here gets one immediate re-execute. If that also fails, the
					// exception reaches the outer catch and becomes -14. ClientProtocolException
					// is an IOException, so it is also re-executed once first.
					httpResponse = mHttpClient.execute(httpGet);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("mlog","myu", "retry Request");
					httpResponse = mHttpClient.execute(httpGet);
				}
				StatusLine statusLine = httpResponse.getStatusLine();
				int resultCode = statusLine.getStatusCode();
				if (200 == resultCode) {
					httpEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog","myu", "RequestDevArmStatus  JsonResult " + camId + " " + JsonResult);
					JSONObject jsonObj = new JSONObject(JsonResult);
					result = jsonObj.getInt("result");
					// This line is reached only after "result" has been read, so a missing
					// "arm_status" fails with -15 even though a result code was already read.
					armStatusList.add(""+jsonObj.getInt("arm_status"));
				} else {
					httpEntity = httpResponse.getEntity();
					ValtaBexApplication.MyLog("mlog","myu", "RequestDevArmStatus camId JsonResult "+EntityUtils.toString(httpEntity));
					result = -10;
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
				// This runs on every path, including when no response arrived, so close() is given
				// nulls in that case.
				close(httpEntity, httpGet, httpResponse);
			}

			_ProcessResult(result);
			i--;

			// session errors: log in again and restart the retry budget on success
			if(result == -1113 || result == -1114 || result == -1116 || result == -1117) {
				// Session codes trigger a 1 s pause and a fresh login with the stored credentials.
				// If the login keeps succeeding while these codes keep coming back, the loop never
				// ends, because the budget is reset each time.
				try {Thread.sleep(1000);}catch (Exception e) {}
				if(RequestLogin(mUserID, mUserPass, mCountry) == 0) {
					i = 3;
				}
			}

			// retry on network errors and on some server errors
			if (i != 3 && (i < 0 || (result != -10 && result != -14 && result != -15))
					&& (i < 2 || (result != -1111 && result != -1112 && result != -1118 && result != -1120
					&& result != -1122 && result != -1123 && result != -1124 && result != -1127 && result != -1128
					&& result != -1132 && result != -1133 && result != -1141 && result != -1142 && result != -1146))) {
				break;
			}
		}

		return result;
	}
	
	/**
	 * Enables or disables all modules on one channel of a device and returns the server's "result"
	 * code or a negative local code. Key and signature failures return at once (-13, -11, -12)
	 * without retrying and without _ProcessResult.
	 */
	public int RequestEnableDeviceChannelModule(String deviceId, int channel, boolean enable, String cameraPass, String sharePass) {
		ValtaBexApplication.MyLog("e", "myu", "RequestEnableDeviceChannelModule " + deviceId + " " + channel);

		int result;

		for(int i = 3; ; ) {
			String urlstring = getUserSysUrl() + "/camera_control/" + deviceId + "/enable_channel_all_module";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceChannelModule urlstring " + urlstring);
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<BasicNameValuePair> params = new ArrayList<>();
			// One Date is reused for both the "timestamp" parameter and the signed string, so the
			// two values always match.
			Date date = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
			params.add(new BasicNameValuePair("channel", String.valueOf(channel)));
			params.add(new BasicNameValuePair("enable", enable ? "1" : "0"));
			if(cameraPass != null) {
				// cameraPass is sent under "user_id". When it is given, sharePass is what the
				// signing key is derived from.
				params.add(new BasicNameValuePair("user_id", cameraPass));
			}
			
			String secret;
			String signature;
			try {
				// with a user id the key is derived from the given password, else the session key is used
				if(cameraPass != null) {
					secret = compute_pass_secret(sharePass);
				} else {
					secret = mSecretKey;
				}

				// The signed string is deviceId + enable flag + channel + timestamp, in that
				// order. This differs from the order of the form fields. For example, deviceId
				// "A", enable true, channel 2 and time 1000 sign as "A121000".
				StringBuilder builder = new StringBuilder().append(deviceId);
				builder.append(enable ? "1" : "0");
				builder.append(String.valueOf(channel));
				builder.append(Long.toString(date.getTime()));
				// If mSecretKey is null here, this throws a NullPointerException, which none of
				// the catches handle.
				signature = _compute_signature(builder.toString(), secret.getBytes());
			} catch (InvalidKeyException e) {
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			} catch (UnsupportedEncodingException e) {
				return -12;
			}
			params.add(new BasicNameValuePair("signature", signature));

			HttpEntity httpEntity = null;
			CloseableHttpResponse httpResponse = null;
			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
				// Logging the form body reads the entity. This works only because
				// UrlEncodedFormEntity can be read more than once before it is sent.
				ValtaBexApplication.MyLog("mlog","myu", "RequestEnableDeviceChannelModule urlstring entity "+urlstring+" "+EntityUtils.toString(urlEncodedFormEntity));
				httpPost.setEntity(urlEncodedFormEntity);

				httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				try {
					httpResponse = mHttpClient.execute(httpPost);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("mlog","myu", "retry Request");
					httpResponse = mHttpClient.execute(httpPost);
				}

				StatusLine statusLine = httpResponse.getStatusLine();
				int resultCode = statusLine.getStatusCode();
				if (200 == resultCode) {
					httpEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					JSONObject jsonObj = new JSONObject(JsonResult);
					result = jsonObj.getInt("result");
				} else {
					httpEntity = httpResponse.getEntity();
					ValtaBexApplication.MyLog("mlog","myu","JsonResult "+EntityUtils.toString(httpEntity));
					result = -10;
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
				close(httpEntity, httpPost, httpResponse);
			}

			_ProcessResult(result);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestEnableDeviceChannelModule ret " + deviceId + " " + channel + " " + result);
			i--;

			if(result == -1113 || result == -1114 || result == -1116 || result == -1117) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
					i = 3;
				}
			}
			// The body is empty on purpose: a true condition means retry, and any other outcome
			// leaves the loop with the last result.
			if(i == 3 || (i >= 0 && (result == -10 || result == -14 || result == -15))
					|| (i >= 2 && (result == -1111 || result == -1112 || result == -1118 || result == -1120
					         || result == -1122 || result == -1123 || result == -1124 || result == -1127
					         || result == -1128 || result == -1132 || result == -1133 || result == -1141 || result == -1142 || result == -1146))) {
			} else {
				break;
			}
		}
		
		return result;
	}

	/**
	 * Turns the offline alarm for one module on or off. It uses the same retry, re-login and
	 * error-code rules as the other request methods, and always signs with the session key.
	 */
	public int RequestSetOfflineAlarmSwitch(String cameraUuid, long moduleId, boolean alarmOn) {
		int result;

		for(int retries = 3; ; ) {
			String urlstring = getUserSysUrl() + "/camera_control/" + cameraUuid + "/enable_module_offline_alarm";
			ValtaBexApplication.MyLog("mlog","myu", "RequestSetOfflineAlarmSwitch " + urlstring+" "+cameraUuid+" "+moduleId+" "+alarmOn);
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<BasicNameValuePair> params = new ArrayList<>();
			Date date = new Date();
			params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
			params.add(new BasicNameValuePair("module_id", Long.toString(moduleId)));
			params.add(new BasicNameValuePair("enable", alarmOn ? "1" : "0"));

			String signature;
			try {
				// The signed string is cameraUuid + moduleId + enable flag + timestamp. For
				// example, "U", 7, true and 1000 sign as "U711000". The timestamp must be the same
				// value that is sent as the "timestamp" parameter.
				signature = _compute_signature(new StringBuilder().append(cameraUuid).append(Long.toString(moduleId)).append(alarmOn ? "1" : "0").append(Long.toString(date.getTime())).toString(), mSecretKey.getBytes());
			} catch (InvalidKeyException e) {
				return -13;
			} catch (NoSuchAlgorithmException e) {
				return -11;
			}
			params.add(new BasicNameValuePair("signature", signature));

			HttpEntity httpEntity = null;
			CloseableHttpResponse httpResponse = null;
			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(urlEncodedFormEntity);

				httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				try {
					httpResponse = mHttpClient.execute(httpPost);
				}catch (IOException e) {
					ValtaBexApplication.MyLog("mlog","myu", "retry Request");
					httpResponse = mHttpClient.execute(httpPost);
				}
				StatusLine statusLine = httpResponse.getStatusLine();
				int resultCode = statusLine.getStatusCode();
				if (200 == resultCode) {
					httpEntity = httpResponse.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog","myu", "RequestSetOfflineAlarmSwitch JsonResult " + JsonResult);
					JSONObject jsonObj = new JSONObject(JsonResult);
					result = jsonObj.getInt("result");
				} else {
					httpEntity = httpResponse.getEntity();
					ValtaBexApplication.MyLog("mlog","myu","JsonResult "+EntityUtils.toString(httpEntity));
					result = -10;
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
				close(httpEntity, httpPost, httpResponse);
			}

			_ProcessResult(result);
			// retries plays the same role as i in the other methods: it starts at 3, a successful
			// re-login resets it to 3, and it is not incremented anywhere else.
			retries--;

			if(result == -1113 || result == -1114 || result == -1116 || result == -1117) {
				try {Thread.sleep(1000);}catch (Exception e) {}
				if(RequestLogin(mUserID, mUserPass, mCountry) == 0) {
					retries = 3;
				}
			}
			if(retries == 3 || (retries >= 0 && (result == -10 || result == -14 || result == -15))
					|| (retries >= 2 && (result == -1111 || result == -1112 || result == -1118 || result == -1120
					|| result == -1122 || result == -1123 || result == -1124 || result == -1127 || result == -1128
					|| result == -1132 || result == -1133 || result == -1141 || result == -1142 || result == -1146))) {
			} else {
				break;
			}
		}

		return result;
	}
}
