/*
 * Draws raw RGB565 video frames onto a remote SurfaceHolder, and lets callers zoom the picture or
 * take a copy of the latest frame. setSurfaceHolder must run before any frame is drawn, because it
 * registers the surface callbacks that switch mDrawFlag and records the destination rectangle.
 * ProcessVideoData copies each frame into a fixed ByteBuffer and picks the bitmap size from the
 * byte count. It then draws the mWorkRect crop of that bitmap into mWorkRectDst on a locked
 * canvas. SetVideoPlayDigitalZoom shrinks one of those two rectangles, and getCurrentVideoFrame
 * copies the shared bitmap under the same lock that ProcessVideoData holds while writing it.
 */
package com.ValtaBex.AV;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ValtaBex.Core.ErrorCode;

import java.nio.ByteBuffer;

import my.fun.cam.lac110.R;
import my.fun.cam.lac110.ValtaBexApplication;

/**
 * Receives frames through ProcessVideoData and follows the remote surface's life cycle through the
 * SurfaceHolder callbacks; drawing and zoom changes are serialized on this instance's monitor.
 */
public class VideoForPhone implements VideoDataCallback, SurfaceHolder.Callback {// surface 管理
	private SurfaceHolder mPreviewSurface = null;// 本地
	private SurfaceHolder mRemoteVideoSurface = null;// 远程的
	private int mCaptureW = 176;
	private int mCaptureH = 144;
	private Camera mCamera = null;
	/**
	 * Staging buffer for one frame; its 6220800 bytes leave room above the largest recognized
	 * frame, 1920*1080*2 = 4147200 bytes. Its position goes back to 0 after every fill and every
	 * copy.
	 */
	private ByteBuffer mVideoDataBuffer=null;
	private int mFrameCount = 0;
	/**
	 * Zoom step from -6 to 6: positive values crop the source, negative values shrink the
	 * destination, and 0 shows the whole frame on the whole surface.
	 */
	private int mDigitalZoom = 0;
	/**
	 * Latest frame; it is replaced by a new bitmap whenever the incoming frame size changes, and
	 * it serves as the lock between drawing and getCurrentVideoFrame.
	 */
	private Bitmap m_VideoFrame;
	/**
	 * Full size of the current frame in pixels; its right and bottom edges are how
	 * ProcessVideoData detects a resolution change.
	 */
	private Rect rect_src = null;
	/**
	 * Surface frame captured in setSurfaceHolder; it is null until then.
	 */
	private Rect rect_dst = null;
	/**
	 * Part of the frame that is drawn; it equals rect_src unless zoomed in.
	 */
	private Rect mWorkRect = null;
	/**
	 * Part of the surface that is drawn into; it equals rect_dst unless zoomed out.
	 */
	private Rect mWorkRectDst = null;
	/**
	 * Cleared by surfaceDestroyed and set by surfaceCreated, so no frames are drawn while the
	 * surface is gone.
	 */
	private boolean mDrawFlag = true;

	public interface CaptureVideoCallback {
		int ProcessCaptureVideoData(byte[] videoBuffer);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			ValtaBexApplication.MyLog("mlog","myu","VideoForPhone surfaceCreated");
			mDrawFlag = true;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		synchronized (this) {
			ValtaBexApplication.MyLog("mlog","myu","VideoForPhone surfaceChanged");
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			ValtaBexApplication.MyLog("mlog","myu","VideoForPhone surfaceDestroyed");
			mDrawFlag = false;
		}
	}

	/**
	 * Attaches the surface that frames are drawn on. Adding this object as a callback lets
	 * surfaceDestroyed stop drawing. mWorkRectDst is a copy that zoom-out can shrink, while
	 * rect_dst keeps the full frame to recompute from.
	 */
	public void setSurfaceHolder(SurfaceHolder holder) {
		ValtaBexApplication.MyLog("i", "", "Neo: setSurfaceHolder in setSurfaceHolder");
		mRemoteVideoSurface = holder;// 远程的
		if (mRemoteVideoSurface != null) {
			mRemoteVideoSurface.addCallback(this);
			rect_dst = mRemoteVideoSurface.getSurfaceFrame();
			mWorkRectDst = new Rect(rect_dst);
		}
	}

