/*
 * Page of SuperMember entries built on PagerInfo's shared counters.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class PagerSuperMember extends PagerInfo {
	public List<SuperMember> datas;
}
