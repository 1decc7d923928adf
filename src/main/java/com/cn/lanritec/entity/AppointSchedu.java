/*
 * One half-hour coach work slot, whose workTime clock value is joined with a given day to get the
 * slot's start and end. getWorkTimeEnd adds 30 minutes to getWorkTime, and getWorkTimeEndStr
 * formats that end back to hour:minute. Each returns null or an empty string when getWorkTime
 * yields null. The raw int state maps to State through State.intToValue, which falls back to
 * DISABLE.
 */
package com.cn.lanritec.entity;

import com.cn.lanritec.util.DateTool;

import java.util.Calendar;
import java.util.Date;

public class AppointSchedu {
    /**
     * 工作ID
     */
    public String schedulId;

    /**
     * 工作时间
     */
    public String workTime;

    /**
     * 工作日期
     */
    public String workDay;

    /**
     * 教练ID
     */
    public String coachid;

    /**
     * 教练部名称
     */
    public String coachName;

    public boolean selectState;

    public int sort;

    /**
     * 工作时间段
     */
    public Date getWorkTime(String workday) {
        // Builds "<workday> <workTime>:00", so workTime 09:30 gives text ending in 09:30:00, and
        // parses it with DateTool.parse_03. The workday argument is used here, not the workDay
        // field.
        return DateTool.parse_03(workday + " " + workTime + ":00");
    }

    public Date getWorkTimeEnd(String workday) {
        Date workTimeDae = getWorkTime(workday);
        if (workTimeDae != null) {
            Calendar now = Calendar.getInstance();
            now.setTime(workTimeDae);
            // Slot length is fixed at 30 minutes: a 09:30 start ends at 10:00, and 23:45 ends at
            // 00:15 of the next day because Calendar carries the overflow.
            now.add(Calendar.MINUTE, 30);
            return now.getTime();
        }
        return null;
    }


    public String getWorkTimeEndStr(String workday) {
        Date workTimeDae = getWorkTimeEnd(workday);
        if (workTimeDae != null) {
            // Takes index 3 as the hour and index 4 as the minute, so format_4's output must split
            // on '-' into at least five parts. A 10:00 end gives "10:00".
            String[] worktime = DateTool.format_4(workTimeDae)
                    .split("-");
            return worktime[3] + ":" + worktime[4];
        }
        // Returns an empty string, not null, when no start time could be built.
        return "";
    }

    /**
     * 预约状态
     */
    public int state;


    /**
     * 状态枚举
     *
     */
    public enum State {
        IDLE(0), // 空闲
        UNDERWAY(1),//待定
        OCCUPIED(2),//已占用
        DISABLE(3);//不可选

        private int value = 0;

        State(int val) {
            this.value = val;
        }

        public int value() {
            return this.value;
        }

        static State getDefault() {
            return DISABLE;
        }

        /**
         * Linear search over values(). Any int without a matching constant, such as 7 or -1, maps
         * to DISABLE through getDefault instead of throwing.
         */
        public static State intToValue(int val) {
            for (State status : values()) {
                if (val == status.value()) {
                    return status;
                }
            }
            return getDefault();
        }
    }
}
