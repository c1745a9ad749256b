/*
 * A process-wide registry of live NVSConnection objects. Connections add themselves on a
 * connect-success event and are removed by group name in DisConnect, and callers look them up by
 * server IP. Only getInstance is synchronized, and the list itself has no lock.
 */
package com.ValtaBex.Core;

import java.util.LinkedList;
import java.util.ListIterator;

import my.fun.cam.lac110.ValtaBexApplication;

public class NVSManager {
	private  LinkedList<NVSConnection> mNVSList=null;
	private static NVSManager instance=null;
	private NVSManager()
	{
		mNVSList = new LinkedList<NVSConnection>();
	}
	public static synchronized NVSManager getInstance()
	{
		if(instance==null)
		{
			instance = new NVSManager();
		}
		return instance;
	}

	public void AddNVSConnection(NVSConnection conn)
	{
		mNVSList.add(conn);
	}
	
	/**
	 * Removes every entry whose group name matches, and also any entry that is null or has a null
	 * group name. A call with any name therefore purges those entries as well.
	 */
	public void RemoveNVSConnection(String strGroupname)
	{
		ListIterator<NVSConnection> listIterator = mNVSList.listIterator();
		while(listIterator.hasNext()){
			NVSConnection conn = listIterator.next();
			if(conn!=null&&conn.GetGroupName()!=null)
			{
				if(conn.GetGroupName().equals(strGroupname))
				{
					listIterator.remove();
				}
			}else{
				listIterator.remove();
			}
		}
	}
	
	/**
	 * Returns the first connection whose stored IP equals the argument, or null. A connection
	 * whose IP was reset to null on disconnect never matches.
	 */
	public NVSConnection FindNVS(String strNVSIp)
	{
		for(NVSConnection conn : mNVSList)
		{
			ValtaBexApplication.MyLog("i","NvsManager","rex: conn.GetNVSIp()"+conn.GetNVSIp());
			if(conn.GetNVSIp()!=null&&conn.GetNVSIp().equals(strNVSIp))
			{
				return conn;
			}
		}
		return null;
	}
}
