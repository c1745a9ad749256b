/*
 * Holds the server address lists for data transfer, alarm registration, alarm push, software
 * update and clusters. Callers fill them through Add methods that append to LinkedLists.
 * Semicolon-separated strings become one entry per segment, with no deduplication or validation.
 */
package com.ralnoria.namesys;

import java.util.LinkedList;
import java.util.List;

public class ServerConfigure {
	/*
	 * 数据转发服务器的地址列表
	 */
	private DataServiceConfig  mDataServiceConfig=new 	DataServiceConfig();
	
	public  static  class  DataServiceConfig
	{
		public List<String> mDataTransServerList=new LinkedList<String>();
		
		public	void AddPushServer(String servers)
		{
			// Splitting "a;b;" yields two entries because String.split drops trailing empty
			// strings. "a;;b" adds an empty middle entry, "" adds one empty entry, and a null
			// argument throws NullPointerException.
			String [] ss=servers.split(";");
			for(int i=0;i<ss.length;i++)
			{
				this.mDataTransServerList.add(ss[i]);
			}
		}
	}
	/**
	 * Returns the live object, so servers added through it change this configuration; the setter
	 * replaces the whole object.
	 */
	public DataServiceConfig getmDataServiceConfig() {
		return mDataServiceConfig;
	}
	public void setmDataServiceConfig(DataServiceConfig mDataServiceConfig) {
		this.mDataServiceConfig = mDataServiceConfig;
	}
	/**
	 * Holds two bounds with package-only access and no constructor, so only code in this package
	 * can set them.
	 */
	public  static  class  CamIDSlice
	{
		long nFrom;
		long nTo;
	}

	public  static  class  ClusterConfig
	{
		/**
		 * Both lists start empty so the Add methods can append without null checks; mClusterID
		 * stays 0 until it is set.
		 */
		public ClusterConfig()
		{
			mNvsAddressList=new LinkedList<String>();
			mCamIDSliceList=new LinkedList<CamIDSlice>();
		}
		
		public long  getmClusterID() {
			return mClusterID;
		}
		public void setmClusterID(long mClusterID) {
			this.mClusterID = mClusterID;
		}
		public long mClusterID;
		
		public void AddServerAddress(String address)
		{
			this.mNvsAddressList.add(address);
		}
		
		public void AddCamIDSlice(CamIDSlice slice)
		{
			this.mCamIDSliceList.add(slice);
		}
		
		public List<String >mNvsAddressList;
		/*
		 * nvs的id的切片
		 */
		public List<CamIDSlice>	mCamIDSliceList;
	}
	
	public void AddCluster(	ClusterConfig s)
	{
		this.mClusterList.add(s);
	}
	/*
	 * 报警服务配置信息
	 */
	private AlarmServiceConfig  mAlarmServiceConfigure=new AlarmServiceConfig();
	public  static class AlarmServiceConfig
	{
		public List<String> mAlarmRegisterServerList=new LinkedList<String>();
		
		public List<String>mPushAccessServerList=new LinkedList<String>();
		public void AddRegisterServer(String servers)
		{
			String [] ss=servers.split(";");
			for(int i=0;i<ss.length;i++)
			{
				this.mAlarmRegisterServerList.add(ss[i]);
			}
		}
		
		public	void AddPushServer(String servers)
		{
			String [] ss=servers.split(";");
			for(int i=0;i<ss.length;i++)
			{
				this.mPushAccessServerList.add(ss[i]);
			}
		}
	}
	public AlarmServiceConfig getmAlarmServiceConfigure() {
		return mAlarmServiceConfigure;
	}

	public void setmAlarmServiceConfigure(
			AlarmServiceConfig mAlarmServiceConfigure) {
		this.mAlarmServiceConfigure = mAlarmServiceConfigure;
	}
	
	/**
	 * Splits the same way as the other Add methods; entries keep input order and repeats.
	 */
	public void AddUpdateServiceList(String servers)
	{
		String [] ss=servers.split(";");
		for(int i=0;i<ss.length;i++)
		{
			this.mSoftUpdateServerList.add(ss[i]);
		}
	}
    //软件升级服务器列表
	public List<String> mSoftUpdateServerList=new LinkedList<String>();
	public List<ClusterConfig> mClusterList=new  LinkedList<ClusterConfig>();
}
