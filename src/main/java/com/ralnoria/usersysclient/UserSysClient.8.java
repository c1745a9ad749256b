package com.ralnoria.usersysclient;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSysClient {
	private MyHttpClient mHttpClient;

	/**
	 * Posts a live-share comment or a reply and returns the server's result code, or a negative
	 * local code. A share_id or comment_id of -1 leaves that field out of the form but still adds
	 * "0" to the signed string, so the signature always covers both slots.
	 */
	private int _requset_pub_liveshare_or_comment(int share_id,int comment_id,String comment){
		int request_again_count_limit = 3;
		int re = 0;
		do{

			String urlstring = getUserSysUrl() + "/request_comment_live_share.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			
			// The signed string is share_id, comment_id, comment and timestamp joined in that
			// order with no separators. For example, share 12, no comment_id, comment "hi" and
			// timestamp 1700000000 give "120hi1700000000". The server must rebuild it the same
			// way, so the order here cannot change.
			String str2md5 = "";
			
			if(share_id != -1){
				paraArray.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
				str2md5 += Integer.toString(share_id);
			}
			else{
				str2md5 += "0";
			}
			
			if(comment_id != -1){
				paraArray.add(new BasicNameValuePair("comment_id", Integer.toString(comment_id)));
				str2md5 += Integer.toString(comment_id);
			}
			else{
				str2md5 += "0";
			}
			str2md5 += comment;
			
			Date now = new Date();
			// The timestamp is in whole seconds. The same value goes into both the signed string
			// and the "timestamp" field, so they always match.
			long timestamp = now.getTime() / 1000;
			str2md5 += Long.toString(timestamp);
			paraArray.add(new BasicNameValuePair("timestamp",Long.toString(timestamp)));
			paraArray.add(new BasicNameValuePair("comment", comment));
			
			try {
				// Signing errors return at once with -13, -11 or -12, skipping the retry loop and
				// _ProcessResult. Rebuilding the request would not change the outcome.
				paraArray.add(new BasicNameValuePair("signature",_compute_signature(str2md5, compute_pass_secret(mUserPass).getBytes())));
				ValtaBexApplication.MyLog("i","UserSysClient","pub comment msg:"  + str2md5);
			} catch (InvalidKeyException e2) {
				e2.printStackTrace();
				return -13;
			} catch (NoSuchAlgorithmException e2) {
				e2.printStackTrace();
				return -11;
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
				return -12;
			}
			 
			try {
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	// The field is updated on every attempt, so it always holds the newest request
	        	// object of any method in this class.
	        	mCurrentRequest = httppost;
	        	try{
	        		// A first IOException gets one immediate resend of the same request. If the
	        		// resend also fails, the exception reaches the outer catch and becomes -14.
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				// Any non-200 status is mapped to -10, which counts as a network error in the loop
				// condition.
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					re =  jsonRet.getInt("result");
				}
				else{
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			// _ProcessResult sees the code of every attempt, not just the final one.
			_ProcessResult(re);
			// After the first pass the counter is 2. Without a re-login it falls by one per pass.
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
			
		}while(request_again_count_limit == 3 
			|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
			|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
												|| re == -107 || re == -116 || re == -118 
												|| re == -121 || re == -123 || re == -124 
												|| re == -125 || re == -128 || re == -130
												|| re == -131 || re == -132 || re == -137)));//re login	
		// The returned value is the code from the last attempt.
		return re;
	}
	
	
	/**
	 * Marks a comment and returns the result code. It follows the same retry and re-login rules as
	 * the comment request but sends no signature.
	 */
	public int Request_mark_comment(int CommentID)
	{ 
		int request_again_count_limit = 3;
		int re = 0;
		do{

			String urlstring = getUserSysUrl() + "/request_mark_comment.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			// Only the comment id is sent. No timestamp or signature is added.
			paraArray.add(new BasicNameValuePair("comment_id", Integer.toString(CommentID)));

			try {
			
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					re =  jsonRet.getInt("result");
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
			
		}while(request_again_count_limit == 3 
			|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
			|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
												|| re == -107 || re == -116 || re == -118 
												|| re == -121 || re == -123 || re == -124 
												|| re == -125 || re == -128 || re == -130
												|| re == -131 || re == -132 || re == -137)));//re login	
		return re;
	}
	
	
	
	/**
	 * Queries the mark for a share. The returned ShareMark carries the result code of the last
	 * attempt. Mark fields are written only when a reply has no "result" key.
	 */
	public ShareMark Request_query_share_mark(int ShareID)
	{
		int request_again_count_limit = 3;
		int re = 0;
		// Created once outside the loop, so values set on one attempt stay in place unless a later
		// attempt overwrites them.
		ShareMark mark = new ShareMark();
		do{
			String urlstring = getUserSysUrl() + "/request_query_share_mark.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("share_id", Integer.toString(ShareID)));

			
			try {
			
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					// A "result" key means an error reply. Its absence means the mark data is in
					// the body. A missing "mark" or "mark_count" throws JSONException, which
					// becomes -15 and is retried as a network-class failure.
					Object retOb =  jsonRet.opt("result");
					if(retOb == null){
						mark.setMark( jsonRet.getInt("mark"));
						mark.setMark_count(jsonRet.getInt("mark_count"));
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			// The result is stored on every pass, so the object holds the last attempt's code.
			mark.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return mark;
	}
	
	
	
	
	/**
	 * Fetches one page of comments for a share. page_num and page_size are passed through without
	 * checks. Comments are appended to the same object on each successful pass.
	 */
	public ShareComments Request_query_share_comment_list(int ShareID,int page_num,int page_size)
	{
		int request_again_count_limit = 3;
		int re = 0;
		// Shared across retries. If a retry happens after a reply that was parsed partly or fully,
		// comments from the earlier attempt are still in the list.
		ShareComments comments = new ShareComments();
		do{
			
			String urlstring = getUserSysUrl() + "/request_query_share_comment_list.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("share_id", Integer.toString(ShareID)));
			paraArray.add(new BasicNameValuePair("page_num", Integer.toString(page_num)));
			paraArray.add(new BasicNameValuePair("page_size", Integer.toString(page_size)));
			
			try {
				
				
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					// A missing "result" key means success. Any missing field inside a list entry
					// aborts parsing with -15, leaving the entries added so far in place.
					if(retOb == null){
						comments.setShare_id(jsonRet.getInt("share_id"));
						JSONArray comment_list = jsonRet.getJSONArray("share_comment_list");
						// An empty "share_comment_list" gives zero comments. That is not treated
						// as an error.
						for(int i = 0; i < comment_list.length(); i++){
							Comment onecomment = new Comment();
							// The server field "support" is stored as the comment's agreement
							// count.
							onecomment.setAgreement(comment_list.getJSONObject(i).getInt("support"));
							onecomment.setComment_id(comment_list.getJSONObject(i).getInt("comment_id"));
							onecomment.setContent(comment_list.getJSONObject(i).getString("content"));
							onecomment.setUser_id(comment_list.getJSONObject(i).getString("user_id"));
							onecomment.setUser_name(comment_list.getJSONObject(i).getString("user_name"));
							Date ctime = new Date();
							// r_time is in seconds and Date expects milliseconds, so 1700000000
							// becomes 1700000000000.
							ctime.setTime(comment_list.getJSONObject(i).getLong("r_time")*1000);
							onecomment.setPublish_time(ctime);
							comments.AddComment(onecomment);
						}
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			comments.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return comments;	
	}
	
	

	
	
	/**
	 * Fetches one page of replies to a comment. The id is sent under the form field "comment", and
	 * the reply echoes it back under the same key.
	 */
	public CommentReplys Request_query_comment_reply_list(int CommentID,int page_num,int page_size)
	{
		int request_again_count_limit = 3;
		int re = 0;
		// Shared across retries in the same way as the share comment list, so entries from earlier
		// passes stay.
		CommentReplys comments = new CommentReplys();
		do{
			String urlstring = getUserSysUrl() + "/request_query_comment_reply_list.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("comment", Integer.toString(CommentID)));
			paraArray.add(new BasicNameValuePair("page_num", Integer.toString(page_num)));
			paraArray.add(new BasicNameValuePair("page_size", Integer.toString(page_size)));

			
			try {
			
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					if(retOb == null){
						// Reads the echoed "comment" value, not "comment_id", as the parent id.
						comments.setComment_id(jsonRet.getInt("comment"));
						JSONArray comment_list = jsonRet.getJSONArray("reply_comment_list");
						for(int i = 0; i < comment_list.length(); i++){
							Comment onecomment = new Comment();
							onecomment.setAgreement(comment_list.getJSONObject(i).getInt("support"));
							onecomment.setComment_id(comment_list.getJSONObject(i).getInt("comment_id"));
							onecomment.setContent(comment_list.getJSONObject(i).getString("content"));
							onecomment.setUser_id(comment_list.getJSONObject(i).getString("user_id"));
							onecomment.setUser_name(comment_list.getJSONObject(i).getString("user_name"));
							Date ctime = new Date();
							// This converts seconds to milliseconds, as in the share comment list.
							ctime.setTime(comment_list.getJSONObject(i).getLong("r_time")*1000);
							onecomment.setPublish_time(ctime);
							comments.AddComment(onecomment);
						}
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			comments.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return comments;	
	}
	
	
	/**
	 * Looks up location details for the given IP string, which is sent as given. The city,
	 * country, isp and province fields are set only on a reply that has no "result" key.
	 */
	public IPLocation Request_query_IPlocation(String ipaddress){
		int request_again_count_limit = 3;
		int re = 0;
		IPLocation location = new IPLocation();
		do{
			String urlstring = getUserSysUrl() + "/request_ip_location.do";
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("ip_address", ipaddress));
			try {
		
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e)
	        	{
	        		ValtaBexApplication.MyLog("e","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					// All four fields must be present as strings. If any is missing, a
					// JSONException gives -15, and the fields read before it keep their values.
					if(retOb == null){
						location.setCity(jsonRet.getString("city"));
						location.setCountry(jsonRet.getString("country"));
						location.setIsp(jsonRet.getString("isp"));
						location.setProvince(jsonRet.getString("province"));
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("e","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}	
			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}
			
			location.setResult(re);
			
			_ProcessResult(re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return location;
	}
	
	/****************************************************************************************
	 * 功    能：请求服务器上的设备的在线状态
	 * 参    数：
	 * 		dev_id    	:设备id
	 * 返 	  回：DeviceOnlineStatus 
	 ****************************************************************************************/
	public DeviceOnlineStatus RequestGetDeviceOnlineStatus(String dev_id){
		int request_again_count_limit = 3;
		int re = 0;
	
		// One status object is shared across retries. Its fields change only on a reply without a
		// "result" key.
		DeviceOnlineStatus status = new DeviceOnlineStatus();
		do{
			String urlstring = getUserSysUrl() + "/get_device_online_status.do";
			ValtaBexApplication.MyLog("mlog","myu","RequestGetDeviceOnlineStatus urlstring " + urlstring);		
			HttpPost httppost = new HttpPost(urlstring);
			httppost.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> paraArray = new ArrayList<NameValuePair>();
			paraArray.add(new BasicNameValuePair("dev_id", dev_id));
			try {					
				httppost.setEntity(new UrlEncodedFormEntity(paraArray, "UTF-8"));
	            HttpResponse httpResponse = null;
	            BasicHttpParams httpParameters = new BasicHttpParams();
	        	// Set the timeout in milliseconds until a connection is established.
	        	// The default value is zero, that means the timeout is not used.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	// Set the default socket timeout (SO_TIMEOUT) 
	        	// in milliseconds which is the timeout for waiting for data.
	        	int timeoutSocket = 30000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        			
	        	httppost.setParams(httpParameters);
	        	mCurrentRequest = httppost;
	        	try{
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}catch(IOException e){
	        		ValtaBexApplication.MyLog("mlog","myu","retry Request");
	        		httpResponse = mHttpClient.MyExecute(httppost);
	        	}
				if (HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
					String RetSrc = EntityUtils.toString(httpResponse.getEntity());
					// The full response body is logged before parsing.
					ValtaBexApplication.MyLog("mlog","myu","RequestGetDeviceOnlineStatus JsonResult " + RetSrc);
					JSONObject jsonRet=new JSONObject(RetSrc);
					Object retOb =  jsonRet.opt("result");
					// On success, the data sits in a nested "status" object. A missing object or
					// field gives -15.
					if(retOb == null){
						JSONObject subJ = jsonRet.getJSONObject("status");
						status.setExternal_ip(subJ.getString("external_ip"));
						// last_login_ts is stored as read, with no seconds-to-milliseconds
						// conversion, unlike the comment times.
						status.setLast_login_ts(subJ.getLong("last_login_ts"));
						status.setNvs_id(subJ.getInt("nvs_id"));
						status.setOnline(subJ.getInt("online"));												
					}
					else{
						re = jsonRet.getInt("result");
					}
				}
				else{
					ValtaBexApplication.MyLog("mlog","UserSysClient",""+httpResponse.getStatusLine().getStatusCode());
					re = -10;
				}			
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					re = -12;
			} catch (ClientProtocolException e1){
					e1.printStackTrace();
					re = -10;
			} catch(IOException e1){
					e1.printStackTrace();
					re = -14;
			} catch (JSONException e) {
					e.printStackTrace();
					re = -15;
			}			
			status.setResult(re);			
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog","myu","RequestGetDeviceOnlineStatus re " + re);
			request_again_count_limit--;
			/*
			 * retry with source password if password err
			 */
			if(re == -113 || re == -114){
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				LoginResult logret  = RequestUserLogin2(mUserID,mUserPass,mPhoneKey,mCountry);
				int login_re = logret.getResult();
				if(login_re == 0 || login_re == -129){
					//login ok
					request_again_count_limit = 3;
				}
			}
		}while(request_again_count_limit == 3 
				|| (request_again_count_limit >= 0 && (re == -10 || re == -14 || re == -15))  //re conn net server
				|| (request_again_count_limit >= 2 && (re == -102 || re == -105 || re == -106 
													|| re == -107 || re == -116 || re == -118 
													|| re == -121 || re == -123 || re == -124 
													|| re == -125 || re == -128 || re == -130
													|| re == -131 || re == -132 || re == -137)));//re login	
		return status;
	}	
	
	/**
	 * Holds the most recent request sent by any method of this class. It is overwritten on each
	 * attempt.
	 */
	private HttpRequestBase mCurrentRequest;
	/**
	 * mUserID, mUserPass, mPhoneKey and mCountry are passed to RequestUserLogin2 whenever a
	 * request returns -113 or -114. mUserPass also keys the comment signature through
	 * compute_pass_secret.
	 */
	private String mUserID;
	private String mCountry;
	private String mUserPass;
	private String mPhoneKey;
	


}
