/*
 * Wraps a SearchIndex in the indexSearch field.
 */
package com.cn.lanritec.entity;

public class SearchIndexRoot {
	public SearchIndex indexSearch;
}
