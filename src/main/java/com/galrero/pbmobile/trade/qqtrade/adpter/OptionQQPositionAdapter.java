/*
 * Supplies the rows of an option position list. It turns selected JSON fields into coloured text,
 * fills each row holder with expiry, guarantee and button state, and turns touches into messages
 * for the supplied Handler. The list scroll listener and the row touch handlers share scrollFlag,
 * scrollPosition and mLastSelectOptionHqCodeAndMmlbAndBD. A press waits 200 ms, and a selection
 * message is posted and the list redrawn only if no touch scroll began in that time, so the newly
 * selected row can show its reverse button. goldContentShow masks the money fields with asterisks,
 * and setGlodContentShow redraws the list when it changes.
 */
package com.galrero.pbmobile.trade.qqtrade.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.qqtrade.BaseQQOptionAdapter;
import com.galrero.pbmobile.trade.qqtrade.PbTradeHrScrollView;
import com.galrero.pbmobile.trade.qqtrade.PbTradeManager;
import com.galrero.pbmobile.trade.qqtrade.views.OptionQQPositionListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Row data arrives typed as Object and is cast to JSONObject when a row is filled, so every item
 * placed in this adapter must be a JSONObject.
 */
public class OptionQQPositionAdapter extends BaseQQOptionAdapter<Object, OptionQQPositionListItem, Context> {


    /**
     * Receives every row message and also runs the 200 ms delayed selection checks posted from row
     * touches.
     */
    public Handler handler;

    /**
     * When false, fields "1010" and "141" and the guarantee text are shown as asterisks instead of
     * their values.
     */
    public boolean goldContentShow;

    /**
     * Passed to each row's horizontal scroller as its key view and to PbTradeManager.addHeadView
     * when a row is filled.
     */
    public PbTradeHrScrollView hrScrollView;
    /**
     * Set only by the four-argument constructor, by casting the context, so that constructor needs
     * an Activity; the other constructors leave it null. It is used to create PbTradeManager.
     */
    public Activity activity;

