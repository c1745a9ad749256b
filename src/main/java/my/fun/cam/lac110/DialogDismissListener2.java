/*
 * Click listener that just closes the dialog it was built with; the stored handler is not touched
 * when the button is pressed.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    final AccountLoginHandler handler;
    final Dialog dialogView;
    DialogDismissListener2(AccountLoginHandler handler,Dialog dialog) {
       super();
       this.handler = handler;
       dialogView = dialog;
    }

    public void onClick(View view) {
       dialogView.dismiss();
    }
}
