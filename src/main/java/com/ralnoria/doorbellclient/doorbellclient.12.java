package com.ralnoria.doorbellclient;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import my.fun.cam.lac110.AccountResidentUser;
import my.fun.cam.lac110.AccountWhiteList;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client for doorbell and device AI endpoints. Every Request method builds a GET URL, allows
 * 30 s to connect and 30 s per socket read, and returns -10 when nothing set a result, the
 * server's "result" value when a 200 body parsed, -12 for an encoding error, -14 for I/O failure
 * and -15 for malformed JSON. A ClientProtocolException leaves -10.
 */
public class doorbellclient {

	private MyHttpClient mHttpClient;
	private HttpRequestBase mCurrentRequest;

	public class MyResult_RequestCheckDeviceAiSession{
		public String got_face;
		public String ref_face;
		public MyResult_RequestCheckDeviceAiSession(){
			got_face = "";
			ref_face = "";
		}
	}

	/**
	 * Appends one entry per "dev_card_list" item to mRoomResidentList; every entry gets type 1.
	 * The list is not cleared first, so repeated calls accumulate. user_token and strGetID are not
	 * used in the URL.
	 */
	public int RequestGetRoomCardList(String user_token,String strGetID,String strGetDeviceID,String strDeviceSubID,ArrayList<AccountResidentUser.MyResidentRoomUser> mRoomResidentList){

		int param_result = -10;
		String urlstring = getSysUrl();
		urlstring +=  "/get_door_bell_sub_id_scards";
		// Query values are concatenated without URL encoding, so ids containing '&', '=' or spaces
		// change the query.
		urlstring += "?device_id=" + strGetDeviceID +"&sub_id=" + strDeviceSubID;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			// The in-flight request is kept in a field so another thread can reach it while the
			// call blocks; it is overwritten by every request, so only the most recent one is
			// held.
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				// A first IOException triggers exactly one retry with the same request; if the
				// retry also throws, the outer handler returns -14.
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			// Any non-200 status leaves the result at -10; the error body is read only for
			// logging.
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				// Items are added only when result is 0; a nonzero server code is returned as is
				// with nothing added.
				if( ret_result == 0 ){
					JSONArray string_dev_card_list = result.getJSONArray("dev_card_list");
					for( int i=0;i<string_dev_card_list.length();i++){
						JSONObject json = string_dev_card_list.getJSONObject(i);

						String card_id = json.getString("card_id");
						long auto_index = json.getLong("auto_index");
						int type = 1;

						AccountResidentUser.MyResidentRoomUser mRoomResident = new AccountResidentUser.MyResidentRoomUser();
						mRoomResident.roomUser = card_id;
						mRoomResident.auto_index_card = auto_index;
						mRoomResident.type = type;
						mRoomResidentList.add(mRoomResident);
					}
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomCardList JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}
		return param_result;
	}

