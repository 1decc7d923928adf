/*
 * Wraps a list of SeriesLabelList trees in the seriesLabelList field.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootActionLabel {
	public List<SeriesLabelList> seriesLabelList;
}
