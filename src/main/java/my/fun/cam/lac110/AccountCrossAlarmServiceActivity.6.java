package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.ralnoria.arpclient.company_info;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.arpclient.user_service_application;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the account's service applications, one row per company, with status, expiry and linked
 * cameras; cancel and add-device requests run on worker threads and report back through handler.
 */
public class AccountCrossAlarmServiceActivity extends Activity {

	final Handler handler;
    /**
     * Shared by every instance and bumped on worker threads without synchronization; each request
     * stamps the current value into arg2 of its reply message.
     */
    static int requestSeq=0;
    private static boolean isProgress=false;
   
    String account, password;
    Dialog dialogViewExpiry;
   
    private int myCompnayIDAddDev;
   
    ArrayList<company_info> myCompanyList;
    String numDeviceMax = "";
   
    class CompanyInfo {
        user_service_application applicationInfo = null;
        ArrayList<CompanyCameraInfo> listCamera = null;
    }
    /**
     * Every visibility and listener is reset on each call because convertView rows are recycled; a
     * row that once showed status 3 or 1 would otherwise keep its cameras, layouts or cancel
     * button.
     */
    class CompanyInfoItemAdapter extends ArrayAdapter<CompanyInfo> {

        List<CompanyInfo> recordList = null;
        CompanyInfoItemAdapter myThis=this;

        public CompanyInfoItemAdapter(Context context, int textViewResourceId, List<CompanyInfo> objects) {
            super(context, textViewResourceId, objects);
            this.recordList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            View v = convertView;

            if (v == null) {
                v = vi.inflate(R.layout.account_company_item, null);
            }

            final CompanyInfo tmpInfo = recordList.get(position);
           
            ListView cameralist = (ListView) v.findViewById(R.id.listView1);
            LinearLayout linearLayout2=((LinearLayout) v.findViewById(R.id.layoutServiceStatus));
            LinearLayout linearLayoutx=((LinearLayout) v.findViewById(R.id.layoutMaxDevice));
            Button btnCancelApply = (Button) v.findViewById(R.id.button33);
           
            // Hidden by default; only status code 1 turns it back on below.
            btnCancelApply.setVisibility(View.GONE);

            cameralist.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            linearLayoutx.setVisibility(View.GONE);
           
            if (tmpInfo.listCamera != null) {
                // The nested camera list gets its own adapter per bind, and its height is fixed to
                // fit all items so it does not scroll inside the outer list row.
                CompanyCameraInfoItemAdapter adapter = new CompanyCameraInfoItemAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_company_camera_item, tmpInfo.listCamera);
                cameralist.setAdapter(adapter);
                setListViewHeightBasedOnItems(cameralist);
            }
           
            Button btnAddDevice = (Button) v.findViewById(R.id.Button02);
           
