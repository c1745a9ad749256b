/*
 * Turns the negative error codes that the user system client reports into messages the user can
 * read. The named constants cover -10 to -17 and -101 to -145. CodeMessage also matches some codes
 * that have no named constant, by their literal values. The method picks one string resource with
 * a switch and reads it through ValtaBexApplication.mContext. It then appends the numeric code for
 * unknown codes, for codes whose text equals the network error text, and for every code when debug
 * display is on.
 */
package com.ralnoria.usersysclient;

import android.content.res.Resources;

import my.fun.cam.lac110.R;
import my.fun.cam.lac110.ValtaBexApplication;

/**
 * Holds only static members, so codes are plain ints that callers compare with == and pass to
 * CodeMessage.
 */
public class ERROR_CODE {
	public static final int HttpError = -10;
	public static final int NoSuchAlgorithm = -11;
	public static final int CharactorEncodingError = -12;
	public static final int InvalidKey = -13;
	public static final int NetworkError = -14;

	/**
	 * -15 and -16 are declared further down, as JsonParseError and EncryptDecryptFailed.
	 */
	public static final int FileIOError = -17;

	/**
	 * The named server-side codes run from -101 to -145 with no gaps.
	 */
	public static final int WrongValidateCode = -101;
	public static final int CannotGetmUserDevManage = -102;
	public static final int UserNameNotExist = -103;
	public static final int UserPasswordError = -104;
	public static final int CannotGetDao = -105;
	public static final int SpringDataIntegrityViolationException = -106;
	public static final int UnknownHibernateException = -107;
	public static final int UserRegistered = -108;
	public static final int SMSStrictException = -109;
	public static final int WrongsmsValidateCode = -110;
	public static final int UpdateUserPassFailed = -111;
	public static final int OldPassNotCorrect = -112;
	public static final int UserNotLogin = -113;
	public static final int SessionTimeout = -114;
	public static final int UserNameError = -115;
	public static final int CannotGetmDevManage = -116;
	public static final int OwnDev = -117;
	public static final int AddDevFailed = -118;
	public static final int WrongDevPass = -119;
	public static final int NotOwnDev = -120;
	public static final int DelDevFailed = -121;
	public static final int NotUserShareDev = -122;
	public static final int DelUserShareDevFailed = -123;
	public static final int DelOwnShareDevFailed = -124;
	public static final int ShareDevFailed = -125;
	public static final int TokenTimeout = -126;
	public static final int SendValidateEmailFailed = -127;
	public static final int DBFindNullError = -128;
	public static final int UserLogin = -129;
	public static final int RuntimeException = -130;
	public static final int ServerUnknownException = -131;
	public static final int ParametersInvalidate = -132;
	public static final int AddedDev = -133;
	public static final int OperationStateError = -134;
	public static final int UnknownRegisterType = -135;
	public static final int SmsTimeout = -136;
	public static final int SystemBusy = -137;
	public static final int EmailValidateTokenTimeout = -138;
	public static final int UserDisabled = -139;
	public static final int NotOwnOrShareDev = -140;
	public static final int ExistedAlarmregister = -141;
	public static final int NotExistedAlarmregister = -142;
	public static final int DevidNotExist = -143;
	public static final int DevGroupNotExist = -144;
	public static final int ExistedShareDev = -145;
	/**
	 * These fill the -15 and -16 gap left above, and each has its own case in CodeMessage.
	 */
	public static final int EncryptDecryptFailed = -16;
	public static final int JsonParseError = -15;

	/**
	 * Never read by CodeMessage; message lookup always goes through ValtaBexApplication.mContext
	 * instead.
	 */
	public static Resources m_Res;


