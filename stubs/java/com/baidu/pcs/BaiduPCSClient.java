// Stand-in for com.baidu.pcs.BaiduPCSClient (Baidu personal cloud storage SDK: not served, needs
// Baidu's servers): every request answers with an error status, as no server answers.
package com.baidu.pcs;

public class BaiduPCSClient {
	private static final int ERROR_UNREACHABLE = -1;
	private String mAccessToken;

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	private static BaiduPCSActionInfo.PCSSimplefiedResponse unreachable() {
		BaiduPCSActionInfo.PCSSimplefiedResponse status = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		status.errorCode = ERROR_UNREACHABLE;
		status.message = "The Baidu PCS server can't be reached";
		return status;
	}

	public BaiduPCSActionInfo.PCSQuotaResponse quota() {
		BaiduPCSActionInfo.PCSQuotaResponse response = new BaiduPCSActionInfo.PCSQuotaResponse();
		response.status = unreachable();
		return response;
	}

	public BaiduPCSActionInfo.PCSListInfoResponse list(String path, String by, String order) {
		BaiduPCSActionInfo.PCSListInfoResponse response = new BaiduPCSActionInfo.PCSListInfoResponse();
		response.status = unreachable();
		return response;
	}

	public BaiduPCSActionInfo.PCSListInfoResponse search(String path, String key, boolean recursive) {
		// The key and recursive flag are ignored, so this gives the same error status as list.
		return list(path, null, null);
	}

	public BaiduPCSActionInfo.PCSThumbnailResponse thumbnail(String path, int quality, int width, int height) {
		BaiduPCSActionInfo.PCSThumbnailResponse response = new BaiduPCSActionInfo.PCSThumbnailResponse();
		response.status = unreachable();
		return response;
	}

	/**
	 * The listener is never called and no target file is written; the real client reports progress
	 * while downloading.
	 */
	public BaiduPCSActionInfo.PCSSimplefiedResponse downloadFile(String source, String target, BaiduPCSStatusListener listener) {
		return unreachable();
	}
}
