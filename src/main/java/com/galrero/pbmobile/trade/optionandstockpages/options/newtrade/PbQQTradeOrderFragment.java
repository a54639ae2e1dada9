/*
 * Builds the option order screen and routes everything through one PbHandler. Replies and pushes
 * arrive as messages 1000 and 1002; they go first to the positions fragment, when it is attached,
 * and then to onReply, while the list views' button clicks arrive as local messages that pick a
 * contract, cancel, reprice or close. setContract clears the old quote, subscribes to the new one
 * and fills in name, five levels and price once quote data (module 90000) is there. Orders go from
 * confirmOrder to sendOrder or PbKJFSManager, and requestIds lets onReply match trade replies
 * (module 90002: 6021 order, 6022 cancel, 6019 order list). initView must run before initData,
 * since setContract writes to the views.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.PbKJFSManager;
import com.galrero.pbmobile.trade.PbTradeOtherActivity;
import com.galrero.pbmobile.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.pbmobile.trade.qqtrade.PbQQNewTradeChiCangFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

/**
 * Options (login type 6) order page, 802201: the option's five levels (PbQqTrendFiveView), its
 * price and amount, and buy open, sell close, sell open and buy close; below them the cancellable
 * orders (PbQqKCView, each cancelled or repriced (PbQQGaiJiaView) from its row) and the
 * self-selected options (PbQqSelfView), either of which picks the contract, and the positions
 * (PbQQNewTradeChiCangFragment, which gets this page's replies; 902206 opens the page on them),
 * whose rows this page acts on: a tap picks the contract, 全平 closes it, 反手 reverses it, 行权
 * opens the exercise page (802204).
 */
public class PbQQTradeOrderFragment extends PbBaseFragment {

    /**
     * Root view; also the anchor for the repricing window and the price keyboard.
     */
    public View mView;
    public TextView contractNameView;
    public EditText priceEdit;
    public EditText amountEdit;
    public PbQqTrendFiveView trendFiveView;
    public PbQqKCView kcView;
    public PbQqSelfView selfView;
    public FrameLayout bottomContainer;
    public PbQQNewTradeChiCangFragment ccFragment;
    public PbAlertDialog alertDialog;
    public PbQQGaiJiaView gaiJiaView;
    public PbQQCodePriceKeyBoard priceKeyBoard;

