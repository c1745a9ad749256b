package com.ralnoria.doorbellclient;

import android.util.Base64;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.AccountResidentRoom;
import my.fun.cam.lac110.AccountResidentUser;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the door bell sub-id endpoints. Every request posts to getSysUrl() plus an endpoint
 * path, with 30 s connect and read timeouts. Each method returns the server's "result" code or a
 * local negative code: -10 for a non-200 reply or a protocol error, -12 for an encoding error, -14
 * for an I/O error, -15 for an unreadable JSON reply.
 */
public class doorbellclient {

  private MyHttpClient mHttpClient;
  private HttpRequestBase mCurrentRequest;

  /**
   * Deletes one sub-id secret, identified by its auto_index. The signed message is inx followed by
   * the Unix time in seconds. For example, inx 7 at time 1700000000 gives "71700000000". Returns 0
   * when the server answers -141 or 142.
   */
  public int RequestDelRoomPassword(String id, String pass,
      String did, String sub, long inx) {
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/del_door_bell_sub_id_secret";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("sub_id", sub));
      nameValuePairs.add(new BasicNameValuePair("auto_index", "" + inx));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      // The message must join the same index and seconds value that are sent in the auto_index and
      // timestamp fields, or the server's HMAC check cannot match.
      String signMsg = inx+"" + String.valueOf(new Date().getTime() / 1000);
      String signature = "";
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " key.length " + key.length());
      // After an SMS login the account password is not the signing key. The session key plus a
      // trailing newline replaces the value derived from pass.
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " key.length " + key.length());
      byte[] signRst = null;
      try {
        // The HMAC-SHA1 digest is 20 bytes. Base64 without line wrapping turns it into a
        // 28-character field value.
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestDelRoomPassword" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        // The request is kept in a field so it can be reached while it runs.
        mCurrentRequest = uploadHttpPost;
        try {
          // A first I/O failure is retried once straight away. A second failure reaches the outer
          // catch and becomes -14.
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        // Only a 200 reply is parsed. Any other status is logged and counted as -10, which the
        // loop treats as a connection failure.
        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");
        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomPassword" + " re " + re);
      // _ProcessResult sees every attempt's code, including codes that lead to another try.
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    // -141 and 142 are reported to the caller as success.
    if (re == -141 || re == 142) {
      return 0;
    }

    return re;
  }

  /**
   * Reads all sub-id secrets of a device and appends one room per array entry to lst. Existing
   * entries in lst are kept. It is signed over did followed by the seconds timestamp. The retry
   * rules and result mapping match RequestDelRoomPassword.
   */
  public int RequestGetRoomPassowrdList(String id, String pass, 
      String did, ArrayList<AccountResidentRoom.MyResidentRoom> lst) {
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/query_door_bell_sub_id_secret";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      String signMsg = did + String.valueOf(new Date().getTime() / 1000);
      String signature = "";
      byte[] signRst = null;
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " key.length " + key.length());
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " key.length " + key.length());
      try {
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestGetRoomPassowrdList" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        mCurrentRequest = uploadHttpPost;
        try {
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");

          // dev_sub_id_secrets is read only when result is 0. Any other result adds nothing to
          // lst.
          if (re == 0)  {
            JSONArray tmpArray = jsonObject.getJSONArray("dev_sub_id_secrets");

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " tmpArray.length() " + tmpArray.length());
            for (int j = 0; j < tmpArray.length(); ++j) {
              JSONObject json_obj = tmpArray.getJSONObject(j);
              AccountResidentRoom.MyResidentRoom room = new AccountResidentRoom.MyResidentRoom();
              // Each room gets one passwordList entry, which is key_index written as a decimal
              // string. sub_id comes from the nested dev_sub object.
              room.roomID = json_obj.getJSONObject("dev_sub").getString("sub_id");
              room.index = json_obj.getLong("auto_index");
              room.passwordList = new ArrayList<String>();
              room.passwordList.add(json_obj.getInt("key_index") + "");
              lst.add(room);
            }
          }
        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestGetRoomPassowrdList" + " re " + re);
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    if (re == -141 || re == 142) {
      return 0;
    }

    return re;
  }

  /**
   * Binds cardID to a sub-id. The signed message is did + sub + cardID + seconds. vdb_user_id is
   * always sent empty and is not part of the signature.
   */
  public int RequestAddRoomCard(String id, String pass,
      String did, String sub, String cardID) {

    int ret = -1; 
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/add_ldoor_bell_sub_id_scard";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("sub_id", sub));
      nameValuePairs.add(new BasicNameValuePair("card_id", cardID));
      nameValuePairs.add(new BasicNameValuePair("vdb_user_id", ""));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      // The order of these values must match the order the server uses to rebuild the message.
      // Changing the field order in the form does not affect the signature.
      String signMsg = did + sub + cardID + "" + String.valueOf(new Date().getTime() / 1000);
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard " + " msg " + signMsg);
      String signature = "";
      byte[] signRst = null;
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " key.length " + key.length());
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " key.length " + key.length());
      try {
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard " + " sig " + signature);

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestAddRoomCard" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        mCurrentRequest = uploadHttpPost;
        try {
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");

        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomCard" + " re " + re);
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    // Same result mapping as the other requests: -141 and 142 become 0.
    if (re == -141 || re == 142) {
      return 0;
    }

    ret = re;
    return ret;

  }

  /**
   * Asks the device to start learning a card. Only did and the timestamp are sent and signed. sub
   * is accepted but not included in the request.
   */
  public int RequestRoomStartLearnCard(String id, String pass,
      String did, String sub) {
    int retry = 3;
    int re = -1;
    do {
      String urlstring = getSysUrl();
      urlstring = urlstring + "/start_learn_door_bell_sub_id_scard";
      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard urlstring " + urlstring);
      HttpPost uploadHttpPost = new HttpPost(urlstring);
      uploadHttpPost.addHeader("Cookie", "HttpOnly");
      final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("device_id", did));
      nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000)));
      String signMsg = did + String.valueOf(new Date().getTime() / 1000);
      String signature = "";
      byte[] signRst = null;
      String key = null;
      try {
        key = compute_pass_secret(pass);
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " key.length " + key.length());
      if (ValtaBexApplication.isPhoneSMSLogin == 1) {
        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " key.length " + key.length());
      try {
        signRst = hash_hmac("HmacSHA1", signMsg, key);
      } catch (Exception exception) {
      }
      signature = new String(Base64.encode(signRst, Base64.NO_WRAP ));
      nameValuePairs.add(new BasicNameValuePair("signature", signature));

      UrlEncodedFormEntity urlEncodedFormEntity;
      try {
        urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        ValtaBexApplication.MyLog("mlog","myu", "RequestRoomStartLearnCard" + " entity " + EntityUtils.toString(urlEncodedFormEntity));

        uploadHttpPost.setEntity(urlEncodedFormEntity);

        HttpResponse re_p;
        final BasicHttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, 30000);
        HttpConnectionParams.setSoTimeout(hp, 30000);
        uploadHttpPost.setParams(hp);

        mCurrentRequest = uploadHttpPost;
        try {
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        } catch (IOException e) {
          ValtaBexApplication.MyLog("e", "myu", "retry Request");
          re_p = mHttpClient.MyExecute(uploadHttpPost);
        }

        if (200 == re_p.getStatusLine().getStatusCode()) {
          String rst = EntityUtils.toString(re_p.getEntity());
          ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " JsonResult " + rst);
          JSONObject jsonObject = new JSONObject(rst);
          re = jsonObject.getInt("result");
        } else {
          ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
          re = -10;
        }
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        re = 0 - 12;
      } catch (ClientProtocolException e1) {
        e1.printStackTrace();
        re = 0 - 10;
      } catch (IOException e1) {
        e1.printStackTrace();
        re = 0 - 14;
      } catch (JSONException e1) {
        e1.printStackTrace();
        re = 0 - 15;
      }
      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomStartLearnCard" + " re " + re);
      _ProcessResult(re);
    } while (--retry == 3
        // retry concerned about connection
        || retry >= 0 && (re == -10 || re == -14 || re == -15)
        // retry concerned about conflict
        || retry >= 2 && (re == -102 || re == -105 || re == -106 || re == -107
        || re == -116 || re == -118 || re == -121 || re == -123
        || re == -124 || re == -125 || re == -128 || re == -130
        || re == -131 || re == -132 || re == -137));
    if (re == -141 || re == 142) {
      return 0;
    }

    return re;
  }

  /**
   * Polls the card learning result with one unsigned GET that carries device_id and sub_id in the
   * query string. There is no outer retry loop, only the single immediate retry on an I/O failure.
   */
  public int RequestRoomGetLearnCardResult(String id, String pass,
      String did, String sub, ArrayList<AccountResidentUser.MyLearnCardResult> lst) {
    String urlstring = getSysUrl();
    urlstring = urlstring + "/get_door_bell_sub_id_scard_learn_result";

    String strTmp = urlstring;
    // did and sub are appended as given, with no URL encoding.
    strTmp = strTmp + "?device_id=" + did + "&sub_id=" + sub;
    urlstring = strTmp;

    ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult urlstring " + urlstring);
    org.apache.http.client.methods.HttpGet uploadHttpPost = new org.apache.http.client.methods.HttpGet(urlstring);
    uploadHttpPost.addHeader("Cookie", "HttpOnly");

    // Starting at -10 means a ClientProtocolException, which does not set re, still returns -10.
    int re = -10;
    try {
      HttpResponse re_p;
      final BasicHttpParams hp = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(hp, 30000);
      HttpConnectionParams.setSoTimeout(hp, 30000);
      uploadHttpPost.setParams(hp);

      mCurrentRequest = uploadHttpPost;
      try {
        re_p = mHttpClient.MyExecute(uploadHttpPost);
      } catch (IOException e) {
        ValtaBexApplication.MyLog("e", "myu", "retry Request");
        re_p = mHttpClient.MyExecute(uploadHttpPost);
      }

      ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult response.getStatusLine().getStatusCode() " + re_p.getStatusLine().getStatusCode());
      if (200 == re_p.getStatusLine().getStatusCode()) {
        String rst = EntityUtils.toString(re_p.getEntity());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult" + " JsonResult " + rst);
        JSONObject jsonObject = new JSONObject(rst);
        re = jsonObject.getInt("result");
        // On result 0 exactly one entry is appended to lst. card_id and card_secret are set only
        // when the reply has them as non-null values. Otherwise they keep their defaults.
        if (re == 0) {
          AccountResidentUser.MyLearnCardResult card = new AccountResidentUser.MyLearnCardResult();
          JSONObject result_obj = jsonObject.getJSONObject("smart_card_poll_result");
          // The nested "result" is the learning state from smart_card_poll_result. It is separate
          // from the request result returned by this method.
          card.result = result_obj.getInt("result");
          card.got_times = result_obj.getInt("got_times");
          if (!result_obj.isNull("card_id")) {
            card.card_id = result_obj.getString("card_id");
          }
          if (!result_obj.isNull("card_secret")) {
            card.card_secret = result_obj.getString("card_secret");
          }
          lst.add(card);
        }

      } else {
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRoomGetLearnCardResult" + " JsonResult " + EntityUtils.toString(re_p.getEntity()));
        re = -10;
      }
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      re = 0 - 12;
    } catch (ClientProtocolException e1) {
      e1.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
      re = 0 - 14;
    } catch (JSONException e1) {
      e1.printStackTrace();
      re = 0 - 15;
    }
    return re;
  }
}
