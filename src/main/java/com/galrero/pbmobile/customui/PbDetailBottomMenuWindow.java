/*
 * Shows a themed popup menu with one text row per PbDetailBottomMenuItem and reports which row was
 * tapped. The constructor copies the items, inflates the layout, sets size, focus, animation and
 * background, then calls initMenus, which builds the rows with 1-pixel dividers between them and
 * binds click listeners. menuItems and menuViews are filled in the same order, so index i of one
 * matches index i of the other. onClick relies on this to turn a tapped view into a menu id for
 * menuClickCallback, while setMenuItemText and updateButtonState change rows after construction.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 合约详情、自选股详情窗口底部更多按钮弹出菜单对话框
 */

public class PbDetailBottomMenuWindow extends PopupWindow implements View.OnClickListener
{
	public final static int BTN_MENU_SEFLSTOCK_DEL = 100;
	public final static int BTN_MENU_YUJING = 101;
	public final static int BTN_MENU_TIAOJIANDAN = 102;

	public final int windowFlag = 1;

	public Context context = null;
	public View contentView = null; 
	/**
	 * 菜单布局
	 */
	public LinearLayout menuLayout = null;

	/**
	 * 分隔线颜色
	 */
	public int dividerColor;
	
	public interface BottomMenuClickCallback {
		/**
		 * @param menuId 被点击菜单的id，未匹配时为-1
		 */
		void onBottomMenuItemClick(int menuId);
	}

	public ArrayList<PbDetailBottomMenuItem>			menuItems;
	public ArrayList<TextView>							menuViews;


	public BottomMenuClickCallback	menuClickCallback = null;

