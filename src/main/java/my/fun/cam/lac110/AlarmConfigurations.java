package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.ValtaBex.Core.AlarmConfigure;

/**
 * Alarm settings of the camera, opened by Settings with the camera's raw AlarmConfigByte. Settings
 * reads the AlarmConfigure back whatever the result, so it is handed back from the start and
 * replaced by the edited one on save.
 */
public class AlarmConfigurations extends Activity {
	AlarmConfigure mAlarmConfigure = new AlarmConfigure();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_configurations);

		// Requires extras holding AlarmConfigByte; without extras getExtras() returns null and
		// this throws.
		mAlarmConfigure.Parse(getIntent().getExtras().getByteArray("AlarmConfigByte"));
		// Set before any edit, so leaving by back still returns RESULT_OK with the config as
		// parsed.
		ReturnConfigure();

		((CheckBox) findViewById(R.id.checkBox1)).setChecked(mAlarmConfigure.MotionDetectEnable != 0);
		((SeekBar) findViewById(R.id.seekBar1)).setProgress(mAlarmConfigure.MotionDetectLevel);
		((CheckBox) findViewById(R.id.checkBox2)).setChecked(mAlarmConfigure.ExternalAlarmEnable != 0);
		((CheckBox) findViewById(R.id.checkBox3)).setChecked(mAlarmConfigure.SoundAlarmEnable != 0);
		((CheckBox) findViewById(R.id.checkBox4)).setChecked(mAlarmConfigure.AutoRecordEnable != 0);
	}

	void ReturnConfigure() {
		Intent data = new Intent();
		data.putExtra("AlarmConfigure", mAlarmConfigure);
		setResult(RESULT_OK, data);
	}

	public void OnClickSave(View v) {
		// Flags are stored as 1 or 0. On opening, any nonzero value shows as checked.
		mAlarmConfigure.MotionDetectEnable = ((CheckBox) findViewById(R.id.checkBox1)).isChecked() ? 1 : 0;
		mAlarmConfigure.MotionDetectLevel = ((SeekBar) findViewById(R.id.seekBar1)).getProgress();
		mAlarmConfigure.ExternalAlarmEnable = ((CheckBox) findViewById(R.id.checkBox2)).isChecked() ? 1 : 0;
		mAlarmConfigure.SoundAlarmEnable = ((CheckBox) findViewById(R.id.checkBox3)).isChecked() ? 1 : 0;
		mAlarmConfigure.AutoRecordEnable = ((CheckBox) findViewById(R.id.checkBox4)).isChecked() ? 1 : 0;
		// Sets the result again so it carries the edited values before the screen closes.
		ReturnConfigure();
		finish();
	}
}