	/**
	 * Returns a user-facing message for ErrorCode. ValtaBexApplication.mContext must be set before
	 * the call, since its resources are read unconditionally.
	 */
	public static String CodeMessage(int ErrorCode) {
		// Every path below assigns this before it is returned, so it is never left unset.
		String StrError;
		// codes that assign nothing below keep the UserRegistered message
		int StringOfCode = R.string.UserRegistered;
		// Logs the raw code before the lookup, even when the code falls to default.
		ValtaBexApplication.MyLog("mlog","myu","CodeMessage code" + ErrorCode);
		switch (ErrorCode) {
		// This code has no named constant and is matched only by its literal value.
		case -12345:
			StringOfCode = R.string.my_apply_service_first;
			break;
		case EncryptDecryptFailed:
			StringOfCode = R.string.EncryptDecryptFailed;
			break;
			case JsonParseError:
				StringOfCode = R.string.JsonParseError;
				break;
		case HttpError:
			StringOfCode = R.string.HttpError;
			break;
		case NoSuchAlgorithm:
			StringOfCode = R.string.NoSuchAlgorithm;
			break;
		case CharactorEncodingError:
			StringOfCode = R.string.CharactorEncodingError;
			break;
		case InvalidKey:
			StringOfCode = R.string.InvalidKey;
			break;
		case NetworkError:
			StringOfCode = R.string.NetworkError;
			break;
		case SendValidateEmailFailed:
			StringOfCode = R.string.SendValidateEmailFailed;
			break;
		case WrongValidateCode:
			StringOfCode = R.string.WrongValidateCode;
			break;
		case CannotGetmUserDevManage:
			StringOfCode = R.string.CannotGetmUserDevManage;
			break;
		case UserNameNotExist:
			StringOfCode = R.string.UserNameNotExist;
			break;
		case UserPasswordError:
			StringOfCode = R.string.UserPasswordError;
			break;
		case UserDisabled:
			StringOfCode = R.string.UserDisabled;
			break;
		case CannotGetDao:
			StringOfCode = R.string.CannotGetDao;
			break;
		case SpringDataIntegrityViolationException:
			StringOfCode = R.string.SpringDataIntegrityViolationException;
			break;
		case UnknownHibernateException:
			StringOfCode = R.string.UnknownHibernateException;
			break;
		case UserRegistered:
			break;
		case SMSStrictException:
			StringOfCode = R.string.SMSStrictException;
			break;
		case WrongsmsValidateCode:
			StringOfCode = R.string.WrongsmsValidateCode;
			break;
		case EmailValidateTokenTimeout:
			StringOfCode = R.string.EmailValidateTokenTimeout;
			break;
		case UpdateUserPassFailed:
			StringOfCode = R.string.UpdateUserPassFailed;
			break;
		case OldPassNotCorrect:
			StringOfCode = R.string.OldPassNotCorrect;
			break;
		case UserNotLogin:
			StringOfCode = R.string.UserNotLogin;
			break;
		case SessionTimeout:
			StringOfCode = R.string.SessionTimeout;
			break;
		case UserNameError:
			StringOfCode = R.string.UserNameError;
			break;
		case CannotGetmDevManage:
			StringOfCode = R.string.CannotGetmDevManage;
			break;
		case AddDevFailed:
			StringOfCode = R.string.AddDevFailed;
			break;
		case WrongDevPass:
			StringOfCode = R.string.WrongDevPass;
			break;
		case NotOwnDev:
			StringOfCode = R.string.NotOwnDev;
			break;
		case DelDevFailed:
			StringOfCode = R.string.DelDevFailed;
			break;
		case NotUserShareDev:
			StringOfCode = R.string.NotUserShareDev;
			break;
		case DelUserShareDevFailed:
			StringOfCode = R.string.DelUserShareDevFailed;
			break;
		case DelOwnShareDevFailed:
			StringOfCode = R.string.DelOwnShareDevFailed;
			break;
		case ShareDevFailed:
			StringOfCode = R.string.ShareDevFailed;
			break;
		case OwnDev:
			StringOfCode = R.string.OwnDev;
			break;
		case TokenTimeout:
			StringOfCode = R.string.TokenTimeout;
			break;
		case DBFindNullError:
			StringOfCode = R.string.DBFindNullError;
			break;
		case UserLogin:
			StringOfCode = R.string.UserLogin;
			break;
		case RuntimeException:
			StringOfCode = R.string.RuntimeException;
			break;
		case ServerUnknownException:
			StringOfCode = R.string.ServerUnknownException;
			break;
		case ParametersInvalidate:
			StringOfCode = R.string.ParametersInvalidate;
			break;
		case AddedDev:
			StringOfCode = R.string.AddedDev;
			break;
		case OperationStateError:
			StringOfCode = R.string.OperationStateError;
			break;
		case SmsTimeout:
			StringOfCode = R.string.SmsTimeout;
			break;
		case SystemBusy:
			StringOfCode = R.string.SystemBusy;
			break;
		case NotOwnOrShareDev:
			StringOfCode = R.string.NotOwnOrShareDev;
			break;
		case ExistedAlarmregister:
			StringOfCode = R.string.ExistedAlarmregister;
			break;
		case NotExistedAlarmregister:
			StringOfCode = R.string.NotExistedAlarmregister;
			break;
		case DevidNotExist:
			StringOfCode = R.string.DevidNotExist;
			break;
		case DevGroupNotExist:
			StringOfCode = R.string.DevGroupNotExist;
			break;
		case ExistedShareDev:
			StringOfCode = R.string.ExistedShareDev;
			break;
		// -146 to -148 also have no named constants, but each maps to its own resource.
		case -146:
			StringOfCode = R.string.my_error_146;
			break;
		case -147:
			StringOfCode = R.string.my_error_147;
			break;
		case -148:
			StringOfCode = R.string.my_error_148;
			break;
		// All 24 codes from -149 to -172 share one message resource.
		case -149:
		case -150:
		case -151:
		case -152:
		case -153:
		case -154:
		case -155:
		case -156:
		case -157:
		case -158:
		case -159:
		case -160:
		case -161:
		case -162:
		case -163:
		case -164:
		case -165:
		case -166:
		case -167:
		case -168:
		case -169:
		case -170:
		case -171:
		case -172:
			StringOfCode = R.string.my_error_not_support;
			break;
		// -173 to -179 and -187 to -195 have no case, so they reach default and show the generic
		// text with the number.
		case -180:
			StringOfCode = R.string.my_error_180;
			break;
		case -181:
			StringOfCode = R.string.my_error_181;
			break;
		case -182:
			StringOfCode = R.string.my_error_182;
			break;
		case -183:
			StringOfCode = R.string.my_error_183;
			break;
		case -184:
			StringOfCode = R.string.my_error_184;
			break;
		case -185:
			StringOfCode = R.string.my_error_185;

			break;
		case -186:
			StringOfCode = R.string.my_error_186;
			break;

		case -196:
			StringOfCode = R.string.my_error_196;

			break;
		case -197:
			StringOfCode = R.string.my_error_197;

			break;


		// The four-digit codes are not contiguous, and case order does not matter in a switch.
		case -1028:
			StringOfCode = R.string.my_error_alreay_apply;
			break;
		case -1029:
			StringOfCode = R.string.AlreadyApplied;
			break;
		case -1008:
			StringOfCode = R.string.error_1008;
			break;
		// -1021 ends with the same text as UserRegistered (-108).
		case -1021:
			break;
		case -1032:
			StringOfCode = R.string.my_error_max_device;
			break;
		// Catches every unlisted code, including 0 and positive values.
		default:
			StringOfCode = R.string.ERROR_CODE_DEFAULT_ERROR_TYPE;
			break;
		}
		
		// m_Res appears here only as logged text.
		ValtaBexApplication.MyLog("mlog","myu","CodeMessage StringOfCode"+StringOfCode + " " + m_Res);
		ValtaBexApplication.MyLog("mlog","myu","ValtaBexApplication.mContext" + ValtaBexApplication.mContext);
		ValtaBexApplication.MyLog("mlog","myu","ValtaBexApplication.mContext.getResources()" +  ValtaBexApplication.mContext.getResources());
		// Example: code -999 reaches default, so the result is the generic text followed by
		// "-999".
		if (StringOfCode == R.string.ERROR_CODE_DEFAULT_ERROR_TYPE) {
			StrError =  ValtaBexApplication.mContext
					.getResources()
					.getString(R.string.ERROR_CODE_DEFAULT_ERROR_TYPE) + ErrorCode;
		} else {
			StrError = ValtaBexApplication.mContext
					.getResources().getString(StringOfCode);
			// The check compares resolved text, not resource ids, so it matches only when the two
			// strings are identical. For example, -14 gives the network text plus "-14".
			if (StrError.equals(ValtaBexApplication.mContext
					.getResources()
					.getString(R.string.NetworkError)))
				StrError = StrError + ErrorCode;
		}
		
		// With debug on, the number is appended a second time where it was already added, for
		// example the network text followed by "-14-14".
		if (ValtaBexApplication.isShowDebug == 1)
			StrError = StrError + ErrorCode;
		return StrError;
	}
}
