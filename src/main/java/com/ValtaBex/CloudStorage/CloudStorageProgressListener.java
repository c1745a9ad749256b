/*
 * Relays Baidu PCS transfer progress to the manager's UI-thread handler as messages, reported
 * every 500 ms.
 */
package com.ValtaBex.CloudStorage;

import android.os.Message;

import com.baidu.pcs.BaiduPCSStatusListener;

class CloudStorageProgressListener extends BaiduPCSStatusListener {
	private final CloudStorageManager manager;

	CloudStorageProgressListener(CloudStorageManager manager) {
		this.manager = manager;
	}

	@Override
	public void onProgress(long bytes, long total) {
		// With no handler the progress is dropped. Message code is 1000 plus handlerReturn, e.g.
		// 1003 when handlerReturn is 3, and both byte counts are narrowed to int.
		if (manager.mbUiThreadHandler != null) {
			Message msg = new Message();
			msg.what = 1000 + manager.handlerReturn;
			msg.arg1 = (int) bytes;
			msg.arg2 = (int) total;
			manager.mbUiThreadHandler.sendMessage(msg);
		}
	}

	@Override
	public long progressInterval() {
		// 每500msec刷新一次进度
		return 500;
	}
}
