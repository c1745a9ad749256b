/*
 * Discovers cameras on the local network by listening for UDP broadcasts on port 51010. One shared
 * instance owns the socket. StartDetect launches a reader thread that turns each packet of 68
 * bytes or more into a CameraInfo. It also starts a timer that every 30 seconds drops cameras that
 * sent nothing during the last period. mCameraList and mCameraBRcounts are parallel lists kept
 * index-aligned under the mCameraList lock; they hold each camera and how many broadcasts it sent
 * in the current period. New, changed and lost cameras are reported through the INotification set
 * with SetCameraNofity.
 */
package com.ValtaBex.Core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import my.fun.cam.lac110.ValtaBexApplication;

public class CameraDetect {
    static final String LOG_TAG = "CameraDetect";
    private static CameraDetect instance;
    private static final int DETECT_PORT = 51010;
    private static final int DETECT_TIME_INTERVAL = 30 * 1000;
    Timer timer;
    /**
     * Receives datagrams into one reused 1400-byte buffer and parses each one from offset 0.
     */
    class BoardcastReader extends Thread {
        private byte[] buf = new byte[1400];
        private DatagramPacket packet = new DatagramPacket(buf, buf.length);
        public BoardcastReader() {
        }
        public void stopTread()
        {
        	mStopped = true;
        }
        public void run() {
        	
            // The stream wraps the same buf that the packet fills. After reset() it rereads each
            // new datagram from its first byte, since the default mark is position 0.
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buf);
            DataInputStream inputStream = new DataInputStream(byteInputStream);
            
