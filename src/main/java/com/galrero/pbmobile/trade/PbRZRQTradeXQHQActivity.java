/*
 * Handles repaying borrowed securities with securities already held (现券还券): it lists the repayable
 * positions, lets the user pick one row and a shareholder account, works out the most that can be
 * repaid, and submits the repay order. onPreCreated sets up the layout, the handler, the data and
 * the views. Each onResume then sends the list query (function 7006) and the holdings query
 * (6014). Their replies reach messageHandler, which fills stockList and holdStockList. Tapping a
 * row runs selectStockItem and then updateStockDisplay, which caps maxRepayAmount by the matching
 * holding. The confirm button opens a dialog that leads to submitRepay. Each request's returned
 * number is stored in a fixed mRequestNOs slot so that its reply can be matched back.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbRzrqXQHQListViewAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbRZRQTradeXQHQActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onPreCreated and used as the owner of the session-timeout dialog.
     */
    public Context mContext;
    /**
     * Filled by queryModule in initData; its mModuleObj is cast to PbTradeRequestService for every
     * WTRequest call on this page.
     */
    public PbModuleObject mTradeModule;
    /**
     * Filled by queryModule in initData; its mModuleObj is cast to PbHQService, and quote
     * subscription is skipped when it is null.
     */
    public PbModuleObject mHQModule;
    /**
     * Created on the first tap in the amount field, then reused through ResetKeyboard on later
     * taps.
     */
    public PbZqOrderCountKeyBoard mOrderKeyboard;

    /**
     * Built by showProgress; closeProgress sets it back to null after dismissing a showing dialog.
     */
    public Dialog progressDialog;
    /**
     * Built in onPreCreated so that onPause and onDestroy have a dialog to dismiss; the message
     * and confirm dialogs shown elsewhere are separate instances.
     */
    public PbAlertDialog alertDialog;

    /**
     * 请求ID，最大预留位数组
     */
    public int[] mRequestNOs;
    /**
     * 页面ID
     */
    public int mPageID;
    /**
     * 请求ID
     */
    public int mRequestNO;

    public static final int VIEW_BDCC = 0;  //静态页面，变动持仓
    /**
     * Also used as the mRequestNOs slot for the list query (index 1), which is the slot
     * messageHandler checks for function 7006 replies.
     */
    public static final int VIEW_BDWT = 1;  //静态页面，变动委托
    public int mSelectedItemIndex = -1;     // 选中的列表项，-1 表示未选中
    /**
     * Index into gdzhList; callers that read the account number check it against gdzhList.size()
     * first and fall back to an empty account string.
     */
    public int mSelectedAccountIndex = 0;   // 选中的股东账户

    /**
     * 初始化数据
     */
    public final void initData() {
        // mPagerId must already be set (onPreCreated does this before calling here), because the
        // page ID also serves as the request number for every request sent from this page.
        mPageID = mPagerId;
        mRequestNO = mPageID;

        mTradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, mTradeModule);
        mHQModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        // Slots 1 to 5 are used in this class: 1 list, 2 holdings, 3 quote subscription, 4
        // single-item query, 5 repay order.
        mRequestNOs = new int[20];
        // Both arrays start empty so the adapter built in bindListView has a non-null list. The
        // list-query reply refills stockList in place rather than replacing it.
        stockList = new JSONArray();
        holdStockList = new JSONArray();
        // Runs before initView so the account popup already has its list when first opened.
        loadGdzhList();
    }

    /**
     * Applies theme colour keys to each view by resource id; onPreCreated calls it after initView.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.zq_jy_xqhq_frame,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.title,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        //
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rlayout_zhanghu,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zhanghu,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.edit_zhanghu,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_1,"c_4_12");
        //
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rlayout_zqinfo,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zqdm,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zqdm_input,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,R.id.tv_zqdm_input,"c_1_8");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_2,"c_4_12");
        //
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rlayout_xhql,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_xhql,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_xhql_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_3,"c_4_12");
        //
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rlayout_huanquan,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_huanquan,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.edit_huanquan,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,R.id.edit_huanquan,"c_1_8");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_4,"c_4_12");
        //
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rlayout_max_kh_amount,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_max_kh,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_max_kh_amount,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_5,"c_4_12");
        //
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_head_top,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ll_head,"c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_stock_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_nowprice,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_head_bottom,"c_4_12");
        //
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_empty,"c_1_7");
    }

    public final void initView() {
        // The title is set up first, then the form fields and the list.
        setupTitle();
        bindViews();
    }

    public final void setupTitle() {
        // init back button
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        // init title
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.IDS_RZRQ_XQHQ));
    }

    public final void bindViews() {
        // 账户选择
        accountLayout = (RelativeLayout) findViewById(R.id.rlayout_zhanghu_edit);
        accountText = (TextView) findViewById(R.id.edit_zhanghu);
        // A new popup is built on every tap from the current gdzhList; choosing an entry applies
        // it through selectAccount and then closes the popup.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountPopWindow = new PbZqGdPopWindow(PbRZRQTradeXQHQActivity.this, gdzhList, accountText, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                        selectAccount(position);
                        if(accountPopWindow != null) {
                            accountPopWindow.dismiss();
                        }
                    }
                });
                accountPopWindow.showAsDropDown(accountText, 0, 0);
            }
        });

        // 证券名称
        stockNameText = (TextView) findViewById(R.id.tv_zqdm_input);

        // 可还券数
        availableText = (TextView) findViewById(R.id.tv_xhql_input);

        // 还券数量
        amountEdit = (EditText) findViewById(R.id.edit_huanquan);
        // The amount field takes input from the custom count keyboard instead of the system one.
        bindAmountEditTouch();

        // 最大可还数
        maxAmountText = (TextView) findViewById(R.id.tv_max_kh_amount);

        // 全部按钮
        allButton = (Button) findViewById(R.id.btn_quanbu);
        allButton.setOnClickListener(this);

        // 确认按钮
        confirmButton = (Button) findViewById(R.id.btn_huanquan_confirm);
        confirmButton.setOnClickListener(this);

        // list view
        bindListView();

        // stockList is still empty at this point, so the placeholder shows until the list-query
        // reply arrives.
        showListOrEmpty();
    }

    public final void bindAmountEditTouch() {
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP. Returning false below still lets the EditText handle the
                // touch itself, for example to place the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL keeps the system input method from opening for this field.
                    amountEdit.setInputType(InputType.TYPE_NULL);
                    // 隐藏系统输入键盘
                    hideSoftInputMethod(amountEdit);
                    if (mOrderKeyboard == null) {
                        mOrderKeyboard = new PbZqOrderCountKeyBoard(PbRZRQTradeXQHQActivity.this, keyboardClickListener, amountEdit);
                        mOrderKeyboard.goneRadioGroup();
                    } else {
                        mOrderKeyboard.ResetKeyboard(amountEdit);
                    }
                    // 外部可点击
                    mOrderKeyboard.setOutsideTouchable(true);
                    // Not focusable and touchable outside, so the amount field keeps focus while
                    // the keyboard is shown.
                    mOrderKeyboard.setFocusable(false);
                    mOrderKeyboard.showAtLocation((View) findViewById(R.id.zq_jy_xqhq_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * 隐藏系统键盘
     */
    public final void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the system keyboard only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 键盘
    public View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Digit keys append their label, so typing "12" and then "00" gives "1200". Clear
            // empties the field, delete drops the last character, done closes the keyboard, and
            // the fraction keys fill in a share of maxRepayAmount.
            switch (v.getId()) {
                case R.id.btn_price_0:
                case R.id.btn_price_1:
                case R.id.btn_price_2:
                case R.id.btn_price_3:
                case R.id.btn_price_4:
                case R.id.btn_price_5:
                case R.id.btn_price_6:
                case R.id.btn_price_7:
                case R.id.btn_price_8:
                case R.id.btn_price_9:
                case R.id.btn_count_1:
                case R.id.btn_count_2:
                case R.id.btn_count_3:
                case R.id.btn_count_4:
                case R.id.btn_count_5:
                case R.id.btn_count_6:
                case R.id.btn_count_7:
                case R.id.btn_count_8:
                case R.id.btn_count_9:
                case R.id.btn_count_0:
                case R.id.btn_count_00:
                    String num = ((Button) v).getText().toString();
                    if (num != null) {
                        String strNum = amountEdit.getText().toString() + num;
                        amountEdit.setText(strNum);
                    }
                    break;
                case R.id.btn_count_clear: {
                    amountEdit.setText("");
                }
                break;
                case R.id.btn_count_del: {
                    // Delete on an empty field does nothing, so substring never gets a negative
                    // end.
                    if (amountEdit.getText().length() > 0) {
                        String strNum = amountEdit.getText().toString();
                        strNum = strNum.substring(0, strNum.length() - 1);
                        amountEdit.setText(strNum);
                    }
                }
                break;
                case R.id.btn_count_wc:
                    mOrderKeyboard.dismiss();
                    break;
                // The four fraction keys map to divisors 4, 3, 2 and 1 of maxRepayAmount.
                case R.id.btn_count_first: {
                    // 四分之一
                    setAmountByDivisor(4);
                }
                break;
                case R.id.btn_count_second: {
                    // 三分之一
                    setAmountByDivisor(3);
                }
                break;
                case R.id.btn_count_third: {
                    // 二分之一
                    setAmountByDivisor(2);
                }
                break;
                case R.id.btn_count_fourth: {
                    // 全部
                    setAmountByDivisor(1);
                }
                break;
                default:
                    break;
            }
        }
    };

    public final void bindListView() {
        mListView = (ListView) findViewById(R.id.lv_rzrq_xqhq);
        // The adapter is built on the stockList instance itself; after its contents change,
        // refreshListAdapter calls updateData.
        adapter = new PbRzrqXQHQListViewAdapter(getApplicationContext(), stockList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectStockItem(position);
            }
        });

        // 无
        listEmpty = (RelativeLayout) findViewById(R.id.xqhq_wu);
    }

    public final void showListOrEmpty() {
        // Shows the list when it has rows, and the 无 placeholder when it is null or empty.
        if (stockList == null || stockList.isEmpty()) {
            mListView.setVisibility(View.GONE);
            listEmpty.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            listEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the account choices from the current trade data, with all SHSE-A accounts first and
     * then all SZSE-A accounts. Positions in this list are the indexes selectAccount and the popup
     * use. With no current trade data, the list stays empty.
     */
    public final void loadGdzhList() {
        gdzhList = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<String> sh_gdh = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> sz_gdh = tradeData.GetStockGDZHFromMarket("SZSE-A");
        // The list was created just above, so this check always passes.
        if (gdzhList.size() <= 0) {
            if (sh_gdh.size() > 0) {
                for (int i = 0; i < sh_gdh.size(); i++) {
                    PbGdzhData data = new PbGdzhData("SHSE-A", sh_gdh.get(i));
                    gdzhList.add(data);
                }
            }
            if (sz_gdh.size() > 0) {
                for (int i = 0; i < sz_gdh.size(); i++) {
                    PbGdzhData data = new PbGdzhData("SZSE-A", sz_gdh.get(i));
                    gdzhList.add(data);
                }
            }
        }
    }

    public final void setAmountByDivisor(int divisor) {
        // Integer division truncates: with maxRepayAmount 1000, divisor 3 gives 333, divisor 4
        // gives 250 and divisor 1 gives 1000. When maxRepayAmount is 0, every key gives 0.
        int count = maxRepayAmount / divisor;
        amountEdit.setText(PbSTD.IntToString(count));
    }

    /**
     * Only changes the label and the stored index once a stock has been selected. index must be a
     * valid position in gdzhList, because it is read without a bounds check.
     */
    public final void selectAccount(int index) {
        if (gdzhList == null || gdzhList.isEmpty()) {
            return;
        }
        // 更新界面显示项
        if (selectedCode != null) {
            PbGdzhData data = gdzhList.get(index);
            StringBuilder gdzhListStr = new StringBuilder();
            // The label is a market prefix (沪A- or 深A-) followed by the account number; an account
            // in any other market produces an empty label.
            if (data.mTradeMarket == "SHSE-A") {
                gdzhListStr.append("沪A-");
                gdzhListStr.append(data.mGdzh);
            } else if (data.mTradeMarket == "SZSE-A") {
                gdzhListStr.append("深A-");
                gdzhListStr.append(data.mGdzh);
            }
            accountText.setText(gdzhListStr.toString());
            mSelectedAccountIndex = index;
        }

    }

    public final void selectStockItem(int adapterIndex) {
        // cleanView runs first, so the form and mSelectedItemIndex are reset even when the index
        // turns out to be out of range.
        cleanView();
        if(stockList == null || adapterIndex >= stockList.size()){
            return;
        }
        JSONObject stock = (JSONObject) stockList.get(adapterIndex);
        if (stock != null) {
            String tradeMarket = stock.getAsString("54");
            String tradeCode = stock.getAsString("512");
            StringBuffer hqCode = new StringBuffer();
            // Converts the row's trade market and code into quote market and code. hqCode receives
            // the code, and the last StringBuffer argument is not read afterwards.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, new StringBuffer());
            selectedCode = new PbCodeInfo((short) hqMarket, hqCode.toString());
            // cleanView has just reset the index to -1, so any valid row index is stored here.
            if (mSelectedItemIndex != adapterIndex) {
                mSelectedItemIndex = adapterIndex;
            }
            updateStockDisplay();
        }
    }

    /**
     * 刷新股票界面显示
     */
    public final void updateStockDisplay() {
        // Needs selectedCode and mSelectedItemIndex set by selectStockItem, and it reads stockList
        // at that index.
        if(selectedCode != null){
            // 设置股东代码
            for (int i = 0; i < gdzhList.size(); i++) {
                // Every account whose market matches the selected stock's trade market is applied
                // in turn, so the last matching account in gdzhList ends up selected.
                if(gdzhList.get(i).mTradeMarket.equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(selectedCode.MarketID, selectedCode.GroupFlag))){
                    selectAccount(i);
                }
            }
            // 证券名称
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(selectedCode.MarketID);
            if (nameTable != null) {
                PbNameTableItem nameTableItem = new PbNameTableItem();
                nameTable.getItemData(nameTableItem, selectedCode.MarketID, selectedCode.ContractID);
                stockNameText.setText(nameTableItem.ContractName);
            }
            // 可还券数
            String huanquanZS = ((JSONObject) stockList.get(mSelectedItemIndex)).getAsString("602");
            availableText.setText(huanquanZS);
            int zs = PbSTD.StringToInt(PbSTD.subZeroAndDot(huanquanZS));
            // Reset first, so a stock with no matching holding leaves the maximum at 0.
            maxRepayAmount = 0;
            // 当前可还券数： 取可还券数和持仓的最小值
            if (holdStockList != null && holdStockList.size() > 0) {
                for (int i = 0; i < holdStockList.size(); i++) {
                    JSONObject stockObject = (JSONObject) holdStockList.get(i);
                    String code = stockObject.getAsString("63");// 证券代码
                    String market = stockObject.getAsString("54");// 交易市场
                    StringBuffer codeBuffer = new StringBuffer();
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market,
                            code, codeBuffer, new StringBuffer());
                    if (marketID == selectedCode.MarketID && codeBuffer.toString().equalsIgnoreCase(selectedCode.ContractID)) {
                        String valueCC = stockObject.getAsString("137");
                        int cc = PbSTD.StringToInt(PbSTD.subZeroAndDot(valueCC));
                        if (cc <= zs) {
                            // 持仓数量 <= 可还券数
                            zs = cc;
                        }
                        // 当前最小持仓数（取持仓、可还券数最小值）
                        maxRepayAmount = zs;
                        maxAmountText.setText(PbSTD.IntToString(maxRepayAmount));
                        return;
                    }
                    // A non-matching holding writes the current maximum, still 0, so the field
                    // shows 0 when no holding matches. With no holdings at all the field stays
                    // blank from cleanView.
                    maxAmountText.setText(PbSTD.IntToString(maxRepayAmount));
                }
            }
        }
    }

    public final void refreshListAdapter() {
        if (adapter != null) {
            adapter.updateData();
        }
    }

    /**
     * 请求还券列表
     */
    public final void requestStockList() {
        // Sends the list query (function 7006). Its request number goes into slot VIEW_BDWT, which
        // messageHandler compares against replies.
        mRequestNOs[VIEW_BDWT] = PbJYDataManager.getInstance().Request_ListQuery(7006, mRequestNO, mPageID, -1, null);

    }

    /**
     * 请求持仓信息（判断持仓数量）
     */
    public final void requestHoldStock(String selectCode, String selectTradeMarket) {
        // Sends the holdings query; the reply, matched on slot 2 and function 6014, triggers
        // copyHoldStock.
        mRequestNOs[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mRequestNO, mPageID, null, null);
    }

    /**
     * 请求融资融券单项查询
     */
    public final void requestCreditInfo(PbCodeInfo code) {
        // Builds the same market, code, account and position fields as submitRepay, plus "626" set
        // to "e", and sends them as function 7107. The reply is matched on slot 4. Nothing is sent
        // without current trade data.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(code.MarketID, code.GroupOffset);
        String gdzh = "";
        // An out-of-range account index sends an empty account string rather than failing.
        if (gdzhList != null && mSelectedAccountIndex < gdzhList.size()) {
            gdzh = gdzhList.get(mSelectedAccountIndex).mGdzh;
        }
        String position = currentTradeData.GetXWHFromMarket(tradeMarket);
        // json 请求参数
        JSONObject jsonQuery = new JSONObject();
        jsonQuery.put("54", tradeMarket);
        jsonQuery.put("512", code.ContractID);
        jsonQuery.put("52", gdzh);
        jsonQuery.put("161", position);
        jsonQuery.put("626", "e");
        String szTHJsonValue = jsonQuery.toString();
        // The current trade data's cid is passed as the user ID for the request.
        int userID = currentTradeData.cid;
        mRequestNOs[4] = ((PbTradeRequestService) mTradeModule.mModuleObj).WTRequest(mRequestNO, mPageID, userID, 7107, szTHJsonValue);

    }

    /**
     * 提交现券还券委托
     */
    public final void submitRepay() {
        // Nothing is sent without current trade data or a selected row. The amount is taken as
        // text straight from the field.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        if (selectedCode == null || mSelectedItemIndex < 0 || stockList == null || stockList.isEmpty()) {
            return;
        }
        String gdzh = "";
        if (gdzhList != null && mSelectedAccountIndex < gdzhList.size()) {
            gdzh = gdzhList.get(mSelectedAccountIndex).mGdzh;
        }
        PbCodeInfo code = selectedCode;
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(code.MarketID, code.GroupOffset);
        String position = currentTradeData.GetXWHFromMarket(tradeMarket);
        String changquSXED = ((JSONObject) stockList.get(mSelectedItemIndex)).getAsString("383");
        String huanquanNum = amountEdit.getText().toString();
        // json 请求参数
        JSONObject jsonQuery = new JSONObject();
        // 市场代码
        jsonQuery.put("54", tradeMarket);
        // 证券代码
        jsonQuery.put("512", selectedCode.ContractID);
        // 股东账号
        jsonQuery.put("52", gdzh);
        // 席位号
        jsonQuery.put("161", position);
        // 填写stockList中的383字段
        jsonQuery.put("383", changquSXED);
        // 还券数量
        jsonQuery.put("607", huanquanNum);
        String szTHJsonValue = jsonQuery.toString();
        int userID = currentTradeData.cid;
        // Sends the repay order as function 7104 in slot 5; a successful reply clears the form and
        // reloads the list.
        mRequestNOs[5] = ((PbTradeRequestService) mTradeModule.mModuleObj).WTRequest(mRequestNO, mPageID, userID, 7104,
                szTHJsonValue);
    }

    /**
     * 订阅行情
     */
    public final void subscribeHqByList(PbCodeInfo selectCode, JSONArray listInfo) {
        // Quote codes are derived from each row's "54" and "512" fields, as in selectStockItem.
        // Each code becomes a JSON string with keys "2" (market) and "3" (code). Those strings
        // form an array placed under key "1", which is sent as one subscription stored in slot 3.
        // An empty or null list sends nothing.
        if (listInfo == null || listInfo.isEmpty()) {
            return;
        }
        ArrayList<PbCodeInfo> listCodes = new ArrayList<>();
        for (int i = 0; i < listInfo.size(); i++) {
            JSONObject stock = (JSONObject) listInfo.get(i);
            String tradeMarket = stock.getAsString("54");
            String tradeCode = stock.getAsString("512");
            StringBuffer hqCode = new StringBuffer();
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, new StringBuffer());
            listCodes.add(new PbCodeInfo((short) hqMarket,
                    hqCode.toString()));
        }
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < listCodes.size(); i++) {
            PbCodeInfo code = listCodes.get(i);
            PbJSONObject codeJSONObj = new PbJSONObject();
            codeJSONObj.put("2", PbSTD.IntToString(code.MarketID), false);
            codeJSONObj.put("3", code.ContractID, false);
            codeArray.add(codeJSONObj.getString());
        }
        // 请求数据
        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", codeArray.getString(), true);
        String jsonParamsStr = jsonObj.toJSONString();
        if (mHQModule.mModuleObj != null) {
            mRequestNOs[3] = ((PbHQService) mHQModule.mModuleObj).HQSubscribe(mRequestNO, mPageID, 0, jsonParamsStr);
        }
    }


    /**
     * Resets the selected row and the four text fields; selectedCode and maxRepayAmount keep their
     * values.
     */
    public void cleanView() {
        mSelectedItemIndex = -1;
        maxAmountText.setText("");
        stockNameText.setText("");
        availableText.setText("");
        amountEdit.setText("");
    }

    public void closeProgress() {
        // Closes only a dialog that is showing, then drops the reference so the next showProgress
        // builds a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示数据处理信息
     */
    public void showProgress() {
        // Any showing dialog is closed and discarded first; a dialog that exists but is not
        // showing is reused as is.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView TextView = (TextView) progressDialog.findViewById(R.id.loading_text);
            TextView.setText("请求中，请稍候......");
            // The user can dismiss the loading dialog with the back key.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }


    /**
     * Reads the current holdings into holdStockList from the "data" entry of PbTradeData.deepCopy
     * applied to GetHoldStock. If there is no trade data or the copy is null, the previous list is
     * kept.
     */
    public final void copyHoldStock() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        HashMap holdStockResult = PbTradeData.deepCopy(currentTradeData.GetHoldStock());
        if (holdStockResult != null) {
            holdStockList = (JSONArray) holdStockResult.get("data");
        }
    }

    /**
     * Shows msg in a dialog that only a button press can close; the confirm button's handler is
     * empty.
     */
    public final void showMessageDialog(String msg) {
        new PbAlertDialog(PbRZRQTradeXQHQActivity.this).builder().setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Closes any progress dialog; the confirm button then runs a UI command that opens the trade
     * login page.
     */
    public final void showSessionTimeoutDialog() {
        closeProgress();
        new PbAlertDialog(mContext).builder()
                .setTitle("提示")
                .setMsg("在线时间超时，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        PbUICommand sessionTimeout = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbRZRQTradeXQHQActivity.this, intent, false);
                        PbUIManager.getInstance().execUICommand(sessionTimeout);
                    }
                })
                .show();
    }

    /**
     * preHandleMessage can stop a message before it is read. For the rest, the bundle supplies the
     * module, request number and function number, and msg.what picks the branch.
     */
    public PbHandler messageHandler = new PbHandler() {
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
            int reservID = bundle.getInt("reservId");
            int requestNO = bundle.getInt("requestNO");
            int funcNO = bundle.getInt("functionNO");
            int isLastPack = bundle.getInt("isLastPack");
            int size = bundle.getInt("size");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                // Data-change notice: the list adapter is refreshed only when a trade session
                // exists and the notice comes from module 90000.
                case 1002:
                    //	通知数据更新
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleID == 90000) {
                        refreshListAdapter();
                    }
                    break;
                case 1000: {
                    // A reply is handled only when both the stored request number and the function
                    // number match. A negative result from field "1" shows the error text from
                    // field "2".
                    if (jData != null) {
                        int nResult = PbSTD.StringToInt(jData.getAsString("1"));
                        if (mRequestNOs[1] == requestNO && funcNO == 7006) {
                            // 列表查询
                            if (nResult < 0) {
                                String errorInfo = (String) jData.get("2"); //返回错误信息
                                showMessageDialog(errorInfo);
                            } else {
                                JSONArray jsonArray = (JSONArray) jData.get("data");
                                // Cleared and refilled in place, because the adapter holds this
                                // same JSONArray instance.
                                stockList.clear();
                                stockList.addAll(jsonArray);
                                showListOrEmpty();
                                refreshListAdapter();
                                // Subscribes quotes for every listed code once the list arrives.
                                subscribeHqByList(null, stockList);
                            }
                        } else if (mRequestNOs[2] == requestNO && funcNO == 6014) {
                            // 查询持仓
                            if (nResult < 0) {
                                String errorInfo = (String) jData.get("2"); //返回错误信息
                                showMessageDialog(errorInfo);
                            } else {
                                // 拷贝处理持仓
                                copyHoldStock();
                            }
                        } else if (mRequestNOs[4] == requestNO && funcNO == 7107) {
                            // XQHQ-单项查询
                            if (nResult < 0) {
                                String errorInfo = (String) jData.get("2"); //返回错误信息
                                showMessageDialog(errorInfo);
                            } else {
                                String weituoCode = (String) jData.get("65"); //委托编号
                                Toast.makeText(PbRZRQTradeXQHQActivity.this, "委托编号: " + weituoCode, Toast.LENGTH_LONG).show();
                            }

                        } else if (mRequestNOs[5] == requestNO && funcNO == 7104) {
                            // XQHQ-提交委托
                            if (nResult < 0) {
                                String errorInfo = (String) jData.get("2"); //返回错误信息
                                showMessageDialog(errorInfo);
                            } else {
                                // The success toast shows the order number. The form is then
                                // cleared and the list re-requested, so the repaid row's counts
                                // come from the server again.
                                String weituoCode = (String) jData.get("65"); //委托编号
                                Toast.makeText(PbRZRQTradeXQHQActivity.this, "委托编号: " + weituoCode, Toast.LENGTH_LONG).show();
                                // 清空界面显示
                                cleanView();
                                // 请求列表
                                requestStockList();
                            }
                        }
                    }
                }
                break;
                // Session timeout: the user is sent back to trade login.
                case 504:
                    showSessionTimeoutDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public ImageView backImage;
    public TextView titleText;
    public TextView stockNameText;// 证券名称

    public TextView availableText;// 可还券数
    /**
     * Set only in updateStockDisplay; it stays 0 when no holding matches the selected stock.
     */
    public int maxRepayAmount;// 最大可还券数
    public TextView maxAmountText;// 最大可还券数显示文本（可还券数。持仓数中小）
    public EditText amountEdit;// 还券数量

    public RelativeLayout accountLayout;
    /**
     * Built once in initData by loadGdzhList and read by the popup, selectAccount and the request
     * builders.
     */
    public ArrayList<PbGdzhData> gdzhList;
    public PbZqGdPopWindow accountPopWindow;
    public TextView accountText;
    public Button allButton;// 全部
    public Button confirmButton;// 还券

    public ListView mListView;
    public RelativeLayout listEmpty;
    public PbRzrqXQHQListViewAdapter adapter;

    /**
     * Set by selectStockItem and never cleared by cleanView.
     */
    public PbCodeInfo selectedCode;// 选中的项
    public JSONArray stockList;// 列表
    public JSONArray holdStockList;//持仓列表

    /**
     * setContentView must come before initView's findViewById calls, and mPagerId before initData,
     * which copies it into mPageID and mRequestNO.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_rzrq_xqhq_activity);
        //设置多页面请求时的页面ID（每个页面一个唯一的ID）
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ;
        //设置页面上处理网络请求的Handler
        mBaseHandler = messageHandler;
        // onCreate 逻辑
        mContext = this;
        alertDialog = new PbAlertDialog(PbRZRQTradeXQHQActivity.this).builder();
        // Data is loaded before views, since bindListView wraps stockList and the account popup
        // reads gdzhList.
        initData();
        initView();
        initViewColors();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog and the pre-built alert dialog when the page is destroyed.
        closeProgress();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeProgress();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Clears the handler while paused so replies stop reaching this page; onResume registers
        // it again only if the trade login flag is set.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers messageHandler only when a trade session exists and is logged in.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
        // 请求还券列表
        requestStockList();
        // 请求持仓信息
        requestHoldStock(null, null);
        // Re-applies the account label; this does nothing until a stock has been selected.
        selectAccount(mSelectedAccountIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button simply closes the page.
            case R.id.img_public_head_left_back: {
                finish();
            }
            break;
            case R.id.btn_quanbu: {
                // Fills in the full maxRepayAmount and moves the cursor to the end; without a
                // selected stock it does nothing.
                if (selectedCode != null) {
                    amountEdit.setText(PbSTD.IntToString(maxRepayAmount));
                    amountEdit.setSelection(PbSTD.IntToString(maxRepayAmount).length());
                }
            }
            break;
            // Asks for confirmation showing the typed amount; only the confirm button calls
            // submitRepay, and cancel does nothing.
            case R.id.btn_huanquan_confirm: {
                // 委托
                String repayAmount = amountEdit.getText().toString();
                new PbAlertDialog(this).builder()
                        .setTitle("现券还券")
                        .setMsg("还券数量：" + repayAmount)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitRepay();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
            break;
            default:
                break;
        }
    }
}
