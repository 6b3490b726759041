/*
 * Describes one calendar month laid out as a grid of cells. The constructor asks TimeUtil for the
 * weekday of the first day and the day count. getWeek maps a cell index to a day number or "", and
 * getymd turns that into "year-MM-dd".
 */
package com.zallevia.verymaids.bean;

import android.text.TextUtils;

import com.zallevia.verymaids.utils.TimeUtil;

/**
 * 月份 每个月对应的数据表
 *
 *
 */
public class Month {
    public int year;
    /**
     * Treated as zero-based: getymd adds 1 before printing.
     */
    public int month;
    public int beginWeekDay;//每一个月的第一天是星期几
    public int monthDays;//每一个月的实际天数

    public Month(int year, int month) {
        this.year=year;
        this.month=month;
        init();
    }

    private void  init(){
		/*
		 * 获取每一个月的第一天是星期几
		 * 获取每一个月实际有多少天
		 */
        beginWeekDay=TimeUtil.getInstance().getMonthBeginWeek(year,month);

        monthDays=TimeUtil.getInstance().getMonthDays(year,month);
    }

    /**
     * 根据传来的position位置获取年月日
     * @param index
     * @return
     */
    public String getymd(int index) {
        // Example: month 0 prints as "01". With beginWeekDay 3, index 5 gives day "3", padded to
        // "03", so the result is year + "-01-03".
        int month1 = month + 1;
        String day = getWeek(index);
        if (TextUtils.isEmpty(day)) {
			// Cells before the first day or after the last return "" instead of a date.
			return "";
		}
        //编辑成指定格式的日历字符串，为了方便上传到服务器存储
        int dayInt = Integer.valueOf(day);
        if (dayInt < 10) {
        	day = "0" + day;
		}
        return year + "-" + (month1<10?"0"+month1:month1) + "-" + day;
	}
    /**
     * 获取一个月一共有多少行
     * @return
     */
    public int getWeekCopunt(){
        return TimeUtil.getInstance().getMonthWeeks(year,month);
    }


    /**
     * 如果时间差大于最大天数，或者是小于1则返回空，其他则返回相应的天数
     */
    public String getWeek(int  index){
        // Valid cells run from beginWeekDay to beginWeekDay+monthDays-1. With beginWeekDay 3 and
        // 30 days, index 3 gives "1", 32 gives "30", and 33 gives "".
        return index>=beginWeekDay&&index<monthDays+beginWeekDay?(index-beginWeekDay+1)+"":"";
    }
}
