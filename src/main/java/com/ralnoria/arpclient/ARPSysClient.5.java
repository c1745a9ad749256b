package com.ralnoria.arpclient;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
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

/**
 * Client for the user system service. Posts signed forms for updating the
 * user service context, adding a service device, and deleting a service device.
 */
public class ARPSysClient
{
	private MyCloseableHttpClient mHttpClient = null;
	private String mSecretKey = null; 

	/////////////////////////////////////针对用户服务信息设置//上报///////////////////////////////////////////////////////////////////////////////////////////
    public  int  RequestUpdateUserServiceContext(user_info_extra cuser_info_extra)
    {
    	String urlstring = getUserSysUrl() + "/update_user_service_context";
		ValtaBexApplication.MyLog("mlog", "myu","RequestUpdateUserServiceContext urlstring " + urlstring);
        HttpPost request = null;
        int re = -10;   
        // retry starts at 1 and drops to 0 on the first pass, so the loop runs at most twice. A
        // second attempt happens only when the result is -10 (non-200 status or protocol error) or
        // -14 (I/O error).
        int retry = 1;
        
        do {
        	retry--;
        	
        	request = new HttpPost(urlstring);

        	// This header is sent as a literal cookie named "HttpOnly" on every attempt.
        	request.addHeader("Cookie","HttpOnly");
        
        	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        	
        	Date date = new Date();

        	String address = cuser_info_extra.getAddress();
        	String city = cuser_info_extra.getCity();
        	String district = cuser_info_extra.getDistrict();
        	String contact = cuser_info_extra.getContact();
        	String hijackcode = cuser_info_extra.getHijackcode();
        	String pincode = cuser_info_extra.getPincode();
        	String user_email = cuser_info_extra.getUser_email();
        	String user_name = cuser_info_extra.getUser_name();
        	String user_phonenumber = cuser_info_extra.getUser_phonenumber();
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext address " + address);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext city " + city);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext district " + district);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext contact " + contact);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext hijackcode " + hijackcode);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext pincode " + pincode);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext user_email " + user_email);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext user_name " + user_name);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext user_phonenumber " + user_phonenumber);
        	
        	// The signature string is the plain concatenation company_id, address, city, district,
        	// contact, hijackcode, pincode, user_name, user_email, user_phonenumber, then the
        	// timestamp in seconds, with no separators. This order differs from the param order
        	// below (user_email comes before user_name there), so any change must keep both sides
        	// agreeing on this exact sequence.
        	String msg = cuser_info_extra.getCompany_id() + address + city + district + contact + hijackcode  + pincode + user_name + user_email + user_phonenumber + Long.toString(date.getTime()/1000);
        	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext msg " + msg);
        	int i;
		    for (i = 0; i <msg.getBytes().length ; i++) {
		    	ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext msgi " + msg.getBytes()[i]);
		    }
        	
            // The timestamp is in whole seconds, from the same Date used in msg, so the sent value
            // and the signed value always match. For example, 12345678 ms becomes "12345".
            params.add(new BasicNameValuePair("timestamp",  Long.toString(date.getTime()/1000)));
            params.add(new BasicNameValuePair("company_id", cuser_info_extra.getCompany_id().toString()));
            params.add(new BasicNameValuePair("address", address));
            params.add(new BasicNameValuePair("city", city));
            params.add(new BasicNameValuePair("district", district));
            params.add(new BasicNameValuePair("contact", contact));
            params.add(new BasicNameValuePair("hijackcode", hijackcode));
            params.add(new BasicNameValuePair("pincode", pincode));
            params.add(new BasicNameValuePair("user_email", user_email));
            params.add(new BasicNameValuePair("user_name", user_name));
            params.add(new BasicNameValuePair("user_phonenumber", user_phonenumber));
            
            //////////计算数字签名///////////////////////////////////////////////////////
    		String signature = null;
    		
            try {
    			// If mSecretKey is null, this throws a NullPointerException that nothing here
    			// catches, and it escapes the method.
    			signature = _compute_signature(msg,mSecretKey.getBytes());
    			ValtaBexApplication.MyLog("e", "myu","RequestUpdateUserServiceContext sig " + signature);
    		} catch (InvalidKeyException e1) {
    			// An early return skips close and _ProcessResult. No request has been executed
    			// yet, so there is no response to release.
    			return -13;
    		} catch (NoSuchAlgorithmException e1) {
    			return -11;
    		}
            
            params.add(new BasicNameValuePair("signature", signature));

            HttpEntity entity = null;
            CloseableHttpResponse response = null;
            try {    
        		 request.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
        		 
           	     // The connect timeout is 10 s, while the read and pool-wait timeouts are 30 s
           	     // each. A single attempt can therefore block for well over a minute, and a retry
           	     // can double that.
           	     RequestConfig requestConfig = RequestConfig.custom() .setSocketTimeout(30000) .setConnectTimeout(10000).setConnectionRequestTimeout(30000) .build(); 
                 request.setConfig(requestConfig); 
                 response = mHttpClient.execute(request);
                 
                 // A non-200 body is only read and logged, never parsed. The attempt is counted as
                 // -10, which makes it eligible for the retry.
                 if (200 != response.getStatusLine().getStatusCode()){
                 	entity = response.getEntity();
                 	String jsonres = null;
                 	jsonres = EntityUtils.toString(entity);
                 	ValtaBexApplication.MyLog("mlog", "myu","RequestUpdateUserServiceContext JsonResult " + jsonres);
            		re = -10;     	
                }else {
                	entity = response.getEntity();
                	String jsonres = null;
                	jsonres = EntityUtils.toString(entity);
                	ValtaBexApplication.MyLog("mlog", "myu","RequestUpdateUserServiceContext JsonResult " + jsonres);
                	
                	// A 200 body must be JSON with an integer "result". If the body is not JSON,
                	// or the key is missing or not an int, a JSONException follows and the code
                	// becomes -15. Otherwise the server's own result value is returned as is,
                	// including on the last retry.
                	JSONObject jo = new JSONObject(jsonres);
                	re = jo.getInt("result");
                }

         	}catch (UnsupportedEncodingException e) {
         		e.printStackTrace();
         		re = -12;       	
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();  
    			re =  -10;
    			
    		} catch (IOException e) {
    			e.printStackTrace(); 
    			re =  -14;
    		}catch (JSONException e) {
    			e.printStackTrace();  
    			re = -15;
    		}finally {
    			 // The request and response are released after every attempt, which is why each
    			 // pass builds a fresh HttpPost.
    			 close(entity, request, response);
    		}
            
    		// This runs after every attempt, not only the final one, so it can be called twice per
    		// method call.
    		_ProcessResult(re);
        }while(retry >= 0 && (re == -10 || re == -14)); 
        return re;
    }
    ////////////////////添加服务设备////////////////////////////////////////////////////////////////////////
    public  int  RequestAddServiceDevice(ARDeviceInfo device){
    	String urlstring = getUserSysUrl() + "/add_service_device";
		ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice urlstring " + urlstring);
    	HttpPost request = null;
        int re = -10;   
        int retry = 1;
        do {
        	retry--;
        	request = new HttpPost(urlstring);
        	request.addHeader("Cookie","HttpOnly");
        	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        	
        	Date date = new Date();
        	
        	String device_id = device.getDevice_id();
        	String device_alias = device.getDevice_alias();
        	String company_id = String.valueOf(device.getCompany_id());
        	// The signed string is device_id, device_alias and company_id, followed by the seconds
        	// timestamp, with no separators. The alias is signed as itself but sent under the name
        	// "device_name".
        	String msg =  device_id + device_alias + company_id + Long.toString(date.getTime()/1000);

        	params.add(new BasicNameValuePair("timestamp",  Long.toString(date.getTime()/1000)));
            params.add(new BasicNameValuePair("device_id", device_id));
            params.add(new BasicNameValuePair("device_name",device_alias));
            params.add(new BasicNameValuePair("company_id", company_id));
            
            ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice urlstring " + urlstring + " " + device_id + " " + device_alias + " " + company_id);
                 
            //////////计算数字签名///////////////////////////////////////////////////////
    		String signature = null;

            try {
    			signature = _compute_signature(msg, mSecretKey.getBytes()); 
    		
    		} catch (InvalidKeyException e1) {
    			return -13;
    		} catch (NoSuchAlgorithmException e1) {
    			return -11;
    		}catch (Exception e) {
    		}    		
            // When signing fails in the way described above, the form goes out with only
            // timestamp, device_id, device_name and company_id.
            if(signature!=null){
                  params.add(new BasicNameValuePair("signature", signature));
            }                      

            HttpEntity entity = null;
            CloseableHttpResponse response = null;
            
            try {    
        		 request.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
        		 
           	     RequestConfig requestConfig = RequestConfig.custom() .setSocketTimeout(30000) .setConnectTimeout(10000).setConnectionRequestTimeout(30000) .build(); 
                 request.setConfig(requestConfig); 
                 response = mHttpClient.execute(request);
                 
                 if (200 != response.getStatusLine().getStatusCode()){
                 	entity = response.getEntity();
                 	String jsonres = null;
                 	jsonres = EntityUtils.toString(entity);
                 	ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice JsonResult " + jsonres);
            		re = -10;     	
                }else {
                	entity = response.getEntity();
                	String jsonres = null;
                	jsonres = EntityUtils.toString(entity);
                	ValtaBexApplication.MyLog("mlog", "myu","RequestAddServiceDevice JsonResult " + jsonres);
                	
                	JSONObject jo = new JSONObject(jsonres);
                	re = jo.getInt("result");
                }

         	}catch (UnsupportedEncodingException e) {
         		e.printStackTrace();
         		re = -12;       	
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();  
    			re =  -10;
    			
    		} catch (IOException e) {
    			e.printStackTrace(); 
    			re =  -14;
    		}catch (JSONException e) {
    			e.printStackTrace();  
    			re = -15;
    		}finally {
    			  close(entity, request, response);
    		}    		
    		
    		_ProcessResult(re);
        
    	}while(retry>=0 && (re == -10 || re == -14)); 
    	return re;
    	
    }
    
    ////////////////////删除服务设备////////////////////////////////////////////////////////////////////////
    public  int  RequestDeleteServiceDevice(int company_id,String device_id){
    	String urlstring = getUserSysUrl() + "/del_service_device";
		ValtaBexApplication.MyLog("mlog", "myu","RequestDeleteServiceDevice urlstring " + urlstring + " "  + company_id + " " + device_id);
    	HttpPost request = null;
        int re = -10;   
        int retry = 1;
        do {
        	retry--;
        	request = new HttpPost(urlstring);
        	request.addHeader("Cookie","HttpOnly");
        	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        	
        	Date date = new Date();
        	
        	params.add(new BasicNameValuePair("timestamp",  Long.toString(date.getTime()/1000)));       
        	// company_id is appended as a decimal number. For example, device_id "cam01", company
        	// 7 and timestamp 12345 are signed as "cam0171234 5" without the space, i.e.
        	// "cam01712345".
        	String msg =  device_id + company_id + Long.toString(date.getTime()/1000);
        	
            params.add(new BasicNameValuePair("device_id", device_id));
            params.add(new BasicNameValuePair("company_id", String.valueOf(company_id)));
 
            //////////计算数字签名///////////////////////////////////////////////////////
    		String signature = null;

            try {
    			signature = _compute_signature(msg,mSecretKey.getBytes()); 
    		
    		} catch (InvalidKeyException e1) {
    			return -13;
    		} catch (NoSuchAlgorithmException e1) {
    			return -11;
    		}
               
            // Unlike the add method, this adds signature unconditionally, because every failure
            // path out of the try has already returned.
            params.add(new BasicNameValuePair("signature", signature));

            HttpEntity entity = null;
            CloseableHttpResponse response = null;
            
            try {    
        		 request.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
        		 
           	     RequestConfig requestConfig = RequestConfig.custom() .setSocketTimeout(30000) .setConnectTimeout(10000).setConnectionRequestTimeout(30000) .build(); 
                 request.setConfig(requestConfig); 
                 response = mHttpClient.execute(request);
                 
                 if (200 != response.getStatusLine().getStatusCode()){
                 	entity = response.getEntity();
                 	String jsonres = null;
                 	jsonres = EntityUtils.toString(entity);
                 	ValtaBexApplication.MyLog("mlog", "myu","RequestDeleteServiceDevice JsonResult " + jsonres);
            		re = -10;     	
                }else {
                	entity = response.getEntity();
                	String jsonres = null;
                	jsonres = EntityUtils.toString(entity);
                	ValtaBexApplication.MyLog("mlog", "myu","RequestDeleteServiceDevice JsonResult " + jsonres);
                	
                	JSONObject jo = new JSONObject(jsonres);
                	re = jo.getInt("result");
                }

         	}catch (UnsupportedEncodingException e) {
         		e.printStackTrace();
         		re = -12;       	
    		} catch (ClientProtocolException e) {

    			e.printStackTrace();  
    			re =  -10;
    			
    		} catch (IOException e) {
    			e.printStackTrace(); 
    			re =  -14;
    		}catch (JSONException e) {
    			e.printStackTrace();  
    			re = -15;
    		}finally {
    			  close(entity, request, response);
    		}
            
    		_ProcessResult(re);
    		ValtaBexApplication.MyLog("mlog", "myu", "RequestDeleteServiceDevice re" + re);     		
    	}while(retry>=0 && (re == -10 || re == -14)); 
    	
    	return re;
    	
    }
   

}
