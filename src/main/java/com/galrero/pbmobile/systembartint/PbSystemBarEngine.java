/*
 * Tints the status bar of the Activity the engine is built from and turns quote values into theme
 * colors. The public tint setters go through ensureTintManager, which on first use sets the
 * translucent-status window flag and creates the tint manager, then apply a color; the manager and
 * the status bar height are cached in fields and shared by later calls.
 * setStatusBarTintTransparent and setStatusBarTintForRecord use tintManager directly, so
 * ensureTintManager must run before them. The color helpers compare a current value with a
 * reference: above picks a rise color, below a fall color, and otherwise a flat color.
 */
package com.galrero.pbmobile.systembartint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSystemBarEngine {
	public Context context;
	public Activity activity;
	/**
	 * Height in pixels, 0 until readStatusBarHeight finds the system dimension; if the lookup
	 * fails it stays 0 and is retried on the next visible call.
	 */
	public int statusBarHeight;
	/**
	 * Null until ensureTintManager runs.
	 */
	public PbSystemBarTintManager tintManager;
	
	public PbSystemBarEngine(Context context)
	{
		this.context = context;
		// The cast throws ClassCastException unless the context is an Activity, which the window
		// calls need.
		this.activity = (Activity)context;
	}

	public void setStatusBarTranslucentOrNot(boolean makeTranslucent, ImageView statusImageView, boolean isVisible) {
		// -1 means "use the theme default"; opaque white also has the int value -1, so passing it
		// gives the default color.
		setStatusBarTranslucentOrNot(makeTranslucent, statusImageView, isVisible, -1);
	}

	// statusImageView为空时只设置状态栏着色
	public void setStatusBarTranslucentOrNot(boolean makeTranslucent, ImageView statusImageView, boolean isVisible, @ColorInt int customColor) {
		// The tint is applied first, so it changes even when no placeholder view is given.
		if(makeTranslucent){
			setTransparentBarTint();
		}else{
			setDefaultStatusBarTint();
		}

		if (statusImageView == null) {
			return;
		}
		
		if(isVisible){
			// 获取状态栏高度
			if(0 >= statusBarHeight){
				readStatusBarHeight();
			}
			
			statusImageView.setVisibility(View.VISIBLE);
			
			if(-1 != customColor)
			{
				statusImageView.setBackgroundColor(customColor);
			}
			else
			{
				statusImageView.setBackgroundColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
			}
			
			// The cast requires the placeholder's parent to be a LinearLayout; the view is sized
			// to the bar height so content below starts under the bar.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusImageView.getLayoutParams(); //取控件当前的布局参数
			linearParams.height = statusBarHeight;// 控件的高设成状态栏高度
		}else{
			statusImageView.setVisibility(View.GONE);
		}
		
	}
	
	public void setStatusBarVisible(boolean isShowStatusBar){
		// Hiding only makes the tint transparent; the bar itself is not removed.
		if (!isShowStatusBar) {
			// hide status bar
			ensureTintManager();
			tintManager.setStatusBarTintResource(R.color.pb_transparent);
		}else{
			// show status bar
			setDefaultStatusBarTint();
		}
	}
	
	public void setDetailStatusBarTint(int color){
		ensureTintManager();
		tintManager.setStatusBarTintColor(color);//设置状态栏颜色
	}
	
	public void setDefaultStatusBarTint(){
		ensureTintManager();
		tintManager.setStatusBarTintColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());//通知栏所需颜色
	}
			
	/**
	 * The bar color follows the record's rise or fall, as computed by getColorByFieldBcgTinner.
	 */
	public void setDetailStatusBarTint(PbStockRecord record, int fieldID){
		ensureTintManager();
		setStatusBarTintForRecord(record, fieldID);
	}
	
	public void setTransparentBarTint(){
		ensureTintManager();
		setStatusBarTintTransparent();
	}
	
	//初始化状态栏着色管理
	public final void ensureTintManager() {
		// Repeat calls return here, so the window flag is set and the manager is created once per
		// engine.
		if (tintManager != null) {
			return;
		}

		// FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatusFlag(true);
		}

		tintManager = new PbSystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// Tint starts transparent for both enabled bars until a caller sets a color.
		tintManager.setStatusBarTintResource(R.color.pb_transparent);
	}
		
	public final void setStatusBarTintTransparent() {
		tintManager.setStatusBarTintResource(R.color.pb_transparent);
	}
	
	public final void setStatusBarTintForRecord(PbStockRecord record, int fieldID) {
		int color = getColorByFieldBcgTinner(record, fieldID);
		
		tintManager.setStatusBarTintColor(color);
	}
		
	// 获取当前手机状态栏高度
	public final void readStatusBarHeight(){
		// getIdentifier returns 0 when the framework has no such dimension, hence the > 0 check.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0){
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
	}
		
	//设置使用透明的状态栏
	@SuppressLint("InlinedApi")
	public final void setTranslucentStatusFlag(boolean hasTranslucent) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (hasTranslucent) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// Editing the flags on the attributes object has no effect until they are written back
		// here.
		win.setAttributes(winParams);
	}
	
	/**
	 * The int is passed straight to setStatusBarColor as a color value; that call needs API 21,
	 * the translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for it to
	 * take effect.
	 */
	public void setStatusBarTintColor(Activity activity, int colorResource){
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(colorResource);
		PbThemeManager.getInstance().fitSystemBarBackColor(activity);
	}
	
	/**
	 * With reference 0 only the sign of zhangdie matters: 5 gives c_1_12, -5 gives c_1_13, 0 gives
	 * c_1_14.
	 */
	public int getColor(int zhangdie)
	{
		return getColorBcgFontName(zhangdie, 0, "0");
	}
	
	public int getColor(int zhangdie, String gobal)
	{
		return getColorBcgFontName(zhangdie, 0, gobal);
	}
	
	/**
	 * Fixed RGB values. Example: current 5, last 0 gives red (227,77,77); current 0 with a nonzero
	 * last value gives gray even if that last value is positive.
	 */
	public int getColorBcgBiaoDi(int current, int lastvalue)
	{
		// 固定颜色，不随主题变化
		int color = Color.rgb(128, 128, 134);
		if(current ==0 && lastvalue!=0){
			color = Color.rgb(128, 128, 134);
		}else if (current > lastvalue){
			color = Color.rgb(227, 77, 77);
		}else if(current < lastvalue){
			color = Color.rgb(13, 153, 71);
		}
		
		return color;
	}
	
	public int getColorByFieldBcgBiaoDi(PbStockRecord record, int fieldID)
	{
		int color = Color.rgb(128, 128, 134);
		int nowValue = 0;
		
		// Only field 5 is colored. Example: nLastPrice 1050 with reference 1000 gives diff 50, so
		// red; a last price of 0 is replaced by the reference, so the diff is 0 and the result
		// stays gray.
		if(fieldID == 5)
		{
			if (null != record && null != record.HQRecord) {
				int lastClearValue = PbViewTools.getCustomZDPrice(record);
				nowValue = record.HQRecord.nLastPrice;
				if(nowValue == 0)
				{
					nowValue = lastClearValue;
				}
				
				int diffValue = nowValue-lastClearValue;
				color = getColorBcgBiaoDi(diffValue, 0);
			}
		}
		
		return color;
	}
	
	// 获取指定字段的涨跌条颜色
	public int getColorBcgMiddle(int current, int lastvalue)
	{
		// Same branches as getColorBcgBiaoDi but with theme colors, so it follows theme changes.
		int color = PbThemeManager.getInstance().getColorById("c_2_5");//平
		if (current == 0 && lastvalue != 0) {
			color = PbThemeManager.getInstance().getColorById("c_2_5");//平
		} else if (current > lastvalue) {
			color = PbThemeManager.getInstance().getColorById("c_2_4");//涨
		} else if (current < lastvalue) {
			color = PbThemeManager.getInstance().getColorById("c_2_3");//跌
		}
		
		return color;
	}
	
	// 获取指定字段的涨跌条颜色
	public int getColorByFieldBcgMiddle(PbStockRecord record, int fieldID)
	{
		int color = PbThemeManager.getInstance().getColorById("c_2_5");//平
		int nowValue = 0;
		
		// Same rule as getColorByFieldBcgBiaoDi: only field 5 with a non-null HQRecord changes the
		// flat default.
		if(fieldID == 5)
		{
			if (null != record && null != record.HQRecord) {
				int lastClearValue = PbViewTools.getCustomZDPrice(record);
				nowValue = record.HQRecord.nLastPrice;
				if(nowValue == 0)
				{
					nowValue = lastClearValue;
				}
				
				int diffValue = nowValue-lastClearValue;
				color = getColorBcgMiddle(diffValue, 0);
			}
		}
		
		return color;
	}

	//下拉详情背景色
	public int getColorByFieldBcgXiaLa(PbStockRecord record, int fieldID){
		int color = PbThemeManager.getInstance().getColorById("c_2_5");//平
		int nowValue = 0;

		// Field 5 only; other fields or a missing record keep c_2_5.
		if(fieldID == 5) {
			if (null != record && null != record.HQRecord) {
				int lastClearValue = PbViewTools.getCustomZDPrice(record);
				nowValue = record.HQRecord.nLastPrice;
				if (nowValue == 0) {
					nowValue = lastClearValue;
				}

				int diffValue =  nowValue - lastClearValue;
				color = getColorBcgXiala(diffValue, 0);
			}
		}

		return color;
	}

	/**
	 * Branch for branch the same as getColorBcgMiddle.
	 */
	public int getColorBcgXiala(int current, int lastvalue){
		int color = PbThemeManager.getInstance().getColorById("c_2_5");
		if (current == 0 && lastvalue != 0) {
			color = PbThemeManager.getInstance().getColorById("c_2_5");//平
		} else if (current > lastvalue) {
			color = PbThemeManager.getInstance().getColorById("c_2_4");//涨
		} else if (current < lastvalue) {
			color = PbThemeManager.getInstance().getColorById("c_2_3");//跌
		}

		return color;
	}

	//默认类型
	public int getColorBcgFontName(int current, int lastvalue, String gobal)
	{
		// Stays 0 (transparent black) when gobal is neither "0" nor "1".
		int color = 0; 
		if ("0".equals(gobal)) 
		{
			// When current is 0 and lastvalue is nonzero the result is flat, even though current
			// is below lastvalue.
			if (current == 0 && lastvalue != 0) {
				color = PbThemeManager.getInstance().getColorById("c_1_14");//平
			} else if (current > lastvalue) {
				color = PbThemeManager.getInstance().getColorById("c_1_12");//涨
			} else if (current < lastvalue) {
				color = PbThemeManager.getInstance().getColorById("c_1_13");//跌 
			} else {
				color = PbThemeManager.getInstance().getColorById("c_1_14");//平
			}
		} 
		//特殊类型
		else if("1".equals(gobal))
		{
			// In the "1" palette this case gets c_1_7, distinct from the ordinary flat color
			// c_1_6.
			if(current ==0 && lastvalue!=0){
				color = PbThemeManager.getInstance().getColorById("c_1_7");
			
			}else if (current > lastvalue){
				color = PbThemeManager.getInstance().getColorById("c_1_2");//涨
			}else if(current < lastvalue){
				color = PbThemeManager.getInstance().getColorById("c_1_3");//跌
			}else {
				color = PbThemeManager.getInstance().getColorById("c_1_6");//平
			}
		}
		
		return color;
	}
	
	public int getColorByFieldBcgFontName(PbStockRecord record, int fieldID)
	{
		// The record and field are ignored; the color is always c_1_11.
		int color = PbThemeManager.getInstance().getColorById("c_1_11");
		
		return color;
	}
	
	public int getColorByFieldBcgFontName(PbStockRecord record, int fieldID, String gobal)
	{
		// gobal must be non-null, since equals is called on it; values other than "0" and "1" fall
		// through to c_1_11.
		if(gobal.equals("0"))
		{
			return PbThemeManager.getInstance().getColorById("c_1_11");//不做变色处理
		}
		else if(gobal.equals("1"))
		{
			return PbThemeManager.getInstance().getColorById("c_1_6");//不做变色处理
		}
		
		return PbThemeManager.getInstance().getColorById("c_1_11");
	}
		
	/**
	 * Static, so it can color a record without an engine instance; setStatusBarTintForRecord uses
	 * it for the bar.
	 */
	public static int getColorByFieldBcgTinner(PbStockRecord record, int fieldID)
	{
		int color = PbThemeManager.getInstance().getColorById("c_2_5");
		int nowValue = 0;
		
		if(fieldID == 5)
		{
			if (null != record && null != record.HQRecord) {
				int lastClearValue = PbViewTools.getCustomZDPrice(record);
				nowValue = record.HQRecord.nLastPrice;
				if(nowValue == 0)
				{
					nowValue = lastClearValue;
				}
				
				int diffValue = nowValue-lastClearValue;
				color = getColorBcgTinner(diffValue, 0);
			}
		}
		
		return color;
	}
	
	public static int getColorBcgTinner(int current, int lastvalue)
	{
		int color = PbThemeManager.getInstance().getColorById("c_2_5");//平
		if(current ==0 && lastvalue!=0){
			color = PbThemeManager.getInstance().getColorById("c_2_5");//平
		}else if (current > lastvalue){
			color = PbThemeManager.getInstance().getColorById("c_2_4");//涨
		}else if(current < lastvalue){
			color = PbThemeManager.getInstance().getColorById("c_2_3");//跌
		}
		return color;
	}
			
	public int getColorByFieldId(PbStockRecord stock, int fieldID)
	{
		return getColorByFieldId(stock, fieldID, "0");	
	}
	
	public int getColorByFieldId(PbStockRecord stock, int fieldID, String gobal)
	{
		int color;
		// Initial color by palette; field IDs without a case, or cases that find no HQRecord,
		// return it unchanged.
		if("0".equals(gobal))
		{
			color = PbThemeManager.getInstance().getColorById("c_1_14");
		}
		else
		{
			color = PbThemeManager.getInstance().getColorById("c_1_6");
		}
		
		int lastValue = 0;
		int nowValue = 0;
		int zhangdie = 0;
		
		// stock itself is dereferenced here, so a null stock throws before the per-case null
		// checks.
		if(null != stock.HQRecord)
		{
			nowValue = stock.HQRecord.nLastPrice;
		}
		
		switch (fieldID) 
		{
		// Works without an HQRecord: nowValue stays 0, is replaced by the reference, and the diff
		// of 0 gives the flat color.
		case 5:
		{
			int lastClearValue = PbViewTools.getCustomZDPrice(stock);
			
			if(nowValue == 0)
			{
				nowValue = lastClearValue;
			}

			lastValue = 0;
			zhangdie = nowValue - lastClearValue;

			color = getColor(zhangdie, gobal);
			break;
		}
		// Cases 2, 3, 4 and 18 compare open, high, low and average price against nLastClear.
		case 2:
		{
			if (null != stock && null != stock.HQRecord) {
				lastValue = stock.HQRecord.nLastClear;
				zhangdie = stock.HQRecord.nOpenPrice;
				color = getColor(zhangdie-lastValue, gobal);
			}
			break;
		}
		case 3:
		{
			if (null != stock && null != stock.HQRecord) {
				lastValue = stock.HQRecord.nLastClear;
				zhangdie = stock.HQRecord.nHighPrice;
				color = getColor(zhangdie-lastValue, gobal);
			}
			break;
		}
		case 4:
		{
			if (null != stock && null != stock.HQRecord) {
				lastValue = stock.HQRecord.nLastClear;
				zhangdie = stock.HQRecord.nLowPrice;
				color = getColor(zhangdie-lastValue, gobal);
			}
			break;
		}
		case 18:
		{
			if (null != stock && null != stock.HQRecord) {
				lastValue = stock.HQRecord.nLastClear;
				zhangdie = stock.HQRecord.nAveragePrice;
				color = getColor(zhangdie-lastValue, gobal);
			}
			break;
		}
		// Sums five levels of buy and sell volume; both arrays need at least five entries.
		// Example: buys 300, sells 200 gives 100, so the rise color.
		case 40:
		{
			if (null != stock && null != stock.HQRecord) 
			{
				int iSellSum = 0;
				int iBuySum = 0;
				for(int i=0; i<5;i++)
				{
					iBuySum += stock.HQRecord.buyVolume[i];
					iSellSum += stock.HQRecord.sellVolume[i];
				}
				lastValue = iSellSum;
				zhangdie = iBuySum;
				color = getColor(zhangdie-lastValue, gobal);
			}
			break;
		}
		// A bid of 0 is shown flat rather than compared with the reference, which would read as a
		// fall.
		case 72:
		{
			if (null != stock && null != stock.HQRecord) {
				lastValue = PbViewTools.getCustomZDPrice(stock);
				zhangdie = stock.HQRecord.buyPrice[0];
				if (zhangdie == 0) 
				{
					color = getColor(0, gobal);
				}
				else 
				{
					color = getColor(zhangdie-lastValue, gobal);
				}
			}
			break;
		}
		// Same as case 72 but for the first ask price.
		case 73:
		{
			if (null != stock && null != stock.HQRecord) {
				lastValue = PbViewTools.getCustomZDPrice(stock);
				zhangdie = stock.HQRecord.sellPrice[0];
				if (zhangdie == 0) 
				{
					color = getColor(0, gobal);
				}
				else 
				{
					color = getColor(zhangdie-lastValue, gobal);
				}
			}
			break;
		}
		// When there is no last price the comparison value comes from PbViewTools.checkIfJHJJ
		// instead.
		case 17:
		case 23:
		case 24:
		case 32:
		{
			lastValue = PbViewTools.getCustomZDPrice(stock);
			zhangdie = nowValue;
			if(nowValue == 0)
			{
				zhangdie = PbViewTools.checkIfJHJJ(stock, lastValue);
			}
			color = getColor(zhangdie-lastValue, gobal);
			break;
		}
		// A rate of 0 or below is reset to 1 on the record itself. Example: reference 1000 and
		// rate 1.2 give 1200, diff 200, rise; the int cast truncates fractions.
		case 401:
		{
			if (stock.fShuiLv <= 0)
			{
				stock.fShuiLv = 1;
			}
			lastValue = PbViewTools.getCustomZDPrice(stock);
			zhangdie = (int) (lastValue * stock.fShuiLv);
			color = getColor(zhangdie-lastValue, gobal);
			break;
		}
		// Like case 401 but scales the last price, falling back to the reference when it is 0.
		case 400:
		{
			if (stock.fShuiLv <= 0)
			{
				stock.fShuiLv = 1;
			}
			lastValue = PbViewTools.getCustomZDPrice(stock);
			if(nowValue == 0)
			{
				nowValue = lastValue;
			}
			zhangdie = (int) (nowValue * stock.fShuiLv);
			color = getColor(zhangdie-lastValue, gobal);
			break;
		}
		// Cases 70 and 71 always give the rise and fall colors respectively.
		case 70:
		{
			lastValue = 0;
			zhangdie = +1;
			color = getColor(zhangdie-lastValue, gobal);
			break;
		}
		case 71:
		{
			lastValue = 0;
			zhangdie = -1;
			color = getColor(zhangdie-lastValue, gobal);
			break;
		}
		// Same sums as case 40, compared as one difference against 0, which picks the same color.
		case 41:
		{
			if (null != stock && null != stock.HQRecord) {
				int iSellSum = 0;
				int iBuySum = 0;
				for(int i=0; i<5;i++)
				{
					iBuySum += stock.HQRecord.buyVolume[i];
					iSellSum += stock.HQRecord.sellVolume[i];
				}
				lastValue = 0;
				zhangdie = iBuySum - iSellSum;
				color = getColor(zhangdie-lastValue, gobal);
			}
			break;
		}
		default:
			break;
		}
		
		return color;
	}
	
}
