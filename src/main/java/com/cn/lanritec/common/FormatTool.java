/*
 * Static helpers that convert timestamp strings, second counts and minute/second strings between
 * display formats, and dp or sp sizes into pixels. getTime and formatTime build the zero-padded
 * clock strings used by actionTime2Time and MTime2Time, while getMin and getSecond read back the
 * "m分s" strings that second2Time produces.
 */
package com.cn.lanritec.common;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * 时间日期以及字体尺寸转换的工具
 */  
public class FormatTool {  
  
    /**  
     * 获取完成日期，格式为“yyyy-MM-dd HH:mm:ss”的时间的转换为“MM-dd HH:mm”格式的时间  
     * <p>这里采用SimpleDateFormat进行时间格式的转换  
     * @param completeDate 完成的时间  
     * @return 返回 只包括日期、小时、分钟的时间  
     */  
    public static String CompleteDate2simpleDate(String completeDate) {  
        // Stays empty if parsing fails, so a malformed input returns "" instead of throwing.
        String simpleDate = "";  
        SimpleDateFormat cFormat = null;  
        Date cDate = null;  
        try {  
            cFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
            // 采用SimpleDateFormat的parse()方法进行转换为Date类型
            cDate = cFormat.parse(completeDate);  
            cFormat = new SimpleDateFormat("MM-dd HH:mm");  
            simpleDate = cFormat.format(cDate);  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        return simpleDate;  
    }  
    /** 
     * 显示运动的时候的时间转换代码
     * 
     * @param second 接受的秒，表示运动的时间
     * @return mMin==0 ? second : min+"分"+second
     */
    public static String second2Time(int second){
    	int mMin = second/60;   // 得到分钟
		int mSecond = second%60;  // 得到秒
		// Example: 125 gives 2 minutes and 5 seconds, so "2分5"; 45 gives just "45".
		return mMin==0?(mSecond+""):(mMin+"分"+mSecond);
    }
    
    /**
     * The input is split by 100: 12345 gives actionTime2Time(123), which is "02:03", plus the
     * padded remainder 45, so "02:03:45".
     */
    public static String MTime2Time(int msecond){
    	String bTime = actionTime2Time(msecond/100);
    	msecond = msecond%100;
    	return bTime+":"+formatTime(msecond);
    }
    
    /** 
     * 转换为00:ss、mm:ss或hh:mm:ss格式的时间
     * 
     * @param times 接受的秒，表示运动的时间
     * @return times==0 ? "00:00" : 格式化后的时间
     */
    public static String actionTime2Time(int times){
    	// Zero is handled here so getTime never sees it, though getTime would also give "00:00".
    	return times==0?"00:00": getTime(times);
    }

	private static String getTime(int second) {
		int mHour = second/3600;  //得到小时
		int mMin = second%3600/60; // 得到分钟
		int mSecond = second%60;  // 得到秒
		String time;
		// Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 125 gives
		// "02:05"; 5 gives "00:05".
		if(mHour==0&&mMin==0){
			time = "00:"+formatTime(mSecond) ;
		}else if(mHour==0&&mMin!=0){
			time = formatTime(mMin)+":"+formatTime(mSecond);
		}else{
			time = formatTime(mHour)+":"+formatTime(mMin)+":"+formatTime(mSecond);
		}
		return time;
	}

	private static String formatTime(int value) {
		// Pads values below 10 with a leading zero, so 5 becomes "05".
		return value>=10?""+value : "0"+value;
	}

    /** 
     * 转换为“约 X 秒”、“约 X 分钟”或“约 X 时 X 分钟”格式的时间
     * 
     * @param second 接受的秒，表示运动的时间
     * @return second==0 ? "0 秒" : 约略的时间描述
     */
    public static String second2StandardTime(int second){
    	if(second==0){
    		return "0 秒";
    	}
    	int mHour = second/3600;  //得到小时
		int mMin = second%3600/60; // 得到分钟
		int mSecond = second%60;  // 得到秒
		// Only the two largest units are kept and seconds are dropped once minutes exist: 3725
		// gives "约 1 时 2 分钟", 125 gives "约 2 分钟".
		return mHour==0&&mMin==0 ? "约 "+(mSecond+" 秒") : mHour==0&&mMin!=0? "约 "+(mMin+" 分钟"):"约 "+(mHour+" 时 "+mMin+" 分钟");
    }
    
    /**
     * Reads the number before "分", so "2分5" gives 2; a string with no "分" gives 0, and non-digits
     * before it make Integer.valueOf throw NumberFormatException.
     */
    public static int getMin(String time){
    	int i=0;
    	if(time.equals("")){
    		return i;
    	}
    	int index = time.indexOf("分");
    	if(index==-1){
    		return i;
    	}
    	i = Integer.valueOf(time.substring(0, index));
    	return i;
    }
    
    /**
     * Reads the number after "分", so "2分5" gives 5; with no "分" the whole string is parsed, so
     * "45" gives 45.
     */
    public static int getSecond(String time){
    	int i=0;
    	if(time.equals("")){
    		return i;
    	}
    	int index = time.indexOf("分");
    	if(index==-1){
    		return Integer.valueOf(time);
    	}
    	i = Integer.valueOf(time.substring(index+1));
    	return i;
    }
    
    /**
     * Inverse of the split in second2Time: 2 and 5 give 125.
     */
    public static int time2Second(int min,int second){
    	return min*60+second;
    }

	public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 makes a later int cast round to nearest: density 1.5 and 10dp give 15.5,
        // which casts to 16.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp){
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // scaledDensity also reflects the user's font-size setting, and no rounding offset is
        // added here.
        return sp * scale;
    }
  
}
