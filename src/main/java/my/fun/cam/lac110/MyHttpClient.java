/*
 * An HTTP client that sends requests through the Apache library and reports each call's outcome to
 * a runtime-data client. When no connection manager is passed in, the library asks
 * createClientConnectionManager for one. That method registers plain HTTP on port 80 and HTTPS on
 * port 443, verifies host names with MyHostnameVeriifer and applies 10-second timeouts. MyExecute
 * wraps execute. It records user id, device key, URL, status code, a result code read from the
 * JSON body and the elapsed time, then saves that record before it returns the response or
 * rethrows the failure.
 */
package my.fun.cam.lac110;

import com.ralnoria.operation_sys_client.TerminalRuntimeInfo;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpClient extends DefaultHttpClient {

	/**
	 * Called by DefaultHttpClient when it was built without a connection manager, as the
	 * no-argument and params-only constructors are. The two-argument constructor with a non-null
	 * manager skips this method.
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		ValtaBexApplication.MyLog("mlog", "myu", "MyHttpClient createClientConnectionManager");
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", newSslSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);

		// The three 10000 ms values are the wait for a pooled connection, the connect timeout and
		// the socket read timeout.
		ConnManagerParams.setTimeout(params, 10000);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

		return ccm;
	}

	private SSLSocketFactory newSslSocketFactory() {
		try {
			SSLSocketFactory factory = new SSLSocketFactory((KeyStore) null);
			factory.setHostnameVerifier(new MyHostnameVeriifer());
			return factory;
		} catch (Exception e) {
			// Checked exceptions from building the factory are wrapped in an AssertionError, so a
			// setup failure surfaces as an Error instead of a declared exception.
			throw new AssertionError(e);
		}
	}

	public MyHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
		ValtaBexApplication.MyLog("mlog", "myu", "MyHttpClient 1");
	}

	public MyHttpClient(HttpParams params)
	{
		super((ClientConnectionManager) null, params);
		ValtaBexApplication.MyLog("mlog", "myu", "MyHttpClient 2");
	}

	public MyHttpClient()
	{
		super();
		ValtaBexApplication.MyLog("mlog", "myu", "MyHttpClient 3");
	}

	/**
	 * Fills the record with defaults first: http code 0, empty response, result 0 and time 0.
	 * Later steps overwrite only the fields they learn, so a failed call still reports the user,
	 * device, URL and start time.
	 */
	public HttpResponse MyExecute(HttpUriRequest request) throws IOException, ClientProtocolException {




		Date tmpDate = new Date();
		String tmpURL = request.getURI().toString();
		ValtaBexApplication.MyLog("mlog", "myu", "MyExecute tmpDate " + tmpDate.toString());
		ValtaBexApplication.MyLog("mlog", "myu", "MyExecute tmpURL " + tmpURL);

		HttpResponse tmpRsp = null;
		TerminalRuntimeInfo tmpInfo = new TerminalRuntimeInfo();

		ValtaBexApplication.MyLog("mlog", "myu", "DebugHandlingService handler x run 3");
		StringBuffer tmpUID = new StringBuffer();
		AccountLoginActivity.ReadLastLoginCC(tmpUID);
		tmpInfo.setUser_id(tmpUID.toString());
		tmpInfo.setStatus_id(0L);
		tmpInfo.setHttp_code(0);
		tmpInfo.setHttp_response("");
		tmpInfo.setReq_result(0);;
		tmpInfo.setResponse_time(0L);
		tmpInfo.setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
		tmpInfo.setTimestamp(tmpDate);
		tmpInfo.setUrl(tmpURL);

		ClientProtocolException tmpC = null;
		IOException tmpI = null;
		try {
			tmpRsp = execute(request);



			ValtaBexApplication.MyLog("mlog", "myu", "MyExecute  tmpRsp.getStatusLine().getStatusCode() " + tmpRsp.getStatusLine().getStatusCode());

			if (200 == tmpRsp.getStatusLine().getStatusCode()) {

				HttpEntity myEntity = tmpRsp.getEntity();
				// The entity is buffered so it can be read into a string here and still be read
				// again by the caller from the response.
				BufferedHttpEntity tempHttpEntity = new BufferedHttpEntity(
						myEntity);
				String JsonResult = EntityUtils.toString(tempHttpEntity);
				tmpRsp.setEntity(tempHttpEntity);

				ValtaBexApplication.MyLog("mlog", "myu", "MyExecute  JsonResult " + JsonResult);


				// 利用json解析获取的结果
				JSONObject json = new JSONObject(JsonResult);

				// A present "result" field is copied into the record, and the full body is kept
				// only when it is non-zero. For example, {"result":3} stores 3 and the body, while
				// {"result":0} stores 0 and an empty response.
				if (!json.isNull("result")) {
					int re = json.getInt("result");
					tmpInfo.setReq_result(re);
					ValtaBexApplication.MyLog("mlog", "myu", "MyExecute  re " + re);

					if (re != 0) {
						tmpInfo.setHttp_response(JsonResult);
					}
				}
			}else{
				HttpEntity myEntity = tmpRsp.getEntity();
				BufferedHttpEntity tempHttpEntity = new BufferedHttpEntity(
						myEntity);
				String JsonResult = EntityUtils.toString(tempHttpEntity);
				tmpRsp.setEntity(tempHttpEntity);

				// For any status other than 200, the body is stored and cut to 4000 characters. A
				// 5000-character error page keeps its first 4000.
				if (JsonResult.length() > 4000) {
					tmpInfo.setHttp_response(JsonResult.substring(0, 4000));
				}else{
					tmpInfo.setHttp_response(JsonResult);
				}

			}

		} catch (ClientProtocolException e) {
			// This catch must come before the IOException catch, because ClientProtocolException
			// is a subclass of IOException.
			tmpInfo.setReq_result(-10);
			tmpC = e;
		} catch (IOException e) {
			tmpInfo.setReq_result(-14);
			tmpI = e;
		} catch (JSONException e) {
			ValtaBexApplication.MyLog("mlog", "myu", "MyExecute JSONException");
			// validation-code requests are not counted as JSON failures
			if(!tmpURL.contains("get_validate_code")){
				// The JSON failure code is not set for URLs containing get_validate_code, and the
				// response is still returned.
				tmpInfo.setReq_result(-15);
			}
		}
		catch (Exception e) {
			// Any other exception is only printed. If execute itself threw, the method returns
			// null.
			e.printStackTrace();
		}


		// The status code is set whenever a response arrived, even if parsing its body failed.
		if(tmpRsp != null) {
			tmpInfo.setHttp_code(tmpRsp.getStatusLine().getStatusCode());
		}

		long endTime = new Date().getTime();
		// The elapsed milliseconds cover the request and the body handling. A start at 1000 and an
		// end at 1350 give 350.
		tmpInfo.setResponse_time(endTime - tmpDate.getTime());

		// The record is saved before any rethrow, so failed requests are reported too.
		ValtaBexApplication.CheckOperationSysClient(ValtaBexApplication.mContext);
		if (ValtaBexApplication.mOperationSysClient != null) {
			ValtaBexApplication.mOperationSysClient.SaveWebRuntimeData(tmpInfo);
		}

		// At most one of the two saved exceptions is set, and it is rethrown to the caller after
		// the reporting.
		if (tmpC != null) {
			throw tmpC;
		}

		if (tmpI != null) {
			throw tmpI;
		}

		return tmpRsp;
	}
}
