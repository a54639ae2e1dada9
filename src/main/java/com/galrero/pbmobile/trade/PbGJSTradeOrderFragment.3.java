package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order entry page with custom price, count and code keyboards. Price entry tracks whether the
 * field holds a typed number or a quick-price label through the selected key index, the price type
 * and the lock flag.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener {

    public View orderPanelView;
    public JSONArray dataArray = null;
    public JSONObject drwtData = null;
    public JSONObject drcjData = null;
    public JSONObject holdStock = null;
    public JSONObject holdStockCopy = null;
    public JSONObject dealedData = null;

    public int branchNo;
    public int accountNo;
    public ImageView statusIcon;
    public TextView contractCodeView;
    public View buyInOpenView, buyOpenView, addAmountView;
    public TextView buyInOpen, buyOpen, addAmount;

    public TextView limitLabel;
    public TextView lowPriceText;
    public TextView countLabel;
    public TextView floatProfitView;
    public PbQhMxView detailView;
    public PbQhCCView ccView;

    public ImageView arrowImage;
    public TextView priceTypeText;         //价格类型TextView

    public RadioButton firstSideRadio;
    public RadioGroup orderModeGroup;
    public TextView countStatus;
    public PbAutoScaleTextView autoScaleLabel;

    public PbAlertDialog alertDialog2;
    public int viewMode = 1;
    public int pendingCount;
    public boolean autoRefresh = false;

    public ArrayList<PbTradeZJRecord> zjRecords = null;
    public PbGoldHYPopWindow goldPopWindow;
    public ArrayList<PbCodeInfo> codeInfoList;

    /**
     * Starting page id for market data requests made by this fragment.
     */
    public int marketPageId = 201;


    /** 是否为FOK/FAK订单 */
    public boolean mbFok = false;
    public boolean mbFak = false;

    public RadioButton fakRadio;

    /**
     * Equals 20 rows.
     */
    public int listVisibleCount = 25 - 5;

    public View.OnClickListener priceKeyListener = new View.OnClickListener() {//委托价格键盘点击事件
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String keyValue;
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {//点击价格键盘事件：数字键
                keyValue = ((Button) v).getText().toString();
                // A digit replaces the field instead of appending when the field is empty, when a
                // quick-price key is selected (index != -1), or when the price is locked. In those
                // cases the field holds a quick-price label rather than a typed number, so typing
                // starts a new price.
                if (getPriceEditText(PbGJSTradeOrderFragment.this).getText().length() == 0
                        || getSelectedKeyIndex(PbGJSTradeOrderFragment.this) != -1
                        || isPriceLocked(PbGJSTradeOrderFragment.this)) {
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = getPriceEditText(PbGJSTradeOrderFragment.this).getText().toString();
                        str += keyValue;
                        getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
                // Clearing the price type and key index marks the price as hand-typed, so the next
                // digit appends instead of replacing the field.
                setPriceType(PbGJSTradeOrderFragment.this, -1);
                setKeyIndex(PbGJSTradeOrderFragment.this, -1);
                // 手动输入价格后切回限价委托
                getPriceTypeText(PbGJSTradeOrderFragment.this).setText(getHostActivity(PbGJSTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                // Popup selection is reset to 0 and the popup is closed, so it does not show a
                // quick price that no longer matches the field.
                if (getPricePopWindow(PbGJSTradeOrderFragment.this) != null) {
                    getPricePopWindow(PbGJSTradeOrderFragment.this).setCurrentSelected(0);
                    if (getPricePopWindow(PbGJSTradeOrderFragment.this).isShowing()) {
                        getPricePopWindow(PbGJSTradeOrderFragment.this).dismiss();
                    }
                }
                // Buy and sell are re-enabled once a price has been typed by hand.
                getBuyButton(PbGJSTradeOrderFragment.this).setEnabled(true);
                getSellButton(PbGJSTradeOrderFragment.this).setEnabled(true);
                updateOrderPriceBtn();
                invokeResetZjViews(PbGJSTradeOrderFragment.this);
                // The 100 ms delay lets the new price text settle before the dependent views
                // refresh. Every price edit path ends with the same update, reset and refresh
                // sequence.
                postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_point) {
                // Unlike the digit keys, the point key leaves the price type label and the price
                // popup unchanged.
                keyValue = ((Button) v).getText().toString();//小数点键
                if (getPriceEditText(PbGJSTradeOrderFragment.this).getText().length() == 0
                        || getSelectedKeyIndex(PbGJSTradeOrderFragment.this) != -1
                        || isPriceLocked(PbGJSTradeOrderFragment.this)) {
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = getPriceEditText(PbGJSTradeOrderFragment.this).getText().toString();
                        str += keyValue;
                        getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
                setPriceType(PbGJSTradeOrderFragment.this, -1);
                setKeyIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                invokeResetZjViews(PbGJSTradeOrderFragment.this);
                postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_clear) {//点击价格键盘事件：清空键
                // Clearing also drops any quick-price selection, so the next digit starts a typed
                // price.
                getPriceEditText(PbGJSTradeOrderFragment.this).setText("");//将委托价文本框置为空
                setKeyIndex(PbGJSTradeOrderFragment.this, -1);
                setPriceType(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                invokeResetZjViews(PbGJSTradeOrderFragment.this);
                postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_clear) {  //下单数量键盘：清空命令按键
                // Count keys only edit the count field and never touch price type, key index or
                // the refresh.
                getCountEditText(PbGJSTradeOrderFragment.this).setText("");//将委托手数文本框置为空
            } else if (id == R.id.btn_price_del) {//点击价格键盘事件：删除键
                // Backspace trims one character only from a hand-typed, unlocked price. A
                // quick-price label or locked price cannot be partly deleted, so the field is
                // cleared whole.
                if (getSelectedKeyIndex(PbGJSTradeOrderFragment.this) == -1
                        && !isPriceLocked(PbGJSTradeOrderFragment.this)) {
                    if (getPriceEditText(PbGJSTradeOrderFragment.this).getText().length() > 0) {//委托价格输入框内容 长度大于0时
                        String str = getPriceEditText(PbGJSTradeOrderFragment.this).getText().toString();
                        // Safe because the length check above guarantees at least one character;
                        // for example "12.5" becomes "12.".
                        str = str.substring(0, str.length() - 1);         //除去最后一位字符
                        getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);                  //输入框重新输入剩余字符
                    }
                } else {
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText("");
                }
                setPriceType(PbGJSTradeOrderFragment.this, -1);
                setKeyIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                invokeResetZjViews(PbGJSTradeOrderFragment.this);
                postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_del) {//下单数量：删除
                // The length check keeps substring from running on an empty count field.
                if (getCountEditText(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String str = getCountEditText(PbGJSTradeOrderFragment.this).getText().toString();
                    str = str.substring(0, str.length() - 1);
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_wc) {//价格键盘：完成
                getPriceKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {//下单数量键盘完成按键
                getCountKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {//下单数量第一项
                // Preset counts come from app preferences, with defaults of 5, 10, 15 and 20 for
                // the four presets when nothing has been saved.
                String str1st = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count1_gjs", 5));
                if (str1st != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str1st);//将预存手数的第一项填入委托手数输入框
                }
            } else if (id == R.id.btn_count_second) {//输入预存委托手数的第二项
                String str2nd = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count2_gjs", 10));
                if (str2nd != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str2nd);
                }
            } else if (id == R.id.btn_count_third) {//输入预存委托手数的第三项
                String str3rd = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count3_gjs", 15));
                if (str3rd != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str3rd);
                }
            } else if (id == R.id.btn_count_fourth) {//输入预存委托手数的第四项
                String str4th = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count4_gjs", 20));
                if (str4th != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str4th);
                }
            } else if (id == R.id.btn_count_0 || id == R.id.btn_count_1 || id == R.id.btn_count_2
                    || id == R.id.btn_count_3 || id == R.id.btn_count_4 || id == R.id.btn_count_5
                    || id == R.id.btn_count_6 || id == R.id.btn_count_7 || id == R.id.btn_count_8
                    || id == R.id.btn_count_9 || id == R.id.btn_count_00) {
                // The "00" key appends two characters in one press; count text is only
                // concatenated here, with no range check.
                String countValue = ((Button) v).getText().toString();
                if (countValue != null) {
                    String str = getCountEditText(PbGJSTradeOrderFragment.this).getText().toString();
                    str += countValue;
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_duishoujia) {     //对手价按键
                // The price type code and the sKjbjTypesSH index are the same number here (0, 1, 2
                // for the opponent, latest and pending-order prices). The keys below keep that
                // pairing.
                setPriceType(PbGJSTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                invokeResetZjViews(PbGJSTradeOrderFragment.this);
                postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_zuixinjia) {      //最新价按键
                setPriceType(PbGJSTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                invokeResetZjViews(PbGJSTradeOrderFragment.this);
                postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_guadanjia) {      //挂单价按键
                setPriceType(PbGJSTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                invokeResetZjViews(PbGJSTradeOrderFragment.this);
                postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_chaojia) {//超价按键
                if (getPriceKeyBoard(PbGJSTradeOrderFragment.this).getChaoYiEnable()) {
                    if (!isPriceLocked(PbGJSTradeOrderFragment.this))
                        setPriceLocked(PbGJSTradeOrderFragment.this, true);
                    // Only reached with ChaoYi enabled, and the selected key index must already
                    // point into sKjbjTypesSH (0..length-1). An index of -1 here would throw
                    // ArrayIndexOutOfBoundsException, so super-price relies on a quick-price key
                    // having been chosen first.
                    String chaoJiaText = PbQqSJPopWindow.sKjbjTypesSH[getSelectedKeyIndex(PbGJSTradeOrderFragment.this)];
                    setPriceEditContent(chaoJiaText);
                    updateOrderPriceBtn();
                    invokeResetZjViews(PbGJSTradeOrderFragment.this);
                    postDelayedRefresh(PbGJSTradeOrderFragment.this, 100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK are mutually exclusive. Turning one on forces the other off and
                // unchecks it, while pressing an active one just turns it off, so both may be
                // false but never both true.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    setFakChecked(PbGJSTradeOrderFragment.this, false);
                }
                setFokChecked(PbGJSTradeOrderFragment.this, mbFok);
            } else if (id == R.id.pb_key_fak) {
                // Mirror of the FOK branch, keeping mbFok and mbFak from both being true.
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    setFokChecked(PbGJSTradeOrderFragment.this, false);
                }
                setFakChecked(PbGJSTradeOrderFragment.this, mbFak);
            }
        }
    };


    public View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String keyValue;
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                keyValue = ((TextView) v).getText().toString();
                // The code keyboard always appends, with no selection or lock state, unlike the
                // price field.
                if (getZmInputText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getZmInputText(PbGJSTradeOrderFragment.this).setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = getZmInputText(PbGJSTradeOrderFragment.this).getText().toString();
                        str += keyValue;
                        getZmInputText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                keyValue = ((Button) v).getText().toString();
                if (getZmInputText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getZmInputText(PbGJSTradeOrderFragment.this).setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = getZmInputText(PbGJSTradeOrderFragment.this).getText().toString();
                        str += keyValue;
                        getZmInputText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {//确定
                // Confirm, ABC, 123 and the letter confirm key only dismiss their keyboard and
                // leave the typed text in place.
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_back) {
                // 退格键不做处理
            } else if (id == R.id.btn_digit_ABC) { //ABC
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_clear) {//清空
                // Clearing is skipped when the field is already empty, which avoids a redundant
                // setText.
                if (getZmInputText(PbGJSTradeOrderFragment.this).getText().length() > 0) {//输入框文本长度大于0
                    getZmInputText(PbGJSTradeOrderFragment.this).setText("");
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                keyValue = ((Button) v).getText().toString();
                if (getZmInputText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getZmInputText(PbGJSTradeOrderFragment.this).setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = getZmInputText(PbGJSTradeOrderFragment.this).getText().toString();
                        str += keyValue;
                        getZmInputText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_space) {//空格
                keyValue = ((Button) v).getText().toString();
                if (getZmInputText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getZmInputText(PbGJSTradeOrderFragment.this).setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = getZmInputText(PbGJSTradeOrderFragment.this).getText().toString();
                        str += keyValue;
                        getZmInputText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                getZmKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_zm_confirm) {//确定
                getZmKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            }
        }
    };

    /**
     * Static accessors below expose fields and private operations to helper classes without
     * widening their access. getAttachedActivity, getOwnerActivity and getHostActivity all return
     * the same mActivity.
     */
    public static Activity getAttachedActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void invokeResubmitOrder(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord record) {
        fragment.resubmitOrder(record);
    }

    public static Activity getOwnerActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getBranchNo(PbGJSTradeOrderFragment fragment) {
        return fragment.branchNo;
    }

    /**
     * Returns the array passed in so a caller can assign and use it in one expression.
     */
    public static JSONArray setDataArray(PbGJSTradeOrderFragment fragment, JSONArray array) {
        fragment.dataArray = array;
        return array;
    }

    public static int getAccountNo(PbGJSTradeOrderFragment fragment) {
        return fragment.accountNo;
    }

    /**
     * Returns the object passed in, the same way setDataArray does.
     */
    public static JSONObject setHoldStockCopy(PbGJSTradeOrderFragment fragment, JSONObject object) {
        fragment.holdStockCopy = object;
        return object;
    }

    public static PbAlertDialog getAlertDialog2(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog2;
    }

    public static void invokeRequestFunds(PbGJSTradeOrderFragment fragment) {
        fragment.requestFunds();
    }

    public static Activity getHostActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void invokeUpdateVisibleCount(PbGJSTradeOrderFragment fragment) {
        fragment.updateVisibleCount();
    }

    /**
     * Called after every price change so dependent fund views are rebuilt from the new price.
     */
    public static void invokeResetZjViews(PbGJSTradeOrderFragment fragment) {
        fragment.resetZjViews();
    }

    public static ImageView getStatusIcon(PbGJSTradeOrderFragment fragment) {
        return fragment.statusIcon;
    }

    public static TextView getPriceTypeText(PbGJSTradeOrderFragment fragment) {
        return fragment.priceTypeText;
    }

}
