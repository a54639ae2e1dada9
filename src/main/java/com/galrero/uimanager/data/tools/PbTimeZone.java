/*
 * Moves hour values between hour offsets and moves yyyyMMdd day numbers along with them.
 * convertTime takes the hour from an HHMM, HHMMSS or HHMMSSsss integer. It adds the target offset,
 * subtracts the source offset and adds a daylight-saving hour count, such as the one
 * getDaylightBiasHours reads from an INI section. When a Date is passed, addDays turns the hour
 * overflow into whole days and writes the new date into that object; wrapHour then folds the hour
 * into 0..23. No state is kept and every method is static.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PbTimeZone
{
    // 按小时偏移量换算出整天数，把yyyyMMdd格式的日期前后移动
    public static int addDays(int localTime, int offset)
    {
        // Whole days are offset / 24, truncated toward zero, so 30 gives 1, and 10 gives 0, which
        // returns localTime unchanged. A negative offset subtracts one more day, so -5 gives 0 - 1
        // = -1, one day back.
        int CurrentOffsetDay = offset / 24;
        if (offset < 0)
            CurrentOffsetDay -= 1;

        if (0 != CurrentOffsetDay)
        {
            // The int is read as yyyyMMdd text, parsed to a Date, moved by whole days and
            // formatted back.
            String strTime = String.valueOf(localTime);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            try
            {
                Date date = sdf.parse(strTime);
                // The shift is done in seconds (days * 86400) and converted back to milliseconds;
                // the parsed date is midnight in the default time zone.
                date.setTime((date.getTime()/1000 + CurrentOffsetDay*24*60*60)*1000);
                strTime = sdf.format(date);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                strTime = "";
            }
            return Integer.parseInt(strTime);

        }
        return localTime;
    }

    // 当前处于夏令时内时返回夏令时偏移小时数，否则返回0
    public static int getDaylightBiasHours(String ZoneId, PbIniFile pbIniFileObject)
    {
        // Reads begin, end and bias from the INI section named by ZoneId; unless both begin and
        // end are non-empty, 0 is returned.
        int localTime = 0;
        String dst_begin = pbIniFileObject.ReadString(ZoneId, "begin", "");
        String dst_end = pbIniFileObject.ReadString(ZoneId, "end", "");
        String dst_bias = pbIniFileObject.ReadString(ZoneId,"bias", "");

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        if (dst_begin.length() > 0 && dst_end.length() > 0)
        {
            try
            {
                Date begin = format.parse(dst_begin);
                Date end = format.parse(dst_end);

                //获取当前时间
                Date now = new Date(System.currentTimeMillis());

                // Both bounds are strict and parsed to midnight. bias is in minutes and its sign
                // is flipped: -120 gives -120 / 60 = -2, returned as 2. Integer division drops
                // remainders, so 90 gives -1.
                if (now.after(begin) && now.before(end))
                {
                    //当前时间在夏令时内
                    //转换夏令时偏移量为小时（服务器提供的是分钟为单位）
                    int b = Integer.parseInt(dst_bias);
                    //服务器是用-120表示减去2小时
                    int offsetHour = b / 60;
                    localTime = -offsetHour; //服务器是用-120表示减去2小时，且客户端用正数排序服务器也用正数排序
                }
            }
            catch (Exception ex)
            {
                // A parse failure is only printed, and the result stays 0.
                ex.printStackTrace();
            }
        }
        return localTime;
    }

    // 因为当前只使用正常时区，25时--->1时
    public static int wrapHour(int currentHour)
    {
        // 25 gives 1; -3 gives -3 % 24 = -3, then -3 + 24 = 21.
        int hour = currentHour % 24;
        if (hour < 0)
        {
            hour += 24;
        }
        return hour;
    }

    /**
     * Digit layouts of the localTime integer accepted by convertTime.
     */
    public enum ENUM_LOCAL_TIME_FORMAT
    {
        LOCAL_TIME_FORMAT_HHMMSS,
        LOCAL_TIME_FORMAT_HHMM,
        LOCAL_TIME_FORMAT_HHMMSSSSS,
    }

    // 时区转化
    public static int convertTime(int localTime, ENUM_LOCAL_TIME_FORMAT enumLocalTimeFormat, int currentDst, int nFromOffset, int nToOffset, Date date)
    {
        // The hour is the leading digits, e.g. HHMMSS 93000 / 10000 = 9.
        int hour = 0;
        switch (enumLocalTimeFormat)
        {
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
            {
                hour = localTime / 10000000;
            }
            break;
            default:
                break;
            case LOCAL_TIME_FORMAT_HHMM:
            {
                hour = localTime / 100;
            }
            break;
            case LOCAL_TIME_FORMAT_HHMMSS:
            {
                hour = localTime / 10000;
            }
            break;
        }

        // Offsets outside -12..12 return -1.
        if (nFromOffset < -12 || nFromOffset > 12 || nToOffset < -12 || nToOffset > 12)
        {
            return -1;
        }

        // Example: hour 9 from offset 8 to offset 0 with no daylight shift gives 9 + 0 - 8 + 0 =
        // 1.
        int iHour = hour + nToOffset - nFromOffset + currentDst;

        if (null != date)
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // 得到当前日期
            String strNowDate = format.format(date);

            // iHour is passed to addDays as an hour offset, so 26 moves the date one day forward.
            // The caller's Date is overwritten, and only after that is the hour wrapped (26
            // becomes 2).
            String strNewDate = String.valueOf(addDays(Integer.parseInt(strNowDate), iHour));

            try
            {
                Date newDate = format.parse(strNewDate);
                date.setTime(newDate.getTime());
                iHour = wrapHour(iHour);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The digits below the hour are kept from localTime and the new hour is put in front:
        // 93000 with iHour 1 gives 1 * 10000 + 3000 = 13000.
        int convertTime = 0;

        switch (enumLocalTimeFormat)
        {
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
            {
                convertTime = iHour * 10000000 + localTime % 10000000;
            }
            break;
            default:
                break;
			case LOCAL_TIME_FORMAT_HHMM:
            {
				convertTime = iHour * 100 + localTime % 100;
            }
            break;
			case LOCAL_TIME_FORMAT_HHMMSS:
            {
                convertTime = iHour * 10000 + localTime % 10000;
            }
            break;
        }
        return convertTime;
    }
}
