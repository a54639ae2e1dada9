/*
 * Holds one parameter of an indicator: its hints, its default and user values, and a numeric range
 * parsed from the hints in the constructor. checkUserParamValid later tests the user value against
 * that range.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

public class PbIndicatorParam {
	public String indicatorId;//指标id
	public double paramMinValue;//最小值
	public double paramMaxValue;//最大值
	public String prevHint;//最小提示
	public String nextHint;//最大提示
	public String defaultParam;//指标默认参数
	public String userParam;//指标用户参数

	public PbIndicatorParam(String indicatorId, String prevHint, String nextHint, String defaultParam, String userParam) {
		this.indicatorId = indicatorId;
		this.prevHint = prevHint;
		this.nextHint = nextHint;
		this.defaultParam = defaultParam;
		this.userParam = userParam;

		//先从prevHint中解析范围，解析失败时再从nextHint中解析
		boolean parseSuccess = parseRangeHint(prevHint);
		// If neither hint contains a range, paramMinValue and paramMaxValue keep their default of
		// 0.0.
		if (!parseSuccess) {
			parseRangeHint(nextHint);
		}
	}

	/**
	 * 从提示信息里面寻找范围提示，例如(1 -- 36)，取最大值与最小值
	 * @param hint 提示信息
	 * @return 是否成功找到范围提示
	 */
	public final boolean parseRangeHint(String hint) {
		if (!TextUtils.isEmpty(hint)) {
			// Only the first '(' and the first ')' are used. The text between them must split on
			// exactly " -- ", spaces included, into two parts, so "(1 -- 36)" gives 1 and 36 while
			// "(1--36)" returns false.
			int leftIndex = hint.indexOf('(');
			int rightIndex = hint.indexOf(')');
			if (leftIndex >= 0 && rightIndex > leftIndex) {
				String range = hint.substring(leftIndex + 1, rightIndex);
				String[] p = range.split(" -- ");
				if (null != p && p.length == 2) {
					paramMinValue = PbSTD.StringToDouble(p[0]);
					paramMaxValue = PbSTD.StringToDouble(p[1]);
					return true;
				}
			}
		}
		return false;
	}

	public boolean checkUserParamValid() {
		boolean ret = true;
		if (null != userParam && !userParam.isEmpty()) {
			double val = PbSTD.StringToDouble(userParam);
			// Both bounds are inclusive: with a range of 1 to 36, "36" passes and "37" fails. A
			// null or empty user value always fails.
			ret = (!(val < paramMinValue) && !(val > paramMaxValue));
		}
		else {
			return false;
		}

		return ret;
	}
}
