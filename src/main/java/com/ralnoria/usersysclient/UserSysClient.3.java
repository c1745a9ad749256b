package com.ralnoria.usersysclient;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import my.fun.cam.lac110.MyHttpClient;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods are synchronized, so only one request on an instance runs at a time. This also
 * serializes the automatic re-login each one may trigger.
 */
public class UserSysClient
{
	private MyHttpClient mHttpClient;
    private String mUserID;
    private String mUserPass;
    private String mPhoneKey;
    private String mCountry;
   
    private HttpRequestBase mCurrentRequest;    //当前请求

    private List<DeviceDiscriptor> m_DevList;

	/**
	 * Submits a validation code to start password recovery. Returns the server "result" or a
	 * negative local code: -10 HTTP or protocol, -12 encoding, -14 IO, -15 JSON.
	 */
	public synchronized int RequestUserValidateCode4GetPassBack( String userid, String vali_code, String country)
	{
	   String urlstring;
	   String ret_str;

	    int count = 3;

	    int res = 0;
	    
	    String tmphost;
	    
	    do{
	    	  tmphost = getUserSysUrl();
	    	  
		      urlstring = tmphost + "/findpwd.do";
		      ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack urlstring "+urlstring);

		      HttpPost httprequest = new HttpPost(urlstring);
		      httprequest.addHeader("Cookie", "HttpOnly");

		      //post请求需要添加的参数 
		 	  List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		 	  params.add(new BasicNameValuePair("userid",userid));
		 	  params.add(new BasicNameValuePair("validate_code", vali_code));
              params.add(new BasicNameValuePair("country", country));

		 	  try
			  {
		 		   UrlEncodedFormEntity mentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                   ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack entity "+EntityUtils.toString(mentity));

				  httprequest.setEntity(mentity);
				  //设置超时
				  HttpParams httpParameters = new BasicHttpParams();
				    // Set the timeout in milliseconds until a connection is established.
				  int timeoutConnection = 30000;
				  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				    // Set the default socket timeout (SO_TIMEOUT) 
				  // in milliseconds which is the timeout for waiting for data.
				  int timeoutSocket = 30000;
				  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				  
				  httprequest.setParams(httpParameters);
                  mCurrentRequest = httprequest;

				  HttpResponse httpresponse;
				  try{
				      // On an IOException the request is executed once more at once. If that
				      // second call also throws, the outer catch maps it to -14, and the loop may
				      // still retry.
				      httpresponse = mHttpClient.MyExecute(httprequest); 
				  } catch (IOException e) {
					  ValtaBexApplication.MyLog("mlog","myu","retry Request");
					  httpresponse = mHttpClient.MyExecute(httprequest);
				  }
				  
				  // The body must be JSON with an integer "result". If it is missing or
				  // unparsable, -15 is returned, which is retryable.
				  if(HttpStatus.SC_OK == httpresponse.getStatusLine().getStatusCode())
				  {
					  ret_str = EntityUtils.toString(httpresponse.getEntity());
                      ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack JsonResult "+ret_str);

				      JSONObject jsonObject = null;
				      jsonObject = new JSONObject(ret_str);
				      res = jsonObject.getInt("result");
				  }else{
					  ret_str = EntityUtils.toString(httpresponse.getEntity());
                      ValtaBexApplication.MyLog("mlog","myu","RequestUserValidateCode4GetPassBack JsonResult "+ret_str);

				      // Any non-200 status maps to -10, which the loop condition treats as
				      // retryable.
				      res = -10;
				  }

			  } catch (UnsupportedEncodingException e) {
				    e.printStackTrace();
				    res = -12;
			  } catch (ClientProtocolException e) {
				    e.printStackTrace();
				    res = -10;
			  } catch (IOException e) {
				    e.printStackTrace();
				    res = -14;
			  } catch (JSONException e) {
				    e.printStackTrace();
				    res = -15;
			  }
			  
			  count--;
			  
			  _ProcessResult(res);
			  
			  // 会话失效时重新登录后重试
			  if(res == -113 || res == -114)
		   	  {
		   		  try{
		   			  Thread.sleep(1*1000);
		   		  }catch(Exception e2){
		   			  
		   		  }
		   		  LoginResult mlresult = RequestUserLogin2( mUserID, mUserPass,mPhoneKey, mCountry);
		   		  int mlres = mlresult.getResult();
		   		  if(mlres == 0 || mlres == -129)
		   			  count = 3;
		   	  }
			  
			  
	    }while(count == 3 ||
	    		(count >= 0 && (res == -10 || res == -14 || res == -15) ) ||
	    		(count >= 2 && (res == -102 || res == -105 || res == -106 || res == -107 || res == -116 || res == -118 
	    		   || res == -121 || res == -123 || res == -124 || res == -125 || res == -128 ||res ==  -130 ||res ==  -131 ||res ==  -132 ||res==  -137) )
	    		);
	    
	    return(res);
	}

