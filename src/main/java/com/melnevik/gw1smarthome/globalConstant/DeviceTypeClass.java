/*
 * Holds numeric device-class codes as constants, plus a static lookup table that maps a packed
 * device key to display properties: an image name per endpoint, a layout resource id and a name.
 * The two private setDeviceTypeRes overloads fill the shared map. Each key carries the type in the
 * high bits, the endpoint in the next byte and an endpoint count in the low byte. The public
 * getters rebuild a key from their arguments and read one field of the matching DeviceUiProperty.
 * When no entry exists they fall back to a default image, layout or name.
 */
package com.melnevik.gw1smarthome.globalConstant;

import android.content.Context;

import com.melnevik.gw1smarthome.R;

import java.util.HashMap;
import java.util.Map;

public class DeviceTypeClass {
    /**
     * Generic type codes: each is a distinct single-byte value between 0x01 and 0xFF, declared out
     * of numeric order.
     */
    public static final int GENERIC_TYPE_ENTRY_CONTROL = 0x40;
    public static final int GENERIC_TYPE_AV_CONTROL_POINT = 0x03;
    public static final int GENERIC_TYPE_DISPLAY = 0x04;
    public static final int GENERIC_TYPE_GENERIC_CONTROLLER = 0x01;
    public static final int GENERIC_TYPE_STATIC_CONTROLLER = 0x02;
    public static final int GENERIC_TYPE_SWITCH_BINARY = 0x10;
    public static final int GENERIC_TYPE_SWITCH_MULTILEVEL = 0x11;
    public static final int GENERIC_TYPE_SWITCH_REMOTE = 0x12;
    public static final int GENERIC_TYPE_SWITCH_TOGGLE = 0x13;
    public static final int GENERIC_TYPE_ZIP_NODE = 0x15;
    public static final int GENERIC_TYPE_VENTILATION = 0x16;
    public static final int GENERIC_TYPE_SECURITY_PANEL = 0x17;
    public static final int GENERIC_TYPE_WALL_CONTROLLER = 0x18;
    public static final int GENERIC_TYPE_SENSOR_BINARY = 0x20;
    public static final int GENERIC_TYPE_SENSOR_MULTILEVEL = 0x21;
    public static final int GENERIC_TYPE_METER_PULSE = 0x30;
    public static final int GENERIC_TYPE_METER = 0x31;
    public static final int GENERIC_TYPE_SENSOR_ALARM = 0xA1;
    public static final int GENERIC_TYPE_REPEATER_SLAVE = 0x0F;
    public static final int GENERIC_TYPE_SENSOR_NOTIFICATION = 0x07;
    public static final int GENERIC_TYPE_THERMOSTAT = 0x08;
    public static final int GENERIC_TYPE_WINDOW_COVERING = 0x09;
    public static final int GENERIC_TYPE_NETWORK_EXTENDER = 0x05;
    public static final int GENERIC_TYPE_APPLIANCE = 0x06;
    public static final int GENERIC_TYPE_SEMI_INTEROPERABLE = 0x50;
    public static final int GENERIC_TYPE_NON_INTEROPERABLE = 0xFF;

    // no specific type
    public static final int SPECIFIC_TYPE_NOT_USED = 0x00;
    /**
     * Same value as SPECIFIC_TYPE_NOT_USED, so the two names are interchangeable in comparisons.
     */
    public static final int SPECIFIC_TYPE_NOT_USE = 0x00;

    // generic name : static controller
    public static final int SPECIFIC_TYPE_PC_CONTROLLER = 0x01;
    /**
     * Specific codes are unique only within one generic group. 0x02 here is also
     * THERMOSTAT_GENERAL, ROUTING_ALARM_SENSOR and PORTABLE_SCENE_CONTROLLER, so a specific code
     * means nothing without its generic code.
     */
    public static final int SPECIFIC_TYPE_SCENE_CONTROLLER = 0x02;
    public static final int SPECIFIC_TYPE_STATIC_INSTALLER_TOOL = 0x03;
    public static final int SPECIFIC_TYPE_SUB_SYSTEM_CONTROLLER = 0x05;


