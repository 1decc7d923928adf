/*
 * Wraps a list of MachineList tags in the machineList field.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootMachine {
	public List<MachineList> machineList;
}
