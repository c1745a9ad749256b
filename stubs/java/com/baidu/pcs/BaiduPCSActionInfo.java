// Stand-in for com.baidu.pcs.BaiduPCSActionInfo (Baidu personal cloud storage SDK): the answers of
// the PCS requests.
package com.baidu.pcs;

import android.graphics.Bitmap;

import java.util.List;

public class BaiduPCSActionInfo {
	public static class PCSSimplefiedResponse {
		public int errorCode;
		public String message;
	}

	public static class PCSCommonFileInfo {
		public String path;
		public long cTime;
		public long size;
	}

	public static class PCSListInfoResponse {
		public PCSSimplefiedResponse status;
		public List<PCSCommonFileInfo> list;
	}

	public static class PCSQuotaResponse {
		public PCSSimplefiedResponse status;
		public long total;
		public long used;
	}

	public static class PCSThumbnailResponse {
		public PCSSimplefiedResponse status;
		public Bitmap bitmap;
	}
}
