/*
 * Wraps a CloseableHttpClient. execute sends the request and also saves a TerminalRuntimeInfo
 * record through mOperationSysClient; the record holds the user id, device key, URL, start time,
 * HTTP code, elapsed time and a result code. For 200 responses it buffers the entity, so the body
 * can be parsed here for its JSON "result" and still be read by the caller. execute2 does the same
 * buffering without a record or parsing. Both rethrow IOException and ClientProtocolException only
 * after their own bookkeeping.
 */
package my.fun.cam.lac110;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.entity.BufferedHttpEntity;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.ralnoria.operation_sys_client.TerminalRuntimeInfo;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCloseableHttpClient {

	/**
	 * Set once by the constructor; neither method closes it.
	 */
	CloseableHttpClient httpClient = null;


	public MyCloseableHttpClient(CloseableHttpClient hc)
	{
		httpClient = hc;
	}



	/**
	 * req_result becomes the JSON "result" of a 200 body when that field is present. It is -10 for
	 * ClientProtocolException, -14 for IOException or IllegalArgumentException, and -15 for a
	 * non-JSON body (except validate-code URLs); otherwise it stays 0. JSON and argument errors
	 * are swallowed, and the response, possibly null, is returned.
	 */
	public CloseableHttpResponse execute(
			final HttpUriRequest request) throws IOException,
			ClientProtocolException {

		Date tmpDate;
		String tmpURL;
		org.apache.http.client.ClientProtocolException exClientProtocolException = null;
		IOException exIOException = null;
		
		tmpDate = new Date();
		tmpURL = request.getURI().toString();
		

        ValtaBexApplication.MyLog("mlog", "myu", "MyExecute tmpDate "+tmpDate.toString());
        ValtaBexApplication.MyLog("mlog", "myu", "MyExecute tmpURL "+tmpURL);


		TerminalRuntimeInfo tTerminalRuntimeInfo = new TerminalRuntimeInfo();
		ValtaBexApplication.MyLog("mlog", "myu", "DebugHandlingService handler x run 3");

		StringBuffer uid = new StringBuffer();
		// ReadLastLoginCC fills the buffer with the last login's user id, which is recorded as
		// user_id.
		AccountLoginActivity.ReadLastLoginCC(uid);
		
		tTerminalRuntimeInfo.setUser_id(uid.toString());
		tTerminalRuntimeInfo.setStatus_id(0L);
		tTerminalRuntimeInfo.setHttp_code(0);
		tTerminalRuntimeInfo.setHttp_response("");
		tTerminalRuntimeInfo.setReq_result(0);
		tTerminalRuntimeInfo.setResponse_time(0L);
		tTerminalRuntimeInfo.setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
		tTerminalRuntimeInfo.setTimestamp(tmpDate);
		tTerminalRuntimeInfo.setUrl(tmpURL);


		CloseableHttpResponse tmpRsp = null;
		
		try {
			tmpRsp = this.httpClient.execute(request);
			ValtaBexApplication.MyLog("mlog", "myu",  "MyExecute  tmpRsp.getStatusLine().getStatusCode() "+tmpRsp.getStatusLine().getStatusCode());
        
			
			// Only 200 responses are read, so other codes keep req_result 0 and an empty
			// http_response.
			if (200 == tmpRsp.getStatusLine().getStatusCode()) {

				HttpEntity _entity = tmpRsp.getEntity();
	            // The entity is buffered before it is read, so the string read here does not use
	            // up the stream. Setting it back on the response leaves the body readable for the
	            // caller.
	            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(_entity);
	            
	            String body = EntityUtils.toString(bufferedHttpEntity);
	            tmpRsp.setEntity(bufferedHttpEntity);

	            ValtaBexApplication.MyLog("mlog", "myu",  "MyExecute  JsonResult "+body);
            
				JSONObject jRoot = new JSONObject(body);
				
				if (!jRoot.isNull("result")) {
					int re = jRoot.getInt("result");
					
	 				tTerminalRuntimeInfo.setReq_result(re);
					
					ValtaBexApplication.MyLog("mlog", "myu",  "MyExecute  re "+re);
            	
					// The body is stored only for non-zero results, so successful replies are
					// recorded without their text.
					if (0 != re) {
						 tTerminalRuntimeInfo.setHttp_response(body);
					}
				}

			}
			
		} catch (org.apache.http.client.ClientProtocolException ex) {
			tTerminalRuntimeInfo.setReq_result(-10);

			exClientProtocolException = ex;
		} catch (IOException ex) {
			exIOException = ex;

			tTerminalRuntimeInfo.setReq_result(-14);

		} catch (JSONException ex) {
			ValtaBexApplication.MyLog("mlog", "myu", "MyExecute JSONException");

			// For URLs containing get_validate_code, a non-JSON body leaves req_result at 0.
			if(!tmpURL.contains("get_validate_code"))
			{
				tTerminalRuntimeInfo.setReq_result(-15);
			}

		} catch (IllegalArgumentException  ex)
		{
		
			tTerminalRuntimeInfo.setReq_result(-14);

		}
		
        
        // With no response (the exception came before one), http_code stays 0.
        if(tmpRsp != null)
        {
        	tTerminalRuntimeInfo.setHttp_code(tmpRsp.getStatusLine().getStatusCode());
        }

        // Elapsed milliseconds: a start at 1000 and an end at 1250 record 250.
        tTerminalRuntimeInfo.setResponse_time(new Date().getTime() - tmpDate.getTime());

        
        //save terminal runtime info

        ValtaBexApplication.CheckOperationSysClient(ValtaBexApplication.mContext);
		// The call above runs first to check the client; if mOperationSysClient is still null, the
		// record is dropped.
		if(ValtaBexApplication.mOperationSysClient != null)
		{
			ValtaBexApplication.mOperationSysClient.SaveWebRuntimeData(tTerminalRuntimeInfo);
		}

		// These exceptions are rethrown only after the record is saved, so failed requests are
		// recorded too.
		if (exClientProtocolException != null)
        {
	        throw exClientProtocolException;
        }
		
		if (exIOException != null)
			throw exIOException;
		
		return tmpRsp;
	}



	/**
	 * Same request and 200-entity buffering as execute, with no record and no JSON parsing. An
	 * IllegalArgumentException is swallowed, and null is returned if it happened before a
	 * response.
	 */
	public CloseableHttpResponse execute2(
			final HttpUriRequest request) throws IOException,
			ClientProtocolException {

		Date tmpDate;
		String tmpURL;
		org.apache.http.client.ClientProtocolException exClientProtocolException = null;
		IOException exIOException = null;
		
		tmpDate = new Date();
		tmpURL = request.getURI().toString();
		

        ValtaBexApplication.MyLog("mlog", "myu", "MyExecute tmpDate "+tmpDate.toString());
        ValtaBexApplication.MyLog("mlog", "myu", "MyExecute tmpURL "+tmpURL);


		CloseableHttpResponse tmpRsp = null;
		
		try {
			tmpRsp = this.httpClient.execute(request);
			ValtaBexApplication.MyLog("mlog", "myu",  "MyExecute  tmpRsp.getStatusLine().getStatusCode() "+tmpRsp.getStatusLine().getStatusCode());
        
			
			if (200 == tmpRsp.getStatusLine().getStatusCode()) {

				HttpEntity _entity = tmpRsp.getEntity();
	            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(_entity);
	            tmpRsp.setEntity(bufferedHttpEntity);
			}
			
		} catch (org.apache.http.client.ClientProtocolException ex) {


			exClientProtocolException = ex;
		} catch (IOException ex) {
			exIOException = ex;

		} catch (IllegalArgumentException  ex)
		{
		

		}

		if (exClientProtocolException != null)
        {
	        throw exClientProtocolException;
        }
		
		if (exIOException != null)
			throw exIOException;
		
		return tmpRsp;
	}

}
