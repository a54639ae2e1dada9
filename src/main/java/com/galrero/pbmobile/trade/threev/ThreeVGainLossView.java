/*
 * Draws the expiry and theoretical profit-and-loss chart of a one- or two-leg option position
 * against the underlying price, and exposes its maximum gain, maximum loss and breakeven prices.
 * The outer FrameLayout holds the leg records, side strings and shared results, and hosts one
 * inner GLView that does all the computing and painting. GLView.updateAllData runs computeLayout,
 * computeAxes and computeTheoryProfit in that order and then invalidates. Each step reads what the
 * previous one set: first the plot size, then the price axis. onDraw paints the grid and scale
 * labels, then the filled payoff regions with the expiry line, then the breakeven and
 * current-price markers, and last the sampled theory curve.
 */
package com.galrero.pbmobile.trade.threev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.threev.data.TagLocalTheoryProfitRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbFinanceModel;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class ThreeVGainLossView extends FrameLayout{
	public PbStockRecord leg1Record;
	public PbStockRecord leg2Record;
	public PbStockRecord stockRecord;
	public float strikePrice1;	// 行权价1
	public float strikePrice2;	// 行权价2
	public String _side1;
	public String _side2;
	/**
	 * Expiry-line maximum gain per unit, set by computeAxes from the highest point of the line. It
	 * holds GAIN_WUQIONG_MAX when the line still rises at a chart edge, and -1 when that point
	 * lies below the zero line. getMaxGain scales it by the leg-1 Multiplier.
	 */
	public float _maxGain;
	/**
	 * Expiry-line maximum loss per unit, set by computeAxes from the lowest point of the line and
	 * negative for a loss. It holds LOSS_WUQIONG_MIN when the line still falls at a chart edge,
	 * and 1 when even that point lies above the zero line.
	 */
	public float _maxRisk;
	/**
	 * getMaxGain and getMaxLoss compare against these exact values with == to print 无穷 instead of
	 * a number.
	 */
	public static final float GAIN_WUQIONG_MAX = -100;	//无穷收益
	public static final float LOSS_WUQIONG_MIN = 100;	//无穷风险

	public DisplayMetrics m_windowMetrics;
	public float[] m_scaleValues; // 小刻度值

	/**
	 * Number of non-null legs counted by computeAxes, from 0 to 2. It selects the one-strike or
	 * two-strike shape of the expiry line and gates drawProfitLine.
	 */
	public int m_profitCount;
	public float m_expiryValue1; // 行权日到期价格在平值点1位置的盈亏值
	public float m_expiryValue2; // 行权日到期价格在平值点2位置的盈亏值
	public LayoutInflater inflater;
	public GLView glView;

	public static float s_fLostValueWidth = 0.25f;
	public static float s_fLostValueHeight = 0.25f;
	public static final int AnalyseView_Profit_Num = 9; // 收益轴刻度数
	public static final int AnalyseView_Price_Num = 7; // 价格轴刻度数
	/**
	 * Seven price tick values that computeAxes spaces evenly from m_minPrice to m_maxPrice.
	 * computeTheoryProfit samples between the first and last entries, and the current-price line
	 * maps prices through them.
	 */
	public float[] m_priceAxis; // 小刻度值
	/**
	 * Theoretical profit per sample, 120 entries after computeTheoryProfit, painted by
	 * drawTodayProfitLine. It stays null until the first computation gets past that method's null
	 * checks.
	 */
	public ArrayList<TagLocalTheoryProfitRecord> m_mdTheoryProfits;

	/**
	 * Breakeven prices where the expiry line crosses zero, written by computeAxes and again by
	 * drawProfitLine; -1 means there is no crossing for that slot.
	 */
	public float m_targetPrice1 = -1; // 解析目标价格
	public float m_targetPrice2 = -1; // 解析目标价格
	public Context _context;

	/**
	 * Formats the per-unit gain times the leg-1 Multiplier with two decimals. The GAIN_WUQIONG_MAX
	 * sentinel becomes 无穷, and any other negative value, such as the -1 from computeAxes, becomes
	 * --. Example: _maxGain 0.35 with Multiplier 10000 gives "3500.00".
	 */
	public String getMaxGain() {
		if (leg1Record == null) {
			return "--";
		}

		if (_maxGain >= 0)
			return String.format("%.2f", _maxGain * leg1Record.Multiplier);
		else if(_maxGain == GAIN_WUQIONG_MAX)
			return "无穷";
		return "--";
	}


	/**
	 * Mirrors getMaxGain, but only a negative _maxRisk is formatted. LOSS_WUQIONG_MIN prints 无穷,
	 * and anything else prints --, including 0 and the 1 stored when the whole line stays above
	 * zero.
	 */
	public String getMaxLoss() {
		if (leg1Record == null) {
			return "--";
		}

		if (_maxRisk < 0)
			return String.format("%.2f", _maxRisk * leg1Record.Multiplier);
		else if(_maxRisk == LOSS_WUQIONG_MIN)
			return "无穷";
		return "--";
	}

	public float getTargetPrice1() {
		return m_targetPrice1;
	}

	public float getTargetPrice2() {
		return m_targetPrice2;
	}

	/**
	 * The legs and side strings are stored before the three calls because updateAllData reads
	 * them. initData must run before initView, which sizes the chart from m_windowMetrics, and
	 * updateAllData needs the axis arrays that initData allocates.
	 */
	public ThreeVGainLossView(Context context,PbStockRecord record1,PbStockRecord record2,PbStockRecord recordstock,String side1,String side2) {
		super(context);
		inflater = LayoutInflater.from(context);
		_context = context;
		leg1Record = record1;
		leg2Record = record2;
		stockRecord = recordstock;
		_side1 = side1;
		_side2 = side2;
		
		initData(context);
		initView(_context);
		updateAllData();
	}

	public final void initData(Context context) {
		m_windowMetrics = PbViewTools.getScreenSize(context);

		m_scaleValues = new float[AnalyseView_Profit_Num];
		m_priceAxis = new float[AnalyseView_Price_Num];
	}
	
	public final void initView(Context context) {
		LinearLayout contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		// The chart spans the full screen width and two sevenths of the screen height, using
		// integer division; a screen 1920 pixels high gives 3840 / 7 = 548 pixels.
		LayoutParams glContainerLP = new LayoutParams(m_windowMetrics.widthPixels, m_windowMetrics.heightPixels * 2 / 7);
		glView = new GLView(context);

		contentContainer.addView(glView, glContainerLP);
		addView(contentContainer);
	}
	
	public void updateAllData(){
		if (glView != null) {
			glView.updateAllData();
		}
	}

	/**
	 * Swaps in the new records and recomputes at once. _side1 and _side2 keep their constructor
	 * values, so the same side codes apply to the new legs.
	 */
	public void updateData(PbStockRecord record1, PbStockRecord record2, PbStockRecord stock){
		leg1Record = record1;
		leg2Record = record2;
		stockRecord = stock;
		updateAllData();
	}

	/**
	 * Inner view that owns the plot geometry, the expiry-line points and the theory-curve scale,
	 * and reads and writes the outer view's fields directly.
	 */
	public class GLView extends View{
		
		public float m_minPrice;
		public float m_maxPrice;

		/**
		 * Price per horizontal pixel, (m_maxPrice - m_minPrice) / m_plotWidth, used to convert
		 * between x positions and prices in both directions.
		 */
		public float m_priceStep;
		/**
		 * Profit per vertical pixel, twice m_maxProfit over m_plotHeight, so a profit of plus or
		 * minus m_maxProfit lands exactly on the top or bottom edge of the plot.
		 */
		public float m_profitStep;
		public float m_profitLeft; // 盈亏线左侧端点盈亏值
		public float m_profitRight; // 盈亏线右侧端点盈亏值
		public float m_maxProfit; // 盈亏值绝对值的最大值
		// 绘图区域
		public float m_plotLeft;
		public float m_plotTop;
		public float m_plotWidth;
		public float m_plotHeight;
		/** wordWidth */
		public int m_wordWidth;

		/**
		 * Horizontal pixel spacing between the 120 theory samples, m_plotWidth / 120.
		 */
		public double m_sampleX = 0;
		/**
		 * Scaled from the theory curve's own largest magnitude rather than from m_profitStep, so
		 * the theory curve and the expiry line can use different vertical scales.
		 */
		public double m_dToLocal = 0;	//理论盈亏到Y轴像素值的转换因子
		/**
		 * Indices in profitPoints of the zero-line crossings that computeAxes inserts, in
		 * left-to-right order; only the first m_intersectCount entries belong to the current line.
		 */
		public int[] m_intersects = new int[] { -1, -1, -1, -1, -1 };
		/** record the count of interset */
		public int m_intersectCount = 0;

		/** canvas bound */
		public Rect m_bounds;
		/** paint for drawing */
		public Paint m_pen;
		public Paint m_penProfit;
		/** font size, padding scale */
		public float m_fontSize;
		public float m_padding;
		/** font height */
		public int m_fontHeight;

		/** endpoints and strike points of the expiry profit line */
		public PointF pLeft, pRight, pMidLeft, pMidRight;
		/**
		 * Expiry-line polygon built by computeAxes: the zero-line point at the left edge, the left
		 * endpoint, one or two strike corners in price order, the right endpoint, then the
		 * zero-line point at the right edge, plus any inserted crossings. Because it starts and
		 * ends on the zero line, drawProfitLine can close it into filled regions.
		 */
		public ArrayList<PointF> profitPoints;

		public GLView(Context context) {
			super(context);

			m_bounds = new Rect();
			m_pen = new Paint();
			m_penProfit = new Paint();

			m_fontSize = getResources().getDimension(R.dimen.font_24px);
			m_padding = getResources().getDimension(R.dimen.hq_gupiao_top);
			// The font height comes from the same size, so computeLayout can reserve a label row
			// of that height below the plot.
			m_fontHeight = PbViewTools.getFontHeight(m_fontSize);

			pLeft = new PointF();
			pRight = new PointF();
			pMidLeft = new PointF();
			pMidRight = new PointF();

			profitPoints = new ArrayList<PointF>();
		}

		/**
		 * Plot geometry depends on the view bounds, so it is recomputed only when they change.
		 * Axes, points and the theory curve are rebuilt with it.
		 */
		@Override
		public void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// m_bounds keeps the coordinates reported in the parent, and computeLayout adds its
			// left and top to the plot margins.
			if (changed) {
				m_bounds.set(left, top, right, bottom);
				updateAllData();
			}
		}
		
		/**
		 * Samples the combined theoretical profit of both legs at 120 underlying prices across the
		 * price axis, then derives the pixel scale that drawTodayProfitLine uses. Each leg is
		 * priced with PbFinanceModel.GetOptionBSPrice from its strike, historical volatility,
		 * PbViewTools.m_dRateWithoutRisk and years to expiry. It needs m_priceAxis from
		 * computeAxes and m_plotWidth and m_plotHeight from computeLayout.
		 */
		public final void computeTheoryProfit(){
			if (leg1Record == null ||  stockRecord == null ) {
				return ;
			}
			
			if (m_mdTheoryProfits == null) {
				m_mdTheoryProfits = new ArrayList<TagLocalTheoryProfitRecord>();
			}
			// Cleared on every run so that repeated updates do not append to the previous curve.
			m_mdTheoryProfits.clear();
			
			float fexerciseprice1 = -1, fexerciseprice2 = -1;
			int istrikedate1 = 0, istrikedate2 = 0;
			
			if (leg1Record != null) {
				fexerciseprice1 = leg1Record.OptionRecord.StrikePrice;
				istrikedate1 = leg1Record.OptionRecord.StrikeDate;
			}

			if (leg2Record != null) {
				fexerciseprice2 = leg2Record.OptionRecord.StrikePrice;
				istrikedate2 = leg2Record.OptionRecord.StrikeDate;
			}
			int num = m_priceAxis.length;
			if (num <= 0) {
				return;
			}
			
			float price = m_priceAxis[0];
			int pricenum = 120;	//采样点数量

			// The step between samples is the axis span divided by 120. For an axis from 2.0 to
			// 3.2 this is 0.01, so the samples run 2.00, 2.01 … 3.19 and the last axis price
			// itself is not sampled.
			float fpsperatprice = (m_priceAxis[num - 1] - m_priceAxis[0]) / pricenum;

			double periodsUnit1 = 0, periodsUnit2 = 0;	//距离到期日的年数
			
			if (leg1Record != null) {
				// Years from today to each leg's strike date, passed to the pricing model as the
				// time to expiry.
				periodsUnit1 = PbViewTools.getYearsDruationFromToday(istrikedate1);
			}

			if (leg2Record != null) {
				periodsUnit2 = PbViewTools.getYearsDruationFromToday(istrikedate2);
			}
	
			PbViewTools.getPriceByFieldNo(5, stockRecord);
			
			for (int i = 0; i < pricenum; i++) {
				TagLocalTheoryProfitRecord aeraprof = new TagLocalTheoryProfitRecord();
				double doprofit = 0;
				double doOptionProfit1 = 0;
				double doOptionProfit2 = 0;
				if (leg1Record != null) {
					price = m_priceAxis[0] + i * fpsperatprice;
					double dOptionPrice1 = PbViewTools.getPriceByFieldNo(5, leg1Record);
					// Model value of leg 1 at the sampled underlying price, compared below with
					// the leg's current field-5 value.
					double dOptionBSPrice1 = PbFinanceModel.GetOptionBSPrice(leg1Record.OptionRecord.OptionCP, 0, price, fexerciseprice1,
							leg1Record.OptionRecord.HisVolatility, PbViewTools.m_dRateWithoutRisk, periodsUnit1);
					// Side "0" gains when the model value exceeds the current value, and any other
					// side string takes the opposite sign. Example: current 0.30 and model 0.42
					// give +0.12 for side "0" and -0.12 otherwise.
					if (_side1.equals("0")) {
						doOptionProfit1 = (dOptionBSPrice1 - dOptionPrice1);
					} else {
						doOptionProfit1 = (dOptionPrice1 - dOptionBSPrice1);
					}
				}
				if (leg2Record != null) {
					price = m_priceAxis[0] + i * fpsperatprice;
					double dOptionPrice2 = PbViewTools.getPriceByFieldNo(5, leg2Record);
					double dOptionBSPrice2 = PbFinanceModel.GetOptionBSPrice(leg2Record.OptionRecord.OptionCP, 0, price, fexerciseprice2,
							leg2Record.OptionRecord.HisVolatility, PbViewTools.m_dRateWithoutRisk, periodsUnit2);
					if (_side2.equals("0")) {
						doOptionProfit2 = (dOptionBSPrice2 - dOptionPrice2);
					} else {
						doOptionProfit2 = (dOptionPrice2 - dOptionBSPrice2);
					}
				}
				// The two legs add directly; a null leg 2 contributes 0.
				doprofit = doOptionProfit1 + doOptionProfit2;
				aeraprof.mfTheoryProfit = (float) doprofit;
				m_mdTheoryProfits.add(aeraprof);
			}
			
			if (m_mdTheoryProfits == null) {
				return;
			}
			
			m_sampleX = m_plotWidth / 120.0;
			
			int count = m_mdTheoryProfits.size();
			if (count <= 0) {
				return;
			}
			
			// Both extremes start at 0, so the scale always covers zero even when every sample has
			// the same sign.
			float maxprofits = 0, minprofits = 0;
			// 根据理论盈利，重新计算最大最小值
			for (int j = 0; j < count; j++) {
				TagLocalTheoryProfitRecord aeraproformf = m_mdTheoryProfits.get(j);
				maxprofits = Math.max(aeraproformf.mfTheoryProfit, maxprofits);
				minprofits = Math.min(aeraproformf.mfTheoryProfit, minprofits);
			}
			
			// The larger magnitude sets the scale so the curve fits in half the plot height on
			// each side of the zero line. An all-zero curve falls back to 10 to avoid dividing by
			// zero. Example: samples from -0.3 to 0.5 in a 400-pixel plot give 200 / 0.5 = 400
			// pixels per unit.
			maxprofits = Math.max(Math.abs(minprofits), Math.abs(maxprofits));
			if (maxprofits == 0)
				maxprofits = 10;
			if(maxprofits > 0){
				m_dToLocal = m_plotHeight/2/maxprofits;
			}
		}
		

		/** Compute Layout */
		public final void computeLayout() {
			// compute axis, the size of largest value
			String strMax = PbViewTools.getStringByFloatPrice(m_scaleValues[0], 0, leg1Record.PriceDecimal);
			// updateAllData calls computeLayout before computeAxes, so this width is measured from
			// the m_scaleValues left by the previous run, which are all zeros on the first run.
			// The value is formatted with leg 1's PriceDecimal, and index 0 is the most negative
			// label.
			m_pen.setTextSize(m_fontSize);
			m_wordWidth = (int) m_pen.measureText(strMax);
			// The left margin holds the widest profit label plus padding; the right margin is one
			// padding.
			m_plotLeft = m_bounds.left + m_wordWidth + m_padding;
			m_plotWidth = (m_bounds.width() - m_plotLeft - m_padding);
			m_plotTop = m_bounds.top + m_padding;
			// The height leaves one font height plus padding under the plot for the price labels.
			// m_plotTop is subtracted whole, so any top offset in m_bounds also shrinks the
			// height.
			m_plotHeight = (m_bounds.height() - m_plotTop - m_fontHeight - m_padding);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawContent(canvas);
		}

		public final void drawContent(Canvas canvas) {
			updateProfit(canvas);
		}

		/**
		 * Builds, in order, the price range and ticks, the leg payoffs, the profit scale, the
		 * expiry-line points with their zero crossings, the maximum gain and loss, and the
		 * breakeven prices. Later steps depend on m_priceStep and m_profitStep computed earlier.
		 * It returns with m_profitCount 0 when the underlying or leg 1 is missing, which makes
		 * drawProfitLine skip.
		 */
		public final void computeAxes() {
			m_profitCount = 0;
			if (stockRecord == null || leg1Record == null)
				return;
			
			// Field 5 of the underlying record, used below to keep that price inside the axis
			// range.
			float perunit = PbViewTools.getPriceByFieldNo(5, stockRecord);
			
			if(leg1Record != null) {
				strikePrice1 = leg1Record.OptionRecord.StrikePrice;
				// The range starts at plus or minus 10% around leg 1's strike, and leg 2 widens it
				// to cover plus or minus 10% of its own strike. Example: strikes 2.5 and 2.8 give
				// 2.25 to 3.08.
				m_minPrice = strikePrice1 * 0.9f;
				m_maxPrice = strikePrice1 * 1.1f;
				m_profitCount++;
			}
			
			if(leg2Record != null){
				strikePrice2 = leg2Record.OptionRecord.StrikePrice;
				m_minPrice = Math.min(m_minPrice, strikePrice2 * 0.9f);
				m_maxPrice = Math.max(m_maxPrice, strikePrice2 * 1.1f);
				m_profitCount++;
			}
			
			// With one leg, the range also covers the strike plus or minus leg 1's field-5 value,
			// padded by 10%. Example: strike 2.5 and value 0.3 give 2.8 ≥ 2.75, so the maximum
			// becomes 3.08, and 2.2 ≤ 2.25, so the minimum becomes 1.98.
			if(m_profitCount == 1){
				float stockprice = PbViewTools.getPriceByFieldNo(5, leg1Record);
				//盈亏线或最大价格小于等于亏损平衡点
				if (strikePrice1 + stockprice >= m_maxPrice) {
					m_maxPrice = (strikePrice1 + stockprice) * 1.1f;
				}
				
				if (strikePrice1 - stockprice <= m_minPrice) {
					m_minPrice = (strikePrice1 - stockprice) * 0.9f;
				}
			}else if(m_profitCount == 2){
				// With two legs, the outer strikes are pushed out in the same way by the sum of
				// both legs' field-5 values.
				float stockprice = PbViewTools.getPriceByFieldNo(5, leg1Record);
				float stockprice1 = PbViewTools.getPriceByFieldNo(5, leg2Record);
				
				float maxstrikeprice = Math.max(strikePrice1, strikePrice2);
				float minstrikeprice = Math.min(strikePrice1, strikePrice2);
				if (maxstrikeprice + stockprice + stockprice1 >= m_maxPrice) {
					m_maxPrice = (maxstrikeprice + stockprice+ stockprice1) * 1.1f;
				}
				
				if (minstrikeprice - stockprice - stockprice1 <= m_minPrice) {
					m_minPrice = (minstrikeprice - stockprice- stockprice1) * 0.9f;
				}
			}
			
			// Prices are kept at zero or above. If the range has collapsed, it is reopened by 1.05
			// times the underlying value.
			if (m_minPrice < 0)
				m_minPrice = 0;

			if (m_maxPrice <= m_minPrice) {
				m_maxPrice = m_minPrice + perunit * 1.05f;
			}

			// The underlying value must lie strictly inside the range. If it is at or below the
			// minimum, the minimum moves to 90% of it; if it is at or above the maximum, the
			// maximum moves to 110% of it.
			if (perunit <= m_minPrice) {
				m_minPrice = perunit * 0.9f;
			} else if (perunit >= m_maxPrice) {
				m_maxPrice = perunit * 1.1f;
			}

			//每个像素代表的价格值
			m_priceStep = (m_maxPrice - m_minPrice) / m_plotWidth;
			// Seven ticks split the range into six equal parts, because m_priceStep times
			// m_plotWidth / 6 equals the range divided by 6. Example: 1.98 to 3.08 gives ticks
			// 1.98, 2.163 … 3.08.
			for (int i = 0; i < AnalyseView_Price_Num; i++) {
				//每个小刻度长度代表的价格值
				m_priceAxis[i] = m_minPrice + i * m_priceStep * (m_plotWidth / (AnalyseView_Price_Num -1));
			}
			//价格轴的最大值
			float price = m_priceAxis[AnalyseView_Price_Num - 1];
			// The last tick replaces m_maxPrice, so the right edge of the plot matches the axis
			// end.
			m_maxPrice = price;
			float legOneProfitAtPriceFrom = 0;
			float legOneProfitAtPriceTo = 0;
			float legTowProfitAtPriceFrom = 0;
			float legTowProfitAtPriceTo = 0;
			float exerciseprice;
			float expiryValue1 = 0, expiryValue2 = 0;
			// 各腿在自身行权价处的到期盈亏
			float strikeValue1 = 0, strikeValue2 = 0;
			// Each leg's expiry payoff is piecewise linear with its kink at the strike, so four
			// numbers describe it: From at m_minPrice, To at the right edge, its value at its own
			// strike (strikeValue), and its value at the other leg's strike (expiryValue). P below
			// means the leg's field-5 value.
			if (leg1Record != null) {
				exerciseprice = leg1Record.OptionRecord.StrikePrice;
				int CP = leg1Record.OptionRecord.OptionCP;
				// For a call with side "0", the payoff is flat at -P up to the strike, then rises
				// one for one, so To = right-edge price - strike - P. At leg 2's strike it takes
				// that rising value when leg 2's strike is higher, else -P. Example: strike 2.5, P
				// 0.3 and right edge 3.08 give From -0.3 and To 0.28.
				if (CP == 0) {	// 认购期权
					if (_side1.equals("0")) {
						legOneProfitAtPriceFrom = -PbViewTools.getPriceByFieldNo(5, leg1Record);
						legOneProfitAtPriceTo = price - strikePrice1 - PbViewTools.getPriceByFieldNo(5, leg1Record);
						if (strikePrice2 > strikePrice1){
							expiryValue1 = strikePrice2 - strikePrice1 - PbViewTools.getPriceByFieldNo(5, leg1Record);
						}else{
							expiryValue1 = legOneProfitAtPriceFrom;
						}
					} else {
						// Any other side negates the side "0" call payoff.
						legOneProfitAtPriceFrom = PbViewTools.getPriceByFieldNo(5, leg1Record);
						legOneProfitAtPriceTo = exerciseprice - price + PbViewTools.getPriceByFieldNo(5, leg1Record);
						if (strikePrice2 > strikePrice1){
							expiryValue1 = strikePrice1 - strikePrice2 + PbViewTools.getPriceByFieldNo(5, leg1Record);
						}else{
							expiryValue1 = legOneProfitAtPriceFrom;
						}
					}
					// For a call, the value at its own strike equals the flat left part, From.
					strikeValue1 = legOneProfitAtPriceFrom;
				} else {	// 认沽期权
					if (_side1.equals("0")) {
						// For a put with side "0", the payoff falls one for one from the left edge
						// to the strike and then stays flat at -P, so From = strike - m_minPrice -
						// P and the value at its own strike is To.
						legOneProfitAtPriceFrom = exerciseprice - m_minPrice - PbViewTools.getPriceByFieldNo(5, leg1Record);
						legOneProfitAtPriceTo = -PbViewTools.getPriceByFieldNo(5, leg1Record);
						if (strikePrice2 >= strikePrice1){
							expiryValue1 = legOneProfitAtPriceTo;
						}else{
							expiryValue1 = strikePrice1 - strikePrice2 - PbViewTools.getPriceByFieldNo(5, leg1Record);
						}
					} else {
						// Any other side negates the side "0" put payoff.
						legOneProfitAtPriceFrom = m_minPrice - exerciseprice + PbViewTools.getPriceByFieldNo(5, leg1Record);
						legOneProfitAtPriceTo = PbViewTools.getPriceByFieldNo(5, leg1Record);
						if (strikePrice2 >= strikePrice1){
							expiryValue1 = legOneProfitAtPriceTo;
						}else{
							expiryValue1 = strikePrice2 - strikePrice1 + PbViewTools.getPriceByFieldNo(5, leg1Record);
						}
					}
					strikeValue1 = legOneProfitAtPriceTo;
				}
			}
			// Leg 2 uses the same formulas with the roles of the two strikes swapped.
			if (leg2Record != null) {
				exerciseprice = leg2Record.OptionRecord.StrikePrice;
				int CP = leg2Record.OptionRecord.OptionCP;
				if (CP == 0) {
					if (_side2.equals("0")) {
						legTowProfitAtPriceFrom = -PbViewTools.getPriceByFieldNo(5, leg2Record);
						legTowProfitAtPriceTo = price - strikePrice2 - PbViewTools.getPriceByFieldNo(5, leg2Record);
						if (strikePrice1 > strikePrice2){
							expiryValue2 = strikePrice1 - strikePrice2 - PbViewTools.getPriceByFieldNo(5, leg2Record);
						}else{
							expiryValue2 = legTowProfitAtPriceFrom;
						}
					} else {
						legTowProfitAtPriceFrom = PbViewTools.getPriceByFieldNo(5, leg2Record);
						legTowProfitAtPriceTo = strikePrice2 - price + PbViewTools.getPriceByFieldNo(5, leg2Record);
						if (strikePrice1 > strikePrice2){
							expiryValue2 = strikePrice2 - strikePrice1 + PbViewTools.getPriceByFieldNo(5, leg2Record);
						}else{
							expiryValue2 = legTowProfitAtPriceFrom;
						}
					}
					strikeValue2 = legTowProfitAtPriceFrom;
				} else {
					if (_side2.equals("0")) {
						legTowProfitAtPriceFrom = exerciseprice - m_minPrice - PbViewTools.getPriceByFieldNo(5, leg2Record);
						legTowProfitAtPriceTo = -PbViewTools.getPriceByFieldNo(5, leg2Record);
						if (strikePrice1 >= strikePrice2){
							expiryValue2 = legTowProfitAtPriceTo;
						}else{
							expiryValue2 = strikePrice2 - strikePrice1 - PbViewTools.getPriceByFieldNo(5, leg2Record);
						}
					} else {
						legTowProfitAtPriceFrom = m_minPrice - exerciseprice + PbViewTools.getPriceByFieldNo(5, leg2Record);
						legTowProfitAtPriceTo = PbViewTools.getPriceByFieldNo(5, leg2Record);
						if (strikePrice1 >= strikePrice2){
							expiryValue2 = legTowProfitAtPriceTo;
						}else{
							expiryValue2 = strikePrice1 - strikePrice2 + PbViewTools.getPriceByFieldNo(5, leg2Record);
						}
					}
					strikeValue2 = legTowProfitAtPriceTo;
				}

			}
		
			// The position's endpoint values are the sums of the leg values at each edge.
			m_profitLeft = legOneProfitAtPriceFrom + legTowProfitAtPriceFrom;
			m_profitRight = legOneProfitAtPriceTo + legTowProfitAtPriceTo;

			// m_expiryValue1 is the total at strike 1, that is leg 1 at its own strike plus leg 2
			// there, and m_expiryValue2 is the total at strike 2. With one leg, expiryValue2 stays
			// 0, so m_expiryValue1 is just leg 1's own value.
			m_expiryValue1 = strikeValue1 + expiryValue2;
			m_expiryValue2 = expiryValue1 + strikeValue2;
			// The expiry line is straight between the edges and the strike corners, so the largest
			// magnitude among those points bounds the whole line and sets the vertical scale.
			m_maxProfit = Math.max(Math.abs(m_profitLeft), Math.abs(m_profitRight));
			if (leg1Record != null) {
				m_maxProfit = Math.max(m_maxProfit, Math.abs(m_expiryValue1));
			}
			if (leg2Record != null) {
				m_maxProfit = Math.max(m_maxProfit, Math.abs(m_expiryValue2));
			}
			
			m_profitStep = m_maxProfit * 2 / m_plotHeight;
			for (int i = 0; i < AnalyseView_Profit_Num; i++) {
				// Nine profit ticks centred on zero, (i - 4) * m_maxProfit / 4 once the pixel
				// factors cancel. Example: m_maxProfit 0.4 gives -0.4, -0.3 … 0.4.
				m_scaleValues[i] = (i - (AnalyseView_Profit_Num - 1) / 2) * m_profitStep * (m_plotHeight / (AnalyseView_Profit_Num - 1));
			}
			
			//start draw profit...
			profitPoints.clear();

			// Point 0 sits on the zero line at the left edge, so the polygon starts on zero.
			PointF firstxy = new PointF(m_plotLeft, m_plotTop + m_plotHeight / 2);
			profitPoints.add(firstxy);
			// Profits become y offsets from the zero line, going upward for gains. Example:
			// m_profitStep 0.002 and m_profitLeft -0.3 put the point 150 pixels below the zero
			// line.
			float profitYAtFistPoint = m_profitLeft / m_profitStep;
			firstxy = new PointF(m_plotLeft, firstxy.y - profitYAtFistPoint) ;

			profitPoints.add(firstxy);
			//pLeft保存了盈亏线左侧端点
			pLeft.set(firstxy);
			
			float profitXAtQuit1 = 0, profitXAtQuit2 = 0;
			float profitYAtExpiry1 = 0, profitYAtExpiry2 = 0;
			//得到行权价处的拐点
			if(m_profitCount == 1){
				// A price maps to x as m_plotLeft + (price - m_minPrice) / m_priceStep; the single
				// corner sits at strike 1 with m_expiryValue1.
				profitXAtQuit1 = m_plotLeft + (strikePrice1 - this.m_minPrice) / this.m_priceStep;
				profitYAtExpiry1 = m_expiryValue1 / m_profitStep;
				//行权价1处的拐点
				PointF exerciseXY1 = new PointF(profitXAtQuit1, m_plotTop + m_plotHeight / 2 - profitYAtExpiry1);
				profitPoints.add(exerciseXY1);
				pMidLeft.set(exerciseXY1);
			}else{
				// The two corners are added in price order, and pMidLeft always receives the lower
				// strike's corner, so drawProfitLine can draw the line from left to right.
				if(strikePrice1 < strikePrice2){
					profitXAtQuit1 = m_plotLeft + (strikePrice1 - this.m_minPrice) / this.m_priceStep;
					profitYAtExpiry1 = m_expiryValue1 / m_profitStep;
					//行权价1处的拐点
					PointF exerciseXY1 = new PointF(profitXAtQuit1, m_plotTop + m_plotHeight / 2 - profitYAtExpiry1);
					profitPoints.add(exerciseXY1);
					pMidLeft.set(exerciseXY1);
					profitXAtQuit2 = m_plotLeft + (strikePrice2 - this.m_minPrice) / this.m_priceStep;
					profitYAtExpiry2 = m_expiryValue2 / m_profitStep;
					//行权价2处的拐点
					PointF exerciseXY2 = new PointF(profitXAtQuit2, m_plotTop + m_plotHeight / 2 - profitYAtExpiry2);
					profitPoints.add(exerciseXY2);
					pMidRight.set(exerciseXY2);
				}else{
					profitXAtQuit2 = m_plotLeft + (strikePrice2 - this.m_minPrice) / this.m_priceStep;
					profitYAtExpiry2 = m_expiryValue2 / m_profitStep;
					//行权价2处的拐点
					PointF exerciseXY2 = new PointF(profitXAtQuit2, m_plotTop + m_plotHeight / 2 - profitYAtExpiry2);
					profitPoints.add(exerciseXY2);
					pMidLeft.set(exerciseXY2);
					
					profitXAtQuit1 = m_plotLeft + (strikePrice1 - this.m_minPrice) / this.m_priceStep;
					profitYAtExpiry1 = m_expiryValue1 / m_profitStep;
					//行权价1处的拐点
					PointF exerciseXY1 = new PointF(profitXAtQuit1, m_plotTop + m_plotHeight / 2 - profitYAtExpiry1);
					profitPoints.add(exerciseXY1);
					pMidRight.set(exerciseXY1);
				}
			}
			
			//盈亏线右侧端点
			float profitYAtLastPoint = m_profitRight / m_profitStep;
			// The right endpoint sits at the full plot width with m_profitRight and is followed by
			// the closing zero-line point.
			PointF nextPoint = new PointF(m_plotLeft + m_plotWidth, m_plotTop + m_plotHeight / 2 - profitYAtLastPoint);
			profitPoints.add(nextPoint);
			//pRight保存了盈亏线右侧端点（已转换为实际位置：坐标值）
			pRight.set(nextPoint);

			nextPoint = new PointF(m_plotLeft + m_plotWidth, m_plotTop + m_plotHeight /2);
			profitPoints.add(nextPoint);
			
			int count1 = profitPoints.size();
			m_intersectCount = 0;
			// Scans the segments from the left endpoint to the right endpoint; the start index and
			// the break leave out the zero-line points at each end. When PbViewTools.isIntersect
			// reports that a segment meets the zero line, the point from getIntersectPoint is
			// inserted right after the segment's start.
			for (int i = 1; i < count1 - 1; i++) {
				if (i + 1 >= count1 - 1)
					break;

				if (PbViewTools.isIntersect(profitPoints.get(i).x, profitPoints.get(i).y, profitPoints.get(i + 1).x, profitPoints.get(i + 1).y,
						m_plotLeft, m_plotTop + m_plotHeight / 2, m_plotLeft + m_plotWidth, m_plotTop + m_plotHeight / 2)) {
					PointF intersectPoint = null;
					intersectPoint = PbViewTools.getIntersectPoint(profitPoints.get(i).x, profitPoints.get(i).y, profitPoints.get(i + 1).x, profitPoints
							.get(i + 1).y, m_plotLeft, m_plotTop + m_plotHeight / 2, m_plotLeft + m_plotWidth, m_plotTop + m_plotHeight / 2);
					
					// Insertions only happen to the right of earlier ones, so indices already
					// stored in m_intersects stay valid. The extra i++ moves onto the inserted
					// point, and the loop step then skips the half-segment that starts there.
					profitPoints.add(i + 1, intersectPoint);
					count1 = profitPoints.size();
					m_intersects[m_intersectCount] = i + 1;
					m_intersectCount++;
					// 跳过刚插入的交点
					i++;
				}
			}

			//从左到右，查找盈亏曲线的最高点和最低点
			int maxY = -1;
			// minY tracks the smallest y, which is the highest profit, and maxY the largest y,
			// which is the lowest profit. The comparisons are strict, so ties keep the first
			// index.
			int minY = -1;
			int count = profitPoints.size();
			if (count > 0) {
				PointF pnt = profitPoints.get(0);
				maxY = minY = 0;
				for (int i = 1; i < count; i++) {
					PointF p1 = profitPoints.get(i);
					PointF minPoint = profitPoints.get(minY);
					PointF maxPoint = profitPoints.get(maxY);
					if (p1.y < minPoint.y) { // 找到最大点
						minY = i;
					}
					if (p1.y > maxPoint.y) { // 找到最小点
						maxY = i;
					}
				}
			}
			PointF highpoint = null, lowpoint = null;
			if(minY >= 0 && minY < count){
				lowpoint = profitPoints.get(minY);
			}
			
			if(maxY >= 0 && maxY < count){
				highpoint = profitPoints.get(maxY);
			}
			//得到最大收益的值
			if(lowpoint != null){
				// 收益
				if(lowpoint.y > m_plotTop + m_plotHeight / 2){
					_maxGain = -1;
				}
				else{
					// The gain is the highest point's distance above the zero line converted back
					// to profit. Example: 120 pixels at 0.002 per pixel gives 0.24.
					_maxGain = (m_plotTop + m_plotHeight / 2 - lowpoint.y)*m_profitStep;
					// At the right edge the gain is unbounded when the point before it is lower by
					// more than 0.001 pixel, because the line is then still rising as the price
					// grows.
					if(lowpoint.x == m_plotLeft + m_plotWidth){
						if(minY - 1 >= 0 &&
							minY - 1 < count &&  profitPoints.get(minY -1).y - lowpoint.y > 0.001f)
							_maxGain = GAIN_WUQIONG_MAX;
					}
					else if(lowpoint.x == m_plotLeft){
						// At the left edge, index count - 2 is the right endpoint and count - 3
						// the point before it. If the line rises into the right edge, the gain is
						// unbounded there as well.
						PointF lastfirst = profitPoints.get(count -2);
						PointF lastsecond = profitPoints.get(count -3);

						if(lastsecond.y - lastfirst.y > 0.001f){							
							_maxGain = GAIN_WUQIONG_MAX;
						}
						else{
							if (minY + 1 >= 0 &&
									minY + 1 < count) {
								PointF nextsecond = profitPoints.get(minY +1);
								if(nextsecond.y - lowpoint.y > 0.001f && nextsecond.x != lowpoint.x){
									// Otherwise, if the left segment still rises toward lower
									// prices, it is extended to the x where the price would be
									// zero, m_plotLeft - m_minPrice / m_priceStep, and the gain is
									// read there.
									float analyseprofit = (nextsecond.y - lowpoint.y) * (m_plotLeft - m_minPrice / m_priceStep - nextsecond.x)
											/ (nextsecond.x - lowpoint.x) + nextsecond.y;
									_maxGain = (m_plotTop + m_plotHeight / 2 - analyseprofit)*m_profitStep;
								}
							}
						}
					}
				}
			}

			// The maximum-risk search mirrors the gain search, using the lowest point and
			// reversing the signs of the slope tests.
			if(highpoint != null){
				// 最大风险
				if(highpoint.y < m_plotTop + m_plotHeight / 2){
					_maxRisk = 1;
				}else {
					_maxRisk = (m_plotTop + m_plotHeight / 2 - highpoint.y)*m_profitStep;
					if(highpoint.x == m_plotLeft + m_plotWidth){
						if(maxY - 1 >= 0 &&
							maxY - 1 < count && profitPoints.get(maxY -1).y - highpoint.y < -0.001f)
							_maxRisk = LOSS_WUQIONG_MIN;
					}else if(highpoint.x == m_plotLeft){
						PointF lastfirst = profitPoints.get(count -2);
						PointF lastsecond = profitPoints.get(count -3);
						
						if(lastsecond.y - lastfirst.y < -0.001f){							
							_maxRisk = LOSS_WUQIONG_MIN;
						}else{
							if(maxY + 1 >= 0 &&
									maxY + 1 < count){
								PointF nextsecond = profitPoints.get(maxY +1);
								if(nextsecond.y - highpoint.y < -0.001f && nextsecond.x != highpoint.x){
									float analyseprofit = (nextsecond.y - highpoint.y) * (m_plotLeft - m_minPrice / m_priceStep - nextsecond.x)
											/ (nextsecond.x - highpoint.x) + nextsecond.y;
									_maxRisk = (m_plotTop + m_plotHeight / 2 - analyseprofit)*m_profitStep;
								}
							}
						}
					}
				}
			}

			// Breakevens convert the x positions of the inserted crossings back to prices with
			// m_priceStep; only the first two crossings are reported.
			int intersectCount = this.m_intersectCount;
			if(intersectCount<= 0){
				m_targetPrice1 = -1;
				m_targetPrice2 = -1;
				return;
			}
			
			PointF tntersectPoint;
			if(intersectCount == 1){
				int intersectIndex = this.m_intersects[0];
				if(intersectIndex >= 0 && intersectIndex < profitPoints.size()){
					tntersectPoint = profitPoints.get(intersectIndex);
					// Example: a crossing 300 pixels right of m_plotLeft, with m_priceStep 0.002
					// and m_minPrice 1.98, gives 2.58.
					m_targetPrice1 = (tntersectPoint.x - m_plotLeft)*m_priceStep+ m_minPrice;
					m_targetPrice2 = -1;
				}
				return;
			}

			int intersectIndex = this.m_intersects[0];
			if(intersectIndex >= 0 && intersectIndex < profitPoints.size()){
				tntersectPoint = profitPoints.get(intersectIndex);
				m_targetPrice1 = (tntersectPoint.x - m_plotLeft)*m_priceStep+ m_minPrice;
			}

			intersectIndex = this.m_intersects[1];
			if(intersectIndex >= 0 && intersectIndex < profitPoints.size()){
				tntersectPoint = profitPoints.get(intersectIndex);
				m_targetPrice2 = (tntersectPoint.x - m_plotLeft)*m_priceStep+ m_minPrice;
			}
		}

		/** Draw background */
		public void drawBackground(Canvas canvas) {

			// draw grid
			m_pen.setAntiAlias(true);
			// The path effect and shader are cleared because m_pen is shared with the dashed zero
			// line that drawScale leaves on it.
			m_pen.setColor(Color.DKGRAY);
			m_pen.setStyle(Paint.Style.STROKE);
			m_pen.setStrokeWidth(1.f);
			m_pen.setPathEffect(null);
			m_pen.setShader(null);

			// Horizontal lines sit at the nine profit ticks, skipping the middle one where
			// drawScale draws the dashed zero line.
			for (int i = 0; i < AnalyseView_Profit_Num; i++) {
				if(i != (AnalyseView_Profit_Num-1)/2) {
					canvas.drawLine(m_plotLeft, m_plotTop + m_plotHeight - i * m_plotHeight / (AnalyseView_Profit_Num-1), m_plotLeft + m_plotWidth,
							m_plotTop + m_plotHeight - i * m_plotHeight / (AnalyseView_Profit_Num-1), m_pen);
				}
			}
			
			// Vertical lines sit at the seven price ticks, one sixth of the width apart.
			for(int i = 0; i< AnalyseView_Price_Num; i++) {
				canvas.drawLine(m_plotLeft + i * m_plotWidth / (AnalyseView_Price_Num-1), m_plotTop, m_plotLeft + i * m_plotWidth / (AnalyseView_Price_Num-1), m_plotTop+m_plotHeight, m_pen);
			}

			m_pen.setTextSize(m_fontSize);
			m_pen.setStyle(Paint.Style.FILL_AND_STROKE);
			m_pen.setColor(Color.GRAY);
			m_pen.setTextAlign(Paint.Align.RIGHT);
			// The 收益 caption sits just left of and above the plot's top-left corner, and 价格 at its
			// bottom-right; both are placed using the measured width of 收益.
			float worldWidth = m_pen.measureText("收益");
			float textLeft = m_plotLeft - worldWidth - 2;
			PbViewTools.DrawText(canvas, "收益", (int) textLeft, (int) (textLeft + worldWidth), (int) m_plotTop - 5, 0, m_pen);

			textLeft = m_plotLeft + m_plotWidth - worldWidth + 3;
			PbViewTools.DrawText(canvas, "价格", (int) textLeft, (int) (textLeft + worldWidth), (int) (m_plotTop + m_plotHeight), 0,
					m_pen);
		}

		public void drawScale(Canvas canvas) {

			m_pen.setAntiAlias(true);
			// Profit labels are coloured through PbViewTools.getColor, with 1 above the zero tick,
			// 0 on it and -1 below it.
			m_pen.setColor(PbViewTools.getColor(1));
			m_pen.setStyle(Paint.Style.FILL_AND_STROKE);
			m_pen.setPathEffect(null);
			m_pen.setShader(null);

			// The loop stops before the topmost tick, so the highest profit label is not printed.
			for (int i = 0; i < AnalyseView_Profit_Num - 1; i++) {

				if (i > (AnalyseView_Profit_Num - 1) / 2) {

					m_pen.setColor(PbViewTools.getColor(1));

				} else if (i == (AnalyseView_Profit_Num - 1) / 2) {

					m_pen.setColor(PbViewTools.getColor(0));
				} else {

					m_pen.setColor(PbViewTools.getColor(-1));
				}

				String strMax = PbViewTools.getStringByFloatPrice(m_scaleValues[i], 0, leg1Record.PriceDecimal);
				float wordWidth = m_pen.measureText(strMax);

				PbViewTools.DrawText(canvas, strMax, (int) (m_plotLeft - wordWidth - 3), (int) (m_plotLeft), (int) (m_plotTop + m_plotHeight - i * m_plotHeight / (AnalyseView_Profit_Num - 1)
						- m_fontHeight * 2 / 3), 0, m_pen);
			}
			m_pen.setColor(Color.GRAY);

			// Price labels are centred under each vertical grid line; the last tick is skipped,
			// leaving that corner to the 价格 caption.
			for (int i = 0; i < AnalyseView_Price_Num - 1; i++) {
				String strMax = PbViewTools.getStringByFloatPrice(m_priceAxis[i], 0, leg1Record.PriceDecimal);
				float wordWidth = m_pen.measureText(strMax);
				float textLeft = m_plotLeft + i * m_plotWidth / (AnalyseView_Price_Num - 1) - wordWidth / 2;

				PbViewTools.DrawText(canvas, strMax, (int) textLeft,
						(int) (textLeft + wordWidth),
						(int) (m_plotTop + m_plotHeight + 3), 0, m_pen);
			}
			m_pen.setColor(Color.GRAY);

			// draw zero line
			m_pen.setAntiAlias(true);
			m_pen.setStyle(Paint.Style.STROKE);
			m_pen.setStrokeWidth(2.f);
			// The dash is 3 on and 2 off, and the effect stays on m_pen afterwards.
			DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 3, 2 }, 0);
			m_pen.setPathEffect(dashPathEffect);

			Path vPath = new Path();
			vPath.moveTo(m_plotLeft, m_plotTop + m_plotHeight / 2);
			vPath.lineTo(m_plotLeft + m_plotWidth, m_plotTop + m_plotHeight / 2);
			canvas.drawPath(vPath, m_pen);
		}
		
		public void drawProfitLine(Canvas canvas) {
			// Nothing is drawn until computeAxes has counted at least one leg.
			if (m_profitCount <= 0) {
				return;
			}
			
			m_penProfit.setAntiAlias(true);
			m_penProfit.setPathEffect(null);
			m_penProfit.setStyle(Paint.Style.FILL_AND_STROKE);
			m_penProfit.setStrokeWidth(1);
			m_penProfit.setColor(0xfffb494c);

			Path intersectPath = new Path();
			Path path = new Path();
			int count = profitPoints.size();
			// if not intersect with line
			if (m_intersectCount <= 0) {
				// With no crossing, the fill colour is read from point 1, the left endpoint, and
				// the whole polygon is closed back to point 0 and filled in that one colour.
				if (count > 0 && 1<count) {
					PointF firstPoint = profitPoints.get(0);
					// draw area with combin color
					boolean bGreenLight = true;
					PointF secondPoint = profitPoints.get(1);
					if (secondPoint.y > m_plotTop + m_plotHeight / 2) // loss region
					{
						bGreenLight = false;
						m_penProfit.setColor(Color.argb(255, 61, 195, 62));
					} else {
						bGreenLight = true;
						m_penProfit.setColor(0xfffb494c);
					}
					if (bGreenLight) {
						intersectPath.moveTo(firstPoint.x, firstPoint.y);
						for (int j = 1; j < count; j++) {
							PointF nextxy = profitPoints.get(j);
							intersectPath.lineTo(nextxy.x, nextxy.y);
						}
						// go back to first point to finish path.
						intersectPath.lineTo(firstPoint.x, firstPoint.y);
						canvas.drawPath(intersectPath, m_penProfit);
					} else {
						path.moveTo(firstPoint.x, firstPoint.y);
						for (int k = 1; k < count; k++) {
							PointF nextxy = profitPoints.get(k);
							path.lineTo(nextxy.x, nextxy.y);
						}
						path.lineTo(firstPoint.x, firstPoint.y);
						canvas.drawPath(path, m_penProfit);
					}
				}

			} else if (m_intersectCount == 1) {
				// With one crossing there are two regions: points 0 through the crossing, then the
				// crossing through the last point. Each region takes its colour from the point
				// right after its start.
				int intersectIndex = m_intersects[0];
				PointF pntStart = null, pntEnd = null;
				boolean bGreenLight = true;
				int regionCount = m_intersectCount + 1;
				int intersectIndex1 = 0;
				int j = 0;
				for (int i = 0; i < regionCount; i++) {
					if (intersectIndex1 >= 0 && intersectIndex1 < count && intersectIndex1 + 1 < count) {
						pntStart = profitPoints.get(intersectIndex1);
						// draw area with combin color
						pntEnd = profitPoints.get(intersectIndex1 + 1);
						if (pntEnd.y > m_plotTop + m_plotHeight / 2) { // loss region
							bGreenLight = false;
							m_penProfit.setColor(Color.argb(255, 61, 195, 62));
						} else {
							bGreenLight = true;
							m_penProfit.setColor(0xfffb494c);
						}
						if (bGreenLight) {

							intersectPath.moveTo(pntStart.x, pntStart.y);
							j = intersectIndex1 + 1;
							for (; j < count; j++) {
								PointF nextxy = profitPoints.get(j);
								intersectPath.lineTo(nextxy.x, nextxy.y);
								// Stopping at the crossing ends region one there and makes the
								// crossing the start of region two. In region two the crossing
								// index is already behind j, so the loop runs to the last point.
								if (j == intersectIndex) {
									intersectIndex1 = intersectIndex;
									break;
								}
							}
							intersectPath.lineTo(pntStart.x, pntStart.y);
							canvas.drawPath(intersectPath, m_penProfit);
						} else {

							path.moveTo(pntStart.x, pntStart.y);
							j = intersectIndex1 + 1;
							for (; j < count; j++) {
								PointF nextxy = profitPoints.get(j);
								path.lineTo(nextxy.x, nextxy.y);
								if (j == intersectIndex) {
									intersectIndex1 = intersectIndex;
									break;
								}
							}
							path.lineTo(pntStart.x, pntStart.y);
							canvas.drawPath(path, m_penProfit);
						}
					}
				}
			} else {
				// With two or more crossings, the regions are split only at m_intersects[0] and
				// m_intersects[1], and the loop runs m_intersectCount + 1 times with the same
				// colour rule.
				int intersectIndex = m_intersects[0];
				int intersectIndex2 = m_intersects[1];
				PointF pntStart = null, pntEnd = null;
				boolean bGreenLight = true;
				int regionCount = m_intersectCount + 1;
				int intersectIndex1 = 0;
				int j = 0;
				for (int i = 0; i < regionCount; i++) {
					if (intersectIndex1 >= 0 && intersectIndex1 < count && intersectIndex1 + 1 < count) {
						pntStart = profitPoints.get(intersectIndex1);
						// draw area with combin color
						pntEnd = profitPoints.get(intersectIndex1 + 1);
						if (pntEnd.y > m_plotTop + m_plotHeight / 2) { // loss region
							bGreenLight = false;
							m_penProfit.setColor(Color.argb(255, 61, 195, 62));
						} else {
							bGreenLight = true;
							m_penProfit.setColor(0xfffb494c);
						}
						if (bGreenLight) {

							intersectPath.moveTo(pntStart.x, pntStart.y);
							j = intersectIndex1 + 1;
							for (; j < count; j++) {
								PointF nextxy = profitPoints.get(j);
								intersectPath.lineTo(nextxy.x, nextxy.y);
								if (j == intersectIndex || j == intersectIndex2) {
									intersectIndex1 = j;
									break;
								}
							}
							intersectPath.lineTo(pntStart.x, pntStart.y);
							canvas.drawPath(intersectPath, m_penProfit);
						} else {

							path.moveTo(pntStart.x, pntStart.y);
							j = intersectIndex1 + 1;
							for (; j < count; j++) {
								PointF nextxy = profitPoints.get(j);
								path.lineTo(nextxy.x, nextxy.y);
								if (j == intersectIndex || j == intersectIndex2) {
									intersectIndex1 = j;
									break;
								}
							}
							path.lineTo(pntStart.x, pntStart.y);
							canvas.drawPath(path, m_penProfit);
						}
					}
				}
			}
			//到期盈亏线
			m_penProfit.setColor(Color.argb(255,250,235,0));
			m_penProfit.setStrokeWidth(3);
			
			// The expiry line is drawn over the fills as a thicker stroke, from pLeft through the
			// strike corners to pRight.
			canvas.drawLine(pLeft.x, pLeft.y, pMidLeft.x, pMidLeft.y, m_penProfit);
			if(m_profitCount > 1){
				canvas.drawLine(pMidLeft.x, pMidLeft.y, pMidRight.x, pMidRight.y, m_penProfit);
				canvas.drawLine(pMidRight.x, pMidRight.y, pRight.x, pRight.y, m_penProfit);
			}
			else
			{
				canvas.drawLine(pMidLeft.x, pMidLeft.y, pRight.x, pRight.y, m_penProfit);
			}
			// draw vertical lines at the breakeven points
			m_pen.setColor(Color.GRAY);
			// Dashed vertical markers at each breakeven reach from a quarter to three quarters of
			// the plot height, and the target prices are recomputed from the same crossing points.
			m_pen.setAntiAlias(true);
			m_pen.setStyle(Paint.Style.STROKE);
			m_pen.setStrokeWidth(2.f);
			DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 3, 2 }, 0);
			m_pen.setPathEffect(dashPathEffect);

			Path vPath = new Path();
			int intersectIndex = 0;
			count = m_intersectCount;
			if(count <= 0){
				m_targetPrice1 = -1;
				m_targetPrice2 = -1;
			}else if(count == 1){
				intersectIndex = m_intersects[0];
				if(intersectIndex >= 0 && intersectIndex < profitPoints.size()){
					PointF intersectPoint = profitPoints.get(intersectIndex);
					vPath.moveTo(intersectPoint.x, m_plotTop + m_plotHeight / 4);
					vPath.lineTo(intersectPoint.x, m_plotTop + m_plotHeight * 3 / 4);
					canvas.drawPath(vPath, m_pen);
					
					m_penProfit.setAntiAlias(true);
					m_penProfit.setColor(0x00000000);
					m_penProfit.setTextSize(m_fontSize);
					m_targetPrice1 = (intersectPoint.x - m_plotLeft)*m_priceStep+ m_minPrice;
					m_targetPrice2 = -1;
					String strText = PbViewTools.getStringByFloatPrice(m_targetPrice1, 0, leg1Record.PriceDecimal);
					float width = m_penProfit.measureText(strText);
					m_penProfit.setStrokeWidth(0);
					m_penProfit.setColor(Color.GRAY);
					m_penProfit.setStyle(Paint.Style.FILL_AND_STROKE);
					canvas.drawText(strText, intersectPoint.x - width / 2 - 1, m_plotTop + m_plotHeight * 3 / 4, m_penProfit);
				}
			}else{
				intersectIndex = m_intersects[0];
				if(intersectIndex >= 0 && intersectIndex < profitPoints.size()){
					PointF intersectPoint = profitPoints.get(intersectIndex);
					vPath.moveTo(intersectPoint.x, m_plotTop + m_plotHeight / 4);
					vPath.lineTo(intersectPoint.x, m_plotTop + m_plotHeight * 3 / 4);
					canvas.drawPath(vPath, m_pen);
					m_penProfit.setAntiAlias(true);
					
					m_penProfit.setColor(0x00000000);
					m_penProfit.setTextSize(m_fontSize);
					m_targetPrice1 = (intersectPoint.x - m_plotLeft)*m_priceStep+ m_minPrice;
					String strText = PbViewTools.getStringByFloatPrice(m_targetPrice1, 0, leg1Record.PriceDecimal);
					float width = m_penProfit.measureText(strText);
					m_penProfit.setStrokeWidth(0);
					m_penProfit.setColor(Color.GRAY);
					m_penProfit.setStyle(Paint.Style.FILL_AND_STROKE);
					// With two breakevens, the first label sits at the top end of its marker and
					// the second at the bottom end, so close crossings do not print over each
					// other.
					canvas.drawText(strText, intersectPoint.x - width / 2 - 1, m_plotTop + m_plotHeight / 4, m_penProfit);
				}
				
				intersectIndex = m_intersects[1];
				if(intersectIndex >= 0 && intersectIndex < profitPoints.size()){
					PointF intersectPoint = profitPoints.get(intersectIndex);
					vPath.moveTo(intersectPoint.x, m_plotTop + m_plotHeight / 4);
					vPath.lineTo(intersectPoint.x, m_plotTop + m_plotHeight * 3 / 4);
					canvas.drawPath(vPath, m_pen);
					m_penProfit.setAntiAlias(true);
					
					m_penProfit.setColor(0x00000000);
					m_penProfit.setTextSize(m_fontSize);
					m_targetPrice2 = (intersectPoint.x - m_plotLeft)*m_priceStep+ m_minPrice;
					String strText = PbViewTools.getStringByFloatPrice(m_targetPrice2, 0, leg1Record.PriceDecimal);
					float width = m_penProfit.measureText(strText);
					m_penProfit.setStrokeWidth(0);
					m_penProfit.setColor(Color.GRAY);
					m_penProfit.setStyle(Paint.Style.FILL_AND_STROKE);
					canvas.drawText(strText, intersectPoint.x - width / 2 - 1, m_plotTop + m_plotHeight * 3 / 4, m_penProfit);
				}
			}
			
			//当前价格线
			if(m_priceAxis[AnalyseView_Price_Num - 1] - m_priceAxis[0] != 0){
				// This block runs only when the price axis has a non-zero span, which the x
				// mapping below divides by. The underlying is looked up afresh through
				// PbHQDataManager by leg 1's StockMarket and StockCode rather than taken from
				// stockRecord.
				PbStockRecord rootStock = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(rootStock, leg1Record.OptionRecord.StockMarket, leg1Record.OptionRecord.StockCode);
				float stockPrice = PbViewTools.getPriceByFieldNo(5, rootStock);
				m_penProfit.setStrokeWidth(1.5f);
				m_penProfit.setColor(Color.argb(255, 13, 121, 255));
				// Maps the price linearly onto the tick range. Example: ticks 2.0 to 3.2, width
				// 600 and price 2.6 give m_plotLeft + 300.
				float todayPriceX = m_plotLeft + (stockPrice - m_priceAxis[0]) * m_plotWidth/(m_priceAxis[AnalyseView_Price_Num -1] - m_priceAxis[0]);
				canvas.drawLine(todayPriceX, m_plotTop, todayPriceX, m_plotTop + m_plotHeight, m_penProfit);
				m_penProfit.setAntiAlias(true);
				
				m_penProfit.setColor(Color.argb(255, 13, 121, 255));
				m_penProfit.setTextSize(m_fontSize);
				String strText = PbViewTools.getStringByFloatPrice(stockPrice, 0, rootStock.PriceDecimal);
				float width = m_penProfit.measureText(strText);
				float height = PbViewTools.getFontHeight(m_fontSize);
				// A filled box at the bottom of the line holds the price text, drawn in white and
				// formatted with the underlying's PriceDecimal.
				canvas.drawRect(todayPriceX - width / 2 - 1, 
						m_plotTop + m_plotHeight - height, 
						todayPriceX + width/2 - 1, 
						m_plotTop + m_plotHeight,
						m_penProfit);
				m_penProfit.setStrokeWidth(0);
				m_penProfit.setColor(Color.WHITE);
				m_penProfit.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawText(strText, todayPriceX - width / 2 - 1, m_plotTop + m_plotHeight - 3, m_penProfit);
				
			}
		}
		
		public void drawTodayProfitLine(Canvas canvas){
			if (m_mdTheoryProfits == null) {
				return;
			}

			//下面开始做曲线
			int count = m_mdTheoryProfits.size();
			if (count <= 0) {
				return;
			}
			
			m_penProfit.setAntiAlias(true);
			m_penProfit.setPathEffect(null);
			m_penProfit.setStyle(Paint.Style.STROKE);
			m_penProfit.setStrokeWidth(2);
			m_penProfit.setColor(Color.argb(255,229,150,249));
			// The curve shares the expiry line's zero line but uses m_dToLocal as its own vertical
			// scale.
			double zeroLocal =m_plotTop + m_plotHeight / 2;
			double px = m_plotLeft;
			Path profitPath = new Path();
			TagLocalTheoryProfitRecord aeraproformf = null;
			for (int j = 0; j < count; j++) {
				aeraproformf = m_mdTheoryProfits.get(j);
				if (aeraproformf != null) {
					// x starts at m_plotLeft and advances by m_sampleX per sample, so 120 samples
					// end at 119/120 of the plot width.
					double py = zeroLocal - m_dToLocal * (aeraproformf.mfTheoryProfit - 0);
					if (j == 0) {
						profitPath.moveTo((float) px, (float) py);
					} else {
						px += m_sampleX;
						profitPath.lineTo((float) px, (float) py);
					}
				}
			}
			canvas.drawPath(profitPath, m_penProfit);
		}

		/** Compute the position */
		public void updateAllData() {
			// Order matters: the layout sets the plot size used by the axes, and the axes fill
			// m_priceAxis, which the theory samples read; invalidate then schedules onDraw.
			computeLayout();
			computeAxes();
			computeTheoryProfit();
			invalidate();
		}

		public void updateProfit(Canvas canvas) {
			// Grid, labels and zero line go down first, then the fills and the expiry line, and
			// the theory curve is painted on top.
			drawBackground(canvas);
			drawScale(canvas);
			drawProfitLine(canvas);
			drawTodayProfitLine(canvas);
		}
	}
}
