/*
 * Binds a list of PbOption beans to rows describing option positions. Each row shows the name,
 * split onto two lines when possible, along with holding figures, a profit value colored from its
 * parsed number, expiry details, an optional badge and a tappable status image. A tap on that
 * image is passed, with the row's position, to the listener registered through
 * setOnFangQiXQClickListener. The owner then finds the tapped bean through getItem or getDatas.
 * The image's icon and description depend on whether the bean's trade market supports cancelling
 * automatic exercise. setDatas swaps the list without redrawing, so callers notify the adapter
 * afterwards.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbTradeFQXQListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Set only through the setter, which ignores null. The click handler in getView calls it
     * directly, so it must be registered before any status image can be tapped.
     */
    public onFangQiXQClickListener clickListener;
    public ArrayList<PbOption> mDatas;
    /**
     * -1 means no row is checked. The value is kept for callers and is not read while rows are
     * bound.
     */
    public int checkedIndex = -1;

    public PbTradeFQXQListViewAdapter(Context context, ArrayList<PbOption> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    /**
     * Replaces the list reference only. The list does not redraw until the caller notifies the
     * adapter.
     */
    public void setDatas(ArrayList<PbOption> list) {
        this.mDatas = list;
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    public List<PbOption> getDatas() {
        return mDatas;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pb_trade_qhqq_xingquan_listview_item, null);
                viewHolder.namePartText = (TextView) view.findViewById(R.id.tv_position_name_part1);
                viewHolder.positionText = (TextView) view.findViewById(R.id.tv_position);
                viewHolder.canUseText = (TextView) view.findViewById(R.id.tv_canuse);
                viewHolder.averagePriceText = (TextView) view.findViewById(R.id.tv_average);
                viewHolder.latestPriceText = (TextView) view.findViewById(R.id.tv_nowprice);
                viewHolder.floatProfitUpText = (TextView) view.findViewById(R.id.tv_fudongyingkui_up);
                viewHolder.floatProfitDownText = (TextView) view.findViewById(R.id.tv_fudongyingkui_down);
                viewHolder.qiImage = (ImageView) view.findViewById(R.id.image_position_qi);
                viewHolder.dueDateText = (TextView) view.findViewById(R.id.tv_position_date);
                viewHolder.lastDaysText = (TextView) view.findViewById(R.id.tv_position_lastdays);
                viewHolder.baoImage = (ImageView) view.findViewById(R.id.image_position_bao);
                viewHolder.baoText = (TextView) view.findViewById(R.id.tv_position_bao);
                viewHolder.statusImage = (ImageView) view.findViewById(R.id.iv_xingquan_zhuangtai);
                viewHolder.rightsImage = (ImageView) view.findViewById(R.id.iv_xingquan_quanli);
                viewHolder.lineBottom = view.findViewById(R.id.line_bottom);
                view.setTag(viewHolder);
            }
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        PbOption bean = mDatas.get(position);
        viewHolder.rightsImage.setImageResource(bean.getImage_one());
        String nameStr = "";
        String lineOne = "";
        String lineTwo = "";
        // getMname's result is converted with toString, so every bean must have a non-null name.
        nameStr = bean.getMname().toString();
        ArrayList<String> nameList = new ArrayList<>();
        // On a true result, this code reads entries 0 and 1 from nameList and joins them with a
        // newline, so the name spans two lines. Otherwise the whole name is shown on one line.
        if (PbDataTools.separateStringByGouGuorCP(nameStr, nameList)) {
            lineOne = nameList.get(0);
            lineTwo = nameList.get(1);
            String finalStr = lineOne.concat("\n").concat(lineTwo);
            viewHolder.namePartText.setText(finalStr);
        } else {
            viewHolder.namePartText.setText(nameStr);
        }
        viewHolder.positionText.setText(bean.getMchicang());
        viewHolder.canUseText.setText(bean.getMcangcha());
        viewHolder.averagePriceText.setText(bean.getAverateprice());
        viewHolder.latestPriceText.setText(bean.getMlatestprice());
        viewHolder.floatProfitUpText.setText(bean.getFudongyk());
        // The profit text is parsed only to choose its color. The displayed text stays the bean's
        // own string.
        double profitValue=PbSTD.StringToValue(bean.getFudongyk().toString());
        int color= PbViewTools.getColor((float) profitValue);
        viewHolder.floatProfitUpText.setTextColor(color);
        // Cleared on every bind so a recycled row never shows stale text in the lower profit
        // field.
        viewHolder.floatProfitDownText.setText("");
        viewHolder.qiImage.setBackgroundResource(bean.getImage_two());
        viewHolder.dueDateText.setText(bean.getmDueTime());
        int days = bean.getDays();
        // Days from 0 to 7 inclusive get one theme color, and every other value gets another,
        // including negatives. For example, 7 takes the first color, while 8 and -1 take the
        // second.
        if (days <= 7 && days >= 0) {
            viewHolder.lastDaysText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        } else {
            viewHolder.lastDaysText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }
        viewHolder.lastDaysText.setText(bean.getMoldtime());
        // The badge image and its text are hidden when either flag is true. They are shown, filled
        // from the bean, only when both flags are false.
        if (bean.getMMBZ() || bean.getBDBZ()) {
            //MMBZ   买卖标志
            //BDBZ   备兑标志
            viewHolder.baoImage.setVisibility(View.GONE);
            viewHolder.baoText.setVisibility(View.GONE);
        } else {
            viewHolder.baoImage.setVisibility(View.VISIBLE);
            viewHolder.baoText.setVisibility(View.VISIBLE);
            viewHolder.baoImage.setBackgroundResource(bean.getImage_three());
            viewHolder.baoText.setText(bean.getBaoZJ());
        }

        // Default icon and description. They are replaced below when the bean's trade market
        // supports cancelling automatic exercise.
        int impResID = R.drawable.pb_xingquan_fangqixingquan;
        String impDesc = "放弃行权";
        if (PbDataTools.supportCancelAutoExecuteOption(bean.tradeMarket)) {
            impResID = R.drawable.pb_xingquan_quxiaozidongxingquan;
            impDesc = "取消自动行权";
        }

        // A new listener is attached on every bind and replaces the one a recycled view carried,
        // so each tap reports the position currently shown. That position comes from the final
        // parameter captured here.
        viewHolder.statusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clickListener.onClickFangQiXQ(position);
            }
        });
        viewHolder.statusImage.setImageResource(impResID);
        // The content description is set together with the chosen icon, so accessibility services
        // announce the action the icon shows.
        viewHolder.statusImage.setContentDescription(impDesc);
        viewHolder.namePartText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.positionText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.canUseText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.averagePriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.latestPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.dueDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    public static class ViewHolder {
        public TextView namePartText;
        public TextView positionText;
        public TextView canUseText;
        public TextView averagePriceText;
        public TextView latestPriceText;

        public TextView floatProfitUpText;
        public TextView floatProfitDownText;

        public ImageView qiImage;
        public TextView dueDateText;
        public TextView lastDaysText;

        public ImageView baoImage;
        public TextView baoText;

        public ImageView rightsImage;
        public ImageView statusImage;
        public ImageView extraImage;

        public View     lineBottom;
    }

    /**
     * A null argument is ignored and leaves any earlier listener in place.
     */
    public void setOnFangQiXQClickListener(onFangQiXQClickListener l) {
        if (l != null) {
            this.clickListener = l;
        }
    }

    /**
     * Implemented by the owner to act on a tap of a row's status image. It receives the adapter
     * position of that row.
     */
    public interface onFangQiXQClickListener {
        public void onClickFangQiXQ(int position);
    }
}
