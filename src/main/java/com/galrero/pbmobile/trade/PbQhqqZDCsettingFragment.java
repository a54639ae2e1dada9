/*
 * A two-tab screen for automatic hedging (自动对冲) of futures options. The setting tab picks a
 * contract, from the hold list or by typing with custom popup keyboards, then takes a quantity and
 * a hedge type and submits request 6119. The query tab lists hedge orders from request 6125 and
 * can cancel one with request 6120. Replies reach the handler, which matches each reply's request
 * number against requestIds and refreshes the views. initView must run initData2 before building
 * views, because the views use the services, lists and requestIds it creates. onResume registers
 * the handler with PbJYDataManager and onPause removes it.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.search.PbZdcQuickSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQZdcCDListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhZdcCCView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Fragment holding both tabs; it is its own RadioGroup listener, so checking a tab button calls
 * selectTab through onCheckedChanged.
 */
public class PbQhqqZDCsettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener {
    public View rootView;
    public RadioGroup tabGroup;
    /**
     * Starts at VIEW_ZDC, so the setting view is shown first, and a first selectTab(VIEW_ZDC)
     * returns early without reloading.
     */
    public int selectedTab = 0;

    /**
     * Timeout timer for the progress dialog; showProgress cancels and replaces it on each call.
     */
    public Timer timer = null;
    /**
     * Created lazily in showProgress and set to null by dissmissProgress, so every show after a
     * dismiss builds a new dialog.
     */
    public Dialog progressDialog;
    public PbHQService hqService;
    public PbTradeRequestService tradeService;

    /**
     * Tab indices: compared with selectedTab in the handler, in selectTab and in onResume.
     */
    public static final int VIEW_ZDC = 0;
    public static final int VIEW_ZDC_CD = 1;

    public LinearLayout listContainer;

    public View settingView;   // 自动对冲设置
    public View chaxunView;    // 自动对冲查询

    // 自动对冲->设置
    public ViewFlipper flipper;
    /**
     * Hold list of the setting tab. It is built with handler, so its choose buttons arrive as
     * MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK with arg1 set to the row index.
     */
    public PbQhZdcCCView ccView;   // 持仓View
    public ImageView clearIcon;
    /**
     * Contract entry field. Text is put here only by the custom keyboards, because its touch
     * listener turns off the system soft keyboard.
     */
    public PbAutoCompleteTextView optionInput;
    public EditText numInput;
    public View typeChooseView;
    public TextView typeInput;
    public Button zdcButton;

    /**
     * Display names, index-aligned with ZDC_TYPE: typeIndex picks the label and the code from the
     * same position.
     */
    public static final String[] ZDC_TYPE_NAME = new String[] {
        "期权自对冲",
        "期货自对冲",
    };

    public static final String ZDC_TYPE_QQ = "1";   // 期权自对冲
    public static final String ZDC_TYPE_QH = "3";   // 期货自对冲
    /**
     * Codes sent as field "981" of the submit request. For example, typeIndex 1 shows 期货自对冲 and
     * sends "3".
     */
    public static final String[] ZDC_TYPE = new String[] {
            ZDC_TYPE_QQ,
            ZDC_TYPE_QH,
    };
    /**
     * Set by the type popup's row click and read by confirmZdc; it also decides which popup row is
     * highlighted.
     */
    public int typeIndex = 0;
    /**
     * One dialog shared by cancelOrder and confirmZdc. It is built in initData2, then dismissed
     * and cleared before each reuse so the old buttons and text do not carry over.
     */
    public PbAlertDialog alertDialog;
    /**
     * Rebuilt on every call to showTypeMenu, so it always shows the current typeIndex.
     */
    public PopupWindow typePopup;
    public ListView popupList; // 对冲类型列表

    /**
     * confirmZdc does nothing while this is null. The clear icon and the text watcher reset it
     * when the user discards the chosen contract.
     */
    public PbStockRecord currentRecord;   //当前对冲合约的行情数据

    public PbNewQHStockZMKeyBoard zmKeyBoard;
    public PbNewStockDigitKeyBoard digitKeyBoard;
    /**
     * Trade-side contract code; it is put into the input and shown in the confirmation dialog.
     */
    public String optionCode;
    public String optionMarket;
    /**
     * Local copy of the option stored in PbGlobalData; updateCurrentOption refreshes it whenever
     * the global value is non-null.
     */
    public PbCodeInfo currentOption;

    // 自动对冲->查询
    public ListView cdListView;
    public PbQHQQZdcCDListViewAdapter cdAdapter;
    /**
     * Rows of the last successful 6125 reply. cancelOrder looks up rows by list position, so this
     * must be the same array the adapter shows.
     */
    public JSONArray zdcCDArray;

    /**
     * Three slots, filled with zeros in initData2: 0 holds the id of the 6119 submit, 1 the 6125
     * query and 2 the 6120 cancel. The handler routes a reply only when its requestNO equals the
     * slot for its function number.
     */
    public int[] requestIds;   //交易请求的ID

    /**
     * Set to true when the submit or cancel reply arrives. The timeout check in showProgress sends
     * a network message only while it is still false.
     */
    public boolean progressDismissed = false;  //交易进度框是否已经消失

    /**
     * Hold data as returned by the trade data; reloadHoldStock copies it and never filters it.
     */
    public JSONObject holdStockOrig;  //查询到的原始持仓
    /**
     * Filtered copy that ccView displays. Row indices sent by ccView refer to this array.
     */
    public JSONObject holdStock;  //原始持仓的副本，过滤后用于显示

    /**
     * Shared with PbFastSearchAdapter. Drop-down clicks and the single-match message read it by
     * position.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultList;//合约输入搜索下拉的数据
    /**
     * Searchable contracts built by initSearchStockList: futures options that the current account
     * can trade.
     */
    public ArrayList<PbStockSearchDataItem> mSearchStockList;//可以输入的合约List

