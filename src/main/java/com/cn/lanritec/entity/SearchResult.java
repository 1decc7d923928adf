/*
 * Search-result item holding two ids, an image path, a title and a description. It is filled
 * either field by field after the no-argument constructor or all at once through the five-argument
 * constructor.
 */
package com.cn.lanritec.entity;

public class SearchResult {
	public String sId;
	public String coachId;
	public String imagePath;
	public String title;
	public String desc;

	public SearchResult() {

	}

	public SearchResult(String sId, String coachId, String imagePath,
			String title, String desc) {
		this.sId = sId;
		this.coachId = coachId;
		this.imagePath = imagePath;
		this.title = title;
		this.desc = desc;
	}
}
