/*
 * Maps negative server error codes to localized message strings: CodeMessage picks a string
 * resource id in a switch and loads that id through the application context's resources. Every
 * constant declared here has its own case, and any other value, such as 0, gets the default
 * message.
 */
package com.ValtaBex.Core;

import android.content.res.Resources;

import my.fun.cam.lac110.R;
import my.fun.cam.lac110.ValtaBexApplication;

public class ErrorCode {
	/**
	 * All codes are negative and written in hex, so the decimal value a server sends differs from
	 * the digits shown: -0x00000B is -11 and -0x000013 is -19.
	 */
	public static final int REQUEST_NVTID_NOT_EXISTED	= -0x000003;
	public static final int VIFS_SESSIONID_NOT_CORRECT  = -0x000004;
	public static final int ACCESS_ERROR_VIFS_LIMITED		= -0x00000B;
	public static final int ACCESS_ERROR_NVT_LIMITED		= -0x00000C;
	public static final int ACCESS_ERROR_RELAY_LIMITED		= -0x00000D;
	public static final int ACCESS_ERROR_GROUP_NVT_LIMITED	= -0x00000E;
	public static final int ACCESS_ERROR_GROUP_USER_LIMITED = -0x00000F;
	public static final int NVD_ADMIN_AUTH_PASS_ERR		  	= -0x000008;
	/**
	 * -0x000065 is -101, -0x000066 is -102 and -0x0000ca is -202.
	 */
	public static final int ERR_NVD_CONNECTNVT_NVS_LOST	= -0x000065;
	public static final int VIFS_CONNECTION_SEIZED		= -0x000066;
	public static final int CONNECTION_HEART_LOST			= -0x0000ca; 
	public static final int FLOW_CONTROL_NVDCOUNT_EXCEED_ERR  	= -0x000010;
	public static final int FLOW_CONTROL_NVTBITRATE_EXCEED_ERR	= -0x000011;
	public static final int USER_MANAGER_INVALIDATE_USERID	  	= -0x000012; //-18
	public static final int ACCESS_ERROR_BANDWIDTH_LIMITED		= -0x000013;
	/**
	 * User and group codes sit in the -400 range: -0x00019C is -412, -0x000197 is -407, -0x000192
	 * is -402 and -0x0001A6 is -422.
	 */
	public static final int ADD_EXISTED_USER 				  	= -0x00019C;
	public static final int NOT_EXISTED_USER 				  	= -0x000197;
	public static final int NOT_EXISTED_GROUPNAME		 		= -0x000192;
	public static final int GROUP_USER_COUNT_LIMITATION		 	= -0x0001A6;
	/**
	 * NVS2 codes fall in the -500 and -600 ranges: -0x0001F5 is -501 and -0x000259 through
	 * -0x00025E are -601 through -606.
	 */
	public static final int NVS2_ERR_VERSION_NOT_SUPPORT	= -0x000259; //version 
	public static final int NVS2_ERR_VIF_MSG_NORIGHT		= -0x0001F5;
	public static final int NVS2_ERR_NOT_AUTHED				= -0x0001F6; //not authorized
	public static final int NVS2_ERR_SERVER_INTERNAL_ERROR	= -0x00025A; // internal error
	public static final int NVS2_ERR_SESSIONID_OUTOFDATE	= -0x00025B; //out of date
	public static final int NVS2_ERR_UNKOWN_NVSID			= -0x00025C;
	public static final int NVS2_ERR_SERVER_BUSY			= -0x00025D;
	public static final int NVS2_ERR_RELAY_REQCAM_NOTEXIST  = -0x00025E;
	

	public static Resources m_Res = null;
	
