// Stand-in for org.videolan.libvlc.IVLCVout (VLC player library): the video output of a player.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
	void setVideoView(SurfaceView videoSurfaceView);

	void attachViews();

	void detachViews();
}
