package my.fun.cam.lac110;

/**
 * Flags of the older video screens. isSSIDConnect is true while the phone reaches the camera
 * through the camera's own Wi-Fi access point; the settings screens then close after a Wi-Fi
 * change, since the connection goes away with it.
 */
public class Video_UI {
	/**
	 * Static, so every screen shares it.
	 */
	public static boolean isSSIDConnect = false;
}
