package my.fun.cam.lac110;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads and marks the stored alarm records of an account; the rows live in the alarm table that
 * dbHelper owns.
 */
public class AlarmRecordFileManager {

	/** Fills records with the account's alarms, newest first. */
	public void GetRecord(dbHelper helper, SQLiteDatabase db, ArrayList<dbHelper.MyAlarmStruct> records, String account) {
		// The caller supplies the open database; nothing is opened or closed here.
		helper.GetAlarmRecord(db, records, account);
	}

	/** Marks the record with this ID as read. */
	public void UpdateRecord(dbHelper helper, SQLiteDatabase db, int id) {
		helper.ReadAlarmRecord(db, id);
	}
}
