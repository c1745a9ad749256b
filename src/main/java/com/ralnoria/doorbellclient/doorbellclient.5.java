package com.ralnoria.doorbellclient;

import android.util.Base64;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class doorbellclient
{
	private MyHttpClient          mHttpClient   = null;
	private MyCloseableHttpClient mHttpClientN  = null;
	private HttpRequestBase       mCurrentRequest = null;


	/* 0 is ok, < 0 is network failure, > 0 is server failure */
	/* filename is only full path!!!! */
	public int RequestDownloadAlarmRecordFile2(String userid,String userpass,String deviceid,String eventid, String eventts, String eventcode, String filename)
	{
		// Result rule: 0 means success, negative means a local or network failure (-10 non-200 or
		// protocol error, -12 encoding, -14 I/O, -15 bad JSON), and positive is a code returned by
		// the server.
		int re = -1;
		// In phone SMS login mode the SSO login replaces the signed form login below, and its
		// result decides whether the download runs.
		if(ValtaBexApplication.isPhoneSMSLogin==1) {
			re = RequestLoginSSO(userid, ValtaBexApplication.loginSSO.ssoVisualDoorBell);
		}

		else {
			String  urlstring = this.getSysUrl() +"/login";
			ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile2 login urlstring "+urlstring);

			org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(urlstring);
			request.addHeader("Cookie", "HttpOnly");

			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add( new BasicNameValuePair("user_id", userid) );
			params.add( new BasicNameValuePair("app_id", "YOUR_APP_ID") );
			// The timestamp is in whole seconds, for example 1700000000123 ms gives "1700000000".
			long t = new Date().getTime() / 1000L;
			String ts = String.valueOf(t);
			params.add( new BasicNameValuePair("timestamp", ts) );

			// The signed message is user id, then app id, then timestamp, joined with no
			// separators. It must match the field values sent above, or the signature will not
			// verify.
			String msg = userid + "YOUR_APP_ID" + ts;

			byte[] rawHmac = null;
			String x = null;
			try {
				x = compute_pass_secret(userpass);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 login x key.length " + x.length());

			try {
				rawHmac = hash_hmac("HmacSHA1", msg, x);
			} catch (Exception e) {

			}
			// Flag 2 is Base64.NO_WRAP, so the signature has no line breaks inside the form field.
			String sig = new String(Base64.encode(rawHmac,2));
			params.add( new BasicNameValuePair("signature", sig) );
			try {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
				request.setEntity(formEntity);
				BasicHttpParams pp = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(pp, 30000);
				HttpConnectionParams.setSoTimeout(pp, 30000);
				request.setParams(pp);
				// Records the in-flight request in the field, for both the login and the download
				// request.
				mCurrentRequest = request;
				HttpResponse httpResponse = null;
				// A first IOException gets exactly one retry. If the retry also throws, the outer
				// handler maps it to -14.
				try {
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch (IOException e)
				{
					ValtaBexApplication.MyLog("e","myu","retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}
				if ( 200 == httpResponse.getStatusLine().getStatusCode() ) {
					String JsonResult                   = EntityUtils.toString(httpResponse.getEntity());
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 login JsonResult " + JsonResult);
					JSONObject jo = new JSONObject(JsonResult);
					re = jo.getInt("result");
				} else {
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 login JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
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
			}
		}

		// The download runs only after a login result of 0, whichever login path produced it.
		if(re == 0){
			String urlstring = getSysUrlDev() + "/download_alarm_record_file";
			Long lr = Long.valueOf(eventts)/1000;
			urlstring += "?device_id=" + deviceid + "&event_id=" + eventid;
			ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 urlstring " + urlstring);
			org.apache.http.client.methods.HttpGet request = new org.apache.http.client.methods.HttpGet(urlstring);
			request.addHeader("Cookie", "HttpOnly");
			try {
				BasicHttpParams pp = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(pp, 30000);
				HttpConnectionParams.setSoTimeout(pp, 30000);
				request.setParams(pp);
				mCurrentRequest = request;
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.MyExecute(request);
				}
				catch (IOException e)
				{
					ValtaBexApplication.MyLog("e","myu","retry Request");
					httpResponse = mHttpClient.MyExecute(request);
				}

				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 response.getStatusLine().getStatusCode() " + httpResponse.getStatusLine().getStatusCode());

				org.apache.http.Header[] allHeader = httpResponse.getAllHeaders();
				ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 allHeader"  + allHeader);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 allHeader.length" + allHeader.length);
				// A header whose name contains X-LC-RESULT replaces re with its numeric value, so
				// the server can refuse the download even with HTTP 200. With no such header, re
				// stays at the login result of 0. If several headers match, the last one wins.
				for(int i=0;i<allHeader.length;i++)
				{
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 header " + i+ " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
					if (allHeader[i].getName().contains("X-LC-RESULT")) {
						re = Integer.valueOf(allHeader[i].getValue());
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmRecordFile2 X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
					}
				}

				// The file is written only when the status is 200 and the result is still 0.
				// Otherwise nothing is created at filename.
				if ( 200 == httpResponse.getStatusLine().getStatusCode() ) {
					if(re == 0) {
						org.apache.http.HttpEntity entity = httpResponse.getEntity();
						long len = entity.getContentLength();
						ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 contentLength " + len);
						InputStream is = entity.getContent();
						// FileOutputStream creates or truncates the file at the given full path.
						FileOutputStream fos = new FileOutputStream(filename);
						int totalRead = 0;
						// The body is copied in 1024-byte chunks, so the whole recording is never
						// held in memory. totalRead counts the bytes written.
						byte[] buf = new byte[1024];
						int len1 = 0;
						while ((len1 = is.read(buf)) != -1) {
							fos.write(buf, 0, len1);
							totalRead += len1;
							ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 totalRead " + totalRead);
						}
						is.close();
						fos.close();
					}
				} else {
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile2 JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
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
			}
		}
		ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile re "+ re);
		return re;



	}

/**
 * This variant sends event_ts and event_code in the query and uses the closeable client. It reads
 * the body into a string for logging and writes no file.
 */
public int RequestDownloadAlarmRecordFile(String deviceid,String eventid, String eventts, String eventcode)
	{
		int re = -1;
		String  urlstring = getSysUrlDev() + "/download_alarm_record_file";
		urlstring += "?device_id=" + deviceid + "&event_id=" + eventid+ "&event_ts=" + eventts + "&event_code=" + eventcode;
		ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile urlstring " + urlstring);
		HttpGet request = new HttpGet(urlstring);
		request.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse httpResponse = null;
		HttpEntity entity = null;
		try {
			// All three timeouts are 30 s: the socket read, the connect, and the wait for a pooled
			// connection.
			RequestConfig.Builder requestconf = RequestConfig.custom();
			requestconf.setSocketTimeout(30000);
			requestconf.setConnectTimeout(30000);
			requestconf.setConnectionRequestTimeout(30000);
			request.setConfig(requestconf.build());
			httpResponse = mHttpClientN.execute(request);
			ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile response.getStatusLine().getStatusCode() " + httpResponse.getStatusLine().getStatusCode());
			if ( 200 == httpResponse.getStatusLine().getStatusCode() )
			{
				Header[] allHeader = httpResponse.getAllHeaders();
				ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile allHeader"  + allHeader);
				ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile allHeader.length" + allHeader.length);
				for(int i=0;i<allHeader.length;i++)
				{
					ValtaBexApplication.MyLog("mlog","myu", "RequestDownloadAlarmRecordFile header " + i+ " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
				}
				// Any 200 response counts as success here. No result header or body field is
				// consulted.
				re = 0;
				entity = httpResponse.getEntity();
				String s = ch.boye.httpclientandroidlib.util.EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile JsonResult size "+ s.length() );
				ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile JsonResult "+ s );
			}
			else
			{
				entity = httpResponse.getEntity();
				ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmRecordFile JsonResult "+ ch.boye.httpclientandroidlib.util.EntityUtils.toString(entity) );
				re = -10;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ch.boye.httpclientandroidlib.client.ClientProtocolException e) {
			e.printStackTrace();
			re = -10;
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		}
		finally {
			// Runs on every path, including exceptions, so the entity, request and response are
			// released before re is processed.
			this.close(entity, request, httpResponse);
		}

		// Every result, success or failure, goes through _ProcessResult before it is returned.
		this._ProcessResult(re);
		return re;
	}


}