	@Override
	public void finalize() throws Throwable {
		ValtaBexApplication.MyLog("i", "", "Neo: VideoForPhone finalize");
		super.finalize();
		mVideoDataBuffer = null;
	}

	public VideoForPhone(int w, int h) {
		ValtaBexApplication.MyLog("i", "", "Neo:Enter VideoForPhone 2 parms");

		mCaptureW = w;
		mCaptureH = h;
		if (mRemoteVideoSurface!=null)
		{
			ValtaBexApplication.MyLog("i", "", "Neo: mRemoteVideoSurface != null");
			rect_dst = mRemoteVideoSurface.getSurfaceFrame();
			mWorkRectDst = new Rect(rect_dst);
		}
		else
		{
			ValtaBexApplication.MyLog("i", "", "Neo: mRemoteVideoSurface == null");
		}

        // The frame bitmap always starts at 320x240 whatever w and h are; ProcessVideoData resizes
        // it once a frame of another known size arrives.
        m_VideoFrame = Bitmap.createBitmap(320,240, Config.RGB_565);
        mVideoDataBuffer = null;
        mVideoDataBuffer = ByteBuffer.allocate(6220800);

        rect_src = new Rect(0, 0, 320, 240);
        mWorkRect = new Rect(rect_src);
        ValtaBexApplication.MyLog("i", "", "Neo:Exit VideoForPhone");
    }

    public VideoForPhone() {
    	this(176, 144);
    }

	public Bitmap getCurrentVideoFrame()
	{
	    Bitmap temp_bmp;
	    // Holding the frame's lock keeps ProcessVideoData from writing pixels while the copy is
	    // made.
	    synchronized (m_VideoFrame)
	    {
	    	temp_bmp = Bitmap.createBitmap(m_VideoFrame);
	    }
	    
	    return temp_bmp;
	}
  /**
   * Repeating the current zoom returns at once, so callers that need the rectangles reset must set
   * them first, as ProcessVideoData does. Values outside -6..6 are ignored. Zero passes both range
   * tests and resets mWorkRect to rect_src and mWorkRectDst to rect_dst.
   */
  public synchronized  void SetVideoPlayDigitalZoom(int zoom) {
    int size;
    if (mDigitalZoom == zoom)
    {
      return ;
    }
    //放大显示
    if ((zoom >= 0) && (zoom <= 6))
    {
      mDigitalZoom = zoom;
      // Each side loses zoom/16 of the width; e.g. 320x240 at zoom 2 gives size 40 and 30, so
      // mWorkRect spans 40..280 by 30..210 and its central 240x180 area fills the destination.
      size = (rect_src.width() * mDigitalZoom / 8) / 2;
      mWorkRect.left = rect_src.left + size;
      mWorkRect.right = rect_src.right - size;
      size = (rect_src.height() * mDigitalZoom / 8) / 2;
      mWorkRect.top = rect_src.top + size;
      mWorkRect.bottom = rect_src.bottom - size;
    }
    //缩小显示
    if ((zoom <= 0) && (zoom >= -6))
    {
      mDigitalZoom = zoom;
      int abs_zoom = Math.abs(zoom);
      // Needs rect_dst from setSurfaceHolder. E.g. an 800x480 surface at zoom -4 gives size 200
      // and 120, so the frame is drawn into 200..600 by 120..360, at half size and centered.
      size = (rect_dst.width() * abs_zoom / 8) / 2;
      mWorkRectDst.left = rect_dst.left + size;
      mWorkRectDst.right = rect_dst.right - size;
      size = (rect_dst.height() * abs_zoom / 8) / 2;
      mWorkRectDst.top = rect_dst.top + size;
      mWorkRectDst.bottom = rect_dst.bottom - size;
    }
  }
  
