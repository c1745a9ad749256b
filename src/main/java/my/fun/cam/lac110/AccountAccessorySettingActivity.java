package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.AlarmPlan;
import com.ralnoria.cam_ctrl.LinkageInfo;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.UserDetail;

/**
 * Settings screen for one RF accessory. The module, its custom info, camera and type are passed in
 * through the static fields below, so they must be set before this activity starts.
 */
public class AccountAccessorySettingActivity extends Activity {
    /**
     * Static, so the progress state is shared by every instance rather than kept per screen.
     */
    static private boolean isProgress = false;
    static int requestSeq = 0;
    private ProgressDialog progressDialog;

    /**
     * Its entries are listDelaySiren without the leading no-delay choice, so the same index means
     * a different delay in each list.
     */
    private static String[] listDelay = {"15s", "30s", "60s"};
    /**
     * Built during class initialization, so ValtaBexApplication.mContext must already be set when
     * this class first loads.
     */
    private static String[] listDelaySiren = {ValtaBexApplication.mContext.getString(R.string.my_no_delay), "15s", "30s", "60s"};
    int isB13 = 0;

    public static int jqType = 0;
    public static String jqOther = "";
    public static RFModuleCustomInfo customInfo = null;
    public static RFModuleInfo info = null;
    public static AccountCameraListActivity.AccountCameraInfo camInfo = null;

    // Message ids are assigned in the constructor
    final int MY_MESSAGE_DEL_MODULE;
    final int MY_MESSAGE_GET_CONFIG;
    final int MY_MESSAGE_SET_CONFIG;
    final int MY_MESSAGE_SET_EMAIL;
    final int MY_MESSAGE_SET_CONFIG_EMAIL;
    final int MY_MESSAGE_SET_NAME;
    final int MY_MESSAGE_SET_DELAY;
    final int MY_MESSAGE_SHOW_SMS;
    final int MY_MESSAGE_SET_PHONE;
    final int MY_MESSAGE_SET_CONFIG_ASSIST_ALARM;
    final int MY_MESSAGE_SET_CONFIG_SOUND_ON;
    final int MY_MESSAGE_SET_DELAY_SIREN;
    final int MY_MESSAGE_GET_ALARM_PLAN;
    final int MY_MESSAGE_CTRL_ALARM_PLAN;
    final int MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE;
    final int MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE_NO;
    final int MY_MESSAGE_GET_VIDEO_CAMERA_LIST;
    final int MY_MESSAGE_ADD_LINKAGE_CAMERA;
    final int MY_MESSAGE_UPDATED_LINKAGE_CAMERA;

    LinkageInfo videoLinkageInfo = new LinkageInfo();
    String[] listVideoLinkageCameraAll;
    String[] listVideoLinkageCameraNameAll;
    String selectedVideoLinkageCamera;

    int alarmPlanSupport;
    LinearLayout layoutSirenDelay;
    String cameraID;
    String password;
    String account;
    UserDetail myUserDetail;
    Dialog dialogViewPlanList;
    Dialog dialogViewPlanAdd;
    Dialog dialogViewSetting;
    AlarmPlan planAdd;
    int armDelay;
    CheckBox checkEmergency;
    CheckBox checkSoundLight;
    CheckBox checkEmail;
    CheckBox checkSMS;
    CheckBox checkAssist;
    CheckBox checkArmDelay;
    Button buttonAlwaysDisable;


    AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig;
    /**
     * Final, so the constructor must assign it along with the message ids.
     */
    private final Handler handler;
}
