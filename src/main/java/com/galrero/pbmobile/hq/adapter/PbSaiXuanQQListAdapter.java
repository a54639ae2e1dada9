/*
 * Builds each row of a horizontally scrolling list of option quotes, one row per PbCodeInfo in
 * codeList. For each row, getView fills the shared stockRecord from the QQ quote store by market
 * and contract. It then looks up the related record through searchBiaoDi into biaoDiRecord and
 * writes eighteen formatted fields plus a two-part name into a recycled ViewHolder. Rows with
 * missing data show "--" and lose their click listeners. A click on a row with data goes through
 * the clickListener inner class, which opens the stock detail page through PbUIManager unless a
 * visitor without a token must register first.
 */
package com.galrero.pbmobile.hq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbMyBaseFragment;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.List;

public class PbSaiXuanQQListAdapter extends PbBaseHQAdapter {
    /**
     * Set only by the first constructor; the other two leave it null.
     */
    public PbMyBaseFragment fragment = null;
    public LayoutInflater inflater;
    /**
     * Backing list read by getCount, getItem, getView and the click listener. It stays null after
     * the third constructor until setData is called, and getCount reports 0 while it is null.
     */
    public List<PbCodeInfo> codeList;

    /**
     * Each ViewHolder created in getView is appended here once, when its row view is first
     * inflated; recycled rows add nothing.
     */
    public List<ViewHolder> mHolderList = new ArrayList<>();//用于所有holder的集合，查询holder
    public PbBaseActivity activity;
    public Context context;
    public View view;
    public DisplayMetrics screenSize;//屏幕尺寸


    /**
     * Overwritten by every getView call, so it refers to the most recently bound row only; code
     * outside getView should use the holder stored in a view's tag or in mHolderList.
     */
    public ViewHolder holder  = null;

    /**
     * Lazily created on the first getView and then reused for every row. Its contents describe
     * only the row bound last and are overwritten on the next bind.
     */
    public PbStockRecord stockRecord;

    /**
     * Same reuse as stockRecord. It is filled by searchBiaoDi from the option's StockMarket and
     * StockCode and passed as the extra argument for columns 10 to 19.
     */
    public PbStockRecord biaoDiRecord;

    /**
     * Caches the views of one inflated row so a recycled convertView can be rebound without
     * repeated findViewById calls. It is stored as the row view's tag.
     */
    public class ViewHolder {

        //需要做滑动联动的view
        public PbCHScrollView scrollView;

        public LinearLayout layout;
        public LinearLayout contentLayout;
        public PbAutoScaleTextView firstColumn;
        public PbAutoScaleTextView firstColumnXqj;
        public TextView column2;
        public TextView column3;
        public TextView column4;
        public TextView column5;
        public TextView column6;
        public TextView column7;
        public TextView column8;
        public TextView column9;
        public TextView column10;
        public TextView column11;
        public TextView column12;
        public TextView column13;
        public TextView column14;
        public TextView column15;
        public TextView column16;
        public TextView column17;
        public TextView column18;
        public TextView column19;
        public View bottomLine;
    }

    /**
     * Each constructor casts context to PbBaseActivity, so a context of any other type throws
     * ClassCastException. The list passed here is used directly, and setData later clears and
     * refills that same object.
     */
    public PbSaiXuanQQListAdapter(Context context, List<PbCodeInfo> list, PbMyBaseFragment fragment) {
        super();
        this.fragment = fragment;
        codeList = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        screenSize = PbViewTools.getScreenSize(this.context);
        activity = (PbBaseActivity) context;
    }

    /**
     * Keeps a reference to view; fragment stays null.
     */
    public PbSaiXuanQQListAdapter(Context context, List<PbCodeInfo> list, View view) {
        super();
        this.codeList = list;
        this.inflater = LayoutInflater.from(context);
        this.view = view;
        this.context = context;
        screenSize = PbViewTools.getScreenSize(this.context);
        activity = (PbBaseActivity) context;
    }

