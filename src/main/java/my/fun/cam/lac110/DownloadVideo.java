package my.fun.cam.lac110;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.DownloadFileData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a camera's recordings and downloads one of them into the app's Download folder. The
 * camera answers through the driver's message handler; each downloaded block (message 215) is
 * handed back to writeLocalFile. The progress of every download is kept as one JSON line per
 * file in DownloadRecords.txt (CameraID, FileName, FileTotalSize, FileDate, FileFlag,
 * FileOffset), which the recordings screen reads.
 */
public class DownloadVideo {

	private static final int HAS_NO_SDCARD = 1601;
	private static final int STORAGE_NOT_ENOUGH = 1602;
	private static final int PERCENTAGE_ALREADY_DOWNLOADED = 1603;

	/** FileFlag values of a record line. */
	private static final String FLAG_DOWNLOADING = "0";
	private static final String FLAG_PAUSED = "1";
	private static final String FLAG_FINISHED = "2";

	private final String SDCardpath = ValtaBexApplication.getSDcardPath();
	private final String downloadDirPath = SDCardpath + "/lac110_/Download/";
	private final String downloadRecordPath = SDCardpath + "/lac110_/DownLoad/DownloadRecords.txt";

	private final CameraDriver mCameraDriver;
	private final Handler mHandler;

	// the file being downloaded
	private int mIndex = 0;
	private String mFileName;
	private String mCameraID;
	private int mLength;
	private String mDate;
	private int mOffset;

	public DownloadVideo(CameraDriver cameraDriver, Handler handler) {
		mCameraDriver = cameraDriver;
		mHandler = handler;
	}

	/** Asks the camera for its record statistic; the answer arrives as message 212. */
	public void getRecordInfomation() {
		mCameraDriver.GetCameraRecordInfomation();
	}

	/** Asks for count records from start on; the list arrives as message 213. */
	public void getVideoList(int start, int count) {
		mCameraDriver.GetCameraRecordList(start, count);
	}

