/*
 * Lists the main navigator pages by name and highlights the one currently set as the first page to
 * open. A tap stores that page's id as the new first page and closes the screen. itemNames is
 * built in the same order as navigatorItems, so a list position maps straight to a navigator item
 * in onItemClick. onPreCreated must find the views before initData uses listView.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 启动页选择界面
 *
 */
public class PbFirstChoiceNavSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
    public ArrayList<PbMainNavigatorItem> navigatorItems;
    public ArrayList<String> itemNames;
    public PbNameMiddleAdapter adapter;

    public TextView titleView;
    public ImageView backButton;
    public ListView listView;


    public final void initData() {
        ArrayList<PbMainNavigatorItem> navigatorItemList = PbMainNavgatorManager.getInstance().getNavigatorItemList();
        navigatorItems=navigatorItemList;
        // If the navigator list, or the current first-choice item below, is missing, no adapter is
        // set and the list stays empty.
        if (navigatorItemList==null){
            return;
        }
        PbMainNavigatorItem choiceNavigatorItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        if (choiceNavigatorItem==null){
            return;
        }
        int pageId = choiceNavigatorItem.mPageId;
        itemNames=new ArrayList<>();
        // If no page id matches, the first row is highlighted. If several match, the last one
        // wins, because the loop does not stop early.
        int selPos=0;
        for (int i=0;i<navigatorItems.size();i++){
            PbMainNavigatorItem item = navigatorItems.get(i);
            itemNames.add(item.mItemName);
            if (pageId==item.mPageId){
                selPos=i;
            }
        }
        adapter = new PbNameMiddleAdapter(this, itemNames);
        // The highlight is kept as a position inside PbNameMiddleAdapter rather than as a flag on
        // the items.
        adapter.setSelection(selPos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public final void initView() {
        titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Launch_ShowPage);
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initView();
        initData();
        initViewColors();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The highlight is updated before the screen closes.
        adapter.setSelection(i);
        adapter.notifyDataSetChanged();
        // Position i works as an index here because itemNames and navigatorItems share the same
        // order.
        PbMainNavgatorManager.getInstance().setFirstEnterPageId(navigatorItems.get(i).mPageId);
        this.finish();
    }

}
