package my.fun.cam.lac110;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog of the camera screens: a spinner with a line of text. The cancel
 * listener, when given, is told when the user backs out of the dialog.
 */
public class DialogUtil {

	private final Dialog mWaittingDlg;
	private final ProgressBar mProgress;
	private final TextView mText;

	public DialogUtil(Context context, DialogInterface.OnCancelListener cancelListener) {
		mWaittingDlg = new Dialog(context);
		mWaittingDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels; at density 2.0 this is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(View.INVISIBLE);
		layout.addView(mProgress);

		mText = new TextView(context);
		mText.setPadding(pad, 0, 0, 0);
		layout.addView(mText);

		mWaittingDlg.setContentView(layout);
		// Back cancels only when a listener is given. Otherwise the dialog stays until
		// hideWaittingDlg.
		mWaittingDlg.setCancelable(cancelListener != null);
		mWaittingDlg.setOnCancelListener(cancelListener);
	}

	public void setWaittingText(String text) {
		mText.setText(text);
	}

	public void setWaittingText(int resId) {
		mText.setText(resId);
	}

	public void showWaittingDlg() {
		mWaittingDlg.show();
	}

	public void hideWaittingDlg() {
		// Hidden again so the next show starts with text only until startWaiteAnim.
		mProgress.setVisibility(View.INVISIBLE);
		mWaittingDlg.dismiss();
	}

	/** Starts the spinner; until then the dialog shows only its text. */
	public void startWaiteAnim() {
		mProgress.setVisibility(View.VISIBLE);
	}
}
