/*
 * Wraps the cloud-notice request module to start and stop the push channel and to update ring
 * settings. A lazily created singleton looks the module up by name when it is built, and each
 * public entry method repeats the lookup while the module is still null, returning quietly if it
 * stays absent. startPush and stopPush do nothing unless cloud-trade support was reported at
 * construction. startPush builds a JSON login payload from global login data and stores the id it
 * gets back in pushId.
 */
package com.galrero.pbmobile.ytz;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

public class PbYTZDataPushManager {
    public static PbYTZDataPushManager instance;

    public static synchronized PbYTZDataPushManager getInstance() {
        if (instance == null) {
            instance = new PbYTZDataPushManager();
        }
        return instance;
    }

    public int pushId;
    public boolean cloudTradeSupported = false;
    /**
     * Resolved when the field is initialised and may still be null then, which is why each entry
     * method queries the module again before using it.
     */
    public PbYunTZRequestService requestService =
            (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");

    public PbYTZDataPushManager() {
        // Support is checked only once here, so a later change in global support is not seen by
        // this instance.
        cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
    }

    /**
     * Unlike startPush and stopPush, this is not gated by cloudTradeSupported, so ring updates are
     * sent whenever the module resolves.
     */
    public void sendRingTypeToServer(int toType, int toRingID, int toVolumes, String ringtoneId) {
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        requestService.CloudRequestUpdateRing(toType, toRingID, toVolumes, ringtoneId);
    }

    public void startPush() {
        if (!cloudTradeSupported) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        // 推送服务参数：UserId,BrokerId,Token,Platform,Method
        String userId = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        String brokerId = PbGlobalData.getInstance().getJGID();
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        // The payload has the keys UserID, BrokerID, Token, Platform and Method; Platform is
        // always "ANDROID" and Method is always "1".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserID", userId);
        jsonObject.put("BrokerID", brokerId);
        jsonObject.put("Token", token);
        jsonObject.put("Platform", "ANDROID");
        jsonObject.put("Method", "1");
        pushId = startPushService(jsonObject.toJSONString());
    }

    /**
     * Calls requestService with no null check, so a direct caller must make sure the module was
     * resolved first, as startPush does.
     */
    public int startPushService(String pushInfo) {
        return requestService.StartPushService(pushInfo);
    }

    public void stopPush() {
        if (!cloudTradeSupported) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        stopPushService();
    }

    public int stopPushService() {
        return requestService.StopPushService();
    }

}
