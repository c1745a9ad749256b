/*
 * Builds a one-page guide in code: the app icon, the app name and a confirm button that finishes
 * with RESULT_OK. Two static helpers keep the last run version code as plain text in a file under
 * the SD card path, and they work independently of the screen.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The guide shown on the first start and after an update (from AccountLoginActivity). It also
 * keeps the version code the app last ran with.
 */
public class GuideActivity extends Activity {
	/**
	 * Resolved once, when the class loads, from the SD card path returned at that moment.
	 */
	static final String VersionPath = ValtaBexApplication.getSDcardPath() + "/lac110_/LastVersion.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.ic_launcher);
		page.addView(icon);
		TextView title = new TextView(this);
		title.setText(R.string.app_name);
		title.setTextSize(24);
		title.setGravity(Gravity.CENTER);
		page.addView(title);
		Button start = new Button(this);
		start.setText(R.string.my_confirm);
		start.setOnClickListener(v -> {
			setResult(RESULT_OK);
			finish();
		});
		page.addView(start);
		setContentView(page);
	}

	/** Appends the version code stored by WriteLastVersion; nothing when none is stored. */
	public static void ReadLastVersion(StringBuffer txt) {
		try {
			// Concatenates every line with no separators, so a single-line value from
			// WriteLastVersion comes back unchanged. A missing file is a FileNotFoundException: it
			// is logged, and txt is left as it was.
			BufferedReader reader = new BufferedReader(new FileReader(VersionPath));
			String str = null;
			while ((str = reader.readLine()) != null)
				txt.append(str);
			reader.close();
		} catch (IOException e) {
			ValtaBexApplication.MyLog("mlog", "myu", "ReadLastVersion " + e);
		}
	}

	public static void WriteLastVersion(String version) {
		try {
			// Creates the lac110_ folder when it is absent. FileWriter then truncates the file, so
			// only the latest version remains.
			new File(VersionPath).getParentFile().mkdirs();
			FileWriter writer = new FileWriter(VersionPath);
			writer.write(version);
			writer.close();
		} catch (IOException e) {
			ValtaBexApplication.MyLog("e", "myu", "WriteLastVersion " + e);
		}
	}
}
