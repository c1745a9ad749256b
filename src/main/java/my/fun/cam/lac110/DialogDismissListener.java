package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was built with; the handler reference is held but not used on click.
 */
class DialogDismissListener implements View.OnClickListener {
    final AccountLoginHandler outer;
    final Dialog dialogView;
    DialogDismissListener(AccountLoginHandler _outer,Dialog paramDialog) {
       super();
       outer = _outer;
       dialogView = paramDialog;
    }

    public void onClick(View paramView) {
       dialogView.dismiss();
    }
}
