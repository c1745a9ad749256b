package com.ralnoria.arpclient;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPSysClient {

	private MyCloseableHttpClient mHttpClient;
	private String mUserID;
	private String mSecretKey;

	// Result codes: -10 service error, -11 no such algorithm, -12 encoding error,
	// -13 signature error, -14 I/O error, -15 JSON error.
	public int RequestDeleteDeviceAuthorization (int paramcompany_id, String paramDeviceID, String paramFunc, String paramEvent ) {
			// re starts at -10 so that an early exit before the request still reports a service
			// error.
			int re = -10;
			// times starts at 1, so the loop sends at most two requests, repeating only on -10 or
			// -14.
			int times = 1;
			String urlstring = null;
			
			do {
				urlstring = getUserSysUrl() + "/del_authorization_to_device";
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization urlstring " + urlstring);
				
				HttpPost method = new HttpPost(urlstring);
				method.addHeader("Cookie", "HttpOnly"); 

				List<NameValuePair> list = new ArrayList<NameValuePair>();	
				Date date = new Date();

				// The timestamp is in whole seconds and is computed from the same Date as the
				// signed message, so both carry the same value.
				list.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime() / 1000)));
				
				// Signed text: device id, company id, user id, func, event and timestamp
				// concatenated with no separators. The order must match the server's check, and
				// mUserID is signed even though it is not sent as a form field.
				String msg = paramDeviceID + paramcompany_id + mUserID + paramFunc + paramEvent + Long.toString(date.getTime() / 1000);
				list.add(new BasicNameValuePair("device_id", paramDeviceID));
				list.add(new BasicNameValuePair("company_id", String.valueOf(paramcompany_id)));
				list.add(new BasicNameValuePair("func", paramFunc));
				list.add(new BasicNameValuePair("event", paramEvent));

				String signature = null;
				
				try {
					// getBytes() uses the platform default charset to turn the secret key into
					// bytes.
					signature = _compute_signature(msg, mSecretKey.getBytes());
				} catch (InvalidKeyException e1) {
					// Signature failures return at once without a retry, because a second attempt
					// with the same key would fail the same way.
					re = -13;
					return re;
				} catch (NoSuchAlgorithmException e1) {
					re = -11;
					return re;
				}
				
				list.add(new BasicNameValuePair("signature", signature));
				
				HttpEntity http_entity = null;
				CloseableHttpResponse res = null;
				try {

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");

					method.setEntity(entity);

					RequestConfig requestconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();

					method.setConfig(requestconfig); 

					res = mHttpClient.execute(method);

					// Only HTTP 200 is parsed. The server's own "result" field becomes the return
					// value, so any code it sends passes through to the caller.
					if (200 == res.getStatusLine().getStatusCode()) {
						http_entity = res.getEntity();
						String JsonResult = EntityUtils.toString(http_entity);
						
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization JsonResult " + JsonResult);
						
						JSONObject root = new JSONObject(JsonResult);
						re =  root.getInt("result");
					}
					else {
						// The error body is read only so it can be logged; any non-200 status maps
						// to -10 and is retried.
						http_entity = res.getEntity();
						
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization JsonResult " + EntityUtils.toString(http_entity));
						
						re = -10;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					re = -10;
				} catch (IOException e) {
					e.printStackTrace();
					re = -14;
				} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
				} finally {
					// Runs on every path, including the exceptions caught above, so the response
					// and connection are released before a retry.
					close(http_entity, method, res);
				}
				
				_ProcessResult(re);
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteDeviceAuthorization re " + re);
				// Decremented after the attempt, so with times at 1 the condition allows exactly
				// one repeat.
				times--;
			}while (times >= 0
					&& (re == -10
					|| re == -14 ) );

			return re;
		}
	
		/**
		 * Same request flow as RequestDeleteDeviceAuthorization, sent to
		 * add_authorization_to_device with the same signed fields and result codes.
		 */
		public int RequestAddDeviceAuthorization ( int paramcompany_id,  String paramDeviceID, String paramFunc, String paramEvent ) {
		int re = -10;
		int times = 1;

		String urlstring = null;


		do {

			urlstring = getUserSysUrl() + "/add_authorization_to_device";
			
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization urlstring " + urlstring);

			HttpPost method = new HttpPost(urlstring);

			method.addHeader("Cookie", "HttpOnly"); 

			
			List<NameValuePair> list = new ArrayList<NameValuePair>();	
			Date date = new Date();

			list.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime() / 1000)));
			
			String msg = paramDeviceID + paramcompany_id + mUserID + paramFunc + paramEvent + Long.toString(date.getTime() / 1000);
			list.add(new BasicNameValuePair("device_id", paramDeviceID));
			list.add(new BasicNameValuePair("company_id", String.valueOf(paramcompany_id)));
			list.add(new BasicNameValuePair("func", paramFunc));
			list.add(new BasicNameValuePair("event", paramEvent));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization device_id " + paramDeviceID);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization company_id " + paramcompany_id);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization func " + paramFunc);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization event " + paramEvent);
			
			String signature = null;
			
			try {
				signature = _compute_signature(msg, mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				re = -13;
				return re;
			} catch (NoSuchAlgorithmException e1) {
				re = -11;
				return re;
			}
			
			list.add(new BasicNameValuePair("signature", signature));


			HttpEntity http_entity = null;
			CloseableHttpResponse res = null;
			try {

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");

				method.setEntity(entity);
				RequestConfig requestconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();

				method.setConfig(requestconfig); 

				res = mHttpClient.execute(method);

				
				if (200 == res.getStatusLine().getStatusCode()) {
					http_entity = res.getEntity();
					String JsonResult = EntityUtils.toString(http_entity);
					
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization JsonResult " + JsonResult);
					
					JSONObject root = new JSONObject(JsonResult);
					re =  root.getInt("result");
				}
				else {
					http_entity = res.getEntity();
					
					ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization JsonResult " + EntityUtils.toString(http_entity));
					
					re = -10;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			} finally {
				close(http_entity, method, res);
			}
			
			_ProcessResult(re);
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization re " + re);
			times--;
		}while (times >= 0
				&& (re == -10
				|| re == -14 ) );
		return re;
	}
	
	/**
	 * Downloads one alarm recording into filename. Up to three attempts (times starts at 2),
	 * repeated on -10, -14 or -1041. Returns 0 on success, a negative local code, or the server's
	 * X-LC-RESULT value.
	 */
	public int RequestDownloadAlarmFile(String pdeviceid, Long pdcid, Date palarmtime, String precord_type, String filename) {

		int re = -10;
		int times = 2;

		do {
			String urlstring = getUserSysUrl() + "/download_user_device_record";

			String msg;
	       
	       Date date = new Date();
	      

			// The signature covers device id, module id, alarm time in seconds, record type and
			// request time in seconds, concatenated with no separators; the query string below
			// must carry the same values.
			msg = pdeviceid + pdcid + palarmtime.getTime() / 1000 + precord_type + Long.toString(date.getTime() / 1000);

			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile msg " + msg);
			
			String signature = null;
			try {
				signature = _compute_signature(msg, mSecretKey.getBytes());
			} catch (InvalidKeyException e1) {
				re = -13;
				return re;
			} catch (NoSuchAlgorithmException e1) {
				re = -11;
				return re;
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile sig " + signature);
			
			try {
				// Only the signature is URL-encoded; the other parameters go into the query as
				// they are.
				urlstring += "?alarm_time=" + Long.toString(palarmtime.getTime() / 1000) + "&device_id=" + pdeviceid + "&module_id=" + pdcid + "&rec_type=" + precord_type + "&timestamp=" + Long.toString(date.getTime() / 1000) + "&signature=" + URLEncoder.encode(signature, "utf-8");
			    
			} catch (Exception ex) {
			  
			}
		

			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile urlstring " + urlstring + " " + pdeviceid + " " + pdcid + " " + palarmtime.toLocaleString() + " " + Long.toString(palarmtime.getTime() / 1000));
			
			HttpGet method = new HttpGet(urlstring);

			method.addHeader("Cookie", "HttpOnly"); 

			HttpEntity http_entity = null;
			CloseableHttpResponse res = null;
			
			try {
		
				RequestConfig requestconfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();

				method.setConfig(requestconfig); 

				res = mHttpClient.execute(method);

				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile response.getStatusLine().getStatusCode() "+ res.getStatusLine().getStatusCode());
			

				Header[] allHeader = res.getAllHeaders(); //获得所有标头  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile allHeader" + allHeader);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile allHeader.length" + allHeader.length);
				
				// result code reported by the server in the X-LC-RESULT header
				int head_result = 0;
				for (int i = 0; i < allHeader.length; i++) {
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile header " + i + " " + allHeader[i].getName() + ":" + allHeader[i].getValue()); //查看所有标头
					
					// Matches any header whose name contains X-LC-RESULT; if several match, the
					// last one wins. A non-numeric value throws NumberFormatException, which none
					// of the catches below handle.
					if (allHeader[i].getName().contains("X-LC-RESULT")) {
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
						head_result = Integer.valueOf(allHeader[i].getValue());
					}
				}
				
				
				if (200 == res.getStatusLine().getStatusCode()) {
					
					
					// A 200 with a non-zero X-LC-RESULT writes no file, yet re is still set to 0
					// below.
					if (head_result == 0) {
					
						http_entity = res.getEntity();
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile http_entity.getContentLength() " + http_entity.getContentLength());
						InputStream is = http_entity.getContent();

						// Opened with append false, so an existing file at this path is
						// overwritten on each attempt.
						FileOutputStream fos = new FileOutputStream(filename,false);
						byte buf[] = new byte[1024];

						int t = 0;
						int len = 0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							t += len;
							ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile totalRead " + t);
							
						}

						is.close();
						fos.close();
					}
					re = 0;
				} else {

					// A non-200 reply reports the header's code when present, else -10, which
					// allows a retry.
					if (head_result ==0) {
						re = -10;
					}
					else {
						re = head_result;
					}
					
					http_entity = res.getEntity();
					String JsonResult = EntityUtils.toString(http_entity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile JsonResult.length() " + JsonResult.length());
					ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile JsonResult " + JsonResult);
					
					
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} finally {
				close(http_entity, method, res);

			}
			
			_ProcessResult(re);
			
			times--;

			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile re a  " + re + " " + times);
			
			// server busy: wait before retrying
			if (re == -1041) {
				
				try {
				   Thread.sleep(10*1000);
				}
				catch (Exception ex) {
					
				}
				
			}
			
		} while (times >= 0 && (re == -10
				|| re == -14 
				|| re == -1041));

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile re  " + re);

		return re;
	}

}
