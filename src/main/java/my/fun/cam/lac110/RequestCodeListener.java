/*
 * Closes its dialog. When the current request is the second login request, it also shows the
 * request-code layout and starts the code request.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

class RequestCodeListener implements View.OnClickListener{
    final AccountLoginActivity activity;
    final Dialog dialogView;

    @Override
    public void onClick(View v) {
        ValtaBexApplication.MyLog("e", "myu", "handleMessage msg.arg2 == requestSeqLogin2 2" + AccountLoginActivity.requestSeq + " " + AccountLoginActivity.requestSeqLogin2);
        // Compares the static requestSeq with requestSeqLogin2; for any other sequence only the
        // dismiss below runs.
        if (AccountLoginActivity.requestSeq == AccountLoginActivity.requestSeqLogin2) {
            ValtaBexApplication.MyLog("e", "myu", "handleMessage msg.arg2 == requestSeqLogin2 3");

            LinearLayout requestCodeLayout = (LinearLayout)activity.findViewById(R.id.layoutRequestCode);
            requestCodeLayout.setVisibility(View.VISIBLE);
            activity.StartRequestCode();

        }
        // Runs on both paths, after the layout change when the sequences match.
        dialogView.dismiss();
    }

    RequestCodeListener(AccountLoginActivity activity, Dialog dialogView){
        this.activity = activity;
        this.dialogView = dialogView;
    }
}
