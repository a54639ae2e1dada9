/*
 * Connects a native trade-speed library to the Java module manager. setAPIManagerListener must run
 * first, because RegModule, UnRegModule and QueryModule call apiManager directly. Registration
 * passes the trade-speed service of the stored module, and falls back to
 * PbTradeSpeedModule.getInstance() when no module was stored. QueryModule hands the manager an
 * empty PbModuleObject and returns the object the manager fills in; the native methods are
 * implemented outside Java.
 */
package com.galrero.tradespeedunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.tradespeedunit.PbTradeSpeedModule;

/**
 * 
 * 极速模块接口类
 * 
 * 
 */
public class NativeTradeSpeedModule
{
	public PbAPIManagerInterface apiManager;
	public PbTradeSpeedModule tradeSpeedModule;
	
	public void setAPIManagerListener(PbTradeSpeedModule tradeSpeedModule,PbAPIManagerInterface listener)
	{
		this.apiManager = listener;
		this.tradeSpeedModule = tradeSpeedModule;
	}

	public int UnRegModule(String szModulePath, int nMode, Object module) 
	{
		// The singleton is cached in the field, so later calls reuse it.
		if (tradeSpeedModule == null) {
			tradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		int result = apiManager.UnRegModule(szModulePath, nMode, tradeSpeedModule.getTradeSpeedService());
		return result;
	}
	
	public int RegModule(String szModulePath, int nMode, Object module) 
	{
		if (tradeSpeedModule == null) {
			tradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		int result = apiManager.RegModule(szModulePath, nMode, tradeSpeedModule.getTradeSpeedService());
		return result;
	}
	
	public Object QueryModule(String moduleName, int moduleCode)
	{
		PbModuleObject mo = new PbModuleObject();
		apiManager.QueryModule(moduleName, moduleCode, mo);
		return mo.mModuleObj;
	}
	
	public native int Stop() ;
	
	public native int ReStart() ;
	
	public native int Start() ;

	public native int ModifyParam(String szParam) ;
	
	public native int Init(String url,
			 int interval, 
			 PbAPIManagerInterface apiManagerInterface,
			 PbModuleCallbackInterface moduleCallbackInterface,
			 String pathString);
	
}
