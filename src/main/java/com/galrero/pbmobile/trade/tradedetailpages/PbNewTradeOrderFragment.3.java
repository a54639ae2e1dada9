package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * 期货交易界面，用于处理期货交易代码逻辑
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {
    public PbZSZYAlertDialog zszyAlertDialog;
    public Dialog dialog;
    public PbTradeOrderCountKeyBoard countKeyBoard;
    public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    public PbNewStockDigitKeyBoard digitKeyBoard;
    public PbNewQHStockZMKeyBoard qhKeyBoard;
    public PbAlertDialog alertDialog;
    public Timer timer;
    public ArrayList<String> codeList;
    public PbQhMxView mxView;
    public PbQhTrendLineView trendLineView;
    public PbQhSelfView selfView;
    public PbQhCCView ccView;
    public PbQhKCView kcView;
    public Dialog dialog2;
    // 动画设置
    public RotateAnimation refreshAnimation;
    /**
     * data holder
     */
    public TradeOrderManager tradeOrderManager;
    public FutureExpandingLayoutManager expandingLayoutManager;
    public PbGaiJiaDialog gaiJiaDialog;
    public boolean hasLoaded;
    public int cacheIndex;
    public WeakReference<Context> contextRef;
    /**
     * 商品模糊匹配Adapter
     */
    public PbQhContactNameSearchAdapter contactNameSearchAdapter;
    public LinkedList<Object> mlist;
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    public PbTradeOrderPagerAdapter adapter;
    public PbViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public boolean isTabSelecting;
    public PbQHTradeEntrustFragment entrustFragment;
    public PbQHTradeDealingsFragment dealingsFragment;
    public int currentTabIndex = -1;
    public boolean isRefreshing = false;
    public Timer kmslTimer = null;
    public boolean isKeyBoardHidden = false;
    public boolean isDataLoaded = false;
    public boolean fastSearchPending = false;
    public boolean isPendingRefresh = false;
    public int conditionAlertOffsetX = 0;
    public int conditionAlertOffsetY = 0;
    public boolean isAutoRefresh = true;
    public PbAlertDialog alertDialog2 = null;

    // 价格类型列表点击：空内容时恢复默认报价方式，否则使用所选价格
    public AdapterView.OnItemClickListener priceModeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String kjbjContent = tradeOrderManager.getMCurrentKJBJContent(position);
            // The current price mode is cleared with -1 before a new price is chosen, so the list
            // selection alone decides the mode that follows.
            applyPriceMode(-1);
            // An empty entry stands for the default quote mode, which is reloaded from saved
            // settings; mode 0 and no over-price are used when nothing is stored.
            if (kjbjContent.isEmpty()) {
                tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                // The stored mode is used as an index into sKjbjTypesSH, so it must lie inside
                // that array's range.
                tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode],
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
            } else {
                tradeOrderManager.setPriceEditContent(kjbjContent,
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                // Only a non-empty selection is kept as the market-price text; the default branch
                // leaves mSJPrice unchanged.
                tradeOrderManager.mSJPrice = kjbjContent;
            }
            codePriceKeyBoard.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            codePriceKeyBoard.dismiss();
        }
    };

    private boolean onPriceBoxTouch(EditText v, View arg1, MotionEvent event) {
        // Without contract data the touch is consumed and no keyboard opens.
        if (tradeOrderManager.mOptionData == null) {
            return true;
        }
        // The keyboard is set up only on finger release, so one tap opens it once and not on every
        // move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // TYPE_NULL keeps the system soft keyboard from appearing, so only the custom price
            // keyboard takes input.
            v.setInputType(InputType.TYPE_NULL);
            v.setHorizontallyScrolling(false);
            v.setMaxLines(5);
            PbTradeDetailUtils.hideSoftInputMethod(v, mActivity);
            codePriceKeyBoard.ResetKeyboard(v);
            loadMarketList(tradeOrderManager.mOptionData.MarketID);

            // 设置价格类型
            codePriceKeyBoard.upateKeyboardView();

            /*FAK/FOK*/
            int priceMode = tradeOrderManager.mSellWTPriceMode;
            // Only price modes -1 through 4 allow FAK/FOK; any other mode disables those options
            // on the keyboard.
            if (priceMode != -1 && priceMode != 0 && priceMode != 1 && priceMode != 2
                    && priceMode != 3 && priceMode != 4) {
                codePriceKeyBoard.setFOKFAKEnabled(false);
            } else {
                codePriceKeyBoard.setFOKFAKEnabled(true);
            }
            /*超越对手价*/
            if (tradeOrderManager.mSellWTPriceMode >= 0 && tradeOrderManager.mSellWTPriceMode <= 2) {
                boolean isChaoYi = tradeOrderManager.mbIsChaoYiUse;
                // applyPriceMode may change mbIsChaoYiUse, so the flag is saved before the call
                // and restored after it, keeping the previous over-price setting when the price
                // mode is reapplied.
                applyPriceMode(tradeOrderManager.mSellWTPriceMode);
                tradeOrderManager.mbIsChaoYiUse = isChaoYi;// 若更改买卖价模式，将上次的超价模式赋值
                // When over-price is already in use, the keyboard's over-price option is disabled;
                // otherwise it is enabled.
                if (tradeOrderManager.mbIsChaoYiUse) {
                    if(codePriceKeyBoard!=null){
                        codePriceKeyBoard.setChaoYiEnable(false);
                    }
                } else {
                    if(codePriceKeyBoard!=null){
                        codePriceKeyBoard.setChaoYiEnable(true);
                    }
                }
            }

            codePriceKeyBoard.setOutsideTouchable(true);
            // A non-focusable popup leaves focus on the edit box while the keyboard is shown.
            codePriceKeyBoard.setFocusable(false);
            codePriceKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        // Returning false lets the edit box handle the event as usual, such as moving the cursor.
        return false;
    }

    private boolean onCountBoxTouch(EditText v, View arg1, MotionEvent event) {

        // Without contract data the touch is consumed and no keyboard opens.
        if (tradeOrderManager.mOptionData == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(v, mActivity);
            // The count keyboard is built lazily on first use and reset on later taps, so only one
            // instance exists.
            if (countKeyBoard == null) {
                countKeyBoard = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, v);
            } else {
                countKeyBoard.ResetKeyboard(v, viewHolder.getCountKeyboardAssetsModeEnable());
            }
            countKeyBoard.setOutsideTouchable(true);
            countKeyBoard.setFocusable(false);
            countKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Marks that amount input has started for this contract.
            tradeOrderManager.mbInitInputAmount = true;
        }
        return false;
    }

    private void onSjItemClick(AdapterView arg0, View v, int position, long id) {
        selectSearchResult(position);
    }

    private void onMessageArg(Message msg) {
        showStopProfitDialog(msg.arg1);
    }

    private void onReceiveBroadcast(Context context, Intent intent) {
        /*处理广播消息*/
        if (viewHolder != null) {
            refreshPage();
        }

    }

    public final boolean isTargetOnlinePush(JSONObject object) {
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(object);
        if (bean == null) {
            return false;
        }
        // Only push type 6 with status "24" counts as a target push; a push that fails to parse
        // never matches.
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    public final void resetTbbzForSearch() {
        // Contract search always resets the flag to '1', whatever its previous value.
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    public final void onPagerChange(int position,int tabId) {
        PbLog.d("BottomView","onPagerChange：pageIndex="+position);
        // Stores the tab id, not the pager position; the two differ when bottom tags are
        // reordered.
        currentTabIndex=tabId;
        switch (tabId){
            case 0: {// 持仓
                if (ccView == null) {
                    ccView = new PbQhCCView(mActivity, mBaseHandler);
                     // The slot at this position is swapped in place: remove then add at the same
                     // index keeps every other page's index unchanged, so the adapter sees the new
                     // view where the placeholder was. This happens only on first visit; later
                     // visits reuse the cached view.
                     mlist.remove(position);
                     mlist.add(position,ccView);
                }
                ccView.setupExpansionLayoutListener();
                updatePositionList();
                break;
            }
            case 1: {
                if (kcView == null) {
                    kcView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    mlist.remove(position);
                    mlist.add(position,kcView);
                }
                kcView.setupExpansionLayoutListener();
                updateKCView();
                break;
            }
            case 2:{
                if (entrustFragment==null) {
                    entrustFragment=new PbQHTradeEntrustFragment();
                    mlist.remove(position);
                    mlist.add(position,entrustFragment);
                }
                break;
            }
            case 3:{
                if (dealingsFragment==null) {
                    dealingsFragment=new PbQHTradeDealingsFragment();
                    mlist.remove(position);
                    mlist.add(position,dealingsFragment);
                }
                break;
            }
            case 4: {
                if (selfView == null) {
                    selfView = new PbQhSelfView(mActivity, mBaseHandler);
                    mlist.remove(position);
                    mlist.add(position,selfView);
                }
                selfView.setupLayoutListener();
                selfView.updateData();
                break;
            }
            case 5: {
                if (mxView == null) {
                    mxView = new PbQhMxView(mActivity, false);
                    mlist.remove(position);
                    mlist.add(position,mxView);
                }
                mxView.setupLayoutListener();
                // The detail page asks for fresh data on every visit, not only when it is first
                // created.
                tradeOrderManager.requestDetail();
                break;
            }
            case 6: {
                if (trendLineView == null) {
                    trendLineView = new PbQhTrendLineView(mActivity, false, false, true, hasLoaded);
                    mlist.remove(position);
                    mlist.add(position,trendLineView);
                }
                trendLineView.setupLayoutListener();
                trendLineView.layoutTrendText.setVisibility(View.GONE);
                // The trend view is first drawn from the current contract data, then a fresh trend
                // line is requested.
                trendLineView.updateData(tradeOrderManager.mOptionData,null);
                tradeOrderManager.requestTrendLine();
                break;
            }

        }
        // Notified after each switch so that any replaced slot in mlist is picked up by the pager.
        adapter.notifyDataSetChanged();
    }

    public final void onPositionDataChanged(String contractID, String tbbz) {
        // The position's own flag is kept only when confirmation is enabled; otherwise it falls
        // back to '1', as the other change handlers do.
        if (isTaoBaoConfirmEnabled()) {
            tradeOrderManager.mTbbz = tbbz;
        } else {
            tradeOrderManager.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(isRefreshing, contractID, false, codePriceKeyBoard);
    }

    public final void onQuickSearchChanged() {
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    public final void onSelfDataChanged(String marketCode) {
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(isRefreshing, marketCode, false, codePriceKeyBoard);

        // Choosing from the self-selected list jumps to the tab with tag 6, the trend line page.
        selectTabByTag(6);
    }

    // 底部标签选中与否的指示条和文字颜色
    public final void updateTabStyle(View tabView, boolean selected) {
        // Tabs whose custom view has not been set yet are skipped.
        if (tabView == null) {
            return;
        }
        TextView tabText = (TextView) tabView.findViewById(R.id.tab_text);
        View indicator = tabView.findViewById(R.id.tab_bottom_indicator);
        // The indicator goes INVISIBLE instead of GONE, so it keeps its space and the tab height
        // stays the same either way.
        if (selected) {
            indicator.setVisibility(View.VISIBLE);
            tabText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            indicator.setVisibility(View.INVISIBLE);
            tabText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

}
