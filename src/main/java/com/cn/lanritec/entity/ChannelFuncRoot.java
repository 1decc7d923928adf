/*
 * Response wrapper holding ChannleFunc entries in functionList.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class ChannelFuncRoot {
    public ArrayList<ChannleFunc> functionList;
}
