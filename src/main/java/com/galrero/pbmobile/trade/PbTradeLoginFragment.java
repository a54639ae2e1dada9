/*
 * Collects an account and password for the chosen login type and hands them to
 * PbTradeLoginDelegate.loginTrade, together with a node config read from the delegate's trade
 * speed module. The delegate's callback either moves the host on or shows the failure text. The
 * type starts as "0" and changes through setLoginTypeFromHome or the type picker's result, and
 * both paths relabel typeView. The delegate is created on first use and is told about show and
 * hide on resume, pause and unhide. initView must run before login or showMessage, since both use
 * its views.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.sdk.option.PbProcResultCallback;
import com.galrero.pbmobile.sdk.option.PbTradeLoginDelegate;
import com.galrero.pbmobile.settings.address.PbAddressUtils;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Trade login page: account and password of one login type, sent through PbTradeLoginDelegate.
 * The type is chosen on PbTradeLeiXingActivity from the trade-supported types of PbMain.cfg.
 * A refused login shows the server's reason; a completed one moves the host on to the trade guide.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener {
    /** Trade online time choices in minutes; entry 3 is the default, the last the longest. */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {5, 10, 15, 30, 60, 120};

    /**
     * The login type code. It is only ever replaced by a non-empty value.
     */
    public String loginType = "0";
    public String systemType;
    /**
     * Kept so that the picker's result can pass the same flag back through setLoginTypeFromHome.
     */
    public boolean fromHome;
    public boolean loginOther;
    public EditText accountEdit;
    public EditText passwordEdit;
    public TextView messageView;
    public TextView typeView;
    public PbTradeLoginDelegate loginDelegate;
    public PbOnTradeFragmentListener tradeFragmentListener;

    public void setLoginTypeFromHome(String type, boolean fromHome) {
        if (!TextUtils.isEmpty(type)) {
            loginType = type;
        }
        this.fromHome = fromHome;
        // Can run before initView, because showLoginType skips while typeView is null and initView
        // calls it again.
        showLoginType();
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setLoginOther(boolean loginOther) {
        this.loginOther = loginOther;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stays null when the host does not implement PbOnTradeFragmentListener; a successful
        // login then leads nowhere.
        if (activity instanceof PbOnTradeFragmentListener) {
            tradeFragmentListener = (PbOnTradeFragmentListener) activity;
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.pb_trade_login_fragment, null);
        accountEdit = (EditText) view.findViewById(R.id.edit_trade_login_account);
        passwordEdit = (EditText) view.findViewById(R.id.edit_trade_login_password);
        messageView = (TextView) view.findViewById(R.id.tv_trade_login_message);
        typeView = (TextView) view.findViewById(R.id.tv_trade_login_type);
        typeView.setOnClickListener(this);
        Button loginButton = (Button) view.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);
        showLoginType();
        return view;
    }

    /** Names the chosen login type, as the type list names it. */
    public final void showLoginType() {
        if (typeView != null) {
            // Finds the code's position in this fixed list and shows the name at the same index;
            // for example, "6" is index 2, 股票期权交易. A code that is not in the list, such as "3", is
            // shown as the raw code.
            int i = Arrays.asList("0", "5", "6", "7", "8", "9", "10").indexOf(loginType);
            typeView.setText(i < 0 ? loginType : new String[]{"普通沪深交易", "融资融券交易(信用交易)", "股票期权交易",
                    "黄金交易", "期货交易", "外盘交易", "现货交易"}[i]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on result code 11 with data; requestCode is not checked.
        if (resultCode == 11 && data != null) {
            // The picker returns an index, which is read back against PbGlobalData's current list
            // and defaults to 0 when missing. An index outside that list makes ArrayList.get
            // throw.
            setLoginTypeFromHome(PbGlobalData.getInstance().getJYSupportTypeArray().get(data.getIntExtra("LoginTypeIndex", 0)), fromHome);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageHide in onPause. onHiddenChanged reports only the show side.
        getLoginDelegate().onPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        getLoginDelegate().onPageHide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getLoginDelegate().onPageShow();
        }
    }

    public final PbTradeLoginDelegate getLoginDelegate() {
        if (loginDelegate == null) {
            // Built once with the current activity and reused for every login; each login replaces
            // its callback.
            loginDelegate = new PbTradeLoginDelegate(getActivity());
        }
        return loginDelegate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_trade_login) {
            // The account is trimmed, while the password is sent exactly as typed.
            login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString());
        } else if (v.getId() == R.id.tv_trade_login_type) {
            ArrayList<String> types = PbGlobalData.getInstance().getJYSupportTypeArray();
            // Sends the full type list and the index of the current type, which is -1 when
            // loginType is not in the list. The request code is 11.
            startActivityForResult(new Intent(getActivity(), PbTradeLeiXingActivity.class).putExtra("LoginTypeList", types)
                    .putExtra("CurrentLoginTypeIndex", types.indexOf(loginType)), 11);
        }
    }

    /**
     * Sends the login of the account to the node chosen for this login type (the first node when
     * none is chosen).
     */
    public final void login(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            // Both checks come before any request; when both fields are empty, the account message
            // wins.
            showMessage(TextUtils.isEmpty(account) ? "请输入交易账号" : "请输入交易密码");
            return;
        }
        messageView.setText("");
        // The saved node id counts from 1 and becomes an index counting from 0; for example, "3"
        // gives 2. Any id below 1 is clamped to 0, the first node.
        int node = Math.max(PbSTD.StringToInt(PbAddressUtils.getTradeSelectNodeId(loginType)) - 1, 0);
        PbTradeLoginDelegate delegate = getLoginDelegate();
        // Set before loginTrade so that this request's outcome reaches it. onFailure(Bundle) is
        // empty, so a failure reported that way shows nothing.
        delegate.callback = new PbProcResultCallback() {
            @Override
            public void onSuccess() {
                if (tradeFragmentListener != null) {
                    tradeFragmentListener.gotoTradeGuideFragment(loginType);
                }
            }

            @Override
            public void onFailure(String reason) {
                showMessage(reason);
            }

            @Override
            public void onFailure(Bundle bundle) {
            }
        };
        // loadNodeConfig gets node + 1, so it looks up the same NodeN key the saved id names; for
        // example, index 2 reads "Node3". A null config is passed on as it is.
        delegate.loginTrade(loginType, node, loadNodeConfig(delegate, node + 1), new HashMap<String, String>(), null, "0",
                account, password, false, null);
    }

    /** Node nodeId of this login type in the trade server list (tradeserver.cfg), or null. */
    public final JSONObject loadNodeConfig(PbTradeLoginDelegate delegate, int nodeId) {
        byte[] buf = new byte[16384];
        // The buffer's length is passed with it, so the module knows how much it may fill; a
        // negative return means no server list, and the login gets a null config.
        if (((PbTradeSpeedService) delegate.tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(buf.length, buf) < 0) {
            return null;
        }
        // Any unfilled tail stays zero bytes; decoding turns them into NUL chars, which trim()
        // strips because it removes every char up to U+0020.
        Object servers = JSONValue.parse(new String(buf, StandardCharsets.UTF_8).trim());
        // A top level that is not an object, or a missing LoginType_<type> key, gives null rather
        // than throwing; a missing Node key also gives null.
        Object type = servers instanceof JSONObject ? ((JSONObject) servers).get("LoginType_" + loginType) : null;
        return type instanceof JSONObject ? (JSONObject) ((JSONObject) type).get("Node" + nodeId) : null;
    }

    public final void showMessage(String message) {
        messageView.setText(message);
        // The text is shown both in the page's message line and as a toast.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
