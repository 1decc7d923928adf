/*
 * Converts between dates, clock strings and display text, mostly Chinese labels. Most parsers
 * build a fresh SimpleDateFormat per call, print the stack trace on a ParseException and return an
 * empty string, zero or null instead of throwing. The FORAMAT_ constants are shared instances used
 * by the format_ and parse_ helpers. getSeconds reuses one static Calendar that feeds the between*
 * chain and transition(). Several helpers come in pairs that write and read the same text:
 * second2Time with getMin and getSecond, and actionTime2Time with formatTime.
 */
package com.cn.lanritec.util;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间Tool
 */
public class DateTool {
	// 私有
    private static Calendar calendar = Calendar.getInstance();

    // 时间格式的常量，共公开访问
    public static SimpleDateFormat FORAMAT_03 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat FORAMAT_04 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static SimpleDateFormat FORAMAT_05 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat FORAMAT_06 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat FORAMAT_07 = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
     * getWeekStr can index the array directly.
     */
    private static String[] sWeeks = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    // 日期获取工具

    public static String getToday() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String currentday = df.format(new Date());
        return currentday;
    }

    // type 0:年 1:月 2:日
    public static int getValueFromDate(int type) {
        // Any type other than 0, 1 or 2 leaves this empty, so Integer.valueOf throws
        // NumberFormatException. Leading zeros such as "07" parse to 7.
        String value = "";
        if (type == 0) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy");
            value = df.format(new Date());
        } else if (type == 1) {
            SimpleDateFormat df = new SimpleDateFormat("MM");
            value = df.format(new Date());
        } else if (type == 2) {
            SimpleDateFormat df = new SimpleDateFormat("dd");
            value = df.format(new Date());
        }

        return Integer.valueOf(value);
    }

    /**
     * Parses an HH:mm string and adds 30 minutes. Only the clock part is printed back, so 23:45
     * wraps to 00:15. An unparsable string yields an empty string.
     */
    public static String halfHourAfterTime(String time) {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = null;

        try {

            date = format.parse(time);

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        if (date == null) {

            return "";

        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MINUTE, 30);
        date = cal.getTime();

        return format.format(date);
    }

    /**
     * Encodes a clock string as the hour times ten, plus 5 for any non-zero minutes: "08:00" gives
     * 80, "08:30" gives 85, and "08:15" also gives 85.
     */
    public static int StringTime2Int(String time) {// 00:00

        String[] array = time.split(":");
        int hour = Integer.valueOf(array[0]) * 10;
        int min = array[1].equals("00") ? 0 : 5;
        return hour + min;

    }

    /**
     * Reduces yyyy-MM-dd to MM.dd, and getScheduleString below does the same with MM月dd日. Both
     * return an empty string when the input cannot be parsed.
     */
    public static String formatBookDate(String completeDate) {

        String simpleDate = "";

        try {

            SimpleDateFormat S2Dformat = new SimpleDateFormat(
                    "yyyy-MM-dd");

            Date date = S2Dformat.parse(completeDate);

            SimpleDateFormat sFormat = new SimpleDateFormat("MM.dd");

            simpleDate = sFormat.format(date);

        } catch (ParseException e) {

            e.printStackTrace();

        }

        return simpleDate;

    }

    public static String getScheduleString(String completeDate) {

        String StringDate = "";

        try {

            SimpleDateFormat S2Dformat = new SimpleDateFormat(
                    "yyyy-MM-dd");

            Date date = S2Dformat.parse(completeDate);

            SimpleDateFormat sFormat = new SimpleDateFormat("MM月dd日");

            StringDate = sFormat.format(date);

        } catch (ParseException e) {

            e.printStackTrace();

        }

        return StringDate;

    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday) to the Chinese weekday
     * label. An unparsable date returns an empty string.
     */
    public static String getBookWeek(String completeDate) {
        String week = "";
        try {
            SimpleDateFormat S2Dformat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = S2Dformat.parse(completeDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int weekNum = calendar.get(Calendar.DAY_OF_WEEK);
            switch (weekNum) {

            case 1:
                week = "周日";
                break;

            case 2:
                week = "周一";
                break;

            case 3:
                week = "周二";
                break;

            case 4:
                week = "周三";
                break;

            case 5:
                week = "周四";
                break;

            case 6:
                week = "周五";
                break;

            case 7:
                week = "周六";
                break;

            default:
                break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return week;
    }

    /**
     * Numbers the days from Monday 1 to Sunday 7 by moving Sunday from 1 to 7 and shifting the
     * rest down by one. A parse failure returns 0.
     */
    public static int dayForWeek(String pTime) {

        int dayForWeek = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(pTime));
            if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                dayForWeek = 7;
            } else {
                dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayForWeek;
    }

    /**
     * Today and yesterday come from the live clock, and the labels carry two spaces
     * on each side.
     */
    public static String dateToString(Date date, String formatStr) {
        // Compares only the yyyy-MM-dd day strings, so any time on the current or the previous
        // calendar day gets a label. formatStr is used only for older or future days.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String currentday = df.format(date);
        Calendar calendar = Calendar.getInstance();
        String today = df.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = df.format(calendar.getTime());
        String s = "";
        if (currentday.equals(today)) {
            s = "  今天  ";
        } else if (currentday.equals(yesterday)) {
            s = "  昨天  ";
        } else {
            SimpleDateFormat formatDate = new SimpleDateFormat(formatStr);
            s = formatDate.format(date);
        }
        return s;
    }

    /**
     * Parses the string and prints it again with the same pattern, which brings lenient input such
     * as single-digit fields to the padded form.
     */
    public static String StringToString(String dateStr, String formatStr) {
        SimpleDateFormat formatDate = new SimpleDateFormat(formatStr);
        return formatDate.format(StringToDate(dateStr, formatStr));
    }

    public static Date StringToDate(String dateStr, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Counts seconds on a simplified calendar in which every month has 30 days and every year 360,
     * so the difference between two results approximates elapsed time rather than matching it
     * exactly. It reuses the static calendar, so each call replaces that calendar's time.
     */
    public static int getSeconds(Date date) {

        calendar.setTime(date);
        return (calendar.get(Calendar.YEAR) * 12 * 30 * 24 * 60 * 60)
                + (calendar.get(Calendar.MONTH) * 30 * 24 * 60 * 60)
                + (calendar.get(Calendar.DAY_OF_MONTH) * 24 * 60 * 60)
                + (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60)
                + (calendar.get(Calendar.MINUTE) * 60)
                + calendar.get(Calendar.SECOND);

    }

    // 秒转分秒
    public static String second2Time(int second) {
        // Puts minutes and seconds into one string with 分 between them and no padding. 125 gives
        // "2分5", while 45 gives just "45"; getMin and getSecond read both forms back.
        int mMin = second / 60; // 求出分钟数
        second = second % 60; // 求出不到1分钟的秒数
        int mSecond = second % 60; // 求出秒数
        String time = mMin == 0 ? (new StringBuilder(String.valueOf(mSecond))
                .toString()) : (new StringBuilder(String.valueOf(mMin))
                .append("分").append(mSecond).toString());
        return time;
    }

    /**
     * The between* chain divides the second difference down one step at a time, using the same
     * 30-day month and 12-month year. Integer division truncates, so 3599 seconds gives 59 minutes
     * and 0 hours.
     */
    public static int betweenYear(Date date) {
        return betweenMonth(date) / 12;
    }

    public static int betweenMonth(Date date) {
        return betweenDay(date) / 30;
    }

    public static int betweenDay(Date date) {
        return betweenHour(date) / 24;
    }

    public static int betweenHour(Date date) {
        return betweenMinute(date) / 60;
    }

    public static int betweenMinute(Date date) {
        return betweenSecond(date) / 60;
    }

    /**
     * The result is positive when date is in the past and negative when it is in the future.
     */
    public static int betweenSecond(Date date) {
        // Measured against the current clock.
        return getSeconds(new Date()) - getSeconds(date);
    }

    /**
     * Picks the largest unit that is still below its next threshold. 45 seconds gives "45秒之前". 90
     * seconds fails the first test and gives "1分之前", and 2 hours gives "2小时之前". A difference from
     * 0 down to -59 seconds skips the seconds branch and prints "0分之前". Each between* call reads
     * the clock again.
     */
    public static String transition(Date date) {
        return betweenSecond(date) < 60 && betweenSecond(date) > 0 ? new StringBuilder(
                String.valueOf(betweenSecond(date))).append("秒之前").toString()
                : betweenMinute(date) < 60 ? new StringBuilder(
                        String.valueOf(betweenMinute(date))).append("分之前")
                        .toString() : betweenHour(date) < 24 ? new StringBuilder(
                        String.valueOf(betweenHour(date))).append("小时之前")
                        .toString() : betweenDay(date) < 30 ? new StringBuilder(
                        String.valueOf(betweenDay(date))).append("天之前").toString()
                        : betweenMonth(date) < 12 ? new StringBuilder(
                                String.valueOf(betweenMonth(date)))
                                .append("月之前").toString() : new StringBuilder(
                                String.valueOf(betweenYear(date))).append("年之前")
                                .toString();
    }

    /**
     * Expects slash-separated dates (yyyy/MM/dd HH:mm:ss), unlike the dash patterns used elsewhere
     * in this class.
     */
    public static String transition(String dateStr) {
        return transition(StringToDate(dateStr, "yyyy/MM/dd HH:mm:ss"));
    }

    /**
     * 功能：判断两个日期的 先后关系 aft 在 bef 之后 ， 返回true
     * @param bef 开始日期
     * @param aft 结束日期
     */
    public static boolean disDate(String bef, String aft) {
        // Stays false when either string fails to parse or when both instants are equal. Only an
        // aft that is strictly later makes it true.
        boolean z = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long t1 = df.parse(bef).getTime();
            long t2 = df.parse(aft).getTime();
            if (t2 - t1 > 0) {
                z = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return z;
    }

    // 根据秒数转换成标准时间
    public static String  second2StandardTime(int second) {
                 
          // Seconds are shown only when the total is under a minute and are dropped otherwise:
          // 3725 gives "约 1 时 2 分钟" and 125 gives "约 2 分钟".
          String mStandardTime;
          if (second != 0) {
                
               int mHour = second / 3600; // 转换成时
               second = second % 3600; // 求出剩余秒
               int mMin = second / 60; // 求出分钟数
               second = second % 60; // 求出不到1分钟的秒数
               int mSecond = second % 60; // 求出秒数
                
               if (mHour == 0 && mMin == 0) { // 只有秒
                     
                    mStandardTime = "约 " + mSecond + " 秒";
                } else if (mHour == 0 && mMin != 0) {
                     
                    mStandardTime = "约 " + mMin + " 分钟";
                } else {
                     
                    mStandardTime = "约 " + mHour + " 时 " + mMin + " 分钟";
                }
         } else {
              
              mStandardTime = "0 秒"; 
         }
                   
         return mStandardTime;
    }
    /**
	 * 将完成时间转化为简洁日期显示
	 * 
	 */
	public static String CompleteDate2simpleDate(String completeDate) {
		// Reformats yyyy-MM-dd HH:mm:ss as MM-dd HH:mm, dropping the year and the seconds. A parse
		// failure returns an empty string.
		String simpleDate = "";
		try {

			SimpleDateFormat cFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date cDate = cFormat.parse(completeDate);

			SimpleDateFormat sFormat = new SimpleDateFormat("MM-dd HH:mm");

			simpleDate = sFormat.format(cDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return simpleDate;

	}
	
	// 毫秒转时分秒
			public static String MTime2Time(int msecond){
				// Splits the input at 100. The quotient goes to actionTime2Time as seconds and the
				// last two digits are appended, so 12345 gives "02:03:45".
				String bTime=actionTime2Time(msecond/100);
				int ms=msecond%100;
				return new StringBuilder(bTime).append(":")
				.append(formatTime(ms)).toString();
				
			}

			// 秒转时分秒
			public static String actionTime2Time(int times) {
				// Hours appear only when they are non-zero: 5 gives "00:05", 65 gives "01:05",
				// 3725 gives "01:02:05" and 0 gives "00:00".
				String mStandardTime;
				if (times != 0) {
					int mHour = times / 3600; // 转换成时
					times = times % 3600; // 求出剩余秒
					int mMin = times / 60; // 求出分钟数
					times = times % 60; // 求出不到1分钟的秒数
					int mSecond = times % 60; // 求出秒数
					if (mHour == 0 && mMin == 0) { // 只有秒
						mStandardTime = "00:" + formatTime(mSecond);
					} else if (mHour == 0 && mMin != 0) {
						mStandardTime = new StringBuilder(formatTime(mMin))
								.append(":").append(formatTime(mSecond))
								.toString();
					} else {
						mStandardTime = new StringBuilder(formatTime(mHour))
								.append(":").append(formatTime(mMin)).append(":")
								.append(formatTime(mSecond)).toString();
					}
				} else {
					mStandardTime = "00:00";
				}
				return mStandardTime;
			}

			public static String formatTime(int value) {
				// Pads values below 10 with one leading zero, so 7 becomes "07" and 123 stays
				// "123".
				return value >= 10 ? "" + value : "0" + value;
			}

			/**
			 * Reads the number before 分, so "3分20" gives 3. Text without 分, or an empty string,
			 * gives 0.
			 */
			public static int getMin(String time) {
				int i = 0;
				if (!time.equals("")) {
					int index = time.indexOf("分");
					if (index != -1) {
						i = Integer.valueOf(time.substring(0, index));
					}
				}

				return i;
			}
			
			/**
			 * Returns the number before the first colon, so "08:30" gives 8. Text without a colon
			 * gives 0.
			 */
			public static int getBookHour(String time) {
				int i = 0;
				if (!time.equals("")) {
					int index = time.indexOf(":");
					if (index != -1) {
						i = Integer.valueOf(time.substring(0, index));
					}
				}

				return i;
			}
			/**
			 * Splits a date-time string at its first space. This method keeps what comes before
			 * the space and getBookTimeByStr keeps what follows it. Both return an empty string
			 * when there is no space.
			 */
			public static String getBookDateByStr(String str){
				String s = "";
				
				if(!(str.equals(""))){
					int index=str.indexOf(" ");
					if(index!=-1){
						s=str.substring(0, index);
					}
					
				}
				
				return s;
			}
			
			public static String getBookTimeByStr(String str){
				String s = "";
				
				if(!(str.equals(""))){
					int index=str.indexOf(" ");
					if(index!=-1){
						s=str.substring(index+1);
					}
					
				}
				
				return s;
			}
			
			/**
			 * With a colon, the minutes after it are read, so "08:30" gives 30. Without a colon
			 * the whole string is read as minutes.
			 */
			public static int getBookMin(String time) {
				int i = 0;
				if (time.equals("")){
					
					i = 0;
				}
				else{
					int index = time.indexOf(":");
					if (index != -1) {
						i = Integer.valueOf(time
								.substring(index + 1));
					} else {
						i = Integer.valueOf(time);
					}
				}

				return i;
			}
			
			/**
			 * Mirrors getMin: "3分20" gives 20, and text without 分, such as "45", is read whole as
			 * seconds.
			 */
			public static int getSecond(String time) {
				int i = 0;
				if (time.equals(""))
				{
					i = 0;
				}else{
					int index = time.indexOf("分");
					if (index != -1) {
						i = Integer.valueOf(time
								.substring(index + 1));
					} else {
						i = Integer.valueOf(time);
					}

				}

				return i;
			}
			
			public static int time2Second(int min,int second){
				return min*60+second;
			}
			
			

			/**
			 * Adds 0.5 so that truncating the result to int rounds to the nearest pixel. sp2px
			 * returns the raw product without that offset.
			 */
			public static float dp2px(Resources resources, float dp) {
				final float scale = resources.getDisplayMetrics().density;
				return dp * scale + 0.5f;
			}

			public static float sp2px(Resources resources, float sp) {
				final float scale = resources.getDisplayMetrics().scaledDensity;
				return sp * scale;
			}

			/**
			 * The format_ helpers return an empty string for a null date instead of throwing. The
			 * parse_ helpers return null on any parse failure.
			 */
			public static String format_3(Date date){
				if(date==null){
					return "";
				}else{
					return FORAMAT_03.format(date);
				}
			}

			public static String format_4(Date date){
				if(date==null){
					return "";
				}else{
					return FORAMAT_04.format(date);
				}
			}
			
			public static String format_5(Date date){
				if(date==null){
					return "";
				}else{
					return FORAMAT_05.format(date);
				}
			}

			public static Date parse_03(String dateStr){
				Date date=null;
				try {
					date = FORAMAT_03.parse(dateStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return date;
			}

			public static String format_6(Date date){
				if(date==null){
					return "";
				}else{
					return FORAMAT_06.format(date);
				}
			}

			public static Date parse_06(String dateStr){
				Date date=null;
				try {
					date = FORAMAT_06.parse(dateStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return date;
			}
			
			public static String format_7(Date date){
				if(date==null){
					return "";
				}else{
					return FORAMAT_07.format(date);
				}
			}

			public static Date parse_07(String dateStr){
				Date date=null;
				try {
					date = FORAMAT_07.parse(dateStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return date;
			}
			
			/**
			 * 获取中文星期
			 * @param date
			 * @return
			 */
			public static String getWeekStr(Date date){
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Indexes sWeeks directly with DAY_OF_WEEK, relying on its empty slot 0.
				return sWeeks[calendar.get(Calendar.DAY_OF_WEEK)];
			}
}
