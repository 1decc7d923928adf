/*
 * Attention record from memberId to memberAttenId, with int flags isEach, isSpecial and
 * attentionType, plus nick, head and solgan strings.
 */
package com.cn.lanritec.entity;

public class AttentionInfo {
    public String attentionId;
    public String memberId;
    public String memberAttenId;
    public int isEach;
    public int isSpecial;
    public int attentionType;
    public String attentionDesc;
    public String nick;
    public String head;
    public String solgan;
    public String createTime;
}
