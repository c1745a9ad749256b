package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.protocol.HTTP;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.AccountSipClient;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLockClient {

    /**
     * Session key used to sign RequestSetSipAccount. It starts empty, and when empty no newline
     * trim is attempted.
     */
    String lc_sess_key = "";
    private MyCloseableHttpClient mHttpClientN;

    /**
     * Fetches the VoIP entry and appends it to voip_app_entry. The entry is added only when result
     * is 0 and the field is present and not null. Returns the server result, -10 for a non-200
     * status or protocol error, -12 for an encoding error, -14 for I/O failure and -15 for bad
     * JSON.
     */
    public int RequestGetSipEntry(ArrayList<String> voip_app_entry)
    {
        int re =-14;
        String urlstring = getSysUrl_voip()+"/get_sip_entry";
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry urlstring "+urlstring);
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry clientcheck "+this);
        HttpGet getAPIS = new HttpGet(urlstring);
        // Every request in this class sends this same fixed Cookie header.
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            // 30 seconds each for connect, socket read and waiting for a pooled connection.
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                // One retry on an IOException from the first attempt. If the retry also throws,
                // the outer IOException handler runs, and re stays at its initial -14.
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry response "+response.getStatusLine().getStatusCode());
            if(response != null) {
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    // The body is read only for a 200 status. Any other status gives -10 after the
                    // body is logged.
                    String result = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry JsonResult "+result);
                    JSONObject jo = new JSONObject(result);
                    re = jo.getInt("result");
                    // isNull is true both for a missing key and an explicit JSON null, so either
                    // case leaves the list unchanged while still returning 0.
                    if(re ==0 && !jo.isNull("voip_app_entry"))
                        voip_app_entry.add(jo.getString("voip_app_entry"));
                }
                else {
                    // The body is read even on error so it appears in the log.
                    String result = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry JsonResult "+result);
                    re = -10;
                }
            }

        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
            re = -10;
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipEntry re "+re);
        return re;
    }

    /**
     * Asks whether the Alexa link is active. On result 0, the integer aws_alexa_link_state is
     * appended to aws_link as a decimal string. A non-200 status or protocol error leaves -10.
     */
    public int RequestCheckAlexaLink(ArrayList<String> aws_link)
    {
        int re =-10;
        String urlstring = getSysUrl_alexa()+"/alexa_aws_link_check";
        ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink urlstring "+urlstring);
        HttpGet getAPIS = new HttpGet(urlstring);
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                // One retry on IOException. A second failure reaches the outer handler and returns
                // -14.
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink response "+response.getStatusLine().getStatusCode());
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");

                if(re ==0 )
                {
                    // Stored as a string because the output list holds strings.
                    aws_link.add(""+jo.getInt("aws_alexa_link_state"));
                }

            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestCheckAlexaLink re "+re);
        return re;
    }

    /**
     * Fetches the Alexa login URL and appends aws_lwa_url to aws_link when result is 0. Error
     * codes are the same as RequestCheckAlexaLink.
     */
    public int RequestGetAlexaLink(ArrayList<String> aws_link)
    {
        int re =-10;
        String urlstring = getSysUrl_alexa()+"/get_alexa_aws_link_url";
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink urlstring "+urlstring);
        HttpGet getAPIS = new HttpGet(urlstring);
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                // One retry on IOException. A second failure reaches the outer handler and returns
                // -14.
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink response "+response.getStatusLine().getStatusCode());
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");

                if(re ==0 )
                {
                    aws_link.add(jo.getString("aws_lwa_url"));
                }

            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlexaLink re "+re);
        return re;
    }

    /**
     * Reads the device's SIP account and appends one MyStructSip to rooms when result is 0. The
     * password is always set empty here, and reg_status defaults to 0 when the field is absent or
     * null. A non-200 status leaves -10 without reading the body.
     */
    public int RequestGetSipAccount(String sensor_id, ArrayList<AccountSipClient.MyStructSip> rooms)
    {
        int re =-10;

        String urlstring = getSysUrl_showroom()
                +"/"+sensor_id+"/get_sip_account";


        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipAccount urlstring "+urlstring);
        HttpGet getAPIS = new HttpGet(urlstring);
        getAPIS.addHeader("Cookie", "HttpOnly");
        CloseableHttpResponse response = null;
        try {
            getAPIS.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                // One retry on IOException. A second failure reaches the outer handler and returns
                // -14.
                response = mHttpClientN.execute(getAPIS);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                response = mHttpClientN.execute(getAPIS);
            }
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipAccount JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");

                if(re ==0 )
                {
                    // getJSONObject and getString throw JSONException when a field is missing,
                    // which turns the whole call into -15 and adds nothing to rooms.
                    JSONObject job = jo.getJSONObject("sip_account");
                    {
                        String user = job.getString("user_id");
                        String server = job.getString("server");
                        String port = job.getString("port");
                        int reg_status =0;
                        // isNull covers both a missing reg_status and a JSON null.
                        if(!job.isNull("reg_status"))
                            reg_status = job.getInt("reg_status");
                        AccountSipClient.MyStructSip ml = new AccountSipClient.MyStructSip();
                        ml.user = user;
                        ml.server = server;
                        ml.port = port;
                        ml.password = "";
                        ml.reg_status = reg_status;
                        rooms.add(ml);
                    }
                }

            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestGetSipAccount re "+re);
        return re;
    }

    /**
     * Posts a signed confirmation for a QR code. The HMAC key comes from the password unless the
     * SMS login flag is set.
     */
    public int RequestMakeSureQR(String qr_code, String pass)
    {
        int re =-10;
        String urlstring = getLoginUrl_qr()+"/make_sure_qrcode";
        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR urlstring "+urlstring);
        HttpPost get = new HttpPost(urlstring);
        get.addHeader("Cookie", "HttpOnly");
        // Unix time in seconds, as the server is sent in the timestamp field.
        long timestamp = (new Date().getTime())/1000;
        // The signed message is the QR code followed directly by the timestamp in whole seconds,
        // with no separator, e.g. "ABC" and 1700000000 give "ABC1700000000".
        String msg = qr_code+""+timestamp;
        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR msg "+msg);
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("qr_code", qr_code));
        urlParameters.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime())/1000) ));
        byte[] sig =null;

        String key= null;
        try {
            key = compute_pass_secret(pass);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // drop a trailing newline from the encoded key
        if(key.charAt(key.length()-1)=='\n')
            key = key.substring(0, key.length() - 1);

        // For SMS login the session key from the application replaces the password-derived key.
        // The trailing-newline trim above is not applied to this key.
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR key.length "+key.length());
        }

        // HMAC-SHA1 signature over the request fields and timestamp
        try{
            // Any exception from hash_hmac is swallowed, leaving sig unchanged.
            sig = hash_hmac("HmacSHA1",msg,key);
        }catch (Exception e2)
        {
        }


        // Flag 2 is Base64.NO_WRAP, so the signature has no line breaks inside or at the end and
        // can go into a form field as is.
        String signature = new String(Base64.encode(sig,2));
        urlParameters.add(new BasicNameValuePair("signature", signature ));
        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR sig "+signature);

        CloseableHttpResponse response = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, HTTP.UTF_8);
            // Logging the entity reads it into a string first. The form entity is repeatable, so
            // it can still be sent afterwards.
            ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR entity "+EntityUtils.toString(entity));
            get.setEntity(entity);
            get.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                // One retry on IOException. The same request object, including its form entity, is
                // sent again.
                response = mHttpClientN.execute(get);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                response = mHttpClientN.execute(get);
            }
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");
            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestMakeSureQR re "+re);
        return re;
    }

    /**
     * Posts SIP account settings for a device, signed with this client's session key or, for SMS
     * login, with the application's session key. Parameters s and p are the server and port.
     */
    public int RequestSetSipAccount(String sensor_id,String user_id,String ps,String s,String p,String pass)
    {
        int re =-10;
        // An empty port is sent and signed as "5060".
        if(p.length()==0)
            p="5060";

        String urlstring = getSysUrl_showroom()
                +"/"+sensor_id+"/set_sip_account";

        ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount urlstring "+urlstring);
        HttpPost get = new HttpPost(urlstring);
        get.addHeader("Cookie", "HttpOnly");
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("dev_id", sensor_id ) );
        urlParameters.add(new BasicNameValuePair("user_id", user_id+"") );
        urlParameters.add(new BasicNameValuePair("password", ps+"" ) );
        urlParameters.add(new BasicNameValuePair("server", s+"" ) );
        urlParameters.add(new BasicNameValuePair("port", p+"" ) );
        urlParameters.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime())/1000) ) );
        long timestamp = (new Date().getTime())/1000;
        // Fields are concatenated in the same order as the form parameters, with no separators,
        // followed by the timestamp in seconds. The port used here is the value after the 5060
        // default is applied.
        String msg = sensor_id+user_id+ps+s+p+""+timestamp;

        String key = this.lc_sess_key;
        byte[] sig =null;
        // The trim only runs on a non-empty key, because charAt(length-1) would throw on an empty
        // string.
        if(key.length()>0) {
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount key.length"+key.length());
            // drop a trailing newline from the session key
            if(key.charAt(key.length()-1)=='\n')
                key = key.substring(0, key.length() - 1);
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount key.length"+key.length());
        }

        // For SMS login the application's session key replaces this client's key, without the
        // newline trim applied above.
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount key.length"+key.length());
        }

        // HMAC-SHA1 signature over the request fields and timestamp
        try{
            sig = hash_hmac("HmacSHA1",msg,key);
        }catch (Exception e2)
        {
        }
        // NO_WRAP encoding keeps the signature on one line for the form body.
        String signature = new String(Base64.encode(sig,2));
        urlParameters.add(new BasicNameValuePair("signature", signature ) );

        CloseableHttpResponse response = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, HTTP.UTF_8);
            get.setEntity(entity);
            get.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                // One retry on IOException with the same request and entity. A second failure
                // returns -14.
                response = mHttpClientN.execute(get);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                response = mHttpClientN.execute(get);
            }
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");
            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestSetSipAccount re "+re);
        return re;
    }

    /**
     * Asks the device to show a room number. The request is signed with a key derived from pass,
     * or with the application's session key for SMS login.
     */
    public int RequestShowRoom(String sensor_id,String room,String pass)
    {
        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom clientcheck "+this);
        int re =-10;
        String urlstring = getSysUrl_showroom()
                +"/"+sensor_id+"/req_device_show_room_number";
        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom urlstring "+urlstring);
        HttpPost get = new HttpPost(urlstring);
        get.addHeader("Cookie", "HttpOnly");
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("dev_id", sensor_id));
        urlParameters.add(new BasicNameValuePair("room", room+"" ) );
        urlParameters.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime())/1000) ) );
        // Signed message is the device id, room and timestamp in seconds, joined with no
        // separators.
        String msg = sensor_id+room+""+String.valueOf((new Date().getTime())/1000);
        String key= null;
        try {
            key = compute_pass_secret(pass);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom key.length"+key.length());
        // drop a trailing newline from the encoded key
        if(key.charAt(key.length()-1)=='\n')
            key = key.substring(0, key.length() - 1);
        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom key.length"+key.length());

        // For SMS login the application's session key replaces the password-derived key, without
        // the newline trim.
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom key.length "+key.length());
        }

        // HMAC-SHA1 signature over the request fields and timestamp
        byte[] sig =null;
        try {
            sig = hash_hmac("HmacSHA1",msg,key);
        }catch (Exception e2)
        {
        }
        // NO_WRAP encoding keeps the signature on one line for the form body.
        String signature = new String(Base64.encode(sig,2));
        urlParameters.add(new BasicNameValuePair("signature", signature ) );

        CloseableHttpResponse response = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, HTTP.UTF_8);
            // The form entity is repeatable, so reading it for the log does not consume it before
            // it is sent.
            ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom entity "+EntityUtils.toString(entity));
            get.setEntity(entity);
            get.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                            .setConnectTimeout(30*1000).setConnectionRequestTimeout(30*1000)
                            .build());
            try {
                // One retry on IOException with the same request and entity. A second failure
                // returns -14.
                response = mHttpClientN.execute(get);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e","myu", "retry Request");
                response = mHttpClientN.execute(get);
            }
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom JsonResult "+result);
                JSONObject jo = new JSONObject(result);
                re = jo.getInt("result");
            }
            else {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom JsonResult "+result);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
            re = -14;
        } catch (JSONException e2) {
            e2.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog","myu", "RequestShowRoom re "+re);
        return re;
    }

}
