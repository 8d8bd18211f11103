/*
 * Maps numeric ids to CommandClass objects and to display labels. makeCC picks the subclass whose
 * getCommandClassId matches the id, and getFuncForCommandClass returns a string resource read
 * through the app context. The two switches are separate, so adding a subclass needs a case in
 * each. Ids that have only a makeCC case, such as 112, 96, 76, 133 and 91, get the default label.
 */
package com.melnevik.gw1smarthome.cc;

import android.content.Context;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.global.TsvAppContext;

// 此工厂类为所有的CommandClass提供信息
public class CCfactory {
    /**
     * The decimal ids here must equal each subclass's hex getCommandClassId, for example 113 = 0x71
     * for AlarmCC and 91 = 0x5B for CentralSceneCC. Any id without a case gets a base
     * CommandClass, so this method never returns null. That includes 32 for BasicCC and 142 for
     * AssociationMultiChannelCC.
     */
    public static CommandClass makeCC(int ccId)
    {
        CommandClass cc;
        // Each call builds a new object, so callers never share an instance for the same id.
        switch(ccId)
        {
            // A duplicate case label would not compile, so each id maps to at most one subclass.
            case 112:
                cc = new ConfigurationCC();
                break;
            case 48:
                cc = new BinarySensorCC();
                break;
            case 49:
                cc = new MultiLevelSensorCC();
                break;
            case 128:
                cc = new BatteryCC();
                break;
            // 37 is 0x25, the id BinarySwitchCC reports, so makeCC(cc.getCommandClassId()) yields
            // the same subclass.
            case 37:
                cc = new BinarySwitchCC();
                break;
            case 129:
                cc =  new ClockCC();
                break;
            case 96:
                cc = new MultiInstanceCC();
                break;
            case 38:
                cc = new SwitchMultiLevelCC();
                break;
            case 111:
                cc = new EntryControlCC();
                break;
            case 113:
                cc = new AlarmCC();
                break;
            case 98:
                cc =  new DoorLockCC();
                break;
            case 100:
                cc =  new HumidityControlSetPointCC();
                break;
            case 109:
                cc = new HumidityControlModeCC();
                break;
            case 110:
                cc =  new HumidityControlOpStateCC();
                break;
            case 64:
                cc = new ThermostatModeCC();
                break;
            case 76:
                cc =  new DoorLockLogginCC();
                break;
            case 68:
                cc  = new ThermostatFanModeCC();
                break;
            case 67:
                cc = new ThermostatSetPointCC();
                break;
            case 51:
                cc = new ColorSwitchCC();
                break;
            case 133:
                cc = new AssociationCC();
                break;
            case 33:
                cc = new ControllerReplicationCC();
                break;
            case 91:
                cc = new CentralSceneCC();
                break;
            default:
                cc = new CommandClass();
                break;
        }
        return cc;
    }

    /**
     * Returns a label for an id. Nothing is cached, so each call reads the resource again.
     */
    public static String getFuncForCommandClass(int ccID) {
        // TsvAppContext.instance() is used as an Android Context, so getString returns the strings
        // for the current locale.
        Context context = TsvAppContext.instance();

        // Example: 48 returns R.string.binary_sensor and 128 returns R.string.battery, and makeCC
        // builds both of these ids.
        switch(ccID) {
            case 113:

                return context.getString(R.string.alarm);
            case 129:

                return context.getString(R.string.clock);
            case 67:

                return context.getString(R.string.set_temp);
            case 64:

                return context.getString(R.string.mode);
            case 68:
                return context.getString(R.string.fan_mode);
            case 100:

                return context.getString(R.string.humidity_setvalue);
            case 109:
                return context.getString(R.string.humidity_opmode);
            case 110:
                return context.getString(R.string.humidity_opstate);
            case 49:
                return context.getString(R.string.multilevel_sensor);
            case 38:
                return context.getString(R.string.adjustable_switch);
            case 37:

                return context.getString(R.string.switch1);
            case 48:
                return context.getString(R.string.binary_sensor);
            case 51:
                return context.getString(R.string.color_switch);
            case 98:
                return context.getString(R.string.door_lock);
            case 111:
                return context.getString(R.string.entry_control);
            case 33:
                return context.getString(R.string.replication);
            case 128:
                return context.getString(R.string.battery);
            // Unknown ids, and known ids without a case here, fall back to R.string.default_
            // rather than returning null or throwing an exception.
            default:
                return context.getString(R.string.default_);
        }
    }
}