    /**
     * Installs a scroll listener on the list that raises scrollFlag when the user starts a touch
     * scroll; the delayed touch runnables read that flag to tell a tap from a scroll.
     */
    public OptionQQPositionAdapter(Context a_context, Handler a_handler, PbOverScrollListView listView, PbTradeHrScrollView aScrollView) {
        super(a_context);
        handler = a_handler;

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PbLog.d("==持仓","   onScrollStateChanged::    "+scrollState);
                // Only a touch scroll sets the flag; idle and fling states leave it alone, and it
                // is cleared again by the delayed runnable after each press.
                if (scrollState==SCROLL_STATE_TOUCH_SCROLL) {
                    scrollFlag = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        hrScrollView = aScrollView;
        activity = (Activity) a_context;
    }
    /**
     * Leaves handler, hrScrollView and activity null and installs no scroll listener.
     */
    public OptionQQPositionAdapter(Context a_context) {
        super(a_context);
    }

    /**
     * Keeps the handler but installs no scroll listener, so scrollFlag changes only when a delayed
     * runnable resets it.
     */
    public OptionQQPositionAdapter(Context a_context, Handler a_handler) {
        super(a_context);
        handler = a_handler;
    }

    @Override
    public JSONArray getConfigJson() {
        // Column layout comes from the shared position configuration held by OptionListConfigs.
        return OptionListConfigs.getInstance().getPositionJson();
    }

    //处理数据格式
    @Override
    public CharSequence getStringFromField(JSONObject a_json, String a_field) {
        // Each branch returns styled text for one field id; ids not handled here fall through to
        // the base class at the end.
        SpannableString formatString;
        int color;
        boolean showPlus;

        // Field "1010" is shown as a signed percentage: positive values get a leading "+" and the
        // up colour, negative ones the down colour, and zero the general text colour. For example,
        // 3.5 yields "+" followed by its two-digit form and "%" in the up colour.
        if("1010".equals(a_field)){
            if (goldContentShow) {
                String value = a_json.getAsString(a_field);
                // The "-" placeholder is returned in the neutral colour before parsing, so it is
                // never converted to a number.
                if(value.equals("-"))
                {
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                    formatString = new SpannableString(value);
                    formatString.setSpan(new ForegroundColorSpan(color), 0, formatString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    return formatString;
                }
                double ykl = PbSTD.StringToDouble(value);
                // Zero gets neither a plus sign nor the up or down colour.
                showPlus = ykl > 0;
                if (ykl >0) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (ykl < 0) {
                    color = PbThemeManager.getInstance().getDownColor();
                } else {
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                }

                String content = PbTradeDetailUtils.formatWithDigits(value, 2);
                content = showPlus ? "+"+content+"%" : content + "%";
                formatString = new SpannableString(content);
                formatString.setSpan(new ForegroundColorSpan(color), 0, formatString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return formatString;
            } else {
                // Four asterisks when the money fields are hidden.
                return "****";
            }
        }else if("141".equalsIgnoreCase(a_field)){
            // Field "141" follows the same sign and colour rules as "1010" but has no percent
            // sign, and shows six asterisks when hidden.
            if (goldContentShow) {
                String value = a_json.getAsString(a_field);
                double fCurrentPrice = PbSTD.StringToDouble(value);
                showPlus = fCurrentPrice > 0;
                if (fCurrentPrice >0) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (fCurrentPrice < 0) {
                    color = PbThemeManager.getInstance().getDownColor();
                } else {
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                }

                String content = PbTradeDetailUtils.formatWithDigits(value, 2);
                content = showPlus ? "+"+content : content;
                SpannableString formatReplace = new SpannableString(content);
                formatReplace.setSpan(new ForegroundColorSpan(color), 0, formatReplace.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return formatReplace;
            } else {
                return "******";
            }
        }else if ("136".equalsIgnoreCase(a_field)) {
            StringBuffer mmlb = new StringBuffer();
            StringBuffer priceType = new StringBuffer();
            // The decimal count comes from the row's market; mmlb is passed in as a buffer and
            // read back after the market lookup.
            int priceNum = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(a_json, mmlb, priceType), mmlb.toString());
            String value = a_json.getAsString("136");
            value = PbTradeDetailUtils.formatWithDigits(value, priceNum);

            formatString = new SpannableString(value);
            formatString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, formatString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return formatString;
        } else if ("135".equalsIgnoreCase(a_field)
                || "136".equalsIgnoreCase(a_field)) {
            // Field "135" is shown unchanged in colour c_1_1.
            String value = a_json.getAsString(a_field);
            formatString = new SpannableString(value);
            color = PbThemeManager.getInstance().getColorById("c_1_1");
            formatString.setSpan(new ForegroundColorSpan(color), 0, formatString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return formatString;
        } else if ("137".equalsIgnoreCase(a_field)){
            // Field "137" is shown as the available quantity, which may be computed rather than
            // read.
            String remainNum = getAvailableQuantity(a_json);
            return remainNum;
        }

        return super.getStringFromField(a_json,a_field);
    }

    /**
     * 获取可用数量, 字段137无效时用持仓数量减去冻结数量, 最小为0
     */
    public final String  getAvailableQuantity(JSONObject aJSON) {
        // A null row yields "0".
        if (aJSON == null) {
            return "0";
        }

        int n = 0;
        String remainNum = aJSON.getAsString("137");
        // When field "137" holds the sentinel -99999999, the result is the position in "135" minus
        // the frozen count from GetDJSL, clamped at zero. GetDJSL is given fields "63" and "54",
        // whether "112" parses to zero, and "125" as an int. For example, "135" = "10" with 3
        // frozen gives "7", and with 12 frozen gives "0".
        if (remainNum.equalsIgnoreCase("-99999999")) {
            String hqCode = aJSON.getAsString("63");
            String mmlb = aJSON.getAsString("54");
            boolean isRights = (PbSTD.StringToValue(aJSON.getAsString("112")) == 0.0f);
            int bdbz = PbSTD.StringToInt(aJSON.getAsString("125"));
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            n = tradeData.GetDJSL(hqCode, mmlb, isRights, bdbz);

            // The double is truncated by the int cast, so "10.9" counts as 10.
            int number = (int) PbSTD.StringToDouble(aJSON.getAsString("135")) - n;
            number = number >= 0 ? number : 0;
            remainNum = PbSTD.IntToString(number);
        }
        return remainNum;
    }

    @Override
    public OptionQQPositionListItem getItemViewHolder(Context context) {
        // The new holder is also stored in positionItem, so that field refers to the most recently
        // created row holder.
        positionItem = new OptionQQPositionListItem(c);
        return positionItem;
    }

    //滚动完毕
    @Override
    public void onListStopScrolling(
            final OptionQQPositionListItem holder,
            @NonNull JSONObject aJSON,
            final List<String> listKeys,
            final List<String> listKeysSequence) {
        super.onListStopScrolling(holder, aJSON, listKeys, listKeysSequence);
    }

    @Override
    public boolean onConfigTraversed(
            OptionQQPositionListItem convertView,
            JSONObject aJSON,
            Object object,//这里是原来的数据源
            int a_field){
        return false;
    }

    //填充数据
    @Override
    public void onGetViewFinishedConvertingView(
            final OptionQQPositionListItem holder,
            @NonNull Object object,//数据源
            int position,
            View convertView,
            ViewGroup parent) {
        // The base class fills the cells first, and the row-specific parts are set after it. The
        // keys daysLeft, bdbz and mmbz must be present as numbers here.
        super.onGetViewFinishedConvertingView(holder,object,position,convertView,parent);
        final JSONObject json = (JSONObject) object;
        holder.setDaysLeft(json.getAsNumber("daysLeft").intValue(), json.getAsString("daysExpression"));
        holder.setDueDate(json.getAsString("dueDate"));
        holder.setBDBZ(json.getAsNumber("bdbz").intValue());
        holder.setOptionType(json.getAsNumber("mmbz").intValue());
        // The guarantee value from "152" is replaced by six asterisks when money fields are
        // hidden; fields "112", "125" and bdbz are passed unchanged.
        holder.setGuarantee(goldContentShow?(json.getAsString("152")):"******", json.getAsString("112"), json.getAsString("125"), json.getAsNumber("bdbz").intValue());
        holder.getHrScrollVIew().setKeyView(hrScrollView);

        // A PbTradeManager is created on each bind; when one exists, this row's scroller is
        // registered with the header scroller.
        PbTradeManager tradeManager = PbTradeManager.createWith(activity);
        if (tradeManager != null) {
            tradeManager.addHeadView(holder.getHrScrollVIew(), hrScrollView);
        }
        // key_ joins fields "1001", "112" and "125", with missing values taken as empty, and
        // identifies the row for selection. For example, "A1", "0" and "1" give "A10".
        String key = json.getAsString("1001")==null?"":json.getAsString("1001") ;
        final String key_ = key + (json.getAsString("112")==null?"":json.getAsString("112"))+(json.getAsString("125")==null?"":json.getAsString("125"));
        // Field "125" later decides, when equal to 1, the second argument of setFanshouVisiable.
        final float fanshouValue = PbSTD.StringToValue(json.getAsString("125"));
        //按下后延时200毫秒, 若列表未滚动则选中该条目
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Only ACTION_DOWN schedules the check. Returning false leaves the event to the
                // row's normal handling, and the list listener has 200 ms to set scrollFlag if the
                // press turns into a scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!scrollFlag){
                                //移除待处理的消息
                                handler.removeMessages(0);
                                // Pressing the already selected row does nothing. A new key posts
                                // the selection message with the row JSON and redraws, so
                                // setFanshouVisiable reflects the new selection.
                                if (!TextUtils.equals(mLastSelectOptionHqCodeAndMmlbAndBD,key_)) {
                                    mLastSelectOptionHqCodeAndMmlbAndBD = key_;
                                    if (handler != null) {
                                        Message message = handler.obtainMessage();
                                        message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                                        message.obj = json;
                                        handler.sendMessage(message);

                                        OptionQQPositionAdapter.this.notifyDataSetChanged();

                                    }

                                }
                            }
                            // The flag is reset after every delayed check so the next press starts
                            // clear.
                            scrollFlag = false;
                        }
                    }, 200);

                }
                return false;
            }
        });
        holder.getHrScrollVIew().setHandler(handler);
        holder.getHrScrollVIew().setOnScrollStateChangedListener(new PbTradeHrScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollX) {
                // scrollPosition is shared across all rows and holds the offset last reported by
                // any row's horizontal scroller.
                scrollPosition = scrollX;
            }
        });
        holder.getHrScrollVIew().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!scrollFlag){

                                // A press on the horizontal scroller selects the row only while
                                // the last reported offset is 0.
                                if (scrollPosition == 0){
                                    //移除待处理的消息
                                    handler.removeMessages(0);
                                    if (!TextUtils.equals(mLastSelectOptionHqCodeAndMmlbAndBD, key_)){
                                        mLastSelectOptionHqCodeAndMmlbAndBD = key_;
                                        if (handler != null){
                                            Message message = handler.obtainMessage();
                                            message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                                            message.obj = json;
                                            handler.sendMessage(message);

                                            OptionQQPositionAdapter.this.notifyDataSetChanged();

                                        }
                                    }
                                }
                            }
                            scrollFlag = false;
                        }
                    }, 200);


                }
                return false;
            }
        });
        // The reverse button state depends on whether this row is the selected one; the second
        // argument is true only when field "125" parses to exactly 1.
        if (fanshouValue == 1){
            holder.setFanshouVisiable(key_.equals(mLastSelectOptionHqCodeAndMmlbAndBD),true);
        }else{
            holder.setFanshouVisiable(key_.equals(mLastSelectOptionHqCodeAndMmlbAndBD),false);
        }
        // The reverse button sends its message through onFanshouClicked.
        holder.getFanshouBtn().setOnClickListener(v -> onFanshouClicked(json , v));

        holder.getQPBtn().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both buttons send their message on ACTION_DOWN and return true, which consumes
                // the touch so it does not reach the row's own selection handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (handler != null){
                        Message message = handler.obtainMessage();
                        message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                        message.obj = json;
                        handler.sendMessage(message);
                    }
                }
                return true;
            }
        });

        holder.getXqBtn().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (handler != null){
                        Message message = handler.obtainMessage();
                        message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_XIANGQING_BUTTON_CLICK;
                        message.obj = json;
                        handler.sendMessage(message);
                    }
                }
                return true;
            }
        });

        // Without cloud trade support the method returns here, so the icon on the "64" cell and
        // the ZSZY view keep whatever an earlier bind of this holder set.
        boolean cloudTradeSupport = PbYunJYManager.getInstance(handler).isCloudTradeSupport();
        if (!cloudTradeSupport) {
            return;
        }
        // The count is field "135" read as an int.
        int zszyCount = PbSTD.StringToInt(json.getAsString("135"));
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        TextView qqText = holder.getTextCell("64");
        Drawable[] drawables = qqText.getCompoundDrawables();
        // The icon is drawn on the right of the "64" cell only when the current trade data has a
        // ZSZY map entry under this option's key and the count is positive; the other three
        // compound drawables are kept.
        if (tradeData != null
                && tradeData.mZSZYMap != null
                && tradeData.mZSZYMap.size() > 0
                && tradeData.mZSZYMap.containsKey(PbOptionTradeUtils.getOptionMapKey(json))
                && zszyCount > 0) {
            Drawable drawable = parent.getContext().getResources().getDrawable(R.drawable.pb_zszy_icon);
            // Integer division sizes the icon. A 40 by 30 minimum gives right 30 and bottom 20,
            // and with top at -10 the drawn box is 30 wide and 30 high.
            drawable.setBounds(0, -10, drawable.getMinimumWidth() / 4 * 3,  drawable.getMinimumHeight() / 3 * 2);
            qqText.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
        } else {
            qqText.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        }

        if (zszyCount > 0) {
            // The ZSZY button is visible only when the count is positive.
            holder.getZSZY().setVisibility(View.VISIBLE);
        } else {
            holder.getZSZY().setVisibility(View.GONE);
        }
        holder.getZSZY().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press starts the request through sendZszyRequest and consumes the touch.
                    OptionQQPositionAdapter.this.sendZszyRequest(json);
                }
                return true;
            }
        });

    }

    @Override
    @Nullable
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionQQPositionListItem holder, @NonNull JSONObject aJSON) {
        // Rows carry no extra info adapter.
        return null;
    }

    /**
     * item是否能被展开
     */
    @Override
    public boolean isListItemExpandable(int position) {
        // Rows never expand.
        return false;
    }

    /**
     * 请求智能止盈止损
     */
    public final void sendZszyRequest(JSONObject optionItem) {
            // Without a current user nothing happens; otherwise processZszy runs in the callback
            // given to checkCondition with the user's login type.
            PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                PbYTZUtils.checkCondition(currentUser.getLoginType(), () -> {
                    processZszy(optionItem);
                });
            }
    }

    public int scrollPosition = 0;
    /**
     * Raised by the list scroll listener on a touch scroll and cleared by each delayed press
     * check.
     */
    public boolean scrollFlag = false;

    /**
     * Key of the selected row; it starts null, so the first qualifying press always selects.
     */
    public String mLastSelectOptionHqCodeAndMmlbAndBD;

    private void onFanshouClicked(JSONObject holeingData,View v){
        Message msg;
        PbLog.d("==>", "点击持仓的反手按钮");
        // With no handler the click is ignored.
        if (handler==null){
            return;
        }
        msg = handler.obtainMessage();
        msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
        msg.obj = holeingData;
        handler.sendMessage(msg);
    }

    public static void processZszy(JSONObject optionItem) {
        // Static, so it needs no adapter state; it only delegates to PbOptionTradeUtils.
        PbOptionTradeUtils.processZSZY(optionItem);
    }

    public void setGlodContentShow(boolean show) {
        goldContentShow = show;
        // Redraws so that the masked fields switch between values and asterisks.
        this.notifyDataSetChanged();
    }

    /**
     * The most recently created row holder, set in getItemViewHolder.
     */
    public OptionQQPositionListItem positionItem;
}
