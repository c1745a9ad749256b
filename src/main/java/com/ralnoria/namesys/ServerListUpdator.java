/*
 * Keeps one process-wide service configuration in static state. UpdateServiceConfigure downloads
 * and parses it, and swaps it in only when both the fetch and the parse succeed.
 * GetStatusUpdateServerList reports how the last attempt ended, and GetServerList copies the
 * stored lists into lists supplied by the caller. All three public methods synchronize on the
 * class, so updates run one at a time and a reader never sees a half-built configuration. Until an
 * update succeeds, GetServerList adds nothing.
 */
package com.ralnoria.namesys;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a domain's service configuration from the name server and hands out its server lists.
 * The name server answers GET http://<address>/NameSys/service_configure?domain=<domain> with
 * JSON: "result" (0 = ok), the ';'-separated lists "soft_update", "data_trans",
 * "alarm_register" and "push_access", and "cluster", an array of {"id", "nvs": [address, ...],
 * "cam_id": [{"from", "to"}, ...]}.
 */
public class ServerListUpdator {
	private static final String SERVICE_CONFIGURE_URL = "NameSys/service_configure";
	/**
	 * This value serves both as the connect timeout and as the read timeout, each converted to
	 * milliseconds by multiplying by 1000.
	 */
	private static final int HTTP_TIMEOUT = 10;// 超时10秒

	/**
	 * Null until the first successful update. After that, each successful update replaces the
	 * whole object.
	 */
	private static ServerConfigure mServerConfigure = null;
	// 最近一次更新的结果: 0 成功, -1 失败
	private static int mStatusUpdate = -1;

	// 从名字服务器更新服务配置, 失败时保留上次的配置
	public static synchronized void UpdateServiceConfigure(String nameServerAddress, String domain)
	{
		try {
			// The domain is URL-encoded so that spaces or '&' cannot break the query string. The
			// server address is inserted as is, so it may carry a port such as host:8080.
			URL url = new URL("http://" + nameServerAddress + "/" + SERVICE_CONFIGURE_URL
					+ "?domain=" + URLEncoder.encode(domain, "utf-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(HTTP_TIMEOUT * 1000);
			conn.setReadTimeout(HTTP_TIMEOUT * 1000);
			try {
				// A status other than 200 throws before any parsing. mServerConfigure keeps its
				// old value and the status becomes -1.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new MessageException("http status " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				// read returns -1 at end of stream, which ends the loop. The loop would also end
				// on a return of 0.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				// The new configuration is assigned only after ParseServiceConfigure returns, so a
				// parse error leaves the previous configuration in place.
				mServerConfigure = ParseServiceConfigure(new String(out.toByteArray(), "utf-8"));
			} finally {
				// Disconnects on success and on every failure after the connection was opened.
				conn.disconnect();
			}
			// Reached only when the fetch and the parse both succeeded.
			mStatusUpdate = 0;
		} catch (Exception e) {
			e.printStackTrace();
			mStatusUpdate = -1;
		}
	}

	private static ServerConfigure ParseServiceConfigure(String strJson) throws Exception
	{
		// A missing key or a value of the wrong type makes the org.json getters throw
		// JSONException, which aborts the whole parse.
		JSONObject jo = new JSONObject(strJson);
		int result = jo.getInt("result");
		// A non-zero result, such as {"result": 3}, rejects the answer before any list is read.
		if (result != 0) {
			throw new MessageException("service configure result " + result);
		}
		ServerConfigure conf = new ServerConfigure();
		conf.AddUpdateServiceList(jo.getString("soft_update"));
		conf.getmDataServiceConfig().AddPushServer(jo.getString("data_trans"));
		conf.getmAlarmServiceConfigure().AddRegisterServer(jo.getString("alarm_register"));
		conf.getmAlarmServiceConfigure().AddPushServer(jo.getString("push_access"));
		JSONArray clusters = jo.getJSONArray("cluster");
		for (int i = 0; i < clusters.length(); i++) {
			JSONObject jc = clusters.getJSONObject(i);
			ServerConfigure.ClusterConfig cluster = new ServerConfigure.ClusterConfig();
			// For example, {"id": 2, "nvs": ["a", "b"], "cam_id": [{"from": 100, "to": 199}]}
			// yields cluster 2, with two NVS addresses, serving camera ids 100 to 199.
			cluster.setmClusterID(jc.getLong("id"));
			JSONArray nvs = jc.getJSONArray("nvs");
			for (int j = 0; j < nvs.length(); j++) {
				cluster.AddServerAddress(nvs.getString(j));
			}
			JSONArray slices = jc.getJSONArray("cam_id");
			for (int j = 0; j < slices.length(); j++) {
				ServerConfigure.CamIDSlice slice = new ServerConfigure.CamIDSlice();
				slice.nFrom = slices.getJSONObject(j).getLong("from");
				slice.nTo = slices.getJSONObject(j).getLong("to");
				cluster.AddCamIDSlice(slice);
			}
			conf.AddCluster(cluster);
		}
		return conf;
	}

	public static synchronized int GetStatusUpdateServerList()
	{
		return mStatusUpdate;
	}

	// 取出服务器列表: 升级服务器, 摄像头所在集群的nvs, 报警注册, 报警推送, 数据转发
	public static synchronized void GetServerList(Long camID, List<String> softUpdateList, List<String> nvsList,
			List<String> alarmRegisterList, List<String> alarmPushList, List<String> dataTransList)
	{
		// Before any successful update, the caller's lists are left untouched.
		if (mServerConfigure == null) {
			return;
		}
		// addAll appends to whatever the caller's lists already hold; nothing is cleared first.
		softUpdateList.addAll(mServerConfigure.mSoftUpdateServerList);
		for (ServerConfigure.ClusterConfig cluster : mServerConfigure.mClusterList) {
			for (ServerConfigure.CamIDSlice slice : cluster.mCamIDSliceList) {
				// Both bounds are inclusive. camID is unboxed for this comparison, so a null camID
				// throws NullPointerException once any slice is checked.
				if (camID >= slice.nFrom && camID <= slice.nTo) {
					nvsList.addAll(cluster.mNvsAddressList);
					// break leaves only the slice loop. A cluster therefore adds its addresses
					// once even if two of its slices cover the camera; for example, camID 150 with
					// slices 100-199 and 140-160 adds them once. A camera covered by several
					// clusters gets the addresses of each.
					break;
				}
			}
		}
		alarmRegisterList.addAll(mServerConfigure.getmAlarmServiceConfigure().mAlarmRegisterServerList);
		alarmPushList.addAll(mServerConfigure.getmAlarmServiceConfigure().mPushAccessServerList);
		dataTransList.addAll(mServerConfigure.getmDataServiceConfig().mDataTransServerList);
	}
}
