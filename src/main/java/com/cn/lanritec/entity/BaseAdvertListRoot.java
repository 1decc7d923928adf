/*
 * Response wrapper holding the advert entries in datas, one BaseAdvertVOList each.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

/**
 * 首页广告
 */
public class BaseAdvertListRoot {
    public ArrayList<BaseAdvertVOList> datas;
}
