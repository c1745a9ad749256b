package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date and time of the camera, opened by Settings. It shows the phone's time; saving with the
 * check box set returns result 1 with synLocalTime 1, and Settings then sets the camera's clock
 * to the phone's.
 */
public class DateTimeSettingActivity extends Activity {
	static final int RESULT_CHANGED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_setting);

		((TextView) findViewById(R.id.textView1)).setText(DateFormat.getDateTimeInstance().format(new Date()));
		((CheckBox) findViewById(R.id.checkBox1)).setChecked(true);
	}

	public void OnClickSave(View v) {
		Intent data = new Intent();
		data.putExtra("synLocalTime", ((CheckBox) findViewById(R.id.checkBox1)).isChecked() ? 1 : 0);
		// Result 1 is returned even with the box cleared, then carrying synLocalTime 0.
		setResult(RESULT_CHANGED, data);
		finish();
	}
}
