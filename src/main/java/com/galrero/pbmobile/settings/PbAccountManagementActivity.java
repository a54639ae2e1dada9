/*
 * Lists the cloud-bound trading accounts of login type "6" and lets the user bind or unbind them.
 * onPreCreated sets the layout, wires the views and calls initData, whose refreshAccounts posts
 * queryBindAccounts 300 ms later on a lazily created Handler. Each query result replaces the
 * ListView adapter and toggles the empty-state layout. The bind button runs showBindAccountDialog,
 * which checks the cloud URL, the trade login, visitor status and current binding before it binds,
 * opens the trade login screen or shows a message. The "bind_complete" broadcast and the bind and
 * unbind callbacks all end in refreshAccounts. onDestroy unregisters the receiver and nulls the
 * handler, and queryBindAccounts checks the handler before it runs.
 */
package com.galrero.pbmobile.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PbAccountManagementActivity extends PbBaseActivity {
    /**
     * Request codes for startTradeLogin: REQUEST_CODE_LOGIN when no trade session is logged in,
     * REQUEST_CODE_LOGIN_OTHER when the user picks another account to bind.
     */
    public static final int REQUEST_CODE_LOGIN = 2028;
    public static final int REQUEST_CODE_LOGIN_OTHER = 2030;

    public ListView accountList;
    public TextView bindAccountButton;
    /**
     * Created on the first refreshAccounts call and nulled in onDestroy; queryBindAccounts returns
     * early while it is null, so a delayed query does nothing after destroy.
     */
    public Handler handler;
    /**
     * True while an unbind request is in flight; showUnbindDialog returns early while it is set,
     * and both unbind callbacks clear it.
     */
    public boolean unbinding = false;
    /**
     * Kept from the registration in onPreCreated so that onDestroy can unregister the same
     * receiver.
     */
    public BroadcastReceiver bindCompleteReceiver;
    /**
     * getView casts each entry to BasicUserInfo, so the list may hold only that type or null
     * entries.
     */
    public class AccountAdapter extends BaseAdapter {
        /**
         * Held by reference; refreshAccountList reads it back through getAccounts and puts it
         * after the newly matched accounts.
         */
        public List<Object> accounts;
        public LayoutInflater inflater;
        public class ViewHolder {
            public TextView nameView;
            public TextView stateView;
            public RelativeLayout clickArea;
        }

        public AccountAdapter(Context context, List<Object> data) {
            accounts = data;
            inflater = LayoutInflater.from(context);
        }
        public List<Object> getAccounts() {
            return this.accounts;
        }

        public void setAccounts(List<Object> accounts) {
            this.accounts = accounts;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list, which happens when onQueryOver delivers null.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {//列表项为空
                holder = new ViewHolder();
                // Inflated without a parent; the holder's view fields are filled further down, and
                // only for rows that have an account.
                convertView = inflater.inflate(R.layout.pb_account_list_item, null);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PbBindAccountManager.BasicUserInfo account = (PbBindAccountManager.BasicUserInfo) this.accounts.get(position);
            // Null entries and entries with an empty tradeAccount return the view with its text
            // and click listener cleared.
            convertView.findViewById(R.id.account_clik_area).setOnClickListener(null);
            ((TextView) convertView.findViewById(R.id.account_name)).setText("");
            ((TextView) convertView.findViewById(R.id.account_bind_state)).setText("");
            if (account == null) {
                return convertView;
            }
            if (TextUtils.isEmpty(account.tradeAccount)) {
                // 账号为空时直接返回
                return convertView;
            }
            // The holder fields are looked up again on every bind, so a recycled row always points
            // at its own views.
            holder.nameView = (TextView) convertView.findViewById(R.id.account_name);
            holder.stateView = (TextView) convertView.findViewById(R.id.account_bind_state);
            holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.account_clik_area);
            //添加数据
            setAccountName(account, holder.nameView);
            setBindStatusText(account.getBindStatus(),holder.stateView);
            // The lambda captures this row's account, and onAccountItemClick reads its bind status
            // at click time, not at bind time.
            holder.clickArea.setOnClickListener(v -> onAccountItemClick(account,v));
            return convertView;
        }

        /**
         * Builds the row title, e.g. tradeAccount "12345" with seatGroupName "A" gives "12345(A)";
         * an empty group name shows "12345", and a null account leaves the text empty.
         */
        public final void setAccountName(PbBindAccountManager.BasicUserInfo userInfo,TextView textView){
            textView.setText("");
            if (userInfo == null || userInfo.tradeAccount == null){
                return;
            }
            textView.setText(userInfo.tradeAccount);
            if (!TextUtils.isEmpty(userInfo.seatGroupName)){
                textView.setText(userInfo.tradeAccount + "(" +userInfo.seatGroupName + ")");
            }
        }


        /**
         * Status 0 shows "解绑" (unbind) and -3 shows "绑定中" (binding); any other status leaves the
         * label blank.
         */
        public final void setBindStatusText(int bindStatus,TextView textView){
            textView.setText("");
            if (bindStatus == 0){
                textView.setText("解绑");
            }else if (bindStatus == -3){
                textView.setText("绑定中");
            }
        }

        /**
         * Taps on a row with status -3 are ignored, status 0 opens the unbind confirmation, and
         * any other status does nothing.
         */
        private void onAccountItemClick(PbBindAccountManager.BasicUserInfo userInfo, View view){
            if (userInfo.getBindStatus() == -3){
                return;
            }
            if (userInfo.getBindStatus() == 0){
                // 解绑
                showUnbindDialog(userInfo);
            }
        }
    }
    //region 私有
    private void onBackClick(View view) {
        finish();
    }

    private void onBindAccountClick(View view) {
        showBindAccountDialog();
    }


    //region 广播
    private void onBindCompleteBroadcast(Context context, Intent intent) {
        refreshAccounts(false);
    }
    //endregion
//endregion

    //region 私有方法
    public final void initData() {
        refreshAccounts(true);
    }

    public final void initView() {
        // The back arrow in the title bar finishes the activity.
        processTitle(this::onBackClick, getString(R.string.IDS_Account_management));
        accountList = (ListView) findViewByIdAutoCast(R.id.account_list);
        bindAccountButton = (TextView)findViewByIdAutoCast(R.id.account_bind_account);
        bindAccountButton.setOnClickListener(this::onBindAccountClick);
        PbThemeManager.getInstance().setBackgroundResource(bindAccountButton,"pb_layout_corner_3dp_bg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * Reads the manager's status for the currently logged-in account, not for any row in the list.
     */
    public final boolean isCurrentAccountBound(){
        return PbBindAccountManager.getInstance().getBindStatus() == 0;
    }
    /**
     * Each of the three listener callbacks refreshes the list after binding finishes, fails or is
     * cancelled, and errors are also logged. refreshAccountList runs right after binding starts,
     * so the current account shows at once ahead of the earlier rows.
     */
    private void bindCurrentAccount(String usrAccount, View view){
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingComplete() {
                refreshAccounts(false);
            }

            @Override
            public void onBindingError(String s, boolean b) {
                PbLog.d("bind error" + s);
                refreshAccounts(false);
            }

            @Override
            public void onBindingCancel() {
                refreshAccounts(false);;
            }
        });

        PbBindAccountManager.getInstance().startBindingAccount(getBindingProgress("交易账号绑定中..."));
        // 查找新增加的
        refreshAccountList(usrAccount);
    }

    /**
     * Both "bind other account" choices open the trade login with the same request code.
     */
    private void onBindNewAccountClick(View view){
        startTradeLogin(REQUEST_CODE_LOGIN_OTHER);
    }

    private void onBindOtherAccountClick(View view){
        startTradeLogin(REQUEST_CODE_LOGIN_OTHER);
    }

    /**
     * Puts the type "6" users whose tradeAccount equals usrAccount first and the adapter's current
     * entries after them, then installs a fresh adapter. Example: manager users {A, B}, usrAccount
     * B, current list [C] gives [B, C]. Entries are not deduplicated, so a B already on screen
     * appears twice.
     */
    public final void refreshAccountList(String usrAccount){
        AccountAdapter accountAdapter = (AccountAdapter) accountList.getAdapter();
        LinkedHashSet<PbBindAccountManager.BasicUserInfo> settedAccounts = PbBindAccountManager.getInstance().getUsersOfLoginType("6");
        List<Object> settedList = new ArrayList<>();
        if (settedAccounts != null){
            for (PbBindAccountManager.BasicUserInfo user: settedAccounts){
                if (user.tradeAccount.equals(usrAccount)){
                    settedList.add(user);
                }
            }
        }
        // 绑定前的数据
        List<Object> accountsBefore = accountAdapter == null ? null : accountAdapter.getAccounts();
        if (accountsBefore != null && !accountsBefore.isEmpty()){
            settedList.addAll(accountsBefore);
        }
        accountAdapter = new AccountAdapter(PbAccountManagementActivity.this, settedList);
        accountList.setAdapter(accountAdapter);
        updateEmptyState(settedList.size() == 0);
    }

    /**
     * Each call posts its own query 300 ms later. Earlier posts are not cancelled, so quick
     * successive calls each run a query.
     */
    public final void refreshAccounts(boolean needProgress) {
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(() -> {
            queryBindAccounts(needProgress);
        }, 300);
    }

    public final void showBindAccountDialog() {
        // With no cloud trade URL configured, the user only gets a "not supported" alert and
        // nothing else happens.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder().setMsg("当前不支持云交易")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确定", v -> {
                        onDismissClick(v);
                    }).show();
            return;
        }

        // The first cid registered for login type "6" decides whether a trade session counts as
        // logged in.
        ArrayList<Integer> arrayList = PbJYDataManager.getInstance().getCidArrayFromLoginType("6");

        PbTradeData tradeData = null;
        if (arrayList != null && arrayList.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(arrayList.get(0));
        }

        // With no trade data or no login flag, the user is sent to the trade login first.
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            // 去登录
            startTradeLogin(REQUEST_CODE_LOGIN);
            return;
        }

        if (PbJYDataManager.getInstance().getCurrentUser() == null){
            return;
        }

        // Visitors without a token go to the registration page instead of binding.
        if (PbBindAccountManager.getInstance().isVisitorWithoutToken()){
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }

        String usrAccount = PbJYDataManager.getInstance().getCurrentUser().getAccount();

        // If the current account is already bound, the dialog only offers to bind another account
        // through a new login.
        if (isCurrentAccountBound()){
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder().setMsg("当前交易账号已绑定")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", v -> {
                        onCancelBindClick(v);
                    })
                    .setPositiveButton("绑定其他账号",this::onBindNewAccountClick).show();
            return;
        }

        // Three choices: bind the logged-in account, log in with another account, or cancel.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder().setMsg("绑定当前登录的交易账号吗？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setButton1("绑定", view -> {
                    bindCurrentAccount(usrAccount,view);
                })
                .setButton2("绑定其他账号", this::onBindOtherAccountClick)
                .setButton3("取消", PbAccountManagementActivity::onCancelClick).show();

    }

    /**
     * The extras ask the login screen to use login type "6" and to return a result to this
     * activity.
     */
    public final void startTradeLogin(int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("USE_LOGINTYPE", true);
        intent.putExtra("LOGINTYPE", "6");
        intent.putExtra("PB_START_FOR_LOGIN_RESULT", true);
        intent.setClass(this, PbTradeLoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Skips the query while the activity is finishing or after onDestroy has cleared the handler.
     * The progress stays null unless needProgress is set.
     */
    private void queryBindAccounts(boolean needProgress) {
        if (isFinishing() || handler == null){
            return;
        }

        PbBindAccountManager.BindingProgress progress = null;
        String msg = "云服务查询中...";
        if (needProgress) {
            progress = getBindingProgress(msg);
        }
        PbBindAccountManager.getInstance().getBindAccounts("0","6",new PbBindAccountManager.OnQueryInterface() {
            @Override
            public void onQueryError(Throwable throwable) {
                // On failure the user sees a toast, and the list is reset to an empty adapter with
                // the empty layout shown.
                Toast.makeText(PbAccountManagementActivity.this,"查询绑定失败",Toast.LENGTH_SHORT).show();
                accountList.setAdapter(new AccountAdapter(PbAccountManagementActivity.this,new ArrayList<>()));
                updateEmptyState(true);
            }

            @Override
            public void onQueryOver(List<Object> arrayList) {
                // A null or empty result shows the empty layout; the adapter reports a count of 0
                // for null.
                accountList.setAdapter(new AccountAdapter(PbAccountManagementActivity.this,arrayList));
                updateEmptyState(arrayList == null || arrayList.size() == 0);
            }
        },progress);
    }

    public final void updateEmptyState(boolean empty){
        findViewById(R.id.no_account_layout).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public final void showTipDialog(String msg){
        new PbAlertDialog(this)
                .builder().setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public static void onCancelBindClick(View v) {}

    public static void onCancelClick(View v) {}

    public static void onDismissClick(View v) {
    }

    /**
     * While an unbind is in flight, taps on bound rows open no second dialog.
     */
    public final void showUnbindDialog(PbBindAccountManager.BasicUserInfo userInfo){
        if (unbinding){
            return;
        }
        new PbAlertDialog(this)
                .builder().setMsg("解绑后无法使用条件单/止损止盈，是否继续？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("继续", view -> {
                    unbindAccount(userInfo,view);
                }).setNegativeButton("取消", PbAccountManagementActivity::onCancelUnbindClick)
                .show();
    }

    public static void onCancelUnbindClick(View v) {}

    /**
     * The flag is set before the request goes out. On success the manager is told through
     * onSuccessfulUnbound, using the row's loginType, type and tradeAccount, and the list is
     * refreshed. On error the flag is only cleared.
     */
    private void unbindAccount(PbBindAccountManager.BasicUserInfo userInfo, View view){
        unbinding = true;
        PbBindAccountManager.getInstance().unbindAccount(userInfo, new PbBindAccountManager.OnQueryInterface() {
            @Override
            public void onQueryError(Throwable throwable) {
                unbinding = false;
            }

            @Override
            public void onQueryOver(List<Object> arrayList) {
                unbinding = false;
                PbBindAccountManager.getInstance().onSuccessfulUnbound(userInfo.loginType, userInfo.type, userInfo.tradeAccount);
                refreshAccounts(false);
            }
        },getBindingProgress("解绑中..."));
    }

    //endregion

    //region PbBaseActivity
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView looks up its views, and initView before initData,
        // whose query fills accountList.
        setContentView(R.layout.pb_my_account_setting_activity);

        initView();
        initData();

        bindCompleteReceiver =  PbBroadcast.getInstance().register(this,"bind_complete",this::onBindCompleteBroadcast);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first. removeCallbacksAndMessages(null) then drops every
        // pending delayed query before the handler is nulled.
        PbBroadcast.getInstance().unRegisterBroadcast(this, bindCompleteReceiver);
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
    //endregion
}
