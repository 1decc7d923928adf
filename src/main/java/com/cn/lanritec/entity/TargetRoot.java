/*
 * Wraps the list of TargetEntity entries in the targetList field.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class TargetRoot {
	public ArrayList<TargetEntity> targetList;
}
