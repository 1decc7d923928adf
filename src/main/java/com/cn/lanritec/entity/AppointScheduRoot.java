/*
 * Response wrapper holding AppointSchedu slots in datas, which is null until assigned.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class AppointScheduRoot {

    public ArrayList<AppointSchedu> datas = null;
}
