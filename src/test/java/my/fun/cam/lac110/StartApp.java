package my.fun.cam.lac110;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: launches the app under Robolectric as Android does (Application, then the
 * manifest's launcher activity) and prints what the screen shows.
 * Run: bash stubs/cloud/start.sh (the cloud stand-in, then this)
 * (what the app logs while it starts is left out, so that stdout shows the screen alone).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		// a phone has a device id (the phone key of the login and the push sign-in); Robolectric's has none
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c3d9b2f4e71");
		Activity screen;
		// stderr is restored in finally, so a start that throws still has its failure reported on
		// stderr.
		try {
			screen = AccountLoginActivityTest.startApp();
		} finally {
			System.setErr(err);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		// isShown is false when the view or any ancestor is hidden, so a hidden container drops
		// its whole subtree.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A view without an id has View.NO_ID (-1), and looking that up as a resource name
			// would throw.
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": \"" + text.getText()
					+ "\"" + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
		}
		// Children are printed at the same indent, so the output is a flat list of texts.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
