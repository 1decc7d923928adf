/*
 * Wraps a list of BookWorkTime slots in the datas field.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootEAndCTime {
	public List<BookWorkTime> datas;
}
