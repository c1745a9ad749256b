package com.ralnoria.arpclient;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPSysClient {
    private MyCloseableHttpClient mHttpClient;

	//获取用户订购过的服务情况
	public int QueryUserServiceApplicationRecords(Integer company_id, List<user_service_application> list)
	{
		// 结果码: 0 成功, -10 失败, -12 编码错误, -14 IO异常, -15 JSON异常
		int re = -10;
		// Retry budget: with 1 here the loop body runs at most twice; raising it adds one attempt
		// per unit.
		int RetriesTimes = 1;
		do
		{
			String urlstring = getUserSysUrl() + "/get_application_records";
			ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords urlstring " + urlstring);
			// Without company_id the request carries no query string at all.
			if (company_id != null) {
				urlstring += "?company_id="+company_id;
			}
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			CloseableHttpResponse response = null;
			
			// Entity 一定要初始化，如果不初始化，当httpclient.执行出错时，后面的finally语句快中，
			// 这时会因为Entity没有初始化时出错
			HttpEntity entity = null;
			
			try {
				// Timeouts in milliseconds: 10 s to connect, 30 s for socket reads and 30 s to get
				// a pooled connection.
				httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				
				response = mHttpClient.execute(httpget);
					
				if (200 != response.getStatusLine().getStatusCode()) {
					// 若状态码非200,说明请求没有成功
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords JsonResult "+re_json);
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:"+ response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:"+ re_json);
					re = -10;

				} else {
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords JsonResult "+re_json);
					JSONObject jsonobject_ = new JSONObject(re_json);
					// On HTTP 200 the method returns the server's own "result" value, which may be
					// any integer, not only the codes listed above; the list is filled only when
					// it is 0.
					re = jsonobject_.getInt("result");
					if (re == 0) {
						JSONArray jsonarray_ = jsonobject_.getJSONArray("app_record_list");
						// 将返回结果一条条的取出来
						for (int i = 0; i < jsonarray_.length(); i++) {
							JSONObject tmpant = jsonarray_.getJSONObject(i);
							user_service_application info = new user_service_application();
							info.setApplication_id(tmpant.getLong("application_id"));
							info.setApplication_time(new Date(tmpant.getLong("application_time")));
							// A missing or JSON-null backup becomes an empty string rather than
							// null.
							if (tmpant.isNull("backup")) {
								info.setBackup("");
							} else {
								info.setBackup(tmpant.getString("backup"));
							}
							
							info.setCompany_id(tmpant.getInt("company_id"));
							info.setService_id(tmpant.getString("service_id"));
							info.setService_type(tmpant.getInt("service_type"));
							info.setStatus_code(tmpant.getInt("status_code"));
							// company is optional; when it is absent or null, company_name keeps
							// whatever default user_service_application gives it, and the record
							// is still added.
							if (tmpant.isNull("company")) {
								ValtaBexApplication.MyLog("e", "myu", "null company");
							} else {
								JSONObject tmpCompany = tmpant.getJSONObject("company");
								
								if (tmpCompany == null) {
									ValtaBexApplication.MyLog("e", "myu", "null tmpCompany");

								} else if (tmpCompany.isNull("company_name")) {
									ValtaBexApplication.MyLog("e", "myu", "null company_name");
								} else {
									info.company_name = tmpCompany.getString("company_name");
									ValtaBexApplication.MyLog("e", "myu", "set info.company_name "+ info.company_name);
								}
							}
							
							ValtaBexApplication.MyLog("e", "myu", "info.company_name "+ info.company_name);
							// Entries are appended to the caller's list, which is never cleared.
							// Because a retry only follows a failed pass, a result of 0 leaves the
							// list filled once; a JSONException partway through the array leaves
							// the entries already added in it.
							list.add(info);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			}catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}
			finally {
				// close runs on every outcome, including exceptions, with entity and response
				// possibly still null.
				close(entity, httpget, response);
			}
			
			// _ProcessResult sees the code of every attempt, including ones that will be retried.
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "QueryUserServiceApplicationRecords re "+re);
			// RetriesTimes starts at 1 and is decremented once per pass, so the request runs at
			// most twice: one retry, and only when re is -10 (non-200 status or protocol error) or
			// -14 (IO error). Results -12, -15, 0 and any other server "result" value end the loop
			// at once.
			RetriesTimes--;

		} while (RetriesTimes >= 0 &&
				(-10 == re
				|| -14 == re));
		
		return re;

		
	}

	public int QueryDeviceAlarmTask(String device_id, Date task_time_from, Date task_time_to, List<device_alarm_task> list)
	{
		int re = -10;
		int RetriesTimes = 1;
		do
		{
			String urlstring = getUserSysUrl() + "/query_device_alarm_task";
			ValtaBexApplication.MyLog("e", "myu", "QueryDeviceAlarmTask urlstring " + urlstring);
			// Dates are sent as whole seconds: getTime() is milliseconds, so 1700000000123 ms
			// becomes 1700000000 and the sub-second part is dropped. A null task_time_from or
			// task_time_to throws before any request is made.
			urlstring += "?task_time_from="+Long.toString(task_time_from.getTime()/1000);
			urlstring += "&task_time_to="+Long.toString(task_time_to.getTime()/1000);
			// device_id is appended as is, with no URL encoding, so characters such as '&' or
			// spaces change the query.
			urlstring += "&device_id="+device_id;
			
			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask urlstring " + urlstring);
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse response = null;

			// Entity 一定要初始化，如果不初始化，当httpclient.执行出错时，后面的finally语句快中，
			// 这时会因为Entity没有初始化时出错
			HttpEntity entity = null;

			try {
				httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
				
				response = mHttpClient.execute(httpget);
					
				if (200 != response.getStatusLine().getStatusCode()) {
					// 若状态码非200,说明请求没有成功
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask JsonResult "+re_json);
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:"+ response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:"+ re_json);
					re = -10;

				} else {
					entity = response.getEntity();
					String re_json = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask JsonResult "+re_json);
					JSONObject jsonobject_ = new JSONObject(re_json);
					re = jsonobject_.getInt("result");
					if (re == 0) {
						JSONArray jsonarray_ = jsonobject_.getJSONArray("alarm_task_list_simple");
						// 将返回结果一条条的取出来
						for (int i = 0; i < jsonarray_.length(); i++) {
							JSONObject tmpant = jsonarray_.getJSONObject(i);
							device_alarm_task info = new device_alarm_task();
							info.task_id = tmpant.getInt("task_id");
							info.task_status = tmpant.getInt("task_status");
							// The returned task_time is passed straight to Date, so it is treated
							// as milliseconds, while the query bounds above are sent in seconds.
							info.task_time = new Date(tmpant.getLong("task_time"));
							info.device_id = tmpant.getString("device_id");
							info.module_id = tmpant.getLong("module_id");
							ValtaBexApplication.MyLog("e", "myu", "QueryDeviceAlarmTask info.task_id info.task_time info.device_id info.module_id "+info.task_id+" "+info.task_time+" "+info.device_id+" "+info.module_id);
							list.add(info);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -12;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				re = -10;
			} catch (IOException e) {
				e.printStackTrace();
				re = -14;
			} catch (JSONException e) {
				e.printStackTrace();
				re = -15;
			}
			finally {
				close(entity, httpget, response);
			}
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "QueryDeviceAlarmTask re "+re);

			RetriesTimes--;

		} while (RetriesTimes >= 0 &&
				 (-10 == re
				  || -14 == re));
		
		return re;
		
	}


}
