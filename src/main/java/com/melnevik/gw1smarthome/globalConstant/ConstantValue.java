package com.melnevik.gw1smarthome.globalConstant;

/**
 * Constants shared by the network layer and the device model: wire field widths, the server
 * header length, the time-out result code and the value indexes of the command classes.
 */
public final class ConstantValue {
    /** Default of optString reads; "" is what the UI treats as "no name". */
    public static final String DEFAULT_NULL_STRING = "";
    /** Result code handed to a listener when no reply came in time; no reply code uses it. */
    public static final int TimeOutTag = -1000;

    public static final int MAX_ID_LENGTH_32 = 32;
    public static final int MAX_ID_LENGTH_64 = 64;
    public static final int MAX_ID_LENGTH_128 = 128;
    public static final int MAX_TOKEN_LENGTH_256 = 256;
    /** MsgFmtVersion(2) + AskID(1) + MsgType(2): the bytes of a server frame after its length field, before the payload. */
    public static final int HEADER_LENGTH = 5;

    /** Indexes of the values of the multilevel switch command class. */
    public enum SwitchMultiLevelIndex {
        SwitchMultilevelIndex_Level(0),
        SwitchMultilevelIndex_Bright(1),
        SwitchMultilevelIndex_Dim(2),
        SwitchMultilevelIndex_IgnoreStartLevel(3),
        SwitchMultilevelIndex_Duration(5);

        private final int index;

        SwitchMultiLevelIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /** Indexes of the set points of the thermostat set point command class. */
    public enum ThermostatSetPointIndex {
        ThermostatSetpoint_Heating1(1),
        ThermostatSetpoint_Cooling1(2);

        private final int index;

        ThermostatSetPointIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /** Indexes of the multilevel sensor values; the index is the sensor type. */
    public enum SensorTypeIndex {
        SensorType_Temperature(1),
        SensorType_Luminance(3);

        private final int index;

        SensorTypeIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
