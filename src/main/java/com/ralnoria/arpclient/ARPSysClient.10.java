package com.ralnoria.arpclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPSysClient
{
	private MyCloseableHttpClient		mHttpClient;
	private String[]				mARPSysUrl;
	private int						mUserUrlIndex;
	private String					mUserID;

	/***
	 *	此函数取得usersys的url
	 */
	public String getUserSysUrl()
	{
		return "http://" + mARPSysUrl[mUserUrlIndex] + ":8080" + "/ARPForRalnoRiaUser";
	}

	public String getUserSysUrl4Https()
	{
		return "https://" + mARPSysUrl[mUserUrlIndex] + ":443" + "/ARPForRalnoRiaUser";
	}

	// Result codes: -10 server/protocol error, -12 unsupported encoding,
	// -14 I/O error, -15 bad JSON. Requests are retried once on -10 or -14.
	public int RequestCheckDeviceOnService(String device_id)
	{
		int try_count = 1;
		String urlstring = "";

		boolean bRetry = false;
		int all_result = 0;

		do
		{
			urlstring = getUserSysUrl() + "/check_device_on_service";
			urlstring += "?device_id=" + device_id;

			ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceOnService urlstring " + urlstring);
			HttpGet request = new HttpGet(urlstring);
			HttpEntity httpEntity = null;

			CloseableHttpResponse response = null;
			request.addHeader("Cookie","HttpOnly");
			request.addHeader("Cookie","HttpOnly");

			try
			{
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000)
						.build();
				request.setConfig(requestConfig);

				response = mHttpClient.execute(request);
				if ( 200 == response.getStatusLine().getStatusCode()) //请求成功
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);	//取出应答字符串
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceOnService JsonResult " + JsonResult);

					JSONObject jsonObject = new JSONObject(JsonResult);
					all_result = jsonObject.getInt("result");
				}
				else
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckDeviceOnService JsonResult " + JsonResult);
					all_result = -10;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				all_result = -12;
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				all_result = -10;
				e.printStackTrace();
			}
			catch (IOException e)
			{
				all_result = -14;
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				all_result = -15;
				e.printStackTrace();
			}
			finally
			{
				close(httpEntity, request, response);
			}

			bRetry = false;
			_ProcessResult(all_result);
			if(-- try_count >= 0 && (all_result == -10 || all_result == -14))
				bRetry = true;
		}
		while(bRetry == true);

		return all_result;
	}

	public int QueryDeviceAlarmTask2( String device_id, Long module_id, Integer channel_id, Date task_time, final List<device_alarm_task> info_device_alarm_task)
	{
		int try_count = 1;
		String urlstring = "";

		boolean bRetry = false;
		int all_result = 0;

		do
		{
			urlstring = getUserSysUrl() + "/get_alarm_detail";
			urlstring += "?user_id=" + mUserID;
			urlstring += "&device_id=" + device_id;
			if (module_id != null)
				urlstring += "&module_id=" + module_id;
			if (channel_id != null)
				urlstring += "&channel_id=" + channel_id;
			urlstring += "&alarm_time=" + task_time.getTime() / 1000;

			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask2 urlstring " + urlstring);

			HttpGet request = new HttpGet(urlstring);
			HttpEntity httpEntity = null;

			CloseableHttpResponse response=null;
			try
			{
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000)
						.build();
				request.setConfig(requestConfig);

				response = mHttpClient.execute(request);

				if ( 200 == response.getStatusLine().getStatusCode()) //请求成功
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);	//取出应答字符串
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask2 JsonResult " + JsonResult);

					JSONObject jsonObject = new JSONObject(JsonResult);
					all_result = jsonObject.getInt("result");

					if (all_result == 0)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("alarm_task_list_simple");

						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject json = jsonArray.getJSONObject(i);

							device_alarm_task info = new device_alarm_task();
							info.task_id = json.getInt("task_id");
							info.task_status = json.getInt("task_status");
							info.task_time = new Date(json.getLong("task_time"));
							info.device_id = json.getString("device_id");
							info.module_id = json.getLong("module_id");
							info.user_cancel_flag = json.getInt("user_cancel_flag");
							ValtaBexApplication.MyLog("e", "myu", "QueryDeviceAlarmTask info.task_id info.task_time info.device_id info.module_id " + info.task_id + " "
									+ info.task_time + " "
									+ info.device_id + " "
									+ info.module_id);

							info_device_alarm_task.add(info);
						}
					}
				}
				else
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask2 JsonResult " + JsonResult);
					all_result = -10;
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:" + response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:" + JsonResult);
				}
			}
			catch (UnsupportedEncodingException e)
			{
				all_result = -12;
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				all_result = -10;
				e.printStackTrace();
			}
			catch (IOException e)
			{
				all_result = -14;
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				all_result = -15;
				e.printStackTrace();
			}
			finally
			{
				close(httpEntity, request, response);
			}

			bRetry = false;
			_ProcessResult(all_result);
			if(-- try_count >= 0 && (all_result == -10 || all_result == -14))
				bRetry = true;
		}
		while(bRetry == true);


		return all_result;
	}

	public int QueryDeviceAuthorization(String device_id, int company_id, final List<user_device_authorization> info_auths)
	{
		int try_count = 1;
		String urlstring = "";

		boolean bRetry = false;
		int all_result = 0;

		do
		{
			urlstring = getUserSysUrl() + "/query_device_video_authorization";
			urlstring += "?device_id=" + device_id;
			urlstring += "&company_id=" + company_id;
			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAuthorization urlstring " + urlstring);
			HttpGet request = new HttpGet(urlstring);

			request.addHeader("Cookie","HttpOnly");
			HttpEntity httpEntity = null;

			CloseableHttpResponse response = null;

			try
			{
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000)
						.build();
				request.setConfig(requestConfig);


				//向服务器请求数据
				response = mHttpClient.execute(request);
				if ( 200 == response.getStatusLine().getStatusCode()) //请求成功
				{
					httpEntity = response.getEntity();
					String JsonResult = EntityUtils.toString(httpEntity);	//取出应答字符串

					JSONObject jsonObject = new JSONObject(JsonResult);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAuthorization jsonObject " + jsonObject);
					all_result = jsonObject.getInt("result");

					if (all_result == 0)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("user_device_authorization");

						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject json = jsonArray.getJSONObject(i);

							user_device_authorization info_auth = new user_device_authorization();
							info_auth.setCompany_id(json.getInt("company_id"));
							info_auth.setCompany_name(json.getString("company_name"));
							info_auth.setDevice_id(json.getString("device_id"));
							info_auth.setEvent_id(json.getString("event_id"));
							info_auth.setShare_constraint(json.getString("share_constraint"));

							info_auths.add(info_auth);
						}
					}

				}
				else
				{
					httpEntity = response.getEntity();
					EntityUtils.toString(httpEntity);
					all_result = -10;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				all_result = -12;
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				all_result = -10;
				e.printStackTrace();
			}
			catch (IOException e)
			{
				all_result = -14;
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				all_result = -15;
				e.printStackTrace();
			}
			finally
			{
				close(httpEntity, request, response);
			}

			bRetry = false;
			_ProcessResult(all_result);
			if(-- try_count >= 0 && (all_result == -10 || all_result == -14))
				bRetry = true;
		}
		while(bRetry == true);


		return all_result;
	}


	// After an I/O failure, switch to the other server address
	private void _ProcessResult(int all_result)
	{
		if(all_result == -14)
		{
			if(mUserUrlIndex == 0)
				mUserUrlIndex = 1;
			else
				mUserUrlIndex = 0;
		}
	}

	private String _compute_signature(String request_string, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException
	{
		String alg = "HmacSHA1";
		final byte[] res = hash_hmac(alg, request_string, key);

		return new String(Base64.encode(res, Base64.NO_WRAP));
	}

	private byte[] hash_hmac(String alg, String message, byte[] secret) throws NoSuchAlgorithmException, InvalidKeyException
	{
		Mac mac = Mac.getInstance(alg);
		SecretKeySpec secretKey = new SecretKeySpec(secret, alg);
		mac.init(secretKey);
		final byte[] res = mac.doFinal(message.getBytes());

		return res;
	}

	private String compute_pass_secret(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		MessageDigest shaCSP = MessageDigest.getInstance("SHA-1");
		shaCSP.update(password.getBytes("utf-8"));
		byte[] bytes = shaCSP.digest();
		return new String(Base64.encode(bytes, Base64.DEFAULT));
	}

	private void close(HttpEntity entity,HttpRequestBase request,CloseableHttpResponse response){
		if(null != request ){
			request.releaseConnection();
		}
		if(null != entity){
			try
			{
				entity.getContent().close();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if(null != response){
			try
			{
				response.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
