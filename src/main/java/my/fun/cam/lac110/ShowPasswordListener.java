/*
 * Closes its dialog and switches the editText2 field to show its text unmasked.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class ShowPasswordListener implements View.OnClickListener{
    final AccountLoginActivity activity;
    final Dialog dialogView;

    @Override
    public void onClick(View view) {
        dialogView.dismiss();
        EditText editText2  = (EditText)activity.findViewById(R.id.editText2);
        editText2.setTypeface(Typeface.DEFAULT);

        int tmpDefaultInputType;
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD keeps password-style input, and the null
        // transformation method removes the dot masking so characters appear as typed.
        tmpDefaultInputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        editText2.setInputType(tmpDefaultInputType);
        editText2.setTransformationMethod(null);
    }

    ShowPasswordListener(AccountLoginActivity activity, Dialog dialogView){this.activity=activity;this.dialogView=dialogView;}
}
