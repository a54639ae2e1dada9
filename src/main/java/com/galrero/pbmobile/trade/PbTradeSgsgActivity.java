/*
 * Drives a manual new-share subscription screen. On each resume it sends a quota query (9118) and
 * a list query (9112), and the shared handler turns the replies into per-market share quotas and
 * the rows of the list. Tapping a row fills the stock code, the price, a quota-capped count and
 * that market's default shareholder account, and the resulting non-empty text in maxCountText
 * enables submit and reset. The count field takes input only from a custom popup keyboard, whose
 * buttons append digits or fill fractions of the cap. Submitting opens a confirmation dialog, and
 * only its confirm button makes requestXGSG send the order with the chosen account.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbXgsgSgsgListViewAdapter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeSgsgActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    public View backButton;// back按钮
    public TextView titleText;
    public TextView shCountView, szCountView;
    public TextView stockCodeText, priceText, maxCountText, shareholderText;
    public EditText countEdit;
    public Button submitButton, resetButton;
    public PbZqOrderCountKeyBoard keyboard;
    public ListView recordListView;
    public JSONArray recordList;
    public PbXgsgSgsgListViewAdapter recordAdapter;
    public PbAlertDialog confirmDialog;
    public RelativeLayout shareholderLayout,addAmountLayout, reduceAmountLayout;
    /**
     * Step used by the plus and minus buttons. It holds 100 only until initStepText replaces it
     * with the stored setting, which also defaults to 100.
     */
    public int stepCount = 100;
    public TextView mAddText, mReduceText;
    /**
     * Account code sent with the order. onItemClick sets it to the first account of the row's
     * market, and the shareholder popup can replace it. It starts empty.
     */
    public String selectedShareholderCode = "";
    /**
     * Despite its name, availableMoney holds the quota-capped share count as a string: onItemClick
     * writes it and fillMaxCount divides it. The two account fields hold the first account of each
     * market from loadShareholders and stay null when that market has none.
     */
    public String availableMoney = "", shShareholderCode, szShareholderCode;
    /**
     * Per-market quotas parsed from the 9118 reply. onItemClick caps a row's count by these, so a
     * row tapped before that reply arrives gets a count of at most 0.
     */
    public int shCount = 0, szCount = 0;
    /**
     * Both are set to the same page id in initData and passed with every request this screen
     * sends.
     */
    public int requestKindA, requestKindB;
    public ArrayList<Integer> mWTRequestCodeArray;
    public char mMMLB;

    /**
     * Stock and market of the last tapped row. fillMaxCount rounds by this market and requestXGSG
     * sends both values, so they stay null until a row is tapped.
     */
    public SGOption option;
    public int requestIds[];
    public ArrayList<PbGdzhData> shareholderList;
    public PbZqGdPopWindow shareholderPopWindow;
    public final static int PRICE_MODE_DSJ = 0;
    public final static int PRICE_MODE_ZXJ = 1;
    public final static int PRICE_MODE_GDJ = 2;


    public final static int ESTIMATE_MONEY_POP_SHOW_TIME = 3;


    /**
     * setContentView must come first because initView and initViewColors resolve ids in that
     * layout. handler is a field initializer, so it already exists when initView hands it to the
     * list adapter, before initData runs.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_xg_sgsg_activity);
        initView();
        initData();
        loadShareholders();
        initViewColors();
    }

    /**
     * Each line binds one view id to one theme colour key, either as text colour, background
     * colour or, once, hint colour.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ll_xgsg_sgsg,"c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_jy_type_title,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_xgsg_info_view,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_sged,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_sh,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.xgsg_ha,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_sz,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.xgsg_sa,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.divider,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_xg_gg,"c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_1,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_2,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_3,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_4,"c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_gudong,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zq_chose_gudong,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_sggp,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zq_chose_sggp,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,R.id.tv_zq_chose_sggp,"c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_sgjg,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zq_chose_sgjg,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_sgsl,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.zqupmin2,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.zqdownmin2,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.relative_all,"c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zdks,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zq_chose_zdks,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_zdks_gu,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.biaozhu,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.view_xiahua,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_day,"c_1_6");
    }

    /**
     * Both queries are re-sent on every resume so the quotas and the list are refreshed. handler
     * tells the replies apart by their functionNO, not by the order of these calls.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        queryXGED();
        queryXG();
    }

    /**
     * Plain holder for the selected row's codes, filled field by field in onItemClick.
     */
    public class SGOption
    {
        public String stockCode; //申购名称
        public String marketCode;
    }

    /**
     * Sets the page id and both request kinds to the same value and gives handler to the base
     * activity through mBaseHandler. The SGOption starts empty.
     */
    public void initData() {
        requestKindA = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        requestKindB = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        mBaseHandler = handler;
        requestIds = new int[5];
        option = new SGOption();

    }

    /**
     * Submit and reset start disabled; only SgTextWatcher on maxCountText turns them on. The
     * adapter receives recordList itself, which is why handler later refills that array in place.
     */
    public final void initView()
    {

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText("手工申购");
        titleText.setVisibility(View.VISIBLE);

        shCountView = (TextView) findViewById(R.id.xgsg_ha);
        szCountView = (TextView) findViewById(R.id.xgsg_sa);
        shareholderText = (TextView) findViewById(R.id.tv_zq_chose_gudong);
        shareholderLayout = (RelativeLayout) findViewById(R.id.zq_zh_choose_lay);
        // A fresh popup is built on every tap from the current shareholderList. Picking an item
        // records that account and then dismisses the popup.
        shareholderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareholderPopWindow = new PbZqGdPopWindow(PbTradeSgsgActivity.this, shareholderList, shareholderText, new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        updateSelectedShareholder(pos);
                        if (shareholderPopWindow != null) {
                            shareholderPopWindow.dismiss();
                        }
                    }
                });
                shareholderPopWindow.showAsDropDown(shareholderText, 0, 0);
            }
        });


        maxCountText = (TextView) findViewById(R.id.tv_zq_chose_zdks);
        // This watcher ties the enabled state of both buttons to the max-count label, not to the
        // editable count field.
        maxCountText.addTextChangedListener(new SgTextWatcher(maxCountText));
        resetButton = (Button) findViewById(R.id.sgsg_reset);
        submitButton = (Button) findViewById(R.id.sgsg_sg);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        resetButton.setEnabled(false);
        resetButton.setOnClickListener(this);
        reduceAmountLayout = (RelativeLayout) findViewById(R.id.zq_reduceamount);
        reduceAmountLayout.setOnClickListener(this);
        addAmountLayout = (RelativeLayout) findViewById(R.id.zq_addamount);
        addAmountLayout.setOnClickListener(this);
        recordListView = (ListView) findViewById(R.id.pb_qh_trade_cj_listview);
        recordListView.setOnItemClickListener(this);
        recordList = new JSONArray();
        recordAdapter = new PbXgsgSgsgListViewAdapter(PbTradeSgsgActivity.this, recordList, handler);
        recordListView.setAdapter(recordAdapter);

        stockCodeText = (TextView) findViewById(R.id.tv_zq_chose_sggp);
        priceText = (TextView) findViewById(R.id.tv_zq_chose_sgjg);
        countEdit = (EditText) findViewById(R.id.tv_zq_chose_sgsl);
        // The count field is bound to the custom keyboard here instead of the system input method.
        bindCountInput();


        mReduceText = (TextView) findViewById(R.id.zqdownmin2);
        mAddText = (TextView) findViewById(R.id.zqupmin2);
        initStepText();


    }

    /**
     * 手工申购的可购买股数watcher
     */
    public class SgTextWatcher implements TextWatcher {

        public TextView numText = null;

        public SgTextWatcher(TextView text) {
            super();
            this.numText = text;
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        /**
         * Empty text disables submit and reset; any text enables them, even "0". For example, a
         * row capped to 0 writes "0" into maxCountText, which still enables submit.
         */
        @Override
        public void afterTextChanged(Editable arg0) {
            int numberStr = numText.getText().length();
            if (numberStr == 0) {
                submitButton.setEnabled(false);
                resetButton.setEnabled(false);

            } else {
                submitButton.setEnabled(true);
                resetButton.setEnabled(true);

            }
        }

    }

    /**
     * Keeps the caret at the end of the edited field and, when the field becomes empty, clears an
     * optional companion label.
     */
    public class TradeTextWatcher implements TextWatcher {

        public EditText editText;
        public TextView numText;

        public TradeTextWatcher(EditText editText, TextView numText) {
            super();
            this.editText = editText;
            this.numText = numText;
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            int numberStr = editText.getText().length();
            // The keyboard replaces the whole text through setText. Moving the selection to the
            // text length keeps the caret after the last digit.
            editText.setSelection(numberStr);
            if (numberStr == 0) {
                if (numText != null) {
                    numText.setText("");
                }
            }
        }

    }


    /**
     * Routes the screen's own buttons by view id. The popup keyboard's buttons go to itemsOnClick
     * instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();

        } else if (id == R.id.sgsg_reset) {
            resetCount();

        } else if (id == R.id.sgsg_sg) {
            showSubmitConfirm();

        } else if (id == R.id.zq_reduceamount) {
            reduceCount();

        } else if (id == R.id.zq_addamount) {
            addCount();

        }

    }
    /**
     * 查询可申购新股列表
     */
    public void queryXG() {
        // The reply reaches handler under function 9112 and replaces the rows of the list. The
        // returned request id is kept in requestIds[0].
        requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(9112,requestKindA ,requestKindB ,-1,null);
    }

    /**
     * 查询新股申购额度
     */
    public void queryXGED() {
        // The reply reaches handler under function 9118 and sets shCount and szCount along with
        // their labels.
        requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(9118,requestKindA ,requestKindB ,-1,null);
    }

    //读取数量加减步长
    public final void initStepText() {
        // Read from the "MySettingConfig" preferences with a default of 100. Both labels show the
        // same number because one step serves both directions.
        stepCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_AddNum_ZQ",100);

        mAddText.setText(PbSTD.IntToString(stepCount));
        mReduceText.setText(PbSTD.IntToString(stepCount));

        PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ",100);


    }

    /**
     * 加+号，增加数量
     */
    public final void addCount() {
        // Does nothing when the field is empty. A decimal falls back to Double and is truncated,
        // so "12.9" becomes 12 and, with a step of 100, the field shows "112". There is no upper
        // bound.
        String tmpStr = countEdit.getText().toString();
        if (tmpStr.length() > 0) {
            int count = 0;
            try {
                count = Integer.parseInt(tmpStr);
            } catch (Exception e) {
                count = (int) Double.parseDouble(tmpStr);
            }
            count = count + stepCount;
            countEdit.setText(String.valueOf(count));
        }
    }

    /**
     * 最大可用数量按钮点击
     *
     * @param type
     */
    public final void fillMaxCount(int type) {
        String maxCount = countEdit.getText().toString();
        if (maxCount != null) {
            double count = 0;

            // The cap is divided by type and truncated, then rounded up to a multiple of 500 for
            // SZSE-A or 1000 for SHSE-A. For example, cap "2300" with type 2 gives 1150, which
            // becomes 1500 on SZSE-A.
            count = PbSTD.StringToDouble(availableMoney);

            int result=0;
            result=(int) (count / type);

            // With no row tapped, or a market other than these two, the field is left unchanged.
            if (option.marketCode != null) {
                if (option.marketCode.equals("SZSE-A")) {
                    if (result % 500 != 0) {
                        result = (result/500+1) * 500;
                        countEdit.setText(String.valueOf(result));
                    } else {
                        countEdit.setText(String.valueOf(result));
                    }
                } else if (option.marketCode.equals("SHSE-A")) {
                    if (result % 1000 != 0) {
                        result = (result/1000+1) * 1000;
                        countEdit.setText(String.valueOf(result));
                    } else {
                        countEdit.setText(String.valueOf(result));
                    }

                }
            }
        }
    }
    /**
     * 减-号，减少数量
     */
    public final void reduceCount() {
        // Does nothing when the field is empty. Decimals are truncated as in addCount.
        String tmpStr = countEdit.getText().toString();
        if (tmpStr.length() > 0) {
            int count = 0;
            try {
                count = Integer.parseInt(tmpStr);
            } catch (Exception e) {
                count = (int) Double.parseDouble(tmpStr);
            }

            // A negative entry is reset to "0" without applying the step.
            if (count < 0) {
                countEdit.setText("0");
                return;
            }

            // Clamped at zero: "150" with a step of 100 gives "50", and "50" gives "0".
            count = count - stepCount;
            if (count < 0) {
                count = 0;
            }
            countEdit.setText(String.valueOf(count));
        }
    }

    /**
     * 重置按钮，重置申购相关数据
     */
    public final void resetCount() {
        // Clearing maxCountText fires SgTextWatcher, which disables submit and reset. option and
        // selectedShareholderCode keep their values.
        stockCodeText.setText("");
        priceText.setText("");
        countEdit.setText("");
        maxCountText.setText("");
    }

    /**
     * 委托数量输入框绑定隐藏的键盘处理
     */
    public final void bindCountInput() {
        // The companion label is null here, so for the count field the watcher only moves the
        // caret.
        TradeTextWatcher textWatcher = new TradeTextWatcher(countEdit, null);
        countEdit.addTextChangedListener(textWatcher);
        countEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts. TYPE_NULL keeps the system keyboard from
                // opening, and the popup keyboard is created once and later only retargeted.
                // Returning false lets the EditText still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    countEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(countEdit);
                    if (keyboard == null) {
                        keyboard = new PbZqOrderCountKeyBoard(PbTradeSgsgActivity.this, itemsOnClick, countEdit);
                        keyboard.goneRadioGroup();
                    } else {
                        keyboard.ResetKeyboard(countEdit);
                    }
                    keyboard.setOutsideTouchable(true);
                    keyboard.setFocusable(false);
                    keyboard.showAtLocation((View) findViewById(R.id.ll_xgsg_sgsg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    public final void loadShareholders() {

        // The list is always replaced by a fresh empty one, so a missing trade data object leaves
        // an empty list for the popup rather than null.
        shareholderList = new ArrayList<PbGdzhData>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData==null)
        {
            return;
        }
        // Shanghai accounts are added before Shenzhen ones, and the popup positions follow that
        // order.
        ArrayList<String> HAGdzhList = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> SAGdzhList = tradeData.GetStockGDZHFromMarket("SZSE-A");
        if (shareholderList.size() <= 0) {
            if (HAGdzhList.size() > 0) {
                for (int i=0; i< HAGdzhList.size(); i++) {
                    shareholderList.add(new PbGdzhData("SHSE-A",HAGdzhList.get(i)));
                    // Ends up holding the first Shanghai account, the default used by onItemClick.
                    shShareholderCode = HAGdzhList.get(0);
                }

            }
            if (SAGdzhList.size() > 0) {
                for (int i=0; i< SAGdzhList.size(); i++) {
                    shareholderList.add(new PbGdzhData("SZSE-A", SAGdzhList.get(i)));
                    // Ends up holding the first Shenzhen account, the default used by onItemClick.
                    szShareholderCode = SAGdzhList.get(0);
                }
            }
        }
    }

    /**
     * 更新所选股东账号
     */
    public final void updateSelectedShareholder(int position) {

        // position indexes shareholderList in the order loadShareholders built it. The label gets
        // a market prefix when mTradeMarket matches one of the two markets, and the account code
        // is stored whether or not a prefix was added.
        PbGdzhData model = shareholderList.get(position);
        StringBuilder builder = new StringBuilder();
        if (model.mTradeMarket == "SHSE-A") {
            builder.append("沪A-");
            builder.append(model.mGdzh);
        } else if (model.mTradeMarket == "SZSE-A") {
            builder.append("深A-");
            builder.append(model.mGdzh);
        }
        selectedShareholderCode = model.mGdzh;
        shareholderText.setText(builder.toString());
    }


    /**
     * Handles the popup keyboard's buttons. Digit buttons append their own label text, so the "00"
     * button appends two zeros.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_0
                    || id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9
                    || id == R.id.btn_count_1
                    || id == R.id.btn_count_2
                    || id == R.id.btn_count_3
                    || id == R.id.btn_count_4
                    || id == R.id.btn_count_5
                    || id == R.id.btn_count_6
                    || id == R.id.btn_count_7
                    || id == R.id.btn_count_8
                    || id == R.id.btn_count_9
                    || id == R.id.btn_count_0
                    || id == R.id.btn_count_00) {///键盘输入位置
                Button tmpBtn = (Button) v;
                String number = tmpBtn.getText().toString();
                if (number != null) {
                    countEdit.setText(countEdit.getText().toString() + number);
                }
            } else if (id == R.id.btn_count_clear) {
                countEdit.setText("");

            } else if (id == R.id.btn_count_del) {
                if (countEdit.getText().length() > 0) {
                    String tmpStr = countEdit.getText().toString();
                    tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
                    countEdit.setText(tmpStr);
                }

            } else if (id == R.id.btn_count_wc) {
                // keyboard is non-null here because this listener only reaches buttons through the
                // keyboard that bindCountInput created.
                keyboard.dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four fill buttons call fillMaxCount with divisors 4, 3, 2 and 1, so they
                // fill a quarter, a third, a half or all of the cap, rounded up per market.
                fillMaxCount(4);

            } else if (id == R.id.btn_count_second) {
                fillMaxCount(3);

            } else if (id == R.id.btn_count_third) {
                fillMaxCount(2);

            } else if (id == R.id.btn_count_fourth) {
                fillMaxCount(1);

            }
        }
    };
    /**
     * Hides the soft keyboard only when the input method manager reports itself active, using
     * HIDE_NOT_ALWAYS.
     */
    public final void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Receives the query replies. A message passes only if preHandleMessage accepts it and it
     * carries a bundle; only what == 1000 is handled, and functionNO picks the branch.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg)
        {
            if (!preHandleMessage(msg))
            {
                return;
            }
            Bundle bundle = msg.getData();
            if(bundle == null)
            {
                return;
            }

            int functionNo = bundle.getInt("functionNO");
            JSONObject jData;
            switch (msg.what){
                case 1000:
                    jData = (JSONObject) bundle.getSerializable("jData");
                    if(jData == null)
                    {
                        return;
                    }

                    // A negative value under key "1" shows the text under key "2" in an error
                    // dialog whose confirm listener does nothing more.
                    int code = PbSTD.StringToInt(jData.getAsString("1"));
                    if(code < 0){
                        String errmsg = jData.getAsString("2");
                        new PbAlertDialog(PbTradeSgsgActivity.this).builder()
                                .setMsg( errmsg).setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    }
                    else {
                        if (functionNo == 9112) {
                            // The data is deep-copied, then recordList is cleared and refilled
                            // rather than reassigned, because the adapter holds that same instance
                            // and notifyDataSetChanged redraws from it.
                            JSONObject jdata = PbTradeData.deepCopy(jData);
                            JSONArray tmptdList = (JSONArray) jdata.get("data");
                            recordList.clear();
                            recordList.addAll(tmptdList);
                            recordAdapter.notifyDataSetChanged();
                        } else if (functionNo == 9118) {
                            JSONArray xgedList = (JSONArray) jData.get("data");
                            // A "SHSE-A" market value sets shCount; any other value, including a
                            // missing one, sets szCount. Later items for the same market overwrite
                            // earlier ones.
                            for (int i = 0; i < xgedList.size(); i++) {
                                JSONObject bodyItem = (JSONObject) xgedList.get(i);
                                String market = bodyItem.getAsString("54");
                                if (market != null && market.equals("SHSE-A")) {
                                    String xgedStr = bodyItem.getAsString("559");
                                    shCount = PbSTD.StringToInt(xgedStr);

                                } else {
                                    String xgedStr = bodyItem.getAsString("559");
                                    szCount = PbSTD.StringToInt(xgedStr);

                                }
                            }
                            // The labels are rewritten even when the reply has no items, showing
                            // the current counts.
                            shCountView.setText(String.valueOf(shCount) + "股");
                            szCountView.setText(String.valueOf(szCount) + "股");
                        }
                    }
                    break;

            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
    /**
     * Sends the count and price text exactly as displayed, plus option's market and stock and the
     * selected account. The xwh value is looked up for option's market. Submit is enabled only
     * after onItemClick fills maxCountText, so option normally holds a row by the time this runs.
     */
    public void requestXGSG() {
        String xgsl = countEdit.getText().toString();
        String xgjg = priceText.getText().toString();
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(option.marketCode);
        PbJYDataManager.getInstance().Request_XGSG(-1,requestKindA,requestKindB,option.marketCode, option.stockCode, '0', '0', xgsl, xgjg, selectedShareholderCode, xwh, 0, '0');
    }

    /**
     * 申购确认界面
     * */
    public final void showSubmitConfirm() {
        // A single dialog is reused: an open one is dismissed and cleared before the title and
        // buttons are set again. Only confirm sends the order; the cancel listener is empty.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(PbTradeSgsgActivity.this).builder();

        }
        confirmDialog.clear();
        confirmDialog.setTitle("申购确认")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestXGSG();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Positions past the end of recordList are ignored. Reading the row sets option first, because
     * the market branch below depends on it.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        PbStockRecord record = null;
        if (recordList != null && pos < recordList.size()) {
            record = new PbStockRecord();
            JSONObject item = (JSONObject) recordList.get(pos);
            String stockcodes = item.getAsString("512");
            String xgPrices = item.getAsString("562");
            String xgCounts=item.getAsString("563");
            option.stockCode = item.getAsString("512");
            option.marketCode = item.getAsString("54");

            int xgCount=PbSTD.StringToInt(xgCounts);

            // The row count is capped by that market's quota. For example, a row value of "10000"
            // on SZSE-A with szCount 5500 yields 5500. A market other than these two keeps the row
            // count and leaves the account unchanged.
            if (option.marketCode.equals("SZSE-A")) {
                shareholderText.setText("深A-"+szShareholderCode);
                selectedShareholderCode = szShareholderCode;
                xgCount=(xgCount<szCount)?xgCount:szCount;
            } else if (option.marketCode.equals("SHSE-A")) {
                shareholderText.setText("沪A-"+shShareholderCode);
                selectedShareholderCode = shShareholderCode;
                xgCount=(xgCount<shCount)?xgCount:shCount;

            }

            stockCodeText.setText(option.stockCode);
            // The price is shown with three decimals, so "10.5" is displayed as "10.500", and that
            // text is what requestXGSG sends.
            priceText.setText(String.format("%.3f", PbSTD.StringToDouble(xgPrices)));
            availableMoney = String.valueOf(xgCount);
            // Setting the max label enables submit and reset through SgTextWatcher. The count
            // field starts at the full cap, and availableMoney keeps the cap for the fill buttons.
            maxCountText.setText(availableMoney);
            countEdit.setText(String.valueOf(xgCount));
        }
    }


}
