/*
 * Page of AppointMy entries, extending PagerInfo for its paging data.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class AppointMyRoot extends PagerInfo {
    public ArrayList<AppointMy> datas;// 内容列表
}
