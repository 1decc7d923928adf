/*
 * Response wrapper carrying the AreaInfo entries under areaList.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class AreaList {
    public List<AreaInfo> areaList;
}
