package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.AlarmRegisterContext;
import java.util.ArrayList;

import my.fun.cam.lac110.linphone.LinphoneManager;
import my.fun.cam.lac110.linphone.service.LinphoneService;
import my.fun.cam.lac110.linphone.service.ServiceWaitThread;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;
import org.linphone.core.AccountCreator;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {
	public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>(); 
	int isVoipProcessStarted = 0;
	private AccountCreator mAccountCreator;
	private CoreListenerStub mCoreListener;
	String my_sip_acc;  
	String serverIPSip;
	String serverPortSip;
	String usernameSip;
	String passwordSip;
	String sipEntry;
	String account;
	String password;

	public void StartVoipProcessBackground(){
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone StartVoipProcessBackground" );

			//后台的线程,延时后启动VoIP流程
			new Thread(new Runnable() {
				@Override
				public void run() {

					try{
						Thread.sleep(10*1000);
					}
					catch(Exception e){
					
					}
					// The VoIP setup runs on this background thread after a fixed 10 second delay
					// and only when the activity is not finishing; an interrupted sleep is ignored
					// and setup runs early.
					if(!AccountNewMainActivity.this.isFinishing())
					{
						AccountNewMainActivity.this.StartVoipProcess();
					}
				}
			}).start();	
		
	}
	
	
	/**
	 * Runs blocking requests to the lock client on the calling thread, so call it off the UI
	 * thread, as the background starter does.
	 */
	public void StartVoipProcess(){
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone StartVoipProcess isVoipProcessStarted" + isVoipProcessStarted + 
				"ValtaBexApplication.myLockClient" + ValtaBexApplication.myLockClient);
		if(isVoipProcessStarted == 0){
			if(ValtaBexApplication.myLockClient != null){
				{
					ArrayList<AccountSipContactRecordList.MySipContacts> listSOS = new ArrayList<AccountSipContactRecordList.MySipContacts>();
					
					int retGetSOS = ValtaBexApplication.myLockClient.RequestGetUserContact("SOS", listSOS);
					ValtaBexApplication.MyLog("mlog", "myu", "StartVoipProcess listSOS retGetSOS" + retGetSOS); 
					// The SOS list is stored per account only on success; an empty result stores
					// an empty string, replacing the old list.
					if(retGetSOS == 0){
						ValtaBexApplication.MyLog("mlog", "myu", "StartVoipProcess listSOS " + listSOS.size());
						String allSos = "";
						for(int i=0;i<listSOS.size();i++){
							AccountSipContactRecordList.MySipContacts record = listSOS.get(i);
							// Each contact is wrapped in SOS_S and SOS_E so the joined string can
							// be split back; with contacts A and B it becomes
							// SOS_SASOS_ESOS_SBSOS_E.
							String mSos = "SOS_S" + record.contactAccount + "SOS_E";
							allSos = allSos + mSos; 
						}
						ValtaBexApplication.MyLog("mlog", "myu", "StartVoipProcess listSOS allSos " + allSos); 
						SystemParameterUtil.setSosList(ValtaBexApplication.mContext, AccountNewMainActivity.this.account, allSos);
					}
					

					int ret;
					ArrayList<String> userList = new ArrayList<String>();
					ret = ValtaBexApplication.myLockClient.RequestGetSipEntry(userList);

					sipEntry = ""; 
					if(userList.size()>0){
						sipEntry = userList.get(0);
					}
					ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestGetSipEntry sipEntry " + sipEntry);

					
					//启动第2步，启动阻塞式查询
					String defaultCountryZipCode = ValtaBexApplication.GetCountryZipCode(ValtaBexApplication.selectedCountryCode);
					String defaultCountryAreaCode = ValtaBexApplication.selectedCountryCode;
					
					// The registration result is only logged; whether an account exists is decided
					// by the check call below.
					ret = ValtaBexApplication.myLockClient.RequestRegisterUserVoipAccount( AccountNewMainActivity.this.password , defaultCountryZipCode ,  defaultCountryAreaCode );
					ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestRegisterUserVoipAccount" + ret);
					
					ArrayList<String> tmpResult = new ArrayList<String>();
					
					// The returned list is read by position: index 0 server address, 1 port, 2
					// username, 3 password; only size above zero is checked, so a list with fewer
					// than four entries throws IndexOutOfBoundsException here.
					ret = ValtaBexApplication.myLockClient.RequestCheckUserVoipAccount(tmpResult);
					if(ret == 0){
						if(tmpResult.size() > 0){
							ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestCheckUserVoipAccount tmpResult.size " + tmpResult.size());
							String serverAddress = tmpResult.get(0);
							String serverPort = tmpResult.get(1);
							String usernameString = tmpResult.get(2);
							String passwordString = tmpResult.get(3);
							
							ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestCheckUserVoipAccount sipEntry " + sipEntry);
							my_sip_acc = usernameString;
							serverIPSip = serverAddress;
							serverPortSip = serverPort;
							usernameSip = usernameString;
							passwordSip = passwordString;

							// If the service is already up, setup goes straight on; otherwise the
							// service is started and ServiceWaitThread calls onServiceReady once
							// it is ready.
							if (LinphoneService.isReady()) {
								this.onServiceReady();
							} else {
								// Wait for service start
								try {
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onStart c " + ValtaBexApplication.isLinphoneServiceN);
									startService(new Intent().setClass(this, LinphoneService.class));
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onStart d " + ValtaBexApplication.isLinphoneServiceN);
									new ServiceWaitThread(this).start();
								} catch (IllegalStateException ise) {
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onStart e " + Log.getStackTraceString(ise));
							        Log.e("Linphone", "Exception raised while starting service: " + ise);
								}
							}					
							
						}
					}
				}
			}
		
		}//end of isVoipProcessStarted
		
		// Set after every call, even when no client existed or a request failed, so later calls do
		// nothing and the VoIP setup is never retried from this activity.
		isVoipProcessStarted = 1;
	}

	@Override
	public void onServiceReady() {
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onServiceReady");
		Core core = LinphoneManager.getCore();
		ProxyConfig[] proxyConfigList = core.getProxyConfigList();
		AuthInfo[] authInfoList = core.getAuthInfoList();
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady proxyConfigList.length" + proxyConfigList.length);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady authInfoList.length" + authInfoList.length);
		// 清除旧的账号配置
		core.setDefaultProxyConfig(null);
		core.clearAllAuthInfo();
		core.clearProxyConfig();
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady 2 proxyConfigList.length" + proxyConfigList.length);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady 2 authInfoList.length" + authInfoList.length);

		mAccountCreator = core.createAccountCreator(null);
		mAccountCreator.setUsername(usernameSip);
		// The domain comes from the first entry of RequestGetSipEntry, not the server address from
		// the check call; with no entries it is an empty string.
		mAccountCreator.setDomain(sipEntry);
		mAccountCreator.setPassword(passwordSip);
		// Only parses the port and throws NumberFormatException if it is not a number; the value
		// is not given to the account creator, which gets just username, domain, password and TCP.
		Integer.parseInt(serverPortSip);
		mAccountCreator.setTransport(TransportType.Tcp);
		ProxyConfig config = mAccountCreator.createProxyConfig();
		LinphoneManager.getCore().setDefaultProxyConfig(config);
		// The current transports are read and written back unchanged.
		Transports transports = LinphoneManager.getCore().getTransports();
		LinphoneManager.getCore().setTransports(transports);

		mCoreListener = new CoreListenerStub() {
			@Override
			public void onRegistrationStateChanged(Core core, ProxyConfig config, RegistrationState state, String message) {
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onRegistrationStateChanged " + state + "XXX" + message);
				if (state == RegistrationState.Ok) {
					ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone register ok");
					// The global flag makes the OK report run once per process, even though the
					// core can report Ok again on each re-registration.
					if (ValtaBexApplication.isSipRegisterOK == 0) {
						ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone register ok show");
						AccountNewMainActivity.this.SipReportRegisterOK(AccountNewMainActivity.this.my_sip_acc);
					}
					ValtaBexApplication.isSipRegisterOK = 1;
				} else if (state == RegistrationState.Failed) {
					ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone register fail");
				}
			}
		};
		LinphoneManager.getCore().addListener(mCoreListener);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone LinphoneService mCoreListener " + mCoreListener);
		LinphoneManager.getInstance().changeStatusToOnline();
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone LinphoneService ValtaBexApplication.isLinphoneSetVideoParam " + ValtaBexApplication.isLinphoneSetVideoParam);
		ValtaBexApplication.SetLinphoneVideo(core);
	}

	/**
	 * Register type 1 ties this device ID to the account as alarm target, with the local device ID
	 * as target.
	 */
	private int RegisterAlarm(String deviceId) {
		ValtaBexApplication.MyLog("e", "myu", "RegisterAlarm " + deviceId);
		AlarmRegisterContext context = new AlarmRegisterContext();
		context.setRegisterType(1);
		context.setDeviceID(deviceId);
		context.setTarget(ValtaBexApplication.getLocaldeviceId(getApplicationContext()));
		context.setUserID(account);
		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
		int ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(context);
		// -113: 需要重新登录后再注册
		while (ret == -113) {
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
					SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(context);
			}
		}
		return ret;
	}
}
