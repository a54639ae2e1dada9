/*
 * Shows the trade accounts that are already logged in and lets the user make one current, log one
 * out, or open a separate screen to log in another account. onPreCreated sets the layout, finds
 * the views and applies theme colors once. Each onResume rereads the logged-in users from
 * PbJYDataManager and builds a new adapter with the current user's row marked. The adapter reports
 * its row buttons through messageHandler, with the row index in arg1. A confirmed logout reloads
 * the list; if no account or no current user is left, the trade state is cleared and the app moves
 * to a login page.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

public class PbTradeAccountSwitchActivity extends PbBaseActivity implements View.OnClickListener {
    public ImageView headLeftBackView;
    public TextView headTitleView;
    public Button loginOtherButton;
    public ListView accountListView;

    /**
     * loadAccountList clears and refills this same list object rather than replacing it, and the
     * adapter is built from it in bindAccountAdapter.
     */
    public List<PbUser> accountList;
    public PbAlreadyLoginAccountAdapter accountAdapter;
    /**
     * Set from the "IsFromHQDetail" intent extra, defaulting to false, and used to choose the
     * four-argument adapter constructor.
     */
    public boolean isFromHqDetail = false;
    /**
     * Result code set just before finishing on the custom-login-page exit in refreshAccountList.
     */
    public static final int FINISH_TRADE_PAGE = 123;

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that preHandleMessage rejects are dropped before the switch.
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                // logout requested from the account list: ask for confirmation first
                case PbLocalHandleMsg.MSG_ADAPTER_LOGOUT_BUTTON_CLICK:
                {
                    // Row index sent by the adapter, copied into a final local so the dialog's
                    // confirm listener can use it later.
                    final int accountIndex = msg.arg1;
                    new PbAlertDialog(PbTradeAccountSwitchActivity.this)
                            .builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u786e\u8ba4\u9000\u51fa\u8be5\u8d26\u53f7\u5417\uff1f")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u5b9a",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Runs only on confirm, and passes the index captured
                                            // when the message arrived; logoutAccount checks it
                                            // against the list size at that moment.
                                            PbTradeAccountSwitchActivity.this.logoutAccount(accountIndex);
                                        }
                                    })
                            .setNegativeButton("\u53d6\u6d88",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                            .show();
                }
                break;
                // switch to the chosen account and return to the main trade page
                case PbLocalHandleMsg.MSG_ADAPTER_ACCINFO_BUTTON_CLICK:
                {
                    final int checkAccountIndex = msg.arg1;
                    PbAlreadyLoginAccountAdapter adapter = accountAdapter;
                    PbUser selectAccount = adapter.getItem(checkAccountIndex);

                    // The data manager's current account is reset from account, account type and
                    // login type first, then the reconnect manager is given the chosen cid.
                    PbJYDataManager.getInstance().resetCurrentCid(selectAccount.getAccount(), selectAccount.getAccountType(), selectAccount.getLoginType());
                    PbTradeReconnectManager.getInstance().jyChangeAccount(selectAccount.getCid());

                    // The main activity from the stack is cast to PbFirstMainActivity, switched to
                    // its trade guide fragment, and then the trade homepage is opened through a UI
                    // command.
                    PbFirstMainActivity myTabMain = (PbFirstMainActivity) PbActivityStack.getInstance().getMainActivity();
                    myTabMain.gotoTradeGuideFragment("");
                    Intent intent = new Intent();
                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbTradeAccountSwitchActivity.this, intent, true);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
                break;
                default:
                    break;
            }
        }
    };

    public final void initData() {
        bindAccountAdapter();
    }

    public final void initView() {
        Intent intent = getIntent();
        isFromHqDetail = intent.getBooleanExtra("IsFromHQDetail", false);

        headLeftBackView = (ImageView) findViewById(R.id.img_public_head_left_back);
        headLeftBackView.setVisibility(View.VISIBLE);
        headLeftBackView.setOnClickListener(this);

        headTitleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitleView.setText(R.string.IDS_JiaoYiZhanghao);
        headTitleView.setVisibility(View.VISIBLE);

        loginOtherButton = (Button) findViewById(R.id.btn_trade_login_other_account);
        loginOtherButton.setOnClickListener(this);

        accountListView = (ListView) findViewById(R.id.lv_trade_account_switch);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PbAlreadyLoginAccountAdapter adapter = accountAdapter;
                if (adapter != null) {
                    // Tapping the row that is already selected only closes the page; tapping
                    // another row moves the mark, switches the current account the same way the
                    // info button does, and then closes, without opening the trade homepage.
                    if (adapter.getSelectionPosition() != position) {
                        adapter.setSelection(position);
                        adapter.notifyDataSetChanged();

                        PbUser selectAccount = adapter.getItem(position);
                        PbJYDataManager.getInstance().resetCurrentCid(selectAccount.getAccount(), selectAccount.getAccountType(), selectAccount.getLoginType());
                        PbTradeReconnectManager.getInstance().jyChangeAccount(selectAccount.getCid());
                    }
                    finish();
                }
            }
        });

    }

    /**
     * Colors come from the theme manager by view id and theme color key, so they follow the active
     * theme and not the layout.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradeAccountSwitchActivity.this, R.id.rl_trade_account_switch, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradeAccountSwitchActivity.this, R.id.ind_trade_acc_switch_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradeAccountSwitchActivity.this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradeAccountSwitchActivity.this, R.id.btn_trade_login_other_account, "c_28_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradeAccountSwitchActivity.this, R.id.btn_trade_login_other_account, "c_1_5");
    }

    public void logoutAccount(int accountIndex) {
        // Does nothing when the list has not been loaded or the index is at or past its end.
        if (null != accountList && accountIndex < accountList.size()) {
            PbUser account = accountList.get(accountIndex);
            Integer cid = account.getCid();
            // Logs out by cid, then refreshAccountList either reselects the current user or leaves
            // the trade pages when none is left.
            PbJYDataManager.getInstance().logoutAccount(cid);
            refreshAccountList();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == headLeftBackView.getId()) {
            finish();
        } else if (viewId == loginOtherButton.getId()) {
            // The flag is set to false before the other-account login screen opens; onResume then
            // reloads the list, so accounts logged in there show up on return.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            Intent intent = new Intent(PbTradeAccountSwitchActivity.this, PbTradeLoginOtherActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout has to be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.pb_trade_account_switch_activity);

        initView();
        initViewColors();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up accounts logged in or out while this screen was
        // hidden.
        initData();
    }

    /**
     * Returns the list position whose cid matches the current user, or -1 if there is no current
     * user or no match; with cids [7, 9] and current cid 9 it returns 1.
     */
    public final int findCurrentUserIndex() {
        int currentIndex = -1;
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return currentIndex;
        }
        Integer currentCid = currentUser.getCid();

        for (int i = 0; i < accountList.size(); i++) {
            Integer cid = accountList.get(i).getCid();

            // equals compares the Integer cids by value, whereas == on boxed Integers would
            // compare identity.
            if (currentCid.equals(cid)) {
                currentIndex = i;
                break;
            }
        }

        return currentIndex;
    }

    public final void refreshAccountList() {
        loadAccountList();
        // Both checks are needed: a non-empty list with no current user also takes the exit
        // branch.
        if (!accountList.isEmpty() && PbJYDataManager.getInstance().getCurrentUser() != null) {
            int selectIndex = findCurrentUserIndex();
            accountAdapter.setSelection(selectIndex);
            accountAdapter.notifyDataSetChanged();
        } else {
            // no logged-in account left: leave the trade pages
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            // With a custom login page, the SDK page-jump interface gets a bundle with the exit
            // flag and the MINI_TRADE_LOGIN page id, and this activity finishes; otherwise a UI
            // command opens the built-in trade login page.
            if (PbSdkData.getInstance().isUseCustomLoginPage()) {
                setResult(FINISH_TRADE_PAGE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("PbPageJumpInter_EXIT_TRADE_PAGE", true);
                bundle.putInt("PbPageJumpInter_PAGE_ID", PbUIPageDef.MINI_TRADE_LOGIN);
                PbSdkData.getInstance().getPbPageJumpInter().jumpPage(bundle);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradeAccountSwitchActivity.this, intent, true);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }
    }

    public final void loadAccountList() {
        if (accountList == null) {
            accountList = new ArrayList<>();
        }

        accountList.clear();

        // The list is cleared first, so it holds exactly the users the data manager returns now,
        // with no entries left from the previous load.
        List<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        accountList.addAll(users);

    }

    public final void bindAccountAdapter() {
        loadAccountList();

        // With no logged-in users, no adapter is created and the list view keeps the adapter it
        // already had.
        if (accountList != null && !accountList.isEmpty()) {
            if (isFromHqDetail) {
                accountAdapter = new PbAlreadyLoginAccountAdapter(accountList, PbTradeAccountSwitchActivity.this, messageHandler, isFromHqDetail);
            } else {
                accountAdapter = new PbAlreadyLoginAccountAdapter(accountList, PbTradeAccountSwitchActivity.this, messageHandler);
            }

            int selectIndex = findCurrentUserIndex();
            // The selection is set before the adapter is attached, so the current user's row is
            // marked from the first draw; -1 leaves no row marked.
            accountAdapter.setSelection(selectIndex);
            accountListView.setAdapter(accountAdapter);
        }

    }
}
