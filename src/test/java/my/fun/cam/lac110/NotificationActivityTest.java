/*
 * Covers two paths of NotificationActivity under Robolectric, closing its screens after each test.
 * In the first, a push intent whose action is an '&'-separated alarm record makes the activity
 * start NotificationDetailActivity with the record's fields in its static fields. In the second,
 * FilterNotification is fed five messages and must keep only those with codes 3 and 260.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralnoria.usersysclient.SystemMessage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
	@After
	public void tearDown() throws Exception {
		AccountResidentUserTest.closeScreens(NotificationActivity.class);
	}

	@Test
	public void alarmPushOpensItsDetails() {
		// Counting from 1, the assertions expect field 3 as camera, 4 as time and 9 as proof name,
		// and the zone as the last field without its leading 'z'.
		Intent push = new Intent("CameraAlarm&Home&CAM1&1700000000&3&1&1&0&CAM1_1.avi&z2");
		NotificationActivity activity = AccountResidentUserTest.build(NotificationActivity.class, push).setup().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("CAM1", NotificationDetailActivity.sCameraID);
		assertEquals("1700000000", NotificationDetailActivity.sAlarmTime);
		assertEquals(Arrays.asList("CAM1_1.avi"), NotificationDetailActivity.sProofName);
		assertEquals("2", NotificationDetailActivity.sAlarmZone);
	}

	@Test
	public void filterKeepsOnlyAlarmMessageCodes() {
		ArrayList<SystemMessage> in = new ArrayList<SystemMessage>();
		for (String content : new String[] { "{\"_msg_code\":3,\"_msg\":\"a\"}", "{\"_msg_code\":6,\"_msg\":\"b\"}",
				"{\"_msg_code\":259}", "not json", "{\"_msg_code\":260,\"_msg\":\"c\"}" }) {
			SystemMessage m = new SystemMessage();
			m.setMsg_content(content);
			in.add(m);
		}
		ArrayList<SystemMessage> out = new ArrayList<SystemMessage>();
		// The activity is built but never created, so FilterNotification is exercised without any
		// lifecycle having run.
		Robolectric.buildActivity(NotificationActivity.class).get().FilterNotification(in, out);

		// Codes 6 and 259 are dropped, and so is the content that is not JSON.
		assertEquals(Arrays.asList(in.get(0), in.get(4)), out);
	}
}