    // generic name : av controller
    public static final int SPECIFIC_TYPE_SATELLITE_RECEIVER = 0x04;
    public static final int SPECIFIC_TYPE_SATELLITE_RECEIVER_V2 = 0x11;

    // generic name : display
    public static final int SPECIFIC_TYPE_SIMPLE_DISPLAY = 0x01;


    // generic name : thermostat
    public static final int SPECIFIC_TYPE_THERMOSTAT_HEATING = 0x01;
    public static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL = 0x02;
    public static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL_V2 = 0x06;

    // generic name : simple sensor
    public static final int SPECIFIC_TYPE_ROUTING_SENSOR_BINARY = 0x01;

    // generic name : aggregated sensor
    public static final int SPECIFIC_TYPE_ROUTING_SENSOR_MULTILEVEL = 0x01;

    // generic name : wall controller
    public static final int SPECIFIC_TYPE_BASIC_WALL_CONTROLLER = 0x01;

    // generic name : security_panel
    public static final int SPECIFIC_TYPE_ZONED_SECURITY_PANEL = 0x01;

    // generic name : ventilation
    public static final int SPECIFIC_TYPE_RESIDENTIAL_HRV = 0x01;

    // generic name : window_covering
    public static final int SPECIFIC_TYPE_SIMPLE_WINDOW_COVERING = 0x01;

    // generic name : meter
    public static final int SPECIFIC_TYPE_WHOLE_HOME_METER_SIMPLE = 0x03;

    // generic name : meter pulse
    public static final int SPECIFIC_TYPE_SIMPLE_METER = 0x01;

    // generic name : alarm sensor
    public static final int SPECIFIC_TYPE_BASIC_ROUTING_ALARM_SENSOR = 0x01;
    /**
     * The alarm sensor codes cover 0x01 to 0x0B but are declared out of order: the zensor-net
     * codes at 0x03-0x05 and 0x08-0x0A interleave with the routing smoke codes at 0x06-0x07.
     */
    public static final int SPECIFIC_TYPE_ROUTING_ALARM_SENSOR = 0x02;
    public static final int SPECIFIC_TYPE_BASIC_ROUTING_SMOKE_SENSOR = 0x06;
    public static final int SPECIFIC_TYPE_ROUTING_SMOKE_SENSOR = 0x07;
    public static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_ALARM_SENSOR = 0x03;
    public static final int SPECIFIC_TYPE_ZENSOR_NET_ALARM_SENSOR = 0x04;
    public static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_ALARM_SENSOR = 0x05;
    public static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_SMOKE_SENSOR = 0x08;
    public static final int SPECIFIC_TYPE_ZENSOR_NET_SMOKE_SENSOR = 0x09;
    public static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_SMOKE_SENSOR = 0x0A;
    public static final int SPECIFIC_TYPE_ALARM_SENSOR = 0x0B;

    // generic name : repeater_slave
    public static final int SPECIFIC_TYPE_REPEATER_SLAVE = 0x01;

    // generic name : sensor notification = alarm sensor
    public static final int SPECIFIC_TYPE_NOTIFICATION_SENSOR = 0x01;

    // generic name : thermostat
    public static final int SPECIFIC_TYPE_SETBACK_SCHEDULE_THERMOSTAT = 0x03;
    public static final int SPECIFIC_TYPE_SETPOINT_THERMOSTAT = 0x04;
    public static final int SPECIFIC_TYPE_SETBACK_THERMOSTAT = 0x05;
    // generic name : network extender
    public static final int SPECIFIC_TYPE_SECURE_EXTENDER = 0x01;
    // generic name : appliance
    public static final int SPECIFIC_TYPE_GENERAL_APPLIANCE = 0x01;
    public static final int SPECIFIC_TYPE_KITCHEN_APPLIANCE = 0x02;
    public static final int SPECIFIC_TYPE_LAUNDRY_APPLIANCE = 0x03;
    // generic name : sensor multilevel
    public static final int SPECIFIC_TYPE_ENERGY_PRODUCTION = 0x01;
    public static final int SPECIFIC_TYPE_ADV_ENERGY_CONTROL = 0x02;

