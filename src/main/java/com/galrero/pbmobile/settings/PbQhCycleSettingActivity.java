/*
 * Lets the user reorder chart cycle types in a drag-sort list that is split into a common section
 * and a more section. The trend view has to stay in the common section. loadCycles builds one flat
 * list of common cycles, then a separator bean with viewType -1, then the more cycles, so the
 * separator starts at the adapter's commonCount. dropListener rearranges that list after each drag
 * and sets settingChanged. Going back by button or key runs saveAndExit, which writes both
 * sections through PbCycleManager and finishes; cycleManager is created in onPreCreated, before
 * onResume calls loadCycles.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQhCycleSettingActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * Common section size used only when the manager returns null for the common cycles.
     */
    public static final int DEFAULT_COMMON_COUNT = 4;

    public PbCycleManager cycleManager;
    public CycleDragAdapter dragAdapter;
    public PbDragSortListView dragListView;
    public ImageView backButton;
    public TextView titleText;
    public TextView commonTitleText;
    public ArrayList<PbCycleBean> cycleList;

    /**
     * Set by accepted drops; saveAndExit persists and sets RESULT_OK only when this is true.
     */
    public boolean settingChanged = false;

    /**
     * Both from and to are indexes into the flat list, where the separator row sits at
     * commonCount.
     */
    public PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from == to)
                return;

            if (null == dragAdapter)
                return;

            PbCycleBean moveBean = dragAdapter.getItem(from);

            // The trend view may only land below commonCount; any other target shows an alert and
            // leaves the list unchanged.
            if (PbCycleBean.isQHTrendView(moveBean.viewType)) {
                if (to < dragAdapter.commonCount) {
                    dragAdapter.removeItem(from);
                    dragAdapter.insertItem(moveBean, to);
                    settingChanged = true;
                }
                else {
                    new PbAlertDialog(PbQhCycleSettingActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("分时不能放到更多里面").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }

                return;
            }

            // A drag that starts in the common section.
            if (from < dragAdapter.commonCount) {
                if (to < dragAdapter.commonCount) {
                    dragAdapter.removeItem(from);
                    dragAdapter.insertItem(moveBean, to);
                }
                else {
                    // A drop on the separator slot or the first more slot puts the item at
                    // commonCount-1, just above the separator, so it stays as the last common
                    // item; with commonCount 4, dragging index 0 to 5 leaves it at index 3.
                    if (to == dragAdapter.commonCount || to == dragAdapter.commonCount + 1) { // 跨界
                        dragAdapter.removeItem(from);
                        dragAdapter.insertItem(moveBean, dragAdapter.commonCount - 1);
                    }
                    else {
                        // A drop deeper in the more section moves the item there and pulls the
                        // first more item up into the common section.
                        dragAdapter.moveAcrossBoundary(from, to); // 跨界
                    }
                }
                settingChanged = true;
            }
            else {
                // A drag that starts in the more section and lands past the separator is a plain
                // move within that section.
                if (to > dragAdapter.commonCount) {
                    dragAdapter.removeItem(from);
                    dragAdapter.insertItem(moveBean, to);
                }
                else {
                    // Dropped at or above the separator, the common section now has one item too
                    // many, so one common item is pushed to the top of the more section.
                    dragAdapter.removeItem(from);
                    dragAdapter.insertItem(moveBean, to);
                    int index = dragAdapter.indexOfTrendView();
                    // If the trend view was the last common item, it now sits at commonCount, so
                    // the item above it is pushed instead. With count 4 and [A,B,C,T,S,E,F],
                    // dragging E to 1 gives [A,E,B,C,T,S,F], and pushing C gives [A,E,B,T,S,C,F].
                    if (index == dragAdapter.commonCount) {
                        dragAdapter.moveToMoreSection(index - 1);
                    }
                    else {
                        // Otherwise the item at commonCount, the last one before the shifted
                        // separator, is pushed down.
                        dragAdapter.moveToMoreSection(dragAdapter.commonCount);
                    }
                }
                settingChanged = true;
            }
        }
    };

    public final void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.hqmenu_figure_tab_setting));

        commonTitleText = (TextView) findViewById(R.id.tv_cycle_common_title);
        // Header text says that four cycles are shown by default and that the trend view is
        // required.
        commonTitleText.setText("默认显示（显示四个，分时必选）");
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qh_cycle_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_cycle_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_cycle_common_title, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_commcon_title, "c_4_14");
    }

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_public_head_left_back:
                saveAndExit();
                break;
            default:
                break;
        }
    }

    /**
     * The back key goes through saveAndExit, which returns true, so the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return saveAndExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qh_cycle_setting_activity);

        initView();
        initViewColors();

        // Created after the views are set up; loadCycles in onResume depends on it.
        cycleManager = new PbCycleManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list and a new adapter from the manager on every resume, so any order that
        // was not saved is dropped.
        loadCycles();
    }

    public final void loadCycles() {
        ArrayList<PbCycleBean> commCycles = cycleManager.getCommonCycles();
        ArrayList<PbCycleBean> moreCycles = cycleManager.getMoreCycles();

        cycleList = new ArrayList<PbCycleBean>();
        cycleList.addAll(commCycles);
        // Separator row with viewType -1; getView draws it as the "更多显示" header without a drag
        // handle.
        PbCycleBean empty = new PbCycleBean(-1);
        cycleList.add(empty);

        cycleList.addAll(moreCycles);

        // This count is both the common section size and the separator's index in cycleList.
        int commonCount = commCycles == null ? DEFAULT_COMMON_COUNT : commCycles.size();
        dragAdapter = new CycleDragAdapter(this, cycleList, commonCount);
        dragListView = (PbDragSortListView) findViewById(R.id.dslv_cycle);
        dragListView.setAdapter(dragAdapter);

        //拖排开关
        dragListView.setDragEnabled(true);
        dragListView.setDropListener(dropListener);
        dragListView.setClickable(false);
    }

    /**
     * Joins the viewTypes of indexes 0 to commonCount-1 and of commonCount+1 to the end, skipping
     * the separator. For example, common types 1, 2, 3 and 4 give "1,2,3,4".
     */
    public final boolean saveAndExit() {
        if (null != dragAdapter && settingChanged) {
            StringBuilder commonCycles = new StringBuilder();
            for (int i = 0; i < dragAdapter.commonCount; i++) {
                PbCycleBean bean = dragAdapter.getItem(i);
                commonCycles.append(bean.viewType).append(",");
            }

            // Drops the trailing comma; an empty section is saved as an empty string.
            if (commonCycles.length() > 0) {
                commonCycles.deleteCharAt(commonCycles.length() - 1);
            }

            StringBuilder moreCycles = new StringBuilder();
            for (int i = dragAdapter.commonCount + 1; i < dragAdapter.getCount(); i++) {
                PbCycleBean bean = dragAdapter.getItem(i);
                moreCycles.append(bean.viewType).append(",");
            }

            if (moreCycles.length() > 0) {
                moreCycles.deleteCharAt(moreCycles.length() - 1);
            }

            cycleManager.saveCommonCycleSetting(commonCycles.toString());
            cycleManager.saveMoreCycleSetting(moreCycles.toString());

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        // Finishes whether or not anything changed.
        finish();
        return true;
    }

    /**
     * Adapter over the same list object as cycleList. Row layout relies on the separator sitting
     * at commonCount.
     */
    public class CycleDragAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<PbCycleBean> cycles;
        public int commonCount;

        public CycleDragAdapter(Context context, ArrayList<PbCycleBean> cycles, int commonCount) {

            this.context = context;
            this.cycles = cycles;
            this.commonCount = commonCount;
        }

        @Override
        public int getCount() {
            return cycles.size();
        }

        @Override
        public PbCycleBean getItem(int position) {
            return cycles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids follow rows rather than beans as items move.
            return position;
        }

        /**
         * Index of the first non-null trend view bean, or 0 when there is none or cycles is null.
         */
        public int indexOfTrendView() {
            int index = 0;
            if (null != cycles) {
                for (int i = 0; i < cycles.size(); i++) {
                    PbCycleBean bean = cycles.get(i);
                    if (bean != null) {
                        if (PbCycleBean.isQHTrendView(bean.viewType)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            return index;
        }

        public void insertItem(PbCycleBean bean, int index) {
            // Any exception from the insert, such as an index past the end, is caught and ignored,
            // so nothing is added and no refresh happens.
            try {
                cycles.add(index, bean);

                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }

        /**
         * Called while the common section holds one extra item. Removing a common item moves the
         * separator back to commonCount, so commonCount+1 is the first slot after it.
         */
        public void moveToMoreSection(int from) {
            PbCycleBean fromBean = cycles.get(from);
            cycles.remove(from);
            cycles.add(commonCount + 1, fromBean);

            notifyDataSetChanged();
        }

        /**
         * With commonCount 4 and [A,B,C,D,S,E,F,G], moving A to 6 gives [B,C,D,S,E,F,A,G]. E at
         * index 4 is then moved to 3, giving [B,C,D,E,S,F,A,G], and the separator is back at 4.
         */
        public void moveAcrossBoundary(int from, int to) {
            PbCycleBean fromBean = cycles.get(from);
            cycles.remove(from);
            cycles.add(to, fromBean);

            PbCycleBean oldBean = cycles.get(commonCount);
            cycles.remove(commonCount);
            cycles.add(commonCount - 1, oldBean);

            notifyDataSetChanged();
        }

        public void removeItem(int index) {
            cycles.remove(index);

            notifyDataSetChanged();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            PbCycleBean bean = getItem(position);

            // Rows are recycled, so both branches below reset the handle visibility, text and
            // colors.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_cycle_setting_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_cycle_name);
                holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
                holder.divider = convertView.findViewById(R.id.line_down);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (bean.viewType == -1) {
                //更多显示
                holder.dragHandle.setVisibility(View.GONE);
                holder.nameText.setText("更多显示");
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            }
            else {
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.nameText.setText(bean.viewTypeString);
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            }
            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            return convertView;
        }

        public class ViewHolder {
            public TextView nameText;
            public ImageView dragHandle;
            public View divider;
        }
    }
}
