/*
 * Holds one promoted app's details parsed from the stored JSON. Apps sort in ascending order of
 * myId, so a sorted list follows the rank the data supplies.
 */
package com.garvevex.extraforall;

public class AppInfo implements Comparable<Object>{
	int id,myId;
	String appName,appDesc,iconUrl,marketUrl;
	
	public int getMyId()
	{
		return myId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppName() {
		return appName;
	}
	public void setMyId(int myId)
	{
		this.myId = myId;
	}
	public void setAppDesc(String appDesc)
	{
		this.appDesc = appDesc;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Casts the argument to AppInfo, so comparing against any other type throws
	 * ClassCastException. Equal myId values give 0; for example, myId 3 against 7 gives -1.
	 */
	@Override
	public int compareTo(Object another) {
		AppInfo other=(AppInfo)another;
		if(this.getMyId()>other.getMyId()){
			return 1;
		}
		else if(this.getMyId()<other.getMyId()){
			return -1;
		}
		return 0;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}
}
