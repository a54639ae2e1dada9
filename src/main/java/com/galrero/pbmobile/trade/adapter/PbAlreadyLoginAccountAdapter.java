/*
 * Binds a list of logged-in PbUser accounts to list rows, showing the server name, an account type
 * label, a masked account number and a login type label with a matching theme background. The
 * selection field is shared state: getView checks a row's box when its position equals selection,
 * setSelection writes it, and both button listeners reset it to -1 when their row is the selected
 * one. The back and logout buttons do no work themselves; each click is reported through the
 * Handler as a message whose arg1 is the row position, and the screen that owns the Handler acts
 * on it.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbAlreadyLoginAccountAdapter extends BaseAdapter
{
    public Context context;
    public List<PbUser> accounts;
    /**
     * Position of the checked row, with -1 meaning none. It is compared with raw list positions,
     * so after the list changes a stale value checks whatever row now sits at that position.
     */
    public int selection = -1;
    /**
     * Controls only the back button's visibility; the logout button's visibility is never set
     * here, so it stays as the row layout defines it.
     */
    public boolean showButtons = false;

    /**
     * May be null, in which case both button listeners drop their clicks without sending anything.
     */
    public Handler handler;

    /**
     * Leaves showButtons false, so rows built by this adapter hide their back button.
     */
    public PbAlreadyLoginAccountAdapter(List<PbUser> list, Context context, Handler handler)
    {
        this.accounts = list;
        this.context = context;
        this.handler = handler;
    }

    public PbAlreadyLoginAccountAdapter(List<PbUser> list, Context context, Handler handler,
            boolean btns)
    {
        this.accounts = list;
        this.context = context;
        this.handler = handler;
        this.showButtons = btns;
    }

    @Override
    public int getCount()
    {
        // accounts must be non-null; it is held by reference, so changes to the caller's list or a
        // swap through setList show up on the next refresh.
        return accounts.size();
    }

    @Override
    public PbUser getItem(int position)
    {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        // A new row is inflated and its child views are looked up once, then cached in the view's
        // tag so that recycled rows skip the findViewById calls.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.pb_trade_login_alreay_account_listview_item, null);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.llayout_login_already_item);
            holder.exchangeName = (TextView) convertView
                    .findViewById(R.id.tv_already_login_quanshang);
            holder.accountTypeText = (TextView) convertView
                    .findViewById(R.id.tv_already_login_account_type);
            holder.accountText = (TextView) convertView.findViewById(R.id.tv_already_login_account);
            holder.loginTypeText = (TextView) convertView.findViewById(R.id.tv_already_login_type);
            holder.chooseBox = (CheckBox) convertView
                    .findViewById(R.id.cb_alreay_login_account_choose);
            holder.backButton = (Button) convertView.findViewById(R.id.btn_already_acc_back_to_index);
            holder.logoutButton = (Button) convertView.findViewById(R.id.btn_already_acc_logout);
            holder.exchangeIcon = (ImageView)convertView.findViewById(R.id.iv_already_login_quanshang_icon);

            convertView.setTag(holder);
        }
        else
        {
            // 取得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        // account and loginType are dereferenced below without a null check, so every user in the
        // list needs both set.
        PbUser user = accounts.get(position);
        String exchangeName = user.getTradeServerName();
        String accountType = user.getAccountType();
        String account = user.getAccount();
        String loginType = user.getLoginType();
        holder.exchangeName.setText(exchangeName);
        String accountTypeName = getAccountTypeName(accountType);
        holder.accountTypeText.setText(accountTypeName);

        // Masking keeps the first two characters, then "****", then the last three when the length
        // is over 5 or the last two when it is exactly 5; four characters or fewer are shown
        // unchanged. For example, "12345678" becomes "12****678" and "12345" becomes "12****45".
        int len = account.length();
        if (!TextUtils.isEmpty(account) && len > 4)
        {
            if(len > 5) {
                account = account.substring(0, 2) + "****" + account.substring(len - 3, len);
            }else{
                account = account.substring(0, 2) + "****" + account.substring(len - 2, len);
            }
        }

        holder.accountText.setText(account);

        // Each known login code sets both the label and the row background from the theme, and
        // codes "9" and "5" share the color c_8_11. For any other code the label is empty and the
        // background is not set here.
        String loginTypeName = "";
        if (loginType.equals("0"))
        {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_6"));
            loginTypeName = context.getResources().getString(R.string.IDS_Login_ZQ);
        }
        else if (loginType.equals("6"))
        {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_7"));
            loginTypeName = context.getResources().getString(R.string.IDS_Login_QQ);
        }
        else if (loginType.equals("8"))
        {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_8"));
            loginTypeName = context.getResources().getString(R.string.IDS_Login_QH);
        }
        else if (loginType.equals("9"))
        {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_11"));
            loginTypeName = context.getResources().getString(R.string.IDS_Login_WP);
        }
        else if (loginType.equals("7"))
        {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_9"));
            loginTypeName = context.getResources().getString(R.string.IDS_Login_HJ);
        }
        else if (loginType.equals("5"))
        {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_11"));
            loginTypeName = context.getResources().getString(R.string.IDS_Login_XY);
        }
        else if (loginType.equals("10"))
        {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_10"));
            loginTypeName = context.getResources().getString(R.string.IDS_Login_XH);
        }
        holder.loginTypeText.setText(loginTypeName);
        // The checked state is set on every bind, because a recycled view still carries the
        // checked state of the row it last showed.
        if (selection == position)
        {
            holder.chooseBox.setChecked(true);
        }
        else
        {
            holder.chooseBox.setChecked(false);
        }
        // Visibility is set on every bind for the same reason, since a recycled view keeps its
        // previous visibility.
        if (showButtons)
        {
            holder.backButton.setVisibility(View.VISIBLE);
        }
        else
        {

            holder.backButton.setVisibility(View.GONE);
        }

        // New listeners are attached on every bind so that a recycled view reports the position it
        // now shows, not the position it was first inflated for.
        holder.backButton.setOnClickListener(new OnAccInfoClickListener(position));
        holder.logoutButton.setOnClickListener(new OnLogoutClickListener(position));

        /** 文本颜色设置 */
        holder.loginTypeText.setTextColor(PbThemeManager.getInstance().getColorById("c_8_18"));
        holder.exchangeName.setTextColor(PbThemeManager.getInstance().getColorById("c_8_18"));
        holder.accountTypeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.accountText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // A value of -1 from the app info means there is no icon; the icon view's background is
        // then left unchanged.
        int iconResId = PbGlobalData.getInstance().getPbAppInfo().getIcon();
        if(-1 != iconResId){
            holder.exchangeIcon.setBackgroundResource(iconResId);
        }
        return convertView;
    }

    public int getSelectionPosition()
    {
        return selection;
    }

    /**
     * Only stores the value; the checkboxes change after the caller calls notifyDataSetChanged.
     */
    public void setSelection(int selection)
    {
        this.selection = selection;
    }

    public void setList(List<PbUser> list)
    {
        this.accounts = list;
    }

    public List<PbUser> getList()
    {
        return accounts;
    }

    /**
     * Maps "0" and "a" to two fixed labels and returns an empty string for any other value.
     * accountType must be non-null because equals is called on it.
     */
    public final String getAccountTypeName(String accountType)
    {
        if (accountType.equals("0"))
        {
            return "资金账号";
        }
        else if (accountType.equals("a"))
        {
            return "客户号";
        }
        return "";

    }

    /**
     * Cached child views of one row, stored in that row's tag by getView.
     */
    public class ViewHolder
    {
        /** 整个item */
        public LinearLayout itemLayout;
        /** 券商 */
        public TextView exchangeName;
        /** 账号类型 */
        public TextView accountTypeText;
        /** 账号 */
        public TextView accountText;
        /** 类型 */
        public TextView loginTypeText;
        /** 多选按钮 */
        public CheckBox chooseBox;
        /** 返回首页按钮 */
        public Button backButton;
        /** 退出按钮 */
        public Button logoutButton;
        /** 券商图标 */
        public ImageView exchangeIcon;
    }

    /**
     * 已登录账户界面 返回首页按钮的点击事件
     * 
     */
    public class OnAccInfoClickListener implements View.OnClickListener
    {
        /**
         * The row position captured when getView created this listener.
         */
        public int position;

        public OnAccInfoClickListener(int pos)
        {
            this.position = pos;
        }

        @Override
        public void onClick(View v)
        {
            // The selection is cleared before the click is reported, so the row shows unchecked on
            // the next redraw; this listener does not trigger a redraw itself.
            if (selection == position)
            {
                selection = -1;
            }
            if ( null != PbAlreadyLoginAccountAdapter.this.handler )
            {
                // obtainMessage takes the message from the Handler's pool, and the message is
                // handled on the Handler's thread with the row position in arg1.
                Message message = PbAlreadyLoginAccountAdapter.this.handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_ACCINFO_BUTTON_CLICK;
                message.arg1 = position;
                PbAlreadyLoginAccountAdapter.this.handler.sendMessage(message);
            }
        }
    }

    /**
     * 已登录账户界面 退出按钮的点击事件
     * 
     */
    public class OnLogoutClickListener implements View.OnClickListener
    {
        public int position;

        public OnLogoutClickListener(int pos)
        {
            this.position = pos;
        }

        @Override
        public void onClick(View v)
        {
            // Works the same way as the back-button listener but sends
            // MSG_ADAPTER_LOGOUT_BUTTON_CLICK.
            if (selection == position)
            {
                selection = -1;
            }
            if (null != PbAlreadyLoginAccountAdapter.this.handler)
            {
                Message message = PbAlreadyLoginAccountAdapter.this.handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_LOGOUT_BUTTON_CLICK;
                message.arg1 = position;
                PbAlreadyLoginAccountAdapter.this.handler.sendMessage(message);
            }
        }
    }
}
