/*
 * Packs each platform callback into a PbDataCommand with a type code and queues it on a single
 * PbUIController. The codes are 0 for a full reply, 1 for a framed reply, 2 for a push, 3 for a
 * time-out and 4 for a module status. The same uiController also receives the listener
 * registration, top page, page id and loop start and stop calls, which this class passes straight
 * through. msgController is built with this object and is handed to PbPlatMainController's
 * registerDataCallBack inside the constructor.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONObject;

public class PbUIManager
{
	public PbUIController uiController = new PbUIController();
	public PbMsgController msgController = new PbMsgController(this);

	/**
	 * Set only by getInstance; objects made with the public constructor are not stored here, yet
	 * each of them still registers its own msgController with the platform.
	 */
	public static PbUIManager instance;

	public PbUIManager()
	{
		// Field initializers have already run at this point, so msgController exists when it is
		// handed to the platform.
		PbPlatMainController.getInstance().registerDataCallBack(msgController);
	}
	
	public static PbUIManager getInstance()
	{
		if (instance == null)
		{
			instance = new PbUIManager();
		}
		return instance;
	}

	public void execUICommand(PbUICommand command)
	{
		uiController.execUICommand(command);
	}
	
	public PbUIListener getDefaultListner()
	{
		return uiController.getDefaultListener();
	}
	
	public int getTopPageId()
	{
		return uiController.getTopPageId();
	}

	public PbUIController getUIController()
	{
		return uiController;
	}

	public PbUIListener getUIListener(int pageId)
	{
		return uiController.getUIListener(pageId);
	}

	public void notifyDataAllReturn(int mModuleID, int mReservid, int mhOwner, int mhRecv, int mReqNo, int mFunctionNo, long mErrorcode, int mIsLastPack, int mJsonDataSize, JSONObject mJsonData)
	{
		PbDataCommand command = new PbDataCommand(0);
		command.mModuleID = mModuleID;
		command.mReservid = mReservid;
		command.mhOwner = mhOwner;
		command.mhRecv = mhRecv;
		command.mReqNo = mReqNo;
		command.mFunctionNo = mFunctionNo;
		command.mErrorcode = mErrorcode;
		command.mIsLastPack = mIsLastPack;
		command.mJsonDataSize = mJsonDataSize;
		command.mJsonData = mJsonData;

		uiController.addDataCommand(command);
	}

	/**
	 * Only pushes go through addDataPushCommand; every other notify method uses addDataCommand.
	 * For example, module 90000 with function 10 is queued and with function 11 is dropped, while
	 * any other module is queued whatever its function number.
	 */
	public void notifyDataPush(int mModuleID, int mReservid, int mFunctionNo, int mJsonDataSize, JSONObject mJsonData)
	{
		// module 90000 only forwards the listed function numbers
		if(mModuleID == 90000 && mFunctionNo != 0 && mFunctionNo != 10 && mFunctionNo != 25
				&& mFunctionNo != 268435456 && mFunctionNo != 16 && mFunctionNo != 17)
		{
			return;
		}
		PbDataCommand command = new PbDataCommand(2);
		command.mModuleID = mModuleID;
		command.mReservid = mReservid;
		command.mFunctionNo = mFunctionNo;
		command.mJsonDataSize = mJsonDataSize;
		command.mJsonData = mJsonData;
		
		uiController.addDataPushCommand(command);
	}

	public void notifyDataRepReturn(int mModuleID, int mReservid, int mhOwner, int mhRecv, int mReqNo, int mFunctionNo, int mAllFrame, int mCurFrame, int mJsonDataSize, JSONObject mJsonData)
	{
		// Only this reply type carries mAllFrame and mCurFrame, while type 0 carries mIsLastPack
		// and mErrorcode instead.
		PbDataCommand command = new PbDataCommand(1);
		command.mModuleID = mModuleID;
		command.mReservid = mReservid;
		command.mhOwner = mhOwner;
		command.mhRecv = mhRecv;
		command.mReqNo = mReqNo;
		command.mFunctionNo = mFunctionNo;
		command.mAllFrame = mAllFrame;
		command.mCurFrame = mCurFrame;
		command.mJsonDataSize = mJsonDataSize;
		command.mJsonData = mJsonData;

		uiController.addDataCommand(command);
	}

	public void notifyDataTimeOut(int mModuleID, int mReservid, int mhOwner, int mhRecv, int mReqNo, int mFunctionNo)
	{
		// A time-out carries only the routing fields, with no JSON payload or size.
		PbDataCommand command = new PbDataCommand(3);
		command.mModuleID = mModuleID;
		command.mReservid = mReservid;
		command.mhOwner = mhOwner;
		command.mhRecv = mhRecv;
		command.mReqNo = mReqNo;
		command.mFunctionNo = mFunctionNo;

		uiController.addDataCommand(command);
	}

	public void notifyModulCurStatus(int mModuleID, int mReservid, int mStatus, int mJsonDataSize, JSONObject mJsonData)
	{
		PbDataCommand command = new PbDataCommand(4);
		command.mModuleID = mModuleID;
		command.mReservid = mReservid;
		command.mStatus = mStatus;
		command.mJsonDataSize = mJsonDataSize;
		command.mJsonData = mJsonData;

		uiController.addDataCommand(command);
	}

	public void regUIListener(int pageId, Class<?> pageName, PbUIListener listener)
	{
		uiController.regUIListener(pageId, pageName, listener);
	}

	public void registerTop(int pageId)
	{
		uiController.registerTop(pageId);
	}

	public void startLoop()
	{
		uiController.startLoop();
    }

	public void stopLoop()
	{
		uiController.stopLoop();
	}

	public void unregUIListener(int pageId)
	{
		uiController.unregUIListener(pageId);
	}
}
