package my.fun.cam.lac110;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.arpclient.user_service_application;
import com.ralnoria.cam_ctrl.DeviceOperationLog;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccountCrossAlarmServiceActivity extends Activity {

    /**
     * Pairs one timestamp with either an alarm task or an operation log, so both kinds of record
     * can go into one list. Each instance fills only one of task or log; the other stays null.
     */
    public static class MyRecordLog {
        Date myTime = null;
        public DeviceOperationLog log = null;
        public device_alarm_task task = null;
    }

    /**
     * Holder for the validation picture that is posted to the handler; tmpBMP stays null when
     * fetching the picture failed.
     */
    public class MyBitmap {
        public Bitmap tmpBMP = null;
    }

    /**
     * Static, so the counter is shared by every instance of this activity. Each request bumps it
     * and stamps its value into msg.arg2.
     */
    static int requestSeq = 0;
    String account;
    String password;
    ArrayList<DeviceDiscriptor> myDevList = null;
    ArrayList<ARDeviceInfo> myAddDev = null;
    final Handler handler;

    /**
     * Builds the list of service applications for the query screen. It fetches applications, the
     * user context and the device list, reconciles them per company, then collects the service
     * devices of every accepted company into myAddDev.
     */
    public void OnClickMenu2(View v) {
        setContentView(R.layout.account_cross_alarm_service_query);
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // The value is incremented on the worker thread and copied into arg2, so each
                // posted reply carries the sequence number of the request that produced it.
                requestSeq++;
                msg.arg2 = requestSeq;
                int ret = 0;
                ArrayList<user_info_extra> tmpContext = new ArrayList<user_info_extra>();
                ArrayList<user_service_application> tmpList = new ArrayList<user_service_application>();
                ValtaBexApplication.CheckArpSysClient(account, password,
                        getApplicationContext());
                ret = ValtaBexApplication.mArpSysClient
                        .QueryUserServiceApplicationRecords(null,
                                tmpList);
                // log in again and retry while the session is not usable
                while (ret == -113
                        || ret == -114
                        || ret == -1002
                        || ret == -10017) {
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                            password);
                    if (ret == 0)
                        ret = ValtaBexApplication.mArpSysClient
                                .QueryUserServiceApplicationRecords(
                                        null, tmpList);
                }
                // Each later stage runs only while ret is still 0, so the first failing stage's
                // code is the one posted.
                if (ret == 0) {
                    ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
                            tmpContext);
                    while (ret == -113
                            || ret == -114
                            || ret == -1002
                            || ret == -10017) {
                        ValtaBexApplication.CheckArpSysClient(account,
                                password, getApplicationContext());
                        ret = ValtaBexApplication.mArpSysClient.RequestLogin(
                                account, password);
                        if (ret == 0) {
                            ret = ValtaBexApplication.mArpSysClient
                                    .QueryUserContext(null,
                                            tmpContext);
                        }
                    }
                }
                if (ret == 0) {
                    // Cleared before the fetch, so the list is empty if the device query then
                    // fails.
                    myDevList.clear();
                    ValtaBexApplication.CheckmUserSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
                    // This client's retry set has three codes, without -10017. Re-login here goes
                    // through RequestUserLogin2 and reads its result code.
                    while (ret == -113
                            || ret == -114
                            || ret == -1002) {
                        ValtaBexApplication.CheckmUserSysClient(account,
                                password, getApplicationContext());
                        ret = ValtaBexApplication.mUserSysClient
                                .RequestUserLogin2(
                                        account,
                                        password,
                                        ValtaBexApplication
                                                .getLocaldeviceId(getApplicationContext()),
                                        SystemParameterUtil
                                                .getCountry(getApplicationContext()))
                                .getResult();
                        if (ret == 0) {
                            ret = ValtaBexApplication.mUserSysClient
                                    .RequestGetDevList(-1);
                        }
                    }
                    ValtaBexApplication.MyLog("e", "devlog", "retValue " + ret);
                    ArrayList<DeviceDiscriptor> tmpDev = new ArrayList<DeviceDiscriptor>();
                    if (ret == 0) {
                        List<DeviceDiscriptor> devList = ValtaBexApplication.mUserSysClient
                                .GetDevList();
                        if (devList != null) {
                            tmpDev.addAll(devList);
                            // Devices are added only on success and only when GetDevList returned
                            // a list. A null list leaves myDevList empty without changing ret.
                            myDevList.addAll(tmpDev);
                        }
                    }
                }
                if (ret == 0) {
                    // drop accepted applications whose company is not in the user context
                    for (int i = 0; i < tmpList.size(); i++) {
                        // Only status 3 entries are filtered here. Entries with any other status
                        // stay whatever their company is.
                        if (tmpList.get(i).getStatus_code() == 3) {
                            boolean same = false;
                            for (int j = 0; j < tmpContext.size(); j++) {
                                if (tmpContext.get(j).getCompany_id()
                                        .intValue() == tmpList.get(i)
                                        .getCompany_id()) {
                                    same = true;
                                    break;
                                }
                            }
                            if (same == false) {
                                tmpList.remove(i);
                                // Step back after removing, because the next element has moved
                                // into slot i and would otherwise be skipped.
                                i--;
                            }
                        }
                    }
                    // lTime is a snapshot taken before the dedup loop. Removals from tmpList
                    // therefore do not shift the entries being compared against.
                    ArrayList<user_service_application> lTime = new ArrayList<user_service_application>();
                    lTime.addAll(tmpList);
                    // keep only the latest application per company
                    for (int i = 0; i < tmpList.size(); i++) {
                        ValtaBexApplication.MyLog("e", "devlog", " lTime compare i " + i);
                        for (int j = 0; j < lTime.size(); j++) {
                            ValtaBexApplication.MyLog("e", "devlog", " lTime compare j " + j);
                            if (tmpList.get(i).getCompany_id() == lTime.get(j).getCompany_id()) {
                                ValtaBexApplication.MyLog("e", "devlog", " lTime compare same " + i + "  " + j + " " + tmpList.get(i).getCompany_id());
                                if (tmpList.get(i).getApplication_time().before(lTime.get(j).getApplication_time())) {
                                    ValtaBexApplication.MyLog("e", "devlog", " lTime compare remove " + i + "  " + j + " " + tmpList.get(i).getCompany_id());
                                    tmpList.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                    myAddDev.clear();
                    // Each context entry is attached to the first remaining application of its
                    // company. A company with no application gets a made-up entry with status 3,
                    // so it is treated like an accepted application below.
                    for (int j = 0; j < tmpContext.size(); j++) {
                        boolean same = false;
                        for (int i = 0; i < tmpList.size(); i++) {
                            if (tmpContext.get(j).getCompany_id().intValue() == tmpList
                                    .get(i).getCompany_id()) {
                                tmpList.get(i).userExtraInfo = tmpContext.get(j);
                                ValtaBexApplication.MyLog("e", "devlog", "e tmpApplication.userExtraInfo " + tmpList.get(i).userExtraInfo + " " + tmpContext.get(j).getCompany_id());
                                same = true;
                                break;
                            }
                        }
                        if (same == false) {
                            user_service_application tmpApplication = new user_service_application();
                            tmpApplication.setCompany_id(tmpContext.get(j)
                                    .getCompany_id());
                            tmpApplication
                                    .setStatus_code(3);
                            tmpApplication.userExtraInfo = tmpContext.get(j);
                            ValtaBexApplication.MyLog("e", "devlog", "tmpApplication.userExtraInfo " + tmpApplication.userExtraInfo + " " + tmpContext.get(j).getCompany_id());
                            tmpList.add(tmpApplication);
                        }

                    }
                    // Only status 3 entries get their service devices queried. Devices from all
                    // such companies are appended into the one myAddDev list.
                    for (int i = 0; i < tmpList.size(); i++) {
                        if (tmpList.get(i).getStatus_code() == 3) {
                            ArrayList<ARDeviceInfo> mySerList = new ArrayList<>();
                            ValtaBexApplication.CheckArpSysClient(account, password,
                                    getApplicationContext());
                            ret = ValtaBexApplication.mArpSysClient
                                    .RequestQueryServiceDevice(
                                            tmpList.get(i).getCompany_id(),
                                            mySerList, null);
                            while (ret == -113
                                    || ret == -114
                                    || ret == -1002
                                    || ret == -10017) {
                                ValtaBexApplication.CheckArpSysClient(account, password,
                                        getApplicationContext());
                                ret = ValtaBexApplication.mArpSysClient
                                        .RequestLogin(account, password);
                                if (ret == 0) {
                                    ret = ValtaBexApplication.mArpSysClient
                                            .RequestQueryServiceDevice(
                                                    tmpList.get(i)
                                                            .getCompany_id(),
                                                    mySerList, null);
                                }
                            }
                            // mySerList is added even when the query ended with a failure code, in
                            // which case it holds whatever the client put in it.
                            myAddDev.addAll(mySerList);
                        }
                    }
                }
                // ret here is the code of the last call made, so a failed device query for one
                // company can be overwritten by a later one. tmpList is posted whether or not ret
                // is 0.
                msg.what = 8479563;
                msg.arg1 = ret;
                msg.obj = tmpList;
                handler.sendMessage(msg);
            }

        }).start();

    }

    /**
     * Collects today's alarm tasks and device operation logs for the devices of every company
     * whose service status is 1, all into one list.
     */
    public void OnClickMenu4(View v) {
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                ValtaBexApplication.CheckmCamCtrlClient(account, password,
                        getApplicationContext());
                int ret = 0;
                ArrayList<MyRecordLog> recList = new ArrayList<>();
                // endDate is now. startDate is the same instant with hours, minutes and seconds
                // set to zero, while milliseconds are untouched. For example, 14:35:20.123 gives
                // 00:00:00.123 of the same day, in the default time zone.
                Date endDate = Calendar.getInstance().getTime();
                long nowTimeLong = endDate.getTime();
                // start of today
                Date startDate = new Date();
                startDate.setTime(nowTimeLong);
                startDate.setHours(0);
                startDate.setMinutes(0);
                startDate.setSeconds(0);
                ArrayList<user_info_extra> tmpContext = new ArrayList<user_info_extra>();
                ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
                        tmpContext);
                while (ret == -113
                        || ret == -114
                        || ret == -1002
                        || ret == -10017) {
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                            password);
                    if (ret == 0) {
                        ret = ValtaBexApplication.mArpSysClient
                                .QueryUserContext(null,
                                        tmpContext);
                    }
                }
                // The failure code set by the context query is discarded. ret starts at -12345 and
                // stays there only if no context entry has service status 1.
                ret = -12345;
                for (int i = 0; i < tmpContext.size(); i++) {
                    if (tmpContext.get(i).getService_status() == 1) {
                        ret = 0;
                    } else {
                        continue;
                    }
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ArrayList<ARDeviceInfo> arDevList = new ArrayList<>();
                    ret = ValtaBexApplication.mArpSysClient
                            .RequestQueryServiceDevice(tmpContext.get(i)
                                    .getCompany_id(), arDevList, null);
                    while (ret == -113
                            || ret == -114
                            || ret == -1002
                            || ret == -10017) {
                        ValtaBexApplication.CheckArpSysClient(account, password,
                                getApplicationContext());
                        ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                                password);
                        if (ret == 0) {
                            ret = ValtaBexApplication.mArpSysClient
                                    .RequestQueryServiceDevice(
                                            tmpContext.get(i)
                                                    .getCompany_id(),
                                            arDevList,
                                            null);
                        }
                    }
                    // A company with no service devices counts as success and no log queries are
                    // made for it.
                    if (arDevList.size() == 0)
                        ret = 0;
                    else {
                        // Device ids are joined with a ';' after each one; for example, ids A and
                        // B give "A;B;".
                        String device_list = "";
                        for (int j = 0; j < arDevList.size(); j++) {
                            device_list += arDevList.get(j).getDevice_id()
                                    + ";";
                        }
                        ValtaBexApplication.CheckArpSysClient(account, password,
                                getApplicationContext());
                        ArrayList<device_alarm_task> taskList = new ArrayList<device_alarm_task>();
                        ret = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + device_list, startDate, endDate, taskList);
                        while (ret == -113
                                || ret == -114
                                || ret == -1002
                                || ret == -10017) {
                            ValtaBexApplication.CheckArpSysClient(account, password,
                                    getApplicationContext());
                            ret = ValtaBexApplication.mArpSysClient.RequestLogin(
                                    account, password);
                            if (ret == 0)
                                ret = ValtaBexApplication.mArpSysClient
                                        .QueryDeviceAlarmTask("" + device_list, startDate, endDate, taskList);
                        }
                        for (int j = 0; j < taskList.size(); j++) {
                            MyRecordLog tmpLog = new MyRecordLog();
                            tmpLog.task = taskList.get(j);
                            // myTime comes from task_time here and from getOp_complete_time for
                            // logs, so entries of both kinds carry a comparable time.
                            tmpLog.myTime = tmpLog.task.task_time;
                            recList.add(tmpLog);
                        }
                        ArrayList<DeviceOperationLog> logList = new ArrayList<DeviceOperationLog>();
                        ValtaBexApplication.CheckmCamCtrlClient(account, password,
                                getApplicationContext());
                        ret = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + device_list, -1L, startDate, endDate, null, logList);
                        // On -1117 no login is made: ret becomes 0 and the query is simply sent
                        // again. The loop only ends when a call returns a code outside these
                        // three.
                        while (ret == -1113 || ret == -1114
                                || ret == -1117) {
                            if (ret == -1117) {
                                ret = 0;
                            } else {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password,
                                        getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                            }
                            if (ret == 0) {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password,
                                        getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + device_list, -1L, startDate, endDate, null, logList);
                            }
                        }
                        for (int j = 0; j < logList.size(); j++) {
                            MyRecordLog tmpLog = new MyRecordLog();
                            tmpLog.log = logList.get(j);
                            tmpLog.myTime = tmpLog.log.getOp_complete_time();
                            recList.add(tmpLog);
                        }
                    }
                }


                msg.what = 84379534;
                // Each company overwrites ret, so the posted code reflects the last company
                // handled. recList holds the records from every company.
                msg.arg1 = ret;
                msg.obj = recList;
                handler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Fetches only the user context and posts it with the final result code.
     */
    public void OnClickMenu3(View v) {
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                ArrayList<user_info_extra> tmpContext = new ArrayList<user_info_extra>();
                ValtaBexApplication.CheckArpSysClient(account, password,
                        getApplicationContext());
                int ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
                        tmpContext);
                while (ret == -113
                        || ret == -114
                        || ret == -1002
                        || ret == -10017) {
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                            password);
                    if (ret == 0) {
                        ret = ValtaBexApplication.mArpSysClient
                                .QueryUserContext(null,
                                        tmpContext);
                    }
                }

                msg.what = 7843506;
                msg.arg1 = ret;
                msg.obj = tmpContext;
                handler.sendMessage(msg);
            }

        }).start();
    }

    public void OnClickBackApplyRes(View v) {
        setContentView(R.layout.account_cross_alarm_apply2);
    }

    /**
     * Shows the new-application screen and loads a validation picture in the background.
     */
    public void OnClickApplyServiceCompany(View v) {
        setContentView(R.layout.account_cross_alarm_apply_new);
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                MyBitmap tmpObj = new MyBitmap();
                int ret = 0;
                ValtaBexApplication.CheckArpAdminClient(account, password, getApplicationContext());
                Bitmap tmpBmp = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                // one retry for the validation picture
                if (tmpBmp == null && !isFinishing() && ValtaBexApplication.mArpAdminClient != null) {
                    tmpBmp = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                }
                if (tmpBmp != null) {
                    // The picture is posted as a bitmap made by createBitmap from the fetched one.
                    // If no picture came back, ret is -1 and tmpBMP stays null.
                    tmpObj.tmpBMP = Bitmap.createBitmap(tmpBmp);
                } else
                    ret = -1;
                msg.what = 28934534;
                msg.arg1 = ret;
                msg.obj = tmpObj;
                handler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Going back from the new-application screen reuses the first menu's handler, passing no view.
     */
    public void OnClickBackApplyNew(View v) {
        OnClickMenu1(null);
    }

    /**
     * Static, so the flag is shared across instances of the activity rather than held per screen.
     */
    private static boolean isProgress = false;

}
