/*
 * Handles the confirm button of a set-password dialog by reading both password fields. If either
 * is empty or they differ, it shows a non-cancellable error dialog and leaves the password dialog
 * open for another try. Otherwise it closes the password dialog, puts the activity in wait mode
 * and passes the account, the password and a one-item list to SetPasswordRunnable on a new thread.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

class PasswordClickListener implements View.OnClickListener {
    final AccountLoginHandler handler;
    final EditText editPass1; 
    final EditText editPass2;
    final Dialog dialogView;
    final String accountNew2;
    PasswordClickListener(AccountLoginHandler handler,EditText editPass1,EditText editPass2,Dialog dialog,String accountNew2) {
       super();
       this.handler = handler;
       this.editPass1 = editPass1;
       this.editPass2 = editPass2;
       dialogView = dialog;
       this.accountNew2 = accountNew2;
    }

    public void onClick(View view) {
   String pass1 ="";
   String pass2 ="";
   // The list holds just pass1 and later travels as the obj of the result message.
   ArrayList passSet = new ArrayList();
   pass1 = editPass1.getText().toString();
   pass2 = editPass2.getText().toString();
   passSet.add(pass1);
   ValtaBexApplication.MyLog("mlog","myu","pass1 pass2");
   if (pass1.length()==0 ||  pass2.length()==0|| !pass1.equals(pass2)) {
	  // This local dialog shadows the field, so only the error dialog is shown here; its button
	  // merely dismisses it.
	  Dialog dialogView = new Dialog(handler.activity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	  dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialogView.setContentView(R.layout.account_dialog);
	  dialogView.setCancelable(false);
	  TextView messageText= (TextView)dialogView.findViewById(R.id.textView2);	
	  Button button= (Button)dialogView.findViewById(R.id.button1);
	  button.setOnClickListener(new ErrorDialogDismissListener(this,dialogView));
	  messageText.setText(R.string.PasswordError);
	  dialogView.show();
	  return;
   } 
   dialogView.dismiss();

   AccountLoginActivity.isProgress = true;
   handler.activity.setUIToWait(true);		
   new Thread(new SetPasswordRunnable(this,pass1,passSet)).start();
    }
}
