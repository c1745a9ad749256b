package com.ralnoria.usersysclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSysClient {

	private HttpRequestBase mCurrentRequest = null;
	private MyHttpClient mHttpClient;
	private String mUserID;
	private String mUserPass;
	private String mPhoneKey;
	private String mCountry;


	public int RequestAddPublishedShare(int share_id, String secrition, String pass) {

		int requestTimes = 3;
		int result;
		// retried on network/JSON failures, and once more on recoverable server errors
		do {
			String mIDSUrl =  getUserSysUrl() + "/request_add_live_share.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (secrition != null) {
				params.add(new BasicNameValuePair("token", secrition));
			}
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));

			// This is the default until the server supplies a result. Signing failures return at
			// once with -13, -11 or -12 and are never retried.
			result = -12;

			try {
				// The signed message is share_id, then the token, then the MD5 of pass, joined
				// with no separators. A null token is not sent as a parameter but still enters the
				// message as the text "null". The key is derived from the stored mUserPass, not
				// from the pass argument.
				String msg = Integer.toString(share_id) + secrition + _compute_string_md5(pass);
				params.add(new BasicNameValuePair("signature", _compute_signature (msg, compute_pass_secret(mUserPass).getBytes() )));
				ValtaBexApplication.MyLog("d", "UserSysClient", "msg signed for share:" + share_id);
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return -11;
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}

			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				// Both connect and read waits are capped at 30 seconds per attempt.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				// Recorded before execution, so mCurrentRequest always holds the most recent
				// request issued by this client.
				mCurrentRequest = httppost;

				HttpResponse response = null;
				// One immediate resend on an I/O failure. A second failure falls through to the
				// outer catch and becomes -14.
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					result = object.getInt("result");
				}
				else{
					// A non-200 status is treated like a transport failure, so it uses the longer
					// retry budget.
					result = -10;
					ValtaBexApplication.MyLog("e", "UserSysClient", "http error:"+response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "UserSysClient", EntityUtils.toString(response.getEntity()));
				}

			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				result = -14;
				e.printStackTrace();
			}catch (JSONException e1) {
				result = -15;
				e1.printStackTrace();
			}

			// Every outcome, success included, goes through _ProcessResult before the retry
			// decision.
			_ProcessResult(result);
			requestTimes--;
			// A token error triggers one re-login after a one second pause. A login result of 0 or
			// -129 counts as success and resets the retry budget. Any other login result leaves
			// the budget as it is.
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()==0 
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;

	}


	public  int RequestDelAddedShare(int share_id){
		
		int requestTimes = 3;
		int result;
		do {
			String mIDSUrl =  getUserSysUrl() + "/request_del_live_share.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
			
			result = -12;

			try {
				// The delete signature covers share_id followed by mUserID, not a token.
				String msg =  Integer.toString(share_id) + mUserID;
				params.add(new BasicNameValuePair("signature", _compute_signature (msg, compute_pass_secret(mUserPass).getBytes() )));
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return -11;
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}

			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					result = object.getInt("result");
				}
				else{
					result = -10;
				}

			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				result = -14;
				e.printStackTrace();
			}catch (JSONException e1) {
				result = -15;
				e1.printStackTrace();
			}

			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;
	}

	/**
	 * Returns the Base64 MD5 of the file's bytes without line breaks: 16 digest bytes become 24
	 * characters. Returns null if the file cannot be read or MD5 is unavailable.
	 */
	private String _compute_file_md5(File file) {
		// 创建具有默认提供者的信息摘要

		MessageDigest messageDigest = null;
		FileInputStream stream = null;
		try {

			messageDigest = MessageDigest.getInstance("MD5");
			stream = new FileInputStream(file);
			byte buffer[] = new byte[2048];
			while (true) {
				int numread = stream.read(buffer);
				if (numread == -1) {
					break;
				}
				messageDigest.update(buffer, 0, numread);
			}
			// The result is built from the full digest, not from the last chunk read.
			return new String(Base64.encode(messageDigest.digest(), Base64.NO_WRAP));

		} catch (NoSuchAlgorithmException e) {
			ValtaBexApplication.MyLog("e", "UserSysClient", "NoSuchAlgorithmException");
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The stream is closed on every path, including after a read failure.
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					ValtaBexApplication.MyLog("e", "UserSysClient", "can not close file.");
				}
			}
		}
		return (null);
	}

	/**
	 * Makes a single attempt with no retry. Returns null on a non-200 status, on any exception, or
	 * when the body does not decode as an image.
	 */
	public    Bitmap  RequestDownloadShareSnapshot( int share_id,  int num ){
		Bitmap bmp = null;
		String mIDSUrl =  getUserSysUrl() + "/request_live_share_download_shot.do";
		HttpPost httppost = new HttpPost(mIDSUrl);
		httppost.addHeader("Cookie", "HttpOnly");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("share_id", Integer.toString(share_id, 10)));
		params.add(new BasicNameValuePair("num", Integer.toString(num, 10)));
		try {

			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			httppost.setParams(httpParameters);
			mCurrentRequest = httppost;

			HttpResponse response = mHttpClient.MyExecute(httppost);
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				bmp = BitmapFactory.decodeStream(response.getEntity().getContent());
			}

		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (org.apache.http.client.ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only I/O failures are reported to _ProcessResult here; protocol and encoding
			// failures are just logged.
			_ProcessResult(-14);
		}
		
		return bmp;
	}
	
	
	/**
	 * On success the parsed shares replace the contents of mSharedDeviceList and the method
	 * returns 0. The list is left as it was when the reply has no share list.
	 */
	public int Request_query_user_published_share(int share_type, int type, List<PublishShareDevice> mSharedDeviceList){
		int requestTimes = 3;
		int result = 0;

		do {
			String mIDSUrl =  getUserSysUrl() + "/request_query_share_published.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("share_type", Integer.toString(share_type)));
			params.add(new BasicNameValuePair("type", Integer.toString(type)));
			
			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response =  null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					// A reply without a "result" field is the success form and carries
					// "share_list". A reply with a "result" field reports that value instead.
					if(object.opt("result")==null){
						JSONArray array = object.getJSONArray("share_list");
						if(array!=null){
							// The caller's list is cleared only once a share_list is in hand. If a
							// later entry fails to parse, the entries already added stay in the
							// list and the result becomes -15.
							mSharedDeviceList.clear();
							for(int i=0; i<array.length(); ++i){
								JSONObject oj = array.getJSONObject(i);
								PublishShareDevice device = new PublishShareDevice();
								device.setCategory(oj.getInt("category"));
								device.setDev_id( oj.getString("dev_id") );
								device.setDev_name( oj.getString("dev_name") );

								// Timestamp.valueOf needs a space between date and time, so the
								// 'T' separator is replaced. The value is read in the device's
								// local time zone.
								Timestamp from = Timestamp.valueOf(oj.getString("from_ts").replace('T', ' '));
								Timestamp to = Timestamp.valueOf(oj.getString("to_ts").replace('T', ' ')); 

								// Stored as whole seconds; millisecond precision is dropped by the
								// division.
								device.setShare_from( from.getTime()/1000 );
								device.setShare_to( to.getTime()/1000 );
								device.setShare_id( oj.getInt("share_id") );
								device.setShare_type( oj.getInt("share_type") );
								device.setShare_title(oj.getString("share_title"));
								device.setToken( oj.getString("token") );
								
								device.setValidate_question(oj.getInt("validate_question"));
								device.setShare_discription( oj.getString("descriptor") );
								
								
								mSharedDeviceList.add(device);
							}
						}
						result = 0;
					}else{
						result = object.getInt("result");
					}
				}else{
					result = -10;
				}
			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				result = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				result = -15;
			}
			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		
		return result;
	}
	
	public    int  Request_update_user_published_share( PublishShareDevice materialDev ){
		int requestTimes = 3;
		int result;

		do {
			String mIDSUrl =  getUserSysUrl() + "/request_update_share_published.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("share_id", Integer.toString(materialDev.getShare_id())));
			params.add(new BasicNameValuePair("category", Integer.toString(materialDev.getCategory())));
			// The server gets a length, not an end time. For example, from 1400 to 5000 gives a
			// duration of 3600.
			long duration = materialDev.getShare_to() - materialDev.getShare_from();
			params.add(new BasicNameValuePair("duration", Long.toString(duration)));
			params.add(new BasicNameValuePair("descriptor", materialDev.getShare_discription()));
			params.add(new BasicNameValuePair("share_title", materialDev.getShare_title()));
			result = -12;
			try {
				// The field order in the message must match the parameters sent: share_id,
				// category, duration, descriptor, then title, with no separators.
				String msg = Integer.toString(materialDev.getShare_id()) + Integer.toString(materialDev.getCategory()) + Long.toString(duration) + materialDev.getShare_discription() + materialDev.getShare_title();
				params.add(new BasicNameValuePair("signature", _compute_signature (msg, compute_pass_secret(mUserPass).getBytes() )));
				ValtaBexApplication.MyLog("i", "UserSysClient", "update msg:"+msg);
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return -11;
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}
			try {

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					result = object.getInt("result");
				}else{
					result = -10;
				}
			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				result = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				result = -15;
			}
			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;
	}

	public   int  Request_mark_live_share(	int share_id,  int mark ){
		int requestTimes = 3;
		int result;
		do {
			String mIDSUrl =  getUserSysUrl() + "/request_mark_live_share.do";
			HttpPost httppost = new HttpPost(mIDSUrl);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
			params.add(new BasicNameValuePair("mark", Integer.toString(mark)));

			try {
				

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				httppost.setParams(httpParameters);
				mCurrentRequest = httppost;

				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(httppost);
				}catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(httppost);
				}
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String response_from_server = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(response_from_server);
					result = object.getInt("result");
				}else{
					ValtaBexApplication.MyLog("e", "UserSysClient", "" + EntityUtils.toString(response.getEntity()));
					result = -10;
				}

			} catch (UnsupportedEncodingException e) {
				result = -12;
				e.printStackTrace();
			} catch (org.apache.http.client.ClientProtocolException e) {
				result = -10;
				e.printStackTrace();
			} catch (IOException e) {
				result = -14;
				e.printStackTrace();
			}catch (JSONException e1) {
				result = -15;
				e1.printStackTrace();
			}

			_ProcessResult(result);
			requestTimes--;
			if( result==-113 ||
					result==-114){	// token error
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
				LoginResult lr = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				if( lr.getResult()== 0
						|| lr.getResult()==-129){
					requestTimes = 3;
				}
			}
		} while (requestTimes == 3
				|| (requestTimes >= 0 && (result == -10
				|| result == -14 
				|| result == -15)) 
				|| (requestTimes >= 2 && (result == -102 
				|| result == -105 
				|| result == -106
				|| result == -107
				|| result == -116 
				|| result == -118 
				|| result == -121
				|| result == -123
				|| result == -124
				|| result == -125
				|| result == -128
				|| result == -130
				|| result == -131
				|| result == -132
				|| result == -137)));
		return result;

	}
	
	/**
	 * A share_id with -1 as the comment id marks this as a new comment on the share.
	 */
	public    int  Request_comment_live_share( int share_id, String content ){
        return _requset_pub_liveshare_or_comment(share_id, -1, content);
    }
    
    /**
     * A share id of -1 marks this as a reply to an existing comment.
     */
    public    int  Request_reply_share_comment( int comment_id, String content ){
        return _requset_pub_liveshare_or_comment(-1, comment_id, content);
    }

}