    // generic name : swtich_binary
    public static final int SPECIFIC_TYPE_POWER_SWITCH_BINARY = 0x01;
    public static final int SPECIFIC_TYPE_SCENE_SWITCH_BINARY = 0x03;
    public static final int SPECIFIC_TYPE_POWER_STRIP = 0x04;

    // generic name : swtich_multilevel
    public static final int SPECIFIC_TYPE_POWER_SWITCH_MULTILEVEL = 0x01;
    public static final int SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL = 0x04;

    // generic name : swtich_remote
    public static final int SPECIFIC_TYPE_SWITCH_REMOTE_BINARY = 0x01;
    public static final int SPECIFIC_TYPE_SWITCH_REMOTE_MULTILEVEL = 0x02;
    public static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_BINARY = 0x03;
    public static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_MULTILEVEL = 0x04;

    // generic name : swtich_toggle
    public static final int SPECIFIC_TYPE_SWITCH_TOGGLE_BINARY = 0x01;
    public static final int SPECIFIC_TYPE_SWITCH_TOGGLE_MULTILEVEL = 0x02;
    
    public static final int SPECIFIC_TYPE_PORTABLE_SCENE_CONTROLLER = 0x02;

    // generic name : portable
    public static final int SPECIFIC_TYPE_PORTABLE_REMOTE_CONTROLLER = 0x01;
    public static final int SPECIFIC_TYPE_PORTABLE_INSTALLER_TOOL = 0x03;


    // generic name : av remote
    public static final int SPECIFIC_TYPE_REMOTE_CONTROL_AV = 0x04;

    // generic name : simple av remote
    public static final int SPECIFIC_TYPE_REMOTE_CONTROL_SIMPLE = 0x06;

    // generic name : door_lock_keypad
    public static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK = 0x03;
    public static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK_DEADBOLT = 0x04;
    public static final int SPECIFIC_TYPE_ADVANCED_DOOR_LOCK = 0x02;
    // generic name : door_lock
    public static final int SPECIFIC_TYPE_DOOR_LOCK = 0x01;

    // generic name : motor_control
    public static final int SPECIFIC_TYPE_MOTOR_MULTIPOSITION = 0x03;
    public static final int SPECIFIC_TYPE_CLASS_A_MOTOR_CONTROL = 0x05;
    public static final int SPECIFIC_TYPE_CLASS_B_MOTOR_CONTROL = 0x06;
    public static final int SPECIFIC_TYPE_CLASS_C_MOTOR_CONTROL = 0x07;


    // generic name : barrier operator
    public static final int SPECIFIC_TYPE_SECURE_GATE = 0x06;
    public static final int SPECIFIC_TYPE_SECURE_BARRIER_ADDON = 0x07;
    public static final int SPECIFIC_TYPE_SECURE_BARRIER_OPEN_ONLY = 0x08;
    public static final int SPECIFIC_TYPE_SECURE_BARRIER_CLOSE_ONLY = 0x09;

    // generic name : entry_control
    public static final int SPECIFIC_TYPE_SECURE_DOOR = 0x05;

    // generic name : sirene
    public static final int SPECIFIC_TYPE_SIREN = 0x05;

