/*
 * Screens option contracts for a chosen underlying and three strategy choices, then places orders
 * for the one or two legs of the chosen result. Choosing an underlying or a strategy runs
 * doSearch3VOptions, which asks PbThreeVManager for rules, expiry dates and filtered results and
 * fills resultList. Selecting a row sets selectedResult, selectedRecord1 and selectedRecord2,
 * which drive the price labels, the default prices, the quote subscription and the tick-size
 * lookup. Prices and lots are typed on custom popup keyboards, with priceTypeMode1/2 holding each
 * leg's price mode (-1 means typed by hand). submitOrder turns each leg into a PbTradeLocalRecord
 * and sends it through PbJYDataManager.Request_WT, either at once or in batches on workerThread.
 * mHandler then matches the replies by request number in mWTRequestCodeArray.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.threev.adapters.PbMyTargetDialogAdapter;
import com.galrero.pbmobile.trade.threev.adapters.ThreeVCeLveDialogAdapter;
import com.galrero.pbmobile.trade.threev.adapters.ThreeVOptionListAdapter;
import com.galrero.pbmobile.trade.threev.data.PbThreeVManager;
import com.galrero.pbmobile.trade.threev.data.ThreeVCeLveData;
import com.galrero.pbmobile.trade.threev.data.ThreeVResult;
import com.galrero.pbmobile.trade.threev.data.ThreeVRules;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Every button and layout in initView registers this object as its click listener, so onClick
 * dispatches on view id; onThemeChanged repaints through initViewColors.
 */
public class PbOption3VFragment extends PbBaseFragment implements View.OnClickListener, PbOnThemeChangedListener {

    /**
     * Request code for ThreeVWuDangActivity; onActivityResult reads the returned "left" and
     * "right" prices only when this code and that activity's RESULT_CODE_WUDANG both match.
     */
    public static final int REQUESTCODE_WUDANG = 123;
    public View mView;
    public View biaoDiView;
    public TextView biaoDiNameText;
    /**
     * Markers beside price 1 and price 2 that the FOK key on the matching keyboard shows or hides;
     * applyPriceTypeMessage hides them again when a price type is picked from the popup.
     */
    public View fokView1;
    public View fokView2;

    public Button panShiButton;
    public Button boDongButton;
    public Button shiJianButton;
    public TextView title1Text;
    public TextView priceLabel1;
    public TextView priceLabel2;
    public TextView helpText;
    public TextView noResultText;
    public Button xiaDanButton;
    public TextView wuDangButton;
    public CheckBox beiDuiCheck;
    public View priceTypeView;
    public View priceType1View;
    /**
     * Step buttons: the first two pairs move price 1 and price 2 by one priceStep, and
     * numDelLayout/numAddLayout move the lot count by defaultOrderCount; initViewColors expects
     * each to hold two TextView children.
     */
    public LinearLayout deleteOneLayout,addOneLayout,
            deleteOneLayout1,addOneLayout1,
            numDelLayout,numAddLayout;

    public TextView numText,priceTypeText1,priceTypeText2,numAddText,numDelText,
        deleteOnePriceText,addOnePriceText,deleteOnePriceText1,addOnePriceText1;

    /**
     * Mirrors the checkbox through beiDuiListener; buildTradeRecord reads it to append " 备兑" to
     * the price and set mBDFlag, but only on a sell ('1') leg whose OptionCP is 0.
     * setInitBDStatus, updateOptionData and updateHQView reset it to false.
     */
    public boolean beiDuiChecked = false;

    public LinearLayout priceRow2Layout;
    public EditText price1Edit, price2Edit, countEdit;
    public ListView optionListView;
    public ThreeVOptionListAdapter optionListAdapter;
    /**
     * The same list instance is handed to optionListAdapter in initOptionList, so
     * doSearch3VOptions clears and refills it in place and then notifies the adapter; assigning a
     * new list here would leave the adapter showing the old one.
     */
    public ArrayList<ThreeVResult> resultList;
    /**
     * Row chosen in the list; its optionList holds the legs and mmlbList holds the matching sides,
     * '0' shown as "买价"/"买入开仓" and '1' as "卖价"/"卖出开仓".
     */
    public ThreeVResult selectedResult;
    /**
     * Leg 1 is optionList[0], leg 2 is optionList[1] or null for a single-leg result. Several
     * methods tell the legs apart by reference (record == selectedRecord1), and updateOptionData
     * may swap in a fresh object, so compare against these fields rather than a saved copy.
     */
    public PbStockRecord selectedRecord1;
    public PbStockRecord selectedRecord2;
    public PbQQCodePriceKeyBoard mPrice1Keyboard;
    public PbQQCodePriceKeyBoard mPrice2Keyboard;
    public PbQHOrderCountKeyBoard countKeyBoard;
    /**
     * Values read from key "280" of the matching tick-size list entries in loadStepOptionData;
     * both fall back to 0 when no entry matches.
     */
    public float leg1Value;
    public float leg2Value;

    /**
     * One step size is shared by both legs: loadStepOptionData resets it to 0.0001 and then
     * overwrites it from key "245" of each leg it finds, so with two legs found the later match
     * leaves its value here for the +/- buttons and the "超一" prices of either leg.
     */
    public float priceStep = 0.0001f;// 最小变动价位
    /**
     * 默认下单数量
     */
    public int defaultOrderCount = 1;

    public Pb3vBottomListPop bottomListPop;

    /**
     * Refilled each time one of the three strategy buttons is tapped; the three callbacks index
     * into whichever list was shown last, so a list and its callback must come from the same
     * onClick branch.
     */
    public ArrayList<ThreeVCeLveData> celveDataList;
    public ThreeVCeLveDialogAdapter celveDialogAdapter;
    /**
     * Created once with the market of the first leg tapped, then reused for both legs through
     * resetMarket.
     */
    public PbQqSJPopWindow priceTypePopWindow;

    public String themeId;

    /**
     * Underlying chosen in the bottom list; while it or any of the three strategy targets below is
     * null, doSearch3VOptions returns without searching.
     */
    public PbCodeInfo biaoDiInfo;

    public ThreeVCeLveData panShiTarget,boDongTarget,shiJianTarget;

    /**
     * Decimal places used when stepping prices and formatting step labels; updateHQView copies
     * each leg's PriceDecimal into it.
     */
    public int priceDecimal = 4;
    public PbModuleObject hqModule,tradeModule;

    public boolean viewReady = false;
    /**
     * tradeMarketType is 3 when the leg's HQ market ID is 1021 or 1091 and 2 otherwise;
     * setPriceEditContent1/2 use it to pick the sKjbjTypesSZ/sKjbjModeSZ tables instead of the SH
     * ones. splitOrderNum is re-read per record in placeOrders. priceTypeMode1/2 are -1 for typed
     * prices, 0–2 and 100–102 from the keyboard, other values from the popup tables.
     */
    public int splitOrderNum,tradeMarketType=2,priceTypeMode1,priceTypeMode2;
    /**
     * Set to 0 or 1 just before the price-type popup opens, so applyPriceTypeMessage knows which
     * leg the popup's answer belongs to.
     */
    public int activePriceIndex;
    /**
     * An index outside the current list keeps the previous target; if that is still null the
     * button is cleared. The search runs in every case and simply returns unless all four inputs
     * are set.
     */
    public Pb3vBottomListPop.DialogcallbackTarget panShiCallback = index -> {
        if (celveDataList != null && index >= 0 && index < celveDataList.size()) {
            panShiTarget = celveDataList.get(index);
        }
        if (panShiTarget != null) {
            panShiButton.setText(panShiTarget.mTitle);
        } else {
            clearPanShiSelection();
        }
        doSearch3VOptions();
    };
    public Pb3vBottomListPop.DialogcallbackTarget boDongCallback = index -> {
        if (celveDataList != null && index >= 0 && index < celveDataList.size()) {
            boDongTarget = celveDataList.get(index);
        }
        if (boDongTarget != null) {
            boDongButton.setText(boDongTarget.mTitle);
        } else {
            clearBoDongSelection();
        }
        doSearch3VOptions();
    };
    public Pb3vBottomListPop.DialogcallbackTarget shiJianCallback = index -> {
        if (celveDataList != null && index >= 0 && index < celveDataList.size()) {
            shiJianTarget = celveDataList.get(index);
        }
        if (shiJianTarget != null) {
            shiJianButton.setText(shiJianTarget.mTitle);
        } else {
            clearShiJianSelection();
        }
        doSearch3VOptions();
    };
    public Dialog loadingDialog;
    /**
     * Request numbers of orders still awaiting a reply, stored as key and value alike.
     * sendOrderRequest and the worker's batches add entries, mHandler case 1000 removes them under
     * the same lock, and the toast appears once the array empties. Example: two legs of 10 lots
     * with a split of 3 give 4 + 4 = 8 entries.
     */
    public SparseIntArray mWTRequestCodeArray = new SparseIntArray();
    public PbMyTargetDialogAdapter targetDialogAdapter;
    public PbAlertDialog m3VAlertDialog,alertDialog,mWTConfirmDialog;

    private void dismissAlertDialog(View v) {
        alertDialog.dismiss();
    }

    /**
     * A single thread, so batches from both legs run one after another and their sleeps do not
     * overlap.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    /**
     * The checkbox is enabled only by selectOptionAt and updateHQView when some leg is a sell of
     * OptionCP 0.
     */
    public CompoundButton.OnCheckedChangeListener beiDuiListener = (buttonView, isChecked) -> onBeiDuiChanged(buttonView, isChecked);

    /**
     * Index into the list from getBiaoDiList; onClick rebuilds the popup from a fresh copy each
     * time, so the index matches what was shown.
     */
    public Pb3vBottomListPop.DialogcallbackTarget defaultCount = (index) -> onBiaoDiSelected(index);

