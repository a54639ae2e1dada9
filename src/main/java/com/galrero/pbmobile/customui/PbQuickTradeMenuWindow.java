/*
 * Builds a popup menu bar from a list of PbQuickTradeMenuItem entries. initMenus creates one
 * equally weighted button per entry in a horizontal layout and registers the popup as click
 * handler of every child. mBtnViews and mPbQuickTradeMenuItems are parallel lists: the button at
 * index i belongs to the item at index i, and clicks, enabling and visibility changes all rely on
 * that pairing. A click is turned into the item's menuId and passed to MenuClickCallback. The
 * showAtLocation overload picks the layout background from the theme and a selection flag before
 * showing.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQuickTradeMenuWindow extends PopupWindow implements View.OnClickListener
{
    public Context mContext;

    public View mView;
    public LinearLayout mTradeMenuLayout;

    /**
     * Holds the constructor's items in the same order as mBtnViews; null entries are kept so that
     * indices stay aligned.
     */
    public ArrayList<PbQuickTradeMenuItem> mPbQuickTradeMenuItems;
    public ArrayList<Button> mBtnViews = null;

    public MenuClickCallback mMenuClickCallback = null;

    /**
     * Fixed ids that callers can compare with the value passed to onMenuItemClick, which is the
     * tapped item's menuId.
     */
    public static final int BTN_MENU_SELFSTOCK = 100;  // 自选股
    public static final int BTN_MENU_QUICKBUY = 101;  // 快买
    public static final int BTN_MENU_QUICKSELL = 102; // 快卖
    public static final int BTN_MENU_YUJING = 103; // 预警
    public static final int BTN_MENU_TIAOJIANDAN = 104; // 条件单
    public static final int BTN_MENU_XUNJIA = 105; // 询价
    public static final int BTN_MENU_TRADE = 108; // 交易

    public interface MenuClickCallback
    {
        void onMenuItemClick(int menuId);
    }

    public PbQuickTradeMenuWindow(Context context, ArrayList<PbQuickTradeMenuItem> menuItems)
    {
        super(context);

        mContext = context;
        mPbQuickTradeMenuItems = new ArrayList<PbQuickTradeMenuItem>();
        // The items are copied into a new list, so later changes to the caller's list do not add
        // or remove buttons; the item objects themselves are shared.
        mPbQuickTradeMenuItems.addAll(menuItems);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pb_quick_trade_menu, null);

        // 设置View
        this.setContentView(mView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置动画
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        // 设置弹出窗体背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mTradeMenuLayout = (LinearLayout) mView.findViewById(R.id.llayout_trade_menu);
        
        // Both themes start with the left-side background; showAtLocation with isSelect false
        // switches to the right-side one.
        if (PbThemeManager.getInstance().isBlackTheme())
        {
        	//黑色样式
            mTradeMenuLayout.setBackground(mContext.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_left));
        }
        else
        {
        	//白色样式
        	mTradeMenuLayout.setBackground(mContext.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_left));
        }

        // Runs after mTradeMenuLayout has been found, since the buttons are added to it.
        initMenus();
    }

    /**
     * 监听菜单按钮点击事件
     */
    public final void setChildClickListeners()
    {
        // Registers this popup on every child of the layout, not only the buttons that initMenus
        // added; a tap on a child that is missing from mBtnViews reaches onClick and is reported
        // as -1.
        int childNum = mTradeMenuLayout.getChildCount();
        for (int i = 0; i < childNum; i++)
        {
            View childView = mTradeMenuLayout.getChildAt(i);
            if (childView != null)
                childView.setOnClickListener(this);
        }
    }

    public void initMenus()
    {
        // One params object is reused for every button and refilled with the same values on each
        // pass, so all buttons share it. Width 0 with weight 1 splits the row evenly; for example,
        // four visible buttons each take a quarter of the width.
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int size = mPbQuickTradeMenuItems.size();
        Button btn = null;
        mBtnViews = new ArrayList<Button>(size);
        for (int i = 0; i < size; i++)
        {
            PbQuickTradeMenuItem menuItem = mPbQuickTradeMenuItems.get(i);

            btn = new Button(mContext);
            btnParam.height = PbViewTools.dip2px(mContext,36);
            btnParam.width = 0;
            btnParam.weight = 1;
            btnParam.leftMargin = PbViewTools.px2dip(mContext,mContext.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
            btnParam.rightMargin = PbViewTools.px2dip(mContext,mContext.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
            btnParam.topMargin = PbViewTools.px2dip(mContext,mContext.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));
            btnParam.bottomMargin = PbViewTools.px2dip(mContext,mContext.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));

            btn.setSingleLine(true);
            btn.setGravity(Gravity.CENTER);
            // A null item still gets a button, kept in mBtnViews to preserve the index pairing,
            // but it has no text or style and its clicks report -1.
            if (menuItem != null)
            {
            	btn.setText(menuItem.menuText);
            	btn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            	if (!btn.isEnabled()) {
            		btn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
				}
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,menuItem.menuTextSize);
                btn.setBackgroundResource(menuItem.menuBGId);
            }

            mBtnViews.add(btn);
            mTradeMenuLayout.addView(btn, btnParam);
        }

        setChildClickListeners();
    }

    @Override
    public void onClick(View v)
    {
        int id = -1;
        // Bounded by both lists. Scanning continues after a match, but each button is a distinct
        // object, so at most one index matches. If nothing matches, id stays -1 and the callback
        // still runs with it.
        for (int i = 0; i < mBtnViews.size() && i<mPbQuickTradeMenuItems.size(); i++)
        {
            Button btn = mBtnViews.get(i);
            if (v == btn)
            {
                PbQuickTradeMenuItem menuItem = mPbQuickTradeMenuItems.get(i);
                if (menuItem != null)
                    id = menuItem.menuId;
            }
        }

        if (mMenuClickCallback != null)
            mMenuClickCallback.onMenuItemClick(id);
    }

    public void setMenuClickCallback(MenuClickCallback clickCallback)
    {
        mMenuClickCallback = clickCallback;
    }

    /**
     * menuViewId is a position in mBtnViews, not a menuId; positions outside the list are ignored.
     */
    public void setMenuItemText(int menuViewId, String cs)
    {
        if (mBtnViews == null)
            return;

        if (menuViewId >= 0 && menuViewId < mBtnViews.size())
        {
            Button btn = mBtnViews.get(menuViewId);
            btn.setText(cs);
        }
    }

    /**
     * Changes only the button of the first item whose menuId equals id, then stops; an id that
     * matches no item changes nothing. mBtnViews.get(i) relies on both lists having the same
     * length.
     */
    public void setButtonEnable(int id, boolean enable)
    {
        for (int i = 0; i < mPbQuickTradeMenuItems.size(); i++)
        {
            PbQuickTradeMenuItem menuItem = mPbQuickTradeMenuItems.get(i);
            if (menuItem == null)
                continue;
            int menuId = menuItem.menuId;

            Button btn = mBtnViews.get(i);
            if (menuId == id)
            {
                if (enable)
                    btn.setEnabled(true);
                else
                    btn.setEnabled(false);
                return;
            }
        }
    }

    /**
     * Same lookup as setButtonEnable. GONE takes the button out of the row, so the remaining
     * weighted buttons widen to share its space.
     */
    public void setButtonVisible(int id, boolean visible)
    {
        for (int i = 0; i < mPbQuickTradeMenuItems.size(); i++)
        {
            PbQuickTradeMenuItem menuItem = mPbQuickTradeMenuItems.get(i);
            if (menuItem == null)
                continue;
            int menuId = menuItem.menuId;

            Button btn = mBtnViews.get(i);
            if (menuId == id)
            {
                if (visible)
                    btn.setVisibility(View.VISIBLE);
                else
                    btn.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * 隐藏列表中指定的菜单按钮，其余按钮显示
     *
     * @param operatorTypes
     */
    public void setItemGone(ArrayList<Integer> operatorTypes) {
        // 显示全部按钮
        for (int i = 0; i < mBtnViews.size(); i++) {
            // Every button is shown first, so the result depends only on this call's operatorTypes
            // and undoes any earlier setButtonVisible hiding; an empty list leaves all buttons
            // visible.
            mBtnViews.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mPbQuickTradeMenuItems.size(); i++) {
            PbQuickTradeMenuItem menuItem = mPbQuickTradeMenuItems.get(i);
            if (menuItem == null)
                continue;

            // Each non-null item is compared with every listed type; a duplicate type just hides
            // the same button again.
            for (int j = 0; j < operatorTypes.size(); j++) {
                int operatorType = operatorTypes.get(j);
                if (menuItem.menuId == operatorType) {
                    mBtnViews.get(i).setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Chooses the left variant of the background when isSelect is true and the right variant
     * otherwise, from the black or the light set, then shows the popup through
     * PopupWindow.showAtLocation.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, boolean isSelect)
    {
		if (PbThemeManager.getInstance().isBlackTheme())
        {
        	//黑色样式
        	if (isSelect) {
        		mTradeMenuLayout.setBackground(mContext.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_left));
			}else {
				mTradeMenuLayout.setBackground(mContext.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_right));
			}
        }
        else
        {
        	//白色样式
        	if (isSelect) {
        		//当前页面选中交易
            	mTradeMenuLayout.setBackground(mContext.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_left));
			}else {
				mTradeMenuLayout.setBackground(mContext.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_right));
			}
        }
    	
        super.showAtLocation(parent, gravity, x, y);
    }
}