    /**
     * Leaves codeList null, so the list shows no rows until setData supplies data.
     */
    public PbSaiXuanQQListAdapter(Context context, View view) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.view = view;
        this.context = context;
        screenSize = PbViewTools.getScreenSize(this.context);
        activity = (PbBaseActivity) context;
    }

    //供点击监听读取适配器的数据列表

    //供点击监听读取适配器的上下文

    public final void resetHolder(ViewHolder holder) {
        holder.column2.setText("--");
        holder.column3.setText("--");
        holder.column4.setText("--");
        holder.column5.setText("--");
        holder.column6.setText("--");
        holder.column7.setText("--");
        holder.column8.setText("--");

        holder.column9.setText("--");
        holder.column10.setText("--");
        holder.column11.setText("--");
        holder.column12.setText("--");
        holder.column13.setText("--");
        holder.column14.setText("--");
        holder.column15.setText("--");

        holder.column16.setText("--");
        holder.column17.setText("--");
        holder.column18.setText("--");
        holder.column19.setText("--");
    }



    @Override
    public int getCount() {
        if (null == codeList) {
            return 0;
        }
        return codeList.size();
    }

    public List<PbCodeInfo> getData() {
        return codeList;
    }

    /**
     * Copies list before clearing codeList so that passing codeList itself still works: without
     * the copy, clear() would empty the source before addAll. A null list throws
     * NullPointerException from the copy constructor before codeList is touched.
     */
    public void setData(List<PbCodeInfo> list) {
        if (codeList == null) {
            codeList = new ArrayList<>();
        }
        List<PbCodeInfo> copy = new ArrayList<>(list);
        codeList.clear();
        codeList.addAll(copy);

        // Tells the list view to re-query getCount and rebind visible rows through getView.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int pos) {
        // Only a null list is guarded; a position outside 0..size-1 throws
        // IndexOutOfBoundsException from List.get.
        if (null == codeList) {
            return null;
        }

        return codeList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so ids change when setData reorders or replaces the data.
        return pos;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is built and cached; otherwise the cached holder is read from the tag.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
                PbObserverCHScrollView scrollView = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
                if (null != scrollView) {
                    // Registering the row's scroll view with the main activity lets that activity
                    // scroll all registered rows together; under other activities the row scrolls
                    // on its own.
                    if (activity instanceof PbBaseMainActivity) {
                        ((PbBaseMainActivity) activity).addHScrollView(scrollView);
                    }
                }
                holder.scrollView = scrollView;
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                holder.layout = convertView.findViewById(R.id.layout);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);
                holder.firstColumn = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
                holder.firstColumnXqj = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_xqj);
                holder.firstColumn.setAutoSizeTextTypeWithDefaults(PbAutoScaleTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                // Uniform auto-sizing lets the name shrink from 15 dip down to 1 dip, in 1 dip
                // steps, so a long name fits the fixed width set below.
                holder.firstColumn.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);
                ViewGroup.LayoutParams lp1 = holder.firstColumn.getLayoutParams();
                // Every column, including both first-column views, gets two sevenths of the screen
                // width by integer math. For example, 1080 px gives 2160 / 7 = 308 px after
                // truncation. Twenty such columns exceed the screen, which is why the row sits in
                // a horizontal scroll view.
                lp1.width = screenSize.widthPixels * 2 / 7;
                holder.firstColumn.setLayoutParams(lp1);

                holder.firstColumnXqj.setAutoSizeTextTypeWithDefaults(PbAutoScaleTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                holder.firstColumnXqj.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);
                ViewGroup.LayoutParams lp12 = holder.firstColumnXqj.getLayoutParams();
                lp12.width = screenSize.widthPixels * 2 / 7;
                holder.firstColumnXqj.setLayoutParams(lp12);

                holder.column2 = (TextView) convertView.findViewById(R.id.item2);
                ViewGroup.LayoutParams lp2 = holder.column2.getLayoutParams();
                lp2.width = screenSize.widthPixels * 2 / 7;
                holder.column2.setLayoutParams(lp2);


                holder.column3 = (TextView) convertView.findViewById(R.id.item3);
                ViewGroup.LayoutParams lp3 = holder.column3.getLayoutParams();
                lp3.width = screenSize.widthPixels * 2 / 7;
                holder.column3.setLayoutParams(lp3);

                holder.column4 = (TextView) convertView.findViewById(R.id.item4);
                ViewGroup.LayoutParams lp4 = holder.column4.getLayoutParams();
                lp4.width = screenSize.widthPixels * 2 / 7;
                holder.column4.setLayoutParams(lp4);

                holder.column5 = (TextView) convertView.findViewById(R.id.item5);
                ViewGroup.LayoutParams lp5 = holder.column5.getLayoutParams();
                lp5.width = screenSize.widthPixels * 2 / 7;
                holder.column5.setLayoutParams(lp5);

                holder.column6 = (TextView) convertView.findViewById(R.id.item6);
                ViewGroup.LayoutParams lp6 = holder.column6.getLayoutParams();
                lp6.width = screenSize.widthPixels * 2 / 7;
                holder.column6.setLayoutParams(lp6);


                holder.column7 = (TextView) convertView.findViewById(R.id.item7);
                ViewGroup.LayoutParams lp7 = holder.column7.getLayoutParams();
                lp7.width = screenSize.widthPixels * 2 / 7;
                holder.column7.setLayoutParams(lp7);

                holder.column8 = (TextView) convertView.findViewById(R.id.item8);
                ViewGroup.LayoutParams lp8 = holder.column8.getLayoutParams();
                lp8.width = screenSize.widthPixels * 2 / 7;
                holder.column8.setLayoutParams(lp8);

                holder.column9 = (TextView) convertView.findViewById(R.id.item9);
                ViewGroup.LayoutParams lp9 = holder.column9.getLayoutParams();
                lp9.width = screenSize.widthPixels * 2 / 7;
                holder.column9.setLayoutParams(lp9);

                holder.column10 = (TextView) convertView.findViewById(R.id.item10);
                ViewGroup.LayoutParams lp10 = holder.column10.getLayoutParams();
                lp10.width = screenSize.widthPixels * 2 / 7;
                holder.column10.setLayoutParams(lp10);

                holder.column11 = (TextView) convertView.findViewById(R.id.item11);
                ViewGroup.LayoutParams lp11 = holder.column11.getLayoutParams();
                lp11.width = screenSize.widthPixels * 2 / 7;
                holder.column11.setLayoutParams(lp11);

                holder.column12 = (TextView) convertView.findViewById(R.id.item12);
                ViewGroup.LayoutParams lp12_ = holder.column12.getLayoutParams();
                lp12_.width = screenSize.widthPixels * 2 / 7;
                holder.column12.setLayoutParams(lp12_);

                holder.column13 = (TextView) convertView.findViewById(R.id.item13);
                ViewGroup.LayoutParams lp13 = holder.column13.getLayoutParams();
                lp13.width = screenSize.widthPixels * 2 / 7;
                holder.column13.setLayoutParams(lp13);

                holder.column14 = (TextView) convertView.findViewById(R.id.item14);
                ViewGroup.LayoutParams lp14 = holder.column14.getLayoutParams();
                lp14.width = screenSize.widthPixels * 2 / 7;
                holder.column14.setLayoutParams(lp14);

                holder.column15 = (TextView) convertView.findViewById(R.id.item15);
                ViewGroup.LayoutParams lp15 = holder.column15.getLayoutParams();
                lp15.width = screenSize.widthPixels * 2 / 7;
                holder.column15.setLayoutParams(lp15);


                holder.column16 = (TextView) convertView.findViewById(R.id.item16);
                ViewGroup.LayoutParams lp16 = holder.column16.getLayoutParams();
                lp16.width = screenSize.widthPixels * 2 / 7;
                holder.column16.setLayoutParams(lp16);


                holder.column17 = (TextView) convertView.findViewById(R.id.item17);
                ViewGroup.LayoutParams lp17 = holder.column17.getLayoutParams();
                lp17.width = screenSize.widthPixels * 2 / 7;
                holder.column17.setLayoutParams(lp17);


                holder.column18 = (TextView) convertView.findViewById(R.id.item18);
                ViewGroup.LayoutParams lp18 = holder.column18.getLayoutParams();
                lp18.width = screenSize.widthPixels * 2 / 7;
                holder.column18.setLayoutParams(lp18);


                holder.column19 = (TextView) convertView.findViewById(R.id.item19);
                ViewGroup.LayoutParams lp19 = holder.column19.getLayoutParams();
                lp19.width = screenSize.widthPixels * 2 / 7;
                holder.column19.setLayoutParams(lp19);



                // The tag is what the else branch reads back when this view is recycled, so it
                // must be set before the view is returned.
                convertView.setTag(holder);
                mHolderList.add(holder);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row binding starts here for both new and recycled views. The holder field now points at
        // the holder for this convertView.
        PbCodeInfo code = codeList.get(position);
        if (null == stockRecord) {
            stockRecord = new PbStockRecord();
        }
        if (null == biaoDiRecord) {
            biaoDiRecord = new PbStockRecord();
        }

        // Fills the reused stockRecord in place for this row's market and contract. Everything
        // below reads from it.
        PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, code.MarketID, code.ContractID, false);

        // Without option data the row shows "--" in all columns and has no click listeners.
        if (stockRecord.OptionRecord == null) {
            resetHolder(holder);
            holder.firstColumn.setText("--");
            holder.firstColumnXqj.setText("--");
            // Clearing both listeners keeps a recycled row from still opening a contract bound
            // earlier at another position.
            holder.layout.setOnClickListener(null);
            holder.contentLayout.setOnClickListener(null);
            return convertView;
        }

        // The lookup key comes from the option record just loaded, so it can only run after the
        // null check above.
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
        if (stockRecord.OptionRecord == null || biaoDiRecord.HQRecord == null) {
            resetHolder(holder);
            holder.firstColumn.setText("--");
            holder.firstColumnXqj.setText("--");
            holder.layout.setOnClickListener(null);
            holder.contentLayout.setOnClickListener(null);
            return convertView;
        }

        //名称拆分为两部分，分别显示在首列的两个控件中
        String gupiao_full_name = PbViewTools.getStringByFieldID(stockRecord, 22);
        if (null == gupiao_full_name) {
            holder.firstColumn.setText("--");
            holder.firstColumnXqj.setText("--");
        }else {
            ArrayList<String> stringArrayList = new ArrayList<>();
            // On success the helper puts at least two parts into stringArrayList. Index 0 goes to
            // firstColumn and index 1 to firstColumnXqj. On failure both show "--".
            boolean isSeparateSuccess = PbDataTools.separateStringByGouGuorCP(gupiao_full_name, stringArrayList);
            if(isSeparateSuccess){
                holder.firstColumn.setText(stringArrayList.get(0));
                holder.firstColumnXqj.setText(stringArrayList.get(1));
            }
            else {
                holder.firstColumn.setText("--");
                holder.firstColumnXqj.setText("--");
            }

        }
        // Columns 2 to 9 are formatted from stockRecord alone by field ID. Columns 10 to 19 below
        // also pass biaoDiRecord, so their text depends on both records.
        holder.column2.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        holder.column3.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
        holder.column4.setText(PbViewTools.getStringByFieldID(stockRecord, 23));
        holder.column5.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
        holder.column6.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
        holder.column7.setText(PbViewTools.getStringByFieldID(stockRecord, 6));
        holder.column8.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
        holder.column9.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
        holder.column10.setText(PbViewTools.getStringByFieldID(stockRecord, 320, biaoDiRecord));
        holder.column11.setText(PbViewTools.getStringByFieldID(stockRecord, 319, biaoDiRecord));
        holder.column12.setText(PbViewTools.getStringByFieldID(stockRecord, 300, biaoDiRecord));
        holder.column13.setText(PbViewTools.getStringByFieldID(stockRecord, 301, biaoDiRecord));
        holder.column14.setText(PbViewTools.getStringByFieldID(stockRecord, 304, biaoDiRecord));
        holder.column15.setText(PbViewTools.getStringByFieldID(stockRecord, 314, biaoDiRecord));


        holder.column16.setText(PbViewTools.getStringByFieldID(stockRecord, 315, biaoDiRecord));
        holder.column17.setText(PbViewTools.getStringByFieldID(stockRecord, 317, biaoDiRecord));
        holder.column18.setText(PbViewTools.getStringByFieldID(stockRecord, 316, biaoDiRecord));
        holder.column19.setText(PbViewTools.getStringByFieldID(stockRecord, 318, biaoDiRecord));


        // A new listener per bind captures this row's current position, so a click opens the
        // contract now bound rather than the one from an earlier bind.
        holder.layout.setOnClickListener(new clickListener(position,holder));
        holder.contentLayout.setOnClickListener(new clickListener(position,holder));

        // Column 2 is not coloured through getColorByFieldID like the other columns. It is passed
        // to the inherited getHQDownUpPrice with field 5 and both records instead.
        getHQDownUpPrice(5, holder.column2, biaoDiRecord, stockRecord);
        holder.firstColumn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.firstColumnXqj.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.column3.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
        holder.column4.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
        holder.column5.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
        holder.column6.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
        holder.column7.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 6));
        holder.column8.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 305));
        holder.column9.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
        // Colours for columns 10 to 19 are taken from stockRecord only, although their text was
        // formatted with biaoDiRecord as well.
        holder.column10.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 320));
        holder.column11.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 319));
        holder.column12.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 300));
        holder.column13.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 301));
        holder.column14.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 304));
        holder.column15.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 314));


        holder.column16.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 315));
        holder.column17.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 317));
        holder.column18.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 316));
        holder.column19.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 318));

        // Theme colours are reapplied on every bind, so a recycled row picks up the current
        // theme's line and background colours.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /**
     * Holds the position and holder captured at bind time. It is attached to both the row's layout
     * and contentLayout, and onClick accepts only those two views.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        public int position;
        public ViewHolder holder;

        public clickListener(int pos,ViewHolder viewHolder) {
            this.position = pos;
            this.holder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (v != holder.layout && v != holder.contentLayout) {
                return;
            }
            //判断游客模式是否可用
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            // Reads codeList at click time. If setData has since shrunk the list below the
            // captured position, this get throws.
            PbCodeInfo info = (PbCodeInfo)codeList.get(position);
            // The global current stock list is emptied before navigation, so the detail page opens
            // with no list from an earlier screen.
            PbGlobalData.getInstance().mCurrentStockArray.clear();

            Intent it = new Intent();
            it.putExtra("market", info.MarketID);
            it.putExtra("code", info.ContractID);
            it.putExtra("groupflag",info.GroupFlag);
            // The command targets the stock detail page and carries the market, code and group
            // flag extras. The cast requires the adapter's context to be an Activity.
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) context, it, false);
            PbUIManager.getInstance().execUICommand(command);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch event unconsumed, so normal click handling still
            // runs.
            return false;
        }
    }

}
