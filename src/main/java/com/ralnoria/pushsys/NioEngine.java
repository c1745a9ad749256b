/*
 * Runs one background thread that multiplexes non-blocking socket channels through a single shared
 * Selector. It passes connect, write and read readiness to the EventHandler attached to each key.
 * Callers open channels with CreateChannel and register them with RegisterChannel, passing the
 * handler as the attachment. Start must be called with the owning Service first, because the loop
 * uses it to take wake and Wi-Fi locks while a handler runs. Registration and select both hold
 * mLock, and Stop ends the thread before it closes the selector.
 */
package com.ralnoria.pushsys;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import my.fun.cam.lac110.ValtaBexApplication;

public class NioEngine {
	
	/**
	 * Created on the first call to Instance; the constructor is public, so other instances can
	 * still be built directly.
	 */
	private static NioEngine instance = null;
	private ServiceThread mServiceThread;
	/**
	 * Set to null by Stop, which is why every user checks it for null first.
	 */
	public Selector selector;
	/**
	 * Held both around select and around channel registration, so a register call never overlaps a
	 * select on the same selector.
	 */
	private Object mLock=new Object();
	/**
	 * Set by Start and read by _do_process to reach the power and Wi-Fi services, so events can
	 * only be handled after Start.
	 */
	private static Service mService;
	
	
	/**
	 * The channel must be non-blocking, because registering a blocking channel with a Selector
	 * throws IllegalBlockingModeException.
	 */
	public static SocketChannel CreateChannel() throws IOException {	
		SocketChannel channel;
		channel = SocketChannel.open();
		channel.configureBlocking(false);
		return channel;
	}
	
	public static NioEngine Instance()
	{
		if(instance == null)
			instance = new NioEngine();
		return instance;
	}
	
	
	private class ServiceThread extends Thread {	
		private boolean mbStop = false;

		/**
		 * The wakeup makes a select in progress return early so the loop can see the flag; join
		 * then waits for the thread to end. Calling this from the engine thread itself would wait
		 * forever.
		 */
		public void StopThread() throws InterruptedException {
			mbStop = true;
			if (selector != null) {
				selector.wakeup();
			}
			this.join();

		}