    /**
     * Receives the quote and trade messages for this page; it is registered through mBaseHandler
     * in initView and with PbJYDataManager in onResume and onHiddenChanged. preHandleMessage comes
     * from the base class and can stop processing before the bundle is read.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int moduleID = bundle.getInt("moduleId");
            int requestID = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            bundle.getInt("isLastPack");
            bundle.getInt("size");
            int reservId = bundle.getInt("reservId");
            // For module 90002 a reply whose reservId differs from the current cid returned by
            // PbJYDataManager is dropped before the switch, so replies tagged with another cid
            // never reach the order bookkeeping.
            if (moduleID == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }

            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                // The option list adapter receives mHandler in initOptionList;
                // onOptionSelectedMessage treats arg1 as the row index.
                case 215:
                    onOptionSelectedMessage(msg);
                    break;
                case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
                    applyPriceTypeMessage(msg);
                    break;
                case 216:
                    openFenxiActivity(msg);
                    break;
                // Order reply: key "1" parsed to an int decides success. Only function 6021 with a
                // request number still in mWTRequestCodeArray is handled; a negative result shows
                // key "2" and hides progress at once, while a success hides progress only after
                // the last outstanding request is removed.
                case 1000:
                    if (jsonObject == null) {
                        return;
                    }
                    int ret = PbSTD.StringToInt(jsonObject.getAsString("1"));
                    synchronized (mWTRequestCodeArray) {
                        // get() returns 0 for an unknown key, so this test treats a stored request
                        // number of 0 as absent.
                        if (functionNO == 6021 && mWTRequestCodeArray.get(requestID) != 0) {
                            int index = mWTRequestCodeArray.indexOfKey(requestID);
                            mWTRequestCodeArray.removeAt(index);
                            if (ret < 0) {
                                String message = jsonObject.getAsString("2");
                                showAlertMessage(message);
                                dismissProgress();
                            } else {
                                if (mWTRequestCodeArray.size() == 0) {
                                    ToastUtils.showToast("委托已发送");
                                    dismissProgress();
                                }
                            }
                        }
                    }

                    break;
                // Refreshes the two leg records in place from the quote cache; the fields are
                // updated but nothing else is redrawn here.
                case 1002:
                    // 行情推送
                    if (selectedRecord1 != null) {
                        if (PbHQDataManager.getInstance().getHQData_QQ().getData(selectedRecord1, selectedRecord1.MarketID, selectedRecord1.ContractID, false)) {
                            PbLog.d("3vFragment == receive hq push1");
                        }
                    }
                    if (selectedRecord2 != null) {
                        if (PbHQDataManager.getInstance().getHQData_QQ().getData(selectedRecord2, selectedRecord2.MarketID, selectedRecord2.ContractID, false)) {
                            PbLog.d("3vFragment == receive hq push2");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Runs on workerThread: sends count in chunks of splitCount and records every request number.
     * Example: count 10, splitCount 3 sends 3, 3, 3 and then 1. It sleeps m_wtIntervalTime after
     * every chunk, including the last, and an interrupt is only printed, so the loop carries on.
     */
    private void sendOrdersInBatches(int count, int splitCount, PbTradeLocalRecord jybean, SparseIntArray sparseIntArray) {
        int remaining = count;
        while (remaining > 0) {
            int batch = remaining > splitCount ? splitCount : remaining;
            remaining -= batch;

            String wtsl = PbSTD.IntToString(batch);
            int reqNO = PbJYDataManager.getInstance().Request_WT(-1,
                    mOwner,
                    mReceiver,
                    jybean.mMarketCode,
                    jybean.mStockCode,
                    jybean.mMMLB,
                    jybean.mKPBZ,
                    wtsl,
                    jybean.mWTPrice,
                    jybean.mGDZH,
                    jybean.mXWH,
                    jybean.mBDFlag,
                    jybean.mSJType,
                    "6");

            // 保存请求号
            synchronized (sparseIntArray) {
                // Locked because mHandler reads and removes entries from the UI thread while this
                // runs on the worker.
                sparseIntArray.append(reqNO, reqNO);
            }

            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Answer from Pb3vUtils.check3vPermission: flag 1 stores PREF_KEY_3v_NOTIFY as true, and any
     * other flag closes the hosting activity, which is assumed to be a PbTradeDetailActivity.
     */
    private void handlePermissionResult(int flag) {
        if (1 == flag) {
            PbPreferenceEngine.getInstance().
                    saveBoolean("MySettingConfig", "PREF_KEY_3v_NOTIFY", true);
        } else {
            ((PbTradeDetailActivity) mActivity).finish();
        }
    }

    /**
     * Shared by both price keyboards; onPriceKeyClick finds the target field from focus, not from
     * which keyboard sent the click.
     */
    public View.OnClickListener keyClickListener = v -> onPriceKeyClick(v);

    public View.OnClickListener countClickListener = v -> onCountKeyClick(v);

    /**
     * Acts only on ACTION_UP, once a row with at least one leg is selected. It returns false so
     * the touch is not consumed and the EditText still takes focus, which getFocusedEditText
     * relies on to route key presses.
     */
    private boolean onPrice1Touch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (selectedResult == null) {
                return false;
            }

            if (selectedResult.optionList.size() <= 0) {
                return false;
            }

            if (selectedRecord1 != null) {
                updateTradeMarketType();
                // TYPE_NULL stops the system keyboard from opening for this field.
                price1Edit.setInputType(InputType.TYPE_NULL);//断软键盘
                hideSoftInputMethod(price1Edit);
                if (mPrice1Keyboard == null) {
                    mPrice1Keyboard = new PbQQCodePriceKeyBoard(mActivity, false, keyClickListener, price1Edit);
                } else {
                    mPrice1Keyboard.ResetKeyboard(price1Edit);
                }
                // Must run before showAtLocation: it installs the dismiss listener that scrolls
                // back and scrolls the page so the keyboard does not cover the field.
                showPopupAndScroll(mPrice1Keyboard, price1Edit, mView);

                mPrice1Keyboard.showAtLocation((View) mView.findViewById(R.id.main_order),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
        return false;
    }

    /**
     * Same flow as onPrice1Touch for leg 2, but it needs two legs and works out tradeMarketType
     * from leg 2's HQ market (3 for 1021 or 1091, else 2).
     */
    private boolean onPrice2Touch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (selectedResult == null) {
                return false;
            }

            if (selectedResult.optionList.size() < 2) {
                return false;
            }

            if (selectedRecord2 == null) {
                return false;
            }

            int HQMarketType = selectedRecord2.HQRecord.MarketID;
            if (HQMarketType == 1021 || HQMarketType == 1091) {
                tradeMarketType = 3;
            } else {
                tradeMarketType = 2;
            }
            price2Edit.setInputType(InputType.TYPE_NULL);//断软键盘
            hideSoftInputMethod(price2Edit);
            if (mPrice2Keyboard == null) {
                mPrice2Keyboard = new PbQQCodePriceKeyBoard(mActivity, false, keyClickListener, price2Edit);
            } else {
                mPrice2Keyboard.ResetKeyboard(price2Edit);
            }
            showPopupAndScroll(mPrice2Keyboard, price2Edit, mView);
            mPrice2Keyboard.showAtLocation((View) mView.findViewById(R.id.main_order),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    /**
     * The leg checks run for every touch action, but the keyboard opens only on ACTION_UP; false
     * is returned so the field still gains focus.
     */
    private boolean onCountTouch(View view, MotionEvent event) {
        if (selectedResult == null) {
            return false;
        }

        if (selectedResult.optionList.size() <= 0) {
            return false;
        }

        if (selectedRecord1 == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideSoftInputMethod(countEdit);
            if (countKeyBoard == null) {
                // Not focusable, so the popup never takes focus from countEdit and
                // getFocusedEditText keeps returning it while keys are pressed.
                countKeyBoard = new PbQHOrderCountKeyBoard("6", mActivity, countClickListener, countEdit);
                countKeyBoard.setOutsideTouchable(true);
                countKeyBoard.setFocusable(false);
            } else {
                countKeyBoard.ResetKeyboard(countEdit);
            }
            showPopupAndScroll(countKeyBoard, countEdit, mView);

            countKeyBoard.showAtLocation((View) mView.findViewById(R.id.main_order),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    private void onBeiDuiChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            beiDuiChecked = true;
        } else {
            beiDuiChecked = false;
        }
    }

    private void onBiaoDiSelected(int index) {
        //根据选中的标的修改界面显示内容
        setWhenSelectANewBiaoDi(index);
    }

    /**
     * Writes key presses into the focused field. A digit or point replaces the text when the field
     * is empty or shows a price-type label (mode other than -1), and otherwise appends. Example:
     * the field shows sKjbjTypesSH[0] in mode 0, and pressing "5" gives "5" with mode -1.
     */
    private void onPriceKeyClick(View v) {
        EditText curEditText = getFocusedEditText();
        int nID = v.getId();
        if (nID == R.id.btn_price_0
                || nID == R.id.btn_price_1
                || nID == R.id.btn_price_2
                || nID == R.id.btn_price_3
                || nID == R.id.btn_price_4
                || nID == R.id.btn_price_5
                || nID == R.id.btn_price_6
                || nID == R.id.btn_price_7
                || nID == R.id.btn_price_8
                || nID == R.id.btn_price_9) {
            Button bt = (Button) v;
            String pricePoint = bt.getText().toString();
            // getActivePriceType reads the mode of the focused field, so a label is overwritten
            // rather than having digits appended to it.
            if ((curEditText.getText().length() == 0) || (getActivePriceType() != -1)) {
                curEditText.setText(pricePoint);
            } else {
                curEditText.setText(curEditText.getText().toString() + pricePoint);
            }
            PbQQCodePriceKeyBoard keyboard = getActiveKeyboard();
            if (keyboard != null) {
                keyboard.setChaoYiEnable(false);
            }
            // Any typed or deleted character turns the field back into a typed price.
            setPriceTypeMode(-1);
        } else if (nID == R.id.btn_price_point) {
            Button bt = (Button) v;
            String pricePoint = bt.getText().toString();
            if ((curEditText.getText().length() == 0) || (getActivePriceType() != -1)) {
                curEditText.setText(pricePoint);
            } else {
                curEditText.setText(curEditText.getText().toString() + pricePoint);
            }
            getActiveKeyboard().setChaoYiEnable(false);
            setPriceTypeMode(-1);
        } else if (nID == R.id.btn_price_clear) {
            curEditText.setText("");
            getActiveKeyboard().setChaoYiEnable(false);
            setPriceTypeMode(-1);
        } else if (nID == R.id.btn_price_del) {
            // Delete on a label clears the whole field; on a typed price it removes only the last
            // character and does nothing when the field is empty.
            if (getActivePriceType() != -1) {
                curEditText.setText("");
            } else {
                if (curEditText.getText().length() > 0) {
                    String str = curEditText.getText().toString();
                    str = str.substring(0, str.length() - 1);
                    curEditText.setText(str);
                }
            }
            getActiveKeyboard().setChaoYiEnable(false);
            setPriceTypeMode(-1);
        } else if (nID == R.id.btn_price_wc) {
            if (getActiveKeyboard() != null) {
                getActiveKeyboard().dismiss();
            }
        } else if (nID == R.id.btn_price_duishoujia) {
            curEditText.setText(PbQqSJPopWindow.sKjbjTypesSH[0]);
            getActiveKeyboard().setChaoYiEnable(true);
            setPriceTypeMode(0);
        } else if (nID == R.id.btn_price_zuixinjia) {
            curEditText.setText(PbQqSJPopWindow.sKjbjTypesSH[1]);
            getActiveKeyboard().setChaoYiEnable(true);
            setPriceTypeMode(1);
        } else if (nID == R.id.btn_price_guadanjia) {
            curEditText.setText(PbQqSJPopWindow.sKjbjTypesSH[2]);
            getActiveKeyboard().setChaoYiEnable(true);
            setPriceTypeMode(2);
        } else if (nID == R.id.btn_price_chaojia) {
            if (getActiveKeyboard().getChaoYiEnable()) {
                String content;
                if (getActivePriceType() == 0) {
                    content = "对手超一";
                } else if (getActivePriceType() == 2) {
                    content = "挂单超一";
                } else if (getActivePriceType() == 1) {
                    content = "最新超一";
                } else {
                    return;
                }
                curEditText.setText(content);
                setPriceTypeMode(100 + getActivePriceType());
            }
        } else if (nID == R.id.pb_key_fok) {
            if (getActiveKeyboard() == mPrice1Keyboard) {
                if (fokView1.getVisibility() == View.VISIBLE) {
                    fokView1.setVisibility(View.GONE);
                    mPrice1Keyboard.setFokSelected(false);
                } else {
                    fokView1.setVisibility(View.VISIBLE);
                    mPrice1Keyboard.setFokSelected(true);
                }
            } else if (getActiveKeyboard() == mPrice2Keyboard) {
                if (fokView2.getVisibility() == View.VISIBLE) {
                    fokView2.setVisibility(View.GONE);
                    mPrice2Keyboard.setFokSelected(false);
                } else {
                    fokView2.setVisibility(View.VISIBLE);
                    mPrice2Keyboard.setFokSelected(true);
                }
            }
        }

        // After any key except done, clear and delete, a keyboard that reports its FOK marker as
        // GONE has FOK deselected and enabled again.
        if (nID != R.id.btn_price_wc && nID != R.id.btn_price_clear
                && nID != R.id.btn_price_del) {
            if (getActiveKeyboard().isFokVisibility() == View.GONE) {
                getActiveKeyboard().setFokSelected(false);
                getActiveKeyboard().setFoKEnabled(true);
            }
        }
    }

    /**
     * Count keys always append, so "1" followed by "00" gives "100". The four preset keys replace
     * the text with values from the preferences set_count1_qq to set_count4_qq, which default to
     * 5, 10, 15 and 20.
     */
    private void onCountKeyClick(View view) {
        Button bt;
        int nID = view.getId();
        if (nID == R.id.btn_count_1 || nID == R.id.btn_count_2
                || nID == R.id.btn_count_3 || nID == R.id.btn_count_4
                || nID == R.id.btn_count_5 || nID == R.id.btn_count_6
                || nID == R.id.btn_count_7 || nID == R.id.btn_count_8
                || nID == R.id.btn_count_9 || nID == R.id.btn_count_0
                || nID == R.id.btn_count_00) {
            bt = (Button) view;
            String count = bt.getText().toString();
            String strCure = countEdit.getText().toString() + count;
            countEdit.setText(strCure);
        } else if (nID == R.id.btn_count_clear) {// 清空
            countEdit.setText("");
        } else if (nID == R.id.btn_count_del) {
            if (countEdit.getText().length() > 0) {
                String str = countEdit.getText().toString();
                str = str.substring(0, str.length() - 1);
                countEdit.setText(str);
            }
        } else if (nID == R.id.btn_count_wc) {
            countKeyBoard.dismiss();
        } else if (nID == R.id.btn_count_first) {
            countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count1_qq", 5)));
        } else if (nID == R.id.btn_count_second) {
            countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count2_qq", 10)));
        } else if (nID == R.id.btn_count_third) {
            countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count3_qq", 15)));
        } else if (nID == R.id.btn_count_fourth) {
            countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count4_qq", 20)));
        }
    }

    /**
     * No-op handler for the confirm dialog's cancel button.
     */
    public static void onConfirmCancelClick(View v) {

    }

    //确认下单
    private void onConfirmSingleOrder(PbTradeLocalRecord leg1, PbTradeLocalRecord leg2, View v) {
        // Confirm button of the two-leg dialog; both records were built before the dialog opened.
        placeOrders(leg1, leg2);
    }

    public static void onConfirmCancelSingleClick(View v) {

    }

    //确认下单
    private void onConfirmDualOrder(PbTradeLocalRecord leg1, PbTradeLocalRecord leg2, View v) {
        // Confirm button of the one-leg dialog; leg2 is null here and placeOrders skips it.
        placeOrders(leg1, leg2);
    }

    /**
     * No-op handlers for the acknowledgement buttons of the missing-input alerts in submitOrder.
     */
    public static void onPriceMissingAck(View v) {

    }

    public static void onPrice2MissingAck(View v) {

    }

    public static void onQuantityMissingAck(View v) {

    }

    /**
     * Dismiss listener set by showPopupAndScroll; it undoes whatever scrollBy moved.
     */
    private void resetScrollPosition() {
        mView.scrollTo(0, 0);
    }

    /**
     * Clear the button text and the target together, so a later doSearch3VOptions sees the null
     * and skips the search.
     */
    public final void clearBoDongSelection() {
        boDongButton.setText("");
        boDongTarget = null;
    }

    public final void clearPanShiSelection() {
        panShiButton.setText("");
        panShiTarget = null;
    }

    public final void clearShiJianSelection() {
        shiJianButton.setText("");
        shiJianTarget = null;
    }

    public final void setTextColorByTheme(TextView view, String colorId) {
        PbThemeManager.getInstance().setTextColor(view, colorId);
    }

    /**
     * Applies row index (-1 clears the selection). One leg fills record 1; two or more fill
     * records 1 and 2. Labels read "买价" or "卖价" by side plus "-购" or "-沽" by OptionCP. Example:
     * mmlbList ["1","0"] with leg 1 at OptionCP 0 gives "卖价-购" and enables the covered checkbox.
     */
    public final void selectOptionAt(int index) {
        if (-1 == index) {
            selectedResult = null;
        } else {
            selectedResult = (ThreeVResult) optionListAdapter.getItem(index);
        }
        if (selectedResult != null) {
            if (selectedResult.optionList.size() > 0) {
                if (selectedResult.optionList.size() == 1) {
                    selectedRecord1 = selectedResult.optionList.get(0);
                    selectedRecord2 = null;
                    // The covered checkbox is offered only when a leg is a sell ('1') of OptionCP
                    // 0; buildTradeRecord checks the same condition again.
                    if ((selectedResult.mmlbList.get(0).equals("1") && (selectedRecord1.OptionRecord.OptionCP == 0))) {
                        beiDuiCheck.setEnabled(true);
                    } else {
                        beiDuiCheck.setEnabled(false);
                    }
                    String sTitle1 = "";
                    if (selectedResult.mmlbList.get(0).equals("0")) {
                        sTitle1 = sTitle1 + "买价";
                    } else {
                        sTitle1 = sTitle1 + "卖价";
                    }
                    if (selectedRecord1.OptionRecord.OptionCP == 0) {
                        sTitle1 = sTitle1 + "-购";
                    } else {
                        sTitle1 = sTitle1 + "-沽";
                    }
                    priceLabel1.setText(sTitle1);
                    String sTitle2 = mActivity.getResources().getString(R.string.IDS_JiaGe);
                    priceLabel2.setText(sTitle2);
                } else {
                    // Only the first two legs are used; mmlbList indexes 0 and 1 must line up with
                    // them.
                    selectedRecord1 = selectedResult.optionList.get(0);
                    selectedRecord2 = selectedResult.optionList.get(1);
                    if ((selectedResult.mmlbList.get(0).equals("1") && (selectedRecord1.OptionRecord.OptionCP == 0))
                            || (selectedResult.mmlbList.get(1).equals("1") && (selectedRecord2.OptionRecord.OptionCP == 0))) {
                        beiDuiCheck.setEnabled(true);
                    } else {
                        beiDuiCheck.setEnabled(false);
                    }
                    String sTitle1 = "";
                    if (selectedResult.mmlbList.get(0).equals("0")) {
                        sTitle1 = sTitle1 + "买价";
                    } else {
                        sTitle1 = sTitle1 + "卖价";
                    }
                    if (selectedRecord1.OptionRecord.OptionCP == 0) {
                        sTitle1 = sTitle1 + "-购";
                    } else {
                        sTitle1 = sTitle1 + "-沽";
                    }
                    String sTitle2 = "";
                    if (selectedResult.mmlbList.get(1).equals("0")) {
                        sTitle2 = sTitle2 + "买价";
                    } else {
                        sTitle2 = sTitle2 + "卖价";
                    }
                    if (selectedRecord2.OptionRecord.OptionCP == 0) {
                        sTitle2 = sTitle2 + "-购";
                    } else {
                        sTitle2 = sTitle2 + "-沽";
                    }
                    priceLabel1.setText(sTitle1);
                    priceLabel2.setText(sTitle2);
                }
            } else {
                selectedRecord1 = null;
                selectedRecord2 = null;
                beiDuiCheck.setEnabled(false);
                String sTitle1 = mActivity.getResources().getString(R.string.IDS_JiaGe);
                priceLabel1.setText(sTitle1);
                priceLabel2.setText(sTitle1);
            }
        } else {
            selectedRecord1 = null;
            selectedRecord2 = null;
            beiDuiCheck.setEnabled(false);
            String sTitle1 = mActivity.getResources().getString(R.string.IDS_JiaGe);
            priceLabel1.setText(sTitle1);
            priceLabel2.setText(sTitle1);
            priceRow2Layout.setVisibility(View.VISIBLE);
        }
        // These run after the legs are set because they read them: default prices and count,
        // covered reset, then a quote subscription for the new legs.
        setInitPriceAndVolume();
        setInitBDStatus();
        requestHQPushData();
    }


    /**
     * Result of the price-type popup (MSG_TRADE_ORDER_SJCHOOSE), with the label in "sjlx".
     * activePriceIndex routes it to leg 1 or 2, and that leg's FOK marker is cleared and FOK
     * disabled.
     */
    public final void applyPriceTypeMessage(Message msg) {
        Bundle bundle = msg.getData();
        String sPriceType = bundle.getString("sjlx");
        if (activePriceIndex == 0) {
            setPriceEditContent1(sPriceType);
            fokView1.setVisibility(View.GONE);
            if (mPrice1Keyboard != null) {
                mPrice1Keyboard.setFokSelected(false);
                mPrice1Keyboard.setFoKEnabled(false);
            }
        } else if (1 == activePriceIndex) {
            setPriceEditContent2(sPriceType);
            fokView2.setVisibility(View.GONE);
            if (mPrice2Keyboard != null) {
                mPrice2Keyboard.setFokSelected(false);
                mPrice2Keyboard.setFoKEnabled(false);
            }
        }
    }


    /**
     * Reuses one dialog: while it is open only the message is replaced, so several failed replies
     * show the latest text in one dialog instead of stacking.
     */
    public final void showAlertMessage(String message) {
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
        } else {
            alertDialog.setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> dismissAlertDialog(v)).show();
        }
    }

    /**
     * Scrolls the page up when the popup would run below the screen. measure(0, 0) measures
     * unconstrained, and the offset is anchorTop + popupHeight − screenHeight + 150. Example:
     * anchor top 1500, popup 600, screen 1920 gives 330, so the page scrolls 330 px; zero or less
     * leaves it alone.
     */
    public final void showPopupAndScroll(PopupWindow popupWindow, View anchor, View parentLayout) {
        popupWindow.setOnDismissListener(this::resetScrollPosition);
        View contentView = popupWindow.getContentView();
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();

        int[] locs = new int[2];
        anchor.getLocationOnScreen(locs);

        int anchorBottom = locs[1] + popupHeight;
        int extraPadding = 150;
        int offset = anchorBottom - PbViewTools.getScreenSize(mActivity).heightPixels + extraPadding;

        if (offset > 0) {
            mView.scrollBy(0, offset);
        }
    }

    /**
     * Hides the system keyboard only if the input method reports itself active, using the field's
     * window token.
     */
    public void hideSoftInputMethod(EditText edit) {
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * splitCount 0 sends the whole count as one request on the calling thread; any other value
     * queues sendOrdersInBatches on workerThread and returns at once, so the request numbers
     * arrive later.
     */
    public final void sendOrderRequest(SparseIntArray sparseIntArray, int count, int splitCount, PbTradeLocalRecord jybean) {
        if (splitCount == 0) {
            int reqNO = PbJYDataManager.getInstance().Request_WT(-1,
                    mOwner,
                    mReceiver,
                    jybean.mMarketCode,
                    jybean.mStockCode,
                    jybean.mMMLB,
                    jybean.mKPBZ,
                    String.valueOf(count),
                    jybean.mWTPrice,
                    jybean.mGDZH,
                    jybean.mXWH,
                    jybean.mBDFlag,
                    jybean.mSJType,
                    "6");

            // 保存请求号
            sparseIntArray.append(reqNO, reqNO);
        } else {
            workerThread.execute(() -> sendOrdersInBatches(count, splitCount, jybean, sparseIntArray));
        }
    }

    /**
     * Returns a new list copied from the quote manager's list of underlyings, or an empty list
     * when no activity is attached.
     */
    public final List<PbCodeInfo> getBiaoDiList() {
        List<PbCodeInfo> biaoDiList = new ArrayList<>();
        ArrayList<PbCodeInfo> hQData_QQCodes = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        if (mActivity == null) return new ArrayList<PbCodeInfo>();
        for (int i = 0; i < hQData_QQCodes.size(); i++) {
            biaoDiList.add(hQData_QQCodes.get(i));
        }
        return biaoDiList;
    }

    @NonNull
    public final EditText getFocusedEditText() {
        if (price1Edit != null && price1Edit.isFocused())
            return price1Edit;
        if (price2Edit != null && price2Edit.isFocused())
            return price2Edit;
        if (countEdit != null && countEdit.isFocused())
            return countEdit;

        return new EditText(mActivity);
    }

    /**
     * 更新交易市场类型
     */
    public final void updateTradeMarketType() {
        int HQMarketType = selectedRecord1.HQRecord.MarketID;
        if (HQMarketType == 1021 || HQMarketType == 1091) {
            tradeMarketType = 3;
        } else {
            tradeMarketType = 2;
        }
    }

    @NonNull
    public final PbQQCodePriceKeyBoard getActiveKeyboard() {
        if (price1Edit != null && price1Edit == getFocusedEditText()) {
            if (mPrice1Keyboard != null && mPrice1Keyboard.isShowing()) {
                return mPrice1Keyboard;
            }
        } else {
            if (price2Edit != null && price2Edit == getFocusedEditText()) {
                if (mPrice2Keyboard != null && mPrice2Keyboard.isShowing()) {
                    return mPrice2Keyboard;
                }
            }
        }
        return mPrice1Keyboard;
    }

    /**
     * Falls back to leg 1's mode when the count field or no field has focus.
     */
    public final int getActivePriceType() {
        if (getFocusedEditText() == price1Edit) {
            return priceTypeMode1;
        } else if (getFocusedEditText() == price2Edit) {
            return priceTypeMode2;
        }
        return priceTypeMode1;
    }

    /**
     * 构建委托价格显示内容
     */
    public final String buildWtPriceText(int index, PbTradeLocalRecord jybean) {
        if (jybean == null) {
            return "";
        }
        int priceMode;
        if (index == 0) {
            priceMode = priceTypeMode1;
        } else {
            priceMode = priceTypeMode2;
        }
        String sWTPrice = jybean.mWTPrice;
        if (priceMode == 5) {
            sWTPrice = "市价剩余转限价";
        } else if (priceMode == 6) {
            sWTPrice = "市价剩余撤销";
        } else if (priceMode == 7) {
            sWTPrice = "全额成交或撤销";
        } else if (priceMode == 15) {
            return "对手方最优";
        } else if (priceMode == 16) {
            return "本方最优";
        } else if (priceMode == 17) {
            return "即时成交剩余撤销";
        } else if (priceMode == 18) {
            return "最优五档即时成交剩余撤销 ";
        } else if (priceMode == 19) {
            sWTPrice = "全额成交或撤销";
        } else if ((index == 0 && mPrice1Keyboard != null && mPrice1Keyboard.isFokSeleced())
                || (1 == index && mPrice2Keyboard != null && mPrice2Keyboard.isFokSeleced())) {
            sWTPrice = String.format("限价%s FOK", sWTPrice);
        }
        return sWTPrice;
    }

    /**
     * 获取委托价格
     * <p>
     * 根据不同委托类型获取委托价格
     */
    public final String getOrderPriceText(PbStockRecord cureOptionRecord, char MMLB) {
        String orderPriceText = "";
        int currentOrderType;
        EditText currentEditText;
        if (cureOptionRecord == selectedRecord1) {
            currentOrderType = priceTypeMode1;
            currentEditText = price1Edit;
        } else {
            currentOrderType = priceTypeMode2;
            currentEditText = price2Edit;
        }

        if (currentOrderType == -1) {//表示用户手动输入
            orderPriceText = currentEditText.getText().toString();
        } else {
            if (currentOrderType == 0) {
                //对手档获取
                if (MMLB == '1') {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 72);
                } else {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 73);
                }
            } else if (currentOrderType == 1) {
                //最新价
                orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 5);
            } else if (currentOrderType == 3) {
                orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 70);
            } else if (currentOrderType == 4) {
                orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 71);
            } else if (currentOrderType == 2) {//买入卖出挂单价给到不同的地方
                if (MMLB == '1') {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 73);
                } else {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 72);
                }
            } else if (currentOrderType == 6105) {
                orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 5);
            } else if (currentOrderType == 100) {
                //对手超一: 卖出时减一个最小变动价位，买入时加一个最小变动价位
                if (MMLB == '1') {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 72);
                    // A missing quote (null, empty or "----") becomes "0" rather than being
                    // stepped.
                    if (orderPriceText == null
                            || orderPriceText.isEmpty()
                            || orderPriceText.equalsIgnoreCase("----")) {
                        orderPriceText = "0";
                    } else {
                        // The boolean picks the direction of getPriceByStep: false for sell ('1'),
                        // true for buy, using the shared priceStep and priceDecimal.
                        orderPriceText = PbViewTools.getPriceByStep(orderPriceText, priceStep, false, priceDecimal);
                    }
                } else {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 73);
                    if (orderPriceText == null
                            || orderPriceText.isEmpty()
                            || orderPriceText.equalsIgnoreCase("----")) {
                        orderPriceText = "0";
                    } else {
                        orderPriceText = PbViewTools.getPriceByStep(orderPriceText, priceStep, true, priceDecimal);
                    }
                }
            } else if (currentOrderType == 101) {
                //最新价超一
                if (MMLB == '1') {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 5);
                    if (orderPriceText == null
                            || orderPriceText.isEmpty()
                            || orderPriceText.equalsIgnoreCase("----")) {
                        orderPriceText = "0";
                    } else {
                        orderPriceText = PbViewTools.getPriceByStep(orderPriceText, priceStep, false, priceDecimal);
                    }
                } else {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 5);
                    if (orderPriceText == null
                            || orderPriceText.isEmpty()
                            || orderPriceText.equalsIgnoreCase("----")) {
                        orderPriceText = "0";
                    } else {
                        orderPriceText = PbViewTools.getPriceByStep(orderPriceText, priceStep, true, priceDecimal);
                    }
                }
            } else if (currentOrderType == 102) {
                //挂单超一
                if (MMLB == '1') {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 73);
                    if ((orderPriceText == null)
                            || (orderPriceText.isEmpty())
                            || (orderPriceText.equalsIgnoreCase("----"))) {
                        orderPriceText = "0";
                    } else {
                        orderPriceText = PbViewTools.getPriceByStep(orderPriceText, priceStep, false, priceDecimal);
                    }
                } else {
                    orderPriceText = PbViewTools.getStringByFieldID(cureOptionRecord, 72);
                    if ((orderPriceText == null)
                            || (orderPriceText.isEmpty())
                            || (orderPriceText.equalsIgnoreCase("----"))) {
                        orderPriceText = "0";
                    } else {
                        orderPriceText = PbViewTools.getPriceByStep(orderPriceText, priceStep, true, priceDecimal);
                    }
                }
            }
        }
        return orderPriceText;
    }

    /**
     * 获取市价单类型
     */
    public final char getOrderSJType(boolean isFirstStrategy) {
        int currentOrderType = isFirstStrategy ? priceTypeMode1 : priceTypeMode2;
        char orderSJType;
        if (currentOrderType == 5) {
            orderSJType = 'o';//市价剩余转限价
        } else if (currentOrderType == 6) {
            orderSJType = 'p';//市价剩余撤销
        } else if (currentOrderType == 7) {
            orderSJType = 'r';//全额成交或撤销
        } else if (currentOrderType == 15) {
            orderSJType = 's';//对手方最优
        } else if (currentOrderType == 16) {
            orderSJType = 't';//本方最优
        } else if (currentOrderType == 17) {
            orderSJType = 'u';//即时成交剩余撤销
        } else if (currentOrderType == 18) {
            orderSJType = 'v';//最优五档即时成交剩余撤销
        } else if (currentOrderType == 19) {
            orderSJType = 'w';//全额成交或撤销
        } else {
            if ((isFirstStrategy && mPrice1Keyboard != null && mPrice1Keyboard.isFokSeleced())
                    || ((!isFirstStrategy && mPrice2Keyboard != null && mPrice2Keyboard.isFokSeleced()))) {
                orderSJType = 'q';// FOK
            } else {
                orderSJType = '0';//限价
            }
        }
        return orderSJType;
    }

    /**
     * 构建委托请求数据
     */
    public final PbTradeLocalRecord buildTradeRecord(PbStockRecord record) {
        if (record == null) {
            return null;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PbTradeLocalRecord tradeBean = new PbTradeLocalRecord();
        if (selectedRecord1 != null && pbTradeData != null) {
            tradeBean.contractName = record.ContractName;
            // Account number and seat are looked up from the trade market that corresponds to the
            // record's market ID.
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID,0);
            String haoMa = pbTradeData.GetGDZHFromMarket(tradeMarket,"");
            String xiWei = pbTradeData.GetXWHFromMarket(tradeMarket);
            int optionIndex = record == selectedRecord1 ? 0 : 1;
            if (selectedResult.mmlbList.get(optionIndex).equals("0")) {
                tradeBean.mMMLB = '0';
            } else {
                tradeBean.mMMLB = '1';
            }
            // Must run after mMMLB is set, because the side decides which quote fields
            // getOrderPriceText reads.
            String orderPrice = getOrderPriceText(record, tradeBean.mMMLB);

            // A covered sell of OptionCP 0 gets " 备兑" appended to the price and mBDFlag 1; every
            // other leg gets mBDFlag 0.
            if (beiDuiChecked && tradeBean.mMMLB == '1' && record.OptionRecord.OptionCP == 0) {
                orderPrice = orderPrice + " 备兑";
            }
            tradeBean.mKPBZ = '0';
            tradeBean.mWTPrice = orderPrice;
            tradeBean.mWTSL = countEdit.getText().toString();
            tradeBean.mMarketCode = tradeMarket;
            tradeBean.mGDZH = haoMa;
            tradeBean.mXWH = xiWei;
            tradeBean.mStockCode = record.ContractID;
            tradeBean.mSJType = getOrderSJType(record == selectedRecord1);
            if (beiDuiChecked && tradeBean.mMMLB == '1' && record.OptionRecord.OptionCP == 0) {
                tradeBean.mBDFlag = 1;
                PbLog.d("备兑!当前下单备兑标志是打开的=====");
            } else {
                tradeBean.mBDFlag = 0;
            }

        }
        return tradeBean;
    }

    /**
     * The adapter also gets mHandler so rows can post message 215 back. The list starts empty, so
     * the no-result text shows until the first search fills it.
     */
    public final void initOptionList() {
        optionListView = (ListView) mView.findViewById(R.id.listview_celve);

        resultList = new ArrayList<>();
        optionListAdapter = new ThreeVOptionListAdapter(mActivity, resultList, mHandler);
        optionListView.setAdapter(optionListAdapter);

        if (resultList.size() > 0) {
            noResultText.setVisibility(View.GONE);
            optionListView.setVisibility(View.VISIBLE);
        } else {
            noResultText.setVisibility(View.VISIBLE);
            optionListView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog on first use against the activity currently on top, so that showWTProgress
     * can show it later; dismissing a dialog that is not showing does nothing.
     */
    public void dismissProgress() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.dismiss();
    }

    /**
     * 根据标的及盘势、波动、时间价值策略筛选合约
     */
    public void doSearch3VOptions() {
        if (biaoDiInfo == null || panShiTarget == null || boDongTarget == null || shiJianTarget == null) {
            //只要策略中的任一策略为null就不搜索合约
            return;
        }
        ArrayList<ThreeVRules> rules = PbThreeVManager.getInstance().get3VRulesWithCeLve(panShiTarget, boDongTarget, shiJianTarget);
        ArrayList<String> selectedTimes = PbThreeVManager.getInstance().getOptionStrikeDateWithTimeValue(shiJianTarget, shiJianTarget.mID, biaoDiInfo.ContractID, biaoDiInfo.MarketID);
        ArrayList<ThreeVResult> results = PbThreeVManager.getInstance().filter3vResult(biaoDiInfo, rules, selectedTimes);
        resultList.clear();
        if (results != null) {
            resultList.addAll(results);
        }

        optionListAdapter.setCheckedIndex(0);
        optionListAdapter.notifyDataSetChanged();
        optionListView.setSelection(0);

        if (resultList.size() > 0) {
            noResultText.setVisibility(View.GONE);
            optionListView.setVisibility(View.VISIBLE);
        } else {
            noResultText.setVisibility(View.VISIBLE);
            optionListView.setVisibility(View.GONE);
        }
        selectOptionAt(optionListAdapter.getCheckedIndex());

        setInitBDStatus();
    }

    @Override
    public View initView() {
        mConnectStateLayout = ((PbTradeDetailActivity) getActivity()).getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);

        themeId = PbThemeManager.getInstance().getCurrentThemeId();

        // Shows the risk notice with the permission check; the answer goes to
        // handlePermissionResult, which closes the page unless it receives flag 1.
        Pb3vUtils.check3vPermission(mActivity, flag -> handlePermissionResult(flag),
                "    期权3V是依据期权基础理论，针对客户设定的交易环境，辅助客户进行期权合约筛选，以实现其交易策略。\n"
                        + "    期权3V仅为辅助交易工具，客户通过对市场行情、波动幅度的判断进行交易环境参数设置，期权3V根据期权基础理论的客观逻辑为客户筛选期权合约组合。客户自行决定是否选择列出的期权合约或合约组合进行交易。期权3V不能代替客户决策和下单。\n"
                        + "    因期权合约价格受到众多因素影响，交易环境参数设置正确并无法保证客户在交易了结时盈利。基于期权3V功能理论依据的客观性，客户在使用此功能交易过程中所产生的盈利与亏损均与功能模块开发者无关。\n"
                        + "    模拟测试功能产生的盈亏结果，仅供客户决策参考。因存在市场参数变化的不确定性，客户即使使用相同的策略，在模拟测试环境与实盘环境仍可能产生不同的盈亏结果。\n"
                        + "\n"
                        + "    本人/单位已仔细阅读并完全了解上述“3V模块风险提示”的内容和含义，理解所揭示的风险，并自愿承担使用此功能产生的相关风险。");

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V;
        // Gives the base class this page's handler.
        mBaseHandler = mHandler;

        mView = View.inflate(mActivity, R.layout.pb_3v_fragment, null);
        mWTConfirmDialog = new PbAlertDialog(mActivity).builder();

        // Lets updateHQView run from now on.
        viewReady = true;

        //盘势、波动、时间、选中盘势、波动、时间标题点击关联
        biaoDiNameText = (TextView) mView.findViewById(R.id.tv_biaodi);

        panShiButton = (Button) mView.findViewById(R.id.btn_panshi);
        panShiButton.setOnClickListener(this);
        boDongButton = (Button) mView.findViewById(R.id.btn_bodong);
        boDongButton.setOnClickListener(this);
        shiJianButton = (Button) mView.findViewById(R.id.btn_shijian);
        shiJianButton.setOnClickListener(this);

        title1Text = (TextView) mView.findViewById(R.id.pb_3v_title1);
        fokView1 = mView.findViewById(R.id.order_fok);
        fokView1.setVisibility(View.GONE);
        fokView2 = mView.findViewById(R.id.order_fok1);
        fokView2.setVisibility(View.GONE);
        priceLabel1 = (TextView) mView.findViewById(R.id.tv_maimailx1);
        priceLabel2 = (TextView) mView.findViewById(R.id.tv_maimailx2);

        noResultText = (TextView) mView.findViewById(R.id.tv_3v_no_result);

        helpText = (TextView) mView.findViewById(R.id.tv_3v_help);
        helpText.setOnClickListener(this);

        biaoDiView = mView.findViewById(R.id.tv_biaodi);
        biaoDiView.setOnClickListener(this);

        xiaDanButton = (Button) mView.findViewById(R.id.btn_xiadan);
        xiaDanButton.setOnClickListener(this);

        priceType1View = mView.findViewById(R.id.pb_jy_qq_price_type1);
        priceType1View.setOnClickListener(this);

        priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeView.setOnClickListener(this);

        wuDangButton = (TextView) mView.findViewById(R.id.btn_wudang);
        wuDangButton.setOnClickListener(this);

        beiDuiCheck = (CheckBox) mView.findViewById(R.id.cb_beidui);
        // The covered checkbox is shown only when the global 3V covered switch is on, and it
        // starts disabled and unchecked until a leg qualifies.
        if(!PbGlobalData.getInstance().get3vBeiDuiEnabled()) {
            beiDuiCheck.setVisibility(View.GONE);
        } else {
            beiDuiCheck.setVisibility(View.VISIBLE);
        }

        beiDuiCheck.setEnabled(false);
        beiDuiCheck.setChecked(false);
        beiDuiCheck.setOnCheckedChangeListener(beiDuiListener);

        priceRow2Layout = (LinearLayout) mView.findViewById(R.id.pb_3v_ll_price_row2);
        price1Edit = (EditText) mView.findViewById(R.id.edit_add_cut);
        price1Edit.setInputType(InputType.TYPE_NULL);//断软键盘
        price1Edit.setOnTouchListener((v, event) -> onPrice1Touch(v, event));

        price2Edit = (EditText) mView.findViewById(R.id.edit_add_cut1);
        price2Edit.setInputType(InputType.TYPE_NULL);//断软键盘
        price2Edit.setOnTouchListener((v, event) -> onPrice2Touch(v, event));

        countEdit = (EditText) mView.findViewById(R.id.edit_num);
        countEdit.setInputType(InputType.TYPE_NULL);//断软键盘
        countEdit.setOnTouchListener((v, event) -> onCountTouch(v, event));

        // Before any row is selected both fields show "--" and both modes become -1.
        setPriceEditContent1("");
        setPriceEditContent2("");

        deleteOneLayout = (LinearLayout) mView.findViewById(R.id.llayout_delete_one);
        addOneLayout = (LinearLayout) mView.findViewById(R.id.llayout_add_one);
        deleteOnePriceText = (TextView) mView.findViewById(R.id.delete_one_price);
        addOnePriceText = (TextView) mView.findViewById(R.id.add_one_price);
        deleteOneLayout1 = (LinearLayout) mView.findViewById(R.id.llayout_delete_one1);
        addOneLayout1 = (LinearLayout) mView.findViewById(R.id.llayout_add_one1);
        deleteOnePriceText1 = (TextView) mView.findViewById(R.id.delete_one_price1);
        addOnePriceText1 = (TextView) mView.findViewById(R.id.add_one_price1);

        numText = (TextView) mView.findViewById(R.id.tv_num);
        numDelLayout = (LinearLayout) mView.findViewById(R.id.llayout_num_del);
        numAddLayout = (LinearLayout) mView.findViewById(R.id.llayout_num_add);
        priceTypeText1 = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceTypeText2 = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose1);
        numDelText = (TextView) mView.findViewById(R.id.tv_num_del);
        numAddText = (TextView) mView.findViewById(R.id.tv_num_add);

        deleteOneLayout.setOnClickListener(this);
        addOneLayout.setOnClickListener(this);
        deleteOneLayout1.setOnClickListener(this);
        addOneLayout1.setOnClickListener(this);

        numDelLayout.setOnClickListener(this);
        numAddLayout.setOnClickListener(this);

        initOptionList();

        // The 3V policy must be parsed and analysed before any search asks PbThreeVManager for
        // rules.
        PbThreeVManager.getInstance().parse3VPolicyXml(mActivity);
        PbThreeVManager.getInstance().analysePanshiAndBodong();

        //获取行情模块
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        // Read before setWhenSelectANewBiaoDi(0), whose first selection fills countEdit with this
        // value.
        defaultOrderCount = Pb3vUtils.readSpInt("DefaultOrderCount_GJS", 1);

        // Picks the first underlying in the list and runs the first search.
        setWhenSelectANewBiaoDi(0);

        initViewColors();

        return mView;
    }

    /**
     * Repaints every themed view from the current theme; run at setup, from onThemeChanged, and
     * from onHiddenChanged when the theme id has changed.
     */
    public void initViewColors() {
        panShiButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        panShiButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());

        boDongButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        boDongButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());

        shiJianButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        shiJianButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());

        priceType1View.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        priceTypeView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        wuDangButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));
        beiDuiCheck.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));

        price1Edit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        price2Edit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        countEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        deleteOneLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        addOneLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        deleteOneLayout1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        addOneLayout1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        numDelLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        numAddLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        // Each step layout is expected to hold a TextView at child 0 and child 1; they get
        // different theme colours.
        for (LinearLayout step : new LinearLayout[]{deleteOneLayout, addOneLayout, deleteOneLayout1, addOneLayout1, numDelLayout, numAddLayout}) {
            ((TextView) step.getChildAt(0)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            ((TextView) step.getChildAt(1)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        }
        priceTypeText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        priceTypeText2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        setBackgroundByTheme(mView, "c_4_1");
        setBackgroundByTheme(biaoDiNameText, "c_4_2");
        setBackgroundByTheme(mView.findViewById(R.id.pb_3v_divider), "c_4_14");
        setBackgroundByTheme(mView.findViewById(R.id.pb_3v_title0), "c_4_4");
        setBackgroundByTheme(title1Text, "c_4_4");
        setBackgroundByTheme(xiaDanButton, "c_1_1");

        setTextColorByTheme(biaoDiNameText, "c_1_6");
        TextView pb_3v_title0 = (TextView) mView.findViewById(R.id.pb_3v_tv_title0);
        setTextColorByTheme(pb_3v_title0, "c_1_1");
        setTextColorByTheme(panShiButton, "c_1_7");
        setTextColorByTheme(boDongButton, "c_1_7");
        setTextColorByTheme(shiJianButton, "c_1_7");
        setTextColorByTheme(title1Text, "c_1_1");
        setTextColorByTheme(priceLabel1, "c_1_15");
        setTextColorByTheme(priceLabel2, "c_1_15");
        setTextColorByTheme(noResultText, "c_1_7");
        setTextColorByTheme(helpText, "c_1_1");
        setTextColorByTheme(xiaDanButton, "c_1_5");
        setTextColorByTheme(wuDangButton, "c_1_7");
        setTextColorByTheme(beiDuiCheck, "c_1_7");
        setTextColorByTheme(numText, "c_1_7");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (countKeyBoard != null) {
                countKeyBoard.refreshFixCountKeys();
            }
        }
        if (requestCode == REQUESTCODE_WUDANG && resultCode == ThreeVWuDangActivity.RESULT_CODE_WUDANG && data != null) {
            String price1 = data.getStringExtra("left");
            String price2 = data.getStringExtra("right");
            if (!TextUtils.isEmpty(price1)) {
                //向合约1价格输入框填入返回的价格
                setPriceEditContent1(price1);
                priceTypeMode1 = -1;
            }

            if (!TextUtils.isEmpty(price2)) {
                //向合约2价格输入框填入返回的价格
                setPriceEditContent2(price2);
                priceTypeMode2 = -1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_3v_help) {//跳转到3v帮助文档
            Uri uri = Uri.parse(PbGlobalData.getInstance().get3vHelpUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_wudang) {//打开五档页面
            if (selectedRecord1 != null || selectedRecord2 != null) {
                Intent intent = new Intent();
                int optionNum = 0;//目前有的合约数目

                if (selectedRecord1 != null) {
                    intent.putExtra("mmlb1", selectedResult.mmlbList.get(0));
                    intent.putExtra("market1", selectedRecord1.MarketID);
                    intent.putExtra("code1", selectedRecord1.ContractID);
                    optionNum++;
                }
                if (selectedRecord2 != null) {
                    intent.putExtra("mmlb2", selectedResult.mmlbList.get(1));
                    intent.putExtra("market2", selectedRecord2.MarketID);
                    intent.putExtra("code2", selectedRecord2.ContractID);
                    optionNum++;
                }
                intent.putExtra("optionNum", optionNum);

                intent.setClass(mActivity, ThreeVWuDangActivity.class);
                startActivityForResult(intent, REQUESTCODE_WUDANG);
            }
        } else if (v.getId() == R.id.btn_xiadan) {// 合约委托下单
            submitOrder();
        } else if (v.getId() == R.id.tv_biaodi) {
            bottomListPop = new Pb3vBottomListPop(mActivity);
            targetDialogAdapter = new PbMyTargetDialogAdapter(mActivity, getBiaoDiList());
            bottomListPop.setContent(targetDialogAdapter, "标的选择");
            bottomListPop.setDialogCallback(defaultCount);
            bottomListPop.showAtLocation(mView,
                    Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.btn_panshi) {//跳转到盘势预期选择
            if (biaoDiInfo == null || "期权标的".equals(biaoDiInfo.ContractName))
                return;
            bottomListPop = new Pb3vBottomListPop(mActivity);
            celveDataList = PbThreeVManager.getInstance().getTargetPanShiYuQi(boDongTarget);
            celveDialogAdapter = new ThreeVCeLveDialogAdapter(mActivity, celveDataList);
            bottomListPop.setContent(celveDialogAdapter, "盘势预期");
            bottomListPop.setDialogCallback(panShiCallback);
            bottomListPop.showAtLocation(mView,
                    Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.btn_bodong) {//跳转到波动率选择
            if (biaoDiInfo == null || "期权标的".equals(biaoDiInfo.ContractName))
                return;
            bottomListPop = new Pb3vBottomListPop(mActivity);
            celveDataList = PbThreeVManager.getInstance().getTargetBoDongYuQi(panShiTarget);
            celveDialogAdapter = new ThreeVCeLveDialogAdapter(mActivity, celveDataList);
            bottomListPop.setContent(celveDialogAdapter, "波动预期");
            bottomListPop.setDialogCallback(boDongCallback);
            bottomListPop.showAtLocation(mView,
                    Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.btn_shijian) {//跳转到时间价值选择
            if (biaoDiInfo == null || "期权标的".equals(biaoDiInfo.ContractName))
                return;
            bottomListPop = new Pb3vBottomListPop(mActivity);
            celveDataList = PbThreeVManager.getInstance().getTargetShiJianJiaZhi();
            celveDialogAdapter = new ThreeVCeLveDialogAdapter(mActivity, celveDataList);
            bottomListPop.setContent(celveDialogAdapter, "时间价值");
            bottomListPop.setDialogCallback(shiJianCallback);
            bottomListPop.showAtLocation(mView,
                    Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.llayout_delete_one) {//delete price one step
            if (selectedRecord1 == null) {
                return;
            }
            String priceText;
            if (priceTypeMode1 != -1) {
                priceText = getOrderPriceText(selectedRecord1, '0');
                if (priceText.isEmpty()) {
                    return;
                }
            } else {
                priceText = price1Edit.getText().toString();
            }
            String priceResult = PbViewTools.getPriceByStep(priceText, priceStep, false, priceDecimal);
            price1Edit.setText(priceResult);
            priceTypeMode1 = -1;
        } else if (v.getId() == R.id.llayout_add_one) {//add price one step
            if (selectedRecord1 == null) {
                return;
            }
            String priceText;
            if (priceTypeMode1 != -1) {
                priceText = getOrderPriceText(selectedRecord1, '0');
                if (priceText.isEmpty()) {
                    return;
                }
            } else {
                priceText = price1Edit.getText().toString();
            }
            String priceResult = PbViewTools.getPriceByStep(priceText, priceStep, true, priceDecimal);
            price1Edit.setText(priceResult);
            priceTypeMode1 = -1;
        } else if (v.getId() == R.id.llayout_delete_one1) {//delete price one step
            if (selectedRecord2 == null) {
                return;
            }
            String priceText;
            if (priceTypeMode2 != -1) {
                priceText = getOrderPriceText(selectedRecord2, '0');
                if (priceText.isEmpty()) {
                    return;
                }
            } else {
                priceText = price2Edit.getText().toString();
            }
            String priceResult = PbViewTools.getPriceByStep(priceText, priceStep, false, priceDecimal);
            price2Edit.setText(priceResult);
            priceTypeMode2 = -1;
        } else if (v.getId() == R.id.llayout_add_one1) {//add price one step
            if (selectedRecord2 == null) {
                return;
            }
            String priceText;
            if (priceTypeMode2 != -1) {
                priceText = getOrderPriceText(selectedRecord2, '0');
                if (priceText.isEmpty()) {
                    return;
                }
            } else {
                priceText = price2Edit.getText().toString();
            }
            String priceResult = PbViewTools.getPriceByStep(priceText, priceStep, true, priceDecimal);
            price2Edit.setText(priceResult);
            priceTypeMode2 = -1;
        } else if (v.getId() == R.id.llayout_num_del) {//delete lot count
            if (selectedRecord1 == null && selectedRecord2 == null) {
                return;
            }
            String lotText = countEdit.getText().toString();
            if (lotText.length() > 0) {
                int n;
                try {
                    n = Integer.parseInt(lotText);
                } catch (Exception e) {
                    double d = Double.parseDouble(lotText);
                    n = (int) d;
                }
                if (n < 0) {
                    countEdit.setText("0");
                    return;
                }
                n = n - defaultOrderCount;
                if (n < 0) {
                    n = 0;
                }
                countEdit.setText(String.valueOf(n));
            }
        } else if (v.getId() == R.id.llayout_num_add) {//add lot count
            if (selectedRecord1 == null && selectedRecord2 == null) {
                return;
            }
            String lotText = countEdit.getText().toString();
            if (lotText.length() > 0) {
                int n;
                try {
                    n = Integer.parseInt(lotText);
                } catch (Exception e) {
                    double d = Double.parseDouble(lotText);
                    n = (int) d;
                }
                n = n + defaultOrderCount;
                countEdit.setText(String.valueOf(n));
            }
        } else if (v.getId() == R.id.pb_jy_qq_price_type) {//price type selected
            if (selectedRecord1 == null) {
                return;
            }
            if (priceTypePopWindow == null) {
                priceTypePopWindow = new PbQqSJPopWindow(mActivity, this,
                        selectedRecord1.MarketID, mHandler, true);
            }
            priceTypePopWindow.setOutsideTouchable(true);
            priceTypePopWindow.setFocusable(false);
            if (selectedRecord1 != null) {
                priceTypePopWindow.resetMarket(selectedRecord1.MarketID);
            } else {
                priceTypePopWindow.resetMarket(0);
            }
            activePriceIndex = 0;//设置当前修改了合约1的委托价格
            priceTypePopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.pb_jy_qq_price_type1) {//price type selected
            if (selectedRecord2 == null) {
                return;
            }
            if (priceTypePopWindow == null) {
                priceTypePopWindow = new PbQqSJPopWindow(mActivity, this,
                        selectedRecord2.MarketID, mHandler, true);
            }
            priceTypePopWindow.setOutsideTouchable(true);
            priceTypePopWindow.setFocusable(false);
            if (selectedRecord2 != null) {
                priceTypePopWindow.resetMarket(selectedRecord2.MarketID);
            } else {
                priceTypePopWindow.resetMarket(0);
            }
            activePriceIndex = 1;//设置当前修改了合约2的委托价格
            priceTypePopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mHandler);
            requestHQPushData();

            String cureThemeId = PbThemeManager.getInstance().getCurrentThemeId();
            if (!cureThemeId.equals(themeId)) {
                themeId = cureThemeId;
                initViewColors();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-registers only while visible; a hidden page waits for onHiddenChanged(false) instead.
        super.onResume();
        if (!this.isHidden()) {
            PbJYDataManager.getInstance().setHandler(mHandler);
            requestHQPushData();
        }
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    //请求合约行情数据
    public final void requestHQPushData() {
        Pb3vUtils.requestHqPushData(hqModule,PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V,-1,selectedRecord1,selectedRecord2);
    }

    /**
     * Resets only when the box is checked; setChecked(false) also fires beiDuiListener, which sets
     * the same flag to false.
     */
    public void setInitBDStatus() {
        if (beiDuiChecked) {
            beiDuiCheck.setChecked(false);
            beiDuiChecked = false;
        }
    }

    /**
     * With a row selected, price 1 and price 2 default to the first label of sKjbjTypesSH, so
     * their modes come from the table lookup. A single-leg row hides row 2 as INVISIBLE, keeping
     * its space. The count shows "--" when there is no leg. Step sizes are reloaded last because
     * they depend on the legs.
     */
    public void setInitPriceAndVolume() {
        if (selectedResult == null) {
            priceRow2Layout.setVisibility(View.VISIBLE);
            setPriceEditContent1("");
            setPriceEditContent2("");
        } else {
            setPriceEditContent1(PbQqSJPopWindow.sKjbjTypesSH[0]);
            if (selectedRecord2 == null) {
                priceRow2Layout.setVisibility(View.INVISIBLE);
                setPriceEditContent2("");
            } else {
                priceRow2Layout.setVisibility(View.VISIBLE);
                setPriceEditContent2(PbQqSJPopWindow.sKjbjTypesSH[0]);
            }
        }
        if (selectedRecord1 == null && selectedRecord2 == null) {
            countEdit.setText("--");
        } else {
            countEdit.setText(String.valueOf(defaultOrderCount));
        }
        loadStepOptionData();
    }

    /**
     * Sets priceTypeMode1 by finding the text in the label table of the current tradeMarketType
     * and taking the mode at the same index; empty or unknown text gives -1. Modes -1, 0–2 and
     * 100–102 are labelled XianzJia and all others ShiJia. Without a leg 1 the field shows "--"
     * whatever was passed.
     */
    public void setPriceEditContent1(String priceStr) {
        if (tradeMarketType == 3) {
            int posSZ = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceStr);
            if (priceStr.isEmpty() || (posSZ < 0)) {
                priceTypeMode1 = -1;
                if (priceTypeText1 != null && mActivity != null) {
                    priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                }
            } else {
                priceTypeMode1 = PbQqSJPopWindow.sKjbjModeSZ[posSZ];
                if (priceTypeText1 != null && mActivity != null) {
                    if (priceTypeMode1 == -1) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 0) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 100) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 1) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 101) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 2) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 102) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
                    }
                }
            }
        } else {
            int pos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceStr);
            if (priceStr.isEmpty() || (pos < 0)) {
                priceTypeMode1 = -1;
                if (priceTypeText1 != null && mActivity != null) {
                    priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                }
            } else {
                priceTypeMode1 = PbQqSJPopWindow.sKjbjModeSH[pos];
                if (priceTypeText1 != null && mActivity != null) {
                    if (priceTypeMode1 == -1) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 0) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 100) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 1) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 101) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 2) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode1 == 102) {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else {
                        priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
                    }
                }
            }
        }
        if (selectedRecord1 != null) {
            price1Edit.setText(priceStr);
        } else {
            price1Edit.setText("--");
        }
    }

    /**
     * Same lookup and labelling as setPriceEditContent1, applied to priceTypeMode2, priceTypeText2
     * and price2Edit.
     */
    public void setPriceEditContent2(String priceStr) {
        if (tradeMarketType == 3) {
            int posSZ = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceStr);
            if (priceStr.isEmpty() || (posSZ < 0)) {
                priceTypeMode2 = -1;
                if (priceTypeText2 != null && mActivity != null) {
                    priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                }
            } else {
                priceTypeMode2 = PbQqSJPopWindow.sKjbjModeSZ[posSZ];
                if (priceTypeText2 != null && mActivity != null) {
                    if (priceTypeMode2 == -1) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 0) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 100) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 1) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 101) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 2) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 102) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
                    }
                }
            }
        } else {
            int pos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceStr);
            if (priceStr.isEmpty() || (pos < 0)) {
                priceTypeMode2 = -1;
                if (priceTypeText2 != null && mActivity != null) {
                    priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                }
            } else {
                priceTypeMode2 = PbQqSJPopWindow.sKjbjModeSH[pos];
                if (priceTypeText2 != null && mActivity != null) {
                    if (priceTypeMode2 == -1) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 0) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 100) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 1) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 101) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 2) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else if (priceTypeMode2 == 102) {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    } else {
                        priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
                    }
                }
            }
        }
        if (selectedRecord2 != null) {
            price2Edit.setText(priceStr);
        } else {
            price2Edit.setText("--");
        }
    }

    /**
     * A position outside the list keeps the previous underlying. The time-value target is
     * recomputed for the underlying, while the other two targets are kept, and the search runs
     * again.
     */
    public void setWhenSelectANewBiaoDi(int position) {
        List<PbCodeInfo> bList = getBiaoDiList();
        if (bList != null && bList.size() > position) {
            biaoDiInfo = bList.get(position);
        }
        if (biaoDiInfo != null)
            biaoDiNameText.setText(biaoDiInfo.ContractName);
        shiJianTarget = PbThreeVManager.getInstance().getCurrentTimeValueWithBiaoDi(biaoDiInfo);
        if (shiJianTarget != null && !TextUtils.isEmpty(shiJianTarget.mTitle)) {
            shiJianButton.setText(shiJianTarget.mTitle);
        } else {
            clearShiJianSelection();
        }
        doSearch3VOptions();
    }

    /**
     * Dismissing first keeps repeated submits from stacking; the dialog stays bound to the
     * activity that was on top when it was first created.
     */
    public void showWTProgress() {
        dismissProgress();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public final void onOptionSelectedMessage(Message msg) {
        selectOptionAt(msg.arg1);
    }

    /**
     * Handles message 216: opens Pb3vFenxiActivity with the same side, market and code extras as
     * the 五档 page, without waiting for a result.
     */
    public final void openFenxiActivity(Message msg) {
        Intent intent = new Intent();
        int optionNum = 0;//目前有的合约数目

        if (selectedRecord1 != null) {
            intent.putExtra("mmlb1", selectedResult.mmlbList.get(0));
            intent.putExtra("market1", selectedRecord1.MarketID);
            intent.putExtra("code1", selectedRecord1.ContractID);
            optionNum++;
        }
        if (selectedRecord2 != null) {
            intent.putExtra("mmlb2", selectedResult.mmlbList.get(1));
            intent.putExtra("market2", selectedRecord2.MarketID);
            intent.putExtra("code2", selectedRecord2.ContractID);
            optionNum++;
        }
        intent.putExtra("optionNum", optionNum);

        intent.setClass(mActivity, Pb3vFenxiActivity.class);
        startActivity(intent);
    }

    public void updateAllData() {
        // Refreshes the leg records from the quote cache and, since bInit is false, reloads step
        // sizes and clears the covered flag.
        updateOptionData(false);
    }

    public void updateAllView() {
        updateHQView("", true);
    }

    /**
     * Does nothing until initView has finished. The checkbox is enabled when some leg is a sell of
     * OptionCP 0 and keeps the user's choice; otherwise the flag is cleared. priceDecimal takes
     * each leg's value until the loop stops. The price and count fields are then reset to their
     * defaults.
     */
    public void updateHQView(String Symbol, boolean bUpdateAll) {
        if (!viewReady)
            return;

        if (selectedResult != null) {
            if (selectedResult.optionList.size() > 0) {
                boolean hasSell = false;
                for (int i = 0; i < selectedResult.optionList.size(); i++) {
                    PbStockRecord bean = selectedResult.optionList.get(i);
                    priceDecimal = bean.PriceDecimal;
                    if (selectedResult.mmlbList.get(i).equals("1") && (bean.OptionRecord.OptionCP == 0)) {
                        hasSell = true;
                        break;
                    }
                }
                if (hasSell) {
                    beiDuiCheck.setEnabled(true);
                    beiDuiCheck.setChecked(beiDuiChecked);
                } else {
                    beiDuiCheck.setEnabled(false);
                    beiDuiCheck.setChecked(false);
                    beiDuiChecked = false;
                }
            } else {
                beiDuiCheck.setEnabled(false);
                beiDuiCheck.setChecked(false);
                beiDuiChecked = false;
            }
        } else {
            beiDuiCheck.setEnabled(false);
            beiDuiCheck.setChecked(false);
            beiDuiChecked = false;
        }


        setInitPriceAndVolume();
        numAddText.setText(PbSTD.IntToString(defaultOrderCount));
        numDelText.setText(PbSTD.IntToString(defaultOrderCount));
    }


    /**
     * Copies fresh quotes into new records and replaces a leg only when getData reports success,
     * so the leg fields may point to new objects afterwards. submitOrder passes true to keep the
     * covered choice; any other call also reloads step sizes and unchecks the box.
     */
    public void updateOptionData(boolean bInit) {

        if (selectedRecord1 != null) {
            PbStockRecord resultBean = new PbStockRecord();
            boolean hasUpdate = PbHQDataManager.getInstance().getHQData_QQ().getData(resultBean, selectedRecord1.MarketID, selectedRecord1.ContractID, false);
            if (hasUpdate) {
                selectedRecord1 = resultBean;
            }
        }
        if (selectedRecord2 != null) {
            PbStockRecord resultBean = new PbStockRecord();
            boolean hasUpdate = PbHQDataManager.getInstance().getHQData_QQ().getData(resultBean, selectedRecord2.MarketID, selectedRecord2.ContractID, false);
            if (hasUpdate) {
                selectedRecord2 = resultBean;
            }
        }

        if (!bInit) {
            loadStepOptionData();
            beiDuiChecked = false;
            beiDuiCheck.setChecked(false);
        }
    }

    /**
     * Looks up each leg's tick size in the trade data's list by code (key "63") and trade market
     * (key "54"), and stops once every present leg has been found. Example: priceDecimal 4 builds
     * the format "%.4f", so a step of 0.0001 shows as "0.0001". Legs without a match keep the
     * defaults set at the top.
     */
    public final void loadStepOptionData() {
        leg1Value = 0;
        leg2Value = 0;
        priceStep = 0.0001f;
        if (selectedResult == null) {
            return;
        }
        if (selectedResult.optionList.size() <= 0) {
            return;
        }
        String tradeMarket1 = "";
        String tradeMarket2 = "";
        if (selectedRecord1 != null) {
            tradeMarket1 = PbTradeData.GetTradeMarketFromHQMarket(selectedRecord1.HQRecord.MarketID,selectedRecord1.GroupFlag);
        }
        if (selectedRecord2 != null) {
            tradeMarket2 = PbTradeData.GetTradeMarketFromHQMarket(selectedRecord2.HQRecord.MarketID,selectedRecord2.GroupFlag);
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // The list under "data" is cast directly; it must be present for nCount to be read.
        JSONArray stepOptionList = (JSONArray) tradeData.GetStepOptionDealedList().get("data");
        int nCount = stepOptionList.size();
        if (nCount > 0) {
            boolean get1 = false;
            boolean get2 = false;
            JSONObject stepOption;
            for (int i = 0; i < nCount; i++) {
                stepOption = (JSONObject) stepOptionList.get(i);
                String market = stepOption.getAsString("54");
                String stockCode = stepOption.getAsString("63");
                if (!get1) {
                    if (selectedRecord1 != null) {
                        if (stockCode.equalsIgnoreCase(selectedRecord1.ContractID)&& market.equalsIgnoreCase(tradeMarket1)) {
                            leg1Value = PbSTD.StringToValue(stepOption.getAsString("280"));
                            String sValue = stepOption.getAsString("245");
                            priceStep = PbSTD.StringToValue(sValue);
                            String format = String.format("%%.%df", priceDecimal);
                            deleteOnePriceText.setText(String.format(format, priceStep));
                            addOnePriceText.setText(String.format(format, priceStep));
                            PbLog.d("3v策略选择后,可交易列表查到==", "当前策略1的最小变动价位为:" + priceStep);
                            get1 = true;
                        }
                    }
                }
                if (!get2) {
                    if (selectedRecord2 != null) {
                        if (stockCode.equalsIgnoreCase(selectedRecord2.ContractID)&& market.equalsIgnoreCase(tradeMarket2)) {
                            leg2Value = PbSTD.StringToValue(stepOption.getAsString("280"));
                            String sValue = stepOption.getAsString("245");
                            priceStep = PbSTD.StringToValue(sValue);
                            String format = String.format("%%.%df", priceDecimal);
                            deleteOnePriceText1.setText(String.format(format, priceStep));
                            addOnePriceText1.setText(String.format(format, priceStep));
                            PbLog.d("3v策略选择后,可交易列表查到==", "当前策略2的最小变动价位为:" + priceStep);
                            get2 = true;
                        }
                    }
                }
                if (get1 && get2) {
                    return;
                }
                if (selectedRecord1 == null && get2) {
                    return;
                }
                if (selectedRecord2 == null && get1) {
                    return;
                }
            }

        }

    }

    /**
     * 发送委托
     *
     * @param tradeRecords
     */
    public final void placeOrders(PbTradeLocalRecord... tradeRecords) {
        showWTProgress();
        for (PbTradeLocalRecord tradeRecord : tradeRecords) {
            if (tradeRecord != null) {
                char sjlx = tradeRecord.mSJType;
                if(sjlx=='0') {
                    splitOrderNum = Pb3vUtils.readSpInt("DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
                } else {
                    splitOrderNum = Pb3vUtils.readSpInt("DEFAULT_CHAIDAN_NUM_QQ_SJ", 0);
                }
                sendOrderRequest(mWTRequestCodeArray, PbSTD.StringToInt(tradeRecord.mWTSL), splitOrderNum, tradeRecord);
            }
        }
        setInitPriceAndVolume();
        setInitBDStatus();
    }

    /**
     * 提交委托
     */
    public final void submitOrder() {
        if(!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        updateOptionData(true);
        if (selectedRecord1 == null && selectedRecord2 == null) {
            return;
        }
        if (selectedRecord1 != null && price1Edit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> onPriceMissingAck(v)).show();
            return;
        }
        if (selectedRecord2 != null && price2Edit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> onPrice2MissingAck(v)).show();
            return;
        }
        if (countEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> onQuantityMissingAck(v)).show();
            return;
        }

        // Built before the dialog so it shows exactly what will be sent; later quote changes do
        // not alter these records.
        PbTradeLocalRecord record1 = buildTradeRecord(selectedRecord1);
        PbTradeLocalRecord record2 = buildTradeRecord(selectedRecord2);

        //弹出二次确认窗口
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            placeOrders(record1, record2);
            return;
        }
        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        }
        // The same dialog is reused for every submit, so its previous content is cleared first.
        mWTConfirmDialog.clear();

        // selectOptionAt never sets leg 2 without leg 1, so these two branches cover every
        // selection that reaches this point.
        if (selectedRecord1 != null && selectedRecord2 != null) {
            //构建界面参数信息
            String priceContent1 = buildWtPriceText(0, record1);
            String priceContent2 = buildWtPriceText(1, record2);

            mWTConfirmDialog.setTitle("委托确认")
                    .setOptionInfo(record1.contractName,record1.mStockCode,priceContent1,record1.mWTSL,record1.mMMLB=='0'?"买入开仓":"卖出开仓")
                    .setKJFS()
                    .setOptionInfo_fs(record2.contractName,record2.mStockCode,priceContent2,record2.mWTSL)
                    .setOptionJYLX_fs(record2.mMMLB=='0'?"买入开仓":"卖出开仓")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> onConfirmDualOrder(record1, record2, v))
                    .setNegativeButton("取消", v -> onConfirmCancelClick(v)).show();
        } else if (selectedRecord1 != null) {
            //构建界面参数信息
            String priceContent1 = buildWtPriceText(0, record1);

            mWTConfirmDialog.setTitle("委托确认")
                    .setOptionInfo(record1.contractName,record1.mStockCode,priceContent1,record1.mWTSL,record1.mMMLB=='0'?"买入开仓":"卖出开仓")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> onConfirmSingleOrder(record1, record2, v))
                    .setNegativeButton("取消", v -> onConfirmCancelSingleClick(v)).show();
        }
    }

    public final void setBackgroundByTheme(View view, String colorId) {
        PbThemeManager.getInstance().setBackgroundColor(view, colorId);
    }

    /**
     * Applies the mode to whichever price field has focus and relabels it XianzJia; with the count
     * field or nothing focused, nothing changes.
     */
    public final void setPriceTypeMode(int nSJTtype) {
        if (getFocusedEditText() == price1Edit) {
            priceTypeMode1 = nSJTtype;
            priceTypeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
        } else if (getFocusedEditText() == price2Edit) {
            priceTypeMode2 = nSJTtype;
            priceTypeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
        }
    }
}
