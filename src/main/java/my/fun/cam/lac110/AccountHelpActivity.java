package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The usage help, opened from the device-add screen and the user center: its title and text.
 */
public class AccountHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_help);
		((TextView) findViewById(R.id.textView1)).setText(R.string.my_usage_help);
		((TextView) findViewById(R.id.textView2)).setText(R.string.my_help_content);
	}

	/**
	 * Takes a View so the layout can name it as the back button's click handler. Finishing returns
	 * to whichever screen opened help.
	 */
	public void OnClickBack(View v) {
		finish();
	}
}