		@Override
		public void run() {
			
			// mbStop is checked only after a round that returned a negative value. A wakeup with
			// no ready keys returns -1, which lets the loop exit, and an idle or failed round
			// sleeps 200 ms before the next select.
			while (true) {
				int ret = _do_process();
				if (ret < 0) {
					if (mbStop)
						break;

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	/**
	 * If opening the selector fails, selector stays null and Start tries again.
	 */
	public NioEngine() {
		try {
			
			 selector = Selector.open();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		
	}

	// 启动引擎
	public void Start(Service service) throws IOException {
		// Kept in a static field for _do_process.
		mService=service;
		// Reopens the selector after a previous Stop set it to null.
		if (selector == null) {
			selector = Selector.open();
			
		}
		// Only one service thread is started; further Start calls reuse it.
		if (mServiceThread == null) {
			mServiceThread = new ServiceThread();
			mServiceThread.start();
		}
		
		
	}

	// 停止引擎
	public void Stop() {
		
		ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop");
		
		// Retries until the join completes without interruption, so the selector is never closed
		// while the loop may still be using it.
		if (mServiceThread != null) {
			while(true)
			{
			    ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop1");
				try {
					
					mServiceThread.StopThread();
					mServiceThread = null;
					ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop2");
					break;
				} catch (InterruptedException e) {
					
					ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop3");
					e.printStackTrace();
				}
			}
		}
		ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop4");
		if (selector != null) {
			
			ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop5");
			try {
				
				selector.wakeup();
				selector.close();
				ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop6");
			} catch (IOException e) {
				ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop7");
				e.printStackTrace();
			}
			
			// Afterwards RegisterChannel returns null until Start opens a new selector.
			selector = null;
		}

		ValtaBexApplication.MyLog("e", "PushMessageService", "NioEngine Stop End");
		
	}

	// 注册SOCKET事件
	public SelectionKey RegisterChannel(SocketChannel channel, int ops,Object what)throws ClosedChannelException {
		
		// Wakes the selector outside the lock so the selecting thread returns from select and
		// releases mLock; otherwise registration could wait up to ten seconds.
		if (selector != null) {
			selector.wakeup();
		}
		
		SelectionKey key = null;
		synchronized(mLock)
		{
			// Returns null when the engine is stopped, when channel is null, or when the selector
			// closes during the call.
			if (selector != null && channel!=null) {
				try
				{
					key = channel.register(selector, ops,what);
				}catch(ClosedSelectorException e)
				{
					
				}
				
			}
		}
		
		return key;
		
	}

	// 处理事件，返回最后处理的事件类型（0连接、1写、2读），无事件时为-1
	public int _do_process() {
		
		int ret = -1;
		try {
			Iterator<SelectionKey> i = null;

			synchronized(mLock)
			{
				// Waits at most 10000 ms; a timeout or zero ready keys leaves i null and gives -1.
				// The keys are walked outside the lock so registrations can proceed.
				if (selector.select(10000) > 0) {
					i = selector.selectedKeys().iterator();
				}
			}
			
			if (i == null)
				return -1;

			while (i.hasNext()) {
				SelectionKey sKey = i.next();
				// The selector never clears its selected set, so each key is removed here or it
				// would be handled again in the next round.
				i.remove();
				if(!sKey.isValid())
					continue;
				// Only the first matching readiness is handled per key per round, in the order
				// connect, write, read. A key both writable and readable gets OnWrite now and
				// OnRead in a later round.
				if (sKey.isConnectable()) {
					// A partial wake lock and a Wi-Fi lock keep the CPU and Wi-Fi up while the
					// handler runs; both are released in the finally block.
					PowerManager pm = (PowerManager)mService.getSystemService(Context.POWER_SERVICE); 					
					PowerManager.WakeLock mWakeLock= pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NioEngine"); 	
					mWakeLock.acquire();
					WifiManager wm = (WifiManager)mService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
					WifiManager.WifiLock mWifiLock = wm.createWifiLock("NioEngine");
					mWifiLock.acquire();
					try {
					SocketChannel channel = (SocketChannel) sKey.channel();
					// If finishConnect fails, isConnected stays false, so the handler is passed -1
					// instead of 0.
					if (channel.isConnectionPending())
					{
						try {
							channel.finishConnect();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					EventHandler eHandler = (EventHandler) sKey.attachment();
					eHandler.OnConnected(channel.isConnected()?0:-1,sKey);
					} finally {
					mWifiLock.release();
					mWakeLock.release();
					}
					ret = 0;
				} else if (sKey.isWritable()) {
					
					SocketChannel channel = (SocketChannel) sKey.channel();
					EventHandler eHandler = (EventHandler) sKey.attachment();
					PowerManager pm = (PowerManager)mService.getSystemService(Context.POWER_SERVICE); 					
					PowerManager.WakeLock mWakeLock= pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NioEngine"); 	
					mWakeLock.acquire();
					WifiManager wm = (WifiManager)mService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
					WifiManager.WifiLock mWifiLock = wm.createWifiLock("NioEngine");
					mWifiLock.acquire();
					// Handler exceptions are swallowed so that one failing channel does not end
					// the round, and both locks are still released.
					try{
					eHandler.OnWrite(sKey);
					}catch(Exception e)
					{
						
					}
					mWifiLock.release();
					mWakeLock.release();
					ret = 1;
				} else if (sKey.isReadable()) {
					SocketChannel channel = (SocketChannel) sKey.channel();
					EventHandler eHandler = (EventHandler) sKey.attachment();
					PowerManager pm = (PowerManager)mService.getSystemService(Context.POWER_SERVICE); 					
					PowerManager.WakeLock mWakeLock= pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NioEngine"); 	
					mWakeLock.acquire();
					WifiManager wm = (WifiManager)mService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
					WifiManager.WifiLock mWifiLock = wm.createWifiLock("NioEngine");
					mWifiLock.acquire();
					try
					{
						eHandler.OnRead(sKey);
					}catch(Exception e) {
						
					}
					mWifiLock.release();
					mWakeLock.release();
					ret = 2;
				}
			}

			// ret holds the kind of the last key handled; for example, a connect followed by a
			// read in the same round returns 2.
			return ret;
		}catch(Exception e)
		{
			e.printStackTrace();
			ValtaBexApplication.MyLogS("mlog", "myu", "_do_process exception "+Log.getStackTraceString(e));
			return ret;
		}
	}

	

}
