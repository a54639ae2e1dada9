/*
 * Shows a list of reverse-repo bond contracts for one of two exchanges, chosen with two tab
 * labels, and keeps their prices up to date. On resume or a tab click, reloadContracts reads that
 * market's name table on a background scheduler and passes it through filterByMarket. onListLoaded
 * then hands the items to PbReverseRepoListAdapter on the main thread, and subscribeQuotes asks
 * the HQ module to push quotes for every listed contract. Each push reaches onDataPush, which
 * redraws the rows, and getView reads the latest cached record per contract. The isSzMarket flag
 * is the shared state: getMarketId, getGroupName, filterByMarket and updateMarketIndicator all
 * branch on it.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 沪深交易所逆回购品种列表，用tab分开深交所和上交所，共用一个页面
 */
public class PbBondsReverseRepoActivity extends PbBaseActivity implements View.OnClickListener, ReferenceHandlerInterface {

    public ImageView backButton;
    public PbReverseRepoListAdapter adapter;
    public ListView listView;
    /**
     * Set to true by onListLoaded once any list arrives, even an empty one; until then onDataPush
     * ignores quote pushes.
     */
    public boolean hasData = false;
    /**
     * Holds the HQ service. subscribeQuotes fills it on first use through the platform controller
     * and reuses it afterwards.
     */
    public PbModuleObject hqModule;

    /**
     * Used by formatRate (four decimals) and formatYield below (three decimals).
     */
    public DecimalFormat rateFormat = new DecimalFormat("0.0000");
    public DecimalFormat yieldFormat = new DecimalFormat("0.000");
    public TextView szMarketTv;
    public TextView shMarketTv;
    /**
     * Selects the exchange: true means market 1001 with group "SZSE14", false (the starting value)
     * means market 1000 with group "SHSE12".
     */
    public boolean isSzMarket = false;



    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView and initViewColors, since both look up views by
        // id.
        setContentView(R.layout.pb_hq_bonds_reverse_repo_pager);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_GZNHG;

        mBaseHandler = new ReferencePbHandler(this);
        initView();
        // initViewColors uses the listView that initView assigns, so these two calls cannot be
        // swapped.
        initViewColors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the name table and subscribes again, so returning to the page
        // refreshes the list for the current tab.
        reloadContracts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any queued messages and releases the handler, so nothing posted for this page runs
        // after it is destroyed.
        if (mBaseHandler != null) {
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }


    @Override
    public void onDataPush(int PagerId, int WindowId, int isSuccess, long subCode, int errorNo, JSONObject jsonObj) {
        // A push whose isSuccess is 56005 goes to processPopWindow and skips the list logic
        // entirely.
        if (isSuccess == 56005) {
            processPopWindow(jsonObj, errorNo);
            return;
        }

        // Pushes that arrive before the first list load are dropped, and only pushes for page
        // 90000 reach the list. When isSuccess is 17, the subscription is sent again before the
        // rows are redrawn.
        if (hasData) {
            if (PagerId == 90000) {
                if (isSuccess == 17) {
                    subscribeQuotes();
                }
                refreshList();
            }
        }
    }

    @Override
    public void onDataAllReturn(int PagerId, int WindowId, int isSuccess, long subCode, int errorNo, JSONObject jsonObj) {
    }

    @Override
    public void onDataCurStatus(int PagerId, int WindowId, int isSuccess, long subCode, int errorNo, JSONObject jsonObj) {
    }

    @Override
    public void onOtherMessage(int message, Bundle bundle) {

    }

    /**
     * Runs on the main thread. A null list changes nothing. An empty list replaces the rows and
     * sets hasData, but no subscription is sent.
     */
    private void onListLoaded(List<PbNameTableItem> data) throws Exception {

        if (data == null) {
            return;
        }

        adapter.setItems(data);

        hasData = true;

        if (data.size() <= 0) {
            return;
        }

        subscribeQuotes();
    }

    /**
     * Runs on the single background scheduler. If the market has no name table yet, it returns
     * without emitting or completing, so onListLoaded is not called and the previous rows stay.
     */
    private void loadNameTable(final short mMarketID, final String mGroup, ObservableEmitter<List<PbNameTableItem>> e) throws Exception {
        PbNameTable NT = PbHQDataManager.getInstance().getNameTable(mMarketID);
        if (NT == null) {
            return;
        }

        ArrayList<PbNameTableItem> Data = NT.getDataByGroup(mMarketID, mGroup);

        e.onNext(filterByMarket(Data));
        e.onComplete();
    }

