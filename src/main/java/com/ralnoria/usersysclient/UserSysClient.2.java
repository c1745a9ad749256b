package com.ralnoria.usersysclient;
import android.util.Base64;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 用户管理系统接口。
 */
public class UserSysClient {
	private String mUserID;
    private String mUserPass;
    private String mPhoneKey;
    private String mCountry;
	private int myLoginStatus = 0;
	private int myLoginResult = 0;
	private Object mutexLogin = new Object();
	private MyHttpClient mHttpClient = null;
    private HttpRequestBase mCurrentRequest = null;
       
    /**
     * @brief 使用邮箱注册。
     * 
     * @param info 注册信息，字段包括：用户名，密码，校验码，国家码。
     * @return 参见返回错误码。
     */
	public synchronized int RequestRegister4Email(UserRegisterInfo info) {
		int ret;
        int retryCount = 3;
        do {
	    	String urlstring;
	    	urlstring = getUserSysUrl() + "/register_mailbox.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	    	params.add(new BasicNameValuePair("mail_box", info.getUserID()));
	    	
	        params.add(new BasicNameValuePair("validate_code", info.getValidateCode4Email()));
	    	params.add(new BasicNameValuePair("country_code", info.getCountryCode()));
	        
	        ret = -12;
	        String pass;
	        try {
				pass = compute_pass_secret(info.getUserPasswd());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				ret = -11;
				return ret;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ret = -12;
				return ret;
			}
	    	params.add(new BasicNameValuePair("pass", pass));
	    	HttpResponse httpResponse;
	    	 
	     	try {
	     		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	         	HttpParams httpParameters = new BasicHttpParams();
	         	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	         	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	         	httpPost.setParams(httpParameters);
	         	
	         	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("e", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
	    		if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
	    			String retSrc = EntityUtils.toString(httpResponse.getEntity());
	    			
	    			JSONObject result = new JSONObject(retSrc);
	    			ret = result.getInt("result");
	    		} else {
	    			ValtaBexApplication.MyLog("e", "UserSysClient", "http error:" + httpResponse.getStatusLine().getStatusCode() + EntityUtils.toString(httpResponse.getEntity()));
	    			ret = -10;
	    		}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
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
            
            retryCount--;
            
            // 会话失效时重新登录，登录成功则重新开始重试
            if(ret == -113 || ret == -114)
            {
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				
            	LoginResult loginREsult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
            	if(loginREsult.getResult() == 0 || loginREsult.getResult() == -129)
            	{
            		retryCount = 3;
            	}
            }
        } while(retryCount == 3 || (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15)) || (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 || ret == -118 || ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131 || ret == -132 || ret == -137)));
        return ret;
    }
	
	

     
    /**
     * 用户登陆。<br/>
     * 
     * @param mUserID 用户名。
     * @param mUserPass 密码。
     * @param mPhoneKey 手机标识。
     * @param mCountry 国家。
     * @return 登陆返回信息，包含result以及异常登录标志
     */
	public synchronized LoginResult RequestUserLogin2(String mUserID ,String mUserPass, String mPhoneKey, String mCountry)
	{	
		ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 ValtaBexApplication.currentAccount " + ValtaBexApplication.currentAccount);
		if(mUserPass == null)
		{
			mUserPass = "";
		}
		if(ValtaBexApplication.isPhoneSMSLogin == 1)
		{
			RequestUserLogin(mUserID, mUserPass, "", mPhoneKey, mCountry);
		}
		
		try
		{
			SystemParameterUtil.setLastAccount(ValtaBexApplication.mContext, mUserID);
			SystemParameterUtil.setLastAccountPass(ValtaBexApplication.mContext, mUserID, mUserPass);
		}
		catch(Exception e)
		{
			
		}
		
		String pass = mUserPass;
		
		ValtaBexApplication.MyLog("e", "myu", "RequestUserLogin2 "+mUserID+" "+mCountry);
		int re;
		LoginResult loginResult = new LoginResult();
		if(null == mUserID || null == mUserPass)
        {
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 yyy" + mUserID + " " + mCountry);
        	re = -113;
        	loginResult.setResult(re);
        	return loginResult;
        }
        else if(!mUserID.contains(ValtaBexApplication.currentAccount))
		{
        	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 xxx" + mUserID + " " + mCountry);
        	re = -113;
        	loginResult.setResult(re);
        	return loginResult;
		}

        boolean bFirstLogin = false;
        boolean bWaitResult = false;
        
        synchronized(mutexLogin)
        {
    	  ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 myLoginStatus " + myLoginStatus);
    	  if(myLoginStatus != 0)
    	  {
			  while(true)
			  {
				  try 
			      {
					  Thread.sleep(500);
					  if(myLoginStatus == 0)
					  {
						  re = myLoginResult;
						  break;
					  }
				  }
				  catch(Exception e) 
				  {
					
				  }
			  }
			
			  bWaitResult = true;
            }
		  else
    	  {
    		  myLoginStatus = 1;
    		  re = 0;
    		  bFirstLogin = true;
    	  }
        }
        
        if(bWaitResult)
        {
        	//等待上次登录结果
        	if(bFirstLogin)
        	{
            	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 wait last login result fail");
        		re = -113;
            	loginResult.setResult(re);
            	return loginResult;
        	}
        	else
        	{
            	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 wait last login result " + re);
            	loginResult.setResult(re);
    	        return loginResult;
        	}
        }
        
        int retryCount = 3;
        do {
	    	String urlstring;
	    	this.mUserID = mUserID;
	    	this.mUserPass = mUserPass;
	    	this.mPhoneKey = mPhoneKey;
	    	this.mCountry = mCountry;
	    	urlstring = getUserSysUrl4Https() + "/user_login_ssl.do";
	    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 urlstring " + urlstring + " " + mUserID + mCountry);
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	    	params.add(new BasicNameValuePair("userid", mUserID));
	    	params.add(new BasicNameValuePair("os_type", "android"));
	    	params.add(new BasicNameValuePair("country", mCountry));
	    	
			try {
				pass = compute_pass_secret(mUserPass);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				re = -11;
				loginResult.setResult(re);
            	return loginResult;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
				loginResult.setResult(re);
            	return loginResult;
			}
			
			params.add(new BasicNameValuePair("pass", pass));
	    	
	    	params.add(new BasicNameValuePair("phone_key", mPhoneKey));
	    	HttpResponse httpResponse;
	    	try {
	    		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 entity " + entity.getContentLength());
	    		
	    		httpPost.setEntity(entity);
	        	HttpParams httpParameters = new BasicHttpParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	        	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	        	httpPost.setParams(httpParameters);
	        	
	        	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
	    		if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
	    			String retSrc = EntityUtils.toString(httpResponse.getEntity());
	    			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 JsonResult " + retSrc);
	    			JSONObject result = new JSONObject(retSrc);
	    			
	    			re = result.getInt("result");
	    			if (null != result.opt("normal_dev")) {
		    			loginResult.setAbnormalLogin(result.getInt("normal_dev"));
		    		}
	    		} else {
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
	    	catch (IllegalArgumentException e) 
			{
	    		e.printStackTrace();
	    		re = -10;
			}
			
	    	_ProcessResult(re);
	    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 re " + re);
	    	if(re == -129)
	    	{
	    		//等待2秒后按登录成功处理
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				re = 0;
	        }
	    	
	    	loginResult.setResult(re);
	    	--retryCount;
        } while(retryCount >= 0 && (re == -10 || re == -14 || re == -15) || (retryCount >= 2 && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132 || re == -137)));
		
        synchronized(mutexLogin)
        {
    		myLoginResult = re;
    		myLoginStatus = 0;
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin2 myLoginStatus set " + myLoginStatus + " " + myLoginResult);
        }

		return loginResult;
	}
	
	

     
    /**
     * 用户登陆。<br/>
     * 
     * @param mUserID 用户名，为空时使用当前帐号。
     * @param mUserPass 密码。
     * @param mUserSecret 校验码。
     * @param mPhoneKey 手机标识，为空时使用本机设备ID。
     * @param mCountry 国家。
     * @return 登陆返回信息，包含result以及异常登录标志
     */
	public synchronized LoginResult RequestUserLogin(String mUserID ,String mUserPass, String mUserSecret, String mPhoneKey, String mCountry)
	{	
		if (null == mUserPass)
		{
			mUserPass = "";
		}
		
		try
		{
			SystemParameterUtil.setLastAccount(ValtaBexApplication.mContext, mUserID);
			SystemParameterUtil.setLastAccountPass(ValtaBexApplication.mContext, mUserID, mUserPass);
		}
		catch(Exception e)
		{
			
		}
		
		String userID = mUserID;
		String pass = mUserPass;
		
		if (null == userID)
		{
			userID = ValtaBexApplication.currentAccount;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin user_id null set " + userID);
		}
		else if (userID.length() == 0)
		{
			userID = ValtaBexApplication.currentAccount;
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin user_id empty set " + userID);
		}
		
		if (null == mPhoneKey)
		{
			mPhoneKey = ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin phone_key null set " + mPhoneKey);
		}
		else if (mPhoneKey.length() == 0)
		{
			mPhoneKey = ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin phone_key empty set " + mPhoneKey);
		}

		LoginResult loginResult = new LoginResult();
        int retryCount = 3;
        int re;
        do {
        	this.mUserID = userID;
        	this.mUserPass = pass;
        	this.mPhoneKey = mPhoneKey;
        	this.mCountry = mCountry;
	    	String urlstring;
	    	urlstring = getUserSysUrl() + "/user_login.do";
	    	if (ValtaBexApplication.isPhoneSMSLogin == 1)
	    	{
	    		urlstring = getUserSysUrl() + "/user_login_sso.do";
	    	}
	    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin urlstring " + urlstring + " " + userID + " " + mCountry);
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	    	params.add(new BasicNameValuePair("userid", userID));

	    	params.add(new BasicNameValuePair("validate_code", mUserSecret));
	    	params.add(new BasicNameValuePair("phone_key", mPhoneKey));
	    	params.add(new BasicNameValuePair("os_type", "android"));
	    	params.add(new BasicNameValuePair("country", mCountry));
	    	if (ValtaBexApplication.isPhoneSMSLogin == 1)
	    	{
	    		params.add(new BasicNameValuePair("sso_token", ValtaBexApplication.loginSSO.ssoUserSys));
	    	}
	    	
	    	// 签名：以密码SHA1的Base64为密钥，对用户名+校验码做HmacSHA1
	    	String notEncryptKey = userID + mUserSecret;
	    	String encryptKey = "";
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				digest.update(pass.getBytes("utf-8"));
				byte[] str_digest = digest.digest();
				String password = new String(Base64.encode(str_digest, Base64.DEFAULT));
				byte[] result = hash_hmac("HmacSHA1", notEncryptKey, password.getBytes());
				encryptKey = Base64.encodeToString(result, Base64.DEFAULT);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				loginResult.setResult(-11);
				return loginResult;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				loginResult.setResult(-12);
				return loginResult;
			}
			catch (InvalidKeyException e) {
				e.printStackTrace();
				loginResult.setResult(-13);
				return loginResult;
			}
	    	params.add(new BasicNameValuePair("signature", encryptKey));
	    	
	        HttpResponse httpResponse;
	    	try {
	    		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
	    		
	    		httpPost.setEntity(entity);
	        	HttpParams httpParameters = new BasicHttpParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	        	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	        	httpPost.setParams(httpParameters);
		    	ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin entity " + entity.getContentLength());
	        	
	        	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
	    		if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
	    			String retSrc = EntityUtils.toString(httpResponse.getEntity());
	    			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin JsonResult " + retSrc);
	    			JSONObject result = new JSONObject(retSrc);
	    			re = result.getInt("result");
	    			if (null != result.opt("normal_dev")) {
		    			loginResult.setAbnormalLogin(result.getInt("normal_dev"));
		    		}
	    		} else {
	    			ValtaBexApplication.MyLog("mlog", "myu", "RequestUserLogin JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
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
	    	
	    	_ProcessResult(re);
	    	
	    	if(re == -129)
	    	{
				if (ValtaBexApplication.isPhoneSMSLogin == 1)
				{

				}
				else
				{
					RequestLogout();
				}
	    	}
	    	loginResult.setResult(re);
        } while(--retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15)) || (retryCount >= 2 && (re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132 || re == -137)));

		// 短信登录时，SSO令牌失效则重新获取令牌后再登录
		if (loginResult.getResult() == -172
				|| loginResult.getResult() == -1147
				|| loginResult.getResult() == -5110
				|| loginResult.getResult() == -10017)
		{
			if (ValtaBexApplication.isPhoneSMSLogin == 1)
			{
				if (ValtaBexApplication.myLockClient != null)
		    	{
		    		ArrayList<String> ssoList = new ArrayList<String>();
		    		ssoList.clear();
		    		int ssores = ValtaBexApplication.myLockClient.RequestGetLoginSSO(userID, "UserSys", ssoList);
		    		if (ssores == 0)
		    		{
		    			if (ssoList.size() > 0)
		    			{
		    				ValtaBexApplication.loginSSO.ssoUserSys = ssoList.get(0);
		    			}

		    			loginResult = RequestUserLogin(userID, mUserPass, mUserSecret, mPhoneKey, mCountry);
		    		}
		    		else
		    		{
		    			loginResult.setResult(ssores);
		    		}
		    	}
				else
				{
					loginResult.setResult(-99999);
				}
				
			}
		}
		
		
		return loginResult;
	}
	
	private String compute_pass_secret(String pass) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
        // 对密码进行SHA1运算
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(pass.getBytes("utf-8"));
        byte[] str_digest = digest.digest();
        return new String(Base64.encode(str_digest, Base64.DEFAULT));     
	}
	
	/**
	 * 修改密码。
	 * 
	 * @param oldPass 旧密码。
	 * @param newPass 新密码。
	 * @return 参见返回错误码。
	 */
	public synchronized int RequestModifyPassword(String oldPass, String newPass) {
		int ret;
		int retryCount = 3;
		do
		{
			String urlstring;
			urlstring = getUserSysUrl() + "/user_pass_modify.do";
			
			HttpPost httpPost = new HttpPost(urlstring);
			httpPost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			ret = -12;
			
			String old_pass_secret;
			String new_pass_secret;
			try
			{
				old_pass_secret = compute_pass_secret(oldPass);
				new_pass_secret = compute_pass_secret(newPass);
			} catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				return -11;
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				return -12; // 字符编码异常
			}
			params.add(new BasicNameValuePair("old_pass", old_pass_secret));
			params.add(new BasicNameValuePair("new_pass", new_pass_secret));
			HttpResponse httpResponse;
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
				HttpParams httpParameters = new BasicHttpParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
	        	HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
	        	httpPost.setParams(httpParameters);
	        	
	        	mCurrentRequest = httpPost;
				
				try
				{
					httpResponse = mHttpClient.MyExecute(httpPost);
				}
		        catch (IOException e)
		        {
		            ValtaBexApplication.MyLog("e", "myu", "retry Request");
		            httpResponse = mHttpClient.MyExecute(httpPost);
		        }
				
				if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				{
					String retSrc = EntityUtils.toString(httpResponse.getEntity());
					
					JSONObject result = new JSONObject(retSrc);
					ret = result.getInt("result");
				}
				else
				{
					ValtaBexApplication.MyLog("e", "UserSysClient", "http failed." + httpResponse.getStatusLine().getStatusCode());
					ret = -10;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
				ret = -10;
			} catch (IOException e)
			{
				e.printStackTrace();
				ret = -14;
			} catch (JSONException e)
			{
				e.printStackTrace();
				ret = -15;
			}
			
			_ProcessResult(ret);
			
            retryCount--;
            
            // 会话失效时重新登录，登录成功则重新开始重试
            if(ret == -113 || ret == -114)
            {
				try 
				{
					Thread.sleep(1000);
				} 
				catch(Exception e) 
				{
					
				}
				
            	LoginResult loginREsult = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
            	if(loginREsult.getResult() == 0 || loginREsult.getResult() == -129)
            	{
            		retryCount = 3;
            	}
            }
		} while (retryCount == 3 || (retryCount >= 0 && (ret == -10 || ret == -14 || ret == -15)) || (retryCount >= 2 && (ret == -102 || ret == -105 || ret == -106 || ret == -107 || ret == -116 || ret == -118 || ret == -121 || ret == -123 || ret == -124 || ret == -125 || ret == -128 || ret == -130 || ret == -131 || ret == -132 || ret == -137)));

		return ret;
	}
}
