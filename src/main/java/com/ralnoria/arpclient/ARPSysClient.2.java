package com.ralnoria.arpclient;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPSysClient {

	private MyCloseableHttpClient mHttpClient;
	private String mSecretKey;

	public int QueryServiceProviderServiceInfo(int company_id,
			List<company_business_context> comBusiness) {
		// re starts at -15 so that a path that never sets it reports a JSON-style failure; me
		// counts attempts and cr is the retry limit.
		int me = 0, re = -15, cr = 1;

		do {
			String urlstring = getUserSysUrl()
					+ "/query_service_provider_service_info";
			urlstring += ("?company_id=" + company_id);

			ValtaBexApplication.MyLog("mlog", "myu",
					"QueryServiceProviderServiceInfo urlstring " + urlstring);

			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse res = null;
			HttpEntity entity = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);

				res = mHttpClient.execute(httpget);

				// Any non-200 status counts as a transport failure (-10) and is retried once; the
				// body is read here only for logging.
				if (200 != res.getStatusLine().getStatusCode()) {
					entity = res.getEntity();
					ValtaBexApplication
							.MyLog("mlog",
									"myu",
									"QueryServiceProviderServiceInfo urlstring "
											+ EntityUtils.toString(entity));
					re = -10;
				} else {
					entity = res.getEntity();
					String jstring = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu",
							"QueryServiceProviderServiceInfo JsonResult "
									+ jstring);
					JSONObject jsonObject = new JSONObject(jstring);
					// A nonzero "result" is passed to the caller unchanged, and comBusiness is
					// left untouched.
					re = jsonObject.getInt("result");
					if (re == 0) {
						// do/while(false) is used only so that break can skip the parse when
						// "com_business_ctx" is null or absent; at most one entry is added to
						// comBusiness.
						do {
							if (jsonObject.isNull("com_business_ctx")) {
								break;
							}
							// jsonObject is reassigned to the nested object here, so the outer
							// "result" object is no longer reachable after this line.
							jsonObject = jsonObject
									.getJSONObject("com_business_ctx");
							company_business_context comb = new company_business_context();
							// opt() returns null only for a missing key, so each field is copied
							// only when present; fields that are absent keep whatever default
							// company_business_context gives them.
							if (jsonObject.opt("company_ad") != null) {
								comb.setCompany_ad(jsonObject.getString
										("company_ad"));
							}
							if (jsonObject.opt("company_id") != null) {
								comb.setCompany_id(jsonObject
										.getInt("company_id"));
							}
							if (jsonObject.opt("company_introduction") != null) {
								comb.setCompany_introduction(jsonObject
										.getString("company_introduction"));
							}
							if (jsonObject.opt("company_notice") != null) {
								comb.setCompany_notice(jsonObject
										.getString("company_notice"));
							}
							if (jsonObject.opt("company_service_introduction") != null) {
								comb.setCompany_service_introduction(jsonObject
										.getString("company_service_introduction"));
							}
							if (jsonObject.opt("company_service_linkman") != null) {
								comb.setCompany_service_linkman(jsonObject
										.getString("company_service_linkman"));
							}
							if (jsonObject.opt("company_service_linkman_phonenumber") != null) {
								comb.setCompany_service_linkman_phonenumber(jsonObject
										.getString("company_service_linkman_phonenumber"));
							}
							if (jsonObject.opt("company_service_price") != null) {
								comb.setCompany_service_price(jsonObject
										.getString("company_service_price"));
							}
							comBusiness.add(comb);
						} while (false);
					} // end of if (re == 0)
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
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
			} finally {
				// Runs on every path, including the error paths, so the response and entity are
				// released before a retry reuses mHttpClient.
				close(entity, httpget, res);
			}

			// Every attempt's code goes through _ProcessResult, including the first of two
			// attempts and any server result code.
			_ProcessResult(re);
			me++;

		} while ((me <= cr) && (re == -10 || re == -14));
		return re;
	}

	public int QueryARPServiceProvider(String cityCode, String provinceCode,
			String countryCode, List<company_info> comList) {
		int me = 0, re = -15, cr = 1;
		do {
			// The codes are concatenated without URL encoding, so the values must already be
			// URL-safe.
			String urlstring = getUserSysUrl() + "/query_service_provider";
			urlstring += ("?city_code=" + cityCode);
			urlstring += ("&province_code=" + provinceCode);
			urlstring += ("&country_code=" + countryCode);

			ValtaBexApplication.MyLog("mlog", "myu",
					"QueryARPServiceProvider urlstring " + urlstring);

			HttpGet httpget = new HttpGet(urlstring);
			httpget.addHeader("Cookie", "HttpOnly");

			CloseableHttpResponse res = null;
			HttpEntity entity = null;
			try {
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httpget.setConfig(requestConfig);

				res = mHttpClient.execute(httpget);

				if (200 != res.getStatusLine().getStatusCode()) {
					entity = res.getEntity();
					String result = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "CameraCtrlClient", "status:"
							+ res.getStatusLine().getStatusCode());
					ValtaBexApplication.MyLog("mlog", "CameraCtrlClient",
							"result:" + result);
					re = -10;
				} else {
					entity = res.getEntity();
					String jstring = EntityUtils.toString(entity);
					ValtaBexApplication.MyLog("mlog", "myu",
							"QueryARPServiceProvider JsonResult " + jstring);
					JSONObject jsonObject = new JSONObject(jstring);
					re = jsonObject.getInt("result");
					if (re == 0) {
						// Unlike the single-object query, every field here is read with get*, so
						// one missing or mistyped field in any entry throws JSONException, re
						// becomes -15, and nothing is retried. Entries already added to comList
						// stay in it.
						JSONArray arrayList = jsonObject.getJSONArray("company_list");
						for (int i = 0; i < arrayList.length(); i++) {
							JSONObject jobject = arrayList.getJSONObject(i);
							company_info comb = new company_info();
							comb.setCompany_address(jobject
									.getString("company_address"));
							comb.setCompany_business_sphere(jobject
									.getString("company_business_sphere"));
							comb.setCompany_email(jobject
									.getString("company_email"));
							comb.setCompany_employee_number(jobject
									.getInt("company_employee_number"));
							// company_establish_time is taken as epoch milliseconds, as
							// java.util.Date expects.
							comb.setCompany_establish_time(new Date(jobject
									.getLong("company_establish_time")));
							comb.setCompany_id(jobject.getInt("company_id"));
							comb.setCompany_linkman(jobject
									.getString("company_linkman"));
							comb.setCompany_name(jobject
									.getString("company_name"));
							comb.setCompany_phonenumber(jobject
									.getString("company_phonenumber"));
							// comList is appended to and never cleared. If the first attempt fails
							// after adding entries, a retry would add duplicates.
							comList.add(comb);
						}
					}
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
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
			} finally {
				close(entity, httpget, res);
			}

			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "QueryARPServiceProvider re " + re);
			me++;
		} while ((me <= cr) && (re == -10 || re == -14));
		return re;
	}

	public int RequestApplyService(user_service_application osapplication) {
		int me = 0, re = -15, cr = 1;
		do {
			String url = getUserSysUrl() + "/service_application";
			ValtaBexApplication.MyLog("mlog", "myu", "RequestApplyService urlstring "
					+ url);
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getCompany_id() " + osapplication.getCompany_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getApplication_id() " + osapplication.getApplication_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getService_id() " + osapplication.getService_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getService_type() " + osapplication.getService_type());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_id() " + osapplication.getUser_id());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_name() " + osapplication.getUser_name());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_phonenumber() " + osapplication.getUser_phonenumber());
			ValtaBexApplication.MyLog("e","myu",
					"RequestApplyService app.getUser_address() " + osapplication.getUser_address());

			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Cookie", "HttpOnly");

			List<BasicNameValuePair> arrayList = new ArrayList<BasicNameValuePair>();
			// One Date is taken per attempt and shared by the timestamp field and the signature,
			// so both always carry the same second, e.g. 1700000000123 ms gives "1700000000".
			Date now = new Date();
			arrayList.add(new BasicNameValuePair("timestamp", Long
					.toString(now.getTime() / 1000)));
			arrayList.add(new BasicNameValuePair("company_id", Integer
					.toString(osapplication.getCompany_id())));
			arrayList.add(new BasicNameValuePair("service_id", osapplication
					.getService_id()));
			arrayList.add(new BasicNameValuePair("service_type", String
					.valueOf(osapplication.getService_type())));
			arrayList.add(new BasicNameValuePair("user_name", osapplication
					.getUser_name()));
			arrayList.add(new BasicNameValuePair("user_phonenumber",
					osapplication.getUser_phonenumber()));
			arrayList.add(new BasicNameValuePair("user_address", osapplication
					.getUser_address()));

			// The signed string is the plain concatenation of the posted values, in this fixed
			// order, with the same timestamp in seconds that is sent as "timestamp". Changing the
			// field order, the value formatting or the timestamp source would make the signature
			// disagree with what the server computes.
			String src = String.valueOf(osapplication.getCompany_id())
					+ osapplication.getService_id()
					+ String.valueOf(osapplication.getService_type())
					+ osapplication.getUser_name()
					+ osapplication.getUser_phonenumber()
					+ osapplication.getUser_address()
					+ Long.toString(now.getTime() / 1000);

			String signature = "";
			try {
				// A signing failure returns straight away without retrying or calling
				// _ProcessResult: -13 for an invalid key, -11 for a missing algorithm.
				signature = _compute_signature(src, mSecretKey.getBytes());
			} catch (InvalidKeyException exception) {
				return -13;
			} catch (NoSuchAlgorithmException exception) {
				return -11;
			}
			arrayList.add(new BasicNameValuePair("signature", signature));

			CloseableHttpResponse res = null;
			HttpEntity entity = null;
			try {
				httppost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
				RequestConfig requestConfig = RequestConfig.custom()
						.setSocketTimeout(30000).setConnectTimeout(10000)
						.setConnectionRequestTimeout(30000).build();
				httppost.setConfig(requestConfig);

				res = mHttpClient.execute(httppost);

				// On a non-200 status the body is never read, and entity stays null for close().
				if (200 != res.getStatusLine().getStatusCode()) {
					re = -10;
				} else {
					do {
						entity = res.getEntity();
						String jstring = EntityUtils.toString(entity);
						ValtaBexApplication.MyLog("mlog", "myu",
								"RequestApplyService JsonResult " + jstring);
						JSONObject jsonObject = new JSONObject(jstring);
						re = jsonObject.getInt("result");
					} while (false);
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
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
			} finally {
				close(entity, httppost, res);
			}
			_ProcessResult(re);
			ValtaBexApplication.MyLog("mlog", "myu", "RequestApplyService re " + re);
			me++;
		} while ((me <= cr) && (re == -10 || re == -14));
		return re;
	}

}
