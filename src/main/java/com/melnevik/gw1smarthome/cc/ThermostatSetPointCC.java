/*
 * Thermostat setpoint command class with a fixed id of 0x43 that treats the Cooling1 and Heating1
 * setpoint values as the target temperature. Reads take the first of these in insertion order and
 * parse its decimal string. Writes post one NetClient.setValue task per matching value to the
 * global executor.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ConstantValue;
import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.network.NetClient;

public class ThermostatSetPointCC extends CommandClass {
    public float getTargetTemperature()
    {
        synchronized (values){
            for (ValueID value:values) {
                if (value.index== ConstantValue.ThermostatSetPointIndex.ThermostatSetpoint_Cooling1.getIndex()
                        ||value.index== ConstantValue.ThermostatSetPointIndex.ThermostatSetpoint_Heating1.getIndex()){
                    // A null or unparsable decimal is caught and gives 0, and having no setpoint
                    // value also gives 0.
                    try {
                        return Float.parseFloat(value.valueDecimal);
                    }catch (Exception e){
                        return 0;
                    }

                }
            }
        }
        return 0;
    }
    public void setTargetTemperature(final float temp)
    {
        synchronized (values)
        {
            for (final ValueID value:values)
            {
                if (value.index==ConstantValue.ThermostatSetPointIndex.ThermostatSetpoint_Cooling1.getIndex()
                        ||value.index==ConstantValue.ThermostatSetPointIndex.ThermostatSetpoint_Heating1.getIndex())
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            // Every matching value, cooling and heating alike, receives the same
                            // text. Java renders floats with a decimal part, so 21.5f is sent as
                            // "21.5" and 22f as "22.0".
                            NetClient.getInstance().setValue(value.home_id,value.value_id,""+temp);
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    @Override
    public ValueID getUICareValue() {
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                // Uses the same match as getTargetTemperature, so the shown value and the
                // temperature that is read come from one object.
                if (vid.index==ConstantValue.ThermostatSetPointIndex.ThermostatSetpoint_Cooling1.getIndex()
                        ||vid.index==ConstantValue.ThermostatSetPointIndex.ThermostatSetpoint_Heating1.getIndex())
                    return vid;
            }
            return null;
        }
    }
    @Override
    public int getCommandClassId() {
        return 0x43;
    }
}
