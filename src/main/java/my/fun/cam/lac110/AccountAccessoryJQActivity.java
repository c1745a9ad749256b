/*
 * Builds the choice list at run time from JQ_NAMES and sends the chosen type and text to the cloud
 * on a worker thread. The outcome comes back to the main thread through handler, which either ends
 * the screen or shows the error.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralnoria.cam_ctrl.ERROR_CODE;

/**
 * Picks the situation (jq type 0-8, 7 with the user's own text) of an accessory and stores it in
 * the cloud. On success the choice goes back through AccountAccessorySettingActivity.jqType and
 * jqOther, which that screen shows on its return (request 777).
 */
public class AccountAccessoryJQActivity extends Activity {
	static final int MY_MESSAGE_SET_JQ_RESULT = 7771;
	static final int JQ_TYPE_OTHER = 7;
	/**
	 * Index i is jq type i, so this order decides which type each label sends.
	 */
	static final int[] JQ_NAMES = { R.string.my_jq_0, R.string.my_jq_1, R.string.my_jq_2, R.string.my_jq_3,
			R.string.my_jq_4, R.string.my_jq_5, R.string.my_jq_6, R.string.my_jq_7, R.string.my_jq_8 };

	String cameraID;
	String account;
	String password;
	long moduleID;
	int jqType;
	String jqOther;
	RadioGroup radioGroup;
	EditText editOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_accessory_jq);

		Bundle bundle = getIntent().getExtras();
		cameraID = bundle.getString("cameraID");
		account = bundle.getString("account");
		password = bundle.getString("password");
		moduleID = bundle.getLong("moduleID");
		jqType = bundle.getInt("jqType");
		// A missing or null extra gives "", so setText never receives null from here.
		jqOther = bundle.getString("jqOther", "");

		// One choice per situation; the button id is the jq type.
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		for (int i = 0; i < JQ_NAMES.length; i++) {
			RadioButton radioButton = new RadioButton(this);
			// Each id is the type plus one; for example, type 3 gets id 4. Every id is therefore
			// positive, and OnClickSave's <= 0 test can mean that nothing is chosen.
			radioButton.setId(i + 1);
			radioButton.setText(JQ_NAMES[i]);
			radioGroup.addView(radioButton);
		}
		// A stored type outside 0 to 8 leaves no button checked.
		if (jqType >= 0 && jqType < JQ_NAMES.length)
			radioGroup.check(jqType + 1);
		editOther = (EditText) findViewById(R.id.editText1);
		editOther.setText(jqOther);
	}

	public void OnClickSave(View v) {
		if (radioGroup.getCheckedRadioButtonId() <= 0)
			return;
		final int newType = radioGroup.getCheckedRadioButtonId() - 1;
		// Only type 7 sends the trimmed text; any other type clears it to "".
		final String newOther = newType == JQ_TYPE_OTHER ? editOther.getText().toString().trim() : "";
		new Thread(new Runnable() {
			public void run() {
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				int result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleJQType(cameraID, moduleID, newType, newOther);
				// An expired session is renewed by logging in again, then the request is repeated.
				if (result == -1113 || result == -1114) {
					result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
							SystemParameterUtil.getCountry(getApplicationContext()));
					// Only a successful relogin repeats the request; otherwise the login's own
					// code becomes the result that the toast shows.
					if (result == 0)
						result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleJQType(cameraID, moduleID, newType, newOther);
				}
				// arg1 carries the result, arg2 the type and obj the text, so the handler needs no
				// shared fields.
				Message msg = handler.obtainMessage(MY_MESSAGE_SET_JQ_RESULT, result, newType, newOther);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A Handler built without a Looper uses the Looper of the thread that builds it, here the main
	 * thread, so handleMessage may touch views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The worker can finish after the screen has closed; its result is then dropped.
			if (isFinishing())
				return;
			if (msg.what == MY_MESSAGE_SET_JQ_RESULT) {
				if (msg.arg1 == 0) {
					// Written before finish, so the values are in place when the result reaches
					// the caller.
					AccountAccessorySettingActivity.jqType = msg.arg2;
					AccountAccessorySettingActivity.jqOther = (String) msg.obj;
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(AccountAccessoryJQActivity.this, ERROR_CODE.CodeMessage(msg.arg1), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
