/*
 * Opens a list dialog of the serverName entries. On a pick, it records the index in
 * activity.mywhichserver and shows the chosen name in textView; ServerSelectListener later reads
 * that index.
 */
package my.fun.cam.lac110;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

// dialog show to select server
// dialog 提示选择服务器
class ServerPickerListener implements View.OnClickListener{
    final AccountLoginActivity activity;
    final EditText textView;
    final String [] serverName;
    ServerPickerListener(AccountLoginActivity activity, String [] serverName, EditText textView){
        this.activity=activity;
        this.serverName=serverName;
        this.textView=textView;
    }
    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog_list = new AlertDialog.Builder(activity);

        // The title is empty and the dialog cannot be cancelled, so it closes only through a
        // choice.
        dialog_list.setTitle("").setCancelable(false)
                .setItems(serverName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ValtaBexApplication.MyLog("i", "myu", "i" + which);
                        // which is the position in serverName; for example, picking the second
                        // entry stores 1 and shows serverName[1].
                        activity.mywhichserver = which;
                        textView.setText(serverName[activity.mywhichserver]);
                    }

                }).show();
    }
}
