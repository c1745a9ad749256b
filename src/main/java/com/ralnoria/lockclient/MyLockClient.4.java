package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.protocol.HTTP;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.AccountSipContactRecordList.MySipContacts;
import my.fun.cam.lac110.AccountSipContactRecordList.MySipRecords;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLockClient {
	private MyCloseableHttpClient mHttpClientN;

	public class MyLockAlarm {
		public String device_id;
		public Long module_id;
		public int alarm_code;
		public Long alarm_time;
		public MyLockAlarm(){
			device_id = "";
			module_id = Long.valueOf(0L);
			alarm_code = 0;
			alarm_time = Long.valueOf(0L);
		}
	}
/**
 * Fetches one page of lock alarms and appends them to alarm_list, which is never cleared. Returns
 * the server "result" on HTTP 200, -10 on other statuses or protocol errors, -12 encoding, -14
 * I/O, -15 JSON. Parameters go into the URL unencoded.
 */
public int RequestGetLockAlarmRecord(String lock_device_id,Long module_id,int pageno,int pagecount,List<MyLockAlarm> alarm_list)
{
	CloseableHttpResponse sysResponse;
	int re = -10;
	
	String urlString = getSysUrl() + "/get_lock_alarm_record";
	urlString += "?device_id="+lock_device_id+"&module_id="+module_id+"&page_num="+pageno+"&page_size="+pagecount;
	
	ValtaBexApplication.MyLog("mlog","myu","RequestGetLockAlarmRecord urlstring " + urlString);
	HttpGet httpGet = new HttpGet(urlString);
	
	httpGet.addHeader("Cookie", "HttpOnly");
	
	
	try {
        
        httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		// A failed first attempt is retried once with the same request; a second IOException falls
		// through to the -14 handler.
		try 
		{
			sysResponse = mHttpClientN.execute(httpGet);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("mlog","myu","retry Request");
			
			sysResponse = mHttpClientN.execute(httpGet);
		}

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestGetLockAlarmRecord JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
			// Entries are added one by one, so a malformed later entry raises JSONException after
			// earlier ones are already in alarm_list.
			if(re == 0)
			{
	
				JSONArray myArray = JasonObject.getJSONArray("smart_lock_alarm");
				for(int i = 0;i < myArray.length();i++)
				{
					JSONObject myobj = myArray.getJSONObject(i);
					MyLockAlarm myalarm = new MyLockAlarm();
					
					myalarm.device_id = myobj.getString("device_id");
					myalarm.module_id =  myobj.getLong("module_id");
					myalarm.alarm_code = myobj.getInt("alarm_code");
					myalarm.alarm_time = myobj.getLong("alarm_time");
					
					alarm_list.add(myalarm);
			    }
			}			
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		re = -12;
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
		re = -14;
	} catch (JSONException e) {
		e.printStackTrace();
		re = -15;
	}

	return re;	
}


/**
 * Registers push tokens for a SIP account with a signed form POST; returns the same codes as the
 * other requests.
 */
public int RequestReportRegisterOK(String account,String gcm_id,String hms_id,String password) 
{
	HttpResponse sysResponse;
	int re = -10;
	
	String urlString = getSysUrl_voip() + "/report_register_ok";
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK urlstring " + urlString);
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK sip_acc " + account);
	HttpPost httpPost = new HttpPost(urlString);
	
	httpPost.addHeader("Cookie", "HttpOnly");
	
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("sip_acc", account));
	params.add(new BasicNameValuePair("google_key", gcm_id));
	params.add(new BasicNameValuePair("huawei_key", hms_id));
	// Timestamp in whole seconds: for example 1700000123456 ms divided by 1000 gives 1700000123.
	String timestamp = String.valueOf(new Date().getTime()/1000);
	params.add(new BasicNameValuePair("ts", timestamp));

	
	// The signed message is the plain concatenation sip_acc + google_key + huawei_key + ts with no
	// separators, in the same order as the form fields; reordering either side changes the
	// signature.
	String msg = account+gcm_id+hms_id+timestamp;
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK msg " + msg);
	byte[] mKey = null;
	
	String mkey_string = null;
	

	try 
	{
		mkey_string = compute_pass_secret(password);
	} 
	catch (NoSuchAlgorithmException e1) 
	{
		e1.printStackTrace();
	} 
	catch (UnsupportedEncodingException e1)
	{
		e1.printStackTrace();
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key.length " + (int)mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key last byte " + mkey_string.charAt(mkey_string.length()-1));
	// Only one trailing newline is removed, so the HMAC key matches the value without its line
	// break; an empty result from compute_pass_secret would throw StringIndexOutOfBoundsException
	// here, and a failed computation leaves mkey_string null, which throws NullPointerException.
	if(mkey_string.charAt(mkey_string.length()-1) == '\n')
	{
		mkey_string = mkey_string.substring(0, mkey_string.length()-1);
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key.length " + (int)mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK x key last byte " + mkey_string.charAt(mkey_string.length()-1));
	// SMS-login sessions sign with the stored session key instead of the password-derived secret,
	// so the trimming above has no effect on that path; an empty stored key makes the length log
	// below throw.
	if(ValtaBexApplication.isPhoneSMSLogin == 1)
		mkey_string = ValtaBexApplication.lc_sess_key_login_auto;
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK key.length " + (int)mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK x key last byte " + mkey_string.charAt(mkey_string.length()-1));
	
	// Any HMAC failure is swallowed and mKey stays null, so the Base64.encode call below fails
	// instead of sending an unsigned request.
	try
	{
	    mKey = hash_hmac("HmacSHA1",msg,mkey_string);
	}
    catch (Exception e) 
    {
    }
	
	String sig = new String(Base64.encode(mKey, Base64.NO_WRAP));
	
	params.add(new BasicNameValuePair("signature", sig));
	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK sig " + sig);
	
	try {
       
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK entity " + EntityUtils.toString(entity));
		httpPost.setEntity(entity);
        
        httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		try 
		{
			sysResponse = mHttpClientN.execute(httpPost);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("e","myu","retry Request");
			sysResponse = mHttpClientN.execute(httpPost);
		}

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		re = -12;
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
		re = -14;
	} catch (JSONException e) {
		e.printStackTrace();
		re = -15;
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestReportRegisterOK re " + re);
	return re;	
}



