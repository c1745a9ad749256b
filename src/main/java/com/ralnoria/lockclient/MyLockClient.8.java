package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLockClient {
    private static final BigInteger TWO_64 = BigInteger.ONE.shiftLeft(64);
	private MyCloseableHttpClient mHttpClientN;

	public class MyVGWModuleStatus {

		public long moduleID;
		public String imei;
		public int signal;
		public int power;
		public int online;
		public long timestamp;
		public MyVGWModuleStatus(){
			moduleID = 0;
			imei = "";
			signal = 0;
			power = 0;
			online = 0;
			timestamp = 0;

		}

	}
	public static class MyGPSLocation {
		public double latitude;
		public double longitude;
		public double speed;
		public double direction;
		public double angle;
		public Long timestamp;
		public String deviceID;
		public MyGPSLocation(){
			 latitude = 0;
			 longitude = 0;
			 speed = 0;
			 direction = 0;
			 angle = 0;
			 timestamp = 0L;
			 deviceID = "";

		}

	}

    public int RequestGetDevGPSHistory(
            String deviceID, Date from, Date to, ArrayList<MyGPSLocation> resultList, int limit)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/get_device_gps_history"+
                "?device_id="+deviceID+"&from="+Long.toString(((long)(from.getTime()/1000)),10)+"&to="+Long.toString(((long)(to.getTime()/1000)),10);
        if(limit!=-1)
            urlstring+=("&limit="+limit);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory urlstring "+ urlstring);
        HttpGet httget = new HttpGet(urlstring);
        httget.addHeader("Cookie","HttpOnly");
        try
        {
            httget.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            CloseableHttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httget);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "retry Request");
                response=mHttpClientN.execute(httget);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory JsonResult "+ rtn.substring(0, (rtn.length()>300)?300:rtn.length()));
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    JSONArray jArray = jObject.getJSONArray("gps_history");
                    for (int i=0; i < jArray.length(); i++)
                    {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        MyGPSLocation gpsInst=new MyGPSLocation();
                        gpsInst.angle= oneObject.getDouble("angle");
                        gpsInst.direction= oneObject.getDouble("direction");
                        gpsInst.latitude= oneObject.getDouble("lat");
                        gpsInst.longitude= oneObject.getDouble("lng");
                        gpsInst.speed= oneObject.getDouble("speed");
                        gpsInst.timestamp= oneObject.getLong("timestamp");
                        gpsInst.deviceID= oneObject.getString("device_id");
                        resultList.add(gpsInst);
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory re "+ re);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory a resultList.size()"+ resultList.size());
        if(ValtaBexApplication.isGPSHardcoded==1)
        {
            // replace the result with a fixed test track
            resultList.clear();
            for(int i=0;i<10;i++){
                MyGPSLocation gpsInst=new MyGPSLocation();
                double tmpt=i*0.001;
                gpsInst.latitude= 22.440d-tmpt;
                gpsInst.longitude= 114.010d-tmpt;
                resultList.add(gpsInst);

            }
            

        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDevGPSHistory b resultList.size()"+ resultList.size());
        return re;
    }

    public int RequestGetVideoCodeFormat(String deviceID, ArrayList<String> result)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/"+deviceID+"/get_video_code_format";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat urlstring "+ urlstring);
        HttpGet httget = new HttpGet(urlstring);
        httget.addHeader("Cookie","HttpOnly");
        try
        {
            httget.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            CloseableHttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httget);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "retry Request");
                response=mHttpClientN.execute(httget);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat JsonResult "+ rtn.substring(0, rtn.length()));
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    JSONObject jdata = jObject.getJSONObject("vcodec");
                    if(jdata!=null){
                        result.add(""+(int)jdata.getInt("codec_id"));
                    }

                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetVideoCodeFormat re "+ re);
        return re;
    }

    public int RequestSOSButton(String deviceID,Long module_id, String pwd)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/sos_btn";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton urlstring "+ urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie","HttpOnly");
        //  {"dev_id":"800900","module_id":0}
        //dev_id是设备id，

        Date tmpd=new Date();
        String mailsig=deviceID + module_id + pwd + String.valueOf(tmpd.getTime()/1000L);
        httpPost.addHeader("X-DEV-AUTH", mailsig);
        // 整个x-dev-auth没有等号，就是设备SN和模组ID和 登录密码和时间戳 连在一起 没有空格
        String posttxt=String.format("{\"dev_id\":\"%s\",\"module_id\":%d}", deviceID, module_id);
        try
        {
            StringEntity entity = new StringEntity(posttxt,"UTF-8");

			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton entity " + EntityUtils.toString(entity));
            httpPost.setEntity(entity);
            httpPost.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            HttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httpPost);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "e", "myu", "retry Request");
                response=mHttpClientN.execute(httpPost);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetLockInfo JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton JsonResult "+ rtn);
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSOSButton re "+ re);
        return re;
    }

    public int RequestSetVideoCodeFormat(String deviceID, int format, String pwd)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/"+deviceID+"/set_video_code_format";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat urlstring "+ urlstring);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat pass <hidden>");
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie","HttpOnly");
        Date tmpd=new Date();
        String f_format="H264";
        if(format==0){
            f_format="H264";
        }
        else{
            f_format="H265";
        }
        String mailsig=deviceID+ f_format+ String.valueOf(tmpd.getTime()/1000L);
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat msg "+ mailsig);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("device_id",deviceID));
        nvps.add(new BasicNameValuePair("format", "" + f_format));
        nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000L)));
        //sig=SHA1HMAC64(deviceID+format+timestamp,compute_pass_secret(pwd))
        byte[] tmpkey=null;
        String b64key=null;
		try
		{
			b64key=compute_pass_secret(pwd);
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key.length"+ b64key.length());
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if (b64key.charAt(b64key.length() - 1) == '\n') {
            b64key=b64key.substring(0, b64key.length() - 1);
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key.length"+ b64key.length());
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            b64key=ValtaBexApplication.lc_sess_key_login_auto;
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key <hidden>");
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat key.length "+ b64key.length());
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat x key last byte "+ b64key.charAt(b64key.length() - 1));
        }
        try
        {
            tmpkey = hash_hmac("HmacSHA1", mailsig, b64key);
        }
        catch (Exception e) { }
        String sig=new String(Base64.encode(tmpkey,Base64.NO_WRAP));
        
        
        nvps.add(new BasicNameValuePair("signature",sig));
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat sig "+ sig);
        try
        {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

			ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat entity " + EntityUtils.toString(entity));
            httpPost.setEntity(entity);
            httpPost.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            HttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httpPost);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "e", "myu", "retry Request");
                response=mHttpClientN.execute(httpPost);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat JsonResult "+ rtn);
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestSetVideoCodeFormat re "+ re);
        return re;
    }
    public String asUnsignedDecimalString(long l) {
        BigInteger b = BigInteger.valueOf(l);
        if (b.signum() < 0) {
            b = b.add(TWO_64);
        }
        return b.toString();
    }

    public int RequestGetDeviceModuleStatusInfo(String deviceID, long module_id, ArrayList<MyVGWModuleStatus> result)
    {
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo start");
        String rtn="";
        int re=-10;
        String tmpID="";
        tmpID=""+getUnsignedInt(module_id);
        if(module_id==-1){
            tmpID="all";
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo tmpID "+ tmpID);
        String urlstring = getSysUrl_gps()+"/"+deviceID+"/"+tmpID+"/get_device_module_status_info";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo urlstring "+ urlstring);
        HttpGet httget = new HttpGet(urlstring);
        httget.addHeader("Cookie","HttpOnly");
        try
        {
            httget.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            CloseableHttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httget);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "retry Request");
                response=mHttpClientN.execute(httget);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo JsonResult "+ rtn.substring(0, rtn.length()));
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    JSONArray jArray = jObject.getJSONArray("module_status");
                    for (int i=0; i < jArray.length(); i++)
                    {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        MyVGWModuleStatus modInst=new MyVGWModuleStatus();
                        modInst.imei= oneObject.getString("imei");
                        modInst.moduleID= oneObject.getLong("module_id");
                        modInst.online= oneObject.getInt("online");
                        modInst.power= oneObject.getInt("power");
                        modInst.timestamp= oneObject.getInt("timestamp");
                        modInst.signal= oneObject.getInt("signal_strength");

                        result.add(modInst);
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestGetDeviceModuleStatusInfo re "+ re);
        return re;
    }

    public int RequestApplyVGW(String deviceID, ArrayList<String> result)
    {
        String rtn="";
        int re=-10;
        String urlstring = getSysUrl_gps()+"/apply_vgw";
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW urlstring "+ urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie","HttpOnly");
        Date tmpd=new Date();
        String mailsig="";
        mailsig=String.valueOf(tmpd.getTime()/1000L);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime()/1000L)));
        //sig=SHA1HMAC64(timestamp,compute_pass_secret(deviceID))
        byte[] tmpkey=null;
        String b64key=null;
		try
		{
			b64key=compute_pass_secret(deviceID);
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key.length"+ b64key.length());
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if (b64key.charAt(b64key.length() - 1) == '\n') {
            b64key=b64key.substring(0, b64key.length() - 1);
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key <hidden>");
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key.length"+ b64key.length());
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key last"+ String.format("%02X",b64key.getBytes()[b64key.length() - 1]));
        if(ValtaBexApplication.isPhoneSMSLogin==1)
        {
            b64key=ValtaBexApplication.lc_sess_key_login_auto;
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key <hidden>");
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW key.length "+ b64key.length());
			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW x key last byte "+ b64key.charAt(b64key.length() - 1));
        }
        try
        {
            tmpkey = hash_hmac("HmacSHA1", mailsig, b64key);
        }
        catch (Exception e) { }
        String sig=new String(Base64.encode(tmpkey,Base64.NO_WRAP));
        
        
        nvps.add(new BasicNameValuePair("signature",sig));
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW "+ sig);
        try
        {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

			ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW entity " + EntityUtils.toString(entity));
            httpPost.setEntity(entity);
            httpPost.setConfig(RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000)
                .build());
            HttpResponse response=null;
            try
            {
                response=mHttpClientN.execute(httpPost);
            }
            catch (IOException e)
            {
				ValtaBexApplication.MyLog( "e", "myu", "retry Request");
                response=mHttpClientN.execute(httpPost);
            }
            if(200!=response.getStatusLine().getStatusCode())
            {
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW JsonResult "+ EntityUtils.toString(response.getEntity()));
            }
            else{
                rtn = EntityUtils.toString(response.getEntity());
				ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW JsonResult "+ rtn);
				JSONObject jObject = new JSONObject(rtn);

				re = jObject.getInt("result");
                if(re==0){
                    String tmpstr="";
                    tmpstr= jObject.getString("vgw_id");
                    result.add(tmpstr);
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            re=-12;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re=-14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re=-15;
        }
		ValtaBexApplication.MyLog( "mlog", "myu", "RequestApplyVGW re "+ re);
        return re;
    }
}
