package my.fun.cam.lac110;

import java.io.File;
import java.io.IOException;

/**
 * Holds the file that a software update is downloaded into: createFile makes the update folder
 * under the app's storage path and an empty "<app name>.apk" in it.
 */
public class FileUtil {

	private static File updateDir = null;
	public static File updateFile = null;

	/**
	 * Only the first call per process changes nothing on disk twice: an existing folder or file is
	 * left as it is. A failed mkdirs or createNewFile is only printed, so updateFile may point at
	 * a file that does not exist.
	 */
	public static void createFile(String app_name) {
		updateDir = new File(ValtaBexApplication.getSDcardPath() + "/lac110_/update/");
		updateFile = new File(updateDir, app_name + ".apk");

		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		if (!updateFile.exists()) {
			try {
				updateFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
