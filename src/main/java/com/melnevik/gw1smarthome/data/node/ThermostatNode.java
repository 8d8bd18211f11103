/*
 * Reads and sets thermostat state through the node's command classes. Temperature and unit come
 * from the multilevel sensor entry, modes from ThermostatModeCC, fan modes from
 * ThermostatFanModeCC and the target temperature from ThermostatSetPointCC. Each call locks the
 * shared command class list and matches on both id and command class type. Getters return the
 * first match or a default of 0.0f, an empty string or a new empty list, and setters pass the
 * value to every match.
 */
package com.melnevik.gw1smarthome.data.node;

import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.cc.MultiLevelSensorCC;
import com.melnevik.gw1smarthome.cc.ThermostatFanModeCC;
import com.melnevik.gw1smarthome.cc.ThermostatModeCC;
import com.melnevik.gw1smarthome.cc.ThermostatSetPointCC;

import java.util.ArrayList;
import java.util.List;

public class ThermostatNode extends NodeInfo {
	public ThermostatNode() {
		super();
	}

	public float getThermostatTemperature() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x31 && cc instanceof MultiLevelSensorCC)
					return ((MultiLevelSensorCC) cc).getTemperature();
			}
			// A real reading of zero also returns 0.0f, so callers cannot tell it apart from a
			// missing sensor.
			return 0.0f;
		}
	}

	public String getThermostatTemperatureUnit() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x31 && cc instanceof MultiLevelSensorCC)
					return ((MultiLevelSensorCC) cc).getTemperatureUnit();
			}
			return "";
		}
	}

	public List<String> getThermostatModes() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x40 && cc instanceof ThermostatModeCC)
					return ((ThermostatModeCC) cc).getThermostatModes();
			}
		}
		// A new list is returned each time no mode command class exists, so callers get a fresh
		// empty result rather than null.
		return new ArrayList<String>();
	}

	public String getThermostatMode() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x40 && cc instanceof ThermostatModeCC)
					return ((ThermostatModeCC) cc).getThermostatMode();
			}
			return "";
		}
	}

	public String getFanMode() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x44 && cc instanceof ThermostatFanModeCC)
					return ((ThermostatFanModeCC) cc).getFanMode();
			}
			return "";
		}
	}

	public List<String> getFanModes() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x44 && cc instanceof ThermostatFanModeCC)
					return ((ThermostatFanModeCC) cc).getFanModes();
			}
		}
		return new ArrayList<String>();
	}

	public float getThermostatTargetTemperature() {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x43 && cc instanceof ThermostatSetPointCC)
					return ((ThermostatSetPointCC) cc).getTargetTemperature();
			}
			return 0.0f;
		}
	}

	public void setThermostatMode(String mode) {
		synchronized (commandClassList) {
			// The loop does not break, so every matching mode command class receives the mode.
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x40 && cc instanceof ThermostatModeCC)
					((ThermostatModeCC) cc).setThermostatMode(mode);
			}
		}
	}

	public void setFanMode(String mode) {
		synchronized (commandClassList) {
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x44 && cc instanceof ThermostatFanModeCC)
					((ThermostatFanModeCC) cc).setFanMode(mode);
			}
		}
	}

	public void setThermostatTargetTemperature(int type, float value) {
		synchronized (commandClassList) {
			// Each matching setpoint command class receives the value through
			// setTargetTemperature; nothing happens when there is none.
			for (CommandClass cc : commandClassList) {
				if (cc.getCommandClassId() == 0x43 && cc instanceof ThermostatSetPointCC)
					((ThermostatSetPointCC) cc).setTargetTemperature(value);
			}
		}
	}
}
