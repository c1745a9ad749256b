/*
 * Shows a list dialog of the server names when the registration screen's field is clicked. The
 * dialog has no cancel, so it closes only when a server is chosen. The choice is stored as an
 * index in the activity's mywhichserver, and the name is written into the field.
 */
package my.fun.cam.lac110;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class AccountRegisterServerPickerListener implements View.OnClickListener {

    AccountRegisterServerPickerListener(AccountRegisterActivity activity, String[] serverName, EditText textView) {
        this.activity = activity;
        this.serverName = serverName;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(activity).setTitle("").setCancelable(false).setItems(
                serverName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ValtaBexApplication.MyLog("i", "myu", "i" + i);

                        activity.mywhichserver = i;
                        // The name is read back through mywhichserver, which equals i here, so the
                        // field and the stored index always agree.
                        textView.setText(serverName[activity.mywhichserver]);
                    }
                }).show();
    }

    private final AccountRegisterActivity activity;
    final String serverName[];
    final EditText textView;
}
