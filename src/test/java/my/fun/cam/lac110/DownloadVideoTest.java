/*
 * Feeds DownloadVideo two data packets for a 6-byte file. It then checks the written file, the
 * progress messages posted to a main-looper Handler, the JSON line in the download records file,
 * and that cancelling removes the file. startDownload must come before writeLocalFile, and it
 * refuses until ShadowStatFs has stats registered for the download folder.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ValtaBex.Core.CameraDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTest {

	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) keeps a copy, because the dispatched message goes back to the
			// pool after handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	/** A DownloadFileData packet: trans id, id, offset, length, end tag (little-endian), 2 spare bytes, data. */
	private static byte[] block(int offset, byte[] data, boolean last) {
		// The header is 20 bytes: four ints (16 bytes) and two shorts (4 bytes), followed by the
		// data.
		ByteBuffer b = ByteBuffer.allocate(20 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(7).putInt(1).putInt(offset).putInt(data.length).putShort((short) (last ? 1 : 0)).putShort((short) 0).put(data);
		return b.array();
	}

	@Test
	public void writesBlocksAtTheirOffsetsAndRecordsProgress() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String sd = ValtaBexApplication.getSDcardPath();
		DownloadVideo download = new DownloadVideo(new CameraDriver(), handler);

		// No free space known for the folder yet: the download is refused.
		download.startDownload("rec1.mp4", "cam9", 6, "2024-01-01");
		// Messages are posted to the main looper, so it is idled before the handler's list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1602, messages.get(0).what);

		ShadowStatFs.registerStats(sd + "/lac110_/Download/", 1000, 1000, 1000);
		download.startDownload("rec1.mp4", "cam9", 6, "2024-01-01");
		// Offsets 0 and 3 place "abc" and "def" back to back, and only the second packet carries
		// the end tag.
		download.writeLocalFile(block(0, "abc".getBytes(), false));
		download.writeLocalFile(block(3, "def".getBytes(), true));
		shadowOf(Looper.getMainLooper()).idle();

		byte[] written = Files.readAllBytes(new File(sd + "/lac110_/Download/rec1.mp4").toPath());
		assertEquals("abcdef", new String(written));
		Message last = messages.get(messages.size() - 1);
		assertEquals(1603, last.what);
		assertEquals("100.0%", last.obj);
		// Progress is bytes written over the size 6 given to startDownload: 3 of 6 gives 50.0% and
		// 6 of 6 gives 100.0%.
		assertEquals("50.0%", messages.get(messages.size() - 2).obj);

		BufferedReader reader = new BufferedReader(new FileReader(sd + "/lac110_/DownLoad/DownloadRecords.txt"));
		JSONObject record = new JSONObject(reader.readLine());
		reader.close();
		assertEquals("cam9", record.getString("CameraID"));
		assertEquals("6", record.getString("FileOffset"));
		assertEquals("2", record.getString("FileFlag"));

		download.cancelDownload("rec1.mp4");
		assertFalse(new File(sd + "/lac110_/Download/rec1.mp4").exists());
	}
}
