/*
 * Holds descriptive application settings, such as name, icon resource, identifiers, preference
 * name and help URL, as public fields with a few accessors.
 */
package com.galrero.uimanager.data;

public class PbAppInfo
{
	public String appName;
	public int icon;
	public String appId;
	public String appCompanyName;
	public String appCopyRight;
	public String appPreferenceName;
	public String helpViewUrl;

	public String[] appLoadArr;

	public PbAppInfo()
	{
		// Starts as an empty array, so getAppLoadArr returns non-null until setAppLoadArr assigns
		// another value.
		appLoadArr = new String[0];
	}

	public String getAppCompanyName()
	{
		return appCompanyName;
	}

	public String getAppCopyRight()
	{
		return appCopyRight;
	}

	public String[] getAppLoadArr()
	{
		return appLoadArr;
	}

	public String getAppPreferenceName()
	{
		return appPreferenceName;
	}

	public String getHelpViewUrl()
	{
		return helpViewUrl;
	}

	public int getIcon()
	{
		return icon;
	}

	public void setAppLoadArr(String[] appLoadArr) {
		this.appLoadArr = appLoadArr;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

}
