package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.AlarmPlanResponse;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.RFModuleListResponse;
import java.util.ArrayList;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener{

    static public int isDisableUnsupportedFunction = 0;
    

    private static boolean isProgress = false;
    
    public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>();
    private static ArrayList<RFModuleInfo> listRFModule = new ArrayList<RFModuleInfo>();
    
    // Sequence number of the latest module list request; older replies are ignored.
    static int requestSeq = 0;
    
    private final Handler handler;
    
    ImageView imageIconMotionDetect;
    ImageButton buttonMotionDetectDoorbell;
    ImageButton buttonMotionDetectCam;
    
    ArrayList<AccountCameraListActivity.MyLocalModuleList> myLocalModuleList;
    String cameraShowAdvance;
    String account;
    String password;
    ArrayList<AccountCameraListActivity.MySensorAlarmPlan> listSensorAlarmPlan;
    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
    
    public void GetModuleList(int isLocalCache){
        
        
        ValtaBexApplication.MyLog("mlog", "myu", "GetModuleList " + isLocalCache );
        // With isLocalCache 1, the first cached entry for this camera is posted at once with arg1
        // 0. A fresh fetch from the server still follows.
        if(isLocalCache == 1){
            for(int i1 =0;i1<myLocalModuleList.size();i1++){
                if(myLocalModuleList.get(i1).cameraID.equals(cameraShowAdvance) ){
                    
                    listRFModule.clear();
                    listRFModule.addAll(myLocalModuleList.get(i1).listInfo);
                    
                    // This local list shadows the static list1 field. The field is not touched
                    // here.
                    ArrayList<RFModuleCustomInfo> list1;
                    list1 = new ArrayList<RFModuleCustomInfo>();
                    list1.addAll(myLocalModuleList.get(i1).listCustomInfo);
                    
                    android.os.Message message = new android.os.Message();
                    // The cached reply takes a new sequence number before the network thread takes
                    // its own. The handler can then tell the cached list from the fresher server
                    // list that follows it.
                    message.arg2 = ++requestSeq;
                    message.what = 5467;
                    message.arg1 = 0;
                    message.obj = list1;
                    handler.sendMessage(message);   
                    break;
                }
            }
        }
        
        // The wait state is set on the UI thread. The worker thread below may start before this
        // runs.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                
                isProgress = true;
                setUIToWait(true);
                
            }
        });
        
        new Thread(new Runnable() {

            public void run() {
                
                android.os.Message msg = new android.os.Message();
                int retValue;
                int retValueCustomInfo;

                // The sequence number is taken when the thread starts, not when the reply arrives.
                // A later GetModuleList call therefore always carries a higher number than this
                // one.
                msg.arg2 = ++requestSeq;
                
                ArrayList<RFModuleCustomInfo> list1;
                list1 = new ArrayList<RFModuleCustomInfo>();
                
                // CheckmCamCtrlClient is called before every use of mCamCtrlClient, including
                // after each login, so each call goes through whatever client it leaves in place.
                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                retValueCustomInfo = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list1);
                // Retry loop shared by every request here. On -1117 no login is attempted: the
                // code is treated as 0 and the request is reissued at once. On -1113 or -1114 the
                // client logs in again, and the request is repeated only if that login returns 0.
                // Any other code, including a failed login, ends the loop with that code.
                while(retValueCustomInfo == -1113 || retValueCustomInfo == -1114 || retValueCustomInfo == -1117){
                    if(retValueCustomInfo == -1117)
                        retValueCustomInfo = 0;
                    else  {
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueCustomInfo = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                    }

                    if(retValueCustomInfo ==0){
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueCustomInfo = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list1);
                    }

                }
                
                // With isLocalCache 2, the firmware check and alarm-plan fetch are skipped. Only
                // custom info and the module list are requested.
                if(isLocalCache != 2){
                    
                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                    
                    FirmwareVersionResult retValueFW = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraShowAdvance);
                    retValue = retValueFW.getResult();
                    while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                    	if(retValue == -1117)
                            retValue = 0;
                        else  {
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                        }
                    	
                        if(retValue ==0){
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            retValueFW = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraShowAdvance);
                            retValue = retValueFW.getResult();
                        }
                    
                    }
                    
                    // The message is sent only when the firmware string passes this check, so the
                    // alarm-plan fetch runs only for firmware the check accepts. The check
                    // compares fixed character ranges [1,4) and [8,10) of the current version as
                    // text. Text order is numeric only for same-width digits, so "05" compares
                    // lower than "15" but "5" would not.
                    if(retValue == 0 && ((retValueFW.getCur_ver().substring(1,4).compareTo("800") >=0 && retValueFW.getCur_ver().substring(8,10).compareTo("05") >=0) || retValueFW.getCur_ver().substring(8,10).compareTo("15") >=0)) {
                        ArrayList<AccountCameraListActivity.MySensorAlarmPlan> listMySensorAlarmPlan = new ArrayList<AccountCameraListActivity.MySensorAlarmPlan>(); 
                        ArrayList listAlarmPlanDetailInfo = new ArrayList();
                        int totalModuleNum = -1;
                        
                        int offset = 0;
                        
                        do {
                            
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            AlarmPlanResponse reponseAlarmPlan = new AlarmPlanResponse();
                            retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleAlarmPlan(cameraShowAdvance, -1, offset, reponseAlarmPlan);
                        
                             while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                                    if(retValue == -1117)
                                        retValue = 0;
                                    else  {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                    }

                                    if(retValue ==0){
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleAlarmPlan(cameraShowAdvance, -1, offset, reponseAlarmPlan);
                                    }
                                
                            }
                            
                            while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                                if(retValue == -1117)
                                    retValue = 0;
                                else  {
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                }

                                if(retValue ==0){
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleAlarmPlan(cameraShowAdvance, -1, offset, reponseAlarmPlan);
                                }
                            
                        }

                            
                            // The page is appended before the result is checked, so a failed
                            // page's list, if any, is still kept.
                            listAlarmPlanDetailInfo.addAll(reponseAlarmPlan.getPlan_list());
                            
                            ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleAlarmPlan retValue "+ retValue);
                            
                            if(retValue != 0){
                                break;
                            }

                            // The total is read only from the first successful page. Later pages
                            // cannot change when paging stops. A total of 0 stops paging before
                            // any offset is added.
                            if(totalModuleNum == -1){
                                totalModuleNum = reponseAlarmPlan.getTotal_number();
                                
                                ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleAlarmPlan totalModuleNum "+ totalModuleNum);
                                
                                if(totalModuleNum == 0){
                                    break;
                                }
                            }
                            
                            // A page with no list leaves the offset unchanged, so the same offset
                            // is requested again on the next pass.
                            if(reponseAlarmPlan.getPlan_list() == null){
                                continue;
                            }
                            offset = offset + reponseAlarmPlan.getPlan_list().size();
                            
                            ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleAlarmPlan offset "+ offset);

                            // Paging stops once the items received reach the first reported total.
                            // For example, with a total of 25 and pages of 10, offsets go 0, 10,
                            // 20, 30 and the loop ends after the third page.
                            if(offset >= totalModuleNum)
                                break;
                        }while(true);
                        
                      
                        // All pages are merged into one MySensorAlarmPlan entry. If no plans came
                        // back, nothing is added, and the shared list is extended by an empty
                        // list.
                        if(listAlarmPlanDetailInfo.size() > 0) {
                            
                            AccountCameraListActivity.MySensorAlarmPlan mySensorAlarmPlan = new AccountCameraListActivity.MySensorAlarmPlan();
                            mySensorAlarmPlan.plans.addAll(listAlarmPlanDetailInfo);
                            listMySensorAlarmPlan.add(mySensorAlarmPlan);
                        }
                        listSensorAlarmPlan.addAll(listMySensorAlarmPlan);
                        
                    }
                }
                ArrayList<RFModuleInfo> listRetValueRFModule;
                // The shared module list is cleared on the worker thread before paging starts. Any
                // cached copy loaded above is replaced by the server pages as they arrive.
                listRFModule.clear();
                int totalModuleNum = -1;
                
                int offset = 0;
  
                do {
                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                
                    RFModuleListResponse reponseRFModule = new RFModuleListResponse();
                    retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, reponseRFModule, false, offset);
                                
                     while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                            if(retValue == -1117)
                                retValue = 0;
                            else  {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                            }

                            if(retValue ==0){
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, reponseRFModule, false, offset);
                            }
                        
                    }
                    
                    // After the session retry, -1112 and -1122 get exactly one more attempt
                    // without logging in. Whatever that attempt returns is final.
                    if(retValue == -1112 || retValue == -1122) {
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, reponseRFModule, false, offset);
                    }
                    
                    
                    // The page's modules are appended even when the result is nonzero, before the
                    // loop breaks on that result.
                    listRetValueRFModule = reponseRFModule.getModule_list();
                    listRFModule.addAll(listRetValueRFModule);
                    
                    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue "+ retValue);
                    
                    if(retValue != 0){
                        break;
                    }

                    if(totalModuleNum == -1){
                        totalModuleNum = reponseRFModule.getTotal_number();
                        
                        ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum "+ totalModuleNum);
                        
                        if(totalModuleNum == 0){
                            break;
                        }
                    }
                    
                    if(reponseRFModule.getModule_list() == null){
                        continue;
                    }
                    offset = offset + reponseRFModule.getModule_list().size();
                    
                    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset "+ offset);

                    // The same offset rule applies as for alarm plans. Paging ends when the
                    // received count reaches the first total.
                    if(offset >= totalModuleNum)
                        break;
                }while(true);
                
                
                msg.what = 5467;
                // arg1 carries the result of the last module-list page. A break on failure sends
                // that failure code even if earlier pages succeeded.
                msg.arg1 = retValue;
                // The reply is cached only when the custom info request ended in 0. Each success
                // appends a new entry for this camera, so repeated calls can leave several entries
                // with the same cameraID. The cache lookup above uses the first match.
                if(retValueCustomInfo == 0) {
                    msg.obj = list1;
                
                    AccountCameraListActivity.MyLocalModuleList localModuleList = new AccountCameraListActivity.MyLocalModuleList();
                    localModuleList.cameraID = cameraShowAdvance;
                    localModuleList.listCustomInfo.addAll(list1);
                
                    localModuleList.listInfo.addAll(listRFModule);
                
                    myLocalModuleList.add(localModuleList);
                }
                else msg.obj = null;
                
                handler.sendMessage(msg);
            
            }

        }).start();



    }
    AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConf;
    public void GetDeviceMotionDetectionStatus() {
        
        // When isDisableUnsupportedFunction is 1, no request is made and the motion-detect
        // controls keep their current look.
        if(1 == isDisableUnsupportedFunction)
            return;
        
        // The device is captured before the thread starts. A later change to currentDeviceInfo
        // does not affect this request.
        final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                
                android.os.Message msg = new android.os.Message();

                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                AlarmGlobalConfigureResult retValueAlarmCfg = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(tmpCameraMy.id);
                
                // The same session retry as GetModuleList, applied to the result held in the
                // configure object. A login outcome is written into that object, and it is
                // replaced only when the request is repeated.
                while(retValueAlarmCfg.getResult() == -1113 || retValueAlarmCfg.getResult() == -1114 || retValueAlarmCfg.getResult() == -1117){
                    if(retValueAlarmCfg.getResult() == -1117)
                        retValueAlarmCfg.setResult(0);
                    else  {
                        
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueAlarmCfg.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext())));
                    }

                    if(retValueAlarmCfg.getResult() ==0){
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueAlarmCfg = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(tmpCameraMy.id);
                    }
                    
                }
                
                if(retValueAlarmCfg.getResult() == -1112 || retValueAlarmCfg.getResult() == -1122) {
                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                    retValueAlarmCfg = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(tmpCameraMy.id);
                }
                
                ValtaBexApplication.MyLog("mlog", "myu", "retValueAlarmCfg.getResult() " + retValueAlarmCfg.getResult() );
                
                if(retValueAlarmCfg.getResult() == 0) {
                    
                    // The stored configuration is overwritten only on success. If the request
                    // fails, the value from an earlier call stays.
                    alarmGlobalConf = retValueAlarmCfg.getAlarmcfg();
                    ValtaBexApplication.MyLog("mlog", "myu", "alarmGlobalConf " + alarmGlobalConf );
                    if (null != alarmGlobalConf) {
                        
                        ValtaBexApplication.MyLog("mlog", "myu", "alarmGlobalConf.getMotionDetectEnable() " + alarmGlobalConf.getMotionDetectEnable() );
                        
                        // With motion detection enabled, the buttons show the "off" image, the
                        // indicator icon is shown and the label offers to disable it. Any other
                        // value shows the enable state.
                        if (1 == alarmGlobalConf.getMotionDetectEnable()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    buttonMotionDetectDoorbell.setBackgroundResource(R.drawable.account_new_button_motion_off);
                                    buttonMotionDetectCam.setBackgroundResource(R.drawable.account_new_button_motion_off);
                                    imageIconMotionDetect.setVisibility(View.VISIBLE);
                                    // The label is optional in the layout, so a missing view is
                                    // skipped and the buttons still update.
                                    TextView tv = (TextView) findViewById(R.id.textView704);
                                    if (null != tv) {
                                        tv.setText(R.string.my_disable_md);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    buttonMotionDetectDoorbell.setBackgroundResource(R.drawable.account_new_button_motion);
                                    buttonMotionDetectCam.setBackgroundResource(R.drawable.account_new_button_motion);
                                    imageIconMotionDetect.setVisibility(View.GONE);
                                    TextView tv = (TextView) findViewById(R.id.textView704);
                                    if (null != tv) {
                                        tv.setText(R.string.my_enable_md);
                                    }
                                }
                            });
                            
                        }
                    }
                }
                
                
            }
          }).start();
        
    }

}
