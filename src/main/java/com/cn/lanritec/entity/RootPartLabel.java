/*
 * Wraps a list of SeriesLabelList entries, not PartLabelList objects, in partLabelList.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootPartLabel {
	public List<SeriesLabelList> partLabelList;
}
