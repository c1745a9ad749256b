/*
 * Wraps an HTTP form API for object storage. Most methods post a form to api_server + "/" + an
 * endpoint name through one shared OkHttpClient, read the JSON "result" field and map a non-2xx
 * status to a negative local code. Object calls send Unix-seconds "ts" and an access token; token
 * and authorization calls sign a concatenated string with HMAC-SHA1. Uploads pair UploadObject,
 * which yields a target URL and callback, with PutFileToOSS. Downloads pair DownloadObject, which
 * yields a URL, with GetFileData.
 */
package com.ralnoria.oss.sdk;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RalnoriaOSSClient {
	private static final Logger log = LoggerFactory.getLogger(RalnoriaOSSClient.class);
	/**
	 * Local error codes are negative and replace the server's result value when a transfer fails.
	 * -10 covers non-2xx API replies, -11 and -13 come from PutFileToOSS, and -12 comes from
	 * GetFileData.
	 */
	public static final int ERR_HTTP_FAILED = -10;
	public static final int ERR_OSS_UPLOAD_FAILED = -11;
	public static final int ERR_OSS_DOWNLOAD_FAILED = -12;
	public static final int ERR_OSS_UPLOAD_CALLBACK_FAILED = -13;
	
	/**
	 * Each URL is this base plus "/" plus an endpoint name, so a base that ends in a slash yields
	 * a double slash in every request.
	 */
	private String api_server;
	/**
	 * One client serves all calls made through this object, and its connection pool is shared
	 * across them.
	 */
	private OkHttpClient http_client = null;
	/**
	 * Endpoint names appended to api_server. The delete, download, meta and list endpoints each
	 * serve both a path variant and an id variant, which differ only by form field names.
	 */
	private static final String _URL_DOWNLOAD_OBJECT = "oss_download_object";
	private static final String _URL_UPLOAD_OBJECT = "oss_upload_object";
	private static final String _URL_GET_OBJECT_META = "oss_get_object_info";
	private static final String _URL_GET_ACCESS_TOKEN = "oss_get_token";
	private static final String _URL_GET_REFRESH_TOKEN = "oss_refresh_token";
	private static final String _URL_DEL_OBJECT = "oss_delete_object";
	private static final String _URL_LIST_OBJECT = "oss_list_object";
	private static final String _URL_CANCEL_ONE_AK= "oss_cancel_ak";
	private static final String _URL_MAKE_DIR= "oss_make_directory";
	private static final String _URL_LIST_AUTH_RECORD= "oss_list_auth_record";
	private static final String _URL_LIST_AUTH= "oss_list_auth";
	
	public RalnoriaOSSClient(String api_server, int version) throws Exception
	{
		this.api_server = api_server;
		// default client verifies server certificates and host names for https
		this.http_client = new OkHttpClient();
	}
	
    /**
     * Revokes a token pair for an app. Unlike the object calls, it sends no "ts" and no signature.
     * Returns the server's result on a 2xx reply and ERR_HTTP_FAILED otherwise.
     */
    public int CancelOneAccessToken(String access_token, String refresh_token, int app_id) throws IOException
    {
		RequestBody formBody = new FormBody.Builder()
				.add("app_id", String.valueOf(app_id))
				.add("access_token", access_token)
				.add("refresh_token", refresh_token)
				.build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_CANCEL_ONE_AK)	.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();
		
		int oss_res = 0;
		if (response.isSuccessful()) {
    	    // string() reads the whole body, and the body cannot be read a second time, so the
    	    // text is kept in res before parsing.
    	    String res = response.body().string();
    	    try {
    	    	oss_res =  new JSONObject(res).getInt("result");
    	    }
    	    catch (JSONException e) {
    	    	oss_res = 0;
    	    }
		}
		else {
			// The status code goes to warn and the body only to debug; logging consumes the body
			// here too.
			log.warn("CancelOneAccessToken http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
		return oss_res;
    }

	
	/**
	 * Removes an object by path. PutFileToOSS also calls this to undo a failed upload.
	 */
	public int DeleteObject(String path, String access_token) throws IOException
	{
		log.debug("delete obj:" + path);
		Date now = new Date();
		// ts is seconds since the epoch. getTime() gives milliseconds, so 1234567 ms becomes
		// "1234", with integer division dropping the fraction.
		RequestBody formBody = new FormBody.Builder()
		        .add("path", path)
		        .add("access_token", access_token)
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_DEL_OBJECT)	.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res = response.body().string();
    	    try {
    	    	oss_res =  new JSONObject(res).getInt("result");
    	    }
    	    catch (JSONException e) {
    	    	oss_res = 0;
    	    }
		}
		else {
			log.warn("DeleteObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
		return oss_res;
	}
	
	
	/**
	 * Uses the same endpoint as the path overload, but names the object by its numeric id in
	 * "object_id".
	 */
	public int DeleteObject(long object_id, String access_token) throws IOException
	{
		Date now = new Date();
		RequestBody formBody = new FormBody.Builder()
		        .add("object_id", String.valueOf(object_id))
		        .add("access_token", access_token)
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_DEL_OBJECT)	.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res = response.body().string();
    	    try {
    	    	oss_res =  new JSONObject(res).getInt("result");
    	    }
    	    catch (JSONException e) {
    	    	oss_res = 0;
    	    }
		}
		else {
			log.warn("DeleteObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
		return oss_res;
	}
	
	
		/**
		 * Asks the server for an access URL for the object with this id. When result is 0, the URL
		 * from "access_service_url" is stored in the returned DownloadResult, which always carries
		 * the result code.
		 */
		public DownloadResult DownloadObject(long object_id, String access_token) throws IOException
	{
		DownloadResult res = new DownloadResult();
		Date now = new Date();
		RequestBody formBody = new FormBody.Builder()
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .add("access_token", access_token)
		        .add("object_id", String.valueOf(object_id))
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_DOWNLOAD_OBJECT)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res_body = response.body().string();
    	    try {
    	    	JSONObject res_json = new JSONObject(res_body);
    	    	oss_res = res_json.getInt("result");
    	    	// Only a zero result reads the URL, so a nonzero result leaves the URL unset
    	    	// instead of failing on a missing key.
    	    	if (oss_res == 0) {
        	    	res.setUrl(res_json.getString("access_service_url"));
    	    	}
    	    }
    	    catch (JSONException e) {
    	    	oss_res = 0;
    	    }
		}
		else {
			log.warn("DownloadObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
    	res.setResult(oss_res);
		return res;
	}
		
	
		
	/**
	 * Path variant of the download request. The field here is "object_path", while DeleteObject
	 * and MakeDirectory send "path".
	 */
	public DownloadResult DownloadObject(String path, String access_token) throws IOException
{
	DownloadResult res = new DownloadResult();

	Date now = new Date();
	RequestBody formBody = new FormBody.Builder()
	        .add("ts", String.valueOf(now.getTime()/1000))
	        .add("object_path", path)
	        .add("access_token", access_token)
	        .build();
	Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_DOWNLOAD_OBJECT)
			.post(formBody).build();
	Response response = this.http_client.newCall(request).execute();

	int oss_res = 0;
	if (response.isSuccessful()) {
	    String res_body = response.body().string();
	    try {
	    	JSONObject res_json = new JSONObject(res_body);
	    	oss_res = res_json.getInt("result");
	    	if (oss_res == 0) {
    	    	res.setUrl(res_json.getString("access_service_url"));
	    	}
	    }
	    catch (JSONException e) {
	    	oss_res = 0;
	    }
	}
	else {
		log.warn("DownloadObject http response not 2XX." + response.code());
		log.debug("res:" + response.body().string());
		oss_res = ERR_HTTP_FAILED;
	}		
	res.setResult(oss_res);
	return res;
}

	
	/**
	 * Creates a directory at path and returns the server's result or ERR_HTTP_FAILED.
	 */
	public  int MakeDirectory(String path, String access_token) throws IOException
	{
		Date now = new Date();
		RequestBody formBody = new FormBody.Builder()
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .add("path", path)
		        .add("access_token", access_token)
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_MAKE_DIR)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res = response.body().string();
    	    try {
    	    	oss_res =  new JSONObject(res).getInt("result");
    	    }
    	    catch (JSONException e) {
    	    	oss_res = 0;
    	    }
		}
		else {
			log.warn("MakeDirectory http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
		return oss_res;
	}
	
	
	/**
	 * Fetches metadata for the object at path. JSON parse errors are not caught here and reach the
	 * caller, since the method declares Exception.
	 */
	public  ObjectMetaResult GetObjectMeta(String path, String access_token) throws Exception
	{
		ObjectMetaResult res = new ObjectMetaResult();

		Date now = new Date();
		RequestBody formBody = new FormBody.Builder()
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .add("object_path", path)
		        .add("access_token", access_token)
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_GET_OBJECT_META)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
	    	    String res_body = response.body().string();
	    	    JSONObject res_json = new JSONObject(res_body);
    	    	oss_res = res_json.getInt("result");
    	    	// isNull is true for both an absent key and a JSON null. A successful reply
    	    	// without metadata therefore returns the result alone, with no metadata filled in.
    	    	if (oss_res == 0 && !res_json.isNull("object_info")) {
        	    	res.ObjectMetaFromJson(res_json.getJSONObject("object_info").toString());	    		
    	    	}
		}
		else {
			log.warn("GetObjectMeta http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}
    	res.setResult(oss_res);		
		return res;
	}
	
	
	
	/**
	 * Id variant of the metadata lookup, sending "object_id" instead of "object_path".
	 */
	public  ObjectMetaResult GetObjectMeta(long object_id, String access_token) throws Exception
	{
		ObjectMetaResult res = new ObjectMetaResult();
		Date now = new Date();
		RequestBody formBody = new FormBody.Builder()
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .add("object_id", String.valueOf(object_id))
		        .add("access_token", access_token)
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_GET_OBJECT_META)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res_body = response.body().string();
    	    JSONObject res_json = new JSONObject(res_body);
	    	oss_res = res_json.getInt("result");
	    	if (oss_res == 0) {
    	    	res.ObjectMetaFromJson(res_json.getJSONObject("object_info").toString());	    		
	    	}
		}
		else {
			log.warn("GetObjectMeta http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
    	res.setResult(oss_res);
		return res;
	}
	
	
	
	
	/**
	 * Exchanges an authorization code for tokens. The signed message joins secret_id, app_id, code
	 * and the literal grant type in that order, so "s1", 7 and "c9" give "s17c9AuthCode". The
	 * grant type is also sent as its own field.
	 */
	public TokenResult GetAccessToken(String secret_id, String secret_key, String code, int app_id) throws Exception
	{
		TokenResult res = new TokenResult();
		String sig = this._compute_msg_signature(secret_id + app_id + code + "AuthCode", secret_key);
		
		RequestBody formBody = new FormBody.Builder()
		        .add("app_secret_id", secret_id)
		        .add("code", code)
		        .add("app_id", String.valueOf(app_id))
		        .add("grant_type", "AuthCode")
		        .add("signature", sig)
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_GET_ACCESS_TOKEN)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;	
		if (response.isSuccessful()) {
    	    String res_body = response.body().string();
    	    JSONObject res_json = new JSONObject(res_body);
	    	oss_res = res_json.getInt("result");
	    	// On result 0, the token pair and its expiry are copied into the TokenResult. A
	    	// missing key throws JSONException to the caller.
	    	if (oss_res == 0) {
    	    	res.setAccess_token(res_json.getString("access_token"));
    	    	res.setRefresh_token(res_json.getString("refresh_token"));
    	    	res.setExpire_in(res_json.getInt("expire_in"));	    		
	    	}
		}
		else {
			log.warn("GetAccessToken http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
    	res.setResult(oss_res);
		return res;
	}
	
	
/**
 * Signs msg with key. HMAC-SHA1 gives 20 raw bytes, which Base64 turns into a 28-character string;
 * NO_WRAP keeps that string on one line so it fits in a form field unchanged.
 */
private String _compute_msg_signature(String msg, String key) throws Exception 
{
	byte[] crypto_raw = this.hash_hmac("HmacSHA1", msg, key);

	return new String(Base64.encode(crypto_raw, Base64.NO_WRAP));	
}

/**
 * The bytes of both key and message come from getBytes() with the platform default charset, so
 * non-ASCII input is signed as that charset encodes it.
 */
private byte[] hash_hmac(String algorithm, String original, String key)
        throws Exception {

    Mac mac = Mac.getInstance(algorithm);
    byte[] keyBytes = key.getBytes();
    SecretKeySpec signingKey = new SecretKeySpec(keyBytes, algorithm);
    mac.init(signingKey);
    byte[] rawHmac = mac.doFinal(original.getBytes());
    return rawHmac;
}
	
	/**
	 * Renews tokens with a refresh token. Here the signed string starts with app_id, so 7, "s1"
	 * and "r2" give "7s1r2". Java turns int plus String into concatenation, so no separator is
	 * inserted.
	 */
	public TokenResult RefreshAccessToken(String secret_id, String secret_key, String refresh_token, int app_id) throws Exception
	{
		TokenResult res = new TokenResult();
		
		String sig = this._compute_msg_signature(app_id + secret_id + refresh_token, secret_key);
		RequestBody formBody = new FormBody.Builder()
		        .add("app_secret_id", secret_id)
		        .add("refresh_token", refresh_token)
		        .add("app_id", String.valueOf(app_id))
		        .add("signature", sig)
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_GET_REFRESH_TOKEN)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;	
		if (response.isSuccessful()) {
    	    String res_body = response.body().string();
    	    JSONObject res_json = new JSONObject(res_body);
	    	oss_res = res_json.getInt("result");
	    	if (oss_res == 0) {
    	    	res.setAccess_token(res_json.getString("access_token"));
    	    	res.setRefresh_token(res_json.getString("refresh_token"));
    	    	res.setExpire_in(res_json.getInt("expire_in"));	    		
	    	}
		}
		else {
			log.warn("RefreshAccessToken http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
    	res.setResult(oss_res);
		return res;
	}
	
	/**
	 * First step of an upload. Announces the path, the size in bytes and an optional md5, and on
	 * result 0 returns the access_callback and access_service_url that PutFileToOSS needs.
	 */
	public  UploadResult UploadObject(String path, String md5, long size, String access_token) throws IOException
	{
		UploadResult res = new UploadResult();
		Date now = new Date();
		FormBody.Builder rbb = new FormBody.Builder()
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .add("path", String.valueOf(path))
		        .add("size",String.valueOf(size))
		        .add("access_token", access_token);
		
		// When md5 is null it is left out of the form entirely rather than sent empty.
		if (md5 != null)
			rbb.add("md5", md5);
				
		RequestBody formBody = rbb.build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_UPLOAD_OBJECT)	.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();
		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res_body = response.body().string();
    	    try {
    	    	JSONObject res_json = new JSONObject(res_body);
    	    	oss_res = res_json.getInt("result");
    	    	if (oss_res == 0) {
        	    	res.setAccess_callback(res_json.getString("access_callback"));
        	    	res.setAccess_service_url(res_json.getString("access_service_url"));	    		
    	    	}
    	    }
    	    catch (JSONException e) {
    	    	oss_res = 0;
    	    }
		}
		else {
			log.warn("UploadObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}
		res.setResult(oss_res);
		return res;
	}
	
	/**
	 * Second step of an upload: PUTs the file bytes to access_service_url with the callback value
	 * in the x-oss-callback header. Returns 0 only when the PUT reply is 2xx and its JSON result
	 * is 0. Otherwise the object entry at object_path is deleted through DeleteObject.
	 */
	public int PutFileToOSS(String object_path, String access_token, String access_service_url, String access_callback, String content_md5, File file) throws IOException
	{
		
		RequestBody formBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
	
        Request request = new Request.Builder()
                .url(access_service_url)
                .addHeader("x-oss-callback", access_callback)
                .put(formBody)
                .build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res = response.body().string();
    	    log.debug("res:" + res);
    	    // Preset so that a body without a readable integer "result" reports a callback
    	    // failure.
    	    oss_res = ERR_OSS_UPLOAD_CALLBACK_FAILED;
    	    try {
    	    	oss_res =  new JSONObject(res).getInt("result");
    	    }
    	    catch (Exception e) {
    	    	oss_res = ERR_OSS_UPLOAD_CALLBACK_FAILED;
    	    }
			if (oss_res != 0) {
				// The deletion result is only logged; the method still returns the upload error
				// code.
				log.debug("put failed. delete it." + this.DeleteObject(object_path, access_token));				
			}
		}
		else {
			// A non-2xx reply from the storage URL reports ERR_OSS_UPLOAD_FAILED, then removes the
			// object entry the same way.
			oss_res = ERR_OSS_UPLOAD_FAILED;
			log.warn("PutFileToOSS http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			log.debug("put failed. delete it." + this.DeleteObject(object_path, access_token));
		}		
		return oss_res;	
	}
	
	
	/**
	 * Fetches download_url with a GET and writes the body to local_file_name, creating or
	 * overwriting that file. Returns 0 after writing, or ERR_OSS_DOWNLOAD_FAILED on a non-2xx
	 * status; I/O errors propagate to the caller.
	 */
	public int GetFileData(String download_url, String local_file_name) throws IOException
	{
		Request request = new Request.Builder()
	                .url(download_url)
	                .build();
			Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {

	            InputStream is = response.body().byteStream();
	            File localfile = new File(local_file_name) ;
					int len = 0 ;
					byte[] tmp = new byte[2048];
					int total = 0;
					FileOutputStream fos = null;
					try {
					fos = new FileOutputStream(localfile) ;
					// Copies in chunks of up to 2048 bytes until read returns -1. A 5000-byte body
					// might arrive as 2048, 2048 and 904, giving a total of 5000.
					while( (len = is.read(tmp)) != -1 )
					{
						total += len;
						fos.write(tmp , 0 , len) ;
					}
					log.info("total download." + total);
					fos.flush();
					} finally {
						// The nested finally closes the output file even if closing the input
						// stream throws.
						try {
							if(is !=null) 	is.close() ;
						} finally {
							if (fos != null) fos.close();
						}
					}
		}
		else {
			oss_res = ERR_OSS_DOWNLOAD_FAILED;
			log.debug("res:" + response.code() + response.body().string());
		}		
		return oss_res;
	}
	
	
	/**
	 * Lists one page of objects under path. page_num and page_size come from ResultPage, and the
	 * returned "object_list" array is handed to ObjectMetaListFromJson.
	 */
	public  ObjectMetaResult ListDirectoryObject(String path, String access_token, ResultPage page) throws Exception
	{
		ObjectMetaResult res = new ObjectMetaResult();

		Date now = new Date();
		RequestBody formBody = new FormBody.Builder()
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .add("object_path",String.valueOf(path))
		        .add("access_token", access_token)
		        .add("page_num", String.valueOf(page.getPage_num()))
		        .add("page_size", String.valueOf(page.getPage_size()))
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_LIST_OBJECT)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res_body = response.body().string();
    	    JSONObject res_json = new JSONObject(res_body);
	    	oss_res = res_json.getInt("result");
	    	if (oss_res == 0) {
    	    	res.ObjectMetaListFromJson(res_json.getJSONArray("object_list").toString());	    		
	    	}
		}
		else {
			log.warn("ListDirectoryObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
    	res.setResult(oss_res);
		return res;
	}
	
	
	
	/**
	 * Id variant of the listing, sending "object_id" instead of "object_path".
	 */
	public  ObjectMetaResult ListDirectoryObject(long object_id, String access_token, ResultPage page) throws Exception
	{
		ObjectMetaResult res = new ObjectMetaResult();
		Date now = new Date();
		RequestBody formBody = new FormBody.Builder()
		        .add("ts", String.valueOf(now.getTime()/1000))
		        .add("object_id",String.valueOf(object_id))
		        .add("access_token", access_token)
		        .add("page_num", String.valueOf(page.getPage_num()))
		        .add("page_size", String.valueOf(page.getPage_size()))
		        .build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_LIST_OBJECT)
				.post(formBody).build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
    	    String res_body = response.body().string();
    	    JSONObject res_json = new JSONObject(res_body);
	    	oss_res = res_json.getInt("result");
	    	if (oss_res == 0) {
    	    	res.ObjectMetaListFromJson(res_json.getJSONObject("object_list").toString());	    		
	    	}
		}
		else {
			log.warn("ListDirectoryObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}		
    	res.setResult(oss_res);
		return res;
	}
	
	
	
	/**
	 * Lists authorizations for a user, using app credentials instead of an access token. The
	 * signed string joins app_secret_id, app_id, user_id and ts in that order.
	 */
	public UserAuthorizationResult QueryUserAuthorizationList(String user_id, Integer app_id, String app_secret_id, String app_secret_key,  ResultPage page) throws Exception
	{
		UserAuthorizationResult out = new UserAuthorizationResult();
		
		Date now = new Date();
		// ts is built once, so the signed value and the sent field are identical.
		String ts = String.valueOf(now.getTime()/1000);
		String str_sig = app_secret_id + app_id + user_id + ts;
		String sig = this._compute_msg_signature(str_sig, app_secret_key);
		RequestBody formBody = new FormBody.Builder()
				.add("ts", ts)
				.add("user_id", String.valueOf(user_id))
				.add("app_secret_id", app_secret_id)
				.add("page_num", String.valueOf(page.getPage_num()))
				.add("page_size", String.valueOf(page.getPage_size()))
				.add("app_id", String.valueOf(app_id))
				.add("signature", sig)
				.build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_LIST_AUTH).post(formBody)
				.build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
			String res_body = response.body().string();
			JSONObject res_json = new JSONObject(res_body);
			oss_res = res_json.getInt("result");
			if (oss_res == 0) {
				out.DataFromJson(res_json.getJSONArray("authorization_list").toString());
			}
		} else {
			log.warn("ListDirectoryObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}
		out.setResult(oss_res);
		return out;
	}
	
	
	/**
	 * Uses the same signing as QueryUserAuthorizationList and adds an optional time window.
	 */
	public UserAuthorizationRecordResult QueryUserAuthorizationRecordList(String user_id, Integer app_id, String app_secret_id, String app_secret_key, Date from, Date to,  ResultPage page) throws Exception
	{
		UserAuthorizationRecordResult out = new UserAuthorizationRecordResult();
		
		Date now = new Date();
		String ts = String.valueOf(now.getTime()/1000);
		String str_sig = app_secret_id + app_id + user_id + ts;
		String sig = this._compute_msg_signature(str_sig, app_secret_key);
		FormBody.Builder builder = new FormBody.Builder()
				.add("ts", ts)
				.add("user_id", String.valueOf(user_id))
				.add("app_secret_id", app_secret_id)
				.add("app_id", String.valueOf(app_id))
				.add("page_num", String.valueOf(page.getPage_num()))
				.add("page_size", String.valueOf(page.getPage_size()))
				.add("signature", sig);
		
		// from and to are sent only when non-null, as epoch seconds like ts, so either end of the
		// range can be left open.
		if(from != null){
			builder.add("from", String.valueOf(from.getTime()/1000));
		}
		
		if(to != null){
			builder.add("to", String.valueOf(to.getTime()/1000));
		}
		
		RequestBody formBody = builder.build();
		Request request = new Request.Builder().url(api_server + "/" + RalnoriaOSSClient._URL_LIST_AUTH_RECORD).post(formBody)
				.build();
		Response response = this.http_client.newCall(request).execute();

		int oss_res = 0;
		if (response.isSuccessful()) {
			String res_body = response.body().string();
			JSONObject res_json = new JSONObject(res_body);
			oss_res = res_json.getInt("result");
			if (oss_res == 0) {
				out.DataFromJson(res_json.getJSONArray("authorization_record_list").toString());
			}
		} else {
			log.warn("ListDirectoryObject http response not 2XX." + response.code());
			log.debug("res:" + response.body().string());
			oss_res = ERR_HTTP_FAILED;
		}
		out.setResult(oss_res);
		return out;
	}
}
