/*
 * Edits the user's self-stock list. Entries held by PbSelfStockManager are resolved through each
 * market's name table, turned into display rows, and shown in a drag-sortable list with a checkbox
 * per row. Row order lives in the adapter's StockItem list, selection in the parallel
 * checkedStates list, and removed rows in deletedItems; drag, pin, swipe and the delete button
 * each update these together. onPreCreated loads the data before building views, and finish()
 * sends the final order and the deletion log through updateSelfStock. Returning from the sync
 * activity with RESULT_OK reloads the list.
 */
package com.galrero.pbmobile.selfstock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbSelfStockEditActivity extends PbBaseActivity implements View.OnClickListener
{
    public final static String TAG6 = "PbSelfStockEditActivity";
    /**
     * Adapter over StockItem rows; its current order is what saveChanges writes back.
     */
    public DragAdapter adapter;
    public ArrayList<PbNameTableItem> nameTableItems;
    /**
     * One flag per row, index-aligned with the adapter's items; every move or removal shifts it
     * the same way as the item list.
     */
    public ArrayList<Boolean> checkedStates;
    /**
     * Rows taken out of the adapter, created lazily on first removal and passed to updateSelfStock
     * as the delete list.
     */
    public ArrayList<StockItem> deletedItems;

    public CheckBox selectAllCheckBox;
    public Button deleteButton;
    /**
     * Number of checked rows shown on the delete button; adjusted by row clicks, select-all, swipe
     * and delete rather than recounted from checkedStates.
     */
    public int checkedCount = 0;
    public TextView selectAllTextView;
    public TextView rightTextView;
    public PbDragSortListView dragListView;
    public TextView leftTextView;
    public TextView titleTextView;

    /**
     * Request code for the sync activity, matched in onActivityResult.
     */
    public static int REQUEST_CODE_SYNC = 100;

    public PbHandler handler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            Bundle bundle = msg.getData();
            if (bundle == null)
            {
                return;
            }
            // Messages that preHandleMessage rejects are dropped before any bundle fields are
            // read.
            if (preHandleMessage(msg) == false)
            {
                return;
            }
            int reservId = bundle.getInt("reservId");
            int nFunctionNo = bundle.getInt("functionNO");
            JSONObject json = (JSONObject) bundle.getSerializable("jData");
            // Only message 1002 carrying function number 56005 is acted on; its JSON payload and
            // reservId go to processPopWindow.
            if (msg.what == 1002 && nFunctionNo== 56005)
            {
                processPopWindow(json,reservId);
            }
        }
    };

    /**
     * Must run before initView, because initView builds the adapter from the nameTableItems filled
     * here.
     */
    public final void initPageAndHandler()
    {
        mPagerId = PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT;
        mBaseHandler = handler;
        loadSelfStockData();
    }

    public final void loadSelfStockData()
    {
        if (nameTableItems == null)
        {
            nameTableItems = new ArrayList<>();
        }
        nameTableItems.clear();

        if (checkedStates == null)
        {
            checkedStates = new ArrayList<>();
        }
        checkedStates.clear();

        // Only entries whose market has a name table and whose contract is found in it are kept,
        // and each kept entry adds one false to checkedStates so both lists stay the same length.
        // For example, five stored entries with one unknown contract give four rows, all
        // unchecked.
        int selfNum = PbSelfStockManager.getInstance().getSelfStockNum();
        for (int i = 0; i < selfNum; i++)
        {
            PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
            if (codeInfo == null)
            {
                continue;
            }
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (null != nameTable)
            {
                PbNameTableItem nameTableItem = new PbNameTableItem();
                boolean isExist = nameTable.getItemData(nameTableItem, codeInfo.MarketID, codeInfo.ContractID);
                if (isExist)
                {
                    nameTableItems.add(nameTableItem);
                    checkedStates.add(false);
                }
            }
        }
    }

    public final void saveChanges()
    {
        // The new list follows the adapter's current order, each row reduced to market and
        // contract IDs; the delete list comes from deletedItems and is empty when nothing was
        // removed.
        ArrayList<PbNameTableItem> newList = new ArrayList<>();
        ArrayList<PbNameTableItem> delList = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            PbNameTableItem nameTableItem = convertStockItem(adapter.getItem(i));
            if (nameTableItem != null)
            {
                newList.add(nameTableItem);
            }
        }
        delList = convertNameTables(deletedItems);

        PbSelfStockManager.getInstance().updateSelfStock(mOwner, mReceiver, "3", newList, delList);
    }

    /**
     * Stores the given list itself, so setList swaps the rows without rebuilding the adapter.
     */
    public class DragAdapter extends BaseAdapter
    {
        public Context context;
        public ArrayList<StockItem> items;

        public DragAdapter(Context c, ArrayList<StockItem> nameTables)
        {
            context = c;
            this.items = nameTables;
        }

        public void setList(ArrayList<StockItem> newItems)
        {
            this.items = newItems;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public StockItem getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Rows are recycled, so the checkbox state and both click listeners are set again on every
         * bind to match the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;

            if (convertView == null)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.pb_mystock_edit_listview_item_drag, null);

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_pb_mystock_edit_checkbox);
                holder.titleText = (PbAutoScaleTextView) convertView.findViewById(R.id.headEditActivity_text);
                holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_mystock_edit_code);
                holder.pinImage = convertView.findViewById(R.id.pb_mystock_edit_zhiding);
                holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
                holder.lineView = convertView.findViewById(R.id.line_item);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            StockItem item = items.get(position);
            holder.titleText.setText(item.name);
            holder.codeText.setText(item.code);

            if (checkedStates.get(position))
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }

            // A new ClickListener captures this bind's position; the checkbox and pin image share
            // the class and are told apart by comparing the clicked view.
            holder.checkBox.setOnClickListener(new ClickListener(position, holder));

            holder.pinImage.setOnClickListener(new ClickListener(position, holder));

            holder.titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

            return convertView;
        }

        /**
         * Logs the item once in deletedItems before removing it, then refreshes the list; callers
         * that only move a row clear that log entry again through insert.
         */
        public void remove(int idx)
        {
            StockItem item = getItem(idx);
            if (item != null)
            {
                if (deletedItems == null)
                {
                    deletedItems = new ArrayList<>();
                }
                if (!deletedItems.contains(item))
                {
                    deletedItems.add(item);
                }
            }
            items.remove(idx);
            notifyDataSetChanged();
        }

        /**
         * Same bookkeeping as remove, but the list refresh is left to the caller.
         */
        public void removeWithoutNotify(int idx)
        {
            StockItem item = getItem(idx);
            if (item != null)
            {
                if (deletedItems == null)
                {
                    deletedItems = new ArrayList<>();
                }
                if (!deletedItems.contains(item))
                {
                    deletedItems.add(item);
                }
            }
            items.remove(idx);
        }

        /**
         * Taking the item back out of deletedItems makes a remove-then-insert count as a move, not
         * a deletion; contains matches the same StockItem instance, since StockItem does not
         * override equals.
         */
        public void insert(StockItem item, int position)
        {
            if (deletedItems != null && deletedItems.contains(item))
            {
                deletedItems.remove(item);
            }
            items.add(position, item);
            notifyDataSetChanged();
        }

        public class ClickListener implements View.OnClickListener
        {

            public int position;
            public ViewHolder viewholder;

            public ClickListener(int position, ViewHolder viewholder)
            {
                this.position = position;
                this.viewholder = viewholder;
            }

            @Override
            public void onClick(View v)
            {
                // Pinning does nothing for the first row or a position no longer in the list.
                if (v == viewholder.pinImage)
                {
                    // 置顶：把该项连同选中状态移到第一位
                    if (items == null || items.size() == 0 || this.position >= getCount() || position == 0)
                    {
                        return;
                    }
                    StockItem items = getItem(this.position);
                    boolean checkState = checkedStates.get(this.position);
                    // Each flag above the pinned row slides down one place and the saved flag goes
                    // to index 0, mirroring the remove and insert below. For position 3, flags 2,
                    // 1 and 0 move to 3, 2 and 1, and the old flag 3 lands at 0.
                    for (int i = this.position; i > 0; i--)
                    {
                        checkedStates.set(i, checkedStates.get(i - 1));
                    }
                    checkedStates.set(0, checkState);
                    // remove logs the item as deleted and insert clears that entry again, so
                    // pinning leaves deletedItems unchanged.
                    adapter.remove(this.position);
                    adapter.insert(items, 0);
                }
                else if (v == viewholder.checkBox)
                {
                    if (items == null)
                    {
                        return;
                    }

                    // The flag and count change only for positions still inside the list; the
                    // box's new checked state sets the direction of the change.
                    if (this.position < items.size())
                    {
                        if (((CheckBox) v).isChecked())
                        {
                            checkedCount++;
                            checkedStates.set(this.position, true);
                        }
                        else
                        {
                            checkedCount--;
                            checkedStates.set(this.position, false);
                        }
                    }

                    // Select-all follows the count: it is checked only when the count equals the
                    // row count, for example 4 of 4.
                    if (checkedCount == items.size())
                    {
                        selectAllCheckBox.setChecked(true);
                        selectAllTextView.setText(R.string.IDS_QuanXuan);
                    }
                    else
                    {
                        selectAllCheckBox.setChecked(false);
                        selectAllTextView.setText(R.string.IDS_QuanXuan);
                    }

                    // Label is the delete string followed by the count in parentheses, so a count
                    // of 2 gives label(2).
                    String deleteBtnText = String
                            .format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
                    deleteButton.setText(deleteBtnText);
                }
            }
        }

        public class AddCheckedListener implements CompoundButton.OnCheckedChangeListener
        {
            public int position;
            public ViewHolder viewholder;

            public AddCheckedListener(int position, ViewHolder viewholder)
            {
                this.position = position;
                this.viewholder = viewholder;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                CheckBox checkBox = viewholder.checkBox;
            }
        }

        public class ViewHolder
        {
            public CheckBox checkBox;
            public PbAutoScaleTextView titleText;
            public PbAutoScaleTextView codeText;
            public ImageView pinImage;
            public ImageView dragHandle;
            public View lineView;
        }
    }

    /**
     * Returns an empty list for null or empty input; each converted entry carries only market and
     * contract IDs.
     */
    public ArrayList<PbNameTableItem> convertNameTables(ArrayList<StockItem> stockItems)
    {
        ArrayList<PbNameTableItem> nameTableItems = new ArrayList<PbNameTableItem>();

        if (stockItems == null || stockItems.size() == 0)
        {
            return new ArrayList<>();
        }

        for (StockItem stockItem : stockItems)
        {
            nameTableItems.add(convertStockItem(stockItem));
        }
        return nameTableItems;
    }

    /**
     * Only the two identifying fields are copied; names and codes shown in the list are not
     * carried over.
     */
    public PbNameTableItem convertStockItem(StockItem stockItem)
    {
        if (stockItem == null)
        {
            return null;
        }

        PbNameTableItem nameTableItem = new PbNameTableItem();
        nameTableItem.MarketID = stockItem.marketId;
        nameTableItem.ContractID = stockItem.contractId;

        return nameTableItem;
    }

    /**
     * Saving runs on every finish(), including the done button in the header, so edits are written
     * whenever the screen closes this way.
     */
    @Override
    public void finish()
    {
        saveChanges();
        super.finish();
    }

    /**
     * Builds one StockItem per entry. The display code is field 10 of a PbStockRecord filled from
     * the market's name table, and it stays empty when that market has no name table.
     */
    public ArrayList<StockItem> getAdapterData(ArrayList<PbNameTableItem> nameTableItems)
    {
        String strContractName = "";
        ArrayList<StockItem> items = new ArrayList<>();

        if (nameTableItems == null || nameTableItems.size() == 0)
        {
            return items;
        }

        for (PbNameTableItem nameTableItem : nameTableItems)
        {
            String strContractID = "";

            PbStockRecord codeInfo = new PbStockRecord();
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(nameTableItem.MarketID);

            PbNameTableItem nameTableItemTemp = new PbNameTableItem();
            if (nameTable != null)
            {
                nameTable.getItemData(nameTableItemTemp, nameTableItem.MarketID, nameTableItem.ContractID);
                codeInfo.ContractName = nameTableItemTemp.ContractName;
                codeInfo.MarketID = nameTableItemTemp.MarketID;
                codeInfo.ContractID = nameTableItemTemp.ContractID;
                codeInfo.ExchContractID = nameTableItemTemp.ExchContractID;
                codeInfo.GroupFlag = nameTableItemTemp.GroupFlag;
                strContractID = PbViewTools.getStringByFieldID(codeInfo, 10);
            }

            //期权合约：从合约名称中拆分出名称和合约号
            strContractName = nameTableItem.ContractName;
            // For either option market kind, a successful split of the name replaces both name and
            // code with its two parts; a failed split keeps the original name and the field-10
            // code.
            if (PbDataTools.isStockQiQuan(nameTableItem.MarketID))
            {
                ArrayList<String> strNames = new ArrayList<String>();
                if (PbDataTools.separateStringByGouGuorCP(strContractName, strNames))
                {
                    strContractName = strNames.get(0);
                    strContractID = strNames.get(1);
                }
            }
            else if (PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag))
            {
                ArrayList<String> strNames = new ArrayList<String>();
                if (PbDataTools.separateStringByGouGuorCP(strContractName, strNames))
                {
                    strContractName = strNames.get(0);
                    strContractID = strNames.get(1);
                }
            }

            StockItem item = new StockItem();
            item.name = strContractName;
            item.code = strContractID;
            // Market and contract IDs come from the source entry, not the looked-up record, so
            // saving keeps the stored identity.
            item.marketId = nameTableItem.MarketID;
            item.contractId = nameTableItem.ContractID;

            items.add(item);
        }
        return items;
    }

    @SuppressLint("UseSparseArrays")
    public final void initView()
    {
        titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.IDS_ZiXuanBianJi);

        leftTextView = (TextView) findViewById(R.id.tv_public_head_left);
        leftTextView.setText(R.string.IDS_TongBuZiXuan);
        leftTextView.setOnClickListener(this);
        if (PbGlobalData.getInstance().isSupportCloudSelf())
        {
            leftTextView.setVisibility(View.GONE);
        }
        else
        {
            leftTextView.setVisibility(View.GONE);
        }

        rightTextView = (TextView) findViewById(R.id.tv_public_head_right);
        rightTextView.setText(R.string.IDS_KWanCheng);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.btn_pb_mystock_edit_delete);
        String deleteBtnText = String
                .format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
        deleteButton.setText(deleteBtnText);
        deleteButton.setOnClickListener(this);

        selectAllTextView = (TextView) findViewById(R.id.tv_pb_mystock_edit_checkbox_all);
        selectAllCheckBox = (CheckBox) findViewById(R.id.check_pb_mystock_edit_checkbox_all);

        // The drop and remove listeners keep checkedStates and deletedItems aligned with the list
        // when the user drags or swipes.
        dragListView = (PbDragSortListView) findViewById(R.id.pb_self_edit_dslvlist);
        dragListView.setDropListener(dropListener);
        dragListView.setRemoveListener(removeListener);
        // Rows come from nameTableItems, so loadSelfStockData must already have run.
        adapter = new DragAdapter(this, getAdapterData(nameTableItems));
        dragListView.setAdapter(adapter);
        dragListView.setDragEnabled(true);
        dragListView.setClickable(false);

        selectAllCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checking selects every row with the count set to the row count; unchecking
                // clears all with count zero. notifyDataSetChanged then redraws each row's
                // checkbox from checkedStates.
                if (((CheckBox) v).isChecked())
                {
                    setAllChecked(adapter.getCount(), true);
                }
                else
                {
                    setAllChecked(0, false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener()
    {
        // Flags between the two positions shift one step toward from, then the dragged flag is
        // placed at to. Dragging from 1 to 3 copies flags 2 and 3 into 1 and 2 and puts the old
        // flag 1 at 3; from 3 to 1 runs the same way downward.
        @Override
        public void drop(int from, int to)
        {
            if (from == to)
            {
                return;
            }

            StockItem item = adapter.getItem(from);
            boolean checkItem = checkedStates.get(from);
            if (from > to)
            {
                for (int i = from; i > to; i--)
                {
                    checkedStates.set(i, checkedStates.get(i - 1));
                }
            }
            else
            {
                for (int i = from; i < to; i++)
                {
                    checkedStates.set(i, checkedStates.get(i + 1));
                }
            }
            checkedStates.set(to, checkItem);

            // remove adds the item to deletedItems and insert takes it out again, so a drag only
            // reorders.
            adapter.remove(from);
            adapter.insert(item, to);
        }
    };

    public PbDragSortListView.RemoveListener removeListener = new PbDragSortListView.RemoveListener()
    {
        @Override
        public void remove(int which)
        {
            // A swipe removal shifts checkedStates and keeps checkedCount in step.
            if (checkedStates.remove(which))
            {
                // checkedStates.remove with an int index returns the removed flag, so the count
                // drops only when the swiped row was checked.
                checkedCount--;
                deleteButton.setText(String
                        .format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount));
            }
            // Unlike a drag, a swipe leaves the item in deletedItems, so it is sent as a deletion
            // on save.
            adapter.remove(which);
        }
    };

    /**
     * Applies theme colors by color-ID string to the page background, header, bottom bar, delete
     * button and list; runs after initView in onPreCreated.
     */
    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_self_edit, "c_4_2");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this, R.id.pb_mystock_edit_head, "c_2_1");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this, R.id.rl_self_edit_bottom, "c_4_15");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_pb_mystock_edit_checkbox_all, "c_1_7");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.btn_pb_mystock_edit_delete, "c_1_5");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this, R.id.btn_pb_mystock_edit_delete, "c_7_3");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_name, "c_1_7");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_zhiding, "c_1_7");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_tuodong, "c_1_7");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(this, R.id.pb_self_edit_dslvlist, "c_4_15");

    }

    /**
     * The count is taken from the argument, not from the flags, so callers pass the row count when
     * checking all and 0 when clearing.
     */
    public final void setAllChecked(int checkedCount, boolean checked)
    {
        for (int i = 0; i < adapter.getCount(); i++)
        {
            checkedStates.set(i, checked);
        }
        selectAllTextView.setText(R.string.IDS_QuanXuan);
        this.checkedCount = checkedCount;
        String deleteBtnText = String
                .format("%s(%d)", getResources().getString(R.string.IDS_Delete), this.checkedCount);
        deleteButton.setText(deleteBtnText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the sync request reloads the stored list, clears the
        // selection and hands the new rows to the adapter.
        if (requestCode == REQUEST_CODE_SYNC && resultCode == RESULT_OK)
        {
            loadSelfStockData();
            setAllChecked(0, false);
            adapter.setList(getAdapterData(nameTableItems));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_pb_mystock_edit_delete:
            {
                // The deletion log is kept here, so removals made earlier by drag or swipe are
                // still included.
                if (deletedItems == null)
                {
                    deletedItems = new ArrayList<>();
                }
                // Removes checked rows in place, advancing the index only past unchecked rows
                // because each removal shifts the next row into i. With flags T,F,T the first and
                // last rows go, leaving one row and lowering the count by two.
                for (int i = 0; i < checkedStates.size(); )
                {
                    if (checkedStates.get(i))
                    {
                        checkedStates.remove(i);
                        // adapter.remove adds each removed row to deletedItems, so finish() sends
                        // them as deletions.
                        adapter.remove(i);
                        checkedCount--;
                    }
                    else
                    {
                        i++;
                    }
                }

                // When no rows remain, select-all is cleared; the delete label below is refreshed
                // in every case.
                if (checkedStates.isEmpty())
                {
                    selectAllCheckBox.setChecked(false);
                    selectAllTextView.setText(R.string.IDS_QuanXuan);
                }
                {
                    String deleteBtnText = String
                            .format("%s(%d)",
                                    getResources().getString(R.string.IDS_Delete),
                                    checkedCount);
                    deleteButton.setText(deleteBtnText);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.tv_public_head_left:
            {
                // Started for a result so onActivityResult can reload the list after syncing.
                Intent intent = new Intent(PbSelfStockEditActivity.this, PbSelfSyncActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SYNC);
                break;
            }
            case R.id.tv_public_head_right:
            {
                // Done goes through finish(), which saves the edits before closing.
                finish();
                break;
            }
            default:
                break;
        }
    }


    /**
     * One display row: name and code are shown, while marketId and contractId identify the entry
     * when saving.
     */
    public class StockItem
    {
        public String name = "";
        public String code = "";
        public short marketId = 0;
        public String contractId = "";
    }

    /**
     * The layout must be set before views are looked up, and the data must load before initView
     * builds the adapter from it.
     */
    @Override public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_mystock_edit_activity);

        initPageAndHandler();
        initView();
        initViewColors();
    }
}
