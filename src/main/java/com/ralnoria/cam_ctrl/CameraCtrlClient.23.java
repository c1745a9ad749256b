package com.ralnoria.cam_ctrl;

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
 * Wraps the camera-control HTTP calls. Every request is a signed form POST, and each method
 * returns the server's "result" code or a negative local error code.
 */
public class CameraCtrlClient {
	private String mUserID;
	private String mUserPass;
	private String mSecretKey;
	private String mCountry;
	private MyCloseableHttpClient mHttpClient;
	
	/**
	 * Adds a linkage configuration for a device module. It returns the server result, or -10 (HTTP
	 * or protocol failure), -11/-13 (signing failure), -12 (encoding), -14 (I/O) or -15
	 * (unparsable reply).
	 */
	public int RequestAddLinkageConfigure(String dev_id, String module_id, int type, String condition, String op)
	{
		int result = -65536;
		// Attempt budget. It is decremented after each try and reset to 3 by a successful
		// re-login.
		int retrycmd = 3;
		do{
			String urlstring = null;
			urlstring = getUserSysUrl()+"/camera_control/add_linkage_configure";
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure urlstring "+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure dev_id "+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure module_id "+ module_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure type "+ type);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure condition "+ condition);
			ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure op "+ op);
            HttpPost httpStr = new HttpPost(urlstring);
            httpStr.addHeader("Cookie", "HttpOnly");
	        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();  

            // One timestamp feeds both the "timestamp" field and the signed plaintext. They must
            // come from the same Date or the server-side signature check cannot match.
            Date sysdate = new Date();
            nameValuePairs.add(new BasicNameValuePair("timestamp", Long.toString(sysdate.getTime())));
            nameValuePairs.add(new BasicNameValuePair("dev_id", dev_id));
            nameValuePairs.add(new BasicNameValuePair("module_id", module_id));
            nameValuePairs.add(new BasicNameValuePair("type", Integer.toString(type)));
            nameValuePairs.add(new BasicNameValuePair("condition", condition));
            nameValuePairs.add(new BasicNameValuePair("op", op));
            // The signed string is the bare values concatenated without separators, in this fixed
            // order, which differs from the form field order. For example, dev_id "A", module_id
            // "B", type 2, condition "C", op "D" and time 1700000000000 give "AB2CD1700000000000".
            String plaintext = dev_id+module_id+type+condition+op+Long.toString(sysdate.getTime());
			String signature;
			try {
				// Signing failures return at once. They skip _ProcessResult and the retry loop,
				// because a new attempt would fail the same way.
				signature = _compute_signature(plaintext, mSecretKey.getBytes());
			} catch (java.security.InvalidKeyException e) {
				return -13;
			} catch (java.security.NoSuchAlgorithmException e) {
				return -11;
			}
            nameValuePairs.add(new BasicNameValuePair("signature", signature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {  
		        UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

                // UrlEncodedFormEntity is repeatable, so reading it here for the log does not
                // consume the body that is sent.
                ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure entity "+ EntityUtils.toString(p_entity));
                httpStr.setEntity(p_entity);;

                // Timeouts are in milliseconds: 10 s to connect, and 30 s each for socket reads
                // and for leasing a pooled connection.
                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpStr.setConfig(requestConfig);

		        // A first I/O failure gets one immediate resend. A second failure propagates to
		        // the outer catches, which map it to -14, or to -10 if it is a
		        // ClientProtocolException.
		        try{
                    response = mHttpClient.execute(httpStr);
                }catch(IOException e){
                    ValtaBexApplication.MyLog("e", "myu","retry Request");
                    response = mHttpClient.execute(httpStr);
                }
		        // Only HTTP 200 bodies are parsed. Any other status is logged and reported as -10
		        // without looking at the body.
		        if(200==response.getStatusLine().getStatusCode()){
		        	entity = response.getEntity();  

		        	String req_result = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure JsonResult "+ req_result);
		        	JSONObject jsonObject = new JSONObject(req_result);
		        	// getInt throws JSONException when "result" is missing or not numeric, and
		        	// that ends up as -15.
		        	result = jsonObject.getInt("result");

		    	}else{
		        	entity = response.getEntity();  
                    ValtaBexApplication.MyLog("mlog", "myu","RequestAddLinkageConfigure JsonResult "+ EntityUtils.toString(entity));
			        result = -10;
		    	}
		    } catch (UnsupportedEncodingException e) {  
		        e.printStackTrace();  
		        result = -12;
		    } catch (ClientProtocolException e) {  
		    	e.printStackTrace();
		        result = -10;
		    } catch (IOException e) {  
		        e.printStackTrace();
		        result = -14;
		    } catch (JSONException e) {  
		        e.printStackTrace();
		        result = -15;
		    } finally{
                // Always releases the entity, request and response, including on the error paths,
                // so pooled connections are not leaked across retries.
                this.close(entity,httpStr,response);
            }
		    
		    // Every outcome except a signing failure passes through _ProcessResult before the
		    // retry decision.
		    _ProcessResult(result);
		    retrycmd--;
            // For these session-type codes, log in again after a 1 s pause. A successful login
            // restores the full budget and repeats the request. This cycle has no upper bound
            // while login keeps succeeding.
            if((result == -1113)||(result==-1114)||(result==-1116)||(result==-1117)){
                try{
                    Thread.sleep(1000);
                }catch(Exception e){

                }
                int login_result =0;
                login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if(login_result == 0) retrycmd = 3;
            }
		    // Retry rules, with retrycmd counting down 2, 1, 0, -1 after tries one to four.
		    // Transport errors -10, -14 and -15 are retried until retrycmd < 0, which makes four
		    // tries in total.
		    if((retrycmd != 3)&&(retrycmd < 0 || ((result!=-10)&&(result!=-14)&&(result!=-15))))
		    {
		    	// The listed server codes get exactly one retry, since the loop breaks once
		    	// retrycmd < 2. Any other code breaks after the first try. That covers 0, -12, and
		    	// every code not handled above.
		    	if(retrycmd < 2 || ((result != -1111)&&(result != -1112)&&(result != -1118)&&(result != -1120)&&(result != -1122)&&(result != -1123)&&(result != -1124)&&(result != -1127)&&(result != -1128)&&(result != -1132)&&(result != -1133)&&(result != -1141)&&(result != -1142)&&(result != -1146)))
		    	{
		    		break;
		    	}
		    }		    
		}while(true);
		return result;
	}

	/**
	 * Sends a linkage-context sync with the given flag for dev_id. It uses the same signing, error
	 * codes and retry rules as RequestAddLinkageConfigure.
	 */
	public int RequestSyncLinkageContext(String dev_id,int flag)
	{
		int result = -65536;
		int retrycmd = 3;
		do{
			String urlstring = null;
			// dev_id goes into the URL path unencoded, and it is also sent as a form field.
			urlstring = getUserSysUrl()+"/camera_control/"+dev_id+"/sync_linkage_context";
			ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext urlstring "+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext dev_id "+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext flag "+ flag);
            HttpPost httpStr = new HttpPost(urlstring);
            httpStr.addHeader("Cookie", "HttpOnly");
	        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();  

            Date sysdate = new Date();
            nameValuePairs.add(new BasicNameValuePair("timestamp", Long.toString(sysdate.getTime())));
            nameValuePairs.add(new BasicNameValuePair("dev_id", dev_id));
            nameValuePairs.add(new BasicNameValuePair("flag", Integer.toString(flag)));
            // The signed plaintext is dev_id, flag and timestamp with no separators. For example,
            // "A", 1 and 1700000000000 give "A11700000000000".
            String plaintext = dev_id+flag+Long.toString(sysdate.getTime());
			String signature;
			try {
				signature = _compute_signature(plaintext, mSecretKey.getBytes());
			} catch (java.security.InvalidKeyException e) {
				return -13;
			} catch (java.security.NoSuchAlgorithmException e) {
				return -11;
			}
            nameValuePairs.add(new BasicNameValuePair("signature", signature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {  
		        UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                httpStr.setEntity(p_entity);;

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpStr.setConfig(requestConfig);

		        try{
                    response = mHttpClient.execute(httpStr);
                }catch(IOException e){
                    ValtaBexApplication.MyLog("e", "myu","retry Request");
                    response = mHttpClient.execute(httpStr);
                }
		        if(200==response.getStatusLine().getStatusCode()){
		        	entity = response.getEntity();  
		        	String req_result = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext JsonResult "+ req_result);
		        	JSONObject jsonObject = new JSONObject(req_result);
		        	result = jsonObject.getInt("result");

		    	}else{
		        	entity = response.getEntity();  
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSyncLinkageContext JsonResult "+ EntityUtils.toString(entity));
			        result = -10;
		    	}
		    } catch (UnsupportedEncodingException e) {  
		        e.printStackTrace();  
		        result = -12;
		    } catch (ClientProtocolException e) {  
		    	e.printStackTrace();
		        result = -10;
		    } catch (IOException e) {  
		        e.printStackTrace();
		        result = -14;
		    } catch (JSONException e) {  
		        e.printStackTrace();
		        result = -15;
		    } finally{
                this.close(entity,httpStr,response);
            }
		    
		    _ProcessResult(result);
		    retrycmd--;
            if((result == -1113)||(result==-1114)||(result==-1116)||(result==-1117)){
                try{
                    Thread.sleep(1000);
                }catch(Exception e){

                }
                int login_result =0;
                login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if(login_result == 0) retrycmd = 3;
            }
		    // Retry rules match RequestAddLinkageConfigure: four tries for transport errors, two
		    // for the listed server codes, and one otherwise.
		    if((retrycmd != 3)&&(retrycmd < 0 || ((result!=-10)&&(result!=-14)&&(result!=-15))))
		    {
		    	if(retrycmd < 2 || ((result != -1111)&&(result != -1112)&&(result != -1118)&&(result != -1120)&&(result != -1122)&&(result != -1123)&&(result != -1124)&&(result != -1127)&&(result != -1128)&&(result != -1132)&&(result != -1133)&&(result != -1141)&&(result != -1142)&&(result != -1146)))
		    	{
		    		break;
		    	}
		    }		    
		}while(true);
		return result;
	}

	/**
	 * Sets the video encoding format for dev_id. It uses the same signing, error codes and retry
	 * rules as RequestAddLinkageConfigure.
	 */
	public int RequestSetVideoCodeFormat(String dev_id,int format)
	{
		int result = -65536;
		int retrycmd = 3;
		do{
			String urlstring = null;
			urlstring = getUserSysUrl()+"/camera_control/"+dev_id+"/set_video_code_format";
			ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat urlstring "+ urlstring);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat dev_id "+ dev_id);
			ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat format "+ format);
            HttpPost httpStr = new HttpPost(urlstring);
            httpStr.addHeader("Cookie", "HttpOnly");
	        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();  

            Date sysdate = new Date();
            nameValuePairs.add(new BasicNameValuePair("timestamp", Long.toString(sysdate.getTime())));
            nameValuePairs.add(new BasicNameValuePair("dev_id", dev_id));
            nameValuePairs.add(new BasicNameValuePair("format", Integer.toString(format)));
            // The signed plaintext is dev_id, format and timestamp concatenated in that order. It
            // must use the same timestamp string that is sent in the form.
            String plaintext = dev_id+format+Long.toString(sysdate.getTime());
			String signature;
			try {
				signature = _compute_signature(plaintext, mSecretKey.getBytes());
			} catch (java.security.InvalidKeyException e) {
				return -13;
			} catch (java.security.NoSuchAlgorithmException e) {
				return -11;
			}
            nameValuePairs.add(new BasicNameValuePair("signature", signature));
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			try {  
		        UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                httpStr.setEntity(p_entity);;

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpStr.setConfig(requestConfig);

		        try{
                    response = mHttpClient.execute(httpStr);
                }catch(IOException e){
                    ValtaBexApplication.MyLog("e", "myu","retry Request");
                    response = mHttpClient.execute(httpStr);
                }
		        if(200==response.getStatusLine().getStatusCode()){
		        	entity = response.getEntity();  
		        	String req_result = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat JsonResult "+ req_result);
		        	JSONObject jsonObject = new JSONObject(req_result);
		        	result = jsonObject.getInt("result");

		    	}else{
		        	entity = response.getEntity();  
                    ValtaBexApplication.MyLog("mlog", "myu","RequestSetVideoCodeFormat JsonResult "+ EntityUtils.toString(entity));
			        result = -10;
		    	}
		    } catch (UnsupportedEncodingException e) {  
		        e.printStackTrace();  
		        result = -12;
		    } catch (ClientProtocolException e) {  
		    	e.printStackTrace();
		        result = -10;
		    } catch (IOException e) {  
		        e.printStackTrace();
		        result = -14;
		    } catch (JSONException e) {  
		        e.printStackTrace();
		        result = -15;
		    } finally{
                this.close(entity,httpStr,response);
            }
		    
		    _ProcessResult(result);
		    retrycmd--;
            if((result == -1113)||(result==-1114)||(result==-1116)||(result==-1117)){
                try{
                    Thread.sleep(1000);
                }catch(Exception e){

                }
                int login_result =0;
                login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if(login_result == 0) retrycmd = 3;
            }
		    // Retry rules match RequestAddLinkageConfigure: four tries for transport errors, two
		    // for the listed server codes, and one otherwise.
		    if((retrycmd != 3)&&(retrycmd < 0 || ((result!=-10)&&(result!=-14)&&(result!=-15))))
		    {
		    	if(retrycmd < 2 || ((result != -1111)&&(result != -1112)&&(result != -1118)&&(result != -1120)&&(result != -1122)&&(result != -1123)&&(result != -1124)&&(result != -1127)&&(result != -1128)&&(result != -1132)&&(result != -1133)&&(result != -1141)&&(result != -1142)&&(result != -1146)))
		    	{
		    		break;
		    	}
		    }		    
		}while(true);
		return result;
	}
}