/**
 * A null index fetches all contacts, "SOS" fetches only SOS contacts, and any other value filters
 * by contact number; results are appended to contacts.
 */
public int RequestGetUserContact(String contactIndex,ArrayList<MySipContacts> contacts)
{

	int re = -10;
	
	String urlString = getSysUrl_user_account() + "/get_user_contact";
    if(contactIndex != null)
    {
    	if(contactIndex.equals("SOS") ) //request sos contact 
    		urlString += "?contact_sos=1";
    	else
    		urlString += "?contact_number="+contactIndex;
    }
	ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact urlstring " + urlString);
	HttpGet httpGet = new HttpGet(urlString);
	
	httpGet.addHeader("Cookie", "HttpOnly");
	

	try {
       
        httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		CloseableHttpResponse sysResponse;
		try 
		{
			sysResponse = mHttpClientN.execute(httpGet);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("mlog","myu","retry Request");
			
			sysResponse = mHttpClientN.execute(httpGet);
		}
		ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact response " + sysResponse.getStatusLine().getStatusCode());

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
			if(re == 0)
			{
				// A missing or null user_contacts array is treated as an empty list, still
				// returning result 0.
				if (!JasonObject.isNull("user_contacts")) 
				{
					JSONArray myArray = JasonObject.getJSONArray("user_contacts");
					for(int i = 0;i < myArray.length();i++)
					{
						JSONObject myobj = myArray.getJSONObject(i);
						
						long contact_auto_id = myobj.getLong("auto_id");
						String contact_user_account = myobj.getString("user_id");
						String contact_name = myobj.getString("contact_name");
						String contact_account =  myobj.getString("contact_number");

						// The SOS and common-use flags arrive as integers and are kept as strings
						// such as "0" or "1".
						String contact_sos = myobj.getInt("contact_sos")+"";
						String contact_common_use =  myobj.getInt("contact_common_use")+"";
						
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact auto_id"+contact_auto_id);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact user_id"+contact_user_account);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_name"+contact_name);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_account"+contact_account);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_sos"+contact_sos);
						ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact contact_common_use"+contact_common_use);
						
						
						MySipContacts mycontact = new MySipContacts();
						
						mycontact.contactIndex = contact_auto_id;
						mycontact.contactName = contact_name;
						mycontact.contactAccount = contact_account;
						mycontact.contactSOS = contact_sos;
						mycontact.contactFrequent = contact_common_use;
						
						contacts.add(mycontact);				
					}					
				}
			}			
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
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

	ValtaBexApplication.MyLog("mlog","myu","RequestGetUserContact re " + re);
	return re;	
}

