/*
 * Central table of int error codes and the lookup that turns them into user-facing text.
 * CodeMessage logs the code, maps it through a switch to a string resource ID, then loads that
 * string from the application's context; unmapped codes get the default text with the number
 * appended. The constants double as the switch labels, so two constants sharing a value collapse
 * into one case.
 */
package com.ralnoria.cam_ctrl;

import my.fun.cam.lac110.R;
import my.fun.cam.lac110.ValtaBexApplication;

public class ERROR_CODE {
	
	
	/**
	 * Codes from -10 to -17 named for local failures such as HTTP, encryption, JSON parsing and
	 * networking. Each maps to a same-named string resource.
	 */
	public static final int HttpError = -10;
	public static final int NoSuchAlgorithm = -11;
	public static final int CharactorEncodingError = -12;
	public static final int InvalidKey = -13;
	public static final int NetworkError = -14;
	public static final int JsonParseError = -15;
	public static final int EncryptDecryptFailed = -16;
	public static final int SoftwareException = -17;

	/**
	 * Codes from -1110 down to -1136. Most have a case in CodeMessage, but MSG_SIGNATURE_ERROR,
	 * MSG_TIME_ERROR and ParametersInvalidate have none and fall to the default text.
	 */
	public static final int MSG_SIGNATURE_ERROR = -1117;
	public static final int MSG_TIME_ERROR = -1116;
	public static final int ParametersInvalidate = -1118;
	public static final int DeviceOffline = -1115;
	public static final int SessionTimeout = -1114;
	public static final int UserNotLogin = -1113;
	public static final int CommunicationException = -1112;
	public static final int ServerInternalException = -1111;
	public static final int my_error_1110 = -1110;
	public static final int ServerBusy = -1120;
	public static final int DeviceNotOnline = -1121; // 设备不在线
	public static final int DeviceCommunicationException = -1122;// 通信异常

	public static final int MessageTimeOut = -1123;
	public static final int ChannelOutOfBoundsException = -1125;
	public static final int DeviceFirmwareInfoNotExist = -1119;
	public static final int AddAlarmChannelError = -1124; // 添加防区失败
	public static final int ModifyAlarmChannelFailed = -1127; // 编辑防区失败
	public static final int NoAlarmChannel = -1126; // 此防区已经不存在 （已经被删除／从未建立）
	public static final int DelAlarmChannelFailed = -1128; // 删除防区失败/ 再次删除
	public static final int NoAlarmModule = -1129;
	/**
	 * Shares -1128 with DelAlarmChannelFailed, so the switch can hold only one case for that value
	 * and both codes get the module-edit string.
	 */
	public static final int ModifyAlarmModuleFailed = -1128; // 模块编辑失败
	public static final int NoAlarmScene = -1130;
	public static final int DelAlarmSceneFailed = -1131;
	public static final int AddAlarmModuleError = -1132;
	public static final int DelAlarmModuleFailed = -1133;
	public static final int SceneOutOfBoundsException = -1134;
	public static final int AddAlarmSceneError = -1135;
	public static final int ModifyAlarmSceneFailed = -1136;
	/**
	 * Shares -1136 with ModifyAlarmSceneFailed, so CodeMessage answers this code with the
	 * scene-edit string.
	 */
	public static final int NoChannelIdBydev = -1136;
	
	public static final int FileNotFoundException = -1137;
	public static final int IOException = -1138;
	
	
	/** 没有该机型 */
	public static final int NOModel= -1139;
	public static final int NOPhoto= -1140;

