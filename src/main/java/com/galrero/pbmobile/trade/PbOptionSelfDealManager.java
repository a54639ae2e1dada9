/*
 * Detects self-trades, meaning two fills in today's trade list that share a trade number in field
 * "650" under different order numbers, and shows a dialog for each one the app placed itself.
 * processMsg reacts to message 1002 from module 90002 with function 6016, or with 56004 when field
 * "223" is 3. It does so only while the current trade data holds locally placed order numbers in
 * mLocalWTBH, and it schedules checkAndShowSelfDeal as a frequency-control task that keeps only
 * the latest request. The check pairs the fills, deduplicates them by trade number through
 * SelfDealBean, and stores the summed quantity in the static TOTALNUM. The dialogs are shown on
 * the UI thread, and both order numbers of each pair are removed from mLocalWTBH as they are
 * shown.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbOptionSelfDealDialog;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbOptionSelfDealManager {
    /**
     * 自成交弹窗的几种业务处理
     */
    public static void processMsg(Message msg, PbHandler pbHandler) {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // An empty local order set skips everything, because a self-trade is reported only for a
        // fill whose order is in that set.
        if (null != pbTradeData && pbTradeData.mLocalWTBH.size() != 0) {
            Bundle bundle = msg.getData();
            int moduleID = bundle.getInt("moduleId");
            int functionNo = bundle.getInt("functionNO");
            if (msg.what == 1002) {
                JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                if (moduleID == 90002) {
                    boolean allowed = true;
                    // 56004 时只处理 223 字段为 3 的数据，否则只处理 6016
                    if (functionNo == 56004) {
                        // For example, 56004 with "223" equal to "3" passes, 56004 with "223"
                        // equal to "1" is dropped, and 6016 passes without any field check.
                        if (PbSTD.StringToInt(jData.getAsString("223")) != 3) {
                            allowed = false;
                        }

                    } else if (functionNo != 6016) {
                        allowed = false;
                    }

                    //进行自成交的提醒
                    if (allowed) {
                        // 延时检测，同一任务只保留最后一次
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(123321, () -> checkAndShowSelfDeal(pbTradeData), 1000, false));
                    }
                }
            }
        }
    }

    /**
     * 测试自成交
     */
    public static void testME(PbHandler pbHandler) {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData != null) {
            // Adds two fixed order numbers to the local set, so processMsg's guard passes and
            // fills with those numbers count as the app's own orders.
            pbTradeData.mLocalWTBH.add("70033");
            pbTradeData.mLocalWTBH.add("70032");
        }
    }

    public static JSONArray readConfigCenterInPbRes() {
        // The path is the app's files directory, then the PbGlobalData.CONF_PATH folder, then
        // My.json; a missing or unreadable file yields an empty array.
        String fileName = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + PbGlobalData.CONF_PATH + File.separator + "My.json";
        try {
            return readJsonArrayFromFile(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public static void checkAndShowSelfDeal(PbTradeData pbTradeData) {
        HashSet<SelfDealBean> selfDealBeans = checkSelfDealExist();
        // Dialogs appear only for 1 to 9 self-trades; null, an empty set, or 10 or more show
        // nothing.
        if (selfDealBeans != null && selfDealBeans.size() < 10 && selfDealBeans.size() > 0) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null) {
                // Posting through runOnUiThread keeps dialog creation on the UI thread, whichever
                // thread runs the check.
                activity.runOnUiThread(() -> PbOptionSelfDealManager.showSelfDealDialogs(selfDealBeans, activity, pbTradeData));
            }
        }
    }

    public static void showSelfDealDialogs(HashSet<SelfDealBean> selfDealBeans, Activity activity, PbTradeData pbTradeData) {
        PbLog.d("==>检测到自成交.." + selfDealBeans);
        for (SelfDealBean next : selfDealBeans) {
            PbOptionSelfDealDialog pbOptionSelfDealDialog = new PbOptionSelfDealDialog(activity);
            pbOptionSelfDealDialog.showWithData(next);
            //显示的同时移除委托编号
            if (null != pbTradeData) {
                // Removing both order numbers stops a later check from reporting the same pair
                // again, because the outer fill must be in the local set to produce a bean.
                pbTradeData.mLocalWTBH.remove(next.jItem1.getAsString("65"));
                pbTradeData.mLocalWTBH.remove(next.jItem0.getAsString("65"));
            }
        }
    }

    /**
     * 检测是否有自成交, 进行去重处理
     */
    public static HashSet<SelfDealBean> checkSelfDealExist() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != pbTradeData) {
            // The "data" entry of the original fill map is taken as a JSONArray of fill objects.
            HashMap<String, Object> mapDRCJList = pbTradeData.GetDRCJ_ORIGNAL();
            if (null != mapDRCJList) {
                JSONArray arrayData = (JSONArray) (mapDRCJList.get("data"));
                /**
                 * 使用的时候 一定要放进去重过的Bean
                 */
                HashSet<SelfDealBean> selfDealBeans = new HashSet<>();

                HashMap<String, Integer> hm = new HashMap<>();

                // Every ordered pair (i, j) is compared, which is O(n²). A pair that matches both
                // ways makes two beans with the same trade number, and the HashSet keeps only one
                // of them.
                for (int i = 0; i < arrayData.size(); i++) {
                    JSONObject jItem0 = (JSONObject) arrayData.get(i);
                    String wtbh1 = jItem0.getAsString("65"); // wtbh
                    String csbh1 = jItem0.getAsString("650"); // csbh

                    // Fills that lack an order number or a trade number are skipped, on both the
                    // outer side and the inner side.
                    boolean localIS0 = pbTradeData.mLocalWTBH.contains(wtbh1);
                    if (TextUtils.isEmpty(csbh1) || TextUtils.isEmpty(wtbh1)) {
                        continue;
                    }

                    for (int j = 0; j < arrayData.size(); j++) {
                        JSONObject jItem1 = (JSONObject) arrayData.get(j);
                        String wtbh2 = jItem1.getAsString("65"); // wtbh
                        String csbh2 = jItem1.getAsString("650"); // csbh

                        if (TextUtils.isEmpty(csbh2) || TextUtils.isEmpty(wtbh2)) {
                            continue;
                        }

                        //跳过自比
                        if (wtbh2.equals(wtbh1)) {
                            continue;
                        }


                        if (csbh2.equals(csbh1)) {

                            if (wtbh2.equals(wtbh1)) {
                                continue;
                            }

                            String cjsl = jItem1.getAsString("113");
                            // hm keeps one quantity per trade number, taken from field "113" of
                            // the last matching partner; for example, T1 with quantity 5 and T2
                            // with quantity 3 give a TOTALNUM of 8. Quantities are recorded even
                            // when no bean is added because the outer fill is not local.
                            hm.put(csbh2, PbSTD.StringToInt(cjsl));

                            //如果自身不是自己的产物, 就不添加
                            if (localIS0) {
                                SelfDealBean selfDealBean = new SelfDealBean(jItem0, jItem1);
                                selfDealBeans.add(selfDealBean);
                            }
                        }
                    }
                }

                //计算总数
                if (hm.size() > 0) {
                    Set<String> strings = hm.keySet();
                    int total = 0;
                    for (String temp : strings) {
                        Integer integer = hm.get(temp);
                        total += integer;
                    }
                    // TOTALNUM is set only when at least one match exists, so a check with no
                    // matches leaves the value from an earlier check in place.
                    SelfDealBean.TOTALNUM = total;
                }
                // Returns an empty set, not null, when trade data exists but nothing matches.
                return selfDealBeans;
            }
        }

        return null;
    }

    /**
     * 自成交数据
     */
    public static class SelfDealBean {
        public String hqCode;
        public String cjPrice;
        public String num;
        public String JYS_CJBH;


        public JSONObject jItem0;
        public JSONObject jItem1;

        /**
         * Static, so it is shared by all beans and overwritten by each check that finds matches.
         */
        public static int TOTALNUM;

        public int TotalNum;

        public SelfDealBean(JSONObject jOneMsg, JSONObject jMsgOppsite) {
            jItem0 = jOneMsg;
            jItem1 = jMsgOppsite;

            StringBuffer bufferHQCode = new StringBuffer();
            String codeJY = jItem0.getAsString("63");
            // The display fields come from jItem0 only: the quote code is derived from market "54"
            // and code "63", and the price, quantity and trade number come from "114", "113" and
            // "650".
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jItem0.getAsString("54"), codeJY, null, bufferHQCode);
            hqCode = bufferHQCode.toString();
            double dprice = PbSTD.StringToDouble(jItem0.getAsString("114"));
            // For example, "12.3" becomes "12.3000"; String.format uses the default locale, so the
            // decimal separator can differ.
            cjPrice = String.format("%.4f", dprice);
            num = jItem0.getAsString("113");
            JYS_CJBH = jItem0.getAsString("650");
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SelfDealBean that = (SelfDealBean) o;
            // Equality and the hash use only JYS_CJBH, so beans for the same trade number count as
            // one in a HashSet whichever order their pair came in.
            return Objects.equals(this.JYS_CJBH, that.JYS_CJBH);
        }

        @Override
        public int hashCode() {
            return Objects.hash(JYS_CJBH);
        }
    }

    /**
     * Reads the file in a single read sized by available() and decodes it with the platform
     * default charset. It returns the "data" member of the top-level JSON object, or null when
     * that member is missing.
     */
    public static JSONArray readJsonArrayFromFile(String filePath) throws IOException {
        BufferedInputStream bufferedInputStream =
                new BufferedInputStream(new FileInputStream(filePath));
        byte[] buffer = new byte[bufferedInputStream.available()];
        bufferedInputStream.read(buffer);
        bufferedInputStream.close();
        String zhongZhuanStr = new String(buffer);
        JSONObject basic = (JSONObject) JSONValue.parse(zhongZhuanStr);
        JSONArray jsonArray = (JSONArray) basic.get("data");
        return jsonArray;
    }
}