    /**
     * Sets a new password using a validation code. The password is hashed before sending. Returns
     * the server "result", or a negative local error code.
     */
    public synchronized int RequestSetNewPassword( String userid ,String vali_code, String new_pass , String country)
    {
           String urlstring;
           String ret_str;

            int count = 3;
            int res = 0;
            
            do{

           String tmphost = getUserSysUrl();

            urlstring = tmphost + "/findpwd2.do";
            ValtaBexApplication.MyLog("mlog","myu","RequestSetNewPassword "+urlstring +" "+userid + " " + vali_code);
            HttpPost httprequest = new HttpPost(urlstring);	
            httprequest.addHeader("Cookie", "HttpOnly");
          //post请求需要添加的参数 
           List<NameValuePair> params = new ArrayList<NameValuePair>(); 
           params.add(new BasicNameValuePair("userid",userid));
           params.add(new BasicNameValuePair("validate_code2", vali_code));
           params.add(new BasicNameValuePair("country",country ));
           // res is preset to -12 because the UnsupportedEncodingException catch below does not
           // assign res. That exception therefore ends with -12.
           res = -12;
            String passsecret;
            // A hashing failure returns at once with -11 or -12 and skips the retry loop and
            // _ProcessResult.
            try {
                passsecret = compute_pass_secret(new_pass);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
                return(-11);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return(-12);
            }
           // The new password is sent only as the output of compute_pass_secret, never as plain
           // text.
           params.add(new BasicNameValuePair("new_pass", passsecret));

           try{
                UrlEncodedFormEntity mentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                httprequest.setEntity(mentity);
                //设置超时
                HttpParams httpParameters = new BasicHttpParams();
                  // Set the timeout in milliseconds until a connection is established.
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                  // Set the default socket timeout (SO_TIMEOUT) 
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                
                httprequest.setParams(httpParameters);
                mCurrentRequest = httprequest;
   
                HttpResponse httpresponse ;
                try {
                    httpresponse = mHttpClient.MyExecute(httprequest);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog","myu","retry Request");
                    httpresponse = mHttpClient.MyExecute(httprequest);
                }
                
                if(HttpStatus.SC_OK == httpresponse.getStatusLine().getStatusCode())
                {
                   ret_str = EntityUtils.toString(httpresponse.getEntity());
                   JSONObject jsonObject = null;
                   jsonObject = new JSONObject(ret_str);
                   res = jsonObject.getInt("result");
                }else{
                   res = -10;
                }
   
           } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
           } catch (ClientProtocolException e) {
                e.printStackTrace();
                res = -10;
          } catch (IOException e) {
                e.printStackTrace();
                res = -14;
           } catch (JSONException e) {
                e.printStackTrace();
                res = -15;
           }
           
           count--;
           _ProcessResult(res); 
           
           // 会话失效时重新登录后重试
           if(res == -113 || res == -114)
       	   {
       		  try{
       			  Thread.sleep(1*1000);
       		  }catch(Exception e2){
       			  
       		  }
       		  LoginResult mlresult = RequestUserLogin2( mUserID, mUserPass,mPhoneKey, mCountry);
       		  int mlres = mlresult.getResult();
       		  if(mlres == 0 || mlres == -129)
       			  count = 3;
       	   }
        }while(count == 3 ||
      		(count >= 0 && (res == -10 || res == -14 || res == -15) ) ||
      		(count >= 2 && (res == -102 || res == -105 || res == -106 || res == -107 || res == -116 || res == -118 
      		   || res == -121 || res == -123 || res == -124 || res == -125 || res == -128 ||res ==  -130 ||res ==  -131 ||res ==  -132 ||res==  -137) )
      		);

           
           return(res);
    }
	
	/**
	 * Fetches the device list for a group into m_DevList, with the same retry and re-login rules
	 * as the other requests. Returns 0 on success, otherwise a negative code: -11 hash, -12
	 * encoding, -14 IO, -15 JSON, -10 protocol, or a mapped HTTP status.
	 */
	synchronized public int RequestGetDevList(int group_id)
	{
		String urlstring;
       int count = 3;
       int res = -1;       

       do{
		  String tmphost = getUserSysUrl();
	      
	      urlstring = tmphost + "/get_dev_list.do";
	      ValtaBexApplication.MyLog("mlog","myu","CheckSpeed RequestGetDevList urlstring" + urlstring);

	      HttpPost httprequest = new HttpPost(urlstring);
	      httprequest.addHeader("Cookie", "HttpOnly");

	      //post请求需要添加的参数 
	 	  List<NameValuePair> params = new ArrayList<NameValuePair>(); 
	 	  params.add(new BasicNameValuePair("group_id",String.valueOf(group_id)));

	 	  try
		  {
	 		  UrlEncodedFormEntity mentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			  httprequest.setEntity(mentity);
			  //设置超时
			  HttpParams httpParameters = new BasicHttpParams();
			    // Set the timeout in milliseconds until a connection is established.
			  int timeoutConnection = 30000;
			  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			    // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			  int timeoutSocket = 30000;
			  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			  
			  httprequest.setParams(httpParameters);
              // mCurrentRequest always points at the request in flight for the current attempt.
              mCurrentRequest = httprequest;


			  HttpResponse httpresponse;
			  try {
                  httpresponse = mHttpClient.MyExecute(httprequest);
              } catch (IOException e) {
                  ValtaBexApplication.MyLog("mlog","myu","retry Request");
                  httpresponse = mHttpClient.MyExecute(httprequest);
              }
			  
			  if(HttpStatus.SC_OK == httpresponse.getStatusLine().getStatusCode())
			  {
			      String ret_str = EntityUtils.toString(httpresponse.getEntity());
			      ValtaBexApplication.MyLog("mlog","myu","CheckSpeed RequestGetDevList JsonResult"+ret_str);

			      JSONObject jsonObject = null;
			      jsonObject = new JSONObject(ret_str);
			      JSONArray jsonArray = jsonObject.getJSONArray("dev_list");
			      if(jsonArray != null)  //in case there is no dev or unknown exception.
			      {
				      // The list is cleared only after "dev_list" parsed. If a later element
				      // throws, m_DevList keeps the devices added so far and res becomes -15.
				      m_DevList.clear();

			    	  for(int i=0;i<jsonArray.length();i++)
				       {
				       JSONObject devobject = jsonArray.getJSONObject(i);
				           
				       DeviceDiscriptor device = new DeviceDiscriptor();
				       device.setDeviceId(devobject.getString("dev_id"));
				       device.setDeviceName(devobject.getString("dev_name"));
				           
				       device.setDeviceEnable(devobject.getInt("dev_enable")==1);
				       device.setDeviceNVSId(devobject.getString("dev_nvs"));
				       device.setDeviceNVSAddr(devobject.getString("dev_login_addr"));
				       device.setDeviceOnline(devobject.getInt("dev_online")==1);
				       device.setDeviceSn(devobject.getString("dev_sn"));
				       device.setOp_type(devobject.getInt("op_type"));

				       
				       device.setOwnerLastAccessTime(devobject.getLong("lastmonitorTime"));
				       // Shared devices (op_type 1) must carry a "src_user" object. Without it
				       // getJSONObject throws and the whole fetch ends with -15.
				       if(device.getOp_type() == 1)
				       {
				          JSONObject shareSourceobject = devobject.getJSONObject("src_user");
				          UserDetail srcuser = new UserDetail();
				          srcuser.setUser_id(shareSourceobject.getString("userId"));
				          srcuser.setUser_name(shareSourceobject.getString("userName"));
				          device.setShareSourceUser(srcuser);
				           
				       }	           
				           
				       // 管理密码以用户密码摘要为密钥加密传输
				       String tmp_pass = devobject.getString("admin_pass");
				       // The literal text "null" in any letter case is stored as the admin
				       // password unchanged. Any other value is decrypted.
				       if(! tmp_pass.equalsIgnoreCase("null") )
				       {
					      // The decryption key is derived from the stored user password the same
					      // way the password is sent. A trailing newline is removed before use.
					      String key = compute_pass_secret(mUserPass);
							      if(key.endsWith("\n"))
							      {
							    	  key = key.substring(0, key.length()-1);
								      ValtaBexApplication.MyLog("d","UserSysClient","omitt");
							      }

							      ValtaBexApplication.MyLog("d","UserSysClient","decrypt key len:"+key.length());

						      	// If any cipher exception occurs, the admin password is stored as
						      	// the empty string, and the device is still added.
						      	String decrypt_key = "";
						      	
								try {
									decrypt_key = AESPlus.decrypt(key, tmp_pass);
								} catch (InvalidKeyException e) {
									e.printStackTrace();
								} catch (NoSuchPaddingException e) {
									e.printStackTrace();
								} catch (InvalidAlgorithmParameterException e) {
									e.printStackTrace();
								} catch (IllegalBlockSizeException e) {
									e.printStackTrace();
								} catch (BadPaddingException e) {
									e.printStackTrace();
								}

							      ValtaBexApplication.MyLog("d","UserSysClient","decrypt key done");

						      device.setDeviceAdminPass(decrypt_key);
				       }else{
				    	  device.setDeviceAdminPass(tmp_pass);
				       }
				       
				       
								       
				       // opt returns null when a key is absent, so these optional fields keep
				       // their defaults when the server omits them.
				       if(devobject.opt("userDirectConnectkey") != null)
				           device.setDirectConnectKey(devobject.getString("userDirectConnectkey"));
				       
				       if(devobject.opt("localip") != null)
				           device.setLocalip(devobject.getString("localip"));
				       if(devobject.opt("gpsinfoLatitude") != null)
				           device.setLatitude(devobject.getInt("gpsinfoLatitude") / (float)1e6);
				       if(devobject.opt("gpsinfoLongitude") != null)
				           device.setLongitude(devobject.getInt("gpsinfoLongitude") / (float)1e6);
				       
				       m_DevList.add(device);
			    	   }
			    	  res = 0;
			      }else{
                      ValtaBexApplication.MyLog("mlog","UserSysClient","json error. in get dev list.");
                      res = -15;
			      }
			  }
			  else
			  {
                  ValtaBexApplication.MyLog("mlog","myu","RequestGetDevList get dev list failed."+httpresponse.getStatusLine().getStatusCode());

				  int stats = httpresponse.getStatusLine().getStatusCode();
				  // The body of a 500 response is read only to log it.
				  if(stats == 500)
				  {
					  ValtaBexApplication.MyLog("mlog","myu","RequestGetDevList response "+EntityUtils.toString(httpresponse.getEntity()));
				  }

				  // HTTP status codes are mapped onto the same session codes used after a JSON
				  // result. 401 becomes -113 and 411 becomes -114, so both trigger the re-login
				  // path. Every other status becomes -131, which gets one retry.
				  if(stats == 401)
				  {
					  res = -113;
				  }
				  else if(stats == 411)
				  {
					  res = -114;
				  }
			      else
				  {
					  res = -131;
				  }
			  }

			  // Only a fully successful fetch with group_id -1 (all groups) refreshes the shared
			  // own-device set. It holds the ids with op_type 0, meaning devices not shared in by
			  // another user. The set is locked while rebuilt because other threads read it.
			  if(res ==0 )
			  {
				  // 全部分组时刷新本人拥有的设备列表
				  if(group_id == -1)
					  synchronized( ValtaBexApplication.myListOwnDevice ){
						  ValtaBexApplication.myListOwnDevice.clear();
						  for (int i = 0; i < m_DevList.size(); i++)
						  {
							  if(m_DevList.get(i).getOp_type() == 0)
							  	ValtaBexApplication.myListOwnDevice.add(m_DevList.get(i).getDeviceId());
						  }
					  }
			  } 
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
			  res = -12;
		  } catch (ClientProtocolException e) {
			  e.printStackTrace();
			  res = -10;
		  } catch (IOException e) {
			  e.printStackTrace();
			  res = -14;
		  } catch (JSONException e) {
			  e.printStackTrace();
			  res = -15;
		  } catch (NoSuchAlgorithmException e) {
			  e.printStackTrace();
			  res = -11;
		  }
		  
		  count--;
		   _ProcessResult(res);
		   
		   // 会话失效时重新登录后重试
		   if(res == -113 || res == -114)
	   	   {
	   		  try{
	   			  Thread.sleep(1*1000);
	   		  }catch(Exception e2){
	   			  
	   		  }
	   		  LoginResult mlresult = RequestUserLogin2( mUserID, mUserPass,mPhoneKey, mCountry);
	   		  int mlres = mlresult.getResult();
	   		  if(mlres == 0 || mlres == -129)
	   			  count = 3;
	   	   }
		   
		   
       }while(count == 3 ||
	    		(count >= 0 && (res == -10 || res == -14 || res == -15) ) ||
	    		(count >= 2 && (res == -102 || res == -105 || res == -106 || res == -107 || res == -116 || res == -118 
	    		   || res == -121 || res == -123 || res == -124 || res == -125 || res == -128 ||res ==  -130 ||res ==  -131 ||res ==  -132 ||res==  -137) )
	    		);
		  
    return res;
	}	
	  
	  /**
	   * Returns the same list instance that RequestGetDevList clears and refills, not a copy. Its
	   * contents reflect the last fetch attempt, including a partially filled list after a parse
	   * error.
	   */
	  public List<DeviceDiscriptor> GetDevList()
	  {
		  return( m_DevList);
	  }
	  

}
