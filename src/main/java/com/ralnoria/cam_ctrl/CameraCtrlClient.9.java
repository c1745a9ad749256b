package com.ralnoria.cam_ctrl;

import android.database.sqlite.SQLiteDatabase;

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
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;
import my.fun.cam.lac110.dbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {

    private MyCloseableHttpClient mHttpClient;
    private String mCountry;
    private String mUserID;
    private String mUserPass;

    /**
     * Fetches the RF module list for camera str into list and returns the server result code, 0
     * meaning success. A negative local code means a transport or parse failure, and the same
     * request may be sent several times before a code is returned.
     */
    public int RequestGetRFModuleCustomInfo(String str, Long l, List<RFModuleCustomInfo> list) {
        int i;
        int i2;
        int i3 = 3;
        do {
            HttpEntity httpEntity = null;
            CloseableHttpResponse closeableHttpResponse2 = null;
            String str2 = getUserSysUrl() + "/camera_control/" + str + "/get_rf_module_list";
            ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleCustomInfo " + str2);
            // The ID filter is added only when l is non-null. Without it the request asks for the
            // whole list.
            if (l != null) {
                str2 = str2 + "?ID=" + l;
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleCustomInfo " + str2);
            HttpGet httpGet = new HttpGet(str2);
            httpGet.addHeader("Cookie", "HttpOnly");
            try {
                httpGet.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                try {
                    closeableHttpResponse2 = mHttpClient.execute(httpGet);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    // A failed execute is retried once at once. A second IOException falls through
                    // to the handler below and becomes -14.
                    closeableHttpResponse2 = mHttpClient.execute(httpGet);
                }
                // Any non-200 status maps to -10, the same code as a protocol error, so it is
                // retried like a network failure.
                if (200 != closeableHttpResponse2.getStatusLine().getStatusCode()) {
                    httpEntity = closeableHttpResponse2.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleCustomInfo JsonResult " + str + " " + EntityUtils.toString(httpEntity));
                    i = -10;
                } else {
                    httpEntity = closeableHttpResponse2.getEntity();
                    String stringValue = EntityUtils.toString(httpEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRFModuleCustomInfo JsonResult " + str + " " + stringValue);
                    JSONObject jSONObject = new JSONObject(stringValue);
                    i = jSONObject.getInt("result");
                    if (i == 0) {
                        JSONArray jSONArray = jSONObject.getJSONArray("module_list");
                        int length = jSONArray.length();
                        for (int i4 = 0; i4 < length; i4++) {
                            RFModuleCustomInfo rFModuleCustomInfo = new RFModuleCustomInfo();
                            JSONObject jSONObject2 = jSONArray.getJSONObject(i4);
                            rFModuleCustomInfo.setID(jSONObject2.getInt("id"));
                            rFModuleCustomInfo.setModule_alias(jSONObject2.getString("module_alias"));
                            rFModuleCustomInfo.setModule_desc(jSONObject2.getString("module_desc"));
                            rFModuleCustomInfo.setCategory(jSONObject2.getInt("category"));
                            rFModuleCustomInfo.setModel(jSONObject2.getString("model"));
                            rFModuleCustomInfo.setChannel_id(jSONObject2.getInt("channel_id"));
                            rFModuleCustomInfo.setChannel_title(jSONObject2.getString("channel_title"));
                            rFModuleCustomInfo.setAlarm_method(jSONObject2.getInt("alarm_method"));
                            // offline_alarm is optional in the response. When it is absent the
                            // setter is skipped and the object keeps its default.
                            if (jSONObject2.opt("offline_alarm") != null) {
                                rFModuleCustomInfo.setOffline_alarm(jSONObject2.getInt("offline_alarm"));
                            }
                            list.add(rFModuleCustomInfo);
                            try {
                                // A failure to store the sensor name is ignored so the remaining
                                // modules are still processed.
                                SystemParameterUtil.setSensorName(ValtaBexApplication.mContext, str, rFModuleCustomInfo.getID(), rFModuleCustomInfo.getChannel_title());
                            } catch (Exception unused) {
                            }
                            // Each module opens its own helper, then tries up to three times, 100
                            // ms apart, to get a writable database.
                            dbHelper dbhelper = new dbHelper(ValtaBexApplication.mContext, "db", null, 22);
                            SQLiteDatabase sQLiteDatabase = null;
                            try {
                                sQLiteDatabase = dbhelper.getWritableDatabase();
                            } catch (Exception unused2) {
                            }
                            if (sQLiteDatabase == null) {
                                try {
                                    Thread.sleep(100L);
                                    sQLiteDatabase = dbhelper.getWritableDatabase();
                                } catch (Exception unused3) {
                                }
                            }
                            if (sQLiteDatabase == null) {
                                try {
                                    Thread.sleep(100L);
                                    sQLiteDatabase = dbhelper.getWritableDatabase();
                                } catch (Exception unused4) {
                                }
                            }
                            dbhelper.WriteChannelName(sQLiteDatabase, str, rFModuleCustomInfo.getChannel_id(), rFModuleCustomInfo.getChannel_title());
                            long id = rFModuleCustomInfo.getID();
                            String channel_title = rFModuleCustomInfo.getChannel_title();
                            int category = rFModuleCustomInfo.getCategory();
                            dbhelper.WriteChannelName2(sQLiteDatabase, str, id, channel_title, category);
                            // The database is closed once per module, matching the per-module open
                            // above.
                            sQLiteDatabase.close();
                        }
                    }
                }
                // The entity, request and response are released on every path before the result is
                // checked.
                close(httpEntity, httpGet, closeableHttpResponse2);
                i2 = i;
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                close(httpEntity, httpGet, closeableHttpResponse2);
                i2 = -12;
            } catch (ClientProtocolException e3) {
                e3.printStackTrace();
                close(httpEntity, httpGet, closeableHttpResponse2);
                i2 = -10;
            } catch (IOException e4) {
                e4.printStackTrace();
                close(httpEntity, httpGet, closeableHttpResponse2);
                i2 = -14;
            } catch (JSONException e5) {
                e5.printStackTrace();
                close(httpEntity, httpGet, closeableHttpResponse2);
                i2 = -15;
            } catch (Throwable th) {
                // Anything other than the caught exceptions is rethrown after cleanup and ends the
                // retry loop.
                close(httpEntity, httpGet, closeableHttpResponse2);
                throw th;
            }
            // The result is reported on every attempt, not only the last one.
            _ProcessResult(i2);
            i3--;
            // These session codes trigger a re-login after a one second pause. A successful login
            // resets i3 to 3, which restarts the full retry budget.
            if (i2 == -1113 || i2 == -1114 || i2 == -1116 || i2 == -1117) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception unused5) {
                }
                if (RequestLogin(this.mUserID, this.mUserPass, this.mCountry) == 0) {
                    i3 = 3;
                }
            }
            // Repeat after a successful re-login, on network errors and on selected server errors
        } while (i3 == 3 || i3 >= 0 && (i2 == -10 || i2 == -14 || i2 == -15) || i3 >= 2 && (i2 == -1111 || i2 == -1112
                || i2 == -1118 || i2 == -1120 || i2 == -1122 || i2 == -1123 || i2 == -1124 || i2 == -1127
                || i2 == -1128 || i2 == -1132 || i2 == -1133 || i2 == -1141 || i2 == -1142 || i2 == -1146));
        return i2;
    }

}
