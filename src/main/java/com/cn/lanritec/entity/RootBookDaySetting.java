/*
 * Wraps a list of BookDaySettingInfo entries in the datas field.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootBookDaySetting {
	public List<BookDaySettingInfo> datas;
}