    /**
     * The chosen contract. It stays null until one is picked, and selfUpdate and updateQuote skip
     * their quote work while it is null.
     */
    public PbCodeInfo codeInfo;
    /**
     * Last quote found for codeInfo. It is null between a pick and that contract's first quote,
     * and confirmOrder refuses to order while it is null.
     */
    public PbStockRecord stockRecord;
    /**
     * Filled by queryModule in initData; subscribeQuote does nothing while it or its module object
     * is null.
     */
    public PbModuleObject hqModule;
    /**
     * Both are set to the page id in initView and passed on every request, so replies come back to
     * this page; the positions fragment is given the same values.
     */
    public int mOwner;
    public int mReceiver;
    /** Slot 0 the order, 1 the cancel, 2 the quote subscription. */
    public int[] requestIds = new int[3];

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // A false return from the base's preHandleMessage ends handling.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle data = msg.getData();
            int moduleId = data.getInt("moduleId");
            // A trade reply whose reservId is not the current account's cid is dropped before
            // anything sees it.
            if (moduleId == 90002 && data.getInt("reservId") != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            // The positions fragment sees every reply and push first, including ones this page
            // ignores, but only while it is added. The page's own handling below still runs
            // afterwards.
            if (ccFragment != null && ccFragment.isAdded() && (msg.what == 1000 || msg.what == 1002)) {
                JSONObject jData = (JSONObject) data.getSerializable("jData");
                if (msg.what == 1000) {
                    ccFragment.onDataAllReturn(moduleId, data.getInt("requestNO"), data.getInt("functionNO"), data.getLong("errorCode"), data.getInt("reservId"), jData);
                } else {
                    ccFragment.onDataPush(moduleId, data.getInt("requestNO"), data.getInt("functionNO"), data.getLong("errorCode"), data.getInt("reservId"), jData);
                }
            }
            switch (msg.what) {
                case 1000:
                case 1002:
                    onReply(moduleId, data.getInt("requestNO"), data.getInt("functionNO"), (JSONObject) data.getSerializable("jData"));
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                    // arg1 is the row index in kcView's list.
                    cancelOrder((JSONObject) kcView.tradeDataArray.get(msg.arg1));
                    break;
                case PbLocalHandleMsg.MSG_KC_GAIJIA_BUTTON_CLICK:
                    // A new repricing view is made for every click, and the field keeps only the
                    // newest, so onReply follows only that view's requests.
                    gaiJiaView = new PbQQGaiJiaView(mActivity);
                    gaiJiaView.setWTInfo((JSONObject) msg.obj);
                    gaiJiaView.showWindow(mActivity, mView);
                    break;
                case PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK:
                case PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK:
                case PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK:
                    // Buy-all becomes side "0", sell-all becomes "1" and plain all-cancel becomes
                    // null, which means every row.
                    cancelAll(msg.what == PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK ? "0" : msg.what == PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK ? "1" : null);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
                    // arg1 is the row index in the self-selected list.
                    PbNameTableItem item = selfView.nameItems.get(msg.arg1);
                    setContract(new PbCodeInfo(item.MarketID, item.ContractID));
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CHOOSE_BUTTON_CLICK:
                    // The contract is taken from PbGlobalData's current option, not from the
                    // message.
                    setContract(PbGlobalData.getInstance().getCurrentOption());
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                    setContract(positionCode((JSONObject) msg.obj));
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
                case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
                    // The reverse flag is true only for 反手; 全平 closes without reopening.
                    closePosition((JSONObject) msg.obj, msg.what == PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_XIANGQING_BUTTON_CLICK:
                    // Opens the exercise page without passing any contract.
                    startActivity(new Intent(mActivity, PbTradeOtherActivity.class).putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View initView() {
        // Set first so that anything the base sends through mBaseHandler reaches this page's
        // handler.
        mBaseHandler = messageHandler;
        // One id serves as owner, receiver and page id.
        mOwner = mReceiver = mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        mView = View.inflate(mActivity, R.layout.pb_qq_trade_order_frag, null);
        contractNameView = (TextView) mView.findViewById(R.id.tv_qq_contract_name);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        bindPriceKeyboard();

        // A tapped level fills the price only once a quote is shown, and never with the "----"
        // placeholder of an empty level.
        trendFiveView = new PbQqTrendFiveView(mActivity, price -> {
            if (stockRecord != null && !"----".equals(price)) {
                priceEdit.setText((String) price);
            }
        });
        ((FrameLayout) mView.findViewById(R.id.fl_qq_five_trend)).addView(trendFiveView);
        kcView = new PbQqKCView(mActivity, messageHandler);
        selfView = new PbQqSelfView(mActivity, messageHandler);
        bottomContainer = (FrameLayout) mView.findViewById(R.id.fl_qq_bottom);
        RadioGroup bottomTabs = (RadioGroup) mView.findViewById(R.id.rg_qq_bottom);
        bottomTabs.setOnCheckedChangeListener((group, checkedId) -> showBottomView(checkedId));
        // The cast requires the host to be a PbTradeDetailActivity. Its qqPage picks the positions
        // tab when it is TRADE_CC and the cancellable tab otherwise.
        bottomTabs.check(((PbTradeDetailActivity) mActivity).qqPage == PbTradeDetailActivity.TRADE_CC ? R.id.rb_qq_cc : R.id.rb_qq_kc);

        // Each button passes (mmlb, kpbz): buy open '0','0', sell close '1','1', sell open
        // '1','0', buy close '0','1'. The button's label becomes the action shown in the confirm
        // dialog.
        mView.findViewById(R.id.btn_qq_buy_open).setOnClickListener(v -> confirmOrder('0', '0', v));
        mView.findViewById(R.id.btn_qq_sell_close).setOnClickListener(v -> confirmOrder('1', '1', v));
        mView.findViewById(R.id.btn_qq_sell_open).setOnClickListener(v -> confirmOrder('1', '0', v));
        mView.findViewById(R.id.btn_qq_buy_close).setOnClickListener(v -> confirmOrder('0', '1', v));
        for (int id : new int[]{R.id.tv_qq_contract_name, R.id.pb_qq_price, R.id.pb_qq_amount, R.id.rb_qq_kc, R.id.rb_qq_self, R.id.rb_qq_cc}) {
            // Each of the six views gets the same text and hint colours.
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, id, "c_1_6");
            PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView, id, "c_1_7");
        }
        return mView;
    }

    /**
     * The price is keyed on the option price keyboard (PbQQCodePriceKeyBoard), as the option order
     * views key theirs; the page sends a number, so the keys that put in a price type are off.
     */
    public final void bindPriceKeyboard() {
        priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, this::onPriceKey, priceEdit);
        priceKeyBoard.hideToolBar();
        priceKeyBoard.keyView.duiShouJiaButton.setEnabled(false);
        priceKeyBoard.keyView.guadanjiaButton.setEnabled(false);
        priceKeyBoard.setChaoYiEnable(false);
        priceEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // TYPE_NULL and hiding the soft input keep the system keyboard away, so only this
                // keyboard edits the field.
                priceEdit.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(priceEdit, mActivity);
                priceKeyBoard.ResetKeyboard(priceEdit);
                priceKeyBoard.setOutsideTouchable(true);
                priceKeyBoard.setFocusable(false);
                priceKeyBoard.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            // Returning false lets the EditText still handle the touch itself, so it keeps focus
            // and cursor.
            return false;
        });
    }

    /** A key of the price keyboard: a digit or point appends, 删除 and 清除 take away, 最新价 puts the last price. */
    public final void onPriceKey(View key) {
        String price = priceEdit.getText().toString();
        int id = key.getId();
        if (id == R.id.btn_price_wc) {
            // The done key only closes the keyboard and leaves the text as it is.
            priceKeyBoard.dismiss();
        } else if (id == R.id.btn_price_clear) {
            priceEdit.setText("");
        } else if (id == R.id.btn_price_del && !price.isEmpty()) {
            // 删除 drops the last char and does nothing on an empty field.
            priceEdit.setText(price.substring(0, price.length() - 1));
        } else if (id == R.id.btn_price_zuixinjia && stockRecord != null) {
            // Does nothing until a quote has arrived.
            priceEdit.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        } else if (id == R.id.btn_price_point || key instanceof Button && ((Button) key).getText().toString().matches("\\d")) {
            // Reached by the point key or by any button labelled with a single digit; the label is
            // appended to the current text.
            priceEdit.setText(price + ((Button) key).getText());
        }
    }

    @Override
    public void initData() {
        hqModule = new PbModuleObject();
        // Asks the platform for the quote module before any subscription, so the contract picked
        // from the arguments just below can subscribe.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString("STOCK_CODE") != null) {
            // When opened with STOCK_CODE, the page picks that contract at once, reading
            // STOCK_MARKET as a short.
            setContract(new PbCodeInfo(arguments.getShort("STOCK_MARKET"), arguments.getString("STOCK_CODE")));
        }
        selfUpdate();
        super.initData();
    }

    public final void showBottomView(int checkedId) {
        // The self-selected and cancellable views take turns in bottomContainer, while positions
        // use their own container, fl_qq_cc.
        bottomContainer.removeAllViews();
        boolean positions = checkedId == R.id.rb_qq_cc;
        bottomContainer.setVisibility(positions ? View.GONE : View.VISIBLE);
        mView.findViewById(R.id.fl_qq_cc).setVisibility(positions ? View.VISIBLE : View.GONE);
        if (positions) {
            if (ccFragment == null) {
                // Created once, on its first showing, with this page's owner and receiver so that
                // replies forwarded by messageHandler fit it. commitAllowingStateLoss lets the add
                // go through even after the state has been saved.
                ccFragment = new PbQQNewTradeChiCangFragment();
                ccFragment.mOwner = ccFragment.mReceiver = mOwner;
                getChildFragmentManager().beginTransaction().add(R.id.fl_qq_cc, ccFragment).commitAllowingStateLoss();
            } else if (ccFragment.isResumed()) {
                // Later showings only refresh it, and only while it is resumed.
                ccFragment.refreshPage();
            }
        } else if (checkedId == R.id.rb_qq_self) {
            bottomContainer.addView(selfView);
            selfView.updateAllData();
        } else {
            bottomContainer.addView(kcView);
            kcView.refreshData();
        }
    }

    public void selfUpdate() {
        // Sends Request_DRWT on every call, then renews the quote subscription if a contract is
        // set.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
        if (codeInfo != null) {
            subscribeQuote();
        }
    }

    public final void setContract(PbCodeInfo info) {
        // A null pick is ignored, and the old contract stays.
        if (info == null) {
            return;
        }
        codeInfo = info;
        // Clearing the record makes the next quote count as the first, so it fills the price; it
        // also blocks orders until that quote is in.
        stockRecord = null;
        priceEdit.setText("");
        trendFiveView.resetViewsToDefaultValue();
        // The code is shown until a quote that carries a name replaces it.
        contractNameView.setText(info.ContractID);
        subscribeQuote();
        // Shows the quote at once if the quote store already holds the contract; otherwise a later
        // module 90000 reply does it.
        updateQuote();
    }

    public final void subscribeQuote() {
        if (hqModule == null || hqModule.mModuleObj == null) {
            return;
        }
        PbJSONObject symbol = new PbJSONObject();
        // The request is one symbol (field 2 the market, field 3 the code) in a list under field
        // 1.
        symbol.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
        symbol.put("3", codeInfo.ContractID, false);
        PbJSONArray symbols = new PbJSONArray();
        symbols.add(symbol.getString());
        PbJSONObject request = new PbJSONObject();
        request.put("1", symbols.getString(), true);
        // Keeps the subscription's request number in slot 2.
        requestIds[2] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, request.toJSONString());
    }

    /** Shows the contract's quote once the quote data holds it; the price starts at the last price. */
    public final void updateQuote() {
        if (codeInfo == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        // Option markets read from the option quote store and all others from the general store;
        // the record is only filled when it is found.
        boolean found = PbDataTools.isStockQiQuan(codeInfo.MarketID)
                ? PbHQDataManager.getInstance().getHQData_QQ().getData(record, codeInfo.MarketID, codeInfo.ContractID, false)
                : PbHQDataManager.getInstance().getHQData_Other().getData(record, codeInfo.MarketID, codeInfo.ContractID, false);
        if (!found) {
            return;
        }
        // Must be read before stockRecord is replaced, since that replacement is what ends
        // "first".
        boolean first = stockRecord == null;
        stockRecord = record;
        if (!TextUtils.isEmpty(record.ContractName)) {
            contractNameView.setText(record.ContractName);
        }
        trendFiveView.updateData(record);
        // The price is filled only from the first quote and only when the field is empty, so later
        // quotes never overwrite a typed price.
        if (first && priceEdit.getText().length() == 0) {
            priceEdit.setText(PbViewTools.getStringByFieldID(record, 5));
        }
    }

    public final void onReply(int moduleId, int requestNo, int functionNo, JSONObject jData) {
        // Every quote reply or push just re-reads the stored quote of the current contract.
        if (moduleId == 90000) {
            updateQuote();
            return;
        }
        if (moduleId != 90002 || jData == null) {
            return;
        }
        // Field 1 of a trade reply is the return code, and a negative value means failure; field 2
        // holds the message shown in the dialog.
        int retCode = PbSTD.StringToInt(jData.getAsString("1"));
        // 改价 cancels the order, then places its unfilled amount at the new price once it shows cancelled.
        boolean gaiJia = gaiJiaView != null && (functionNo == 6022 ? requestNo == gaiJiaView.getChedanRequestCode()
                : functionNo == 6021 && gaiJiaView.getGaiJiaWtRequestcodeArr().remove((Object) requestNo));
        // The repricing match above takes the cancel with the view's cancel request number, or an
        // order whose number is in the view's pending list. The (Object) cast makes remove work by
        // value rather than by index, taking the number out as it matches; for example, pending
        // [41, 42] becomes [42] on reply 41.
        if (gaiJia && functionNo == 6022) {
            if (retCode < 0) {
                // A failed cancel ends the repricing at once.
                gaiJiaView.onCheDanResponse(true);
            } else {
                // An accepted cancel waits until the order list shows the order as cancelled,
                // which is checked under 6019.
                gaiJiaView.setWaitForCDState(true);
            }
        } else if (gaiJia && gaiJiaView.getGaiJiaWtRequestcodeArr().isEmpty()) {
            // Runs when the last pending repricing order has replied; with [41, 42], that is on
            // reply 42.
            gaiJiaView.onWtResponse();
        }
        // Repricing replies and replies to the page's latest order or cancel get a dialog on
        // failure or a toast on success, and the order list is then fetched again.
        if (gaiJia || (functionNo == 6021 && requestNo == requestIds[0]) || (functionNo == 6022 && requestNo == requestIds[1])) {
            if (retCode < 0) {
                new PbAlertDialog(mActivity).builder().setTitle(functionNo == 6021 ? "委托" : "撤单")
                        .setMsg(jData.getAsString("2")).setPositiveButton("确定", v -> { }).show();
            } else {
                Toast.makeText(mActivity, functionNo == 6021 ? "委托已发送" : "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
            }
            PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
        } else if (functionNo == 6019) {
            // An order-list reply refreshes the cancellable view; while a repricing waits for its
            // cancel, it also checks whether that order now shows as cancelled.
            kcView.refreshData();
            if (gaiJiaView != null && gaiJiaView.getWaitForCDState() && gaiJiaView.isOrderCancelled(gaiJiaView.utils.getCurrentCD_WTBH())) {
                gaiJiaView.onCheDanResponse(false);
            }
        }
    }

    /** A position row's contract, by its quote market and code (10011, 1001). */
    public static PbCodeInfo positionCode(JSONObject position) {
        // Field 10011 is cast to short, so a value outside short range wraps.
        return new PbCodeInfo((short) PbSTD.StringToInt(position.getAsString("10011")), position.getAsString("1001"));
    }

    /**
     * A position row's 全平: its available lots (137) closed at the page's price, a holder's (112
     * "0") sold, a writer's bought, after the page's confirmation; 反手 then opens as many on that side.
     */
    public final void closePosition(JSONObject position, boolean reverse) {
        PbCodeInfo info = positionCode(position);
        // The contract is switched only when the code differs; the market is not compared.
        if (codeInfo == null || !info.ContractID.equals(codeInfo.ContractID)) {
            // After a switch, stockRecord stays null until the quote store has the contract, and
            // confirmOrder then refuses with 请选择合约.
            setContract(info);
        }
        amountEdit.setText(position.getAsString("137"));
        // Direction "0" closes by selling; any other value, including a missing one, closes by
        // buying.
        boolean holder = "0".equals(position.getAsString("112"));
        TextView button = (TextView) mView.findViewById(holder ? R.id.btn_qq_sell_close : R.id.btn_qq_buy_close);
        // The action text is the close button's label, or 反手 for a reverse.
        confirmOrder(holder ? '1' : '0', '1', reverse ? "反手" : button.getText().toString(), reverse);
    }

    public final void confirmOrder(char mmlb, char kpbz, View button) {
        confirmOrder(mmlb, kpbz, ((TextView) button).getText().toString(), false);
    }

    /**
     * Asks the user to confirm, then sends the order: mmlb '0' buy / '1' sell, kpbz '0' open / '1'
     * close; a reverse hands the close and then the open on its side to PbKJFSManager.
     */
    public final void confirmOrder(char mmlb, char kpbz, String action, boolean reverse) {
        String amount = amountEdit.getText().toString();
        String price = priceEdit.getText().toString();
        // Refuses before any dialog when there is no quote yet, the amount is below 1 or the price
        // is not above 0; for example, amount "0" gives 请输入价格和数量.
        if (stockRecord == null || PbSTD.StringToInt(amount) <= 0 || PbSTD.StringToValue(price) <= 0) {
            Toast.makeText(mActivity, stockRecord == null ? "请选择合约" : "请输入价格和数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Price and amount are captured here, so edits made while the dialog is open are not sent.
        alertDialog = new PbAlertDialog(mActivity).builder().setTitle("委托确认")
                .setMsg(String.format("%s %s\n价格：%s\n数量：%s", action, stockRecord.ContractName, price, amount))
                .setNegativeButton("取消", v -> { })
                .setPositiveButton("确定", v -> {
                    if (reverse) {
                        // A reverse hands over two records on the same side, the close (kpbz '1')
                        // first and the open ('0') second, and ignores the caller's kpbz; replies
                        // go to messageHandler.
                        PbKJFSManager.getInstance().startKjFs(mOwner, mReceiver, orderRecord(mmlb, '1', price, amount),
                                orderRecord(mmlb, '0', price, amount), PbJYDataManager.getInstance().getCurrentCid(), messageHandler);
                    } else {
                        sendOrder(mmlb, kpbz, price, amount);
                    }
                });
        alertDialog.show();
    }

    public final void sendOrder(char mmlb, char kpbz, String price, String amount) {
        PbTradeLocalRecord order = orderRecord(mmlb, kpbz, price, amount);
        // Only the newest order's request number is kept in slot 0, which is what onReply matches.
        requestIds[0] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, order.mMarketCode, order.mStockCode, mmlb, kpbz,
                amount, price, order.mGDZH, order.mXWH, 0, '0', "1");
    }

    /** The page's contract as an order record, in its trade market and code. */
    public final PbTradeLocalRecord orderRecord(char mmlb, char kpbz, String price, String amount) {
        // Needs a current trade account, and needs stockRecord, which confirmOrder makes sure of.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PbTradeLocalRecord order = new PbTradeLocalRecord();
        // The quote market and code are turned into the trade market and code.
        order.mMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        order.mStockCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
        order.mMMLB = mmlb;
        order.mKPBZ = kpbz;
        order.mWTPrice = price;
        order.mWTSL = amount;
        // Both are looked up by the trade market set just above, so that market must be assigned
        // first.
        order.mGDZH = tradeData.GetGDZHFromMarket(order.mMarketCode, "");
        order.mXWH = tradeData.GetXWHFromMarket(order.mMarketCode);
        return order;
    }

    /** Cancels every cancellable order of one side ("0" buy, "1" sell), or of both when side is null. */
    public final void cancelAll(String side) {
        for (Object order : kcView.tradeDataArray) {
            // Field 112 is the row's side. Each matching row goes out as a separate cancel
            // request.
            if (side == null || side.equals(((JSONObject) order).getAsString("112"))) {
                cancelOrder((JSONObject) order);
            }
        }
    }

    public final void cancelOrder(JSONObject order) {
        // The row's market (field 54) is both sent as the market and used to look up the values of
        // GetGDZHFromMarket and GetXWHFromMarket.
        String market = order.getAsString("54");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Each call overwrites slot 1, so after cancelAll only the last cancel's reply is matched
        // in onReply and gets a toast or dialog.
        requestIds[1] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, order.getAsString("65"),
                order.getAsString("160"), tradeData.GetGDZHFromMarket(market, ""), market, order.getAsString("63"),
                tradeData.GetXWHFromMarket(market), order.getAsString("162"), order.getAsString("44"));
    }
}
