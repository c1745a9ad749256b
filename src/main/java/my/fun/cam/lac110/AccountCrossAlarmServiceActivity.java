package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.webkit.WebView;
import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.company_info;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.arpclient.user_service_application;
import com.ralnoria.cam_ctrl.DeviceOperationLog;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import java.util.ArrayList;

public class AccountCrossAlarmServiceActivity extends Activity {
	/**
	 * Static, so it is shared by every instance of this activity and keeps its value after one
	 * instance is destroyed.
	 */
	private static boolean isProgress = false;
	/**
	 * Static and not synchronized; every instance reads and writes the same counter.
	 */
	static int requestSeq;
	
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	
	dbHelper SQLHelper;
	SQLiteDatabase db;
	
	/**
	 * Built when the instance is constructed, so ValtaBexApplication.mContext must already be set
	 * before this activity is created, or construction fails.
	 */
	private final String[] listVideoAccessRight = {
		ValtaBexApplication.mContext.getString(R.string.no_video_access_right).toString(),
		ValtaBexApplication.mContext.getString(R.string.allow_alarm_video_access_right).toString(),
		ValtaBexApplication.mContext.getString(R.string.allow_always_video_access_right).toString()
	};

	int isRegisterService = 0;
	String numDeviceMax = "";
	String numContactMax = "";
	String phoneNumber = "";
	int indexCountry = 0;
	/**
	 * Holds header rows and record rows in one list; isHeader tells an adapter which of the fields
	 * to use.
	 */
	ArrayList<ServiceRecord> listServiceRecord = new ArrayList<AccountCrossAlarmServiceActivity.ServiceRecord>();
	/**
	 * Either header is used, when isHeader is nonzero, or log and task carry the record; unused
	 * fields keep their defaults.
	 */
	public static class ServiceRecord {
		int isHeader = 0;
		String header = "";
		public DeviceOperationLog log = null;
		public device_alarm_task task = null;
	};
	ServiceRecordAdapter adapterServiceRecord = null;
	int checkboxSkipOnListen = 0;
	/**
	 * Built from resources at construction, so it has the same dependency on
	 * ValtaBexApplication.mContext as the other string arrays.
	 */
	private String[] cooperatorList = { 
			ValtaBexApplication.mContext.getString(R.string.my_apply_new_company) };

	String[] countryList = { ValtaBexApplication.mContext.getString(R.string.my_CN), ValtaBexApplication.mContext.getString(R.string.my_NL), 
			ValtaBexApplication.mContext.getString(R.string.my_IN), ValtaBexApplication.mContext.getString(R.string.my_ID), ValtaBexApplication.mContext.getString(R.string.my_server_ph) };

	/**
	 * Starts empty rather than null, so reading its length before any device list arrives gives
	 * zero.
	 */
	private String[] devList = {};

	/**
	 * Declared final without an initializer, so every constructor must assign these message codes,
	 * and each must differ for a handler to tell the results apart.
	 */
	private final int MY_MESSAGE_CHANGE_DEVICE_AUTH_RESULT;
	private final int MY_MESSAGE_ADD_DEVICE_AUTH_RESULT;
	private final int MY_MESSAGE_LOGIN_SSO_RESULT;
	private final int MY_MESSAGE_SERVICE_PROVIDER_RESULT;
	private final int MY_MESSAGE_APPLY_SUBMIT_RESULT;
	private final int MY_MESSAGE_GET_USER_SERVICE_RESULT;
	private final int MY_MESSAGE_UPDATE_USER_INFO_RESULT;
	private final int MY_MESSAGE_GET_APPLICATION_RESULT;
	private final int MY_MESSAGE_GET_APPLICATION_RESULT_2;
	private final int MY_MESSAGE_CANCEL_SERVICE_APP_RESULT;
	private final int MY_MESSAGE_GET_DEV_LIST_RESULT;
	private final int MY_MESSAGE_ADD_SERVICE_DEV_RESULT;
	private final int MY_MESSAGE_GET_USER_SERVICE_RESULT_C;
	private final int MY_MESSAGE_DEL_DEVICE_RESULT;
	
	private final int MY_MESSAGE_GET_CODE_RESULT;
	private final int MY_MESSAGE_REGISTER_RESULT;
	private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT;
	private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update;
	
	private final int MY_MESSAGE_APPLY_START_RESULT;
	
	String account;
	String password;
    ArrayList<company_info> myCompanyList;
    ArrayList<DeviceDiscriptor> myDevList;
    ArrayList<ARDeviceInfo> myAddDev;
	int selectedCompany;
	private user_service_application userServiceApplication;
	private user_info_extra userInfo;
	private int myCompnayIDAddDev;

    private ProgressDialog progressDialog;
    public WebView mWebView;
	/**
	 * Final, so it must be assigned in every constructor; it cannot be replaced later.
	 */
	final Handler handler;

	CompanyInfoItemAdapter adapterCompany;
	ContactPersonItemAdapter adapterContactPerson;
    
    ArrayList<ContactPerson> listContactPerson;

	String videoAccessRightGlobal;
	int myCompnayIDDevGlobal;
	String myDeviceIDGlobal;
	
	Dialog dialogViewExpiry;
	
	class ContactPerson {
		public String name = "";
		public String phone = "";
	}
	
	class CompanyInfo {
		user_service_application applicationInfo = null;
		ArrayList<CompanyCameraInfo> listCamera = null;
	}

	ArrayList<CompanyInfo> listCompany;


}