            TextView tvExpirationDate = (TextView) v.findViewById(R.id.textView3);
            TextView tvServiceStatus = (TextView) v.findViewById(R.id.textView5);
            TextView tvMaxDevice = (TextView) v.findViewById(R.id.textView7);
            // Dates, status and device limit are filled only when extra info exists; otherwise the
            // recycled row keeps whatever text it showed before.
            if(tmpInfo.applicationInfo != null && tmpInfo.applicationInfo.userExtraInfo !=null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tvExpirationDate.setText(sdf.format(tmpInfo.applicationInfo.userExtraInfo.getExpiration_date()));
               
                // At most one expiry dialog exists at a time; the first expired row bound creates
                // it, and later rows skip it until OK clears the field.
                if (dialogViewExpiry == null) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    String dateExpiry = sdf2.format(tmpInfo.applicationInfo.userExtraInfo.getExpiration_date());
                    if (tmpInfo.applicationInfo.userExtraInfo.getExpiration_date().before(new Date())) {
                        dialogViewExpiry = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                        dialogViewExpiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogViewExpiry.setContentView(R.layout.account_dialog);
                        // The dialog cannot be dismissed with Back, so OK is the only way out.
                        dialogViewExpiry.setCancelable(false);
                        TextView tvTitle = (TextView) dialogViewExpiry.findViewById(R.id.textView2);
                        Button btnOK = (Button) dialogViewExpiry.findViewById(R.id.button1);
                        btnOK.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialogViewExpiry.dismiss();
                                // Clearing the field lets a later bind show the dialog again if
                                // the service is still expired.
                                dialogViewExpiry = null;
                                OnClickMenu1(null);
                            }
                        });
                        tvTitle.setText(getString(R.string.my_service_expiry) + " (" + getString(R.string.my_service_valid) + dateExpiry + ")");
                        dialogViewExpiry.show();
                    }
                }

                // Status values other than 1 or 0 leave the text empty and keep the previous
                // color.
                String strStatus = "";
                if (tmpInfo.applicationInfo.userExtraInfo.getService_status() == 1) {
                    strStatus = getString(R.string.my_service_normal);
                    tvServiceStatus.setTextColor(Color.GREEN);
                }
                else if (tmpInfo.applicationInfo.userExtraInfo.getService_status() == 0) {
                    strStatus = getString(R.string.my_service_suspend);
                    tvServiceStatus.setTextColor(Color.RED);
                }
                tvServiceStatus.setText(strStatus);
               
                // numDeviceMax is an activity field, so a parse failure shows the value from the
                // last row that parsed, or "" if none has.
                try {
                    JSONObject obj = new JSONObject(tmpInfo.applicationInfo.userExtraInfo.getService_limit());
                    numDeviceMax = obj.getString("max_device");//设备
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
               
                tvMaxDevice.setText(""+numDeviceMax);
            }
           
            TextView tvStatus = (TextView) v.findViewById(R.id.TextView03);
            TextView tvCompanyName = (TextView) v.findViewById(R.id.textView1);

            // This line and everything after it read applicationInfo without a null check, unlike
            // the block above.
            tvCompanyName.setText(tmpInfo.applicationInfo.company_name);
            // Fallback order for the name: the application's own name, then a match in
            // myCompanyList by company id, then the service company in extra info. A later id
            // match in the list overwrites an earlier one.
            if(tvCompanyName.getText().toString().length()==0) {
                for(int count_i = 0; count_i < myCompanyList.size(); count_i++) {
                    ValtaBexApplication.MyLog("e","myu","myCompanyList " + myCompanyList.get(count_i).getCompany_id() + " " + myCompanyList.get(count_i).getCompany_name());
                    if(myCompanyList.get(count_i).getCompany_id() == tmpInfo.applicationInfo.getCompany_id()) {
                        tvCompanyName.setText(myCompanyList.get(count_i).getCompany_name());
                    }
                }
            }
            if(tvCompanyName.getText().toString().length()==0) {
                if(tmpInfo.applicationInfo.userExtraInfo != null
                    && tmpInfo.applicationInfo.userExtraInfo.getService_company() != null
                    && tmpInfo.applicationInfo.userExtraInfo.getService_company().getCompany_name() != null) {
                    tvCompanyName.setText(tmpInfo.applicationInfo.userExtraInfo.getService_company().getCompany_name());
                }
            }

            // The add-device button is hidden for every status, so its listener below is attached
            // but not reachable through this row.
            btnAddDevice.setVisibility(View.GONE);

            // Status 3 is the only state that shows cameras, service status and device limit;
            // status 1 offers a cancel button; status 2 only shows its text.
            if (tmpInfo.applicationInfo.getStatus_code() == 3) {
                tvStatus.setText(R.string.my_apply_status3);
                tvStatus.setTextColor(Color.GREEN);
                // Clears any row click listener left from a recycled view.
                v.setOnClickListener(null);

                cameralist.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayoutx.setVisibility(View.VISIBLE);
            }
            else {

                if (tmpInfo.applicationInfo.getStatus_code() == 1) {
                    tvStatus.setText(R.string.my_apply_status1);
                    tvStatus.setTextColor(Color.RED);
                    v.setOnClickListener(null);
                    btnCancelApply.setVisibility(View.VISIBLE);
                    btnCancelApply.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            //取消订单
                            isProgress = true;
                            setUIToWait(true);

                            final Thread threadRequestCancel = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // A new Message is built rather than obtained from the pool;
                                    // arg1 carries the result code and what identifies the reply
                                    // type to handler.
                                    Message msgRequest = new Message();
                                    requestSeq++;
                                    msgRequest.arg2 = requestSeq;

                                    int iArpResult = -1;
                                    ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                                    iArpResult = ValtaBexApplication.mArpSysClient.RequestCancelUserServiceApplication(""+tmpInfo.applicationInfo.getApplication_id());
                                    // retry with a fresh login while the session is reported as invalid
                                    while (iArpResult == -113 || iArpResult == -114 || iArpResult == -1002 || iArpResult == -10017) {
                                        ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                                        iArpResult = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
                                        if(iArpResult == 0) {
                                            // The application id is sent as its decimal string
                                            // form.
                                            iArpResult = ValtaBexApplication.mArpSysClient.RequestCancelUserServiceApplication(""+tmpInfo.applicationInfo.getApplication_id());
                                        }
                                    }

                                    msgRequest.what = 78545945;
                                    msgRequest.arg1 = iArpResult;
                                    // A cancel reply carries no payload, only the result code.
                                    msgRequest.obj = null;
                                    handler.sendMessage(msgRequest);
                                }
                            });
                            threadRequestCancel.start();
                        }
                    });
                }
                else if (tmpInfo.applicationInfo.getStatus_code() == 2) {
                    tvStatus.setText(R.string.my_apply_status2);
                    tvStatus.setTextColor(Color.RED);
                }
               
                btnAddDevice.setVisibility(View.GONE);
            }
           
            btnAddDevice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Stored in a field so the worker thread reads the company of the row that was
                    // clicked; a second click before the thread reads it would replace it.
                    myCompnayIDAddDev = tmpInfo.applicationInfo.getCompany_id();

                    isProgress = true;
                    setUIToWait(true);

                    final Thread threadAddDeviceRequest = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message msgRequest = new Message();
                            requestSeq++;
                            msgRequest.arg2 = requestSeq;

                            // QueryUserContext fills this list; it is handed to handler as obj
                            // even when the query failed, and may then be empty.
                            ArrayList<user_info_extra> userlist = new ArrayList<user_info_extra>();

                            int iArpResult = -1;
                            ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                            iArpResult = ValtaBexApplication.mArpSysClient.QueryUserContext(myCompnayIDAddDev , userlist);
                            // retry with a fresh login while the session is reported as invalid
                            while (iArpResult == -113 || iArpResult == -114 || iArpResult == -1002 || iArpResult == -10017) {
                                ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                                iArpResult = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
                                if(iArpResult == 0) {
                                    iArpResult = ValtaBexApplication.mArpSysClient.QueryUserContext(myCompnayIDAddDev, userlist);
                                }
                            }

                            msgRequest.what = 73857345;
                            msgRequest.arg1 = iArpResult;
                            msgRequest.obj = userlist;
                            handler.sendMessage(msgRequest);
                        }
                    });
                    threadAddDeviceRequest.start();
                }
            });
            return v;
        }
    }
}