	/**
	 * Collects the "device_id" of each "dev_ai_context" entry into strRoomDeviceList, appending to
	 * whatever it already holds.
	 */
	public int RequestGetDeviceAI(String user_token,String strGetID,String strGetDeviceID, ArrayList<String> strRoomDeviceList){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/get_device_ai_context";
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI clientcheck" + this);
		urlstring += "?device_id=" + strGetDeviceID;
		ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_ai_context = result.getJSONArray("dev_ai_context");
					for( int i=0;i<string_dev_ai_context.length();i++){
						JSONObject json = string_dev_ai_context.getJSONObject(i);
						String device_id = json.getString("device_id");
						strRoomDeviceList.add(device_id);
					}
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceAI JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}
		return param_result;
	}

	/**
	 * Looks up the image URL for one face of an AI session and, if one is found, downloads it to
	 * strFacePath.
	 */
	public int RequestCheckDeviceAiSessionFace(String user_token,String strGetID,long strGetAiSessionID,String strFaceID,String strFacePath){

		int param_result = -10;
		String string_dev_ai_sess_face_imgurl = "";
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/check_device_ai_session_face";
		urlstring += "?ai_sess_id=" + strGetAiSessionID;
		urlstring += "&face_id=" + strFaceID;
		// Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000; it makes each query
		// string differ between calls.
		long time = new Date().getTime()/1000;
		urlstring += "&ts=" + String.valueOf(time);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace urlstring " + urlstring);

		ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace target " + strFacePath);
		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONObject mDev_ai_sess_face_imgurl = result.getJSONObject("dev_ai_sess_face_imgurl");
					// getString throws JSONException when the map has no key equal to strFaceID,
					// giving -15 and skipping the download.
					string_dev_ai_sess_face_imgurl = mDev_ai_sess_face_imgurl.getString(strFaceID);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace string_dev_ai_sess_face_imgurl " + string_dev_ai_sess_face_imgurl);
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSessionFace JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		// The face image is downloaded only when the session check returned a non-empty URL; on
		// success this replaces the check's result code with the download's result, so a caller
		// cannot tell which step failed.
		if( string_dev_ai_sess_face_imgurl.length()>0 ){
			param_result = RequestDownloadUrl(string_dev_ai_sess_face_imgurl,strFacePath);
		}
		return param_result;
	}

	/**
	 * Adds at most one result, taken from the first element of "faces"; later faces are ignored.
	 */
	public int RequestCheckDeviceAiSession(String user_token,String strGetID,long strGetAiSessionID,ArrayList<MyResult_RequestCheckDeviceAiSession> mRequestCheckDeviceAiSession){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/check_device_ai_session_result";
		urlstring += "?ai_sess_id=" + strGetAiSessionID;
		long time = new Date().getTime()/1000;
		urlstring += "&ts=" + String.valueOf(time);
		ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			// The status line was already read on the line above, so this null check runs only
			// after response has been dereferenced.
			if (response == null) {
				return -14;
			}
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONObject mDev_ai_sess_rec = result.getJSONObject("dev_ai_sess_rec");
					// A null or absent "ai_sess_result" is treated as not ready yet: the server
					// code is returned and nothing is added.
					if( mDev_ai_sess_rec.isNull("ai_sess_result")==false){
						String ai_sess_result = mDev_ai_sess_rec.getString("ai_sess_result");
						
						// ai_sess_result is a JSON document stored as a string, so it is parsed a
						// second time.
						JSONObject result2 = new JSONObject(ai_sess_result);
						if( result2.isNull("faces")==false){
							JSONArray faces = result2.getJSONArray("faces");
							ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession faces.length" + faces.length());
							if( faces.length()>0 ){
								JSONObject json_face = faces.getJSONObject(0);
								String got_face = json_face.getString("got_face");
								String ref_face = json_face.getString("ref_face");
								ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession got_face" + got_face);
								ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession ref_face" + ref_face);
								MyResult_RequestCheckDeviceAiSession mRequestCheckDeviceAiSession_single = new MyResult_RequestCheckDeviceAiSession();
								mRequestCheckDeviceAiSession_single.got_face = got_face;
								mRequestCheckDeviceAiSession_single.ref_face = ref_face;
								mRequestCheckDeviceAiSession.add(mRequestCheckDeviceAiSession_single);
							}
						}
					}
				}

			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceAiSession JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}

	/**
	 * Same endpoint as RequestQueryDeviceWhiteList but also sends face_feather_id and does not
	 * read unlock_enable, so entries keep the class's default for it.
	 */
	public int RequestQueryDeviceWhiteList2(String user_token,String strGetID,String strGetDeviceID,String strGetDeviceSubID,ArrayList<AccountWhiteList.MyWhiteList> mWhiteList,String fullString, int page_num, int page_size){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/query_device_white_list";
		urlstring += "?device_id=" + strGetDeviceID;
		urlstring += "&face_feather_id=" + strGetDeviceSubID;
		urlstring += "&sub_id=" + fullString;
		urlstring += "&page_size=" + page_size;
		urlstring += "&page_num=" + page_num;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_white = result.getJSONArray("dev_ai_white");
					for( int i=0;i<string_dev_white.length();i++){
						JSONObject json = string_dev_white.getJSONObject(i);
						String white_name = json.getString("white_name");
						long white_id = json.getLong("auto_id");
						AccountWhiteList.MyWhiteList mWhiteListSingle = new AccountWhiteList.MyWhiteList();
						mWhiteListSingle.white_id = white_id;
						mWhiteListSingle.white_name = white_name;
						mWhiteList.add(mWhiteListSingle);
					}
				}

			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList2 JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}

	/**
	 * Pages through the white list: page_num and page_size go to the server unchanged and entries
	 * are appended to mWhiteList.
	 */
	public int RequestQueryDeviceWhiteList(String user_token,String strGetID,String strGetDeviceID,ArrayList<AccountWhiteList.MyWhiteList> mWhiteList,String fullString, int page_num, int page_size){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/query_device_white_list";
		urlstring += "?device_id=" + strGetDeviceID;
		urlstring += "&sub_id=" + fullString;
		urlstring += "&page_size=" + page_size;
		urlstring += "&page_num=" + page_num;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_white = result.getJSONArray("dev_ai_white");
					for( int i=0;i<string_dev_white.length();i++){
						JSONObject json = string_dev_white.getJSONObject(i);
						String white_name = json.getString("white_name");
						long white_id = json.getLong("auto_id");
						// getInt throws when "unlock_enable" is missing, so one incomplete entry
						// aborts the whole page with -15; entries before it stay in the list.
						int unlock_enable = json.getInt("unlock_enable");
						AccountWhiteList.MyWhiteList mWhiteListSingle = new AccountWhiteList.MyWhiteList();
						mWhiteListSingle.white_id = white_id;
						mWhiteListSingle.white_name = white_name;
						mWhiteListSingle.unlock_enable = unlock_enable;
						mWhiteList.add(mWhiteListSingle);
					}
				}

			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteList JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}

	/**
	 * Collects every "feather_id" for one white list entry, appending to mWhiteFeatherList.
	 */
	public int RequestQueryDeviceWhiteFeather(String user_token,String strGetID,String strGetWhiteID,ArrayList<String> mWhiteFeatherList){

		int param_result = -10;
		String urlstring = getSysUrlDevAI();
		urlstring +=  "/query_device_white_feather";
		urlstring += "?white_id=" + strGetWhiteID;

		ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather urlstring " + urlstring);

		HttpGet httpGet  = new HttpGet(urlstring);
		httpGet.addHeader("Cookie", "HttpOnly");
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);        
			httpGet.setParams(httpParameters); 
			mCurrentRequest = httpGet;
			HttpResponse response=null;
			try {
				response = mHttpClient.MyExecute(httpGet);
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "myu", "retry Request");
				response = mHttpClient.MyExecute(httpGet);
			}

			ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
			if (200 == response.getStatusLine().getStatusCode()){
				String strResult = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather JsonResult " + strResult);
				JSONObject result = new JSONObject(strResult);
				int ret_result = result.getInt("result");
				param_result = ret_result;
				if( ret_result == 0 ){
					JSONArray string_dev_ai_white_feather = result.getJSONArray("dev_ai_white_feather");
					for( int i=0;i<string_dev_ai_white_feather.length();i++){
						JSONObject json = string_dev_ai_white_feather.getJSONObject(i);
						String feather_id = json.getString("feather_id");
						mWhiteFeatherList.add(feather_id);
					}
				}
			} else {
				String strError = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather JsonResult " + strError);
			}

		} catch (UnsupportedEncodingException e) {
			param_result = -12;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			param_result = -14;
			e.printStackTrace();
		} catch (JSONException e) {
			param_result = -15;
			e.printStackTrace();
		}

		return param_result;
	}


}
