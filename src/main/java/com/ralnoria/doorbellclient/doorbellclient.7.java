package com.ralnoria.doorbellclient;

import android.util.Base64;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Door bell server requests: answering a ring, letting a visitor in, managing room sub ids
 * and reporting a received ring. Each request is retried on certain failure codes.
 */
public class doorbellclient
{
    private MyHttpClient mHttpClient;
    private HttpRequestBase mCurrentRequest = null;



    public int RequestAnswerDoorBell(String user_id, String plain_pass, String device_id,int ring_event_id, int acceptId, String subId )
    {
        SystemParameterUtil.setLastAccept(ValtaBexApplication.mContext, acceptId + "");
        SystemParameterUtil.setLastHang(ValtaBexApplication.mContext, "0");
        int retry = 3;
        int res = -10000;
        do
        {
            String repStr = null;
            String urlString = getSysUrl()+"/answer_door_bell";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell urlstring " + urlString);
            HttpPost myPost = new HttpPost(urlString);
            myPost.addHeader("Cookie", "HttpOnly");
            
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
            pairs.add(new BasicNameValuePair("user_id", user_id));
            pairs.add(new BasicNameValuePair("device_id", device_id));
            pairs.add(new BasicNameValuePair("ring_event_id", ring_event_id + ""));
            pairs.add(new BasicNameValuePair("sub_id", subId));
            pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
            String signature = user_id + device_id + ring_event_id + subId +String.valueOf(new Date().getTime() /1000 );
        
            String pass_secret = null;
            try {
            	pass_secret = compute_pass_secret(plain_pass);
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell key.length " + pass_secret.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1)
            {
                pass_secret = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell key.length " + pass_secret.length());
            }
        
            byte[] signature_bytes=null;
            try {
            	signature_bytes = hash_hmac("HmacSHA1", signature, pass_secret);
            } catch (Exception e1) {
            }
        
            signature = new String(Base64.encode(signature_bytes, Base64.NO_WRAP));
            pairs.add(new BasicNameValuePair("signature", signature));
        
            UrlEncodedFormEntity entity; 
            try{
                entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell entity " + EntityUtils.toString(entity));
                myPost.setEntity(entity);
                HttpResponse myHttpResponse ;
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                myPost.setParams(httpParameters);
                mCurrentRequest = myPost;
                try
                {
                	myHttpResponse = mHttpClient.MyExecute(myPost);
                }catch(IOException e)
                {
                	ValtaBexApplication.MyLog("e", "myu", "retry Request");
                	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
                }
                if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
                {
                    repStr = EntityUtils.toString(myHttpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell JsonResult " + repStr);
                    JSONObject jsonObj = new JSONObject(repStr);
                    res = jsonObj.getInt("result");
                }
                else
                {
                    res = -10;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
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
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAnswerDoorBell re " + res);
            this._ProcessResult(res);
            {
    			retry--;
    			if (retry == 3)
    			{
    				continue;
    			}
    			else if (retry >= 0 && 
    					(res == -10 || res == -14 || res == -15))
    			{
    				continue;
    			} 
    			else if (retry >= 2 && 
    						(res == -102 ||
    						res == -105 ||
    						res == -106 ||
    						res == -107 ||
    						res == -116 ||
    						res==-118 ||
    						res == -121 ||
    						res == -123 ||
    						res == -124 ||
    						res == -125 ||
    						res == -128 ||
    						res == -130 ||
    						res == -131 ||
    						res == -132 ||
    						res == -137))
    			{
    				continue;
    			}
    			else
    			{
    				break;
    			}
    		}
        } while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    
    public int RequestAllowVisitorComeIn(String user_id, String plain_pass, String device_id,int ring_event_id)
    {
        int retry = 3;
        int res = -10000;
        do{ 
            String urlString = getSysUrl()+"/allow_visitor_come_in";
        
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn urlstring " + urlString);
            HttpPost myPost = new HttpPost(urlString);
            myPost.addHeader("Cookie", "HttpOnly");
        
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
            pairs.add(new BasicNameValuePair("user_id", user_id));
            pairs.add(new BasicNameValuePair("device_id", device_id));
            pairs.add(new BasicNameValuePair("ring_event_id", ring_event_id + ""));
            pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
            String signature = user_id + device_id + ring_event_id +String.valueOf(new Date().getTime() /1000 );
        
            String pass_secret = null;
            try {
            	pass_secret = compute_pass_secret(plain_pass);
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn key.length " + pass_secret.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1)
            {
            	pass_secret = ValtaBexApplication.lc_sess_key_login_auto;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn key.length " + pass_secret.length());
            }
        
            byte[] signature_bytes=null;
            try {
            	signature_bytes = hash_hmac("HmacSHA1", signature, pass_secret);
            } catch (Exception e1) {
            }
        
            signature = new String(Base64.encode(signature_bytes, Base64.NO_WRAP));
            pairs.add(new BasicNameValuePair("signature", signature));
        
            UrlEncodedFormEntity entity; 
            try{
                entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn entity " + EntityUtils.toString(entity));
                myPost.setEntity(entity);
                HttpResponse myHttpResponse ;
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                myPost.setParams(httpParameters);
                mCurrentRequest = myPost;
                try
                {
                	myHttpResponse = mHttpClient.MyExecute(myPost);
                }catch(IOException e)
                {
                	ValtaBexApplication.MyLog("e", "myu", "retry Request");
                	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
                }
                if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
                {
                   String repStr = EntityUtils.toString(myHttpResponse.getEntity());
                   ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn JsonResult " + repStr);
                   JSONObject jsonObj = new JSONObject(repStr);
                   res = jsonObj.getInt("result");
                }
                else
                {
                    res = -10;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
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
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAllowVisitorComeIn re " + res);
            this._ProcessResult(res);
            
            {
    			retry--;
    			if (retry == 3)
    			{
    				continue;
    			}
    			else if (retry >= 0 && 
    					(res == -10 || res == -14 || res == -15))
    			{
    				continue;
    			} 
    			else if (retry >= 2 && 
    						(res == -102 ||
    						res == -105 ||
    						res == -106 ||
    						res == -107 ||
    						res == -116 ||
    						res==-118 ||
    						res == -121 ||
    						res == -123 ||
    						res == -124 ||
    						res == -125 ||
    						res == -128 ||
    						res == -130 ||
    						res == -131 ||
    						res == -132 ||
    						res == -137))
    			{
    				continue;
    			}
    			else
    			{
    				break;
    			}
    		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    
    public int RequestAddRoom(String user_id, String plain_pass, String device_id,String subid)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/add_door_bell_sub_id";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("sub_id", subid));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
        String signature = String.valueOf(new Date().getTime() /1000 );
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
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
        ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom re " + res);
        this._ProcessResult(res);
        
        {
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			else if (retry >= 2 && 
						(res == -102 ||
						res == -105 ||
						res == -106 ||
						res == -107 ||
						res == -116 ||
						res==-118 ||
						res == -121 ||
						res == -123 ||
						res == -124 ||
						res == -125 ||
						res == -128 ||
						res == -130 ||
						res == -131 ||
						res == -132 ||
						res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    public int RequestUpdateRoom(String user_id, String plain_pass, String device_id,String subid,long index)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/update_door_bell_sub_id";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("sub_id", subid));
        pairs.add(new BasicNameValuePair("index", index + ""));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
        String signature = String.valueOf(new Date().getTime() /1000 );
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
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
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateRoom re " + res);
        this._ProcessResult(res);
        {
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			else if (retry >= 2 && 
						(res == -102 ||
						res == -105 ||
						res == -106 ||
						res == -107 ||
						res == -116 ||
						res==-118 ||
						res == -121 ||
						res == -123 ||
						res == -124 ||
						res == -125 ||
						res == -128 ||
						res == -130 ||
						res == -131 ||
						res == -132 ||
						res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    public int RequestDelRoom(String user_id, String plain_pass, String device_id,String subid)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/del_door_bell_sub_id";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("sub_id", subid));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
            
        String signature = String.valueOf(new Date().getTime() /1000 );
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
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
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoom re " + res);
        this._ProcessResult(res);
        {
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			else if (retry >= 2 && 
						(res == -102 ||
						res == -105 ||
						res == -106 ||
						res == -107 ||
						res == -116 ||
						res==-118 ||
						res == -121 ||
						res == -123 ||
						res == -124 ||
						res == -125 ||
						res == -128 ||
						res == -130 ||
						res == -131 ||
						res == -132 ||
						res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
    
    public int RequestRecvRing(String user_id, String plain_pass,String terminal_key, String device_id,String ring_event_id)
    {
        int retry = 3;
        int res = -10000;
        do{
        String urlString = getSysUrl()+"/user_recv_door_bell_ring";
        
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing urlstring " + urlString);
        HttpPost myPost = new HttpPost(urlString);
        myPost.addHeader("Cookie", "HttpOnly");
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("user_id", user_id));
        pairs.add(new BasicNameValuePair("device_id", device_id));
        pairs.add(new BasicNameValuePair("terminal_key", terminal_key));
        pairs.add(new BasicNameValuePair("ring_event_id", ring_event_id));
        pairs.add(new BasicNameValuePair("timestamp", "" + new Date().getTime() / 1000 ));
        
        String signature = user_id + terminal_key + device_id+ ring_event_id  +String.valueOf(new Date().getTime() /1000 );
    
        String pass_secret = null;
        try {
        	pass_secret = compute_pass_secret(plain_pass);
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing key.length " + pass_secret.length());
        if( ValtaBexApplication.isPhoneSMSLogin == 1)
        {
            if(ValtaBexApplication.lc_sess_key_login_auto.length()>0){
                pass_secret = ValtaBexApplication.lc_sess_key_login_auto +"\n";
            }
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing key.length " + pass_secret.length());
        byte[] signature_bytes=null;
        try {
        	signature_bytes = hash_hmac("HmacSHA1", signature, pass_secret);
        } catch (Exception e1) {
        }
    
        signature = new String(Base64.encode(signature_bytes, Base64.NO_WRAP));
        pairs.add(new BasicNameValuePair("signature", signature));
        
        UrlEncodedFormEntity entity; 
        try{
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing entity " + EntityUtils.toString(entity));
            myPost.setEntity(entity);
            HttpResponse myHttpResponse ;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            myPost.setParams(httpParameters);
            mCurrentRequest = myPost;
            try
            {
            	myHttpResponse = mHttpClient.MyExecute(myPost);
            }catch(IOException e)
            {
            	ValtaBexApplication.MyLog("e", "myu", "retry Request");
            	myHttpResponse = mHttpClient.MyExecute(myPost);//try again
            }
            if(HttpStatus.SC_OK == myHttpResponse.getStatusLine().getStatusCode())
            {
               String repStr = EntityUtils.toString(myHttpResponse.getEntity());
               ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing JsonResult " + repStr);
               JSONObject jsonObj = new JSONObject(repStr);
               res = jsonObj.getInt("result");
            }
            else
            {
                res = -10;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing JsonResult " + EntityUtils.toString(myHttpResponse.getEntity()));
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
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRecvRing re " + res);
        this._ProcessResult(res);
        {
			retry--;
			if (retry == 3)
			{
				continue;
			}
			else if (retry >= 0 && 
					(res == -10 || res == -14 || res == -15))
			{
				continue;
			} 
			
			else if (retry >= 2 && 
					(res == -102 || 
					res == -105 ||
					res == -106 || 
					res == -107 ||
					res == -116 ||
					res==-118||
					res == -121 ||
					res == -123 ||
					res == -124 ||
					res == -125 ||
					res == -128 || 
					res == -130 || 
					res == -131 ||
					res == -132 ||
					res == -137))
			{
				continue;
			}
			else
			{
				break;
			}
		}
        }while(true);
        return res == -141 || res == 142 ? 0 : res;// -141 and 142 count as success
    }
}
