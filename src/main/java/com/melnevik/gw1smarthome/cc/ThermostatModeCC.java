/*
 * Thermostat mode command class with a fixed id of 0x40 whose mode value sits at index 0.
 * getThermostatMode translates the stored mode string through LanguageTrans, and
 * getThermostatModes returns the allowed modes. setThermostatMode posts one network write per
 * matching value to the global executor.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.LanguageTrans;

import java.util.ArrayList;
import java.util.List;

public class ThermostatModeCC extends CommandClass {
    @Override
    public ValueID getUICareValue() {
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                if (vid.index==Index.ThermostatMode)
                    return vid;
            }
            return null;
        }
    }

    public List<String> getThermostatModes()
    {
        synchronized (values){
            for (ValueID value:values) {
                // Returns the stored list itself, not a copy. A new empty list is returned only
                // when no mode value exists.
                if (value.index==Index.ThermostatMode)
                    return value.values;
            }
        }
        return new ArrayList<>();
    }
    public String getThermostatMode()
    {
        synchronized (values){
            for (ValueID value:values) {
                // The translation is done on every read. An empty string means no mode value was
                // found.
                if (value.index==Index.ThermostatMode)
                    return LanguageTrans.get(value.valueStr);
            }
            return "";
        }
    }
    /**
     * The given name is sent as is through NetClient.setValue, without reverse translation, so
     * callers pass a raw mode name such as an entry of getThermostatModes.
     */
    public void setThermostatMode(final String modeName){
        synchronized (values)
        {
            for (final ValueID value:values)
            {
                if (value.index==Index.ThermostatMode)
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(value.home_id,value.value_id,modeName);
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    @Override
    public int getCommandClassId() {
        return 0x40;
    }
    public static class Index{
        public static final int ThermostatMode=0x00;
    }
}
