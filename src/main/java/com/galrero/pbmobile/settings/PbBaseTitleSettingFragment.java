/*
 * Lets the user reorder, show and hide the non-fixed titles in one drag-sortable list, and saves
 * the visible ones when the fragment pauses. initData asks the subclass's loadTitleData to fill
 * mMyTitleSettingArray and mMyTitleSettingArray_DZ_ALL. It then builds dragTitleList as: the
 * current non-fixed titles, a separator row with an empty id, and the titles not yet in use.
 * DragAdapter keeps that list and the separator's index (mSepIndex) in step through the drop
 * listener and the add and delete buttons. saveEdit sends the checked rows, in list order, to the
 * subclass's saveTitleSetting.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 抬头设置公用界面
 */

public abstract class PbBaseTitleSettingFragment extends PbBaseFragment {

    public View rootView;
    public ListView titleListView;
    /**
     * Only its size is read, to give the separator's first index, which equals the number of
     * non-fixed titles.
     */
    public ArrayList<PbMyTitleSetting> visibleTitleSettings;//可见抬头数据
    public ArrayList<PbMyTitleSetting> titleSettingList;
    /**
     * The same list object becomes DragAdapter.items, so edits made through the adapter change
     * this list too.
     */
    public ArrayList<PbMyTitleSetting> dragTitleList; // 拖动列表数据
    public DragAdapter dragAdapter;
    public PbDragSortListView dragListView;
    public boolean isSaved = false;
    /**
     * Name of the separator row, which the drop listener uses to refuse drags of that row.
     */
    public static String addTitleLabel="可添加抬头";
    public ArrayList<PbMyTitleSetting> mMyTitleSettingArray;
    public ArrayList<PbMyTitleSetting> mMyTitleSettingArray_DZ_ALL;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_my_title_setting_qh, null);
        //view底部分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up, "c_4_14");
        return rootView;
    }

    @Override
    public void initData() {
        // Reset so that a save can run again after the data is reloaded.
        this.isSaved = false;
        // Must fill both mMyTitleSettingArray and mMyTitleSettingArray_DZ_ALL before the loops
        // below read them.
        loadTitleData();
        visibleTitleSettings = new ArrayList<>();
        dragTitleList = new ArrayList<>();
        for (int i = 0; i < mMyTitleSettingArray.size(); i++)
        {
            PbMyTitleSetting myTitleSetting = mMyTitleSettingArray.get(i);

            // Fixed titles never enter the drag list, so they are never passed to
            // saveTitleSetting.
            if (!myTitleSetting.isFixed)
            {
                visibleTitleSettings.add(myTitleSetting);
                dragTitleList.add(myTitleSetting);
            }
        }
        // The separator is told apart from real titles by its empty id, which getView and saveEdit
        // both test.
        PbMyTitleSetting addTitle = new PbMyTitleSetting();
        addTitle.name = addTitleLabel;
        addTitle.id="";
        dragTitleList.add(addTitle);
        for (int i = 0; i < mMyTitleSettingArray_DZ_ALL.size(); i++) {
            PbMyTitleSetting myTitleSetting = mMyTitleSettingArray_DZ_ALL.get(i);
            boolean _AddItem=true;
            // A title counts as already in use only when both id and subID match. The same id with
            // a different subID is still offered as addable.
            for (int j=0;j<mMyTitleSettingArray.size();j++){
                if (mMyTitleSettingArray.get(j).id.equals(myTitleSetting.id)&&mMyTitleSettingArray.get(j).subID.equals(myTitleSetting.subID)){
                    _AddItem=false;
                    break;
                }
            }
            if (_AddItem){
                // Addable titles start unchecked, so getView shows their add button and saveEdit
                // skips them.
                myTitleSetting.isChecked=false;
                dragTitleList.add(myTitleSetting);
            }
        }
        setupDragList();
    }

    public abstract void loadTitleData();

    public abstract void saveTitleSetting(ArrayList<PbMyTitleSetting> array);

    public final void setupDragList() {

        dragListView = rootView.findViewById(R.id.dslvList);
        dragListView.setDropListener(dropListener);
        dragListView.setRemoveListener(removeListener);
        // The third argument is the separator's index. With five non-fixed titles the rows are 0
        // to 4, the separator is 5, and addable titles follow.
        dragAdapter = new DragAdapter(mActivity, dragTitleList, visibleTitleSettings.size());
        dragListView.setAdapter(dragAdapter);
        dragListView.setDragEnabled(true);
        dragListView.setClickable(false);
    }


    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // Messages that the base preHandleMessage rejects are dropped before any of their
            // fields are read.
            if (!preHandleMessage(msg))
            {
                return;
            }
            int nReservId, nFunctionNo;
            nReservId = bundle.getInt("reservId");
            nFunctionNo = bundle.getInt("functionNO");
            JSONObject record = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what)
            {
                case 1002:
                {
                    // For this message and function pair, the JSON record and reserve id go to the
                    // hosting activity's processPopWindow.
                    if (nFunctionNo == 56005) {
                        //接收弹框信息
                        ((PbBaseActivity)mActivity).processPopWindow(record,nReservId);
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Each time the fragment is shown again, the lists and the adapter are rebuilt from
            // freshly loaded data.
            initData();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag stops a second save in the same pause cycle. onResume clears it again.
        if (!isSaved) {
            //退出时保存抬头排序
            saveEdit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isSaved = false;

    }

    public void saveEdit() {
        if (isSaved) {
            return;
        }
        // Saving runs on a new background thread. It reads the adapter when the thread runs, not
        // when saveEdit is called.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //保存设置
                ArrayList<PbMyTitleSetting> sortTitleList = new ArrayList<>();
                for (int i = 0; i < dragAdapter.getCount(); i++) {
                    PbMyTitleSetting myTitleSetting = (PbMyTitleSetting) dragAdapter.getItem(i);
                    // The separator row is left out by its empty id, and hidden titles by their
                    // cleared isChecked.
                    if (myTitleSetting.isChecked && !myTitleSetting.id.isEmpty()) {

                        sortTitleList.add(myTitleSetting);
                    }
                }
                saveTitleSetting(sortTitleList);
            }
        });
        thread.start();
        // Set straight after the thread starts, without waiting for saveTitleSetting to finish.
        this.isSaved = true;
    }

    public PbDragSortListView.DropListener dropListener =
            new PbDragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        //与adapter的拖动顺势一起改变
                        PbMyTitleSetting tempTitle = (PbMyTitleSetting) dragAdapter.getItem(from);
                        //"可添加抬头"分隔项不能被拖动
                        if (tempTitle.name.equals(addTitleLabel)){
                            return;
                        }
                        // A checked row dropped at or below the separator becomes hidden. Removing
                        // it shifts the separator up by one, so mSepIndex is decremented.
                        if (to>=dragAdapter.mSepIndex&&tempTitle.isChecked){//显示的抬头移到未显示的区域
                            // mSepIndex-1 <= 2 means three or fewer titles are visible. For
                            // example, with mSepIndex 3, hiding is refused and the order is left
                            // as it was.
                            if (dragAdapter.mSepIndex-1<=2){
                                Toast.makeText(mActivity,"请至少保留三个抬头！" ,Toast.LENGTH_LONG).show();
                                return;
                            }
                            tempTitle.isChecked=false;
                            dragAdapter.mSepIndex--;
                        }else if (to<=dragAdapter.mSepIndex&&!tempTitle.isChecked) {//未显示的抬头移到显示的区域
                            tempTitle.isChecked=true;
                            dragAdapter.mSepIndex++;
                        }else if (from==dragAdapter.mSepIndex) {
                            return;
                        }
                        // The row is moved by removing it and inserting it at the target index.
                        // Both calls refresh the list.
                        dragAdapter.remove(from);
                        dragAdapter.insert(tempTitle, to);

                    }
                }
            };
    public PbDragSortListView.RemoveListener removeListener =
            new PbDragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {

                    // Swipe or fling removal deletes the row from the list without changing
                    // mSepIndex.
                    dragAdapter.remove(which);
                }
            };

    public class DragAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<PbMyTitleSetting> items;
        /**
         * Index of the separator row. Rows before it are visible titles and rows after it are
         * addable ones.
         */
        public int mSepIndex;

        public DragAdapter(Context context, ArrayList<PbMyTitleSetting> data, int sepIndex) {
            this.context = context;
            this.items = data;
            this.mSepIndex = sepIndex;//数据展示和隐藏的分隔符位置下标
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final PbMyTitleSetting myTitleSetting = (PbMyTitleSetting) this.getItem(position);
            // Recycled rows reuse their ViewHolder from the tag, so every branch below has to set
            // each button's visibility again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pb_my_title_setting_qh_item_drag, null);
                holder.titleText = convertView
                        .findViewById(R.id.headEditActivity_text);
                holder.deleteButton = convertView
                        .findViewById(R.id.click_delete);
                holder.dragHandle = convertView
                        .findViewById(R.id.drag_handle);
                holder.addButton = convertView
                        .findViewById(R.id.click_add);
                holder.bottomLine = convertView.findViewById(R.id.line_down);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleText.setText(myTitleSetting.name);

            // Separator row: no buttons and a different text colour.
            if (myTitleSetting.id.isEmpty())
            {
                holder.deleteButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.GONE);
                holder.titleText
                        .setTextColor(PbThemeManager.getInstance()
                                .getColorById("c_1_7"));
            } else
            {
                if (myTitleSetting.isChecked)
                {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.dragHandle.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                } else
                {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.dragHandle.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }
                holder.titleText
                        .setTextColor(PbThemeManager.getInstance()
                                .getColorById("c_1_6"));
            }
            // New listeners are attached on every bind, so each one always holds the row's current
            // position. One class handles both buttons and tells them apart by which view was
            // clicked.
            holder.addButton.setOnClickListener(new AddClickListener(position, holder));
            holder.deleteButton.setOnClickListener(new AddClickListener(position, holder));

            convertView
                    .setBackgroundColor(PbThemeManager.getInstance()
                            .getColorById("c_4_15"));
            holder.bottomLine
                    .setBackgroundColor(PbThemeManager.getInstance()
                            .getColorById("c_4_14"));
            return convertView;
        }

        public void insert(PbMyTitleSetting item, int to) {
            // Any exception from the add, such as an index past the end of the list, leaves the
            // list unchanged and skips the refresh.
            try{
                items.add(to, item);
                notifyDataSetChanged();
            }catch (Exception e){}
        }

        public void remove(int which) {
            items.remove(which);
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public TextView titleText;
            public ImageView deleteButton;
            public ImageView dragHandle;
            public ImageView addButton;
            public View bottomLine;
        }

        public class AddClickListener implements View.OnClickListener {

            public ViewHolder holder;
            public int position;

            public AddClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;

            }

            @Override
            public void onClick(View v) {

                // An addable row is checked, then reinserted at the old separator index, which
                // pushes the separator one row down. For example, with the separator at 4, the row
                // lands at 4 and mSepIndex becomes 5.
                if (v == holder.addButton) {
                    //处理添加按钮点击
                    if (items != null && getCount() > position) {
                        PbMyTitleSetting myTitleSetting = (PbMyTitleSetting) DragAdapter.this.getItem(position);
                        myTitleSetting.isChecked=true;
                        dragAdapter.remove(position);
                        dragAdapter.insert(myTitleSetting, mSepIndex);
                        mSepIndex++;
                    }
                } else if (v == holder.deleteButton) {
                    //处理删除按钮点击
                    if ((mSepIndex-1)<3){
                        Toast.makeText(getOuterFragment().mActivity,"请至少保留三个抬头！" ,Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (items != null && getCount() > position) {
                        PbMyTitleSetting myTitleSetting = (PbMyTitleSetting) DragAdapter.this.getItem(position);
                        myTitleSetting.isChecked=false;
                        dragAdapter.remove(position);
                        mSepIndex--;
                        // After removal the separator sits at the decremented mSepIndex. Inserting
                        // at mSepIndex+1 puts the hidden title first among the addable rows.
                        dragAdapter.insert(myTitleSetting, mSepIndex+1);
                    }
                }
            }
        }

        final PbBaseTitleSettingFragment getOuterFragment() {
            return PbBaseTitleSettingFragment.this;
        }
    }

}
