/*
 * Exercises the SQLite helper and the alarm record manager under Robolectric, each test opening a
 * writable database named db at version 22. The first test inserts alarm records for two accounts,
 * reads one account's records through the manager, marks one read by its ID and reads again. The
 * second checks that accounts are held per group, so deleting a name from one group leaves it in
 * another.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlarmRecordFileManagerTest {

	@Test
	public void listsAnAccountsRecordsNewestFirstAndMarksOneRead() {
		Context context = RuntimeEnvironment.getApplication();
		dbHelper helper = new dbHelper(context, "db", null, 22);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Two records for alice, at times 1000 and 2000, and one for bob at 3000 that must not be
		// listed for alice.
		helper.insertAlarmRecord(db, "r1", "dev1", 1, 0, 0, "1a", "", "", "", 1000, 0, "alice", 1, "n0");
		helper.insertAlarmRecord(db, "r2", "dev1", 1, 0, 0, "1b", "", "", "", 2000, 0, "alice", 2, "n0");
		helper.insertAlarmRecord(db, "r3", "dev2", 1, 0, 0, "1c", "", "", "", 3000, 0, "bob", 3, "n0");

		AlarmRecordFileManager manager = new AlarmRecordFileManager();
		ArrayList<dbHelper.MyAlarmStruct> records = new ArrayList<dbHelper.MyAlarmStruct>();
		manager.GetRecord(helper, db, records, "alice");
		assertEquals(2, records.size());
		assertEquals(2000, records.get(0).alarmTime);
		assertEquals(0, records.get(0).isRead);

		manager.UpdateRecord(helper, db, records.get(0).ID);
		// Passed the same list again, its first entry must now read 1, so the list is expected to
		// be refilled from the database rather than appended to.
		manager.GetRecord(helper, db, records, "alice");
		assertEquals(1, records.get(0).isRead);
		assertEquals(0, records.get(1).isRead);
	}

	@Test
	public void deletingAnAccountFromOneGroupLeavesItInAnother() {
		dbHelper helper = new dbHelper(RuntimeEnvironment.getApplication(), "db", null, 22);
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.insertAccount(db, "g1", "alice", "pw");
		helper.insertAccount(db, "g2", "alice", "pw");
		helper.DeleteAccount(db, "g1", "alice");
		assertFalse(helper.hasAccount(db, "g1", "alice"));
		assertTrue(helper.hasAccount(db, "g2", "alice"));
	}
}
