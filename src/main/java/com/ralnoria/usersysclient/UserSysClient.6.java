package com.ralnoria.usersysclient;
import android.util.Base64;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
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
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSysClient {
	private MyHttpClient mHttpClient;
	private HttpRequestBase mCurrentRequest;
	
	private String mUserID;
	private String mUserPass;
	private String mPhoneKey;
	private String mCountry;

	/**
	 * Sends the non-null fields of user_detail as one JSON string in the form field "user_detail".
	 * Returns the server's "result" or a negative local code: -10 HTTP or protocol, -12 encoding,
	 * -14 IO, -15 JSON.
	 */
	public int RequestUpdateUserDetail(UserDetail user_detail){
		int result;
		int retry_times = 3;
		
		do{
			String user_detail_update_url = getUserSysUrl() + "/user_detail_update.do";
			HttpPost post_request = new HttpPost(user_detail_update_url);
			post_request.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json_user_detail = new JSONObject();
			try {
				// Only the fields that are not null go into the JSON, so a null field is left out
				// of the update rather than sent empty.
				if(user_detail.getUser_id() != null){
					json_user_detail.put("user_id", user_detail.getUser_id());
				}
				if(user_detail.getUser_name() != null){
					json_user_detail.put("user_name", user_detail.getUser_name());
				}
				if(user_detail.getUser_phone() != null){
					json_user_detail.put("phone", user_detail.getUser_phone());
				}
				if(user_detail.getUser_email() != null){
					json_user_detail.put("email", user_detail.getUser_email());
				}
				if(user_detail.getDescriptor() != null){
					json_user_detail.put("descriptor", user_detail.getDescriptor());
				}

				String user_detail_string = json_user_detail.toString();
				params.add(new BasicNameValuePair("user_detail", user_detail_string));
			} catch (JSONException e1) {
				e1.printStackTrace();
				// A JSON build failure returns -15 at once. It skips _ProcessResult and the retry
				// loop, unlike a -15 from parsing the response.
				return -15;
			}

			try {
				post_request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));

				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);

				// The request of the latest attempt is kept on the instance, replacing the
				// previous one on every pass.
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					// An IOException here gets one immediate resend of the same request before the
					// outer handlers map the failure to a code. So each loop pass can reach the
					// server twice.
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					//retry once on IO failure
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}

				// Any status other than 200 becomes -10, the same code as a
				// ClientProtocolException. The body is not read in that case.
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					result = json_response.getInt("result");
				}
				else{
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
			}
			// Every attempt's code goes through _ProcessResult before any retry decision,
			// including the intermediate failures.
			_ProcessResult(result);
			
			//重试次数递减
			retry_times--;
			
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
			//network and parse errors retry while retries remain, the listed server errors only once
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}

	/**
	 * Fetches the current user's detail into the caller's object. No user id is sent, so the
	 * server decides whose detail to return.
	 */
	public int RequestUserDetail(UserDetail user_detail_ret){
		int result;
		int retry_times = 3;
		
		do{
			String user_detail_update_url = getUserSysUrl() + "/user_detail.do";
			HttpPost post_request = new HttpPost(user_detail_update_url);
			post_request.addHeader("Cookie", "HttpOnly");
	
			try {
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					
					JSONObject json_response = new JSONObject(json_response_string);
					//error: {"result": -121}
					//success: {"detail": {"user_email": "", "descriptor": "", "user_name": "", "user_id": "", "user_phone": ""}}
					if(json_response.opt("result") == null){
						JSONObject user_detail_object = json_response.getJSONObject("detail");
						// user_detail_ret is filled only on success, and all five keys must be
						// present, or getString throws and the attempt becomes -15. A partial fill
						// can remain in that case.
						user_detail_ret.setUser_id(user_detail_object.getString("user_id"));
						user_detail_ret.setUser_name(user_detail_object.getString("user_name"));
						user_detail_ret.setUser_email(user_detail_object.getString("user_email"));
						user_detail_ret.setUser_phone(user_detail_object.getString("user_phone"));
						user_detail_ret.setDescriptor(user_detail_object.getString("descriptor"));
						result = 0;
					}
					else{
						result = json_response.getInt("result");
					}
				}
				else{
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
			}
			_ProcessResult(result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}
	
	/**
	 * Logs out with no parameters. It uses the same retry and re-login rules, so an offline error
	 * leads to a login before the logout is sent again.
	 */
	public int RequestLogout(){
		int result;
		int retry_times = 3;
		
		do{
			String logout_url = getUserSysUrl() + "/user_logout.do";
			HttpPost post_request = new HttpPost(logout_url);
			post_request.addHeader("Cookie", "HttpOnly");
	
			try {
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					result = json_response.getInt("result");
				}
				else{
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
			}
			_ProcessResult(result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}
	
	/**
	 * Sends the new device secret as "dev_key" alongside "dev_id", form-encoded in UTF-8.
	 */
	public int RequestModifyDevPass(String device_id, String password){
		int result;
		int retry_times = 3;
		
		do{
			String adeal_alarm_mode_url = getUserSysUrl() + "/update_dev_secret.do";
			HttpPost post_request = new HttpPost(adeal_alarm_mode_url);
			post_request.addHeader("Cookie", "HttpOnly");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", device_id));
			params.add(new BasicNameValuePair("dev_key", password));
	
			try {
				post_request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					result = json_response.getInt("result");
				}
				else{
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
			}
			_ProcessResult(result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}
	
	/**
	 * Publishes a live share as a multipart form. BROWSER_COMPATIBLE mode is set on the builder.
	 * Returns a SharePublishResult whose code follows the same scheme, plus -13 for
	 * InvalidKeyException and -11 for NoSuchAlgorithmException.
	 */
	public SharePublishResult RequestPublishShare(SharePublishContext publish_context){
		SharePublishResult result = new SharePublishResult();
		int tmp_result;
		
		int retry_times = 3;
		
		do{
			String publish_url = getUserSysUrl() + "/request_live_share.do";
			HttpPost post_request = new HttpPost(publish_url);
			post_request.addHeader("Cookie", "HttpOnly");
			MultipartEntityBuilder multipart_entity_builder = MultipartEntityBuilder.create();
			multipart_entity_builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			try {
				multipart_entity_builder.addTextBody("dev_id", publish_context.getDeviceID());
				multipart_entity_builder.addTextBody("descriptor", publish_context.getDescriptor());
				multipart_entity_builder.addTextBody("share_tye", Integer.toString(publish_context.getShareType()));
				// The validation question and its answer are sent only for share type 0. Question
				// id 1 sends no answer, and any other id sends the value of
				// getValidateQuestionAnswer_MD.
				if(publish_context.getShareType() == 0){
					multipart_entity_builder.addTextBody("validate_question", Integer.toString(publish_context.getValidateQuestionId()));
					if(publish_context.getValidateQuestionId() != 1){
						multipart_entity_builder.addTextBody("v_question_answer", publish_context.getValidateQuestionAnswer_MD());
					}
				}
				multipart_entity_builder.addTextBody("category", Integer.toString(publish_context.getCategoryId()));
				multipart_entity_builder.addTextBody("duration", Integer.toString(publish_context.getDuration()));
				multipart_entity_builder.addTextBody("start_time", Long.toString(publish_context.getStartTime()));
				multipart_entity_builder.addTextBody("share_title", publish_context.getShareTitle());
				multipart_entity_builder.addTextBody("permissions_desc", publish_context.getPermissionsDesc());
				// The signature is computed inside the try, so a key or algorithm failure becomes
				// -13 or -11 for this attempt. Those codes are not in the retry lists, so the loop
				// then ends.
				multipart_entity_builder.addTextBody("signature", publish_context.ComputeSignature(compute_pass_secret(mUserPass)));
				multipart_entity_builder.addTextBody("timestamp", publish_context.getTimeStamp());
				if(publish_context.getSnapShot() != null){
					// The snapshot file is optional and is attached as a file part only when
					// present.
					multipart_entity_builder.addPart("snap_shot", new FileBody(publish_context.getSnapShot()));
				}
				post_request.setEntity(multipart_entity_builder.build());
				
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				http_params.setParameter("charset", HTTP.UTF_8);
				post_request.setParams(http_params);
				
				post_request.addHeader("charset", HTTP.UTF_8);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					tmp_result = json_response.getInt("result");
					// share_id is read only when the result is 0. A token is expected only for
					// share type 0, matching the fields sent above.
					if(tmp_result == 0){
						result.setShare_id(json_response.getInt("share_id"));
						if(publish_context.getShareType() == 0){
							result.setToken(json_response.getString("token"));
						}
					}
				}
				else{
					// Unlike the other calls, the error body is logged here before the code is set
					// to -10.
					ValtaBexApplication.MyLog("e", "UserSysClient", EntityUtils.toString(response.getEntity()));
					tmp_result = -10;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				tmp_result = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				tmp_result = -10;
			} catch (IOException e) {
				e.printStackTrace();
				tmp_result = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				tmp_result = -15;
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				tmp_result = -13;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				tmp_result = -11;
			}
			// The result object is reused across attempts. share_id and token set by an earlier
			// pass are not cleared, and setResult records the last code.
			result.setResult(tmp_result);
			_ProcessResult(tmp_result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(tmp_result == -113 || tmp_result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult login_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = login_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (tmp_result == -10 || tmp_result == -14 || tmp_result == -15))
							   	|| (retry_times >= 2 && (tmp_result == -102 || tmp_result == -105 || tmp_result == -106 || tmp_result == -107 ||
							   						     tmp_result == -116 || tmp_result == -118 || tmp_result == -121 || tmp_result == -123 ||
							   						     tmp_result == -124 || tmp_result == -125 || tmp_result == -128 || tmp_result == -130 ||
							   						     tmp_result == -131 || tmp_result == -132 || tmp_result == -137)));
		return result;
	}
	
	/**
	 * Cancels a published share. The request is signed with the same HMAC scheme as
	 * _compute_signature.
	 */
	public int RequestCancelPublishedShare(int share_id, String device_id){
		int result;
		int retry_times = 3;
		
		do{
			String validate_call_url = getUserSysUrl() + "/request_live_unshare.do";
			HttpPost post_request = new HttpPost(validate_call_url);
			post_request.addHeader("Cookie", "HttpOnly");
			//add parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dev_id", device_id));
			params.add(new BasicNameValuePair("share_id", Integer.toString(share_id)));
			try {
				// The signed message is the share id followed directly by the device id with no
				// separator. For example, 42 and "abc" give "42abc". The key is the bytes of
				// compute_pass_secret(mUserPass).
				String re_string = _compute_signature(Integer.toString(share_id) + device_id, compute_pass_secret(mUserPass).getBytes());
				params.add(new BasicNameValuePair("signature", re_string));
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				// Signature failures return at once, with no _ProcessResult call and no retry.
				return -13;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return -11;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -12;
			}
	
			try {
				post_request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					result = json_response.getInt("result");
				}
				else{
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
			}
			_ProcessResult(result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}

	/**
	 * HMAC-SHA1 of message under key, Base64-encoded. A SHA1 MAC is 20 bytes, which encodes to 28
	 * characters. NO_WRAP keeps a line break out of the form value.
	 */
	private String _compute_signature(String message, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
		byte[] re_byte = hash_hmac("HmacSHA1", message, key);
		String re_string = new String(Base64.encode(re_byte, Base64.NO_WRAP));
		return re_string;
	}
	
	/**
	 * Lists the shares of the given share_type into share_list and returns 0 or an error code.
	 * result starts at 0, but every path assigns it before use.
	 */
	public int RequestUserAddedShareList(List<PublishShareDevice> share_list, int share_type){
		int result = 0;
		int retry_times = 3;
		
		do{
			String validate_call_url = getUserSysUrl() + "/request_live_share_list.do";
			HttpPost post_request = new HttpPost(validate_call_url);
			post_request.addHeader("Cookie", "HttpOnly");
			//add parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("share_type", Integer.toString(share_type)));
	
			try {
				//set request timeout and socket timeout
				HttpParams http_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(http_params, 30000);
				HttpConnectionParams.setSoTimeout(http_params, 30000);
				post_request.setParams(http_params);
	
				mCurrentRequest = post_request;
				HttpResponse response = null;
				try{
					response = mHttpClient.MyExecute(post_request);
				}
				catch(IOException e){
					ValtaBexApplication.MyLog("e", "myu", "retry Request");
					response = mHttpClient.MyExecute(post_request);
				}
	
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
					String json_response_string = EntityUtils.toString(response.getEntity());
					JSONObject json_response = new JSONObject(json_response_string);
					// As with the user detail call, the absence of "result" marks success.
					if(json_response.opt("result") == null){
						result = 0;
						JSONArray live_list = json_response.getJSONArray("live_list");
						if(live_list != null){
							// The caller's list is cleared and refilled only on a successful
							// response that has "live_list". On errors it keeps its old contents.
							// A parse failure midway can leave it partly filled.
							share_list.clear();
							for(int i = 0;  i < live_list.length(); ++i){
								JSONObject tmp_object = live_list.getJSONObject(i);
								PublishShareDevice tmp_published_share = new PublishShareDevice();
								tmp_published_share.setCategory(tmp_object.getInt("category"));
								tmp_published_share.setDev_id(tmp_object.getString("dev_id"));
								tmp_published_share.setDev_name(tmp_object.getString("dev_name"));
								// Timestamp.valueOf needs a space between date and time, so the
								// ISO 'T' separator is replaced first. A value in any other layout
								// throws IllegalArgumentException, which none of the catch blocks
								// handles.
								tmp_published_share.setAdd_time(Timestamp.valueOf(tmp_object.getString("join_ts").replace('T', ' ')).getTime());
								tmp_published_share.setShare_from(Timestamp.valueOf(tmp_object.getString("from_ts").replace('T', ' ')).getTime());
								tmp_published_share.setShare_id(tmp_object.getInt("share_id"));
								tmp_published_share.setShare_type(tmp_object.getInt("share_type"));
								tmp_published_share.setShare_to(Timestamp.valueOf(tmp_object.getString("to_ts").replace('T', ' ')).getTime());
								tmp_published_share.setUser_id(tmp_object.getString("user_id"));
								tmp_published_share.setUser_name(tmp_object.getString("user_name"));
								tmp_published_share.setShare_title(tmp_object.getString("share_title"));
								tmp_published_share.setToken(tmp_object.getString("token"));
								tmp_published_share.setValidate_question(tmp_object.getInt("validate_question"));
								DeviceDiscriptor tmp_device_discriptor = new DeviceDiscriptor();
								JSONObject tmp_device_discriptor_object = tmp_object.getJSONObject("dev_status");
								// The integer flags are read as booleans, where 1 means true and
								// any other value means false.
								tmp_device_discriptor.setDeviceEnable(tmp_device_discriptor_object.getInt("dev_enable") == 1);
								tmp_device_discriptor.setDeviceNVSAddr(tmp_device_discriptor_object.getString("dev_login_addr"));
								tmp_device_discriptor.setDeviceNVSId(tmp_device_discriptor_object.getString("dev_nvs"));
								tmp_device_discriptor.setDeviceOnline(tmp_device_discriptor_object.getInt("dev_online") == 1);
								tmp_published_share.setDeviceStatus(tmp_device_discriptor);
								share_list.add(tmp_published_share);
							}
						}
					}
					else{
						result = json_response.getInt("result");
					}
				}
				else{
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
			}
			_ProcessResult(result);
			//重试次数递减
			retry_times--;
	
			//匹配到不在线的错误，尝试登录
			if(result == -113 || result == -114){
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				LoginResult tmp_result = RequestUserLogin2(mUserID, mUserPass, mPhoneKey, mCountry);
				int tmp_int = tmp_result.getResult();
				if(tmp_int == 0 || tmp_int == -129){
					//重设重试次数
					retry_times = 3;
				}
			}
		}while(retry_times == 3 || (retry_times >= 0 && (result == -10 || result == -14 || result == -15))
							   	|| (retry_times >= 2 && (result == -102 || result == -105 || result == -106 || result == -107 ||
							   						     result == -116 || result == -118 || result == -121 || result == -123 ||
							   						     result == -124 || result == -125 || result == -128 || result == -130 ||
							   						     result == -131 || result == -132 || result == -137)));
		return result;
	}
}
