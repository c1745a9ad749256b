/*
 * Click listener that only dismisses the dialog passed at construction; the stored owner is kept
 * but never read here.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class AccountResidentUserDismissListener2 implements android.view.View.OnClickListener {

  final Object owner;

  final Dialog dialogView;

  AccountResidentUserDismissListener2(final Object owner,
      Dialog dialog) {
    this.owner = owner;
    dialogView = dialog;
  }

  public void onClick(View view) {
    dialogView.dismiss();
  }
}
