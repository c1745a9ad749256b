/*
 * Checks whether the home screen already holds a shortcut with a given title, by querying the
 * launcher's favorites content provider. getAuthorityFromPermission builds the provider URI. It
 * first scans installed packages for a provider guarded by the launcher READ_SETTINGS permission
 * whose authority contains ".launcher.settings"; failing that, it appends that suffix to the
 * default home app's package name. isShortCutExist caches the URI in AUTHORITY and runs a title
 * query against it. Failures yield false or an empty string rather than an exception.
 */
package my.fun.cam.lac110;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class launcherUtil {
	
    //桌面favorites的内容URI
	private static String AUTHORITY = "";
    
    // 根據桌面圖標標題判斷shortcut是否存在
    public static boolean isShortCutExist(Context context, String packageName) {
        
    	ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r1");
    	
        boolean result = false;
        // A null context or an empty title returns false before any package scan or query.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        
        
        ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r2");
        
        // query shortcuts by title
        if (TextUtils.isEmpty(AUTHORITY)) {
            AUTHORITY = getAuthorityFromPermission(context);
        }
        
        ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r3" + AUTHORITY);
        
        ContentResolver cr = context.getContentResolver();  // 获得ContentResolver的实例
        ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r4");
        
        if(!TextUtils.isEmpty(AUTHORITY))
        {
        	ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r5");
        	//查询
			try {
				 Uri uri = Uri.parse(AUTHORITY);
				 ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r6");
				 // Selects rows whose title column exactly equals the packageName argument.
				 Cursor c = cr.query(
	                		uri,
	                        new String[] { "title", "iconResource" }, // 查询的列   查询桌面图标名称和图标地址
	                        "title=?", // 查询条件
	                        new String[]{packageName},        // 查询条件的参数
	                        null);       // 排序
	                ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r7");
	                // Any matching row counts as present; a null cursor leaves the result false.
	                if (c != null && c.getCount() > 0) {
	                	ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r8");
	                    result = true;
	                }
	                
	                ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r9");
	                
	                if (c != null && !c.isClosed()) {
	                    c.close();
	                }
	                
	                ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r10");
			} catch (Exception e) {
				ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r11");
				ValtaBexApplication.MyLog("e", "isShortcutCreated", e.getMessage());
			}
        }
        
        return result;
    }
	
	 public static String getCurrentLauncherPackageName(Context context)   //获取手机上的launcher的包名
	 {
		 ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getCurrentLauncherPackageName r1");
		 
		 Intent intent = new Intent(Intent.ACTION_MAIN);
	     intent.addCategory(Intent.CATEGORY_HOME);
	     // Resolves the activity that would handle the home intent. When the result comes from the
	     // "android" package, it is treated the same as no result.
	     ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
	     if (resolveInfo == null || resolveInfo.activityInfo == null) {
	    	 ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getCurrentLauncherPackageName r2");
	         return "";
	     }
	     if (resolveInfo.activityInfo.packageName.equals("android")) {
	    	 //没有默认桌面
	    	 ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getCurrentLauncherPackageName r3");
	         return "";
	     }
	     
	     ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getCurrentLauncherPackageName r4 " + resolveInfo.activityInfo.packageName);
	     return resolveInfo.activityInfo.packageName;
	 }
	 
	 /**
     * launcher settings authority guarded by the default READ_SETTINGS permission
     */
	 public static String getAuthorityFromPermissionDefault(Context context) {
        return getThirdAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }
	 
	 public static String getThirdAuthorityFromPermission(Context context, String permission) {
		 ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getThirdAuthorityFromPermission r1");
	        
		 
		 if(TextUtils.isEmpty(permission))
		 {
			 return "";
		 }
		 
		 try
		 {
			 ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getThirdAuthorityFromPermission r2");
			 
			 // GET_PROVIDERS fills each PackageInfo's providers array; packages without providers
			 // leave it null, which the check below handles.
			 List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
	         if (packInfos == null) {
	        	 return "";
	         } 
	         
	         ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getThirdAuthorityFromPermission r3");
	        
	         for (PackageInfo pInfo : packInfos) {
	        	 
	        	 ProviderInfo[] providors = pInfo.providers;
	             if (providors != null) {
	                 for (ProviderInfo p : providors) {
	                  	
	                	  if(p.readPermission != null)
	                      {
	                		  ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated r999 " + p.readPermission);
	                      }
	                	  
	                	  // A provider matches if the permission guards either reads or writes;
	                	  // equals returns false for a null provider permission.
	                	  if(permission.equals(p.readPermission) || permission.equals(p.writePermission))
	                	  {
	                		  // The first matching provider in the package-list order is returned.
	                		  // A match whose authority lacks ".launcher.settings" is skipped, and
	                		  // the scan continues.
	                		  if (!TextUtils.isEmpty(p.authority) 
	                				  && p.authority.contains(".launcher.settings")) {
	                              return p.authority;             
	                          }
	                	  }
	                 }
	             }
	         }
		 }
		 catch(Exception e)
		 {
			 // An error during the scan falls through to the empty result.
			 e.printStackTrace();
		 }
        return "";
    }
	
	/**
     * 获取默认Launcher桌面favorites的内容URI
     */
    public static String getAuthorityFromPermission(Context context) {
        String authority = getAuthorityFromPermissionDefault(context);

        ValtaBexApplication.MyLog("e", "myu", "isShortcutCreated getAuthorityFromPermissionDefault " + authority);
        
        // Example: if no provider matched and the default home package is com.example.home, the
        // authority becomes com.example.home.launcher.settings.
        if (authority == null || authority.trim().equals("")) {
            authority = getCurrentLauncherPackageName(context) + ".launcher.settings";
        }
        
        //按系统版本选择 com.android.launcher/launcher2/launcher3
        if(TextUtils.isEmpty(authority)){
            int version = android.os.Build.VERSION.SDK_INT;
            if(version < android.os.Build.VERSION_CODES.FROYO){
                authority = "com.android.launcher.settings";
            }else if(version < android.os.Build.VERSION_CODES.KITKAT){
                authority = "com.android.launcher2.settings";
            }else{
                authority = "com.android.launcher3.settings";
            }
        }
        
        return "content://" + authority + "/favorites?notify=true";
    }
}
