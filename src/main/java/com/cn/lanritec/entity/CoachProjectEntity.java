/*
 * Holds a project's id and name, plus its image and image name.
 */
package com.cn.lanritec.entity;

/**
 * 教练的项目实体
 *
 */
public class CoachProjectEntity {

    public String projectId;
    public String projectImage;
    public String projectName;
    public String projectImageName;
}