    // Draws an RGB565 frame onto the remote surface; the frame size is inferred from data_len,
    // a negative data_len is an error code
    public int ProcessVideoData(byte[] data,int offset, int data_len) {
		 synchronized (this) {
             ValtaBexApplication.MyLog("mlog", "myu", "Video Frame Play: " + data_len + "xxx" + mRemoteVideoSurface + " mDrawFlag" + mDrawFlag);
             synchronized (this) {
                 // Checked under the same monitor that surfaceDestroyed takes, so the flag cannot
                 // be cleared in the middle of a draw.
                 if (mDrawFlag) {
                     if (mRemoteVideoSurface == null) {
                         return 0;
                     }
                     // Longer frames would not fit in mVideoDataBuffer, so they are dropped.
                     if (data_len > 6220800) {
                         return 0;
                     }
         
                     Canvas canvas = null;
         
                     try {
                         ValtaBexApplication.MyLog("myu", "mlog", "mRemoteVideoSurface.lockCanvas try" + mRemoteVideoSurface);
                         // lockCanvas may throw or return null when the surface is not ready; both
                         // cases drop the frame without an unlock, since no canvas is held.
                         canvas = mRemoteVideoSurface.lockCanvas();
                     } catch (Exception e) {
                         ValtaBexApplication.MyLog("myu", "mlog", "mRemoteVideoSurface.lockCanvas exception" + mRemoteVideoSurface);
                         return 0;
                     }
                     if (canvas == null) {
                         return 0;
                     }
                     String strShow = null;
                     int iShow_dstx, iShow_dsty;
                     try {
                    	 // Negative lengths carry no pixels; only -101 paints a message, and any
                    	 // other negative value posts the canvas with nothing drawn.
                    	 if (data_len < 0) {
                             if (data_len == -101) {
                                 // The message is centered on the full surface frame rect_dst, not
                                 // on the zoomed rectangle.
                                 iShow_dstx = rect_dst.centerX();
                                 iShow_dsty = rect_dst.centerY();
                                 strShow = ErrorCode.CodeMessage(R.string.ERRSTR_MEDIA_ERROR_RESOLUTION);
                                 Paint paint = new Paint();
                                 paint.setTextAlign(Align.CENTER);
                                 paint.setTextSize(32);
                                 paint.setColor(Color.YELLOW);
                                 canvas.drawColor(Color.BLACK);
                                 canvas.drawText(strShow, iShow_dstx, iShow_dsty, paint);
                             }
                         } else {
                        	 // Rewinding after put lets copyPixelsFromBuffer read the frame from
                        	 // its first byte.
                        	 mVideoDataBuffer.put(data, offset, data_len);
        	                 mVideoDataBuffer.position(0);
                             // The byte count is width*height*2 for RGB565, e.g. 320*240*2 =
                             // 153600, so each known size maps to one branch; lengths matching
                             // none keep the current bitmap and rectangles.
                             if (data_len == (320 * 240 * 2)) {
                                 if (rect_src.right != 320) {
                                     rect_src.set(0, 0, 320, 240);
                                     mWorkRect.set(rect_src);
                                     // mWorkRect is set by hand first because this call returns
                                     // early when zoom is already 0; when zoom is not 0, it resets
                                     // to 0 and mWorkRectDst goes back to the full surface.
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(320, 240, Config.RGB_565);
                                 }
                                 // With zoom-out the frame covers only part of the surface, so the
                                 // whole canvas is painted black first.
                                 if (mDigitalZoom < 0) {
                                     canvas.drawColor(Color.BLACK);
                                 }
                         	 } else if (data_len == (640 * 480 * 2)) {
                                 if (rect_src.right != 640) {
                                     rect_src.set(0, 0, 640, 480);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(640, 480, Config.RGB_565);
                                 }
                                 if (mDigitalZoom < 0) {
                                     canvas.drawColor(Color.BLACK);
                                 }
                         	 } else if (data_len == (704 * 576 * 2)) {
                                 if (rect_src.right != 704) {
                                     rect_src.set(0, 0, 704, 576);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(704, 576, Config.RGB_565);
                                 }
                                 if (mDigitalZoom < 0) {
                                     canvas.drawColor(Color.BLACK);
                                 }
                         	 } else if (data_len == (848 * 480 * 2)) {
                                 if (rect_src.right != 848) {
                                     rect_src.set(0, 0, 848, 480);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(848, 480, Config.RGB_565);
                                 }
                                 if (mDigitalZoom < 0) {
                                     canvas.drawColor(Color.BLACK);
                                 }
                         	 } else if (data_len == (1280 * 720 * 2)) {
                                 // Two of the sizes share width 1280, so the height is compared
                                 // too.
                                 if (rect_src.right != 1280 || rect_src.bottom != 720) {
                                     rect_src.set(0, 0, 1280, 720);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(1280, 720, Config.RGB_565);
                                 }
                                 if (mDigitalZoom < 0) {
                                     canvas.drawColor(Color.BLACK);
                                 }
                         	 } else if (data_len == (1280 * 960 * 2)) {
                                 if (rect_src.right != 1280 || rect_src.bottom != 960) {
                                     rect_src.set(0, 0, 1280, 960);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(1280, 960, Config.RGB_565);
                                 }
                                 if (mDigitalZoom < 0) {
                                     canvas.drawColor(Color.BLACK);
                                 }
                         	 } else if (data_len == (1920 * 1080 * 2)) {
                                 if (rect_src.right != 1920) {
                                     rect_src.set(0, 0, 1920, 1080);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(1920, 1080, Config.RGB_565);
                                 }
                                 if (mDigitalZoom < 0) {
                                     canvas.drawColor(Color.BLACK);
                                 }
                         	 } else if (data_len == (720 * 576 * 2)) {
                                 if (rect_src.right != 720) {
                                     rect_src.set(0, 0, 720, 576);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(720, 576, Config.RGB_565);
                                 }
                         	 }else if (data_len == (352* 240 * 2)) {
                                 if (rect_src.right != 352) {
                                     rect_src.set(0, 0, 352, 240);
                                     mWorkRect.set(rect_src);
                                     SetVideoPlayDigitalZoom(0);
                                     m_VideoFrame = Bitmap.createBitmap(352, 240, Config.RGB_565);
                                 }
                         	 }
        	                 // Held while the pixels are copied and drawn, so getCurrentVideoFrame
        	                 // never copies a half-written frame.
        	                 synchronized (m_VideoFrame) {
        		                 m_VideoFrame.copyPixelsFromBuffer(mVideoDataBuffer);
        		                 // copyPixelsFromBuffer advances the position; rewinding keeps the
        		                 // next put starting at 0, so successive frames do not run past
        		                 // the buffer's end.
        		                 mVideoDataBuffer.position(0);
        	                	 Paint paint=new Paint();
        	                	 paint.setAntiAlias(true);//抗锯齿
      	                   	     paint.setFilterBitmap(true);//对位图进行滤波处理
      	                   	     paint.setDither(true);//设防抖动
        	                	 // Scales the mWorkRect crop of the frame into mWorkRectDst;
        	                	 // filtering smooths the stretch.
        	                	 canvas.drawBitmap(m_VideoFrame,mWorkRect, mWorkRectDst, paint);
        	                 }
                         }
                     } catch (Exception e) {
                    	 ValtaBexApplication.MyLog("mlog", "myu", "ProcessVideoData e" + Log.getStackTraceString(e));
                     } finally {
                         try {
                             // Runs even when drawing throws, so a canvas that was locked is
                             // always released and posted.
                             mRemoteVideoSurface.unlockCanvasAndPost(canvas);
                         } catch (Exception e) {
                             ValtaBexApplication.MyLog("mlog", "myu", "mRemoteVideoSurface unlock e" + Log.getStackTraceString(e));
                         }
                     }
                 }
             }
             // Every path returns 0, whether or not the frame was drawn.
             return 0;
		 }
    }
}