    // generic name : Irrigation controller
    public static final int SPECIFIC_TYPE_IRRIGATION_CONTROLLER = 0x07;
    /**
     * These four sit under the irrigation heading yet repeat values used elsewhere: GATEWAY equals
     * IRRIGATION_CONTROLLER at 0x07, and TV and VALVE_OPEN_CLOSE are both 0x06. The number alone
     * does not tell them apart.
     */
    public static final int SPECIFIC_TYPE_GATEWAY = 0x07;
    public static final int SPECIFIC_TYPE_SET_TOP_BOX = 0x04;
    public static final int SPECIFIC_TYPE_TV = 0x06;
    public static final int SPECIFIC_TYPE_VALVE_OPEN_CLOSE = 0x06;

    // generic name: secure keypad
    public static final int SPECIFIC_TYPE_SECURE_KEYPAD = 0x0B;
    // generic name: secure lockbox
    public static final int SPECIFIC_TYPE_SECURE_LOCKBOX = 0x0A;

    // generic name: doorbell
    public static final int SPECIFIC_TYPE_DOORBELL = 0x12;
    // generic name: fan_switch
    public static final int SPECIFIC_TYPE_FAN_SWITCH = 0x08;
    public static final int SPECIFIC_TYPE_CHIMNEY_FAN = 0x02;
    public static final int SPECIFIC_TYPE_ZIP_TUN_NODE = 0x01;
    public static final int SPECIFIC_TYPE_ZIP_ADV_NODE = 0x02;
    /**
     * ZIP_ADV_NODE and VIRTUAL_NODE share 0x02, as do the two colour-tunable codes below, so a
     * comparison against one of these names also matches the other.
     */
    public static final int SPECIFIC_TYPE_VIRTUAL_NODE = 0x02;

    public static final int SPECIFIC_TYPE_COLOR_TUNABLE_BINARY = 0x02;
    public static final int SPECIFIC_TYPE_COLOR_TUNABLE_MULTILEVEL = 0x02;
    /**
     * Sentinel far outside the one-byte code range; the single-key and three-argument
     * getDeviceIcon return the default image for it before any map lookup.
     */
    public static final int ALL_TYPE = 888888;

    /**
     * Keyed by the packed int built in setDeviceTypeRes; a later put with the same key replaces
     * the earlier entry.
     */
    private static Map<Integer, DeviceUiProperty> mapTypeToIcon = new HashMap<>();


    /**
     * Registers a single-image entry with the low byte fixed at 1, the same low byte the
     * single-key getters use. Example: type 0x10 with endpoint 2 gives key 0x100201.
     */
    private static void setDeviceTypeRes(int deviceType, int endpoint, String image, int layout, String name) {
        // endpoint must fit in eight bits; a larger value would OR into the type bits and collide
        // with another key.
        int key = (deviceType << 16) | (endpoint << 8) | 0x01;
        mapTypeToIcon.put(key, new DeviceUiProperty(key, image, layout, name));
    }

    /**
     * Registers a multi-endpoint entry whose low byte is the endpoint count. The three-argument
     * getDeviceIcon places its endPointNum in that byte. The other getters always use 1, so they
     * find only entries registered with a count of 1.
     */
    private static void setDeviceTypeRes(int deviceType, int endpoint,
                                         int endpointCount, Map<Integer, String> image, int layout, String name) {
        // endpointCount above 255 would spill into the endpoint byte.
        int key = (deviceType << 16) | (endpoint << 8) | endpointCount;
        mapTypeToIcon.put(key, new DeviceUiProperty(key, endpointCount, image, layout, name));
    }

    public static void initResMap(Context context) {
    }

    /**
     * Display data for one packed key: images indexed by endpoint, a layout resource id and a
     * name. Its private fields are read directly by the enclosing class's getters.
     */
    public static class DeviceUiProperty {
        /**
         * Receives the packed map key from setDeviceTypeRes, not the bare generic type code.
         */
        private int mDeviceType;
        private int mEndpointNum;
        /**
         * Maps endpoint number to image name; the single-image constructor stores its image under
         * 0, the entry getDeviceIcon(int) reads.
         */
        private Map<Integer, String> mImage = new HashMap<>();
        private int mLayoutType;
        private String mName;

