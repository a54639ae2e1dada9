/*
 * Trade-session checks: exitLogin logs out the current account when it is among the online
 * accounts of login type "6", and isAccountOnline reads the current trade data's login flag.
 */
package com.galrero.pbmobile.sdk.option;

import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.ArrayList;

public class PbTradeAccount {

    /**
     * 退出登录
     *
     * @return 成功退出返回1，否则返回-1
     */
    public static int exitLogin() {
        ArrayList<Integer> cidArrayList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType("6");
        if (null != cidArrayList && cidArrayList.size() > 0) {
            for (int i = 0; i < cidArrayList.size(); i++) {
                Integer integer = cidArrayList.get(i);
                if(PbJYDataManager.getInstance().getCurrentCid() == integer){
                    // Set before logoutAccount runs, so that call already sees the flag false.
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().logoutAccount(integer.intValue());
                    PbJYDataManager.getInstance().clearCurrentCid();
                    ProfitCheckManager.getInstance().clearContractMap();
                    return 1;
                }
            }
        }
        // Also reached for a null or empty list, or when no online cid equals the current one.
        return -1;
    }
    /**
     * 是否处于在线状态
     *
     * @return true/false
     */
    public static boolean isAccountOnline() {
        // No current account (nobody logged in to trade) is offline.
        return PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag;
    }


}
