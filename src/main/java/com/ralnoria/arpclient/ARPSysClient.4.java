package com.ralnoria.arpclient;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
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
	/*获取用户所在的context*/
	/**
	 * 0 := 获取用户状作用范围成功 
	 * 其他非负/负值 := 服务器返回的结果码
	 * 
	 * -10 := 返回错误 网络错误
	 * -12 := 返回错误 字符编码异常
	 * -14 := 返回错误 IO错误
	 * -15 := 返回错误 JSON解析错误
	 * */
	public int QueryUserContext(Integer company_id,List<user_info_extra> user_info_list) {
		int ret = -10; //网络错误
		int retryTimes = 1;
		
		do{
			String urlstring = getUserSysUrl() + "/get_user_service_context";
			// Each attempt builds a fresh URL, so the ts value differs between the first try and
			// the retry.
			urlstring += "?ts=" + (new Date()).getTime();
			// A null company_id leaves the company_id parameter out of the query.
			if(company_id != null) {
				String company_idstring = Integer.toString(company_id);
				urlstring = urlstring + "&company_id=" + company_idstring;
			}
			
			ValtaBexApplication.MyLog("mlog","myu","QueryUserContext urlstring" + urlstring);
			
			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");
			CloseableHttpResponse response = null;
			HttpEntity entity = null;
			// leaving this block still closes the request and reports the result below
			attempt:
			try {
				RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000)
						.setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);
				response = mHttpClient.execute(httpget);
				if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
				{
					entity = response.getEntity();
				}
				else
				{
					// The body of a non-200 reply is read only for logging. The status maps to
					// -10, which makes it eligible for a retry.
					entity = response.getEntity();
					String Result = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog","CameraCtrlClient","status:" + response.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("mlog","CameraCtrlClient","result:" + Result);
					ret = -10;
					break attempt;
				}
				String jsonResultString = EntityUtils.toString(entity);
				ValtaBexApplication.MyLog("mlog","myu","QueryUserContext JsonResult" + jsonResultString);
				try {
					JSONObject jsonResult = new JSONObject(jsonResultString);
					
					ret = jsonResult.getInt("result");
					// Any nonzero server result is returned as it is, and the list is left
					// unparsed.
					if(ret != 0) break attempt; //处理结果
					
					//解析用户列表，通过引用传参与调用函数
					JSONArray contextArray = jsonResult.getJSONArray("user_service_context");
					// Entries are appended to the caller's list, which is never cleared here. If a
					// JSONException is thrown partway, the entries already added stay in the list
					// and the method returns -15.
					for(int i=0;i<contextArray.length();i++) {
						//取出对象，依次输入到用户列表
						JSONObject tmpObject = contextArray.getJSONObject(i);
						user_info_extra tmpUserInfo = new user_info_extra();
						tmpUserInfo.setAddress(tmpObject.getString("address"));
						// Optional text fields that are missing or JSON null become "". Required
						// fields such as address, service_id and user_id throw JSONException
						// instead, which gives -15.
						if(tmpObject.isNull("backup"))
						{
							tmpUserInfo.setBackup("");
						}
						else
						{
							tmpUserInfo.setBackup(tmpObject.getString("backup"));
						}
						
						if(tmpObject.isNull("city"))
						{
							tmpUserInfo.setCity("");
						}
						else
						{
							tmpUserInfo.setCity(tmpObject.getString("city"));
						}
						
						tmpUserInfo.setCompany_id(tmpObject.getInt("company_id"));
						
						if(tmpObject.isNull("contact"))
						{
							tmpUserInfo.setContact("");
						}
						else
						{
							tmpUserInfo.setContact(tmpObject.getString("contact"));
						}
						
						if(tmpObject.isNull("district"))
						{
							tmpUserInfo.setDistrict("");
						}
						else
						{
							tmpUserInfo.setDistrict(tmpObject.getString("district"));
						}
						
						// expiration_date is read as epoch milliseconds. For example, 0 becomes
						// the start of 1970 UTC.
						tmpUserInfo.setExpiration_date(new Date(tmpObject.getLong("expiration_date")));
						
						if(tmpObject.isNull("hijackcode"))
						{
							tmpUserInfo.setHijackcode("");
						}
						else
						{
							tmpUserInfo.setHijackcode(tmpObject.getString("hijackcode"));
						}
						if(tmpObject.isNull("pincode"))
						{
							tmpUserInfo.setPincode("");
						}
						else
						{
							tmpUserInfo.setPincode(tmpObject.getString("pincode"));
						}
						
						tmpUserInfo.setService_id(tmpObject.getString("service_id"));
						tmpUserInfo.setService_limit(tmpObject.getString("service_limit"));
						tmpUserInfo.setService_status(tmpObject.getInt("service_status"));
						
						if(tmpObject.isNull("user_email"))
						{
							tmpUserInfo.setUser_email("");
						}
						else
						{
							tmpUserInfo.setUser_email(tmpObject.getString("user_email"));
						}
						
						tmpUserInfo.setUser_id(tmpObject.getString("user_id"));
						tmpUserInfo.setUser_name(tmpObject.getString("user_name"));
						tmpUserInfo.setUser_phonenumber(tmpObject.getString("user_phonenumber"));
						
						if(tmpObject.isNull("zipcode"))
						{
							tmpUserInfo.setZipcode("");
						}
						else
						{
							tmpUserInfo.setZipcode(tmpObject.getString("zipcode"));
						}
						
                                                //add service company info
						if(!tmpObject.isNull("service_company"))
						{
							JSONObject CompanyObject = tmpObject.getJSONObject("service_company");
							company_info tmpCompanyInfo = new company_info();
							tmpCompanyInfo.setCompany_id(CompanyObject.getInt("company_id"));
							tmpCompanyInfo.setCompany_name(CompanyObject.getString("company_name"));
							tmpCompanyInfo.setCompany_phonenumber(CompanyObject.getString("company_phonenumber"));
                                                        ValtaBexApplication.MyLog("mlog","myu","QueryUserContext company_phonenumber " + CompanyObject.getString("company_phonenumber"));
                                                        tmpUserInfo.setService_company(tmpCompanyInfo);
						}
                                                user_info_list.add(tmpUserInfo);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ret = -15;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ret = -12; //字符编码错误
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				ret = -10; //网络错误
			} catch (IOException e) {
				e.printStackTrace();
				ret = -14; //IO错误
			}  
			finally
			{
				this.close(entity,httpget,response);
			}
			// _ProcessResult runs after every attempt, including the one that is retried.
			_ProcessResult(ret);
		}while( 0 <= --retryTimes && (ret == -10 || ret == -14 ) );
		
		return ret;
	}
}
