/*
 * Wraps a list of PromptList entries in the promptList field.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootPrompt {
	public List<PromptList> promptList;
}
