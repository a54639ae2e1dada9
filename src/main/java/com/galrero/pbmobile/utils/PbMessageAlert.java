/*
 * Turns trade-server push messages into on-screen notices: processPushNoticeDialog shows one modal
 * dialog per message, while processWTHBPopWindow formats each order-report entry with
 * buildNoticeText, maps its status to a ring type with getAlertType and passes both to
 * showPopWindow. showPopWindow keeps one top-anchored PopupWindow per instance and, while that
 * window is showing, replaces its text instead of building another. It also registers ring alerts
 * with PbRingAlertManager, and those alerts are cleared when the window is dismissed or the
 * current activity stops. Both paths first check isSupportWtMsgNotice, which reads a preference
 * chosen by login type. disWindow releases the window and any pending auto-dismiss when the owner
 * is torn down.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbMessageAlert {

    /**
     * Host activity; showPopWindow returns early when it is null or destroyed, and the
     * auto-dismiss skips dismissal while it is finishing.
     */
    public Activity activity;
    /**
     * Created lazily, only for the 4-second auto-dismiss of isZytz windows; disWindow clears its
     * queue and resets it to null.
     */
    public Handler handler;

    /**
     * The single notice window of this instance; while it is showing, later notices reuse it
     * rather than creating another.
     */
    public PopupWindow popWindow;

    public PbMessageAlert(Activity activity){
        this.activity = activity;
    }

    /**
     * Returned by getAlertType when the status is empty or unrecognised; showPopWindow then shows
     * the text without ringing.
     */
    public static final int ALERT_NONE = -1;

    /**
     * 关闭弹窗
     */
    private void dismissPopWindow(View view) {
        // The clicked view is ignored; dismissing fires the dismiss listener set in showPopWindow,
        // which cancels every ring alert.
        popWindow.dismiss();
    }
    /**
     * Cancels every ring alert tracked by the shared PbRingAlertManager; it is installed as the
     * window's dismiss listener.
     */
    public static void clearAllAlerts(){
        PbRingAlertManager.getInstance().clearAllPopWindowAlerts();
    }
    /**
     * Posted by showPopWindow for isZytz notices; dismissal is skipped while the host activity is
     * finishing.
     */
    private void dismissIfNotFinishing(){
        if (!activity.isFinishing()){
            popWindow.dismiss();
        }
    }

    //交易后台返回的弹出通知消息属性
    //111：手机记录ID
    //157：证券名称
    //156：通知类型
    //63：原始证券代码
    //54：原始市场代码
    //64:优先代码
    //129:委托价格
    //40:价格类型
    //127:市价类型
    //112:买卖方向
    //117:开平仓标记
    //130:委托数量
    //65:委托号
    //261:通知分类
    //262:行为提示
    //190:通知内容
    //7110:通知标题
    public static void processPushNoticeDialog(JSONObject respJsonObject){
        // A null response is ignored; the data field must be a JSON array (json-smart's JSONArray
        // is an ArrayList) whose elements are JSONObjects, or the casts throw ClassCastException.
        if(null!=respJsonObject){
            ArrayList<JSONObject> jsonList = (ArrayList) (JSONArray) respJsonObject.get("data");
            if (null != jsonList && jsonList.size() > 0) {
                // Each entry gets its own non-cancelable dialog on the activity at the top of
                // PbActivityStack, so a batch of n entries stacks n dialogs; entries with empty
                // 190 content are skipped.
                for (JSONObject jsonObject : jsonList){
                    String text = jsonObject.getAsString("190");
                    String title = null;
                    if (TextUtils.isEmpty(title)){
                        title = jsonObject.getAsString("7110");
                    }
                    if(TextUtils.isEmpty(text)){
                        continue;
                    }
                    // Without a 7110 title the dialog shows only the content.
                    if (TextUtils.isEmpty(title)){
                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTzxxMsg(text)
                                .setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("确认", v -> onNoticeConfirm(v)).show();
                    }else{
                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle(title).setTzxxMsg(text)
                                .setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("确认", v -> onNoticeAck(v)).show();
                    }
                }

            }
        }

    }
    public static void onNoticeConfirm(View v) {
    }

    public static void onNoticeAck(View v) {
    }

    /**
     * Dismisses and forgets the window and removes every pending callback, so a queued
     * auto-dismiss cannot run against the nulled popWindow field; a second call does nothing
     * because both steps are null-guarded.
     */
    public void disWindow(){
        if(popWindow!=null){
            popWindow.dismiss();
            popWindow=null;
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    public void processWTHBPopWindow(JSONObject respJsonObject, int cid){
        // Preference gate by login type; showPopWindow checks it again for each entry.
        if (!isSupportWtMsgNotice(cid)) {
            return;
        }
        if (null == respJsonObject) {
            return;
        }
        // Same data-array cast as in processPushNoticeDialog.
        ArrayList<JSONObject> jsonList = (ArrayList) (JSONArray) respJsonObject.get("data");
        if (null != jsonList && jsonList.size() > 0) {
            // Entries go through one window in order: once it is showing, each later entry only
            // replaces the text, so the last entry stays visible, while every entry with a known
            // status still rings.
            for (int i = 0; i < jsonList.size(); i++) {
                JSONObject jsonObject = jsonList.get(i);
                String text = buildNoticeText(jsonObject);
                int alertType = getAlertType(jsonObject);
                showPopWindow(text, cid, alertType, false);
            }
        }
    }

    /**
     * Maps the 156 value to a ring type by single characters, ignoring case: '0', '1', 'x', '6',
     * '8', 'e', 'h' and 'p' give ENTRUST_BACK, '2' and '3' give DEAL_BACK, '4' and '5' give
     * CANCEL_BACK, and anything else, including empty or multi-character text, gives ALERT_NONE.
     */
    public final int getAlertType(JSONObject jsonObject) {
        String wtzt = jsonObject.getAsString("156");
        if(TextUtils.isEmpty(wtzt)){
            return ALERT_NONE;
        }
        if (wtzt.equalsIgnoreCase(String.valueOf('1'))) {
            //已报
            return PbRingUtils.ALERT.ENTRUST_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('2'))) {
            //部分成交
            return PbRingUtils.ALERT.DEAL_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('3'))) {
            //已成
            return PbRingUtils.ALERT.DEAL_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('5'))) {
            //挂单
            return PbRingUtils.ALERT.CANCEL_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('4'))) {
            //已撤
            return PbRingUtils.ALERT.CANCEL_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('0'))) {
            //未报
            return PbRingUtils.ALERT.ENTRUST_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('x'))) {
            return PbRingUtils.ALERT.ENTRUST_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('6'))) {
            return PbRingUtils.ALERT.ENTRUST_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('8'))) {
            return PbRingUtils.ALERT.ENTRUST_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('e'))) {
            return PbRingUtils.ALERT.ENTRUST_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('h'))) {
            return PbRingUtils.ALERT.ENTRUST_BACK;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('p'))) {
            return PbRingUtils.ALERT.ENTRUST_BACK;
        }else{
            return ALERT_NONE;
        }
    }

    /**
     * 是否提示委托弹窗提示
     */
    public boolean isSupportWtMsgNotice(int cid){

        boolean isSupportWT = false;

        // The login type is looked up by cid; a null or empty type yields false, so no notice is
        // shown.
        String loginType = PbJYDataManager.getInstance().getLoginedTypeByCid(cid);
        if(loginType == null || loginType.isEmpty()){
            return isSupportWT;
        }
        // Types 8, 6 and 9 each read their own MySettingConfig flag, which defaults to true when
        // unset; any other type keeps false.
        if(loginType.equalsIgnoreCase("8")) {
            isSupportWT = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
        }else if(loginType.equalsIgnoreCase("6")) {
            isSupportWT = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
        }else if(loginType.equalsIgnoreCase("9")) {
            isSupportWT = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
        }
        return isSupportWT;
    }



    /**
     * Builds 'name(code,price,direction qty张,委托号:n)'. Example: 157 'X', quote code 'IF1', 129
     * '3500', 40 and 127 not marking a market order, 112, 117 and 261 parsing to 0, 130 '2' and 65
     * '77' give 'X(IF1,3500,买开2张,委托号:77)'.
     */
    public final String buildNoticeText(JSONObject jsonObject) {
        String zqmc;
        zqmc = jsonObject.getAsString("157");
        // When 157 is empty, the status name derived from 156 takes the name slot.
        if(TextUtils.isEmpty(zqmc)){
           String wtzt = jsonObject.getAsString("156");
            zqmc = PbViewTools.getWtztName(wtzt);
        }
        String tempCode = jsonObject.getAsString("63");
        String tempMarket = jsonObject.getAsString("54");
        StringBuffer outHQMarketBuf = new StringBuffer();
        StringBuffer outHQCodeBuf = new StringBuffer();
        // Converts the trade market and code into a quote market and code in the two buffers; the
        // returned quote market id selects the name table below.
        int nhqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tempMarket, tempCode,outHQMarketBuf, outHQCodeBuf);
        String optcode = jsonObject.getAsString("64");
        // Code priority: the converted quote code first, then 64, then the raw 63.
        if (!outHQCodeBuf.toString().isEmpty()) {
            optcode = outHQCodeBuf.toString();
        }
        if (optcode == null || optcode.isEmpty()) {
            optcode = jsonObject.getAsString("63");
        }
        String wtjg = PbSTD.subZeroAndDot(jsonObject.getAsString("129"));
        String wtjgType = jsonObject.getAsString("40");
        boolean isQHGP = false;
        PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable((short) nhqMarketId);
        if(pbNameTable != null){
            PbNameTableItem item = new PbNameTableItem();
            // The lookup key is outHQMarketBuf, which the call above fills with the quote code.
            // When the name table is missing, isQHGP stays false and the stock market-order rule
            // below applies.
            pbNameTable.getItemData(item, nhqMarketId, outHQMarketBuf.toString());
            isQHGP = PbDataTools.isStockQH(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockWP(item.MarketID,item.GroupFlag);
        }
        // Items accepted by isStockQH, isStockQHQiQuan or isStockWP show 市价 when 40 is '1'. Other
        // items show it when the first byte of 127 is anything but '0', a zero byte or 'q'. A null
        // or empty 127 keeps the numeric price.
        if (isQHGP) {
            if(!TextUtils.isEmpty(wtjgType) && wtjgType.equalsIgnoreCase(String.valueOf('1'))){
                wtjg = "市价";
            }
        } else {
            String cjfs = jsonObject.getAsString("127");
            if(cjfs!=null && cjfs.getBytes().length>0) {
                byte typeVlaue = cjfs.getBytes()[0];
                if (typeVlaue != '0' && typeVlaue!=0x00 && typeVlaue != 'q') {
                    wtjg = "市价";
                }

            }

        }
        // A 112 of 0 means the buy side, a 117 of 0 means opening, and a 117 of 2 selects the 平今
        // wording.
        float bsfx = PbSTD.StringToValue(jsonObject.getAsString("112"));
        boolean isMai = bsfx == 0;
        float kcbz = PbSTD.StringToValue(jsonObject.getAsString("117"));
        boolean isKai = kcbz == 0;
        float styType = PbSTD.StringToValue(jsonObject.getAsString("261"));
        // The quantity is truncated to int, so a parsed 2.9 becomes 2张.
        int telephoneCount = (int) PbSTD.StringToValue(jsonObject.getAsString("130"));
        String wtsl = String.valueOf(telephoneCount) ;
        String wtmmlx = "";
        // 261 selects exercise wording. Types 1 and 2 apply only when the entry is not opening and
        // otherwise fall through to the buy/sell wording. Types 3 and 4 reload the name from 157
        // even when it is empty.
        if (styType == 1 && !isKai) {
           // A zero quantity on type 1 selects 放弃协议行权.
           if(telephoneCount== 0){
               wtmmlx = "放弃协议行权";
           }else{
               wtmmlx = "行权";
           }
        } else if (styType == 2 && !isKai) {
            wtmmlx = "放弃行权";
        } else if (styType == 3) {
            wtmmlx = "行权锁定";
            zqmc = jsonObject.getAsString("157");
        } else if (styType == 4) {
            wtmmlx = "行权解锁";
            zqmc = jsonObject.getAsString("157");
        } else {
            if(isMai){
                wtmmlx = "买平";
                if (isKai){
                    wtmmlx = "买开";
                }else if(kcbz == 2){
                    wtmmlx = "买入平今";
                }
                // For a WP login only the bare direction is shown, overriding any open/close
                // wording.
                if (PbGlobalData.getInstance().isWPLogin()){
                    wtmmlx = "买";
                }
            }else{
                wtmmlx = "卖平";
                if (isKai){
                    wtmmlx = "卖开";
                }else if(kcbz == 2){
                    wtmmlx = "卖出平今";
                }
                if (PbGlobalData.getInstance().isWPLogin()){
                    wtmmlx = "卖";
                }
            }
        }


        String wth = "委托号:"+jsonObject.getAsString("65");
        // Any non-zero 261 drops the price, and 放弃协议行权 also drops the quantity. Example: name 'X',
        // no code, type 2 not opening, 130 '3' and 65 '5' give 'X(放弃行权3张,委托号:5)'.
        if (styType != 0) {
            if (wtmmlx.equals("放弃协议行权")) {
                if (TextUtils.isEmpty(optcode)){
                    return zqmc + "(" + wtmmlx + "," + wth + ")";
                }else{
                    return zqmc + "(" + optcode + "," + wtmmlx + "," + wth + ")";
                }
            }
            if (TextUtils.isEmpty(optcode)){
                return zqmc +"("+wtmmlx +wtsl +"张,"+wth +")";
            }else{
                return zqmc + "(" + optcode + "," + wtmmlx +wtsl +"张,"+wth+")";
            }
        }

        if (TextUtils.isEmpty(optcode)){
            return zqmc +"("+wtjg + "," + wtmmlx +wtsl +"张,"+wth+")";
        }else{
            return zqmc + "(" + optcode + "," + wtjg + "," + wtmmlx +wtsl +"张,"+wth+")";
        }

    }

    /**
     * isZytz makes a newly built window close itself after 4 seconds; otherwise it stays until the
     * close icon or disWindow dismisses it.
     */
    public final void showPopWindow(String text,int cid, int alertType,boolean isZytz){

        if (!isSupportWtMsgNotice(cid)) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // No window is built and nothing rings for a missing or destroyed host activity.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        // Reuse path: only the text changes, while the timer, lifecycle hook and theme colours
        // from creation are left as they are.
        if (popWindow != null && popWindow.isShowing()) {
            View contentView = popWindow.getContentView();
            TextView qh_pop_msg = (TextView)contentView.findViewById(R.id.qh_pop_msg);
            if(qh_pop_msg!=null) {
                qh_pop_msg.setText(text);
            }
        } else {
            popWindow = new PopupWindow(activity);
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.pb_pop_push_msg, null);

            final TextView qh_pop_msg = (TextView)popView.findViewById(R.id.qh_pop_msg);
            ImageView pop_close = (ImageView)popView.findViewById(R.id.pop_hb_close);

            if(PbThemeManager.getInstance().isBlackTheme()) {
                pop_close.setImageResource(R.drawable.pb_popclose_black);
            }else{
                pop_close.setImageResource(R.drawable.pb_popclose);
            }
            popView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
            qh_pop_msg.setTextColor(PbThemeManager.getInstance().getColorById("c_1_24"));

            pop_close.setOnClickListener(view -> dismissPopWindow(view));

            // The visible frame's top is the bottom of the status bar, so the window sits just
            // below it, offset 5 dp from the left.
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int top = frame.top;

            int margin = PbDisplayUtils.dp2px(activity,5);

            popWindow.setContentView(popView);
            float itemHeight = activity.getResources().getDimension(R.dimen.pb_public_head_height);
            popWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // The height is the public header height plus one pixel, truncated to int; for
            // example, 44.5 px gives 45.
            popWindow.setHeight(((int)(itemHeight+1)));
            qh_pop_msg.setText(text);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(false);

            // Any dismissal, whether by the close icon, the timer or disWindow, cancels every ring
            // alert in PbRingAlertManager, not only this window's.
            popWindow.setOnDismissListener(() -> clearAllAlerts());

            View rootView = activity.getWindow().getDecorView();
            // A finishing activity skips showing but the window is still kept; since it is not
            // showing, the next notice builds a fresh one. Errors from showAtLocation, such as a
            // bad window token, are only printed.
            if (!activity.isFinishing()) {
                try {
                    popWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, margin, top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isZytz) {
                if (handler == null) {
                    handler = new Handler();
                }
                // Each newly built isZytz window posts its own 4 s dismiss; disWindow removes
                // pending ones.
                handler.postDelayed(() -> dismissIfNotFinishing(), 4000);
            }

            // A headless PbLifecycleFragment tagged 'empty' is added to the activity at the top of
            // PbActivityStack, which may differ from activity. When that activity stops, every
            // ring alert is cleared, and pauses are forwarded to ActivityLifeChangedUtils;
            // commitAllowingStateLoss lets the add go through after state has been saved.
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if (currentActivity != null) {
                PbLifecycleFragment empty = new PbLifecycleFragment();
                currentActivity.getFragmentManager().beginTransaction().add(empty, "empty").commitAllowingStateLoss();
                empty.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
                    @Override
                    public void onActivityResume(Activity activity) {

                    }

                    @Override
                    public void onActivityPause(Activity activity) {
                        ActivityLifeChangedUtils.dispatchActivityPause(this, activity);
                    }

                    @Override
                    public void onActivityStop(Activity activity) {
                        PbRingAlertManager.getInstance().clearAllPopWindowAlerts();
                    }
                });
            }
        }

        // Rings only for a known status and only while activity is in the foreground, on both the
        // new-window and reuse paths.
        if(alertType != ALERT_NONE) {
            if (PbActivityUtils.isForeground(activity)) {
                PbRingAlertManager.getInstance().addPopWindowAlerts(activity, alertType);
            }
        }
    }
}
