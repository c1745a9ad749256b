package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Editor of the camera's video quality, opened by Settings with the camera's current values as
 * int extras. Saving returns result 1 with the edited values under the same names.
 */
public class VideoSettingQuality extends Activity {
	/**
	 * Same value as RESULT_FIRST_USER, so Settings can tell a save from Back, which sets no result
	 * and so gives RESULT_CANCELED.
	 */
	static final int RESULT_CHANGED = 1;

	int mBitRate;
	int mFrameRate;
	int mResHeight;
	int mResWidth;
	int mDynamicAdjust;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_setting_quality);

		// Settings must pass these extras; a name that is missing reads as 0.
		Bundle bundle = getIntent().getExtras();
		mBitRate = bundle.getInt("mBitRate");
		mFrameRate = bundle.getInt("mFrameRate");
		mResHeight = bundle.getInt("mResHeight");
		mResWidth = bundle.getInt("mResWidth");
		mDynamicAdjust = bundle.getInt("mDynamicAdjust");

		((EditText) findViewById(R.id.editText1)).setText("" + mBitRate);
		((EditText) findViewById(R.id.editText2)).setText("" + mFrameRate);
		// The camera knows three sizes, as Settings stores them: 240 lines QVGA, 480 VGA/D1,
		// everything else 720P.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		if (mResHeight == 240)
			radioGroup.check(R.id.radioButton1);
		else if (mResHeight == 480)
			radioGroup.check(R.id.radioButton2);
		else
			radioGroup.check(R.id.radioButton3);
		((CheckBox) findViewById(R.id.checkBox1)).setChecked(mDynamicAdjust != 0);
	}

	/**
	 * No setResult here, so the caller sees RESULT_CANCELED and no data.
	 */
	public void OnClickBack(View v) {
		finish();
	}

	public void OnClickSave(View v) {
		// Both fields are parsed in one try: a bad bit rate also leaves the frame rate unread,
		// while a bad frame rate comes after the bit rate is already taken.
		try {
			mBitRate = Integer.parseInt(((EditText) findViewById(R.id.editText1)).getText().toString().trim());
			mFrameRate = Integer.parseInt(((EditText) findViewById(R.id.editText2)).getText().toString().trim());
		} catch (NumberFormatException e) {
			// A field that is not a number keeps the camera's value.
		}
		// The last branch also covers no selection (-1), so anything unknown saves 1280x720.
		int checked = ((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId();
		if (checked == R.id.radioButton1) {
			mResWidth = 320;
			mResHeight = 240;
		} else if (checked == R.id.radioButton2) {
			mResWidth = 640;
			mResHeight = 480;
		} else {
			mResWidth = 1280;
			mResHeight = 720;
		}
		// The camera takes dynamic adjust as 1 or 0, not as a boolean.
		mDynamicAdjust = ((CheckBox) findViewById(R.id.checkBox1)).isChecked() ? 1 : 0;

		Intent data = new Intent();
		data.putExtra("mBitRate", mBitRate);
		data.putExtra("mFrameRate", mFrameRate);
		data.putExtra("mResHeight", mResHeight);
		data.putExtra("mResWidth", mResWidth);
		data.putExtra("mDynamicAdjust", mDynamicAdjust);
		setResult(RESULT_CHANGED, data);
		finish();
	}
}
