/*
 * Lets the user type a server address (an IP and one or two ports) and hands it back to the
 * calling screen as an activity result. onPreCreated inflates the layout, initView reads the
 * VIEW_TYPE extra and wires the views, and applyThemeColors tints them. The activity is the
 * TextWatcher for all three fields, so afterTextChanged recolours whichever field has focus while
 * the user types. Confirm runs submit, which packs the entries into an AddressBean marked
 * "ManualAdd" and returns it with result code 102 unless the required fields are empty; the
 * header's cancel button only finishes.
 */
package com.galrero.pbmobile.settings.address;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PbAddAddressActivity extends PbBaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Intent extra keys: VIEW_TYPE carries VIEW_HQ or VIEW_TRADE, which picks the title, the
     * visible port rows and the emptiness test in submit; TRADE_TYPE_NUM is passed to
     * PbAddressUtils.getTradeTypeName to build the trade title.
     */
    public static final String VIEW_TYPE  = "VIEW_TYPE";
    public static final String VIEW_HQ    = "VIEW_TYPE1";
    public static final String VIEW_TRADE = "VIEW_TYPE2";
    public static final String TRADE_TYPE_NUM = "TRADE_TYPE";
    public String          viewType;
    public TextView        titleText;
    public TextView        rightButton;
    public LinearLayout    portTwoLine;
    public EditText        ipEdit;
    public EditText        port1Edit;
    public EditText        port2Edit;
    public ToggleButton    checkBox;
    /**
     * Read in initView from theme ids "c_1_6" and "c_1_8", the same ids applyThemeColors uses for
     * field text and hint, so invalid input is drawn in the hint colour.
     */
    public int             validColor;
    public int             invalidColor;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_add_address);
        initView();
        applyThemeColors();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText focusedEditText = getFocusedEditText();
        if (ipEdit == focusedEditText) {
            // The IP field counts as valid when either the IPv4 or the IPv6 check in PbHttpUtils
            // accepts the whole text.
            if (!checkIP(s)) {
                ipEdit.setTextColor(invalidColor);
            }
            else {
                ipEdit.setTextColor(validColor);
            }
        }
        else if (focusedEditText != null) {
            // Reached when a port field is focused. When no field is focused,
            // getFocusedEditText() returns null and nothing is tinted.
            if (!isDigits(String.valueOf(s))) {
                // For example "80a" fails isDigits and turns the field to invalidColor, and so
                // does an emptied field.
                focusedEditText.setTextColor(invalidColor);
            }
            else {
                focusedEditText.setTextColor(validColor);
            }
        }
    }

    /**
     * Returns the first focused field in the order port1, ip, port2, or null when none of the
     * three has focus.
     */
    public final EditText getFocusedEditText() {
        if (port1Edit.isFocused()) {
            return port1Edit;
        }
        if (ipEdit.isFocused()) {
            return ipEdit;
        }
        if (port2Edit.isFocused()) {
            return port2Edit;
        }

        return null;
    }

    /**
     * String.valueOf turns the CharSequence into the string both validators take; the result is
     * true if either accepts it.
     */
    public boolean checkIP(CharSequence s) {
        String str = String.valueOf(s);
        return PbHttpUtils.isValidIPV4ByJDK(str) || PbHttpUtils.isValidIPV6ByJDK(str);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // The confirm button and rightButton are the only views given this listener in initView.
        if (id == R.id.pb_btn_confirm) {
            submit();
        }
        else if (id == rightButton.getId()) {
            finish();
        }
    }

    /**
     * Looks views up by id, so it must run after setContentView; each call maps one view to a
     * theme colour id for background, text or hint.
     */
    public final void applyThemeColors(){
        //要着色的颜色字段
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_line,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, android.R.id.content,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right,"c_1_4");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,R.id.pb_et_ip,"c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_et_ip,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,R.id.pb_et_port1,"c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_et_port1,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,R.id.pb_et_port2,"c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_et_port2,"c_1_6");
    }

    public final void initView() {
        // If the extra is missing, viewType is null: neither branch below sets a title or hides a
        // row, and neither branch of submit runs.
        viewType    = getIntent().getStringExtra(VIEW_TYPE);
        titleText   = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        rightButton = (TextView) findViewById(R.id.tv_public_head_right);
        rightButton.setText(R.string.IDS_QuXiao);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        findViewById(R.id.pb_btn_confirm).setOnClickListener(this);

        portTwoLine = (LinearLayout) findViewById(R.id.pb_add_site_port2_line);
        ipEdit      = (EditText)     findViewById(R.id.pb_et_ip);
        port1Edit   = (EditText)     findViewById(R.id.pb_et_port1);
        TextView port1Text = (TextView) findViewById(R.id.pb_tv_port1);
        port2Edit   = (EditText)     findViewById(R.id.pb_et_port2);
        checkBox    = (ToggleButton) findViewById(R.id.pb_cb);

        validColor  = PbThemeManager.getInstance().getColorById("c_1_6");
        invalidColor = PbThemeManager.getInstance().getColorById("c_1_8");

        // The three fields share this activity as watcher; afterTextChanged tells them apart by
        // focus.
        ipEdit.addTextChangedListener(this);
        port1Edit.addTextChangedListener(this);
        port2Edit.addTextChangedListener(this);

        if (VIEW_HQ.equals(viewType)) {
            titleText.setText(R.string.IDS_ADDHQServer);
        }
        else if (VIEW_TRADE.equals(viewType)) {
            // Trade mode takes a single port, so the port1 label becomes "端口" and the whole port2
            // row is hidden; port2 then normally stays empty.
            String tradeTypeName = PbAddressUtils.getTradeTypeName(getIntent().getStringExtra(TRADE_TYPE_NUM));
            titleText.setText("添加".concat(tradeTypeName).concat("交易站点"));
            port1Text.setText("端口");
            portTwoLine.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null input returns false first, because "[0-9]*" also matches the empty string.
     * Examples: "8080" gives true, "80a" and "" give false.
     */
    public final boolean isDigits(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }
    /**
     * The text colours from afterTextChanged do not block this step; the field text is returned
     * exactly as typed.
     */
    public final void submit() {
        PbAddressAdapter.AddressBean addressBean = new PbAddressAdapter.AddressBean();

        String ip       = ipEdit.getText().toString();
        String port1    = port1Edit.getText().toString();
        String port2    = port2Edit.getText().toString();
        // The toggle's state goes back to the caller as the "Selected" extra.
        boolean selected = checkBox.isChecked();

        addressBean.ip      = ip;
        addressBean.port1   = port1;
        addressBean.port2   = port2;
        // PbAddressAdapter shows the delete button, in edit mode, only for beans whose source is
        // "ManualAdd".
        addressBean.source  = "ManualAdd";


        Intent intent = new Intent();
        // AddressBean is Parcelable, which is what lets it travel as an Intent extra.
        intent.putExtra("SiteData", addressBean);
        intent.putExtra("Selected", selected);

        if (TextUtils.equals(VIEW_HQ, viewType)) {
            // HQ mode: when all three fields are empty, the activity finishes without setResult,
            // so the caller gets no SiteData; any one non-empty field, such as only the IP, is
            // enough to return 102.
            if(TextUtils.isEmpty(ip) && TextUtils.isEmpty(port1) && TextUtils.isEmpty(port2)) {
                finish();
                return;
            }
            setResult(102, intent);
            finish();
        }
        else if(TextUtils.equals(VIEW_TRADE, viewType)) {
            // Trade mode checks only ip and port1, since the port2 row is hidden.
            if(TextUtils.isEmpty(ip) && TextUtils.isEmpty(port1)) {
                finish();
                return;
            }
            setResult(102, intent);
            finish();
        }

    }
}
