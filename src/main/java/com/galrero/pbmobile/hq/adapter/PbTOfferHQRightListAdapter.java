/*
 * Builds the rows of a quote list: a fixed left block shows a contract's name and code, and a
 * horizontally scrolling strip on the right shows one text column per configured field. The
 * constructor picks a column setting list from PbGlobalData by page type and parses its ids into
 * titleIds. getView maps child i of the strip to titleIds.get(i), filling each column through
 * fillColumnText from records loaded out of PbHQDataManager. Each new row's scroll view is handed
 * to the host fragment or activity that matches the page type, tapping a row opens the stock
 * detail page, and updateNewTitle reloads the ids when the column settings change.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbShrinkTextView;
import com.galrero.pbmobile.fenxi.PbVixIndexFragment;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.PbGuiJinShuFragment;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbWaiPanFragment;
import com.galrero.pbmobile.hq.PbXianHuoFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

public class PbTOfferHQRightListAdapter extends PbBaseHQAdapter {

    /**
     * Overwritten by the constructor's increment argument; the only read is in the stock HS list
     * case, where it chooses between the two stock setting lists.
     */
    public int columnCount = 5;//状态栏个数
    /**
     * When true, fillColumnText also calls getHQDownUpPrice for every column; the constructor
     * turns it off for page type 10 and the stock HS list.
     */
    public boolean showUpDownPrice = true;//是否显示箭头  有涨跌幅 不显示箭头  单涨跌不显示箭头
    /**
     * Copied into each click listener and sent to the detail page as "intent_key_switch_contract".
     */
    public boolean slideEnabled = true;//是否滑动到详情界面

    public Context context;
    public Activity activity;
    public DisplayMetrics screenMetrics;

    public LayoutInflater inflater;
    public PbStockRecord stockRecord;
    public ArrayList<PbNameTableItem> datas;
    /**
     * Only the one of these six fields whose type matches the fragment passed to the constructor
     * is set; the rest stay null, which the scroll registration in getView checks for.
     */
    public PbHQBaseFragment qiHuoFragment;
    public PbHQBaseFragment waiPanFragment;
    public PbHQBaseFragment xianHuoFragment;
    public PbHQBaseFragment guPiaoFragment;
    public PbHQBaseFragment guiJinShuFragment;
    public PbHQBaseFragment vixIndexFragment;

    public int pageType;
    public int selectedIndex;

    /**
     * Number of parsed column ids; stays 0 when no settings list is found, and then getView builds
     * no columns and returns before filling the name or code.
     */
    public int titleCount;//状态栏个数
    public ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Parallel to titleSettings: each setting's id string is parsed with Integer.parseInt, so a
     * non-numeric id throws NumberFormatException here or in updateNewTitle.
     */
    public ArrayList<Integer> titleIds;

    public PbTOfferHQRightListAdapter(Application application, Context context, PbHQBaseFragment fragmentBase, ArrayList<PbNameTableItem> datas, boolean slideEnabled, int increment, int pageType, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.datas = datas;
        this.pageType = pageType;
        this.columnCount = increment;
        // The first matching type wins; a fragment of none of these types leaves all six fields
        // null.
        if (fragmentBase instanceof PbQiHuoFragment) {
            qiHuoFragment = (PbQiHuoFragment) fragmentBase;
        } else if (fragmentBase instanceof PbWaiPanFragment) {
            waiPanFragment = (PbWaiPanFragment) fragmentBase;
        } else if (fragmentBase instanceof PbXianHuoFragment) {
            xianHuoFragment = (PbXianHuoFragment) fragmentBase;
        } else if (fragmentBase instanceof PbGuPiaoFragment) {
            guPiaoFragment = (PbGuPiaoFragment) fragmentBase;
        } else if (fragmentBase instanceof PbGuiJinShuFragment) {
            guiJinShuFragment = (PbGuiJinShuFragment) fragmentBase;
        } else if (fragmentBase instanceof PbVixIndexFragment) {
            vixIndexFragment = (PbVixIndexFragment) fragmentBase;
        }

        // Built from activity, not context, so activity has to be non-null for the adapter to be
        // constructed.
        inflater = LayoutInflater.from(activity);
        // A page type with no case leaves titleSettings null, so titleIds is empty and titleCount
        // stays 0.
        switch (this.pageType) {
            case 10:
                showUpDownPrice = false;
                titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                break;
            case 11:
                titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
                break;
            case 13:
                titleSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
                break;
            case 14:
                titleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
                break;
            case 18:
                titleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST:
                showUpDownPrice = false;
                // Picks the list by size: if the stock list has 8 entries and increment is 8, that
                // list is used; with increment 6 the other list is used instead.
                if (this.columnCount == PbGlobalData.getInstance().getGPTitleSettingArray_DZ().size()) {
                    titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                }else {
                    titleSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
                }
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE_VIX:
                titleSettings = PbGlobalData.getInstance().getVixTitleArray();
                break;
        }

        titleIds = new ArrayList<>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting item : titleSettings) {
                titleIds.add(Integer.parseInt(item.id));
            }
            titleCount = titleIds.size();
        }
        // Read once here; every row's column widths in getView come from this width.
        screenMetrics = PbViewTools.getScreenSize(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever setDatas replaces or reorders the
        // list.
        return position;
    }

    /**
     * Holds the views found at inflation so that a recycled row is rebound through getTag without
     * looking them up again.
     */
    public class ViewHolder {
        public LinearLayout nameLayout;
        public TextView nameText;
        public TextView codeText;
        public PbObserverCHScrollView scrollView;
        public LinearLayout hvLayout;
        public LinearLayout rightLayout;
        public View lineView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View toReturn = convertView;

        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                // Inflated with a null parent, so any layout_ attributes on the root of the item
                // layout are not applied.
                convertView = inflater.inflate(R.layout.pb_hq_qq_right_listview_item, null);
                holder.hvLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
                holder.lineView = convertView.findViewById(R.id.line_item);

                PbObserverCHScrollView scrView = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
                //添加滚动联动监听
                if (qiHuoFragment != null && pageType == 11) {
                    qiHuoFragment.addHViews(scrView);
                } else if (waiPanFragment != null && pageType == 18) {
                    waiPanFragment.addHViews(scrView);
                } else if (guiJinShuFragment != null && pageType == 14) {
                    guiJinShuFragment.addHViews(scrView);
                } else if (xianHuoFragment != null && pageType == 13) {
                    xianHuoFragment.addHViews(scrView);
                } else if (guPiaoFragment != null && pageType == 10) {
                    guPiaoFragment.addHViews(scrView);
                } else if (activity != null && pageType == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST) {
                    ((PbBaseActivity) activity).addHViews(scrView);
                } else if (vixIndexFragment != null && pageType == PbUIPageDef.PBPAGE_ID_ANALYSE_VIX) {
                    vixIndexFragment.addHViews(scrView);
                }

                holder.scrollView = scrView;

                int screenWidth = screenMetrics.widthPixels;

                //首列的宽度
                int nameWidth = screenWidth * 3 / 9;
                //数据列的宽度
                int valueWidth = screenWidth * 2 / 9;
                //首列的宽度
                ViewGroup.LayoutParams itemLp = holder.nameLayout.getLayoutParams();
                itemLp.width = nameWidth;
                holder.nameLayout.setLayoutParams(itemLp);

                holder.nameText = (TextView) convertView.findViewById(R.id.item1);
                holder.codeText = (TextView) convertView.findViewById(R.id.item1_code);
                // One LayoutParams object is shared by every column of the row, so they all get
                // the same width and centred gravity.
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(valueWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.gravity = Gravity.CENTER;

                //数据列表
                addShrinkViews(0, titleCount, holder.hvLayout, itemLayoutParams);

                toReturn = convertView;
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are replaced on every bind because a recycled row now stands for a different
        // position.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder, slideEnabled));
        holder.hvLayout.setOnClickListener(new clickListener(position, holder, slideEnabled));

        PbNameTableItem tableItem = (PbNameTableItem) getItem(position);
        if (tableItem == null)
            return null;
        // Fresh records on each bind, filled by market and contract id, so a row never shows
        // values left over from its previous item.
        PbStockRecord stockRecord = new PbStockRecord();
        PbStockBaseInfoRecord baseRecord = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, tableItem.MarketID, tableItem.ContractID, false);
        PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(baseRecord, tableItem.MarketID, tableItem.ContractID);
        // Data is already loaded at this point, but with no columns the row is returned unfilled.
        if (titleCount <= 0) {
            return toReturn;
        }
        holder.nameText.setText(tableItem.ContractName);
        String ContractID = tableItem.ContractID;
        String ExchContractID = tableItem.ExchContractID;
        // The exchange code is shown when present; otherwise the plain contract id is shown.
        if (!TextUtils.isEmpty(ExchContractID)) {
            ContractID = ExchContractID;
        }
        holder.codeText.setText(ContractID);
        holder.nameText.setSingleLine(true);
        // On page type 13 the code is hidden; names of 7 to 11 characters are wrapped at width 12,
        // longer ones are also shrunk to size 12, and a name of exactly 12 characters stays on one
        // line.
        if (pageType == 13) {
            holder.codeText.setVisibility(View.GONE);
            if (tableItem.ContractName.length() > 6 && tableItem.ContractName.length() < 12) {
                holder.nameText.setSingleLine(false);
                holder.nameText.setText(wrapTextByWidth(tableItem.ContractName, 12));
            }
            if (tableItem.ContractName.length() > 12) {
                holder.nameText.setSingleLine(false);
                holder.nameText.setText(wrapTextByWidth(tableItem.ContractName, 12));
                holder.nameText.setTextSize(12);
            }
        } else if (pageType == PbUIPageDef.PBPAGE_ID_ANALYSE_VIX) {
            holder.nameText.setSingleLine(false);
            holder.codeText.setVisibility(View.GONE);
            holder.nameText.setText(insertLineBreak(tableItem.ContractName));
        }
        // Every child of hvLayout is a column built by addShrinkViews, so child i maps to
        // titleIds.get(i). A recycled row keeps the column count it was inflated with; if
        // updateNewTitle later grows the list this still lines up; if it shrinks, the extra
        // columns are left blank.
        for (int i = 0; i < holder.hvLayout.getChildCount(); i++) {
            if (holder.hvLayout.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) holder.hvLayout.getChildAt(i);
                if (i >= titleIds.size()) {
                    textView.setText("");
                    continue;
                }
                int fieldID = titleIds.get(i);
                fillColumnText(textView, fieldID, stockRecord, null, baseRecord, convertView);
            }
        }

        // Theme colours are reapplied on every bind, so recycled rows pick up a changed theme.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return toReturn;
    }

    /**
     * 在合适的位置插入换行符，使名称分两行显示，只适用于中文
     */
    public final String insertLineBreak(String name) {
        // Only the first marker found is used, checked in the order shown; for "ABC波指" the result
        // is "ABC\r\n波指", a name starting with a marker gets a leading line break, and null or
        // empty input comes back unchanged.
        String result = name;
        int index;
        if(!TextUtils.isEmpty(name)) {
            if ((index = name.indexOf("波指")) != -1) {
                String texBefore = name.substring(0, index);
                String texAfter = name.substring(index);
                result = texBefore.concat("\r\n").concat(texAfter);
            }
            else if ((index = name.indexOf("加权")) != -1) {
                String texBefore = name.substring(0, index);
                String texAfter = name.substring(index);
                result = texBefore.concat("\r\n").concat(texAfter);
            }
            else if ((index = name.indexOf("偏指")) != -1) {
                String texBefore = name.substring(0, index);
                String texAfter = name.substring(index);
                result = texBefore.concat("\r\n").concat(texAfter);
            }
        }
        return result;
    }

    public final void fillColumnText(TextView tv, int fieldID, PbStockRecord stockRecord, PbStockRecord stockName, PbStockBaseInfoRecord baseRecord, View view) {
        // Both the text and its colour are looked up by field id; getView passes null for
        // stockName.
        String textString = PbViewTools.getStringByFieldIDAllMarket(stockRecord, fieldID, stockName, baseRecord);
        int textColor = PbViewTools.getColorByFieldID(stockRecord, fieldID);

        tv.setText(textString);
        tv.setTextColor(textColor);

        if (showUpDownPrice) {
            getHQDownUpPrice(fieldID, tv, baseRecord, stockRecord);
        }
    }

    /**
     * Each value column is right-aligned on one line with 20 px of right padding, and its font
     * size is set in pixels from the pb_xxh_font25 dimension.
     */
    public final PbShrinkTextView createShrinkTextView(ViewGroup.LayoutParams i) {
        PbShrinkTextView itemTitle = new PbShrinkTextView(context);
        itemTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemTitle.setSingleLine(true);
        itemTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        int xxh_font25 = (int) (context.getResources().getDimension(R.dimen.pb_xxh_font25));
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, xxh_font25);
        itemTitle.setText("");
        itemTitle.setPadding(0, 0, 20, 0);
        itemTitle.setLayoutParams(i);
        return itemTitle;
    }

    public final void addShrinkViews(int start, int end, LinearLayout li, LinearLayout.LayoutParams i) {
        // Adds end minus start views; equal bounds add none, and reversed bounds return without
        // adding any.
        if (end < start)
            return;
        for (int j = start; j < end; j++) {
            li.addView(createShrinkTextView(i));
        }
    }

    /**
     * Widths count characters below 255 as 1 and all others as 2, and a newline follows the
     * character that reaches the limit: eight CJK characters at width 12 give six, a newline, then
     * two, and exactly six give a trailing newline.
     */
    public final String wrapTextByWidth(String origStr, int width) {
        int nBytes = 0;
        char[] chars = origStr.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; ++i) {
            // A 2-wide character arriving at 11 pushes the count to 13, so the line runs over by
            // one and still breaks after it.
            nBytes += chars[i] < 255 ? 1 : 2;
            sb.append(chars[i]);
            if (nBytes >= width) {
                nBytes = 0;
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    /**
     * Replaces the list without notifying; the caller has to call notifyDataSetChanged for the
     * rows to refresh.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
    }

    public void setSlide(boolean isSlide) {
        this.slideEnabled = isSlide;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Bound to one row's position and holder at bind time, and attached to both the name block and
     * the scrolling strip.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        public boolean isSlide;
        public int position;
        public ViewHolder holder;

        public clickListener(int position, ViewHolder holder, boolean isSlide) {
            this.position = position;
            this.holder = holder;
            this.isSlide = isSlide;
        }

        @Override
        public void onClick(View v) {
            // The click proceeds only when PbBaseFragment.isFastClick() returns true; otherwise it
            // is ignored.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }
            if (v == holder.rightLayout || v == holder.hvLayout || v == holder.nameLayout) {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

                // Visitors without a token are sent to the register page when the detail page is
                // flagged as needing login, and the detail page is not opened.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                } else {
                    // datas is read at click time using the position captured at bind time.
                    PbNameTableItem tableItem = datas.get(position);
                    // The whole list is copied into the global current-stock array, and
                    // "stockindex" points at this item within it, so the detail page can move
                    // between contracts.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    PbGlobalData.getInstance().mCurrentStockArray.addAll(datas);
                    Intent intent = new Intent();
                    intent.putExtra("market", tableItem.MarketID);
                    intent.putExtra("code", tableItem.ContractID);
                    intent.putExtra("groupflag", tableItem.GroupFlag);
                    intent.putExtra("stockindex", position);
                    intent.putExtra("intent_key_switch_contract", isSlide);
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                qiHuoFragment.unRegHandler();
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                qiHuoFragment.regHandler();
            }
            return false;
        }
    }

    /**
     * Page type 10 and the stock HS list both reload the same stock list here, unlike the
     * constructor's size-based choice, and the VIX page keeps its previous list; only rows
     * inflated afterwards get the new column count.
     */
    public void updateNewTitle() {
        switch (pageType) {
            case 10:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST:
                titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                break;
            case 11:
                titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
                break;
            case 13:
                titleSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
                break;
            case 14:
                titleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
                break;
            case 18:
                titleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
                break;
        }

        titleIds = new ArrayList<>();
        // If the reloaded list is empty, titleIds becomes empty while titleCount keeps its old
        // value, so new rows still get columns and getView blanks all of them.
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting item : titleSettings) {
                titleIds.add(Integer.parseInt(item.id));
            }
            titleCount = titleIds.size();
        }
    }
}
