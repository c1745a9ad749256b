/*
 * Wraps another output stream and forwards every write to it. After each write it reports the
 * running byte count and the fixed total to a listener.
 */
package com.ValtaBex.CloudStorage;

import java.io.IOException;
import java.io.OutputStream;

//上传进度输出流
public class ProgressOutputStream extends OutputStream {
	// 推送进度接口
	public interface OutputStreamListener {
		public void progress(long completed, long totalSize);
	}

	// 委托的输出流;
	public OutputStream underlying = null;
	// 进度观察者
	public OutputStreamListener listener = null;
	// 已经传送的字节数;
	public long completed = 0;
	// 整个数据的长度
	public long totalSize = 0;

	public ProgressOutputStream(long totalSize, OutputStream underlying,
			OutputStreamListener listener) {
		this.underlying = underlying;
		this.listener = listener;
		this.completed = 0;
		this.totalSize = totalSize;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		underlying.write(b, off, len);
		track(len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		underlying.write(b);
		track(b.length);
	}

	@Override
	public void write(int b) throws IOException {
		underlying.write(b);
		track(1);
	}

	/**
	 * Runs only after the delegate write returns, so a write that throws is not counted. The
	 * listener must be non-null. Writes of 100 then 50 bytes report (100, totalSize) and then
	 * (150, totalSize).
	 */
	private void track(int increment) {
		completed = completed + increment;
		listener.progress(completed, totalSize);
	}
}
