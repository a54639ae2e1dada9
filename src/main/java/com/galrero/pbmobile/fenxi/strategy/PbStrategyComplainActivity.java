/*
 * Shows the strategy explanation screen: after setting up the themed title bar and back button, it
 * builds one styled text from PbGlobalData's option strategy JSON and puts it in a TextView. Each
 * JSON object is a group with a groupName and a strategyArray whose entries carry strategyName and
 * specification. The group name is written large in one colour, each strategy name gets foreground
 * and background colours picked by keywords in the group name, and its specification follows in a
 * plain colour. The three text-size fields are assigned inside buildComplainText before any span
 * helper reads them.
 */
package com.galrero.pbmobile.fenxi.strategy;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbStrategyComplainActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fenxi_strategy_complain_activity);
        TextView content = findViewById(R.id.pb_strategy_complain_textview);

        int tv_public_head_middle_name = R.id.tv_public_head_middle_name;
        TextView txtTitle = findViewById(tv_public_head_middle_name);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText("策略说明");

        View imgBack = findViewById(R.id.img_public_head_left_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener((view) -> closeOnBack(view));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                tv_public_head_middle_name, "c_1_4");
        findViewById(R.id.rlayout_public_head).setBackgroundColor(getThemeColor("c_2_1"));

        SpannableStringBuilder complainText = buildComplainText();
        // buildComplainText returns null after showing a toast when no JSON list is available, and
        // the TextView is then left as the layout defines it.
        if (complainText != null) {
            content.setText(complainText);
        }

    }

    public final SpannableStringBuilder buildComplainText() {
        ArrayList complainJsonList = PbGlobalData.getInstance().getOptionStrategyJson();
        if(complainJsonList == null){
            ToastUtils.showToast("解析文件出错!");
            return null;
        }
        groupNameTextSize = PbViewTools.dip2px(this,16);
        titleTextSize = PbViewTools.dip2px(this,14);
        contentTextSize = PbViewTools.dip2px(this,14);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // Each element is cast to JSONObject and strategyArray to JSONArray, so the data must have
        // exactly that shape; a group name without any keyword keeps the c_1_6 and c_1_7 pair.
        for (Object o : complainJsonList) {
            JSONObject complainOneJson = (JSONObject) o;
            String groupName = complainOneJson.getAsString("groupName");
            int colorFore = getThemeColor("c_1_6");
            int colorBack = getThemeColor("c_1_7");
            // Keywords are checked in this order, so a name containing several of them uses the
            // first listed.
            if (groupName.contains("牛市")) {
                colorFore = getThemeColor("c_1_2");
                colorBack = getThemeColor("c_4_9");
            } else if (groupName.contains("熊市")) {
                colorFore = getThemeColor("c_1_3");
                colorBack = getThemeColor("c_4_10");
            } else if (groupName.contains("波动率")) {
                colorFore = getThemeColor("c_1_1");
                colorBack = getThemeColor("c_5_7");
            }
            // Line breaks are appended outside the helper calls, so no span covers them.
            spannableString.append("\r\n");
            getGroupNameSs(spannableString, groupName);
            spannableString.append("\r\n");
            JSONArray complainArray = (JSONArray) complainOneJson.get("strategyArray");
            for (Object complainOB : complainArray) {
                JSONObject complainOneJson_strategy= (JSONObject) complainOB;
                String strategyName = complainOneJson_strategy.getAsString("strategyName");
                String specification = complainOneJson_strategy.getAsString("specification");
                getTitleSs(spannableString,strategyName,colorBack, colorFore);
                spannableString.append("\r\n");
                getContentSs(spannableString,specification);
                spannableString.append("\r\n");
            }
        }
        return spannableString;
    }

    /**
     * Each helper records the builder's length before appending, so its spans cover exactly the
     * appended text: with 10 characters already present and a 4-character name, they cover 10 to
     * 14. The size span is inclusive at its start only, which matters only for text inserted at
     * that start, not for later appends.
     */
    public void getGroupNameSs(SpannableStringBuilder ss, String groupName) {
        int start = ss.length();
        int groupLength = groupName.length();
        int end = start+groupLength;
        ss.append(groupName);
        int color = getThemeColor("c_1_6");
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(groupNameTextSize), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


    }

    public void getTitleSs(SpannableStringBuilder ss,String title, int colorBack, int colorFore){
        int start = ss.length();
        int titleLength = title.length();
        int end = start+titleLength;
        ss.append(title);
        ss.setSpan(new ForegroundColorSpan( colorFore),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new BackgroundColorSpan( colorBack),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(titleTextSize), start, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    }

    public void getContentSs(SpannableStringBuilder ss,String content){
        int start = ss.length();
        int contentLength = content.length();
        int end = start+contentLength;
        ss.append(content);
        int color = getThemeColor("c_1_7");
        ss.setSpan(new ForegroundColorSpan(color),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(contentTextSize), start, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    }

    public final int getThemeColor(String colorID) {
        return PbThemeManager.getInstance().getColorById(colorID);
    }
    /**
     * Pixel sizes from dip2px of 16, 14 and 14 dp, assigned in buildComplainText and 0 until then.
     */
    public int groupNameTextSize;
    public int titleTextSize;
    public int contentTextSize;

    private void closeOnBack(View view) {
        finish();
    }
}
