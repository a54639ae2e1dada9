/*
 * Provides a shared screen shell for quote fragments. It has a title bar with back, search and
 * settings buttons, a title that drops a popup list of pages, a left sliding list of groups, and a
 * right settings drawer. onCreateView inflates the layout, wires and colors the head views, lets
 * the subclass add content through addChildView, and rebuilds the settings drawer. If
 * checkBottomMenu allows, it then selects the popup entry whose id in sHQIds equals the page
 * reported by the host. Choosing a page asks the host (the PbOnHQFragmentListener) to switch
 * fragments, and choosing a group hands the name to subclass hooks. While shown and resumed,
 * mBaseHandler is registered with PbUIManager under mPagerId; it is removed on pause or hide.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbTHScrollView;
import com.galrero.pbmobile.customui.hqmenu.PbHqSettingMenuDrawer;
import com.galrero.pbmobile.home.PbOnHQFragmentListener;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class PbHQBaseFragment extends Fragment implements PbOnThemeChangedListener {
    /**
     * Label used as the left head text, as the default of mCurrentItem and mChosedGroup, and as
     * the first entry slidingMenuChange puts in the group list.
     */
    public static final String ALLINDEX = "全部";
    /**
     * Static page titles shared by every instance; read by index alongside sHQIds, so both lists
     * must have matching order and length.
     */
    public static ArrayList<String> sHQitems = new ArrayList<>();
    /**
     * Static page ids parallel to sHQitems; onCreateView guards against null, but SetItemClick
     * reads it by position without a check.
     */
    public static ArrayList<Integer> sHQIds;
    public Handler mBaseHandler;
    public String mChosedGroup;
    public DrawerLayout mDrawerLayout;
    public FrameLayout mMenuDrawer;
    public FrameLayout mflContent;

    public ListView popListView;
    public PopupWindow popupWindow;
    public TextView tv_public_head_left;
    public TextView tv_public_head_middle_name_withimg;
    public ImageView tv_public_head_left_back;
    public PbListViewSlindingMenuAdapter mSlidingAdapter;
    public ArrayList<String> slidingMenuItems;
    public ArrayList<String> popItems;
    public DrawerLayout mRootDrawerlayout;
    public ListView lv_sliding_menu;
    public ImageView mMineHQSettingBtn;
    /**
     * Key passed to PbUIManager for registerTop and getUIListener, and returned by getPageId;
     * stays 0 unless a subclass sets it.
     */
    public int mPagerId;
    public int mOwner = -1;
    public int mReceiver = -1;
    public Activity mActivity;
    public PbUIListener mUIListener;
    public View mView;
    /**
     * Starts at 10 and is replaced by mListener.getHQPage() in onCreateView when a listener
     * exists; compared with sHQIds to pick the initial popup entry.
     */
    public int hqPageId = 10;
    public View incl_head_titlebar;
    public PbOnHQFragmentListener mListener;
    public ImageView img_public_head_right_update;
    public ImageView searchButton;
    public PbThemeChangeReceiver mThemeChangeReceiver;
    public String hqGroupName;
    public Dialog progressDialog;
    /**
     * Popup row drawn highlighted with its check icon; written by setItemChoosed.
     */
    public int selectedItemIndex = 0;
    /**
     * Group name highlighted in the sliding list; the sliding adapter resets it to ALLINDEX
     * whenever it finds it null or empty.
     */
    public String mCurrentItem = ALLINDEX;
    public PbHqSettingMenuDrawer drawerMenu;

    

    /**
     * Adapter for the left group list. It keeps the list instance it was given, so
     * slidingMenuChange must refill slidingMenuItems in place and then call notifyDataSetChanged
     * for rows to update.
     */
    public class PbListViewSlindingMenuAdapter extends BaseAdapter {
        /**
         * Overwritten by each getView call, so it only holds the name of the row bound last.
         */
        public String currentItemName;
        public Activity activity;
        public ArrayList<String> items;

        public class ViewHolder {
            public TextView nameText;
            public View lineView;
        }

        public PbListViewSlindingMenuAdapter(Activity activity, ArrayList<String> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of an exception.
            if (this.items == null) {
                return 0;
            }
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            if (this.items == null) {
                return null;
            }
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // A fresh row stores its holder as the view tag, so recycled rows reuse the looked-up
            // children.
            if (convertView == null) {
                synchronized (this) {
                    ViewHolder viewHolder2 = new ViewHolder();
                    view = View.inflate(this.activity, R.layout.pb_hq_slindingmenu_item, null);
                    viewHolder2.nameText = (TextView) view.findViewById(R.id.tv_name);
                    viewHolder2.lineView = view.findViewById(R.id.line_item);
                    view.setTag(viewHolder2);
                    viewHolder = viewHolder2;
                }
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            this.currentItemName = this.items.get(position);
            viewHolder.nameText.setText(this.currentItemName);
            // Normalizes the chosen group before the comparison below; for example an empty
            // mCurrentItem becomes ALLINDEX, so the ALLINDEX row is the one highlighted.
            if (PbHQBaseFragment.this.mCurrentItem == null || PbHQBaseFragment.this.mCurrentItem.isEmpty()) {
                PbHQBaseFragment.this.mCurrentItem = PbHQBaseFragment.ALLINDEX;
            }
            // highlight the currently chosen group
            if (this.currentItemName.equals(PbHQBaseFragment.this.mCurrentItem)) {
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            // Divider and row background are reapplied on every bind, so notifyDataSetChanged
            // after a theme change (as initBaseViewColors does) recolors existing rows.
            viewHolder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    /**
     * Adapter for the title popup; it reads the outer popItems at bind time rather than keeping
     * its own copy.
     */
    public class ContentAdapter extends BaseAdapter {

        public class ViewHolder {
            public TextView nameText;
            public ImageView checkIcon;
            public View lineView;
            public View rowLayout;
        }

        @Override
        public int getCount() {
            if (PbHQBaseFragment.this.popItems == null) {
                return 0;
            }
            return PbHQBaseFragment.this.popItems.size();
        }

        @Override
        public Object getItem(int position) {
            if (PbHQBaseFragment.this.popItems == null) {
                return null;
            }
            return PbHQBaseFragment.this.popItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(PbHQBaseFragment.this.mActivity.getApplicationContext(), R.layout.pb_hq_popwindow_item, null);
                viewHolder.rowLayout = view.findViewById(R.id.rl_item);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
                viewHolder.lineView = view.findViewById(R.id.line_item);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(PbHQBaseFragment.this.popItems.get(position));
            // The normal color is set first on every bind because a recycled row may still carry
            // the highlight color from another position.
            viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            // For example, with selectedItemIndex 2 the third row gets the highlight color and a
            // visible check, and every other row has its check GONE.
            if (position == PbHQBaseFragment.this.selectedItemIndex) {
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
            // A new click listener is attached on each bind and captures this call's final
            // position, so a recycled row always reports the position it currently shows.
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbHQBaseFragment.this.SetItemClick(position);
                }
            });
            viewHolder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            return view;
        }
    }

    /**
     * Looks up and wires the title bar and drawer views from mView, so it must run after mView is
     * inflated; initMenu later depends on lv_sliding_menu found here.
     */
    private void initHeadViews() {
        this.incl_head_titlebar = this.mView.findViewById(R.id.incl_head_titlebar);
        this.tv_public_head_middle_name_withimg = (TextView) this.incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_withimg);
        this.tv_public_head_middle_name_withimg.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        this.tv_public_head_left = (TextView) this.incl_head_titlebar.findViewById(R.id.tv_public_head_left);
        this.tv_public_head_left.setOnClickListener(this.clickListener);
        this.tv_public_head_left.setText(ALLINDEX);
        this.tv_public_head_left.setMaxEms(6);
        // filterDrawable is a field declared below; it is assigned here on every view creation.
        filterDrawable = getResources().getDrawable(R.drawable.pb_hq_slidingmenu_saixuan_new);
        this.tv_public_head_left_back = (ImageView) this.mView.findViewById(R.id.img_public_head_left_back);
        // The back arrow is hidden when the SDK back flag is false or the SDK type equals "1", and
        // shown otherwise.
        if (!PbSdkData.getInstance().getSdkTBack() || TextUtils.equals(PbSdkData.getInstance().getSdkType(), "1")) {
            this.tv_public_head_left_back.setVisibility(View.GONE);
        } else {
            this.tv_public_head_left_back.setVisibility(View.VISIBLE);
        }
        this.tv_public_head_left_back.setOnClickListener(this.clickListener);
        if (this.filterDrawable != null) {
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds
            // are set to the drawable's minimum size first.
            this.filterDrawable.setBounds(0, 0, this.filterDrawable.getMinimumWidth(), this.filterDrawable.getMinimumHeight());
            this.tv_public_head_left.setCompoundDrawables(this.filterDrawable, null, null, null);
            this.tv_public_head_left.setCompoundDrawablePadding(10);
        }
        this.tv_public_head_middle_name_withimg.setVisibility(View.VISIBLE);
        this.tv_public_head_middle_name_withimg.setOnClickListener(this.clickListener);
        this.incl_head_titlebar = this.mView.findViewById(R.id.incl_head_titlebar);
        this.searchButton = (ImageView) this.mView.findViewById(R.id.img_public_head_right_search);
        this.searchButton.setOnClickListener(this.clickListener);
        this.searchButton.setVisibility(View.VISIBLE);
        this.img_public_head_right_update = (ImageView) this.mView.findViewById(R.id.img_public_head_right_update);
        this.img_public_head_right_update.setOnClickListener(this.clickListener);
        this.img_public_head_right_update.setVisibility(View.GONE);
        this.mMineHQSettingBtn = (ImageView) this.mView.findViewById(R.id.img_public_head_right_myhq_setting);
        this.mMineHQSettingBtn.setVisibility(View.VISIBLE);
        this.mMineHQSettingBtn.setOnClickListener(this.clickListener);
        this.mDrawerLayout = (DrawerLayout) this.mView.findViewById(R.id.drawerlayout);
        this.mflContent = (FrameLayout) this.mView.findViewById(R.id.fl_content);
        this.lv_sliding_menu = (ListView) this.mView.findViewById(R.id.lv_sliding_menu);
        // A fully transparent scrim keeps the content behind the open drawer from being dimmed.
        this.mDrawerLayout.setScrimColor(Color.parseColor("#00ffffff"));
        // This listener drives the content slide; SetItemClick later keeps it or removes it
        // depending on the page id.
        this.mDrawerLayout.setDrawerListener(this.drawerListener);
        this.mRootDrawerlayout = (DrawerLayout) this.mView.findViewById(R.id.root_drawer_layout);
        // Locked closed, so the group menu cannot be opened by a swipe, only from the title tap.
        this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public Drawable filterDrawable;

    /**
     * Single listener shared by every head button; it dispatches on the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_public_head_left_back) {
                PbHQBaseFragment.this.getActivity().finish();
            } else if (id == R.id.img_public_head_right_myhq_setting) {
                // Opens the settings drawer on the right
                PbHQBaseFragment.this.mRootDrawerlayout.openDrawer(Gravity.END);
            } else if (id == R.id.img_public_head_right_search) {
                Intent intent = new Intent();
                intent.setClass(PbHQBaseFragment.this.mActivity, PbStockSearchActivity.class);
                PbHQBaseFragment.this.startActivity(intent);
            } else if (id == R.id.tv_public_head_left) {
                // Toggles the sliding group menu
                if (PbHQBaseFragment.this.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    PbHQBaseFragment.this.mDrawerLayout.closeDrawer(Gravity.LEFT);
                    return;
                }
                // The group list is rebuilt right before opening, so the drawer shows the current
                // groups from getHQTableItemMap.
                PbHQBaseFragment.this.slidingMenuChange();
                PbHQBaseFragment.this.mDrawerLayout.openDrawer(Gravity.LEFT);
            } else if (id == R.id.tv_public_head_middle_name_withimg) {
                // The popup is built on the first tap and then reused; its rows were copied from
                // sHQitems at that moment.
                if (PbHQBaseFragment.this.popupWindow == null) {
                    PbHQBaseFragment.this.initPopWindow();
                }
                // Drops the popup directly below the title bar.
                PbHQBaseFragment.this.popupWindow.showAsDropDown(PbHQBaseFragment.this.incl_head_titlebar);
            }
        }
    };

    /**
     * Marks the row, updates the title and closes the popup, then asks the host to switch to the
     * page id stored at that position. Ids 10, 11, 15, 18 and 21 keep drawerListener attached; 12,
     * 13, 14 and 20 remove it, so the content no longer slides with the drawer. 16, 17, 19 and any
     * other id only update the selection. For example, with sHQIds [10, 12] and position 1, the
     * title becomes sHQitems[1], the listener is cleared, and switchHQFragment(12) is called.
     * Without mListener nothing switches.
     */
    public void SetItemClick(int position) {
        setItemChoosed(position);
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        // sHQIds must be non-null and hold an entry at position, or this lookup throws.
        switch (sHQIds.get(position).intValue()) {
            case 10:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(this.drawerListener);
                    this.mListener.switchHQFragment(10);
                    return;
                }
                return;
            case 11:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(this.drawerListener);
                    this.mListener.switchHQFragment(11);
                    return;
                }
                return;
            case 12:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(null);
                    this.mListener.switchHQFragment(12);
                    return;
                }
                return;
            case 13:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(null);
                    this.mListener.switchHQFragment(13);
                    return;
                }
                return;
            case 14:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(null);
                    this.mListener.switchHQFragment(14);
                    return;
                }
                return;
            case 15:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(this.drawerListener);
                    this.mListener.switchHQFragment(15);
                    return;
                }
                return;
            case 16:
            case 17:
            case 19:
            default:
                return;
            case 18:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(this.drawerListener);
                    this.mListener.switchHQFragment(18);
                    return;
                }
                return;
            case 20:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(null);
                    this.mListener.switchHQFragment(20);
                    return;
                }
                return;
            case 21:
                if (this.mListener != null) {
                    this.mDrawerLayout.setDrawerListener(this.drawerListener);
                    this.mListener.switchHQFragment(21);
                    return;
                }
                return;
        }
    }

    /**
     * Called from onCreateView after head views and colors are set and before the settings drawer
     * is built, for the subclass to place its own content.
     */
    public abstract void addChildView();

    /**
     * Returning false skips the initial page selection in onCreateView.
     */
    public boolean checkBottomMenu() {
        return true;
    }

    /**
     * Acts only while the dialog is showing; dropping the reference afterwards makes the next
     * showProgress build a new dialog.
     */
    public void closeProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Creates a new settings drawer on each call, replacing drawerMenu, using the activity
     * currently on PbActivityStack rather than mActivity.
     */
    public View getDrawerView() {
        this.drawerMenu = new PbHqSettingMenuDrawer(PbActivityStack.getInstance().currentActivity(), this.mRootDrawerlayout, null);
        return this.drawerMenu;
    }

    /**
     * Returning null here means slidingMenuChange lists only ALLINDEX unless a subclass supplies
     * groups.
     */
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return null;
    }

    public int getPageId() {
        return this.mPagerId;
    }

    /**
     * On the first call from onCreateView, mMenuDrawer and mSlidingAdapter are still null (they
     * are set later by refreshDrawerMenu and initMenu), so only the title bar and content colors
     * are applied then.
     */
    public void initBaseViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.mView, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.mView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.mView, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.mView, R.id.drawerlayout, "c_4_1");
        if (this.mMenuDrawer != null && (this.mMenuDrawer instanceof PbOnThemeChangedListener)) {
            ((PbOnThemeChangedListener) this.mMenuDrawer).onThemeChanged();
        }
        if (this.mSlidingAdapter != null) {
            this.mSlidingAdapter.notifyDataSetChanged();
        }
    }

    public void initData() {
    }

    /**
     * Runs from onActivityCreated, after onCreateView has found lv_sliding_menu. The adapter is
     * bound to the same slidingMenuItems instance that slidingMenuChange refills.
     */
    public void initMenu() {
        if (this.slidingMenuItems == null) {
            this.slidingMenuItems = new ArrayList<>();
        }
        this.mSlidingAdapter = new PbListViewSlindingMenuAdapter(this.mActivity, this.slidingMenuItems);
        this.lv_sliding_menu.setAdapter(this.mSlidingAdapter);
        this.lv_sliding_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // A group tap closes the drawer, records the group as mCurrentItem, and passes it
                // to slidingMenuItemChange and setMineHQMenuName, both empty hooks here.
                PbHQBaseFragment.this.mDrawerLayout.closeDrawer(Gravity.LEFT);
                PbHQBaseFragment.this.mCurrentItem = PbHQBaseFragment.this.slidingMenuItems.get(i);
                PbHQBaseFragment.this.slidingMenuItemChange(PbHQBaseFragment.this.slidingMenuItems.get(i));
                PbHQBaseFragment.this.setMineHQMenuName(PbHQBaseFragment.this.mCurrentItem);
            }
        });
    }

    public void initPopWindow() {
        View inflate = LayoutInflater.from(this.mActivity.getApplicationContext()).inflate(R.layout.pb_hq_popwindow, (ViewGroup) null);
        // The popup is full width and as tall as its rows. Being focusable lets an outside touch
        // or back press dismiss it.
        this.popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_15")));
        this.popupWindow.setFocusable(true);
        this.popListView = (ListView) inflate.findViewById(R.id.lv_pop_item);
        // popItems is a new copy of sHQitems taken when the popup is built, so later edits to
        // sHQitems do not appear in an existing popup.
        this.popItems = new ArrayList<>();
        Iterator<String> it = sHQitems.iterator();
        while (it.hasNext()) {
            this.popItems.add(it.next());
        }
        this.popListView.setAdapter(new ContentAdapter());
        // The interceptor only logs and returns false, so touches continue to the popup's normal
        // handling.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i("jdoe", "onTouch : ");
                return false;
            }
        });
    }

    /**
     * initData runs before the group reset and before initMenu, so a subclass can prepare data the
     * menu will use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        this.mChosedGroup = ALLINDEX;
        initMenu();
    }

    /**
     * The host activity must implement PbOnHQFragmentListener. If the cast fails, the exception is
     * printed, mListener stays null and no theme receiver is registered.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mListener = (PbOnHQFragmentListener) activity;
            this.mThemeChangeReceiver = new PbThemeChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
            // The receiver is built with this fragment as its PbOnThemeChangedListener and listens
            // only for the CHANGE_THEME action on the local broadcast bus.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(this.mThemeChangeReceiver, intentFilter);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by onCreate, so getActivity returns the host here.
        this.mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: head views must exist before colors are applied, and the
        // subclass content is added before the drawer and initial page are set up.
        this.mView = inflater.inflate(R.layout.pb_hq_basefragment, (ViewGroup) null);
        initHeadViews();
        initBaseViewColors();
        addChildView();
        refreshDrawerMenu();
        if (this.mListener != null) {
            this.hqPageId = this.mListener.getHQPage();
        }
        if (checkBottomMenu()) {
            // The first index whose id equals hqPageId is selected and the view returned at once.
            // For example, sHQIds [11, 10, 12] with hqPageId 10 calls SetItemClick(1). With no
            // match, nothing is selected.
            for (int i = 0; sHQIds != null && i < sHQIds.size(); i++) {
                if (this.hqPageId == sHQIds.get(i).intValue()) {
                    SetItemClick(i);
                    return this.mView;
                }
            }
        }
        return this.mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver added in onAttach and drops it.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(this.mThemeChangeReceiver);
        this.mThemeChangeReceiver = null;
    }

    /**
     * When hidden, the handler is released only if the top page's listener currently holds this
     * fragment's handler, so a page already brought to the top keeps its own. The settings drawer
     * is then closed without animation. When shown, this page becomes the top and registers its
     * handler.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PbUIListener uIListener = PbUIManager.getInstance().getUIListener(PbUIManager.getInstance().getTopPageId());
            if (uIListener != null && this.mBaseHandler == uIListener.getHandler()) {
                this.mUIListener = PbUIManager.getInstance().getUIListener(this.mPagerId);
                if (this.mUIListener != null) {
                    this.mUIListener.unRegHandler();
                }
            }
            if (this.mRootDrawerlayout != null && this.mMenuDrawer != null && this.mRootDrawerlayout.isDrawerOpen(this.mMenuDrawer)) {
                this.mRootDrawerlayout.closeDrawer(this.mMenuDrawer, false);
                return;
            }
            return;
        }
        PbUIManager.getInstance().registerTop(this.mPagerId);
        this.mUIListener = PbUIManager.getInstance().getUIListener(this.mPagerId);
        if (this.mUIListener != null) {
            this.mUIListener.regHandler(this.mBaseHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on every pause, whether or not the fragment is hidden.
        this.mUIListener = PbUIManager.getInstance().getUIListener(this.mPagerId);
        if (this.mUIListener != null) {
            this.mUIListener.unRegHandler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments are skipped here; they register through onHiddenChanged once shown.
        if (!isHidden()) {
            PbUIManager.getInstance().registerTop(this.mPagerId);
            this.mUIListener = PbUIManager.getInstance().getUIListener(this.mPagerId);
            if (this.mUIListener != null) {
                this.mUIListener.regHandler(this.mBaseHandler);
            }
        }
        // The settings drawer theme is refreshed on resume for every subclass except
        // PbWoDeHangQingFragment.
        if (!(this instanceof PbWoDeHangQingFragment) && this.drawerMenu != null) {
            this.drawerMenu.refreshMenuItemUiTheme();
        }
    }

    @Override
    public void onThemeChanged() {
        // A null drawerMenu fails the instanceof test, so nothing is forwarded before the drawer
        // is built.
        if (this.drawerMenu instanceof PbOnThemeChangedListener) {
            this.drawerMenu.onThemeChanged();
        }
    }

    /**
     * The container is looked up once, then cleared and given a new drawer on every call, so
     * repeated calls never stack drawers.
     */
    public void refreshDrawerMenu() {
        if (this.mMenuDrawer == null && this.mView != null) {
            this.mMenuDrawer = (FrameLayout) this.mView.findViewById(R.id.pb_hq_drawer_layout);
        }
        if (this.mMenuDrawer != null) {
            this.mMenuDrawer.removeAllViews();
            this.mMenuDrawer.addView(getDrawerView());
        }
    }

    /**
     * mUIListener must already be set by onResume, onPause or onHiddenChanged, or this call
     * throws.
     */
    public void regHandler() {
        this.mUIListener.regHandler(this.mBaseHandler);
    }

    /**
     * position indexes both selectedItemIndex and sHQitems, so it must be valid for sHQitems.
     */
    public void setItemChoosed(int position) {
        this.selectedItemIndex = position;
        this.tv_public_head_middle_name_withimg.setText(sHQitems.get(position));
        this.tv_public_head_middle_name_withimg.setCompoundDrawablePadding(10);
    }

    /**
     * Any dialog still showing is closed first; a dialog that exists but is not showing is reused,
     * and otherwise a new cancelable one is created.
     */
    public void showProgress() {
        closeProgress();
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(this.mActivity, R.style.ProgressDialogStyle);
            this.progressDialog.setContentView(R.layout.pb_list_loading);
            this.progressDialog.setCancelable(true);
        }
        this.progressDialog.show();
    }

    /**
     * Refills the shared list in place, with ALLINDEX first. Groups are added only when the map
     * has more than one key, and null, empty and ALLINDEX keys are skipped to avoid a duplicate.
     * For example, a map with keys ALLINDEX, "A" and "B" gives ALLINDEX, A, B, with A and B in
     * HashMap iteration order. A map with the single key "A" gives only ALLINDEX. initMenu must
     * have run, so the list and adapter exist.
     */
    public void slidingMenuChange() {
        this.slidingMenuItems.clear();
        this.slidingMenuItems.add(ALLINDEX);
        HashMap<String, ArrayList<PbNameTableItem>> hQTableItemMap = getHQTableItemMap();
        if (hQTableItemMap != null && hQTableItemMap.size() > 1) {
            for (String str : hQTableItemMap.keySet()) {
                if (str != null && !str.isEmpty() && !str.equals(ALLINDEX)) {
                    this.slidingMenuItems.add(str);
                }
            }
        }
        this.mSlidingAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the registration by passing null to regHandler; mUIListener must be non-null.
     */
    public void unRegHandler() {
        this.mUIListener.regHandler(null);
    }

    // last horizontal offset the content was moved to, used as the start of the next slide animation
    public int slidingMenuOffset = 0;

    /**
     * Moves the content frame along with the left group list and rebuilds the groups when a drag
     * starts.
     */
    public DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int newState) {
            // State 1 is DrawerLayout.STATE_DRAGGING. The menu is rebuilt as the drag starts, so
            // it lists the current groups. When only the "全部" entry is left, the drawers are
            // closed.
            if (newState == 1) {
                PbHQBaseFragment.this.slidingMenuChange();
                if (PbHQBaseFragment.this.slidingMenuItems.size() <= 1) {
                    PbHQBaseFragment.this.mDrawerLayout.closeDrawers();
                }
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Reacts only while the list menu itself is being dragged, and only when the drawer
            // checked with Gravity.RIGHT is not open.
            if (!PbHQBaseFragment.this.mDrawerLayout.isDrawerOpen(Gravity.RIGHT) && drawerView.getId() == R.id.lv_sliding_menu) {
                // Slides the content from the last offset to the menu's right edge and keeps it
                // there. For example, offset 0 and right edge 300 animates 0 to 300 in 100 ms and
                // stores 300, so later slide events animate from 300 to 300 and do not move it.
                TranslateAnimation translateAnimation = new TranslateAnimation(PbHQBaseFragment.this.slidingMenuOffset, PbHQBaseFragment.this.lv_sliding_menu.getRight(), 0.0f, 0.0f);
                translateAnimation.setDuration(100L);
                translateAnimation.setFillAfter(true);
                PbHQBaseFragment.this.mflContent.startAnimation(translateAnimation);
                PbHQBaseFragment.this.slidingMenuOffset = PbHQBaseFragment.this.lv_sliding_menu.getRight();
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Same movement as a slide, over 500 ms, so the content ends beside the opened list
            // even when no slide event changed the offset.
            TranslateAnimation translateAnimation = new TranslateAnimation(PbHQBaseFragment.this.slidingMenuOffset, PbHQBaseFragment.this.lv_sliding_menu.getRight(), 0.0f, 0.0f);
            translateAnimation.setDuration(500L);
            translateAnimation.setFillAfter(true);
            PbHQBaseFragment.this.mflContent.startAnimation(translateAnimation);
            PbHQBaseFragment.this.slidingMenuOffset = PbHQBaseFragment.this.lv_sliding_menu.getRight();
        }

        // Nothing resets slidingMenuOffset or moves the content back here.
        @Override
        public void onDrawerClosed(View drawerView) {
        }
    };

    public long lastPushTime = 0;
    public long lastClickTime = 0;

    /**
     * Returns true to drop a push that arrives less than minTime ms after the last accepted one;
     * only accepted pushes update the timestamp. For example, with minTime 500, pushes at t, t+300
     * and t+600 give false, true and false.
     */
    public boolean filterFastPush(long minTime) {
        if (System.currentTimeMillis() - this.lastPushTime < minTime) {
            return true;
        }
        this.lastPushTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The timestamp updates on every call, including rejected ones, so each tap is measured from
     * the previous tap. For example, taps every 300 ms with minTime 500 are all rejected after the
     * first.
     */
    public boolean filterFastClick(long minTime) {
        long currentTimeMillis = System.currentTimeMillis() - this.lastClickTime;
        this.lastClickTime = System.currentTimeMillis();
        PbLog.d("onclick", " on click item. time span:" + currentTimeMillis);
        if (currentTimeMillis < minTime) {
            return true;
        }
        return false;
    }

    /**
     * Empty hooks for subclasses that attach horizontal scroll views.
     */
    public void addHViews(PbTHScrollView hSV) {
    }

    public void addHViews(PbCHScrollView hSV) {
    }

    public void addHViews(PbCHScrollView hSV, ListView lvRight) {
    }

    /**
     * Hook called with the tapped group name after mCurrentItem has been updated.
     */
    public void slidingMenuItemChange(String item) {
    }

    /**
     * Hook called with the new mCurrentItem right after slidingMenuItemChange.
     */
    public void setMineHQMenuName(String item) {
    }
}
