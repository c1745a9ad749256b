package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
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

public class CameraCtrlClient {

    private String mUserID;
    private String mUserPass;
    private String mCountry;
    private String mSecretKey;

    private MyCloseableHttpClient mHttpClient;

    /**
     * Deletes one linkage configuration of a device and returns the server's "result" code, or a
     * negative local code on failure.
     */
    public int RequestDelLinkageConfigure(final String dev_id, final long index) {
        // The counter drops to 2 after the first pass, so "retryCount == 3" in the loop condition
        // is true only after a successful re-login has reset it. That reset forces one more
        // attempt with the new session.
        int retryCount = 3;
        int result;
        List<NameValuePair> params;

        do {
            HttpPost request = null;
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                String urlstring = getUserSysUrl() + "/camera_control/delete_linkage_configure";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure urlstring " + urlstring);
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure index " + Long.toString(index));
                request = new HttpPost(urlstring);
                request.addHeader("Cookie", "HttpOnly");
                params = new ArrayList<>();

                Date date = new Date();
                params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
                params.add(new BasicNameValuePair("dev_id", dev_id));
                params.add(new BasicNameValuePair("index", Long.toString(index)));

                // The signed string must use the same dev_id, index and timestamp values sent as
                // parameters, joined in this order with no separator. For example, dev_id "abc",
                // index 5 and time 1000 give "abc51000". Reading the clock twice would let the
                // signature and the "timestamp" field disagree.
                String orgstring = dev_id + index + Long.toString(date.getTime());
                String signature;
                try {
                    signature = _compute_signature(orgstring, this.mSecretKey.getBytes());
                } catch (InvalidKeyException e) {
                    // These returns leave the method directly without retrying or calling
                    // _ProcessResult. The finally block still runs and closes the request.
                    return -13;
                } catch (NoSuchAlgorithmException e) {
                    return -11;
                }
                params.add(new BasicNameValuePair("signature", signature));
                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request.setConfig(RequestConfig.custom().
                        setSocketTimeout(30000).
                        setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).
                        build());
                // Http Client request
                try {
                    // A first IOException gets one immediate second try with the same request. If
                    // the second try also fails, the outer catch turns it into -14, which the loop
                    // then retries.
                    response = this.mHttpClient.execute(request);
                } catch (IOException re) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = this.mHttpClient.execute(request);
                }
                // get return JSON string
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String ret = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure JsonResult " + ret);
                    JSONObject jsonResult = new JSONObject(ret);
                    // A non-zero "result" from the server is passed back unchanged to the retry
                    // check below.
                    result = jsonResult.getInt("result");
                } else {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelLinkageConfigure JsonResult " + EntityUtils.toString(entity));
                    // Any non-200 status is logged with its body and mapped to -10, the same code
                    // used for protocol errors, so it is retried too.
                    result = -10;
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
                // The entity, request and response are released on every path before the result is
                // inspected, so each pass of the loop starts with fresh objects.
                close(entity, request, response);
            }

            _ProcessResult(result);
            retryCount--;
            // These four codes trigger a one-second pause and a fresh login with the stored
            // credentials. A successful login resets the counter and grants a full new round of
            // attempts. A failed login leaves the counter as it is.
            if ((-1113 == result) || (-1114 == result) ||
                    (-1116 == result) || (-1117 == result)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (0 == RequestLogin(this.mUserID, this.mUserPass, this.mCountry)) {
                    retryCount = 3;
                }
            }

        } while ((retryCount == 3) || (0 <= retryCount && ((-10 == result) || (-14 == result) || (-15 == result))) || (2 <= retryCount && ((-1111 == result) || (-1112 == result) || (-1118 == result) || (-1120 == result) || (-1122 == result) || (-1123 == result) || (-1124 == result) || (-1127 == result) || (-1128 == result) || (-1132 == result) || (-1133 == result) || (-1141 == result) || (-1142 == result) || (-1146 == result))));

        return result;
    }

    /**
     * Looks up the ISP whose "isp_id" equals stringISPID and appends its Chinese and then English
     * name to stringISPName. Only the first match is used. If nothing matches, the list is left as
     * it was while the result is still 0, so callers should check the list size as well as the
     * return value.
     */
    public int RequestGetISPInfo(final String stringISPID, List<String> stringISPName) {
        int retryCount = 3;
        int result;

        do {
            HttpGet request = null;
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                String urlstring = getUserSysUrl() + "/get_isp_info";
                // The query string appears only in the log. The request itself is sent to the bare
                // URL without isp_id.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo urlstring " + urlstring + "?isp_id=" + stringISPID);
                request = new HttpGet(urlstring);
                request.addHeader("Cookie", "HttpOnly");
                request.setConfig(RequestConfig.custom().
                        setSocketTimeout(30000).
                        setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).
                        build());
                // Http Client request
                response = this.mHttpClient.execute(request);
                // get return JSON string
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String ret = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo JsonResult " + ret);
                    JSONObject jsonResult = new JSONObject(ret);
                    result = jsonResult.getInt("result");
                    if (0 == result) {
                        JSONArray jsonISPlist = jsonResult.getJSONArray("isp_list");
                        for (int i = 0; i < jsonISPlist.length(); ++i) {
                            JSONObject jsonISPInfo = jsonISPlist.getJSONObject(i);
                            if (jsonISPInfo.getString("isp_id").equals(stringISPID)) {
                                String stringISPNAME = jsonISPInfo.getString("isp_name");
                                // The value of "isp_name" is itself a JSON text and must be parsed
                                // again to read the "zh" and "en" keys.
                                JSONObject jsonISPNameInfo = new JSONObject(stringISPNAME);
                                String stringISPNameZH = jsonISPNameInfo.getString("zh");
                                String stringISPNameEN = jsonISPNameInfo.getString("en");
                                // Both names are read before either is added, so a missing key
                                // adds nothing rather than a single entry.
                                stringISPName.add(stringISPNameZH);
                                stringISPName.add(stringISPNameEN);
                                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo stringISPName  " + stringISPNameZH + " " + stringISPNameEN);
                                break;
                            }
                        }
                    }
                } else {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetISPInfo JsonResult " + EntityUtils.toString(entity));
                    result = -10;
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
                close(entity, request, response);
            }

            // Retry, re-login and give-up rules are the same as in RequestDelLinkageConfigure.
            _ProcessResult(result);
            retryCount--;
            if ((-1113 == result) || (-1114 == result) ||
                    (-1116 == result) || (-1117 == result)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (0 == RequestLogin(this.mUserID, this.mUserPass, this.mCountry)) {
                    retryCount = 3;
                }
            }

        } while ((retryCount == 3) || (0 <= retryCount && ((-10 == result) || (-14 == result) || (-15 == result))) || (2 <= retryCount && ((-1111 == result) || (-1112 == result) || (-1118 == result) || (-1120 == result) || (-1122 == result) || (-1123 == result) || (-1124 == result) || (-1127 == result) || (-1128 == result) || (-1132 == result) || (-1133 == result) || (-1141 == result) || (-1142 == result) || (-1146 == result))));

        return result;
    }

    /**
     * Fetches the modules of dev_id and appends one DevModuleFromCloud per "module_list" entry, in
     * server order. Entries are appended, and the list is not cleared first.
     */
    public int RequestGetDevModuleFromCloud(final String dev_id, List<DevModuleFromCloud> modulelist) {
        int retryCount = 3;
        int result;
        CloseableHttpResponse response;

        do {
            HttpGet request = null;
            response = null;
            HttpEntity entity = null;
            try {
                // The device id is part of the path. The "?dev_id=" suffix appears only in the log
                // line.
                String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/get_dev_module_from_cloud";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevModuleFromCloud urlstring " + urlstring + "?dev_id=" + dev_id);
                request = new HttpGet(urlstring);
                request.addHeader("Cookie", "HttpOnly");
                request.setConfig(RequestConfig.custom().
                        setSocketTimeout(30000).
                        setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).
                        build());
                // Http Client request
                response = this.mHttpClient.execute(request);
                // get return JSON string
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String ret = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevModuleFromCloud JsonResult " + ret);
                    JSONObject jsonResult = new JSONObject(ret);
                    result = jsonResult.getInt("result");
                    if (0 == result) {
                        JSONArray jsonModulelist = jsonResult.getJSONArray("module_list");
                        for (int i = 0; i < jsonModulelist.length(); ++i) {
                            JSONObject jsonModule = jsonModulelist.getJSONObject(i);
                            DevModuleFromCloud devModuleFromCloud = new DevModuleFromCloud();
                            devModuleFromCloud.deviceID = dev_id;
                            devModuleFromCloud.moduleID = jsonModule.getLong("module_id");
                            devModuleFromCloud.exceptionFlag = jsonModule.getInt("module_exception_flag");
                            // "module_jq_type" and "module_jq_other" may be absent or null and
                            // then default to 0 and "". "module_id" and "module_exception_flag"
                            // are required, and a missing one raises JSONException, which maps to
                            // -15.
                            devModuleFromCloud.jqType = 0;
                            if (!jsonModule.isNull("module_jq_type"))
                                devModuleFromCloud.jqType = jsonModule.getInt("module_jq_type");
                            devModuleFromCloud.jqOther = "";
                            if (!jsonModule.isNull("module_jq_other"))
                                devModuleFromCloud.jqOther = jsonModule.getString("module_jq_other");
                            modulelist.add(devModuleFromCloud);
                        }
                    }
                } else {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevModuleFromCloud JsonResult " + EntityUtils.toString(entity));
                    result = -10;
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
                close(entity, request, response);
            }

            _ProcessResult(result);
            retryCount--;
            if ((-1113 == result) || (-1114 == result) ||
                    (-1116 == result) || (-1117 == result)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (0 == RequestLogin(this.mUserID, this.mUserPass, this.mCountry)) {
                    retryCount = 3;
                }
            }

        } while ((retryCount == 3) || (0 <= retryCount && ((-10 == result) || (-14 == result) || (-15 == result))) || (2 <= retryCount && ((-1111 == result) || (-1112 == result) || (-1118 == result) || (-1120 == result) || (-1122 == result) || (-1123 == result) || (-1124 == result) || (-1127 == result) || (-1128 == result) || (-1132 == result) || (-1133 == result) || (-1141 == result) || (-1142 == result) || (-1146 == result))));

        return result;
    }

    /**
     * Holds per-call state for a module list request, with paging given by count and offset. No
     * method shown here uses it.
     */
    class GetRFModuleListRequest {
        String jsonResult;
        String cameraID;
        int count;
        int offset;
        int status;
        int result;
        int responseStatus;
    }

    /**
     * Holds per-call state for a status request on one module_id. No method shown here uses it.
     */
    class GetRFModuleStatusRequest {
        String jsonResult;
        String cameraID;
        long module_id;
        int count;
        int status;
        int result;
        int responseStatus;
    }
}