	/**
	 * The default branch assigns nRsc for every input, so only the resource lookup at the end can
	 * fail.
	 */
	public static String CodeMessage(int nCode)
	{
		// Needs ValtaBexApplication.mContext to be set before the call, since the lookup below
		// dereferences it.
		ValtaBexApplication.MyLog("mlog", "myu", "CodeMessage code" + nCode);
		String strTemp;
		int nRsc;
		
		// Case labels must stay distinct constant values; giving a new constant a value already
		// used here makes this switch fail to compile.
		switch(nCode){
			case NVS2_ERR_VERSION_NOT_SUPPORT:
				nRsc = R.string.ERROR_CODE_NVS_ERR_VERSION_NOT_SUPPORT;
				break;
			case NVS2_ERR_VIF_MSG_NORIGHT:
				nRsc = R.string.ERROR_CODE_NVS_ERR_VIF_MSG_NORIGHT;
				break;
			case NVS2_ERR_NOT_AUTHED:
				nRsc = R.string.ERROR_CODE_NVS_ERR_NOT_AUTHED;
				break;
			case NVS2_ERR_SERVER_INTERNAL_ERROR:
				nRsc = R.string.ERROR_CODE_NVS_ERR_SERVER_INTERNAL_ERROR;
				break;
			case NVS2_ERR_SESSIONID_OUTOFDATE:
				nRsc = R.string.ERROR_CODE_NVS_ERR_SESSIONID_OUTOFDATE;
				break;
			case NVS2_ERR_UNKOWN_NVSID:
				nRsc = R.string.ERROR_CODE_NVS_ERR_UNKOWN_NVSID;
				break;
			case NVS2_ERR_SERVER_BUSY:
				nRsc = R.string.ERROR_CODE_NVS_ERR_SERVER_BUSY;
				break;
			case NVS2_ERR_RELAY_REQCAM_NOTEXIST:
				nRsc = R.string.ERROR_CODE_NVS_ERR_RELAY_REQCAM_NOTEXIST;
				break;
				
			case GROUP_USER_COUNT_LIMITATION:
				nRsc = R.string.ERROR_CODE_GROUP_USER_COUNT_LIMITATION;
				break;
				
			case NOT_EXISTED_GROUPNAME:
				nRsc = R.string.ERROR_CODE_NOT_EXISTED_GROUPNAME;
				break;	
	
				
			case ADD_EXISTED_USER:
				nRsc = R.string.ERROR_CODE_USER_MANAGER_USERID_EXIST;
				break;
				
			case REQUEST_NVTID_NOT_EXISTED:			
				nRsc = R.string.ERROR_CODE_REQUEST_NVTID_NOT_EXISTED;	
				break;
			case NOT_EXISTED_USER:
				nRsc = R.string.ERROR_CODE_NOT_EXISTED_USERID;	
				break;					
				
			case VIFS_SESSIONID_NOT_CORRECT:
				nRsc = R.string.ERROR_CODE_VIFS_SESSIONID_NOT_CORRECT;
				break;
				
			case NVD_ADMIN_AUTH_PASS_ERR:
				nRsc = R.string.ERROR_CODE_NVD_ADMIN_AUTH_PASS_ERR;
				break;
	
			case ACCESS_ERROR_VIFS_LIMITED:
				nRsc = R.string.ERROR_CODE_ACCESS_ERROR_VIFS_LIMITED;
				break;
				
			case ACCESS_ERROR_NVT_LIMITED:
				nRsc = R.string.ERROR_CODE_ACCESS_ERROR_NVT_LIMITED;
				break;
				
			case ACCESS_ERROR_RELAY_LIMITED:
				nRsc = R.string.ERROR_CODE_ACCESS_ERROR_RELAY_LIMITED;
				break;
				
			case ACCESS_ERROR_GROUP_NVT_LIMITED:
				nRsc = R.string.ERROR_CODE_ACCESS_ERROR_GROUP_USER_LIMITED;
				break;
	
			case ACCESS_ERROR_BANDWIDTH_LIMITED:
				nRsc = R.string.ERROR_CODE_ACCESS_ERROR_BANDWIDTH_LIMITED;
				break;
				
			case ERR_NVD_CONNECTNVT_NVS_LOST:
				nRsc = R.string.ERROR_CODE_ERR_NVD_CONNECTNVT_NVS_LOST;
				break;
				
			case VIFS_CONNECTION_SEIZED:
				nRsc = R.string.ERROR_CODE_VIFS_CONNECTION_SEIZED;
				break;
	
			case CONNECTION_HEART_LOST:
				nRsc = R.string.ERROR_CODE_CONNECTION_HEART_LOST;
				break;
	
			case ACCESS_ERROR_GROUP_USER_LIMITED:
				nRsc = R.string.ERROR_CODE_FLOW_CONTROL_LIMITED;
				break;
			case FLOW_CONTROL_NVDCOUNT_EXCEED_ERR://  -16:
				nRsc = R.string.ERROR_CODE_FLOW_CONTROL_CONCURRENT_LIMITED;
				break;
			case FLOW_CONTROL_NVTBITRATE_EXCEED_ERR:
				nRsc = R.string.ERROR_CODE_FLOW_CONTROL_NVTBITRATE_EXCEED_ERR;
				break;
				
			case USER_MANAGER_INVALIDATE_USERID:
				nRsc = R.string.ERROR_CODE_USER_MANAGER_INVALIDATE_USERID;
				break;
			// Covers every code not listed above, including positive values and unknown negatives
			// such as -1.
			default:
				nRsc = R.string.ERROR_CODE_DEFAULT_ERROR_TYPE;
				break;
		}
		// These log lines are diagnostic only; the third already calls getResources, so a missing
		// context fails there, before the lookup.
		ValtaBexApplication.MyLog("mlog", "myu", "CodeMessage StringOfCode" + nRsc + " "+ m_Res );
	    ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.mContext" + ValtaBexApplication.mContext );
	    ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.mContext.getResources()" + ValtaBexApplication.mContext.getResources() );
	
		// getString throws Resources.NotFoundException rather than returning null if the id has no
		// string in the app's resources.
		strTemp = ValtaBexApplication.mContext.getResources().getString(nRsc);
		return strTemp;
	}
}
