/*
 * Fills each row of a horizontally scrolled list with one MySimpleTextView cell per field id. The
 * field ids come from the global title settings; qqMode picks the QQ set, otherwise the QHQQ set.
 * getView refreshes the row's quote data and looks up the underlying record into baseRecord when
 * needed. It rebinds only the cells inside the horizontal window given by computeVisibleRange, or
 * every cell when the row now shows another record. That window depends on scroll metrics that
 * setFiltParames stores from the listener initListener installs. setmTPosition chooses the
 * highlighted row and the strike used to shade the other rows.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.pbmobile.hq.views.tlist.PbTListLinearLayout;
import com.galrero.pbmobile.hq.views.tlist.PbTListScrollListener;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbTOfferListAdapter2 extends PbBaseHQAdapter {
    public ArrayList<PbStockRecord> stockRecords;
    public LayoutInflater inflater;
    public ArrayList<PbMyTitleSetting> titleSettings;
    public ArrayList<Integer> fieldIds;
    public int fieldCount;
    public boolean reverseOrder = false;
    public int otherColumnWidth = 0;
    public int leadColumnWidth = 0;
    public Context context;
    public View titleView;
    public View leftView;
    public View rightView;
    public View middleView;
    public boolean verticalScrolling = false;
    public boolean qqMode = true;
    public PbStockRecord baseRecord;
    public int scrollWidth = -1;
    public int childWidth = -1;
    public int groupWidth = -1;
    public PbTListLinearLayout listLayout;
    public Handler handler;
    public boolean pendingBiaodi = false;//需要更新标的时设置为true,查询标的后置为false
    public int selectedPosition;
    public float strikePrice;

    /**
     * leadColumnWidth is width / leadcount and otherColumnWidth is width / (leadcount - 1), so
     * leadcount must be at least 2. For example, width 1080 and leadcount 4 give 270 and 360.
     * updateNewTitle runs last because it reads qqMode.
     */
    public PbTOfferListAdapter2(Context context, int width, ArrayList<PbStockRecord> stockRecords,
                                boolean reverseOrder, int leadcount, boolean qqOrqh, PbStockRecord baseRecord) {
        this.context = context;
        this.stockRecords = stockRecords;
        this.reverseOrder = reverseOrder;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        leadColumnWidth = width / leadcount;
        otherColumnWidth = width / (leadcount-1);
        qqMode = qqOrqh;
        this.baseRecord = baseRecord;
        handler = new Handler();
        updateNewTitle();
    }

    /**
     * Same setup as the other constructor, but it also keeps the layout, which initListener needs
     * before it can register for scroll callbacks.
     */
    public PbTOfferListAdapter2(Context context, int width, ArrayList<PbStockRecord> stockRecords,
                                boolean reverseOrder, int leadcount, boolean qqOrqh, PbStockRecord baseRecord, PbTListLinearLayout layout) {
        this.context = context;
        this.stockRecords = stockRecords;
        this.reverseOrder = reverseOrder;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listLayout=layout;
        leadColumnWidth = width / leadcount;
        otherColumnWidth = width / (leadcount-1);
        qqMode = qqOrqh;
        this.baseRecord = baseRecord;
        handler = new Handler();
        updateNewTitle();
    }

    /**
     * 更新买卖双方标题
     */
    public void updateNewTitle() {
        //更新实时表头，字段
        if (qqMode) {
            titleSettings = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
        } else {
            titleSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
        }
        // fieldIds is rebuilt on every call, but fieldCount changes only when settings exist, so
        // an empty setting list leaves the old count (0 on the first call). Integer.parseInt
        // throws on an id that is not a number.
        fieldIds = new ArrayList<Integer>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting item : titleSettings) {
                fieldIds.add(Integer.parseInt(item.id));
            }
            fieldCount = fieldIds.size();
        }
    }

    @Override
    public int getCount() {
        if (stockRecords == null) {
            return 0;
        }
        return stockRecords.size();
    }

    public ArrayList<PbStockRecord> getDatas() {
        return stockRecords;
    }

    @Override
    public Object getItem(int position) {
        if (stockRecords == null) {
            return null;
        }
        return stockRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * record holds the record the cells were last fully bound to. getView compares it by reference
     * to choose between a partial and a full rebind.
     */
    public class ViewHolder {
        public LinearLayout cells;
        public PbStockRecord record;//所有字段已绑定的记录
    }

    public int getItemHeight() {
        return (int) PbMobileApplication.getInstance().getResources().getDimension(R.dimen.pb_hq_t_item_height);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;

        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                // Cells are created only when the row is first inflated, using fieldCount at that
                // moment; recycled rows keep that cell count.
                convertView = inflater.inflate(R.layout.pb_hq_qq_t_hv_item_data2, null);
                view = convertView;
                holder.cells = (LinearLayout) convertView;
                //将所有的布局都加载到视图中，用于展示与隐藏
                addCells(fieldCount, holder);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // With no underlying record, every cell shows the "--" placeholder.
        if (baseRecord == null) {
            clearCells(holder);
            return view;
        }
        PbStockRecord v = null;
        v = stockRecords.get(position);
        // A record with an empty ContractID is shown as a placeholder row.
        if (v.ContractID.isEmpty()) {
            clearCells(holder);
            return view;
        }
        if (fieldCount <= 0) {
            clearCells(holder);
            return view;
        }
        if (qqMode) {
            // getData fills v in place from the quote store before its fields are turned into
            // text.
            PbHQDataManager.getInstance().getHQData_QQ().getData(v, v.MarketID, v.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(v, v.MarketID, v.ContractID, false);
        }
        // The underlying lookup runs only for option rows, and only while baseRecord has no
        // HQRecord or updateBiaodi has set the flag. Clearing the flag here means one request
        // triggers a single search.
        if (v.OptionRecord != null && (baseRecord.HQRecord == null || pendingBiaodi)) {
            if (qqMode) {
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(baseRecord,
                        v.OptionRecord.StockMarket, v.OptionRecord.StockCode);
            } else {
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(baseRecord,
                        v.OptionRecord.StockMarket, v.OptionRecord.StockCode);
            }
            pendingBiaodi = false;
        }
        //期权其他设置及显示

        if (holder.cells != null && holder.cells.getChildCount() != 0) {
            //显示数据
            View cv = null;
            MySimpleTextView staticsView = null;
            int columnCount = holder.cells.getChildCount();
            // The range is 1-based and inclusive, so the loop starts at ranges.get(0) - 1. Only
            // cells in the visible scroll window are rebound; any other result, or a row showing
            // another record, rebinds all fields.
            ArrayList<Integer> ranges = computeVisibleRange(fieldIds, fieldCount);
            if (ranges != null && ranges.size() > 1 && holder.record == v) {
                // For a range of [3, 6] the loop binds field indexes 2 to 5. With reverseOrder,
                // index i maps to child columnCount - 1 - i, so with 10 cells index 2 lands in
                // child 7.
                for (int i = ranges.get(0) - 1; i < ranges.get(1); i++) {
                    if (reverseOrder) {
                        cv = holder.cells.getChildAt(columnCount - 1 - i);
                        if (cv instanceof MySimpleTextView) {
                            staticsView = (MySimpleTextView) cv;
                            bindCell(staticsView, fieldIds.get(i), v, baseRecord);
                        }
                    } else {
                        cv = holder.cells.getChildAt(i);
                        if (cv instanceof MySimpleTextView) {
                            staticsView = (MySimpleTextView) cv;
                            bindCell(staticsView, fieldIds.get(i), v, baseRecord);
                        }
                    }
                }
            } else {
                holder.record = v;
                for (int i = 0; i < fieldCount; i++) {
                    if (reverseOrder) {
                        cv = holder.cells.getChildAt(columnCount - 1 - i);
                        if (cv instanceof MySimpleTextView) {
                            staticsView = (MySimpleTextView) cv;
                            bindCell(staticsView, fieldIds.get(i), v, baseRecord);
                        }
                    } else {
                        cv = holder.cells.getChildAt(i);
                        if (cv instanceof MySimpleTextView) {
                            staticsView = (MySimpleTextView) cv;
                            bindCell(staticsView, fieldIds.get(i), v, baseRecord);
                        }
                    }
                }
            }

            //判断平值行，进行背景设置
            if (v.OptionRecord != null && position != selectedPosition) {
                // A row that is not selected is shaded by comparing its strike with the selected
                // strike. The selected row passes -1 and then gets its own background just below.
                PbViewTools.setColoView(v.OptionRecord.StrikePrice, strikePrice, view, reverseOrder);
            } else {
                PbViewTools.setColoView(-1, strikePrice, view, reverseOrder);
            }
            //选中状态的背景设置
            if (position == selectedPosition) {
                view.setBackground(PbThemeManager.getInstance().
                        createBackgroundRectShape(2, "c_4_11", "c_4_16"));
            }
        } else {
            clearCells(holder);
        }
        return view;
    }

    /**
     * 绑定每一列item的数据源
     *
     * @param v
     * @param fieldID
     * @param stockRecord
     */
    public final void bindCell(MySimpleTextView v, int fieldID, PbStockRecord stockRecord, PbStockRecord baseRecord) {
        // Text and color both come from the field id, and the text update is skipped when the view
        // or its text is null. getHQDownUpPrice always runs and always uses the adapter's
        // baseRecord field.
        String stringText = PbViewTools.getStringByFieldID(stockRecord, fieldID,baseRecord);
        if (v != null && v.getText() != null) {
            v.updateText(stringText);
            v.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(stockRecord, fieldID));
        }
        //处理期权底色
        getHQDownUpPrice(fieldID, v, this.baseRecord, stockRecord);
    }

    /**
     * 重置单个item
     *
     * @param holder
     */
    public final void clearCells(ViewHolder holder) {
        // Clearing holder.record makes the next bind of this row a full one, because the reference
        // check in getView then fails.
        LinearLayout rowView = holder.cells;
        holder.record = null;
        for (int j = 0; j < rowView.getChildCount(); j++) {
            if (rowView.getChildAt(j) instanceof MySimpleTextView) {
                ((MySimpleTextView) rowView.getChildAt(j)).updateTextAndInvalidateNow("--");
            }
        }
    }

    /**
     * 初始化所有的item视图
     */
    public final void addCells(int count, ViewHolder holder) {
        // The first four logical columns get leadColumnWidth and the rest get otherColumnWidth. In
        // reverse order those four are the last children: with count 10, children 6 to 9, which
        // match logical indexes 3 to 0 through columnCount - 1 - i.
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams layoutParams = null;
            if (reverseOrder) {
                if (count - 1 - i < 4)//根据显示单元的个数以及前N个固定部分，设置区分
                {
                    layoutParams = new LinearLayout.LayoutParams(leadColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(otherColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                }
            } else {
                {
                    if (i < 4) {
                        layoutParams = new LinearLayout.LayoutParams(leadColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(otherColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                }
            }
            MySimpleTextView tv = new MySimpleTextView(context, Gravity.CENTER, R.dimen.pb_xxh_font24);
            tv.updateText("--");
            tv.updateTextColorAndInvalidateNow(context.getResources().getColor(R.color.pb_color_t3));
            holder.cells.addView(tv, layoutParams);
        }
    }

    //根据记录的ListView中表头或者表尾记录，与listView滑动的记录位置，结合加记录的可见的字段的临界值
    public final ArrayList<Integer> computeVisibleRange(ArrayList<Integer> fieldIds, int fieldCount) {
        // Turns the horizontal offset into a 1-based, inclusive column range. Columns 1 to 4 each
        // span leadColumnWidth, and columns 5 onward each span otherColumnWidth after 4 *
        // leadColumnWidth. With lead 270, other 360, scrollWidth 600 and groupWidth 1080, the left
        // edge 600 falls in column 3 (540 to 810). The right edge 1680 is 600 past 1080, which is
        // column 2 of the rest, so the result is [3, 6]. An empty list is returned while any
        // metric is still -1 or there are fewer than 4 fields.
        ArrayList<Integer> positionRangeArray = new ArrayList<Integer>();
        int minStartPositon = 0;
        int maxEndPosition = 0;
        if (scrollWidth < 0 || childWidth < 0 || groupWidth < 0 || fieldCount < 4) {
            return positionRangeArray;
        }
        int visibleLeftMaxRange;//可视区左边界最大值
        int visibleLeftMinRange;//可视区左边界最小值  和visibleRightMaxRnage一组值
        int visibleRightMaxRnage;;//可视区右边界最大值
        int visibleRightMinRange;//可视区右边界最小值 和visibleLeftMaxRange一组值
        int leftShowRange=scrollWidth;
        int rightShowRange=scrollWidth + groupWidth ;
        // The three branches cover a window wholly inside the four lead columns, wholly past them,
        // and straddling the boundary. The left edge belongs to the column where it starts, and
        // the right edge to the column where it ends.
        if (leadColumnWidth * 4 >= rightShowRange) {
            //第一种情况，双方各居边界，都在4个头部
            for (int i = 1; i < 5; i++) {
                visibleLeftMinRange=(i - 1) * leadColumnWidth;
                visibleLeftMaxRange=i * leadColumnWidth;
                visibleRightMinRange=(i - 1) * leadColumnWidth;
                visibleRightMaxRnage=i * leadColumnWidth;
                if (visibleLeftMinRange <= leftShowRange && leftShowRange < visibleLeftMaxRange) {
                    minStartPositon = i;
                }
                if (visibleRightMinRange < rightShowRange && rightShowRange <= visibleRightMaxRnage) {
                    maxEndPosition = i;
                }
            }
        } else if (leftShowRange >= leadColumnWidth * 4) {
            //第二种情况，双方都不在头部
            for (int i = 1; i <= fieldCount - 4; i++) {
                visibleLeftMinRange=(i - 1) * otherColumnWidth + leadColumnWidth * 4;
                visibleLeftMaxRange=i * otherColumnWidth + leadColumnWidth * 4;
                visibleRightMinRange=(i - 1) * otherColumnWidth + leadColumnWidth * 4;
                visibleRightMaxRnage=i * otherColumnWidth + leadColumnWidth * 4;
                if (visibleLeftMinRange <= leftShowRange && leftShowRange < visibleLeftMaxRange) {
                    minStartPositon = i + 4;
                }
                if (visibleRightMinRange < rightShowRange && rightShowRange <= visibleRightMaxRnage) {
                    maxEndPosition = i + 4;
                }
            }
        } else if (leftShowRange < leadColumnWidth * 4 && rightShowRange > leadColumnWidth * 4) {
            //第三种情况，左边在头，右边不在头部
            for (int i = 1; i < 5; i++) {
                visibleLeftMinRange=(i - 1) * leadColumnWidth;
                visibleLeftMaxRange=i * leadColumnWidth;
                if (visibleLeftMinRange <= leftShowRange && leftShowRange < visibleLeftMaxRange) {
                    minStartPositon = i;
                }
            }
            for (int i = 1; i <= fieldCount - 4; i++) {
                visibleRightMinRange=(i - 1) * otherColumnWidth + leadColumnWidth * 4;
                visibleRightMaxRnage=i * otherColumnWidth + leadColumnWidth * 4;
                if (visibleRightMinRange < rightShowRange && rightShowRange <= visibleRightMaxRnage) {
                    maxEndPosition = i + 4;
                }
            }
        }
        // The range is kept only when both edges resolved and it stays within fieldCount. For
        // example, a right edge past the last column leaves maxEndPosition at 0, which gives an
        // empty list and so a full rebind.
        if (minStartPositon > 0 && maxEndPosition > 0 && minStartPositon <= maxEndPosition && maxEndPosition <= fieldCount) {
            positionRangeArray.add(minStartPositon);
            positionRangeArray.add(maxEndPosition);
        }
        return positionRangeArray;
    }

    public boolean isVerticlScrolling() {
        return verticalScrolling;
    }

    /**
     * Both horizontal callbacks measure whichever scroll view is visible, passing true for the
     * first one. The vertical callbacks toggle the flag that isVerticlScrolling reports.
     */
    public void initListener() {
        if (listLayout != null) {
            listLayout.setOnPartRefreshListener(new PbTListScrollListener() {
                @Override
                public void onLayoutChanged(HorizontalScrollView firstView, HorizontalScrollView second) {
                    if (firstView.getVisibility() == View.VISIBLE) {
                        setFiltParames(firstView, true);
                    } else {
                        setFiltParames(second, false);
                    }
                }

                @Override
                public void onHorizontalScrollStop(HorizontalScrollView firstView, HorizontalScrollView second) {
                    if (firstView.getVisibility() == View.VISIBLE) {
                        setFiltParames(firstView, true);

                    } else {
                        setFiltParames(second, false);
                    }
                }

                @Override
                public void onHorizontalStartScroll(HorizontalScrollView firstView, HorizontalScrollView second) {
                }

                //y轴滚动开始时的回调
                @Override
                public void onVerticalStartScroll(final ListView list1, final ListView list2, final ListView list3) {
                    PbLog.d("==> scroll  VerticalScroll   ");
                    verticalScrolling = true;
                }

                //y轴滚动结束时的回调
                @Override
                public void onVerticalScrollStop(final ListView list1, final ListView list2, final ListView list3) {
                    verticalScrolling = false;
                }
            });
        }
    }

    /**
     * groupWidth takes the visible width of the scroll view and childWidth the full content width
     * of its first child. For the first view the offset is measured from the right end: content
     * 3000, scrollX 500 and visible 1080 give 1420. For the other view it is plain scrollX.
     * notifyDataSetChanged then rebinds the rows against the new window.
     */
    public void setFiltParames(final ViewGroup group, boolean fromFirst) {
        if (group == null || group.getWidth() == 0) {
            return;
        }
        int scrollAreaWidth = group.getWidth();// 当前视图的可见滚动的宽度
        if (group.getChildCount() == 0) {
            return;
        }
        int visibleWidth = group.getChildAt(0).getWidth();//当前视图的滚动区域+不可见的宽度
        if ((visibleWidth == 0)) {
            return;
        }
        setWidthchangede(scrollAreaWidth, visibleWidth);
        if (fromFirst) {
            setScrollWidth(visibleWidth - group.getScrollX() - scrollAreaWidth);
        } else {
            setScrollWidth(group.getScrollX());
        }
        notifyDataSetChanged();
    }

    public void initVerticalParames(View titleView, View leftView, View rightView, View midlleView) {
        this.titleView = titleView;
        this.leftView = leftView;
        this.rightView = rightView;
        this.middleView = midlleView;
    }

    /**
     * The rows are notified only when at least one of the four views from initVerticalParames is
     * null.
     */
    public void updataVerticalVisibleList() {
        if (titleView != null && leftView != null && rightView != null && middleView != null) {
            if (getCount() == 0) {
                return;
            }
            int butom = getCount() - 1;
        } else {
            //联动视图未设置时,更新当前页
            notifyDataSetChanged();
        }
    }

    /**
     * Only the list reference changes; selectedPosition and strikePrice keep their values from the
     * previous data.
     */
    public void setDatas(ArrayList<PbStockRecord> datas) {
        //数据填充
        this.stockRecords = datas;
        notifyDataSetChanged();
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public void setWidthchangede(int one, int two) {
        this.groupWidth = one;
        this.childWidth = two;
    }

    /**
     * The next getView of an option row repeats the underlying search, even when baseRecord
     * already has an HQRecord.
     */
    public void updateBiaodi() {
        pendingBiaodi = true;
    }

    public void setmTPosition(int mTPosition) {
        selectedPosition = mTPosition;
        // strikePrice changes only for positions 0 to size - 1 that have option data; otherwise
        // the previous strike stays. selectedPosition is always stored.
        if (stockRecords != null && stockRecords.size() > 0 && mTPosition >= 0 && mTPosition < stockRecords.size()) {
            PbStockRecord v = stockRecords.get(mTPosition);
            if (v != null) {
                if (v.OptionRecord != null) {
                    strikePrice = v.OptionRecord.StrikePrice;
                }
            }
        }
    }

    public int getmTPosition() {
        return selectedPosition;
    }

    /**
     * Returns the strike of the last selected option row, or 0 if no such row has been selected.
     */
    public float getPingzhiStrikePrice() {
        return strikePrice;
    }
}