	/*****
	 * 根据错误码代号获取错误码内容
	 * @param error
	 * @return 错误码内容
	 *****/
	public static String CodeMessage(int error) {
		
		// Starts at the default resource ID; the check after the switch relies on it staying
		// unchanged to detect an unmapped code.
		int StringOfCode = R.string.ERROR_CODE_DEFAULT_ERROR_TYPE;
		
		ValtaBexApplication.MyLog("mlog","myu","CodeMessage " + error);
		// Cases are matched by value, so adding a case whose value is already used, such as -1128
		// or -1136, will not compile.
		switch (error) {

		// Literal codes with no named constant here, each mapped straight to its own string
		// resource.
		case -10010:
			StringOfCode = R.string.WrongsmsValidateCode;
			break;
		case -10008:
			StringOfCode = R.string.my_error_10008;
			break;
		case -10005:
			StringOfCode = R.string.my_login_using_password;
			break;
		case -2006:
			StringOfCode = R.string.my_error_2006;
			break;
		case -1032:
			StringOfCode = R.string.my_error_max_device;
			break;
		case -1019:
			StringOfCode = R.string.my_no_alarm_service;
			break;
		case -1009:
			StringOfCode = R.string.ERROR_CODE_ERROR_PASSWD;
			break;

		case -1146:
			StringOfCode = R.string.my_error_1146;
			break;
		case -1145:
			StringOfCode = R.string.my_error_1145;
			break;
		case -1144:
			StringOfCode = R.string.my_error_1144;
			break;
		case -1143:
			StringOfCode = R.string.my_error_1143;
			break;
		case -1142:
			StringOfCode = R.string.my_error_1142;
			break;
		case -1141:
			StringOfCode = R.string.my_error_1141;
			break;
		case NOPhoto:
	        StringOfCode = R.string.NOPhoto;
	        break;
		case NOModel:
	        StringOfCode = R.string.NOModel;
	        break;
		case IOException:
			StringOfCode = R.string.IOException;
			break;
		case FileNotFoundException:
			StringOfCode = R.string.FileNotFoundException;
			break;
		case ModifyAlarmSceneFailed:
			StringOfCode = R.string.ModifyAlarmSceneFailed;
			break;
		case AddAlarmSceneError:
			StringOfCode = R.string.AddAlarmSceneError;// 添加联动场景失败
			break;
		case SceneOutOfBoundsException:
			StringOfCode = R.string.SceneOutOfBoundsException;
			break;
		case DelAlarmModuleFailed:
			StringOfCode = R.string.DelAlarmModuleFailed;
			break;
		case AddAlarmModuleError:
			StringOfCode = R.string.AddAlarmModuleError;// 添加模块失败
			break;
		case DelAlarmSceneFailed:
			StringOfCode = R.string.DelAlarmSceneFailed;
			break;
		case NoAlarmScene:
			StringOfCode = R.string.NoAlarmScene;
			break;
		case NoAlarmModule:
			StringOfCode = R.string.NoAlarmModule;// 防区下的模块不存在
			break;
		case ModifyAlarmModuleFailed:
			StringOfCode = R.string.ModifyAlarmModuleFailed;// 修改模块失败
			break;
		case ModifyAlarmChannelFailed:
			StringOfCode = R.string.ModifyAlarmChannelFailed;
			break;
		case NoAlarmChannel:
			StringOfCode = R.string.NoAlarmChannel;
			break;
		case ChannelOutOfBoundsException:
			StringOfCode = R.string.ChannelOutOfBoundsException;
			break;
		case AddAlarmChannelError:
			StringOfCode = R.string.AddAlarmChannelError;// 添加防区失败
			break;
		case MessageTimeOut:
			StringOfCode = R.string.MessageTimeOut;
			break;
		case DeviceCommunicationException:
			StringOfCode = R.string.DeviceCommunicationException;
			break;
		case DeviceNotOnline:
			StringOfCode = R.string.DeviceNotOnline;
			break;
		case ServerBusy:
			StringOfCode = R.string.ServerBusy;
			break;
		case DeviceFirmwareInfoNotExist:
			StringOfCode = R.string.DeviceFirmwareInfoNotExist;
			break;

		case DeviceOffline:
			StringOfCode = R.string.DeviceOffline;
			break;
		case SessionTimeout:
			StringOfCode = R.string.SessionTimeout;
			break;
		case UserNotLogin:
			StringOfCode = R.string.UserNotLogin;
			break;
		case CommunicationException:
			StringOfCode = R.string.CommunicationException;
			break;
		case ServerInternalException:
			StringOfCode = R.string.ServerInternalException;
			break;
		case my_error_1110:
			StringOfCode = R.string.my_error_1110;
			break;

		case EncryptDecryptFailed:
			StringOfCode = R.string.EncryptDecryptFailed;
			break;
		case JsonParseError:
			StringOfCode = R.string.JsonParseError;
			break;
		case NetworkError:
			StringOfCode = R.string.NetworkError;
			break;
		case InvalidKey:
			StringOfCode = R.string.InvalidKey;
			break;
		case CharactorEncodingError:
			StringOfCode = R.string.CharactorEncodingError;
			break;
		case NoSuchAlgorithm:
			StringOfCode = R.string.NoSuchAlgorithm;
			break;
		case HttpError:
			StringOfCode = R.string.HttpError;
			break;
            
		default:

		}
		
		ValtaBexApplication.MyLog("mlog","myu","CodeMessage StringOfCode"+StringOfCode+" ");
		String str = null;
		
		ValtaBexApplication.MyLog("mlog","myu","ValtaBexApplication.mContext"+ValtaBexApplication.mContext);
		// This line already dereferences mContext, so the application context must be set before
		// CodeMessage is called or a NullPointerException is thrown.
		ValtaBexApplication.MyLog("mlog","myu","ValtaBexApplication.mContext.getResources()"+ValtaBexApplication.mContext.getResources());
		if(StringOfCode == R.string.ERROR_CODE_DEFAULT_ERROR_TYPE) {
			
			String moreReason = ValtaBexApplication.mContext.getResources().getString(R.string.ERROR_CODE_DEFAULT_ERROR_TYPE);
			
			// The number is appended with no separator; for example, error -999 gives the default
			// text followed by "-999".
			str = moreReason + error;

		} else {
			String moreReason = ValtaBexApplication.mContext.getResources().getString(StringOfCode);
			
			str = moreReason;
			// Compares by text, not by ID, so any mapped code whose string reads the same as the
			// NetworkError string also gets its number appended. For NetworkError (-14) the result
			// is that text plus "-14".
			if (str.equals(ValtaBexApplication.mContext.getResources().getString(R.string.NetworkError))) {
				str += error;
			}
		}
		
		// Applied after both branches, so in debug mode an unmapped -999 ends as the default text
		// plus "-999-999", and NetworkError carries "-14" twice.
		if(ValtaBexApplication.isShowDebug==1){
			str+=error;	
		}
		 return str;
	}
}
