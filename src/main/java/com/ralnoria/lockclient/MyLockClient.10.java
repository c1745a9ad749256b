package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpResponse;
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
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.fun.cam.lac110.Account24hRecordActivity;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request method returns an int code. It is -10 when no parsable 200 response arrived,
 * -12 for an encoding error, -14 for an I/O error that remains after the retry, and -15 for
 * malformed JSON. Otherwise it is the server's "result" field, where 0 means success. A
 * ClientProtocolException leaves the code at -10. Results are appended to the caller's list
 * without clearing it.
 */
public class MyLockClient {
	private MyCloseableHttpClient mHttpClientN; 
	
	
	
	public int RequestGet24hRecordDates(String useraccount, String deviceid,
			ArrayList<String> result_list) {
		int re = -10;
		
		// deviceid is concatenated into the query without URL-encoding, so it must already be
		// URL-safe.
		String url_string = getSysUrl_24h_record() + "/request_get_24h_record_dates?device_id=" + deviceid;

		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates urlstring " + url_string);
		
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		

		
		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				// A failed first attempt is retried exactly once with the same request. A second
				// IOException reaches the outer handler and yields -14.
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1);  
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates response " + response1.getStatusLine().getStatusCode());
			// Any status other than 200 only logs the body and returns -10, whatever the server's
			// result field says.
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				// A missing "result" key throws a JSONException, which gives -15.
				re = my_JsonResult.getInt("result");


				// Dates are read only when result is 0. A missing "record_24h_dates" array throws
				// rather than returning null, so the null check here never filters anything.
				if(re == 0)
				{
					
					JSONArray record_dates_JSONArray = my_JsonResult.getJSONArray("record_24h_dates");
					if(record_dates_JSONArray != null)
					{
						
				         for (int i=0;i<record_dates_JSONArray.length();i++){ 
				        	String record_date_Obj = record_dates_JSONArray.getString(i);
				        	
				        	
				        	result_list.add(record_date_Obj);

				         }
						
						
					}
				}
				
				
				

			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace(); 
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDates re " + re);
		
