/*
 * Stateless helpers that forward camera and server calls to the CameraDriver or NVSConnection
 * passed to each method. They turn boolean arguments into the integer flags those objects expect,
 * and some turn integer return codes into booleans.
 */
package my.fun.cam.lac110;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;

import java.util.LinkedList;

public class Functions {
	
	public int takePhoto(CameraDriver myCamera) {
		return myCamera.RequestSnap();
	}
	
	public void zoomIn(CameraDriver myCamera) {
		
	}
	
	public void zoomOut(CameraDriver myCamera) {
		
	}
	
	public void setMICStatus(CameraDriver myCamera, boolean isOpen) {
		// Opening the microphone passes 1 to RequestSpeak, and closing it passes 0.
		if( isOpen == true ) {
			myCamera.RequestSpeak( 1 );
		} else {
			myCamera.RequestSpeak( 0 );
		}
	}
	
	public void setSoundStatus(CameraDriver myCamera, boolean isSoundOn) {
		ValtaBexApplication.MyLog("i", "","kmarsh : setSoundStatus :"+isSoundOn);
		// isSoundOn true passes 0 to EnableAudioData and false passes 1. A null camera makes this
		// call do nothing.
		if( isSoundOn ) {
			if( myCamera != null ) {
				myCamera.EnableAudioData( 0 );
			}
		} else {
			if( myCamera != null ) {
				myCamera.EnableAudioData( 1 );
			}
		}
	}
	
	public boolean enableCameraRecord(CameraDriver myCamera, boolean isEnable) {
		int retCode = 0;
		if( isEnable == true ) {
			// Enabling passes fixed arguments, disabling passes all zeros, and only a driver
			// return of 1 counts as success.
			retCode = myCamera.EnableCameraRecord( 1, 120, 1, 9 );
		} else {
			retCode = myCamera.EnableCameraRecord( 0, 0, 0, 0 );
		}
		return retCode == 1;
	}
	
	public boolean ConnectNVS(NVSConnection myConn, String serverIP) {

		// Any earlier connection is dropped before connecting to serverIP on port 1701. Only a
		// result of 0 counts as success.
		myConn.DisConnect();
        int NVSconnectResult = myConn.ConnectNVS(serverIP, 1701);

        ValtaBexApplication.MyLog("i", "","kmarsh : NVSconnectResult :" + NVSconnectResult);
		if( NVSconnectResult == 0 ) {			
			return true;
		} else {
			return false;
		}
	}
	
	public boolean UserLogin(NVSConnection myConn, String userName, String password, String verifycode) {
		boolean isSuccess = false;
		myConn.Login(userName, password, verifycode);
		return isSuccess;
	}
	
	public LinkedList<NVTInfo> getNVTList(NVSConnection myConn) {		
		// Returns the connection's list as it is, with no filtering.
		return myConn.GetNVTList();
	}
	
	public void updateNVTList(NVSConnection myConn) {
		myConn.UpdateNVTList();
	}
	
	/**
	 * Returns the driver's GetStamp value unchanged.
	 */
	public int getStamp(CameraDriver myCamera) {
		return myCamera.GetStamp();
	}
	
	public boolean Connect_to_NVT(NVSConnection myConn, int nvtID, int cameraItem) {
		
		myConn.ConnectNVTDevice(nvtID, cameraItem);
		
		return false;
	}
	
	public void ChangePassword(String oldPSW, String newPSW) {
		
	}
	
	public void setAlarm(CameraDriver myCamera, String isAlarmOn) {
		
	}
	
	public void setCruise(CameraDriver myCamera) {
		
		myCamera.SendCameraCommand(5);	
		
	}
	
	public void setBytesRate(CameraDriver myCamera, int bytesRate) {
		
	}
}
