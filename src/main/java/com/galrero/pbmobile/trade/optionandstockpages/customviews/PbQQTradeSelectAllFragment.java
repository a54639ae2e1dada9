/*
 * Shows option contracts filtered by underlying target, date entry and a two-way type choice, and
 * on a tap stores the chosen contract in global data and finishes the activity. The filter lives
 * in contractId, marketId, dateIndex and optionType; each control updates its field, then
 * loadOptionList queries PbHQDataManager and refills filteredOptions, the list object given to the
 * adapter, before the adapter is notified. The target and date pickers share one bottom dialog
 * type, and each picker list starts with a label entry from resources at index 0 that maps to the
 * zero or null filter value.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

import java.util.ArrayList;

public class PbQQTradeSelectAllFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public View rootView;
    public Context context;

    public LinearLayout targetLayout;
    public TextView targetNameView;
    public LinearLayout dateLayout;
    public TextView dateView;
    
    public String contractId = null;
    public short marketId = 0;
    public int dateIndex = 0;
    /**
     * Set to 0 or 1 by the radio group and passed straight to the option list query.
     */
    public byte optionType = 0;
    
    public ArrayList<String> targetNames;
    public ArrayList<PbCodeInfo> optionList;
    public ArrayList<PbCodeInfo> filteredOptions;
    public ListView optionListView;
    public PbQQTradeSearchOptionListAdapter optionAdapter;
    public RadioGroup typeRadioGroup;

    public PbBottomTargetListDialog targetDialog;
    public PbSheetDialogSelectAdapter dialogAdapter;

    public static final int UPDATE_UI = 1;
    // 更新界面
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages for which preHandleMessage returns false are dropped before the switch.
            boolean bValid = preHandleMessage(msg);
            if (bValid == false) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI:
                    optionAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View initView() {
        // The init order matters: initRadioGroup creates targetNames before onClick can fill it,
        // and initListView creates filteredOptions, which loadOptionList refills in place.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        context = (Context) mActivity;
        initRadioGroup();
        initTargetViews();
        initDateViews();
        initListView();
        return rootView;
    }

    public final void initListView() {
        if (optionListView == null) {
            optionListView = (ListView) rootView.findViewById(R.id.listView);
            optionListView.setOnItemClickListener(this);
            filteredOptions = new ArrayList<PbCodeInfo>();
            optionAdapter = new PbQQTradeSearchOptionListAdapter(context,filteredOptions,false,true);
            optionListView.setAdapter(optionAdapter);
        }
    }

    public final void initDateViews() {
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }



    public final void initRadioGroup() {
        targetNames = new ArrayList<String>();
        optionList = new ArrayList<PbCodeInfo>();
        typeRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);
        typeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    public final void initTargetViews() {
        targetNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        targetLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        targetLayout.setOnClickListener(this);
    }

    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Only the two known buttons change the type; any other checked id leaves the filter
            // and list unchanged.
            if (checkedId == R.id.rb_rengou) {
                optionType = (byte) 0;
                loadOptionList();
                optionAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                optionType = (byte) 1;
                loadOptionList();
                optionAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads and refreshes the list on the main thread through the handler, so filteredOptions
        // is only changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                mHandler.post(() -> loadOptionList());
                mHandler.sendEmptyMessage(UPDATE_UI);
            };
        }.start();
    }

    public final void loadOptionList() {
        // Uses all four filter fields at once, so a change to any one re-queries with the current
        // values of the others.
        optionList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(contractId, marketId, dateIndex, optionType);
        // A null result leaves the previous rows shown; otherwise the list is cleared and refilled
        // in place so the adapter's constructor argument stays the same object.
        if (optionList != null) {
            filteredOptions.clear();
            filteredOptions.addAll(optionList);
        }
    }


    public PbBottomTargetListDialog.DialogcallbackTarget targetCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {

        @Override
        public void dialogdo(int which) {
            // The list is rebuilt here, so which maps correctly only if the data has not changed
            // since onClick built the names in the same order.
            ArrayList<PbCodeInfo> arrayList = buildTargetList();
            PbCodeInfo selectoctarget = null;
            if (arrayList != null) {
                // Index 0 is the leading entry built with a null ContractID and market 0, so
                // picking it clears the target filter.
                selectoctarget = arrayList.get(which);
            }
            if (selectoctarget != null) {
                targetNameView.setText(selectoctarget.ContractName);
                contractId = selectoctarget.ContractID;
                marketId = selectoctarget.MarketID;
            } else {
                targetNameView.setText(context.getResources().getString(R.string.IDS_QuanBuBiaoDi));
                contractId = "";
                marketId = 0;
            }
            loadOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };

    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {

        @Override
        public void dialogdo(int which) {
            // buildDateList runs three times here; each call adds the resource label at index 0,
            // so which 0 resets dateIndex to 0 and any other entry is converted with
            // PbSTD.StringToInt.
            dateView.setText(buildDateList(contractId, marketId).get(which));
            if (buildDateList(contractId, marketId).get(which).equals(context.getResources().getString(R.string.IDS_QuanBuRiQi))) {
                dateIndex = 0;
            } else {
                dateIndex = PbSTD.StringToInt(buildDateList(contractId, marketId).get(which));
            }
            loadOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llayout_biaodi) {
            targetDialog = new PbBottomTargetListDialog(context);
            ArrayList<PbCodeInfo> arrayList = buildTargetList();
            if (arrayList != null) {
                // The names are rebuilt on each open, in the same order as buildTargetList, so the
                // dialog's index matches targetCallback's lookup.
                targetNames.clear();
                for (int i = 0; i < arrayList.size(); i++) {
                    targetNames.add(arrayList.get(i).ContractName);
                }
            }
            // The current label is passed along with the names.
            dialogAdapter = new PbSheetDialogSelectAdapter(context, targetNames, targetNameView.getText());
            targetDialog.setContent(dialogAdapter);
            targetDialog.setDialogCallback(targetCallback);
            targetDialog.show();
        } else if (id == R.id.llayout_date) {
            targetDialog = new PbBottomTargetListDialog(context);
            // Dates are listed for the current contractId and marketId, so the date picker follows
            // the chosen target.
            dialogAdapter = new PbSheetDialogSelectAdapter(context, buildDateList(contractId, marketId), dateView.getText());
            targetDialog.setContent(dialogAdapter);
            targetDialog.setDialogCallback(dateCallback);
            targetDialog.show();
        }
    }

    public final ArrayList<String> buildDateList(String contractId, short marketId) {
        ArrayList<String> dateList = new ArrayList<String>();
        ArrayList<String> dataArray = PbHQDataManager.getInstance().getHQData_QQ().getDateArray(contractId, marketId);
        // The resource label goes first, so dialog index i above 0 corresponds to dataArray index
        // i - 1.
        dateList.add(context.getResources().getString(R.string.IDS_QuanBuRiQi));
        for (int i = 0; i < dataArray.size(); i++) {
            dateList.add(dataArray.get(i));
        }
        return dateList;
    }

    public final ArrayList<PbCodeInfo> buildTargetList() {
        ArrayList<PbCodeInfo> mTargetList = new ArrayList<PbCodeInfo>();
        ArrayList<PbCodeInfo> biaoDiList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        // A synthetic first entry with no contract id and market 0, so dialog index 0 clears the
        // target filter.
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        codeInfo.ContractID = null;
        codeInfo.GroupOffset = 0;
        codeInfo.MarketID = 0;
        mTargetList.add(codeInfo);
        for (int i = 0; i < biaoDiList.size(); i++) {
            mTargetList.add(biaoDiList.get(i));
        }
        return mTargetList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes filteredOptions directly, which matches only while the list
        // view has no header rows.
        PbCodeInfo optionItem = filteredOptions.get(position);
        PbGlobalData.getInstance().setCurrentOption(optionItem);
        mActivity.finish();
    }
}
