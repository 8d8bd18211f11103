/*
 * Treats a node as a sensor regardless of its packed type. It adds an arm bitmask per mode and
 * lookups for alarm, multilevel sensor and binary sensor values. Each lookup locks the shared
 * command class list and requires both the expected id and the matching command class type.
 */
package com.melnevik.gw1smarthome.data.node;

import com.melnevik.gw1smarthome.cc.AlarmCC;
import com.melnevik.gw1smarthome.cc.BinarySensorCC;
import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.cc.MultiLevelSensorCC;

import java.util.ArrayList;
import java.util.List;

public class SensorNode extends NodeInfo {
	/**
	 * Bit n set means armed in mode n+1, for modes 1 to 4.
	 */
	private int armFlag;

	public void setArmInMode(int mode, boolean arm) {
		// Modes outside 1 to 4 keep index 0, so they set or clear the same bit as mode 1.
		int modeIndex = 0;
		switch (mode) {
		case 1:
			modeIndex = 0;
			break;
		case 2:
			modeIndex = 1;
			break;
		case 3:
			modeIndex = 2;
			break;
		case 4:
			modeIndex = 3;
			break;
		default:
			break;
		}

		// Example: with armFlag 0, setArmInMode(3, true) applies 1 << 2, so armFlag becomes 4 and
		// isArmInMode(3) returns true.
		if (arm)
			armFlag = armFlag | (1 << modeIndex);
		else
			armFlag = armFlag & ~(1 << modeIndex);
	}

	public int getArmFlag() {
		return armFlag;
	}

	public boolean isArmInMode(int mode) {
		int modeIndex = 0;
		switch (mode) {
		case 1:
			modeIndex = 0;
			break;
		case 2:
			modeIndex = 1;
			break;
		case 3:
			modeIndex = 2;
			break;
		case 4:
			modeIndex = 3;
			break;
		default:
			break;
		}
		return ((1 << modeIndex) & armFlag) != 0;
	}

	public int getAlarmType() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x71 && cc instanceof AlarmCC)
					return ((AlarmCC) cc).getAlarmType();
			}
			// Returns -1 when there is no matching alarm command class; getAlarmValue uses the
			// same fallback.
			return -1;
		}
	}

	public int getAlarmValue(int type) {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x71 && cc instanceof AlarmCC)
					return ((AlarmCC) cc).getAlarmValue(type);
			}
			return -1;
		}
	}

	public List<CommandClass.ValueFloatContext> getSensorMultilevelValues() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x31 && cc instanceof MultiLevelSensorCC)
					return ((MultiLevelSensorCC) cc).getValues();
			}
		}
		// A missing command class gives a new empty list rather than null.
		return new ArrayList<CommandClass.ValueFloatContext>();
	}

	public List<CommandClass.ValueBoolContext> getSensorBinaryValues() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x30 && cc instanceof BinarySensorCC)
					return ((BinarySensorCC) cc).getValues();
			}
		}
		return new ArrayList<CommandClass.ValueBoolContext>();
	}

	@Override
	public boolean canTrigger() {
		return true;
	}

	@Override
	public boolean isControllable() {
		return false;
	}

	@Override
	public boolean isSensor() {
		return true;
	}
}
