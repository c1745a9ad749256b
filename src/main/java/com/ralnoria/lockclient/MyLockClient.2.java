package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.AccountRegisterActivity;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLockClient {
    String lc_sess_key = "";

	private MyCloseableHttpClient mHttpClientN;

	public class MyResultAddKey {
		public int lock_result = -1;
	}

	public int RequestLogin(String userID, String pass) {
		if(ValtaBexApplication.isPhoneSMSLogin == 1){
			return 0;
		}
		String userIDTmp = userID;
		if(AccountRegisterActivity.isValidPhoneNumber(userIDTmp))
		{
			String mcc = SystemParameterUtil.getCountry(ValtaBexApplication.mContext);
			String cc = ValtaBexApplication.GetCountryZipCode(mcc);
			
			// phone numbers are sent with the country calling code in front
			if(!userIDTmp.startsWith(cc))
			{
				userIDTmp = cc + userIDTmp;
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login userIDTmp + cc " + userIDTmp);		
			}
		}
		
		
		String urlstring = getLoginUrl();
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login urlstring " + urlstring);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login userID " + userIDTmp);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login pass ***");

		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("user_id", userIDTmp));

		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = userIDTmp + tmpTime;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestLogin login msg " + msg);

		byte[] hash = null;
        String key = null;;
		try {
			key = compute_pass_secret(pass);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login x key last byte " + key.charAt(key.length()-1));
	      
	      // strip a trailing newline left by the Base64 encoding of the secret
	      if (key.charAt(key.length()-1) == '\n') {
	          key = key.substring(0, key.length()-1);
	       }
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin 2 login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin 2 login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin 2 login x key last byte " + key.charAt(key.length()-1));
		try {
			hash = hash_hmac("HmacSHA1", msg, key);
		} catch (Exception e) {
		}
		
		String sigdd = new String(Base64.encode(hash, Base64.NO_WRAP));

		nvps.add(new BasicNameValuePair("signature", sigdd));
		
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login sig " + sigdd);

		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
				if (ret == 0) {
					if (!jsonobj.isNull("lc_sess_key")) {
						lc_sess_key = jsonobj.getString("lc_sess_key");
						ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin login lc_sess_key ***");
					}
					
					if (jsonobj.isNull("auto_login_token")) {
						SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userIDTmp, "");
						
						
						SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);
						
						
					} else {
						String tmp = jsonobj.getString("auto_login_token");
						ValtaBexApplication.MyLog("mlog", "myu", "auto_login_token ***");
						SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userIDTmp, tmp);
						
						Calendar tt = Calendar.getInstance();
						long tmpLogintime = tt.getTimeInMillis();
						
						SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, tmpLogintime);
					}
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestLogin re " + ret);
		return ret;
	}

	public int RequestSetPassword(String userID, String pass) {
		String urlstring = getSetPassUrl() + "/update_user_password2";

		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login urlstring " + urlstring);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login userID " + userID);
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login pass ***");

		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("user_id", userID));

		String newPass = "";
		try {
			newPass = compute_pass_secret(pass);
		} catch (Exception e) {
		}

		nvps.add(new BasicNameValuePair("new_pass", newPass));

		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("ts", tmpTime));

		String msg = newPass + tmpTime;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetPassword login msg " + msg);

		byte[] hash = null;
		String key = null;; 
		try {
			key = compute_pass_secret(pass);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword login x key last byte " + key.charAt(key.length()-1));
	      
	      // strip a trailing newline left by the Base64 encoding of the secret
	      if (key.charAt(key.length()-1) == '\n') {
	          key = key.substring(0, key.length()-1);
	       }
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword 2 login x key ***");
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword 2 login x key.length " + key.length());
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword 2 login x key last byte " + key.charAt(key.length()-1));
		try {
			hash = hash_hmac("HmacSHA1", msg, key);
		} catch (Exception e) {
		}
		String sigdd = new String(Base64.encode(hash, Base64.NO_WRAP));

		nvps.add(new BasicNameValuePair("signature", sigdd));
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  sig " + sigdd);

		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword  JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "Lock RequestSetPassword re " + ret);
		return ret;
	}
	
	public int RequestGetLockInfo(String device_id, Long module_id) {
		String urlstring = getSysUrl() + "/query_lock_system_info";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLockInfo re " + ret);
		return ret;
	}	

	public int RequestDeleteKey(String device_id, Long module_id, int key_num, int key_type, String key) {
		String urlstring = getSysUrl() + "/del_lock_secret";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		nvps.add(new BasicNameValuePair("key_num", key_num + ""));
		nvps.add(new BasicNameValuePair("key_type", key_type + ""));
		nvps.add(new BasicNameValuePair("key", key + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteKey re " + ret);
		return ret;
	}	

	public int RequestAddKey(String device_id, Long module_id, int key_num, int key_type, String key_content,List<MyResultAddKey> rvt) {
		String urlstring = getSysUrl() + "/add_lock_secret";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		nvps.add(new BasicNameValuePair("key_num", key_num + ""));
		nvps.add(new BasicNameValuePair("key_type", key_type + ""));
		nvps.add(new BasicNameValuePair("key_content", key_content + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
				MyResultAddKey resultkey = new MyResultAddKey();
				resultkey.lock_result = jsonobj.getInt("lock_result");
				rvt.add(resultkey);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestAddKey re " + ret);
		return ret;
	}	

	public int RequestModifyKey(String device_id, Long module_id, int key_num, int key_type, String key_content) {
		String urlstring = getSysUrl() + "/modify_lock_secret";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		nvps.add(new BasicNameValuePair("key_num", key_num + ""));
		nvps.add(new BasicNameValuePair("key_type", key_type + ""));
		nvps.add(new BasicNameValuePair("key_content", key_content + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestModifyKey re " + ret);
		return ret;
	}


	public int RequestSetLockTime(String device_id, Long module_id) {
		String urlstring = getSysUrl() + "/set_lock_time";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime urlstring " + urlstring);
		HttpPost httpost = new HttpPost(urlstring);
		httpost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_id", device_id));
		nvps.add(new BasicNameValuePair("module_id", module_id + ""));
		
		String tmpTime = String.valueOf(new Date().getTime() / 1000);
		nvps.add(new BasicNameValuePair("timestamp", tmpTime));

		String msg = device_id + module_id + String.valueOf(new Date().getTime() / 1000);
		int ret = -10;
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime entity " + EntityUtils.toString(httpost.getEntity()));
			httpost.setConfig(RequestConfig.custom()
					.setSocketTimeout(30000).setConnectTimeout(30000)
					.setConnectionRequestTimeout(30000).build());
			HttpResponse Httprsp = null;
			try {
				Httprsp = mHttpClientN.execute(httpost);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				Httprsp = mHttpClientN.execute(httpost);
			}

			if (200 != Httprsp.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime JsonResult " + EntityUtils.toString(Httprsp.getEntity()));
			} else {
				String StrResult = null;
				StrResult = EntityUtils.toString(Httprsp.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime JsonResult " + StrResult);
				JSONObject jsonobj = new JSONObject(StrResult);
				ret = jsonobj.getInt("result");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -14;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -15;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "RequestSetLockTime re " + ret);
		return ret;
	}
}
