/*
 * Shows a two-column grid of option strategies for the user to pick from, reloading the list from
 * PbStrategyUtils on every resume. The adapter puts a header with custom buy and sell buttons at
 * position 0 and maps each later position to strategyBeans[position - 1], where a null entry
 * stands for a group title row and any other entry for a strategy cell. Tapping a strategy returns
 * it as the bean extra with REQUEST_CODE_SELECT_STRATEGY and closes the screen. The custom buttons
 * set their own result code and open the option trade selection page with the bdIndex this screen
 * received.
 */
package com.galrero.pbmobile.fenxi.strategy;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.Serializable;
import java.util.ArrayList;

public class PbStrategyOptionSelectActivity extends PbBaseActivity {

    public class PbStrategyViewHolder extends RecyclerView.ViewHolder {


        public PbStrategyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * One adapter serves as click listener for the header buttons and every strategy cell; its
     * view type fields are also read by the span lookup in onResume.
     */
    public class PbStrategySelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        public int viewTypeHead = 0;
        public int viewTypeTitle = 1;
        public int viewTypeItem = 2;

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty strategy list still shows the header.
            return strategyBeans.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries in strategyBeans mark title rows; position 3, for example, reads
            // strategyBeans[2].
            if (position == 0) {
                return viewTypeHead;
            } else if (strategyBeans.get(position - 1) == null) {
                return viewTypeTitle;
            } else {
                return viewTypeItem;
            }
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == viewTypeTitle) {
                PbStrategyBean pbStrategyBean = strategyBeans.get(position);
                TextView view = (TextView) holder.itemView;
                view.setText(pbStrategyBean.groupName);
            } else if (getItemViewType(position) == viewTypeItem) {
                // A strategy cell carries its bean as the view tag, which onClick reads back. Its
                // colour pair is chosen by keywords in groupName, checked in this order, and a
                // group with none of them keeps the layout's colours.
                PbStrategyBean pbStrategyBean = strategyBeans.get(position - 1);
                holder.itemView.setTag(pbStrategyBean);
                TextView view = (TextView) holder.itemView;
                view.setText(pbStrategyBean.strategyName);
                if (pbStrategyBean.groupName.contains("牛市")) {
                    view.setBackgroundColor(getThemeColor("c_4_9"));
                    view.setTextColor(getThemeColor("c_1_2"));
                } else if (pbStrategyBean.groupName.contains("熊市")) {
                    view.setBackgroundColor(getThemeColor("c_4_10"));
                    view.setTextColor(getThemeColor("c_1_3"));
                } else if (pbStrategyBean.groupName.contains("波动率")) {
                    view.setBackgroundColor(getThemeColor("c_5_7"));
                    view.setTextColor(getThemeColor("c_1_1"));
                }
            }
        }


        @Override
        public void onClick(View v) {
            // Both custom buttons set a bare result code, with no data, before running the UI
            // command built from buildResultIntent; the last branch is reached only for views
            // tagged with a PbStrategyBean.
            if (v.getId() == R.id.pb_custom_buy) {
                Intent intent = buildResultIntent();
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, PbStrategyOptionSelectActivity.this, intent, true);
                PbStrategyOptionSelectActivity.this.setResult(REQUEST_CODE_CUSTOM_BUY);
                PbUIManager.getInstance().execUICommand(command);
            } else if (v.getId() == R.id.pb_custom_sell) {
                Intent intent = buildResultIntent();
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, PbStrategyOptionSelectActivity.this, intent, true);
                PbStrategyOptionSelectActivity.this.setResult(REQUEST_CODE_CUSTOM_SELL);
                PbUIManager.getInstance().execUICommand(command);
            } else if (v.getTag() != null && v.getTag() instanceof PbStrategyBean) {
                Intent intent = new Intent();
                // PbStrategyBean and its item beans implement Serializable, which this putExtra
                // overload requires.
                intent.putExtra("bean", (Serializable) v.getTag());
                PbStrategyOptionSelectActivity.this.setResult(REQUEST_CODE_SELECT_STRATEGY, intent);
                PbStrategyOptionSelectActivity.this.finish();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only the header wires its two buttons and only strategy cells get a click listener;
            // title rows are not clickable.
            if (viewType == viewTypeHead) {
                PbStrategyViewHolder pbStrategyViewHolder = new PbStrategyViewHolder(inflateView(R.layout.pb_strategy_select_list_head));
                pbStrategyViewHolder.itemView.findViewById(R.id.pb_custom_buy).setOnClickListener(this);
                pbStrategyViewHolder.itemView.findViewById(R.id.pb_custom_sell).setOnClickListener(this);
                return pbStrategyViewHolder;
            } else if (viewType == viewTypeItem) {
                PbStrategyViewHolder pbStrategyViewHolder = new PbStrategyViewHolder(inflateView(R.layout.pb_strategy_select_list_item));
                pbStrategyViewHolder.itemView.setOnClickListener(this);
                return pbStrategyViewHolder;
            } else {
                PbStrategyViewHolder pbStrategyViewHolder = new PbStrategyViewHolder(inflateView(R.layout.pb_strategy_select_list_title));
                return pbStrategyViewHolder;
            }

        }

        /**
         * Inflated with a null parent, so the root layout parameters in the item layouts are not
         * resolved against the RecyclerView.
         */
        public final View inflateView(int res) {
            return View.inflate(PbStrategyOptionSelectActivity.this, res, null);
        }
    }


    /**
     * Result codes passed back to the caller through setResult.
     */
    public static final int REQUEST_CODE_CUSTOM_BUY = 12345;

    public static final int REQUEST_CODE_CUSTOM_SELL = 12346;


    public static final int REQUEST_CODE_SELECT_STRATEGY = 1234;

    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ArrayList<PbStrategyBean> strategyBeans;
    public PbStrategySelectAdapter strategyAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fenxi_strategy_select_activity);

        //title

        View imgBack = findViewById(R.id.img_public_head_left_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(view -> onHeadBackClick(view));

        int tv_public_head_middle_name = R.id.tv_public_head_middle_name;
        TextView txtTitle = findViewById(tv_public_head_middle_name);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText("选择策略");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                tv_public_head_middle_name, "c_1_4");
        findViewById(R.id.rlayout_public_head).setBackgroundColor(getThemeColor("c_2_1"));
        // Replaces the back listener set above; both only finish the activity.
        findViewById(R.id.img_public_head_left_back).setOnClickListener(view -> onTitleBackClick(view));
        recyclerView = (RecyclerView) findViewById(R.id.pb_strategy_select_list);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list, layout manager and adapter are rebuilt on every resume; the item decoration
        // is added on the first resume only, so the offsets do not accumulate.
        strategyBeans = PbStrategyUtils.getStrategyConfigList();

        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The grid has 2 spans: a strategy cell takes 1 so two sit side by side, while the
                // header and title rows take both. This lookup reads strategyAdapter, which is
                // assigned below before the grid lays out any row.
                if (strategyAdapter.getItemViewType(position) == strategyAdapter.viewTypeItem) {
                    return 1;
                } else {
                    return 2;
                }
            }

        });
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // Raw pixel offsets, not dp: 30 to the left of every row and 10 below it.
                outRect.left = 30;
                outRect.bottom = 10;
            }
        });
        strategyAdapter = new PbStrategySelectAdapter();
        recyclerView.setAdapter(strategyAdapter);
        strategyAdapter.notifyDataSetChanged();

    }

    /**
     * The option selection page opened by the custom buttons receives PageType "5" and the bdIndex
     * extra this screen was started with, defaulting to 0.
     */
    public final Intent buildResultIntent() {
        Intent intent = new Intent();
        int bdIndex = getIntent().getIntExtra("bdIndex", 0);
        intent.putExtra("PageType", "5");
        intent.putExtra("bdIndex", bdIndex);
        return intent;
    }


    private void onHeadBackClick(View view) {
        finish();
    }

    private void onTitleBackClick(View view) {
        finish();
    }


    public final int getThemeColor(String colorID) {
        return PbThemeManager.getInstance().getColorById(colorID);
    }
}
