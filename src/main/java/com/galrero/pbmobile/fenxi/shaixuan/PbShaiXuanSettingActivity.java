/*
 * Builds the filter form in code during onPreCreated, with no layout file: four spinners, a
 * percentage field and a confirm button inside a themed ScrollView. loadCondition then fills the
 * form from the saved condition string. saveCondition rejects an empty percentage, joins the
 * selections with '|', stores the result and finishes. Spinner positions are what get saved, and
 * for the underlying each position indexes biaoDiList, whose entry 0 is the "All" choice.
 */
package com.galrero.pbmobile.fenxi.shaixuan;

import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期权筛选设置: edits the filter condition that PbShaixuanFragment reads from the preference
 * "hq_query_condition" (underlying id|market|name|period|rise or fall|lever|vitality) and returns
 * PbShaixuanFragment.REQUEST_CODE after saving it, so the list is filtered again.
 */
public class PbShaiXuanSettingActivity extends PbBaseActivity {

    /**
     * The stored values are positions in these arrays, so reordering an array changes what saved
     * conditions mean.
     */
    public static final String[] PERIODS = {"短期看涨", "中期看涨", "长期看涨", "短期看跌", "中期看跌", "长期看跌"};
    public static final String[] LEVERS = {"杠杆倍数<10", "杠杆倍数10~20", "杠杆倍数>20", "杠杆倍数全部"};
    public static final String[] VITALITIES = {"活跃度-全部", "活跃度-活跃"};

    /**
     * Each index here matches the same position in biaoDiSpinner, which is how saveCondition turns
     * a selection back into a contract.
     */
    public ArrayList<PbCodeInfo> biaoDiList = new ArrayList<>();
    public Spinner biaoDiSpinner;
    public Spinner periodSpinner;
    public Spinner leverSpinner;
    public Spinner vitalitySpinner;
    public EditText zdfEdit;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        content.setPadding(pad, pad, pad, pad);

        PbCodeInfo all = new PbCodeInfo();
        // This pseudo entry is saved like any contract, with id "All" and market 0.
        all.ContractID = "All";
        all.MarketID = 0;
        all.ContractName = "全部标的";
        biaoDiList.add(all);
        ArrayList<PbCodeInfo> list = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        // When the list is null, only the "All" entry is offered.
        if (list != null) {
            biaoDiList.addAll(list);
        }
        ArrayList<String> names = new ArrayList<>();
        for (PbCodeInfo info : biaoDiList) {
            names.add(info.ContractName);
        }
        biaoDiSpinner = addSpinner(content, "期权标的", names.toArray(new String[0]));
        periodSpinner = addSpinner(content, "看涨看跌", PERIODS);
        addLabel(content, "幅度(%)");
        zdfEdit = new EditText(this);
        // A number input without the decimal flag accepts whole numbers only, so the percentage is
        // always an integer.
        zdfEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        zdfEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        content.addView(zdfEdit);
        leverSpinner = addSpinner(content, "杠杆", LEVERS);
        vitalitySpinner = addSpinner(content, "活跃度", VITALITIES);
        Button save = new Button(this);
        save.setText("确定");
        save.setOnClickListener(v -> saveCondition());
        content.addView(save);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        scrollView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        setContentView(scrollView);
        // Called last, because it sets selections on widgets that must exist already.
        loadCondition();
    }

    public final void addLabel(LinearLayout parent, String text) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setGravity(Gravity.START);
        label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        parent.addView(label);
    }

    public final Spinner addSpinner(LinearLayout parent, String label, String[] items) {
        addLabel(parent, label);
        Spinner spinner = new Spinner(this, Spinner.MODE_DROPDOWN);
        // Only the closed spinner uses this override; the rows of the dropdown keep the adapter's
        // default look.
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // the chosen item shows on the page's ground, in the theme's text colour
                TextView shown = (TextView) super.getView(position, convertView, parent);
                shown.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                return shown;
            }
        });
        parent.addView(spinner);
        return spinner;
    }

    public final void loadCondition() {
        // Returns "" when nothing has been saved yet.
        String value = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_query_condition", "");
        if (value.isEmpty()) {
            // With no saved condition the defaults are 5 percent and lever position 3, the last
            // entry. The other spinners stay at position 0.
            zdfEdit.setText("5");
            leverSpinner.setSelection(3);
            return;
        }
        // Fields are counted from 1 in saveCondition's order: 1 contract id, 4 period, 5 ratio, 6
        // lever, 7 vitality. Market and name, fields 2 and 3, are not read back because the
        // matching list entry supplies them.
        String contractId = PbSTD.GetValue(value, 1, '|');
        for (int i = 0; i < biaoDiList.size(); i++) {
            // If the saved id is no longer in the list, the spinner stays on "All".
            if (contractId.equals(biaoDiList.get(i).ContractID)) {
                biaoDiSpinner.setSelection(i);
                break;
            }
        }
        // Clamping keeps a damaged or out-of-range value inside the array; a saved 9 selects
        // position 5.
        periodSpinner.setSelection(Math.max(0, Math.min(PERIODS.length - 1, PbSTD.StringToInt(PbSTD.GetValue(value, 4, '|')))));
        // The ratio is stored as a fraction, so a saved 0.05 shows as 5.
        zdfEdit.setText(String.valueOf(Math.round(PbSTD.StringToValue(PbSTD.GetValue(value, 5, '|')) * 100)));
        leverSpinner.setSelection(Math.max(0, Math.min(LEVERS.length - 1, PbSTD.StringToInt(PbSTD.GetValue(value, 6, '|')))));
        vitalitySpinner.setSelection(Math.max(0, Math.min(VITALITIES.length - 1, PbSTD.StringToInt(PbSTD.GetValue(value, 7, '|')))));
    }

    /**
     * Writes the seven fields in the order PbShaixuanFragment.readDetailScreen reads them.
     */
    public final void saveCondition() {
        // Whitespace alone counts as empty, and nothing is saved.
        if (zdfEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "幅度不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        PbCodeInfo biaoDi = biaoDiList.get(biaoDiSpinner.getSelectedItemPosition());
        // Entering "5" stores 0.05, using the float's string form.
        float zdf = PbSTD.StringToValue(zdfEdit.getText().toString()) / 100;
        String value = biaoDi.ContractID + "|" + biaoDi.MarketID + "|" + biaoDi.ContractName + "|"
                + periodSpinner.getSelectedItemPosition() + "|" + zdf + "|"
                + leverSpinner.getSelectedItemPosition() + "|" + vitalitySpinner.getSelectedItemPosition();
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_query_condition", value);
        // The result code is PbShaixuanFragment.REQUEST_CODE, which is how the caller learns that
        // the condition was saved.
        setResult(PbShaixuanFragment.REQUEST_CODE);
        finish();
    }
}
