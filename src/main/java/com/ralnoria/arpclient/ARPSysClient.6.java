package com.ralnoria.arpclient;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPSysClient {

    private MyCloseableHttpClient mHttpClient;

    /**
     * Returns 0 or the server's "result" code, or a local failure code. Parsed devices are
     * appended to list, which is never cleared, so entries from earlier calls or attempts stay in
     * it.
     */
    public int RequestQueryServiceDevice(Integer company_id, List<ARDeviceInfo> list, String device_id){
        int fun_result = 1;
        // Retry budget: one retry. After a first failure, --fun_cnt gives 0, so the loop runs
        // again. After a second failure it gives -1, so the loop stops. At most two requests are
        // sent.
        int fun_cnt = 1;

        do{
            String urlstring = getUserSysUrl() + "/get_service_device";
            if( company_id != null ){
                urlstring += ( "?company_id=" +  company_id );
            }
            if( device_id != null ){
                urlstring += ( "&device_id=" +  device_id );
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice urlstring " + urlstring);
            HttpGet mHttpGet = new HttpGet(urlstring);
            mHttpGet.addHeader("Cookie", "HttpOnly");

            HttpEntity entity = null;
            CloseableHttpResponse response = null;

            try {
                // Waits up to 10 s to connect, 30 s between socket reads and 30 s for a pooled
                // connection.
                RequestConfig config = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build();
                mHttpGet.setConfig(config);
                response = mHttpClient.execute(mHttpGet);
                // A non-200 status is reported as -10, the same code as a protocol error, so it is
                // retried.
                if (200 != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String strResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("e", "CameraCtrlClient", "status:" + response.getStatusLine().getStatusCode());
                    ValtaBexApplication.MyLog("e", "CameraCtrlClient", "result:" + strResult);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice JsonResult " + strResult);
                    fun_result = -10;
                } else {
                    entity = response.getEntity();
                    String strResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice JsonResult " + strResult);
                    JSONObject jsonObject = new JSONObject(strResult);

                    // getInt throws if "result" is missing. That ends up as -15.
                    int get_result = jsonObject.getInt("result");
                    fun_result = get_result;
                    if( get_result == 0 ){
                        JSONArray mJsonArray = jsonObject.getJSONArray("ardevice_list");
                        // A JSONException on any device aborts the whole parse. Devices already
                        // added stay in list, and fun_result is -15.
                        for( int i = 0; i < mJsonArray.length(); i++){
                            JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                            ARDeviceInfo deviceInfo = new ARDeviceInfo();

                            deviceInfo.setCompany_id(mJsonObject.getInt("company_id"));
                            deviceInfo.setDevice_alias(mJsonObject.getString("device_alias"));
                            deviceInfo.setDevice_id(mJsonObject.getString("device_id"));
                            deviceInfo.setUser_id(mJsonObject.getString("user_id"));

                            // Alarm contacts are optional; errors while reading them are ignored.
                            try{
                                // opt returns null when the key is absent, so devices without a
                                // service context skip contact parsing.
                                if( mJsonObject.opt("device_service_context") != null ) {
                                    String tmpServiceContext = mJsonObject.getString("device_service_context");
                                    if( tmpServiceContext != null ){
                                        // The context arrives as a JSON string, not a nested
                                        // object, so it is parsed a second time.
                                        JSONObject tmpJsonObject = new JSONObject(tmpServiceContext);
                                        JSONArray tmpJsonArray = tmpJsonObject.getJSONArray("alarm_contact");
                                        for( int j = 0; j < tmpJsonArray.length(); j++ ){
                                            JSONObject tmpJsonObject2 = tmpJsonArray.getJSONObject(j);
                                            if( tmpJsonObject2 == null ) continue;
                                            String tmpCallNumber = tmpJsonObject2.getString("call_number");
                                            String tmpCallPerson = tmpJsonObject2.getString("call_person_name");
                                            ValtaBexApplication.MyLog("mlog", "myu", "tmpCallNumber " + tmpCallNumber);
                                            ValtaBexApplication.MyLog("mlog", "myu", "tmpCallPerson " + tmpCallPerson);
                                            // Only the first three contacts are kept. Any beyond
                                            // index 2 are read and logged but dropped.
                                            if( j == 0 ){
                                                deviceInfo.contact1 = tmpCallNumber;
                                                deviceInfo.contactName1 = tmpCallPerson;
                                            }else if( j == 1 ){
                                                deviceInfo.contact2 = tmpCallNumber;
                                                deviceInfo.contactName2 = tmpCallPerson;
                                            }else if( j == 2 ){
                                                deviceInfo.contact3 = tmpCallNumber;
                                                deviceInfo.contactName3 = tmpCallPerson;
                                            }
                                        }
                                    }
                                }
                            }
                            catch(Exception e){
                                ;
                            }
                            list.add(deviceInfo);
                        }
                    }
                }
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
                fun_result = -12;
            }catch(ClientProtocolException e){
                e.printStackTrace();
                fun_result = -10;
            }catch(IOException e){
                e.printStackTrace();
                fun_result = -14;
            }catch(JSONException e){
                e.printStackTrace();
                fun_result = -15;
            }finally {
                // Releases this attempt's entity, request and response before any retry.
                close(entity, mHttpGet, response);
            }
            // Runs after every attempt, including ones that will be retried.
            _ProcessResult(fun_result);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryServiceDevice re " + fun_result);
        }while((fun_result == -10 || fun_result == -14) && ( --fun_cnt ) >= 0 );
        return fun_result;
    }

}
