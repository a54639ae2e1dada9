/*
 * Shows a bottom popup with up to three side-by-side scrolling wheels for year, month and day,
 * plus a confirm button. setContentType and showPop both call buildContent. buildContent makes one
 * padded ListView per requested column, preselects values from setDefaultDate or the current date,
 * and overlays a PickerHintView that marks the middle row. Each column's scroll listener keeps the
 * centred TextView highlighted and stores it in monthView, yearView or dayView. When the month or
 * year wheel stops, populateDays rebuilds the day list for that month. Confirm joins the stored
 * views' texts with "-" in column order, hands the result to the listener and dismisses the popup.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 日期选择器
 */
public class PbDatePickerPop extends PopupWindow
{
    /**
     * Pixel height given to every row through setMinHeight; PickerHintView also uses it to place
     * its lines.
     */
    public static final int ITEM_HEIGHT = 126;
    /**
     * Popup height in pixels; the header and the wheel area split it 1 : 4.9 by layout weight.
     */
    public static final int HEIGHT = 700;

    /**
     * Sizes in scaled pixels, as TextView.setTextSize(float) takes them; a row goes back to the
     * default size when it is rebound or leaves the centre.
     */
    public static final int TEXT_SIZE_DEFAULT = 22;
    public static final int TEXT_SIZE_FOCUSING = 28;
    /**
     * Number of rows assumed visible per wheel; ITEM_COUNT / 2 = 2 blank rows pad each end of
     * every list so the first and last values can still scroll into the middle row.
     */
    public static final int ITEM_COUNT = 5;


    /**
     * Static, so every instance shares it, and PickerHintView reads it through getContentTypes;
     * its order also sets the order of defaultDates and of the confirmed string.
     */
    public static ContentType[] contentTypes;
    /**
     * The rows currently centred in each wheel, written by highlightScrolledItem from the scroll
     * listeners; each stays null until its wheel first reports a scroll.
     */
    public TextView dayView;
    public TextView monthView;
    public TextView yearView;
    /**
     * Set only when a DAY column exists; populateDays returns early while dayItems or dayAdapter
     * is null.
     */
    public ListView dayListView;
    public MyAdapter dayAdapter;
    public Context context;
    public onConfirmListener confirmListener;
    public Calendar calendar;
    /**
     * Parallel to contentTypes: entry i is the default for column i, as a plain number such as "3"
     * for March or a full year.
     */
    public String[] defaultDates;
    public ArrayList<String> dayItems;

    public PbDatePickerPop(Context context)
    {
        super(context);
        this.context = context;
        this.setHeight(HEIGHT);
        setOutsideTouchable(true);

    }