        public DeviceUiProperty(int deviceType, String image, int layoutType, String name) {
            this.mDeviceType = deviceType;
            this.mImage.put(0, image);
            this.mLayoutType = layoutType;
            this.mEndpointNum = 1;
            this.mName = name;
        }
        public DeviceUiProperty(int deviceType, int endPointNum, Map<Integer, String> image, int layoutType,String name) {
            this.mDeviceType = deviceType;
            this.mEndpointNum = endPointNum;
            // Keeps the caller's map object itself, so setEndpointImage and the caller see each
            // other's changes.
            this.mImage = image;
            this.mLayoutType = layoutType;
            this.mName = name;
        }

        /**
         * Adds or replaces one endpoint's image and returns this so calls can be chained.
         */
        public DeviceUiProperty setEndpointImage(int endpoint, String img) {
            this.mImage.put(endpoint, img);
            return this;
        }
    }

    /**
     * Packs type and endpoint for the single-key getters, which shift the result one more byte and
     * OR in 1. Example: type 0x10 and endpoint 2 give 0x1002, which is looked up as 0x100201, the
     * key the first setDeviceTypeRes builds for the same pair.
     */
    public static int makeKey(int deviceType, int endpoint) {
        return deviceType << 8 | endpoint;
    }

    public static String getDeviceIcon(int deviceType, int endpoint) {
        return getDeviceIcon(makeKey(deviceType, endpoint));
    }

    /**
     * Looks up arg<<8|1. This lines up with a setDeviceTypeRes key only when the argument already
     * carries the type above its low byte, as a makeKey result does.
     */
    public static String getDeviceIcon(int deviceType) {
        if (deviceType == ALL_TYPE)
            return "detector_unknow.png";
        DeviceUiProperty deviceUiProperty = mapTypeToIcon.get(deviceType << 8 | 1);
        if (deviceUiProperty != null) {
            // Reads the endpoint-0 image; Map.get gives null if the entry's image map has no key
            // 0.
            return deviceUiProperty.mImage.get(0);
        }
        return "detector_unknow.png";
    }

    public static int getDeviceLayout(int deviceType, int endpoint) {
        return getDeviceLayout(makeKey(deviceType, endpoint));
    }

    /**
     * Same key rule as getDeviceIcon(int); with no entry it returns the id of the activity_login
     * layout.
     */
    public static int getDeviceLayout(int deviceType) {
        DeviceUiProperty deviceUiProperty = mapTypeToIcon.get(deviceType << 8 | 1);
        if (deviceUiProperty != null)
            return deviceUiProperty.mLayoutType;
        return R.layout.activity_login;
    }

    /**
     * Same key rule; with no entry it returns the literal 'Unknow Type'.
     */
    public static String getDeviceTypeName(int deviceType) {
        DeviceUiProperty deviceUiProperty = mapTypeToIcon.get(deviceType << 8 | 1);
        if (deviceUiProperty != null)
            return deviceUiProperty.mName;
        return "Unknow Type";
    }
    /**
     * Looks up deviceType<<8 | endPointNum. To meet a key from the second setDeviceTypeRes,
     * deviceType must be a makeKey result. Example: an entry for type 0x10, endpoint 0, count 3 is
     * stored as 0x100003, reached by passing 0x1000 and 3. The image then comes from that entry's
     * map at endPoint.
     */
    public static String getDeviceIcon(int deviceType,int endPointNum, int endPoint) {
        if (deviceType == ALL_TYPE)
            return "detector_unknow.png";
        DeviceUiProperty deviceUiProperty = mapTypeToIcon.get(deviceType << 8 | endPointNum);
        if (deviceUiProperty != null) {
            // Gives null when the entry exists but has no image for endPoint; the default image is
            // returned only when the whole entry is missing.
            return deviceUiProperty.mImage.get(endPoint);
        }
        return "detector_unknow.png";
    }
}
