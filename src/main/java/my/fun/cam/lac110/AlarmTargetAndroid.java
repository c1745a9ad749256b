package my.fun.cam.lac110;

/**
 * One alarm target: the phone (DeviceID) that receives the alarms of a camera (CameraID) in a
 * group, registered by a user.
 */
public class AlarmTargetAndroid {
	/**
	 * Plain holder: fields stay null, or 0 for CameraID, until set, and no value is checked.
	 */
	private String UserID;
	private String GroupName;
	private int CameraID;
	private String DeviceID;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public int getCameraID() {
		return CameraID;
	}

	public void setCameraID(int cameraID) {
		CameraID = cameraID;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
}
