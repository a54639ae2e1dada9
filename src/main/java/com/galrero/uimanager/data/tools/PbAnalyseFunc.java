/*
 * Static indicator routines over numeric time series: column means, absolute deviation, dynamic,
 * weighted, exponential and simple moving averages, rolling sums, forward shifts, sample standard
 * deviation, and rolling highs and lows. The methods share no state and work only on the arrays
 * they are given. Most return a new array in which positions without a full window stay zero.
 * AVEDEV and SMA instead overwrite the caller's array. Many routines start at the first nonzero
 * element, so leading zeros count as absent data rather than as values.
 */
package com.galrero.uimanager.data.tools;

public final class PbAnalyseFunc
{
	// 函数名称: AVARAGE
	// 使用说明: 对二维数组按列求平均值
	// 参数说明:
	// matrix : 原始数据，每一行为一组数据
	// size : 要统计的列数
	public static final double[] AVARAGE(double matrix[][], int size)
	{
		double[] ar = null;
		ar = new double[size];
		// Each column i sums matrix[j][i] over every row and then divides by the row count, so
		// every row needs at least size columns. An empty matrix gives 0/0, which is NaN. For
		// example, rows {1,2} and {3,4} with size 2 give {2,3}.
		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < matrix.length; j++)
			{
				ar[i] += matrix[j][i];
			}

