package com.norrebex.cloudvideo.csInteractive;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.config.AppConfig;

public class ServerConfigure {
	
	private ServerConfigure() {
		super();
	}

	private static ServerConfigure instance = null;
	
	
	/**
	 * Scheme prefixed to the URLs built here. It is public and mutable, so a change applies to all
	 * later getter calls.
	 */
	public String protocol = "http";
	
	
	/**
	 * Read from AppConfig once, when getInstance first creates the instance. A later change in
	 * AppConfig does not reach this field.
	 */
	private String rootCPNSAddress = AppConfig.getInstance(null).getPnsAddress();//由于初始化的时候，认为一开始连接的是本地的PNS，所以这个就是本地的PNS
	
	/**
	 * Has no default. Calling getCurrentCPNSURL before setCurrentCPNSAddress puts the text "null"
	 * in the host part.
	 */
	private String currentCPNSAddress;		//当前的PNS，这个是当前连接的PNS
	private String rootCPNURL;
	private String currentCPNSURL;
	
	private String CPNSProjectName = AppConfig.getInstance(null).getPnsProjectName();
	private String CSMAddress;
	private String CSMProjectName = AppConfig.getInstance(null).getCsmProjectName();
	private String CSMURL;
	
	
	
	private String UMSAddress = AppConfig.getInstance(null).getUmsAddress();
	private String UMSProjectName = AppConfig.getInstance(null).getUmsProjectName();
	private String UMSURL;

	private String DMSAddress = AppConfig.getInstance(null).getDmsAddress();
	private String DMSProjectName = AppConfig.getInstance(null).getDmsProjectName();
	private String DMSURL;
	//AUMS
	private String AUMSAddress;
	private String AUMSProjectName;
	private String CurrentAUMSURL;

	
	public static ServerConfigure getInstance()
	{
		// The lock makes the null check and the creation one step, so concurrent first calls share
		// one instance.
		synchronized(ServerConfigure.class)
		{
			if(instance == null)
			{
				instance = new ServerConfigure();
			}
		}
		return instance;
	}
	
	public void setRootCPNSAddress(String address)
	{
		rootCPNSAddress = address;
	}
	
	public void setCurrentCPNSAddress(String address)
	{
		currentCPNSAddress = address;
	}
	
	public String getCurrentCPNSAddress()
	{
		return currentCPNSAddress;
	}
	
	public void setCPNSProjectName(String name)
	{
		CPNSProjectName = name;
	}
	
	public void setCSMAddress(String address)
	{
		CSMAddress = address;
	}
	
	public void setCSMProjectName(String name)
	{
		CSMProjectName = name;
	}
	
	public void setUMSAddress(String address)
	{
		UMSAddress = address;
	}
	
	public void setUMSProjectName(String name)
	{
		UMSProjectName = name;
	}
	
	public void setUMSURL(String url)
	{
		UMSURL = url;
	}
	
	public String getUMSAddress() {
		return UMSAddress;
	}
	
	public String getUMSURL() {
		if (UMSURL != null) {
			return UMSURL;
		}
		return protocol + "://" + UMSAddress + "/" + UMSProjectName;
	}
	
	/**
	 * Uses the MainApp default UMS address instead of UMSAddress, so setUMSAddress does not affect
	 * this URL.
	 */
	public String getCenterUMSURL(){
		return protocol + "://" + MainApp.mDEFAULT_UMS_ADDRESS + "/" + UMSProjectName;
	}
	
	public String getCenterCPNSURL(){
		return protocol + "://" + MainApp.mDEFAULT_PNS_ADDRESS + "/" + CPNSProjectName;
	}
	
	public void setRootCPNURL(String url) {
		rootCPNURL = url;
	}
	
	public String getRootCPNURL() {
		// Same precedence rule as getUMSURL: an explicit setRootCPNURL value wins over the built
		// form.
		if (rootCPNURL != null) {
			return rootCPNURL;
		}
		return protocol + "://" + rootCPNSAddress + "/" + CPNSProjectName;
	}
	
	public String getCSMProjectName()
	{
		return CSMProjectName;
	}
	
	public String getCurrentCPNSURL(){
		return protocol + "://" + currentCPNSAddress + "/" + CPNSProjectName;
	}
	
	/**
	 * Builds a PNS URL for whatever host is passed in, with the configured PNS project name.
	 */
	public String getReggisterCPNSURL(String centerIp){
		return protocol + "://" + centerIp + "/" + CPNSProjectName;
	}
	
	public String getCSMURL() {
		return protocol + "://" + CSMAddress + "/" + CSMProjectName;
	}
	public String getDMSURL() {
		return protocol + "://" + DMSAddress + "/" + DMSProjectName;
	}
	public String getAUMSURL()
	{
		// Takes the address and project from AppConfig at each call rather than from fields of
		// this class.
		return protocol + "://" + (AppConfig.getInstance(null).getAUMSAddress()) + "/" + AppConfig.getInstance(null).getAUMSProjectName();
    }
    public String getCurrentAUMSURL()
    {
        // Returned exactly as AppConfig gives it, with no protocol prefix added here.
        return AppConfig.getInstance(null).getCurrentAUMSURL();
    }
	public String getAUMSIURL()
	{
		return protocol + "://" + (AppConfig.getInstance(null).getAUMSIAddress()) + "/" + AppConfig.getInstance(null).getAUMSIProjectName();
	}
	public String getAUMSTERMINAL()
	{
		// Uses the same address as getAUMSIURL but puts the terminal name in the path.
		return protocol + "://" + (AppConfig.getInstance(null).getAUMSIAddress()) + "/" + AppConfig.getInstance(null).getAUMSTERMINALName();
	}
}