	public void startDownload(String fileName, String cameraID, int length, String date) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mHandler.sendEmptyMessage(HAS_NO_SDCARD);
			return;
		}
		// The folder is created first because StatFs needs an existing path.
		new File(downloadDirPath).mkdirs();
		// Free space is compared with the whole file length, even when resuming.
		if (new StatFs(downloadDirPath).getAvailableBytes() < length) {
			mHandler.sendEmptyMessage(STORAGE_NOT_ENOUGH);
			return;
		}
		mFileName = fileName;
		mCameraID = cameraID;
		mLength = length;
		mDate = date;
		// A file downloaded before goes on from where it stopped.
		JSONObject record = findRecord(fileName);
		// Offsets are stored as strings; optInt still parses them. A missing or unreadable value
		// starts from 0.
		mOffset = record == null ? 0 : record.optInt("FileOffset", 0);
		// Written before the request, so the recordings screen sees the file as downloading at
		// once.
		saveRecord(FLAG_DOWNLOADING);
		// Each start takes a new index. Pause, resume and cancel send the latest one.
		mIndex++;
		mCameraDriver.StartDownLoadRecord(mIndex, fileName, mOffset, 0);
	}

	public void pauseDownload(String fileName) {
		mCameraDriver.PauseDownload(mIndex, fileName);
		// Only the current file's record changes. Another name still reaches the camera, but its
		// record stays as it was.
		if (fileName.equals(mFileName)) {
			saveRecord(FLAG_PAUSED);
		}
	}

	public void resumeDownload(String fileName) {
		if (fileName.equals(mFileName)) {
			saveRecord(FLAG_DOWNLOADING);
		}
		mCameraDriver.ResumeDownload(mIndex, fileName, mOffset, 0);
	}

	/** Stops the download and drops its record and the part already written. */
	public void cancelDownload(String fileName) {
		mCameraDriver.CancelDownload(mIndex, fileName);
		// The record line goes first, then the partial data on disk.
		writeRecordLines(otherRecords(fileName));
		new File(downloadDirPath + fileName).delete();
		if (fileName.equals(mFileName)) {
			mFileName = null;
		}
	}

	/**
	 * Writes one downloaded block (a DownloadFileData packet) at its offset in the local file,
	 * saves the progress and reports it as "NN.N%" in a PERCENTAGE_ALREADY_DOWNLOADED message.
	 */
	public void writeLocalFile(byte[] data) {
		DownloadFileData block = new DownloadFileData();
		// Blocks that arrive with no current file, as after a cancel, or that fail to parse are
		// dropped.
		if (mFileName == null || block.Parse(data) != 0) {
			return;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(downloadDirPath + mFileName, "rw");
			// Seeking to the block's own offset makes repeated or resumed blocks land in place
			// instead of being appended.
			file.seek(block.offset);
			file.write(block.data, 0, block.length);
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Advanced only after a successful write, because this offset is where a resume starts.
		mOffset = block.offset + block.length;
		// Done when the camera marks the last block or the offset reaches the expected length,
		// whichever comes first.
		boolean finished = block.end_tag != 0 || mOffset >= mLength;
		saveRecord(finished ? FLAG_FINISHED : FLAG_DOWNLOADING);

		// Example: offset 1234567 of 5000000 gives 1234567000 / 5000000 = 246, then / 10 = 24.6.
		// The long product avoids int overflow past about 2.1 MB. A zero length counts as 100.
		float percentage = mLength > 0 ? Math.min(100f, mOffset * 1000L / mLength / 10f) : 100f;
		if (finished) {
			percentage = 100f;
		}
		Message msg = mHandler.obtainMessage(PERCENTAGE_ALREADY_DOWNLOADED, percentage + "%");
		// arg1 carries the byte offset alongside the text percentage.
		msg.arg1 = mOffset;
		mHandler.sendMessage(msg);
	}

	private List<String> readRecordLines() {
		List<String> lines = new ArrayList<String>();
		File file = new File(downloadRecordPath);
		// No record file yet means an empty list, not an error.
		if (!file.exists()) {
			return lines;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	private void writeRecordLines(List<String> lines) {
		File file = new File(downloadRecordPath);
		file.getParentFile().mkdirs();
		try {
			// Not appending: the whole record list is rewritten every time.
			FileWriter writer = new FileWriter(file, false);
			for (String line : lines) {
				writer.write(line + "\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private JSONObject findRecord(String fileName) {
		for (String line : readRecordLines()) {
			try {
				JSONObject record = new JSONObject(line);
				// The first matching line wins; saveRecord keeps only one per name.
				if (record.optString("FileName").equals(fileName)) {
					return record;
				}
			} catch (JSONException e) {
				// not a record line
			}
		}
		return null;
	}

	/** The record lines of every file but fileName. */
	private List<String> otherRecords(String fileName) {
		List<String> kept = new ArrayList<String>();
		for (String line : readRecordLines()) {
			try {
				// Lines that do not parse as JSON are left out, so the next rewrite removes them
				// from the file.
				if (!new JSONObject(line).optString("FileName").equals(fileName)) {
					kept.add(line);
				}
			} catch (JSONException e) {
				// not a record line; dropped
			}
		}
		return kept;
	}

	/** Replaces the record line of the current file with its present state. */
	private void saveRecord(String flag) {
		// Runs on every block: the file is read, filtered and fully rewritten, keeping one line
		// per file name.
		List<String> kept = otherRecords(mFileName);
		try {
			JSONObject record = new JSONObject();
			record.put("CameraID", mCameraID);
			record.put("FileName", mFileName);
			// Size and offset are stored as strings, so readers must parse them.
			record.put("FileTotalSize", "" + mLength);
			record.put("FileDate", mDate);
			record.put("FileFlag", flag);
			record.put("FileOffset", "" + mOffset);
			kept.add(record.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		writeRecordLines(kept);
	}
}