    /**
     * Rebuilds the whole view tree on every call, so calling it again (setContentType, then
     * showPop) replaces the earlier wheels.
     */
    public final void buildContent()
    {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout all = new FrameLayout(context);

        LinearLayout horizontalScrollView = new LinearLayout(context);
        horizontalScrollView.setOrientation(LinearLayout.HORIZONTAL);
        if (contentTypes == null || contentTypes.length < 0)
        {
            TextView v = new TextView(context);
            v.setText("没有设置该显示什么内容,请调用setContentType(...)");
            v.setTextColor(Color.RED);
            v.setGravity(Gravity.CENTER);
            horizontalScrollView.addView(v);
        }
        // calendar holds the current time; dayCal starts on day 1 of the current month and picks
        // up any default month and year, so the first day list has the right length.
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar dayCal = Calendar.getInstance();
        dayCal.set(Calendar.DAY_OF_MONTH, 1);

        for (int i = 0; contentTypes != null && i < contentTypes.length; i++)
        {
            if (contentTypes[i] == ContentType.MONTH)
            {
                ArrayList<String> monthList = new ArrayList<>();
                // The month list is 2 blanks, "1".."12", then 2 blanks, so month m sits at index m
                // + 1.
                for (int j = 0; j < ITEM_COUNT / 2; j++)
                {
                    monthList.add("");
                }
                for (int j = 1; j < 13; j++)
                {
                    monthList.add("" + j);
                }
                for (int j = 0; j < ITEM_COUNT / 2; j++)
                {
                    monthList.add("");
                }
                final ListView monthListView = new ListView(context);
                monthListView.setVerticalScrollBarEnabled(false);
                monthListView.setDivider(null);

                final MyAdapter adapter = new MyAdapter(monthList, ITEM_HEIGHT);
                monthListView.setAdapter(adapter);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                horizontalScrollView.addView(monthListView, lp);
                monthListView.setOnScrollListener(new AbsListView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState)
                    {
                        // Days are rebuilt only once the wheel settles, when monthView holds the
                        // final centred month.
                        if (scrollState == SCROLL_STATE_IDLE)
                        {
                            populateDays();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                    {
                        monthView = highlightScrolledItem(firstVisibleItem, visibleItemCount, adapter, monthView);
                    }
                });
                // setSelection puts an index in the top row, and the middle row is two rows lower.
                // A default of "3" gives setSel 2: the top row is "1" at index 2, and the middle
                // row, index 4, shows "3". A value that fails to parse leaves setSel at 0, which
                // is January.
                if (defaultDates != null && i < defaultDates.length && !TextUtils.isEmpty(defaultDates[i]))
                {
                    int setSel = 0;
                    try
                    {
                        setSel = Integer.parseInt(defaultDates[i]) - 1;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    monthListView.setSelection(setSel);
                    dayCal.set(Calendar.MONTH, setSel);
                } else
                {
                    monthListView.setSelection(calendar.get(Calendar.MONTH));
                }
            } else if (contentTypes[i] == ContentType.YEAR)
            {
                // The year list is 2 blanks, then YEAR_OFFSET years before the current one and 50
                // years starting from it (indices 2..101), then 2 blanks; the current year sits at
                // index 52.
                final ArrayList<String> yearList = new ArrayList<>();
                int year = calendar.get(Calendar.YEAR);
                for (int j = 0; j < ITEM_COUNT / 2; j++)
                {
                    yearList.add("");
                }
                for (int j = 0; j < 50; j++)
                {
                    yearList.add("" + (year - YEAR_OFFSET + j));
                }
                for (int j = 0; j < 50; j++)
                {
                    yearList.add("" + (year + j));
                }
                for (int j = 0; j < ITEM_COUNT / 2; j++)
                {
                    yearList.add("");
                }
                final ListView yearListView = new ListView(context);
                yearListView.setVerticalScrollBarEnabled(false);
                final MyAdapter adapter = new MyAdapter(yearList, ITEM_HEIGHT);
                yearListView.setAdapter(adapter);
                yearListView.setDivider(null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                horizontalScrollView.addView(yearListView, lp);
                yearListView.setOnScrollListener(new AbsListView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState)
                    {
                        if (scrollState == SCROLL_STATE_IDLE)
                        {
                            populateDays();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                    {
                        yearView = highlightScrolledItem(firstVisibleItem, visibleItemCount, adapter, yearView);
                    }
                });
                // setSel is the default's index within the 100 years; the call adds ITEM_COUNT / 2
                // and subtracts 2, so setSelection gets setSel and the middle row is index setSel
                // + 2. With current year Y and default Y + 3, setSel is 53, middle index 55 shows
                // Y + 3, and dayCal gets Y - 50 + 53 = Y + 3.
                if (defaultDates != null && i < defaultDates.length && !TextUtils.isEmpty(defaultDates[i]))
                {
                    int setSel = 0;
                    try
                    {
                        setSel = Integer.parseInt(defaultDates[i])
                                - year + 1 * 50;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    yearListView.setSelection(setSel + ITEM_COUNT / 2 - 2);
                    dayCal.set(Calendar.YEAR, year - YEAR_OFFSET + setSel);
                } else
                {
                    // Index 50 keeps the same two-row offset as above; the middle row shows
                    // the current year.
                    yearListView.setSelection(50);
                }
            } else if (contentTypes[i] == ContentType.DAY)
            {
                // The day list starts empty and is filled after the loop, once dayCal holds every
                // month and year default whatever the column order.
                dayListView = new ListView(context);
                dayItems = new ArrayList<>();
                dayAdapter = new MyAdapter(dayItems, ITEM_HEIGHT);
                dayListView.setAdapter(dayAdapter);
                dayListView.setDivider(null);
                dayListView.setVerticalScrollBarEnabled(false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                horizontalScrollView.addView(dayListView, lp);
                dayListView.setOnScrollListener(new AbsListView.OnScrollListener()
                {
                    // Day scrolling affects no other column, so this listener only tracks the
                    // highlight.
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState)
                    {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                    {
                        dayView = highlightScrolledItem(firstVisibleItem, visibleItemCount, dayAdapter, dayView);
                    }
                });

            }

        }

        // Fills and selects the day wheel once, using the same top-row rule as the other columns.
        if (dayItems != null && dayAdapter != null)
        {
            populateDays(dayCal);
            int daySel = -1;
            for (int i = 0; contentTypes != null && i < contentTypes.length; i++)
            {
                if (ContentType.DAY == contentTypes[i])
                {
                    if (defaultDates != null && i < defaultDates.length && !TextUtils.isEmpty(defaultDates[i]))
                    {
                        try
                        {
                            daySel = Integer.parseInt(defaultDates[i]) - 1;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        // Today's day d gives d - 2 + 1 = d - 1, the same top index as a default
                        // of "d", so the middle row shows today.
                        daySel = calendar.get(Calendar.DAY_OF_MONTH) - (ITEM_COUNT / 2) + 1;
                    }
                    // Keeps setSelection within the list when a default parses to 0 or less; a
                    // failed parse leaves -1, which becomes 0 and centres day 1.
                    if (daySel < 0)
                    {
                        daySel = 0;
                    }
                    if (daySel > dayItems.size())
                    {
                        daySel = dayItems.size() - 1;
                    }
                    dayListView.setSelection(daySel);
                    break;
                }
            }
        }

        // The hint view is added after the wheels, so the FrameLayout draws its lines over them.
        all.addView(horizontalScrollView);
        PickerHintView hint = new PickerHintView(context, ITEM_HEIGHT);
        all.addView(hint);
        RelativeLayout itemHeader = new RelativeLayout(context);
        Button okButton = new Button(context);
        okButton.setText("确定");
        okButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        okButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        okButton.setOnClickListener(view -> {
            PbDatePickerPop.this.onConfirmClick(view);
        });
        okButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        okButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        okButton.setGravity(Gravity.CENTER);
        params.setMargins(0, 0, 5, 0);
        itemHeader.addView(okButton, params);
        itemHeader.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        // The header takes 1 part and the wheels 4.9 parts of the popup height.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp1.weight = 1;
        root.addView(itemHeader, lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp2.weight = 4.9f;
        root.addView(all, lp2);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
        setBackgroundDrawable(null);
    }

    /**
     * Builds the result from the stored centred views in column order: YEAR, MONTH, DAY gives
     * "year-month-day" with unpadded numbers such as "3". A column that has never reported a
     * scroll contributes an empty segment. The popup is dismissed even when no listener is set.
     */
    private void onConfirmClick(View view)
    {
        if (confirmListener != null)
        {
            StringBuilder res = new StringBuilder();
            for (int i = 0; contentTypes != null && i < contentTypes.length; i++)
            {
                if (contentTypes[i] == ContentType.DAY)
                {
                    if (dayView != null)
                    {
                        res.append(dayView.getText());
                    } else
                    {
                        res.append("");
                    }
                } else if (contentTypes[i] == ContentType.MONTH)
                {
                    if (monthView != null)
                    {
                        res.append(monthView.getText());
                    } else
                    {
                        res.append("");
                    }
                } else if (contentTypes[i] == ContentType.YEAR)
                {
                    if (yearView != null)
                    {
                        res.append(yearView.getText());
                    } else
                    {
                        res.append("");
                    }
                }
                if (i != contentTypes.length - 1)
                {
                    res.append("-");
                }
            }
            confirmListener.onConfirmClicked(res.toString());
        }
        dismiss();
    }

    /**
     * Rebuilds dayItems for the month and year now centred. An empty month text falls back to 0
     * (January) and an empty year text to 0. A wheel whose view is still null leaves cal on the
     * current month or year.
     */
    public final void populateDays()
    {
        if (dayItems == null || dayItems.size() == 1)
        {
            return;
        }
        if (dayAdapter == null)
        {
            return;
        }
        // Clearing must happen here, because populateDays(Calendar) only appends.
        dayItems.clear();
        Calendar cal = Calendar.getInstance();
        // avoid rolling into the next month when today's day is past the selected month's end
        cal.set(Calendar.DAY_OF_MONTH, 1);

        if (monthView != null)
        {
            String mon = (String) monthView.getText();
            int monthValue = 0;
            if (!"".equals(mon))
            {
                try
                {
                    monthValue = Integer.parseInt(mon) - 1;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            cal.set(Calendar.MONTH, monthValue);
        }
        if (yearView != null)
        {
            String year = (String) yearView.getText();
            int yearValue = 0;
            if (!"".equals(year))
            {
                try
                {
                    yearValue = Integer.parseInt(year);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            cal.set(Calendar.YEAR, yearValue);
        }
        populateDays(cal);
    }

    /**
     * Appends 2 blanks, days 1..lastDay and 2 more blanks, then refreshes the list; a 29-day month
     * gives 33 rows. The caller is responsible for clearing dayItems first.
     */
    private void populateDays(Calendar cal)
    {
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int j = 0; j < ITEM_COUNT / 2; j++)
        {
            dayItems.add("");
        }
        for (int j = 1; j <= lastDay; j++)
        {
            dayItems.add("" + j);
        }
        for (int j = 0; j < ITEM_COUNT / 2; j++)
        {
            dayItems.add("");
        }
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * The visible middle row is firstVisibleItem + visibleItemCount / 2, so first item 10 with 5
     * visible gives position 12. That row's cached view is enlarged and recoloured, and the
     * previous highlight is reset. The new view is returned for the caller to store; it is null if
     * that position was never bound.
     */
    @Nullable
    public final TextView highlightScrolledItem(int firstVisibleItem, int visibleItemCount, MyAdapter adapter, TextView last)
    {
        TextView selectedView = (TextView) adapter.getCachedView(firstVisibleItem + visibleItemCount / 2);
        if (selectedView != null)
        {
            selectedView.setTextSize(TEXT_SIZE_FOCUSING);
            selectedView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        }
        if (last != null && last != selectedView)
        {
            last.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            last.setTextSize(TEXT_SIZE_DEFAULT);
        }
        return selectedView;
    }

    /**
     * Stores the column order and builds straight away; showPop builds again, so defaults set
     * after this call still apply when the popup is shown.
     */
    public PbDatePickerPop setContentType(ContentType... contentType)
    {
        contentTypes = contentType;
        buildContent();
        return this;
    }

    public PbDatePickerPop setDefaultDate(String... defaultDate)
    {
        this.defaultDates = defaultDate;
        return this;
    }

    public PbDatePickerPop setOnConfirmListener(onConfirmListener onConfirmListener)
    {
        this.confirmListener = onConfirmListener;
        return this;
    }

    public void showPop(View parent)
    {
        buildContent();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public enum ContentType
    {
        YEAR, DAY, MONTH
    }

    public interface onConfirmListener
    {
        void onConfirmClicked(String date);
    }

    /**
     * Serves plain centred TextViews and remembers the last view bound at each position, so the
     * scroll listeners can find the centred row.
     */
    public static class MyAdapter extends BaseAdapter
    {

        public ArrayList<String> items;
        public int itemHeight;
        public HashMap<Integer, View> viewCache = new HashMap<>();

        public MyAdapter(ArrayList<String> items, int itemHeight)
        {
            this.items = items;
            this.itemHeight = itemHeight;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public String getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        /**
         * Reuses the recycled TextView and resets text, height, colours and size on every bind, so
         * a row that scrolls back into view loses any earlier highlight.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            if (view == null)
            {
                view = new TextView(viewGroup.getContext());
            }
            TextView textView = (TextView) view;
            textView.setText(items.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setMinHeight(itemHeight);
            textView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            textView.setTextSize(TEXT_SIZE_DEFAULT);
            viewCache.put(i, view);
            return view;
        }

        public View getCachedView(int position)
        {
            return viewCache.get(position);
        }
    }

    /**
     * Transparent overlay that draws two gray lines above and below the middle row of each column,
     * with gaps between columns.
     */
    public static class PickerHintView extends View
    {
        public int itemHeight;
        public int viewWidth;
        public int viewHeight;
        public static final int LINE_INSET = 25;

        public PickerHintView(Context context, int itemHeight)
        {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            this.itemHeight = itemHeight;
        }

        /**
         * middleTop centres one item: a 580-pixel view with 126-pixel items gives 290 - 63 = 227,
         * and middleBottom is 353. With three columns and width 900 the segments run 25–275,
         * 325–600 and 625–875. Any other column count draws nothing.
         */
        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            float middleTop = viewHeight / 2 - itemHeight / 2;
            float middleBottom = middleTop + itemHeight;
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(3);
            if (getContentTypes().length == 2)
            {
                float mid = viewWidth / 2 - LINE_INSET;
                canvas.drawLine(LINE_INSET, middleTop, mid, middleTop, paint);
                canvas.drawLine(LINE_INSET, middleBottom, mid, middleBottom, paint);
                canvas.drawLine(mid + LINE_INSET, middleTop, viewWidth - LINE_INSET, middleTop, paint);
                canvas.drawLine(mid + LINE_INSET, middleBottom, viewWidth - LINE_INSET, middleBottom, paint);
            } else if (getContentTypes().length == 3)
            {
                float mid1 = viewWidth / 3 - LINE_INSET;
                canvas.drawLine(LINE_INSET, middleTop, mid1, middleTop, paint);
                canvas.drawLine(LINE_INSET, middleBottom, mid1, middleBottom, paint);
                float mid2 = viewWidth / 3 * 2;
                canvas.drawLine(mid1 + 2 * LINE_INSET, middleTop, mid2, middleTop, paint);
                canvas.drawLine(mid1 + 2 * LINE_INSET, middleBottom, mid2, middleBottom, paint);
                canvas.drawLine(mid2 + LINE_INSET, middleTop, viewWidth - LINE_INSET, middleTop, paint);
                canvas.drawLine(mid2 + LINE_INSET, middleBottom, viewWidth - LINE_INSET, middleBottom, paint);
            } else if (getContentTypes().length == 1)
            {
                canvas.drawLine(LINE_INSET, middleTop, viewWidth - LINE_INSET, middleTop, paint);
                canvas.drawLine(LINE_INSET, middleBottom, viewWidth - LINE_INSET, middleBottom, paint);
            }
        }

        /**
         * Records the size that onDraw uses; both values are 0 before the first layout.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
        }
    }

    /**
     * Number of years listed before the current one in the year wheel.
     */
    public static final int YEAR_OFFSET = 50;

    public static ContentType[] getContentTypes()
    {
        return contentTypes;
    }
}
