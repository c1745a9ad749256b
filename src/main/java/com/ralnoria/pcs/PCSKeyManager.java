/*
 * Talks to a cloud alarm and storage server with HTTP form POSTs to check a camera's cloud-storage
 * status, fetch per-camera keys, list, open and cancel cloud disks, and check device
 * authorization, handing results back as string maps or integer codes. Most requests go through
 * one shared Apache HttpClient from HttpClientHelper with redirects switched off, while the status
 * check, logo download and cancel each build and close their own ch.boye CloseableHttpClient.
 * mNonce and mAdminPasswdKey feed the HMAC signing in getInputStream and ComputeHMAC, and a 401
 * reply to GetCamPCSKey replaces both, so the next call signs with the server's values. Cookies
 * from a successful RequestGetSystemCloudDiskList fill CookieContiner, and RequestOpenCloudUrl
 * reads JSESSIONID from it, so the listing has to run first. mCurrentRequest holds the last
 * request sent on the shared client so that Clear and AbortCurrentRequest can cancel it.
 */
package com.ralnoria.pcs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.impl.client.HttpClients;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCSKeyManager {

	private final String _TAG_ = "PCSKeyManager";
	/**
	 * Seconds, multiplied by 1000 at each use, so connect and socket timeouts are 15000 ms
	 * (getInputStream uses its own 30000 ms instead).
	 */
	private final int HTTP_TIMEOUT = 15;
	/**
	 * Set just before each execute on the shared client, so it always names the latest org.apache
	 * request; the per-call ch.boye requests are never stored here.
	 */
	private HttpRequestBase mCurrentRequest;
	/**
	 * Raw body of the most recent response; getInputStream writes it and GetCamPCSKey parses it,
	 * and CheckCameraPCSStatus and RequestCancelCloudDisk also overwrite it.
	 */
	private String mJsonResult = null;
	/**
	 * Sent as rnonce and mixed into the HMAC message; replaced by the tNonce field of a 401 reply
	 * in GetCamPCSKey.
	 */
	private String mNonce ="XXXXX";
	/**
	 * Up to its first 16 bytes become the prefix of the mode-0 key buffer in ComputeHMACKey;
	 * replaced by tUserpasskey on a 401 reply.
	 */
	private String mAdminPasswdKey = "1111111";
	/**
	 * Set only around the recursive retry in GetCamPCSKey2, so a token-expired reply inside that
	 * retry does not start a second one.
	 */
	private boolean mTokenRetrying = false;
	
	/**
	 * Name to value pairs taken from Set-Cookie headers; a later header with the same name
	 * overwrites the earlier value, and attributes such as Path are stored as entries too.
	 */
	private HashMap <String,String> CookieContiner = new HashMap<String,String>();
	private HttpClient client = null;
	/**
	 * The cast requires HttpClientHelper to return a DefaultHttpClient, otherwise it throws
	 * ClassCastException; the handler keeps 3xx responses from being followed, which is what lets
	 * RequestOpenCloudDisk see a 302 and read its location header.
	 */
	public PCSKeyManager()
	{
		client = HttpClientHelper.getHttpClient();		
		((DefaultHttpClient)client).setRedirectHandler(new _custom_redirecthandler());
	}
	/**
	 * Declines every redirect, so the shared client returns the 3xx response itself to the caller.
	 */
	private class _custom_redirecthandler implements RedirectHandler
	{
		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context)
				throws ProtocolException {
			return null;
		}

		@Override
		public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
			return false;
		}
		
	}
	/**
	 * 
	 * @param SSSCloudServerUrlString
	 * @param context
	 * @return  "error_code" = string (tCode_mReturn)
	 * 			"pcs_type" = string (auth_cloudStorageFlag)
	 * 			"pcs_disable" = string (auth_keyDisableFlag)
	 * 			"pcs_register" = string (auth_authStatu)
	 * 			失败时返回 null
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException 
	 */
	synchronized public Map<String,String> CheckCameraPCSStatus(
			String SSSCloudServerUrlString, ClientAuthCtx context) throws ClientProtocolException, IOException, JSONException 
	{
		ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager CheckCameraPCSStatus"+SSSCloudServerUrlString+" "+context.getUserName()+" "+context.getCamID());
		// Stays null on a non-200 status, so the caller gets null rather than an empty map.
		Map<String,String> res = null;
		// A fresh client per call, closed on the 200, non-200 and exception paths.
		CloseableHttpClient client = HttpClients.createDefault();
		HttpPost postRequest = new HttpPost(SSSCloudServerUrlString);
		postRequest.addHeader("Cookie","HttpOnly");
		
		//组包
		List<NameValuePair> nvps = new ArrayList <NameValuePair>();		      
	    nvps.add(new BasicNameValuePair("cameraid", context.getCamID()));
	      
	    UrlEncodedFormEntity  entity = new UrlEncodedFormEntity(nvps,"UTF-8");
	    postRequest.setEntity(entity);
	    // The same 15 s limit applies to connecting, to socket reads and to leasing a connection
	    // from the pool.
	    postRequest.setConfig(RequestConfig.custom().setSocketTimeout(HTTP_TIMEOUT *1000).setConnectTimeout(HTTP_TIMEOUT *1000)
	    		  .setConnectionRequestTimeout(HTTP_TIMEOUT  *1000).build());
	    // Reading the form entity for the log does not consume it, because a URL-encoded form
	    // entity holds its body in memory and can be written again.
	    ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager CheckCameraPCSStatus"+SSSCloudServerUrlString+"?"+EntityUtils.toString(entity));
	    
        try {
        	CloseableHttpResponse response = client.execute(postRequest);
        	ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager CheckCameraPCSStatus response.getStatusLine().getStatusCode() "+context.getCamID()+" "+response.getStatusLine().getStatusCode());
			
			
			// A non-200 body is still read and logged, but the result is null.
			if (HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {		      
				mJsonResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager CheckCameraPCSStatus mJsonResult "+context.getCamID()+" "+mJsonResult);
		        client.close();
				return res;
		    }
			mJsonResult = EntityUtils.toString(response.getEntity());
			ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager CheckCameraPCSStatus mJsonResult "+context.getCamID()+" "+mJsonResult);
			// Each getString below throws JSONException when its key is missing; that lands in the
			// catch and also yields null.
			JSONObject json = new JSONObject(mJsonResult);
			
			res = new HashMap<String,String>();
			res.put("error_code",json.getString("tCode_mReturn"));
			res.put("pcs_type", json.getString("auth_cloudStorageFlag")); 
			res.put("pcs_disable", json.getString("auth_keyDisableFlag"));
			res.put("pcs_register", json.getString("auth_authStatu"));
			
			client.close();
		}catch (Exception e) {
        	e.printStackTrace();
        	ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager CheckCameraPCSStatus Exception "+context.getCamID()+" ");
        	client.close();
			return null;
        }
        
		return res;
	}
	
	/**
	 * Builds the signed form, sends it on the shared client, stores the body in mJsonResult and
	 * returns the HTTP status; the caller reads the body from that field, not from a return value.
	 */
	private int  getInputStream(String urlStr,ClientAuthCtx context) throws ClientProtocolException, IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(urlStr);
		
		httpPost.addHeader("Cookie","HttpOnly");
		
		List <org.apache.http.NameValuePair> nvps = new ArrayList <org.apache.http.NameValuePair>();
		
		org.apache.http.NameValuePair group_name2 = new org.apache.http.message.BasicNameValuePair("groupID", context.getGroupID());
        nvps.add(group_name2);
        
        org.apache.http.NameValuePair camera_name2 = new org.apache.http.message.BasicNameValuePair("cameraID", context.getCamID());
        nvps.add(camera_name2);
        
        org.apache.http.NameValuePair user_name2 = new org.apache.http.message.BasicNameValuePair("Username", context.getUserName());
        nvps.add(user_name2);
        // Either the initial nonce or the one stored by the last 401 reply to GetCamPCSKey.
        String nonce2 =mNonce;
        org.apache.http.NameValuePair rnonce_name = new org.apache.http.message.BasicNameValuePair("rnonce", nonce2);
        nvps.add(rnonce_name);
        // Whole seconds since the epoch, e.g. 1234567 ms gives "1234".
        long timestamp = new Date().getTime()/1000;
        String tstamp = Long.toString(timestamp);
        org.apache.http.NameValuePair rtimestamp_name = new org.apache.http.message.BasicNameValuePair("rtimestamp", tstamp );
        nvps.add(rtimestamp_name);
        
        
        // ComputeHMAC signs group, camera, user, nonce and its own reading of the clock, with the
        // key chosen by the user name.
        String hmacValue = ComputeHMAC(context);
        org.apache.http.NameValuePair rhmac = new org.apache.http.message.BasicNameValuePair("rhmac", hmacValue);
        nvps.add(rhmac);
       
		
		org.apache.http.HttpEntity he2 = new org.apache.http.client.entity.UrlEncodedFormEntity(nvps, "UTF-8");
		httpPost.setEntity(he2);
		
		// Parameters are set on this request only, so they do not change the shared client's
		// defaults.
		BasicHttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		httpPost.setParams(httpParams);	
		
		mCurrentRequest = httpPost;
		HttpResponse httpResponse = null;
		
		// One retry on IOException; if the second attempt fails as well, its IOException
		// propagates to GetCamPCSKey's caller.
		try {
			httpResponse = client.execute(httpPost);
		} catch (IOException e) {
			ValtaBexApplication.MyLog("e", "myu", "retry Request");
			httpResponse = client.execute(httpPost);
		}
		// Consumes the whole body; EntityUtils.toString returns null when the response has no
		// entity, which GetCamPCSKey checks.
		mJsonResult = org.apache.http.util.EntityUtils.toString(httpResponse.getEntity());
		return httpResponse.getStatusLine().getStatusCode();
	}
	
	/**
	 * Key and message are turned into bytes with the platform default charset; for HmacSHA1 the
	 * result is 20 bytes.
	 */
	private  byte[] hash_hmac(String alog_name,String sign_str,String key_str) throws NoSuchAlgorithmException, InvalidKeyException	
	{  
		Mac mac = Mac.getInstance(alog_name);  
		mac.init(new SecretKeySpec(key_str.getBytes(), alog_name)); 
		
		byte[] digest = mac.doFinal(sign_str.getBytes());
	    
		return  digest;
	    
	}
	
	/**
	 * 计算HMAC值
	 * @throws UnsupportedEncodingException 
	 */
	public String ComputeHMAC(ClientAuthCtx context) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException
	{
		// The message is the plain concatenation with no separators, e.g. group "g1", camera "c2",
		// user "u", nonce "n" and 1000 s give "g1c2un1000".
		long timestamp = new Date().getTime()/1000;
		String tmp_value = context.getGroupID() +context.getCamID() +context.getUserName() +mNonce +timestamp ;
		
		String tmp_mKey = "";
		// Exact, case-sensitive match: "admin" uses mode 0 (MD5 over admin key plus password), any
		// other user uses mode 1 (SHA-1 of the password alone).
		if (context.getUserName().equals("admin"))
		{
			tmp_mKey = ComputeHMACKey(context.getPass(),mAdminPasswdKey,0);
		}else
			tmp_mKey = ComputeHMACKey(context.getPass(),mAdminPasswdKey,1);
		
		ValtaBexApplication.MyLog("e","myu","tmpHMAC value"+tmp_value );
		ValtaBexApplication.MyLog("e","myu","tmpHMAC key computed" );
		// The hex string from ComputeHMACKey is the key, so its characters are the key bytes
		// rather than the raw digest.
		byte hash[] = hash_hmac("HmacSHA1",tmp_value,tmp_mKey);
		// A 20-byte digest encodes to 28 Base64 characters, and DEFAULT adds a newline, giving 29;
		// the substring below keeps the 28.
		byte[] encodedBytes = Base64.encode(hash, android.util.Base64.DEFAULT); 
		String b64String = new String ( encodedBytes ); 
		// 去掉 Base64 末尾的换行符
		return b64String.substring(0,b64String.length()-1);	 
	}
	/**
	 * 获取 HMAC Key
	 * @param str
	 * @param mode
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	private String ComputeHMACKey( String str,String AdminPasswdKey,int mode) throws UnsupportedEncodingException {

		
		// Returns lowercase hex: 32 characters for mode 0 (MD5), 40 for any other mode (SHA-1).
		String tmp_Mkey;
		if (mode == 0) 
		{

			// A 32-byte buffer: bytes 0 to 15 take the admin key, 16 to 31 the password, and any
			// slot not filled stays 0.
			byte[]  tmp_arrux = new byte[32];
			Arrays.fill(tmp_arrux, (byte) 0);
			byte[] StrBuff = str
					.getBytes("utf-8");
			byte[] SummaryKeyStrBuff = AdminPasswdKey.getBytes("utf-8");
			int i = 0;

			// The bound uses the character count; UTF-8 never yields fewer bytes than characters,
			// so the index stays inside the byte array. Example: key "abc" fills 0 to 2 and leaves
			// 3 to 15 at 0.
			for (i = 0; i < 16 && i < AdminPasswdKey.length(); i++)
				tmp_arrux[i] = SummaryKeyStrBuff[i];

			// Continuing the example, password "pw" fills 16 and 17 and leaves 18 to 31 at 0; a
			// password longer than 16 characters is cut to its first 16 bytes.
			for (i = 16; i < 32 && i < str.length() + 16; i++)
				tmp_arrux[i] = StrBuff[i - 16];

			// Every Java platform must supply MD5 and SHA-1, so this catch is not expected to run.
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			md.update(tmp_arrux);
			byte b[] = md.digest();

			// Turns each signed byte into two hex digits: -1 becomes 255 and "ff", 10 becomes "0a"
			// through the zero padding.
			int a;
			StringBuffer sb = new StringBuffer("");
			for (int j = 0; j < b.length; j++) {
				a = b[j];
				if (a < 0)
					a += 256;
				if (a < 16)
					sb.append("0");
				sb.append(Integer.toHexString(a));
			}
			tmp_Mkey = sb.toString();
		} else {

			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			md.update(str.getBytes("utf-8"));
			byte b[] = md.digest();

			int a;
			StringBuffer sb = new StringBuffer("");
			for (int j = 0; j < b.length; j++) {
				a = b[j];
				if (a < 0)
					a += 256;
				if (a < 16)
					sb.append("0");
				sb.append(Integer.toHexString(a));
			}
			tmp_Mkey = sb.toString();
		}
		return tmp_Mkey;
	}
	
	/**
	 * 获取PCS key
	 * @param context
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 */
	synchronized public Map<String,String> GetCamPCSKey(String urlstring,ClientAuthCtx context) throws IOException, JSONException, InvalidKeyException, NoSuchAlgorithmException
	{
		// Null only when the response had no body; network, key and JSON failures are thrown to
		// the caller rather than mapped to codes.
		Map<String, String> refValue = null;
		ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager GetCamPCSKey urlstring "+urlstring );
		

		int httpStatus = getInputStream(urlstring,context);
		
			
		if (mJsonResult == null)
		{
			ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager GetCamPCSKey return "+urlstring );
			return refValue;
		}
		
		JSONObject json = new JSONObject(mJsonResult);
		
		
		// "http-res" is always present, so callers can branch on the status before reading the
		// other keys.
		refValue = new HashMap<String, String>();
		refValue.put("http-res", Integer.toString(httpStatus));
		// 200 fills the five key fields; any other status fills error_code and error_describe
		// (stored under "error_discription"), and a missing field throws JSONException.
		if (httpStatus == HttpURLConnection.HTTP_OK)
		{
			refValue.put("pcs_type", json.getString("tCloudStorageFlag")); 
			refValue.put("key1" ,json.getString("tKey1"));
			refValue.put("key2" ,json.getString("tKey2"));
			refValue.put("expire_time",json.getString("tExpiryTime"));
			refValue.put("ts",json.getString("tTimestamp"));
		}
		else
		{
			refValue.put("error_code", json.getString("error_code"));
			refValue.put("error_discription", json.getString("error_describe"));
			
		}
		// On 401 the server's nonce and admin key are kept for the next signature; this method
		// does not retry, so the caller has to call again to use them.
		if (httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED)
		{
			mNonce = json.getString("tNonce");
			mAdminPasswdKey = json.getString("tUserpasskey"); 
		}
			
		ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager GetCamPCSKey return "+urlstring );		
		
		return refValue;
	}
	
	synchronized public Map<String,String> GetCamPCSKey2(String urlstring,ClientAuthCtx context,String country)
	{
		ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager GetCamPCSKey2 "+urlstring );
		// Never null: a non-200 reply gives only "http-res", and an exception can leave it empty.
		Map<String, String> refValue = new HashMap<String, String>();
		// Stays -10 for a non-200 reply and for ClientProtocolException, which is caught without
		// setting a code; the other catches set -11, -12, -14 or -15.
		int re = -10;
		org.apache.http.client.methods.HttpPost httpPost = new  org.apache.http.client.methods.HttpPost(urlstring);
		
		httpPost.addHeader("Cookie","HttpOnly");
		
		try {
		List<org.apache.http.NameValuePair> nvps = new ArrayList <org.apache.http.NameValuePair>();
		
		nvps.add(new org.apache.http.message.BasicNameValuePair("cameraID", context.getCamID()));
		nvps.add(new org.apache.http.message.BasicNameValuePair("user_id", context.getUserName()));
		nvps.add(new org.apache.http.message.BasicNameValuePair("country", country));
		
		// Hashed on both paths, so a missing SHA-1 provider gives -11 even for SMS login.
		String tmpPass = compute_pass_secret(context.getPass());
		// SMS login sends an SSO token in place of the password hash; the token is refreshed
		// first, and if the refresh fails the previously stored token is sent.
		if (ValtaBexApplication.isPhoneSMSLogin == 1)
		{	

			ArrayList<String> loginSSOUserList = new ArrayList<String>();
			loginSSOUserList.clear();
			// RequestGetLoginSSO fills the list, and its first entry becomes the current token.
			int ret1 = ValtaBexApplication.myLockClient.RequestGetLoginSSO(context.getUserName(),"UserSys",loginSSOUserList);
			if(ret1 == 0 && loginSSOUserList.size() >0)
			{
				ValtaBexApplication.loginSSO.ssoUserSys = loginSSOUserList.get(0);
				ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager GetCamPCSKey2 loginSSO.ssoUserSys updated");

			}

			nvps.add(new org.apache.http.message.BasicNameValuePair("sso_token", ValtaBexApplication.loginSSO.ssoUserSys));
		}
		else
			
			nvps.add(new org.apache.http.message.BasicNameValuePair("pass", tmpPass));
		
		org.apache.http.client.entity.UrlEncodedFormEntity  he2 = new org.apache.http.client.entity.UrlEncodedFormEntity(nvps,"UTF-8");
		     
		httpPost.setEntity(he2);
		
		BasicHttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT * 1000);
		httpPost.setParams(httpParams);				
		mCurrentRequest = httpPost;
		HttpResponse httpResponse = null;
        
		// One retry on IOException; a second failure lands in the IOException catch and gives -14.
		try {		
			httpResponse = client.execute(httpPost);
		} catch (IOException e) {
			ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
			httpResponse = client.execute(httpPost);
		}
		
			
		if (HttpURLConnection.HTTP_OK != httpResponse.getStatusLine().getStatusCode()) {
			refValue.put("http-res", Integer.toString(httpResponse.getStatusLine().getStatusCode()));
			ValtaBexApplication.MyLog("i",_TAG_, "http status:" + httpResponse.getStatusLine().getStatusCode());

		} else {
		      
			String g_JsonResult = org.apache.http.util.EntityUtils.toString(httpResponse.getEntity());
			ValtaBexApplication.MyLog("mlog", "myu", "GetCamPCSKey2 JsonResult received");

		    JSONObject json = new JSONObject(g_JsonResult);
		    refValue.put("http-res", Integer.toString(httpResponse.getStatusLine().getStatusCode()));
		    
		    re = 0;
		    // opt returns null for an absent key, so a body without error_code counts as success
		    // and reports error_code "0".
		    if (json.opt("error_code") == null)
			{
				refValue.put("pcs_type",json.getString("tCloudStorageFlag")); 
				refValue.put("key1", json.getString("tKey1"));
				refValue.put("key2" , json.getString("tKey2"));
				refValue.put("expire_time", json.getString("tExpiryTime"));
				refValue.put("ts", json.getString("tTimestamp"));
			}
			else
			{
				// The server's error code is kept in re, which also drives the token-expired check
				// below.
				re =json.getInt("error_code");
			}
			refValue.put("error_code", Integer.toString(re));
			refValue.put("error_discription", "");
		}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = -14;
		} catch (JSONException e)
		{
			e.printStackTrace();
			re = -15;
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			re = -11;
		}
		
		ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager GetCamPCSKey2 re"+re);
		
		// For these four server codes the token is fetched again and the whole request repeated
		// once; the lock is reentrant, so the recursive call does not block, and finally clears
		// the flag even if the retry throws.
		if (re == -1147 || re ==-172 /** token过期**/ || re == -5110 /**token过期*/ || re == -10017 /**token过期*/)
		{
			if (ValtaBexApplication.myLockClient != null)
			{
				ArrayList<String> loginSSOUserList = new ArrayList<String>();
				int ret1 = ValtaBexApplication.myLockClient.RequestGetLoginSSO(context.getUserName(),"UserSys",loginSSOUserList);
				// The retry depends only on the list holding a token, not on ret1, and runs for
				// password logins as well.
				if (!mTokenRetrying && loginSSOUserList.size() >0)
				{
					ValtaBexApplication.loginSSO.ssoUserSys = loginSSOUserList.get(0);
					mTokenRetrying = true;
					try {
						return GetCamPCSKey2(urlstring,context,country);
					} finally {
						mTokenRetrying = false;
					}
				}
			}
		}
		
		return refValue;
		
	}

	/**
	 * SHA-1 of the UTF-8 password in Base64; unlike ComputeHMAC it keeps DEFAULT's trailing
	 * newline, so 20 bytes give 28 characters plus "\n", and that is what gets sent or used as a
	 * key.
	 */
	synchronized private String compute_pass_secret(String sPass) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = null;
		md = MessageDigest.getInstance("SHA-1");
		md.update(sPass.getBytes("utf-8"));
		byte b[] = md.digest();
		byte[] encodedBytes = Base64.encode(b, android.util.Base64.DEFAULT); 
		String b64String = new String ( encodedBytes ); 
		return  b64String;
	}
	
	/**
	 * Appends to the caller's list without clearing it and returns 0 on success, the server's
	 * result code, or -10, -12, -14 or -15.
	 */
	synchronized public int RequestGetSystemCloudDiskList(String urlstring,String devId,List<CloudDiskType> cloudDiskList)
	{
		ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager RequestGetSystemCloudDiskList urlstring"+urlstring );
		int res = -10;
		org.apache.http.client.methods.HttpPost httpPost1 = new  org.apache.http.client.methods.HttpPost(urlstring);
		
		httpPost1.addHeader("Cookie","HttpOnly");
		
		try {
		List<org.apache.http.NameValuePair> nvps1 = new ArrayList <org.apache.http.NameValuePair>();
		

		nvps1.add(new org.apache.http.message.BasicNameValuePair("dev_id", devId));	      			
		nvps1.add(new org.apache.http.message.BasicNameValuePair("terminal_type", "android"));

		
		org.apache.http.client.entity.UrlEncodedFormEntity  he1 = new org.apache.http.client.entity.UrlEncodedFormEntity(nvps1,"UTF-8");
		     
		httpPost1.setEntity(he1);
		
		BasicHttpParams httpParams1 = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams1, HTTP_TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(httpParams1, HTTP_TIMEOUT * 1000);
		
		httpPost1.setParams(httpParams1);				
		mCurrentRequest = httpPost1;
		HttpResponse httpResponse1 = null;
       
		try {  
			
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSystemCloudDiskList entity "+org.apache.http.util.EntityUtils.toString(he1));
			httpResponse1 = client.execute(httpPost1);
		} catch (IOException e) {
			ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
			httpResponse1 = client.execute(httpPost1);
		}
		
		
		// A non-200 reply is only logged: res stays -10 and no cookies are stored.
		if (HttpURLConnection.HTTP_OK != httpResponse1.getStatusLine().getStatusCode()) {
			ValtaBexApplication.MyLog("i", _TAG_, "http status:" + httpResponse1.getStatusLine().getStatusCode());
			ValtaBexApplication.MyLog("mlog",_TAG_, ""+org.apache.http.util.EntityUtils.toString(httpResponse1.getEntity()));

		} else {
		      //消息的处理
			String g_JsonResult = org.apache.http.util.EntityUtils.toString(httpResponse1.getEntity());
			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetSystemCloudDiskList JsonResult "+g_JsonResult);
			JSONObject json = new JSONObject(g_JsonResult);
			// The absence of "result" is success; when it is present, its value is returned as the
			// error code.
			Object obj = json.opt("result");
			if (obj == null)
			{
				// Each entry needs all four fields; a missing one throws JSONException, gives -15,
				// and leaves the entries added so far in the caller's list.
				JSONArray CloudDiskArray = json.getJSONArray("cloud_disk");
				for (int i = 0; i < CloudDiskArray.length();i++)
				{
					JSONObject cloudDisk = CloudDiskArray.getJSONObject(i);
					CloudDiskType tmpDisk = new CloudDiskType();
					tmpDisk.setTypeDiscriptor(cloudDisk.getString("type_discription"));
					tmpDisk.setTypeID(cloudDisk.getInt("type_id"));
					tmpDisk.setTypeName(cloudDisk.getString("type_name"));
					tmpDisk.setTypeLogo(cloudDisk.getString("type_logo"));
					cloudDiskList.add(tmpDisk);
				}
				res = 0;
			}
			else
			{
				res = json.getInt("result");//获取erro_code 
			}
			
			// Runs for every 200 reply whose JSON parsed, error result or not, so
			// RequestOpenCloudUrl can find JSESSIONID afterwards.
			ProcessCookie(httpResponse1);
			
		}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			res = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			res = -14; //客户端通讯失败
		} catch (JSONException e)
		{
			e.printStackTrace();
			res = -15; //解析失败
			
		}
		ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager RequestGetSystemCloudDiskList re"+res);
		return res;
	}
	
	/**
	 * Splits each Set-Cookie header on ';' and then on '=': "JSESSIONID=ab12; Path=/x" stores
	 * JSESSIONID→ab12 and Path→/x, "HttpOnly" stores HttpOnly→"", and "a=b=c" stores a→b, dropping
	 * the rest.
	 */
	private void ProcessCookie(HttpResponse httpResponse)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager ProcessCookie");
		Header[] cookieArray = httpResponse.getHeaders("Set-Cookie");
		
		for (int i = 0;i < cookieArray.length;i++ )
		{
			String cookieStr = cookieArray[i].getValue();
			ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager ProcessCookie cookie"+ cookieStr);
			String[] 	tmpstrcookies = cookieStr.split(";");
			
			for (int j = 0; j < tmpstrcookies.length; j++) {

				String[] tmpCookie = tmpstrcookies[j].split("=");
				String key = tmpCookie[0].trim();				
				String value = "";
				if (tmpCookie.length > 1)
				{
					value = tmpCookie[1].trim();
				}
				ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager ProcessCookie"+key+" value"+value+"this"+this);
				CookieContiner.put(key, value);	
			}
		}
		
	}
	
	
	/**
	 * Returns 0 and appends the redirect target to openUrl on 302, the server's result code on
	 * 200, and -10 for other statuses.
	 */
	synchronized public int RequestOpenCloudDisk(String urlstring,String user_id ,String passwd,int type,List<String> openUrl)
	{
		int res = -10;
		org.apache.http.client.methods.HttpPost httpPost1 = new  org.apache.http.client.methods.HttpPost(urlstring);
		
		httpPost1.addHeader("Cookie","HttpOnly");
		
		try {
		List<org.apache.http.NameValuePair> nvps1 = new ArrayList <org.apache.http.NameValuePair>();
		
	    nvps1.add(new org.apache.http.message.BasicNameValuePair("user_id", user_id));	      			
		nvps1.add(new org.apache.http.message.BasicNameValuePair("pass", passwd));
		nvps1.add(new org.apache.http.message.BasicNameValuePair("type", 
				Integer.toString(type)));
		
		org.apache.http.client.entity.UrlEncodedFormEntity  he1 = new org.apache.http.client.entity.UrlEncodedFormEntity(nvps1,"UTF-8");
		     
		httpPost1.setEntity(he1);
		
		BasicHttpParams httpParams1 = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams1, HTTP_TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(httpParams1, HTTP_TIMEOUT * 1000);
		httpPost1.setParams(httpParams1);				
		mCurrentRequest = httpPost1;
		HttpResponse httpResponse1 = null;
        
		try {
			httpResponse1 = client.execute(httpPost1);
		} catch (IOException e) {
			ValtaBexApplication.MyLog("e", "myu", "retry Request");
			httpResponse1 = client.execute(httpPost1);
		}
		
		
		
		if (HttpURLConnection.HTTP_OK != httpResponse1.getStatusLine().getStatusCode()) {
			
			// A 302 reaches here only because the constructor's redirect handler refuses to follow
			// it; the header name lookup ignores case.
			if ( httpResponse1.getStatusLine().getStatusCode() == 302)
			{
				Header header1 = httpResponse1.getFirstHeader("location");
				openUrl.add(header1.getValue());
				res = 0;
			}
			else
			{
				ValtaBexApplication.MyLog("i", _TAG_, "http status:" + httpResponse1.getStatusLine().getStatusCode());
				ValtaBexApplication.MyLog("e", _TAG_, ""+org.apache.http.util.EntityUtils.toString(httpResponse1.getEntity()));
				res = -10;
			}

		} else {
		      //消息的处理
			String g_JsonResult = org.apache.http.util.EntityUtils.toString(httpResponse1.getEntity());
			JSONObject json = new JSONObject(g_JsonResult);
			res = json.getInt("result");//获取erro_code 
			
		}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			res = -12;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			res = -14; //客户端通讯失败
		} catch (JSONException e)
		{
			e.printStackTrace();
			res = -15; //解析失败
			
		}
		return res;
	}

	/**
	 * Fetches the logo on its own client and returns null if the request fails or the body cannot
	 * be decoded.
	 */
	synchronized  public Bitmap RequestCloudDiskLogo(String urlstring) {

		Bitmap bitmap = null;

	        CloseableHttpClient client = HttpClients.createDefault();

	        HttpGet httpPost = new HttpGet(urlstring);
			httpPost.addHeader("Cookie","HttpOnly");


	        CloseableHttpResponse r = null;
			

			try{
				ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager RequestCloudDiskLogo"+urlstring);
				r = client.execute(httpPost);
				ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager RequestCloudDiskLogo response.getStatusLine().getStatusCode() "+r.getStatusLine().getStatusCode());
				if (HttpURLConnection.HTTP_OK != r.getStatusLine().getStatusCode())
				{
					client.close();
				}
				//解析返回值
				bitmap = BitmapFactory.decodeStream(r.getEntity().getContent());

				client.close();

			}
			catch (Exception e) {
				e.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager RequestCloudDiskLogo Exception ");
				try {            client.close();          } catch (Exception ignore) {}

			}

		return bitmap;
	}
	
	/**
	 * Null when no such cookie has been seen, for example before a successful
	 * RequestGetSystemCloudDiskList.
	 */
	public String GetCookieKey(String key)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager GetCookieKey "+key);
		String re = CookieContiner.get(key);
		ValtaBexApplication.MyLog("mlog", "myu", "PCSKeyManager GetCookieKey "+key+"re"+re+"this"+this);
		return re;
	}
	
	
	/**
	 * Not synchronized and uses its own client; returns the server's "result" code, or -10 for any
	 * exception, including a missing field or unparseable body.
	 */
	public int RequestCancelCloudDisk(String serverurl,String user_id, String pass, String camID,String country)	{

        String urlstring = serverurl + "/CloudAlarmCenter/user_request_cancel_cloud.action";

		ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelCloudDisk " + urlstring);
        int res = -10;

	
		CloseableHttpClient client = HttpClients.createDefault();
	    HttpPost httpPost = new HttpPost(urlstring);
		httpPost.addHeader("Cookie","HttpOnly");
		
	    List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    
	    nvps.add(new BasicNameValuePair("user_id", user_id));
	    nvps.add(new BasicNameValuePair("dev_id", camID));
	    nvps.add(new BasicNameValuePair("country", country));
	    
	    // Whole seconds, sent as Timestamp and also signed, so both carry the same value.
	    long timestamp = new Date().getTime()/1000;
        String tstamp = Long.toString(timestamp);
        
        nvps.add(new BasicNameValuePair("Timestamp", tstamp));
        
		if (ValtaBexApplication.isPhoneSMSLogin == 1)
		{

			ArrayList<String> loginSSOUserList = new ArrayList<String>();
			loginSSOUserList.clear();
			int ret = ValtaBexApplication.myLockClient.RequestGetLoginSSO(user_id, "UserSys", loginSSOUserList);
			if (ret == 0 && loginSSOUserList.size() > 0) {
				ValtaBexApplication.loginSSO.ssoUserSys = loginSSOUserList.get(0);
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCancelCloudDisk loginSSO.ssoUserSys updated");
			}

			nvps.add(new BasicNameValuePair("sso_token", ValtaBexApplication.loginSSO.ssoUserSys));
		}
	    // The signature is HMAC-SHA1 over user_id + camID + seconds with no separators, e.g. "u1",
	    // "c9", 1000 give "u1c91000", keyed by the SSO token for SMS login or by the Base64
	    // password hash otherwise.
	    try {
	    	if (ValtaBexApplication.isPhoneSMSLogin == 1)
	    	{
	    		String SignatureValue = _compute_signature(user_id+camID+ Long.toString(timestamp),ValtaBexApplication.loginSSO.ssoUserSys) ;
	    		nvps.add(new BasicNameValuePair("Signature", SignatureValue));
	    	}
	    	else
	    	{
	    		String SignatureValue = _compute_signature(user_id+camID+ Long.toString(timestamp),compute_pass_secret(pass)) ;
	    		nvps.add(new BasicNameValuePair("Signature", SignatureValue));
	    		
	    	}
	      
	        UrlEncodedFormEntity  entity = new UrlEncodedFormEntity(nvps,"UTF-8");
	        httpPost.setEntity(entity);
	        httpPost.setConfig(RequestConfig.custom().setSocketTimeout(HTTP_TIMEOUT *1000).setConnectTimeout(HTTP_TIMEOUT *1000)
	        		  .setConnectionRequestTimeout(HTTP_TIMEOUT  *1000).build());
	        ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager RequestCancelCloudDisk"+urlstring);
	   
	        
        	CloseableHttpResponse response = client.execute(httpPost);
        	
        	ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager RequestCancelCloudDisk response.getStatusLine().getStatusCode() "+response.getStatusLine().getStatusCode());
			
			
			
	        if (HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {			      
				client.close();
		    }
	        
			// Overwrites the shared mJsonResult, which GetCamPCSKey also reads.
			mJsonResult = EntityUtils.toString(response.getEntity());
			
			ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager RequestCancelCloudDisk mJsonResult "+mJsonResult);
			
			JSONObject json = new JSONObject(mJsonResult);
			
			res = json.getInt("result");//获取erro_code 

			
			client.close();
		}catch (Exception e) {
        	e.printStackTrace();
        	res = -10; //客户端异常
        	ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager RequestCancelCloudDisk Exception ");
        	try {            client.close();          } catch (Exception ignore) {}
        }  

		return res;

	}

	/**
	 * Not synchronized, yet it shares the client and mCurrentRequest with the synchronized
	 * methods; returns error_code from a 200 body, -10 for any other status, or -12, -14 or -15.
	 */
	public int RequestCheckAuthorize(String serverurl,String camID)	{

        String urlstring = serverurl + "/CloudAlarmCenter/ReportCheckAuthorize.action";

        int res = -10;

        
        org.apache.http.client.methods.HttpPost httpPost1 = new  org.apache.http.client.methods.HttpPost(urlstring);
        httpPost1.addHeader("Cookie","HttpOnly");
        
        try {
        List<org.apache.http.NameValuePair> nvps1 = new ArrayList <org.apache.http.NameValuePair>();
    
	    nvps1.add(new org.apache.http.message.BasicNameValuePair("dev_id", camID));

	    
	    org.apache.http.client.entity.UrlEncodedFormEntity  he1 = new org.apache.http.client.entity.UrlEncodedFormEntity(nvps1,"UTF-8");
	         
    	httpPost1.setEntity(he1);
    	
    	BasicHttpParams httpParams1 = new BasicHttpParams();

    	HttpConnectionParams.setConnectionTimeout(httpParams1, HTTP_TIMEOUT * 1000);
    	HttpConnectionParams.setSoTimeout(httpParams1, HTTP_TIMEOUT * 1000);
    	httpPost1.setParams(httpParams1);				
    	mCurrentRequest = httpPost1;
    	HttpResponse httpResponse1 = null;
     
    	// One retry on IOException; a second failure gives -14.
    	try {
    		httpResponse1 = client.execute(httpPost1);
    	} catch (IOException e) {
    		ValtaBexApplication.MyLog("e", "myu", "retry Request");
    		httpResponse1 = client.execute(httpPost1);
    	}
    	
        if (HttpURLConnection.HTTP_OK != httpResponse1.getStatusLine().getStatusCode()) {
				ValtaBexApplication.MyLog("i", _TAG_, "http status:" + httpResponse1.getStatusLine().getStatusCode());
				ValtaBexApplication.MyLog("e", _TAG_, ""+org.apache.http.util.EntityUtils.toString(httpResponse1.getEntity()));
				
		    } else {
		      //消息的处理
			String g_JsonResult = org.apache.http.util.EntityUtils.toString(httpResponse1.getEntity());
			JSONObject json = new JSONObject(g_JsonResult);
			res = json.getInt("error_code");//获取erro_code 
			
		    }
		    
	    } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		    res = -12;
	    } catch (ClientProtocolException e) {
		    e.printStackTrace();
	    } catch (IOException e) {
		    e.printStackTrace();
		    res = -14; //客户端通讯失败
	    } catch (JSONException e)
	    {
		    e.printStackTrace();
		    res = -15; //解析失败
		
	    }

	    return res;

	}
    /**
     * The key bytes come from the platform default charset, and the Base64 result keeps DEFAULT's
     * trailing newline.
     */
    private String _compute_signature(String content,String bytesToKey) throws NoSuchAlgorithmException, InvalidKeyException
    {
    	
    	Mac mac = Mac.getInstance("HmacSHA1");  
		mac.init(new SecretKeySpec(bytesToKey.getBytes(), "HmacSHA1"));  
		
		byte[] digest = mac.doFinal(content.getBytes());
		byte[] encodedBytes = Base64.encode(digest, android.util.Base64.DEFAULT); 
		String b64String = new String ( encodedBytes ); 
		    
		return  b64String;
    }

   
   /**
    * Only builds a URL and sends nothing; the session id comes from CookieContiner and becomes the
    * text "null" if no JSESSIONID was stored.
    */
   public String RequestOpenCloudUrl(String serverurl,int type,String user_id,String pass,String country)
   {
	   ValtaBexApplication.MyLog("mlog","myu","RequestOpenCloudUrl start");
	 
   	  String retURL = "";
   	String pass_token;

		try {		
			if(ValtaBexApplication.isPhoneSMSLogin  == 1)//表明是手机号码登录
	    	{

			   	// The refresh runs on a separate thread but join() blocks until it ends, and join
			   	// also makes the token that thread wrote visible when it is read below.
			   	Thread thread = new Thread(new Runnable() {  
			            
			        @Override  
			        public void run() { 
			        	
			        	ValtaBexApplication.CheckLockClient(user_id,"",ValtaBexApplication.mContext);
			        	  
			        	ArrayList<String> loginSSOUserList = new ArrayList<String>();
						loginSSOUserList.clear();
						ValtaBexApplication.MyLog("mlog","myu","RequestOpenCloudUrl ValtaBexApplication.myLockClient "+ValtaBexApplication.myLockClient);
				    	int ret = -2;
						ret = ValtaBexApplication.myLockClient.RequestGetLoginSSO(user_id,"UserSys",loginSSOUserList);
						if(ret == 0 && loginSSOUserList.size() >0)
				    	{
				    		ValtaBexApplication.loginSSO.ssoUserSys = loginSSOUserList.get(0);

							ValtaBexApplication.MyLog("mlog","myu","RequestOpenCloudUrl loginSSO.ssoUserSys updated");
				    	}
			        }  
			            
			   	});  
			  
			    // If join is interrupted, the exception is swallowed and whatever token is stored
			    // at that moment is used.
			    thread.start();
			    try
			    {
			   	    thread.join();
			    } catch (Exception e) {
			   	  
			    }
	    		
			    // The refreshed token if the lookup succeeded, otherwise the one stored before.
			    pass_token = ValtaBexApplication.loginSSO.ssoUserSys;
			   	
			   	retURL = serverurl + "/CloudAlarmCenter/user_request_open_cloud2.action;jsessionid="+
								      GetCookieKey("JSESSIONID")+"?type=" +type +"&user_id=" +URLEncoder.encode(user_id,"UTF-8")+
								      "&sso_token="+URLEncoder.encode(pass_token,"UTF-8")+"&country="+country;
	    	} 
	    	else
	    	{
				retURL = serverurl + "/CloudAlarmCenter/user_request_open_cloud2.action;jsessionid="+ 
				  		   GetCookieKey("JSESSIONID")+"?type=" + type + "&user_id=" + URLEncoder.encode(user_id,"UTF-8")+
				                 "&Pass=" +URLEncoder.encode(pass,"UTF-8")+"&country="+country;

	    	}
	        
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so in practice retURL is never left empty here.
			e.printStackTrace();
		}
	    
        
   	ValtaBexApplication.MyLog("mlog","myu","RequestOpenCloudUrl retURL built for "+serverurl);

        return  retURL;
   }
   /**
    * Not synchronized, so it can run while a synchronized method is waiting in execute; it aborts
    * the tracked request and then drops this object's reference to the shared client.
    */
   public void Clear()
   {
	   ValtaBexApplication.MyLog("mlog","myu","PCSKeyManager Clear");
	   if (mCurrentRequest != null) {
			  mCurrentRequest.abort();
		   
	   }
	   
	   if (client != null)
	   {
		 client = null;   
	   }
		   
   }
   /**
    * Aborts only requests sent on the shared client, since the per-call ch.boye requests are never
    * stored in mCurrentRequest.
    */
   public void AbortCurrentRequest()
   {
	   if (mCurrentRequest != null) {
		   mCurrentRequest.abort();
	   }
   }
	/**
	 * Releases the request's connection, closes the entity stream and then the response, skipping
	 * each null argument and printing any IOException instead of throwing it.
	 */
	private void close(HttpEntity entity,
			ch.boye.httpclientandroidlib.client.methods.HttpRequestBase http_request, CloseableHttpResponse response) {

		if (http_request != null)
			http_request.releaseConnection();

		if (entity != null) {
			try {
				entity.getContent().close();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (response != null) {
			try {
				response.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
