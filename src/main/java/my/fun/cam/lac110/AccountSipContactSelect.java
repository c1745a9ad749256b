/*
 * Lists the user's SIP contacts so one can be picked and returned to the calling screen as an
 * activity result. onCreate reads the "from" extra. Unless it is "AccountSipSafeMe", a placeholder
 * first row is added that is shown as the add-new entry. GetContactList fetches contacts on a
 * worker thread and posts the outcome to handler, tagged with the current requestSeq. handler
 * drops the message if the screen is finishing or the sequence has moved on, then either appends
 * rows or shows an error dialog. Each row's select button sets result 999 with the contact's
 * fields, or -999 for the add-new row.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

public class AccountSipContactSelect extends Activity {
    /**
     * Static; set true while a fetch is running and false when handler takes its reply, so a
     * screen resumed mid-fetch shows the spinner again.
     */
    private static boolean isProgress = false;
    private ProgressDialog progressDialog = null;
    /**
     * Each fetch takes the next value, and the back key on the wait dialog bumps it too; handler
     * acts only on a reply whose arg2 equals the current value.
     */
    static int requestSeq = 0;
    /**
     * Caller tag from the "from" extra; "AccountSipSafeMe" drops the add-new row and makes every
     * row return a contact.
     */
    String from = "";

    /**
     * The what code of the fetch reply; handler ignores messages with any other code.
     */
    final int MY_REQUEST_GET_CONTACTS = 88234232;
    /**
     * Backing list shared with the adapter; handler appends fetched contacts to it on the UI
     * thread.
     */
    ArrayList<MySelectContact> listDisplayContact = new ArrayList<>();
    ListView listContactSelect = null;
    AccountSipContactSelectItemAdapter adapterContactSelect = null;
    String account="";
    String password="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //for App Crash Collector
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        if(SystemParameterUtil.getSendLog(getApplicationContext())==1)
        {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }




        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.account_sip_contact_select);
        // The default result, so leaving without picking a row (for example with back) returns
        // RESULT_OK; row taps replace it with 999 or -999.
        setResult(Activity.RESULT_OK);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            this.from = bundle.getString("from");
        }
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipContactSelect from " + from);

        // Placeholder row at index 0 with an empty name and contactIndex -1; getView shows it as
        // the add-new label.
        if(!from.equals("AccountSipSafeMe"))
        {
            MySelectContact tmpContact = new MySelectContact();
            listDisplayContact.add(tmpContact);
        }

        listContactSelect = (ListView )this.findViewById(R.id.listView1);
        adapterContactSelect = new AccountSipContactSelectItemAdapter(this, R.layout.account_sip_contact_select_item,listDisplayContact);
        listContactSelect.setAdapter(adapterContactSelect);

        // The fetch starts after the adapter is attached, so rows appended by handler appear once
        // it is notified.
        GetContactList();

    }


    /**
     * Shows a bare spinner dialog, dismissing any earlier one first; a first back-key press bumps
     * requestSeq, which makes handler drop the pending fetch's reply, and closes the dialog.
     */
    private void setUIToWait(boolean toWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + toWait + " " + progressDialog);
        if (toWait) {
            if (this.progressDialog != null)
                progressDialog.dismiss();
            LinearLayout wbloder = new LinearLayout(this);
            wbloder.setOrientation(LinearLayout.VERTICAL);
            ProgressBar b = new ProgressBar(this);
            wbloder.addView(b);
            this.progressDialog = ProgressDialog.show(this, null, null);
            this.progressDialog.setContentView(wbloder);
            this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key cancels the pending request
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            if (this.progressDialog != null)
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the dialog is dismissed; isProgress keeps its value, so onResume rebuilds the
        // dialog if the fetch is still running.
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isProgress)
        {
            setUIToWait(true);
        }
    }



    /**
     * One list row; contactIndex -1 marks the placeholder row added in onCreate.
     */
    class MySelectContact
    {
        //Contact
        public String contactName = "";
        public String contactAccount = "";
        public long contactIndex = -1;
    }


    /**
     * Marks the fetch as in progress and shows the spinner, then does the network work off the UI
     * thread.
     */
    void GetContactList() {
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // The sequence is taken before the request, so a back-key cancel during the
                // request leaves arg2 behind requestSeq and the reply is dropped.
                requestSeq++;
                message.arg2 = requestSeq;
                message.what = MY_REQUEST_GET_CONTACTS;


                ArrayList<AccountSipContactRecordList.MySipContacts> returnData = new ArrayList<AccountSipContactRecordList.MySipContacts>();
                // RequestGetUserContact fills returnData and returns a code; handler treats 0 as
                // success.
                int result = ValtaBexApplication.myLockClient.RequestGetUserContact(null,returnData);
                // Log in again and retry while the session is not valid
                while ((result==-1002 ||result==-11002 ||result==-11001 ||result==-11006) && message.arg2 == requestSeq && !isFinishing()) {

                    if(result==-1002 ||result==-11002 ||result==-11001 ||result==-11006)
                    {
                        // Each retry logs in with the stored account and password, waits one
                        // second, and asks again; there is no retry cap, so the loop ends only on
                        // another code, a cancel that changes requestSeq, or the screen finishing.
                        ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount,ValtaBexApplication.currentPassword);
                        try {
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                            ;
                        }
                        result = ValtaBexApplication.myLockClient.RequestGetUserContact(null,returnData);
                    }
                }


                // The code goes in arg1 and the list in obj; handler reads obj only when arg1 is
                // 0.
                message.arg1 = result;
                message.obj = returnData;

                // handler was created with the activity on the UI thread, so the list and dialog
                // changes it makes run there.
                handler.sendMessage(message);
            }
        }).start();
    }


    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
            ValtaBexApplication.MyLog("e", "myu", "AccountSipRecordDetail handleMessage isFinishing" + isFinishing());
            // Stale replies are dropped: a finishing screen, or one whose arg2 no longer matches,
            // e.g. 3 against 4 after a back-key cancel.
            if (isFinishing()) return;
            if ((msg.arg2 != requestSeq)) return;

            if(msg.what == MY_REQUEST_GET_CONTACTS) {


                isProgress = false;
                setUIToWait(false);

                // On success each fetched contact is copied into a new row and the adapter is
                // notified after each add.
                if(msg.arg1 == 0) {
                    ArrayList<AccountSipContactRecordList.MySipContacts> returnedContact = (ArrayList<AccountSipContactRecordList.MySipContacts>)msg.obj;

                    if(returnedContact != null) {
                        for(int i =0; i<returnedContact.size();i++) {
                            ValtaBexApplication.MyLog("mlog", "myu", "MY_REQUEST_GET_CONTACTS " + returnedContact.get(i).contactName);

                            MySelectContact tmpContact = new MySelectContact();
                            tmpContact.contactName = returnedContact.get(i).contactName;
                            tmpContact.contactIndex = returnedContact.get(i).contactIndex;
                            tmpContact.contactAccount = returnedContact.get(i).contactAccount;
                            listDisplayContact.add(tmpContact);
                            adapterContactSelect.notifyDataSetChanged();
                        }
                    }



                }else{
                    // On any other code, a full-screen dialog that cannot be cancelled shows the
                    // ERROR_CODE message, and its button passes the code to CheckRestartApp.
                    final Dialog dialog = new Dialog(AccountSipContactSelect.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView textViewMessage = (TextView) dialog.findViewById(R.id.textView2);
                    Button btn = (Button) dialog.findViewById(R.id.button1);
                    // Copied into a final local because the click listener runs later and a
                    // Message is recycled after handleMessage returns.
                    final int errorCode = msg.arg1;
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipContactSelect.this, errorCode);
                        }
                    });

                    String errorMessage = ERROR_CODE.CodeMessage(msg.arg1);
                    textViewMessage.setText("" + errorMessage);
                    dialog.show();
                }

            }
        }
    };


    /**
     * Binds MySelectContact rows to the item layout; listData is the same list the activity
     * appends to.
     */
    class AccountSipContactSelectItemAdapter extends ArrayAdapter<MySelectContact> {
        List<MySelectContact> listData = null;
        AccountSipContactSelectItemAdapter myThis = this;

        public AccountSipContactSelectItemAdapter(Context context, int textViewResourceId, List<MySelectContact> dataList) {
            super(context, textViewResourceId, dataList);
            listData = dataList;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View customView = null;
            // A recycled row is reused as is; a new one is inflated only when none is offered.
            if(rowView == null)  {
                customView = inflater.inflate(R.layout.account_sip_contact_select_item, null);
            }
            else  {
                customView = rowView;
            }


            final MySelectContact tmpSelectContact = listData.get(position);


            TextView textPhoneNumber= (TextView) customView.findViewById(R.id.textView291);
            TextView textDate= (TextView) customView.findViewById(R.id.textView292);

            textPhoneNumber.setText(tmpSelectContact.contactName);
            // The second text is cleared on every bind so a recycled row shows no leftover text.
            textDate.setText("");

            Button buttonSelect= (Button) customView.findViewById(R.id.button178);

            // A new listener is set on each bind, holding this row's contact and position, so a
            // recycled row never returns a contact from an earlier row.
            buttonSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ValtaBexApplication.MyLog("mlog", "myu", "buttonSelect onClick");
                    // In AccountSipSafeMe mode every row, including row 0, returns 999 with
                    // contactIndex, contactName and contactAccount.
                    if(from.equals("AccountSipSafeMe"))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putLong("contactIndex",tmpSelectContact.contactIndex);
                        bundle.putString("contactName",tmpSelectContact.contactName);
                        bundle.putString("contactAccount",tmpSelectContact.contactAccount);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(999, intent);
                        finish();
                    }else{
                        // Row 0 is the add-new placeholder, so it returns -999 with no data.
                        if(position == 0) {
                            setResult(-999);
                            finish();
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putLong("contactIndex",tmpSelectContact.contactIndex);
                            bundle.putString("contactName",tmpSelectContact.contactName);
                            bundle.putString("contactAccount",tmpSelectContact.contactAccount);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(999, intent);
                            finish();
                        }
                    }


                }
            });

            // The add-new label is applied after the name, replacing the placeholder's empty name
            // on row 0.
            if(!from.equals("AccountSipSafeMe"))
            {
                if(position == 0) {
                    textPhoneNumber.setText(R.string.my_sip_contact_add_new);
                }
            }

            return customView;
        }
    }
}