    /**
     * zmKeyBoard ，digitKeyBoard的所有按键的监听．
     */
    public View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 数字键盘
                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9:
                    // Appends the key's label. The empty-text branch gives the same result as
                    // appending, e.g. "" + "1" = "1" and "m" + "1" = "m1".
                    String SZ = ((TextView) v).getText().toString();
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(SZ);
                    } else {
                        String sztext = optionInput.getText().toString();
                        sztext = sztext + SZ;
                        optionInput.setText(sztext);
                    }
                    break;
                // Prefix keys append their whole multi-character label in one step.
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300:
                    String szslit = ((TextView) v).getText().toString();
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(szslit);
                    } else {
                        String sztext = optionInput.getText().toString();
                        sztext = sztext + szslit;
                        optionInput.setText(sztext);
                    }
                    break;
                // Closes the digit keyboard only; unlike the letter keyboard's confirm key, it
                // does not open the suggestion drop-down.
                case R.id.btn_digit_confirm:
                    digitKeyBoard.dismiss();
                    break;
                case R.id.pb_next_setting:
                    digitKeyBoard.dismiss();
                    break;
                // Removes the last character; on empty text it does nothing.
                case R.id.btn_digit_del:
                    if (optionInput.getText().length() > 0) {
                        String text = optionInput.getText().toString();
                        text = text.substring(0, text.length() - 1);
                        optionInput.setText(text);
                    }
                    break;
                case R.id.btn_digit_back:
                    break;
                // Switches to the letter keyboard. It is created on first use; after that
                // ResetKeyboard rebinds it to optionInput. Because it is not focusable, showing it
                // does not take focus from the input.
                case R.id.btn_digit_ABC:
                    digitKeyBoard.dismiss();

                    if (zmKeyBoard == null) {
                        zmKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
                        zmKeyBoard.setOutsideTouchable(true);
                        zmKeyBoard.setFocusable(false);
                        zmKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else{
                        zmKeyBoard.ResetKeyboard(optionInput);  //用来切换不同EditText
                        zmKeyBoard.setOutsideTouchable(true);
                        zmKeyBoard.setFocusable(false);
                        zmKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                case R.id.btn_digit_clear:
                    if (optionInput.getText().length() > 0) {
                        optionInput.setText("");
                    }
                    break;
                // Digit row of the letter keyboard; these keys are Buttons, so they are cast as
                // Button rather than TextView.
                case R.id.btn_sz_0:
                case R.id.btn_sz_1:
                case R.id.btn_sz_2:
                case R.id.btn_sz_3:
                case R.id.btn_sz_4:
                case R.id.btn_sz_5:
                case R.id.btn_sz_6:
                case R.id.btn_sz_7:
                case R.id.btn_sz_8:
                case R.id.btn_sz_9:
                    String SZstr = ((Button) v).getText().toString();
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(SZstr);
                    } else {
                        String sztext = optionInput.getText().toString();
                        sztext = sztext + SZstr;
                        optionInput.setText(sztext);
                    }
                    break;
                // Appends a dash; the text watcher ignores dashes when it compares typed text with
                // the chosen contract.
                case R.id.btn_sz_gan:
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText("-");
                    } else {
                        String sztext = optionInput.getText().toString() + "-";
                        optionInput.setText(sztext);
                    }
                    break;
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    String ZMstr = ((Button) v).getText().toString();

                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(ZMstr);
                    } else {
                        String zmtext = optionInput.getText().toString();
                        zmtext = zmtext + ZMstr;
                        optionInput.setText(zmtext);
                    }
                    break;
                case R.id.btn_zm_space:
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(" ");
                    } else {
                        String zmtext = optionInput.getText().toString();
                        zmtext = zmtext + " ";
                        optionInput.setText(zmtext);
                    }
                    break;
                // Opens the quick-search screen and hides the letter keyboard. When the fragment
                // resumes on the setting tab, updateCurrentOption reads whatever option
                // PbGlobalData then holds.
                case R.id.btn_zm_fastsearch:
                    Intent it = new Intent(mActivity, PbZdcQuickSearchActivity.class);
                    startActivity(it);
                    if (zmKeyBoard != null) {
                        zmKeyBoard.dismiss();
                    }
                    break;
                // Switches to the digit keyboard, creating it on first use and rebinding it
                // afterwards, like the ABC key in reverse.
                case R.id.btn_zm_123:
                    zmKeyBoard.dismiss();
                    if (digitKeyBoard == null) {
                        digitKeyBoard = new PbNewStockDigitKeyBoard(mActivity, keyClickListener, optionInput);
                        digitKeyBoard.setOutsideTouchable(true);
                        digitKeyBoard.setFocusable(false);
                        digitKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        digitKeyBoard.ResetKeyboard(optionInput);
                        digitKeyBoard.setOutsideTouchable(true);
                        digitKeyBoard.setFocusable(false);
                        digitKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                // Closes the letter keyboard and, when text is present, opens the suggestion
                // drop-down at the width of the setting view.
                case R.id.btn_zm_confirm:
                    zmKeyBoard.dismiss();
                    /**
                     * flag设置是否已联想出内容,虚拟键高度解决输入框占满屏幕问题,编辑框是否与用户交互标识，
                     */
                    optionInput.setCompleteBoolean(true,getVirtualBarHeigh());
                    optionInput.setCompleteBooleanFlag(true);
                    if (optionInput.getText().length() != 0) {
                        optionInput.setDropDownWidth(settingView.getWidth());
                        optionInput.showDropDown();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Receives trade pushes (1002), request replies (1000) and local messages from ccView,
     * cdAdapter and the search adapter. preHandleMessage can drop a message before any of this
     * runs.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(final Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle data = msg.getData();
            // Routing fields packed into the message bundle. jData carries the JSON body that the
            // branches below read.
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            JSONObject jsData = (JSONObject) data.getSerializable("jData");
            // Without a current trade account, every message is ignored, including the local
            // button messages.
            final PbTradeData td = PbJYDataManager.getInstance().getCurrentTradeData();
            if (td == null) {
                return;
            }

            // Only module 90002 is filtered by account id; messages from other modules pass
            // whatever their reservId holds.
            if (moduleId == 90002 && reservId != td.cid)   //只处理属于当前交易帐号的请求
                return;

            switch (msg.what) {
                // Pushes from module 90000 matter only on the setting tab. Function 17 reloads the
                // holdings and subscribes again; other functions redraw the cached holdStock.
                case 1002:
                    if (moduleId == 90000) {
                        boolean bSubReq = functionNo == 17;
                        if(selectedTab == VIEW_ZDC) {
                            if (bSubReq)
                                updateHoldList(true);
                            else
                                updateHoldList(false);
                        }

                    } else {
                        switch (functionNo) {
                            // These pushes first let the host activity show its popup for the
                            // data, then reload the holdings when the setting tab is open.
                            case 56005:
                            case 56006:
                            case 56103:
                            {
                                // 重新刷新持仓列表
                                ((PbBaseActivity)mActivity).processPopWindow(jsData, reservId);
                                if(selectedTab == VIEW_ZDC) {
                                    updateHoldList(true);
                                }
                            }
                            break;
                            case 56014:
                            case 56019:   {
                                // 执行下刷新持仓列表
                                if (selectedTab == VIEW_ZDC) {
                                    updateHoldList(true);
                                }
                            }
                            break;
                            case 56004: {
                                // 重新刷新持仓列表
                                int iResult = PbSTD.StringToInt(jsData.getAsString("223"));
                                if (iResult == 1
                                         || iResult == 3
                                        || iResult == 7) {
                                    if(selectedTab == VIEW_ZDC) {
                                        updateHoldList(true);
                                    }
                                } else {
                                    if (iResult == 5) {
                                         if(selectedTab == VIEW_ZDC) {
                                             updateHoldList(true);
                                         }
                                     }
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    break;

                // Replies to this page's requests. Field "1" is parsed as an error code; a
                // negative value shows field "2" as the message.
                case 1000:
                {
                    if (jsData != null) {
                        int errorCode = PbSTD.StringToInt(jsData.getAsString("1"));
                        // Submit reply: the progress dialog closes in both cases, and on success
                        // nothing else changes on screen.
                        if (requestIds[0] == requestNo && functionNo == 6119) {
                            progressDismissed = true;
                            dissmissProgress();
                            if (errorCode < 0) {   // 委托请求失败
                                String errorInfo = (String) jsData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorInfo)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                                return;
                            }
                        } else if (requestIds[1] == requestNo && functionNo == 6125) {
                            if (errorCode < 0) {   // 委托请求失败
                                String errorInfo = (String) jsData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorInfo)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else {
                                zdcCDArray = (JSONArray) jsData.get("data");
                                updateZdcCDList();
                            }
                        } else if (requestIds[2] == requestNo && functionNo == 6120) {   // 撤单
                            progressDismissed = true;
                            dissmissProgress();
                            if (errorCode < 0) {   // 委托请求失败
                                String errorInfo = (String) jsData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorInfo)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                                return;
                            } else {
                                if (selectedTab == VIEW_ZDC_CD) {
                                    queryZdcCDListRequest();
                                }
                            }
                        }
                    }

                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:    // 持仓列表中选择申报对象
                {
                    // arg1 is the index of the row in holdStock's filtered "data".
                    int position = msg.arg1;
                    selectHoldItem(position);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:    // 撤单操作

                    // arg1 is the row position in zdcCDArray.
                    int index = msg.arg1;
                    cancelOrder(index);
                   break;
                case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
                    // The search adapter reports a single match. The match is taken only when the
                    // typed text equals its name, extcode, code or jianpin ignoring case; a prefix
                    // of the code is not enough.
                    if (mSearchResultList.size() == 1) {
                        PbStockSearchDataItem item = mSearchResultList.get(0);
                        String SearchString =optionInput.getText().toString();
                        if (SearchString
                                .equalsIgnoreCase(item.name)
                                || SearchString
                                .equalsIgnoreCase(item.extcode)
                                || SearchString
                                .equalsIgnoreCase(item.code)
                                || SearchString
                                .equalsIgnoreCase(item.jianpin)) {
                            procAutoSetSearchResult(item);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Navigation bar height: the real display height read through the reflected getRealMetrics,
     * minus the usable height from getHeight. For example, 1920 real and 1794 usable gives 126. If
     * reflection fails, the result stays 0.
     */
    public int getVirtualBarHeigh() {
        int totalWith = 0;
        int height = 0;
        //获取虚拟按键高度
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            height = dm.heightPixels;
            totalWith = height - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalWith;
    }

    /**
     * Asks for confirmation and then sends a cancel through submitOrder. Only rows whose field
     * "7024" equals "1" can be cancelled; other rows and positions past the end are ignored.
     */
    public final void cancelOrder(int position) {
        if (zdcCDArray == null || position >= zdcCDArray.size()) {
            return;
        }

        final JSONObject wt = (JSONObject) zdcCDArray.get(position);
        String wtzt = wt.getAsString("7024");

        // 是否可撤状态
        if (!"1".equalsIgnoreCase(wtzt)) {
            return;
        }

        // A dialog that is still open is dismissed and then reused, rather than stacking a second
        // one.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
         alertDialog.clear();
         alertDialog.setMsg("是否确定要进行撤单？")
        .setCancelable(false).setCanceledOnTouchOutside(false)
        .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder(wt);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Marks the chosen tab with an underline drawable and colour c_1_1 and clears the other tab to
     * c_1_6. The underline width is the measured width of a fixed string in the tab's text size:
     * ZDC_TYPE_NAME[0] for the setting tab and "查询" for the query tab.
     */
    public final void updateTabStyle(int viewType) {
        RadioButton rbZdc = (RadioButton) tabGroup.getChildAt(0);
        RadioButton rbZdccd = (RadioButton) tabGroup.getChildAt(1);
        Paint pText = new Paint();
        pText.setTextSize(rbZdc.getTextSize());
        Drawable drawable;
        if (viewType == VIEW_ZDC) {
            pText.setTextSize(rbZdc.getTextSize());
            drawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
            drawable.setBounds(0, 0, (int)pText.measureText(ZDC_TYPE_NAME[0]), drawable.getMinimumHeight());
            rbZdc.setCompoundDrawables(null, null, null, drawable);
            rbZdccd.setCompoundDrawables(null, null, null, null);
            rbZdc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            rbZdccd.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        } else if (viewType == VIEW_ZDC_CD) {
            pText.setTextSize(rbZdccd.getTextSize());
            drawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
            drawable.setBounds(0, 0, (int)pText.measureText("查询"), drawable.getMinimumHeight());
            rbZdccd.setCompoundDrawables(null, null, null, drawable);
            rbZdc.setCompoundDrawables(null, null, null, null);
            rbZdccd.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            rbZdc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }


    /**
     * Switches the visible tab and loads its data: holdings for the setting tab, a new 6125 query
     * for the query tab. Re-selecting the current tab returns early, so it sends no request.
     */
    public final void selectTab(int viewType) {
        switch (viewType) {
            case VIEW_ZDC: {
                if (selectedTab == viewType) {
                    return;
                }
                updateTabStyle(VIEW_ZDC);
                selectedTab = viewType;
                settingView.setVisibility(View.VISIBLE);
                chaxunView.setVisibility(View.GONE);
                updateHoldList(true);
            }
            break;
            case VIEW_ZDC_CD: {
                if (selectedTab == viewType) {
                    return;
                }
                updateTabStyle(VIEW_ZDC_CD);
                selectedTab = viewType;
                settingView.setVisibility(View.GONE);
                chaxunView.setVisibility(View.VISIBLE);
                queryZdcCDListRequest();

            }
            break;
        }
    }

    /**
     * The 6125 query is sent with an empty JSON body. Its id goes into slot 1 and no progress
     * dialog is shown; the reply is handled in the handler's 1000 branch.
     */
    public final void queryZdcCDListRequest() {
        JSONObject params = new JSONObject();
        String sendString = params.toJSONString();
        int qid = PbJYDataManager.getInstance().Request_ListQuery(6125, mPagerId, mPagerId, -1, sendString);
        requestIds[1] = qid;
    }

    /**
     * Checks the input and asks for confirmation before sending. It returns silently if the
     * account is not logged in, no contract is chosen, the quantity is not above zero or typeIndex
     * is out of range.
     */
    public final void confirmZdc() {
        final PbTradeData td = PbJYDataManager.getInstance().getCurrentTradeData();

        if (td == null || !td.mTradeLoginFlag) {
            return;
        }
        // 期权 验证
        if (currentRecord == null) {
            return;
        }

        // 数量
        String numString = numInput.getText().toString().trim();
        // Trimmed text parsed as an int; for example "0" is rejected by the check below.
        final int quantity = PbSTD.StringToInt(numString);
        if (quantity <= 0) {
            return;
        }
        // 对冲类型
        if (typeIndex < 0 || typeIndex > 2) {
            return;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        alertDialog.setTitle("委托确认").setOptionZdc()
                .setOptionInfo(optionCode, optionCode, null, String.valueOf(quantity), ZDC_TYPE_NAME[typeIndex]).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //报单对冲

                        // The trade market comes from the HQ market and group offset. The
                        // shareholder account and seat are then looked up for that market, and the
                        // trade code from the HQ contract id, exchange id and market.
                        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupOffset);
                        String gdzh = td.GetGDZHFromMarket(tradeMarket, "");
                        String xwh = td.GetXWHFromMarket(tradeMarket);
                        PbTradeData td = PbJYDataManager.getInstance().getCurrentTradeData();
                        String tradeCode = td.GetTradeCodeFromHQCode(currentRecord.ContractID, currentRecord.ExchContractID, currentRecord.MarketID);

                        JSONObject data = null;
                        data = new JSONObject();
                        // Request body: "54" market, "63" trade code, "130" quantity, "52" and
                        // "161" the per-market account and seat, "981" the hedge type code from
                        // ZDC_TYPE, and "119" fixed to "1".
                        data.put("54", tradeMarket);
                        data.put("63", tradeCode);
                        data.put("130", String.valueOf(quantity));
                        data.put("52", gdzh);
                        data.put("161", xwh);
                        data.put("981", ZDC_TYPE[typeIndex]);
                        data.put("119", "1");

                        String sendString = data.toJSONString();

                        // The id goes into slot 0 so the 1000 reply can be matched, and the
                        // progress dialog guards the wait.
                        int qid = PbJYDataManager.getInstance().Request_ListQuery(6119, mPagerId, mPagerId, -1, sendString);
                        requestIds[0] = qid;
                        showProgress();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    /**
     * 撤单
     * @param order
     */
    public final void submitOrder(JSONObject order) {

        // Rebuilds the cancel from the order row's own fields. "7026" and "44" are sent only when
        // the row has them; nothing is sent when there is no current trade account.
        String wtbh = order.getAsString("7026");
        String market = order.getAsString("54");
        String price = order.getAsString("162");
        String direction = order.getAsString("44");
        String OptionCode = order.getAsString("63");
        String zdc = order.getAsString("981");

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            // Unlike confirmZdc, the account lookup uses the row's own "119" value.
            String gdzh = currentTradeData.GetGDZHFromMarket(market, order.getAsString("119"));
            String xwh = currentTradeData.GetXWHFromMarket(market);
            JSONObject hashtable = new JSONObject();
            if (wtbh != null) {
                hashtable.put("7026", wtbh);
            }
            hashtable.put("54", market);
            hashtable.put("161", xwh);
            hashtable.put("162", price);
            hashtable.put("52", gdzh);
            if(direction!=null){
                hashtable.put("44", direction);
            }
            hashtable.put("63", OptionCode);
            hashtable.put("981", zdc);

            // Sent through tradeService with the account cid and function 6120. The id goes into
            // slot 2 for the reply match.
            int nid = tradeService.WTRequest(mOwner, mReceiver, currentTradeData.cid, 6120, hashtable.toJSONString());
            requestIds[2] = nid;
            showProgress();
        }
    }

    /**
     * Selects the hold row at index, which must match ccView's row order, since ccView shows the
     * same holdStock. The row's trade market and code become an HQ market and code. Only when
     * market data is found does it update currentRecord, the input text, optionCode and
     * optionMarket; currentOption is not changed.
     */
    public final void selectHoldItem(int index) {
        JSONArray holdData = (JSONArray)holdStock.get("data");
        if (holdData == null || index > holdData.size() - 1) {
            return;
        }
        JSONObject holdItem = (JSONObject)holdData.get(index);
        String code = holdItem.getAsString("63");
        String market = holdItem.getAsString("54");
        String name = holdItem.getAsString("137");

        float dqj = PbSTD.StringToValue(holdItem.getAsString("112"));

        String jylb = null;
        if(PbTradeData.IsTradeMarketSupportPingJin(market)){
            jylb = holdItem.getAsString("503");
            if(jylb != null){
                jylb.charAt(0);
            }
        }

        StringBuffer hqCode = new StringBuffer();
        // Returns the HQ market and writes the HQ code into hqCode.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hqCode, null);
        PbStockRecord record = new PbStockRecord();
        boolean isFound = getQHStockHQData(record, (short) hqMarket, hqCode.toString(), false);
        if (isFound) {
            currentRecord = record;
            optionInput.setText(code);
            optionCode = code;
            optionMarket = market;
        }
    }

    /**
     * Inflates the layout without a parent and builds its parts in order: connection-state bar,
     * setting tab, then query tab.
     */
    public final void initChildView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_zdc_frag, null);
        tabGroup = (RadioGroup)rootView.findViewById(R.id.rg_zdc);
        tabGroup.setOnCheckedChangeListener(this);

        initNetWorkStateLayout();
        initZdcSetting();
        initHoldList();

    }

    public void initNetWorkStateLayout()
    {
        // Fields kept by the base fragment for the connection-state display.
        mConnectStateLayout = (RelativeLayout)rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView)rootView.findViewById(R.id.tv_hq_connect_state);
    }

    public final void initZdcSetting() {
        // 设置 View
        settingView = rootView.findViewById(R.id.ll_zdc_setting);
        settingView.setVisibility(View.VISIBLE);
        initOptionInput();
        numInput = (EditText)rootView.findViewById(R.id.num_input);
        typeChooseView = rootView.findViewById(R.id.rl_zdc_type_choose);

        typeInput = (TextView)rootView.findViewById(R.id.tv_zdc_type_input);
        typeInput.setText(ZDC_TYPE_NAME[typeIndex]);
        typeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click so that the highlighted row follows
                // typeIndex; it opens below the type field.
                showTypeMenu();
                typePopup.showAsDropDown(typeInput);
            }
        });

        zdcButton = (Button)rootView.findViewById(R.id.btn_zdc);
        zdcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmZdc();
            }
        });

        flipper = (ViewFlipper)rootView.findViewById(R.id.pb_zdc_flipper);

        // The hold view is built once and added to the flipper, which shows it.
        if (ccView == null) {
            ccView = new PbQhZdcCCView(mActivity, handler);
        }
        flipper.addView(ccView);
    }

    /**
     * initSearchStockList runs first so the adapter made at the end receives the filled list of
     * tradable contracts.
     */
    public final void initOptionInput() {
        initSearchStockList();
        optionInput = (PbAutoCompleteTextView)rootView.findViewById(R.id.option_input);
        clearIcon = (ImageView)rootView.findViewById(R.id.iv_option_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also drops the chosen contract, so confirmZdc refuses until a
                // new one is picked.
                optionInput.setText("");
                PbQhqqZDCsettingFragment.this.currentOption = null;
                PbQhqqZDCsettingFragment.this.currentRecord = null;
            }
        });
        optionInput.addTextChangedListener(new OptionTextWatcher(optionInput));
        if (zmKeyBoard == null) {
            // Built here but not shown; the touch listener below rebinds and shows it on each tap.
            zmKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
        }
        // Threshold 1 starts filtering from the first character. After a selection it is raised to
        // 100, which keeps the drop-down from reopening for the code just set.
        optionInput.setThreshold(1);
        optionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    optionInput.setThreshold(1);
                    optionInput.setDropDownWidth(settingView.getWidth());
                }
            }
        });
        optionInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on finger-up only, and returns false so the view's own touch handling still
                // runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    /**
                     *  当编辑框中有内容并且焦点在编辑框上时，才弹出下拉框
                     */
                    if (optionInput.getText().length() != 0 && optionInput.getCompleteBooleanFlag()) {
                        optionInput.setDropDownWidth(settingView.getWidth());
                        optionInput.showDropDown();
                    }

                    optionInput.setThreshold(1);

                    //虽然设置了OnFocusChangeListener，但有些时候在第一次点击时，并不能回调该事件，所以直接在这里设置
                    optionInput.setInputType(InputType.TYPE_NULL); // 屏蔽手机软键盘显示

                    PbTradeDetailUtils.hideSoftInputMethod(optionInput, mActivity);

                    zmKeyBoard.ResetKeyboard(optionInput);  //用来切换不同EditText
                    zmKeyBoard.setOutsideTouchable(true);
                    zmKeyBoard.setFocusable(false);
                    zmKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                return false;
            }

        });
        // A chosen suggestion is stored as the global current option. updateCurrentOption then
        // resolves it into currentRecord and the trade code shown in the input.
        optionInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 选择了合约，设置当前合约
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long itemId) {
                PbStockSearchDataItem result = mSearchResultList
                        .get(position);

                PbCodeInfo option = new PbCodeInfo();
                option.ContractID = result.code;
                option.MarketID = result.market;
                option.GroupOffset = result.groupOffset;
                option.ContractName = result.name;

                PbGlobalData.getInstance().setCurrentOption(option);
                optionInput.setThreshold(100);
                updateCurrentOption();
                dismissKeyboards();
            }

        });
        // The adapter filters mSearchStockList into mSearchResultList and reports a single match
        // through handler.
        PbFastSearchAdapter adapter = new PbFastSearchAdapter(mActivity,
                mSearchResultList,
                mSearchStockList,
                handler);
        optionInput.setAdapter(adapter);

        // The drop-down shows at most five rows of the dimension's height.
        int itemheight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        optionInput.setMaxShowCount(5);
        optionInput.setItemHeight(itemheight);

    }

    /**
     * Sets up the query tab: hidden at first, with its adapter bound once to an empty array that
     * updateZdcCDList later replaces.
     */
    public final void initHoldList() {
        // 查询页面
        chaxunView = rootView.findViewById(R.id.ll_zdc_chaxun);
        chaxunView.setVisibility(View.GONE);
        if (cdListView == null) {
            cdListView = (ListView)rootView.findViewById(R.id.lv_yszlb);
            zdcCDArray = new JSONArray();
            cdAdapter = new PbQHQQZdcCDListViewAdapter(mActivity, zdcCDArray, handler);
            cdListView.setAdapter(cdAdapter);
        }
    }

    @Override
    public View initView() {
        initData2();
        initChildView();
        initViewColors();
        return rootView;
    }

    /**
     * Applies theme colours by view id and theme colour id. The tab colours match the setting tab
     * being selected.
     */
    public final void initViewColors(){
        //---------tab--------
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rg_zdc,"c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xqcc,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xqwt,"c_1_6");
        //---------设置--------
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_zdc_setting,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_tab_bottom,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdxq_num_top,"c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_zdxq_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_option_bottom,"c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdxq_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.num_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdxq_num,"c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_zdc_type_choose,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdc_type,"c_4_13");
        //---------查询--------
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_zdc_chaxun,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_top,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_yszlb_header,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_option_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_num,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_state,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_bottom,"c_3_2");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_xqcc: {
                selectTab(VIEW_ZDC);
                break;
            }
            case R.id.rb_xqwt: {
                selectTab(VIEW_ZDC_CD);
                break;
            }
        }
    }


    /**
     * Looks up the trade and HQ services by module name. It uses one page id as pager, owner and
     * receiver, so replies and pushes come back to this page, and it makes handler the base
     * handler. It also allocates the dialog, hold objects, request id slots and search lists.
     */
    public final void initData2()   {
        PbModuleObject moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeService = (PbTradeRequestService)moduleObject.mModuleObj;
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        hqService = (PbHQService)moduleObject.mModuleObj;

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC;
        mBaseHandler= handler;

        alertDialog = new PbAlertDialog(mActivity).builder();
        holdStockOrig = new JSONObject();
        holdStock = new JSONObject();

        requestIds = new int[3];

        mSearchResultList = new ArrayList<PbStockSearchDataItem>();
        mSearchStockList = new ArrayList<PbStockSearchDataItem>();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PbTradeData pbTD = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTD != null) {
            PbGlobalData.getInstance().setCurrentOption(null);
        }
    }

    @Override
    public void onPause() {
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }
    @Override
    public void onResume() {
        if (selectedTab == VIEW_ZDC) {
            updateCurrentOption();
            updateHoldList(true);
        } else if (selectedTab == VIEW_ZDC_CD) {
            updateZdcCDList();
        }
        PbJYDataManager.getInstance().setHandler(handler);
        super.onResume();
    }

    /**
     * Builds the hedge type popup at half the screen width. Being focusable and having a
     * background drawable, it closes on a touch outside it.
     */
    public final void showTypeMenu() {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager wm = mActivity.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int popWidth = size.x/2;
        typePopup = new PopupWindow(popView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        typePopup.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        typePopup.setFocusable(true);
        popupList = (ListView)popView.findViewById(R.id.lv_trade_login_popwindow);

        ArrayList<String> typeNames = new ArrayList<>();
        for (String one : ZDC_TYPE_NAME) {
            typeNames.add(one);
        }
        popupList.setAdapter(new AccountTypeAdapter(mActivity, typeNames));
    }

    /**
     * Fills mSearchStockList with futures-option search entries that the account can trade. An
     * entry is kept when its lower-cased code is a tradable HQ code and its market, turned into a
     * trade market, equals that code's trade market. For example, a tradable "ab" on market X
     * keeps a search item "AB" only if its HQ market maps to X.
     */
    public void initSearchStockList() {
        PbTradeData pbTD = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTD == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> allCodeArray = null;
        try {
            // An interrupted wait leaves the array null, and the method then returns without
            // adding anything.
            allCodeArray= PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ArrayList<PbTradeDataItem> tradeArrayList = pbTD.getCanTradeOptionList();
        if (tradeArrayList == null || tradeArrayList.isEmpty() || allCodeArray == null || allCodeArray.isEmpty()) {
            return;
        }
        int sizeTotal = allCodeArray.size();
        int sizeTrade = tradeArrayList.size();
        HashMap<String, String> tradeMap = new HashMap<>();
        for (PbTradeDataItem one : tradeArrayList) {
            // Keyed by lower-cased HQ code so the lookup below ignores case.
            tradeMap.put(one.hqCode.toLowerCase(), one.tradeMarket);
        }
        for (int i=0; i<sizeTotal; i++) {
            PbStockSearchDataItem codeItem = allCodeArray.get(i);
            //tradeArrayList中的code应该和行情一致
            if (PbDataTools.isStockQHQiQuan(codeItem.market, codeItem.groupFlag)) {

                String tradeCodeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeItem.market, 0);

                String tradeMarket = tradeMap.get(codeItem.code.toLowerCase());
                if (tradeMarket != null && tradeMarket.equalsIgnoreCase(tradeCodeMarket)) {
                    mSearchStockList.add(codeItem);
                }
            }
        }
    }

    /**
     * Watches the contract input. It shows the clear icon only when there is text, keeps the
     * cursor at the end, and forgets the chosen contract when the user edits text that was that
     * contract's id.
     */
    public class OptionTextWatcher implements TextWatcher {
        public EditText editText;
        public String string;

        public OptionTextWatcher(EditText edittext) {
            this.editText = edittext;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps the text as it was before the change, for afterTextChanged to compare.
            string = String.valueOf(s);
        }

        @Override
        public void afterTextChanged(Editable edt) {
            int len = editText.getText().length();
            // Keeps the cursor after the last character whenever the keyboards replace the text.
            editText.setSelection(len);
            // Acts only when the old text was non-empty and the length changed, and when the old
            // text equals the chosen ContractID with dashes removed from both. For example,
            // ContractID "X-1", old text "X1" and new text "X" clear both the option and the
            // record.
            if (string != null && !string.isEmpty() && string.length() != editText.length()) {
                if (currentOption == null || currentRecord == null || !currentRecord.ContractID.replace("-", "").equals(string.replace("-", ""))) {
                    return;
                }
                // 用户修改了已选中合约的输入内容，清空当前合约
                currentOption = null;
                currentRecord = null;
            }
        }
    }

    /**
     * Hides whichever popup keyboard is showing; either may not have been created yet.
     */
    public final void dismissKeyboards() {
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * Same as clicking the single suggestion: stores the option globally, resolves it and hides
     * the keyboards.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem result) {

        PbCodeInfo option = new PbCodeInfo();
        option.ContractID = result.code;
        option.MarketID = result.market;
        option.GroupOffset = result.groupOffset;
        option.ContractName = result.name;

        PbGlobalData.getInstance().setCurrentOption(option);
        optionInput.setThreshold(100);
        PbQhqqZDCsettingFragment.this.updateCurrentOption();
        dismissKeyboards();
    }

    /**
     * Takes the global option when one is set and loads its market data. Only a futures option is
     * accepted: it becomes currentRecord, and its trade market and trade code are worked out and
     * put in the input. The threshold is raised first so setting the text does not open the
     * drop-down.
     */
    public void updateCurrentOption() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentOption = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentOption != null) {
            PbStockRecord record = new PbStockRecord();
            boolean flag =false;
            flag =getQHStockHQData(record, currentOption.MarketID, currentOption.ContractID, false);
            if (flag && PbDataTools.isStockQHQiQuan(record.MarketID, record.GroupFlag)) {

                currentRecord = record;
                PbTradeData pbTD = PbJYDataManager.getInstance().getCurrentTradeData();
                if (pbTD == null) {
                    return;
                }
                optionMarket = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupFlag);
                optionCode = pbTD.GetTradeCodeFromHQCode(currentRecord.ContractID, currentRecord.MarketID);  //获得交易代码
                optionInput.setThreshold(100);
                optionInput.setText(optionCode);
            }
        }
    }

    /**
     * With true it reloads and filters the holdings from the trade data, redraws ccView and
     * subscribes to market pushes for the rows. With false it only redraws the cached holdStock.
     * Without ccView or a trade account it does nothing.
     */
    public void updateHoldList(boolean bSubReq) {
        if (ccView != null) {
            PbTradeData pbTD = PbJYDataManager.getInstance().getCurrentTradeData();
            if (pbTD == null) {
                return;
            }

            if(bSubReq) {
                reloadHoldStock();
                ccView.updateDataZDC(this.holdStock, true);

                requestHQPushData();
            }
            else {
                if(holdStock != null)
                { ccView.updateDataZDC(this.holdStock, false); }
                 }
        }
    }

    public final void reloadHoldStock() {
        final PbTradeData td = PbJYDataManager.getInstance().getCurrentTradeData();
        if(td == null)
        { return; }
        // If the trade data or its hold list is missing, the previous holdStock stays in place.
        holdStockOrig = td.GetHoldStock();
        if(holdStockOrig == null)
        { return; }
        // Filtering removes rows from holdStock. Showing a copy with its own "data" array leaves
        // the trade data's own hold list untouched.
        holdStock = (JSONObject)holdStockOrig.clone();
        JSONArray origData = (JSONArray)holdStockOrig.get("data");
        if (origData != null) {
            JSONArray dataCopy = new JSONArray();
            dataCopy.addAll(origData);
            holdStock.put("data", dataCopy);
        }
        detailHoldListJustMSSL();
    }

    /**
     * Filters holdStock's "data" in place. It keeps only futures-option rows whose field "112"
     * parses to 0, and writes each kept row's "244" from the step option dealt list. If that list
     * has no "data" array, it returns before filtering anything.
     */
    public void detailHoldListJustMSSL()
    {
        if(holdStock==null)
        { return; }
        JSONArray holdStockList = (JSONArray)holdStock.get("data");
        if(holdStockList == null)
        { return; }
       JSONArray zOptionDealedList = new JSONArray();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        // Each dealt row is matched to a hold row by code "63" and market "54", ignoring case.
        JSONObject zdealedStock = tradeData.GetStepOptionDealedList();
        JSONArray zList = (JSONArray)zdealedStock.get("data");
        if(zList == null)
        { return; }

        if(zList.size() > 0) {
            zOptionDealedList.addAll(zList);
        }

        // After a removal, i-- revisits the same index. For rows [A, B, C], removing B at i=1
        // moves C to index 1, and the loop checks it next.
        for(int i= 0; i  < holdStockList.size(); i++)
        {
            JSONObject hold = (JSONObject) holdStockList.get(i);
            String code = hold.getAsString("63");
            String LocalMarket = hold.getAsString("54");
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqExchCode = new StringBuffer();
            int Market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(LocalMarket, code, hqCode, hqExchCode);
            short groupFlag = 0;
            // The group flag comes from the market's name table, or stays 0 when there is no
            // table.
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) Market);
            if (nameTable != null) {
                PbNameTableItem nameTableItem = new PbNameTableItem();
                nameTable.getItemData(nameTableItem, Market, hqCode.toString());
                groupFlag = nameTableItem.GroupFlag;
            }
            hold.getAsString("244");

            boolean isQQ = PbDataTools.isStockQHQiQuan(Market, groupFlag);

            float fqcbj = PbSTD.StringToValue(hold.getAsString("112"));

            // Exact comparison with 0; a row whose "112" parses to anything else is removed.
            boolean javascriptMSSL = fqcbj == 0;

            if( !(isQQ && javascriptMSSL) )
            {
                holdStockList.remove(i);
                i--;
                continue;
            }
            else
            {
                int numDealed = 0;
                float avgPriceDealed = 0;
                int dealedListCount = zOptionDealedList.size();

                // "244" is rewritten only when the dealt list has rows: the count of the first
                // matching row, or "0" if none matches.
                if(dealedListCount > 0)
                {
                    for(int j = 0; j < dealedListCount; j++)
                    {
                        JSONObject stepOptionDealedStock = (JSONObject)zOptionDealedList.get(j);
                        String localCode = stepOptionDealedStock.getAsString("54");
                        if(stepOptionDealedStock.getAsString("63").equalsIgnoreCase(code) && localCode.equalsIgnoreCase(LocalMarket))
                        {
                            numDealed = PbSTD.StringToInt(stepOptionDealedStock.getAsString("244"));
                            avgPriceDealed = PbSTD.StringToValue(stepOptionDealedStock.getAsString("245"));
                            break;
                        }
                    }
                    hold.put("244", String.valueOf(numDealed)); //设置成交数
                }
            }
        }
    }

    /**
     * Redraws the order list only while the query tab is open. A null array is replaced by an
     * empty one so the adapter is never given null.
     */
    public void updateZdcCDList() {
        if (selectedTab != VIEW_ZDC_CD) {
            return;
        }
        if (zdcCDArray == null || zdcCDArray.isEmpty()) {
            zdcCDArray = new JSONArray();
            cdAdapter.setDatas(zdcCDArray);
        } else {
            cdAdapter.setDatas(zdcCDArray);
        }
        cdAdapter.notifyDataSetChanged();
    }


    /**
     * Rows of the hedge type popup. The row at typeIndex is highlighted with colour c_1_1 and a
     * check icon. A click stores the row as typeIndex, updates the type field and closes the
     * popup. Each getView inflates a new row rather than reusing convertView.
     */
    public class AccountTypeAdapter extends BaseAdapter {
        public TextView typeNameView;
        public ImageView checkIcon;
        public Context context;
        public ArrayList<String> typeNames;

        public AccountTypeAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.typeNames = names;
        }

        @Override
        public int getCount() {
            if (typeNames == null) {
                return 0;
            } else {
                return typeNames.size();
            }

        }

        @Override
        public Object getItem(int position) {
            if (typeNames == null) {
                return null;
            } else {
                return (Object) typeNames.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout accountLayout = (RelativeLayout) convertView.findViewById(R.id.rl_login_pop_item);
            typeNameView = (TextView) convertView.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) convertView.findViewById(R.id.iv_login_pop_item_check);
            typeNameView.setText(typeNames.get(position));
            typeNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == typeIndex) {

                typeNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }

            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PbQhqqZDCsettingFragment.this.typeIndex = position;
                    PbQhqqZDCsettingFragment.this.typeInput.setText(ZDC_TYPE_NAME[typeIndex]);
                    if (typePopup != null) {
                        typePopup.dismiss();
                    }
                }
            });

            convertView.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return convertView;
        }
    }

    /**
     * 订阅 持仓行情
     */
    public void requestHQPushData() {
        // Subscribes to market pushes for every displayed hold row whose HQ market resolves above
        // 0. Each code is sent as {"2": market, "3": code} inside the list under key "1". The
        // request is sent even when the list is empty.
        ArrayList<PbCodeInfo> codeArray = new ArrayList<PbCodeInfo>();

        if(holdStock != null)
        {
            JSONArray holdArray = (JSONArray)holdStock.get("data");
            if(holdArray != null)
            {
                int nRecordCount = holdArray.size();
                for ( int i = 0; i < nRecordCount; i++)
                {
                    JSONObject hold = (JSONObject) holdArray.get(i);
                    String market = hold.getAsString("54");
                    String code = hold.getAsString("63");

                    StringBuffer hqCode = new StringBuffer();
                    int Market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hqCode, null);

                    if (Market > 0) {
                        PbCodeInfo codeInfo = new PbCodeInfo((short) Market, hqCode.toString());
                        codeArray.add(codeInfo);
                    }
                }
            }
        }

        PbJSONArray listCodes = new PbJSONArray();
        for (int i = 0; i < codeArray.size(); i++) {
            PbCodeInfo codeInfo = codeArray.get(i);
            PbJSONObject codeItem = new PbJSONObject();
            codeItem.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            codeItem.put("3", codeInfo.ContractID, false);
            listCodes.add(codeItem.getString());
        }

        PbJSONObject param = new PbJSONObject();
        param.put("1", listCodes.getString(), true);
        String sendString = param.toJSONString();
        if (hqService != null)
        {
            hqService.HQSubscribe(mOwner, mReceiver, 0, sendString);
        }

    }


    /**
     * 获取名字表数据 更新 名字
     */
    public boolean getQHStockHQData(PbStockRecord record, short marketID,
                                    String code, boolean bAutoPush) {
        // A null record, market 0 or a null or empty code gives false without any lookup.
        if (record == null || marketID == 0 || code == null || code.isEmpty()) {
            return false;
        }
        // When the name table lists the contract as a futures option, data comes from the
        // futures-option store; in every other case, including a missing name table, it comes from
        // the general store.
        boolean bNeedQQuery = false;
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(
                marketID);
        if (nameTable != null) {
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, marketID, code);
            if (nameTableItem.MarketID != 0
                    && nameTableItem.ContractID != null
                    && !nameTableItem.ContractID.isEmpty()) {
                bNeedQQuery = PbDataTools.isStockQHQiQuan(
                        nameTableItem.MarketID, nameTableItem.GroupFlag);

            }
        }

        if (bNeedQQuery) {
            return PbHQDataManager.getInstance().getHQData_QHQQ()
                    .getData(record, marketID, code, bAutoPush);
        } else {
            return PbHQDataManager.getInstance().getHQData_Other()
                    .getData(record, marketID, code, bAutoPush);
        }
    }

    /** 显示进度框 */
    public void showProgress() {
        dissmissProgress();

        progressDismissed = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(
                    PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // A timer left from an earlier request is cancelled so that only the newest request can
        // time out.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null
                                    && !getActivity().isFinishing()
                                    && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                if (!progressDismissed) {
                                    handler.dispatchNetMsg(-1, mOwner,
                                            mReceiver, PbJYDataManager.getInstance()
                                                    .getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 取消进度框
     */
    public void dissmissProgress() {
        // Cancels and dismisses a showing dialog and drops the reference, so the next showProgress
        // builds a new one; if no dialog is showing it does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
