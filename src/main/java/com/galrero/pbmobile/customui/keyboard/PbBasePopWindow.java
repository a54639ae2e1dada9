/*
 * Base pop-up window for the keyboards, with a static builder that turns row strings into a
 * vertical panel of equal-width buttons.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 键盘弹窗基类
 */
public class PbBasePopWindow extends PopupWindow {

    public PbBasePopWindow(Context context) {
        super(context);
    }

    /**
     * 按行生成按键面板。每行形如 "btn_zm_q=q|btn_zm_w=w"：等号前是按键的资源id名（按名字查找，
     * 名字为空则按键无id），等号后是按键文字。按键点击交给 listener。
     */
    public static LinearLayout buildKeys(Context context, View.OnClickListener listener, String... rows) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffd1d5db);
        // 44dp per row, converted to pixels with the screen density.
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        for (String row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            // The -1 limit keeps empty specs at the end of a row; every spec needs an =.
            for (String spec : row.split("\\|", -1)) {
                int eq = spec.indexOf('=');
                // Splits at the first =, so a label may itself contain =, e.g. btn_zm_ABC=#+=
                // gives the label #+=.
                String name = spec.substring(0, eq);
                Button key = new Button(context);
                key.setText(spec.substring(eq + 1));
                key.setAllCaps(false);
                key.setPadding(0, 0, 0, 0);
                key.setMinWidth(0);
                key.setMinimumWidth(0);
                key.setGravity(Gravity.CENTER);
                if (!name.isEmpty()) {
                    key.setId(context.getResources().getIdentifier(name, "id", context.getPackageName()));
                }
                key.setOnClickListener(listener);
                // Zero width with weight 1 gives every key in a row the same width.
                line.addView(key, new LinearLayout.LayoutParams(0, height, 1));
            }
            panel.addView(line);
        }
        return panel;
    }
}
