/*
 * Page of NewArticleInfo entries built on PagerInfo's shared counters.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class PagerNewArticleInfo extends PagerInfo {
	public List<NewArticleInfo> datas;
}
