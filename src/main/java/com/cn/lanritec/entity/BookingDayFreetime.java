/*
 * Response wrapper listing one day's BookWorkTime entries in datas.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class BookingDayFreetime {
    public List<BookWorkTime> datas;
}
