/*
 * Shows a profit-and-loss analysis for an option: a list of profit records and a drawn payoff
 * chart built from an option quote record and its quote record. initData builds the records and
 * the fixed-size price and profit arrays, then initView inflates the layout, wires the radio group
 * and list adapter, and places an inner GLView that computes and draws the chart. GLView reads the
 * outer instance's records, arrays, centerPrice, strikePrice and maxAbsProfit, and writes the
 * arrays and those fields back on every recalculation. updateData swaps both records and
 * recalculates the chart and list together, while the radio buttons only change profitRatio and
 * rebuild the list.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbGainLossListViewAdapter;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbProfitRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PbGainLossView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
	
	public static final String TAG = PbGainLossView.class.getSimpleName();
	public static float s_fLostValueWidth = 0.25f;
	public static float s_fLostValueHeight = 0.25f;

	public LayoutInflater inflater;
	public Context context;
	public View contentView;
	
	public RadioGroup checkGroup;

	public ListView listView;
	public List<PbProfitRecord> profitRecords;
	
	public float profitYbl = 0;
	/**
	 * Scale factor passed to PbViewTools.getProfitRecordList; onCheckedChanged sets it to 0.7, 1
	 * or 1.5 and rebuilds the list.
	 */
	public float profitRatio = 1;

	public RelativeLayout detailLayout;
	
	public Dialog mProgress;
	
	public GLView glView;
	
	public int count;
	public float strikePrice;
	public DisplayMetrics screenMetrics;
	/**
	 * Left at zero until the first computeCurve, which sets it to the negated option price; the
	 * next computeCurve reads that older value into maxRange before overwriting it.
	 */
	public float maxAbsProfit;
	/**
	 * Nine profit grid labels from -range to +range in equal steps; index 4 is zero, and index 0
	 * also sets the chart's left margin width.
	 */
	public float[] profitValues;
	/**
	 * Seven price grid labels centered on centerPrice, index 3 being the center, spaced one
	 * perPrice apart.
	 */
	public float[] priceValues;
	public PbStockRecord optionStockRecord;// 期权的记录
	/**
	 * Starts at -1; computeCurve sets it from the option records and then replaces it with the
	 * price at the first zero crossing of the curve.
	 */
	public float centerPrice = -1;
	public PbProfitRecord profitRecord;
	public PbStockRecord hqStockRecord;// 行情的记录

	public PbGainLossListViewAdapter listAdapter;
	
	/**
	 * Zero unless given to the height constructor or updateHeight; with zero, getShowNumber can go
	 * negative and filtList returns its input unchanged.
	 */
	public int viewHeight = 0;
	public static final int AnalyseView_Price_Num = 7;
	public static final int AnalyseView_Profit_Num = 9;

	/**
	 * Profit at the highest curve point, -1 when the curve never rises above zero, or
	 * GAIN_WUQIONG_MAX when the right end keeps rising.
	 */
	public float gainBound;//多头到头
	/**
	 * Profit (negative) at the lowest curve point, 1 when the curve never drops below zero, or
	 * LOSS_WUQIONG_MIN when the right end keeps falling.
	 */
	public float lossBound;//空头到头
	/**
	 * Markers carry the sign opposite to a real bound (a real gain is positive, a real loss
	 * negative), so readers of gainBound and lossBound can tell them apart.
	 */
	public static final float GAIN_WUQIONG_MAX = -100.0f;
	public static final float LOSS_WUQIONG_MIN = 100.0f;

	/**
	 * initData must run before initView, because initView and the GLView constructor read
	 * screenMetrics, profitRecords and the two value arrays that initData creates.
	 */
	public PbGainLossView(Context context, PbStockRecord optionStockRecord, PbStockRecord hqStockRecord) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.optionStockRecord = optionStockRecord;
		this.hqStockRecord = hqStockRecord;
		initData(context);
		initView(this.context);
	}

	/**
	 * Creates a fresh PbProfitRecord and fills profitRecords with as many rows as getShowNumber
	 * allows; the arrays start as zeros until GLView computes the curve.
	 */
	public final void initData(Context context) {
		screenMetrics = PbViewTools.getScreenSize(context);
		profitRecord = new PbProfitRecord();
		this.profitRecords = PbViewTools.getProfitRecordList(profitRatio,
				optionStockRecord, hqStockRecord, profitRecord,getShowNumber());
		profitValues = new float[AnalyseView_Profit_Num];
		priceValues = new float[AnalyseView_Price_Num];
	}

	/**
	 * Rows that fit under the chart: the view height minus two fixed bars (28dp and 31dp) and the
	 * chart height (27% of the screen), divided by a 30dp row.
	 */
	private int getShowNumber(){
		int count = (int) (viewHeight - PbViewTools.dip2px(context, 28) - PbViewTools.dip2px(context, 31)- screenMetrics.heightPixels*0.27)
				/ PbViewTools.dip2px(context, 30);
		// Above 5 becomes 5, zero becomes 1, an even value drops one, so 1 to 5 map to 1, 1, 3, 3,
		// 5; negative values are not clamped.
		if(count>5){
			count=5;
		}else if(count==0){
			count=1;
		}else if(count%2==0){
			count=count-1;
		}
		return count;
	}
	
	/**
	 * Builds the view tree: list and radio group from the layout, then the chart in a
	 * full-screen-wide row whose height matches the 27% that getShowNumber subtracts.
	 */
	public final void initView(Context context) {
		contentView = inflater.inflate(R.layout.pb_hq_detail_gain_loss_view,
				null);

		checkGroup = (RadioGroup) contentView
				.findViewById(R.id.detail_gainloss_rg);
		checkGroup.setOnCheckedChangeListener(this);
		listView = (ListView) contentView
				.findViewById(R.id.gain_loss_listview);
		listAdapter = new PbGainLossListViewAdapter(this.context, profitRecords);
		listView.setAdapter(listAdapter);

		FrameLayout drawLayout = (FrameLayout) contentView
				.findViewById(R.id.gain_loss_analysis_draw);
		LinearLayout glLayout = new LinearLayout(context);
		glLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(screenMetrics.widthPixels, (int) (screenMetrics.heightPixels*0.27));
		glView = new GLView(context);
		glLayout.addView(glView, params);
		drawLayout.addView(glLayout);

		initViewColors();

		// Rebuilds the rows now that the views exist, then attaches the inflated tree as this
		// frame's only child.
		refreshList();

		this.addView(contentView);
	}
	
	/**
	 * Returns the measured height, which stays 0 until the list has been through a measure pass.
	 */
	public int getBottomLvHeight(){
		if(listView!=null){
			return listView.getMeasuredHeight();
		}else{
			return 0;
		}
	}
	
	/**
	 * Rebuilds the records from the current profitRatio, both stock records and getShowNumber,
	 * creating the adapter only if initView has not already done so.
	 */
	public final void refreshList() {
		this.profitRecords = PbViewTools.getProfitRecordList(profitRatio,optionStockRecord, hqStockRecord, profitRecord,getShowNumber());
		if(listAdapter == null){
			listAdapter = new PbGainLossListViewAdapter(this.context, profitRecords);
			listView.setAdapter(listAdapter);
		}
		listAdapter.setLists(profitRecords);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps a centered window of records sized by the space left below the chart; null, empty
	 * lists, no list view or a zero viewHeight return the input as is.
	 */
	public  List<PbProfitRecord> filtList(List<PbProfitRecord> lists){
		if(lists==null ||lists.size()<1){
			return lists;
		}
		if(listView ==null || viewHeight ==0){
			return lists;
		}
		int count = lists.size();
		int center = count/2;
		List<PbProfitRecord> res = new ArrayList<PbProfitRecord>();
		int showCount = (int) (viewHeight - PbViewTools.dip2px(context, 28) - PbViewTools.dip2px(context, 31)- screenMetrics.heightPixels*0.27)/PbViewTools.dip2px(context, 30);
		// Example with 9 records (center 4) and room for 5: before is 2, 4 is even so start is 2,
		// end is 6, and records 2 to 6 are kept.
		if(showCount<lists.size() && lists.size()>0){
			int before = (showCount-1)/2;

			int middel = before;
			int start = (showCount-1)%2==0? center-before: center-before+1;
			int end = center+middel;
			// A window that would run past either end of the list falls back to the whole list.
			if(start<0||end>=lists.size()){
				return lists;
			}
			
			for(int i=start;i<center;i++){
				res.add(lists.get(i));
			}
			for(int j=center;j<end+1;j++){
				res.add(lists.get(j));
			}
			lists = res;
		}
		return lists;
	}
	
	/**
	 * Applies theme colors by color id to backgrounds, dividers and labels of the inflated layout;
	 * it needs contentView to be inflated first.
	 */
	public void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.ll_gain_loss, "c_5_9");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.llayout_detail_gain_rg, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.line_1, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.line_2, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.line_v_1, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.line_v_2, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.line_v_3, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.last_divider, "c_3_2");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_bdyq, "c_1_6");
		// All three radio buttons share one theme color state list, so their text color tracks the
		// checked state.
		ColorStateList colorList = PbThemeManager.getInstance().createColorStateList();
		((RadioButton)contentView.findViewById(R.id.detail_rb_pinghuan)).setTextColor(colorList);
		((RadioButton)contentView.findViewById(R.id.detail_rb_zhengchang)).setTextColor(colorList);
		((RadioButton)contentView.findViewById(R.id.detail_rb_julie)).setTextColor(colorList);
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_price, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_gain_rate, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_gain, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_percent, "c_1_7");
	}

	public class GLView extends View {
		
		/**
		 * Last layout rectangle from onLayout; empty until the first layout, so earlier
		 * recalculations give a zero or negative plot size.
		 */
		public Rect bounds;
		public Paint linePaint;
		public Paint profitPaint;
		public int fontHeight;

		public float left;// 左边距
		public float top;// 顶边距
		public float plotWidth;
		public float plotHeight;
		/**
		 * Price per horizontal pixel: six price steps across plotWidth.
		 */
		public float pricePerPixel;
		/**
		 * Profit per vertical pixel: twice maxRange across plotHeight, so the middle line is zero
		 * profit and y grows downward as profit falls.
		 */
		public float profitPerPixel;
		/**
		 * topOffset is the profit at the lowest plotted price (left edge), bottomOffset the profit
		 * at the highest price (right edge).
		 */
		public float topOffset;
		public float bottomOffset;
		/**
		 * Vertices of the thick payoff line: upperPoint at the left edge, middlePoint at the
		 * strike, lowerPoint at the right edge.
		 */
		public PointF upperPoint;
		public PointF lowerPoint;
		public PointF middlePoint;
		/**
		 * Closed outline for the filled area: starts and ends on the zero line at both edges, with
		 * zero-line crossings inserted between payoff vertices.
		 */
		public ArrayList<PointF> curvePoints;
		public float minPrice;
		public float maxPrice;
		public float maxRange;

		public int priceTextWidth;

		/**
		 * Positions in curvePoints where a zero crossing was inserted, in order; -1 marks unused
		 * slots, and only the first is used for breakeven and fill splitting.
		 */
		public int[] intersectIndexes = { -1, -1, -1, -1, -1 };
		public int intersectCount = 0;
		public float textSize;
		public float margin;

		/**
		 * recalculate runs here, inside the outer initView, so the outer profitValues and
		 * optionStockRecord must already be set.
		 */
		public GLView(Context context) {
			super(context);
			bounds = new Rect();
			linePaint = new Paint();
			profitPaint = new Paint();
			textSize = getResources().getDimension(R.dimen.pb_xxh_font13);
			margin = getResources().getDimension(R.dimen.pb_public_head_margin_J);
			fontHeight = PbViewTools.getFontHeight(textSize);
			upperPoint = new PointF();
			lowerPoint = new PointF();
			middlePoint = new PointF();
			curvePoints = new ArrayList<PointF>();
			
			recalculate();
		}

		/**
		 * Layout first, because computeCurve converts prices and profits to pixels with left, top,
		 * plotWidth and plotHeight.
		 */
		public final void recalculate() {
			computeLayout();
			computeCurve();
		}

		/**
		 * The left margin fits the text of profitValues[0], the most negative profit label, so
		 * labels drawn right-aligned to left stay inside the view; the bottom keeps one font
		 * height for price labels.
		 */
		public final void computeLayout() {
			String priceText = PbViewTools
					.getStringByFloatPrice(
							profitValues[0],
							0,
							optionStockRecord.PriceDecimal);
			linePaint.setTextSize(textSize);
			priceTextWidth = (int) linePaint.measureText(priceText);
			left = bounds.left + priceTextWidth + margin;
			plotWidth = bounds.width() - left - margin;
			
			top = bounds.top + margin;
			plotHeight = bounds.height() - top - fontHeight - margin;
			
		}

		/**
		 * Only a changed size refreshes bounds and the curve; updateAllData then recalculates
		 * again and schedules a redraw.
		 */
		@Override
		public void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (changed) {
				bounds.set(left, top, right, bottom);
				recalculate();
				updateAllData();
			}
		}

		public void updateAllData() {
			recalculate();
			invalidate();
		}

		public final void drawFrame(Canvas canvas) {
			updateProfit(canvas);
		}

		/**
		 * Draws the background and grid; the zero-profit row (index 4) is skipped because
		 * drawScale draws it dashed.
		 */
		public void drawBackground(Canvas canvas) {
			int color = PbThemeManager.getInstance().getColorById("c_5_9");
			canvas.drawColor(color);
			
			linePaint.setAntiAlias(true);
			color = PbThemeManager.getInstance().getColorById("c_5_18");
			linePaint.setColor(color);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(1);
			linePaint.setPathEffect(null);
			linePaint.setShader(null);
			for (int i = 0; i < AnalyseView_Profit_Num; i++) {
				if(i!=4)
				canvas.drawLine(left, top + plotHeight - (plotHeight * i)
						/ (AnalyseView_Profit_Num - 1), left + plotWidth, top
						+ plotHeight - (plotHeight * i)
						/ (AnalyseView_Profit_Num - 1), linePaint);
			}
			
			for (int i = 0; i < AnalyseView_Price_Num; i++) {
				// The center price line (index 3) leaves a gap from a quarter to three quarters of
				// the height, where drawScale draws a dashed segment.
				if(i==3){
					canvas.drawLine(left + (plotWidth * i)
							/ (AnalyseView_Price_Num - 1), top,
							left + (plotWidth * i)
									/ (AnalyseView_Price_Num - 1), top
									+ plotHeight * 2 / (AnalyseView_Profit_Num - 1), linePaint);
					canvas.drawLine(left + (plotWidth * i)
							/ (AnalyseView_Price_Num - 1), top
							+ plotHeight * 6 / (AnalyseView_Profit_Num - 1), left
							+ (plotWidth * i)
									/ (AnalyseView_Price_Num - 1), top
									+ plotHeight, linePaint);
				}else{
					canvas.drawLine(left + (plotWidth * i)
							/ (AnalyseView_Price_Num - 1), top,
							left + (plotWidth * i)
									/ (AnalyseView_Price_Num - 1), top
									+ plotHeight, linePaint);
				}
			}

			// 左
			linePaint.setTextSize(textSize);
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			color = PbThemeManager.getInstance().getColorById("c_1_6");
			linePaint.setColor(color);
			linePaint.setTextAlign(Paint.Align.RIGHT);
			// The "收益" (profit) label's width is reused to place the "价格" (price) label at the
			// bottom right corner.
			float labelWidth = linePaint.measureText("收益");
			canvas.drawText("收益", left - 2, top+linePaint.measureText("收益")/4, linePaint);
			
			// 横坐标
			linePaint.setTextSize(textSize);
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			color = PbThemeManager.getInstance().getColorById("c_1_6");
			linePaint.setColor(color);
			linePaint.setTextAlign(Paint.Align.RIGHT);
			float labelX = left + plotWidth - labelWidth + 3;
			PbViewTools
					.DrawText(
							canvas,
							"价格",
							(int) labelX,
							(int) (labelX + labelWidth),
							(int) (top + plotHeight),
							0,
							linePaint);
		}

		/**
		 * Draws the profit labels and price labels, then the dashed zero line and the dashed
		 * center segment.
		 */
		public void drawScale(Canvas canvas) {

			linePaint.setAntiAlias(true);
			int color = PbViewTools
					.getColor(1);
			linePaint.setColor(color);
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			linePaint.setPathEffect(null);
			linePaint.setShader(null);

			// Eight of the nine profit labels are drawn; the top one (index 8) is not. Labels
			// above zero, at zero and below zero each get their own theme color.
			for (int i = 0; i < AnalyseView_Profit_Num - 1; i++) {
				if(i>4){
					color = PbThemeManager.getInstance().getColorById(
							"c_1_2");
					linePaint.setColor(color);
				}else if(i==4){
					color = PbThemeManager.getInstance().getColorById(
							"c_1_6");
					linePaint.setColor(color);
				}else{
					color = PbThemeManager.getInstance().getColorById(
							"c_1_3");
					linePaint.setColor(color);
				}
				String profitLabel = PbViewTools
						.getStringByFloatPrice(
								profitValues[i],
								0,
								optionStockRecord.PriceDecimal);
				float labelWidth = linePaint.measureText(profitLabel);
				PbViewTools
						.DrawText(
								canvas,
								profitLabel,
								(int) (left - labelWidth - 3),
								(int) (left),
								(int) (top + plotHeight - (plotHeight * i)
										/ (AnalyseView_Profit_Num - 1) - fontHeight
										* 2 / 3), 0, linePaint);
			}

			// Six of the seven price labels are drawn, each centered under its grid line; the
			// rightmost price has no label.
			int number = AnalyseView_Price_Num - 1;

			color = PbThemeManager.getInstance().getColorById("c_1_6");
			linePaint.setColor(color);
			for (int i = 0; i < number; i++) {
				String priceText = PbViewTools
						.getStringByFloatPrice(
								priceValues[i], 0,
								optionStockRecord.PriceDecimal);
				float textWidth = linePaint.measureText(priceText);
				float x = left + plotWidth * i / number - textWidth / 2;
				PbViewTools
						.DrawText(
								canvas,
								priceText,
								(int) (x),
								(int) (x + textWidth),
								(int) (top + plotHeight + 3),
								0,
								linePaint);
			}
			
			// draw dash line 参考线
			color = PbThemeManager.getInstance().getColorById("c_5_18");
			linePaint.setColor(color);
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2);
			// 3px dash and 2px gap; the same Path gets both segments, so the second drawPath
			// strokes the vertical segment again along with the horizontal one.
			DashPathEffect dashEffect = new DashPathEffect(new float[] { 3, 2 }, 0);
			linePaint.setPathEffect(dashEffect);

			Path path = new Path();
			path.moveTo(left+plotWidth/2, top+plotHeight/4);
			path.lineTo(left+plotWidth/2, top+plotHeight*3/4);
			canvas.drawPath(path, linePaint);
			path.moveTo(left, top+plotHeight/2);
			path.lineTo(left+plotWidth, top+plotHeight/2);
			canvas.drawPath(path, linePaint);
		}

		/* 计算盈亏曲线各点位置 */
		public final void computeCurve() {

			// Without both records and their quote and option parts, the previous curve and values
			// are left untouched.
			if (hqStockRecord == null
					|| optionStockRecord == null
					|| hqStockRecord.HQRecord == null
					|| optionStockRecord.OptionRecord == null) {
				return;
			}

			float newPrice = PbViewTools.getPriceByFieldNo(5,
					hqStockRecord);
			strikePrice = optionStockRecord.OptionRecord.StrikePrice;
			float recordPrice = PbViewTools.getPriceByFieldNo(5,
					optionStockRecord);

			// With OptionCP 0 the center is strike plus the option price, otherwise strike minus
			// it; e.g. strike 3.0 and price 0.2 with OptionCP 0 give 3.2.
			if (optionStockRecord.OptionRecord.OptionCP == 0) {
				centerPrice = strikePrice
						+ recordPrice;
			} else {
				centerPrice = strikePrice
						- recordPrice;
			}
			
			maxPrice = centerPrice * 1.2f;
			minPrice = centerPrice * 0.8f;
			// Default step spans 0.8 to 1.2 times the center over six steps: center 3.2 gives 0.64
			// / 6 ≈ 0.1067; a latest price beyond three steps widens the step so that price
			// reaches an edge.
			float perPrice = (maxPrice - minPrice) / 6f;
			// 价格区间需覆盖最新价
			if (centerPrice + perPrice * 3 <= newPrice) {
				perPrice = (newPrice - centerPrice) / 3f;
			} else if (centerPrice - perPrice * 3 > newPrice) {
				perPrice = (newPrice - centerPrice) / 3f;
			}

			// The widening can produce a negative step when the price is below center, so the sign
			// is dropped.
			if (perPrice < 0) {
				perPrice = perPrice * (-1);
			}
			
			// The strike is also brought inside the range, but only when it sits farther out than
			// the latest price on that side.
			if (centerPrice + perPrice * 3 <= strikePrice
					&& strikePrice > newPrice) {
				perPrice = (strikePrice - centerPrice) / 3f;
			} else if (centerPrice - perPrice * 3 > strikePrice
					&& strikePrice < newPrice) {
				perPrice = (strikePrice - centerPrice) / 3f;
			}
			if (perPrice < 0) {
				perPrice = perPrice * (-1);
			}

			// 15% margin: 0.1067 becomes ≈ 0.1227, giving prices 2.832 to 3.568 around 3.2.
			perPrice = perPrice * 1.15f;

			// minPrice is still 0.8 times the center here, so maxPrice is provisional; only the
			// difference, six steps, is used for pricePerPixel.
			maxPrice = 6 * perPrice + minPrice;
			pricePerPixel = (maxPrice - minPrice) / plotWidth;

			for (int i = 0; i < AnalyseView_Price_Num; i++) {
				priceValues[i] = centerPrice
						+ (i - AnalyseView_Price_Num / 2) * perPrice;
			}
			// From here minPrice is the real left-edge price, center minus three steps.
			minPrice = priceValues[0];

			// Profit calculation
			float yprice = 0;
			float perProfit;
			if (optionStockRecord != null){
				float profitRange;
				// One edge gets the loss of the option price and the other the gain at three
				// steps, which equals maxPrice minus center. With OptionCP 0 and the example: -0.2
				// at the left, 0.368 at the right.
				if(optionStockRecord.OptionRecord.OptionCP == 0){
					yprice = -PbViewTools.getPriceByFieldNo(5,
							optionStockRecord);
					topOffset = yprice;
					bottomOffset = centerPrice + perPrice * 3 - centerPrice;
					if (optionStockRecord != null)
						maxRange = Math.max(bottomOffset, Math.abs(maxAbsProfit));
					profitRange = bottomOffset;
				}else{
					yprice = -PbViewTools.getPriceByFieldNo(5,
							optionStockRecord);
					topOffset = centerPrice + perPrice * 3 - centerPrice;
					bottomOffset = yprice;
					if (optionStockRecord != null)
						maxRange = Math.max(topOffset, Math.abs(maxAbsProfit));
					profitRange = topOffset;
				}
				// Four label steps each side of zero span ±profitRange; the example gives 0.092
				// per step, labels -0.368 to 0.368.
				perProfit = profitRange * 2 / (AnalyseView_Profit_Num - 1);
			} else {
				perProfit = 0;
			}
			// The kink at the strike sits at minus the option price, and the value is kept for the
			// next call's maxRange.
			maxAbsProfit = yprice;
			// With maxRange 0.368 and a 300px plot height, each pixel is about 0.00245 profit.
			profitPerPixel = maxRange * 2 / plotHeight;

			for (int i = 0; i < AnalyseView_Profit_Num; i++) {
				profitValues[i] = perProfit
						* (i - AnalyseView_Profit_Num / 2);
			}

			// Five outline points: left zero, left payoff, strike payoff, right payoff, right
			// zero; the y values subtract the profit in pixels from the middle line.
			curvePoints.clear();
			PointF leftPoint = new PointF(left,top + plotHeight / 2);
			curvePoints.add(leftPoint);
			float meanLeft = topOffset / profitPerPixel;
			PointF middlePoint1 = new PointF(left, top + plotHeight / 2 - meanLeft);
			curvePoints.add(middlePoint1);
			upperPoint.set(middlePoint1);
			PointF middlePoint2 = new PointF();
			float mProfit = maxAbsProfit / profitPerPixel;
			// The strike's horizontal position comes from its distance from the left-edge price;
			// with 2.832 and strike 3.0 it sits 0.168 / 0.736 ≈ 23% of the way across.
			float priceOffset = (strikePrice - minPrice) / pricePerPixel;
			middlePoint2.x = left + priceOffset;
			middlePoint2.y = top + plotHeight / 2 - mProfit;
			curvePoints.add(middlePoint2);
			middlePoint.set(middlePoint2);
			float meanRight = bottomOffset / profitPerPixel;
			PointF middlePoint3 = new PointF(left + plotWidth, top + plotHeight
					/ 2 - meanRight);
			curvePoints.add(middlePoint3);
			lowerPoint.set(middlePoint3);
			PointF rightPoint = new PointF(left + plotWidth, top + plotHeight
					/ 2);
			curvePoints.add(rightPoint);

			// Solve Intersect
			int count = curvePoints.size();
			// Crossings are looked for only on the segments between payoff vertices; the first and
			// last points already lie on the zero line.
			intersectCount = 0;
			Arrays.fill(intersectIndexes, -1);
			for (int i = 1; i < count - 1; i++) {
				int next = i + 1;
				if (next >= count - 1)
					break;
				PointF point1 = curvePoints.get(i);
				PointF point2 = curvePoints.get(next);
				if (PbViewTools
						.isIntersect(point1.x, point1.y, point2.x, point2.y,
								left, top + plotHeight / 2, left + plotWidth,
								top + plotHeight / 2)) {
					PointF intersectPoint = PbViewTools
							.getIntersectPoint(point1.x, point1.y, point2.x,
									point2.y, left, top + plotHeight / 2, left
											+ plotWidth, top + plotHeight / 2);
					// Inserting shifts later points right; count is refreshed so the loop bound
					// covers the longer list.
					curvePoints.add(next, intersectPoint);
					count = curvePoints.size();
					intersectIndexes[intersectCount] = next;
					intersectCount++;
					// Jumping to next makes the loop's increment resume at the segment's old end
					// point, so the inserted point is not tested again.
					i = next;
				}
			}

			// Solve Boundary
			
			int count2 = curvePoints.size();

			// 寻找曲线所以点中最高点和最低点
			int maxPointIndex = -1;;
			// Smallest y is the highest profit and largest y the lowest; strict comparisons keep
			// the first index among ties.
			int minPointIndex = -1;;
			if (count2 > 0) {
				PointF firstPoint = curvePoints.get(0);
				int maxIndex = 0;
				int minIndex = 0;
				for (int i = 1; i < count2; i++) {
					PointF point = curvePoints.get(i);
					PointF maxPoint = curvePoints.get(maxIndex);
					PointF minPoint = curvePoints.get(minIndex);
					if (point.y < maxPoint.y)
						maxIndex = i;
					if (point.y > minPoint.y)
						minIndex = i;
				}
				maxPointIndex = maxIndex;
				minPointIndex = minIndex;
			}
			
			// 以横坐标X轴为收益0点，向上为正，向下为负
			// 最上面点
			PointF maxPoint = null;
			if (maxPointIndex>=0&&maxPointIndex< count2)
				maxPoint = curvePoints.get(maxPointIndex) ;
			// 最下面点
			PointF min = null;
			if (minPointIndex>=0&&minPointIndex<count2)
				min = curvePoints.get(minPointIndex);
			if (maxPoint != null) {
				if (maxPoint.y > top + plotHeight / 2) { // 最高点在X轴之下，收益始终为负
					gainBound = -1;
				} else {
					// Pixel distance above the middle line times profitPerPixel turns the highest
					// point back into a profit.
					gainBound = (top + plotHeight / 2 - maxPoint.y)*profitPerPixel;
					if (maxPoint.x == left + plotWidth) {// 右端仍在上升，收益无上限
						// A right-edge high counts as unbounded only if the point before it is
						// lower by more than 0.001px.
						if (maxPointIndex-1>=0&&maxPointIndex-1<count2 && curvePoints.get(maxPointIndex-1).y - maxPoint.y > 0.001f) {
							gainBound = GAIN_WUQIONG_MAX; 
						}
					} else if (maxPoint.x == left) {
						// count2-2 and count2-3 are the last two points before the closing zero
						// point, so this tests whether the right end is still rising.
						PointF rPoint = curvePoints.get(count2-2);
						PointF rleftPoint = curvePoints.get(count2-3);
						if (rleftPoint.y - rPoint.y > 0.001f) { // 右侧线段向右上升，收益无上限
							gainBound = GAIN_WUQIONG_MAX;
						}else if(maxPointIndex + 1>= 0&&maxPointIndex + 1 < count2) {
							PointF nextPoint = curvePoints.get(maxPointIndex + 1);
							// Otherwise the segment from the high point is extended to price zero,
							// whose x is left - minPrice / pricePerPixel, to give the profit
							// there.
							if (nextPoint.y - maxPoint.y > 0.001f && nextPoint.x != maxPoint.x) {
								// 延长最高点所在线段求边界收益
								float reviseY = (nextPoint.y - maxPoint.y) * (left - minPrice / pricePerPixel - nextPoint.x)
										/ (nextPoint.x - maxPoint.x) + nextPoint.y;
								gainBound = (top + plotHeight / 2 - reviseY) * profitPerPixel;
							}
						}
					}
				}
			}
			
			
			if (min != null) {
				if (min.y < top + plotHeight / 2) { // 最低点在X轴之上，收益始终为正
					lossBound = 1;
				} else {
					// Example with OptionCP 0: outline is left zero, two points at -0.2, the
					// crossing, right payoff and right zero; the lowest is index 1, its neighbor
					// is level, so lossBound stays about -0.2.
					lossBound = (top + plotHeight / 2 - min.y)*profitPerPixel;
					if (min.x == left + plotWidth) {// 右端仍在下降，亏损无下限
						if (minPointIndex-1>=0 && minPointIndex-1<count2 && curvePoints.get(minPointIndex-1).y - min.y < -0.001f) {
							lossBound = LOSS_WUQIONG_MIN;
						}
					} else if (min.x == left) {
						// Mirror of the gain test: a right end still falling means unbounded loss.
						PointF rPoint = curvePoints.get(count2 - 2);
						PointF rleftPoint = curvePoints.get(count2 - 3);
						if (rleftPoint.y - rPoint.y < -0.001f) { // 右侧线段向右下降，亏损无下限
							lossBound = LOSS_WUQIONG_MIN;
						} else if (minPointIndex + 1 >=0 && minPointIndex + 1 < count2) {
							PointF nextPoint = curvePoints.get(minPointIndex + 1);
							// The low point's segment is extended to price zero only when it
							// climbs to the right, giving the loss there.
							if (nextPoint.y - min.y < -0.001f && nextPoint.x != min.x) {
								// 延长最低点所在线段求边界亏损
								float reviseY = (nextPoint.y - min.y) * (left - minPrice / pricePerPixel - nextPoint.x)
										/ (nextPoint.x - min.x) + nextPoint.y;
								lossBound = (top + plotHeight / 2 - reviseY) * profitPerPixel;
							}
						}
					}
				}
			}

			// center price
			if (intersectIndexes[0] >= 0 && intersectIndexes[0] < curvePoints.size()) {
				// Breakeven from the first crossing's x; in the example it is near 3.2, the center
				// price.
				PointF centerP = curvePoints.get(intersectIndexes[0]);
				centerPrice = minPrice + (centerP.x - left) * pricePerPixel;
			}
		}

		/* 绘制盈亏曲线 */
		public void drawProfitLine(Canvas canvas) {
			// Fills the outline on each side of zero, draws the payoff line, marks breakeven, then
			// marks the quote price of the record searchBiaoDi returns.
			profitPaint.setAntiAlias(true);
			profitPaint.setPathEffect(null);
			profitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			profitPaint.setStrokeWidth(1);
			int color = PbThemeManager.getInstance()
					.getColorById("c_5_1");
			profitPaint.setColor(color);

			Path path1 = new Path();
			Path path2 = new Path();
			int count = curvePoints.size();
			// Fills split only at the first crossing: pass one goes from index 0 to it, later
			// passes from it to the last point; with no crossing one pass fills the whole outline.
			int centerIndex = intersectIndexes[0];
			int startIndex = 0;
			for (int i = 0; i < intersectCount + 1; i++) {
				boolean red = false;
				if (startIndex < 0 || startIndex >= count)
					continue;
				int lastIndex = startIndex + 1;
				if (lastIndex >= count)
					continue;
				PointF startPoint = curvePoints.get(startIndex);
				PointF lastPoint = curvePoints.get(lastIndex);
				// The side is taken from the point after the start: below the middle line uses
				// c_5_2, on or above uses c_5_1.
				if (lastPoint.y > top + plotHeight / 2) {
					profitPaint.setColor(PbThemeManager.getInstance()
							.getColorById("c_5_2"));
					red = false;
				} else {
					profitPaint.setColor(PbThemeManager.getInstance()
							.getColorById("c_5_1"));
					red = true;
				}
				if (red) {
					path2.moveTo(startPoint.x, startPoint.y);
					for (int j = lastIndex; j < count; j++) {
						PointF aPoint = curvePoints.get(j);
						path2.lineTo(aPoint.x, aPoint.y);
						if (j == centerIndex) {
							startIndex = j;
							break;
						}
					}
					// Each filled piece closes back to its start point, so the zero-line points
					// bound it.
					path2.lineTo(startPoint.x, startPoint.y);
					canvas.drawPath(path2, profitPaint);
				} else {
					path1.moveTo(startPoint.x, startPoint.y);
					for (int j = lastIndex; j < count; j++) {
						PointF aPoint = curvePoints.get(j);
						path1.lineTo(aPoint.x, aPoint.y);
						if (j == centerIndex) {
							startIndex = j;
							break;
						}
					}
					path1.lineTo(startPoint.x, startPoint.y);
					canvas.drawPath(path1, profitPaint);
				}
			}

			// draw profit line

			color = PbThemeManager.getInstance()
					.getColorById("c_5_4");
			profitPaint.setColor(color);
			profitPaint.setStrokeWidth(3);

			// Drawn after the fills so the payoff line stays on top of them.
			canvas.drawLine(upperPoint.x, upperPoint.y, middlePoint.x,
					middlePoint.y, profitPaint);
			canvas.drawLine(middlePoint.x, middlePoint.y, lowerPoint.x,
					lowerPoint.y, profitPaint);

			// draw dash line 参考线
			color = PbThemeManager.getInstance().getColorById("c_5_18");
			linePaint.setColor(color);
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2);
			DashPathEffect dash1 = new DashPathEffect(new float[] { 3, 2 }, 0);
			linePaint.setPathEffect(dash1);

			Path path = new Path();
			int sIndex = intersectIndexes[0];
			// The dashed breakeven mark and its price label need at least one crossing.
			if (sIndex >= 0 && sIndex < curvePoints.size()) {
				PointF startPoint = curvePoints.get(sIndex);
				path.moveTo(startPoint.x, top + plotHeight / 4);
				path.lineTo(startPoint.x, top + plotHeight * 3 / 4);
				canvas.drawPath(path, linePaint);
				
				// center price
				
				profitPaint.setAntiAlias(true);
				color = PbThemeManager.getInstance().getColorById("c_5_18");
				profitPaint.setColor(color);
				profitPaint.setTextSize(textSize);
				float cX = startPoint.x;
				// centerPrice is recomputed from the crossing's pixel position, matching the value
				// set at the end of computeCurve.
				centerPrice = minPrice + (cX - left) * pricePerPixel;
			String priceText = PbViewTools.getStringByFloatPrice(centerPrice, 0,
						optionStockRecord.PriceDecimal);
				float textWidth = profitPaint.measureText(priceText);
				profitPaint.setStrokeWidth(0);
				profitPaint.setColor(PbThemeManager
						.getInstance().getColorById("c_5_18"));
				profitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawText(priceText, cX - textWidth / 2 - 1, top
						+ plotHeight * 3 / 4,
						profitPaint);
			}

			// 如果有，标的前价格
			if (priceValues[AnalyseView_Price_Num - 1]
					- priceValues[0] != 0) {
				// The check above avoids dividing by a zero price range. The record comes from the
				// QQ data manager when the option's market is a QiQuan stock market, otherwise
				// from the QHQQ one, looked up by the option's StockMarket and StockCode.
				PbStockRecord qqStock = new PbStockRecord();
				if (PbDataTools.isStockQiQuan(optionStockRecord.MarketID)) {
					PbHQDataManager.getInstance().getHQData_QQ()
							.searchBiaoDi(qqStock, optionStockRecord.OptionRecord.StockMarket,
									optionStockRecord.OptionRecord.StockCode);
				} else {
					PbHQDataManager.getInstance().getHQData_QHQQ()
						.searchBiaoDi(qqStock,
								optionStockRecord.OptionRecord.StockMarket,
								optionStockRecord.OptionRecord.StockCode);
				}
				float curPrice = PbViewTools.getPriceByFieldNo(5, qqStock);

				profitPaint.setStrokeWidth(1.5f);
				profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_10"));
				// Price mapped linearly onto the grid; in the example 3.0 lands at 0.168 / 0.736 ≈
				// 23% of plotWidth, and prices outside the range fall outside the grid.
				float vLineX = left + (curPrice - priceValues[0]) * plotWidth
						/ (priceValues[AnalyseView_Price_Num - 1] - priceValues[0]);
				canvas.drawLine(vLineX, top, vLineX, top + plotHeight, profitPaint);

				// 添加标的前价格的文本
				profitPaint.setAntiAlias(true);
				profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_10"));
				profitPaint.setTextSize(textSize);
				float cX = vLineX;

				String priceText = PbViewTools.getStringByFloatPrice(curPrice, 0, qqStock.PriceDecimal);
				float textWidth = profitPaint.measureText(priceText);
				float height = PbViewTools.getFontHeight(textSize);
				// The paint is still in fill mode, so this draws a solid box one font high behind
				// the price text at the bottom edge.
				canvas.drawRect(cX - textWidth / 2 - 1, top + plotHeight - height, cX + textWidth / 2 - 1, top + plotHeight, profitPaint);
				profitPaint.setStrokeWidth(0);
				profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
				profitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawText(priceText, cX - textWidth / 2 - 1, top + plotHeight - 3, profitPaint);

			}
		}

		/**
		 * Order sets layering: grid, then labels and dashed lines, then fills and payoff line
		 * drawn over them.
		 */
		public void updateProfit(Canvas canvas) {
			drawBackground(canvas);
			drawScale(canvas);
			drawProfitLine(canvas);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawFrame(canvas);
		}
	}

	/**
	 * Recomputes and redraws the chart, then rebuilds the list from the current height and ratio.
	 */
	public void updateAllData() {
		if (glView != null) {
			glView.updateAllData();
		}

		refreshList();
	}
	/**
	 * Only stores the height; it takes effect at the next refreshList or updateAllData.
	 */
	public void updateHeight(int height){
		viewHeight = height;
	}
	/**
	 * 更新期权记录和行情记录并刷新
	 * 
	 * @param optionStockRecord
	 * @param hqStockRecord
	 */
	public void updateData(PbStockRecord optionStockRecord,
			PbStockRecord hqStockRecord) {
		// Both records are replaced before the refresh, since computeCurve and the list read both.
		this.optionStockRecord = optionStockRecord;
		this.hqStockRecord = hqStockRecord;
		updateAllData();
	}

	// 指定控件高度
	public PbGainLossView(Context context, PbStockRecord optionStockRecord, PbStockRecord hqStockRecord,int height) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.optionStockRecord = optionStockRecord;
		this.hqStockRecord = hqStockRecord;
		// The height is set before initData so the first getShowNumber uses it instead of zero.
		this.viewHeight = height;
		initData(context);
		initView(this.context);
	}

	/**
	 * Only the list is rebuilt; the chart does not use profitRatio and is left as drawn.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.detail_rb_pinghuan) {
			this.profitRatio = 0.7f;
			refreshList();
		} else if (checkedId == R.id.detail_rb_zhengchang) {
			this.profitRatio = 1f;
			refreshList();
		} else if (checkedId == R.id.detail_rb_julie) {
			this.profitRatio = 1.5f;
			refreshList();
		}
	}

}