    /**
     * Builds one request covering every item currently in the adapter and sends it through
     * HQSubscribe. It returns quietly if there is no adapter, no items, or no HQ module can be
     * found.
     */
    public final void subscribeQuotes() {
        if (adapter == null) {
            return;
        }

        List<PbNameTableItem> items = adapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }

        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            // queryModule is asked to fill hqModule.mModuleObj. If it stays null, the check below
            // aborts this subscription and a later call tries again.
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return;
        }

        PbJSONArray itemsArray = new PbJSONArray();

        for (int i = 0; i < items.size(); i++) {
            PbNameTableItem item = items.get(i);

            // Each contract becomes an object with its market id as a string under "2" and its
            // contract id under "3"; for example, contract X in market 1000 gives "2"="1000" and
            // "3"=X.
            PbJSONObject codeObj = new PbJSONObject();
            codeObj.put("2", PbSTD.IntToString(item.MarketID), false);
            codeObj.put("3", item.ContractID, false);

            itemsArray.add(codeObj.getString());
        }

        PbJSONObject dataObj = new PbJSONObject();

        // The string of the whole array is stored under key "1" of the request object.
        dataObj.put("1", itemsArray.getString(), true);

        String data = dataObj.toJSONString();

        PbLog.d("HQPush request");
        if (hqModule.mModuleObj != null) {
            ((PbHQService) (hqModule.mModuleObj)).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 0, data);

        }
    }


    public final void updateMarketIndicator(){
        // The chosen tab's text gets the selected color. indicator2 shows for the true case and
        // indicator1 for the false case; the other is INVISIBLE, so it keeps its space.
        if (isSzMarket){
            szMarketTv.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            shMarketTv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.INVISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.VISIBLE);
        } else {
            szMarketTv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            shMarketTv.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.VISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.INVISIBLE);
        }

    }

    //更新数据
    public final void refreshList() {
        // Only redraws. getView fetches fresh records, so this is how pushed prices reach the
        // screen.
        if ((listView != null) && (adapter != null)) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.pb_bonds_reverse_list);
        // The adapter starts with an empty list, so getCount is 0 until onListLoaded supplies
        // items.
        adapter = new PbReverseRepoListAdapter(this, new ArrayList<PbNameTableItem>());
        listView.setAdapter(adapter);

        szMarketTv = (TextView)findViewById(R.id.pb_bonds_sz_market_tv);
        shMarketTv = (TextView)findViewById(R.id.pb_bonds_sh_market_tv);
        shMarketTv.setOnClickListener(this);
        szMarketTv.setOnClickListener(this);
        // Applies the initial tab state (isSzMarket false) before any data has loaded.
        updateMarketIndicator();

    }

    public final void initViewColors(){

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( this, R.id.ll_bonds_reverse, "c_4_2");

        // 标题栏
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId( this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( this, R.id.ll_head_market, "c_3_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( this, R.id.line_top, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( this, R.id.line_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( this, R.id.hv_head, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId( this, R.id.item1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId( this, R.id.item2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId( this, R.id.item3, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId( this, R.id.item4, "c_1_7");

        ColorDrawable dDraw = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_12"));
        listView.setDivider(dDraw);//ListView分隔线
        // The divider uses theme color c_4_12 and is 2 pixels high.
        listView.setDividerHeight(2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_head_left_back:
                finish();
                break;
            case R.id.pb_bonds_sz_market_tv:
                // Each tab click sets the flag, restyles the tabs and reloads. A click on the tab
                // already chosen still reloads.
                isSzMarket = true;
                updateMarketIndicator();
                reloadContracts();
                break;
            case R.id.pb_bonds_sh_market_tv:
                isSzMarket = false;
                updateMarketIndicator();
                reloadContracts();
                break;
        }
    }

    /**
     * NameTable里面获取所需品种信息
     */
    public final void reloadContracts() {
        // Market and group are read here on the main thread, so the background load uses the tab
        // chosen at call time.
        final short mMarketID = getMarketId();
        final String mGroup = getGroupName();

        // loadNameTable runs on Schedulers.single(). Results are delivered on the main thread with
        // errors not delayed and a buffer of 100, so onListLoaded can touch views.
        Observable.<List<PbNameTableItem>>create((e) -> {
            loadNameTable(mMarketID, mGroup, e);
        }).subscribeOn(Schedulers.single())
                // 输出时都是在子线程，设置推到UI线程消费
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(data -> {

                    onListLoaded(data);

                });

    }

    public final String getGroupName(){
        String mGroup = "";
        if (isSzMarket){
            mGroup = "SZSE14";
        } else {
            mGroup = "SHSE12";
        }

        return mGroup;
    }

    public final short getMarketId(){
        short mMarketID = 0;
        if (isSzMarket){
            mMarketID = 1001;
        } else {
            mMarketID = 1000;
        }
        return mMarketID;
    }

    /**
     * Orders name-table items by ContractName in natural String order. Every element must be a
     * PbNameTableItem, or the cast throws ClassCastException. Each ContractName must be non-null,
     * or compareTo throws NullPointerException.
     */
    public static class ContraceNameComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rsh) {
            PbNameTableItem leftItem = (PbNameTableItem)lhs;
            PbNameTableItem rightItem = (PbNameTableItem)rsh;
            return  leftItem.ContractName.compareTo(rightItem.ContractName);

        }
    }

    /*
    深交所按名称排序，上交所过滤得到逆回购的合约
     */
    public final ArrayList<PbNameTableItem> filterByMarket(ArrayList<PbNameTableItem> aItems){
        ArrayList<PbNameTableItem> mItems = new ArrayList<>();
        // For market 1001, the input list itself is sorted in place and returned, with nothing
        // removed.
        if (isSzMarket) {
            //排序
            Collections.sort(aItems, new ContraceNameComparator());
            return aItems;
        }


        //过滤出上海的逆回购
        for (int i = 0; i < aItems.size(); i++) {
            PbNameTableItem nameItem = aItems.get(i);
            boolean isShBondRepo = PbDataTools.isSHBondsReverseRepo(nameItem.MarketID, nameItem.GroupFlag,nameItem.ContractID);
            if (isShBondRepo){
                mItems.add(nameItem);
            }
        }
        return mItems;
    }


    /**
     * Binds one row per name-table item. The price, rate and yield columns are all computed from a
     * single quote field on each bind.
     */
    public class PbReverseRepoListAdapter extends BaseAdapter {

        public List<PbNameTableItem> items;
        public LayoutInflater inflater;

        public PbReverseRepoListAdapter(Context context, List<PbNameTableItem> contractList) {
            this.items = contractList;
            this.inflater = LayoutInflater.from(context);
        }

        public List<PbNameTableItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }

            return items.size();
        }

        @Override
        public PbNameTableItem getItem(int position) {
            if (items == null) {
                return null;
            }

            // position must be inside the list, or items.get throws IndexOutOfBoundsException.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public final String formatYield(float value){

            // Multiplies by 1000, divides by 365, turns the float into a string, parses it back to
            // a double and prints it with three decimals. For example, 2.5 gives 2500/365 ≈
            // 6.8493, which shows as "6.849".
            return yieldFormat.format(PbSTD.StringToDouble(String.valueOf(value * 1000 / 365)));
        }

        public final String formatRate(float value){
            // Same path with a factor of 100 and four decimals. For example, 2.5 gives 250/365 ≈
            // 0.68493, which shows as "0.6849".
            return rateFormat.format(PbSTD.StringToDouble(String.valueOf(value * 100 / 365)));
        }

        public final String formatPrice(float value, int pDigit)
        {
            // Formats the value with pDigit decimals through PbViewTools.getStringByFloatPrice;
            // the next line appends a percent sign.
            String valueStr = PbViewTools.getStringByFloatPrice(value, 0, pDigit);
            String price = String.format("%s%%", valueStr);

            return price;
        }

        public void setItems(List<PbNameTableItem> contractList) {
            // Stores the given list reference as the new items and redraws at once.
            this.items = contractList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view carries its ViewHolder in its tag, so findViewById runs only once
            // per inflated row.
            if (view == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    view = inflater.inflate(R.layout.pb_hq_stock_bonds_reverse_list_adatper_item, null);
                    holder.nameText = view.findViewById(R.id.bondsContractName);
                    holder.codeText = view.findViewById(R.id.bondsContractCode);
                    holder.priceText = view.findViewById(R.id.bondsPrice);
                    holder.earningsText = view.findViewById(R.id.bondsEarnings);
                    holder.availableDateText = view.findViewById(R.id.bondsAvaliableDate);
                    holder.layout = view.findViewById(R.id.bonds_reverse_list_layout);
                    view.setTag(holder);
                }
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PbNameTableItem item = getItem(position);

            PbStockRecord stockRecord = new PbStockRecord();
            PbStockBaseInfoRecord mStockBaseInfo = new PbStockBaseInfoRecord();
            // Fills stockRecord with the cached quote for this row's market and contract. Field 5
            // of that record drives all three figure columns.
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);

            String name = item.ContractName;
            String code = item.ContractID;

            holder.nameText.setText(name);
            holder.codeText.setText(code);

            float yieldPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);

            // The three text fields show figures only when the price is positive and are cleared
            // otherwise.
            if (yieldPrice > 0) {
                String price = formatPrice(yieldPrice,item.PriceDecimal);
                holder.priceText.setText(price);

                String rate = formatRate(yieldPrice);
                holder.earningsText.setText(rate);

                String yield = formatYield(yieldPrice);
                holder.availableDateText.setText(yield);
            } else {
                holder.priceText.setText("");
                holder.earningsText.setText("");
                holder.availableDateText.setText("");
            }

            // A new listener is made on each bind and captures the current position, so a recycled
            // row opens the contract it now shows.
            clickListener listener = new clickListener(position);
            holder.layout.setOnClickListener(listener);

            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            holder.earningsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.availableDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));


            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));



            return view;

        }

        /**
         * 点击事件监听器
         *
         */
        public class clickListener implements View.OnClickListener, View.OnTouchListener {

            public int position;

            public clickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                // Looks up the item by position when the click happens. search fills stockRecord,
                // which quickJumpTrade then receives with the PBPAGE_ID_TRADE_STOCK_SELL page id.
                PbNameTableItem item = items.get(position);
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, item.MarketID, item.ContractID);

                PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch events unconsumed. Rows register this object only
                // as a click listener.
                return false;
            }
        }

        public class ViewHolder {
            public LinearLayout layout;
            public TextView nameText;
            public TextView codeText;
            public TextView priceText;
            public TextView earningsText;
            public TextView availableDateText;
        }
    }
}
