/*
 * Runs the screen where the user chooses which market categories appear under My HQ. A grid of
 * selected markets sits above one grid of unselected markets per category. Clicking a cell moves
 * its model between the selected grid and its category grid. The model is added to the destination
 * adapter first. After 50 ms, a bitmap snapshot of the clicked cell is flown across a full-window
 * overlay, and when that animation ends the source adapter drops the item and the destination is
 * redrawn. The field selectedType carries the category code from resolveSelectedType into
 * addModelToGrid, and the animating flag blocks further clicks while a move is in flight; the
 * lists come from PbMineHQDataManager in initData and go back to it only through saveSettings.
 */
package com.galrero.pbmobile.hq.myhq;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.adapter.PbDragAdapter;
import com.galrero.pbmobile.hq.myhq.adapter.PbOtherAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Acts as the click listener for both header texts and the item listener for every grid, telling
 * the grids apart by view id in onItemClick.
 */
public class PbMyHqHeadSettingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Grid of the markets already chosen (layout id userGridView); a click here sends the item
     * back to its category grid.
     */
    public PbDragGridView dragGridView;
    /**
     * One grid per category of unselected markets. The category codes used for them in
     * onItemClick, addModelToGrid and animateItemFly are 1 for qh, 3 for wp, 4 for xh, 5 for gjs,
     * 0 for gp, 2 for gpqq, 7 for qhqq and 8 for zx.
     */
    public PbMyGridView qhGridView;
    public PbMyGridView wpGridView;
    public PbMyGridView xhGridView;
    public PbMyGridView gjsGridView;
    public PbMyGridView gpGridView;
    public PbMyGridView gpqqGridView;
    public PbMyGridView qhqqGridView;
    public PbMyGridView zxGridView;
    public TextView titleText;
    public TextView leftText;
    public TextView rightTitleText;
    /**
     * Section holding the zx grid; initData hides it when self-selected HQ is not supported.
     */
    public View zxLayout;
    
    /**
     * Adapters pair one to one with the grids above. zxAdapter stays null unless self-selected HQ
     * is supported, and addModelToGrid and animateItemFly rely on resolveSelectedType yielding
     * code 8 only under that same condition.
     */
    public PbDragAdapter dragAdapter;
    public PbOtherAdapter qhAdapter;
    public PbOtherAdapter wpAdapter;
    public PbOtherAdapter xhAdapter;
    public PbOtherAdapter gjsAdapter;
    public PbOtherAdapter gpAdapter;
    public PbOtherAdapter gpqqAdapter;
    public PbOtherAdapter qhqqAdapter;
    public PbOtherAdapter zxAdapter;

    /**
     * Lists handed to the adapters when they are built. userList holds the selected markets, and
     * each other list holds the unselected markets of one category. zxList holds at most the
     * single item built in initData.
     */
    public ArrayList<PbMineHQModel> userList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> qhList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> wpList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> xhList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> gjsList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> gpList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> gpqqList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> qhqqList = new ArrayList<PbMineHQModel>();
    public ArrayList<PbMineHQModel> zxList = new ArrayList<PbMineHQModel>();
    /**
     * Category code of the model leaving the selected grid. resolveSelectedType writes it, and
     * addModelToGrid reads it both at click time and again inside the delayed runnable; -1 means
     * no category matched.
     */
    public int selectedType = -1;
    /**
     * True from the start of a fly animation until 50 ms after it ends; onItemClick drops every
     * click while it is set.
     */
    public boolean animating = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initData runs, since initData looks up every grid by id.
        setContentView(R.layout.pb_wdhq_setting);
        // initData builds the lists and adapters; initView only wires the header, and the last two
        // calls adjust visibility and colors of views already in the layout.
        this.initData();
        this.initView();
        this.hideNoSupportView();
        this.initViewColors();
    }
    
    public final void initData() {
    	this.dragGridView = (PbDragGridView) this.findViewById(R.id.userGridView);
    	this.qhGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewQH);
    	this.wpGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewWP);
    	this.xhGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewXH);
    	this.gjsGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewGJS);
    	this.gpGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewGP);
    	this.gpqqGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewGPQQ);
    	this.qhqqGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewQHQQ);
    	this.zxGridView = (PbMyGridView) this.findViewById(R.id.myHqSettingGridViewZX);

        this.zxLayout = this.findViewById(R.id.ll_wdhq_set_zx);

        // The manager is prepared before any of its getters below are read, so both the selected
        // and the unselected lists come from this same initialization.
        PbMineHQDataManager.getInstance().initMyHqSettingData();
        //获取 已选择category的所有行情
		userList.addAll(PbMineHQDataManager.getInstance().getUserSelectedMarket());

		// Each category grid starts with the markets of that category that are not already
		// selected, added into this screen's own list with addAll.
		qhList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQH());
		wpList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketWP());
		xhList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketXH());
		gjsList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGJS());
		gpList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGP());
		gpqqList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ());
		qhqqList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ());
        
        // The zx section appears only when self-selected HQ is supported. In that case it gets an
        // adapter and a listener even if zxList stays empty because zx is already selected.
        if(PbMineHQDataManager.getInstance().isSelfHQSupport()){
        	//未选中自选时，加入可选的自选项
        	if(!PbMineHQDataManager.getInstance().isUserSelectZX()){
        		PbMineHQModel zxModel = new PbMineHQModel();
        		// hqType 8 is what resolveSelectedType checks to send this item back to the zx
        		// grid if it is later removed from the selected grid.
        		zxModel.hqType = 8;
        		zxModel.id = 600;
        		zxModel.shortName = "自选";
        		zxList.add(zxModel);
        	}
        	
        	zxAdapter = new PbOtherAdapter(this, zxList, false);
            zxGridView.setAdapter(zxAdapter);
            zxGridView.setOnItemClickListener(this);
        }else{
        	zxLayout.setVisibility(View.GONE);
        }

        dragAdapter = new PbDragAdapter(this,userList, true);
        qhAdapter = new PbOtherAdapter(this,qhList,false);
        wpAdapter = new PbOtherAdapter(this,wpList,false);
        xhAdapter = new PbOtherAdapter(this,xhList,false);
        gjsAdapter = new PbOtherAdapter(this,gjsList,false);
        gpAdapter = new PbOtherAdapter(this,gpList,false);
        gpqqAdapter = new PbOtherAdapter(this,gpqqList,false);
        qhqqAdapter = new PbOtherAdapter(this,qhqqList,false);

        dragGridView.setAdapter(dragAdapter);
        qhGridView.setAdapter(qhAdapter);
        wpGridView.setAdapter(wpAdapter);
        xhGridView.setAdapter(xhAdapter);
        gjsGridView.setAdapter(gjsAdapter);
        gpGridView.setAdapter(gpAdapter);
        gpqqGridView.setAdapter(gpqqAdapter);
        qhqqGridView.setAdapter(qhqqAdapter);

        // Every grid reports to the one onItemClick, which branches on the grid's view id rather
        // than on the adapter.
        dragGridView.setOnItemClickListener(this);
        qhGridView.setOnItemClickListener(this);
        wpGridView.setOnItemClickListener(this);
        xhGridView.setOnItemClickListener(this);
        gjsGridView.setOnItemClickListener(this);
        gpGridView.setOnItemClickListener(this);
        gpqqGridView.setOnItemClickListener(this);
        qhqqGridView.setOnItemClickListener(this);
    }

    /**
     * Turns the shared header into a cancel / title / done bar; onClick maps the left text to
     * leaving without saving and the right text to saving first.
     */
    public final void initView() {
        leftText = (TextView)this.findViewById(R.id.tv_public_head_left);
        titleText = (TextView)this.findViewById(R.id.tv_public_head_middle_name);
        rightTitleText = (TextView)this.findViewById(R.id.tv_public_head_right_wdhq);

        titleText.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.VISIBLE);
        rightTitleText.setVisibility(View.VISIBLE);

        titleText.setText("我的行情设置");
        leftText.setText("取消");
        rightTitleText.setText("完成");

        leftText.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
    }

    /**
     * Colors come from PbThemeManager by view id and named color key, so a restyle changes only
     * the keys passed here.
     */
    public final void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_wdhq_setting, "c_8_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_pb_mystock_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right_wdhq, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_wdhq_yixuan, "c_8_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_yixuan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_tuodong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_kexuan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_djtj, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_qh, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_qh, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_qhqq, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_qhqq, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gp, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gp, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gpqq, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gpqq, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gjs, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gjs, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_xh, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_xh, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_wp, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_wp, "c_4_12");

        /*
         * 自选设置
         */
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_zx, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_zx, "c_4_12");
    }

    //隐藏不支持的行情category
    public final void hideNoSupportView(){

    	// Section containers for each category; only the container is hidden, and the grid inside
    	// keeps its adapter and listener.
    	View qh_ll = findViewById(R.id.ll_wdhq_set_qh);
    	View wp_ll = findViewById(R.id.ll_wdhq_set_wp);
    	View xh_ll = findViewById(R.id.ll_wdhq_set_xh);
    	View gjs_ll = findViewById(R.id.ll_wdhq_set_gjs);
    	View gp_ll = findViewById(R.id.ll_wdhq_set_gp);
    	View gpqq_ll = findViewById(R.id.ll_wdhq_set_gpqq);
    	View qhqq_ll = findViewById(R.id.ll_wdhq_set_qhqq);

		// The qh and qhqq sections share one support check, so they are shown or hidden together.
		if(!PbGlobalData.getInstance().isHQSupport("8")){
			qh_ll.setVisibility(View.GONE);
			qhqq_ll.setVisibility(View.GONE);
		}

		if(!PbGlobalData.getInstance().isHQSupport("9")){
			wp_ll.setVisibility(View.GONE);
		}

		if(!PbGlobalData.getInstance().isHQSupport("10")){
			xh_ll.setVisibility(View.GONE);
		}

		if(!PbGlobalData.getInstance().isHQSupport("7")){
			gjs_ll.setVisibility(View.GONE);
		}

		// The gp section is hidden only when both checks fail; support for either one keeps it
		// visible.
		if(!PbGlobalData.getInstance().isHQSupport("0")
				&& !PbGlobalData.getInstance().isHQSupport("5")){
			gp_ll.setVisibility(View.GONE);
		}

		if(!PbGlobalData.getInstance().isHQSupport("6")){
			gpqq_ll.setVisibility(View.GONE);
		}
    }

    /**
     * Hands userList to the manager for storage; only the done button reaches this.
     */
    public final void saveSettings(){
        //判断是否为空
        if(userList.size() == 1 && userList.get(0).shortName.isEmpty()){
            userList.clear();
        }
        PbMineHQDataManager.getInstance().saveMyHqSettingData(userList);
    }

    @Override
    public void onClick(View view) {
        // Only the two header texts carry this listener, so any other id falls through and does
        // nothing.
        switch (view.getId()){
            case R.id.tv_public_head_right_wdhq://保存设置结果，退出
                saveSettings();
                this.finish();
                break;
            case R.id.tv_public_head_left://不做修改，退出
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long l) {
        int id = parent.getId();

        // Ignoring clicks while animating keeps a second move from starting before the first
        // move's adapters are updated in onAnimationEnd.
        if(animating){
            return;
        }

        if(id == R.id.userGridView){
            // The snapshot is taken before any adapter changes, so it shows the cell exactly as it
            // was clicked.
            final ImageView itemImage = this.createDrawingSnapshot(view);

            if (itemImage != null) {
                TextView tv = (TextView) view.findViewById(R.id.text_item);
                final int startLocation[] = new int[2];
                // The start point is the text view's position in window coordinates, the same
                // coordinate space used for the end point read later.
                tv.getLocationInWindow(startLocation);
                final PbMineHQModel model = ((PbDragAdapter) parent.getAdapter()).getItem(position);
                // The target category is resolved first. The model is then added to that
                // category's adapter at once, so the grid can lay out a cell for it before the end
                // point is read.
                resolveSelectedType(model);
                addModelToGrid(model, true, null);

                // A model with an empty shortName gets no animation, and its position is not
                // marked for removal from the selected grid.
                if (model == null || model.shortName.isEmpty()){
                    return;
                }

                // The 50 ms delay lets the category grid lay out the new cell. addModelToGrid with
                // needAdd false then copies that grid's last visible child position into
                // temLocationCurrent as the end point. If selectedType matched nothing, the array
                // stays at (0, 0). Any exception, such as a missing child, is swallowed, and then
                // neither the animation nor setRemove runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] temLocationCurrent = new int[2];
                            addModelToGrid(null, false, temLocationCurrent);

                            animateItemFly(itemImage, startLocation, temLocationCurrent, model, dragGridView,
                                    true, selectedType);
                            // The mark is made right after the animation starts;
                            // dragAdapter.remove() runs in onAnimationEnd about 300 ms later and
                            // depends on this earlier setRemove call.
                            dragAdapter.setRemove(position);
                        } catch (Exception e) {

                        }

                    }
                }, 50);
            }
        }else if(id == R.id.myHqSettingGridViewQH){
            // The code passed here must match the one resolveSelectedType assigns and
            // animateItemFly checks. For example, the wp grid passes 3, the same code a model from
            // the wp default list resolves to.
            handleOtherItemClick(parent, view, position, 1, qhGridView, qhAdapter,false);
        }else if(id == R.id.myHqSettingGridViewWP){
            handleOtherItemClick(parent, view, position, 3, wpGridView, wpAdapter,false);
        }else if(id == R.id.myHqSettingGridViewXH){
            handleOtherItemClick(parent, view, position, 4, xhGridView, xhAdapter,false);
        }else if(id == R.id.myHqSettingGridViewGJS){
            handleOtherItemClick(parent, view, position, 5, gjsGridView, gjsAdapter,false);
        }else if(id == R.id.myHqSettingGridViewGP){
            handleOtherItemClick(parent, view, position, 0, gpGridView, gpAdapter,false);
        }else if(id == R.id.myHqSettingGridViewGPQQ){
            handleOtherItemClick(parent, view, position, 2, gpqqGridView, gpqqAdapter,false);
        }else if(id == R.id.myHqSettingGridViewQHQQ){
            handleOtherItemClick(parent, view, position, 7, qhqqGridView, qhqqAdapter,false);
        }else if(id == R.id.myHqSettingGridViewZX){
            handleOtherItemClick(parent, view, position, 8, zxGridView, zxAdapter,false);
        }
    }

    //点击可选category中的项，移入已选区域
    public final void handleOtherItemClick(AdapterView<?> parent, View view, final int position, int type, GridView gridView, PbOtherAdapter adapter,boolean remove){
        // Moves one category item into the selected grid. The model is appended to dragAdapter
        // after setVisible(false). After 50 ms the snapshot flies to the last visible cell of
        // dragGridView, and adapter.setRemove(position) marks the source cell for removal when the
        // animation ends.
        final ImageView itemImage = this.createDrawingSnapshot(view);
        if (itemImage == null) {
            return;
        }

        TextView text = (TextView) view.findViewById(R.id.text_item);
        TextView text_null = (TextView) view.findViewById(R.id.text_item_null);

        final int startLocation[] = new int[2];
        // The start point is taken from the cell's text view in window coordinates, matching how
        // the selected grid's end point is read.
        text.getLocationInWindow(startLocation);
        final int gridType = type;
        final PbMineHQModel model = ((PbOtherAdapter) parent.getAdapter()).getItem(position);

        // With remove true, the model is only added to its resolved category grid; no delayed
        // animation follows on this path.
        if(remove){
            resolveSelectedType(model);
            addModelToGrid(model, true, null);
        }else if(model == null || model.shortName.isEmpty()){
            return;
        }else{
            // The model is added to the selected grid before the delay, so the grid has a cell for
            // it when its last visible child is read.
            dragAdapter.setVisible(false);
            dragAdapter.addItem(model);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] dragLocationCurrent = new int[2];
                        // The end point is the last visible child of the selected grid, where the
                        // new item was appended. A missing child throws here, and the catch then
                        // skips both the animation and the setRemove call.
                        View endView = dragGridView.getChildAt(dragGridView.getLastVisiblePosition());
                        endView.getLocationInWindow(dragLocationCurrent);
                        animateItemFly(itemImage, startLocation, dragLocationCurrent, model, gridView, false, gridType);
                        adapter.setRemove(position);
                    } catch (Exception e) {

                    }
                }
            }, 50);
        }
    }

    //判断类型
    public final void resolveSelectedType(PbMineHQModel model){
        // The reset makes a model that matches no list leave -1 instead of the previous move's
        // code. Lists are searched in the order qh, xh, wp, gjs, gp, gpqq, qhqq by id equality,
        // and the first hit wins; a model whose id is only in the wp default list ends as 3. zx is
        // checked last, by hqType 8 rather than by id, and only when self-selected HQ is
        // supported.
        selectedType = -1;

        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQH().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQH().get(i).id == model.id) {
                selectedType = 1;
                return;
            }
        }

        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketXH().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketXH().get(i).id == model.id) {
                selectedType = 4;
                return;
            }
        }

        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketWP().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketWP().get(i).id == model.id) {
                selectedType = 3;
                return;
            }
        }

        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGJS().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGJS().get(i).id == model.id) {
                selectedType = 5;
                return;
            }
        }

        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGP().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGP().get(i).id == model.id) {
                selectedType = 0;
                return;
            }
        }

        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().get(i).id == model.id) {
                selectedType = 2;
                return;
            }
        }

        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().get(i).id == model.id) {
                selectedType = 7;
                return;
            }
        }
        
        if(PbMineHQDataManager.getInstance().isSelfHQSupport() && model.hqType == 8){
        	selectedType = 8;
        	return;
        }
    }

    //needAdd为true时把model加入对应category，否则取该category最后一项的位置
    public final int addModelToGrid(final PbMineHQModel model, boolean needAdd, int[] temLocationCurrent){
        // This branches on the selectedType field, not on a parameter, so resolveSelectedType must
        // run first. With needAdd true, the model goes into the matching category adapter after
        // setVisible(false). With needAdd false, the window position of that grid's last visible
        // child is written into temLocationCurrent, which must then hold at least two ints. An
        // unmatched code changes nothing.
        if(selectedType == 1) {
            if(needAdd){
                qhAdapter.setVisible(false);
                qhAdapter.addItem(model);
            }else{
                // getChildAt takes the last visible adapter position as a child index; the two
                // agree when the grid shows its items starting from the first.
                View endView = qhGridView.getChildAt(qhGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }else if(selectedType == 3) {
            if(needAdd){
                wpAdapter.setVisible(false);
                wpAdapter.addItem(model);
            }else{
                View endView = wpGridView.getChildAt(wpGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }else if(selectedType == 4) {
            if(needAdd){
                xhAdapter.setVisible(false);
                xhAdapter.addItem(model);
            }else{
                View endView = xhGridView.getChildAt(xhGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }else if(selectedType == 5) {
            if(needAdd){
                gjsAdapter.setVisible(false);
                gjsAdapter.addItem(model);
            }else{
                View endView = gjsGridView.getChildAt(gjsGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }else if(selectedType == 0) {
            if(needAdd){
                gpAdapter.setVisible(false);
                gpAdapter.addItem(model);
            }else{
                View endView = gpGridView.getChildAt(gpGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }else if(selectedType == 2) {
            if(needAdd){
                gpqqAdapter.setVisible(false);
                gpqqAdapter.addItem(model);
            }else{
                View endView = gpqqGridView.getChildAt(gpqqGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }else if(selectedType == 7) {
            if(needAdd){
                qhqqAdapter.setVisible(false);
                qhqqAdapter.addItem(model);
            }else{
                View endView = qhqqGridView.getChildAt(qhqqGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }else if(selectedType == 8) {
            if(needAdd){
            	zxAdapter.setVisible(false);
            	zxAdapter.addItem(model);
            }else{
                View endView = zxGridView.getChildAt(zxGridView.getLastVisiblePosition());
                endView.getLocationInWindow(temLocationCurrent);
            }
        }

        // The returned value is the selectedType field itself; the calls in this class do not use
        // it.
        return selectedType;
    }


    /**
     * 创建动画层
     *
     * @return 加入到DecorView的动画层
     */
    public final ViewGroup createOverlayLayout(){
        // A full-size layer added to the decor view draws above the activity content, so the
        // flying snapshot is not clipped by either grid. Each call adds a new layer to the decor
        // view.
        ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        animLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(animLayout);

        return animLayout;
    }

    /**
     * 创建视图的图片快照
     *
     * @param view 要截图的视图
     * @return 显示快照的图像
     */
    public final ImageView createDrawingSnapshot(View view) {
        // Clearing the cache first makes getDrawingCache render the view's current look. The
        // bitmap is copied before the cache is disabled, because disabling it releases the cached
        // bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // The ImageView has no parent until addViewAtPosition adds it to the overlay.
        ImageView itemImage = new ImageView(this);
        itemImage.setImageBitmap(cache);

        return itemImage;
    }

    /**
     * 添加视图，根据位置
     *
     * @param animLayout  背景
     * @param view        视图
     * @param startLocation  位置
     *
     * @return    加入View
     */
    public final View addViewAtPosition(ViewGroup animLayout, View view, int startLocation[]) {

        // The view is placed with LinearLayout margins, so x and y act as offsets from the
        // overlay's top-left corner.
        int x = startLocation[0];
        int y = startLocation[1];
        // The layout params are set after addView and replace whatever params addView assigned.
        animLayout.addView(view);
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * 移动动画
     *
     * @param view        移动视图
     * @param startLocation      起始位置
     * @param endLocation  结束位置
     * @param model       移动的行情
     * @param grid        相关的GridView
     * @param remove      true为从已选移出，false为移入已选
     * @param type        category类型
     */
    public final void animateItemFly(View view, int[] startLocation , int[] endLocation, final PbMineHQModel model,
                                final GridView grid, final boolean remove, final int type) {
        // Position of the snapshot before it joins the overlay; this becomes its margin inside the
        // overlay.
        final int[] mtmStartLocation = new int[2];
        view.getLocationInWindow(mtmStartLocation);
        final ViewGroup animLayout = createOverlayLayout();
        final View mtmView = addViewAtPosition(animLayout, view, mtmStartLocation);

        // The translate deltas are offsets from where the snapshot sits in the overlay. When that
        // spot is the overlay's corner, the window coordinates in startLocation and endLocation
        // act as positions. A start of (40, 300) and an end of (200, 120) move the image 160 px
        // right and 180 px up over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1] , endLocation[1]);
        animation.setDuration(300L);

        AnimationSet animationSet = new AnimationSet(true);
        // With fillAfter false the image would jump back at the end, but onAnimationEnd removes it
        // at that moment.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(animation);
        mtmView.startAnimation(animationSet);
        // Setting the listener right after startAnimation still catches onAnimationStart, since
        // the animation only begins when the view next draws.
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The snapshot is removed before the grids change, so it never shows next to the
                // cell that is about to appear.
                animLayout.removeView(mtmView);

                // remove true means the item left the selected grid. dragAdapter.remove() acts on
                // the position marked with setRemove. The destination category adapter, which got
                // setVisible(false) in addModelToGrid, is made visible and redrawn.
                if(remove){
                    dragAdapter.remove();
                    if(type == 1) {
                        qhAdapter.setVisible(true);
                        qhAdapter.notifyDataSetChanged();
                    }else if(type == 3) {
                        wpAdapter.setVisible(true);
                        wpAdapter.notifyDataSetChanged();
                    }else if(type == 4) {
                        xhAdapter.setVisible(true);
                        xhAdapter.notifyDataSetChanged();
                    }else if(type == 5) {
                        gjsAdapter.setVisible(true);
                        gjsAdapter.notifyDataSetChanged();
                    }else if(type == 0) {
                        gpAdapter.setVisible(true);
                        gpAdapter.notifyDataSetChanged();
                    }else if(type == 2) {
                        gpqqAdapter.setVisible(true);
                        gpqqAdapter.notifyDataSetChanged();
                    }else if(type == 7) {
                        qhqqAdapter.setVisible(true);
                        qhqqAdapter.notifyDataSetChanged();
                    }else if(type == 8) {
                        zxAdapter.setVisible(true);
                        zxAdapter.notifyDataSetChanged();
                    }

                    // animating is cleared 50 ms later rather than at once, so a click that
                    // arrives while the grids refresh is still ignored.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            animating = false;
                        }
                    }, 50);
                }else{
                    // remove false means the item joined the selected grid. The source category
                    // adapter drops the cell it marked with setRemove. The selected grid, given
                    // setVisible(false) in handleOtherItemClick, is then made visible and redrawn.
                    if(type == 1) {
                        qhAdapter.remove();
                    }else if(type == 3) {
                        wpAdapter.remove();
                    }else if(type == 4) {
                        xhAdapter.remove();
                    }else if(type == 5) {
                        gjsAdapter.remove();
                    }else if(type == 0) {
                        gpAdapter.remove();
                    }else if(type == 2) {
                        gpqqAdapter.remove();
                    }else if(type == 7) {
                        qhqqAdapter.remove();
                    }else if(type == 8) {
                        zxAdapter.remove();
                    }

                    dragAdapter.setVisible(true);
                    dragAdapter.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            animating = false;
                        }
                    }, 50);
                }
            }
        });
    }

}