/**
 * Builds the query string piece by piece; -1 for pageno or pagecount leaves that parameter out,
 * and companyid is only sent together with other_user.
 */
public int RequestQueryCallHistory(String other_user,ArrayList<MySipRecords> record,int pageno,int pagecount,String companyid) 
{

	int re = -10;
	
	String urlString = getSysUrl_voip() + "/query_call_history";
	ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory user_id " + other_user);
	if(other_user != null)
	{
		urlString += "?other_user="+other_user;
		if( companyid != null)
		{
			urlString += "&company_id="+companyid;
		}
		
	}
	
	if(pageno != -1)
	{
		if(other_user == null)
			urlString += "?page_num="+pageno;
		else
			urlString += "&page_num="+pageno;
	}
	// Always uses "&", so with other_user null and pageno -1 the URL gets "&page_size" with no
	// "?".
	if(pagecount != -1)
	{
		urlString += "&page_size="+pagecount;
	}
	
	
	ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory urlstring " + urlString);
	HttpGet httpGet = new HttpGet(urlString);
	
	httpGet.addHeader("Cookie", "HttpOnly");
	
	try {
       
        httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

	    CloseableHttpResponse sysResponse;
		try 
		{
			sysResponse = mHttpClientN.execute(httpGet);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("mlog","myu","retry Request");
			
			sysResponse = mHttpClientN.execute(httpGet);
		}
		ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory response " + sysResponse.getStatusLine().getStatusCode());

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
			if(re == 0)
			{
				// A null call record list counts as empty with result 0.
				if (!JasonObject.isNull("user_call_records")) 
				{
					JSONArray myArray = JasonObject.getJSONArray("user_call_records");
					for(int i = 0;i < myArray.length();i++)
					{
						JSONObject myobj = myArray.getJSONObject(i);
						
						String caller_id = myobj.getString("caller_id");
						String dest_id = myobj.getString("dest_id");
						long start_time = myobj.getLong("start_time");
						long answer_time = 0;
						// the answer time is only validated; the record always keeps 0
						if(!myobj.isNull("answer_time"))
							myobj.getLong("answer_time");
						
						long end_time = myobj.getLong("end_time");
						int duration = myobj.getInt("duration");
						int hangup_cause = myobj.getInt("hangup_cause");
						
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory caller_id"+caller_id);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory dest_id"+dest_id);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory start_time"+start_time);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory answer_time"+answer_time);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory end_time"+end_time);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory duration"+duration);
						ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory hangup_cause"+hangup_cause);
		
						
						MySipRecords mySipRecords = new MySipRecords();
						
						mySipRecords.callerID = caller_id;
						mySipRecords.destID = dest_id;
						mySipRecords.startTime = start_time;
						mySipRecords.answerTime = answer_time;						
						mySipRecords.endTime = end_time;
						mySipRecords.duration = duration;
						mySipRecords.hangupCause = hangup_cause;
						
						record.add(mySipRecords);				
					}					
				}
			}			
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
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

	ValtaBexApplication.MyLog("mlog","myu","RequestQueryCallHistory re " + re);
	return re;	
}