	public PbDetailBottomMenuWindow(Context context, ArrayList<PbDetailBottomMenuItem> menuItems){
		super(context);
		this.context = context;
		this.menuItems = new ArrayList<PbDetailBottomMenuItem>();
		// The items go into a new list, so later adds or removes on the caller's list do not
		// change this menu.
		this.menuItems.addAll(menuItems);
		// 填充底部弹出窗口布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView= inflater.inflate(R.layout.pb_detail_bottom_menu_popwindow, null);
		contentView.setPadding(1, 1, 1, 1);
		// The extra 2 pixels match the 1-pixel padding set on each side of contentView.
		setWidth((int)this.context.getResources().getDimension(R.dimen.pb_hq_pixel312)+2);
		setFocusable(true);
		setAnimationStyle(R.style.ActionSheetDialogAnimation);
		setBackgroundDrawable(PbThemeManager.getInstance().createBackgroundRectShape(1,"c_4_3","c_4_14"));
		// dividerColor and menuLayout must both be set before initMenus, which reads them.
		dividerColor = PbThemeManager.getInstance().getColorById("c_4_14");
		menuLayout = (LinearLayout) contentView.findViewById(R.id.llayout_detail_bottom_popmenu);

		menuLayout.setBackground(context.getResources().getDrawable(PbContractDetailUtil.getMoreBackgroundResId()));
		initMenus(context);
		// Height is worked out after initMenus because menuViews only exists from then on, and
		// divider lines are not counted. For example, 3 items with a dimension of 100 px give 3 *
		// 100 + 5 = 305.
		setHeight((int)(this.context.getResources().getDimension(R.dimen.pb_hq_pixel147)*menuViews.size())+5);
		setContentView(contentView);
	}
	/**
	 * Every child gets this listener, dividers included, so a tap on a divider reaches onClick and
	 * is reported as -1.
	 */
	public final void bindClickListeners() {
		int count = menuLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = menuLayout.getChildAt(i);
			if (v == null) {
				continue;
			}
			v.setOnClickListener(this);
		}
	}
	public void initMenus(Context context){
		// One LayoutParams object is shared by all rows, and height 0 with weight 1 gives each row
		// an equal share of the layout's height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		int count = menuItems.size();
		menuViews = new ArrayList<TextView>(count);
		for(int i=0;i<count;i++) {
			PbDetailBottomMenuItem menu = menuItems.get(i);

			TextView btn = new TextView(this.context);
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = 0;
			lp.weight = 1;
			btn.setSingleLine(true);
			btn.setGravity(Gravity.CENTER);
			// The view id is the menu id, which is how updateButtonState finds the row later.
			btn.setId(menu.menuId);
			btn.setText(menu.menuText);
			// If menuLeftIconId names no resource, the exception is swallowed and the row shows
			// its text only, without the 20-pixel left padding.
			try {
				Drawable drawableLeft = this.context.getResources().getDrawable((menu.menuLeftIconId));
				if(drawableLeft!=null) {
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
					/**
					 * 要设置 图片 的Bounds属性。必须要这一句不然 setCompoundDrawables不能正常显示所需的图片。
					 * 类似于 直接在style文件中引用的 Android drawableLeft属性。
					 */
					btn.setCompoundDrawables(drawableLeft, null, null, null);
					btn.setPadding(20, 0, 0, 0);
				}
			}
			catch (Resources.NotFoundException rnfe) {

			}
			btn.setBackgroundResource(menu.menuBGId);
			btn.setTextColor(menu.menuTextColor);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, menu.menuTextSize);
			btn.setEnabled(menu.isEnable);
			// A disabled row is drawn in pb_color17 instead of its menuTextColor.
			if (!btn.isEnabled()) {
				btn.setTextColor(this.context.getResources().getColor(R.color.pb_color17));
			}
			menuViews.add(btn);
			menuLayout.addView(btn,lp);
			// Dividers go only between rows, so n items give n-1 lines. measure(0, 0) gives the
			// row's unconstrained width, which becomes the line width.
			if(i<count-1){
				View line = new View(context);
				line.setBackgroundColor(dividerColor);
				btn.measure(0, 0);
				int width = btn.getMeasuredWidth();
				LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(width, 1);
				lineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				lineLayoutParams.leftMargin = -1;
				lineLayoutParams.rightMargin = -1;

				line.setLayoutParams(lineLayoutParams);
				menuLayout.addView(line);
			}
		}
		bindClickListeners();
	}

	@Override
	public void onClick(View v) {
		// The id stays -1 when the view is not a menu row. The loop stops at the shorter of the
		// two lists, and with no callback the tap is dropped. The window is not dismissed here.
		int menuId = -1;
		int count = menuViews.size();
		for(int i=0;i<count&&i<menuItems.size();i++){
			TextView tv = menuViews.get(i);
			if(v==tv){
				menuId = menuItems.get(i).menuId;
			}
		}

		if(menuClickCallback!=null)
			menuClickCallback.onBottomMenuItemClick(menuId);
	}
	public void setMenuClickCallback(BottomMenuClickCallback callback){
		menuClickCallback = callback;
	}
	/**
	 * viewIndex is the row position in item order, not a menu id, and an index outside 0 to size-1
	 * is ignored.
	 */
	public void setMenuItemText(int viewIndex, String text){
		if(menuViews==null) return ;
		if(viewIndex<0||viewIndex>=menuViews.size()) return;
		menuViews.get(viewIndex).setText(text);
	}
    /**
     * Rows are matched by view id against menuId, and no match changes nothing. An enabled row
     * gets back its menuTextColor, a disabled one pb_color17.
     */
    public void updateButtonState(PbDetailBottomMenuItem drawerMenuItem) {
        if (menuViews == null) {
            return;
        }
        for (TextView menuItem : menuViews) {
            if (menuItem.getId() == drawerMenuItem.menuId) {
                menuItem.setEnabled(drawerMenuItem.isEnable);
                if (!menuItem.isEnabled()) {
                    menuItem.setTextColor(context.getResources().getColor(R.color.pb_color17));
                } else {
                    menuItem.setTextColor(drawerMenuItem.menuTextColor);
                }
            }
        }
    }


}
