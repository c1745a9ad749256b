package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient
{
    class GetRFModuleStatusRequest
    {
        String cameraID;
        long module_id;
        int result;
        String jsonResult;
        int responseStatus;
        /**
         * A waiting caller polls for 0. Only the caller that sent the HTTP request sets it, and
         * only after a response arrives.
         */
        int status; // 0 : result is updated, -1 : result is not updated
        /**
         * The number of waiting callers. The caller that sent the request starts it at 0. Each
         * waiter adds 1 on arrival and subtracts 1 when it leaves.
         */
        int count; // 요청이 있을 때마다
    }

    /**
     * Requests in flight keyed by cameraID and module_id. Every read and write goes through
     * synchronized (listRequest2), because several threads share one entry.
     */
    ArrayList<GetRFModuleStatusRequest> listRequest2;

    private MyCloseableHttpClient mHttpClient;
    private String mUserID;
    private String mUserPass;
    private String mCountry;

    /**
     * Appends the module status string to status only when the server's result is 0. Returns that
     * result or a negative error code. Concurrent calls for the same camera and module share one
     * HTTP request.
     */
    public int RequestGetRFModuleStatus(String cameraID, long module_id, List<String> status)
    {
        HttpEntity entity = null;
        CloseableHttpResponse response = null;
        HttpGet get = null;

        int result = 0;

        int retry = 3;
        String jsonResult = "";

        int responseStatus = 200;  // Normal
        int isAlreadyRequest = 0;

        do {
            // <user sys url>/camera_control/<cameraID>/get_module_status?module_id=<module_id>
            String urlString = getUserSysUrl() + "/camera_control/" + cameraID + "/get_module_status" + "?module_id="+module_id;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus urlstring"+ urlString);

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus check request " + cameraID + " " + module_id);
            isAlreadyRequest = 0;
            // Checking for an entry and inserting one happen under the same lock, so only one
            // caller per camera and module becomes the one that sends the request.
            synchronized (listRequest2) {
                for (int i = 0; i < listRequest2.size(); i++) {
                    if (listRequest2.get(i).cameraID.equals(cameraID) &&
                            listRequest2.get(i).module_id == module_id) {
                        listRequest2.get(i).count = listRequest2.get(i).count + 1;
                        isAlreadyRequest = 1; // match
                        break;
                    }
                }

                if (isAlreadyRequest == 0) {
                    // no request
                    // insert cameraID to listRequest
                    GetRFModuleStatusRequest requestItem = new GetRFModuleStatusRequest();
                    requestItem.cameraID = cameraID;
                    requestItem.module_id = module_id;
                    // Starts as -1 so that callers arriving before the response keep waiting.
                    requestItem.status = -1;
                    requestItem.count = 0;
                    listRequest2.add(requestItem);

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus add request " + cameraID + " " + module_id);
                }
            }

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus isAlreadyRequest " + cameraID + " " + module_id + " " + isAlreadyRequest);
            if (isAlreadyRequest == 1) {
                // 동일한 명령이 있을 경우
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus duplicate request " + cameraID + " " + module_id);
                // 기존 요청이 완료될 때까지 대기
                int waitResult = -1;
                int reTmp = -1;
                String jsonResultTmp = "";
                int responseStatusTmp = -1;
                // Checks every 100 ms and has no time limit. It ends only when the sending caller
                // publishes a result.
                while (waitResult != 0) {
                    synchronized (listRequest2) {
                        for (int i = 0; i < listRequest2.size(); i++) {
                            if (listRequest2.get(i).cameraID.equals(cameraID) &&
                                    listRequest2.get(i).module_id == module_id &&
                                    listRequest2.get(i).status == 0) {
                                waitResult = 0;

                                reTmp = listRequest2.get(i).result;
                                jsonResultTmp = listRequest2.get(i).jsonResult;
                                responseStatusTmp = listRequest2.get(i).responseStatus;
                                break;
                            }
                        }
                    }
                    if (waitResult == 0) {
                        break;
                    } else {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus duplicate request wait completed " + cameraID + " " + module_id + " " + waitResult);
                // If the shared response was not 200, the stored result (-10) is returned as it is
                // and status is left unchanged.
                if (waitResult == 0) {
                    result = reTmp;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus reTmp " + cameraID + " " + module_id + " " + reTmp);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus jsonResultTmp " + cameraID + " " + module_id + " " + jsonResultTmp);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus responseStatusTmp " + cameraID + " " + module_id + " " + responseStatusTmp);
                    if (200 == responseStatusTmp) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonResultTmp);

                            result = jsonObj.getInt("result");
                            if (result == 0) {
                                String tmp;
                                tmp = jsonObj.getString("status");
                                status.add(tmp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result = -15;
                        }
                    }
                }
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus NO duplicate request " + cameraID + " " + module_id);
                get = new HttpGet(urlString);
                get.addHeader("Cookie", "HttpOnly");
                entity = null;
                response = null;

                try {
                    // Timeouts are in milliseconds: 30 s per socket read, 10 s to connect, and 30
                    // s to get a pooled connection.
                    get.setConfig(RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build());

                    try {
                        // An IOException gets one immediate second attempt. An IOException from
                        // that attempt is caught below as -14.
                        response = mHttpClient.execute(get);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                        response = mHttpClient.execute(get); // Retry
                    }

                    ValtaBexApplication.MyLog("mlog", "myu", "response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
                    if (200 == response.getStatusLine().getStatusCode()) {
                        entity = response.getEntity();
                        jsonResult = EntityUtils.toString(entity);
                        JSONObject jsonObj = new JSONObject(jsonResult);

                        result = jsonObj.getInt("result");
                        responseStatus = 200;

                        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus JsonResult "  + cameraID + " " + module_id + " " + jsonResult);
                        // share the result with waiting requests
                        synchronized (listRequest2) {
                            for (int i = 0; i < listRequest2.size(); i++) {
                                if (listRequest2.get(i).cameraID.equals(cameraID) &&
                                        listRequest2.get(i).module_id == module_id) {

                                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleList update request result2 "  + cameraID + " " + module_id);
                                    listRequest2.get(i).result = result;
                                    listRequest2.get(i).jsonResult = jsonResult;
                                    listRequest2.get(i).responseStatus = responseStatus;
                                    listRequest2.get(i).status = 0;
                                    break;
                                }
                            }
                        }

                        if (result == 0) {
                            String tmp;
                            tmp = jsonObj.getString("status");
                            status.add(tmp);
                        }
                    } else {
                        entity = response.getEntity();
                        jsonResult = EntityUtils.toString(entity);
                        // Any status code other than 200 maps to -10, which the loop condition
                        // retries. The raw status code is kept for the waiting callers.
                        result = -10;
                        responseStatus = response.getStatusLine().getStatusCode();
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus JsonResult " + cameraID + " " + module_id + " "+ jsonResult);

                        // share the result with waiting requests
                        synchronized (listRequest2) {
                            for (int i = 0; i < listRequest2.size(); i++) {
                                if (listRequest2.get(i).cameraID.equals(cameraID) &&
                                        listRequest2.get(i).module_id == module_id) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus update request result1 " + cameraID + " " + module_id);
                                    listRequest2.get(i).result = result;
                                    listRequest2.get(i).jsonResult = jsonResult;
                                    listRequest2.get(i).responseStatus = responseStatus;
                                    listRequest2.get(i).status = 0;
                                    break;
                                }
                            }
                        }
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
                } finally {
                    // Closes the entity, request and response on every path, including exceptions,
                    // before the result is processed.
                    close(entity, get, response);
                }

                // Only the caller that sent the request runs _ProcessResult. Waiting callers skip
                // it.
                _ProcessResult(result);
            }

            // for delete index
            synchronized (listRequest2) {
                // The entry is removed only when no waiters remain. Example: the sender and two
                // waiters give count 2. The sender leaves without subtracting and keeps the entry.
                // The waiters then take count to 1 and 0, and the second one removes the entry.
                for (int i = 0; i < listRequest2.size(); i++) {
                    if (listRequest2.get(i).cameraID.equals(cameraID) &&
                            listRequest2.get(i).module_id == module_id) {
                        if (isAlreadyRequest == 1) {
                            listRequest2.get(i).count = listRequest2.get(i).count - 1;
                        }
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus count " + cameraID + " " + module_id + " " + isAlreadyRequest + " " + listRequest2.get(i).count);
                        if (listRequest2.get(i).count <= 0) {
                            // delete
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleStatus remove " + cameraID + " " + module_id + " " + isAlreadyRequest);
                            listRequest2.remove(i);
                        }
                        break;
                    }
                }
            }

            // retry count
            retry = retry - 1;

            // log in again on these errors and restart the retries if it succeeds
            if (result == -1113 || result == -1114 || result == -1116 || result == -1117)
            {
                // Waits 1 s before logging in again. A successful login resets retry to 3, which
                // alone meets the loop condition and forces another pass.
                try {
                    Thread.sleep(1000L);
                } catch (Exception e1) {
                }
                int ret = RequestLogin(mUserID, mUserPass, mCountry);
                if (ret == 0) {
                    retry = 3; // retry
                }
            }

        // retry on response, I/O and JSON errors, and on some server errors only while at least 2 retries are left
        } while((retry == 3 ||
                (retry >= 0 && (result == -10 || result == -14 || result == -15)) ||
                (retry >= 2 && (result == -1111 || result == -1112 || result == -1118 || result == -1120 ||
                        result == -1122 || result == -1123 || result == -1124 || result == -1127 || result == -1128 ||
                        result == -1132 || result == -1133 || result == -1141 || result == -1142 || result == -1146))));

        return result;
    }
}
