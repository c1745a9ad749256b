/*
 * Maps numeric status codes to localized message text. Constants form two blocks, -500 to -524 and
 * -10 to -16. CodeMessage switches a code to a string resource id, falls back to a default
 * resource for any other value, and reads the text through the application context's resources.
 * For the default case, and for any text equal to the network-error text, the number itself is
 * appended to the returned string.
 */
package com.ralnoria.pcs;

import android.content.res.Resources;

import my.fun.cam.lac110.R;
import my.fun.cam.lac110.ValtaBexApplication;

public class ERROR_CODE {
	/**
	 * Consecutive codes from -500 down to -524. Each one has its own case in CodeMessage, so a new
	 * constant needs a matching case and string resource or it gets the default message.
	 */
	public static final int ParametersInvalidate = -500;
	public static final int SpringDataIntegrityViolationException = -501;
	public static final int UnknownHibernateException = -502;
	public static final int UsernoDev = -503;
	public static final int CannotfindGroup = -504;
	public static final int RuntimeException = -505;
	public static final int PasswordError = -506;
	public static final int Hasbeenopend = -507;
	public static final int CannotfinUsUserinfoDAO = -508;
	public static final int CannotfingUsUsercamerarelationshipDAO = -509;
	public static final int CannotGetDAO = -510;
	public static final int CannotGetDataCloudauth = -511;
	public static final int UsernotExist = -512;
	public static final int cameranotExist = -513;
	public static final int CannotopenCloudaStorage = -514;
	public static final int CannotGetDateManage = -515;
	public static final int CannotGetMyDevList = -516;
	public static final int Serveroutofstep = -517;
	public static final int SignatureErrorr = -518;
	public static final int CloudDisabled = -519;
	public static final int Nocloudplugin = -520;
	public static final int Isnewest = -521;
	public static final int FileNotFoundException = -522;
	public static final int NotOwndev = -523;
	public static final int Notype = -524;

	/**
	 * Second block, -10 down to -16, kept apart from the -500 range. Each of these also maps to
	 * its own resource in CodeMessage.
	 */
	public static final int HttpError = -10;
	public static final int NoSuchAlgorithm = -11;
	public static final int CharactorEncodingError = -12;
	public static final int InvalidKey = -13;
	public static final int NetworkError = -14;
	public static final int JsonParseError = -15;
	public static final int EncryptDecryptFailed = -16;

	/**
	 * Public and static but never assigned in this class. CodeMessage only prints it in a log
	 * line, so its value has no effect on the returned text.
	 */
	public static Resources m_Res;

	/**
	 * Returns the localized message for a code. It needs ValtaBexApplication.mContext to be set
	 * already, because the log call below dereferences it before any lookup. m_Res is only logged
	 * and never used for the lookup.
	 */
	public static String CodeMessage(int code) {
		ValtaBexApplication.MyLog("mlog", "myu", "CodeMessage code" + code);
		// Only a starting value. Every branch of the switch, default included, replaces it with a
		// resource id before it is read.
		int StringOfCode = 0;
		
		switch (code) {
		case ParametersInvalidate:
			StringOfCode = R.string.ParametersInvalidate;
			break;
		case SpringDataIntegrityViolationException:
			StringOfCode = R.string.SpringDataIntegrityViolationException;
			break;
		case UnknownHibernateException:
			StringOfCode = R.string.UnknownHibernateException;
			break;
		case UsernoDev:
			StringOfCode = R.string.UsernoDev;
			break;
		case CannotfindGroup:
			StringOfCode = R.string.CannotfindGroup;
			break;
		case RuntimeException:
			StringOfCode = R.string.RuntimeException;
			break;
		case PasswordError:
			StringOfCode = R.string.PasswordError;
			break;
		case Hasbeenopend:
			StringOfCode = R.string.Hasbeenopend;
			break;
		case CannotfinUsUserinfoDAO:
			StringOfCode = R.string.CannotfinUsUserinfoDAO;
			break;
		case CannotfingUsUsercamerarelationshipDAO:
			StringOfCode = R.string.CannotfingUsUsercamerarelationshipDAO;

			break;
		case CannotGetDAO:
			StringOfCode = R.string.CannotGetDAO;
			break;
		case CannotGetDataCloudauth:
			StringOfCode = R.string.CannotGetDataCloudauth;

			break;
		case UsernotExist:
			StringOfCode = R.string.UsernotExist;

			break;
		case cameranotExist:
			StringOfCode = R.string.cameranotExist;

			break;
		case CannotopenCloudaStorage:
			StringOfCode = R.string.CannotopenCloudaStorage;
			break;
		case CannotGetDateManage:
			StringOfCode = R.string.CannotGetDateManage;
			break;
		case CannotGetMyDevList:
			StringOfCode = R.string.CannotGetMyDevList;
			break;
		case Serveroutofstep:
			StringOfCode = R.string.Serveroutofstep;
			break;
		case SignatureErrorr:
			StringOfCode = R.string.SignatureErrorr;
			break;
		case CloudDisabled:
			StringOfCode = R.string.CloudDisabled;
			break;
		case Nocloudplugin:
			StringOfCode = R.string.Nocloudplugin;
			break;
		case Isnewest:
			StringOfCode = R.string.Isnewest;
			break;
		case FileNotFoundException:
			StringOfCode = R.string.FileNotFoundException;
			break;
		case NotOwndev:
			StringOfCode = R.string.NotOwndev;
			break;
		case Notype:
			StringOfCode = R.string.Notype;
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
		case JsonParseError:
			StringOfCode = R.string.JsonParseError;
			break;
		case EncryptDecryptFailed:
			StringOfCode = R.string.EncryptDecryptFailed;
			break;
		// Any value not listed above, such as 0 or -525, lands here.
		default:
			StringOfCode = R.string.ERROR_CODE_DEFAULT_ERROR_TYPE;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "CodeMessage StringOfCode" + StringOfCode + " " + m_Res);
		ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.mContext" + ValtaBexApplication.mContext);
		ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.mContext.getResources()" + ValtaBexApplication.mContext.getResources());
		// The test is on the resource id rather than the code, so only the default branch reaches
		// this return. For code -525 the result is the default text followed by "-525".
		if (StringOfCode == R.string.ERROR_CODE_DEFAULT_ERROR_TYPE) {
			return ValtaBexApplication.mContext.getResources().getString(StringOfCode) + code;
		} else {
			// A listed code's text is compared by content with the NetworkError text, not by code.
			// Code -14 returns that text plus "-14", and any other code whose resource text were
			// identical would get its number appended too.
			String string = ValtaBexApplication.mContext.getResources().getString(StringOfCode);
			// network errors keep the numeric code appended
			if(string.equals(ValtaBexApplication.mContext.getResources().getString(R.string.NetworkError))) {
				string  += code;
			}
			return string;
		}
	}
}
