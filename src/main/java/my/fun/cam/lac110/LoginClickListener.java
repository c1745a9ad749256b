/*
 * Closes its dialog and starts an SSO login update with the trimmed account field text.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class LoginClickListener implements View.OnClickListener{
    final AccountLoginActivity activity;
    final Dialog dialogView;

    @Override
    public void onClick(View view) {
        dialogView.dismiss();
        // Looks up editText2 again and stores it in editPassword before the login call.
        activity.editPassword = (EditText)activity.findViewById(R.id.editText2);
        // The value passed on is editAccount's text, trimmed; the second trim leaves it unchanged.
        String tmppassword = activity.editAccount.getText().toString().trim();
        tmppassword = tmppassword.trim();
        activity.UpdateLoginSSO(tmppassword);
    }

    LoginClickListener(AccountLoginActivity activity, Dialog dialogView){
        this.activity=activity;
        this.dialogView=dialogView;
    }
}