		return re;
	}
	
	public int RequestGet24hRecordList(String useraccount, String deviceid, String date,
			ArrayList<Account24hRecordActivity.My24HRecord> result_list) {
		int re = -10;
		
		// Neither date nor deviceid is URL-encoded before it goes into the query.
		String url_string = getSysUrl_24h_record() + "/request_get_24h_record_list?device_id="
				+ deviceid + "&date=" + date;

		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList urlstring " + url_string);
		
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		

		
		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1);  
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList response " + response1.getStatusLine().getStatusCode());
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");


				// A record missing any of its three fields throws and gives -15. Records already
				// added before that one remain in result_list.
				if(re == 0)
				{
					
					JSONArray device_records_JSONArray = my_JsonResult.getJSONArray("device_24h_records");
					
					if(device_records_JSONArray != null)
					{
						
				
						for (int i=0; i < device_records_JSONArray.length(); i++){ 
							JSONObject record_JSONobj = device_records_JSONArray.getJSONObject(i);

							Account24hRecordActivity.My24HRecord mr = new Account24hRecordActivity.My24HRecord();

							mr.record_name = record_JSONobj.getString("record_name");
							mr.record_time = record_JSONobj.getLong("record_time");
							mr.record_size = record_JSONobj.getLong("record_size");
							result_list.add(mr);	

				         }
						
						
					}
				}
				
				
				

			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace(); 
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordList re " + re);
		
		return re;
	}
	
	/**
	 * Posts a signed form asking the device to upload one recording. On result 0, it appends the
	 * returned transfer id to result_list.
	 */
	public int RequestDevUpload24hRecord(String useraccount, String pass, String deviceid, String date,
			String filename,  ArrayList<String>  result_list) {
		String url_string = getSysUrl_24h_record() + "/request_dev_upload_24h_record";

		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord urlstring " + url_string);
		
		
		HttpPost httoPost  = new HttpPost(url_string);
		
		
		httoPost.addHeader("Cookie", "HttpOnly");
		HttpResponse response1 = null;  

		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("device_id", deviceid));  
		params.add(new BasicNameValuePair("date", date));  
		params.add(new BasicNameValuePair("filename", filename));  
		params.add(new BasicNameValuePair("target", "ARP-CACHE"));  
		
		
		// The timestamp is in whole seconds since the epoch. For example, 1700000000123 ms becomes
		// "1700000000".
		String timestamp = String.valueOf(new Date().getTime()/1000);
		params.add(new BasicNameValuePair("timestamp", timestamp));  
		
		// The signed message is device id, date, filename, target and timestamp run together with
		// no separators, in the same order as the form fields. Changing a value or the order means
		// the signature no longer matches those fields.
		String msg = deviceid + date + filename + "ARP-CACHE" + timestamp;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord msg " + msg);
		

		String sec = null;
		byte[] byteHMAC = null;  
		try {
			// If derivation throws, sec stays null and the length log on the next use fails with a
			// NullPointerException.
			sec = compute_pass_secret(pass);

		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord key.length " + sec.length());

        // strip a trailing newline from the key
        if(sec.charAt(sec.length()-1) == '\n')
        {
        	
            // Drops one trailing newline from the derived key before signing. An empty key string
            // fails with an out-of-range index, and a null one from a failed derivation fails with
            // a NullPointerException; neither case is caught here.
            sec = sec.substring(0, sec.length()-1);
        }

		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord key.length " + sec.length());
		// The SMS-login session key replaces the password-derived key entirely, so the steps
		// before it only shape the key when that flag is not 1.
		if(ValtaBexApplication.isPhoneSMSLogin == 1)
		{
			sec = ValtaBexApplication.lc_sess_key_login_auto;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord key.length " + sec.length());
		
        try {
            byteHMAC = hash_hmac( "HmacSHA1", msg, sec);
        } catch ( Exception e ) {

        }
        // If hash_hmac throws, byteHMAC stays null and the exception is dropped silently. The
        // Base64 encode on this line is then the first place the failure shows.
        String digest_base64 = new String( Base64.encode( byteHMAC, Base64.NO_WRAP ) );
   
        params.add(new BasicNameValuePair("signature", digest_base64));  
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord sig " + digest_base64);
		

		int re = -10;
		
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");  
			// Reads the form entity into the log before it is set on the request, so the log holds
			// the exact body being sent, signature included.
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord entity " + EntityUtils.toString(entity));
	           
			
	        httoPost.setEntity(entity);  
			
			httoPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httoPost);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response1 = mHttpClientN.execute(httoPost); 
			}
			
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				// A non-200 status leaves re at -10, and no transfer id is added.
				re = my_JsonResult.getInt("result");


				if(re == 0)
				{
					
					String record_24h_upload_trans_id = my_JsonResult.getString("record_24h_upload_trans_id");
					
					result_list.add(record_24h_upload_trans_id);
					
				}
				
				
				

			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace();  
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDevUpload24hRecord re " + re);
		
		return re;
	}
	
	/**
	 * Looks up upload progress for a transfer id, appending one status entry per element of
	 * "record_24h_upload_status".
	 */
	public int RequestGet24RecordUploadStatus(String useraccount, String deviceid, String trans_id,
			ArrayList<Account24hRecordActivity.My24HRecordSTatus> result_list) {
		int re = -10;
		
		String url_string = getSysUrl_24h_record() + "/request_get_24_record_upload_status?device_id="
				+ deviceid + "&trans_id=" + trans_id;

		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus urlstring " + url_string);
		
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		

		
		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1); 
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus response " + response1.getStatusLine().getStatusCode());
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");


				if(re == 0)
				{
					
					JSONArray device_records_JSONArray = my_JsonResult.getJSONArray("record_24h_upload_status");
					
					if(device_records_JSONArray != null)
					{
						
				
						// Each element needs all five fields. A missing one ends parsing with -15,
						// and entries added earlier stay in the list.
						for (int i=0; i < device_records_JSONArray.length(); i++){ 
							JSONObject record_JSONobj = device_records_JSONArray.getJSONObject(i);
							Account24hRecordActivity.My24HRecordSTatus mr = new Account24hRecordActivity.My24HRecordSTatus();

							mr.device_id = record_JSONobj.getString("device_id");
							mr.trans_id = record_JSONobj.getString("trans_id");
							mr.file_name = record_JSONobj.getString("file_name");
							mr.progress = record_JSONobj.getInt("progress");
							mr.finish_code = record_JSONobj.getInt("finish_code");
							
							
				        	result_list.add(mr);

				         }
						
						
					}
				}
				
				
				

			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace();  
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24RecordUploadStatus re " + re);
		
		return re;
	}
	
	/**
	 * Resolves the download entry URL for one recording and, if the server gives one, downloads it
	 * with pass. The filename is inserted into the query unencoded.
	 */
	public int RequestGet24hRecordDownloadEntry(String useraccount, String deviceid, String date,
			String filename, String pass) {
		String entryurl = "";
		String url_string = getSysUrl_24h_record() + "/request_get_24h_record_download_entry?device_id="
				+ deviceid + "&date=" + date + "&filename=" + filename;

		
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry urlstring " + url_string);
		
		
		HttpGet httpGet1 = new HttpGet(url_string);  
		
		
		httpGet1.addHeader("Cookie", "HttpOnly");
		CloseableHttpResponse response1 = null;  

		int re = -10;

		
		try {
			httpGet1.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build()); 
			try {
				response1 = mHttpClientN.execute(httpGet1);  
			} catch (IOException e) {
				ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
				response1 = mHttpClientN.execute(httpGet1);  
			}
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry response " + response1.getStatusLine().getStatusCode());
			if(200 != response1.getStatusLine().getStatusCode())  
			{  
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry JsonResult " + EntityUtils.toString(response1.getEntity()));
				
			} else 
			{  
				String JsonResult = EntityUtils.toString(response1.getEntity());
				
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry JsonResult " + JsonResult);
				
				JSONObject my_JsonResult = new JSONObject(JsonResult);

				re = my_JsonResult.getInt("result");


				if(re == 0)
				{
					
					// A result of 0 with no "record_24h_down_entry" throws, giving -15. entryurl
					// then stays empty and no download is attempted.
					entryurl = my_JsonResult.getString("record_24h_down_entry");
					
					
				}
				
				
				

			}

		} catch (UnsupportedEncodingException e1) {  
			e1.printStackTrace(); 
			re = -12;
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace(); 
        	re = -14;
		}  catch (JSONException e) {
			re = -15;
			e.printStackTrace();
		} 
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry re " + re);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGet24hRecordDownloadEntry downloadURL " + entryurl);
		if(entryurl.length() > 0)
		{
			try {
				// Waits 2 seconds before fetching the entry URL. An interrupt only cuts the wait
				// short and is ignored.
				Thread.sleep(2000);
			}
			catch(Exception e) {
				
			}
			// A non-empty entry URL chains into RequestDownloadUrl, and its result replaces re.
			// The caller therefore sees the download's code, not this lookup's. The entry URL
			// stays empty whenever result was non-zero or the request failed.
			re = RequestDownloadUrl(entryurl, pass);
			
		}
		
		return re;
	}



	public class MyVGWModuleStatus
	{

		public long moduleID = 0;
		public String imei = "";
		
		public int signal = 0;
		public int power = 0;
		
		public int online = 0;
		public long timestamp = 0;
		
	}
	
	public class MyLockEvent
	{

		public String device_id = "";
		
		
		public Long module_id = 0L;
		
		public int event_code = 0;
		
		public Long event_time = 0L;
		
		public int key1_type = 0;
		public int key1_num = 0;
		
		public int key2_type = 0;
		public int key2_num = 0;
		
		
		public String video_path = "";
	
		
	}
	
	public class MyLockAlarm
	{

		public String device_id = "";
		
		
		public Long module_id = 0L;
		
		public int alarm_code = 0;
		
		public Long alarm_time = 0L;
		
	
		
	}
	
	public class MyKey
	{

		public int key_type = 0;
		public int key_num = 0;
	}
	
	public class MyUserProperty
	{
		public int key_type;
		public int key_num;
		
		
		public int key_property;
	}
	
	/**
	 * Masks to the low 32 bits, so a sign-extended int is read as unsigned. For example, -1 gives
	 * 4294967295.
	 */
	public static long getUnsignedInt(long x) {
		   return x & 0x00000000ffffffffL;
		}
	
	public class MyResultAddKey
	{

		public int lock_result = -1;
	}
	
	
	public static class MyGPSLocation
	{
		public double latitude = 0;
		public double longitude = 0;
		public double speed = 0;
		public double direction = 0;
		public double angle = 0;
		public Long timestamp = 0L;
		public String deviceID = "";
		
		
	}
	
	public class MyLockBaseInfo
	{

		public String dev_firmware = "";
		public String dev_model = "";
		
		public Long dev_time = -1L;

		public int func_mark = 0;
		public int low_vol_mark = 0;
		public int work_mode_mark = 0;
		

	}
}
