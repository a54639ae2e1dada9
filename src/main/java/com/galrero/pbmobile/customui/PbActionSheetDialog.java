/*
 * Builds a bottom-anchored action sheet: a list of tappable text rows under an optional title and
 * subtitle, plus a cancel row. Calls follow a fixed order. The constructor reads the default
 * display, builder inflates the layout and creates the Dialog, and the setters and addSheetItem
 * fill it in. show then turns the queued items into TextViews and shows the dialog. Built rows and
 * queued items persist across shows, so on a reused instance clear must run before a new set is
 * added, or the old rows remain alongside the new ones.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;
import java.util.List;

public class PbActionSheetDialog
{
    public Context context;

    public Dialog dialog;

    public TextView titleView;

    public TextView subTitleView;

    public TextView cancelView;

    public ScrollView scrollView;

    public LinearLayout contentLayout;

    public List<SheetItem> sheetItems;

    public Display display;

    /**
     * Set by setTitle and reset by clear; it decides the row backgrounds, because a title above
     * the list changes which row sits at the top.
     */
    public boolean hasTitle = false;

    public PbActionSheetDialog(Context context)
    {
        this.context = context;
        // 获取窗口的管理器
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // 默认窗口,即当前的手机屏幕
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter, show or dismiss, because they all use the views and the dialog
     * created here.
     */
    public PbActionSheetDialog builder()
    {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_view_actionsheet, null);

        // 调整dialog背景大小
        view.setMinimumWidth(display.getWidth());

        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        subTitleView = (TextView) view.findViewById(R.id.txt_subtitle);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);

        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the sheet to the bottom edge of the
        // screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public PbActionSheetDialog setTitle(String title)
    {
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

        return this;
    }

    public PbActionSheetDialog setSubTitle(String subTitle)
    {
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(subTitle);

        return this;
    }

    public PbActionSheetDialog setCancelable(boolean cancel)
    {
        dialog.setCancelable(cancel);

        return this;
    }

    public PbActionSheetDialog setCanceledOnTouchOutside(boolean cancel)
    {
        dialog.setCanceledOnTouchOutside(cancel);

        return this;
    }

    /**
     * @param strItem
     *         条目名称
     * @param color
     *         条目字体颜色，设置null则默认蓝色
     * @param listener
     *         条目点击监听器
     */
    public PbActionSheetDialog addSheetItem(String strItem,
                                            SheetItemColor color, OnSheetItemClickListener listener, boolean enabled)
    {
        // The list is created on the first add, so it stays null for a sheet with no items;
        // buildSheetItems and clear both allow for that.
        if (sheetItems == null)
        {
            sheetItems = new ArrayList<SheetItem>();
        }
        sheetItems.add(new SheetItem(strItem, color, listener, enabled));
        return this;
    }

    /**
     * 设置条目布局
     */
    public final void buildSheetItems()
    {
        if (sheetItems == null || sheetItems.size() <= 0)
        {
            return;
        }

        int size = sheetItems.size();

        // 添加条目过多的时候控制高度
        if (size >= 7)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        // 循环添加条目
        for (int i = 1; i <= size; i++)
        {
            final int index = i;

            SheetItem item = sheetItems.get(i - 1);
            String strItem = item.text;
            SheetItemColor color = item.color;
            boolean enabled = item.enabled;
            final OnSheetItemClickListener listener = item.listener;

            TextView textView = new TextView(context);

            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            // 背景图片
            if (size == 1)
            {
                // A single row gets the bottom shape under a title, or the standalone single shape
                // when there is no title.
                if (hasTitle)
                {
                    textView.setBackgroundResource(R.drawable.pb_actionsheet_bottom_selector);
                }
                else
                {
                    textView.setBackgroundResource(R.drawable.pb_actionsheet_single_selector);
                }
            }
            else
            {
                // Backgrounds follow the row's position. With a title, the title forms the top, so
                // rows are middle until the last, which is bottom. Without a title, the first row
                // is top. Example: three rows and no title give top, middle, bottom; with a title
                // they give middle, middle, bottom.
                if (hasTitle)
                {
                    if (i >= 1 && i < size)
                    {
                        textView.setBackgroundResource(R.drawable.pb_actionsheet_middle_selector);
                    }
                    else
                    {
                        textView.setBackgroundResource(R.drawable.pb_actionsheet_bottom_selector);
                    }

                }
                else
                {
                    if (i == 1)
                    {
                        textView.setBackgroundResource(R.drawable.pb_actionsheet_top_selector);
                    }
                    else if (i < size)
                    {
                        textView.setBackgroundResource(R.drawable.pb_actionsheet_middle_selector);
                    }
                    else
                    {
                        textView.setBackgroundResource(R.drawable.pb_actionsheet_bottom_selector);
                    }
                }

            }

            // 字体颜色
            if (color == null)
            {
                // A null colour falls back to Blue; Color.parseColor turns the enum's hex string
                // into a colour int.
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue
                        .getName()));
            }
            else
            {
                textView.setTextColor(Color.parseColor(color
                        .getName()));
            }

            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels with rounding: at density 3.0, 45 * 3 + 0.5 = 135.5, which
            // truncates to 135.
            int height = (int) (45 * scale + 0.5f);

            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));

            // 点击事件
            textView.setEnabled(enabled);
            // Disabled rows stay visible but do not fire this listener.
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The item's listener runs first and the sheet is then dismissed, so every
                    // enabled row tap closes it.
                    listener.onClick(index);
                    dialog.dismiss();
                }
            });

            contentLayout.addView(textView);
        }
    }

    /**
     * 清空Sheet条目，在重新生成条目前调用
     */
    public void clear()
    {
        if (sheetItems != null)
        {
            sheetItems.clear();
        }

        if (contentLayout != null)
        {
            // Removing the row views is needed because buildSheetItems only adds rows and never
            // clears old ones.
            contentLayout.removeAllViews();
        }

        hasTitle = false;
    }

    public void show()
    {
        // Rows are built at show time, so items added after show appear only at the next show.
        buildSheetItems();
        dialog.show();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    public class SheetItem
    {
        public String text;
        public SheetItemColor color;
        public OnSheetItemClickListener listener;
        public boolean enabled = true;

        public SheetItem(String text, SheetItemColor color,
                         OnSheetItemClickListener listener, boolean enabled)
        {
            this.text = text;
            this.color = color;
            this.listener = listener;
            this.enabled = enabled;
        }
    }

    public enum SheetItemColor
    {
        /**
         * Each constant holds a hex colour string that is passed to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E"), Gray("#999999");

        public String hexValue;

        SheetItemColor(String hexValue)
        {
            this.hexValue = hexValue;
        }

        public String getName()
        {
            return hexValue;
        }

        /**
         * Enum constants are shared, so changing the value here changes that colour everywhere the
         * constant is used.
         */
        public void setName(String hexValue)
        {
            this.hexValue = hexValue;
        }
    }

    public interface OnSheetItemClickListener
    {
        /**
         * which is the 1-based position of the tapped row.
         */
        void onClick(int which);
    }

}
