/*
 * Holds what discovery learns about one camera, and offers static helpers that convert IPv4
 * addresses between dotted text and numeric form.
 */
package com.ValtaBex.Core;

import my.fun.cam.lac110.ValtaBexApplication;

public class CameraInfo {
    public short mCameraType;
    public long mCameraID;
    public int mIpAddress0;
    public int mIpAddress1;
    public int mNVSAddress;
    public int mLocal;
    private boolean mAlive;
    public int apMode = 0;
    public String apCap = "";
    
    /**
     * Takes the low 32 bits as four octets, most significant first: 3232235777 (0xC0A80101) gives
     * 192.168.1.1. Any bits above bit 31 end up in the first octet.
     */
    public static String longToIP(long longIp){     
        StringBuffer sb = new StringBuffer("");     
        //直接右移24位     
        sb.append(String.valueOf((longIp>>>24)));  
        sb.append(".");
        //将高8位置0，然后右移16位     
        sb.append(String.valueOf((longIp&0x00FFFFFF)>>>16));     
        sb.append(".");
        //将高16位置0，然后右移8位     
        sb.append(String.valueOf((longIp&0x0000FFFF)>>>8));     
        sb.append(".");     
        //将高24位置0     
        sb.append(String.valueOf((longIp&0x000000FF)));     
        return sb.toString();     
    }
    public static long ipToLong(String strIp){     
        long[] ip = new long[4];     
        //先找到IP地址字符串中.的位置     
        int position1 = strIp.indexOf(".");     
        int position2 = strIp.indexOf(".",position1+1);     
        int position3 = strIp.indexOf(".",position2+1);     
        //将每个.之间的字符串转换成整型     
        ip[0] = Long.parseLong(strIp.substring(0, position1));     
        ip[1] = Long.parseLong(strIp.substring(position1+1, position2));     
        ip[2] = Long.parseLong(strIp.substring(position2+1, position3));     
        ip[3] = Long.parseLong(strIp.substring(position3+1));     
        return (ip[0]<<24)+(ip[1]<<16)+(ip[2]<<8)+ip[3];     
	}
    /**
     * Splits the hex form into four two-digit octets: 0xC0A80101 gives c0a80101 and so
     * 192.168.1.1. All four pairs exist only when the hex form has eight digits, that is a first
     * octet of 16 or more or any negative int. Otherwise the index lookup throws, the exception is
     * swallowed and the empty string is returned. Each result is logged.
     */
    public static String  IntToIP(int num){
    	String strip="";
    	try { 
    		  String strhex=""+Integer.toHexString(num);
    		  char[] strnum=strhex.toCharArray();
    		 
    		  String first=String.valueOf(strnum[0])+String.valueOf(strnum[1]);	 
    		  String second=String.valueOf(strnum[2])+String.valueOf(strnum[3]);	 
    		  String third=String.valueOf(strnum[4])+String.valueOf(strnum[5]);	  
    		  String four=String.valueOf(strnum[6])+String.valueOf(strnum[7]);
    		 
    		  strip=""+Integer.parseInt( first, 16 )+"."+Integer.parseInt( second, 16 )+"."+Integer.parseInt( third, 16 )+"."+Integer.parseInt( four, 16 );  
    		  ValtaBexApplication.MyLog("i", "", "devuser : ip :"+strip);
    		} catch(Exception e) { }  
    	
    	return strip;
    }
}
