/*
 * Wraps a list of CoachProjectEntity entries in the coachProject field.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootCoachProject {
	public List<CoachProjectEntity> coachProject;
}