/**
 * Adds a contact with common use and SOS fixed to "0", signed over name, number, the flags and the
 * timestamp.
 */
public int RequestAddUserContact(String contact_name, String contact_number,String password)
{
	HttpResponse sysResponse;
	int re = -10;
	
	String urlString = getSysUrl_user_account() + "/add_user_contact";
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact urlstring " + urlString);
	HttpPost httpPost = new HttpPost(urlString);
	
	httpPost.addHeader("Cookie", "HttpOnly");
	
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("contact_name", contact_name));
	params.add(new BasicNameValuePair("contact_number", contact_number));
	params.add(new BasicNameValuePair("contact_common_use", "0"));
	params.add(new BasicNameValuePair("contact_sos", "0"));
	// Seconds since the epoch, for example 1700000123456 ms becomes "1700000123"; the same string
	// is both sent and signed.
	String timestamp = String.valueOf(new Date().getTime()/1000);
	params.add(new BasicNameValuePair("timestamp", timestamp));
	
	// The "00" stands for the contact_common_use and contact_sos values sent above, in that order;
	// changing either field without changing this string breaks the signature.
	String msg = contact_name+contact_number+"00"+timestamp;
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact msg " + msg);
	byte[] mKey = null;
		
	String mkey_string = null;
	

	try 
	{
		mkey_string = compute_pass_secret(password);
	} 
	catch (NoSuchAlgorithmException e1) 
	{
		e1.printStackTrace();
	} 
	catch (UnsupportedEncodingException e1)
	{
		e1.printStackTrace();
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key.length " + (int)mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key last byte " + mkey_string.charAt(mkey_string.length()-1));
	// Strips a single trailing newline so the key matches the value without its line break; a null
	// or empty secret throws here.
	if(mkey_string.charAt(mkey_string.length()-1) == '\n')
	{
		mkey_string = mkey_string.substring(0, mkey_string.length()-1);
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key.length " + (int)mkey_string.length());
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact x key last byte " + mkey_string.charAt(mkey_string.length()-1));
	
	// SMS-login sessions use the stored session key in place of the password-derived secret.
	if(ValtaBexApplication.isPhoneSMSLogin == 1)
	{
		mkey_string = ValtaBexApplication.lc_sess_key_login_auto;
		ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact key.length " + (int)mkey_string.length());
		ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact x key last byte " + mkey_string.charAt(mkey_string.length()-1));		
	}
	
	// Exceptions are swallowed, so a failed HMAC leaves mKey null and the Base64.encode below
	// throws.
	try
	{
	    mKey = hash_hmac("HmacSHA1",msg,mkey_string);
	}
    catch (Exception e) 
    {
    }
	
	String sig = new String(Base64.encode(mKey, Base64.NO_WRAP));
	
	params.add(new BasicNameValuePair("signature", sig));
	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact sig " + sig);
	
	try {
       
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact entity " + EntityUtils.toString(entity));
		httpPost.setEntity(entity);
        
        httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(30000).setConnectionRequestTimeout(30000).build());

		try 
		{
			sysResponse = mHttpClientN.execute(httpPost);
		}
		catch (IOException e)
		{
			ValtaBexApplication.MyLog("e","myu","retry Request");
			sysResponse = mHttpClientN.execute(httpPost);
		}

		if(HttpStatus.SC_OK == sysResponse.getStatusLine().getStatusCode())
		{
			String jsonResult = EntityUtils.toString(sysResponse.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact JsonResult " + jsonResult );
			JSONObject JasonObject = new JSONObject(jsonResult);
			re = JasonObject.getInt("result");
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact JsonResult " + EntityUtils.toString(sysResponse.getEntity()));
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		re = -12;
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
		re = -14;
	} catch (JSONException e) {
		e.printStackTrace();
		re = -15;
	}

	ValtaBexApplication.MyLog("mlog","myu","RequestAddUserContact re " + re);
	return re;	
 
}

}