			ar[i] = ar[i] / (double) matrix.length;
		}

		return ar;
	}

	// 函数名称: AVEDEV(int):对每一时刻求数据相对它自身移动平均值的绝对偏差，再求时序的n周期简单移动平均；
	// 参数说明:
	// nDateSize 数组的长度
	// nNumForAve 求平均值的周期
	// pAnalysedData 最终的分析数据 平均值的长度和nDateSize一样
	public static final void AVEDEV(int[] pAnalysedData, int nDateSize, int nNumForAve)
	{
		// Fewer than two points, or a period under two, leaves the array untouched.
		if (nDateSize < 2)
			return;
		if (nNumForAve < 2)
			return;

		int i = 0;
		long lSum = 0; // sum[n](X)
		long lCount = 0; // count(X)
		long lSum_Sub_Average = 0; // sum[n](|X-Ma(X,n)|);
		int nMovepos = 0; // 移动指针，为了求移动平均值
		int nEnd = nDateSize; // 当前窗口的结束位置（不含）
		// Windows are taken from the right end backwards, and each result is written to nEnd-1.
		// The next window ends at nEnd-2, so it never reads an overwritten slot and always sees
		// raw data.
		for (i = nDateSize - nNumForAve; i >= 0; i--, nEnd--)
		{
			lSum = 0;
			nMovepos = nEnd - 1;
			for (lCount = 0; lCount < nNumForAve; lCount++, nMovepos--)
			{
				lSum += pAnalysedData[nMovepos];
			}

			// 求得移动平均值
			long lMA = (lSum + nNumForAve / 2) / nNumForAve;
			// The mean above is rounded half up by adding n/2 before the integer division. For
			// example, with n=3 and window 1,2,4: (7+1)/3=2, the deviations are 1,0,2 with sum 3,
			// and (3+1)/3=1 is stored in the last slot.
			lSum_Sub_Average = 0;
			nMovepos = nEnd - 1;
			for (lCount = 0; lCount < nNumForAve; lCount++, nMovepos--)
			{
				lSum_Sub_Average += Math.abs(pAnalysedData[nMovepos] - lMA);
			}

			pAnalysedData[nEnd - 1] = (int) ((lSum_Sub_Average + nNumForAve / 2) / nNumForAve);
		}

		// The first n-1 slots have no full window and are zeroed. When the size is below the
		// period, no window runs at all and every element except the last is zeroed.
		int nDivide = Math.min(nDateSize, nNumForAve);
		for (i = 0; i < nDivide - 1; i++)
		{
			pAnalysedData[i] = 0;
		}
	}

	// 函数名称: AVEDEV(long):对每一时刻求数据相对它自身移动平均值的绝对偏差，再求时序的n周期简单移动平均；
	// 参数说明:
	// nDateSize 数组的长度
	// nNumForAve 求平均值的周期
	// pAnalysedData 最终的分析数据 平均值的长度和nDateSize一样
	public static final void AVEDEV(long[] pAnalysedData, int nDateSize, int nNumForAve)
	{
		// Same algorithm as the int overload, but results are stored as long without narrowing.
		if (nDateSize < 2)
			return;
		if (nNumForAve < 2)
			return;

		int i = 0;
		long lSum = 0; // sum[n](X)
		long lCount = 0; // count(X)
		long lSum_Sub_Average = 0; // sum[n](|X-Ma(X,n)|);
		int nMovepos = 0; // 移动指针，为了求移动平均值
		int nEnd = nDateSize; // 当前窗口的结束位置（不含）
		for (i = nDateSize - nNumForAve; i >= 0; i--, nEnd--)
		{
			lSum = 0;
			nMovepos = nEnd - 1;
			for (lCount = 0; lCount < nNumForAve; lCount++, nMovepos--)
			{
				lSum += pAnalysedData[nMovepos];
			}

			// 求得移动平均值
			long lMA = (lSum + nNumForAve / 2) / nNumForAve;
			lSum_Sub_Average = 0;
			nMovepos = nEnd - 1;
			for (lCount = 0; lCount < nNumForAve; lCount++, nMovepos--)
			{
				lSum_Sub_Average += Math.abs(pAnalysedData[nMovepos] - lMA);
			}

			pAnalysedData[nEnd - 1] = (lSum_Sub_Average + nNumForAve / 2) / nNumForAve;
		}

		int nDivide = Math.min(nDateSize, nNumForAve);
		for (i = 0; i < nDivide - 1; i++)
		{
			pAnalysedData[i] = 0;
		}
	}



	//************************DMA*****************************
	//求得Y:DMA(X,A):求X的动态移动平均，算法为：Y=A*X+(1-A)*Y'，其中Y'表示上一周期Y值，A必须大于0且小于1
	// 参数说明:
	// pDatas 分析的原始数据
	// nAverage 实际取的值
	public static final double[] DMA(double[] pDatas, double nAverage)
	{
		// Leading zeros are skipped. If every element is zero, iFrom stays 0.
		int iFrom = 0;
		for (int i = 0; i < pDatas.length; i++)
		{
			if (pDatas[i] != 0)
			{
				iFrom = i;
				break;
			}
		}

		double[] ar = new double[pDatas.length];
		ar[iFrom] = pDatas[iFrom];
		// Each output blends the current input with the previous output using weight nAverage. For
		// example, with A=0.5 and inputs 0,4,8, iFrom is 1 and the output is 0,4,6.
		for (int i = iFrom + 1; i < pDatas.length; i++)
		{
			ar[i] = nAverage * pDatas[i] + (1 - nAverage) * ar[i - 1];
		}

		return ar;
	}



	//SMA(X,N,M):求X的N日移动平均,M为权重。 算法：若Y=SMA(X,N,M) 则 Y=[M*X+(N-M)*Y’]/N,其中Y'表示上一周期Y值,N必须大于M。例如：SMA(CLOSE,30,1);
	// pInput 表示原始数据
	// nAverage 平均的周期
	// nWeight 权重
	public static double[] SMA2(double[] pInput, int nAverage, int nWeight)
	{
		double[] ar = new double[pInput.length];
		// The weight must be at least 1 and below the period; otherwise the result is all zeros.
		if (nAverage <= nWeight)
		{
			return ar;
		}

		if (nWeight < 1)
		{
			return ar;
		}

		int iFrom = 0;
		for (int i = 0; i < pInput.length; i++)
		{
			if ((pInput[i] != 0.0))
			{
				iFrom = i;
				break;
			}
		}

		// Moving average
		double MA = pInput[iFrom];
		int st = iFrom;
		// The warm-up runs the recurrence over up to N-2 further points without writing any
		// output. st ends at the last warm-up index, or at iFrom when N is 2, and output starts
		// there with earlier slots left zero.
		for (int i = iFrom + 1; ((i < iFrom + nAverage - 1) && (i < pInput.length)); ++i)
		{
			MA = (nWeight * pInput[i] + (nAverage - nWeight) * MA) / nAverage;
			st = i;
		}

		for (int i = st; i < pInput.length; ++i)
		{
			MA = (nWeight * pInput[i] + (nAverage - nWeight) * MA) / nAverage;
			ar[i] = MA;
		}

		return ar;
	}

	// EMA(X,N):求X的N日指数移动平均，算法为：Y=[2*X+(N-1)*Y']/(N+1)，其中Y'表示上一周期Y值
	// pInput 表示原始数据
	// nAverage 平均的周期
	public static double[] EMA2(double[] pInput, int nAverage)
	{
		double[] ar = new double[pInput.length];
		if (nAverage < 1)
		{
			return ar;
		}

		int iFrom = 0;
		for (int i = 0; i < pInput.length; i++)
		{
			if ((pInput[i] != 0.0))
			{
				iFrom = i;
				break;
			}
		}

		// Moving average
		double MA = pInput[iFrom];
		// Each step moves MA toward the input by the fraction 2/(N+1). ar[iFrom] itself stays
		// zero. For example, with N=3 and inputs 2,4, MA starts at 2 and becomes 2+(4-2)*2/4=3 at
		// index 1.
		for (int i = iFrom + 1; i < pInput.length; ++i)
		{

			MA = MA + (pInput[i] - MA) * 2 / (nAverage + 1);
			ar[i] = MA;
		}

		return ar;
	}

	public static double[] EMA2(long[] pData, int nAverage)
	{
		double[] ar = new double[pData.length];
		if (nAverage < 1)
		{
			return ar;
		}

		int iFrom = 0;
		for (int i = 0; i < pData.length; i++)
		{
			if ((pData[i] != 0.0))
			{
				iFrom = i;
				break;
			}
		}

		// Moving average
		double MA = pData[iFrom];
		for (int i = iFrom + 1; i < pData.length; ++i)
		{

			// pData[i]-MA is computed in double, so the step is not truncated to whole numbers.
			MA = MA + (pData[i] - MA) * 2 / (nAverage + 1);
			ar[i] = MA;
		}

		return ar;
	}



	//SUM(X,N):统计X最近N日的累计值
	public static final double[] SUM(double[] pInput, int nAverage, int nWeight)
	{
		// When the array is shorter than nWeight, a plain running total is returned. Otherwise the
		// first nWeight values are summed into slot nWeight-1, and the sum then slides forward by
		// adding the new value and dropping the one nWeight back. The slide stops at index
		// nAverage-1, so nAverage must not exceed the length. For example, data 1,2,3,4 with
		// nWeight 2 and nAverage 4 gives 0,3,5,7.
		double[] ar = new double[pInput.length];
		if (pInput.length < nWeight)
		{
			ar[0] = pInput[0];
			for (int i = 1; i < pInput.length; i++)
			{
				ar[i] = ar[i - 1] + pInput[i];
			}
		}
		else
		{
			double dValue = 0;
			for (int j = 0; j < nWeight; j++)
			{
				dValue += pInput[j];
			}

			ar[nWeight - 1] = dValue;
			for (int i = nWeight; i < nAverage; i++)
			{
				ar[i] = ar[i - 1] + pInput[i] - pInput[i - nWeight];
			}
		}

		return ar;
	}

	public static final long[] SUM(long[] pData, int nAverage, int nWeight)
	{
		// Same windowing as the double overload, done in long arithmetic.
		long[] ar = new long[pData.length];
		if (pData.length < nWeight)
		{
			ar[0] = pData[0];
			for (int i = 1; i < pData.length; i++)
			{
				ar[i] = ar[i - 1] + pData[i];
			}
		}
		else
		{
			long dValue = 0;
			for (int j = 0; j < nWeight; j++)
			{
				dValue += pData[j];
			}

			ar[nWeight - 1] = dValue;
			for (int i = nWeight; i < nAverage; i++)
			{
				ar[i] = ar[i - 1] + pData[i] - pData[i - nWeight];
			}
		}

		return ar;
	}

	public static final long[] SUM(int[] pData, int nAverage, int nWeight)
	{
		long[] ar = new long[pData.length];
		// Unlike the other overloads, a length not above nWeight returns all zeros.
		if (pData.length <= nWeight)
		{
			return ar;
		}

		if (pData.length < nWeight)
		{
			ar[0] = pData[0];
			for (int i = 1; i < pData.length; i++)
			{
				ar[i] = ar[i - 1] + pData[i];
			}
		}
		else
		{
			// The first window is summed in long so large values do not wrap.
			long dValue = 0;
			for (int j = 0; j < nWeight; j++)
			{
				dValue += pData[j];
			}

			ar[nWeight - 1] = dValue;
			for (int i = nWeight; i < nAverage; i++)
			{
				// ar[i-1] is long, so each int element widens before the addition and the sliding
				// sums do not wrap at the int range.
				ar[i] = ar[i - 1] + pData[i] - pData[i - nWeight];
			}
		}

		return ar;
	}

	public static final double[] SUM0(double[] pInput, int nAverage)
	{
		// Prefix sums cover only the first nAverage elements, and later slots stay zero. For
		// example, 1,2,3 with nAverage 2 gives 1,3,0.
		double[] ar = new double[pInput.length];
		ar[0] = pInput[0];
		for (int i = 1; i < nAverage; i++)
		{
			ar[i] = ar[i - 1] + pInput[i];
		}

		return ar;
	}

	public static void SMA(long[] pData, int nDataSize, int nAverage, int nWeight)
	{
		// Runs Y=(Y*(N-M)+X*M)/N in place from index 1, and pData[0] is kept. A weight at or above
		// the period leaves the data unchanged.
		if (nWeight >= nAverage)
		{
			return;
		}
		long lY = pData[0];
		for (int i = 1; i < nDataSize; i++)
		{
			// Adding N/2 rounds half up for non-negative sums. For example, with N=3, M=1 and data
			// 3,6: (3*2+6+1)/3=4.
			lY = (lY * (nAverage - nWeight) + pData[i] * nWeight + (nAverage / 2)) / nAverage;
			pData[i] = lY;
		}
	}

	public static void SMA(double[] pData, int nDataSize, int nAverage, int nWeight)
	{
		// Same in-place recurrence as the long overload.
		if (nWeight >= nAverage)
		{
			return;
		}
		double lY = pData[0];
		for (int i = 1; i < nDataSize; i++)
		{
			// No rounding offset is added here because the arithmetic is floating point.
			lY = (lY * (nAverage - nWeight) + pData[i] * nWeight) / nAverage;
			pData[i] = lY;
		}
	}

	public static final double[] REFX(double[] pInput, int nDateSize, int X)
	{
		double[] ar = new double[pInput.length];
		if (nDateSize < X)
		{
			return ar;
		}

		// ar[i] is pInput[i+X], and slots that would read past nDateSize become zero. A negative X
		// counts as 0, and an X above nDateSize returns all zeros. For example, 1,2,3 with X=1
		// gives 2,3,0.
		int nRealXFrom = (X < 0 ? 0 : X);
		for (int i = 0; i < nDateSize; i++)
		{
			if (nRealXFrom + i >= nDateSize)
			{
				ar[i] = 0;
			}
			else
			{
				ar[i] = pInput[nRealXFrom + i];
			}
		}

		return ar;
	}

	public static final long[] STD(long[] pData, int nDataSize, int nAverage)
	{
		long[] ar = new long[nDataSize];
		int nIndex = nDataSize - 1;
		// nLen is the start of the current window and nIndex is its last slot. Both walk left from
		// the last full window, so slots before the first full window stay zero.
		int nLen = nDataSize - nAverage;
		while (nLen >= 0)
		{
			long lSum = 0;
			long lAverage = 0;
			for (int i = 0; i < nAverage; i++)
			{
				int nPos = nLen + i;
				lSum += pData[nPos] * pData[nPos];
				lAverage += pData[nPos];
			}

			// This is the sample variance (nΣx²-(Σx)²)/(n(n-1)) in integer division, so N must be
			// at least 2. For example, window 2,4,6 gives (168-144)/3/2=4, and sqrt(4.5) truncates
			// to 2.
			long lDeviation = Math.abs((lSum * nAverage) - lAverage * lAverage) / nAverage / (nAverage - 1);
			lDeviation = (long)Math.sqrt(lDeviation + 0.5);
			ar[nIndex] = lDeviation;

			nLen--;
			nIndex--;
		}

		return ar;
	}

	public static final double[] HHV2(long pData[], int nSize)
	{
		// Computes a rolling highest value over nSize points, counted from the first nonzero
		// element, and slots before that stay zero. A negative size returns all zeros, and a size
		// of 0 gives the running maximum of the whole series. The >= comparison moves the index to
		// the latest tie, so a tied maximum stays in the window longer.
		double[] ar = new double[pData.length];
		int iFrom = 0;
		for (int i = 0; i < pData.length; i++)
		{
			if ((pData[i] != 0))
			{
				iFrom = i;
				break;
			}
		}

		if (nSize < 0)
		{
			return ar;
		}

		if (nSize == 0)
		{
			// 如果周期为0，则求整个时期的最大值
			int nMax = iFrom;
			for (int i = nMax; i < pData.length; i++)
			{
				if (pData[i] >= pData[nMax])
				{
					nMax = i;
				}

				ar[i] = pData[nMax];
			}

			return ar;
		}

		int nMax = iFrom;
		for (int i = nMax; ((i < iFrom + nSize) && (i < pData.length)); i++)
		{
			// 循环查找，找到大于等于的值立即记录下标
			if (pData[i] >= pData[nMax])
			{
				nMax = i;
			}

			ar[i] = pData[nMax];
		}

		// While the tracked index is still inside (i-nSize, i], only the new point is compared.
		// Otherwise the window is rescanned from i-nSize+1. For example, with nSize 3 and data
		// 5,1,2,3, index 0 leaves the window at i=3 and the rescan of 1..3 yields 3.
		for (int i = iFrom + nSize; i < pData.length; i++)
		{
			if (nMax > i - nSize)
			{
				if (pData[i] >= pData[nMax])
				{
					nMax = i;
				}

				ar[i] = pData[nMax];
				continue;
			}

			// 数据已向右移动一个周期
			nMax = i - nSize + 1;
			// 开始第一个值
			int nStart = nMax + 1;
			for (int j = nStart; ((j <= i) && (j < pData.length)); j++)
			{
				if (pData[j] >= pData[nMax])
				{
					nMax = j;
				}
			}

			ar[i] = pData[nMax];
		}

		return ar;
	}

	public static final double[] LLV2(long pData[], int nSize)
	{
		// Mirror of HHV2 for the lowest value. The <= comparison keeps the latest tie, and leading
		// zeros are kept out of the minimum.
		double[] ar = new double[pData.length];
		int iFrom = 0;
		for (int i = 0; i < pData.length; i++)
		{
			if ((pData[i] != 0))
			{
				iFrom = i;
				break;
			}
		}

		if (nSize < 0)
		{
			return ar;
		}

		if (nSize == 0)
		{
			// 如果周期为0，则求整个时期的最小值
			int nMin = iFrom;
			for (int i = nMin; i < pData.length; i++)
			{
				if (pData[i] <= pData[nMin])
				{
					nMin = i;
				}

				ar[i] = pData[nMin];
			}

			return ar;
		}

		int nMin = iFrom;
		for (int i = nMin; ((i < iFrom + nSize) && (i < pData.length)); i++)
		{
			// 循环查找，找到小于等于的值立即记录下标
			if (pData[i] <= pData[nMin])
			{
				nMin = i;
			}

			ar[i] = pData[nMin];
		}

		for (int i = iFrom + nSize; i < pData.length; i++)
		{
			if (nMin > i - nSize)
			{
				if (pData[i] <= pData[nMin])
				{
					nMin = i;
				}

				ar[i] = pData[nMin];
				continue;
			}

			// 数据已向右移动一个周期
			nMin = i - nSize + 1;
			// 开始第一个值
			int nStart = nMin + 1;
			for (int j = nStart; ((j <= i) && (j < pData.length)); j++)
			{
				if (pData[j] <= pData[nMin])
				{
					nMin = j;
				}
			}

			ar[i] = pData[nMin];
		}

		return ar;
	}

	// MA(X,N):求X的N日简单移动平均，从第一个非0的数据开始计算
	public static double[] MA2(long[] pData, int nAverage)
	{
		double[] ar = new double[pData.length];
		//找到第一个非0的数据作为计算初始值
		int iFrom = 0;
		for (int i = 0; i < pData.length; i++)
		{
			if ((pData[i] != 0))
			{
				iFrom = i;
				break;
			}
		}

		// Sum of MA points
		double dSum = 0;
		// Preloads N-1 points from iFrom. Each later step adds the newest point, stores the mean,
		// and drops the oldest, so dSum again holds N-1 points. For example, with N=3 and data
		// 0,2,4,6,8: the preload is 6, i=3 gives 4, and i=4 gives 6.
		for (int i = iFrom; ((i < iFrom + nAverage - 1) && (i < pData.length)); ++i)
		{
			dSum += pData[i];
		}

		for (int i = iFrom + nAverage - 1; i < pData.length; ++i)
		{
			dSum = dSum + pData[i];

			// Moving average
			double MA = dSum / nAverage;
			ar[i] = MA;
			// Excluding one point
			dSum = dSum - pData[i - nAverage + 1];
		}

		return ar;
	}

	// MA(X,N):求X的N日简单移动平均，从第一个非0的数据开始计算
	public static double[] MA2(double[] pData, int nAverage)
	{
		double[] ar = new double[pData.length];
		// A period below 1 returns all zeros.
		if (nAverage < 1)
		{
			return ar;
		}

		//找到第一个非0的数据作为计算初始值
		int iFrom = 0;
		for (int i = 0; i < pData.length; i++)
		{
			if ((pData[i] != 0.0))
			{
				iFrom = i;
				break;
			}
		}

		// Sum of MA points
		double dSum = 0;
		for (int i = iFrom; ((i < iFrom + nAverage - 1) && (i < pData.length)); ++i)
		{
			dSum += pData[i];
		}

		for (int i = iFrom + nAverage - 1; i < pData.length; ++i)
		{
			dSum = dSum + pData[i];
			// Moving average
			double MA = dSum / nAverage;

			ar[i] = MA;
			// Excluding one point
			dSum = dSum - pData[i - nAverage + 1];
		}

		return ar;
	}

	public static double[] MA3(long[] pData, int nAverage)
	{
		double[] ar = new double[pData.length];

		// Sum of MA points
		double dSum = 0;
		// Same sliding mean as MA2, but always from index 0 with leading zeros included, so only
		// the first N-1 slots stay zero.
		for (int i = 0; ((i < 0 + nAverage - 1) && (i < pData.length)); ++i)
		{
			dSum += (double)pData[i];
		}

		for (int i = nAverage - 1; i < pData.length; ++i)
		{
			dSum = dSum + pData[i];
			// Moving average
			double MA = dSum / nAverage;

			ar[i] = MA;
			// Excluding one point
			dSum = dSum - pData[i - nAverage + 1];
		}

		return ar;
	}
}
