// Stand-in for com.baidu.pcs.BaiduPCSStatusListener (Baidu personal cloud storage SDK): transfer progress.
package com.baidu.pcs;

public abstract class BaiduPCSStatusListener {
	public abstract void onProgress(long bytes, long total);

	public long progressInterval() {
		return 1000;
	}
}