            // receive blocks, so setting mStopped ends the loop only once the next packet arrives
            // or the socket fails.
            while (!mStopped) {
                try {
                    mSocket.receive(packet); //receive is  a concurrent blocking call
                } catch (java.io.IOException e) {
                	e.printStackTrace();
                	ValtaBexApplication.MyLog("mlog", LOG_TAG, "[BoardcastReader]:Socket Receive Error");
                	return;
                }
                // A reader that is no longer the current mReaderThread exits, so only the newest
                // reader updates the lists.
                if (mReaderThread != this) {
                	return;
                }
                // 68 bytes is exactly the record that ProcessBoardCastPacket consumes; shorter
                // packets are ignored.
                if (packet.getLength() >= 68) {
                	ProcessBoardCastPacket(inputStream);
                }
                try {
					inputStream.reset();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    }
    
    /**
     * True while detection is not running. StartDetect and StopDetect flip it, and the reader loop
     * polls it.
     */
    private boolean mStopped = true;
    private volatile Thread mReaderThread;
    private DatagramSocket mSocket;
    private INotification mNotification = null;
    
    public static interface INotification {
        public void OnNewCameraDetected(CameraInfo info);
        public void OnCameraLost(CameraInfo info);
    }
    
    
    
    public void SetCameraNofity(INotification pINotification)
    {
    	mNotification = pINotification;
    }
    
    /**
     * The socket is created unbound so that address reuse can be enabled before bind, which must
     * come first for the setting to apply.
     */
    private CameraDetect() throws SocketException, UnknownHostException{
        mSocket = new DatagramSocket(null);
        mSocket.setReuseAddress(true);
        mSocket.bind(new InetSocketAddress(DETECT_PORT));
        mCameraList = Collections.synchronizedList(new ArrayList<CameraInfo>());
        mCameraBRcounts = Collections.synchronizedList(new ArrayList<Integer>());
    }
    
    /**
     * Returns null when the socket cannot be created or bound, because both exceptions are caught
     * and instance stays null. A later call tries again.
     */
    public static synchronized CameraDetect getInstance() {
        if (instance == null) {
			try {
				instance = new CameraDetect();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
        }
        return instance;
    }

    protected void finalize() {
        mSocket.close();
    }
    
    /**
     * Ages cameras out. A zero count means no broadcast since the last run, so the camera is
     * reported lost and removed from both lists. Any other count is reset to 0 for the next
     * period.
     */
    class CameraTimerTask extends TimerTask
    {
    	@Override
    	public void run()
    	{
    		synchronized (mCameraList) {
    		for(int i=0;i<mCameraBRcounts.size();i++)
    		{
    			if(0==mCameraBRcounts.get(i))
    			{
    				
    				if(null!=mNotification)
    				{
    					mNotification.OnCameraLost(mCameraList.get(i));
    				}
    				
    				CameraInfo info = mCameraList.get(i);
    				ValtaBexApplication.MyLog("mlog", "camera", "cameradetect id:" +info.mCameraID +" ip: "+CameraInfo.IntToIP(info.mIpAddress0)+" lost");
    				
    				//remove from two lists;
    				mCameraBRcounts.remove(i);
    				mCameraList.remove(i);
    				// Stepping back stops the element that shifted into index i from being
    				// skipped. With counts [0, 3], index 0 is removed and the former second entry
    				// is then checked at index 0 and reset to 0.
    				i--;
    			}else
    			{
    				mCameraBRcounts.set(i, 0);
    			}
    		}
    		}
    	}
    }
    /**
     * Both lists are cleared on every call, but the thread and timer start only while detection is
     * stopped, so a repeated call adds no second reader. The first aging pass runs 30 seconds
     * after start.
     */
    public  int StartDetect()
    {
    	ValtaBexApplication.MyLog("mlog", "camera", "camera startdetect");
    	mCameraList.clear();
    	mCameraBRcounts.clear();
    	if(mStopped)
    	{
    		mStopped = false;
    		mReaderThread = new BoardcastReader();
    		mReaderThread.start();
    		timer = new Timer();
    		CameraTimerTask task = new CameraTimerTask();
    		timer.schedule(task, DETECT_TIME_INTERVAL, DETECT_TIME_INTERVAL);
    	}
    	return 0;
    }
    
    
    /**
     * Cancels the timer and sets the stop flag; the reader thread exits after its next receive.
     */
    public  void StopDetect()
    {
    	mCameraList.clear();
    	mCameraBRcounts.clear();
    	
    	if(!mStopped)
    	{
    		mStopped = true;
    		
    		if(timer !=null)
    		{
    			timer.cancel();
    		}
    		
    	}
    }
    
    /**
     * Iterates the synchronized list while holding its lock, so it does not race with the reader
     * thread and the timer.
     */
    public CameraInfo FindCamera(long camaraID){
    	synchronized (mCameraList) {
    	ListIterator<CameraInfo> it = mCameraList.listIterator();
    	while (it.hasNext()) {
    		CameraInfo current = it.next();
    		if(current.mCameraID ==camaraID)
    		return current;
		}
    	}
    	
    	return null;
    }
    
    /**
     * Takes no lock itself. ProcessBoardCastPacket calls it while holding the mCameraList lock, so
     * the returned index stays valid for the get or set that follows. Returns -1 when the ID is
     * absent.
     */
    public int FindCameraPosition(long camaraID)
    {
    	ListIterator<CameraInfo> it = mCameraList.listIterator();
    	int i=0;
    	while (it.hasNext()) {
    		CameraInfo current = it.next();
    		if(current.mCameraID ==camaraID)
    		return i;
    		i++;
		}
    	
    	return -1;
    }

    /// <summary>
    /// Process boardcast packet from publisher/cameras.
    /// </summary>
    /// <param name="inputStream">Stream over the received packet.</param>
    private void ProcessBoardCastPacket(DataInputStream inputStream) {
    	// Record layout, with little-endian fields where reversed: 2-byte type, 2 skipped bytes,
    	// two 6-byte hardware addresses, IP address 0, 8 skipped bytes, IP address 1 kept in
    	// stream order, 8 skipped bytes, 8-byte camera ID, then 20 skipped bytes, 68 bytes in all.
    	CameraInfo detectedCamera = new CameraInfo();
    	detectedCamera.mLocal = 0;
		byte[] mac = new byte[6];
		byte[] nvsMac = new byte[6];
    	try {
			detectedCamera.mCameraType = Short.reverseBytes(inputStream.readShort());
			
			inputStream.readByte();
			inputStream.readByte();
			
			inputStream.read(mac,0,6);
			inputStream.read(nvsMac,0,6);
			
			detectedCamera.mIpAddress0 = Integer.reverseBytes(inputStream.readInt());
			
			inputStream.readInt();
			inputStream.readInt();
			
			detectedCamera.mIpAddress1 = inputStream.readInt();
			
			inputStream.readInt();
			inputStream.readInt();
			
			detectedCamera.mCameraID = Long.reverseBytes(inputStream.readLong());
			
			inputStream.readInt();
			inputStream.readInt();
			inputStream.readInt();
			inputStream.readInt();
			inputStream.readInt();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		// An unknown ID is appended with count 1 and announced. A known ID whose IP address 0
		// differs replaces the old entry, and the old camera is reported lost before the new one
		// is announced. Otherwise the count is incremented, which keeps the camera alive at the
		// next timer pass.
		synchronized (mCameraList) {
		int idx = FindCameraPosition(detectedCamera.mCameraID);
        CameraInfo old_camera = (idx == -1)?null:mCameraList.get(idx);
        if(old_camera==null) 
        {
        	mCameraList.add(detectedCamera);
			mCameraBRcounts.add(1);
			
			ValtaBexApplication.MyLog("mlog", "camera", "cameradetect new camera ID:"+detectedCamera.mCameraID +" ip : "+detectedCamera.IntToIP(detectedCamera.mIpAddress0));
			
			if(mNotification !=null)
			{
				mNotification.OnNewCameraDetected(detectedCamera);
			}
        }
        else if(old_camera.mIpAddress0 !=detectedCamera.mIpAddress0){
        	
        	
        	//when camera ip changes;
        	ValtaBexApplication.MyLog("mlog", "camera", "camera ip changed id : "+detectedCamera.mCameraID +"old ip : "+old_camera.IntToIP(old_camera.mIpAddress0) +"new ip: "+detectedCamera.IntToIP(detectedCamera.mIpAddress0));
        	
        	// Replacing in place keeps both lists aligned at idx.
        	mCameraList.set(idx, detectedCamera);
			mCameraBRcounts.set(idx, 1);
			
			if(mNotification !=null)
			{
				mNotification.OnCameraLost(old_camera);
				mNotification.OnNewCameraDetected(detectedCamera);
			}
        }else
        {
        	int now=mCameraBRcounts.get(idx);
			mCameraBRcounts.set(idx, ++now);
        }
		}
        
	}
    
    /**
     * Parallel to mCameraBRcounts: entry i of each list describes the same camera.
     */
    private List<CameraInfo> mCameraList;
    private List<Integer> mCameraBRcounts;
   
}
